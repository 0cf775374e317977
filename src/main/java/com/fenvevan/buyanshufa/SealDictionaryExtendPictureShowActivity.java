/*
 * Shows a page picture for a term passed in the intent extras, loads it on a background thread
 * behind a loading dialog, and can share the visible region through the WeChat SDK. onCreate reads
 * the extras and leaves early with a toast when there is no network. Otherwise it measures the
 * screen, seeds the PageImageView with a scaled white background, and wires click and layout
 * helpers that take this activity and reach its public fields. Fullscreen state lives in
 * isFullscreen and titleHidden, which onBackPressed unwinds before it lets the activity finish.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.CombineRunnable;
import app.ui.ImageUtils;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.PictureShowClickListener;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public class SealDictionaryExtendPictureShowActivity extends Activity {
	
	public PageImageView pageImageView;
	/**
	 * Screen width in pixels; onCreate reduces displayHeight by the title and status bar heights,
	 * so it holds the height left for the page.
	 */
	public int displayWidth;
	public int displayHeight;

	/**
	 * The same id creates the API object in onCreate and is registered again on every share.
	 */
	private static final String APP_ID        = "YOUR_WECHAT_APP_ID";

	/**
	 * Taken from the top edge of the window's visible display frame.
	 */
	public int statusBarHeight;
	
	public IWXAPI wxApi;
	public String traditionalWords;
	public Bitmap pageBitmap;
	public String extPicUrl;

	public boolean isFullscreen = false;
	public boolean titleHidden = false;
	
	public LoadingDialog loadingDialog = null;
	public PopupWindow popupWindow = null;
	
	// Shares the visible part of the page image to WeChat; falls back to scene 0 on old clients.
	public static void shareToMoments(SealDictionaryExtendPictureShowActivity activity, int type) {

        // With no network the method returns before registering or cropping anything.
        if(!MyApplication.isNetworkAvailable(activity)) {
            Toast toast = Toast.makeText(activity, 
            		"无法检测到可用网络，请检查网络连接！", 
            		Toast.LENGTH_SHORT);
	   	 	toast.setGravity(Gravity.CENTER, 0, 0);
	   	 	toast.show();
            return;
        }

		activity.wxApi.registerApp(APP_ID);
		// The package check runs only when the SDK reports no client, and sharing goes on if
		// either check finds the app.
		if (!activity.wxApi.isWXAppInstalled()) {
            if(!AppUtils.isPackageInstalled(activity)){
                Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
		}

		int versionCode = activity.wxApi.getWXAppSupportAPI();
		// A client below this API level does not stop the share: type is forced to 0 and sharing
		// still goes ahead after the toast.
		if (versionCode < 0x21020001) {
			type = 0;
			Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
		} 

		// A null crop ends the share without any message.
		Bitmap bitmap = activity.pageImageView.getImageInRect();

		if (bitmap == null) {
			return;
		}

        MyApplication app = (MyApplication) activity.getApplication();
        boolean ad_free = ! app.canShareAll;
        ImageUtils.shareToWeChat(activity.wxApi, 
				type, 
				bitmap.getWidth(), 
				bitmap.getHeight(), 
				bitmap, 
				"2", 
				activity.pageImageView.filterMode,
                ad_free);
	}
	
	@Override
	public final void onBackPressed() {
		// The first back press leaves fullscreen by clearing FLAG_FULLSCREEN and showing the title
		// bar again; only a press made outside fullscreen finishes the activity.
		if (isFullscreen) {
			isFullscreen = false;
			titleHidden = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			LinearLayout linearLayout =  (LinearLayout) findViewById(R.id.show_title);
			linearLayout.setVisibility(View.VISIBLE);
		} else {			
			finish();
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewHelper.applyWindowFlags(getWindow(),
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				Color.TRANSPARENT);
		
		setContentView(R.layout.activity_seal_dictionary_extend_picture_show);

		Objects.toString(Environment.getExternalStorageDirectory());
		getString(R.string.page_save_dir);
		
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID);

		// The extras must exist and carry a tradwords string, because length() is called on it
		// below without a null check.
		Bundle bundle = getIntent().getExtras();

		traditionalWords = bundle.getString("tradwords");
		extPicUrl = bundle.getString("extpicurl");

		TextView  pageTitle = (TextView)  findViewById(R.id.shufadic_page_title);
		// Long terms are cut for the title: a 12-character term shows its first 10 characters
		// followed by "...".
		if (traditionalWords.length() > 10) {
			pageTitle.setText(traditionalWords.substring(0, 10) + "...");
		} else {
			pageTitle.setText(traditionalWords);
		}
		// This check comes before the dialog and the loader thread are created, so finishing here
		// leaves nothing running.
		if(!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(SealDictionaryExtendPictureShowActivity.this,
            		"无法检测到可用网络，请检查网络连接！", 
            		Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
            finish();
            return;
		}

		// The dialog is shown just before the loader thread starts, and a touch outside it does
		// not cancel it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		
		(new Thread(imageLoader)).start();

		ImageView back = (ImageView) findViewById(R.id.page_show_back);
		back.setOnClickListener(new PictureShowClickListener(this, 0));
		
		ImageView share = (ImageView) findViewById(R.id.pagepicture_share);
		share.setOnClickListener(new PictureShowClickListener(this, 1));

		WindowManager manager2  = this.getWindowManager(); 
		DisplayMetrics outMetrics = new DisplayMetrics();  
		manager2.getDefaultDisplay().getMetrics(outMetrics);  
		displayWidth = outMetrics.widthPixels; 
		displayHeight = outMetrics.heightPixels;
		
		final Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		
		LinearLayout linearLayout =  (LinearLayout) findViewById(R.id.show_title);
		int titleHeight = linearLayout.getHeight();
		
		// For example, a height of 1920 minus a title of 120 and a status bar of 60 leaves 1740.
		displayHeight = displayHeight - titleHeight - statusBarHeight;
		
		pageImageView = (PageImageView) findViewById(R.id.div_main);
		
        // Seeds the view with a white drawable scaled to displayWidth, using the bitmap's own
        // width as the page width.
        Bitmap bitmap = AppUtils.loadScaledBitmap(this,R.drawable.background_white,displayWidth);
        bitmap.getHeight();
        pageImageView.setPage(bitmap.getWidth(), bitmap);
		pageImageView.bookType = 10;
		// Gives the view a back-reference, so its code can reach this activity's fields.
		pageImageView.activity = this;
		pageImageView.pageType = 0;
		
        pageImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutDispatchListener(9, this));
		
		ImageView shOn = (ImageView) findViewById(R.id.fullscreen_btn);		
		shOn.setOnClickListener(new PictureShowClickListener(this, 2));		
	}
	
	/**
	 * Field initializers run at construction, so imageLoader and the handler exist before onCreate
	 * starts the thread.
	 */
	public final CombineRunnable imageLoader = new CombineRunnable(13, this);
	
	public final ActivityMessageHandler pageLoadUIHandler = new ActivityMessageHandler(this, 16);

	@Override
	public final void onRequestPermissionsResult(int requestCode, 
			String []permissions, 
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
		// This request code is handled by re-checking live permission state instead of
		// grantResults, and either storage or media-image read access counts as granted.
		if (requestCode == 8888) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED || 
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
					== PackageManager.PERMISSION_GRANTED ) {
				Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
