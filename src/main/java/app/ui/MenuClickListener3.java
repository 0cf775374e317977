/*
 * Turns a click on one tools-menu entry into the screen for that entry, choosing the branch from
 * an integer fixed when the listener is built. Each instance holds a host ToolsFragment and that
 * integer, and onClick reads both. Most branches build an Intent for one activity, may add the
 * flag value 131072 and a "from" extra, start it from the fragment and set a slide-in-from-right
 * transition on the host activity. Three printing branches first read privilege fields on the
 * MyApplication instance and, when those are missing, show a centred toast and send the user to
 * login or to a privilege exchange instead. One branch opens a mini program through MyApplication
 * and starts no activity here.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.ChineseDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseIdiomDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseWordsDictionaryActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.FreeComparingActivity;
import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.KangxiDictionayActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SimpleTraditionalTransferActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

public final class MenuClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 24 each have their own case, and any other value,
     * negatives included, falls to the default camera branch. Because it is final, a given
     * listener always leads to the same entry.
     */
    public final int caseId;
    /**
     * Fragment that starts every activity and supplies the Activity used as Intent context,
     * transition target and MyApplication source. It must be attached to an activity when a click
     * arrives, because each branch calls getActivity() and uses the result directly.
     */
    public final ToolsFragment host;

    /**
     * Arguments come in the order fragment, then case number, which is the reverse of the field
     * order. Each menu entry needs its own instance carrying its own number.
     */
    public MenuClickListener3(ToolsFragment toolsFragment, int i) {
        this.caseId = i;
        this.host = toolsFragment;
    }

    /**
     * The clicked view is ignored, so only caseId decides the destination. Every branch returns
     * right after its work, so no case falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                Fragment fragment = this.host;
                // Cases 0, 3 and 20 and the default branch pass the flag together with "from" = 1
                // through ViewHelper.addFlagsAndPutInt, while other branches add the flag or the
                // extra by hand.
                Intent intent = new Intent(fragment.getActivity(), WritingCalligraphyActivity.class);
                ViewHelper.addFlagsAndPutInt(intent, 131072, "from", 1);
                fragment.startActivity(intent);
                // overridePendingTransition must follow startActivity, because it applies to the
                // transition just requested. Every branch that starts an activity uses the same
                // pair of slide animations.
                fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 1:
                Fragment fragment2 = this.host;
                // Cases 1, 2, 7, 18, 19, 21 and 23 add the flag value 131072 without putting any
                // extra on the Intent.
                Intent intent2 = new Intent(fragment2.getActivity(), DoodleActivity.class);
                intent2.addFlags(131072);
                fragment2.startActivity(intent2);
                fragment2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 2:
                Fragment fragment3 = this.host;
                Intent intent3 = new Intent(fragment3.getActivity(), ShowBigPictureOfflineActivity.class);
                intent3.addFlags(131072);
                fragment3.startActivity(intent3);
                fragment3.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 3:
                Fragment fragment4 = this.host;
                Intent intent4 = new Intent(fragment4.getActivity(), PageCutCharActivity.class);
                ViewHelper.addFlagsAndPutInt(intent4, 131072, "from", 1);
                fragment4.startActivity(intent4);
                fragment4.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 4:
                // Either privilege is enough; without one, users who are not logged in are sent to login first
                ToolsFragment toolsFragment = this.host;
                // The cast assumes the Application object is a MyApplication; any other
                // Application class would make it throw ClassCastException. The fields read here
                // live on the single application instance, so a change to them elsewhere changes
                // what this click allows.
                MyApplication m = (MyApplication) toolsFragment.getActivity().getApplication();
                // Example: canPrintAll false and hasSpecialAccess true make the condition false,
                // so the user goes straight to OnlineCollectCharPrintingActivity. Only both being
                // false reaches the toast.
                if (!m.canPrintAll && !m.hasSpecialAccess) {
                    Toast makeText = Toast.makeText(toolsFragment.getActivity(), "您尚无生成软硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    // Gravity.CENTER with zero offsets places the toast in the middle of the
                    // screen. It is shown before the redirect, and the redirect does not wait for
                    // it to disappear.
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                    if (m.userType == 0) {
                        Intent intent5 = new Intent(toolsFragment.getActivity(), LoginActivity.class);
                        intent5.addFlags(131072);
                        // Started from the fragment with request code 18, so the login result is
                        // delivered to the host fragment's onActivityResult rather than handled in
                        // this listener. This click does not reopen the printing screen by itself
                        // after login.
                        toolsFragment.startActivityForResult(intent5, 18);
                        toolsFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        return;
                    }
                    // Reached only when userType is not 0. It is a static method that receives the
                    // fragment explicitly instead of being called on the instance.
                    ToolsFragment.showPrivilegeExchange(toolsFragment);
                    return;
                }
                Intent intent6 = new Intent(toolsFragment.getActivity(), OnlineCollectCharPrintingActivity.class);
                // Sends "from" = 11, the same value case 5 sends, although the target activity
                // here is different.
                ViewHelper.addFlagsAndPutInt(intent6, 131072, "from", 11);
                toolsFragment.startActivity(intent6);
                toolsFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 5:
                ToolsFragment toolsFragment2 = this.host;
                MyApplication m2 = (MyApplication) toolsFragment2.getActivity().getApplication();
                // Unlike case 4, only canPrintAll counts here, so hasSpecialAccess alone does not
                // open this screen. The toast text differs from cases 4 and 6, but the redirect
                // logic is identical.
                if (!m2.canPrintAll) {
                    Toast makeText2 = Toast.makeText(toolsFragment2.getActivity(), "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    makeText2.setGravity(Gravity.CENTER, 0, 0);
                    makeText2.show();
                    if (m2.userType == 0) {
                        Intent intent7 = new Intent(toolsFragment2.getActivity(), LoginActivity.class);
                        intent7.addFlags(131072);
                        // Uses the same request code 18 as cases 4 and 6, so the request code
                        // alone cannot tell which printing entry led to the login.
                        toolsFragment2.startActivityForResult(intent7, 18);
                        toolsFragment2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        return;
                    }
                    ToolsFragment.showPrivilegeExchange(toolsFragment2);
                    return;
                }
                Intent intent8 = new Intent(toolsFragment2.getActivity(), FreeCharSelectForPrintingActivity.class);
                // Cases 5 and 6 open the same FreeCharSelectForPrintingActivity. The "from" value,
                // 11 here and 12 in case 6, is the only thing that tells the two apart.
                ViewHelper.addFlagsAndPutInt(intent8, 131072, "from", 11);
                toolsFragment2.startActivity(intent8);
                toolsFragment2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 6:
                ToolsFragment toolsFragment3 = this.host;
                MyApplication m3 = (MyApplication) toolsFragment3.getActivity().getApplication();
                // Mirrors case 5 but is gated on hasSpecialAccess alone. For example, a user with
                // canPrintAll true and hasSpecialAccess false is refused here but admitted in case
                // 5.
                if (!m3.hasSpecialAccess) {
                    Toast makeText3 = Toast.makeText(toolsFragment3.getActivity(), "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    makeText3.setGravity(Gravity.CENTER, 0, 0);
                    makeText3.show();
                    if (m3.userType == 0) {
                        Intent intent9 = new Intent(toolsFragment3.getActivity(), LoginActivity.class);
                        intent9.addFlags(131072);
                        toolsFragment3.startActivityForResult(intent9, 18);
                        toolsFragment3.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        return;
                    }
                    ToolsFragment.showPrivilegeExchange(toolsFragment3);
                    return;
                }
                Intent intent10 = new Intent(toolsFragment3.getActivity(), FreeCharSelectForPrintingActivity.class);
                ViewHelper.addFlagsAndPutInt(intent10, 131072, "from", 12);
                toolsFragment3.startActivity(intent10);
                toolsFragment3.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 7:
                Fragment fragment5 = this.host;
                Intent intent11 = new Intent(fragment5.getActivity(), FreeComparingActivity.class);
                intent11.addFlags(131072);
                fragment5.startActivity(intent11);
                fragment5.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 8:
                Fragment fragment6 = this.host;
                // Case 8 puts "from" = 1 in a Bundle and adds no flag, unlike the cases that use
                // the ViewHelper call.
                Intent intent12 = new Intent(fragment6.getActivity(), JointPictureWithFullBackgroundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                intent12.putExtras(bundle);
                fragment6.startActivity(intent12);
                fragment6.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 9:
                // Case 9 starts no activity and sets no transition. The whole action is handed to
                // MyApplication.openMiniProgram together with the host activity.
                Fragment fragment7 = this.host;
                ((MyApplication) fragment7.getActivity().getApplication()).openMiniProgram(fragment7.getActivity());
                return;
            case 10:
                Fragment fragment8 = this.host;
                Intent intent13 = new Intent(fragment8.getActivity(), NewShufaDictionaryActivity.class);
                intent13.addFlags(131072);
                // putExtras merges the Bundle into the Intent, so adding the flag before or after
                // it gives the same result. The Bundle carries an empty "Char" and "from" = 0.
                Bundle bundle2 = new Bundle();
                bundle2.putCharSequence("Char", "");
                bundle2.putInt("from", 0);
                intent13.putExtras(bundle2);
                fragment8.startActivity(intent13);
                fragment8.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 11:
                Fragment fragment9 = this.host;
                Intent intent14 = new Intent(fragment9.getActivity(), ShoppingActivity.class);
                Bundle bundle3 = new Bundle();
                // ShoppingActivity is reached from two entries, cases 11 and 15, which differ only
                // in "from": 3 here and 6 there.
                bundle3.putInt("from", 3);
                intent14.putExtras(bundle3);
                fragment9.startActivity(intent14);
                fragment9.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 12:
                Fragment fragment10 = this.host;
                // Cases 12, 17 and 22 start a bare Intent with no flag and no extras.
                fragment10.startActivity(new Intent(fragment10.getActivity(), CharCountActivity.class));
                fragment10.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 13:
                Fragment fragment11 = this.host;
                Intent intent15 = new Intent(fragment11.getActivity(), TypeSettingActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("from", 0);
                intent15.putExtras(bundle4);
                fragment11.startActivity(intent15);
                fragment11.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 14:
                Fragment fragment12 = this.host;
                Intent intent16 = new Intent(fragment12.getActivity(), SimpleTraditionalTransferActivity.class);
                Bundle bundle5 = new Bundle();
                bundle5.putInt("from", 0);
                intent16.putExtras(bundle5);
                fragment12.startActivity(intent16);
                fragment12.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 15:
                Fragment fragment13 = this.host;
                Intent intent17 = new Intent(fragment13.getActivity(), ShoppingActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putInt("from", 6);
                intent17.putExtras(bundle6);
                fragment13.startActivity(intent17);
                fragment13.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 16:
                Fragment fragment14 = this.host;
                Intent intent18 = new Intent(fragment14.getActivity(), ShulunCalendarActivity.class);
                Bundle bundle7 = new Bundle();
                // "from" = 3 repeats the value case 11 sends but goes to a different activity, so
                // a "from" number has meaning only together with its target.
                bundle7.putInt("from", 3);
                intent18.putExtras(bundle7);
                fragment14.startActivity(intent18);
                fragment14.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 17:
                Fragment fragment15 = this.host;
                fragment15.startActivity(new Intent(fragment15.getActivity(), GridPaperActivity.class));
                fragment15.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 18:
                Fragment fragment16 = this.host;
                Intent intent19 = new Intent(fragment16.getActivity(), SealDictionaryActivity.class);
                intent19.addFlags(131072);
                fragment16.startActivity(intent19);
                fragment16.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 19:
                Fragment fragment17 = this.host;
                Intent intent20 = new Intent(fragment17.getActivity(), YinPuEntranceActivity.class);
                intent20.addFlags(131072);
                fragment17.startActivity(intent20);
                fragment17.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 20:
                Fragment fragment18 = this.host;
                Intent intent21 = new Intent(fragment18.getActivity(), ChineseDictionaryActivity.class);
                ViewHelper.addFlagsAndPutInt(intent21, 131072, "from", 1);
                fragment18.startActivity(intent21);
                fragment18.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 21:
                Fragment fragment19 = this.host;
                Intent intent22 = new Intent(fragment19.getActivity(), KangxiDictionayActivity.class);
                intent22.addFlags(131072);
                fragment19.startActivity(intent22);
                fragment19.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 22:
                Fragment fragment20 = this.host;
                fragment20.startActivity(new Intent(fragment20.getActivity(), ChineseWordsDictionaryActivity.class));
                fragment20.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 23:
                Fragment fragment21 = this.host;
                Intent intent23 = new Intent(fragment21.getActivity(), ChineseIdiomDictionaryActivity.class);
                intent23.addFlags(131072);
                fragment21.startActivity(intent23);
                fragment21.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 24:
                Fragment fragment22 = this.host;
                Intent intent24 = new Intent(fragment22.getActivity(), CombinePictureTypesActivity.class);
                intent24.addFlags(131072);
                Bundle bundle8 = new Bundle();
                bundle8.putInt("from", 1);
                // Case 24 sends an empty "inputstr" along with "from" = 1 and the flag, all in one
                // Bundle.
                bundle8.putString("inputstr", "");
                intent24.putExtras(bundle8);
                fragment22.startActivity(intent24);
                fragment22.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            default:
                // Catches every caseId outside 0 to 24, so an unexpected number opens
                // CameraActivity rather than doing nothing.
                Fragment fragment23 = this.host;
                Intent intent25 = new Intent(fragment23.getActivity(), CameraActivity.class);
                ViewHelper.addFlagsAndPutInt(intent25, 131072, "from", 1);
                fragment23.startActivity(intent25);
                fragment23.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
        }
    }
}
