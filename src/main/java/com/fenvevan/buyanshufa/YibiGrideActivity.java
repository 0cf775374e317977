/*
 * Builds the preview page for a printable practice sheet and connects the screen's controls to it.
 * onCreate reads the launch extra "from" into printMode and restores saved choices from
 * SharedPreferences. It also loads either one source bitmap or the comments text, attaches
 * numbered listener objects to the buttons, and starts the local and print tasks behind a loading
 * dialog. createNewBitMap turns the public fields into a page of paperWidth × paperHeight
 * millimetres at 300 dpi. Title, character images and side notes go into overlayBitmap, which is
 * painted only while that field is null; each completed call then composes background, overlay,
 * grid lines and footer text into a new resultBitmap. The listeners, popups, tasks and handlers
 * are constructed with this activity as an argument; onActivityResult restarts the select or local
 * task when a background is picked, and onStop cancels the adapter's running image tasks.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.BackgroundGridAdapter;
import app.ui.BitmapUtil;
import app.ui.ImageLoadTask6;
import app.ui.ImageUtils;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.OptionItemClickListener;
import app.ui.ProgressChangeListener;
import app.ui.ProgressDialogDismissListener;
import app.ui.ViewHelper;
import app.ui.YibiGridClickListener;
import app.ui.YibiGridClickListener2;
import app.ui.YibiHandler;
import app.ui.YibiLoadTask;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Fields are public and mutable, and createNewBitMap reads them directly. It writes rowCount and
 * columnCount back on every run and may lower gridOffset, so those three hold their declared or
 * launch values only until the first render.
 */
public class YibiGrideActivity extends Activity {
	public ScrollEditText footerEditText;
	public ImageView patternImage;
	public PureDragImageview gridBitmapView;
	public int columnSpacing;
	public ImageView zoomIcon;
	public ImageView previewView;
	/**
	 * Mode taken from the launch extra "from". Values below 90 select the small cell table,
	 * thinner strokes and the Yingbi-prefixed keys; 90 and above select the large table, thicker
	 * strokes and the Ruanbi/Maobi keys. createNewBitMap draws characters only for 1, 2, 3, 91, 92
	 * and 93. For 0 and 90, onCreate hides the character controls and only the grid is drawn.
	 */
	public int printMode;
	public ImageView rotateIcon;
	public ImageView arrangeIcon;
	public EditText titleEditText;
	/**
	 * Index into the cell-size tables of createNewBitMap and updateGridIcon, restored from
	 * GrideSize or RuanbiGrideSize depending on printMode. Below mode 90, any value from 6 up
	 * gives the 295 px cell; from mode 90 up, any value from 18 up gives 2125 px.
	 */
	public int paperSize;
	public int rowGap;
	/**
	 * Sets how strongly character images are thickened in modes 1–3: 1, 2 and 3 call
	 * ImageUtils.thicken with 2, 5 and 8, and any other value leaves images as loaded. onCreate
	 * resets it to 0; the 91, 92 and 93 branches never read it.
	 */
	public int blurLevel;
	public String titleKey;
	public ImageView pageIcon;
	/**
	 * Boxed flag restored from YingbiFirstCharType with default true. createNewBitMap unboxes it,
	 * so it must be set before any render. When true, the processed bitmap is drawn inset by the
	 * border padding; when false, the bitmap loaded under the key ending in "original" fills the
	 * whole cell.
	 */
	public Boolean imageFillMode;
	/**
	 * Padding level for padded cells: 1 gives 5% and 2 gives 10% of the cell edge on each side,
	 * any other value none. A 118 px cell gets 5.9 px or 11.8 px. Restored from PrintingZoomLevel,
	 * and updateZoomIcon shows its icon.
	 */
	public int borderLevel;
	public PopupWindow penThinPopup;
	public String selectUrl;
	/**
	 * Number of faded copies drawn to the right of a row's first cell in layouts 0–2 and 7 of
	 * modes 1–3. onCreate presets it from paperSize (12, 9, 6, otherwise 4). createNewBitMap caps
	 * it at rowCount − 1, or rowCount / 2 − 1 for layout 7, so the copies stay on the row or in
	 * the half.
	 */
	public int gridOffset;
	public ImageView thumbnailView;
	public ImageView backgroundView;
	/**
	 * Guide pattern inside the cells, 0–13 in the order of gridFrameItems and updatePatternImage.
	 * In createNewBitMap, 13 draws no lines, 10 drops inner horizontal lines and 11 inner vertical
	 * lines. Other values add dashed subdivisions, diagonals, circles, an inset box or GridCombine
	 * figures.
	 */
	public int gridType;
	public int orientation;

	public PopupWindow charZoomPopup = null;
	public PopupWindow transparencyPopup = null;// 文字透明度
	public PopupWindow titlePopup = null;
	public PopupWindow colorPickerPopup = null;
	public PopupWindow footerInputPopup = null;

	/**
	 * Single character image loaded in onCreate for modes 1 and 91. createNewBitMap styles it into
	 * local variables only, so this field keeps the loaded image across renders.
	 */
	public Bitmap sourceBitmap = null;
	/**
	 * Full-page composite, replaced by each complete createNewBitMap call. An early return from an
	 * access check leaves the previous bitmap here.
	 */
	public Bitmap resultBitmap = null;
	/**
	 * Page-sized layer holding the title, characters and side notes. createNewBitMap paints it
	 * only while this field is null, so a change to text, layout, mode, opacity, effect or padding
	 * must set it back to null before re-rendering. Grid pattern, line colour, background and
	 * footer are drawn on every call and need no reset.
	 */
	public Bitmap overlayBitmap = null;
	/**
	 * Holds the number of cells down the page: createNewBitMap sets it to (page height − 472 px) /
	 * cell edge, 25 for A4 with 118 px cells. The initial 10 applies only before the first render.
	 */
	public int columnCount = 10;
	/**
	 * Holds the number of cells across the page: createNewBitMap sets it to 90% of the page width
	 * divided by the cell edge, lowered to an even number for layout 7.
	 */
	public int rowCount = 10;
	/**
	 * Total number of characters for the multi-character modes, read from the launch extra
	 * "charNumber" in onCreate. The numbered temp files are indexed from 0 to charsPerLine − 1,
	 * and charsPerLine − textOffset characters remain from the current page start.
	 */
	public int charsPerLine = 0;
	/**
	 * Arrangement for modes 1–3, 0–7 in the order of arrangeTypeItems. 0–2 and 7 put one character
	 * per row followed by faded copies: 1 with blank gaps, 2 on alternate cells, 7 in two
	 * side-by-side groups. 3 and 4 fill rows left to right (4 only even rows); 5 and 6 fill
	 * columns right to left (6 every other column). Forced to 0 from mode 90 up.
	 */
	public int layoutStyle = 0;
	/**
	 * Character colour treatment: 1 passes images through ImageUtils.recolor, 2 through
	 * ImageUtils.outlineEdges with width max(2, width / 100), and 0 leaves them. In the 91–93
	 * branches, 3 uses the "original"-key bitmap, drawn without padding or fading.
	 */
	public int effectType = 0;
	/**
	 * Character shade value. Drawing code scales it as opacity * 100 / 255 before
	 * ImageUtils.fadeBrightPixels, so the default 102 becomes 40 and 255 becomes 100. Restored
	 * from TransparentValue and shown on the seek bar of showTransparencyPopup.
	 */
	public int opacity = 102;// 透明度
	/**
	 * Index of the first character on the current page for modes 2, 3, 92 and 93; most file
	 * indexes and note substrings in those branches add it. It has to stay below charsPerLine:
	 * with recycle on, equality would make the repeat divisions divide by zero.
	 */
	public int textOffset = 0;
	/**
	 * Page title. An empty string makes createNewBitMap draw the logo between two fixed captions
	 * instead. A whitespace-only title is still drawn, centred, at the size fitted for the fixed
	 * caption.
	 */
	public String titleText = "";

	public LoadingDialog loadingDialog = null;

	/**
	 * Popup for choosing gridType. The gridFrameItems list below gives its preview drawables in
	 * gridType order 0–13, the same order updatePatternImage uses.
	 */
	public PopupWindow gridFramePopup = null;

	/**
	 * 格子底图的展示和选择
	 * */
	public final ArrayList gridFrameItems = new ArrayList(Arrays.asList(
		    R.drawable.none_photo_big,R.drawable.tian_photo_big,R.drawable.mi_photo_big,R.drawable.ninegong_photo_big,R.drawable.mix_photo_big
		    ,R.drawable.ninegongmi_photo_big,R.drawable.circle_photo_big,R.drawable.qigong_photo_big
		    ,R.drawable.huangjin_photo_big,R.drawable.custom_photo_big,R.drawable.line_photo_big,R.drawable.row_photo_big
		    ,R.drawable.combine_photo_big,R.drawable.totally_none_photo_big
	    ));

	public PopupWindow gridWidthPopup = null;

	/**
	 * Cell-width icons for modes below 90, one per paperSize 0–6, in the same order as the first
	 * branch of updateGridIcon and the seven entries of the small cell table.
	 */
	public final ArrayList smallGridWidthItems = new ArrayList(Arrays.asList(
		    R.drawable.gridewidth10,R.drawable.gridewidth12,R.drawable.gridewidth15,R.drawable.gridewidth18,R.drawable.gridewidth20
		    ,R.drawable.gridewidth22,R.drawable.gridewidth25
	    ));
	
	/**
	 * Cell-width icons for mode 90 and above, one per paperSize 0–18. They match the second branch
	 * of updateGridIcon and the 19 entries of the large cell table in createNewBitMap.
	 */
	public final ArrayList largeGridWidthItems = new ArrayList(Arrays.asList(
		    R.drawable.gridewidth20,R.drawable.gridewidth25,R.drawable.gridewidth30,R.drawable.gridewidth35,R.drawable.gridewidth40,R.drawable.gridewidth45
		    ,R.drawable.gridewidth50,R.drawable.gridewidth55,R.drawable.gridewidth60
		    ,R.drawable.gridewidth65,R.drawable.gridewidth70,R.drawable.gridewidth75
		    , R.drawable.gridewidth80, R.drawable.gridewidth90,R.drawable.gridewidth100
		     ,R.drawable.gridewidth110, R.drawable.gridewidth120, R.drawable.gridewidth150
		    , R.drawable.gridewidth180
	    ));

	public PopupWindow arrangeTypePopup = null;
	
	/**
	 * Arrangement icons indexed by layoutStyle 0–7: the same drawables onCreate puts on the
	 * arrange button for each style.
	 */
	public final ArrayList arrangeTypeItems = new ArrayList(Arrays.asList(
		   R.drawable.grid0_continue_column_icon, R.drawable.grid1_decrease_sep_column_icon,R.drawable.grid2_one_sep_column_icon
		    , R.drawable.grid3_hori_icon,R.drawable.grid4_hori_sep_icon,R.drawable.grid5_vert_icon
		    ,R.drawable.grid6_vert_sep_icon,R.drawable.grid7_two_group_column_icon
		    
	    ));
	
    /**
     * Background thumbnail scroller. onCreate gives it OptionItemClickListener index 0 for image
     * changes and index 1 for item clicks.
     */
    public PaperBackgroundThumbnailWebImageHorizontalScrollView horizontalScrollView = null;

	/**
	 * Adapter whose runningTasks set is cancelled in onStop; onStop tolerates it being null.
	 */
	public BackgroundGridAdapter backgroundAdapter = null;
	
