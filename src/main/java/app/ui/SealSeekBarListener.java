/*
 * Reacts to seek-bar moves on the seal large-picture screen: action 0 stores the progress as
 * PhotoTransparentValue and applies it as compareImageView's transparency, any other action
 * rotates compareImageView.
 */
package app.ui;

import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

public final class SealSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int action;
    public final ShowSealBigPictureActivity activity;

    public SealSeekBarListener(ShowSealBigPictureActivity showSealBigPictureActivity, int action) {
        this.action = action;
        this.activity = showSealBigPictureActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.action) {
            case 0:
                // Saved on every change, whether user-made or not, since the fromUser flag is
                // ignored; mode 0 is Context.MODE_PRIVATE.
                ViewHelper.putIntPreference("PhotoTransparentValue", this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), i);
                this.activity.compareImageView.setTransparent(i);
                return;
            default:
                // Progress is offset by 45, so 0 shows -45 and 45 shows 0 degrees; the angle is
                // rotateDegree plus that offset, wrapped into 0..359, e.g. 350 with progress 70
                // gives 375, wrapped to 15.
                int i2 = i - 45;
                ViewHelper.setConcatText(i2, "度", this.activity.rotateDegreeView);
                int rotateDegrees = activity.rotateDegree + i2;
                if (rotateDegrees < 0) {
                    rotateDegrees += 360;
                }
                if (rotateDegrees >= 360) {
                    rotateDegrees -= 360;
                }
                this.activity.compareImageView.setRotateAngle(rotateDegrees);
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
