/*
 * Reacts to picks in the activity's thumbnail strip and keeps the selection state in the
 * activity's fields. Picking the selected entry again clears it and shows a placeholder
 * background. Picking another entry either opens the local image picker or, when online, records
 * the choice and starts pickLoader on a worker thread behind a loading dialog. When an item is
 * drawn, the selected row is tinted red.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import androidx.core.content.ContextCompat;

public final class PageActionListener implements
		ItemClickCallback,
		IndexCallback {

	public final JointPictureWithFullBackgroundActivity activity;

	public PageActionListener(
			final JointPictureWithFullBackgroundActivity host) {

		activity = host;
	}

	@Override
	public
	void onIndexSelected(
			final int index) {

		final JointPictureWithFullBackgroundActivity activity = this.activity;

		// An empty list has nothing to pick, and index could not be read from it.
		if (activity.itemList.size() == 0) {
			return;
		}

		// An active cut-back mode is left first: its button row is hidden and the image view's
		// flag is turned off.
		if (activity.mainImageView.getCutBackStatus()) {

			LinearLayout linearLayout = activity.findViewById(R.id.button_for_cut_back_ll);
			linearLayout.setVisibility(android.view.View.GONE);

			activity.mainImageView.setCutBackStatus(false, false);
		}

		final MyApplication appData = (MyApplication) activity.getApplication();
		final CharRecord charRecord = (CharRecord) activity.itemList.get(index);
		final String cellId = charRecord.text;

		// The test compares text, not index, so any entry whose text matches the selected one also
		// deselects; the >= 0 check avoids reading index -1.
		if (activity.selectedIndex >= 0 && cellId.equals(((CharRecord) activity.itemList.get(activity.selectedIndex)).text)) {

			activity.selectedIndex = -1;
			activity.originalBitmap = null;
			activity.thumbnailScrollView.clearSelection();

			final Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.backsample);

			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			activity.mainImageView.setBackImage(bitmap);

		} else {

			// Entries with count 1 need canPrintPage; the strip's highlight is put back to the
			// current selection, so the refused tap shows no change.
			if (charRecord.count == 1 && !appData.canPrintPage) {

				String decodedMsg = "5oKo5bCa5peg5q2kVklQ54m55p2D77yM6K+35Zyo54m55p2D5YWR5o2i6aG15YWR5o2i5a6M5q2k5Yqf6IO95ZCO5YaN5p2l5L2/55So77yM6LCi6LCi77yB";

				Toast postMsg = Toast.makeText(activity, AppUtils.decodeString(decodedMsg), Toast.LENGTH_SHORT);
				postMsg.setGravity(Gravity.CENTER, 0, 0);

				postMsg.show();

				activity.thumbnailScrollView.selectedPosition = activity.selectedIndex;

				return;
			}

			// The entry with text local starts the image picker with mode 1 and leaves
			// selectedIndex unchanged.
			if (cellId.equals("local")) {

				activity.mode = 1;
				activity.openImagePicker();

			} else {

				if (!MyApplication.isNetworkAvailable(activity)) {

					String decodedMsg = "5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB";

					Toast postMsg = Toast.makeText(activity, AppUtils.decodeString(decodedMsg), Toast.LENGTH_SHORT);
					postMsg.setGravity(Gravity.CENTER, 0, 0);

					postMsg.show();
				} else {

					// Selection fields are set before the thread starts so pickLoader can read
					// selectId and selectUrl.
					activity.thumbnailScrollView.selectedPosition = index;

					activity.selectedIndex = index;
					activity.selectId = cellId;
					activity.selectUrl = charRecord.meta;

					if (activity.loadingDialog == null) {

						activity.loadingDialog = new LoadingDialog(activity);

						activity.loadingDialog.setCanceledOnTouchOutside(false);
					}

					activity.loadingDialog.show();

					Thread pickTask = new Thread(activity.pickLoader);
					pickTask.start();
				}
			}
		}
	}

	@Override
	public
	void onItemClick(
			final View itemView,
			final int itemIndex) {

		final JointPictureWithFullBackgroundActivity activity = this.activity;

		// Only the row at the selected index gets the semi-transparent red background.
		if (activity.selectedIndex == itemIndex) {

			itemView.setBackgroundColor(Color.parseColor("#AAFF0000"));
		}
	}
}
