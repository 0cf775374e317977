package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.signIn;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static com.fenvevan.buyanshufa.MemberScreens.weChatSignIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member's favourite characters and copybooks (我 → 收藏单字 / 收藏碑帖). A favourite is first added from
 * a character's big picture or the catalogue's book menu, screens whose lists other endpoints serve; the tests send
 * that request through the app's own method those screens call.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCharsAndCopybooksJobsTest extends WithStandInServer {

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static FavoriteCharActivity favouriteChars() throws Exception {
        FavoriteCharActivity list = open(FavoriteCharActivity.class);
        waitFor(() -> !list.loadingDialog.isShowing());
        return list;
    }

    // a favourite character big, as a tap on its row of 收藏单字 opens it (ItemClickDispatcher 9), once api10006 answered
    private static ShowFavoriteCharBigPictureActivity big(Intent tapped) throws Exception {
        ShowFavoriteCharBigPictureActivity big = Robolectric.buildActivity(ShowFavoriteCharBigPictureActivity.class, tapped).setup().get();
        waitFor(() -> big.loadingDialog == null);
        return big;
    }

    private static void tapHeart(ShowFavoriteCharBigPictureActivity big) throws Exception {
        big.favoriteImage.performClick();
        waitFor(() -> big.loadingDialog == null);
    }

    // favourite characters -------------------------------------------------------------------------------------------------------

    @Test
    public void aFavouriteCharacterIsListedShownBigAndTakenOutThere() throws Exception {
        MyApplication app = signIn();
        // the heart of a character's big picture (PictureTask 0) for one not yet a favourite
        assertEquals(1, app.updateCollection(2, "205"));
        JSONObject sui = server.catalogue.character("205");
        FavoriteCharActivity list = favouriteChars();
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals(sui.getString("simp"), text(list.listView, 0, R.id.simpchar));
        assertEquals(server.catalogue.book("9002").getString("name"), text(list.listView, 0, R.id.booktitle));

        list.listView.performItemClick(null, 0, 0);
        Intent tapped = shadowOf(list).getNextStartedActivityForResult().intent;
        ShowFavoriteCharBigPictureActivity big = big(tapped);
        assertEquals("歲/岁", big.bigPicCharText.getText().toString());
        big.findViewById(R.id.page_show_btn).performClick();
        Bundle page = shadowOf(big).getNextStartedActivity().getExtras();
        assertEquals(sui.getInt("page"), page.getInt("CopyBookPage"));
        assertEquals(sui.getInt("offset"), page.getInt("pageOffset"));
        assertEquals("歲(岁)", page.getString("tradSimpChar"));

        tapHeart(big);
        assertEquals("该单字已经从收藏夹中删除！", ShadowToast.getTextOfLatestToast());
        big.onBackPressed();
        shadowOf(list).receiveResult(tapped, shadowOf(big).getResultCode(), null);
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(0, favouriteChars().listView.getAdapter().getCount());
    }

    @Test
    public void theHeartActsOnWhatTheServerHoldsNotOnWhatTheScreenLastSaw() throws Exception {
        MyApplication app = weChatSignIn("wx-hearts");
        app.updateCollection(2, "103");
        FavoriteCharActivity list = favouriteChars();
        list.listView.performItemClick(null, 0, 0);
        Intent tapped = shadowOf(list).getNextStartedActivityForResult().intent;
        ShowFavoriteCharBigPictureActivity first = big(tapped);
        ShowFavoriteCharBigPictureActivity second = big(tapped);

        tapHeart(first);
        assertEquals("该单字已经从收藏夹中删除！", ShadowToast.getTextOfLatestToast());
        tapHeart(second);
        assertEquals("该单字还未被收藏！", ShadowToast.getTextOfLatestToast());
        tapHeart(second);
        assertEquals("单字收藏成功！", ShadowToast.getTextOfLatestToast());
        tapHeart(first);
        assertEquals("该单字已经收藏过！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favouriteChars().listView.getAdapter().getCount());
    }

    // favourite copybooks -------------------------------------------------------------------------------------------------------

    @Test
    public void aFavouriteCopybookIsListedAndTakenOutFromItsMenu() throws Exception {
        MyApplication app = signIn();
        // 加入收藏夹 of the catalogue's book menu (BookSelectTaskRunnable): added, then already there
        assertEquals(0, app.addCollection("9002"));
        assertEquals(1, app.addCollection("9002"));
        FavoriteBookActivity books = open(FavoriteBookActivity.class);
        waitFor(() -> !books.loadingDialog.isShowing());
        assertEquals(1, books.listView.getAdapter().getCount());
        assertEquals(server.catalogue.book("9002").getString("name"), text(books.listView, 0, R.id.booktitle));
        assertEquals("*可深度学习碑帖", text(books.listView, 0, R.id.nochardata_tv));

        books.listView.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitFor(() -> !books.loadingDialog.isShowing());
        assertEquals(0, books.listView.getAdapter().getCount());
        FavoriteBookActivity again = open(FavoriteBookActivity.class);
        waitFor(() -> !again.loadingDialog.isShowing());
        assertEquals(0, again.listView.getAdapter().getCount());
    }
}
