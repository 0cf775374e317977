package com.fenvevan.buyanshufa;

import app.ui.LayoutDispatchListener;
import app.ui.ViewHelper;
import app.ui.ActionClickListener2;
import app.ui.YibiLoadTask;
import app.ui.AppUtils;
import app.ui.ImageLoadTask6;
import app.ui.YibiGridClickListener;
import app.ui.OptionItemClickListener;
import app.ui.BackgroundGridAdapter;
import app.ui.LoadingDialog;
import app.ui.ImageUtils;
import app.ui.YibiGridClickListener2;
import DrawableUtils.PermissionHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Objects;

public class YibiGrideActivity extends Activity {
	public int screenWidth;
	public int screenHeight;
	public int screenTop;
	public PureDragImageview gridBitmapView;
	public PopupWindow popupWindow = null;
	public Bitmap sourceBitmap = null;
	public int printMode;
	public int paperSize;
	public int gridType;
	public int gridOffset;
	public int borderLevel;
	public int blurLevel;
	public int charsPerLine = 0;
	public int layoutStyle = 0;
	public int effectType = 0;
	public int opacity = 102;
	public String textPrimary;
	public String textSecondary;
	public String titleText = "";
	public Boolean imageFillMode;

	public ImageView zoomIcon;
	public ImageView firstCharBtn;
	public ImageView previewView;
	public ImageView thumbnailView;
	public ImageView patternImage;
	public ImageView commentsBtn;
	public ImageView recycleBtn;
	public ImageView charShadeBtn;

	public BackgroundGridAdapter gridAdapter;

	public LoadingDialog loadingDialog = null;
	public boolean showSideText;
	public int a3Flag;

	public final YibiLoadTask localTask;
	public final YibiLoadTask loadTask;
	public PaperBackgroundThumbnailWebImageHorizontalScrollView horizontalScrollView;

	@SuppressLint("SdCardPath")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(getWindow(), 0x04000000, 1280, 0x80000000, 0);
		setContentView(R.layout.activity_yibi_gride);

		final MyApplication myApplication = (MyApplication) getApplication();
		boolean isApkInDebugModeNeedExit = security.DebugDetector.isApkInDebugMode();
		if (isApkInDebugModeNeedExit) {
			Toast fuckToast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			fuckToast.setGravity(Gravity.CENTER,0, 0);
			fuckToast.show();
			myApplication.warningShown = true;
		}
		ImageView backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(new YibiGridClickListener2(this, 7));


		// 获取手机外部存储的路径，也就是手机内存卡的路径（SD卡路径）
		File sdfile = Environment.getExternalStorageDirectory();
		Objects.toString(sdfile);

