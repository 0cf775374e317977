package com.fenvevan.buyanshufa;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Under Robolectric a WebView loads nothing: this one keeps the address and form it was asked to POST to, and posts them itself. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {

    String postedUrl;
    private byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }

    /** The page the WebView was last asked to POST for, as its server answers it. */
    static String page(WebView webView) throws Exception {
        ShadowPostingWebView shadow = Shadow.extract(webView);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(shadow.postedData);
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(page);
        }
        return page.toString(StandardCharsets.UTF_8);
    }
}
