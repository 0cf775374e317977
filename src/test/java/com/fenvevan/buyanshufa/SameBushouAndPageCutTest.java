package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
public class SameBushouAndPageCutTest extends WithStandInServer {

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void radicalSearchListsTheBooksCharsOfThatRadicalAndAHardPenSheetNeedsThePrivilege() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        CopybookStudyTest.study(app, "9002");
        assertTrue(app.initCharList());
        List<String> sun = new ArrayList<>();
        for (JSONObject c : server.catalogue.charsOf("9002")) {
            if (c.getString("bushou").equals("日")) {
                sun.add(c.getString("trad"));
            }
        }

        BushouListActivity list = Robolectric.buildActivity(BushouListActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.bushouSearch_edittext)).setText("日");
        list.findViewById(R.id.searchButton).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SameBushouActivity.class.getName(), started.getComponent().getClassName());

        SameBushouActivity same = Robolectric.buildActivity(SameBushouActivity.class, started).setup().get();
        waitFor(() -> same.adapter != null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < same.gridView.getAdapter().getCount(); i++) {
            shown.add(((WorkInfo) same.gridView.getAdapter().getItem(i)).coverUrl);
        }
        assertEquals(sun, shown);
        assertEquals(View.GONE, same.findViewById(R.id.generate_textview).getVisibility());

        // 硬笔: a guest has not the privilege to make a hard-pen sheet, and is asked to log in
        same.findViewById(R.id.yingbi_select_icon).performClick();
        assertEquals("您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());
    }

    static void tap(View view, long downTime) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aDoubleTapCutsACharOutOfAGalleryPictureIntoTheStrip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageCutCharActivity.class);
        intent.addFlags(131072);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        intent.putExtras(bundle);
        PageCutCharActivity cut = Robolectric.buildActivity(PageCutCharActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        cut.findViewById(R.id.page_cut_pick_textview).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(6666, request.requestCode);

        Bitmap page = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(250, 150, 350, 250, ink);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cut).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(cut.photoCutView.m_photo);

        long now = SystemClock.uptimeMillis();
        tap(cut.photoCutView, now);
        tap(cut.photoCutView, now + 60);
        assertEquals(1, cut.cutBitmaps.size());
        assertEquals(1, cut.charGallery.getAdapter().getCount());
        Bitmap piece = cut.cutBitmaps.get(0);
        // the cut frame sits in the middle of the picture, on the ink
        assertEquals(Color.BLACK, piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2));
    }
}
