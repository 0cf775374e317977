/*
 * Static wrappers around platform calls for precomputed text parameters and the display cutout
 * mode. Both APIs exist only from API level 28, so callers must run on that level or later.
 */
package app.ui;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

public abstract class TextLayoutUtils {
    public static void buildTextParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void enableCutoutMode(WindowManager.LayoutParams params) {
        // Short-edges mode lets the window extend into the cutout along the short screen edges.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
