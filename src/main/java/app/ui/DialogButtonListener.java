/*
 * Implements a dialog button listener that keeps an int id given at construction. Its onClick
 * ignores the dialog and the button that was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /**
     * Set once in the constructor. onClick is the only place that reads it, and it only copies it
     * into a local.
     */
    public final int buttonId;

    public DialogButtonListener(int id) {
        this.buttonId = id;
    }

    /**
     * Like every other handleDialogChoice method here, this takes the dialog and an id, has an
     * empty body and changes no state.
     */
    private void handleDialogChoice01(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice02(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice03(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice04(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice05(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice06(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice07(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice08(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice09(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice10(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice11(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice12(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice13(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice14(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice15(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice16(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice17(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice18(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice19(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice20(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice21(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice22(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice23(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice24(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice25(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice26(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice27(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice28(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice29(DialogInterface dialog, int id) {
    }

    private void handleDialogChoice30(DialogInterface dialog, int id) {
    }

    /**
     * Neither the dialog nor which is read, so pressing any button leaves the dialog and the app
     * state unchanged.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No button triggers any action
        int choice = buttonId;
    }
}
