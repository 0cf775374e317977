/*
 * Mode 0 keeps every link inside the WebView by returning false; any other mode uses
 * `WebViewClient`'s default handling.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideWebViewClient extends WebViewClient {

    public final int mode;

    public UrlOverrideWebViewClient(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mode == 0) {
            return false;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
