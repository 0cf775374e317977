/*
 * Hosts the typesetting preview screen. onCreate reads the text to lay out from the launching
 * intent and the column settings from shared preferences, passes both to TypeSettingView, and
 * wires the back, input and share controls to TypeSettingClickListener3. The static helpers take
 * their data from this activity's public fields, so the bitmap the view last built is what gets
 * shared or saved. Saving may first trigger a storage permission request. Its answer comes back
 * through onRequestPermissionsResult under request code 8888, which only reports the outcome and
 * does not save.
 */
package com.fenvevan.buyanshufa;

import app.ui.LayoutDispatchListener;
import app.ui.ViewHelper;
import app.ui.AppUtils;
import app.ui.TypeSettingClickListener3;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import androidx.core.app.ActivityCompat;

public class TypeSettingActivity extends Activity{

	/**
	 * Receives the column count written by showColumnCount.
	 */
	public TextView countTextView;

	public TextView hintTextView;
	
	public TextView pageCountTextView;
	
	public Switch oddEvenDiffSwitch;
	
	public Switch showNumberSwitch;
	
	public EditText oddCountEdit;
	
	public EditText evenCountEdit;
	
	public EditText inputEditText;
	
	public TypeSettingView typeSettingView; //显示排版后内容的View

	public String inputText = "";
	
	public IWXAPI wxApi; //微信分享时使用的接口
	
	public PopupWindow tipsPopup = null;
	
	public boolean tipsShown = false;
	
	public int fromType = 0; //为1时从intent读取要排版的文字，为0时首次获得焦点弹出提示
	
	public String saveDir;
	
	public PopupWindow sharePopup = null;
	
	public boolean firstFocus = true; //第一次获得焦点
	
	public LinearLayout controlsLayout;
	
	/**
	 * Layout settings loaded from shared preferences in onCreate, with defaults off, on, 10 and
	 * 10.
	 */
	public boolean oddEvenDiff, showColumnNumber;
	public int oddCount,evenCount;

	/**
	 * 统计一共有多少列
	 */
	public static int countColumns(String text, Boolean isOddEvenDiff, int oddCount, int evenCount){
		// A null or empty text gives zero columns, and so does a zero per-column count, which
		// would otherwise divide by zero.
		if(text == null){
			return 0;
		}
		int len = text.length();
		if(len == 0){
			return 0;
		}
		if(isOddEvenDiff){
			if(oddCount==0||evenCount==0){
				return 0;
			}
			// Each full group of oddCount+evenCount characters fills one odd and one even column.
			// The leftover characters open one more column, or two once they overflow the odd one.
			// With oddCount 10 and evenCount 8, 25 characters give 1 pair and remainder 7, so 3
			// columns; 30 characters leave 12, which is more than 10, so 4.
			int pairs = len/(oddCount+evenCount);
			int remainder = len%(oddCount+evenCount);
			if(remainder == 0){
				return pairs*2;
			}
			if(remainder > oddCount){
				return pairs*2+2;
			}
			return pairs*2+1;
		}
		if(oddCount==0){
			//不能除以0，故返回零
			return 0;
		}
		// Ceiling division, so 25 characters at 10 per column give 3 columns.
		return ((len%oddCount)>0)?(len/oddCount+1):(len/oddCount);
	}

	/**
	 * 按字数框显示列数；两个字数框都是数字之前列数不变
	 */
	public final void showColumnCount(String text) {
		// Both count boxes must parse as integers. While either is empty or not numeric, the
		// NumberFormatException is swallowed and the displayed count keeps its old value.
		try {
			countTextView.setText("" + countColumns(text, Boolean.valueOf(oddEvenDiffSwitch.isChecked()),
					Integer.parseInt(oddCountEdit.getText().toString()),
					Integer.parseInt(evenCountEdit.getText().toString())));
		} catch (NumberFormatException e) {
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//设置透明状态栏
		ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);

		setContentView(R.layout.activity_type_setting);

		//需要用到的一些全局变量的初始化
		saveDir = Environment.getExternalStorageDirectory()+ "/"+getString(R.string.page_save_dir)+"/";
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		//读取要排版预览的文字
		Bundle data = getIntent().getExtras();
		fromType = data.getInt("from");
		if(fromType==1){
			inputText = data.getString("inputstr");
		}

		SharedPreferences mySharePreferences = getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);		
		oddEvenDiff = mySharePreferences.getBoolean(AppUtils.toPrefKey("TypeSettingOddEvenDiff"), false);
		showColumnNumber = mySharePreferences.getBoolean(AppUtils.toPrefKey("ShowColumnNumber"), true);
		oddCount = mySharePreferences.getInt(AppUtils.toPrefKey("TypeSettingOddCount"), 10);
		evenCount = mySharePreferences.getInt(AppUtils.toPrefKey("TypeSettingEvenCount"), 10);
		
		//返回按钮
		ImageView backImageView = (ImageView) findViewById(R.id.back_icon);
		backImageView.setOnClickListener(new TypeSettingClickListener3(this, 5));

		//输入文字按钮
		TextView openInputTextView = (TextView) findViewById(R.id.open_input_textview);
		openInputTextView.setOnClickListener(new TypeSettingClickListener3(this, 6));

		//分享按钮
		ImageView shareIcon = (ImageView) findViewById(R.id.share_icon);
		shareIcon.setOnClickListener(new TypeSettingClickListener3(this, 7));

