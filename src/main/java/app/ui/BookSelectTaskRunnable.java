/*
 * Runs one of several background jobs for the book selection screen, chosen by an integer task
 * code, and reports each outcome by sending a message to one of the activity's handlers. Most
 * cases read the entry at items[selectedIndex], call into the application object, and choose the
 * handler and message code from the result. Case 4 chains several loading steps and, when all
 * succeed, resets two shared flags and starts two more threads. Cases 5 and 6 coordinate through
 * networkFlag and spareCount, where 0 means not yet reported, 1 failed and 2 succeeded.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class BookSelectTaskRunnable implements Runnable {
   /**
    * Selects the switch branch: codes 0 to 6 have their own case, and any other value runs the
    * page-id load in the default branch.
    */
   public final int task;
   public final BookSelectTopActivity activity;

   public BookSelectTaskRunnable(BookSelectTopActivity activity, int task) {
      this.task = task;
      this.activity = activity;
   }

   @Override
   public final void run() {
      BookSelectTopActivity topActivity = this.activity;
      switch(this.task) {
         case 0: {
            // The int returned by addCollection is forwarded unchanged as the message code, so its
            // meaning is left to the receiving handler.
            int result = ((MyApplication)topActivity.getApplication()).addCollection(topActivity.items.get(topActivity.selectedIndex).code);
            topActivity.searchClickListener.sendEmptyMessage(result);
            return;
         }
         case 1:
            // Message 0 reports that the selected book was added and 1 that it was not; case 4
            // repeats this same call as its first step.
            if(((MyApplication)topActivity.getApplication()).addBookToList(
                    topActivity.items.get(topActivity.selectedIndex).code,
                    topActivity.items.get(topActivity.selectedIndex).address,
                    topActivity.items.get(topActivity.selectedIndex).phone,
                    topActivity.items.get(topActivity.selectedIndex).province,
                    topActivity.items.get(topActivity.selectedIndex).count, Boolean.TRUE)) {
               topActivity.refreshClickListener.sendEmptyMessage(0);
            } else {
               topActivity.refreshClickListener.sendEmptyMessage(1);
            }
            return;
         case 2: {
            // The boolean from loadBookPage is ignored here, so dynastyClickListener gets an empty
            // message (what 0) whether or not the load worked, unlike case 3.
            BookSelectTopActivity.loadBookPage(topActivity);
            Handler handler = topActivity.dynastyClickListener;
            handler.sendMessage(handler.obtainMessage());
            return;
         }
         case 3:
            if(BookSelectTopActivity.loadBookPage(topActivity)) {
               topActivity.backClickListener.sendEmptyMessage(0);
            } else {
               topActivity.backClickListener.sendEmptyMessage(1);
            }
            return;
         case 4: {
            MyApplication application = (MyApplication)topActivity.getApplication();
            // Steps run in order and stop at the first failure, each with its own code: 1
            // addBookToList, 2 initCharList, 3 loadPageList, 5 ensureCharElementDictionary, 4
            // loadBujianInfo.
            if(!application.addBookToList(topActivity.items.get(topActivity.selectedIndex).code,
                                          topActivity.items.get(topActivity.selectedIndex).address,
                                          topActivity.items.get(topActivity.selectedIndex).phone,
                                          topActivity.items.get(topActivity.selectedIndex).province,
                                          topActivity.items.get(topActivity.selectedIndex).count, Boolean.TRUE)) {
               topActivity.titleClickListener.sendEmptyMessage(1);
            } else if(!application.initCharList()) {
               topActivity.titleClickListener.sendEmptyMessage(2);
            } else if(!application.loadPageList()) {
               topActivity.titleClickListener.sendEmptyMessage(3);
            } else if(application.ensureCharElementDictionary()) {
               if (!application.loadBujianInfo()) {
                  topActivity.titleClickListener.sendEmptyMessage(4);
               } else {
                  // Both flags go back to 0 before the two threads start, so each of cases 5 and 6
                  // sees its partner as not yet reported.
                  topActivity.networkFlag = 0;
                  topActivity.spareCount = 0;
                  new Thread(topActivity.moreTask).start();
                  new Thread(topActivity.pageTask).start();
               }
            } else {
               topActivity.titleClickListener.sendEmptyMessage(5);
            }
            return;
         }
         case 5: {
            MyApplication application = (MyApplication)topActivity.getApplication();
            if(application.downloadAllImages()) {
               topActivity.networkFlag = 2;
               int otherState = topActivity.spareCount;
               // Example: if this finishes first, spareCount is still 0 and the message is sent;
               // when case 6 then succeeds it sees networkFlag 2 and sends too. If case 6 had
               // already failed (1), nothing is sent here.
               if(otherState == 2 || otherState == 0) {
                  Handler handler = topActivity.deleteClickListener;
                  handler.sendMessage(handler.obtainMessage());
               }
            } else {
               topActivity.networkFlag = 1;
               topActivity.titleClickListener.sendEmptyMessage(6);
            }
            return;
         }
         case 6: {
            MyApplication application = (MyApplication)topActivity.getApplication();
            if(application.downloadCharImages()) {
               topActivity.spareCount = 2;
               int otherState = topActivity.networkFlag;
               if(otherState == 2 || otherState == 0) {
                  Handler handler = topActivity.itemClickListener;
                  handler.sendMessage(handler.obtainMessage());
               }
            } else {
               // Setting 1 keeps case 5 from sending its completion message if it finishes later;
               // the failure goes to titleClickListener as code 7, next to case 5's code 6.
               topActivity.spareCount = 1;
               topActivity.titleClickListener.sendEmptyMessage(7);
            }
            return;
         }
         default:
            // Message 1 reports that the page ids loaded and 0 that they did not.
            if(((MyApplication)topActivity.getApplication()).loadPageIds()) {
               topActivity.checkResultHandler.sendEmptyMessage(1);
            } else {
               topActivity.checkResultHandler.sendEmptyMessage(0);
            }
            return;
      }
   }
}
