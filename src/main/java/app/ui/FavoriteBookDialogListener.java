/*
 * Handles item choices from the list dialogs of the favorite-books screen. Mode 0 accepts which
 * values 0 to 4, and any other mode accepts 0 to 2 without the first-menu and caching entries.
 * Each choice acts on the ShareRecord at the activity's selectedPosition in its books list. It
 * either starts a worker thread behind a non-cancelable loading dialog, opens PageGlanceActivity
 * or BeitieBaikeActivity with the record's fields as extras, or runs the one-tap cache checks. The
 * dispatcher's target must be a FavoriteBookActivity in both modes, because it is cast without a
 * check.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class FavoriteBookDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Supplies the target activity, whose target field is cast to FavoriteBookActivity.
     */
    public final ItemClickDispatcher control;

    public FavoriteBookDialogListener(ItemClickDispatcher dispatcher, int mode) {
        this.mode = mode;
        this.control = dispatcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ItemClickDispatcher item = control;
        switch (mode) {
            case 0:
                final MyApplication globalState = (MyApplication) ((FavoriteBookActivity) item.target).getApplication();
                final FavoriteBookActivity activity = (FavoriteBookActivity) item.target;
                switch (which) {
                    case 0:
                        // The dialog is stored on the activity before the thread starts, so code
                        // holding the activity can close it. Touching outside the dialog does not
                        // dismiss it while firstMenuTask runs.
                        LoadingDialog firstDialog;
                        (firstDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        activity.loadingDialog = firstDialog;
                        activity.loadingDialog.show();
                        (new Thread(activity.firstMenuTask)).start();
                        break;
                    case 1:
                        Intent glanceIntent;
                        (glanceIntent = new Intent(activity, PageGlanceActivity.class)).setFlags(131072);
                        Bundle glanceExtras;
                        (glanceExtras = new Bundle()).putInt("from", 0);
                        glanceExtras.putInt("noCharData", ((ShareRecord) activity.books.get(activity.selectedPosition)).type);
                        glanceExtras.putCharSequence("bookId", ((ShareRecord) activity.books.get(activity.selectedPosition)).code);
                        glanceExtras.putCharSequence("bookName", ((ShareRecord) activity.books.get(activity.selectedPosition)).address);
                        glanceExtras.putCharSequence("bookType", ((ShareRecord) activity.books.get(activity.selectedPosition)).province);
                        glanceIntent.putExtras(glanceExtras);
                        activity.startActivity(glanceIntent);
                        break;
                    case 2:
                        Intent baikeIntent;
                        (baikeIntent = new Intent(activity, BeitieBaikeActivity.class)).setFlags(131072);
                        Bundle baikeExtras;
                        (baikeExtras = new Bundle()).putInt("from", 1);
                        baikeExtras.putCharSequence("bookId", ((ShareRecord) activity.books.get(activity.selectedPosition)).code.toString());
                        baikeExtras.putCharSequence("bookName", ((ShareRecord) activity.books.get(activity.selectedPosition)).address.toString());
                        baikeIntent.putExtras(baikeExtras);
                        activity.startActivity(baikeIntent);
                        break;
                    case 3:
                        int defaultIndex = FavoriteBookActivity.defaultIndex;
                        MyApplication application = (MyApplication) activity.getApplication();
                        // One-tap caching goes ahead only when the BackBook preference is on and
                        // restrictedMode is off. The preference reads as true when it is unset.
                        if (activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("BackBook"), true) && !application.restrictedMode) {
                            // available storage in MB
                            if (StorageUtils.getAvailableStorage() / 1024L / 1024L < 600L) {
                                Toast spaceToast = Toast.makeText(activity, "您手机空间已经不足600MB，清清理一下空间再来！", Toast.LENGTH_SHORT);
                                spaceToast.setGravity(Gravity.CENTER, 0, 0);
                                spaceToast.show();
                                return;
                            }

                            if (!MyApplication.isNetworkAvailable(activity)) {
                                // The text is turned into the displayed message by
                                // AppUtils.decodeText before the toast is built.
                                Toast networkToast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                                networkToast.setGravity(Gravity.CENTER, 0, 0);
                                networkToast.show();
                                return;
                            }

                            // Books whose count is above 8 need canUseAi. A count of exactly 8
                            // passes without it.
                            if (((ShareRecord) activity.books.get(activity.selectedPosition)).count > 8) {
                                if (!application.canUseAi) {
                                    Toast vipToast = Toast.makeText(activity, "对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", Toast.LENGTH_SHORT);
                                    vipToast.setGravity(Gravity.CENTER, 0, 0);
                                    vipToast.show();
                                    return;
                                }
                            }

                            // Only a non-zero userType together with a non-empty exchangeToken and
                            // canEditCharInfo reaches the download path. Failing any of the three
                            // falls through to the privilege dialog below.
                            if (application.userType != 0) {
                                if (!application.exchangeToken.equals("")) {
                                    if (application.canEditCharInfo) {
                                        // A book that is already downloaded ends here with a
                                        // toast, before any WiFi prompt.
                                        if (application.isBookDownloaded(((ShareRecord) activity.books.get(activity.selectedPosition)).code)) {
                                            Toast cachedToast = Toast.makeText(activity, "该碑帖已经缓存过，无需再缓存！", Toast.LENGTH_SHORT);
                                            cachedToast.setGravity(Gravity.CENTER, 0, 0);
                                            cachedToast.show();
                                            return;
                                        }

                                        // Without WiFi the user must first confirm the data use.
                                        // Continuing is left to DialogChoiceListener mode 1, so
                                        // showWaitDialog is not called directly on this path.
                                        if (!MyApplication.isWifiConnected(activity)) {
                                            AlertDialog.Builder wifiDialog;
                                            (wifiDialog = new AlertDialog.Builder(activity)).setMessage("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？").setTitle("提示").setPositiveButton("继续", (DialogInterface.OnClickListener) (new DialogChoiceListener(activity, 1))).setNegativeButton("打开WiFi再来", (DialogInterface.OnClickListener) (new DialogButtonListener(12)));
                                            wifiDialog.create().show();
                                            return;
                                        }

                                        // Every check has passed, and control goes to the
                                        // activity's wait dialog.
                                        activity.showWaitDialog();
                                        return;
                                    }
                                }
                            }

                            // Reached when any of the three account checks above fails. The
                            // learn-more button is handled by DialogChoiceListener mode 0.
                            AlertDialog.Builder privilegeDialog;
                            (privilegeDialog = new AlertDialog.Builder(activity)).setMessage("此为特权功能，请移步“我”页登录并开通特权！").setTitle("提示").setPositiveButton("了解更多信息", (DialogInterface.OnClickListener) (new DialogChoiceListener(activity, 0))).setNegativeButton("关闭", (DialogInterface.OnClickListener) (new DialogButtonListener(11)));
                            privilegeDialog.create().show();
                            return;
                        }

                        // Reached only when the preference or restrictedMode check fails, because
                        // every path inside that block returns.
                        Toast disabledToast = Toast.makeText(activity, "您未打开缓存功能，不支持一键缓存哦！", Toast.LENGTH_SHORT);
                        disabledToast.setGravity(Gravity.CENTER, 0, 0);
                        disabledToast.show();
                        break;
                    case 4:
                        // Uses the same loading-dialog pattern as choice 0 but runs initTask
                        // instead.
                        LoadingDialog lastDialog;
                        (lastDialog = new LoadingDialog(activity)).setCanceledOnTouchOutside(false);
                        activity.loadingDialog = lastDialog;
                        activity.loadingDialog.show();
                        (new Thread(activity.initTask)).start();
                }
                break;
            default:
                // In any non-zero mode, which values 0, 1 and 2 map to the glance screen,
                // BeitieBaikeActivity and the initTask thread.
                MyApplication appState = (MyApplication) ((FavoriteBookActivity) item.target).getApplication();
                FavoriteBookActivity bookActivity = (FavoriteBookActivity) item.target;
                switch (which) {
                    case 0:
                        Intent glanceIntent;
                        (glanceIntent = new Intent(bookActivity, PageGlanceActivity.class)).setFlags(131072);
                        Bundle glanceExtras;
                        (glanceExtras = new Bundle()).putInt("from", 0);
                        glanceExtras.putInt("noCharData", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).type);
                        glanceExtras.putCharSequence("bookId", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).code);
                        glanceExtras.putCharSequence("bookName", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).address);
                        glanceExtras.putCharSequence("bookType", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).province);
                        glanceIntent.putExtras(glanceExtras);
                        bookActivity.startActivity(glanceIntent);
                        break;
                    case 1:
                        Intent baikeIntent;
                        (baikeIntent = new Intent(bookActivity, BeitieBaikeActivity.class)).setFlags(131072);
                        Bundle baikeExtras;
                        (baikeExtras = new Bundle()).putInt("from", 1);
                        baikeExtras.putCharSequence("bookId", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).code.toString());
                        baikeExtras.putCharSequence("bookName", ((ShareRecord) bookActivity.books.get(bookActivity.selectedPosition)).address.toString());
                        baikeIntent.putExtras(baikeExtras);
                        bookActivity.startActivity(baikeIntent);
                        break;
                    case 2:
                        // Uses the same non-cancelable dialog followed by an initTask thread as
                        // choice 4 of mode 0.
                        LoadingDialog loadDialog;
                        (loadDialog = new LoadingDialog(bookActivity)).setCanceledOnTouchOutside(false);
                        bookActivity.loadingDialog = loadDialog;
                        bookActivity.loadingDialog.show();
                        (new Thread(bookActivity.initTask)).start();
                }
        }

    }
}
