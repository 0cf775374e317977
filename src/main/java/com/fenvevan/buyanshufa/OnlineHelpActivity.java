package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.PageWebViewClient;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class OnlineHelpActivity extends Activity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_online_help);

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }

        ((ImageView) findViewById(R.id.online_help_back)).setOnClickListener(new ActivityClickListener(16, this));
        webView = (WebView) findViewById(R.id.online_help_webview);
        ViewHelper.applyWebSettings(webView, getSharedPreferences(MyApplication.PREF_NAME, 0));
        webView.setWebViewClient(new PageWebViewClient(this, 1));
        webView.loadUrl("https://site.example/onlinehelp/index.html");
    }

    @Override
    public final void onBackPressed() {
        new ActivityClickListener(16, this).onClick(webView);
    }
}
