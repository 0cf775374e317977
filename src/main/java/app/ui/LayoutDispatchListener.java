/*
 * Runs a post-layout step for one of twelve owners, picked by an integer type code, each time a
 * global layout pass completes. Most cases work out the usable screen size from the display
 * metrics, the visible window frame and title or bottom bar heights, then push it into the owner's
 * image view. The other cases reset or reshape a crop rectangle once views have real sizes. The
 * owner is stored as a plain Object and cast inside each case, so the type code and target must
 * match at construction. Several cases read a one-shot flag on the owner and then clear or set it.
 */
package app.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvevan.buyanshufa.BigPictureBackgroundPictureActivity;
import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.GeneralImageCuterView;
import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.PhotoCutActivity;
import com.fenvevan.buyanshufa.PureDragImageview;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;

/**
 * Holds no state of its own beyond the pair given at construction; all results are written back
 * into fields of the target.
 */
public final class LayoutDispatchListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Case selector from 0 to 11; any other value makes onGlobalLayout do nothing.
     */
    public final int type;
    /**
     * Owner whose fields are read and written; its class must be the one the chosen case casts to,
     * or a ClassCastException is thrown on the first layout pass.
     */
    public final Object target;

    public LayoutDispatchListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Called on every global layout pass, so each case must tolerate being run repeatedly; the
     * guards and one-shot flags below keep the side effects from stacking.
     */
    @Override
    public final void onGlobalLayout() {
        Object obj = this.target;
        // type selects which owner's layout pass is handled
        switch (this.type) {
            case 0:
                BigPictureBackgroundPictureActivity bigPictureBackgroundPictureActivity = (BigPictureBackgroundPictureActivity) obj;
                // Only a sourceType of 2 gets its crop rect fitted to the view's shape; other
                // sources are left untouched.
                if (bigPictureBackgroundPictureActivity.sourceType == 2) {
                    GeneralImageCuterView generalImageCuterView = bigPictureBackgroundPictureActivity.imageCuterView;
                    // The ratio is view height over width, for example 1200 / 800 = 1.5; a view
                    // that has not been measured yet (width 0) gives a non-finite result.
                    float height = ((float) generalImageCuterView.getHeight()) * 1.0f / (float) generalImageCuterView.getWidth();
                    // Comparing with the stored ratio makes later layout passes of the same size a
                    // no-op, so the rect is not grown again each time.
                    if (generalImageCuterView.aspectRatio != height) {
                        generalImageCuterView.aspectRatio = height;
                        RectF rectF = generalImageCuterView.cropRect;
                        // A zero-width crop rect has no width to scale from, so only the new ratio
                        // is stored.
                        if (rectF.width() != 0.0f) {
                            // grow the crop rect evenly above and below to match the new ratio
                            float offset = ((rectF.width() * generalImageCuterView.aspectRatio) - rectF.height()) / 2.0f;
                            // With width 200, ratio 1.5 and height 280 the target height is 300,
                            // so offset is 10 and the rect grows by 10 at top and bottom; a taller
                            // rect gives a negative offset and shrinks; left and right stay as
                            // they are.
                            rectF.top -= offset;
                            rectF.bottom += offset;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                FreeComparingActivity freeComparingActivity = (FreeComparingActivity) obj;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                freeComparingActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Width and height start from the full display in pixels before the title bar is
                // taken off.
                freeComparingActivity.screenWidth = displayMetrics.widthPixels;
                freeComparingActivity.screenHeight = displayMetrics.heightPixels;
                Rect rect = new Rect();
                freeComparingActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Only the title bar height is removed here, for example 1920 - 120 = 1800; the
                // visible frame read just above does not enter the result.
                freeComparingActivity.screenHeight -= ((LinearLayout) freeComparingActivity.findViewById(R.id.show_title)).getHeight();
                // The final argument is always false for this owner.
                freeComparingActivity.pageImageView.setImageSize(freeComparingActivity.screenWidth, freeComparingActivity.screenHeight, false);
                return;
            case 2:
                GridPaperActivity gridPaperActivity = (GridPaperActivity) obj;
                DisplayMetrics displayMetrics2 = new DisplayMetrics();
                gridPaperActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
                gridPaperActivity.screenWidth = displayMetrics2.widthPixels;
                gridPaperActivity.screenHeight = displayMetrics2.heightPixels;
                Rect rect2 = new Rect();
                gridPaperActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);
                // The top of the visible frame is taken as the height of the area above the window
                // content.
                gridPaperActivity.statusBarHeight = rect2.top;
                // Both the title bar and that top offset are removed, for example 1920 - (150 +
                // 60) = 1710.
                gridPaperActivity.screenHeight -=
                        ((LinearLayout) gridPaperActivity.findViewById(R.id.title_include)).getHeight() +
                                gridPaperActivity.statusBarHeight;
                // The size is given to the view through its setters, then layout() forces its
                // bounds to the same box, and the public fields are set as well so every reader
                // sees the same numbers.
                gridPaperActivity.bitmapView.setScreen_H(gridPaperActivity.screenHeight);
                gridPaperActivity.bitmapView.setScreen_W(gridPaperActivity.screenWidth);
                gridPaperActivity.bitmapView.layout(0, 0, gridPaperActivity.screenWidth, gridPaperActivity.screenHeight);
                PureDragImageview gridImageView = gridPaperActivity.bitmapView;
                gridImageView.screenWidth = gridPaperActivity.screenWidth;
                gridImageView.screenHeight = gridPaperActivity.screenHeight;
                return;
            case 3:
                JointPictureWithFullBackgroundActivity jointPictureWithFullBackgroundActivity = (JointPictureWithFullBackgroundActivity) obj;
                // canSave acts as a one-shot trigger: the rects are reset once, then it is cleared
                // so later layout passes do nothing.
                if (jointPictureWithFullBackgroundActivity.canSave) {
                    jointPictureWithFullBackgroundActivity.mainImageView.resetRects(true);
                    jointPictureWithFullBackgroundActivity.canSave = false;
                    return;
                }
                return;
            case 4:
                PageCutCharActivity pageCutCharActivity = (PageCutCharActivity) obj;
                // Only a fromSource of 2 resets the crop rect and redraws; invalidate is needed so
                // the reset rect is shown.
                if (pageCutCharActivity.fromSource == 2) {
                    pageCutCharActivity.photoCutView.resetCropRect();
                    pageCutCharActivity.photoCutView.invalidate();
                    return;
                }
                return;
            case 5:
                PageTabFragment pageTabFragment = (PageTabFragment) obj;
                LinearLayout linearLayout = (LinearLayout) pageTabFragment.rootView.findViewById(R.id.page_show_title);
                // The hosting activity is cast to MainActivity to reach its bottom bar, so this
                // fragment must be attached to that activity when layout runs.
                RelativeLayout relativeLayout = (RelativeLayout) ((MainActivity) pageTabFragment.getActivity()).findViewById(R.id.bottom_bar_rl);
                DisplayMetrics displayMetrics3 = new DisplayMetrics();
                pageTabFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics3);
                pageTabFragment.contentHeight = displayMetrics3.heightPixels;
                // Width comes from the title bar's measured width, not from the display, so it
                // follows the fragment's own laid-out width.
                pageTabFragment.screenWidth = pageTabFragment.rootView.findViewById(R.id.page_show_title).getWidth();
                Rect rect3 = new Rect();
                pageTabFragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect3);
                // Outside fullscreen the title and bottom bar heights are removed and the frame
                // top is added back, for example 1920 - 120 - 150 + 60 = 1710; in fullscreen the
                // full display height is used.
                if (!pageTabFragment.isFullscreen) {
                    pageTabFragment.contentHeight -= linearLayout.getHeight();
                    pageTabFragment.contentHeight -= relativeLayout.getHeight();
                    pageTabFragment.contentHeight += rect3.top;
                }
                // isPaused is handed over once and then cleared, so only the first layout after it
                // is set sees true.
                pageTabFragment.pageImageView.setImageSize(pageTabFragment.screenWidth, pageTabFragment.contentHeight, pageTabFragment.isPaused);
                pageTabFragment.isPaused = false;
                return;
            case 6:
                PageGlanceActivity pageGlanceActivity = (PageGlanceActivity) obj;
                DisplayMetrics displayMetrics4 = new DisplayMetrics();
                pageGlanceActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics4);
                pageGlanceActivity.screenHeight = displayMetrics4.heightPixels;
                // As in the fragment case, width is the title bar's width while height starts from
                // the display height.
                pageGlanceActivity.screenWidth = pageGlanceActivity.findViewById(R.id.show_title).getWidth();
                Rect rect4 = new Rect();
                pageGlanceActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect4);
                // pendingFlag is set to the visible frame top and is then used as the amount added
                // back below.
                pageGlanceActivity.pendingFlag = rect4.top;
                LinearLayout glanceTitle = (LinearLayout) pageGlanceActivity.findViewById(R.id.show_title);
                if (!pageGlanceActivity.isFullScreen) {
                    pageGlanceActivity.screenHeight -= glanceTitle.getHeight();
                    pageGlanceActivity.screenHeight += pageGlanceActivity.pendingFlag;
                }
                // titleHidden is passed through once and cleared, so later passes call
                // setImageSize with false.
                pageGlanceActivity.pageImageView.setImageSize(pageGlanceActivity.screenWidth, pageGlanceActivity.screenHeight, pageGlanceActivity.titleHidden);
                pageGlanceActivity.titleHidden = false;
                return;
            case 7:
                PageshowwithbackActivity pageshowwithbackActivity = (PageshowwithbackActivity) obj;
                DisplayMetrics displayMetrics5 = new DisplayMetrics();
                pageshowwithbackActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics5);
                pageshowwithbackActivity.contentHeight = displayMetrics5.heightPixels;
                pageshowwithbackActivity.screenWidth = pageshowwithbackActivity.findViewById(R.id.show_title).getWidth();
                LinearLayout linearLayout2 = (LinearLayout) pageshowwithbackActivity.findViewById(R.id.show_title);
                Rect rect5 = new Rect();
                pageshowwithbackActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect5);
                // statusBarTop is set on every pass, even in fullscreen where it is not used for
                // the height.
                pageshowwithbackActivity.statusBarTop = rect5.top;
                if (!pageshowwithbackActivity.isFullscreen) {
                    pageshowwithbackActivity.contentHeight -= linearLayout2.getHeight();
                    pageshowwithbackActivity.contentHeight += pageshowwithbackActivity.statusBarTop;
                }
                // wasFullscreen is passed and then reset, so it only affects the first layout pass
                // after it is set.
                pageshowwithbackActivity.pageImageView.setImageSize(pageshowwithbackActivity.screenWidth, pageshowwithbackActivity.contentHeight, pageshowwithbackActivity.wasFullscreen);
                pageshowwithbackActivity.wasFullscreen = false;
                return;
            case 8:
                PhotoCutActivity photoCutActivity = (PhotoCutActivity) obj;
                // Only a fromMode of 2 clears the selection and redraws; other modes keep their
                // current selection.
                if (photoCutActivity.fromMode == 2) {
                    photoCutActivity.cutView.clearSelection();
                    photoCutActivity.cutView.invalidate();
                    return;
                }
                return;
            case 9:
                SealDictionaryExtendPictureShowActivity sealDictionaryExtendPictureShowActivity = (SealDictionaryExtendPictureShowActivity) obj;
                DisplayMetrics displayMetrics6 = new DisplayMetrics();
                sealDictionaryExtendPictureShowActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics6);
                // Unlike the title-width cases, width here is the full display width in pixels.
                sealDictionaryExtendPictureShowActivity.displayWidth = displayMetrics6.widthPixels;
                sealDictionaryExtendPictureShowActivity.displayHeight = displayMetrics6.heightPixels;
                Rect rect6 = new Rect();
                sealDictionaryExtendPictureShowActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect6);
                sealDictionaryExtendPictureShowActivity.statusBarHeight = rect6.top;
                LinearLayout linearLayout3 = (LinearLayout) sealDictionaryExtendPictureShowActivity.findViewById(R.id.show_title);
                // Outside fullscreen the title height is removed and the frame top added, for
                // example 1920 - 120 + 60 = 1860.
                if (!sealDictionaryExtendPictureShowActivity.isFullscreen) {
                    sealDictionaryExtendPictureShowActivity.displayHeight -= linearLayout3.getHeight();
                    sealDictionaryExtendPictureShowActivity.displayHeight += sealDictionaryExtendPictureShowActivity.statusBarHeight;
                }
                // titleHidden is consumed once and reset, as in the other page-show cases.
                sealDictionaryExtendPictureShowActivity.pageImageView.setImageSize(sealDictionaryExtendPictureShowActivity.displayWidth, sealDictionaryExtendPictureShowActivity.displayHeight, sealDictionaryExtendPictureShowActivity.titleHidden);
                sealDictionaryExtendPictureShowActivity.titleHidden = false;
                return;
            case 10:
                TypeSettingActivity typeSettingActivity = (TypeSettingActivity) obj;
                DisplayMetrics displayMetrics7 = new DisplayMetrics();
                typeSettingActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics7);
                // The view rect is updated only once the view has been laid out at the full
                // display width, and tipsShown then blocks any repeat; passes where the widths
                // differ are skipped and the check runs again on the next layout.
                if (displayMetrics7.widthPixels == typeSettingActivity.typeSettingView.getWidth() && !typeSettingActivity.tipsShown) {
                    typeSettingActivity.typeSettingView.updateViewRect();
                    typeSettingActivity.tipsShown = true;
                    return;
                }
                return;
            case 11:
                YibiGrideActivity yibiGrideActivity = (YibiGrideActivity) obj;
                DisplayMetrics displayMetrics8 = new DisplayMetrics();
                yibiGrideActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics8);
                yibiGrideActivity.screenWidth = displayMetrics8.widthPixels;
                yibiGrideActivity.screenHeight = displayMetrics8.heightPixels;
                Rect rect7 = new Rect();
                yibiGrideActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect7);
                yibiGrideActivity.screenTop = rect7.top;
                // Same reduction as case 2: the title bar height plus the frame top are removed,
                // for example 1920 - (150 + 60) = 1710.
                yibiGrideActivity.screenHeight -=
                        ((LinearLayout) yibiGrideActivity.findViewById(R.id.title_include)).getHeight() +
                                yibiGrideActivity.screenTop;
                // Setters, layout() and the direct field writes keep the grid view's bounds and
                // stored size in step, as in case 2.
                yibiGrideActivity.gridBitmapView.setScreen_H(yibiGrideActivity.screenHeight);
                yibiGrideActivity.gridBitmapView.setScreen_W(yibiGrideActivity.screenWidth);
                yibiGrideActivity.gridBitmapView.layout(0, 0, yibiGrideActivity.screenWidth, yibiGrideActivity.screenHeight);
                PureDragImageview yibiImageView = yibiGrideActivity.gridBitmapView;
                yibiImageView.screenWidth = yibiGrideActivity.screenWidth;
                yibiImageView.screenHeight = yibiGrideActivity.screenHeight;
                return;
        }
    }
}
