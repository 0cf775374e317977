package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.CharPicItem;
import app.ui.JointPictureFragment;
import app.ui.PictureSelectFragment;
import app.ui.PictureSettings;
import app.ui.WorkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Collecting characters into a work (集字) from the whole library or one copybook, and its inscription. */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest extends WithStandInServer {

    private static final String NONE = "9999999";

    // the home grid's 集字拼图 (MainMenuItemClickListener case 3)
    private static CombinePictureTypesActivity openCollecting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombinePictureTypesActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("from", 2);
        extras.putString("inputstr", "");
        intent.putExtras(extras);
        return Robolectric.buildActivity(CombinePictureTypesActivity.class, intent).setup().get();
    }

    private static JointActivity compose(CombinePictureTypesActivity screen, String text) throws Exception {
        screen.freeStringEditText.setText(text);
        screen.findViewById(R.id.free_search_button).performClick();
        Intent work = waitForStarted(screen);
        shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4, work.getExtras().getInt("PictureType"));
        JointActivity joint = Robolectric.buildActivity(JointActivity.class, work).create().start().postCreate(null).visible().resume().get();
        // the first tab lists the picture found for each character, then 拼图 lays them out on the second
        ArrayList<?> wall = joint.pictureSelectFragment.adapter.items;
        waitFor(() -> wall.size() == text.length());
        joint.pictureSelectFragment.rootView.findViewById(R.id.start_joint_pic_textview).performClick();
        waitFor(() -> joint.jointPictureFragment.jointPicture.dataReadyStatus);
        return joint;
    }

    // a picker the screen starts for its result (the picker's own list is another job's)
    private static ShadowActivity.IntentForResult picker(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static List<JSONObject> picturesOf(String c) {
        return server.data.where("chars", row -> row.optString("simp").equals(c) || row.optString("trad").equals(c));
    }

    private static JSONObject mostViewed(List<JSONObject> pictures) {
        return pictures.stream().max(Comparator.comparingInt(row -> row.optInt("times"))).get();
    }

    @Test
    public void aTextIsComposedOfTheDataPicturesOfItsCharactersFromTheirCopybooks() throws Exception {
        String text = "永字宫皇";
        JointActivity joint = compose(openCollecting(), text);
        assertTrue(server.calls.contains("api13099 " + text + "&" + NONE + "&" + NONE + "&" + NONE));

        ArrayList<PictureSettings> work = joint.jointPictureFragment.jointPicture.mainItems;
        assertEquals(text.length(), work.size());
        for (int i = 0; i < text.length(); i++) {
            JSONObject picture = mostViewed(picturesOf(text.substring(i, i + 1)));
            assertEquals(picture.getString("id"), work.get(i).secondText);
            // a rubbing's picture (copybook type 0) is framed and inverted unlike ink on paper
            assertEquals(server.catalogue.book(picture.getString("bookId")).getInt("booktype"), work.get(i).cropIndex);
        }
        assertEquals(work.get(3).secondText, ((CharPicItem) joint.pictureSelectFragment.adapter.items.get(3)).charId);
    }

    // 查看单字 in the work's share menu
    private static void lookAtTheCharacters(JointActivity joint) {
        joint.jointPictureFragment.rootView.findViewById(R.id.joint_share).performClick();
        joint.jointPictureFragment.mHelpPopup.getContentView().findViewById(R.id.sharesave_bigpictureactivity).performClick();
    }

    @Test
    public void onlyAHolderOfTheExportPrivilegeLooksAtTheWorksCharactersOneByOne() throws Exception {
        JointActivity joint = compose(openCollecting(), "永字宫皇");
        lookAtTheCharacters(joint);
        assertEquals(joint.getString(R.string.tipsnoprivilege), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.stream().anyMatch(call -> call.startsWith("api10125")));

        MemberScreens.holding("wx-collector", "集字单字导出");
        lookAtTheCharacters(joint);
        Intent started = waitForStarted(joint);
        assertEquals(ShowFavoriteCharBigPictureActivity.class.getName(), started.getComponent().getClassName());

        ShowFavoriteCharBigPictureActivity big = Robolectric.buildActivity(ShowFavoriteCharBigPictureActivity.class, started).setup().get();
        waitFor(() -> big.loadingDialog == null);
        ArrayList<PictureSettings> work = joint.jointPictureFragment.jointPicture.mainItems;
        assertEquals(work.size(), big.charIds.size());
        for (int i = 0; i < work.size(); i++) {
            JSONObject c = server.catalogue.character(work.get(i).secondText);
            assertEquals(c.getString("id"), big.charIds.get(i));
            assertEquals(c.getString("Path"), big.picUrls.get(i));
            assertEquals(server.catalogue.book(c.getString("bookId")).getString("name"), big.bookNames[i]);
        }
        assertEquals("出自：" + big.bookNames[0], big.bookNameText.getText().toString());
        JSONObject first = server.catalogue.character(work.get(0).secondText);
        assertEquals(first.getString("trad") + "/" + first.getString("simp"), big.bigPicCharText.getText().toString());
    }

    @Test
    public void aStyleTendencyPicksThatStylesPictureAndACharacterTheDataLacksIsWrittenInThePhoneFont() throws Exception {
        CombinePictureTypesActivity screen = openCollecting();
        JSONObject clerical = server.data.find("styles", "name", "汉隶");
        ShadowActivity.IntentForResult picker = picker(screen, R.id.font_select_ll);
        shadowOf(screen).receiveResult(picker.intent, 113,
                new Intent().putExtra("keyStyleId", clerical.getString("id")).putExtra("keyStyleName", clerical.getString("name")));

        JointActivity joint = compose(screen, "永乐");
        ArrayList<PictureSettings> work = joint.jointPictureFragment.jointPicture.mainItems;
        List<JSONObject> yong = picturesOf("永");
        yong.removeIf(row -> !server.catalogue.book(row.optString("bookId")).optString("styleId").equals(clerical.optString("id")));
        assertEquals(mostViewed(yong).getString("id"), work.get(0).secondText);
        assertTrue(picturesOf("乐").isEmpty());
        assertEquals("-1000", work.get(1).secondText);
        assertEquals("乐", work.get(1).firstText);
    }

    @Test
    public void collectingFromOneCopybookListsEveryPictureItHasOfEachCharacter() throws Exception {
        // the 集字 screen's 本地排列 (CombinePictureClickListener 7)
        CombinePictureSubtypeActivity screen = Robolectric.buildActivity(CombinePictureSubtypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CombinePictureSubtypeActivity.class)).setup().get();
        JSONObject book = server.catalogue.book("9002");
        ShadowActivity.IntentForResult picker = picker(screen, R.id.book_name_textview);
        assertEquals(BookSelectTopActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker.intent, 65,
                new Intent().putExtra("bookId", book.getString("id")).putExtra("bookName", book.getString("name")));

        String text = "春和永乐";
        screen.inputEditText.setText(text);
        screen.findViewById(R.id.book_combine_button).performClick();
        Intent work = waitForStarted(screen);
        assertEquals(3, work.getExtras().getInt("PictureType"));

        List<JSONObject> expected = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            for (JSONObject row : picturesOf(text.substring(i, i + 1))) {
                if (row.getString("bookId").equals(book.getString("id"))) {
                    expected.add(row);
                }
            }
        }
        ArrayList<?> chars = (ArrayList<?>) work.getExtras().getSerializable("SearchCharInformationArray");
        assertEquals(expected.size(), chars.size());
        for (int i = 0; i < chars.size(); i++) {
            assertEquals(expected.get(i).getString("id"), ((WorkInfo) chars.get(i)).title);
            assertEquals(expected.get(i).getString("Path"), ((WorkInfo) chars.get(i)).content);
        }

        // a tap on a picture of the wall adds it to the strip of the work's pictures
        JointActivity joint = Robolectric.buildActivity(JointActivity.class, work).create().start().postCreate(null).visible().resume().get();
        PictureSelectFragment select = joint.pictureSelectFragment;
        waitFor(() -> select.adapter.items.size() == expected.size() && select.photoWall.getChildCount() > 0);
        select.photoWall.performItemClick(select.photoWall.getChildAt(1), 1, 1);
        assertEquals(expected.get(1).getString("id"), joint.presetCharInfos.get(0).secondText);
        assertEquals("当前选中图片：1张", select.pictureSelectText.getText().toString());
    }

    @Test
    public void aCharacterOfTheWorkIsReplacedByAnotherOfItsPicturesPickedInTheDictionary() throws Exception {
        JointActivity joint = compose(openCollecting(), "永字宫皇");
        // a tap on 永 on the wall opens the dictionary on that character's pictures (JointItemClickListener, from=2)
        PictureSelectFragment select = joint.pictureSelectFragment;
        String current = ((CharPicItem) select.adapter.items.get(0)).charId;
        select.photoWall.performItemClick(select.photoWall.getChildAt(0), 0, 0);
        Intent replace = waitForStarted(joint);
        assertEquals(2, replace.getExtras().getInt("from"));
        ShufaDictionaryActivity dict = Robolectric.buildActivity(ShufaDictionaryActivity.class, replace).setup().get();
        waitFor(() -> dict.loadingDialog == null && dict.results.size() > 1 && dict.gridView.getChildCount() == dict.results.size());

        int other = dict.results.get(0).shareTitle.equals(current) ? 1 : 0;
        String picked = dict.results.get(other).shareTitle;
        dict.gridView.getChildAt(other).findViewById(R.id.photo).performClick();
        assertEquals(50, shadowOf(dict).getResultCode());
        assertEquals(picked, shadowOf(dict).getResultIntent().getStringExtra("charId"));

        shadowOf(joint).receiveResult(replace, 50, shadowOf(dict).getResultIntent());
        assertEquals(picked, ((CharPicItem) select.adapter.items.get(0)).charId);
        assertEquals(picked, joint.presetCharInfos.get(0).secondText);
    }

    @Test
    public void anUpperInscriptionIsLookedUpInTheDataAndSetBesideTheWork() throws Exception {
        JointActivity joint = compose(openCollecting(), "永字宫皇");
        JointPictureFragment fragment = joint.jointPictureFragment;
        // an inscription goes on a work laid on a background (底图): the first of the 底图 strip
        fragment.rootView.findViewById(R.id.calli_back_frame).performClick();
        MyHorizontalScrollView backgrounds = fragment.mZoomPopup.getContentView().findViewById(R.id.horizontal_scrollview);
        backgrounds.thumbnailContainer.getChildAt(1).performClick();
        waitFor(() -> !fragment.progressDialog.isShowing());
        fragment.rootView.findViewById(R.id.add_kuan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(joint).getNextStartedActivityForResult();
        assertEquals(KuanInputActivity.class.getName(), request.intent.getComponent().getClassName());

        KuanInputActivity kuan = Robolectric.buildActivity(KuanInputActivity.class, request.intent).setup().get();
        kuan.findViewById(R.id.upcomments).performClick();
        kuan.freeStringEditText.setText("春和 ok");
        kuan.findViewById(R.id.free_search_button).performClick();
        assertEquals("春和", kuan.freeBookName);
        waitFor(kuan::isFinishing);
        assertEquals(98, shadowOf(kuan).getResultCode());

        shadowOf(joint).receiveResult(request.intent, 98, shadowOf(kuan).getResultIntent());
        ArrayList<PictureSettings> upper = fragment.jointPicture.upItems;
        waitFor(() -> upper.size() == 2 && upper.get(1).cropRect != null);
        assertEquals(mostViewed(picturesOf("春")).getString("id"), upper.get(0).secondText);
        assertEquals(mostViewed(picturesOf("和")).getString("id"), upper.get(1).secondText);
        assertTrue(fragment.jointPicture.downItems.isEmpty());
        assertEquals(NONE, joint.upStyleApt);
        assertNull(joint.downStyleApt);
    }
}
