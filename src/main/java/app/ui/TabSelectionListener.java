/*
 * Listens for ViewPager page changes and updates one of three host activities, chosen by kind. For
 * kinds 0 and 1 it resets the bottom tabs through the host, then gives the tab at the selected
 * index its highlighted icon and a highlight text colour. For any other kind the host is a
 * YinPuEntranceActivity. There, pages 0 and 1 set yinPuMode to 1 or 2, refresh the tabs and save
 * the mode to the app's shared preferences. The host passed in must be of the type that kind
 * expects.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

/**
 * 底部Tab选中监听器，按 kind 区分宿主:
 * <ul>
 *   <li>kind=0: MainActivity - 重置后高亮选中Tab</li>
 *   <li>kind=1: NewMainActivity - 重置后高亮选中Tab</li>
 *   <li>其他: YinPuEntranceActivity - 切换yinPuMode并持久化</li>
 * </ul>
 */
public final class TabSelectionListener extends ViewPager.SimpleOnPageChangeListener {

    /**
     * Selects which host type the listener serves. host is cast to the matching activity on every
     * page change, so a mismatched pair throws ClassCastException when a page is selected.
     */
    public final int kind;
    public final FragmentActivity host;

    public TabSelectionListener(FragmentActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onPageSelected(int i) {
        switch (kind) {
            case 0: {
                MainActivity a = (MainActivity) host;
                // The reset runs before the highlight, so the selected tab's pressed icon and
                // lightgreen text are applied last and not undone. Page indices outside 0 to 4
                // leave the tabs only reset.
                a.updateTabIcons();
                switch (i) {
                    // Each case finds the icon and the label inside its tab layout by id, swaps in
                    // the pressed drawable and colours the label.
                    case 0:
                        ImageButton tabInHome = a.searchTab.findViewById(R.id.btn_tab_bottom_search);
                        tabInHome.setImageResource(R.drawable.tab_search_pressed);
                        TextView tabText_home = a.searchTab.findViewById(R.id.txt_tab_bottom_search);
                        tabText_home.setTextColor(a.getApplication().getResources().getColor(R.color.lightgreen));
                        break;
                    case 1:
                        ImageButton structureTabIn = a.structureTab.findViewById(R.id.btn_tab_bottom_structure);
                        structureTabIn.setImageResource(R.drawable.tab_structure_pressed);
                        TextView tabText_works = a.structureTab.findViewById(R.id.txt_tab_bottom_structure);
                        tabText_works.setTextColor(a.getApplication().getResources().getColor(R.color.lightgreen));
                        break;
                    case 2:
                        ImageButton pageTabIn = a.pageTab.findViewById(R.id.btn_tab_bottom_page);
                        pageTabIn.setImageResource(R.drawable.tab_page_pressed);
                        TextView tabText_classes = a.pageTab.findViewById(R.id.txt_tab_bottom_page);
                        tabText_classes.setTextColor(a.getApplication().getResources().getColor(R.color.lightgreen));
                        break;
                    case 3:
                        ImageButton toolsTabIn = a.toolsTab.findViewById(R.id.btn_tab_bottom_tools);
                        toolsTabIn.setImageResource(R.drawable.tab_tools_pressed);
                        TextView tabText_more = a.toolsTab.findViewById(R.id.txt_tab_bottom_tools);
                        tabText_more.setTextColor(a.getApplication().getResources().getColor(R.color.lightgreen));
                        break;
                    case 4:
                        ImageButton btn_tab_bottom_setting = a.settingTab.findViewById(R.id.btn_tab_bottom_setting);
                        btn_tab_bottom_setting.setImageResource(R.drawable.tab_setting_pressed);
                        TextView txt_tab_bottom_setting = a.settingTab.findViewById(R.id.txt_tab_bottom_setting);
                        txt_tab_bottom_setting.setTextColor(a.getApplication().getResources().getColor(R.color.lightgreen));
                        break;
                }
                break;
            }
            case 1: {
                NewMainActivity a = (NewMainActivity) host;
                // Same reset-then-highlight order, using the colour drawables and the tabcolor
                // text colour. Indices outside 0 to 4 again get only the reset.
                a.resetTabColors();
                switch (i) {
                    case 0:
                        ImageButton homeButton = a.tabHomeLayout.findViewById(R.id.btn_tab_bottom_home);
                        homeButton.setImageResource(R.drawable.bottom_home_color);
                        TextView hometxt = a.tabHomeLayout.findViewById(R.id.txt_tab_bottom_home);
                        hometxt.setTextColor(a.getApplication().getResources().getColor(R.color.tabcolor));
                        break;
                    case 1:
                        ImageButton toolsButton = a.tabToolsLayout.findViewById(R.id.btn_tab_bottom_tools);
                        toolsButton.setImageResource(R.drawable.bottom_tools_color);
                        TextView txttools = a.tabToolsLayout.findViewById(R.id.txt_tab_bottom_tools);
                        txttools.setTextColor(a.getApplication().getResources().getColor(R.color.tabcolor));
                        break;
                    case 2:
                        ImageButton booksButton = a.tabBooksLayout.findViewById(R.id.btn_tab_bottom_books);
                        booksButton.setImageResource(R.drawable.bottom_books_color);
                        TextView txtbooks = a.tabBooksLayout.findViewById(R.id.txt_tab_bottom_books);
                        txtbooks.setTextColor(a.getApplication().getResources().getColor(R.color.tabcolor));
                        break;
                    case 3:
                        ImageButton settingButton = a.tabSettingLayout.findViewById(R.id.btn_tab_bottom_setting);
                        settingButton.setImageResource(R.drawable.bottom_setting_color);
                        TextView txtsetting = a.tabSettingLayout.findViewById(R.id.txt_tab_bottom_setting);
                        txtsetting.setTextColor(a.getApplication().getResources().getColor(R.color.tabcolor));
                        break;
                    case 4:
                        ImageButton selfButton = a.tabSelfLayout.findViewById(R.id.btn_tab_bottom_self);
                        selfButton.setImageResource(R.drawable.bottom_self_color);
                        TextView txtself = a.tabSelfLayout.findViewById(R.id.txt_tab_bottom_self);
                        txtself.setTextColor(a.getApplication().getResources().getColor(R.color.tabcolor));
                        break;
                }
                break;
            }
            default: {
                // The editor is opened before the page switch, so pages other than 0 and 1 open it
                // but write nothing.
                SharedPreferences prefs = host.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                YinPuEntranceActivity a = (YinPuEntranceActivity) host;
                switch (i) {
                    case 0:
                        // Page 0 maps to yinPuMode 1 and page 1 to yinPuMode 2. The tab state is
                        // refreshed before the value is stored.
                        a.yinPuMode = 1;
                        a.updateTabState();
                        // The key is the hash of "YinPuMode", so any reader must look it up
                        // through the same AppUtils.hash call. apply writes to disk asynchronously
                        // without blocking the UI thread.
                        editor.putInt(AppUtils.hash("YinPuMode"), a.yinPuMode);
                        editor.apply();
                        break;
                    case 1:
                        a.yinPuMode = 2;
                        a.updateTabState();
                        editor.putInt(AppUtils.hash("YinPuMode"), a.yinPuMode);
                        editor.apply();
                        break;
                }
                break;
            }
        }
    }

}
