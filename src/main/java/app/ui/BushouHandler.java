/*
 * Reacts to messages from background work on the radical-browsing screen, with the constructor's
 * kind choosing one of three roles. Kind 0 finishes the initial load: it either closes the screen
 * on a network failure or builds the grid adapter and sets its category and feature flags from the
 * screen's source type. Kind 1 sends the user to login or to the points exchange screen. Every
 * other kind handles a selection request: it shows an error toast, or opens the one-stroke grid
 * for the selected characters. Kinds 0 and 2 close the host's loading dialog first, so it never
 * stays on screen after the work ends.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import androidx.core.content.ContextCompat;

public final class BushouHandler extends Handler {
    public final SameBushouActivity activity;
    public final int kind;

    public BushouHandler(SameBushouActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                SameBushouActivity host = activity;
                Dialog localDialog = host.loadingDialog;
                if (localDialog != null) {
                    localDialog.dismiss();
                }
                // A what of 1 means the load failed, so the screen is closed after the toast
                // instead of showing an empty grid.
                if (msg.what == 1) {
                    Toast toast = Toast.makeText(host, host.getString(R.string.no_network_information), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    host.finish();
                } else {
                    host.gridView = (GridView) host.findViewById(R.id.photo_wall);
                    MyApplication myApp = (MyApplication) host.getApplication();

                    int i1 = host.mFromType;
                    // Source types below 3 and type 401 show the application-wide bookmark list.
                    // For those, the adapter is built only while dataChanged is false, so a later
                    // message keeps the adapter that already exists. All other types show the
                    // activity's own displayList.
                    if (i1 < 3 || i1 == 401) {
                        if (!host.dataChanged) {
                            host.adapter = new ImageGridAdapter2(host, myApp.bookmarkList, host.gridView);
                        }
                    } else {
                        host.adapter = new ImageGridAdapter2(host, host.displayList, host.gridView);
                    }

                    // Types 90–399 and types 3–89 use the type itself as the category. Type 400
                    // keeps 400, and the rest (≤2 or ≥401) fall back to 0. For example, mFromType
                    // 150 gives category 150, 401 gives 0, and 1 gives 0.
                    if (i1 <= 2 || i1 >= 90) {
                        if (i1 >= 90 && i1 < 400) {
                            host.adapter.categoryId = i1;
                        } else if (i1 == 400) {
                            host.adapter.categoryId = 400;
                        } else {
                            host.adapter.categoryId = 0;
                        }
                    } else {
                        host.adapter.categoryId = i1;
                    }
                    // Each of types 0, 1, 2 and 400 turns off the one feature flag that matches
                    // the list being shown, so the adapter offers no link back to that same list.
                    if (i1 == 0) {
                        host.withBushou = false;
                    }
                    if (i1 == 1) {
                        host.withSamePage = false;
                    }
                    if (i1 == 2) {
                        host.withSameChar = false;
                    }
                    if (i1 == 400) {
                        host.withCharBreakdown = false;
                    }
                    // The four host flags are copied onto the adapter after the type-specific
                    // clearing above, so the adapter sees the final values.
                    ImageGridAdapter2 adapter = host.adapter;
                    adapter.showThumbnails = host.withBushou;
                    adapter.firstLoad = host.withSameChar;
                    adapter.footerAdded = host.withCharBreakdown;
                    adapter.loadOnScroll = host.withSamePage;

                    host.gridView.setAdapter(host.adapter);
                    // Once set, this stops the bookmark branch above from rebuilding the adapter
                    // on the next load message.
                    host.dataChanged = Boolean.TRUE;
                }
                return;
            }
            case 1: {
                int what = msg.what;
                SameBushouActivity host = activity;
                // A what of 2 resets the stored portrait and nickname to the anonymous defaults
                // before login opens. The login result comes back under request code 18 and the
                // exchange result under 19. Any other what value is ignored.
                if (what == 2) {
                    MyApplication myApp = (MyApplication) host.getApplication();

                    BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(host, R.drawable.default_portrait);
                    myApp.portraitBitmap = bd.getBitmap();
                    myApp.nickName = host.getString(R.string.anonymous_user);

                    Intent LoginActivity = new Intent(host, LoginActivity.class);
                    LoginActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    host.startActivityForResult(LoginActivity, 18);
                    host.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (what == 1) {
                    //跳转到玩家指数兑换页面
                    Intent BuyanPointExchangeActivity = new Intent(host, BuyanPointExchangeActivity.class);
                    BuyanPointExchangeActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    host.startActivityForResult(BuyanPointExchangeActivity, 19);
                    host.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
            default: {
                SameBushouActivity host = activity;
                Dialog localDialog = host.loadingDialog;
                if (localDialog != null) {
                    localDialog.dismiss();
                }
                int what = msg.what;

                // Codes 0, 152 and 153 are error replies that each show a centered toast and stay
                // on this screen. Any other code counts as success.
                if (what == 0) {
                    Toast toast = Toast.makeText(host, "您还未选择数据！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (what == 152) {
                    Toast toast = Toast.makeText(host, "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (what == 153) {
                    Toast toast = Toast.makeText(host, "数据准备失败，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Intent YibiGrideActivity = new Intent(host, YibiGrideActivity.class);
                    Bundle myBundle = new Bundle();
                    // The "from" extra is 2 for source types below 90 and 92 otherwise. The
                    // adapter's selected count goes along as "charNumber", so this path needs an
                    // adapter that was built by a kind 0 message.
                    if (host.mFromType < 90)
                        myBundle.putInt("from", 2);
                    else
                        myBundle.putInt("from", 92);
                    myBundle.putInt("charNumber", host.adapter.selectedCount);
                    YibiGrideActivity.putExtras(myBundle);
                    host.startActivity(YibiGrideActivity);
                    host.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
            }
        }
    }
}
