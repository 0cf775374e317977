package com.fenvevan.buyanshufa;

import app.ui.AIReadingHandler;
import app.ui.AIReadingTask;
import app.ui.AiReadingClickListener;
import app.ui.AppUtils;
import app.ui.BitmapUtil;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

//看图识字结果
public class AIReadingCharActivity extends Activity {
    public final int DEFAULT_FROM = 0;
    public int fromSource;
    public Intent launchIntent;
    public String pendingKey = "";
    public String pendingName = "";
    public String pendingProb = "";
    public String pendingText = "";
    public String pendingLabel = "";
    public final ArrayList resultList = new ArrayList();
    public LoadingDialog loadingDialog = null;
    public TextView tradCharTextView;
    public TextView simpCharTextView;
    public TextView probTextView;
    public TextView fontTextView;
    public TextView fontProbTextView;
    public AdaptiveHeightGridView resultGridView;

    public final Handler resultClickListener = new AIReadingHandler(this, 0);
    public final Handler dictClickListener = new AIReadingHandler(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_ai_reading_char);
        launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        fromSource = bundle == null ? DEFAULT_FROM : bundle.getInt("from");

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new AiReadingClickListener(this, 0));
        TextView shufaDictionaryButton = (TextView) findViewById(R.id.shufa_dictionary_button);
        shufaDictionaryButton.setOnClickListener(new AiReadingClickListener(this, 1));
        TextView chineseDictionaryButton = (TextView) findViewById(R.id.chinese_dictionary_button);
        chineseDictionaryButton.setOnClickListener(new AiReadingClickListener(this, 2));

        tradCharTextView = (TextView) findViewById(R.id.trad_char_textview);
        simpCharTextView = (TextView) findViewById(R.id.simp_char_textview);
        probTextView = (TextView) findViewById(R.id.prob_textview);
        fontTextView = (TextView) findViewById(R.id.font_textview);
        fontProbTextView = (TextView) findViewById(R.id.font_prob_textview);
        resultGridView = (AdaptiveHeightGridView) findViewById(R.id.ai_result_gridview);
        resultGridView.setOnItemClickListener(new ItemClickDispatcher(0, this));

        //待识别的字图
        MyApplication app = (MyApplication) getApplication();
        ImageView charImageView = (ImageView) findViewById(R.id.char_imageview);
        charImageView.setImageBitmap(BitmapUtil.loadWatermarkedPng(app.tempDir + AppUtils.encodeKey("forAICharReadadagiaodasfda")));

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Thread(new AIReadingTask(this, 0)).start();
    }

    @Override
    public final void onBackPressed() {
        if (fromSource == 1) {
            setResult(102, launchIntent);
        }
        finish();
    }
}
