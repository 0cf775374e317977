package com.fenvevan.buyanshufa;

import app.ui.BackgroundGridAdapter;
import ui.LoadingDialog;
import app.ui.ProgressChangeListener;
import app.ui.ProgressDialogDismissListener;
import app.ui.YibiHandler;
import app.ui.YibiLoadTask;
import DrawableUtils.DrawableLoader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YibiGrideActivity extends Activity {
	public ScrollEditText scrollEditText;
	public ImageView patternImage;
	public PureDragImageview dragImage;
	public int columnSpacing;
	public ImageView zoomIcon;
	public ImageView previewView;
	public int printMode;
	public ImageView rotateIcon;
	public ImageView arrangeIcon;
	public EditText inputEditText;
	public int paperSize;
	public int rowGap;
	public int blurLevel;
	public String titleKey;
	public ImageView pageIcon;
	public Boolean imageFillMode;
	public int borderLevel;
	public PopupWindow settingsPopup;
	public String selectUrl;
	public int gridOffset;
	public ImageView thumbnailView;
	public ImageView backgroundView;
	public int gridType;
	public int orientation;

	public PopupWindow sizePopup = null;
	public PopupWindow transparencyPopup = null;// 文字透明度
	public PopupWindow textPopup = null;
	public PopupWindow colorPopup = null;
	public PopupWindow paperPopup = null;

	public Bitmap sourceBitmap = null;
	public Bitmap resultBitmap = null;
	public Bitmap overlayBitmap = null;
	public int columnCount = 10;
	public int rowCount = 10;
	public int charsPerLine = 0;
	public int layoutStyle = 0;
	public int effectType = 0;
	public int opacity = 102;// 透明度
	public int textOffset = 0;
	public String titleText = "";

	public LoadingDialog loadingDialog = null;

	public PopupWindow columnPopup = null;

	/**
	 * 格子底图的展示和选择
	 * */
	public final ArrayList backgroundIds = new ArrayList(Arrays.asList(
		    R.drawable.none_photo_big,R.drawable.tian_photo_big,R.drawable.mi_photo_big,R.drawable.ninegong_photo_big,R.drawable.mix_photo_big
		    ,R.drawable.ninegongmi_photo_big,R.drawable.circle_photo_big,R.drawable.qigong_photo_big
		    ,R.drawable.huangjin_photo_big,R.drawable.custom_photo_big,R.drawable.line_photo_big,R.drawable.row_photo_big
		    ,R.drawable.combine_photo_big,R.drawable.totally_none_photo_big
	    ));

	public PopupWindow rowPopup = null;

	public final ArrayList gridWidthIds = new ArrayList(Arrays.asList(
		    R.drawable.gridewidth10,R.drawable.gridewidth12,R.drawable.gridewidth15,R.drawable.gridewidth18,R.drawable.gridewidth20
		    ,R.drawable.gridewidth22,R.drawable.gridewidth25
	    ));
	
	public final ArrayList gridHeightIds = new ArrayList(Arrays.asList(
		    R.drawable.gridewidth20,R.drawable.gridewidth25,R.drawable.gridewidth30,R.drawable.gridewidth35,R.drawable.gridewidth40,R.drawable.gridewidth45
		    ,R.drawable.gridewidth50,R.drawable.gridewidth55,R.drawable.gridewidth60
		    ,R.drawable.gridewidth65,R.drawable.gridewidth70,R.drawable.gridewidth75
		    , R.drawable.gridewidth80, R.drawable.gridewidth90,R.drawable.gridewidth100
		     ,R.drawable.gridewidth110, R.drawable.gridewidth120, R.drawable.gridewidth150
		    , R.drawable.gridewidth180
	    ));

	public PopupWindow gridPopup = null;
	
	public final ArrayList gridIconIds = new ArrayList(Arrays.asList(
		   R.drawable.grid0_continue_column_icon, R.drawable.grid1_decrease_sep_column_icon,R.drawable.grid2_one_sep_column_icon
		    , R.drawable.grid3_hori_icon,R.drawable.grid4_hori_sep_icon,R.drawable.grid5_vert_icon
		    ,R.drawable.grid6_vert_sep_icon,R.drawable.grid7_two_group_column_icon
		    
	    ));
	
    public PaperBackgroundThumbnailWebImageHorizontalScrollView thumbnailScroll = null;

	public BackgroundGridAdapter backgroundAdapter = null;
	
    public final ArrayList recentUrls = new ArrayList();
    public int pickState = -1;   
    public Bitmap backgroundBitmap = null;
    public String titleSafe = "";
    public String selectId = "";
    
    // 用户目前是否选择了模版图片
	public boolean hasBackground = false;
	
	public int heightMm = 210;
	public int widthMm = 297;
	
	public int refreshCount = 0;
	
	public final YibiLoadTask selectTask = new YibiLoadTask(this, 0);
	public final YibiHandler selectHandler = new YibiHandler(this, 0);
	
	public final YibiLoadTask printTask = new YibiLoadTask(this ,1);
	public final YibiHandler printHandler = new YibiHandler(this, 1);
	
	public final YibiLoadTask dialogTask = new YibiLoadTask(this ,2);
	public final YibiHandler dialogHandler = new YibiHandler(this, 2);
	
	public final YibiLoadTask localTask = new YibiLoadTask(this ,3);
	public final YibiHandler localHandler = new YibiHandler(this, 3);

	/*
	 * 显示范字深浅度调节弹窗
	 * */
	public static void showTransparencyPopup(YibiGrideActivity activity) {
      if(activity.transparencyPopup == null) {
         //预置透明度弹出框
         View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_transparent, (ViewGroup)null);
         activity.transparencyPopup = new PopupWindow(popupView, -1, -2, false);
         activity.transparencyPopup.setFocusable(true);
         activity.transparencyPopup.setOutsideTouchable(true);
         activity.transparencyPopup.setAnimationStyle(R.style.menushow);
         activity.transparencyPopup.setBackgroundDrawable(DrawableLoader.getDrawable(activity, R.drawable.menu_background));
         TextView titleView = (TextView)popupView.findViewById(R.id.textViewTitle);
         titleView.setText("范字深浅度：");
         TextView valueView = (TextView)popupView.findViewById(R.id.textViewTransparent);
         valueView.setText("" + activity.opacity);
         SeekBar seekBar = (SeekBar)popupView.findViewById(R.id.transparent_seekBar);
         seekBar.setProgress(activity.opacity);
         seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(activity, valueView, 3));
         activity.transparencyPopup.setOnDismissListener(new ProgressDialogDismissListener(activity, 0));
      }

      View layoutView  = LayoutInflater.from(activity).inflate(R.layout.activity_yibi_gride, (ViewGroup)null);
      View pop = (ImageView)activity.findViewById(R.id.arrange_type);//指定弹出框与控件的位置
      int[] location = new int[2];
      pop.getLocationOnScreen(location);
      activity.transparencyPopup.showAtLocation(layoutView.findViewById(R.id.title_include), 48,0
      ,pop.getMeasuredHeight()*2+location[1]);
   }
	
	public final void updateGridIcon(){
		// 按档位和当前数值（小于或不小于 90）替换格宽图标
        switch (paperSize) {
		case 0: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth10);
			} else {
				previewView.setImageResource(R.drawable.gridewidth20);
			}
			break;
		}
		case 1: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth12);
			} else {
				previewView.setImageResource(R.drawable.gridewidth25);
			}
			break;
		}
		case 2: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth15);
			} else {
				previewView.setImageResource(R.drawable.gridewidth30);
			}
			break;
		}
		case 3: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth18);
			} else {
				previewView.setImageResource(R.drawable.gridewidth35);
			}
			break;
		}
		case 4: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth20);
			} else {
				previewView.setImageResource(R.drawable.gridewidth40);
			}
			break;
		}
		case 5: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth22);
			} else {
				previewView.setImageResource(R.drawable.gridewidth45);
			}
			break;
		}
		case 6: {
			if (printMode < 90) {
				previewView.setImageResource(R.drawable.gridewidth25);
			} else {
				previewView.setImageResource(R.drawable.gridewidth50);
			}
			break;
		}
		case 7: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth55);
			}
			break;
		}
		case 8: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth60);
			}
			break;
		}
		case 9: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth65);
			}
			break;
		}
		case 10: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth70);
			}
			break;
		}
		case 11: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth75);
			}
			break;
		}
		case 12: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth80);
			}
			break;
		}
		case 13: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth90);
			}
			break;
		}
		case 14: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth100);
			}
			break;
		}
		case 15: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth110);
			}
			break;
		}
		case 16: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth120);
			}
			break;
		}
		case 17: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth150);
			}
			break;
		}
		case 18: {
			if(printMode >=90){
				previewView.setImageResource(R.drawable.gridewidth180);
			}
			break;
		}
		default: {
			previewView.setImageResource(R.drawable.gridewidth10);
			break;
		}
	   }
		
	}
	
}
