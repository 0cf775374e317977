package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static com.fenvevan.buyanshufa.SealJobsTest.ids;
import static com.fenvevan.buyanshufa.SealJobsTest.searchSeals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.PictureSettings;
import app.ui.SealImageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The seal dictionary's sort and filters, its seals as a 集字 work's seal, and who may favourite them. */
@RunWith(RobolectricTestRunner.class)
public class SealDictionaryActivityTest extends WithStandInServer {

    private static Intent fromHome() {
        return new Intent(RuntimeEnvironment.getApplication(), SealDictionaryActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private static void choose(SealDictionaryActivity dictionary, TextView filter, int position) throws InterruptedException {
        filter.performClick();
        PopupWindow[] popups = {dictionary.countPopup, dictionary.colorPopup, dictionary.shapePopup, dictionary.purposePopup};
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                ((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, position, position);
            }
        }
        waitFor(() -> dictionary.loadingDialog == null);
    }

    @Test
    public void theSortAndTheFiltersOrderAndNarrowTheSealsOfACharacter() throws Exception {
        SealDictionaryActivity dictionary = searchSeals(fromHome(), "永");
        assertEquals(List.of("3005", "3002", "3001"), ids(dictionary.sealList));

        TextView sort = dictionary.findViewById(R.id.search_sort_type_textview);
        sort.performClick();
        waitFor(() -> dictionary.loadingDialog == null);
        assertEquals("年代排序", sort.getText().toString());
        // the 明 seals before the 清 one
        assertEquals(List.of("3005", "3001", "3002"), ids(dictionary.sealList));
        sort.performClick();
        waitFor(() -> dictionary.loadingDialog == null);
        assertEquals(List.of("3001", "3005", "3002"), ids(dictionary.sealList));

        choose(dictionary, dictionary.shapeView, 1);
        assertEquals("方形", dictionary.shapeView.getText().toString());
        assertEquals(List.of("3001", "3005"), ids(dictionary.sealList));
        choose(dictionary, dictionary.colorView, 2);
        assertEquals(List.of("3005"), ids(dictionary.sealList));
        choose(dictionary, dictionary.charCountView, 1);
        assertTrue(dictionary.sealList.isEmpty());
        assertEquals("抱歉，没找到您输入的汉字！", ShadowToast.getTextOfLatestToast());
    }

    // a 集字 work in the phone font, as CombinePictureTypesActivity opens it
    private static JointActivity phoneFontWork(String text) throws InterruptedException {
        JointActivity joint = Robolectric.buildActivity(JointActivity.class, JointActivityTest.phoneFontWork(text))
                .create().start().postCreate(null).visible().resume().get();
        waitFor(() -> joint.jointPictureFragment.jointPicture != null && joint.jointPictureFragment.jointPicture.dataReadyStatus);
        return joint;
    }

    @Test
    public void aSealPickedForA集字WorkTakesThePlaceOfItsPurpose() throws Exception {
        JointActivity joint = phoneFontWork("永和九年");
        joint.jointPictureFragment.rootView.findViewById(R.id.add_yin).performClick();
        joint.jointPictureFragment.mColorPopup.getContentView().findViewById(R.id.joint_yin_online_search).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(joint).getNextStartedActivityForResult();
        assertEquals(113, picker.requestCode);

        SealDictionaryActivity dictionary = searchSeals(picker.intent, "春");
        dictionary.sealListView.performItemClick(null, 0, 0);
        assertTrue(dictionary.isFinishing());
        assertEquals("3003", shadowOf(dictionary).getResultIntent().getStringExtra("id"));

        shadowOf(joint).receiveResult(picker.intent, shadowOf(dictionary).getResultCode(), shadowOf(dictionary).getResultIntent());
        waitFor(() -> joint.jointPictureFragment.jointPicture.yinItems.size() == 1);
        // 闲章 (6) goes to the top right of the work
        assertEquals(server.data.find("seals", "id", "3003").getInt("purpose"),
                ((PictureSettings) joint.jointPictureFragment.jointPicture.yinItems.get(0)).cropIndex);
    }

    @Test
    public void aSealIsFavouritedOnlyByAMemberTheServerKnows() throws Exception {
        SealDictionaryActivity dictionary = searchSeals(fromHome(), "春");
        dictionary.sealListView.performItemClick(null, 0, 0);
        Intent big = shadowOf(dictionary).getNextStartedActivity();
        ShowSealBigPictureActivity guest = Robolectric.buildActivity(ShowSealBigPictureActivity.class, big).setup().get();
        waitForTaskThreads(SealImageTask.class);
        shadowOf(Looper.getMainLooper()).idle();
        guest.favoriteImageView.performClick();
        assertEquals("对不起，您还未登录或者还未成为会员，请先登录再来收藏！", ShadowToast.getTextOfLatestToast());

        // logged in as far as the app knows, but not signed in on the server
        MemberScreens.member();
        ShowSealBigPictureActivity unknown = Robolectric.buildActivity(ShowSealBigPictureActivity.class, big).setup().get();
        waitForTaskThreads(SealImageTask.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unknown.pageIndex);
        unknown.favoriteImageView.performClick();
        assertEquals("收藏信息有误，请重新进入本页以修正数据！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.stream().anyMatch(call -> call.startsWith("api10075")));
    }
}
