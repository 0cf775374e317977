/*
 * Runs a copybook page viewer screen: it shows one page image, lets the user overlay a camera or
 * album photo on it for comparison, and shares or saves the results. onCreate reads the page
 * options from the launching intent, sizes the page view to the screen and starts a background
 * load thread behind a modal loading dialog, while buttons are wired to numbered click handlers.
 * onActivityResult turns a picked or captured image into photoBitmap, then shows it in a compare
 * popup whose transparency is restored from preferences. Sensor listeners are attached in onResume
 * and detached in onPause, and the static helpers read the activity's public fields to build
 * comments, WeChat shares and the combined compare picture.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.ImageUtils;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.OrientationListener;
import app.ui.PageMenuClickListener2;
import app.ui.PageShareClickListener;
import app.ui.PageShowAction;
import app.ui.PageShowTask;
import app.ui.TransparencyListener;
import app.ui.ViewHelper;
import app.ui.WeChatShareClickListener;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;


public class PageshowwithbackActivity extends Activity {
	/**
	 * Main page view; onCreate gives it a white background, the book type and a back reference to
	 * this activity.
	 */
	public PageImageView pageImageView;
	/**
	 * Draggable comments overlay; showCommentsPopup either updates its existing comment text or
	 * adds a new comment box.
	 */
	public CommentsView commentsView;
	public ImageView commentsButton;
	public TextView pageNoTextView;
	public ImageView sameCharButton;
	public ImageView pictureShareButton;
	public ImageView cameraButton;
	public ImageView singleColumnButton;
	public ImageView fullscreenButton;
	public int pageId;
	public String pageTag;
	public int pageOffset;
	public int copyBookPage;
	public String tradSimpChar;
	public int currentPage;
	/**
	 * Each popup field stays null until the code that builds that popup runs; comparePopup is
	 * rebuilt on every successful activity result.
	 */
	public PopupWindow commentsPopup = null;
	public CalligraphyImageView calligraphyView = null;
	public PopupWindow pagePopup = null;
	public PageImageHorizontalScrollView horizontalScrollView;
	public String photoFileName;
	public PopupWindow previewPopup = null;
	public PopupWindow coverPopup = null;
	public boolean isFullscreen = false;
	/**
	 * Set to true when the back key leaves full screen, so other code can tell full screen was
	 * just exited.
	 */
	public boolean wasFullscreen = false;
	public PopupWindow singleColumnPopup = null;
	public SingleColumnCoverView singleColumnCoverView = null;

	public LoadingDialog loadingDialog = null;
	public PopupWindow sharePopup = null;
	public PopupWindow transparencyPopup = null;
	public boolean photoLoaded = false;
	public PopupWindow comparePopup = null;
	public PopupWindow tipPopup = null;
	public boolean showBushou = true;
	public boolean showSameChar = true;
	public boolean showCharBreakdown = true;
	public boolean showSamePage = true;

	/**
	 * Public folder under external storage, ending in a slash so a file name can be appended
	 * directly; pre-30 camera captures are read from here.
	 */
	public String saveDirPath;

	/**
	 * Photo shown in the compare popup; camera results recycle the previous bitmap before decoding
	 * into this field.
	 */
	public Bitmap photoBitmap;
	public PageForCompareImageView compareImageView;

	public Sensor magneticSensor;
	public Sensor accelerometer;
	/**
	 * Sized in onCreate for three-axis sensor readings and a 3x3 rotation matrix, filled by the
	 * orientation listener.
	 */
	public float[] accelerometerValues;
	public float[] rotationMatrix;
	public float[] magneticValues;
	public SensorManager sensorManager;

	/**
	 * WeChat API handle created in onCreate; shareToWeixinMoments registers the same app id again
	 * before each share.
	 */
	public IWXAPI wxApi;

	public int screenWidth;
	/**
	 * Starts as the full display height and has the title bar height and status bar offset
	 * subtracted in onCreate.
	 */
	public int contentHeight;
	public int statusBarTop;
	public float lastTouchX = 0;
	public float lastTouchY = 0;
	public Bitmap overlayBitmap;

	/**
	 * Single listener registered for both the accelerometer and the magnetic sensor in onResume.
	 */
	public final OrientationListener sensorListener = new OrientationListener(5, this);

	/**
	 * Task objects sharing this activity, each picking its work from a mode number;
	 * photoLoadRunnable is the one onCreate runs on a new thread.
	 */
	public final PageShowTask photoLoadTask = new PageShowTask(this, 0);
	public final PageShowAction cropTask = new PageShowAction(this, 0);
	public final PageShowTask photoLoadRunnable = new PageShowTask(this, 2);
	public final PageShowAction saveTask = new PageShowAction(this, 1);
	public final PageShowTask shareTask = new PageShowTask(this, 3);
	public final PageShowAction compareTask = new PageShowAction(this, 2);

	@Override
	public void onCreate(Bundle savedInstanceState){
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Window and system UI flags are applied before the layout is inflated so the content is
		// laid out full screen and stable.
		ViewHelper.applyWindowFlags(this.getWindow(), 0x04000000, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, Integer.MIN_VALUE, 0);
		this.setContentView(R.layout.activity_pageshow);

		SensorManager sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		this.sensorManager = sensorManager;
		this.magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.accelerometerValues = new float[3];
		this.rotationMatrix = new float[9];
		this.magneticValues = new float[3];
		this.saveDirPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";
		// The same app id string is passed again in shareToWeixinMoments when it registers.
		this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		((ImageView) this.findViewById(R.id.page_show_back1)).setOnClickListener(new PageMenuClickListener2(this, 5));
		((ImageView) this.findViewById(R.id.cutchar_btn)).setOnClickListener(new PageMenuClickListener2(this, 10));
		// Buttons get PageMenuClickListener2 instances that differ only by a number, which selects
		// the action the listener runs.
		this.commentsView = (CommentsView) this.findViewById(R.id.dragview);
		(this.commentsButton = (ImageView) this.findViewById(R.id.comments_btn)).setOnClickListener(new PageMenuClickListener2(this, 18));
		(this.pageNoTextView = (TextView) this.findViewById(R.id.pageno_show_textview1)).setOnClickListener(new PageMenuClickListener2(this, 21));

		(this.sameCharButton = (ImageView) this.findViewById(R.id.samepagecharbtn)).setOnClickListener(new PageMenuClickListener2(this, 22));

		(this.pictureShareButton = (ImageView) this.findViewById(R.id.pagepicture_share)).setOnClickListener(new PageMenuClickListener2(this, 23));

		WindowManager windowManager = this.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Display metrics give raw pixel sizes; screenWidth is later used to scale the white page
		// background.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
		this.contentHeight = displayMetrics.heightPixels;

		Rect rectangle= new Rect();
		Window window= this.getWindow();
		// The visible display frame's top edge is taken as the status bar offset.
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

		this.statusBarTop = rectangle.top;
		View titleBarRegion = this.findViewById(R.id.show_title);
		// Subtracts the title bar's current height and the status bar offset, e.g. 1920 - 120 - 60
		// = 1740 pixels.
		this.contentHeight = this.contentHeight - titleBarRegion.getHeight() - this.statusBarTop;
		// Extras are read without a null check, so the caller must always launch this screen with
		// a bundle holding these keys.
		Bundle intentExtras = this.getIntent().getExtras();
		this.copyBookPage = intentExtras.getInt("CopyBookPage");
		this.showBushou = intentExtras.getBoolean("withBushou");
		this.showSameChar = intentExtras.getBoolean("withSameChar");
		this.showCharBreakdown = intentExtras.getBoolean("withCharBreakdown");
		this.showSamePage = intentExtras.getBoolean("withSamePage");
		this.pageOffset = intentExtras.getInt("pageOffset");
		this.tradSimpChar = intentExtras.getString("tradSimpChar");
		this.pageImageView = (PageImageView) this.findViewById(R.id.div_main);
		MyApplication application = (MyApplication) this.getApplication();
		// Preference keys are passed through AppUtils.encodeKey, and the same encoding is used for
		// every key this class reads.
		Boolean backgroundImageEnabled = this.getSharedPreferences(MyApplication.PREF_NAME, 0)
		.getBoolean(AppUtils.encodeKey("PagePictureSelfBackground"), false);
		String backgroundImageName = AppUtils.encodeKey("pagepicturebackgroundpicture").toUpperCase();
		File backgroundImageFile = new File(application.tempDir, backgroundImageName);
		Boolean backgroundImageExists = backgroundImageFile.exists();
		// The custom background loads only when the preference is on and the file exists in the
		// app temp folder; otherwise the view gets a null background.
		if (!backgroundImageExists || !backgroundImageEnabled) {
			this.pageImageView.backgroundBitmap = null;
		} else {
			this.pageImageView.backgroundBitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir + backgroundImageName);
		}

		// The white background is scaled to the screen width, and its resulting width becomes the
		// page width.
		Bitmap background = AppUtils.loadScaledBitmap(this, R.drawable.background_white, this.screenWidth);
		this.pageImageView.setPage(background.getWidth(), background);
		this.pageImageView.bookType = Integer.parseInt(application.bookType);
		this.pageImageView.activity = this;
		this.pageImageView.pageType = 2;
		// Layout listener with mode 7 fires once the page view is laid out, when real view sizes
		// are known.
		this.pageImageView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(7, this));
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be dismissed by touching outside it, so the user waits until the load
		// thread finishes.
		this.loadingDialog.show();

		// Loading runs off the UI thread so onCreate returns while the dialog is showing.
		new Thread(this.photoLoadRunnable).start();

		(this.cameraButton = (ImageView) this.findViewById(R.id.camera_btn)).setOnClickListener(new PageMenuClickListener2(this, 24));
		(this.singleColumnButton = (ImageView) this.findViewById(R.id.singlecolumn_btn)).setOnClickListener(new PageMenuClickListener2(this, 25));
		(this.fullscreenButton = (ImageView) this.findViewById(R.id.fullscreen_btn)).setOnClickListener(new PageMenuClickListener2(this, 0));
	}

	@Override
	public void onPause() {
		// Mirrors onResume: the screen may sleep again and sensor updates stop while the screen is
		// not in front.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this.sensorListener);
		}
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Keeps the screen on while the page is visible and registers the shared listener for both
		// sensors at normal rate.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (this.sensorManager != null) {
			this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			this.sensorManager.registerListener(this.sensorListener, this.magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onActivityResult(int resultType, int resultAction, Intent resultData) {
		super.onActivityResult(resultType, resultAction, resultData);
		if (resultAction == Activity.RESULT_OK) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View comparePopupView = layoutInflater.inflate(R.layout.popup_page_photo_compare, null);
			// The compare popup is built before the image source is checked, so an early return
			// leaves it built but never shown.
			comparePopup = new PopupWindow(comparePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			comparePopup.setFocusable(true);
			comparePopup.setOutsideTouchable(true);
			comparePopup.setAnimationStyle(R.style.menushow);

			comparePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.aba));
			this.compareImageView = (PageForCompareImageView) comparePopupView.findViewById(R.id.photo_compare_imageview);
			// Compare view is sized to the page image container so the photo overlays the page at
			// the same dimensions.
			LinearLayout imageContainerView = (LinearLayout) this.findViewById(R.id.page_imageview_container);
			ViewGroup.LayoutParams layoutParams = this.compareImageView.getLayoutParams();
			layoutParams.height = imageContainerView.getHeight();
			layoutParams.width = imageContainerView.getWidth();
			this.compareImageView.setLayoutParams(layoutParams);
			this.compareImageView.outputWidth = imageContainerView.getWidth();
			this.compareImageView.outputHeight = imageContainerView.getHeight();

			SeekBar transparentSeekBar = (SeekBar) comparePopupView.findViewById(R.id.photo_transparent_seekBar);
			// Transparency defaults to 80 when no value has been saved; the seek bar and the view
			// start from the same value.
			int transparentValue = this.getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.encodeKey("PhotoTransparentValue"), 80);
			transparentSeekBar.setProgress(transparentValue);
			this.compareImageView.setTransparent(transparentValue);
			transparentSeekBar.setOnSeekBarChangeListener(new TransparencyListener(3, this));
			((ImageView) comparePopupView.findViewById(R.id.comparing_savepic_btn)).setOnClickListener(new PageMenuClickListener2(this, 11));

			((ImageView) comparePopupView.findViewById(R.id.weibo_share_btn)).setOnClickListener(new PageMenuClickListener2(this, 12));

			((ImageView) comparePopupView.findViewById(R.id.weixin_moment_share_btn)).setOnClickListener(new WeChatShareClickListener(this));

			((ImageView) comparePopupView.findViewById(R.id.weixin_communication_share_btn)).setOnClickListener(new PageShareClickListener(this));

			// Picture picked from the album
			if ((resultType == 6666) || (resultType == 7777)) {
				// Request codes 6666 and 7777 both mean an album pick; the path is resolved from
				// the returned URI type.
				String photoFilePath = null;
				if (resultData == null) {
					Toast toast = Toast.makeText(this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {
					Uri imageUri = resultData.getData();
					// External storage document ids look like "primary:DCIM/a.jpg"; only the
					// primary volume gets a path built from storage root plus the part after the
					// colon.
					if (AppUtils.isExternalStorageDocument(imageUri)) {
						String docId = DocumentsContract.getDocumentId(imageUri);

						String[] split = docId.split(":");
						String type = split[0];

						if ("primary".equalsIgnoreCase(type)) {
							StringBuilder pathBuilder = new StringBuilder();
							ViewHelper.appendStoragePath(pathBuilder, "/");
							pathBuilder.append(split[1]);
							photoFilePath = pathBuilder.toString();
						}
					} else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
						// Download ids either carry a "raw:" prefix, are plain numbers, or are
						// something else resolved through the URI itself.
						String id = DocumentsContract.getDocumentId(imageUri);
						if (id.startsWith("raw:")) {
							// Strips the four-character prefix, e.g. "raw:/storage/x.jpg" gives
							// "/storage/x.jpg".
							photoFilePath = id.substring(4);
						} else if (id.matches("\\d+")) {
							Uri downloadsUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
							photoFilePath = AppUtils.queryDataColumn(this, downloadsUri, null, null);
						} else {
							photoFilePath = AppUtils.queryDataColumn(this, imageUri, null, null);
						}
					} else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
						// Media document ids look like "image:42"; the type picks the MediaStore
						// table and the number is matched against _id.
						String docId = DocumentsContract.getDocumentId(imageUri);

						String[] split = docId.split(":");
						String type = split[0];

						Uri mediaUri = null;
						if ("image".equals(type)) {
							mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						} else if ("video".equals(type)) {
							mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						} else if ("audio".equals(type)) {
							mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						}

						String selection = "_id=?";
						String[] selectionArgs = new String[]{split[1]};
						photoFilePath = AppUtils.queryDataColumn(this, mediaUri, selection, selectionArgs);
					} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
						// Google Photos URIs use the last path segment as the path; other content
						// URIs query their data column.
						if ("com.google.android.apps.photos.content".equals(imageUri.getAuthority())) {
							photoFilePath = imageUri.getLastPathSegment();
						} else {
							photoFilePath = AppUtils.queryDataColumn(this, imageUri, null, null);
						}
					} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
						photoFilePath = imageUri.getPath();
					}
					// A null path means no branch could resolve the URI, and the user gets a toast
					// instead of an image.
					if (photoFilePath != null) {
						// EXIF rotation is read from the file before decoding so the decoded
						// bitmap can be turned upright afterwards.
						int exifRotation = ImageUtils.readExifRotation(photoFilePath);
						this.photoBitmap = BitmapFactory.decodeFile(photoFilePath);
						if (this.photoBitmap != null) {
							// Each side is divided by 1000 in whole numbers first, e.g. 4200x2500
							// gives min(4, 2) = 2.0, while 1999x3000 gives 1.0 and is not scaled.
							float minScale = Math.min((float) (this.photoBitmap.getHeight() / 1000), (float) (this.photoBitmap.getWidth() / 1000));
							// When scaling applies, ViewHelper fills the matrix and width for the
							// new bitmap, and the original is recycled once the copy exists.
							if (minScale > 1.0f) {
								Bitmap scaledBitmap = this.photoBitmap;
								Matrix matrix = new Matrix();

								this.photoBitmap = Bitmap.createBitmap(
									scaledBitmap,
									0, 0,
									ViewHelper.scaleMatrixGetWidth(1.0f, minScale, matrix, scaledBitmap),
									scaledBitmap.getHeight(),
									matrix,
									true
								);
								scaledBitmap.recycle();
							}

							// Rotation runs after any scaling, on the already reduced bitmap.
							if (exifRotation != 0) {
								this.photoBitmap = ImageUtils.rotateBitmap(this.photoBitmap, exifRotation);
							}
						} else {
							Toast toast = Toast.makeText(this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					} else {
						Toast toast = Toast.makeText(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}
			// Photo taken with the camera
			} else if (resultType == 8888) {
				// On API 30 and above the capture is read from the app's own Pictures folder under
				// photoFileName.
				if (Build.VERSION.SDK_INT >= 30) {
					String externalPicturesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
					StringBuilder photoPathBuilder = new StringBuilder().append(externalPicturesDir);
					photoPathBuilder.append(photoFileName);
					String photoFilePath = photoPathBuilder.toString();
					if (this.photoBitmap != null) {
						this.photoBitmap.recycle();
						this.photoBitmap = null;
					}
					this.photoBitmap = BitmapFactory.decodeFile(photoFilePath);
					if (this.photoBitmap == null) {
						Toast toast = Toast.makeText(this.getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				} else if (Environment.getExternalStorageState().equals("mounted")) {
					// Before API 30 with storage mounted, the capture is read from saveDirPath and
					// the file is deleted after a successful decode.
					String photoFilePath = this.saveDirPath + this.photoFileName;
					if (this.photoBitmap != null) {
						this.photoBitmap.recycle();
						this.photoBitmap = null;
					}
					this.photoBitmap = BitmapFactory.decodeFile(photoFilePath);
					if (this.photoBitmap == null) {
						Toast toast = Toast.makeText(this, "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					// Deletion happens only after decoding succeeded, so a failed decode leaves
					// the file in place.
					File photoFile = new File(photoFilePath);
					if (photoFile.isFile() && photoFile.exists()) {
						photoFile.delete();
					}
				} else if (resultData == null) {
					Toast toast = Toast.makeText(this, "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (!resultData.hasExtra("data")) {
					// Without mounted storage the image comes from the intent's "data" extra; if
					// that extra is absent, nothing is shown and no toast appears.
					return;
				} else {
					this.photoBitmap = (Bitmap) resultData.getParcelableExtra("data");
					if (this.photoBitmap == null) {
						Toast toast = Toast.makeText(this, "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				}

				// Same whole-thousands downscale as the album path, applied to all three camera
				// sources; camera images get no EXIF rotation.
				float minScale = Math.min((float) (this.photoBitmap.getHeight() / 1000), (float) (this.photoBitmap.getWidth() / 1000));
				if (minScale > 1.0f) {
					Bitmap scaledBitmap = this.photoBitmap;
					Matrix matrix = new Matrix();

					this.photoBitmap = Bitmap.createBitmap(
						scaledBitmap,
						0, 0,
						ViewHelper.scaleMatrixGetWidth(1.0f, minScale, matrix, scaledBitmap),
						scaledBitmap.getHeight(),
						matrix,
						true
					);
					scaledBitmap.recycle();
				}
			}

			// Popup is shown under the title bar before the image is set, and photoLoaded marks
			// that a compare photo now exists.
			this.comparePopup.showAsDropDown(this.findViewById(R.id.show_title));
			this.compareImageView.setImage(this.photoBitmap);
			this.photoLoaded = true;
		}
	}

	/**
	 * Adds or updates the size and transcription comment for the current page.
	 */
	public static void showCommentsPopup(PageshowwithbackActivity activity) {
		MyApplication application = (MyApplication) activity.getApplication();
		String pageIdString = application.buildPageSizeText(activity.pageId);
		// The page text is split on "_": two parts give only the size lines, otherwise parts 2 and
		// 3 hold the simplified and traditional transcription.
		String[] parts = pageIdString.split("_");
		String displayText = parts.length == 2 ? "尺寸：\n" + parts[0] + "\n" + parts[1] : "尺寸：\n" + parts[0] + "\n" + parts[1] + "\n释文：\n"
		+ "简体：" + parts[2] + "\n" + "繁體：" + parts[3];
		// A new comment box is added only when the view has none or setCommentText reports it
		// could not update an existing one.
		if (activity.commentsView.commentViews.size() <= 0 || !activity.commentsView.setCommentText(displayText)) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager windowManager = activity.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(displayMetrics);
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels;

			// Saved bounds default to the right quarter of the screen from 200 pixels down to the
			// bottom edge.
			int commentsLeft = sharedPreferences.getInt(AppUtils.encodeKey("CommentsLeft"), screenWidth * 3 / 4);
			int commentsRight = sharedPreferences.getInt(AppUtils.encodeKey("CommentsRight"), screenWidth);
			int commentsTop = sharedPreferences.getInt(AppUtils.encodeKey("CommentsTop"), 200);
			int commentsBottom = sharedPreferences.getInt(AppUtils.encodeKey("CommentsBottom"), screenHeight);
			// Clamps the box onto the screen, e.g. on a 1920-pixel display a saved top of 1800
			// becomes 1720 and a bottom of 1920 becomes 1820.
			if (commentsBottom > screenHeight - 100) {
				commentsBottom = screenHeight - 100;
			}
			if (commentsTop > screenHeight - 200) {
				commentsTop = screenHeight - 200;
			}
			activity.commentsView.addComment(displayText, commentsLeft, commentsTop, commentsRight, commentsBottom);
		}
	}

	/**
	 * shareScene selects the WeChat target; it is reset to 0 when the installed client reports too
	 * old a supported API.
	 */
	public static void shareToWeixinMoments(PageshowwithbackActivity activity, int shareScene) {
		// No network means a toast and no share.
		boolean networkAvailable = MyApplication.isNetworkAvailable(activity);
		if (!networkAvailable) {
			Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		} else {
			activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");

			// If the SDK says WeChat is missing, AppUtils gives a second check; the share stops
			// only when both fail.
			boolean appInstalled = activity.wxApi.isWXAppInstalled();
			if (!appInstalled) {
				boolean tencentAppInstalled = AppUtils.isWeChatInstalled(activity);
				if (!tencentAppInstalled) {
					Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			int supportedApi = activity.wxApi.getWXAppSupportAPI();

			// Below this supported API level a toast tells the user moments sharing is
			// unsupported, and the share continues with scene 0.
			if (supportedApi < 553779201) {
				Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
				shareScene = 0;
			}
			MyApplication application = (MyApplication) activity.getApplication();
			// Shares only the part of the page inside the current image rect; a null bitmap ends
			// the method with no message.
			Bitmap pageBitmap = activity.pageImageView.getImageInRect();
			// The negation of canShareAll is passed on together with the book type and filter
			// mode.
			boolean isNotPurchased = !application.canShareAll;
			if (pageBitmap != null) {
				ImageUtils.shareToWeChat(
					activity.wxApi,
					shareScene,
					pageBitmap.getWidth(),
					pageBitmap.getHeight(),
					pageBitmap,
					application.bookType,
					activity.pageImageView.filterMode,
					isNotPurchased
				);
			}
		}
	}

	/**
	 * Returns null when the compare view has no image; otherwise the page and photo are drawn onto
	 * one white bitmap, cropped and size-capped.
	 */
	public static Bitmap composeCompareBitmap(PageshowwithbackActivity activity) {
		Bitmap resultBitmap = null;
		Bitmap pageBitmap = activity.pageImageView.getImage();
		RectF imageRect = activity.pageImageView.getImageRect();
		Bitmap compareBitmap = activity.compareImageView.getImage();
		if (compareBitmap != null) {
			// Combined bitmap matches the full page bitmap, and both images are stretched to that
			// same rectangle, the photo on top.
			Bitmap combinedBitmap = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, combinedBitmap);
			RectF targetRect = new RectF(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
			canvas.drawBitmap(pageBitmap, null, targetRect, null);
			canvas.drawBitmap(compareBitmap, null, targetRect, null);
			// The compare bitmap is recycled right after drawing and must not be used again after
			// this call.
			compareBitmap.recycle();
			canvas.save();
			canvas.restore();
			// Cropping uses the page view's image rect, so only the visible page area is kept.
			Bitmap croppedBitmap = ImageUtils.cropBitmap(combinedBitmap, imageRect);
			int area = croppedBitmap.getWidth() * croppedBitmap.getHeight();
			// Area is capped against 786432 pixels, e.g. a 1024x1536 crop has area 1572864, so the
			// factor is 0.5 and the result is 512x768.
			float scaleFactor = Math.min(1.0f, 786432.0f / area);
			if (scaleFactor < 1.0f) {
				croppedBitmap = ImageUtils.scaleTo((int) (croppedBitmap.getWidth() * scaleFactor), (int) (croppedBitmap.getHeight() * scaleFactor), croppedBitmap);
			}
			resultBitmap = croppedBitmap;
		}
		return resultBitmap;
	}

	@Override
	public void onBackPressed() {
		// In full screen the back key only restores the window and title bar; the screen closes
		// only when not in full screen.
		if (this.isFullscreen) {
			this.isFullscreen = false;
			this.wasFullscreen = true;
			// 1024 is the fullscreen window flag, so clearing it brings the status bar back.
			this.getWindow().clearFlags(1024);
			LinearLayout titleBar = (LinearLayout) this.findViewById(R.id.show_title);
			titleBar.setVisibility(View.VISIBLE);
		} else {
			this.finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int resultType, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(resultType, permissions, grantResults);
		// resultType is the permission request code: 8888 for storage and 9999 for the camera.
		switch (resultType) {
			case 8888:
				// Storage counts as granted if either the older external read permission or the
				// newer media images permission is held.
				if (ContextCompat.checkSelfPermission(
								this,
								"android.permission.READ_EXTERNAL_STORAGE"
							) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
								this,
								"android.permission.READ_MEDIA_IMAGES"
							) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, this.getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, this.getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
				}
				break;
			case 9999:
				// After a camera grant the user is asked to tap capture again; the capture is not
				// started from here.
				if (ContextCompat.checkSelfPermission(
								this,
								"android.permission.CAMERA"
							) == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
