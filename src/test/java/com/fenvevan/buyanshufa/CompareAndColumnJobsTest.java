package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ui.PageTabFragment;
import app.ui.WorkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;

/** The up-down compare from the char's big picture, and the single column and left-right compare of a page. */
@RunWith(RobolectricTestRunner.class)
public class CompareAndColumnJobsTest extends WithStandInServer {

    private MyApplication app;
    private WorkInfo yong;

    // the copybook opened for deep study, its chars and pages from the stand-in
    @Before
    public void studiedCopybook() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        CopybookStudyTest.study(app, "9001");
        assertTrue(app.initCharList());
        assertTrue(app.loadPageList());
        for (Object entry : app.charList) {
            if (((WorkInfo) entry).cover.equals("永")) {
                yong = (WorkInfo) entry;
            }
        }
    }

    @Test
    public void upDownCompareShowsTheModelCharAboveTheChosenPhoto() throws Exception {
        // the char grid (ItemClickListener case 3) opens the char's big picture
        ArrayList chars = new ArrayList();
        chars.add(yong);
        app.cacheList = chars;
        Bundle extras = new Bundle();
        extras.putCharSequence("BookType", app.bookType);
        extras.putInt("PosInArray", 0);
        Intent intent = new Intent(app, ShowBigPictureActivity.class).putExtras(extras);
        ShowBigPictureActivity bigPicture = Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();
        waitFor(() -> bigPicture.loadingDialog == null);

        bigPicture.findViewById(R.id.camera_btn).performClick();
        bigPicture.loadingWindow.getContentView().findViewById(R.id.updown_compare_linearlayout).performClick();
        Intent started = shadowOf(bigPicture).getNextStartedActivity();
        assertEquals(UpDownCompareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("永", started.getStringExtra("tradChar"));
        UpDownCompareActivity compare = Robolectric.buildActivity(UpDownCompareActivity.class, started).setup().get();
        assertEquals(bigPicture.pictureBitmap.getWidth(), compare.compareView.originalBitmap.getWidth());
        assertNull(compare.compareView.copyBitmap);

        compare.findViewById(R.id.image_frame).performClick();
        compare.popupWindow.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        pickFromAlbum(compare, 1, JobSteps.albumPhoto("updown.png", 400, 600));

        // the photo, halved, is cut to its middle square under the model char
        assertEquals(200, compare.compareView.copyBitmap.getWidth());
        assertEquals(50, compare.compareView.cropRect.top);
        assertEquals(200, compare.compareView.cropRect.height());
        Bitmap shared = compare.compareView.createCompareBitmap(true);
        assertEquals(600, shared.getHeight());
    }

    @Test
    public void aDoubleTapOnTheSingleColumnOpensItOnItsOwnScreen() throws Exception {
        // as BookSelectHandler starts the study screen; its 页面 tab shows the first page
        Intent intent = new Intent(app, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.pageTab.performClick();
        PageTabFragment page = (PageTabFragment) main.fragments.get(2);
        waitFor(() -> "第1页".contentEquals(page.pageNoTextView.getText()));

        page.rootView.findViewById(R.id.singlecolumn_btn).performClick();
        assertTrue(page.singleColumnWindow.isShowing());
        SingleColumnCoverView cover = page.singleColumnCover;
        JobSteps.waitForLayout(cover);
        // the cover counts a double tap only once it has been shown for half a second
        Thread.sleep(600);
        tap(cover);
        tap(cover);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OneColumnActivity.class.getName(), started.getComponent().getClassName());
        OneColumnActivity column = Robolectric.buildActivity(OneColumnActivity.class, started).setup().get();
        ZoomImageView shown = column.findViewById(R.id.div_main);
        assertNotNull(shown.bitmap);
        assertTrue(shown.bitmap.getWidth() < page.backgroundBitmap.getWidth());
        // the column fills the screen
        JobSteps.waitForLayout(shown);
    }

    @Test
    public void leftRightCompareSetsTheChosenPhotoBesideThePage() throws Exception {
        // "view page" of a book char (BigPictureClickListener3 case 9)
        Bundle extras = new Bundle();
        extras.putInt("CopyBookPage", Integer.parseInt(yong.bookId));
        extras.putBoolean("withBushou", true);
        extras.putBoolean("withSameChar", true);
        extras.putBoolean("withCharBreakdown", false);
        extras.putBoolean("withSamePage", true);
        extras.putInt("pageOffset", 3);
        extras.putString("tradSimpChar", "永");
        Intent intent = new Intent(app, PageshowwithbackActivity.class).putExtras(extras);
        PageshowwithbackActivity page = Robolectric.buildActivity(PageshowwithbackActivity.class, intent).setup().get();
        waitFor(() -> page.overlayBitmap != null);

        page.findViewById(R.id.camera_btn).performClick();
        page.coverPopup.getContentView().findViewById(R.id.leftright_compare_linearlayout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LeftRightCompareActivity.class.getName(), started.getComponent().getClassName());
        LeftRightCompareActivity compare = Robolectric.buildActivity(LeftRightCompareActivity.class, started).setup().get();
        assertEquals(page.overlayBitmap.getWidth(), compare.imageView.originalBitmap.getWidth());
        JobSteps.waitForLayout(compare.imageView);

        compare.findViewById(R.id.image_frame).performClick();
        compare.popupWindow.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        pickFromAlbum(compare, 1, JobSteps.albumPhoto("leftright.png", 400, 600));

        assertEquals(200, compare.imageView.copyBitmap.getWidth());
        // the photo is centred on the right half, the page on the left
        int width = compare.imageView.getWidth();
        assertEquals(width * 0.75f, compare.imageView.copyRect.centerX(), 1f);
        assertEquals(width, compare.imageView.getImage().getWidth());
    }

    private static void pickFromAlbum(Activity screen, int requestCode, Uri photo) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
