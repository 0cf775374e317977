/*
 * A custom ImageView renders a source bitmap into a fresh view-sized offscreen frame in one of
 * three styles: a pulsing scale, an upward scroll or a flicker. onDraw then stretches the latest
 * frame over the view. Each frame method reads sourceBitmap, so setShufaLampImage must run first,
 * and it must run after layout because it reads the view height. Touch handling only changes
 * LampMode, scrollStep, animationMode and TouchMode. It never calls a frame method itself, so a
 * caller decides which frame method runs and how often.
 */
package com.fenvevan.buyanshufa;

import app.ui.ImageUtils;
import app.ui.ViewHelper;

import android.widget.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;

public class ShufaLampImageView extends ImageView 
{
	public Timer timer= new Timer();
	
	public int animationMode = 0;
    public Bitmap drawBitmap;
    public Bitmap sourceBitmap;

    /**
     * Current scale factor for fadeFrame, which starts at half size.
     */
    public float scaleRatio = 0.5f;
    /**
     * Signed step added to scaleRatio on each fadeFrame call; its sign flips at either bound.
     */
    public float scaleLimit = 0.01f;
    /**
     * Double-tap state: 0 means no pending tap, 1 means one short tap has just been completed.
     */
    public byte fingerCount = 0;
    public boolean dragging = false;

    public int DowY;
    public int DowX;

    /**
     * 1 means idle or reset, 2 means one finger is down, 3 means two fingers are down.
     */
    public int TouchMode = 1;
    public int LampMode = 1;
    public Long m_lastDownTime = System.currentTimeMillis();
    public Long m_lastUpTime = System.currentTimeMillis();
    public Long m_lastOneTime = System.currentTimeMillis();

