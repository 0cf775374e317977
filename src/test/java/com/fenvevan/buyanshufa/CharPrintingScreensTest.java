package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.ui.AppUtils;
import app.ui.ImageInfo;
import app.ui.ViewHelper;
import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
public class CharPrintingScreensTest extends WithStandInServer {

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlineCollectKeepsTheTextAndTendenciesAndAsksForThePrintPrivilege() throws Exception {
        // a member holding neither printing privilege
        MyApplication app = MemberScreens.signIn();
        SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);
        prefs.edit().putString(AppUtils.prefKey("PrintingFontStyleId"), "12")
                .putString(AppUtils.prefKey("PrintingFontStyleName"), "楷书").apply();
        Intent intent = new Intent(app, OnlineCollectCharPrintingActivity.class);
        ViewHelper.addFlagsAndPutInt(intent, 131072, "from", 11);
        OnlineCollectCharPrintingActivity screen = Robolectric.buildActivity(OnlineCollectCharPrintingActivity.class, intent).setup().get();

        TextView fontStyle = screen.findViewById(R.id.font_style_textview);
        assertEquals("字体风格倾向：楷书", fontStyle.getText().toString());
        screen.findViewById(R.id.fontstyle_delete_btn).performClick();
        assertEquals("字体风格倾向：", fontStyle.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.fontstyle_delete_btn).getVisibility());
        assertEquals("9999999", prefs.getString(AppUtils.prefKey("PrintingFontStyleId"), ""));

        EditText input = screen.findViewById(R.id.free_string_edit_text);
        input.setText("春眠不觉晓，处处闻啼鸟。");
        screen.findViewById(R.id.clear_punc_mark_tv).performClick();
        assertEquals("春眠不觉晓处处闻啼鸟", input.getText().toString());

        screen.findViewById(R.id.free_search_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您尚无生成软硬笔摹写打印稿的特权"));
        assertNull(screen.pendingDialog);
    }

    @Test
    public void aCollectedCharOffersItsReplacementsAndTheSheetNeedsThePrivilege() throws Exception {
        // a member without the hard-pen privilege
        MemberScreens.signIn();
        ArrayList<WorkInfo> chars = new ArrayList<>();
        chars.add(new WorkInfo("-1000", "", "", "", "春", "", "", "", "春", "", "", "", "0", "0", "0", "0"));
        chars.add(new WorkInfo("-1000", "", "", "", "眠", "", "", "", "眠", "", "", "", "0", "0", "0", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCollectCharPrintingCharGridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FreeFontStyleId", "9999999");
        bundle.putString("FreeAuthorId", "9999999");
        bundle.putString("FreeBookId", "9999999");
        bundle.putSerializable("SearchCharInformationArray", chars);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        OnlineCollectCharPrintingCharGridActivity grid = Robolectric.buildActivity(OnlineCollectCharPrintingCharGridActivity.class, intent).setup().get();
        waitFor(() -> grid.imgAdapter.getCount() == 2);
        assertEquals(2, grid.photoWallGridView.getAdapter().getCount());

        grid.photoWallGridView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.photoWallGridView.layout(0, 0, 480, 800);
        grid.photoWallGridView.performItemClick(grid.photoWallGridView.getChildAt(1), 1, 1);
        assertEquals(1, grid.selectedPosition);
        assertTrue(grid.typeSelectPopup.isShowing());
        grid.typeSelectPopup.getContentView().findViewById(R.id.shufa_dictionary_linearlayout).performClick();
        assertFalse(grid.typeSelectPopup.isShowing());
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(49, request.requestCode);
        assertEquals(NewShufaDictionaryActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2, request.intent.getExtras().getInt("from"));

        grid.findViewById(R.id.yingbi_select_icon).performClick();
        assertEquals("您尚无硬笔打印稿生成权限，请换好特权再来使用此功能！", ShadowToast.getTextOfLatestToast());
        assertNull(grid.pendingDialog);
    }

    @Test
    public void freeSelectionCountsThePickedPicturesAndWantsOneBeforeGenerating() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, FreeCharSelectForPrintingActivity.class);
        ViewHelper.addFlagsAndPutInt(intent, 131072, "from", 11);
        FreeCharSelectForPrintingActivity screen = Robolectric.buildActivity(FreeCharSelectForPrintingActivity.class, intent).setup().get();
        assertEquals("硬笔候选字选择", ((TextView) screen.findViewById(R.id.title_textview)).getText().toString());

        screen.findViewById(R.id.start_joint_pic_textview).performClick();
        assertEquals("您还未选择候选字！", ShadowToast.getTextOfLatestToast());

        screen.adapter.items.add(new ImageInfo(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "/sdcard/a.png", null));
        screen.adapter.notifyDataSetChanged();
        screen.photoWall.performItemClick(null, 0, 0);
        assertEquals(1, screen.selectedItems.size());
        assertEquals("当前选中图片：1张", screen.pictureSelectText.getText().toString());
    }
}
