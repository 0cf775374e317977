/*
 * Routes button taps on the grid-paper screen to one of twelve actions, chosen by the integer mode
 * given at construction. The listener keeps no state of its own: it reads and writes the
 * GridPaperActivity fields, such as the popups, edit texts, paper size, progress dialog and the
 * loadTask and localTask runnables. Some modes build a popup and attach new instances of this
 * class with other modes to its buttons (6 wires 1 and 2, 9 wires 4). Those confirm modes
 * therefore rely on the building mode having run first. Modes 1, 4 and 5 reload the page the same
 * way: they clear thumbnailBitmap, show the shared loading dialog and run loadTask on a new
 * thread.
 */
package app.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public final class GridPaperClickListener implements android.view.View.OnClickListener {

    /**
     * Selects the branch of onClick. Values 0 to 10 have their own cases, and every other value
     * opens the grid-colour picker.
     */
    public final int _mode;
    /**
     * Screen whose fields each branch reads and writes. The popups built here are stored on it, so
     * later taps find them again.
     */
    public final GridPaperActivity activity;

    public GridPaperClickListener(GridPaperActivity owner, int mode) {
        _mode = mode;
        activity = owner;
    }

    @Override
    public final void onClick(View btview) {
        GridPaperActivity ppcontext = activity;
        switch (_mode) {
            case 0:
                // Opens the paper-background gallery. Request code 32897 tags this launch in the
                // activity's result callback.
                Intent intent = new Intent(ppcontext,
                        PaperBackgroundThumbnailGridViewActivity.class);
                // The helper is given the intent, FLAG_ACTIVITY_REORDER_TO_FRONT and the extra
                // pair "from" = 2.
                ViewHelper.addFlagsAndPutInt(intent,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from",
                        2);
                ppcontext.startActivityForResult(intent, 32897);
                break;
            case 1:
                // Confirm button of the footer popup. Mode 6 wires it and sets up the
                // scrollEditText and popupWindow it uses.
                String inputShulun = ppcontext.scrollEditText.getText()
                        .toString();
                SharedPreferences.Editor ppeditor = ppcontext
                        .getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                // Saved under the same key that mode 6 reads when it first builds the popup.
                ppeditor.putString(AppUtils.prefKey("PrintInputShulun"),
                        inputShulun);
                ppeditor.apply();
                ppcontext.popupWindow.dismiss();
                // Dropping the cached thumbnail is the first step of each reload here. The dialog
                // is created once, made to ignore outside taps, and reused by every branch that
                // shows it.
                ppcontext.thumbnailBitmap = null;
                if (ppcontext.progressDialog == null) {
                    ppcontext.progressDialog = new LoadingDialog(ppcontext);
                    ppcontext.progressDialog
                            .setCanceledOnTouchOutside(false);
                }
                ppcontext.progressDialog.show();
                // loadTask runs on a new thread, so the click returns at once. This branch never
                // hides the dialog itself.
                new Thread(ppcontext.loadTask).start();
                break;
            case 2:
                // Paste button of the footer popup. The keyboard is hidden through the edit text's
                // window token before the clipboard is read.
                InputMethodManager imm = (InputMethodManager) ppcontext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ppcontext.scrollEditText
                                .getWindowToken(),
                        0);
                ClipboardManager cmb = (ClipboardManager) ppcontext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first clip item is used, and only when it has text. That text replaces
                // the whole content of the edit text instead of being inserted at the cursor. An
                // empty or non-text clipboard gets a short centred toast instead.
                ClipData data = cmb.getPrimaryClip();
                if (data != null && data.getItemCount() > 0
                        && data.getItemAt(0).getText() != null) {
                    String past = data.getItemAt(0).getText().toString();
                    ppcontext.scrollEditText.setText(past);
                } else {
                    Toast toast = Toast.makeText(ppcontext,
                            "剪贴板内无文字哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case 3:
                ppcontext.finish();
                break;
            case 4:
                // Confirm button of the title popup from mode 9, which sets titleEditText and
                // titlePopup just before wiring this listener.
                InputMethodManager imm2 = (InputMethodManager) ppcontext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(
                        ppcontext.titleEditText.getWindowToken(),
                        0);
                ppcontext.titlePopup.dismiss();
                String newPrintingTitle = ppcontext.titleEditText.getText()
                        .toString();
                // The page reloads only when the title changed. Confirming the same text just
                // closes the popup, with nothing saved or redrawn.
                if (!newPrintingTitle.equals(ppcontext.printingTitle)) {
                    ppcontext.printingTitle = newPrintingTitle;
                    SharedPreferences prefs = ppcontext
                            .getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString(
                            AppUtils.prefKey("PrintingTitle"),
                            ppcontext.printingTitle);
                    edit.apply();
                    ppcontext.thumbnailBitmap = null;
                    if (ppcontext.progressDialog == null) {
                        ppcontext.progressDialog = new LoadingDialog(ppcontext);
                        ppcontext.progressDialog.setCanceledOnTouchOutside(false);
                    }
                    ppcontext.progressDialog.show();
                    new Thread(ppcontext.loadTask).start();
                }
                break;
            case 5:
                // Toggles the size in millimetres. Type 0 (210 x 297) becomes 1 with 297 x 420.
                // Any other value, not only 1, becomes 0 with 210 x 297.
                if (ppcontext.paperSizeType == 0) { // A4
                    ppcontext.paperSizeType = 1; // A3
                    ppcontext.paperWidth = 297;
                    ppcontext.paperHeight = 420;
                } else {
                    ppcontext.paperWidth = 210;
                    ppcontext.paperHeight = 297;
                    ppcontext.paperSizeType = 0; // A4
                }
                // The icon follows the new type. After a tap from type 0, the button shows the A3
                // icon, the size the page now has.
                ImageView psbutton = ppcontext
                        .findViewById(R.id.paper_size_btn);
                if (ppcontext.paperSizeType == 0) {
                    psbutton.setImageResource(R.drawable.paper_a4_icon);
                } else {
                    psbutton.setImageResource(R.drawable.paper_a3_icon);
                }

                // Every size change reloads the page, in the same way as modes 1 and 4.
                ppcontext.thumbnailBitmap = null;
                if (ppcontext.progressDialog == null) {
                    ppcontext.progressDialog = new LoadingDialog(ppcontext);
                    ppcontext.progressDialog.setCanceledOnTouchOutside(false);
                }
                ppcontext.progressDialog.show();
                new Thread(ppcontext.loadTask).start();
                break;
            case 6:
                // 输入文字
                if (ppcontext.popupWindow == null) {
                    LayoutInflater layoutInflater = LayoutInflater
                            .from(ppcontext);// 获取打气筒对象
                    // 关联popup_shulun_input_text.xml布局文件,并且实例化
                    View menuView = layoutInflater
                            .inflate(R.layout.popup_shulun_input_text, null);
                    TextView tvText = menuView
                            .findViewById(R.id.shulun_input_title_tv);
                    tvText.setText("准备在页脚写点什么？");
                    // The popup is made focusable so its edit text can take keyboard input.
                    // Outside touches are enabled together with a background drawable, so tapping
                    // elsewhere closes it.
                    ppcontext.popupWindow = new PopupWindow(menuView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    ppcontext.popupWindow.setFocusable(true);// 获取焦点
                    ppcontext.popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸
                    ppcontext.popupWindow.setAnimationStyle(R.style.menushow);// 添加动画
                    // 设置好参数之后再show

                    ppcontext.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(ppcontext, R.drawable.menu_background));
                    // 文字输入框
                    ppcontext.scrollEditText = menuView
                            .findViewById(R.id.free_string_edit_text);
                    // 获取 SharedPreferences 对象（私有模式）
                    SharedPreferences sharedPrefs = ppcontext
                            .getSharedPreferences(MyApplication.PREF_NAME, ppcontext.MODE_PRIVATE);
                    String preText = sharedPrefs.getString(
                            AppUtils.prefKey("PrintInputShulun"), "");
                    ppcontext.scrollEditText.setText(preText);

                    TextView confButton = menuView
                            .findViewById(R.id.shulun_input_conform_button);
                    // The inner buttons get listeners with mode 1 (confirm) and mode 2 (paste).
                    // Both act on the scrollEditText stored just above.
                    confButton.setOnClickListener(
                            new GridPaperClickListener(ppcontext, 1));
                    TextView pastButton = menuView
                            .findViewById(R.id.past_textview);
                    pastButton.setOnClickListener(
                            new GridPaperClickListener(ppcontext, 2));
                }
                // Shown below the title bar on every tap, whether it was just built or reused.
                ppcontext.popupWindow
                        .showAsDropDown(ppcontext.findViewById(R.id.title_include));
                break;
            case 7:
                // 间距
                if (ppcontext.morePopup == null) {
                    LayoutInflater layoutInflater7 = LayoutInflater
                            .from(ppcontext);// 获取打气筒对象
                    // 关联popup_sqareback_gallery.xml布局文件,并且实例化
                    View menuView7 = layoutInflater7
                            .inflate(R.layout.popup_sqareback_gallery, null);
                    ppcontext.morePopup = new PopupWindow(menuView7,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    ppcontext.morePopup.setFocusable(true);// 获取焦点
                    ppcontext.morePopup.setOutsideTouchable(true); // 设置PopupWindow可触摸
                    ppcontext.morePopup.setAnimationStyle(R.style.menushow);// 添加动画
                    // 设置好参数之后再show
                    ppcontext.morePopup.setBackgroundDrawable(ContextCompat.getDrawable(ppcontext, R.drawable.menu_background));
                    // 间距气泡
                    CharGalleryAdapter morepaperAdapter = new CharGalleryAdapter(
                            ppcontext, ppcontext.gridWidthIds);
                    MyHorizontalScrollView horiScrollView = (MyHorizontalScrollView) menuView7
                            .findViewById(R.id.horizontal_scrollview);
                    horiScrollView.setAdapter(morepaperAdapter);
                    horiScrollView
                            .setOnItemClickListener(new GalleryItemClickListener(
                                    ppcontext, 2));
                }
                // Anchored below the spacing button on each tap.
                ppcontext.morePopup
                        .showAsDropDown(ppcontext.findViewById(R.id.gride_width));
                break;
            case 8:
                // 框线
                if (ppcontext.sharePopup == null) {
                    LayoutInflater layoutInflater2 = LayoutInflater
                            .from(ppcontext);// 获取打气筒对象
                    // 关联popup_sqareback_gallery.xml布局文件,并且实例化
                    View menuView2 = layoutInflater2
                            .inflate(R.layout.popup_sqareback_gallery, null);
                    ppcontext.sharePopup = new PopupWindow(menuView2,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    ppcontext.sharePopup.setFocusable(true);// 获取焦点
                    ppcontext.sharePopup.setOutsideTouchable(true); // 设置PopupWindow可触摸
                    ppcontext.sharePopup.setAnimationStyle(R.style.menushow);// 添加动画
                    // 设置好参数之后再show
                    ppcontext.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(ppcontext, R.drawable.menu_background));

                    // 形状
                    CharGalleryAdapter sharepaperAdapter = new CharGalleryAdapter(
                            ppcontext, ppcontext.paperBackgroundIds);
                    MyHorizontalScrollView horiScrollView2 = (MyHorizontalScrollView) menuView2
                            .findViewById(R.id.horizontal_scrollview);
                    horiScrollView2.setAdapter(sharepaperAdapter);
                    horiScrollView2
                            .setOnItemClickListener(new GalleryItemClickListener(
                                    ppcontext, 3));

                }
                ppcontext.sharePopup.showAsDropDown(ppcontext.findViewById(R.id.gride_frame));
                break;
            case 9:
                // 标题
                if (ppcontext.titlePopup != null) {
                    ppcontext.titlePopup = null;
                }
                LayoutInflater layoutInflater9 = LayoutInflater
                        .from(ppcontext);// 获取打气筒对象
                // 关联popup_printing_paper_title.xml布局文件,并且实例化
                View menuView9 = layoutInflater9
                        .inflate(R.layout.popup_printing_paper_title, null);
                ppcontext.titlePopup = new PopupWindow(menuView9,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                ppcontext.titlePopup.setFocusable(true);// 获取焦点
                ppcontext.titlePopup.setOutsideTouchable(true); // 设置PopupWindow可触摸
                ppcontext.titlePopup.setAnimationStyle(R.style.menushow);// 添加动画
                // 设置好参数之后再show
                ppcontext.titlePopup.setBackgroundDrawable(ContextCompat.getDrawable(ppcontext, R.drawable.bg_white));

                ppcontext.titleEditText = menuView9
                        .findViewById(R.id.printing_title_et);
                // printingTitle must not be null here, since equals is called on it. An empty
                // title leaves the field blank instead of filling it.
                String editTitle = ppcontext.printingTitle;
                if (!editTitle.equals("")) {
                    ppcontext.titleEditText.setText(editTitle);
                }

                TextView confButton2 = menuView9
                        .findViewById(R.id.title_conform_button);
                // Confirm goes to mode 4, which saves the title and reloads only if the text
                // changed.
                confButton2.setOnClickListener(
                        new GridPaperClickListener(ppcontext, 4));

                ppcontext.titlePopup.showAsDropDown(ppcontext.findViewById(R.id.title_tv));
                break;
            case 10:
                // The request path runs only when neither READ_EXTERNAL_STORAGE nor
                // READ_MEDIA_IMAGES is granted. If either one is granted, the branch goes straight
                // to localTask.
                int apiVersion = Build.VERSION.SDK_INT;
                if (ContextCompat.checkSelfPermission(ppcontext,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ppcontext,
                                Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
                ) {
                    // isFirstPermited defaults to true, so with no stored value the permission is
                    // requested. A stored false shows the long centred toast, which asks the user
                    // to grant photo access in system settings, and nothing is requested.
                    boolean isFPerm = ppcontext.getSharedPreferences(MyApplication.PREF_NAME, 0)
                            .getBoolean(AppUtils.prefKey("isFirstPermited"), true);
                    if (!isFPerm
                            && ContextCompat.checkSelfPermission(ppcontext,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ppcontext,
                                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        String warmMsg = "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨韵习字的读写相册权限使用权限，谢谢！";
                        Toast toast = Toast.makeText(ppcontext, warmMsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // The permission requested depends on the API level, both under request
                        // code 8888. Level 33 and above asks for READ_MEDIA_IMAGES; below 33 asks
                        // for READ_EXTERNAL_STORAGE plus WRITE_EXTERNAL_STORAGE. For example, API
                        // 30 with nothing granted and the flag unset requests the two storage
                        // permissions. This path itself never starts localTask.
                        if (apiVersion >= 33) {
                            if (ContextCompat.checkSelfPermission(ppcontext,
                                            Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                // 请求读取存储权限
                                ActivityCompat.requestPermissions(
                                                ppcontext,
                                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                                8888);
                            }
                        }
                        if (apiVersion < 33) {
                            if (ContextCompat.checkSelfPermission(
                                    ppcontext,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // 请求读取存储权限
                                ActivityCompat.requestPermissions(
                                                ppcontext,
                                                new String[]{
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                                                8888);
                            }
                        }

                    }
                } else {
                    // With access, it shows the shared dialog and runs localTask on a new thread.
                    if (ppcontext.progressDialog == null) {
                        ppcontext.progressDialog = new LoadingDialog(ppcontext);
                        ppcontext.progressDialog
                                .setCanceledOnTouchOutside(false);
                    }
                    ppcontext.progressDialog.show();
                    new Thread(ppcontext.localTask).start();
                }
                break;
            default:
                // Colour picker, built once. Its swatch, text boxes and seek bars are set from the
                // saved grid colour, and its dismiss listener is attached only at that build.
                if (ppcontext.thumbnailPopup == null) {
                    LayoutInflater layoutInflater2 = LayoutInflater
                            .from(ppcontext);// 获取打气筒对象
                    // 关联popup_colorpicker.xml布局文件,并且实例化
                    View menuView2 = layoutInflater2
                            .inflate(R.layout.popup_colorpicker, null);
                    ppcontext.thumbnailPopup = new PopupWindow(menuView2,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    ppcontext.thumbnailPopup.setFocusable(true);// 获取焦点
                    ppcontext.thumbnailPopup.setOutsideTouchable(true); // 设置PopupWindow可触摸
                    ppcontext.thumbnailPopup.setAnimationStyle(R.style.menushow);// 添加动画
                    // 设置好参数之后再show
                    ppcontext.thumbnailPopup.setBackgroundDrawable(ContextCompat.getDrawable(ppcontext, R.drawable.menu_background));
                    // Subtracting 0xff000000 removes full alpha, leaving 0xRRGGBB; the split is
                    // valid only for colours saved with alpha 0xff. Example: saved 0xff3366cc
                    // leaves 3368652, so red is 3368652/65536 = 51, green is (3368652 % 65536)/256
                    // = 26316/256 = 102, and blue is 3368652 % 256 = 204. With no saved value all
                    // three are 0 (black).
                    int colorValue = ppcontext
                            .getSharedPreferences(MyApplication.PREF_NAME, 0)
                            .getInt(AppUtils.prefKey("YingbiGridColor"),
                                    0xff000000)
                            - 0xff000000;
                    int red = colorValue / (256 * 256);
                    int green = (colorValue % (256 * 256)) / 256;
                    int blue = colorValue % 256;

                    TextView colorTextView = menuView2
                            .findViewById(R.id.textViewColor);
                    colorTextView.setBackgroundColor(
                            Color.rgb(red, green, blue));

                    // 每次调用写入上一个输入框的数值，并返回下一个控件
                    TextView rColorText = menuView2.findViewById(R.id.editTextRed);
                    // By the arguments, red is paired with rColorText, green with gColorText and
                    // blue with bColorText. The third call returns the red seek bar rather than
                    // another text box.
                    TextView gColorText = (TextView) ViewHelper.setTextAndFindView("", red,
                            rColorText, menuView2,
                            R.id.editTextGreen);
                    TextView bColorText = (TextView) ViewHelper.setTextAndFindView("", green,
                            gColorText, menuView2,
                            R.id.editTextBlue);

                    SeekBar seekTextBarR = (SeekBar) ViewHelper.setTextAndFindView("", blue,
                            bColorText, menuView2,
                            R.id.seekBarRed);
                    // Progress is component*100/256, so 0..255 maps to 0..99. For example, red 51
                    // gives 19 and blue 204 gives 79.
                    seekTextBarR.setProgress(red * 100 / 256);
                    // Each seek listener gets the other two channel boxes first, its own channel's
                    // box third, then the swatch, then an index: 0 for red, 1 for green, 2 for
                    // blue.
                    seekTextBarR
                            .setOnSeekBarChangeListener(
                                    new SeekColorListener(ppcontext,
                                            gColorText, bColorText, rColorText,
                                            colorTextView,
                                            0));

                    SeekBar seekTextBarG = menuView2
                            .findViewById(R.id.seekBarGreen);
                    seekTextBarG.setProgress(green * 100 / 256);
                    seekTextBarG
                            .setOnSeekBarChangeListener(
                                    new SeekColorListener(ppcontext, rColorText,
                                            bColorText, gColorText,
                                            colorTextView,
                                            1));

                    SeekBar seekTextBarB = menuView2
                            .findViewById(R.id.seekBarBlue);
                    seekTextBarB.setProgress(blue * 100 / 256);
                    seekTextBarB.setOnSeekBarChangeListener(
                            new SeekColorListener(ppcontext, gColorText,
                                    rColorText, bColorText, colorTextView,
                                    2));

                    // Dismiss handling uses type 1 and is attached once with the popup.
                    ppcontext.thumbnailPopup.setOnDismissListener(new PopupDismissListener2(1, ppcontext));
                }

                // 获取界面对象
                View mainView = LayoutInflater
                        .from(ppcontext).inflate(
                                R.layout.activity_grid_paper, null);
                // The popup is placed under the colour button. The y offset from the top is the
                // button's screen top plus twice its measured height: a top of 600 and a height of
                // 80 give 760. A freshly inflated activity_grid_paper layout supplies the
                // title_include view passed as the parent.
                ImageView clickbtn = ppcontext.findViewById(R.id.gride_color);
                int[] location = new int[2];
                clickbtn.getLocationOnScreen(location);
                ppcontext.thumbnailPopup.showAtLocation(
                        (View) mainView.findViewById(R.id.title_include),
                        Gravity.TOP, 0,
                        location[1] + clickbtn.getMeasuredHeight() * 2);
                break;

        }
    }
}
