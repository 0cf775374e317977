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
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.ui.AppUtils;
import app.ui.HomeFragment;

/** The main screen's update and notices, the home tab's daily quote and featured picture, and resuming a
 * recent copybook from it, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private NewMainActivity main;

    private HomeFragment openHome() throws InterruptedException {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.rootView != null);
        return home;
    }

    @Test
    public void theMainScreenOffersTheServersNewerVersionThenItsNotices() throws Exception {
        openHome();
        JobTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        List<JSONObject> versions = server.data.rows("versions");
        JSONObject latest = versions.get(versions.size() - 1);
        assertEquals("V" + latest.getString("newLastVersion") + "版软件可更新", shadowOf(update).getTitle().toString());
        assertEquals("新增功能：\n" + latest.getString("message"), shadowOf(update).getMessage().toString());

        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("最新提示", shadowOf(notices).getTitle().toString());
        StringBuilder expected = new StringBuilder();
        for (JSONObject notice : server.data.rows("notices")) {
            expected.append(notice.getString("message")).append("\n");
        }
        assertEquals(expected.toString(), shadowOf(notices).getMessage().toString());
        assertEquals(server.data.rows("notices").get(1).getString("id"),
                app.getSharedPreferences(MyApplication.PREF_NAME, 0).getString(AppUtils.encodeKey("LASTINFOID"), ""));
    }

    @Test
    public void pullingTheHomeDownBringsTheServersQuoteWhichIsKeptAndCopiedOnTap() throws Exception {
        HomeFragment home = openHome();
        TextView quote = home.rootView.findViewById(R.id.shulun_tv);
        app.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().remove(AppUtils.hashKey("firstShunlun")).commit();
        View spinner = home.rootView.findViewById(R.id.loading);
        ReboundScrollView scroll = home.rootView.findViewById(R.id.scrollview);
        waitFor(() -> !scroll.isLoading);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        waitFor(() -> spinner.getVisibility() == View.GONE && !scroll.isLoading);
        String served = AppStartTest.quoteOfTheDay();
        assertEquals(served, quote.getText().toString());
        assertEquals(served, main.getSharedPreferences(MyApplication.PREF_NAME, 0).getString(AppUtils.hashKey("firstShunlun"), ""));

        quote.performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(served, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("“书论内容已经复制到剪贴板！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersFeaturedPictureBringsAMoreButtonThatOpensItsPage() throws Exception {
        HomeFragment home = openHome();
        TextView more = home.rootView.findViewById(R.id.morebtn_tv);
        waitFor(() -> home.localPicBitmap != null && more.getVisibility() == View.VISIBLE);
        JSONObject featured = ofTheDay("featured");
        assertEquals(featured.getString("title"), home.localMoreTitle);

        more.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(featured.getString("URL"), started.getStringExtra("URL"));
        assertEquals("-100", started.getStringExtra("moreAdvId"));
    }

    @Test
    public void tappingThePictureTurnsItIntoAQuoteCalendar() throws Exception {
        HomeFragment home = openHome();
        waitFor(() -> home.localPicBitmap != null && !((ReboundScrollView) home.rootView.findViewById(R.id.scrollview)).isLoading);
        home.rootView.findViewById(R.id.topbar_iv).performClick();
        Intent started = waitForStarted(main);
        assertEquals(ShulunCalendarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("from", 0));
        assertEquals(ofTheDay("featured").getString("title"), started.getStringExtra("title"));
        assertEquals(home.reviewText, started.getStringExtra("shulun"));

        ShulunCalendarActivity calendar = Robolectric.buildActivity(ShulunCalendarActivity.class, started).setup().get();
        assertEquals(home.reviewText, calendar.calendarImage.shulunText);
        assertNotNull(calendar.calendarImage.shufaImage);
    }

    @Test
    public void tappingARecentCopybookOpensItForDeepStudy() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫醴泉铭", "欧阳询", "0", 3, Boolean.FALSE));
        assertTrue(app.addBookToList("9002", "兰亭序", "王羲之", "1", 3, Boolean.FALSE));
        HomeFragment home = openHome();
        ListView books = home.rootView.findViewById(R.id.book_listview);
        waitFor(() -> books.getAdapter().getCount() == 2);

        shadowOf(books).performItemClick(1);
        Intent started = waitForStarted(main);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", app.bookId);
        assertEquals("九成宫醴泉铭", app.bookName);
        assertEquals("9001", app.loadBookList().getJSONObject(0).getString("id"));
    }

    @Test
    public void autoDeepStudyReopensTheLatestCopybookAtStart() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫醴泉铭", "欧阳询", "0", 3, Boolean.FALSE));
        assertTrue(app.addBookToList("9002", "兰亭序", "王羲之", "1", 3, Boolean.FALSE));
        app.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().putBoolean(AppUtils.hashKey("AutoIntoDeepStudy"), true).commit();
        HomeFragment home = openHome();

        Intent started = waitForStarted(main);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9002", app.bookId);
        assertFalse(home.bStartReview);
    }
}
