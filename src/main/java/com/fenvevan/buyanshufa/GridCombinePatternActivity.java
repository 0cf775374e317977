/*
 * Sets up a screen with a large image view, a back button and nine frame views, giving each button
 * and frame its own GridPatternClickListener with an integer code. It hides the title bar and
 * passes window and system UI flags to ViewHelper before the layout is set. It then shows a
 * loading dialog and runs combineTask on a new background thread. The helper objects all receive
 * this activity, and its views, bitmaps and dialog are public fields.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.ActivityMessageHandler;
import app.ui.GridPatternClickListener;
import app.ui.CombineRunnable;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class GridCombinePatternActivity extends Activity {
    public ImageView bigPicImageView;
    public ImageView frame1;
    public ImageView frame2;
    public ImageView frame3;
    public ImageView frame4;
    public ImageView frame5;
    public ImageView frame6;
    public ImageView frame7;
    public ImageView frame8;
    public ImageView frame9;
    public static final int NO_INDEX = 0;
    public Bitmap sourceBitmap = null;
    public Bitmap resultBitmap = null;
    public LoadingDialog loadingDialog = null;
    /**
     * Built with the activity itself and started on its own thread at the end of onCreate.
     */
    public final CombineRunnable combineTask = new CombineRunnable(4,this);
    public final ActivityMessageHandler frameClickHelper=new ActivityMessageHandler(this,7);
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(),WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,0);
        setContentView(R.layout.activity_grid_combine_pattern);
        bigPicImageView = findViewById(R.id.big_pic_imageview);
        ImageView backImageView = findViewById(R.id.back);
        // Each listener gets this activity and a code: 1 for back, 2 to 9 for frames 1 to 8, and 0
        // for frame 9.
        backImageView.setOnClickListener(new GridPatternClickListener(this,1));

        this.frame1 = findViewById(R.id.frame1);
        this.frame1.setOnClickListener(new GridPatternClickListener(this,2));
        this.frame2 = findViewById(R.id.frame2);
        this.frame2.setOnClickListener(new GridPatternClickListener(this,3));
        this.frame3 = findViewById(R.id.frame3);
        this.frame3.setOnClickListener(new GridPatternClickListener(this,4));
        this.frame4 = findViewById(R.id.frame4);
        this.frame4.setOnClickListener(new GridPatternClickListener(this,5));
        this.frame5 = findViewById(R.id.frame5);
        this.frame5.setOnClickListener(new GridPatternClickListener(this,6));
        this.frame6 = findViewById(R.id.frame6);
        this.frame6.setOnClickListener(new GridPatternClickListener(this,7));
        this.frame7 = findViewById(R.id.frame7);
        this.frame7.setOnClickListener(new GridPatternClickListener(this,8));
        this.frame8 = findViewById(R.id.frame8);
        this.frame8.setOnClickListener(new GridPatternClickListener(this,9));
        this.frame9 = findViewById(R.id.frame9);
        this.frame9.setOnClickListener(new GridPatternClickListener(this,0));
        // The dialog is created only if absent, and touching outside it does not dismiss it.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Shown before the thread starts, so it is already up when combineTask begins.
        loadingDialog.show();
        new Thread(this.combineTask).start();
    }
}
