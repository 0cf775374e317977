/*
 * Seek bar listener for ShowFavoriteCharBigPictureActivity's stamp image, where the mode chosen at
 * construction picks what the bar controls. Mode 0 turns progress into a line weight, and any
 * other mode writes progress into the top byte of the image's background color. Both modes echo
 * the new value in valueText, and touch start and stop do nothing.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class BigPictureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final ShowFavoriteCharBigPictureActivity activity;
    public final TextView valueText;

    public BigPictureSeekBarListener(ShowFavoriteCharBigPictureActivity activity, TextView valueText, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.valueText = valueText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                // Progress scales linearly, so 50 maps to 40.0 and 25 to 20.0; the float is shown
                // as text, for example "20.0".
                float value = 40.0f * (float)progress / 50.0f;
                activity.stampImage.setLineWeight(value);
                valueText.setText("" + value);
                break;
            }
            default: {
                // Use the progress as the alpha byte of the background color
                int opacity = progress * 16777216 + activity.stampImage.getBackGroundColor() % 16777216;
                activity.stampImage.setBackGroundColor(opacity);
                valueText.setText("" + progress);
                break;
            }
        }
    }

    /**
     * Neither mode reacts to touch start or stop; only progress changes have an effect.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
            default:
                break;
        }
    }

    private void onDragStart(SeekBar seekBar) {
    }

    private void onDragMove(SeekBar seekBar) {
    }

    private void onDragEnd(SeekBar seekBar) {
    }

    private void onDragCancel(SeekBar seekBar) {
    }
}
