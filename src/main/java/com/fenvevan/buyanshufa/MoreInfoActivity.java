package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.UrlOverrideWebViewClient;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class MoreInfoActivity extends Activity {

    public WebView webView;
    public String url;
    public String moreAdvId;
    public int fromType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_more_info);

        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("URL");
        moreAdvId = bundle.getString("moreAdvId");
        fromType = bundle.getInt("from");

        ((ImageView) findViewById(R.id.more_info_back)).setOnClickListener(new ActivityClickListener(14, this));
        webView = (WebView) findViewById(R.id.more_info_webview);

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            new ActivityClickListener(14, this).onClick(webView);
            return;
        }

        ViewHelper.applyWebSettings(webView, getSharedPreferences(MyApplication.PREF_NAME, 0));
        webView.setWebViewClient(new UrlOverrideWebViewClient(0));
        webView.loadUrl(url);
    }

    @Override
    public final void onBackPressed() {
        new ActivityClickListener(14, this).onClick(webView);
    }
}
