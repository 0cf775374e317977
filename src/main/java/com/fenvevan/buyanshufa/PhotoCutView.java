/*
 * Lets the user pick a region of a photo: the bitmap is drawn scaled into m_photoRect, and a crop
 * box m_cropRect, both in view pixels, is drawn over it with dashed guides and handles. Touch
 * input moves the box with one finger, scales it with a two-finger pinch that keeps its aspect, or
 * in cut mode 1 drags a single edge, with each step clamped or rejected against the photo's
 * bounds. A double tap ends the cut: mode 1 calls PhotoCutActivity.confirmCut, and mode 2 appends
 * getCuttedImage to the PageCutCharActivity gallery. setPhoto alone neither fits the photo nor
 * places the box; clearSelection or resetCropRect does that, using the view's current size.
 */
package com.fenvevan.buyanshufa;

import app.ui.ItemClickDispatcher;
import app.ui.ThumbnailAdapter;
import app.ui.ViewHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class PhotoCutView extends ImageView {
	/**
	 * 1 enables edge dragging, a fixed 128x128 output and confirmCut on double tap; 2 sends
	 * double-tapped cuts to the page gallery; other values only allow moving and pinching.
	 */
	public int m_cutMode;
	public Bitmap m_photo = null;
	/**
	 * 0 while waiting for a first tap, 1 after a quick first tap while the second tap is awaited.
	 */
	public byte m_clickCount = 0;
	/**
	 * 1 idle (after any finger lifts), 2 moving the whole box, 3 pinching, 4 dragging the edge
	 * held in m_dragEdge.
	 */
	public int m_touchState = 1;
    /**
     * Set once a pinch starts; until the next ACTION_DOWN it blocks whole-box moves.
     */
    public Boolean m_moved = false;
    /**
     * 0 none, 1 left, 2 bottom, 3 right, 4 top; picked on ACTION_DOWN in mode 1.
     */
    public int m_dragEdge = 0;
    /**
     * 0,0,1,1 means not fitted yet, which makes resetCropRect treat any fit as a change.
     */
    public final RectF m_photoRect = new RectF(0, 0, 1, 1);
    /**
     * While still 0,0,1,1 (width 1) onDraw draws no frame.
     */
    public final RectF m_cropRect = new RectF(0, 0, 1, 1);
    /**
     * ACTION_DOWN time of the first tap.
     */
    public Long m_lastDownTime = System.currentTimeMillis();
    /**
     * Time the first tap was accepted on ACTION_UP.
     */
    public Long m_lastClickTime = System.currentTimeMillis();
    /**
     * Holds the second tap's ACTION_DOWN time, which the following ACTION_UP compares against.
     */
    public Long m_lastUpTime = System.currentTimeMillis();
    
	/**
	 * Current and baseline finger spacing; the baseline moves to the current value after each
	 * handled pinch step, so growth is applied incrementally.
	 */
	public float m_pinchDistance, m_pinchStartDistance;
	/**
	 * Last finger position a move was applied from.
	 */
	public int m_lastX, m_lastY;
	
	// For PhotoCutActivity
	public PhotoCutActivity m_activity;
	
	// For PageCutCharActivity
	public PageCutCharActivity m_pageCutActivity;

	/**
	 * Distance between the first two pointers; it is only called while two pointers are down.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x*x+y*y);
	}
	
	/**
	 * True when (x, y) lies in a thin ellipse around the segment from (x1, y1) to (x2, y2): the
	 * two distances to its ends may exceed its length by under 5 pixels. For the segment
	 * (0,0)-(0,100), the point (10,50) gives 50.99 + 50.99 - 100 = 1.98, near; (20,50) gives 7.7,
	 * not near.
	 */
	public static boolean isNearSegment(float x1, float y1, float x, float y, float x2, float y2){
		double d1 = Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
		double d2 = Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
		double d = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		return d1 + d2 - d < 5;		
	}

	// Fits the photo into the view and centres a 200x200 crop box when the fit changes
	public final void resetCropRect(){
		// Needs m_photo set.
		float width = getWidth();
		float height = getHeight();
		int photoWidth = m_photo.getWidth();
		int photoHeight = m_photo.getHeight();
		float widthRatio = (float)photoWidth / (float)photoHeight;
		RectF rectf = new RectF(0, 0, 1, 1);
		// View wider than the photo: fill the height and centre horizontally. For a 1000x500 view
		// and an 800x600 photo, 2 > 1.33, so w is 666.7 and the photo spans 166.7 to 833.3.
		if(width / height > widthRatio){
			rectf.top = 0;
			rectf.bottom = height;
			float w = widthRatio * height;
			rectf.left = (width - w) / 2;
			rectf.right = (width + w) / 2;
		}
		else{
			// Otherwise fill the width and centre vertically.
			rectf.left = 0;
			rectf.right = width;
			float h = width / widthRatio;
			rectf.top = (height - h) / 2;
			rectf.bottom = (height + h) / 2;			
		}
		
		// Re-centring only on a changed fit keeps the user's box when the same fit is computed
		// again.
		if(rectf.left != m_photoRect.left || rectf.top != m_photoRect.top
			|| rectf.right != m_photoRect.right || rectf.bottom != m_photoRect.bottom){
			m_photoRect.set(rectf);
			// The box is centred on the view, not on the photo rectangle; the view size is
			// truncated to whole pixels first.
			m_cropRect.top = (int)height / 2.0f - 100;
			m_cropRect.left = (int)width / 2.0f - 100;
			m_cropRect.right = (int)width / 2.0f + 100;
			m_cropRect.bottom = (int)height / 2.0f + 100;
		}
	}
	
	// Drops the current crop box; the photo is fitted again and the box re-centred
	public final void clearSelection(){
		// Resetting to the not-fitted value makes the next fit count as changed.
		m_photoRect.set(0, 0, 1, 1);
		if(m_photo != null){
			resetCropRect();
		}
	}

    public Bitmap getCuttedImage(){
    	if(m_photo == null)
    		return null;
    	
    	int photoWidth = m_photo.getWidth();
    	// View-to-bitmap scale is taken from widths alone, which also holds for heights since the
    	// fit keeps the photo's aspect. With an 800-pixel photo drawn 666.7 wide, scale is 1.2,
    	// and a box left of 400 maps to (400 - 166.7) * 1.2 = 280.
    	float scale = (float)photoWidth / m_photoRect.width();
        Rect rescut = new Rect(
			(int)((m_cropRect.left - m_photoRect.left) * scale), 
			(int)((m_cropRect.top - m_photoRect.top) * scale),
			(int)((m_cropRect.right - m_photoRect.left) * scale),
			(int)((m_cropRect.bottom - m_photoRect.top) * scale)
		);
        
        int targetWidth, targetHeight;
        // Mode 1 yields 128x128, stretching a non-square box; other modes keep the box's size in
        // bitmap pixels.
        if(m_cutMode == 1){
        	targetWidth = 128; 
        	targetHeight = 128;
        }
        else{
        	targetWidth = rescut.width(); 
        	targetHeight = rescut.height();
        }
        
        Bitmap resBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, resBitmap);

        // Scales the chosen bitmap region onto the whole target.
        canvas.drawBitmap(m_photo, rescut, new Rect(0, 0, targetWidth, targetHeight), null);
        canvas.save();
        canvas.restore();
        
        return resBitmap;
    }
    
	public PhotoCutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		m_clickCount = 0;
	}

	public void setPhoto(Bitmap photo)
	{
		// Only stores the bitmap; it does not refit m_photoRect, move the box or redraw.
		m_photo = photo;
	}

	@Override
	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);

		// Draw image
		if(m_photo != null)
			canvas.drawBitmap(m_photo, null, m_photoRect, null);
		
		// Draw crop frame
		RectF rect = m_cropRect;
		// A width of 1 means the box is still at its 0,0,1,1 start, so only the photo is drawn.
		if(rect.width() == 1)
			return;
		
		// Half size of each handle square; the black pass uses 8 with a 4-pixel stroke and the red
		// pass 6 with a 2-pixel stroke, so a black border shows around the red frame.
		int sn = 8;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 4 }, 1));
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		// Outline, both diagonals and the two centre lines, dashed 10 on, 4 off.
		path.moveTo(rect.left, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.bottom);
		path.lineTo(rect.left, rect.bottom);
		path.lineTo(rect.left, rect.top);
		path.moveTo(rect.left, rect.top);
		path.lineTo(rect.right, rect.bottom);
		path.moveTo(rect.right, rect.top);
		path.lineTo(rect.left, rect.bottom);
		path.moveTo(rect.left + rect.width() / 2, rect.top);
		path.lineTo(rect.left + rect.width() / 2, rect.bottom);
		path.moveTo(rect.left, rect.top + rect.height() / 2);
		path.lineTo(rect.right, rect.top + rect.height() / 2);
		canvas.drawPath(path, paint);
		
		paint.setStyle(Paint.Style.FILL);
		// Eight handles: the four corners, then the midpoints of the top, right, bottom and left
		// sides.
		canvas.drawRect(new RectF(rect.left - sn, rect.top - sn, rect.left + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, rect.top - sn, rect.right + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, rect.bottom - sn, rect.right + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF(rect.left - sn, rect.bottom - sn, rect.left + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF((rect.left + rect.right) / 2 - sn, rect.top - sn, (rect.left + rect.right) / 2 + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, (rect.top + rect.bottom) / 2 - sn, rect.right + sn, (rect.top + rect.bottom) / 2 + sn), paint);
		canvas.drawRect(new RectF((rect.left + rect.right) / 2 - sn, rect.bottom - sn, (rect.left + rect.right) / 2 + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF(rect.left - sn, (rect.top + rect.bottom) / 2 - sn, rect.left + sn, (rect.top + rect.bottom) / 2 + sn), paint);
		
		// Red pass drawn over the black one with the same geometry.
		sn = 6;
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paint.setPathEffect(new DashPathEffect(new float[] { 10, 4 }, 1));
		paint.setStyle(Paint.Style.STROKE);
		path = new Path();
		path.moveTo(rect.left, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.bottom);
		path.lineTo(rect.left, rect.bottom);
		path.lineTo(rect.left, rect.top);
		path.moveTo(rect.left, rect.top);
		path.lineTo(rect.right, rect.bottom);
		path.moveTo(rect.right, rect.top);
		path.lineTo(rect.left, rect.bottom);
		path.moveTo(rect.left + rect.width() / 2, rect.top);
		path.lineTo(rect.left + rect.width() / 2, rect.bottom);
		path.moveTo(rect.left, rect.top + rect.height() / 2);
		path.lineTo(rect.right, rect.top + rect.height() / 2);
		canvas.drawPath(path, paint);
		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new RectF(rect.left - sn, rect.top - sn, rect.left + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, rect.top - sn, rect.right + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, rect.bottom - sn, rect.right + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF(rect.left - sn, rect.bottom - sn, rect.left + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF((rect.left + rect.right) / 2 - sn, rect.top - sn, (rect.left + rect.right) / 2 + sn, rect.top + sn), paint);
		canvas.drawRect(new RectF(rect.right - sn, (rect.top + rect.bottom) / 2 - sn, rect.right + sn, (rect.top + rect.bottom) / 2 + sn), paint);
		canvas.drawRect(new RectF((rect.left + rect.right) / 2 - sn, rect.bottom - sn, (rect.left + rect.right) / 2 + sn, rect.bottom + sn), paint);
		canvas.drawRect(new RectF(rect.left - sn, (rect.top + rect.bottom) / 2 - sn, rect.left + sn, (rect.top + rect.bottom) / 2 + sn), paint);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event){
		int x, y, dx, dy;
		RectF rect = m_cropRect;
		RectF rectf = m_photoRect;
		
		// Masking strips the pointer index, so a second finger arrives as ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Long tempTime = System.currentTimeMillis();
			// With no tap pending, a down more than 500 ms after the recorded one starts a new
			// first tap; a down within 500 ms keeps the older start time.
			if (m_clickCount == 0){
				if (tempTime - m_lastDownTime > 500) {
					m_lastDownTime = tempTime;
				}
			} else {
				// A pending tap followed by a down within 300 ms is the second tap; its down time
				// is kept for ACTION_UP.
				if (tempTime - m_lastClickTime < 300) {
					m_lastUpTime = System.currentTimeMillis();
				} else { // 超过300毫秒后，就重新计算
					m_clickCount = 0;
					m_lastDownTime = tempTime;
				}
			}
			
			x = (int)event.getX();
			y = (int)event.getY();
			m_lastX = x;
			m_lastY = y;
			m_moved = false;
			
			int edge = 0;
			// Edges are tested in the order left, bottom, right, top, so a corner touch goes to
			// the earlier edge: the top-left corner picks left.
			if(m_cutMode == 1){
				if (isNearSegment(rect.left, rect.top, x, y, rect.left, rect.bottom))
					edge = 1; // Left
				else if (isNearSegment(rect.left, rect.bottom, x, y, rect.right, rect.bottom))
					edge = 2; // Bottom
				else if (isNearSegment(rect.right, rect.top, x, y, rect.right, rect.bottom))
					edge = 3; // Right
				else if (isNearSegment(rect.left, rect.top, x, y, rect.right, rect.top))
					edge = 4; // Top
			}
			
			m_dragEdge = edge;
			
			// An edge hit starts an edge drag; anything else starts a whole-box move.
			if (edge > 0)
				m_touchState = 4;
			else
				m_touchState = 2;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger during a move or pinch starts a pinch with the current spacing as
			// baseline; a second finger during an edge drag, or any further finger, falls back to
			// state 2.
			if(event.getPointerCount() == 2){
				if(m_touchState == 2 || m_touchState == 3){
					m_touchState = 3;
					m_moved = true;
					m_pinchStartDistance = spacing(event);
					break;
				}
			}
			m_touchState = 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does nothing until the
			// next ACTION_DOWN.
			m_touchState = 1;
			break;
		case MotionEvent.ACTION_UP:
			m_touchState = 1;
			
			// Double click
			Long ttime = System.currentTimeMillis();
			// The first up must come within 300 ms of the recorded down, then the second up within
			// 100 ms of the second down. E.g. down 0, up 150 counts a tap; down 350 (200 ms later)
			// is the second tap; up 420 (70 ms) fires.
			if (m_clickCount == 0){
				if (ttime - m_lastDownTime < 300) {
					m_clickCount++;
					m_lastClickTime = ttime;
				}
			} else {
				// Any second up consumes the pending tap, fast or not.
				m_clickCount = 0;
				if (ttime - m_lastUpTime < 100) {
					// The activity field for the current mode must be set before a double tap.
					if(m_cutMode == 1){
						m_activity.confirmCut();
					}
					else if(m_cutMode == 2){
						PageCutCharActivity activity = m_pageCutActivity;
						// Reads the cut from the activity's photoCutView field.
						Bitmap cuttedImage = activity.photoCutView.getCuttedImage();
						if(cuttedImage != null){
							ArrayList<Bitmap> list = activity.cutBitmaps;
							list.add(cuttedImage);
							// Adapter and listener are rebuilt after every added cut.
							ThumbnailAdapter adapter = new ThumbnailAdapter(1, activity);
							activity.charGallery.setAdapter(adapter);
							activity.charGallery.setOnItemClickListener(new ItemClickDispatcher(17, activity));
							// Number of square items that fit into the gallery
							int visibleCount = activity.charGallery.getWidth() / activity.charGallery.getHeight();
							// Keeps the newest cut in view: with 7 slots and 10 cuts, index 10 - 3
							// - 1 = 6 is selected, leaving three items to its right.
							if(visibleCount < list.size()){
								activity.charGallery.setSelection(list.size() - visibleCount / 2 - 1);
							}
							else{
								// When all cuts fit, select the middle slot if that index exists,
								// else the last cut: 7 slots and 5 cuts select 3, 7 slots and 2
								// cuts select 1.
								int half = visibleCount / 2;
								if(half < list.size() && visibleCount >= list.size())
									activity.charGallery.setSelection(half);
								else
									activity.charGallery.setSelection(list.size() - 1);
							}
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Whole-box moves run only in state 2 with no pinch yet in this gesture; other cases
			// go to the edge-drag or pinch branch, and any other state ignores the move.
			if((m_touchState != 2 && (m_touchState != 3 || event.getPointerCount() != 1)) || m_moved){
				if(m_touchState == 4 && event.getPointerCount() == 1){
					x = (int)event.getX();
					y = (int)event.getY();
					dx = x - m_lastX;
					dy = y - m_lastY;
					m_lastX = x;
					m_lastY = y;
					// Shrinking is accepted only while the size exceeds 80, growing always; the
					// check precedes the step, so a width of 85 moved in by 10 ends at 75 and then
					// only widens. The new edge must also lie inside the photo.
					if(m_dragEdge == 1 && (rect.right - rect.left > 80 && dx > 0 || dx < 0)){ // Left
						float newLeft = rect.left + dx;
						if(newLeft > rectf.left)
							rect.left = newLeft;
					}					
					else if(m_dragEdge == 3 && (rect.right - rect.left > 80 && dx < 0 || dx > 0)){ // Right
						float newRight = rect.right + dx;
						if(newRight < rectf.right)
							rect.right = newRight;
					}
					else if(m_dragEdge == 2 && (rect.bottom - rect.top > 80 && dy < 0 || dy > 0)){ // Bottom
						float newBottom = rect.bottom + dy;
						if(newBottom < rectf.bottom)
							rect.bottom = newBottom;
					}
					else if(m_dragEdge == 4 && (rect.bottom - rect.top > 80 && dy > 0 || dy < 0)){ // Top
						float newTop = rect.top + dy;
						if(newTop > rectf.top)
							rect.top = newTop;
					}
					
					if(rect.top < rectf.top)
						rect.top = rectf.top;
					if(rect.left < rectf.left)
						rect.left = rectf.left;
					if(rect.right > rectf.right)
						rect.right = rectf.right;
					if(rect.bottom > rectf.bottom)
						rect.bottom = rectf.bottom;
					
					invalidate();
				}
				else if(m_touchState == 3 && event.getPointerCount() == 2){
					m_moved = true;
					m_pinchDistance = spacing(event);
					float newLeft, newRight, newTop, newBottom, offH, offV;
					// Left and right move out by the spacing change, top and bottom by that change
					// scaled by height/width, so the aspect holds: a 200x100 box with spacing
					// going from 300 to 310 becomes 220x110.
					newLeft = rect.left - (m_pinchDistance - m_pinchStartDistance);
					newRight = rect.right + (m_pinchDistance - m_pinchStartDistance);
					offH = m_pinchDistance - m_pinchStartDistance;
					offV = offH * rect.height() / rect.width();
					newTop = rect.top - offV;
					newBottom = rect.bottom + offV;
					
					// A step below 80 is dropped without updating the baseline, so further
					// pinching in stays rejected until the fingers spread again.
					if(newRight - newLeft < 80 || newBottom - newTop < 80)
						break;
					
					// Shift the box back inside the photo, keeping its size, using bounds
					// truncated to whole pixels.
					if(newLeft < rectf.left){
						newRight = newRight + (int)rectf.left - newLeft;
						newLeft = (int)rectf.left;
					}
					if(newRight > rectf.right){
						newLeft = newLeft + (int)rectf.right - newRight;
						newRight = (int)rectf.right;
					}
					if(newTop < rectf.top){
						newBottom = newBottom + (int)rectf.top - newTop;
						newTop = (int)rectf.top;
					}
					if(newBottom > rectf.bottom){
						newTop = newTop + (int)rectf.bottom - newBottom;
						newBottom = (int)rectf.bottom;
					}
					
					// The baseline advances even if the check below drops this step.
					m_pinchStartDistance = m_pinchDistance;
					
					// A box that still has an edge outside the photo after shifting, e.g. one
					// larger than the photo, is not applied.
					if(newLeft < rectf.left || newRight > rectf.right || newTop < rectf.top || newBottom > rectf.bottom)
						break;
					
					rect.left = newLeft;
					rect.right = newRight;
					rect.top = newTop;
					rect.bottom = newBottom;
					
					invalidate();
				}
			}
			else{
				x = (int)event.getX();
				y = (int)event.getY();
				dx = x - m_lastX;
				dy = y - m_lastY;
				// Moves of one pixel or less are skipped without updating m_lastX and m_lastY, so
				// tiny motions add up until they pass the threshold.
				double dist = Math.sqrt(dx * dx + dy * dy);
				if (dist > 1){
					dx = x - m_lastX;
					dy = y - m_lastY;
					float newLeft = rect.left + dx;
					float newRight = rect.right + dx;
					float newTop = rect.top + dy;
					float newBottom = rect.bottom + dy;
					rect.left = newLeft;
					rect.right = newRight;
					rect.top = newTop;
					rect.bottom = newBottom;
					
					// Shift back inside the photo while keeping the box's size.
					if(newTop < rectf.top){
						rect.bottom = newBottom + rectf.top - newTop;
						rect.top = rectf.top;
					}
					if(newLeft < rectf.left){
						rect.right = newRight + rectf.left - newLeft;
						rect.left = rectf.left;
					}
					if(rect.right > rectf.right){
						rect.left = rect.left + rectf.right - rect.right;
						rect.right = rectf.right;
					}
					if(rect.bottom > rectf.bottom){
						rect.top = rect.top + rectf.bottom - rect.bottom;
						rect.bottom = rectf.bottom;
					}

					m_lastY = y;
					m_lastX = x;
					
					invalidate();
				}
			}
			break;
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
