/*
 * Routes touch events from eight screens through one View.OnTouchListener. The mode number picks a
 * handler, and target is cast to that screen's activity. Each handler reads and writes the
 * activity's fields directly, so all gesture state between events lives on the activity. The
 * picture screens (modes 2 to 7) share one scheme: a small state number tracks idle, one finger,
 * pinch and moved; timestamps detect a quick double tap that cycles a display mode; the release
 * angle turns a swipe into next/previous or hide/show of the title bars; and a two-finger pinch
 * rescales the picture and saves the scale to shared preferences. Modes 0 and 1 resize a camera
 * mask instead and request autofocus on release.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MaskView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.SquareMaskView;

/**
 * One instance serves one screen and holds only its two final fields. Android delivers touch
 * events on the UI thread, so the bitmap and view changes made here also run there, in event
 * order.
 */
public final class TouchHandler implements View.OnTouchListener {
    // Selects which screen the target belongs to.
    public final int mode;
    /**
     * Cast to a mode-specific activity class on every event. If the mode and the real class
     * disagree, the cast throws ClassCastException on the first touch, not at construction.
     */
    public final Object target;

    /**
     * Both values are stored as given with no check. A mode outside 0 to 7 makes every event
     * return false, so the view handles touches on its own.
     */
    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Handles mode 6. sizeLevel is the gesture state: 2 after the first finger goes down, 4 once
     * it moves, 3 during a two-finger pinch, 1 after any release. The down point is kept in
     * maxScale (X) and touchScale (Y), and the up point in minScale (X) and lastRealScale (Y). The
     * pinch baseline spacing is in sensorAngle, the current spacing in zoomFactor, and the zoom
     * itself in sealScale.
     */
    private final boolean handleSealTouch(View view, MotionEvent event) {
        ShowSealBigPictureActivity activity = (ShowSealBigPictureActivity) this.target;
        // While finishing is set, every event is consumed and ignored, so no gesture can start or
        // change state.
        if (activity.finishing) {
            return true;
        }
        // Masking with 0xFF drops the pointer index bits, so multi-touch actions compare as plain
        // codes. These are the standard MotionEvent values: 0 down, 1 up, 2 move, 5 extra pointer
        // down, 6 a pointer up.
        switch (event.getAction() & 0xFF) {
            case 0: {
                // First half of double-tap detection, with rotationIndex as the tap counter. At
                // count 0, the down time goes into loadStartTime, but only if more than 500 ms
                // passed since the last one stored. If a tap is already counted and this down
                // comes within 300 ms of that release, its time goes into startTime. A later down
                // clears the counter and starts over from this one.
                long now = System.currentTimeMillis();
                Long tapTime = now;
                if (activity.rotationIndex == 0) {
                    if (now - activity.loadStartTime > 500L) {
                        activity.loadStartTime = tapTime;
                    }
                } else if (now - activity.lastClickTime < 300L) {
                    activity.startTime = System.currentTimeMillis();
                } else {
                    activity.rotationIndex = 0;
                    activity.loadStartTime = tapTime;
                }
                // Screen coordinates of the down point. The release branch compares them with the
                // up point to measure the swipe distance and angle.
                activity.maxScale = event.getRawX();
                activity.touchScale = event.getRawY();
                // State 2 means one finger is down and has not moved yet. Returning false lets the
                // view's own touch handling see the down event too.
                activity.sizeLevel = 2;
                return false;
            }
            case 1: {
                // The up point is stored before any early return, so the swipe checks below always
                // have both ends of the gesture.
                activity.minScale = event.getRawX();
                activity.lastRealScale = event.getRawY();
                // Second half of double-tap detection. Trace: down at 1000 ms; up at 1150 is under
                // 300 ms later, so one tap is counted and 1150 is stored. A down at 1300 is 150 ms
                // after that release, so 1300 goes to startTime. An up at 1370 is 70 ms later,
                // under 100, so the color mode cycles. An up at 1450 would instead clear the
                // counter and go on to the swipe checks.
                long now = System.currentTimeMillis();
                Long releaseTime = now;
                if (activity.rotationIndex == 0) {
                    if (now - activity.loadStartTime < 300L) {
                        activity.rotationIndex++;
                        activity.lastClickTime = releaseTime;
                    }
                } else {
                    // Any release with a tap counted clears the counter, whether the second tap
                    // was quick enough or not, so a slow second tap cannot chain into a third.
                    activity.rotationIndex = 0;
                    // double tap cycles the inverse color mode
                    if (now - activity.startTime < 100L) {
                        // Cycles 0 → 1 → 2 → 0, and any other stored value also returns to 0. This
                        // screen has three modes where the other screens have four.
                        int current = activity.inverseColor;
                        if (current == 0) {
                            activity.inverseColor = 1;
                        } else if (current == 1) {
                            activity.inverseColor = 2;
                        } else {
                            activity.inverseColor = 0;
                        }
                        // The new mode is saved under the key built by AppUtils.prefKey before the
                        // redraw starts. apply() writes asynchronously and does not block the
                        // touch thread.
                        SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                        editor.putInt(AppUtils.prefKey("SealInverseColor"), activity.inverseColor);
                        editor.apply();
                        (activity.loadingDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        // A new dialog replaces the activity's reference on every cycle here, is
                        // shown, and then cameraTask runs on a separate thread. The handler
                        // returns at once with state 1, so no swipe is tested for this release.
                        activity.loadingDialog.show();
                        new Thread(activity.cameraTask).start();
                        activity.sizeLevel = 1;
                        return true;
                    }
                }
                // Swipe angle from horizontal in degrees, from the absolute Y and X distances: 0
                // is horizontal, 90 vertical. Example: down (500, 400) and up (380, 430) give
                // atan2(30, 120) ≈ 14°. Under 40° counts as horizontal and over 50° as vertical; a
                // swipe between 40° and 50° matches no rule.
                double angle = Math.atan2(Math.abs(activity.touchScale - activity.lastRealScale),
                        Math.abs(activity.maxScale - activity.minScale)) * 180.0 / Math.PI;
                // Swipes only count after the finger has moved (state 4). A plain tap or a pinch
                // release falls through to the final reset.
                int state = activity.sizeLevel;
                if (state == 4) {
                    // Leftward swipe to the next item: down X is more than 20 px right of up X,
                    // the angle is under 40°, and lastScaleX is 0. The example above (500 → 380 at
                    // 14°) matches.
                    if (activity.maxScale - activity.minScale > 20.0F && angle < 40.0 && activity.lastScaleX == 0.0F) {
                        ShowSealBigPictureActivity.goToNext(activity);
                        activity.sizeLevel = 1;
                        return true;
                    }
                    // With lastScaleX at -90 or 90 the next-item swipe is vertical: downward at
                    // -90, upward at 90. Only these three exact values of lastScaleX take part in
                    // swiping.
                    float upY = activity.lastRealScale;
                    float downY = activity.touchScale;
                    if (upY - downY > 20.0F && angle > 50.0 && activity.lastScaleX == -90.0F
                            || downY - upY > 20.0F && angle > 50.0 && activity.lastScaleX == 90.0F) {
                        ShowSealBigPictureActivity.goToNext(activity);
                        activity.sizeLevel = 1;
                        return true;
                    }
                }
                if (state == 4) {
                    // Mirror of the block above: a rightward swipe, or the opposite vertical
                    // direction at -90 or 90, goes to the previous item.
                    if (activity.minScale - activity.maxScale > 20.0F && angle < 40.0 && activity.lastScaleX == 0.0F) {
                        ShowSealBigPictureActivity.goToPrevious(activity);
                        activity.sizeLevel = 1;
                        return true;
                    }
                    float downY = activity.touchScale;
                    float upY = activity.lastRealScale;
                    if (downY - upY > 20.0F && angle > 50.0 && activity.lastScaleX == -90.0F
                            || upY - downY > 20.0F && angle > 50.0 && activity.lastScaleX == 90.0F) {
                        ShowSealBigPictureActivity.goToPrevious(activity);
                        activity.sizeLevel = 1;
                        return true;
                    }
                }
                // Screen Y grows downward, so a down Y more than 20 px below the up Y is an upward
                // swipe. At rotation 0 it sets window flag 1024 and hides the title and two info
                // bars. dirty records that they are hidden, so a second upward swipe changes
                // nothing but is still consumed.
                if (state == 4 && activity.touchScale - activity.lastRealScale > 20.0F && angle > 50.0 && activity.lastScaleX == 0.0F) {
                    if (!activity.finishing && !activity.dirty) {
                        activity.dirty = true;
                        activity.getWindow().addFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewById(R.id.bushou_linearlayout)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewById(R.id.info_linearlayout)).setVisibility(View.GONE);
                    }
                    activity.sizeLevel = 1;
                    return true;
                }
                // A downward swipe at rotation 0 restores the bars, but only if dirty says they
                // were hidden. Either way the release is consumed.
                if (state == 4 && activity.lastRealScale - activity.touchScale > 20.0F && angle > 50.0 && activity.lastScaleX == 0.0F) {
                    if (!activity.finishing && activity.dirty) {
                        activity.dirty = false;
                        activity.getWindow().clearFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.bushou_linearlayout)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.info_linearlayout)).setVisibility(View.VISIBLE);
                    }
                    activity.sizeLevel = 1;
                    return true;
                }
                // No gesture matched. The state returns to idle and the release is left for the
                // view.
                activity.sizeLevel = 1;
                return false;
            }
            // The first move after a down turns state 2 into 4, which arms the swipe checks on
            // release. This screen does not drag the picture, so single-finger moves return false.
            case 2: {
                if (activity.sizeLevel == 2) {
                    activity.sizeLevel = 4;
                }
                if (activity.sizeLevel == 3) {
                    // With scaleLocked set, pinch moves are consumed without changing the scale.
                    if (activity.scaleLocked) {
                        return true;
                    }
                    // Rescales by current spacing over baseline, ignoring changes of 5 px or less.
                    // Example: sealScale 0.5, baseline 200, now 260 gives 0.65. The top clamp is
                    // 1.0, or 1.3 with zoomRestricted, so 0.9 × 300/200 = 1.35 becomes 1.0 or 1.3.
                    // The bottom clamp is 0.2.
                    activity.zoomFactor = ShowSealBigPictureActivity.spacing(event);
                    if (Math.abs(activity.zoomFactor - activity.sensorAngle) > 5.0F) {
                        float scale = activity.sealScale * activity.zoomFactor / activity.sensorAngle;
                        activity.sealScale = scale;
                        if (activity.zoomRestricted) {
                            if (scale > 1.3F) {
                                activity.sealScale = 1.3F;
                            }
                        } else if (scale > 1.0F) {
                            activity.sealScale = 1.0F;
                        }
                        if (activity.sealScale < 0.2F) {
                            activity.sealScale = 0.2F;
                        }
                        // The new scale is kept even when originalBitmap is null; only the bitmap
                        // rebuild is skipped.
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            Bitmap scaled = activity.sealBitmap = activity.makeSealBitmap(bitmap);
                            activity.bigPicImageView.setImageBitmap(scaled);
                        }
                        // The current spacing becomes the new baseline, so each step is relative
                        // to the previous redraw. The steps multiply to the overall spacing ratio
                        // unless a clamp cut in.
                        activity.sensorAngle = activity.zoomFactor;
                        return true;
                    }
                }
                return false;
            }
            // A pinch starts only when exactly two pointers are down. A third finger leaves the
            // state as it was and returns false.
            case 5:
                if (event.getPointerCount() == 2) {
                    activity.sizeLevel = 3;
                    activity.sensorAngle = ShowSealBigPictureActivity.spacing(event);
                    return true;
                }
                return false;
            // Lifting one finger of a pinch applies the last spacing change, then derives
            // realScale and saves both values. A pointer up outside a pinch only resets the state.
            case 6: {
                if (activity.sizeLevel == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.zoomFactor = ShowSealBigPictureActivity.spacing(event);
                    if (Math.abs(activity.zoomFactor - activity.sensorAngle) > 5.0F) {
                        float scale = activity.sealScale * activity.zoomFactor / activity.sensorAngle;
                        activity.sealScale = scale;
                        if (activity.zoomRestricted) {
                            if (scale > 1.3F) {
                                activity.sealScale = 1.3F;
                            }
                        } else if (scale > 1.0F) {
                            activity.sealScale = 1.0F;
                        }
                        if (activity.sealScale < 0.2F) {
                            activity.sealScale = 0.2F;
                        }
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            Bitmap scaled = activity.sealBitmap = activity.makeSealBitmap(bitmap);
                            activity.bigPicImageView.setImageBitmap(scaled);
                        }
                        activity.sensorAngle = activity.zoomFactor;
                    }
                    // Example: screenSize 1080, sealScale 0.5 and imageDimension 540 give
                    // realScale 1.0. This is computed and saved even when the last step was under
                    // the 5 px threshold.
                    activity.realScale = activity.screenSize * activity.sealScale / activity.imageDimension;
                    SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor.putFloat(AppUtils.prefKey("SealPictureScale"), activity.sealScale);
                    editor.putFloat(AppUtils.prefKey("SealRealScale"), activity.realScale);
                    editor.apply();
                }
                // The state returns to 1 and the event is consumed, whether or not a pinch was
                // active.
                activity.sizeLevel = 1;
                return true;
            }
            // Cancel (3) and any other action are not handled. They leave the state as it was and
            // return false.
            default:
                return false;
        }
    }

    /**
     * Handles mode 4 with the same timing, swipe and pinch rules as the seal screen. It adds
     * dragging of the character when charMoveEnabled is set and has a four-value background mode.
     * zoomLevel is the state. The down point is in pinchStartDistance (X) and lastTouchX (Y), the
     * up point in pinchDistance (X) and lastPinchY (Y), and the rotation in touchStartY.
     */
    private final boolean handleFavoriteTouch(View view, MotionEvent event) {
        ShowFavoriteCharBigPictureActivity activity = (ShowFavoriteCharBigPictureActivity) this.target;
        // While backPressLocked is set, every event is consumed and ignored.
        if (activity.backPressLocked) {
            return true;
        }
        switch (event.getAction() & 0xFF) {
            case 0: {
                // tapCount is the counter. sensorTimestamp holds the first down, lastSensorTime
                // the first release and lastSaveTime the second down, with the same 500, 300 and
                // 100 ms limits as the other screens.
                long now = System.currentTimeMillis();
                Long tapTime = now;
                if (activity.tapCount == 0) {
                    if (now - activity.sensorTimestamp > 500L) {
                        activity.sensorTimestamp = tapTime;
                    }
                } else if (now - activity.lastSensorTime < 300L) {
                    activity.lastSaveTime = System.currentTimeMillis();
                } else {
                    activity.tapCount = 0;
                    activity.sensorTimestamp = tapTime;
                }
                activity.pinchStartDistance = event.getRawX();
                activity.lastTouchX = event.getRawY();
                // The down event is left for the view as well.
                activity.zoomLevel = 2;
                return false;
            }
            case 1: {
                activity.pinchDistance = event.getRawX();
                activity.lastPinchY = event.getRawY();
                long now = System.currentTimeMillis();
                Long releaseTime = now;
                if (activity.tapCount == 0) {
                    // A first release within 300 ms of its down counts one tap. A slower one
                    // leaves the counter at 0, and the release is then tested as a possible swipe.
                    if (now - activity.sensorTimestamp < 300L) {
                        activity.tapCount++;
                        activity.lastSensorTime = releaseTime;
                    }
                } else {
                    activity.tapCount = 0;
                    // double tap cycles the background mode
                    if (now - activity.lastSaveTime < 100L) {
                        // Cycles the four background modes 0 → 1 → 2 → 3 → 0. Any value outside
                        // that range also returns to 0.
                        int current = activity.backgroundMode;
                        if (current == 0) {
                            activity.backgroundMode = 1;
                        } else if (current == 1) {
                            activity.backgroundMode = 2;
                        } else if (current == 2) {
                            activity.backgroundMode = 3;
                        } else {
                            activity.backgroundMode = 0;
                        }
                        // Both cached bitmaps are dropped before the reload, so neither is reused
                        // after the mode change.
                        activity.overlayBitmap = null;
                        activity.gridCanvasBitmap = null;
                        SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                        // The mode is saved under the same InverseColor key that modes 2, 5 and 7
                        // also write.
                        editor.putInt(AppUtils.prefKey("InverseColor"), activity.backgroundMode);
                        editor.apply();
                        // The dialog is created only if none exists and is reused on later cycles.
                        // Then zoomHandler runs on a new thread.
                        if (activity.loadingDialog == null) {
                            (activity.loadingDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.zoomHandler).start();
                        activity.zoomLevel = 1;
                        return true;
                    }
                }
                // Example: down (300, 600) and up (310, 450) give atan2(150, 10) ≈ 86°, a vertical
                // upward swipe. At rotation 0 that hides the bars below.
                double angle = Math.atan2(Math.abs(activity.lastTouchX - activity.lastPinchY),
                        Math.abs(activity.pinchStartDistance - activity.pinchDistance)) * 180.0 / Math.PI;
                int state = activity.zoomLevel;
                if (state == 4) {
                    // Leftward swipe of more than 20 px under 40° shows the next character when
                    // touchStartY is 0. At -90 or 90, vertical swipes take over this role.
                    if (activity.pinchStartDistance - activity.pinchDistance > 20.0F && angle < 40.0 && activity.touchStartY == 0.0F) {
                        ShowFavoriteCharBigPictureActivity.nextCharacter(activity);
                        activity.zoomLevel = 1;
                        return true;
                    }
                    float upY = activity.lastPinchY;
                    float downY = activity.lastTouchX;
                    if (upY - downY > 20.0F && angle > 50.0 && activity.touchStartY == -90.0F
                            || downY - upY > 20.0F && angle > 50.0 && activity.touchStartY == 90.0F) {
                        ShowFavoriteCharBigPictureActivity.nextCharacter(activity);
                        activity.zoomLevel = 1;
                        return true;
                    }
                }
                if (state == 4) {
                    // Rightward swipe, or the opposite vertical direction when rotated, shows the
                    // previous character.
                    if (activity.pinchDistance - activity.pinchStartDistance > 20.0F && angle < 40.0 && activity.touchStartY == 0.0F) {
                        ShowFavoriteCharBigPictureActivity.previousCharacter(activity);
                        activity.zoomLevel = 1;
                        return true;
                    }
                    float downY = activity.lastTouchX;
                    float upY = activity.lastPinchY;
                    if (downY - upY > 20.0F && angle > 50.0 && activity.touchStartY == -90.0F
                            || upY - downY > 20.0F && angle > 50.0 && activity.touchStartY == 90.0F) {
                        ShowFavoriteCharBigPictureActivity.previousCharacter(activity);
                        activity.zoomLevel = 1;
                        return true;
                    }
                }
                // An upward swipe at rotation 0 sets window flag 1024 and hides the title and
                // book-name bars. flipped records that they are hidden.
                if (state == 4 && activity.lastTouchX - activity.lastPinchY > 20.0F && angle > 50.0 && activity.touchStartY == 0.0F) {
                    if (!activity.backPressLocked && !activity.flipped) {
                        activity.flipped = true;
                        activity.getWindow().addFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.GONE);
                    }
                    activity.zoomLevel = 1;
                    return true;
                }
                // A downward swipe at rotation 0 restores the bars only if flipped says they were
                // hidden. Either way it is consumed.
                if (state == 4 && activity.lastPinchY - activity.lastTouchX > 20.0F && angle > 50.0 && activity.touchStartY == 0.0F) {
                    if (!activity.backPressLocked && activity.flipped) {
                        activity.flipped = false;
                        activity.getWindow().clearFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.VISIBLE);
                    }
                    activity.zoomLevel = 1;
                    return true;
                }
                // After a release that matched nothing, with charMoveEnabled set, the current
                // offsets are written as text into the thumbnail entry at currentIndex. For
                // example, offsetX 12.5 is stored as "12.5" in tag.
                if (activity.charMoveEnabled) {
                    WorkInfo thumbnailData = (WorkInfo) activity.thumbnailItems.get(activity.currentIndex);
                    thumbnailData.tag = "" + activity.offsetX;
                    thumbnailData.note = "" + activity.offsetY;
                }
                activity.zoomLevel = 1;
                return false;
            }
            case 2: {
                // A fresh touch (2) or a drag in progress (4) becomes a drag. With
                // charMoveEnabled, once either axis has moved more than 2 px from the reference
                // point, that movement is added to the offsets and the picture is re-rendered.
                int state = activity.zoomLevel;
                if (state == 2 || state == 4) {
                    activity.zoomLevel = 4;
                    if (activity.charMoveEnabled) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        if (Math.abs(rawX - activity.pinchStartDistance) > 2.0F || Math.abs(rawY - activity.lastTouchX) > 2.0F) {
                            float oldOffsetX = activity.offsetX;
                            // Example: reference X 300, finger at 310 and offsetX 40 give offsetX
                            // 50, and 310 becomes the new reference. Each step adds only the
                            // movement since the last redraw.
                            activity.offsetX = rawX - activity.pinchStartDistance + oldOffsetX;
                            float oldOffsetY = activity.offsetY;
                            activity.offsetY = rawY - activity.lastTouchX + oldOffsetY;
                            Bitmap bitmap = activity.originalBitmap;
                            if (bitmap != null) {
                                Bitmap rendered = activity.baseBitmap = activity.renderPicture(bitmap);
                                activity.bigPictureImage.setImageBitmap(rendered);
                            }
                            Log.d("buyanlog", "in");
                            activity.pinchStartDistance = rawX;
                            activity.lastTouchX = rawY;
                        }
                    }
                    // In drag state every move is consumed, even one under the 2 px threshold or
                    // with moving disabled.
                    return true;
                }
                // Pinch step: the new scale is spacing × old scale / baseline, clamped to 0.2 to
                // 1.0 (1.3 with zoomRestricted). Both offsets are multiplied by new/old scale so
                // the character keeps its place relative to the picture. Example: scale 0.5 → 0.6
                // turns offsetX 50 into 60.
                if (state == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.pendingRotation = ShowFavoriteCharBigPictureActivity.pointerDistance(event);
                    if (Math.abs(activity.pendingRotation - activity.pendingZoomDelta) > 5.0F) {
                        float oldScale = activity.pictureScale;
                        float raw = activity.pendingRotation * oldScale / activity.pendingZoomDelta;
                        if (activity.zoomRestricted) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.offsetY = activity.offsetY * raw / oldScale;
                        activity.offsetX = activity.offsetX * raw / oldScale;
                        activity.pictureScale = raw;
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            // gridCanvasBitmap is cleared before each re-render at a new scale.
                            // The drag path keeps it.
                            activity.gridCanvasBitmap = null;
                            Bitmap rendered = activity.baseBitmap = activity.renderPicture(bitmap);
                            activity.bigPictureImage.setImageBitmap(rendered);
                        }
                        activity.pendingZoomDelta = activity.pendingRotation;
                        return true;
                    }
                }
                return false;
            }
            // Two pointers start a pinch, and their spacing becomes the baseline in
            // pendingZoomDelta.
            case 5:
                if (event.getPointerCount() == 2) {
                    activity.zoomLevel = 3;
                    activity.pendingZoomDelta = ShowFavoriteCharBigPictureActivity.pointerDistance(event);
                    return true;
                }
                return false;
            // Lifting a finger during a pinch applies the last step and saves the scale. Any
            // pointer up returns the state to 1.
            case 6: {
                if (activity.zoomLevel == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.pendingRotation = ShowFavoriteCharBigPictureActivity.pointerDistance(event);
                    if (Math.abs(activity.pendingRotation - activity.pendingZoomDelta) > 5.0F) {
                        float oldScale = activity.pictureScale;
                        float raw = activity.pendingRotation * oldScale / activity.pendingZoomDelta;
                        if (activity.zoomRestricted) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.offsetY = activity.offsetY * raw / oldScale;
                        activity.offsetX = activity.offsetX * raw / oldScale;
                        activity.pictureScale = raw;
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            activity.gridCanvasBitmap = null;
                            Bitmap rendered = activity.baseBitmap = activity.renderPicture(bitmap);
                            activity.bigPictureImage.setImageBitmap(rendered);
                        }
                        activity.pendingZoomDelta = activity.pendingRotation;
                    }
                    // displayScale is saved alongside pictureScale but is not recomputed in this
                    // handler. It keeps whatever value the activity last set.
                    SharedPreferences.Editor editor2 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor2.putFloat(AppUtils.prefKey("PictureScale"), activity.pictureScale);
                    editor2.putFloat(AppUtils.prefKey("ShufaRealScale"), activity.displayScale);
                    editor2.apply();
                }
                activity.zoomLevel = 1;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Handles mode 5. ratio is the state, frameMode the tap counter, startScale/dragY the down
     * point, dragX/touchDistance the up point and scaleY the rotation. A double tap cycles
     * inverseColorMode and reruns backgroundTask. A pinch changes pictureScale, with no offsets,
     * and saves it. Vertical swipes at rotation 0 hide or show the bars.
     */
    private final boolean handlePageCutTouch(View view, MotionEvent event) {
        ShowPageCutBigPictureActivity activity = (ShowPageCutBigPictureActivity) this.target;
        // While isProcessing is set, every event is consumed and ignored.
        if (activity.isProcessing) {
            return true;
        }
        switch (event.getAction() & 0xFF) {
            case 0: {
                // Tap timing: lastTapTime holds the first down, startTime the first release and
                // lastSaveTime the second down.
                long now = System.currentTimeMillis();
                Long tapTime = now;
                if (activity.frameMode == 0) {
                    if (now - activity.lastTapTime > 500L) {
                        activity.lastTapTime = tapTime;
                    }
                } else if (now - activity.startTime < 300L) {
                    activity.lastSaveTime = System.currentTimeMillis();
                } else {
                    activity.frameMode = 0;
                    activity.lastTapTime = tapTime;
                }
                activity.startScale = event.getRawX();
                activity.dragY = event.getRawY();
                activity.ratio = 2;
                return false;
            }
            case 1: {
                activity.dragX = event.getRawX();
                activity.touchDistance = event.getRawY();
                long now = System.currentTimeMillis();
                Long releaseTime = now;
                if (activity.frameMode == 0) {
                    // A release within 300 ms of the recorded down counts as the first tap.
                    if (now - activity.lastTapTime < 300L) {
                        activity.frameMode++;
                        activity.startTime = releaseTime;
                    }
                } else {
                    activity.frameMode = 0;
                    // double tap cycles the inverse color mode
                    if (now - activity.lastSaveTime < 100L) {
                        // Four modes, 0 → 1 → 2 → 3 → 0. Out-of-range values restart at 0.
                        int current = activity.inverseColorMode;
                        if (current == 0) {
                            activity.inverseColorMode = 1;
                        } else if (current == 1) {
                            activity.inverseColorMode = 2;
                        } else if (current == 2) {
                            activity.inverseColorMode = 3;
                        } else {
                            activity.inverseColorMode = 0;
                        }
                        // Saved under the shared InverseColor key before the reload starts.
                        SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                        editor.putInt(AppUtils.prefKey("InverseColor"), activity.inverseColorMode);
                        editor.apply();
                        // The loading dialog is created once and reused, and backgroundTask runs
                        // on its own thread while the handler returns immediately.
                        if (activity.loadingDialog == null) {
                            (activity.loadingDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.backgroundTask).start();
                        activity.ratio = 1;
                        return true;
                    }
                }
                // Example: down (200, 500) and up (340, 520) give atan2(20, 140) ≈ 8°, horizontal.
                // A swipe between 40° and 50° matches none of the rules.
                double angle = Math.atan2(Math.abs(activity.dragY - activity.touchDistance),
                        Math.abs(activity.startScale - activity.dragX)) * 180.0 / Math.PI;
                int state = activity.ratio;
                if (state == 4) {
                    if (activity.startScale - activity.dragX > 20.0F && angle < 40.0 && activity.scaleY == 0.0F) {
                        activity.ratio = 1;
                        return true;
                    }
                    float upY = activity.touchDistance;
                    float downY = activity.dragY;
                    if (upY - downY > 20.0F && angle > 50.0 && activity.scaleY == -90.0F
                            || downY - upY > 20.0F && angle > 50.0 && activity.scaleY == 90.0F) {
                        activity.ratio = 1;
                        return true;
                    }
                }
                if (state == 4) {
                    if (activity.dragX - activity.startScale > 20.0F && angle < 40.0 && activity.scaleY == 0.0F) {
                        activity.ratio = 1;
                        return true;
                    }
                    float downY = activity.dragY;
                    float upY = activity.touchDistance;
                    if (downY - upY > 20.0F && angle > 50.0 && activity.scaleY == -90.0F
                            || upY - downY > 20.0F && angle > 50.0 && activity.scaleY == 90.0F) {
                        activity.ratio = 1;
                        return true;
                    }
                }
                // An upward swipe at rotation 0 hides the title and bushou_linearlayout bars and
                // sets window flag 1024. isSelfBackground marks them hidden.
                if (state == 4 && activity.dragY - activity.touchDistance > 20.0F && angle > 50.0 && activity.scaleY == 0.0F) {
                    if (!activity.isProcessing && !activity.isSelfBackground) {
                        activity.isSelfBackground = true;
                        activity.getWindow().addFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewById(R.id.bushou_linearlayout)).setVisibility(View.GONE);
                    }
                    activity.ratio = 1;
                    return true;
                }
                // A downward swipe restores them, only if isSelfBackground is set. Both branches
                // consume the release.
                if (state == 4 && activity.touchDistance - activity.dragY > 20.0F && angle > 50.0 && activity.scaleY == 0.0F) {
                    if (!activity.isProcessing && activity.isSelfBackground) {
                        activity.isSelfBackground = false;
                        activity.getWindow().clearFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.bushou_linearlayout)).setVisibility(View.VISIBLE);
                    }
                    activity.ratio = 1;
                    return true;
                }
                // Unmatched releases reset the state and are left for the view.
                activity.ratio = 1;
                return false;
            }
            // Moves only turn a fresh touch into state 4. Outside a pinch they return false,
            // because this screen has no dragging.
            case 2: {
                if (activity.ratio == 2) {
                    activity.ratio = 4;
                }
                if (activity.ratio == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.lastScale = ShowPageCutBigPictureActivity.pointerDistance(event);
                    // Example: pictureScale 0.8, baseline 150, spacing 120 give 0.64. A step of
                    // 0.25 × 100/150 ≈ 0.167 is raised to the 0.2 floor. Changes of 5 px or less
                    // are ignored.
                    if (Math.abs(activity.lastScale - activity.zoomStartScale) > 5.0F) {
                        float raw = activity.pictureScale * activity.lastScale / activity.zoomStartScale;
                        if (activity.zoomRestricted) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.pictureScale = raw;
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            // The static renderBigPicture builds the scaled picture from the
                            // original, and the result is both stored as sourceBitmap and
                            // displayed.
                            Bitmap rendered = activity.sourceBitmap = ShowPageCutBigPictureActivity.renderBigPicture(activity, bitmap);
                            activity.bigPictureView.setImageBitmap(rendered);
                        }
                        activity.zoomStartScale = activity.lastScale;
                        return true;
                    }
                }
                return false;
            }
            // Only exactly two pointers start a pinch, with their spacing stored as the baseline
            // in zoomStartScale.
            case 5:
                if (event.getPointerCount() == 2) {
                    activity.ratio = 3;
                    activity.zoomStartScale = ShowPageCutBigPictureActivity.pointerDistance(event);
                    return true;
                }
                return false;
            // Lifting a finger during a pinch applies the final step, derives realScale and saves
            // both.
            case 6: {
                if (activity.ratio == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.lastScale = ShowPageCutBigPictureActivity.pointerDistance(event);
                    if (Math.abs(activity.lastScale - activity.zoomStartScale) > 5.0F) {
                        float raw = activity.pictureScale * activity.lastScale / activity.zoomStartScale;
                        if (activity.zoomRestricted) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.pictureScale = raw;
                        Bitmap bitmap = activity.originalBitmap;
                        if (bitmap != null) {
                            Bitmap rendered = activity.sourceBitmap = ShowPageCutBigPictureActivity.renderBigPicture(activity, bitmap);
                            activity.bigPictureView.setImageBitmap(rendered);
                        }
                        activity.zoomStartScale = activity.lastScale;
                    }
                    // Example: screenSize 1080 × pictureScale 0.64 / imageSize 720 ≈ 0.96, saved
                    // as ShufaRealScale next to PictureScale.
                    activity.realScale = activity.screenSize * activity.pictureScale / activity.imageSize;
                    SharedPreferences.Editor editor3 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor3.putFloat(AppUtils.prefKey("PictureScale"), activity.pictureScale);
                    editor3.putFloat(AppUtils.prefKey("ShufaRealScale"), activity.realScale);
                    editor3.apply();
                }
                // Every pointer up ends in state 1 and is consumed.
                activity.ratio = 1;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Handles mode 7 with the same scheme as the favorite screen, including character dragging
     * when moveCharEnabled is set and four display modes. gridScaleStep is the state. The down
     * point is in mirrorOffset (X) and pinchStartDistance (Y), the up point in dragStartY (X) and
     * touchStartX (Y), and the rotation in pinchStartScale. The pinch baseline is in tempScale,
     * the current spacing in pageScale and the zoom in scaleFactor.
     */
    private final boolean handleShufaTouch(View view, MotionEvent event) {
        ShowShufaBigPictureActivity activity = (ShowShufaBigPictureActivity) this.target;
        // While backDisabled is set, every event is consumed and ignored.
        if (activity.backDisabled) {
            return true;
        }
        switch (event.getAction() & 0xFF) {
            case 0: {
                // bookMode is the tap counter. lastTouchTime holds the first down, lastMoveTime
                // the first release and lastClickTime the second down.
                long now = System.currentTimeMillis();
                Long tapTime = now;
                if (activity.bookMode == 0) {
                    if (now - activity.lastTouchTime > 500L) {
                        activity.lastTouchTime = tapTime;
                    }
                } else if (now - activity.lastMoveTime < 300L) {
                    activity.lastClickTime = System.currentTimeMillis();
                } else {
                    activity.bookMode = 0;
                    activity.lastTouchTime = tapTime;
                }
                activity.mirrorOffset = event.getRawX();
                activity.pinchStartDistance = event.getRawY();
                activity.gridScaleStep = 2;
                return false;
            }
            case 1: {
                activity.dragStartY = event.getRawX();
                activity.touchStartX = event.getRawY();
                long now = System.currentTimeMillis();
                Long releaseTime = now;
                if (activity.bookMode == 0) {
                    // A first release under 300 ms after its down counts a tap.
                    if (now - activity.lastTouchTime < 300L) {
                        activity.bookMode++;
                        activity.lastMoveTime = releaseTime;
                    }
                } else {
                    activity.bookMode = 0;
                    // double tap cycles the display mode
                    if (now - activity.lastClickTime < 100L) {
                        // Four display modes, 0 → 1 → 2 → 3 → 0. Other values restart at 0.
                        int current = activity.displayMode;
                        if (current == 0) {
                            activity.displayMode = 1;
                        } else if (current == 1) {
                            activity.displayMode = 2;
                        } else if (current == 2) {
                            activity.displayMode = 3;
                        } else {
                            activity.displayMode = 0;
                        }
                        // Both grid bitmaps are dropped so the reload starts without them.
                        activity.gridPreviewBitmap = null;
                        activity.gridBitmap = null;
                        SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                        editor.putInt(AppUtils.prefKey("InverseColor"), activity.displayMode);
                        editor.apply();
                        if (activity.loadingDialog == null) {
                            (activity.loadingDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        // The dialog is shown, created only once, and loaderTask8 runs on a new
                        // thread. The release ends here with state 1.
                        new Thread(activity.loaderTask8).start();
                        activity.gridScaleStep = 1;
                        return true;
                    }
                }
                // Same angle rule. Example: down (400, 700) and up (420, 540) give atan2(160, 20)
                // ≈ 83°, a vertical upward swipe.
                double angle = Math.atan2(Math.abs(activity.pinchStartDistance - activity.touchStartX),
                        Math.abs(activity.mirrorOffset - activity.dragStartY)) * 180.0 / Math.PI;
                int state = activity.gridScaleStep;
                if (state == 4) {
                    // A leftward swipe over 20 px under 40° with rotation 0 shows the next
                    // character.
                    if (activity.mirrorOffset - activity.dragStartY > 20.0F && angle < 40.0 && activity.pinchStartScale == 0.0F) {
                        ShowShufaBigPictureActivity.showNextChar(activity);
                        activity.gridScaleStep = 1;
                        return true;
                    }
                    float upY = activity.touchStartX;
                    float downY = activity.pinchStartDistance;
                    if (upY - downY > 20.0F && angle > 50.0 && activity.pinchStartScale == -90.0F
                            || downY - upY > 20.0F && angle > 50.0 && activity.pinchStartScale == 90.0F) {
                        ShowShufaBigPictureActivity.showNextChar(activity);
                        activity.gridScaleStep = 1;
                        return true;
                    }
                }
                if (state == 4) {
                    // A rightward swipe, or the opposite vertical direction at -90 or 90, shows
                    // the previous one.
                    if (activity.dragStartY - activity.mirrorOffset > 20.0F && angle < 40.0 && activity.pinchStartScale == 0.0F) {
                        ShowShufaBigPictureActivity.showPreviousChar(activity);
                        activity.gridScaleStep = 1;
                        return true;
                    }
                    float downY = activity.pinchStartDistance;
                    float upY = activity.touchStartX;
                    if (downY - upY > 20.0F && angle > 50.0 && activity.pinchStartScale == -90.0F
                            || upY - downY > 20.0F && angle > 50.0 && activity.pinchStartScale == 90.0F) {
                        ShowShufaBigPictureActivity.showPreviousChar(activity);
                        activity.gridScaleStep = 1;
                        return true;
                    }
                }
                // An upward swipe at rotation 0 sets window flag 1024 and hides the title and
                // book-name bars. unusedFlag records that they are hidden.
                if (state == 4 && activity.pinchStartDistance - activity.touchStartX > 20.0F && angle > 50.0 && activity.pinchStartScale == 0.0F) {
                    if (!activity.backDisabled && !activity.unusedFlag) {
                        activity.unusedFlag = true;
                        activity.getWindow().addFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.GONE);
                    }
                    activity.gridScaleStep = 1;
                    return true;
                }
                // A downward swipe restores them, only if unusedFlag is set.
                if (state == 4 && activity.touchStartX - activity.pinchStartDistance > 20.0F && angle > 50.0 && activity.pinchStartScale == 0.0F) {
                    if (!activity.backDisabled && activity.unusedFlag) {
                        activity.unusedFlag = false;
                        activity.getWindow().clearFlags(1024);
                        ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                        ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.VISIBLE);
                    }
                    activity.gridScaleStep = 1;
                    return true;
                }
                // With moveCharEnabled, an unmatched release writes the offsets as text into the
                // charList entry at charIndex.
                if (activity.moveCharEnabled) {
                    WorkInfo gridData = (WorkInfo) activity.charList.get(activity.charIndex);
                    gridData.tag = "" + activity.offsetX;
                    gridData.note = "" + activity.offsetY;
                }
                activity.gridScaleStep = 1;
                return false;
            }
            case 2: {
                int state = activity.gridScaleStep;
                // A fresh touch or a drag in progress becomes state 4. With moving enabled, any
                // axis change over 2 px is added to the offsets from the reference point, which
                // then advances to the finger.
                if (state == 2 || state == 4) {
                    activity.gridScaleStep = 4;
                    if (activity.moveCharEnabled) {
                        float rawX = event.getRawX();
                        float currentY = event.getRawY();
                        if (Math.abs(rawX - activity.mirrorOffset) > 2.0F
                                || Math.abs(currentY - activity.pinchStartDistance) > 2.0F) {
                            float oldOffsetX = activity.offsetX;
                            // Example: reference X 120, finger at 135 and offsetX −10 give offsetX
                            // 5.
                            activity.offsetX = rawX - activity.mirrorOffset + oldOffsetX;
                            float oldOffsetY = activity.offsetY;
                            activity.offsetY = currentY - activity.pinchStartDistance + oldOffsetY;
                            Bitmap bitmap = activity.charBitmap;
                            if (bitmap != null) {
                                Bitmap rendered = activity.baseBitmap = activity.renderBitmap(bitmap);
                                activity.bigPicImageView.setImageBitmap(rendered);
                            }
                            Log.d("buyanlog", "in");
                            activity.mirrorOffset = rawX;
                            activity.pinchStartDistance = currentY;
                        }
                    }
                    // Moves in drag state are always consumed.
                    return true;
                }
                if (state == 3) {
                    // With scaleLocked set, pinch moves are swallowed and the scale stays as it
                    // was.
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.pageScale = ShowShufaBigPictureActivity.getPointerDistance(event);
                    if (Math.abs(activity.pageScale - activity.tempScale) > 5.0F) {
                        float oldScale = activity.scaleFactor;
                        // Example: scaleFactor 0.4, baseline 250, spacing 300 give 0.48, so
                        // offsets grow by 0.48/0.4 = 1.2. The cap is 1.0, or 1.3 with
                        // bigPictureZoomRestrict, and the floor is 0.2.
                        float raw = activity.pageScale * oldScale / activity.tempScale;
                        if (activity.bigPictureZoomRestrict) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.offsetY = activity.offsetY * raw / oldScale;
                        activity.offsetX = activity.offsetX * raw / oldScale;
                        activity.scaleFactor = raw;
                        Bitmap bitmap = activity.charBitmap;
                        if (bitmap != null) {
                            // gridBitmap is cleared before rendering at the new scale. The drag
                            // path keeps it.
                            activity.gridBitmap = null;
                            Bitmap rendered = activity.baseBitmap = activity.renderBitmap(bitmap);
                            activity.bigPicImageView.setImageBitmap(rendered);
                        }
                        activity.tempScale = activity.pageScale;
                        return true;
                    }
                }
                return false;
            }
            // Exactly two pointers start a pinch, with their spacing stored in tempScale.
            case 5:
                if (event.getPointerCount() == 2) {
                    activity.gridScaleStep = 3;
                    activity.tempScale = ShowShufaBigPictureActivity.getPointerDistance(event);
                    return true;
                }
                return false;
            // Ends a pinch: the last step is applied, then realScale is derived and saved.
            case 6: {
                if (activity.gridScaleStep == 3) {
                    if (activity.scaleLocked) {
                        return true;
                    }
                    activity.pageScale = ShowShufaBigPictureActivity.getPointerDistance(event);
                    if (Math.abs(activity.pageScale - activity.tempScale) > 5.0F) {
                        float oldScale = activity.scaleFactor;
                        float raw = activity.pageScale * oldScale / activity.tempScale;
                        if (activity.bigPictureZoomRestrict) {
                            if (raw > 1.3F) {
                                raw = 1.3F;
                            }
                        } else if (raw > 1.0F) {
                            raw = 1.0F;
                        }
                        if (raw < 0.2F) {
                            raw = 0.2F;
                        }
                        activity.offsetY = activity.offsetY * raw / oldScale;
                        activity.offsetX = activity.offsetX * raw / oldScale;
                        activity.scaleFactor = raw;
                        Bitmap bitmap = activity.charBitmap;
                        if (bitmap != null) {
                            activity.gridBitmap = null;
                            Bitmap rendered = activity.baseBitmap = activity.renderBitmap(bitmap);
                            activity.bigPicImageView.setImageBitmap(rendered);
                        }
                        activity.tempScale = activity.pageScale;
                    }
                    // Example: canvasSize 1080 × scaleFactor 0.5 / totalPages 540 gives realScale
                    // 1.0.
                    activity.realScale = activity.canvasSize * activity.scaleFactor / activity.totalPages;
                    SharedPreferences.Editor editor2 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor2.putFloat(AppUtils.prefKey("PictureScale"), activity.scaleFactor);
                    editor2.putFloat(AppUtils.prefKey("ShufaRealScale"), activity.realScale);
                    editor2.apply();
                }
                activity.gridScaleStep = 1;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Picks the handler by mode. Modes 0 to 3 are handled inline below and 4 to 7 by the private
     * methods. Any other mode returns false, so the view handles the event alone.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            // Mode 0 edits the SquareMaskView over CameraActivity. borderWidth is the state: 1
            // idle, 2 pinch, 3 edge drag. dragEdge is 0 for none, 1 left, 2 bottom, 3 right, 4
            // top. maskLeft/maskTop hold the drag reference point and maskBottom the pinch
            // baseline.
            case 0: {
                int action = event.getAction() & 0xFF;
                CameraActivity activity = (CameraActivity) this.target;
                switch (action) {
                    case 0: {
                        // pick the mask edge under the finger
                        int x = (int) event.getX();
                        // View-local coordinates are used here, unlike the raw screen coordinates
                        // of the picture screens, because the edges are computed in the mask
                        // view's own space.
                        int y = (int) event.getY();
                        SquareMaskView maskView = activity.maskView;
                        int maskWidth = maskView.getWidth();
                        int maskHeight = maskView.getWidth();
                        float widthF = maskWidth;
                        // The rectangle is centred, so each side is inset by (1 − ratio) × size /
                        // 2. Example: width 1000 and widthRatio 0.6 give offsetX 200, so the left
                        // edge is at 200 and the right at 800.
                        float offsetX = (1.0F - maskView.widthRatio) * widthF / 2.0F;
                        float heightF = maskHeight;
                        float offsetY = (1.0F - maskView.heightRatio) * heightF / 2.0F;
                        float rightF = widthF - offsetX;
                        maskView.dragEdge = 0;
                        int left = (int) offsetX;
                        int top = (int) offsetY;
                        int bottom = (int) (heightF - offsetY);
                        // Edges are tested in the order left, bottom, right, top, using
                        // AppUtils.isNearLine with the touch point and the edge's two ends. The
                        // first hit wins, so near a corner the earlier edge is picked.
                        if (AppUtils.isNearLine(left, top, x, y, left, bottom)) {
                            maskView.dragEdge = 1;
                        } else {
                            int right = (int) rightF;
                            if (AppUtils.isNearLine(left, bottom, x, y, right, bottom)) {
                                maskView.dragEdge = 2;
                            } else if (AppUtils.isNearLine(right, top, x, y, right, bottom)) {
                                maskView.dragEdge = 3;
                            } else if (AppUtils.isNearLine(left, top, x, y, right, top)) {
                                maskView.dragEdge = 4;
                            }
                        }
                        // On a hit the touch point becomes the drag reference and state 3 begins.
                        // On a miss the reference is parked at −1000 and the state stays 1.
                        if (maskView.dragEdge != 0) {
                            maskView.maskLeft = x;
                            maskView.maskTop = y;
                            activity.maskView.borderWidth = 3;
                        } else {
                            maskView.maskLeft = -1000.0F;
                            maskView.maskTop = -1000.0F;
                            SquareMaskView resetView = activity.maskView;
                            resetView.dragEdge = 0;
                            resetView.borderWidth = 1;
                        }
                        break;
                    }
                    case 1: {
                        // Lifting the last finger requests camera autofocus with the activity's
                        // callback and ends any drag or pinch.
                        activity.camera.autoFocus(activity.autoFocusCallback);
                        SquareMaskView maskView = activity.maskView;
                        maskView.dragEdge = 0;
                        maskView.borderWidth = 1;
                        break;
                    }
                    case 2: {
                        SquareMaskView maskView = activity.maskView;
                        int state = maskView.borderWidth;
                        // Pinch: both ratios scale by current spacing / baseline and are clamped
                        // to 0.2 to 1.0, with changes of 5 px or less ignored. Example: ratios
                        // 0.5, baseline 200 and spacing 240 give 0.6. The baseline then moves to
                        // the current spacing.
                        if (state == 2) {
                            maskView.currentDistance = CameraActivity.getPointerSpacing(event);
                            SquareMaskView zoomView = activity.maskView;
                            if (Math.abs(zoomView.currentDistance - zoomView.maskBottom) > 5.0F) {
                                SquareMaskView widthView = activity.maskView;
                                float oldWidthRatio = widthView.widthRatio;
                                widthView.widthRatio = Math.min(1.0F,
                                        Math.max(0.2F, widthView.currentDistance / widthView.maskBottom * oldWidthRatio));
                                SquareMaskView heightView = activity.maskView;
                                float oldHeightRatio = heightView.heightRatio;
                                heightView.heightRatio = Math.min(1.0F,
                                        Math.max(0.2F, heightView.currentDistance / heightView.maskBottom * oldHeightRatio));
                                SquareMaskView doneView = activity.maskView;
                                doneView.maskBottom = doneView.currentDistance;
                                doneView.invalidate();
                            }
                        } else if (state == 3 && event.getPointerCount() == 1) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            SquareMaskView dragView = activity.maskView;
                            int maskWidth = dragView.getWidth();
                            int maskHeight = dragView.getWidth();
                            float widthF = maskWidth;
                            float offsetX = (1.0F - dragView.widthRatio) * widthF / 2.0F;
                            float heightF = maskHeight;
                            float offsetY = (1.0F - dragView.heightRatio) * heightF / 2.0F;
                            int edge = dragView.dragEdge;
                            // Left edge: new inset = old inset + finger movement, doubled because
                            // both sides move together. Example: width 1000, inset 200, reference
                            // 205, finger at 255 → margin 250, doubled 500 → widthRatio 0.5.
                            if (edge == 1) {
                                float touchX = x;
                                float margin = touchX - dragView.maskLeft + offsetX;
                                float doubled = 2.0F * margin;
                                maskWidth -= 20;
                                // A step is accepted only if at least 20 px of width remain and
                                // the inset is not negative. A rejected step keeps the old
                                // reference, so the edge follows again once the finger returns
                                // within range. This drag limit is not the 0.2 pinch floor.
                                if (!(doubled > maskWidth) && !(margin < 0.0F)) {
                                    dragView.widthRatio = (widthF - doubled) / widthF;
                                    dragView.maskLeft = touchX;
                                    dragView.invalidate();
                                }
                            } else if (edge == 2) {
                                float touchY = y;
                                float margin = offsetY - (touchY - dragView.maskTop);
                                float doubled = 2.0F * margin;
                                maskHeight -= 20;
                                if (!(doubled > maskHeight) && !(margin < 0.0F)) {
                                    dragView.heightRatio = (heightF - doubled) / heightF;
                                    dragView.maskTop = touchY;
                                    dragView.invalidate();
                                }
                            } else if (edge == 3) {
                                float touchX = x;
                                float margin = offsetX - (touchX - dragView.maskLeft);
                                float doubled = 2.0F * margin;
                                maskWidth -= 20;
                                if (!(doubled > maskWidth) && !(margin < 0.0F)) {
                                    dragView.widthRatio = (widthF - doubled) / widthF;
                                    dragView.maskLeft = touchX;
                                    dragView.invalidate();
                                }
                            } else if (edge == 4) {
                                float touchY = y;
                                float margin = touchY - dragView.maskTop + offsetY;
                                float doubled = 2.0F * margin;
                                maskHeight -= 20;
                                if (!(doubled > maskHeight) && !(margin < 0.0F)) {
                                    dragView.heightRatio = (heightF - doubled) / heightF;
                                    dragView.maskTop = touchY;
                                    dragView.invalidate();
                                }
                            }
                        }
                        break;
                    }
                    case 5:
                        // A pinch starts only with exactly two pointers, and their spacing becomes
                        // the baseline in maskBottom.
                        if (event.getPointerCount() == 2) {
                            SquareMaskView maskView = activity.maskView;
                            maskView.borderWidth = 2;
                            maskView.maskBottom = CameraActivity.getPointerSpacing(event);
                        }
                        break;
                    case 6: {
                        // Any pointer up ends the pinch or drag. The remaining finger does not
                        // resume an edge drag.
                        SquareMaskView maskView = activity.maskView;
                        maskView.borderWidth = 1;
                        maskView.dragEdge = 0;
                        break;
                    }
                    default:
                        break;
                }
                // Every event is consumed in mode 0, so the view's own touch handling never runs.
                return true;
            }
            case 1: {
                int action = event.getAction() & 0xFF;
                // Mode 1 zooms the MaskView over MaskComparingActivity. maskAlpha is the state, 3
                // while pinching and 1 otherwise. offsetY holds the pinch baseline and scale the
                // current spacing.
                MaskComparingActivity activity = (MaskComparingActivity) this.target;
                switch (action) {
                    case 1:
                        // Only release and pinch actions matter here. A plain down does nothing,
                        // and lifting the last finger requests autofocus.
                        activity.camera.autoFocus(activity.autoFocusCallback);
                        break;
                    case 2: {
                        MaskView maskView = activity.maskView;
                        if (maskView.maskAlpha == 3) {
                            maskView.scale = MaskComparingActivity.pointerDistance(event);
                            MaskView zoomView = activity.maskView;
                            // Steps over 5 px scale zoomRatio by spacing / baseline, clamped to
                            // 0.3 to 1.3. Example: 1.0 × 260/200 = 1.3, which is also the cap. The
                            // baseline then advances.
                            if (Math.abs(zoomView.scale - zoomView.offsetY) > 5.0F) {
                                MaskView ratioView = activity.maskView;
                                float oldRatio = ratioView.zoomRatio;
                                ratioView.zoomRatio = Math.min(1.3F,
                                        Math.max(0.3F, ratioView.scale / ratioView.offsetY * oldRatio));
                                MaskView doneView = activity.maskView;
                                doneView.offsetY = doneView.scale;
                                doneView.invalidate();
                            }
                        }
                        break;
                    }
                    case 5:
                        if (event.getPointerCount() == 2) {
                            MaskView maskView = activity.maskView;
                            maskView.maskAlpha = 3;
                            maskView.offsetY = MaskComparingActivity.pointerDistance(event);
                        }
                        break;
                    case 6:
                        // Any pointer up ends the pinch. Mode 1 also consumes every event.
                        activity.maskView.maskAlpha = 1;
                        break;
                    default:
                        break;
                }
                return true;
            }
            case 2: {
                // Mode 2. gridCount is the state, byteState the tap counter,
                // pinchDistance/panStartY the down point, lastScale/touchStartY the up point and
                // rotationAngle the rotation. The pinch baseline is in touchOffset, the current
                // spacing in lastTouchX and the zoom in pictureScale.
                ShowBigPictureActivity activity2 = (ShowBigPictureActivity) this.target;
                // While backPressBlocked is set, every event is consumed and ignored.
                if (activity2.backPressBlocked) {
                    return true;
                }
                switch (event.getAction() & 0xFF) {
                    case 0: {
                        long now = System.currentTimeMillis();
                        Long tapTime = now;
                        // Tap timing uses loadTime for the first down, startTime for the first
                        // release and lastTapTime for the second down, with 500, 300 and 100 ms
                        // limits.
                        if (activity2.byteState == 0) {
                            if (now - activity2.loadTime > 500L) {
                                activity2.loadTime = tapTime;
                            }
                        } else if (now - activity2.startTime < 300L) {
                            activity2.lastTapTime = System.currentTimeMillis();
                        } else {
                            activity2.byteState = 0;
                            activity2.loadTime = tapTime;
                        }
                        activity2.pinchDistance = event.getRawX();
                        activity2.panStartY = event.getRawY();
                        activity2.gridCount = 2;
                        return false;
                    }
                    case 1: {
                        activity2.lastScale = event.getRawX();
                        activity2.touchStartY = event.getRawY();
                        long now = System.currentTimeMillis();
                        Long releaseTime = now;
                        if (activity2.byteState == 0) {
                            if (now - activity2.loadTime < 300L) {
                                activity2.byteState++;
                                activity2.startTime = releaseTime;
                            }
                        } else {
                            activity2.byteState = 0;
                            // double tap cycles the inverse color mode
                            if (now - activity2.lastTapTime < 100L) {
                                // Four inverse-color modes, 0 → 1 → 2 → 3 → 0. Out-of-range values
                                // restart at 0.
                                int current = activity2.inverseColorMode;
                                if (current == 0) {
                                    activity2.inverseColorMode = 1;
                                } else if (current == 1) {
                                    activity2.inverseColorMode = 2;
                                } else if (current == 2) {
                                    activity2.inverseColorMode = 3;
                                } else {
                                    activity2.inverseColorMode = 0;
                                }
                                // Both cached layers are dropped, the mode is saved under the
                                // shared key, and ninthRunnable reloads on a new thread while the
                                // dialog, created once, is shown.
                                activity2.gridLayer = null;
                                activity2.backgroundLayer = null;
                                SharedPreferences.Editor editor = activity2.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                                editor.putInt(AppUtils.prefKey("InverseColor"), activity2.inverseColorMode);
                                editor.apply();
                                if (activity2.loadingDialog == null) {
                                    (activity2.loadingDialog = new LoadingDialog(activity2)).setCanceledOnTouchOutside(false);
                                }
                                activity2.loadingDialog.show();
                                new Thread(activity2.ninthRunnable).start();
                                activity2.gridCount = 1;
                                return true;
                            }
                        }
                        // Example: down (640, 300) and up (500, 320) give atan2(20, 140) ≈ 8°, a
                        // horizontal leftward swipe that shows the next character at rotation 0.
                        double angle = Math.atan2(Math.abs(activity2.panStartY - activity2.touchStartY),
                                Math.abs(activity2.pinchDistance - activity2.lastScale)) * 180.0 / Math.PI;
                        int state = activity2.gridCount;
                        if (state == 4) {
                            if (activity2.pinchDistance - activity2.lastScale > 20.0F && angle < 40.0 && activity2.rotationAngle == 0.0F) {
                                ShowBigPictureActivity.showNextChar(activity2);
                                activity2.gridCount = 1;
                                return true;
                            }
                            float upY = activity2.touchStartY;
                            float downY = activity2.panStartY;
                            if (upY - downY > 20.0F && angle > 50.0 && activity2.rotationAngle == -90.0F
                                    || downY - upY > 20.0F && angle > 50.0 && activity2.rotationAngle == 90.0F) {
                                ShowBigPictureActivity.showNextChar(activity2);
                                activity2.gridCount = 1;
                                return true;
                            }
                        }
                        if (state == 4) {
                            // A rightward swipe, or the opposite vertical direction at −90 or 90,
                            // shows the previous character.
                            if (activity2.lastScale - activity2.pinchDistance > 20.0F && angle < 40.0 && activity2.rotationAngle == 0.0F) {
                                ShowBigPictureActivity.showPreviousChar(activity2);
                                activity2.gridCount = 1;
                                return true;
                            }
                            float downY = activity2.panStartY;
                            float upY = activity2.touchStartY;
                            if (downY - upY > 20.0F && angle > 50.0 && activity2.rotationAngle == -90.0F
                                    || upY - downY > 20.0F && angle > 50.0 && activity2.rotationAngle == 90.0F) {
                                ShowBigPictureActivity.showPreviousChar(activity2);
                                activity2.gridCount = 1;
                                return true;
                            }
                        }
                        if (state == 4 && activity2.panStartY - activity2.touchStartY > 20.0F && angle > 50.0
                                && activity2.rotationAngle == 0.0F) {
                            // An upward swipe at rotation 0 sets window flag 1024 and hides the
                            // title and bushou_linearlayout bars. isSavingImage marks them hidden.
                            if (!activity2.backPressBlocked && !activity2.isSavingImage) {
                                activity2.isSavingImage = true;
                                activity2.getWindow().addFlags(1024);
                                ((LinearLayout) activity2.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                                ((LinearLayout) activity2.findViewById(R.id.bushou_linearlayout)).setVisibility(View.GONE);
                            }
                            activity2.gridCount = 1;
                            return true;
                        }
                        if (state == 4 && activity2.touchStartY - activity2.panStartY > 20.0F && angle > 50.0
                                && activity2.rotationAngle == 0.0F) {
                            // A downward swipe restores them, only if isSavingImage is set.
                            if (!activity2.backPressBlocked && activity2.isSavingImage) {
                                activity2.isSavingImage = false;
                                activity2.getWindow().clearFlags(1024);
                                ((LinearLayout) activity2.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                                ((LinearLayout) activity2.findViewById(R.id.bushou_linearlayout)).setVisibility(View.VISIBLE);
                            }
                            activity2.gridCount = 1;
                            return true;
                        }
                        // With moveCharEnabled, the offsets are written as text twice. First they
                        // go to the application's record for the current page's title, which
                        // saveCharInfo(true) then saves. Then they go to the page entry itself, so
                        // both hold the same values.
                        if (activity2.moveCharEnabled) {
                            MyApplication application = (MyApplication) activity2.getApplication();
                            WorkInfo entry = application.findCharById(((WorkInfo) activity2.pageList.get(activity2.currentIndex)).title);
                            entry.tag = "" + activity2.offsetX;
                            entry.note = "" + activity2.offsetY;
                            application.saveCharInfo(true);
                            WorkInfo pageEntry = (WorkInfo) activity2.pageList.get(activity2.currentIndex);
                            pageEntry.tag = "" + activity2.offsetX;
                            pageEntry.note = "" + activity2.offsetY;
                        }
                        activity2.gridCount = 1;
                        return false;
                    }
                    case 2: {
                        int state = activity2.gridCount;
                        if (state == 2 || state == 4) {
                            activity2.gridCount = 4;
                            if (activity2.moveCharEnabled) {
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                // Movement of 2 px or less on both axes is consumed without
                                // changing the offsets or the reference point.
                                if (!(Math.abs(rawX - activity2.pinchDistance) > 2.0F)
                                        && !(Math.abs(rawY - activity2.panStartY) > 2.0F)) {
                                    return true;
                                }
                                float oldOffsetX = activity2.offsetX;
                                // Example: reference X 400, finger at 430 and offsetX 0 give
                                // offsetX 30, and 430 becomes the reference.
                                activity2.offsetX = rawX - activity2.pinchDistance + oldOffsetX;
                                float oldOffsetY = activity2.offsetY;
                                activity2.offsetY = rawY - activity2.panStartY + oldOffsetY;
                                Bitmap bitmap = activity2.pictureBitmap;
                                if (bitmap != null) {
                                    Bitmap rendered = activity2.baseBitmap = activity2.drawPictureWithGrid(bitmap);
                                    activity2.bigPictureImageView.setImageBitmap(rendered);
                                }
                                activity2.pinchDistance = rawX;
                                activity2.panStartY = rawY;
                            }
                            return true;
                        }
                        if (state == 3) {
                            // With scaleLocked set, pinch moves are swallowed and the scale stays
                            // unchanged.
                            if (activity2.scaleLocked) {
                                return true;
                            }
                            activity2.lastTouchX = ShowBigPictureActivity.spacingBetweenFingers(event);
                            if (Math.abs(activity2.lastTouchX - activity2.touchOffset) > 5.0F) {
                                float oldScale = activity2.pictureScale;
                                // Example: pictureScale 0.7, baseline 180, spacing 216 give 0.84,
                                // and offsets grow by 1.2. The cap is 1.0, or 1.3 with
                                // scaleRestricted, and the floor is 0.2.
                                float raw = activity2.lastTouchX * oldScale / activity2.touchOffset;
                                if (activity2.scaleRestricted) {
                                    if (raw > 1.3F) {
                                        raw = 1.3F;
                                    }
                                } else if (raw > 1.0F) {
                                    raw = 1.0F;
                                }
                                if (raw < 0.2F) {
                                    raw = 0.2F;
                                }
                                activity2.offsetY = activity2.offsetY * raw / oldScale;
                                activity2.offsetX = activity2.offsetX * raw / oldScale;
                                activity2.pictureScale = raw;
                                Bitmap bitmap = activity2.pictureBitmap;
                                if (bitmap != null) {
                                    // gridLayer is dropped before each scaled redraw. Drag redraws
                                    // keep it.
                                    activity2.gridLayer = null;
                                    Bitmap rendered = activity2.baseBitmap = activity2.drawPictureWithGrid(bitmap);
                                    activity2.bigPictureImageView.setImageBitmap(rendered);
                                }
                                activity2.touchOffset = activity2.lastTouchX;
                                return true;
                            }
                        }
                        return false;
                    }
                    case 5:
                        // Exactly two pointers start a pinch, with the baseline in touchOffset.
                        if (event.getPointerCount() == 2) {
                            activity2.gridCount = 3;
                            activity2.touchOffset = ShowBigPictureActivity.spacingBetweenFingers(event);
                            return true;
                        }
                        return false;
                    case 6: {
                        if (activity2.gridCount == 3) {
                            if (activity2.scaleLocked) {
                                return true;
                            }
                            activity2.lastTouchX = ShowBigPictureActivity.spacingBetweenFingers(event);
                            if (Math.abs(activity2.lastTouchX - activity2.touchOffset) > 5.0F) {
                                float oldScale = activity2.pictureScale;
                                float raw = activity2.lastTouchX * oldScale / activity2.touchOffset;
                                if (activity2.scaleRestricted) {
                                    if (raw > 1.3F) {
                                        raw = 1.3F;
                                    }
                                } else if (raw > 1.0F) {
                                    raw = 1.0F;
                                }
                                if (raw < 0.2F) {
                                    raw = 0.2F;
                                }
                                activity2.offsetY = activity2.offsetY * raw / oldScale;
                                activity2.offsetX = activity2.offsetX * raw / oldScale;
                                activity2.pictureScale = raw;
                                Bitmap bitmap = activity2.pictureBitmap;
                                if (bitmap != null) {
                                    activity2.gridLayer = null;
                                    Bitmap rendered = activity2.baseBitmap = activity2.drawPictureWithGrid(bitmap);
                                    activity2.bigPictureImageView.setImageBitmap(rendered);
                                }
                                activity2.touchOffset = activity2.lastTouchX;
                            }
                            // Example: screenSize 1080 × 0.84 / pixelBase 720 ≈ 1.26, saved as
                            // ShufaRealScale with PictureScale.
                            activity2.currentScale = activity2.screenSize * activity2.pictureScale / activity2.pixelBase;
                            SharedPreferences.Editor editor = activity2.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                            editor.putFloat(AppUtils.prefKey("PictureScale"), activity2.pictureScale);
                            editor.putFloat(AppUtils.prefKey("ShufaRealScale"), activity2.currentScale);
                            editor.apply();
                        }
                        activity2.gridCount = 1;
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case 3: {
                // Mode 3. touchState is the state, tapCount the counter, startX/startY the down
                // point and endX/endY the up point. The pinch baseline is in pictureScale, the
                // current spacing in currentDistance and the zoom in scale.
                ShowBigPictureOfflineActivity activity = (ShowBigPictureOfflineActivity) this.target;
                // While isLocked is set, every event is consumed and ignored.
                if (activity.isLocked) {
                    return true;
                }
                switch (event.getAction() & 0xFF) {
                    case 0: {
                        long now = System.currentTimeMillis();
                        Long tapTime = now;
                        // Tap timing uses firstTapTime, secondTapTime and lastReleaseTime, with
                        // the same 500, 300 and 100 ms limits.
                        if (activity.tapCount == 0) {
                            if (now - activity.firstTapTime > 500L) {
                                activity.firstTapTime = tapTime;
                            }
                        } else if (now - activity.secondTapTime < 300L) {
                            activity.lastReleaseTime = System.currentTimeMillis();
                        } else {
                            activity.tapCount = 0;
                            activity.firstTapTime = tapTime;
                        }
                        activity.startX = event.getRawX();
                        activity.startY = event.getRawY();
                        activity.touchState = 2;
                        return false;
                    }
                    case 1: {
                        activity.endX = event.getRawX();
                        activity.endY = event.getRawY();
                        long now = System.currentTimeMillis();
                        Long releaseTime = now;
                        if (activity.tapCount == 0) {
                            if (now - activity.firstTapTime < 300L) {
                                activity.tapCount++;
                                activity.secondTapTime = releaseTime;
                            }
                        } else {
                            activity.tapCount = 0;
                            // double tap cycles the frame type
                            if (now - activity.lastReleaseTime < 100L) {
                                // Four frame types, 0 → 1 → 2 → 3 → 0. Unlike the other screens,
                                // the new frameType is not written to preferences here.
                                int current = activity.frameType;
                                if (current == 0) {
                                    activity.frameType = 1;
                                } else if (current == 1) {
                                    activity.frameType = 2;
                                } else if (current == 2) {
                                    activity.frameType = 3;
                                } else {
                                    activity.frameType = 0;
                                }
                                if (activity.loadingDialog == null) {
                                    (activity.loadingDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                                }
                                // The dialog, created once, is shown and reloadTask runs on a new
                                // thread.
                                activity.loadingDialog.show();
                                new Thread(activity.reloadTask).start();
                                activity.touchState = 1;
                                return true;
                            }
                        }
                        // Swipes are tested only when localPathList or mediaUriList is non-null.
                        // With both null, every release that is not a double tap ends unconsumed.
                        if (activity.localPathList != null || activity.mediaUriList != null) {
                            double angle = Math.atan2(Math.abs(activity.startY - activity.endY),
                                    Math.abs(activity.startX - activity.endX)) * 180.0 / Math.PI;
                            int state = activity.touchState;
                            if (state == 4) {
                                // A leftward swipe over 20 px under 40° with rotation 0 shows the
                                // next picture.
                                if (activity.startX - activity.endX > 20.0F && angle < 40.0 && activity.rotationAngle == 0.0F) {
                                    ShowBigPictureOfflineActivity.showNextPicture(activity);
                                    activity.touchState = 1;
                                    return true;
                                }
                                float upY = activity.endY;
                                float downY = activity.startY;
                                if (upY - downY > 20.0F && angle > 50.0 && activity.rotationAngle == -90.0F
                                        || downY - upY > 20.0F && angle > 50.0 && activity.rotationAngle == 90.0F) {
                                    ShowBigPictureOfflineActivity.showNextPicture(activity);
                                    activity.touchState = 1;
                                    return true;
                                }
                            }
                            if (state == 4) {
                                // A rightward swipe, or the opposite vertical direction at −90 or
                                // 90, shows the previous picture.
                                if (activity.endX - activity.startX > 20.0F && angle < 40.0 && activity.rotationAngle == 0.0F) {
                                    ShowBigPictureOfflineActivity.showPreviousPicture(activity);
                                    activity.touchState = 1;
                                    return true;
                                }
                                float downY = activity.startY;
                                float upY = activity.endY;
                                if (downY - upY > 20.0F && angle > 50.0 && activity.rotationAngle == -90.0F
                                        || upY - downY > 20.0F && angle > 50.0 && activity.rotationAngle == 90.0F) {
                                    ShowBigPictureOfflineActivity.showPreviousPicture(activity);
                                    activity.touchState = 1;
                                    return true;
                                }
                            }
                            if (state == 4 && activity.startY - activity.endY > 20.0F && angle > 50.0
                                    && activity.rotationAngle == 0.0F) {
                                // An upward swipe at rotation 0 sets window flag 1024 and hides
                                // the title and book-name bars. titleHidden marks them hidden.
                                if (!activity.isLocked && !activity.titleHidden) {
                                    activity.titleHidden = true;
                                    activity.getWindow().addFlags(1024);
                                    ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.GONE);
                                    ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.GONE);
                                }
                                activity.touchState = 1;
                                return true;
                            }
                            if (state == 4 && activity.endY - activity.startY > 20.0F && angle > 50.0
                                    && activity.rotationAngle == 0.0F) {
                                // A downward swipe restores them, only if titleHidden is set.
                                if (!activity.isLocked && activity.titleHidden) {
                                    activity.titleHidden = false;
                                    activity.getWindow().clearFlags(1024);
                                    ((LinearLayout) activity.findViewById(R.id.show_bigpic_title)).setVisibility(View.VISIBLE);
                                    ((LinearLayout) activity.findViewById(R.id.booknamefavorite_linearlayout)).setVisibility(View.VISIBLE);
                                }
                                activity.touchState = 1;
                                return true;
                            }
                        }
                        activity.touchState = 1;
                        return false;
                    }
                    case 2: {
                        // The first move turns state 2 into 4. There is no dragging on this
                        // screen.
                        if (activity.touchState == 2) {
                            activity.touchState = 4;
                        }
                        // currentDistance is measured and stored only when the state is 3, because
                        // the assignment sits inside the short-circuit condition.
                        if (activity.touchState == 3
                                && Math.abs((activity.currentDistance = ShowBigPictureOfflineActivity.pointerDistance(event))
                                - activity.pictureScale) > 5.0F) {
                            // Example: scale 0.6, baseline 200, spacing 250 give 0.75. The cap is
                            // 1.0, or 1.3 with zoomSizeRestrict, and the floor is 0.2.
                            float scale = activity.scale * activity.currentDistance / activity.pictureScale;
                            activity.scale = scale;
                            if (activity.zoomSizeRestrict) {
                                if (scale > 1.3F) {
                                    activity.scale = 1.3F;
                                }
                            } else if (scale > 1.0F) {
                                activity.scale = 1.0F;
                            }
                            if (activity.scale < 0.2F) {
                                activity.scale = 0.2F;
                            }
                            Bitmap bitmap = activity.originalBitmap;
                            if (bitmap != null) {
                                // The combined bitmap is stored as shareBitmap and displayed. The
                                // scale change is kept even when originalBitmap is null.
                                Bitmap combined = activity.shareBitmap = activity.combineWithGrid(bitmap);
                                activity.picImageView.setImageBitmap(combined);
                            }
                            activity.pictureScale = activity.currentDistance;
                            return true;
                        }
                        return false;
                    }
                    case 5:
                        // Exactly two pointers start a pinch, with their spacing stored as the
                        // baseline in pictureScale.
                        if (event.getPointerCount() == 2) {
                            activity.touchState = 3;
                            activity.pictureScale = ShowBigPictureOfflineActivity.pointerDistance(event);
                            return true;
                        }
                        return false;
                    case 6: {
                        // The final pinch step is applied only in state 3. The scale is still
                        // saved on every pointer up, and no real scale is derived here.
                        if (activity.touchState == 3
                                && Math.abs((activity.currentDistance = ShowBigPictureOfflineActivity.pointerDistance(event))
                                - activity.pictureScale) > 5.0F) {
                            float scale = activity.scale * activity.currentDistance / activity.pictureScale;
                            activity.scale = scale;
                            if (activity.zoomSizeRestrict) {
                                if (scale > 1.3F) {
                                    activity.scale = 1.3F;
                                }
                            } else if (scale > 1.0F) {
                                activity.scale = 1.0F;
                            }
                            if (activity.scale < 0.2F) {
                                activity.scale = 0.2F;
                            }
                            Bitmap bitmap = activity.originalBitmap;
                            if (bitmap != null) {
                                Bitmap combined = activity.shareBitmap = activity.combineWithGrid(bitmap);
                                activity.picImageView.setImageBitmap(combined);
                            }
                            activity.pictureScale = activity.currentDistance;
                        }
                        SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                        editor.putFloat(AppUtils.prefKey("PictureScale"), activity.scale);
                        editor.apply();
                        activity.touchState = 1;
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case 4:
                // Modes 4 to 7 delegate to the private handlers, each casting target to its own
                // activity class.
                return this.handleFavoriteTouch(view, event);
            case 5:
                return this.handlePageCutTouch(view, event);
            case 6:
                return this.handleSealTouch(view, event);
            case 7:
                return this.handleShufaTouch(view, event);
            default:
                return false;
        }
    }
}
