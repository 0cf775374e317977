/*
 * Runs a calligraphy character search screen: it reduces the search box to one Chinese character,
 * pages matching entries from server endpoints through MyApplication.postApi, and shows them as a
 * list or as one of two grids. loadResults keeps all paging and phase state in this activity's
 * fields and appends each page of up to 36 entries to the shared results list, which both adapters
 * are built on. Each new search goes through resetSearch, then shows the loading dialog and starts
 * searchTask on a new Thread; the material setter and the author and style picker results take
 * this same path. The from extra given at launch decides the layout, which filters are restored
 * from SharedPreferences, and whether a search starts at once.
 */
package com.fenvevan.buyanshufa;

import app.ui.AccurateMatchToggleListener;
import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.CharGridAdapter;
import app.ui.ItemAdapter;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.SearchLogFocusListener;
import app.ui.ShareConfig;
import app.ui.ShufaDictItemClickListener;
import app.ui.ShufaDictionaryClickListener;
import app.ui.ShufaDictionaryTask;
import app.ui.ShufaPopupHandler;
import app.ui.ViewHelper;
import app.ui.WorkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One search's whole state lives in these fields; resetSearch clears the paging part, and
 * submitSearch also clears the character conversion and the variant list.
 */
public class ShufaDictionaryActivity extends Activity {
    public static final int NONE = 0;
    public EditText searchEditText;
    /**
     * Set once the search has reached its last phase, the exchangeToken query; while it is set, an
     * empty or short page ends the search.
     */
    public boolean fallbackUsed = false;
    /**
     * Set when the convertedText phase of a non-exact search has run out and the search is paging
     * through variants; resetSearch clears it.
     */
    public boolean variantSearch = false;
    public LoadingDialog loadingDialog = null;
    /**
     * The sanitized query, at most one character long after sanitizeSearchText.
     */
    public String searchText = "";
    /**
     * Reply of the api10126 request for searchText; empty means not fetched yet, so loadResults
     * fetches it on its next call, and submitSearch empties it to force that.
     */
    public String convertedText = "";
    public final ArrayList<String> variants = new ArrayList<String>();
    /**
     * -1 means no variant is chosen yet; the variant phase turns it into 0 before first use.
     */
    public int variantIndex = -1;
    /**
     * True once the variant list for this search has been fetched, or skipped because fromType is
     * 2.
     */
    public boolean variantsLoaded = false;
    /**
     * Once true, loadResults returns false at once until resetSearch clears it.
     */
    public boolean allLoaded = false;
    /**
     * Both adapters are built on this same list, so loadResults only appends to it and resetSearch
     * clears it in place.
     */
    public final ArrayList<ShareConfig> results = new ArrayList<ShareConfig>();
    public ItemAdapter listAdapter;
    public boolean loadPending = false;
    /**
     * Row cursor for the fromType 2 and 4 requests; each reply's startRow plus one becomes the
     * next request's start.
     */
    public int startRow = 1;
    /**
     * 1-based page for the other requests; it rises by one after each parsed page and drops back
     * to 1 whenever the phase changes.
     */
    public int pageNumber = 1;
    /**
     * True while footerView is not attached to listView, so resetSearch removes it at most once.
     */
    public boolean footerRemoved = true;
    public boolean accurateMatch = false;
    /**
     * Indexed by font - 1, so font runs from 1 to 6, and 1 selects the first label.
     */
    public final String[] bookTypeNames = {"全部书体", "楷书书体", "行书书体", "隶书书体", "草书书体", "篆书书体"};
    public PopupWindow fontPopup = null;
    public TextView fontTypeTextView;
    /**
     * Indexed by materialId, which must stay between 0 and 2.
     */
    public final String[] formNames = {"全部", "墨迹", "碑拓"};
    /**
     * 0 is the list, 1 the 80dp grid and 2 the 120dp grid; onCreate reads it from preferences with
     * 1 as default.
     */
    public int showType = 0;
    public ImageView showTypeButton;
    public PopupWindow materialPopup = null;
    public String styleId = "0";
    public String styleName = "全部";
    public TextView styleTextView;
    public ImageView styleDeleteButton;
    public PopupWindow sortPopup = null;
    /**
     * step and relateStyle are sent with the fromType 2 and 4 requests and replaced from the
     * header of each reply.
     */
    public int step = 1;
    public int relateStyle = 9999999;
    public int dynastyId;
    public String dynastyName;
    public TextView startDynastyTextView;
    public PopupWindow dynastyPopup = null;
    public CharGridAdapter gridAdapter;
    public final ArrayList<WorkInfo> filteredList = new ArrayList<WorkInfo>();
    public boolean searchInProgress = false;
    public LinearLayout searchInputLayout;
    public GridView gridView;
    public ListView listView;
    public View footerView;
    public boolean busy = false;
    public int counter = 0;
    public int materialId;
    public boolean reserveFlag = false;
    /**
     * Grid column width in dp, converted with AppUtils.dpToPx before it reaches the GridView.
     */
    public int columnWidth = 80;
    /**
     * Each task and handler gets this activity and an index; searchTask is the one every new
     * search in this class starts on a new Thread.
     */
    public final ShufaDictionaryTask restartTask = new ShufaDictionaryTask(this, 0);
    public final ShufaPopupHandler restartListener = new ShufaPopupHandler(this, 0);

