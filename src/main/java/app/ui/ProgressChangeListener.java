/*
 * One seek bar listener shared by several screens. The mode decides both how progress becomes a
 * setting and what type target must be, since target is cast without checks. Modes 0 and 2 set a
 * brush line weight, mode 1 saves a grid line width through a SettingFragment, and other modes
 * save an opacity on a YibiGrideActivity; each mode also echoes the value into label. The touch
 * start and stop callbacks do nothing in any mode.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;

public final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView label;
    public final Object target;
    public final int mode;
    public ProgressChangeListener(Object target, TextView label, int mode) {
        this.mode = mode;
        this.target = target;
        this.label = label;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar arg0) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar arg0) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        String ts;
        switch (mode) {
            case 0:
                // Maps progress linearly at 40 weight per 50 steps: progress 25 gives 20.0 and 50
                // gives 40.0. The label shows the float text, for example 20.0.
                float lineWeight = (float) arg1 * 40 / 50.0f;
                ((DoodleActivity) target).calligraphyView.setLineWeight(lineWeight);
                ts = "";
                ts += lineWeight;
                label.setText(ts);
                break;
            case 1:
                // Integer division gives steps of 20: progress 0 to 19 stores 1, 20 to 39 stores
                // 2, and 100 would store 6.
                int w = (int) arg1 / 20 + 1;
                SettingFragment outer = (SettingFragment) target;
                // apply writes asynchronously, so saving on every progress change does not block
                // the drag.
                SharedPreferences sp = outer.getActivity().getSharedPreferences(MyApplication.PREF_NAME,
                        Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                String key = AppUtils.prefKey("GridLineWidth");
                editor.putInt(key, w);
                editor.apply();
                ts = "";
                ts += w;
                label.setText(ts);
                break;
            case 2:
                lineWeight = (float) arg1 * 40 / 50.0f;
                ((WritingCalligraphyActivity) target).calligraphyImageView.setLineWeight(lineWeight);
                ts = "";
                ts += lineWeight;
                label.setText(ts);
                break;
            default:
                YibiGrideActivity outer4 = (YibiGrideActivity) target;
                // Opacity is the raw progress value. It is stored and then used to redraw the
                // pattern image.
                outer4.opacity = (int) arg1;
                sp = outer4.getSharedPreferences(MyApplication.PREF_NAME,
                        Context.MODE_PRIVATE);
                editor = sp.edit();
                key = AppUtils.prefKey("TransparentValue");
                editor.putInt(key, outer4.opacity);
                editor.apply();
                outer4.updatePatternImage();
                ts = "";
                ts += arg1;
                label.setText(ts);
                break;
        }
    }
}
