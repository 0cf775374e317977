package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SameBushouAndPageCutTest {

    // the record MyApplication's char loader builds from the book's char data
    static WorkInfo bookChar(MyApplication app, String id, String bushou, String trad) {
        String path = "chars/" + id + ".png";
        app.bitmapCache.put(path, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        return new WorkInfo(id, "2", "1", trad, trad, "0", bushou, "20", path, "", "1", "a", "0", "0", "0", "0");
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void radicalSearchListsTheBooksCharsOfThatRadicalAndPicksThemForAHardPenSheet() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.charList.add(bookChar(app, "11", "氵", "江"));
        app.charList.add(bookChar(app, "12", "木", "林"));
        app.charList.add(bookChar(app, "13", "氵", "河"));
        app.charList.add(bookChar(app, "14", "氵", "海"));
        app.charInfoLoaded = true;
        app.canPrintAll = true;

        BushouListActivity list = Robolectric.buildActivity(BushouListActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.bushouSearch_edittext)).setText("氵");
        list.findViewById(R.id.searchButton).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SameBushouActivity.class.getName(), started.getComponent().getClassName());

        SameBushouActivity same = Robolectric.buildActivity(SameBushouActivity.class, started).setup().get();
        waitFor(() -> same.adapter != null);
        assertEquals(3, same.gridView.getAdapter().getCount());
        assertEquals("河", ((WorkInfo) same.gridView.getAdapter().getItem(1)).coverUrl);
        assertEquals(View.GONE, same.findViewById(R.id.generate_textview).getVisibility());

        // 硬笔: the same chars again, now to pick from
        same.findViewById(R.id.yingbi_select_icon).performClick();
        Intent pick = shadowOf(same).getNextStartedActivity();
        assertEquals(4, pick.getExtras().getInt("from"));
        SameBushouActivity picker = Robolectric.buildActivity(SameBushouActivity.class, pick).setup().get();
        waitFor(() -> picker.adapter != null);
        assertEquals(3, picker.adapter.getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.generate_textview).getVisibility());
        picker.gridView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.gridView.layout(0, 0, 480, 800);
        picker.gridView.getChildAt(2).findViewById(R.id.photo).performClick();
        assertEquals(1, ((WorkInfo) picker.adapter.getItem(2)).position);
        assertEquals(1, picker.adapter.selectedCount);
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
