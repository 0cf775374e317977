package com.fenvevan.buyanshufa;

import static com.fenvevan.buyanshufa.MemberScreens.idle;
import static com.fenvevan.buyanshufa.MemberScreens.member;
import static com.fenvevan.buyanshufa.MemberScreens.open;
import static com.fenvevan.buyanshufa.MemberScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.ui.PointsTask;
import app.ui.PrivilegeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/** Jobs 57 and 58: exchanging points for privileges, the points detail and donating points (我 → 积分…). */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    @Before
    public void logIn() {
        member();
    }

    // job 57 -------------------------------------------------------------------------------------------------------

    // the screen as PointExchangeTask leaves it once api10105 and api10308 answered: the balance and one privilege
    private static BuyanPointExchangeActivity exchangeScreen(int points, String endTime, String shown) throws Exception {
        BuyanPointExchangeActivity exchange = open(BuyanPointExchangeActivity.class);
        waitFor(() -> !exchange.progressDialog.isShowing());
        exchange.currentPage = points;
        PrivilegeItem noAds = new PrivilegeItem();
        noAds.id = 15;
        noAds.type = "去除广告";
        noAds.endTime = endTime;
        noAds.month = 30;
        noAds.halfYear = 150;
        noAds.year = 280;
        noAds.triyear = 700;
        noAds.ever = 1000;
        noAds.introd = "https://mp.weixin.qq.com/s/noads";
        exchange.extraItems.add(noAds);
        HashMap<String, Object> row = new HashMap<>();
        row.put("type", noAds.type);
        row.put("endTime", shown);
        exchange.pointItems.add(row);
        exchange.itemClickListener.sendEmptyMessage(1);
        idle();
        return exchange;
    }

    private static AlertDialog periodsOf(BuyanPointExchangeActivity exchange) {
        exchange.privilegeListView.performItemClick(null, 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aMonthOfAPrivilegeIsExchangedForItsPoints() throws Exception {
        BuyanPointExchangeActivity exchange = exchangeScreen(120, "noPrivilege", "您尚无此特权");
        assertTrue(ShadowToast.showedToast("网络原因，未能下载到数据，请重试！"));
        View row = exchange.privilegeListView.getAdapter().getView(0, null, exchange.privilegeListView);
        assertEquals("去除广告", ((TextView) row.findViewById(R.id.privilege_type_tv)).getText().toString());
        assertEquals("您尚无此特权", ((TextView) row.findViewById(R.id.privilege_endtime_tv)).getText().toString());

        AlertDialog periods = periodsOf(exchange);
        assertEquals("功能兑换时长选择", shadowOf(periods).getTitle().toString());
        assertEquals("兑换一月，需积分：30", shadowOf(periods).getItems()[0].toString());
        shadowOf(periods).clickOnItem(0);

        // the request (api12209) carries the privilege, the points and the new end a month from now
        assertEquals(15, exchange.selectedPosition);
        assertEquals(30, exchange.visibleCount);
        Calendar monthLater = Calendar.getInstance();
        monthLater.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(monthLater.getTime()), exchange.keyword.substring(0, 10));
        waitFor(() -> !exchange.progressDialog.isShowing());
        assertTrue(ShadowToast.showedToast("网络原因，特权兑换不成功，请重试！"));

        // api12209 answered ITSOK: the task has granted the privilege and sends 1, the list is loaded again
        exchange.helpClickListener.sendEmptyMessage(1);
        idle();
        assertTrue(ShadowToast.showedToast("特权兑换成功！"));
        assertTrue(exchange.pointItems.isEmpty());
        assertTrue(exchange.extraItems.isEmpty());
    }

    @Test
    public void noExchangeWithoutEnoughPointsNorForAPrivilegeKeptForever() throws Exception {
        BuyanPointExchangeActivity poor = exchangeScreen(100, "noPrivilege", "您尚无此特权");
        shadowOf(periodsOf(poor)).clickOnItem(1);
        assertTrue(ShadowToast.showedToast("您目前可用积分不够，您可以找朋友赠送积分，或者去示例商城购物获得积分吧！"));
        assertFalse(poor.progressDialog.isShowing());

        BuyanPointExchangeActivity forever = exchangeScreen(5000, "2200-01-01 00:00:00", "有效期：始终");
        shadowOf(periodsOf(forever)).clickOnItem(2);
        assertTrue(ShadowToast.showedToast("您无需再兑换特权"));
        assertNull(forever.keyword);
    }

    // job 58 -------------------------------------------------------------------------------------------------------

    @Test
    public void withoutAServerThePointsDetailLogsOutAndCloses() throws Exception {
        BuyanPointsGatherActivity points = open(BuyanPointsGatherActivity.class);
        waitFor(points::isFinishing);
        assertEquals(50, shadowOf(points).getResultCode());
        assertEquals(0, ((MyApplication) points.getApplication()).userType);
    }

    // the figures PointsTask reads from api10105 (weidian, taobao, other and used points), then its success message
    private static BuyanPointsGatherActivity pointsScreen(int weidian, int taobao, int other, int used) throws Exception {
        BuyanPointsGatherActivity points = open(BuyanPointsGatherActivity.class);
        waitFor(points::isFinishing);
        points.pageNumber = weidian;
        points.pageCount = taobao;
        points.selectedIndex = other;
        points.totalCount = used;
        points.pointsLoader.sendEmptyMessage(1);
        idle();
        return points;
    }

    private static String text(BuyanPointsGatherActivity points, int id) {
        return ((TextView) points.findViewById(id)).getText().toString();
    }

    @Test
    public void onlyTheRemainingPointsCanBeDonated() throws Exception {
        BuyanPointsGatherActivity points = pointsScreen(50, 20, 10, 60);
        assertEquals("80", text(points, R.id.total_points_tv));
        assertEquals("20", text(points, R.id.remaining_points_tv));

        points.findViewById(R.id.donate_points_ll).performClick();
        assertTrue(points.popupWindow.isShowing());
        View donate = points.popupWindow.getContentView().findViewById(R.id.donate_points_button);
        points.amountEditText.setText("10002");
        donate.performClick();
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        points.inputEditText.setText("30");
        donate.performClick();
        assertEquals("您剩余积分不够要赠送的！", ShadowToast.getTextOfLatestToast());

        points.inputEditText.setText("20");
        donate.performClick();
        assertFalse(points.popupWindow.isShowing());
        assertTrue(points.loadingDialog.isShowing());
        // no server: the request (api10110) gets no answer and its thread ends
        JobTestSupport.waitForTaskThreads(PointsTask.class);

        // api10110 answered ITSOK: the task sends 1 and the donated points count as used
        points.refreshLoader.sendEmptyMessage(1);
        idle();
        assertEquals("赠送积分成功，您可以通知对方积分到账了！", ShadowToast.getTextOfLatestToast());
        assertEquals("80", text(points, R.id.consumed_points_tv));
        assertEquals("0", text(points, R.id.remaining_points_tv));
    }

    @Test
    public void aMemberWhoseRemainingPointsAreUsedUpCannotDonate() throws Exception {
        BuyanPointsGatherActivity points = pointsScreen(30, 0, 10, 40);
        assertEquals("0", text(points, R.id.remaining_points_tv));
        points.findViewById(R.id.donate_points_ll).performClick();
        assertEquals("您真的没有积分可以送人！", ShadowToast.getTextOfLatestToast());
        assertNull(points.popupWindow);
    }
}
