/*
 * Shows the splash screen: it reads a first-use flag and a quote from shared preferences, makes
 * the window fullscreen with a transparent status bar, and attaches click listeners to the
 * layout's views. On first use it shows a privacy dialog with clickable agreement links and passes
 * its buttons to a SplashActionListener; otherwise it creates the WeChat API object and starts
 * initTask on a new thread. enterMain is the one path to NewMainActivity, and the navigated flag
 * makes only its first call take effect. shareImage needs wxApi, which this class assigns only in
 * the non-first-use branch of onCreate.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.ActivityClickListener;
import app.ui.AgreementLinkSpan;
import app.ui.SplashActionListener;
import app.ui.TextLayoutUtils;
import app.ui.SplashHandler2;
import app.ui.SplashLoadRunnable;
import app.ui.AppUtils;
import app.ui.SplashClickListener;
import app.ui.PrivacyDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Timer;

public class SplashActivity extends Activity {
	
	/**
	 * Image that shareImage sends; while it is null shareImage does nothing.
	 */
	public Bitmap shareBitmap = null;
	
	public static final int defaultFlag = 0;
	
	/**
	 * Set by the first enterMain call so later calls from listeners, handlers or activity results
	 * return at once.
	 */
	public boolean navigated = false;
	
	public IWXAPI wxApi;
	
	public TextView nextPageView;
	
	public boolean firstUse;

	public String shareText = "";
	
	public String learnMoreText = "了解更多";
	
	public String advId = "-100";
	
	public String shulunText = "";
	
	/**
	 * When true, enterMain only finishes this screen and does not start NewMainActivity.
	 */
	public Boolean finishOnly = false;
	
	public Timer timer = new Timer();
	
	public int countdownSeconds = 10;
	
	/**
	 * Started on a background thread in onCreate when this is not the first use.
	 */
	public final SplashLoadRunnable initTask = new SplashLoadRunnable(this, 1);
	
	public final SplashHandler2 delayedTask = new SplashHandler2(this, 2);
	
	public final SplashLoadRunnable retryTask = new SplashLoadRunnable(this, 2);
	
	/**
	 * Passed to the click listener of the FlashPicture view.
	 */
	public final SplashHandler2 tickTask = new SplashHandler2(this, 0);
	
	public final SplashHandler2 shareTask = new SplashHandler2(this, 1);
	
	/**
	 * Static and takes the activity explicitly, so listeners can call it with the splash instance;
	 * it uses that instance's wxApi and shareBitmap.
	 */
	public static void shareImage(SplashActivity splash, int scene) {
        if (splash.shareBitmap != null) {
        	splash.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        	// Checks the SDK's install check first, then AppUtils as a second check; only when
        	// both report no client does it show a toast and stop.
        	if (!splash.wxApi.isWXAppInstalled()) {
        		if (!AppUtils.isWeChatInstalled(splash)) {
        			Toast.makeText(splash, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        			return;
        		}
        	}
			int wxSdkVersion = splash.wxApi.getWXAppSupportAPI();
			// For any scene other than a chat, an old client is downgraded: a moments share on a
			// client below the required API level shows a warning and is sent to a chat instead.
			if (scene != SendMessageToWX.Req.WXSceneSession) {
				if (wxSdkVersion < 0x21020001) {
					Toast.makeText(splash, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
					scene = SendMessageToWX.Req.WXSceneSession;
				}
			}
			
			WXImageObject imgObj = new WXImageObject(splash.shareBitmap);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			// extractThumbnail scales and centre-crops the image to 60 by 60 pixels, giving the
			// small preview that the message carries as thumbData.
			Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(splash.shareBitmap, 60, 60);
			msg.description = "";
			msg.thumbData = AppUtils.bitmapToBytes(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Each request gets a transaction key built from the prefix "img", so responses can be
			// matched to this share.
			req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
			req.message = msg;
			req.scene = scene;
			splash.wxApi.sendReq(req);
        }
	}
	
	public final void enterMain() {
		if (navigated) {
			return;
		}
		navigated = true;
		if (finishOnly) {
			finish();
			return;
		}
		// Opens the main screen, then finishes this one so Back does not return to the splash.
		Intent intent = new Intent(this, NewMainActivity.class);
		this.startActivity(intent);
		this.finish();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 17, whatever its result code, moves on to the main screen.
		if (requestCode == 17) {
			enterMain();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefs = this.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
		// On a fresh install the key is absent, so firstUse defaults to true and the privacy
		// dialog is shown.
		firstUse = prefs.getBoolean(AppUtils.prefKey("isFirstUse"), true);
		shulunText = prefs.getString(AppUtils.prefKey("firstShunlun"), "凡书贵乎沉静，" +
				"令意在笔前，字居心后，未作之始，结思成矣。    — 晋·王羲之《书论》");
		
		//设置页面全屏
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The cutout layout attribute exists only from API 28, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			TextLayoutUtils.enableCutoutMode(lp);
		}
		getWindow().setAttributes(lp);
		// ORs the flags into the current value so flags already set are kept.
		int flag = getWindow().getDecorView().getSystemUiVisibility();
		flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(flag);
		// transparent status bar drawn over the layout
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// This sets the visibility to exactly these two layout flags, replacing the value set a
		// few lines above.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Colour 0 is fully transparent, so the layout shows through the status bar.
		window.setStatusBarColor(0);
		
		this.setContentView(R.layout.activity_splash);
		
        LinearLayout shareLinearLayout = (LinearLayout)this.findViewById(R.id.share_linearlayout);

        if (firstUse) {
        	shareLinearLayout.setVisibility(View.GONE);
        }
        
		TextView shulunTextView = (TextView) this.findViewById(R.id.shulun_tv);
		shulunTextView.setText(shulunText);
        
        LinearLayout moreLayout = (LinearLayout)this.findViewById(R.id.more_linearlayout);
        
		ImageView imgBtn = (ImageView) this.findViewById(R.id.share_splash_imageview);
		imgBtn.setOnClickListener(new SplashActionListener(this, 0));
		
		TextView versionTextView = (TextView) this.findViewById(R.id.version_textview);
		PackageManager pm = getPackageManager();
		PackageInfo appInfo;
		try {
			// If the package lookup fails, the exception is ignored and the version label keeps
			// its layout text.
			appInfo = pm.getPackageInfo("com.fenvevan.buyanshufa", 0);
			versionTextView.setText("版本号：" + appInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		
		ImageView exampleBtn = (ImageView) this.findViewById(R.id.shareweixincom_splash_imageview);
		exampleBtn.setOnClickListener(new SplashClickListener(this));
		
		nextPageView = (TextView) this.findViewById(R.id.next_page_imageview);
		nextPageView.setOnClickListener(new SplashActionListener(this, 1));
		this.findViewById(R.id.FlashPicture).setOnClickListener(new ActivityClickListener(2, tickTask));
		
		// Both rows are hidden here on every launch, whether or not this is the first use.
		shareLinearLayout.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);

		if (firstUse) {
			final String text = "感谢您信任并使用不厌书法。请你务必审慎阅读并充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了更好的向您提供服务，我们需要您允许访问您设备的IMEI、存储卡、使用网络连接等使得应用能够正常工作，并收集您设备类型等信息用于分析、优化应用性能。为了保持临帖屏幕常亮以及手写晃动手机删除，APP将在相关页面里采集屏幕亮度传感器与震动传感器信息，并在离开页面后关掉相关采集。在运行期间按需读取应用安装列表确定是否安装了淘宝与微信APP以便于以更合适方式打开第三方链接。你可点击《服务协议》和《隐私政策》了解详细信息，并点击是否同意，如您选择不同意，应用将在相关需要权限功能处无法正常使用!";
			final SpannableString content = new SpannableString(text);
			// Finds each occurrence of the marker and moves idx past it, so the search continues
			// after the match; indexOf returns -1 and ends the loop after the last one. The text
			// contains the bracketed marker once, so this adds one span.
			for (int idx = 0, idx1; (idx1 = text.indexOf("《服务协议》", idx)) > -1;) {
				idx = idx1 + "《服务协议》".length();
				final int textColor = this.getResources().getColor(R.color.privatetextcolor);
				final int textColorPressed = this.getResources().getColor(R.color.privatetextcolor);
				final int backgroundColor = this.getResources().getColor(R.color.white);
				final int backgroundColorPressed = this.getResources().getColor(R.color.white);
				// The last argument, 0 here and 1 in the next loop, tells the span which of the
				// two documents it stands for.
				AgreementLinkSpan clsp = new AgreementLinkSpan(this, textColor, textColorPressed, backgroundColor, backgroundColorPressed, 0);
				content.setSpan(clsp, idx1, idx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			for (int idx = 0, idx1; (idx1 = text.indexOf("《隐私政策》", idx)) > -1;) {
				idx = idx1 + "《隐私政策》".length();
				final int textColor = this.getResources().getColor(R.color.privatetextcolor);
				final int textColorPressed = this.getResources().getColor(R.color.privatetextcolor);
				final int backgroundColor = this.getResources().getColor(R.color.white);
				final int backgroundColorPressed = this.getResources().getColor(R.color.white);
				AgreementLinkSpan clsp = new AgreementLinkSpan(this, textColor, textColorPressed, backgroundColor, backgroundColorPressed, 1);
				content.setSpan(clsp, idx1, idx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			
			// The dialog's fields are set before show(), and SplashActionListener(this, 2)
			// receives the agree and disagree choices.
			PrivacyDialog customDialog = new PrivacyDialog(this, R.style.popupdialog);
			customDialog.content = content;
			customDialog.titleText = "服务协议和隐私政策";
			customDialog.okText = "同意";
			customDialog.cancelText = "不同意";
			customDialog.listener = new SplashActionListener(this, 2);
			customDialog.show();
		}
		else {
	        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			new Thread(initTask).start();
		}
	}


	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// An interrupted request delivers empty arrays; this is treated as a failure with one
		// centred toast.
		if (grantResults == null || grantResults.length == 0) {
			Toast toast = Toast.makeText(this, "批量申请权限失败，应用有些功能可能无法正常使用！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Only request 49380 on API levels below 30 is checked. When the same permission appears
		// twice, a later result replaces an earlier one only if the earlier one was denied; for
		// example, CAMERA denied then CAMERA granted counts as granted.
		if (requestCode == 49380 && Build.VERSION.SDK_INT < 30) {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (int idx = 0; idx < permissions.length; idx++) {
				if (!map.containsKey(permissions[idx])) {
					map.put(permissions[idx], grantResults[idx]);
				}
				else if (map.get(permissions[idx]) == PackageManager.PERMISSION_DENIED) {
					map.put(permissions[idx], grantResults[idx]);
				}
			}
			// At most one toast is shown, as soon as any permission is still not granted.
			for (int grantResult : map.values()) {
				if (grantResult == PackageManager.PERMISSION_GRANTED) {
					continue;
				}
				Toast toast = Toast.makeText(this, "批量申请权限失败，应用有些功能可能无法正常使用！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
    }
    
    @Override
    public final void onStop() {
    	super.onStop();
    	
		if (this.timer != null) {
			// A cancelled Timer cannot schedule again, so its tasks stay stopped even if the
			// activity comes back to the foreground.
			this.timer.cancel();
		}
    }
	
	@Override
	public final void onBackPressed() {
		// Back closes the splash without calling enterMain, so the main screen is not opened.
		this.finish();
	}
}
