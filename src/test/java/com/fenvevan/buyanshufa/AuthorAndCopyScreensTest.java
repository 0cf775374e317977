package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ui.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthorAndCopyScreensTest {

    private static Intent start(Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(extras);
        return intent;
    }

    @Test
    public void authorListSortToggleSwitchesFromHotToDynastyAndIsKept() {
        Bundle extras = new Bundle();
        extras.putCharSequence("from", "setting");
        AuthorListActivity authors = Robolectric.buildActivity(AuthorListActivity.class, start(AuthorListActivity.class, extras)).setup().get();
        TextView sort = authors.findViewById(R.id.search_sort_type_textview);
        assertEquals("热度排序", sort.getText().toString());

        sort.performClick();

        assertEquals("年代排序", sort.getText().toString());
        assertEquals(2, authors.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("AuthorSortType"), 1));
    }

    @Test
    public void copyListCategoryPopupRetitlesTheListAndRemembersTheStyle() {
        ClassicalCopyListActivity copies = Robolectric.buildActivity(ClassicalCopyListActivity.class, start(ClassicalCopyListActivity.class, new Bundle())).setup().get();
        TextView title = copies.findViewById(R.id.BookList_Title_TextView);
        assertEquals("名家临帖-全部", title.getText().toString());

        title.performClick();
        assertTrue(copies.popupWindow.isShowing());
        ListView styles = copies.popupWindow.getContentView().findViewById(R.id.listView);
        assertEquals(6, styles.getAdapter().getCount());
        shadowOf(styles).performItemClick(2);

        assertFalse(copies.popupWindow.isShowing());
        assertEquals("名家临帖-行书", title.getText().toString());
        assertEquals(3, copies.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultFont"), 1));
    }

    @Test
    public void backFromACopyOpenedFromFavouritesAsksNoRemovalWhileItsStateIsUnknown() {
        Bundle extras = new Bundle();
        extras.putCharSequence("from", "favorite");
        extras.putCharSequence("bookId", "12");
        extras.putCharSequence("bookName", "兰亭序");
        extras.putCharSequence("bookAuthor", "冯承素");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassicalCopyActivity.class);
        intent.putExtras(extras);
        ClassicalCopyActivity copy = Robolectric.buildActivity(ClassicalCopyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("兰亭序-冯承素", ((TextView) copy.findViewById(R.id.classicalcopy_title)).getText().toString());

        copy.findViewById(R.id.classicalcopy_back).performClick();

        assertTrue(copy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(copy).getResultCode());
    }
}
