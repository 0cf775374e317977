/*
 * Routes item clicks from many list, grid and popup screens through one listener class, picking
 * the screen's behaviour by an integer case index fixed at construction. onItemClick switches on
 * that index, casts the stored target to the screen type that case expects, and then opens a
 * choice dialog, starts another activity, returns a result, or changes a filter and reloads data
 * on a background thread. Most cases first check the network and show a centred toast instead when
 * it is unavailable. Several dialogs receive this dispatcher as their click listener's argument,
 * and the state a case writes to the target (the tapped position, for one) stays on the target
 * after the click returns.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.FavoriteSealActivity;
import com.fenvevan.buyanshufa.HelpListActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebViewActivity;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.ShufaClassActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;
import com.fenvevan.buyanshufa.YinpuActivity;

import java.util.HashMap;
import java.util.Map;

/** Shared item click listener; caseIndex selects which screen's handling runs on the target. */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch of onItemClick that runs. An index with no matching case makes a click do
     * nothing, and 24 goes to showItemMenu instead of an inline block.
     */
    public final int caseIndex;
    /**
     * The screen object the chosen case works on. Its runtime type must match the cast in that
     * case (for example BuyanPointExchangeActivity for 5 or a ShufaPopupHandler for 21), or the
     * click throws ClassCastException.
     */
    public final Object target;

    /**
     * Binds one behaviour to one target. Each list that uses this class needs its own instance
     * with the matching index and object.
     */
    public ItemClickDispatcher(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    /**
     * Runs on the UI thread for every tap on an item. position indexes the target's backing list
     * directly, so the list and the adapter must stay in step; parent and id are only passed on to
     * showItemMenu.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each case is self-contained. Most return early or break after one action, and no state
        // is shared between cases apart from what they write to their own target.
        switch (caseIndex) {
            case 24:
                showItemMenu(parent, view, position, id);
                break;
            // Offers a duration choice for exchanging points for a privilege, with the point cost
            // shown on each entry.
            case 5: {
                BuyanPointExchangeActivity activity = (BuyanPointExchangeActivity) target;
                // Offline taps only show the toast, so no position is recorded and no dialog
                // opens.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The tapped position is saved on the activity before the bean is read, and
                    // the bean is then fetched back through that saved field.
                    activity.lastPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                    builder.setTitle("功能兑换时长选择");
                    // Five duration entries read their costs from the PrivilegeItem fields month,
                    // halfYear, year, triyear and ever, in that order; index 5 is a fixed details
                    // entry.
                    String[] items = new String[6];
                    PrivilegeItem bean = (PrivilegeItem) activity.extraItems.get(activity.lastPosition);
                    items[0] = "兑换一月，需积分：" + bean.month;
                    items[1] = "兑换半年，需积分：" + bean.halfYear;
                    items[2] = "兑换一年，需积分：" + bean.year;
                    items[3] = "兑换三年，需积分：" + bean.triyear;
                    items[4] = "兑换永久，需积分：" + bean.ever;
                    items[5] = "了解功能详情";
                    // Mode 1 of DialogClickListener2 is given this dispatcher, so it can reach the
                    // activity and its saved lastPosition through target.
                    builder.setItems(items, new DialogClickListener2(1, this));
                    builder.setNegativeButton("取消", new DialogButtonListener(8));
                    builder.create().show();
                }
                break;
            }
            // Dynasty filter popup of the dictionary screen: the target is a handler that holds
            // the activity.
            case 21: {
                ShufaPopupHandler handler = (ShufaPopupHandler) target;
                // The popup is dismissed before the network check, so it closes even when the
                // click then only shows the offline toast.
                handler.activity.sortPopup.dismiss();
                ShufaDictionaryActivity activity = handler.activity;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    // The offline message text comes from AppUtils.textOf, like the other cases
                    // that use the same argument.
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Row 0 is the "all" entry, stored as dynastyId 1. Any other row k maps to
                    // entry k-1 of the application's pageIds and pageNames, so row 3 selects
                    // pageIds[2] and pageNames[2].
                    if (position == 0) {
                        // Picking the filter already in force returns at once, so the same
                        // selection never triggers a reload or a preference write.
                        if (activity.dynastyId == 1) {
                            return;
                        }
                        activity.dynastyId = 1;
                        activity.dynastyName = "全部";
                    } else {
                        MyApplication application = (MyApplication) activity.getApplication();
                        if (activity.dynastyId == application.pageIds[position - 1]) {
                            return;
                        }
                        activity.dynastyId = application.pageIds[position - 1];
                        activity.dynastyName = application.pageNames[position - 1];
                    }
                    // The label reads "全部朝代" for id 1; otherwise the dynasty name is wrapped as
                    // "从" + name + "始".
                    if (activity.dynastyId == 1) {
                        activity.startDynastyTextView.setText("全部朝代");
                    } else {
                        activity.startDynastyTextView.setText(new StringBuilder("从").append(activity.dynastyName).append("始").toString());
                    }
                    // Both id and name are saved under keys built by AppUtils.keyOf, so the choice
                    // survives restarts. apply() writes asynchronously and does not report
                    // failures.
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(AppUtils.keyOf("DynastyId"), activity.dynastyId);
                    editor.putString(AppUtils.keyOf("DynastyName"), activity.dynastyName);
                    editor.apply();
                    // Search state is reset before the loading dialog and the background search
                    // start, so the search runs from a cleared state.
                    activity.resetSearch();
                    // The loading dialog is created once and reused on later clicks, and it cannot
                    // be dismissed by a touch outside it.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    // The search restarts from page 1 on a new thread. searchTask must post its UI
                    // work back to the main thread itself, since this thread is not the UI thread.
                    activity.pageNumber = 1;
                    new Thread(activity.searchTask).start();
                }
                break;
            }
            // Opens the large-picture viewer for one recognised result.
            case 0: {
                AIReadingCharActivity activity = (AIReadingCharActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The six ShareConfig fields are passed under the extra names the viewer
                    // reads, for example shareContext as "BookId" and shareImage as "BookName";
                    // the field and key names do not correspond one to one.
                    ShareConfig config = (ShareConfig) activity.resultList.get(position);
                    Intent intent = new Intent(activity, ShowShufaBigPictureActivity.class);
                    // REORDER_TO_FRONT brings an existing viewer instance forward instead of
                    // stacking a new one, and the slide animation is applied right after
                    // startActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("BookId", config.shareContext);
                    bundle.putCharSequence("TradChar", config.shareFlag);
                    bundle.putCharSequence("SimpChar", config.shareNote);
                    bundle.putCharSequence("BookType", config.shareLabel);
                    bundle.putCharSequence("BookName", config.shareImage);
                    bundle.putCharSequence("BookAuthor", config.shareText);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Album list: shows a dialog titled with the album name, offering the introduction or
            // the list of rubbings.
            case 19: {
                ShufaAlbumsListActivity activity = (ShufaAlbumsListActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.unusedCount = position;
                    String name = ((HashMap) activity.albumList.get(position)).get("name").toString();
                    ((HashMap) activity.albumList.get(activity.unusedCount)).get("id").toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String[] items = {"看看介绍", "碑帖列表"};
                    // Names longer than 10 characters are cut to their first 10 followed by "...",
                    // so a 12-character name keeps 10 characters and the last two are dropped; 10
                    // or fewer stay whole.
                    if (name.length() > 10) {
                        name = name.substring(0, 10) + "...";
                    }
                    builder.setTitle(name);
                    // Mode 18 of DialogClickListener2 handles the two entries and reads the chosen
                    // album through the position stored on the activity. The cancel button uses
                    // DialogClickListener mode 1, unlike most cases here.
                    builder.setItems(items, new DialogClickListener2(18, this));
                    builder.setNegativeButton("取消", new DialogClickListener(1));
                    builder.create().show();
                }
                break;
            }
            // Favourite books: a menu whose entries depend on the book's type.
            case 8: {
                FavoriteBookActivity activity = (FavoriteBookActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                    builder.setTitle("《" + activity.books.get(activity.selectedPosition).address.toString() + "》");
                    String[] items = new String[]{"深度学习", "翻一翻", "看看百科知识", "一键缓存(特权功能)", "取消收藏"};
                    // Type 0 books get the five-entry menu and listener flag 0. Any other type
                    // gets a three-entry menu without the deep-study and caching entries, and flag
                    // 1, so the same index names a different entry under each flag.
                    if (activity.books.get(activity.selectedPosition).type == 0) {
                        builder.setItems(items, new FavoriteBookDialogListener(this, 0));
                    } else {
                        String[] shortItems = new String[]{"翻一翻", "看看百科知识", "取消收藏"};
                        builder.setItems(shortItems, new FavoriteBookDialogListener(this, 1));
                    }
                    builder.setNegativeButton("取消", new DialogButtonListener(13));
                    builder.create().show();
                }
                break;
            }
            // Structure selector inside a fragment: switching the chosen stroke group, persisting
            // it and reloading.
            case 22: {
                StructureTabFragment fragment = (StructureTabFragment) target;
                // Reselecting the current entry only closes the popup; a different entry is saved,
                // shown and loaded.
                if (fragment.current_stroke != position) {
                    fragment.current_stroke = position;
                    fragment.listPopup.dismiss();
                    fragment.structureNameView.setText(fragment.stroke_arr[fragment.current_stroke]);
                    MyApplication application = (MyApplication) fragment.getActivity().getApplication();
                    SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE).edit();
                    // The key is built from the application's current bookId and bookName, so each
                    // book keeps its own default structure.
                    editor.putInt(AppUtils.keyOf(application.bookId + application.bookName + "DefaultStructure"), fragment.current_stroke);
                    // The saved position for that book is reset to 0, so the new structure starts
                    // from its first item.
                    editor.putInt(AppUtils.keyOf(application.bookId + application.bookName + "STRUCTUREPOS"), 0);
                    editor.apply();
                    // Unlike the activity cases, a new loading dialog is built on every change
                    // instead of reusing a stored one.
                    fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
                    fragment.loadingDialog.setCanceledOnTouchOutside(false);
                    fragment.loadingDialog.show();
                    new Thread(fragment.structureTask).start();
                } else {
                    fragment.listPopup.dismiss();
                }
                break;
            }
            // Favourite characters: opens the big-picture viewer with the whole favourites list,
            // so the viewer can page through it starting at the tapped item.
            case 9: {
                FavoriteCharActivity activity = (FavoriteCharActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    Intent intent = new Intent(activity, ShowFavoriteCharBigPictureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    // PosInArray is the tapped index into the arrays below, which follow the same
                    // order as activity.chars.
                    bundle.putInt("PosInArray", activity.selectedPosition);
                    // Five parallel arrays are filled from the same element i, so index i in each
                    // refers to the same favourite. An empty list gives empty arrays, although a
                    // click implies at least one item.
                    String[] charIds = new String[activity.chars.size()];
                    String[] bookTypes = new String[activity.chars.size()];
                    String[] bookIds = new String[activity.chars.size()];
                    String[] bookNames = new String[activity.chars.size()];
                    String[] picUrls = new String[activity.chars.size()];
                    for (int i = 0; i < activity.chars.size(); i++) {
                        charIds[i] = activity.chars.get(i).itemName;
                        bookTypes[i] = activity.chars.get(i).authorDynasty;
                        bookIds[i] = activity.chars.get(i).bookFont;
                        bookNames[i] = activity.chars.get(i).itemId;
                        picUrls[i] = activity.chars.get(i).videoTitle;
                    }
                    bundle.putSerializable("CharIdArray", charIds);
                    bundle.putSerializable("bookTypeArray", bookTypes);
                    bundle.putSerializable("bookIdArray", bookIds);
                    bundle.putSerializable("bookNameArray", bookNames);
                    bundle.putSerializable("picURLArray", picUrls);
                    intent.putExtras(bundle);
                    // Started for a result with request code 17, so the activity's result handler
                    // is called when the viewer closes.
                    activity.startActivityForResult(intent, 17);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Seal dictionary dynasty filter, the same flow as case 21 but with its own preference
            // keys and list reset.
            case 18: {
                DictionaryHandler handler = (DictionaryHandler) target;
                handler.activity.sortPopup.dismiss();
                SealDictionaryActivity activity = handler.activity;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Row 0 means "all" (id 1), and row k uses pageIds[k-1]; an unchanged
                    // selection returns without reloading.
                    if (position == 0) {
                        if (activity.dynastyId == 1) {
                            return;
                        }
                        activity.dynastyId = 1;
                        activity.dynastyName = "全部";
                    } else {
                        MyApplication application = (MyApplication) activity.getApplication();
                        if (activity.dynastyId == application.pageIds[position - 1]) {
                            return;
                        }
                        activity.dynastyId = application.pageIds[position - 1];
                        activity.dynastyName = application.pageNames[position - 1];
                    }
                    if (activity.dynastyId == 1) {
                        activity.dynastyView.setText("全部朝代");
                    } else {
                        activity.dynastyView.setText("从" + activity.dynastyName + "始");
                    }
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The Seal-prefixed keys keep this screen's filter apart from the one saved by
                    // the character dictionary cases.
                    editor.putInt(AppUtils.keyOf("SealDynastyId"), activity.dynastyId);
                    editor.putString(AppUtils.keyOf("SealDynastyName"), activity.dynastyName);
                    editor.apply();
                    // Paging restarts at 1 with an empty list and the end-of-data flag cleared, so
                    // the load task refills from the start.
                    activity.pageIndex = 1;
                    activity.allLoaded = false;
                    activity.sealList.clear();
                    // When includeAll is false the footer view is removed from the list and the
                    // flag is set back to true before the load starts.
                    if (!activity.includeAll) {
                        activity.sealListView.removeFooterView(activity.footerView);
                        activity.includeAll = true;
                    }
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    // loadTask runs off the UI thread while the loading dialog stays shown.
                    new Thread(activity.loadTask).start();
                }
                break;
            }
            // Tapping a seal either returns it to the caller or opens the viewer.
            case 25: {
                SealDictionaryActivity activity = (SealDictionaryActivity) target;
                BookRecord record = activity.sealList.get(position);
                // With fromType 2 the screen acts as a picker: the record's title goes back as
                // extra "id" with result code 114 and the activity finishes. This branch runs
                // before, and without, the network check.
                if (activity.fromType == 2) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("id", record.title);
                    activity.setResult(114, resultIntent);
                    activity.finish();
                } else if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The id and picture arrays follow sealList order, so PosInArray indexes both;
                    // title fills the ids and bookId fills the picture URLs.
                    String[] ids = new String[activity.sealList.size()];
                    String[] picUrls = new String[activity.sealList.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = activity.sealList.get(i).title;
                        picUrls[i] = activity.sealList.get(i).bookId;
                    }
                    Intent intent = new Intent(activity, ShowSealBigPictureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PosInArray", position);
                    // Text extras are taken from differently named record fields, for example
                    // coverUrl as "author" and introduction as "dynasty".
                    bundle.putCharSequence("TradChar", record.publisher);
                    bundle.putCharSequence("SimpChar", record.author);
                    bundle.putCharSequence("author", record.coverUrl);
                    bundle.putCharSequence("dynasty", record.introduction);
                    bundle.putCharSequence("purpose", record.purpose);
                    bundle.putSerializable("IdArray", ids);
                    bundle.putSerializable("PicURLArray", picUrls);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Key-style picker: returns the tapped style's id and name to the caller.
            case 13: {
                KeyStyleListActivity activity = (KeyStyleListActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    String name = activity.bookList.get(position).get("name").toString();
                    String keyStyleId = activity.bookList.get(activity.selectedPosition).get("id").toString();
                    // The values are put on the activity's own intent, which is then passed to
                    // setResult with code 113 before finishing.
                    activity.intent.putExtra("keyStyleId", keyStyleId);
                    activity.intent.putExtra("keyStyleName", name);
                    activity.setResult(113, activity.intent);
                    activity.finish();
                }
                break;
            }
            // Seal album list: the same viewer bundle as case 25, but always online-checked and
            // started for a result.
            case 23: {
                YinpuActivity activity = (YinpuActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    BookRecord record = activity.sealList.get(position);
                    String[] ids = new String[activity.sealList.size()];
                    String[] picUrls = new String[activity.sealList.size()];
                    for (int i = 0; i < activity.sealList.size(); i++) {
                        ids[i] = activity.sealList.get(i).title;
                        picUrls[i] = activity.sealList.get(i).bookId;
                    }
                    Intent intent = new Intent(activity, ShowSealBigPictureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PosInArray", position);
                    bundle.putCharSequence("TradChar", record.publisher);
                    bundle.putCharSequence("SimpChar", record.author);
                    bundle.putCharSequence("author", record.coverUrl);
                    bundle.putCharSequence("dynasty", record.introduction);
                    bundle.putCharSequence("purpose", record.purpose);
                    bundle.putSerializable("IdArray", ids);
                    bundle.putSerializable("PicURLArray", picUrls);
                    intent.putExtras(bundle);
                    // Request code 35 separates this viewer's return from other results the
                    // activity may receive.
                    activity.startActivityForResult(intent, 35);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Favourite authors: a three-entry dialog handled by DialogClickListener2 mode 3.
            case 7: {
                FavoriteAuthorActivity activity = (FavoriteAuthorActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    // The title is the name entry of the tapped author's map; toString throws if
                    // that map has no "name".
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.authorList.get(activity.selectedPosition).get("name").toString());
                    String[] items = new String[]{"看看百科知识", "取消收藏", "碑帖列表"};
                    builder.setItems(items, new DialogClickListener2(3, this));
                    builder.setNegativeButton("取消", new DialogButtonListener(10));
                    builder.create().show();
                }
                break;
            }
            // Rubbings by one author: a menu whose size depends on the book type.
            case 2: {
                BookAuthorActivity activity = (BookAuthorActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The tapped position is kept in itemCount and read back through that field
                    // when the title and menu are built.
                    activity.itemCount = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("《" + activity.bookList.get(activity.itemCount).address + "》");
                    String[] items;
                    // Type 0 gets five entries with listener flag 0; other types get three entries
                    // with flag 1, so listener indices depend on the flag.
                    if (activity.bookList.get(activity.itemCount).type == 0) {
                        items = new String[]{"深度学习", "翻一翻", "看看百科知识", "加入收藏夹", "一键缓存(特权功能)"};
                        builder.setItems(items, new BookAuthorClickListener(this, 0));
                    } else {
                        items = new String[]{"翻一翻", "看看百科知识", "加入收藏夹"};
                        builder.setItems(items, new BookAuthorClickListener(this, 1));
                    }
                    builder.setNegativeButton("取消", new DialogButtonListener(3));
                    builder.create().show();
                }
                break;
            }
            // Favourite seals: the viewer gets the whole favourites list, like case 25.
            case 11: {
                FavoriteSealActivity activity = (FavoriteSealActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The position is saved on the activity and also sent as PosInArray.
                    activity.selectedPosition = position;
                    BookRecord record = activity.items.get(position);
                    String[] ids = new String[activity.items.size()];
                    String[] picUrls = new String[activity.items.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = activity.items.get(i).title;
                        picUrls[i] = activity.items.get(i).bookId;
                    }
                    Intent intent = new Intent(activity, ShowSealBigPictureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PosInArray", position);
                    bundle.putCharSequence("TradChar", record.publisher);
                    bundle.putCharSequence("SimpChar", record.author);
                    bundle.putCharSequence("author", record.coverUrl);
                    bundle.putCharSequence("dynasty", record.introduction);
                    bundle.putCharSequence("purpose", record.purpose);
                    bundle.putSerializable("IdArray", ids);
                    bundle.putSerializable("PicURLArray", picUrls);
                    intent.putExtras(bundle);
                    // Request code 17, the same code used by case 9 for the character viewer.
                    activity.startActivityForResult(intent, 17);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Removes a cut character from the gallery and keeps a sensible selection.
            case 17: {
                PageCutCharActivity activity = (PageCutCharActivity) target;
                // Positions at or beyond the list size are ignored, so removal only happens for an
                // existing bitmap.
                if (position < activity.cutBitmaps.size()) {
                    // The selection is read before the removal, because removing shifts the later
                    // indices down by one.
                    int selected = activity.charGallery.getSelectedItemPosition();
                    activity.cutBitmaps.remove(position);
                    ((BaseAdapter) activity.charGallery.getAdapter()).notifyDataSetChanged();
                    // A selection before the removed item keeps its index. Otherwise it moves back
                    // one, clamped at 0: with 3 selected and item 1 removed it becomes 2, and with
                    // 0 selected and item 0 removed it stays 0.
                    if (selected < position) {
                        activity.charGallery.setSelection(selected);
                    } else {
                        activity.charGallery.setSelection(Math.max(0, selected - 1));
                    }
                }
                break;
            }
            // Dynasty filter for the newer dictionary screen, the same flow as case 21 and sharing
            // its DynastyId and DynastyName keys.
            case 15: {
                NewShufaPopupHandler handler = (NewShufaPopupHandler) target;
                handler.activity.sortPopup.dismiss();
                NewShufaDictionaryActivity activity = handler.activity;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Row 0 is "all" (id 1), and row k uses pageIds[k-1]; repeating the current
                    // choice returns early.
                    if (position == 0) {
                        if (activity.dynastyId == 1) {
                            return;
                        }
                        activity.dynastyId = 1;
                        activity.dynastyName = "全部";
                    } else {
                        MyApplication application = (MyApplication) activity.getApplication();
                        if (activity.dynastyId == application.pageIds[position - 1]) {
                            return;
                        }
                        activity.dynastyId = application.pageIds[position - 1];
                        activity.dynastyName = application.pageNames[position - 1];
                    }
                    if (activity.dynastyId == 1) {
                        activity.startDynastyTextView.setText("全部朝代");
                    } else {
                        activity.startDynastyTextView.setText("从" + activity.dynastyName + "始");
                    }
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(AppUtils.keyOf("DynastyId"), activity.dynastyId);
                    editor.putString(AppUtils.keyOf("DynastyName"), activity.dynastyName);
                    editor.apply();
                    // resetSearchState clears the earlier results before the loading dialog and
                    // the page-1 load start.
                    activity.resetSearchState();
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    activity.pageNumber = 1;
                    // loadTaskTwo runs the reload on a new thread.
                    new Thread(activity.loadTaskTwo).start();
                }
                break;
            }
            // Dynasty filter for the rubbing encyclopedia list; its popup is dismissed before the
            // network check.
            case 3: {
                BookBaikeListHandler handler = (BookBaikeListHandler) target;
                handler.activity.dynastyPopup.dismiss();
                BookBaikeListActivity activity = handler.activity;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Row 0 is "all" (id 1), and row k uses pageIds[k-1]; an unchanged choice
                    // returns without saving.
                    if (position == 0) {
                        if (activity.dynastyId == 1) {
                            return;
                        }
                        activity.dynastyId = 1;
                        activity.dynastyName = "全部";
                    } else {
                        MyApplication application = (MyApplication) activity.getApplication();
                        if (activity.dynastyId == application.pageIds[position - 1]) {
                            return;
                        }
                        activity.dynastyId = application.pageIds[position - 1];
                        activity.dynastyName = application.pageNames[position - 1];
                    }
                    if (activity.dynastyId == 1) {
                        activity.dynastyView.setText("全部朝代");
                    } else {
                        activity.dynastyView.setText("从" + activity.dynastyName + "始");
                    }
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The BookDynasty keys are shared with case 4, so a choice made on either
                    // screen overwrites the one saved by the other.
                    editor.putInt(AppUtils.keyOf("BookDynastyId"), activity.dynastyId);
                    editor.putString(AppUtils.keyOf("BookDynastyName"), activity.dynastyName);
                    editor.apply();
                    // Paging goes back to 1 with the end flag cleared and the list emptied, so
                    // loadRunnable starts from the beginning.
                    activity.pageIndex = 1;
                    activity.endReached = false;
                    activity.bookList.clear();
                    // When loadEnabled is false the footer is removed and the flag set to true
                    // before loading again.
                    if (!activity.loadEnabled) {
                        activity.bookListView.removeFooterView(activity.footerView);
                        activity.loadEnabled = true;
                    }
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    new Thread(activity.loadRunnable).start();
                }
                break;
            }
            // Dynasty filter for the rubbing selection screen; the handler exposes its activity as
            // owner.
            case 4: {
                BookSelectHandler handler = (BookSelectHandler) target;
                handler.owner.filterPopup.dismiss();
                BookSelectTopActivity activity = handler.owner;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Same row mapping as the other filters: 0 is "all" (id 1), and k uses
                    // pageIds[k-1].
                    if (position == 0) {
                        if (activity.dynastyId == 1) {
                            return;
                        }
                        activity.dynastyId = 1;
                        activity.dynastyName = "全部";
                    } else {
                        MyApplication application = (MyApplication) activity.getApplication();
                        if (activity.dynastyId == application.pageIds[position - 1]) {
                            return;
                        }
                        activity.dynastyId = application.pageIds[position - 1];
                        activity.dynastyName = application.pageNames[position - 1];
                    }
                    if (activity.dynastyId == 1) {
                        activity.dynastyView.setText("全部朝代");
                    } else {
                        activity.dynastyView.setText("从" + activity.dynastyName + "始");
                    }
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(AppUtils.keyOf("BookDynastyId"), activity.dynastyId);
                    editor.putString(AppUtils.keyOf("BookDynastyName"), activity.dynastyName);
                    editor.apply();
                    // The screen's list state is cleared through a static helper before initTask
                    // reloads it on a new thread.
                    BookSelectTopActivity.resetState(activity);
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    new Thread(activity.initTask).start();
                }
                break;
            }
            // Copies a previously used string back into the edit box; this case has no network
            // check.
            case 6: {
                CombinePictureTypesActivity activity = (CombinePictureTypesActivity) target;
                // The log entry's "item" value is used as it stands. toString throws if the map
                // has no such key.
                String item = ((Map) activity.logList.get(position)).get("item").toString();
                activity.freeStringEditText.setText(item);
                // The cursor is placed after the last character, so typing continues at the end of
                // the restored text.
                activity.freeStringEditText.setSelection(item.length());
                break;
            }
            // Local books: a three-entry dialog offered without a network check.
            case 14: {
                LocalBookActivity activity = (LocalBookActivity) target;
                // The tapped position is stored in retryCount and read back to build the title;
                // DialogClickListener2 mode 6 receives this dispatcher.
                activity.retryCount = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                builder.setTitle("《" + ((Map) activity.bookList.get(activity.retryCount)).get("name").toString() + "》");
                String[] items = new String[]{"深度学习", "一键缓存(特权功能)", "清空删除"};
                builder.setItems(items, new DialogClickListener2(6, this));
                builder.setNegativeButton("取消", new DialogButtonListener(16));
                builder.create().show();
                break;
            }
            // Picture-type popup for a character grid cell, shown where the cell sits.
            case 16: {
                OnlineCollectCharPrintingCharGridActivity activity = (OnlineCollectCharPrintingCharGridActivity) target;
                activity.selectedPosition = position;
                // The cell's x and y are its position inside the grid, including any translation,
                // truncated to ints and used as the popup's offset.
                int x = (int) view.getX();
                int y = (int) view.getY();
                // The popup and its four click listeners are built once and kept on the activity,
                // and later taps only move and reshow it.
                if (activity.typeSelectPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_online_grid_update_picture_type_select, null);
                    activity.typeSelectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    activity.typeSelectPopup.setFocusable(true);
                    activity.typeSelectPopup.setOutsideTouchable(true);
                    activity.typeSelectPopup.setAnimationStyle(R.style.menushow);
                    activity.typeSelectPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                    LinearLayout layout = popupView.findViewById(R.id.shufa_dictionary_linearlayout);
                    // Each row gets a CharGridClickListener with its own mode: 6 for the
                    // dictionary row, 0 for writing, 1 for photo selection, 2 for the phone-font
                    // row.
                    layout.setOnClickListener(new CharGridClickListener(activity, 6));
                    layout = popupView.findViewById(R.id.writing_linearlayout);
                    layout.setOnClickListener(new CharGridClickListener(activity, 0));
                    layout = popupView.findViewById(R.id.select_photo_linearlayout);
                    layout.setOnClickListener(new CharGridClickListener(activity, 1));
                    layout = popupView.findViewById(R.id.phone_font_linearlayout);
                    layout.setOnClickListener(new CharGridClickListener(activity, 2));
                }
                // The START|TOP gravity anchors the offset to the top-left of the window that
                // holds rootView.
                activity.typeSelectPopup.showAtLocation(activity.rootView, Gravity.START | Gravity.TOP, x, y);
                break;
            }
            // Favourite copies: the title combines the copy's author and the original work's
            // title, and the dialog is handled by DialogClickListener2 mode 4.
            case 10: {
                FavoriteCopyingActivity activity = (FavoriteCopyingActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The title is the "bookauthor" value, then "临", then the "booktitle" value
                    // inside 《》.
                    builder.setTitle(activity.copyings.get(activity.selectedPosition).get("bookauthor").toString() + "临《" + activity.copyings.get(activity.selectedPosition).get("booktitle").toString() + "》");
                    String[] items = {"取消收藏", "欣赏学习"};
                    builder.setItems(items, new DialogClickListener2(4, this));
                    builder.setNegativeButton("取消", new DialogButtonListener(14));
                    builder.create().show();
                }
                break;
            }
            // Help list: opens the tapped entry's url inside ShoppingActivity.
            case 12: {
                HelpListActivity activity = (HelpListActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    String link = ((HashMap) activity.helpList.get(position)).get("url").toString();
                    Intent intent = new Intent(activity, ShoppingActivity.class);
                    Bundle bundle = new Bundle();
                    // "from" is set to 13 and the link passed as a string extra for
                    // ShoppingActivity to read.
                    bundle.putInt("from", 13);
                    bundle.putString("link", link);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                break;
            }
            // Class list: with fromType above 0 a chapter opens in a web view; otherwise a nested
            // class list opens.
            case 20: {
                ShufaClassActivity activity = (ShufaClassActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (activity.fromType > 0) {
                    // An entry whose url is an empty string does nothing, so only chapters with a
                    // link open.
                    if (activity.itemList.get(position).get("url").toString().equals("")) {
                        return;
                    }
                    Intent intent = new Intent(activity, MyWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("chaptername", activity.itemList.get(position).get("name").toString());
                    bundle.putCharSequence("url", activity.itemList.get(position).get("url").toString());
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    // This opens a new instance of the same screen for the chosen class, with no
                    // reorder flag and no transition animation, unlike the web-view branch.
                    Intent intent = new Intent(activity, ShufaClassActivity.class);
                    Bundle bundle = new Bundle();
                    // The map's "id" is parsed as the new screen's "from" value; Integer.parseInt
                    // throws NumberFormatException if it is not a decimal integer.
                    bundle.putInt("from", Integer.parseInt(activity.itemList.get(position).get("id").toString()));
                    bundle.putCharSequence("classname", activity.itemList.get(position).get("name").toString());
                    bundle.putCharSequence("teachername", activity.itemList.get(position).get("teacher").toString());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
            }
            // Author list: returns the author to a picker caller or offers the author menu.
            case 1: {
                AuthorListActivity activity = (AuthorListActivity) target;
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    activity.selectedPosition = position;
                    // Name and id both come from the tapped author's map, the id under the key
                    // "authorid".
                    String authorName = activity.authorList.get(position).get("name").toString();
                    String authorId = activity.authorList.get(activity.selectedPosition).get("authorid").toString();
                    // When the screen was opened with from equal to "aptauthorselect", the author
                    // goes back with result code 97 and no menu appears.
                    if (activity.from.equals("aptauthorselect")) {
                        activity.resultIntent.putExtra("authorId", authorId);
                        activity.resultIntent.putExtra("authorName", authorName);
                        activity.setResult(97, activity.resultIntent);
                        activity.finish();
                    } else {
                        // Otherwise a three-entry dialog is shown, handled by DialogClickListener2
                        // mode 0.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                        builder.setTitle(authorName);
                        String[] items = new String[]{"看看百科知识", "加入收藏夹", "碑帖列表"};
                        builder.setItems(items, new DialogClickListener2(0, this));
                        builder.setNegativeButton("取消", new DialogButtonListener(0));
                        builder.create().show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Case 24 handler for a fragment's seal album list. It stores the tapped position on the
     * fragment and shows a two-entry dialog titled with the item's name.
     */
    private void showItemMenu(AdapterView parent, View view, int position, long id) {
        YinPuListFragment fragment = (YinPuListFragment) this.target;
        // Network state and every dialog use the fragment's host activity. If the fragment is no
        // longer attached, getActivity() returns null.
        if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
            Toast toast = Toast.makeText(fragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The position is stored before the title lookup, which reads the item back through
            // that field.
            fragment.position = position;
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(((HashMap) fragment.items.get(fragment.position)).get("name").toString());
            String[] items = new String[]{"看看百科知识", "打开印谱"};
            // DialogClickListener2 mode 20 handles the encyclopedia and album entries and gets
            // this dispatcher, whose target is the fragment.
            builder.setItems(items, new DialogClickListener2(20, this));
            // Cancel is handled by DialogClickListener mode 3 here, not by DialogButtonListener.
            builder.setNegativeButton("取消", new DialogClickListener(3));
            builder.create().show();
        }
    }
}
