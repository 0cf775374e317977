/*
 * A layout that hosts draggable comment boxes. addComment builds a DragView with inflated text and
 * a delete button at the given bounds. onDraw pushes this layout's size into each box as its
 * parent bounds. saveComments detaches the boxes and writes their bounds to SharedPreferences.
 * commentTextView always points at the text of the most recently added box.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import common.DragView;
import app.ui.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentsView extends RelativeLayout {
    public int viewHeight;
    public int viewWidth;
    public final ArrayList commentViews;
    public final Context appContext;
    public TextView commentTextView;


    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewWidth = 0;
        this.viewHeight = 0;
        appContext = context;
        commentViews = new ArrayList();
    }

    /**
     * Returns true and changes the text only when at least one box exists, and only the newest
     * box's text is changed.
     */
    public final boolean setCommentText(String text) {
        if (commentViews.size() > 0 && commentTextView != null) {
            commentTextView.setText(text);
            return true;
        }
        return false;
    }

    public final void addComment(String text, int left, int top, int right, int bottom) {
        DragView dragView = new DragView(appContext);
        dragView.offsetNone = 0;
        dragView.offsetSmall = 60;
        dragView.offsetMedium = 120;
        dragView.offsetLarge = 180;
        dragView.leftActive = false;
        dragView.rightActive = false;
        dragView.topActive = false;
        dragView.bottomActive = false;
        // A fixed 500 by 500 parent size that lasts until the next onDraw sets this layout's real
        // size.
        dragView.parentHeight = 500;
        dragView.parentWidth = 500;
        dragView.setClickable(true);
        dragView.setMinHeight(100);
        dragView.setMinWidth(100);
        int view_width = right - left;
        int view_height = bottom - top;
        // Boxes are at least 100 px in each direction; for example left 10 and right 60 gives 50,
        // which is raised to 100.
        if (view_width < 100) {
            view_width = 100;
        }
        if (view_height < 100) {
            view_height = 100;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view_width, view_height);
        // Position comes only from the left and top margins; the right and bottom edges follow
        // from the size.
        lp.setMargins(left, top, 0, 0);
        dragView.setLayoutParams(lp);
        View view = LayoutInflater.from(appContext).inflate(R.layout.drag_sub_view, null);
        commentTextView = (TextView) view.findViewById(R.id.comments_textview);
        commentTextView.setText(text);
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new ActivityClickListener(3, this));
        dragView.addView(view);
        addView(dragView);
        commentViews.add(dragView);
    }

    /**
     * Every iteration writes the same four keys, so with several boxes only the last box's bounds
     * remain. Right and bottom are rebuilt as margin plus size, for example left 20 with width 100
     * stores 120. The list is cleared afterwards, so setCommentText returns false until a new box
     * is added.
     */
    public final void saveComments() {
        int size = commentViews.size();
        for (int i = 0; i < size; i++) {
            removeView((View) commentViews.get(i));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((DragView) commentViews.get(i)).getLayoutParams();
            SharedPreferences sharedPref = appContext.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(AppUtils.prefKey("CommentsLeft"), lp.leftMargin);
            editor.putInt(AppUtils.prefKey("CommentsRight"), lp.leftMargin + lp.width);
            editor.putInt(AppUtils.prefKey("CommentsTop"), lp.topMargin);
            editor.putInt(AppUtils.prefKey("CommentsBottom"), lp.topMargin + lp.height);
            editor.apply();
        }
        commentViews.clear();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on each draw so that every DragView's parent bounds follow any change in this
        // layout's size.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        if (commentViews != null) {
            for (int i = 0; i < commentViews.size(); i++) {
                DragView dragView = (DragView) commentViews.get(i);
                dragView.parentWidth = this.viewWidth;
                dragView.parentHeight = this.viewHeight;
            }
        }
    }
}
