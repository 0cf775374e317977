/*
 * Hosts the app's main screen: a pager with five fragment pages driven by a bottom row of five tab
 * layouts. onCreate sets a transparent full-screen window and may register the Weibo SDK. It then
 * runs environment checks, most of which show a toast and close the activity, wires tab clicks and
 * page changes, and starts a background task chosen by the user type. onClick keeps tab
 * highlighting and pager position in step by clearing all tabs before coloring one.
 * checkVersionUpdate fills latestVersion and updateMessage, and leaves the message empty unless
 * the server reports a newer version.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BookCategoryFragment;
import app.ui.DialogButtonListener;
import app.ui.ExitDialogListener;
import app.ui.HomeFragment;
import app.ui.MainHandlerCallback;
import app.ui.MessageDispatchCallback;
import app.ui.DataLoadActivity;
import app.ui.SettingFragment;
import app.ui.TabPagerAdapter;
import app.ui.TabSelectionListener;
import app.ui.ToolsFragment;
import app.ui.NewMainTask;
import app.ui.ViewHelper;

import guard.EnvironmentGuard;

import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The five bottom tab containers. Each is both the click target and the parent searched for
     * its icon and label. They are null until onCreate assigns them.
     */
    public LinearLayout tabHomeLayout,tabToolsLayout,tabBooksLayout,tabSettingLayout,tabSelfLayout;
    public static final int zeroValue = 0;
    public IWXAPI wxApi;
    public IWBAPI weiboApi;
    public MyViewPager viewPager;
    /**
     * Pages in tab order: home, tools, books, setting, self, matching the indices 0 to 4 that
     * onClick passes to setCurrentItem.
     */
    public final ArrayList fragments = new ArrayList<>();
    /**
     * Filled by checkVersionUpdate from the server's newLastVersion; it keeps that value even when
     * the method later decides no update applies.
     */
    public String latestVersion;
    /**
     * Holds the update text to show. The empty string means there is no newer version, and every
     * early exit and failure path in checkVersionUpdate resets it to empty.
     */
    public String updateMessage = "";
    public String updateTitle = "";


    /**
     * Compares the installed version with the one returned by api11043.php and leaves
     * updateMessage non-empty only when the server version is newer. Throws NameNotFoundException
     * if the package named by R.string.package_name is not installed.
     */
    public static void checkVersionUpdate(NewMainActivity activity) throws PackageManager.NameNotFoundException {

        String versionName = activity.getPackageManager().getPackageInfo(activity.getString(R.string.package_name), 0).versionName;
        // The installed version split on dots; this array, not v2str, is what the loop compares
        // numerically.
        String[] tmpVersion = versionName.split("\\.");
        MyApplication app = (MyApplication) activity.getApplication();
        app.refreshCanShare();
        // A null or empty reply is treated as no update.
        String output = app.postApi("","api11043.php",true, 0);
        if (output == null || output.equals("")) {
            activity.updateMessage = "";
            return;
        }

        try {
            int v1, v2;
            String str1,str2;
            JSONArray jsonArr = new JSONArray(output);
            // The reply must be a JSON array holding exactly one object with newLastVersion and
            // message; any other length counts as no update. Missing keys throw and reach the
            // catch below.
            if(jsonArr.length() == 1) {
                JSONObject j1 = jsonArr.getJSONObject(0);
                activity.latestVersion = j1.getString("newLastVersion");
                activity.updateMessage = "新增功能：\n"+j1.getString("message");
            } else {
                activity.updateMessage = "";
                return;
            }
            // Equal strings skip the comparison. Otherwise parts are compared left to right as
            // integers, and the first differing part decides. Example: installed 1.3 vs latest
            // 1.2.5 stops at part 1 (3 > 2) with flag false, clearing the message. Installed 1.2
            // vs latest 1.2.1 matches two parts, then runs out of installed parts, so flag becomes
            // true and the message is kept.
            if (!activity.latestVersion.equals(versionName)) {
                str1 = activity.latestVersion;
                str2 = versionName;
                String[] v1str = str1.split("\\.");
                v1 = v1str.length;
                String[] v2str = str2.split("\\.");
                v2 = v2str.length;
                boolean flag = false;
                // The loop covers only the parts of the latest version, so extra trailing parts on
                // the installed side are never examined. For example, installed 1.2.0 vs latest
                // 1.2 ends with flag false.
                for (int index = 0; index < v1; index++) {
                    if (v2 >= index+1) {
                        if (Integer.parseInt(tmpVersion[index]) > Integer.parseInt(v1str[index])) {
                            break;
                        } else if (Integer.parseInt(tmpVersion[index]) < Integer.parseInt(v1str[index])) {
                            flag = true;
                            break;
                        }
                    }
                    // the installed version has fewer parts than the latest one
                    if (v2 < index+1) flag = true;
                }
                if (!flag) {
                    activity.updateMessage = "";
                }
            } else {
                activity.updateMessage = "";
            }
        } catch (Exception ignored) {
            activity.updateMessage = "";
        }

    }


    /**
     * Puts every tab back to its dark icon and black label so that onClick can then color only the
     * selected one.
     */
    public final void resetTabColors() {
        ((ImageButton)tabHomeLayout.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.bottom_home_dark);
        ((TextView)tabHomeLayout.findViewById(R.id.txt_tab_bottom_home)).setTextColor(getApplication().getResources().getColor(R.color.black));
        ((ImageButton)tabToolsLayout.findViewById(R.id.btn_tab_bottom_tools)).setImageResource(R.drawable.bottom_tools_dark);
        ((TextView)tabToolsLayout.findViewById(R.id.txt_tab_bottom_tools)).setTextColor(getApplication().getResources().getColor(R.color.black));
        ((ImageButton)tabBooksLayout.findViewById(R.id.btn_tab_bottom_books)).setImageResource(R.drawable.bottom_books_dark);
        ((TextView)tabBooksLayout.findViewById(R.id.txt_tab_bottom_books)).setTextColor(getApplication().getResources().getColor(R.color.black));
        ((ImageButton)tabSettingLayout.findViewById(R.id.btn_tab_bottom_setting)).setImageResource(R.drawable.bottom_setting_dark);
        ((TextView)tabSettingLayout.findViewById(R.id.txt_tab_bottom_setting)).setTextColor(getApplication().getResources().getColor(R.color.black));
        ((ImageButton)tabSelfLayout.findViewById(R.id.btn_tab_bottom_self)).setImageResource(R.drawable.bottom_self_dark);
        ((TextView)tabSelfLayout.findViewById(R.id.txt_tab_bottom_self)).setTextColor(getApplication().getResources().getColor(R.color.black));
    }

    @Override
    public final void onBackPressed() {
        // Once the TipsBeforeExit flag is stored as true, back closes the activity at once without
        // asking.
        SharedPreferences preferences = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        boolean tips = preferences.getBoolean(AppUtils.encodeKey("TipsBeforeExit"), false);
        if (tips) {
            finish();
            return;
        }
        //普通按屏幕下方退出按钮触发的操作
        AlertDialog.Builder fdialog = new AlertDialog.Builder(this);
        fdialog.setTitle("提醒");
        fdialog.setMessage("您确定要退出吗？");
        //点取消按钮执行如下调用
        fdialog.setPositiveButton("取消", new DialogButtonListener(20));
        //点确定按钮执行如下调用
        fdialog.setNegativeButton("确定", new ExitDialogListener(this, 0));
        //点“以后不要再提示了”执行如下调用
        fdialog.setNeutralButton("确定，以后不要再提示了", new ExitDialogListener(this, 1));
        fdialog.create().show();
    }

    @Override
    public void onClick(View v) {
        // Resetting first means an id not listed below leaves every tab dark and the page
        // unchanged.
        resetTabColors();
        switch (v.getId()) {
            case R.id.id_tab_bottom_home:
                viewPager.setCurrentItem(0);
                ((ImageButton)tabHomeLayout.findViewById(R.id.btn_tab_bottom_home)).setImageResource(R.drawable.bottom_home_color);
                ((TextView)tabHomeLayout.findViewById(R.id.txt_tab_bottom_home)).setTextColor(getApplication().getResources().getColor(R.color.tabcolor));
                break;
            case R.id.id_tab_bottom_tools:
                viewPager.setCurrentItem(1);
                ((ImageButton)tabToolsLayout.findViewById(R.id.btn_tab_bottom_tools)).setImageResource(R.drawable.bottom_tools_color);
                ((TextView)tabToolsLayout.findViewById(R.id.txt_tab_bottom_tools)).setTextColor(getApplication().getResources().getColor(R.color.tabcolor));
                break;
            case R.id.id_tab_bottom_books:
                viewPager.setCurrentItem(2);
                ((ImageButton)tabBooksLayout.findViewById(R.id.btn_tab_bottom_books)).setImageResource(R.drawable.bottom_books_color);
                ((TextView)tabBooksLayout.findViewById(R.id.txt_tab_bottom_books)).setTextColor(getApplication().getResources().getColor(R.color.tabcolor));
                break;
            case R.id.id_tab_bottom_setting:
                viewPager.setCurrentItem(3);
                ((ImageButton)tabSettingLayout.findViewById(R.id.btn_tab_bottom_setting)).setImageResource(R.drawable.bottom_setting_color);
                ((TextView)tabSettingLayout.findViewById(R.id.txt_tab_bottom_setting)).setTextColor(getApplication().getResources().getColor(R.color.tabcolor));
                break;
            case R.id.id_tab_bottom_self:
                viewPager.setCurrentItem(4);
                ((ImageButton)tabSelfLayout.findViewById(R.id.btn_tab_bottom_self)).setImageResource(R.drawable.bottom_self_color);
                ((TextView)tabSelfLayout.findViewById(R.id.txt_tab_bottom_self)).setTextColor(getApplication().getResources().getColor(R.color.tabcolor));
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why the color is set again after the
        // flags change.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        SharedPreferences preferences = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // Weibo registration happens only after the isFirstPermited flag is stored as true;
        // otherwise weiboApi stays null.
        boolean is_first = preferences.getBoolean(AppUtils.encodeKey("isFirstPermited"), false);

        if (is_first) {
            //微博SDK设置
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            weiboApi = WBAPIFactory.createWBAPI(this);
            weiboApi.registerApp(this, authInfo);
        }
        setContentView(R.layout.activity_new_main);
        viewPager = findViewById(R.id.id_viewpager);

        // Each check below that calls finish() only schedules closing. onCreate keeps running to
        // the end, so the views and pager are still set up.
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo ai = pm.getPackageInfo(getPackageName(), 0).applicationInfo;
            // An install on external storage shows the toast and closes the activity.
            boolean onExternalStorage = (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) ==
                    ApplicationInfo.FLAG_EXTERNAL_STORAGE;
            if (onExternalStorage) {
                Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info lookup fails, the files directory path is checked instead: a
            // path outside /data/ that contains /mnt/ or /sdcard/ counts as external.
            try {
                String absolutePath = getFilesDir().getAbsolutePath();
                if (!absolutePath.startsWith("/data/") && (absolutePath.contains("/mnt/") || absolutePath.contains("/sdcard/"))) {
                    Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                }
            } catch (Throwable ignored){
            }
        }
        if (EnvironmentGuard.isBlocked()) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
        // Unlike the other checks, this one does not close the activity. It switches the
        // application into restricted mode, clears the book cache and stores BackBook as false.
        if (EnvironmentGuard.isRestricted()) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            MyApplication app = (MyApplication) getApplication();
            app.restrictedMode = true;
            app.clearBookCache();
            ViewHelper.putBooleanPreference("BackBook",preferences.edit(),false);
        }
        EnvironmentGuard.runChecks();
        // A debuggable build or an attached debugger also closes the activity.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || Debug.isDebuggerConnected()) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
        if (AppUtils.isDeviceBlocked()) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
        // Only the first two entries of AppUtils.blockedPaths are checked, and the loop stops at
        // the first one that exists.
        for (int i = 0; i < 2; i++) {
            String path = AppUtils.blockedPaths[i];
            if (new File(path).exists()) {
                Toast toast = Toast.makeText(this, AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                break;
            }
        }
        // With five pages, a limit of 5 keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        tabHomeLayout = findViewById(R.id.id_tab_bottom_home);
        tabToolsLayout = findViewById(R.id.id_tab_bottom_tools);
        tabBooksLayout = findViewById(R.id.id_tab_bottom_books);
        tabSettingLayout = findViewById(R.id.id_tab_bottom_setting);
        tabSelfLayout = findViewById(R.id.id_tab_bottom_self);
        tabHomeLayout.setOnClickListener(this);
        tabToolsLayout.setOnClickListener(this);
        tabBooksLayout.setOnClickListener(this);
        tabSettingLayout.setOnClickListener(this);
        tabSelfLayout.setOnClickListener(this);
        HomeFragment homeFragment = new HomeFragment();
        ToolsFragment toolsFragment = new ToolsFragment();
        BookCategoryFragment booksFragment = new BookCategoryFragment();
        SettingFragment settingFragment = new SettingFragment();
        DataLoadActivity selfFragment = new DataLoadActivity();
        fragments.add(homeFragment);
        fragments.add(toolsFragment);
        fragments.add(booksFragment);
        fragments.add(settingFragment);
        fragments.add(selfFragment);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        // Page changes are reported to TabSelectionListener, which is built with this activity.
        viewPager.addOnPageChangeListener(new TabSelectionListener(this, 1));
        // Without a network connection, neither background task starts.
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication app = (MyApplication) getApplication();
            // User type 0 gets the default portrait and anonymous nickname set at once, before the
            // portrait task runs; any other type runs the sync task instead.
            if (app.userType == 0) {
                BitmapDrawable portrait = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.default_portrait);
                if (portrait != null) app.portraitBitmap = portrait.getBitmap();
                app.nickName = getString(R.string.anonymous_user);
                new Thread(this.portraitRunnable).start();
            } else {
                new Thread(this.syncRunnable).start();
            }
        }

    }

    /**
     * These tasks and handlers are field initializers, so they already exist when onCreate uses
     * them. Each Handler binds to the looper of the thread that constructs the activity, which is
     * the main thread.
     */
    public final NewMainTask syncRunnable = new NewMainTask(this, 0);
    public final Handler handler = new Handler(new MainHandlerCallback(this));
    public final NewMainTask portraitRunnable = new NewMainTask(this, 1);
    public final Handler updateHandler = new Handler(new MessageDispatchCallback(3, this));
}
