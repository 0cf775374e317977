/*
 * Routes a click on a grid cell to one of six flows chosen by the action code; each flow casts the
 * stored adapter to the concrete adapter type it expects and reads the item at position from that
 * adapter or from its owning activity. Dictionary results open a large-image screen, return a
 * picked character to the caller, or start a background reload. A radical opens the same-radical
 * screen, and a paper background is returned as the selection. Image-grid items open a viewer or a
 * related screen, or toggle a numbered selection, and stored records open an action dialog.
 * Several flows check the network first and only show a centered toast when offline.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Picks the flow in onClick; the adapter must be of the class that flow casts to, or the cast
     * throws ClassCastException.
     */
    public final int action;
    public final ArrayAdapter adapter;
    /**
     * Index of the clicked item, fixed at construction and used against whichever list the chosen
     * flow reads.
     */
    public final int position;

    public ItemClickListener(ArrayAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int pos;
        switch (this.action) {
            case 0:
                // Action 0: the item at position is a radical string; an empty string makes the
                // click do nothing.
                final CharGridAdapter2 charGridAdapter2 = (CharGridAdapter2) this.adapter;
                String bushou = (String) charGridAdapter2.items.get(position);
                if (!bushou.equals("")) {
                    Intent localIntent2 = new Intent(charGridAdapter2.activity, SameBushouActivity.class);
                    // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing same-radical screen
                    // in the task is brought forward rather than duplicated.
                    localIntent2.setFlags(131072);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("Bushou", bushou);
                    bundle.putInt("from", 0);
                    bundle.putBoolean("withBushou", false);
                    bundle.putBoolean("withSameChar", true);
                    bundle.putBoolean("withCharBreakdown", true);
                    bundle.putBoolean("withSamePage", true);
                    localIntent2.putExtras(bundle);
                    charGridAdapter2.activity.startActivity(localIntent2);
                    return;
                } else {
                    return;
                }
            case 1:
                // Action 1: a result cell of the newer dictionary screen; the adapter's context
                // must be that activity.
                CharacterGridAdapter characterGridAdapter = (CharacterGridAdapter) this.adapter;
                NewShufaDictionaryActivity newShufaDictionaryActivity = (NewShufaDictionaryActivity) characterGridAdapter.context;
                int state = characterGridAdapter.layoutMode;
                pos = position;

                // An offline tap only shows the toast; tempInt and the screen are left untouched.
                if (!MyApplication.isNetworkAvailable(newShufaDictionaryActivity)) {
                    Toast localToast2 = Toast.makeText(newShufaDictionaryActivity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    localToast2.setGravity(Gravity.CENTER, 0, 0);
                    localToast2.show();
                } else {
                    ShareConfig localxd13;
                    // The clicked position is saved on the activity before any branch, so it is
                    // set whichever of the three outcomes follows.
                    newShufaDictionaryActivity.tempInt = pos;
                    // layoutMode 0 reads from resultList and any other value from
                    // sameBushouResultList, so position must index the list currently shown.
                    if (state == 0) {
                        localxd13 = (ShareConfig) newShufaDictionaryActivity.resultList.get(pos);
                    } else {
                        localxd13 = (ShareConfig) newShufaDictionaryActivity.sameBushouResultList.get(pos);
                    }
                    // For sourceType below 2 the search box loses focus, the search-log panel is
                    // hidden and the soft keyboard is dismissed, then the large-image screen
                    // opens.
                    if (newShufaDictionaryActivity.sourceType < 2) {
                        newShufaDictionaryActivity.searchEditText.clearFocus();
                        ((LinearLayout) newShufaDictionaryActivity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                        ((InputMethodManager) newShufaDictionaryActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(newShufaDictionaryActivity.searchEditText.getWindowToken(), 0);
                        Intent localIntent2 = new Intent(newShufaDictionaryActivity, ShowShufaBigPictureActivity.class);
                        localIntent2.setFlags(131072);
                        Bundle localBundle2 = new Bundle();
                        // ShareConfig fields travel under different key names: shareContext as
                        // BookId, shareFlag as TradChar, shareNote as SimpChar, shareLabel as
                        // BookType, shareImage as BookName, shareText as BookAuthor; keep this
                        // mapping in step with the receiving screen.
                        localBundle2.putCharSequence("BookId", localxd13.shareContext);
                        localBundle2.putCharSequence("TradChar", localxd13.shareFlag);
                        localBundle2.putCharSequence("SimpChar", localxd13.shareNote);
                        localBundle2.putCharSequence("BookType", localxd13.shareLabel);
                        localBundle2.putCharSequence("BookName", localxd13.shareImage);
                        localBundle2.putCharSequence("BookAuthor", localxd13.shareText);
                        localIntent2.putExtras(localBundle2);
                        newShufaDictionaryActivity.startActivity(localIntent2);
                        // Slide-in-from-right transition; overridePendingTransition must follow
                        // startActivity to apply to this launch.
                        newShufaDictionaryActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        // shareExtra must hold a decimal integer or Integer.parseInt throws
                        // NumberFormatException; 1 returns the pick to the caller, any other value
                        // starts a background load.
                        int tempInt = Integer.parseInt(localxd13.shareExtra);
                        if (tempInt == 1) {
                            newShufaDictionaryActivity.intent.putExtra("charId", localxd13.shareTitle);
                            newShufaDictionaryActivity.intent.putExtra("picUrl", localxd13.shareUrl);
                            // The activity's own intent carries charId and picUrl back with result
                            // code 50; setResult precedes finish so the caller receives it.
                            newShufaDictionaryActivity.setResult(50, newShufaDictionaryActivity.intent);
                            newShufaDictionaryActivity.finish();
                        } else {
                            // Any open dynasty popup is dismissed and the field cleared before
                            // loading starts.
                            PopupWindow localPopupWindow2 = newShufaDictionaryActivity.dynastyPopup;
                            if (localPopupWindow2 != null) {
                                localPopupWindow2.dismiss();
                                newShufaDictionaryActivity.dynastyPopup = null;
                            }
                            // The loading dialog is created once and reused on later clicks;
                            // touches outside it do not cancel it.
                            if (newShufaDictionaryActivity.loadingDialog == null) {
                                newShufaDictionaryActivity.loadingDialog = new LoadingDialog(newShufaDictionaryActivity);
                                newShufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            newShufaDictionaryActivity.loadingDialog.show();
                            // Each such click starts a new thread running loadTaskZero while the
                            // dialog stays shown.
                            new Thread(newShufaDictionaryActivity.loadTaskZero).start();
                        }
                    }
                }
                return;
            case 2:
                // Action 2: the adapter's author field is the paper-background activity, whose
                // papers list holds the clicked record.
                PaperBackgroundThumbnailGridViewActivity paperBackgroundThumbnailGridViewActivity = ((PaperThumbnailAdapter) this.adapter).author;
                CharRecord papers = (CharRecord) paperBackgroundThumbnailGridViewActivity.papers.get(position);
                MyApplication g2 = ((MyApplication) paperBackgroundThumbnailGridViewActivity.getApplication());
                // A record with count 1 is refused unless the application's canPrintPage flag is
                // set; the toast is then the only effect.
                if (papers.count == 1 && !g2.canPrintPage) {
                    Toast localToast1 = Toast.makeText(paperBackgroundThumbnailGridViewActivity, AppUtils.getString("5oKo5bCa5peg5q2kVklQ54m55p2D77yM6K+35Zyo54m55p2D5YWR5o2i6aG15YWR5o2i5a6M5q2k5Yqf6IO95ZCO5YaN5p2l5L2/55So77yM6LCi6LCi77yB"), Toast.LENGTH_SHORT);
                    localToast1.setGravity(Gravity.CENTER, 0, 0);
                    localToast1.show();
                } else {
                    if (!MyApplication.isNetworkAvailable(paperBackgroundThumbnailGridViewActivity)) {
                        Toast localToast1 = Toast.makeText(paperBackgroundThumbnailGridViewActivity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        localToast1.setGravity(Gravity.CENTER, 0, 0);
                        localToast1.show();
                    } else {
                        // The choice goes back as RESULT_OK with selectId from text and selectURL
                        // from meta; setResult and gridAdapter.work both run before finish.
                        Intent localIntent1 = new Intent();
                        localIntent1.putExtra("selectId", papers.text);
                        localIntent1.putExtra("selectURL", papers.meta);
                        paperBackgroundThumbnailGridViewActivity.setResult(Activity.RESULT_OK, localIntent1);
                        paperBackgroundThumbnailGridViewActivity.gridAdapter.work();
                        paperBackgroundThumbnailGridViewActivity.finish();
                    }
                }
                return;
            case 3:
                // Action 3: behaviour depends on the adapter's categoryId: 0 opens the image
                // viewer, 400 opens the same-radical screen, any other value toggles a numbered
                // selection.
                final ImageGridAdapter2 charGridAdapter = (ImageGridAdapter2) this.adapter;
                if (charGridAdapter.categoryId == 0) {
                    MyApplication localMyApplication2 = (MyApplication) charGridAdapter.context.getApplicationContext();
                    // The network is required only when the character named by the item's title is
                    // not yet downloaded.
                    if ((!localMyApplication2.isCharDownloaded(((WorkInfo) charGridAdapter.items.get(position)).title)) && (!MyApplication.isNetworkAvailable(charGridAdapter.context))) {
                        Toast localToast1 = Toast.makeText(charGridAdapter.context, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                        localToast1.setGravity(Gravity.CENTER, 0, 0);
                        localToast1.show();
                    } else {
                        Bundle localBundle = new Bundle();
                        localBundle.putCharSequence("BookType", localMyApplication2.bookType);
                        int n = 0;
                        pos = 0;
                        int j = 0;
                        // While isLoading, cacheList is rebuilt by concatenating every list in
                        // bitmapCache in order, and PosInArray is the clicked item's index in that
                        // flat list, matched by reference. Example: lists of sizes 3 and 2 with
                        // the clicked item second in the second list give 5 entries and PosInArray
                        // 4. If no entry matches, PosInArray is not put.
                        if (charGridAdapter.isLoading) {
                            int m = charGridAdapter.bitmapCache.length;
                            localMyApplication2.cacheList = new ArrayList<>();
                            while (n < m) {
                                int k = charGridAdapter.bitmapCache[n].size();
                                while (j < k) {
                                    WorkInfo localll = (WorkInfo) charGridAdapter.bitmapCache[n].get(j);
                                    localMyApplication2.cacheList.add(localll);
                                    if (localll == charGridAdapter.items.get(position)) {
                                        localBundle.putInt("PosInArray", pos);
                                    } else {
                                        pos ++;
                                    }
                                    j++;
                                }
                                n++;
                                // j is reset so each cache list is walked from its first entry.
                                j = 0;
                            }
                        } else {
                            // Otherwise the adapter's items list itself becomes cacheList and
                            // position is used directly.
                            localBundle.putInt("PosInArray", position);
                            localMyApplication2.cacheList = charGridAdapter.items;
                        }

                        Intent localIntent1 = new Intent(charGridAdapter.context, ShowBigPictureActivity.class);
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
                        // the context is not an Activity.
                        localIntent1.setFlags(268435456);
                        // Four adapter flags travel under differently named keys: showThumbnails
                        // as withBushou, firstLoad as withSameChar, footerAdded as
                        // withCharBreakdown, loadOnScroll as withSamePage; the 400 branch sends
                        // the same mapping.
                        localBundle.putBoolean("withBushou", charGridAdapter.showThumbnails);
                        localBundle.putBoolean("withSameChar", charGridAdapter.firstLoad);
                        localBundle.putBoolean("withCharBreakdown", charGridAdapter.footerAdded);
                        localBundle.putBoolean("withSamePage", charGridAdapter.loadOnScroll);
                        localIntent1.putExtras(localBundle);
                        charGridAdapter.context.startActivity(localIntent1);
                    }
                } else if (charGridAdapter.categoryId == 400) {
                    // Category 400 opens the same-radical screen with no network check, passing
                    // coverUrl as char, title as id and from 401.
                    WorkInfo localll = (WorkInfo) charGridAdapter.items.get(position);
                    Intent localIntent1 = new Intent(charGridAdapter.context, SameBushouActivity.class);
                    Bundle localBundle1 = new Bundle();
                    localBundle1.putCharSequence("char", localll.coverUrl);
                    localBundle1.putCharSequence("id", localll.title);
                    localBundle1.putInt("from", 401);
                    localBundle1.putBoolean("withBushou", charGridAdapter.showThumbnails);
                    localBundle1.putBoolean("withSameChar", charGridAdapter.firstLoad);
                    localBundle1.putBoolean("withCharBreakdown", charGridAdapter.footerAdded);
                    localBundle1.putBoolean("withSamePage", charGridAdapter.loadOnScroll);
                    localIntent1.putExtras(localBundle1);
                    charGridAdapter.context.startActivity(localIntent1);
                } else {
                    WorkInfo course = (WorkInfo) charGridAdapter.items.get(position);
                    // position 0 marks an unselected item; a selected item holds its 1-based order
                    // of selection, and selectedCount equals the highest order in use.
                    boolean ifUnchecked = course.position == 0;
                    // New selections are refused while selectedCount is above 500; deselecting is
                    // never refused.
                    if ((ifUnchecked & (charGridAdapter.selectedCount > 500))) {
                        Toast localToast1 = Toast.makeText(charGridAdapter.context, "选择数量超过500个了！", Toast.LENGTH_SHORT);
                        localToast1.setGravity(Gravity.CENTER, 0, 0);
                        localToast1.show();
                    } else if (course.position == 0) {
                        charGridAdapter.selectedCount ++;
                        course.position = charGridAdapter.selectedCount;
                        charGridAdapter.notifyDataSetChanged();
                    } else {
                        // Example: A=1, B=2, C=3 selected; deselecting B sets B to 0, C to 2 and
                        // selectedCount to 2, keeping the orders contiguous.
                        int oldPosition = course.position;
                        course.position = 0;
                        // Shift down the order of every entry selected after the removed one
                        for (int i2 = 0; i2 < charGridAdapter.items.size(); i2 ++) {
                            WorkInfo course1 = (WorkInfo) charGridAdapter.items.get(i2);
                            if (course1.position > oldPosition) {
                                course1.position --;
                            }
                        }
                        charGridAdapter.selectedCount --;
                        charGridAdapter.notifyDataSetChanged();
                    }
                }
                return;
            case 4:
                // Action 4: the clicked position is stored as the adapter's selectedPosition
                // before the dialog opens; the item choices go to DialogClickListener2 with code
                // 11 and this listener, the negative button to DialogButtonListener with code 24.
                ImageGridAdapter imageGridAdapter = (ImageGridAdapter) this.adapter;
                imageGridAdapter.selectedPosition = position;
                AlertDialog.Builder builder =  new AlertDialog.Builder(imageGridAdapter.context);
                builder.setTitle("集字全息数据");
                builder.setItems(new String[]{"继续调整","删除"}, new DialogClickListener2(11, this));
                builder.setNegativeButton("取消", new DialogButtonListener(24));
                builder.create().show();
                return;
            default:
                // Default action: the same flow as action 1 for the older dictionary screen, using
                // results, spare, fromType and restartTask in place of the two result lists,
                // tempInt, sourceType and loadTaskZero.
                CharGridAdapter dictionaryAdapter = (CharGridAdapter) this.adapter;
                ShufaDictionaryActivity localShufaDictionaryActivity = (ShufaDictionaryActivity) dictionaryAdapter.context;
                pos = position;

                if (!MyApplication.isNetworkAvailable(localShufaDictionaryActivity)) {
                    Toast localToast = Toast.makeText(localShufaDictionaryActivity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    localToast.setGravity(Gravity.CENTER, 0, 0);
                    localToast.show();
                } else {
                    localShufaDictionaryActivity.spare = pos;
                    ShareConfig localxd = (ShareConfig) localShufaDictionaryActivity.results.get(pos);
                    if (localShufaDictionaryActivity.fromType < 2) {
                        localShufaDictionaryActivity.searchEditText.clearFocus();
                        ((LinearLayout) localShufaDictionaryActivity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                        ((InputMethodManager) localShufaDictionaryActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(localShufaDictionaryActivity.searchEditText.getWindowToken(), 0);
                        Intent localIntent = new Intent(localShufaDictionaryActivity, ShowShufaBigPictureActivity.class);
                        localIntent.setFlags(131072);
                        Bundle localBundle = new Bundle();
                        localBundle.putCharSequence("BookId", localxd.shareContext);
                        localBundle.putCharSequence("TradChar", localxd.shareFlag);
                        localBundle.putCharSequence("SimpChar", localxd.shareNote);
                        localBundle.putCharSequence("BookType", localxd.shareLabel);
                        localBundle.putCharSequence("BookName", localxd.shareImage);
                        localBundle.putCharSequence("BookAuthor", localxd.shareText);
                        localIntent.putExtras(localBundle);
                        localShufaDictionaryActivity.startActivity(localIntent);
                        localShufaDictionaryActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        // shareExtra must parse as an integer; 1 returns the pick with result code
                        // 50 and logs before finishing, any other value starts restartTask on a
                        // new thread.
                        int tempInt = Integer.parseInt(localxd.shareExtra);
                        if (tempInt == 1) {
                            localShufaDictionaryActivity.intent.putExtra("charId", localxd.shareTitle);
                            localShufaDictionaryActivity.intent.putExtra("picUrl", localxd.shareUrl);
                            localShufaDictionaryActivity.setResult(50, localShufaDictionaryActivity.intent);
                            Log.d("buyanlog", "clicked");
                            localShufaDictionaryActivity.finish();
                        } else {
                            PopupWindow popupWindow = localShufaDictionaryActivity.dynastyPopup;
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                localShufaDictionaryActivity.dynastyPopup = null;
                            }
                            if (localShufaDictionaryActivity.loadingDialog == null) {
                                localShufaDictionaryActivity.loadingDialog = new LoadingDialog(localShufaDictionaryActivity);
                                localShufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                            }
                            localShufaDictionaryActivity.loadingDialog.show();
                            new Thread(localShufaDictionaryActivity.restartTask).start();
                        }
                    }
                }
        }
    }
}
