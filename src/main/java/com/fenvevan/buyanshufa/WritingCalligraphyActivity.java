/*
 * Runs the calligraphy writing screen. onCreate reads the launch extras and saved preferences,
 * renders the saved square background with a grid overlay through drawGrid, shows the matching
 * frame thumbnail, gives each toolbar button a WritingMenuListener with its own code, and starts
 * imageLoader on a new thread. frameType and squareBackground are shared state read by drawGrid,
 * refreshFrameImage and shareToWeChat, so they must be set before those run. onResume and onPause
 * pair up the keep-screen-on flag and the accelerometer registration of sensorListener, and
 * shareToWeChat sends an image through the wxApi instance that onCreate creates.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.CalligraphyHandler;
import app.ui.CalligraphyTask;
import app.ui.ImageUtils;
import app.ui.LoadingDialog;
import app.ui.OrientationListener;
import app.ui.ViewHelper;
import app.ui.WritingMenuListener;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;

public class WritingCalligraphyActivity extends Activity {
    public Intent intent;
    public ImageView framePic;
    public ImageView pressSwitchBtn;
    public PopupWindow sharePopup = null;
    public PopupWindow colorPopup = null;
    public PopupWindow strokePopup = null;
    public LoadingDialog framePopup = null;
    public PopupWindow savePopup = null;

    /**
     * Grid style code from 0 to 10, read by both refreshFrameImage and drawGrid; any other value
     * leaves the frame image unchanged and draws only the outer border.
     */
    public int frameType = 0;
    /**
     * Launch source from the intent extras; values 2 and 3 turn the save button into an OK icon
     * and hide the share button in onCreate.
     */
    public int from = 0;
    public int indexInArray = 0;
    /**
     * Holds a drawable resource id, not an index, so drawGrid compares it directly against entries
     * of squareBackgrounds.
     */
    public int squareBackground;
    public SensorManager sensorManager = null;

    public CalligraphyImageView calligraphyImageView;
    public String pendingText;
    public final int[] squareBackgrounds = {
            R.drawable.squareback1, R.drawable.squareback2, R.drawable.squareback3,
            R.drawable.squareback4, R.drawable.squareback5, R.drawable.squareback6,
            R.drawable.squareback7, R.drawable.squareback8, R.drawable.squareback9
    };

    // 微信api
    public IWXAPI wxApi;

    /**
     * Exits early with a toast when there is no network or no WeChat client, registers the app,
     * builds an image message from calligraphyImageView.loadBackground(squareBackground) with a
     * 60x60 thumbnail, and sends it to scene n.
     */
    public static void shareToWeChat(WritingCalligraphyActivity contextAct, int n) {
        if (!MyApplication.isNetworkAvailable(contextAct)) {
            Toast toastCenter = Toast.makeText(contextAct, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toastCenter.setGravity(Gravity.CENTER, 0, 0);
            toastCenter.show();
            return;
        }
        // 第一步：将应用的ID注册到微信
        contextAct.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 检查是否已安装微信
        if (!contextAct.wxApi.isWXAppInstalled()) {
            // Sharing stops only when both the SDK check and the AppUtils check report no client;
            // if either finds one, the share goes ahead.
            if (!AppUtils.isWeChatInstalled(contextAct)) {
                Toast.makeText(contextAct, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Below this supported-API level the toast is shown but the send still happens, with the
        // scene forced to 0 (WXSceneSession, a direct chat) instead of the requested n.
        if (contextAct.wxApi.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(contextAct, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            n = 0;
        }

        // 第二步：封装内容，创建消息对象
        Bitmap bitmap = contextAct.calligraphyImageView.loadBackground(contextAct.squareBackground);
        WXImageObject wxImage = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImage;
        byte[] imgData = ViewHelper.extractThumbnailBytes(60, 60, bitmap);
        msg.thumbData = imgData;

        // 第三步：发送数据
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Builds the transaction key from the "img" prefix via timestampKey, so each request gets
        // its own tag.
        req.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        req.message = msg;
        // Either the caller's scene or 0 if the version check above downgraded it.
        req.scene = n;

        contextAct.wxApi.sendReq(req);
    }

    /**
     * Field initializers run during construction, so these listeners capture this before onCreate
     * has set any views or state.
     */
    public final CalligraphyTask frameClickListener = new CalligraphyTask(this, 0);
    public final CalligraphyHandler shareClickListener = new CalligraphyHandler(this, 0);

    public final ArrayList<Integer> smallSquareBackgrounds = new ArrayList<>(Arrays.asList(
            R.drawable.smallsquareback1,
            R.drawable.smallsquareback2,
            R.drawable.smallsquareback3,
            R.drawable.smallsquareback4,
            R.drawable.smallsquareback5,
            R.drawable.smallsquareback6,
            R.drawable.smallsquareback7,
            R.drawable.smallsquareback8,
            R.drawable.smallsquareback9));

    /**
     * Maps frameType to its preview drawable on framePic, which must already be found, as onCreate
     * does before calling this.
     */
    public final void refreshFrameImage() {
        switch (this.frameType) {
            case 0: {
                framePic.setImageResource(R.drawable.none_photo);
                return;
            }
            case 1: {
                framePic.setImageResource(R.drawable.tian_photo);
                return;
            }
            case 2: {
                framePic.setImageResource(R.drawable.mi_photo);
                return;
            }
            case 3: {
                framePic.setImageResource(R.drawable.ninegong_photo);
                return;
            }
            case 4: {
                framePic.setImageResource(R.drawable.mix_photo);
                return;
            }
            case 5: {
                framePic.setImageResource(R.drawable.ninegongmi_photo);
                return;
            }
            case 6: {
                framePic.setImageResource(R.drawable.circle_photo);
                return;
            }
            case 7: {
                framePic.setImageResource(R.drawable.qigong_photo);
                return;
            }
            case 8: {
                framePic.setImageResource(R.drawable.huangjin_photo);
                return;
            }
            case 9: {
                framePic.setImageResource(R.drawable.custom_photo);
                return;
            }
            // Last case, so it needs no return; an unmatched frameType falls through the switch
            // and keeps the current image.
            case 10: {
                framePic.setImageResource(R.drawable.combine_photo);
            }
        }
    }
    
    /**
     * Returns a new bitmap: the source image with a solid border, then dashed inner lines chosen
     * by frameType, with color and width taken from preferences when their switches are on.
     */
    public final Bitmap drawGrid(Bitmap bitmap) {
        Paint style = new Paint();
        Bitmap newBitmap;
        SharedPreferences pref = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        if (pref.getBoolean(AppUtils.prefKey("GridColorSwitch"), false) == true) {
            int color = pref.getInt(AppUtils.prefKey("GridColor"), 0);
            // Subtracting 0x1000000 lowers the alpha byte by one, e.g. 0xFF112233 becomes
            // 0xFE112233; with the default 0, the result wraps to 0xFF000000, opaque black.
            style.setColor(color - 0x1000000);
        } else {
            // Without a custom color, lines are white on every background except the first and
            // fourth entries of squareBackgrounds, which get black.
            boolean condition1 = (this.squareBackground != this.squareBackgrounds[0]) && (this.squareBackground != this.squareBackgrounds[3]);
            if (condition1) {
                style.setColor(Color.WHITE);
            } else {
                style.setColor(Color.BLACK);
            }
        }
        if (pref.getBoolean(AppUtils.prefKey("GridLineWidthSwitch"), false) == true) {
            // Width falls back to 2 both when the switch is off and when the width key is missing.
            int lineWidth = pref.getInt(AppUtils.prefKey("GridLineWidth"), 2);
            style.setStrokeWidth(lineWidth);
        } else {
            style.setStrokeWidth(2);
        }
        style.setStyle(Paint.Style.STROKE);
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        // Draws on a fresh ARGB_8888 copy, so the source bitmap passed in is not modified.
        newBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas frameCanvas = new Canvas(newBitmap);
        frameCanvas.drawBitmap(bitmap, 0, 0, null);
        // The border runs along pixel rows and columns 0 and size-1, e.g. 0 and 299 for a 300x300
        // bitmap, so it stays inside the image; it is solid because the dash effect is set only
        // afterwards.
        frameCanvas.drawLine(0.0f, 0.0f, 0.0f, bmHeight - 1, style);
        frameCanvas.drawLine(0.0f, bmHeight - 1, bmWidth - 1, bmHeight - 1, style);
        frameCanvas.drawLine(bmWidth - 1, bmHeight - 1, bmWidth - 1, 0.0f, style);
        frameCanvas.drawLine(bmWidth - 1, 0.0f, 0.0f, 0.0f, style);

        float[] intervals = new float[]{10.0f, 4.0f};
        // Every line drawn from here on is dashed, 10 px on and 4 px off, starting with a phase of
        // 1.
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);
        style.setPathEffect(dashPathEffect);
        RectF rectF = new RectF(0, 0, bmWidth - 1, bmHeight - 1);
        if (this.frameType == 1) {
            // 田字格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
        } else if (this.frameType == 2) {
            // 米字格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
            ImageUtils.drawDiagonalCross(frameCanvas, style, rectF);
        } else if (this.frameType == 3) {
            // 九宫格
            ImageUtils.drawThirdsGrid(frameCanvas, style, rectF);
        } else if (this.frameType == 4) {
            // 混合格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
            ImageUtils.drawDiagonalCross(frameCanvas, style, rectF);
            ImageUtils.drawQuarterGrid(frameCanvas, style, rectF);
        } else if (this.frameType == 5) {
            // 九宫米字格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
            ImageUtils.drawDiagonalCross(frameCanvas, style, rectF);
            ImageUtils.drawThirdsGrid(frameCanvas, style, rectF);
        } else if (this.frameType == 6) {
            // 圆形格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
            ImageUtils.drawDiagonalCross(frameCanvas, style, rectF);
            ImageUtils.drawCircleOutline(frameCanvas, style, rectF);
        } else if (this.frameType == 7) {
            ImageUtils.drawFiveEighthsGrid(frameCanvas, style, rectF);
        } else if (this.frameType == 8) {
            // 黄金格
            ImageUtils.drawHalfGrid(frameCanvas, style, rectF);
            ImageUtils.drawCenterRect(frameCanvas, style, rectF);
        } else if (this.frameType == 9) {
            // 自定义格
            int defaultGrid = 6;
            // The custom style's grid count comes from preferences, defaulting to 6.
            int grids = pref.getInt(AppUtils.prefKey("CustomGridSize"), defaultGrid);
            ImageUtils.drawGridLines(frameCanvas, style, rectF, grids);
        } else if (this.frameType == 10) {
            // 组合格
            int defaultCombine = 0x01;
            // The combined style's flag bits come from preferences, defaulting to 0x01.
            int combineMode = pref.getInt(AppUtils.prefKey("GridCombine"), defaultCombine);
            ImageUtils.drawGridByFlags(frameCanvas, style, rectF, combineMode);
        }
        frameCanvas.save();
        frameCanvas.restore();
        return newBitmap;
    }

    public final CalligraphyHandler imageLoadTask = new CalligraphyHandler(this, 1);


    public final CalligraphyTask imageLoader = new CalligraphyTask(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                Color.TRANSPARENT);

        setContentView(R.layout.activity_writing_calligraphy);

        intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras, as getExtras is dereferenced without a check.
        from = bundle.getInt("from");
        indexInArray = bundle.getInt("indexInArray");
        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        SharedPreferences pref = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        this.frameType = pref.getInt(AppUtils.prefKey("DefaultFrameType"), 0);

        calligraphyImageView = (CalligraphyImageView) findViewById(R.id.writing_calli_imageview);
        // The preference stores a drawable resource id directly; the default is squareback3.
        squareBackground = pref.getInt(AppUtils.prefKey("SquareBackground"), R.drawable.squareback3);
        Drawable bitmapDrawable = ContextCompat.getDrawable(this, squareBackground);
        Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
        // drawGrid reads frameType, so this must come after frameType is loaded from preferences
        // above.
        bitmap = drawGrid(bitmap);
        calligraphyImageView.setImageBitmap(bitmap);

        ImageView backBtn1 = (ImageView) findViewById(R.id.calli_back_frame);
        backBtn1.setOnClickListener(new WritingMenuListener(this, 4));

        ImageView shareBtn2 = (ImageView) findViewById(R.id.writing_share);
        shareBtn2.setOnClickListener(new WritingMenuListener(this, 5));

        ImageView returnYunTieBtn4 = (ImageView) findViewById(R.id.writing_calli_back);
        returnYunTieBtn4.setOnClickListener(new WritingMenuListener(this, 6));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        framePic = (ImageView) findViewById(R.id.calli_pic_frame);
        refreshFrameImage();

        framePic.setOnClickListener(new WritingMenuListener(this, 7));

        ImageView trainBtn = (ImageView) findViewById(R.id.calligraphy_train_btn);
        trainBtn.setOnClickListener(new WritingMenuListener(this, 8));

        ImageView removeAllBtn = (ImageView) findViewById(R.id.calligraphy_removeall_btn);
        removeAllBtn.setOnClickListener(new WritingMenuListener(this, 10));

        ImageView undoBtn = (ImageView) findViewById(R.id.calligraphy_undo_btn);
        undoBtn.setOnClickListener(new WritingMenuListener(this, 9));

        ImageView strokeWidthBtn = (ImageView) findViewById(R.id.calligraphy_strokewidth_btn);
        strokeWidthBtn.setOnClickListener(new WritingMenuListener(this, 11));

        ImageView colorBtn = (ImageView) findViewById(R.id.calligraphy_colorpicker_btn);
        colorBtn.setOnClickListener(new WritingMenuListener(this, 12));

        ImageView saveBtn = (ImageView) findViewById(R.id.calligraphy_savepic_btn);
        // When opened from source 2 or 3 the save button shows an OK icon and sharing is hidden.
        boolean condition = (from == 2) || (from == 3);
        if (condition) {
            saveBtn.setImageResource(R.drawable.ok_icon);
            shareBtn2.setVisibility(View.GONE);
        }

        // 压感
        pressSwitchBtn = (ImageView) findViewById(R.id.presure_switch_btn);
        int supportPress = calligraphyImageView.getSupportPress();
        boolean pressSwitch = calligraphyImageView.getPressSwitch();
        // The icon shows off when pressure is unsupported, whatever the switch says; otherwise it
        // follows the switch.
        if (supportPress == 0) {
            pressSwitchBtn.setImageResource(R.drawable.press_off);
        } else if (pressSwitch) {
            pressSwitchBtn.setImageResource(R.drawable.press_on);
        } else {
            pressSwitchBtn.setImageResource(R.drawable.press_off);
        }
        pressSwitchBtn.setOnClickListener(new WritingMenuListener(this, 0));

        saveBtn.setOnClickListener(new WritingMenuListener(this, 1));

        // Started last, once every view and listener has been set up.
        new Thread(this.imageLoader).start();
    }

    @Override
    public final void onPause() {
        // Undoes both steps of onResume: the keep-screen-on flag and the accelerometer listener.
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SensorManager sensorManager0 = this.sensorManager;
        if (sensorManager0 != null) {
            sensorManager0.unregisterListener(this.sensorListener);
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On 8888, the refuse toast appears only if both storage permissions are denied (not 0,
        // PERMISSION_GRANTED); either one being granted counts as permitted.
        if (requestCode == 8888) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SensorManager sensorManager0 = this.sensorManager;
        if (sensorManager0 != null) {
            Sensor sensorAccelerometer = sensorManager0.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
            sensorManager0.registerListener(this.sensorListener, sensorAccelerometer, 3);
        }
    }

    /**
     * Set at construction, so it already exists when onResume registers it and onPause unregisters
     * it.
     */
    public final OrientationListener sensorListener = new OrientationListener(11, this);
}
