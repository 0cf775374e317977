package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.ui.AppUtils;
import app.ui.BitmapUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiReadingScreensTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    // white paper with a black char in the middle
    static Bitmap inkedPicture(int width, int height, int inkSize) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect((width - inkSize) / 2f, (height - inkSize) / 2f, (width + inkSize) / 2f, (height + inkSize) / 2f, ink);
        return picture;
    }

    static String cropFile(MyApplication app) {
        return app.tempDir + AppUtils.encodeKey("forAICharReadadagiaodasfda");
    }

    static Intent fromCamera(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        intent.putExtras(bundle);
        return intent;
    }

    @Test
    public void confirmingTheCutSavesA128CropForReadingAndReturns153() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // CameraClickListener "相册": from 1, request 32898
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, fromCamera(PhotoCutActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        cut.findViewById(R.id.pick_picture_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            inkedPicture(600, 400, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cut).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        cut.findViewById(R.id.confirm_button).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(153, shadowOf(cut).getResultCode());
        Bitmap saved = BitmapUtil.loadWatermarkedPng(cropFile(app));
        assertEquals(128, saved.getWidth());
        assertEquals(128, saved.getHeight());
        // the cut frame sits in the middle of the picture, on the ink
        assertEquals(Color.BLACK, saved.getPixel(64, 64));
    }

    @Test
    public void theReadingScreenShowsTheCropAndTheRecognisedCharInItsFiveTexts() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // the crop as PhotoCutActivity / PictureTakenCallback save it, then CameraActivity: from 1, request 32896
        BitmapUtil.saveWatermarkedPng(inkedPicture(128, 128, 60), app.tempDir + AppUtils.convertKey("forAICharReadadagiaodasfda"));
        AIReadingCharActivity reading = Robolectric.buildActivity(AIReadingCharActivity.class, fromCamera(AIReadingCharActivity.class)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) reading.findViewById(R.id.char_imageview)).getDrawable()).getBitmap();
        assertEquals(128, shown.getWidth());
        assertEquals(Color.BLACK, shown.getPixel(64, 64));

        // no server here: the recognition (api10129) ends with no answer
        waitFor(() -> !reading.loadingDialog.isShowing());
        assertFalse(reading.loadingDialog.isShowing());
        assertEquals("没有识别出文字，请换一张清晰的图片再试！", ShadowToast.getTextOfLatestToast());

        // the task's answer as it reads api10129's JSON, handed to the result handler
        reading.loadingDialog.show();
        reading.pendingKey = "書";
        reading.pendingName = "书";
        reading.pendingProb = "0.97";
        reading.pendingText = "楷书";
        reading.pendingLabel = "0.88";
        reading.resultClickListener.sendMessage(reading.resultClickListener.obtainMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("繁体：書", ((TextView) reading.findViewById(R.id.trad_char_textview)).getText().toString());
        assertEquals("简体：书", ((TextView) reading.findViewById(R.id.simp_char_textview)).getText().toString());
        assertEquals("相似度：0.97", ((TextView) reading.findViewById(R.id.prob_textview)).getText().toString());
        assertEquals("书体：楷书", ((TextView) reading.findViewById(R.id.font_textview)).getText().toString());
        assertEquals("书体相似度：0.88", ((TextView) reading.findViewById(R.id.font_prob_textview)).getText().toString());

        // then the same char's examples (api16036) are fetched; with no server the dialog closes with a notice
        waitFor(() -> !reading.loadingDialog.isShowing());
        assertEquals("网络原因，未能下载到数据，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
