package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.ui.CombineRunnable;
import app.ui.JointPictureFragment;
import app.ui.PictureSettings;
import app.ui.WorkInfo;

import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 41's inscription (落款) of a 集字 work, job 54's WeChat login turned down (signing in: AccountJobsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InscriptionAndWeChatJobsTest {

    private static WorkInfo phoneFontChar(String c) {
        return new WorkInfo("-1000", "", "", "", c, "", "", "", c, "", "", "", "0", "0", "0", "0");
    }

    // a four-char work in the phone font on a background, as CombinePictureTypesActivity opens it
    private static JointActivity openWork(String text) throws InterruptedException {
        ArrayList<WorkInfo> chars = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            chars.add(phoneFontChar(text.substring(i, i + 1)));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("PictureType", 4);
        bundle.putBoolean("allUsePhoneFont", true);
        bundle.putString("FreeFontStyleId", "9999999");
        bundle.putString("FreeAuthorId", "9999999");
        bundle.putString("FreeBookId", "9999999");
        bundle.putSerializable("SearchCharInformationArray", chars);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JointActivity.class).putExtras(bundle);
        JointActivity joint = Robolectric.buildActivity(JointActivity.class, intent)
                .create().start().postCreate(null).visible().resume().get();
        waitFor(() -> joint.jointPictureFragment.jointPicture != null && joint.jointPictureFragment.jointPicture.dataReadyStatus);
        return joint;
    }

    @Test
    public void anUpperInscriptionIsLookedUpAndSetBesideTheWork() throws Exception {
        JointActivity joint = openWork("上善若水");
        JointPictureFragment fragment = joint.jointPictureFragment;
        fragment.rootView.findViewById(R.id.add_kuan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(joint).getNextStartedActivityForResult();
        assertEquals(KuanInputActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(97, request.requestCode);

        KuanInputActivity kuan = Robolectric.buildActivity(KuanInputActivity.class, request.intent).setup().get();
        assertEquals("0", kuan.emptyCharNumberEditText.getText().toString());
        kuan.findViewById(R.id.upcomments).performClick();
        assertTrue(kuan.isUpCommentsFirst);
        kuan.freeStringEditText.setText("子曰 ok");
        kuan.findViewById(R.id.free_search_button).performClick();
        assertEquals("子曰", kuan.freeBookName);
        // without the server api13099 finds nothing
        JobTestSupport.waitForTaskThreads(CombineRunnable.class);
        idle();
        assertEquals("很遗憾，墨林图库内没有查到相应字词！", ShadowToast.getTextOfLatestToast());
        assertFalse(kuan.isFinishing());

        // what the task leaves when api13099 answers with the two chars
        kuan.items.add(phoneFontChar("子"));
        kuan.items.add(phoneFontChar("曰"));
        kuan.searchClickListener.sendEmptyMessage(0);
        idle();
        assertTrue(kuan.isFinishing());
        assertEquals(98, shadowOf(kuan).getResultCode());

        shadowOf(joint).receiveResult(request.intent, 98, shadowOf(kuan).getResultIntent());
        ArrayList<PictureSettings> upper = fragment.jointPicture.upItems;
        waitFor(() -> upper.size() == 2 && upper.get(1).cropRect != null);
        assertNotNull(upper.get(0).subtitleText);
        assertTrue(fragment.jointPicture.downItems.isEmpty());
        assertEquals("9999999", joint.upStyleApt);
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
