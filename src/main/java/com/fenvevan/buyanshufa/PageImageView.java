/*
 * Displays one page image as a custom Android View and handles one-finger panning, two-finger
 * zooming, swipe page turns, double-tap filter switching and a movable crop frame. setPage stores
 * the source bitmap, applyFilter derives processedBitmap from it through BitmapUtil according to
 * filterMode, bookType and rotateAngle, and resetLayout fits that result into imageRect, which
 * onDraw paints and onTouchEvent moves and scales. setImageSize supplies the area the fit uses.
 * When cutFrameStatus is set, drags and pinches move and resize cropRect instead of imageRect, and
 * a double tap cuts the framed region out of the source image and opens it in a separate screen.
 * Swipes change the page index held by the host that pageType selects and start that host's loader
 * on a new thread.
 */
package com.fenvevan.buyanshufa;

import app.ui.BitmapUtil;
import app.ui.PageTabFragment;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.PageZoomTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;

public class PageImageView extends View {

	/**
	 * Host used for page turns when pageType is 1 or 2 (cast to the matching activity class) and
	 * for launching the cropped-image screen.
	 */
	public Activity activity;
	/**
	 * Host used for page turns when pageType is 3; its activity supplies the application object
	 * and dialog context.
	 */
	public PageTabFragment owner;

	/**
	 * Unfiltered page image as handed to setPage; the crop cut reads from this, not from
	 * processedBitmap.
	 */
	public Bitmap sourceBitmap;
	/**
	 * Filtered and rotated copy of sourceBitmap that is actually drawn; resetLayout, cropBitmap
	 * and the crop cut take its pixel size as the reference.
	 */
	public Bitmap processedBitmap;
	/**
	 * Stored by setPage and only read when sizing the cropped-image screen.
	 */
	public int sizeLevel;
	public int pageType=0;//0=不翻页，1=PageGlanceActivity,2=PageshowwithbackActivity,3=PageTabFragment
	/**
	 * Selects which BitmapUtil variant applyFilter uses for filterMode 2 and 3, and where a double
	 * tap moves from filterMode 2.
	 */
	public int bookType=0;
	public int filterMode=0;//0=原图，1-3其它图像过滤算法
	/**
	 * Optional image stretched over the whole view behind the page.
	 */
	public Bitmap backgroundBitmap=null;
	
	/**
	 * View-space rectangle the processed bitmap is drawn into; after zooming or panning it can be
	 * larger than the view or partly off screen.
	 */
	public final RectF imageRect= new RectF(0,0,0,0);
	/**
	 * Area resetLayout fits the image into, set through setImageSize; getImage also renders at
	 * this size.
	 */
	public int imageWidth=0,imageHeight=0;
	
	/**
	 * Set when a pinch leaves the image smaller than the view in both directions, so that
	 * ACTION_UP starts a PageZoomTask.
	 */
	public boolean needsRefresh=false;
	
	public float rotateAngle=0f;
	
	/**
	 * lastX/lastY move with each accepted drag step; downX/downY keep the ACTION_DOWN point for
	 * swipe detection.
	 */
	public int lastX, lastY;
	public int downX, downY;
	public int touchState=1;//1=静止,2=一个触摸滑动,3=多点位触摸
	/**
	 * Finger spacing at the previous accepted pinch step; each step scales by the difference from
	 * this value.
	 */
	public float startDistance;
	public float currentDistance;
	/**
	 * True while two fingers are pinching; it blocks panning and makes onDraw show the zoom ratio.
	 */
	public boolean zooming=false;

	/**
	 * Start time of a press that may become the first tap of a double tap.
	 */
	public Long lastTapTime;
	public byte tapCount=0;//连续点击次数

	/**
	 * Release time of the first quick tap; a second press must follow within 300 ms of it.
	 */
	public Long lastPageTurnTime;
	/**
	 * Press time of the second tap; its release must come within 100 ms of it to count as a double
	 * tap.
	 */
	public Long lastDoubleTapTime;
	public boolean cutFrameStatus=false;
	/**
	 * Crop frame in view coordinates, only moved, resized and drawn while cutFrameStatus is true.
	 */
	public final RectF cropRect= new RectF(0,0,0,0);

	/**
	 * Height of imageRect at the last fit, the baseline for the zoom ratio shown in onDraw.
	 */
	public float displayHeight=0;

