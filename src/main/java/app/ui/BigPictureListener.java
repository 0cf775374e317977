/*
 * Routes events from the big-picture screen back into its ShowBigPictureActivity, whose fields it
 * reads and changes directly. The kind fixed at construction picks the onValueChanged branch: 1
 * handles picking a picture from the horizontal strip, and any other value handles a frame-type
 * choice. Both branches lazily create one shared LoadingDialog, show it, and then start a runnable
 * on a new thread. onClick ignores kind: it tints the clicked view and may reveal the current
 * entry's URL in it.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;

import java.util.ArrayList;

public final class BigPictureListener implements ClickHandler, ValueListener, ProgressCallback {
    /**
     * 1 selects the picture-selection branch; every other value selects the frame-type branch.
     */
    public final int kind;

	public final ShowBigPictureActivity activity;

    public BigPictureListener(ShowBigPictureActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        switch (kind) {
            case 1:
                ShowBigPictureActivity act1 = activity;
                // While back presses are blocked, the strip re-highlights its old selection and
                // the new value is dropped.
                if (act1.backPressBlocked) {
                    act1.horizontalScrollView.highlightSelected();
                    return;
                }

                java.util.ArrayList<WorkInfo> localPageList = act1.pageList;
                
                if (localPageList == null || localPageList.size() == 0) {
                    return;
                }

                com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView scrollView = act1.horizontalScrollView;
                // selectedIndex is written before the title check, so the strip records the value
                // even when nothing loads.
                scrollView.selectedIndex = value;

                WorkInfo workInfo = localPageList.get(value);
                java.lang.String currentTitle = workInfo.title;
                // Pictures are compared by title, not index, so two entries with equal titles
                // count as the same picture.
                workInfo = localPageList.get(act1.currentIndex);
                java.lang.String indexTitle = workInfo.title;
                
                // Same picture selected again: nothing to load
                if (currentTitle.equals(indexTitle)) {
                    return;
                }

                MyApplication gameApp = (MyApplication) act1.getApplication();
                // Load from the cache, or from the network when one is available
                if (gameApp.isCharDownloaded(currentTitle) || MyApplication.isNetworkAvailable(act1)) {
                    // currentIndex only advances when loading starts; on the toast path it keeps
                    // the old index while selectedIndex already holds the new one.
                    act1.currentIndex = value;
                    // The dialog is built once, reused on later calls, and cannot be dismissed by
                    // touching outside it.
                    if (act1.loadingDialog == null) {
                        act1.loadingDialog = new LoadingDialog(act1);
                        act1.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    act1.loadingDialog.show();
                    // imageLoaded is cleared before the thread starts, so it reads false for the
                    // whole run of loadRunnable.
                    act1.imageLoaded = false;
                    java.lang.Thread th = new Thread(act1.loadRunnable);
                    th.start();
                    return;
                }


                // Neither cached nor online: show a short toast centred on screen.
                Toast tmpToast = Toast.makeText(act1, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                tmpToast.setGravity(Gravity.CENTER, 0, 0);
                tmpToast.show();
                break;
            default:
                ShowBigPictureActivity act2 = activity;

                // The export popup closes even when the chosen frame type equals the current one.
                act2.exportPopup.dismiss();
                int preFt = act2.frameType;
                if (preFt != value) {
                    act2.frameType = value;
                    act2.updateFrameImage();
                    android.content.SharedPreferences sp2 = act2.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    android.content.SharedPreferences.Editor editor2 = sp2.edit();
                    // The new frame type is saved under the prefixed key, so it persists as the
                    // default.
                    java.lang.String key = AppUtils.prefKey("DefaultFrameType");
                    editor2.putInt(key, act2.frameType);
                    editor2.apply();
                    // gridLayer is reset on every frame change, even when no bitmap is loaded yet.
                    act2.gridLayer = null;
                    // Only redraw when an image is already loaded
                    if (act2.pictureBitmap==null) {
                        return;
                    }

                    if (act2.loadingDialog == null) {
                        act2.loadingDialog = new LoadingDialog(act2);
                        act2.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    act2.loadingDialog.show();
                    // ninthRunnable runs off the UI thread after the dialog is shown.
                    java.lang.Thread th2 = new Thread(act2.ninthRunnable);
                    th2.start();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ShowBigPictureActivity loc = activity;

        RelativeLayout times_rl;
        MyApplication ly;
        SharedPreferences mPref;
        boolean showFlag;


        ly = (MyApplication)loc.getApplication();

        times_rl = v.findViewById(R.id.times_rl);
        // The tint (alpha AA, red) is applied before any check, so the view is tinted even when
        // the method returns early.
        v.setBackgroundColor(Color.parseColor("#AAFF0000")); 

        mPref = loc.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the key was never stored.
        showFlag = mPref.getBoolean(AppUtils.prefKey("showFlag4Cached"), true);

        if (ly.restrictedMode || !showFlag) {
            return;
        }


        TextView times_tv = (TextView)v.findViewById(R.id.times_tv);
        ArrayList<WorkInfo> pageList = loc.pageList;
        int currentIndex = loc.currentIndex;
        // Uses the activity's currentIndex, not the clicked view's position, so the text shows the
        // URL of the currently loaded picture.
        WorkInfo workInfo = pageList.get(currentIndex);
        String url = workInfo.url;
        times_tv.setText(url);
        times_rl.setVisibility(View.VISIBLE);
    }
}
