/*
 * Delivers the results of background work on ShowBigPictureActivity back to its screen, running on
 * the thread the Handler is bound to. The mode fixed at construction picks one of the switch
 * branches, and msg.what carries that job's result code within the branch. Every branch except
 * mode 7 first dismisses and clears the activity's loadingDialog. It then shows a toast, updates
 * views or starts another activity from fields the activity already holds. Mode 7 alone leaves the
 * dialog untouched and calls the base handleMessage first.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import androidx.core.content.ContextCompat;

public final class BigPictureHandler2 extends Handler
{
    /**
     * Fixed for the handler's life; values 0 to 8 each select their own branch in handleMessage,
     * and any other value falls to the default branch.
     */
    public final int mode;
    public final ShowBigPictureActivity activity;

    /**
     * The second argument is stored as the mode, despite its name.
     */
    public BigPictureHandler2(ShowBigPictureActivity activity, int parent) {
        this.mode = parent;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // mode selects which background result this handler reports back to the activity
        switch(this.mode) {
            // Favorite toggle result. Codes 1 and 3 mark the character as saved (tipIndex 1), and
            // codes 2 and 4 as not saved (tipIndex 2). Code 5 reports lost login and sets tipIndex
            // 0. Any other code leaves tipIndex as it was, so the icon below keeps its previous
            // state.
            case 0:
                ShowBigPictureActivity activity = this.activity;
                Dialog dialog = activity.loadingDialog;
                if (dialog != null) {
                    // Clearing the field after dismissing means a later message finds null and
                    // does not dismiss the same dialog again.
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                if (msg.what == 1) {
                    Toast.makeText(activity, "单字收藏成功！", Toast.LENGTH_SHORT).show();
                    activity.tipIndex = 1;
                } else if (msg.what == 2) {
                    Toast.makeText(activity, "该单字已经从收藏夹中删除！", Toast.LENGTH_SHORT).show();
                    activity.tipIndex = 2;
                } else if (msg.what == 3) {
                    Toast.makeText(activity, "该单字已经收藏过！", Toast.LENGTH_SHORT).show();
                    activity.tipIndex = 1;
                } else if (msg.what == 4) {
                    Toast.makeText(activity, "该单字还未被收藏！", Toast.LENGTH_SHORT).show();
                    activity.tipIndex = 2;
                } else if (msg.what == 5) {
                    Toast.makeText(activity, "用户登录信息丢失，请检查登录情况！", Toast.LENGTH_SHORT).show();
                    activity.tipIndex = 0;
                } else {
                    Toast.makeText(activity, "数据库或网络原因，碑帖收藏失败，请重试！", Toast.LENGTH_SHORT).show();
                }

                // Only tipIndex 1 shows the filled icon; 0 and 2 both show the add icon.
                if (activity.tipIndex == 1) {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_added);
                } else {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_add);
                }
                break;
            // Code 0 opens SameBushouActivity for the current character, passing the activity's
            // three filter flags; withCharBreakdown is always sent as false and from as 400.
            case 1:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                if (msg.what == 0) {
                    Intent intent = new Intent(activity, SameBushouActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("char", activity.charName);
                    // currentIndex must be a valid index into pageList here, since the page's
                    // chapters are read without a bounds check.
                    bundle.putCharSequence("charelement", ((WorkInfo)activity.pageList.get(activity.currentIndex)).chapters.toString());
                    bundle.putInt("from", 400);
                    bundle.putBoolean("withBushou", activity.withBushou);
                    bundle.putBoolean("withSameChar", activity.withSameChar);
                    bundle.putBoolean("withCharBreakdown", false);
                    bundle.putBoolean("withSamePage", activity.withSamePage);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(activity, "数据有误，无法操作！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            // Share preparation. Code 0 means the image could not be processed. Any other code
            // builds a caption, stores it in the application's cacheKey and then starts
            // WeiboShareActivity.
            case 2:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                if (msg.what == 0) {
                    Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
                } else {
                    MyApplication application = (MyApplication)activity.getApplication();
                    Intent intent = new Intent(activity, WeiboShareActivity.class);
                    intent.setFlags(4194304);
                    // A score of -1 means there is no score, so the caption ends with the
                    // photo-comparison text instead of AppUtils.formatScore(score).
                    if (activity.score == -1) {
                        application.cacheKey = "#不厌书法#《" + application.bookName + "》“" + activity.charName + "(" + activity.charPinyin + ")”拍照对比";
                    } else {
                        application.cacheKey = "#不厌书法#《" + application.bookName + "》“" + activity.charName + "(" + activity.charPinyin + ")”：" + AppUtils.formatScore(activity.score);
                    }

                    activity.startActivity(intent);
                }
                break;
            // Comparison result: success is judged by unusedBitmap being non-null, not by
            // msg.what.
            case 3:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                if (activity.unusedBitmap != null) {
                    // The popup is built once and reused. Its image view takes the big picture
                    // view's width and height as they are at this first build only. -1 and -2 are
                    // MATCH_PARENT width and WRAP_CONTENT height.
                    if (activity.detailPopup == null) {
                        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_photo_xor, (ViewGroup)null);
                        activity.detailPopup = new PopupWindow(popupView, -1, -2, false);
                        activity.detailPopup.setFocusable(true);
                        activity.detailPopup.setOutsideTouchable(true);
                        activity.detailPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                        activity.previewImageView = (ImageView)popupView.findViewById(R.id.xor_photo_compare_imageview);
                        View bigPicView = (ImageView)activity.findViewById(R.id.big_pic_imageview);
                        ViewGroup.LayoutParams layoutParams = activity.previewImageView.getLayoutParams();
                        layoutParams.height = bigPicView.getHeight();
                        layoutParams.width = bigPicView.getWidth();
                        activity.previewImageView.setLayoutParams(layoutParams);
                        // Dismissal of this popup is handled by PopupDismissListener2 in mode 6.
                        activity.detailPopup.setOnDismissListener(new PopupDismissListener2(6, activity));
                    }

                    activity.previewImageView.setImageBitmap(activity.unusedBitmap);
                    activity.detailPopup.showAsDropDown(activity.findViewById(R.id.show_bigpic_title));
                    // The formatted score is shown as a long toast alongside the comparison image.
                    Toast.makeText(activity, AppUtils.formatScore(activity.score), Toast.LENGTH_LONG).show();
                } else {
                    Toast toast = Toast.makeText(activity, "可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            // Character change. Resets the move and offset state and drops the grid and background
            // layers. It then refreshes the current thumbnail, the favorite and pin icons, the big
            // image and the labels for currentIndex.
            case 4:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                activity.moveCharEnabled = false;
                activity.offsetY = 0.0F;
                activity.offsetX = 0.0F;
                activity.gridLayer = null;
                activity.backgroundLayer = null;
                activity.updateMoveCharIcon();
                activity.horizontalScrollView.highlightSelected();
                MyWebImageHorizontalScrollView scrollView = activity.horizontalScrollView;
                int index = activity.currentIndex;
                ImageLoader loader = scrollView.adapter;
                String imageKey = ((WorkInfo)loader.items.get(index)).content;
                // Thumbnails are cached under the page's content string. On a miss, a
                // CharImageTask is added to pendingTasks and run on the shared thread pool.
                // Otherwise the cached bitmap goes to the view tagged with that same key, if one
                // is found.
                Bitmap bitmap = loader.getCachedBitmap(imageKey);
                AsyncTask task;
                if (bitmap == null) {
                    task = new CharImageTask(0, loader);
                    loader.pendingTasks.add(task);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageKey});
                } else {
                    ImageView imageView = (ImageView)loader.scrollView.findViewWithTag(imageKey);
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                if (activity.tipIndex == 1) {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_added);
                } else {
                    activity.favoriteImageView.setImageResource(R.drawable.favorite_add);
                }

                // State "0" shows the not-pinned icon; any other state shows the pinned one.
                if (((WorkInfo)activity.pageList.get(activity.currentIndex)).getState().equals("0")) {
                    activity.pinImageView.setImageResource(R.drawable.pin_not_icon);
                } else {
                    activity.pinImageView.setImageResource(R.drawable.pin_ok_icon);
                }

                Bitmap baseBitmap = activity.baseBitmap;
                activity.bigPictureImageView.setImageBitmap(baseBitmap);
                TextView bushouText = activity.bushouTitleText;
                // Resets the radical label to its prefix followed by emptyText.
                ViewHelper.appendAndSetTextView((new StringBuilder("部首：")), activity.emptyText, bushouText);
                // Converts pixelBase to millimetres at 300 pixels per inch: 600 pixels gives 600 /
                // 300 * 25.4 = 50.8, truncated to 50.
                activity.realScaleText.setText("尺寸：" + (int)(activity.pixelBase / 300.0F * 25.4F) + "毫米");
                CalligraphyImageView calligraphyView = activity.calligraphyImageView;
                if (calligraphyView != null) {
                    calligraphyView.clear();
                }

                // The character label is rebuilt only when charLabel does not refer to the same
                // object as charName. charLabel then takes charName, so repeated messages skip the
                // rebuild.
                if (activity.charLabel != activity.charName) {
                    TextView charText = activity.bigPicCharText;
                    ViewHelper.appendAndSetTextView((new StringBuilder()).append(activity.charName).append("/"), activity.charPinyin, charText);
                    activity.charLabel = activity.charName;
                }
                break;
            // Shows the character description prepared by the background work; msg.what is not
            // read.
            case 5:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                Toast.makeText(activity, activity.charDescription, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                // Code 0 restores baseBitmap on the big picture; any other code is treated as
                // running out of memory.
                if (msg.what == 0) {
                    activity.bigPictureImageView.setImageBitmap(activity.baseBitmap);
                } else {
                    Toast toast = Toast.makeText(activity, "您手机的内存不足，请退出该页重新进入！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            // Drawing clear request: only what 10 clears the calligraphy view, and returning there
            // ends the method just as the break would.
            case 7:
                super.handleMessage(msg);
                switch(msg.what) {
                    case 10:
                        activity = this.activity;
                        CalligraphyImageView view = activity.calligraphyImageView;
                        if (view != null) {
                            view.clear();
                            return;
                        }
                }
                break;
            case 8:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                // Code 1 opens YibiGrideActivity with from set to 91 when pendingFlag is false and
                // 1 when it is true. Other codes are appended to the error toast, so the failing
                // code is shown.
                if (msg.what == 1) {
                    Intent intent = new Intent(activity, YibiGrideActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", !activity.pendingFlag ? 91 : 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast.makeText(activity, (new StringBuilder("处理图片出现了问题，可能内存不足，可能网络问题！")).append(msg.what).toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Any mode outside 0 to 8 opens MaskComparingActivity without reading msg.
            default:
                activity = this.activity;
                dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.loadingDialog = null;
                }

                activity.startActivity(new Intent(activity, MaskComparingActivity.class));
        }

    }
}
