package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import app.ui.AppUtils;

/** The 碑帖 tab's calligraphers, albums and famous copies, and the member's favourite ones, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthorAndCopyScreensTest extends WithStandInServer {

    private static Intent start(Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(extras);
        return intent;
    }

    // the texts a list shows in the view of this id, row by row
    private static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    // a field of the stand-in's rows that pass the test, in the order given
    private static List<String> data(String table, Predicate<JSONObject> test, Comparator<JSONObject> order, String field) {
        List<JSONObject> rows = server.data.where(table, test);
        rows.sort(order);
        List<String> values = new ArrayList<>();
        rows.forEach(row -> values.add(row.optString(field)));
        return values;
    }

    private static Comparator<JSONObject> by(String field) {
        return Comparator.comparingInt(row -> row.optInt(field));
    }

    private static final Comparator<JSONObject> HOTTEST = by("times").reversed();

    // the calligraphers' list as the 碑帖 tab's 书法家 entry starts it, loaded
    private static AuthorListActivity authors() throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putCharSequence("from", "setting");
        AuthorListActivity authors = Robolectric.buildActivity(AuthorListActivity.class, start(AuthorListActivity.class, extras)).setup().get();
        waitFor(() -> authors.resultAdapter != null && !authors.loadingDialog.isShowing());
        return authors;
    }

    private static ClassicalCopyListActivity copies() throws InterruptedException {
        ClassicalCopyListActivity copies = Robolectric.buildActivity(ClassicalCopyListActivity.class, start(ClassicalCopyListActivity.class, new Bundle())).setup().get();
        waitFor(() -> copies.listAdapter != null && !copies.progressDialog.isShowing());
        return copies;
    }

    private static AlertDialog menuOf(ListView list, int position) {
        list.performItemClick(null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aSearchedCalligraphersBooksAreListed() throws Exception {
        AuthorListActivity authors = authors();
        assertEquals(data("authors", row -> true, HOTTEST, "name"), shown(authors.authorListView, R.id.authorname));

        authors.searchEditText.setText("欧阳");
        authors.findViewById(R.id.searchButton).performClick();
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertEquals(List.of("欧阳询"), shown(authors.authorListView, R.id.authorname));

        shadowOf(menuOf(authors.authorListView, 0)).clickOnItem(2);
        Intent started = shadowOf(authors).getNextStartedActivityForResult().intent;
        BookAuthorActivity books = Robolectric.buildActivity(BookAuthorActivity.class, started).setup().get();
        waitFor(() -> books.bookAdapter != null && !books.loadingDialog.isShowing());
        assertEquals("碑帖列表-欧阳询", ((TextView) books.findViewById(R.id.BookList_Title_TextView)).getText().toString());
        assertEquals(data("books", row -> row.optString("authorId").equals("31"), HOTTEST, "name"), shown(books.listView, R.id.booktitle));
    }

    @Test
    public void calligraphersAreSortedByHeatDynastyAndPinyinAndTheChoiceIsKept() throws Exception {
        AuthorListActivity authors = authors();
        TextView sort = authors.findViewById(R.id.search_sort_type_textview);
        assertEquals("热度排序", sort.getText().toString());

        sort.performClick();
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertEquals("年代排序", sort.getText().toString());
        assertEquals(data("authors", row -> true, by("dynastyId"), "name"), shown(authors.authorListView, R.id.authorname));
        assertEquals(2, authors.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("AuthorSortType"), 1));

        sort.performClick();
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertEquals(List.of("李斯", "欧阳询", "王羲之", "佚名"), shown(authors.authorListView, R.id.authorname));
    }

    @Test
    public void aFavouredCalligrapherIsInTheMembersFavouritesUntilRemoved() throws Exception {
        MemberScreens.signIn();
        AuthorListActivity authors = authors();
        shadowOf(menuOf(authors.authorListView, 0)).clickOnItem(1);
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertEquals("书法家收藏成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(menuOf(authors.authorListView, 0)).clickOnItem(1);
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertEquals("该书法家已经收藏过！", ShadowToast.getTextOfLatestToast());

        // 我 → 收藏书家
        FavoriteAuthorActivity favourites = MemberScreens.open(FavoriteAuthorActivity.class);
        waitFor(() -> favourites.adapter != null && !favourites.loadingDialog.isShowing());
        assertEquals(List.of("王羲之"), shown(favourites.authorListView, R.id.authorname));
        shadowOf(menuOf(favourites.authorListView, 0)).clickOnItem(1);
        waitFor(() -> !favourites.loadingDialog.isShowing());
        assertEquals(0, favourites.authorListView.getAdapter().getCount());
        assertTrue(server.accounts.byId("10001").favourites("author").isEmpty());
    }

    @Test
    public void aFamousCopyIsFavouredAndListedInTheMembersCopies() throws Exception {
        MemberScreens.signIn();
        ClassicalCopyListActivity copies = copies();
        assertEquals("名家临帖-全部", ((TextView) copies.findViewById(R.id.BookList_Title_TextView)).getText().toString());
        assertEquals(data("copies", row -> true, HOTTEST, "author"), shown(copies.bookListView, R.id.bookauthor));

        copies.bookListView.performItemClick(null, 1, 1);
        ClassicalCopyActivity copy = Robolectric.buildActivity(ClassicalCopyActivity.class, shadowOf(copies).getNextStartedActivity()).setup().get();
        waitFor(() -> !copy.progressDialog.isShowing());
        assertEquals("兰亭序-赵孟頫", ((TextView) copy.findViewById(R.id.classicalcopy_title)).getText().toString());
        assertEquals("https://www.brushapp.example/copying/copying.php?id=502", shadowOf(copy.webView).getLastLoadedUrl());
        assertEquals(2, copy.openState);
        copy.favoriteImageView.performClick();
        waitFor(() -> !copy.progressDialog.isShowing());
        assertEquals("临帖收藏成功！", ShadowToast.getTextOfLatestToast());

        // 我 → 收藏临帖
        FavoriteCopyingActivity favourites = MemberScreens.open(FavoriteCopyingActivity.class);
        waitFor(() -> favourites.adapter != null && !favourites.loadingDialog.isShowing());
        assertEquals(List.of("赵孟頫"), shown(favourites.listView, R.id.bookauthor));
    }

    @Test
    public void aCopyOpenedFromTheFavouritesIsRemovedThereAndTheListIsTold() throws Exception {
        MemberScreens.signIn();
        server.accounts.byId("10001").favourites("copy").add("501");
        Bundle extras = new Bundle();
        extras.putCharSequence("from", "favorite");
        extras.putCharSequence("bookId", "501");
        extras.putCharSequence("bookName", "兰亭序");
        extras.putCharSequence("bookAuthor", "冯承素");
        ClassicalCopyActivity copy = Robolectric.buildActivity(ClassicalCopyActivity.class, start(ClassicalCopyActivity.class, extras)).setup().get();
        waitFor(() -> !copy.progressDialog.isShowing());
        assertEquals(1, copy.openState);

        copy.favoriteImageView.performClick();
        waitFor(() -> !copy.progressDialog.isShowing());
        assertEquals("该临帖已经从收藏夹中删除！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.accounts.byId("10001").favourites("copy").contains("501"));
        copy.findViewById(R.id.classicalcopy_back).performClick();
        assertEquals(18, shadowOf(copy).getResultCode());
    }

    @Test
    public void backFromACopyOpenedFromFavouritesAsksNoRemovalWhileItsStateIsUnknown() {
        Bundle extras = new Bundle();
        extras.putCharSequence("from", "favorite");
        extras.putCharSequence("bookId", "12");
        extras.putCharSequence("bookName", "兰亭序");
        extras.putCharSequence("bookAuthor", "冯承素");
        ClassicalCopyActivity copy = Robolectric.buildActivity(ClassicalCopyActivity.class, start(ClassicalCopyActivity.class, extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        copy.findViewById(R.id.classicalcopy_back).performClick();

        assertTrue(copy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(copy).getResultCode());
    }

    @Test
    public void aCopyCategoryNarrowsTheListRetitlesItAndIsKept() throws Exception {
        ClassicalCopyListActivity copies = copies();
        TextView title = copies.findViewById(R.id.BookList_Title_TextView);
        title.performClick();
        ListView styles = copies.popupWindow.getContentView().findViewById(R.id.listView);
        assertEquals(6, styles.getAdapter().getCount());
        shadowOf(styles).performItemClick(2);
        waitFor(() -> !copies.progressDialog.isShowing());

        assertEquals("名家临帖-行书", title.getText().toString());
        assertEquals(data("copies", row -> row.optInt("fontId") == 3, HOTTEST, "author"), shown(copies.bookListView, R.id.bookauthor));
        assertEquals(3, copies.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultFont"), 1));
    }

    @Test
    public void theAlbumsListOpensAnAlbumsCopybooksAndItsIntroduction() throws Exception {
        // the 碑帖 tab's 书法专辑 entry
        ShufaAlbumsListActivity albums = Robolectric.buildActivity(ShufaAlbumsListActivity.class, start(ShufaAlbumsListActivity.class, new Bundle())).setup().get();
        waitFor(() -> albums.albumListView.getAdapter() != null && !albums.loadingDialog.isShowing());
        assertEquals(data("albums", row -> true, HOTTEST, "name"), shown(albums.albumListView, R.id.album_title));
        TextView sort = albums.findViewById(R.id.search_sort_type_textview);
        sort.performClick();
        waitFor(() -> !albums.loadingDialog.isShowing());
        assertEquals(List.of("晋唐法书", "秦汉刻石", "唐楷名品"), shown(albums.albumListView, R.id.album_title));

        shadowOf(menuOf(albums.albumListView, 1)).clickOnItem(1);
        ShadowActivity.IntentForResult list = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(BookSelectTopActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals("shufaalbums", list.intent.getExtras().getCharSequence("from").toString());
        assertEquals("2", list.intent.getExtras().getCharSequence("albumId").toString());
        assertEquals("秦汉刻石", list.intent.getExtras().getCharSequence("albumName").toString());

        shadowOf(menuOf(albums.albumListView, 1)).clickOnItem(0);
        Intent intro = shadowOf(albums).getNextStartedActivity();
        assertEquals(BeitieBaikeActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(5, intro.getExtras().getInt("from"));
        assertEquals(server.data.find("albums", "id", "2").getString("url"), intro.getExtras().getCharSequence("url").toString());
    }
}