		getString(R.string.page_save_dir);
		Bundle bundle = getIntent().getExtras();
		printMode = bundle.getInt("from");
		gridBitmapView = findViewById(R.id.gride_bitmap_imageview);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		screenTop = outRect.top;
		LinearLayout mTitValue = findViewById(R.id.title_include);
		int topTitle = mTitValue.getHeight();
		screenHeight = screenHeight - topTitle - screenTop;
		blurLevel = 0;
		borderLevel = 0;
		SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
		titleText = settings.getString(AppUtils.decodeKey("PrintingTitle"), "");
		borderLevel = settings.getInt(AppUtils.decodeKey("PrintingZoomLevel"), 0);
		opacity = settings.getInt(AppUtils.decodeKey("TransparentValue"), 102);
		Bitmap gridImage = AppUtils.loadScaledBitmap(this, R.drawable.background_white, screenWidth);
		ImageView paperSizeBtn = findViewById(R.id.paper_size_btn);
		if (a3Flag == 0) {
			paperSizeBtn.setImageResource(R.drawable.paper_a4_icon);
		}else{
			paperSizeBtn.setImageResource(R.drawable.paper_a3_icon);
		}
		paperSizeBtn.setOnClickListener(new YibiGridClickListener2(this, 16));
		if (printMode == 2 || printMode == 92 || printMode == 2 || printMode == 96) {
			String Tempfilestr = myApplication.tempDir + AppUtils.decodeKey("forcommentsdfagaedasfew");
			String allString = "";
			do {
				if (!(new File(Tempfilestr)).exists()) break;
				try {
					// 实例化一个FileInputStream对象
					InputStreamReader is = new InputStreamReader(new FileInputStream(Tempfilestr), "UTF-8");
					BufferedReader reader = new BufferedReader(is);
					String tempString = null;
					// 按行读取文件
					while ((tempString = reader.readLine()) != null) {
						allString = allString + tempString;
					}
					// 释放资源
					reader.close();
				} catch (Exception ignored) {
					allString = "";
				}
			}
			while (false);
			String split[] = allString.split("_");
			if (split.length == 2) {
				textPrimary = split[0];
				textSecondary = split[1];
			} else {
				textPrimary = "";
				textSecondary = split[0];
			}
		}
		gridBitmapView.setImageBitmap(gridImage);
		gridBitmapView.setActivityFrom(this);
		ViewTreeObserver vto2 = gridBitmapView
			.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new LayoutDispatchListener(11,this));
		if (printMode < 90) {
			paperSize = settings.getInt(AppUtils.decodeKey("GrideSize"), 0);
		} else {
			paperSize = settings.getInt(AppUtils.decodeKey("RuanbiGrideSize"), 0);
		}
		gridType = settings.getInt(AppUtils.decodeKey("GrideType"), 0);
		if (printMode < 90) {
			layoutStyle = settings.getInt(AppUtils.decodeKey("YingbiArrangeType"), 0);
		}else{
			layoutStyle = 0;
		}
		if (printMode < 90) {
			effectType = settings.getInt(AppUtils.decodeKey("YingbiCharColor"), 0);
		}else{
			effectType  = settings.getInt(AppUtils.decodeKey("MaobiCharColor"), 0);
		}
		firstCharBtn = findViewById(R.id.first_char_origin_btn);
		imageFillMode = settings.getBoolean(AppUtils.decodeKey("YingbiFirstCharType"), true);
		if (imageFillMode) {
			firstCharBtn.setImageResource(R.drawable.char_process_icon);
		} else {
			firstCharBtn.setImageResource(R.drawable.char_origin_icon);
		}
		firstCharBtn.setOnClickListener(new YibiGridClickListener2(this, 26));
		previewView = findViewById(R.id.gride_width);
		patternImage = findViewById(R.id.gride_frame);
		updateGridWidth();
		updatePatternImage();
		charShadeBtn = findViewById(R.id.char_shade_btn);
		charShadeBtn.setOnClickListener(new YibiGridClickListener2(this, 27));
		if (printMode == 1 || printMode == 91) {
			sourceBitmap = ImageUtils.loadWatermarkedBitmap(myApplication.tempDir + AppUtils.decodeKey("foryingbiSaltafafasdfasg"));
		} else if (printMode > 1 || printMode > 91) {
			charsPerLine = bundle.getInt("charNumber");
		}
		thumbnailView = findViewById(R.id.char_direction_btn);
		ImageView substractColumnBtn = findViewById(R.id.substract_column);
		ImageView addColumnBtn = findViewById(R.id.add_column);
		ImageView twoColumnsBtn = findViewById(R.id.a4l6);
		ImageView fourColumnsBtn = findViewById(R.id.a4l7);
		ImageView arrangeTypeBtn = findViewById(R.id.arrange_type);
		ImageView charColorBtn = findViewById(R.id.char_color);
		TextView titleTv = findViewById(R.id.title_tv);
		ImageView previousPageBtn = findViewById(R.id.previous_print_page);
		ImageView nextPageBtn = findViewById(R.id.next_print_page);
		ImageView bottomWordsBtn = findViewById(R.id.bottom_words_btn);
		bottomWordsBtn.setOnClickListener(new YibiGridClickListener2(this, 28));
		commentsBtn = findViewById(R.id.comments_btn);
		if (printMode == 0) {
			substractColumnBtn.setVisibility(View.GONE);
			addColumnBtn.setVisibility(View.GONE);
			twoColumnsBtn.setVisibility(View.GONE);
			fourColumnsBtn.setVisibility(View.GONE);
			arrangeTypeBtn.setVisibility(View.GONE);
			charColorBtn.setVisibility(View.GONE);
			previousPageBtn.setVisibility(View.GONE);
			nextPageBtn.setVisibility(View.GONE);
			firstCharBtn.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.GONE);
			charShadeBtn.setVisibility(View.GONE);
			commentsBtn.setVisibility(View.GONE);
			titleTv.setText("A4格子纸");
		} else if (printMode == 90) {
			substractColumnBtn.setVisibility(View.GONE);
			addColumnBtn.setVisibility(View.GONE);
			twoColumnsBtn.setVisibility(View.GONE);
			fourColumnsBtn.setVisibility(View.GONE);
			arrangeTypeBtn.setVisibility(View.GONE);
			charColorBtn.setVisibility(View.GONE);
			previousPageBtn.setVisibility(View.GONE);
			nextPageBtn.setVisibility(View.GONE);
			firstCharBtn.setVisibility(View.GONE);
			thumbnailView.setVisibility(View.GONE);
			charShadeBtn.setVisibility(View.GONE);
			commentsBtn.setVisibility(View.GONE);
			titleTv.setText("A4格子纸");
		} else if (printMode == 91 || printMode == 92 || printMode == 93) {
			if (printMode == 91 || printMode == 93){
			commentsBtn.setVisibility(View.GONE);
			}
			substractColumnBtn.setVisibility(View.GONE);
			addColumnBtn.setVisibility(View.GONE);
			charShadeBtn.setVisibility(View.GONE);
			firstCharBtn.setVisibility(View.GONE);
			int charPosition = settings.getInt(AppUtils.decodeKey("charHorizontalDirectionType"), 0);
			if (charPosition == 0) {
				thumbnailView.setImageResource(R.drawable.horizontal_line);
			} else if (charPosition == 1) {
				thumbnailView.setImageResource(R.drawable.vertical_line);
			} else {
				thumbnailView.setImageResource(R.drawable.vertical_one_line);
			}
			thumbnailView.setOnClickListener(new YibiGridClickListener(this,settings,2));
			arrangeTypeBtn.setImageResource(R.drawable.char_trans_icon);
			arrangeTypeBtn.setOnClickListener(new YibiGridClickListener2(this, 29));
			titleTv.setText("毛笔");

			if (effectType == 0) {
				charColorBtn.setImageResource(R.drawable.color_black_char_icon);
			} else if (effectType == 1) {
				charColorBtn.setImageResource(R.drawable.color_red_char_icon);
			} else if (effectType == 2) {
				charColorBtn.setImageResource(R.drawable.color_kongxin_icon);
			} else if (effectType == 3) {
				charColorBtn.setImageResource(R.drawable.char_origin_icon);
			}
			previousPageBtn.setOnClickListener(new YibiGridClickListener(this,settings,3));
			nextPageBtn.setOnClickListener(new YibiGridClickListener(this,settings,0));

		} else if (printMode == 1 || printMode == 2 || printMode == 3) {
			titleTv.setText("硬笔");
			thumbnailView.setVisibility(View.VISIBLE);
			thumbnailView.setImageResource(R.drawable.thin_icon);
			if (printMode == 1 || printMode == 3){
				commentsBtn.setVisibility(View.GONE);
			}
			thumbnailView.setOnClickListener(new YibiGridClickListener2(this, 0));
			if (paperSize == 0) {
				gridOffset = 12;
			} else if (paperSize == 1) {
				gridOffset = 9;
			} else if (paperSize == 2) {
				gridOffset = 6;
			} else {
				gridOffset = 4;
			}
			if (layoutStyle == 0) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid0_continue_column_icon);
				charShadeBtn.setVisibility(View.GONE);
			} else if (layoutStyle == 1) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid1_decrease_sep_column_icon);
				charShadeBtn.setVisibility(View.GONE);
			} else if (layoutStyle == 2) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid2_one_sep_column_icon);
				charShadeBtn.setVisibility(View.GONE);
			} else if (layoutStyle == 3) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid3_hori_icon);
				substractColumnBtn.setVisibility(View.GONE);
				addColumnBtn.setVisibility(View.GONE);
				charShadeBtn.setVisibility(View.VISIBLE);
			} else if (layoutStyle == 4) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid4_hori_sep_icon);
				substractColumnBtn.setVisibility(View.GONE);
				addColumnBtn.setVisibility(View.GONE);
				charShadeBtn.setVisibility(View.VISIBLE);
			} else if (layoutStyle == 5) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid5_vert_icon);
				substractColumnBtn.setVisibility(View.GONE);
				addColumnBtn.setVisibility(View.GONE);
				charShadeBtn.setVisibility(View.VISIBLE);
			} else if (layoutStyle == 6) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid6_vert_sep_icon);
				substractColumnBtn.setVisibility(View.GONE);
				addColumnBtn.setVisibility(View.GONE);
				charShadeBtn.setVisibility(View.VISIBLE);
			} else if (layoutStyle == 7) {
				firstCharBtn.setVisibility(View.VISIBLE);
				arrangeTypeBtn.setImageResource(R.drawable.grid7_two_group_column_icon);
				charShadeBtn.setVisibility(View.GONE);
			}
			arrangeTypeBtn.setOnClickListener(new YibiGridClickListener2(this, 1));
			substractColumnBtn.setOnClickListener(new YibiGridClickListener2(this, 2));
			addColumnBtn.setOnClickListener(new YibiGridClickListener2(this, 3));
			if (effectType == 0) {
				charColorBtn.setImageResource(R.drawable.color_black_char_icon);
			} else {
				charColorBtn.setImageResource(R.drawable.color_red_char_icon);
			}
			previousPageBtn.setOnClickListener(new YibiGridClickListener2(this, 4));
			nextPageBtn.setOnClickListener(new YibiGridClickListener2(this, 5));
		}
		recycleBtn = findViewById(R.id.char_recycle_btn);
		boolean isPrintCharReSort = settings.getBoolean(AppUtils.decodeKey("printCharRecycle"), false);
		if (isPrintCharReSort) {
			recycleBtn.setImageResource(R.drawable.printpaper_recycle_icon);
		} else {
			recycleBtn.setImageResource(R.drawable.printpaper_icon);
		}
		recycleBtn.setOnClickListener(new YibiGridClickListener(this,settings,1));
		charColorBtn.setOnClickListener(new ActionClickListener2(this,13,charColorBtn));
		previewView.setOnClickListener(new YibiGridClickListener2(this, 6));
		patternImage.setOnClickListener(new YibiGridClickListener2(this, 8));
		zoomIcon = findViewById(R.id.char_zoom_btn);
		updateZoomIcon();
		zoomIcon.setOnClickListener(new YibiGridClickListener2(this, 9));
		ImageView paperTitleBtn = findViewById(R.id.paper_title);
		paperTitleBtn.setOnClickListener(new YibiGridClickListener2(this, 10));
		showSideText = settings.getBoolean(AppUtils.decodeKey("showComments"), false);
		if (showSideText) {
			commentsBtn.setImageResource(R.drawable.comments_icon);
		} else {
			commentsBtn.setImageResource(R.drawable.comments_off_icon);
		}
		commentsBtn.setOnClickListener(new YibiGridClickListener2(this, 11));
		ImageView shareBtn = findViewById(R.id.share);
		shareBtn.setOnClickListener(new YibiGridClickListener2(this, 12));
		ImageView colorBtn = findViewById(R.id.gride_color);
		colorBtn.setOnClickListener(new YibiGridClickListener2(this, 13));
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
			loadingDialog.show();
		new Thread(localTask).start();
		new Thread(loadTask).start();
		horizontalScrollView = findViewById(R.id.horizontal_scrollview);
		horizontalScrollView.setCurrentImageChangeListener(new OptionItemClickListener(this,0));
		horizontalScrollView.setOnItemClickListener(new OptionItemClickListener(this,1));
				ImageView moreImageView = findViewById(R.id.more_iv);
				moreImageView.setOnClickListener(new YibiGridClickListener2(this, 14));
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		//判断申请结果
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 8888) {//判断是否是自己的请求Code
			if ((PermissionHelper.checkPermission(YibiGrideActivity.this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != 0) && (PermissionHelper.checkPermission(YibiGrideActivity.this,
				Manifest.permission.READ_MEDIA_IMAGES) != 0)) {
				Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public final void onStop() {
		if (gridAdapter != null) {
				HashSet<ImageLoadTask6> imageTasks = gridAdapter.runningTasks;
				if (imageTasks != null) {
					for (ImageLoadTask6 task : imageTasks) {
						task.cancel(false);
					}
				}
		}
		super.onStop();
	}

}
