package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.JobTestSupport.waitFor;
import static com.fenvevan.buyanshufa.JobTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.AppUtils;
import app.ui.WorkInfo;

/** A char of the copybook opened for deep study, seen big (from the stand-in) at its real size, and its 部件. */
@RunWith(RobolectricTestRunner.class)
public class ShowBigPictureActivityTest extends WithStandInServer {

    @Test
    public void aCharOfTheOpenedCopybookShowsBigAtItsRealSizeAndLeadsToItsComponents() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // a device with free space (the app caches chars only above 600 MB)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        CopybookStudyTest.study(app, "9001");
        assertTrue(app.initCharList());
        WorkInfo chun = null;
        for (Object entry : app.charList) {
            if (((WorkInfo) entry).cover.equals("春")) {
                chun = (WorkInfo) entry;
            }
        }
        JSONObject data = server.catalogue.character(chun.title);

        ShowBigPictureActivity activity = open(app, chun);
        assertEquals(data.getString("trad") + "/" + data.getString("simp"), activity.bigPicCharText.getText().toString());
        assertEquals("部首：" + data.getString("bushou"), activity.bushouTitleText.getText().toString());
        assertTrue(server.calls.contains("api16006 " + chun.title + "&1"));
        Bitmap shown = ((BitmapDrawable) activity.bigPictureImageView.getDrawable()).getBitmap();
        assertSame(activity.baseBitmap, shown);

        // the char's printed size in pixels at 300 dpi, shown on a screen 6.35 cm wide
        SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putFloat(AppUtils.prefKey("ScreenWidth"), 6.35f).apply();
        activity.findViewById(R.id.realscale_textview).performClick();
        float scale = data.getInt("size") / 300f * 2.54f / 6.35f;
        assertEquals(scale, activity.pictureScale, 0.001f);
        assertEquals(activity.screenSize * scale / data.getInt("size"), prefs.getFloat(AppUtils.prefKey("ShufaRealScale"), 0), 0.001f);
        assertNotSame(shown, ((BitmapDrawable) activity.bigPictureImageView.getDrawable()).getBitmap());

        // its 部件, from the book's 部件 zip and the 部件 dictionary
        activity.bushouTitleText.performClick();
        Intent started = waitForStarted(activity);
        assertEquals(SameBushouActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(400, started.getIntExtra("from", 0));
        JSONArray parts = new JSONArray(started.getExtras().getCharSequence("charelement").toString());
        assertEquals(server.data.find("bujian", "name", "日").getString("id"), parts.getString(0));
        assertEquals(server.data.rows("bujian").size(), app.dictionaryEntries.length());
    }

    @Test
    public void aCharNotLoadedForWantOfANetworkLoadsWhenChosenAgainOnline() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        CopybookStudyTest.study(app, "9001");
        assertTrue(app.initCharList());
        WorkInfo first = (WorkInfo) app.charList.get(0);
        WorkInfo second = (WorkInfo) app.charList.get(1);
        ShowBigPictureActivity activity = open(app, first, second);
        View secondThumbnail = ((LinearLayout) activity.horizontalScrollView.getChildAt(0)).getChildAt(1);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        JobTestSupport.goOffline();
        secondThumbnail.performClick();
        assertEquals(0, activity.currentIndex);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        secondThumbnail.performClick();
        waitFor(() -> activity.loadingDialog == null);
        assertEquals(1, activity.currentIndex);
        JSONObject data = server.catalogue.character(second.title);
        assertEquals(data.getString("trad") + "/" + data.getString("simp"), activity.bigPicCharText.getText().toString());
    }

    // what the char grid (ItemClickListener case 3) hands over, opened at the first char
    private static ShowBigPictureActivity open(MyApplication app, WorkInfo... shown) throws InterruptedException {
        app.cacheList = new ArrayList(Arrays.asList(shown));
        Bundle extras = new Bundle();
        extras.putCharSequence("BookType", app.bookType);
        extras.putInt("PosInArray", 0);
        extras.putBoolean("withBushou", true);
        extras.putBoolean("withSameChar", true);
        extras.putBoolean("withCharBreakdown", false);
        extras.putBoolean("withSamePage", true);
        Intent intent = new Intent(app, ShowBigPictureActivity.class).putExtras(extras);
        ShowBigPictureActivity activity = Robolectric.buildActivity(ShowBigPictureActivity.class, intent).setup().get();
        waitFor(() -> activity.loadingDialog == null);
        return activity;
    }
}
