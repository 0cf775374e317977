/*
 * Handles four kinds of taps on SetPasswordActivity, chosen by the clickType fixed at
 * construction: 0 closes the activity, 1 and 2 open BigPictureBackgroundPictureActivity to pick an
 * image, and any other value cleans and submits a new nickname. Cases 1 and 2 share one permission
 * gate. A long centered toast shows if the user declined at first launch and no image permission
 * is held. The picker opens if either read permission is granted, and otherwise a runtime request
 * goes out with code 8888. The nickname path strips disallowed text, rejects a name equal to the
 * one cached on MyApplication, then shows the activity's loading dialog and runs its
 * passwordSubmitTask on a new thread.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SetPasswordActivity;

import java.util.regex.Pattern;
import androidx.core.content.ContextCompat;

public final class SetPasswordClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1 and 2 have their own cases, and every other value falls
     * through to the nickname submit path.
     */
    public final int clickType;
    /**
     * Activity whose views, preferences, progressDialog and passwordSubmitTask the branches read
     * or change.
     */
    public final SetPasswordActivity activity;

    public SetPasswordClickListener(SetPasswordActivity setPasswordActivity, int i) {
        this.clickType = i;
        this.activity = setPasswordActivity;
    }

    public final void onClick(View view) {
        boolean z;
        switch (this.clickType) {
            case 0:
                int closeMode = SetPasswordActivity.DEFAULT_MODE;
                this.activity.finish();
                return;
            case 1:
                int backgroundMode = SetPasswordActivity.DEFAULT_MODE;
                SetPasswordActivity setPasswordActivity = this.activity;
                setPasswordActivity.getClass();
                // True on API 33 and above, where READ_MEDIA_IMAGES is the image read permission;
                // below it, the storage permissions are requested instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    z = true;
                } else {
                    z = false;
                }
                // isFirstPermited defaults to true when never stored, so this refusal toast shows
                // only once the flag was saved as false and neither read permission is granted.
                if (!setPasswordActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    Toast makeText = Toast.makeText(setPasswordActivity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动翰墨习字的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                    return;
                } else if (ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_MEDIA_IMAGES") == 0) {
                    Intent intent = new Intent(setPasswordActivity, BigPictureBackgroundPictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 3);
                    intent.putExtras(bundle);
                    setPasswordActivity.startActivity(intent);
                    return;
                } else {
                    // Requests only the permission that matches the API level. Any grant comes
                    // back through the activity's permission callback with request code 8888, and
                    // nothing is opened from here.
                    if (z && ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        setPasswordActivity.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    }
                    if (!z && ContextCompat.checkSelfPermission(setPasswordActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        setPasswordActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                        return;
                    }
                    return;
                }
            case 2:
                int memberBackgroundMode = SetPasswordActivity.DEFAULT_MODE;
                SetPasswordActivity setPasswordActivity2 = this.activity;
                setPasswordActivity2.getClass();
                boolean z2 = false;
                if (Build.VERSION.SDK_INT >= 33) {
                    z2 = true;
                }
                if (!setPasswordActivity2.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_MEDIA_IMAGES") != 0) {
                    Toast makeText2 = Toast.makeText(setPasswordActivity2, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动翰墨习字的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    makeText2.setGravity(Gravity.CENTER, 0, 0);
                    makeText2.show();
                    return;
                } else if (ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_MEDIA_IMAGES") == 0) {
                    ImageView imageView = (ImageView) setPasswordActivity2.findViewById(R.id.memberbackgourndimage_iv);
                    Intent intent2 = new Intent(setPasswordActivity2, BigPictureBackgroundPictureActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("from", 4);
                    // Passes the target view's height-to-width ratio, e.g. a 300 px tall, 600 px
                    // wide view gives 0.5. This is float division, so a zero width yields Infinity
                    // or NaN instead of throwing.
                    bundle2.putFloat("scale", (((float) imageView.getHeight()) * 1.0f) / ((float) imageView.getWidth()));
                    intent2.putExtras(bundle2);
                    setPasswordActivity2.startActivity(intent2);
                    return;
                } else {
                    if (z2 && ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_MEDIA_IMAGES") != 0) {
                        setPasswordActivity2.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    }
                    if (!z2 && ContextCompat.checkSelfPermission(setPasswordActivity2, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        setPasswordActivity2.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                        return;
                    }
                    return;
                }
            default:
                int nicknameMode = SetPasswordActivity.DEFAULT_MODE;
                SetPasswordActivity setPasswordActivity3 = this.activity;
                EditText editText = (EditText) setPasswordActivity3.findViewById(R.id.nickname_et);
                String obj = editText.getText().toString();
                // Strip quotes, SQL comments and SQL keywords from the nickname
                String replaceAll = Pattern.compile("(?:')|(?:&)|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(select|update|and|or|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|into|drop|execute)\\b)", 2).matcher(obj).replaceAll("");
                // Flag 2 is Pattern.CASE_INSENSITIVE, so "SELECT" is removed as well as "select".
                // Word boundaries keep words like "order" intact. Any difference from the raw text
                // means something was stripped, e.g. "Bob--or" becomes "Bob".
                if (!replaceAll.equals(editText.getText().toString())) {
                    Toast makeText3 = Toast.makeText(setPasswordActivity3, "您输入的字符存在不合法字符而被删除！", Toast.LENGTH_LONG);
                    makeText3.setGravity(Gravity.CENTER, 0, 0);
                    makeText3.show();
                    // The cleaned text is written back without submitting, so the user must tap
                    // again. The cursor is then moved to the end of the new text.
                    editText.setText(replaceAll);
                    Editable text = editText.getText();
                    if (text instanceof Spannable) {
                        Selection.setSelection(text, text.length());
                    }
                } else if (replaceAll.equals(((MyApplication) setPasswordActivity3.getApplication()).nickName)) {
                    Toast makeText4 = Toast.makeText(setPasswordActivity3, "新用户名与老用户名一致，请重新设置！", Toast.LENGTH_SHORT);
                    makeText4.setGravity(Gravity.CENTER, 0, 0);
                    makeText4.show();
                } else {
                    // The dialog is created once and reused on later taps, and touches outside it
                    // do not dismiss it.
                    if (setPasswordActivity3.progressDialog == null) {
                        setPasswordActivity3.progressDialog = new LoadingDialog(setPasswordActivity3);
                        setPasswordActivity3.progressDialog.setCanceledOnTouchOutside(false);
                    }
                    setPasswordActivity3.progressDialog.show();
                    // Each accepted tap starts a new thread running the same passwordSubmitTask,
                    // so the UI thread is not blocked.
                    new Thread(setPasswordActivity3.passwordSubmitTask).start();
                }
                return;
        }
    }
}
