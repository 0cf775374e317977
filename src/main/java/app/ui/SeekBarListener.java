/*
 * Listener for two seek bars on ShowPageCutBigPictureActivity. One sets and stores the comparing
 * image's transparency. The other rotates that image relative to the angle held in resultCode.
 * Only progress changes act; touch start and stop do nothing in any mode.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    // 0: transparency seek bar, otherwise: rotation seek bar
    public final int mode;

    public final ShowPageCutBigPictureActivity activity;

    public SeekBarListener(final ShowPageCutBigPictureActivity activity, final int mode) {
        this.mode  = mode;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(mode){
            case 0:
                // fromUser is not checked, so programmatic setProgress calls also store the value
                // and update the view. The progress goes under "PhotoTransparentValue" through a
                // fresh editor on each change.
                final SharedPreferences.Editor editor = this.activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                final ShowPageCutBigPictureActivity activity = this.activity;
                ViewHelper.putIntPreference("PhotoTransparentValue", editor, progress);
                activity.comparingImageView.setTransparent(progress);
                break;
            default:
                // the seek bar's middle (45) means no extra rotation
                final int delta = progress - 45;
                final ShowPageCutBigPictureActivity activity2 = this.activity;
                ViewHelper.setConcatText(delta, "\u5ea6", activity2.rotateDegreeTextView);
                // Base angle plus offset, wrapped once into 0..359. For example, resultCode 350
                // with progress 60 gives 350 + 15 = 365, stored as 5; resultCode 10 with progress
                // 0 gives -35, stored as 325.
                int newDegree = activity2.resultCode + delta;
                if (newDegree < 0){
                    newDegree += 360;
                } else if (newDegree >= 360){
                    newDegree -= 360;
                }
                activity2.comparingImageView.setRotateAngle(newDegree);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch(mode){
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch(mode){
            case 0:
                break;
            case 1:
                break;
        }
    }
}
