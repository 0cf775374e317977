package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;

public final class ShulunCalendarClickListener implements View.OnClickListener {
    public final int action;
    public final ShulunCalendarActivity activity;

    public ShulunCalendarClickListener(ShulunCalendarActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShulunCalendarActivity activity = this.activity;
        switch (this.action) {
            case 3: {
                // 从相册选择书法图片
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    if (!activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), true)) {
                        Toast toast = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 1);
                return;
            }
            case 4: {
                // 分享与保存菜单
                if (activity.sharePopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_share_type_save_layout, null);
                    activity.sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.sharePopup.setFocusable(true);
                    activity.sharePopup.setOutsideTouchable(true);
                    activity.sharePopup.setAnimationStyle(R.style.menushow);
                    activity.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopup));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication)).setOnClickListener(new CalendarClickListener(activity));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments)).setOnClickListener(new CalendarDismissListener(activity));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_save)).setOnClickListener(new ShulunCalendarClickListener(activity, 8));
                    ((LinearLayout) popupView.findViewById(R.id.sharesave_weibo)).setOnClickListener(new ShulunCalendarClickListener(activity, 9));
                }
                activity.sharePopup.showAsDropDown(activity.findViewById(R.id.share));
                return;
            }
            case 5: {
                // 边框选择
                if (activity.permissionPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_sqareback_gallery, null);
                    activity.permissionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.permissionPopup.setFocusable(true);
                    activity.permissionPopup.setOutsideTouchable(true);
                    activity.permissionPopup.setAnimationStyle(R.style.menushow);
                    activity.permissionPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    MyHorizontalScrollView frameGallery = popupView.findViewById(R.id.horizontal_scrollview);
                    frameGallery.setAdapter(new CharGalleryAdapter(activity, activity.smallRectangles));
                    frameGallery.setOnItemClickListener(new ViewEventAdapter(10, activity));
                }
                activity.permissionPopup.showAsDropDown(activity.findViewById(R.id.back_frame));
                return;
            }
            case 6:
                activity.finish();
                return;
            case 7: {
                // 标题输入
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_printing_paper_title, null);
                activity.titlePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                activity.titlePopup.setFocusable(true);
                activity.titlePopup.setOutsideTouchable(true);
                activity.titlePopup.setAnimationStyle(R.style.menushow);
                activity.titlePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_white));
                activity.titleEdit = popupView.findViewById(R.id.printing_title_et);
                activity.titleEdit.setText(activity.title);
                ((TextView) popupView.findViewById(R.id.title_conform_button)).setOnClickListener(new ShulunCalendarClickListener(activity, 10));
                activity.titlePopup.showAsDropDown(activity.findViewById(R.id.paper_title));
                return;
            }
            case 8:
                ShulunCalendarActivity.saveToAlbum(activity);
                activity.sharePopup.dismiss();
                return;
            case 9: {
                activity.sharePopup.dismiss();
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                    Toast toast = Toast.makeText(activity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    MyApplication application = (MyApplication) activity.getApplication();
                    application.saveLocalBitmap("weiboshareimage.jpg", activity.calendarImage.getImage(), 70, false);
                    application.cacheKey = "#不厌书法#书论日历";
                    Intent weiboIntent = new Intent(activity, WeiboShareActivity.class);
                    weiboIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(weiboIntent);
                }
                return;
            }
            default: {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.titleEdit.getWindowToken(), 0);
                activity.titlePopup.dismiss();
                String newTitle = activity.titleEdit.getText().toString();
                if (!newTitle.equals(activity.title)) {
                    activity.title = newTitle;
                    SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor.putString(AppUtils.prefKey("CalendarTitle"), activity.title);
                    editor.apply();
                    activity.calendarImage.setTitle(activity.title, true);
                    activity.calendarImage.invalidate();
                }
                return;
            }
        }
    }
}
