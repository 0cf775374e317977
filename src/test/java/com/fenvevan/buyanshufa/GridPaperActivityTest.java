package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridPaperActivityTest extends JobTest {

    // MainMenuItemClickListener item 7 (格子纸): a plain intent; the sheet is drawn by GridPaperTask 3 off the main thread
    private static GridPaperActivity open() throws InterruptedException {
        GridPaperActivity activity = Robolectric.buildActivity(GridPaperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridPaperActivity.class)).setup().get();
        waitForSheet(activity);
        return activity;
    }

    private static void waitForSheet(GridPaperActivity activity) throws InterruptedException {
        for (int i = 0; i < 400 && activity.progressDialog != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(activity.progressDialog);
    }

    @Test
    public void choosingTheMiFrameRedrawsTheSheet() throws Exception {
        GridPaperActivity activity = open();
        Bitmap first = activity.backgroundBitmap;
        assertSame(first, ((BitmapDrawable) activity.bitmapView.getDrawable()).getBitmap());

        activity.findViewById(R.id.gride_frame).performClick();
        assertTrue(activity.sharePopup.isShowing());
        MyHorizontalScrollView frames = activity.sharePopup.getContentView().findViewById(R.id.horizontal_scrollview);
        assertEquals(14, frames.thumbnailContainer.getChildCount());
        frames.thumbnailContainer.getChildAt(2).performClick();
        waitForSheet(activity);

        assertFalse(activity.sharePopup.isShowing());
        assertEquals(2, activity.photoIndex);
        assertEquals(R.drawable.mi_photo_big, shadowOf(((ImageView) activity.findViewById(R.id.gride_frame)).getDrawable()).getCreatedFromResId());
        assertNotSame(first, activity.backgroundBitmap);
        assertSame(activity.backgroundBitmap, ((BitmapDrawable) activity.bitmapView.getDrawable()).getBitmap());
    }

    @Test
    public void theColourPickerKeepsTheGridColourAndRedrawsWhenClosed() throws Exception {
        GridPaperActivity activity = open();
        Bitmap first = activity.backgroundBitmap;

        activity.findViewById(R.id.gride_color).performClick();
        assertTrue(activity.thumbnailPopup.isShowing());
        SeekBar red = activity.thumbnailPopup.getContentView().findViewById(R.id.seekBarRed);
        red.setProgress(100);
        assertEquals(0xffff0000, activity.getSharedPreferences(MyApplication.PREF_NAME, 0)
                .getInt(AppUtils.prefKey("YingbiGridColor"), 0));

        activity.thumbnailPopup.dismiss();
        waitForSheet(activity);
        assertNotSame(first, activity.backgroundBitmap);
    }
}
