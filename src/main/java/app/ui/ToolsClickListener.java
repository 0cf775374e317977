/*
 * Routes taps on a tools menu to other screens. Each listener is built with a fixed action number,
 * and on a click it switches on that number to start one activity from the host fragment. Most
 * launches carry the flag value 131072 and/or a small Bundle, followed by the right-to-left slide
 * transition. Three print actions first check privilege flags on the MyApplication object; when
 * those are missing, they show a centered toast and then either open login for a result or call
 * PrintHostFragment.checkNetworkAndLoad, depending on userType. Two other actions finish the host
 * activity or open a mini program through the application object.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.ChineseDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseIdiomDictionaryActivity;
import com.fenvevan.buyanshufa.ChineseWordsDictionaryActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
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
import com.fenvevan.buyanshufa.VideoListActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

public final class ToolsClickListener implements View.OnClickListener {
    /**
     * Fragment whose activity supplies the Context for every Intent and whose startActivity
     * performs the launch. When the fragment is detached, getActivity() returns null, and the
     * branch throws a NullPointerException on the first call made on it.
     */
    public final PrintHostFragment host;
    /**
     * Chooses the branch in onClick. Values 0 to 28 each have their own case; 29 and any other
     * value, including negatives, fall to the default, which opens CombinePictureTypesActivity.
     */
    public final int action;

    public ToolsClickListener(PrintHostFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        // Shared by most branches. Case 13 and the login paths of the privilege-denied branches
        // build their own local Intents instead.
        Intent i;
        switch (action) {
            case 0: {
                PrintHostFragment printHostFragment = host;
                // Camera screen, handed the flag value 131072 and a "from" value of 1 through
                // ViewHelper.addFlagsAndPutInt. Cases 1, 4 and 25 use the same call with the same
                // numbers.
                i = new Intent(printHostFragment.getActivity(), CameraActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment.startActivity(i);
                // overridePendingTransition is called right after startActivity so the slide
                // applies to this launch. Each branch that calls startActivity or
                // startActivityForResult follows it with this same in/out pair.
                printHostFragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 1: {
                PrintHostFragment printHostFragment2 = host;
                i = new Intent(printHostFragment2.getActivity(), WritingCalligraphyActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment2.startActivity(i);
                printHostFragment2.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 2: {
                PrintHostFragment printHostFragment3 = host;
                i = new Intent(printHostFragment3.getActivity(), DoodleActivity.class);
                // The doodle screen, and the offline big-picture screen in case 3, get only the
                // flag, with no extras.
                i.addFlags(131072);
                printHostFragment3.startActivity(i);
                printHostFragment3.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 3: {
                PrintHostFragment printHostFragment4 = host;
                i = new Intent(printHostFragment4.getActivity(), ShowBigPictureOfflineActivity.class);
                i.addFlags(131072);
                printHostFragment4.startActivity(i);
                printHostFragment4.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 4: {
                PrintHostFragment printHostFragment5 = host;
                i = new Intent(printHostFragment5.getActivity(), PageCutCharActivity.class);
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment5.startActivity(i);
                printHostFragment5.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 5: {
                PrintHostFragment printHostFragment6 = host;
                // The privilege flags are read from the application object at click time. A change
                // to them takes effect on the next tap without rebuilding this listener.
                MyApplication app = (MyApplication) printHostFragment6.getActivity().getApplication();
                // Either privilege unlocks the online collect-and-print screen. Case 6 requires
                // canPrintAll alone and case 7 requires hasSpecialAccess alone.
                if (app.canPrintAll || app.hasSpecialAccess) {
                    i = new Intent(printHostFragment6.getActivity(), OnlineCollectCharPrintingActivity.class);
                    // "from" is 11 here, unlike the 1 used by the non-privileged launches above.
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 11);
                    printHostFragment6.startActivity(i);
                    printHostFragment6.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText = "您尚无生成软硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast = Toast.makeText(printHostFragment6.getActivity(), toastText, Toast.LENGTH_LONG);
                    // The long toast is moved to the screen center with zero offsets before it is
                    // shown.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // A userType of 0 opens login with startActivityForResult, so the result
                    // returns to this fragment under request code 18. Any other userType calls the
                    // fragment's static checkNetworkAndLoad with the fragment itself instead.
                    if (app.userType == 0) {
                        Intent i2 = new Intent(printHostFragment6.getActivity(), LoginActivity.class);
                        i2.addFlags(131072);
                        printHostFragment6.startActivityForResult(i2, 18);
                        printHostFragment6.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        // This path starts no activity, so no transition override follows it.
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment6);
                    }
                }
                return;
            }
            case 6: {
                PrintHostFragment printHostFragment7 = host;
                MyApplication app2 = (MyApplication) printHostFragment7.getActivity().getApplication();
                // Only canPrintAll opens the free selection screen with "from" 11. Otherwise the
                // same toast-then-login-or-check sequence as case 5 runs, with its own message.
                if (app2.canPrintAll) {
                    i = new Intent(printHostFragment7.getActivity(), FreeCharSelectForPrintingActivity.class);
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 11);
                    printHostFragment7.startActivity(i);
                    printHostFragment7.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText2 = "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast2 = Toast.makeText(printHostFragment7.getActivity(), toastText2, Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    // Same request code 18 as the other two privilege branches, so the fragment
                    // sees one code for all three login launches.
                    if (app2.userType == 0) {
                        Intent i3 = new Intent(printHostFragment7.getActivity(), LoginActivity.class);
                        i3.addFlags(131072);
                        printHostFragment7.startActivityForResult(i3, 18);
                        printHostFragment7.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment7);
                    }
                }
                return;
            }
            case 7: {
                PrintHostFragment printHostFragment8 = host;
                MyApplication app3 = (MyApplication) printHostFragment8.getActivity().getApplication();
                // Only hasSpecialAccess opens the same selection screen as case 6.
                if (app3.hasSpecialAccess) {
                    i = new Intent(printHostFragment8.getActivity(), FreeCharSelectForPrintingActivity.class);
                    // The launched Intent differs from case 6 only in "from" being 12 instead of
                    // 11.
                    ViewHelper.addFlagsAndPutInt(i, 131072, "from", 12);
                    printHostFragment8.startActivity(i);
                    printHostFragment8.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    String toastText3 = "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！";
                    Toast toast3 = Toast.makeText(printHostFragment8.getActivity(), toastText3, Toast.LENGTH_LONG);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    if (app3.userType == 0) {
                        Intent i4 = new Intent(printHostFragment8.getActivity(), LoginActivity.class);
                        i4.addFlags(131072);
                        printHostFragment8.startActivityForResult(i4, 18);
                        printHostFragment8.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        PrintHostFragment.checkNetworkAndLoad(printHostFragment8);
                    }
                }
                return;
            }
            case 8: {
                PrintHostFragment printHostFragment9 = host;
                // Comparison screen, opened with the flag and no extras.
                i = new Intent(printHostFragment9.getActivity(), FreeComparingActivity.class);
                i.addFlags(131072);
                printHostFragment9.startActivity(i);
                printHostFragment9.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 9: {
                PrintHostFragment printHostFragment10 = host;
                i = new Intent(printHostFragment10.getActivity(), JointPictureWithFullBackgroundActivity.class);
                // Extras go in a fresh Bundle with "from" 1 and no flag value, a pattern cases 12
                // and 14 to 17 repeat with other numbers.
                Bundle extras10 = new Bundle();
                extras10.putInt("from", 1);
                i.putExtras(extras10);
                printHostFragment10.startActivity(i);
                printHostFragment10.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 10: {
                PrintHostFragment printHostFragment11 = host;
                // Closes the host activity without starting anything or overriding the transition.
                printHostFragment11.getActivity().finish();
                return;
            }
            case 11: {
                PrintHostFragment printHostFragment12 = host;
                MyApplication app6 = (MyApplication) printHostFragment12.getActivity().getApplication();
                // Delegates to the application object, passing the host activity as the context.
                app6.openMiniProgram(printHostFragment12.getActivity());
                return;
            }
            case 12: {
                PrintHostFragment printHostFragment13 = host;
                i = new Intent(printHostFragment13.getActivity(), ShoppingActivity.class);
                Bundle extras13 = new Bundle();
                // ShoppingActivity is reached from two actions: this one passes "from" 3 and case
                // 16 passes 6.
                int extras13IntVal = 3;
                extras13.putInt("from", extras13IntVal);
                i.putExtras(extras13);
                printHostFragment13.startActivity(i);
                printHostFragment13.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 13: {
                PrintHostFragment printHostFragment14 = host;
                // Plain launch with no flag and no extras, like cases 18 and 27.
                Intent i5 = new Intent(printHostFragment14.getActivity(), CharCountActivity.class);
                printHostFragment14.startActivity(i5);
                printHostFragment14.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 14: {
                PrintHostFragment printHostFragment15 = host;
                i = new Intent(printHostFragment15.getActivity(), TypeSettingActivity.class);
                Bundle extras15 = new Bundle();
                // Cases 14 and 15 both pass "from" 0, each to a different screen.
                int extras15IntVal = 0;
                extras15.putInt("from", extras15IntVal);
                i.putExtras(extras15);
                printHostFragment15.startActivity(i);
                printHostFragment15.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 15: {
                PrintHostFragment printHostFragment16 = host;
                i = new Intent(printHostFragment16.getActivity(), SimpleTraditionalTransferActivity.class);
                Bundle extras16 = new Bundle();
                int extras16IntVal = 0;
                extras16.putInt("from", extras16IntVal);
                i.putExtras(extras16);
                printHostFragment16.startActivity(i);
                printHostFragment16.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 16: {
                PrintHostFragment printHostFragment17 = host;
                i = new Intent(printHostFragment17.getActivity(), ShoppingActivity.class);
                Bundle extras17 = new Bundle();
                int extras17IntVal = 6;
                extras17.putInt("from", extras17IntVal);
                i.putExtras(extras17);
                printHostFragment17.startActivity(i);
                printHostFragment17.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 17: {
                PrintHostFragment printHostFragment18 = host;
                i = new Intent(printHostFragment18.getActivity(), ShulunCalendarActivity.class);
                Bundle extras18 = new Bundle();
                // Same "from" number as case 12, but sent to the calendar screen.
                int extras18IntVal = 3;
                extras18.putInt("from", extras18IntVal);
                i.putExtras(extras18);
                printHostFragment18.startActivity(i);
                printHostFragment18.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 18: {
                PrintHostFragment printHostFragment19 = host;
                i = new Intent(printHostFragment19.getActivity(), GridPaperActivity.class);
                printHostFragment19.startActivity(i);
                printHostFragment19.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 19: {
                PrintHostFragment printHostFragment20 = host;
                i = new Intent(printHostFragment20.getActivity(), ClassicalCopyListActivity.class);
                i.addFlags(131072);
                printHostFragment20.startActivity(i);
                printHostFragment20.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 20: {
                PrintHostFragment printHostFragment21 = host;
                i = new Intent(printHostFragment21.getActivity(), VideoListActivity.class);
                i.addFlags(131072);
                // The video list gets the flag plus two extras: "level" 1 and "parentId" "0", the
                // latter stored with putCharSequence.
                Bundle extras21 = new Bundle();
                int extras21IntVal = 1;
                extras21.putInt("level", extras21IntVal);
                extras21.putCharSequence("parentId", "0");
                i.putExtras(extras21);
                printHostFragment21.startActivity(i);
                printHostFragment21.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 21: {
                PrintHostFragment printHostFragment22 = host;
                i = new Intent(printHostFragment22.getActivity(), NewShufaDictionaryActivity.class);
                i.addFlags(131072);
                Bundle extras22 = new Bundle();
                // "Char" is stored as an empty CharSequence next to "from" 0, together with the
                // flag.
                String charStr = "";
                extras22.putCharSequence("Char", charStr);
                int extras22IntVal = 0;
                extras22.putInt("from", extras22IntVal);
                i.putExtras(extras22);
                printHostFragment22.startActivity(i);
                printHostFragment22.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 22: {
                PrintHostFragment printHostFragment23 = host;
                // Cases 22, 23, 24, 26 and 28 share this shape: flag value 131072, no extras.
                i = new Intent(printHostFragment23.getActivity(), BookBaikeListActivity.class);
                i.addFlags(131072);
                printHostFragment23.startActivity(i);
                printHostFragment23.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 23: {
                PrintHostFragment printHostFragment24 = host;
                i = new Intent(printHostFragment24.getActivity(), SealDictionaryActivity.class);
                i.addFlags(131072);
                printHostFragment24.startActivity(i);
                printHostFragment24.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 24: {
                PrintHostFragment printHostFragment25 = host;
                i = new Intent(printHostFragment25.getActivity(), YinPuEntranceActivity.class);
                i.addFlags(131072);
                printHostFragment25.startActivity(i);
                printHostFragment25.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 25: {
                PrintHostFragment printHostFragment26 = host;
                i = new Intent(printHostFragment26.getActivity(), ChineseDictionaryActivity.class);
                // The dictionary gets the helper call with "from" 1, the same as cases 0, 1 and 4.
                ViewHelper.addFlagsAndPutInt(i, 131072, "from", 1);
                printHostFragment26.startActivity(i);
                printHostFragment26.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 26: {
                PrintHostFragment printHostFragment27 = host;
                i = new Intent(printHostFragment27.getActivity(), KangxiDictionayActivity.class);
                i.addFlags(131072);
                printHostFragment27.startActivity(i);
                printHostFragment27.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 27: {
                PrintHostFragment printHostFragment28 = host;
                // Plain launch of the words dictionary with no flag or extras, unlike the idiom
                // dictionary in case 28, which gets the flag.
                i = new Intent(printHostFragment28.getActivity(), ChineseWordsDictionaryActivity.class);
                printHostFragment28.startActivity(i);
                printHostFragment28.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            case 28: {
                PrintHostFragment printHostFragment29 = host;
                i = new Intent(printHostFragment29.getActivity(), ChineseIdiomDictionaryActivity.class);
                i.addFlags(131072);
                printHostFragment29.startActivity(i);
                printHostFragment29.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            // Fallback for 29 and every unmatched action. It sets the flag, "from" 1 and an empty
            // "inputstr", and it is the only branch that uses putString rather than putInt or
            // putCharSequence for a text extra.
            default: {
                PrintHostFragment printHostFragment30 = host;
                i = new Intent(printHostFragment30.getActivity(), CombinePictureTypesActivity.class);
                i.addFlags(131072);
                Bundle extras30 = new Bundle();
                int extras30IntVal = 1;
                extras30.putInt("from", extras30IntVal);
                String inputStr = "";
                extras30.putString("inputstr", inputStr);
                i.putExtras(extras30);
                printHostFragment30.startActivity(i);
                printHostFragment30.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
        }
    }
}
