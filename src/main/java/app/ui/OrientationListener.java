/*
 * Reacts to accelerometer and magnetic-field events for one of several screens, picked by kind,
 * with target cast to that screen's class on every event. Magnetic readings (sensor type 2) are
 * only stored on the target. Accelerometer readings (type 1) are combined with the last stored
 * magnetic reading through SensorManager to get pitch and roll in degrees. The camera and mask
 * screens clamp that tilt and move a level indicator. The page and big-picture screens snap the
 * pose to 0, 90, -90 or 180 and, when the AutoLand preference is on, rotate their controls
 * whenever that angle changes; several screens also post message code 10 on a hard shake. All
 * state lives in the target's fields, which this listener reads and writes directly.
 */
package app.ui;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.View;

import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyLocalImageHorizontalScrollView;
import com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

// Обработчик событий сенсоров для различных Activity
public final class OrientationListener implements SensorEventListener {

    // Номер экрана, которому служит слушатель (см. onSensorChanged)
    public final int kind;
    // Activity или помощник, чьи виды поворачиваются
    public final Object target;

    /**
     * Stores kind and target without checking that they belong together. onSensorChanged casts
     * target to the class tied to kind on every event, so a mismatched pair, such as kind 4 with a
     * camera screen, throws ClassCastException on the first reading rather than here. Any kind
     * outside 0 to 10 falls into the default branch, which casts target to
     * WritingCalligraphyActivity.
     */
    public OrientationListener(final int kind, final Object obj) {
        // kind is final, so one listener serves one screen for its whole life; serving another
        // screen needs a new listener.
        this.kind = kind;
        // The listener keeps no sensor state of its own: every array, angle and last-applied value
        // it uses is a field of this object.
        this.target = obj;
    }

