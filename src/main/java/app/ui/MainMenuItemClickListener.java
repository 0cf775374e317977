/*
 * Handles taps on the home screen's lists, with the behaviour chosen by the mode given at
 * construction. In mode 0 the tapped grid position, 0 to 13, picks a feature to open. Most entries
 * start a screen through an Intent, often with the reorder-to-front flag and a Bundle of entry
 * arguments, then apply a slide transition. Position 5 first runs a camera permission check, and
 * position 13 goes through the application object instead. In any other mode the tapped row of the
 * fragment's book list is copied into four fields of the fragment, and its refresh task is started
 * on a new thread.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.SimpleTraditionalTransferActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

import java.util.Map;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

// Item click listener of the home fragment: mode 0 opens a feature of the menu grid, other modes open the clicked book.
public final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set once; 0 selects the feature-grid branch and every other value selects the book-list
     * branch.
     */
    public final int mode;
    /**
     * getActivity() on this fragment is dereferenced in every grid branch, so taps must arrive
     * while the fragment is attached; detached, it returns null and the call throws
     * NullPointerException.
     */
    public final HomeFragment homeFragment;

    public MainMenuItemClickListener(HomeFragment homeFragment, int i) {
        this.mode = i;
        this.homeFragment = homeFragment;
    }

    /**
     * Only position is used; parent, view and id are ignored. In mode 0 a position outside 0 to 13
     * reaches the empty default and nothing happens.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                {
                    // Typed as a plain Fragment because only the framework's startActivity,
                    // startActivityForResult and getActivity are needed in this branch.
                    androidx.fragment.app.Fragment fragment = this.homeFragment;
                    switch (position) {
                        case 0:
                            {
                                Intent intent = new Intent(fragment.getActivity(), NewShufaDictionaryActivity.class);
                                // 131072 is 0x20000, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT: an
                                // instance of this screen already in the task is brought forward
                                // instead of a second copy being stacked. Entries 1 to 4 set the
                                // same flag by hand.
                                intent.addFlags(131072);
                                Bundle bundle = new Bundle();
                                // Entry arguments are an empty Char and from 0; the other grid
                                // entries put from values 1, 2 or 3, or a text value, under the
                                // same key.
                                bundle.putCharSequence("Char", "");
                                bundle.putInt("from", 0);
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                // The transition is applied right after startActivity so that the
                                // new screen slides in from the right while the home screen slides
                                // out to the left. Every branch that starts a screen repeats this
                                // pair.
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 1:
                            {
                                Intent intent = new Intent(fragment.getActivity(), BookSelectTopActivity.class);
                                intent.addFlags(131072);
                                Bundle bundle = new Bundle();
                                // Here from is stored as the CharSequence allbooks, not as an int
                                // as in the other entries, so it must be read back as text.
                                bundle.putCharSequence("from", "allbooks");
                                intent.putExtras(bundle);
                                // Started for a result with request code 17 through the fragment,
                                // so the reply is routed to the fragment's own onActivityResult
                                // rather than only to the activity's.
                                fragment.startActivityForResult(intent, 17);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 2:
                            {
                                Intent intent = new Intent(fragment.getActivity(), SealDictionaryActivity.class);
                                // Only the reorder flag is set; this screen gets no extras.
                                intent.addFlags(131072);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 3:
                            {
                                Intent intent = new Intent(fragment.getActivity(), CombinePictureTypesActivity.class);
                                intent.addFlags(131072);
                                Bundle bundle = new Bundle();
                                // from 2 with an empty inputstr string are the entry arguments for
                                // the combine-picture screen.
                                bundle.putInt("from", 2);
                                bundle.putString("inputstr", "");
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 4:
                            {
                                Intent intent = new Intent(fragment.getActivity(), YinPuEntranceActivity.class);
                                intent.addFlags(131072);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 5:
                            {
                                // Camera permission was refused at first start: only explain how to grant it.
                                if (!fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0)
                                        .getBoolean(AppUtils.encodeKey("isFirstPermited"), true)
                                        && ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.CAMERA") != 0) {
                                    // The duration argument 1 is Toast.LENGTH_LONG, chosen for the
                                    // longer message; like the other toasts it is centred.
                                    Toast toast = Toast.makeText(fragment.getActivity(),
                                            "\u60a8\u5728\u521d\u6b21\u542f\u52a8\u5df2\u7ecf\u62d2\u7eddAPP\u7684\u7528\u6237\u9690\u79c1\u534f\u8bae\uff0c\u6211\u4eec\u65e0\u6cd5\u83b7\u53d6\u76f8\u673a\u6743\u9650\u5e76\u4f7f\u7528\u76f8\u673a\u4e3a\u60a8\u63d0\u4f9b\u670d\u52a1\u3002\u5982\u60a8\u9700\u8981\u4f7f\u7528\u6b64\u529f\u80fd\uff0c\u8bf7\u81ea\u884c\u5230\u624b\u673a\u8bbe\u7f6e\u4e2d\u542f\u52a8\u793a\u4f8b\u5e94\u7528\u7684\u76f8\u673a\u4f7f\u7528\u6743\u9650\uff0c\u8c22\u8c22\uff01",
                                            1);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    break;
                                }
                                // Reached when the stored first-start flag is still true, which is
                                // also its default if never saved, or when the permission is
                                // already granted. checkSelfPermission returns 0,
                                // PERMISSION_GRANTED, only when granted, so only a missing
                                // permission enters this block.
                                if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.CAMERA") != 0) {
                                    // The explanatory dialog and the system request are issued
                                    // together; the dialog is not waited on. The request's answer,
                                    // with code 9999, goes to the hosting activity's permission
                                    // callback, so this tap never opens the camera and the user
                                    // must tap again after granting.
                                    new AlertDialog.Builder(fragment.getActivity()).setTitle("\u63d0\u793a")
                                            .setMessage("\u672c\u529f\u80fd\u9700\u8981\u4f7f\u7528\u76f8\u673a\u62cd\u6444\u76ee\u6807\u5b57\u56fe\uff0c\u5e94\u7528\u5c06\u8981\u7533\u8bf7\u60a8\u7684\u76f8\u673a\u6743\u9879\uff0c\u8bf7\u540c\u610f\u7533\u8bf7\uff0c\u8c22\u8c22\uff01")
                                            .create().show();
                                    ActivityCompat.requestPermissions(fragment.getActivity(),
                                            new String[]{"android.permission.CAMERA"}, 9999);
                                    break;
                                }
                                // Only reached with the camera permission granted.
                                Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
                                // The helper is handed the same reorder flag value and a from
                                // value of 1, instead of building a Bundle by hand.
                                ViewHelper.addFlagsAndPutInt(intent, 131072, "from", 1);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 6:
                            {
                                // Entries 6 to 10 and 12 add no intent flags, unlike entries 0 to
                                // 5 and 11.
                                Intent intent = new Intent(fragment.getActivity(), ShulunCalendarActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 3);
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 7:
                            // Started with no extras at all; entry 8 is handled the same way.
                            fragment.startActivity(new Intent(fragment.getActivity(), GridPaperActivity.class));
                            fragment.getActivity()
                                    .overridePendingTransition(R.anim.activity_in_from_right,
                                    R.anim.activity_out_to_left);
                            break;
                        case 8:
                            fragment.startActivity(new Intent(fragment.getActivity(), CharCountActivity.class));
                            fragment.getActivity()
                                    .overridePendingTransition(R.anim.activity_in_from_right,
                                    R.anim.activity_out_to_left);
                            break;
                        case 9:
                            {
                                Intent intent = new Intent(fragment.getActivity(), TypeSettingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 0);
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 10:
                            {
                                Intent intent = new Intent(fragment.getActivity(), SimpleTraditionalTransferActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 0);
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 11:
                            {
                                Intent intent = new Intent(fragment.getActivity(), PageCutCharActivity.class);
                                ViewHelper.addFlagsAndPutInt(intent, 131072, "from", 1);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 12:
                            {
                                Intent intent = new Intent(fragment.getActivity(), JointPictureWithFullBackgroundActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", 1);
                                intent.putExtras(bundle);
                                fragment.startActivity(intent);
                                fragment.getActivity()
                                        .overridePendingTransition(R.anim.activity_in_from_right,
                                        R.anim.activity_out_to_left);
                                break;
                            }
                        case 13:
                            ((MyApplication) fragment.getActivity().getApplication()).openMiniProgram(fragment.getActivity());
                            break;
                        default:
                            break;
                    }
                    // The block ends in return rather than break, otherwise control would fall
                    // through into the book-list branch below.
                    return;
                }
            default:
                HomeFragment homeFragment = this.homeFragment;
                homeFragment.getClass();
                // The position indexes home_books_array_list directly, so the list must match the
                // rows shown. Each row must hold id, author, name and booktype, since calling
                // toString on a missing key throws NullPointerException.
                Map row = (Map) homeFragment.home_books_array_list.get(position);
                // The id goes to tipText, the author to title, the name to bookname and the
                // booktype to localTitle; all four are written before the thread starts, and
                // Thread.start makes these writes visible to it.
                homeFragment.tipText = row.get("id").toString();
                homeFragment.title = row.get("author").toString();
                homeFragment.bookname = row.get("name").toString();
                homeFragment.localTitle = row.get("booktype").toString();
                // Each tap starts a separate Thread running the same shared refreshTask.
                new Thread(homeFragment.refreshTask).start();
                return;
        }
    }
}
