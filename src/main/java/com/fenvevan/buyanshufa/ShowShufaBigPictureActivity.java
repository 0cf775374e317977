/*
 * Shows one calligraphy character full-size: it fetches the glyph and its page metadata from a
 * server, composes it over a background with a chosen grid, and lets the user overlay a gallery or
 * camera photo to compare and score it. onCreate reads intent extras and preferences, sizes a
 * square canvas to the shorter screen side and starts loaderTask1 on a new thread. loadCharBitmap
 * fetches the glyph, and renderBitmap layers background, glyph and grid into baseBitmap.
 * Navigation, scoring and sharing all read and write the public fields, which the numbered tasks,
 * handlers and click listeners built with this activity also reach. The three cached layer bitmaps
 * stay in use until something sets them back to null.
 */
package com.fenvevan.buyanshufa;

import app.ui.BitmapLruCache;
import app.ui.ViewHelper;
import app.ui.BigPictureClickListener2;
import app.ui.PictureTask;
import app.ui.WorkInfo;
import app.ui.ShowPictureHandler;
import app.ui.TouchHandler;
import app.ui.WeChatShareHandler2;
import app.ui.ShufaShareHandler;
import app.ui.AppUtils;
import app.ui.SeekBarListener2;
import app.ui.OrientationListener;
import app.ui.LoadingDialog;
import app.ui.ImageUtils;
import app.ui.BigPicMenuClickListener;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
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
import java.util.List;


import org.json.JSONArray;
import org.json.JSONObject;

public class ShowShufaBigPictureActivity extends Activity {

	public static final int ZERO=0;
	public float[] orientationValues;
	public Long lastClickTime;
	public int pageIndex;
	public float pageScale;
	public String savePath;
	public int charIndex;
	public String photoFileName;
	public String currentCharId;
	public ImageView scaleLockImage;
	public String bookName;
	public Sensor accelerometerSensor;
	public String bookType;
	/**
	 * Per-glyph value read from the "offSet" key of the character lookup response.
	 */
	public int offSet;
	public String tradChar;
	public ImageView rotateImage;
	public ImageView bigPicImageView;
	public boolean bigPictureZoomRestrict;
	public ImageView favoriteImage;
	public int score;
	public TextView bookNameText;
	public Bitmap baseBitmap;
	public String pendingText;
	public IWXAPI weixinApi;
	/**
	 * Set from the "size" key of the lookup response. renderBitmap divides by it to convert
	 * between scaleFactor and realScale.
	 */
	public int totalPages;
	public boolean flipEnabled;
	/**
	 * Scale relative to the page, kept in step with scaleFactor by renderBitmap. onCreate seeds it
	 * from the ShufaRealScale preference.
	 */
	public float realScale;
	public Sensor magneticSensor;
	public MyWebImageHorizontalScrollView pageScrollView;
	public ImageView frameImage;
	public String simpChar;
	public Bitmap photoBitmap;
	public SensorManager sensorManager;
	public ImageView mirrorImage;
	public ImageView placeholderImage;
	public Long lastTouchTime;
	public ImageView cameraButton;
	public Long lastMoveTime;
	public TextView roteDegreeText;
	public String bookAuthor;
	public float[] rotationMatrix;
	public boolean charMirrored;
	public float[] accelerometerValues;
	public Bitmap backPhotoBitmap;
	public CharComparingImageView compareImageView;
	public float pageZoom;
	public BitmapLruCache bitmapCache;
	public TextView realScaleText;
	/**
	 * Side of the square render canvas in pixels: the shorter side of the real display size.
	 */
	public int canvasSize;
	public ImageView pageShowButton;
	public Bitmap squareBackBitmap;
	/**
	 * When set, renderBitmap derives scaleFactor from realScale. Otherwise realScale is derived
	 * from scaleFactor.
	 */
	public boolean scaleLocked;
	public String bookId;
	public SeekBar rotateSeekBar;
	public ImageView titleLogoImage;
	public ImageView shareButton;
	public Bitmap selfBackgroundBitmap;
	public ImageView moveCharImage;
	public float mirrorOffset;
	public int frameType;
	public TextView charTextView;
	/**
	 * Holds WorkInfo entries indexed by charIndex. Their title is the id sent to the lookup, and
	 * their tag and note hold the initial pan offsets.
	 */
	public final ArrayList charList=new ArrayList<>();
	public byte bookMode=(byte)ZERO;
	public Bitmap charBitmap=null;
	/**
	 * Cached mask-derived glyph used by display modes 2 and 3. loadCharBitmap recycles and clears
	 * it for each new character so renderBitmap rebuilds it.
	 */
	public Bitmap gridCacheBitmap=null;
	/**
	 * Cached edge layer built from gridCacheBitmap for display mode 3, cleared together with it in
	 * loadCharBitmap.
	 */
	public Bitmap frameBitmap=null;
	/**
	 * Cached background layer. renderBitmap builds it only while it is null, and loadCharBitmap
	 * does not clear it, so it stays the same across characters.
	 */
	public Bitmap gridPreviewBitmap=null;
	/**
	 * Cached grid-line layer, built only while null. A change to frameType, grid colour or line
	 * width shows only after this is set back to null.
	 */
	public Bitmap gridBitmap=null;
	/**
	 * Values 1, 2 and 3 pick the inverted, mask and edge renderings in renderBitmap. Any other
	 * value draws the glyph as it is. onCreate reads it from the InverseColor preference.
	 */
	public int displayMode=ZERO;
	public PopupWindow charPopup=null;
	public PopupWindow gridPopup=null;
	public PopupWindow loadingPopup=null;
	public PopupWindow sensorPopup=null;
	public Bitmap mirroredBitmap=null;
	public PopupWindow tipPopup=null;
	public CalligraphyImageView calligraphyImage=null;
	public PopupWindow backPopup=null;
	public boolean photoLoaded=false;
	public PopupWindow comparePopup=null;
	public float dragStartY=0;
	public float touchStartX=0;
	public int gridScaleStep=1;
	/**
	 * Fraction of canvasSize the glyph square fills. At 0.8 on a 1000 px canvas it covers 800 px,
	 * centred from 100 to 900.
	 */
	public float scaleFactor=1f;
	public float tempScale=0;
	public float tempOffset=0;
	public float pinchStartScale=0;
	public float pinchStartDistance=0;
	public PopupWindow shareTypePopup=null;
	public LoadingDialog loadingDialog=null;
	public int frameOption=ZERO;
	public PopupWindow networkErrorPopup=null;
	public WebView webView=null;
	public boolean backDisabled=false;
	/**
	 * Value 1 shows the "added" favourite icon. Any other value shows the "add" icon.
	 */
	public int favoriteState=ZERO;
	public boolean unusedFlag=false;
	public boolean moveCharEnabled=false;
	/**
	 * Pan of the glyph in pixels. renderBitmap clamps each to plus or minus half the drawn square
	 * and writes the clamped value back.
	 */
	public float offsetX=0,offsetY=0;
	public PopupWindow sharePopup=null;
	/**
	 * Eleven large frame drawables in the same order as frameType 0 to 10 in updateFrameImage, so
	 * a frameType value can index this list.
	 */
	public final ArrayList frameImageIds;
	public Bitmap backBitmap;
	public final PictureTask loaderTask0;
	public final ShowPictureHandler handler0;
	public final PictureTask loaderTask1;
	public final ShowPictureHandler handler1;
	public final PictureTask loaderTask2;
	public final ShowPictureHandler handler2;
	public final PictureTask loaderTask3;
	public final ShowPictureHandler handler3;
	public final PictureTask loaderTask4;
	public final WeChatShareHandler2 swipeHelper;
	public final PictureTask loaderTask5;
	public final ShufaShareHandler touchHelper;
	public final PictureTask loaderTask6;
	public final ShowPictureHandler handler4;
	public final PictureTask loaderTask7;
	public final ShowPictureHandler handler5;
	public final PictureTask loaderTask8;
	public final ShowPictureHandler handler6;
	public final OrientationListener sensorListener;
	public final ShowPictureHandler handler7;
	public final PictureTask loaderTask9;
	public final ShowPictureHandler handler8;
	public final PictureTask loaderTask10;
	public final ShowPictureHandler handler9;
	public final PictureTask loaderTask11;
	public final ShowPictureHandler handler10;

