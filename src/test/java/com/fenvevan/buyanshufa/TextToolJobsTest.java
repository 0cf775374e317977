package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.CharRecord;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** 字数统计, 章法排版 and 书论日历, and sharing or saving what they make. */
@RunWith(RobolectricTestRunner.class)
public class TextToolJobsTest extends WithStandInServer {

    static final String POEM = "春眠不觉晓处处闻啼鸟夜来风雨声花落知多少";

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MyApplication.PREF_NAME, 0);

    // what 字数统计's "排版" button (CharCountClickListener case 5) hands on
    private TypeSettingActivity openTypeSetting() {
        Intent intent = new Intent(app, TypeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle extras = new Bundle();
        extras.putInt("from", 1);
        extras.putString("inputstr", POEM);
        intent.putExtras(extras);
        return Robolectric.buildActivity(TypeSettingActivity.class, intent).setup().get();
    }

    @Test
    public void charCountKeepsTheChineseCharsCountsThemAndHandsThemToTypesetting() {
        CharCountActivity count = Robolectric.buildActivity(CharCountActivity.class, new Intent(app, CharCountActivity.class)).setup().get();
        ((EditText) count.findViewById(R.id.input_edit_text)).setText("春眠不觉晓，处处闻啼鸟。\n夜来风雨声，花落知多少。 (孟浩然)");

        count.findViewById(R.id.confirm_button).performClick();

        assertEquals("统计结果：23字", ((TextView) count.findViewById(R.id.result_textview)).getText().toString());
        assertEquals(POEM + "孟浩然", ((EditText) count.findViewById(R.id.output_edit_text)).getText().toString());

        ((EditText) count.findViewById(R.id.output_edit_text)).setText(POEM);
        count.findViewById(R.id.type_setting_button).performClick();
        Intent next = shadowOf(count).getNextStartedActivity();
        assertEquals(TypeSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getExtras().getInt("from"));
        assertEquals(POEM, next.getExtras().getString("inputstr"));
    }

    @Test
    public void charCountWithNothingToCountSaysSo() {
        CharCountActivity count = Robolectric.buildActivity(CharCountActivity.class, new Intent(app, CharCountActivity.class)).setup().get();
        ((EditText) count.findViewById(R.id.input_edit_text)).setText("Hello, 2024!");

        count.findViewById(R.id.confirm_button).performClick();

        assertEquals("没有输入文字啊！", ShadowToast.getTextOfLatestToast());
        assertEquals("统计结果：", ((TextView) count.findViewById(R.id.result_textview)).getText().toString());
        count.findViewById(R.id.free_search_button).performClick();
        assertEquals(null, shadowOf(count).getNextStartedActivity());
    }

    @Test
    public void typesettingCountsColumnsAndSplitsOddAndEvenColumnsWhenSwitchedOn() {
        TypeSettingActivity screen = openTypeSetting();
        screen.findViewById(R.id.open_input_textview).performClick();
        assertTrue(screen.tipsPopup.isShowing());
        assertEquals("20", screen.pageCountTextView.getText().toString());
        // ten chars a column by default
        assertEquals("2", screen.countTextView.getText().toString());

        screen.oddCountEdit.setText("6");
        assertEquals("4", screen.countTextView.getText().toString());

        screen.oddEvenDiffSwitch.setChecked(true);
        assertEquals(View.VISIBLE, screen.controlsLayout.getVisibility());
        assertEquals("奇数列字数", screen.hintTextView.getText().toString());
        // 6 + 10 chars a pair of columns: one pair and 4 chars in a third column
        assertEquals("3", screen.countTextView.getText().toString());
        screen.evenCountEdit.setText("4");
        assertEquals("4", screen.countTextView.getText().toString());

        screen.tipsPopup.getContentView().findViewById(R.id.confirm_button).performClick();

        assertFalse(screen.tipsPopup.isShowing());
        assertEquals(POEM, screen.typeSettingView.content);
        assertTrue(screen.typeSettingView.oddEvenDiff);
        assertEquals(6, screen.typeSettingView.oddCount);
        assertEquals(4, screen.typeSettingView.evenCount);
        assertNotNull(screen.typeSettingView.getImage());
        assertTrue(prefs.getBoolean(AppUtils.prefKey("TypeSettingOddEvenDiff"), false));
        assertEquals(6, prefs.getInt(AppUtils.prefKey("TypeSettingOddCount"), 0));
        assertEquals(4, prefs.getInt(AppUtils.prefKey("TypeSettingEvenCount"), 0));
    }

    @Test
    public void typesettingKeepsItsColumnCountWhileACountFieldIsEmpty() {
        TypeSettingActivity screen = openTypeSetting();
        screen.findViewById(R.id.open_input_textview).performClick();

        screen.evenCountEdit.setText("");
        screen.oddCountEdit.setText("5");
        screen.oddEvenDiffSwitch.setChecked(true);
        screen.inputEditText.setText(POEM + POEM);

        assertEquals("2", screen.countTextView.getText().toString());
        assertEquals("40", screen.pageCountTextView.getText().toString());
        screen.evenCountEdit.setText("5");
        assertEquals("8", screen.countTextView.getText().toString());
    }

    @Test
    public void theTypesetImageIsSavedToTheAlbumOnceTheAlbumMayBeUsed() {
        TypeSettingActivity screen = openTypeSetting();
        screen.findViewById(R.id.share_icon).performClick();
        View popup = screen.sharePopup.getContentView();

        popup.findViewById(R.id.sharesave_save).performClick();
        assertEquals(8888, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(null, JobSteps.lastAlbumFolder());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ByteArrayOutputStream album = JobSteps.nextAlbumPicture();
        screen.findViewById(R.id.share_icon).performClick();
        popup.findViewById(R.id.sharesave_save).performClick();

        assertEquals("图片已经存储到手机相册里！", ShadowToast.getTextOfLatestToast());
        assertEquals("Pictures/不厌书法作品", JobSteps.lastAlbumFolder());
        byte[] png = album.toByteArray();
        assertEquals(screen.typeSettingView.getImage().getWidth(), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertFalse(screen.sharePopup.isShowing());
    }

    @Test
    public void sharingToWeChatWithoutWeChatAndToWeiboWithoutConsentOrNetworkIsRefused() {
        TypeSettingActivity screen = openTypeSetting();
        screen.findViewById(R.id.share_icon).performClick();
        View popup = screen.sharePopup.getContentView();

        popup.findViewById(R.id.sharesave_wx_moments).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.sharesave_weibo).performClick();
        assertEquals("您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", ShadowToast.getTextOfLatestToast());

        JobTestSupport.goOffline();
        popup.findViewById(R.id.sharesave_weibo).performClick();
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void weiboSharingHandsTheTypesetImageToTheWeiboScreen() {
        JobSteps.consentGiven(app);
        TypeSettingActivity screen = openTypeSetting();
        screen.findViewById(R.id.share_icon).performClick();

        screen.sharePopup.getContentView().findViewById(R.id.sharesave_weibo).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("#墨韵学堂#章法排版", app.cacheKey);
        assertNotNull(app.loadLocalBitmap("weiboshareimage.jpg"));
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, next).setup().get();
        assertEquals("微博未安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void withoutASavedPictureWeiboSharesTheTextAlone() {
        JobSteps.consentGiven(app);
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weiboApp);
        app.cacheKey = "#墨韵学堂#章法排版";
        WeiboShareActivity weibo = Robolectric.buildActivity(WeiboShareActivity.class, new Intent(app, WeiboShareActivity.class)).setup().get();
        assertNull(weibo.shareImage);

        WeiboMultiMessage[] sent = new WeiboMultiMessage[1];
        weibo.weiboApi = (IWBAPI) Proxy.newProxyInstance(IWBAPI.class.getClassLoader(), new Class[] {IWBAPI.class},
                (proxy, method, args) -> sent[0] = (WeiboMultiMessage) args[1]);
        weibo.sendShare(1);
        assertEquals("#墨韵学堂#章法排版", sent[0].textObject.text);
        assertNull(sent[0].imageObject);
    }

    @Test
    public void theToolsCalendarTakesTheServersQuoteAndABackgroundChosenFromItsList() throws Exception {
        // as the tools tab's 书论日历 starts it (MenuClickListener3 case 16)
        ShulunCalendarActivity calendar = Robolectric.buildActivity(ShulunCalendarActivity.class,
                new Intent(app, ShulunCalendarActivity.class).putExtra("from", 3)).setup().get();
        JobTestSupport.waitFor(() -> !calendar.progressDialog.isShowing());
        assertEquals(AppStartTest.quoteOfTheDay(), calendar.calendarImage.shulunText);

        // the frame strip's last item opens the server's backgrounds
        calendar.findViewById(R.id.back_frame).performClick();
        MyHorizontalScrollView frames = calendar.permissionPopup.getContentView().findViewById(R.id.horizontal_scrollview);
        ((LinearLayout) frames.getChildAt(0)).getChildAt(8).performClick();
        ShadowActivity.IntentForResult request = shadowOf(calendar).getNextStartedActivityForResult();
        PaperBackgroundThumbnailGridViewActivity list = Robolectric.buildActivity(PaperBackgroundThumbnailGridViewActivity.class,
                request.intent).setup().get();
        JobTestSupport.waitFor(() -> list.loadingDialog == null);
        JSONObject chosen = server.data.find("paper", "id", "501");
        int position = 0;
        while (!((CharRecord) list.papers.get(position)).text.equals("501")) {
            position++;
        }
        GridView grid = list.findViewById(R.id.paper_gridview);
        Bitmap picture = picture(chosen.getJSONArray("pictures").getString(0));
        int shown = position;
        JobTestSupport.waitFor(() -> thumbnail(grid, shown).getWidth() == picture.getWidth());
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo).performClick();
        shadowOf(calendar).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        JobTestSupport.waitFor(() -> calendar.progressDialog == null);

        assertTrue(server.calls.contains("api10134 501&1"));
        assertEquals(picture.getWidth(), calendar.calendarImage.backImage.getWidth());
        assertEquals(picture.getPixel(3, 3), calendar.calendarImage.backImage.getPixel(3, 3));
    }

    private static Bitmap picture(String path) throws Exception {
        byte[] jpeg = Files.readAllBytes(server.data.file(path).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    // the picture a background's cell of the list shows
    private static Bitmap thumbnail(GridView grid, int position) {
        ImageView photo = grid.getAdapter().getView(position, null, grid).findViewById(R.id.photo);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    @Test
    public void theTypesetImageBecomesAQuoteCalendarWithItsOwnTitleAndFrame() {
        JobTestSupport.goOffline();
        TypeSettingActivity typesetting = openTypeSetting();
        typesetting.findViewById(R.id.share_icon).performClick();
        typesetting.sharePopup.getContentView().findViewById(R.id.sharesave_calendar).performClick();
        Intent next = shadowOf(typesetting).getNextStartedActivity();
        assertEquals(ShulunCalendarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getExtras().getInt("from"));

        ShulunCalendarActivity calendar = Robolectric.buildActivity(ShulunCalendarActivity.class, next).setup().get();
        // without a network the day's quote cannot be fetched
        assertEquals("无法检测到可用网络，请检查网络连接！", ShadowToast.getTextOfLatestToast());
        assertEquals(typesetting.typeSettingView.getImage().getWidth(), calendar.calendarImage.shufaImage.getWidth());

        calendar.findViewById(R.id.paper_title).performClick();
        calendar.titleEdit.setText("春晓");
        calendar.titlePopup.getContentView().findViewById(R.id.title_conform_button).performClick();
        assertEquals("春晓", calendar.calendarImage.title);
        assertEquals("春晓", prefs.getString(AppUtils.prefKey("CalendarTitle"), ""));

        calendar.findViewById(R.id.back_frame).performClick();
        MyHorizontalScrollView frames = calendar.permissionPopup.getContentView().findViewById(R.id.horizontal_scrollview);
        ((LinearLayout) frames.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(R.drawable.rectangle3, calendar.calendarImage.backImageId);
        assertEquals(R.drawable.rectangle3, prefs.getInt(AppUtils.prefKey("CalendarRectangleBackground"), 0));
    }
}
