/*
 * Opens a page in a full-window WebView after a network check. The page is requested with a POST
 * whose body carries two random session strings, each encrypted with an RSA public key, plus a
 * signature over them. onCreate reads the url and chapter name from the intent extras and sets up
 * the title, the WebView settings and clients, the saved text zoom, and the back and font-size
 * buttons. It then builds and posts the body; any failure while building it shows the same
 * centered toast. The back key leaves fullscreen video first, then walks the WebView history, and
 * finally closes the activity.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.WebViewClickListener;
import app.ui.CustomWebChromeClient;
import app.ui.PageWebViewClient;
import app.ui.FullscreenContainer;
import app.ui.AppUtils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MyWebViewActivity extends Activity { 
	
	public WebView webView;
	public ProgressBar progressBar;	
	
	public String url;
	public String chapterName;
	public int textZoom = 100;
	
	public FullscreenContainer fullscreenVideoView;
	public View fullscreenView;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	/**
	 * Short toast centered on the screen; its text is decoded at runtime by AppUtils.decodeText.
	 */
	public void showErrorToast(){
		Toast toast = Toast.makeText(MyWebViewActivity.this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void onCreate(Bundle savedInstanceState) { 
		// The no-title feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//设置透明状态栏
		ViewHelper.applyWindowFlags(
				this.getWindow(),
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				0);
		setContentView(R.layout.activity_my_web_view);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);		
		// Without a network, the activity shows the toast and finishes; the return keeps the rest
		// of onCreate from running.
		if (!MyApplication.isNetworkAvailable(MyWebViewActivity.this)) {
			showErrorToast();
			this.finish();
			return;
		}

		//获得参数
		Bundle extras = getIntent().getExtras();
		// Both extras come from the launching intent; url is the address the POST goes to.
		chapterName = extras.getString("chaptername");
		url = extras.getString("url");
		final ImageView imgReturn = (ImageView) findViewById(R.id.back);
		imgReturn.setOnClickListener(new WebViewClickListener(this, 0));
		
		final TextView titreText = (TextView) findViewById(R.id.title_tv);
		titreText.setText(chapterName);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);		
		
		//添加webView
		webView = (WebView) findViewById(R.id.mywebview);		

		// This plain client is set first and then replaced by CustomWebChromeClient below, which
		// is the one left in effect.
		WebChromeClient wvcc = new WebChromeClient();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);			//支持Javascript
		webSettings.setUseWideViewPort(true);			//支持viewport
		
		webSettings.setAllowFileAccess(false);			//禁止访问文件
		//设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);		// 当页面宽度大于WebView宽度时，缩小使页面宽度等于WebView宽度
		//enable cache
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		//移除存在安全漏洞的js接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebChromeClient(wvcc);
		
		webView.setWebViewClient(new PageWebViewClient(this, 0));
		webView.setWebChromeClient(new CustomWebChromeClient(this, 0));
				
		//处理textzoom
		final SharedPreferences preferences = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
		final String fontSetting = AppUtils.getSetting("FONTSIZE");
		// The zoom comes from ViewHelper, using the saved preferences and the FONTSIZE setting,
		// and is kept in textZoom before being applied.
		textZoom = ViewHelper.getTextZoomPref(webView, preferences, fontSetting);
		webView.getSettings().setTextZoom(textZoom);
		
		final ImageView bt1 = (ImageView) findViewById(R.id.fontup_btn);
		// The WebViewClickListener instances share this activity and differ only by code: 0 for
		// the back image, 1 and 2 for the font up and down buttons.
		bt1.setOnClickListener(new WebViewClickListener(this, 1));
		
		final ImageView bt2 = (ImageView) findViewById(R.id.fontdown_btn);
		bt2.setOnClickListener(new WebViewClickListener(this, 2));
		
		String _session1 = MyApplication.randomString(16);
		String _session2 = MyApplication.randomString(16);
		String mInstallId = ((MyApplication)getApplication()).installId;
		Date curTime = new Date();
		//时间戳精确到秒
		String key = mInstallId+"&"+(curTime.getTime()/1000);
		try {
			String _sign = AppUtils.signParams(key, _session1, _session2);
			String postParams;
			try {				
				// One RSA/ECB/PKCS1Padding cipher serves both values: doFinal returns it to its
				// initialised state, so the second call encrypts independently of the first.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				PublicKey publicKey = MyApplication.loadPublicKey();
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            try {
				byte[] _serect1Encrypted = cipher.doFinal(_session1.getBytes("UTF-8"));
				// Base64.DEFAULT output can contain line breaks, '+' and '/', which URLEncoder
				// then escapes so they survive in the form body.
				String serect1Encrypted = new String(Base64.encode(_serect1Encrypted, Base64.DEFAULT));
				
				byte[] _serect2Encrypted = cipher.doFinal(_session2.getBytes("UTF-8"));
				String serect2Encrypted = new String(Base64.encode(_serect2Encrypted, Base64.DEFAULT));
				
				postParams = "para1="+URLEncoder.encode(serect1Encrypted, "utf-8")+
					"&para2="+URLEncoder.encode(serect2Encrypted, "utf-8")+
					"&para3="+URLEncoder.encode(_sign, "utf-8");
				byte[] postData = postParams.getBytes("UTF8");
				// postUrl sends these bytes as a form-encoded POST body to url.
				webView.postUrl(url, postData);
			} catch (UnsupportedEncodingException e1) {
				showErrorToast();
			} catch (IllegalBlockSizeException e) {
				showErrorToast();
			} catch (BadPaddingException e) {
				showErrorToast();
			}
			
			} catch (InvalidKeyException e) {
				showErrorToast();
			}

		} catch (NoSuchAlgorithmException e) {
			showErrorToast();
		} catch (NoSuchPaddingException e) {
			showErrorToast();
		}  catch (Exception e) {
			// This catch-all also covers failures in signParams and loadPublicKey. On every
			// failure path the toast appears and the WebView gets no page, while the activity
			// stays open.
			showErrorToast();
		}
		
	} 
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The WebView is paused and resumed together with the activity.
		webView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is handled here in order: leave fullscreen, else go back in WebView
				// history, else finish; other keys get the default handling.
				if (fullscreenView != null) {
				exitFullscreen();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					this.finish();
				}
			}
			return true;
		
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	public void exitFullscreen() {
		if (fullscreenView == null) {
			return;
		}
		// Clearing FLAG_FULLSCREEN, removing the fullscreen container from the decor view and
		// nulling both fields all happen before the callback, and then the WebView is shown again;
		// the null check above makes repeated calls do nothing.
		getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenVideoView);
		fullscreenVideoView = null;
		fullscreenView = null;
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);

	}

   
}
