package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.mainScreen;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.GridView;

import app.ui.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Mounting a work (字画装裱, a WeChat mini program); asking a question (答疑) from the settings tab; and the
 * buy-points screen opened from the splash picture.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramAndQuestionJobsTest extends WithStandInServer {

    private static void tapMounting(NewMainActivity main) {
        GridView grid = main.findViewById(R.id.tools_wall);
        grid.performItemClick(grid.getAdapter().getView(13, null, grid), 13, grid.getItemIdAtPosition(13));
    }

    @Test
    public void mountingWithoutWeChatOnlyExplainsWhy() {
        NewMainActivity main = mainScreen(0);
        tapMounting(main);
        assertEquals("“本功能为微信小程序，依赖于微信，您还未安装微信，因此无法打开此功能！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withWeChatTheThirdPartyNoticeIsAskedOnce() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("30820122")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        NewMainActivity main = mainScreen(0);
        tapMounting(main);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MemberScreens.idle();
        assertTrue(main.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(AppUtils.prefKey("isPermitLaunchAddFrameMiniProgram"), false));

        ShadowAlertDialog.reset();
        tapMounting(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aQuestionAskedFromTheSettingsTabIsCleanedAndSent() throws Exception {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.tabSettingLayout.performClick();
        MemberScreens.idle();
        main.findViewById(R.id.setting_question_answer).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionAnswerActivity.class.getName(), started.getComponent().getClassName());

        QuestionAnswerActivity ask = Robolectric.buildActivity(QuestionAnswerActivity.class, started).setup().get();
        ask.questionEdittext.setText("永字八法 select 怎么练？");
        assertEquals("您输入的字符被判断为网络不安全字符而被删除，请谅解并换个表达方式！", ShadowToast.getTextOfLatestToast());
        assertEquals("永字八法  怎么练？", ask.questionEdittext.getText().toString());
        ask.findViewById(R.id.handup_button).performClick();
        waitFor(() -> !ask.pendingHandler.isShowing());
        assertEquals("", ask.questionEdittext.getText().toString());
        List<JSONObject> questions = server.data.rows("questions");
        assertEquals("永字八法  怎么练？", questions.get(questions.size() - 1).getString("question"));
    }

    @Test
    public void anEmptyQuestionIsRefused() throws Exception {
        QuestionAnswerActivity ask = Robolectric.buildActivity(QuestionAnswerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)).setup().get();
        int asked = server.data.rows("questions").size();
        ask.findViewById(R.id.handup_button).performClick();
        waitFor(() -> !ask.pendingHandler.isShowing());
        assertEquals("抱歉，由于网络原因，或者问题中的一些敏感词，您的问题未能提交成功，请重新尝试。谢谢！", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.data.rows("questions").size());
    }

    @Test
    public void theSplashPictureOpensBuyingPointsAndTheAppGoesOnToTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().putBoolean(AppUtils.prefKey("isFirstUse"), false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.fenvevan.buyanshufa");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.FlashPicture).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(BuyPointsEntranceActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(17, buy.requestCode);

        BuyPointsEntranceActivity points = Robolectric.buildActivity(BuyPointsEntranceActivity.class, buy.intent).setup().get();
        waitFor(() -> points.progressDialog == null);
        points.onBackPressed();
        shadowOf(splash).receiveResult(buy.intent, shadowOf(points).getResultCode(), null);
        assertEquals(NewMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
