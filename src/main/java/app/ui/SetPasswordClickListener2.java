/*
 * Handles taps on the password-setting screen, and `mode` picks the target. Modes 0 and 1 toggle
 * whether the first or the second password field shows its text, and swap the eye icon to match.
 * Any other mode checks that both entries are non-empty and the same. It then shows a loading
 * dialog and runs `activity.passwordSubmitTask2` on a new thread.
 */
package app.ui;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SetPasswordActivity;

public final class SetPasswordClickListener2 implements View.OnClickListener {
    public final SetPasswordActivity activity;
    public final int mode;

    public SetPasswordClickListener2(SetPasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        switch (mode) {
            case 0: { TransformationMethod m = activity.passwordEdit.getTransformationMethod();
                // The check compares against the shared `HideReturnsTransformationMethod` instance
                // by identity. A field that is masked, or has no transformation set, therefore
                // becomes visible on the first tap.
                if (m == HideReturnsTransformationMethod.getInstance()) {
                    activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    activity.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_blind, 0);
                } else {
                    activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    activity.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_open, 0);
                }
                EditText etext = activity.passwordEdit;
                // Changing the transformation resets the cursor, so it is moved back to the end of
                // the text.
                etext.setSelection(etext.getText().length());              return;}
            case 1: { TransformationMethod m = activity.repasswordEdit.getTransformationMethod();
                if (m == HideReturnsTransformationMethod.getInstance()) {
                    activity.repasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    activity.repasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_blind, 0);
                } else {
                    activity.repasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    activity.repasswordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_open, 0);
                }
                EditText etext = activity.repasswordEdit;
                etext.setSelection(etext.getText().length());              return;}
            // The keyboard is hidden before any check, so a rejection toast is not covered by it.
            default: { InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.repasswordEdit.getWindowToken(), 0);
                String p1 = activity.passwordEdit.getText().toString();
                String p2 = activity.repasswordEdit.getText().toString();
                // 如果密码不合规，要弹框提示
                if (!AppUtils.isNotEmpty(p1) || !AppUtils.isNotEmpty(p2) || !p1.equals(p2)) {
                    String tips = "输入密码不合规、包含过于简单的字符串、或者两次不一致，请重新设置！";
                    Toast toast = Toast.makeText(activity, tips, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    return;
                }
                // The dialog is made once and reused on later taps; tapping outside it does not
                // close it.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new LoadingDialog(activity);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                }
                activity.progressDialog.show();
                // The submit task runs on a new thread, so its work stays off the main thread;
                // each valid tap starts one more thread.
                Thread thread = new Thread(activity.passwordSubmitTask2);
                thread.start();              return;}
        }
    }
}
