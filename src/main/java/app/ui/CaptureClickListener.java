/*
 * Handles the buttons of the mask-comparison camera screen, with the constructor's kind choosing
 * the action. Kind 0 closes the screen. Kinds 1–3 and any other kind each write capture mode 0–3
 * into the activity and start a picture. The activity's lifecycleHandler is passed as the JPEG
 * callback.
 */
package app.ui;

import android.hardware.Camera;
import android.view.View;

import com.fenvevan.buyanshufa.MaskComparingActivity;

public final class CaptureClickListener implements View.OnClickListener {
    public final MaskComparingActivity activity;
    public final int kind;

    public CaptureClickListener(MaskComparingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1: {
                Camera camera;
                MaskComparingActivity a = activity;
                // The capture starts only while the preview is running and a camera is held, so a
                // tap at any other time does nothing. The mode is written before takePicture, so
                // it already holds this button's value when the callback runs.
                if (a.previewing && (camera = a.camera) != null) {
                    a.mode = 0;
                    camera.takePicture(null, null, a.lifecycleHandler);
                }
                return;
            }
            case 2: {
                Camera camera;
                MaskComparingActivity a = activity;
                if (a.previewing && (camera = a.camera) != null) {
                    a.mode = 1;
                    camera.takePicture(null, null, a.lifecycleHandler);
                }
                return;
            }
            case 3: {
                Camera camera;
                MaskComparingActivity a = activity;
                if (a.previewing && (camera = a.camera) != null) {
                    a.mode = 2;
                    camera.takePicture(null, null, a.lifecycleHandler);
                }
                return;
            }
            // Kinds other than 0–3 land here and use mode 3.
            default: {
                Camera camera;
                MaskComparingActivity a = activity;
                if (a.previewing && (camera = a.camera) != null) {
                    a.mode = 3;
                    camera.takePicture(null, null, a.lifecycleHandler);
                }
                return;
            }
        }
    }
}
