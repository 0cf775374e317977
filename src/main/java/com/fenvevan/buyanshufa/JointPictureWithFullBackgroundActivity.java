/*
 * Runs the full-background artwork editing screen. It shows a main image view over a background
 * and lets the user import a photo from the gallery or the camera. The photo can be tuned with
 * threshold, brightness, contrast and saturation plus three effect toggles, then saved or shared.
 * Loading, saving and sharing run as task objects started on new threads, usually after the shared
 * loadingDialog is shown. The adjustment fields are shared state: an imported photo is cropped
 * into baseBitmap, prepareWorkBitmap bakes every step except the one being tuned into a half-size
 * workBitmap, and renderPreview applies that one step on top before handing the result to the
 * image view. The from extra chooses between a fixed temp-directory image (0) and user-chosen
 * photos (1), which changes the visible buttons and how previews are built.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.JointFullBgClickListener;
import app.ui.ImageUtils;
import app.ui.JointPictureHandler;
import app.ui.JointPictureHandler2;
import app.ui.JointPictureTask;
import app.ui.LayoutDispatchListener;
import app.ui.LoadingDialog;
import app.ui.PageActionListener;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;


import androidx.core.app.ActivityCompat;

public class JointPictureWithFullBackgroundActivity extends Activity {
    /**
     * Main canvas: it holds the background via setBackImage, the work picture via setPictureBitmap
     * and extra layers via addLayer, and startProcessing checks its pictureBitmap before saving.
     */
    public JointPictureWithFullbackgroundImageView mainImageView ;
    public PopupWindow popupWindow = null ;//浮动框
    public PopupWindow selectPopup = null ;
    /**
     * Read from the launch extra "from" in onCreate. A value of 0 hides the photo and colour
     * buttons and previews a fixed temp-directory image; 1 opens the pick menu on first focus.
     */
    public int fromType;
    public String workId ;//作品id

    //拍照
    public String fileName ;//照片文件保存到本地时的文件名
    /**
     * Import mode in which a photo becomes the new baseBitmap. onActivityResult compares mode with
     * this value and with 2 to choose between replacing the work picture, adding a layer or
     * replacing the background.
     */
    public static final int DEFAULT_MODE = 0;

    public String saveDir ;                // 本地图片文件保存路径


    // 保存图片的线程
    public final JointPictureTask saveTask = new JointPictureTask(this,2);

    public final JointPictureHandler stateTask = new JointPictureHandler(this,0);

    //加载背景图的线程
    public final JointPictureTask backgroundLoader = new JointPictureTask(this,1);
    public final JointPictureHandler clickTask = new JointPictureHandler(this,1);
    //加载所选背景图的线程
    public final JointPictureTask pickLoader = new JointPictureTask(this,0);
    public final JointPictureHandler2 listener = new JointPictureHandler2(this);
    /**
     * Starts empty, so the first pick with any non-empty id is never treated as a repeat in
     * onActivityResult.
     */
    public String selectId = "";
    public String selectUrl = "";
    public PaperBackgroundThumbnailWebImageHorizontalScrollView thumbnailScrollView =null;
    public final ArrayList itemList = new ArrayList();
    /**
     * -1 means no thumbnail is selected; it is set back to -1 whenever a background comes from the
     * picker activity instead of the strip.
     */
    public int selectedIndex = -1;

    public Bitmap originalBitmap = null ;//原图
    public boolean canSave = true ;            // 状态变量（是否可以执行创建图片保存的线程）
    public LoadingDialog loadingDialog = null ;

    /**
     * Cleared by the first onWindowFocusChanged call.
     */
    public boolean firstFocus = true;

    //美化参数
    public PopupWindow filterPopup = null ;
    public PopupWindow adjustPopup = null ;
    public PopupWindow effectPopup = null ;
    public PopupWindow sealPopup = null ;
    /**
     * Threshold level passed to thresholdToWhite. 125 is the value resetAdjustments restores, as
     * are the neutral 1.0 factors and the brightness of 0 below.
     */
    public int alphaValue = 125 ;
    public float scaleFactor = 1.0f ;
    public int hueValue = 0 ;
    public float contrastFactor = 1.0f ;
    public Boolean blurEnabled = false ;
    public Boolean grayEnabled = false ;
    public Boolean invertEnabled = false ;
    /**
     * Square crop of the imported photo; it is the full-size source for the default preview path
     * and for prepareWorkBitmap.
     */
    public Bitmap baseBitmap = null ;
    /**
     * Half-size copy carrying every adjustment except the one being tuned. It is null after a
     * reset, so renderPreview cursor types 0 to 3 need prepareWorkBitmap to run first.
     */
    public Bitmap workBitmap = null ;

    //字的颜色,Color.WHITE(-1)表示不替换颜色
    public int backgroundColor = Color.WHITE;

    public PopupWindow previewPopup = null ;

    //定义微信对象
    public IWXAPI wxApi ;

    // Activity call & result
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取Intent返回数据
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code, such as a cancelled picker, are ignored, except the
        // share-back pair 113/114 handled at the end.
        if( resultCode == Activity.RESULT_OK ){
            switch(requestCode){
                // Gallery result: the returned Uri is turned into a file path so the image can be
                // decoded with BitmapFactory.decodeFile and its EXIF rotation read from the same
                // file.
                case 1:
                case 2:{
                    Uri photoUri = data.getData();
                    String photoPath;
                    if (AppUtils.isExternalStorageDocument(photoUri))
                    {
                        // Document ids here take the form volume:relative/path, so
                        // primary:DCIM/a.jpg gives volume primary and path DCIM/a.jpg. Only the
                        // primary volume is mapped; any other volume falls through to the
                        // null-path toast.
                        String[] split = DocumentsContract.getDocumentId(photoUri).split(":");
                        if ("primary".equalsIgnoreCase(split[0]))
                        {
                            StringBuilder builder = new StringBuilder();
                            // The storage root is written by ViewHelper.appendStoragePath with a
                            // slash separator, then the relative part is appended.
                            ViewHelper.appendStoragePath(builder, "/");
                            photoPath = builder.append(split[1]).toString();
                        }
                        else
                        {
                            photoPath = null;
                        }
                    }
                    else if ("com.android.providers.downloads.documents".equals(photoUri.getAuthority()))
                    {
                        String documentId = DocumentsContract.getDocumentId(photoUri);
                        try
                        {
                            photoPath = AppUtils.getDataColumn(this, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)), null, null);
                        }
                        catch (NumberFormatException e)
                        {
                            // An id that Long.valueOf cannot parse throws, and the original Uri is
                            // queried directly instead.
                            photoPath = AppUtils.getDataColumn(this, photoUri, null, null);
                        }
                    }
                    else if ("com.android.providers.media.documents".equals(photoUri.getAuthority()))
                    {
                        // For media documents an id such as image:42 picks the Images table and
                        // queries it with selection _id=42. Types other than image, video and
                        // audio pass a null table.
                        String[] split = DocumentsContract.getDocumentId(photoUri).split(":");
                        String type = split[0];
                        photoPath = AppUtils.getDataColumn(this,
                                "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?",
                                new String[]{split[1]});
                    }
                    else if ("content".equalsIgnoreCase(photoUri.getScheme()))
                    {
                        // Google Photos content Uris are taken to carry the path as their last
                        // segment rather than being queried.
                        if ("com.google.android.apps.photos.content".equals(photoUri.getAuthority()))
                        {
                            photoPath = photoUri.getLastPathSegment();
                        }
                        else
                        {
                            photoPath = AppUtils.getDataColumn(this, photoUri, null, null);
                        }
                    }
                    else if ("file".equalsIgnoreCase(photoUri.getScheme()))
                    {
                        // file Uris already carry the path.
                        photoPath = photoUri.getPath();
                    }
                    else
                    {
                        photoPath = null;
                    }
                    // Each branch that cannot map the Uri leaves photoPath null and ends here with
                    // a toast.
                    if (photoPath == null)
                    {
                        Toast toast ;
                        toast = Toast.makeText(this,"系统原因，无法获得相册中的图片，抱歉！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
                        return ;
                    }
                    // A path that does not exist on disk is skipped without any message.
                    if(new File(photoPath).exists())
                    {
                        try
                        {
                            Bitmap picture = BitmapFactory.decodeFile( photoPath, null);

                            //调整图片翻转（旋转方向）
                            int reverseAngle = ImageUtils.readExifRotation( photoPath );
                            // decodeFile does not apply EXIF orientation, so the angle is read
                            // from the file; a photo stored sideways with a 90 degree tag is
                            // rotated before use.
                            if( reverseAngle != 0) picture = ImageUtils.rotateBitmap(picture, reverseAngle);

                            // In the default mode the adjustments are reset before baseBitmap
                            // changes, so a new photo starts at the defaults. Cursor type 10 falls
                            // into the default case of renderPreview, which works from baseBitmap
                            // because workBitmap was just cleared.
                            if(mode == DEFAULT_MODE){
                                // 重置美化参数
                                resetAdjustments();
                                // 设置缩略图
                                baseBitmap = ImageUtils.cropToSquare(picture);
                                // 设置显示效果
                                renderPreview(true, 10);
                            }else if(mode == 2){
                                // Mode 2 prepares the photo, whitens its light pixels and adds it
                                // as layer 1 of the main view; any other non-default mode makes it
                                // the background.
                                mainImageView.addLayer(1, ImageUtils.whitenLightPixels(ImageUtils.prepareLayerBitmap(picture)));
                            }else{
                                mainImageView.setBackImage(picture);
                            }
                        }
                        catch(Exception x)
                        {
                            // Any failure while decoding, rotating or rendering is swallowed and
                            // the result dropped.
                            return ;//不报错就是了
                        }
                    }
                }
                break;
                // Camera result: the photo is read from a file named by fileName, or from the data
                // extra when no file can exist.
                case 8888: {
                    Bitmap picture;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {
                        // From Android 11 on, the file is looked up in the app-specific Pictures
                        // directory.
                        String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)+File.separator;
                        String absolutePath =  new StringBuilder().append(path).append(fileName).toString();
                        picture = BitmapFactory.decodeFile(absolutePath);
                        if(picture == null){
                            Toast toast ;
                            toast = Toast.makeText(this,"系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
                            return ;
                        }
                    }
                    else //安卓11以下
                    {
                        // Below Android 11, when external storage is not mounted there is no saved
                        // file, so only the bitmap in the data extra can be used.
                        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        {
                            if (data == null) //如果没有take返回
                            {
                                Toast toast ;
                                toast = Toast.makeText(this,"系统原因，无法获得拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
                                return ;
                            }
                            // A missing data extra means there is nothing to show, so it returns
                            // without a toast.
                            if (!data.hasExtra("data"))
                            {
                                //没有返回图片数据,直接返回
                                return ;
                            }
                            picture = data.getParcelableExtra("data");
                            if (picture == null)
                            {
                                Toast toast ;
                                toast = Toast.makeText(this,"系统原因，无法获得拍到存储的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
                                return ;
                            }
                        }
                        else
                        {
                            String path = saveDir + fileName;
                            picture = BitmapFactory.decodeFile(path);
                            if(picture == null){
                                Toast toast ;
                                toast = Toast.makeText(this,"系统原因，无法获得并处理拍到的图片，可能是内存不足，抱歉！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
                                return ;
                            }
                            // Once decoded, the capture file under saveDir is deleted; the Android
                            // 11+ copy in app storage is kept.
                            File f = new File(path);
                            if(f.isFile() && f.exists()) f.delete(); //删除原文件
                        }
                    }

                    // Only the default mode uses a camera photo; in other modes the decoded
                    // picture is not applied.
                    if(mode == DEFAULT_MODE){
                        // 重置美化参数
                        resetAdjustments();
                        // 设置缩略图
                        baseBitmap = ImageUtils.cropToSquare(picture);
                        // 设置显示效果
                        renderPreview(true, 10);
                    }
                }
                break;

                // Result from the background picker: the selectId and selectURL extras name the
                // chosen background.
                case 32897:
                    // 背景图选择返回
                    String id = data.getStringExtra("selectId");
                    // Picking the background already shown does nothing, which avoids a reload.
                    if(selectId.equals(id)) return ; // 重复选择，直接返回
                    selectId = id;
                    selectUrl = data.getStringExtra("selectURL");
                    // The thumbnail selection is cleared because the choice came from outside the
                    // strip.
                    selectedIndex = -1;
                    // 加载背景图
                    if(loadingDialog == null) { loadingDialog = new LoadingDialog(this); loadingDialog.setCanceledOnTouchOutside(false); }
                    loadingDialog.show();
                    // The new selectId and selectUrl are stored before pickLoader starts on its
                    // own thread.
                    new Thread(pickLoader).start();
                    break;
                default:
                    break;
            }
        }
        else if(resultCode == 114 && requestCode == 113)
        {
            // Result 114 for request 113 carries the work id in the id extra; it is stored before
            // shareTask starts on its own thread.
            workId = data.getStringExtra("id");
            if(loadingDialog == null) { loadingDialog = new LoadingDialog(this); loadingDialog.setCanceledOnTouchOutside(false); }
            loadingDialog.show();
            new Thread(shareTask).start();
        }
    }


    @Override
    public final void onBackPressed() { finish(); }

    /**
     * Builds the screen, wires each button to a JointFullBgClickListener built with its own
     * integer code, and starts backgroundLoader. The no-title feature is requested first because
     * window features must be set before content is added. onActivityResult, onWindowFocusChanged
     * and the listeners all rely on the fields set here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature：无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化
        super.onCreate(savedInstanceState);
        // 设置沉浸式状态栏
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        // 加载布局
        setContentView(R.layout.activity_joint_picture_with_full_background);

        // 设置保存路径
        saveDir = Environment.getExternalStorageDirectory() + "/" + getString( R.string.page_save_dir ) + "/";

        //创建微信接口对象
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        //后退按钮
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new JointFullBgClickListener(this,5));

        // getExtras() is read directly, so the launching Intent must carry a from int.
        fromType = getIntent().getExtras().getInt("from");//来源类型
        TextView textView = findViewById(R.id.background_paper_title);
        ImageView selectPicButton = findViewById(R.id.select_picture_btn);

        ImageView sep1 = findViewById(R.id.sep1_imageview);
        ImageView pen_btn = findViewById(R.id.seal_picture_btn);


        //设置标题
        textView.setText("美作");

        // With fromType 0 the screen works on a fixed image, so photo import and its separator are
        // hidden.
        if (fromType == 0)
        {
            selectPicButton.setVisibility(View.GONE);
            sep1.setVisibility(View.GONE);
        }

        selectPicButton.setOnClickListener(new JointFullBgClickListener(this,11));

        pen_btn.setOnClickListener(new JointFullBgClickListener(this,20));

        // 剪切图标
        ImageView cutImv = findViewById(R.id.cut_edge_btn);
        cutImv.setOnClickListener(new JointFullBgClickListener(this,21));

        //剪切确定按钮
        ImageView cutConfirm = findViewById(R.id.cut_back_confirm_iv);
        cutConfirm.setOnClickListener(new JointFullBgClickListener(this,25));

        //剪切取消按钮
        ImageView cutCancel = findViewById(R.id.cut_back_cancel_iv);
        cutCancel.setOnClickListener(new JointFullBgClickListener(this,26));

        //颜色修改
        ImageView char_color_btn = findViewById(R.id.char_color_btn);
        // The colour button and its separator are hidden for the same fromType 0 case.
        if (fromType == 0){
            char_color_btn.setVisibility(View.GONE);
            ImageView sep4 = findViewById(R.id.sep4_imageview);
            sep4.setVisibility(View.GONE);
        }
        char_color_btn.setOnClickListener(new JointFullBgClickListener(this,27));

        //更多工具的打开与关闭
        LinearLayout art_porcess_more = findViewById(R.id.art_process_more_tools_ll);
        art_porcess_more.setOnClickListener(new JointFullBgClickListener(this,28));
        LinearLayout art_porcess_more_close = findViewById(R.id.art_porcess_close_more_ll);
        art_porcess_more_close.setOnClickListener(new JointFullBgClickListener(this,29));

        //透明度设置
        LinearLayout transparencySetting = findViewById(R.id.beautify_transparency_ll);
        transparencySetting.setOnClickListener(new JointFullBgClickListener(this, 0));

        // 亮度对比度设置
        LinearLayout brightnessContrastSetting = findViewById(R.id.beautify_brightness_contrast_ll);
        brightnessContrastSetting.setOnClickListener(new JointFullBgClickListener(this, 1));

        // 特效设置
        LinearLayout specialEffectSetting = findViewById(R.id.beautify_special_effect_ll);
        specialEffectSetting.setOnClickListener(new JointFullBgClickListener(this, 2));


        // 获取主图控件
        mainImageView = findViewById(R.id.div_main);
        // 图片
        MyApplication myApp = (MyApplication)getApplication();
        // The bundled sample drawable is shown as the background before anything else is loaded.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.backsample);
        Bitmap bitmap = drawable.getBitmap();
        mainImageView.setBackImage(bitmap);
        // For fromType 0 the work picture comes from a file in the application's temp directory,
        // the same file renderPreview reloads for that type.
        if(fromType == 0)
        {
            Bitmap SJ_bitmap = ImageUtils.loadBitmap(myApp.tempDir+ AppUtils.encodeName("forfullbackgroundSaltafda"));
            mainImageView.setPictureBitmap(SJ_bitmap,true);
        }
        // 设置主图的尺寸
        mainImageView.getViewTreeObserver().addOnGlobalLayoutListener( new LayoutDispatchListener(3,this));

        //分享作品按钮
        ImageView shareImv = findViewById(R.id.share_btn);
        shareImv.setOnClickListener(new JointFullBgClickListener(this,3));


        // 更多操作按钮
        ImageView moreBtn = findViewById(R.id.more_iv);
        moreBtn.setOnClickListener(new JointFullBgClickListener(this,4));
        // 加载背景图
        new Thread(backgroundLoader).start();



        // 初始化滚动视图
        thumbnailScrollView = findViewById(R.id.horizontal_scrollview);
        // One PageActionListener instance handles image-change events and a second one handles
        // item clicks.
        thumbnailScrollView.setCurrentImageChangeListener(new PageActionListener(this));
        thumbnailScrollView.setOnItemClickListener(new PageActionListener(this));

    }

    public int apply_type ;
    /**
     * Import mode read by onActivityResult; 0 is DEFAULT_MODE.
     */
    public int mode ;

    public final JointPictureTask updateTask = new JointPictureTask(this,3);
    public final JointPictureHandler uploadTask = new JointPictureHandler(this,2);

    // 获取共享数据，并分享
    public final JointPictureTask shareTask = new JointPictureTask(this,5);
    public final JointPictureHandler exportTask = new JointPictureHandler(this,3);

    // 按调整类型由缩略图生成半尺寸的工作图,其中不包含当前正在调整的那一步
    public static void prepareWorkBitmap(JointPictureWithFullBackgroundActivity activity, int cursorType)
    {
        // Halves both sides with integer division, so a 1081x1081 baseBitmap gives 540x540;
        // baseBitmap must be non-null. Each case applies every step except the one that
        // renderPreview's matching cursor type adds on top: case 0 leaves out threshold and
        // effects, case 1 brightness, case 2 contrast and case 3 saturation.
        Bitmap halfBitmap = ImageUtils.scaleBitmap(activity.baseBitmap.getWidth() / 2, activity.baseBitmap.getHeight() / 2, activity.baseBitmap);
        switch (cursorType)
        {
            // Here brightness, contrast and saturation run before the threshold that renderPreview
            // case 0 applies, the reverse of the default path's order.
            case 0: {
                activity.workBitmap = ImageUtils.adjustBrightness(activity.hueValue, halfBitmap);
                activity.workBitmap = ImageUtils.scaleColorChannels(activity.workBitmap, activity.contrastFactor);
                activity.workBitmap = ImageUtils.adjustSaturation(activity.workBitmap, activity.scaleFactor);
            }
            break;
            case 1: {
                activity.workBitmap = ImageUtils.thresholdToWhite(activity.alphaValue, halfBitmap);
                // Effects pass 1 on this half-size copy, where the full-size paths in
                // renderPreview pass 2.
                if (activity.blurEnabled) activity.workBitmap = ImageUtils.blendWithShift(1, activity.workBitmap);
                if (activity.grayEnabled) activity.workBitmap = ImageUtils.outlineEdges(1, activity.workBitmap);
                if (activity.invertEnabled) activity.workBitmap = ImageUtils.invertColors(activity.workBitmap);
                activity.workBitmap = ImageUtils.scaleColorChannels(activity.workBitmap, activity.contrastFactor);
                activity.workBitmap = ImageUtils.adjustSaturation(activity.workBitmap, activity.scaleFactor);
            }
            break;
            case 2: {
                activity.workBitmap = ImageUtils.thresholdToWhite(activity.alphaValue, halfBitmap);
                if (activity.blurEnabled) activity.workBitmap = ImageUtils.blendWithShift(1, activity.workBitmap);
                if (activity.grayEnabled) activity.workBitmap = ImageUtils.outlineEdges(1, activity.workBitmap);
                if (activity.invertEnabled) activity.workBitmap = ImageUtils.invertColors(activity.workBitmap);
                activity.workBitmap = ImageUtils.adjustBrightness(activity.hueValue, activity.workBitmap);
                activity.workBitmap = ImageUtils.adjustSaturation(activity.workBitmap, activity.scaleFactor);
            }
            break;
            case 3: {
                activity.workBitmap = ImageUtils.thresholdToWhite(activity.alphaValue, halfBitmap);
                if (activity.blurEnabled) activity.workBitmap = ImageUtils.blendWithShift(1, activity.workBitmap);
                if (activity.grayEnabled) activity.workBitmap = ImageUtils.outlineEdges(1, activity.workBitmap);
                if (activity.invertEnabled) activity.workBitmap = ImageUtils.invertColors(activity.workBitmap);
                activity.workBitmap = ImageUtils.adjustBrightness(activity.hueValue, activity.workBitmap);
                activity.workBitmap = ImageUtils.scaleColorChannels(activity.workBitmap, activity.contrastFactor);
            }
            break;
            // Any other cursor type leaves workBitmap as it was.
            default:
                break;
        }
    }

    // 进行图片保存
    public static void startProcessing(JointPictureWithFullBackgroundActivity activity)
    {

        // 检测是否有图片需要处理
        final Boolean state ;
        // Saving needs a work picture in the main view; without one only a toast is shown and no
        // thread starts.
        if ( activity.mainImageView.pictureBitmap == null )
        {
            state = false;
        }
        else
        {
            state = true ;
        }
        if( ! state )
        {
            Toast toast ; toast = Toast.makeText(activity,"您还未导入处理作品图片哦！",Toast.LENGTH_LONG); toast.setGravity(Gravity.CENTER,0,0); toast.show();
        }
        else
        {
            // 显示加载对话框
            if(activity.loadingDialog == null)
            {
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCanceledOnTouchOutside(false);
            }
            activity.loadingDialog.show();
            // saveTask starts on a new thread only after the dialog is showing.
            new Thread(activity.saveTask).start();
        }
    }

    // 分享作品
    public static void shareToWeChat(JointPictureWithFullBackgroundActivity activity,int iScene )
    {
        // Stops early with a toast when no network is available.
        if(!MyApplication.isNetworkAvailable(activity))//当前没有链接到合适的网络时,让用户知道
        {
            Toast toast ; toast = Toast.makeText(activity,"无法检测到可用网络，请检查网络连接！",Toast.LENGTH_SHORT); toast.setGravity(Gravity.CENTER,0,0); toast.show();
            return ;
        }
        // The app is registered with the SDK before any capability check or request.
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Sharing aborts only when both the SDK and AppUtils.isWeChatInstalled fail to detect the
        // client, so either check passing is enough.
        if(!activity.wxApi.isWXAppInstalled() && !AppUtils.isWeChatInstalled(activity))
        {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return ;
        }
        else if(activity.wxApi.getWXAppSupportAPI() < 0x21020001)
        {
            // A client below the required API level still shares, but the scene is forced to a
            // chat session and a toast explains why.
            Toast.makeText(activity, "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            iScene = SendMessageToWX.Req.WXSceneSession;
        }
        // 初始化一个 WXImageObject 对象
        Bitmap preparedBitmap = ImageUtils.loadBitmap(((MyApplication)activity.getApplication()).tempDir+ AppUtils.encodeName("forcalendarSaltafdasdfdasdf"));
        WXImageObject imgObj = new WXImageObject( preparedBitmap );
        // 初始化 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is a 60x60 byte form of the same bitmap.
        msg.thumbData = ViewHelper.extractThumbnailBytes( 60, 60, preparedBitmap);// 设置缩略图
        /** 构造一个 Req */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction key is built by ViewHelper.timestampKey from an img prefix.
        req.transaction = ViewHelper.timestampKey( new StringBuilder("img") );
        req.message = msg;
        req.scene = iScene ;
        activity.wxApi.sendReq(req);
    }

    // 显示拍照与相册选择的菜单
    public final void showPickMenu ()
    {

        // A fresh popup is inflated on each call, and the old reference is dropped without being
        // dismissed. The menu drops below the select-picture button, shifted left by twice its
        // width, so a 40px button puts it 80px to the left.
        selectPopup = null ;
        View popupView = LayoutInflater.from( this ).inflate(R.layout.popup_photo_select_layout, null );
        // 实例化 PopupWindow
        selectPopup = new PopupWindow( popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false );
        // 设置焦点，这样点击其他区域可以退出本界面
        selectPopup.setFocusable( true );
        selectPopup.setOutsideTouchable( true );
        selectPopup.setBackgroundDrawable( ContextCompat.getDrawable( this , R.drawable.sharepopup ) );
        selectPopup.setAnimationStyle(R.style.menushow);

        // 拍照与相册选项
        LinearLayout camLl = popupView.findViewById(R.id.camera_compare_linearlayout);
        camLl.setOnClickListener(new JointFullBgClickListener(this,6));
        LinearLayout pickLl = popupView.findViewById(R.id.photo_compare_linearlayout);
        pickLl.setOnClickListener(new JointFullBgClickListener(this,7));
        // 显示在选择图片按钮的下方
        selectPopup.showAsDropDown(findViewById(R.id.select_picture_btn), -(findViewById(R.id.select_picture_btn).getWidth()*2), 0);

    }

    //重置效果
    public final void resetAdjustments(){
        // Restores the defaults a new photo starts from and clears workBitmap, so until
        // prepareWorkBitmap runs again only the default case of renderPreview is usable.
        alphaValue = 125;
        scaleFactor = 1.0f;
        hueValue = 0;
        contrastFactor = 1.0f;
        blurEnabled = false;
        grayEnabled = false;
        invertEnabled = false;
        workBitmap = null;
        // Only the filter and adjust popup references are dropped, without being dismissed;
        // effectPopup and sealPopup keep theirs.
        if(adjustPopup != null) {
            adjustPopup = null;
        }
        if(filterPopup != null) {
            filterPopup = null;
        }
    }

    public final void openImagePicker()
    {
        // Opens the system picker with request code 1 after making sure of read access. When it
        // has to ask for permission it returns without opening the picker, so the user must tap
        // again once onRequestPermissionsResult reports the answer.
        int apiVersion = Build.VERSION.SDK_INT ;
        //先检测第一次启动的隐私协议是否已经被用户拒绝了
        SharedPreferences setPre = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE );
        // The flag defaults to true, so before it is ever written the check passes and the
        // permission request below is tried.
        Boolean isFirst = setPre.getBoolean(AppUtils.encodeName("isFirstPermited"),true);
        // It also continues when either media permission is already granted. Otherwise the user is
        // pointed to system settings and nothing is requested.
        if(isFirst || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)==PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )
        {
            //未被拒绝,继续
        }
        else
        {
            Toast toast ;
            toast = Toast.makeText(this,"您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！",Toast.LENGTH_LONG); toast.setGravity(Gravity.CENTER,0,0); toast.show();
            return ;
        }
        // From API 33, image reads are covered by READ_MEDIA_IMAGES instead of the storage
        // permission, so each level asks for its own.
        if (apiVersion >= 33) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                String []permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES
                };

                // Code 8888 is also the camera result code in onActivityResult. Permission answers
                // arrive in onRequestPermissionsResult instead, so the two do not meet.
                ActivityCompat.requestPermissions( this, permissions,8888); //动态申请
                return;
            }
        }
        else
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                String []permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions( this, permissions,8888); //动态申请
                return;
            }
        }



        // ACTION_GET_CONTENT with the openable category asks for any image that can be opened as a
        // stream; the answer lands in case 1 of onActivityResult.
        Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pictureIntent.setType( "image/*" );
        startActivityForResult(pictureIntent, 1);
    }


    // 预览效果
    public final void renderPreview(Boolean onlyTop, int cursorType) {
        // For fromType 0 the temp-directory image is reloaded from disk on each call and only the
        // three effect toggles apply. Threshold, brightness, contrast, saturation and colour
        // change nothing there.
        if(fromType == 0)
        {
            MyApplication myApp = (MyApplication)getApplication();
            Bitmap srcBgpBmp = ImageUtils.loadBitmap(myApp.tempDir+ AppUtils.encodeName("forfullbackgroundSaltafda"));
            //应用效果
            if(blurEnabled) srcBgpBmp = ImageUtils.blendWithShift(2, srcBgpBmp);
            if(grayEnabled) srcBgpBmp = ImageUtils.outlineEdges( 2, srcBgpBmp);
            if(invertEnabled) srcBgpBmp = ImageUtils.invertColors(srcBgpBmp);
            mainImageView.setPictureBitmap(srcBgpBmp,onlyTop);
        }
        else
        {
            Bitmap previewBitmap;
            // Cursor types 0 to 3 add one step to workBitmap, matching what prepareWorkBitmap left
            // out. Any other value, such as the 10 used after an import, rebuilds the full chain
            // from baseBitmap.
            switch (cursorType)
            {
                case 0: {
                    // Threshold and effects are applied together because prepareWorkBitmap case 0
                    // leaves out both.
                    previewBitmap = ImageUtils.thresholdToWhite(alphaValue, workBitmap);
                    if (blurEnabled) previewBitmap = ImageUtils.blendWithShift(1, previewBitmap);
                    if (grayEnabled) previewBitmap = ImageUtils.outlineEdges(1, previewBitmap);
                    if (invertEnabled) previewBitmap = ImageUtils.invertColors(previewBitmap);//取反显示
                }
                break;
                case 1: {
                    previewBitmap = ImageUtils.adjustBrightness(hueValue, workBitmap);
                }
                break;
                case 2: {
                    previewBitmap = ImageUtils.scaleColorChannels(workBitmap, contrastFactor);
                }
                break;
                case 3: {
                    previewBitmap = ImageUtils.adjustSaturation(workBitmap, scaleFactor);
                }
                break;
                default: {
                    previewBitmap = ImageUtils.thresholdToWhite(alphaValue, baseBitmap);
                    if (blurEnabled) previewBitmap = ImageUtils.blendWithShift(2, previewBitmap);
                    if (grayEnabled) previewBitmap = ImageUtils.outlineEdges(2, previewBitmap);
                    if (invertEnabled) previewBitmap = ImageUtils.invertColors(previewBitmap);//取反显示
                    // The full path runs threshold, then effects, brightness, contrast and
                    // saturation.
                    previewBitmap = ImageUtils.adjustSaturation(ImageUtils.scaleColorChannels(ImageUtils.adjustBrightness(hueValue, previewBitmap), contrastFactor), scaleFactor);
                }
            }
            //如果设置了字的颜色,则把所有不透明的像素换成该颜色
            if(backgroundColor != Color.WHITE)
            {
                // 获取图片中的所有像素
                int w = previewBitmap.getWidth();
                int h = previewBitmap.getHeight();

                // Each pixel with non-zero alpha is replaced whole by backgroundColor, alpha
                // included. With backgroundColor 0xFF000000, a half-transparent red 0x80FF0000
                // becomes opaque black, while fully transparent pixels stay as they are.
                int[] pixels = new int[w * h];
                previewBitmap.getPixels(pixels, 0, previewBitmap.getWidth(), 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight());

                // 遍历所有像素
                for (int i = 0; i < pixels.length; i++) {
                    // 获取像素的透明度（Alpha）值
                    int alpha = Color.alpha(pixels[i]);
                    // 如果像素不透明，则将其设为所选颜色
                    if (alpha != 0) {
                        pixels[i] = backgroundColor;
                    }
                }
                // The edited pixel array becomes a new ARGB_8888 bitmap of the same width and
                // height.
                previewBitmap = Bitmap.createBitmap(pixels, previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            mainImageView.setPictureBitmap(previewBitmap,onlyTop);
        }

    }
    //生命周期
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            //读写相册权限的获取回调
            case 8888:
                // Either media permission counts as granted, matching the check in
                // openImagePicker. Only a toast follows; the picker is not reopened.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)==PackageManager.PERMISSION_GRANTED )
                {
                    Toast.makeText(this, getString(R.string.tipssdcardpermit),Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, getString(R.string.tipssdcardrefuse),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }

    }
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The pick menu is shown from here because its anchor button has a width only after
        // layout. firstFocus is cleared on the first call whatever fromType is, so this path opens
        // the menu at most once per activity instance.
        if(firstFocus && fromType == 1) this.showPickMenu();
        firstFocus = false;
    }
}
