/*
 * Runs one member-menu action against the host DataLoadActivity, chosen by the action value fixed
 * at construction. Most branches first read userType from the MyApplication instance. When it is 0
 * they show the tips_login_message toast and stop, or for actions 0 to 2 they also open
 * ShoppingActivity with from = 8. Other branches start a screen, some through
 * startActivityForResult so the host receives the result under a request code. Every screen start
 * is followed by the same slide-in and slide-out transition. Action 8 builds a popup kept on the
 * host, action 9 builds a confirmation dialog, and action 7 clears user state and reloads the
 * host.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AccountRelateActivity;
import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.BuyanPointsGatherActivity;
import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.FavoriteSealActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SetPasswordActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;
import androidx.core.content.ContextCompat;

/**
 * Click listener for {@link DataLoadActivity} menu items.
 * <p>
 * Each value of {@code action} corresponds to a distinct action:
 * <ul>
 *   <li>0 – navigate to the points-exchange screen (requires login)</li>
 *   <li>1 – navigate to the points-gathering screen (requires login)</li>
 *   <li>2 – navigate to the account-linking screen (requires login)</li>
 *   <li>3 – open the shopping screen with "from" set to 1</li>
 *   <li>4 – open the shopping screen with "from" set to 2</li>
 *   <li>5 – start the host's load runnable on a new thread (no-op if not logged in)</li>
 *   <li>6 – navigate to the set-password screen</li>
 *   <li>7 – log out or navigate to the login screen</li>
 *   <li>8 – show a popup window with user-id and registration date</li>
 *   <li>9 – confirm and cancel membership (requires login)</li>
 *   <li>10 – navigate to the favorite-books screen (requires login)</li>
 *   <li>11 – navigate to the favorite-characters screen (requires login)</li>
 *   <li>12 – navigate to the favorite-seals screen (requires login)</li>
 *   <li>13 – navigate to the favorite-authors screen (requires login)</li>
 *   <li>any other value – navigate to the favorite-copying screen (requires login)</li>
 * </ul>
 */