    public final ShufaDictionaryTask pageTask = new ShufaDictionaryTask(this, 1);
    public final ShufaPopupHandler pageListener = new ShufaPopupHandler(this, 1);
    public final ShufaDictionaryTask searchTask = new ShufaDictionaryTask(this, 2);
    public final ShufaPopupHandler searchListener = new ShufaPopupHandler(this, 2);
    public final ShufaDictionaryTask logTask = new ShufaDictionaryTask(this, 3);
    public final ShufaPopupHandler pageInfoHandler = new ShufaPopupHandler(this, 3);
    public ImageView authorDeleteButton;
    public Intent intent;
    public LinearLayout authorLayout;
    public TextView authorTextView;
    public String authorId;
    public String authorName;
    public TextView materialTextView;
    public int sortType;
    public int fromType;
    public int font;
    public int spare;
    public String charId;
    public String sTrad;
    public String freeFontStyleId;
    public String freeAuthorId;
    public String freeBookId;

    /**
     * Starts a fresh search from the search box: sanitizes it, records it in the history, clears
     * all search state and starts searchTask if the network is up.
     */
    public static void submitSearch(ShufaDictionaryActivity activity) {
        activity.searchEditText.clearFocus();
        activity.sanitizeSearchText();
        // An empty box after sanitizing does nothing: no history entry, no reset and no request,
        // and the keyboard stays as it is.
        if (!activity.searchText.isEmpty()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
            String query = activity.searchText;
            SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(query)) {
                // History is one comma-joined string; split drops trailing empty pieces, so a
                // stored "a,b," becomes [a, b].
                String stored = prefs.getString(AppUtils.prefKey("ShufaDicLogList"), "");
                String[] parts = stored.split(",");
                ArrayList<String> logList = new ArrayList<String>(Arrays.asList(parts));
                SharedPreferences.Editor editor = prefs.edit();
                if (logList.size() > 0) {
                    // Only the first matching entry is removed, so a repeated query moves to the
                    // front instead of being stored twice; [a, b] with query b becomes [b, a] and
                    // is saved as "b,a,".
                    for (int i = 0; i < logList.size(); i++) {
                        if (query.equals(logList.get(i))) {
                            logList.remove(i);
                            break;
                        }
                    }
                    logList.add(0, query);
                    // Dropping one trailing entry after adding one keeps the history at six once
                    // it has reached six.
                    if (logList.size() > 6) {
                        logList.remove(logList.size() - 1);
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < logList.size(); i++) {
                        sb.append(logList.get(i)).append(",");
                    }
                    editor.putString(AppUtils.prefKey("ShufaDicLogList"), sb.toString());
                    editor.commit();
                } else {
                    editor.putString(AppUtils.prefKey("ShufaDicLogList"), query + ",");
                    editor.commit();
                }
            }
            // resetSearch keeps convertedText and the variants, so they are cleared here too,
            // making loadResults fetch both again for the new character.
            activity.resetSearch();
            activity.convertedText = "";
            activity.variantIndex = -1;
            activity.variantsLoaded = false;
            activity.variants.clear();
            // A launch with from 2 becomes 4 once the user submits a search, so later requests
            // send convertedText instead of sTrad and skip the fromType 2 checks on charId and on
            // empty replies.
            if (activity.fromType == 2) {
                activity.fromType = 4;
            }
            // With no network a centred toast is shown and no request starts, although the search
            // state has already been reset above.
            if (!MyApplication.isNetworkAvailable(activity)) {
                Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The loading dialog is built once and reused, and touching outside it does not
                // dismiss it.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity);
                    activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                activity.loadingDialog.show();
                new Thread(activity.searchTask).start();
            }
        }
    }

    /**
     * Rewrites searchEditText so it holds exactly the text that will be searched.
     */
    public final void sanitizeSearchText() {
        searchText = searchEditText.getText().toString();
        // The pattern matches any character that is neither a CJK ideograph between U+4E00 and
        // U+9FA5 nor a space.
        searchText = AppUtils.replaceRegex(searchText, "[^一-龥 ]", " ");
        searchText = searchText.trim();
        // The character class holds an apostrophe and a space, so any run of them becomes a single
        // space.
        searchText = searchText.replaceAll("[' ']+", " ");
        // Only the first character is kept; "永 字" becomes "永", so every search is for one
        // character.
        if (searchText.length() > 0) {
            searchText = searchText.substring(0, 1);
        }
        // Writing the result back and putting the cursor at its end shows the user the query that
        // is actually sent.
        searchEditText.setText(searchText);
        Editable etext = searchEditText.getText();
        if (etext instanceof Spannable) {
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * Shows the list or the grid to match showType, sets the toggle icon, and binds results to
     * whichever view is visible.
     */
    public final void applyShowType() {
        if (showType == 0) {
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            showTypeButton.setImageResource(R.drawable.icons_list);
            if (results == null) {
                return;
            }
            // The list adapter is created once; later calls only notify it that results changed.
            if (listAdapter == null) {
                listAdapter = new ItemAdapter(this, results, listView, 3);
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } else if (showType == 1) {
            // The small grid uses 80dp columns; the width is set on the view and passed to the new
            // adapter.
            columnWidth = 80;
            gridView.setVisibility(View.VISIBLE);
            gridView.setColumnWidth(AppUtils.dpToPx(this, columnWidth));
            gridView.requestLayout();
            listView.setVisibility(View.GONE);
            showTypeButton.setImageResource(R.drawable.icons_grid_small);
            if (results == null) {
                return;
            }
            // The grid adapter is rebuilt on every call so it gets the current columnWidth; the
            // previous one is only dropped.
            if (gridAdapter != null) {
                gridAdapter = null;
            }
            gridAdapter = new CharGridAdapter(this, results, gridView, columnWidth);
            gridView.setAdapter(gridAdapter);
        } else if (showType == 2) {
            // The large grid uses 120dp columns, built the same way as the small one.
            columnWidth = 120;
            gridView.setVisibility(View.VISIBLE);
            gridView.setColumnWidth(AppUtils.dpToPx(this, columnWidth));
            gridView.requestLayout();
            listView.setVisibility(View.GONE);
            showTypeButton.setImageResource(R.drawable.icons_grid);
            if (results == null) {
                return;
            }
            if (gridAdapter != null) {
                gridAdapter = null;
            }
            gridAdapter = new CharGridAdapter(this, results, gridView, columnWidth);
            gridView.setAdapter(gridAdapter);
        }
    }

    /**
     * Fetches the next page for the current search and appends its rows to results. It returns
     * true when rows were added or the search was found finished, and false when there was nothing
     * to search, a request returned null, or a reply failed to parse.
     */
    public final boolean loadResults() {
        // Non-exact search pages through the converted text, then each variant, then the token-based query.
        if (!accurateMatch) {
            if (allLoaded) {
                return false;
            }
            MyApplication application = (MyApplication) getApplication();
            // Outside fromType 2 there must be a character to search.
            if (fromType != 2 && searchText.isEmpty()) {
                return false;
            }
            // The conversion runs once per search; a null reply leaves convertedText empty so the
            // next call requests it again.
            if (fromType != 2 && convertedText.equals("")) {
                convertedText = application.postApi(searchText, "api10126.php", true, 0);
                if (convertedText == null) {
                    convertedText = "";
                    return false;
                }
            }
            String response;
            // The variant list is fetched once per search, and fromType 2 skips it entirely.
            if (fromType == 2 || variantsLoaded) {
                response = null;
            } else {
                response = application.postApi(convertedText, "api10127.php", true, 0);
                try {
                    JSONArray resultArray = new JSONArray(response);
                    int count = resultArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObj = resultArray.getJSONObject(i);
                        variants.add(jsonObj.getString("variant"));
                    }
                } catch (Exception ignored) {
                    return false;
                }
            }
            variantsLoaded = true;
            if (fromType == 2 && charId.isEmpty()) {
                return false;
            } else {
                // fromType 2, 4 and above use one cursor-based request; 0, 1 and 3 go through the
                // convertedText, variant and token phases below.
                if (fromType >= 2 && fromType != 3) {
                    if (fromType == 2) {
                        // fromType 2 sends the traditional form passed at launch, later searches
                        // send convertedText; 36 is the page size, matched by the count check
                        // further down.
                        response = application.postApi(startRow + "&" + "36&" + sTrad + "&" + font + "&" + dynastyId + "&" + freeFontStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api25036.php", true, 0);
                    } else {
                        response = application.postApi(startRow + "&" + "36&" + convertedText + "&" + font + "&" + dynastyId + "&" + freeFontStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api25036.php", true, 0);
                    }
                } else {
                    // Phase one sends convertedText, through the author endpoint when an author is
                    // set.
                    if (!fallbackUsed && !variantSearch) {
                        if (authorId.equals("")) {
                            response = application.postApi(pageNumber + "&" + "36&" + convertedText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + styleId + "&" + materialId, "api21036.php", true, 0);
                        } else {
                            response = application.postApi(pageNumber + "&" + "36&" + convertedText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api22036.php", true, 0);
                        }
                    }
                    // Phase two sends one variant at a time; with no variants the search moves
                    // straight to phase three within this same call.
                    if (!fallbackUsed && variantSearch) {
                        int size = variants.size();
                        if (size == 0) {
                            fallbackUsed = true;
                        } else {
                            if (variantIndex == -1) {
                                variantIndex = 0;
                            }
                            String val = variants.get(variantIndex);
                            if (authorId.equals("")) {
                                response = application.postApi(pageNumber + "&" + "36&" + val + "&" + sortType + "&" + font + "&" + dynastyId + "&" + styleId + "&" + materialId, "api21036.php", true, 0);
                            } else {
                                response = application.postApi(pageNumber + "&" + "36&" + val + "&" + sortType + "&" + font + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api22036.php", true, 0);
                            }
                        }
                    }
                    // Phase three sends the raw searchText with application.exchangeToken; without
                    // a token the search ends here and counts as finished rather than failed.
                    if (fallbackUsed) {
                        if (application.exchangeToken.equals("")) {
                            allLoaded = true;
                            return true;
                        }
                        if (authorId.equals("")) {
                            response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + application.exchangeToken + "&" + styleId + "&" + materialId, "api23036.php", true, 0);
                        } else {
                            response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + authorId + "&" + application.exchangeToken + "&" + styleId + "&" + materialId, "api24036.php", true, 0);
                        }
                    }
                }
                // A null reply returns false; flags already changed in this call, such as
                // variantsLoaded or fallbackUsed, stay changed.
                if (response == null) {
                    return false;
                }
                // An empty reply moves to the next phase from page 1 and recurses: with two
                // variants the order is convertedText, variant 0, variant 1, token phase, and an
                // empty token phase ends the search.
                if ((fromType < 2 || fromType == 3) && response.equals("")) {
                    if (fallbackUsed) {
                        allLoaded = true;
                        return true;
                    }
                    if (variantSearch && !fallbackUsed && variantIndex == variants.size() - 1) {
                        fallbackUsed = true;
                        pageNumber = 1;
                        return loadResults();
                    }
                    if (variantSearch && !fallbackUsed && variantIndex < variants.size() - 1) {
                        pageNumber = 1;
                        variantIndex++;
                        return loadResults();
                    }
                    variantSearch = true;
                    pageNumber = 1;
                    return loadResults();
                }
                // For fromType 2 an empty reply is a plain failure, with no phase change.
                if (fromType == 2 && response.equals("")) {
                    return false;
                } else {
                    try {
                        JSONArray resultArray = new JSONArray(response);
                        // Cursor replies are a two-element array, a header object with the next
                        // step, relateStyle and startRow followed by the rows; fewer than two
                        // elements ends the search.
                        if (fromType >= 2 && fromType != 3) {
                            if (resultArray.length() < 2) {
                                allLoaded = true;
                                return true;
                            }
                            JSONObject jsonObj = resultArray.getJSONObject(0);
                            step = Integer.parseInt(jsonObj.getString("step"));
                            relateStyle = Integer.parseInt(jsonObj.getString("relateStyle"));
                            startRow = Integer.parseInt(jsonObj.getString("startRow")) + 1;
                            resultArray = resultArray.getJSONArray(1);
                        }
                        int count = resultArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObj = resultArray.getJSONObject(i);
                            // times is shortened by integer division: 12345 gives "1万" and 2500
                            // gives "2千", while counts under 1000 are shown as they are.
                            int times = Integer.parseInt(jsonObj.getString("times"));
                            String timesText;
                            if (times > 9999) {
                                timesText = (times / 10000) + "万";
                            } else if (times < 9999 && times > 999) {
                                timesText = (times / 1000) + "千";
                            } else {
                                timesText = times + "";
                            }
                            // Each row must carry all thirteen string fields; a missing one
                            // throws, the catch swallows it, and rows parsed before it remain in
                            // results.
                            ShareConfig config = new ShareConfig(jsonObj.getString("id"), jsonObj.getString("bookid"), jsonObj.getString("filePath"), jsonObj.getString("book"), jsonObj.getString("author"), jsonObj.getString("dynastyName"), jsonObj.getString("font"), jsonObj.getString("style"), timesText, jsonObj.getString("picNum"), jsonObj.getString("simp"), jsonObj.getString("trad"), jsonObj.getString("BookType"));
                            results.add(config);
                        }
                        // pageNumber rises even for cursor requests, which do not send it.
                        pageNumber++;
                        // A page of fewer than 36 rows is the last of its phase, so the same phase
                        // change as for an empty reply follows, and the next phase's first page is
                        // appended during this same call.
                        if (count < 36) {
                            if (!fallbackUsed) {
                                if (variantSearch && !fallbackUsed && variantIndex == variants.size() - 1) {
                                    fallbackUsed = true;
                                    pageNumber = 1;
                                    return loadResults();
                                }
                                if (variantSearch && !fallbackUsed && variantIndex < variants.size() - 1) {
                                    pageNumber = 1;
                                    variantIndex++;
                                    return loadResults();
                                }
                                variantSearch = true;
                                pageNumber = 1;
                                return loadResults();
                            } else {
                                allLoaded = true;
                            }
                        }
                        return true;
                    } catch (Exception ignored) {}
                }
            }
        } else if (allLoaded) {
            return false;
        } else {
            MyApplication application = (MyApplication) getApplication();
            // Needs a typed character unless the request is cursor-based, and a non-empty charId
            // when fromType is 2.
            if (((fromType >= 2 && fromType != 3) || !searchText.isEmpty()) && !(fromType == 2 && charId.isEmpty())) {
                String response;
                if (fromType >= 2 && fromType != 3) {
                    // The exact cursor request is keyed by charId, not by sTrad or convertedText.
                    response = application.postApi(startRow + "&" + "36&" + charId + "&" + font + "&" + dynastyId + "&" + freeFontStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api11036.php", true, 0);
                } else if (!fallbackUsed) {
                    if (authorId.equals("")) {
                        response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + styleId + "&" + materialId, "api26036.php", true, 0);
                    } else {
                        response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api27036.php", true, 0);
                    }
                } else if (application.exchangeToken.equals("")) {
                    allLoaded = true;
                    return true;
                } else {
                    if (authorId.equals("")) {
                        response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + application.exchangeToken + "&" + styleId + "&" + materialId, "api28036.php", true, 0);
                    } else {
                        response = application.postApi(pageNumber + "&" + "36&" + searchText + "&" + sortType + "&" + font + "&" + dynastyId + "&" + authorId + "&" + application.exchangeToken + "&" + styleId + "&" + materialId, "api29036.php", true, 0);
                    }
                }
                if (response == null) {
                    return false;
                } else if ((fromType < 2 || fromType == 3) && response.equals("")) {
                    if (fallbackUsed) {
                        allLoaded = true;
                        return true;
                    } else {
                        fallbackUsed = true;
                        pageNumber = 1;
                        return loadResults();
                    }
                } else if (fromType == 2 && response.equals("")) {
                    return false;
                } else {
                    try {
                        JSONArray resultArray = new JSONArray(response);
                        if (fromType >= 2 && fromType != 3) {
                            if (resultArray.length() < 2) {
                                allLoaded = true;
                                return true;
                            }
                            JSONObject jsonObj = resultArray.getJSONObject(0);
                            step = Integer.parseInt(jsonObj.getString("step"));
                            relateStyle = Integer.parseInt(jsonObj.getString("relateStyle"));
                            startRow = Integer.parseInt(jsonObj.getString("startRow")) + 1;
                            resultArray = resultArray.getJSONArray(1);
                        }
                        int count = resultArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jsonObj = resultArray.getJSONObject(i);
                            int times = Integer.parseInt(jsonObj.getString("times"));
                            String timesText;
                            if (times > 9999) {
                                timesText = (times / 10000) + "万";
                            } else if (times < 9999 && times > 999) {
                                timesText = (times / 1000) + "千";
                            } else {
                                timesText = times + "";
                            }
                            ShareConfig config = new ShareConfig(jsonObj.getString("id"), jsonObj.getString("bookid"), jsonObj.getString("filePath"), jsonObj.getString("book"), jsonObj.getString("author"), jsonObj.getString("dynastyName"), jsonObj.getString("font"), jsonObj.getString("style"), timesText, jsonObj.getString("picNum"), jsonObj.getString("simp"), jsonObj.getString("trad"), jsonObj.getString("BookType"));
                            results.add(config);
                        }
                        pageNumber++;
                        // A short page likewise moves to the token phase and appends that phase's
                        // first page within this call.
                        if (count < 36) {
                            if (fallbackUsed) {
                                allLoaded = true;
                            } else {
                                fallbackUsed = true;
                                pageNumber = 1;
                                return loadResults();
                            }
                        }
                        return true;
                    } catch (Exception ignored) {}
                }
            } else {
                return false;
            }
        }
        // Reached only after a parse failure swallowed by one of the catches above.
        return false;
    }

    /**
     * Clears paging, phase flags and results for a new request on the same query; convertedText
     * and the variant list stay, so a filter change reuses them.
     */
    public final void resetSearch() {
        fallbackUsed = false;
        variantSearch = false;
        allLoaded = false;
        startRow = 1;
        pageNumber = 1;
        step = 1;
        // Only the typed-search launch types re-read and sanitize the box.
        if (fromType < 2 || fromType == 3) {
            sanitizeSearchText();
        }
        results.clear();
        // List mode detaches the footer if it is attached; grid mode cancels the adapter's pending
        // work, which relies on applyShowType having created gridAdapter in onCreate before any
        // reset.
        if (showType == 0) {
            if (!footerRemoved) {
                listView.removeFooterView(footerView);
                footerRemoved = true;
            }
        } else if (showType == 1 || showType == 2) {
            gridAdapter.cancelTasks();
        }
        // Restarts at the first variant when variants are known, or at -1, which phase two turns
        // into 0.
        if (variants.size() > 0) {
            variantIndex = 0;
        } else {
            variantIndex = -1;
        }
    }

    /**
     * Applies a form filter: 0 and 1 get their own labels and any other value takes the third
     * label; the value is stored, persisted, and a fresh search starts with the existing query.
     */
    public final void setFormType(int type) {
        materialId = type;
        if (type == 0) {
            materialTextView.setText("形式：全部");
        } else if (type == 1) {
            materialTextView.setText("形式：墨迹");
        } else {
            materialTextView.setText("形式：碑拓");
        }
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AppUtils.prefKey("ShufaDicMaterialId"), materialId);
        editor.apply();
        resetSearch();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new Thread(searchTask).start();
    }

    /**
     * Handles two picker results, an author under 19/97 and a style under 20/113; each persists
     * the choice, updates its label and restarts the search through resetSearch and searchTask.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final ShufaDictionaryTask task = searchTask;
        if (requestCode == 19 && resultCode == 97) {
            // Picking the author already in use returns without a reload.
            if (authorId.equals(data.getStringExtra("authorId"))) {
                return;
            }
            authorId = data.getStringExtra("authorId");
            authorName = "书法家：" + data.getStringExtra("authorName");
            SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppUtils.prefKey("ShufaDicAuthorId"), authorId);
            editor.putString(AppUtils.prefKey("ShufaDicAuthorName"), authorName);
            editor.apply();
            authorTextView.setText(authorName);
            authorDeleteButton.setVisibility(View.VISIBLE);
            resetSearch();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(task).start();
        } else if (requestCode == 20 && resultCode == 113) {
            String newStyleId = data.getStringExtra("keyStyleId");
            // Picking the style already in use returns without a reload.
            if (newStyleId.equals(styleId)) {
                return;
            }
            styleId = newStyleId;
            styleName = data.getStringExtra("keyStyleName");
            // A new style also resets the book type to font 1 and persists it together with the
            // style.
            font = 1;
            fontTypeTextView.setText(bookTypeNames[0]);
            SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(AppUtils.prefKey("DicDefaultFont"), font);
            editor.putString(AppUtils.prefKey("ShufaDicStyleId"), styleId);
            editor.putString(AppUtils.prefKey("ShufaDicStyleName"), styleName);
            editor.apply();
            ViewHelper.appendAndSetTextView(new StringBuilder("风格："), styleName, styleTextView);
            styleDeleteButton.setVisibility(View.VISIBLE);
            resetSearch();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(task).start();
        }
    }

    /**
     * Back finishes the activity directly.
     */
    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Builds the screen for the launch mode in the from extra, restores or resets filters, wires
     * the controls, and may start the first search.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, which happens further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 0x4000000, 0x500, 0x80000000, 0);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        float fontScale = config.fontScale;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // showType persists between launches; the grid width follows it, 80dp for 1 and 120dp
        // otherwise, list mode included.
        showType = prefs.getInt(AppUtils.prefKey("ShufaDicShowType"), 1);
        if (showType == 1) {
            columnWidth = 80;
        } else {
            columnWidth = 120;
        }
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // fromType picks the launch mode: 1 and 3 start from default filters, 0 restores the
        // filters saved by earlier searches, and 2 opens the combining layout with a character id
        // and fixed filters.
        fromType = bundle.getInt("from");
        if (fromType == 1 || fromType == 3) {
            sortType = 1;
            font = 1;
            dynastyId = 1;
            styleId = "0";
            styleName = "全部";
            authorId = "";
            authorName = "书法家：全部";
        } else if (fromType == 0) {
            sortType = prefs.getInt(AppUtils.prefKey("ShufaDicSortType"), 2);
            font = prefs.getInt(AppUtils.prefKey("DicDefaultFont"), 1);
            dynastyId = prefs.getInt(AppUtils.prefKey("DynastyId"), 1);
            styleId = prefs.getString(AppUtils.prefKey("ShufaDicStyleId"), "0");
            styleName = prefs.getString(AppUtils.prefKey("ShufaDicStyleName"), "全部");
            authorId = prefs.getString(AppUtils.prefKey("ShufaDicAuthorId"), "");
            authorName = prefs.getString(AppUtils.prefKey("ShufaDicAuthorName"), "书法家：全部");
        }
        // Only the other branch looks up the material and style views, so those fields stay null
        // when fromType is 2.
        if (fromType == 2) {
            setContentView(R.layout.activity_shufa_combining_dictionary);
            charId = bundle.getString("CharId");
            sTrad = bundle.getString("sTrad");
            freeFontStyleId = bundle.getString("FreeFontStyleId");
            freeAuthorId = bundle.getString("FreeAuthorId");
            freeBookId = bundle.getString("FreeBookId");
            font = 1;
            dynastyId = 1;
        } else {
            setContentView(R.layout.activity_shufa_dictionary);
            authorLayout = (LinearLayout) findViewById(R.id.author_linearlayout);
            materialTextView = (TextView) findViewById(R.id.material_textview);
            materialId = prefs.getInt(AppUtils.prefKey("ShufaDicMaterialId"), 0);
            // materialId indexes formNames, so the stored value must lie between 0 and 2.
            ViewHelper.appendAndSetTextView(new StringBuilder("形式："), formNames[materialId], materialTextView);
            materialTextView.setOnClickListener(new ShufaDictionaryClickListener(this, 5));
            // With enlarged system fonts the title text is blanked.
            if (fontScale > 1.0F) {
                TextView title = findViewById(R.id.ShufaDictionary_Title_TextView);
                title.setText("");
            }
            styleTextView = (TextView) findViewById(R.id.style_textview);
            ViewHelper.appendAndSetTextView(new StringBuilder("风格："), styleName, styleTextView);
            styleTextView.setOnClickListener(new ShufaDictionaryClickListener(this, 7));
            styleDeleteButton = (ImageView) findViewById(R.id.style_delete_btn);
            if (styleId.equals("0")) {
                styleDeleteButton.setVisibility(View.GONE);
            }
            styleDeleteButton.setOnClickListener(new ShufaDictionaryClickListener(this, 10));
        }
        searchEditText = (EditText) findViewById(R.id.shufaSearch_edittext);
        listView = (ListView) findViewById(R.id.shufa_listview);
        // Inflated once here; resetSearch detaches it whenever footerRemoved is false.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        gridView = (GridView) findViewById(R.id.shufa_gridview);
        gridView.setColumnWidth(AppUtils.dpToPx(this, columnWidth));
        showTypeButton = (ImageView) findViewById(R.id.show_type_btn);
        showTypeButton.setOnClickListener(new ShufaDictionaryClickListener(this, 11));
        // applyShowType must run here, before any resetSearch call, because resetSearch uses
        // gridAdapter in grid mode.
        applyShowType();
        ImageView searchBack = (ImageView) findViewById(R.id.shufa_search_back);
        searchBack.setOnClickListener(new ShufaDictionaryClickListener(this, 12));
        if (fromType < 2 || fromType == 3) {
            TextView sortTypeTextView = (TextView) findViewById(R.id.search_sort_type_textview);
            if (sortType == 2) {
                sortTypeTextView.setText("年代排序");
            } else {
                sortTypeTextView.setText("热度排序");
            }
            sortTypeTextView.setOnClickListener(new ActionClickListener2(this, 12, sortTypeTextView));
        }
        fontTypeTextView = (TextView) findViewById(R.id.font_type_textview);
        // fromType 2 shows the book type chooser only when FreeFontStyleId is "9999999"; the ||
        // short-circuit means freeFontStyleId is read only when fromType is 2.
        if (fromType != 2 || freeFontStyleId.equals("9999999")) {
            fontTypeTextView.setText(bookTypeNames[font - 1]);
            fontTypeTextView.setOnClickListener(new ShufaDictionaryClickListener(this, 13));
        } else {
            fontTypeTextView.setVisibility(View.GONE);
            View divider = findViewById(R.id.a4l1);
            divider.setVisibility(View.GONE);
        }
        dynastyName = prefs.getString(AppUtils.prefKey("DynastyName"), "全部");
        startDynastyTextView = (TextView) findViewById(R.id.start_dynasty_textview);
        // dynastyId 1 shows the all-dynasties label; any other id shows the stored DynastyName
        // wrapped in 从…始.
        if (dynastyId == 1) {
            startDynastyTextView.setText("全部朝代");
        } else {
            ViewHelper.appendAndSetText(new StringBuilder("从"), dynastyName, "始", startDynastyTextView);
        }
        startDynastyTextView.setOnClickListener(new ShufaDictionaryClickListener(this, 14));
        // Without a network a centred toast is shown and the activity finishes before the search
        // button is wired or any search starts.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        if (fromType < 2 || fromType == 3) {
            ImageView deleteIcon = (ImageView) findViewById(R.id.dic_log_empty_iv);
            deleteIcon.setOnClickListener(new ShufaDictionaryClickListener(this, 15));
            ImageView closeIcon = (ImageView) findViewById(R.id.dic_log_close_iv);
            closeIcon.setOnClickListener(new ShufaDictionaryClickListener(this, 0));
            searchEditText.setOnFocusChangeListener(new SearchLogFocusListener(this, 1));
        }
        TextView searchButton = (TextView) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new ShufaDictionaryClickListener(this, 1));
        if (fromType < 2 || fromType == 3) {
            // The exact-match preference is read only for the typed-search launch types; fromType
            // 2 forces it off below.
            accurateMatch = prefs.getBoolean(AppUtils.prefKey("AccurateMatch"), false);
            Switch toggle = (Switch) findViewById(R.id.match_switch);
            toggle.setChecked(accurateMatch);
            toggle.setOnCheckedChangeListener(new AccurateMatchToggleListener(this, 3));
            authorTextView = (TextView) findViewById(R.id.author_textview);
            authorTextView.setText(authorName);
            authorDeleteButton = (ImageView) findViewById(R.id.author_delete_btn);
            // The author delete button shows only while authorName differs from the all-authors
            // label.
            if (!authorName.equals("书法家：全部")) {
                authorDeleteButton.setVisibility(View.VISIBLE);
            } else {
                authorDeleteButton.setVisibility(View.GONE);
            }
            authorDeleteButton.setOnClickListener(new ShufaDictionaryClickListener(this, 2));
            authorTextView.setOnClickListener(new ShufaDictionaryClickListener(this, 3));
        }
        listView.setOnScrollListener(new ScrollDispatcher(14, this));
        searchInputLayout = (LinearLayout) findViewById(R.id.shufa_search_input_linearlayout);
        listView.setOnItemClickListener(new ShufaDictItemClickListener(this, 0));
        // fromType 1 and 3 search at once for the Char extra, which resetSearch sanitizes to one
        // character; fromType 0 waits for the user.
        int from = fromType;
        final ShufaDictionaryTask task = searchTask;
        if (from == 1 || from == 3) {
            searchText = bundle.getString("Char");
            searchEditText.setText(searchText);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            resetSearch();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(task).start();
        } else if (from == 2) {
            accurateMatch = false;
            pageNumber = 1;
            startRow = 1;
            allLoaded = false;
            results.clear();
            if (showType == 0) {
                if (!footerRemoved) {
                    listView.removeFooterView(footerView);
                    footerRemoved = true;
                }
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(task).start();
        }
    }

    /**
     * Hides the keyboard only for fromType 0 and 1.
     */
    @Override
    public final void onPause() {
        if (fromType < 2) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
