/*
 * Runs a calligraphy drawing screen: a CalligraphyImageView shows a background rectangle chosen
 * from preferences, and each toolbar icon is wired to a DoodleMenuClickListener that carries this
 * activity and an integer code. onCreate registers the WeChat API, and the Weibo API only when a
 * preference flag is set, then starts copyPictureTask on a background thread. onActivityResult
 * turns a picked gallery URI into a file path for the view's copy picture. onResume and onPause
 * pair up the accelerometer listener and the keep-screen-on flag. shareImageToWeChat sends the
 * current drawing to WeChat as an image message.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.DoodleSaveTask;
import app.ui.DoodleHandler;
import app.ui.ActionClickListener2;
import app.ui.DoodleMenuClickListener;
import app.ui.AppUtils;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoodleActivity extends Activity{
	public String pendingText;
	public ImageView pressSwitchButton;
	public CalligraphyImageView calligraphyView;
	public PopupWindow strokeWidthPopup;
	public PopupWindow colorPopup;
	public PopupWindow savePopup;
	public PopupWindow undoPopup;
	/**
	 * Drawable resource id of the current background, read from preferences in onCreate with
	 * rectangle3 as the default, and passed to loadBackground when sharing.
	 */
	public int rectangleBackground;
	/**
	 * Nine full-size background drawables.
	 */
	public final int[] rectangleResIds={
											R.drawable.rectangle1,R.drawable.rectangle2,
											R.drawable.rectangle3,R.drawable.rectangle4,
											R.drawable.rectangle5,R.drawable.rectangle6,
											R.drawable.rectangle7,R.drawable.rectangle8,
											R.drawable.rectangle9
										};
	/**
	 * Small versions of the nine backgrounds, listed in the same order as rectangleResIds.
	 */
	public final ArrayList smallRectangleResIds=new ArrayList(Arrays.asList(
											R.drawable.smallrectangle1,R.drawable.smallrectangle2,
											R.drawable.smallrectangle3,R.drawable.smallrectangle4,
											R.drawable.smallrectangle5,R.drawable.smallrectangle6,
											R.drawable.smallrectangle7,R.drawable.smallrectangle8,
											R.drawable.smallrectangle9
										));
	public IWXAPI wxApi;
	public IWBAPI weiboApi;
	/**
	 * Both save tasks share this activity and differ only in their integer code; copyPictureTask
	 * is the one started at the end of onCreate.
	 */
	public final DoodleSaveTask copyPictureTask=new DoodleSaveTask(this, 0);
	public final DoodleSaveTask sharePictureTask=new DoodleSaveTask(this, 1);
	public final DoodleHandler strokeListener=new DoodleHandler(this, 0);
	public SensorManager sensorManager;
	/**
	 * Registered for the accelerometer in onResume and unregistered in onPause, so it only
	 * receives readings while the screen is in the foreground.
	 */
	public final OrientationListener sensorListener=new OrientationListener(1, this);
	public final DoodleHandler clickListener=new DoodleHandler(this, 1);
	public LoadingDialog progressDialog=null;
	public final void onCreate(Bundle savedInstanceState)
    {
		// requestWindowFeature has to run before setContentView; the platform rejects a feature
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(
            getWindow(),
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            0);
		setContentView(R.layout.activity_doodle);
		SharedPreferences sp=getSharedPreferences(MyApplication.PREF_NAME,MODE_PRIVATE);
		// weiboApi is created only when this flag is true, so it stays null otherwise and any
		// later use must allow for that.
		boolean isFirstPermited=sp.getBoolean(AppUtils.prefKey("isFirstPermited"),false);
		if(isFirstPermited){
			AuthInfo authInfo=new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			weiboApi=WBAPIFactory.createWBAPI(this);
			weiboApi.registerApp(this, authInfo);
		}
		// wxApi is always created here, but registerApp is called only inside shareImageToWeChat,
		// just before each send.
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
		ImageView copyFrame=(ImageView)findViewById(R.id.calli_copy_frame);
		copyFrame.setOnClickListener(new DoodleMenuClickListener(this, 5));
		ImageView shareButton=(ImageView)findViewById(R.id.doodle_share);
		shareButton.setOnClickListener(new DoodleMenuClickListener(this, 6));
		calligraphyView=(CalligraphyImageView)findViewById(R.id.calligraphyimageview);
		calligraphyView.undo();
		rectangleBackground=sp.getInt(AppUtils.prefKey("RectangleBackground"), R.drawable.rectangle3);
		Drawable rectDrawable=ContextCompat.getDrawable(this,rectangleBackground);		
		// This cast assumes the saved background id names a bitmap drawable; any other drawable
		// type would throw ClassCastException here.
		Bitmap backBitmap=((BitmapDrawable)rectDrawable).getBitmap();
		// FIT_XY stretches the background to the view's exact bounds, ignoring its aspect ratio.
		calligraphyView.setScaleType(ImageView.ScaleType.FIT_XY);
		calligraphyView.setImageBitmap(backBitmap);
		ImageView calliBackFrame=(ImageView)findViewById(R.id.calli_back_frame);
		calliBackFrame.setOnClickListener(new DoodleMenuClickListener(this, 7));
		ImageView calliBackButton=(ImageView)findViewById(R.id.doodle_calli_back);
		calliBackButton.setOnClickListener(new DoodleMenuClickListener(this, 8));
		
		// Stored for onResume and onPause, which both check it for null before use.
		sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);		
		ImageView calli_train_btn=(ImageView)findViewById(R.id.calligraphy_train_btn);
		calli_train_btn.setOnClickListener(new DoodleMenuClickListener(this, 9));
		pressSwitchButton=(ImageView)findViewById(R.id.presure_switch_btn);
		// A support value of 0 always shows the off icon, whatever the saved switch says;
		// otherwise the icon follows the saved switch.
		int supportPress=calligraphyView.getSupportPress();
		boolean pressBackup=calligraphyView.getPressSwitch();
		if(supportPress==0){
			pressSwitchButton.setImageResource(R.drawable.press_off);			
		}else{
			if(pressBackup)	pressSwitchButton.setImageResource(R.drawable.press_on);
			else pressSwitchButton.setImageResource(R.drawable.press_off);
		}
		pressSwitchButton.setOnClickListener(new DoodleMenuClickListener(this, 10));
		ImageView draftMenuHandButton=(ImageView)findViewById(R.id.calligraphy_copypictureonoff_btn);
		// The icon is the opposite of the current state: copypictureoff is shown while the copy
		// picture is on.
		if(calligraphyView.getCopyPictureOn()) draftMenuHandButton.setImageResource(R.drawable.copypictureoff);
		else draftMenuHandButton.setImageResource(R.drawable.copypictureon);
		// Unlike the other toolbar listeners, this one is handed the button view as well as the
		// activity.
		draftMenuHandButton.setOnClickListener(new ActionClickListener2(this, 5, draftMenuHandButton));
		ImageView undobtn=(ImageView)findViewById(R.id.calligraphy_undo_btn);
		undobtn.setOnClickListener(new DoodleMenuClickListener(this, 11));
		ImageView removealldraft=(ImageView)findViewById(R.id.calligraphy_removeall_btn);
		removealldraft.setOnClickListener(new DoodleMenuClickListener(this, 12));
		ImageView strokewidthbtn=(ImageView)findViewById(R.id.calligraphy_strokewidth_btn);
		// Toolbar listeners use codes 0 to 2 here, and codes 5 to 12 appear above, so each code
		// maps to exactly one control.
		strokewidthbtn.setOnClickListener(new DoodleMenuClickListener(this, 0));
		ImageView colorpickerbtn=(ImageView)findViewById(R.id.calligraphy_colorpicker_btn);
		colorpickerbtn.setOnClickListener(new DoodleMenuClickListener(this, 1));
		ImageView draftsavebtn=(ImageView)findViewById(R.id.calligraphy_savepic_btn);
		draftsavebtn.setOnClickListener(new DoodleMenuClickListener(this, 2));
		// Started last, after the view and its background are set, on a plain thread that is not
		// tied to the activity lifecycle.
		new Thread(copyPictureTask).start();
	}
	public final void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Only request code 8888 is handled; any other code falls through with no effect.
		switch(requestCode){
			case 8888:
				// The current grant state is checked directly instead of reading grantResults, so
				// a grant of either the legacy storage permission or the newer images permission
				// shows the success toast.
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)==PackageManager.PERMISSION_GRANTED){
					Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	public final void onActivityResult(int requestCode, int resultCode, Intent data)//to load 'user picked picture'
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 1 or 2 is handled; any other result returns
		// without changing the view.
		if(resultCode==RESULT_OK)
		{
			switch(requestCode)
			{
				case 1:
				case 2:
					Uri urtmp=data.getData();
					String imagePath=null;
					// The URI branches are tried in order: external storage document, downloads
					// provider, media provider, generic content scheme, then plain file scheme; a
					// URI matching none leaves imagePath null.
					if(AppUtils.isExternalStorageDocument(urtmp))
					{
						String docId=DocumentsContract.getDocumentId(urtmp);
						// A document id such as "primary:DCIM/a.png" splits into "primary" and
						// "DCIM/a.png", and the second part is appended after the storage root and
						// "/"; non-primary volumes leave the path null.
						String[] idSplit=docId.split(":");
						String idType=idSplit[0];
						if("primary".equalsIgnoreCase(idType))
						{
							StringBuilder pathBuilder=new StringBuilder();
							ViewHelper.appendStoragePath(pathBuilder, "/");
							imagePath=pathBuilder.append(idSplit[1]).toString();
						}
					}
					else if("com.android.providers.downloads.documents".equals(urtmp.getAuthority()))
					{
						String docId=DocumentsContract.getDocumentId(urtmp);
						// A "raw:" id already carries the path, so substring(4) strips only that
						// prefix; an all-digit id is looked up as a row in the public downloads
						// table.
						if(docId.startsWith("raw:"))
							imagePath=docId.substring(4);
						else if(docId.matches("\\d+"))
						{
							Uri res=ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
							imagePath=AppUtils.getDataColumn(this, res, null, null);
						}
						else
							imagePath=AppUtils.getDataColumn(this, urtmp, null, null);
					}
					else if("com.android.providers.media.documents".equals(urtmp.getAuthority()))
					{
						String docId=DocumentsContract.getDocumentId(urtmp);
						String[] idSplit=docId.split(":");
						// An id such as "image:42" selects the images table and queries the row
						// with _id 42; a type other than image, video or audio leaves contnetUri
						// null.
						String idType=idSplit[0];
						Uri contnetUri=null;
						if("image".equals(idType))	contnetUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						else if("video".equals(idType))	contnetUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						else if("audio".equals(idType))	contnetUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						imagePath=AppUtils.getDataColumn(this, contnetUri, "_id=?", new String[]{idSplit[1]});
					}
					else if("content".equalsIgnoreCase(urtmp.getScheme()))
					{
						// For this Photos authority the last path segment is taken as the path
						// instead of querying a data column.
						if("com.google.android.apps.photos.content".equals(urtmp.getAuthority()))   
							imagePath=urtmp.getLastPathSegment();
						else 
							imagePath=AppUtils.getDataColumn(this, urtmp, null, null);
					}
					else if("file".equalsIgnoreCase(urtmp.getScheme()))
						imagePath=urtmp.getPath();
					// Any branch that yields no path ends here with a centered toast, and the copy
					// picture stays unchanged.
					if(imagePath==null)
					{
						Toast tips=Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
						tips.setGravity(Gravity.CENTER, 0, 0);
						tips.show();						
						return;
					}
					calligraphyView.setCopyBitmapFile(imagePath);	
					return;
			}						
		}
		return;		
	}
	public final void onPause()
	{		
		// Mirrors onResume: the sensor listener and the keep-screen-on flag are both removed, so
		// neither stays active in the background.
		if(sensorManager!=null)
			sensorManager.unregisterListener(sensorListener);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}
	public final void onResume()
	{
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		if(sensorManager!=null)
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	public final void onBackPressed()
	{
		// Finishes directly without setting a result for the caller.
		finish();
	}
	public final void onDestroy()
	{	
		super.onDestroy();
	}
	/**
	 * scene is SendMessageToWX.Req.WXSceneSession or WXSceneTimeline; the app is registered again
	 * on every call before the install check, which passes if either the SDK or AppUtils reports
	 * WeChat as installed.
	 */
	public static void shareImageToWeChat(DoodleActivity ctx,int scene)
	{
		ctx.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		if(ctx.wxApi.isWXAppInstalled() || AppUtils.isWeChatInstalled(ctx))
		{			
			// Below this supported-API level the timeline scene is not used: a toast is shown and
			// the share falls back to a session.
			if(ctx.wxApi.getWXAppSupportAPI()<553779201)
			{//wechat version is too low
				Toast.makeText(ctx, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
				scene=SendMessageToWX.Req.WXSceneSession;//not share to friends			
			}
			// The image is rebuilt from the current background id, so a changed background is
			// reflected in the shared picture.
			Bitmap activeBmp=ctx.calligraphyView.loadBackground(ctx.rectangleBackground);				
			WXImageObject imgObj=new WXImageObject(activeBmp);
			WXMediaMessage msg=new WXMediaMessage();
			msg.mediaObject=imgObj;
			// A 60 by 60 thumbnail is taken from the same bitmap that is sent as the full image.
			msg.thumbData=ViewHelper.extractThumbnailBytes(60, 60, activeBmp); //设置缩略图
			SendMessageToWX.Req req=new SendMessageToWX.Req();
			req.transaction=ViewHelper.timestampKey(new StringBuilder("img"));
			req.message=msg;
			req.scene=scene;//SendMessageToWX.Req.WXSceneSession(conversation) or SendMessageToWX.Req.WXSceneTimeline(friends)
			ctx.wxApi.sendReq(req);
		}
		else 
			Toast.makeText(ctx,"您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		return;
	}
}
