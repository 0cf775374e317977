/*
 * Shows a paged list of the user's favorite seals and reloads or trims it when an opened entry
 * returns a result. onCreate first checks the network and closes with a toast if there is none;
 * otherwise it wires the back button, scroll and item-click dispatchers, resets the paging state
 * and starts loadRunnable on a new thread behind a modal loading dialog. loadNextPage posts the
 * current page number to the server, parses the JSON array into BookRecord entries appended to
 * items, and advances page or sets endReached. The fields page, endReached, items, footerRemoved
 * and selectedPosition are public so that these helper objects can read and change them.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.ViewHelper;
import app.ui.FavoriteSealHandler;
import app.ui.ItemAdapter;
import app.ui.ScrollDispatcher;
import app.ui.AppUtils;
import app.ui.BookRecord;
import app.ui.FavoriteSealRunnable;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteSealActivity extends Activity {
    public ListView listView;
    public View footerView;
    public LoadingDialog loadingDialog = null;
    /**
     * Once true, loadNextPage returns false at once without any request, until a reload resets it.
     */
    public boolean endReached = false;
    /**
     * Shared list behind adapter; it is only cleared or trimmed in place, never replaced, so the
     * adapter keeps seeing it.
     */
    public final ArrayList<BookRecord> items = new ArrayList<>();
    public ItemAdapter adapter;
    public boolean isLoading = false;
    /**
     * One-based number of the next page to request.
     */
    public int page = 1;
    /**
     * Must hold the index of the entry opened with request code 17, because result 18 removes the
     * item at this index.
     */
    public int selectedPosition;
    /**
     * Starts true because the footer is not attached at first; each reset removes it only when
     * this flag says it is attached.
     */
    public boolean footerRemoved = true;

    public final FavoriteSealRunnable fetchRunnable = new FavoriteSealRunnable(this, 0);
    public final FavoriteSealHandler reloadListener = new FavoriteSealHandler(this, 0);
    public boolean reloadPending = false;

    public final FavoriteSealRunnable loadRunnable = new FavoriteSealRunnable(this, 1);
    public final FavoriteSealHandler dismissListener = new FavoriteSealHandler(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_favorite_seal);
        // Without a network the activity finishes before any view or listener is set up.
        if (!MyApplication.isNetworkAvailable(FavoriteSealActivity.this)) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        } else {
            ImageView back = (ImageView) findViewById(R.id.favorite_seal_back);
            back.setOnClickListener(new ActivityClickListener(7, this));
            listView = (ListView) findViewById(R.id.seal_listview);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            footerView = layoutInflater.inflate(R.layout.listview_footer, null);
            listView.setOnScrollListener(new ScrollDispatcher(9, this));
            listView.setOnItemClickListener(new ItemClickDispatcher(11, this));
            page = 1;
            endReached = false;
            items.clear();
            if (!footerRemoved) {
                listView.removeFooterView(footerView);
                footerRemoved = true;
            }
            // Cancelling by an outside touch is disabled so the list cannot be used while the
            // first page loads.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadRunnable).start();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 18 drops just the opened entry and refreshes the list in place, keeping the
        // current page and endReached.
        if (requestCode == 17 && resultCode == 18) {
            items.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 17 && resultCode == 19) {
            page = 1;
            endReached = false;
            items.clear();
            if (!footerRemoved) {
                listView.removeFooterView(footerView);
                footerRemoved = true;
            }
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            new Thread(loadRunnable).start();
        }
    }

    // Fetches the next page (20 entries) of favorite seals into items; returns false on failure or when nothing was fetched.
    public static boolean loadNextPage(final FavoriteSealActivity thiz) {
        String param;
        if (!thiz.endReached) {
            // For page 3 this sends "3&20", which asks for the third block of 20 entries.
            param = thiz.page + "&20";
            String ret = ((MyApplication) thiz.getApplication()).postApi(param, "api11077.php", true, 0);
            if (ret != null) {
                // An empty reply means no more data: endReached is set and the call still returns
                // true with nothing added.
                if (ret.equals("")) {
                    thiz.endReached = true;
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(ret);
                        int length = jsonArray.length();
                        String str1;
                        BookRecord bookRecord;
                        JSONObject jsonObject;
                        for (int i = 0; i < length; i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // A non-numeric "times" value throws inside the try, and the catch
                            // returns false.
                            int hits = Integer.parseInt(jsonObject.getString("times"));
                            // Counts are shortened with integer division: 25300 gives "2万" and
                            // 4500 gives "4千", while 500 stays "500".
                            if (hits > 9999) {
                                str1 = (hits / 10000) + "万";
                            } else {
                                if (hits < 9999 && hits > 999) {
                                    str1 = (hits / 1000) + "千";
                                } else {
                                    str1 = "" + hits;
                                }
                            }
                            int size = Integer.parseInt(jsonObject.getString("size"));
                            // size is converted from pixels at 300 dpi to millimetres
                            bookRecord = new BookRecord(jsonObject.getString("id"), jsonObject.getString("simp"), jsonObject.getString("trad"), jsonObject.getString("author"), jsonObject.getString("dynasty"), jsonObject.getString("purpose"), str1, (int) (size * 25.4 / 300), jsonObject.getString("filePath"));
                            thiz.items.add(bookRecord);
                        }
                        // page advances only after every entry parsed, so a failed parse asks for
                        // the same page next time.
                        thiz.page++;
                        // A short page such as 13 entries marks the end, so no further request is
                        // sent.
                        if (length < 20) {
                            thiz.endReached = true;
                        }
                    } catch (Exception e) {
                        // Entries added before the failing one stay in items, and page is not
                        // advanced.
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
