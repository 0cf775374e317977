/*
 * Scroll listener that fetches the next page of results when the user reaches the bottom of one of
 * two scroll views: mode 0 watches listScrollView and any other value watches gridScrollView. Both
 * branches use the same logic and share the activity's allResultsLoaded, pendingRefresh,
 * loadingDialog and searchTask. At the bottom, a toast is shown if every result is already loaded
 * or there is no network. Otherwise it sets pendingRefresh, shows the shared loading dialog and
 * runs searchTask on a new thread.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;

public final class LoadMoreScrollListener implements View.OnScrollChangeListener {
    public final NewShufaDictionaryActivity activity;

    public final int mode;

    public LoadMoreScrollListener(NewShufaDictionaryActivity activity, int channel) {
        mode = channel;
        this.activity = activity;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (mode) {
            case 0: {
                NewShufaDictionaryActivity activity = this.activity;
                // Load the next page once the scroll reaches the bottom of the last child.
                View currentView = activity.listScrollView.getChildAt(activity.listScrollView.getChildCount() - 1);
                // The content must be taller than the viewport, so a short list never loads more,
                // and the bottom must be matched exactly: an 800 px viewport plus scrollY 1200
                // equals 2000 px of content. A scroll that stops one pixel short does not count.
                if (currentView.getHeight() > view.getHeight() && view.getHeight() + scrollY == currentView.getHeight()) {
                    if (activity.allResultsLoaded) {
                        Toast toast = Toast.makeText(activity, "已无更多查询结果！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (!MyApplication.isNetworkAvailable(activity)) {
                        Toast toast2 = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                    } else if (!activity.pendingRefresh) {
                        activity.pendingRefresh = true;
                        // The dialog is created once, the first time it is needed, and both modes
                        // share it.
                        if (activity.loadingDialog == null) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.searchTask).start();
                    }
                }
                break;
            }
            default: {
                NewShufaDictionaryActivity activity = this.activity;
                // Same check as mode 0, but against the last child of gridScrollView.
                View currentView = activity.gridScrollView.getChildAt(activity.gridScrollView.getChildCount() - 1);
                if (currentView.getHeight() > view.getHeight() && view.getHeight() + scrollY == currentView.getHeight()) {
                    if (activity.allResultsLoaded) {
                        Toast toast = Toast.makeText(activity, "已无更多查询结果！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (!MyApplication.isNetworkAvailable(activity)) {
                        Toast toast2 = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                    } else if (!activity.pendingRefresh) {
                        activity.pendingRefresh = true;
                        if (activity.loadingDialog == null) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.searchTask).start();
                    }
                }
                break;
            }
        }
    }
}
