/*
 * Implements IndexCallback with an onIndexSelected that ignores every index it receives.
 */
package app.ui;

public final class EmptyIndexCallback implements IndexCallback {
    @Override public final void onIndexSelected(int index) {
        /* do nothing */
    }
}
