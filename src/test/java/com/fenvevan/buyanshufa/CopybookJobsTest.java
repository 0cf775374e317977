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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.AppUtils;
import app.ui.PageTabFragment;
import app.ui.PictureTask;
import app.ui.HomeFragment;
import app.ui.ShareRecord;
import app.ui.StructureTabFragment;

/** The copybook catalogue, previewing a copybook's pages, caching a whole copybook, the locally cached copybooks. */
@RunWith(RobolectricTestRunner.class)
public class CopybookJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void plentyOfStorage() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MyApplication.PREF_NAME, 0);
    }

    // as the 碑帖 tab starts it (MenuClickListener): from = allbooks, mingbeimingtie, chidutiba or vipbook
    private BookSelectTopActivity openCatalogue(String from, String... extras) throws InterruptedException {
        Intent intent = new Intent(app, BookSelectTopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("from", from);
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putCharSequence(extras[i], extras[i + 1]);
        }
        intent.putExtras(bundle);
        BookSelectTopActivity catalogue = Robolectric.buildActivity(BookSelectTopActivity.class, intent).setup().get();
        listed(catalogue);
        return catalogue;
    }

    // the names the list shows once the server answered
    private static List<String> listed(BookSelectTopActivity catalogue) throws InterruptedException {
        waitFor(() -> catalogue.loadingDialog == null && catalogue.adapter != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < catalogue.bookListView.getAdapter().getCount(); i++) {
            names.add(((ShareRecord) catalogue.bookListView.getAdapter().getItem(i)).address);
        }
        return names;
    }

    // the data's books that pass, most read first
    private static List<String> books(Predicate<JSONObject> test) {
        return server.data.where("books", test).stream().sorted(Comparator.comparingInt((JSONObject book) -> -book.optInt("times")))
                .map(book -> book.optString("name")).collect(Collectors.toList());
    }

    private static AlertDialog bookMenu(BookSelectTopActivity catalogue, String name) throws InterruptedException {
        shadowOf(catalogue.bookListView).performItemClick(listed(catalogue).indexOf(name));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void catalogueListsTheDataBooksByFontDynastyAndKeywordAndOpensOneForDeepStudy() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        assertEquals(books(book -> true), listed(catalogue));

        catalogue.titleView.performClick();
        shadowOf((ListView) catalogue.sortPopup.getContentView().findViewById(R.id.listView)).performItemClick(3);
        assertEquals("隶书书体", catalogue.titleView.getText().toString());
        assertEquals(books(book -> book.optString("font").equals("隶书")), listed(catalogue));
        catalogue.titleView.performClick();
        shadowOf((ListView) catalogue.sortPopup.getContentView().findViewById(R.id.listView)).performItemClick(0);
        listed(catalogue);

        // the dynasty popup lists the server's dynasties; from 晋 on, in the order of 年代
        catalogue.dynastyView.performClick();
        waitFor(() -> catalogue.filterPopup != null && catalogue.filterPopup.isShowing());
        ListView dynasties = catalogue.filterPopup.getContentView().findViewById(R.id.listView);
        assertEquals(server.data.rows("dynasties").size() + 1, dynasties.getAdapter().getCount());
        JSONObject jin = server.data.find("dynasties", "name", "晋");
        shadowOf(dynasties).performItemClick(server.data.rows("dynasties").indexOf(jin) + 1);
        assertEquals("从晋始", catalogue.dynastyView.getText().toString());
        assertEquals(books(book -> book.optInt("dynastyId") >= jin.optInt("id")), listed(catalogue));
        TextView sort = catalogue.findViewById(R.id.bookselect_onlinehelp_textview);
        sort.performClick();
        assertEquals("年代排序", sort.getText().toString());
        assertEquals(Arrays.asList("兰亭序", "九成宫醴泉铭"), listed(catalogue));

        ((EditText) catalogue.findViewById(R.id.beitieSearch_edittext)).setText("ab欧阳询");
        catalogue.findViewById(R.id.searchButton).performClick();
        assertEquals(books(book -> book.optString("author").equals("欧阳询")), listed(catalogue));

        AlertDialog menu = bookMenu(catalogue, "九成宫醴泉铭");
        assertEquals("深度学习", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        Intent started = waitForStarted(catalogue);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9001", app.bookId);
        assertTrue(server.calls.contains("api10012 9001"));
    }

    @Test
    public void theListsByKindStyleAndAlbumHoldTheirBooks() throws Exception {
        assertEquals(Arrays.asList("兰亭序"), listed(openCatalogue("chidutiba")));
        assertEquals(books(book -> book.optInt("chargingRate") > 0), listed(openCatalogue("vipbook")));
        assertEquals(books(book -> !book.optString("id").equals("9002")), listed(openCatalogue("mingbeimingtie")));
        // 同风格碑帖 of a book
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        shadowOf(bookMenu(catalogue, "曹全碑")).clickOnItem(3);
        Intent style = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(Arrays.asList("曹全碑"), listed(Robolectric.buildActivity(BookSelectTopActivity.class, style).setup().get()));
        // an album's books (书法专辑 → 碑帖列表)
        assertEquals(books(book -> book.optString("id").equals("9003") || book.optString("id").equals("9004")),
                listed(openCatalogue("shufaalbums", "albumId", "2", "albumName", "秦汉刻石")));
    }

    @Test
    public void theCollectingPickerListsTheChosenStyleFirstAndHandsBackTheBook() throws Exception {
        BookSelectTopActivity picker = openCatalogue("aptcombinebookselect", "keystyle", "9", "author", "9999999");
        List<String> others = books(book -> !book.optString("styleId").equals("9"));
        others.add(0, "曹全碑");
        assertEquals(others, listed(picker));
        assertTrue(picker.allLoaded);
        shadowOf(picker.bookListView).performItemClick(0);
        assertEquals(81, shadowOf(picker).getResultCode());
        assertEquals("9003", shadowOf(picker).getResultIntent().getStringExtra("bookId"));
    }

    @Test
    public void previewShowsTheBooksPagesWithTheirText() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        shadowOf(bookMenu(catalogue, "九成宫醴泉铭")).clickOnItem(1);
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(PageGlanceActivity.class.getName(), started.getComponent().getClassName());
        PageGlanceActivity glance = Robolectric.buildActivity(PageGlanceActivity.class, started).setup().get();
        waitFor(() -> "第1页".contentEquals(glance.pageNumberView.getText()));
        JSONObject page = server.catalogue.book("9001").getJSONArray("pages").getJSONObject(0);
        assertEquals(page.getInt("width"), glance.pageImageView.sourceBitmap.getWidth());
        assertEquals(page.getInt("height"), glance.pageImageView.sourceBitmap.getHeight());

        glance.commentsButton.performClick();
        waitFor(() -> glance.commentsView.commentTextView != null);
        StringBuilder text = new StringBuilder();
        for (JSONObject c : server.catalogue.charsOf("9001")) {
            if (c.getInt("page") == page.getInt("page")) {
                text.append(c.getString("simp"));
            }
        }
        assertTrue(glance.commentsView.commentTextView.getText().toString().contains("简体：" + text));
    }

    @Test
    public void onlyABookThatMayOpenOpensFromTheDictionarysBigPicture() throws Exception {
        // the VIP book: the server refuses it, as the app sends no member's token with the question
        ShowShufaBigPictureActivity vip = bigPictureOf("409");
        vip.findViewById(R.id.bookname_textview).performClick();
        waitFor(() -> "您尚无学习VIP碑帖的权限，请到特权功能区积分换功能！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(vip).getNextStartedActivity());

        ShowShufaBigPictureActivity free = bigPictureOf("107");
        free.findViewById(R.id.bookname_textview).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(free).getComponent().getClassName());
        assertEquals("9001", app.bookId);
    }

    @Test
    public void theVipBookOpensForDeepStudyToAMemberHoldingItsPrivilege() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        shadowOf(bookMenu(catalogue, "峄山刻石")).clickOnItem(0);
        assertEquals("对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(catalogue).getNextStartedActivity());

        assertTrue(MemberScreens.holding("wx-vip", "深度学习VIP碑帖").canUseAi);
        shadowOf(bookMenu(catalogue, "峄山刻石")).clickOnItem(0);
        MainActivity study = Robolectric.buildActivity(MainActivity.class, waitForStarted(catalogue)).setup().get();
        assertEquals("9004", app.bookId);
        study.structureTab.performClick();
        StructureTabFragment structure = (StructureTabFragment) study.fragments.get(1);
        waitFor(() -> structure.adapter != null && structure.adapter.getCount() == server.catalogue.charsOf("9004").size());

        // from the dictionary's big picture the server lets him in too (api10142)
        ShowShufaBigPictureActivity big = bigPictureOf("409");
        big.findViewById(R.id.bookname_textview).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(big).getComponent().getClassName());
        assertTrue(server.calls.contains("api10142 9004"));
    }

    // as a dictionary result starts it (ItemClickListener case 1)
    private ShowShufaBigPictureActivity bigPictureOf(String charId) throws Exception {
        JSONObject c = server.catalogue.character(charId);
        JSONObject book = server.catalogue.book(c.getString("bookId"));
        Bundle bundle = new Bundle();
        bundle.putCharSequence("BookId", book.getString("id"));
        bundle.putCharSequence("TradChar", c.getString("trad"));
        bundle.putCharSequence("SimpChar", c.getString("simp"));
        bundle.putCharSequence("BookType", book.getString("booktype"));
        bundle.putCharSequence("BookName", book.getString("name"));
        bundle.putCharSequence("BookAuthor", book.getString("author"));
        Intent intent = new Intent(app, ShowShufaBigPictureActivity.class).putExtras(bundle);
        ShowShufaBigPictureActivity big = Robolectric.buildActivity(ShowShufaBigPictureActivity.class, intent).setup().get();
        waitForTaskThreads(PictureTask.class);
        shadowOf(Looper.getMainLooper()).idle();
        return big;
    }

    @Test
    public void oneKeyCacheRefusesUntilCachingStorageAndPrivilegeAllowIt() throws Exception {
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        prefs().edit().putBoolean(AppUtils.prefKey("BackBook"), false).commit();
        shadowOf(bookMenu(catalogue, "九成宫醴泉铭")).clickOnItem(6);
        assertEquals("您未打开缓存功能，不支持一键缓存哦！", ShadowToast.getTextOfLatestToast());

        prefs().edit().putBoolean(AppUtils.prefKey("BackBook"), true).commit();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1000, 1000);
        shadowOf(bookMenu(catalogue, "九成宫醴泉铭")).clickOnItem(6);
        assertEquals("您手机空间已经不足600MB，清清理一下空间再来！", ShadowToast.getTextOfLatestToast());

        // a guest has not the privilege
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
        shadowOf(bookMenu(catalogue, "九成宫醴泉铭")).clickOnItem(6);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此为特权功能，请移步“我”页登录并开通特权！", shadowOf(login).getMessage().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("from", 0));
        assertFalse(app.isBookDownloaded("9001"));
    }

    @Test
    public void aMemberHoldingTheCachePrivilegeCachesABookWhichThenStudiesOffline() throws Exception {
        MemberScreens.holding("wx-cacher", "一键缓存碑帖");
        BookSelectTopActivity catalogue = openCatalogue("allbooks");
        shadowOf(bookMenu(catalogue, "九成宫醴泉铭")).clickOnItem(6);
        // not on WiFi: the app warns of the data charges and goes on when told to
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？", shadowOf(wifi).getMessage().toString());
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> catalogue.loadingDialog == null);
        assertEquals("缓存成功！", ShadowToast.getTextOfLatestToast());
        List<String> calls = new ArrayList<>(server.calls);
        for (JSONObject c : server.catalogue.charsOf("9001")) {
            assertTrue(calls.contains("api16006 " + c.getString("id") + "&2"));
        }
        JSONArray pages = server.catalogue.book("9001").getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            assertTrue(calls.contains("api10120 " + pages.getJSONObject(i).getString("Path")));
        }

        JobTestSupport.goOffline();
        int asked = server.calls.size();
        LocalBookActivity local = openLocalBooks();
        assertEquals("九成宫醴泉铭", ((Map) local.bookList.get(0)).get("name"));
        assertEquals("YES", ((Map) local.bookList.get(0)).get("onekeydownloaded"));
        shadowOf(local.bookListView).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = waitForStarted(local);
        MainActivity study = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        study.pageTab.performClick();
        PageTabFragment page = (PageTabFragment) study.fragments.get(2);
        waitFor(() -> "第1页".contentEquals(page.pageNoTextView.getText()));
        assertEquals(pages.getJSONObject(0).getInt("width"), page.backgroundBitmap.getWidth());
        // nothing but the reading counter was asked of the server: characters and pages came from the cache
        assertEquals(Arrays.asList("api10012 9001"), server.calls.subList(asked, server.calls.size()));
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
        assertTrue(app.addBookToList("9002", "兰亭序", "王羲之", "0", 3, Boolean.FALSE));
        assertTrue(app.markBookDownloaded("9001"));
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        waitFor(() -> home.rootView != null);
        home.rootView.findViewById(R.id.morebookbtn_tv).performClick();
        assertEquals(LocalBookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LocalBookActivity local = openLocalBooks();
        waitFor(() -> local.bookListView.getChildCount() == 2);
        View row = local.bookListView.getChildAt(1);
        assertEquals("九成宫醴泉铭", ((TextView) row.findViewById(R.id.book_name_textview)).getText().toString());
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
        assertTrue(app.addBookToList("9002", "兰亭序", "王羲之", "0", 3, Boolean.FALSE));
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
