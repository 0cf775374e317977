/*
 * Responds to a dialog button in three steps. It saves a permission flag, then asks the WeChat
 * SDK, through the given IWXAPI, to open a mini program at a fixed page path. Last, it runs the
 * application's miniProgramTask on a fresh thread.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

// 与 MyApplication 搭档，处理其弹出对话框的按钮点击：
// 把 isPermitLaunchAddFrameMiniProgram 置 true 写入 SP，
// 构造 WXLaunchMiniProgram.Req 通过 IWXAPI.sendReq 拉起微信小程序，
// 并 new Thread(portraitDownloader).start()
public final class LaunchMiniProgramListener implements DialogInterface.OnClickListener {
    public final MyApplication application;
    public final IWXAPI api;

    public LaunchMiniProgramListener(MyApplication myApplication, IWXAPI iwxapi) {
        this.application = myApplication;
        this.api = iwxapi;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor edit = application.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        edit.putBoolean(AppUtils.prefKey("isPermitLaunchAddFrameMiniProgram"), true);
        // apply() saves asynchronously, but later reads see the flag at once, even before it
        // reaches disk.
        edit.apply();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/index/index?scene=channel%3DUK254955";
        req.miniprogramType = 0;
        api.sendReq(req);
        // Starts after sendReq returns, whichever button index i was clicked.
        new Thread(application.miniProgramTask).start();
    }
}
