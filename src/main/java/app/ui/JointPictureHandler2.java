/*
 * Handles completion messages for picture processing on JointPictureWithFullBackgroundActivity. It
 * first closes and clears the activity's loading dialog, then acts on msg.what. Codes 0 and 2 show
 * centred error toasts, and 3 and 4 end without further action. Any other code runs the follow-up
 * chosen by the activity's apply_type: opening the calendar screen, sharing to WeChat, confirming
 * an album save, opening the mini program, or starting Weibo sharing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;

public final class JointPictureHandler2 extends Handler {
    public final JointPictureWithFullBackgroundActivity activity;

    public JointPictureHandler2(JointPictureWithFullBackgroundActivity act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The dialog is closed for every message, errors included, and the field is set to null so
        // a later message does not dismiss it again.
        Dialog dialog = activity.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.loadingDialog = null;
        }

        int msgWhat = msg.what;

        if (msgWhat == 0) {   // 图片处理失败
            Toast toast = Toast.makeText(activity, "图片处理错误，无法继续完成后续任务！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (msgWhat == 2) {   // 未获得相册读写权限
            Toast toast = Toast.makeText(activity, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨韵学堂的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Codes 3 and 4 only close the dialog: no toast and no follow-up.
        if (msgWhat == 3 || msgWhat == 4) {
            return;
        }

        // Reached for code 1 and for any code other than 0, 2, 3 and 4; an apply_type outside 1 to
        // 6 does nothing further.
        switch (activity.apply_type) {
            case 1: {
                Intent intent = new Intent(activity, ShulunCalendarActivity.class);
                Bundle bundle = new Bundle();
                // The calendar screen receives from=1 in its extras.
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }

            case 2:
                // apply_type 2 and 3 differ only in the second argument passed to shareToWeChat, 1
                // versus 0.
                JointPictureWithFullBackgroundActivity.shareToWeChat(activity, 1);
                break;
            case 3:
                JointPictureWithFullBackgroundActivity.shareToWeChat(activity, 0);
                break;

            case 4: {   // 保存到相册后提示
                Toast toast = Toast.makeText(activity, "图片已经保存在您相册中！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            }

            case 5: {
                Toast toast = Toast.makeText(activity, "图片已经存入相册，请到装裱软件里选择相册图片继续装裱操作！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The mini program is opened right after the toast is shown, without waiting for
                // it to finish.
                MyApplication myApplication = (MyApplication) activity.getApplication();
                myApplication.openMiniProgram(activity);
                break;
            }

            case 6: {   // 分享到微博
                // Weibo sharing needs both a network and the stored consent flag. The flag is
                // looked up under a hashed key in the PREF_NAME preferences, and a missing entry
                // counts as not consented.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    SharedPreferences sp = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    if (!sp.getBoolean(AppUtils.hashString("isFirstPermited"), false)) {
                        Toast toast = Toast.makeText(activity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent intent2 = new Intent(activity, WeiboShareActivity.class);
                        intent2.setFlags(0x00020000);
                        MyApplication appForCache = (MyApplication) activity.getApplication();
                        appForCache.cacheKey = "#墨韵学堂#美化作品";
                        activity.startActivity(intent2);
                    }
                }
                break;
            }
        }
    }
}