    public ShufaLampImageView(Context context, AttributeSet attr) {
		
		super(context, attr,0);
		

		fingerCount = 0;


	}
	public float mFingerDistance;
	/**
	 * Straight-line distance between pointers 0 and 1, so the event must carry at least two
	 * pointers.
	 */
	public static float fingerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(y * y + x * x);
	}
	
	// Draws the image centered and scaled, with the scale swinging between 0.1 and 1.5.
	public final void fadeFrame() {
		Bitmap destBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = ViewHelper.createColoredCanvas(Color.BLACK, destBitmap);
		
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
        
        Rect srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Fits the image inside the view with its aspect kept. Example: a 100x200 source (ratio
        // 2.0) in a 400x600 view (ratio 1.5) gives desWidth 300, a rect from x 50 to 350, and full
        // height.
        float ratio = sourceBitmap.getHeight() * 1.0f / sourceBitmap.getWidth();
        Rect desRect = null;
        if (ratio > this.getHeight() * 1.0f / this.getWidth()) {
        	int desWidth =  (int)(this.getHeight() / ratio);
        	desRect = new Rect((this.getWidth() - desWidth) / 2, 0, (this.getWidth() + desWidth) / 2, this.getHeight());
        } else {
        	int desHeight = (int)(this.getWidth() * ratio);
        	desRect = new Rect(0, (this.getHeight() - desHeight) / 2, this.getWidth(), (this.getHeight() + desHeight) / 2);
        }
        
		int oriWidth = desRect.width();
		int oriHeight = desRect.height();
		// The fitted size is multiplied by scaleRatio, and ViewHelper.divideOffset places the
		// shrunken rect from the original and scaled sizes.
		int scaledWidth = (int)(oriWidth * scaleRatio);
		int scaledHeight =(int)(oriHeight * scaleRatio);
		int AfterLeft = ViewHelper.divideOffset(oriWidth, scaledWidth, 2, desRect.left);
		desRect.left = AfterLeft;
		desRect.right = AfterLeft + scaledWidth;
		
		int AfterTop = ViewHelper.divideOffset(oriHeight, scaledHeight, 2, desRect.top);
		desRect.top = AfterTop;
		desRect.bottom = AfterTop + scaledHeight;
		
        
        canvas.drawBitmap(sourceBitmap, srcRect, desRect, paint);
        
        canvas.save();
        canvas.restore();
		this.drawBitmap = destBitmap;
		
		this.invalidate();
		// From 0.5 the scale grows by 0.01 per call until it passes 1.5. There it is clamped and
		// the step turns negative, so it shrinks to 0.1 and bounces back up.
		scaleRatio = scaleRatio + scaleLimit;
		if (scaleRatio > 1.5f) { 
			scaleRatio = 1.5f; 
			scaleLimit = -scaleLimit;
		} else if (scaleRatio < 0.1f) {
			scaleRatio = 0.1f;
			scaleLimit = -scaleLimit;
		}
	}
	public int scrollY;
	public int scrollStep;
	// Scrolls the image upwards at full width; restarts from the bottom once it has left the view.
	public final void scrollBitmap() {
		Bitmap destBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = ViewHelper.createColoredCanvas(Color.BLACK, destBitmap);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
        
		int imageWidth = sourceBitmap.getWidth();
		int imageHeight = sourceBitmap.getHeight();
        Rect srcRect = new Rect(0, 0, imageWidth, imageHeight);
        // The image is stretched to the view width with its height scaled to match. Example: a
        // 100x200 source in a view 400 wide is drawn 800 tall, starting at scrollY.
        Rect desRect = new Rect(0, scrollY, this.getWidth(), scrollY + (sourceBitmap.getHeight() * this.getWidth() / sourceBitmap.getWidth()));
        
        canvas.drawBitmap(sourceBitmap, srcRect, desRect, paint);
        
        canvas.save();
        canvas.restore();
		this.drawBitmap = destBitmap;
		
		this.invalidate();
		// Moves the image up by scrollStep. Once its bottom edge is above the top of the view
		// (scrollY below -800 in the example), it restarts just below the view.
		scrollY -= scrollStep;	
		if (scrollY < -(sourceBitmap.getHeight() * this.getWidth() / sourceBitmap.getWidth())) {
			scrollY = this.getHeight();
		}
	}
	public int flickerCount = 0;
	// Alternates black frames and image frames at fixed steps of a 100-frame cycle.
	public final void flickerFrame() {
		flickerCount++;
		// In each block of 100 calls, counts 0 and 10 store a black frame and counts 5 and 15
		// store the image. Other counts keep the previous frame, so black shows for counts 0–4 and
		// 10–14 and the image shows otherwise.
		if(flickerCount %100==0 || flickerCount%100==10)
		{
			Bitmap destBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(destBitmap);
			canvas.drawColor(0xff000000);
			
			canvas.save();
	        canvas.restore();
			this.drawBitmap = destBitmap;
			
			this.invalidate();
		}
		else if (flickerCount % 100 == 5 || flickerCount % 100==15) {
			Bitmap destBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas canvas = ViewHelper.createColoredCanvas(Color.BLACK, destBitmap);
			
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
	        
	        Rect srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
	        float ratio = sourceBitmap.getHeight() * 1.0f / sourceBitmap.getWidth();
	        Rect desRect = null;
	        if (ratio > this.getHeight() * 1.0f / this.getWidth()) {
	        	int desWidth =  (int)(this.getHeight() / ratio);
	        	desRect = new Rect((this.getWidth() - desWidth) / 2, 0, (this.getWidth() + desWidth) / 2, this.getHeight());
	        } else {
	        	int desHeight = (int)(this.getWidth() * ratio);
	        	desRect = new Rect(0, (this.getHeight() - desHeight) / 2, this.getWidth(), (this.getHeight() + desHeight) / 2);
	        }
	        
	        canvas.drawBitmap(sourceBitmap, srcRect, desRect, paint);
	        
	        canvas.save();
	        canvas.restore();
			
			this.drawBitmap = destBitmap;
			
			this.invalidate();
		}
		// Keeps the counter small; the reset happens on the call after count 1000.
		if (flickerCount > 1000) {
			flickerCount = 0;
		}
	}
	   @Override
	   public final void onDraw(Canvas canvas)
	   {
	       super.onDraw(canvas);

	       // Nothing custom is drawn until a frame method has produced a frame.
	       if(drawBitmap != null)
	       {
	           Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
	           canvas.drawBitmap(drawBitmap, null, rect, null);
	       }
	   }
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index so that the POINTER_DOWN and POINTER_UP cases match for
		// any finger.
		switch ((event.getAction() & MotionEvent.ACTION_MASK)) {		
		case MotionEvent.ACTION_DOWN:
			{
				Long nowTime=System.currentTimeMillis();
			// On a fresh touch the start point is recorded. If an earlier tap is pending and this
			// press comes within 300 ms of its release, only the press time is stored for the
			// double-tap test. A pending tap older than that is dropped and the touch starts over.
			if(fingerCount==0)
			 {
				 DowY=(int)event.getY();
				 DowX=(int)event.getX();
				 TouchMode=2;
				 if(nowTime-m_lastDownTime>500)
				 	m_lastDownTime=nowTime;
		     }else if(nowTime-m_lastUpTime<300)
			{
			    m_lastOneTime=System.currentTimeMillis();
			}else {
				 fingerCount=0;	
				 m_lastDownTime=nowTime;					
				 DowY=(int)event.getY();
				 DowX=(int)event.getX();
				 TouchMode=2;
			}
			}
			break;	
		case MotionEvent.ACTION_POINTER_UP:
			// When one finger of a two-finger touch lifts, a change in finger spacing of more than
			// 200 px since the second finger went down switches to LampMode 3.
			if (event.getPointerCount() == 2 && TouchMode == 3) {
				float newDist = fingerDistance(event);
                if (LampMode != 3)
    				if (Math.abs(newDist - mFingerDistance) > 200) {
    					LampMode=3;
    				}
			}
			else {
				// Resetting TouchMode stops the later ACTION_UP from being read as a swipe.
				TouchMode = 1;
			}			
			break;
		case MotionEvent.ACTION_POINTER_DOWN: 
			if (event.getPointerCount() == 2) {
				mFingerDistance = fingerDistance(event);
				TouchMode = 3;
			} else {
				TouchMode = 1;
			}					
			break;
		case MotionEvent.ACTION_UP:

			int DistanceY = (int) event.getY() - DowY;
            int DistanceX = (int) event.getX() - DowX;

			 if (TouchMode==2)
			 {
				 // A vertical swipe needs more than 100 px of vertical travel and a
				 // vertical-to-horizontal ratio above 0.56 (for example dy -150 with dx 60 gives
				 // 2.5). A zero dx gives an infinite float ratio, which passes the test. In
				 // LampMode 1, an upward swipe raises scrollStep by 10 up to 50, and a downward
				 // swipe lowers it by 10 down to 10. In any other mode, either swipe first
				 // switches back to LampMode 1.
				 if (DistanceY < -100 && (float) Math.abs(DistanceY) / (float) Math.abs(DistanceX) > 0.56)
			      {

                     if (LampMode != 1) {
                         LampMode = 1;
                     } else {
                         scrollStep = Math.min(50, scrollStep + 10);
                         }
                     }
                     else if (DistanceY > 100 && (float) Math.abs(DistanceY) / (float) Math.abs(DistanceX) > 0.56)
                     {

                         if (LampMode != 1) {
                             LampMode = 1;
                         } else {
                             scrollStep = Math.max(10, scrollStep - 10);
                                   }
                                }
                                else if (Math.abs(DistanceX) > 50 && (float) Math.abs(DistanceX) / (float) Math.abs(DistanceY) > 0.56)
                               {

                                    LampMode = 4;
                                    animationMode = 0;
                                    scrollStep = 50;
                                }

			 }
			     Long lastUpTime = System.currentTimeMillis();
			 // A release within 100 px of the press counts as a tap. A first tap held for under
			 // 300 ms arms fingerCount. A second tap released within 100 ms of its own press
			 // switches to LampMode 2.
			 if((int)Math.abs(DistanceY)<100&&(int)Math.abs(DistanceX)<100)
			 {		 	
				 	if(fingerCount==0)
					{
				 	  if(lastUpTime-m_lastDownTime<300)
                          {
                             fingerCount++;  
                             m_lastUpTime=lastUpTime;
                          }
					}		
                    else{
					 	  fingerCount=0;
						  if(lastUpTime-m_lastOneTime<100&&LampMode!=2) 
                              {
                                  LampMode = 2;
                                  this.invalidate();
                              }
				 	}
			 	}
			break;	
		}	

		// Every event is consumed, so this view keeps receiving the rest of each gesture.
		return true;
	}
	
	public void setShufaLampImage(Bitmap srcBitmap) {
		sourceBitmap = srcBitmap;
		// Landscape sources are rotated by 270 degrees, so the image used is never wider than it
		// is tall.
		if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
			 sourceBitmap = ImageUtils.rotateBitmap(srcBitmap, 270.0f);
		} else {
			 sourceBitmap = srcBitmap;
		}
		
		
		// Scrolling starts with the image just below the bottom edge. Before layout the height is
		// 0, so the scroll would start at the top instead.
		scrollY = this.getHeight();
		scrollStep = 20;
	}
}
