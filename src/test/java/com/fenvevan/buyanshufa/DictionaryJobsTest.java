package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import app.ui.AppUtils;
import app.ui.DictionaryLoader;
import app.ui.ShareConfig;
import app.ui.WorkInfo;

/** Searching the calligraphy dictionary, a found character big, and the Chinese dictionaries' pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class DictionaryJobsTest extends WithStandInServer {

    private static final String NOT_FOUND = "抱歉，没找到您输入的汉字！";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    // as the home grid's 书法字典 item starts it (from=0), a char link elsewhere (from=1) or 集字's replace-a-char (from=2)
    private NewShufaDictionaryActivity open(int from, String text, String... charIdAndBook) throws InterruptedException {
        Intent intent = new Intent(app, NewShufaDictionaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putCharSequence(from == 2 ? "sTrad" : "Char", text);
        bundle.putInt("from", from);
        if (from == 2) {
            bundle.putString("CharId", charIdAndBook[0]);
            bundle.putString("FreeFontStyleId", "9999999");
            bundle.putString("FreeAuthorId", "9999999");
            bundle.putString("FreeBookId", charIdAndBook[1]);
        }
        intent.putExtras(bundle);
        ActivityController<NewShufaDictionaryActivity> controller = Robolectric.buildActivity(NewShufaDictionaryActivity.class, intent).create();
        // the first search runs its thread before the window shows, so it never races the main thread
        waitForTaskThreads(DictionaryLoader.class);
        return controller.start().postCreate(null).resume().visible().get();
    }

    // a search typed once the screen's earlier loads ended, as a user sees their results before searching again
    private static void search(NewShufaDictionaryActivity dict, String typed) throws InterruptedException {
        waitForTaskThreads(DictionaryLoader.class);
        waitFor(() -> dict.loadingDialog == null);
        ((EditText) dict.findViewById(R.id.shufaSearch_edittext)).setText(typed);
        dict.findViewById(R.id.searchButton).performClick();
        waitForTaskThreads(DictionaryLoader.class);
        waitFor(() -> dict.loadingDialog == null);
    }

    private static List<String> books(List<?> rows) {
        return rows.stream().map(row -> ((ShareConfig) row).shareImage).collect(Collectors.toList());
    }

    private static List<String> chars(List<?> rows) {
        return rows.stream().map(row -> ((ShareConfig) row).shareFlag).collect(Collectors.toList());
    }

    // the names of the books whose characters pass the test, once a book (a row stands for its pictures), the oldest dynasty first
    private static List<String> booksWith(java.util.function.Predicate<JSONObject> character) {
        return server.data.where("chars", character).stream().map(row -> server.catalogue.book(row.optString("bookId")))
                .sorted(Comparator.comparingInt(book -> book.optInt("dynastyId"))).map(book -> book.optString("name"))
                .distinct().collect(Collectors.toList());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MyApplication.PREF_NAME, 0);
    }

    @Test
    public void aSearchShowsTheCharOfEveryBookThatHasItAndOneOpensBigWithItsPageAndExplanation() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "ab永和");
        assertEquals("永", dict.searchEditText.getText().toString());
        assertEquals("简化字与多义字：永", dict.targetCharGridTextView.getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dict.shufaGridView.getAdapter().getCount(); i++) {
            shown.add(((TextView) dict.gridAdapter.getView(i, null, dict.shufaGridView).findViewById(R.id.bookname_tv)).getText().toString());
        }
        assertEquals(booksWith(row -> row.optString("trad").equals("永")), shown);

        dict.gridAdapter.getView(0, null, dict.shufaGridView).findViewById(R.id.photo).performClick();
        Intent start = shadowOf(dict).getNextStartedActivity();
        ShareConfig first = (ShareConfig) dict.resultList.get(0);
        assertEquals(first.shareContext, start.getStringExtra("BookId"));
        ShowShufaBigPictureActivity big = Robolectric.buildActivity(ShowShufaBigPictureActivity.class, start).setup().get();
        waitFor(() -> big.loadingDialog == null);
        JSONObject yong = server.data.where("chars", row -> row.optString("bookId").equals(first.shareContext) && row.optString("trad").equals("永")).get(0);
        assertEquals("永/永", big.charTextView.getText().toString());
        assertEquals(shown.get(0), big.bookNameText.getText().toString());
        assertEquals(List.of(yong.getString("id")), ((List<?>) big.charList).stream().map(item -> ((WorkInfo) item).title).collect(Collectors.toList()));
        assertNotNull(((BitmapDrawable) big.bigPicImageView.getDrawable()).getBitmap());
        assertEquals((int) (yong.getInt("size") / 300f * 25.4f) + "毫米", big.realScaleText.getText().toString());

        big.findViewById(R.id.page_show_btn).performClick();
        Intent page = shadowOf(big).getNextStartedActivity();
        assertEquals(PageGlanceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(yong.getInt("page"), page.getIntExtra("CopyBookPage", -1));
        assertEquals(yong.getInt("offset"), page.getIntExtra("pageOffset", -1));

        big.charTextView.performClick();
        JSONObject entry = server.data.find("entries", "word", "永");
        assertTrue(ShadowPostingWebView.page(big.webView).contains("拼音：" + entry.getString("pinyin")));
    }

    @Test
    public void textWithoutAChineseCharStartsNoSearch() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        ((EditText) dict.findViewById(R.id.shufaSearch_edittext)).setText("abc 123");
        dict.findViewById(R.id.searchButton).performClick();

        assertEquals("", dict.searchEditText.getText().toString());
        assertNull(dict.loadingDialog);
        assertEquals("", prefs().getString(AppUtils.keyOf("ShufaDicLogList"), ""));
    }

    @Test
    public void searchHistoryOffersEarlierCharsAndSearchesATappedOneAgain() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "永");
        search(dict, "和");
        dict.searchEditText.requestFocus();
        View history = dict.findViewById(R.id.search_log_ll);
        assertEquals(View.VISIBLE, history.getVisibility());
        TextView first = dict.findViewById(R.id.dic_log_tv_0);
        TextView second = dict.findViewById(R.id.dic_log_tv_1);
        assertEquals("和", first.getText().toString());
        assertEquals("永", second.getText().toString());

        second.performClick();
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("永", dict.searchEditText.getText().toString());
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(prefs().getString(AppUtils.keyOf("ShufaDicLogList"), "").startsWith("永,和,"));

        dict.searchEditText.clearFocus();
        dict.searchEditText.requestFocus();
        dict.findViewById(R.id.dic_log_empty_iv).performClick();
        assertEquals("", prefs().getString(AppUtils.keyOf("ShufaDicLogList"), "x"));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void aSimplifiedCharFindsItsOtherFormsUnlessAccurateMatchWantsItAsWritten() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "岁");
        assertEquals("简化字与多义字：岁 歲 嵗 歳", dict.targetCharGridTextView.getText().toString());
        assertEquals(List.of("歲"), chars(dict.resultList));

        ((Switch) dict.findViewById(R.id.match_switch)).setChecked(true);
        waitFor(() -> dict.loadingDialog == null);
        assertTrue(prefs().getBoolean(AppUtils.keyOf("AccurateMatch"), false));
        assertEquals("精确匹配：岁", dict.targetCharGridTextView.getText().toString());
        assertTrue(dict.resultList.isEmpty());
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());

        search(dict, "歲");
        assertEquals("您已打开精确匹配，只有完全匹配的字图才会输出！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("歲"), chars(dict.resultList));
    }

    @Test
    public void aMemberAlsoSeesCharsOfTheSameRadicalAndACharNotInTheDataFindsNothing() throws Exception {
        MemberScreens.signIn();
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "春");
        assertEquals(booksWith(row -> row.optString("trad").equals("春")), books(dict.resultList));
        assertEquals(server.data.where("chars", row -> row.optString("bushou").equals("日") && !row.optString("trad").equals("春")).size(),
                dict.sameBushouResultList.size());
        assertEquals(View.VISIBLE, dict.sameBushouGridLayout.getVisibility());

        search(dict, "晴");
        assertTrue(dict.resultList.isEmpty() && dict.sameBushouResultList.isEmpty());
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showTypeButtonCyclesSmallGridLargeGridAndListAndIsKept() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        View button = dict.findViewById(R.id.show_type_btn);
        assertEquals(1, dict.showType);
        assertEquals(View.VISIBLE, dict.gridScrollView.getVisibility());

        button.performClick();
        assertEquals(2, dict.showType);
        assertEquals(120, dict.gridItemSize);
        button.performClick();
        assertEquals(0, dict.showType);
        assertEquals(View.VISIBLE, dict.listScrollView.getVisibility());
        assertEquals(View.GONE, dict.gridScrollView.getVisibility());
        assertEquals(0, prefs().getInt(AppUtils.keyOf("ShufaDicShowType"), -1));

        search(dict, "永");
        assertEquals("简化字与多义字：永", dict.targetCharListTextView.getText().toString());
        assertEquals(dict.resultList.size(), dict.shufaListView.getAdapter().getCount());
        shadowOf((ListView) dict.shufaListView).performItemClick(0);
        assertEquals(((ShareConfig) dict.resultList.get(0)).shareContext, shadowOf(dict).getNextStartedActivity().getStringExtra("BookId"));
    }

    @Test
    public void pickedStyleAuthorFontAndFormNarrowTheResultsAndAreKept() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "永");
        dict.styleTextView.performClick();
        Intent picker = shadowOf(dict).getNextStartedActivity();
        KeyStyleListActivity styles = Robolectric.buildActivity(KeyStyleListActivity.class, picker).setup().get();
        waitFor(() -> styles.adapter != null);
        List<JSONObject> byUse = new ArrayList<>(server.data.rows("styles"));
        byUse.sort(Comparator.comparingInt(style -> -style.optInt("times")));
        assertEquals(byUse.stream().map(style -> style.optString("name")).collect(Collectors.toList()),
                styles.bookList.stream().map(style -> style.get("name")).collect(Collectors.toList()));
        int ou = byUse.indexOf(server.data.find("styles", "name", "欧体"));
        shadowOf(styles.bookListView).performItemClick(ou);
        shadowOf(dict).receiveResult(picker, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("风格：欧体", dict.styleTextView.getText().toString());
        assertEquals(booksWith(row -> row.optString("trad").equals("永") && row.optString("bookId").equals("9001")), books(dict.resultList));

        dict.styleDeleteButton.performClick();
        waitFor(() -> dict.loadingDialog == null);
        dict.authorTextView.performClick();
        picker = shadowOf(dict).getNextStartedActivity();
        assertEquals("aptauthorselect", picker.getStringExtra("from"));
        shadowOf(dict).receiveResult(picker, 97, new Intent().putExtra("authorId", "33").putExtra("authorName", "王羲之"));
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("书法家：王羲之", dict.authorTextView.getText().toString());
        assertEquals(List.of("兰亭序"), books(dict.resultList));

        dict.fontTypeTextView.performClick();
        shadowOf((ListView) dict.fontPopup.getContentView().findViewById(R.id.listView)).performItemClick(3);
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("隶书书体", dict.fontTypeTextView.getText().toString());
        assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
        dict.fontTypeTextView.performClick();
        shadowOf((ListView) dict.fontPopup.getContentView().findViewById(R.id.listView)).performItemClick(2);
        waitFor(() -> dict.loadingDialog == null);
        dict.materialTextView.performClick();
        dict.formPopup.getContentView().findViewById(R.id.material_beita_ll).performClick();
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("形式：碑拓", dict.materialTextView.getText().toString());
        assertTrue(dict.resultList.isEmpty());
        assertEquals(3, prefs().getInt(AppUtils.keyOf("DicDefaultFont"), 1));

        NewShufaDictionaryActivity again = open(0, "");
        assertEquals("行书书体", again.fontTypeTextView.getText().toString());
        assertEquals("书法家：王羲之", again.authorTextView.getText().toString());
        assertEquals("形式：碑拓", again.materialTextView.getText().toString());
    }

    @Test
    public void sortAndStartingDynastyReorderAndNarrowTheResultsAndAreKept() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "永");
        TextView sort = dict.findViewById(R.id.search_sort_type_textview);
        assertEquals("年代排序", sort.getText().toString());
        sort.performClick();
        waitFor(() -> dict.loadingDialog == null);
        assertEquals("热度排序", sort.getText().toString());
        assertEquals(1, prefs().getInt(AppUtils.keyOf("ShufaDicSortType"), 2));
        assertEquals(server.data.where("chars", row -> row.optString("trad").equals("永")).stream()
                .sorted(Comparator.comparingInt(row -> -row.optInt("times"))).map(row -> server.catalogue.book(row.optString("bookId")).optString("name"))
                .distinct().collect(Collectors.toList()), books(dict.resultList));

        dict.startDynastyTextView.performClick();
        waitFor(() -> dict.sortPopup != null && dict.sortPopup.isShowing());
        ListView dynasties = dict.sortPopup.getContentView().findViewById(R.id.listView);
        assertEquals(server.data.rows("dynasties").size() + 1, dynasties.getAdapter().getCount());
        JSONObject tang = server.data.find("dynasties", "name", "唐");
        shadowOf(dynasties).performItemClick(server.data.rows("dynasties").indexOf(tang) + 1);
        waitFor(() -> dict.loadingDialog == null);
        assertFalse(dict.sortPopup.isShowing());
        assertEquals("从唐始", dict.startDynastyTextView.getText().toString());
        assertEquals(tang.getInt("id"), prefs().getInt(AppUtils.keyOf("DynastyId"), 1));
        assertEquals(booksWith(row -> row.optString("trad").equals("永")
                        && server.catalogue.book(row.optString("bookId")).optInt("dynastyId") >= tang.optInt("id")),
                books(dict.resultList));
    }

    @Test
    public void replacingACollectedCharListsItsPicturesTheWorksBookFirstAndReturnsTheOnePicked() throws Exception {
        JSONObject yong = server.data.where("chars", row -> row.optString("trad").equals("永") && row.optString("bookId").equals("9003")).get(0);
        NewShufaDictionaryActivity dict = open(2, "永", yong.getString("id"), "9003");
        waitFor(() -> dict.loadingDialog == null);
        assertEquals(booksWith(row -> row.optString("trad").equals("永")).size(), dict.resultList.size());
        assertEquals("曹全碑", books(dict.resultList).get(0));

        dict.gridAdapter.getView(0, null, dict.shufaGridView).findViewById(R.id.photo).performClick();
        assertEquals(50, shadowOf(dict).getResultCode());
        assertEquals(yong.getString("id"), shadowOf(dict).getResultIntent().getStringExtra("charId"));
        assertEquals(yong.getString("thumb"), shadowOf(dict).getResultIntent().getStringExtra("picUrl"));
    }

    @Test
    public void kangxiDictionaryAsksTheServerForTheTypedCharsAndShowsTheirEntries() throws Exception {
        KangxiDictionayActivity kangxi = Robolectric.buildActivity(KangxiDictionayActivity.class, new Intent(app, KangxiDictionayActivity.class)).setup().get();
        kangxi.searchEditText.setText("永和");
        kangxi.findViewById(R.id.searchButton).performClick();

        assertEquals(server.address() + "API/api10100.php", ((ShadowPostingWebView) Shadow.extract(kangxi.webView)).postedUrl);
        String page = ShadowPostingWebView.page(kangxi.webView);
        for (String character : new String[]{"永", "和"}) {
            assertTrue(page.contains("<h2>" + character + "</h2><p>拼音：" + server.data.find("entries", "word", character).getString("pinyin")));
        }
    }

    @Test
    public void withoutNetworkTheDictionarySaysSoAndCloses() throws Exception {
        JobTestSupport.goOffline();
        NewShufaDictionaryActivity dict = open(0, "");
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(dict.isFinishing());
    }
}
