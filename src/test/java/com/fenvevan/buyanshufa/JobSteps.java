package com.fenvevan.buyanshufa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AppUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Steps the writing, sheet, works and text-tool job tests share: a laid-out view, a finger stroke, the consent, the album. */
final class JobSteps {

    private JobSteps() {
    }

    /** Lets the window lay the view out, as the first frame after the screen opened does. */
    static void waitForLayout(View view) throws InterruptedException {
        JobTestSupport.waitFor(() -> view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** The window shown last, e.g. a popup the screen keeps no field for. */
    static View topWindow(Activity screen) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** What the splash screen stores once the user accepted the privacy agreement. */
    static void consentGiven(Context context) {
        context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit().putBoolean(AppUtils.prefKey("isFirstPermited"), true).commit();
    }

    /** A finger stroke from (x0, y0) to (x1, y1) in a few moves, as the touch screen reports it. */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A picture in the phone's album, as the system picker hands it back. */
    static Uri albumPhoto(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Catches the next picture the app puts into the phone's media store (the album). */
    static ByteArrayOutputStream nextAlbumPicture() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        return picture;
    }

    /** The album folder of the last picture the app put into the phone's media store, or null. */
    static String lastAlbumFolder() {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        if (inserts.isEmpty()) {
            return null;
        }
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        return values.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH);
    }
}
