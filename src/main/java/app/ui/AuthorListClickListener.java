/*
 * Handles the clicks on the author list screen, with the constructor's action code choosing the
 * behaviour: 0 closes the screen, 1 runs a search on the typed text, and any other code clears the
 * search box and reloads. The search and clear paths share one sequence. They hide the keyboard
 * and stop with a toast when there is no network. Otherwise they reset the activity's paging
 * fields, show a loading dialog and start the activity's loadTask on a new thread. All state is
 * read and written through the activity's public fields, so the load task sees the keyword and
 * page set here.
 */
package app.ui;

import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.MyApplication;

public final class AuthorListClickListener implements android.view.View.OnClickListener {
   public final int action;
   public final AuthorListActivity activity;

   public AuthorListClickListener(AuthorListActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         this.activity.finish();
         break;
      case 1:
         AuthorListActivity searchActivity = this.activity;
         String rawText = searchActivity.searchEditText.getText().toString();
         // The pattern matches every character outside U+4E00–U+9FA5 except a space, so letters,
         // digits and punctuation become spaces before trimming.
         String chineseOnly = AppUtils.replacePattern(rawText, "[^\u4e00-\u9fa5 ]", " ").trim();
         // The character class holds an apostrophe and a space, so any run of them collapses to
         // one space; for example "王  羲之" becomes "王 羲之".
         searchActivity.searchKeyword = chineseOnly.replaceAll("[' ']+", " ");
         InputMethodManager inputManager = (InputMethodManager)searchActivity.getSystemService("input_method");
         IBinder windowToken = searchActivity.searchEditText.getWindowToken();
         inputManager.hideSoftInputFromWindow(windowToken, 0);
         // Returning here before the reset leaves the current list, page number and footer as they
         // were.
         if (!MyApplication.isNetworkAvailable(searchActivity)) {
            Toast toast = Toast.makeText(searchActivity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            break;
         }

         // The search starts again from page 1 with an empty list, so results from the old keyword
         // are not mixed with the new ones.
         searchActivity.pageNumber = 1;
         searchActivity.reachedEnd = false;
         searchActivity.authorList.clear();
         // The footer is removed only while firstLoad is false, and setting the flag stops a
         // second removal on later searches.
         if (!searchActivity.firstLoad) {
            searchActivity.authorListView.removeFooterView(searchActivity.footerView);
            searchActivity.firstLoad = true;
         }

         // The dialog is created once and reused, and a touch outside it cannot dismiss it while
         // loading runs.
         if (searchActivity.loadingDialog == null) {
            LoadingDialog dialog = new LoadingDialog(searchActivity);
            searchActivity.loadingDialog = dialog;
            searchActivity.loadingDialog.setCanceledOnTouchOutside(false);
         }

         searchActivity.loadingDialog.show();
         (new Thread(searchActivity.loadTask)).start();
         break;
      default:
         AuthorListActivity clearActivity = this.activity;
         // An already empty box does nothing, so pressing clear twice does not start a second
         // reload.
         if (!clearActivity.searchEditText.getText().toString().equals("")) {
            clearActivity.searchEditText.setText("");
            clearActivity.searchKeyword = "";
            InputMethodManager clearInputManager = (InputMethodManager)clearActivity.getSystemService("input_method");
            IBinder clearWindowToken = clearActivity.searchEditText.getWindowToken();
            clearInputManager.hideSoftInputFromWindow(clearWindowToken, 0);
            if (!MyApplication.isNetworkAvailable(clearActivity)) {
               Toast clearToast = Toast.makeText(clearActivity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
               clearToast.setGravity(Gravity.CENTER, 0, 0);
               clearToast.show();
            } else {
               clearActivity.pageNumber = 1;
               clearActivity.reachedEnd = false;
               clearActivity.authorList.clear();
               if (!clearActivity.firstLoad) {
                  clearActivity.authorListView.removeFooterView(clearActivity.footerView);
                  clearActivity.firstLoad = true;
               }

               if (clearActivity.loadingDialog == null) {
                  LoadingDialog clearDialog = new LoadingDialog(clearActivity);
                  clearActivity.loadingDialog = clearDialog;
                  clearActivity.loadingDialog.setCanceledOnTouchOutside(false);
               }

               clearActivity.loadingDialog.show();
               (new Thread(clearActivity.loadTask)).start();
            }
         }
      }

   }
}
