/*
 * Runs follow-up work when a popup window closes, choosing the action by the integer it was built
 * with and casting the stored owner to the type that action expects. Popups over column views save
 * their column settings. The grid paper and joint picture cases show a loading dialog and start a
 * background thread. The big-picture screens free a bitmap held for the popup. If the type and
 * owner don't match, the cast throws ClassCastException; a type outside 0 to 11 does nothing.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
   /**
    * Selects the branch in onDismiss and so fixes which class target must be.
    */
   public final int actionType;
   public final Object target;

   public PopupDismissListener2(int type, Object owner) {
      this.actionType = type;
      this.target = owner;
   }

   @Override
   public final void onDismiss() {
      Thread worker;
      switch(this.actionType) {
      case 0:
         ((FreeComparingActivity)this.target).singleColumnCoverView.saveColumnSettings();
         return;
      case 1:
         GridPaperActivity gridActivity = (GridPaperActivity)this.target;
         LoadingDialog dialog = gridActivity.progressDialog;
         // The dialog is created once and reused on later dismissals; the no-outside-touch setting
         // made here stays on the reused dialog.
         if (dialog == null) {
            gridActivity.progressDialog = new LoadingDialog(gridActivity);
            dialog = gridActivity.progressDialog;
            dialog.setCanceledOnTouchOutside(false);
         }

         gridActivity.progressDialog.show();
         // loadTask runs off the UI thread, started only after the dialog is already showing.
         worker = new Thread(gridActivity.loadTask);
         worker.start();
         return;
      case 2:
         ((PageTabFragment)this.target).singleColumnCover.saveColumnSettings();
         return;
      case 3:
         ((PageGlanceActivity)this.target).singleColumnCoverView.saveColumnSettings();
         return;
      case 4:
         ((PageshowwithbackActivity)this.target).singleColumnCoverView.saveColumnSettings();
         return;
      case 5:
         JointPictureFragment fragment = (JointPictureFragment)this.target;
         SharedPreferences prefs = fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
         // Reads the color ColorSeekListener2 saved under the same key; with nothing saved it
         // falls back to -16777216 (0xFF000000, opaque black), so a picture already on black is
         // not redrawn.
         int savedColor = prefs.getInt(AppUtils.prefKey("PinyipinCharColor"), -16777216);
         int currentColor = fragment.jointPicture.backgroundColor;
         // Only redraw when the stored color differs from the one shown
         if (savedColor != currentColor) {
            JointPictureImageView picture = fragment.jointPicture;
            // Set before the worker thread starts, so Thread.start guarantees the zoom task sees
            // the new color.
            picture.backgroundColor = savedColor;
            // Unlike the grid case, a fresh dialog replaces any earlier one each time the color
            // changes.
            fragment.progressDialog = new LoadingDialog(fragment.getActivity());
            LoadingDialog loading = fragment.progressDialog;
            loading.setCanceledOnTouchOutside(false);
            fragment.progressDialog.show();
            worker = new Thread(fragment.mCharZoomTask);
            worker.start();
         }

         return;
      case 6:
         ShowBigPictureActivity bigPictureActivity = (ShowBigPictureActivity)this.target;
         Bitmap bigPicture = bigPictureActivity.unusedBitmap;
         if (bigPicture != null) {
            // Recycling frees the pixel memory; nulling the field makes the null check skip it on
            // any later dismissal, and cases 7 to 11 repeat this with each screen's own bitmap
            // field.
            bigPicture.recycle();
            bigPictureActivity.unusedBitmap = null;
         }

         return;
      case 7:
         ShowBigPictureOfflineActivity offlineActivity = (ShowBigPictureOfflineActivity)this.target;
         Bitmap offlinePicture = offlineActivity.comparedBitmap;
         if (offlinePicture != null) {
            offlinePicture.recycle();
            offlineActivity.comparedBitmap = null;
         }

         return;
      case 8:
         ShowFavoriteCharBigPictureActivity favoriteActivity = (ShowFavoriteCharBigPictureActivity)this.target;
         Bitmap mirror = favoriteActivity.mirrorBitmap;
         if (mirror != null) {
            mirror.recycle();
            favoriteActivity.mirrorBitmap = null;
         }

         return;
      case 9:
         ShowPageCutBigPictureActivity pageCutActivity = (ShowPageCutBigPictureActivity)this.target;
         Bitmap compared = pageCutActivity.comparedBitmap;
         if (compared != null) {
            compared.recycle();
            pageCutActivity.comparedBitmap = null;
         }

         return;
      case 10:
         ShowSealBigPictureActivity sealActivity = (ShowSealBigPictureActivity)this.target;
         Bitmap seal = sealActivity.sealBitmap;
         if (seal != null) {
            seal.recycle();
            sealActivity.sealBitmap = null;
         }

         return;
      case 11:
         ShowShufaBigPictureActivity shufaActivity = (ShowShufaBigPictureActivity)this.target;
         Bitmap shufa = shufaActivity.mirroredBitmap;
         if (shufa != null) {
            shufa.recycle();
            shufaActivity.mirroredBitmap = null;
         }

         return;
      }
   }
}
