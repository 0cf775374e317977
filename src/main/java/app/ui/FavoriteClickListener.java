/*
 * Click handler for the favourite-characters screen, with its behaviour fixed at construction by
 * mode. Mode 0 closes the activity. The other two modes check an app-wide privilege flag
 * (canPrintAll or hasSpecialAccess) before print sheets can be generated. Without the privilege, a
 * centred toast is shown, and then guest users (userType 0) are sent to login for a result while
 * other users go through checkNetworkAndLoad. With the privilege, the favourites list becomes
 * three parallel string arrays that are passed to SameBushouActivity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;

public final class FavoriteClickListener implements View.OnClickListener {

    // 0: close, 1: hard-pen print sheets, otherwise: brush print sheets
    public final int mode;
    public final FavoriteCharActivity activity;
    public FavoriteClickListener(FavoriteCharActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                FavoriteCharActivity act = this.activity;
                MyApplication app = (MyApplication) act.getApplication();
                // Both sheet kinds share the same code, and the branches differ only in the flag
                // checked, the toast text and the "from" value.
                if (!app.canPrintAll) {
                    Toast toast = Toast.makeText(act, "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (app.userType == 0) {
                        Intent intent = new Intent(act, LoginActivity.class);
                        // The flag is added to a new intent that starts with no flags, so this has
                        // the same effect as the setFlags call in the granted branch.
                        intent.addFlags(131072);
                        act.startActivityForResult(intent, 18);
                        // This runs after startActivityForResult because overridePendingTransition
                        // applies to the transition just requested.
                        act.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        FavoriteCharActivity.checkNetworkAndLoad(act);
                    }
                } else {
                    Intent intent = new Intent(act, SameBushouActivity.class);
                    intent.setFlags(131072);
                    Bundle bundle = new Bundle();
                    // "from" is 6 here and 96 in the brush branch, and it is the only extra that
                    // differs between the two kinds of sheet.
                    bundle.putInt("from", 6);
                    String[] CharIdArray, bookTypeArray, picURLArray;
                    CharIdArray = new String[act.chars.size()];
                    bookTypeArray = new String[act.chars.size()];
                    picURLArray = new String[act.chars.size()];
                    // The three arrays stay index-aligned: entry i of each comes from the i-th
                    // favourite, so two favourites give three arrays of length 2. Each element is
                    // cast to VideoItemInfo, so any other element type in chars throws
                    // ClassCastException. An empty list gives three empty arrays, and the activity
                    // is still started.
                    for (int i = 0; i < act.chars.size(); i++) {
                        CharIdArray[i] = ((VideoItemInfo) act.chars.get(i)).itemName;
                        bookTypeArray[i] = ((VideoItemInfo) act.chars.get(i)).authorDynasty;
                        picURLArray[i] = ((VideoItemInfo) act.chars.get(i)).videoTitle;
                    }
                    // String arrays are Serializable, which lets them go through putSerializable.
                    bundle.putSerializable("CharIdArray", CharIdArray);
                    bundle.putSerializable("bookTypeArray", bookTypeArray);
                    bundle.putSerializable("picURLArray", picURLArray);
                    intent.putExtras(bundle);
                    act.startActivity(intent);
                }
                break;
            default:
                // act and app reuse the variables declared in case 1, which stay in scope for the
                // whole switch block and are assigned here before use.
                act = this.activity;
                app = (MyApplication) act.getApplication();
                if (!app.hasSpecialAccess) {
                    Toast toast = Toast.makeText(act, "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (app.userType == 0) {
                        Intent intent = new Intent(act, LoginActivity.class);
                        intent.addFlags(131072);
                        act.startActivityForResult(intent, 18);
                        act.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        FavoriteCharActivity.checkNetworkAndLoad(act);
                    }
                } else {
                    Intent intent = new Intent(act, SameBushouActivity.class);
                    intent.setFlags(131072);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 96);
                    String[] CharIdArray, bookTypeArray, picURLArray;
                    CharIdArray = new String[act.chars.size()];
                    bookTypeArray = new String[act.chars.size()];
                    picURLArray = new String[act.chars.size()];
                    for (int i = 0; i < act.chars.size(); i++) {
                        CharIdArray[i] = ((VideoItemInfo) act.chars.get(i)).itemName;
                        bookTypeArray[i] = ((VideoItemInfo) act.chars.get(i)).authorDynasty;
                        picURLArray[i] = ((VideoItemInfo) act.chars.get(i)).videoTitle;
                    }
                    bundle.putSerializable("CharIdArray", CharIdArray);
                    bundle.putSerializable("bookTypeArray", bookTypeArray);
                    bundle.putSerializable("picURLArray", picURLArray);
                    intent.putExtras(bundle);
                    act.startActivity(intent);
                }
                break;
        }
    }
}