	/**
	 * The final fields must be assigned here. Each PictureTask and ShowPictureHandler gets this
	 * activity and its own index, and the orientation listener gets 10 and this activity.
	 */
	public ShowShufaBigPictureActivity(){
		List list=Arrays.asList(new Integer[]{R.drawable.none_photo_big,R.drawable.tian_photo_big,
				R.drawable.mi_photo_big,R.drawable.ninegong_photo_big,R.drawable.mix_photo_big,
				R.drawable.ninegongmi_photo_big,R.drawable.circle_photo_big,R.drawable.qigong_photo_big,
				R.drawable.huangjin_photo_big,R.drawable.custom_photo_big,R.drawable.combine_photo_big});
		frameImageIds=new ArrayList<>(list);
		backBitmap=null;
		loaderTask0=new PictureTask(this,ZERO);
		handler0=new ShowPictureHandler(ShowShufaBigPictureActivity.this,ZERO);
		loaderTask1=new PictureTask(this,1);
		handler1=new ShowPictureHandler(ShowShufaBigPictureActivity.this,1);
		loaderTask2=new PictureTask(this,2);
		handler2=new ShowPictureHandler(ShowShufaBigPictureActivity.this,2);
		loaderTask3=new PictureTask(this,3);
		handler3=new ShowPictureHandler(ShowShufaBigPictureActivity.this,3);
		loaderTask4=new PictureTask(this,4);
		swipeHelper=new WeChatShareHandler2(ShowShufaBigPictureActivity.this);
		loaderTask5=new PictureTask(this,5);
		touchHelper=new ShufaShareHandler(ShowShufaBigPictureActivity.this);
		loaderTask6=new PictureTask(this,6);
		handler4=new ShowPictureHandler(ShowShufaBigPictureActivity.this,4);
		loaderTask7=new PictureTask(this,7);
		handler5=new ShowPictureHandler(ShowShufaBigPictureActivity.this,5);
		loaderTask8=new PictureTask(this,8);
		handler6=new ShowPictureHandler(ShowShufaBigPictureActivity.this,6);
		sensorListener=new OrientationListener(10, ShowShufaBigPictureActivity.this);
		handler7=new ShowPictureHandler(ShowShufaBigPictureActivity.this,7);
		loaderTask9=new PictureTask(this,9);
		handler8=new ShowPictureHandler(ShowShufaBigPictureActivity.this,8);
		loaderTask10=new PictureTask(this,10);
		handler9=new ShowPictureHandler(ShowShufaBigPictureActivity.this,9);
		loaderTask11=new PictureTask(this,11);
		handler10=new ShowPictureHandler(ShowShufaBigPictureActivity.this,10);
	}

	/**
	 * Returns null when the compare view has no image. Otherwise it paints a 600x600 white square,
	 * stretches baseBitmap over it and lays the photo from getImage on top, recycling that bitmap
	 * once it is drawn. A mode other than -1 adds the score text. With mode -1, basic users get
	 * the footer. The tradChar(simpChar) watermark follows the savebigpicturewithcomments
	 * preference. Users with a non-zero userType and canShareAll get the full 600 px result, and
	 * everyone else gets a 300x300 copy.
	 */
	public static Bitmap createCompositeBitmap(ShowShufaBigPictureActivity t2, int mode) {
		MyApplication t1=(MyApplication)t2.getApplication();
		Bitmap image=t2.compareImageView.getImage();
		Bitmap result=null;
		if (image!=null) {
			Bitmap b1=Bitmap.createBitmap(600,600,Bitmap.Config.ARGB_8888);
			Canvas canvas=ViewHelper.createColoredCanvas(Color.WHITE,b1);
			RectF f=new RectF(0,0,600,600);
			canvas.drawBitmap(t2.baseBitmap,null,f,null);
			canvas.drawBitmap(image,null,f,null);
			image.recycle();
			boolean t0=t2.getSharedPreferences(MyApplication.PREF_NAME,ZERO).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"),false);
			if (mode!=-1) {
				Paint paint=new Paint();
				paint.setAntiAlias(true);
				String s0=ViewHelper.appendAndBuild(new StringBuilder("得分："),t2.score,"分");
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				paint.setTextSize(60);
				float textWidth=paint.measureText(s0);
				Paint.FontMetrics fontMetrics=paint.getFontMetrics();
				float bottom=fontMetrics.bottom;
				float top=fontMetrics.top;
				// score text in the bottom right corner
				canvas.drawText(s0,600-textWidth-10,600-(bottom-top)-top,paint);
			} else if (t1.userType==ZERO||!t1.canShareAll) {
				ImageUtils.drawTextFooter(canvas,600,600,t2.bookType,t2.displayMode);
			}
			if (t0) {
				String s0=ViewHelper.appendAndBuild(new StringBuilder().append(t2.tradChar).append("("),t2.simpChar,")");
				ImageUtils.drawWatermarkText(canvas,600,600,t2.bookType,t2.displayMode,s0);
			}
			canvas.save();
			canvas.restore();
			result=t1.userType!=ZERO&&t1.canShareAll?b1:ImageUtils.scaleTo(300,300,b1);
		}
		return result;
	}

