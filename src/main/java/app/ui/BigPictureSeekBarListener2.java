/*
 * Drives comparingImageView on ShowBigPictureOfflineActivity from seek bar movement. With share 0,
 * progress is applied as a transparency and saved. With any other share, it becomes a rotation
 * offset added to the activity's resultState. The touch start and stop callbacks do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class BigPictureSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    public final ShowBigPictureOfflineActivity activity;
    public BigPictureSeekBarListener2(ShowBigPictureOfflineActivity activity, int share) {
        this.share = share;
        this.activity = activity;
    }
    public final int share;
    private void skipSeekBarOne(SeekBar seekBar) {
    }
    private void skipSeekBarTwo(SeekBar seekBar) {
    }
    private void skipSeekBarThree(SeekBar seekBar) {
    }
    private void skipSeekBarFour(SeekBar seekBar) {
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (share) {

            case 0:
                int alpha = progress;
                // Runs on every progress change, so the stored PhotoTransparentValue follows the
                // last position reached.
                SharedPreferences.Editor alphaValueEditor = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                ViewHelper.putIntPreference("PhotoTransparentValue", alphaValueEditor, alpha);
                activity.comparingImageView.setTransparent(alpha);
                break;

            default:
                // seek bar is centred at 45, giving a -45..+45 degree adjustment
                int rotated = progress - 45;
                ViewHelper.setConcatText(rotated, "度", activity.rotateDegreeText);
                // The combined angle is wrapped into 0..359. For example, resultState 20 and
                // progress 10 give rotated -35, then tempDegree -15, which becomes 345. One step
                // of plus or minus 360 is enough while resultState stays within 0..359.
                int tempDegree = activity.resultState + rotated;
                if (tempDegree < 0)
                    tempDegree = tempDegree + 360;
                if (tempDegree >= 360)
                    tempDegree = tempDegree - 360;
                activity.comparingImageView.setRotateAngle(tempDegree);
                break;
        }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

        switch (share) {

            case 0:
                skipSeekBarOne(seekBar);
                break;

            default:
                skipSeekBarTwo(seekBar);
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

        switch (share) {

            case 0:
                skipSeekBarThree(seekBar);
                break;

            default:
                skipSeekBarFour(seekBar);
                break;
        }
    }

}
