package com.fenvevan.buyanshufa;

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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.ui.AppUtils;
import app.ui.HostFragment;
import app.ui.ImageFileInfo;
import app.ui.PageTabFragment;
import app.ui.StructureTabFragment;
import app.ui.WorkInfo;

/** Job 19 then 29-31, 52, 55: the copybook study screen on a cached copybook, and the seal catalogues. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopybookStudyTest {

    private MyApplication app;

    // A cached copybook as the loaders leave it: char and page records saved by the app, read back through initCharList/loadPageList.
    @Before
    public void loadCachedCopybook() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.addBookToList("9001", "测试帖", "王羲之", "0", 3, Boolean.FALSE));
        app.charList.add(new WorkInfo("11", "2", "1", "永", "永", "0", "水", "100", "c11.jpg", "", "3", "yong", "0", "0", "0", "0"));
        app.charList.add(new WorkInfo("12", "1", "1", "和", "和", "1", "口", "100", "c12.jpg", "", "1", "he", "0", "1", "0", "0"));
        app.charList.add(new WorkInfo("13", "2", "2", "永", "永", "0", "水", "100", "c13.jpg", "", "2", "yong", "0", "0", "0", "0"));
        app.pageList.add(new ImageFileInfo(1, 1200, 800, 1, "p/1.jpg", "t/1.jpg"));
        app.pageList.add(new ImageFileInfo(2, 1200, 800, 1, "p/2.jpg", "t/2.jpg"));
        assertTrue(app.saveCharInfo(true));
        assertTrue(app.savePageInfo());
        app.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AppUtils.encodeKey("9001测试帖CHARZIPYESORNOT"), true)
                .putBoolean(AppUtils.encodeKey("9001测试帖PAGEZIPYESORNOT"), true).commit();
        assertTrue(app.addBookToList("9001", "测试帖", "王羲之", "0", 3, Boolean.FALSE));
        assertTrue(app.initCharList());
        assertTrue(app.loadPageList());
        app.bitmapCache.put("p/1.jpg", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        app.bitmapCache.put("p/2.jpg", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
    }

    // as BookSelectHandler and HomeUiRunnable start it
    private MainActivity openStudyScreen() {
        Intent intent = new Intent(app, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(5, main.viewPager.getAdapter().getCount());
        return main;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void searchTabFindsTheTypedCharInTheBook() throws Exception {
        MainActivity main = openStudyScreen();
        HostFragment search = (HostFragment) main.fragments.get(0);
        ((EditText) search.rootView.findViewById(R.id.charforSearch)).setText("永");
        search.rootView.findViewById(R.id.searchButton).performClick();
        TextView count = search.rootView.findViewById(R.id.char_count_textview0);
        waitFor(() -> count.getText().length() > 0);
        assertEquals("永(2)：➧书法字典", count.getText().toString());
    }

    @Test
    public void structureTabFiltersOutRepeatedChars() throws Exception {
        MainActivity main = openStudyScreen();
        main.structureTab.performClick();
        StructureTabFragment structure = (StructureTabFragment) main.fragments.get(1);
        waitFor(() -> structure.adapter != null && structure.adapter.getCount() == 3);
        structure.rootView.findViewById(R.id.filter_btn).performClick();
        structure.filterPopup.getContentView().findViewById(R.id.filter_duplicated_ll).performClick();
        waitFor(() -> structure.adapter.getCount() == 2);
        assertEquals(1, structure.filterMode);
    }

    @Test
    public void pageTabTurnsToTheNextPageOnASwipe() throws Exception {
        MainActivity main = openStudyScreen();
        main.pageTab.performClick();
        PageTabFragment page = (PageTabFragment) main.fragments.get(2);
        waitFor(() -> "第1页".contentEquals(page.pageNoTextView.getText()));
        long t = SystemClock.uptimeMillis();
        page.pageImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        page.pageImageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 220, 100, 0));
        waitFor(() -> "第2页".contentEquals(page.pageNoTextView.getText()));
        assertEquals(2, page.defaultPageNo);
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
