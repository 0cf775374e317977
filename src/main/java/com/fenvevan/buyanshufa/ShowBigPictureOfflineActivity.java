/*
 * Shows one picture at a time from the device's images, drawn as a screen-wide square with a
 * dashed guide grid over a stretched background bitmap, and lets the user step through the images
 * with a thumbnail strip or previous/next calls. onCreate checks storage permissions, builds the
 * image list, fills the first window of thumbnails, and starts loadImageTask on a background
 * thread behind a loading dialog. Gallery picks and camera shots come back through
 * onActivityResult. When picMode is 0 they replace the shown picture through combineWithGrid;
 * otherwise they open a comparison popup over the current picture. Sharing builds thumbnails from
 * originalBitmap or gridBitmap, according to frameType. The orientation listener is registered in
 * onResume and removed in onPause.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.WeChatShareHandler;
import app.ui.ShareImageHandler;
import app.ui.BigPictureTask;
import app.ui.BigPictureHandler;
import app.ui.TouchHandler;
import app.ui.BigPictureOfflineClickListener;
import app.ui.PageScrollAdapter;
import app.ui.AppUtils;
import app.ui.BigPictureSeekBarListener2;
import app.ui.ButtonClickListener;
import app.ui.ImageItem;
import app.ui.ItemClickListener2;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;
import app.ui.BitmapUtil;

import androidx.core.content.ContextCompat;

import app.ui.ImageChangeListener;

import androidx.core.app.ActivityCompat;


import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ShowBigPictureOfflineActivity extends Activity {
	public ImageView titleLogoView;
	/**
	 * gridBitmap caches the small-region-removed version of the picture for frameType 2 and 3;
	 * combineWithGrid only rebuilds it while it is null, so whoever replaces originalBitmap must
	 * recycle it and set it to null. shareBitmap holds the last composite returned by
	 * combineWithGrid.
	 */
	public Bitmap gridBitmap = null,shareBitmap=null;
	/**
	 * originalBitmap is the square-cropped source picture; pendingBitmap is a newly taken or
	 * picked photo waiting in the comparison popup; backgroundBitmap is decoded once in onCreate
	 * and stretched under every composite.
	 */
	public Bitmap originalBitmap = null,pendingBitmap,backgroundBitmap;
	public ImageView frameImageView,mirrorImageView;
	public ImageView picImageView;
	public ImageView charSelectButton,shareButton,cameraButton;
	public ImageView pressureSwitchButton,comparePhotoView;
	public PopupWindow sharePopup = null,rotatePopup = null,savePopup = null,framePopup = null;
	///////////////////////////////////////////////////////////////////////////////////////
	//字符镜像显示
	public boolean isMirrored; 	
	///////////////////////////////////////////////////////////////////////////////////////
	public Bitmap comparedBitmap=null;
	public byte gFrameType = 0;
	//////////////////////////////////////////////////////////////////////////////////////
	public SensorManager sensorManager;
	public Sensor magneticSensor;
	public Sensor accelerometerSensor;
	/**
	 * The three sensor arrays are sized for three axis values and a 3x3 matrix, and are allocated
	 * in onCreate only after the storage permission checks pass.
	 */
	public float[] orientationAngles; // 地磁传感器数据
	public float[] rotationMatrix; // 旋转矩阵
	public float[] accelerometerValues; // 加速传感器数据
	///////////////////////////////////////////////////////////////////////////////////////
	public Long firstTapTime, secondTapTime, lastReleaseTime;
	/**
	 * similarity is set to -1 in onCreate and each time the comparison popup opens.
	 */
	public int similarity, tapCount;
	///////////////////////////////////////////////////////////////////////////////////////
	//控件：微信分享//
	public IWXAPI weixinApi;
	public int resultState=0;
	////////////////////////////////////////////////////////////////////////////////////////
	public PopupWindow calligraphyPopup = null,cameraPopup=null;
	public TextView rotateDegreeText;
    public SeekBar rotateSeekBar;
	//////////////////////////////////////////////////////////////////////////////////////
	public boolean comparePopupShown = false;  
	public PopupWindow comparePopup = null;
	public CharComparingImageView comparingImageView;
	///////////////////////////////////////////////////////////////////////////////////////
	//控件：工具箱//
	public CalligraphyImageView calligraphyView = null;
	/**
	 * picMode decides where a camera or gallery result goes: 0 replaces the main picture; any
	 * other value opens the comparison popup.
	 */
	public int picMode;
	/**
	 * gridType (0 to 10) picks which guide lines combineWithGrid draws and which icon
	 * updateFrameImage shows, and 0 draws no grid and no border. frameType picks how the picture
	 * itself is rendered: 1 inverted, 2 small regions removed, 3 removed and inverted, anything
	 * else unchanged.
	 */
	public int  gridType;
	public int frameType = 0 ;
	////////////////////////////////////////////////////////////////////////////////////////
	//控件：九宫格、画面缩放比、游标移动的X、Y轴偏移量、方框框型图片索引、方框图片//
	// 手势处理
	public float pictureScale;
	/**
	 * scale is the fraction of the square that the picture covers, centred. onCreate loads it from
	 * preferences and clamps it to 1 unless the zoom-size preference is true.
	 */
	public float scale = 1f;
	public float startX = 0,startY = 0,rotationAngle,endX, endY, lastRotation;
	public PopupWindow zoomPopup = null;
	public boolean zoomSizeRestrict;
	///////////////////////////////////////////////////////////////////////////////////////
	//框架类型图片//
	public final ArrayList<Integer> frameTypeIds = new ArrayList<>(Arrays.asList(
		    R.drawable.none_photo_big,
		    R.drawable.tian_photo_big,
		    R.drawable.mi_photo_big,
		    R.drawable.ninegong_photo_big,
		    R.drawable.mix_photo_big,
		    R.drawable.ninegongmi_photo_big,
		    R.drawable.circle_photo_big,
		    R.drawable.qigong_photo_big,
		    R.drawable.huangjin_photo_big,
		    R.drawable.custom_photo_big,
		    R.drawable.combine_photo_big
		));
	/**
	 * The frameTypeIds list above holds the large versions of the grid icons in the same order as
	 * the gridType cases in updateFrameImage.
	 */
	public int touchState = 1;
	public float currentDistance;
	public float pitchAngle;
	public PopupWindow scorePopup = null;
	public LoadingDialog loadingDialog = null;
	/**
	 * isLocked makes onBackPressed do nothing. firstRequest decides, in
	 * onRequestPermissionsResult, whether a storage grant restarts the activity.
	 */
	public boolean titleHidden = false,isLocked = false,firstRequest = true;
	public String currentFileName, savedFileName,saveDirectory;
	/**
	 * On API 30 and up the images come from mediaUriList (MediaStore content URIs); below that
	 * they come from localPathList (file paths in the save folder). Each list stays null when no
	 * image was found.
	 */
	public LinkedList<String> localPathList = null;
	public LinkedList<ImageItem>  mediaUriList = null;
	/**
	 * currentIndex stays -1 until the thumbnail strip is filled, then moves between 0 and list
	 * size minus 1, in step with the strip's selectedIndex.
	 */
	public int currentIndex = -1;
	public static final int INITIAL_INDEX = 0;
	public MyLocalImageHorizontalScrollView horizontalScrollView;
	/**
	 * Each task and handler gets its own integer code at construction. loadImageTask is the one
	 * started on a new thread whenever the shown picture changes.
	 */
	public final BigPictureTask loadImageTask = new BigPictureTask(this, 0);
	//////////////////////////////////////////////////////////////////////////////////////////
	//监听器实例//
	public final BigPictureHandler resultHandler = new BigPictureHandler(this, 0);
	public final BigPictureTask nextTask = new BigPictureTask(this, 1);
	public final BigPictureHandler comparisonHandler = new BigPictureHandler(this, 1);
	public final BigPictureTask leftTask = new BigPictureTask(this, 2);
	public final WeChatShareHandler sensorEventListener = new WeChatShareHandler(this);
	public final BigPictureTask shareTask = new BigPictureTask(this, 3);
	public final ShareImageHandler failureHandler = new ShareImageHandler(this);
	public final BigPictureTask sharePageTask = new BigPictureTask(this, 4);
	public final BigPictureHandler gridHandler = new BigPictureHandler(this, 2);
	public final BigPictureTask saveTask = new BigPictureTask(this, 5);
	public final BigPictureHandler saveHandler = new BigPictureHandler(this, 3);
	public final BigPictureTask reloadTask = new BigPictureTask(this, 6);
	public final BigPictureHandler shareHandler = new BigPictureHandler(this, 4);
	public final OrientationListener orientationListener = new OrientationListener(7, this);
	public final BigPictureHandler messageHandler = new BigPictureHandler(this, 5);
	public final BigPictureTask frameTask = new BigPictureTask(this, 7);
	public final BigPictureHandler frameHandler = new BigPictureHandler(this, 6);
	////////////////////////////////////////////////////////////////////////////////////////
	public final Bitmap combineWithGrid(Bitmap characterBitmap) {
		if (characterBitmap == null) {
			return null;
		}
		final int SIZE = 2;
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
       	int w = (int) (metrics.widthPixels);
        int length = (int) (w);
		Bitmap combo = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(combo);
		// Source and destination rectangles let drawBitmap stretch the background to the full
		// square, whatever its own size.
		final Rect s1 = new Rect(0,0,backgroundBitmap.getWidth(),backgroundBitmap.getHeight());
		final Rect d1 = new Rect(0, 0, length, length);
		cv.drawBitmap(backgroundBitmap,s1,d1,null);
	    final Rect s2 = new Rect(0,0,characterBitmap.getWidth(),characterBitmap.getHeight());
		float screenWidth  = length;
		float screenHeight = length;		   
		   // 计算绘制矩形（用于叠加网格背景时）
        RectF srcRectF = new RectF(
            (int)((screenWidth-scale*screenWidth) / 2),
            (int)((screenHeight-scale*screenHeight) / 2),
            (int)(scale*screenWidth + (screenWidth-scale*screenWidth) / 2),
            (int)(scale*screenHeight + (screenHeight-scale*screenHeight) / 2)
        );
	    // Frame types 2 and 3 draw the cached gridBitmap, with small regions removed, instead of
	    // the raw picture. Type 3 also inverts its colours. Mirroring flips the bitmap after any
	    // inversion.
	    if(this.frameType==2) {
	    	if(gridBitmap==null){
	        	gridBitmap=BitmapUtil.removeSmallRegions(characterBitmap);
    		}
	        if(isMirrored) {
	        	cv.drawBitmap(BitmapUtil.flipHorizontal(gridBitmap), s2, srcRectF, null);
	        }else {
	        	cv.drawBitmap(gridBitmap,s2,srcRectF,null);
	        }
	    }else if(this.frameType==3) {
	    	if(gridBitmap==null){
	        	gridBitmap=BitmapUtil.removeSmallRegions(characterBitmap);
    		}
	        if(isMirrored) {
	        	cv.drawBitmap(BitmapUtil.flipHorizontal(BitmapUtil.invertColors(gridBitmap)), s2, srcRectF, null);
	        }else {
	        	cv.drawBitmap(BitmapUtil.invertColors(gridBitmap),s2,srcRectF,null);
	        }
	    } else if(this.frameType==1) {
	        if(isMirrored) {
	        	cv.drawBitmap(BitmapUtil.flipHorizontal(BitmapUtil.invertColors(characterBitmap)), s2, srcRectF, null);
	        }else {
	        	cv.drawBitmap(BitmapUtil.invertColors(characterBitmap),s2,srcRectF,null);
	        }
	    }else {
	        if(isMirrored) {
	        	cv.drawBitmap(BitmapUtil.flipHorizontal(characterBitmap), s2, srcRectF, null);
	        }else {
	        	cv.drawBitmap(characterBitmap,s2,srcRectF,null);
	        }
	    }
		SharedPreferences gp = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
		// 设置网格线参数
        Paint gridPaint = new Paint();
        // The stored grid colour is used as RGB. Adding 0xff000000 sets the alpha byte to fully
        // opaque when the stored alpha byte is zero. Without the colour switch the lines are red.
        if(gp.getBoolean(AppUtils.prefKey("GridColorSwitch"), false)) {
        	gridPaint.setColor(gp.getInt(AppUtils.prefKey("GridColor"), 0)+0xff000000);
        }else {
        	gridPaint.setColor(android.graphics.Color.RED);
        }
        // The line width falls back to SIZE (2 px) when the width switch is off, and also when the
        // width key is missing.
        if(gp.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false)) {
        	gridPaint.setStrokeWidth(gp.getInt(AppUtils.prefKey("GridLineWidth"), SIZE));
        }else {
        	gridPaint.setStrokeWidth(SIZE);
        }
        gridPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 px drawn and 4 px skipped, with a phase of 1.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1f));
        // The grid normally follows the scaled picture rectangle. It is spread over the whole
        // square when the GridZoom preference is off, or when scale is above 1 and the picture
        // rectangle would reach past the canvas.
        if(!gp.getBoolean(AppUtils.prefKey("GridZoom"), true) || scale>1) {
        	srcRectF = new RectF(
        			(float)0,
        			(float)0,
        			(float)(screenWidth),
        			(float)(screenHeight)
        			);
        }
    	final int NUM5 = 5,NUM6 = 6,NUM7 = 7,NUM8 = 8;
    	final int NUM9 = 9,NUM10 = 10;   	
	    if(gridType==1) {
			// 绘制半格子
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
		}else if(gridType==2) {
			// 绘制半格子、斜十字
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawDiagonalCross(cv, gridPaint, srcRectF);
		}else if(gridType==3) {
	    	// 绘制三分格子
	    	BitmapUtil.drawThirdsGrid(cv, gridPaint, srcRectF);
		}else if(gridType==4) {
			// 绘制半格子、斜十字、四分格子
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawDiagonalCross(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawQuarterGrid(cv, gridPaint, srcRectF);
		}else if(gridType==NUM5) {
			// 绘制半格子、斜十字、三分格子
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawDiagonalCross(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawThirdsGrid(cv, gridPaint, srcRectF);
		}else if(gridType==NUM6) {
			// 绘制半格子、斜十字、圆线框
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawDiagonalCross(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawCircleOutline(cv, gridPaint, srcRectF);
		}else if(gridType==NUM7) {
	        // 调用绘制方法
	    	BitmapUtil.drawFiveEighthsGrid(cv, gridPaint, srcRectF); 
		}else if(gridType==NUM8) {
			// 绘制半格子、中心矩形
	    	BitmapUtil.drawHalfGrid(cv, gridPaint, srcRectF);
	    	BitmapUtil.drawCenterRect(cv, gridPaint, srcRectF);
		}else if(gridType==NUM9) {
			// 绘制自定义格子
			BitmapUtil.drawGridLines(cv, gridPaint, srcRectF,gp.getInt(AppUtils.prefKey("CustomGridSize"), 6));
		}else if(gridType==NUM10) {
			// 绘制组合格子
			BitmapUtil.drawGridByFlags(cv,gridPaint, srcRectF, gp.getInt(AppUtils.prefKey("GridCombine"), 1));
		}
	    // Clearing the dash effect makes the outer border solid while keeping the grid's colour
	    // and width.
	    gridPaint.setPathEffect(null);
	            // 绘制格子框线
		 if(this.gridType!=0) {
		    cv.drawRect(srcRectF, gridPaint);
		    }    
		    cv.save();
		    cv.restore();    
			return combo;
	}	
	/**
	 * Shows the small icon for the current gridType on the frame button. A value outside 0 to 10
	 * matches no case and leaves the previous icon in place.
	 */
	public final void updateFrameImage() {
		switch (gridType) {
		case 0:
			frameImageView.setImageResource(R.drawable.none_photo);
			break;
		case 1:
			frameImageView.setImageResource(R.drawable.tian_photo);
			break;
		case 2:			
			frameImageView.setImageResource(R.drawable.mi_photo);
			break;
		case 3:		
			frameImageView.setImageResource(R.drawable.ninegong_photo);
			break;
		case 4:		
			frameImageView.setImageResource(R.drawable.mix_photo);	
			break;
		case 5:
			frameImageView.setImageResource(R.drawable.ninegongmi_photo);
			break;
		case 6:
			frameImageView.setImageResource(R.drawable.circle_photo);
			break;
		case 7:
			frameImageView.setImageResource(R.drawable.qigong_photo);
			break;
		case 8:
			frameImageView.setImageResource(R.drawable.huangjin_photo);
			break;
		case 9:	
			frameImageView.setImageResource(R.drawable.custom_photo);			
			break;
		case 10:
			frameImageView.setImageResource(R.drawable.combine_photo);
			break;
		}
	}
	//////////////////////////////////////////////////////////////////////////
	//微信分享//
	public final Bitmap buildShareBitmap() {
		// Two outcomes. A non-zero user type with canShareAll scales the full composite to
		// 600x600. Everyone else gets a 300x300 centre-cropped thumbnail of the bare picture, with
		// a footer drawn over it. The footer is drawn on the thumbnail itself, and for frameType 1
		// and 3 that thumbnail comes from a freshly inverted copy.
		Bitmap thumb; // 分享用图片
		// 生成缩略图
		SharedPreferences gp = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
	    gp.getBoolean(AppUtils.prefKey("savebigpicturewithcomments"), false);
		MyApplication myApp = (MyApplication) getApplication();
		if (myApp.userType != 0 && myApp.canShareAll) {
			thumb = BitmapUtil.scaleTo(600, 600, shareBitmap);				
		}else {
	        // Frame type 0 uses the unmodified picture and 1 uses its inverse. Type 3 uses the
	        // inverted small-region-removed cache. Every other type, including 2, uses the cache
	        // as it is.
	        if(this.frameType==0) {
	        	thumb = ThumbnailUtils.extractThumbnail(originalBitmap, 300, 300);				
	        }else if(this.frameType==1){
	        	thumb = ThumbnailUtils.extractThumbnail(BitmapUtil.invertColors(originalBitmap), 300, 300);
	        }else if(this.frameType==3){
			    thumb = ThumbnailUtils.extractThumbnail(BitmapUtil.invertColors(gridBitmap), 300, 300);
			}else{
			    thumb = ThumbnailUtils.extractThumbnail(gridBitmap, 300, 300);
			}
			Canvas cv=new Canvas(thumb);	
	        BitmapUtil.drawTextFooter(cv, 300, 300, "0", this.frameType);
			cv.save();
            cv.restore();								
		}
	    	return thumb;
	}	

	/**
	 * Sends the current picture to WeChat as an image message for the given scene. It stops with a
	 * toast when no network is found. It also stops when both the SDK check and
	 * AppUtils.isWeChatInstalled say the client is missing, so either check reporting it installed
	 * is enough to go on.
	 */
	public static void shareToWeixin(ShowBigPictureOfflineActivity activity, int scene) {
		if (!MyApplication.isNetworkAvailable(activity)) {
			Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		} else {
			activity.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
			if (!activity.weixinApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity)) {
				Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				// 版本过低时改为分享给好友
				if (activity.weixinApi.getWXAppSupportAPI() < 553779201) {
					Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
					scene = 0;
				}
				// The thumbnail is picked from frameType in the same way as in buildShareBitmap.
				// The shared image is the bare picture, not the composite with grid lines.
				Bitmap thumb;
				if (activity.frameType == 0) {
					thumb = ThumbnailUtils.extractThumbnail(activity.originalBitmap, 300, 300);
				} else if (activity.frameType == 1) {
					thumb = ThumbnailUtils.extractThumbnail(BitmapUtil.invertColors(activity.originalBitmap), 300, 300);
				} else if (activity.frameType == 3) {
					thumb = ThumbnailUtils.extractThumbnail(BitmapUtil.invertColors(activity.gridBitmap), 300, 300);
				} else {
					thumb = ThumbnailUtils.extractThumbnail(activity.gridBitmap, 300, 300);
				}
				WXImageObject imageObject = new WXImageObject(thumb);
				WXMediaMessage message = new WXMediaMessage();
				message.mediaObject = imageObject;
				// The message carries the 300x300 image as its media object and a separate 60x60
				// byte preview as thumbData.
				message.thumbData = ViewHelper.extractThumbnailBytes(60, 60, thumb);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id comes from ViewHelper.timestampKey with an "img" prefix, so
				// each request gets its own key.
				req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
				req.message = message;
				req.scene = scene;
				activity.weixinApi.sendReq(req);
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////
	
	public static float pointerDistance(MotionEvent event) {
		// Returns the straight-line distance between the first two pointers of a touch event; the
		// event must hold at least two pointers for index 1 to exist. For example, pointers at
		// (0,0) and (30,40) give sqrt(900+1600) = 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(y * y + x * x);
	}	
	
	/**
	 * Steps back one picture when currentIndex is above 0: it moves the thumbnail selection, shows
	 * the loading dialog and starts loadImageTask on a new thread, then returns true. At index 0
	 * it shows a toast and returns false. The list chosen by API level must be non-null.
	 */
	public static boolean showPreviousPicture(ShowBigPictureOfflineActivity activity) {
		boolean res= false;
		int listSize;
		if ( Build.VERSION.SDK_INT >= 30 ) {
		listSize = activity.mediaUriList.size();
		}else {
		listSize = activity.localPathList.size();
		}
		if (activity.currentIndex > INITIAL_INDEX) {
			activity.currentIndex--;			
			// loadPrevious is skipped when the decremented index equals listSize-2. The strip's
			// selectedIndex and highlight are updated in every case.
			if(listSize-2!=activity.currentIndex)
			activity.horizontalScrollView.loadPrevious();
			activity.horizontalScrollView.selectedIndex--;
			activity.horizontalScrollView.highlightSelected();
			//显示大图加载框
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity);
				activity.loadingDialog.setCanceledOnTouchOutside(false);
			}
			activity.loadingDialog.show();		
			new Thread(activity.loadImageTask).start();
			res=true;
		}else {
			Toast.makeText(activity, activity.getString(R.string.first_char_tips), Toast.LENGTH_SHORT).show();

		}
		return res;	
	}
	
	/**
	 * Steps forward while currentIndex is below listSize-1. With 5 images, index 3 moves to 4 and
	 * starts a load, while index 4 shows the last-image toast and returns false. Unlike the
	 * backward step, it always calls loadNext.
	 */
	public static boolean showNextPicture(ShowBigPictureOfflineActivity activity) {
		boolean res;
		int listSize ;

		if ( Build.VERSION.SDK_INT >= 30 ) {
		listSize = activity.mediaUriList.size();
		}else {
		listSize = activity.localPathList.size();
		}
		
		if (activity.currentIndex < listSize-1) {
			activity.currentIndex++;
			activity.horizontalScrollView.loadNext();
			activity.horizontalScrollView.selectedIndex++;
			activity.horizontalScrollView.highlightSelected();
			//显示大图加载框
			if (activity.loadingDialog == null) {
				activity.loadingDialog = new LoadingDialog(activity);
				activity.loadingDialog.setCanceledOnTouchOutside(false);
			}
			activity.loadingDialog.show();
			new Thread(activity.loadImageTask).start();
			res = true;
		}else {
			Toast.makeText(activity, activity.getString(R.string.last_char_tips), Toast.LENGTH_SHORT).show();
			res= false;
		}
		return res; 
	}
	
	@Override
	public final void onBackPressed() {
		// While isLocked is set, the back key is swallowed and the activity stays open.
		if (isLocked) {
			return;
		}
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int apiLevel = Build.VERSION.SDK_INT;
		ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
		MyApplication app = (MyApplication) getApplication();
		// FLAG_SECURE blocks screenshots and screen recording of this window when the application
		// says so.
		if (app.screenshotForbidden) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_show_big_picture_offline);
		SharedPreferences gp = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
		boolean isFirst = gp.getBoolean(AppUtils.prefKey("isFirstPermited"), true);	
		// 请求最新相机SDCARD读写权限
		if ((!isFirst)&&(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
			Toast toast = Toast.makeText(this, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动翰墨学堂的读写相册权限使用权限，谢谢！",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
			return;			
		} else {
			// Without permission the activity requests it with code 8888 and returns early.
			// onRequestPermissionsResult then restarts the activity so that this method runs again
			// with the grant in place. saveDirectory is only set once permission is already held.
			if (apiLevel >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
			    String[] permission={android.Manifest.permission.READ_MEDIA_IMAGES};
			    ActivityCompat.requestPermissions(this, permission, 8888);	       
			    return;
			}else if ((apiLevel < 33) &&  (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			   	String[] permissions = new String[]{
			    			   Manifest.permission.READ_EXTERNAL_STORAGE,
			                   Manifest.permission.WRITE_EXTERNAL_STORAGE
			           };
			    ActivityCompat.requestPermissions(this,permissions, 8888);	
			    return;
			}
			else {		   
		        this.saveDirectory = Environment.getExternalStorageDirectory() + "/" + getString(R.string.char_save_dir) + "/";			
			}
		}
		//////////////////////////////////方向传感器/////////////////////////////////////////
		this.sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		this.magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    //存储地磁传感器数据
	    this.orientationAngles = new float[3];
	    this.rotationMatrix = new float[9]; // 方向矩阵 
	    //存储加速度传感器数据
	    this.accelerometerValues = new float[3];
	    //初始化数据采样时间
	    this.firstTapTime = System.currentTimeMillis();
	    this.secondTapTime =	System.currentTimeMillis();
	    this.lastReleaseTime =	System.currentTimeMillis();
	    this.similarity = -1;
		//创建微信api对象
		this.weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");	
		this.backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.background_black);
		//标题栏logo
		Drawable drawable = ContextCompat.getDrawable(this, (R.drawable.title_logo));
		// The cast assumes title_logo resolves to a BitmapDrawable; corners are rounded with
		// radius 12 before display.
		Bitmap tb = ((BitmapDrawable) drawable).getBitmap();
		tb = BitmapUtil.roundCorners(12, tb); 
		this.titleLogoView = (ImageView) findViewById(R.id.Big_Pic_TitleBar_logo);
		this.titleLogoView.setImageBitmap(tb);
		titleLogoView.setOnClickListener(new ButtonClickListener(this,5));
		////////////////////////////////////////////////////////////////////////////////////////////
		//设置默认框架类型
		gridType = gp.getInt(AppUtils.prefKey("DefaultFrameType"), 0);
		this.scale = gp.getFloat(AppUtils.prefKey("PictureScale"), 1f);
		// A scale above 1 survives only when this preference is true; otherwise it is clamped to 1
		// here.
		boolean sd = gp.getBoolean(AppUtils.prefKey("BigPictureZoomsizeRestrict"), false);
		zoomSizeRestrict = sd;
		if (!zoomSizeRestrict && this.scale> 1f) {
			this.scale = 1f;
		}
		//读取镜像设置
		this.isMirrored = gp.getBoolean(AppUtils.prefKey("charmirrored"),false);
		this.mirrorImageView = (ImageView)findViewById(R.id.mirror_imageview);
		if(this.isMirrored) {
			mirrorImageView.setImageResource(R.drawable.char_mirror_negative);
		}else {
			mirrorImageView.setImageResource(R.drawable.char_mirror_positive);
			}
		mirrorImageView.setOnClickListener(new ButtonClickListener(this, 10));
		////////////////////////////////////////////////////////////////////////////////////////////
		picImageView = (ImageView) findViewById(R.id.big_pic_imageview);
		
		//返回按钮
		ImageView backBtn = (ImageView) findViewById(R.id.big_pic_back);
		backBtn.setOnClickListener(new ButtonClickListener(this, 16));
		//加入文字图片
		this.charSelectButton = (ImageView) findViewById(R.id.char_select_btn);
		// Each button gets its own listener instance carrying an integer code that tells the
		// listener which action to run.
		charSelectButton.setOnClickListener(new ButtonClickListener(this, 22));
		//加入照相
		this.cameraButton = (ImageView) findViewById(R.id.camera_btn);
		cameraButton.setOnClickListener(new ButtonClickListener(this, 27));
		//分享照片
		this.shareButton = (ImageView) findViewById(R.id.bigpicture_share);
		shareButton.setOnClickListener(new BigPictureOfflineClickListener(this, 1));
		//加入框架图片
		this.frameImageView = (ImageView) findViewById(R.id.big_pic_frame);
		updateFrameImage();
		frameImageView.setOnClickListener(new BigPictureOfflineClickListener(this, 2));		
		
		picImageView.setLongClickable(true);
		picImageView.setOnTouchListener(new TouchHandler(3, this));
		// frameType always starts at 0 (plain rendering), whatever was used last time; only
		// gridType comes from preferences.
		frameType=0;
		
		//读取图片
		if ( Build.VERSION.SDK_INT >= 30 ) {
			// On API 30 and up the image list is read from MediaStore, newest first by DATE_ADDED.
			// Each entry holds a content URI built from its _ID and a title equal to its position.
			// path stays null, since only the URI is used.
			String[] projection = new String[] {			
				         MediaStore.Images.Media._ID,
				         MediaStore.Images.Media.DATA
				    };
				    
				          String orderBy=MediaStore.Images.Media.DATE_ADDED + " DESC"; 
				          Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,orderBy);
						  try {
						        int count=cursor.getCount();
						        int column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);						       					  
						        // The list is created only when the cursor has rows, so an empty
						        // album leaves mediaUriList null and the strip is hidden below.
						        if(count>0)
						        this.mediaUriList = new LinkedList<ImageItem>();
						        for(int i=0;i<count;i++){						          
						        cursor.moveToPosition(i);
								
								int id = cursor.getInt(column_index);
								Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
								String title  = String.valueOf(i);                 
							    ImageItem imageItem = new ImageItem();
							    imageItem.title = title;
							    imageItem.path = null;
							    imageItem.uri = uri;
							    this.mediaUriList.add(imageItem);
							}						       
						 }catch(Throwable e){
						         if (cursor != null) {
						             try {
						                 cursor.close();
						             }catch (Throwable ignore){
						                 e.addSuppressed(ignore);
						             }
						         }
						         throw e;
						  }     
						 cursor.close(); 
			
		} else {
			// Below API 30 the images are the files in the app's save folder. A missing folder is
			// created and leaves the list null. Entries follow listFiles order, which File does
			// not guarantee to be sorted.
			String imagesPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.char_save_dir) + "/";
			File file = new File(imagesPath);
			if (file.exists() == false) {
				file.mkdirs();
			} else {
				File[] files = file.listFiles();
				if ((files != null) && (files.length > 0)) {
					this.localPathList = new LinkedList<String>();
					for (int i = 0; i < files.length; i++) {
						this.localPathList.add(files[i].getPath());
					}
				}
			}
		}
		//页面大图浏览
		this.horizontalScrollView = (MyLocalImageHorizontalScrollView) findViewById(R.id.horizontal_scrollview);		
		// With no images the thumbnail strip is hidden and onCreate returns. No picture is loaded
		// and currentIndex stays -1.
		if ( Build.VERSION.SDK_INT < 30 && this.localPathList == null) {
			//在没有相册的情况下禁用缩略图浏览
			this.horizontalScrollView.setVisibility(View.GONE);
			return;
		}
		if ( Build.VERSION.SDK_INT >= 30 && this.mediaUriList == null) {
	    	//在没有相册的情况下禁用缩略图浏览
		  this.horizontalScrollView.setVisibility(View.GONE);
		  return;
		}
		
		// The adapter receives both lists; only the one matching the API level is non-null.
		PageScrollAdapter adapter = new PageScrollAdapter(0);
		adapter.activity = this;
		adapter.inflater = LayoutInflater.from(this);
		adapter.localPaths = this.localPathList;
		adapter.mediaItems = this.mediaUriList;
		adapter.scrollView = this.horizontalScrollView;
		adapter.pendingTasks = new HashSet<>();
			this.horizontalScrollView.setCurrentImageChangeListener(new ImageChangeListener(5));
			this.horizontalScrollView.setOnItemClickListener(new ItemClickListener2(this));	
		this.currentIndex = INITIAL_INDEX;	
		// 初始化缩略图列表：先测量单项尺寸，再填入可见范围内的缩略图
		MyLocalImageHorizontalScrollView scrollView = this.horizontalScrollView;
		scrollView.adapter = adapter;
		scrollView.thumbnailContainer = (LinearLayout) scrollView.getChildAt(0);
		// The first thumbnail is added only to measure one item. It is removed again when the
		// container is cleared below.
		View firstItem = adapter.getView(0, scrollView.thumbnailContainer);
		firstItem.setRotation(scrollView.rotation);
		scrollView.thumbnailContainer.addView(firstItem);
		if (scrollView.itemWidth == 0 && scrollView.itemHeight == 0) {
			// makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so the item reports its natural size.
			// The measurement runs only while both sizes are still 0, so a strip measured earlier
			// keeps its values.
			firstItem.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
			scrollView.itemHeight = firstItem.getMeasuredHeight();
			scrollView.itemWidth = firstItem.getMeasuredWidth();
			scrollView.itemHeight = firstItem.getMeasuredHeight();
			int itemCount = adapter.getCount();
			// visibleCount holds the items that fit across the screen plus 2 spare for scrolling,
			// or 1 when not even one fits, capped at the item count. For example, screenWidth 1080
			// and itemWidth 200 give 5 per screen, so 7 items, or fewer if the list is shorter.
			int perScreen = scrollView.screenWidth / scrollView.itemWidth;
			scrollView.visibleCount = Math.min(itemCount, perScreen == 0 ? perScreen + 1 : perScreen + 2);
		}
		int visibleCount = scrollView.visibleCount;
		scrollView.thumbnailContainer = (LinearLayout) scrollView.getChildAt(0);
		// The measuring item and any old entries are cleared so the container holds exactly the
		// window built below. viewPageMap maps each child view back to its list position.
		scrollView.thumbnailContainer.removeAllViews();
		HashMap viewPositions = scrollView.viewPageMap;
		viewPositions.clear();
		scrollView.selectedIndex = 0;
		int start;
		if (visibleCount > scrollView.adapter.getCount()) {
			start = scrollView.adapter.getCount() - visibleCount;
		} else {
			start = 0;
		}
		scrollView.windowStart = start;
		// Fills positions start to start+visibleCount-1. Each item gets the strip as its click
		// listener and the strip's rotation, and is recorded in viewPageMap. lastIndex ends at the
		// last filled position.
		for (int pos = start; pos < start + visibleCount; pos++) {
			View item = scrollView.adapter.getView(pos, scrollView.thumbnailContainer);
			item.setOnClickListener(scrollView);
			item.setRotation(scrollView.rotation);
			scrollView.thumbnailContainer.addView(item);
			viewPositions.put(item, pos);
			scrollView.lastIndex = pos;
		}
		scrollView.selectedIndex = 0;
		// preload covers the same range that was just shown, so the visible thumbnails begin
		// loading at once.
		scrollView.adapter.preload(start, visibleCount);
		if (scrollView.currentImageChangeListener != null) {
			scrollView.highlightSelected();
		}
		//显示大图加载框
		this.horizontalScrollView.selectedIndex = this.currentIndex;
		this.horizontalScrollView.highlightSelected();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
		new Thread(this.loadImageTask).start();
		return;
	}
	  
	@Override
	public final void onPause() {
		super.onPause();
		// Keep-screen-on is tied to the visible period: it is cleared here and added back in
		// onResume. Unregistering the listener stops sensor updates while the activity is paused.
		this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(orientationListener);
		}	
	}	
	  
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 8888 is the storage request from onCreate. On the first answer, either read
		// permission is enough to restart the activity with its original intent. The non-first
		// branch judges by both read and write permissions.
		if (requestCode == 8888) {
			if(this.firstRequest) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
					// finish followed by startActivity(getIntent()) gives a fresh instance whose
					// onCreate passes the permission check and loads the images.
					this.firstRequest = false;
					finish();
					//重新启动本页
					startActivity(getIntent());
				} else {													
					Toast.makeText(this, "存储权限获取失败，本页功能无法使用！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		    		Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();	
		    	} else {
					Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
				}
			}
		}else if (requestCode == 9999) {
			// Code 9999 is the camera permission. The result only shows a toast, and the user has
			// to tap the camera button again.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
			}
		}
		   
	}
	  
	@Override
	public final void onResume() {
		super.onResume();
		//运行时屏幕常亮
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (this.sensorManager != null) {
			// Both sensors are registered at normal delay with the same listener, mirroring the
			// unregister in onPause.
			sensorManager.registerListener(this.orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);	
			sensorManager.registerListener(this.orientationListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}	
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result does nothing. A result code that is neither cancelled nor OK only
		// resets resultState.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		this.resultState = 0;
		Bitmap bitmap = null;
		    ImageView targetImage =   (ImageView) findViewById(R.id.big_pic_imageview);		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6666: 
			// Codes 6666 and 7777 are image picks. The returned URI is turned into a file path so
			// it can be decoded with BitmapFactory.decodeFile.
			case 7777: {
				if (data == null) {
					Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
					return;
				}
				Uri uri = data.getData();
				String imagePath = null;
				// For a document URI, only the "primary" volume is resolved. The path is built
				// from ViewHelper.appendStoragePath with "/" followed by the part of the document
				// id after the colon. Any other volume leaves imagePath null and ends in the toast
				// below.
				if (AppUtils.isDocumentUri(uri)) {
						String docId = DocumentsContract.getDocumentId(uri);
						String[] split = docId.split(":");
						String type = split[0];
						if ("primary".equalsIgnoreCase(type)) {
							StringBuilder sb = new StringBuilder();
							ViewHelper.appendStoragePath(sb, "/");
							sb.append(split[1]);
							imagePath = sb.toString();
						}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
						String docId = DocumentsContract.getDocumentId(uri);
						// A numeric id is looked up under the public downloads content URI. A
						// non-numeric id keeps the picked URI, and that URI is queried for its
						// data column.
						try {
							uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
						} catch (NumberFormatException e) {
							// the picked uri itself is asked for its path
						}
						imagePath = AppUtils.getDataColumn(this, uri, null, null);
						} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
						String docId = DocumentsContract.getDocumentId(uri);
						String[] split = docId.split(":");
						String type = split[0];
						uri = null;
						// The part before the colon picks the MediaStore table, and the part after
						// it is the _id row. An unknown type leaves uri null for the query.
						if ("image".equals(type)) {
									uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						} else if ("video".equals(type)) {
									uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						} else if ("audio".equals(type)) {
									uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}
						String selection = "_id=?";
						String[] selectionArgs = new String[]{split[1]};
						imagePath = AppUtils.getDataColumn(this, uri, selection, selectionArgs);
					} else if ("content".equalsIgnoreCase(uri.getScheme())) {
						// For this photos provider, the last path segment of the URI is taken as
						// the path. Other content URIs are queried for their data column.
						if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
							imagePath = uri.getLastPathSegment();
						} else {
							imagePath = AppUtils.getDataColumn(this, uri, null, null);
						}
					} else if ("file".equalsIgnoreCase(uri.getScheme())) {
						imagePath = uri.getPath();
					}
					if (imagePath == null) {
						Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
						return;
					}
					
					// The EXIF rotation is read from the file before decoding. It is applied after
					// any downscaling, and only when it is non-zero.
					int fl =BitmapUtil.readExifRotation(imagePath);
					bitmap = BitmapFactory.decodeFile(imagePath);
					if (bitmap == null) {
						Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
						return;
					}
					// The division is on ints before the cast, so a 2500x3000 image gives a=3 and
					// b=2, m=2, and is shrunk. A 1999x1999 image gives m=1 and is kept as it is.
					// ViewHelper.scaleMatrixGetWidth fills the matrix from 1.0f and m and returns
					// the width to cut, and the larger original is recycled.
					float a = (float) (bitmap.getHeight() / 1000);
					float b = (float) (bitmap.getWidth() / 1000);
					float m = Math.min(a, b);
					if (m > 1.0f) {
						Matrix matrix = new Matrix();
						int newWidth = ViewHelper.scaleMatrixGetWidth(1.0f, m, matrix, bitmap);
						Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, newWidth, bitmap.getHeight(), matrix, true);
						bitmap.recycle();
						bitmap = b2;
					}
					if(fl!=0)
					bitmap = BitmapUtil.rotateBitmap(bitmap, fl);
				break;
			}
			case  8888: {
				// On API 30 and up the camera wrote into the app's external Pictures folder under
				// currentFileName, and the shot is decoded from there.
				if (Build.VERSION.SDK_INT >= 30) {
			    String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
				filePath = new StringBuilder().append(filePath).append(this.currentFileName).toString();
				bitmap = BitmapFactory.decodeFile(filePath);			
				if (bitmap == null) {
					Toast toast = Toast.makeText(getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
					return;
					}			
				}else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {	
						if (data == null) {
							Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
							return;
						}
						// 缩略图这个key取出的就是Bitmap对象
						if (data.hasExtra("data") == false) {
							return;
						}
						bitmap = data.getParcelableExtra("data");
						if (bitmap == null) {
							Toast toast = Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
							return;
						}
				}else {
					// Otherwise the shot was written to saveDirectory under currentFileName. It is
					// decoded and then the file is deleted, so only the in-memory bitmap remains.
					String filePath = this.saveDirectory + this.currentFileName;
					bitmap = BitmapFactory.decodeFile(filePath);					
					if (bitmap == null) {
						Toast toast = Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
						return;
					}
					File fromfile = new File(filePath);
					if (fromfile.isFile() && fromfile.exists()) {
						fromfile.delete(); 
					}	
				}		
				// Float division is used here. A 2500x3000 shot gives a=3.0 and b=2.5, so m=2.5,
				// and it is shrunk the same way as a picked image.
				float a = bitmap.getHeight() * 1.0f / 1000.0f;
				float b = bitmap.getWidth() * 1.0f / 1000.0f;
				float m = Math.min(a, b);
				if (m > 1.0f) {
					Matrix matrix = new Matrix();
					int newWidth = ViewHelper.scaleMatrixGetWidth(1.0f, m, matrix, bitmap);
					Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, newWidth, bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = b2;
				}
				break;
			}
			}
			// In direct mode the old original and the cached grid bitmap are recycled. gridBitmap
			// is set to null so that combineWithGrid rebuilds it from the new square crop. The new
			// composite is both shown and kept as shareBitmap.
			if (this.picMode == 0) {
				
					if(this.originalBitmap!=null)
					   this.originalBitmap.recycle();
					if(gridBitmap!=null) {
					   gridBitmap.recycle();
					   gridBitmap = null;
					    }					
				    this.originalBitmap = BitmapUtil.cropToSquare(bitmap);
				    this.shareBitmap = combineWithGrid(this.originalBitmap);
				    picImageView.setImageBitmap(this.shareBitmap);
					
		}else {
			// In compare mode the main picture stays as it is, and the new photo goes into a popup
			// whose comparison view is sized to the main image view. The view's canvasWidth and
			// canvasHeight are set to the same size, so both pictures share one coordinate space.
			this.pendingBitmap = bitmap;
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.popup_photo_compare, null);
			this.comparePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			this.comparePopup.setFocusable(true);
			this.comparePopup.setOutsideTouchable(true);
			this.comparePopup.setAnimationStyle(R.style.menushow);
			this.comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
			this.comparingImageView = (CharComparingImageView) layout.findViewById(R.id.photo_compare_imageview);
			android.view.ViewGroup.LayoutParams layoutParams = comparingImageView.getLayoutParams();
			layoutParams.height = targetImage.getHeight();
			layoutParams.width = targetImage.getWidth();
			this.comparingImageView.setLayoutParams(layoutParams);
	        this.comparingImageView.canvasWidth = targetImage.getWidth();
	        this.comparingImageView.canvasHeight = targetImage.getHeight();
				    //透明度调节 
				SeekBar seekBar = (SeekBar) layout.findViewById(R.id.photo_transparent_seekBar);
				SharedPreferences gp = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
				// The overlay transparency starts from the saved value, 80 when none is stored,
				// and is set on both the seek bar and the comparison view so they agree.
				int value = gp.getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
				seekBar.setProgress(value);
				comparingImageView.setTransparent(value);
				seekBar.setOnSeekBarChangeListener(new BigPictureSeekBarListener2(this, 0));					
				//旋转图片
				ImageView rt1=(ImageView) layout.findViewById(R.id.photo_compare_roate_anticlockwise);
				rt1.setOnClickListener(new ButtonClickListener(this, 0));
				ImageView rt2=(ImageView) layout.findViewById(R.id.photo_compare_roate_clockwise);
				rt2.setOnClickListener(new ButtonClickListener(this, 1));
				//自定义旋转角度
				this.rotateDegreeText = (TextView) layout.findViewById(R.id.roate_degree_textview);
			    this.rotateSeekBar = (SeekBar) layout.findViewById(R.id.photo_rotate_seekBar);
			    // The rotation bar starts at 45 on a range of 0 to 90. setProgress runs before
			    // setMax, and 45 already fits the default maximum of 100, so the value is kept.
			    this.rotateSeekBar.setProgress(45);
			    this.rotateSeekBar.setMax(90);
			    rotateSeekBar.setOnSeekBarChangeListener(new BigPictureSeekBarListener2(this, 1));
				ImageView rtPlus=(ImageView) layout.findViewById(R.id.rotate_plus_one);
				rtPlus.setOnClickListener(new ButtonClickListener(this, 2));
				ImageView rtMinus=(ImageView) layout.findViewById(R.id.rotate_minus_one);
				rtMinus.setOnClickListener(new ButtonClickListener(this, 3));
				//保存按钮
				ImageView savebtn = (ImageView) layout.findViewById(R.id.comparing_savepic_btn);
			    savebtn.setOnClickListener(new ButtonClickListener(this, 4));
				//分享按钮
				ImageView weibo = (ImageView) layout.findViewById(R.id.weibo_share_btn);
				weibo.setOnClickListener(new ButtonClickListener(this, 6));
				ImageView wxft = (ImageView) layout.findViewById(R.id.weixin_moment_share_btn);
				wxft.setOnClickListener(new ButtonClickListener(this, 7));
				ImageView wxction = (ImageView) layout.findViewById(R.id.weixin_communication_share_btn);
				wxction.setOnClickListener(new ButtonClickListener(this, 8));
				ImageView score = (ImageView) layout.findViewById(R.id.score_share_btn);
				score.setOnClickListener(new ButtonClickListener(this, 9));					       
			
				// similarity is reset before the popup shows. The popup drops down from the title
				// bar, and only then does the comparison view receive the new photo and
				// comparePopupShown become true.
				this.similarity = -1;
				comparePopup.showAsDropDown(findViewById(R.id.show_bigpic_title));		
			this.comparingImageView.setImage(this.pendingBitmap);
				this.comparePopupShown = true;
		}
		}
	}
	  
}
