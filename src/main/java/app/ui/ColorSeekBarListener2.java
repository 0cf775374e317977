package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.PageshowwithbackActivity;

public final class ColorSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final PageshowwithbackActivity activity;
    public final TextView firstOtherView;
    public final TextView secondOtherView;
    public final TextView valueLabel;
    public final TextView previewView;

    public ColorSeekBarListener2(PageshowwithbackActivity activity, TextView firstOtherView, TextView secondOtherView, TextView valueLabel, TextView previewView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.firstOtherView = firstOtherView;
        this.secondOtherView = secondOtherView;
        this.valueLabel = valueLabel;
        this.previewView = previewView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                int v = progress * 255 / 100;
                int first = ViewHelper.parseIntText(firstOtherView);
                int second = ViewHelper.parseIntText(secondOtherView);
                String s = ViewHelper.concatIntString(v, "");
                valueLabel.setText(s);
                previewView.setBackgroundColor(Color.rgb(v, first, second));
                ViewHelper.applyLineColor(first, 256, v * 65536, second, activity.calligraphyView);
                break;
            case 1:
                v = progress * 255 / 100;
                first = ViewHelper.parseIntText(firstOtherView);
                second = ViewHelper.parseIntText(secondOtherView);
                s = ViewHelper.concatIntString(v, "");
                valueLabel.setText(s);
                previewView.setBackgroundColor(Color.rgb(first, v, second));
                ViewHelper.applyLineColor(v, 256, first * 65536, second, activity.calligraphyView);
                break;
            default:
                v = progress * 255 / 100;
                first = ViewHelper.parseIntText(firstOtherView);
                second = ViewHelper.parseIntText(secondOtherView);
                s = ViewHelper.concatIntString(v, "");
                valueLabel.setText(s);
                previewView.setBackgroundColor(Color.rgb(second, first, v));
                ViewHelper.applyLineColor(first, 256, second * 65536, v, activity.calligraphyView);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    private void resetRed(SeekBar seekBar) { }

    private void resetGreen(SeekBar seekBar) { }

    private void resetBlue(SeekBar seekBar) { }

    private void resetPreview(SeekBar seekBar) { }

    private void resetLabel(SeekBar seekBar) { }

    private void resetAll(SeekBar seekBar) { }
}