		//排版画面
		typeSettingView = (TypeSettingView) findViewById(R.id.type_setting_view);
		typeSettingView.context = this;
		// The view reads the column-number preference itself, so only the text and counts are
		// passed here.
		typeSettingView.setContent(inputText,oddEvenDiff, oddCount, evenCount);
		
	}

	//第一次获得焦点且不是带文字进入时，在输入按钮下方弹出操作提示
	@Override
	public final void onWindowFocusChanged(boolean hasFocus){

		super.onWindowFocusChanged(hasFocus);
		// Runs on the first focus change only, since firstFocus is cleared below whatever hasFocus
		// is. Launches that bring text (fromType 1) skip the tip.
		if(firstFocus&&fromType == 0){
			View popupView = LayoutInflater.from(TypeSettingActivity.this).inflate(R.layout.popup_tips, null);
			final TextView tipsTextView = (TextView) popupView.findViewById(R.id.tips_textview);
			tipsTextView.setText("请首先点击“输入设置”\n"+"导入您要排版的文字！");
			PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,false);
			popupWindow.setFocusable(true);

			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.menushow);
			popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(TypeSettingActivity.this, R.drawable.aba));
			int[] location=new int[2];
			final TextView openInputTextView = (TextView) findViewById(R.id.open_input_textview);
			openInputTextView.getLocationOnScreen(location);
			int x= location[0];
			int y= location[1];
			int h=openInputTextView.getHeight();
			int w=openInputTextView.getWidth();
			int pw=popupWindow.getWidth();

			// Anchors the tip just below the input button, using the button's screen position and
			// height.
			popupWindow.showAtLocation(openInputTextView, Gravity.NO_GRAVITY, x-w/2-pw/2, y+h);

		}
		firstFocus = false;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// The screen stays on only while the activity is in the foreground; onPause clears the
		// flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		typeSettingView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(10,this));
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 		
	}

	@Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// 8888 is the request code saveImageToAlbum uses. Holding either the legacy read
    	// permission or the media-images permission counts as granted. Only a toast is shown, so
    	// the user has to start the save again.
    	if (requestCode == 8888) {
    		if (ContextCompat.checkSelfPermission(TypeSettingActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
    				&& ContextCompat.checkSelfPermission(TypeSettingActivity.this,Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
    			Toast toast = Toast.makeText(TypeSettingActivity.this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT);
    			toast.show();
    		}
    		else {
    			Toast toast = Toast.makeText(TypeSettingActivity.this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT);
    			toast.show();
    		}

    	}
    }

	/**
	 * 执行分享到微信的操作
	 * @param type 分享场景，直接作为req.scene传给微信
	 */	
	public static void shareToWeChatMoments(TypeSettingActivity mActivity, int type) {
		// If the SDK reports no client, AppUtils.isWeChatInstalled is checked as well; sharing is
		// dropped only when both checks say no.
		boolean doShare = true;
		mActivity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		if(! mActivity.wxApi.isWXAppInstalled() ){
			if(AppUtils.isWeChatInstalled(mActivity)){
				doShare = true;
			}
			else{
				doShare = false;
			}
		}
		if(doShare){
			// Clients too old for timeline sharing fall back to scene 0 instead of the scene
			// passed in.
			if(mActivity.wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT){
				Toast.makeText(mActivity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
				type = 0;
			}
			// Shares the bitmap the view built in its last setContent; the 60 by 60 thumbnail is
			// cut from the same bitmap.
			Bitmap b = mActivity.typeSettingView.getImage();
			WXImageObject imgObj = new WXImageObject(b);
	
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			Bitmap bmp = ThumbnailUtils.extractThumbnail(b, 60, 60);
			msg.thumbData = AppUtils.toThumbBytes(bmp);
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
			req.message = msg;
			req.scene = type; //SendMessageToWX.Req.WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
			mActivity.wxApi.sendReq(req);
		}
		else{
			Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}
	
	//保存图片到相册
	public static void saveImageToAlbum(TypeSettingActivity mActivity){
		
		//创建目录
		File f = new File(mActivity.saveDir);
		// mkdir creates only the last path segment, so the parent directory must already exist.
		if (!f.exists()) {
			f.mkdir();
		}
		Bitmap b = mActivity.typeSettingView.getImage();

		int sdk = Build.VERSION.SDK_INT;
		// Saving runs only when at least one of the two read permissions is held. Otherwise the
		// user is either sent to system settings or asked for permission, and nothing is saved on
		// this call.
		if (ContextCompat.checkSelfPermission(mActivity,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {

			boolean isFirstPermited = true;
			SharedPreferences mySharePreferences = mActivity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
			isFirstPermited = mySharePreferences.getBoolean(AppUtils.toPrefKey("isFirstPermited"), true);

			// The isFirstPermited preference defaults to true. Once it reads false, the user gets
			// guidance to enable the permission in system settings instead of a new prompt.
			if(isFirstPermited == false && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){
				Toast toast = Toast.makeText(mActivity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else{
				//执行保存操作前，首先判断是否已经授权过
				if(sdk < 33 && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(mActivity,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							8888);

				}
				if(sdk >= 33 && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ) {
					ActivityCompat.requestPermissions(mActivity,
							new String[]{Manifest.permission.READ_MEDIA_IMAGES},
							8888);
				}
			}

		}
		else {
			Toast toast;
			// Saves under the page_save_dir album name. The returned flag chooses between the
			// success message and the storage-space hint.
			boolean saveSucsess = ImageUtils.saveBitmapToGallery(mActivity, mActivity.getString(R.string.page_save_dir), b,"");
			if (saveSucsess == true) {
				toast = Toast.makeText(mActivity, "图片已经存储到手机相册里！",
						Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(mActivity, "图片保存到相册不成功，请查一下手机空间！",
						Toast.LENGTH_SHORT);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
