package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.ClassicalCopyClickListener;
import app.ui.ClassicalCopyHandler2;
import app.ui.CopyTask;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import javax.crypto.Cipher;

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

    public final void loadCopyPage() {
        MyApplication application = (MyApplication) getApplication();
        String sessionKey = MyApplication.randomString(16);
        String sessionIv = MyApplication.randomString(16);
        try {
            String para3 = AppUtils.signParams(application.installId + "&YOUR_APP_KEY&1&" + application.versionCode + "&" + bookId, sessionKey, sessionIv);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, MyApplication.loadPublicKey());
            String para1 = new String(Base64.encode(cipher.doFinal(sessionKey.getBytes("UTF-8")), Base64.DEFAULT));
            String para2 = new String(Base64.encode(cipher.doFinal(sessionIv.getBytes("UTF-8")), Base64.DEFAULT));
            String postData = "para1=" + URLEncoder.encode(para1, "utf-8") + "&para2=" + URLEncoder.encode(para2, "utf-8") + "&para3=" + URLEncoder.encode(para3, "utf-8");
            webView.postUrl("https://api.example/API/api10066.php", postData.getBytes("UTF8"));
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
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

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webSettings.setTextZoom(ViewHelper.getTextZoomPref(webView, getSharedPreferences(MyApplication.PREF_NAME, 0), AppUtils.prefKey("FONTSIZE")));
        webView.setWebViewClient(new WebViewClient());
        loadCopyPage();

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
