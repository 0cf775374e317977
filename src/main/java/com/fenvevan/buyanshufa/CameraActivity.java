/*
 * Runs a camera capture screen on the legacy android.hardware.Camera API. onCreate makes the
 * preview frame a square as wide as the screen and sets up the magnetic and accelerometer sensors.
 * It then checks the camera permission: if it is missing, it asks with code 9999 and returns
 * before any surface callback is wired, and on a grant the activity restarts itself. The surface
 * callbacks own the camera: surfaceCreated opens it, surfaceChanged picks the picture and preview
 * sizes and starts the preview with autofocus, and surfaceDestroyed releases it. onActivityResult
 * moves on to AIReadingCharActivity after either of two result pairs.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.AutoFocusListener;
import app.ui.CameraClickListener;
import app.ui.OrientationListener;
import app.ui.PictureTakenCallback;
import app.ui.TouchHandler;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import androidx.core.app.ActivityCompat;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    public float maxDistance;
    public float lastDistance;
    /**
     * Set true once the preview starts and false on surface destruction, so surfaceChanged stops
     * only a preview that is running.
     */
    public boolean previewStarted = false;
    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public Camera camera = null;
    public Bitmap photoBitmap = null;
    public AutoFocusListener autoFocusCallback = null;
    public int fromSource = 0;

    /**
     * Allocated in onCreate with 3, 9 and 3 elements together with magneticValues.
     */
    public float[] accelerometerValues;
    public float[] rotationMatrix;

    public PlaneView planeView;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magneticSensor;
    public SquareMaskView maskView;
    public OrientationListener sensorListener;

    public float[] magneticValues;

    public final PictureTakenCallback eventHelper = new PictureTakenCallback(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 1280,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_camera_activity);
        ImageView backImageView = findViewById(R.id.aireading_back);
        backImageView.setOnClickListener(new CameraClickListener(this, 0));
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry an extras bundle; "from" reads as 0 when that key is
        // absent.
        fromSource = extras.getInt("from");
        maskView = findViewById(R.id.mDraw);
        maskView.setOnTouchListener(new TouchHandler(0, this));
        FrameLayout cameraFrameLayout = findViewById(R.id.myFramelayout);
        ViewGroup.LayoutParams layoutParams = cameraFrameLayout.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Both sides take the screen width, so the frame starts square; surfaceChanged may later
        // change its height to fit the preview size.
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.x;
        cameraFrameLayout.setLayoutParams(layoutParams);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new OrientationListener(0, this);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerValues = new float[3];
        rotationMatrix = new float[9];
        magneticValues = new float[3];
        planeView = findViewById(R.id.pv);
        surfaceView = findViewById(R.id.mySurfaceView);
        SharedPreferences preferences = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        // Reads as true when the preference has never been written.
        boolean isFirstPermitted = preferences.getBoolean(AppUtils.getKey("isFirstPermited"), true);
        int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (!isFirstPermitted) {
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                Toast toast = Toast.makeText(this, "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u76f8\u673a\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u673a\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u9752\u58a8\u7684\u76f8\u673a\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            }
        }
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            String[] permissionsArray = new String[] {Manifest.permission.CAMERA};
            // Code 9999 is matched in onRequestPermissionsResult; the return keeps the surface
            // callback from being added, so no camera opens before a grant.
            ActivityCompat.requestPermissions(this, permissionsArray, 9999);
            return;
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setOnTouchListener(new TouchHandler(0, this));
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        autoFocusCallback = new AutoFocusListener(0);
        // Finds the same view as the planeView field, here only to attach the click listener.
        PlaneView planeView = findViewById(R.id.pv);
        planeView.setOnClickListener(new CameraClickListener(this, 1));
        ImageView writeImageView = findViewById(R.id.write_btn);
        writeImageView.setOnClickListener(new CameraClickListener(this, 2));
        ImageView albumImageView = findViewById(R.id.album_btn);
        albumImageView.setOnClickListener(new CameraClickListener(this, 3));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkResult == PackageManager.PERMISSION_GRANTED) {
                // On a grant the activity closes and starts again with the same intent, so
                // onCreate runs once more and this time takes the full setup path.
                finish();
                startActivity(getIntent());
            } else {
                Toast.makeText(this, "\u76f8\u673a\u6743\u9650\u83b7\u53d6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 8888) {
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkResultImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            // Either the older storage permission or the newer image permission is enough, which
            // covers both storage permission models; the cut screen uses code 32898, which
            // onActivityResult matches.
            if (checkResult == PackageManager.PERMISSION_GRANTED || checkResultImages == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, PhotoCutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 32898);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps sensor events from arriving while
        // the screen is paused; the single unregister call removes the listener from both sensors.
        sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Any camera still held is released first, because a second open fails while the device is
        // in use.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        try {
            // Camera.open throws RuntimeException when the camera is busy or unavailable, and
            // returns null when there is no back-facing camera; both cases end in the null branch
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast toast = Toast.makeText(this, "\u76f8\u673a\u65e0\u6cd5\u6253\u5f00\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u8bbe\u7f6e\uff0c\u5e76\u5141\u8bb8\u9752\u58a8\u53ef\u4ee5\u8c03\u7528\u76f8\u673a\uff01", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }

        try {
            // Uses the field holder, which is the one this callback was added to, so it matches
            // the parameter.
            camera.setPreviewDisplay(this.surfaceHolder);
        } catch (IOException e) {
            // On failure the camera is released and set to null, and surfaceChanged then skips all
            // setup because of its null check.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (previewStarted) {
            camera.stopPreview();
        }
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            // A square size is taken at once; otherwise the size closest to square wins
            int pictureSizeIndex = 0;
            // 10.0 is a starting bound: a non-square size is chosen only if its long-to-short
            // ratio is below it; if none is, index 0 stays.
            float minAspectRatioDifference = 10.0f;
            int bestPictureSizeIndex = 0;
            for (Camera.Size pictureSize : pictureSizes) {
                if (pictureSize.width != pictureSize.height) {
                    // Example: for 1920x1080, 1280x960 and 640x480 the ratios are 1.78, 1.33 and
                    // 1.33; the strict less-than keeps 1280x960, the first 1.33 size. The index
                    // grows only in this branch, and a square size breaks out before that, so it
                    // still points at the matching entry.
                    float aspectRatio = (float) Math.max(pictureSize.width, pictureSize.height) /
                            Math.min(pictureSize.width, pictureSize.height);
                    if (aspectRatio < minAspectRatioDifference) {
                        minAspectRatioDifference = aspectRatio;
                        bestPictureSizeIndex = pictureSizeIndex;
                    }
                    pictureSizeIndex++;
                } else {
                    bestPictureSizeIndex = pictureSizeIndex;
                    break;
                }
            }
            Camera.Size bestPictureSize = pictureSizes.get(bestPictureSizeIndex);
            parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            int bestPreviewSizeIndex = 0;
            // Example: a 1280x960 picture gives a target of 1.333; previews of 1920x1080
            // (difference 0.444) and 640x480 (difference 0) lead to 640x480.
            float targetAspectRatio = (float) bestPictureSize.width / (float) bestPictureSize.height;
            float minPreviewAspectRatioDifference = 10.0f;
            // The picture counter is reset and reused to index the preview list.
            pictureSizeIndex = 0;
            for (Camera.Size previewSize : previewSizes) {
                if (previewSize.width != previewSize.height) {
                    float aspectRatio = Math.abs(targetAspectRatio - (float) previewSize.width / (float) previewSize.height);
                    if (aspectRatio < minPreviewAspectRatioDifference) {
                        minPreviewAspectRatioDifference = aspectRatio;
                        bestPreviewSizeIndex = pictureSizeIndex;
                    }
                    pictureSizeIndex++;
                } else {
                    bestPreviewSizeIndex = pictureSizeIndex;
                    break;
                }
            }
            Camera.Size bestPreviewSize = previewSizes.get(bestPreviewSizeIndex);
            if (bestPreviewSize.width != bestPreviewSize.height) {
                FrameLayout cameraFrameLayout = findViewById(R.id.myFramelayout);
                ViewGroup.LayoutParams cameraLayoutParams = cameraFrameLayout.getLayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                // Because the display is rotated 90 degrees, the preview's long side runs down the
                // screen; a 640x480 preview on a 1080-wide screen gives 640/480*1080 = 1440 pixels
                // of height.
                int adjustedHeight = (int) ((float) bestPreviewSize.width / bestPreviewSize.height * screenSize.x);
                cameraLayoutParams.height = adjustedHeight;
                cameraLayoutParams.width = screenSize.x;
                cameraFrameLayout.setLayoutParams(cameraLayoutParams);
            }
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
            // Rotates the landscape sensor image by 90 degrees so it appears upright in portrait.
            camera.setDisplayOrientation(90);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.startPreview();
            // Autofocus is started only after startPreview, since the camera focuses only while a
            // preview is running.
            camera.autoFocus(autoFocusCallback);
            previewStarted = true;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            // The preview callback is cleared and the preview stopped before release; resetting
            // the flag keeps a later surfaceChanged from stopping a camera that no longer exists.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewStarted = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * Needs at least two pointers in the event, since index 1 is read; points (0,0) and (3,4) give
     * 5.
     */
    public static float getPointerSpacing(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(deltaY * deltaY + deltaX * deltaX);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either finished flow opens AIReadingCharActivity with from set to 1, under request code
        // 32896.
        if ((requestCode == 32897 && resultCode == 136) ||
                (requestCode == 32898 && resultCode == 153)) {
            Intent intent = new Intent(this, AIReadingCharActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 32896);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
