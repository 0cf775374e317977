package com.fenvevan.buyanshufa;

import app.ui.IdiomDictionaryClickListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

//成语词典
public class ChineseIdiomDictionaryActivity extends Activity {
    public WebView webView; //查询结果页面
    public EditText searchEditText; //输入待查询文字输入文本框

    public String keyword; //查询的文字
    public int textZoom = 100;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_chinese_dictionary);

        //检测网络联通性
        if (!MyApplication.isNetworkAvailable(this)) {
            showCenterToast();
            this.finish();
            return;
        }

        //返回
        ImageView btnBack = (ImageView) findViewById(R.id.chinese_dictionary_back);
        btnBack.setOnClickListener(new IdiomDictionaryClickListener(this, 0));

        //输入查询文本框
        searchEditText = (EditText) findViewById(R.id.charforSearch_edittext);

        //查询结果页面
        webView = (WebView) findViewById(R.id.char_explain_webview);
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        ViewHelper.applyWebSettings(webView, settings);
        textZoom = webView.getSettings().getTextZoom();
        webView.postUrl(MyApplication.serverAddress("https://api.example/API/api10033.php"), "".getBytes());

        //按钮设置
        TextView searchButton = (TextView) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new IdiomDictionaryClickListener(this, 1));
        ImageView fontUpBtn = (ImageView) findViewById(R.id.fontup_btn);
        fontUpBtn.setOnClickListener(new IdiomDictionaryClickListener(this, 2));
        ImageView fontDownBtn = (ImageView) findViewById(R.id.fontdown_btn);
        fontDownBtn.setOnClickListener(new IdiomDictionaryClickListener(this, 3));
    }

    @Override
    public final void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        super.onPause();
    }

    public final void showCenterToast() {
        Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }
}
