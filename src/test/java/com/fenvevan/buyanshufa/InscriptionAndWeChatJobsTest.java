package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.WeChatLoginTask;

import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 54's WeChat login callback (job 41's inscription is in CollectJobsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InscriptionAndWeChatJobsTest {

    @Test
    public void aWeChatAuthorisationCodeIsExchangedForTheTokenAndAFailureLeavesAGuest() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // LoginClickListener has sent the SendAuth request; WeChat answers by starting WXEntryActivity
        app.userType = -1;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code";
        entry.onResp(resp);
        assertEquals("wx-auth-code", entry.authCode);
        assertTrue(entry.isFinishing());

        // without the server the token exchange fails
        JobTestSupport.waitForTaskThreads(WeChatLoginTask.class);
        idle();
        assertEquals(0, app.userType);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("抱歉，微信登录不成功，错误码"));

        // a user who turns the authorisation down stays a guest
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
