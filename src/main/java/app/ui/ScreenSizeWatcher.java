/*
 * Turns a number typed into the screen-size field into a length scaled by the screen's pixel width
 * and diagonal. It shows the result rounded to two decimals and saves it under a hashed key in the
 * app preferences.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ScreenSizeInputActivity;

/**
 * 根据输入值重新计算屏幕宽度，并保存到偏好设置
 */
public final class ScreenSizeWatcher implements TextWatcher {
    public final ScreenSizeInputActivity activity;
    public final EditText textView;

    public ScreenSizeWatcher(ScreenSizeInputActivity screenSizeInputActivity, EditText editText) {
        this.activity = screenSizeInputActivity;
        this.textView = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty or unparsable text is ignored, and nothing is written or cleared.
        if (editable.toString().equals("")) {
            return;
        }
        float screenWidth;
        try {
            screenWidth = Float.valueOf(editable.toString()).floatValue();
        } catch (NumberFormatException e) {
            return;
        }
        ScreenSizeInputActivity screenSizeInputActivity = this.activity;
        int screenHeight = screenSizeInputActivity.screenHeight;
        int width = screenSizeInputActivity.screenWidth;
        // This is the diagonal in pixels; for 1080 by 1920 it is about 2202.9.
        double sqrt = Math.sqrt((screenHeight * screenHeight) + (width * width));
        if (screenWidth > 0.0f) {
            // The value is input × width ÷ diagonal × 2.54, rounded to hundredths. Input 6 on a
            // 1080 by 1920 screen gives 6480 ÷ 2202.9 ≈ 2.9416, then × 2.54 ≈ 7.4716, shown as
            // 7.47. Zero or negative input saves nothing.
            float f = screenWidth * screenSizeInputActivity.screenWidth;
            double size = 2.54f;
            double big2 = f / sqrt;
            float inch = Math.round(big2 * size * 100.0d) / 100.0f;
            this.textView.setText(Float.toString(inch));
            SharedPreferences shared = screenSizeInputActivity.getSharedPreferences(MyApplication.PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = shared.edit();
            // Stored as a float under the hashed ScreenWidth key; apply writes it asynchronously.
            edit.putFloat(AppUtils.hashKey("ScreenWidth"), inch);
            edit.apply();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
