/*
 * Handles a tap on an item dialog of the book-author screen, acting on the record
 * bookList.get(itemCount) of the BookAuthorActivity held as the dispatcher's target. The action
 * field says which item layout the dialog used: action 0 has five items (0 to 4), and any other
 * action has three items that repeat items 1 to 3 of the first layout with indexes one lower.
 * Background items store a LoadingDialog on the activity, show it, then run one of the activity's
 * Runnables on a new thread. The one-tap cache item reaches showLoadingAndFetch only after a chain
 * of preference, storage, network, permission and download checks.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;

public final class BookAuthorClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the item layout: 0 means the five-item layout, and every other value falls to the
     * three-item layout.
     */
    public final int action;
    /**
     * Its target field is cast to BookAuthorActivity on every tap, so any other target type throws
     * ClassCastException.
     */
    public final ItemClickDispatcher owner;

    public BookAuthorClickListener(ItemClickDispatcher dispatcher, int actionType) {
        this.action = actionType;
        this.owner = dispatcher;
    }

    /**
     * The result argument is the tapped item's index; an index with no case in the chosen layout
     * returns without doing anything.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int result) {
        ItemClickDispatcher dispatcher = this.owner;
        switch (this.action) {
            case 0:
                MyApplication app = (MyApplication) ((BookAuthorActivity) dispatcher.target).getApplication();
                BookAuthorActivity activity = (BookAuthorActivity) dispatcher.target;
                switch (result) {
                    case 0:
                        // The dialog is kept in the activity's loadingDialog field, and touches
                        // outside it are ignored so it stays up while the thread runs.
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                        activity.loadingDialog.show();
                        new Thread(activity.sortHotTask).start();
                        return;
                    case 1:
                        Intent intent = new Intent(activity, PageGlanceActivity.class);
                        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance
                        // of the target activity is brought forward rather than stacked again.
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 0);
                        // Copies four fields of the selected record into the extras: type as
                        // "noCharData", code as "bookId", address as "bookName", province as
                        // "bookType"; itemCount must be a valid index into bookList.
                        bundle.putInt("noCharData", ((ShareRecord) activity.bookList.get(activity.itemCount)).type);
                        bundle.putCharSequence("bookId", ((ShareRecord) activity.bookList.get(activity.itemCount)).code);
                        bundle.putCharSequence("bookName", ((ShareRecord) activity.bookList.get(activity.itemCount)).address);
                        bundle.putCharSequence("bookType", ((ShareRecord) activity.bookList.get(activity.itemCount)).province);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        return;
                    case 2:
                        Intent intent2 = new Intent(activity, BeitieBaikeActivity.class);
                        intent2.setFlags(131072);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 1);
                        // Unlike item 1, this passes code and address through toString(), so both
                        // must be non-null.
                        bundle2.putCharSequence("bookId", ((ShareRecord) activity.bookList.get(activity.itemCount)).code.toString());
                        bundle2.putCharSequence("bookName", ((ShareRecord) activity.bookList.get(activity.itemCount)).address.toString());
                        intent2.putExtras(bundle2);
                        activity.startActivity(intent2);
                        return;
                    case 3:
                        // A userType of 0 takes the toast path and reloadBooksTask is not started.
                        if (app.userType != 0) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                            activity.loadingDialog.show();
                            new Thread(activity.reloadBooksTask).start();
                            return;
                        }
                        Toast info = Toast.makeText(activity, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                        info.setGravity(Gravity.CENTER, 0, 0);
                        info.show();
                        return;
                    case 4:
                        int i = BookAuthorActivity.defaultOffset;
                        MyApplication app2 = (MyApplication) activity.getApplication();
                        // The cache preference is read under an encoded key and defaults to true
                        // when unset; restrictedMode blocks caching even when the preference is
                        // on.
                        if (activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.encodeKey("BackBook"), true) && !app2.restrictedMode) {
                            // available bytes converted to MB
                            if (StorageUtils.getAvailableStorage() / 1024 / 1024 < 600) {
                                Toast info2 = Toast.makeText(activity, "您手机空间已经不足600MB，清清理一下空间再来！", Toast.LENGTH_SHORT);
                                info2.setGravity(Gravity.CENTER, 0, 0);
                                info2.show();
                                return;
                            } else if (!MyApplication.isNetworkAvailable(activity)) {
                                // Shown when no network is available; the message text is decoded
                                // at runtime by AppUtils.decodeText.
                                Toast info3 = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                                info3.setGravity(Gravity.CENTER, 0, 0);
                                info3.show();
                                return;
                            } else if (((ShareRecord) activity.bookList.get(activity.itemCount)).count <= 8 || app2.canUseAi) {
                                // Any one of no login, an empty exchangeToken or missing
                                // canEditCharInfo shows the privilege dialog, whose positive
                                // button is handled by AuthorDialogClickListener with action 0.
                                if (app2.userType == 0 || app2.exchangeToken.equals("") || !app2.canEditCharInfo) {
                                    AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                                    builder3.setMessage("此为特权功能，请移步“我”页登录并开通特权！").setTitle("提示").setPositiveButton("了解更多信息", new AuthorDialogClickListener(activity, 0)).setNegativeButton("关闭", new DialogButtonListener(1));
                                    builder3.create().show();
                                } else if (app2.isBookDownloaded(((ShareRecord) activity.bookList.get(activity.itemCount)).code)) {
                                    Toast info4 = Toast.makeText(activity, "该碑帖已经缓存过，无需再缓存！", Toast.LENGTH_SHORT);
                                    info4.setGravity(Gravity.CENTER, 0, 0);
                                    info4.show();
                                } else if (!MyApplication.isWifiConnected(activity)) {
                                    AlertDialog.Builder builder4 = new AlertDialog.Builder(activity);
                                    builder4.setMessage("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？").setTitle("提示").setPositiveButton("继续", new AuthorDialogClickListener(activity, 1)).setNegativeButton("打开WiFi再来", new DialogButtonListener(2));
                                    builder4.create().show();
                                } else {
                                    activity.showLoadingAndFetch();
                                }
                            } else {
                                Toast info5 = Toast.makeText(activity, "对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", Toast.LENGTH_SHORT);
                                info5.setGravity(Gravity.CENTER, 0, 0);
                                info5.show();
                            }
                        } else {
                            Toast info6 = Toast.makeText(activity, "您未打开缓存功能，不支持一键缓存哦！", Toast.LENGTH_SHORT);
                            info6.setGravity(Gravity.CENTER, 0, 0);
                            info6.show();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Same handling as items 1 to 3 above; this layout has no sortHotTask item and no
            // cache item.
            default:
                MyApplication app3 = (MyApplication) ((BookAuthorActivity) dispatcher.target).getApplication();
                BookAuthorActivity activity2 = (BookAuthorActivity) dispatcher.target;
                switch (result) {
                    case 0:
                        Intent intent3 = new Intent(activity2, PageGlanceActivity.class);
                        intent3.setFlags(131072);
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("from", 0);
                        bundle3.putInt("noCharData", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).type);
                        bundle3.putCharSequence("bookId", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).code);
                        bundle3.putCharSequence("bookName", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).address);
                        bundle3.putCharSequence("bookType", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).province);
                        intent3.putExtras(bundle3);
                        activity2.startActivity(intent3);
                        return;
                    case 1:
                        Intent intent4 = new Intent(activity2, BeitieBaikeActivity.class);
                        intent4.setFlags(131072);
                        Bundle bundle4 = new Bundle();
                        bundle4.putInt("from", 1);
                        bundle4.putCharSequence("bookId", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).code.toString());
                        bundle4.putCharSequence("bookName", ((ShareRecord) activity2.bookList.get(activity2.itemCount)).address.toString());
                        intent4.putExtras(bundle4);
                        activity2.startActivity(intent4);
                        return;
                    case 2:
                        if (app3.userType != 0) {
                            activity2.loadingDialog = new LoadingDialog(activity2);
                            activity2.loadingDialog.setCanceledOnTouchOutside(false);
                            activity2.loadingDialog.show();
                            new Thread(activity2.reloadBooksTask).start();
                            return;
                        }
                        Toast info7 = Toast.makeText(activity2, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                        info7.setGravity(Gravity.CENTER, 0, 0);
                        info7.show();
                        return;
                    default:
                        return;
                }
        }
    }
}
