/*
 * Handles a tap that shares the activity's share link. When the activity's wxInstalled flag is 0,
 * it opens ShoppingActivity in-app with the link. Otherwise it sends the link as a text message
 * through the WeChat SDK. Both paths first set the activity's resultCode to 34.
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

public final class BuyPointsShareClickListener implements View.OnClickListener {
    public final BuyPointsEntranceActivity activity;

    public BuyPointsShareClickListener(BuyPointsEntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BuyPointsEntranceActivity activity = this.activity;
        // Set before the branch so the in-app path and the WeChat path both leave the same
        // resultCode.
        activity.resultCode = 34;
        if (activity.wxInstalled == 0) {
            Intent intent = new Intent(activity, ShoppingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1689);
            bundle.putString("link", activity.shareUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            // Returning here keeps the in-app path from also sending a WeChat request.
            return;
        }
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WXTextObject textObj = new WXTextObject();
        // The message text is ViewHelper.appendAndBuild applied to the share URL and a fixed
        // instruction sentence.
        textObj.text = ViewHelper.appendAndBuild(new StringBuilder(), activity.shareUrl,
                " 请点击分享链接打开青石文房微店小程序");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "请在微信里点击分享链接打开青石文房微店小程序";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string comes from ViewHelper.timestampKey with an "img" prefix and
        // labels this request.
        req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        req.message = msg;
        // In the WeChat SDK, scene 0 is WXSceneSession, so the text goes to a chat rather than to
        // Moments.
        req.scene = 0;
        activity.wxApi.sendReq(req);
    }
}
