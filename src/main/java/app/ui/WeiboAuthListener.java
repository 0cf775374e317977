/*
 * Receives the result of a Weibo OAuth login started by a LoginClickListener, working through that
 * listener's activity. On success it copies the token fields into the MyApplication instance and
 * starts the activity's wxClickHandler on a new thread. On cancel or error it returns result code
 * 34 with callerIntent and closes the activity.
 */
package app.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public final class WeiboAuthListener implements WbAuthListener {

    public final LoginClickListener host;

    public WeiboAuthListener(LoginClickListener host) {
        this.host = host;
    }

    @Override
    public void onComplete(Oauth2AccessToken oauth2AccessToken) {
        // A null token is ignored: no toast shows and the activity stays open.
        if (null != oauth2AccessToken) {
            MyApplication callBack = (MyApplication) host.activity.getApplication();
            // The access token is stored before the uid check, so it replaces the old value even
            // when the login is then rejected.
            callBack.accessToken = oauth2AccessToken.getAccessToken();
            // An empty uid counts as a failed login; the toast shows but the activity is not
            // finished.
            if(oauth2AccessToken.getUid().equals("")) {
                Toast alert = Toast.makeText(host.activity, "未获得正确的微博账号，登录不成功，抱歉！", Toast.LENGTH_SHORT);
                alert.setGravity(Gravity.CENTER, 0, 0);
                alert.show();
            } else {
                callBack.thirdId = oauth2AccessToken.getUid();
                callBack.expireTime = oauth2AccessToken.getExpiresTime();
                callBack.refreshToken = oauth2AccessToken.getRefreshToken();
                // The uid, expiry and refresh token must be stored before wxClickHandler starts,
                // because it runs on its own thread and reads the application state.
                new Thread(host.activity.wxClickHandler).start();
            }
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(host.activity, "微博授权取消！", Toast.LENGTH_SHORT).show();
        // Cancel and error both hand back result code 34 with the caller's intent before
        // finishing, so the caller gets the same result either way.
        host.activity.setResult(34, host.activity.callerIntent);
        host.activity.finish();
    }

    @Override
    public void onError(UiError uiError) {
        Toast alert = Toast.makeText(host.activity, "抱歉，微博登录不成功！", Toast.LENGTH_SHORT);
        alert.setGravity(Gravity.CENTER, 0, 0);
        alert.show();
        host.activity.setResult(34, host.activity.callerIntent);
        host.activity.finish();
    }
}
