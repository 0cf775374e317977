package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForTaskThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.ui.BitmapUtil;
import app.ui.BookBaikeLoader;
import app.ui.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/** The saved 集字 works on the home tab; the 书法百科 list of the 碑帖 tab. */
@RunWith(RobolectricTestRunner.class)
public class SavedWorksAndBaikeJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    // a work as the 集字 screen's save of its full data (sharesave_save_infor) leaves it: a folder with its thumbnail, its name put first in combineindex
    private void savedWork(String name) {
        new File(app.getFilesDir(), name).mkdirs();
        BitmapUtil.saveBitmap(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888), app.getFilesDir() + "/" + name + "/thumbnail");
        assertTrue(app.addToCombineIndex(name));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NewMainActivity mainOnTab(int tab) {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        new View[]{main.tabHomeLayout, main.tabToolsLayout, main.tabBooksLayout}[tab].performClick();
        idle();
        return main;
    }

    // tapping a work of the home grid asks what to do with it (ItemClickListener case 4)
    private static AlertDialog tapWork(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("集字全息数据", shadowOf(menu).getTitle().toString());
        return menu;
    }

    @Test
    public void aSavedWorkOfTheHomeGridReopensForAdjusting() throws Exception {
        savedWork("work-1700000001");
        savedWork("work-1700000002");
        NewMainActivity main = mainOnTab(0);
        GridView grid = ((HomeFragment) main.fragments.get(0)).rootView.findViewById(R.id.combine_index_wall);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("work-1700000002", grid.getAdapter().getItem(0));

        shadowOf(tapWork(grid, 1)).clickOnItem(0);
        Intent work = shadowOf(main).getNextStartedActivity();
        assertEquals(JointActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(5, work.getExtras().getInt("PictureType"));
        assertEquals("work-1700000001", work.getExtras().getString("path"));
    }

    @Test
    public void deletingASavedWorkRemovesItsFilesAndItsIndexEntry() throws Exception {
        savedWork("work-1700000001");
        savedWork("work-1700000002");
        NewMainActivity main = mainOnTab(0);
        GridView grid = ((HomeFragment) main.fragments.get(0)).rootView.findViewById(R.id.combine_index_wall);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        shadowOf(tapWork(grid, 0)).clickOnItem(1);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(new File(app.getFilesDir(), "work-1700000002").exists());
        JSONArray index = app.loadIndexArray();
        assertEquals(1, index.length());
        assertEquals("work-1700000001", ((JSONObject) index.get(0)).getString("path"));
    }

    @Test
    public void theBaikeListOpensTheArticleOfAChosenCopybook() throws Exception {
        NewMainActivity main = mainOnTab(2);
        main.findViewById(R.id.books_baike_ll).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        BookBaikeListActivity baike = Robolectric.buildActivity(BookBaikeListActivity.class, started).setup().get();
        waitForTaskThreads(BookBaikeLoader.class);
        idle();
        assertFalse(baike.loadingDialog.isShowing());

        // the data's books, most read first (api55024)
        List<JSONObject> books = new ArrayList<>(server.data.rows("books"));
        books.sort(Comparator.comparingInt((JSONObject book) -> -book.optInt("times")));
        waitFor(() -> baike.bookListView.getAdapter() != null && baike.bookListView.getAdapter().getCount() == books.size());
        JSONObject first = books.get(0);
        assertEquals(first.getString("name"), ((TextView) baike.bookListView.getAdapter().getView(0, null, baike.bookListView)
                .findViewById(R.id.booktitle)).getText().toString());

        baike.bookListView.performItemClick(null, 0, 0);
        Intent article = shadowOf(baike).getNextStartedActivity();
        assertEquals(BeitieBaikeActivity.class.getName(), article.getComponent().getClassName());
        Bundle extras = article.getExtras();
        assertEquals(1, extras.getInt("from"));
        assertEquals(first.getString("id"), extras.getCharSequence("bookId").toString());
        assertEquals(first.getString("name"), extras.getCharSequence("bookName").toString());
    }
}