    public final ArrayList backgroundList = new ArrayList();
    /**
     * Reset to -1 whenever a new background is accepted, whether from the picker result or from a
     * gallery file.
     */
    public int pickState = -1;   
    /**
     * Image stretched over the whole page beneath the overlay on every render; null leaves a plain
     * white page. onActivityResult stores a gallery image here after EXIF rotation.
     */
    public Bitmap backgroundBitmap = null;
    public String titleSafe = "";
    /**
     * Id of the chosen background. onActivityResult ignores a picker result carrying the same id.
     * It stores "local" for gallery images, so a later picker result with any other id is
     * accepted.
     */
    public String selectId = "";
    
    // 用户目前是否选择了模版图片
	public boolean hasBackground = false;
	
	/**
	 * Page size in millimetres. createNewBitMap converts each side to pixels at 300 dpi: 210 →
	 * 2480 and 297 → 3507.
	 */
	public int paperWidth = 210;
	public int paperHeight = 297;
	
	public int refreshCount = 0;
	
	/**
	 * Each task is paired with the handler of the same index (0–3), and both are built with this
	 * activity. The tasks are Runnables: onCreate starts localTask and printTask on new threads,
	 * and onActivityResult starts selectTask or localTask.
	 */
	public final YibiLoadTask selectTask = new YibiLoadTask(this, 0);
	public final YibiHandler selectHandler = new YibiHandler(this, 0);
	
	public final YibiLoadTask printTask = new YibiLoadTask(this ,1);
	public final YibiHandler printHandler = new YibiHandler(this, 1);
	
	public final YibiLoadTask dialogTask = new YibiLoadTask(this ,2);
	public final YibiHandler dialogHandler = new YibiHandler(this, 2);
	
	public final YibiLoadTask localTask = new YibiLoadTask(this ,3);
	public final YibiHandler localHandler = new YibiHandler(this, 3);

	/**
	 * Display size in pixels from the default display. onCreate then reduces screenHeight by the
	 * title bar height and the visible-frame top stored in screenTop.
	 */
	public int screenWidth;
	public int screenHeight;
	public int screenTop;
	public PopupWindow popupWindow = null;
	/**
	 * Text before and after "_" in the comments file, assigned in onCreate only for modes 2, 92
	 * and 96. createNewBitMap reads both only when printMode is 2 or 92, where they have been
	 * assigned.
	 */
	public String textPrimary;
	public String textSecondary;
	public ImageView firstCharBtn;
	public ImageView commentsBtn;
	public ImageView recycleBtn;
	public ImageView charShadeBtn;
	/**
	 * Whether the character column (and any notes) is printed in the left margin in modes 2 and
	 * 92; restored from showComments.
	 */
	public boolean showSideText;
	/**
	 * Chooses the paper icon in onCreate: 0, the default, shows the A4 icon, and any other value
	 * the A3 icon.
	 */
	public int a3Flag;
    public ImageView imageView;

	/*
	 * 显示范字深浅度调节弹窗
	 * */
	public static void showTransparencyPopup(YibiGrideActivity activity) {
      // Builds the popup on the first call and reuses it afterwards. The seek bar starts at the
      // current opacity; its change listener gets the value label and index 3, and the dismiss
      // listener gets index 0.
      if(activity.transparencyPopup == null) {
         //预置透明度弹出框
         View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_transparent, (ViewGroup)null);
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and wraps its
         // content height. Being focusable and outside-touchable with a background drawable lets a
         // tap outside close it.
         activity.transparencyPopup = new PopupWindow(popupView, -1, -2, false);
         activity.transparencyPopup.setFocusable(true);
         activity.transparencyPopup.setOutsideTouchable(true);
         activity.transparencyPopup.setAnimationStyle(R.style.menushow);
         activity.transparencyPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
         TextView titleView = (TextView)popupView.findViewById(R.id.textViewTitle);
         titleView.setText("范字深浅度：");
         TextView valueView = (TextView)popupView.findViewById(R.id.textViewTransparent);
         valueView.setText("" + activity.opacity);
         SeekBar seekBar = (SeekBar)popupView.findViewById(R.id.transparent_seekBar);
         seekBar.setProgress(activity.opacity);
         seekBar.setOnSeekBarChangeListener(new ProgressChangeListener(activity, valueView, 3));
         activity.transparencyPopup.setOnDismissListener(new ProgressDialogDismissListener(activity, 0));
      }

