package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtils;
import app.ui.HomeFragment;

/** Jobs 3 and 4: the home tab's daily quote and featured picture, and resuming a recent copybook from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private NewMainActivity main;

    private HomeFragment openHome() throws InterruptedException {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.rootView != null);
        return home;
    }

    @Test
    public void pullingTheHomeDownAsksForANewQuoteWhichIsKeptAndCopiedOnTap() throws Exception {
        HomeFragment home = openHome();
        TextView quote = home.rootView.findViewById(R.id.shulun_tv);
        String cached = quote.getText().toString();
        View spinner = home.rootView.findViewById(R.id.loading);
        ReboundScrollView scroll = home.rootView.findViewById(R.id.scrollview);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // no server answers: the spinner goes and the saved quote stays
        waitFor(() -> spinner.getVisibility() == View.GONE && !scroll.isLoading);
        assertEquals(cached, quote.getText().toString());

        home.reviewText = "书之妙道，神彩为上，形质次之。";
        home.mClosePromptDialogHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.reviewText, quote.getText().toString());
        assertEquals(home.reviewText, main.getSharedPreferences(MyApplication.PREF_NAME, 0).getString(AppUtils.hashKey("firstShunlun"), ""));

        quote.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(home.reviewText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("“书论内容已经复制到剪贴板！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void featuredPictureBringsAMoreButtonThatOpensItsPage() throws Exception {
        HomeFragment home = openHome();
        TextView more = home.rootView.findViewById(R.id.morebtn_tv);
        assertEquals(View.GONE, more.getVisibility());

        home.moreUrl = "https://app-host.example/featured/1.html";
        home.localPicBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        home.loadBooksHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(home.moreUrl, started.getStringExtra("URL"));
        assertEquals("-100", started.getStringExtra("moreAdvId"));
    }

    @Test
    public void tappingThePictureTurnsItIntoAQuoteCalendar() throws Exception {
        HomeFragment home = openHome();
        home.rootView.findViewById(R.id.topbar_iv).performClick();
        Intent started = waitForStarted(main);
        assertEquals(ShulunCalendarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("from", 0));
        assertEquals("宋徽宗瑞鹤图", started.getStringExtra("title"));
        assertEquals(home.reviewText, started.getStringExtra("shulun"));

        ShulunCalendarActivity calendar = Robolectric.buildActivity(ShulunCalendarActivity.class, started).setup().get();
        assertEquals(home.reviewText, calendar.calendarImage.shulunText);
        assertNotNull(calendar.calendarImage.shufaImage);
    }

    @Test
    public void tappingARecentCopybookOpensItForDeepStudy() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫", "欧阳询", "0", 3, Boolean.FALSE));
        assertTrue(app.addBookToList("9002", "多宝塔", "颜真卿", "0", 3, Boolean.FALSE));
        HomeFragment home = openHome();
        ListView books = home.rootView.findViewById(R.id.book_listview);
        waitFor(() -> books.getAdapter().getCount() == 2);

        shadowOf(books).performItemClick(1);
        Intent started = waitForStarted(main);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", app.bookId);
        assertEquals("九成宫", app.bookName);
        assertEquals("9001", app.loadBookList().getJSONObject(0).getString("id"));
    }

    @Test
    public void autoDeepStudyReopensTheLatestCopybookAtStart() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫", "欧阳询", "0", 3, Boolean.FALSE));
        assertTrue(app.addBookToList("9002", "多宝塔", "颜真卿", "0", 3, Boolean.FALSE));
        app.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().putBoolean(AppUtils.hashKey("AutoIntoDeepStudy"), true).commit();
        HomeFragment home = openHome();

        Intent started = waitForStarted(main);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9002", app.bookId);
        assertFalse(home.bStartReview);
    }
}
