/*
 * Camera auto-focus callback whose handlers all have empty bodies, so the focus outcome and camera
 * are ignored; only the focus mode passed at construction is kept.
 */
package app.ui;

import android.hardware.Camera;

/**
 * Auto-focus callback that ignores the focus result.
 */
public final class AutoFocusListener implements Camera.AutoFocusCallback{

    public final int focusMode;
    public AutoFocusListener(int focusMode) {
        this.focusMode = focusMode;
    }
    private final void onFocusStart(boolean success, Camera camera) {
    }
    private final void onFocusStop(boolean success, Camera camera) {
    }
    /**
     * Invoked by the camera when an auto-focus attempt completes; nothing is done with either
     * argument.
     */
    @Override
    public final void onAutoFocus(boolean success, Camera camera) {

    }
}
