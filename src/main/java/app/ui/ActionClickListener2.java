/*
 * Routes one click to one of fifteen branches chosen by actionId. Each branch casts host to a
 * specific activity or fragment and payload to the view or object it updates. Most branches cycle
 * a list screen's sortType, relabel the sort button, reset paging state, show a loading dialog and
 * start that screen's loading Runnable on a new thread; all but one of those then save the new
 * order in shared preferences. The other branches toggle a drawing overlay, open a dictionary
 * search, prepare a share image and caption, or cycle a character colour. The listener keeps no
 * state of its own beyond its three final fields, and every change is written into the host's
 * public fields.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineHelpActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;
import com.fenvevan.buyanshufa.YinpuActivity;

/**
 * 功能: 按 actionId 分发各界面的点击动作，如排序切换、字色切换和微博分享。
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick. Values 0 to 13 have their own cases, and any other value
     * falls to the default branch, which expects a YinpuActivity host.
     */
    public final int actionId;
    /**
     * Screen the click acts on. Its runtime type must match actionId, for example
     * AuthorListActivity for 0 and HostFragment for 8, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object host;
    /**
     * Per-action extra: a TextView sort label in the sorting branches, an ImageView in 5 and 13, a
     * String in 8 and a MyApplication in 9 and 10.
     */
    public final Object payload;

    /**
     * Stores the three values as given and checks nothing, so a host or payload that does not fit
     * actionId only fails when the view is clicked.
     */
    public ActionClickListener2(Object host, int actionId, Object payload) {
        this.actionId = actionId;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Called by the view for each click, on the UI thread. Every branch ends in return, so exactly
     * one branch runs and there is no fall-through between cases.
     */
    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                // Author list: sortType cycles 1 to 2 to 3 and back to 1. A stored value outside 1
                // to 3 also lands on 1 through the final else.
                AuthorListActivity authorListActivity = (AuthorListActivity) host;
                // Without a network nothing changes: sortType, the list and the preference stay as
                // they were. Only a centred toast is shown, with the text returned by
                // AppUtils.decode. A duration of 0 equals Toast.LENGTH_SHORT.
                if (!MyApplication.isNetworkAvailable(authorListActivity)) {
                    Toast makeText = Toast.makeText(authorListActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),0);
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                } else {
                    // Each arm repeats the same reset, so the reload starts from page 1 with an
                    // empty list and reachedEnd cleared. The label is set to the name of the new
                    // order, not the old one.
                    if (authorListActivity.sortType == 1) {
                        authorListActivity.sortType = 2;
                        authorListActivity.pageNumber = 1;
                        ((TextView) payload).setText("年代排序");
                        authorListActivity.reachedEnd = false;
                        authorListActivity.authorList.clear();
                        // The footer is removed only while firstLoad is false. Setting firstLoad
                        // to true afterwards stops a second click from calling removeFooterView
                        // again.
                        if (!authorListActivity.firstLoad) {
                            ListView listView = authorListActivity.authorListView;
                            listView.removeFooterView(authorListActivity.footerView);
                            authorListActivity.firstLoad = true;
                        }
                        // A new LoadingDialog is built on every click in this case, replacing the
                        // reference held in loadingDialog. Touching outside does not cancel it.
                        authorListActivity.loadingDialog = new LoadingDialog(authorListActivity);
                        authorListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        authorListActivity.loadingDialog.show();
                        // loadTask starts only after sortType, pageNumber, reachedEnd and the list
                        // have been set. Moving those assignments after start would let the new
                        // thread read the old values.
                        new Thread(authorListActivity.loadTask).start();
                    } else if (authorListActivity.sortType == 2) {
                        authorListActivity.sortType = 3;
                        authorListActivity.pageNumber = 1;
                        ((TextView) payload).setText("拼音排序");
                        authorListActivity.reachedEnd = false;
                        authorListActivity.authorList.clear();
                        if (!authorListActivity.firstLoad) {
                            ListView listView2 = authorListActivity.authorListView;
                            listView2.removeFooterView(authorListActivity.footerView);
                            authorListActivity.firstLoad = true;
                        }
                        authorListActivity.loadingDialog = new LoadingDialog(authorListActivity);
                        authorListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        authorListActivity.loadingDialog.show();
                        new Thread(authorListActivity.loadTask).start();
                    } else {
                        // Reached from sortType 3 or any unexpected value, bringing the list back
                        // to order 1. In this arm the label is set after the footer step rather
                        // than before it.
                        authorListActivity.sortType = 1;
                        authorListActivity.pageNumber = 1;
                        authorListActivity.reachedEnd = false;
                        authorListActivity.authorList.clear();
                        if (!authorListActivity.firstLoad) {
                            ListView listView3 = authorListActivity.authorListView;
                            listView3.removeFooterView(authorListActivity.footerView);
                            authorListActivity.firstLoad = true;
                        }
                        ((TextView) payload).setText("热度排序");
                        authorListActivity.loadingDialog = new LoadingDialog(authorListActivity);
                        authorListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        authorListActivity.loadingDialog.show();
                        new Thread(authorListActivity.loadTask).start();
                    }
                    // The save runs after the loader thread has started. apply writes
                    // asynchronously, and mode 0 is Context.MODE_PRIVATE. The key used is whatever
                    // AppUtils.prefKey returns for the literal name.
                    android.content.SharedPreferences.Editor edit = authorListActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit.putInt(AppUtils.prefKey("AuthorSortType"), authorListActivity.sortType);
                    edit.apply();
                }
                return;
            case 1:
                // Book-by-author screen. It uses the same 1 to 2 to 3 cycle, but the label for
                // order 3 reads latest release, and the reset is written once after the if-chain
                // instead of in each arm.
                BookAuthorActivity bookAuthorActivity = (BookAuthorActivity) host;
                if (!MyApplication.isNetworkAvailable(bookAuthorActivity)) {
                    // The network message here is a plain literal, centred and shown with duration
                    // 0 like the decoded one in case 0.
                    Toast makeText2 = Toast.makeText(bookAuthorActivity, "无法检测到可用网络，请检查网络连接！",0);
                    makeText2.setGravity(Gravity.CENTER, 0, 0);
                    makeText2.show();
                } else {
                    if (bookAuthorActivity.sortType == 1) {
                        bookAuthorActivity.sortType = 2;
                        ((TextView) payload).setText("年代排序");
                    } else if (bookAuthorActivity.sortType == 2) {
                        bookAuthorActivity.sortType = 3;
                        ((TextView) payload).setText("最新发布");
                    } else {
                        bookAuthorActivity.sortType = 1;
                        ((TextView) payload).setText("热度排序");
                    }
                    // Shared reset for all three orders: page 1, isLastPage cleared and bookList
                    // emptied, so scrollTask refills the list from the start.
                    bookAuthorActivity.pageNumber = 1;
                    bookAuthorActivity.isLastPage = false;
                    bookAuthorActivity.bookList.clear();
                    // Here isFirstLoad is the footer guard. The footer is removed once, and the
                    // flag then blocks repeat removals.
                    if (!bookAuthorActivity.isFirstLoad) {
                        ListView listView4 = bookAuthorActivity.listView;
                        listView4.removeFooterView(bookAuthorActivity.footerView);
                        bookAuthorActivity.isFirstLoad = true;
                    }
                    bookAuthorActivity.loadingDialog = new LoadingDialog(bookAuthorActivity);
                    bookAuthorActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    bookAuthorActivity.loadingDialog.show();
                    // scrollTask does the reload. It runs with the sortType and pageNumber set
                    // just above.
                    new Thread(bookAuthorActivity.scrollTask).start();
                    // Saved under the BookSortType key, which cases 2 and 3 also write. The last
                    // book screen to change its order decides the stored value.
                    android.content.SharedPreferences.Editor edit2 = bookAuthorActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit2.putInt(AppUtils.prefKey("BookSortType"), bookAuthorActivity.sortType);
                    edit2.apply();
                }
                return;
            case 2:
                // Book reference list. It follows the same three-order cycle and labels as case 1,
                // with pageIndex and endReached as its paging fields.
                BookBaikeListActivity bookBaikeListActivity = (BookBaikeListActivity) host;
                if (!MyApplication.isNetworkAvailable(bookBaikeListActivity)) {
                    Toast makeText3 = Toast.makeText(bookBaikeListActivity, "无法检测到可用网络，请检查网络连接！",0);
                    makeText3.setGravity(Gravity.CENTER, 0, 0);
                    makeText3.show();
                } else {
                    if (bookBaikeListActivity.sortType == 1) {
                        bookBaikeListActivity.sortType = 2;
                        ((TextView) payload).setText("年代排序");
                    } else if (bookBaikeListActivity.sortType == 2) {
                        bookBaikeListActivity.sortType = 3;
                        ((TextView) payload).setText("最新发布");
                    } else {
                        bookBaikeListActivity.sortType = 1;
                        ((TextView) payload).setText("热度排序");
                    }
                    bookBaikeListActivity.pageIndex = 1;
                    bookBaikeListActivity.endReached = false;
                    bookBaikeListActivity.bookList.clear();
                    // loadEnabled plays the footer-guard role here. When it is false the footer is
                    // removed and the flag is set to true.
                    if (!bookBaikeListActivity.loadEnabled) {
                        ListView listView5 = bookBaikeListActivity.bookListView;
                        listView5.removeFooterView(bookBaikeListActivity.footerView);
                        bookBaikeListActivity.loadEnabled = true;
                    }
                    bookBaikeListActivity.loadingDialog = new LoadingDialog(bookBaikeListActivity);
                    bookBaikeListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    bookBaikeListActivity.loadingDialog.show();
                    // loadRunnable runs on a new thread after the list has been cleared and the
                    // dialog shown.
                    new Thread(bookBaikeListActivity.loadRunnable).start();
                    android.content.SharedPreferences.Editor edit3 = bookBaikeListActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit3.putInt(AppUtils.prefKey("BookSortType"), bookBaikeListActivity.sortType);
                    edit3.apply();
                }
                return;
            case 3:
                // When the screen was opened with from equal to "splash", the click opens
                // OnlineHelpActivity with a right-in, left-out animation and does not change the
                // order. from must be non-null, or equals throws NullPointerException.
                BookSelectTopActivity bookSelectTopActivity = (BookSelectTopActivity) host;
                if (bookSelectTopActivity.from.equals("splash")) {
                    bookSelectTopActivity.startActivity(new Intent(bookSelectTopActivity, OnlineHelpActivity.class));
                    bookSelectTopActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (!MyApplication.isNetworkAvailable(bookSelectTopActivity)) {
                    // This toast uses Toast.LENGTH_SHORT by name; the other branches pass the same
                    // value as the literal 0.
                    Toast makeText4 = Toast.makeText(bookSelectTopActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    makeText4.setGravity(Gravity.CENTER, 0, 0);
                    makeText4.show();
                } else {
                    // Same three-order cycle and labels as cases 1 and 2.
                    if (bookSelectTopActivity.sortType == 1) {
                        bookSelectTopActivity.sortType = 2;
                        ((TextView) payload).setText("年代排序");
                    } else if (bookSelectTopActivity.sortType == 2) {
                        bookSelectTopActivity.sortType = 3;
                        ((TextView) payload).setText("最新发布");
                    } else {
                        bookSelectTopActivity.sortType = 1;
                        ((TextView) payload).setText("热度排序");
                    }
                    // Instead of resetting page and list fields inline, this branch calls the
                    // static helpers normalizeKeyword and then resetState. Both run after sortType
                    // changes and before the dialog opens.
                    BookSelectTopActivity.normalizeKeyword(bookSelectTopActivity);
                    BookSelectTopActivity.resetState(bookSelectTopActivity);
                    // The dialog is created only when it is null and is reused on later clicks.
                    // Cases 0 to 2 build a new one every time.
                    if (bookSelectTopActivity.loadingDialog == null) {
                        bookSelectTopActivity.loadingDialog = new LoadingDialog(bookSelectTopActivity);
                        bookSelectTopActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    bookSelectTopActivity.loadingDialog.show();
                    // initTask does the reload for this screen.
                    new Thread(bookSelectTopActivity.initTask).start();
                    // Also writes BookSortType, the key shared with cases 1 and 2.
                    android.content.SharedPreferences.Editor edit4 = bookSelectTopActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit4.putInt(AppUtils.prefKey("BookSortType"), bookSelectTopActivity.sortType);
                    edit4.apply();
                }
                return;
            case 4:
                // Two-state toggle: sortType 1 goes to 2, and 2 or any other value goes back to 1.
                // No preference is written in this branch.
                ClassicalCopyListActivity classicalCopyListActivity = (ClassicalCopyListActivity) host;
                if (!MyApplication.isNetworkAvailable(classicalCopyListActivity)) {
                    Toast makeText5 = Toast.makeText(classicalCopyListActivity, "无法检测到可用网络，请检查网络连接！",0);
                    makeText5.setGravity(Gravity.CENTER, 0, 0);
                    makeText5.show();
                } else if (classicalCopyListActivity.sortType == 1) {
                    classicalCopyListActivity.sortType = 2;
                    classicalCopyListActivity.pageNumber = 1;
                    ((TextView) payload).setText("年代排序");
                    // noMoreData is cleared and bookItems emptied before the loader starts, so
                    // paging begins again at pageNumber 1.
                    classicalCopyListActivity.noMoreData = false;
                    classicalCopyListActivity.bookItems.clear();
                    // canLoadMore guards the footer removal here, in the same way firstLoad does
                    // in case 0.
                    if (!classicalCopyListActivity.canLoadMore) {
                        ListView listView7 = classicalCopyListActivity.bookListView;
                        listView7.removeFooterView(classicalCopyListActivity.footerView);
                        classicalCopyListActivity.canLoadMore = true;
                    }
                    // The dialog field in this activity is progressDialog, and a new one is built
                    // on every click.
                    classicalCopyListActivity.progressDialog = new LoadingDialog(classicalCopyListActivity);
                    classicalCopyListActivity.progressDialog.setCanceledOnTouchOutside(false);
                    classicalCopyListActivity.progressDialog.show();
                    new Thread(classicalCopyListActivity.loadRunnable).start();
                } else {
                    classicalCopyListActivity.sortType = 1;
                    classicalCopyListActivity.pageNumber = 1;
                    classicalCopyListActivity.noMoreData = false;
                    classicalCopyListActivity.bookItems.clear();
                    if (!classicalCopyListActivity.canLoadMore) {
                        ListView listView8 = classicalCopyListActivity.bookListView;
                        listView8.removeFooterView(classicalCopyListActivity.footerView);
                        classicalCopyListActivity.canLoadMore = true;
                    }
                    ((TextView) payload).setText("热度排序");
                    classicalCopyListActivity.progressDialog = new LoadingDialog(classicalCopyListActivity);
                    classicalCopyListActivity.progressDialog.setCanceledOnTouchOutside(false);
                    classicalCopyListActivity.progressDialog.show();
                    new Thread(classicalCopyListActivity.loadRunnable).start();
                }
                return;
            case 5:
                // Toggles the drawing view's copy-picture flag, then reads it back through the
                // getter, so the icon follows the value calligraphyView actually holds. No network
                // check is made.
                DoodleActivity doodleActivity = (DoodleActivity) host;
                boolean cp = doodleActivity.calligraphyView.getCopyPictureOn();
                doodleActivity.calligraphyView.setCopyPictureOn(!cp);
                cp = doodleActivity.calligraphyView.getCopyPictureOn();
                // A true flag shows copypictureoff and a false flag shows copypictureon.
                if (cp) {
                    ((ImageView) payload).setImageResource(R.drawable.copypictureoff);
                } else {
                    ((ImageView) payload).setImageResource(R.drawable.copypictureon);
                }
                return;
            case 6:
                // Before the network check, the search box loses focus, the search_log_ll layout
                // is hidden and the soft keyboard is closed. These steps happen even if the click
                // then only shows the no-network toast.
                NewShufaDictionaryActivity newShufaDictionaryActivity = (NewShufaDictionaryActivity) host;
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE, which is why the
                // cast to InputMethodManager holds.
                InputMethodManager imm = (InputMethodManager) newShufaDictionaryActivity.getSystemService("input_method");
                newShufaDictionaryActivity.searchEditText.clearFocus();
                ((LinearLayout) newShufaDictionaryActivity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                // The window token is read from searchEditText after clearFocus.
                // hideSoftInputFromWindow needs a token from a view that is attached.
                imm.hideSoftInputFromWindow(newShufaDictionaryActivity.searchEditText.getWindowToken(), 0);
                if (!MyApplication.isNetworkAvailable(newShufaDictionaryActivity)) {
                    Toast makeText6 = Toast.makeText(newShufaDictionaryActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),0);
                    makeText6.setGravity(Gravity.CENTER, 0, 0);
                    makeText6.show();
                } else {
                    // Toggles between 1 and 2; any value other than 1 goes to 1. resetSearchState
                    // runs right after sortType changes and before loadTaskTwo starts, so the
                    // reload sees the new order.
                    if (newShufaDictionaryActivity.sortType == 1) {
                        newShufaDictionaryActivity.sortType = 2;
                        newShufaDictionaryActivity.resetSearchState();
                        ((TextView) payload).setText("年代排序");
                        // The dialog is created once, while the field is null, and reused
                        // afterwards.
                        if (newShufaDictionaryActivity.loadingDialog == null) {
                            newShufaDictionaryActivity.loadingDialog = new LoadingDialog(newShufaDictionaryActivity);
                            newShufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        newShufaDictionaryActivity.loadingDialog.show();
                        new Thread(newShufaDictionaryActivity.loadTaskTwo).start();
                    } else {
                        newShufaDictionaryActivity.sortType = 1;
                        newShufaDictionaryActivity.resetSearchState();
                        ((TextView) payload).setText("热度排序");
                        if (newShufaDictionaryActivity.loadingDialog == null) {
                            newShufaDictionaryActivity.loadingDialog = new LoadingDialog(newShufaDictionaryActivity);
                            newShufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        newShufaDictionaryActivity.loadingDialog.show();
                        new Thread(newShufaDictionaryActivity.loadTaskTwo).start();
                    }
                    // Saved under ShufaDicSortType, which case 12 writes as well.
                    android.content.SharedPreferences.Editor edit5 = newShufaDictionaryActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit5.putInt(AppUtils.prefKey("ShufaDicSortType"), newShufaDictionaryActivity.sortType);
                    edit5.apply();
                }
                return;
            case 7:
                SealDictionaryActivity sealDictionaryActivity = (SealDictionaryActivity) host;
                if (!MyApplication.isNetworkAvailable(sealDictionaryActivity)) {
                    Toast makeText7 = Toast.makeText(sealDictionaryActivity, "无法检测到可用网络，请检查网络连接！",0);
                    makeText7.setGravity(Gravity.CENTER, 0, 0);
                    makeText7.show();
                } else {
                    if (sealDictionaryActivity.sortType == 1) {
                        sealDictionaryActivity.sortType = 2;
                        ((TextView) payload).setText("年代排序");
                    } else if (sealDictionaryActivity.sortType == 2) {
                        sealDictionaryActivity.sortType = 3;
                        ((TextView) payload).setText("拼音排序");
                    } else {
                        sealDictionaryActivity.sortType = 1;
                        ((TextView) payload).setText("热度排序");
                    }
                    sealDictionaryActivity.pageIndex = 1;
                    sealDictionaryActivity.allLoaded = false;
                    sealDictionaryActivity.sealList.clear();
                    if (!sealDictionaryActivity.includeAll) {
                        ListView listView9 = sealDictionaryActivity.sealListView;
                        listView9.removeFooterView(sealDictionaryActivity.footerView);
                        sealDictionaryActivity.includeAll = true;
                    }
                    if (sealDictionaryActivity.loadingDialog == null) {
                        sealDictionaryActivity.loadingDialog = new LoadingDialog(sealDictionaryActivity);
                        sealDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    sealDictionaryActivity.loadingDialog.show();
                    new Thread(sealDictionaryActivity.loadTask).start();
                    android.content.SharedPreferences.Editor edit6 = sealDictionaryActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit6.putInt(AppUtils.prefKey("SealDicSortType"), sealDictionaryActivity.sortType);
                    edit6.apply();
                }
                return;
            case 8:
                // host is a HostFragment. getActivity supplies the Context for the network check,
                // the toast and the Intent; it returns null when the fragment is detached, so this
                // branch relies on the fragment being attached.
                HostFragment searchFragment = (HostFragment) host;
                if (!MyApplication.isNetworkAvailable(searchFragment.getActivity())) {
                    Toast makeText8 = Toast.makeText(searchFragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    makeText8.setGravity(Gravity.CENTER, 0, 0);
                    makeText8.show();
                } else {
                    Intent intent = new Intent(searchFragment.getActivity(), NewShufaDictionaryActivity.class);
                    // setFlags replaces any flags the Intent already had with 131072. Cases 9 and
                    // 10 set the same value.
                    intent.setFlags(131072);
                    Bundle b = new Bundle();
                    // payload must be a String here. It is put under the key Char, with from set
                    // to 1, in the extras for NewShufaDictionaryActivity.
                    b.putCharSequence("Char", (String) payload);
                    b.putInt("from", 1);
                    intent.putExtras(b);
                    // The activity is started through the fragment's startActivity, not the host
                    // activity's.
                    searchFragment.startActivity(intent);
                }
                return;
            case 9:
                // The help popup is dismissed first, so it closes on every click even when sharing
                // is then refused.
                ShowBigPictureActivity showBigPictureActivity = (ShowBigPictureActivity) host;
                showBigPictureActivity.helpPopup.dismiss();
                if (!MyApplication.isNetworkAvailable(showBigPictureActivity)) {
                    Toast makeText9 = Toast.makeText(showBigPictureActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    makeText9.setGravity(Gravity.CENTER, 0, 0);
                    makeText9.show();
                } else if (!showBigPictureActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                    Toast makeText10 = Toast.makeText(showBigPictureActivity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！",0);
                    makeText10.setGravity(Gravity.CENTER, 0, 0);
                    makeText10.show();
                } else {
                    // WeiboShareActivity is opened only after the image file and the caption have
                    // both been prepared below.
                    Intent intent2 = new Intent(showBigPictureActivity, WeiboShareActivity.class);
                    intent2.setFlags(131072);
                    // The share bitmap comes from buildShareBitmap and is saved by the
                    // MyApplication payload as weiboshareimage.jpg, with 70 and false as the other
                    // arguments, before startActivity is called.
                    Bitmap bitmap = showBigPictureActivity.buildShareBitmap();
                    MyApplication myApplication = (MyApplication) payload;
                    myApplication.saveLocalBitmap("weiboshareimage.jpg", bitmap, 70, false);
                    MyApplication myApplication2 = (MyApplication) payload;
                    // The caption starts with a fixed tag, then the payload's bookName in 《 》,
                    // then charName and an opening parenthesis. The builder, charPinyin and the
                    // closing text go to ViewHelper.appendAndBuild, and its result is stored in
                    // the payload's cacheKey.
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("#墨林#《");
                    sb2.append(((MyApplication) payload).bookName);
                    sb2.append("》“");
                    sb2.append(showBigPictureActivity.charName);
                    sb2.append("(");
                    myApplication2.cacheKey = ViewHelper.appendAndBuild(sb2, showBigPictureActivity.charPinyin, ")”");
                    showBigPictureActivity.startActivity(intent2);
                }
                return;
            case 10:
                // Same share flow as case 9. Here frameWindow is dismissed first,
                // createShareBitmap makes the image and authorName takes the place of charPinyin
                // in the caption.
                ShowPageCutBigPictureActivity showPageCutBigPictureActivity = (ShowPageCutBigPictureActivity) host;
                showPageCutBigPictureActivity.frameWindow.dismiss();
                if (!MyApplication.isNetworkAvailable(showPageCutBigPictureActivity)) {
                    Toast makeText11 = Toast.makeText(showPageCutBigPictureActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    makeText11.setGravity(Gravity.CENTER, 0, 0);
                    makeText11.show();
                } else if (!showPageCutBigPictureActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("isFirstPermited"), false)) {
                    Toast makeText12 = Toast.makeText(showPageCutBigPictureActivity, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！",0);
                    makeText12.setGravity(Gravity.CENTER, 0, 0);
                    makeText12.show();
                } else {
                    Intent intent3 = new Intent(showPageCutBigPictureActivity, WeiboShareActivity.class);
                    // Same launch flag as in cases 8 and 9.
                    intent3.setFlags(131072);
                    Bitmap bitmap2 = showPageCutBigPictureActivity.createShareBitmap();
                    MyApplication myApplication3 = (MyApplication) payload;
                    myApplication3.saveLocalBitmap("weiboshareimage.jpg", bitmap2, 70, false);
                    MyApplication myApplication4 = (MyApplication) payload;
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("#墨林#《");
                    sb3.append(((MyApplication) payload).bookName);
                    sb3.append("》“");
                    sb3.append(showPageCutBigPictureActivity.charName);
                    sb3.append("(");
                    // The caption goes into the same cacheKey field that case 9 writes.
                    myApplication4.cacheKey = ViewHelper.appendAndBuild(sb3, showPageCutBigPictureActivity.authorName, ")”");
                    showPageCutBigPictureActivity.startActivity(intent3);
                }
                return;
            case 11:
                // Album list, two-state toggle. Here order 2 is labelled as pinyin order, and any
                // value other than 1 returns to 1.
                ShufaAlbumsListActivity shufaAlbumsListActivity = (ShufaAlbumsListActivity) host;
                if (!MyApplication.isNetworkAvailable(shufaAlbumsListActivity)) {
                    Toast makeText13 = Toast.makeText(shufaAlbumsListActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    makeText13.setGravity(Gravity.CENTER, 0, 0);
                    makeText13.show();
                } else {
                    if (shufaAlbumsListActivity.sortType == 1) {
                        shufaAlbumsListActivity.sortType = 2;
                        shufaAlbumsListActivity.page = 1;
                        ((TextView) payload).setText("拼音排序");
                        shufaAlbumsListActivity.endReached = false;
                        shufaAlbumsListActivity.albumList.clear();
                        // enabled is the footer guard for this list. Once set to true, later
                        // clicks skip the removal.
                        if (!shufaAlbumsListActivity.enabled) {
                            ListView listView10 = shufaAlbumsListActivity.albumListView;
                            listView10.removeFooterView(shufaAlbumsListActivity.footerView);
                            shufaAlbumsListActivity.enabled = true;
                        }
                        // A new dialog is built for each click, as in case 0.
                        shufaAlbumsListActivity.loadingDialog = new LoadingDialog(shufaAlbumsListActivity);
                        shufaAlbumsListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        shufaAlbumsListActivity.loadingDialog.show();
                        new Thread(shufaAlbumsListActivity.loadTask).start();
                    } else {
                        shufaAlbumsListActivity.sortType = 1;
                        shufaAlbumsListActivity.page = 1;
                        ((TextView) payload).setText("热度排序");
                        shufaAlbumsListActivity.endReached = false;
                        shufaAlbumsListActivity.albumList.clear();
                        if (!shufaAlbumsListActivity.enabled) {
                            ListView listView11 = shufaAlbumsListActivity.albumListView;
                            listView11.removeFooterView(shufaAlbumsListActivity.footerView);
                            shufaAlbumsListActivity.enabled = true;
                        }
                        shufaAlbumsListActivity.loadingDialog = new LoadingDialog(shufaAlbumsListActivity);
                        shufaAlbumsListActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        shufaAlbumsListActivity.loadingDialog.show();
                        new Thread(shufaAlbumsListActivity.loadTask).start();
                    }
                    // Saved under ShufaAlbumsSortType, a key only this branch writes.
                    android.content.SharedPreferences.Editor edit7 = shufaAlbumsListActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit7.putInt(AppUtils.prefKey("ShufaAlbumsSortType"), shufaAlbumsListActivity.sortType);
                    edit7.apply();
                }
                return;
            case 12:
                // Same steps as case 6 for the older dictionary screen. The focus, history and
                // keyboard reset runs first, resetSearch clears the search, and searchTask
                // reloads.
                ShufaDictionaryActivity shufaDictionaryActivity = (ShufaDictionaryActivity) host;
                InputMethodManager imm2 = (InputMethodManager) shufaDictionaryActivity.getSystemService("input_method");
                shufaDictionaryActivity.searchEditText.clearFocus();
                ((LinearLayout) shufaDictionaryActivity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                imm2.hideSoftInputFromWindow(shufaDictionaryActivity.searchEditText.getWindowToken(), 0);
                if (!MyApplication.isNetworkAvailable(shufaDictionaryActivity)) {
                    Toast makeText14 = Toast.makeText(shufaDictionaryActivity, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),0);
                    makeText14.setGravity(Gravity.CENTER, 0, 0);
                    makeText14.show();
                } else {
                    // Toggles between 1 and 2, with resetSearch called after sortType changes and
                    // before the reload thread starts.
                    if (shufaDictionaryActivity.sortType == 1) {
                        shufaDictionaryActivity.sortType = 2;
                        shufaDictionaryActivity.resetSearch();
                        ((TextView) payload).setText("年代排序");
                        if (shufaDictionaryActivity.loadingDialog == null) {
                            shufaDictionaryActivity.loadingDialog = new LoadingDialog(shufaDictionaryActivity);
                            shufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        shufaDictionaryActivity.loadingDialog.show();
                        new Thread(shufaDictionaryActivity.searchTask).start();
                    } else {
                        shufaDictionaryActivity.sortType = 1;
                        shufaDictionaryActivity.resetSearch();
                        ((TextView) payload).setText("热度排序");
                        if (shufaDictionaryActivity.loadingDialog == null) {
                            shufaDictionaryActivity.loadingDialog = new LoadingDialog(shufaDictionaryActivity);
                            shufaDictionaryActivity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        shufaDictionaryActivity.loadingDialog.show();
                        new Thread(shufaDictionaryActivity.searchTask).start();
                    }
                    // Shares the ShufaDicSortType key with case 6, so the two dictionary screens
                    // overwrite each other's stored order.
                    android.content.SharedPreferences.Editor edit8 = shufaDictionaryActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit8.putInt(AppUtils.prefKey("ShufaDicSortType"), shufaDictionaryActivity.sortType);
                    edit8.apply();
                }
                return;
            case 13:
                // The editor is opened before effectType changes, and the single apply further
                // down saves whichever colour key was used.
                android.content.SharedPreferences.Editor edit9 = ((YibiGrideActivity) host).getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                // printMode below 90 selects a two-value cycle saved as YingbiCharColor; 90 or
                // above selects a four-value cycle saved as MaobiCharColor. For example,
                // effectType 1 gives (1+1)%2 = 0 in the first case and (1+1)%4 = 2 in the second.
                // A 3 carried into the two-value cycle gives (3+1)%2 = 0.
                if (((YibiGrideActivity) host).printMode < 90) {
                    ((YibiGrideActivity) host).effectType = (((YibiGrideActivity) host).effectType + 1) % 2;
                    edit9.putInt(AppUtils.prefKey("YingbiCharColor"), ((YibiGrideActivity) host).effectType);
                } else {
                    ((YibiGrideActivity) host).effectType = (((YibiGrideActivity) host).effectType + 1) % 4;
                    edit9.putInt(AppUtils.prefKey("MaobiCharColor"), ((YibiGrideActivity) host).effectType);
                }
                edit9.apply();
                // Icons: 0 color_black_char_icon, 1 color_red_char_icon, 2 color_kongxin_icon, 3
                // char_origin_icon. A non-negative effectType stays within 0 to 3 after the
                // modulo, so one of these four always matches.
                if (((YibiGrideActivity) host).effectType == 0) {
                    ((ImageView) payload).setImageResource(R.drawable.color_black_char_icon);
                } else if (((YibiGrideActivity) host).effectType == 1) {
                    ((ImageView) payload).setImageResource(R.drawable.color_red_char_icon);
                } else if (((YibiGrideActivity) host).effectType == 2) {
                    ((ImageView) payload).setImageResource(R.drawable.color_kongxin_icon);
                } else if (((YibiGrideActivity) host).effectType == 3) {
                    ((ImageView) payload).setImageResource(R.drawable.char_origin_icon);
                }
                ((YibiGrideActivity) host).overlayBitmap = null;
                // overlayBitmap is set to null just before, ahead of the dialog and localTask. The
                // dialog is created only when null and reused afterwards.
                if (((YibiGrideActivity) host).loadingDialog == null) {
                    ((YibiGrideActivity) host).loadingDialog = new LoadingDialog((YibiGrideActivity) host);
                    ((YibiGrideActivity) host).loadingDialog.setCanceledOnTouchOutside(false);
                }
                ((YibiGrideActivity) host).loadingDialog.show();
                // localTask starts with no network check, unlike the sorting branches.
                new Thread(((YibiGrideActivity) host).localTask).start();
                return;
            default:
                // Any actionId other than 0 to 13 lands here and needs a YinpuActivity host. From
                // 1 the order goes to 2. From 2 it goes to 3 when yinpuType is 1 and otherwise
                // back to 1. Any other value goes to 1. Example: sortType 2 with yinpuType 2 ends
                // at 1 with the popularity label.
                YinpuActivity yinpuActivity = (YinpuActivity) host;
                if (!MyApplication.isNetworkAvailable(yinpuActivity)) {
                    Toast makeText15 = Toast.makeText(yinpuActivity, "无法检测到可用网络，请检查网络连接！",0);
                    makeText15.setGravity(Gravity.CENTER, 0, 0);
                    makeText15.show();
                } else {
                    // Here the label is set before sortType is assigned; the reverse order in
                    // other branches makes no difference because nothing reads the label in
                    // between.
                    if (yinpuActivity.sortType == 1) {
                        ((TextView) payload).setText("拼音排序");
                        yinpuActivity.sortType = 2;
                    } else if (yinpuActivity.sortType != 2) {
                        ((TextView) payload).setText("热度排序");
                        yinpuActivity.sortType = 1;
                    } else if (yinpuActivity.yinpuType == 1) {
                        ((TextView) payload).setText("年代排序");
                        yinpuActivity.sortType = 3;
                    } else {
                        ((TextView) payload).setText("热度排序");
                        yinpuActivity.sortType = 1;
                    }
                    // Shared reset after the order is chosen: page 1, noMoreData cleared and
                    // sealList emptied.
                    yinpuActivity.page = 1;
                    yinpuActivity.noMoreData = false;
                    yinpuActivity.sealList.clear();
                    // autoLoad is the footer guard here. It is checked and then set to true, so
                    // the footer is removed at most once while the flag stays true.
                    if (!yinpuActivity.autoLoad) {
                        ListView listView12 = yinpuActivity.listView;
                        listView12.removeFooterView(yinpuActivity.footerView);
                        yinpuActivity.autoLoad = true;
                    }
                    // A new dialog is built on every click before loadRunnable starts.
                    yinpuActivity.loadingDialog = new LoadingDialog(yinpuActivity);
                    yinpuActivity.loadingDialog.setCanceledOnTouchOutside(false);
                    yinpuActivity.loadingDialog.show();
                    new Thread(yinpuActivity.loadRunnable).start();
                    // Saved under YinPuSortType after the loader thread has already started.
                    android.content.SharedPreferences.Editor edit10 = yinpuActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                    edit10.putInt(AppUtils.prefKey("YinPuSortType"), yinpuActivity.sortType);
                    edit10.apply();
                }
                return;
        }
    }
}
