package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvevan.buyanshufa.BuyPointsEntranceActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

public final class WeidianPointLinkClickListener implements View.OnClickListener {
   public final BuyPointsEntranceActivity activity;

   public WeidianPointLinkClickListener(BuyPointsEntranceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BuyPointsEntranceActivity entranceActivity = this.activity;
      entranceActivity.resultCode = 34;
      if(entranceActivity.wxInstalled == 0) {
         Intent intent = new Intent(entranceActivity, ShoppingActivity.class);
         Bundle bundle = new Bundle();
         bundle.putInt("from", 1689);
         bundle.putString("link", entranceActivity.pendingUrl);
         intent.putExtras(bundle);
         entranceActivity.startActivity(intent);
         entranceActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
      } else {
         entranceActivity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
         WXTextObject textObject = new WXTextObject();
         textObject.text = ViewHelper.appendAndBuild(new StringBuilder(), entranceActivity.pendingUrl, " 请点击分享链接打开示例商铺微店小程序的购买积分链接");
         WXMediaMessage message = new WXMediaMessage();
         message.mediaObject = textObject;
         message.description = "请在微信里点击分享链接打开示例商铺微店小程序";
         SendMessageToWX.Req request = new SendMessageToWX.Req();
         request.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
         request.message = message;
         request.scene = 0;
         entranceActivity.wxApi.sendReq(request);
      }
   }
}
