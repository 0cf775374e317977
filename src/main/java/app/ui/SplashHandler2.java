/*
 * Handles splash-screen messages, with mode fixing the role. Mode 0 routes startup messages, mode
 * 1 refreshes the skip countdown label, and any other value stores and shows the loaded text, then
 * starts the activity's retryTask on a new thread. Delayed work is posted through new Handler
 * objects bound to the calling thread's looper.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SplashActivity;

public final class SplashHandler2 extends Handler {
   public SplashHandler2(SplashActivity activity, int mode) {
            super();
            this.mode = mode;
            this.activity = activity;
         }
   
   public final SplashActivity activity;
   public final int mode;
   
   @Override
   public final void handleMessage(Message msg){
	   switch (mode) {
       case 0: {
           int what = msg.what;
           // what 0 schedules SplashUiUpdater steps at 1 s and 10 s. what 2 sets noAdvPrivilege
           // and goes straight to NewMainActivity. Any other value checks the stored flag first.
           if (what == 0) {
              (new Handler()).postDelayed(new SplashUiUpdater(this, 0), 1000L);
              (new Handler()).postDelayed(new SplashUiUpdater(this, 1), 10000L);
           } else if (what == 2) {
              ((MyApplication)activity.getApplication()).noAdvPrivilege = true;
              activity.startActivity(new Intent(activity, NewMainActivity.class));
              activity.finish();
           } else {

              int defValue = SplashActivity.defaultFlag;
              SharedPreferences pref;
              
              MyApplication app = (MyApplication)activity.getApplication();
              pref = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
              
              // When the stored flag under convertKey("NOADVPRIVILEGE") is true, the main screen
              // opens. The method does not return there, so the two delayed tasks below are still
              // posted.
              if (pref.getBoolean(AppUtils.convertKey("NOADVPRIVILEGE"), false)) {
                 app.noAdvPrivilege = true;
                 activity.startActivity(new Intent(activity, NewMainActivity.class));
                 activity.finish();
              }

              LinearLayout adLayout = (LinearLayout)activity.findViewById(R.id.share_linearlayout);
              (new Handler()).postDelayed(new TaskRunnable(activity, 5, adLayout), 1000L);
              (new Handler()).postDelayed(new SplashLoadRunnable(activity, 0), 10000L);
           }

           return;
        }

       
       case 1:{
           // The message content is ignored, and the label shows its fixed prefix followed by the
           // activity's current countdownSeconds.
           activity.nextPageView.setText((CharSequence)("点击跳过:" +
        		   activity.countdownSeconds));
           return;
        }
       default: {
           // Only what 0 saves shulunText under the convertKey("firstShunlun") preference and puts
           // it into shulun_tv. Every message in this mode starts a new retryTask thread.
           if (msg.what == 0) {
              
        	   SharedPreferences pref = activity.getSharedPreferences(
        			   MyApplication.PREF_NAME, 0);
              
              SharedPreferences.Editor editor = pref.edit();
              editor.putString(
            		  AppUtils.convertKey("firstShunlun")
            		  , activity.shulunText);
              editor.apply();
              ((TextView)activity
                 .findViewById(R.id.shulun_tv)).setText(activity.shulunText);
           }

           new Thread(activity.retryTask).start();
           
        }
    }
   }
}
