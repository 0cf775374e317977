/*
 * Looks up a character in an online dictionary and shows the answer in a WebView. onCreate leaves
 * at once when no network is found. Otherwise it sets up the WebView, applies the stored text zoom
 * and loads a first page by POST. When started with from equal to 10, it also fills in and
 * searches the character passed in the intent. searchChar signs a request with a random
 * 16-character key and IV, encrypts the key and IV with RSA, and posts all three as form fields
 * through the WebView.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.DictionaryClickListener2;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ChineseDictionaryActivity extends Activity {
    public WebView webView; //查询结果页面
    public EditText searchEditText; //输入待查询文字输入文本框

    public String searchText; //查询的文字
    /**
     * Text zoom percentage for the WebView, replaced in onCreate by the stored font-size setting.
     */
    public int textZoom = 100;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Comes before super.onCreate and setContentView, since window features must be requested
        // before content is set.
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
            // Without a network the activity finishes and returns here, so no buttons are wired
            // and no page is loaded.
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
            return;
        }


        //返回
        ImageView btnBack = (ImageView) findViewById(R.id.chinese_dictionary_back);
        btnBack.setOnClickListener(new DictionaryClickListener2(this, 0));

        //输入查询文本框
        searchEditText = (EditText) findViewById(R.id.charforSearch_edittext);

        //查询结果页面
        webView = (WebView) findViewById(R.id.char_explain_webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and script-opened windows are allowed for the dictionary pages, while file
        // access is turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Overview mode with a wide viewport fits the page to the screen width when it loads.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);

        // 解决了WebView在Android上使用出现远程代码执行漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        //读取字体大小设置
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        String keyStr = AppUtils.getSettingKey("FONTSIZE");
        // The stored zoom is looked up under the key built from "FONTSIZE" and applied before any
        // page loads.
        textZoom = ViewHelper.getTextZoomPref(webView, settings, keyStr);
        webView.getSettings().setTextZoom(textZoom);
        String token = "";
        byte[] postData = token.getBytes();
        String encodeToken = MyApplication.serverAddress("https://api.example/API/api10033.php");
        // Loads the first page by POST before any query is made.
        webView.postUrl(encodeToken,postData);

        Intent byIntent = getIntent();
        Bundle dataBundle = byIntent.getExtras();
        // getExtras must not be null here. Only a launch with from equal to 10 fills in the field
        // and searches right away; any other value leaves the field empty.
        int from = dataBundle.getInt("from");
        if (from == 10) {
            searchText = dataBundle.getString("Char");
            searchEditText.setText(searchText);
            searchChar(); //自动查询
        }

        //按钮设置
        TextView searchButton = (TextView) findViewById(R.id.searchButton);
        // The search, font-up and font-down buttons share one listener class, told apart by
        // indices 1 to 3, with 0 used for back.
        searchButton.setOnClickListener(new DictionaryClickListener2(this, 1));
        ImageView fontUpBtn = (ImageView) findViewById(R.id.fontup_btn);
        fontUpBtn.setOnClickListener(new DictionaryClickListener2(this, 2));
        ImageView fontDownBtn = (ImageView) findViewById(R.id.fontdown_btn);
        fontDownBtn.setOnClickListener(new DictionaryClickListener2(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        // Hides the soft keyboard opened from the search field before the activity pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        super.onPause();
    }


    //联网查询
    public final void searchChar() {
        //检测网络联通性
        if (!MyApplication.isNetworkAvailable(ChineseDictionaryActivity.this)) {
            Toast toast = Toast.makeText(ChineseDictionaryActivity.this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // A fresh 16-character key and IV are made for each query; they sign this request and are
        // then sent RSA-encrypted with the signature.
        String curKey = MyApplication.randomString(16);
        String iv = MyApplication.randomString(16);
        String product = "PRODUCT_KEY_PLACEHOLDER";
        MyApplication app = (MyApplication) getApplication();
        // Fields are joined with '&' in a fixed order: install id, product string, the literal 1,
        // version code, then searchText, which must already hold the query.
        String message = app.installId + "&" + product + "&1&" + app.versionCode + "&" + searchText;
        try {
            String sign = AppUtils.buildSignature(message, curKey, iv);
            try {
                // One cipher encrypts both values; doFinal returns it to its initialised state, so
                // the second call starts clean.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, MyApplication.loadPublicKey());

                //ENCODE
                try {
                    byte[] encodedBytes1 = cipher.doFinal(curKey.getBytes("UTF-8"));
                    // Base64.DEFAULT inserts line breaks, and the URL encoding below escapes them
                    // along with '+', '/' and '='.
                    String encodedCurKey = new String(Base64.encode(encodedBytes1, Base64.DEFAULT));
                    byte[] encodedBytes2 = cipher.doFinal(iv.getBytes("UTF-8"));
                    String encodedIV = new String(Base64.encode(encodedBytes2, Base64.DEFAULT));
                    // Form body: para1 is the encrypted key, para2 the encrypted IV and para3 the
                    // signature, each URL-encoded as UTF-8.
                    String postDataStr = "para1=" + URLEncoder.encode(encodedCurKey, "utf-8") + "&para2=" + URLEncoder.encode(encodedIV, "utf-8") + "&para3=" + URLEncoder.encode(sign, "utf-8");
                    byte[] postData = postDataStr.getBytes("UTF8");
                    String encodeToken = MyApplication.serverAddress("https://api.example/API/api10032.php");
                    // The WebView itself sends the POST and renders the reply page.
                    webView.postUrl(encodeToken, postData);
                } catch (UnsupportedEncodingException e) {
                    // Every failure path, from text encoding to cipher setup to any other
                    // exception caught below, only shows the network toast; nothing is retried or
                    // logged.
                    showNetworkError();
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                    showNetworkError();
                }

            } catch (InvalidKeyException e) {
                showNetworkError();
            }
        } catch (NoSuchAlgorithmException e) {
            showNetworkError();
        } catch (NoSuchPaddingException e) {
            showNetworkError();
        } catch (Exception e) {
            showNetworkError();
        }

    }

    /**
     * Same centred toast text as the offline check, so a failed request and a missing network look
     * alike to the user.
     */
    public final void showNetworkError() {

        Toast toast = Toast.makeText(ChineseDictionaryActivity.this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public final void onBackPressed() {
        // Back always closes the activity, without stepping back through the WebView's page
        // history.
        this.finish();
    }

}
