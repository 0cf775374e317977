package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static com.fenvevan.buyanshufa.MemberScreens.logOut;
import static com.fenvevan.buyanshufa.MemberScreens.mainScreen;
import static com.fenvevan.buyanshufa.MemberScreens.member;
import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.signIn;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static com.fenvevan.buyanshufa.MemberScreens.weChatSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.DataLoadActivity;
import app.ui.LoginClickListener;
import app.ui.LoginStateResetTask;
import app.ui.TaskRunnable;
import app.ui.WeiboAuthListener;

import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** Logging in (password, WeChat, Weibo), the member centre (我 tab) and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends WithStandInServer {

    private static final String WRONG_INPUT = "输入用户名或者密码错误，请检查并重新输入！";
    private static final String LOCKED = "密码错误次数太多，账号已经被锁定，请重新采用第三方账号登录以解锁！";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
    }

    // the login screen's answer to an account id and password: it closes on success, else shows why and stays
    private static LoginActivity logIn(String account, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        login.accountEdit.setText(account);
        login.passwordEdit.setText(password);
        login.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !login.loadingDialog.isShowing());
        return login;
    }

    // logging in -------------------------------------------------------------------------------------------------------

    @Test
    public void aMemberLogsInWithHisPasswordOnceAWrongOneWasRefused() throws Exception {
        LoginActivity wrong = logIn("10001", "mo8shu");
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        assertEquals(0, ((MyApplication) wrong.getApplication()).userType);

        LoginActivity right = logIn("10001", "moyun2024");
        assertTrue(right.isFinishing());
        assertEquals(66, shadowOf(right).getResultCode());
        MyApplication app = (MyApplication) right.getApplication();
        JSONObject member = server.data.find("accounts", "id", "10001");
        assertEquals(member.getString("nickName"), app.nickName);
        assertEquals(member.getString("regdate"), app.regDate);
        assertEquals("10001", app.userId);
        assertEquals(3, app.userType);
        assertEquals("10001", prefs().getString(AppUtils.prefKey("myloginid"), ""));
        assertFalse(prefs().contains(AppUtils.prefKey("myloginpass")));
    }

    @Test
    public void onlyANumericAccountWithAPasswordIsSent() {
        // the account a former login saved is filled in, and a password an earlier version kept is not
        prefs().edit().putString(AppUtils.prefKey("myloginid"), "10001").putString(AppUtils.prefKey("myloginpass"), "moyun2024").commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals("10001", login.accountEdit.getText().toString());
        assertEquals("", login.passwordEdit.getText().toString());

        login.findViewById(R.id.ok_button).performClick();
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        login.accountEdit.setText("wang@example.com");
        login.passwordEdit.setText("mo8shu");
        login.findViewById(R.id.ok_button).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(login.loadingDialog);
    }

    @Test
    public void aWeChatUserIsRegisteredOnHisFirstSignInAndTheMemberCentreShowsHisNameAndId() throws Exception {
        MyApplication app = weChatSignIn("wx-first");
        assertEquals("微信登录成功！", ShadowToast.getTextOfLatestToast());
        Accounts.Account member = server.accounts.byId(app.userId);
        assertNull(server.data.find("accounts", "id", app.userId));
        assertEquals(2, member.type);
        assertEquals(member.nickName, app.nickName);
        String id = app.userId;

        // signing in again refreshes the token of the same member
        logOut();
        String before = member.token;
        weChatSignIn("wx-first");
        assertEquals(member.token, app.exchangeToken);
        assertNotEquals(before, app.exchangeToken);

        DataLoadActivity self = selfTab();
        assertEquals(member.nickName, text(self.getView(), R.id.user_name_textview));
        self.getView().findViewById(R.id.user_portrait_imageview).performClick();
        assertEquals("ID:" + id, text(self.userPopupWindow.getContentView(), R.id.member_id_tv));
        assertEquals(member.regdate, text(self.userPopupWindow.getContentView(), R.id.member_reg_date_tv));
    }

    @Test
    public void aWeiboUserIsSignedInWithTheNameWeiboGivesHim() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // the Weibo SDK's authorize callback once the user has agreed
        new WeiboAuthListener(new LoginClickListener(login, 1)).onComplete(Oauth2AccessToken.parseAccessToken(
                "{\"uid\":\"5712345678\",\"access_token\":\"2.00wbtoken\",\"expires_in\":\"157679999\",\"refresh_token\":\"2.00wbrefresh\"}"));
        JobTestSupport.waitForTaskThreads(LoginStateResetTask.class);
        waitFor(login::isFinishing);
        assertEquals("微博登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(50, shadowOf(login).getResultCode());
        MyApplication app = (MyApplication) login.getApplication();
        Accounts.Account member = server.accounts.byId(app.userId);
        assertEquals(1, member.type);
        assertEquals("5712345678", member.thirdId);
        assertEquals(member.nickName, app.nickName);
    }

    @Test
    public void weChatAndWeiboButtonsNeedTheAppAndTheConsent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.weixin_login_ll).performClick();
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.weibo_login_ll).performClick();
        assertEquals("您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", ShadowToast.getTextOfLatestToast());

        // consent given on the splash screen: the Weibo SDK opens its authorisation page once registerApp, which
        // it finishes on a thread of its own, is done
        prefs().edit().putBoolean(AppUtils.prefKey("isFirstPermited"), true).commit();
        LoginActivity consented = open(LoginActivity.class);
        Intent authorize = null;
        for (int i = 0; i < 200 && authorize == null; i++) {
            try {
                consented.findViewById(R.id.weibo_login_ll).performClick();
                authorize = shadowOf(consented).getNextStartedActivity();
            } catch (RuntimeException registering) {
                Thread.sleep(20);
            }
        }
        assertEquals("com.sina.weibo.sdk.web.WebActivity", authorize.getComponent().getClassName());
    }

    // the member centre -------------------------------------------------------------------------------------------------------

    private static DataLoadActivity selfTab() {
        return (DataLoadActivity) mainScreen(4).fragments.get(4);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberLogsOutFromTheMemberCentre() throws Exception {
        MyApplication app = signIn();
        DataLoadActivity self = selfTab();
        assertEquals(server.data.find("accounts", "id", "10001").getString("nickName"), text(self.getView(), R.id.user_name_textview));
        assertEquals("退出登录", text(self.getView(), R.id.member_login_textview));

        self.getView().findViewById(R.id.member_login_ll).performClick();

        assertEquals("您已经退出登录状态！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.userType);
        assertEquals(0, prefs().getInt(AppUtils.encodeKey("STATUS"), -1));
        assertEquals("匿名用户", text(self.getView(), R.id.user_name_textview));
        assertEquals("登录", text(self.getView(), R.id.member_login_textview));
    }

    @Test
    public void aCancelledAccountIsFrozenItsTokenRefusedAndItsSignInToo() throws Exception {
        MyApplication app = weChatSignIn("wx-leaving");
        String token = app.exchangeToken;
        DataLoadActivity self = selfTab();
        self.getView().findViewById(R.id.member_cancel_account_ll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销会员账号", shadowOf(confirm).getTitle().toString());

        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        waitFor(() -> !self.loadingDialog.isShowing());
        assertEquals("账号已被暂时冻结，后台将在一周内删除！", ShadowToast.getTextOfLatestToast());
        assertEquals("匿名用户", text(self.getView(), R.id.user_name_textview));
        assertNull(server.accounts.byToken(token));

        weChatSignIn("wx-leaving");
        assertEquals("抱歉，微信登录不成功，错误码16！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.userType);
    }

    // editing the profile -------------------------------------------------------------------------------------------------------

    // the profile screen's new password, typed twice, sent and confirmed
    private static void setPassword(SetPasswordActivity edit, String password) throws InterruptedException {
        edit.passwordEdit.setText(password);
        edit.repasswordEdit.setText(password);
        edit.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !edit.progressDialog.isShowing());
        assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatMemberRenamesHimselfAndLogsInWithAPasswordHeSet() throws Exception {
        MyApplication app = weChatSignIn("wx-profile");
        String id = app.userId;
        SetPasswordActivity edit = open(SetPasswordActivity.class);
        assertEquals("微信账号", text(edit.getWindow().getDecorView(), R.id.user_class_textview));
        ((EditText) edit.findViewById(R.id.nickname_et)).setText("墨客");
        edit.findViewById(R.id.nicknameok_button).performClick();
        waitFor(() -> !edit.progressDialog.isShowing());
        assertEquals("用户名修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("墨客", text(edit.getWindow().getDecorView(), R.id.user_name_textview));
        setPassword(edit, "mo8shu");

        logOut();
        assertTrue(logIn(id, "mo8shu").isFinishing());
        assertEquals("墨客", app.nickName);
        assertEquals(2, app.userType);
    }

    @Test
    public void aNewNicknameIsCleanedAndMustDiffer() {
        member();
        SetPasswordActivity edit = open(SetPasswordActivity.class);
        EditText nickname = edit.findViewById(R.id.nickname_et);
        assertEquals("临池客", nickname.getText().toString());
        assertEquals("不厌书法ID：10001", text(edit.getWindow().getDecorView(), R.id.userid_tv));

        nickname.setText("墨客--select");
        edit.findViewById(R.id.nicknameok_button).performClick();
        assertEquals("您输入的字符存在不合法字符而被删除！", ShadowToast.getTextOfLatestToast());
        assertEquals("墨客", nickname.getText().toString());
        nickname.setText("临池客");
        edit.findViewById(R.id.nicknameok_button).performClick();
        assertEquals("新用户名与老用户名一致，请重新设置！", ShadowToast.getTextOfLatestToast());
        assertNull(edit.progressDialog);
    }

    @Test
    public void aNewPasswordMustBeLongNotARunAndTypedTwice() {
        member();
        SetPasswordActivity edit = open(SetPasswordActivity.class);
        String[][] refused = {{"m8sh", "m8sh"}, {"888888", "888888"}, {"123456", "123456"}, {"fedcba", "fedcba"}, {"mo8shu", "mo8shv"}};
        for (String[] pair : refused) {
            edit.passwordEdit.setText(pair[0]);
            edit.repasswordEdit.setText(pair[1]);
            edit.findViewById(R.id.ok_button).performClick();
            assertEquals(pair[0], "输入密码不合规、包含过于简单的字符串、或者两次不一致，请重新设置！", ShadowToast.getTextOfLatestToast());
            assertNull(pair[0], edit.progressDialog);
        }
    }

    @Test
    public void fiveWrongPasswordsLockPasswordLoginsUntilTheMemberSignsInWithWeChat() throws Exception {
        MyApplication app = weChatSignIn("wx-forgetful");
        String id = app.userId;
        setPassword(open(SetPasswordActivity.class), "mo8shu");
        logOut();
        for (int i = 1; i < 5; i++) {
            logIn(id, "mo8shv");
            assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        }
        logIn(id, "mo8shv");
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        assertFalse(logIn(id, "mo8shu").isFinishing());
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());

        weChatSignIn("wx-forgetful");
        logOut();
        assertTrue(logIn(id, "mo8shu").isFinishing());
    }

    @Test
    public void thePortraitAMemberCutOutIsTheOneHisNextSignInShows() throws Exception {
        MyApplication app = signIn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SetPasswordActivity edit = open(SetPasswordActivity.class);
        edit.findViewById(R.id.setportrait_textview).performClick();
        Intent cut = shadowOf(edit).getNextStartedActivity();
        BigPictureBackgroundPictureActivity cutter = Robolectric.buildActivity(BigPictureBackgroundPictureActivity.class, cut).setup().get();
        JobSteps.waitForLayout(cutter.imageCuterView);
        ShadowActivity.IntentForResult album = shadowOf(cutter).getNextStartedActivityForResult();
        shadowOf(cutter).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(JobSteps.albumPhoto("face.png", 600, 600)));
        cutter.findViewById(R.id.get_cut_picture_textview).performClick();
        waitFor(cutter::isFinishing);

        logOut();
        assertNotEquals(132, app.portraitBitmap.getWidth());
        signIn();
        JobTestSupport.waitForTaskThreads(TaskRunnable.class);
        assertEquals(132, app.portraitBitmap.getWidth());
    }

    @Test
    public void aUserWhoTurnsTheWeChatAuthorisationDownStaysAGuest() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // LoginClickListener has sent the SendAuth request; WeChat answers by starting WXEntryActivity
        app.userType = -1;
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(cancel);
        assertEquals(0, app.userType);
        assertEquals("取消登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }
}
