package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SplashActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class SplashActionListener implements View.OnClickListener {
    private final int mode;
    private final SplashActivity activity;

    public SplashActionListener(SplashActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SplashActivity.shareImage(this.activity, 1);
                return;
            case 1:
                SplashActivity context = this.activity;
                context.nextPageView.setVisibility(View.GONE);
                if (context.timer != null) {
                    context.timer.cancel();
                }
                context.enterMain();
                return;
            default:
                // Buttons of the first-use consent dialog
                SharedPreferences sp = this.activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                switch (view.getId()) {
                    case R.id.tv_dialog_no:
                        this.activity.finish();
                        return;
                    case R.id.tv_dialog_ok:
                        SplashActivity context3 = this.activity;
                        editor.putBoolean(AppUtils.prefKey("isFirstUse"), false);
                        editor.apply();
                        editor.putBoolean(AppUtils.prefKey("isFirstPermited"), true);
                        editor.apply();
                        context3.wxApi = WXAPIFactory.createWXAPI(context3, "YOUR_WECHAT_APP_ID");
                        new Thread(context3.initTask).start();
                        return;
                    default:
                        return;
                }
        }
    }
}
