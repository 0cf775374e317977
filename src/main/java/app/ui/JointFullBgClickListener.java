package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class JointFullBgClickListener implements View.OnClickListener {
    public final int action;
    public final JointPictureWithFullBackgroundActivity activity;

    public JointFullBgClickListener(JointPictureWithFullBackgroundActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        JointPictureWithFullBackgroundActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                // 透明度
                if (activity.baseBitmap == null) {
                    Toast toast = Toast.makeText(activity, "您还未导入处理作品图片哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (activity.filterPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_transparent, null);
                    activity.filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.filterPopup.setFocusable(true);
                    activity.filterPopup.setOutsideTouchable(true);
                    activity.filterPopup.setAnimationStyle(R.style.menushow);
                    activity.filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    ((TextView) popupView.findViewById(R.id.textViewTitle)).setText("透明度");
                    TextView valueText = popupView.findViewById(R.id.textViewTransparent);
                    SeekBar seekBar = popupView.findViewById(R.id.transparent_seekBar);
                    seekBar.setMax(255);
                    seekBar.setProgress(255 - activity.alphaValue);
                    valueText.setText(ViewHelper.concatIntString(255 - activity.alphaValue, ""));
                    seekBar.setOnSeekBarChangeListener(new LabelledSeekListener(activity, valueText, 0));
                }
                activity.filterPopup.showAtLocation(activity.mainImageView, Gravity.BOTTOM, 0, 0);
                return;
            }
            case 1: {
                // 亮度、对比度、饱和度
                if (activity.baseBitmap == null) {
                    Toast toast = Toast.makeText(activity, "您还未导入处理作品图片哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (activity.adjustPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_beautify_adjust, null);
                    activity.adjustPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.adjustPopup.setFocusable(true);
                    activity.adjustPopup.setOutsideTouchable(true);
                    activity.adjustPopup.setAnimationStyle(R.style.menushow);
                    activity.adjustPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    TextView brightnessText = popupView.findViewById(R.id.brightness_tv);
                    SeekBar brightnessBar = popupView.findViewById(R.id.brightness_seekbar);
                    brightnessBar.setProgress(activity.hueValue + 128);
                    brightnessText.setText(ViewHelper.concatIntString(activity.hueValue + 128, ""));
                    brightnessBar.setOnSeekBarChangeListener(new LabelledSeekListener(activity, brightnessText, 1));
                    TextView contrastText = popupView.findViewById(R.id.contrast_tv);
                    SeekBar contrastBar = popupView.findViewById(R.id.contrast_seekbar);
                    contrastBar.setProgress((int) ((activity.contrastFactor - 0.5f) * 255.0f));
                    contrastText.setText(ViewHelper.concatIntString((int) ((activity.contrastFactor - 0.5f) * 255.0f), ""));
                    contrastBar.setOnSeekBarChangeListener(new LabelledSeekListener(activity, contrastText, 2));
                    TextView saturationText = popupView.findViewById(R.id.saturation_tv);
                    SeekBar saturationBar = popupView.findViewById(R.id.saturation_seekbar);
                    saturationBar.setProgress((int) (activity.scaleFactor * 128.0f));
                    saturationText.setText(ViewHelper.concatIntString((int) (activity.scaleFactor * 128.0f), ""));
                    saturationBar.setOnSeekBarChangeListener(new LabelledSeekListener(activity, saturationText, 3));
                }
                activity.adjustPopup.showAtLocation(activity.mainImageView, Gravity.BOTTOM, 0, 0);
                return;
            }
            case 2: {
                // 特效
                if (activity.effectPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_beautify_effect, null);
                    activity.effectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.effectPopup.setFocusable(true);
                    activity.effectPopup.setOutsideTouchable(true);
                    activity.effectPopup.setAnimationStyle(R.style.menushow);
                    activity.effectPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    CheckBox blurBox = popupView.findViewById(R.id.effect_blur_cb);
                    blurBox.setText("浮雕");
                    blurBox.setOnClickListener(new JointFullBgClickListener(activity, 8));
                    CheckBox outlineBox = popupView.findViewById(R.id.effect_outline_cb);
                    outlineBox.setText("描边");
                    outlineBox.setOnClickListener(new JointFullBgClickListener(activity, 9));
                    CheckBox invertBox = popupView.findViewById(R.id.effect_invert_cb);
                    invertBox.setText("反色");
                    invertBox.setOnClickListener(new JointFullBgClickListener(activity, 10));
                }
                View effectView = activity.effectPopup.getContentView();
                ((CheckBox) effectView.findViewById(R.id.effect_blur_cb)).setChecked(activity.blurEnabled);
                ((CheckBox) effectView.findViewById(R.id.effect_outline_cb)).setChecked(activity.grayEnabled);
                ((CheckBox) effectView.findViewById(R.id.effect_invert_cb)).setChecked(activity.invertEnabled);
                activity.effectPopup.showAtLocation(activity.mainImageView, Gravity.BOTTOM, 0, 0);
                return;
            }
            case 3: {
                // 分享、保存、日历、装裱、书法灯
                if (activity.popupWindow == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_share_type_save_add_frame_calendar_layout, null);
                    activity.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.popupWindow.setFocusable(true);
                    activity.popupWindow.setOutsideTouchable(true);
                    activity.popupWindow.setAnimationStyle(R.style.menushow);
                    activity.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopup));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_calendar)).setOnClickListener(new JointFullBgClickListener(activity, 12));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new JointFullBgClickListener(activity, 13));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new JointFullBgClickListener(activity, 14));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_save)).setOnClickListener(new JointFullBgClickListener(activity, 15));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_launchaddframe)).setOnClickListener(new JointFullBgClickListener(activity, 16));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_weibo)).setOnClickListener(new JointFullBgClickListener(activity, 17));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_shufalamp)).setOnClickListener(new JointFullBgClickListener(activity, 18));
                }
                activity.popupWindow.showAsDropDown(activity.findViewById(R.id.share_btn));
                return;
            }
            case 4: {
                // 更多背景图
                Intent intent = new Intent(activity, PaperBackgroundThumbnailGridViewActivity.class);
                ViewHelper.addFlagsAndPutInt(intent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from", 1);
                activity.startActivityForResult(intent, 32897);
                return;
            }
            case 5:
                activity.finish();
                return;
            case 6: {
                // 拍照
                activity.selectPopup.dismiss();
                activity.mode = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
                boolean isFirst = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.encodeName("isFirstPermited"), true);
                if (!isFirst && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取相机权限并使用相机为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的相机使用权限，谢谢！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 9999);
                    return;
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File picFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), activity.fileName);
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", picFile);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(activity.saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, activity.fileName);
                    Uri uri = Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file) : Uri.fromFile(file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(cameraIntent, 8888);
                }
                return;
            }
            case 7:
                // 相册
                activity.selectPopup.dismiss();
                activity.mode = JointPictureWithFullBackgroundActivity.DEFAULT_MODE;
                activity.openImagePicker();
                return;
            case 8:
                activity.blurEnabled = ((CheckBox) view).isChecked();
                activity.renderPreview(Boolean.FALSE, 10);
                return;
            case 9:
                activity.grayEnabled = ((CheckBox) view).isChecked();
                activity.renderPreview(Boolean.FALSE, 10);
                return;
            case 10:
                activity.invertEnabled = ((CheckBox) view).isChecked();
                activity.renderPreview(Boolean.FALSE, 10);
                return;
            case 11:
                activity.showPickMenu();
                return;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // 1 日历，2 朋友圈，3 微信好友，4 保存到相册，5 装裱，6 微博
                activity.popupWindow.dismiss();
                activity.apply_type = this.action - 11;
                JointPictureWithFullBackgroundActivity.startProcessing(activity);
                return;
            case 18: {
                // 书法灯
                activity.popupWindow.dismiss();
                if (activity.mainImageView.pictureBitmap == null) {
                    Toast toast = Toast.makeText(activity, "您还未导入处理作品图片哦！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                new Thread(activity.updateTask).start();
                return;
            }
            case 20: {
                // 印章
                if (activity.sealPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_joint_yin_select_layout, null);
                    activity.sealPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.sealPopup.setFocusable(true);
                    activity.sealPopup.setOutsideTouchable(true);
                    activity.sealPopup.setAnimationStyle(R.style.menushow);
                    activity.sealPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopup));
                    ((LinearLayout) popupView.findViewById(R.id.joint_yin_online_search)).setOnClickListener(new JointFullBgClickListener(activity, 22));
                    ((LinearLayout) popupView.findViewById(R.id.joint_yin_local_picture)).setOnClickListener(new JointFullBgClickListener(activity, 23));
                }
                activity.sealPopup.showAsDropDown(activity.findViewById(R.id.seal_picture_btn));
                return;
            }
            case 21:
                // 剪切背景
                activity.findViewById(R.id.button_for_cut_back_ll).setVisibility(View.VISIBLE);
                activity.mainImageView.setCutBackStatus(true, false);
                return;
            case 22: {
                activity.sealPopup.dismiss();
                Intent intent = new Intent(activity, SealDictionaryActivity.class);
                intent.putExtra("From", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 113);
                return;
            }
            case 23:
                activity.sealPopup.dismiss();
                activity.mode = 2;
                activity.openImagePicker();
                return;
            case 25:
                activity.findViewById(R.id.button_for_cut_back_ll).setVisibility(View.GONE);
                activity.mainImageView.setCutBackStatus(false, true);
                return;
            case 26:
                activity.findViewById(R.id.button_for_cut_back_ll).setVisibility(View.GONE);
                activity.mainImageView.setCutBackStatus(false, false);
                return;
            case 27: {
                // 字的颜色
                if (activity.previewPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_colorpicker, null);
                    activity.previewPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.previewPopup.setFocusable(true);
                    activity.previewPopup.setOutsideTouchable(true);
                    activity.previewPopup.setAnimationStyle(R.style.menushow);
                    activity.previewPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    int red = Color.red(activity.backgroundColor);
                    int green = Color.green(activity.backgroundColor);
                    int blue = Color.blue(activity.backgroundColor);
                    TextView colorView = popupView.findViewById(R.id.textViewColor);
                    colorView.setBackgroundColor(Color.rgb(red, green, blue));
                    TextView redText = popupView.findViewById(R.id.editTextRed);
                    redText.setText(ViewHelper.concatIntString(red, ""));
                    TextView greenText = popupView.findViewById(R.id.editTextGreen);
                    greenText.setText(ViewHelper.concatIntString(green, ""));
                    TextView blueText = popupView.findViewById(R.id.editTextBlue);
                    blueText.setText(ViewHelper.concatIntString(blue, ""));
                    SeekBar redBar = popupView.findViewById(R.id.seekBarRed);
                    redBar.setProgress(red * 100 / 256);
                    redBar.setOnSeekBarChangeListener(new ColorSeekListener3(greenText, blueText, redText, colorView, 0));
                    SeekBar greenBar = popupView.findViewById(R.id.seekBarGreen);
                    greenBar.setProgress(green * 100 / 256);
                    greenBar.setOnSeekBarChangeListener(new ColorSeekListener3(redText, blueText, greenText, colorView, 1));
                    SeekBar blueBar = popupView.findViewById(R.id.seekBarBlue);
                    blueBar.setProgress(blue * 100 / 256);
                    blueBar.setOnSeekBarChangeListener(new ColorSeekListener3(greenText, redText, blueText, colorView, 2));
                    colorView.setOnClickListener(new ClickDispatcher(activity, redText, greenText, blueText));
                }
                activity.previewPopup.showAtLocation(activity.mainImageView, Gravity.BOTTOM, 0, 0);
                return;
            }
            case 28:
                // 打开更多工具
                activity.findViewById(R.id.art_process_more_tools_ll).setVisibility(View.GONE);
                activity.findViewById(R.id.art_porcess_close_more_ll).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.beautify_transparency_ll).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.beautify_brightness_contrast_ll).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.beautify_special_effect_ll).setVisibility(View.VISIBLE);
                return;
            default:
                // 关闭更多工具
                activity.findViewById(R.id.art_porcess_close_more_ll).setVisibility(View.GONE);
                activity.findViewById(R.id.beautify_transparency_ll).setVisibility(View.GONE);
                activity.findViewById(R.id.beautify_brightness_contrast_ll).setVisibility(View.GONE);
                activity.findViewById(R.id.beautify_special_effect_ll).setVisibility(View.GONE);
                activity.findViewById(R.id.art_process_more_tools_ll).setVisibility(View.VISIBLE);
                return;
        }
    }
}
