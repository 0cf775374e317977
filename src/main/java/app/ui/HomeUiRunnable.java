/*
 * Applies the results of background work to the home fragment's views on the handler's thread.
 * Each instance is bound to one mode at construction, so the same message code means different
 * things per mode; most modes treat what == 0 as success. Results arrive not in the message but in
 * fields of the fragment, such as reviewText, moreUrl, localPicBitmap and toolItems. Modes 0, 1, 2
 * and 5 look views up in rootView, so it must already be inflated.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvevan.buyanshufa.AdaptiveHeightGridView;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ReboundScrollView;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;

import java.util.HashSet;

public final class HomeUiRunnable extends Handler {
    public final int mode;
    public final HomeFragment home;

    public HomeUiRunnable(HomeFragment home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
	public void handleMessage(Message msg) {
        switch (mode) {
        case 0:
            // On success the review text is saved under the resolved firstShunlun key in the app
            // preferences, then shown.
            if (msg.what == 0) {
                HomeFragment shufa = home;
                Activity act = shufa.getActivity();
                SharedPreferences appSp = act.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                Editor editor = appSp.edit();
                editor.putString(AppUtils.resolveKey("firstShunlun"), shufa.reviewText);
                editor.apply();
                TextView tv = (TextView) shufa.rootView.findViewById(R.id.shulun_tv);
                tv.setText(shufa.reviewText);
            }
            // The spinner is hidden whatever the outcome, so a failed load does not leave it
            // showing.
            ProgressBar bar = (ProgressBar) home.rootView.findViewById(R.id.loading);
            bar.setVisibility(View.GONE);
            break;
        case 1:
            if (msg.what == 0) {
                HomeFragment shufa = home;
                Activity act = shufa.getActivity();
                SharedPreferences appSp = act.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                Editor editor = appSp.edit();
                editor.putString(AppUtils.resolveKey("morepicurl"), shufa.moreUrl);
                editor.apply();
                // A null bitmap leaves whatever image the top bar already shows.
                if (shufa.localPicBitmap != null) {
                    ImageView iv = (ImageView) shufa.rootView.findViewById(R.id.topbar_iv);
                    iv.setImageBitmap(shufa.localPicBitmap);
                }

                TextView tv = (TextView) shufa.rootView.findViewById(R.id.morebtn_tv);
                // An empty moreUrl hides the more button; any other value shows it.
                if (shufa.moreUrl.equals("")) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
            }
            ReboundScrollView sv = (ReboundScrollView) home.rootView.findViewById(R.id.scrollview);
            // Reset on every outcome, success or not.
            sv.isLoading = false;
            break;
        case 2:
            // Code 0 changes nothing. Code 2 shows the book 'more' row and code 1 hides it. Any
            // other nonzero code only refreshes the list.
            if (msg.what != 0) {
                HomeFragment shufa = home;
                shufa.bookAdapter.notifyDataSetChanged();
                LinearLayout ll = (LinearLayout) shufa.rootView.findViewById(R.id.book_more_ll);
                if (msg.what == 2) {
                    ll.setVisibility(View.VISIBLE);
                } else if (msg.what == 1) {
                    ll.setVisibility(View.GONE);
                }
            }
            break;
        case 3:
            // This mode ignores msg.what: it always closes and drops any loading dialog, then
            // opens the calendar screen with from = 4 plus the fragment's title and review text.
            HomeFragment shufa = home;
            if (shufa.loadingDialog != null) {
                shufa.loadingDialog.dismiss();
                shufa.loadingDialog = null;
            }
            Intent intent = new Intent(shufa.getActivity(), ShulunCalendarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 4);
            bundle.putString("title", shufa.localMoreTitle);
            bundle.putString("shulun", shufa.reviewText);
            intent.putExtras(bundle);
            shufa.startActivity(intent);
            shufa.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            break;
        case 4: {
            if (msg.what == 0) {
                HomeFragment instance = home;
                Intent currentIntent = new Intent(instance.getActivity(), MainActivity.class);
                // 0x00020000 is Android's FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
                // MainActivity forward rather than stacking a new one.
                currentIntent.setFlags(0x00020000);
                instance.startActivity(currentIntent);
                instance.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            } else {
                // Any nonzero code shows the book selection error toast.
                Toast.makeText(home.getActivity(), R.string.book_select_error, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        case 5: {
            HomeFragment sfFragment = home;
            AdaptiveHeightGridView grid = (AdaptiveHeightGridView) sfFragment.rootView.findViewById(R.id.combine_index_wall);
            if (msg.what == 0) {
                sfFragment.toolItems.clear();
                // Code 0 empties toolItems before installing an AlbumAdapter in the grid.
                grid.setAdapter(new AlbumAdapter());
            } else {
                FragmentActivity activity = sfFragment.getActivity();
                // Otherwise builds an image adapter over toolItems and wires the grid, the context
                // and a fresh task set into it before use.
                ImageGridAdapter adapter = new ImageGridAdapter(activity, 0,
                        sfFragment.toolItems);
                adapter.pendingLoad = true;
                adapter.context = activity;
                adapter.gridView = grid;
                adapter.items = sfFragment.toolItems;
                adapter.loadingTasks = new HashSet();
                // Primes loading for the first range, capped at 40 items: 100 items load 0–39 now,
                // while 12 items load all 12.
                if (sfFragment.toolItems.size() > 40) {
                    adapter.onScroll(grid, 0, 40, sfFragment.toolItems.size());
                } else {
                    adapter.onScroll(grid, 0, sfFragment.toolItems.size(), sfFragment.toolItems.size());
                }
                // The adapter is registered as the scroll listener too, so later scrolling drives
                // its onScroll.
                grid.setOnScrollListener(adapter);
                grid.setAdapter(adapter);
            }
            break;
        }
        default: {
            HomeFragment sfFragment = home;
            // The review flag is cleared on every outcome. On code 0, refreshTask runs again on a
            // new thread, off this handler's thread.
            sfFragment.bStartReview = false;
            if (msg.what == 0) {
                // 在后台线程中重新执行刷新任务
                Thread thread = new Thread(sfFragment.refreshTask);
                thread.start();
            }
        }
        }
    }
}
