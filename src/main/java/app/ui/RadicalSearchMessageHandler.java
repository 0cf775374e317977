/*
 * Handler callback used by HostFragment whose behaviour is fixed by the mode given at
 * construction. Mode 0 closes the loading dialog and opens BushouListActivity for result 0x11.
 * Mode 1 closes the dialog, refreshes the character grid and adds a toast when all of the first 20
 * photo lists are empty. Any other mode reacts to msg.what: 2 resets the portrait and nickname and
 * opens LoginActivity for result 18, and 1 opens BuyanPointExchangeActivity for result 19. Every
 * path returns true, marking the message as handled.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BushouListActivity;
import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import androidx.core.content.ContextCompat;

public final class RadicalSearchMessageHandler implements Handler.Callback {
    public final int mode;
    public final HostFragment host;

    public RadicalSearchMessageHandler(HostFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (mode) {
            case 0:
                this.host.loadingDialog.dismiss();
                Intent intent2 = new Intent(this.host.getActivity(), BushouListActivity.class);
                // 0x20000 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
                // instance of the target activity forward instead of creating a new one.
                intent2.addFlags(0x20000);
                // Starting the activity through the fragment sends the result back to the
                // fragment's onActivityResult with request code 0x11, which is 17.
                this.host.startActivityForResult(intent2, 0x11);
                this.host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return true;

            case 1:
                this.host.loadingDialog.dismiss();
                boolean has_char = false;
                int i = 0;
                // Only indices 0–19 are scanned, stopping at the first non-empty list. photoLists
                // must therefore hold at least 20 non-null lists, or this loop throws.
                while (i < 20) {
                    if (this.host.photoLists[i].size() <= 0) {
                        i++;
                    } else {
                        has_char = true;
                        break;
                    }
                }
                // The grid is refreshed in both branches; only the no-match case adds a short
                // centred toast.
                if (has_char) {
                    HostFragment.refreshCharGrid(this.host);
                } else {
                    HostFragment.refreshCharGrid(this.host);
                    Toast toast = Toast.makeText(this.host.getActivity(), "\u672c\u7891\u5e16\u5185\u6ca1\u6709\u67e5\u5230\u76f8\u5e94\u5b57\u8bcd\uff01", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            default:
                // In the default mode, what 2 resets the shared portrait and nickname before
                // opening login, and what 1 opens point exchange. Any other value of what is
                // consumed with no action.
                if (msg.what == 2) {
                    MyApplication myApplication = (MyApplication) host.getActivity().getApplication();
                    // default_portrait must be a bitmap resource, otherwise the cast throws. If
                    // the drawable lookup returns null, only the portrait reset is skipped.
                    BitmapDrawable u = (BitmapDrawable) ContextCompat.getDrawable(host.getActivity(), R.drawable.default_portrait);
                    if (u != null) {
                        Bitmap defaultBitmap = u.getBitmap();
                        myApplication.portraitBitmap = defaultBitmap;
                    }
                    myApplication.nickName = host.getString(R.string.anonymous_user);
                    Intent intent = new Intent(host.getActivity(), LoginActivity.class);
                    intent.addFlags(0x20000);
                    host.startActivityForResult(intent, 18);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (msg.what == 1) {
                    Intent intent = new Intent(host.getActivity(), BuyanPointExchangeActivity.class);
                    intent.addFlags(0x20000);
                    host.startActivityForResult(intent, 19);
                    host.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return true;
        }
    }
}
