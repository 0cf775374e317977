/*
 * Runs the action for one settings-menu entry, with the entry fixed by caseId when the listener is
 * built, so one instance is attached per entry. Most entries open another activity from the
 * fragment's activity with a slide-in transition, and three of them open ShoppingActivity with
 * different from extras. caseId 7 steps the fragment's customGridSize down by one, and every
 * unlisted caseId steps it up. Each step updates the fragment's text view and saves the new value
 * to shared preferences.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvevan.buyanshufa.GridCombinePatternActivity;
import com.fenvevan.buyanshufa.HelpListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.QuestionAnswerActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScreenSizeInputActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;

/** Click listener for the menu entries of SettingFragment; the action is selected by {@link #caseId}. */
public final class MenuClickListener2 implements View.OnClickListener {

    /**
     * Picks the branch in onClick. There is no case 8, so 8 and any other unlisted value take the
     * default branch, which increments the grid size.
     */
    public final int caseId;
    public final SettingFragment gridFragment;

    /**
     * numParam becomes caseId and never changes afterwards.
     */
    public MenuClickListener2(SettingFragment gridFragment, int numParam) {
        this.caseId = numParam;
        this.gridFragment = gridFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                FragmentActivity screenSizeContext = this.gridFragment.getActivity();
                this.gridFragment.startActivity(new Intent(screenSizeContext, ScreenSizeInputActivity.class));
                FragmentActivity activity = this.gridFragment.getActivity();
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 1:
                FragmentActivity helpContext = this.gridFragment.getActivity();
                this.gridFragment.startActivity(new Intent(helpContext, HelpListActivity.class));
                FragmentActivity activity2 = this.gridFragment.getActivity();
                activity2.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 2:
                // showAboutPopup can throw NameNotFoundException; the exception is caught and the
                // click then simply returns.
                try {
                    SettingFragment.showAboutPopup(this.gridFragment);
                } catch (PackageManager.NameNotFoundException unused) {
                }
                return;

            case 3:
                FragmentActivity gridCombineContext = this.gridFragment.getActivity();
                Intent gridCombiningActivityIntent = new Intent(gridCombineContext, GridCombinePatternActivity.class);
                gridCombiningActivityIntent.addFlags(131072);
                this.gridFragment.startActivity(gridCombiningActivityIntent);
                FragmentActivity activity3 = this.gridFragment.getActivity();
                activity3.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 4:
                FragmentActivity shoppingContext = this.gridFragment.getActivity();
                Intent shoppingIntent = new Intent(shoppingContext, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                // ShoppingActivity is opened from three entries that differ only in the from
                // extra: 10 here, then 9 and 11 in the next two branches.
                bundle.putInt("from", 10);
                shoppingIntent.putExtras(bundle);
                this.gridFragment.startActivity(shoppingIntent);
                FragmentActivity activity4 = this.gridFragment.getActivity();
                activity4.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;

            case 5:
                FragmentActivity fontPageContext = this.gridFragment.getActivity();
                Intent fontPageIntent = new Intent(fontPageContext, ShoppingActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("from", 9);
                fontPageIntent.putExtras(bundle2);
                this.gridFragment.startActivity(fontPageIntent);
                FragmentActivity activity5 = this.gridFragment.getActivity();
                activity5.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;

            case 6:
                FragmentActivity segBookContext = this.gridFragment.getActivity();
                Intent segBookIntent = new Intent(segBookContext, ShoppingActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("from", 11);
                segBookIntent.putExtras(bundle3);
                this.gridFragment.startActivity(segBookIntent);
                FragmentActivity activity6 = this.gridFragment.getActivity();
                activity6.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 7:
                SettingFragment jointfragment2 = this.gridFragment;
                int i = jointfragment2.customGridSize;
                // The decrement stops at 5: a value of 5 or less is left as it is, so stepping
                // down from 6 reaches the floor of 5.
                if (i > 5) {
                    jointfragment2.customGridSize = i - 1;
                    // Concatenating with an empty string turns the int into the text shown.
                    jointfragment2.customGridSizeText.setText("" + jointfragment2.customGridSize);
                    // Mode 0 is the private preferences mode. apply updates the in-memory value at
                    // once and writes it to disk in the background, without blocking the click.
                    SharedPreferences.Editor editor = jointfragment2.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor.putInt(AppUtils.getPrefKey("CustomGridSize"), jointfragment2.customGridSize);
                    editor.apply();
                    return;
                }
                return;
            case 9:
                this.gridFragment.startActivity(new Intent(this.gridFragment.getActivity(), QuestionAnswerActivity.class));
                this.gridFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            default:
                SettingFragment jointfragment = this.gridFragment;
                int j = jointfragment.customGridSize;
                // The increment stops at 32: 31 becomes 32, and 32 or more is left unchanged, so
                // repeated clicks keep the size between 5 and 32 once it is in that range.
                if (j < 32) {
                    jointfragment.customGridSize = j + 1;
                    jointfragment.customGridSizeText.setText("" + jointfragment.customGridSize);
                    SharedPreferences.Editor editor2 = jointfragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    editor2.putInt(AppUtils.getPrefKey("CustomGridSize"), jointfragment.customGridSize);
                    editor2.apply();
                    return;
                }
                return;
        }
    }

}
