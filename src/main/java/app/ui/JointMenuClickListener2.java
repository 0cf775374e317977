/*
 * Routes taps from the joint-picture screen's buttons and popup rows to the matching action on the
 * owning fragment, with one listener instance per button and the branch fixed by the integer id
 * given at construction. Most branches read or change state kept on the fragment and its picture
 * view: lazily built popup windows, the progress dialog, zoom level, layout style and character
 * colour. The export and share actions check media-image or storage permission, then show a
 * loading dialog and start one of the fragment's runnables on a new thread. Other branches start
 * activities for a result, or validate numbers typed into the size popup before applying a layout.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.KuanInputActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import androidx.core.content.ContextCompat;

/**
 * Holds no state beyond its two final fields, so one instance can be attached to a view once and
 * fire any number of times.
 */
public final class JointMenuClickListener2
        implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value without its own case, including negatives and
     * values above 28, runs the default branch.
     */
    public final int actionId;
    /**
     * Owning fragment; its popups, picture view, dialog and task runnables are what the branches
     * read, create or replace.
     */
    public final JointPictureFragment host;

    /**
     * Popup rows get their own instances the same way, as the zoom popup built under id 1 does
     * when it hands out ids 12 to 16.
     */
    public JointMenuClickListener2(JointPictureFragment fragment, int actionId) {
        this.actionId = actionId;
        this.host = fragment;
    }

    /**
     * Every branch ends in a return, so one action runs per tap; a failed check shows a toast and,
     * in those branches, changes nothing on the host.
     */
    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            // Reached by any id not listed below. Needs the application's canDownloadAll flag;
            // when either read permission is already held it shows a loading dialog and runs the
            // host's mSizeTask on a new thread.
            default: {
                this.host.mHelpPopup.dismiss();
                if (((MyApplication) this.host.getActivity().getApplication()).canDownloadAll) {
                    int n5 = Build.VERSION.SDK_INT;
                    // checkSelfPermission returns 0 for granted, so this request path is taken
                    // only when neither the storage permission nor the media-image permission is
                    // held.
                    if (ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                        // A missing isFirstPermited preference counts as consent here, so a fresh
                        // install goes on to the permission prompt rather than the refusal toast.
                        if (this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                            // API 33 and above asks for the media-image permission, older releases
                            // for read and write external storage; both use request code 8888, so
                            // the answer arrives in the fragment's permission callback and the tap
                            // must be repeated.
                            if (n5 >= 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                                this.host.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                            }
                            if (n5 < 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                                this.host.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                                return;
                            }
                        } else {
                            // Long centred toast for users who refused the privacy agreement at
                            // first launch; it points them to the system settings to grant album
                            // access.
                            Toast toast = Toast.makeText(this.host.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨林苑的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        // The dialog is stored on the host rather than locally, so code running
                        // later can reach this same instance; touches outside do not cancel it.
                        this.host.progressDialog = new LoadingDialog(this.host.getActivity());
                        this.host.progressDialog.setCanceledOnTouchOutside(false);
                        this.host.progressDialog.show();
                        new Thread(this.host.mSizeTask).start();
                    }
                } else {
                    Toast toast = Toast.makeText(this.host.getActivity(), (int) R.string.tipsnoprivilege, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Needs canExportBook, background mode on and a character colour other than pure
            // black; only then does the host's mSelectTypeTask run behind a loading dialog.
            case 27: {
                this.host.mHelpPopup.dismiss();
                if (((MyApplication) this.host.getActivity().getApplication()).canExportBook) {
                    if (this.host.jointPicture.getBackGroundMode()) {
                        // Exact comparison with opaque black, so a colour one step away from it
                        // passes.
                        if (this.host.jointPicture.getCharColor() == Color.BLACK) {
                            Toast toast = Toast.makeText(this.host.getActivity(), (int) R.string.tipscharcolorblack, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            this.host.progressDialog = new LoadingDialog(this.host.getActivity());
                            this.host.progressDialog.setCanceledOnTouchOutside(false);
                            this.host.progressDialog.show();
                            new Thread(this.host.mSelectTypeTask).start();
                        }
                    } else {
                        Toast toast = Toast.makeText(this.host.getActivity(), (int) R.string.tipsreplaceback2lamps, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(this.host.getActivity(), (int) R.string.tipsnoprivilege, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Ids 26 and 25 share the permission gate and both run mShareTask; the only difference
            // is the mRefreshPending value placed on the host first, true here and false under id
            // 25.
            case 26: {
                this.host.mHelpPopup.dismiss();
                int n2 = Build.VERSION.SDK_INT;
                if (ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                    if (this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                        if (n2 >= 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                            this.host.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                        }
                        if (n2 < 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            this.host.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                            return;
                        }
                    } else {
                        Toast toast = Toast.makeText(this.host.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨林苑的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    // Assigned before the thread starts, so the task sees this run's value.
                    this.host.mRefreshPending = true;
                    this.host.progressDialog = new LoadingDialog(this.host.getActivity());
                    this.host.progressDialog.setCanceledOnTouchOutside(false);
                    this.host.progressDialog.show();
                    new Thread(this.host.mShareTask).start();
                }
                return;
            }
            // Same flow as id 26 but clears mRefreshPending before the share task runs.
            case 25: {
                this.host.mHelpPopup.dismiss();
                int n3 = Build.VERSION.SDK_INT;
                if (ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                    if (this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                        if (n3 >= 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                            this.host.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                        }
                        if (n3 < 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            this.host.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                            return;
                        }
                    } else {
                        Toast toast = Toast.makeText(this.host.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨林苑的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    this.host.mRefreshPending = false;
                    this.host.progressDialog = new LoadingDialog(this.host.getActivity());
                    this.host.progressDialog.setCanceledOnTouchOutside(false);
                    this.host.progressDialog.show();
                    new Thread(this.host.mShareTask).start();
                }
                return;
            }
            // Adds an inscription; allowed only with background mode on, and unlike the
            // neighbouring menu actions it leaves the help popup as it is.
            case 28: {
                if (this.host.jointPicture.getBackGroundMode()) {
                    // 清除当前选中的字
                    if (this.host.jointPicture.editMode && this.host.jointPicture.selectedItems.size() > 0) {
                        // Each selected item is disabled, the selection emptied, the cached
                        // preview dropped and needsRedraw set, so the next draw rebuilds from the
                        // remaining items instead of the stale preview.
                        int nn = this.host.jointPicture.selectedItems.size();
                        for (int ii = 0; ii < nn; ii++) {
                            ((PictureSettings) this.host.jointPicture.selectedItems.get(ii)).enabled = false;
                        }
                        this.host.jointPicture.selectedItems.clear();
                        this.host.jointPicture.previewBitmap = null;
                        this.host.jointPicture.needsRedraw = Boolean.TRUE;
                        this.host.jointPicture.invalidate();
                    }
                    // The inscription screen receives the tail blank count and the current style;
                    // it is started through the activity with request code 97, so its result
                    // arrives in the activity's onActivityResult.
                    Intent kuanIntent = new Intent(this.host.getActivity(), KuanInputActivity.class);
                    kuanIntent.putExtra("EmptyCharNumber", this.host.jointPicture.tailBlankCharNumber);
                    kuanIntent.putExtra("JointStyle", this.host.jointPicture.getJointStyle());
                    kuanIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    this.host.getActivity().startActivityForResult(kuanIntent, 97);
                } else {
                    Toast toast = Toast.makeText(this.host.getActivity(), "请先换掉底图再加落款！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Sends a rendering of the picture to the calendar screen; if renderBitmap returns
            // null nothing further happens and no message is shown.
            case 23: {
                this.host.mHelpPopup.dismiss();
                MyApplication appState = (MyApplication) this.host.getActivity().getApplication();
                Bitmap bitmap = this.host.jointPicture.renderBitmap(3, false, true);
                if (bitmap != null) {
                    // The watermarked PNG is written under the application's temp directory before
                    // the calendar activity starts, and the bundle tells that activity it was
                    // opened with from set to 1.
                    String path = appState.tempDir + AppUtils.resolveKey("forcalendarSaltafdasdfdasdf");
                    ImageUtils.saveWatermarkedPng(bitmap, path);
                    Intent intent = new Intent(this.host.getActivity(), ShulunCalendarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    intent.putExtras(bundle);
                    this.host.startActivity(intent);
                    this.host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
            // Unlike the other privacy checks, a missing isFirstPermited preference counts as
            // refusal here, so the Weibo share stays blocked until consent has been stored.
            case 24: {
                this.host.mHelpPopup.dismiss();
                if (!this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), false)) {
                    Toast toast = Toast.makeText(this.host.getActivity(), "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    MyApplication appState = (MyApplication) this.host.getActivity().getApplication();
                    Bitmap bitmap = this.host.jointPicture.renderBitmap(3, true, true);
                    // The hashtag caption is placed on the application state before the null
                    // check, so it is set even when nothing is shared.
                    appState.cacheKey = "#墨林苑#拼图作品";
                    if (bitmap != null) {
                        if (MyApplication.isNetworkAvailable(this.host.getActivity())) {
                            // The JPEG is saved at quality 70 before the share activity starts;
                            // with no network nothing is saved and a toast is shown instead.
                            appState.saveLocalBitmap("weiboshareimage.jpg", bitmap, 70, false);
                            Intent intent = new Intent(this.host.getActivity(), WeiboShareActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            this.host.startActivity(intent);
                        } else {
                            Toast toast = Toast.makeText(this.host.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast.makeText(this.host.getActivity(), "您还未选择拼图图片！", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Cancel button of the size popup: closes it without touching the layout.
            case 22: {
                this.host.mSizePopup.dismiss();
                return;
            }
            // Applies rows, columns and first-line length from the size popup; for styles other
            // than 4 and 6 nothing is applied and the popup stays open.
            case 21: {
                EditText editText = (EditText) this.host.mSizePopup.getContentView().findViewById(R.id.horizontal_size_et);
                EditText editText2 = (EditText) this.host.mSizePopup.getContentView().findViewById(R.id.vertial_size_et);
                EditText editText3 = (EditText) this.host.mSizePopup.getContentView().findViewById(R.id.firstline_size_et);
                try {
                    // A blank or non-numeric field throws NumberFormatException, caught below with
                    // a toast, and the popup stays open for correction.
                    int nfirstlinecount = Integer.parseInt(editText3.getText().toString());
                    int charNumber = this.host.jointPicture.getCharSize();
                    // Style 4: the second field is characters per line and the first is the number
                    // of lines.
                    if (this.host.jointPicture.getJointStyle() == 4) {
                        int nhorzhi = Integer.parseInt(editText.getText().toString());
                        int nvertCount = Integer.parseInt(editText2.getText().toString());
                        if (nfirstlinecount > nvertCount) {
                            Toast.makeText(this.host.getActivity(), "首行字数比设定单行字数还大，不能排版！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int tailblank = nvertCount - nfirstlinecount;
                        int remain = nhorzhi * nvertCount - charNumber - tailblank;
                        if (remain < 0) {
                            Toast.makeText(this.host.getActivity(), "行列数小于总字数空间需求！", Toast.LENGTH_SHORT).show();
                        } else {
                            this.host.jointPicture.setLayout(nhorzhi, remain, tailblank);
                            this.host.mSizePopup.dismiss();
                        }
                    } else if (this.host.jointPicture.getJointStyle() == 6) {
                        int nhorzhi = Integer.parseInt(editText.getText().toString());
                        int nvertCount = Integer.parseInt(editText2.getText().toString());
                        if (nfirstlinecount > nhorzhi){
                            Toast.makeText(this.host.getActivity(), "首行字数比设定单行字数还大，不能排版！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int tailblank = nhorzhi - nfirstlinecount;
                        int remain = nvertCount * nhorzhi - charNumber - tailblank;
                        if (remain < 0) {
                            Toast.makeText(this.host.getActivity(), "行列数小于总字数空间需求！", Toast.LENGTH_SHORT).show();
                        } else {
                            this.host.jointPicture.setLayout(nvertCount, remain, tailblank);
                            this.host.mSizePopup.dismiss();
                        }
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this.host.getActivity(), "数字设置有问题，无法做行列设置！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Character-colour picker, only with background mode on. The popup is built once and
            // kept on the host, and later taps only reposition and show it.
            case 20: {
                if (this.host.jointPicture.getBackGroundMode()) {
                    if (this.host.mSelectTypePopup == null) {
                        View popupView;
                        LayoutInflater layoutInflater = LayoutInflater.from(this.host.getActivity());
                        View view2 = layoutInflater.inflate(R.layout.popup_colorpicker, null);
                        this.host.mSelectTypePopup = new PopupWindow(popupView = view2, -1, -2, false);
                        this.host.mSelectTypePopup.setFocusable(true);
                        this.host.mSelectTypePopup.setOutsideTouchable(true);
                        this.host.mSelectTypePopup.setAnimationStyle(R.style.menushow);
                        this.host.mSelectTypePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.host.getActivity(), R.drawable.menu_background));

                        SharedPreferences sharedPreferences = this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
                        // Opaque black is used when no colour has been saved.
                        int defColor = sharedPreferences.getInt(AppUtils.resolveKey("PinyipinCharColor"), Color.BLACK);
                        // 拆分为 RGB 分量
                        int textcolor = defColor - Color.BLACK;
                        // Subtracting opaque black leaves the 24-bit RGB value of an opaque
                        // colour; for 0xFF336699 that is 0x336699 = 3368601, giving red 3368601 /
                        // 65536 = 51, then 26265 / 256 = 102 for green and 26265 % 256 = 153 for
                        // blue.
                        int mone = textcolor / 65536;
                        textcolor %= 65536;
                        int mtwo = textcolor / 256;
                        textcolor %= 256;
                        int mthree = textcolor;
                        TextView textViewColor = popupView.findViewById(R.id.textViewColor);
                        textViewColor.setBackgroundColor(Color.rgb(mone, mtwo, mthree));

                        // Each helper call takes the previous control together with one component
                        // value and returns the next control found by id, cast to its type.
                        TextView red = (TextView) popupView.findViewById(R.id.editTextRed);
                        TextView green = (TextView) ViewHelper.setTextAndFindView("", mone, red, popupView, R.id.editTextGreen);
                        TextView blue = (TextView) ViewHelper.setTextAndFindView("", mtwo, green, popupView, R.id.editTextBlue);
                        SeekBar seekBarRed = (SeekBar) ViewHelper.setTextAndFindView("", mthree, blue, popupView, R.id.seekBarRed);
                        // Bars run on a 0 to 100 scale, so a component of 51 gives 51 * 100 / 256
                        // = 19 after integer division.
                        seekBarRed.setProgress(mone * 100 / 256);
                        // Each bar's listener gets the other two component fields, its own field,
                        // the swatch and a channel index of 0, 1 or 2; the order of the field
                        // arguments differs per channel and must stay matched to that index.
                        seekBarRed.setOnSeekBarChangeListener(new ColorSeekListener2(this.host, green, blue, red, textViewColor, 0));
                        SeekBar seekBarGreen = popupView.findViewById(R.id.seekBarGreen);
                        seekBarGreen.setProgress(mtwo * 100 / 256);
                        seekBarGreen.setOnSeekBarChangeListener(new ColorSeekListener2(this.host, red, blue, green, textViewColor, 1));
                        SeekBar seekBarBlue = popupView.findViewById(R.id.seekBarBlue);
                        seekBarBlue.setProgress(mthree * 100 / 256);
                        seekBarBlue.setOnSeekBarChangeListener(new ColorSeekListener2(this.host, green, red, blue, textViewColor, 2));
                        // Dismiss handling goes through PopupDismissListener2 with code 5.
                        this.host.mSelectTypePopup.setOnDismissListener(new PopupDismissListener2(5, this.host));
                    }
                    LayoutInflater layoutInflater = LayoutInflater.from(this.host.getActivity());
                    layoutInflater.inflate(R.layout.activity_joint, null);
                    ImageView imageView = (ImageView) this.host.rootView.findViewById(R.id.char_color);
                    // The popup drops below the colour icon by twice its height: with its top at
                    // 300 px and a height of 60, y = 300 + 120 = 420 from the top of the title
                    // view's window.
                    int[] nposition = new int[2];
                    imageView.getLocationOnScreen(nposition);
                    PopupWindow popupWindow = this.host.mSelectTypePopup;
                    View view3 = this.host.rootView.findViewById(R.id.picture_joint_title);
                    int nheight = imageView.getMeasuredHeight();
                    popupWindow.showAtLocation(view3, Gravity.TOP, 0, nposition[1] + (nheight<<1));
                } else {
                    Toast toast = Toast.makeText(this.host.getActivity(), "请先换掉底图再改变字图颜色！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Picks a background photo. After the privacy check it asks for whichever permission
            // is missing, otherwise opens the system picker; the request and the picker are
            // alternatives, so a granted request still needs a second tap.
            case 19: {
                this.host.mColorPopup.dismiss();
                int n4 = Build.VERSION.SDK_INT;
                if (this.host.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.resolveKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") == 0) {
                    if (n4 >= 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                        this.host.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    } else if (n4 < 33 && ContextCompat.checkSelfPermission(this.host.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        this.host.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                    } else {
                        ((JointActivity) this.host.getActivity()).editMode = 2;
                        // editMode 2 is set on the activity before the picker starts; the chosen
                        // image comes back to the activity under request code 6666.
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("image/*");
                        ((JointActivity) this.host.getActivity()).startActivityForResult(intent, 6666);
                    }
                } else {
                    Toast toast = Toast.makeText(this.host.getActivity(), "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨林苑的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Opens the seal dictionary with From set to 2; flag 131072 is
            // FLAG_ACTIVITY_REORDER_TO_FRONT, and the result arrives in the activity under request
            // code 113.
            case 18: {
                this.host.mColorPopup.dismiss();
                Intent intent = new Intent(this.host.getActivity(), SealDictionaryActivity.class);
                intent.putExtra("From", 2);
                intent.addFlags(131072);
                this.host.getActivity().startActivityForResult(intent, 113);
                return;
            }
            // Background gallery built once from smallBackGroundList with picker mode 1; id 0
            // builds the same layout from bigPhotoList with mode 0, and each keeps its own popup
            // on the host.
            case 17: {
                if (this.host.mZoomPopup == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this.host.jointActivity);
                    View popupView = layoutInflater.inflate(R.layout.popup_sqareback_gallery, null);
                    this.host.mZoomPopup = new PopupWindow(popupView, -1, -2, false);
                    this.host.mZoomPopup.setFocusable(true);
                    this.host.mZoomPopup.setOutsideTouchable(true);
                    this.host.mZoomPopup.setAnimationStyle(R.style.menushow);
                    this.host.mZoomPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.host.jointActivity, R.drawable.menu_background));
                    CharGalleryAdapter imageAdapter = new CharGalleryAdapter(this.host.jointActivity, this.host.smallBackGroundList);
                    MyHorizontalScrollView horizontalScrollView = (MyHorizontalScrollView) popupView.findViewById(R.id.horizontal_scrollview);
                    horizontalScrollView.setAdapter(imageAdapter);
                    horizontalScrollView.setOnItemClickListener(new PickerSelectListener(this.host, 1));
                }
                this.host.mZoomPopup.showAsDropDown(this.host.jointActivity.findViewById(R.id.picture_joint_back));
                return;
            }
            // Ids 12 to 16 set zoom levels 0 to 4; the level is written and the icon refreshed
            // only when it changes, and the style popup closes either way.
            case 16: {
                this.host.mStylePopup.dismiss();
                if (this.host.jointPicture.getZoomLevel() != 4) {
                    this.host.jointPicture.setZoomLevel(4);
                    JointPictureFragment.updateZoomIcon(this.host);
                }
                return;
            }
            case 15: {
                this.host.mStylePopup.dismiss();
                if (this.host.jointPicture.getZoomLevel() != 3) {
                    this.host.jointPicture.setZoomLevel(3);
                    JointPictureFragment.updateZoomIcon(this.host);
                }
                return;
            }
            case 14: {
                this.host.mStylePopup.dismiss();
                if (this.host.jointPicture.getZoomLevel() != 2) {
                    this.host.jointPicture.setZoomLevel(2);
                    JointPictureFragment.updateZoomIcon(this.host);
                }
                return;
            }
            case 13: {
                this.host.mStylePopup.dismiss();
                if (this.host.jointPicture.getZoomLevel() != 1) {
                    this.host.jointPicture.setZoomLevel(1);
                    JointPictureFragment.updateZoomIcon(this.host);
                }
                return;
            }
            case 12: {
                this.host.mStylePopup.dismiss();
                if (this.host.jointPicture.getZoomLevel() != 0) {
                    this.host.jointPicture.setZoomLevel(0);
                    JointPictureFragment.updateZoomIcon(this.host);
                }
                return;
            }
            // Ids 9 and 11 close the share popup and set group-select status 2 here and 1 under id
            // 9, then refresh the selection icon.
            case 11: {
                this.host.mSharePopup.dismiss();
                this.host.jointPicture.setGroupSelectStatus(2);
                this.host.updateSelectTypeIcon();
                return;
            }
            // pictureType 5, or 4 with allUsePhoneFont set, closes the activity; any other type
            // goes back to the first pager page.
            case 10: {
                if (this.host.jointActivity.pictureType == 5 || (this.host.jointActivity.pictureType == 4 && this.host.jointActivity.allUsePhoneFont)) {
                    this.host.jointActivity.finish();
                } else {
                    this.host.jointActivity.viewPager.setCurrentItem(0);
                }
                return;
            }
            case 9: {
                this.host.mSharePopup.dismiss();
                this.host.jointPicture.setGroupSelectStatus(1);
                this.host.updateSelectTypeIcon();
                return;
            }
            // Styles 6 and 4 need at least five characters and show the size button, since those
            // are the only styles whose rows and columns id 21 applies.
            case 8: {
                if (this.host.jointPicture.getCharSize() > 4) {
                    this.host.sizeSettingButton.setVisibility(View.VISIBLE);
                    this.host.jointPicture.setJointStyle(6);
                } else {
                    Toast.makeText(this.host.getActivity(), "顺序排列需要五字以上！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Style 5 needs at least one character and hides the size button; with none, the tap
            // does nothing.
            case 7: {
                if (this.host.jointPicture.getCharSize() > 0) {
                    this.host.sizeSettingButton.setVisibility(View.GONE);
                    this.host.jointPicture.setJointStyle(5);
                }
                return;
            }
            case 6: {
                if (this.host.jointPicture.getCharSize() > 4) {
                    this.host.sizeSettingButton.setVisibility(View.VISIBLE);
                    this.host.jointPicture.setJointStyle(4);
                } else {
                    Toast.makeText(this.host.getActivity(), "顺序排列需要五字以上！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Couplet style 3 accepts only even counts of six or more, so four characters are
            // refused.
            case 5: {
                if (this.host.jointPicture.getCharSize() % 2 == 0 && this.host.jointPicture.getCharSize() > 5) {
                    this.host.sizeSettingButton.setVisibility(View.GONE);
                    this.host.jointPicture.setJointStyle(3);
                } else {
                    Toast.makeText(this.host.getActivity(), "对联只支持偶数个字且字数大于四个！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Ids 4 and 3 set styles 0 and 1 respectively, each needing at least one character and
            // hiding the size button.
            case 4: {
                if (this.host.jointPicture.getCharSize() > 0) {
                    this.host.sizeSettingButton.setVisibility(View.GONE);
                    this.host.jointPicture.setJointStyle(0);
                }
                return;
            }
            case 3: {
                if (this.host.jointPicture.getCharSize() > 0) {
                    this.host.sizeSettingButton.setVisibility(View.GONE);
                    this.host.jointPicture.setJointStyle(1);
                }
                return;
            }
            // The size button is hidden before the check, so it stays hidden even when a count
            // other than exactly four is refused.
            case 2: {
                this.host.sizeSettingButton.setVisibility(View.GONE);
                if (this.host.jointPicture.getCharSize() == 4) {
                    this.host.jointPicture.setJointStyle(2);
                } else {
                    Toast.makeText(this.host.getActivity(), "斗方只支持四字！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Zoom popup built once with five rows bound to ids 12 to 16, then dropped below the
            // zoom button on every tap.
            case 1: {
                if (this.host.mStylePopup == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this.host.getActivity());
                    View view4 = layoutInflater.inflate(R.layout.popup_combine_char_zoom_options, null);
                    this.host.mStylePopup = new PopupWindow(view4, -2, -2, false);
                    this.host.mStylePopup.setFocusable(true);
                    this.host.mStylePopup.setOutsideTouchable(true);
                    this.host.mStylePopup.setAnimationStyle(R.style.menushow);
                    this.host.mStylePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.host.getActivity(), R.drawable.sharepopup));
                    LinearLayout linearLayout = (LinearLayout) view4.findViewById(R.id.no_zoom_linearlayout);
                    linearLayout.setOnClickListener(new JointMenuClickListener2(this.host, 12));
                    LinearLayout linearLayout2 = (LinearLayout) view4.findViewById(R.id.step_one_zoom_linearlayout);
                    linearLayout2.setOnClickListener(new JointMenuClickListener2(this.host, 13));
                    LinearLayout linearLayout3 = (LinearLayout) view4.findViewById(R.id.step_two_zoom_linearlayout);
                    linearLayout3.setOnClickListener(new JointMenuClickListener2(this.host, 14));
                    LinearLayout linearLayout4 = (LinearLayout) view4.findViewById(R.id.step_three_zoom_linearlayout);
                    linearLayout4.setOnClickListener(new JointMenuClickListener2(this.host, 15));
                    LinearLayout linearLayout5 = (LinearLayout) view4.findViewById(R.id.step_four_zoom_linearlayout);
                    linearLayout5.setOnClickListener(new JointMenuClickListener2(this.host, 16));
                }
                this.host.mStylePopup.showAsDropDown(this.host.rootView.findViewById(R.id.char_zoom_btn));
                return;
            }
            // Frame gallery built once from bigPhotoList, then shown below the frame button; the
            // last case, so it ends without a return.
            case 0: {
                if (this.host.mFramePopup == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this.host.getActivity());
                    View view5 = layoutInflater.inflate(R.layout.popup_sqareback_gallery, null);
                    this.host.mFramePopup = new PopupWindow(view5, -1, -2, false);
                    this.host.mFramePopup.setFocusable(true);
                    this.host.mFramePopup.setOutsideTouchable(true);
                    this.host.mFramePopup.setAnimationStyle(R.style.menushow);
                    this.host.mFramePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.host.getActivity(), R.drawable.menu_background));
                    CharGalleryAdapter imageAdapter = new CharGalleryAdapter(this.host.getActivity(), this.host.bigPhotoList);
                    MyHorizontalScrollView horizontalScrollView = (MyHorizontalScrollView) view5.findViewById(R.id.horizontal_scrollview);
                    horizontalScrollView.setAdapter(imageAdapter);
                    horizontalScrollView.setOnItemClickListener(new PickerSelectListener(this.host, 0));
                }
                this.host.mFramePopup.showAsDropDown(this.host.rootView.findViewById(R.id.char_frame));
            }
        }
    }
}
