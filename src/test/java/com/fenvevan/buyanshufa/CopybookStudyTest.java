package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.json.JSONObject;

import app.ui.AppUtils;
import app.ui.ConnectionStatusTask;
import app.ui.HostFragment;
import app.ui.PageTabFragment;
import app.ui.StructureTabFragment;

/** A copybook opened for deep study through the stand-in, its study screen's tabs, and the seal catalogues. */
@RunWith(RobolectricTestRunner.class)
public class CopybookStudyTest extends WithStandInServer {

    private MyApplication app;
    private List<JSONObject> chars;

    @Before
    public void studyACopybook() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        study(app, "9001");
        chars = server.catalogue.charsOf("9001");
    }

    /** What 学习 (深度学习) does before the study screen opens (BookSelectTaskRunnable 1): the data's book becomes the open one. */
    static void study(MyApplication app, String bookId) throws Exception {
        JSONObject book = server.catalogue.book(bookId);
        assertTrue(app.addBookToList(bookId, book.getString("name"), book.getString("author"), book.getString("booktype"),
                book.getInt("chargingRate"), Boolean.TRUE));
    }

    // as BookSelectHandler and HomeUiRunnable start it
    private ActivityController<MainActivity> startStudyScreen() {
        Intent intent = new Intent(app, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private MainActivity openStudyScreen() {
        MainActivity main = startStudyScreen().get();
        assertEquals(5, main.viewPager.getAdapter().getCount());
        return main;
    }

    @Test
    public void searchTabFindsTheTypedCharInTheBook() throws Exception {
        MainActivity main = openStudyScreen();
        HostFragment search = (HostFragment) main.fragments.get(0);
        ((EditText) search.rootView.findViewById(R.id.charforSearch)).setText("永");
        search.rootView.findViewById(R.id.searchButton).performClick();
        TextView count = search.rootView.findViewById(R.id.char_count_textview0);
        waitFor(() -> count.getText().length() > 0);
        long yong = chars.stream().filter(c -> c.optString("simp").equals("永")).count();
        assertEquals("永(" + yong + ")：➧书法字典", count.getText().toString());
    }

    @Test
    public void searchTabRefusesMoreThanTwentyCharsAndStillResumes() throws Exception {
        ActivityController<MainActivity> screen = startStudyScreen();
        HostFragment search = (HostFragment) screen.get().fragments.get(0);
        ((EditText) search.rootView.findViewById(R.id.charforSearch)).setText("永".repeat(21));
        search.rootView.findViewById(R.id.searchButton).performClick();
        assertEquals("您输入的字数超过了二十个，请减少一次查询字数！", ShadowToast.getTextOfLatestToast());

        screen.pause().resume();
    }

    @Test
    public void structureTabListsTheBooksCharsOfAStructure() throws Exception {
        MainActivity main = openStudyScreen();
        main.structureTab.performClick();
        StructureTabFragment structure = (StructureTabFragment) main.fragments.get(1);
        waitFor(() -> structure.adapter != null && structure.adapter.getCount() == chars.size());
        structure.structureNameView.performClick();
        shadowOf((ListView) structure.listPopup.getContentView().findViewById(R.id.listView)).performItemClick(3);
        assertEquals("上下结构", structure.structureNameView.getText().toString());
        long upDown = chars.stream().filter(c -> c.optString("stru").equals("上下")).count();
        waitFor(() -> structure.adapter.getCount() == upDown);
    }

    @Test
    public void pageTabShowsTheBooksPagesAndTurnsOnASwipe() throws Exception {
        MainActivity main = openStudyScreen();
        main.pageTab.performClick();
        PageTabFragment page = (PageTabFragment) main.fragments.get(2);
        waitFor(() -> "第1页".contentEquals(page.pageNoTextView.getText()));
        JSONObject first = server.catalogue.book("9001").getJSONArray("pages").getJSONObject(0);
        assertEquals(first.getInt("width"), page.backgroundBitmap.getWidth());
        assertEquals(server.catalogue.book("9001").getJSONArray("pages").length(), app.pageList.size());
        long t = SystemClock.uptimeMillis();
        page.pageImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        page.pageImageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 220, 100, 0));
        waitFor(() -> "第2页".contentEquals(page.pageNoTextView.getText()));
        assertTrue(server.calls.contains("api10120 " + server.catalogue.book("9001").getJSONArray("pages").getJSONObject(1).getString("Path")));
    }

    @Test
    public void pageTabTurnsOnASwipeOfTheViewBelowTheTitleBar() throws Exception {
        MainActivity main = openStudyScreen();
        main.pageTab.performClick();
        PageTabFragment page = (PageTabFragment) main.fragments.get(2);
        waitFor(() -> "第1页".contentEquals(page.pageNoTextView.getText()));
        // its own coordinates differ from the screen's by the title bar
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 220, 300, 0);
        down.offsetLocation(0, -200);
        up.offsetLocation(0, -200);
        page.pageImageView.dispatchTouchEvent(down);
        page.pageImageView.dispatchTouchEvent(up);
        waitFor(() -> "第2页".contentEquals(page.pageNoTextView.getText()));
    }

    @Test
    public void toolsTabOpensTheSealCataloguesWithTheirTwoTabs() throws Exception {
        MainActivity main = openStudyScreen();
        main.toolsTab.performClick();
        main.findViewById(R.id.setting_yin_pu).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(YinPuEntranceActivity.class.getName(), started.getComponent().getClassName());

        YinPuEntranceActivity seals = Robolectric.buildActivity(YinPuEntranceActivity.class, started).setup().get();
        ViewPager pager = seals.findViewById(R.id.id_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Color.RED, seals.teseYinPuText.getCurrentTextColor());
        seals.zhuankeAuthorText.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.RED, seals.zhuankeAuthorText.getCurrentTextColor());
        assertEquals(2, seals.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE)
                .getInt(AppUtils.prefKey("YinPuMode"), 1));
        // the tabs' lists answer before the screen is left, not into the next test's main looper
        JobTestSupport.waitForTaskThreads(ConnectionStatusTask.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingTabOffersLoginToAGuest() throws Exception {
        MainActivity main = openStudyScreen();
        main.settingTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView login = main.findViewById(R.id.member_login_textview);
        assertNotNull(login);
        assertEquals("登录", login.getText().toString());
        main.findViewById(R.id.member_login_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
