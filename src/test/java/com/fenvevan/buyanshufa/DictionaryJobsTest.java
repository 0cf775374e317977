package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtils;
import app.ui.DictionaryLoader;
import app.ui.ShareConfig;

/** Job 6: searching the calligraphy dictionary, up to the server's answer, and the screen's own filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryJobsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    // as the home grid's 书法字典 item starts it (from=0), or a char link elsewhere (from=1)
    private NewShufaDictionaryActivity open(int from, String text) throws InterruptedException {
        Intent intent = new Intent(app, NewShufaDictionaryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("Char", text);
        bundle.putInt("from", from);
        intent.putExtras(bundle);
        ActivityController<NewShufaDictionaryActivity> controller = Robolectric.buildActivity(NewShufaDictionaryActivity.class, intent).create();
        // the first search runs its thread before the window shows, so it never races the main thread
        waitForTaskThreads(DictionaryLoader.class);
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static void search(NewShufaDictionaryActivity dict, String typed) throws InterruptedException {
        ((EditText) dict.findViewById(R.id.shufaSearch_edittext)).setText(typed);
        dict.findViewById(R.id.searchButton).performClick();
        waitFor(() -> dict.loadingDialog == null);
    }

    // a row as DictionaryLoader's search leaves it: new ShareConfig(id, bookid, filePath, book, author, dynastyName, font, style, times, picNum, simp, trad, BookType)
    private static void answer(NewShufaDictionaryActivity dict, String variants) {
        dict.variantsResponse = variants;
        dict.resultList.add(new ShareConfig("501", "9001", "c/501.jpg", "九成宫醴泉铭", "欧阳询", "唐", "楷书", "欧体", "12", "1", "永", "永", "0"));
        dict.postTaskTwo.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(MyApplication.PREF_NAME, 0);
    }

    @Test
    public void searchKeepsTheFirstChineseCharAndOpensAFoundCharBig() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        search(dict, "ab永和");
        assertEquals("永", dict.searchEditText.getText().toString());

        answer(dict, "永");
        assertEquals("简化字与多义字：永", dict.targetCharGridTextView.getText().toString());
        assertEquals(1, dict.shufaGridView.getAdapter().getCount());
        dict.gridAdapter.getView(0, null, dict.shufaGridView).findViewById(R.id.photo).performClick();

        Intent big = shadowOf(dict).getNextStartedActivity();
        assertEquals(ShowShufaBigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("9001", big.getStringExtra("BookId"));
        assertEquals("永", big.getStringExtra("TradChar"));
        assertEquals("九成宫醴泉铭", big.getStringExtra("BookName"));
        assertEquals("欧阳询", big.getStringExtra("BookAuthor"));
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
    public void accurateMatchIsKeptAnnouncedOnSearchAndNamedOverTheResults() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        ((android.widget.Switch) dict.findViewById(R.id.match_switch)).setChecked(true);
        waitFor(() -> dict.loadingDialog == null);
        assertTrue(dict.accurateMatch);
        assertTrue(prefs().getBoolean(AppUtils.keyOf("AccurateMatch"), false));

        search(dict, "永");
        assertEquals("您已打开精确匹配，只有完全匹配的字图才会输出！", ShadowToast.getTextOfLatestToast());
        answer(dict, "");
        assertEquals("精确匹配：永", dict.targetCharGridTextView.getText().toString());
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

        answer(dict, "永");
        assertEquals("简化字与多义字：永", dict.targetCharListTextView.getText().toString());
        shadowOf((ListView) dict.shufaListView).performItemClick(0);
        assertEquals("9001", shadowOf(dict).getNextStartedActivity().getStringExtra("BookId"));
    }

    @Test
    public void pickedStyleAndAuthorNarrowTheSearchAndAFontClearsTheStyle() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        dict.styleTextView.performClick();
        Intent picker = shadowOf(dict).getNextStartedActivity();
        assertEquals(KeyStyleListActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(dict).receiveResult(picker, 113, new Intent().putExtra("keyStyleId", "7").putExtra("keyStyleName", "欧体"));
        assertEquals("风格：欧体", dict.styleTextView.getText().toString());
        assertEquals(View.VISIBLE, dict.styleDeleteButton.getVisibility());
        dict.authorTextView.performClick();
        picker = shadowOf(dict).getNextStartedActivity();
        assertEquals("aptauthorselect", picker.getStringExtra("from"));
        shadowOf(dict).receiveResult(picker, 97, new Intent().putExtra("authorId", "33").putExtra("authorName", "王羲之"));
        assertEquals("书法家：王羲之", dict.authorTextView.getText().toString());
        assertEquals("33", prefs().getString(AppUtils.keyOf("ShufaDicAuthorId"), ""));

        dict.fontTypeTextView.performClick();
        shadowOf((ListView) dict.fontPopup.getContentView().findViewById(R.id.listView)).performItemClick(2);
        assertEquals("行书书体", dict.fontTypeTextView.getText().toString());
        assertEquals("风格：全部", dict.styleTextView.getText().toString());
        assertEquals("0", prefs().getString(AppUtils.keyOf("ShufaDicStyleId"), ""));
        assertEquals(3, prefs().getInt(AppUtils.keyOf("DicDefaultFont"), 1));

        NewShufaDictionaryActivity again = open(0, "");
        assertEquals("行书书体", again.fontTypeTextView.getText().toString());
        assertEquals("书法家：王羲之", again.authorTextView.getText().toString());
        NewShufaDictionaryActivity fromCharLink = open(1, "永");
        assertEquals("书法家：全部", fromCharLink.authorTextView.getText().toString());
        assertEquals("全部书体", fromCharLink.fontTypeTextView.getText().toString());
        assertEquals("永", fromCharLink.searchEditText.getText().toString());
    }

    @Test
    public void sortAndStartingDynastyAreSwitchedAndKept() throws Exception {
        NewShufaDictionaryActivity dict = open(0, "");
        TextView sort = dict.findViewById(R.id.search_sort_type_textview);
        assertEquals("年代排序", sort.getText().toString());
        sort.performClick();
        assertEquals("热度排序", sort.getText().toString());
        assertEquals(1, prefs().getInt(AppUtils.keyOf("ShufaDicSortType"), 2));

        // the dynasty list comes from the server (api10037); here as loadPageIds keeps it
        app.pageIds = new int[]{2, 5};
        app.pageNames = new String[]{"汉", "唐"};
        app.pageIdsLoaded = true;
        dict.startDynastyTextView.performClick();
        waitFor(() -> dict.sortPopup != null && dict.sortPopup.isShowing());
        shadowOf((ListView) dict.sortPopup.getContentView().findViewById(R.id.listView)).performItemClick(2);
        assertFalse(dict.sortPopup.isShowing());
        assertEquals("从唐始", dict.startDynastyTextView.getText().toString());
        assertEquals(5, prefs().getInt(AppUtils.keyOf("DynastyId"), 1));
    }

    @Test
    public void withoutNetworkTheDictionarySaysSoAndCloses() throws Exception {
        JobTestSupport.goOffline();
        NewShufaDictionaryActivity dict = open(0, "");
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(dict.isFinishing());
    }
}
