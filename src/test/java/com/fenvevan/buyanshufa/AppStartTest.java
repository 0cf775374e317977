package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;

/**
 * Starts the app as Android would: the package's launcher intent, the splash screen with its first-use consent, then the
 * screen the splash starts. With -Dshow=true (scripts/start.sh) it also prints each screen's visible views with their
 * texts and saves a PNG of each under target/screens. The app talks to the stand-in server (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithStandInServer {

    static final boolean SHOW = Boolean.getBoolean("show");

    // the quote of the day in the server's data, as the splash and home screens show it
    static String quoteOfTheDay() throws Exception {
        JSONObject quote = ofTheDay("quotes");
        return quote.getString("text") + "    — " + quote.getString("source");
    }

    @Test
    public void splashLeadsToTheMainScreenWithItsFiveTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.fenvevan.buyanshufa");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash);

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        show(consent.getWindow().getDecorView(), "PrivacyDialog");
        consent.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(app.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstUse"), true));
        TextView quote = splash.findViewById(R.id.shulun_tv);
        for (int i = 0; i < 200 && !quote.getText().toString().equals(quoteOfTheDay()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(quoteOfTheDay(), quote.getText().toString());
        show(splash);
        // then the server's ad: without WeChat on the phone, one that is no mini program
        String advert = server.data.where("adverts", ad -> !ad.optBoolean("miniProgram")).get(0).getString("typeName");
        TextView learnMore = splash.findViewById(R.id.more_information_textview);
        for (int i = 0; i < 100 && !learnMore.getText().toString().equals(advert); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(advert, learnMore.getText().toString());
        show(splash);

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen started no other screen", next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
        assertEquals(5, main.viewPager.getAdapter().getCount());
        assertEquals("首页", ((TextView) main.findViewById(R.id.txt_tab_bottom_home)).getText().toString());
        assertEquals("我", ((TextView) main.findViewById(R.id.txt_tab_bottom_self)).getText().toString());
        TextView homeQuote = main.findViewById(R.id.shulun_tv);
        for (int i = 0; i < 200 && !homeQuote.getText().toString().equals(quoteOfTheDay()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(quoteOfTheDay(), homeQuote.getText().toString());
        assertTrue(server.calls.contains("api10132 "));

        main.tabBooksLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.books_all_ll));
    }

    static void show(Activity activity) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    static void show(View root, String name) throws Exception {
        if (!SHOW) {
            return;
        }
        System.out.println("=== " + name);
        print(root, 0);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen saved to " + png.getPath() + ")");
        }
    }

    static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
