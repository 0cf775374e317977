/*
 * Shows one web page in a WebView, picked by the integer "from" extra of the starting intent:
 * values 3 to 6 and 8 to 12 map to fixed addresses, while 7, 13, 88, 1688 and 1689 take the
 * address from the "link" extra. onCreate sets up the window, the WebView settings and the back
 * and font buttons, then sets the title, address and saved text zoom in one branch per value. For
 * 1688 it first tries to open the page in an installed external app and, on success, returns after
 * posting a delayed ShoppingRunnable. Otherwise it loads the address if it is an http or https URL
 * and starts contentLoader on a new thread, while the back key walks the WebView history before
 * closing.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.PageWebViewClient;
import app.ui.ShoppingClickListener;
import app.ui.ShoppingHandler;
import app.ui.ShoppingRunnable;
import app.ui.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShoppingActivity extends Activity {
    public WebView webView;
    /**
     * Read from the extras only for the from values 7, 13, 88, 1688 and 1689, and left null for
     * every other value.
     */
    public String link;
    /**
     * Stays 0 when the intent has no extras; 0 matches no branch in onCreate, so url stays empty
     * and no page is loaded.
     */
    public int fromType;
    public int unusedInt;
    public ImageView fontUpButton;
    public ImageView fontDownButton;
    /**
     * Starts at 100 and is replaced from the saved preference in most branches of onCreate; for 7
     * and for the 1688 app-launch path it keeps 100 and is never applied to the WebView.
     */
    public int textZoom = 100;
    public IWXAPI wxApi;
    /**
     * Started on a background thread at the end of onCreate; the offline exit and the successful
     * 1688 app launch both return before that point, so it does not run on those paths.
     */
    public final ShoppingRunnable contentLoader = new ShoppingRunnable(this, 1);
    public final ShoppingHandler unusedListener = new ShoppingHandler(this);
    @Override
    public final void onBackPressed() {//activity自带物理返回键方法
        // The back key steps through pages visited inside the WebView, and the activity closes
        // only when no earlier page is left.
        if(webView.canGoBack()) {//webview自带返回上级页面功能
            webView.goBack();//返回上一网页
        }else{
            finish();//finish()结束当前窗口
        }
    }
    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout fullscreen and stable flags let the layout extend behind the status bar,
        // which is given a transparent colour.
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_shopping);
// 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        TextView titleTextView;
        ImageView imgimgRtn;
        //获取标题组件
        titleTextView = findViewById(R.id.title);
        imgimgRtn = findViewById(R.id.Onlinesoftwarelist_back);
        //为返回按钮增加监听器
        imgimgRtn.setOnClickListener(new ShoppingClickListener(this,0));
        Intent intent = getIntent();//获取所有intent数据
        Bundle bundle = intent.getExtras();
        // Without extras fromType keeps its field default of 0.
        if(bundle!=null) {
            fromType = bundle.getInt("from");//获取intent中附加数据from的值
        }
        // link is only read for the values whose branch below uses it as the address.
        if(fromType==7||fromType==88||fromType==13||fromType==1688||fromType==1689)link = bundle.getString("link");
        webView = findViewById(R.id.shopping_webview); //获得id为webview的WebView的句柄
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//允许https页面加载http内容
        webView.getSettings().setJavaScriptEnabled(true); //开启Js
        webSettings.setPluginState(WebSettings.PluginState.ON); //开启插件
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//高优先级加速
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true); //允许访问文件
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
        webView.getSettings().setLoadWithOverviewMode(true); //以概览模式载入页面
        webView.getSettings().setLoadsImagesAutomatically(true); //设置是否自动加载图片
        webView.getSettings().setUseWideViewPort(true); //设置加载进来的页面自适应手机屏幕
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when it has expired, so a
        // changed server page can keep showing old content until the cache is dropped.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");//移除系统默认注入的接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new PageWebViewClient(this,2));
        fontUpButton = findViewById(R.id.fontup_btn);//获取放大字号按钮
        fontUpButton.setOnClickListener(new ShoppingClickListener(this, 1));//为按钮设置监听器
        fontDownButton = findViewById(R.id.fontdown_btn);//获取缩小字号按钮
        fontDownButton.setOnClickListener(new ShoppingClickListener(this, 2));//为按钮设置监听器
        // Stays empty for any from value that no branch matches, and the empty check before
        // loadUrl then skips loading.
        String url = "";
        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // The network check runs after the views are set up but before any load; finishing and
        // returning here skips both loadUrl and contentLoader.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(ShoppingActivity.this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        // Each branch sets the title and the address; the branches that read a zoom all use the
        // same key, AppUtils.makeKey("FONTSIZE"), so a zoom saved on one page applies to every
        // page opened here.
        if (fromType == 3) {
            titleTextView.setText("万年历");
            url = "https://www.brushapp.example/ToolsKit/calendar.php";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 4) {
            titleTextView.setText("汉字字数统计");
            url = "https://www.brushapp.example/ToolsKit/countchinese.php";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 5) {
            titleTextView.setText("繁简体简介");
            url = "https://www.brushapp.example/ToolsKit/simpletraditionrules.html";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 6) {
            titleTextView.setText("书论拾遗");
            url = "https://www.brushapp.example/ToolsKit/shulun.php";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        }
        else if (fromType == 7) {
            titleTextView.setText("墨韵斋");
            url = link;
            fontUpButton.setVisibility(View.GONE);
            fontDownButton.setVisibility(View.GONE);
        } else if (fromType == 8) {
            titleTextView.setText("特权功能获得和使用介绍");
            url = "https://mp.weixin.qq.com/mp/appmsgalbum?__biz=MzU2NjEyNzQ4Ng==&action=getalbum&album_id=2925731752654962693";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 9) {
            titleTextView.setText("隐私政策");
            url = "https://www.brushapp.example/onlinehelp/private_information_policy.html";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 10) {
            titleTextView.setText("服务协议");
            url = "https://www.brushapp.example/onlinehelp/software_service_agreement.html";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 11) {
            titleTextView.setText("APP备案查询");
            url = "https://beian.miit.gov.cn/";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 12) {
            titleTextView.setText("集字功能使用说明");
            url = "https://mp.weixin.qq.com/s/BykUhzzbtBqEAtSbwlNPYg";
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 13) {
            titleTextView.setText("在线帮助");
            url = link;
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);//获取"字号",使用缺省值
            webView.getSettings().setTextZoom(textZoom);
        }else if (fromType ==88){
            titleTextView.setText("特权功能介绍");
            url = link;
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);//获取"字号",使用缺省值
            webView.getSettings().setTextZoom(textZoom);
        } else if (fromType == 1689) {//情况4：打开微店
            titleTextView.setText("墨韵斋微店");
            url = link;
            String PrefTag = AppUtils.makeKey("FONTSIZE");
            textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);//获取"字号",使用缺省值
            webView.getSettings().setTextZoom(textZoom);
        }else if(fromType==1688) {//情况5：打开淘宝
            titleTextView.setText("请阅读商品介绍中的流程");
            url = link;
            PackageManager packageManager = getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // jumps to the catch block where the link is shown in the WebView instead.
                packageManager.getPackageInfo("com.taobao.taobao", PackageManager.GET_ACTIVITIES);//检查是否安装淘宝
                Intent taobaointent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                taobaointent.setAction(Intent.ACTION_VIEW);
                // setClassName makes the intent explicit, so it opens that one detail screen of
                // the package rather than its launcher screen.
                taobaointent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                // The id is everything after the first "=" in link: "...?id=12345" gives "12345",
                // "?a=1&id=5" gives "1&id=5", and a link with no "=" gives the whole link, since
                // indexOf returns -1 and the substring then starts at 0.
                String ID = link.substring(link.indexOf("=") + 1);//获取"id"
                taobaointent.setData(Uri.parse("https://h5.m.taobao.com/awp/core/detail.htm?id=" + ID));
                startActivity(taobaointent);
                // The Handler is created on the main thread here, so the ShoppingRunnable runs
                // there 2000 ms later; the return then skips loadUrl and contentLoader for this
                // path.
                new Handler().postDelayed(new ShoppingRunnable(this,0), 2000);//延迟2秒执行
                return;//直接返回
            } catch (PackageManager.NameNotFoundException e) {
                // Reached only when the package is missing; url already holds link, so the load
                // after the if chain shows it.
                String PrefTag = AppUtils.makeKey("FONTSIZE");//没有淘宝的用户直接打开网页
                textZoom = ViewHelper.getTextZoomPref(webView,settings, PrefTag);//获取"字号",使用缺省值
                webView.getSettings().setTextZoom(textZoom);
            }
        }

        // Only a non-empty address with an http or https scheme is loaded.
        if(!url.equals("")&&isWebUrl(url))webView.loadUrl(url);
        // Runs whether or not a page was loaded just above.
        new Thread(contentLoader).start();
    }

    private static boolean isWebUrl(String s) {
        if (s == null) return false;
        String scheme = Uri.parse(s).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

}
