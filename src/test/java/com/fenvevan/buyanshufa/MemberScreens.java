package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ui.MyAppTask;
import app.ui.WeChatLoginTask;

import com.fenvevan.buyanshufa.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Steps the account, favourites, points and settings tests share: a logged-in member (by password or WeChat), a screen
 * started as the 我 tab starts it, the main screen on one of its tabs, waiting for a task. */
final class MemberScreens {

    private MemberScreens() {
    }

    // the state the login tasks leave behind (api13062 / api12046)
    static MyApplication member() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.userType = 3;
        app.userId = "10001";
        app.nickName = "临池客";
        app.exchangeToken = "token-10001";
        app.regDate = "2023-04-01";
        app.portraitBitmap = ((BitmapDrawable) ContextCompat.getDrawable(app, R.drawable.default_portrait)).getBitmap();
        return app;
    }

    // the data's member (stubs/data/accounts.json) logged in on the login screen with his id and password
    static MyApplication signIn() throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        login.accountEdit.setText("10001");
        login.passwordEdit.setText("moyun2024");
        login.findViewById(R.id.ok_button).performClick();
        waitFor(login::isFinishing);
        return (MyApplication) login.getApplication();
    }

    // the WeChat app's answer to the login screen's SendAuth request (LoginClickListener 2), delivered to WXEntryActivity as
    // WeChat does: the app exchanges the code, registers or refreshes the member (api12045) and uploads a new one's portrait
    static MyApplication weChatSignIn(String code) throws InterruptedException {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        entry.onResp(answer);
        JobTestSupport.waitForTaskThreads(WeChatLoginTask.class);
        JobTestSupport.waitForTaskThreads(MyAppTask.class);
        idle();
        return (MyApplication) entry.getApplication();
    }

    // what 我 → 退出登录 does (MemberMenuClickListener 7)
    static void logOut() {
        ((MyApplication) RuntimeEnvironment.getApplication()).resetUserState();
    }

    // the exchange screen once api10105 and api10308 answered: the balance and the privileges with their ends
    static BuyanPointExchangeActivity exchangeScreen() throws Exception {
        BuyanPointExchangeActivity exchange = open(BuyanPointExchangeActivity.class);
        waitFor(() -> !exchange.progressDialog.isShowing());
        return exchange;
    }

    static int rowOf(BuyanPointExchangeActivity exchange, String type) {
        for (int i = 0; i < exchange.pointItems.size(); i++) {
            if (((HashMap<?, ?>) exchange.pointItems.get(i)).get("type").equals(type)) {
                return i;
            }
        }
        throw new AssertionError(type);
    }

    // picks a period (0 a month … 4 for ever) of the privilege in the dialog its row opens; waits for the answer
    static void exchange(BuyanPointExchangeActivity exchange, String type, int period) throws Exception {
        exchange.privilegeListView.performItemClick(null, rowOf(exchange, type), 0);
        AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(periods).clickOnItem(period);
        waitFor(() -> !exchange.progressDialog.isShowing());
    }

    // a WeChat member who exchanged points, credited as a shop would, for a month of each privilege named, then signed in
    // again so that the app asks the server for his rights
    static MyApplication holding(String code, String... privileges) throws Exception {
        MyApplication app = weChatSignIn(code);
        for (String type : privileges) {
            WithStandInServer.server.accounts.creditPoints(app.userId, WithStandInServer.server.data.find("privileges", "type", type).getInt("month"));
            exchange(exchangeScreen(), type, 0);
        }
        logOut();
        return weChatSignIn(code);
    }

    // MemberMenuClickListener starts its screens with FLAG_ACTIVITY_REORDER_TO_FRONT and no extras
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // the main screen, started offline so that no login sync or update check runs, on the tab its bottom bar selects
    static NewMainActivity mainScreen(int tab) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, new Intent(app, NewMainActivity.class)).setup().get();
        LinearLayout[] bar = {main.tabHomeLayout, main.tabToolsLayout, main.tabBooksLayout, main.tabSettingLayout, main.tabSelfLayout};
        bar[tab].performClick();
        idle();
        return main;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
