package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShowBigPictureOfflineScreensTest extends JobTest {

    /** The phone's media store, holding the one picture the test saved. */
    public static class SavedPictures extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1, picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MyApplication app;
    private ShowBigPictureOfflineActivity activity;

    @Before
    public void openWithASavedPicture() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SavedPictures.picture = halfBlack(new File(app.getCacheDir(), "own_char.png"));
        Robolectric.buildContentProvider(SavedPictures.class).create(MediaStore.AUTHORITY);
        Intent start = new Intent(app, ShowBigPictureOfflineActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity = Robolectric.buildActivity(ShowBigPictureOfflineActivity.class, start).setup().get();
        waitForPicture();
    }

    @Test
    public void mirrorFlipsTheShownPictureAndIsRemembered() throws Exception {
        Bitmap shown = shownPicture();
        assertEquals(Color.BLACK, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));

        activity.findViewById(R.id.mirror_imageview).performClick();
        waitForPicture();

        shown = shownPicture();
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertTrue(app.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("charmirrored"), false));
    }

    @Test
    public void chosenFrameIsDrawnAndBecomesTheDefault() throws Exception {
        Bitmap before = shownPicture();
        activity.findViewById(R.id.big_pic_frame).performClick();
        MyHorizontalScrollView frames = activity.framePopup.getContentView().findViewById(R.id.horizontal_scrollview);
        ((LinearLayout) frames.getChildAt(0)).getChildAt(1).performClick();
        waitForPicture();

        assertEquals(1, app.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("DefaultFrameType"), 0));
        assertEquals(R.drawable.tian_photo, shadowOf(activity.frameImageView.getDrawable()).getCreatedFromResId());
        assertNotSame(before, shownPicture());
    }

    @Test
    public void comparedPhotoRotatesByQuartersAndSingleDegrees() throws Exception {
        activity.findViewById(R.id.camera_btn).performClick();
        activity.cameraPopup.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SavedPictures.picture)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.comparingImageView.sourceBitmap);

        activity.comparePopup.getContentView().findViewById(R.id.photo_compare_roate_clockwise).performClick();
        assertEquals(90f, activity.comparingImageView.rotation, 0f);
        activity.comparePopup.getContentView().findViewById(R.id.rotate_plus_one).performClick();
        assertEquals(91f, activity.comparingImageView.rotation, 0f);
        assertEquals("1度", ((TextView) activity.comparePopup.getContentView().findViewById(R.id.roate_degree_textview)).getText().toString());
    }

    private Bitmap shownPicture() {
        return ((BitmapDrawable) activity.picImageView.getDrawable()).getBitmap();
    }

    private void waitForPicture() throws InterruptedException {
        for (int i = 0; i < 500 && activity.loadingDialog != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, activity.loadingDialog);
    }

    private static File halfBlack(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
