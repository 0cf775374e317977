package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static com.fenvevan.buyanshufa.MemberScreens.mainScreen;
import static com.fenvevan.buyanshufa.MemberScreens.member;
import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 54-56: logging in, the member centre (我 tab) and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String WRONG_INPUT = "输入用户名或者密码错误，请检查并重新输入！";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // job 54 -------------------------------------------------------------------------------------------------------

    @Test
    public void passwordLoginAsksTheServerOnlyForANumericAccountWithAPassword() throws Exception {
        // the account and password a former login saved are filled in
        prefs().edit().putString(AppUtils.prefKey("myloginid"), "10001").putString(AppUtils.prefKey("myloginpass"), "").commit();
        LoginActivity login = open(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        assertEquals("10001", login.accountEdit.getText().toString());

        login.findViewById(R.id.ok_button).performClick();
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        type(screen, R.id.byid_et, "wang@example.com");
        type(screen, R.id.password_et, "mo8shu");
        login.findViewById(R.id.ok_button).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(login.loadingDialog);

        type(screen, R.id.byid_et, "10001");
        login.findViewById(R.id.ok_button).performClick();
        assertTrue(login.loadingDialog.isShowing());
        // no server: api13062 gives nothing, the screen stays open for another try
        waitFor(() -> !login.loadingDialog.isShowing());
        assertEquals(0, ((MyApplication) login.getApplication()).userType);
        assertFalse(login.isFinishing());
    }

    @Test
    public void theServersAnswerToAPasswordLoginEndsOrKeepsTheScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.accountEdit.setText("10001");
        login.passwordEdit.setText("mo8shu");
        login.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !login.loadingDialog.isShowing());

        // api13062 said "error": the task has logged the user out and sends 2
        login.weiboLoginTask.sendEmptyMessage(2);
        idle();
        assertEquals(WRONG_INPUT, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // api13062 said "OK": the task has stored token, account type and nickname and sends 1
        MyApplication app = member();
        login.weiboLoginTask.sendEmptyMessage(1);
        idle();
        assertTrue(login.isFinishing());
        assertEquals(66, shadowOf(login).getResultCode());
        assertEquals(3, app.userType);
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

    @Test
    public void aWeiboLoginTheProfileTaskCompletedClosesTheScreenWithResult50() {
        LoginActivity login = open(LoginActivity.class);
        // users/show.json and api12046 answered: the task has set nickname and account type and sends 1
        MyApplication app = member();
        app.userType = 1;
        login.wxLoginTask.sendEmptyMessage(1);
        idle();
        assertEquals("微博登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(50, shadowOf(login).getResultCode());

        LoginActivity failed = open(LoginActivity.class);
        failed.wxLoginTask.sendEmptyMessage(0);
        idle();
        assertEquals("抱歉，微博登录不成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(34, shadowOf(failed).getResultCode());
    }

    // job 55 -------------------------------------------------------------------------------------------------------

    private static DataLoadActivity selfTab() {
        return (DataLoadActivity) mainScreen(4).fragments.get(4);
    }

    private static String text(DataLoadActivity self, int id) {
        return ((TextView) self.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberLogsOutFromTheMemberCentre() {
        MyApplication app = member();
        DataLoadActivity self = selfTab();
        assertEquals("临池客", text(self, R.id.user_name_textview));
        assertEquals("退出登录", text(self, R.id.member_login_textview));

        self.getView().findViewById(R.id.member_login_ll).performClick();

        assertEquals("您已经退出登录状态！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.userType);
        assertEquals(0, prefs().getInt(AppUtils.encodeKey("STATUS"), -1));
        assertEquals("匿名用户", text(self, R.id.user_name_textview));
        assertEquals("登录", text(self, R.id.member_login_textview));
    }

    @Test
    public void theMembersPortraitShowsHisIdAndRegistrationDate() {
        member();
        DataLoadActivity self = selfTab();
        self.getView().findViewById(R.id.user_portrait_imageview).performClick();

        assertTrue(self.userPopupWindow.isShowing());
        View popup = self.userPopupWindow.getContentView();
        assertEquals("ID:10001", ((TextView) popup.findViewById(R.id.member_id_tv)).getText().toString());
        assertEquals("2023-04-01", ((TextView) popup.findViewById(R.id.member_reg_date_tv)).getText().toString());
    }

    @Test
    public void cancellingTheAccountFreezesItAndLogsOut() throws Exception {
        MyApplication app = member();
        DataLoadActivity self = selfTab();
        self.getView().findViewById(R.id.member_cancel_account_ll).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销会员账号", shadowOf(confirm).getTitle().toString());

        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // api10131's answer is not read: the account is frozen once the request was made
        waitFor(() -> !self.loadingDialog.isShowing());
        assertEquals("账号已被暂时冻结，后台将在一周内删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.userType);
        assertEquals("匿名用户", text(self, R.id.user_name_textview));
    }

    // job 56 -------------------------------------------------------------------------------------------------------

    @Test
    public void aNewNicknameIsCleanedCheckedAndSent() throws Exception {
        MyApplication app = member();
        SetPasswordActivity edit = open(SetPasswordActivity.class);
        EditText nickname = edit.findViewById(R.id.nickname_et);
        assertEquals("临池客", nickname.getText().toString());
        assertEquals("不厌书法ID：10001", ((TextView) edit.findViewById(R.id.userid_tv)).getText().toString());
        assertEquals("手机账号", ((TextView) edit.findViewById(R.id.user_class_textview)).getText().toString());

        nickname.setText("墨客--select");
        edit.findViewById(R.id.nicknameok_button).performClick();
        assertEquals("您输入的字符存在不合法字符而被删除！", ShadowToast.getTextOfLatestToast());
        assertEquals("墨客", nickname.getText().toString());
        assertNull(edit.progressDialog);

        nickname.setText("临池客");
        edit.findViewById(R.id.nicknameok_button).performClick();
        assertEquals("新用户名与老用户名一致，请重新设置！", ShadowToast.getTextOfLatestToast());
        assertNull(edit.progressDialog);

        nickname.setText("墨客");
        edit.findViewById(R.id.nicknameok_button).performClick();
        waitFor(() -> !edit.progressDialog.isShowing());
        assertEquals("抱歉，用户名修改不成功，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("临池客", app.nickName);

        // api12063 answered with a new token: the task has stored it and sends 1
        edit.passwordTouchListener.sendEmptyMessage(1);
        idle();
        assertEquals("墨客", app.nickName);
        assertEquals("墨客", ((TextView) edit.findViewById(R.id.user_name_textview)).getText().toString());
    }

    @Test
    public void aNewPasswordMustBeLongNotARunAndTypedTwice() throws Exception {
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

        edit.passwordEdit.setText("mo8shu");
        edit.repasswordEdit.setText("mo8shu");
        edit.findViewById(R.id.ok_button).performClick();
        assertTrue(edit.progressDialog.isShowing());
        // no server: api12062 gives nothing
        waitFor(() -> !edit.progressDialog.isShowing());
        assertEquals("抱歉，密码设置不成功，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }
}
