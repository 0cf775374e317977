package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.exchange;
import static com.fenvevan.buyanshufa.MemberScreens.exchangeScreen;
import static com.fenvevan.buyanshufa.MemberScreens.logOut;
import static com.fenvevan.buyanshufa.MemberScreens.member;
import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.rowOf;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static com.fenvevan.buyanshufa.MemberScreens.weChatSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Exchanging points for privileges, the points detail and giving points away (我 → 积分…). */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest extends WithStandInServer {

    private static final String TOO_FEW = "您目前可用积分不够，您可以找朋友赠送积分，或者去示例商城购物获得积分吧！";

    // exchanging points for privileges -------------------------------------------------------------------------------------------------------

    private static String endOf(BuyanPointExchangeActivity exchange, String type) {
        ListView list = exchange.privilegeListView;
        View row = list.getAdapter().getView(rowOf(exchange, type), null, list);
        return ((TextView) row.findViewById(R.id.privilege_endtime_tv)).getText().toString();
    }

    private static String aMonthFromToday() {
        Calendar monthLater = Calendar.getInstance();
        monthLater.add(Calendar.MONTH, 1);
        return "截止时间：" + new SimpleDateFormat("yyyy-MM-dd").format(monthLater.getTime());
    }

    @Test
    public void aPrivilegeIsExchangedOnceThePointsReachItsPriceAndThenItsFeatureOpens() throws Exception {
        MyApplication app = weChatSignIn("wx-buyer");
        assertFalse(app.canPrintAll);
        BuyanPointExchangeActivity poor = exchangeScreen();
        assertEquals(server.data.rows("privileges").size(), poor.privilegeListView.getAdapter().getCount());
        assertEquals("您尚无此特权", endOf(poor, "硬笔摹写打印稿"));
        exchange(poor, "硬笔摹写打印稿", 0);
        assertEquals(TOO_FEW, ShadowToast.getTextOfLatestToast());

        server.accounts.creditPoints(app.userId, 100);
        BuyanPointExchangeActivity exchange = exchangeScreen();
        exchange(exchange, "硬笔摹写打印稿", 0);
        assertTrue(ShadowToast.showedToast("特权兑换成功！"));
        int price = server.data.find("privileges", "type", "硬笔摹写打印稿").getInt("month");
        assertEquals(100 - price, exchange.currentPage);
        assertTrue(endOf(exchange, "硬笔摹写打印稿").startsWith(aMonthFromToday()));

        // the hard-pen sheets open for him straight away, from the tools tab
        NewMainActivity main = MemberScreens.mainScreen(1);
        main.findViewById(R.id.setting_freecharyingbi).performClick();
        assertEquals(FreeCharSelectForPrintingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPrivilegeKeptForeverIsNotExchangedAgain() throws Exception {
        MyApplication app = weChatSignIn("wx-forever");
        server.accounts.creditPoints(app.userId, 1000);
        BuyanPointExchangeActivity exchange = exchangeScreen();
        exchange(exchange, "去除广告", 4);
        assertEquals("有效期：始终", endOf(exchange, "去除广告"));
        assertTrue(app.noAdvPrivilege);

        exchange.privilegeListView.performItemClick(null, rowOf(exchange, "去除广告"), 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("您无需再兑换特权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBundleRunsForEachPrivilegeItCoversAndForNoOther() throws Exception {
        MyApplication app = weChatSignIn("wx-bundle");
        JSONObject bundle = server.data.find("privileges", "id", "30");
        server.accounts.creditPoints(app.userId, bundle.getInt("month"));
        BuyanPointExchangeActivity exchange = exchangeScreen();
        exchange(exchange, bundle.getString("type"), 0);
        assertEquals(0, exchange.currentPage);
        String end = endOf(exchange, bundle.getString("type"));
        assertTrue(end.startsWith(aMonthFromToday()));
        assertEquals(end, endOf(exchange, "一键缓存碑帖"));
        assertEquals("您尚无此特权", endOf(exchange, "深度学习VIP碑帖"));

        logOut();
        weChatSignIn("wx-bundle");
        assertTrue(app.canEditCharInfo);
        assertTrue(app.isSvip);
        assertFalse(app.canUseAi);
    }

    @Test
    public void theServerRefusesAnExchangeThePointsNoLongerReach() throws Exception {
        MyApplication app = weChatSignIn("wx-spender");
        server.accounts.creditPoints(app.userId, 40);
        BuyanPointExchangeActivity exchange = exchangeScreen();
        // meanwhile the points are given away on the points detail
        BuyanPointsGatherActivity points = pointsScreen();
        give(points, "10001", "40");
        assertEquals("赠送积分成功，您可以通知对方积分到账了！", ShadowToast.getTextOfLatestToast());

        exchange(exchange, "硬笔摹写打印稿", 0);
        assertEquals("网络原因，特权兑换不成功，请重试！", ShadowToast.getTextOfLatestToast());
    }

    // the points detail -------------------------------------------------------------------------------------------------------

    private static BuyanPointsGatherActivity pointsScreen() throws Exception {
        BuyanPointsGatherActivity points = open(BuyanPointsGatherActivity.class);
        waitFor(() -> !points.loadingDialog.isShowing());
        return points;
    }

    private static String text(BuyanPointsGatherActivity points, int id) {
        return ((TextView) points.findViewById(id)).getText().toString();
    }

    // the popup of 赠送积分: the receiver's id and the points, sent once both are filled in
    private static void give(BuyanPointsGatherActivity points, String receiver, String amount) throws Exception {
        points.findViewById(R.id.donate_points_ll).performClick();
        points.doneeUserIdEditText.setText(receiver);
        points.donatePointsEditText.setText(amount);
        points.popupWindow.getContentView().findViewById(R.id.donate_points_button).performClick();
        if (points.loadingDialog.isShowing()) {
            waitFor(() -> !points.loadingDialog.isShowing());
        }
    }

    @Test
    public void thePointsDetailShowsTheBalanceAndPointsGivenAwayCountAsUsed() throws Exception {
        MyApplication app = weChatSignIn("wx-giver");
        server.accounts.creditPoints(app.userId, 50);
        BuyanPointsGatherActivity points = pointsScreen();
        assertEquals("50", text(points, R.id.other_points_tv));
        assertEquals("50", text(points, R.id.total_points_tv));
        assertEquals("50", text(points, R.id.remaining_points_tv));

        give(points, "10001", "");
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        give(points, "10001", "99999999999");
        assertEquals("输入信息有误！", ShadowToast.getTextOfLatestToast());
        give(points, "10001", "60");
        assertEquals("您剩余积分不够要赠送的！", ShadowToast.getTextOfLatestToast());
        give(points, "99999", "20");
        assertEquals("赠送积分失败，请查询一下输入ID是否正确？", ShadowToast.getTextOfLatestToast());
        give(points, "10001", "20");
        assertEquals("赠送积分成功，您可以通知对方积分到账了！", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(points, R.id.consumed_points_tv));

        BuyanPointsGatherActivity again = pointsScreen();
        assertEquals("20", text(again, R.id.consumed_points_tv));
        assertEquals("30", text(again, R.id.remaining_points_tv));
    }

    @Test
    public void aMemberWithoutPointsHasNoneToGive() throws Exception {
        weChatSignIn("wx-empty");
        BuyanPointsGatherActivity points = pointsScreen();
        assertEquals("0", text(points, R.id.remaining_points_tv));
        points.findViewById(R.id.donate_points_ll).performClick();
        assertEquals("您真的没有积分可以送人！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenTheServerRefusesLogsThePointsDetailOut() throws Exception {
        // fields as a former login left them, with a token the server does not know
        member();
        BuyanPointsGatherActivity points = open(BuyanPointsGatherActivity.class);
        waitFor(points::isFinishing);
        assertEquals(50, shadowOf(points).getResultCode());
        assertEquals(0, ((MyApplication) points.getApplication()).userType);
    }
}
