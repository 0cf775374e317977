/*
 * Handles page progress and HTML5 full-screen video for the in-app browser when type is 0; for any
 * other type, every callback goes to the default WebChromeClient. Entering full screen wraps the
 * page's view in a black container on the window's decor view, sets the fullscreen window flag and
 * switches to landscape. Leaving full screen hands cleanup to the activity's exitFullscreen and
 * returns to portrait. The activity's fullscreenView, fullscreenVideoView and customViewCallback
 * fields carry this state from the show callback to the hide callback.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenvevan.buyanshufa.MyWebViewActivity;

public final class CustomWebChromeClient extends WebChromeClient {
   /**
    * With type 0 this must be a MyWebViewActivity, because each type 0 branch casts it.
    */
   public final int type;
   public final Activity activity;

   public CustomWebChromeClient(Activity activity, int type) {
      super();
      this.type = type;
      this.activity = activity;
   }

   @Override
   public void onHideCustomView() {
      switch (type) {
         case 0:
            FrameLayout.LayoutParams params = MyWebViewActivity.FULLSCREEN_PARAMS;
            MyWebViewActivity webActivity = (MyWebViewActivity) this.activity;
            webActivity.exitFullscreen();
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
            webActivity.setRequestedOrientation(1);
            break;
         default:
            super.onHideCustomView();
            break;
      }
   }

   @Override
   public final void onProgressChanged(WebView view, int progress) {
      switch (type) {
         case 0:
            ((MyWebViewActivity) activity).progressBar.setProgress(progress);
            super.onProgressChanged(view, progress);
            break;
         default:
            super.onProgressChanged(view, progress);
            break;
      }
   }

   @Override
   public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      switch (type) {
         case 0:
            MyWebViewActivity webActivity = (MyWebViewActivity) activity;
            // If a custom view is already showing, the new request is refused at once by reporting
            // it hidden; the orientation below is still set to landscape.
            if (webActivity.fullscreenView != null) {
               callback.onCustomViewHidden();
            } else {
               webActivity.getWindow().getDecorView();
               ViewGroup decorView = (FrameLayout) webActivity.getWindow().getDecorView();
               FullscreenContainer container = new FullscreenContainer(webActivity);
               container.setBackgroundColor(webActivity.getResources().getColor(android.R.color.black));
               webActivity.fullscreenVideoView = container;
               FrameLayout.LayoutParams params = MyWebViewActivity.FULLSCREEN_PARAMS;
               container.addView(view, params);
               decorView.addView(webActivity.fullscreenVideoView, params);
               webActivity.fullscreenView = view;
               // 1024: WindowManager.LayoutParams.FLAG_FULLSCREEN
               webActivity.getWindow().setFlags(1024, 1024);
               // Kept on the activity alongside fullscreenView so that the dismissal path can
               // reach it.
               webActivity.customViewCallback = callback;
            }
            // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
            webActivity.setRequestedOrientation(0);
            break;
         default:
            super.onShowCustomView(view, callback);
            break;
      }
   }

   @Override
   public View getVideoLoadingProgressView() {
      switch (type) {
         case 0:
            MyWebViewActivity webActivity = (MyWebViewActivity) activity;
            FrameLayout frameLayout = new FrameLayout(webActivity);
            // -1 is MATCH_PARENT in both directions, so the loading view is an empty frame that
            // fills its parent.
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            return frameLayout;
         default:
            return super.getVideoLoadingProgressView();
      }
   }
}
