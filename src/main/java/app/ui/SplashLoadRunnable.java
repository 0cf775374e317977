/*
 * Runs splash-screen work chosen by action and reports results through the activity's Handlers.
 * Action 0 calls enterMain; action 1 fetches shulunText and signals delayedTask with 0 on success
 * or 1 otherwise. Any other action fetches advert data, downloads its picture to the local file
 * localadvpic.png and signals tickTask with 0 (picture fetched), 1 (nothing usable) or 2 (no
 * advert to show).
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.SplashActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashLoadRunnable implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public SplashLoadRunnable(SplashActivity splash, int actionType) {
        this.action = actionType;
        this.activity = splash;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Starts at 1, so no network or an empty reply reports 1 to tickTask.
        int result = 1;
        SplashActivity splash = this.activity;
        switch (this.action) {
            case 0:
                int i = SplashActivity.defaultFlag;
                splash.enterMain();
                return;
            case 1:
                if (MyApplication.isNetworkAvailable(splash)) {
                    String shulunResult = ((MyApplication) splash.getApplication()).postApi("", "api10112.php", true, 0);
                    // A null or empty reply counts as failure and falls through to message 1.
                    if (shulunResult != null && !shulunResult.equals("")) {
                        splash.shulunText = shulunResult;
                        splash.delayedTask.sendEmptyMessage(0);
                        return;
                    }
                }
                splash.delayedTask.sendEmptyMessage(1);
                return;
            default:
                if (MyApplication.isNetworkAvailable(splash)) {
                    MyApplication app = (MyApplication) splash.getApplication();
                    SharedPreferences sp = splash.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    // When this privilege preference is set, no request is made and 2 is reported.
                    if (sp.getBoolean(AppUtils.encodeKey("NOADVPRIVILEGE"), false)) {
                        result = 2;
                    } else {
                        splash.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                        int canOpen = 0;
                        // canOpen is 1 only if WeChat is installed and the encoded mini-program
                        // preference is false or unset.
                        if (splash.wxApi.isWXAppInstalled() && !sp.getBoolean(AppUtils.encodeKey("isPermitLaunchAddFrameMiniProgram"), false)) {
                            canOpen = 1;
                        }
                        int hasWeixin = splash.wxApi.isWXAppInstalled() ? 1 : 0;
                        // Users with userType 0 call api16001.php with "canOpen&hasWeixin"; others
                        // call api17001.php with exchangeToken appended, e.g. "1&1&token".
                        String viewCountResult = app.userType == 0 ? app.postApi(canOpen + "&" + hasWeixin, "api16001.php", true, 0) : app.postApi(canOpen + "&" + hasWeixin + "&" + app.exchangeToken, "api17001.php", true, 0);
                        if (viewCountResult != null && !viewCountResult.equals("")) {
                            app.refreshScreenshotForbid();
                            try {
                                JSONObject jsonObject = new JSONObject(viewCountResult);
                                splash.shareText = jsonObject.getString("moreURL");
                                splash.learnMoreText = jsonObject.getString("typeName");
                                splash.advId = jsonObject.getString("moreAdvId");
                                // Reports 2 only when typeName is "100" and moreAdvId is "-1000"
                                // together; any other pair downloads the picture.
                                if (!splash.learnMoreText.equals("100") || !splash.advId.equals("-1000")) {
                                    splash.shareBitmap = MyApplication.downloadBitmap(MyApplication.serverAddress("https://static.example/" + jsonObject.getString("picURL")));
                                    if (splash.shareBitmap == null) {
                                        result = 1;
                                    } else {
                                        FileOutputStream fos;
                                        try {
                                            fos = splash.openFileOutput("localadvpic.png", 0);
                                        } catch (FileNotFoundException e) {
                                            fos = null;
                                        }
                                        // Result is 0 whenever the bitmap downloaded, even if the
                                        // file could not be opened; a failed close is ignored.
                                        if (fos != null) {
                                            result = 0;
                                            splash.shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                            }
                                        } else {
                                            result = 0;
                                        }
                                    }
                                } else {
                                    result = 2;
                                }
                            } catch (JSONException e2) {
                                splash.tickTask.sendEmptyMessage(1);
                                return;
                            }
                        }
                    }
                }
                splash.tickTask.sendEmptyMessage(result);
                return;
        }
    }
}
