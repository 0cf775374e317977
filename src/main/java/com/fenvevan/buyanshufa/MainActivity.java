/*
 * Sets up the app's main screen: onCreate runs a series of environment checks, each showing the
 * same centred long toast and most finishing the activity. It then either shows a splash advert
 * with a skip button and a background task, or hides the splash when a stored preference allows
 * skipping it. Last, it builds a five-page pager with a bottom tab bar. Tab clicks and pager
 * callbacks share the tab LinearLayout fields, and updateTabIcons resets every tab before the
 * chosen one is highlighted, so those fields must be set before it runs. advTimer is cancelled by
 * both onStop and hideAdvView.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ViewHelper;
import app.ui.PageTabFragment;
import app.ui.TabSelectionListener;
import app.ui.StructureTabFragment;
import app.ui.SplashHandler;
import app.ui.DataLoadActivity;
import app.ui.TabPagerAdapter;
import app.ui.AppUtils;
import app.ui.CombineRunnable;
import app.ui.PrintHostFragment;
import app.ui.HostFragment;

import guard.EnvironmentGuard;

import androidx.core.content.ContextCompat;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public  MyViewPager viewPager;
	public LinearLayout searchTab;
	public LinearLayout structureTab;
	public LinearLayout pageTab;
	public LinearLayout toolsTab;
	public LinearLayout settingTab;
	/**
	 * Filled in onCreate in tab order: search, structure, page, tools, setting. List index i
	 * therefore matches pager position i used by onClick, and onBackPressed casts index 2 to
	 * PageTabFragment, so the order must stay fixed.
	 */
	public final ArrayList fragments = new ArrayList();
	public TextView closeAdvTextView;
	public Bitmap advBitmap = null;//快闪图片
	public String defaultText="";//快闪下方默认显示的字符串
	public String moreText = "了解更多";//快闪下方点击查看更多显示的字符串
	public String channelId="-100";

	/**
	 * Cancelled in onStop and hideAdvView; a cancelled java.util.Timer can never accept new tasks,
	 * so it cannot be scheduled again afterwards.
	 */
	public Timer advTimer= new Timer();//快闪显示计时
	public int advDuration= 7;//快闪显示时长
	/**
	 * Started on its own thread in onCreate only when the splash is shown; built with selector 8
	 * and this activity.
	 */
	public final CombineRunnable adTask = new CombineRunnable(8,this);
	public IWXAPI wxApi;//微信api
	public final SplashHandler pageChangeListener = new SplashHandler(this, 0);
	public final SplashHandler pageScrollListener = new SplashHandler(this, 1);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the framework throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Pairs a translucent status bar with a layout that extends under the system bars;
		// ViewHelper applies the window flags and system UI bits, with 0 as the last argument.
		ViewHelper.applyWindowFlags(window,

				//<--半透明状态栏-->
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,

				//<--见顾名思义，View保持在状态栏/导航栏清晰可见的状态下所布局-->
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,

				//<--由窗口绘制系统栏背景-->
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);
		// Kept so the restricted check below can set restrictedMode on the application object.
		MyApplication app = (MyApplication)getApplication();
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//在微信api中注册appid
		// Must precede every findViewById call in this method, which would otherwise return null.
		setContentView(R.layout.activity_main);
		viewPager = (MyViewPager) findViewById(R.id.id_viewpager);
		PackageManager pm = getPackageManager();
		try {
			ApplicationInfo app_info = pm.getPackageInfo(getPackageName(),0).applicationInfo;
			// FLAG_EXTERNAL_STORAGE is set when the package is installed on shared external
			// storage; a match shows the warning and finishes.
			if (( app_info .flags & app_info .FLAG_EXTERNAL_STORAGE) == app_info .FLAG_EXTERNAL_STORAGE) {
				Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
			}
		}
		catch (PackageManager.NameNotFoundException e){
			// Fallback when the package lookup fails: infers an external install from the files
			// directory path. For example, /mnt/sdcard/app/files gives true, while
			// /data/user/0/app/files gives false because of the /data/ prefix.
			boolean onExternalStorage = false;
			try {
				String dir = getFilesDir().getAbsolutePath();
				onExternalStorage = !dir.startsWith("/data/") && (dir.contains("/mnt/")||dir.contains("/sdcard/"));
			}
			catch (Throwable throwable){
				// 无法取得路径时不提示
			}
			if (onExternalStorage) {
				Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
			}
		}

		// isBlocked finishes the activity like the checks above, whereas isRestricted below keeps
		// it running and only sets the application's restrictedMode flag.
		if (EnvironmentGuard.isBlocked()){
			Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
		if (EnvironmentGuard.isRestricted()){
			Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			app.restrictedMode=true;

		}
		EnvironmentGuard.runChecks();
		// Finishes when the app was built debuggable or a debugger is attached at the moment this
		// line runs.
		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0||(Debug.isDebuggerConnected())){
			Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
		if (AppUtils.isUnsafeEnvironment()){
			Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
		}
		// Looks only at the first two entries of AppUtils.checkedFilePaths, so the array needs at
		// least two. break stops at the first existing path, so the toast appears at most once
		// from this loop.
		for(int i =0;i<2;i++) {
			String su_file=AppUtils.checkedFilePaths[i];
			File file = new File(su_file);
			if (file.exists()){
				Toast toast = Toast.makeText(this, AppUtils.decodeString("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB"), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				finish();
				break;
			}
		}
		RelativeLayout advView = (RelativeLayout)findViewById(R.id.adv_view);
		SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
		// The key goes through AppUtils.prefKey; a missing entry reads as false, so the splash
		// shows by default.
		Boolean noAdvPrivilegeBoolean=sharedPreferences.getBoolean(AppUtils.prefKey("NOADVPRIVILEGE"), false);
		if (!noAdvPrivilegeBoolean) {//如果没有免快闪权限，就显示快闪页面，并且播放一段时间的快闪
			closeAdvTextView=(TextView)findViewById(R.id.close_adv_textview);
			closeAdvTextView.setOnClickListener(new ActivityClickListener(12,this));//快闪页面中跳过按钮点击事件
			LinearLayout moreLinearLayout = (LinearLayout)findViewById(R.id.more_linearlayout);
			// The "more" link starts hidden; only the skip button is visible on the splash at
			// first.
			moreLinearLayout.setVisibility(View.GONE);
			Thread thread = new Thread(adTask); //初始化Task，并将Task作为参数传递给Thread
			// The task starts before the splash bitmap below is loaded, so it runs alongside the
			// rest of onCreate rather than after it.
			thread.start();
			try {
				// Uses localadvpic.png from app-private storage when that file exists; only a
				// missing file falls through to the bundled image.
				advBitmap = BitmapFactory.decodeStream(openFileInput("localadvpic.png"));//打开快闪图片
			} catch (FileNotFoundException e) {
				// The cast requires R.drawable.secondpage to resolve to a BitmapDrawable.
				advBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.secondpage)).getBitmap(); //打开程序自带的图像
			}
			ImageView flashPictureImageView = (ImageView)findViewById(R.id.FlashPicture);
			flashPictureImageView.setImageBitmap(advBitmap);  //把advBitmap打开的图片设置到id为FlashPicture的imageview上显示
		} else {//如果有免快闪权限，那么就不显示快闪，直接加载app主页面
			advView.setVisibility(View.GONE);
		}
		// Keeps up to three pages on each side of the current one alive; with five pages, being on
		// page 1, 2 or 3 keeps all five.
		viewPager.setOffscreenPageLimit(3);
		searchTab = (LinearLayout) findViewById(R.id.id_tab_bottom_search);
		structureTab = (LinearLayout) findViewById(R.id.id_tab_bottom_structure);
		pageTab = (LinearLayout) findViewById(R.id.id_tab_bottom_page);
		toolsTab = (LinearLayout) findViewById(R.id.id_tab_bottom_tools);
		settingTab = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);
		// All five tabs share onClick, which tells them apart by view id.
		searchTab.setOnClickListener(this);
		structureTab.setOnClickListener(this);
		pageTab.setOnClickListener(this);
		toolsTab.setOnClickListener(this);
		settingTab.setOnClickListener(this);
		HostFragment searchFragment = new HostFragment();
		StructureTabFragment structureTabFragment = new StructureTabFragment();
		PageTabFragment pageTabFragment = new PageTabFragment();
		PrintHostFragment toolsFragment = new PrintHostFragment();
		// The fifth page is a DataLoadActivity instance stored in the same list as the fragments.
		DataLoadActivity settingActivity= new DataLoadActivity();
		fragments.add(searchFragment);
		fragments.add(structureTabFragment);
		fragments.add(pageTabFragment);
		fragments.add(toolsFragment);
		fragments.add(settingActivity);
		TabPagerAdapter mAdapter = new TabPagerAdapter(MainActivity.this, getSupportFragmentManager(),1);
		viewPager.setAdapter(mAdapter);
		// Swipes are handled by TabSelectionListener, while taps on the tab bar go through
		// onClick.
		viewPager.addOnPageChangeListener(new TabSelectionListener(this, 0));
		// Resets all tabs, then marks search as selected to match the pager's initial page 0.
		updateTabIcons();
		ImageButton chooseButton = (ImageButton) searchTab.findViewById(R.id.btn_tab_bottom_search);
		chooseButton.setImageResource(R.drawable.tab_search_pressed);
		TextView textView = (TextView) searchTab.findViewById(R.id.txt_tab_bottom_search);
		textView.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
	}
	@Override
	public final void onStop() {
		super.onStop();
		// onStop cancels the timer, so after the activity stops the timer cannot be reused.
		if(advTimer!= null)advTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		// Resetting first leaves only the tapped tab highlighted; an id outside the five cases
		// leaves every tab reset.
		updateTabIcons();
		switch (v.getId()) {
			// Each case moves the pager to the tab's index in fragments, then swaps in the pressed
			// icon and the light green label.
			case R.id.id_tab_bottom_search:
				viewPager.setCurrentItem(0);
				ImageButton searchTabImageButton = (ImageButton) searchTab.findViewById(R.id.btn_tab_bottom_search);
				searchTabImageButton.setImageResource(R.drawable.tab_search_pressed);
				TextView textView0 = (TextView) searchTab.findViewById(R.id.txt_tab_bottom_search);
				textView0.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
				break;
			case R.id.id_tab_bottom_structure:
				viewPager.setCurrentItem(1);
				ImageButton chooseButton1 = (ImageButton) structureTab.findViewById(R.id.btn_tab_bottom_structure);
				chooseButton1.setImageResource(R.drawable.tab_structure_pressed);
				TextView textView1 = (TextView) structureTab.findViewById(R.id.txt_tab_bottom_structure);
				textView1.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
				break;

			case R.id.id_tab_bottom_page:
				viewPager.setCurrentItem(2);
				ImageButton pageTabImageButton = (ImageButton) pageTab.findViewById(R.id.btn_tab_bottom_page);
				pageTabImageButton.setImageResource(R.drawable.tab_page_pressed);
				TextView pageTabTextView = (TextView) pageTab.findViewById(R.id.txt_tab_bottom_page);
				pageTabTextView.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
				break;

			case R.id.id_tab_bottom_tools:
				viewPager.setCurrentItem(3);
				ImageButton toolsTabImageButton = (ImageButton) toolsTab.findViewById(R.id.btn_tab_bottom_tools);
				toolsTabImageButton.setImageResource(R.drawable.tab_tools_pressed);
				TextView toolsTabTextView = (TextView) toolsTab.findViewById(R.id.txt_tab_bottom_tools);
				toolsTabTextView.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
				break;
			case R.id.id_tab_bottom_setting:
				viewPager.setCurrentItem(4);
				ImageButton settingTabImageButton = (ImageButton) settingTab.findViewById(R.id.btn_tab_bottom_setting);
				settingTabImageButton.setImageResource(R.drawable.tab_setting_pressed);
				TextView settingTabTextView = (TextView) settingTab.findViewById(R.id.txt_tab_bottom_setting);
				settingTabTextView.setTextColor(getApplication().getResources().getColor(R.color.lightgreen));
				break;
			default:
				break;
		}
	}

	//切换底部标签栏图标颜色
	public final void updateTabIcons() {
		// In night mode the structure, page and setting tabs get reverse icons. Search and tools
		// get the same icon in either mode, and every label returns to black.
		if (((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getNightMode() == UiModeManager.MODE_NIGHT_YES) {
			ImageButton structureButton = (ImageButton)structureTab.findViewById(R.id.btn_tab_bottom_structure);
			structureButton.setImageResource(R.drawable.tab_structure_reverse);
			ImageButton pageButton = (ImageButton)pageTab.findViewById(R.id.btn_tab_bottom_page);
			pageButton.setImageResource(R.drawable.tab_page_reverse);
			ImageButton settingButton = (ImageButton)settingTab.findViewById(R.id.btn_tab_bottom_setting);
			settingButton.setImageResource(R.drawable.tab_setting_reverse);
		} else {
			ImageButton structureButton = (ImageButton)structureTab.findViewById(R.id.btn_tab_bottom_structure);
			structureButton.setImageResource(R.drawable.tab_structure);
			ImageButton pageButton = (ImageButton)pageTab.findViewById(R.id.btn_tab_bottom_page);
			pageButton.setImageResource(R.drawable.tab_page);
			ImageButton settingButton = (ImageButton)settingTab.findViewById(R.id.btn_tab_bottom_setting);
			settingButton.setImageResource(R.drawable.tab_setting);
		}
		ImageButton searchButton = (ImageButton)searchTab.findViewById(R.id.btn_tab_bottom_search);
		searchButton.setImageResource(R.drawable.tab_search);
		TextView textView = (TextView)searchTab.findViewById(R.id.txt_tab_bottom_search);
		textView.setTextColor(getApplication().getResources().getColor(R.color.black));
		textView = (TextView)structureTab.findViewById(R.id.txt_tab_bottom_structure);
		textView.setTextColor(getApplication().getResources().getColor(R.color.black));
		textView = (TextView)pageTab.findViewById(R.id.txt_tab_bottom_page);
		textView.setTextColor(getApplication().getResources().getColor(R.color.black));
		ImageButton toolsButton = (ImageButton)toolsTab.findViewById(R.id.btn_tab_bottom_tools);
		toolsButton.setImageResource(R.drawable.tab_tools);
		textView = (TextView)toolsTab.findViewById(R.id.txt_tab_bottom_tools);
		textView.setTextColor(getApplication().getResources().getColor(R.color.black));
		textView = (TextView)settingTab.findViewById(R.id.txt_tab_bottom_setting);
		textView.setTextColor(getApplication().getResources().getColor(R.color.black));
	}

	//全屏时返回键退出全屏，而不是关闭页面
	@Override
	public final void onBackPressed() {
		// Index 2 must hold the PageTabFragment, or this cast fails.
		PageTabFragment pageTabFragment = (PageTabFragment) fragments.get(2);
		// While the page is fullscreen, Back clears the flag, sets isPaused, and shows the page
		// title and the activity's bottom bar again. It also drops FLAG_FULLSCREEN, and the
		// activity finishes only when the page is not fullscreen.
		if (pageTabFragment.isFullscreen) {
			pageTabFragment.isFullscreen = false;
			pageTabFragment.isPaused = true;

			LinearLayout pageShowTitle = (LinearLayout) pageTabFragment.rootView.findViewById(R.id.page_show_title);
			pageShowTitle.setVisibility(View.VISIBLE);
			RelativeLayout bottomBarRl = (RelativeLayout) findViewById(R.id.bottom_bar_rl);
			bottomBarRl.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else finish();
	}

	/**
	 * Takes the activity as a parameter so it can be called without an instance reference; it
	 * cancels advTimer before hiding the splash.
	 */
	public static void hideAdvView(MainActivity mainActivity){
		if(mainActivity.advTimer!= null)mainActivity.advTimer.cancel();
		final RelativeLayout advView = (RelativeLayout)mainActivity.findViewById(R.id.adv_view);
		// 快闪页面向右滑出后隐藏
		if(advView.isShown()) {
			// Slides the view one full width of itself to the right, with no vertical move, over
			// the 500 ms set below.
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

			anim.setDuration(500);

			advView.startAnimation(anim);
			advView.setVisibility(View.GONE);
		}
	}



}
