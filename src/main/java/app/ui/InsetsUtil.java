/*
 * Static one-line wrappers around Android window-insets, system-bar appearance and
 * content-resolver calls, each passing its arguments straight to the platform API. The class holds
 * no state, so its methods can be called in any order.
 */
package app.ui;

import android.content.ContentResolver;
import android.graphics.Insets;
import android.net.Uri;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;

public abstract class InsetsUtil {
    /**
     * A value of 0 with the light-status-bar bit as the mask clears only that flag and leaves
     * other appearance flags as they are.
     */
    public static void clearLightStatusBar(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void doNothing() {
    }

    public static void deleteUri(ContentResolver resolver, Uri uri) {
        // Uses the two-argument delete overload with no extras bundle; the deleted-row count that
        // the resolver returns is discarded.
        resolver.delete(uri, null);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static void setLightStatusBar(WindowInsetsController controller) {
        // Value and mask are both the light-status-bar bit, so only that flag is turned on.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static WindowInsetsAnimation createInsetsAnimation(int typeMask, DecelerateInterpolator interpolator, long durationMillis) {
        // The duration is in milliseconds and goes unchanged to the animation constructor.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void setLightNavigationBar(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