public final class MemberMenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: values 0 to 13 each have their own case, and every other
     * value falls to the favorite-copying branch.
     */
    public final int action;
    /**
     * Supplies the Activity through getActivity() and the activity-start calls, plus the
     * loadRunnable, userPopupWindow, headerView and anchorView fields that the branches read or
     * replace.
     */
    public final DataLoadActivity host;

    public MemberMenuClickListener(DataLoadActivity holder, int i) {
        action = i;
        host = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // With userType 0, action 0 never reaches the exchange screen: the user gets the
                // login tip and is sent to ShoppingActivity with from = 8 instead.
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent1 = new Intent(host.getActivity(), ShoppingActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("from", 8);
                    intent1.putExtras(bundle1);
                    host.startActivity(intent1);
                    // Called right after startActivity so that the slide animation applies to this
                    // start; moved elsewhere, it would no longer pair with it.
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent2 = new Intent(host.getActivity(), BuyanPointExchangeActivity.class);
                    // The raw Intent flag 0x20000 is ORed in here and on every branch that opens a
                    // member screen, but never on the ShoppingActivity intents.
                    intent2.addFlags(0x20000);
                    host.startActivity(intent2);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 1:
                // Same userType 0 fallback as action 0; only the target screen differs.
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast1 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                    Intent intent3 = new Intent(host.getActivity(), ShoppingActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("from", 8);
                    intent3.putExtras(bundle3);
                    host.startActivity(intent3);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent4 = new Intent(host.getActivity(), BuyanPointsGatherActivity.class);
                    intent4.addFlags(0x20000);
                    host.startActivity(intent4);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 2:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast3 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    Intent intent5 = new Intent(host.getActivity(), ShoppingActivity.class);
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("from", 8);
                    intent5.putExtras(bundle5);
                    host.startActivity(intent5);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Intent intent6 = new Intent(host.getActivity(), AccountRelateActivity.class);
                    intent6.addFlags(0x20000);
                    // Request code 50 hands AccountRelateActivity's result to the host's
                    // onActivityResult, so it must stay equal to the code the host checks there.
                    host.startActivityForResult(intent6, 50);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            case 3:
                // No userType check here: action 3 opens ShoppingActivity with from = 1 for every
                // user, and action 4 differs only by sending from = 2.
                Intent intent7 = new Intent(host.getActivity(), ShoppingActivity.class);
                Bundle bundle7 = new Bundle();
                bundle7.putInt("from", 1);
                intent7.putExtras(bundle7);
                host.startActivity(intent7);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 4:
                Intent intent8 = new Intent(host.getActivity(), ShoppingActivity.class);
                Bundle bundle8 = new Bundle();
                bundle8.putInt("from", 2);
                intent8.putExtras(bundle8);
                host.startActivity(intent8);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 5:
                // loadRunnable runs only when userType is non-zero, and then on a new Thread so
                // the click handler returns at once; with userType 0 the click does nothing. Each
                // click starts a further thread, so repeated clicks can overlap.
                if (((MyApplication) host.getActivity().getApplication()).userType != 0) {
                    (new Thread(host.loadRunnable)).start();
                    return;
                }
                break;
            case 6:
                MyApplication myapplication = (MyApplication) host.getActivity().getApplication();

                // Opened without any userType check, with request code 34 for the host's
                // onActivityResult.
                Intent intent9 = new Intent(host.getActivity(), SetPasswordActivity.class);
                intent9.addFlags(0x20000);
                host.startActivityForResult(intent9, 34);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 7:
                MyApplication myapplication10 = (MyApplication) host.getActivity().getApplication();
                // Action 7 works both ways: with userType 0 it opens LoginActivity for request
                // code 18; otherwise it clears the user state, shows a short toast and reloads the
                // host's data.
                if (myapplication10.userType == 0) {
                    Intent intent13 = new Intent(host.getActivity(), LoginActivity.class);
                    intent13.addFlags(0x20000);
                    host.startActivityForResult(intent13, 18);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }

                // State is cleared before reloadData, so whatever the reload reads from
                // MyApplication has already been reset.
                myapplication10.resetUserState();
                Toast toast11 = Toast.makeText(host.getActivity(), "\u60a8\u5df2\u7ecf\u9000\u51fa\u767b\u5f55\u72b6\u6001\uff01", Toast.LENGTH_SHORT);
                toast11.setGravity(Gravity.CENTER, 0, 0);
                toast11.show();
                host.reloadData();
                break;
            case 8:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast12 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast12.setGravity(Gravity.CENTER, 0, 0);
                    toast12.show();
                    return;
                }

                if (host.userPopupWindow != null) {
                    host.userPopupWindow = null;
                }
                // Inflated with a null parent, so the root's layout params are not applied; the
                // popup's size comes only from the constructor below.
                View contentView = LayoutInflater.from(host.getActivity()).inflate(R.layout.popup_userid_layout, null);
                // The width is 180dp converted to pixels and the height -2 is the wrap-content
                // size; the false focusable argument is replaced at once by setFocusable(true).
                host.userPopupWindow = new PopupWindow(contentView, AppUtils.dpToPx(host.getActivity(), 180F), -2, false);
                host.userPopupWindow.setFocusable(true);
                // Focusable and outside-touchable together let a tap outside the popup dismiss it.
                host.userPopupWindow.setOutsideTouchable(true);
                host.userPopupWindow.setAnimationStyle(R.style.menushow);
                host.userPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(host.getActivity(), R.drawable.wv));
                MyApplication myapplication8 = (MyApplication) host.getActivity().getApplication();
                TextView textview13 = (TextView) contentView.findViewById(R.id.member_id_tv);
                // Both texts are taken from the MyApplication fields userId, prefixed with "ID:",
                // and regDate, as they stand at click time.
                textview13.setText("ID:" + myapplication8.userId);
                TextView textview14 = (TextView) contentView.findViewById(R.id.member_reg_date_tv);
                textview14.setText(myapplication8.regDate);
                ImageView imageview = (ImageView) host.headerView.findViewById(R.id.user_portrait_imageview);
                int[] anchorLocation = new int[2];
                imageview.getLocationOnScreen(anchorLocation);
                int anchorTop = anchorLocation[1];
                int imageHeight = imageview.getHeight();
                int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
                // The x value centers the popup: half the screen width minus half the popup width.
                // For example, on a 1080 px screen where dpToPx gives 540 px, x = 540 − 270 = 270.
                // The y value is the portrait's top on screen plus its height, so the popup opens
                // just under the portrait; gravity 0 makes both values count from the top-left.
                host.userPopupWindow.showAtLocation(host.anchorView, 0, screenWidth / 2 - AppUtils.dpToPx(host.getActivity(), 180F) / 2, anchorTop + imageHeight);
                break;
            case 9:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast9 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast9.setGravity(Gravity.CENTER, 0, 0);
                    toast9.show();
                    return;
                }

                // Nothing is cancelled here. The positive button is wired to DialogButtonListener
                // mode 19 and the negative button to DialogClickListener2 mode 7 with the host, so
                // the action's work runs in those listeners when a button is pressed.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(host.getActivity(), R.style.MyAlertDialogStyle);
                builder2.setIcon(R.mipmap.ic_launcher);
                builder2.setTitle("\u6ce8\u9500\u4f1a\u5458\u8d26\u53f7");
                String sb = "\u6ce8\u9500\u8d26\u53f7\u540e\uff0c\u8d26\u53f7\u3001\u79ef\u5206\u4ee5\u53ca\u76f8\u5173\u8054\u7684\u4ea4\u6613\u8bb0\u5f55\u5c06\u5168\u90e8\u88ab\u5220\u9664\uff0c\u662f\u5426\u786e\u5b9a\u8981\u6ce8\u9500\uff1f";
                builder2.setMessage(sb);
                builder2.setPositiveButton("\u6211\u518d\u60f3\u60f3", new DialogButtonListener(19));
                builder2.setNegativeButton("\u786e\u5b9a\uff01", new DialogClickListener2(7, host));
                AlertDialog alertdialog = builder2.create();
                alertdialog.show();
                break;
            case 10:
                // Actions 10 to 13 and the default case share one shape: userType 0 shows the
                // login tip and returns, and otherwise one favorites screen opens.
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast7 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast7.setGravity(Gravity.CENTER, 0, 0);
                    toast7.show();
                    return;
                }

                Intent intent10 = new Intent(host.getActivity(), FavoriteBookActivity.class);
                intent10.addFlags(0x20000);
                host.startActivity(intent10);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 11:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast4 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast4.setGravity(Gravity.CENTER, 0, 0);
                    toast4.show();
                    return;
                }

                Intent intent11 = new Intent(host.getActivity(), FavoriteCharActivity.class);
                intent11.addFlags(0x20000);
                host.startActivity(intent11);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 12:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast2 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    return;
                }

                Intent intent12 = new Intent(host.getActivity(), FavoriteSealActivity.class);
                intent12.addFlags(0x20000);
                host.startActivity(intent12);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 13:
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast5 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast5.setGravity(Gravity.CENTER, 0, 0);
                    toast5.show();
                    return;
                }

                Intent intent14 = new Intent(host.getActivity(), FavoriteAuthorActivity.class);
                intent14.addFlags(0x20000);
                // Unlike actions 10 to 12, the favorite-authors screen is started for a result,
                // with request code 17.
                host.startActivityForResult(intent14, 17);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            default:
                // Reached by any action outside 0 to 13, negative values included.
                if (((MyApplication) host.getActivity().getApplication()).userType == 0) {
                    Toast toast6 = Toast.makeText(host.getActivity(), R.string.tips_login_message, Toast.LENGTH_LONG);
                    toast6.setGravity(Gravity.CENTER, 0, 0);
                    toast6.show();
                    return;
                }

                Intent intent15 = new Intent(host.getActivity(), FavoriteCopyingActivity.class);
                intent15.addFlags(0x20000);
                host.startActivity(intent15);
                host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
        }
    }
}
