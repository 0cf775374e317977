package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.AutoFocusListener;
import app.ui.BitmapUtil;
import app.ui.CaptureClickListener;
import app.ui.OrientationListener;
import app.ui.PictureTakenCallback;
import app.ui.TouchHandler;
import app.ui.ViewHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

public class MaskComparingActivity extends Activity implements SurfaceHolder.Callback {
    public Camera camera = null;
    public boolean previewing = false;
    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public AutoFocusListener autoFocusCallback = null;
    public Bitmap capturedBitmap = null;
    public int mode = 0;

    public MaskView maskView;
    public PlaneView planeView;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magneticSensor;
    public float[] gravityValues;
    public float[] orientationAngles;
    public float[] rotationMatrix;
    public float touchX;
    public float touchY;

    public IWXAPI wxApi;

    public final OrientationListener sensorListener = new OrientationListener(2, this);
    public final PictureTakenCallback lifecycleHandler = new PictureTakenCallback(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 1280,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_mask_comparing);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        ((ImageView) findViewById(R.id.mask_comparing_back)).setOnClickListener(new CaptureClickListener(this, 0));
        ((ImageView) findViewById(R.id.comparing_savepic_btn)).setOnClickListener(new CaptureClickListener(this, 1));
        ((ImageView) findViewById(R.id.weixin_communication_share_btn)).setOnClickListener(new CaptureClickListener(this, 2));
        ((ImageView) findViewById(R.id.weixin_moment_share_btn)).setOnClickListener(new CaptureClickListener(this, 3));
        ((ImageView) findViewById(R.id.weibo_share_btn)).setOnClickListener(new CaptureClickListener(this, 4));
        maskView = findViewById(R.id.mDraw);
        maskView.setOnTouchListener(new TouchHandler(1, this));
        FrameLayout cameraFrameLayout = findViewById(R.id.myFramelayout);
        ViewGroup.LayoutParams layoutParams = cameraFrameLayout.getLayoutParams();
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.x;
        cameraFrameLayout.setLayoutParams(layoutParams);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravityValues = new float[3];
        rotationMatrix = new float[9];
        orientationAngles = new float[3];
        planeView = findViewById(R.id.pv);
        surfaceView = findViewById(R.id.mySurfaceView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences preferences = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
            if (!preferences.getBoolean(AppUtils.getKey("isFirstPermited"), true)) {
                Toast toast = Toast.makeText(this, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 9999);
            }
            return;
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        autoFocusCallback = new AutoFocusListener(1);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9999) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());
            } else {
                Toast.makeText(this, "相机权限获取失败！", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (requestCode == 8888) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public final void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast toast = Toast.makeText(this, "相机无法打开，请检查相机设置，并允许不厌书法可以调用相机！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (previewing) {
            camera.stopPreview();
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        // the picture size nearest to a square, then the preview size of the same shape
        Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes(), 1.0f);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes(), (float) pictureSize.width / pictureSize.height);
        if (previewSize.width != previewSize.height) {
            FrameLayout cameraFrameLayout = findViewById(R.id.myFramelayout);
            ViewGroup.LayoutParams layoutParams = cameraFrameLayout.getLayoutParams();
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            layoutParams.width = screenSize.x;
            layoutParams.height = (int) ((float) previewSize.width / previewSize.height * screenSize.x);
            cameraFrameLayout.setLayoutParams(layoutParams);
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setDisplayOrientation(90);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
        previewing = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    public static Camera.Size closestSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = sizes.get(0);
        float bestDifference = 10.0f;
        for (Camera.Size size : sizes) {
            if (size.width == size.height) {
                return size;
            }
            float difference = Math.abs(ratio - (float) size.width / size.height);
            if (difference < bestDifference) {
                bestDifference = difference;
                best = size;
            }
        }
        return best;
    }

    public static float pointerDistance(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(deltaY * deltaY + deltaX * deltaX);
    }

    public final void shareImage(int scene, Bitmap bitmap) {
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(this)) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scene == 1 && wxApi.getWXAppSupportAPI() < 0x21020001) {
            Toast.makeText(this, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            scene = 0;
        }
        MyApplication app = (MyApplication) getApplication();
        BitmapUtil.shareToWeChat(wxApi, scene, bitmap.getWidth(), bitmap.getHeight(), bitmap, "1", 0, !app.canShareAll);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
