/*
 * Handles three actions of the in-app browser by type. Type 0 goes back in the page history, or
 * closes the activity when there is none. Type 1 enlarges the text zoom, and any other type
 * shrinks it. Zoom moves in steps of 10 within 50 to 200, is applied to the web view's settings
 * before a reload, and is saved under the FONTSIZE key.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebViewActivity;

public final class WebViewClickListener implements View.OnClickListener {
   public final int type;
   public final MyWebViewActivity activity;

   public WebViewClickListener(MyWebViewActivity activity, int type) {
      super();
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (type) {
         case 0: {
            MyWebViewActivity webActivity = activity;
            if (webActivity.webView.canGoBack()) {
               webActivity.webView.goBack();
               return;
            } else {
               webActivity.finish();
               return;
            }
         }
         case 1: {
            MyWebViewActivity webActivity = activity;
            int current = webActivity.textZoom;
            int increased = current + 10;
            int zoom = 200;
            // Clamped at 200: for example, 195 plus 10 is 205, which is over the limit, so 200 is
            // used.
            if (increased <= 200) {
               zoom = increased;
            }
            webActivity.textZoom = zoom;
            webActivity.webView.getSettings().setTextZoom(webActivity.textZoom);
            webActivity.webView.reload();
            SharedPreferences.Editor editor = webActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            editor.putInt(AppUtils.getPrefKey("FONTSIZE"), webActivity.textZoom);
            editor.apply();
            return;
         }
         default: {
            MyWebViewActivity webActivity = activity;
            int current = webActivity.textZoom;
            int decreased = current - 10;
            int zoom = 50;
            // Clamped at 50: for example, 55 minus 10 is 45, so 50 is used, while 60 steps down to
            // exactly 50.
            if (decreased >= 50) {
               zoom = decreased;
            }
            webActivity.textZoom = zoom;
            webActivity.webView.getSettings().setTextZoom(webActivity.textZoom);
            webActivity.webView.reload();
            SharedPreferences.Editor editor = webActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            editor.putInt(AppUtils.getPrefKey("FONTSIZE"), webActivity.textZoom);
            editor.apply();
            return;
         }
      }
   }
}
