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
import android.widget.TextView;
import android.widget.Toast;

public class BeitieBaikeActivity extends Activity {

    public WebView mWebView;
    public int fromType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_beitie_baike);

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }

        ((ImageView) findViewById(R.id.beitie_baike_back)).setOnClickListener(new ActivityClickListener(0, this));
        TextView titleTextView = (TextView) findViewById(R.id.beitie_baike_title);
        mWebView = (WebView) findViewById(R.id.beitie_baike_webview);
        ViewHelper.applyWebSettings(mWebView, getSharedPreferences(MyApplication.PREF_NAME, 0));
        mWebView.setWebViewClient(new UrlOverrideWebViewClient(0));

        Bundle bundle = getIntent().getExtras();
        fromType = bundle.getInt("from");
        String url;
        if (fromType == 1) {
            titleTextView.setText(bundle.getCharSequence("bookName"));
            url = "https://www.brushapp.example/baike/book.php?id=" + bundle.getCharSequence("bookId");
        } else if (fromType == 2) {
            titleTextView.setText(bundle.getCharSequence("authorName"));
            url = "https://www.brushapp.example/baike/author.php?id=" + bundle.getCharSequence("authorId");
        } else if (fromType == 3) {
            titleTextView.setText(bundle.getCharSequence("yinpuName"));
            url = "https://www.brushapp.example/baike/yinpu.php?id=" + bundle.getCharSequence("yinpuId");
        } else if (fromType == 4) {
            titleTextView.setText(bundle.getCharSequence("authorName"));
            url = "https://www.brushapp.example/baike/sealauthor.php?id=" + bundle.getCharSequence("authorId");
        } else {
            titleTextView.setText(bundle.getCharSequence("name"));
            url = bundle.getCharSequence("url").toString();
        }
        mWebView.loadUrl(url);
    }

    @Override
    public final void onBackPressed() {
        new ActivityClickListener(0, this).onClick(mWebView);
    }
}
