/*
 * Lets the user drag and pinch-zoom an image by moving and resizing the view's own frame.
 * onTouchEvent keeps touchMode: a first finger starts a drag, a second switches to pinch, and
 * lifting a finger returns to idle. Pinch steps go through setScale, which resizes the frame and
 * records in topOverflow and leftOverflow whether it still covers the screen on each axis. Drags
 * move only along a covering axis.
 */
package com.fenvevan.buyanshufa;

import app.ui.ImageAnimationTask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PureDragImageview extends ImageView {

	public int scaleMode = 0;

	public int touchOffsetX;
	public int touchOffsetY;
	public int lastRawX;
	public int lastRawY;
	public int scaledLeft;
	public int scaledRight;
	public int scaledTop;
	public int scaledBottom;
	// 最大放大倍数8*imageWidth
	public int maxWidth;
	// 最小缩小倍数1/4*imageWidth
	public int minWidth;
	public int imageWidth;
	public boolean topOverflow = false;
	public boolean leftOverflow = false;
	// 是否要进行回滚
	public boolean needsRestore = false;
	public ImageAnimationTask restoreTask;

	// 手指相对于初始点是否移动了的标志
	public boolean hasMoved;
	public int downX;
	public int downY;
	public int pointerMode = 0;
	public float lastSpan;
	public float currentSpan;
	// 表示双击一次 这个时间判断不能超过300ms
	public byte tapCount = 0;
	public Long firstTapTime = System.currentTimeMillis();
	public Long secondTapTime = System.currentTimeMillis();
	public Long lastTapTime = System.currentTimeMillis();

	// 为了获取屏幕宽高
	public int screenWidth;
	public int screenHeight;
	public Activity activity;

	public PureDragImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 供外部调用受保护的setFrame
	public static void setFrameOf(PureDragImageview imageview, int left, int top, int right, int bottom) {
		imageview.setFrame(left, top, right, bottom);
	}
	
	/**
	 * Resizes the frame about its center: each side moves by a quarter of |1 - s| times the
	 * current size. For example, width 400 and s = 1.5 give 50 px per side, so the width becomes
	 * 500. Growth runs only while width <= maxWidth and shrinking only while width >= minWidth, so
	 * one step may pass either limit.
	 */
	public void setScale(float s) {
		int t1 = (int) (Math.abs(1 - s) * getWidth()) / 4;
		int t2 = (int) (Math.abs(1 - s) * getHeight()) / 4;
		if (s > 1 && getWidth() <= maxWidth) {
			scaledLeft = getLeft() - t1;
			scaledTop = getTop() - t2;
			scaledRight = getRight() + t1;
			scaledBottom = getBottom() + t2;
			setFrame(scaledLeft, scaledTop, scaledRight,
					scaledBottom);
			if (scaledTop <= 0 && scaledBottom >= screenHeight) {
				topOverflow = true;
			} else {
				topOverflow = false;
			}
			if (scaledLeft <= 0 && scaledRight >= screenWidth) {
				leftOverflow = true;
			} else {
				leftOverflow = false;
			}
		} else if (s < 1 && getWidth() >= minWidth) {
			scaledLeft = getLeft() + t1;
			scaledTop = getTop() + t2;
			scaledRight = getRight() - t1;
			scaledBottom = getBottom() - t2;
			// While the frame covers the screen, shrinking must not open a gap. If the top would
			// come below 0, it is pinned there and the bottom loses the full 2 * t2 instead. Once
			// the bottom would also rise above the screen, it is pinned too and the axis stops
			// overflowing.
			if (topOverflow) {
				if (scaledTop > 0) {
					scaledTop = 0;
					scaledBottom = getBottom() - t2 * 2;
					if (scaledBottom < screenHeight) {
						scaledBottom = screenHeight;
						topOverflow = false;
					}
				}
			}
			if (topOverflow) {
				if (scaledBottom < screenHeight) {
					scaledBottom = screenHeight;
					scaledTop = getTop() + t2 * 2;
					if (scaledTop > 0) {
						scaledTop = 0;
						topOverflow = false;
					}
				}
			}
			if (leftOverflow) {
				if (scaledLeft >= 0) {
					scaledLeft = 0;
					scaledRight = getRight() - t1 * 2;
					if (scaledRight <= screenWidth) {
						scaledRight = screenWidth;
						leftOverflow = false;
					}
				}
			}
			if (leftOverflow) {
				if (scaledRight <= screenWidth) {
					scaledRight = screenWidth;
					scaledLeft = getLeft() + t1 * 2;
					if (scaledLeft >= 0) {
						scaledLeft = 0;
						leftOverflow = false;
					}
				}
			}
			// When neither axis covers the screen any longer, the frame is marked for the restore
			// animation started on ACTION_POINTER_UP.
			if (topOverflow == false && leftOverflow == false) {
				setFrame(scaledLeft, scaledTop,
						scaledRight, scaledBottom);
				needsRestore = true;
			} else {
				setFrame(scaledLeft, scaledTop,
						scaledRight, scaledBottom);
			}

		}
	}

	/**
	 * Returns the distance between the first two pointers, so the event must carry at least two.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// touchMode为1：无操作

	// touchMode为2：单指拖动；touchMode为3：双指缩放
	public int touchMode = 1;

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// 手指移动
		case MotionEvent.ACTION_MOVE:
			if (hasMoved == false && (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20)) {
				hasMoved = true;
			}
			if (touchMode == 2) {
				// The candidate frame comes from the previous raw position minus the grab offset.
				// The current raw position is stored only after layout, so each move applies the
				// one before it.
				int left = lastRawX - touchOffsetX;
				int right = lastRawX - touchOffsetX + getWidth();
				int top = lastRawY - touchOffsetY;
				int bottom = lastRawY - touchOffsetY + getHeight();
				// 覆盖重设
				if (leftOverflow) {
					// An edge at or past the screen side is pinned there, and the parent is asked
					// not to intercept so this view keeps the gesture.
					if (left >= 0) {
						left = 0;
						right = getWidth();
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					if (right <= screenWidth) {
						right = screenWidth;
						left = right - getWidth();
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				} else {
					// An axis that does not cover the screen keeps its current position during the
					// drag.
					left = getLeft();
					right = getRight();
				}
				if (topOverflow) {
					if (top >= 0) {
						top = 0;
						bottom = top + getHeight();
					}

					if (bottom <= screenHeight) {
						bottom = screenHeight;
						top = bottom - getHeight();
					}
				} else {
					top = getTop();
					bottom = getBottom();
				}
				if (leftOverflow || topOverflow) {
					layout(left, top, right, bottom);
				}
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
			} else if (touchMode == 3) {
				currentSpan = spacing(event);
				// Span changes of 5 px or less are ignored. Each accepted step scales by the ratio
				// to the previous span: 200 to 240 gives s = 1.2, and 240 becomes the new base.
				if (Math.abs((currentSpan - lastSpan)) > 5) {
					setScale(currentSpan / lastSpan);
					lastSpan = currentSpan;
				}
			}
			break;
		// 有手指离开屏幕，但屏幕还有触点（手指）
		case MotionEvent.ACTION_POINTER_UP:
			if (needsRestore) {
				restoreTask = new ImageAnimationTask(this,
								screenWidth, getWidth(), getHeight(), this);
				restoreTask.scrollX = getLeft();
				restoreTask.scrollY = getTop();
				restoreTask.targetX = getRight();
				restoreTask.targetY = getBottom();
				restoreTask.execute();
				needsRestore = false;
			}
			// Going back to idle means the finger still down does not resume dragging.
			touchMode = 1;
			break;
		// 手指离开屏幕
		case MotionEvent.ACTION_UP:
			// 双击
			if (touchMode == 2) {
				Long lastTime = System.currentTimeMillis();
				// A first up within 100 ms of firstTapTime counts one tap and stamps
				// secondTapTime. A later up resets the count and restarts firstTapTime, unless it
				// came within 100 ms of lastTapTime without moving.
				if (tapCount == 0) {
					if (lastTime
							- firstTapTime < 100) {
						tapCount++;
						secondTapTime = lastTime;
					}
				} else {
					tapCount = 0;
					if (lastTime
							- lastTapTime < 100 && !hasMoved) {
					} else {
						tapCount = 0;
						firstTapTime = lastTime;
					}
				}
			}
			touchMode = 1;
			break;
		// 当屏幕上已经有触点（手指），再有一个触点压下屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				touchMode = 3;
				lastSpan = spacing(event);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			hasMoved= false;
			Long lastTime = System.currentTimeMillis();
			// With no tap counted, a firstTapTime older than 500 ms is replaced. With one counted,
			// a down within 300 ms of secondTapTime stamps lastTapTime; otherwise the count
			// resets.
			if (tapCount == 0) {
				// 大于500ms就重置，上一次点击忽略
				if (lastTime
						- firstTapTime > 500) {
					firstTapTime = lastTime;
				}
			} else {
				if (lastTime
						- secondTapTime < 300) {
					lastTapTime = System.currentTimeMillis();
				} else {
					tapCount = 0;
					firstTapTime = lastTime;
				}
			}
			touchMode = 2;
			// The parent may intercept this gesture only when the image does not cover the screen
			// horizontally.
			if (leftOverflow) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			touchOffsetX = (int) event.getX();
			touchOffsetY = lastRawY - getTop();
			break;
		}
		return true;
	}
	/**
	 * 设置所属Activity
	 * 
	 * @param activity
	 */
	public void setActivityFrom(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Zoom limits follow the bitmap width: 400 px gives maxWidth 3200 and minWidth 100.
		imageWidth = bm.getWidth();
		bm.getHeight();
		maxWidth = imageWidth * 8;
		minWidth = imageWidth / 4;
	}

	public void setScreen_W(int screen_W) {
		this.screenWidth = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screenHeight = screen_H;
	}
	
}
