/*
 * Handles clicks on the classical copy list screen: mode 0 closes the activity, and any other mode
 * shows a category drop-down under the title. The drop-down is built on the first such click from
 * the activity's categoryNames and kept in the activity's popupWindow field, so later clicks reuse
 * it and do not rebuild the list.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class CopyListClickListener implements View.OnClickListener {
   /**
    * 0 closes the screen; any other value opens the category popup.
    */
   public final int mode;
   public final ClassicalCopyListActivity activity;

   public CopyListClickListener(ClassicalCopyListActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
         case 0:
            this.activity.finish();
            return;
         default:
            // any other mode opens the category drop-down below the title
            ClassicalCopyListActivity copyListActivity = this.activity;
            // Building only while the field is null caches one popup on the activity;
            // categoryNames changed later will not show in it.
            if(copyListActivity.popupWindow == null) {
               if(copyListActivity.popupWindow == null) {
                  ArrayList items = new ArrayList();
                  // Each name becomes a one-entry map under "item_text", which SimpleAdapter binds
                  // into the R.id.item_text view of each row.
                  for(int index = 0; index < copyListActivity.categoryNames.length; ++index) {
                     HashMap item = new HashMap();
                     item.put("item_text", copyListActivity.categoryNames[index].toString());
                     items.add(item);
                  }
                  SimpleAdapter adapter = new SimpleAdapter(
                          copyListActivity, items, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                  View popupView = LayoutInflater.from(copyListActivity).inflate(R.layout.popup_listview, null);
                  ListView listView = (ListView)popupView.findViewById(R.id.listView);
                  listView.setAdapter(adapter);
                  // Mode 0 tells the item listener to treat taps as category choices from this
                  // popup.
                  listView.setOnItemClickListener(new ClassicalCopyListItemListener(copyListActivity, 0));
                  // Size is 100 by 235 dp converted to pixels; the constructor's false focus flag
                  // is overridden by setFocusable(true) just below.
                  copyListActivity.popupWindow = new PopupWindow(popupView, AppUtils.dpToPx(copyListActivity, 100.0F), AppUtils.dpToPx(copyListActivity, 235.0F), false);
                  copyListActivity.popupWindow.setFocusable(true);
                  copyListActivity.popupWindow.setOutsideTouchable(true);
                  copyListActivity.popupWindow.setAnimationStyle(R.style.menushow);
                  copyListActivity.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(copyListActivity, R.drawable.aba));
               }
            }
            // Runs on every click, anchoring the cached popup directly below the title text view.
            copyListActivity.popupWindow.showAsDropDown(copyListActivity.findViewById(R.id.BookList_Title_TextView));
            return;
      }
   }
}
