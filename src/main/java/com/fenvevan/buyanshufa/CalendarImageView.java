/*
 * Builds a calendar card as one offscreen bitmap and shows it scaled to fit inside this view. The
 * layout, from the top, is a title or logo row, a calligraphy picture cropped through cropRect, a
 * date block, and a message box filled with the stored shulun text. Setters change the inputs and
 * call renderImage, which redraws the whole bitmap and stores the picture and box rectangles;
 * onDraw then maps the box into view coordinates for touch tests. onTouchEvent moves or zooms
 * cropRect with one or two fingers and re-renders. A quick double tap inside the mapped box opens
 * a popup menu.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.CalendarViewClickListener;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarImageView extends View {
	public final Context context;

	/**
	 * Set by getTotalSize from the fixed layout constants plus shufaImageHeight; with the default
	 * 800 picture height this gives 860 by 1140.
	 */
	public int totalWidth; // 日曆最後生成的寬度和高度
	public int totalHeight;

	/**
	 * lastTapTime, lastDownTime and lastMoveTime together with tapCount form the double-tap timing
	 * chain that runs across ACTION_DOWN and ACTION_UP in onTouchEvent.
	 */
	public Long lastTapTime = null; // 雙擊判斷用
	public Long lastDownTime = null; // 雙擊判斷用
	public Long lastMoveTime = null; // 雙擊判斷用
	public int downX; // 控制拖動圖片
	public int downY; // 控制拖動圖片

	/**
	 * Width of the picture slot in bitmap pixels; shufaImageHeight follows the picture's aspect
	 * ratio at this width.
	 */
	public final int imageWidth = 800; // 書法圖片固定寬度和高度
	public int shufaImageHeight = 800;

	/**
	 * A positive value is read as a drawable resource id and takes precedence over backImage;
	 * setBackImage stores -1 so that the bitmap is used.
	 */
	public int backImageId;

	public Bitmap backImage; // 日曆背景圖
	/**
	 * Drawn through cropRect into the picture slot, so only the cropped part is visible.
	 */
	public Bitmap shufaImage;

	public String shulunText = ""; // 書論文字內容

	/**
	 * Stays null until the first renderImage; onDraw draws nothing while it is null.
	 */
	public Bitmap resultBitmap = null;

	/**
	 * Reset to the current distance after each scale step that is applied, so every pinch scale is
	 * relative to the previous step and not to the start of the gesture.
	 */
	public float pinchStartDistance;
	public float rotationAngle; // 手势旋转角度

	public float currentPinchDistance; // 縮放圖片
	public boolean isPinching = false;

	public String title = ""; // 標題文字內容

	public final int paddingLeft = 30; // 左侧填充区域宽度

	public final int paddingRight = 30; // 右侧填充区域宽度
	public final int titleSize = 35; // 标题高度
	public final int marginTop = 30; // 标题顶部边距
	public final int gap = 10; // 各元素之间的间距
	public final int dateRowHeight = 40; // 日期行的高度
	public final int lineHeight = 30; // 星期行和农历行的高度
	public final int lineSpacing = 30; // 行间距
	public final int inputBoxHeight = 100; // 留言框的高度
	public final int bottomMargin = 25; // 底部留空
	/**
	 * These picture-slot bounds are in result-bitmap pixels and are rewritten on every
	 * renderImage.
	 */
	public int imageLeft = 0;
	public int imageRight = 0;
	public int imageTop = 0;
	public int imageBottom = 0;
	/**
	 * The message box in bitmap pixels; onDraw scales it into touchArea* in view pixels.
	 */
	public int inputRectLeft = 0;
	public int inputRectRight = 0;
	public int inputRectTop = 0;
	public int inputRectBottom = 0;

	// 触控参数

	public int touchAreaLeft = 0;
	/**
	 * These bounds are in view coordinates and are valid only after onDraw has drawn a rendered
	 * bitmap; until then all four are 0, so no tap can hit the box.
	 */
	public int touchAreaRight = 0;
	public int touchAreaTop = 0;
	public int touchAreaBottom = 0;
	/**
	 * Holds only 0 or 1: it becomes 1 after a quick first tap and is cleared on the next
	 * ACTION_UP.
	 */
	public byte tapCount = 0;
	public int touchState = 1; // 1-空闲，2-单指按下或拖动，3-双指缩放

	public PopupWindow popupWindow;
	/**
	 * Source rectangle in shufaImage pixels; setShufaImage sets it to the full image, and the drag
	 * and pinch handlers edit it in place.
	 */
	public Rect cropRect = null;

	public ScrollEditText inputEditText;

	public PopupWindow secondaryPopupWindow;

	/**
	 * Starting all three timestamps at construction time means the first ACTION_UP is compared
	 * against a real time value and not null.
	 */
	public CalendarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		lastTapTime = System.currentTimeMillis();
		lastDownTime = System.currentTimeMillis();
		lastMoveTime = System.currentTimeMillis();
		tapCount = 0;

		getTotalSize(); // 求日曆圖片預設尺寸Size

		// 恢復書論文字
		SharedPreferences prefs = context.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
		// Restores the saved text from the app preferences; an empty or missing value keeps the
		// default empty string, which means renderImage draws no text in the box.
		String shulunScriptStr = prefs.getString(AppUtils.keyOf("InputShulun"), "");
		if (!shulunScriptStr.equals(""))
			shulunText = shulunScriptStr;
	}

	/**
	 * 點0和點1兩點間的距離
	 */
	public static float getPointerDistance(MotionEvent motionEvent) {
		// Requires at least two pointers in the event, because pointer index 1 is read.
		float x = motionEvent.getX(0) - motionEvent.getX(1);
		float y = motionEvent.getY(0) - motionEvent.getY(1);
		// 通过三角函数得到两点间的距离
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * With default values: 30+35+10+800+10+40+10+30+10+30+10+100+25 = 1140 high and 800+30+30 =
	 * 860 wide. This must be called again whenever shufaImageHeight changes, before renderImage.
	 */
	private void getTotalSize() {
		// 求日曆圖片尺寸
		totalHeight = marginTop + titleSize + gap + shufaImageHeight + gap + dateRowHeight + gap + lineSpacing + gap
				+ lineHeight + gap + inputBoxHeight + bottomMargin;
		totalWidth = imageWidth + paddingLeft + paddingRight;
	}

	/**
	 * With doRender false the new title is stored and only appears at the next renderImage; an
	 * equal title returns at once, even when doRender is true.
	 */
	public final void setTitle(String s, boolean doRender) {
		if (title.equals(s))
			return; // 沒有改變不繪圖
		title = s;
		if (doRender)
			renderImage();
	}

	/**
	 * Makes a new bitmap every time and paints the layers in order: background, title, picture,
	 * date block, message box. Along the way it records imageLeft..imageBottom and inputRect* for
	 * onDraw, and it ends with invalidate so the view shows the new bitmap.
	 */
	public final void renderImage() {
		resultBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);

		// 先整張圖用白色填充背景
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();

		paint.setAntiAlias(true);

		paint.setColor(Color.BLACK);

		Bitmap bgBitmap = null;
		// The background is stretched to fill the whole card; if there is no resource id and
		// backImage is null, the white fill stays.
		if (backImageId > 0) {
			BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, backImageId);
			bgBitmap = drawable.getBitmap();

		} else {
			bgBitmap = backImage;
		}
		RectF rectF = new RectF(0, 0, totalWidth, totalHeight);
		if (bgBitmap != null)
			canvas.drawBitmap(bgBitmap, null, rectF, null);

		// 绘制标题
		if (title.equals("")) {
			// 画logo
			rectF = new RectF((imageWidth / 2 + paddingLeft) - titleSize / 2, marginTop,
					(imageWidth / 2 + paddingLeft) + titleSize / 2, marginTop + titleSize);
			// An empty title draws the round logo centred at x 430 (413 to 447) in the title row,
			// with a text string on each side.
			BitmapDrawable drawableLogo = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.round_logo);
			Bitmap bitmapLogo = drawableLogo.getBitmap();
			canvas.drawBitmap(bitmapLogo, null, rectF, null);

			// logo左右两侧分别画“不厭書法”和“書論日曆”
			float tw = (imageWidth - titleSize - gap) / 2; // 文本宽度
			// tw = (800-35-10)/2 = 377, so each side text must fit within 367 by 26 pixels.
			int maxWidth = (int) tw - gap;
			int maxHeight = (int) (titleSize * 0.75f);
			float _size = AppUtils.fitTextSize("\u4e0d\u53ad\u66f8\u6cd5", paint, maxWidth, maxHeight);
			paint.setTextSize(_size);
			paint.setTextAlign(Paint.Align.RIGHT);
			// 居中
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Right-aligned to x 377+30-10 = 397, which ends 16 pixels before the logo's left
			// edge.
			canvas.drawText("\u4e0d\u53ad\u66f8\u6cd5", (int) tw + paddingLeft - gap,
					ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, maxHeight, 2.0f, fontMetrics.descent,
							  marginTop + titleSize), paint);

			_size = AppUtils.fitTextSize("書論日曆", paint, maxWidth, maxHeight);
			paint.setTextSize(_size);
			paint.setTextAlign(Paint.Align.LEFT);
			// (800+35+10)/2 = 422, plus 30 and 10, gives 462, which starts 15 pixels after the
			// logo's right edge.
			float px = (imageWidth + titleSize + gap) / 2 + paddingLeft + gap;
			// 居中
			fontMetrics = paint.getFontMetrics();
			canvas.drawText("書論日曆", px,
					ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, maxHeight, 2.0f, fontMetrics.descent,
							  marginTop + titleSize), paint);
		} else {
			// A title made only of whitespace is sized by fitting the fixed placeholder string,
			// not the title itself.
			if (title.trim().equals("")) {
				int maxWidth = totalWidth - 2 * paddingLeft;
				paint.setTextSize(AppUtils.fitTextSize("标题", paint, maxWidth, titleSize));
				paint.setTextAlign(Paint.Align.CENTER);
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				canvas.drawText(title, totalWidth / 2,
						ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, titleSize, 2.0f, fontMetrics.descent,
								  marginTop + titleSize), paint);
			} else {
				int maxWidth = totalWidth - 2 * paddingLeft;
				paint.setTextSize(AppUtils.fitTextSize(title, paint, maxWidth, titleSize));
				paint.setTextAlign(Paint.Align.CENTER);
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				canvas.drawText(title, totalWidth / 2,
						ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, titleSize, 2.0f, fontMetrics.descent,
								  marginTop + titleSize), paint);
			}
		}

		// The picture slot starts below the title row: top 30+35+10 = 75 and bottom
		// 75+shufaImageHeight.
		imageLeft = paddingLeft;
		imageRight = imageLeft + imageWidth;
		imageTop = marginTop + titleSize + gap;
		imageBottom = imageTop + shufaImageHeight;

		// 画書法图片
		if (shufaImage != null) {
			rectF = new RectF(imageLeft, imageTop, imageRight, imageBottom);
			canvas.drawBitmap(shufaImage, cropRect, rectF, null);
		}

		// /////////////////////////////////////////////////////////////////
		// 在重繪中每次都要重新生成的變量
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
		// weekdays.
		String todayStr = AppUtils.weekdays[c.get(Calendar.DAY_OF_WEEK) - 1]; // 星期几，周六周日的日期底色用红色

		// 40+10+30+10+30 = 120, so the day square spans the date row, the weekday row and the
		// lunar row together with their gaps.
		int dayCircleHeight = dateRowHeight + gap + lineSpacing + gap + lineHeight; // 圆形日期的高度
		int dayCircleTop = imageTop + shufaImageHeight + gap;

		// 画日期的背景圆
		paint.setStyle(Paint.Style.FILL);
		// Saturday and Sunday get a different fill colour from the other weekdays.
		if (todayStr.equals("星期日") || todayStr.equals("星期六"))
			paint.setColor((int) 0xffcd0000);
		else
			paint.setColor((int) 0xffcd8500);

		rectF = new RectF(paddingLeft, dayCircleTop, (paddingLeft + dayCircleHeight), dayCircleTop + dayCircleHeight);
		// The corner radius is 120/20 = 6 pixels with the default sizes.
		canvas.drawRoundRect(rectF, dayCircleHeight / 20, dayCircleHeight / 20, paint);

		// 画日 字
		float fontSize;
		paint.setColor(Color.WHITE);
		String dayStr = (c.get(Calendar.DAY_OF_MONTH)) + "";
		// The day number is fitted into a 90 by 90 box (0.75 of 120) and centred horizontally in
		// the square.
		fontSize = dayCircleHeight * 0.75f;
		paint.setTextSize(AppUtils.fitTextSize(dayStr, paint, (int) fontSize, (int) fontSize));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float px = paddingLeft + ((float) dayCircleHeight) / 2;
		float py = dayCircleTop + fontSize + dayCircleHeight / 8;
		// 居中
		canvas.drawText(dayStr, px,
				ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, fontSize, 2.0f, fontMetrics.descent, py), paint);

		// 3.2 画日期文字
		paint.setColor(Color.BLACK);
		Date currentDate = new Date(); // 系统当前时间
		// Uses the device's default locale and time zone; the result is fitted into the row to the
		// right of the square.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
		String dateStr = dateFormat.format(currentDate);

		float tw = imageWidth - dayCircleHeight - gap; // 文本宽度
		int maxWidth = (int) tw;
		int maxHeight = dateRowHeight;
		float _fontSize = AppUtils.fitTextSize(dateStr, paint, maxWidth, maxHeight);
		paint.setTextSize(_fontSize);
		paint.setTextAlign(Paint.Align.LEFT);
		px = dayCircleHeight + paddingLeft + gap;
		py = dayCircleTop + dateRowHeight;
		// 居中
		fontMetrics = paint.getFontMetrics();
		canvas.drawText(dateStr, px,
				ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, maxHeight, 2.0f, fontMetrics.descent, py), paint);

		// 3.3 画节气等
		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// The loop scans AppUtils.solarTerms; each entry is a date key, a space and a name. It
		// stops at the first key that equals today's month-and-day string, and that entry's name
		// is left in festivalStr.
		int index = 0;
		String festivalStr = "";

		while (true) {
			// The search ends with an empty result once index reaches 37, and it also ends early
			// at certain indices when the current year is below a threshold.
			if (index >= 37 || index == 37 && y < 1893 || index + 3 == 37 && y < 1999 || index + 6 == 37 && y < 1942
					|| index + 10 == 37 && y < 1949 || index == 19 && y < 1921 || index == 20 && y < 1933
					|| index == 22 && y < 1976) {
				festivalStr = "";
				break;
			}
			String ss = AppUtils.solarTerms[index];

			String[] sa = ss.split(" ");
			String d1 = sa[0];
			festivalStr = sa[1];
			ss = m + "";
			String d2 = d + "";
			if (m < 10)
				ss = ViewHelper.concatIntString(m, "0");
			if (d < 10)
				d2 = ViewHelper.concatIntString(d, "0");

			ss = ViewHelper.concatStrings(ss, d2);
			// Both sides are trimmed before the comparison, so stray spaces in a table entry do
			// not block a match.
			if (d1.trim().equals(ss.trim()))
				break; // festivalStr在此处已得出

			index++;
		}
		// The weekday always appears; the matched name is appended after a space, for example
		// weekday plus name.
		String todayFestivalStr = todayStr;
		if (!festivalStr.equals(""))
			todayFestivalStr = todayFestivalStr + " " + festivalStr;
		paint.setTextSize(AppUtils.fitTextSize(todayFestivalStr, paint, maxWidth, lineHeight));
		paint.setTextAlign(Paint.Align.LEFT);
		px = dayCircleHeight + paddingLeft + gap;
		py = dayCircleTop + dateRowHeight + gap + lineSpacing;
		// 居中
		fontMetrics = paint.getFontMetrics();
		canvas.drawText(todayFestivalStr, px,
				ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, lineHeight, 2.0f, fontMetrics.descent, py), paint);

		// 农历年月日
		int[] lc = AppUtils.lunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		// lunarDate returns {year, month, day, leap flag}; the offset year indexes the 10-item and
		// 12-item tables by modulo to make the two-part year name.
		int lunarYear = lc[0] - 1864;
		String strLunar = ViewHelper.concatStrings(AppUtils.stems[lunarYear % 10], AppUtils.branches[lunarYear % 12]);
		lc = AppUtils.lunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		int lunarMonth = lc[1];
		String ss;
		// A flag of 1 marks a leap month, and the month name gets the leap prefix.
		if (lc[3] == 1)
			ss = "闰" + AppUtils.lunarMonths[lunarMonth - 1];
		else
			ss = AppUtils.lunarMonths[lunarMonth - 1];

		strLunar = ViewHelper.concatStrings(strLunar, ss);
		lc = AppUtils.lunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		strLunar = ViewHelper.concatStrings(strLunar, AppUtils.lunarDays[lc[2] - 1]);

		// 农历节日
		index = 0;
		festivalStr = "";
		calendar = Calendar.getInstance();
		int _y = calendar.get(Calendar.YEAR);
		int _m = calendar.get(Calendar.MONTH) + 1;
		int _d = calendar.get(Calendar.DAY_OF_MONTH);
		int[] _lc = AppUtils.lunarDate(_y, _m, _d);
		int month, day;

		month = _lc[1];
		day = _lc[2];
		// 十二月的最后一天记为正月初零，以便对照节日表
		if (_lc[1] == 12) {
			// The last-day test uses day 30 when the flag is 0 and day 29 otherwise.
			if (_lc[3] == 0 && _lc[2] == 30 || _lc[3] != 0 && _lc[2] == 29) {
				day = 0;
				month = 1;
			}
		}
		// Walks the 13 lunarFestivals entries and clears festivalStr after each miss, so it is
		// non-empty only on a match.
		while (index < 13) {
			String ssA = AppUtils.lunarFestivals[index];
			String[] sssA = ssA.split(" ");
			String d1 = sssA[0];
			festivalStr = sssA[1];
			String _s1 = month + "";
			String _s2 = day + "";
			if (month < 10)
				_s1 = ViewHelper.concatIntString(month, "0");
			if (day < 10)
				_s2 = ViewHelper.concatIntString(day, "0");

			_s1 = ViewHelper.concatStrings(_s1, _s2);
			if (d1.trim().equals(_s1.trim()))
				break; // festivalStr在此处已得出
			else
				festivalStr = "";
			index++;
		}
		if (!festivalStr.equals(""))
			strLunar = strLunar + " " + festivalStr;

		// 节气
		festivalStr = "";
		_y = calendar.get(Calendar.YEAR);
		_m = calendar.get(Calendar.MONTH);
		_d = calendar.get(Calendar.DAY_OF_MONTH);

		int jieQiMonth;
		day = _d;

		jieQiMonth = _m;
		// Packs both term days of the month into one int and unpacks them: for days 5 and 20, CR =
		// 520, st1 = 5 and st2 = 20. _m is zero-based here, so January uses term indices 0 and 1.
		int CR = 100 * AppUtils.jieQiDay(_y, jieQiMonth * 2) + AppUtils.jieQiDay(_y, jieQiMonth * 2 + 1); // 本月两个节气的日子
		int st1 = CR / 100;
		int st2 = CR % 100;
		if (day == st1) // 上
			festivalStr = AppUtils.jieQiNames[jieQiMonth * 2];
		else if (day == st2) // 下
			festivalStr = AppUtils.jieQiNames[jieQiMonth * 2 + 1];

		if (!festivalStr.equals(""))
			strLunar = strLunar + " " + festivalStr;

		paint.setTextSize(AppUtils.fitTextSize(strLunar, paint, maxWidth, lineHeight));
		paint.setTextAlign(Paint.Align.LEFT);
		px = dayCircleHeight + paddingLeft + gap;
		py = dayCircleTop + dateRowHeight + gap + lineSpacing + gap + lineHeight;
		// 居中
		fontMetrics = paint.getFontMetrics();
		canvas.drawText(strLunar, px,
				ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, lineHeight, 2.0f, fontMetrics.descent, py), paint);

		// 画留言框
		paint.setColor((int) 0xffeed8ae);
		// The box spans the full picture width, 10 pixels below the day square: 1015 to 1115 with
		// the default layout, which leaves 25 pixels of bottom margin.
		inputRectLeft = paddingLeft;
		inputRectTop = dayCircleTop + dayCircleHeight + gap;
		inputRectRight = paddingLeft + imageWidth;
		inputRectBottom = inputRectTop + inputBoxHeight;
		rectF = new RectF(inputRectLeft, inputRectTop, inputRectRight, inputRectBottom);
		canvas.drawRect(rectF, paint);

		// 显示书论文字
		if (!shulunText.equals(""))
		{
			paint.setColor(Color.BLACK); // 文字颜色为黑色
			int maxChars, rows, col;
			int textSize = 10000;

			maxChars = shulunText.length();

			// 盡量築造正方形單元格，求行數和每行字數
			rows = (int) (inputBoxHeight / Math.sqrt(inputBoxHeight * imageWidth / maxChars));
			// Aims for about square cells: with 40 characters, 100*800/40 = 2000 and sqrt gives
			// 44.7, so rows = 2 and col = 21. A single character gives rows 0 and col 2; the check
			// below then raises rows to 1.
			if (rows > 0)
				col = maxChars / rows + 1;
			else
				col = maxChars + 1;
			// Adds one row when rows times col cannot hold all the characters, so the last slice
			// is never cut off.
			if (col * rows < maxChars)
				rows++; // 最後的多出字數需要的行數

			// 各行可用字號的最小值
			for (int i = 0; i < rows; i++)
			{
				// Every row is fitted separately into (800-10) by 100/rows, and the smallest size
				// is used, so all rows share one font size.
				textSize = Math.min(
						textSize,
						AppUtils.fitTextSize(
								shulunText.substring(i * col,
										((i + 1) * col < maxChars ? (i + 1) * col : maxChars)),
									  paint,
								  imageWidth - gap,
									  inputBoxHeight / rows));
			}

			// One point below the smallest fitted size is used as margin.
			paint.setTextSize(textSize - 1);
			paint.setTextAlign(Paint.Align.LEFT);

			fontMetrics = paint.getFontMetrics();
			for (int i = 0; i < rows; i++)
			{
				int th = (i + 1) * col;
				px = paddingLeft + gap / 2;
				// Row i's band ends at inputRectTop + (i+1)*100/rows; for 2 rows the bands end at
				// 1065 and 1115.
				py = inputRectTop + (i + 1) * inputBoxHeight / rows;
				// 居中
				float _fontSize2 = inputBoxHeight / rows;
				canvas.drawText(shulunText.substring(i * col, th > maxChars ? maxChars : th), px,
						ViewHelper.computeOffset(fontMetrics.descent, fontMetrics.ascent, _fontSize2, 2.0f, fontMetrics.descent, py),
							  paint);

			}

		}

		canvas.save();

		canvas.restore();

		// Only schedules onDraw; onDraw is what rescales the bitmap and recomputes the touch area.
		invalidate();
	}

	/**
	 * Returns the same bitmap object that the view draws, or null before the first render.
	 */
	public Bitmap getImage() {
		return resultBitmap;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (getWidth() <= 0)
			return;

		int containerWidth = getWidth();
		int containerHeight = getHeight();

		if (resultBitmap == null) {
			return;
		}
		// 保持比例把图片画在容器中间
		float ratio = (float) totalHeight / totalWidth;
		// The card is letterboxed: whichever side limits the fit sets the scale, and the other
		// side is centred.
		int imageWidth = containerWidth;
		int imageHeight = containerHeight;
		int imageX = 0;
		int imageY = 0;
		// Example: a 1080 by 1920 container (ratio 1.78) is taller than the card ratio 1140/860 =
		// 1.33, so the width branch runs. The height is 1432 and the top offset is 244.
		if ((float) containerHeight / (float) containerWidth < ratio) {
			// 容器比图片更“扁”，以高为基准，宽度据比例得出
			float scaledWidth = containerHeight / ratio;
			imageX = (int) ((containerWidth - scaledWidth) / 2f);
			imageWidth = (int) scaledWidth;
			imageY = 0;
		} else {
			// 以宽为基准，高度据比例得出
			float scaledHeight = ratio * containerWidth;
			imageY = (int) ((containerHeight - scaledHeight) / 2f);
			imageHeight = (int) scaledHeight;
		}

		RectF rectf = new RectF(imageX, imageY, imageX + imageWidth, imageHeight + imageY);
		// 开始绘图
		canvas.drawBitmap(resultBitmap, null, rectf, null);

		// 求触控输入板位置尺寸
		float coefficient = (float) imageWidth / totalWidth;
		// The message box is scaled by the same factor (1080/860 ≈ 1.256 in the example) and
		// offset, so taps can be tested in view pixels.
		touchAreaLeft = (int) (inputRectLeft * coefficient) + imageX;
		touchAreaRight = imageX + (int) (inputRectRight * coefficient);
		touchAreaTop = (int) (inputRectTop * coefficient) + imageY;
		touchAreaBottom = imageY + (int) (inputRectBottom * coefficient);
	}

	public void setBackImage(Bitmap bm) {
		// Clearing the id makes renderImage use the given bitmap; this always re-renders, even
		// when the bitmap is the same.
		backImageId = -1;
		backImage = bm;
		renderImage();
	}

	public void setBackImageId(int _backImageId) {
		// Re-renders only when the id changes.
		if (backImageId != _backImageId) {
			backImageId = _backImageId;
			renderImage();
		}
	}

	public void setShufaImage(Bitmap shufaImage) {
		if (shufaImage != null) {
			this.shufaImage = shufaImage;
			// Example: a 1000 by 1500 image gives a height of 1200, and the card becomes 1540
			// high. The crop is reset to the whole image, so earlier panning and zooming is lost.
			shufaImageHeight = imageWidth * shufaImage.getHeight() / shufaImage.getWidth();
			cropRect = new Rect(0, 0, this.shufaImage.getWidth(), this.shufaImage.getHeight());

			getTotalSize(); // 求日曆圖片預設尺寸Size
			renderImage();
		}
	}

	public void setShulun(String _shulunText) {
		// Does not re-render; the text appears at the next renderImage.
		shulunText = _shulunText;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		Long currentTime = 0L;

		int x, y;

		Rect rect;

		// 每次点击时分别传不同的action
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// On the first press, lastTapTime moves to now only when more than 500 ms have passed
			// since it was last set. On a second press, the press must come within 300 ms of the
			// first release; if it does, lastMoveTime is stamped, otherwise the tap count starts
			// over.
			case MotionEvent.ACTION_DOWN: // 按下动作
				if (tapCount == 0) {
					currentTime = System.currentTimeMillis();
					if (currentTime - lastTapTime > 500)
						lastTapTime = currentTime;
				} else {
					currentTime = System.currentTimeMillis();
					if (currentTime - lastDownTime < 300)
						lastMoveTime = System.currentTimeMillis();
					else {
						tapCount = 0;
						lastTapTime = currentTime;
					}
				}
				// 记录按下点x,y坐标
				x = (int) event.getX();
				y = (int) event.getY();
				downX = x;
				downY = y;

				// Any press enters single-finger mode, which makes a later second finger able to
				// start a pinch.
				touchState = 2;
				break;

			case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指按下
				// A pinch starts only when exactly two pointers are down and a finger is already
				// tracked; its start distance and angle are stored for the ACTION_MOVE steps.
				if (event.getPointerCount() == 2) {
					if (touchState == 2 || touchState == 3) {
						// 两个手指
						touchState = 3;
						isPinching = true;
						// 求得两点间的距离
						pinchStartDistance = getPointerDistance(event);
						// 求得两点的角度
						float x_ = event.getX(0) - event.getX(1);
						float y_ = event.getY(0) - event.getY(1);

						rotationAngle = (float) Math.toDegrees(Math.atan2(y_, x_));

						return true;
					}
				}
				// A third pointer, or a second one with no prior press, falls back to
				// single-finger mode.
				isPinching = false;
				touchState = 2;
				break;
			case MotionEvent.ACTION_MOVE: // 移动动作
				// Without a picture there is nothing to crop, so moves are ignored.
				if (shufaImage == null || cropRect == null)
					break;
				if (touchState == 2 || touchState == 3 && event.getPointerCount() == 1) // 单指拖动
				{
					if (isPinching)
						break;

					// 求本次移动事件中的点与上次保留的点的距离是否够产生移动
					int xDis2;
					int yDis2;
					x = (int) event.getX();
					y = (int) event.getY();
					xDis2 = x - downX;
					yDis2 = y - downY;

					// Movements of 2 pixels or less are ignored, and downX/downY stay put so small
					// moves add up until they pass the threshold.
					if (Math.sqrt(yDis2 * yDis2 + xDis2 * xDis2) > 2) // 只是抖动时不行
					{
						int xDis, yDis; // 每次移动的x,y距离

						xDis = x - downX;
						yDis = y - downY;

						boolean changed = false;
						rect = cropRect;
						int imgWidth = shufaImage.getWidth();
						int imgHeight = shufaImage.getHeight();

						// 移动后的裁剪范围须仍在图片内
						int xOffset1 = rect.left - xDis;
						// Moving the finger right by 20 moves the crop left by 20 image pixels,
						// for example from 100..600 to 80..580, so the content follows the finger.
						// Each axis moves only if both of its new edges stay strictly inside the
						// image.
						if (xOffset1 > 0) {
							int xOffset2 = rect.right - xDis;
							if (xOffset2 < imgWidth) {
								rect.left = xOffset1;
								rect.right = xOffset2;
								changed = true;
							}
						}

						int yOffset1 = rect.top - yDis;
						if (yOffset1 > 0) {
							int yOffset2 = rect.bottom - yDis;
							if (yOffset2 < imgHeight) {
								rect.top = yOffset1;
								rect.bottom = yOffset2;
								changed = true;
							}
						}

						if (changed) // 有变化
						{
							// 重绘图片
							renderImage();
						}

						// The reference point moves only after a step is accepted, so each move is
						// measured from the last accepted position.
						downY = y;
						downX = x;
					}
				} else if (touchState == 3 && event.getPointerCount() == 2) // 双指
				{
					// 控制旋转和缩放
					isPinching = true;

					// 求得两点的角度
					float x_ = event.getX(0) - event.getX(1);
					float y_ = event.getY(0) - event.getY(1);
					float rotationAngle2 = (float) Math.toDegrees(Math.atan2(y_, x_));
					// Rotation is tracked only to decide whether to invalidate; it never changes
					// the crop.
					float rotation = rotationAngle2 - rotationAngle;

					rotationAngle = rotationAngle2;

					// 求得两点间的距离
					currentPinchDistance = getPointerDistance(event);

					float scale = 1;

					// Changes of 2 pixels or less in finger spread are ignored, and the start
					// distance is kept, so slow pinches add up.
					float scaleDis = currentPinchDistance - pinchStartDistance; // 当前两指距离-刚开始两指距离
					boolean isNeedScale = Math.abs(scaleDis) > 2;

					if (isNeedScale) {
						scale = currentPinchDistance / pinchStartDistance;

						// 裁剪范围框的算法
						rect = cropRect;

						int cropRectLeft = rect.left;
						int cropRectRight = rect.right;
						int cropRectTop = rect.top;

						int imgWidth = shufaImage.getWidth();
						int imgHeight = shufaImage.getHeight();

						int cropWidth = cropRectRight - cropRectLeft;

						// Example: a crop 800 wide at scale 1.1 gives (int)(0.1*800)/4 = 20; Y
						// moves by 20 times the image's height-to-width ratio, which keeps the
						// crop's aspect ratio.
						int cropOffsetX = (int) (Math.abs(1 - scale) * cropWidth) / 4;
						float cropOffsetY = imgHeight * (float) cropOffsetX / imgWidth;
						// Zoom-in shrinks the crop only while it stays wider than a quarter of the
						// image; zoom-out widens it by the same amount on each side.
						if (cropWidth - cropOffsetX * 2 > imgWidth / 4 && scale > 1) {
							cropRectLeft += cropOffsetX;
							cropRectRight -= cropOffsetX;
							cropRectTop = (int) (cropRectTop + cropOffsetY);
						} else if (scale <= 1) {
							cropRectLeft -= cropOffsetX;
							cropRectRight += cropOffsetX;
							cropRectTop = (int) (cropRectTop - cropOffsetY);

						}

						// The bottom is derived from the new width, so the crop keeps the image's
						// aspect ratio and matches the picture slot.
						int cropRectBottom = cropRectTop + (cropRectRight - cropRectLeft) * imgHeight / imgWidth;

						int cropWidth_ = cropRectRight - cropRectLeft;
						int cropHeight_ = cropRectBottom - cropRectTop;
						// The change is applied only if the crop stays strictly smaller than the
						// image in both directions; edges that fall outside are shifted back in
						// without resizing.
						if (cropWidth_ < imgWidth && cropHeight_ < imgHeight) {
							// 超出图片范围时平移回图片内
							if (cropRectLeft < 0) {
								cropRectRight -= cropRectLeft; // 平移
								cropRectLeft = 0;
							}
							if (cropRectRight > imgWidth) {
								cropRectLeft -= (cropRectRight - imgWidth);
								cropRectRight = imgWidth;
							}

							if (cropRectTop < 0) {
								cropRectBottom -= cropRectTop;
								cropRectTop = 0;
							}

							if (cropRectBottom > imgHeight) {
								cropRectTop -= (cropRectBottom - imgHeight);
								cropRectBottom = imgHeight;
							}

							rect = cropRect;
							rect.top = cropRectTop;
							rect.left = cropRectLeft;
							rect.right = cropRectRight;
							rect.bottom = cropRectBottom;

							// 重绘图片
							renderImage();
						}

						// Only steps larger than the threshold reset the base distance.
						pinchStartDistance = currentPinchDistance;
					}

					// When the crop changed, renderImage has already invalidated; this also
					// redraws when the angle alone changed by more than 0.2 degrees.
					if (isNeedScale || Math.abs(rotation) > 0.2f) // 旋转和缩放幅度太小时不重绘
					{
						invalidate();
					}
				}
				break;

			// 有一个手指抬起而其他手指还触动在屏上的动作
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one of two fingers ends the pinch and goes to idle, so the remaining
				// finger does not drag until it is pressed again.
				isPinching = false;
				touchState = 1;
				break;

			case MotionEvent.ACTION_UP: // 抬起动作
				if (touchState == 4) {
					touchState = 2;
				}
				currentTime = System.currentTimeMillis();
				// A first release counts as a tap only within 300 ms of lastTapTime; lastDownTime
				// then marks the release that the second press is measured from.
				if (tapCount == 0) // 第一次点击
				{
					// 判断点击间隔
					if (currentTime - lastTapTime < 300) {
						tapCount++; // 次数
						lastDownTime = currentTime;
					}
				} else {
					tapCount = 0;
					// The second tap opens the menu only when its press was stamped by the
					// ACTION_DOWN branch less than 100 ms earlier.
					if (currentTime - lastMoveTime < 100)
					{
						// 如果在触控区域中，显示输入菜单
						x = (int) event.getX();
						y = (int) event.getY();
						// Strict bounds: a tap exactly on the box edge does not count.
						if (y > touchAreaTop && y < touchAreaBottom && x > touchAreaLeft && x < touchAreaRight) {
							// 做一个输入菜单
							if (popupWindow == null) {
								// The popup is built once and reused for later taps; its two
								// entries call CalendarViewClickListener with codes 0 and 1.
								View view = LayoutInflater.from(context).inflate(R.layout.popup_shulun_input_type, null);
								// 设置宽度和高度为"wrap content"，即根据内容自适应变化

								popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT, false);

								// 设置PopupWindow以获取焦点
								popupWindow.setFocusable(true);
								// 设置PopupWindow可以被外部点击关闭
								popupWindow.setOutsideTouchable(true);
								// 设置动画效果
								popupWindow.setAnimationStyle(R.style.menushow);

								popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_background));

								LinearLayout inputTextStyleButton = view.findViewById(R.id.input_text_linearlayout);
								inputTextStyleButton.setOnClickListener(new CalendarViewClickListener(this, 0));

								// 在线输入
								LinearLayout onlineShulunButton = view.findViewById(R.id.online_shulun_linearlayout);
								onlineShulunButton.setOnClickListener(new CalendarViewClickListener(this, 1));
							}

							// 以本视图的左上角为基准显示在点击处
							popupWindow.showAtLocation(this, Gravity.START | Gravity.TOP, x, y);

						}

						// Goes to idle after any accepted quick second tap, whether or not it hit
						// the box.
						touchState = 1;
					}
				}
				break;

			default:
				break;
		}
		// Every event is consumed, including ones that change nothing, so this view keeps
		// receiving the rest of each gesture.
		return true;
	}
}
