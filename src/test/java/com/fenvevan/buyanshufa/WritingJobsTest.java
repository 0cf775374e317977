package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.ui.AppUtils;
import app.ui.LayoutMetrics;
import app.ui.WorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/** Writing with the brush: over a copybook char (书写), on the handwriting pad (手写书法) and on a draft (涂鸦). */
@RunWith(RobolectricTestRunner.class)
public class WritingJobsTest extends JobTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);

    @Test
    public void tracingOverACopybookCharUndoesClearsAndTakesTheChosenLineWeightAndColour() throws Exception {
        ShowBigPictureActivity screen = openCachedBookChar();
        screen.findViewById(R.id.camera_btn).performClick();
        screen.loadingWindow.getContentView().findViewById(R.id.handwriting_linearlayout).performClick();
        assertTrue(screen.pictureWindow.isShowing());
        CalligraphyImageView pad = screen.calligraphyImageView;
        JobSteps.waitForLayout(pad);
        View tools = screen.pictureWindow.getContentView();

        tools.findViewById(R.id.calligraphy_strokewidth_btn).performClick();
        ((SeekBar) JobSteps.topWindow(screen).findViewById(R.id.seekBar)).setProgress(25);
        assertEquals(20f, pad.getLineWeight(), 0f);
        assertEquals(20f, prefs.getFloat(AppUtils.keyName("LINEWEIGHT"), 0), 0f);
        tools.findViewById(R.id.calligraphy_colorpicker_btn).performClick();
        ((SeekBar) JobSteps.topWindow(screen).findViewById(R.id.seekBarRed)).setProgress(100);
        assertEquals(Color.RED & 0xFFFFFF, pad.getLineColor());
        assertEquals(Color.RED & 0xFFFFFF, prefs.getInt(AppUtils.keyName("PAINTCOLOR"), 0));

        JobSteps.stroke(pad, 5, 5, pad.getWidth() - 5, pad.getHeight() - 5);
        JobSteps.stroke(pad, pad.getWidth() - 5, 5, 5, pad.getHeight() - 5);
        assertEquals(2, pad.strokes.size());
        assertEquals(20f, ((LayoutMetrics) pad.strokeParams.get(0)).ratio, 0f);
        assertEquals(Color.RED & 0xFFFFFF, ((LayoutMetrics) pad.strokeParams.get(0)).count);

        tools.findViewById(R.id.calligraphy_undo_btn).performClick();
        assertEquals(1, pad.strokes.size());
        assertNotNull(pad.drawnBitmap);
        tools.findViewById(R.id.calligraphy_removeall_btn).performClick();
        assertEquals(0, pad.strokes.size());
        assertNull(pad.drawnBitmap);
    }

    // a char of a cached copybook, opened from the book's char grid (ItemClickListener case 3)
    private ShowBigPictureActivity openCachedBookChar() throws Exception {
        // a phone with free space: the app caches chars only above 600 MB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        assertTrue(app.addBookToList("88", "九成宫", "欧阳询", "1", 0, false));
        WorkInfo entry = new WorkInfo("1001", "0", "12", "永", "永", "3", "水", "300", "char/1001.jpg", "", "0", "yong", "0", "0", "0", "0");
        app.charList.add(entry);
        Bitmap charPicture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        assertTrue(app.savePageImage("1001", charPicture, false));
        app.bitmapCache.put(entry.content, charPicture);
        ArrayList chars = new ArrayList();
        chars.add(entry);
        app.cacheList = chars;
        Bundle extras = new Bundle();
        extras.putCharSequence("BookType", app.bookType);
        extras.putInt("PosInArray", 0);
        ShowBigPictureActivity screen = Robolectric.buildActivity(ShowBigPictureActivity.class,
                new Intent(app, ShowBigPictureActivity.class).putExtras(extras)).setup().get();
        JobTestSupport.waitFor(() -> screen.loadingDialog == null);
        return screen;
    }

    // the tools tab's 手写 entry (MenuClickListener3 case 0)
    private WritingCalligraphyActivity openPad(int from) {
        Intent intent = new Intent(app, WritingCalligraphyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("from", from);
        intent.putExtra("indexInArray", 3);
        return Robolectric.buildActivity(WritingCalligraphyActivity.class, intent).setup().get();
    }

    @Test
    public void theHandwritingPadUndoesTheLastStrokeClearsAllChangesTheGridAndSavesToTheAlbum() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        WritingCalligraphyActivity pad = openPad(1);
        CalligraphyImageView paper = pad.calligraphyImageView;
        JobSteps.waitForLayout(paper);
        JobSteps.stroke(paper, 2, 2, paper.getWidth() - 2, paper.getHeight() - 2);
        JobSteps.stroke(paper, paper.getWidth() - 2, 2, 2, paper.getHeight() - 2);

        pad.findViewById(R.id.calligraphy_undo_btn).performClick();
        assertEquals(1, paper.strokes.size());
        assertNotNull(paper.drawnBitmap);

        pad.findViewById(R.id.calli_pic_frame).performClick();
        assertEquals(1, pad.frameType);
        assertEquals(1, prefs.getInt(AppUtils.prefKey("DefaultFrameType"), 0));
        assertEquals(R.drawable.tian_photo, shadowOf(((ImageView) pad.findViewById(R.id.calli_pic_frame)).getDrawable()).getCreatedFromResId());

        ByteArrayOutputStream album = JobSteps.nextAlbumPicture();
        pad.findViewById(R.id.calligraphy_savepic_btn).performClick();
        JobTestSupport.waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pictures/不厌书法单字", JobSteps.lastAlbumFolder());
        assertSavedAsDrawn(album, paper);

        pad.findViewById(R.id.calligraphy_removeall_btn).performClick();
        assertEquals(0, paper.strokes.size());
        assertNull(paper.drawnBitmap);
    }

    @Test
    public void writingAReplacementCharReturnsItsPictureToTheCollectedWork() throws Exception {
        WritingCalligraphyActivity pad = openPad(2);
        CalligraphyImageView paper = pad.calligraphyImageView;
        JobSteps.waitForLayout(paper);
        JobSteps.stroke(paper, 2, 2, paper.getWidth() - 2, paper.getHeight() - 2);

        pad.findViewById(R.id.calligraphy_savepic_btn).performClick();

        ShadowActivity shadow = shadowOf(pad);
        assertTrue(pad.isFinishing());
        assertEquals(0x52, shadow.getResultCode());
        String file = shadow.getResultIntent().getStringExtra("fileName");
        assertEquals(app.tempDir + "pinyipin3", file);
        assertTrue(new File(file).exists());
    }

    @Test
    public void aDraftOverAnAlbumPictureCanBeHiddenAndTheSheetIsSavedToTheAlbum() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class,
                new Intent(app, DoodleActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        CalligraphyImageView paper = doodle.calligraphyView;
        JobSteps.waitForLayout(paper);

        doodle.findViewById(R.id.calli_copy_frame).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(doodle).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = JobSteps.albumPhoto("draft.png", 60, 90);
        shadowOf(doodle).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(paper.getCopyPictureOn());
        assertEquals(picture.getPath(), paper.copyBitmapFile);

        ImageView onOff = doodle.findViewById(R.id.calligraphy_copypictureonoff_btn);
        onOff.performClick();
        assertFalse(paper.getCopyPictureOn());
        assertEquals(R.drawable.copypictureon, shadowOf(onOff.getDrawable()).getCreatedFromResId());

        JobSteps.stroke(paper, 2, 2, paper.getWidth() - 2, paper.getHeight() - 2);
        ByteArrayOutputStream album = JobSteps.nextAlbumPicture();
        doodle.findViewById(R.id.calligraphy_savepic_btn).performClick();
        JobTestSupport.waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pictures/不厌书法作品", JobSteps.lastAlbumFolder());
        assertSavedAsDrawn(album, paper);
    }

    // the drawing area takes the screen's width, and the picture saved from it has the area's size
    private static void assertSavedAsDrawn(ByteArrayOutputStream album, CalligraphyImageView paper) {
        assertEquals(paper.getRootView().getWidth(), paper.getWidth());
        byte[] png = album.toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(paper.getWidth(), saved.getWidth());
        assertEquals(paper.getHeight(), saved.getHeight());
    }
}
