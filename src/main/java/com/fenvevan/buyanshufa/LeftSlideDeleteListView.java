/*
 * A list view that shows a popup delete button beside an item when the user swipes left over it.
 * dispatchTouchEvent records where each gesture starts, finds the touched item, closes an open
 * popup and sets isSliding once the finger moves left past the system touch slop while staying
 * within it vertically. While isSliding is set, onTouchEvent places the popup, and ACTION_UP
 * clears the flag.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ListenerMarker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LeftSlideDeleteListView extends AdaptiveHeightListView {
	public final PopupWindow popupWindow;
	public final TextView deleteButton;
	public int downX;
	public int downY;
	public final int touchSlop;
	public boolean isSliding;
    public int touchedPosition;
	public View touchedItemView;
	public ListenerMarker deleteListener;

	public LeftSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View view = inflater.inflate(R.layout.left_slide_delete_btn, null);
		deleteButton = (TextView) view.findViewById(R.id.delete);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the size of the inflated
		// layout.
		popupWindow = new PopupWindow(view, -2, -2);
        (popupWindow.getContentView()).measure(0, 0);
        (popupWindow.getContentView()).getMeasuredHeight();
        (popupWindow.getContentView()).getMeasuredWidth();
	}

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // A touch while the popup is open only closes it; returning false ends this
                // gesture for the list, so the tap neither selects an item nor starts a swipe.
                if (popupWindow.isShowing()) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
                // pointToPosition returns -1 when no item is hit, which makes the child index
                // negative; getChildAt then gives null and onTouchEvent ignores the gesture.
                touchedPosition = pointToPosition(downX, downY);
                touchedItemView = this.getChildAt(touchedPosition - getFirstVisiblePosition());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int scrollX = x - downX;
                int scrollY = y - downY;
                // Once set, the flag stays set until ACTION_UP reaches onTouchEvent.
                if (x < downX && Math.abs(scrollX) > touchSlop && Math.abs(scrollY) < touchSlop) {
                    isSliding = true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
		if (touchedItemView == null) {
            return false;
        }
		int action = event.getAction();
		// Without a swipe, events get the normal ListView handling, such as scrolling and item
		// clicks.
		if (!isSliding) {
			return super.onTouchEvent(event);
		}  else {
			switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    int[] location = new int[2];
                    touchedItemView.getLocationOnScreen(location);
                    PopupWindow myPopup = popupWindow;
                    myPopup.update();
                    int itemHeight = touchedItemView.getHeight();
                    TextView deleteBtn = deleteButton;
                    deleteBtn.setHeight(itemHeight);
                    // Each move puts the popup's left edge at the item's right edge on screen and
                    // its top at the item's top, with the button made as tall as the item.
                    myPopup.showAtLocation(touchedItemView, Gravity.TOP | Gravity.LEFT, touchedItemView.getWidth() + location[0], location[1]);
                    deleteBtn.setOnClickListener(new ActivityClickListener(10, this));
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    isSliding = false;
                    break;
                }
            }
			return true;
		}
	}

	public void setDelButtonClickListener(ListenerMarker listener) {
		this.deleteListener = listener;
	}
}
