/*
 * Carries results from background work back to the seal big-picture activity, with the
 * constructor's mode deciding which job's result a message holds. Mode 0 reports a favourite add
 * or remove, mode 1 fills the detail views after loading, and mode 2 starts the share screen. Mode
 * 3 shows a comparison bitmap in a popup, modes 4 and 5 report simpler outcomes, mode 6 clears the
 * drawing view, and any other mode opens the mask-comparison screen. Modes 0, 3, 4 and 5 dismiss
 * loadingDialog without a null check, so it must be showing before those messages are posted.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;


import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;

public final class BigPictureHandler3 extends Handler {
	public final int mode;
	public final ShowSealBigPictureActivity activity;

	public BigPictureHandler3(ShowSealBigPictureActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (mode) {
		case 0:
			// Result codes: 1 added, 2 removed, 3 already favourited, 4 not yet favourited, 5
			// login lost, anything else a failure. Codes 1 and 3 set pageIndex to 1, codes 2 and 4
			// set it to 2, and code 5 sets it to 0. The failure branch leaves pageIndex unchanged.
			final int result = msg.what;
			this.activity.loadingDialog.dismiss();
			if (result == 1) {
				Toast.makeText(this.activity, "印章收藏成功！", Toast.LENGTH_SHORT).show();
				this.activity.pageIndex = 1;
			} else if (result == 2) {
				Toast.makeText(this.activity, "该印章已经从收藏夹中删除！", Toast.LENGTH_SHORT).show();
				this.activity.pageIndex = 2;
				// On removal, sourceType becomes 1 if the user is still at the starting position
				// and it was 0. It becomes 2 if the position has moved, for example
				// initialPosition 3 with position 5. Otherwise it is left unchanged.
				if ((this.activity.initialPosition == this.activity.position)
						&& (this.activity.sourceType == 0)) {
					this.activity.sourceType = 1;
				} else if (this.activity.initialPosition != this.activity.position)
					this.activity.sourceType = 2;
			} else if (result == 3) {
				Toast.makeText(this.activity, "该印章已经收藏过！", Toast.LENGTH_SHORT).show();
				this.activity.pageIndex = 1;
			} else if (result == 4) {
				Toast.makeText(this.activity, "该印章还未被收藏！", Toast.LENGTH_SHORT).show();
				this.activity.pageIndex = 2;
			} else if (result == 5) {
				Toast.makeText(this.activity, "用户登录信息丢失，请检查登录情况！", Toast.LENGTH_SHORT)
						.show();
				this.activity.pageIndex = 0;
			} else {
				Toast.makeText(this.activity, "数据库或网络原因，碑帖收藏失败，请重试！", Toast.LENGTH_SHORT)
						.show();
			}
			// pageIndex 1 shows the filled favourite icon and any other value shows the empty one,
			// so after a failure the icon reflects the previous state.
			if (this.activity.pageIndex == 1) {
				this.activity.favoriteImageView
						.setImageResource(R.drawable.favorite_added);
			} else {
				this.activity.favoriteImageView
						.setImageResource(R.drawable.favorite_add);
			}
			break;
		case 1:
			if (this.activity.loadingDialog != null)
				this.activity.loadingDialog.dismiss();
			// The icon is refreshed before the failure check, so it is correct on both paths.
			if (this.activity.pageIndex == 1) {
				this.activity.favoriteImageView
						.setImageResource(R.drawable.favorite_added);
			} else {
				this.activity.favoriteImageView
						.setImageResource(R.drawable.favorite_add);
			}
			// what 1 means loading failed. finishWithResult closes the screen, and the break skips
			// filling views with data that was never loaded.
			if (msg.what == 1) {
				Toast toast = Toast.makeText(this.activity, this.activity
						.getString(R.string.no_network_information), 0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				this.activity.finishWithResult();
				break;
			}
			ImageView sealmoreShowBtn = (ImageView) this.activity
					.findViewById(R.id.sealmore_show_btn);
			// The more button is disabled both when unusedText is null and when it holds the
			// literal text "null".
			if ((this.activity.unusedText == null)
					|| (this.activity.unusedText.equals("null")))
				sealmoreShowBtn.setImageResource(R.drawable.seal_more_icn_disable);				
			else
				sealmoreShowBtn.setImageResource(R.drawable.seal_more_icn);
			this.activity.tradTextView.setText(this.activity.tradChar);
			// Simplified text longer than 15 characters is cut. A 20-character value shows its
			// first 15 characters followed by "...".
			if (this.activity.simpChar.length() > 15)
				this.activity.simpTextView
						.setText(this.activity.simpChar.substring(0, 15)
								+ "...");
			else
				this.activity.simpTextView.setText(this.activity.simpChar);
			this.activity.authorTextView.setText(this.activity.author);
			this.activity.dynastyTextView.setText(this.activity.dynasty);
			this.activity.purposeTextView.setText(this.activity.purpose);
			this.activity.timesTextView.setText(this.activity.tempText);
			this.activity.bigPicImageView
					.setImageBitmap(this.activity.sealBitmap);
			// The pixel size is divided by 300 and multiplied by 25.4 (millimetres per inch), then
			// truncated. For example, 600 gives 50.8, which is shown as 50 with the millimetre
			// suffix.
			this.activity.realScaleText.setText(""
					+ (int) (this.activity.imageDimension / 300.0f * 25.4f)
					+ "毫米");
			if (this.activity.calligraphyView != null)
				this.activity.calligraphyView.clear();
			break;
		case 2:
			if (this.activity.loadingDialog != null) {
				this.activity.loadingDialog.dismiss();
				// The dialog is nulled after dismissal so that later null checks treat it as gone.
				this.activity.loadingDialog = null;
			}
			// what 0 means the image could not be prepared, so no share screen opens.
			if (msg.what == 0) {
				Toast.makeText(this.activity, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
			} else {
				// The share text is built from a topic tag, tradChar and an opening bracket, then
				// passed to ViewHelper.appendAndBuild with simpChar and a closing suffix. The
				// result is stored in the application's cacheKey before the share activity starts.
				Intent intent = new Intent(this.activity,
						WeiboShareActivity.class);
				intent.setFlags(131072);
				((MyApplication) this.activity.getApplication()).cacheKey = ViewHelper
						.appendAndBuild(
								new StringBuilder("#示例应用#")
										.append(this.activity.tradChar)
										.append("("),
								this.activity.simpChar, ")”拍照对比");
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(
						R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			}
			break;
		case 3:
			this.activity.loadingDialog.dismiss();
			if (this.activity.resultBitmap != null) {
				// The popup is built once and reused. Its image view is sized to the big picture's
				// current width and height so the two match.
				if (this.activity.pausePopup == null) {
					View layout = LayoutInflater.from(this.activity).inflate(
							R.layout.popup_photo_xor, null);
					// -1 and -2 are the framework's match-parent width and wrap-content height.
					this.activity.pausePopup = new PopupWindow(layout, -1, -2,
							false);
					this.activity.pausePopup.setFocusable(true);
					this.activity.pausePopup.setOutsideTouchable(true);
					this.activity.pausePopup
							.setBackgroundDrawable(ContextCompat.getDrawable(
									this.activity, R.drawable.aba));
					this.activity.zoomImageView = ((ImageView) layout
							.findViewById(R.id.xor_photo_compare_imageview));
					ImageView bigPicImageView = (ImageView) this.activity
							.findViewById(R.id.big_pic_imageview);
					ViewGroup.LayoutParams ll = this.activity.zoomImageView
							.getLayoutParams();
					ll.height = bigPicImageView.getHeight();
					ll.width = bigPicImageView.getWidth();
					this.activity.zoomImageView.setLayoutParams(ll);
					this.activity.pausePopup
							.setOnDismissListener(new PopupDismissListener2(10,
									this.activity));
				}
				this.activity.zoomImageView
						.setImageBitmap(this.activity.resultBitmap);
				this.activity.pausePopup.showAsDropDown(this.activity
						.findViewById(R.id.show_bigpic_title));

				// A successful comparison also shows the formatted score as a long toast.
				Toast.makeText(this.activity,
						AppUtils.formatScore(this.activity.score), 1).show();
			} else {
				Toast toast = Toast.makeText(this.activity, "可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case 4:
			this.activity.loadingDialog.dismiss();
			// Shows whatever message the worker left in pendingText.
			Toast.makeText(this.activity, this.activity.pendingText, Toast.LENGTH_SHORT).show();
			break;
		case 5:
			this.activity.loadingDialog.dismiss();
			// what 0 means the bitmap was reloaded successfully. Any other value reports low
			// memory.
			if (msg.what == 0) {
				this.activity.bigPicImageView
						.setImageBitmap(this.activity.sealBitmap);
			} else {
				Toast toast = Toast.makeText(this.activity, "您手机的内存不足，请退出该页重新进入！",
						0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case 6:
			super.handleMessage(msg);
			// Only what 10 clears the drawing view; other messages in this mode do nothing beyond
			// the base handler.
			if (msg.what == 10) {
				if (this.activity.calligraphyView != null) {
					this.activity.calligraphyView.clear();
				}
			}
			break;
		default:
			// The dialog may be absent here, unlike in modes 0 and 3 to 5.
			if (this.activity.loadingDialog != null)
				this.activity.loadingDialog.dismiss();
			this.activity.startActivity(new Intent(this.activity,
					MaskComparingActivity.class));
			break;
		}
	}

}
