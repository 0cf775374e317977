/*
 * Records which radio button is checked: choosing the upcomments button sets the input activity's
 * isUpCommentsFirst flag, and any other checked id clears it.
 */
package app.ui;

import android.widget.RadioGroup;

import com.fenvevan.buyanshufa.KuanInputActivity;
import com.fenvevan.buyanshufa.R;

public final class UpCommentsCheckListener implements RadioGroup.OnCheckedChangeListener {
   public final KuanInputActivity activity;

   public UpCommentsCheckListener(KuanInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      if(checkedId == R.id.upcomments) {
         this.activity.isUpCommentsFirst = true;
      } else {
         this.activity.isUpCommentsFirst = false;
      }
   }
}
