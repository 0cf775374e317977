/*
 * A fragment that shows one page image with tools for comments, sharing and comparing the page
 * against a user photo. On the first visible resume it measures the screen, configures the page
 * view and runs a background task on its own thread behind a loading dialog. Buttons hand their
 * work to PageMenuClickListener instances, each given a numeric code. A picked or captured photo
 * comes back through onActivityResult, is decoded, shrunk and rotated, then shown as an adjustable
 * overlay in a popup. buildMergedBitmap and shareToMoments turn the overlay or the page into
 * images for saving or sending.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
import android.os.Bundle;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.CommentsView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageForCompareImageView;
import com.fenvevan.buyanshufa.PageImageHorizontalScrollView;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SingleColumnCoverView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import androidx.core.content.ContextCompat;


public class PageTabFragment extends androidx.fragment.app.Fragment {
	/**
	 * Request codes told apart in onActivityResult; CAMERA_PHOTO_REQUEST_NEW also serves as a
	 * permission request code in onRequestPermissionsResult.
	 */
	private static final int PICK_PHOTO_REQUEST = 6666;
	private static final int CAMERA_PHOTO_REQUEST = 7777;
	private static final int CAMERA_PHOTO_REQUEST_NEW = 8888;
	private static final int REQUEST_CAMERA_PERMISSION = 9999;

	public View rootView = null;
	public int screenWidth;
	public int contentHeight;
	/**
	 * Read in onCreateView from preferences keyed by book id and book name, falling back to 0 when
	 * no value is stored.
	 */
	public int defaultPageNo;

	public SensorManager sensorManager;
	public Sensor magneticSensor;
	public Sensor accelerometer;
	/**
	 * Sized in onCreateView: three sensor axes, a 3x3 rotation matrix held as nine floats, and
	 * three orientation angles.
	 */
	public float[] accelerometerValues;
	public float[] rotationMatrix;
	public float[] orientationValues;
	/**
	 * Name of the camera output file; onActivityResult looks it up either in the app's Pictures
	 * directory or under saveDirPath, depending on the Android version.
	 */
	public String photoName;
	/**
	 * External storage root, then the configured save folder name, with a trailing slash so a file
	 * name can be appended directly.
	 */
	public String saveDirPath;

	public IWXAPI wxApi;

	public PageImageView pageImageView;
	public TextView pageNoTextView;
	public ImageView singleColumnButton;
	public ImageView shareButton;
	public ImageView fullscreenButton;
	public CommentsView commentsView;

	public LoadingDialog loadingDialog = null;

	public boolean isPaused = false;
	public PopupWindow saveWindow = null;
	public PopupWindow menuWindow = null;
	public CalligraphyImageView calligraphyImageView = null;
	public PopupWindow transparentWindow = null;
	public PopupWindow moreWindow = null;

	public int pageIndex;
	public PopupWindow shareWindow = null;
	public ImageView commentsButton;
	public ImageView cameraButton;
	public PopupWindow singleColumnWindow = null;
	public SingleColumnCoverView singleColumnCover = null;
	public PopupWindow coverWindow = null;
	/**
	 * Set to true once a photo has been placed in the compare popup.
	 */
	public boolean hasImage = false;
	public Bitmap backgroundBitmap;
	public PopupWindow compareWindow = null;
	/**
	 * The photo being compared against the page; its previous bitmap is recycled before a new
	 * camera image replaces it.
	 */
	public Bitmap capturedBitmap;
	public PageForCompareImageView compareImageView;
	public String pageFileName;
	public PopupWindow tipWindow = null;
	public ImageView sameCharButton;
	public boolean isFullscreen = false;
	public PageImageHorizontalScrollView horizontalScrollView;
	public PopupWindow scrollWindow = null;

	/**
	 * Ensures the setup block in onResume runs only once per fragment instance, even across many
	 * resumes.
	 */
	public boolean initialized = false;
	public float lastX = 0;
	public float lastY = 0;

	/**
	 * Tasks that share this fragment as owner and differ only by their mode number; backgroundTask
	 * is the one started from onResume.
	 */
	public final PageImageTask refreshTask = new PageImageTask(this, 0);
	public final PageImageTask backgroundTask = new PageImageTask(this, 2);
	public final PageImageTask saveTask = new PageImageTask(this, 3);

	/**
	 * Each Handler runs on the thread that creates the fragment and passes messages to a
	 * PhotoLoadHandler bound to a different mode.
	 */
	public final Handler compareHandler = new Handler(new PhotoLoadHandler(this, 0));
	public final Handler cameraHandler = new Handler(new PhotoLoadHandler(this, 1));
	public final Handler photoHandler = new Handler(new PhotoLoadHandler(this, 2));
	/**
	 * Registered for both sensors in onResume and unregistered in onPause, so readings arrive only
	 * while the fragment is resumed.
	 */
	public final OrientationListener sensorListener = new OrientationListener(3, this);

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.page_tab, viewGroup, false);

		// Sensors are looked up here, but listeners are attached only in onResume.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		accelerometerValues = new float[3];
		rotationMatrix = new float[9];
		orientationValues = new float[3];

		saveDirPath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.page_save_dir) + "/";
		// The same app id is registered again in shareToMoments just before each share.
		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

		SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
		MyApplication myApplication = (MyApplication) this.getActivity().getApplication();

		// The key is the book id followed by the book name and a suffix, so each book keeps its
		// own default page.
		defaultPageNo = sharedPreferences.getInt(AppUtils.prefKey(myApplication.bookId + myApplication.bookName + "DefaultPageNo"), 0);

		// Every button shares one listener class; the number chooses the action, so a button keeps
		// its behaviour only while its code is unchanged.
		rootView.findViewById(R.id.back_icon).setOnClickListener(new PageMenuClickListener(this, 4));
		rootView.findViewById(R.id.cutchar_btn).setOnClickListener(new PageMenuClickListener(this, 9));

		pageNoTextView = rootView.findViewById(R.id.pageno_show_textview2);
		pageNoTextView.setOnClickListener(new PageMenuClickListener(this, 17));

		sameCharButton = rootView.findViewById(R.id.samepagecharbtn);
		sameCharButton.setOnClickListener(new PageMenuClickListener(this, 20));

		commentsView = rootView.findViewById(R.id.dragview);
		commentsButton = rootView.findViewById(R.id.comments_btn);
		commentsButton.setOnClickListener(new PageMenuClickListener(this, 21));

		cameraButton = rootView.findViewById(R.id.camera_btn);
		cameraButton.setOnClickListener(new PageMenuClickListener(this, 22));

		singleColumnButton = rootView.findViewById(R.id.singlecolumn_btn);
		singleColumnButton.setOnClickListener(new PageMenuClickListener(this, 23));

		shareButton = rootView.findViewById(R.id.pagepicture_share);
		shareButton.setOnClickListener(new PageMenuClickListener(this, 24));

		fullscreenButton = rootView.findViewById(R.id.fullscreen_btn);
		fullscreenButton.setOnClickListener(new PageMenuClickListener(this, 25));

		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results return at once; a result code that is neither OK nor cancelled falls
		// through the switch and does nothing.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			return;

		case Activity.RESULT_OK:
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			View zoomView = layoutInflater.inflate(R.layout.popup_page_photo_compare_for_fragment, null);
			// A width of -1 and a height of -2 are MATCH_PARENT and WRAP_CONTENT; focusable with
			// outside touch enabled, so a tap outside closes the popup.
			compareWindow = new PopupWindow(zoomView, -1, -2, false);
			compareWindow.setFocusable(true);
			compareWindow.setOutsideTouchable(true);
			compareWindow.setAnimationStyle(R.style.menushow);
			compareWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.aba));
			compareImageView = zoomView.findViewById(R.id.photo_compare_imageview);
			// Gives the overlay the same pixel size as the page container so the photo lines up
			// over the page; it must be done before setImage further down.
			LinearLayout layout2 = rootView.findViewById(R.id.page_imageview_container);
			ViewGroup.LayoutParams layoutParams = compareImageView.getLayoutParams();
			layoutParams.height = layout2.getHeight();
			layoutParams.width = layout2.getWidth();
			compareImageView.setLayoutParams(layoutParams);
			compareImageView.outputWidth = layout2.getWidth();
			compareImageView.outputHeight = layout2.getHeight();
			SeekBar seekBar = zoomView.findViewById(R.id.photo_transparent_seekBar);
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
			// The last transparency chosen is restored, with 80 as the default, and applied both
			// to the slider and to the overlay so the two start in agreement.
			int transparent = sharedPreferences.getInt(AppUtils.prefKey("PhotoTransparentValue"), 80);
			seekBar.setProgress(transparent);
			compareImageView.setTransparent(transparent);
			seekBar.setOnSeekBarChangeListener(new TransparencyListener(1, this));
			zoomView.findViewById(R.id.comparing_savepic_btn).setOnClickListener(new PageMenuClickListener(this, 10));
			zoomView.findViewById(R.id.weibo_share_btn).setOnClickListener(new PageMenuClickListener(this, 11));
			zoomView.findViewById(R.id.weixin_moment_share_btn).setOnClickListener(new MomentsShareClickListener(this));
			zoomView.findViewById(R.id.weixin_communication_share_btn).setOnClickListener(new ShareClickListener2(this));

			// The popup is already built at this point; any early return below leaves it unshown
			// and hasImage unchanged.
			switch (requestCode) {
			case PICK_PHOTO_REQUEST:
			case CAMERA_PHOTO_REQUEST: {
				// Gallery picks and old-style camera results both supply a URI in the intent, so
				// they share one resolution path.
				if (data == null) {
					Toast toast = Toast.makeText(getActivity(), "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				Uri photoUri = data.getData();
				androidx.fragment.app.FragmentActivity activity = getActivity();
				String filePath = null;

				// The URI is mapped to a file path by provider. On external storage, a document id
				// such as "primary:DCIM/a.jpg" becomes the storage path, then "/", then
				// "DCIM/a.jpg"; volumes other than primary leave the path null.
				if (AppUtils.isExternalStorageDocument(photoUri)) {
					String documentId = DocumentsContract.getDocumentId(photoUri);
					String[] parts = documentId.split(":");
					String type = parts[0];

					if ("primary".equalsIgnoreCase(type)) {
						StringBuilder builder = new StringBuilder();
						ViewHelper.appendStoragePath(builder, "/");
						filePath = builder.append(parts[1]).toString();
					}
				} else if ("com.android.providers.downloads.documents".equals(photoUri.getAuthority())) {
					String documentId = DocumentsContract.getDocumentId(photoUri);
					// Ids of the form "raw:/some/path" already carry a file path, so the
					// four-character prefix is removed.
					if (documentId.startsWith("raw:")) {
						filePath = documentId.substring(4);
					} else {
						try {
							// A numeric id is appended to the public downloads URI and queried; an
							// id that is not a number throws, and the original URI is queried
							// instead.
							Uri incomingProcessor = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
							filePath = AppUtils.getDataColumn(activity, incomingProcessor, null, null);
						} catch (NumberFormatException e) {
							filePath = AppUtils.getDataColumn(activity, photoUri, null, null);
						}
					}
				} else if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
					String documentId = DocumentsContract.getDocumentId(photoUri);
					String[] parts = documentId.split(":");
					String type = parts[0];
					Uri contentUri = null;

					if ("image".equals(type)) {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}

					String selection = "_id=?";
					String[] selectionArgs = new String[]{parts[1]};
					filePath = AppUtils.getDataColumn(activity, contentUri, selection, selectionArgs);
				} else if ("content".equalsIgnoreCase(photoUri.getScheme())) {
					// For that photos authority the last path segment is used directly as the
					// path; any other content URI goes through a data-column query.
					if ("com.google.android.apps.photos.content".equals(photoUri.getAuthority())) {
						filePath = photoUri.getLastPathSegment();
					} else {
						filePath = AppUtils.getDataColumn(activity, photoUri, null, null);
					}
				} else if ("file".equalsIgnoreCase(photoUri.getScheme())) {
					filePath = photoUri.getPath();
				}

				// Covers every branch that failed to resolve a path, and schemes other than
				// content or file.
				if (filePath == null) {
					Toast toast = Toast.makeText(getActivity(), "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// The EXIF rotation is read from the file before decoding, then applied after any
				// downscaling so the photo shows upright.
				int imageRotation = ImageUtils.readExifRotation(filePath);
				capturedBitmap = BitmapFactory.decodeFile(filePath);

				if (capturedBitmap == null) {
					Toast toast = Toast.makeText(getActivity(), "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// Despite their names, the two ratios are height/1000 and width/1000. A 3000x2000
				// photo gives 3.0 and 2.0, so the scale is 2.0 and it is shrunk; 800x4000 gives a
				// minimum of 0.8 and stays as it is.
				float aspectRatio = (float) capturedBitmap.getHeight() / 1000.0f;
				float scaleFactor = (float) capturedBitmap.getWidth() / 1000.0f;
				float scale = Math.min(aspectRatio, scaleFactor);

				// 宽高都超过1000像素时缩小图片
				if (scale > 1.0F) {
					// The original is recycled only after the scaled copy exists, since
					// createBitmap reads from it.
					Bitmap baseBitmap = capturedBitmap;
					Matrix scaleMatrix = new Matrix();
					int newWidth = ViewHelper.scaleMatrixGetWidth(1.0F, scale, scaleMatrix, baseBitmap);
					int newHeight = baseBitmap.getHeight();
					Bitmap scaledBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, newWidth, newHeight, scaleMatrix, true);
					capturedBitmap = scaledBitmap;
					baseBitmap.recycle();
				}

				if (imageRotation != 0) {
					capturedBitmap = ImageUtils.rotateBitmap(capturedBitmap, imageRotation);
				}

				break;
			}

			// Newer camera flow: on API 30 and above the photo is read from the app's own Pictures
			// directory; earlier versions use saveDirPath or the intent thumbnail.
			case CAMERA_PHOTO_REQUEST_NEW: {
				String imagePath;
				// This branch has no downscaling or EXIF step; it keeps the decoded bitmap at full
				// size.
				if (Build.VERSION.SDK_INT >= 30) {
					imagePath = new StringBuilder().append(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator).append(photoName).toString();
					Bitmap bitmap = this.capturedBitmap;
					if (bitmap != null) {
						bitmap.recycle();
						this.capturedBitmap = null;
					}

					this.capturedBitmap = BitmapFactory.decodeFile(imagePath);
					if (this.capturedBitmap == null) {
						Toast toast = Toast.makeText(getActivity().getApplicationContext(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				} else {
					// With storage mounted, the file written by the camera is decoded and then
					// deleted, so only the in-memory bitmap remains.
					if ("mounted".equals(Environment.getExternalStorageState())) {
						imagePath = saveDirPath + photoName;
						Bitmap bitmap = this.capturedBitmap;
						if (bitmap != null) {
							bitmap.recycle();
							this.capturedBitmap = null;
						}

						this.capturedBitmap = BitmapFactory.decodeFile(imagePath);
						if (this.capturedBitmap == null) {
							Toast toast = Toast.makeText(getActivity(), "系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}

						File file = new File(imagePath);
						if (file.isFile() && file.exists()) {
							file.delete();
						}
					} else {
						// Without mounted storage, only the small bitmap carried in the intent's
						// "data" extra is available; if that extra is missing, the method returns
						// with no message.
						if (data == null) {
							Toast toast = Toast.makeText(getActivity(), "系统原因，无法获得拍到的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}

						if (!data.hasExtra("data")) {
							return;
						}

						this.capturedBitmap = (Bitmap) data.getParcelableExtra("data");
						if (this.capturedBitmap == null) {
							Toast toast = Toast.makeText(getActivity(), "系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
					}

					// The same 1000-pixel rule as in the gallery path is applied to both pre-30
					// sources.
					float scaleFactor = (float) this.capturedBitmap.getHeight() / 1000.0f;
					float scale = Math.min(scaleFactor, (float) this.capturedBitmap.getWidth() / 1000.0f);

					// 宽高都超过1000像素时缩小图片
					if (scale > 1.0F) {
						Bitmap baseBitmap = this.capturedBitmap;
						Matrix scaleMatrix = new Matrix();
						int newWidth = ViewHelper.scaleMatrixGetWidth(1.0F, scale, scaleMatrix, baseBitmap);
						int newHeight = baseBitmap.getHeight();
						Bitmap scaledBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, newWidth, newHeight, scaleMatrix, true);
						this.capturedBitmap = scaledBitmap;
						baseBitmap.recycle();
					}
				}
				break;
			}

			// Any other request code still reaches the show step below, showing whatever
			// capturedBitmap already holds.
			default:
				break;
			}

			// The popup drops down beneath the title bar, then receives the bitmap. capturedBitmap
			// must be non-null by now, which every branch above guarantees before it breaks.
			compareWindow.showAsDropDown(rootView.findViewById(R.id.page_show_title));
			compareImageView.setImage(capturedBitmap);
			hasImage = true;
		}
	}

	/**
	 * Reverses onResume: the keep-screen-on flag is dropped and the sensor listener is removed
	 * before the superclass pauses.
	 */
	@Override
	public final void onPause() {
		Window window = getActivity().getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}

		super.onPause();
	}

	/**
	 * Only reports the outcome in a toast; the user is asked to retry the action rather than
	 * having it resumed here.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CAMERA_PHOTO_REQUEST_NEW) {
			// Reading is treated as granted if either the older storage permission or the
			// media-images permission is held; 0 is PackageManager.PERMISSION_GRANTED.
			int checkPermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
			if (checkPermission != 0) {
				checkPermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES");
			}

			if (checkPermission != 0) {
				Toast.makeText(getActivity(), getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CAMERA_PERMISSION) {
			int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
			if (checkPermission == 0) {
				Toast.makeText(getActivity(), "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "相机权限获取失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sensor listeners are attached on every resume, but page setup waits until the fragment is
	 * both not hidden and visible to the user, and then runs only once.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		// Both sensors report to the same listener at rate 3; onPause removes both registrations
		// with a single unregister call.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener, accelerometer, 3);
			sensorManager.registerListener(sensorListener, magneticSensor, 3);
		}

		if (!isHidden() && getUserVisibleHint()) {
			// 页面图像只在第一次显示时加载
			if (!initialized) {
				WindowManager windowManager = getActivity().getWindowManager();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				pageImageView = rootView.findViewById(R.id.div_main);
				MyApplication myApplication = (MyApplication) getActivity().getApplication();
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
				Boolean useSelfBackground = sharedPreferences.getBoolean(AppUtils.prefKey("PagePictureSelfBackground"), false);
				String backgroundName = AppUtils.prefKey("pagepicturebackgroundpicture").toUpperCase();
				File backgroundFile = new File(myApplication.tempDir, backgroundName);

				if (backgroundFile.exists() && useSelfBackground) {
					pageImageView.backgroundBitmap = ImageUtils.loadWatermarkedBitmap(myApplication.tempDir + backgroundName);
				} else {
					pageImageView.backgroundBitmap = null;
				}

				pageImageView.owner = this;
				LinearLayout titleLayout = rootView.findViewById(R.id.page_show_title);
				// Height left for content below the title bar; this relies on the root view having
				// been laid out, and reads 0 before the first layout pass.
				contentHeight = rootView.getHeight() - titleLayout.getHeight();
				// A white bitmap sized to the screen width gives the page view its starting width
				// and canvas before the real page image arrives.
				backgroundBitmap = AppUtils.loadSizedBitmap(getActivity(), R.drawable.background_white, screenWidth);
				pageImageView.setPage(backgroundBitmap.getWidth(), backgroundBitmap);
				pageImageView.bookType = Integer.parseInt(myApplication.bookType);
				pageImageView.activity = getActivity();
				pageImageView.pageType = 3;
				// Further sizing waits for a global layout callback, because view sizes are not
				// final during onResume.
				pageImageView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(5, this));
				loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				// The heavy loading runs off the main thread while the dialog shown above blocks
				// touches outside it.
				new Thread(backgroundTask).start();
				initialized = true;
			}

			// Added on each visible resume and cleared in onPause, so the screen stays on only
			// while this page is in front.
			Window window = getActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Builds the size text, plus the transcription when present, for the current page, then
	 * updates the existing comment or adds one at a position saved per book.
	 */
	public static void showComments(PageTabFragment fragment) {
		// 获取应用程序的实例
		MyApplication myApplication = (MyApplication) fragment.getActivity().getApplication();

		// 获取页面的注释信息，并根据不同格式进行解析和处理
		String[] parts = myApplication.buildPageSizeText(fragment.pageIndex).split("_");
		String commentText;
		// A two-field text such as "A_B" yields only the size lines; otherwise fields 2 and 3 are
		// read as the simplified and traditional transcription.
		if (parts.length == 2) {
			commentText = "尺寸：\n" + parts[0] + "\n" + parts[1];
		} else {
			commentText = "尺寸：\n" + parts[0] + "\n" + parts[1] + "\n释文：\n简体：" + parts[2] + "\n繁體：" + parts[3];
		}

		// 已有注释时先尝试更新注释文本
		if (fragment.commentsView.commentViews.size() <= 0 || !fragment.commentsView.setCommentText(commentText)) {
			// 获取或计算注释视图的位置和尺寸
			SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
			// This block runs when there is no comment yet or the update call returned false; each
			// stored edge is keyed by book id and name.
			int left = sharedPreferences.getInt(AppUtils.prefKey(myApplication.bookId + myApplication.bookName + "CommentsLeft"), fragment.getView().getWidth() * 3 / 4); // 注释视图的左坐标，默认为宽度的3/4位置
			int right = sharedPreferences.getInt(AppUtils.prefKey(myApplication.bookId + myApplication.bookName + "CommentsRight"), fragment.getView().getWidth()); // 注释视图的右坐标，默认为视图的宽度
			int top = sharedPreferences.getInt(AppUtils.prefKey(myApplication.bookId + myApplication.bookName + "CommentsTop"), 200); // 注释视图的上坐标，默认为200个像素
			int bottom = sharedPreferences.getInt(AppUtils.prefKey(myApplication.bookId + myApplication.bookName + "CommentsBottom"), fragment.getView().getHeight()); // 注释视图的下坐标，默认为视图的高度
			// With a view 1000 pixels high, a saved bottom of 950 becomes 900 and a saved top of
			// 850 becomes 800, keeping the box on screen.
			if (bottom > fragment.getView().getHeight() - 100) {
				bottom = fragment.getView().getHeight() - 100; // 下坐标不超过视图的高度减去100个像素
			}
			if (top > fragment.getView().getHeight() - 200) {
				top = fragment.getView().getHeight() - 200; // 上坐标不超过视图的高度减去200个像素
			}


			// 否则新建一条注释
			fragment.commentsView.addComment(commentText, left, top, right, bottom);
		}
	}

	/**
	 * Needs a network and WeChat, found either through the SDK or by a package check; the scene
	 * value may be lowered to 0 before sending.
	 */
	public static void shareToMoments(PageTabFragment fragment, int wxSceneTimeline) {
		if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
			Toast toast = Toast.makeText(fragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;

		}

		// Registration is repeated on every share, so it does not depend on any earlier
		// registration having succeeded.
		fragment.wxApi.registerApp("YOUR_WECHAT_APP_ID");

		if (fragment.wxApi.isWXAppInstalled() || AppUtils.hasWeChatPackage(fragment.getActivity())) {
			// 客户端版本过低时改为发送给好友
			if (fragment.wxApi.getWXAppSupportAPI() < 553779201) {
				Toast.makeText(fragment.getActivity(),
						"您安装的微信客户端版本太低，不支持好友圈分享！",
						Toast.LENGTH_SHORT).show();
				wxSceneTimeline = 0;
			}

			MyApplication myApplication = (MyApplication) fragment.getActivity().getApplication();
			// Only the part of the page inside the view's current rectangle is shared; a null
			// result ends the method with no message.
			Bitmap croppedImage = fragment.pageImageView.getImageInRect();

			// The last argument is the inverse of canShareAll; the bitmap's own width and height
			// are passed along with the book type and filter mode.
			if (croppedImage != null) {
				ImageUtils.shareToWeChat(fragment.wxApi, wxSceneTimeline, croppedImage.getWidth(), croppedImage.getHeight(),
						croppedImage, myApplication.bookType, fragment.pageImageView.filterMode, !myApplication.canShareAll);

			}

			return;

		}

		// Reached only when neither the SDK nor the package check finds WeChat.
		Toast.makeText(fragment.getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Composites the page and the photo overlay, crops to the visible rectangle and caps the pixel
	 * count; returns null when the overlay has no image.
	 */
	public static Bitmap buildMergedBitmap(PageTabFragment fragment) {
		Bitmap compareBitmap;
		Bitmap currentImage = fragment.pageImageView.getImage();
		RectF screenRect = fragment.pageImageView.getImageRect();
		compareBitmap = fragment.compareImageView.getImage();
		if (null != compareBitmap) {
			// The canvas matches the page image's full size and starts white, so transparent
			// overlay areas show the page or white rather than black.
			Bitmap mergedBitmap = Bitmap.createBitmap(currentImage.getWidth(), currentImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, mergedBitmap);
			RectF clipBounds = new RectF(0, 0, currentImage.getWidth(), currentImage.getHeight());
			// Both images are stretched to the same bounds, so the overlay covers the page exactly
			// whatever its own pixel size.
			canvas.drawBitmap(currentImage, null, clipBounds, null);
			canvas.drawBitmap(compareBitmap, null, clipBounds, null);
			// Recycled right after drawing, freeing its pixels before cropping and scaling
			// allocate new bitmaps.
			compareBitmap.recycle();
			canvas.save();
			canvas.restore();
			// screenRect was captured before drawing, so the crop matches what the page view
			// showed at the time of the call.
			Bitmap croppedBitmap = ImageUtils.cropBitmap(mergedBitmap, screenRect);
			// 限制结果图片的像素总数
			float limitationScale = (float) 786432 / ((float) croppedBitmap.getWidth() * croppedBitmap.getHeight());
			float scale = Math.min(1.0f, limitationScale);

			if (scale < 1.0f) {
				return ImageUtils.scaleTo((int) (croppedBitmap.getWidth() * scale), (int) (croppedBitmap.getHeight() * scale), croppedBitmap);
			}

			return croppedBitmap;

		}

		// Callers must handle null, which here means there was no overlay photo to merge.
		return null;

	}



}
