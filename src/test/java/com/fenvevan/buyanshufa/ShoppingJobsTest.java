package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 59 and 66: the shop (我 → 微店/淘宝) and the web tool pages (万年历, 书论拾遗, 繁简体简介), all in ShoppingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
    }

    // as MemberMenuClickListener 3/4 and MenuClickListener3 11/15 start it: only the "from" extra
    private static ShoppingActivity open(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
    }

    private static String title(ShoppingActivity page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    // ShoppingRunnable has asked the server for the shop's address and its handler has titled the page
    private static ShoppingActivity shop(int from) throws Exception {
        ShoppingActivity shop = open(from);
        waitFor(() -> "示例商城".equals(title(shop)));
        return shop;
    }

    // job 59 -------------------------------------------------------------------------------------------------------

    @Test
    public void theShopOpensTheAddressTheServerGaveInThePage() throws Exception {
        ShoppingActivity weidian = shop(1);
        // api10106 answered: the runnable has stored the address and sends 0
        weidian.link = "https://weidian.example/s/88?id=7";
        weidian.unusedListener.sendEmptyMessage(0);
        idle();
        assertEquals("https://weidian.example/s/88?id=7", shadowOf(weidian.webView).getLastLoadedUrl());
        assertEquals(View.GONE, weidian.fontUpButton.getVisibility());
        assertEquals(View.GONE, weidian.fontDownButton.getVisibility());

        // the Taobao entry tells api10307 whether WeChat is there to share the link to
        ShoppingActivity taobao = shop(2);
        assertEquals(0, taobao.unusedInt);
    }

    @Test
    public void withTheTaobaoAppTheShopOpensThereAndTheScreenCloses() throws Exception {
        prefs().edit().putBoolean(AppUtils.prefKey("isFirstPermited"), true).commit();
        ShoppingActivity shop = shop(1);
        PackageInfo taobaoApp = new PackageInfo();
        taobaoApp.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobaoApp);

        shop.link = "https://shop.example/item?id=7";
        shop.unusedListener.sendEmptyMessage(0);
        idle();

        Intent taobao = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("taobao://shop.example/item?id=7", taobao.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shop.isFinishing());
    }

    // job 66 -------------------------------------------------------------------------------------------------------

    @Test
    public void eachToolPageOpensItsAddressWithTheFontSizeLastChosen() {
        ShoppingActivity calendar = open(3);
        assertEquals("万年历", title(calendar));
        assertEquals("https://www.brushapp.example/ToolsKit/calendar.php", shadowOf(calendar.webView).getLastLoadedUrl());
        int zoom = calendar.webView.getSettings().getTextZoom();
        calendar.fontUpButton.performClick();
        calendar.fontUpButton.performClick();
        assertEquals(zoom + 20, calendar.webView.getSettings().getTextZoom());
        assertEquals(zoom + 20, prefs().getInt(AppUtils.keyOf("FONTSIZE"), 0));

        ShoppingActivity shulun = open(6);
        assertEquals("书论拾遗", title(shulun));
        assertEquals("https://www.brushapp.example/ToolsKit/shulun.php", shadowOf(shulun.webView).getLastLoadedUrl());
        assertEquals(zoom + 20, shulun.webView.getSettings().getTextZoom());

        ShoppingActivity rules = open(5);
        assertEquals("繁简体简介", title(rules));
        assertEquals("https://www.brushapp.example/ToolsKit/simpletraditionrules.html", shadowOf(rules.webView).getLastLoadedUrl());
        assertEquals(zoom + 20, rules.webView.getSettings().getTextZoom());
    }

    @Test
    public void theFontSizeStaysBetweenHalfAndDouble() {
        ShoppingActivity calendar = open(3);
        for (int i = 0; i < 20; i++) {
            calendar.fontDownButton.performClick();
        }
        assertEquals(50, calendar.webView.getSettings().getTextZoom());
        for (int i = 0; i < 20; i++) {
            calendar.fontUpButton.performClick();
        }
        assertEquals(200, calendar.webView.getSettings().getTextZoom());
        assertEquals(200, prefs().getInt(AppUtils.keyOf("FONTSIZE"), 0));
    }
}