	/**
	 * The view has not been laid out yet here, so getWidth and getHeight return 0; resetLayout
	 * sets both rectangles again once a page arrives.
	 */
	public PageImageView(Context context,AttributeSet set) {
		super(context,set);
		imageRect.top=0;
    	imageRect.bottom=this.getHeight();
    	imageRect.left=0;
    	imageRect.right=this.getWidth();
    	cropRect.top=this.getHeight()/2-50;
    	cropRect.bottom=this.getHeight()/2+50;
    	cropRect.left=this.getWidth()/2-50;
    	cropRect.right=this.getWidth()/2+50;
    	lastTapTime=System.currentTimeMillis();
		lastPageTurnTime=System.currentTimeMillis();
    	lastDoubleTapTime=System.currentTimeMillis();
	}
	/**
	 * Euclidean distance between the first two pointers; the caller must ensure the event has at
	 * least two pointers, since index 1 is read.
	 */
	public static float getFingerSpacing(MotionEvent event){
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		return (float)Math.sqrt(x*x+y*y);
	}
	/**
	 * Without a source image imageRect covers the whole view. With one, the processed bitmap is
	 * fitted inside imageWidth x imageHeight keeping its aspect ratio and centred on the spare
	 * axis. Either way the crop frame is reset to a 200 x 200 square at the view centre and a
	 * redraw is requested.
	 */
	public final void resetLayout(){
		if(sourceBitmap==null){
			imageRect.top=0;
	    	imageRect.bottom=this.getHeight();
	    	imageRect.left=0;
	    	imageRect.right=this.getWidth();
		}else{
			int iw=processedBitmap.getWidth();
			int ih=processedBitmap.getHeight();
			int viewW=imageWidth;
			int viewH=imageHeight;
			// A bitmap narrower than the area fills the height. Example: bitmap 1000 x 2000 (ratio
			// 0.5) in an 800 x 1200 area (ratio 0.667) gives width 1200 x 0.5 = 600, so left =
			// (800-600)/2 = 100 and right = 700.
			if((float)iw/(float)ih < (float)viewW/(float)viewH){
				imageRect.top=0;
		    	imageRect.bottom=viewH;
		    	imageRect.left=(int)((viewW-viewH*(float)iw/(float)ih)/2f);
		    	imageRect.right=(int)((viewW+viewH*(float)iw/(float)ih)/2f);
			}else{
				imageRect.left=0;
		    	imageRect.right=viewW;
		    	imageRect.top=(int)((viewH-viewW*(float)ih/(float)iw)/2f);
		    	imageRect.bottom=(int)((viewH+viewW*(float)ih/(float)iw)/2f);
			}			
			// Recorded only when an image is present, so the zoom ratio is measured against the
			// freshly fitted height.
			displayHeight=imageRect.bottom-imageRect.top;
		}
		cropRect.top=this.getHeight()/2-100;
    	cropRect.bottom=this.getHeight()/2+100;
    	cropRect.left=this.getWidth()/2-100;
    	cropRect.right=this.getWidth()/2+100;
    	this.invalidate();
	}
	/**
	 * Maps a horizontal band from view coordinates into processedBitmap pixels by scaling offsets
	 * from imageRect by bitmap size over displayed size. Edges below zero are raised to 0. The
	 * vertical range runs from the view top to imageTop. The work happens on a copy, so
	 * processedBitmap is left untouched.
	 */
	public final Bitmap cropBitmap(int imageLeft, int viewW, int imageTop){
		float imageL=imageRect.left;
		float imageT=imageRect.top;
		float imageB=imageRect.bottom;
		float imageR=imageRect.right;
		int bmW=processedBitmap.getWidth();
		int bmH=processedBitmap.getHeight();

		float cropL;
		float cropR;
		float cropT;
		float cropB;

		// Example: imageRect from 100 to 600 (500 wide) and a 2000-pixel bitmap give imageLeft 350
		// mapping to (350-100)/500 x 2000 = 1000.
		cropL=Math.max(0,  (imageLeft-imageL)/(imageR-imageL)*bmW);
		cropR=Math.max(0,  (imageLeft+viewW-imageL)/(imageR-imageL)*bmW );
		cropT=Math.max(0,  (0-imageT)/(imageB-imageT)*bmH);
		cropB=Math.max(0,  (imageTop-imageT)/(imageB-imageT)*bmH);
		// An empty or inverted range, for instance when the band lies entirely above or left of
		// the image, yields null rather than a bitmap.
		if(!(cropR>cropL && cropB>cropT)){
			return null;
		}
		RectF cropRect=new RectF(cropL,cropT,cropR,cropB);
		Bitmap originalbitmap=BitmapUtil.copyBitmap(this.processedBitmap);
		originalbitmap=BitmapUtil.cropBitmap(originalbitmap, cropRect);
		return originalbitmap;
	}
	/**
	 * Rebuilds processedBitmap from sourceBitmap: mode 1 inverts colours, modes 2 and 3 pick a
	 * BitmapUtil operation by bookType, and any other mode copies the source. Rotation is applied
	 * last to whatever result was produced.
	 */
	public final void applyFilter(){
		if(filterMode==1) {
			this.processedBitmap= BitmapUtil.invertColors(sourceBitmap);
		}else if(filterMode==2){
			// This switch and the one for mode 3 have no default, so a bookType not listed leaves
			// processedBitmap as it was before the call.
			switch(bookType){
				case 0:
					processedBitmap=BitmapUtil.removeSmallRegions(BitmapUtil.invertColors(sourceBitmap));
					break;
				case 1:
				case 2:
				case 3:
				case 11:
					processedBitmap=BitmapUtil.removeSmallRegions(sourceBitmap);
					break;
				case 10:
					processedBitmap=BitmapUtil.invertLightPixels(sourceBitmap);
					break;
			}
		}else if(filterMode==3){
			switch(bookType) {
				case 10:
					processedBitmap = BitmapUtil.keepDarkPixels(sourceBitmap);
					break;
				case 11:
					processedBitmap = BitmapUtil.removeSmallRegions(BitmapUtil.invertColors(sourceBitmap));
					break;
			}
		}else{
			this.processedBitmap=BitmapUtil.copyBitmap(sourceBitmap);
		}
		if(this.rotateAngle!=0){
			this.processedBitmap=BitmapUtil.rotateBitmap(processedBitmap,rotateAngle);
		}
	}
	/**
	 * Order matters: the filter must produce processedBitmap before resetLayout reads its size.
	 */
	public final void setPage(int sizeLevel,Bitmap newBitmap){
		this.sourceBitmap=newBitmap;
		this.sizeLevel=sizeLevel;
		this.applyFilter();
		this.resetLayout();
	}
	public boolean getCutFrameStatus(){
		return this.cutFrameStatus;
	}
	/**
	 * Renders the current processed bitmap into a new imageWidth x imageHeight ARGB_8888 bitmap at
	 * its current imageRect, so parts zoomed or panned outside that area are clipped off. Returns
	 * null when nothing has been processed.
	 */
	public Bitmap getImage(){
		if(processedBitmap==null) return null;
		Bitmap bm= Bitmap.createBitmap(imageWidth,imageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bm);
    	canvas.drawBitmap(processedBitmap, null, imageRect, null);
    	canvas.save();
		canvas.restore();
    	return bm;
	}

