/*
 * Handles taps on the YinPuEntranceActivity screen according to the mode given at construction. It
 * closes the screen, switches between its two tabs, or cycles the sort order of the active tab.
 * Each tab or sort change is saved to SharedPreferences and applied to the activity's view pager
 * or fragment, and updateTabState refreshes the tab UI.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

public final class YinPuEntranceClickListener implements android.view.View.OnClickListener {

    /**
     * 0 closes the screen, 1 and 2 pick a tab, and any other value cycles the sort.
     */
    public final int _mode;
    public final YinPuEntranceActivity activity;

    public YinPuEntranceClickListener(YinPuEntranceActivity owner, int mode) {
        _mode = mode;
        activity = owner;
    }

    @Override
    public final void onClick(View btview) {
        YinPuEntranceActivity ppcontext = activity;
        switch (_mode) {
            case 0:
                ppcontext.finish();
                break;
            case 1:
                // Mode 1 goes with pager page 0 and mode 2 with page 1. The chosen mode is stored
                // under YinPuMode.
                ppcontext.yinPuMode = 1;
                ppcontext.updateTabState();
                SharedPreferences sp = ppcontext.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(AppUtils.prefKey("YinPuMode"), ppcontext.yinPuMode);
                ed.apply();
                ppcontext.viewPager.setCurrentItem(0);
                break;
            case 2:
                ppcontext.yinPuMode = 2;
                ppcontext.updateTabState();
                SharedPreferences sp2 = ppcontext.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor ed2 = sp2.edit();
                ed2.putInt(AppUtils.prefKey("YinPuMode"), ppcontext.yinPuMode);
                ed2.apply();
                ppcontext.viewPager.setCurrentItem(1);
                break;
            default:
                SharedPreferences sp3 = ppcontext.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor ed3 = sp3.edit();
                // Sorts cycle within fixed ranges: teseSort runs 1, 2, 1 and authorSort runs 1, 2,
                // 3, 1. For example, authorSort 3 becomes 4 and wraps to 1, while 0 moves to 1.
                // With any other yinPuMode nothing is saved or changed; only the tab state is
                // refreshed.
                if (ppcontext.yinPuMode == 1) {
                    ppcontext.teseSort = ppcontext.teseSort+1;
                    if(ppcontext.teseSort>2){
                        ppcontext.teseSort=1;
                    }
                    ed3.putInt(AppUtils.prefKey("YinpuTeseSort"), ppcontext.teseSort);
                    ed3.apply();
                    ppcontext.teseFragment.setSort(ppcontext.teseSort);
                } else if (ppcontext.yinPuMode == 2) {
                    ppcontext.authorSort = ppcontext.authorSort+1;
                    if(ppcontext.authorSort>3){
                        ppcontext.authorSort=1;
                    }
                    ed3.putInt(AppUtils.prefKey("YinpuAuthorSort"), ppcontext.authorSort);
                    ed3.apply();
                    ppcontext.authorFragment.setSort(ppcontext.authorSort);
                }
                // 更新 Activity 上按钮的 UI
                ppcontext.updateTabState();
                break;
        }
    }
}
