/*
 * Posts a user setting to the server and reports the outcome through a handler on the activity.
 * Type 0 sends the nickname typed in the form. Any other type sends the password field passed
 * through AppUtils.getPrefKey. Both send userId, the value and the current exchange token, joined
 * with ampersands. A successful reply carries a new token, which replaces the one held by
 * MyApplication and is saved to shared preferences. The handler receives an empty message with
 * what 1 on success and 0 on failure.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SetPasswordActivity;

import org.json.JSONObject;

public final class PasswordSubmitTask implements Runnable {
   public final int type;
   public final SetPasswordActivity activity;

   public PasswordSubmitTask(SetPasswordActivity activity, int type) {
      super();
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (type) {
         case 0: {
            SetPasswordActivity passwordActivity = activity;
            MyApplication myApplication = (MyApplication) passwordActivity.getApplication();
            String nickname = ((EditText) passwordActivity.findViewById(R.id.nickname_et)).getText().toString();
            String str = "api12063.php";
            StringBuilder stringBuilder = new StringBuilder();
            // The body has the form userId&nickname&token, for example 12&name&tok.
            stringBuilder.append(myApplication.userId);
            stringBuilder.append("&");
            stringBuilder.append(nickname);
            stringBuilder.append("&");
            stringBuilder.append(myApplication.exchangeToken);
            String result = myApplication.postApi(stringBuilder.toString(), str, true, 0);
            // A null or empty reply counts as failure and is never parsed.
            boolean success = result != null && !result.equals("");
            if (success) {
               try {
                  // A reply that is not JSON or has no token string throws; the exception is
                  // caught below and turned into failure, and the stored token stays unchanged.
                  myApplication.exchangeToken = new JSONObject(result).getString("token");
                  SharedPreferences.Editor editor = passwordActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                  // Saved under the key that getPrefKey derives from EXCHANGETOKEN, so the new
                  // token is still there after a restart.
                  editor.putString(AppUtils.getPrefKey("EXCHANGETOKEN"), myApplication.exchangeToken);
                  editor.apply();
               } catch (Exception e) {
                  success = false;
               }
            }
            // Sends 1 for success and 0 for failure to the nickname handler.
            passwordActivity.passwordTouchListener.sendEmptyMessage(success ? 1 : 0);
            return;
         }
         default: {
            SetPasswordActivity passwordActivity = activity;
            MyApplication myApplication = (MyApplication) passwordActivity.getApplication();
            String value = passwordActivity.passwordEdit.getText().toString();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(myApplication.userId);
            stringBuilder.append("&");
            // Unlike the nickname in the type 0 branch, the password is sent only after getPrefKey
            // has transformed it.
            stringBuilder.append(AppUtils.getPrefKey(value));
            stringBuilder.append("&");
            stringBuilder.append(myApplication.exchangeToken);
            String result = myApplication.postApi(stringBuilder.toString(), "api12062.php", true, 0);
            boolean success = result != null && !result.equals("");
            if (success) {
               try {
                  myApplication.exchangeToken = new JSONObject(result).getString("token");
                  SharedPreferences.Editor editor = passwordActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                  editor.putString(AppUtils.getPrefKey("EXCHANGETOKEN"), myApplication.exchangeToken);
                  editor.apply();
               } catch (Exception e) {
                  success = false;
               }
            }
            // This goes to the second handler, so the two submissions are told apart by which
            // handler gets the message.
            passwordActivity.passwordTouchListener2.sendEmptyMessage(success ? 1 : 0);
            return;
         }
      }
   }
}
