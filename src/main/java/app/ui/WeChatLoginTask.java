package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// 微信登录后台任务：用授权码换取 access_token 与 openid，读取微信昵称与头像，再向服务器登记（fetchUserStatus）
public final class WeChatLoginTask implements Runnable {

    public final WXEntryActivity activity;

    public WeChatLoginTask(WXEntryActivity target) {
        this.activity = target;
    }

    @Override
    public final void run() {
        WXEntryActivity wxSelf = activity;
        MyApplication wxApp = (MyApplication) wxSelf.getApplication();
        String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + wxSelf.authCode + "&grant_type=authorization_code";
        String avatarPath;
        try {
            JSONObject tokenObj = new JSONObject(readUrl(tokenUrl));
            if (tokenObj.has("errcode")) {
                wxApp.userType = 0;
                wxSelf.callbackRunnable.sendEmptyMessage(tokenObj.getInt("errcode"));
                return;
            }
            wxApp.accessToken = tokenObj.getString("access_token");
            wxApp.expireTime = System.currentTimeMillis() + tokenObj.getLong("expires_in") * 1000L;
            wxApp.refreshToken = tokenObj.getString("refresh_token");
            wxApp.thirdId = tokenObj.getString("openid");
            wxApp.tenId = tokenObj.optString("unionid", "");
            // 获得该用户的昵称与头像
            JSONObject userObj = new JSONObject(readUrl("https://api.weixin.qq.com/sns/userinfo?access_token="
                    + wxApp.accessToken + "&openid=" + wxApp.thirdId));
            wxApp.nickName = userObj.getString("nickname").replace("&", "");
            avatarPath = userObj.optString("headimgurl", "");
        } catch (Exception e) {
            wxApp.userType = 0;
            wxSelf.callbackRunnable.sendEmptyMessage(5); //微信用户登录失败
            return;
        }
        if (!avatarPath.equals("")) {
            wxApp.portraitBitmap = MyApplication.downloadBitmap(avatarPath);
            if (wxApp.portraitBitmap != null) {
                wxApp.saveLocalBitmap("localportrait.png", wxApp.portraitBitmap, 100, true);
            }
        }
        wxApp.userType = 2; //设置状态为微信用户
        int wxRet = wxApp.fetchUserStatus();
        if (wxRet == 0) {
            SharedPreferences prefStore = wxApp.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefStore.edit();
            editor.putInt(AppUtils.encryptKey("STATUS"), wxApp.userType);
            editor.putString(AppUtils.encryptKey("NICKNAME"), wxApp.nickName);
            editor.apply();
        } else {
            wxApp.resetUserState();
        }
        wxSelf.callbackRunnable.sendEmptyMessage(wxRet);
    }

    public static String readUrl(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(MyApplication.serverAddress(address)).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return new String(baos.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
