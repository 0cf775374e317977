/*
 * Reacts to sensor readings for the large-picture screen, and `mode` picks the job. Mode 0
 * switches the activity's `zoomLevel` based on ambient light and tells `zoomTask`. Any other mode
 * combines magnetic and accelerometer readings. It detects shakes, works out device tilt into
 * `scaleY` and, when auto-rotation is on in preferences, turns the on-screen views to match. The
 * magnetic readings are stored on the activity and used by later accelerometer events, so both
 * sensors must feed the same listener. `scaleX` holds the last rotation applied and `scaleY` the
 * latest target.
 */
package app.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class OrientationSensorListener implements SensorEventListener {
    public final ShowPageCutBigPictureActivity activity;
    public final int mode;

    public OrientationSensorListener(ShowPageCutBigPictureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Mode 0 handles the light sensor; every other value handles magnetic and accelerometer
        // readings.
        switch (mode) {
            case 0:
                float[] mb = event.values;
                if (Sensor.TYPE_LIGHT == event.sensor.getType()) {
                    Message msg = new Message();
                    // The gap between the two thresholds stops flicker. Light must drop below 5
                    // lux to go from level 1 to 2 and rise above 30 lux to go back, and readings
                    // in between change nothing.
                    if (activity.zoomLevel == 1 && mb[0] < 5f) {
                        activity.zoomLevel = 2;
                        msg.what = 11;
                        activity.zoomTask.sendMessage(msg);
                    } else if (activity.zoomLevel == 2 && mb[0] > 30f) {
                        activity.zoomLevel = 1;
                        msg.what = 11;
                        activity.zoomTask.sendMessage(msg);
                    }
                }
                break;
            default:
                mb = event.values;
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    // Only the latest magnetic reading is kept, for the next accelerometer event
                    // to use.
                    activity.magneticValues = event.values;
                }
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float x = mb[0];
                    float y = mb[1];
                    float z = mb[2];
                    // Any axis above 15 m/s² counts as a shake, well above the 9.8 of gravity
                    // alone. Each such event sends message 10 to `colorTaskOnMain`.
                    if (Math.abs(x) > 15 || Math.abs(y) > 15 || Math.abs(z) > 15) {
                        Message msg = new Message();
                        msg.what = 10;
                        activity.colorTaskOnMain.sendMessage(msg);
                    }
                    float[] values = event.values;
                    // The rotation matrix is built from gravity plus the stored magnetic field.
                    // `getOrientation` then fills `accelerometerValues` with azimuth, pitch and
                    // roll in radians.
                    SensorManager.getRotationMatrix(activity.rotationMatrixValues, null, values, activity.magneticValues);
                    SensorManager.getOrientation(activity.rotationMatrixValues, activity.accelerometerValues);
                    activity.scaleFactor = (float) Math.toDegrees(activity.accelerometerValues[1]);
                    // 根据俯仰角和横滚角确定显示旋转角度
                    float yfactor = (float) Math.toDegrees(activity.accelerometerValues[2]);
                    // When pitch is near level (within ±30°), a roll of -60° to -120° picks 90 and
                    // a roll of 60° to 120° picks -90. Otherwise a pitch of -50° to -130° picks 0
                    // and a pitch of 50° to 130° picks 180. Any other pose keeps the previous
                    // `scaleY`. For example, roll -90° with pitch 0° gives 90.
                    if (yfactor > -120f & yfactor < -60f & activity.scaleFactor < 30 & activity.scaleFactor > -30) {
                        activity.scaleY = 90.0f;
                    } else if (yfactor < 120f & yfactor > 60f & activity.scaleFactor < 30 & activity.scaleFactor > -30) {
                        activity.scaleY = -90.0f;
                    } else if (activity.scaleFactor > -130 & activity.scaleFactor < -50.0f) {
                        activity.scaleY = 0.0f;
                    } else if (activity.scaleFactor > 50 & activity.scaleFactor < 130.0f) {
                        activity.scaleY = 180.0f;
                    }

                    // Auto-rotation is off unless the `AutoLand` preference is set, and the
                    // preference is read again on each accelerometer event.
                    if (activity.getSharedPreferences(MyApplication.PREF_NAME, 0)
                            .getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                        //只有发生变化才执行
                        if (activity.scaleX != activity.scaleY) {
                            if (activity.titleLogoView != null) {
                                activity.titleLogoView.setRotation(activity.scaleY);
                            }

                            if (activity.scaleLockView != null) {
                                activity.scaleLockView.setRotation(activity.scaleY);
                            }
                            if (activity.mirrorView != null) {
                                activity.mirrorView.setRotation(activity.scaleY);
                            }
                            if (activity.frameView != null) {
                                activity.frameView.setRotation(activity.scaleY);
                            }
                            if (activity.shareButton != null) {
                                activity.shareButton.setRotation(activity.scaleY);
                            }
                            if (activity.cameraButton != null) {
                                activity.cameraButton.setRotation(activity.scaleY);
                            }

                            if (activity.bigPictureView != null) {
                                activity.bigPictureView.setRotation(activity.scaleY);
                            }
                            if (activity.calligraphyImageView != null) {
                                activity.calligraphyImageView.setRotation(activity.scaleY);
                            }
                            if (activity.comparePopup != null) {
                                activity.comparingImageView.setRotation(activity.scaleY);
                            }
                            // Both text views turn only for the upside-down case (180) and are
                            // reset to 0 for every other angle.
                            if (activity.scaleY == 180) {
                                activity.charTextView.setRotation(activity.scaleY);
                                activity.realScaleTextView.setRotation(activity.scaleY);
                            } else {
                                activity.charTextView.setRotation(0);
                                activity.realScaleTextView.setRotation(0);
                            }
                            // Recording the applied angle makes the next event skip every
                            // `setRotation` call until the target changes.
                            activity.scaleX = activity.scaleY;
                        }

                    } else {
                        // With auto-rotation off, the target goes back to 0.
                        activity.scaleY = 0;
                    }
                }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // In each mode, a change in accuracy causes no action.
        switch (mode) {
            case 0: switch (sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    break;
                case Sensor.TYPE_PROXIMITY:
                    break;
            }
                break;
        }
    }


}