	/**
	 * Crops the rendering from getImage down to imageRect, giving the visible image without the
	 * surrounding empty area.
	 */
	public Bitmap getImageInRect(){
		if(processedBitmap==null) return null;
		Bitmap bigbm=this.getImage();
		return BitmapUtil.cropBitmap(bigbm, imageRect);
	}
	
	/**
	 * Returns a copy of imageRect clipped to 0..imageWidth and 0..imageHeight, so callers can
	 * change it without moving the drawn image.
	 */
	public RectF getImageRect(){
		RectF out=new RectF(imageRect);
		if(out.left<0) out.left=0f;
		if(out.top<0) out.top=0f;
		if(out.right>imageWidth) out.right=imageWidth;
		if(out.bottom>imageHeight) out.bottom=imageHeight;
		return out;
	}
	/**
	 * Pass doResize false to record the area without refitting, for example before any bitmap has
	 * been set.
	 */
	public final void setImageSize(int w,int h,boolean doResize){
		this.imageWidth=w;
		this.imageHeight=h;
		if(doResize) resetLayout();
	}
	/**
	 * Draws the optional background, then the processed bitmap in imageRect, then either the crop
	 * frame or, while pinching, the current zoom ratio.
	 */
	@Override
    public final void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		if(backgroundBitmap!=null)
    		canvas.drawBitmap(backgroundBitmap,null,new RectF(0,0,getWidth(),getHeight()),null);
    	if(this.processedBitmap!=null ){
	    	canvas.drawBitmap(processedBitmap, null, imageRect, null);
	    	if(this.cutFrameStatus){//画裁剪边框
	    		Paint p=new Paint();
	    		p.setColor(Color.BLACK);
	    		p.setStrokeWidth(4);
	    		p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));  // 实线宽度10，间隔4
	    		p.setStyle(Paint.Style.STROKE);   // 描边模式
	    		// The frame path holds the border, both diagonals and the horizontal and vertical
	    		// centre lines.
	    		Path boxpath=new Path();
	    		boxpath.moveTo(cropRect.left,cropRect.top);
	    		boxpath.lineTo(cropRect.right,cropRect.top);
	    		boxpath.lineTo(cropRect.right,cropRect.bottom);
	    		boxpath.lineTo(cropRect.left,cropRect.bottom);
	    		boxpath.lineTo(cropRect.left,cropRect.top);
	    		boxpath.lineTo(cropRect.right,cropRect.bottom);
	    		boxpath.moveTo(cropRect.right,cropRect.top);
	    		boxpath.lineTo(cropRect.left,cropRect.bottom);
	    		boxpath.moveTo(cropRect.left,cropRect.top+cropRect.height()/2);
	    		boxpath.lineTo(cropRect.right,cropRect.top+cropRect.height()/2);
	    		boxpath.moveTo(cropRect.left+cropRect.width()/2,cropRect.top);
	    		boxpath.lineTo(cropRect.left+cropRect.width()/2,cropRect.bottom);
	    		canvas.drawPath(boxpath,p);
	    		// Eight filled 16-pixel squares mark the corners and the edge midpoints.
	    		p.setStyle(Paint.Style.FILL);
	    		canvas.drawRect(new RectF(cropRect.left-8,cropRect.top-8,cropRect.left+8,cropRect.top+8),p);
	    		canvas.drawRect(new RectF(cropRect.right-8,cropRect.top-8,cropRect.right+8,cropRect.top+8),p);
	    		canvas.drawRect(new RectF(cropRect.right-8,cropRect.bottom-8,cropRect.right+8,cropRect.bottom+8),p);
	    		canvas.drawRect(new RectF(cropRect.left-8,cropRect.bottom-8,cropRect.left+8,cropRect.bottom+8),p);
	    		canvas.drawRect(new RectF((cropRect.left+cropRect.right)/2-8,cropRect.top-8,(cropRect.left+cropRect.right)/2+8,cropRect.top+8),p);
	    		canvas.drawRect(new RectF((cropRect.right)-8,(cropRect.top+cropRect.bottom)/2-8,(cropRect.right)+8,(cropRect.top+cropRect.bottom)/2+8),p);
	    		canvas.drawRect(new RectF((cropRect.left+cropRect.right)/2-8,cropRect.bottom-8,(cropRect.left+cropRect.right)/2+8,cropRect.bottom+8),p);
	    		canvas.drawRect(new RectF(cropRect.left-8,(cropRect.top+cropRect.bottom)/2-8,cropRect.left+8,(cropRect.top+cropRect.bottom)/2+8),p);
	    		// The same frame is drawn again in thinner red with 12-pixel squares over the
	    		// black one, so the black shows as an outline around it.
	    		p.setColor(Color.RED);
				p.setStrokeWidth(2);

