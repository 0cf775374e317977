package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import app.ui.AppUtils;
import app.ui.CharRecord;
import app.ui.JointPictureTask;
import app.ui.WorkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 集字拼图 from the whole library, 美化作品 on a full background and the 书法灯 showing a work. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends WithStandInServer {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);

    // the home grid's 集字拼图 (MainMenuItemClickListener case 3)
    private CombinePictureTypesActivity openCollecting() {
        Intent intent = new Intent(app, CombinePictureTypesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle extras = new Bundle();
        extras.putInt("from", 2);
        extras.putString("inputstr", "");
        intent.putExtras(extras);
        return Robolectric.buildActivity(CombinePictureTypesActivity.class, intent).setup().get();
    }

    @Test
    public void pastedTextInThePhoneFontGoesToTheWorkAndIntoTheHistory() throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "上善若水，厚德载物。"));
        CombinePictureTypesActivity screen = openCollecting();

        screen.findViewById(R.id.free_past_tv).performClick();
        screen.findViewById(R.id.clear_punc_mark_tv).performClick();
        assertEquals("上善若水厚德载物", screen.freeStringEditText.getText().toString());
        ((Switch) screen.findViewById(R.id.use_font_all_switch)).setChecked(true);
        screen.findViewById(R.id.free_search_button).performClick();

        JobTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent work = shadowOf(screen).getNextStartedActivity();
        assertEquals(JointActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(4, work.getExtras().getInt("PictureType"));
        assertTrue(work.getExtras().getBoolean("allUsePhoneFont"));
        ArrayList<?> chars = (ArrayList<?>) work.getExtras().getSerializable("SearchCharInformationArray");
        assertEquals(8, chars.size());
        assertEquals("厚", ((WorkInfo) chars.get(4)).content);
        assertEquals("上善若水厚德载物", prefs.getString(AppUtils.prefKey("CombineLogList"), "").split(",")[0]);
    }

    @Test
    public void moreThan28CharsWithoutThePrivilegeAreCutTo28AfterAsking() throws Exception {
        CombinePictureTypesActivity screen = openCollecting();
        String text = "春眠不觉晓处处闻啼鸟夜来风雨声花落知多少床前明月光疑是地上霜举头";
        screen.freeStringEditText.setText(text);

        screen.findViewById(R.id.free_search_button).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您输入的字数超过免费28字限制"));
        assertEquals(text.substring(0, 28), screen.freeStringEditText.getText().toString());
        assertEquals(text.substring(0, 28), screen.inputString);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intro = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(8, intro.getExtras().getInt("from"));
    }

    @Test
    public void aHistoryRowRefillsTheTextAndTheBinEmptiesTheHistory() {
        prefs.edit().putString(AppUtils.prefKey("CombineLogList"), "春眠不觉晓,上善若水,").commit();
        CombinePictureTypesActivity screen = openCollecting();
        ListView history = screen.findViewById(R.id.combine_log_listview);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.log_list_ll).getVisibility());
        assertEquals(2, history.getAdapter().getCount());

        history.performItemClick(null, 1, 1);
        assertEquals("上善若水", screen.freeStringEditText.getText().toString());

        screen.findViewById(R.id.combine_log_empty_iv).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.log_list_ll).getVisibility());
        assertEquals("", prefs.getString(AppUtils.prefKey("CombineLogList"), null));
    }

    // the tools tab's 美化作品 (MenuClickListener3 case 8), with a photo picked from the album
    private JointPictureWithFullBackgroundActivity openBeautifyWithPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, JointPictureWithFullBackgroundActivity.class);
        intent.putExtra("from", 1);
        JointPictureWithFullBackgroundActivity screen = Robolectric.buildActivity(JointPictureWithFullBackgroundActivity.class, intent)
                .create().start().postCreate(null).visible().resume().windowFocusChanged(true).get();
        assertTrue(screen.selectPopup.isShowing());
        screen.selectPopup.getContentView().findViewById(R.id.photo_compare_linearlayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(JobSteps.albumPhoto("work.png", 300, 400)));
        // the strip of full backgrounds is filled from the server (api10133)
        JobTestSupport.waitForTaskThreads(JointPictureTask.class);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theStripHoldsTheServersHangingScrollBackgroundsAndTheChosenOneLiesUnderTheWork() throws Exception {
        JointPictureWithFullBackgroundActivity screen = Robolectric.buildActivity(JointPictureWithFullBackgroundActivity.class,
                new Intent(app, JointPictureWithFullBackgroundActivity.class).putExtra("from", 1)).setup().get();
        JobTestSupport.waitForTaskThreads(JointPictureTask.class);
        shadowOf(Looper.getMainLooper()).idle();
        // the phone's album first, then the backgrounds of 四尺立轴 (api10133)
        String type = server.data.find("paperTypes", "type", "四尺立轴").getString("id");
        List<String> ids = new ArrayList<>();
        for (JSONObject row : server.data.where("paper", row -> row.optString("typeId").equals(type))) {
            ids.add(row.getString("id"));
        }
        List<String> strip = new ArrayList<>();
        for (Object item : screen.itemList) {
            strip.add(((CharRecord) item).text);
        }
        assertEquals("local", strip.remove(0));
        assertEquals(new HashSet<>(ids), new HashSet<>(strip));

        JSONObject chosen = server.data.find("paper", "id", strip.get(0));
        screen.thumbnailScrollView.thumbnailContainer.getChildAt(1).performClick();
        JobTestSupport.waitFor(() -> screen.loadingDialog == null);
        assertTrue(server.calls.contains("api10134 " + chosen.getString("id") + "&1"));
        byte[] jpeg = Files.readAllBytes(server.data.file(chosen.getJSONArray("pictures").getString(0)).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap shown = screen.mainImageView.backBitmap;
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());
        assertEquals(picture.getPixel(3, 3), shown.getPixel(3, 3));
    }

    @Test
    public void aPhotoOfAWorkIsSquaredGivenAnEffectAndSavedToTheAlbumWithItsBackground() throws Exception {
        JointPictureWithFullBackgroundActivity screen = openBeautifyWithPhoto();
        assertEquals(300, screen.baseBitmap.getWidth());
        assertEquals(300, screen.baseBitmap.getHeight());
        assertNotNull(screen.mainImageView.pictureBitmap);

        screen.findViewById(R.id.art_process_more_tools_ll).performClick();
        screen.findViewById(R.id.beautify_special_effect_ll).performClick();
        CheckBox invert = screen.effectPopup.getContentView().findViewById(R.id.effect_invert_cb);
        invert.performClick();
        assertTrue(screen.invertEnabled);

        ByteArrayOutputStream album = JobSteps.nextAlbumPicture();
        screen.findViewById(R.id.share_btn).performClick();
        screen.popupWindow.getContentView().findViewById(R.id.sharesave_save).performClick();
        JobTestSupport.waitFor(() -> "图片已经保存在您相册中！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, screen.apply_type);
        assertEquals("Pictures/不厌书法作品", JobSteps.lastAlbumFolder());
        assertTrue(album.size() > 0);
    }

    @Test
    public void theLampNeedsTheExportPrivilegeConfirmedOnline() throws Exception {
        JointPictureWithFullBackgroundActivity screen = openBeautifyWithPhoto();
        screen.findViewById(R.id.share_btn).performClick();

        screen.popupWindow.getContentView().findViewById(R.id.sharesave_shufalamp).performClick();

        JobTestSupport.waitFor(() -> "您的权限信息出错，请重新登录再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.canExportBook);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // a member holding 美化作品导出 lights his work in the 书法灯: the lamp entry's task (JointPictureTask case 3) confirms the
    // privilege online (api10122) and stores the glowing work the lamp shows
    @Test
    public void theLampScrollsTheWorkAndASwipeUpSpeedsItUp() throws Exception {
        MemberScreens.holding("wx-lamp", "美化作品导出");
        JointPictureWithFullBackgroundActivity beautify = openBeautifyWithPhoto();
        beautify.findViewById(R.id.share_btn).performClick();
        beautify.popupWindow.getContentView().findViewById(R.id.sharesave_shufalamp).performClick();
        Intent next = JobTestSupport.waitForStarted(beautify);
        assertEquals(ShufaLampActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.calls.contains("api10122 " + app.exchangeToken));

        org.robolectric.android.controller.ActivityController<ShufaLampActivity> shown = Robolectric.buildActivity(ShufaLampActivity.class, next).setup();
        ShufaLampActivity lamp = shown.get();
        assertTrue((lamp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ShufaLampImageView view = lamp.lampView;
        // the work as the 美化作品 screen composes it, upright, in the same glow on every side
        Bitmap work = beautify.mainImageView.composeBitmap(false, false);
        int glow = view.sourceBitmap.getWidth() - work.getWidth();
        assertTrue(glow > 0);
        assertEquals(work.getHeight() + glow, view.sourceBitmap.getHeight());
        JobSteps.waitForLayout(view);
        JobTestSupport.waitFor(() -> view.drawBitmap != null);
        assertEquals(1, view.LampMode);
        assertEquals(20, view.scrollStep);

        JobSteps.stroke(view, 100, 400, 110, 100);
        assertEquals(30, view.scrollStep);
        JobSteps.stroke(view, 20, 300, 300, 320);
        assertEquals(4, view.LampMode);

        shown.pause();
        assertEquals(0, lamp.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
