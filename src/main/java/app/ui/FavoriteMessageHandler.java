/*
 * Reports finished background work back to ShowFavoriteCharBigPictureActivity on the handler's
 * thread. Each handler instance is bound to one action when it is built, and message.what then
 * carries that task's outcome code. Every branch except action 6 first dismisses the activity's
 * loadingDialog and sets it to null, so a second message cannot dismiss it again. The branches
 * read and write the activity's fields directly, such as pendingOrientation, resultMode,
 * popupWindow and the bitmaps, so the task must have set those fields before it sends the message.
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

import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import androidx.core.content.ContextCompat;

// Handles the results of the activity's background tasks; the action picks which task finished.
public final class FavoriteMessageHandler extends Handler {
	/**
	 * Chosen when the handler is built and never changed; it selects the switch branch, while
	 * message.what is read only inside that branch.
	 */
	public final int action;
	public final ShowFavoriteCharBigPictureActivity activity;
	
	public FavoriteMessageHandler(ShowFavoriteCharBigPictureActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (action) {
		// Although default is written first, Java still matches the numbered cases before it, so
		// only actions outside 0 to 7 end up here. It opens MaskComparingActivity whatever
		// message.what holds.
		default:
			ShowFavoriteCharBigPictureActivity activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			Intent maskComparingIntent = new Intent(activityx,
					MaskComparingActivity.class);
			activityx.startActivity(maskComparingIntent);
			break;
		case 0:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// Outcome codes: 1 added, 2 removed, 3 already added, 4 not yet added, 5 login lost,
			// and anything else a failure. pendingOrientation records the favorite state as 1 for
			// favorited, 2 for not, and 0 for unknown; the failure branch leaves it unchanged.
			if (message.what == 1) {
				Toast.makeText(activityx, "单字收藏成功！", Toast.LENGTH_SHORT)
						.show();
				activityx.pendingOrientation = 1;
			} else if (message.what == 2) {
				Toast.makeText(activityx, "该单字已经从收藏夹中删除！",
						Toast.LENGTH_SHORT).show();
				activityx.pendingOrientation = 2;
				// Example: if currentIndex and initialPosition are both 3 and resultMode is 0,
				// resultMode becomes 1. A later removal at another index, or a second removal once
				// resultMode is already 1, sets it to 2.
				if (activityx.currentIndex == activityx.initialPosition
						&& activityx.resultMode == 0) {
					activityx.resultMode = 1;
				} else {
					activityx.resultMode = 2;
				}
			} else if (message.what == 3) {
				Toast.makeText(activityx, "该单字已经收藏过！", Toast.LENGTH_SHORT)
						.show();
				activityx.pendingOrientation = 1;
			} else if (message.what == 4) {
				Toast.makeText(activityx, "该单字还未被收藏！",
						Toast.LENGTH_SHORT).show();
				activityx.pendingOrientation = 2;
			} else if (message.what == 5) {
				Toast.makeText(activityx, "用户登录信息丢失，请检查登录情况！",
						Toast.LENGTH_SHORT).show();
				activityx.pendingOrientation = 0;
			} else {
				Toast.makeText(activityx, "数据库或网络原因，碑帖收藏失败，请重试！",
						Toast.LENGTH_SHORT).show();
			}
			// The icon follows pendingOrientation, so after a failure it still shows the earlier
			// state, and state 0 shows the not-favorited icon.
			if (activityx.pendingOrientation == 1) {
				activityx.favoriteImage.setImageResource(R.drawable.favorite_added);
			} else {
				activityx.favoriteImage.setImageResource(R.drawable.favorite_add);
			}
			break;
		case 1:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// Ends move mode and drops the cached grid and overlay bitmaps before updateMoveIcon
			// refreshes the icon, so the new character starts without any offset.
			activityx.charMoveEnabled = false;

			activityx.offsetX = 0;
			activityx.offsetY = 0;
			activityx.gridCanvasBitmap = null;
			activityx.overlayBitmap =  null;
			activityx.updateMoveIcon();
		
			if (activityx.pendingOrientation == 1) {
				activityx.favoriteImage.setImageResource(R.drawable.favorite_added);
			} else {
				activityx.favoriteImage.setImageResource(R.drawable.favorite_add);
			}
			// Code 1 shows the no-network toast and leaves the screen through finishWithResult.
			// Any other code shows the loaded baseBitmap and its labels.
			if (message.what == 1) {
				Toast toast = Toast.makeText(activityx,
						activityx.getString(R.string.no_network_information),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activityx.finishWithResult();
			} else {
				activityx.bigPictureImage.setImageBitmap(activityx.baseBitmap);
				// Example: a baseSize of 600 gives 600 / 300 * 25.4 = 50.8, which the int cast
				// cuts to 50.
				activityx.realScaleText.setText("尺寸："
						+ (int) (activityx.baseSize / 300.0F * 25.4F) + "毫米");
				if(activityx.stampImage!=null)
					activityx.stampImage.clear();
				// This compares references, not contents, so the title text is rebuilt only when
				// bookTitle is a different object from the last one shown.
				if (activityx.pendingTitle != activityx.bookTitle) {
					ViewHelper.appendAndSetTextView(
							new StringBuilder().append(activityx.bookTitle).append("/"),
							activityx.charName,
							activityx.bigPicCharText);
					activityx.pendingTitle = activityx.bookTitle;
				}
				ViewHelper.appendAndSetTextView(
						new StringBuilder("出自："),
						activityx.bookNames[activityx.currentIndex],
						activityx.bookNameText);
			}
			break;
		case 2:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// Code 0 means image processing failed. For any other code, the share caption is
			// stored in app.cacheKey before WeiboShareActivity starts.
			if (message.what == 0) {
				Toast.makeText(activityx, "图片处理错误，无法分享!",
						Toast.LENGTH_SHORT).show();
			} else {
				MyApplication app = (MyApplication) activityx.getApplication();
				Intent intent = new Intent(activityx,
						WeiboShareActivity.class);
				// REORDER_TO_FRONT brings an existing WeiboShareActivity in the task to the front
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// A compareScore of -1 gives the plain photo-comparison caption; any other value
				// adds the text from AppUtils.describeScore.
				if (activityx.compareScore == -1) {
					app.cacheKey = ViewHelper.appendAndBuild(new StringBuilder("#不厌书法#\u300A")
							.append(activityx.bookNames[activityx.currentIndex])
							.append("》\u201C").append(activityx.bookTitle)
							.append("(")
							, activityx.charName
							, ")\u201d拍照对比");
				} else {
					app.cacheKey = new StringBuffer("#不厌书法#\u300A")
							.append(activityx.bookNames[activityx.currentIndex])
							.append("》\u201C").append(activityx.bookTitle)
							.append("(").append(activityx.charName).append(")")
							.append("\u201d：")
							.append(AppUtils.describeScore(activityx.compareScore)).toString();
				}
				activityx.startActivity(intent);
			}
			break;
		case 3:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// The popup is inflated only once and then reused. Its preview is sized to
			// big_pic_imageview's current width and height, and -1 and -2 are MATCH_PARENT and
			// WRAP_CONTENT.
			if (activityx.mirrorBitmap != null) {
				if (activityx.popupWindow == null) {
					View popupView = LayoutInflater.from(activityx).inflate(R.layout.popup_photo_xor, null);
					activityx.popupWindow = new PopupWindow(popupView, -1, -2, false);
					activityx.popupWindow.setFocusable(true);
					activityx.popupWindow.setOutsideTouchable(true);
					// Setting a background together with outside-touchable lets a tap outside the
					// popup dismiss it.
					activityx.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activityx, R.drawable.aba));
					activityx.tempPreviewImage = popupView.findViewById(R.id.xor_photo_compare_imageview);
					ImageView previewImage = activityx.findViewById(R.id.big_pic_imageview);
					ViewGroup.LayoutParams layoutParams = activityx.tempPreviewImage.getLayoutParams();
					layoutParams.height = previewImage.getHeight();
					layoutParams.width = previewImage.getWidth();
					activityx.tempPreviewImage.setLayoutParams(layoutParams);
					activityx.popupWindow.setOnDismissListener(new PopupDismissListener2(8, activityx));
				}
				activityx.tempPreviewImage.setImageBitmap(activityx.mirrorBitmap);
				activityx.popupWindow.showAsDropDown(activityx.findViewById(R.id.show_bigpic_title));
				Toast.makeText(activityx, AppUtils.describeScore(activityx.compareScore), Toast.LENGTH_LONG).show();
			} else {
				Toast toast = Toast.makeText(activityx,
						"可能由于内存原因，对比失败！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case 4:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// Reports the result of a save by showing the path in lastSavedPath.
			Toast.makeText(activityx, activityx.lastSavedPath, Toast.LENGTH_SHORT).show();
			break;
		case 5:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			// Code 0 is success; any other code is reported as low memory.
			if (message.what == 0) {
				activityx.bigPictureImage.setImageBitmap(activityx.baseBitmap);
			} else {
				Toast toast = Toast.makeText(activityx,
						"您手机的内存不足，请退出该页重新进入！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case 6:
			// This is the only branch that does not touch loadingDialog; only code 10 clears the
			// stamp image.
			super.handleMessage(message);
			if (message.what == 10 && activity.stampImage != null) {
				activity.stampImage.clear();
			}
			break;
		case 7:
			activityx = activity;
			if(activityx.loadingDialog!=null){
				activityx.loadingDialog.dismiss();
				activityx.loadingDialog=null;
			}
			if (message.what == 1) {
				Intent intent = new Intent(activityx, YibiGrideActivity.class);
				Bundle bundle = new Bundle();
				boolean inverting = activityx.inverting;
				// The "from" extra is 1 while inverting and 91 otherwise.
				int from = inverting?1:91;
				bundle.putInt("from", from);
				intent.putExtras(bundle);
				activityx.startActivity(intent);
				activityx.overridePendingTransition(
						R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			} else {
				// This is the last case, so control leaves the switch without needing a break.
				Toast.makeText(activityx,
						"处理图片出现了问题，可能内存不足，可能网络问题！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
