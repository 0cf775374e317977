/*
 * Handles the outcome messages of two login flows, picked by the mode given at construction. Mode
 * 0 handles account and password login and first closes the loading dialog. By msg.what it then
 * returns result 66 and finishes (1), or shows a centered toast and resets the stored user state
 * for wrong credentials (2) or a locked account (3); any other value only closes the dialog. Any
 * other mode handles Weibo login: 1 shows a success toast and finishes with result 50, anything
 * else shows a failure toast and finishes with result 34.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class LoginResultHandler extends Handler {
   public final int mode;
   public final LoginActivity activity;

   public LoginResultHandler(LoginActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(this.mode) {
      case 0: {
         LoginActivity host = this.activity;
         host.loadingDialog.dismiss();
         int result = msg.what;
         if (result == 1) {
            host.setResult(66, host.callerIntent);
            host.finish();
         } else if (result == 2) {
            Toast toast = Toast.makeText(host, "输入用户名或者密码错误，请检查并重新输入！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            ((MyApplication)host.getApplication()).resetUserState();
         } else if (result == 3) {
            Toast toast = Toast.makeText(host, "密码错误次数太多，账号已经被锁定，请重新采用第三方账号登录以解锁！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            ((MyApplication)host.getApplication()).resetUserState();
         }
         break;
      }
      // Unlike mode 0, this branch leaves the loading dialog open.
      default: {
         int result = msg.what;
         LoginActivity host = this.activity;
         if (result == 1) {
            Toast toast = Toast.makeText(host, "微博登录成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            host.setResult(50, host.callerIntent);
            host.finish();
         } else {
            Toast toast = Toast.makeText(host, "抱歉，微博登录不成功！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            host.setResult(34, host.callerIntent);
            host.finish();
         }
         break;
      }
      }
   }
}
