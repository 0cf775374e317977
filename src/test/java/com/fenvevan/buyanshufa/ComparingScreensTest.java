package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ComparingScreensTest extends JobTest {

    @Test
    public void freeComparingOverlaysThePhotoWithTheChosenTransparency() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent start = new Intent(app, FreeComparingActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        FreeComparingActivity activity = Robolectric.buildActivity(FreeComparingActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        pick(activity, R.id.free_page_select_btn, 6666, picture(app, "page.png", Color.BLACK));
        assertNotNull(activity.pageImageView.sourceBitmap);
        // newer systems name a picture picked from Downloads raw:<its path>
        File downloaded = picture(app, "download.png", Color.BLUE);
        activity.findViewById(R.id.free_page_select_btn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:" + downloaded.getPath())));
        assertEquals(Color.BLUE, activity.pageImageView.sourceBitmap.getPixel(0, 0));
        pick(activity, R.id.free_photo_select_btn, 7777, picture(app, "photo.png", Color.RED));

        SeekBar transparency = activity.comparePopup.getContentView().findViewById(R.id.photo_transparent_seekBar);
        transparency.setProgress(30);
        assertEquals(30, activity.compareImageView.transparent);
        assertEquals(30, app.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("PhotoTransparentValue"), 0));
        assertNotNull(FreeComparingActivity.mergeComparedImages(activity));
    }

    @Test
    public void maskComparingZoomsTheModelCharWithTwoFingers() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        app.cachedBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        MaskComparingActivity activity = Robolectric.buildActivity(MaskComparingActivity.class,
                new Intent(app, MaskComparingActivity.class)).setup().get();

        MaskView mask = activity.maskView;
        mask.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        mask.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 125));
        assertEquals(1.0f, mask.zoomRatio, 0.001f);
        mask.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 500));
        assertEquals(1.3f, mask.zoomRatio, 0.001f);
        mask.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500));
        assertEquals(1, mask.maskAlpha);
    }

    private static void pick(Activity activity, int button, int requestCode, File picture) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture(MyApplication app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MotionEvent twoFingers(int action, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * distance;
            coords[i].y = 50;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
