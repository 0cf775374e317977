/*
 * Handles clicks on LoginActivity's controls and picks the action from the mode given at
 * construction. It returns to the caller, starts Weibo or WeChat authorization, or toggles
 * password visibility. Otherwise it validates the account and password fields and hands the login
 * to the activity's weiboClickHandler runnable on a new thread, behind a LoadingDialog. Every
 * piece of state it reads or changes lives on the activity or on MyApplication.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LoginActivity 的点击监听，按 mode 分支：
 * mode=0 → setResult(34) 后 finish
 * mode=1 → 微博授权登录
 * mode=2 → 微信授权登录
 * mode=3 → 切换密码明文/密文显示
 * 其他 → 校验输入后在后台线程登录
 */
public final class LoginClickListener implements View.OnClickListener
{
	private static final int MODE_BACK_BTN = 0;
	private static final int MODE_SINA_LL = 1;
	private static final int MODE_WEIXIN_LL = 2;
	private static final int MODE_CHECKBOX = 3;

	public final int mode;
	public final LoginActivity activity;

	public LoginClickListener(LoginActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch(mode)
		{
			case MODE_BACK_BTN:
				LoginActivity self = activity;
				// Result code 34 is returned together with the activity's callerIntent before
				// closing.
				self.setResult(34, self.callerIntent);
				self.finish();
				break;
			case MODE_SINA_LL:
				LoginActivity self2 = activity;
				String userSpId = MyApplication.PREF_NAME;
				SharedPreferences userSettings = self2.getSharedPreferences(userSpId, Context.MODE_PRIVATE);
				// Here the consent flag defaults to false, so Weibo stays blocked until the flag
				// has been stored as true.
				boolean firstPermissionGranted = userSettings.getBoolean(AppUtils.prefKey("isFirstPermited"), false);
				if(firstPermissionGranted==false)
				{
					String text = "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！";
					int duration = Toast.LENGTH_SHORT;
					Toast toast1 = Toast.makeText(self2, text, duration);
					toast1.setGravity(Gravity.CENTER, 0, 0);
					toast1.show();
				} else
				{
					self2.weiboApi.authorize(self2, new WeiboAuthListener(LoginClickListener.this));
				}
				break;
			case MODE_WEIXIN_LL:
				LoginActivity self3 = activity;
				self3.wxApi.registerApp("YOUR_WECHAT_APP_ID");
				// If the SDK reports WeChat missing, AppUtils.isAppInstalled gives a second check
				// before the toast.
				boolean installed = self3.wxApi.isWXAppInstalled();
				if(!installed)
				{
					installed = AppUtils.isAppInstalled(self3);
				}
				if(!installed)
				{
					Toast.makeText(self3, "请先安装微信应用", Toast.LENGTH_SHORT).show();
				} else
				{
					SendAuth.Req wxRequest = new SendAuth.Req();
					wxRequest.scope = "snsapi_userinfo";
					wxRequest.state = "buyanshufa_login";
					boolean success = self3.wxApi.sendReq(wxRequest);
					if(success)
					{
						Toast.makeText(self3, "向微信发出请求中...", Toast.LENGTH_SHORT).show();
						MyApplication app = (MyApplication)self3.getApplication();
						// After a successful send, userType becomes -1 and the WeChat row is made
						// unclickable to block repeat taps. LoginStateResetTask is then posted
						// 3000 ms later on a Handler bound to the current thread's looper.
						app.userType = -1;
						LinearLayout weixinLoginLl = (LinearLayout)self3.findViewById(R.id.weixin_login_ll);
						weixinLoginLl.setClickable(false);
						Handler handler = new Handler();
						Runnable resetRunnable = new LoginStateResetTask(self3, 0);
						handler.postDelayed(resetRunnable, 3000L);
					} else
					{
						Toast.makeText(self3, "向微信发出请求失败！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MODE_CHECKBOX:
				LoginActivity self4 = activity;
				// Plain text is shown when the method is the HideReturns singleton. The click
				// switches it to masking with the eye_blind icon, or back to plain text with
				// eye_open.
				if(self4.passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance())
				{
					self4.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					self4.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_blind, 0);
				} else
				{
					self4.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					self4.passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.eye_open, 0);
				}
				EditText etPassword4 = self4.passwordEdit;
				// Setting the selection to the text length keeps the cursor at the end after the
				// transformation changes.
				etPassword4.setSelection(etPassword4.getText().length());
				break;
			default:
				LoginActivity self5 = activity;
				String accountContent = null;
				String usrid = null;
				// usrid holds the password field's text, and accountContent holds the account
				// field's text.
				usrid = self5.passwordEdit.getText().toString();
				accountContent = self5.accountEdit.getText().toString();
				// matches() needs the whole account to be digits: "12345" passes, while "12a45"
				// fails.
				Pattern accountPattern = Pattern.compile("\\d+");   
				Matcher splRel = accountPattern.matcher(accountContent);
				if((!usrid.equals("")&&!accountContent.equals(""))&&(splRel.matches())) {
					self5.loadingDialog = new LoadingDialog(self5);
					self5.loadingDialog.setCanceledOnTouchOutside(false);
					self5.loadingDialog.show();
					// The runnable starts only when both fields are non-empty and the account is
					// numeric; any failure shows a single combined error toast.
					Thread thread5 = new Thread(self5.weiboClickHandler);
					thread5.start();
				}
				else{
					String inputErrText = "输入用户名或者密码错误，请检查并重新输入！";
					int inputErrDur = Toast.LENGTH_LONG;
					Toast inputErrToast = Toast.makeText(self5, inputErrText, inputErrDur);
					inputErrToast.setGravity(Gravity.CENTER, 0, 0);
					inputErrToast.show();
				}
				break;
		}
	}
}
