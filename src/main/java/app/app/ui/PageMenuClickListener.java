/*
 * Routes clicks from the page screen's menus and popups to one of many actions, picked by the
 * integer id fixed when the listener is built. The listener keeps no state of its own. Each branch
 * reads and writes fields of the PageTabFragment it was given. It creates popup windows lazily,
 * stores them on that fragment, and wires their buttons with new instances of this same class
 * carrying other ids. Some ids therefore work only after others have run: the share popup (24)
 * creates tipWindow, used by 0 to 3; the compare menu (22) creates coverWindow, used by 5 to 8;
 * and the writing panel (8) creates menuWindow and the calligraphy view, used by 13 to 16 and 18.
 * Saving and sharing actions check image permissions and a stored consent flag before writing
 * anything.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.LeftRightCompareActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SingleColumnCoverView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import androidx.core.content.ContextCompat;

/**
 * Click handler for the menus and popups of PageTabFragment. The action id given at construction
 * selects the branch of onClick that runs.
 */
public final class PageMenuClickListener implements View.OnClickListener {
    /**
     * Ids 0 to 24 have their own cases; any other value falls through to the default branch, which
     * switches the page to full screen.
     */
    public final int actionId;
    /**
     * Every branch reads and replaces this fragment's views, popup windows and flags, so all
     * listener instances built for one fragment share state only through it.
     */
    public final PageTabFragment fragment;

