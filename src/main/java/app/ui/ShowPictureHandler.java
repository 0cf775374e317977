/*
 * One Handler class serves ten jobs on the calligraphy big-picture screen; caseId, fixed at
 * construction, picks the job. Each case receives the result of a background step as msg.what and
 * updates the shared ShowShufaBigPictureActivity state. Most cases first dismiss the activity's
 * loadingDialog and clear the field. The cases cover, in order: favorite results, first page
 * loading, a reset reload, share preparation, the comparison popup, a text toast, redrawing the
 * base image, clearing the drawing layer, opening the grid screen and opening mask comparison. Any
 * other caseId opens MainActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;

import androidx.core.content.ContextCompat;

public final class ShowPictureHandler extends Handler {
    /**
     * Values 0 to 9 pick a dedicated branch; any other value falls to the default branch.
     */
    public final int caseId;
    public final ShowShufaBigPictureActivity activity;

    public ShowPictureHandler(ShowShufaBigPictureActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (caseId) {
            case 0:
                ShowShufaBigPictureActivity activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Codes 1 and 3 both leave favoriteState at 1, codes 2 and 4 leave it at 2, and 5
                // resets it to 0. Any other code only shows the failure toast and keeps the
                // previous state.
                if (msg.what == 1) {
                    Toast.makeText(activity, "单字收藏成功！", Toast.LENGTH_SHORT).show();
                    activity.favoriteState = 1;
                } else if (msg.what == 2) {
                    Toast.makeText(activity, "该单字已经从收藏夹中删除！", Toast.LENGTH_SHORT).show();
                    activity.favoriteState = 2;
                } else if (msg.what == 3) {
                    Toast.makeText(activity, "该单字已经收藏过！", Toast.LENGTH_SHORT).show();
                    activity.favoriteState = 1;
                } else if (msg.what == 4) {
                    Toast.makeText(activity, "该单字还未被收藏！", Toast.LENGTH_SHORT).show();
                    activity.favoriteState = 2;
                } else if (msg.what == 5) {
                    Toast.makeText(activity, "用户登录信息丢失，请检查登录情况！", Toast.LENGTH_SHORT).show();
                    activity.favoriteState = 0;
                } else {
                    Toast.makeText(activity, "数据库或网络原因，碑帖收藏失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                // Runs for every outcome, including failure, so the icon always matches the
                // current favoriteState.
                ShowShufaBigPictureActivity.updateFavoriteIcon(activity);
                return;
            case 1:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                ShowShufaBigPictureActivity.updateFavoriteIcon(activity);
                Toast toast;
                // Here what == 1 means loading failed: a centered no-network toast is shown and
                // the screen closes.
                if (msg.what == 1) {
                    toast = Toast.makeText(activity, activity.getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    activity.finish();
                } else {
                    // On success the thumbnail strip is wired up: an ImageLoader over charList
                    // feeds the scroll view, and initAdapter starts it at index 0.
                    activity.pageScrollView = (MyWebImageHorizontalScrollView) activity.findViewById(R.id.horizontal_scrollview);
                    ImageLoader thumbnailLoader = new ImageLoader(activity, activity.pageScrollView, activity.charList, false);
                    activity.pageScrollView.setCurrentImageChangeListener(new ImageChangeListener(8));
                    activity.pageScrollView.setOnItemClickListener(new ViewEventAdapter(8, this));
                    activity.pageScrollView.initAdapter(thumbnailLoader, 0);
                    activity.bigPicImageView.setImageBitmap(activity.baseBitmap);
                    // Treats totalPages as a count at 300 per inch and converts it to millimetres.
                    // For example, 600 gives 600 / 300 * 25.4 = 50.8, shown as "50毫米" after the
                    // int cast.
                    activity.realScaleText.setText(((int) (((((float) activity.totalPages) / 300.0f) * 25.4f)) + "毫米"));
                    if (activity.calligraphyImage != null) {
                        // Any existing drawing layer is cleared so it does not sit over the newly
                        // shown base image.
                        activity.calligraphyImage.clear();
                    }
                }
                return;
            case 2:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                ShowShufaBigPictureActivity.updateFavoriteIcon(activity);
                // Move mode, offsets and grid bitmaps are reset before msg.what is checked, so the
                // failure path also leaves them cleared.
                activity.moveCharEnabled = false;
                activity.offsetY = 0.0f;
                activity.offsetX = 0.0f;
                activity.gridBitmap = null;
                activity.gridPreviewBitmap = null;
                activity.updateMoveCharIcon();
                if (msg.what == 1) {
                    toast = Toast.makeText(activity, activity.getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    activity.finish();
                } else {
                    activity.bigPicImageView.setImageBitmap(activity.baseBitmap);
                    activity.realScaleText.setText(((int) (((((float) activity.totalPages) / 300.0f) * 25.4f)) + "毫米"));
                    if (activity.calligraphyImage != null) {
                        activity.calligraphyImage.clear();
                    }
                }
                return;
            case 3:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // what == 0 marks a failed image preparation; any other value proceeds to sharing.
                if (msg.what == 0) {
                    Toast.makeText(activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent shareIntent = new Intent(activity, WeiboShareActivity.class);
                    // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing share
                    // screen forward instead of stacking a new one.
                    shareIntent.setFlags(131072);
                    // The share text is stored in the application's cacheKey field rather than in
                    // the intent extras.
                    MyApplication application = (MyApplication) activity.getApplication();
                    // a score of -1 means there is no comparison result to append
                    if (activity.score == -1) {
                        // Builds the hashtag, the book name, and the simplified character with its
                        // traditional form in brackets, ending with the photo-comparison phrase.
                        application.cacheKey = ViewHelper.appendAndBuild(new StringBuilder("#青石习字#《")
                                .append(activity.bookName).append("》“").append(activity.simpChar).append("("),
                                activity.tradChar, ")”拍照对比");
                    } else {
                        // Same prefix, but it ends with the text from AppUtils.describeScore for
                        // the comparison score.
                        application.cacheKey = "#青石习字#《" + activity.bookName + "》“"
                                + activity.simpChar + "(" + activity.tradChar + ")”："
                                + AppUtils.describeScore(activity.score);
                    }
                    activity.startActivity(shareIntent);
                }
                return;
            case 4:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // A null mirroredBitmap means the comparison produced no image, and only the
                // memory warning is shown.
                if (activity.mirroredBitmap != null) {
                    // The popup is built once and reused; later calls only swap its bitmap and
                    // show it again.
                    if (activity.sensorPopup == null) {
                        View vPop = LayoutInflater.from(activity).inflate(R.layout.popup_photo_xor, null);
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; false makes it
                        // non-focusable until setFocusable below.
                        activity.sensorPopup = new PopupWindow(vPop, -1, -2, false);
                        activity.sensorPopup.setFocusable(true);
                        activity.sensorPopup.setOutsideTouchable(true);
                        activity.sensorPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                        activity.placeholderImage = (ImageView) vPop.findViewById(R.id.xor_photo_compare_imageview);
                        ImageView b_bitmap = (ImageView) activity.findViewById(R.id.big_pic_imageview);
                        ViewGroup.LayoutParams b_params = activity.placeholderImage.getLayoutParams();
                        // The comparison image is sized to the big picture's on-screen size,
                        // measured only when the popup is first created.
                        b_params.height = b_bitmap.getHeight();
                        b_params.width = b_bitmap.getWidth();
                        activity.placeholderImage.setLayoutParams(b_params);
                        activity.sensorPopup.setOnDismissListener(new PopupDismissListener2(11, activity));
                    }
                    activity.placeholderImage.setImageBitmap(activity.mirroredBitmap);
                    // The popup drops down under the title bar, and the score description is shown
                    // as a long toast.
                    activity.sensorPopup.showAsDropDown(activity.findViewById(R.id.show_bigpic_title));
                    Toast.makeText(activity, AppUtils.describeScore(activity.score), Toast.LENGTH_LONG).show();
                } else {
                    Toast t = Toast.makeText(activity, "可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                return;
            case 5:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // Shows whatever message the sender stored in pendingText before posting.
                Toast.makeText(activity, activity.pendingText, Toast.LENGTH_SHORT).show();
                return;
            case 6:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                // what == 0 means the base bitmap is ready to show; anything else is reported as
                // low memory.
                if (msg.what == 0) {
                    activity.bigPicImageView.setImageBitmap(activity.baseBitmap);
                } else {
                    Toast b_bitmap2 = Toast.makeText(activity, "您手机的内存不足，请退出该页重新进入！", Toast.LENGTH_SHORT);
                    b_bitmap2.setGravity(Gravity.CENTER, 0, 0);
                    b_bitmap2.show();
                }
                return;
            case 7:
                // This case has no loading dialog; only what == 10 clears the drawing layer, and
                // other codes do nothing more.
                super.handleMessage(msg);
                if (msg.what == 10 && this.activity.calligraphyImage != null) {
                    this.activity.calligraphyImage.clear();
                    return;
                }
                return;
            case 8:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                if (msg.what == 1) {
                    Intent intent = new Intent(activity, YibiGrideActivity.class);
                    Bundle bundle = new Bundle();
                    // The grid screen receives "from" as 1 when flipEnabled is set and 91
                    // otherwise.
                    bundle.putInt("from", activity.flipEnabled ? 1 : 91);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast.makeText(activity, "处理图片出现了问题，可能内存不足，可能网络问题！", Toast.LENGTH_SHORT).show();
                }
                return;
            case 9:
                activity = this.activity;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                activity.startActivity(new Intent(activity, MaskComparingActivity.class));
                return;
            default:
                activity = this.activity;
                // Unlike the other cases, this one dismisses without a null check and leaves the
                // field set, so loadingDialog must exist whenever this branch runs.
                activity.loadingDialog.dismiss();
                // 1 opens MainActivity brought to front, 2 reports a book selection error, 0 says
                // the book cannot be studied in depth, and 3 reports missing VIP permission; other
                // codes show nothing.
                if (msg.what == 1) {
                    Intent intent2 = new Intent(activity, MainActivity.class);
                    intent2.setFlags(131072);
                    activity.startActivity(intent2);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (msg.what == 2) {
                    Toast.makeText(activity, R.string.book_select_error, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 0) {
                    Toast.makeText(activity, "此帖不具备深度学习能力！", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 3) {
                    Toast.makeText(activity, "您尚无学习VIP碑帖的权限，请到特权功能区积分换功能！", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
