/*
 * Routes dialog clicks to one of about twenty behaviours, picked by the integer action code given
 * to the constructor. The target object is cast to the type that branch expects. The clicked index
 * `which` then chooses the option within that branch. Some branches start a screen with a Bundle
 * of values taken from the selected row of a host list. Others show a LoadingDialog and run a host
 * Runnable on a new Thread. Others reset a training view, work out a privilege-exchange expiry, or
 * delete a cached book or combined image and rewrite its stored index.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BeitieBaikeActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.ClassicalCopyActivity;
import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.LocalBookActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.YinpuActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * One instance serves one dialog. Both fields are final, so the chosen branch and its target stay
 * fixed for the listener's lifetime.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 19 have their own branches; any other value falls
     * to the default branch, which handles a YinPuListFragment.
     */
    public final int action;
    /**
     * Must be the exact type that the branch for `action` casts to, or onClick throws
     * ClassCastException. Several branches unwrap it a second time through
     * ItemClickDispatcher.target, ItemClickListener.adapter or ButtonClickListener.host.
     */
    public final Object target;

    public DialogClickListener2(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every branch ends in return, so at most one branch runs per click.
        switch (this.action) {
            // Author list options for the row at activity.selectedPosition: 0 opens the
            // encyclopedia-style page, 1 starts the favourite task, 2 opens that author's books.
            case 0: {
                ItemClickDispatcher dispatcher = (ItemClickDispatcher) this.target;
                MyApplication app = (MyApplication) ((AuthorListActivity) dispatcher.target).getApplication();
                AuthorListActivity activity = (AuthorListActivity) dispatcher.target;
                switch(which) {
                    case 0: {
                        Intent intent = new Intent(activity, BeitieBaikeActivity.class);
                        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance
                        // of the target screen is brought forward instead of stacking a new one.
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        // Reads the selected row's HashMap and passes its "authorid" key, the
                        // bundle and the bundle key "authorId" to ViewHelper.putMapValueInBundle.
                        // The next line does the same for "name" into "authorName".
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "authorid", bundle, "authorId");
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition),"name",bundle, "authorName");
                        // The "from" code varies by caller in this listener: 2 for authors here, 3
                        // and 4 in the default branch, 5 for albums.
                        bundle.putInt("from", 2);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    }
                    case 1: {
                        // A userType of 0 blocks this option with a centred toast. Any other value
                        // shows a non-cancellable loading dialog and runs activity.refreshTask on
                        // a new thread.
                        if (app.userType != 0) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            // Stops a tap outside the dialog from dismissing it while the
                            // background task runs.
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                            activity.loadingDialog.show();
                            new Thread(activity.refreshTask).start();
                        } else {
                            Toast toast1 = Toast.makeText(activity, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER, 0, 0);
                            toast1.show();
                        }
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(activity, BookAuthorActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "authorid", bundle, "authorId");
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "name", bundle, "authorName");
                        intent.putExtras(bundle);
                        // Request code 1 sends the result back to the author list's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 1);
                        break;
                    }
                }
                return;
            }
            // Privilege exchange. `which` 0 to 4 buy one, six, twelve, thirty-six or twelve
            // hundred months; 5 opens a shop link. The entry comes from activity.extraItems at
            // activity.lastPosition.
            case 1: {
                BuyanPointExchangeActivity activity = (BuyanPointExchangeActivity) ((ItemClickDispatcher) this.target).target;
                // Reset first, so a click that sets no cost (option 5) leaves visibleCount at 0.
                activity.visibleCount = 0;
                PrivilegeItem entry = (PrivilegeItem) activity.extraItems.get(activity.lastPosition);
                int type = entry.id;
                // The entry's id is copied into activity.selectedPosition before any option is
                // checked, so it is set even when the exchange is refused.
                activity.selectedPosition = type;

                // The new privilege period starts at the later of now, the current expiry and the last update
                Date today = new Date(System.currentTimeMillis());
                // The literal "noPrivilege" means no current expiry, so counting starts today.
                // Example: an endTime two days past is raised to today. A lastUpdate later than
                // that raises it again to lastUpdate.
                Date expire = (entry.endTime.equals("noPrivilege")) ? today : AppUtils.parseDate(entry.endTime);
                if (expire.before(today)) {
                    expire = today;
                }
                if (activity.lastUpdate != null && expire.before(activity.lastUpdate)) {
                    expire = activity.lastUpdate;
                }

                // Stays true unless the chosen option's cost exceeds activity.currentPage.
                Boolean sufficient = Boolean.valueOf(true);
                Calendar cal = Calendar.getInstance();
                cal.setTime(expire);
                Date newExpire = expire;

                // Options 0 to 4 repeat one pattern that differs only in the cost field and the
                // month count.
                switch (which) {
                    case 0: {
                        // Refuses the exchange when the start date lies beyond a fixed cutoff or
                        // activity.loaded is set. It returns before any cost is stored or any task
                        // runs.
                        if (expire.after(AppUtils.parseDate("2100-05-16 00:00:00")) || activity.loaded) {
                            Toast toast = Toast.makeText(activity, "您无需再兑换特权", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        // The cost is kept in visibleCount and compared with currentPage. Example:
                        // a cost of 30 against currentPage 20 sets sufficient to false and shows
                        // the low-balance toast below. A cost of 20 against 20 passes.
                        activity.visibleCount = entry.month;
                        if (activity.visibleCount <= activity.currentPage) {
                            // Field 2 is Calendar.MONTH. add() moves an end-of-month day to the
                            // last valid day of the shorter month, so a start on the 31st plus one
                            // month can end on the 28th, 29th or 30th.
                            cal.add(2, 1);
                            newExpire = cal.getTime();
                        } else {
                            sufficient = Boolean.valueOf(false);
                        }
                        break;
                    }
                    case 1: {
                        if (expire.after(AppUtils.parseDate("2100-05-16 00:00:00")) || activity.loaded) {
                            Toast toast = Toast.makeText(activity, "您无需再兑换特权", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        activity.visibleCount = entry.halfYear;
                        if (activity.visibleCount <= activity.currentPage) {
                            // Six months.
                            cal.add(2, 6);
                            newExpire = cal.getTime();
                        } else {
                            sufficient = Boolean.valueOf(false);
                        }
                        break;
                    }
                    case 2: {
                        if (expire.after(AppUtils.parseDate("2100-05-16 00:00:00")) || activity.loaded) {
                            Toast toast = Toast.makeText(activity, "您无需再兑换特权", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        activity.visibleCount = entry.year;
                        if (activity.visibleCount <= activity.currentPage) {
                            // Twelve months.
                            cal.add(2, 12);
                            newExpire = cal.getTime();
                        } else {
                            sufficient = Boolean.valueOf(false);
                        }
                        break;
                    }
                    case 3: {
                        if (expire.after(AppUtils.parseDate("2100-05-16 00:00:00")) || activity.loaded) {
                            Toast toast = Toast.makeText(activity, "您无需再兑换特权", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        activity.visibleCount = entry.triyear;
                        if (activity.visibleCount <= activity.currentPage){
                            // Thirty-six months.
                            cal.add(2, 36);
                            newExpire = cal.getTime();
                        } else {
                            sufficient = Boolean.valueOf(false);
                        }
                        break;
                    }
                    case 4: {
                        if (expire.after(AppUtils.parseDate("2100-05-16 00:00:00")) || activity.loaded) {
                            Toast toast = Toast.makeText(activity, "您无需再兑换特权", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        activity.visibleCount = entry.ever;
                        if (activity.visibleCount <= activity.currentPage) {
                            // 1200 months, a hundred years, which pushes the new expiry past the
                            // cutoff checked above, so later exchanges are refused.
                            cal.add(2, 1200);
                            newExpire = cal.getTime();
                        } else {
                            sufficient = Boolean.valueOf(false);
                        }
                        break;
                    }
                    case 5: {
                        // Option 5 sets no cost and changes no expiry. It passes entry.introd as
                        // the "link" extra with "from" 88 and slides the new screen in from the
                        // right.
                        String token = entry.introd;
                        Intent intent = new Intent(activity, ShoppingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 88);
                        bundle.putSerializable("link", token);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        break;
                    }
                }

                if (sufficient.booleanValue()) {
                    // Option 5 also reaches here with sufficient still true. This range check
                    // keeps it from starting an exchange.
                    if (which >= 0 && which < 5) {
                        // pendingName gets the start date and keyword gets the new expiry, both as
                        // "yyyy-MM-dd HH:mm:ss", for activity.backClickListener, which runs on a
                        // new thread after the progress dialog is shown.
                        activity.pendingName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expire);
                        activity.keyword = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newExpire);
                        // The progress dialog is created once and reused on later clicks.
                        if (activity.progressDialog == null) {
                            activity.progressDialog = new LoadingDialog(activity);
                            activity.progressDialog.setCanceledOnTouchOutside(false);
                        }
                        activity.progressDialog.show();
                        new Thread(activity.backClickListener).start();
                    }
                } else {
                    Toast toast = Toast.makeText(activity, "您目前可用积分不够，您可以找朋友赠送积分，或者去示例商城购物获得积分吧！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            }
            // Branches 2, 5, 8, 9, 10, 12 to 17 and 19 ignore `which`. Each calls resetTraining on
            // a view reached through its target.
            case 2:
                ((DoodleMenuClickListener) this.target).activity.calligraphyView.resetTraining();
                return;
            // Same as branch 0 for the favourite author list, except that option 1 runs
            // activity.favoriteTask without the userType login check.
            case 3: {
                ItemClickDispatcher dispatcher = (ItemClickDispatcher) this.target;
                MyApplication app = (MyApplication) ((FavoriteAuthorActivity) dispatcher.target).getApplication();
                FavoriteAuthorActivity activity = (FavoriteAuthorActivity) dispatcher.target;
                switch(which) {
                    case 0: {
                        Intent intent = new Intent(activity, BeitieBaikeActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "authorid", bundle, "authorId");
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "name", bundle, "authorName");
                        bundle.putInt("from", 2);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    }
                    case 1: {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                        activity.loadingDialog.show();
                        new Thread(activity.favoriteTask).start();
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(activity, BookAuthorActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "authorid", bundle, "authorId");
                        ViewHelper.putMapValueInBundle((HashMap)activity.authorList.get(activity.selectedPosition), "name", bundle, "authorName");
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 1);
                        break;
                    }
                }
                return;
            }
            // Favourite copy list: option 0 runs activity.favoriteTask behind a loading dialog,
            // and option 1 opens the copy screen for the row at activity.selectedPosition.
            case 4: {
                ItemClickDispatcher dispatcher = (ItemClickDispatcher) this.target;
                MyApplication app = (MyApplication) ((FavoriteCopyingActivity) dispatcher.target).getApplication();
                FavoriteCopyingActivity activity = (FavoriteCopyingActivity) dispatcher.target;
                switch(which) {
                    case 0: {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                        activity.loadingDialog.show();
                        new Thread(activity.favoriteTask).start();
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(activity, ClassicalCopyActivity.class);
                        Bundle bundle = new Bundle();
                        // "from" is stored here as a CharSequence, not an int, with the value
                        // "favorite".
                        bundle.putCharSequence("from", "favorite");
                        ViewHelper.putMapValueInBundle((HashMap)activity.copyings.get(activity.selectedPosition), "copyingid", bundle, "bookId");
                        ViewHelper.putMapValueInBundle((HashMap)activity.copyings.get(activity.selectedPosition), "booktitle", bundle, "bookName");
                        ViewHelper.putMapValueInBundle((HashMap)activity.copyings.get(activity.selectedPosition), "bookauthor", bundle, "bookAuthor");
                        intent.putExtras(bundle);
                        // Request code 17 lets the favourite list tell this result apart in
                        // onActivityResult.
                        activity.startActivityForResult(intent, 17);
                        break;
                    }
                }
                return;
            }
            case 5:
                ((FreeComparingMenuClickListener) this.target).activity.lineImageView.resetTraining();
                return;
            // Local book options for the row at activity.retryCount: 0 runs loadTask, 1 starts a
            // one-tap cache after several checks, 2 deletes the cached book.
            case 6: {
                ItemClickDispatcher dispatcher = (ItemClickDispatcher) this.target;
                MyApplication app = (MyApplication) ((LocalBookActivity) dispatcher.target).getApplication();
                LocalBookActivity activity = (LocalBookActivity) dispatcher.target;
                // Read before the switch. A row without an "id" entry throws NullPointerException
                // here, whichever option was clicked.
                String bookId = ((Map) activity.bookList.get(activity.retryCount)).get("id").toString();
                switch (which) {
                    case 0: {
                        // Unlike the other task launches here, no loading dialog is shown before
                        // loadTask starts.
                        new Thread(activity.loadTask).start();
                        break;
                    }
                    case 1: {
                        MyApplication localApp = (MyApplication) activity.getApplication();
                        // Caching needs the preference keyed by AppUtils.toFileName("BackBook")
                        // (default true, private mode 0) and restrictedMode off. Otherwise control
                        // drops to the caching-disabled toast after this block.
                        if (activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.toFileName("BackBook"), true) && !localApp.restrictedMode) {
                            // The value divided by 1024 twice must reach 600, which matches the
                            // 600MB limit in the toast text. Below it, the toast shows and the
                            // option ends.
                            if (StorageUtils.getAvailableStorage() / 1024L / 1024L < 600L) {
                                Toast toast1 = Toast.makeText(activity, "您手机空间已经不足600MB，清清理一下空间再来！", Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                                break;
                            }
                            // The no-network toast does not end the option; the checks below still
                            // run.
                            if (!MyApplication.isNetworkAvailable(activity)) {
                                Toast toast1 = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                            }
                            // The privilege gate: userType 0, an empty exchangeToken or
                            // canEditCharInfo false shows a dialog. Its positive button uses
                            // LocalBookDialogListener mode 1 and its negative button
                            // DialogButtonListener 17.
                            if (localApp.userType == 0 || localApp.exchangeToken.equals("") || !localApp.canEditCharInfo) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("此为特权功能，请移步“我”页登录并开通特权！").setTitle("提示").setPositiveButton("了解更多信息", new LocalBookDialogListener(activity, 1)).setNegativeButton("关闭", new DialogButtonListener(17));
                                builder.create().show();
                                break;
                            }
                            // A book the application reports as downloaded gets a toast instead of
                            // a second cache.
                            boolean res = localApp.isBookDownloaded(((Map) activity.bookList.get(activity.retryCount)).get("id").toString());
                            if (res) {
                                Toast toast1 = Toast.makeText(activity, "该碑帖已经缓存过，无需再缓存！", Toast.LENGTH_SHORT);
                                toast1.setGravity(Gravity.CENTER, 0, 0);
                                toast1.show();
                                break;
                            }
                            // Off WiFi, a confirmation dialog is shown. Continuing goes through
                            // LocalBookDialogListener mode 0; declining uses DialogButtonListener
                            // 18.
                            if (!MyApplication.isWifiConnected(activity)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("当时WiFi未打开，一键缓存可能产生流量资费，是否继续？").setTitle("提示").setPositiveButton("继续", new LocalBookDialogListener(activity, 0)).setNegativeButton("打开WiFi再来", new DialogButtonListener(18));
                                builder.create().show();
                                break;
                            }
                            // Reached only when every check above passed while on WiFi.
                            activity.showCacheWarning();
                            break;
                        }
                        Toast toast = Toast.makeText(activity, "您未打开缓存功能，不支持一键缓存哦！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    // Deletes the first stored entry whose "id" matches bookId, along with its
                    // file under the app files directory. The file name comes from
                    // AppUtils.toFileName of the id joined with the entry's name.
                    case 2: {
                        boolean removed = false;
                        JSONArray books = app.loadBookList();
                        if (books != null) {
                            int length = books.length();
                            int index = 0;
                            while (index < length) {
                                try {
                                    JSONObject book = books.getJSONObject(index);
                                    if (book.getString("id").equals(bookId)) {
                                        String name = book.getString("name");
                                        AppUtils.deleteFile(app.getApplicationContext().getFilesDir().getPath() + "/" + AppUtils.toFileName(bookId + name));
                                        // JSONArray.remove needs Android API level 19 or later.
                                        books.remove(index);
                                        // removed reflects whether saveBookList succeeded, not
                                        // only whether a match was found.
                                        removed = app.saveBookList(books);
                                        break;
                                    }
                                    index++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSONException ends the scan with removed still false, so
                                    // the on-screen list is left as is.
                                    break;
                                }
                            }
                        }
                        // The in-memory list and adapter change only after the saved list was
                        // written, so the screen matches storage.
                        if (removed) {
                            activity.bookList.remove(activity.retryCount);
                            activity.adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                return;
            }
            // Dismisses the dialog first, then shows a loading dialog on the fragment's host
            // activity and runs fragment.loadTask on a new thread. `which` is ignored.
            case 7: {
                dialog.dismiss();
                DataLoadActivity fragment = (DataLoadActivity) this.target;
                LoadingDialog loadingDialog = new LoadingDialog(fragment.getActivity());
                fragment.loadingDialog = loadingDialog;
                loadingDialog.setCanceledOnTouchOutside(false);
                fragment.loadingDialog.show();
                new Thread(fragment.loadTask).start();
                return;
            }
            case 8:
                ((PageMenuClickListener) this.target).fragment.calligraphyImageView.resetTraining();
                return;
            case 9:
                ((TextTaskHolder) this.target).activity.calligraphyImageView.resetTraining();
                return;
            case 10:
                ((PageMenuClickListener2) this.target).activity.calligraphyView.resetTraining();
                return;
            // Combined-image grid: token is the path string of the item at
            // adapter.selectedPosition. Option 0 opens it, option 1 deletes it.
            case 11: {
                ImageGridAdapter adapter = (ImageGridAdapter) ((ItemClickListener) this.target).adapter;
                String token = (String) adapter.items.get(adapter.selectedPosition);
                switch (which) {
                    case 0:
                        Intent intent = new Intent(adapter.context, JointActivity.class);
                        Bundle bundle = new Bundle();
                        // PictureType 5 is passed with the path in "path".
                        bundle.putInt("PictureType", 5);
                        bundle.putString("path", token);
                        intent.putExtras(bundle);
                        adapter.context.startActivity(intent);
                        break;
                    case 1:
                        MyApplication app = (MyApplication) adapter.context.getApplicationContext();
                        // The image file is deleted before the index is rewritten.
                        AppUtils.deleteFile(app.getFilesDir().getPath() + "/" + token);
                        JSONArray arr = app.loadIndexArray();
                        String filePath = app.getApplicationContext().getFilesDir().getPath() + "/combineindex";
                        File indexFile = new File(filePath);
                        // The rebuilt index keeps every entry whose "path" differs from token, so
                        // duplicates of that path are all dropped. A null loaded index gives an
                        // empty array.
                        JSONArray newArr = new JSONArray();
                        // Rewrite the index file without the deleted entry
                        try {
                            if (arr != null) {
                                for (int index = 0; index < arr.length(); index++) {
                                    JSONObject obj = (JSONObject) arr.get(index);
                                    if (!obj.get("path").equals(token)) {
                                        newArr.put(obj);
                                    }
                                }
                            }
                            // Produces a single JSON object whose "index" key holds the filtered
                            // array. It overwrites the whole "combineindex" file.
                            Object obj = new JSONStringer().object().key("index").value(newArr).endObject();
                            String content = obj.toString();
                            BufferedReader rd = new BufferedReader(new StringReader(content));
                            BufferedWriter wt = new BufferedWriter(new FileWriter(indexFile));
                            int len;
                            char[] arrC = new char[1024];
                            // Copies the text through a 1024-character buffer until read returns
                            // -1.
                            while ((len = rd.read(arrC)) != -1) {
                                wt.write(arrC, 0, len);
                            }
                            wt.flush();
                            wt.close();
                            rd.close();
                        } catch (JSONException | IOException e) {
                        }
                        // The grid item is removed even if rewriting the index failed.
                        adapter.items.remove(adapter.selectedPosition);
                        adapter.notifyDataSetChanged();
                        break;
                }
                return;
            }
            case 12:
                ((BigPictureClickListener3) this.target).activity.calligraphyImageView.resetTraining();
                return;
            case 13:
                ((ShowBigPictureOfflineActivity) ((ButtonClickListener) this.target).host).calligraphyView.resetTraining();
                return;
            case 14:
                ((BigPictureClickListener) this.target).activity.stampImage.resetTraining();
                return;
            case 15:
                ((ShowPageClickListener) this.target).activity.calligraphyImageView.resetTraining();
                return;
            case 16:
                ((SealPictureClickListener) this.target).bigPictureActivity.calligraphyView.resetTraining();
                return;
            case 17:
                ((BigPictureClickListener2) this.target).activity.calligraphyImage.resetTraining();
                return;
            // Album list options for the row at activity.unusedCount: 0 opens the intro page, 1
            // opens the album's book selection.
            case 18: {
                ShufaAlbumsListActivity activity = (ShufaAlbumsListActivity) ((ItemClickDispatcher) this.target).target;
                switch(which) {
                    case 0: {
                        // A "url" value that prints as "null" or is empty means no intro text yet,
                        // so a toast is shown. A missing "url" key throws NullPointerException.
                        if (((HashMap) activity.albumList.get(activity.unusedCount)).get("url").toString().equals("null") || ((HashMap) activity.albumList.get(activity.unusedCount)).get("url").toString().equals("")) {
                            Toast toast = Toast.makeText(activity, "介绍文字还未整理好，您稍等！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            Intent intent = new Intent(activity, BeitieBaikeActivity.class);
                            intent.setFlags(131072);
                            Bundle bundle = new Bundle();
                            ViewHelper.putMapValueInBundle((HashMap) activity.albumList.get(activity.unusedCount),"url",bundle,"url");
                            ViewHelper.putMapValueInBundle((HashMap) activity.albumList.get(activity.unusedCount),"name",bundle,"name");
                            // "from" 5 marks the album path, and the page gets "url" and "name"
                            // instead of author ids.
                            bundle.putInt("from", 5);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(activity, BookSelectTopActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("from", "shufaalbums");
                        ViewHelper.putMapValueInBundle((HashMap) activity.albumList.get(activity.unusedCount),"id",bundle,"albumId");
                        ViewHelper.putMapValueInBundle((HashMap) activity.albumList.get(activity.unusedCount),"name",bundle,"albumName");
                        intent.putExtras(bundle);
                        // Request code 1 returns the result to the album list.
                        activity.startActivityForResult(intent, 1);
                        break;
                    }
                }
                return;
            }
            case 19:
                ((WritingMenuListener) this.target).activity.calligraphyImageView.resetTraining();
                return;
            // Every action code not matched above lands here, so the target must wrap a
            // YinPuListFragment. The row comes from fragment.items at fragment.position.
            default: {
                ItemClickDispatcher dispatcher = (ItemClickDispatcher) this.target;
                MyApplication app = (MyApplication) ((YinPuListFragment) dispatcher.target).getActivity().getApplication();
                YinPuListFragment fragment = (YinPuListFragment) dispatcher.target;
                switch(which) {
                    case 0: {
                        Intent intent = new Intent(fragment.getActivity(), BeitieBaikeActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        // category 2 sends author keys with "from" 4, and category 1 sends yinpu
                        // keys with "from" 3. Any other category opens the page with no id, name
                        // or "from" in the bundle.
                        if (fragment.category == 2) {
                            ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "id", bundle, "authorId");
                            ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "name", bundle, "authorName");
                            bundle.putInt("from", 4);
                        } else if (fragment.category == 1) {
                            ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "id", bundle, "yinpuId");
                            ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "name", bundle, "yinpuName");
                            bundle.putInt("from", 3);
                        }
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(fragment.getActivity(), YinpuActivity.class);
                        intent.setFlags(131072);
                        Bundle bundle = new Bundle();
                        ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "id", bundle, "Id");
                        ViewHelper.putMapValueInBundle((HashMap)fragment.items.get(fragment.position), "name", bundle, "Name");
                        // The category itself is passed as "yinpuType", so the opened screen
                        // receives the same value used above.
                        bundle.putInt("yinpuType", fragment.category);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        break;
                    }
                }
                return;
            }
        }
    }
}
