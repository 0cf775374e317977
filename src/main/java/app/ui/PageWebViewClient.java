/*
 * Supplies WebView navigation and page events for three screens, picking behaviour by mode; the
 * held activity must be the type that mode casts to. Mode 0 loads every link in
 * MyWebViewActivity's own WebView and shows its progress bar while a page loads. Mode 1 (help
 * screen) and any other mode (shopping screen) keep listed hosts inside the WebView and hand all
 * other links to the system as a view intent.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvevan.buyanshufa.MyWebViewActivity;
import com.fenvevan.buyanshufa.OnlineHelpActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class PageWebViewClient extends WebViewClient {
    public final Activity activity;
    public final int mode;

    public PageWebViewClient(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.mode) {
            case 0:
                ((MyWebViewActivity) this.activity).webView.loadUrl(url);
                return true;
            case 1:
                // Hosts outside the allowed list open in an external app.
                boolean result = false;
                // getHost() returns null for URLs without a host, such as tel: links; equals(null)
                // is false, so those also go out as a view intent.
                if (!"site.example".equals(Uri.parse(url).getHost()) && !"mp.weixin.qq.com".equals(Uri.parse(url).getHost())) {
                    ((OnlineHelpActivity) this.activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }
                // Returning false lets the WebView load a listed host itself.
                return result;
            default:
                boolean result2 = false;
                // Same rule as mode 1 with a longer list; the URL is parsed again for each
                // comparison, and a match on any one host keeps it inside.
                if (!"m.shop-a.example".equals(Uri.parse(url).getHost()) && !"item.taobao.com".equals(Uri.parse(url).getHost()) && !"shop-a.example".equals(Uri.parse(url).getHost()) && !"shop-b.example".equals(Uri.parse(url).getHost()) && !"m.shop-b.example".equals(Uri.parse(url).getHost()) && !"beian.miit.gov.cn".equals(Uri.parse(url).getHost()) && !"weidian.com".equals(Uri.parse(url).getHost()) && !"site.example".equals(Uri.parse(url).getHost()) && !"mp.weixin.qq.com".equals(Uri.parse(url).getHost()) && !"login.m.taobao.com".equals(Uri.parse(url).getHost()) && !"m.taobao.com".equals(Uri.parse(url).getHost())) {
                    ((ShoppingActivity) this.activity).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return true;
                }
                return result2;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        switch (this.mode) {
            // Mode 0 and the default branch use the WebViewClient default handling; mode 1 cancels
            // the load explicitly.
            case 0:
            default:
                super.onReceivedSslError(webView, sslErrorHandler, error);
                return;
            case 1:
                sslErrorHandler.cancel();
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                ((MyWebViewActivity) this.activity).progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, bitmap);
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 0:
                ((MyWebViewActivity) this.activity).progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
                return;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }
}
