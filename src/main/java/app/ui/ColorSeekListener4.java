/*
 * Seek bar listener that turns a 0–100 slider into one 0–255 colour channel. The kind chosen at
 * construction decides which channel the slider drives; the other two values are parsed from the
 * text of redView and greenView on every change. Each change updates the value label, the preview
 * background and the owner's calligraphyImageView through ViewHelper.applyLineColor.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

public final class ColorSeekListener4 implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final PageTabFragment owner;
    public final TextView redView;
    public final TextView greenView;
    public final TextView valueText;
    public final TextView colorPreview;

    public ColorSeekListener4(PageTabFragment owner, TextView redView, TextView greenView, TextView valueText, TextView colorPreview, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.redView = redView;
        this.greenView = greenView;
        this.valueText = valueText;
        this.colorPreview = colorPreview;
    }

    private void onTrackStart(SeekBar seekBar) { }

    private void onTrackEnd(SeekBar seekBar) { }

    private void onTrackStop(SeekBar seekBar) { }

    private void onTrackCancel(SeekBar seekBar) { }

    private void onTrackReset(SeekBar seekBar) { }

    private void onTrackFinish(SeekBar seekBar) { }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0: {
                // Integer scaling from 0–100 to 0–255: 50 gives 127 and 100 gives 255.
                progress = progress * 255 / 100;
                int tmp1 = ViewHelper.parseIntText(redView);
                int tmp2 = ViewHelper.parseIntText(greenView);
                String tmp3 = ViewHelper.concatIntString(progress, "");
                valueText.setText(tmp3);
                // The slider supplies red, redView's number supplies green and greenView's number
                // supplies blue.
                colorPreview.setBackgroundColor(Color.rgb(progress, tmp1, tmp2));
                // The slider value is multiplied by 65536 before it is passed, so 255 becomes
                // 16711680.
                ViewHelper.applyLineColor(tmp1, 256, progress * 65536, tmp2, this.owner.calligraphyImageView);
                break;
            }
            case 1: {
                progress = progress * 255 / 100;
                int tmp1 = ViewHelper.parseIntText(redView);
                int tmp2 = ViewHelper.parseIntText(greenView);
                String tmp3 = ViewHelper.concatIntString(progress, "");
                valueText.setText(tmp3);
                // The slider supplies green, with redView's number as red and greenView's number
                // as blue.
                colorPreview.setBackgroundColor(Color.rgb(tmp1, progress, tmp2));
                // In this branch redView's number receives the 65536 multiplier, and the slider
                // value is the first argument.
                ViewHelper.applyLineColor(progress, 256, tmp1 * 65536, tmp2, this.owner.calligraphyImageView);
                break;
            }
            default: {
                progress = progress * 255 / 100;
                int tmp1 = ViewHelper.parseIntText(redView);
                int tmp2 = ViewHelper.parseIntText(greenView);
                String tmp3 = ViewHelper.concatIntString(progress, "");
                valueText.setText(tmp3);
                // The slider supplies blue, with greenView's number as red and redView's number as
                // green.
                colorPreview.setBackgroundColor(Color.rgb(tmp2, tmp1, progress));
                // In this branch greenView's number receives the 65536 multiplier, and the slider
                // value is the last argument.
                ViewHelper.applyLineColor(tmp1, 256, tmp2 * 65536, progress, this.owner.calligraphyImageView);
            }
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
