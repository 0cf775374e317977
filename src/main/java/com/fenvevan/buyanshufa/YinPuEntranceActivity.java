/*
 * Runs the seal catalogue entry screen, which has two tabs in a ViewPager: one YinPuListFragment
 * for category 1 (featured seals) and one for category 2 (carvers). onCreate exits at once with a
 * toast when there is no network, otherwise loads the saved mode and per-tab sort codes, sets up
 * the tab labels and pager, and shows the saved tab. updateTabState colours the active tab label
 * red and shows the sort name that matches that tab's current sort code.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.TabPagerAdapter;
import app.ui.TabSelectionListener;
import app.ui.YinPuEntranceClickListener;
import app.ui.YinPuListFragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class YinPuEntranceActivity extends FragmentActivity {
    public TextView teseYinPuText = null;
    public TextView zhuankeAuthorText = null;
    public TextView sortTypeText = null;
    /**
     * 1 selects the featured tab and 2 the author tab; updateTabState ignores any other value.
     */
    public int yinPuMode;
    public int authorSort;
    public int teseSort;
    public YinPuListFragment teseFragment = null;
    public YinPuListFragment authorFragment = null;
    /**
     * The featured fragment goes in first and the author fragment second, matching yinPuMode 1 and
     * 2 mapping to pages 0 and 1.
     */
    public final ArrayList fragments = new ArrayList<>();
    public ViewPager viewPager = null;

    /**
     * Featured sort codes: 1 is by popularity, 2 by pinyin. Author sort codes: 1 is by popularity,
     * 2 by era, 3 by pinyin. An unknown code leaves the label text as it was.
     */
    public final void updateTabState() {
        if (yinPuMode == 1) {
            teseYinPuText.setTextColor(Color.RED);
            zhuankeAuthorText.setTextColor(Color.WHITE);
            if (teseSort == 1) {
                sortTypeText.setText("热度排序");
            } else if (teseSort == 2) {
                sortTypeText.setText("拼音排序");
            }
        } else if (yinPuMode == 2) {
            teseYinPuText.setTextColor(Color.WHITE);
            zhuankeAuthorText.setTextColor(Color.RED);
            if (authorSort == 1) {
                sortTypeText.setText("热度排序");
            } else if (authorSort == 2) {
                sortTypeText.setText("年代排序");
            } else if (authorSort == 3) {
                sortTypeText.setText("拼音排序");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window flags are applied before super.onCreate and setContentView.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_pu_entrance);

        // Without a network the activity finishes and returns before any views, fragments or
        // listeners are set up.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toastCenter
                    = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toastCenter.setGravity(Gravity.CENTER, 0, 0);
            toastCenter.show();
            this.finish();
            return;
        }

        ImageView backBtn = (ImageView) this.findViewById(R.id.back_iv);
        backBtn.setOnClickListener(new YinPuEntranceClickListener(this, 0));

        SharedPreferences pref = getSharedPreferences(MyApplication.PREF_NAME, MODE_PRIVATE);
        // Each sort code and the mode default to 1 when not saved.
        this.authorSort = pref.getInt(AppUtils.prefKey("YinpuAuthorSort"), 1);
        this.teseSort = pref.getInt(AppUtils.prefKey("YinpuTeseSort"), 1);
        this.yinPuMode = pref.getInt(AppUtils.prefKey("YinPuMode"), 1);

        teseYinPuText = (TextView) this.findViewById(R.id.teseyinpu_TextView);
        teseYinPuText.setOnClickListener(new YinPuEntranceClickListener(this, 1));

        zhuankeAuthorText = (TextView) this.findViewById(R.id.zhuankeauthor_TextView);
        zhuankeAuthorText.setOnClickListener(new YinPuEntranceClickListener(this, 2));

        sortTypeText = (TextView) this.findViewById(R.id.sort_type_textview);
        sortTypeText.setOnClickListener(new YinPuEntranceClickListener(this, 3));

        viewPager = (ViewPager) this.findViewById(R.id.id_viewpager);
        // A limit of 2 keeps both tab fragments alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);

        this.teseFragment = new YinPuListFragment();
        this.teseFragment.activity = YinPuEntranceActivity.this;
        this.teseFragment.category = 1;
        this.teseFragment.itemId = this.teseSort;

        this.authorFragment = new YinPuListFragment();
        this.authorFragment.activity = YinPuEntranceActivity.this;
        this.authorFragment.category = 2;
        this.authorFragment.itemId = this.authorSort;

        fragments.add(this.teseFragment);
        fragments.add(this.authorFragment);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager(), 3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabSelectionListener(this, 2));

        updateTabState();
        // Mode 1 opens page 0 and mode 2 opens page 1.
        viewPager.setCurrentItem(this.yinPuMode - 1);

    }
}
