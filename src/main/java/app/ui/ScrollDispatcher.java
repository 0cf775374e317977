/*
 * Drives load-more-on-scroll for eighteen list screens, each picked by the kind number given at
 * construction together with the target screen. As the list moves, onScroll stores in a field of
 * the target whether the last row is visible. When the list comes to rest, onScrollStateChanged
 * reads that field. If the last row is showing, it does one of three things: it removes the footer
 * when the target reports no more data, it shows a toast when there is no network, or, if the
 * target's guard flag is clear, it sets that flag, shows a LoadingDialog and runs one of the
 * target's Runnables on a new thread. Kinds 12 and 14 also track whether the list is moving, and
 * kind 14 shows search views again when the user scrolls back up.
 */
package app.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.BookBaikeListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.ClassicalCopyListActivity;
import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.FavoriteCopyingActivity;
import com.fenvevan.buyanshufa.FavoriteSealActivity;
import com.fenvevan.buyanshufa.HelpListActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.SealDictionaryActivity;
import com.fenvevan.buyanshufa.ShufaAlbumsListActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;
import com.fenvevan.buyanshufa.VideoListActivity;
import com.fenvevan.buyanshufa.YinpuActivity;

/**
 * One instance serves one screen. The kind value picks the branch in both callbacks, and target
 * must be an instance of the class that branch casts to, or the first callback throws
 * ClassCastException. A kind outside 0 to 17 matches no case, so both callbacks do nothing.
 */
public final class ScrollDispatcher implements AbsListView.OnScrollListener {
   /**
    * Set once, at construction. Each value from 0 to 17 selects one screen class: for example 3
    * for BookSelectTopActivity, 12 for SealDictionaryActivity and 17 for YinPuListFragment.
    */
   public final int kind;
   /**
    * Held as Object and cast on each call. Its public fields are the only state that the two
    * callbacks share with each other and with the Runnable that gets started.
    */
   public final Object target;

