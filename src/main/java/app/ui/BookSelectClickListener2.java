/*
 * Turns a tap in the book-selection dialog into an action on the BookSelectTopActivity held in
 * holder.cnSpeedKeypadView, reading the row at act.selectedIndex in act.items. actionId is fixed
 * at construction and names the menu layout the dialog showed. The tapped index is read against
 * that layout, so one action sits at different indexes: collect is 3 under actionId 0, 2 under 1,
 * 5 under 2 and 4 otherwise. Learn and collect show the activity's shared loading dialog and start
 * refreshTask or collectTask on a new thread. Cache calls the static cacheBooks, and the other
 * choices start another activity with item fields in a Bundle.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;

/**
 * 碑帖选择界面中对话框的点击事件监听
 */
public final class BookSelectClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Picks the index mapping: 0, 1 and 2 each have their own branch, and every other value,
     * negative ones included, falls to the default branch's five-entry mapping.
     */
    public final int actionId;
    /**
     * Gives access to the activity whose list, selection, loading dialog and tasks every action
     * reads; it must not be null, since each branch dereferences it at once.
     */
    public final BookSelectItemClickListener holder;

    public BookSelectClickListener2(BookSelectItemClickListener holder, final int actionId) {
        this.actionId = actionId;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // The activity and selection are read at click time, not at construction, so the row used
        // is whatever selectedIndex holds when the user taps; an out-of-range selectedIndex throws
        // from items.get.
        switch (this.actionId) {
            // Layout 0 maps learn, glance, encyclopedia, collect and cache to indexes 0 to 4;
            // index 5 or above matches nothing in the inner switch and the tap is ignored.
            case 0: {
                BookSelectItemClickListener holder = this.holder;
                MyApplication app = (MyApplication) holder.cnSpeedKeypadView.getApplication();
                BookSelectTopActivity act = holder.cnSpeedKeypadView;
                switch (index) {
                    case 0: { // 学习
                        // Learning is gated by page count: count 9 with canUseAi false shows the
                        // permission toast and starts nothing, while count 8, or any count when
                        // canUseAi is true, goes on to load.
                        if ((act.items.get(act.selectedIndex).count > 8) && (!app.canUseAi)) {
                            Toast toast = Toast.makeText(act, "对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // The dialog is created once and kept on the activity, so later learn
                            // or collect taps reuse the same instance; disabling outside-touch
                            // cancel keeps it up while the background task runs.
                            if (null == act.loadingDialog) {
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            // Shown on the UI thread before the worker starts, so it is already
                            // visible when refreshTask begins.
                            act.loadingDialog.show();
                            // A new Thread is created on every tap, so refreshTask runs off the UI
                            // thread and the dialog callback returns at once.
                            new Thread(act.refreshTask).start();
                        }

                    }
                    break;
                    case 1: { // 看看
                        // Glance sends from=0, the item's type as noCharData, code as bookId,
                        // address as bookName and province as bookType; REORDER_TO_FRONT brings an
                        // existing PageGlanceActivity forward instead of stacking a second one.
                        Intent intent = new Intent(act, PageGlanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 0);
                        bundle.putInt("noCharData", act.items.get(act.selectedIndex).type);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code);
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address);
                        bundle.putCharSequence("bookType", act.items.get(act.selectedIndex).province);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 2: { // 百科
                        // Encyclopedia sends from=1 and only bookId and bookName, each converted
                        // with toString, so a null code or address throws here rather than
                        // reaching the new activity.
                        Intent intent = new Intent(act, BeitieBaikeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code.toString());
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address.toString());
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 3: { // 收藏
                        // Collecting needs userType other than 0; with userType 0 only the login
                        // prompt appears and no dialog or thread is started.
                        if (app.userType != 0) {
                            if (null == act.loadingDialog){
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            act.loadingDialog.show();
                            // collectTask shares the same lazily built loading dialog as learning,
                            // so whichever action runs first creates it.
                            new Thread(act.collectTask).start();
                        } else {
                            Toast toast = Toast.makeText(act, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    break;
                    case 4: { // 缓存
                        // Caching is handed to the static cacheBooks with the activity itself; the
                        // listener shows no dialog for it.
                        BookSelectTopActivity.cacheBooks(act);

                    }
                } // end switch
            }
            break;

            // Layout 1 offers no learn or cache entry: glance is 0, encyclopedia 1 and collect 2,
            // so an index of 3 or more does nothing.
            case 1: {
                BookSelectItemClickListener holder = this.holder;
                // app is only consulted by the collect entry in this layout, for its userType
                // check.
                MyApplication app = (MyApplication) holder.cnSpeedKeypadView.getApplication();
                BookSelectTopActivity act = holder.cnSpeedKeypadView;
                switch (index) {
                    case 0: { // 看看
                        Intent intent = new Intent(act, PageGlanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 0);
                        bundle.putInt("noCharData", act.items.get(act.selectedIndex).type);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code);
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address);
                        bundle.putCharSequence("bookType", act.items.get(act.selectedIndex).province);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 1: { // 百科
                        Intent intent = new Intent(act, BeitieBaikeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code.toString());
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address.toString());
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 2: { // 收藏
                        if (app.userType != 0) {
                            if (null == act.loadingDialog){
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            act.loadingDialog.show();
                            new Thread(act.collectTask).start();
                        } else {
                            Toast toast = Toast.makeText(act, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    break;
                } // end switch
            } // end case
            break;

            // Layout 2 is the fullest menu: learn 0, glance 1, author 2, category 3, encyclopedia
            // 4, collect 5 and cache 6.
            case 2: {
                BookSelectItemClickListener holder = this.holder;
                MyApplication app = (MyApplication) holder.cnSpeedKeypadView.getApplication();
                BookSelectTopActivity act = holder.cnSpeedKeypadView;
                switch (index) {
                    case 0: { // 学习
                        // Same gate as layout 0: a row with count above 8 is refused unless the
                        // application grants canUseAi.
                        if ((act.items.get(act.selectedIndex).count > 8) && (!app.canUseAi)) {
                            Toast toast = Toast.makeText(act, "对不起，您尚无深度学习VIP碑帖的权限，请到特权功能区域积分开通此权限！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            if (null == act.loadingDialog) {
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            act.loadingDialog.show();
                            new Thread(act.refreshTask).start();
                        }

                    }
                    break;
                    // Glance here passes the same extras as in the other layouts: from=0,
                    // noCharData, bookId, bookName and bookType.
                    case 1: { // 看看
                        Intent intent = new Intent(act, PageGlanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 0);
                        bundle.putInt("noCharData", act.items.get(act.selectedIndex).type);
                        bundle.putInt("noCharData", act.items.get(act.selectedIndex).type);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code);
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address);
                        bundle.putCharSequence("bookType", act.items.get(act.selectedIndex).province);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 2: { // 作者
                        // Author view receives the item's zipCode as authorId and phone as
                        // authorName, and is started for a result, so its answer comes back to the
                        // activity's onActivityResult under request code 1.
                        Intent intent = new Intent(act, BookAuthorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("authorId", act.items.get(act.selectedIndex).zipCode);
                        bundle.putCharSequence("authorName", act.items.get(act.selectedIndex).phone);
                        intent.putExtras(bundle);
                        act.startActivityForResult(intent, 1);
                    }
                    break;
                    case 3: { // 分类
                        // Category opens another BookSelectTopActivity with from set to the string
                        // bookStyle, unlike the int from used elsewhere, and the item's remark as
                        // the style; without REORDER_TO_FRONT a new instance is stacked, and its
                        // result returns under request code 145.
                        Intent intent = new Intent(act, BookSelectTopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("from", "bookStyle");
                        bundle.putCharSequence("bookStyle", act.items.get(act.selectedIndex).remark);
                        intent.putExtras(bundle);
                        act.startActivityForResult(intent, 145);
                    }
                    break;
                    case 4: { // 百科
                        Intent intent = new Intent(act, BeitieBaikeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code.toString());
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address.toString());
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 5: { // 收藏
                        if (app.userType != 0) {
                            if (null == act.loadingDialog){
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            act.loadingDialog.show();
                            new Thread(act.collectTask).start();
                        } else {
                            Toast toast = Toast.makeText(act, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    break;
                    case 6: { // 缓存
                        BookSelectTopActivity.cacheBooks(act);

                    }
                } // end switch
            } // end case
            break;

            // Any actionId other than 0, 1 or 2 lands here: glance 0, author 1, category 2,
            // encyclopedia 3, collect 4, with no learn or cache entry.
            default: {
                BookSelectItemClickListener holder = this.holder;
                MyApplication app = (MyApplication) holder.cnSpeedKeypadView.getApplication();
                BookSelectTopActivity act = holder.cnSpeedKeypadView;
                switch (index) {
                    case 0: { // 看看
                        Intent intent = new Intent(act, PageGlanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 0);
                        bundle.putInt("noCharData", act.items.get(act.selectedIndex).type);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code);
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address);
                        bundle.putCharSequence("bookType", act.items.get(act.selectedIndex).province);
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    // Same author launch as layout 2, so both layouts share request code 1 and the
                    // activity cannot tell them apart by that code.
                    case 1: { // 作者
                        Intent intent = new Intent(act, BookAuthorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("authorId", act.items.get(act.selectedIndex).zipCode);
                        bundle.putCharSequence("authorName", act.items.get(act.selectedIndex).phone);
                        intent.putExtras(bundle);
                        act.startActivityForResult(intent, 1);
                    }
                    break;

                    case 2: { // 分类
                        Intent intent = new Intent(act, BookSelectTopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("from", "bookStyle");
                        bundle.putCharSequence("bookStyle", act.items.get(act.selectedIndex).remark);
                        intent.putExtras(bundle);
                        act.startActivityForResult(intent, 145);
                    }
                    break;
                    case 3: { // 百科
                        Intent intent = new Intent(act, BeitieBaikeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        bundle.putCharSequence("bookId", act.items.get(act.selectedIndex).code.toString());
                        bundle.putCharSequence("bookName", act.items.get(act.selectedIndex).address.toString());
                        intent.putExtras(bundle);
                        act.startActivity(intent);
                    }
                    break;
                    case 4: { // 收藏
                        // Collect follows the same userType rule as the other layouts; index 5 or
                        // higher matches no case and is ignored.
                        if (app.userType != 0) {
                            if (null == act.loadingDialog){
                                act.loadingDialog = new LoadingDialog(act);
                                act.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            act.loadingDialog.show();
                            new Thread(act.collectTask).start();
                        } else {
                            Toast toast = Toast.makeText(act, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                    break;
                } // end switch
            }
        } // end switch2
    } // end onClick
}
