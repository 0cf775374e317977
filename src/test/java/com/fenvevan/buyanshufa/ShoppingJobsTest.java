package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The shop (我 → 微店/淘宝) and its points goods, linking shop buyer accounts (我 → 账号关联), and the
 * web tool pages (万年历, 书论拾遗, 繁简体简介), all but the linking in ShoppingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest extends WithStandInServer {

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

    // the shop -------------------------------------------------------------------------------------------------------

    private static String link(String name) throws Exception {
        return server.data.find("shoplinks", "name", name).getString("web");
    }

    // the shop the 我 tab's row of that label opens, the main screen having been started offline
    private static ShoppingActivity shopOfRow(String label) throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        NewMainActivity main = MemberScreens.mainScreen(4);
        shadowOf(network).setActiveNetworkInfo(online);
        ArrayList<View> labels = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(labels, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) labels.get(0).getParent()).performClick();
        ShoppingActivity shop = Robolectric.buildActivity(ShoppingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "示例商城".equals(title(shop)));
        return shop;
    }

    @Test
    public void eachShopOpensTheAddressTheServerGivesForIt() throws Exception {
        ShoppingActivity taobao = shopOfRow("墨韵斋（淘宝）");
        assertEquals(link("taobaoShop"), shadowOf(taobao.webView).getLastLoadedUrl());
        assertEquals(View.GONE, taobao.fontUpButton.getVisibility());
        assertEquals(View.GONE, taobao.fontDownButton.getVisibility());

        // the Weidian shop's address for a phone without WeChat is its web page (api10307 with 0)
        ShoppingActivity weidian = shopOfRow("墨韵斋（微店）");
        assertEquals(0, weidian.unusedInt);
        assertEquals(link("weidianShop"), shadowOf(weidian.webView).getLastLoadedUrl());
    }

    @Test
    public void withTheTaobaoAppTheShopOpensThereAndTheScreenCloses() throws Exception {
        prefs().edit().putBoolean(AppUtils.prefKey("isFirstPermited"), true).commit();
        PackageInfo taobaoApp = new PackageInfo();
        taobaoApp.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobaoApp);
        ShoppingActivity shop = shop(1);

        Intent taobao = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("taobao" + link("taobaoShop").substring(5), taobao.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void theBuyPointsPageLinksToTheShopsPointGoods() throws Exception {
        BuyPointsEntranceActivity entrance = Robolectric.buildActivity(BuyPointsEntranceActivity.class).setup().get();
        waitFor(() -> entrance.progressDialog == null);
        entrance.findViewById(R.id.taobao_point_link_ll).performClick();
        assertEquals(link("taobaoPoint"), shadowOf(entrance).getNextStartedActivity().getStringExtra("link"));
        entrance.findViewById(R.id.weidian_point_link_ll).performClick();
        assertEquals(link("weidianPoint"), shadowOf(entrance).getNextStartedActivity().getStringExtra("link"));
    }

    // linking shop buyer accounts -------------------------------------------------------------------------------------------------------

    private static AccountRelateActivity relateScreen() throws Exception {
        AccountRelateActivity relate = MemberScreens.open(AccountRelateActivity.class);
        waitFor(() -> !relate.loadingDialog.isShowing());
        return relate;
    }

    // the Weidian order number and its receiver's phone typed in and sent
    private static void bindWeidian(AccountRelateActivity relate, String order, String phone) throws Exception {
        ((EditText) relate.findViewById(R.id.weidian_input_order_input)).setText(order);
        ((EditText) relate.findViewById(R.id.weidian_input_phone_input)).setText(phone);
        relate.findViewById(R.id.weidian_submit_button).performClick();
        waitFor(() -> !relate.loadingDialog.isShowing());
    }

    @Test
    public void aWeidianBuyerIsBoundByHisOrderToOneMemberOnly() throws Exception {
        MemberScreens.weChatSignIn("wx-shopper");
        JSONObject order = server.data.find("shoporders", "order", "WD240412007");
        AccountRelateActivity relate = relateScreen();
        assertEquals("关联微店账号", relate.weidianRelateButton.getText().toString());
        bindWeidian(relate, order.getString("order"), "13000000000");
        assertEquals("关联信息有误，关联失败！", ShadowToast.getTextOfLatestToast());
        bindWeidian(relate, order.getString("order"), order.getString("phone"));
        assertEquals("关联成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals("微店账号已经关联", relateScreen().weidianRelateButton.getText().toString());
        assertEquals("关联淘宝账号", relateScreen().taobaoRelateButton.getText().toString());

        MemberScreens.logOut();
        MemberScreens.signIn();
        bindWeidian(relateScreen(), order.getString("order"), order.getString("phone"));
        assertEquals("账号已经被占用，不能再关联！！", ShadowToast.getTextOfLatestToast());
    }

    // the web tool pages -------------------------------------------------------------------------------------------------------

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
