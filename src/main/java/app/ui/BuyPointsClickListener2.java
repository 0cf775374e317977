/*
 * Handles a tap on the buy-points entry by recording a result code on the activity and then
 * branching on its WeChat flag. If the flag is zero, it opens the in-app shopping screen with the
 * link. Otherwise it sends that link to WeChat as a text message.
 */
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

public final class BuyPointsClickListener2 implements View.OnClickListener {
  /**
   * The activity is read at click time, so its link, flag and API object must be ready before the
   * user taps.
   */
  public BuyPointsClickListener2(BuyPointsEntranceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    // Set before the branch, so the code is 34 whichever path runs.
    activity.resultCode = 34;

    // Only the value 0 takes the in-app path; any other value, such as 1, goes to WeChat.
    if (activity.wxInstalled == 0) {//没有微信
      Intent intent = new Intent(activity, ShoppingActivity.class);

      Bundle bundle = new Bundle();
      bundle.putInt("from", 1689);
      bundle.putString("link", activity.linkUrl);
      intent.putExtras(bundle);

      activity.startActivity(intent);
      // Applied right after startActivity so the new screen slides in from the right.
      activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    } else {
      //注册到微信
      activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
      //初始化一个WXTextObject对象
      WXTextObject wxText = new WXTextObject();
      // Produces the link followed by a space and the fixed prompt text.
      wxText.text = ViewHelper.appendAndBuild(new StringBuilder(), activity.linkUrl, " " + "请点击分享链接打开示例小铺微店小程序的永久打包所有特权链接");
      //用WXTextObject对象初始化一个WXMediaMessage对象
      WXMediaMessage message = new WXMediaMessage();
      message.mediaObject = wxText;
      //发送文本类型的消息时，也可以指定标题和内容
      message.description = "请在微信里点击分享链接打开示例小铺微店小程序";
      //创建发送Req.
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // Prefix "img" plus a value from ViewHelper gives this request its transaction id, which
      // WeChat returns in its response.
      req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
      req.message = message;
      req.scene = 0;  //发送到会话SendMessageToWX.Req.WXSceneSession 发送到朋友圈SendMessageToWX.Req.WXSceneTimeline，收藏WXSceneFavorite

      activity.wxApi.sendReq(req);
    }

  }

  public final BuyPointsEntranceActivity activity;
}
