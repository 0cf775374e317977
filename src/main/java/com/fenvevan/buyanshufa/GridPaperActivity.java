package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BackgroundGridAdapter;
import app.ui.ComparePopupListener;
import app.ui.GalleryItemClickListener;
import app.ui.GridPaperClickListener;
import app.ui.GridPaperHandler;
import app.ui.GridPaperTask;
import app.ui.ImageLoadTask6;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class GridPaperActivity extends Activity {
	public PureDragImageview bitmapView;
	public PaperBackgroundThumbnailWebImageHorizontalScrollView backgroundScrollView;
	public BackgroundGridAdapter taskManager = null;
	public final ArrayList pendingItems = new ArrayList();

	public Bitmap backgroundBitmap = null;
	public Bitmap localBitmap = null;
	public Bitmap thumbnailBitmap = null;

	// 纸张尺寸（毫米），0为A4，1为A3
	public int paperWidth = 210;
	public int paperHeight = 297;
	public int paperSizeType = 0;
	public int gridWidthIndex = 0;
	public int photoIndex = 0;
	public int gridCountX;
	public int gridCountY;
	public int spareCount = 0;
	public int screenWidth;
	public int screenHeight;
	public int statusBarHeight;

	/**
	 * 格子宽度，与GridPaperTask的档位一一对应
	 * */
	public final ArrayList gridWidthIds = new ArrayList(Arrays.asList(
		    R.drawable.gridewidth10,R.drawable.gridewidth12,R.drawable.gridewidth15,R.drawable.gridewidth18,R.drawable.gridewidth20
		    ,R.drawable.gridewidth22,R.drawable.gridewidth25,R.drawable.gridewidth30,R.drawable.gridewidth35,R.drawable.gridewidth40
		    ,R.drawable.gridewidth45,R.drawable.gridewidth50,R.drawable.gridewidth55,R.drawable.gridewidth60
		    ,R.drawable.gridewidth65,R.drawable.gridewidth70,R.drawable.gridewidth75,R.drawable.gridewidth80
		    ,R.drawable.gridewidth90,R.drawable.gridewidth100,R.drawable.gridewidth110,R.drawable.gridewidth120
		    ,R.drawable.gridewidth150,R.drawable.gridewidth180
	    ));

	/**
	 * 格子样式
	 * */
	public final ArrayList paperBackgroundIds = new ArrayList(Arrays.asList(
		    R.drawable.none_photo_big,R.drawable.tian_photo_big,R.drawable.mi_photo_big,R.drawable.ninegong_photo_big,R.drawable.mix_photo_big
		    ,R.drawable.ninegongmi_photo_big,R.drawable.circle_photo_big,R.drawable.qigong_photo_big
		    ,R.drawable.huangjin_photo_big,R.drawable.custom_photo_big,R.drawable.line_photo_big,R.drawable.row_photo_big
		    ,R.drawable.combine_photo_big,R.drawable.totally_none_photo_big
	    ));

	public String printingTitle = "";
	public String selectId = "";
	public String selectUrl = "";

	public ScrollEditText scrollEditText;
	public EditText titleEditText;

	public PopupWindow popupWindow = null;
	public PopupWindow morePopup = null;
	public PopupWindow sharePopup = null;
	public PopupWindow titlePopup = null;
	public PopupWindow thumbnailPopup = null;

	public LoadingDialog progressDialog = null;

	public final Handler remoteCallback = new GridPaperHandler(this, 0);
	public final Handler backgroundCallback = new GridPaperHandler(this, 1);
	public final Handler localCallback = new GridPaperHandler(this, 2);
	public final Handler loadCallback = new GridPaperHandler(this, 3);

	public final Runnable localTask = new GridPaperTask(this, 2);
	public final Runnable loadTask = new GridPaperTask(this, 3);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(getWindow(), 0x04000000, 1280, 0x80000000, 0);
		setContentView(R.layout.activity_grid_paper);

		printingTitle = getSharedPreferences(MyApplication.PREF_NAME, 0).getString(AppUtils.prefKey("PrintingTitle"), "");

		findViewById(R.id.back).setOnClickListener(new GridPaperClickListener(this, 3));
		findViewById(R.id.more_iv).setOnClickListener(new GridPaperClickListener(this, 0));
		findViewById(R.id.bottom_words_btn).setOnClickListener(new GridPaperClickListener(this, 6));
		findViewById(R.id.paper_title).setOnClickListener(new GridPaperClickListener(this, 9));
		findViewById(R.id.share).setOnClickListener(new GridPaperClickListener(this, 10));
		ImageView paperSizeBtn = findViewById(R.id.paper_size_btn);
		paperSizeBtn.setImageResource(R.drawable.paper_a4_icon);
		paperSizeBtn.setOnClickListener(new GridPaperClickListener(this, 5));
		ImageView widthBtn = findViewById(R.id.gride_width);
		widthBtn.setImageResource((Integer) gridWidthIds.get(gridWidthIndex));
		widthBtn.setOnClickListener(new GridPaperClickListener(this, 7));
		ImageView frameBtn = findViewById(R.id.gride_frame);
		frameBtn.setImageResource((Integer) paperBackgroundIds.get(photoIndex));
		frameBtn.setOnClickListener(new GridPaperClickListener(this, 8));
		findViewById(R.id.gride_color).setOnClickListener(new GridPaperClickListener(this, 11));

		bitmapView = findViewById(R.id.gride_bitmap_imageview);
		bitmapView.setActivityFrom(this);
		bitmapView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDispatchListener(2, this));

		backgroundScrollView = findViewById(R.id.horizontal_scrollview);
		backgroundScrollView.setCurrentImageChangeListener(new GalleryItemClickListener(this, 0));
		backgroundScrollView.setOnItemClickListener(new GalleryItemClickListener(this, 1));

		progressDialog = ComparePopupListener.showLoading(this, progressDialog);
		new Thread(loadTask).start();
		new Thread(new GridPaperTask(this, 1)).start();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 32897) {
			String id = data.getStringExtra("selectId");
			if (selectId.equals(id)) {
				return;
			}
			selectId = id;
			selectUrl = data.getStringExtra("selectURL");
			backgroundScrollView.selectedPosition = -1;
			progressDialog = ComparePopupListener.showLoading(this, progressDialog);
			new Thread(new GridPaperTask(this, 0)).start();
		} else if (requestCode == 1) {
			try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
				Bitmap picture = BitmapFactory.decodeStream(stream);
				if (picture == null) {
					return;
				}
				localBitmap = picture;
			} catch (Exception e) {
				ComparePopupListener.showToast(this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
				return;
			}
			selectId = "local";
			selectUrl = "local";
			backgroundScrollView.selectedPosition = -1;
			backgroundScrollView.clearSelection();
			progressDialog = ComparePopupListener.showLoading(this, progressDialog);
			new Thread(loadTask).start();
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 8888) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
				Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onStop() {
		if (taskManager != null) {
			for (ImageLoadTask6 task : taskManager.runningTasks) {
				task.cancel(false);
			}
		}
		super.onStop();
	}
}