      // A fresh copy of the activity layout is inflated on every call only to supply the view
      // passed to showAtLocation. The vertical position comes from the arrange_type button on the
      // live screen.
      View layoutView  = LayoutInflater.from(activity).inflate(R.layout.activity_yibi_gride, (ViewGroup)null);
      View pop = (ImageView)activity.findViewById(R.id.arrange_type);//指定弹出框与控件的位置
      int[] location = new int[2];
      pop.getLocationOnScreen(location);
      // The popup's top is placed at the button's screen y plus twice its measured height; a 120
      // px button at y = 300 puts it at 540.
      activity.transparencyPopup.showAtLocation((View) layoutView.findViewById(R.id.title_include), Gravity.TOP, 0
      ,pop.getMeasuredHeight()*2+location[1]);
   }
	
	/**
	 * Shows the cell-width icon for the current paperSize. Below mode 90, indexes 0–6 map to
	 * widths 10–25; from 90 up, indexes 0–18 map to 20–180. These are the same sequences as
	 * smallGridWidthItems and largeGridWidthItems.
	 */
	public final void updateGridIcon(){
		// 按档位和当前数值（小于或不小于 90）替换格宽图标
        switch (paperSize) {
		case 0: {
			// Indexes 0–6 exist in both tables, so each of these cases picks by mode; paperSize 2,
			// for example, shows gridewidth15 below 90 and gridewidth30 from 90 up.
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
			// Indexes 7–18 exist only in the large table. Below mode 90 they leave the current
			// icon unchanged, while createNewBitMap still draws 295 px cells for them.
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
			// Values outside 0–18, negatives included, show the smallest icon whatever the mode.
			previewView.setImageResource(R.drawable.gridewidth10);
			break;
		}
	   }
		
	}

    /**
     * Renders in three stages: sizes the grid from the page and cell size, paints overlayBitmap if
     * it does not exist yet, then composes a new resultBitmap. It reads SharedPreferences and
     * numbered temp files as it goes, and writes rowCount, columnCount and possibly gridOffset as
     * side effects.
     */
    public final void createNewBitMap() {
        // 按 300dpi 换算纸张像素
        int heightPx = (int) (paperHeight * 300 / 25.4);
        int widthPx = (int) (paperWidth * 300 / 25.4);
        // 单元格像素大小
        int cell_pix;
        // Each entry equals n × 300 / 25.4 truncated, where n is the number in the matching
        // gridewidth icon name: 10 → 118, 12 → 141, 20 → 236, 180 → 2125.
        if (printMode < 90) {
            switch (paperSize) {
                case 0: cell_pix = 118; break;
                case 1: cell_pix = 141; break;
                case 2: cell_pix = 177; break;
                case 3: cell_pix = 212; break;
                case 4: cell_pix = 236; break;
                case 5: cell_pix = 259; break;
                default: cell_pix = 295; break;
            }
        } else {
            switch (paperSize) {
                case 0: cell_pix = 236; break;
                case 1: cell_pix = 295; break;
                case 2: cell_pix = 354; break;
                case 3: cell_pix = 413; break;
                case 4: cell_pix = 472; break;
                case 5: cell_pix = 531; break;
                case 6: cell_pix = 590; break;
                case 7: cell_pix = 649; break;
                case 8: cell_pix = 708; break;
                case 9: cell_pix = 767; break;
                case 10: cell_pix = 826; break;
                case 11: cell_pix = 885; break;
                case 12: cell_pix = 944; break;
                case 13: cell_pix = 1062; break;
                case 14: cell_pix = 1181; break;
                case 15: cell_pix = 1299; break;
                case 16: cell_pix = 1417; break;
                case 17: cell_pix = 1771; break;
                default: cell_pix = 2125; break;
            }
        }
        // Cells across fill at most 90% of the width: 2480 × 90 / 100 / 118 = 18 for the smallest
        // cell, leaving 2480 − 2124 = 356 px for the side margins.
        int columns = widthPx * 90 / 100 / cell_pix;
        rowCount = columns;
        // Layout 7 splits the row into two equal groups, so an odd count drops by one (19 → 18).
        // gridOffset is capped at half minus one, 8 for 18 cells, keeping each group's copies
        // inside it.
        if (this.layoutStyle == 7) {
            // 左右两半各一组，列数取偶数
            if (columns % 2 == 1) {
                rowCount = columns - 1;
            }
            int maxRandom = rowCount / 2 - 1;
            if (gridOffset > maxRandom) {
                gridOffset = maxRandom;
            }
        } else {
            // Elsewhere copies start one cell after the first, so at most columns − 1 fit; a
            // gridOffset of 12 on an 18-cell row stays 12.
            int maxRandom = columns - 1;
            if (gridOffset > maxRandom) {
                gridOffset = maxRandom;
            }
        }
        // 472 px are held back before cells are counted down the page: (3507 − 472) / 118 = 25
        // rows.
        columnCount = (heightPx - 472) / cell_pix;
        // The leftover height goes three fifths above and the rest below: 3507 − 25 × 118 = 557
        // gives top 334 and bottomMargin 223. left = (2480 − 18 × 118) / 2 = 178 centres the grid
        // horizontally.
        int spare = heightPx - columnCount * cell_pix;
        int top = spare * 3 / 5;
        int bottomMargin = spare - top;
        int left = (widthPx - rowCount * cell_pix) / 2;

        // 新建一个画笔对象
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.0F);//设置画笔粗细
        paint.setStyle(Paint.Style.STROKE);   // 画笔的风格为描边
        paint.setColor(Color.BLACK);
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // Line colour and the recycle flag are re-read on every call. The colour takes effect on
        // the next render; recycle is only used while the overlay is painted.
        int line_color = settings.getInt(AppUtils.encodeKey("YingbiGridColor"), Color.BLACK);
        boolean recycle = settings.getBoolean(AppUtils.encodeKey("printCharRecycle"), false);

        // Derived coordinates for the default case (top 334, left 178, 25 rows of 118 px):
        // gridBottom 3284, rightF 2302, side-note strip from noteLeft 17.8 to noteRight 160.2. The
        // footer band runs from y 3284 to 3440.1, starting at footerLeft = 2302 / 4 + 178 = 753.5.
        float gridBottom = columnCount * cell_pix + top;
        float leftF = left;
        float noteLeft = leftF / 10.0F;
        float topF = top;
        float rightF = widthPx - left;
        float noteRight = left * 9 / 10.0F;
        float footerTop = heightPx - bottomMargin;
        float pageBottom = heightPx;
        float footerBottom = pageBottom - bottomMargin * 0.3F;
        float footerLeft = rightF / 4.0F + leftF;

        // A non-null overlayBitmap skips this whole block, so later calls only recompose the
        // layers below.
        if (overlayBitmap == null) {
            // 新建一个位图对象
            overlayBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            // 新建一个画布对象，并将位图对象传进去
            Canvas canvas = new Canvas(overlayBitmap);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);

            //画封装信息
            paint.setTextSize(50.0F);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            // The title band is the upper four sevenths of the top margin: 334 × 4 / 7 = 190 px,
            // ending 40 px above the grid.
            int titleHeight = top * 4 / 7;
            // With no title, title_logo is scaled into a titleHeight square centred on the page (x
            // 1145–1335, y 104–294 by default). The two fixed captions are fitted on either side,
            // each anchored 20 px from the logo.
            if (titleText.equals("")) {
                int centerX = widthPx / 2;
                int halfTitle = titleHeight / 2;
                int le = centerX - halfTitle;
                int r1 = centerX + halfTitle;
                RectF mSrcRectF1 = new RectF(le, top - titleHeight - 40, r1, top - 40);
                canvas.drawBitmap(((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.title_logo)).getBitmap(), null, mSrcRectF1, null);
                // Each caption gets the width from the left margin to the logo, centre − left −
                // titleHeight = 1240 − 178 − 190 = 872 px, and half the title height.
                int textWidth = centerX - left - titleHeight;
                paint.setTextSize(AppUtils.fitTextSize("墨香居", paint, textWidth, halfTitle));
                paint.setTextAlign(Paint.Align.RIGHT);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textBottom = top - titleHeight / 4 - 20;
                float textHeight = titleHeight * 3 / 4;
                canvas.drawText("墨香居", le - 20,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, textHeight, 2.0F,
                                fontMetrics.descent, textBottom), paint);
                paint.setTextSize(AppUtils.fitTextSize("定製專用", paint, textWidth, halfTitle));
                paint.setTextAlign(Paint.Align.LEFT);//字是从左开始写
                Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
                canvas.drawText("定製專用", r1 + 20,
                        ViewHelper.computeOffset(fontMetrics1.descent, fontMetrics1.ascent, textHeight, 2.0F,
                                fontMetrics1.descent, textBottom), paint);
            } else {
                // A whitespace-only title gets a size fitted to the fixed caption's space but is
                // still drawn as titleText. Any other title may span the full width between the
                // margins, 2480 − 356 = 2124 px by default.
                paint.setTextSize(titleText.trim().equals("")
                        ? AppUtils.fitTextSize("墨香居", paint, widthPx / 2 - left - titleHeight, titleHeight / 2)
                        : AppUtils.fitTextSize(titleText, paint, widthPx - left * 2, titleHeight / 2));
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int textBottom = top - titleHeight / 4 - 20;
                float textHeight = titleHeight * 3 / 4;
                canvas.drawText(titleText, widthPx / 2,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, textHeight, 2.0F,
                                fontMetrics.descent, textBottom), paint);
            }

            // 半影格数：深、中、浅
            int xujj = gridOffset / 3;
            // Splits gridOffset into deep, middle and light counts that always add up to it. 12 →
            // 4/4/4; 4 → 2/1/1, where light 2 exceeds deep 1 and is at most 2; 5 → 2/2/1, where
            // the second branch moves one cell from light to each of the other two.
            int xuj_b = gridOffset - xujj * 2;
            int xuj_mid;
            if (xuj_b > xujj) {//当最右边留边比右下角留边窄
                if (xuj_b <= 2 || xuj_b - xujj <= 1) {
                    xuj_b--;
                    xuj_mid = xujj++;
                } else {
                    xujj++;
                    xuj_b -= 2;
                    xuj_mid = xujj;
                }
            } else {
                xuj_mid = xujj;
            }
            int bianliu_right;
            // Cells left on the row (or in one group for layout 7) after the copies, counting the
            // first cell: 18 − 12 = 6. Layout 1 uses it to decide how many blank gaps to insert.
            if (layoutStyle != 7) {
                bianliu_right = rowCount - gridOffset;
            } else {
                bianliu_right = rowCount / 2 - gridOffset;
            }

            float xfj;//格内留边比例
            // Pad is this fraction of the cell edge on each side: a 236 px cell gets 11.8 px at
            // level 1 and 23.6 px at level 2.
            if (borderLevel == 1) {
                xfj = 0.05F;
            } else if (borderLevel == 2) {
                xfj = 0.1F;
            } else {
                xfj = 0.0F;
            }

            MyApplication application = (MyApplication) getApplication();
            // Mode 1 needs application.canPrintAll after refreshBookAccess; without it the method
            // returns here, before resultBitmap is replaced.
            if (printMode == 1) {
                application.refreshBookAccess();
                if (!application.canPrintAll) {
                    return;
                }
                // The single source image is styled once for the whole page, thickening first and
                // then recolor or outline. Every cell below draws from this one processed bitmap
                // or its faded versions.
                Bitmap sample = this.sourceBitmap;
                if (blurLevel == 1) {
                    sample = ImageUtils.thicken(2, sample);
                } else if (blurLevel == 2) {
                    sample = ImageUtils.thicken(5, sample);
                } else if (blurLevel == 3) {
                    sample = ImageUtils.thicken(8, sample);
                }
                if (effectType == 1) {
                    sample = ImageUtils.recolor(sample);
                } else if (effectType == 2) {
                    sample = ImageUtils.outlineEdges(Math.max(2, sample.getWidth() / 100), sample);
                }
                // Layouts 0–2: every row repeats the same character, with the first cell unfaded
                // and the faded copies to its right.
                if (layoutStyle < 3) {
                    for (int row = 0; row < columnCount; row++) {
                        // Fill mode draws the processed sample inset by pad. Otherwise the first
                        // cell gets the "original"-key bitmap, unpadded and not thickened.
                        if (imageFillMode) {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(sample, null,
                                    new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                        } else {
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                            RectF rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, rect, null);
                        }
                        //画半影
                        Bitmap deep = ImageUtils.fadeBrightPixels(40, sample);
                        // Layout 1, with more than three spare cells and at least two light
                        // copies, moves one light copy into the deep run: 4/4/4 on an 18-cell row
                        // becomes 5 deep, 4 middle and 3 light.
                        int deepCount = xujj;
                        if (bianliu_right > 3 && layoutStyle == 1 && xuj_b > 1) {
                            deepCount = xujj + 1;
                        }
                        for (int col = 0; col < deepCount; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            // Layout 2 skips odd copy indexes, so copies land in cells 1, 3, 5 …
                            // and cells 2, 4 … stay blank. The run lengths are unchanged, so
                            // roughly half the copies appear.
                            if (layoutStyle != 2 || col % 2 != 1) {
                                canvas.drawBitmap(deep, null, rect, null);
                            }
                        }
                        Bitmap middle = ImageUtils.fadeBrightPixels(30, sample);
                        int midStart = deepCount;
                        // In layout 1, one blank cell separates the deep run from the middle run
                        // when more than three cells are spare.
                        if (bianliu_right > 3 && layoutStyle == 1) {
                            midStart = deepCount + 1;
                        }
                        for (int col = midStart; col < midStart + xuj_mid; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            if (layoutStyle != 2 || col % 2 != 1) {
                                canvas.drawBitmap(middle, null, rect, null);
                            }
                        }
                        int lightCount = xuj_b;
                        if (bianliu_right > 3 && layoutStyle == 1 && xuj_b > 1) {
                            lightCount = xuj_b - 1;
                        }
                        // Layout 1 also leaves one blank cell (4–5 spare cells) or two (more than
                        // 5) before the light run. For 18 cells and gridOffset 12: deep in cells
                        // 1–5, blank 6, middle 7–10, blank 11–12, light 13–15, and 16–17 empty.
                        int gap = bianliu_right > 3 && bianliu_right <= 5 && layoutStyle == 1 ? xuj_mid + 1
                                : bianliu_right > 5 && layoutStyle == 1 ? xuj_mid + 2 : xuj_mid;
                        Bitmap light = ImageUtils.fadeBrightPixels(20, sample);
                        int lightStart = midStart + gap;
                        for (int col = lightStart; col < lightStart + lightCount; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            if (layoutStyle != 2 || col % 2 != 1) {
                                canvas.drawBitmap(light, null, rect, null);
                            }
                        }
                    }
                } else if (layoutStyle == 3 || layoutStyle == 5) {
                    // Layouts 3 and 5 put the same level-40 faded character in every cell, or the
                    // "original"-key bitmap in every cell when fill mode is off.
                    for (int row = 0; row < columnCount; row++) {
                        for (int col = 0; col < rowCount; col++) {
                            if (imageFillMode) {
                                Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                int x = col * cell_pix + left;
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(bitmapShow, null,
                                        new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                            } else {
                                int le = ViewHelper.multiplyAddSum(col, cell_pix, left, cell_pix);
                                float r = ViewHelper.multiplyAddSum(row, cell_pix, top, cell_pix);
                                RectF mSrcRectF = new RectF(le - cell_pix, (row + 1) * cell_pix + top - cell_pix, le, r);
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                        + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                            }
                        }
                    }
                } else if (layoutStyle == 4) {//一碑二拓
                    // Layout 4 fills only even rows, leaving the row under each filled row empty.
                    for (int row = 0; row < columnCount; row++) {
                        if (row % 2 == 0) {
                            for (int col = 0; col < rowCount; col++) {
                                if (imageFillMode) {
                                    Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                    int x = col * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(bitmapShow, null,
                                            new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                                } else {
                                    int le = ViewHelper.multiplyAddSum(col, cell_pix, left, cell_pix);
                                    float r = ViewHelper.multiplyAddSum(row, cell_pix, top, cell_pix);
                                    RectF mSrcRectF = new RectF(le - cell_pix, (row + 1) * cell_pix + top - cell_pix, le, r);
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                                }
                            }
                        }
                    }
                } else if (layoutStyle == 6) {
                    for (int row = 0; row < columnCount; row++) {
                        for (int col = 0; col < rowCount; col++) {
                            // Layout 6 fills only odd columns (1, 3, 5 …), leaving column 0 and
                            // every second column empty.
                            if (col % 2 == 1) {
                                if (imageFillMode) {
                                    Bitmap bitmapShow = ImageUtils.fadeBrightPixels(40, sample);
                                    int x = col * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(bitmapShow, null,
                                            new RectF(x + pad, row * cell_pix + top + pad, x + cell_pix - pad, bottom), null);
                                } else {
                                    int le = ViewHelper.multiplyAddSum(col, cell_pix, left, cell_pix);
                                    float r = ViewHelper.multiplyAddSum(row, cell_pix, top, cell_pix);
                                    RectF mSrcRectF = new RectF(le - cell_pix, (row + 1) * cell_pix + top - cell_pix, le, r);
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                                }
                            }
                        }
                    }
                } else if (layoutStyle == 7) {
                    // 左右两半同时画
                    for (int row = 0; row < columnCount; row++) {
                        // Layout 7 draws the first cell in both groups. The right group starts
                        // rowCount / 2 cells from the left margin: 9 × 118 + 178 = 1240 px for 18
                        // columns.
                        if (imageFillMode) {
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(sample, null, new RectF(leftF + pad, y0, left + cell_pix - pad, y1), null);
                            //右边
                            int halfLeft = rowCount / 2 * cell_pix + left;
                            canvas.drawBitmap(sample, null, new RectF(halfLeft + pad, y0, halfLeft + cell_pix - pad, y1), null);
                        } else {
                            float y0 = row * cell_pix + top;
                            float y1 = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                            RectF mSrcRectF = new RectF(leftF, y0, left + cell_pix, y1);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF, null);
                            //右边
                            int halfLeft = rowCount / 2 * cell_pix + left;
                            RectF mSrcRectF2 = new RectF(halfLeft, y0, halfLeft + cell_pix, y1);
                            canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal")), null, mSrcRectF2, null);
                        }
                        //画半影
                        Bitmap deep = ImageUtils.fadeBrightPixels(40, sample);
                        // In layout 7 the deep, middle and light runs follow each other with no
                        // gaps, and are drawn at the same offsets in both groups.
                        for (int col = 0; col < xujj; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(deep, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = rowCount / 2 * cell_pix + left;
                            canvas.drawBitmap(deep, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                        Bitmap middle = ImageUtils.fadeBrightPixels(30, sample);
                        int midEnd = xujj + xuj_mid;
                        for (int col = xujj; col < midEnd; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(middle, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = rowCount / 2 * cell_pix + left;
                            canvas.drawBitmap(middle, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                        Bitmap light = ImageUtils.fadeBrightPixels(20, sample);
                        for (int col = midEnd; col < midEnd + xuj_b; col++) {
                            int x = cell_pix * (col + 1);
                            float pad = cell_pix * xfj;
                            float y0 = row * cell_pix + top + pad;
                            float y1 = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(light, null, new RectF(left + x + pad, y0, left + cell_pix + x - pad, y1), null);
                            int halfLeft = rowCount / 2 * cell_pix + left;
                            canvas.drawBitmap(light, null, new RectF(halfLeft + x + pad, y0, halfLeft + cell_pix + x - pad, y1), null);
                        }
                    }
                }
            }

            // 旁注文字：textSecondary 与 textPrimary 的对应片段
            String noteText = "";
            // Both stay empty unless mode 2 or 92 fills them from the loaded text. An empty
            // charText skips the side notes.
            String charText = "";
            // Mode 91 needs hasSpecialAccess after refreshSvipStatus; otherwise the method returns
            // before resultBitmap is replaced. One cell bitmap is prepared, then stamped into
            // cells according to charHorizontalDirectionType.
            if (printMode == 91) {
                application.refreshSvipStatus();
                if (!application.hasSpecialAccess) {
                    return;
                }
                Bitmap cellBitmap;
                if (effectType == 0) {
                    cellBitmap = this.sourceBitmap;
                } else if (effectType == 1) {
                    cellBitmap = ImageUtils.recolor(this.sourceBitmap);
                } else if (effectType == 2) {
                    Bitmap source = this.sourceBitmap;
                    cellBitmap = ImageUtils.outlineEdges(Math.max(2, source.getWidth() / 100), source);
                } else {
                    cellBitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                            + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal"));
                }
                // Effects 0–2 are faded to opacity × 100 / 255 (102 → 40); the "original"-key
                // bitmap used for other effects is drawn as loaded and without padding.
                if (effectType < 3) {
                    cellBitmap = ImageUtils.fadeBrightPixels(opacity * 100 / 255, cellBitmap);
                }
                String directionKey = AppUtils.encodeKey("charHorizontalDirectionType");
                // Direction 0 or 1 stamps every cell in the grid; 2 and above stamp only the first
                // column, one cell per row.
                if (settings.getInt(directionKey, 0) < 2) {
                    for (int row = 0; row < columnCount; row++) {
                        for (int col = 0; col < rowCount; col++) {
                            RectF rect;
                            if (effectType < 3) {
                                int x = cell_pix * col;
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                            } else {
                                int x = cell_pix * col;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                rect = new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom);
                            }
                            canvas.drawBitmap(cellBitmap, null, rect, null);
                        }
                    }
                } else {
                    for (int row = 0; row < columnCount; row++) {
                        RectF rect;
                        if (effectType < 3) {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            rect = new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom);
                        } else {
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                            rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                        }
                        canvas.drawBitmap(cellBitmap, null, rect, null);
                    }
                }
            } else if (printMode == 2 || printMode == 3) {
                // Modes 2 and 3 draw a different character per slot from numbered temp files,
                // index textOffset + k, behind the same access check as mode 1.
                application.refreshBookAccess();
                if (!application.canPrintAll) {
                    return;
                }
                if (layoutStyle < 3) {
                    int repeat;
                    if (recycle) {
                        // Recycle repeats the characters down the page. 10 remaining characters on
                        // 25 rows give repeat 3, and any row 10 × r + k past 24 is skipped, so
                        // rows 0–24 cycle through them.
                        repeat = columnCount / (charsPerLine - textOffset) + 1;
                    } else {
                        repeat = 1;
                    }
                    if (printMode == 2) {
                        int min = Math.min(columnCount, charsPerLine - textOffset);
                        // Only mode 2 takes note and character text: as many characters as there
                        // are rows, starting at textOffset, min(25, 10) = 10 here. A non-empty
                        // textPrimary or textSecondary must be at least textOffset + that long.
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + min) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, min + textOffset) : "";
                    }
                    for (int k = 0; k < charsPerLine - textOffset; k++) {
                        StringBuilder builder = new StringBuilder();
                        // Each character index loads its own bitmap, with textOffset + k appended
                        // to the key, and is thickened, recoloured or outlined separately.
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(textOffset + k).toString())).toString());
                        if (blurLevel == 1) {
                            bitmap = ImageUtils.thicken(2, bitmap);
                        } else if (blurLevel == 2) {
                            bitmap = ImageUtils.thicken(5, bitmap);
                        } else if (blurLevel == 3) {
                            bitmap = ImageUtils.thicken(8, bitmap);
                        }
                        if (effectType == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        }
                        if (effectType == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        for (int r = 0; r < repeat; r++) {
                            // Pass r of character k lands on row remaining × r + k.
                            int row = (charsPerLine - textOffset) * r + k;
                            if (row >= columnCount) {
                                continue;
                            }
                            if (imageFillMode) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(bitmap, null,
                                        new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                RectF rect = new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                            //画半影
                            Bitmap deep = ImageUtils.fadeBrightPixels(40, bitmap);
                            int deepCount = xujj;
                            if (bianliu_right > 3 && layoutStyle == 1 && xuj_b > 1) {
                                deepCount = xujj + 1;
                            }
                            for (int col = 0; col < deepCount; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layoutStyle != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(deep, null, rect, null);
                                }
                            }
                            Bitmap middle = ImageUtils.fadeBrightPixels(30, bitmap);
                            int midStart = deepCount;
                            if (bianliu_right > 3 && layoutStyle == 1) {
                                midStart = deepCount + 1;
                            }
                            for (int col = midStart; col < midStart + xuj_mid; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layoutStyle != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(middle, null, rect, null);
                                }
                            }
                            Bitmap light = ImageUtils.fadeBrightPixels(20, bitmap);
                            int lightCount = xuj_b;
                            if (bianliu_right > 3 && layoutStyle == 1 && xuj_b > 1) {
                                lightCount = xuj_b - 1;
                            }
                            int lightStart = midStart + (bianliu_right > 3 && bianliu_right <= 5 && layoutStyle == 1
                                    ? xuj_mid + 1 : bianliu_right > 5 && layoutStyle == 1 ? xuj_mid + 2 : xuj_mid);
                            for (int col = lightStart; col < lightStart + lightCount; col++) {
                                int x = cell_pix * (col + 1);
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                RectF rect = new RectF(left + x + pad, row * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                if (layoutStyle != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(light, null, rect, null);
                                }
                            }
                        }
                    }
                } else if (layoutStyle == 3) {
                    // Layout 3 fills the grid left to right and top to bottom, one character per
                    // cell, capped at the cell count (25 × 18 = 450 by default).
                    int count = charsPerLine - textOffset;
                    int capacity = columnCount * rowCount;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (printMode == 2) {
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + count) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, textOffset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(textOffset + k).toString())).toString());
                        Bitmap styled = blurLevel == 1 ? ImageUtils.thicken(2, bitmap)
                                : blurLevel == 2 ? ImageUtils.thicken(5, bitmap)
                                : blurLevel == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (effectType == 1) {
                            styled = ImageUtils.recolor(styled);
                        } else if (effectType == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, styled.getWidth() / 100), styled);
                        }
                        // Each placed character here is faded by the opacity setting (40 for the
                        // default 102); fill mode draws this faded image.
                        Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, styled);
                        if (recycle) {
                            // With recycle, character k also fills cells count × r + k until the
                            // grid is full: 100 characters on 450 cells put character 0 in cells
                            // 0, 100, 200, 300 and 400.
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= columnCount * rowCount) {
                                    break;
                                }
                                // Cells map row-major: cell 20 on an 18-cell row is row 1, column
                                // 2.
                                int row = cell / rowCount;
                                int col = cell - rowCount * row;
                                if (imageFillMode) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(textOffset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int row = k / rowCount;
                            int col = k - rowCount * row;
                            if (imageFillMode) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            } else {
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layoutStyle == 4) {//一碑二拓
                    int count = charsPerLine - textOffset;
                    // Only even rows are used, so capacity is half the rows, rounded down, times
                    // the columns: 25 / 2 × 18 = 216.
                    int capacity = columnCount / 2 * rowCount;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (printMode == 2) {
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + count) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, textOffset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(textOffset + k).toString())).toString());
                        Bitmap styled = blurLevel == 1 ? ImageUtils.thicken(2, bitmap)
                                : blurLevel == 2 ? ImageUtils.thicken(5, bitmap)
                                : blurLevel == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (effectType == 1) {
                            styled = ImageUtils.recolor(styled);
                        } else if (effectType == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, styled.getWidth() / 100), styled);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= rowCount * columnCount) {
                                    break;
                                }
                                // The cell maps to a group and a column as in layout 3, then the
                                // group doubles to an even row: cell 20 → group 1, column 2, row
                                // 2. The row check ends recycling once the doubled row passes the
                                // bottom.
                                int rowGroup = cell / rowCount;
                                int col = cell - rowCount * rowGroup;
                                int row = rowGroup * 2;
                                if (row >= columnCount) {
                                    break;
                                }
                                if (imageFillMode) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(textOffset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int rowGroup = k / rowCount;
                            int col = k - rowCount * rowGroup;
                            int row = rowGroup * 2;
                            if (imageFillMode) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            } else {
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layoutStyle == 5) {
                    int count = charsPerLine - textOffset;
                    int capacity = columnCount * rowCount;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (printMode == 2) {
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + count) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, textOffset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(textOffset + k).toString())).toString());
                        Bitmap styled = blurLevel == 1 ? ImageUtils.thicken(2, bitmap)
                                : blurLevel == 2 ? ImageUtils.thicken(5, bitmap)
                                : blurLevel == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (effectType == 1) {
                            styled = ImageUtils.recolor(styled);
                        } else if (effectType == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, styled.getWidth() / 100), styled);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                if (cell >= columnCount * rowCount) {
                                    break;
                                }
                                // Layout 5 is column-major from the right. cell / columnCount
                                // counts columns in from the right edge and the remainder is the
                                // row, so with 25 rows and 18 columns, cell 27 lands in column 16,
                                // row 2.
                                int colEnd = rowCount - cell / columnCount;
                                int col = colEnd - 1;
                                int row = cell - (rowCount - col - 1) * columnCount;
                                if (imageFillMode) {
                                    float pad = cell_pix * xfj;
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                                } else {
                                    float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(textOffset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            // 竖排：从右往左逐列
                            int hori = rowCount;
                            int vert = columnCount;
                            // Same right-to-left column mapping for a single pass; colEnd ×
                            // cell_pix + left is the cell's right boundary.
                            int colEnd = hori - k / vert;
                            int col = colEnd - 1;
                            int row = k - (hori - col - 1) * vert;
                            if (imageFillMode) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad,
                                                colEnd * cell_pix + left - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top, colEnd * cell_pix + left, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layoutStyle == 6) {
                    int count = charsPerLine - textOffset;
                    // Layout 6 uses every second column from the right, so capacity is half the
                    // columns times the rows: 9 × 25 = 225 by default.
                    int capacity = rowCount / 2 * columnCount;
                    if (count >= capacity) {
                        count = capacity;
                    }
                    if (printMode == 2) {
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + count) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, textOffset + count) : "";
                    }
                    for (int k = 0; k < count; k++) {
                        StringBuilder builder = new StringBuilder();
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(builder,
                                application.tempDir, "foryingbiSaltafafasdfasg").append(textOffset + k).toString())).toString());
                        Bitmap styled = blurLevel == 1 ? ImageUtils.thicken(2, bitmap)
                                : blurLevel == 2 ? ImageUtils.thicken(5, bitmap)
                                : blurLevel == 3 ? ImageUtils.thicken(8, bitmap) : bitmap;
                        if (effectType == 1) {
                            styled = ImageUtils.recolor(styled);
                        } else if (effectType == 2) {
                            styled = ImageUtils.outlineEdges(Math.max(2, styled.getWidth() / 100), styled);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, styled);
                        if (recycle) {
                            for (int r = 0; ; r++) {
                                int cell = count * r + k;
                                int hori = rowCount;
                                int vert = columnCount;
                                if (cell >= hori * vert) {
                                    break;
                                }
                                // The offset expression reduces to colGroup × vert, so row is cell
                                // % vert. The rectangle spans col to colEnd − 1, one cell, at
                                // column hori − 2 × colGroup − 2: 16, 14, 12 … for 18 columns,
                                // leaving the rightmost column empty.
                                int colGroup = cell / vert;
                                int row = cell - (hori - (hori - colGroup - 1) - 1) * vert;
                                int colEnd = hori - colGroup * 2;
                                int col = colEnd - 2;
                                // Recycling stops once the column pairs run past the left edge.
                                if (col < 0) {
                                    break;
                                }
                                if (imageFillMode) {
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    canvas.drawBitmap(faded, null,
                                            new RectF(col * cell_pix + left + pad, row * cell_pix + top + pad,
                                                    (colEnd - 1) * cell_pix + left - pad, bottom), null);
                                } else {
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                    RectF rect = new RectF(col * cell_pix + left, row * cell_pix + top,
                                            (colEnd - 1) * cell_pix + left, bottom);
                                    StringBuilder originalKey = new StringBuilder();
                                    canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                            application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                            .append(textOffset + k).toString())).toString()), null, rect, null);
                                }
                            }
                        } else {
                            int hori = rowCount;
                            int vert = columnCount;
                            int colGroup = k / vert;
                            int row = k - (hori - (hori - colGroup - 1) - 1) * vert;
                            int colEnd = hori - colGroup * 2;
                            int col = colEnd - 2;
                            if (imageFillMode) {
                                float pad = cell_pix * xfj;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(col * cell_pix + left + pad, row * cell_pix + top + pad,
                                                (colEnd - 1) * cell_pix + left - pad, bottom), null);
                            } else {
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                RectF rect = new RectF(cell_pix * col + left, row * cell_pix + top,
                                        (colEnd - 1) * cell_pix + left, bottom);
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                        }
                    }
                } else if (layoutStyle == 7) {
                    int repeat;
                    if (recycle) {
                        // Layout 7 has columnCount slots in each group, twice that in all: 25 rows
                        // and 10 characters give repeat 25 × 2 / 10 + 1 = 6 with recycle on.
                        repeat = columnCount * 2 / (charsPerLine - textOffset) + 1;
                    } else {
                        repeat = 1;
                    }
                    if (printMode == 2) {
                        int min = Math.min(columnCount * 2, charsPerLine - textOffset);
                        noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + min) : "";
                        charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, min + textOffset) : "";
                    }
                    for (int k = 0; k < charsPerLine - textOffset; k++) {
                        StringBuilder builder = new StringBuilder();
                        StringBuilder keyBuilder = ViewHelper.appendAndNewBuilder(builder, application.tempDir, "foryingbiSaltafafasdfasg");
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(keyBuilder.append(textOffset
                                + k).toString())).toString());
                        if (blurLevel == 1) {
                            bitmap = ImageUtils.thicken(2, bitmap);
                        } else if (blurLevel == 2) {
                            bitmap = ImageUtils.thicken(5, bitmap);
                        } else if (blurLevel == 3) {
                            bitmap = ImageUtils.thicken(8, bitmap);
                        }
                        if (effectType == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        }
                        if (effectType == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        for (int r = 0; r < repeat; r++) {
                            // 前 columnCount 个在左半，其余在右半
                            int slot = (charsPerLine - textOffset) * r + k;
                            if (slot >= columnCount * 2) {
                                continue;
                            }
                            if (imageFillMode) {
                                RectF rect;
                                if (slot < columnCount) {
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(leftF + pad, slot * cell_pix + top + pad, left + cell_pix - pad, bottom);
                                } else {
                                    int halfLeft = rowCount / 2 * cell_pix + left;
                                    float pad = cell_pix * xfj;
                                    int row = slot - columnCount;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + pad, row * cell_pix + top + pad, halfLeft + cell_pix - pad, bottom);
                                }
                                canvas.drawBitmap(bitmap, null, rect, null);
                            } else {
                                RectF rect;
                                if (slot < columnCount) {
                                    float bottom = ViewHelper.multiplyAddThenAdd(slot, 1, cell_pix, top);
                                    rect = new RectF(leftF, slot * cell_pix + top, left + cell_pix, bottom);
                                } else {
                                    int halfLeft = rowCount / 2 * cell_pix + left;
                                    int row = slot - columnCount;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                    rect = new RectF(halfLeft, row * cell_pix + top, halfLeft + cell_pix, bottom);
                                }
                                StringBuilder originalKey = new StringBuilder();
                                canvas.drawBitmap(ImageUtils.loadWatermarkedBitmap(originalKey.append(AppUtils.encodeKey(ViewHelper.appendAndNewBuilder(originalKey,
                                        application.tempDir, "foryingbiSaltafafasdfasgoriginal")
                                        .append(textOffset + k).toString())).toString()), null, rect, null);
                            }
                            //画半影
                            Bitmap deep = ImageUtils.fadeBrightPixels(40, bitmap);
                            // Each character's copies follow it inside its own group, deep, middle
                            // and light back to back, without the layout-1 gaps.
                            for (int col = 0; col < xujj; col++) {
                                RectF rect;
                                if (slot < columnCount) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = rowCount / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - columnCount;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                canvas.drawBitmap(deep, null, rect, null);
                            }
                            Bitmap middle = ImageUtils.fadeBrightPixels(30, bitmap);
                            int midEnd = xujj + xuj_mid;
                            for (int col = xujj; col < midEnd; col++) {
                                RectF rect;
                                if (slot < columnCount) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = rowCount / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - columnCount;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                canvas.drawBitmap(middle, null, rect, null);
                            }
                            Bitmap light = ImageUtils.fadeBrightPixels(20, bitmap);
                            for (int col = midEnd; col < midEnd + xuj_b; col++) {
                                RectF rect;
                                if (slot < columnCount) {
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    float bottom = ViewHelper.multiplyAddThenAdd(slot, 1, cell_pix, top) - pad;
                                    rect = new RectF(left + x + pad, slot * cell_pix + top + pad, left + cell_pix + x - pad, bottom);
                                } else {
                                    int halfLeft = rowCount / 2 * cell_pix + left;
                                    int x = (col + 1) * cell_pix;
                                    float pad = cell_pix * xfj;
                                    int row = slot - columnCount;
                                    float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                    rect = new RectF(halfLeft + x + pad, row * cell_pix + top + pad, halfLeft + cell_pix + x - pad, bottom);
                                }
                                if (this.layoutStyle != 2 || col % 2 != 1) {
                                    canvas.drawBitmap(light, null, rect, null);
                                }
                            }
                        }
                    }
                }
            } else if (printMode == 92 || printMode == 93) {
                // Modes 92 and 93 draw one character per cell with no copy runs, behind the same
                // hasSpecialAccess check as mode 91. The direction setting picks the fill order.
                application.refreshSvipStatus();
                if (!application.hasSpecialAccess) {
                    return;
                }
                int direction = settings.getInt(AppUtils.encodeKey("charHorizontalDirectionType"), 0);
                // Direction 2 and above uses only the first column. Without recycle it draws
                // min(remaining, rows) characters. With recycle every row is drawn and indexes
                // wrap after the remaining count: with 10 remaining, row 13 uses index textOffset
                // + 3.
                if (direction >= 2) {
                    // 只画第一列
                    int remaining = charsPerLine - textOffset;
                    int rows;
                    if (recycle) {
                        rows = columnCount;
                    } else {
                        rows = Math.min(remaining, columnCount);
                    }
                    if (printMode == 92) {
                        noteText = !textPrimary.equals("")
                                ? textPrimary.substring(textOffset, Math.min(columnCount, charsPerLine - textOffset) + textOffset) : "";
                        charText = !textSecondary.equals("")
                                ? textSecondary.substring(textOffset, Math.min(columnCount, charsPerLine - textOffset) + textOffset) : "";
                    }
                    for (int row = 0; row < rows; row++) {
                        int index;
                        if (row < remaining) {
                            index = textOffset + row;
                        } else {
                            index = textOffset + row - remaining;
                        }
                        Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + index));
                        Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + index));
                        if (effectType == 1) {
                            bitmap = ImageUtils.recolor(bitmap);
                        } else if (effectType == 2) {
                            bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                        }
                        Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, bitmap);
                        // Effect 3 draws the "original"-key bitmap unpadded; other effects draw
                        // the faded image inset by pad.
                        if (effectType == 3) {
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                            canvas.drawBitmap(original, null, new RectF(leftF, row * cell_pix + top, left + cell_pix, bottom), null);
                        } else {
                            float pad = cell_pix * xfj;
                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                            canvas.drawBitmap(faded, null,
                                    new RectF(leftF + pad, row * cell_pix + top + pad, left + cell_pix - pad, bottom), null);
                        }
                    }
                } else {
                    int capacity = columnCount * rowCount;
                    // There are more characters than cells, so the page takes as many as fit from
                    // textOffset on: 500 characters on 450 cells with textOffset 450 leaves count
                    // 50, which becomes the new capacity.
                    if (charsPerLine > capacity) {
                        // 字数超过格数，从 textOffset 起填满
                        int count = charsPerLine - textOffset;
                        if (count < capacity) {
                            capacity = count;
                        }
                        if (printMode == 92) {
                            noteText = !textPrimary.equals("") ? textPrimary.substring(textOffset, textOffset + capacity) : "";
                            charText = !textSecondary.equals("") ? textSecondary.substring(textOffset, textOffset + capacity) : "";
                        }
                        for (int k = 0; k < capacity; k++) {
                            StringBuilder builder = new StringBuilder();
                            StringBuilder keyBuilder = ViewHelper.appendAndNewBuilder(builder, application.tempDir, "foryingbiSaltafafasdfasg");
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(builder.append(AppUtils.encodeKey(keyBuilder.append(textOffset
                                    + k).toString())).toString());
                            if (effectType == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (effectType == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            } else if (effectType != 0) {
                                // Any effect above 2 swaps in the "original"-key bitmap; the check
                                // below then skips fading it.
                                StringBuilder originalBuilder = new StringBuilder();
                                StringBuilder originalKey = ViewHelper.appendAndNewBuilder(originalBuilder, application.tempDir,
                                        "foryingbiSaltafafasdfasgoriginal");
                                bitmap = ImageUtils.loadWatermarkedBitmap(originalBuilder.append(AppUtils.encodeKey(originalKey.append(textOffset
                                        + k).toString())).toString());
                            }
                            if (effectType < 3) {
                                bitmap = ImageUtils.fadeBrightPixels(opacity * 100 / 255, bitmap);
                            }
                            int row;
                            int col;
                            // Direction 0 is row-major from the top left. Direction 1 is
                            // column-major from the top right: k = 27 with 25 rows and 18 columns
                            // gives column 16, row 2.
                            if (direction == 0) {
                                row = k / rowCount;
                                col = k - rowCount * row;
                            } else {
                                col = rowCount - k / columnCount - 1;
                                row = k - (rowCount - col - 1) * columnCount;
                            }
                            RectF rect;
                            if (effectType < 3) {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                rect = new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom);
                            } else {
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                rect = new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom);
                            }
                            canvas.drawBitmap(bitmap, null, rect, null);
                        }
                    } else if ((direction != 0 || charsPerLine <= columnCount)
                            && (direction != 1 || charsPerLine <= rowCount)) {
                        // 每字占一整行（或一整列）
                        if (printMode == 92) {
                            // Reached when all characters fit the grid and also fit one per row
                            // (direction 0) or one per column (direction 1). Notes start at index
                            // 0, because this branch does not apply textOffset.
                            noteText = !textPrimary.equals("") ? textPrimary.substring(0, charsPerLine) : "";
                            charText = !textSecondary.equals("") ? textSecondary.substring(0, charsPerLine) : "";
                        }
                        for (int k = 0; k < charsPerLine; k++) {
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + k));
                            Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + k));
                            if (effectType == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (effectType == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            }
                            if (direction == 0) {
                                int repeat;
                                if (recycle) {
                                    // With recycle, the row pattern repeats down the page: 4
                                    // characters on 25 rows give repeat 7, using the rows 4r + k
                                    // below 25.
                                    repeat = columnCount / charsPerLine + 1;
                                } else {
                                    repeat = 1;
                                }
                                for (int r = 0; r < repeat; r++) {
                                    int row = charsPerLine * r + k;
                                    if (row >= columnCount) {
                                        continue;
                                    }
                                    Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, bitmap);
                                    for (int col = 0; col < rowCount; col++) {
                                        // With effect 3, the first cell of each row shows the
                                        // "original"-key bitmap unpadded and the rest of the row
                                        // the faded image; other effects fade every cell.
                                        if (col == 0 && effectType == 3) {
                                            int x = cell_pix * col;
                                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                            canvas.drawBitmap(original, null,
                                                    new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom), null);
                                        } else {
                                            int x = cell_pix * col;
                                            float pad = cell_pix * xfj;
                                            float l = left + x + pad;
                                            float t = row * cell_pix + top + pad;
                                            float right = left + cell_pix + x - pad;
                                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                            canvas.drawBitmap(faded, null, new RectF(l, t, right, bottom), null);
                                        }
                                    }
                                }
                            } else {
                                int repeat;
                                if (recycle) {
                                    repeat = rowCount / charsPerLine + 1;
                                } else {
                                    repeat = 1;
                                }
                                for (int r = 0; r < repeat; r++) {
                                    // Columns count from the right: pass r of character k uses
                                    // column rowCount − charsPerLine × r − k − 1. For 18 columns,
                                    // 4 characters, r = 1 and k = 2, that is column 11.
                                    int col = rowCount - charsPerLine * r - k - 1;
                                    if (col < 0) {
                                        continue;
                                    }
                                    Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, bitmap);
                                    for (int row = 0; row < columnCount; row++) {
                                        // Under effect 3, the top cell of each column takes the
                                        // "original"-key bitmap.
                                        if (row == 0 && effectType == 3) {
                                            int x = cell_pix * col;
                                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                            canvas.drawBitmap(original, null,
                                                    new RectF(left + x, row * cell_pix + top, left + cell_pix + x, bottom), null);
                                        } else {
                                            int x = cell_pix * col;
                                            float pad = cell_pix * xfj;
                                            float l = left + x + pad;
                                            float t = row * cell_pix + top + pad;
                                            float right = left + cell_pix + x - pad;
                                            float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                            canvas.drawBitmap(faded, null, new RectF(l, t, right, bottom), null);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // 逐格依次填字
                        if (printMode == 92) {
                            noteText = !textPrimary.equals("") ? textPrimary.substring(0, charsPerLine) : "";
                            charText = !textSecondary.equals("") ? textSecondary.substring(0, charsPerLine) : "";
                        }
                        // Remaining case: everything fits but not one per row or column, so
                        // characters go cell by cell once. With recycle every cell is filled,
                        // cycling with k % charsPerLine, so 30 characters put index 5 in cell 35.
                        int limit = recycle ? columnCount * rowCount : charsPerLine;
                        for (int k = 0; k < limit; k++) {
                            int index = k % charsPerLine;
                            Bitmap bitmap = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + index));
                            Bitmap original = ImageUtils.loadWatermarkedBitmap(application.tempDir
                                    + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + index));
                            if (effectType == 1) {
                                bitmap = ImageUtils.recolor(bitmap);
                            } else if (effectType == 2) {
                                bitmap = ImageUtils.outlineEdges(Math.max(2, bitmap.getWidth() / 100), bitmap);
                            } else if (effectType != 0) {
                                // Effect 3 uses the "original"-key bitmap for the faded image too,
                                // and the branch below draws it unfaded.
                                bitmap = original;
                            }
                            Bitmap faded = ImageUtils.fadeBrightPixels(opacity * 100 / 255, bitmap);
                            int row;
                            int col;
                            if (direction == 0) {
                                row = k / rowCount;
                                col = k - rowCount * row;
                            } else {
                                col = rowCount - k / columnCount - 1;
                                row = k - (rowCount - col - 1) * columnCount;
                            }
                            if (effectType == 3) {
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left);
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top);
                                canvas.drawBitmap(original, null,
                                        new RectF(cell_pix * col + left, row * cell_pix + top, right, bottom), null);
                            } else {
                                float pad = cell_pix * xfj;
                                float right = ViewHelper.multiplyAddThenAdd(col, 1, cell_pix, left) - pad;
                                float bottom = ViewHelper.multiplyAddThenAdd(row, 1, cell_pix, top) - pad;
                                canvas.drawBitmap(faded, null,
                                        new RectF(cell_pix * col + left + pad, row * cell_pix + top + pad, right, bottom), null);
                            }
                        }
                    }
                }
            }

            // 左侧旁注
            if (showSideText && (printMode == 2 || printMode == 92) && !charText.equals("")) {
                // With no notes, one column of characters is drawn, each starting lineHeight + 3
                // px left of noteRight. With notes, characters and notes form two columns starting
                // at noteLeft.
                if (noteText.equals("")) {
                    int length = charText.length();
                    // The glyph box is the smallest of the margin strip, half a cell and 94 px:
                    // min(142, 59, 94) = 59 by default. step spreads the characters over the grid
                    // height less 2 px each, (2950 − 20) / 10 = 293 for 10 characters, so
                    // lineHeight is 59.
                    int size = Math.min(Math.min((int) (noteRight - noteLeft), cell_pix / 2), 94);
                    int step = (int) ((gridBottom - topF - length * 2) / length);
                    int lineHeight = Math.min(step, size);
                    String first = charText.substring(0, 1);
                    paint.setTextSize(AppUtils.fitTextSize(first, paint, size, step) - 1);
                    paint.setTextAlign(Paint.Align.LEFT);
                    // The column hangs from the grid bottom unless it is taller than the grid:
                    // 3284 − 59 × 10 = 2694 is below top 334, so the 10 characters end at the
                    // lower edge. Each line also adds 1 px per index.
                    float startY = Math.max(topF, gridBottom - size * length);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    for (int k = 0; k < length; k++) {
                        String ch = charText.substring(k, k + 1);
                        float h = lineHeight;
                        canvas.drawText(ch, noteRight - h - 3.0F,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent,
                                        (k + 1) * lineHeight + startY + k), paint);
                    }
                } else {
                    int length = charText.length();
                    // Notes share the strip, so each glyph gets at most half its width minus 2:
                    // 142.4 / 2 − 2 → 69, still capped by half a cell at 59.
                    int size = Math.min(Math.min((int) ((noteRight - noteLeft) / 2.0F - 2.0F), cell_pix / 2), 94);
                    int step = (int) ((gridBottom - topF - length * 2) / length);
                    int lineHeight = Math.min(step, size);
                    paint.setTextSize(AppUtils.fitTextSize(charText.substring(0, 1), paint, size, step) - 1);
                    paint.setTextAlign(Paint.Align.LEFT);
                    float startY = Math.max(topF, gridBottom - size * length);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    for (int k = 0; k < length; k++) {
                        String ch = charText.substring(k, k + 1);
                        float h = lineHeight;
                        float y = (k + 1) * lineHeight + startY + k;
                        canvas.drawText(ch, noteLeft,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent, y), paint);
                        // The note for character k is drawn size + 2 px to the right, on the same
                        // baseline. This needs noteText to be at least as long as charText, which
                        // holds when both come from the same substring range.
                        String note = noteText.substring(k, k + 1);
                        canvas.drawText(note, size + noteLeft + 2.0F,
                                ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, h, 2.0F, fontMetrics.descent, y), paint);
                    }
                }
            }
            canvas.save();
            canvas.restore();
        }

        // 合成预览图：背景、动态网格层、格线
        resultBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        // Rebuilt from scratch on every complete call, so background, line colour, pattern and
        // footer changes show up without resetting overlayBitmap.
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        Bitmap background = backgroundBitmap;
        // The whole background is stretched to the page size, ignoring its aspect ratio.
        if (background != null) {
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(background, rect, new RectF(0.0F, 0.0F, widthPx, pageBottom), paint);
        }
        // The overlay starts fully transparent as an ARGB_8888 bitmap, so the background shows
        // wherever nothing was painted.
        canvas.drawBitmap(this.overlayBitmap, null, new RectF(0.0F, 0.0F, widthPx, pageBottom), null);
        // gridType 13 skips every line. Below it the outer frame is drawn at 3 px below mode 90
        // and 6 px from 90 up, cell lines at 2 or 4 px, and dashed guides at 1 or 2 px.
        if (gridType < 13) {
            paint.setPathEffect(null);
            if (printMode < 90) {
                paint.setStrokeWidth(3.0F);
            } else {
                paint.setStrokeWidth(6.0F);
            }
            paint.setColor(line_color);
            // 左右外框
            float outerBottom = columnCount * cell_pix + top;
            canvas.drawLine(leftF, topF, leftF, outerBottom, paint);
            float outerRight = rowCount * cell_pix + left;
            canvas.drawLine(outerRight, topF, outerRight, columnCount * cell_pix + top, paint);
            // gridType 11 draws no inner vertical lines; the left and right frame lines above are
            // still drawn.
            if (gridType != 11) {
                for (int col = 1; col <= rowCount; col++) {
                    paint.setPathEffect(null);
                    paint.setColor(line_color);
                    if (printMode < 90) {
                        paint.setStrokeWidth(2.0F);
                    } else {
                        paint.setStrokeWidth(4.0F);
                    }
                    paint.setColor(line_color);
                    int x = col * cell_pix + left;
                    float lineX = x;
                    canvas.drawLine(lineX, topF, lineX, columnCount * cell_pix + top, paint);
                    if (printMode < 90) {
                        paint.setStrokeWidth(1.0F);
                    } else {
                        paint.setStrokeWidth(2.0F);
                    }
                    // Half-cell dashed guides for patterns 1, 2, 4, 5, 6 and 8 sit cell / 2 back
                    // from each boundary: 178 + 118 − 59 = 237 for the first cell.
                    if ((gridType == 1 || gridType == 2 || gridType == 4 || gridType == 5 || gridType == 6
                            || gridType == 8) && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float half = x - cell_pix / 2;
                        canvas.drawLine(half, topF, half, columnCount * cell_pix + top, paint);
                    }
                    // Thirds for patterns 3 and 5, using integer fractions: 118 / 3 = 39 and 118 ×
                    // 2 / 3 = 78 px back from each boundary.
                    if ((gridType == 3 || gridType == 5) && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float third = x - cell_pix / 3;
                        canvas.drawLine(third, topF, third, columnCount * cell_pix + top, paint);
                        float twoThirds = x - cell_pix * 2 / 3;
                        canvas.drawLine(twoThirds, topF, twoThirds, columnCount * cell_pix + top, paint);
                    }
                    // Pattern 7 puts two guides 5/13 and 8/13 of a cell back from each boundary:
                    // 45 and 72 px for 118 px cells.
                    if (gridType == 7 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float first = x - cell_pix * 5 / 13;
                        canvas.drawLine(first, topF, first, columnCount * cell_pix + top, paint);
                        float second = x - cell_pix * 8 / 13;
                        canvas.drawLine(second, topF, second, columnCount * cell_pix + top, paint);
                    }
                    // Pattern 4 adds quarter guides on top of its half guide: 29 and 88 px back
                    // for 118 px cells.
                    if (gridType == 4 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float quarter = x - cell_pix / 4;
                        canvas.drawLine(quarter, topF, quarter, columnCount * cell_pix + top, paint);
                        float threeQuarters = x - cell_pix * 3 / 4;
                        canvas.drawLine(threeQuarters, topF, threeQuarters, columnCount * cell_pix + top, paint);
                    }
                    // Pattern 9 divides each cell into CustomGridSize parts (default 6) with parts
                    // − 1 dashed guides; a stored value of 1 or less draws none.
                    if (gridType == 9 && col > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        String sizeKey = AppUtils.encodeKey("CustomGridSize");
                        int parts = settings.getInt(sizeKey, 6);
                        for (int part = 1; part < parts; part++) {
                            float partX = x - cell_pix * part / parts;
                            canvas.drawLine(partX, topF, partX, columnCount * cell_pix + top, paint);
                        }
                    }
                }
            }
            paint.setPathEffect(null);
            if (printMode < 90) {
                paint.setStrokeWidth(3.0F);
            } else {
                paint.setStrokeWidth(6.0F);
            }
            paint.setColor(line_color);
            // 上下外框
            float rightEdge = rowCount * cell_pix + left;
            canvas.drawLine(leftF, topF, rightEdge, topF, paint);
            float bottomEdge = columnCount * cell_pix + top;
            canvas.drawLine(leftF, bottomEdge, rowCount * cell_pix + left, bottomEdge, paint);
            // gridType 10 draws no inner horizontal lines; the top and bottom frame lines above
            // are still drawn.
            if (gridType != 10) {
                for (int row = 1; row <= columnCount; row++) {
                    paint.setPathEffect(null);
                    paint.setColor(line_color);
                    if (printMode < 90) {
                        paint.setStrokeWidth(2.0F);
                    } else {
                        paint.setStrokeWidth(4.0F);
                    }
                    int y = row * cell_pix + top;
                    float lineY = y;
                    canvas.drawLine(leftF, lineY, rowCount * cell_pix + left, lineY, paint);
                    paint.setColor(line_color);
                    if (printMode < 90) {
                        paint.setStrokeWidth(1.0F);
                    } else {
                        paint.setStrokeWidth(2.0F);
                    }
                    if ((gridType == 1 || gridType == 2 || gridType == 4 || gridType == 5 || gridType == 6
                            || gridType == 8) && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float half = y - cell_pix / 2;
                        canvas.drawLine(leftF, half, rowCount * cell_pix + left, half, paint);
                    }
                    if ((gridType == 3 || gridType == 5) && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float third = y - cell_pix / 3;
                        canvas.drawLine(leftF, third, rowCount * cell_pix + left, third, paint);
                        float twoThirds = y - cell_pix * 2 / 3;
                        canvas.drawLine(leftF, twoThirds, rowCount * cell_pix + left, twoThirds, paint);
                    }
                    if (gridType == 7 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float first = y - cell_pix * 5 / 13;
                        canvas.drawLine(leftF, first, rowCount * cell_pix + left, first, paint);
                        float second = y - cell_pix * 8 / 13;
                        canvas.drawLine(leftF, second, rowCount * cell_pix + left, second, paint);
                    }
                    if (gridType == 4 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        float quarter = y - cell_pix / 4;
                        canvas.drawLine(leftF, quarter, rowCount * cell_pix + left, quarter, paint);
                        float threeQuarters = y - cell_pix * 3 / 4;
                        canvas.drawLine(leftF, threeQuarters, rowCount * cell_pix + left, threeQuarters, paint);
                    }
                    if (gridType == 9 && row > 0) {
                        paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
                        int parts = settings.getInt(AppUtils.encodeKey("CustomGridSize"), 6);
                        for (int part = 1; part < parts; part++) {
                            float partY = y - cell_pix * part / parts;
                            canvas.drawLine(leftF, partY, rowCount * cell_pix + left, partY, paint);
                        }
                    }
                }
            }
            // The figures drawn per cell below all use this thin dashed stroke.
            if (printMode < 90) {
                paint.setStrokeWidth(1.0F);
            } else {
                paint.setStrokeWidth(2.0F);
            }
            paint.setPathEffect(new DashPathEffect(new float[]{10.0F, 4.0F}, 1.0F));
            paint.setStyle(Paint.Style.STROKE);
            // 格内辅助线：米字、圆、方框、组合
            for (int row = 1; row <= columnCount; row++) {
                for (int col = 1; col <= rowCount; col++) {
                    // Corner-to-corner diagonals for patterns 2, 4, 5 and 6.
                    if (gridType == 2 || gridType == 4 || gridType == 5 || gridType == 6) {
                        int x = col * cell_pix + left;
                        int y = row * cell_pix + top;
                        float cellTop = y - cell_pix;
                        float cellBottom = y;
                        float cellLeft = x - cell_pix;
                        float cellRight = x;
                        canvas.drawLine(cellLeft, cellTop, cellRight, cellBottom, paint);
                        canvas.drawLine(cellLeft, cellBottom, cellRight, cellTop, paint);
                    }
                    // Pattern 6 adds a circle 2 px inside the cell, radius 57 for 118 px cells.
                    if (gridType == 6) {
                        int radius = cell_pix / 2;
                        canvas.drawCircle(col * cell_pix + left - radius, row * cell_pix + top - radius, radius - 2, paint);
                    }
                    // Pattern 8 draws a box inset 26.5% of the cell on each side horizontally and
                    // 17% vertically: 31.3 and 20.1 px for 118 px cells.
                    if (gridType == 8) {
                        int x = col * cell_pix + left;
                        float cellSize = cell_pix;
                        float insetX = 0.53F * cellSize / 2.0F;
                        int y = row * cell_pix + top;
                        float insetY = cellSize * 0.34F / 2.0F;
                        canvas.drawRect(new RectF(x - cell_pix + insetX, y - cell_pix + insetY, x - insetX, y - insetY), paint);
                    }
                    // Pattern 12 re-reads GridCombine (default 1) for every cell and leaves the
                    // figure to ImageUtils.drawGridCombine.
                    if (gridType == 12) {
                        int combine = settings.getInt(AppUtils.encodeKey("GridCombine"), 1);
                        int x = col * cell_pix + left;
                        int y = row * cell_pix + top;
                        ImageUtils.drawGridCombine(canvas, paint, new RectF(x - cell_pix, y - cell_pix, x, y), combine);
                    }
                }
            }
        }

        // 底部书论文字
        String string = settings.getString(AppUtils.encodeKey("PrintInputShulun"), "");
        // The PrintInputShulun text is re-read on every call and set right-aligned in the footer
        // band, so changing it needs no overlay reset.
        if (!string.equals("")) {
            int length = string.length();
            RectF area = new RectF(footerLeft, footerTop, rightF, footerBottom);
            double areaHeight = area.height();
            float height = area.height();
            // The line count assumes square glyphs: height / sqrt(width × height / length). For 40
            // characters in the default 1548.5 × 156.1 px band, that is 156.1 / sqrt(6043) ≈ 156.1
            // / 77.7, so 2 lines.
            int lines = (int) (areaHeight / Math.sqrt(area.width() * height / length));
            int perLine;
            // Two lines give 40 / 2 + 1 = 21 per line, so lines of 21 and 19 characters. A short
            // text whose estimate truncates to 0 gets length + 1 per line instead.
            if (lines > 0) {
                perLine = length / lines + 1;
            } else {
                perLine = length + 1;
            }
            // This only triggers when the estimate was 0, since length / lines + 1 per line always
            // covers the length otherwise; it raises the count to one line.
            if (perLine * lines < length) {
                lines++;
            }
            paint.setColor(Color.BLACK);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            // All lines share one size: the smallest that fits every line in the band width and a
            // height of band / (lines × 1.1), then capped at 70 and reduced by 1.
            int minSize = 10000;
            for (int line = 0; line < lines; line++) {
                int end = (line + 1) * perLine;
                if (end > length) {
                    end = length;
                }
                String s = string.substring(line * perLine, end);
                int textSize = AppUtils.fitTextSize(s, paint, (int) area.width(), (int) (area.height() / (lines * 1.1)));
                if (textSize < minSize) {
                    minSize = textSize;
                }
            }
            paint.setTextSize((minSize > 70 ? 70 : minSize) - 1);
            paint.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            for (int line = 0; line < lines; line++) {
                int end = (line + 1) * perLine;
                if (end > length) {
                    end = length;
                }
                String s = string.substring(line * perLine, end);
                float areaTop = area.top;
                // Line i sits in the i-th equal slice of the band, with its bottom at top + height
                // × (i + 1) / lines: 3284 + 78 = 3362 for the first of two lines.
                float lineBottom = area.height() * (line + 1);
                float lineCount = lines;
                float right = area.right;
                float lineHeight = area.height() / lineCount;
                canvas.drawText(s, right,
                        ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, lineHeight, 2.0F, fontMetrics.descent,
                                (int) (lineBottom / lineCount + areaTop)), paint);
            }
        }
        canvas.save();
        canvas.restore();
    }

	/**
	 * Shows the icon for borderLevel 0 or 1; the last branch covers 2 and every other value.
	 */
	public final void updateZoomIcon(){
		if(borderLevel == 0)
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_0);
		else if(borderLevel == 1)
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_5);
		else
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_10);
	}

	/**
	 * Shows the pattern preview for gridType 0–13 in gridFrameItems order; other values leave the
	 * current image in place.
	 */
	public final void updatePatternImage(){
		switch(gridType){
		case 0:
			patternImage.setImageResource(R.drawable.none_photo);
			break;
		case 1:
			patternImage.setImageResource(R.drawable.tian_photo);
			break;
		case 2:
			patternImage.setImageResource(R.drawable.mi_photo);
			break;
		case 3:
			patternImage.setImageResource(R.drawable.ninegong_photo);
			break;
		case 4:
			patternImage.setImageResource(R.drawable.mix_photo);
			break;
		case 5:
			patternImage.setImageResource(R.drawable.ninegongmi_photo);
			break;
		case 6:
			patternImage.setImageResource(R.drawable.circle_photo);
			break;
		case 7:
			patternImage.setImageResource(R.drawable.qigong_photo);
			break;
		case 8:
			patternImage.setImageResource(R.drawable.huangjin_photo);
			break;
		case 9:
			patternImage.setImageResource(R.drawable.custom_photo);
			break;
		case 10:
			patternImage.setImageResource(R.drawable.line_photo);
			break;
		case 11:
			patternImage.setImageResource(R.drawable.row_photo);
			break;
		case 12:
			patternImage.setImageResource(R.drawable.combine_photo);
			break;
		case 13:
			patternImage.setImageResource(R.drawable.totally_none_photo);
			break;
		}
	}
	
	/**
	 * Handles two request codes: 0x8081 carries a chosen background id and URL, and 0x01 a gallery
	 * image. Both show the loading dialog and start a task on a new thread; results other than
	 * RESULT_OK are ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x8081: {
				final String rawId = data.getStringExtra("selectId");
				// Picking the background that is already selected does nothing, so no reload
				// starts.
				if (selectId.equals(rawId))
					return;
				selectId = rawId;
				selectUrl = data.getStringExtra("selectURL");

				// pickState is cleared before selectTask runs, as the gallery branch does for
				// localTask.
				pickState = -1;

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(YibiGrideActivity.this);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
				// The loading dialog is created once and reused; each accepted result starts a new
				// thread.
				new Thread(selectTask).start();
				break;
			}
			case 0x01: {
		      // Turns the returned URI into a file path. It tries the external-storage, downloads
		      // and media document providers first, then plain content and file URIs; any other
		      // form leaves findPath null.
		      Uri uri = data.getData();
		      
		      String findPath = null;

				if (AppUtils.isExternalStorageDocument(uri)) {
					// ExternalStorageProvider
					final String docId = DocumentsContract.getDocumentId(uri);
					final String[] split = docId.split(":");
					final String type = split[0];

					// Only the primary volume is handled, and a document on another volume ends in
					// the warning toast. The path is the storage root from appendStoragePath
					// followed by the part after the colon.
					if ("primary".equalsIgnoreCase(type)) {
						StringBuilder sb = new StringBuilder();
						ViewHelper.appendStoragePath(sb, "/");
						findPath = sb.append(split[1]).toString();
					}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					// downloads
					final String id = DocumentsContract.getDocumentId(uri);
					try {
						// A numeric download id is looked up through the public downloads URI. A
						// non-numeric id throws NumberFormatException, and the returned URI is
						// queried directly instead.
						final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

						findPath = AppUtils.getDataColumn(YibiGrideActivity.this, contentUri, null, null);
					} catch (NumberFormatException e) {
						findPath = AppUtils.getDataColumn(YibiGrideActivity.this, uri, null, null);
					}
				} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					// MediaProvider
					final String docId = DocumentsContract.getDocumentId(uri);
					final String[] split = docId.split(":");
					final String type = split[0];

					Uri contentUri = null;
					// The type before the colon picks the media table, and the number after it is
					// matched against _id. An unknown type leaves contentUri null for the query.
					if ("image".equals(type))
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					else if ("video".equals(type))
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					else if ("audio".equals(type))
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

					final String selection = "_id=?";
					final String[] selectionArgs = new String[] { split[1] };

					findPath = AppUtils.getDataColumn(YibiGrideActivity.this, contentUri, selection, selectionArgs);
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					// URIs from the photos content authority are read from their last path
					// segment; other content URIs are queried for their data column.
					if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
						findPath = uri.getLastPathSegment();
					else
						findPath = AppUtils.getDataColumn(YibiGrideActivity.this, uri, null, null);
				} else if ("file".equalsIgnoreCase(uri.getScheme()))
					findPath = uri.getPath();

				// With no path, a centred toast is shown and the current background stays.
				if (findPath == null) {
					Toast warning = Toast.makeText(YibiGrideActivity.this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
					warning.setGravity(Gravity.CENTER, 0, 0);
					warning.show();
					return;
				}

		      // A path to a file that does not exist is dropped without a message.
		      if(!new File(findPath).exists())
		    	  return;

		      try {
		         Bitmap b = BitmapFactory.decodeFile(findPath, null);
			     // EXIF rotation is applied before the image is stored, so it is drawn upright.
			     // Any exception from decoding or rotating is caught below and leaves the previous
			     // background.
			     int rotation = BitmapUtil.readExifRotation(findPath);
		         if (rotation != 0) {
		            b = BitmapUtil.rotateBitmap(b, rotation);
		         }

			         // Marks the background as local so a later picker result with a real id
			         // counts as new, then starts localTask.
			         selectId = "local";
			         selectUrl = "local";
			         pickState = -1;
			         backgroundBitmap = b;

						if (loadingDialog == null) {
							loadingDialog = new LoadingDialog(YibiGrideActivity.this);
							loadingDialog.setCanceledOnTouchOutside(false);
						}
						loadingDialog.show();
						new Thread(localTask).start();
		      } catch (Exception e) {
		      }
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Sets up the screen in a fixed order: window and layout, then mode and saved choices, then
	 * per-mode buttons, and finally the loading dialog with localTask and printTask. The tasks
	 * therefore start with the mode, text and restored settings already in place.
	 */
	@SuppressLint("SdCardPath")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The requestWindowFeature call above must come before setContentView; the platform throws
		// if a feature is requested after content is added.
		super.onCreate(savedInstanceState);
		ViewHelper.applyWindowFlags(getWindow(), 0x04000000, 1280, 0x80000000, 0);
		setContentView(R.layout.activity_yibi_gride);

		final MyApplication myApplication = (MyApplication) getApplication();
		// When the environment guard reports a debuggable build, a long toast is shown and
		// restrictedMode is set on the application; the screen still opens.
		boolean isApkInDebugModeNeedExit = guard.EnvironmentGuard.isApkInDebugMode();
		if (isApkInDebugModeNeedExit) {
			Toast fuckToast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			fuckToast.setGravity(Gravity.CENTER,0, 0);
			fuckToast.show();
			myApplication.restrictedMode = true;
		}
		ImageView backBtn = findViewById(R.id.back);
		backBtn.setOnClickListener(new YibiGridClickListener2(this, 7));


		// 获取手机外部存储的路径，也就是手机内存卡的路径（SD卡路径）
		File sdfile = Environment.getExternalStorageDirectory();
		Objects.toString(sdfile);

		getString(R.string.page_save_dir);
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null here, so the launching intent has to carry extras,
		// including "from".
		printMode = bundle.getInt("from");
		gridBitmapView = findViewById(R.id.gride_bitmap_imageview);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// screenHeight then loses the visible-frame top and the title bar's height as read at this
		// point.
		screenTop = outRect.top;
		LinearLayout mTitValue = findViewById(R.id.title_include);
		int topTitle = mTitValue.getHeight();
		screenHeight = screenHeight - topTitle - screenTop;
		blurLevel = 0;
		borderLevel = 0;
		SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
		// Restores title, padding level and opacity, with the defaults "", 0 and 102.
		titleText = settings.getString(AppUtils.decodeKey("PrintingTitle"), "");
		borderLevel = settings.getInt(AppUtils.decodeKey("PrintingZoomLevel"), 0);
		opacity = settings.getInt(AppUtils.decodeKey("TransparentValue"), 102);
		// A white bitmap scaled to the screen width is what the grid view shows first.
		Bitmap gridImage = AppUtils.loadScaledBitmap(this, R.drawable.background_white, screenWidth);
		ImageView paperSizeBtn = findViewById(R.id.paper_size_btn);
		if (a3Flag == 0) {
			paperSizeBtn.setImageResource(R.drawable.paper_a4_icon);
		}else{
			paperSizeBtn.setImageResource(R.drawable.paper_a3_icon);
		}
		paperSizeBtn.setOnClickListener(new YibiGridClickListener2(this, 16));
		// For modes 2, 92 and 96 the comments file is read line by line and joined without
		// separators. The do/while(false) lets a missing file break out and keep the empty string;
		// a read error also resets it to "".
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
			// With exactly one "_", the parts become textPrimary and textSecondary. With none, or
			// more than one, textPrimary is empty and textSecondary is the first part, which is ""
			// for a missing file.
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
		// Listener index 11 is called on each global layout pass of the grid view.
		vto2.addOnGlobalLayoutListener(new LayoutDispatchListener(11,this));
		// Cell size and colour effect use separate keys below and from mode 90 up, and layoutStyle
		// is restored only below 90.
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
		// Defaults to true; the button icon mirrors the flag.
		imageFillMode = settings.getBoolean(AppUtils.decodeKey("YingbiFirstCharType"), true);
		if (imageFillMode) {
			firstCharBtn.setImageResource(R.drawable.char_process_icon);
		} else {
			firstCharBtn.setImageResource(R.drawable.char_origin_icon);
		}
		firstCharBtn.setOnClickListener(new YibiGridClickListener2(this, 26));
		previewView = findViewById(R.id.gride_width);
		patternImage = findViewById(R.id.gride_frame);
		// Both icons are set from the restored values before any render.
		updateGridIcon();
		updatePatternImage();
		charShadeBtn = findViewById(R.id.char_shade_btn);
		charShadeBtn.setOnClickListener(new YibiGridClickListener2(this, 27));
		// Modes 1 and 91 load the single image. Every other mode above 1, 90 included, reads
		// charsPerLine from "charNumber" instead, and mode 0 gets neither.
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
		// Modes 0 and 90 keep only the grid tools: the character, page and arrangement buttons are
		// hidden and the title is the A4 grid caption.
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
			// Modes 91–93 keep the comments button only for 92. The direction button gets
			// YibiGridClickListener index 2, and the previous and next page buttons get indexes 3
			// and 0.
			if (printMode == 91 || printMode == 93){
			commentsBtn.setVisibility(View.GONE);
			}
			substractColumnBtn.setVisibility(View.GONE);
			addColumnBtn.setVisibility(View.GONE);
			charShadeBtn.setVisibility(View.GONE);
			firstCharBtn.setVisibility(View.GONE);
			// Direction icon: 0 horizontal, 1 vertical, and any other value the single-column
			// icon, matching createNewBitMap's first-column-only fill for 2 and above.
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
			// Presets the copy count from paperSize, larger for smaller cells (12, 9, 6, then 4);
			// createNewBitMap later caps it to the row.
			if (paperSize == 0) {
				gridOffset = 12;
			} else if (paperSize == 1) {
				gridOffset = 9;
			} else if (paperSize == 2) {
				gridOffset = 6;
			} else {
				gridOffset = 4;
			}
			// Per layout: 3–6 hide the column add/remove buttons and show the shade button, while
			// 0–2 and 7 hide the shade button.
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
		// Only the icon depends on this flag here; createNewBitMap re-reads printCharRecycle on
		// every render.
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
		// The dialog is shown before both tasks start; localTask and printTask then run at the
		// same time on separate threads.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
			loadingDialog.show();
		new Thread(localTask).start();
		new Thread(printTask).start();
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

		// Request 8888 counts as refused only when neither READ_EXTERNAL_STORAGE nor
		// READ_MEDIA_IMAGES is granted (0 is PERMISSION_GRANTED); either one granted shows the
		// permitted message.
		if (requestCode == 8888) {//判断是否是自己的请求Code
			if ((ContextCompat.checkSelfPermission(YibiGrideActivity.this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != 0) && (ContextCompat.checkSelfPermission(YibiGrideActivity.this,
				Manifest.permission.READ_MEDIA_IMAGES) != 0)) {
				Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public final void onStop() {
		// When the screen stops, each task in the adapter's runningTasks set is cancelled with
		// false as the argument; a null adapter or null set is skipped.
		if (backgroundAdapter != null) {
				HashSet<ImageLoadTask6> imageTasks = backgroundAdapter.runningTasks;
				if (imageTasks != null) {
					for (ImageLoadTask6 task : imageTasks) {
						task.cancel(false);
					}
				}
		}
		super.onStop();
	}
}
