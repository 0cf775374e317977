package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.BitmapUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Recognising a character: from a photo, the handwriting pad (看图识字) or a cut of a copybook page. */
@RunWith(RobolectricTestRunner.class)
public class AiReadingScreensTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aPhotographedCharIsRecognisedAndTheDictionaryRowsOfItsFontListed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // home 看图识字 (MainMenuItemClickListener): the camera, from 1; its 相册 opens the cut screen
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("from", 1)).setup().get();
        camera.findViewById(R.id.album_btn).performClick();
        ShadowActivity.IntentForResult toCut = shadowOf(camera).getNextStartedActivityForResult();
        PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, toCut.intent).setup().get();
        JobSteps.waitForLayout(cut.cutView);
        cut.findViewById(R.id.pick_picture_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cut).getNextStartedActivityForResult();
        // a picture of 永 written in ink on paper: one of a 墨迹 book (booktype 1), not a rubbing
        JSONObject yong = server.data.where("chars", row -> row.optString("trad").equals("永")
                && server.catalogue.book(row.optString("bookId")).optString("booktype").equals("1")).get(0);
        shadowOf(cut).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photoOf(yong)));
        cut.findViewById(R.id.confirm_button).performClick();
        shadowOf(camera).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        AIReadingCharActivity reading = Robolectric.buildActivity(AIReadingCharActivity.class,
                shadowOf(camera).getNextStartedActivityForResult().intent).setup().get();
        JobTestSupport.waitFor(() -> !reading.loadingDialog.isShowing());

        String font = server.catalogue.book(yong.getString("bookId")).getString("font");
        assertEquals("繁体：永", text(reading, R.id.trad_char_textview));
        assertEquals("简体：永", text(reading, R.id.simp_char_textview));
        assertEquals("书体：" + font, text(reading, R.id.font_textview));
        List<JSONObject> rows = server.data.where("chars", row -> row.optString("trad").equals("永")
                && server.catalogue.book(row.optString("bookId")).optString("font").equals(font));
        ListAdapter grid = reading.resultGridView.getAdapter();
        assertEquals(rows.size(), grid.getCount());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject book = server.catalogue.book(rows.get(i).getString("bookId"));
            View item = grid.getView(i, null, reading.resultGridView);
            assertEquals("永 " + book.getString("author"), text(item, R.id.char_tradsimp_tv));
            assertEquals(book.getString("name"), text(item, R.id.bookname_tv));
        }
    }

    @Test
    public void aCharCutFromACopybookPageShowsItsFourGuessesTheFirstOpeningTheDictionary() throws Exception {
        JSONObject book = server.catalogue.book("9001");
        // the page's first char stands at its top right: two columns of square cells, read from the right
        Bitmap page = picture(book.getJSONArray("pages").getJSONObject(0).getString("Path"));
        int cell = page.getWidth() / 2;
        ShowPageCutBigPictureActivity screen = openCut(Bitmap.createBitmap(page, cell, 0, cell, cell), book.getInt("booktype"));
        JobTestSupport.waitFor(() -> screen.findViewById(R.id.pred_ll).getVisibility() == View.VISIBLE);

        JSONObject first = server.data.where("chars", row -> row.optString("bookId").equals("9001")
                && row.optInt("page") == 1 && row.optInt("offset") == 1).get(0);
        String shown = first.getString("trad") + "(" + first.getString("simp") + ")";
        assertEquals(first.getString("trad") + "/" + first.getString("simp"), screen.charTextView.getText().toString());
        assertTrue(text(screen, R.id.pred1_tv).startsWith(shown + "   概率："));
        Set<String> guesses = new HashSet<>();
        for (int id : new int[]{R.id.pred1_tv, R.id.pred2_tv, R.id.pred3_tv, R.id.pred4_tv}) {
            String guess = text(screen, id).substring(0, 1);
            assertFalse(server.data.where("chars", row -> row.optString("trad").equals(guess)).isEmpty());
            guesses.add(guess);
        }
        assertEquals(4, guesses.size());

        screen.findViewById(R.id.pred1_tv).performClick();
        Intent dictionary = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewShufaDictionaryActivity.class.getName(), dictionary.getComponent().getClassName());
        assertEquals(first.getString("trad"), dictionary.getStringExtra("Char"));
    }

    @Test
    public void aBlankPadOrABlankCutIsNotRecognised() throws Exception {
        int callsBefore = server.calls.size();
        // the camera's 写字 opens the pad (from 3); its ✓ sends what is written, here nothing
        WritingCalligraphyActivity pad = Robolectric.buildActivity(WritingCalligraphyActivity.class,
                new Intent(app, WritingCalligraphyActivity.class).putExtra("from", 3)).setup().get();
        JobSteps.waitForLayout(pad.calligraphyImageView);
        pad.findViewById(R.id.calligraphy_savepic_btn).performClick();
        AIReadingCharActivity reading = Robolectric.buildActivity(AIReadingCharActivity.class,
                shadowOf(pad).getNextStartedActivityForResult().intent).setup().get();
        JobTestSupport.waitFor(() -> !reading.loadingDialog.isShowing());
        assertEquals("没有识别出文字，请换一张清晰的图片再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("繁体：", text(reading, R.id.trad_char_textview));
        assertFalse(server.calls.subList(callsBefore, server.calls.size()).stream().anyMatch(call -> call.startsWith("api16036")));

        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ShowPageCutBigPictureActivity screen = openCut(blank, 1);
        JobTestSupport.waitFor(() -> "墨韵字帖后台AI未知原因，未能识别出该字图汉字，抱歉！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.pred_ll).getVisibility());
    }

    // a cut as PageImageView saves it on a double tap in cut mode, and the screen it starts
    private ShowPageCutBigPictureActivity openCut(Bitmap cut, int bookType) {
        new File(app.tempDir).mkdirs();
        BitmapUtil.saveBitmap(cut, app.tempDir + AppUtils.toFileName("forcutbigimageSaltafafasdfasgoriginal"));
        Bundle extras = new Bundle();
        extras.putInt("size", 40);
        extras.putInt("booktype", bookType);
        return Robolectric.buildActivity(ShowPageCutBigPictureActivity.class,
                new Intent(app, ShowPageCutBigPictureActivity.class).putExtras(extras)).setup().get();
    }

    // a photo of the char's own picture in the data, lying on white paper
    private Uri photoOf(JSONObject character) throws Exception {
        Bitmap picture = picture(character.getString("Path"));
        Bitmap photo = Bitmap.createBitmap(picture.getWidth() * 3, picture.getHeight() * 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, picture.getWidth(), picture.getHeight(), null);
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private static Bitmap picture(String path) throws Exception {
        byte[] jpeg = Files.readAllBytes(server.data.file(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
