/*
 * Handles every tap on the page viewer's buttons and popup items by running one of 25 numbered
 * actions against the owning PageshowwithbackActivity. The activity carries all shared state:
 * popups are created lazily on first use, cached in its fields and reused, and the bitmaps, flags
 * and views that later actions rely on live there too. Menus chain through new listener instances:
 * action 24 opens the camera menu with actions 6–9, action 23 opens the share menu with actions
 * 1–4, and action 8 opens the handwriting popup with actions 13–17, 19 and 20. Several actions
 * gate on storage or camera permission and a stored consent flag before saving, sharing or
 * capturing images.
 */
package app.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.LeftRightCompareActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.PageImageHorizontalScrollView;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SingleColumnCoverView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Click handler for the page viewer; the action id chosen at construction selects the button's behaviour.
 */
public final class PageMenuClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch of onClick and is fixed at construction, so each button gets its own
     * listener instance. Ids 0 to 24 have dedicated cases; any other value, including negatives,
     * falls to the default branch that opens the single-column popup.
     */
    public final int actionId;
    /**
     * Viewer whose public fields every branch reads and writes. The listener keeps no state of its
     * own, so a popup cached on the activity by one instance is reused by every later instance.
     */
    public final PageshowwithbackActivity activity;

    /**
     * Builds the camera menu popup once and shows it again on later taps. Its four rows get
     * listeners for actions 6 (camera), 7 (gallery), 8 (handwriting) and 9 (left-right compare).
     * The anchor parameter is not read; placement comes from camera_btn.
     */
    private final void showCameraMenu(View anchor) {
        PageshowwithbackActivity page = this.activity;
        // The popup is cached in coverPopup, so the rows are inflated and wired only on the first
        // tap. Actions 6 to 9 dismiss it through this same field, so it must exist before those
        // actions run.
        if (page.coverPopup == null) {
            View contentView = LayoutInflater.from(page).inflate(R.layout.popup_photo_compare_write_layout, null);
            // -2 is WRAP_CONTENT for both width and height. Focusable plus outside-touchable lets
            // a tap outside close the popup; the background drawable is set so that outside taps
            // are delivered.
            page.coverPopup = new PopupWindow(contentView, -2, -2, false);
            page.coverPopup.setFocusable(true);
            page.coverPopup.setOutsideTouchable(true);
            page.coverPopup.setAnimationStyle(R.style.menushow);
            page.coverPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.sharepopupleft));
            ((LinearLayout) contentView.findViewById(R.id.camera_compare_linearlayout)).setOnClickListener(new PageMenuClickListener2(page, 6));
            ((LinearLayout) contentView.findViewById(R.id.photo_compare_linearlayout)).setOnClickListener(new PageMenuClickListener2(page, 7));
            ((LinearLayout) contentView.findViewById(R.id.write_linearlayout)).setOnClickListener(new PageMenuClickListener2(page, 8));
            ((LinearLayout) contentView.findViewById(R.id.leftright_compare_linearlayout)).setOnClickListener(new PageMenuClickListener2(page, 9));
        }
        // Shifting left by the button's own width moves the drop-down so it opens to the left of
        // the camera button; for a 120-pixel button the popup's left edge sits 120 pixels left of
        // the button's left edge.
        View btn = page.findViewById(R.id.camera_btn);
        page.coverPopup.showAsDropDown(btn, -btn.getWidth(), 0);
    }

    @Override
    public final void onClick(View v) {
        // Each case ends in its own return, so exactly one action runs per tap.
        int idx = this.actionId;
        switch (idx) {
            case 0: {
                PageshowwithbackActivity page = this.activity;
                // Both flags are set to true here; this branch only enters fullscreen and holds no
                // path back out.
                page.isFullscreen = true;
                page.wasFullscreen = true;
                // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN (0x400), which hides the
                // status bar; the title bar is then hidden separately.
                page.getWindow().addFlags(1024);
                ((LinearLayout) page.findViewById(R.id.show_title)).setVisibility(View.GONE);
                return;
            }
            case 1: {
                PageshowwithbackActivity page = this.activity;
                // tipPopup is the share menu built by action 23, which is the only place in this
                // listener that wires actions 1 to 4, so it is already set when they run.
                page.tipPopup.dismiss();
                MyApplication app = (MyApplication) page.getApplication();
                // Takes the part of the page inside the crop frame; when it returns null the tap
                // only closes the menu.
                Bitmap bmp = page.pageImageView.getImageInRect();
                if (bmp != null) {
                    // The crop is written to the application temp directory under a fixed encoded
                    // name. The intent carries only from = 1 and no path, so that file name is how
                    // the image reaches the calendar screen.
                    ImageUtils.saveWatermarkedPng(bmp, app.tempDir + AppUtils.encodeKey("forcalendarSaltafdasdfdasdf"));
                    android.content.Intent intent = new android.content.Intent(page, ShulunCalendarActivity.class);
                    android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putInt("from", 1);
                    intent.putExtras(bundle);
                    page.startActivity(intent);
                    // Slides the new screen in from the right and the viewer out to the left.
                    page.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
            case 2: {
                PageshowwithbackActivity page = this.activity;
                page.tipPopup.dismiss();
                MyApplication app = (MyApplication) page.getApplication();
                String bookType = app.bookType;
                Bitmap bmp = page.pageImageView.getImageInRect();
                if (bmp != null) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    // A check result of 0 is PackageManager.PERMISSION_GRANTED. Holding either
                    // legacy READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is enough to skip straight
                    // to saving.
                    if (!(ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0)) {
                        android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                        // A missing consent key reads as true here, so a fresh install still gets
                        // the system permission prompt. Inside this branch neither permission is
                        // held, so the choice between prompting and the refusal toast rests only
                        // on this flag.
                        boolean isFirst = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirst || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0) {
                            // From API 33 photo access is READ_MEDIA_IMAGES; below 33 the legacy
                            // read and write pair is asked for. The two tests cannot both pass, so
                            // at most one dialog appears. Request code 8888 is what the activity's
                            // permission callback receives; this tap does not save, so the user
                            // taps again after granting.
                            if (sdk >= 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                            }
                            if (sdk < 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                            }
                        } else {
                            // Long centred toast saying the privacy agreement was refused at first
                            // launch, so album access is unavailable and must be enabled in system
                            // settings.
                            android.widget.Toast toast = android.widget.Toast.makeText(page, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        MyApplication appRef = (MyApplication) page.getApplication();
                        // A watermark is applied unless the application's canShareAll flag is set.
                        boolean watermark = true;
                        if (appRef.canShareAll) {
                            watermark = false;
                        }
                        int w = bmp.getWidth();
                        int h = bmp.getHeight();
                        int type = page.pageImageView.filterMode;
                        // Saves the cropped bitmap with its size, the book type and the viewer's
                        // current filter mode; the boolean result only picks between the success
                        // toast and the storage-space failure toast.
                        boolean saved = ImageUtils.saveToGallery(this.activity, w, h, bmp, bookType, type, watermark);
                        android.widget.Toast toast;
                        if (saved) {
                            toast = android.widget.Toast.makeText(page, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                        } else {
                            toast = android.widget.Toast.makeText(page, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                return;
            }
            case 3: {
                PageshowwithbackActivity page = this.activity;
                page.tipPopup.dismiss();
                // With no network, a fixed message produced by AppUtils.decodeText is shown and
                // nothing is shared.
                if (!MyApplication.isNetworkAvailable(page)) {
                    String networkErr = AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB");
                    android.widget.Toast toast = android.widget.Toast.makeText(page, networkErr, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // Unlike the other branches, a missing consent key reads as false here, so
                    // sharing is refused until consent has been stored as true.
                    boolean agreed = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), false);
                    if (!agreed) {
                        android.widget.Toast toast = android.widget.Toast.makeText(page, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        MyApplication pageApp = (MyApplication) page.getApplication();
                        Bitmap pageBmp = page.pageImageView.getImageInRect();
                        // Despite its name this value is true when canShareAll is false, the same
                        // value the save branch passes as its watermark flag in that position.
                        boolean noWatermark = !pageApp.canShareAll;
                        if (pageBmp != null) {
                            int wRef = pageBmp.getWidth();
                            int hRef = pageBmp.getHeight();
                            String bookTypeRef = pageApp.bookType;
                            int typeVal = page.pageImageView.filterMode;
                            // The share caption is a hashtag, the book name inside 《》 and a page
                            // number. pageId is zero-based, so pageId 4 is appended as 5 followed
                            // by the page suffix.
                            StringBuilder shareText = new StringBuilder();
                            shareText.append("#不厌书法#");
                            shareText.append("《");
                            shareText.append(pageApp.bookName);
                            shareText.append("》第");
                            String text = ViewHelper.appendAndBuild(shareText, page.pageId + 1, "页");
                            // Runs only when a crop exists; a null crop makes the tap do nothing
                            // after the menu closes.
                            ImageUtils.shareToWeibo(this.activity, pageApp, wRef, hRef, pageBmp, bookTypeRef, typeVal, text, noWatermark);
                        }
                    }
                }
                return;
            }
            case 4: {
                PageshowwithbackActivity page = this.activity;
                page.tipPopup.dismiss();
                MyApplication app = (MyApplication) page.getApplication();
                Bitmap bmp0 = page.overlayBitmap;
                // Works on a copy so the overlay bitmap held by the activity is left untouched. No
                // null check is made on overlayBitmap here, unlike action 9.
                Bitmap bmpCopy = ImageUtils.copyBitmap(bmp0);
                String bookType = app.bookType;
                // For book type "1" the colours are inverted before saving; any other type is
                // saved as copied.
                Bitmap processed = bookType.equals("1") ? ImageUtils.invertColors(bmpCopy) : bmpCopy;
                String rnd = AppUtils.encodeKey("forCutPrinting0ealhgasjfasgda");
                // Handoff file for the character-cutting screen, again named by a fixed encoded
                // key in the temp directory; from = 2 tells that screen which caller opened it.
                ImageUtils.saveWatermarkedPng(processed, app.tempDir + rnd);
                android.content.Intent intent = new android.content.Intent(page, PageCutCharActivity.class);
                // 0x20000 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the
                // cutting screen is brought forward rather than stacked again.
                intent.addFlags(0x20000);
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putInt("from", 2);
                intent.putExtras(bundle);
                page.startActivity(intent);
                page.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 5:
                // Closes the viewer.
                this.activity.finish();
                return;
            case 6: {
                PageshowwithbackActivity page = this.activity;
                // An earlier photo comparison is torn down first; comparePopup is nulled so a new
                // one is built for the next photo.
                if (page.photoLoaded) {
                    page.comparePopup.dismiss();
                    page.comparePopup = null;
                    page.photoLoaded = false;
                }
                page.coverPopup.dismiss();
                int sdk = android.os.Build.VERSION.SDK_INT;
                android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                // A missing key reads as true, so the refusal toast appears only when consent was
                // explicitly stored as false and camera permission is not held.
                boolean key = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                if (!key && ContextCompat.checkSelfPermission(page, Manifest.permission.CAMERA) != 0) {
                    android.widget.Toast toast = android.widget.Toast.makeText(page, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (ContextCompat.checkSelfPermission(page, Manifest.permission.CAMERA) != 0) {
                    // Request code 9999 separates the camera prompt from the 8888 storage prompts
                    // in the permission callback; this tap does not open the camera.
                    ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.CAMERA}, 9999);
                } else {
                    try {
                        android.content.Intent cam = new android.content.Intent("android.media.action.IMAGE_CAPTURE");
                        // From API 30 the photo goes to the app-specific Pictures directory, which
                        // needs no storage permission.
                        if (sdk >= 30) {
                            android.content.Context ctx = page;
                            String ext = Environment.DIRECTORY_PICTURES;
                            File dir = ctx.getExternalFilesDir(ext);
                            android.text.format.DateFormat df = new android.text.format.DateFormat();
                            // The file name is a timestamp plus .jpg and is stored in
                            // photoFileName so the activity can locate the capture after the
                            // camera returns.
                            String format = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            page.photoFileName = format;
                            File file = new File(dir, format);
                            // FileProvider authority is the package name plus ".provider"; it must
                            // match the provider declared for the app or getUriForFile throws,
                            // which the catch below absorbs.
                            Uri uri = androidx.core.content.FileProvider.getUriForFile(page.getApplicationContext(), page.getApplicationContext().getPackageName() + ".provider", file);
                            // 2 is FLAG_GRANT_WRITE_URI_PERMISSION, letting the camera app write
                            // into the content URI.
                            cam.addFlags(2);
                            cam.putExtra("output", uri);
                            // The camera is started only if some app handles IMAGE_CAPTURE;
                            // otherwise the tap has no effect.
                            if (cam.resolveActivity(page.getPackageManager()) != null) {
                                page.startActivityForResult(cam, 8888);
                            }
                        } else {
                            String state = Environment.getExternalStorageState();
                            // "mounted" is Environment.MEDIA_MOUNTED; below API 30 the photo is
                            // written under saveDirPath on shared storage.
                            if (state.equals("mounted")) {
                                android.text.format.DateFormat df = new android.text.format.DateFormat();
                                String format = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                page.photoFileName = format;
                                File outDir = new File(page.saveDirPath);
                                // mkdirs creates missing parent folders as well.
                                if (!outDir.exists()) {
                                    outDir.mkdirs();
                                }
                                File outFile = new File(outDir, page.photoFileName);
                                Uri uri;
                                if (sdk > 23) {
                                    uri = androidx.core.content.FileProvider.getUriForFile(page, page.getApplicationContext().getPackageName() + ".provider", outFile);
                                } else {
                                    uri = Uri.fromFile(outFile);
                                }
                                android.content.Intent scan = new android.content.Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                scan.setData(uri);
                                // "output" is MediaStore.EXTRA_OUTPUT, telling the camera where to
                                // write the full-size image.
                                cam.putExtra("output", uri);
                            } else {
                                // Without mounted storage no output location is given, so the
                                // camera returns only its default result.
                                cam.putExtra("orientation", 0);
                            }
                            // Result code 8888 routes the capture to the activity's
                            // onActivityResult. Any exception from building or starting the intent
                            // is caught and the tap ends silently.
                            page.startActivityForResult(cam, 8888);
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 7: {
                int sdk = android.os.Build.VERSION.SDK_INT;
                android.content.SharedPreferences prefs = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                boolean flag = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                // The refusal toast needs consent stored as false and neither image permission
                // held; holding either one moves on to the SDK-specific checks.
                if (!flag && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != 0 && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                    String msg = "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！";
                    android.widget.Toast toast = android.widget.Toast.makeText(this.activity, msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (sdk >= 33 && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                } else if (sdk < 33 && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                } else {
                    // GET_CONTENT with the OPENABLE category asks for any image that can be opened
                    // as a stream; result code 6666 marks a gallery pick. The camera menu closes
                    // only when the picker actually launches.
                    android.content.Intent pick = new android.content.Intent("android.intent.action.GET_CONTENT");
                    pick.addCategory("android.intent.category.OPENABLE");
                    pick.setType("image/*");
                    this.activity.startActivityForResult(pick, 6666);
                    this.activity.coverPopup.dismiss();
                }
                return;
            }
            case 8: {
                PageshowwithbackActivity page = this.activity;
                // The handwriting popup and its toolbar are built once and cached in
                // commentsPopup; later taps only show it again.
                if (page.commentsPopup == null) {
                    View contentView = LayoutInflater.from(page).inflate(R.layout.popup_page_calligraphy, null);
                    PopupWindow popup = new PopupWindow(contentView, -1, -2, false);
                    page.commentsPopup = popup;
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    // From API 24 the height is set to the space below the title bar: for a
                    // 2000-pixel screen and a title whose bottom edge is at 300, the popup is 1700
                    // pixels tall. Older versions keep the WRAP_CONTENT height.
                    if (sdk >= 24) {
                        LinearLayout title = (LinearLayout) page.findViewById(R.id.show_title);
                        Rect rect = new Rect();
                        title.getGlobalVisibleRect(rect);
                        android.util.DisplayMetrics dm = page.getResources().getDisplayMetrics();
                        int screenH = dm.heightPixels;
                        int bottom = rect.bottom;
                        int offset = screenH - bottom;
                        page.commentsPopup.setHeight(offset);
                    }
                    page.commentsPopup.setFocusable(true);
                    page.commentsPopup.setOutsideTouchable(true);
                    page.commentsPopup.setAnimationStyle(R.style.menushow);
                    page.commentsPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.aba));
                    // The drawing view is kept on the activity as calligraphyView, which actions
                    // 14 to 17 and 19 read. It is sized to the page image container at build time
                    // only, so later container size changes are not reflected.
                    CalligraphyImageView canvas = (CalligraphyImageView) contentView.findViewById(R.id.calligraphy_imageview);
                    page.calligraphyView = canvas;
                    LinearLayout container = (LinearLayout) page.findViewById(R.id.page_imageview_container);
                    ViewGroup.LayoutParams lp = canvas.getLayoutParams();
                    lp.height = container.getHeight();
                    lp.width = container.getWidth();
                    canvas.setLayoutParams(lp);
                    android.widget.ImageView btnTrain = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_train_btn);
                    // Toolbar buttons map to actions 13 (retrain), 14 (clear), 15 (undo), 16
                    // (transparency), 17 (stroke width), 19 (colour) and 20 (save); action 18 is
                    // not wired here.
                    btnTrain.setOnClickListener(new PageMenuClickListener2(page, 13));
                    android.widget.ImageView btnClear = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_removeall_btn);
                    btnClear.setOnClickListener(new PageMenuClickListener2(page, 14));
                    android.widget.ImageView btnUndo = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_undo_btn);
                    btnUndo.setOnClickListener(new PageMenuClickListener2(page, 15));
                    android.widget.ImageView btnTrans = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_cover_trans_btn);
                    btnTrans.setOnClickListener(new PageMenuClickListener2(page, 16));
                    android.widget.ImageView btnStroke = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_strokewidth_btn);
                    btnStroke.setOnClickListener(new PageMenuClickListener2(page, 17));
                    android.widget.ImageView btnPicker = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_colorpicker_btn);
                    btnPicker.setOnClickListener(new PageMenuClickListener2(page, 19));
                    android.widget.ImageView btnSave = (android.widget.ImageView) contentView.findViewById(R.id.calligraphy_savepic_btn);
                    btnSave.setOnClickListener(new PageMenuClickListener2(page, 20));
                }
                View btn = page.findViewById(R.id.show_title);
                page.commentsPopup.showAsDropDown(btn);
                // The camera menu is dismissed after the handwriting popup is shown, so coverPopup
                // must already exist, which holds when action 8 comes from the camera menu.
                page.coverPopup.dismiss();
                return;
            }
            case 9: {
                PageshowwithbackActivity page = this.activity;
                page.coverPopup.dismiss();
                // Nothing happens without an overlay bitmap; otherwise it is written to a temp
                // file under a fixed encoded name and the left-right comparison screen is opened
                // with no extras.
                Bitmap bmp = page.overlayBitmap;
                if (bmp != null) {
                    MyApplication pageApp = (MyApplication) page.getApplication();
                    Bitmap finalBmp = page.overlayBitmap;
                    String tmpDir = pageApp.tempDir;
                    String lrRandom = AppUtils.encodeKey("forleftrightSaltafdasgasaafs");
                    ImageUtils.saveWatermarkedPng(finalBmp, tmpDir + lrRandom);
                    android.content.Intent intent = new android.content.Intent(page, LeftRightCompareActivity.class);
                    page.startActivity(intent);
                    page.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
            case 10: {
                PageshowwithbackActivity page = this.activity;
                PageImageView iv = page.pageImageView;
                // Flips the crop-frame mode and redraws. The dialog appears only when the mode has
                // just been switched on, explaining that the page is fixed, pinch and drag adjust
                // the frame, and a double tap cuts a character.
                boolean status = iv.cutFrameStatus;
                iv.cutFrameStatus = !status;
                page.pageImageView.invalidate();
                boolean curStatus = page.pageImageView.getCutFrameStatus();
                if (!curStatus) {
                    return;
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(page, R.style.MyAlertDialogStyle);
                builder.setMessage("书法作品将被固定，两指开合，单指拖动调整切字框位置和大小，双击屏幕切字！");
                builder.create().show();
                return;
            }
            case 11: {
                String dirName;
                PageshowwithbackActivity page = this.activity;
                dirName = page.saveDirPath;
                java.io.File saveDir = new java.io.File(dirName);
                boolean exists = saveDir.exists();
                // mkdir creates only the last folder level, so saving here relies on saveDirPath's
                // parent already existing.
                if (!exists) {
                    saveDir.mkdir();
                }
                // Combines the page and the comparison photo into one bitmap; a null result gives
                // the overlay-failed toast instead of any save.
                Bitmap composed = PageshowwithbackActivity.composeCompareBitmap(page);
                if (composed != null) {
                    int h = composed.getHeight();
                    int w = composed.getWidth();
                    MyApplication app = (MyApplication) page.getApplication();
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    // Same permission and consent flow as the plain save in action 2, applied to
                    // the composed bitmap.
                    if (!(ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0)) {
                        android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                        boolean isFirst = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirst || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0) {
                            if (sdk >= 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                            }
                            if (sdk < 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                            }
                        } else {
                            android.widget.Toast toast = android.widget.Toast.makeText(page, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        MyApplication appRef = app;
                        boolean watermark = true;
                        if (appRef.canShareAll) {
                            watermark = false;
                        }
                        Bitmap bmpRef = composed;
                        int bW = w;
                        int bH = h;
                        int type = page.pageImageView.filterMode;
                        String bookTypeRef = app.bookType;
                        // The composed bitmap is saved with the viewer's filter mode and book
                        // type, watermarked unless canShareAll is set.
                        boolean saved = ImageUtils.saveToGallery(this.activity, bW, bH, bmpRef, bookTypeRef, type, watermark);
                        android.widget.Toast toast;
                        if (saved) {
                            toast = android.widget.Toast.makeText(page, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                        } else {
                            toast = android.widget.Toast.makeText(page, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    android.widget.Toast toast = android.widget.Toast.makeText(page, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
            case 12: {
                PageshowwithbackActivity page = this.activity;
                // Sharing the comparison needs a network connection; the offline message is the
                // same decoded text as action 3.
                boolean net = MyApplication.isNetworkAvailable(page);
                if (!net) {
                    String netErr = AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB");
                    android.widget.Toast toast = android.widget.Toast.makeText(page, netErr, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Bitmap compare = PageshowwithbackActivity.composeCompareBitmap(page);
                    if (compare == null) {
                        android.widget.Toast errToast = android.widget.Toast.makeText(page, "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT);
                        errToast.show();
                    } else {
                        int h = compare.getHeight();
                        int w = compare.getWidth();
                        MyApplication pageApp = (MyApplication) page.getApplication();
                        // True when canShareAll is false, matching the flag used when sharing a
                        // single page.
                        boolean watermark = !pageApp.canShareAll;
                        Bitmap bmp = compare;
                        int wRef = w;
                        int hRef = h;
                        int typeVal = page.pageImageView.filterMode;
                        String bookTypeRef = pageApp.bookType;
                        StringBuilder sb = new StringBuilder();
                        sb.append("#不厌书法#");
                        sb.append("《");
                        sb.append(pageApp.bookName);
                        sb.append("》第");
                        // Caption as in action 3, but the suffix marks a photo comparison; for
                        // pageId 0 the page shown is 1.
                        String text = ViewHelper.appendAndBuild(sb, page.pageId + 1, "页拍照对比");
                        ImageUtils.shareToWeibo(this.activity, pageApp, wRef, hRef, bmp, bookTypeRef, typeVal, text, watermark);
                    }
                }
                return;
            }
            case 13: {
                PageshowwithbackActivity page = this.activity;
                android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                // A stored value of 0 means the screen gives no pressure readings, so retraining
                // is refused; a missing key reads as 1 and allows it.
                int key = prefs.getInt(AppUtils.encodeKey("SupportPress"), 1);
                if (key == 0) {
                    String msg = "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！";
                    android.widget.Toast toast = android.widget.Toast.makeText(page, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(page, R.style.MyAlertDialogStyle);
                    builder.setTitle("");
                    builder.setMessage("您确定重新训练手写书法吗？");
                    // Confirming runs dialog action 10 with this listener passed in, cancelling
                    // runs dialog action 23; the retraining itself happens in those listeners.
                    builder.setPositiveButton("确定", new DialogClickListener2(10, this));
                    builder.setNegativeButton("取消", new DialogButtonListener(23));
                    builder.create().show();
                }
                return;
            }
            case 14:
                // calligraphyView is assigned when action 8 builds the handwriting popup, and
                // actions 14 and 15 are wired only from that popup.
                this.activity.calligraphyView.clear();
                return;
            case 15:
                this.activity.calligraphyView.undo();
                return;
            case 16: {
                PageshowwithbackActivity page = this.activity;
                if (page.transparencyPopup == null) {
                    View inflater = LayoutInflater.from(page).inflate(R.layout.popup_transparent, null);
                    PopupWindow popup = new PopupWindow(inflater, -1, -2, false);
                    page.transparencyPopup = popup;
                    page.transparencyPopup.setFocusable(true);
                    page.transparencyPopup.setOutsideTouchable(true);
                    page.transparencyPopup.setAnimationStyle(R.style.menushow);
                    page.transparencyPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.menu_background));
                    TextView tv = (TextView) inflater.findViewById(R.id.textViewTransparent);
                    // Background colour of the drawing view, used to seed the transparency slider.
                    int bg = page.calligraphyView.getBackGroundColor();
                    // alpha byte of the background colour
                    int alpha = bg / 0x1000000;
                    // Integer division keeps the sign of the colour, so an opaque colour such as
                    // 0xFF000000 (negative as an int) gives -1, and adding 256 turns it into 255.
                    // A non-negative colour such as 0x40000000 gives 64 directly.
                    if (alpha < 0) {
                        alpha += 0x100;
                    }
                    // The helper receives the label, the alpha value and the slider id, and its
                    // result is cast and used as the slider. The slider listener runs in mode 1,
                    // the transparency mode.
                    android.widget.SeekBar sb = (android.widget.SeekBar) ViewHelper.setTextAndFindView("", alpha, tv, inflater, R.id.transparent_seekBar);
                    sb.setProgress(alpha);
                    sb.setOnSeekBarChangeListener(new SeekBarChangeListener(page, tv, 1));
                }
                // A fresh, unattached copy of the toolbar layout is inflated only to supply an
                // anchor view; vertical placement comes from the real toolbar's screen position
                // passed to layoutHeightOffset with factor 2.
                View popupVisual = LayoutInflater.from(page).inflate(R.layout.popup_calligraphy, null);
                View toolbar = page.commentsPopup.getContentView();
                LinearLayout bar = (LinearLayout) toolbar.findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                bar.getLocationOnScreen(location);
                View anchor = popupVisual.findViewById(R.id.calligraphy_strokewidth_btn);
                int yOffset = ViewHelper.layoutHeightOffset(bar, 2, location[1]);
                page.transparencyPopup.showAtLocation(anchor, Gravity.TOP, 0, yOffset);
                return;
            }
            case 17: {
                PageshowwithbackActivity page = this.activity;
                // The stroke-width popup is built once; its label shows the current line weight.
                if (page.pagePopup == null) {
                    View inflater = LayoutInflater.from(page).inflate(R.layout.popup_strokesize, null);
                    PopupWindow popup = new PopupWindow(inflater, -1, -2, false);
                    page.pagePopup = popup;
                    page.pagePopup.setFocusable(true);
                    page.pagePopup.setOutsideTouchable(true);
                    page.pagePopup.setAnimationStyle(R.style.menushow);
                    page.pagePopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.menu_background));
                    TextView tv = (TextView) inflater.findViewById(R.id.textViewSize);
                    StringBuilder sb1 = new StringBuilder();
                    float lw = page.calligraphyView.getLineWeight();
                    sb1.append(lw);
                    tv.setText(sb1.toString());
                    android.widget.SeekBar sb = (android.widget.SeekBar) inflater.findViewById(R.id.seekBar);
                    float lw2 = page.calligraphyView.getLineWeight();
                    // Maps line weight to slider progress as weight / 40 * 50, so a weight of 8
                    // gives 10 and a weight of 40 gives 50. The cast truncates, so 7.9 gives 9.
                    int progress = (int) ((lw2 / 40) * 50);
                    sb.setProgress(progress);
                    // Mode 0 makes the shared slider listener adjust stroke width rather than
                    // transparency.
                    sb.setOnSeekBarChangeListener(new SeekBarChangeListener(page, tv, 0));
                }
                View popupVisual = LayoutInflater.from(page).inflate(R.layout.popup_calligraphy, null);
                View toolbar = page.commentsPopup.getContentView();
                LinearLayout bar = (LinearLayout) toolbar.findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                bar.getLocationOnScreen(location);
                View anchor = popupVisual.findViewById(R.id.calligraphy_strokewidth_btn);
                int yOff = ViewHelper.layoutHeightOffset(bar, 2, location[1]);
                page.pagePopup.showAtLocation(anchor, Gravity.TOP, 0, yOff);
                return;
            }
            case 18: {
                PageshowwithbackActivity page = this.activity;
                // When the comments view already holds comment views, they are saved and nothing
                // else runs. Otherwise a non-cancellable loading dialog covers the screen while
                // photoLoadTask runs on a new thread.
                int size = page.commentsView.commentViews.size();
                if (size > 0) {
                    page.commentsView.saveComments();
                    return;
                }
                LoadingDialog dlg = new LoadingDialog(page);
                page.loadingDialog = dlg;
                page.loadingDialog.setCanceledOnTouchOutside(false);
                page.loadingDialog.show();
                Thread thread = new Thread(page.photoLoadTask);
                thread.start();
                return;
            }
            case 19: {
                PageshowwithbackActivity page = this.activity;
                // The colour picker is built once, seeded from the current line colour.
                if (page.previewPopup == null) {
                    View inflater = LayoutInflater.from(page).inflate(R.layout.popup_colorpicker, null);
                    PopupWindow popup = new PopupWindow(inflater, -1, -2, false);
                    page.previewPopup = popup;
                    page.previewPopup.setFocusable(true);
                    page.previewPopup.setOutsideTouchable(true);
                    page.previewPopup.setAnimationStyle(R.style.menushow);
                    page.previewPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.menu_background));
                    int lineColor = page.calligraphyView.getLineColor();
                    // Splits the colour into 8-bit channels by division and remainder; for
                    // 0x336699 this gives red 51, green 102 and blue 153.
                    int red = lineColor / 65536;
                    int green = (lineColor % 65536) / 256;
                    int blue = lineColor % 256;
                    TextView tvColor = (TextView) inflater.findViewById(R.id.textViewColor);
                    int rgb = Color.rgb(red, green, blue);
                    tvColor.setBackgroundColor(rgb);
                    TextView edRed = (TextView) inflater.findViewById(R.id.editTextRed);
                    // Each helper call receives the previous text field with its channel value and
                    // the id of the next view, and its result is used as that next view, chaining
                    // red, green and blue into the three fields and the red slider.
                    TextView edGreen = (TextView) ViewHelper.setTextAndFindView("", red, edRed, inflater, R.id.editTextGreen);
                    TextView edBlue = (TextView) ViewHelper.setTextAndFindView("", green, edGreen, inflater, R.id.editTextBlue);
                    android.widget.SeekBar sbRed = (android.widget.SeekBar) ViewHelper.setTextAndFindView("", blue, edBlue, inflater, R.id.seekBarRed);
                    // Channel values 0 to 255 are scaled to progress 0 to 99, so red 51 gives 5100
                    // / 256 = 19.
                    int prog = (red * 100) / 256;
                    sbRed.setProgress(prog);
                    // Each slider gets its own listener with the last index 0, 1 or 2 picking red,
                    // green or blue; the text views are passed in a different order for each
                    // channel, with the slider's own channel field third.
                    ColorSeekBarListener2 redListener = new ColorSeekBarListener2(page, edGreen, edBlue, edRed, tvColor, 0);
                    sbRed.setOnSeekBarChangeListener(redListener);
                    android.widget.SeekBar sbGreen = (android.widget.SeekBar) inflater.findViewById(R.id.seekBarGreen);
                    int progGreen = (green * 100) / 256;
                    sbGreen.setProgress(progGreen);
                    ColorSeekBarListener2 greenListener = new ColorSeekBarListener2(page, edRed, edBlue, edGreen, tvColor, 1);
                    sbGreen.setOnSeekBarChangeListener(greenListener);
                    android.widget.SeekBar sbBlue = (android.widget.SeekBar) inflater.findViewById(R.id.seekBarBlue);
                    int progBlue = (blue * 100) / 256;
                    sbBlue.setProgress(progBlue);
                    ColorSeekBarListener2 blueListener = new ColorSeekBarListener2(page, edGreen, edRed, edBlue, tvColor, 2);
                    sbBlue.setOnSeekBarChangeListener(blueListener);
                }
                View popupVisual = LayoutInflater.from(page).inflate(R.layout.popup_calligraphy, null);
                View toolbar = page.commentsPopup.getContentView();
                LinearLayout bar = (LinearLayout) toolbar.findViewById(R.id.calligraphy_tool_bar);
                int[] location = new int[2];
                bar.getLocationOnScreen(location);
                View anchor = popupVisual.findViewById(R.id.calligraphy_strokewidth_btn);
                // Same placement as the other toolbar popups, but with factor 3 instead of 2.
                int yOff = ViewHelper.layoutHeightOffset(bar, 3, location[1]);
                page.previewPopup.showAtLocation(anchor, Gravity.TOP, 0, yOff);
                return;
            }
            case 20: {
                int sdk = android.os.Build.VERSION.SDK_INT;
                PageshowwithbackActivity page = this.activity;
                // Legacy read permission or READ_MEDIA_IMAGES is enough to skip this block; with
                // neither held the usual consent check either prompts or shows the refusal toast,
                // and the tap then returns without saving.
                if (ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    boolean hasMedia = ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0;
                    if (!hasMedia) {
                        android.content.SharedPreferences prefs = page.getSharedPreferences(MyApplication.PREF_NAME, 0);
                        boolean isFirst = prefs.getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                        if (isFirst || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 || ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) == 0) {
                            if (sdk >= 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_MEDIA_IMAGES) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                            }
                            if (sdk < 33 && ContextCompat.checkSelfPermission(page, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                                ActivityCompat.requestPermissions(page, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                            }
                        } else {
                            android.widget.Toast toast = android.widget.Toast.makeText(page, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        return;
                    }
                }
                // Shows a loading dialog that outside taps cannot cancel, then runs the activity's
                // shareTask on a new thread.
                LoadingDialog loadingDlg = new LoadingDialog(page);
                page.loadingDialog = loadingDlg;
                page.loadingDialog.setCanceledOnTouchOutside(false);
                page.loadingDialog.show();
                Runnable shareTask = page.shareTask;
                Thread thread = new Thread(shareTask);
                thread.start();
                return;
            }
            case 21: {
                PageshowwithbackActivity page = this.activity;
                // The page strip popup is built once; the inner test repeats the outer one on the
                // same field.
                if (page.sharePopup == null) {
                    PopupWindow apopup = page.sharePopup;
                    if (apopup == null) {
                        MyApplication appGlobal = (MyApplication) page.getApplication();
                        View inflater = LayoutInflater.from(page).inflate(R.layout.popup_page_horizontalscroll, null);
                        page.horizontalScrollView = (PageImageHorizontalScrollView) inflater.findViewById(R.id.horizontal_scrollview);
                        PageshowwithbackActivity pageRef = page;
                        // The strip is filled from the application's page list. The change
                        // listener uses mode 4 and taps go to CharGalleryAdapter mode 5.
                        PageScrollAdapter adapter = new PageScrollAdapter(pageRef, page.horizontalScrollView, appGlobal.pageList, Boolean.TRUE);
                        PageImageHorizontalScrollView scrollView = page.horizontalScrollView;
                        ImageChangeListener listener = new ImageChangeListener(4);
                        scrollView.setCurrentImageChangeListener(listener);
                        CharGalleryAdapter itemClick = new CharGalleryAdapter(page, 5, appGlobal);
                        page.horizontalScrollView.setOnItemClickListener(itemClick);
                        int pageIdRef = page.pageId;
                        ArrayList listRef = appGlobal.pageList;
                        int size = listRef.size();
                        // pages are listed in reverse order in the strip
                        int index = size - pageIdRef - 1;
                        // The strip runs in reverse, so with 10 pages and pageId 2 the current
                        // index is 10 - 2 - 1 = 7; the same index is set as currentIndex and
                        // highlighted.
                        page.horizontalScrollView.bindAdapter(adapter, index);
                        ArrayList listRef2 = appGlobal.pageList;
                        int size2 = listRef2.size();
                        int index2 = size2 - pageRef.pageId - 1;
                        page.horizontalScrollView.currentIndex = index2;
                        page.horizontalScrollView.highlightCurrent();
                        PopupWindow share = new PopupWindow(inflater, -1, -2, false);
                        page.sharePopup = share;
                        page.sharePopup.setFocusable(true);
                        page.sharePopup.setOutsideTouchable(true);
                        page.sharePopup.setAnimationStyle(R.style.menushow);
                        int cur = page.horizontalScrollView.currentIndex;
                        ArrayList listRef3 = appGlobal.pageList;
                        int last = listRef3.size();
                        int lastIdx = last - 1;
                        // When the current page sits at the last strip position (pageId 0 in the
                        // example above, giving index 9), PageShowTask mode 1 is posted to run
                        // after the strip's next layout pass.
                        if (cur == lastIdx) {
                            PageShowTask pageShowTask = new PageShowTask(pageRef, 1);
                            page.horizontalScrollView.post(pageShowTask);
                        }
                    }
                }
                // centre the popup horizontally below the page number
                int[] txtLoc = new int[2];
                page.pageNoTextView.getLocationOnScreen(txtLoc);
                int x0 = txtLoc[0];
                int y0 = txtLoc[1];
                int h = page.pageNoTextView.getHeight();
                int totalWidth = page.pageNoTextView.getWidth();
                // For a page label at x0 = 100 and 80 pixels wide and a popup width of 200, x is
                // 100 + 40 - 100 = 40; the popup's top sits at the label's bottom edge. Gravity 0
                // means the coordinates are used as given.
                int w = page.sharePopup.getWidth();
                int halfWidth = totalWidth / 2;
                int xpos = x0 + halfWidth - w / 2;
                page.sharePopup.showAtLocation(page.pageNoTextView, 0, xpos, y0 + h);
                return;
            }
            case 22: {
                PageshowwithbackActivity page = this.activity;
                // The same-radical screen opens only when showSamePage is set; otherwise the tap
                // is ignored.
                boolean flag = page.showSamePage;
                if (!flag) {
                    return;
                }
                android.content.Intent intent = new android.content.Intent(page, SameBushouActivity.class);
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putInt("currentpage", page.pageId);
                bundle.putInt("from", 1);
                bundle.putBoolean("withBushou", page.showBushou);
                bundle.putBoolean("withSameChar", page.showSameChar);
                bundle.putBoolean("withCharBreakdown", page.showCharBreakdown);
                // The current page and the bushou, same-char and breakdown display flags are
                // passed on, while withSamePage is always false from here.
                bundle.putBoolean("withSamePage", false);
                intent.putExtras(bundle);
                page.startActivity(intent);
                return;
            }
            case 23: {
                PageshowwithbackActivity page = this.activity;
                // The share menu is built once. Its rows lead to the calendar (1), two other share
                // listeners, gallery save (2), Weibo (3) and cut (4); actions 1 to 4 expect this
                // popup in tipPopup.
                if (page.tipPopup == null) {
                    View inflater = LayoutInflater.from(page).inflate(R.layout.popup_share_type_save_calendar_aicut_layout, null);
                    PopupWindow popup = new PopupWindow(inflater, -2, -2, false);
                    page.tipPopup = popup;
                    page.tipPopup.setFocusable(true);
                    page.tipPopup.setOutsideTouchable(true);
                    page.tipPopup.setAnimationStyle(R.style.menushow);
                    page.tipPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.sharepopup));
                    LinearLayout calShare = (LinearLayout) inflater.findViewById(R.id.sharesave_calendar);
                    calShare.setOnClickListener(new PageMenuClickListener2(page, 1));
                    LinearLayout expShare = (LinearLayout) inflater.findViewById(R.id.sharesave_wx_moments);
                    expShare.setOnClickListener(new PageShowBackClickListener(page));
                    LinearLayout forShare = (LinearLayout) inflater.findViewById(R.id.sharesave_wx_communication);
                    forShare.setOnClickListener(new PageDismissListener(page));
                    LinearLayout saveShare = (LinearLayout) inflater.findViewById(R.id.sharesave_save);
                    saveShare.setOnClickListener(new PageMenuClickListener2(page, 2));
                    LinearLayout weiboShare = (LinearLayout) inflater.findViewById(R.id.sharesave_weibo);
                    weiboShare.setOnClickListener(new PageMenuClickListener2(page, 3));
                    LinearLayout cutShare = (LinearLayout) inflater.findViewById(R.id.sharesave_cutpicture);
                    cutShare.setOnClickListener(new PageMenuClickListener2(page, 4));
                }
                View anchor = page.findViewById(R.id.pagepicture_share);
                page.tipPopup.showAsDropDown(anchor);
                return;
            }
            case 24: {
                // Opens the camera menu; showCameraMenu anchors to camera_btn rather than to the
                // clicked view.
                showCameraMenu(v);
                return;
            }
            default: {
                PageshowwithbackActivity page = this.activity;
                // The single-column popup is built once and tied to the activity through hostType
                // 2 and hostActivity. From API 24 it takes the page container's size;
                // PopupDismissListener2 mode 4 runs when it closes.
                if (page.singleColumnPopup == null) {
                    View inflater = LayoutInflater.from(page).inflate(R.layout.popup_page_singlecolumn, null);
                    PopupWindow popup = new PopupWindow(inflater, -1, -2, false);
                    page.singleColumnPopup = popup;
                    View container = (LinearLayout) page.findViewById(R.id.page_imageview_container);
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        page.singleColumnPopup.setHeight(container.getHeight());
                        page.singleColumnPopup.setWidth(container.getWidth());
                    }
                    page.singleColumnPopup.setFocusable(true);
                    page.singleColumnPopup.setOutsideTouchable(true);
                    page.singleColumnPopup.setAnimationStyle(R.style.menushow);
                    page.singleColumnPopup.setBackgroundDrawable(ContextCompat.getDrawable(page, R.drawable.aba));
                    SingleColumnCoverView cover = (SingleColumnCoverView) inflater.findViewById(R.id.singlecolumn_view);
                    page.singleColumnCoverView = cover;
                    page.singleColumnCoverView.hostType = 2;
                    page.singleColumnCoverView.hostActivity = page;
                    ViewGroup.LayoutParams lp = page.singleColumnCoverView.getLayoutParams();
                    lp.height = container.getHeight();
                    lp.width = container.getWidth();
                    page.singleColumnCoverView.setLayoutParams(lp);
                    android.widget.PopupWindow.OnDismissListener dismissListener = new PopupDismissListener2(4, page);
                    page.singleColumnPopup.setOnDismissListener(dismissListener);
                }
                View anchor = page.findViewById(R.id.show_title);
                // Shown below the title bar each time, whether just built or cached.
                page.singleColumnPopup.showAsDropDown(anchor);
                return;
            }
        }
    }

    /**
     * The activity must be the viewer whose fields the chosen action uses; the id is not
     * range-checked, since unknown ids reach the default branch.
     */
    public PageMenuClickListener2(PageshowwithbackActivity activity, int actionId) {
        super();
        this.actionId = actionId;
        this.activity = activity;
    }
}