    private final void ignoreSensorEvent1(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent2(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent3(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent4(Sensor sensor, int accuracy) {

    }

    /**
     * Handles kind 10. A type-2 event only replaces orientationValues. A type-1 event tests for a
     * shake, derives pitch and roll, snaps them to a quarter-turn angle kept in pinchStartScale,
     * and, with AutoLand on, rotates the screen's controls when that angle differs from
     * tempOffset. With AutoLand off, pinchStartScale is forced back to 0 after each reading, so
     * the next pose that matches no band falls back to 0 rather than to the last sideways angle.
     */
    private final void rotateShowShufaPage(final SensorEvent sensorEvent) {

        // f receives the snapped angle; f1 holds the pitch, read back from pageZoom inside the
        // conditions below.
        float f;
        float f1;

        // Read only by the accelerometer branch, for the shake test.
        float[] values = sensorEvent.values;
        // Type 2 is Sensor.TYPE_MAGNETIC_FIELD. The event's array itself is assigned, not copied,
        // and serves as the geomagnetic input for the next accelerometer event; this branch draws
        // and rotates nothing.
        if (sensorEvent.sensor.getType() == 2) {
            ((ShowShufaBigPictureActivity) this.target).orientationValues = sensorEvent.values;
        }
        // Type 1 is Sensor.TYPE_ACCELEROMETER. Only these events drive orientation updates, so a
        // change in the magnetic reading alone never rotates anything until the next accelerometer
        // event arrives.
        if (sensorEvent.sensor.getType() == 1) {
            // Raw acceleration on the three device axes in m/s², used here only for the shake
            // threshold.
            float f2 = values[0];
            float f3 = values[1];
            float f4 = values[2];
            // Резкое встряхивание: сообщение с кодом 10
            if (Math.abs(f2) > 15 || Math.abs(f3) > 15 || Math.abs(f4) > 15) {
                // Example: readings (2.0, -16.4, 9.1) exceed 15 on the second axis and post one
                // message. A device at rest reads about 9.8 on its vertical axis, which stays
                // under the threshold. Every qualifying reading posts its own message, so a long
                // shake can post several in a row.
                Message message = new Message();
                message.what = 10;
                ((ShowShufaBigPictureActivity) this.target).handler7.sendMessage(message);
            }

            // Despite its name, this array is the output of getOrientation below: azimuth, pitch
            // and roll in radians at indexes 0, 1 and 2.
            float[] fArr3 = ((ShowShufaBigPictureActivity) this.target).accelerometerValues;
            // Builds the rotation matrix from this accelerometer reading and the last magnetic
            // reading in orientationValues. The inclination matrix is not needed, so null is
            // passed in its place. The result depends on a magnetic event having been stored
            // earlier.
            SensorManager.getRotationMatrix(((ShowShufaBigPictureActivity) this.target).rotationMatrix, null, sensorEvent.values, ((ShowShufaBigPictureActivity) this.target).orientationValues);
            // Writes azimuth, pitch and roll for that matrix into the three-element array obtained
            // above.
            SensorManager.getOrientation(((ShowShufaBigPictureActivity) this.target).rotationMatrix, fArr3);
            double degrees = Math.toDegrees(((ShowShufaBigPictureActivity) this.target).accelerometerValues[0]);
            // Pitch in degrees, stored into pageZoom. The branch below reads pageZoom back as the
            // pitch, so here the field holds a tilt angle, not a zoom level.
            float degrees2 = (float) Math.toDegrees(((ShowShufaBigPictureActivity) this.target).accelerometerValues[1]);
            ((ShowShufaBigPictureActivity) this.target).pageZoom = degrees2;
            // Roll in degrees. Only whether it lies between 60 and 120 degrees, or between -120
            // and -60, matters below.
            float degrees3 = (float) Math.toDegrees(((ShowShufaBigPictureActivity) this.target).accelerometerValues[2]);
            // The first match wins. Roll between -120 and -60 with pitch within 30 of level gives
            // 90. The mirrored roll gives -90. Pitch between -130 and -50 gives 0. Pitch between
            // 50 and 130 gives 180. Example: pitch 12 and roll -85 pass the first test, so f is 90
            // and no other band is checked.
            if (!(degrees3 > -120 && degrees3 < -60 && degrees2 < 30 && degrees2 > -30)) {
                // f1 is assigned inside the condition only once the roll test passes, because &&
                // short-circuits. That is why the else branch reads pageZoom again instead of
                // relying on f1. Example: pitch 5 and roll 95 give -90.
                if (degrees3 < 120 && degrees3 > 60 && (f1 = ((ShowShufaBigPictureActivity) this.target).pageZoom) < 30 && f1 > -30) {
                    f = -90;
                } else {
                    f1 = ((ShowShufaBigPictureActivity) this.target).pageZoom;
                    // Example: pitch -75 with roll 10 fails both sideways tests and lies between
                    // -130 and -50, so f becomes 0.
                    if (!(f1 > -130 && f1 < -50)) {
                        // Example: pitch 70 lies between 50 and 130, so f becomes 180.
                        if (!(f1 > 50 && f1 < 130)) {
                            // No band matched, for instance a device lying flat with pitch 2 and
                            // roll 3. The previous angle is kept, so poses in the gaps between
                            // bands do not flip the controls back and forth.
                            f = ((ShowShufaBigPictureActivity) this.target).pinchStartScale;
                        } else {
                            f = 180;
                        }
                    } else {
                        f = 0;
                    }
                }
            } else {
                f = 90;
            }
            ((ShowShufaBigPictureActivity) this.target).pinchStartScale = f;
            // The preference is read on every accelerometer event, so toggling AutoLand takes
            // effect on the next reading without re-registering the listener. Mode 0 is
            // Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences3 = ((ShowShufaBigPictureActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
            // Looked up under the key AppUtils.prefKey builds for AutoLand, with false as the
            // default. With no stored value, the else branch at the end resets the angle to 0.
            if (sharedPreferences3.getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                // tempOffset is the angle last applied to the views.
                float f12 = ((ShowShufaBigPictureActivity) this.target).tempOffset;
                float f13 = ((ShowShufaBigPictureActivity) this.target).pinchStartScale;
                // Views are rotated only when the snapped angle changes, not on every reading.
                // Example: tempOffset 0 and a new angle of 90 rotate everything once; further
                // readings at 90 skip the whole block.
                if (f12 != f13) {
                    // Each of these optional views is null-checked separately, so a screen without
                    // one of them still rotates the others.
                    View view = ((ShowShufaBigPictureActivity) this.target).titleLogoImage;
                    if (view != null) {
                        view.setRotation(f13);
                    }
                    View view2 = ((ShowShufaBigPictureActivity) this.target).scaleLockImage;
                    if (view2 != null) {
                        view2.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    View view3 = ((ShowShufaBigPictureActivity) this.target).favoriteImage;
                    if (view3 != null) {
                        view3.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    if (((ShowShufaBigPictureActivity) this.target).mirrorImage != null) {
                        ((ShowShufaBigPictureActivity) this.target).mirrorImage.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    if (((ShowShufaBigPictureActivity) this.target).frameImage != null) {
                        ((ShowShufaBigPictureActivity) this.target).frameImage.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    View view4 = ((ShowShufaBigPictureActivity) this.target).shareButton;
                    if (view4 != null) {
                        view4.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    View view5 = ((ShowShufaBigPictureActivity) this.target).cameraButton;
                    if (view5 != null) {
                        view5.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    View view6 = ((ShowShufaBigPictureActivity) this.target).pageShowButton;
                    if (view6 != null) {
                        view6.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    if (((ShowShufaBigPictureActivity) this.target).bigPicImageView != null) {
                        ((ShowShufaBigPictureActivity) this.target).bigPicImageView.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    // The thumbnail strip is turned through its own setRotationAll method instead
                    // of View.setRotation.
                    MyWebImageHorizontalScrollView pageScrollView = ((ShowShufaBigPictureActivity) this.target).pageScrollView;
                    if (pageScrollView != null) {
                        pageScrollView.setRotationAll(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    if (((ShowShufaBigPictureActivity) this.target).calligraphyImage != null) {
                        ((ShowShufaBigPictureActivity) this.target).calligraphyImage.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    // The compare image is rotated only while comparePopup is non-null.
                    if (((ShowShufaBigPictureActivity) this.target).comparePopup != null) {
                        ((ShowShufaBigPictureActivity) this.target).compareImageView.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    }
                    // The three text views follow only the upside-down angle. For 0, 90 and -90
                    // they are set back to 0, so sideways poses turn the icons but leave the text
                    // upright. These three are used without null checks, so they must exist
                    // whenever this block runs.
                    if (((ShowShufaBigPictureActivity) this.target).pinchStartScale == 180) {
                        ((ShowShufaBigPictureActivity) this.target).charTextView.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                        ((ShowShufaBigPictureActivity) this.target).bookNameText.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                        ((ShowShufaBigPictureActivity) this.target).realScaleText.setRotation(((ShowShufaBigPictureActivity) this.target).pinchStartScale);
                    } else {
                        ((ShowShufaBigPictureActivity) this.target).charTextView.setRotation(0);
                        ((ShowShufaBigPictureActivity) this.target).bookNameText.setRotation(0);
                        ((ShowShufaBigPictureActivity) this.target).realScaleText.setRotation(0);
                    }
                    ((ShowShufaBigPictureActivity) this.target).tempOffset = ((ShowShufaBigPictureActivity) this.target).pinchStartScale;
                }
            } else {
                ((ShowShufaBigPictureActivity) this.target).pinchStartScale = 0;
            }
        }
    }

    private final void ignoreSensorEvent5(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent6(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent7(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent8(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent9(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent10(Sensor sensor, int accuracy) {

    }

    /**
     * Handles kind 9 with the same steps as the kind-10 helper, but on ShowSealBigPictureActivity
     * fields. gravityValues holds the last magnetic reading and magneticValues receives azimuth,
     * pitch and roll. pinchDistance holds the pitch in degrees, lastScaleX the snapped angle, and
     * baseScale the angle last applied to the views. Shakes go to shareListener. With AutoLand
     * off, lastScaleX is reset to 0 after every accelerometer reading.
     */
    private final void rotateShowSealPage(SensorEvent sensorEvent) {

        // f receives the snapped angle; f1 carries the pitch read back from pinchDistance.
        float f;
        float f1;

        float[] values2 = sensorEvent.values;
        // The stored magnetic array lands in the field named gravityValues; it is passed as the
        // geomagnetic argument below, whatever its name says.
        if (sensorEvent.sensor.getType() == 2) {
            ((ShowSealBigPictureActivity) this.target).gravityValues = sensorEvent.values;
        }
        // Orientation work happens only for accelerometer events.
        if (sensorEvent.sensor.getType() == 1) {
            float f2 = values2[0];
            float f3 = values2[1];
            float f4 = values2[2];
            // Резкое встряхивание: сообщение с кодом 10
            if (Math.abs(f2) > 15 || Math.abs(f3) > 15 || Math.abs(f4) > 15) {
                // Posted when any axis exceeds 15 m/s², for example a reading of (0.5, 3.0,
                // -18.2).
                Message message = new Message();
                message.what = 10;
                ((ShowSealBigPictureActivity) this.target).shareListener.sendMessage(message);
            }

            // This array receives the getOrientation output, not raw magnetometer data.
            float[] fArr5 = ((ShowSealBigPictureActivity) this.target).magneticValues;
            // Combines this accelerometer reading with the magnetic reading last stored in
            // gravityValues.
            SensorManager.getRotationMatrix(((ShowSealBigPictureActivity) this.target).rotationMatrix, null, sensorEvent.values, ((ShowSealBigPictureActivity) this.target).gravityValues);
            SensorManager.getOrientation(((ShowSealBigPictureActivity) this.target).rotationMatrix, fArr5);
            double degrees = Math.toDegrees(((ShowSealBigPictureActivity) this.target).magneticValues[0]);
            // Pitch in degrees is kept in pinchDistance, and the tests below read it back from
            // there.
            float degrees2 = (float) Math.toDegrees(((ShowSealBigPictureActivity) this.target).magneticValues[1]);
            ((ShowSealBigPictureActivity) this.target).pinchDistance = degrees2;
            // Roll in degrees, used only to detect sideways poses.
            float degrees3 = (float) Math.toDegrees(((ShowSealBigPictureActivity) this.target).magneticValues[2]);
            // Same bands as the kind-10 helper. Example: pitch -20 with roll -100 gives 90, while
            // pitch -20 with roll 100 gives -90.
            if (!(degrees3 > -120 && degrees3 < -60 && degrees2 < 30 && degrees2 > -30)) {
                if (degrees3 < 120 && degrees3 > 60 && (f1 = ((ShowSealBigPictureActivity) this.target).pinchDistance) < 30 && f1 > -30) {
                    f = -90;
                } else {
                    f1 = ((ShowSealBigPictureActivity) this.target).pinchDistance;
                    // Example: pitch -60 gives 0 once both sideways tests have failed.
                    if (!(f1 > -130 && f1 < -50)) {
                        if (!(f1 > 50 && f1 < 130)) {
                            // Poses between bands keep the previous lastScaleX, which is 0
                            // whenever AutoLand was off on the last reading.
                            f = ((ShowSealBigPictureActivity) this.target).lastScaleX;
                        } else {
                            f = 180;
                        }
                    } else {
                        f = 0;
                    }
                }
            } else {
                f = 90;
            }
            ((ShowSealBigPictureActivity) this.target).lastScaleX = f;
            // Read on every accelerometer event, so a change to AutoLand applies from the next
            // reading.
            SharedPreferences sharedPreferences2 = ((ShowSealBigPictureActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
            if (sharedPreferences2.getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                // baseScale holds the angle last pushed to the views; a change from it triggers
                // one round of rotations.
                float f12 = ((ShowSealBigPictureActivity) this.target).baseScale;
                float f13 = ((ShowSealBigPictureActivity) this.target).lastScaleX;
                if (f12 != f13) {
                    // Each of these views is null-checked before it is rotated, so a missing one
                    // is skipped without stopping the rest.
                    View view = ((ShowSealBigPictureActivity) this.target).titleLogoImage;
                    if (view != null) {
                        view.setRotation(f13);
                    }
                    View view2 = ((ShowSealBigPictureActivity) this.target).scaleLockImage;
                    if (view2 != null) {
                        view2.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    View view3 = ((ShowSealBigPictureActivity) this.target).favoriteImageView;
                    if (view3 != null) {
                        view3.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    View view4 = ((ShowSealBigPictureActivity) this.target).frameButton;
                    if (view4 != null) {
                        view4.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    View view5 = ((ShowSealBigPictureActivity) this.target).shareButton;
                    if (view5 != null) {
                        view5.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    if (((ShowSealBigPictureActivity) this.target).mirrorImageView != null) {
                        ((ShowSealBigPictureActivity) this.target).mirrorImageView.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    if (((ShowSealBigPictureActivity) this.target).cameraButton != null) {
                        ((ShowSealBigPictureActivity) this.target).cameraButton.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    View view6 = ((ShowSealBigPictureActivity) this.target).sealMoreButton;
                    if (view6 != null) {
                        view6.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    if (((ShowSealBigPictureActivity) this.target).bigPicImageView != null) {
                        ((ShowSealBigPictureActivity) this.target).bigPicImageView.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    // The thumbnail strip turns through setRotationAll as a single call.
                    MyWebImageHorizontalScrollView thumbnailScrollView = ((ShowSealBigPictureActivity) this.target).thumbnailScrollView;
                    if (thumbnailScrollView != null) {
                        thumbnailScrollView.setRotationAll(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    if (((ShowSealBigPictureActivity) this.target).calligraphyView != null) {
                        ((ShowSealBigPictureActivity) this.target).calligraphyView.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    // compareImageView is rotated only while comparePopup is non-null.
                    if (((ShowSealBigPictureActivity) this.target).comparePopup != null) {
                        ((ShowSealBigPictureActivity) this.target).compareImageView.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    }
                    // realScaleText and infoLayout turn only for 180 and are reset to 0 for every
                    // other angle; neither is null-checked.
                    if (((ShowSealBigPictureActivity) this.target).lastScaleX == 180) {
                        ((ShowSealBigPictureActivity) this.target).realScaleText.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                        ((ShowSealBigPictureActivity) this.target).infoLayout.setRotation(((ShowSealBigPictureActivity) this.target).lastScaleX);
                    } else {
                        ((ShowSealBigPictureActivity) this.target).realScaleText.setRotation(0);
                        ((ShowSealBigPictureActivity) this.target).infoLayout.setRotation(0);
                    }
                    ((ShowSealBigPictureActivity) this.target).baseScale = ((ShowSealBigPictureActivity) this.target).lastScaleX;
                }
            } else {
                ((ShowSealBigPictureActivity) this.target).lastScaleX = 0;
            }
        }
    }

    private final void ignoreSensorEvent11(Sensor sensor, int accuracy) {

    }

    private final void ignoreSensorEvent12(Sensor sensor, int accuracy) {

    }

    /**
     * Every case is empty, so accuracy changes are ignored for all kinds. Readings are used as
     * they arrive, whatever accuracy the sensor reports.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

        switch (this.kind) {
            case 0: {
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                break;
            }
            case 7: {
                break;
            }
            case 8: {
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                break;
            }
            case 11: {
                break;
            }
        }
    }

    /**
     * Dispatches each event by kind. Kinds 0 and 2 drive a level indicator. Kinds 3 to 8 run the
     * snap-and-rotate logic inline. Kinds 9 and 10 delegate to the private helpers, and kind 1 and
     * the default branch only test for shakes. Each case casts target to its own class, so the
     * pairing set in the constructor must hold for every event.
     */
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {

        // f is the snapped angle in the rotating cases. f1 carries a pitch re-read from a field in
        // kind 8.
        float f;
        float f1;
        switch (this.kind) {
            // Kind 0: tilt for CameraActivity. There is no shake test and no AutoLand check here.
            case 0: {

                // magneticValues keeps the latest magnetic reading for the next accelerometer
                // event.
                if (sensorEvent.sensor.getType() == 2) {
                    ((CameraActivity) this.target).magneticValues = sensorEvent.values;
                }
                if (sensorEvent.sensor.getType() == 1) {
                    float[] values3 = sensorEvent.values;
                    // Receives azimuth, pitch and roll from getOrientation, despite being named
                    // accelerometerValues.
                    float[] fArr11 = ((CameraActivity) this.target).accelerometerValues;
                    // Uses the accelerometer values together with the last stored magnetic values;
                    // null skips the inclination matrix.
                    SensorManager.getRotationMatrix(((CameraActivity) this.target).rotationMatrix, null, values3, ((CameraActivity) this.target).magneticValues);
                    // After this call, index 1 is pitch and index 2 is roll, in radians.
                    SensorManager.getOrientation(((CameraActivity) this.target).rotationMatrix, fArr11);
                    ((CameraActivity) this.target).lastDistance = (float) Math.toDegrees(((CameraActivity) this.target).accelerometerValues[1]);
                    ((CameraActivity) this.target).maxDistance = (float) Math.toDegrees(((CameraActivity) this.target).accelerometerValues[2]);
                    // Наклон ограничен диапазоном [-15, 15] градусов
                    ((CameraActivity) this.target).lastDistance = Math.max(Math.min(((CameraActivity) this.target).lastDistance, 15), -15);
                    ((CameraActivity) this.target).maxDistance = Math.max(Math.min(((CameraActivity) this.target).maxDistance, 15), -15);
                    ((CameraActivity) this.target).planeView.updatePosition(((CameraActivity) this.target).maxDistance, ((CameraActivity) this.target).lastDistance);
                }

                // Example: pitch -3 and roll 40 become lastDistance -3 and maxDistance 15, and
                // updatePosition receives (15, -3): roll first, then pitch.
                break;

            }
            // Kind 1: the sensor type is not checked here, so every event delivered to this
            // listener is tested against the threshold, and nothing else is done.
            case 1: {

                float[] values4 = sensorEvent.values;
                float f4 = values4[0];
                float f5 = values4[1];
                float f6 = values4[2];
                // Резкое встряхивание: сообщение с кодом 10
                if (Math.abs(f4) > 15 || Math.abs(f5) > 15 || Math.abs(f6) > 15) {
                    // The message goes to the object in DoodleActivity's clickListener field; what
                    // code 10 triggers is decided there.
                    Message message = new Message();
                    message.what = 10;
                    ((DoodleActivity) this.target).clickListener.sendMessage(message);
                }

                break;

            }
            // Kind 2: the same clamped tilt as kind 0, for MaskComparingActivity.
            // orientationAngles stores the magnetic reading and gravityValues receives the
            // orientation output.
            case 2: {

                if (sensorEvent.sensor.getType() == 2) {
                    ((MaskComparingActivity) this.target).orientationAngles = sensorEvent.values;
                }
                if (sensorEvent.sensor.getType() == 1) {
                    float[] values5 = sensorEvent.values;
                    // Output array for azimuth, pitch and roll, in radians.
                    float[] fArr13 = ((MaskComparingActivity) this.target).gravityValues;
                    // Needs a magnetic reading stored by an earlier type-2 event in
                    // orientationAngles.
                    SensorManager.getRotationMatrix(((MaskComparingActivity) this.target).rotationMatrix, null, values5, ((MaskComparingActivity) this.target).orientationAngles);
                    SensorManager.getOrientation(((MaskComparingActivity) this.target).rotationMatrix, fArr13);
                    // touchY first gets the raw pitch and is then overwritten with the clamped
                    // value two statements later.
                    float degrees3 = (float) Math.toDegrees(((MaskComparingActivity) this.target).gravityValues[1]);
                    ((MaskComparingActivity) this.target).touchY = degrees3;
                    // Roll in degrees. touchX is likewise stored raw, then clamped. Example: pitch
                    // 22 and roll -40 end as touchY 15 and touchX -15, and updatePosition gets
                    // (-15, 15).
                    float degrees4 = (float) Math.toDegrees(((MaskComparingActivity) this.target).gravityValues[2]);
                    ((MaskComparingActivity) this.target).touchX = (float) degrees4;
                    ((MaskComparingActivity) this.target).touchY = Math.max(Math.min(degrees3, 15), -15);
                    ((MaskComparingActivity) this.target).touchX = Math.max(Math.min(((MaskComparingActivity) this.target).touchX, 15), -15);
                    ((MaskComparingActivity) this.target).planeView.updatePosition(((MaskComparingActivity) this.target).touchX, ((MaskComparingActivity) this.target).touchY);
                }

                break;

            }
            // Kind 3: snap-and-rotate for PageTabFragment. orientationValues holds the magnetic
            // reading, accelerometerValues the orientation output, lastY the snapped angle and
            // lastX the angle last applied. Unlike the picture screens, pitch stays in local
            // variables and is not stored in a field.
            case 3: {

                float[] values6 = sensorEvent.values;
                // The event's array becomes the geomagnetic input for later accelerometer events.
                if (sensorEvent.sensor.getType() == 2) {
                    ((PageTabFragment) this.target).orientationValues = sensorEvent.values;
                }
                // Only accelerometer events compute an angle.
                if (sensorEvent.sensor.getType() == 1) {
                    float[] values7 = sensorEvent.values;
                    // Output of getOrientation: azimuth, pitch, roll in radians.
                    float[] fArr14 = ((PageTabFragment) this.target).accelerometerValues;
                    SensorManager.getRotationMatrix(((PageTabFragment) this.target).rotationMatrix, null, values7, ((PageTabFragment) this.target).orientationValues);
                    SensorManager.getOrientation(((PageTabFragment) this.target).rotationMatrix, fArr14);
                    float degrees4 = (float) Math.toDegrees(((PageTabFragment) this.target).accelerometerValues[1]);
                    float degrees5 = (float) Math.toDegrees(((PageTabFragment) this.target).accelerometerValues[2]);
                    // Same bands as the other screens. Example: pitch 8 and roll -70 give 90;
                    // pitch 110 gives 180.
                    if (!(degrees5 > -120 && degrees5 < -60 && degrees4 < 30 && degrees4 > -30)) {
                        if (degrees5 < 120 && degrees5 > 60 && degrees4 < 30 && degrees4 > -30) {
                            f = -90;
                        } else if (degrees4 > -130 && degrees4 < -50) {
                            f = 0;
                        } else if (degrees4 > 50 && degrees4 < 130) {
                            f = 180;
                        } else {
                            // No band matched, so the last angle stays. Because lastY is set to 0
                            // whenever rotation is disabled, that kept value can be 0.
                            f = ((PageTabFragment) this.target).lastY;
                        }
                    } else {
                        f = 90;
                    }
                    ((PageTabFragment) this.target).lastY = f;
                    // The preferences come through getActivity(), so this needs the fragment
                    // attached to an activity when events arrive.
                    SharedPreferences sharedPreferences = ((PageTabFragment) this.target).getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // Rotation is skipped when AutoLand is off or the page image reports an active
                    // cut frame. getCutFrameStatus is called only when AutoLand is on, because ||
                    // short-circuits. lastX is left unchanged here, so the views keep their last
                    // angle. Once rotation is allowed again, they are turned only if the pose has
                    // changed meanwhile.
                    if (!sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false) || ((PageTabFragment) this.target).pageImageView.getCutFrameStatus()) {
                        ((PageTabFragment) this.target).lastY = 0;
                    } else {
                        // lastX is the angle last pushed to the views.
                        float f12 = ((PageTabFragment) this.target).lastX;
                        float f13 = ((PageTabFragment) this.target).lastY;
                        // Example: lastX 90 and a new lastY of 0 rotate every listed control to 0
                        // once; further readings at 0 skip this block.
                        if (f12 != f13) {
                            // Each button is null-checked, so a layout without it still rotates
                            // the rest.
                            View view = ((PageTabFragment) this.target).sameCharButton;
                            if (view != null) {
                                view.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            if (((PageTabFragment) this.target).cameraButton != null) {
                                ((PageTabFragment) this.target).cameraButton.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            View view2 = ((PageTabFragment) this.target).singleColumnButton;
                            if (view2 != null) {
                                view2.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            View view3 = ((PageTabFragment) this.target).shareButton;
                            if (view3 != null) {
                                view3.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            View view4 = ((PageTabFragment) this.target).fullscreenButton;
                            if (view4 != null) {
                                view4.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            if (((PageTabFragment) this.target).commentsButton != null) {
                                ((PageTabFragment) this.target).commentsButton.setRotation(((PageTabFragment) this.target).lastY);
                            }
                            // The page image gets the angle through its own setRotateAngle method
                            // rather than View.setRotation.
                            PageImageView pageImageView = ((PageTabFragment) this.target).pageImageView;
                            if (pageImageView != null) {
                                pageImageView.setRotateAngle(((PageTabFragment) this.target).lastY);
                            }
                            // The page number text turns only for 180 and returns to 0 otherwise;
                            // it has no null check.
                            if (((PageTabFragment) this.target).lastY == 180) {
                                ((PageTabFragment) this.target).pageNoTextView.setRotation(((PageTabFragment) this.target).lastY);
                            } else {
                                ((PageTabFragment) this.target).pageNoTextView.setRotation(0);
                            }
                            ((PageTabFragment) this.target).lastX = ((PageTabFragment) this.target).lastY;
                        }
                    }
                }

                break;

            }
            // Kind 4: snap-and-rotate for PageGlanceActivity. magneticValues holds the magnetic
            // reading, lastTouchY the snapped angle and lastTouchX the angle last applied; the
            // fields named after touches hold angles here.
            case 4: {

                float[] values8 = sensorEvent.values;
                // Stores the magnetic array for the accelerometer branch.
                if (sensorEvent.sensor.getType() == 2) {
                    ((PageGlanceActivity) this.target).magneticValues = sensorEvent.values;
                }
                // Accelerometer events trigger the orientation pass.
                if (sensorEvent.sensor.getType() == 1) {
                    float[] values9 = sensorEvent.values;
                    // The getOrientation output goes into the field named accelerometerValues.
                    float[] fArr17 = ((PageGlanceActivity) this.target).accelerometerValues;
                    // Combines the current accelerometer values with the stored magnetic ones.
                    SensorManager.getRotationMatrix(((PageGlanceActivity) this.target).rotationMatrix, null, values9, ((PageGlanceActivity) this.target).magneticValues);
                    SensorManager.getOrientation(((PageGlanceActivity) this.target).rotationMatrix, fArr17);
                    // Index 1 is pitch and index 2 is roll, converted to degrees for the band
                    // tests.
                    float degrees5 = (float) Math.toDegrees(((PageGlanceActivity) this.target).accelerometerValues[1]);
                    float degrees6 = (float) Math.toDegrees(((PageGlanceActivity) this.target).accelerometerValues[2]);
                    // Example: pitch -90 and roll 0 miss both sideways bands and fall into -130 to
                    // -50, so the angle is 0.
                    if (!(degrees6 > -120 && degrees6 < -60 && degrees5 < 30 && degrees5 > -30)) {
                        if (degrees6 < 120 && degrees6 > 60 && degrees5 < 30 && degrees5 > -30) {
                            f = -90;
                        } else if (degrees5 > -130 && degrees5 < -50) {
                            f = 0;
                        } else if (degrees5 > 50 && degrees5 < 130) {
                            f = 180;
                        } else {
                            // Poses between bands keep lastTouchY, which is 0 after any reading
                            // where rotation was disabled.
                            f = ((PageGlanceActivity) this.target).lastTouchY;
                        }
                    } else {
                        f = 90;
                    }
                    ((PageGlanceActivity) this.target).lastTouchY = f;
                    // Read on every accelerometer event, so AutoLand changes apply at once.
                    SharedPreferences sharedPreferences = ((PageGlanceActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // With AutoLand off or a cut frame active, lastTouchY is zeroed and no view is
                    // touched; getCutFrameStatus runs only when AutoLand is on.
                    if (!sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false) || ((PageGlanceActivity) this.target).pageImageView.getCutFrameStatus()) {
                        ((PageGlanceActivity) this.target).lastTouchY = 0;
                    } else {
                        // lastTouchX is the angle the views currently show.
                        float f12 = ((PageGlanceActivity) this.target).lastTouchX;
                        float f13 = ((PageGlanceActivity) this.target).lastTouchY;
                        // Rotations run only on a change, once per new angle.
                        if (f12 != f13) {
                            // Each of these optional controls is null-checked before it is
                            // rotated.
                            View view = ((PageGlanceActivity) this.target).cameraButton;
                            if (view != null) {
                                view.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            if (((PageGlanceActivity) this.target).singleColumnButton != null) {
                                ((PageGlanceActivity) this.target).singleColumnButton.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            View view2 = ((PageGlanceActivity) this.target).shareButton;
                            if (view2 != null) {
                                view2.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            if (((PageGlanceActivity) this.target).fullscreenButton != null) {
                                ((PageGlanceActivity) this.target).fullscreenButton.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            if (((PageGlanceActivity) this.target).commentsButton != null) {
                                ((PageGlanceActivity) this.target).commentsButton.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            // The page image is turned through setRotateAngle.
                            PageImageView pageImageView2 = ((PageGlanceActivity) this.target).pageImageView;
                            if (pageImageView2 != null) {
                                pageImageView2.setRotateAngle(((PageGlanceActivity) this.target).lastTouchY);
                            }
                            // pageNumberView turns only for 180 and is reset to 0 for other
                            // angles.
                            if (((PageGlanceActivity) this.target).lastTouchY == 180) {
                                ((PageGlanceActivity) this.target).pageNumberView.setRotation(((PageGlanceActivity) this.target).lastTouchY);
                            } else {
                                ((PageGlanceActivity) this.target).pageNumberView.setRotation(0);
                            }
                            ((PageGlanceActivity) this.target).lastTouchX = ((PageGlanceActivity) this.target).lastTouchY;
                        }
                    }
                }

                break;

            }
            // Kind 5: the same flow as kind 4, for PageshowwithbackActivity. The control set
            // includes sameCharButton and pictureShareButton.
            case 5: {

                // Not used by this case; the accelerometer branch reads the event's values
                // directly.
                float[] values = sensorEvent.values;
                // The magnetic array is kept for the next accelerometer event.
                if (sensorEvent.sensor.getType() == 2) {
                    ((PageshowwithbackActivity) this.target).magneticValues = sensorEvent.values;
                }
                // Only accelerometer events recompute the angle.
                if (sensorEvent.sensor.getType() == 1) {
                    float[] values2 = sensorEvent.values;
                    // Receives azimuth, pitch and roll from getOrientation.
                    float[] fArr2 = ((PageshowwithbackActivity) this.target).accelerometerValues;
                    // Pairs the current accelerometer values with the last magnetic values.
                    SensorManager.getRotationMatrix(((PageshowwithbackActivity) this.target).rotationMatrix, null, values2, ((PageshowwithbackActivity) this.target).magneticValues);
                    SensorManager.getOrientation(((PageshowwithbackActivity) this.target).rotationMatrix, fArr2);
                    float degrees2 = (float) Math.toDegrees(((PageshowwithbackActivity) this.target).accelerometerValues[1]);
                    float degrees3 = (float) Math.toDegrees(((PageshowwithbackActivity) this.target).accelerometerValues[2]);
                    // Example: pitch 15 and roll 75 fail the first test and pass the second, so
                    // the angle is -90.
                    if (!(degrees3 > -120 && degrees3 < -60 && degrees2 < 30 && degrees2 > -30)) {
                        if (degrees3 < 120 && degrees3 > 60 && degrees2 < 30 && degrees2 > -30) {
                            f = -90;
                        } else if (degrees2 > -130 && degrees2 < -50) {
                            f = 0;
                        } else if (degrees2 > 50 && degrees2 < 130) {
                            f = 180;
                        } else {
                            // No band matched, so the previous angle is kept.
                            f = ((PageshowwithbackActivity) this.target).lastTouchY;
                        }
                    } else {
                        f = 90;
                    }
                    ((PageshowwithbackActivity) this.target).lastTouchY = f;
                    // Mode 0 is Context.MODE_PRIVATE; the flag is re-read on each reading.
                    SharedPreferences sharedPreferences = ((PageshowwithbackActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // Rotation needs AutoLand on and no active cut frame; otherwise lastTouchY
                    // becomes 0 and lastTouchX is left unchanged.
                    if (!sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false) || ((PageshowwithbackActivity) this.target).pageImageView.getCutFrameStatus()) {
                        ((PageshowwithbackActivity) this.target).lastTouchY = 0;
                    } else {
                        // lastTouchX is the angle last applied to the controls.
                        float f12 = ((PageshowwithbackActivity) this.target).lastTouchX;
                        float f13 = ((PageshowwithbackActivity) this.target).lastTouchY;
                        // Example: lastTouchX 0 and a new angle of 180 rotate every control and
                        // the page number once.
                        if (f12 != f13) {
                            View view = ((PageshowwithbackActivity) this.target).sameCharButton;
                            if (view != null) {
                                view.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            if (((PageshowwithbackActivity) this.target).cameraButton != null) {
                                ((PageshowwithbackActivity) this.target).cameraButton.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            View view2 = ((PageshowwithbackActivity) this.target).singleColumnButton;
                            if (view2 != null) {
                                view2.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            // The share button for this screen is pictureShareButton.
                            View view3 = ((PageshowwithbackActivity) this.target).pictureShareButton;
                            if (view3 != null) {
                                view3.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            View view4 = ((PageshowwithbackActivity) this.target).fullscreenButton;
                            if (view4 != null) {
                                view4.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            if (((PageshowwithbackActivity) this.target).commentsButton != null) {
                                ((PageshowwithbackActivity) this.target).commentsButton.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            // setRotateAngle passes the angle to the page image's own rotation
                            // handling.
                            PageImageView pageImageView = ((PageshowwithbackActivity) this.target).pageImageView;
                            if (pageImageView != null) {
                                pageImageView.setRotateAngle(((PageshowwithbackActivity) this.target).lastTouchY);
                            }
                            // Only the upside-down pose turns the page number text; every other
                            // angle resets it to 0.
                            if (((PageshowwithbackActivity) this.target).lastTouchY == 180) {
                                ((PageshowwithbackActivity) this.target).pageNoTextView.setRotation(((PageshowwithbackActivity) this.target).lastTouchY);
                            } else {
                                ((PageshowwithbackActivity) this.target).pageNoTextView.setRotation(0);
                            }
                            ((PageshowwithbackActivity) this.target).lastTouchX = ((PageshowwithbackActivity) this.target).lastTouchY;
                        }
                    }
                }

                break;

            }
            // Kind 6: shake test plus snap-and-rotate for ShowBigPictureActivity.
            // orientationAngles holds the magnetic reading, gravityValues the orientation output,
            // zoomStep a copy of the pitch, rotationAngle the snapped angle and panStartX the
            // angle last applied.
            case 6: {

                // Raw accelerometer values, used for the shake test.
                float[] values10 = sensorEvent.values;
                // The magnetic array is stored in orientationAngles and fed to getRotationMatrix
                // on the next accelerometer event.
                if (sensorEvent.sensor.getType() == 2) {
                    ((ShowBigPictureActivity) this.target).orientationAngles = sensorEvent.values;
                }
                // The shake test and the rotation both run only on accelerometer events.
                if (sensorEvent.sensor.getType() == 1) {
                    // Raw axes in m/s²; any one above 15 in magnitude counts as a shake.
                    float f12 = values10[0];
                    float f13 = values10[1];
                    float f14 = values10[2];
                    // Резкое встряхивание: сообщение с кодом 10
                    if (Math.abs(f12) > 15 || Math.abs(f13) > 15 || Math.abs(f14) > 15) {
                        // Sent to tenthClickListener. Example: (-15.5, 1.0, 7.0) posts a message,
                        // while (14.9, 0, 9.8) does not.
                        Message message = new Message();
                        message.what = 10;
                        ((ShowBigPictureActivity) this.target).tenthClickListener.sendMessage(message);
                    }

                    // Despite its name, gravityValues receives azimuth, pitch and roll.
                    float[] fArr17 = ((ShowBigPictureActivity) this.target).gravityValues;
                    // Uses the current accelerometer reading and the magnetic reading stored in
                    // orientationAngles.
                    SensorManager.getRotationMatrix(((ShowBigPictureActivity) this.target).rotationMatrix, null, sensorEvent.values, ((ShowBigPictureActivity) this.target).orientationAngles);
                    SensorManager.getOrientation(((ShowBigPictureActivity) this.target).rotationMatrix, fArr17);
                    // Pitch in degrees. It is copied into zoomStep, but the band tests below use
                    // the local value.
                    float degrees4 = (float) Math.toDegrees(((ShowBigPictureActivity) this.target).gravityValues[1]);
                    ((ShowBigPictureActivity) this.target).zoomStep = degrees4;
                    // Roll in degrees, for the sideways tests.
                    float degrees5 = (float) Math.toDegrees(((ShowBigPictureActivity) this.target).gravityValues[2]);
                    // Example: pitch -25 and roll -110 pass the first test, so the angle is 90.
                    if (!(degrees5 > -120 && degrees5 < -60 && degrees4 < 30 && degrees4 > -30)) {
                        if (degrees5 < 120 && degrees5 > 60 && degrees4 < 30 && degrees4 > -30) {
                            f = -90;
                        } else if (degrees4 > -130 && degrees4 < -50) {
                            f = 0;
                        } else if (degrees4 > 50 && degrees4 < 130) {
                            f = 180;
                        } else {
                            // No band matched, so rotationAngle stays as it was; it is 0 if
                            // AutoLand was off on the previous reading.
                            f = ((ShowBigPictureActivity) this.target).rotationAngle;
                        }
                    } else {
                        f = 90;
                    }
                    ((ShowBigPictureActivity) this.target).rotationAngle = f;
                    // Mode 0 is Context.MODE_PRIVATE. The flag is re-read on every accelerometer
                    // event.
                    SharedPreferences sharedPreferences = ((ShowBigPictureActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // With AutoLand off, the else branch zeroes rotationAngle and leaves every
                    // view as it is.
                    if (sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                        // panStartX holds the angle last applied, not a pan position.
                        float f22 = ((ShowBigPictureActivity) this.target).panStartX;
                        float f23 = ((ShowBigPictureActivity) this.target).rotationAngle;
                        // Views are rotated only when the angle changes from the one last applied.
                        if (f22 != f23) {
                            // Each of these optional views is null-checked before it is rotated.
                            View view = ((ShowBigPictureActivity) this.target).titleLogoView;
                            if (view != null) {
                                view.setRotation(f23);
                            }
                            View view2 = ((ShowBigPictureActivity) this.target).scaleLockImageView;
                            if (view2 != null) {
                                view2.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            View view3 = ((ShowBigPictureActivity) this.target).favoriteImageView;
                            if (view3 != null) {
                                view3.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            if (((ShowBigPictureActivity) this.target).mirrorImageView != null) {
                                ((ShowBigPictureActivity) this.target).mirrorImageView.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            if (((ShowBigPictureActivity) this.target).frameImageView != null) {
                                ((ShowBigPictureActivity) this.target).frameImageView.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            View view4 = ((ShowBigPictureActivity) this.target).shareImageView;
                            if (view4 != null) {
                                view4.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            View view5 = ((ShowBigPictureActivity) this.target).cameraButton;
                            if (view5 != null) {
                                view5.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            View view6 = ((ShowBigPictureActivity) this.target).pageShowButton;
                            if (view6 != null) {
                                view6.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            if (((ShowBigPictureActivity) this.target).bigPictureImageView != null) {
                                ((ShowBigPictureActivity) this.target).bigPictureImageView.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            // The web thumbnail strip turns all its items with one setRotationAll
                            // call.
                            MyWebImageHorizontalScrollView horizontalScrollView = ((ShowBigPictureActivity) this.target).horizontalScrollView;
                            if (horizontalScrollView != null) {
                                horizontalScrollView.setRotationAll(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            if (((ShowBigPictureActivity) this.target).calligraphyImageView != null) {
                                ((ShowBigPictureActivity) this.target).calligraphyImageView.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            // comparingImageView is rotated only while compareWindow is non-null.
                            if (((ShowBigPictureActivity) this.target).compareWindow != null) {
                                ((ShowBigPictureActivity) this.target).comparingImageView.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            }
                            // The three text views turn only for 180 and are reset to 0 for other
                            // angles; they have no null checks.
                            if (((ShowBigPictureActivity) this.target).rotationAngle == 180) {
                                ((ShowBigPictureActivity) this.target).bigPicCharText.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                                ((ShowBigPictureActivity) this.target).bushouTitleText.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                                ((ShowBigPictureActivity) this.target).realScaleText.setRotation(((ShowBigPictureActivity) this.target).rotationAngle);
                            } else {
                                ((ShowBigPictureActivity) this.target).bigPicCharText.setRotation(0);
                                ((ShowBigPictureActivity) this.target).bushouTitleText.setRotation(0);
                                ((ShowBigPictureActivity) this.target).realScaleText.setRotation(0);
                            }
                            ((ShowBigPictureActivity) this.target).panStartX = ((ShowBigPictureActivity) this.target).rotationAngle;
                        }
                    } else {
                        ((ShowBigPictureActivity) this.target).rotationAngle = 0;
                    }
                }

                break;

            }
            // Kind 7: shake test plus snap-and-rotate for ShowBigPictureOfflineActivity. Here
            // accelerometerValues holds the magnetic reading, orientationAngles the getOrientation
            // output, pitchAngle the pitch, rotationAngle the snapped angle and lastRotation the
            // angle last applied. Unlike the other big-picture cases, it rotates no text views.
            case 7: {

                // Raw accelerometer values, used for the shake test.
                float[] values11 = sensorEvent.values;
                // The magnetic array is stored in the field named accelerometerValues, which is
                // passed as the geomagnetic argument below.
                if (sensorEvent.sensor.getType() == 2) {
                    ((ShowBigPictureOfflineActivity) this.target).accelerometerValues = sensorEvent.values;
                }
                // Accelerometer events drive both the shake test and the rotation.
                if (sensorEvent.sensor.getType() == 1) {
                    // Raw axes in m/s² for the shake test.
                    float f15 = values11[0];
                    float f16 = values11[1];
                    float f17 = values11[2];
                    // Резкое встряхивание: сообщение с кодом 10
                    if (Math.abs(f15) > 15 || Math.abs(f16) > 15 || Math.abs(f17) > 15) {
                        // Posted to messageHandler when any axis exceeds 15 in magnitude.
                        Message message = new Message();
                        message.what = 10;
                        ((ShowBigPictureOfflineActivity) this.target).messageHandler.sendMessage(message);
                    }

                    // Receives azimuth, pitch and roll in radians.
                    float[] fArr22 = ((ShowBigPictureOfflineActivity) this.target).orientationAngles;
                    // The fourth argument is the stored magnetic reading, even though its field is
                    // named accelerometerValues.
                    SensorManager.getRotationMatrix(((ShowBigPictureOfflineActivity) this.target).rotationMatrix, null, sensorEvent.values, ((ShowBigPictureOfflineActivity) this.target).accelerometerValues);
                    SensorManager.getOrientation(((ShowBigPictureOfflineActivity) this.target).rotationMatrix, fArr22);
                    double degrees5 = Math.toDegrees(((ShowBigPictureOfflineActivity) this.target).orientationAngles[0]);
                    // Pitch in degrees, also kept in pitchAngle.
                    float degrees6 = (float) Math.toDegrees(((ShowBigPictureOfflineActivity) this.target).orientationAngles[1]);
                    ((ShowBigPictureOfflineActivity) this.target).pitchAngle = degrees6;
                    // Roll in degrees.
                    float degrees7 = (float) Math.toDegrees(((ShowBigPictureOfflineActivity) this.target).orientationAngles[2]);
                    // Example: pitch 60 with roll 5 fails both sideways tests and lies between 50
                    // and 130, so the angle is 180.
                    if (!(degrees7 > -120 && degrees7 < -60 && degrees6 < 30 && degrees6 > -30)) {
                        if (degrees7 < 120 && degrees7 > 60 && degrees6 < 30 && degrees6 > -30) {
                            f = -90;
                        } else if (degrees6 > -130 && degrees6 < -50) {
                            f = 0;
                        } else if (degrees6 > 50 && degrees6 < 130) {
                            f = 180;
                        } else {
                            // Poses between bands keep the previous rotationAngle.
                            f = ((ShowBigPictureOfflineActivity) this.target).rotationAngle;
                        }
                    } else {
                        f = 90;
                    }
                    ((ShowBigPictureOfflineActivity) this.target).rotationAngle = f;


                    // The preference is re-read each time, so AutoLand changes apply on the next
                    // reading.
                    SharedPreferences sharedPreferences = ((ShowBigPictureOfflineActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // With AutoLand off, rotationAngle is zeroed and no view changes.
                    if (sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                        // lastRotation is compared by exact float equality; the values involved
                        // are the snapped constants or copies of them.
                        if (((ShowBigPictureOfflineActivity) this.target).lastRotation != ((ShowBigPictureOfflineActivity) this.target).rotationAngle) {
                            // Each of these optional views is null-checked before it is rotated.
                            View view = ((ShowBigPictureOfflineActivity) this.target).titleLogoView;
                            if (view != null) {
                                view.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view2 = ((ShowBigPictureOfflineActivity) this.target).charSelectButton;
                            if (view2 != null) {
                                view2.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view3 = ((ShowBigPictureOfflineActivity) this.target).shareButton;
                            if (view3 != null) {
                                view3.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view4 = ((ShowBigPictureOfflineActivity) this.target).cameraButton;
                            if (view4 != null) {
                                view4.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view5 = ((ShowBigPictureOfflineActivity) this.target).mirrorImageView;
                            if (view5 != null) {
                                view5.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view6 = ((ShowBigPictureOfflineActivity) this.target).frameImageView;
                            if (view6 != null) {
                                view6.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            View view7 = ((ShowBigPictureOfflineActivity) this.target).picImageView;
                            if (view7 != null) {
                                view7.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            // The thumbnails are turned only when at least one of the two image
                            // lists exists.
                            if (((ShowBigPictureOfflineActivity) this.target).mediaUriList != null || ((ShowBigPictureOfflineActivity) this.target).localPathList != null) {
                                // Each child of thumbnailContainer is rotated directly, instead of
                                // through a setRotationAll method.
                                int i12 = 0;
                                MyLocalImageHorizontalScrollView horizontalScrollView = ((ShowBigPictureOfflineActivity) this.target).horizontalScrollView;
                                float f25 = ((ShowBigPictureOfflineActivity) this.target).rotationAngle;
                                // The child count is read once before the loop. With zero children
                                // only the strip's rotation field is updated.
                                int i13 = horizontalScrollView.thumbnailContainer.getChildCount();
                                while (i12 < i13) {
                                    horizontalScrollView.thumbnailContainer.getChildAt(i12).setRotation(f25);
                                    i12++;
                                }
                                // The angle is also recorded on the strip itself, in its rotation
                                // field.
                                horizontalScrollView.rotation = f25;
                            }

                            // The optional calligraphy view is null-checked, like the views above.
                            View view8 = ((ShowBigPictureOfflineActivity) this.target).calligraphyView;
                            if (view8 != null) {
                                view8.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            // comparingImageView is rotated only while comparePopup is non-null.
                            if (((ShowBigPictureOfflineActivity) this.target).comparePopup != null) {
                                ((ShowBigPictureOfflineActivity) this.target).comparingImageView.setRotation(((ShowBigPictureOfflineActivity) this.target).rotationAngle);
                            }
                            ((ShowBigPictureOfflineActivity) this.target).lastRotation = ((ShowBigPictureOfflineActivity) this.target).rotationAngle;
                        }
                    } else {
                        ((ShowBigPictureOfflineActivity) this.target).rotationAngle = 0;
                    }

                }

                break;

            }
            // Kind 8: shake test plus snap-and-rotate for ShowFavoriteCharBigPictureActivity.
            // magneticValues holds the magnetic reading, accelerometerValues the orientation
            // output, lastTouchY the pitch, touchStartY the snapped angle and touchStartX the
            // angle last applied.
            case 8: {

                // Raw accelerometer values for the shake test.
                float[] values12 = sensorEvent.values;
                // The stored magnetic array feeds the next accelerometer event.
                if (sensorEvent.sensor.getType() == 2) {
                    ((ShowFavoriteCharBigPictureActivity) this.target).magneticValues = sensorEvent.values;
                }
                // Accelerometer events trigger the shake test and the orientation pass.
                if (sensorEvent.sensor.getType() == 1) {
                    float f25 = values12[0];
                    float f26 = values12[1];
                    float f27 = values12[2];
                    // Резкое встряхивание: сообщение с кодом 10
                    if (Math.abs(f25) > 15 || Math.abs(f26) > 15 || Math.abs(f27) > 15) {
                        // Posted to resultHandler when any axis exceeds 15 in magnitude.
                        Message message = new Message();
                        message.what = 10;
                        ((ShowFavoriteCharBigPictureActivity) this.target).resultHandler.sendMessage(message);
                    }


                    // Output array for azimuth, pitch and roll, named accelerometerValues.
                    float[] fArr23 = ((ShowFavoriteCharBigPictureActivity) this.target).accelerometerValues;
                    // Combines the accelerometer reading with the magnetic one stored in
                    // magneticValues.
                    SensorManager.getRotationMatrix(((ShowFavoriteCharBigPictureActivity) this.target).rotationMatrix, null, sensorEvent.values, ((ShowFavoriteCharBigPictureActivity) this.target).magneticValues);
                    SensorManager.getOrientation(((ShowFavoriteCharBigPictureActivity) this.target).rotationMatrix, fArr23);
                    double degrees6 = Math.toDegrees(((ShowFavoriteCharBigPictureActivity) this.target).accelerometerValues[0]);
                    // Pitch in degrees, written into lastTouchY and read back from there as f1
                    // below.
                    float degrees7 = (float) Math.toDegrees(((ShowFavoriteCharBigPictureActivity) this.target).accelerometerValues[1]);
                    ((ShowFavoriteCharBigPictureActivity) this.target).lastTouchY = degrees7;
                    // Roll in degrees.
                    float degrees8 = (float) Math.toDegrees(((ShowFavoriteCharBigPictureActivity) this.target).accelerometerValues[2]);
                    if (!(degrees8 > -120 && degrees8 < -60 && degrees7 < 30 && degrees7 > -30)) {
                        // As in the helpers, f1 is set here only if the roll test passes, so the
                        // else branch re-reads lastTouchY. Example: pitch -10 and roll 80 give
                        // -90.
                        if (degrees8 < 120 && degrees8 > 60 && (f1 = ((ShowFavoriteCharBigPictureActivity) this.target).lastTouchY) < 30 && f1 > -30) {
                            f = -90;
                        } else {
                            // Example: pitch 100 misses both sideways tests and lies between 50
                            // and 130, giving 180.
                            f1 = ((ShowFavoriteCharBigPictureActivity) this.target).lastTouchY;
                            if (!(f1 > -130 && f1 < -50)) {
                                if (!(f1 > 50 && f1 < 130)) {
                                    // No band matched, so the previous touchStartY is kept; it is
                                    // 0 after any reading with AutoLand off.
                                    f = ((ShowFavoriteCharBigPictureActivity) this.target).touchStartY;
                                } else {
                                    f = 180;
                                }
                            } else {
                                f = 0;
                            }
                        }
                    } else {
                        f = 90;
                    }
                    ((ShowFavoriteCharBigPictureActivity) this.target).touchStartY = f;
                    // Re-read on every accelerometer event.
                    SharedPreferences sharedPreferences = ((ShowFavoriteCharBigPictureActivity) this.target).getSharedPreferences(MyApplication.PREF_NAME, 0);
                    if (sharedPreferences.getBoolean(AppUtils.prefKey("AutoLand"), false)) {
                        // touchStartX is the angle last applied to the views.
                        float f29 = ((ShowFavoriteCharBigPictureActivity) this.target).touchStartX;
                        float f30 = ((ShowFavoriteCharBigPictureActivity) this.target).touchStartY;
                        // The views are rotated once per change of angle.
                        if (f29 != f30) {
                            View view = ((ShowFavoriteCharBigPictureActivity) this.target).titleLogo;
                            if (view != null) {
                                view.setRotation(f30);
                            }
                            View view2 = ((ShowFavoriteCharBigPictureActivity) this.target).scaleLockImage;
                            if (view2 != null) {
                                view2.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view3 = ((ShowFavoriteCharBigPictureActivity) this.target).favoriteImage;
                            if (view3 != null) {
                                view3.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view4 = ((ShowFavoriteCharBigPictureActivity) this.target).frameImage;
                            if (view4 != null) {
                                view4.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view5 = ((ShowFavoriteCharBigPictureActivity) this.target).mirrorImage;
                            if (view5 != null) {
                                view5.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view6 = ((ShowFavoriteCharBigPictureActivity) this.target).shareButton;
                            if (view6 != null) {
                                view6.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view7 = ((ShowFavoriteCharBigPictureActivity) this.target).cameraButton;
                            if (view7 != null) {
                                view7.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view8 = ((ShowFavoriteCharBigPictureActivity) this.target).pageShowButton;
                            if (view8 != null) {
                                view8.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            View view9 = ((ShowFavoriteCharBigPictureActivity) this.target).bigPictureImage;
                            if (view9 != null) {
                                view9.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            // The web thumbnail strip turns all its items through setRotationAll.
                            MyWebImageHorizontalScrollView thumbnailScrollView = ((ShowFavoriteCharBigPictureActivity) this.target).thumbnailScrollView;
                            if (thumbnailScrollView != null) {
                                thumbnailScrollView.setRotationAll(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            // The optional stampImage view is null-checked like the others.
                            View view10 = ((ShowFavoriteCharBigPictureActivity) this.target).stampImage;
                            if (view10 != null) {
                                view10.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            // comparingImage is rotated only while comparePopup is non-null.
                            if (((ShowFavoriteCharBigPictureActivity) this.target).comparePopup != null) {
                                ((ShowFavoriteCharBigPictureActivity) this.target).comparingImage.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            }
                            // The three text views turn only for 180 and are reset to 0 otherwise;
                            // they are not null-checked.
                            if (((ShowFavoriteCharBigPictureActivity) this.target).touchStartY == 180) {
                                ((ShowFavoriteCharBigPictureActivity) this.target).bigPicCharText.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                                ((ShowFavoriteCharBigPictureActivity) this.target).bookNameText.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                                ((ShowFavoriteCharBigPictureActivity) this.target).realScaleText.setRotation(((ShowFavoriteCharBigPictureActivity) this.target).touchStartY);
                            } else {
                                ((ShowFavoriteCharBigPictureActivity) this.target).bigPicCharText.setRotation(0);
                                ((ShowFavoriteCharBigPictureActivity) this.target).bookNameText.setRotation(0);
                                ((ShowFavoriteCharBigPictureActivity) this.target).realScaleText.setRotation(0);
                            }
                            ((ShowFavoriteCharBigPictureActivity) this.target).touchStartX = ((ShowFavoriteCharBigPictureActivity) this.target).touchStartY;
                        }
                    } else {
                        ((ShowFavoriteCharBigPictureActivity) this.target).touchStartY = 0;
                    }
                }


                break;

            }
            // Kind 9 delegates to the seal-screen helper.
            case 9: {
                this.rotateShowSealPage(sensorEvent);
                break;
            }
            // Kind 10 delegates to the other picture helper.
            case 10: {
                rotateShowShufaPage(sensorEvent);
                break;
            }
            // Any kind not listed, including negative values and values above 10, only runs the
            // shake test. target must then be a WritingCalligraphyActivity.
            default: {
                // There is no sensor type check, so every delivered event is tested against the
                // threshold.
                float[] values13 = sensorEvent.values;
                float f30 = values13[0];
                float f31 = values13[1];
                float f32 = values13[2];
                // Резкое встряхивание: сообщение с кодом 10
                if (Math.abs(f30) > 15 || Math.abs(f31) > 15 || Math.abs(f32) > 15) {
                    // Sent through the object in imageLoadTask; example: (0, 0, 21.0) posts one
                    // message.
                    Message message = new Message();
                    message.what = 10;
                    ((WritingCalligraphyActivity) this.target).imageLoadTask.sendMessage(message);
                }
                break;
            }
        }
    }
}
