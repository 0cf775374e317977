package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.ImageInfo;
import app.ui.ViewHelper;
import app.ui.YibiLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Practice sheets (摹写打印稿) made from the user's own char pictures (自选字图). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static Bitmap charPicture() {
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(picture).drawRect(50, 10, 70, 110, ink);
        return picture;
    }

    // a member whose hard-pen privilege was granted at login, as the tools tab (MenuClickListener3 case 5) requires
    private void member() {
        app.userType = 1;
        app.userId = "10001";
        app.exchangeToken = "token";
        app.canPrintAll = true;
    }

    private FreeCharSelectForPrintingActivity openFreeSelection() {
        member();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, FreeCharSelectForPrintingActivity.class);
        ViewHelper.addFlagsAndPutInt(intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from", 11);
        return Robolectric.buildActivity(FreeCharSelectForPrintingActivity.class, intent).setup().get();
    }

    @Test
    public void theHardPenSheetFromOwnPicturesChecksThePrivilegeAgainOnlineBeforeItIsMade() throws Exception {
        FreeCharSelectForPrintingActivity screen = openFreeSelection();
        screen.adapter.items.add(new ImageInfo(charPicture(), "/sdcard/DCIM/yong.png", null));
        screen.adapter.notifyDataSetChanged();
        screen.photoWall.performItemClick(null, 0, 0);

        screen.findViewById(R.id.start_joint_pic_textview).performClick();

        // the server does not confirm the privilege (api10115): the sheet is not made
        JobTestSupport.waitFor(() -> "您的权限信息出错，请重新登录再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.canPrintAll);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // the sheet as FreeCharSelectForPrintingActivity starts it (ActivityMessageHandler case 5), after its task
    // (CombineRunnable case 3) stored each picked picture and its ink mask; its drawing task (YibiLoadTask case 3)
    // cannot confirm the privilege (api10115) offline, so the test gives it the A4 page at 300 dpi it draws then
    private YibiGrideActivity openHardPenSheet(int chars) throws Exception {
        member();
        for (int i = 0; i < chars; i++) {
            Bitmap square = BitmapUtil.cropToSquare(charPicture());
            BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, square), app.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
            BitmapUtil.saveWatermarkedPng(BitmapUtil.cleanBinaryMask(Color.BLACK, BitmapUtil.scaleTo(500, 500, square)),
                    app.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasg" + i));
        }
        Intent intent = new Intent(app, YibiGrideActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("from", 3);
        extras.putInt("charNumber", chars);
        intent.putExtras(extras);
        ActivityController<YibiGrideActivity> shown = Robolectric.buildActivity(YibiGrideActivity.class, intent).create();
        YibiGrideActivity sheet = shown.get();
        JobTestSupport.waitForTaskThreads(YibiLoadTask.class);
        sheet.resultBitmap = Bitmap.createBitmap(2480, 3507, Bitmap.Config.ARGB_8888);
        shown.start().postCreate(null).resume().visible();
        return sheet;
    }

    @Test
    public void theSheetKeepsTheChosenGridAndIsDrawnAgainWithIt() throws Exception {
        YibiGrideActivity sheet = openHardPenSheet(2);
        assertEquals("硬笔", ((TextView) sheet.findViewById(R.id.title_tv)).getText().toString());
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