    /**
     * Only stores the fragment and id; no view or popup is touched until a click arrives.
     */
    public PageMenuClickListener(PageTabFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    /**
     * Each case is self-contained and ends with break, but several assume that an earlier action
     * already created the popup they dismiss, fill or position.
     */
    @Override
    public void onClick(View view) {
        PageTabFragment self = fragment;
        switch (actionId) {
            // Reached from the calendar row of the share popup built in showSharePopup.
            case 0:
                // forcalendar
                self.tipWindow.dismiss();
                // The share popup has already been dismissed at this point, so it closes even when
                // there is nothing to hand over. The application object supplies tempDir for the
                // hand-off file.
                MyApplication context00 = (MyApplication) self.getActivity().getApplication();
                // getImageInRect returns the part of the page inside the selection frame. A null
                // result makes the rest of the action do nothing.
                Bitmap bitmap00 = self.pageImageView.getImageInRect();
                if (bitmap00 != null) {
                    // The image is passed by file, not through the intent. The file is written
                    // under tempDir with a name from AppUtils.saltedKey.
                    String fullPath00 = context00.tempDir + AppUtils.saltedKey("forcalendarSaltafdasdfdasdf");
                    BitmapUtil.saveWatermarkedPng(bitmap00, fullPath00);
                    Intent intent00 = new Intent(self.getActivity(), ShulunCalendarActivity.class);
                    Bundle bundle00 = new Bundle();
                    // The intent carries only from = 1. Action 20 sends the same value, and action
                    // 3 sends 2.
                    bundle00.putInt("from", 1);
                    intent00.putExtras(bundle00);
                    self.startActivity(intent00);
                    // Slide-in-from-right transition, also used by actions 3 and 7.
                    self.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 1:
                // save
                self.tipWindow.dismiss();
                MyApplication context01 = (MyApplication) self.getActivity().getApplication();
                // Uses the same selection bitmap as action 0. A null result skips every permission
                // check and toast.
                Bitmap bitmap01 = self.pageImageView.getImageInRect();
                if (bitmap01 != null) {
                    Toast toast01;
                    // The SDK level decides which permission gets requested. API 33 and above asks
                    // for READ_MEDIA_IMAGES; lower levels ask for both external-storage
                    // permissions.
                    int versionSDK01 = Build.VERSION.SDK_INT;
                    // The outer test below passes when the consent flag is still true (it defaults
                    // to true if the key was never stored) or when either image permission is
                    // already granted. Only a stored false with no permission leads to the long
                    // refusal toast.
                    SharedPreferences sp01 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    //如果没允许读写相册，直接提示，不管版本
                    if (sp01.getBoolean(AppUtils.saltedKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        // Either permission is enough to save. For example, on API 34 with
                        // READ_MEDIA_IMAGES granted this branch saves even though
                        // READ_EXTERNAL_STORAGE is denied.
                        if (ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                            // canShareAll is inverted to form the freeToShare argument of the
                            // watermarking save. The book type and the view's current filterMode
                            // are passed along with it.
                            boolean freeToShare01 = !context01.canShareAll;
                            // saveWatermarkedPage returns true on success. The selection bitmap's
                            // own width and height are given as the output size.
                            if (BitmapUtil.saveWatermarkedPage(self.getActivity(), bitmap01.getWidth(), bitmap01.getHeight(), bitmap01, context01.bookType, self.pageImageView.filterMode, freeToShare01)) {
                                toast01 = Toast.makeText(self.getActivity(), "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                            } else {
                                toast01 = Toast.makeText(self.getActivity(), "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                            }
                            toast01.setGravity(Gravity.CENTER, 0, 0);
                            toast01.show();
                        } else {
                            // Neither permission is granted yet. At most one request is made, with
                            // code 8888, and this click saves nothing.
                            if (versionSDK01 >= 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                //33及以上用新的权限名字
                                self.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                            }
                            // Below API 33, READ and WRITE external storage are requested
                            // together, though only READ is tested here.
                            if (versionSDK01 < 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //如果32及以下用旧的写权限名字
                                self.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                            }
                        }
                    } else {
                        toast01 = Toast.makeText(self.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        toast01.setGravity(Gravity.CENTER, 0, 0);
                        toast01.show();
                    }


                }
                break;
            case 2:
                // weibo
                self.tipWindow.dismiss();
                // Network is checked first. With no connection, nothing else is read, not even the
                // consent flag.
                if (!MyApplication.isNetworkAvailable(self.getActivity())) {
                    Toast toast02 = Toast.makeText(self.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast02.setGravity(Gravity.CENTER, 0, 0);
                    toast02.show();
                } else {
                    SharedPreferences sp2 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    // Here the consent flag defaults to false, unlike the save and photo actions
                    // where it defaults to true. If the key was never written, sharing is refused.
                    if (!sp2.getBoolean(AppUtils.saltedKey("isFirstPermited"), false)) {
                        Toast toast02 = Toast.makeText(self.getActivity(), "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                        toast02.setGravity(Gravity.CENTER, 0, 0);
                        toast02.show();
                    } else {
                        MyApplication context02 = (MyApplication) self.getActivity().getApplication();
                        // A null selection means nothing is shared and no message appears.
                        Bitmap bitmap02 = self.pageImageView.getImageInRect();
                        boolean freeToShare02 = !context02.canShareAll;
                        if (bitmap02 != null) {
                            // The caption is assembled by ViewHelper.appendAndBuild from a fixed
                            // prefix, the application's bookName, defaultPageNo and a page suffix.
                            // Action 11 builds the same caption with a longer suffix.
                            BitmapUtil.shareToWeibo(self.getActivity(), context02, bitmap02.getWidth(), bitmap02.getHeight(), bitmap02, context02.bookType, self.pageImageView.filterMode, ViewHelper.appendAndBuild(new StringBuilder("#墨香字帖#《").append(context02.bookName).append("》第"), self.defaultPageNo, "页"), freeToShare02);
                        }
                    }
                }
                break;
            case 3:
                // cutAndPrint
                self.tipWindow.dismiss();
                MyApplication context03 = (MyApplication) self.getActivity().getApplication();
                // Works on the whole page backgroundBitmap rather than the selection rectangle
                // used by actions 0 to 2. The bitmap goes through BitmapUtil.copyBitmap first.
                Bitmap bitmap03 = BitmapUtil.copyBitmap(self.backgroundBitmap);
                //书类型为"1"时先反色
                Bitmap workImage03 = context03.bookType.equals("1") ? BitmapUtil.invertColors(bitmap03) : bitmap03;
                // The cut screen receives the image only through this file in tempDir. Book types
                // other than "1" are saved without inversion.
                String fullPath = context03.tempDir + AppUtils.saltedKey("forCutPrinting0ealhgasjfasgda");
                BitmapUtil.saveWatermarkedPng(workImage03, fullPath);
                Intent intent03 = new Intent(self.getActivity(), PageCutCharActivity.class);
                // ViewHelper.addFlagsAndPutInt is given FLAG_ACTIVITY_REORDER_TO_FRONT and from =
                // 2, so an existing PageCutCharActivity is brought forward instead of a second one
                // being stacked.
                ViewHelper.addFlagsAndPutInt(intent03, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from", 2);
                self.startActivity(intent03);
                self.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            // finish closes the host activity, and this fragment goes with it.
            case 4:
                // back
                self.getActivity().finish();
                break;
            case 5:
                // camera
                if (self.hasImage) {
                    // A shown comparison overlay is closed and dropped before a new photo is
                    // taken. hasImage is cleared so the next click does not dismiss a null window.
                    self.compareWindow.dismiss();
                    self.compareWindow = null;
                    self.hasImage = false;
                }
                // coverWindow must already exist here, because this action is wired from the
                // compare menu built by action 22.
                self.coverWindow.dismiss();
                int versionSDK = Build.VERSION.SDK_INT;
                Intent cameraIntent = null;
                SharedPreferences sp5 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                // Refusal needs both a stored false consent flag and a missing camera permission.
                // When the key is absent, the default true lets the code go on to request or use
                // the camera.
                if (!sp5.getBoolean(AppUtils.saltedKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast toast5 = Toast.makeText(self.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                    toast5.setGravity(Gravity.CENTER, 0, 0);
                    toast5.show();
                } else {
                    if (ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 9999 is used for the camera permission, separate from the
                        // 8888 used for storage. No photo is taken on this click.
                        self.requestPermissions(new String[]{Manifest.permission.CAMERA}, 9999);
                    } else {
                        try {
                            // An exception anywhere in this block ends the action with no message.
                            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // From API 30 (R), the photo goes to the app's own external Pictures
                            // directory, which needs no storage permission. Older versions write
                            // into saveDirPath.
                            if (versionSDK >= Build.VERSION_CODES.R) {
                                //11及以上存到应用专属目录
                                File picDir = self.getActivity().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
                                DateFormat df = new DateFormat();
                                // The name is a timestamp pattern plus .jpg. It is stored on the
                                // fragment, so it outlives this click.
                                self.photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                File picFile = new File(picDir, self.photoName);
                                // The content URI comes from a FileProvider whose authority is the
                                // package name plus ".provider". The capture app gets write access
                                // through FLAG_GRANT_WRITE_URI_PERMISSION.
                                Uri uri = FileProvider.getUriForFile(self.getActivity().getApplicationContext(), self.getActivity().getApplicationContext().getPackageName() + ".provider", picFile);
                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                // The intent is started only when some activity can handle it;
                                // otherwise the click ends silently.
                                if (cameraIntent.resolveActivity(self.getActivity().getPackageManager()) != null) {
                                    self.startActivityForResult(cameraIntent, 8888);
                                }
                            } else {
                                // Without mounted external storage, no EXTRA_OUTPUT file is set
                                // and only an orientation extra of 0 is added before launching.
                                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    cameraIntent.putExtra("orientation", 0);
                                } else {
                                    DateFormat df = new DateFormat();
                                    self.photoName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                    // saveDirPath is created with mkdirs, which also makes any
                                    // missing parent folders.
                                    File dir = new File(self.saveDirPath);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    File file = new File(dir, self.photoName);
                                    Uri uri = null;
                                    // Above API 23, a FileProvider content URI is used. At 23 and
                                    // below, a plain file URI is passed.
                                    if (versionSDK > 23) {
                                        uri = FileProvider.getUriForFile(self.getActivity(), self.getActivity().getApplicationContext().getPackageName() + ".provider", file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(uri);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }
                                // Both older-version paths launch with request code 8888, whether
                                // or not an output file was set.
                                self.startActivityForResult(cameraIntent, 8888);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            case 6:
                // photo
                if (self.hasImage) {
                    // Same overlay reset as the camera action.
                    self.compareWindow.dismiss();
                    self.compareWindow = null;
                    self.hasImage = false;
                }
                // Same gate as the save action: a missing consent key counts as consent, and
                // either image permission lets the picker open.
                SharedPreferences sp6 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                int versionSDK6 = Build.VERSION.SDK_INT;
                if (sp6.getBoolean(AppUtils.saltedKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent6 = new Intent(Intent.ACTION_GET_CONTENT);
                        intent6.addCategory(Intent.CATEGORY_OPENABLE);
                        intent6.setType("image/*");
                        self.startActivityForResult(intent6, 6666);
                        // coverWindow is dismissed only when the picker actually starts. On the
                        // request and refusal paths the compare menu stays open.
                        self.coverWindow.dismiss();
                    } else {
                        // The permission request mirrors the save action, again using code 8888.
                        if (versionSDK6 >= 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            //如果33及以上用新权限名字
                            self.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                        }
                        if (versionSDK6 < 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //如果32及以下用旧的写权限名字
                            self.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                        }
                    }
                } else {
                    Toast toast6 = Toast.makeText(self.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    toast6.setGravity(Gravity.CENTER, 0, 0);
                    toast6.show();
                }
                break;
            // Left-right comparison entry of the compare menu.
            case 7:
                // leftright
                self.coverWindow.dismiss();
                // Runs only when pageImageView holds an image. The full backgroundBitmap is then
                // written to a salted file name in tempDir, which is the only thing
                // LeftRightCompareActivity receives from here.
                if (self.pageImageView.getImage() != null) {
                    MyApplication context7 = (MyApplication) self.getActivity().getApplication();
                    String fullPath7 = context7.tempDir + AppUtils.saltedKey("forleftrightSaltafdasgasaafs");
                    BitmapUtil.saveWatermarkedPng(self.backgroundBitmap, fullPath7);
                    Intent intent7 = new Intent(self.getActivity(), LeftRightCompareActivity.class);
                    self.startActivity(intent7);
                    self.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 8:
                // write
                if (self.menuWindow == null) {
                    // The writing panel is built once and kept in menuWindow. Later clicks only
                    // show it again, so its sizes reflect the container as it was at first
                    // creation.
                    LayoutInflater inflater8 = LayoutInflater.from(self.getActivity());
                    View contentView8 = inflater8.inflate(R.layout.popup_page_calligraphy, null);
                    self.menuWindow = new PopupWindow(contentView8, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    // From API 24, the popup height is the visible height of the page image
                    // container from getGlobalVisibleRect; for example, a rect from top 200 to
                    // bottom 1400 gives 1200 pixels. Below 24, the height stays WRAP_CONTENT.
                    if (Build.VERSION.SDK_INT >= 24) {
                        LinearLayout pageImageViewContainer = (LinearLayout) self.rootView.findViewById(R.id.page_imageview_container);
                        Rect rect = new Rect();
                        pageImageViewContainer.getGlobalVisibleRect(rect);
                        int height = rect.bottom - rect.top;
                        self.menuWindow.setHeight(height);
                    }
                    // Being focusable and outside-touchable, with a background drawable set, lets
                    // a touch outside the popup dismiss it.
                    self.menuWindow.setFocusable(true);
                    self.menuWindow.setOutsideTouchable(true);
                    self.menuWindow.setAnimationStyle(R.style.menushow);
                    self.menuWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.aba));
                    // calligraphyImageView is stored on the fragment because actions 13 to 16 and
                    // 18 read it later.
                    self.calligraphyImageView = (CalligraphyImageView) contentView8.findViewById(R.id.calligraphy_imageview);
                    // 获得主View的显示大小
                    LinearLayout pageImageViewContainer = (LinearLayout) self.rootView.findViewById(R.id.page_imageview_container);
                    // The drawing view gets the container's laid-out width and height. Both are
                    // zero if the container has not been laid out yet.
                    ViewGroup.LayoutParams params = self.calligraphyImageView.getLayoutParams();
                    params.height = pageImageViewContainer.getHeight();
                    params.width = pageImageViewContainer.getWidth();
                    self.calligraphyImageView.setLayoutParams(params);

                    // Each toolbar button gets a new listener for the same fragment with its own
                    // id: train 12, clear 13, undo 14, transparency 15, stroke width 16, color 18
                    // and save picture 19.
                    ImageView trainBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_train_btn);
                    trainBtn.setOnClickListener(new PageMenuClickListener(self, 12));

                    ImageView clearBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_removeall_btn);
                    clearBtn.setOnClickListener(new PageMenuClickListener(self, 13));

                    ImageView undoBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_undo_btn);
                    undoBtn.setOnClickListener(new PageMenuClickListener(self, 14));

                    ImageView transparentBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_cover_trans_btn);
                    transparentBtn.setOnClickListener(new PageMenuClickListener(self, 15));

                    ImageView strokeSizeBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_strokewidth_btn);
                    strokeSizeBtn.setOnClickListener(new PageMenuClickListener(self, 16));

                    ImageView colorPickerBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_colorpicker_btn);
                    colorPickerBtn.setOnClickListener(new PageMenuClickListener(self, 18));

                    ImageView savePicBtn = (ImageView) contentView8.findViewById(R.id.calligraphy_savepic_btn);
                    savePicBtn.setOnClickListener(new PageMenuClickListener(self, 19));
                }
                // Shown below the title bar on every click. coverWindow is dismissed afterwards,
                // which requires action 22 to have created it.
                self.menuWindow.showAsDropDown(self.rootView.findViewById(R.id.page_show_title));
                self.coverWindow.dismiss();
                break;
            // Flips cutFrameStatus directly on the field, then reads it back through
            // getCutFrameStatus.
            case 9:
                // cut frame
                self.pageImageView.cutFrameStatus = !self.pageImageView.cutFrameStatus;
                // Redraws right after the toggle so the frame appears or disappears at once. The
                // instruction dialog is shown only when the frame has just been turned on.
                self.pageImageView.invalidate();
                if (self.pageImageView.getCutFrameStatus()) {
                    AlertDialog.Builder dialog9 = new AlertDialog.Builder(self.getActivity(), R.style.MyAlertDialogStyle);
                    dialog9.setMessage("书法作品将被固定，两指开合，单指拖动调整切字框位置和大小，双击屏幕切字！");
                    AlertDialog fixDialog9 = dialog9.create();
                    fixDialog9.show();
                }
                break;
            case 10:
                // save stacked
            {
                // The save folder is created with mkdir, which makes only the last path element.
                String dirPath10 = self.saveDirPath;
                File dir = new File(dirPath10);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // PageTabFragment.buildMergedBitmap produces the stacked image. A null result
                // shows only the failure toast and skips every permission check.
                Bitmap mBitmap10 = PageTabFragment.buildMergedBitmap(self);
                if (mBitmap10 != null) {
                    int imageWidth10 = mBitmap10.getWidth();
                    int imageHeight10 = mBitmap10.getHeight();
                    MyApplication context10 = (MyApplication) self.getActivity().getApplication();
                    final int versionSDK10 = Build.VERSION.SDK_INT;
                    // The check order is the reverse of the save action. When neither image
                    // permission is granted, the consent flag chooses between the refusal toast
                    // and a request. Otherwise the image is saved without reading the flag.
                    if (ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences sp10 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                        // The permission tests repeated here are already false on this path, so
                        // only the stored flag decides. A missing key defaults to true and leads
                        // to a request.
                        if (!sp10.getBoolean(AppUtils.saltedKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            Toast toast10 = Toast.makeText(self.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast10.setGravity(Gravity.CENTER, 0, 0);
                            toast10.show();
                        } else {
                            if (versionSDK10 >= 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                //33及以上用新的权限名字
                                self.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                            }
                            if (versionSDK10 < 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //如果32及以下用旧的写权限名字
                                self.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                            }
                        }
                    } else {
                        boolean freeToShare10 = !context10.canShareAll;
                        Toast toast10;
                        // The merged bitmap's own width and height are the output size of the
                        // watermarked save.
                        if (BitmapUtil.saveWatermarkedPage(self.getActivity(), imageWidth10, imageHeight10, mBitmap10, context10.bookType, self.pageImageView.filterMode, freeToShare10)) {
                            toast10 = Toast.makeText(self.getActivity(), "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                        } else {
                            toast10 = Toast.makeText(self.getActivity(), "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                        }
                        toast10.setGravity(Gravity.CENTER, 0, 0);
                        toast10.show();
                    }
                } else {
                    Toast.makeText(self.getActivity(), "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 11:
                // share stacked to weibo
            {
                // Unlike action 2, no consent flag is checked. Only network availability and a
                // successful merge gate this share.
                if (!MyApplication.isNetworkAvailable(self.getActivity())) {
                    Toast toast11 = Toast.makeText(self.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast11.setGravity(Gravity.CENTER, 0, 0);
                    toast11.show();
                } else {
                    Bitmap mBitmap11 = PageTabFragment.buildMergedBitmap(self);
                    if (mBitmap11 != null) {
                        int imageWidth11 = mBitmap11.getWidth();
                        int imageHeight11 = mBitmap11.getHeight();
                        MyApplication context11 = (MyApplication) self.getActivity().getApplication();
                        boolean freeToShare11 = !context11.canShareAll;
                        // The caption is built like action 2's, with a suffix marking a photo
                        // comparison.
                        BitmapUtil.shareToWeibo(self.getActivity(), context11, imageWidth11, imageHeight11, mBitmap11, context11.bookType, self.pageImageView.filterMode, ViewHelper.appendAndBuild(new StringBuilder("#墨香字帖#《").append(context11.bookName).append("》第"), self.defaultPageNo, "页拍照对比"), freeToShare11);
                    } else {
                        Toast.makeText(self.getActivity(), "很遗憾，图片叠加失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
            // Entered from the writing panel's train button.
            case 12:
                // Train
                SharedPreferences sp12 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                // SupportPress defaults to 1 when absent. Only a stored 0 blocks training, with a
                // toast.
                if (sp12.getInt(AppUtils.saltedKey("SupportPress"), 1) == 0) {
                    Toast toast12 = Toast.makeText(self.getActivity(), "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！", Toast.LENGTH_SHORT);
                    toast12.setGravity(Gravity.CENTER, 0, 0);
                    toast12.show();
                } else {
                    AlertDialog.Builder dialog12 = new AlertDialog.Builder(self.getActivity(), R.style.MyAlertDialogStyle);
                    // Training can only proceed through the positive button's
                    // DialogClickListener2, which receives this listener. The click itself changes
                    // nothing.
                    dialog12.setTitle("").setMessage("您确定重新训练手写书法吗？").setPositiveButton("确定", new DialogClickListener2(8, this));
                    dialog12.setNegativeButton("取消", new DialogButtonListener(21)).create().show();
                }
                break;
            // Clear and undo call straight into calligraphyImageView, which exists only after the
            // writing panel of action 8 has been built.
            case 13:
                // canvasClear
                self.calligraphyImageView.clear();
                break;
            case 14:
                // canvasUndo
                self.calligraphyImageView.undo();
                break;
            case 15:
                // transparency
                if (self.shareWindow == null) {
                    // The transparency popup is created once and kept in shareWindow. Later clicks
                    // reuse it without resetting the slider.
                    LayoutInflater inflater_trans15 = LayoutInflater.from(self.getActivity());
                    View contentView_trans15 = inflater_trans15.inflate(R.layout.popup_transparent, null);
                    self.shareWindow = new PopupWindow(contentView_trans15, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.shareWindow.setFocusable(true);
                    self.shareWindow.setOutsideTouchable(true);
                    self.shareWindow.setAnimationStyle(R.style.menushow);
                    self.shareWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.menu_background));
                    TextView transparentTextView = (TextView) contentView_trans15.findViewById(R.id.textViewTransparent);
                    // 取背景色的alpha分量
                    int transparent15 = self.calligraphyImageView.getBackGroundColor() / 0x1000000;
                    if (transparent15 < 0) {
                        transparent15 += 256;
                    }
                    // ViewHelper.setTextAndFindView is given the alpha and transparentTextView and
                    // returns the view with id transparent_seekBar. That slider is then set to the
                    // same 0 to 255 value.
                    SeekBar seekBar = (SeekBar) ViewHelper.setTextAndFindView("", transparent15, transparentTextView, contentView_trans15, R.id.transparent_seekBar);
                    seekBar.setProgress(transparent15);
                    // ShufaSeekBarListener2 in mode 1. The stroke-size slider of action 16 uses
                    // the same class in mode 0.
                    seekBar.setOnSeekBarChangeListener(new ShufaSeekBarListener2(self, transparentTextView, 1));
                }
                // A new popup_calligraphy layout is inflated on every click just to supply the
                // anchor passed to showAtLocation. The real offset comes from the toolbar inside
                // menuWindow, so action 8 must have run first.
                LayoutInflater inflater_callig15 = LayoutInflater.from(self.getActivity());
                View contentView_callig15 = inflater_callig15.inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar_callig15 = (LinearLayout) self.menuWindow.getContentView().findViewById(R.id.calligraphy_tool_bar);
                //获取工具栏在屏幕里的坐标，writeButtonY是顶部的y值
                int[] location_callig15 = new int[2];
                toolBar_callig15.getLocationOnScreen(location_callig15);
                int writeButtonY_callig15 = location_callig15[1];
                // Placed with top gravity at x 0. The y value comes from
                // ViewHelper.layoutHeightOffset, given the toolbar, the factor 2 and the toolbar's
                // top screen y.
                self.shareWindow.showAtLocation((View) contentView_callig15.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar_callig15, 2, writeButtonY_callig15));
                break;
            case 16:
                // stroke size
                if (self.transparentWindow == null) {
                    // The stroke-size popup is built once and kept in transparentWindow.
                    LayoutInflater inflater_trans = LayoutInflater.from(self.getActivity());
                    View contentView_trans;
                    contentView_trans = inflater_trans.inflate(R.layout.popup_strokesize, null);
                    self.transparentWindow = new PopupWindow(contentView_trans, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.transparentWindow.setFocusable(true);
                    self.transparentWindow.setOutsideTouchable(true);
                    self.transparentWindow.setAnimationStyle(R.style.menushow);
                    self.transparentWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.menu_background));
                    TextView transparentTextView = (TextView) contentView_trans.findViewById(R.id.textViewSize);
                    transparentTextView.setText(self.calligraphyImageView.getLineWeight() + "");
                    SeekBar seekBar = (SeekBar) contentView_trans.findViewById(R.id.seekBar);
                    // The slider uses a scale on which weight 40 maps to 50; for example, weight
                    // 20 gives progress 25 and weight 12 gives 15, with fractions truncated. The
                    // label shows the raw weight.
                    seekBar.setProgress((int) (self.calligraphyImageView.getLineWeight() / 40.0f * 50));
                    seekBar.setOnSeekBarChangeListener(new ShufaSeekBarListener2(self, transparentTextView, 0));
                }
                LayoutInflater inflater_callig = LayoutInflater.from(self.getActivity());
                View contentView_callig = inflater_callig.inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar_callig = (LinearLayout) self.menuWindow.getContentView().findViewById(R.id.calligraphy_tool_bar);
                //获取工具栏在屏幕里的坐标，writeButtonY是顶部的y值
                int[] location_callig = new int[2];
                toolBar_callig.getLocationOnScreen(location_callig);
                int writeButtonY_callig = location_callig[1];
                // Placed exactly like the transparency popup, with the same factor 2.
                self.transparentWindow.showAtLocation((View) contentView_callig.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar_callig, 2, writeButtonY_callig));
                break;
            case 17:
                // page picker
                //弹框尚未创建，说明是第一次点击
                if (self.scrollWindow == null && self.scrollWindow == null) {
                    // Built on the first click only. The strip lists pageList in reverse, so page
                    // index i sits at position size - i - 1; with 10 pages and pageIndex 0, the
                    // strip starts at position 9.
                    MyApplication context17 = (MyApplication) self.getActivity().getApplication();
                    LayoutInflater inflater17 = LayoutInflater.from(self.getActivity());
                    View contentView17 = inflater17.inflate(R.layout.popup_page_horizontalscroll, null);
                    self.horizontalScrollView = contentView17.findViewById(R.id.horizontal_scrollview);
                    PageScrollAdapter pageAdapter = new PageScrollAdapter(self.getActivity(), self.horizontalScrollView, context17.pageList, true);
                    self.horizontalScrollView.setCurrentImageChangeListener(new ImageChangeListener(2));
                    // Item clicks go to DrawableCache, which is given the fragment and the
                    // application, so picking a page is handled there rather than in this class.
                    self.horizontalScrollView.setOnItemClickListener(new DrawableCache(self, 3, context17));
                    self.horizontalScrollView.bindAdapter(pageAdapter, context17.pageList.size() - self.pageIndex - 1);
                    // currentIndex is set to the same reversed index passed to bindAdapter, then
                    // highlightCurrent marks that position.
                    self.horizontalScrollView.currentIndex = context17.pageList.size() - self.pageIndex - 1;
                    self.horizontalScrollView.highlightCurrent();
                    self.scrollWindow = new PopupWindow(contentView17, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.scrollWindow.setFocusable(true);
                    self.scrollWindow.setOutsideTouchable(true);
                    self.scrollWindow.setAnimationStyle(R.style.menushow);
                    //当前页为最后一页时，再post一次
                    if (self.horizontalScrollView.currentIndex == context17.pageList.size() - 1) {
                        // When the current position is the last one (pageIndex 0), a PageImageTask
                        // with mode 1 is posted to the scroll view's message queue.
                        self.horizontalScrollView.post(new PageImageTask(self, 1));
                    }
                }
                // 在页码下方居中显示
                final int[] location17 = new int[2];
                // The position is recomputed on every click from the page-number view. x is its
                // centre minus half the popup's reported width, and y is its bottom edge. For a
                // label at x 300, width 100 and a reported popup width of 200, x is 250.
                self.pageNoTextView.getLocationOnScreen(location17);
                final int viewX17 = location17[0];
                final int viewY17 = location17[1];
                int pageNoHeight17 = self.pageNoTextView.getHeight();
                int pageNoWidth17 = self.pageNoTextView.getWidth();
                int popWidth17 = self.scrollWindow.getWidth();
                self.scrollWindow.showAtLocation(self.pageNoTextView, Gravity.NO_GRAVITY, viewX17 + (int) pageNoWidth17 / 2 - (int) popWidth17 / 2, viewY17 + pageNoHeight17);
                break;
            case 18:
                // color
                if (self.moreWindow == null) {
                    // The color popup is built once and kept in moreWindow.
                    LayoutInflater inflater18 = LayoutInflater.from(self.getActivity());
                    View contentView18 = inflater18.inflate(R.layout.popup_colorpicker, null);
                    self.moreWindow = new PopupWindow(contentView18, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.moreWindow.setFocusable(true);
                    self.moreWindow.setOutsideTouchable(true);
                    self.moreWindow.setAnimationStyle(R.style.menushow);
                    self.moreWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.menu_background));
                    int lineColor18 = self.calligraphyImageView.getLineColor();
                    // Channels are split by integer division and remainder. For a line color of
                    // 0xFF8040, red is 255, green 128 and blue 64.
                    int red18 = (int) (lineColor18 / 0x10000);
                    int green18 = (int) ((lineColor18 % 0x10000) / 0x100);
                    int blue18 = lineColor18 % 0x100;
                    TextView colorView18 = (TextView) contentView18.findViewById(R.id.textViewColor);
                    colorView18.setBackgroundColor(Color.rgb(red18, green18, blue18));
                    TextView redTextView18 = (TextView) contentView18.findViewById(R.id.editTextRed);
                    // Each chained setTextAndFindView call takes one channel value and the
                    // previous text view and returns the next view, ending with the red seek bar.
                    TextView greenTextView18 = (TextView) ViewHelper.setTextAndFindView("", red18, redTextView18, contentView18, R.id.editTextGreen);
                    TextView blueTextView18 = (TextView) ViewHelper.setTextAndFindView("", green18, greenTextView18, contentView18, R.id.editTextBlue);
                    SeekBar seekBar18 = (SeekBar) ViewHelper.setTextAndFindView("", blue18, blueTextView18, contentView18, R.id.seekBarRed);
                    // Slider progress is value * 100 / 256, so 255 gives 99, 128 gives 50 and 64
                    // gives 25.
                    seekBar18.setProgress(red18 * 100 / 256);
                    //分别设置红绿蓝三个滑条
                    seekBar18.setOnSeekBarChangeListener(new ColorSeekListener4(self, greenTextView18, blueTextView18, redTextView18, colorView18, 0));
                    SeekBar seekBarG18 = (SeekBar) contentView18.findViewById(R.id.seekBarGreen);
                    seekBarG18.setProgress(green18 * 100 / 256);
                    // Each ColorSeekListener4 receives the other two channels' text views, its own
                    // text view, the swatch, and its channel index: 0 red, 1 green, 2 blue.
                    seekBarG18.setOnSeekBarChangeListener(new ColorSeekListener4(self, redTextView18, blueTextView18, greenTextView18, colorView18, 1));
                    SeekBar seekBarB18 = (SeekBar) contentView18.findViewById(R.id.seekBarBlue);
                    seekBarB18.setProgress(blue18 * 100 / 256);
                    seekBarB18.setOnSeekBarChangeListener(new ColorSeekListener4(self, greenTextView18, redTextView18, blueTextView18, colorView18, 2));
                }
                LayoutInflater inflater_callig18 = LayoutInflater.from(self.getActivity());
                View contentView_callig18 = inflater_callig18.inflate(R.layout.popup_calligraphy, null);
                LinearLayout toolBar_callig18 = (LinearLayout) self.menuWindow.getContentView().findViewById(R.id.calligraphy_tool_bar);
                //获取工具栏在屏幕里的坐标，writeButtonY是顶部的y值
                int[] location_callig18 = new int[2];
                toolBar_callig18.getLocationOnScreen(location_callig18);
                int writeButtonY_callig18 = location_callig18[1];
                // Same placement as actions 15 and 16, but with factor 3 passed to
                // layoutHeightOffset.
                self.moreWindow.showAtLocation((View) contentView_callig18.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar_callig18, 3, writeButtonY_callig18));
                break;
            case 19:
                // save picture
            {
                int versionSDK19 = Build.VERSION.SDK_INT;
                // Same order as action 10: request or refuse only when neither image permission is
                // granted; otherwise start saving.
                if (ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences sp19 = self.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    if (!sp19.getBoolean(AppUtils.saltedKey("isFirstPermited"), true) && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        Toast toast19 = Toast.makeText(self.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        toast19.setGravity(Gravity.CENTER, 0, 0);
                        toast19.show();
                    } else {
                        if (versionSDK19 >= 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            //如果33及以上用新的权限名字
                            self.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                        }
                        if (versionSDK19 < 33 && ContextCompat.checkSelfPermission(self.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            //如果32及以下用旧的写权限名字
                            self.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                        }
                    }
                } else {
                    // A new dialog replaces whatever loadingDialog held before. Outside touches
                    // cannot cancel it, and saveTask then runs on a new thread off the UI thread.
                    self.loadingDialog = new LoadingDialog(self.getActivity());
                    self.loadingDialog.setCanceledOnTouchOutside(false); // dialog以外不能取消
                    self.loadingDialog.show();
                    new Thread(self.saveTask).start();
                }
            }
            break;
            case 20:
                // charBushou
            {
                Intent intent20 = new Intent(self.getActivity(), SameBushouActivity.class);
                // setFlags replaces any earlier flags with REORDER_TO_FRONT, so an existing
                // SameBushouActivity is brought forward.
                intent20.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bundle20 = new Bundle();
                // The extras carry the current pageIndex, from = 1, three options set true and
                // withSamePage set false.
                bundle20.putInt("currentpage", self.pageIndex);
                bundle20.putInt("from", 1);
                bundle20.putBoolean("withBushou", true);
                bundle20.putBoolean("withSameChar", true);
                bundle20.putBoolean("withCharBreakdown", true);
                bundle20.putBoolean("withSamePage", false);
                intent20.putExtras(bundle20);
                self.startActivity(intent20);
            }
            break;
            case 21:
                // commentsOpen
                //已有评论时清空，否则加载评论
                if (self.commentsView.commentViews.size() > 0) {
                    // The branch depends only on commentViews being non-empty. No loading dialog
                    // is shown on the saveComments path.
                    self.commentsView.saveComments();
                } else {
                    self.loadingDialog = new LoadingDialog(self.getActivity());
                    self.loadingDialog.setCanceledOnTouchOutside(false); // dialog以外不能取消
                    self.loadingDialog.show();
                    new Thread(self.refreshTask).start();
                }
                break;
            case 22:
                // compare menu
                if (self.coverWindow == null) {
                    // The compare menu is built once into coverWindow at wrap-content size. Its
                    // four rows get actions 5 camera, 6 photo, 7 left-right and 8 write.
                    LayoutInflater inflater22 = LayoutInflater.from(self.getActivity());
                    View contentView22 = inflater22.inflate(R.layout.popup_photo_compare_write_layout, null);
                    self.coverWindow = new PopupWindow(contentView22, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    self.coverWindow.setFocusable(true);
                    self.coverWindow.setOutsideTouchable(true);
                    self.coverWindow.setAnimationStyle(R.style.menushow);
                    self.coverWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.sharepopupleft));
                    LinearLayout cameraButton22 = (LinearLayout) contentView22.findViewById(R.id.camera_compare_linearlayout);
                    cameraButton22.setOnClickListener(new PageMenuClickListener(self, 5));
                    LinearLayout photoButton22 = (LinearLayout) contentView22.findViewById(R.id.photo_compare_linearlayout);
                    photoButton22.setOnClickListener(new PageMenuClickListener(self, 6));
                    LinearLayout leftRightButton22 = (LinearLayout) contentView22.findViewById(R.id.leftright_compare_linearlayout);
                    leftRightButton22.setOnClickListener(new PageMenuClickListener(self, 7));
                    LinearLayout writeButton22 = (LinearLayout) contentView22.findViewById(R.id.write_linearlayout);
                    writeButton22.setOnClickListener(new PageMenuClickListener(self, 8));
                }
                // Dropped down from the camera button with an x offset of minus its width, so the
                // popup starts one button width to the left.
                self.coverWindow.showAsDropDown(self.rootView.findViewById(R.id.camera_btn), -self.rootView.findViewById(R.id.camera_btn).getWidth(), 0);
                break;
            // Cases 23 and 24 hand the clicked view to the private helpers below, which position
            // their popups by fixed views of rootView.
            case 23:
                // single column
                showSingleColumnPopup(view);
                break;
            case 24:
                // share
                showSharePopup(view);
                break;
            default:
                // fullscreen
                self.isFullscreen = true;
                // Set together with isFullscreen. Nothing in this listener clears either flag
                // again.
                self.isPaused = true;
                // The title bar belongs to this fragment's rootView, but the bottom bar is looked
                // up on the host, so the activity must be a MainActivity or the cast throws
                // ClassCastException.
                LinearLayout txt_title = (LinearLayout) self.rootView.findViewById(R.id.page_show_title);
                txt_title.setVisibility(View.GONE);
                MainActivity mainActivity = (MainActivity) self.getActivity();
                RelativeLayout d_page_functions_layout = (RelativeLayout) mainActivity.findViewById(R.id.bottom_bar_rl);
                d_page_functions_layout.setVisibility(View.GONE);
                // FLAG_FULLSCREEN hides the system status bar as well as the two app bars hidden
                // above.
                self.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Shows the single-column overlay below the title bar, building it on first use and reusing it
     * after. The window and its cover view are sized to the page image container. Below API 24 the
     * window keeps its wrap-content height while the cover view still gets the container size. The
     * cover is given hostType 3 and the fragment as hostHolder.
     */
    private void showSingleColumnPopup(View view) {
        final PageTabFragment self = fragment;
        if (self.singleColumnWindow != null) {
            self.singleColumnWindow.showAsDropDown(self.rootView.findViewById(R.id.page_show_title));
        } else {
            LayoutInflater inflater = LayoutInflater.from(self.getActivity());
            View contentView = inflater.inflate(R.layout.popup_page_singlecolumn, null);
            self.singleColumnWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            LinearLayout pageImageViewContainer = (LinearLayout) self.rootView.findViewById(R.id.page_imageview_container);
            if (Build.VERSION.SDK_INT >= 24) {
                self.singleColumnWindow.setHeight(pageImageViewContainer.getHeight());
                self.singleColumnWindow.setWidth(pageImageViewContainer.getWidth());
            }
            self.singleColumnWindow.setFocusable(true);
            self.singleColumnWindow.setOutsideTouchable(true);
            self.singleColumnWindow.setAnimationStyle(R.style.menushow);
            self.singleColumnWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.aba));
            // singleColumnCover is stored on the fragment, and the fragment is handed back to it
            // as hostHolder, so each references the other.
            self.singleColumnCover = (SingleColumnCoverView) contentView.findViewById(R.id.singlecolumn_view);
            self.singleColumnCover.hostType = 3;
            self.singleColumnCover.hostHolder = self;
            ViewGroup.LayoutParams params = self.singleColumnCover.getLayoutParams();
            params.height = pageImageViewContainer.getHeight();
            params.width = pageImageViewContainer.getWidth();
            self.singleColumnCover.setLayoutParams(params);
            // The dismiss listener is attached once at creation, and the reused window keeps it.
            self.singleColumnWindow.setOnDismissListener(new PopupDismissListener2(2, self));
            self.singleColumnWindow.showAsDropDown(self.rootView.findViewById(R.id.page_show_title));
        }
    }

    /**
     * Shows the share popup under the share button, building tipWindow on first use and reusing it
     * after. Its calendar, save, Weibo and cut-print rows get actions 0 to 3 of this class, which
     * dismiss tipWindow first and so depend on this method having run. The two remaining rows use
     * DialogDismissListener and DismissClickListener with the fragment.
     */
    private void showSharePopup(View view) {
        final PageTabFragment self = fragment;
        if (self.tipWindow != null) {
            self.tipWindow.showAsDropDown(self.rootView.findViewById(R.id.pagepicture_share));
        } else {
            LayoutInflater inflater = LayoutInflater.from(self.getActivity());
            View contentView = inflater.inflate(R.layout.popup_share_type_save_calendar_aicut_layout, null);
            self.tipWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            self.tipWindow.setFocusable(true);
            self.tipWindow.setOutsideTouchable(true);
            self.tipWindow.setAnimationStyle(R.style.menushow);
            self.tipWindow.setBackgroundDrawable(ContextCompat.getDrawable(self.getActivity(), R.drawable.sharepopup));
            //按钮
            LinearLayout shareCalendar = (LinearLayout) contentView.findViewById(R.id.sharesave_calendar);
            shareCalendar.setOnClickListener(new PageMenuClickListener(self, 0));
            LinearLayout sharePict = (LinearLayout) contentView.findViewById(R.id.sharesave_wx_moments);
            sharePict.setOnClickListener(new DialogDismissListener(self));
            LinearLayout shareLink = (LinearLayout) contentView.findViewById(R.id.sharesave_wx_communication);
            shareLink.setOnClickListener(new DismissClickListener(self));
            LinearLayout saveImage = (LinearLayout) contentView.findViewById(R.id.sharesave_save);
            saveImage.setOnClickListener(new PageMenuClickListener(self, 1));
            LinearLayout shareWeibo = (LinearLayout) contentView.findViewById(R.id.sharesave_weibo);
            shareWeibo.setOnClickListener(new PageMenuClickListener(self, 2));
            LinearLayout cutPrinting = (LinearLayout) contentView.findViewById(R.id.sharesave_cutpicture);
            cutPrinting.setOnClickListener(new PageMenuClickListener(self, 3));
            // On first use the new window is shown right after wiring, so both branches end with
            // the same drop-down under pagepicture_share.
            self.tipWindow.showAsDropDown(self.rootView.findViewById(R.id.pagepicture_share));
        }
    }
}
