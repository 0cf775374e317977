package app.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import guard.EnvironmentGuard;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 主界面后台任务：模式0刷新用户状态，其余模式上报设备信息、拉取消息并检查版本
public final class NewMainTask implements Runnable {
    public final int mode;
    public final NewMainActivity owner;

    public NewMainTask(NewMainActivity activity, int method) {
        this.mode = method;
        this.owner = activity;
    }

    @Override
    public final void run() {
        NewMainActivity activity;
        switch(this.mode) {
            case 0:
                activity = this.owner;
                MyApplication application = (MyApplication) activity.getApplication();
                application.loadUserInfo(false);
                Handler state;
                if (!application.loggedIn) {
                    state = activity.handler;
                    state.sendEmptyMessage(2);
                } else {
                    state = activity.handler;
                    state.sendEmptyMessage(1);
                }
                break;
            default:
                activity = this.owner;
                String deviceModel;
                String deviceVendor;
                String androidVer;
                MyApplication App = (MyApplication) activity.getApplication();

                String infoKey;
                if (!App.isSvip) {
                    int zeroValue = NewMainActivity.zeroValue;
                    MyApplication APP = (MyApplication) activity.getApplication();
                    SharedPreferences manager = activity.getSharedPreferences(App.PREF_NAME, 0);
                    deviceModel = Build.MODEL;
                    deviceVendor = Build.MANUFACTURER;
                    androidVer = Build.VERSION.RELEASE;
                    if (deviceModel.indexOf("AOSP") != -1) {
                        APP.restrictedMode = true;
                    }
                    // 首次运行时上报一次设备信息
                    if (manager.getInt(AppUtils.encodeKey("REPORTEDDD"), 1) == 1) {
                        String reportInfo = deviceVendor + "&" + deviceModel + "&" + androidVer + "&2";
                        APP.postApi(reportInfo, "api10031.php", false, 0);
                        ViewHelper.putIntPreference("REPORTEDDD", activity.getSharedPreferences(App.PREF_NAME, 0).edit(), 2);
                    }

                    infoKey = "LASTINFOID";
                    String lastInfoId = manager.getString(AppUtils.encodeKey(infoKey), "4");
                    PackageManager packageManager = activity.getPackageManager();
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String lastTime;
                    try {
                        PackageInfo verInfo = packageManager.getPackageInfo(activity.getString(R.string.package_name), 0);
                        lastTime = dateFormat.format(new Date(verInfo.firstInstallTime));
                    } catch (PackageManager.NameNotFoundException nameException) {
                        lastTime = dateFormat.format(new Date(System.currentTimeMillis()));
                    }

                    // 拉取上次消息之后的新消息，并记录最后一条的id
                    activity.updateTitle = "";
                    String infoQuery = lastInfoId + "&" + lastTime;
                    String resp = APP.postApi(infoQuery, "api11017.php", true, 0);
                    if (resp != null && !resp.equals("")) {
                        try {
                            JSONArray array = new JSONArray(resp);
                            int count = array.length();
                            if (count > 0) {
                                activity.updateTitle = "";
                                int index = 0;
                                while (index < count) {
                                    JSONObject jsonObj = array.getJSONObject(index);
                                    activity.updateTitle = activity.updateTitle + jsonObj.getString("message") + "\n";
                                    if (index == count - 1) {
                                        String lastId = jsonObj.getString("id");
                                        SharedPreferences prefs = activity.getSharedPreferences(App.PREF_NAME, 0);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String idKey = "LASTINFOID";
                                        editor.putString(AppUtils.encodeKey(idKey), lastId);
                                        editor.apply();
                                    }
                                    index++;
                                }
                            }
                        } catch (JSONException exception) {
                            activity.updateTitle = "";
                        }
                    }
                }

                if (EnvironmentGuard.isRestricted()) {
                    App.restrictedMode = true;
                    App.clearBookCache();
                    SharedPreferences prefs = activity.getSharedPreferences(App.PREF_NAME, 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    ViewHelper.putBooleanPreference("BackBook", editor, false);
                }
                try {
                    NewMainActivity.checkVersionUpdate(activity);
                } catch (PackageManager.NameNotFoundException e) {
                }

                Handler updateHandler = activity.updateHandler;
                Message updateMsg = updateHandler.obtainMessage();
                updateHandler.sendMessage(updateMsg);
                break;
        }
    }
}
