/*
 * Receives WeChat SDK callbacks and closes itself after handling each response. onCreate creates
 * the API object and passes it the launching intent. A successful login stores the authorization
 * code and starts accessTokenTask on a new thread. A cancelled or denied login resets the
 * application's userType and pendingFlag, and share results are reported with toasts.
 */
package com.fenvevan.buyanshufa.wxapi;

import app.ui.ActivityMessageHandler;
import app.ui.WeChatLoginTask;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 0:Success, -2:User cancel, -4:Authorize fail
	public String authCode;
	public IWXAPI api;

	// Started once the authorization code is received
	public final WeChatLoginTask accessTokenTask = new WeChatLoginTask(this);

	// Handler
	public final ActivityMessageHandler callbackRunnable = new ActivityMessageHandler(this, 20);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent parses the intent and calls onReq or onResp on this object.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	public final void onReq(BaseReq req) {

	}

	@Override
	public final void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini-program launch results are only cast, and nothing else is done with them.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
		} else if (resp instanceof SendAuth.Resp) {
			MyApplication app = (MyApplication)this.getApplication();
		    switch (resp.errCode) {
		    case BaseResp.ErrCode.ERR_OK:
		        // authCode is assigned before Thread.start, so the task thread sees the value.
		        authCode = ((SendAuth.Resp) resp).code;
		        new Thread(accessTokenTask).start();
		        break;
		    case BaseResp.ErrCode.ERR_USER_CANCEL:
		    	app.userType = 0;
		    	app.pendingFlag = false;
		    	Toast.makeText(this, "取消登录！", Toast.LENGTH_SHORT).show();
		        break;
		    case BaseResp.ErrCode.ERR_AUTH_DENIED:
		    	app.userType = 0;
		    	app.pendingFlag = false;
		        Toast.makeText(this, "授权被拒绝！", Toast.LENGTH_SHORT).show();
		        break;
			default:
				// Other error codes clear pendingFlag but keep userType and show no toast.
				app.pendingFlag = false;
				break;
		    }
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "微信分享成功！", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
		    	Toast.makeText(this, "取消微信分享！", Toast.LENGTH_SHORT).show();
		        break;
		    case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        Toast.makeText(this, "授权分享被拒绝！", Toast.LENGTH_SHORT).show();
		        break;
			}
		}
		// Every response path ends here, and the slide animation replaces the default exit
		// transition.
		finish();
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}
}
