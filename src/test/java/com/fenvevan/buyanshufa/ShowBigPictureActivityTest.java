package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;

import app.ui.AppUtils;
import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowBigPictureActivityTest {

    @Test
    public void realSizeShowsTheCachedCharAtItsPrintedSize() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // a device with free space (the app caches chars only above 600 MB)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        // the copybook is open and one of its chars is cached, as after the study screen downloaded it
        assertTrue(app.addBookToList("88", "九成宫", "欧阳询", "1", 0, false));
        WorkInfo entry = new WorkInfo("1001", "0", "12", "永", "永", "3", "水", "300",
                "char/1001.jpg", "", "0", "yong", "0", "0", "0", "0");
        app.charList.add(entry);
        Bitmap charPicture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        charPicture.eraseColor(Color.WHITE);
        assertTrue(app.savePageImage("1001", charPicture, false));
        app.bitmapCache.put(entry.content, charPicture);

        // what the char grid (ItemClickListener case 3) hands over
        ArrayList chars = new ArrayList();
        chars.add(entry);
        app.cacheList = chars;
        Bundle extras = new Bundle();
        extras.putCharSequence("BookType", app.bookType);
        extras.putInt("PosInArray", 0);
        extras.putBoolean("withBushou", true);
        extras.putBoolean("withSameChar", true);
        extras.putBoolean("withCharBreakdown", false);
        extras.putBoolean("withSamePage", true);
        Intent intent = new Intent(app, ShowBigPictureActivity.class).putExtras(extras);
        ShowBigPictureActivity activity = Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();

        for (int i = 0; i < 500 && activity.loadingDialog != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(activity.loadingDialog);
        assertEquals("永/永", activity.bigPicCharText.getText().toString());
        assertEquals("部首：水", activity.bushouTitleText.getText().toString());
        Bitmap shown = ((BitmapDrawable) activity.bigPictureImageView.getDrawable()).getBitmap();
        assertSame(activity.baseBitmap, shown);

        // a 300-pixel char is 2.54 cm wide; on a screen 6.35 cm wide it takes 0.4 of the width
        SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putFloat(AppUtils.prefKey("ScreenWidth"), 6.35f).apply();
        activity.findViewById(R.id.realscale_textview).performClick();

        assertEquals(0.4f, activity.pictureScale, 0.001f);
        assertEquals(0.4f, prefs.getFloat(AppUtils.prefKey("PictureScale"), 1), 0.001f);
        assertEquals(activity.screenSize * 0.4f / 300, prefs.getFloat(AppUtils.prefKey("ShufaRealScale"), 0), 0.001f);
        Bitmap redrawn = ((BitmapDrawable) activity.bigPictureImageView.getDrawable()).getBitmap();
        assertNotSame(shown, redrawn);
        assertSame(activity.baseBitmap, redrawn);
    }
}
