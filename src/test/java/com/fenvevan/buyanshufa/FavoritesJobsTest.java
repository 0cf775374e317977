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

/** Job 53: the member's favourite seals (我 → 收藏印章); characters and copybooks: FavoriteCharsAndCopybooksJobsTest,
 * calligraphers and copies: AuthorAndCopyScreensTest. */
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
}
