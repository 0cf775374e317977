package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.FreeComparingMenuClickListener;
import app.ui.FreeComparingTask;
import app.ui.ImageUtils;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.ShareToWeChatListener;
import app.ui.TransparencyListener;
import app.ui.ViewHelper;
import app.ui.WeChatShareClickListener2;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FreeComparingActivity extends Activity {
	public PageImageView pageImageView;
	public PageForCompareImageView compareImageView;
	public CalligraphyImageView lineImageView;
	public SingleColumnCoverView singleColumnCoverView = null;

	public PopupWindow comparePopup = null;
	public PopupWindow linePopup = null;
	public PopupWindow colorPopup = null;
	public PopupWindow singleColumnPopup = null;
	public PopupWindow unusedPopupD = null;
	public LoadingDialog unusedHelper = null;

	public Bitmap photoBitmap;
	public String saveMessage;
	public int screenWidth;
	public int screenHeight;

	public IWXAPI wxApi;

	public final Handler suLock = new Handler();
	public final ActivityMessageHandler saveHandler = new ActivityMessageHandler(this, 6);
	public final FreeComparingTask logTask = new FreeComparingTask(this, 0);
	public final FreeComparingTask saveTask = new FreeComparingTask(this, 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(this.getWindow(), 0x04000000, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, Integer.MIN_VALUE, 0);
		this.setContentView(R.layout.activity_free_comparing);
		this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		((ImageView) this.findViewById(R.id.free_comparing_back)).setOnClickListener(new FreeComparingMenuClickListener(this, 0));
		((ImageView) this.findViewById(R.id.free_page_select_btn)).setOnClickListener(new FreeComparingMenuClickListener(this, 1));
		((ImageView) this.findViewById(R.id.free_photo_select_btn)).setOnClickListener(new FreeComparingMenuClickListener(this, 2));
		((ImageView) this.findViewById(R.id.singlecolumn_btn)).setOnClickListener(new FreeComparingMenuClickListener(this, 3));
		((ImageView) this.findViewById(R.id.free_line_btn)).setOnClickListener(new FreeComparingMenuClickListener(this, 4));
		((ImageView) this.findViewById(R.id.free_share_btn)).setOnClickListener(new FreeComparingMenuClickListener(this, 7));

		this.pageImageView = (PageImageView) this.findViewById(R.id.div_main);
		this.pageImageView.activity = this;
		this.pageImageView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(1, this));
		new Thread(this.logTask).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || (requestCode != 6666 && requestCode != 7777)) {
			return;
		}
		String path = data == null ? null : pickedImagePath(this, data.getData());
		if (path == null) {
			Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		Bitmap picked = BitmapFactory.decodeFile(path);
		if (picked == null) {
			Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		picked = ImageUtils.scaleDownToLimit(picked);
		int exifRotation = ImageUtils.readExifRotation(path);
		if (exifRotation != 0) {
			picked = ImageUtils.rotateBitmap(picked, exifRotation);
		}
		if (requestCode == 6666) {
			this.pageImageView.setPage(picked.getWidth(), picked);
			return;
		}
		this.photoBitmap = picked;
		if (this.comparePopup == null) {
			View comparePopupView = LayoutInflater.from(this).inflate(R.layout.popup_free_photo_compare, null);
			this.comparePopup = new PopupWindow(comparePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			this.comparePopup.setFocusable(true);
			this.comparePopup.setOutsideTouchable(true);
			this.comparePopup.setAnimationStyle(R.style.menushow);
			this.comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
			this.compareImageView = (PageForCompareImageView) comparePopupView.findViewById(R.id.photo_compare_imageview);
			LinearLayout container = (LinearLayout) this.findViewById(R.id.page_imageview_container);
			ViewGroup.LayoutParams layoutParams = this.compareImageView.getLayoutParams();
			layoutParams.height = container.getHeight();
			layoutParams.width = container.getWidth();
			this.compareImageView.setLayoutParams(layoutParams);
			this.compareImageView.outputWidth = container.getWidth();
			this.compareImageView.outputHeight = container.getHeight();

			SeekBar transparentSeekBar = (SeekBar) comparePopupView.findViewById(R.id.photo_transparent_seekBar);
			int transparentValue = this.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.encodeKey("PhotoTransparentValue"), 80);
			transparentSeekBar.setProgress(transparentValue);
			this.compareImageView.setTransparent(transparentValue);
			transparentSeekBar.setOnSeekBarChangeListener(new TransparencyListener(0, this));
			((ImageView) comparePopupView.findViewById(R.id.weixin_communication_share_btn)).setOnClickListener(new ShareToWeChatListener(this));
			((ImageView) comparePopupView.findViewById(R.id.weixin_moment_share_btn)).setOnClickListener(new WeChatShareClickListener2(this));
		}
		this.comparePopup.showAsDropDown(this.findViewById(R.id.show_title));
		this.compareImageView.setImage(this.photoBitmap);
	}

	public static String pickedImagePath(Activity activity, Uri uri) {
		if (AppUtils.isExternalStorageDocument(uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
		}
		if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
			String documentId = DocumentsContract.getDocumentId(uri);
			if (documentId.startsWith("raw:")) {
				return documentId.substring(4);
			}
			try {
				Uri downloadsUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
				return AppUtils.queryDataColumn(activity, downloadsUri, null, null);
			} catch (NumberFormatException e) {
				return AppUtils.queryDataColumn(activity, uri, null, null);
			}
		}
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			return AppUtils.queryDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return AppUtils.queryDataColumn(activity, uri, null, null);
		}
		return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
	}

	public static boolean checkGalleryPermission(FreeComparingActivity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		SharedPreferences preferences = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
		if (!preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), true)) {
			Toast toast = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (Build.VERSION.SDK_INT >= 33) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
		}
		return false;
	}

	public static Bitmap mergeComparedImages(FreeComparingActivity activity) {
		Bitmap pageBitmap = activity.pageImageView.getImage();
		if (pageBitmap == null || activity.compareImageView == null) {
			return null;
		}
		Bitmap compareBitmap = activity.compareImageView.getImage();
		Bitmap mergedBitmap = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, mergedBitmap);
		RectF targetRect = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
		canvas.drawBitmap(pageBitmap, null, targetRect, null);
		canvas.drawBitmap(compareBitmap, null, targetRect, null);
		pageBitmap.recycle();
		compareBitmap.recycle();
		Bitmap croppedBitmap = ImageUtils.cropBitmap(mergedBitmap, activity.pageImageView.getImageRect());
		float scaleFactor = Math.min(1.0f, 786432.0f / (croppedBitmap.getWidth() * croppedBitmap.getHeight()));
		if (scaleFactor < 1.0f) {
			croppedBitmap = ImageUtils.scaleTo((int) (croppedBitmap.getWidth() * scaleFactor), (int) (croppedBitmap.getHeight() * scaleFactor), croppedBitmap);
		}
		return croppedBitmap;
	}

	public static void shareToWeixinMoments(FreeComparingActivity activity, int scene) {
		if (!MyApplication.isNetworkAvailable(activity)) {
			Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
		if (!activity.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity)) {
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.wxApi.getWXAppSupportAPI() < 553779201) {
			Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
			scene = 0;
		}
		MyApplication application = (MyApplication) activity.getApplication();
		Bitmap pageBitmap = activity.pageImageView.getImageInRect();
		if (pageBitmap != null) {
			ImageUtils.shareToWeChat(activity.wxApi, scene, pageBitmap.getWidth(), pageBitmap.getHeight(), pageBitmap,
					"1", activity.pageImageView.filterMode, !application.canShareAll);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 8888) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, this.getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, this.getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
