package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.ui.AppUtils;
import app.ui.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BigPictureScreensTest extends JobTest {

    @Test
    public void pageCutScreenShowsTheCutCharAndRotatesTheComparedPhoto() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bitmap cut = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(cut).drawRect(30, 20, 90, 100, ink);
        new File(app.tempDir).mkdirs();
        BitmapUtil.saveBitmap(cut, app.tempDir + AppUtils.toFileName("forcutbigimageSaltafafasdfasgoriginal"));
        Intent start = new Intent(app, ShowPageCutBigPictureActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("size", 40);
        extras.putInt("booktype", 1);
        start.putExtras(extras);
        ShowPageCutBigPictureActivity activity = Robolectric.buildActivity(ShowPageCutBigPictureActivity.class, start).setup().get();

        for (int i = 0; i < 300 && activity.bigPictureView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) activity.bigPictureView.getDrawable()).getBitmap();
        assertEquals(activity.screenSize, shown.getWidth());
        assertEquals("1", activity.bookType);

        activity.findViewById(R.id.camera_btn).performClick();
        activity.dialogPopup.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));
        assertNotNull(activity.comparingImageView.sourceBitmap);

        View popup = activity.comparePopup.getContentView();
        popup.findViewById(R.id.photo_compare_roate_clockwise).performClick();
        assertEquals(90f, activity.comparingImageView.rotation, 0f);
        popup.findViewById(R.id.rotate_plus_one).performClick();
        assertEquals(91f, activity.comparingImageView.rotation, 0f);
        assertEquals("1度", activity.rotateDegreeTextView.getText().toString());
        popup.findViewById(R.id.photo_compare_roate_anticlockwise).performClick();
        assertEquals(0f, activity.comparingImageView.rotation, 0f);
        assertEquals(45, activity.rotateSeekBar.getProgress());
    }

    @Test
    public void aWideWritingIsScoredAndMarkedAgainstAModelOfItsSize() {
        Bitmap writing = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        writing.eraseColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(writing).drawRect(20, 2, 28, 18, ink);
        Bitmap model = writing.copy(Bitmap.Config.ARGB_8888, true);

        assertEquals(100, BitmapUtil.compareSimilarity(writing, model));
        Bitmap marked = BitmapUtil.combineMasks(writing, model, Color.GREEN, Color.RED, Color.BLUE);
        assertEquals(Color.RED, marked.getPixel(24, 10));
        assertEquals(Color.TRANSPARENT, marked.getPixel(5, 10));
    }

    @Test
    public void shufaScreenFromTheDictionaryMirrorsTheCharUnlessThePageIsLocked() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ShowShufaBigPictureActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle extras = new Bundle();
        extras.putCharSequence("BookId", "1001");
        extras.putCharSequence("TradChar", "書");
        extras.putCharSequence("SimpChar", "书");
        extras.putCharSequence("BookType", "1");
        extras.putCharSequence("BookName", "兰亭序");
        extras.putCharSequence("BookAuthor", "王羲之");
        start.putExtras(extras);
        ShowShufaBigPictureActivity activity = Robolectric.buildActivity(ShowShufaBigPictureActivity.class, start).setup().get();
        assertEquals("書/书", activity.charTextView.getText().toString());

        ImageView mirror = activity.findViewById(R.id.mirror_imageview);
        SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);
        mirror.performClick();
        assertTrue(activity.charMirrored);
        assertTrue(prefs.getBoolean(AppUtils.prefKey("charmirrored"), false));
        assertEquals(R.drawable.char_mirror_negative, shadowOf(mirror.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.Big_Pic_TitleBar_logo).performClick();
        mirror.performClick();
        assertTrue(activity.charMirrored);
        activity.findViewById(R.id.Big_Pic_TitleBar_logo).performClick();
        mirror.performClick();
        assertFalse(activity.charMirrored);
        assertFalse(prefs.getBoolean(AppUtils.prefKey("charmirrored"), true));
    }

    private static File photo(MyApplication app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "compare.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
