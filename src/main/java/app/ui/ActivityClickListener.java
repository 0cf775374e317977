/*
 * Routes clicks for many different screens through one listener: the constructor fixes an integer
 * mode and an untyped target, and onClick casts the target to the class that mode expects, then
 * runs that screen's action. Most modes close their activity, some first hand back a result
 * intent, and some step back through a web view's history. Others start a new screen, delete a
 * saved log entry and rewrite the stored list, or launch a mini program and background threads.
 * Mode and target must be paired correctly when the listener is built, because a mismatch only
 * shows up as a ClassCastException at click time.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BuyPointsEntranceActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.CommentsView;
import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.FavoriteSealActivity;
import com.fenvevan.buyanshufa.HelpListActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.LeftSlideDeleteListView;
import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MoreInfoActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.OneColumnActivity;
import com.fenvevan.buyanshufa.OnlineHelpActivity;
import com.fenvevan.buyanshufa.OnlineSoftwareListActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScreenSizeInputActivity;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.ShufaClassActivity;
import com.fenvevan.buyanshufa.SplashActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public final class ActivityClickListener implements View.OnClickListener {
   /**
    * Held as Object so one class can serve every mode; its runtime type must match the cast made
    * in the case selected by mode.
    */
   public final Object target;
   /**
    * Selects the branch in onClick; values 0 to 22 have actions, and because the switch has no
    * default any other value makes a click do nothing.
    */
   public final int mode;

   public ActivityClickListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         BeitieBaikeActivity beitieActivity = (BeitieBaikeActivity)this.target;
         // A click steps back through the web view's history first and only closes the screen once
         // there is no earlier page left.
         if (beitieActivity.mWebView.canGoBack()) {
            beitieActivity.mWebView.goBack();
         } else {
            beitieActivity.finish();
         }
         break;
      case 1:
         BookAuthorActivity bookAuthorActivity = (BookAuthorActivity)this.target;
         // Returns result code 33 with the stored intent; setResult has to come before finish for
         // the caller's onActivityResult to receive it.
         bookAuthorActivity.setResult(33, bookAuthorActivity.launchIntent);
         bookAuthorActivity.finish();
         break;
      case 2:
         // The target here is a holder whose activity field is the screen that opens the purchase
         // page.
         SplashHandler2 buyPointsHolder = (SplashHandler2)this.target;
         Intent buyPointsIntent = new Intent(buyPointsHolder.activity, BuyPointsEntranceActivity.class);
         // Started for a result with request code 17 so the launching activity gets a callback
         // when the purchase screen closes; the slide animation is applied right after the start.
         buyPointsHolder.activity.startActivityForResult(buyPointsIntent, 17);
         buyPointsHolder.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
         break;
      case 3:
         CommentsView commentsView = (CommentsView)this.target;
         commentsView.saveComments();
         break;
      case 4:
         FavoriteAuthorActivity favoriteAuthorActivity = (FavoriteAuthorActivity)this.target;
         favoriteAuthorActivity.finish();
         break;
      case 5:
         FavoriteBookActivity favoriteBookActivity = (FavoriteBookActivity)this.target;
         // Uses result code 17, unlike the 33 returned by cases 1, 11 and 20.
         favoriteBookActivity.setResult(17, favoriteBookActivity.intent);
         favoriteBookActivity.finish();
         break;
      case 6:
         FavoriteCopyingActivity favoriteCopyingActivity = (FavoriteCopyingActivity)this.target;
         favoriteCopyingActivity.setResult(17, favoriteCopyingActivity.intent);
         favoriteCopyingActivity.finish();
         break;
      case 7:
         FavoriteSealActivity favoriteSealActivity = (FavoriteSealActivity)this.target;
         favoriteSealActivity.finish();
         break;
      case 8:
         HelpListActivity helpListActivity = (HelpListActivity)this.target;
         helpListActivity.finish();
         break;
      case 9:
         KeyStyleListActivity keyStyleListActivity = (KeyStyleListActivity)this.target;
         keyStyleListActivity.finish();
         break;
      case 10:
         LeftSlideDeleteListView listView = (LeftSlideDeleteListView)this.target;
         // Nothing happens unless a delete listener is set; that listener is cast to a
         // ViewEventAdapter whose target must be the CombinePictureTypesActivity owning the log
         // list.
         if (listView.deleteListener != null) {
            // The last touched row index is used directly as the index to remove, so the list rows
            // and logList must stay in the same order.
            int position = listView.touchedPosition;
            CombinePictureTypesActivity combineActivity = (CombinePictureTypesActivity)((ViewEventAdapter)listView.deleteListener).target;
            combineActivity.logList.remove(position);
            String prefName = MyApplication.PREF_NAME;
            SharedPreferences.Editor logEditor = combineActivity.getSharedPreferences(prefName, 0).edit();
            String logText = "";

            // store the remaining entries as a comma separated list
            for(int index = 0; index < combineActivity.logList.size(); ++index) {
               // Each remaining entry adds its item value followed by a comma, so entries a and b
               // are saved as "a,b," with a trailing comma, and an empty list saves an empty
               // string.
               logText = new StringBuilder().append(logText)
                       .append(((Map)combineActivity.logList.get(index)).get("item").toString()).append(",").toString();
            }

            // The key goes through AppUtils.encodeKey, so anything reading this list must encode
            // the same name; commit writes synchronously, so the stored string is updated before
            // loadLogList runs.
            logEditor.putString(AppUtils.encodeKey("CombineLogList"), logText);
            logEditor.commit();
            // Refreshes the screen from the updated list, then closes the delete popup that
            // offered the action.
            combineActivity.loadLogList();
            listView.popupWindow.dismiss();
         }
         break;
      case 11:
         LocalBookActivity localBookActivity = (LocalBookActivity)this.target;
         localBookActivity.setResult(33, localBookActivity.intent);
         localBookActivity.finish();
         break;
      case 12:
         MainActivity mainActivity = (MainActivity)this.target;
         // The advert timer may not have been created, so it is cancelled only when set; the
         // advert view is hidden in either case.
         if (mainActivity.advTimer != null) {
            mainActivity.advTimer.cancel();
         }

         ((RelativeLayout)mainActivity.findViewById(R.id.adv_view)).setVisibility(View.GONE);
         break;
      case 13:
         SplashHandler splashHandler = (SplashHandler)this.target;
         // Channel ids 139 and 140 open a mini program through the application, and every other id
         // opens the advert in MoreInfoActivity; both paths hide the advert view first.
         if (!splashHandler.activity.channelId.equals("139") && !splashHandler.activity.channelId.equals("140")) {
            MainActivity.hideAdvView(splashHandler.activity);
            Intent moreInfoIntent = new Intent(splashHandler.activity, MoreInfoActivity.class);
            Bundle moreInfoBundle = new Bundle();
            // defaultText is passed as the URL extra together with the channel id, and from is 2
            // for this launch source, while the splash path in case 21 passes 1.
            moreInfoBundle.putString("URL", splashHandler.activity.defaultText);
            moreInfoBundle.putString("moreAdvId", splashHandler.activity.channelId);
            moreInfoBundle.putInt("from", 2);
            moreInfoIntent.putExtras(moreInfoBundle);
            splashHandler.activity.startActivity(moreInfoIntent);
            splashHandler.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
         } else {
            MainActivity.hideAdvView(splashHandler.activity);
            MyApplication advApplication = (MyApplication)splashHandler.activity.getApplication();
            MainActivity advActivity = splashHandler.activity;
            String channelId = advActivity.channelId;
            advApplication.openLoadingMiniProgram(advActivity, channelId);
         }
         break;
      case 14:
         MoreInfoActivity moreInfoActivity = (MoreInfoActivity)this.target;
         // Steps back through web history; when none is left it starts NewMainActivity and then
         // finishes this screen.
         if (moreInfoActivity.webView.canGoBack()) {
            moreInfoActivity.webView.goBack();
         } else {
            Intent mainIntent = new Intent(moreInfoActivity, NewMainActivity.class);
            moreInfoActivity.startActivity(mainIntent);
            moreInfoActivity.finish();
         }
         break;
      case 15:
         OneColumnActivity oneColumnActivity = (OneColumnActivity)this.target;
         oneColumnActivity.finish();
         break;
      case 16:
         OnlineHelpActivity onlineHelpActivity = (OnlineHelpActivity)this.target;
         if (onlineHelpActivity.webView.canGoBack()) {
            onlineHelpActivity.webView.goBack();
         } else {
            onlineHelpActivity.finish();
         }
         break;
      case 17:
         OnlineSoftwareListActivity softwareListActivity = (OnlineSoftwareListActivity)this.target;
         if (softwareListActivity.webView.canGoBack()) {
            softwareListActivity.webView.goBack();
         } else {
            softwareListActivity.finish();
         }
         break;
      case 18:
         ScreenSizeInputActivity screenSizeInputActivity = (ScreenSizeInputActivity)this.target;
         screenSizeInputActivity.finish();
         break;
      case 19:
         ShufaAlbumsListActivity albumsListActivity = (ShufaAlbumsListActivity)this.target;
         albumsListActivity.finish();
         break;
      case 20:
         ShufaClassActivity shufaClassActivity = (ShufaClassActivity)this.target;
         shufaClassActivity.setResult(33, shufaClassActivity.intent);
         shufaClassActivity.finish();
         break;
      case 21:
         SplashUiUpdater splashUpdater = (SplashUiUpdater)this.target;
         // advId chooses one of three paths: 135 sends a fixed WeChat mini program request
         // directly, 141 to 143 go through openLoadingMiniProgram, and any other id opens the
         // advert in MoreInfoActivity.
         MyApplication splashApplication = (MyApplication)splashUpdater.owner.activity.getApplication();
         SplashActivity splashActivity;
         if (splashUpdater.owner.activity.advId.equals("135")) {
            splashActivity = splashUpdater.owner.activity;
            // launch the WeChat mini program
            IWXAPI wxApi = WXAPIFactory.createWXAPI(splashActivity, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req launchRequest = new WXLaunchMiniProgram.Req();
            launchRequest.userName = "YOUR_MINI_PROGRAM_ID";
            launchRequest.path = "pages/index/index?scene=channel%3DUK254955";
            launchRequest.miniprogramType = 0;
            // sendReq hands the built request to the WeChat client through the IWXAPI created for
            // the splash activity.
            wxApi.sendReq(launchRequest);
            // After the request, the application's miniProgramTask runs on its own thread, a
            // preference flag is set, and a SplashClickRunnable in mode 0 runs on a second thread.
            Thread downloadThread = new Thread(splashApplication.miniProgramTask);
            downloadThread.start();
            String splashPrefName = MyApplication.PREF_NAME;
            SharedPreferences preferences = splashApplication.getSharedPreferences(splashPrefName, 0);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored under an encoded key like the log list in case 10; apply writes
            // asynchronously, so the flag may reach disk after the threads start.
            editor.putBoolean(AppUtils.encodeKey("isPermitLaunchAddFrameMiniProgram"), true);
            editor.apply();
            Thread miniProgramThread = new Thread(new SplashClickRunnable(this, 0));
            miniProgramThread.start();
         } else if (!splashUpdater.owner.activity.advId.equals("141") && !splashUpdater.owner.activity.advId.equals("142") && !splashUpdater.owner.activity.advId.equals("143")) {
            // The splash activity is marked with finishOnly before it opens the advert page, which
            // receives shareText as its URL and from set to 1.
            splashUpdater.owner.activity.finishOnly = true;
            Intent advIntent = new Intent(splashUpdater.owner.activity, MoreInfoActivity.class);
            Bundle advBundle = new Bundle();
            advBundle.putString("URL", splashUpdater.owner.activity.shareText);
            advBundle.putString("moreAdvId", splashUpdater.owner.activity.advId);
            advBundle.putInt("from", 1);
            advIntent.putExtras(advBundle);
            splashUpdater.owner.activity.startActivity(advIntent);
            splashUpdater.owner.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
         } else {
            splashActivity = splashUpdater.owner.activity;
            splashApplication.openLoadingMiniProgram(splashActivity, splashActivity.advId);
            // Mode 1 of SplashClickRunnable goes with the loading mini program path, while the
            // direct launch above uses mode 0.
            Thread loadingThread = new Thread(new SplashClickRunnable(this, 1));
            loadingThread.start();
         }
         break;
      case 22:
         WeiboShareActivity weiboShareActivity = (WeiboShareActivity)this.target;
         // The share screen closes only once shareCount is above zero; before any share the click
         // is ignored.
         if (weiboShareActivity.shareCount > 0) {
            weiboShareActivity.finish();
         }
         break;
      }

   }
}
