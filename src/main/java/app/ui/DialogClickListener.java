/*
 * Dialog button listener whose click does nothing in every mode; the mode is stored, but no branch
 * has any effect.
 */
package app.ui;

import android.content.DialogInterface;

// 弹框点击监听器
// 封装按钮点击委托
public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public DialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) { case 0: case 1: case 2: case 3: default: }
    }
}
