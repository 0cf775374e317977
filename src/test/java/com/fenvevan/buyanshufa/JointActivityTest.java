package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.ui.JointPictureFragment;
import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
public class JointActivityTest extends JobTest {

    // what CombinePictureTypesActivity (ActivityMessageHandler case 4) sends when the phone font is used for every char
    static Intent phoneFontWork(String text) {
        ArrayList<WorkInfo> items = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            items.add(new WorkInfo("-1000", "", "", "", c, "", "", "", c, "", "", "", "0", "0", "0", "0"));
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JointActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PictureType", 4);
        bundle.putBoolean("allUsePhoneFont", true);
        bundle.putString("FreeFontStyleId", "9999999");
        bundle.putString("FreeAuthorId", "9999999");
        bundle.putString("FreeBookId", "9999999");
        bundle.putSerializable("SearchCharInformationArray", items);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static JointActivity openLoaded(Intent intent) throws InterruptedException {
        // the window is laid out before the fragments resume: on a device the first layout pass ends long before
        // the joint task started in JointPictureFragment.onResume needs the view's size
        JointActivity activity = Robolectric.buildActivity(JointActivity.class, intent)
                .create().start().postCreate(null).visible().resume().get();
        waitFor(() -> activity.jointPictureFragment.jointPicture != null && activity.jointPictureFragment.jointPicture.dataReadyStatus);
        return activity;
    }

    @Test
    public void phoneFontWorkOpensOnTheJointTabAndTheHengpiButtonLaysItOutInOneRow() throws Exception {
        JointActivity activity = openLoaded(phoneFontWork("上善若水"));
        JointPictureFragment fragment = activity.jointPictureFragment;
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(4, fragment.jointPicture.mainItems.size());
        // four chars are laid out as a 斗方 on a background
        assertEquals(2, fragment.jointPicture.getJointStyle());
        assertTrue(fragment.jointPicture.getBackGroundMode());

        fragment.rootView.findViewById(R.id.joint_style_hengpi_iv).performClick();

        assertEquals(1, fragment.jointPicture.getJointStyle());
        assertEquals(View.GONE, fragment.sizeSettingButton.getVisibility());
    }

    @Test
    public void shunxuLayoutNeedsMoreThanFourChars() throws Exception {
        JointActivity activity = openLoaded(phoneFontWork("上善若水"));
        JointPictureFragment fragment = activity.jointPictureFragment;

        fragment.rootView.findViewById(R.id.joint_style_shunxu_iv).performClick();

        assertEquals("顺序排列需要五字以上！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.jointPicture.getJointStyle());
    }

    @Test
    public void savedWorkReopensFromTheHomeWorksGrid() throws Exception {
        JointActivity first = openLoaded(phoneFontWork("厚德载物"));
        JointPictureFragment fragment = first.jointPictureFragment;
        fragment.rootView.findViewById(R.id.joint_style_hengpi_iv).performClick();
        fragment.rootView.findViewById(R.id.joint_share).performClick();
        fragment.mHelpPopup.getContentView().findViewById(R.id.sharesave_save_infor).performClick();
        waitFor(() -> "集字作品全量信息已存储，您可在首页相关板块找到并点击打开该作品！".equals(ShadowToast.getTextOfLatestToast()));

        MyApplication app = (MyApplication) first.getApplication();
        JSONArray index = app.loadIndexArray();
        assertNotNull(index);
        String path = ((JSONObject) index.get(0)).getString("path");

        // DialogClickListener2 case 11, "继续调整" on the home works grid
        Intent intent = new Intent(app, JointActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PictureType", 5);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        JointActivity reopened = openLoaded(intent);

        assertEquals(4, reopened.searchCharInfos.size());
        assertEquals("载", ((WorkInfo) reopened.searchCharInfos.get(2)).content);
        assertEquals(4, reopened.jointPictureFragment.jointPicture.mainItems.size());
        assertEquals(1, reopened.jointPictureFragment.jointPicture.getJointStyle());
        assertEquals("9999999", reopened.freeBookId);
    }
}
