/*
 * Seek bar listener for the big picture screen. Kind 0 saves the progress as PhotoTransparentValue
 * and passes it to compareImageView.setTransparent; any other kind turns the progress into a
 * rotation angle for that view.
 */
package app.ui;

import android.content.Context;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final ShowShufaBigPictureActivity activity;

    public SeekBarListener2(ShowShufaBigPictureActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void onDragStart(SeekBar seekBar) { }

    private void onDragEnd(SeekBar seekBar) { }

    private void onDragStop(SeekBar seekBar) { }

    private void onDragReset(SeekBar seekBar) { }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                ViewHelper.putIntPreference("PhotoTransparentValue", this.activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit(), progress);
                this.activity.compareImageView.setTransparent(progress);
                break;
            }
            default:
                // The offset makes slider position 45 mean 0 degrees and position 0 mean −45; the
                // label shows this offset followed by the degree suffix.
                progress = progress - 45;
                ShowShufaBigPictureActivity ui = this.activity;
                ViewHelper.setConcatText(progress, "度", ui.roteDegreeText);
                // Adds the offset to frameOption and wraps the sum into 0–359: 10 − 45 = −35
                // becomes 325, and 350 + 30 = 380 becomes 20. Only one wrap in each direction is
                // applied, so the sum must lie between −360 and 719.
                int tmp1 = ui.frameOption + progress;
                if (tmp1 < 0) {
                    tmp1 =(tmp1) + 360;
                }
                int tmp2 = tmp1;
                if (tmp1 >= 360) {
                    tmp2 = tmp1 - 360;
                }
                ui.compareImageView.setRotateAngle(tmp2);
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            default:
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            default:
        }
    }
}
