/*
 * Runs the login screen. When the device has a network, it binds the back, Weibo, WeChat,
 * password-field and OK controls to a LoginClickListener each, with selectors 0 to 4, and fills
 * the account field from shared preferences. The Weibo SDK is registered only once a stored
 * permission flag is true. Backing out, or getting an activity result while Weibo is not
 * registered, returns result code 34 with the launching intent. Without a network it shows a toast
 * and closes at once.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.LoginStateResetTask;
import app.ui.LoginClickListener;
import app.ui.AppUtils;
import app.ui.LoginResultHandler;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends Activity {
    public EditText accountEdit;
    public EditText passwordEdit;
    public LoadingDialog loadingDialog = null;
    public Intent callerIntent;
    public IWXAPI wxApi;
    public IWBAPI weiboApi;

    /**
     * These handlers are built eagerly with this activity and an integer selector, and are public
     * so other classes can reach them through the activity.
     */
    public final LoginStateResetTask wxClickHandler = new LoginStateResetTask(this, 2);
    public final LoginResultHandler wxLoginTask = new LoginResultHandler(this, 1);
    public final LoginStateResetTask weiboClickHandler = new LoginStateResetTask(this, 1);
    public final LoginResultHandler weiboLoginTask = new LoginResultHandler(this, 0);

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 响应微博登录回调
        if(weiboApi!=null) {
            // When Weibo was registered, every activity result goes to the Weibo SDK. The activity
            // stays open, so the SDK's own callback decides what happens next.
            weiboApi.authorizeCallback(this, requestCode, resultCode, data);
            return;
        }
        // Uses the same code 34 as a back press, returning the caller's original intent unchanged.
        setResult(34, callerIntent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        this.setResult(34, callerIntent);
        this.finish();
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent and transparent, and lets the layout draw beneath it.
        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                Integer.MIN_VALUE, Color.TRANSPARENT);
        this.setContentView(R.layout.activity_login);
        callerIntent = this.getIntent();
        // The WeChat API is created even when the network check below fails.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // 检查网络是否可用
        if (MyApplication.isNetworkAvailable(LoginActivity.this)) {
            ImageView backImg = findViewById(R.id.login_back);
            backImg.setOnClickListener(new LoginClickListener(this,0));

            // 用户已同意权限后才注册微博 SDK
            SharedPreferences sharedPref = LoginActivity.this.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            // The default is false, so until the flag is stored weiboApi stays null.
            // onActivityResult then simply finishes with 34.
            if (sharedPref.getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                // 微博登陆授权
                String SCOPE = "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write";
                AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", SCOPE);
                weiboApi = WBAPIFactory.createWBAPI(this);
                weiboApi.registerApp(LoginActivity.this, mAuthInfo);
            }
            LinearLayout weiboLoginLinearLayout = findViewById(R.id.weibo_login_ll);
            weiboLoginLinearLayout.setOnClickListener(new LoginClickListener(this,1));
            LinearLayout wxLoginLinearLayout = findViewById(R.id.weixin_login_ll);
            wxLoginLinearLayout.setOnClickListener(new LoginClickListener(this,2));
            accountEdit = findViewById(R.id.byid_et);
            passwordEdit = findViewById(R.id.password_et);
            // With no saved login id, the empty default leaves the account field blank.
            String bchid = sharedPref.getString(AppUtils.prefKey("myloginid"), "");
            accountEdit.setText(bchid);
            passwordEdit.setOnClickListener(new LoginClickListener(this,3));
            TextView okBtn = findViewById(R.id.ok_button);
            okBtn.setOnClickListener(new LoginClickListener(this,4));

        } else {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Returning right after finish skips all view binding, so the listeners and edit-text
            // fields stay null.
            LoginActivity.this.finish();
            return;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
