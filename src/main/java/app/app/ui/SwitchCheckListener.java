/*
 * Responds to two switches on the type setting screen, chosen by type. Type 0 toggles separate
 * character counts for odd and even columns. It shows or hides the extra controls, relabels the
 * hint, refreshes the column count from the current input and stores the choice under
 * TypeSettingOddEvenDiff. Any other type sets whether column numbers are shown.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.TypeSettingActivity;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int type;
   public final TypeSettingActivity activity;

   public SwitchCheckListener(TypeSettingActivity typeSettingActivity, int type) {
      super();
      this.type = type;
      this.activity = typeSettingActivity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isCheck) {
      TypeSettingActivity typeSettingActivity;
      switch (type) {
         case 0:
            typeSettingActivity = activity;
            if (isCheck) {
               typeSettingActivity.controlsLayout.setVisibility(View.VISIBLE);
               typeSettingActivity.hintTextView.setText("奇数列字数");
               // Called in both branches with the current input text, so the shown count is
               // refreshed whenever the mode flips.
               typeSettingActivity.showColumnCount(typeSettingActivity.inputEditText.getText().toString());
               ViewHelper.putBooleanPreference("TypeSettingOddEvenDiff",
                   typeSettingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), true);
               break;
            } else {
               typeSettingActivity.controlsLayout.setVisibility(View.GONE);
               typeSettingActivity.hintTextView.setText("单列字数");
               typeSettingActivity.showColumnCount(typeSettingActivity.inputEditText.getText().toString());
               ViewHelper.putBooleanPreference("TypeSettingOddEvenDiff",
                    typeSettingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), false);
            }
            break;
         default:
            typeSettingActivity = activity;
            if (isCheck) {
               // The field and the stored ShowColumnNumber preference are set together, so they
               // always hold the same value.
               typeSettingActivity.showColumnNumber = true;
               ViewHelper.putBooleanPreference("ShowColumnNumber", typeSettingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), true);
            } else {
               typeSettingActivity.showColumnNumber = false;
               ViewHelper.putBooleanPreference("ShowColumnNumber", typeSettingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit(), false);
            }
            break;
      }
   }
}
