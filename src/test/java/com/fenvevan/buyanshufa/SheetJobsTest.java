package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.ImageInfo;
import app.ui.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Practice sheets (摹写打印稿) made from the user's own char pictures (自选字图). */
@RunWith(RobolectricTestRunner.class)
public class SheetJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private int callsBefore;

    // the tools tab's 自选字图 硬笔 (MenuClickListener3 case 5), with the album's pictures listed as CharLoadTask lists
    // them on Android 11 and later (a thumbnail and the picture's content address) and the first ones picked
    private FreeCharSelectForPrintingActivity pickOwnPictures(int pictures) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, FreeCharSelectForPrintingActivity.class);
        ViewHelper.addFlagsAndPutInt(intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from", 11);
        FreeCharSelectForPrintingActivity screen = Robolectric.buildActivity(FreeCharSelectForPrintingActivity.class, intent).setup().get();
        for (int i = 0; i < pictures; i++) {
            Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
            Paint ink = new Paint();
            ink.setColor(Color.BLACK);
            new Canvas(picture).drawRect(100, 20, 140, 220, ink);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + (70 + i));
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
            screen.adapter.items.add(new ImageInfo(Bitmap.createScaledBitmap(picture, 60, 60, false), "", uri));
        }
        screen.adapter.notifyDataSetChanged();
        for (int i = 0; i < pictures; i++) {
            screen.photoWall.performItemClick(null, i, i);
        }
        return screen;
    }

    @Test
    public void theHardPenSheetFromOwnPicturesChecksThePrivilegeAgainOnlineBeforeItIsMade() throws Exception {
        // a member without the privilege, on the screen the tools tab opens only for its holders
        MemberScreens.signIn();
        FreeCharSelectForPrintingActivity screen = pickOwnPictures(1);

        screen.findViewById(R.id.start_joint_pic_textview).performClick();

        // the server does not confirm the privilege (api10115): the sheet is not made
        JobTestSupport.waitFor(() -> "您的权限信息出错，请重新登录再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.calls.contains("api10115 " + app.exchangeToken));
        assertFalse(app.canPrintAll);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // a member holding the hard-pen privilege picks two of his pictures and generates: the app confirms the privilege
    // online (api10115), stores each picture and its ink mask (CombineRunnable case 3) and opens the sheet (from 3), whose
    // drawing task (YibiLoadTask case 3) confirms the privilege again and draws the A4 page at 300 dpi
    private YibiGrideActivity makeHardPenSheet(String weChatCode) throws Exception {
        MemberScreens.holding(weChatCode, "硬笔摹写打印稿");
        callsBefore = server.calls.size();
        FreeCharSelectForPrintingActivity screen = pickOwnPictures(2);
        assertEquals("当前选中图片：2张", screen.pictureSelectText.getText().toString());
        screen.findViewById(R.id.start_joint_pic_textview).performClick();
        Intent started = JobTestSupport.waitForStarted(screen);
        assertEquals(YibiGrideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getExtras().getInt("from"));
        assertEquals(2, started.getExtras().getInt("charNumber"));
        YibiGrideActivity sheet = Robolectric.buildActivity(YibiGrideActivity.class, started).setup().get();
        JobTestSupport.waitFor(() -> sheet.loadingDialog == null);
        return sheet;
    }

    @Test
    public void aHolderOfTheHardPenPrivilegeMakesASheetOfHisOwnPictures() throws Exception {
        YibiGrideActivity sheet = makeHardPenSheet("wx-sheet");
        assertEquals("硬笔", ((TextView) sheet.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(app.canPrintAll);
        // the privilege was confirmed online before the pictures were stored and again before the page was drawn
        synchronized (server.calls) {
            assertEquals(2, server.calls.subList(callsBefore, server.calls.size()).stream()
                    .filter(call -> call.equals("api10115 " + app.exchangeToken)).count());
        }
        assertNotNull(sheet.resultBitmap);
        assertEquals(2480, sheet.resultBitmap.getWidth());
        assertEquals(3507, sheet.resultBitmap.getHeight());
        assertSame(sheet.resultBitmap, ((BitmapDrawable) sheet.gridBitmapView.getDrawable()).getBitmap());
        // 10 mm cells (118 px); each picture heads a row of its own, the rows after them are empty
        int cell = 118;
        int left = (2480 - sheet.rowCount * cell) / 2;
        int top = (3507 - sheet.columnCount * cell) * 3 / 5;
        for (int row = 0; row < 3; row++) {
            int centre = sheet.resultBitmap.getPixel(left + cell / 2, top + row * cell + cell / 2);
            assertEquals("row " + row, row < 2 ? Color.BLACK : Color.WHITE, centre | 0xFF000000);
        }
    }

    @Test
    public void theSheetKeepsTheChosenGridAndIsDrawnAgainWithIt() throws Exception {
        YibiGrideActivity sheet = makeHardPenSheet("wx-grid");
        Bitmap before = sheet.resultBitmap;

        sheet.findViewById(R.id.gride_frame).performClick();
        MyHorizontalScrollView frames = sheet.gridFramePopup.getContentView().findViewById(R.id.horizontal_scrollview);
        ((LinearLayout) frames.getChildAt(0)).getChildAt(2).performClick();

        assertFalse(sheet.gridFramePopup.isShowing());
        assertEquals(2, sheet.gridType);
        assertEquals(2, app.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.prefKey("GrideType"), 0));
        assertEquals(R.drawable.mi_photo, shadowOf(((ImageView) sheet.findViewById(R.id.gride_frame)).getDrawable()).getCreatedFromResId());
        assertNotNull(sheet.loadingDialog);
        JobTestSupport.waitFor(() -> sheet.loadingDialog == null);
        // the A4 page at 300 dpi is drawn again with the new grid
        assertNotSame(before, sheet.resultBitmap);
        assertEquals(2480, sheet.resultBitmap.getWidth());
        assertEquals(3507, sheet.resultBitmap.getHeight());
        assertSame(sheet.resultBitmap, ((BitmapDrawable) sheet.gridBitmapView.getDrawable()).getBitmap());
    }
}
