package com.fenvevan.buyanshufa;

import app.ui.ClassicalCopyClickListener;
import app.ui.ClassicalCopyHandler2;
import app.ui.CopyTask;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ClassicalCopyActivity extends Activity {

    public WebView webView;
    public ImageView favoriteImageView;
    public LoadingDialog progressDialog = null;
    // 收藏状态：0=未知或出错，1=已收藏，2=未收藏
    public int openState = 0;
    // "copyinglist"：名家临帖列表；"favorite"：收藏临帖
    public String from;
    public String bookId;

    public final CopyTask collectRunnable = new CopyTask(this, 0);
    public final ClassicalCopyHandler2 resultHandler = new ClassicalCopyHandler2(this, 0);
    public final CopyTask stateTask = new CopyTask(this, 1);
    public final ClassicalCopyHandler2 resultRunnable = new ClassicalCopyHandler2(this, 1);

    // 从收藏夹打开并已取消收藏时，通知收藏临帖列表删除该项
    public final void finishWithResult() {
        if (from.equals("favorite") && openState == 2) {
            setResult(18);
        }
        finish();
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithResult();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_classical_copy);

        Bundle extras = getIntent().getExtras();
        this.from = extras.getString("from");
        this.bookId = extras.getString("bookId");
        ViewHelper.appendAndSetText(new StringBuilder(), extras.getString("bookName"), "-" + extras.getString("bookAuthor"),
                (TextView) findViewById(R.id.classicalcopy_title));

        this.webView = (WebView) findViewById(R.id.classicalcopy_webview);
        ((ImageView) findViewById(R.id.classicalcopy_back)).setOnClickListener(new ClassicalCopyClickListener(this, 0));
        this.favoriteImageView = (ImageView) findViewById(R.id.classicalcopy_favorite);
        this.favoriteImageView.setOnClickListener(new ClassicalCopyClickListener(this, 1));

        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }

        ViewHelper.applyWebSettings(webView, getSharedPreferences(MyApplication.PREF_NAME, 0));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.brushapp.example/copying/copying.php?id=" + bookId);

        this.progressDialog = new LoadingDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        new Thread(this.stateTask).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }
}
