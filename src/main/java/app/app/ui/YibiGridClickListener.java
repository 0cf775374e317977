/*
 * Handles the paging and display toggles of YibiGrideActivity's character grid, chosen by
 * clickType: 0 is next page, 1 flips the printCharRecycle flag, 2 cycles the direction type, and
 * any other value is previous page. The page step depends on the stored
 * charHorizontalDirectionType: values below 2 move by rowCount * columnCount characters, while 2
 * moves by columnCount only. Every branch that gets past its boundary check updates textOffset or
 * a preference, clears the activity's overlayBitmap, shows its loading dialog and starts localTask
 * on a new thread.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YibiGrideActivity;

public final class YibiGridClickListener  implements View.OnClickListener {
    public final int clickType;
    public final YibiGrideActivity activity;
    /**
     * Used only for reads of the direction type and recycle flag; writes go through a fresh editor
     * on the activity's PREF_NAME preferences via ViewHelper.
     */
    public final SharedPreferences preferences;

    public YibiGridClickListener(YibiGrideActivity yibiGridActivity, SharedPreferences sharedPreferences, int i) {
        this.clickType = i;
        this.activity = yibiGridActivity;
        this.preferences = sharedPreferences;
    }

    public final void onClick(View view) {
        int type = this.clickType;
        YibiGrideActivity yibiGridActivity = this.activity;
        switch (type) {
            case 0:
                String nextDirectionKey = AppUtils.prefKey("charHorizontalDirectionType");
                SharedPreferences sharedPreferences2 = this.preferences;
                if (sharedPreferences2.getInt(nextDirectionKey, 0) < 2) {
                    // Compares the characters left after textOffset with one page. E.g.
                    // charsPerLine 30, textOffset 20 and a 3 by 4 grid give 10 < 12, so the toast
                    // shows and the offset stays put.
                    if (yibiGridActivity.charsPerLine - yibiGridActivity.textOffset < yibiGridActivity.rowCount * yibiGridActivity.columnCount) {
                        Toast.makeText(yibiGridActivity, "这已经是最后一页！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (yibiGridActivity.charsPerLine - yibiGridActivity.textOffset < yibiGridActivity.columnCount) {
                    Toast.makeText(yibiGridActivity, "这已经是最后一页！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sharedPreferences2.getInt(nextDirectionKey, 0) < 2) {
                    // Clamped to charsPerLine - 1 so the offset never passes the last index; e.g.
                    // offset 0 with a 12-cell page becomes 12.
                    yibiGridActivity.textOffset = Math.min(yibiGridActivity.charsPerLine - 1, yibiGridActivity.textOffset + yibiGridActivity.rowCount * yibiGridActivity.columnCount);
                } else {
                    yibiGridActivity.textOffset = Math.min(yibiGridActivity.charsPerLine - 1, yibiGridActivity.textOffset + yibiGridActivity.columnCount);
                }
                // overlayBitmap is set to null before localTask runs for the new offset. The
                // dialog is built once, ignores touches outside it, and is reused on later taps.
                yibiGridActivity.overlayBitmap = null;
                if (yibiGridActivity.loadingDialog == null) {
                    yibiGridActivity.loadingDialog = new LoadingDialog(yibiGridActivity);
                    yibiGridActivity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                yibiGridActivity.loadingDialog.show();
                new Thread(yibiGridActivity.localTask).start();
                return;
            case 1:
                String recycleKey = AppUtils.prefKey("printCharRecycle");
                SharedPreferences sharedPreferences3 = this.preferences;
                // The new value is the inverse of the stored one, which defaults to false, so the
                // first tap turns recycling on and shows the recycle icon.
                boolean z = !sharedPreferences3.getBoolean(recycleKey, false);
                if (z) {
                    yibiGridActivity.recycleBtn.setImageResource(R.drawable.printpaper_recycle_icon);
                } else {
                    yibiGridActivity.recycleBtn.setImageResource(R.drawable.printpaper_icon);
                }
                ViewHelper.putBooleanPreference("printCharRecycle", yibiGridActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), z);
                yibiGridActivity.overlayBitmap = null;
                if (yibiGridActivity.loadingDialog == null) {
                    yibiGridActivity.loadingDialog = new LoadingDialog(yibiGridActivity);
                    yibiGridActivity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                yibiGridActivity.loadingDialog.show();
                new Thread(yibiGridActivity.localTask).start();
                return;
            case 2:
                String toggleDirectionKey = AppUtils.prefKey("charHorizontalDirectionType");
                SharedPreferences sharedPreferences4 = this.preferences;
                // Cycles 0 → 1 → 2 → 0, so a stored 2 wraps to 0, and each value gets its own
                // thumbnail icon.
                int directionType = (sharedPreferences4.getInt(toggleDirectionKey, 0) + 1) % 3;
                if (directionType == 0) {
                    yibiGridActivity.thumbnailView.setImageResource(R.drawable.horizontal_line);
                } else if (directionType == 1) {
                    yibiGridActivity.thumbnailView.setImageResource(R.drawable.vertical_line);
                } else {
                    yibiGridActivity.thumbnailView.setImageResource(R.drawable.vertical_one_line);
                }
                ViewHelper.putIntPreference("charHorizontalDirectionType", yibiGridActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), directionType);
                // The offset restarts at 0 because the page step changes between direction types,
                // and an old offset may not line up with the new step.
                yibiGridActivity.textOffset = 0;
                yibiGridActivity.overlayBitmap = null;
                if (yibiGridActivity.loadingDialog == null) {
                    yibiGridActivity.loadingDialog = new LoadingDialog(yibiGridActivity);
                    yibiGridActivity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                yibiGridActivity.loadingDialog.show();
                new Thread(yibiGridActivity.localTask).start();
                return;
            default:
                // At offset 0 there is no earlier page. Otherwise the step back is clamped at 0,
                // e.g. offset 5 with a 12-cell page goes to 0 rather than -7.
                if (yibiGridActivity.textOffset == 0) {
                    Toast.makeText(yibiGridActivity, "这已经是第一页！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String previousDirectionKey = AppUtils.prefKey("charHorizontalDirectionType");
                SharedPreferences sharedPreferences5 = this.preferences;
                if (sharedPreferences5.getInt(previousDirectionKey, 0) < 2) {
                    yibiGridActivity.textOffset = Math.max(0, yibiGridActivity.textOffset - yibiGridActivity.rowCount * yibiGridActivity.columnCount);
                } else {
                    yibiGridActivity.textOffset = Math.max(0, yibiGridActivity.textOffset - yibiGridActivity.columnCount);
                }
                yibiGridActivity.overlayBitmap = null;
                if (yibiGridActivity.loadingDialog == null) {
                    yibiGridActivity.loadingDialog = new LoadingDialog(yibiGridActivity);
                    yibiGridActivity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                yibiGridActivity.loadingDialog.show();
                new Thread(yibiGridActivity.localTask).start();
                return;
        }
    }
}
