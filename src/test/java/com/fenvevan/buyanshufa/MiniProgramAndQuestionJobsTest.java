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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 43, mounting a work (字画装裱, a WeChat mini program), and job 67, asking a question (答疑), which nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramAndQuestionJobsTest {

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
    public void aQuestionIsCleanedAndSubmitted() throws Exception {
        QuestionAnswerActivity ask = Robolectric.buildActivity(QuestionAnswerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)).setup().get();
        ask.questionEdittext.setText("永字八法 select 怎么练？");
        assertEquals("您输入的字符被判断为网络不安全字符而被删除，请谅解并换个表达方式！", ShadowToast.getTextOfLatestToast());
        assertEquals("永字八法  怎么练？", ask.questionEdittext.getText().toString());

        ask.findViewById(R.id.handup_button).performClick();
        assertTrue(ask.pendingHandler.isShowing());
        // no server: the question (api10104) is not accepted
        waitFor(() -> !ask.pendingHandler.isShowing());
        assertEquals("抱歉，由于网络原因，或者问题中的一些敏感词，您的问题未能提交成功，请重新尝试。谢谢！", ShadowToast.getTextOfLatestToast());
        assertEquals("永字八法  怎么练？", ask.questionEdittext.getText().toString());

        ask.findViewById(R.id.cancel_button).performClick();
        assertEquals("", ask.questionEdittext.getText().toString());
    }
}
