package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.AppUtils;
import app.ui.ShareRecord;
import app.ui.WorkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest extends WithStandInServer {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void conversionTurnsSimplifiedIntoTraditionalAndBack() {
        // MenuClickListener3 14 (tools 繁简转换): from 0
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleTraditionalTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        intent.putExtras(bundle);
        SimpleTraditionalTransferActivity activity = Robolectric.buildActivity(SimpleTraditionalTransferActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("书法爱好者");
        activity.findViewById(R.id.to_traditional_button).performClick();
        assertEquals("書法愛好者", text(activity, R.id.output_edit_text));
        assertEquals("输出结果：5字", text(activity, R.id.result_textview));

        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("書法愛好者");
        activity.findViewById(R.id.to_simplified_button).performClick();
        assertEquals("书法爱好者", text(activity, R.id.output_edit_text));
    }

    @Test
    @Config(qualifiers = "w300dp-h400dp-mdpi")
    public void theScreenSizeGivesTheWidthInCentimetres() {
        // MenuClickListener2 0 (设置 手机屏幕宽度调整), no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenSizeInputActivity.class);
        ScreenSizeInputActivity activity = Robolectric.buildActivity(ScreenSizeInputActivity.class, intent).setup().get();

        // a 5 inch diagonal on a 300x400 screen is 3 inches (7.62 cm) wide
        ((EditText) activity.findViewById(R.id.screen_size_edittext)).setText("5");
        assertEquals("7.62", text(activity, R.id.screen_width_edittext));
        float saved = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE)
                .getFloat(AppUtils.prefKey("ScreenWidth"), 0);
        assertEquals(7.62f, saved, 0.001f);
    }

    @Test
    public void weidianLinkingOpensItsInputAndRefusesEmptyFields() throws Exception {
        // MemberMenuClickListener 2 (我 账号关联): request 50, no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountRelateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AccountRelateActivity activity = Robolectric.buildActivity(AccountRelateActivity.class, intent).setup().get();

        activity.findViewById(R.id.weidian_relate_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weidian_input_layout).getVisibility());
        activity.findViewById(R.id.weidian_submit_button).performClick();
        assertEquals("输入信息不全，请重新输入！", ShadowToast.getTextOfLatestToast());

        // the linked accounts (api10103) can't be loaded without a server: the screen closes with 34
        waitFor(activity::isFinishing);
        assertEquals(34, shadowOf(activity).getResultCode());
    }

    @Test
    public void localCollectingTakesTheCharsOfTheLoadedCopybookToTheJointScreen() throws Exception {
        // the copybook opened for study, whose chars the app loads from the stand-in
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        CopybookStudyTest.study(app, "9001");
        String text = "宮和";
        List<JSONObject> expected = new ArrayList<>();
        for (char c : text.toCharArray()) {
            for (JSONObject row : server.catalogue.charsOf("9001")) {
                if (row.getString("simp").equals("" + c) || row.getString("trad").equals("" + c)) {
                    expected.add(row);
                }
            }
        }

        // CombinePictureClickListener 7 (集字 本地排列), no extras
        Intent intent = new Intent(app, CombinePictureSubtypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CombinePictureSubtypeActivity activity = Robolectric.buildActivity(CombinePictureSubtypeActivity.class, intent).setup().get();
        activity.inputEditText.setText(text);
        activity.findViewById(R.id.local_combine_button).performClick();
        waitFor(() -> !activity.loadingDialog.isShowing());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JointActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("PictureType", 0));
        ArrayList chars = (ArrayList) started.getSerializableExtra("SearchCharInformationArray");
        assertEquals(expected.size(), chars.size());
        for (int i = 0; i < chars.size(); i++) {
            assertEquals(expected.get(i).getString("id"), ((WorkInfo) chars.get(i)).title);
            assertEquals(expected.get(i).getString("Path"), ((WorkInfo) chars.get(i)).content);
        }
    }

    @Test
    public void theBookPickedInTheCopybookListIsNamedOnTheCollectingScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombinePictureSubtypeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CombinePictureSubtypeActivity activity = Robolectric.buildActivity(CombinePictureSubtypeActivity.class, intent).setup().get();
        activity.findViewById(R.id.book_name_textview).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BookSelectTopActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(65, request.requestCode);

        BookSelectTopActivity books = Robolectric.buildActivity(BookSelectTopActivity.class, request.intent).setup().get();
        // the first copybook the stand-in lists
        waitFor(() -> books.loadingDialog == null && books.adapter != null);
        ShareRecord first = (ShareRecord) books.bookListView.getAdapter().getItem(0);
        JSONObject book = server.catalogue.book(first.code);
        assertEquals(book.getString("name"), first.address);
        books.bookListView.performItemClick(null, 0, 0);
        assertTrue(books.isFinishing());

        shadowOf(activity).receiveResult(request.intent, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        assertEquals("碑帖：《" + book.getString("name") + "》", text(activity, R.id.book_name_textview));
        assertEquals(book.getString("id"), activity.bookId);
    }
}
