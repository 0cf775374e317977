/*
 * Decides how ShoppingActivity's link is opened when a message arrives; the message content is
 * ignored. For fromType 1 or 2 it sets the title, then either hands the link to an installed
 * external app, sends it as a WeChat text message, or loads it in the activity's web view. The
 * first two paths finish the activity after a delay. Any other fromType leaves the screen
 * unchanged.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

public final class ShoppingHandler extends Handler {

    public final ShoppingActivity activity;

    public ShoppingHandler(ShoppingActivity ShoppingActivity) {
        activity = ShoppingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
    	ShoppingActivity sa = activity;

    	TextView tv = (TextView)sa.findViewById(R.id.title);
    	String url = sa.link;
        switch (sa.fromType){
        case 1:
        case 2:
	    	tv.setText("示例商城");
	    	SharedPreferences prf = sa.getSharedPreferences(MyApplication.PREF_NAME,0);
	    	// Leaving this labelled block, either because neither condition holds or from the
	    	// package-not-found catch, reaches the web-view fallback. The plain breaks inside it
	    	// leave the whole switch instead.
	    	openExternal: {
	    	// The external-app path needs the isFirstPermited preference to be set and fromType to
	    	// be 1.
	    	if(!(!prf.getBoolean(AppUtils.keyOf("isFirstPermited"),false)||sa.fromType != 1))
	    	{
	        	PackageManager pm = sa.getPackageManager();		        
				 try {
					pm.getPackageInfo("com.taobao.taobao", 
					        PackageManager.GET_ACTIVITIES); 
				 } catch (PackageManager.NameNotFoundException e) {
					 // app not installed: fall through to loading the page in the web view
					 break openExternal;
				 }
					 Intent intent = new Intent();
					 intent.setAction("android.intent.action.VIEW");

					 // The first five characters of the link are replaced by the app's scheme, so
					 // for a link starting with https only the part from :// onward is kept.
					 Uri content_url = Uri.parse("taobao"+url.substring(5));
					 intent.setData(content_url);
					 sa.startActivity(intent);

					new Handler().postDelayed(new FinishRunnable(this, 0), 2000);
					break;
	    	}
	    	// The WeChat path needs the same preference, plus fromType 2 and unusedInt equal to 1.
	    	if(!(!prf.getBoolean(AppUtils.keyOf("isFirstPermited"),false)||sa.fromType != 2||1 != sa.unusedInt))
	        {
	        	sa.wxApi.registerApp("YOUR_WECHAT_APP_ID");

		        	WXTextObject wxTextObject = new WXTextObject();
			        wxTextObject.text = ViewHelper.appendAndBuild(new StringBuilder(), sa.link, " 请点击分享链接打开示例商城微店小程序");

			        // 用WXTextObject对象初始化一个WXMediaMessage对象
			        WXMediaMessage msg = new WXMediaMessage();
			        msg.mediaObject = wxTextObject;
			        msg.description = ViewHelper.appendAndBuild(new StringBuilder(), sa.link, " 请在微信里点击分享链接打开示例商城微店小程序");
		
			        SendMessageToWX.Req req = new SendMessageToWX.Req();
			        req.transaction =  ViewHelper.timestampKey(new StringBuilder("img"));
			        
			        req.message = msg;
			        // WXSceneSession sends the message to a chat session.
			        req.scene = SendMessageToWX.Req.WXSceneSession;
			        
			        // 调用api接口，发送数据到微信
			        sa.wxApi.sendReq(req);
			        
				    new Handler().postDelayed(new FinishRunnable(this, 1), 3000);
					break;
	    	}
	    	}
	    	// Fallback for fromType 1 or 2 when neither path above ran: the font buttons are
	    	// hidden and the link opens inside the app.
	    	sa.fontUpButton.setVisibility(View.GONE);
	    	sa.fontDownButton.setVisibility(View.GONE);
        	sa.webView.loadUrl(url);
	    	break;
        }
    }

}
