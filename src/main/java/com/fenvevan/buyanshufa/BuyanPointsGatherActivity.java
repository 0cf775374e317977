/*
 * Shows a points detail screen. onCreate makes the window full-screen and translucent, sets the
 * title text and gives three clickable views their own PointsGatherClickListener, each told apart
 * by the index 0, 1 or 2. When a network is available, it shows a loading dialog that a touch
 * outside cannot dismiss, then runs fetchRunnable on a new thread. Without a network it shows a
 * centred toast and closes the screen. The public fields hold state for the user, point totals and
 * dialogs, and each task and handler object is built with this activity.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.PointsGatherClickListener;
import app.ui.PointsGatherHandler;
import app.ui.PointsTask;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class BuyanPointsGatherActivity extends Activity {
    public static final int defaultMode;

    static {
        defaultMode = 0;
    }

    public int doneeUserId;
    public int donatedPoints;
    public Intent intent;
    public EditText doneeUserIdEditText;
    public EditText donatePointsEditText;
    public int weidianPoints = 0;
    public int taobaoPoints = 0;
    public int otherPoints = 0;
    public int consumedPoints = 0;
    public LoadingDialog loadingDialog = null;
    public PopupWindow popupWindow = null;

    /**
     * Each PointsTask is paired with a PointsGatherHandler of the same index: index 0 for the
     * first fetch and index 1 for the refresh pair.
     */
    public final PointsTask fetchRunnable = new PointsTask(this, 0);
    public final PointsGatherHandler pointsLoader = new PointsGatherHandler(this, 0);

    public final PointsTask refreshRunnable = new PointsTask(this, 1);
    public final PointsGatherHandler refreshLoader = new PointsGatherHandler(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 1280,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_buyan_points_gather);
        intent = getIntent();
        ImageView backImageView = findViewById(R.id.back_iv);
        backImageView.setOnClickListener(new PointsGatherClickListener(this, 0));
        TextView titleTextView = findViewById(R.id.title_textview);
        titleTextView.setText("\u79ef\u5206\u660e\u7ec6");
        TextView helpTextView = findViewById(R.id.privilege_onlinehelp_textview);
        helpTextView.setOnClickListener(new PointsGatherClickListener(this, 1));
        LinearLayout donateLayout = findViewById(R.id.donate_points_ll);
        donateLayout.setOnClickListener(new PointsGatherClickListener(this, 2));
        // The fetch runs only when a network is found, so the dialog is shown only when a
        // background load actually begins.
        if (MyApplication.isNetworkAvailable(this)) {
            loadingDialog = new LoadingDialog(this);
            // The dialog ignores outside touches so it stays up until the fetch path closes it.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(fetchRunnable).start();
        } else {
            Toast toast = Toast.makeText(this, AppUtils.decryptText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Nothing can be loaded offline, so the screen closes right after the toast instead of
            // showing empty totals.
            finish();
        }
    }
}
