/*
 * Handles the choices in a JointPictureImageView's popup, picking the behaviour by the action code
 * fixed at construction. Every branch reads the view's context, cast to JointActivity, so the view
 * must belong to that activity. Branches that leave the screen start the next screen with
 * startActivityForResult, so results come back to JointActivity. Other branches change the view's
 * own selection and drawing state, or hand work to a LoadTask on a background thread. The
 * permission branch reads SharedPreferences before it either opens the system image picker or
 * requests storage permissions.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public final class JointPictureClickListener implements View.OnClickListener {

    /**
     * Chosen at construction: 0 opens the dictionary, 1 starts a load task, 2 clears the
     * selection, 3 opens the writing screen, and any other value picks an image.
     */
    public final int action;
    public final JointPictureImageView pictureView;

    public JointPictureClickListener(JointPictureImageView pictureView, int action) {
        this.action = action;
        this.pictureView = pictureView;
    }

    @Override
    public final void onClick(View v) {
        // Arrow-form cases do not fall through, so exactly one branch runs per click.
        switch (action) {
            case 0 -> {
                pictureView.popupWindow.dismiss();
                int k = ((JointActivity) pictureView.context).pictureType;
                // Only picture types 4 and 5 open the dictionary; for any other type the popup is
                // simply dismissed.
                if (k == 4 || k == 5) {
                    Intent it = new Intent(pictureView.context, ShufaDictionaryActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bun = new Bundle();
                    bun.putString("CharId", pictureView.jointLabel);
                    bun.putString("sTrad", pictureView.currentFileName);
                    // flipState chooses which style, author and book ids go along: 2 sends the
                    // down* set, 3 sends the up* set, and any other value sends the free* ids.
                    if (pictureView.flipState == 2) {
                        bun.putString("FreeFontStyleId", ((JointActivity) pictureView.context).downStyleApt);
                        bun.putString("FreeAuthorId", ((JointActivity) pictureView.context).downAuthorApt);
                        bun.putString("FreeBookId", ((JointActivity) pictureView.context).downBookApt);
                    } else if (pictureView.flipState == 3) {
                        bun.putString("FreeFontStyleId", ((JointActivity) pictureView.context).upStyleApt);
                        bun.putString("FreeAuthorId", ((JointActivity) pictureView.context).upAuthorApt);
                        bun.putString("FreeBookId", ((JointActivity) pictureView.context).upBookApt);
                    } else {
                        bun.putString("FreeFontStyleId", ((JointActivity) pictureView.context).freeFontStyleId);
                        bun.putString("FreeAuthorId", ((JointActivity) pictureView.context).freeAuthorId);
                        bun.putString("FreeBookId", ((JointActivity) pictureView.context).freeBookId);
                    }
                    // Request code 65 is what JointActivity's result callback receives when the
                    // dictionary closes.
                    bun.putInt("from", 2);
                    it.putExtras(bun);
                    ((JointActivity) pictureView.context).startActivityForResult(it, 65);
                }
            }
            case 1 -> {
                pictureView.popupWindow.dismiss();
                // The load runs off the UI thread, so this tap returns at once and the task
                // updates the view later.
                new Thread(new LoadTask(6, pictureView)).start();
            }
            case 2 -> {
                pictureView.popupWindow.dismiss();
                // Each selected item is cast to PictureSettings and disabled before the list is
                // emptied, so none stays marked as selected after the clear.
                for (int i = 0; i < pictureView.selectedItems.size(); i++) {
                    ((PictureSettings) pictureView.selectedItems.get(i)).enabled = false;
                }
                pictureView.selectedItems.clear();
                // Dropping the preview and setting needsRedraw makes the next onDraw rebuild the
                // picture instead of reusing the cached bitmap.
                pictureView.previewBitmap = null;
                pictureView.needsRedraw = true;
                pictureView.invalidate();
            }
            case 3 -> {
                Intent it = new Intent(pictureView.context, WritingCalligraphyActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bun = new Bundle();
                bun.putInt("from", 2);
                // The tapped index goes along as indexInArray, so the writing screen knows which
                // slot it is working on.
                bun.putInt("indexInArray", pictureView.clickedIndex);
                it.putExtras(bun);
                ((JointActivity) pictureView.context).startActivityForResult(it, 81);
                pictureView.popupWindow.dismiss();
            }
            default -> {
                int sdk = Build.VERSION.SDK_INT;
                // The preference defaults to true, so this toast shows only once the flag has been
                // stored as false and neither storage permission is granted.
                if (!((JointActivity) pictureView.context).getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.encodeKey("isFirstPermited"), true)
                        && ContextCompat.checkSelfPermission(pictureView.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(pictureView.context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    Toast alert = Toast.makeText(pictureView.context, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动本应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    alert.setGravity(Gravity.CENTER, 0, 0);
                    alert.show();
                } else if (sdk >= 33 && ContextCompat.checkSelfPermission(pictureView.context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((JointActivity) pictureView.context, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                } else if (sdk < 33 && ContextCompat.checkSelfPermission(pictureView.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Below API 33, read and write external storage are requested together under
                    // the same request code 8888.
                    ActivityCompat.requestPermissions((JointActivity) pictureView.context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                } else {
                    // Reached only when the needed permission is already granted; editMode is set
                    // to 1 before the picker starts, so the result for code 6666 is handled in
                    // that mode.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    ((JointActivity) pictureView.context).editMode = 1;
                    ((JointActivity) pictureView.context).startActivityForResult(intent, 6666);
                    pictureView.popupWindow.dismiss();
                }
            }
        }
    }

}
