/*
 * Runs one of three login-screen jobs chosen by mode and reports back through the LoginActivity it
 * was built with. Mode 0 only closes the screen with a result. Mode 1 checks typed credentials
 * against the app server and posts an outcome code to weiboLoginTask. Any other mode reads the
 * Weibo profile and avatar and posts 1 or 0 to wxLoginTask. Modes other than 0 make blocking
 * network calls, which Android forbids on the main thread. The login state they set lives on the
 * shared MyApplication instance and in its SharedPreferences.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import androidx.core.content.ContextCompat;

// 登录页后台任务
//   模式0: 返回结果并关闭登录页
//   模式1: 服务端验证后设置登录状态
//   模式2: 微博登录后加载用户信息与头像
public final class LoginStateResetTask implements Runnable {

    // --- 任务分发模式 ---
    public final int mode;
    public final LoginActivity activity;

    /**
     * The mode value picks the branch in run: 0 and 1 have their own cases, and every other value,
     * not only 2, takes the default branch.
     */
    public LoginStateResetTask(LoginActivity target, int mode) {
        this.mode = mode;
        this.activity = target;
    }

    @Override
    public final void run() {
        switch (mode) {
        // ---- 模式0: 返回结果并关闭页面 ----
        case 0:
            LoginActivity wxSelf = activity;
            // Hands callerIntent back with result code 66 before finishing, so the caller's
            // activity result sees that code.
            wxSelf.setResult(66, wxSelf.callerIntent);
            wxSelf.finish();
            break;

        // ---- 模式1: 用户名密码登录 ----
        case 1:
            LoginActivity wbSelf = activity;
            MyApplication wbApp = (MyApplication) wbSelf.getApplication();
            // 读取输入并拼接加密参数
            String inputEmail = wbSelf.accountEdit.getText().toString();
            String inputPass = wbSelf.passwordEdit.getText().toString();
            // Builds a body of the form "email&" followed by the encrypted password. The email
            // itself goes unencrypted and is not escaped.
            String credential = inputEmail + "&" + AppUtils.encryptKey(inputPass);
            // 调用服务器进行账户验证
            String httpResp = wbApp.postApi(credential, "api13062.php", true, 0);
            // 响应为空默认为错误状态;响应有效则尝试解析返回
            // 结果: 1=登录成功 2=登录失败错误 3=请求超时错误
            int loginResult = 0;
            // A null or empty response skips parsing, so the handler receives 0 and the user state
            // is not reset.
            if (httpResp != null) {
                if (!httpResp.equals("")) {
                    // 响应体解析失败则重置登录态
                    try {
                        JSONObject resultObj = new JSONObject(httpResp);
                        String operatorId = resultObj.getString("status"); // 状态标志
                        // On "OK", the token, account type and nickname go into the application
                        // object and are then saved under encrypted keys. The login id is kept and
                        // any stored password entry is removed. A status other than the three
                        // handled strings leaves loginResult at 0 without a reset.
                        if (operatorId.equals("OK")) {
                            wbApp.exchangeToken = resultObj.getString("token");
                            wbApp.userType = resultObj.getInt("accontType");
                            wbApp.nickName = resultObj.getString("nickName");
                            SharedPreferences prefStore = wbSelf.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefStore.edit();
                            editor.putInt(AppUtils.encryptKey("STATUS"), wbApp.userType);
                            editor.putString(AppUtils.encryptKey("NICKNAME"), wbApp.nickName);
                            editor.putString(AppUtils.encryptKey("myloginid"), inputEmail);
                            editor.remove(AppUtils.encryptKey("myloginpass"));
                            // apply() writes the preferences asynchronously, so the user-info load
                            // below does not wait for the disk write.
                            editor.apply();
                            // 读取用户信息,失败则按登录失败处理
                            loginResult = wbApp.loadUserInfo(false) != 0 ? 2 : 1;
                        }
                        else if (operatorId.equals("error")) {
                            loginResult = 2;
                            wbApp.resetUserState();
                        }
                        else if (operatorId.equals("errorTimesOut")) {
                            loginResult = 3;
                            wbApp.resetUserState();
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing "token" or "accontType" key, resets
                        // the user state and leaves loginResult at 0.
                        wbApp.resetUserState();
                    }
                }
            }
            // The outcome reaches the activity as the message's what value, one of 0 to 3.
            wbSelf.weiboLoginTask.sendEmptyMessage(loginResult);
            break;

        // ---- 模式2: 微博登录后读取用户资料 ----
        default:
            LoginActivity qqSelf = activity;
            Application qqApp = qqSelf.getApplication();
            // This branch reports through wxLoginTask, not weiboLoginTask.
            Handler qqHandler = qqSelf.wxLoginTask;
            MyApplication qqApp2 = (MyApplication) qqApp;
            // 访问https://api.weibo.com/2/users/show.json，获得该用户的昵称与头像
            String userShowUrl = MyApplication.serverAddress("https://api.weibo.com/2/users/show.json?access_token=" + qqApp2.accessToken + "&uid=" + qqApp2.thirdId);
            HttpURLConnection qqConn = null;
            String avatarPath = "";
            try {
                URL qqObj = new URL(userShowUrl);
                qqConn = (HttpURLConnection) qqObj.openConnection();
                qqConn.setConnectTimeout(5000);
                // 设置请求方法
                qqConn.setRequestMethod("GET");
                // 设置接收数据
                qqConn.setDoInput(true);
                // 拿到执行的状态
                int qqResponse = qqConn.getResponseCode();
                ByteArrayOutputStream qqBaos = new ByteArrayOutputStream();
                byte[] qqBuf = new byte[1024];
                int qqLen = -1;
                // The body is gathered in 1024-byte chunks and decoded with the platform default
                // charset. Every '&' is stripped from screen_name before it is stored as the
                // nickname.
                if (qqResponse == 200) {
                    InputStream qqIs = qqConn.getInputStream();
                    while ((qqLen = qqIs.read(qqBuf)) != -1) {
                        qqBaos.write(qqBuf, 0, qqLen);
                    }
                    String  qqStr = new String(qqBaos.toByteArray());
                    JSONObject jsonObj = new JSONObject(qqStr);
                    qqApp2.nickName = jsonObj.getString("screen_name").replace("&","");
                    avatarPath = jsonObj.getString("avatar_large");
                }
            } catch (Exception e) {
                // Any exception, including a JSON key error, disconnects, posts failure and
                // returns, so the disconnect and avatar step below run only on the normal path.
                if (qqConn != null) {   // 关闭连接
                    qqConn.disconnect();
                }
                qqHandler.sendEmptyMessage(0); //微博用户登录失败
                return;
            }
            qqConn.disconnect();
            // 非200响应时头像地址为空,按登录失败处理
            if (!avatarPath.equals("")) {
                // If the download yields null, the cached file is deleted and the bundled default
                // portrait is used. Otherwise the bitmap is saved as localportrait.png at quality
                // 100.
                qqApp2.portraitBitmap = MyApplication.downloadBitmap(avatarPath);
                if (qqApp2.portraitBitmap == null) {
                    qqApp2.deleteFileNameFile();
                    qqApp2.portraitBitmap = ((BitmapDrawable) ContextCompat.getDrawable(qqApp2, R.drawable.default_portrait)).getBitmap();
                }
                else
                    qqApp2.saveLocalBitmap("localportrait.png",qqApp2.portraitBitmap,100, true);
                qqApp2.userType = 1; //设置状态为微博用户
                int qqRet = qqApp2.fetchUserStatus();
                // A fetchUserStatus result of 0 persists STATUS as 1 with the nickname and posts
                // 1. Any other result clears the state, forces userType back to 0 and posts 0.
                if (qqRet == 0) {
                    SharedPreferences prefStore = qqApp2.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefStore.edit();
                    editor.putInt(AppUtils.encryptKey("STATUS"), qqApp2.userType);
                    editor.putString(AppUtils.encryptKey("NICKNAME"), qqApp2.nickName);
                    editor.apply();
                    qqHandler.sendEmptyMessage(1); //微博用户成功登录
                } else {
                    qqApp2.resetUserState();
                    qqApp2.userType = 0;
                    qqHandler.sendEmptyMessage(0); //微博用户登录失败
                }
            }
            else
                qqHandler.sendEmptyMessage(0); //微博用户登录失败
            break;
        }
    }
}
