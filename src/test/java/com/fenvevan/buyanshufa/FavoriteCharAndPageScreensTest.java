package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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
public class FavoriteCharAndPageScreensTest extends JobTest {

    @Test
    public void favouriteCharBigPictureCyclesTheBackgroundOnDoubleTapAndSavesTheScaleLock() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ShowFavoriteCharBigPictureActivity activity = openFavouriteChars(app);
        assertEquals(1, activity.currentIndex);
        SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);

        ImageView picture = activity.findViewById(R.id.big_pic_imageview);
        tap(picture);
        tap(picture);
        assertEquals(1, activity.backgroundMode);
        assertEquals(1, prefs.getInt(AppUtils.prefKey("InverseColor"), 0));

        ImageView scaleLock = activity.findViewById(R.id.scalelock_imageview);
        scaleLock.performClick();
        assertTrue(activity.scaleLocked);
        assertTrue(prefs.getBoolean(AppUtils.prefKey("ScaleLockedd"), false));
        assertEquals(R.drawable.scalelockicon, shadowOf(scaleLock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pageReadingComparesAPhotoFromTheAlbum() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        app.bookType = "1";
        Intent start = new Intent(app, PageshowwithbackActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("CopyBookPage", 7);
        extras.putBoolean("withBushou", true);
        extras.putBoolean("withSameChar", true);
        extras.putBoolean("withCharBreakdown", true);
        extras.putBoolean("withSamePage", true);
        extras.putInt("pageOffset", 2);
        extras.putString("tradSimpChar", "書(书)");
        start.putExtras(extras);
        PageshowwithbackActivity page = Robolectric.buildActivity(PageshowwithbackActivity.class, start).setup().get();

        page.findViewById(R.id.camera_btn).performClick();
        assertTrue(page.coverPopup.isShowing());
        page.coverPopup.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        assertFalse(page.coverPopup.isShowing());
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(app))));

        assertTrue(page.photoLoaded);
        assertTrue(page.comparePopup.isShowing());
        assertNotNull(page.compareImageView.sourceBitmap);
    }

    private static ShowFavoriteCharBigPictureActivity openFavouriteChars(MyApplication app) {
        Intent start = new Intent(app, ShowFavoriteCharBigPictureActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putInt("PosInArray", 1);
        bundle.putSerializable("CharIdArray", new String[]{"501", "502"});
        bundle.putSerializable("bookTypeArray", new String[]{"0", "1"});
        bundle.putSerializable("bookIdArray", new String[]{"11", "12"});
        bundle.putSerializable("bookNameArray", new String[]{"九成宫", "兰亭序"});
        bundle.putSerializable("picURLArray", new String[]{"501.png", "502.png"});
        start.putExtras(bundle);
        return Robolectric.buildActivity(ShowFavoriteCharBigPictureActivity.class, start).setup().get();
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static File photo(MyApplication app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "page-compare.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
