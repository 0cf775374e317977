/*
 * Turns one SeekBar's progress into either a transparency or a rotation angle for the activity's
 * comparingImageView, chosen by the mode fixed at construction. Each progress callback applies the
 * value at once, and the touch start and stop callbacks do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;

/**
 * SeekBar listener for the photo-viewer screen.
 * <ul>
 *   <li>mode 0 – adjusts the transparency of the image</li>
 *   <li>any other mode – adjusts the rotation angle of the image</li>
 * </ul>
 */
public final class PictureSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;

    public final ShowBigPictureActivity activity;
    private void resetBar(SeekBar seekbar) {}
    private void hideBar(SeekBar seekbar) {}
    private void showBar(SeekBar seekbar) {}
    private void redrawBar(SeekBar seekbar) {}

    public PictureSeekBarListener(ShowBigPictureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        switch (mode) {
            case 0:
                SharedPreferences sp = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The progress goes unchanged both to the editor under PhotoTransparentValue and
                // to setTransparent, so the transparency range is the SeekBar's range.
                ViewHelper.putIntPreference("PhotoTransparentValue", editor, i);
                activity.comparingImageView.setTransparent(i);
                break;
            default:
                // shift the progress by 45 to get the rotation offset, then wrap into 0..359
                i -= 45;
                ViewHelper.setConcatText(i, "\u5EA6", activity.rotateDegreeText);
                // The offset is added to the activity's resultState and wrapped once. For example,
                // resultState 350 at progress 90 gives 395 and then 35, and resultState 10 at
                // progress 0 gives -35 and then 325. A single adjustment holds the angle to 0..359
                // only while the sum stays within -360..719.
                int newDegree = activity.resultState + i;
                if (newDegree < 0) {
                    newDegree += 360;
                } else if (newDegree >= 360) {
                    newDegree -= 360;
                }
                activity.comparingImageView.setRotateAngle(newDegree);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

}