				p.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));  // 实线宽度10，间隔4

				p.setStyle(Paint.Style.STROKE);   // 描边模式
				Path boxpath2=new Path();
				boxpath2.moveTo(cropRect.left,cropRect.top);
				boxpath2.lineTo(cropRect.right,cropRect.top);
				boxpath2.lineTo(cropRect.right,cropRect.bottom);
				boxpath2.lineTo(cropRect.left,cropRect.bottom);
				boxpath2.lineTo(cropRect.left,cropRect.top);
				boxpath2.lineTo(cropRect.right,cropRect.bottom);
				boxpath2.moveTo(cropRect.right,cropRect.top);
				boxpath2.lineTo(cropRect.left,cropRect.bottom);
				boxpath2.moveTo(cropRect.left,cropRect.top+cropRect.height()/2);
				boxpath2.lineTo(cropRect.right,cropRect.top+cropRect.height()/2);
				boxpath2.moveTo(cropRect.left+cropRect.width()/2,cropRect.top);
				boxpath2.lineTo(cropRect.left+cropRect.width()/2,cropRect.bottom);
				canvas.drawPath(boxpath2,p);
				p.setStyle(Paint.Style.FILL);
				canvas.drawRect(new RectF(cropRect.left-6,cropRect.top-6,cropRect.left+6,cropRect.top+6),p);
				canvas.drawRect(new RectF(cropRect.right-6,cropRect.top-6,cropRect.right+6,cropRect.top+6),p);
				canvas.drawRect(new RectF(cropRect.right-6,cropRect.bottom-6,cropRect.right+6,cropRect.bottom+6),p);
				canvas.drawRect(new RectF(cropRect.left-6,cropRect.bottom-6,cropRect.left+6,cropRect.bottom+6),p);
				canvas.drawRect(new RectF((cropRect.left+cropRect.right)/2-6,cropRect.top-6,(cropRect.left+cropRect.right)/2+6,cropRect.top+6),p);
				canvas.drawRect(new RectF((cropRect.right)-6,(cropRect.top+cropRect.bottom)/2-6,(cropRect.right)+6,(cropRect.top+cropRect.bottom)/2+6),p);
				canvas.drawRect(new RectF((cropRect.left+cropRect.right)/2-6,cropRect.bottom-6,(cropRect.left+cropRect.right)/2+6,cropRect.bottom+6),p);
				canvas.drawRect(new RectF(cropRect.left-6,(cropRect.top+cropRect.bottom)/2-6,cropRect.left+6,(cropRect.top+cropRect.bottom)/2+6),p);

			}
	    	if(zooming && !cutFrameStatus){//显示放大比例
	    		// Example: a fitted height of 1200 zoomed to 1800 shows "1.50倍".
	    		float iniScale=(float)(imageRect.bottom-imageRect.top)/displayHeight;
	    		Paint p=new Paint();
	            p.setColor(Color.RED);
	            p.setTextSize(this.getHeight()/30);
	            p.setTextAlign(Paint.Align.CENTER);
	            String scalestr=new DecimalFormat("0.00").format(iniScale)+"倍";
	            canvas.drawText(scalestr, this.getWidth()/2, this.getHeight()/2, p);
			}
    	}
	}

	/**
	 * touchState tracks idle (1), one finger (2) and two fingers (3). A single tap and a double
	 * tap are told apart from the time stamps set on press and release. Swipes turn pages only
	 * when the image fits the view. Always returns true, so this view consumes every touch event
	 * it receives.
	 */
	@Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	int currentX=(int)event.getX();
	        	int currentY=(int)event.getY();
				lastX=currentX;
				lastY=currentY;
				downX=currentX;
				downY=currentY;
				touchState=2;
				//检测多次按下事件
				Long tmpTime=System.currentTimeMillis();
				// Double-tap trace: press at 1000 sets lastTapTime; release at 1060 is within 100
				// ms, so tapCount becomes 1 and lastPageTurnTime is 1060; press at 1250 is within
				// 300 ms of that, so lastDoubleTapTime is 1250; release at 1300 is within 100 ms
				// of it and counts as a double tap.
				if(tapCount==0){
					// lastTapTime moves only if 500 ms have passed since it was last set.
					if(tmpTime-lastTapTime>500){//检测第一次按下事件
						lastTapTime=tmpTime;
					}
				}else{
					//第2次按下事件
					if(tmpTime - lastPageTurnTime<300){
						lastDoubleTapTime=System.currentTimeMillis();
					}else{
						// The second press came too late, so the sequence restarts with this press
						// as a new first tap.
						tapCount=0;
						lastTapTime=tmpTime;
					}
				}
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	// A single finger left after a pinch (state 3 with one pointer) still drags.
	        	if(touchState==2 || (touchState==3 && event.getPointerCount()==1)){
	        		if(!zooming){
		        		int moveX=(int)event.getX();
		        		int moveY=(int)event.getY();
				        double distance=Math.sqrt((moveX-lastX)*(moveX-lastX)+(moveY-lastY)*(moveY-lastY));
				        // Moves of 2 pixels or less are ignored and lastX/lastY stay put, so slow
				        // drags build up until they pass that threshold.
				        if(distance>2){
				        	if(this.processedBitmap!=null ){
						        if(!this.cutFrameStatus){
							        	// Panning only happens when the image is larger than the
							        	// view in at least one direction.
							        	if(imageRect.width()>this.getWidth() || imageRect.height()>this.getHeight()){
						        		boolean needsResize=false;
						        		float newL=imageRect.left;
						        		float newR=imageRect.right;
						        		float newT=imageRect.top;
						        		float newB=imageRect.bottom;
						        		// Each axis moves only if the image would still cover the
						        		// view centre afterwards, so the image can never be
						        		// dragged completely off the middle of the screen.
						        		if(imageRect.left+moveX-lastX < this.getWidth()/2 && imageRect.right+moveX-lastX > this.getWidth()/2 ){
						        			newL=imageRect.left+moveX-lastX;
						        			newR=imageRect.right+moveX-lastX;
						        			needsResize=true;
						        		}
						        		if(imageRect.top+moveY-lastY < this.getHeight()/2 && imageRect.bottom+moveY-lastY > this.getHeight()/2 ){
						        			newT=imageRect.top+moveY-lastY;
						        			newB=imageRect.bottom+moveY-lastY;
						        			needsResize=true;
						        		}
						        		if(needsResize){
						        			imageRect.left=newL;
						        			imageRect.right=newR;
						        			imageRect.top=newT;
						        			imageRect.bottom=newB;
						        			invalidate();
										}
						        	}
						        }else{
						        	// In crop mode the frame moves instead; each axis moves only
						        	// while some of the frame stays inside the view.
						        	boolean needsResize=false;
					        		float cropL=cropRect.left;
					        		float cropR=cropRect.right;
					        		float cropT=cropRect.top;
					        		float cropB=cropRect.bottom;
					        		if(cropRect.left+moveX-lastX < this.getWidth()  && cropRect.right+moveX-lastX>0){
					        			cropL=cropRect.left+moveX-lastX;
					        			cropR=cropRect.right+moveX-lastX;
					        			needsResize=true;
					        		}
					        		if(cropRect.top+moveY-lastY < this.getHeight() && cropRect.bottom+moveY-lastY > 0 ){
					        			cropT=cropRect.top+moveY-lastY;
					        			cropB=cropRect.bottom+moveY-lastY;
					        			needsResize=true;
					        		}
					        		if(needsResize){
					        			cropRect.left=cropL;
					        			cropRect.right=cropR;
					        			cropRect.top=cropT;
					        			cropRect.bottom=cropB;
					        			invalidate();
					        		}
						        }
					        }
					        lastX=moveX;
				        	lastY=moveY;
						}

		        	}
	        	}else if(touchState==3 && event.getPointerCount()==2 ){
        			// Entered on every two-finger move, so zooming stays true until a pointer is
        			// lifted.
        			zooming=true;
        			currentDistance= getFingerSpacing(event);
        			float dst=currentDistance-startDistance;
        			// Spacing changes of 2 pixels or less are ignored, and startDistance is left
        			// unchanged so they build up.
        			if(Math.abs(dst)>2){//double finger scale
        			if(this.processedBitmap!=null ){
	        			if(this.cutFrameStatus==false){
	        				// The width grows by dst and the height by dst times the height/width
	        				// ratio, split equally on both sides, which keeps the aspect ratio.
	        				// Example: dst 40 on a 1000 x 1500 rect adds 20 on the left and right
	        				// and 30 at the top and bottom.
	        				float heightToWidth = (float)imageRect.height() / (float)imageRect.width();
			                float newL = imageRect.left - dst / 2f;
			                float newR = imageRect.right + dst / 2f;
			                float newT = imageRect.top - dst * heightToWidth / 2f;
			                float newB = imageRect.bottom + dst * heightToWidth / 2f;
			                //过大或过小时不缩放
			                if(!(Math.abs(newR - newL) > this.getWidth()*10 || Math.abs(newB - newT) > this.getHeight()*10 )
			                		&& !(Math.abs(newR - newL) < this.getWidth()/2 && Math.abs(newB - newT) < this.getHeight()/2) ){
			                	// The step is dropped when either side would exceed 10 times the
			                	// view or both sides would fall below half of it. Inside those
			                	// limits, an image smaller than the view in both directions is
			                	// recentred and flagged for re-rendering when the fingers lift.
			                	if(Math.abs(newR - newL) <this.getWidth() && Math.abs(newB - newT) <this.getHeight() ){
				                    int centerX=this.getWidth()/2;
				                    int centerY=this.getHeight()/2;
				                    float shiftX=(centerX-(newL+newR)/2);
				                    float shiftY=(centerY-(newT+newB)/2);
				                    newL=newL+shiftX;
				                    newR=newR+shiftX;
				                    newT=newT+shiftY;
				                    newB=newB+shiftY;
				                    this.needsRefresh=true;
				                }else{
				                    // Otherwise a gap at one edge is closed by shifting toward it,
				                    // capped by the distance to centring. Example: view width
				                    // 1000, newL 100, newR 1300: the centre offset is 200, so the
				                    // shift is min(100, 200) = 100 and the result is 0..1200.
				                    if(newL>0 && newR>this.getWidth()){
				                    	float shiftL=Math.min(newL, (newL+newR)/2-this.getWidth()/2);
				                    	newL=newL-shiftL;
				                    	newR=newR-shiftL;
				                    }else if(newL<0 && newR<this.getWidth() ){
				                    	float shiftR=Math.min(this.getWidth()-newR, (getWidth()/2 - (newL+newR)/2));
				                    	newL=newL+shiftR;
				                    	newR=newR+shiftR;
				                    }
				                    if(newT>0 && newB>this.getHeight() ){
				                    	float shiftT=Math.min(newT,(newT+newB)/2-this.getHeight()/2);
				                    	newT=newT-shiftT;
				                    	newB=newB-shiftT;
									}else if(newT<0 && newB<this.getHeight() ){
				                    	float shiftB=Math.min(this.getHeight()-newB,(this.getHeight()/2-(newT+newB)/2));
				                    	newT=newT+shiftB;
				                    	newB=newB+shiftB;
				                    }
				                }
			                    imageRect.left=newL;
			    				imageRect.right=newR;
			    				imageRect.top=newT;
			    				imageRect.bottom=newB;
				          		invalidate();
			                }
	                        }else{
	                        	// Dividing dst by the width/height ratio scales the crop frame's
	                        	// height proportionally, the same way the image is scaled.
	                        	float widthToHeight=(float)cropRect.width()/(float)cropRect.height();
	        	                float newL=cropRect.left-dst/2f;
	        	                float newR=cropRect.right+dst/2f;
	        	                float newT=cropRect.top-dst/widthToHeight/2f;
	        	                float newB=cropRect.bottom+dst/widthToHeight/2f;
	        	                // The frame is never allowed to shrink to 10 pixels or less in
	        	                // either direction.
	        	                if(newR-newL>10 && newB-newT>10 ){
	                        	cropRect.left=newL;
	        				cropRect.right=newR;
	        				cropRect.top=newT;
	        				cropRect.bottom=newB;
			          		invalidate();
	                        	}
	                        }
        			}
                        // The baseline moves only after an applied step, so each pinch step scales
                        // by the change since the last accepted step.
                        startDistance=currentDistance;
						invalidate();
        			}
	        	}
	            break;

				case MotionEvent.ACTION_UP:
					// Tap and swipe handling runs only for a single-finger gesture that never
					// became a pinch.
					if(touchState==2){
					Long releaseTime=System.currentTimeMillis();
					if(tapCount==0){
						// A release within 100 ms of the press arms a possible double tap.
						if(releaseTime-lastTapTime<100){
							tapCount++;
							lastPageTurnTime=releaseTime;
						}
						//处理翻页
						if(imageRect.width()<=this.getWidth()*1.01f && imageRect.height()<=this.getHeight()*1.01f &&!cutFrameStatus ){
							// Reached only when the image is at most 1% larger than the view in
							// each direction and the crop frame is off, so zoomed images pan
							// instead of turning pages.
							float touchStart_x=event.getX();
							float touchStart_y=event.getY();

							// Angle of the swipe from horizontal in degrees. Example: 100 pixels
							// across and 50 down gives about 26.6°, which is under 40 and counts
							// as a swipe.
							double slopeangle = Math.atan2(Math.abs(downY - touchStart_y), Math.abs(downX - touchStart_x)) *180 / Math.PI;
							// A leftward swipe of more than 20 pixels steps back to the previous
							// page in each host type.
							if (downX - touchStart_x > 20 && slopeangle<40) {//left shift,page right
								if(pageType==1){
									PageGlanceActivity mainactivity=((PageGlanceActivity)activity);
									// The flag is clamped at 0; if it would not change, the
									// first-page message is shown instead.
									int newFlag=Math.max(mainactivity.copyBookFlag-1, 0);
									if(newFlag!=mainactivity.copyBookFlag){
										mainactivity.copyBookFlag=newFlag;
										if(MyApplication.isNetworkAvailable(mainactivity)==false){
											Toast noNetworkToast=Toast.makeText(mainactivity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),Toast.LENGTH_SHORT);
											noNetworkToast.setGravity(Gravity.CENTER, 0, 0);
											noNetworkToast.show();
										}else{
										mainactivity.progressDialog=new LoadingDialog(mainactivity);
										mainactivity.progressDialog.setCanceledOnTouchOutside(false);
										mainactivity.progressDialog.show();
										new Thread(mainactivity.loadPageRunnable).start();
										if(mainactivity.horizontalScrollView!=null){
											// The strip index counts from the other end of the
											// list. Example: 5 bookmarks with copyBookFlag 1 gives
											// index 5-1-1 = 3.
											mainactivity.horizontalScrollView.currentIndex=mainactivity.bookmarkList.size()-mainactivity.copyBookFlag-1;
											mainactivity.horizontalScrollView.highlightCurrent();
											mainactivity.horizontalScrollView.appendItem();
										}
										}

									}else{
										Toast.makeText(mainactivity, mainactivity.getString(R.string.first_page_tips),Toast.LENGTH_SHORT).show();;
									}
								}else if(pageType==2){
									PageshowwithbackActivity mainactivity=((PageshowwithbackActivity)activity);
									MyApplication app=(MyApplication)(mainactivity.getApplication());
									// An unchanged id means there is no previous page, and the
									// first-page message is shown instead.
									int newpageid=app.getPrevPageId(mainactivity.copyBookPage);
									if(newpageid!=mainactivity.copyBookPage){
										mainactivity.copyBookPage=newpageid;

										mainactivity.loadingDialog=new LoadingDialog(mainactivity);
										mainactivity.loadingDialog.setCanceledOnTouchOutside(false);
										mainactivity.loadingDialog.show();
										new Thread(mainactivity.photoLoadRunnable).start();
										if(mainactivity.horizontalScrollView!=null){
											mainactivity.horizontalScrollView.currentIndex=app.pageList.size()-app.indexOfPage(mainactivity.copyBookPage)-1;
											mainactivity.horizontalScrollView.highlightCurrent();
										}
									}else{
										Toast.makeText(mainactivity, mainactivity.getString(R.string.first_page_tips),Toast.LENGTH_SHORT).show();;
									}
								} else if(pageType==3){
									// Same flow as for pageType 2, but the page number, dialog and
									// loader belong to the owner fragment.
									PageTabFragment fragment=owner;
									MyApplication app=(MyApplication)(fragment.requireActivity().getApplication());
									int newpageid=app.getPrevPageId(fragment.defaultPageNo);
									if(newpageid!=fragment.defaultPageNo){
										fragment.defaultPageNo=newpageid;
										fragment.loadingDialog=new LoadingDialog(fragment.requireActivity());
										fragment.loadingDialog.setCanceledOnTouchOutside(false);
										fragment.loadingDialog.show();
										new Thread(fragment.backgroundTask).start();
										if (fragment.horizontalScrollView!=null){
											fragment.horizontalScrollView.currentIndex=app.pageList.size()-app.indexOfPage(fragment.defaultPageNo)-1;
											fragment.horizontalScrollView.highlightCurrent();
											fragment.horizontalScrollView.appendItem();
										}
									}else{
										Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.first_page_tips),Toast.LENGTH_SHORT).show();;

									}


								}
							}
							else if (touchStart_x - downX >20 && slopeangle<40) {//right shift,page left
								if(pageType==1){
									PageGlanceActivity mainactivity=((PageGlanceActivity)activity);
									// The flag is clamped at the last bookmark index; if it would
									// not change, the last-page message is shown.
									int newFlag=Math.min(mainactivity.copyBookFlag+1, mainactivity.bookmarkList.size()-1);
									if(newFlag!=mainactivity.copyBookFlag){
										mainactivity.copyBookFlag=newFlag;
										if(MyApplication.isNetworkAvailable(mainactivity)==false){
											Toast noNetworkToast=Toast.makeText(mainactivity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),Toast.LENGTH_SHORT);
											noNetworkToast.setGravity(Gravity.CENTER, 0, 0);
											noNetworkToast.show();
										}else{
										mainactivity.progressDialog=new LoadingDialog(mainactivity);
										mainactivity.progressDialog.setCanceledOnTouchOutside(false);
										mainactivity.progressDialog.show();
										new Thread(mainactivity.loadPageRunnable).start();
										if(mainactivity.horizontalScrollView!=null){
											mainactivity.horizontalScrollView.currentIndex=mainactivity.bookmarkList.size()-mainactivity.copyBookFlag-1;
											mainactivity.horizontalScrollView.highlightCurrent();
											mainactivity.horizontalScrollView.prependItem();
										}
										}
									}else{
										Toast.makeText(mainactivity, mainactivity.getString(R.string.last_page_tips),Toast.LENGTH_SHORT).show();
									}
								}else if(pageType==2){
									PageshowwithbackActivity mainactivity=((PageshowwithbackActivity)activity);
									MyApplication app=(MyApplication)(mainactivity.getApplication());
									// An unchanged id means there is no next page, and the
									// last-page message is shown.
									int newpageid=app.getNextPageId(mainactivity.copyBookPage);
									if(newpageid!=mainactivity.copyBookPage){
										mainactivity.copyBookPage=newpageid;

										mainactivity.loadingDialog=new LoadingDialog(mainactivity);
										mainactivity.loadingDialog.setCanceledOnTouchOutside(false);
										mainactivity.loadingDialog.show();
										new Thread(mainactivity.photoLoadRunnable).start();
										if(mainactivity.horizontalScrollView!=null){
											mainactivity.horizontalScrollView.currentIndex=app.pageList.size()-app.indexOfPage(mainactivity.copyBookPage)-1;
											mainactivity.horizontalScrollView.highlightCurrent();
										}
									}else{
										Toast.makeText(mainactivity, mainactivity.getString(R.string.last_page_tips),Toast.LENGTH_SHORT).show();;
									}
								} else if(pageType==3){
									PageTabFragment fragment=owner;
									MyApplication app=(MyApplication)(fragment.requireActivity().getApplication());
									int newpageid=app.getNextPageId(fragment.defaultPageNo);
									if(newpageid!=fragment.defaultPageNo){
										fragment.defaultPageNo=newpageid;

										fragment.loadingDialog=new LoadingDialog(fragment.requireActivity());
										fragment.loadingDialog.setCanceledOnTouchOutside(false);
										fragment.loadingDialog.show();
										new Thread(fragment.backgroundTask).start();
										if(fragment.horizontalScrollView!=null){
											fragment.horizontalScrollView.currentIndex=app.pageList.size()-app.indexOfPage(fragment.defaultPageNo)-1;
											fragment.horizontalScrollView.highlightCurrent();
											fragment.horizontalScrollView.prependItem();
										}
									}else{
										Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.last_page_tips),Toast.LENGTH_SHORT).show();;

									}


								}
							}
						}

					}else{
						// tapCount is cleared on every second release, whether or not it turns out
						// to be a double tap.
						tapCount=0;
						// A double tap toggles the filter outside crop mode and cuts the framed
						// region in crop mode.
						if(releaseTime- lastDoubleTapTime<100){
							//双击：切换图像过滤，或在裁剪状态下裁剪出大图
							if (cutFrameStatus==false){
								// Cycle: 0 goes to 1, 1 goes back to 0, 2 goes to 3 for bookType
								// 10 or 11 and to 0 otherwise, and any other mode goes to 0.
								if(this.filterMode==0) this.filterMode=1;
								else if(this.filterMode==1) this.filterMode=0;
								else if(this.filterMode==2){
									if(bookType==11){
										this.filterMode=3;
									}else if(bookType==10){
										this.filterMode=3;
									}else {
										this.filterMode = 0;
									}
								}else {
									this.filterMode = 0;
								}
								this.applyFilter();
								this.invalidate();
							}else{
								// Example: a bitmap 2000 pixels wide shown 1000 wide with
								// imageRect.left 0 gives scale 2, so a frame left edge at 300 maps
								// to pixel 600. The same horizontal scale is used for the vertical
								// edges.
								float originalbitmapScale=processedBitmap.getWidth()/imageRect.width();//返回图片坐标的缩小参数，需要对逻辑坐标乘于这个参数得到图片上坐标距离
								float cropL=(float)(cropRect.left-imageRect.left)*originalbitmapScale;
								float cropT=(float)(cropRect.top-imageRect.top)*originalbitmapScale;
								float cropR=(float)(cropRect.right-imageRect.left)*originalbitmapScale;
								float cropB=(float)(cropRect.bottom-imageRect.top)*originalbitmapScale;
								RectF cropRect2=new RectF(cropL,cropT,cropR,cropB);//要裁剪出的矩形在大图中的坐标
								// The cut is taken from an unfiltered copy of the source, rotated
								// the same way as the display.
								Bitmap originalbitmap=BitmapUtil.copyBitmap(sourceBitmap);
								if(this.rotateAngle!=0) originalbitmap=BitmapUtil.rotateBitmap(originalbitmap,rotateAngle);
								originalbitmap=BitmapUtil.cropBitmap(originalbitmap,cropRect2);
								// The crop is saved into the app's temp directory and the viewer
								// is started only if cropping produced a non-empty bitmap.
								if(originalbitmap!=null && originalbitmap.getHeight()!=0){
								BitmapUtil.saveBitmap(originalbitmap,((MyApplication) (activity.getApplication())).tempDir+AppUtils.toFileName("forcutbigimageSaltafafasdfasgoriginal"));
								//显示大图
								Intent intent=new Intent(activity,ShowPageCutBigPictureActivity.class);
								Bundle bd=new Bundle();
								// Integer arithmetic: sizeLevel 1200 gives 300. A 600-pixel-wide
								// cut from a 2000-pixel bitmap then passes size 600 x 300 / 2000 =
								// 90.
								int bigsize=this.sizeLevel*300/1200;
								bd.putInt("size",(int)(cropRect2.width()*bigsize/processedBitmap.getWidth()));
								bd.putInt("booktype",bookType);
								intent.putExtras(bd);
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.activity_in_from_right,R.anim.activity_out_to_left);
								}
							}
						}else{
							//这是双击事件的第1快速点击
							tapCount=0;
							// The second tap was too slow, so this release becomes the start of a
							// new double-tap attempt.
							lastTapTime=releaseTime;
						}
					}
					}
	        	// Runs after every release, including the second one of a pinch.
	        	zooming=false;
	        	// Re-renders only after a pinch that left the image smaller than the view, and
	        	// clears the flag so the task starts once per gesture.
	        	if(needsRefresh){
	        		//替换放大后图片
					new PageZoomTask(this,getWidth(),getHeight()).execute();
	        		needsRefresh=false;
	        	}
	        	touchState=1;
	        	break;
	        // Lifting any finger drops to idle, so further moves are ignored until the next
	        // ACTION_DOWN.
	        case MotionEvent.ACTION_POINTER_UP:
	        	touchState=1;
	        	zooming=false;
	        	this.invalidate();
	        	break;
	        // A second finger arriving while touching starts a pinch from the current spacing. Any
	        // other pointer count cancels pinching and falls back to single-finger dragging.
	        case MotionEvent.ACTION_POINTER_DOWN:
			        if(event.getPointerCount()==2 && (touchState==2 || touchState==3)){
			        	touchState=3;
			        	zooming=true;
			        	startDistance= getFingerSpacing(event);
			        	return true;
			        }else{
			        	zooming=false;
			        	touchState=2;
			        }
	            break;
        }
        return true;
    }
	/**
	 * A repeated angle is ignored. A new one re-filters and refits the page, which also resets any
	 * zoom and the crop frame.
	 */
	public void setRotateAngle(float angle) {
		if(this.rotateAngle==angle) return;
		this.rotateAngle=angle;
		this.applyFilter();
		this.resetLayout();
	}
}
