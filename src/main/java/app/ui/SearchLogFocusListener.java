/*
 * Shows or hides the recent-search list under a dictionary search box as the box gains or loses
 * focus. Mode 0 casts the callback to NewShufaDictionaryActivity and mode 1 casts it to
 * ShufaDictionaryActivity. Both modes do the same steps but attach different click listeners. On
 * gaining focus, all six log TextViews are hidden, a comma-separated log is read from shared
 * preferences, one view is filled per entry in order, and the container is shown. On losing focus
 * only the container is hidden. Any other mode does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SearchLogFocusListener implements View.OnFocusChangeListener {
	public final int mode;
	/**
	 * Must be the activity type matching mode, otherwise the cast in onFocusChange throws
	 * ClassCastException.
	 */
	public final KeyEvent.Callback callback;

	public SearchLogFocusListener(KeyEvent.Callback callback, int mode) {
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		switch (mode) {
		case 0:
			if (hasFocus) {
			    NewShufaDictionaryActivity activity = (NewShufaDictionaryActivity) this.callback;
				int state = NewShufaDictionaryActivity.DEFAULT_STATE;
				
				ArrayList<TextView> list = new ArrayList();
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_0));
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_1));
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_2));
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_3));
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_4));
				list.add((TextView) activity.findViewById(R.id.dic_log_tv_5));
				// All six views are hidden first, so entries left over from an earlier, longer log
				// do not stay visible.
				Iterator iterator = list.iterator();

				while (iterator.hasNext()) {
					TextView tv = (TextView) iterator.next();
					tv.setVisibility(View.GONE);
				}
				SharedPreferences defaultPref = activity.getSharedPreferences(MyApplication.PREF_NAME,
						Context.MODE_PRIVATE);
				// A missing key yields an empty string. Entries are joined by commas, so "a,b"
				// becomes two entries.
				String dic_log = defaultPref.getString(AppUtils.prefKey("ShufaDicLogList"), "");
				
				int i = 0;
				
				// String.split drops trailing empty strings, so "a,b," gives two entries.
				// Splitting an empty string gives one empty element, which the size check below
				// detects.
				List<String> logs = Arrays.asList(dic_log.split(","));
				ArrayList logList = new ArrayList(logs);
				
				LinearLayout logLayout = (LinearLayout) activity.findViewById(R.id.search_log_ll);
				
				// A log holding only that single empty element counts as no history, and the whole
				// box is hidden.
				if ((logList.size() == 1)
						&& (((String) logList.get(0)).equals(""))) {
					logList.clear();
					logLayout.setVisibility(View.GONE);
				} else {
					// Views are picked by entry index, so the log must hold at most six entries. A
					// seventh entry would make list.get throw IndexOutOfBoundsException.
					while (i < logList.size()) {
						TextView tv = (TextView) list.get(i);
						tv.setText((CharSequence) logList.get(i));
						tv.setVisibility(View.VISIBLE);
						// Each visible entry gets its own ShufaDicClickListener in mode 5. Mode 1
						// uses ShufaDictionaryClickListener in mode 4 instead.
						tv.setOnClickListener(new ShufaDicClickListener(activity, 5));
						i++;
					}
					logLayout.setVisibility(View.VISIBLE);
				}
			} else {
			    // Losing focus only hides the container. The TextViews keep their text until focus
			    // returns.
			    NewShufaDictionaryActivity activity = (NewShufaDictionaryActivity) this.callback;
                ((LinearLayout) activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
			}
			break;
		case 1:
			if (hasFocus) {
			    ShufaDictionaryActivity activity = (ShufaDictionaryActivity) this.callback;
				int state = ShufaDictionaryActivity.NONE;

                // Same six views, same preference key and same steps as mode 0, but against the
                // older dictionary activity.
                ArrayList<TextView> list = new ArrayList();
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_0));
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_1));
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_2));
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_3));
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_4));
                list.add((TextView) activity.findViewById(R.id.dic_log_tv_5));
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					TextView tv = (TextView) iterator.next();
					tv.setVisibility(View.GONE);
				}
				SharedPreferences defaultPref = activity.getSharedPreferences(MyApplication.PREF_NAME,
						Context.MODE_PRIVATE);
				String dic_log = defaultPref.getString(AppUtils.prefKey("ShufaDicLogList"), "");
				
				int i = 0;
				
				List<String> logs = Arrays.asList(dic_log.split(","));
				ArrayList logList = new ArrayList(logs);
				
				LinearLayout logLayout = (LinearLayout) activity.findViewById(R.id.search_log_ll);
				
				// Same empty-log rule as mode 0: a single empty element hides the box.
				if ((logList.size() == 1)
						&& (((String) logList.get(0)).equals(""))) {
					logList.clear();
					logLayout.setVisibility(View.GONE);
				} else {
					// The same six-entry limit applies here.
					while (i < logList.size()) {
						TextView tv = (TextView) list.get(i);
						tv.setText((CharSequence) logList.get(i));
						tv.setVisibility(View.VISIBLE);
						tv.setOnClickListener(new ShufaDictionaryClickListener(
								activity, 4));
						i++;
					}
					logLayout.setVisibility(View.VISIBLE);
				}
			} else {
			    ShufaDictionaryActivity activity = (ShufaDictionaryActivity) this.callback;
                ((LinearLayout) activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
			}
			break;
		}
	}
}
