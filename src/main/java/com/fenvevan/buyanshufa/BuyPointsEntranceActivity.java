/*
 * Offers several purchase links and chooses their help texts by whether the WeChat app is
 * installed. onCreate sets up a transparent status bar and leaves at once when offline. Otherwise
 * it creates the WXAPI, records the install check in wxInstalled, binds one click listener per
 * link row, and starts loadRunnable on a new thread behind a loading dialog. onBackPressed returns
 * resultCode and resultIntent to the caller.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BuyPointsClickListener;
import app.ui.BuyPointsShareClickListener;
import app.ui.CombineRunnable;
import app.ui.LoadingDialog;
import app.ui.WeidianPointLinkClickListener;
import app.ui.BuyPointsClickListener2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BuyPointsEntranceActivity extends Activity {

    public String shareText;
    public String shareUrl;
    public String linkUrl;
    public String pendingUrl;
    public Intent resultIntent;
    public LoadingDialog progressDialog = null;
    public IWXAPI wxApi;
    /**
     * Starts at 0, which is Activity.RESULT_CANCELED; it is handed back on back press.
     */
    public int resultCode = 0;

    /**
     * 1 when the WeChat app is installed, 0 otherwise; the link texts below follow it.
     */
    public int wxInstalled;

    public final CombineRunnable loadRunnable = new CombineRunnable(1, this);
    public final ActivityMessageHandler clickListener = new ActivityMessageHandler(this, 2);

    @Override
    public final void onBackPressed() {
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        this.setResult(this.resultCode, this.resultIntent);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        Window window = this.getWindow();
        // Clears FLAG_TRANSLUCENT_STATUS so that the status bar colour set below takes effect.
        window.clearFlags(67108864);
        // 1280 is LAYOUT_STABLE plus LAYOUT_FULLSCREEN, letting content draw under the status bar.
        window.getDecorView().setSystemUiVisibility(1280);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, here with colour
        // 0, which is fully transparent.
        window.addFlags(-2147483648);
        window.setStatusBarColor(0);
        this.setContentView(R.layout.activity_buy_points_entrance);

        // The launching intent is kept and returned as the result data on back press.
        resultIntent = this.getIntent();

        // 绑定视图、加载组件
        ((ImageView)this.findViewById(R.id.back_iv)).setOnClickListener(new BuyPointsClickListener(this, 0));

        // When offline, the activity closes before any link listener, WXAPI or dialog is set up.
        if(!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // Assumed installed, then cleared if the SDK reports otherwise.
        wxInstalled = 1;
        if(!wxApi.isWXAppInstalled()) {
            wxInstalled = 0;
        }

        TextView foreverTextView = (TextView) findViewById(R.id.weidian_forever_more_tv);
        TextView pointTextView = (TextView) findViewById(R.id.weidian_point_more_tv);
        TextView deadlineTextView = (TextView) findViewById(R.id.weidian_more_tv);

        int installed = wxInstalled;

        if (installed == 1) {
            foreverTextView.setText("点击会进入微信消息分享，您将消息发给自己，消息中包含购买打包全部永久特权的微店小程序链接。后续您在微信内操作。商品详情介绍里有操作流程供参考。");
            pointTextView.setText("点击会进入微信消息分享，您将消息发给自己，消息中包含购买积分的微店小程序链接。后续您在微信内操作。商品详情介绍里有详细操作流程供参考。");
            deadlineTextView.setText("点击会进入微信消息分享，您将消息发给自己，消息中包含墨韵小店微店小程序链接。购物1元1积分，确认收货后积分到账，首次购物完成后，需墨韵字帖里用订单关联账号。");
        } else {
            foreverTextView.setText("点击打开微店购买链接，如未安装微店APP不建议使用！商品详情介绍里有详细操作流程供参考。");
            pointTextView.setText("点击打开微店购买链接，如未安装微店APP不建议使用！商品详情介绍里有详细操作流程供参考。");
            deadlineTextView.setText("点击打开微店链接。如未安装微店APP不建议使用！购物1元1积分，确认收货后积分到账，首次购物完成后，需墨韵字帖里用订单关联账号。");
        }

        // 各种按钮的事件绑定
        LinearLayout foreverLinkLl = (LinearLayout)this.findViewById(R.id.weidian_forever_link_ll);
        foreverLinkLl.setOnClickListener(new BuyPointsClickListener2(this));

        LinearLayout pointLinkLl = (LinearLayout)this.findViewById(R.id.weidian_point_link_ll);
        pointLinkLl.setOnClickListener(new WeidianPointLinkClickListener(this));

        LinearLayout taobaoPointLinkLl = (LinearLayout)this.findViewById(R.id.taobao_point_link_ll);
        taobaoPointLinkLl.setOnClickListener(new BuyPointsClickListener(this, 1));

        LinearLayout shopLinkLl = (LinearLayout)this.findViewById(R.id.taobao_shop_link_ll);
        shopLinkLl.setOnClickListener(new BuyPointsClickListener(this, 2));

        LinearLayout weidianPointLinkLl = (LinearLayout)this.findViewById(R.id.weidian_shop_link_ll);
        weidianPointLinkLl.setOnClickListener(new BuyPointsShareClickListener(this));

        // progressDialog is still null on first creation, so the dialog is always built here; an
        // outside tap cannot dismiss it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
        new Thread(loadRunnable).start();
    }
}
