package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static com.fenvevan.buyanshufa.MemberScreens.member;
import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.BookRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Jobs 53, 61, 62: the member's favourite seals, calligraphers and copies (我 → 收藏…); characters and copybooks:
 * FavoriteCharsAndCopybooksJobsTest. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    private static final String LOAD_FAILED = "网络原因，未能下载到数据，请重试！";
    private static final String REMOVE_FAILED = "数据库或网络原因，取消收藏失败，请重新操作！";

    @Before
    public void logIn() {
        member();
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog menuOf(ListView list, int position) {
        list.performItemClick(null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aFavouriteSealOpensBigAndLeavesTheListWhenUnfavouritedThere() throws Exception {
        FavoriteSealActivity seals = open(FavoriteSealActivity.class);
        waitFor(() -> !seals.loadingDialog.isShowing());

        // rows as loadNextPage builds them from api11077, then the load task's success message
        seals.items.add(new BookRecord("301", "永", "永", "吴昌硕", "清", "姓名印", "120", 25, "s/301.png"));
        seals.items.add(new BookRecord("302", "寿", "壽", "齐白石", "近现代", "闲章", "88", 30, "s/302.png"));
        seals.endReached = true;
        seals.dismissListener.sendEmptyMessage(1);
        idle();
        assertEquals(2, seals.listView.getAdapter().getCount());
        assertEquals("齐白石", text(seals.listView, 1, R.id.author));

        seals.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult big = shadowOf(seals).getNextStartedActivityForResult();
        assertEquals(ShowSealBigPictureActivity.class.getName(), big.intent.getComponent().getClassName());
        Bundle extras = big.intent.getExtras();
        assertEquals(1, extras.getInt("PosInArray"));
        assertEquals("壽", extras.getCharSequence("TradChar").toString());
        assertEquals("寿", extras.getCharSequence("SimpChar").toString());
        assertArrayEquals(new String[]{"301", "302"}, (String[]) extras.getSerializable("IdArray"));
        assertArrayEquals(new String[]{"s/301.png", "s/302.png"}, (String[]) extras.getSerializable("PicURLArray"));

        // the big view reports 18 when the seal was taken out of the favourites there
        shadowOf(seals).receiveResult(big.intent, 18, null);
        assertEquals(1, seals.items.size());
        assertEquals("301", seals.items.get(0).title);
    }

    @Test
    public void aFavouriteCalligrapherListsHisCopybooksAndCanBeRemoved() throws Exception {
        FavoriteAuthorActivity authors = open(FavoriteAuthorActivity.class);
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertTrue(ShadowToast.showedToast(LOAD_FAILED));

        // a row as loadAuthors builds it from api10061, then the load task's success message
        HashMap<String, Object> row = new HashMap<>();
        row.put("authorid", "58");
        row.put("name", "王羲之");
        row.put("authordynasty", "朝代：东晋");
        row.put("selectedtimes", "热度：1万");
        authors.authorList.add(row);
        authors.noMoreData = true;
        authors.retryListener.sendEmptyMessage(0);
        idle();
        assertEquals("朝代：东晋", text(authors.authorListView, 0, R.id.authordynasty));

        shadowOf(menuOf(authors.authorListView, 0)).clickOnItem(2);
        ShadowActivity.IntentForResult books = shadowOf(authors).getNextStartedActivityForResult();
        assertEquals(BookAuthorActivity.class.getName(), books.intent.getComponent().getClassName());
        assertEquals("58", books.intent.getExtras().getCharSequence("authorId").toString());
        assertEquals("王羲之", books.intent.getExtras().getCharSequence("authorName").toString());

        shadowOf(menuOf(authors.authorListView, 0)).clickOnItem(1);
        waitFor(() -> !authors.loadingDialog.isShowing());
        assertTrue(ShadowToast.showedToast(REMOVE_FAILED));
        // what the removal task (api10060) sends once the server has answered
        authors.initListener.sendEmptyMessage(0);
        idle();
        assertEquals(0, authors.authorListView.getAdapter().getCount());
    }

    @Test
    public void aFavouriteCopyIsStudiedAndLeavesTheListWhenUnfavouritedThere() throws Exception {
        FavoriteCopyingActivity copies = open(FavoriteCopyingActivity.class);
        waitFor(() -> !copies.loadingDialog.isShowing());
        assertTrue(ShadowToast.showedToast(LOAD_FAILED));

        // a row as loadCopyings builds it from api10070, then the load task's success message
        HashMap<String, String> row = new HashMap<>();
        row.put("copyingid", "77");
        row.put("booktitle", "兰亭序");
        row.put("bookauthor", "冯承素");
        row.put("selectedtimes", "热度：2千");
        copies.copyings.add(row);
        copies.loadFinished = true;
        copies.initCallback.sendEmptyMessage(0);
        idle();
        assertEquals("冯承素", text(copies.listView, 0, R.id.bookauthor));

        AlertDialog menu = menuOf(copies.listView, 0);
        assertEquals("冯承素临《兰亭序》", shadowOf(menu).getTitle().toString());
        shadowOf(menu).clickOnItem(1);
        ShadowActivity.IntentForResult study = shadowOf(copies).getNextStartedActivityForResult();
        assertEquals(ClassicalCopyActivity.class.getName(), study.intent.getComponent().getClassName());
        assertEquals("favorite", study.intent.getExtras().getCharSequence("from").toString());
        assertEquals("77", study.intent.getExtras().getCharSequence("bookId").toString());

        // ClassicalCopyActivity answers 18 when the copy was taken out of the favourites there
        shadowOf(copies).receiveResult(study.intent, 18, null);
        assertEquals(0, copies.listView.getAdapter().getCount());
    }
}
