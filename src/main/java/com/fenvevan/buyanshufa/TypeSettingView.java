/*
 * Lays a text out as a grid of vertical columns filled right to left, renders it once into an
 * off-screen bitmap, and shows that bitmap scaled into a movable rectangle. setContent stores the
 * text and column counts, sizes contentRect and draws contentBitmap. updateViewRect then fits
 * contentRect into the view as viewRect, which onDraw uses as the drawing target. onTouchEvent
 * drags and pinch-zooms by editing viewRect in place, so both setContent and updateViewRect must
 * run before anything appears. getImage hands the unscaled bitmap to callers.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TypeSettingView extends View {
	public String content = null; //要排版的文字
	public boolean oddEvenDiff = false;
	public int oddCount = 0;
	public int evenCount = 0;
	/**
	 * Size of the rendered page in bitmap pixels; null when there is nothing to draw.
	 */
	public RectF contentRect = null;
	public RectF viewRect=null; //实际显示在屏幕上的的rect,区别在contentRect，是view外框
	public Bitmap contentBitmap = null;
	/**
	 * Last accepted drag position. It is updated only when a move passes the 2 pixel threshold.
	 */
	public int lastX, lastY;
	public float currentSpacing, previousSpacing;
	public float textSize = 60;
	/**
	 * 1 is idle, 2 a one-finger drag and 3 a two-finger pinch, as set in onTouchEvent.
	 */
	public int touchMode = 1;
	/**
	 * Stays true from the start of a pinch until every finger lifts, which blocks drags from the
	 * finger left behind.
	 */
	public boolean multiTouch = false;
	public Context context;

	public TypeSettingView(Context aContext, AttributeSet attrs) {  
		super(aContext, attrs); 
		context = aContext;
	} 
	
	/**
	 * Only replaces the text; the bitmap and rectangles are not rebuilt until setContent runs.
	 */
	public void setContentString(String s){
		content = s;
	}
	
	/**
	 * 获取触屏两点间位置
	 */
	public static float getFingerSpacing(MotionEvent event) {
		// Needs at least two pointers and returns the straight-line distance between pointers 0
		// and 1.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(y * y + x * x);
	}
	
	/**
	 * 统计一共有多少列
	 */
	private int getColumnSize(){
		// Applies the same rules as TypeSettingActivity.countColumns to this view's fields.
		if(content == null){
			return 0;
		}
		else{
			int len = content.length();
			if(len == 0){
				return 0;
			}
			else{
				if(oddEvenDiff == false){
					if(oddCount==0){
						//不能除以0，故返回零
						return 0;
					}else{
						return ((len%oddCount)>0)?(len/oddCount+1):(len/oddCount);
					}
				}
				else{
					if(oddCount==0||evenCount==0){
						return 0;
					}else {
						int pairs = len/(oddCount+evenCount);
						int remainder = len%(oddCount+evenCount);
						if(remainder == 0){
							return 2*pairs;
						}
						else{
							if(remainder > oddCount) return pairs*2+2;
							else return pairs*2+1;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 设置要排版显示的文字,接受原始字符串和排版格式，然后生成Bitmap
	 * @param textStr
	 * @param isOddEvenDiff
	 * @param oddCount
	 * @param evenCount
	 */
	public final void setContent(String textStr, boolean isOddEvenDiff, int oddCount, int evenCount){
		this.content = textStr;
		this.oddEvenDiff = isOddEvenDiff;
		this.oddCount = oddCount;
		this.evenCount = evenCount;
		int numColumn = getColumnSize();
		if(numColumn == 0){
			//如果文字为零或格式在问题，无法计算间距等的话，不要画出来
			contentRect = null;
		}
		else{
			// Fewer characters get larger type: 4800/length clamped to 60..240. So 40 characters
			// give 120, 10 give 240 and 200 give 60.
			textSize = Math.min(240.0f,Math.max(4800.0f/content.length(), 60.0f));
			Paint p=new Paint();
			p.setTextSize(textSize);
			Rect b=new Rect();
			Paint.FontMetrics fm = p.getFontMetrics();
			float fontHeight = fm.descent - fm.ascent;
			p.getTextBounds("大", 0, 1, b); //以“大”字的宽度作为计算列宽的基准
			int fontWidth = b.right - b.left;
			float columnHeight = 0;
			if(isOddEvenDiff){
				//单双列字数不同时，按字数较多的一列计算列高
				columnHeight = Math.max(evenCount,oddCount)*fontHeight*1.02f;
			}
			else{
				columnHeight = oddCount*fontHeight*1.02f;
			}
			// Each column is 1.8 glyph widths wide; the 20 added pixels are a 10 pixel margin on
			// each side.
			float columnWidth = numColumn*fontWidth*1.8f;
			boolean showColumnNumber = context.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE).getBoolean(AppUtils.toPrefKey("ShowColumnNumber"),true);
			if(showColumnNumber == true){
				// An extra 1.1 font heights above the grid holds the column numbers.
				contentRect = new RectF(0,0,columnWidth+20,fontHeight*1.1f+columnHeight+20);
			}
			else{
				contentRect = new RectF(0,0,columnWidth+20,columnHeight+30);
			}
		}

		boolean showColumnNumber = context.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE).getBoolean(AppUtils.toPrefKey("ShowColumnNumber"),true);

		//根据字数等文件生成对应大小的Bitmap
		if(contentRect == null || contentRect.width() == 0 || contentRect.height() == 0){
			contentBitmap = null;
		}
		else{
			// The bitmap size truncates the float rectangle dimensions to whole pixels.
			contentBitmap = Bitmap.createBitmap((int) contentRect.width(), (int) contentRect.height(), Bitmap.Config.ARGB_8888);
			numColumn = getColumnSize();
			float columnWidth = (contentRect.width() - 20)/numColumn; //每一列按照格数铺满整个Bitmap,每个格子宽度根据文字数目可能不同
			Canvas canvas = new Canvas(contentBitmap);
			Paint p=new Paint();
			canvas.drawBitmap(((BitmapDrawable)ContextCompat.getDrawable(context,R.drawable.backfortypesetting)).getBitmap(),null,contentRect,p);
			p.setAntiAlias(true);
			p.setTextSize(textSize);
			Paint.FontMetrics fm = p.getFontMetrics();
			float fontHeight = fm.descent - fm.ascent;
			float top = 10; //上下的边留白带空格，不要那么挤
			// The grid starts one font height down to leave room for the numbers; otherwise it
			// starts 10 pixels down.
			if(showColumnNumber==true){
				top = fontHeight;
			}
			p.setColor(Color.BLACK);
			
			p.setTextAlign(Paint.Align.CENTER);			
			
			//画表格界线框
			p.setStrokeWidth(Math.min(3.0f,Math.max(textSize/60,1.0f)));
			p.setTextSize(textSize/2);
			p.setColor(Color.DKGRAY);
			for(int i=0;i<=numColumn;i++){	
				//列号
				if(i<numColumn&&showColumnNumber==true){
					// Numbers count down from the left, so the rightmost column, where the text
					// starts, is 1.
					canvas.drawText(""+(numColumn-i), i*columnWidth+10+columnWidth/2, fontHeight/2+10,p);
				}
				
				//竖线
				canvas.drawLine(10+i*columnWidth, top+10, 10+i*columnWidth, contentRect.height()-20, p); 
			}

			canvas.drawLine(10, top+10, contentRect.width()-10, top+10, p);
			canvas.drawLine(10, contentRect.height()-20, contentRect.width()-10, contentRect.height()-20, p);

			p.setTextSize(textSize);
			p.setColor(Color.BLACK);
			int n = content.length();
			for(int i=0;i<n;i++){
				String chTar = content.substring(i,i+1);
				int currentRowCount = 0;
				int currColumnCount = 0;
				if(oddEvenDiff == true){
					//每两列为一组，先排满单列再排双列
					int plusValue = i/(oddCount+evenCount)*2;
					int modValue = i%(oddCount+evenCount);
					if(modValue>oddCount-1){
						plusValue++;
						modValue = modValue - oddCount;
					}
					currentRowCount = modValue;
					currColumnCount = numColumn - plusValue - 1;
				}
				else{
					currColumnCount = numColumn - i/oddCount - 1; //从右往左排版
					currentRowCount = i%oddCount;
				}
				// x centres the glyph in its column. y places the baseline so the glyph's
				// ascent-to-descent box is centred in a cell 1.02 font heights tall.
				canvas.drawText(chTar,10+columnWidth/2+currColumnCount*columnWidth, top+10+currentRowCount*fontHeight*1.02f+fontHeight*1.01f/2+(fm.descent - fm.ascent)/2 - fm.descent,p);
			}
			canvas.save();	         
			canvas.restore();
		}
	}
	
	public final void updateViewRect(){
		if(contentRect != null && contentRect.height()!=0 && contentRect.width()!=0){
		
			int viewHeight = getHeight();
			int viewWidth = getWidth();
			// Letterboxes the page: the smaller scale factor wins. For a 1000 by 2000 view and a
			// 500 by 500 page, heightRate is 4 and widthRate is 2, so the width is matched and the
			// page spans y 500 to 1500.
			float heightRate = viewHeight / contentRect.height();
			float widthRate = viewWidth / contentRect.width(); 
			if(heightRate > widthRate){
				viewRect = new RectF(0,(viewHeight - contentRect.height()*widthRate)/2,viewWidth,(viewHeight + contentRect.height()*widthRate)/2);
			}
			else{
				viewRect = new RectF((viewWidth - contentRect.width()*heightRate)/2,0,(viewWidth + contentRect.width()*heightRate)/2, viewHeight);
			}
			invalidate();
		}
		else{
			viewRect = null;
		}
		
	}

	public Bitmap getImage(){
		return contentBitmap;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until updateViewRect has produced a non-empty viewRect and setContent a
		// bitmap.
		if(getWidth() <= 0) return;
		if(viewRect == null){
			return;		
		}
		if(viewRect.width() == 0){
			return; 
		}
		if(contentBitmap == null){
			return;
		}
		canvas.drawBitmap(contentBitmap, null, viewRect, null);
	}	
	
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int)event.getX();
				lastY = (int)event.getY();
				touchMode = 2;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger starts a pinch only when there are exactly two pointers and a
				// drag or pinch is already running. A third finger ends the pinch and returns to
				// drag mode.
				if(event.getPointerCount() == 2 && (touchMode == 2||touchMode == 3) ){
					touchMode = 3;
					multiTouch = true;
					previousSpacing = getFingerSpacing(event); 
				}
				else{
					multiTouch = false;
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(viewRect == null){
					//还没有可显示的内容，无法拖动或缩放
					break;
				}
				if(touchMode == 2 || ( (touchMode == 3) && event.getPointerCount() == 1 )){
					if(multiTouch == true){
						//Ignore these type of move instantly
					}
					else{
						int x = (int) event.getX();
						int y = (int) event.getY();
						int dx = x - lastX;
						int dy = y - lastY;

						double dis = Math.sqrt((double)dx*dx+(double)dy*dy);
						// Moves of 2 pixels or less leave lastX and lastY unchanged, so slow drags
						// add up until they pass the threshold.
						if( dis> 2 ){

							float left = viewRect.left + dx;
							float right = viewRect.right + dx;
							float top = viewRect.top + dy;
							float bottom = viewRect.bottom + dy;

							lastX = x;
							lastY = y;
							// Rejects a move that would leave less than 200 pixels of the page
							// inside the view on any side.
							if(left > getWidth()-200 || right < 200 || top > getHeight()-200 || bottom < 200){
								//View moved too far out, ignore it
							}
							else{
								viewRect.left = left;
								viewRect.right = right; 
								viewRect.top = top;
								viewRect.bottom = bottom; 

								invalidate();
							}
						}
					}

				}
				else if(touchMode == 3 && event.getPointerCount() == 2 ) {
					multiTouch = true;

					currentSpacing = getFingerSpacing(event); 
					// Height changes by the spacing change, split between top and bottom. Width
					// changes by the same amount scaled by width/height, so the aspect ratio
					// holds: a 400 by 800 rectangle with differR 20 becomes 410 by 820.
					float differR = currentSpacing-previousSpacing;
					if(Math.abs(differR) > 2){

						float top = viewRect.top - differR/2;
						float bottom = viewRect.bottom + differR/2;
						float leftAndRight = (viewRect.right - viewRect.left)*differR/(viewRect.bottom - viewRect.top)/2;
						float left =  viewRect.left - leftAndRight;
						float right = viewRect.right + leftAndRight;

						// previousSpacing advances even when the new size is rejected, so a
						// rejected step is not applied again on the next move.
						previousSpacing = currentSpacing;
						if(  (differR < 0 && bottom - top < getHeight()/4 && right - left < getWidth()/4) //View Too smaller
								|| (differR > 0 && bottom - top > getHeight()*2 && right - left > getWidth()*2) ) { //View Too Bigger

							//View is too small or too big, ignore it
						}
						else {
							viewRect.left = left;
							viewRect.right = right; 
							viewRect.top = top;
							viewRect.bottom = bottom; 

							invalidate();
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				multiTouch = false;
				touchMode = 1;
				break;
		}
		// Consumes every event, so this view keeps receiving the move and up events of a gesture.
		return true;
	}	
}
