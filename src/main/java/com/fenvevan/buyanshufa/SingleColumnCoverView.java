/*
 * Draws a cover bitmap over everything except one vertical column, whose left edge columnStart and
 * width thisW the user moves with one finger and resizes with two; both are read from preferences
 * in the constructor, and saveColumnSettings writes them back under the same keys. onTouchEvent
 * keeps a small state machine in touchState and a tap counter with three timestamps to detect a
 * double tap. A recognised double tap crops the host's page image to the column, writes it to a
 * temp file and opens OneColumnActivity, with hostType choosing whether hostActivity or hostHolder
 * is the host.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.ImageUtils;
import app.ui.PageTabFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SingleColumnCoverView extends View {
    public final Context context;
    /**
     * Counts a quick first tap (0 or 1); tapTime1 marks the first press, tapTime0 the first
     * release and tapTime2 the second press.
     */
    public byte tapTimes = 0;
    public PageTabFragment hostHolder;
    public Activity hostActivity;
    public int hostType;
    public final Bitmap coverBitmap;
    /**
     * 1 is idle, 2 a one-finger drag, 3 a two-finger pinch.
     */
    public int touchState = 1;
    public int lastTouchX;
    /**
     * Left edge and width of the column in pixels, defaulting to 50 and 100.
     */
    public int columnStart = 50;
    public int thisW = 100;
    public Long tapTime0 = Long.valueOf(System.currentTimeMillis());
    public Long tapTime1 = Long.valueOf(System.currentTimeMillis());
    public Long tapTime2 = Long.valueOf(System.currentTimeMillis());
    public float oldPointerSpan;
    public float newPointerSpan;

    public SingleColumnCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyApplication.PREF_NAME, 0);
        this.columnStart = sharedPreferences.getInt(AppUtils.prefKey("SINGLECOLUMNSTARTPOSITION"), 50);
        this.thisW = sharedPreferences.getInt(AppUtils.prefKey("SINGLECOLUMNWIDTH"), 100);
        this.coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back_4_char);
    }

    /**
     * Euclidean distance between the first two pointers; the event must hold at least two pointers
     * for getX(1) and getY(1).
     */
    public static float getPointerSpan(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * apply writes the two values in the background under the keys the constructor reads, so a new
     * view starts from the saved column.
     */
    public final void saveColumnSettings() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        editor.putInt(AppUtils.prefKey("SINGLECOLUMNSTARTPOSITION"), this.columnStart);
        editor.putInt(AppUtils.prefKey("SINGLECOLUMNWIDTH"), this.thisW);
        editor.apply();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cover is stretched over the strip left of the column and the strip from its right
        // edge to the view's width; with width 1080, columnStart 50 and thisW 100 the covers span
        // 0-50 and 150-1080.
        canvas.drawBitmap(this.coverBitmap, null, new RectF(0.0f, 0.0f, this.columnStart, getHeight()), null);
        canvas.drawBitmap(this.coverBitmap, null, new RectF(this.columnStart + this.thisW, 0.0f, getWidth(), getHeight()), null);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Masking with 255 drops the pointer-index bits; 0 is down, 1 up, 2 move, 5 another
        // pointer down, 6 a pointer up.
        switch (event.getAction() & 255) {
            case 0:
                int touchEventX = (int) event.getX();
                this.touchState = 2;
                this.lastTouchX = touchEventX;
                float touchEventY = event.getY();
                Long currentTime = Long.valueOf(System.currentTimeMillis());
                // A first press is recorded only when more than 500 ms have passed since the last
                // recorded one.
                if (this.tapTimes == 0) {
                    if (currentTime.longValue() - this.tapTime1.longValue() > 500) {
                        this.tapTime1 = currentTime;
                        break;
                    }
                } else if (currentTime.longValue() - this.tapTime0.longValue() < 300) {
                    this.tapTime2 = Long.valueOf(System.currentTimeMillis());
                    break;
                } else {
                    this.tapTimes = 0;
                    this.tapTime1 = currentTime;
                    break;
                }
                break;
            case 1:
                Long currentTime2 = Long.valueOf(System.currentTimeMillis());
                // Each press must be released within 100 ms; press at 1000 ms and release at 1060
                // give tapTimes 1 and tapTime0 1060, a press at 1250 (190 ms later) sets tapTime2,
                // and a release at 1310 (60 ms later) fires the double tap.
                if (this.tapTimes == 0) {
                    if (currentTime2.longValue() - this.tapTime1.longValue() < 100) {
                        this.tapTimes = (byte) (this.tapTimes + 1);
                        this.tapTime0 = currentTime2;
                    }
                } else {
                    this.tapTimes = 0;
                    if (currentTime2.longValue() - this.tapTime2.longValue() < 100) {
                        // Each host crops the same column but with its own height (screenHeight,
                        // contentHeight or the root view's height) and writes to the same temp
                        // file name before starting OneColumnActivity; a null crop opens nothing.
                        if (this.hostType == 1) {
                            PageGlanceActivity activity = (PageGlanceActivity) this.hostActivity;
                            Bitmap clipBitmap = activity.pageImageView.cropBitmap(this.columnStart, this.thisW, activity.screenHeight);
                            if (clipBitmap != null) {
                                ImageUtils.saveWatermarkedPng(clipBitmap, ((MyApplication) activity.getApplication()).tempDir + AppUtils.prefKey("foroncolumnDfeadasgasfasdsafas"));
                                Intent intent = new Intent(activity, OneColumnActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            }
                        } else if (this.hostType == 2) {
                            PageshowwithbackActivity activity2 = (PageshowwithbackActivity) this.hostActivity;
                            Bitmap clipBitmap2 = activity2.pageImageView.cropBitmap(this.columnStart, this.thisW, activity2.contentHeight);
                            if (clipBitmap2 != null) {
                                ImageUtils.saveWatermarkedPng(clipBitmap2, ((MyApplication) activity2.getApplication()).tempDir + AppUtils.prefKey("foroncolumnDfeadasgasfasdsafas"));
                                Intent intent2 = new Intent(activity2, OneColumnActivity.class);
                                activity2.startActivity(intent2);
                                activity2.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            }
                        } else if (this.hostType == 3) {
                            PageTabFragment holder = this.hostHolder;
                            Bitmap clipBitmap3 = holder.pageImageView.cropBitmap(this.columnStart, this.thisW, holder.rootView.getHeight());
                            if (clipBitmap3 != null) {
                                ImageUtils.saveWatermarkedPng(clipBitmap3, ((MyApplication) holder.getActivity().getApplication()).tempDir + AppUtils.prefKey("foroncolumnDfeadasgasfasdsafas"));
                                Intent intent3 = new Intent(holder.getActivity(), OneColumnActivity.class);
                                holder.startActivity(intent3);
                                holder.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                            }
                        }
                    } else {
                        // A slow second release clears the count and makes this release time the
                        // new first-press time.
                        this.tapTimes = 0;
                        this.tapTime1 = currentTime2;
                    }
                }
                // Every release returns to idle.
                this.touchState = 1;
                break;
            case 2:
                // During a pinch, span changes of 5 px or less are ignored, and oldPointerSpan
                // moves only when the threshold is passed, so slow pinches build up until they
                // exceed it.
                if (this.touchState != 2) {
                    if (this.touchState == 3) {
                        this.newPointerSpan = getPointerSpan(event);
                        float spanDiff = this.newPointerSpan - this.oldPointerSpan;
                        if (Math.abs(spanDiff) > 5.0f) {
                            this.oldPointerSpan = this.newPointerSpan;
                            this.thisW = (int) (this.thisW + spanDiff);
                            if (this.thisW < 100) {
                                this.thisW = 100;
                            } else if (this.thisW > getWidth()) {
                                this.thisW = getWidth();
                            } else {
                                // The left edge moves by half the width change, keeping the
                                // centre: span 200 to 220 takes thisW from 100 to 120 and
                                // columnStart from 50 to 40, centre still 100. When the width is
                                // clamped, the left edge stays put.
                                this.columnStart = (int) (this.columnStart - (spanDiff / 2.0f));
                                if (this.columnStart < 0) {
                                    this.columnStart = 0;
                                }
                                if (this.columnStart > getWidth()) {
                                    this.columnStart = getWidth() - 100;
                                }
                            }
                            invalidate();
                            break;
                        }
                    }
                } else {
                    // A one-finger drag shifts the column by horizontal moves over 5 px;
                    // lastTouchX advances only then, so small moves add up.
                    int touchEventX2 = (int) event.getX();
                    int moveDiff = touchEventX2 - this.lastTouchX;
                    if (Math.abs(moveDiff) > 5) {
                        this.columnStart += moveDiff;
                        this.lastTouchX = touchEventX2;
                    }
                    // Keeps columnStart between 0 and the view width minus 100.
                    if (this.columnStart < 0) {
                        this.columnStart = 0;
                    }
                    if (this.columnStart > getWidth() - 100) {
                        this.columnStart = getWidth() - 100;
                    }
                    invalidate();
                    break;
                }
                break;
            case 5:
                // A pinch starts only when exactly two pointers are down after the new one lands.
                if (event.getPointerCount() == 2) {
                    this.touchState = 3;
                    this.oldPointerSpan = getPointerSpan(event);
                    break;
                }
                break;
            case 6:
                // Lifting any finger returns to idle, so a remaining finger does not drag until it
                // is pressed again.
                this.touchState = 1;
                break;
        }
        // Returning true for every event keeps the later move and up events coming to this view.
        return true;
    }
}