   /**
    * Stores the pair without checking it. A mismatch between kind and the target's class only
    * shows up when the list first reports a scroll.
    */
   public ScrollDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Loading is tied to state 0, which is idle in AbsListView. States 1 (touch scroll) and 2
    * (fling) never start a load. The at-end flag must already have been written by onScroll, so a
    * load starts only when the list comes to rest with its last row on screen. Most kinds return
    * right after each outcome, so only one of footer removal, toast or load happens per event.
    */
   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (this.kind) {
         // Kind 0 uses these fields: isLastPageReached holds the at-end result, reachedEnd chooses
         // footer removal, and isLoading guards the start of loadMoreRunnable.
         case 0:
            AuthorListActivity authorList = (AuthorListActivity)this.target;
            // Example: onScroll saw first 40, visible 10, total 50, so isLastPageReached is true.
            // Lifting the finger then gives state 0 and this branch runs.
            if (authorList.isLastPageReached && scrollState == 0) {
               // Checked before the network, so a list with no more data never shows the offline
               // toast. firstLoad becomes true here, and every later idle event at the end repeats
               // this branch.
               if (authorList.reachedEnd) {
                  authorList.authorListView.removeFooterView(authorList.footerView);
                  authorList.firstLoad = true;
                  return;
               }

               // No field changes on the offline path, so the next idle event at the end checks
               // the network again.
               if (!MyApplication.isNetworkAvailable(authorList)) {
                  // A short toast centred on screen with zero offsets. Its text comes from
                  // AppUtils.decode each time.
                  Toast toast = Toast.makeText(authorList, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               // The guard is set before the dialog and the thread, so a second idle event during
               // the load fails this check and starts nothing. This class never sets isLoading
               // back to false.
               if (!authorList.isLoading) {
                  authorList.isLoading = true;
                  // A new LoadingDialog is built for every load in this kind, replacing the
                  // reference to the previous one. Touches outside the dialog do not dismiss it,
                  // and nothing in this class dismisses it.
                  authorList.loadingDialog = new LoadingDialog(authorList);
                  authorList.loadingDialog.setCanceledOnTouchOutside(false);
                  // show() comes before the worker thread starts, so the dialog is up before the
                  // load begins. Each load gets its own fresh Thread.
                  authorList.loadingDialog.show();
                  (new Thread(authorList.loadMoreRunnable)).start();
                  return;
               }
            }
            break;
         // Kind 1 uses these fields: isRequesting holds the at-end result, isLastPage chooses
         // footer removal, isFirstLoad is set at the end, and isLoading guards loadMoreTask.
         case 1:
            BookAuthorActivity bookAuthor = (BookAuthorActivity)this.target;
            if (bookAuthor.isRequesting && scrollState == 0) {
               if (bookAuthor.isLastPage) {
                  bookAuthor.listView.removeFooterView(bookAuthor.footerView);
                  bookAuthor.isFirstLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(bookAuthor)) {
                  // The toast text here is a literal, in Chinese, saying that no usable network
                  // was detected and asking the user to check the connection.
                  Toast toast = Toast.makeText(bookAuthor, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!bookAuthor.isLoading) {
                  bookAuthor.isLoading = true;
                  bookAuthor.loadingDialog = new LoadingDialog(bookAuthor);
                  bookAuthor.loadingDialog.setCanceledOnTouchOutside(false);
                  bookAuthor.loadingDialog.show();
                  (new Thread(bookAuthor.loadMoreTask)).start();
                  return;
               }
            }
            break;
         // Kind 2 uses these fields: hasMore holds the at-end result, endReached chooses footer
         // removal and sets loadEnabled, and reloading guards the thread that runs the Runnable in
         // dynastyClickListener.
         case 2:
            BookBaikeListActivity baikeList = (BookBaikeListActivity)this.target;
            if (baikeList.hasMore && scrollState == 0) {
               if (baikeList.endReached) {
                  baikeList.bookListView.removeFooterView(baikeList.footerView);
                  baikeList.loadEnabled = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(baikeList)) {
                  Toast toast = Toast.makeText(baikeList, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!baikeList.reloading) {
                  baikeList.reloading = true;
                  baikeList.loadingDialog = new LoadingDialog(baikeList);
                  baikeList.loadingDialog.setCanceledOnTouchOutside(false);
                  baikeList.loadingDialog.show();
                  (new Thread(baikeList.dynastyClickListener)).start();
                  return;
               }
            }
            break;
         // Kind 3 hides the soft keyboard of searchEditText on every state change, whether touch,
         // fling or idle. It does this before any load logic, so scrolling the results always
         // closes the keyboard.
         case 3:
            BookSelectTopActivity selectTop = (BookSelectTopActivity)this.target;
            ((InputMethodManager)selectTop.getSystemService("input_method")).hideSoftInputFromWindow(selectTop.searchEditText.getWindowToken(), 0);
            // In this kind, ready holds the at-end result, allLoaded chooses footer removal and
            // sets footerAdded, and loading guards dynastyTask.
            if (selectTop.ready && scrollState == 0) {
               if (selectTop.allLoaded) {
                  selectTop.bookListView.removeFooterView(selectTop.footerView);
                  selectTop.footerAdded = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(selectTop)) {
                  Toast toast = Toast.makeText(selectTop, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!selectTop.loading) {
                  selectTop.loading = true;
                  // Unlike most kinds, the dialog here is created only once. Later loads call
                  // show() again on the same instance.
                  if (selectTop.loadingDialog == null) {
                     selectTop.loadingDialog = new LoadingDialog(selectTop);
                     selectTop.loadingDialog.setCanceledOnTouchOutside(false);
                  }

                  selectTop.loadingDialog.show();
                  (new Thread(selectTop.dynastyTask)).start();
                  return;
               }
            }
            break;
         // Kind 4 uses these fields: hasMore holds the at-end result, noMoreData chooses footer
         // removal, isCategoryShown is the load guard, and progressDialog shows while
         // categoryListener runs on its own thread.
         case 4:
            ClassicalCopyListActivity copyList = (ClassicalCopyListActivity)this.target;
            if (copyList.hasMore && scrollState == 0) {
               if (copyList.noMoreData) {
                  copyList.bookListView.removeFooterView(copyList.footerView);
                  copyList.canLoadMore = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(copyList)) {
                  Toast toast = Toast.makeText(copyList, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!copyList.isCategoryShown) {
                  copyList.isCategoryShown = true;
                  copyList.progressDialog = new LoadingDialog(copyList);
                  copyList.progressDialog.setCanceledOnTouchOutside(false);
                  copyList.progressDialog.show();
                  (new Thread(copyList.categoryListener)).start();
                  return;
               }
            }
            break;
         // Kind 5 uses these fields: isLoadingPage holds the at-end result, noMoreData sets
         // autoLoadEnabled when it removes the footer, and isLoading guards pageTask.
         case 5:
            FavoriteAuthorActivity favoriteAuthor = (FavoriteAuthorActivity)this.target;
            if (favoriteAuthor.isLoadingPage && scrollState == 0) {
               if (favoriteAuthor.noMoreData) {
                  favoriteAuthor.authorListView.removeFooterView(favoriteAuthor.footerView);
                  favoriteAuthor.autoLoadEnabled = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(favoriteAuthor)) {
                  Toast toast = Toast.makeText(favoriteAuthor, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!favoriteAuthor.isLoading) {
                  favoriteAuthor.isLoading = true;
                  favoriteAuthor.loadingDialog = new LoadingDialog(favoriteAuthor);
                  favoriteAuthor.loadingDialog.setCanceledOnTouchOutside(false);
                  favoriteAuthor.loadingDialog.show();
                  (new Thread(favoriteAuthor.pageTask)).start();
                  return;
               }
            }
            break;
         // Kind 6 uses these fields: loadingFlag holds the at-end result, noMoreData chooses
         // footer removal, and isLoading guards retryTask.
         case 6:
            FavoriteBookActivity favoriteBook = (FavoriteBookActivity)this.target;
            if (favoriteBook.loadingFlag && scrollState == 0) {
               if (favoriteBook.noMoreData) {
                  favoriteBook.listView.removeFooterView(favoriteBook.footerView);
                  favoriteBook.firstLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(favoriteBook)) {
                  Toast toast = Toast.makeText(favoriteBook, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!favoriteBook.isLoading) {
                  favoriteBook.isLoading = true;
                  favoriteBook.loadingDialog = new LoadingDialog(favoriteBook);
                  favoriteBook.loadingDialog.setCanceledOnTouchOutside(false);
                  favoriteBook.loadingDialog.show();
                  (new Thread(favoriteBook.retryTask)).start();
                  return;
               }
            }
            break;
         // Kind 7 uses these fields: loading holds the at-end result, noMoreData chooses footer
         // removal, and endReached is the load guard set before loadCharsTask starts.
         case 7:
            FavoriteCharActivity favoriteChar = (FavoriteCharActivity)this.target;
            if (favoriteChar.loading && scrollState == 0) {
               if (favoriteChar.noMoreData) {
                  favoriteChar.listView.removeFooterView(favoriteChar.footerView);
                  favoriteChar.firstLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(favoriteChar)) {
                  Toast toast = Toast.makeText(favoriteChar, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!favoriteChar.endReached) {
                  favoriteChar.endReached = true;
                  favoriteChar.loadingDialog = new LoadingDialog(favoriteChar);
                  favoriteChar.loadingDialog.setCanceledOnTouchOutside(false);
                  favoriteChar.loadingDialog.show();
                  (new Thread(favoriteChar.loadCharsTask)).start();
                  return;
               }
            }
            break;
         // Kind 8 uses these fields: loading holds the at-end result, loadFinished chooses footer
         // removal, and endReached guards refreshTask.
         case 8:
            FavoriteCopyingActivity favoriteCopying = (FavoriteCopyingActivity)this.target;
            if (favoriteCopying.loading && scrollState == 0) {
               if (favoriteCopying.loadFinished) {
                  favoriteCopying.listView.removeFooterView(favoriteCopying.footerView);
                  favoriteCopying.firstLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(favoriteCopying)) {
                  Toast toast = Toast.makeText(favoriteCopying, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!favoriteCopying.endReached) {
                  favoriteCopying.endReached = true;
                  favoriteCopying.loadingDialog = new LoadingDialog(favoriteCopying);
                  favoriteCopying.loadingDialog.setCanceledOnTouchOutside(false);
                  favoriteCopying.loadingDialog.show();
                  (new Thread(favoriteCopying.refreshTask)).start();
                  return;
               }
            }
            break;
         // Kind 9 uses these fields: isLoading holds the at-end result, endReached removes the
         // footer and sets footerRemoved, and reloadPending guards fetchRunnable.
         case 9:
            FavoriteSealActivity favoriteSeal = (FavoriteSealActivity)this.target;
            if (favoriteSeal.isLoading && scrollState == 0) {
               if (favoriteSeal.endReached) {
                  favoriteSeal.listView.removeFooterView(favoriteSeal.footerView);
                  favoriteSeal.footerRemoved = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(favoriteSeal)) {
                  Toast toast = Toast.makeText(favoriteSeal, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!favoriteSeal.reloadPending) {
                  favoriteSeal.reloadPending = true;
                  favoriteSeal.loadingDialog = new LoadingDialog(favoriteSeal);
                  favoriteSeal.loadingDialog.setCanceledOnTouchOutside(false);
                  favoriteSeal.loadingDialog.show();
                  (new Thread(favoriteSeal.fetchRunnable)).start();
                  return;
               }
            }
            break;
         // Kind 10 uses these fields: isFinished holds the at-end result, noMoreData removes the
         // footer and sets canLoadMore, and isLoading guards the Runnable in scrollListener.
         case 10:
            HelpListActivity helpList = (HelpListActivity)this.target;
            if (helpList.isFinished && scrollState == 0) {
               if (helpList.noMoreData) {
                  helpList.helpListView.removeFooterView(helpList.footerView);
                  helpList.canLoadMore = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(helpList)) {
                  Toast toast = Toast.makeText(helpList, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!helpList.isLoading) {
                  helpList.isLoading = true;
                  helpList.loadingDialog = new LoadingDialog(helpList);
                  helpList.loadingDialog.setCanceledOnTouchOutside(false);
                  helpList.loadingDialog.show();
                  (new Thread(helpList.scrollListener)).start();
                  return;
               }
            }
            break;
         // Kind 11 uses these fields: isRefreshing holds the at-end result, noMoreData removes the
         // footer and sets canLoadMore, and isLoading guards the Runnable in scrollHandler.
         case 11:
            KeyStyleListActivity keyStyleList = (KeyStyleListActivity)this.target;
            if (keyStyleList.isRefreshing && scrollState == 0) {
               if (keyStyleList.noMoreData) {
                  keyStyleList.bookListView.removeFooterView(keyStyleList.footerView);
                  keyStyleList.canLoadMore = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(keyStyleList)) {
                  Toast toast = Toast.makeText(keyStyleList, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!keyStyleList.isLoading) {
                  keyStyleList.isLoading = true;
                  keyStyleList.loadingDialog = new LoadingDialog(keyStyleList);
                  keyStyleList.loadingDialog.setCanceledOnTouchOutside(false);
                  keyStyleList.loadingDialog.show();
                  (new Thread(keyStyleList.scrollHandler)).start();
                  return;
               }
            }
            break;
         // Kind 12 hides the keyboard of searchInput on every state change, just as kind 3 does
         // for its own field.
         case 12:
            SealDictionaryActivity sealDictionary = (SealDictionaryActivity)this.target;
            ((InputMethodManager)sealDictionary.getSystemService("input_method")).hideSoftInputFromWindow(sealDictionary.searchInput.getWindowToken(), 0);
            // refreshing tracks whether the list is moving. It is false at idle (0) and true for
            // touch scroll (1) or fling (2), and any other value leaves it unchanged. onScroll
            // updates charCountFilter only while it is true.
            if (scrollState == 0) {
               sealDictionary.refreshing = false;
            } else if (scrollState == 1) {
               sealDictionary.refreshing = true;
            } else if (scrollState == 2) {
               sealDictionary.refreshing = true;
            }

            // Here loading holds the at-end result. Unlike the kinds before it, this branch does
            // not return after removing the footer or starting a load. Only the offline toast
            // returns early.
            if (sealDictionary.loading && scrollState == 0) {
               if (sealDictionary.allLoaded) {
                  sealDictionary.sealListView.removeFooterView(sealDictionary.footerView);
                  sealDictionary.includeAll = true;
               } else {
                  if (!MyApplication.isNetworkAvailable(sealDictionary)) {
                     Toast toast = Toast.makeText(sealDictionary, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                     return;
                  }

                  // searching is the guard for this kind. The dialog is created once and reused,
                  // and the Runnable in shapePickHandler runs on the new thread.
                  if (!sealDictionary.searching) {
                     sealDictionary.searching = true;
                     if (sealDictionary.loadingDialog == null) {
                        sealDictionary.loadingDialog = new LoadingDialog(sealDictionary);
                        sealDictionary.loadingDialog.setCanceledOnTouchOutside(false);
                     }

                     sealDictionary.loadingDialog.show();
                     (new Thread(sealDictionary.shapePickHandler)).start();
                  }
               }
            }

            sealDictionary.sealListView.getFirstVisiblePosition();
            break;
         // Kind 13 uses these fields: unusedFlag holds the at-end result, endReached removes the
         // footer and sets enabled, and loading guards unusedTask.
         case 13:
            ShufaAlbumsListActivity albumsList = (ShufaAlbumsListActivity)this.target;
            if (albumsList.unusedFlag && scrollState == 0) {
               if (albumsList.endReached) {
                  albumsList.albumListView.removeFooterView(albumsList.footerView);
                  albumsList.enabled = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(albumsList)) {
                  Toast toast = Toast.makeText(albumsList, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!albumsList.loading) {
                  albumsList.loading = true;
                  albumsList.loadingDialog = new LoadingDialog(albumsList);
                  albumsList.loadingDialog.setCanceledOnTouchOutside(false);
                  albumsList.loadingDialog.show();
                  (new Thread(albumsList.unusedTask)).start();
                  return;
               }
            }
            break;
         // searchInProgress tracks movement the same way refreshing does in kind 12. It is false
         // at idle and true while dragging or flinging, and onScroll relies on it before it
         // compares positions.
         case 14:
            ShufaDictionaryActivity shufaDictionary = (ShufaDictionaryActivity)this.target;
            if (scrollState == 0) {
               shufaDictionary.searchInProgress = false;
            } else if (scrollState == 1) {
               shufaDictionary.searchInProgress = true;
            } else if (scrollState == 2) {
               shufaDictionary.searchInProgress = true;
            }

            // loadPending holds the at-end result, allLoaded removes the footer and sets
            // footerRemoved, and reserveFlag guards pageTask with a dialog that is reused. Only
            // the offline path returns early, and it also skips the top-of-list check below.
            if (shufaDictionary.loadPending && scrollState == 0) {
               if (shufaDictionary.allLoaded) {
                  shufaDictionary.listView.removeFooterView(shufaDictionary.footerView);
                  shufaDictionary.footerRemoved = true;
               } else {
                  if (!MyApplication.isNetworkAvailable(shufaDictionary)) {
                     Toast toast = Toast.makeText(shufaDictionary, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                     return;
                  }

                  if (!shufaDictionary.reserveFlag) {
                     shufaDictionary.reserveFlag = true;
                     if (shufaDictionary.loadingDialog == null) {
                        shufaDictionary.loadingDialog = new LoadingDialog(shufaDictionary);
                        shufaDictionary.loadingDialog.setCanceledOnTouchOutside(false);
                     }

                     shufaDictionary.loadingDialog.show();
                     (new Thread(shufaDictionary.pageTask)).start();
                  }
               }
            }

            // This restores the search views when the list rests at position 0 while busy is still
            // set. It works even if onScroll never saw an upward move that cleared busy.
            if (shufaDictionary.listView.getFirstVisiblePosition() == 0 && scrollState == 0 && shufaDictionary.busy) {
               shufaDictionary.busy = false;
               shufaDictionary.searchInputLayout.setVisibility(View.VISIBLE);
               // authorLayout is shown for fromType 3 or any fromType below 2. A fromType of 2, or
               // anything above 3, leaves it as it is.
               if (shufaDictionary.fromType < 2 || shufaDictionary.fromType == 3) {
                  shufaDictionary.authorLayout.setVisibility(View.VISIBLE);
               }
            }
            break;
         // Kind 15 uses these fields: isBusy holds the at-end result, reachedEnd removes the
         // footer and sets autoLoad, and isLoaded guards refreshTask, shown with progressDialog.
         case 15:
            VideoListActivity videoList = (VideoListActivity)this.target;
            if (videoList.isBusy && scrollState == 0) {
               if (videoList.reachedEnd) {
                  videoList.listView.removeFooterView(videoList.footerView);
                  videoList.autoLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(videoList)) {
                  Toast toast = Toast.makeText(videoList, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!videoList.isLoaded) {
                  videoList.isLoaded = true;
                  videoList.progressDialog = new LoadingDialog(videoList);
                  videoList.progressDialog.setCanceledOnTouchOutside(false);
                  videoList.progressDialog.show();
                  (new Thread(videoList.refreshTask)).start();
                  return;
               }
            }
            break;
         // Kind 16 uses these fields: loading holds the at-end result, noMoreData removes the
         // footer and sets autoLoad, and refreshing guards initRunnable.
         case 16:
            YinpuActivity yinpu = (YinpuActivity)this.target;
            if (yinpu.loading && scrollState == 0) {
               if (yinpu.noMoreData) {
                  yinpu.listView.removeFooterView(yinpu.footerView);
                  yinpu.autoLoad = true;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(yinpu)) {
                  Toast toast = Toast.makeText(yinpu, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!yinpu.refreshing) {
                  yinpu.refreshing = true;
                  yinpu.loadingDialog = new LoadingDialog(yinpu);
                  yinpu.loadingDialog.setCanceledOnTouchOutside(false);
                  yinpu.loadingDialog.show();
                  (new Thread(yinpu.initRunnable)).start();
                  return;
               }
            }
            break;
         // Kind 17 targets a fragment, so the network check, the toast and the dialog all use
         // getActivity() as their context. Every state change is logged under the tag "by".
         case 17:
            Log.d("by", "stat:" + scrollState);
            YinPuListFragment fragment = (YinPuListFragment)this.target;
            // hasMore holds the at-end result written by onScroll, reachedEnd chooses footer
            // removal, and busy guards loadMoreTask.
            if (fragment.hasMore && scrollState == 0) {
               Log.d("by", "in it！");
               if (fragment.reachedEnd) {
                  fragment.listView.removeFooterView(fragment.footerView);
                  fragment.footerAdded = true;
                  // This is the only place in this class that sets a load guard back to false, so
                  // the guard does not stay set once the end has been reached.
                  fragment.busy = false;
                  return;
               }

               if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
                  Toast toast = Toast.makeText(fragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  return;
               }

               if (!fragment.busy) {
                  Log.d("by", "load it！");
                  fragment.busy = true;
                  fragment.progressDialog = new LoadingDialog(fragment.getActivity());
                  fragment.progressDialog.setCanceledOnTouchOutside(false);
                  fragment.progressDialog.show();
                  (new Thread(fragment.loadMoreTask)).start();
                  return;
               }
            }
            break;
      }

   }

   /**
    * Called with the range of visible rows. For most kinds it only records whether the last row is
    * showing, which onScrollStateChanged reads on the next idle event. Example: first 40 plus
    * visible 10 equals total 50, giving true; with first 39 the sum is 49, giving false.
    */
   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      switch (this.kind) {
         case 0:
            // Skips calls made before any row is laid out. With first 0, visible 0 and total 0,
            // the sum test would otherwise mark an empty list as at its end.
            if (visibleItemCount != 0) {
               AuthorListActivity activity = (AuthorListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               // The result is stored in the field that case 0 of onScrollStateChanged reads; each
               // kind below writes its own named field in the same way.
               activity.isLastPageReached = atEnd;
            }
            break;
         case 1:
            if (visibleItemCount != 0) {
               BookAuthorActivity activity = (BookAuthorActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isRequesting = atEnd;
            }
            break;
         case 2:
            if (visibleItemCount != 0) {
               BookBaikeListActivity activity = (BookBaikeListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.hasMore = atEnd;
            }
            break;
         case 3:
            if (visibleItemCount != 0) {
               BookSelectTopActivity activity = (BookSelectTopActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.ready = atEnd;
            }
            break;
         case 4:
            if (visibleItemCount != 0) {
               ClassicalCopyListActivity activity = (ClassicalCopyListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.hasMore = atEnd;
            }
            break;
         case 5:
            if (visibleItemCount != 0) {
               FavoriteAuthorActivity activity = (FavoriteAuthorActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isLoadingPage = atEnd;
            }
            break;
         case 6:
            if (visibleItemCount != 0) {
               FavoriteBookActivity activity = (FavoriteBookActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.loadingFlag = atEnd;
            }
            break;
         case 7:
            if (visibleItemCount != 0) {
               FavoriteCharActivity activity = (FavoriteCharActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.loading = atEnd;
            }
            break;
         case 8:
            if (visibleItemCount != 0) {
               FavoriteCopyingActivity activity = (FavoriteCopyingActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.loading = atEnd;
            }
            break;
         case 9:
            if (visibleItemCount != 0) {
               FavoriteSealActivity activity = (FavoriteSealActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isLoading = atEnd;
            }
            break;
         case 10:
            if (visibleItemCount != 0) {
               HelpListActivity activity = (HelpListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isFinished = atEnd;
            }
            break;
         case 11:
            if (visibleItemCount != 0) {
               KeyStyleListActivity activity = (KeyStyleListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isRefreshing = atEnd;
            }
            break;
         // Kind 12 writes loading, which its idle branch reads as the at-end result, and then
         // follows the first visible position.
         case 12:
            if (visibleItemCount != 0) {
               SealDictionaryActivity activity = (SealDictionaryActivity)this.target;
               if (visibleItemCount + firstVisibleItem == totalItemCount) {
                  activity.loading = true;
               } else {
                  activity.loading = false;
               }

               // The two comparisons together mean "not equal", so charCountFilter follows the
               // first visible position only while the list is moving. Example: with
               // charCountFilter 8, a fling showing first 12 sets it to 12. At idle, refreshing is
               // false and the value stays as it is.
               if (activity.refreshing && (firstVisibleItem < activity.charCountFilter || firstVisibleItem > activity.charCountFilter)) {
                  activity.charCountFilter = firstVisibleItem;
               }
            }
            break;
         case 13:
            if (visibleItemCount != 0) {
               ShufaAlbumsListActivity activity = (ShufaAlbumsListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.unusedFlag = atEnd;
            }
            break;
         // Kind 14 writes loadPending as its at-end result. It then compares the first visible
         // position with counter to tell an upward scroll from a downward one.
         case 14:
            if (visibleItemCount != 0) {
               ShufaDictionaryActivity activity = (ShufaDictionaryActivity)this.target;
               if (visibleItemCount + firstVisibleItem == totalItemCount) {
                  activity.loadPending = true;
               } else {
                  activity.loadPending = false;
               }

               // Runs only while searchInProgress is true and the first position differs from the
               // one last stored in counter.
               if (activity.searchInProgress && (firstVisibleItem < activity.counter || firstVisibleItem > activity.counter)) {
                  // An upward move while busy is set clears busy and shows searchInputLayout
                  // again. It also shows authorLayout under the same fromType rule used in
                  // onScrollStateChanged.
                  if (firstVisibleItem < activity.counter) {
                     if (activity.busy) {
                        activity.busy = false;
                        activity.searchInputLayout.setVisibility(View.VISIBLE);
                        if (activity.fromType < 2 || activity.fromType == 3) {
                           activity.authorLayout.setVisibility(View.VISIBLE);
                        }
                     }
                  } else if (firstVisibleItem > activity.counter && !activity.busy && activity.results.size() > 30) {
                     activity.busy = true;
                  }

                  // Updated after every change of position while moving, in either direction, so
                  // the next call compares against this position.
                  activity.counter = firstVisibleItem;
               }
            }
            break;
         case 15:
            if (visibleItemCount != 0) {
               VideoListActivity activity = (VideoListActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.isBusy = atEnd;
            }
            break;
         case 16:
            if (visibleItemCount != 0) {
               YinpuActivity activity = (YinpuActivity)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               activity.loading = atEnd;
            }
            break;
         // Kind 17 writes hasMore, which its idle branch reads as the at-end result.
         case 17:
            if (visibleItemCount != 0) {
               YinPuListFragment fragment = (YinPuListFragment)this.target;
               boolean atEnd;
               if (firstVisibleItem + visibleItemCount == totalItemCount) {
                  atEnd = true;
               } else {
                  atEnd = false;
               }

               fragment.hasMore = atEnd;
               // Logs the stored at-end result under the tag "by" after each non-empty scroll
               // callback.
               Log.d("by", "end" + fragment.hasMore);
            }
      }

   }
}