	/**
	 * Takes the share scene in t1 and passes it to the request unchanged, except when the
	 * installed client reports a supported API level below the fixed threshold. In that case it
	 * shows a toast and forces the scene to 0. With no network, or no installed and openable
	 * client, only a toast is shown.
	 */
	public static void shareToWeixin(ShowShufaBigPictureActivity t2, int t1) {
		if (!MyApplication.isNetworkAvailable(t2)) {
			Toast t0=Toast.makeText(t2,"无法检测到可用网络，请检查网络连接！",Toast.LENGTH_SHORT);
			t0.setGravity(Gravity.CENTER,ZERO,ZERO);
			t0.show();
		} else {
			t2.weixinApi.registerApp("YOUR_WECHAT_APP_ID");
			if (!t2.weixinApi.isWXAppInstalled()&&!AppUtils.canOpenWeChat(t2)) {
				Toast.makeText(t2,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
			} else {
				if (t2.weixinApi.getWXAppSupportAPI()<0x21020001) {
					Toast.makeText(t2,"您安装的微信客户端版本太低，不支持好友圈分享！",Toast.LENGTH_SHORT).show();
					t1=ZERO;
				}
				// The image comes from createShareBitmap, so its size and watermark follow the
				// same user-type rules. A 60x60 byte thumbnail goes with it.
				Bitmap b=t2.createShareBitmap();
				WXImageObject imageObject=new WXImageObject(b);
				WXMediaMessage mediaMessage=new WXMediaMessage();
				mediaMessage.mediaObject=imageObject;
				mediaMessage.thumbData=ViewHelper.extractThumbnailBytes(60,60,b);
				SendMessageToWX.Req req=new SendMessageToWX.Req();
				// The transaction key is built from an "img" prefix and a timestamp to tag this
				// request.
				req.transaction=ViewHelper.timestampKey(new StringBuilder("img"));
				req.message=mediaMessage;
				req.scene=t1;
				t2.weixinApi.sendReq(req);
			}
		}
	}

	public static void updateFavoriteIcon(ShowShufaBigPictureActivity showShufaBigPictureActivity) {
		if (showShufaBigPictureActivity.favoriteState==1) {
			showShufaBigPictureActivity.favoriteImage.setImageResource(R.drawable.favorite_added);
		} else {
			showShufaBigPictureActivity.favoriteImage.setImageResource(R.drawable.favorite_add);
		}
	}

	/**
	 * Returns true only when a load was started. It needs network and charIndex above 0. The
	 * pre-decrement inside get() moves charIndex before the title is read, so currentCharId names
	 * the new character.
	 */
	public static boolean showPreviousChar(ShowShufaBigPictureActivity t2) {
		boolean backChar=false;
		if (!MyApplication.isNetworkAvailable(t2)) {
			Toast t0=Toast.makeText(t2,"无法检测到可用网络，请检查网络连接！",Toast.LENGTH_SHORT);
			t0.setGravity(Gravity.CENTER,ZERO,ZERO);
			t0.show();
		} else {
			ArrayList charList=t2.charList;
			int total=charList.size();
			int t=t2.charIndex;
			if (t>ZERO) {
				t2.currentCharId=((WorkInfo)charList.get(--t2.charIndex)).title;
				// loadPrevious is skipped only when the new index is total-2, which means the step
				// started from the last item. With 10 items, going from 9 to 8 skips it, but going
				// from 5 to 4 calls it.
				if (total-2!=t2.charIndex) {
					t2.pageScrollView.loadPrevious();
				}
				t2.pageScrollView.selectedIndex--;
				t2.pageScrollView.highlightSelected();
				if (t2.loadingDialog==null) {
					t2.loadingDialog=new LoadingDialog(t2);
					t2.loadingDialog.setCanceledOnTouchOutside(false);
				}
				t2.loadingDialog.show();
				// The dialog is created once and reused. It is shown before loaderTask2 starts on
				// its own thread.
				new Thread(t2.loaderTask2).start();
				backChar=true;
			} else {
				Toast.makeText(t2,t2.getString(R.string.first_char_tips),Toast.LENGTH_SHORT).show();
			}
		}
		return backChar;
	}

	/**
	 * Stores in score the similarity between the current glyph and the matching region of the
	 * compare photo, or -1 when either side cannot be produced. The glyph is inverted for bookType
	 * "0" and otherwise copied, then mirrored if charMirrored is set. It is sized to charBitmap
	 * scaled by scaleFactor, so with a 500x500 glyph at 0.8 both sides are compared at 400x400.
	 */
	public static void computeScore(ShowShufaBigPictureActivity t2) {
		int cw=(int)(t2.charBitmap.getWidth()*t2.scaleFactor);
		int ch=(int)(t2.charBitmap.getHeight()*t2.scaleFactor);
		Bitmap t0;
		if (t2.bookType.equals("0")) {
			t0=ImageUtils.invertColors(t2.charBitmap);
		} else {
			t0=ImageUtils.copyBitmap(t2.charBitmap);
		}
		if (t2.charMirrored) {
			t0=ImageUtils.flipHorizontal(t0);
		}
		boolean gridZoom=t2.getSharedPreferences(MyApplication.PREF_NAME,ZERO).getBoolean(AppUtils.prefKey("GridZoom"),true);
		// This is the same centred square renderBitmap uses, so the photo crop lines up with what
		// is on screen. With canvasSize 1000 and scaleFactor 0.8, f spans 100 to 900.
		float offset=(t2.canvasSize-t2.scaleFactor*t2.canvasSize)/2f;
		int start=(int)offset;
		int end=(int)(t2.scaleFactor*t2.canvasSize+offset);
		RectF f=new RectF(start,start,end,end);
		// With GridZoom off, the pan shifts the crop rectangle itself. With it on, the pan is
		// applied by tiling the glyph into a canvas-sized white bitmap, and the unshifted square
		// is then cropped out.
		if (!gridZoom) {
			t0=ImageUtils.scaleTo(cw,ch,t0);
			f.left=f.left+t2.offsetX;
			f.right=f.right+t2.offsetX;
			f.top=f.top+t2.offsetY;
			f.bottom=f.bottom+t2.offsetY;
		} else {
			Bitmap b1=Bitmap.createBitmap(t2.canvasSize,t2.canvasSize,Bitmap.Config.ARGB_8888);
			Canvas c=ViewHelper.createColoredCanvas(Color.WHITE,b1);
			Rect rs=new Rect(0,0,t0.getWidth(),t0.getHeight());
			ImageUtils.drawWrappedTiles(c,t0,rs,f,t2.offsetX,t2.offsetY,false);
			c.save();
			c.restore();
			t0=ImageUtils.scaleTo(cw,ch,ImageUtils.cropBitmap(b1,f));
		}
		ArrayList list=null;
		if (t0!=null) {
			Bitmap b1=ImageUtils.removeSmallRegions(t0);
			// Only copies are recycled. invertColors or copyBitmap always produce a new bitmap
			// here, but the check keeps the cached charBitmap from being recycled.
			if (t0!=t2.charBitmap) {
				t0.recycle();
			}
			Bitmap source=t2.compareImageView.getImageForComparing();
			if (source!=null) {
				Bitmap scaled=Bitmap.createBitmap(cw,ch,Bitmap.Config.ARGB_8888);
				Canvas c=ViewHelper.createColoredCanvas(Color.WHITE,scaled);
				Rect targetRect=new Rect(0,0,cw,ch);
				// The photo is cropped with the same rectangle f, so both images cover the same
				// screen region before scaling to cw x ch.
				Rect sourceRect=new Rect((int)(f.left),(int)(f.top),(int)(f.right),(int)(f.bottom));
				c.drawBitmap(source,sourceRect,targetRect,null);
				source.recycle();
				c.save();
				c.restore();
				source.recycle();
				if (scaled!=null) {
					Bitmap resized=ImageUtils.scaleTo(cw,ch,scaled);
					scaled.recycle();
					Bitmap cleaned=ImageUtils.removeSmallRegions(resized);
					if (resized!=null) {
						resized.recycle();
					}
					list=new ArrayList<>();
					list.add(b1);
					list.add(cleaned);
				}
			}
		}
		if (list==null) {
			t2.score=-1;
		} else {
			// Element 0 is the cleaned glyph and element 1 the cleaned photo crop.
			t2.score=ImageUtils.compareSimilarity((Bitmap)list.get(0),(Bitmap)list.get(1));
		}
	}

	/**
	 * Needs an event with at least two pointers. Pointers at (0,0) and (3,4) give 5.
	 */
	public static float getPointerDistance(MotionEvent e) {
		float x=e.getX(0)-e.getX(1);
		float y=e.getY(0)-e.getY(1);
		return (float)Math.sqrt(y*y+x*x);
	}

	/**
	 * Mirrors showPreviousChar. It needs network and charIndex below size-1, and it always calls
	 * loadNext before moving the highlight. charIndex is advanced before the title is read, so
	 * currentCharId is the new character's id.
	 */
	public static boolean showNextChar(ShowShufaBigPictureActivity t2) {
		boolean backChar=false;
		ArrayList charList=t2.charList;
		int total=charList.size();
		if (!MyApplication.isNetworkAvailable(t2)) {
			Toast t0=Toast.makeText(t2,"无法检测到可用网络，请检查网络连接！",Toast.LENGTH_SHORT);
			t0.setGravity(Gravity.CENTER,ZERO,ZERO);
			t0.show();
		} else {
			int t=t2.charIndex;
			if (t<total-1) {
				t2.charIndex=t+1;
				t2.pageScrollView.loadNext();
				t2.pageScrollView.selectedIndex++;
				t2.pageScrollView.highlightSelected();
				t2.currentCharId=((WorkInfo)charList.get(t2.charIndex)).title;
				if (t2.loadingDialog==null) {
					t2.loadingDialog=new LoadingDialog(t2);
					t2.loadingDialog.setCanceledOnTouchOutside(false);
				}
				t2.loadingDialog.show();
				new Thread(t2.loaderTask2).start();
				backChar=true;
			} else {
				Toast.makeText(t2,t2.getString(R.string.last_char_tips),Toast.LENGTH_SHORT).show();
			}
		}
		return backChar;
	}

	/**
	 * Maps frameType 0 to 10 to the small frame drawables in frameImageIds order. Any other value
	 * leaves the image as it was.
	 */
	public final void updateFrameImage() {
		switch(frameType) {
		    case 0:
		    	frameImage.setImageResource(R.drawable.none_photo);break;
		    case 1:
		    	frameImage.setImageResource(R.drawable.tian_photo);break;
		    case 2:
		    	frameImage.setImageResource(R.drawable.mi_photo);break;
		    case 3:
		    	frameImage.setImageResource(R.drawable.ninegong_photo);break;
		    case 4:
	    	    frameImage.setImageResource(R.drawable.mix_photo);break;
		    case 5:
		        frameImage.setImageResource(R.drawable.ninegongmi_photo);break;
		    case 6:
		    	frameImage.setImageResource(R.drawable.circle_photo);break;
		    case 7:
		    	frameImage.setImageResource(R.drawable.qigong_photo);break;
		    case 8:
                frameImage.setImageResource(R.drawable.huangjin_photo);break;
		    case 9:
		    	frameImage.setImageResource(R.drawable.custom_photo);break;
		    case 10:
		    	frameImage.setImageResource(R.drawable.combine_photo);break;
		}
	}

	/**
	 * Returns true only when the lookup answers with a JSON array holding exactly one object. Then
	 * page, offSet, Path and size are stored, the page image is taken from the LRU cache by Path
	 * or fetched and cached, and baseBitmap is rebuilt. A null or empty response, a different
	 * array length or any exception inside the try returns false. The pan offsets are parsed from
	 * the entry's tag and note before the request.
	 */
	public final boolean loadCharBitmap() {
		WorkInfo w0=(WorkInfo)charList.get(charIndex);
		offsetX=Float.parseFloat(w0.tag);
		offsetY=Float.parseFloat(w0.note);
		MyApplication t1=(MyApplication)getApplication();
		String t=t1.postApi(currentCharId,"api10039.php",true,ZERO);
		if (t!=null) {
			if (!t.equals("")) {
				Bitmap temp;
				try {
					JSONArray array=new JSONArray(t);
					if (array.length()==1) {
						JSONObject obj=array.getJSONObject(ZERO);
						pageIndex=obj.getInt("page");
						offSet=obj.getInt("offSet");
						String path=obj.getString("Path");
						totalPages=obj.getInt("size");
						// The cache is keyed by the server Path, so characters that share a path
						// reuse one bitmap. A fetch that returns null is not cached.
						charBitmap=(Bitmap)bitmapCache.get(path);
						if (charBitmap==null) {
							charBitmap=t1.fetchPageImage(path);
							if (charBitmap!=null) {
								bitmapCache.put(path,charBitmap);
							}
						}
						// In restricted mode the glyph is redrawn onto a white copy with the text
						// footer. The cached original stays without it, and charBitmap now points
						// to the copy.
						if (t1.restrictedMode) {
							temp = Bitmap.createBitmap(charBitmap.getWidth(),charBitmap.getHeight(),Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(temp);
				            c.drawColor(Color.WHITE);
				            RectF f = new RectF(ZERO,ZERO,charBitmap.getWidth(),charBitmap.getHeight());
				            c.drawBitmap(charBitmap,null,f,null);
				            ImageUtils.drawTextFooter(c, charBitmap.getWidth(), charBitmap.getHeight(), bookType, ZERO);
				            c.save();
				            c.restore();
				            charBitmap = temp;
						}
						// These layers depend on the glyph, so they are dropped before
						// renderBitmap runs for the new character.
						if (gridCacheBitmap!=null) {
							gridCacheBitmap.recycle();
							gridCacheBitmap=null;
						}
						if (frameBitmap!=null) {
							frameBitmap.recycle();
							frameBitmap=null;
						}
				        baseBitmap=renderBitmap(charBitmap);
				        return true;
					}
				} catch(Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * Expects networkErrorPopup to have been created, because it is dismissed without a null
	 * check.
	 */
	public final void showNetworkError() {
		Toast t=Toast.makeText(ShowShufaBigPictureActivity.this,"无法检测到可用网络，请检查网络连接！",Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER,ZERO,ZERO);
		t.show();
		networkErrorPopup.dismiss();
	}

	/**
	 * Returns null for a null glyph. Otherwise it returns a new canvasSize square made of three
	 * layers: the cached background, the glyph drawn according to displayMode, and the cached
	 * grid. Along the way it rewrites scaleFactor, realScale, offsetX and offsetY. The same scale
	 * sync is repeated before each cached layer is built.
	 */
	public final Bitmap renderBitmap(Bitmap bitmap) {
		if (bitmap==null) {
			return null;
		}
		int cw=bitmap.getWidth();
		int ch=bitmap.getHeight();
		float css;
		Rect r;
		// keep scale factor and real scale in step, capped at 1.0 (or 1.3 when restricted)
		if (scaleLocked) {
			// Worked example with canvasSize 1080 and totalPages 1200: a locked realScale of 1.0
			// gives 1200/1080 ≈ 1.11, which is capped to 1.0 and sets realScale back to 0.9.
			// Unlocked, a scaleFactor of 0.8 gives realScale 0.72.
			css=realScale*totalPages/canvasSize;
			if (bigPictureZoomRestrict) {
				if (css>1.3f) {
					css=1.3f;
					realScale=css*canvasSize/totalPages;
				}
			} else if (css>1f) {
				css=1f;
				realScale=css*canvasSize/totalPages;
			}
			scaleFactor=css;
		} else {
			css=scaleFactor*canvasSize/totalPages;
			realScale=css;
		}
		
		Bitmap canvasBitmap=Bitmap.createBitmap(canvasSize,canvasSize,Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(canvasBitmap);
		Rect baseRect=new Rect(ZERO,ZERO,canvasSize,canvasSize);
		// The choice of background relies on the GridZoom setting still matching the one onCreate
		// read, because that setting decided whether selfBackgroundBitmap or squareBackBitmap and
		// backPhotoBitmap were decoded.
		if (gridPreviewBitmap==null) {
			if (scaleLocked) {
				css=realScale*totalPages/canvasSize;
				if (bigPictureZoomRestrict) {
					if (css>1.3f) {
						css=1.3f;
						realScale=css*canvasSize/totalPages;
					}
				} else if (css>1f) {
					css=1f;
					realScale=css*canvasSize/totalPages;
				}
				scaleFactor=css;
			} else {
				css=scaleFactor*canvasSize/totalPages;
				realScale=css;
			}
			gridPreviewBitmap=Bitmap.createBitmap(canvasSize,canvasSize,Bitmap.Config.ARGB_8888);
			Canvas previewCanvas=new Canvas(gridPreviewBitmap);
			SharedPreferences tempPref=getSharedPreferences(MyApplication.PREF_NAME,ZERO);
			boolean gridBackgroundEnabled=tempPref.getBoolean(AppUtils.prefKey("GridZoom"),true);
			MyApplication t1=(MyApplication)getApplication();
			Rect temp=new Rect(ZERO,ZERO,canvasSize,canvasSize);
			if (gridBackgroundEnabled) {
				r=new Rect(ZERO,ZERO,selfBackgroundBitmap.getWidth(),selfBackgroundBitmap.getHeight());
				previewCanvas.drawBitmap(selfBackgroundBitmap, r, temp, null);
			} else {
				// Modes 2 and 3 use the white square only for users who may share everything and
				// have chosen a white background.
				if (displayMode==2||displayMode==3) {
					boolean whiteBackground=tempPref.getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"),false);
					if (t1.canShareAll&&whiteBackground) {
						r=new Rect(ZERO,ZERO,backBitmap.getWidth(),backBitmap.getHeight());
						previewCanvas.drawBitmap(backBitmap,r,temp,null);
					} else {
						r = new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
						previewCanvas.drawBitmap(backPhotoBitmap, r, temp, null);
					}
				} else if (displayMode==0) {
					if (bookType.equals("0")) {
				r=new Rect(ZERO,ZERO,squareBackBitmap.getWidth(),squareBackBitmap.getHeight());
				previewCanvas.drawBitmap(squareBackBitmap, r, temp, null);
			} else {
				if (bookType.equals("1")) {
					r=new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
					previewCanvas.drawBitmap(backPhotoBitmap, r, temp, null);
				} else if (bookType.equals("3")) {
					r=new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
					previewCanvas.drawBitmap(backPhotoBitmap, r, temp, null);
				} else {
					r=new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
					previewCanvas.drawBitmap(backPhotoBitmap,r,temp,null);
				}
			}
		} else {	
			if (bookType.equals("0")) {
						r=new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
						previewCanvas.drawBitmap(backPhotoBitmap,r,temp,null);
					} else if (bookType.equals("1")) {
						r=new Rect(ZERO,ZERO,backPhotoBitmap.getWidth(),backPhotoBitmap.getHeight());
						previewCanvas.drawBitmap(backPhotoBitmap,r,temp,null);
					} else if (bookType.equals("3")) {
						r=new Rect(ZERO,ZERO,squareBackBitmap.getWidth(),squareBackBitmap.getHeight());
						previewCanvas.drawBitmap(squareBackBitmap,r,temp,null);
					} else {
						r=new Rect(ZERO,ZERO,squareBackBitmap.getWidth(),squareBackBitmap.getHeight());
						previewCanvas.drawBitmap(squareBackBitmap,r,temp,null);
					}
		}
					}
			previewCanvas.save();
			previewCanvas.restore();
		}
		if (gridPreviewBitmap!=null) {
			c.drawBitmap(gridPreviewBitmap, baseRect, baseRect, null);
		}
		r=new Rect(ZERO,ZERO,cw,ch);
		// The glyph square is centred. With canvasSize 1000 and scaleFactor 0.8, the offset is 100
		// and dest spans 100 to 900.
		float offset=(canvasSize-scaleFactor*canvasSize)/2f;
		int start=(int)offset;
		int end=(int)(scaleFactor*canvasSize+offset);
		RectF dest=new RectF(start,start,end,end);
		
		// The pan is clamped to half the drawn square. With dest 800 wide, an offsetX of 500
		// becomes 400. The clamped value is kept in the field.
		if (offsetX<-(dest.width()/2)) {
	    	    offsetX=-(dest.width()/2);
	    	} else if (offsetX>(dest.width()/2)) {
	    	    offsetX=dest.width()/2;
	    	}
	    	if (offsetY<-(dest.height()/2)) {
	    	    offsetY=-(dest.height()/2);
	    	} else if (offsetY>(dest.height()/2)) {
	    	    offsetY=dest.height()/2;
	    	}
	    	SharedPreferences prefs=getSharedPreferences(MyApplication.PREF_NAME,ZERO);
	    	boolean gridZoom=prefs.getBoolean(AppUtils.prefKey("GridZoom"),true);
		// With GridZoom on, dest stays centred and the pan is given to drawWrappedTiles instead.
		if (!gridZoom) {
			dest.left=dest.left+offsetX;
			dest.right=dest.right+offsetX;
			dest.top=dest.top+offsetY;
			dest.bottom=dest.bottom+offsetY;
		}
		// Mode 2 builds the mask layer once per character, from the inverted glyph when bookType
		// is "0", and draws it over backBitmap. Mirroring flips a fresh copy on every render.
		if (displayMode==2) {
			if (gridCacheBitmap==null) {
				if (bookType.equals("0")) {
					gridCacheBitmap=ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(Color.BLACK,ImageUtils.invertColors(bitmap)));
				} else {
					gridCacheBitmap=ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(Color.BLACK,bitmap));
				}
			}
			if (gridCacheBitmap!=null) {
				c.drawBitmap(backBitmap,r,dest,null);
				if (charMirrored) {
					Bitmap temp=ImageUtils.flipHorizontal(gridCacheBitmap);
					if (gridZoom) {
						ImageUtils.drawWrappedTiles(c, temp, r, dest, offsetX, offsetY, false);
					} else {
						c.drawBitmap(temp, r, dest, null);
					}
				} else if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, gridCacheBitmap, r, dest, offsetX, offsetY, false);
				} else {
					c.drawBitmap(gridCacheBitmap, r, dest, null);
				}
			}
		} else if (displayMode==3) {
			// Mode 3 needs the mode-2 layer as input, so it builds that first if needed and then
			// derives the edge layer from it with width 4.
			if (frameBitmap==null) {
				if (gridCacheBitmap==null) {
					if (bookType.equals("0")) {
						gridCacheBitmap=ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(Color.BLACK,ImageUtils.invertColors(bitmap)));
					} else {
						gridCacheBitmap=ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(Color.BLACK,bitmap));
					}
				}
				frameBitmap=ImageUtils.outlineEdges(4,gridCacheBitmap);
			}
			if (frameBitmap!=null) {
				c.drawBitmap(backBitmap,r,dest,null);
				if (charMirrored) {
					Bitmap temp=ImageUtils.flipHorizontal(frameBitmap);
					if (gridZoom) {
						ImageUtils.drawWrappedTiles(c, temp, r, dest, offsetX, offsetY, false);
					} else {
						c.drawBitmap(temp, r, dest, null);
					}
				} else if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, frameBitmap, r, dest, offsetX, offsetY, false);
				} else {
					c.drawBitmap(frameBitmap, r, dest, null);
				}
			}
		} else if (displayMode==1) {
			// Mode 1 inverts the glyph on every render, because the result is not cached.
			if (charMirrored) {
				Bitmap temp=ImageUtils.invertColors(bitmap);
				temp=ImageUtils.flipHorizontal(temp);
				if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, temp, r, dest, offsetX, offsetY, true);
				} else {
					c.drawBitmap(temp, r, dest, null);
				}
			} else {
				Bitmap temp=ImageUtils.invertColors(bitmap);
				if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, temp, r, dest, offsetX, offsetY, true);
				} else {
					c.drawBitmap(temp, r, dest, null);
				}
			}
		} else {
			if (charMirrored) {
				Bitmap temp=ImageUtils.flipHorizontal(bitmap);
				if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, temp, r, dest, offsetX, offsetY, true);
				} else {
					c.drawBitmap(temp, r, dest, null);
				}
			} else {
				if (gridZoom) {
					ImageUtils.drawWrappedTiles(c, bitmap, r, dest, offsetX, offsetY, true);
				} else {
					c.drawBitmap(bitmap, r, dest, null);
				}
			}
		}
		// The grid covers the glyph square. It covers the whole canvas when GridZoom is off or
		// scaleFactor is above 1.
		if (gridBitmap==null) {
			if (scaleLocked) {
				css=realScale*totalPages/canvasSize;
				if (bigPictureZoomRestrict) {
					if (css>1.3f) {
						css=1.3f;
						realScale=css*canvasSize/totalPages;
					}
				} else if (css>1f) {
					css=1f;
					realScale=css*canvasSize/totalPages;
				}
				scaleFactor=css;
			} else {
				css=scaleFactor*canvasSize/totalPages;
				realScale=css;
			}
			gridBitmap=Bitmap.createBitmap(canvasSize,canvasSize,Bitmap.Config.ARGB_8888);
			Canvas c2=new Canvas(gridBitmap);
			SharedPreferences tempPref=getSharedPreferences(MyApplication.PREF_NAME,ZERO);
			boolean gridBackgroundEnabled=tempPref.getBoolean(AppUtils.prefKey("GridZoom"),true);
			int gridcolor,gridwidth;
			float gridOffset=(canvasSize-scaleFactor*canvasSize)/2f;
			int gridStart=(int)gridOffset;
			int gridEnd=(int)(scaleFactor*canvasSize+gridOffset);
			RectF rect=new RectF(gridStart,gridStart,gridEnd,gridEnd);
			Paint paint=new Paint();
			if (!gridBackgroundEnabled||scaleFactor>1.0) {
				rect=new RectF(0,0,canvasSize,canvasSize);
			}
				// Color.BLACK is opaque black (0xFF000000), so adding a stored RGB value makes it
				// opaque. A stored 0xFF0000 gives 0xFFFF0000.
				if (tempPref.getBoolean(AppUtils.prefKey("GridColorSwitch"),false)) {
					gridcolor=tempPref.getInt(AppUtils.prefKey("GridColor"),0);
					paint.setColor(Color.BLACK+gridcolor);
				} else {
					if (displayMode==2||displayMode==3) {
						paint.setColor(Color.BLACK);
					} else if (displayMode==0) {
						if (bookType.equals("0")) {
							paint.setColor(Color.WHITE);
						} else {
							if (bookType.equals("1")) {
								paint.setColor(Color.WHITE);
							} else {
								if (bookType.equals("3")) {
									paint.setColor(Color.RED);
								} else {
									paint.setColor(Color.BLACK);
								}
							}
						}
					} else if (bookType.equals("0")) {
								paint.setColor(Color.BLACK);
							} else if (bookType.equals("1")) {
								paint.setColor(Color.BLACK);
							} else {
								if (bookType.equals("3")) {
									paint.setColor(Color.WHITE);
								} else {
									paint.setColor(Color.WHITE);
								}				
							}
				}
				int gridcombine,customgridsize;
				if (tempPref.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"),false)) {
					gridwidth=tempPref.getInt(AppUtils.prefKey("GridLineWidth"),2);
					paint.setStrokeWidth(gridwidth);
				} else {
					paint.setStrokeWidth(2);
				}
				// Inner lines are dashed, 10 px on and 4 px off. The effect is cleared afterwards
				// so the outer border is solid, and the border is drawn for every frameType except
				// 0.
				paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
				paint.setStyle(Paint.Style.STROKE);
				if (frameType==1) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
				} else if (frameType==2) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
					ImageUtils.drawDiagonalCross(c2, paint, rect);
				} else if (frameType==3) {
					ImageUtils.drawThirdsGrid(c2, paint, rect);
				} else if (frameType==4) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
					ImageUtils.drawDiagonalCross(c2, paint, rect);
					ImageUtils.drawQuarterGrid(c2, paint, rect);
				} else if (frameType==5) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
					ImageUtils.drawDiagonalCross(c2, paint, rect);
					ImageUtils.drawThirdsGrid(c2, paint, rect);
				} else if (frameType==6) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
					ImageUtils.drawDiagonalCross(c2, paint, rect);
					ImageUtils.drawCircleOutline(c2, paint, rect);
				} else if (frameType==7) {
					ImageUtils.drawFiveEighthsGrid(c2, paint, rect);
				} else if (frameType==8) {
					ImageUtils.drawHalfGrid(c2, paint, rect);
					ImageUtils.drawCenterRect(c2, paint, rect);
				} else if (frameType==9) {
					// Custom grids read their division count from CustomGridSize, which defaults
					// to 6.
					customgridsize=tempPref.getInt(AppUtils.prefKey("CustomGridSize"),6);
					ImageUtils.drawGridLines(c2, paint, rect,customgridsize);
				} else if (frameType==10) {
					// Combined grids pass the GridCombine preference, which defaults to 1, as
					// flags to drawGridByFlags.
					gridcombine=tempPref.getInt(AppUtils.prefKey("GridCombine"),1);
					ImageUtils.drawGridByFlags(c2, paint, rect,gridcombine);
				}
				paint.setPathEffect(null);
				if (frameType!=ZERO) {
					c2.drawRect(rect, paint);
				}
				c2.save();
				c2.restore();
		}
		if (gridBitmap!=null) {
			c.drawBitmap(gridBitmap, baseRect, baseRect, null);
		}
		c.save();
		c.restore();
		return canvasBitmap;
	}

	public final void updateMoveCharIcon() {
		if (moveCharEnabled) {
			moveCharImage.setImageResource(R.drawable.move_char_on_icon);
		} else {
			moveCharImage.setImageResource(R.drawable.move_char_off_icon);
		}
	}

	@Override
	public final void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Result code 0 is RESULT_CANCELED, so a cancelled picker or camera leaves the current
		// state untouched.
		if (resultCode==ZERO) {
			return;
		}
		String path=null;
		Bitmap temp;
		float css;
		if (resultCode==RESULT_OK) {
			// A new compare popup is inflated on every successful result. It is sized to the big
			// picture view and its listeners are wired again, and score is reset to -1 until
			// computeScore runs.
			frameOption=ZERO;
			LayoutInflater inflater=LayoutInflater.from(ShowShufaBigPictureActivity.this);
			View layout=inflater.inflate(R.layout.popup_photo_compare,null);
			comparePopup=new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			comparePopup.setFocusable(true);
			comparePopup.setOutsideTouchable(true);
			comparePopup.setAnimationStyle(R.style.menushow);
			comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, (R.drawable.aba)));
			compareImageView=(CharComparingImageView)layout.findViewById(R.id.photo_compare_imageview);
			View bigPicView=(ImageView)findViewById(R.id.big_pic_imageview);
			ViewGroup.LayoutParams layoutParams=compareImageView.getLayoutParams();
			layoutParams.height=bigPicView.getHeight();layoutParams.width=bigPicView.getWidth();
			compareImageView.setLayoutParams(layoutParams);
			int tempWidth=bigPicView.getWidth(), tempHeight=bigPicView.getHeight();
			compareImageView.canvasWidth=tempWidth;
			compareImageView.canvasHeight=tempHeight;
			SeekBar photoTransparentSeekBar=(SeekBar)layout.findViewById(R.id.photo_transparent_seekBar);
			// Opacity starts from PhotoTransparentValue, which defaults to 80. It is applied both
			// to the seek bar and to the compare view.
			int perTransparent=getSharedPreferences(MyApplication.PREF_NAME,ZERO).getInt(AppUtils.prefKey("PhotoTransparentValue"),80);
			photoTransparentSeekBar.setProgress(perTransparent);
			compareImageView.setTransparent(perTransparent);
			photoTransparentSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(ShowShufaBigPictureActivity.this, ZERO));
			ImageView rotateImage = (ImageView)layout.findViewById(R.id.photo_compare_roate_anticlockwise);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this, 5));
			rotateImage = (ImageView)layout.findViewById(R.id.photo_compare_roate_clockwise);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this, 6));
			roteDegreeText = (TextView)layout.findViewById(R.id.roate_degree_textview);
			rotateSeekBar = (SeekBar)layout.findViewById(R.id.photo_rotate_seekBar);
			// The rotate bar runs from 0 to 90 and starts at 45, the middle.
			rotateSeekBar.setProgress(45);
			rotateSeekBar.setMax(90);
			rotateSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(ShowShufaBigPictureActivity.this,1));
			rotateImage = (ImageView)layout.findViewById(R.id.rotate_plus_one);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,7));
			rotateImage = (ImageView)layout.findViewById(R.id.rotate_minus_one);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,8));
			rotateImage = (ImageView)layout.findViewById(R.id.comparing_savepic_btn);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,9));
			rotateImage = (ImageView)layout.findViewById(R.id.weibo_share_btn);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,10));
			rotateImage=(ImageView)layout.findViewById(R.id.weixin_moment_share_btn);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,12));
			rotateImage=(ImageView)layout.findViewById(R.id.weixin_communication_share_btn);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,13));
			rotateImage=(ImageView)layout.findViewById(R.id.score_share_btn);
			rotateImage.setOnClickListener(new BigPictureClickListener2(ShowShufaBigPictureActivity.this,14));
			score=-1;
			// Codes 6666 and 7777 are gallery picks, so the returned URI must be turned into a
			// file path before decoding.
			if (requestCode==6666||requestCode==7777) {
				if (data==null) {
					Toast tt = Toast.makeText(ShowShufaBigPictureActivity.this,"系统原因，无法获得图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
					tt.setGravity(Gravity.CENTER,ZERO,ZERO);
					tt.show();
					return;
				}
				Uri uri=data.getData();
				// For a document URI, only the "primary" volume is resolved. A docId such as
				// "primary:DCIM/a.jpg" becomes the storage root plus "DCIM/a.jpg". Any other
				// volume leaves path null and ends at the toast below.
				if (AppUtils.isDocumentUri(uri)) {
				String docId=DocumentsContract.getDocumentId(uri);
				String[] split=docId.split(":");
				String type=split[ZERO];
				if ("primary".equalsIgnoreCase(type)) {
				StringBuilder builder=new StringBuilder();
				ViewHelper.appendStoragePath(builder,"/");
				builder.append(split[1]);
				path=builder.toString();
				}
				} else if ("com.android.providers.downloads.documents". equals(uri.getAuthority())) {
				String id=DocumentsContract.getDocumentId(uri);
				try {
				// Numeric ids are looked up under public_downloads. A NumberFormatException falls
				// back to querying the original URI.
				Uri contentUri=ContentUris.withAppendedId(Uri.parse ("content://downloads/public_downloads"), Long.valueOf(id));
				path=AppUtils.getDataColumn(ShowShufaBigPictureActivity.this,contentUri, null, null);
				} catch (NumberFormatException e) {
				path=AppUtils.getDataColumn(ShowShufaBigPictureActivity.this,uri, null, null);
				}
				} else if ("com.android.providers.media.documents".equals (uri.getAuthority())) {
				String docId=DocumentsContract.getDocumentId(uri);
				String[] split=docId.split(":");
				String type=split[ZERO];
				Uri contentUri=null;
				// The document type picks the media collection, and the row is matched by _id. An
				// unknown type leaves contentUri null.
				if ("image".equals(type)) {
				contentUri=MediaStore.Images.Media. EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
				contentUri=MediaStore.Video.Media. EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
				contentUri=MediaStore.Audio.Media. EXTERNAL_CONTENT_URI;
				}
				String selection="_id=?";
				String[] selectionArgs=new String[]{
				split[1]
				};
				path=AppUtils.getDataColumn(ShowShufaBigPictureActivity.this,contentUri, selection, selectionArgs);
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				if ("com.google.android.apps.photos.content".equals (uri.getAuthority())) {
				path=uri.getLastPathSegment();
				} else {
				path=AppUtils.getDataColumn(ShowShufaBigPictureActivity.this,uri, null, null);
				}
				} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				path=uri.getPath();
				}
				if (path==null) {
				Toast temp1=Toast.makeText(ShowShufaBigPictureActivity.this,"系统原因，无法获得相册中的图片，抱歉！",Toast.LENGTH_SHORT);
				temp1.setGravity(Gravity.CENTER,ZERO,ZERO);
				temp1.show();
				return;
				}
				int rotation=ImageUtils.readExifRotation(path);
				Bitmap decoded=BitmapFactory.decodeFile(path);
				photoBitmap=decoded;
				if (decoded==null) {
					Toast t2=Toast.makeText(ShowShufaBigPictureActivity.this,"系统原因，无法处理图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
					t2.setGravity(Gravity.CENTER,ZERO,ZERO);
					t2.show();
					return;
				}
				// The divisions are integer, so css exceeds 1 only when both sides are at least
				// 2000 px. A 4000x3000 photo gives min(4,3)=3.
				css=Math.min((float)(decoded.getHeight()/1000),(float)(photoBitmap.getWidth()/1000));
				if (css>1f) {
				temp=photoBitmap;
				Matrix matrix=new Matrix();
				photoBitmap=Bitmap.createBitmap(temp,0,0,ViewHelper.scaleMatrixGetWidth(1f,css,matrix,temp),temp.getHeight(),matrix,true);
				temp.recycle();
				}
				// EXIF rotation is read from the file before decoding and applied after the
				// downscale.
				if (rotation!=0) {
				photoBitmap=ImageUtils.rotateBitmap(photoBitmap,rotation);
				}
				} else if (requestCode==8888) {
					// Code 8888 is a camera capture. From API 30 the photo is read from the app's
					// own Pictures directory.
					if (Build.VERSION.SDK_INT>=30) {
						path = new StringBuilder().append(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator).append(photoFileName).toString();
						if (photoBitmap != null) {
							photoBitmap.recycle();
							photoBitmap = null;
						}
						photoBitmap = BitmapFactory.decodeFile(path);
						if (photoBitmap == null) {
							final Toast t2 = Toast.makeText(getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
							t2.setGravity(Gravity.CENTER, ZERO, ZERO);
							t2.show();
							return;
						}
					} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// On older versions with mounted storage, the capture file under savePath
						// is decoded and then deleted.
						path=savePath + photoFileName;
						
						if (photoBitmap!=null) {
							photoBitmap.recycle();
							photoBitmap=null;
						}
				        photoBitmap=BitmapFactory.decodeFile(path);
				        if (photoBitmap==null) {
				            Toast temp1=Toast.makeText(this,"系统原因，无法获得拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
				            temp1.setGravity(Gravity.CENTER,ZERO,ZERO);
				            temp1.show();
				            return;
				        }
				        File oldFile=new File(path);
				        if (oldFile.isFile()&&oldFile.exists()) {
							oldFile.delete();
						}
					} else {
						// Without mounted storage, only the small bitmap in the "data" extra is
						// available.
						if (data==null) {
							Toast temp1=Toast.makeText(this,"系统原因，无法获得图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
				            temp1.setGravity(Gravity.CENTER,ZERO,ZERO);
				            temp1.show();
				            return;
						}
						if (!data.hasExtra("data")) {
							return;
						}
						photoBitmap=(Bitmap)data.getParcelableExtra("data");
						if (photoBitmap==null) {
				            Toast temp1=Toast.makeText(this,"系统原因，无法获得拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT);
				            temp1.setGravity(Gravity.CENTER,ZERO,ZERO);
				            temp1.show();
				            return;
				        }
					}
					css=Math.min((float)(photoBitmap.getHeight()/1000),(float)(photoBitmap.getWidth()/1000));
					if (css>1f) {
					temp=photoBitmap;
					Matrix matrix=new Matrix();
					photoBitmap=Bitmap.createBitmap(temp,0,0,ViewHelper.scaleMatrixGetWidth(1f,css,matrix,temp),temp.getHeight(),matrix,true);
					temp.recycle();
					}
				}
				// This is reached for any RESULT_OK code, so photoBitmap holds whatever was last
				// loaded.
				comparePopup.showAsDropDown(findViewById(R.id.show_bigpic_title));
				compareImageView.setImage(photoBitmap);
				photoLoaded=true;
				}
	}

	@Override
	public final void onBackPressed() {
		// While backDisabled is set, the back key does nothing.
		if (backDisabled) {
			return;
		}
		finish();
	}

	@Override
	public final void onCreate(Bundle savedData) {
		// The title feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedData);
		ViewHelper.applyWindowFlags(getWindow(),67108864,1280,Integer.MIN_VALUE,ZERO);
		MyApplication t0=(MyApplication)getApplication();
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays when the app
		// forbids capture.
		if (t0.screenshotForbidden) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_show_shufa_big_picture);
		savePath=Environment.getExternalStorageDirectory()+"/"+getString(R.string.char_save_dir)+"/";
		SharedPreferences preferences=getSharedPreferences(MyApplication.PREF_NAME,ZERO);
		boolean whiteBackground=preferences.getBoolean(AppUtils.prefKey("BigPictureWhiteBackground"),false);
		if (t0.canShareAll&&whiteBackground) {
			backBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.squareback1);
		} else {
			backBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.back_4_char);
		}
        // The LRU budget is an eighth of the heap limit, so a 256 MB limit gives 32 MB.
        int maxMemory=((int)Runtime.getRuntime().maxMemory())/8;
        bitmapCache=new BitmapLruCache(maxMemory,5);
        lastTouchTime=System.currentTimeMillis();
        lastMoveTime=System.currentTimeMillis();
        lastClickTime=System.currentTimeMillis();
        score=-1;
        weixinApi=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        Bitmap bitmap0=ImageUtils.roundCorners(12,BitmapFactory.decodeResource(this.getResources(),R.drawable.title_logo));
        titleLogoImage=(ImageView)findViewById(R.id.Big_Pic_TitleBar_logo);
        titleLogoImage.setImageBitmap(bitmap0);
        titleLogoImage.setOnClickListener(new BigPictureClickListener2(this,11));
        frameType=preferences.getInt(AppUtils.prefKey("DefaultFrameType"),ZERO);
        // The stored scale is capped at 1 unless the zoom-restrict preference is on. renderBitmap
        // then allows up to 1.3.
        scaleFactor=preferences.getFloat(AppUtils.prefKey("PictureScale"),1f);
        bigPictureZoomRestrict=preferences.getBoolean(AppUtils.prefKey("BigPictureZoomsizeRestrict"),false);
        if (!bigPictureZoomRestrict) {
        	if (scaleFactor>1f) {
        		scaleFactor=1f;
        	}
        }
        charMirrored=preferences.getBoolean(AppUtils.prefKey("charmirrored"),false);
        mirrorImage=(ImageView)findViewById(R.id.mirror_imageview);
        if (charMirrored) {
        	mirrorImage.setImageResource(R.drawable.char_mirror_negative);
        } else {
        	mirrorImage.setImageResource(R.drawable.char_mirror_positive);
        }
        mirrorImage.setOnClickListener(new BigPictureClickListener2(this,15));
        moveCharImage=(ImageView)findViewById(R.id.move_char_imageview);
        updateMoveCharIcon();
        moveCharImage.setOnClickListener(new BigPictureClickListener2(this,22));
        // The intent must carry extras. Book and character fields come from there before any view
        // shows them.
        BaseBundle b=getIntent().getExtras();
        bookId=b.getString("BookId");
        tradChar=b.getString("TradChar");
        simpChar=b.getString("SimpChar");
        bookType=b.getString("BookType");
        bookName=b.getString("BookName");
        bookAuthor=b.getString("BookAuthor");
        bookNameText=(TextView)findViewById(R.id.bookname_textview);
        bookNameText.setText(bookName);
        bookNameText.setOnClickListener(new BigPictureClickListener2(this,27));
        // The GridZoom setting decides which background bitmaps are decoded. A custom background
        // is used only if it is enabled and its upper-cased file exists in tempDir.
        boolean b2=preferences.getBoolean(AppUtils.prefKey("GridZoom"),true);
        if (b2) {
        	boolean selfBackgroundEnabled=preferences.getBoolean(AppUtils.prefKey("BigPictureSelfBackground"),false);
        	String fileName=AppUtils.prefKey("bigpicturebackgroundpicture").toUpperCase();
        	File file=new File(t0.tempDir,fileName);
        	selfBackgroundEnabled=file.exists()&&selfBackgroundEnabled;
        	if (selfBackgroundEnabled) {
        		selfBackgroundBitmap=ImageUtils.loadWatermarkedBitmap(t0.tempDir+fileName);
        	} else {
        		selfBackgroundBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.background_black);
        	}
        } else {
        	squareBackBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.squareback9);
        	backPhotoBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.back_4_char);
        }
        Point point=new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        // The shorter real side sets canvasSize, so a 1080x2340 screen gives a 1080 px canvas.
        canvasSize=Math.min(point.x,point.y);
        scaleLockImage=(ImageView)findViewById(R.id.scalelock_imageview);
        scaleLocked=preferences.getBoolean(AppUtils.prefKey("ScaleLockedd"),false);
        if (this.scaleLocked) {
        	scaleLockImage.setImageResource(R.drawable.scalelockicon);
        } else {
        	scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
        }
        scaleLockImage.setOnClickListener(new BigPicMenuClickListener(ShowShufaBigPictureActivity.this,3));
        realScaleText=(TextView)findViewById(R.id.realscale_textview);
        realScale=preferences.getFloat(AppUtils.prefKey("ShufaRealScale"),1f);
        realScaleText.setOnClickListener(new BigPicMenuClickListener(ShowShufaBigPictureActivity.this,9));
        favoriteImage=(ImageView)findViewById(R.id.favorite_imageview);
        favoriteImage.setOnClickListener(new BigPicMenuClickListener(ShowShufaBigPictureActivity.this,10));
        charTextView=(TextView)findViewById(R.id.big_pic_char_textview);
        ViewHelper.appendAndSetTextView(new StringBuilder().append(tradChar).append("/"),simpChar,charTextView);
        charTextView.setOnClickListener(new BigPicMenuClickListener(ShowShufaBigPictureActivity.this,11));
        bigPicImageView=(ImageView)findViewById(R.id.big_pic_imageview);
        if (loadingDialog==null) {
        loadingDialog=new LoadingDialog(ShowShufaBigPictureActivity.this);
        loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // loaderTask1 starts before sensors, frame and displayMode are set up below.
        new Thread(loaderTask1).start();
        sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
        magneticSensor=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometerSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Buffers sized for SensorManager: a 3-value accelerometer reading, a 9-value rotation
        // matrix and 3 orientation angles.
        accelerometerValues=new float[3];rotationMatrix=new float[9];orientationValues=new float[3];
        ImageView bigpicback=(ImageView)findViewById(R.id.big_pic_back);
        bigpicback.setOnClickListener(new BigPictureClickListener2(this,ZERO));
        cameraButton=(ImageView)findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new BigPictureClickListener2(this,1));
        shareButton=(ImageView)findViewById(R.id.bigpicture_share);
        shareButton.setOnClickListener(new BigPictureClickListener2(this,2));
        pageShowButton=(ImageView)findViewById(R.id.page_show_btn);
        pageShowButton.setImageResource(R.drawable.book);
        pageShowButton.setOnClickListener(new BigPictureClickListener2(this,3));
        frameImage=(ImageView)findViewById(R.id.big_pic_frame);
        updateFrameImage();
        frameImage.setOnClickListener(new BigPictureClickListener2(this,4));
        bigPicImageView.setLongClickable(true);
        bigPicImageView.setOnTouchListener(new TouchHandler(7,this));
        displayMode=preferences.getInt(AppUtils.prefKey("InverseColor"),ZERO);
	}

	@Override
	public final void onPause() {
        super.onPause();
        if (sensorPopup!=null) {
        	sensorPopup.dismiss();
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(sensorManager!=null){
        	sensorManager.unregisterListener(sensorListener);
        }
    }

	@Override
	public final void onRequestPermissionsResult(int requestCode,String[] perms,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,perms,grantResults);
		if (requestCode==8888) {
			if (ContextCompat.checkSelfPermission(ShowShufaBigPictureActivity.this,"android.permission.READ_EXTERNAL_STORAGE")!=ZERO
					&&ContextCompat.checkSelfPermission(ShowShufaBigPictureActivity.this,"android.permission.READ_MEDIA_IMAGES")!=ZERO) {
				Toast.makeText(ShowShufaBigPictureActivity.this,getString(R.string.tipssdcardrefuse),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShowShufaBigPictureActivity.this,getString(R.string.tipssdcardpermit),Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode==9999) {
			boolean granted=ZERO==ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
			if (granted) {
			Toast.makeText(this,"相机权限获取成功，请重新点击拍照！",Toast.LENGTH_SHORT).show();
			} else {
			Toast.makeText(this,"相机权限获取失败！",Toast.LENGTH_SHORT).show();	
			}
		}
    }

	@Override
	public final void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(sensorManager!=null){
        	sensorManager.registerListener(sensorListener,accelerometerSensor,SensorManager.SENSOR_DELAY_NORMAL);
        	sensorManager.registerListener(sensorListener,magneticSensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

	/**
	 * Users with a non-zero userType and canShareAll get baseBitmap at 600x600, with a watermark
	 * only if comments are enabled. Everyone else gets a 300x300 thumbnail of the raw glyph:
	 * plain, inverted, or the cached mode 3 or mode 2 layer on a background. That copy always gets
	 * the footer. Modes 2 and 3 rely on renderBitmap having filled those caches.
	 */
	public final Bitmap createShareBitmap() {
		boolean t0=getSharedPreferences(MyApplication.PREF_NAME,ZERO).getBoolean(AppUtils.prefKey("savebigpicturewithcomments"),false);
		Bitmap b1;
		MyApplication t1=(MyApplication)getApplication();
		if (t1.userType!=ZERO&&t1.canShareAll) {
			b1=ImageUtils.scaleTo(600,600,baseBitmap);
			if (t0) {
				String s0=ViewHelper.appendAndBuild(new StringBuilder().append(tradChar).append("("),simpChar,")");
				b1=ImageUtils.addTextWatermark(b1,bookType,displayMode,s0);
			}
		} else {
			if (displayMode==ZERO) {
				b1=ThumbnailUtils.extractThumbnail(charBitmap,300,300);
			} else if (displayMode==1) {
				b1=ThumbnailUtils.extractThumbnail(ImageUtils.invertColors(charBitmap),300,300);
			} else {
				if (displayMode==3) {
					b1=ThumbnailUtils.extractThumbnail(ImageUtils.withBackground(ShowShufaBigPictureActivity.this,frameBitmap),300,300);
				} else {
					b1=ThumbnailUtils.extractThumbnail(ImageUtils.withBackground(ShowShufaBigPictureActivity.this,gridCacheBitmap),300,300);					
				}
			}
			Canvas canvas=new Canvas(b1);
			if (t0) {
				String s0=ViewHelper.appendAndBuild(new StringBuilder().append(tradChar).append("("),simpChar,")");
				ImageUtils.drawWatermarkText(canvas,300,300,bookType,displayMode,s0);
			}
			ImageUtils.drawTextFooter(canvas,300,300,bookType,displayMode);
			canvas.save();
			canvas.restore();
		}
		return b1;
	}
}
