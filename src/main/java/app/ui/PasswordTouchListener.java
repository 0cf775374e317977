package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SetPasswordActivity;

public final class PasswordTouchListener extends Handler {
   public final int mode;
   public final SetPasswordActivity activity;

   public PasswordTouchListener(SetPasswordActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(this.mode) {
      case 0: {
         SetPasswordActivity host = this.activity;
         host.progressDialog.dismiss();
         if (msg.what == 1) {
            MyApplication myApplication = (MyApplication) host.getApplication();
            myApplication.nickName = ((EditText) host.findViewById(R.id.nickname_et)).getText().toString();
            ((TextView) host.findViewById(R.id.user_name_textview)).setText(myApplication.nickName);
            Toast toast = Toast.makeText(host, "用户名修改成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            Toast toast = Toast.makeText(host, "抱歉，用户名修改不成功，请稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
         break;
      }
      default: {
         SetPasswordActivity host = this.activity;
         host.progressDialog.dismiss();
         if (msg.what == 1) {
            Toast toast = Toast.makeText(host, "密码设置成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            Toast toast = Toast.makeText(host, "抱歉，密码设置不成功，请稍后再试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
         break;
      }
      }
   }
}
