package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import app.ui.AppUtils;
import app.ui.BookSelectTaskRunnable;
import app.ui.HomeFragment;
import app.ui.ShareRecord;

/** Jobs 17, 20 and 21: the copybook catalogue, caching a whole copybook, and the locally cached copybooks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopybookJobsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void plentyOfStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MyApplication.PREF_NAME, 0);
    }

    // as the 碑帖 tab's 全部碑帖 starts it; the first page request (initTask) finds no server and its thread ends
    private BookSelectTopActivity openCatalogue() throws InterruptedException {
        Intent intent = new Intent(app, BookSelectTopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("from", "allbooks");
        intent.putExtras(bundle);
        BookSelectTopActivity catalogue = Robolectric.buildActivity(BookSelectTopActivity.class, intent).setup().get();
        waitForTaskThreads(BookSelectTaskRunnable.class);
        shadowOf(Looper.getMainLooper()).idle();
        return catalogue;
    }

    // rows as loadBookPage adds them (id, thumb, name, author, years, font, style, authorId, times, size, booktype, chargingRate, noCharData), then initTask's message
    private static void listBooks(BookSelectTopActivity catalogue) {
        catalogue.items.add(new ShareRecord("9001", "t/9001.jpg", "九成宫醴泉铭", "欧阳询", "唐", "楷书", "欧体", "12", "3千", "1.2", "0", 0, 0));
        catalogue.items.add(new ShareRecord("9002", "t/9002.jpg", "祭侄文稿", "颜真卿", "唐", "行书", "颜体", "13", "2千", "1.5", "0", 9, 0));
        catalogue.allLoaded = true;
        catalogue.backClickListener.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a changed choice empties the list and asks for it again (initTask); then the rows come as before
    private static void asksForTheListAgain(BookSelectTopActivity catalogue) throws InterruptedException {
        assertTrue(catalogue.items.isEmpty());
        assertTrue(catalogue.loadingDialog.isShowing());
        waitForTaskThreads(BookSelectTaskRunnable.class);
        listBooks(catalogue);
    }

    private static AlertDialog bookMenu(BookSelectTopActivity catalogue, int position) {
        shadowOf(catalogue.bookListView).performItemClick(position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void catalogueListsCopybooksAndOpensAChosenOneForDeepStudy() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        assertEquals(2, catalogue.bookListView.getAdapter().getCount());

        AlertDialog menu = bookMenu(catalogue, 0);
        assertEquals("《九成宫醴泉铭》", shadowOf(menu).getTitle().toString());
        assertEquals("深度学习", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);

        Intent started = waitForStarted(catalogue);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", app.bookId);
        assertEquals("九成宫醴泉铭", app.bookName);
    }

    @Test
    public void deepStudyOfAVipCopybookNeedsThePrivilege() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        shadowOf(bookMenu(catalogue, 1)).clickOnItem(0);
        assertEquals("对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(catalogue).getNextStartedActivity());
    }

    @Test
    public void fontSortAndSearchAreKeptAndAskForTheListAgain() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        catalogue.titleView.performClick();
        shadowOf((ListView) catalogue.sortPopup.getContentView().findViewById(R.id.listView)).performItemClick(2);
        assertEquals("行书书体", catalogue.titleView.getText().toString());
        assertEquals(3, prefs().getInt(AppUtils.prefKey("DefaultFont"), 1));
        asksForTheListAgain(catalogue);

        TextView sort = catalogue.findViewById(R.id.bookselect_onlinehelp_textview);
        assertEquals("热度排序", sort.getText().toString());
        sort.performClick();
        assertEquals("年代排序", sort.getText().toString());
        sort.performClick();
        assertEquals("最新发布", sort.getText().toString());
        assertEquals(3, prefs().getInt(AppUtils.prefKey("BookSortType"), 1));
        asksForTheListAgain(catalogue);

        ((EditText) catalogue.findViewById(R.id.beitieSearch_edittext)).setText("ab九成宫");
        catalogue.findViewById(R.id.searchButton).performClick();
        assertEquals("九成宫", catalogue.keyword);
        asksForTheListAgain(catalogue);
    }

    @Test
    public void dynastyPopupListsTheDynastiesAndFiltersFromTheChosenOne() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        catalogue.dynastyView.performClick();
        waitFor(() -> "无法检测到可用网络，请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(catalogue.filterPopup);

        // the dynasty list as loadPageIds keeps it after api10037 answered
        app.pageIds = new int[]{2, 5};
        app.pageNames = new String[]{"汉", "唐"};
        app.pageIdsLoaded = true;
        catalogue.dynastyView.performClick();
        waitFor(() -> catalogue.filterPopup != null && catalogue.filterPopup.isShowing());
        ListView dynasties = catalogue.filterPopup.getContentView().findViewById(R.id.listView);
        assertEquals(3, dynasties.getAdapter().getCount());
        shadowOf(dynasties).performItemClick(2);

        assertFalse(catalogue.filterPopup.isShowing());
        assertEquals("从唐始", catalogue.dynastyView.getText().toString());
        assertEquals(5, prefs().getInt(AppUtils.prefKey("BookDynastyId"), 1));
        asksForTheListAgain(catalogue);
    }

    @Test
    public void oneKeyCacheRefusesUntilCachingStorageAndPrivilegeAllowIt() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        prefs().edit().putBoolean(AppUtils.prefKey("BackBook"), false).commit();
        shadowOf(bookMenu(catalogue, 0)).clickOnItem(6);
        assertEquals("您未打开缓存功能，不支持一键缓存哦！", ShadowToast.getTextOfLatestToast());

        prefs().edit().putBoolean(AppUtils.prefKey("BackBook"), true).commit();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1000, 1000);
        shadowOf(bookMenu(catalogue, 0)).clickOnItem(6);
        assertEquals("您手机空间已经不足600MB，清清理一下空间再来！", ShadowToast.getTextOfLatestToast());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
        shadowOf(bookMenu(catalogue, 1)).clickOnItem(6);
        assertEquals("对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", ShadowToast.getTextOfLatestToast());

        shadowOf(bookMenu(catalogue, 0)).clickOnItem(6);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此为特权功能，请移步“我”页登录并开通特权！", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("from", 0));
    }

    @Test
    public void aPrivilegedMemberIsWarnedOffWifiThenTheCachingRunsAndReports() throws Exception {
        app.userType = 1;
        app.exchangeToken = "token";
        app.canEditCharInfo = true;
        assertTrue(app.addBookToList("9002", "祭侄文稿", "颜真卿", "0", 3, Boolean.FALSE));
        assertTrue(app.markBookDownloaded("9002"));
        app.canUseAi = true;
        BookSelectTopActivity catalogue = openCatalogue();
        listBooks(catalogue);
        shadowOf(bookMenu(catalogue, 1)).clickOnItem(6);
        assertEquals("该碑帖已经缓存过，无需再缓存！", ShadowToast.getTextOfLatestToast());

        shadowOf(bookMenu(catalogue, 0)).clickOnItem(6);
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？", shadowOf(wifi).getMessage().toString());
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请勿关闭屏幕或锁屏，放下手机休息一下，待会回来可能缓存就好了！"));
        // without a server the book's char list cannot be fetched
        waitFor(() -> "缓存失败，请检查一下手机或网络再重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, catalogue.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(app.isBookDownloaded("9001"));

        // both downloads done, as the page and char image tasks leave it
        catalogue.networkFlag = 2;
        catalogue.spareCount = 2;
        catalogue.deleteClickListener.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缓存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isBookDownloaded("9001"));
    }

    private LocalBookActivity openLocalBooks() throws InterruptedException {
        Intent intent = new Intent(app, LocalBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        LocalBookActivity local = Robolectric.buildActivity(LocalBookActivity.class, intent).setup().get();
        waitFor(() -> local.adapter != null || local.isFinishing());
        return local;
    }

    @Test
    public void homeOpensTheLocalCopybooksWhichStudyACachedOne() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫醴泉铭", "欧阳询", "0", 3, Boolean.FALSE));
        assertTrue(app.addBookToList("9002", "祭侄文稿", "颜真卿", "0", 3, Boolean.FALSE));
        assertTrue(app.markBookDownloaded("9001"));
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.rootView != null);
        home.rootView.findViewById(R.id.morebookbtn_tv).performClick();
        assertEquals(LocalBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LocalBookActivity local = openLocalBooks();
        assertEquals(2, local.bookListView.getAdapter().getCount());
        assertEquals("YES", ((Map) local.bookList.get(1)).get("onekeydownloaded"));
        shadowOf(local.bookListView).performItemClick(1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("《九成宫醴泉铭》", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(0);

        Intent started = waitForStarted(local);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", app.bookId);
    }

    @Test
    public void homeSaysThereAreNoLocalCopybooksWhileCachingIsOff() throws Exception {
        prefs().edit().putBoolean(AppUtils.hashKey("BackBook"), false).commit();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.rootView != null);
        home.rootView.findViewById(R.id.morebookbtn_tv).performClick();
        assertEquals("“保留已选碑帖缓存”功能未打开，无本地碑帖！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clearingALocalCopybookDeletesItsFilesAndRow() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫醴泉铭", "欧阳询", "0", 3, Boolean.FALSE));
        File files = new File(app.userDir);
        assertTrue(files.isDirectory());
        assertTrue(app.addBookToList("9002", "祭侄文稿", "颜真卿", "0", 3, Boolean.FALSE));
        LocalBookActivity local = openLocalBooks();

        shadowOf(local.bookListView).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1, local.bookListView.getAdapter().getCount());
        assertEquals(1, app.loadBookList().length());
        assertEquals("9002", app.loadBookList().getJSONObject(0).getString("id"));
        assertFalse(files.exists());
    }

    @Test
    public void reCachingALocalCopybookAsAGuestPointsToThePrivileges() throws Exception {
        assertTrue(app.addBookToList("9001", "九成宫醴泉铭", "欧阳询", "0", 3, Boolean.FALSE));
        LocalBookActivity local = openLocalBooks();
        shadowOf(local.bookListView).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此为特权功能，请移步“我”页登录并开通特权！", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, shadowOf(local).getNextStartedActivity().getIntExtra("from", 0));
    }

    @Test
    public void withNoCachedCopybookTheLocalListSaysSoAndCloses() throws Exception {
        LocalBookActivity local = openLocalBooks();
        assertEquals("本地尚无缓存碑帖！", ShadowToast.getTextOfLatestToast());
        assertTrue(local.isFinishing());
    }
}
