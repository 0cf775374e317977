/*
 * Runs a calligraphy dictionary search for one Han character, either typed into the search box or
 * passed in the launching Intent, and shows the matching works as a list or a grid with an
 * optional second "same bushou" section. onCreate reads the mode ("from" extra) and filters from
 * the Intent and SharedPreferences, wires each control to an app.ui listener tagged with a
 * constant, and ends in refreshResultViews. Every new query follows one order: resetSearchState,
 * show loadingDialog, start a thread on loadTaskTwo. loadResults calls MyApplication.postApi and
 * takes its reply string directly, then fills resultList and sameBushouResultList. The paging
 * cursor, the stage flags and both lists are shared public state that the app.ui helpers also
 * reach.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AccurateMatchToggleListener;
import app.ui.AppUtils;
import app.ui.CharacterGridAdapter;
import app.ui.DictionaryLoader;
import app.ui.ImageLoadTask;
import app.ui.ItemAdapter;
import app.ui.LoadMoreScrollListener;
import app.ui.LoadingDialog;
import app.ui.NewShufaPopupHandler;
import app.ui.SearchLogFocusListener;
import app.ui.ShareConfig;
import app.ui.ShufaDicClickListener;
import app.ui.ShufaItemClickListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public so the app.ui listeners, loaders and adapters that receive this activity can
 * read and change them; search state is kept only in these fields and is rebuilt by
 * resetSearchState.
 */
public class NewShufaDictionaryActivity extends Activity {
    /**
     * Value written into both grid adapters' currentPosition when a search is reset.
     */
    public static final int DEFAULT_STATE = 0;
    public PopupWindow fontPopup = null, formPopup = null, sortPopup = null, dynastyPopup = null;
    /**
     * Indexed by defaultFont - FONT_SELECTED_INDEX_BASE, so defaultFont 1 shows index 0, "全部书体";
     * the six entries cover defaultFont 1 to 6.
     */
    public final String[] fontNames = {"全部书体", "楷书书体", "行书书体", "隶书书体", "草书书体", "篆书书体"};
    /**
     * Indexed directly by materialId (0, 1, 2) when onCreate builds the form label; setFormType
     * writes its own label strings instead.
     */
    public final String[] formNames = {"全部", "墨迹", "碑拓"};
    public TextView materialTextView, authorTextView, styleTextView, fontTypeTextView, startDynastyTextView;
    public LinearLayout sameBushouListLayout, sameBushouGridLayout, targetCharListLayout, targetCharGridLayout;
    public TextView targetCharListTextView, targetCharGridTextView;
    public EditText searchEditText;
    /**
     * Chooses which half of loadResults runs; read from preferences for modes 0, 1 and 3, forced
     * to false for mode 2.
     */
    public boolean accurateMatch = false;
    public AdaptiveHeightListView shufaListView, sameBushouListView;
    public AdaptiveHeightGridView shufaGridView, sameBushouGridView;
    public CharacterGridAdapter gridAdapter, sameBushouGridAdapter;
    public ScrollView listScrollView, gridScrollView;
    /* 数据列表，主汉字，同部首汉字 */
    public final ArrayList pendingList = new ArrayList(), variantList = new ArrayList(), resultList = new ArrayList(), sameBushouResultList = new ArrayList();
    /**
     * Sent as the page size in every paged request; a reply with fewer rows than this ends the
     * current search stage in loadResults.
     */
    private static final int PAGE_SIZE = 36;
    /**
     * searchText holds at most one character after normalizeSearchText; variantsResponse caches
     * the reply for that text so later pages and filter changes skip the request, and submitSearch
     * empties it for each new query.
     */
    public String charId, tradCharText, searchText = "", variantsResponse = "", dynastyName, authorId, authorName, freeStyleId, freeAuthorId, freeBookId;
    public String styleId = "0", styleName = "全部";
    /**
     * showType 0 is list, 1 is the 80dp grid and any other value the 120dp grid; step, relateStyle
     * and startRow form the cursor that the server returns for modes 2 and 4 and that is sent back
     * on the next request.
     */
    public int showType = 0, gridItemSize = 80, defaultFont, sortType, dynastyId, materialId = 0, sourceType, step = 1, relateStyle = 9999999;
    public ImageView showTypeButton, styleDeleteButton, authorDeleteButton;
    /**
     * Stage flags for loadResults: main query, then variants one by one (non-accurate only), then
     * the fallback query that fills sameBushouResultList, and finally allResultsLoaded, which
     * stops further requests.
     */
    public boolean fallbackSearch = false, variantSearch = false, variantsLoaded = false, allResultsLoaded = false, pendingRefresh = false;
    /**
     * startRow pages the cursor requests of modes 2 and 4; pageNumber pages every other request
     * and restarts at 1 on each stage change.
     */
    public int startRow = 1, pageNumber = 1;
    public Intent intent;
    public ItemAdapter mainListAdapter, sameBushouListAdapter;
    public LoadingDialog loadingDialog = null;
    /**
     * -1 means no variant has been picked yet; loadResults turns it into 0 before the first
     * variant request.
     */
    public int variantIndex = -1, tempInt;
    /**
     * Codes handed to ShufaDicClickListener and the other listener classes to say which control
     * fired; equal values such as SEARCH_BUTTON_ID and ACCURATE_MATCH_TOGGLED go to different
     * listener classes. AUTHOR_SELECTED and KEY_STYLE_SELECTED are request codes checked in
     * onActivityResult.
     */
    private static final int DIC_LOG_EMPTY_CONFIRMED = 0xf;
    private static final int SEARCH_BUTTON_ID = 0x1;
    private static final int ACCURATE_MATCH_TOGGLED = 0x1;
    private static final int RESULT_LIST_SCROLLED = 0x0;
    private static final int RESULT_GRID_SCROLLED = 0x1;
    private static final int AUTHOR_TEXT_AREA = 0x3;
    private static final int AUTHOR_SELECTED = 0x13;
    private static final int KEY_STYLE_SELECTED = 0x14;
    private static final int MATERIAL_TEXT_AREA = 0x4;
    private static final int AUTHOR_DELETE_CONFIRMED = 0x2;
    private static final int STYLE_TEXT_AREA = 0x6;
    private static final int STYLE_DELETE_CONFIRMED = 0xa;
    private static final int SHOW_TYPE_BUTTON = 0xb;
    private static final int DIC_LOG_CLOSE_TEXT = 0;
    private static final int BACK_BUTTON_ID = 0xc;
    private static final int FONT_TYPE_TEXT = 0xd;
    private static final int START_DYNASTY_TEXT = 0xe;
    /**
     * Subtracted from defaultFont to turn the 1-based font choice into a fontNames index.
     */
    private static final int FONT_SELECTED_INDEX_BASE = 0x1;

    /**
     * Four loader and popup-handler pairs, each bound to this activity with a mode number; the
     * code here starts only loadTaskTwo, always on a new Thread after showing loadingDialog.
     */
    public final DictionaryLoader loadTaskZero = new DictionaryLoader(this, 0x0);
    public final NewShufaPopupHandler postTaskZero = new NewShufaPopupHandler(this, 0x0);
    public final DictionaryLoader searchTask = new DictionaryLoader(this, 0x1);
    public final NewShufaPopupHandler postTaskOne = new NewShufaPopupHandler(this, 0x1);
    public final DictionaryLoader loadTaskTwo = new DictionaryLoader(this, 0x2);
    public final NewShufaPopupHandler postTaskTwo = new NewShufaPopupHandler(this, 0x2);
    public final DictionaryLoader loadTaskThree = new DictionaryLoader(this, 0x3);
    public final NewShufaPopupHandler postTaskThree = new NewShufaPopupHandler(this, 0x3);

    /**
     * Static entry used by the search button and keyboard path: normalizes the box, records the
     * character in search history, resets all search and variant state, then starts loadTaskTwo if
     * the network is up.
     */
    public static void submitSearch(NewShufaDictionaryActivity activity) {
        if(activity.accurateMatch) {
            Toast t = Toast.makeText(activity, "您已打开精确匹配，只有完全匹配的字图才会输出！", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }

        activity.searchEditText.clearFocus();
        activity.normalizeSearchText();

        // An empty query stops here, so it neither touches history nor clears the results already
        // shown.
        if(activity.searchText.isEmpty()) { return; }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0x0);

        String t = activity.searchText;
        SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // History is one preference string of entries each followed by a comma; for example "书,法,"
        // splits to ["书","法"] because split drops trailing empty strings.
        if(!TextUtils.isEmpty(t)) {
            SharedPreferences.Editor e = prefs.edit();
            String strLogList = prefs.getString(AppUtils.keyOf("ShufaDicLogList"), "");
            String sLogList[] = strLogList.split(",");
            ArrayList<String> sl = new ArrayList<>(Arrays.asList(sLogList));

            // The new character is moved to the front, with any earlier copy removed first; with
            // six stored entries and a new one the list reaches seven and the oldest is dropped.
            if(sl.size() > 0) {
                for(int i = 0; i < sl.size(); i++) {
                    if(t.equals(sl.get(i))) {
                        sl.remove(i);
                        break;
                    }
                }
                sl.add(0, t);
                if(sl.size() > 6) {
                    sl.remove(sl.size() - 1);
                }
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < sl.size(); i++) {
                    sb.append(sl.get(i) + ",");
                }
                e.putString(AppUtils.keyOf("ShufaDicLogList"), sb.toString());
                // commit writes synchronously, so the history is saved before the search starts.
                e.commit();
            }
            else {
                e.putString(AppUtils.keyOf("ShufaDicLogList"), t + ",");
                e.commit();
            }

        }

        // resetSearchState does not touch the variant cache, so it is cleared here; the
        // variantIndex that resetSearchState derived from the old variantList is overwritten with
        // -1 for the same reason.
        activity.resetSearchState();
        activity.variantsResponse = "";
        activity.variantIndex = -1;
        activity.variantsLoaded = false;
        activity.variantList.clear();

        // Mode 2 becomes mode 4 once the user types a search: loadResults still uses the startRow
        // cursor endpoints, but from now on with searchText or its variants response instead of
        // the passed-in character.
        if(activity.sourceType == 2)
            activity.sourceType = 4;

        // Only the network check guards the load; with no network a toast is shown and state stays
        // reset with empty lists.
        if(MyApplication.isNetworkAvailable(activity)) {
            if(activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCanceledOnTouchOutside(false);
            }
            activity.loadingDialog.show();
            new Thread(activity.loadTaskTwo).start();
        }
        else {
            Toast t2 = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            t2.setGravity(Gravity.CENTER, 0, 0);
            t2.show();
        }
    }

    // 只保留输入的第一个汉字
    public final void normalizeSearchText() {
        // Reads the live box text; everything below rewrites it, and the cleaned value is written
        // back to the box.
        searchText = searchEditText.getText().toString();
        // Any character outside U+4E00–U+9FA5 other than a space becomes a space, then the ends
        // are trimmed; for example "a书 法" becomes "书 法".
        searchText = AppUtils.replaceRegex(searchText, "[^\u4e00-\u9fa5 ]", " ").trim();
        searchText = searchText.replaceAll("[' ']+", " ");
        if(searchText.length() > 0) {
            // Keeps one character, so "书 法" becomes "书"; an empty result stays empty and callers
            // treat that as "nothing to search".
            searchText = searchText.substring(0, 1);
        }
        searchEditText.setText(searchText);
        Editable ea = searchEditText.getText();
        // Setting the text resets the caret, so it is put back at the end of the box.
        if(ea instanceof Spannable) { Spannable spannable = (Spannable) ea; Selection.setSelection(spannable, ea.length()); }
    }

    /**
     * Sets up the list or grid for the current showType and then starts a fresh load; because
     * resetSearchState runs first, both result lists are empty while the views are bound.
     */
    public final void refreshResultViews() {
        resetSearchState();

        if(showType == 0) {
            showTypeButton.setImageResource(R.drawable.icons_list);
            gridScrollView.setVisibility(View.GONE);
            listScrollView.setVisibility(View.VISIBLE);
            // List adapters are created once and reused through notifyDataSetChanged, since they
            // hold the same list objects across searches.
            if(mainListAdapter == null) {
                mainListAdapter = new ItemAdapter(NewShufaDictionaryActivity.this, resultList, shufaListView, 3);
                shufaListView.setAdapter(mainListAdapter);
            }
            else {
                mainListAdapter.notifyDataSetChanged();
            }
            if(sameBushouResultList.size() == 0) {
                sameBushouListLayout.setVisibility(View.GONE);
                sameBushouListView.setVisibility(View.GONE);
            }
            else {
                if(sameBushouListAdapter == null) {
                    sameBushouListAdapter = new ItemAdapter(NewShufaDictionaryActivity.this, sameBushouResultList, sameBushouListView, 3);
                    sameBushouListView.setAdapter(sameBushouListAdapter);
                }
                else {
                    sameBushouListAdapter.notifyDataSetChanged();
                }
            }
            listScrollView.scrollTo(0, 0);
        }
        else {
            // Grid column width comes from showType: 1 gives 80dp cells and any other non-list
            // value 120dp, converted to pixels for both grids.
            if(showType == 1) {
                gridItemSize = 80;
                showTypeButton.setImageResource(R.drawable.icons_grid_small);
            }
            else {
                gridItemSize = 120;
                showTypeButton.setImageResource(R.drawable.icons_grid);
            }
            gridScrollView.setVisibility(View.VISIBLE);
            shufaGridView.setColumnWidth(AppUtils.dipToPx(NewShufaDictionaryActivity.this, gridItemSize));
            sameBushouGridView.setColumnWidth(AppUtils.dipToPx(NewShufaDictionaryActivity.this, gridItemSize));
            shufaGridView.requestLayout();
            listScrollView.setVisibility(View.GONE);
            // Grid adapters are rebuilt on every call so the new gridItemSize reaches them; the
            // last argument is 0 for the main grid and 1 for the same-bushou grid.
            if(gridAdapter != null) {
                gridAdapter = null;
            }
            gridAdapter = new CharacterGridAdapter(NewShufaDictionaryActivity.this, resultList, shufaGridView, gridItemSize, 0);
            shufaGridView.setAdapter(gridAdapter);

            if(sameBushouGridAdapter != null) {
                sameBushouGridAdapter = null;
            }
            sameBushouGridAdapter = new CharacterGridAdapter(NewShufaDictionaryActivity.this, sameBushouResultList, sameBushouGridView, gridItemSize, 1);
            sameBushouGridView.setAdapter(sameBushouGridAdapter);

            if(sameBushouResultList.size() == 0) {
                sameBushouGridLayout.setVisibility(View.GONE);
                sameBushouGridView.setVisibility(View.GONE);
            }
            else {
                sameBushouGridLayout.setVisibility(View.VISIBLE);
                sameBushouGridView.setVisibility(View.VISIBLE);
            }
            gridScrollView.scrollTo(0, 0);
        }

        if(MyApplication.isNetworkAvailable(this)) {
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(loadTaskTwo).start();
        }
        else {
            Toast t = Toast.makeText(NewShufaDictionaryActivity.this, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Fetches one page for the current stage and appends it, moving to the next stage by recursive
     * call when a stage is empty or short. It returns false when there is nothing to query, the
     * reply is null, or parsing fails, and true when rows were added or the search finished. It
     * blocks on postApi, so it has to run off the UI thread.
     */
    public final boolean loadResults() {
        String s;
        if(accurateMatch) {
            // No request is made once all results are loaded, when a text mode has no character,
            // or when mode 2 has no charId.
            if(allResultsLoaded || ((sourceType < 2 || sourceType == 3) && searchText.isEmpty()) || (sourceType == 2 && charId.isEmpty())) { return false; }

            MyApplication myApplication = ((MyApplication) getApplication());
            // Modes 2 and 4 page by the server cursor (startRow, step, relateStyle) with charId;
            // modes 0, 1 and 3 page by pageNumber with searchText.
            if(sourceType >= 2 && sourceType != 3) {
                s = myApplication.postApi(startRow + "&" + PAGE_SIZE + "&" + charId + "&" + defaultFont + "&" + dynastyId + "&" + freeStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api11036.php", true, 0);
            }
            else {
                // Main stage: an empty authorId picks the request without author, and any other
                // value adds authorId to the parameters.
                if(fallbackSearch == false) {
                    if(authorId.equals("")) {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + styleId + "&" + materialId, "api26036.php", true, 0);
                    }
                    else {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api27036.php", true, 0);
                    }
                }
                else {
                    // Fallback needs the application's exchangeToken; without it the search just
                    // ends, with no request and a true result.
                    if(myApplication.exchangeToken.equals("")) {
                        allResultsLoaded = true;
                        return true;
                    }
                    if(authorId.equals("")) {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + myApplication.exchangeToken + "&" + styleId + "&" + materialId, "api28036.php", true, 0);
                    }
                    else {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + authorId + "&" + myApplication.exchangeToken + "&" + styleId + "&" + materialId, "api29036.php", true, 0);
                    }
                }
            }

            // A null reply leaves every flag and counter as it was, so the same page is asked for
            // again on the next call.
            if(s == null) { return false; }

            // Only an empty reply for modes 0 to 3 is handled here; for mode 4 an empty string
            // goes on to the JSON parse, which throws and returns false.
            if(((sourceType < 2 || sourceType == 3) && s.equals("")) || ((sourceType == 2) && s.equals(""))) {
                if(sourceType == 2) {
                    return false;
                }
                else if(fallbackSearch == true) {
                    //没有结果
                    allResultsLoaded = true;
                    return true;
                }
                else {
                    // Moves from the empty main stage to fallback at page 1; fallbackSearch is now
                    // true, so the recursive call ends the search if that stage is empty too.
                    fallbackSearch = true;
                    pageNumber = 1;
                    return loadResults();
                }
            }

            try {
                JSONArray results = new JSONArray(s);
                // Cursor replies are shaped [ {step, relateStyle, startRow}, [rows] ]; fewer than
                // two elements means no more rows. startRow gets 1 added, so a reply of "36" makes
                // the next request start at 37.
                if(sourceType >= 2 && sourceType != 3) {
                    if(results.length() < 2) {
                        allResultsLoaded = true;
                        return true;
                    }
                    JSONObject jsObj = results.getJSONObject(0);
                    step = Integer.parseInt(jsObj.getString("step"));
                    relateStyle = Integer.parseInt(jsObj.getString("relateStyle"));
                    startRow = Integer.parseInt(jsObj.getString("startRow")) + 1;
                    results = results.getJSONArray(1);
                    Log.d("buyanlog", results.toString());
                }

                int resultCount = results.length();
                for(int i = 0; i < resultCount; i++) {
                    JSONObject obj = results.getJSONObject(i);
                    // Counts are shortened with integer division: 25000 becomes "2万", 3500 becomes
                    // "3千" and 800 stays "800".
                    int times = Integer.parseInt(obj.getString("times"));
                    String sTimes;
                    if(times > 9999) {
                        sTimes = times / 10000 + "万";
                    }
                    else if(times < 9999 && times > 999) {
                        sTimes = times / 1000 + "千";
                    }
                    else {
                        sTimes = times + "";
                    }
                    // getString throws for a missing key, which the catch turns into false; rows
                    // added earlier in the same loop stay in the list.
                    ShareConfig item = new ShareConfig(obj.getString("id"), obj.getString("bookid"), obj.getString("filePath"), obj.getString("book"), obj.getString("author"), obj.getString("dynastyName"), obj.getString("font"), obj.getString("style"), sTimes, obj.getString("picNum"), obj.getString("simp"), obj.getString("trad"), obj.getString("BookType"));
                    if(fallbackSearch == false) {
                        resultList.add(item);
                    }
                    else {
                        sameBushouResultList.add(item);
                    }
                }
                // Counted for every reply, although the cursor requests send startRow instead of
                // pageNumber.
                pageNumber++;
                // A short page ends the stage: in the main stage the call recurses into fallback
                // at page 1, and in fallback it marks everything loaded. The cursor request
                // ignores fallbackSearch, so for modes 2 and 4 the recursion asks again from the
                // new startRow and files those rows under sameBushouResultList.
                if(resultCount < PAGE_SIZE) {
                    if(fallbackSearch == false) {
                        fallbackSearch = true;
                        pageNumber = 1;
                        return loadResults();
                    }
                    else {
                        allResultsLoaded = true;
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        else {
            // Non-accurate search adds a variants stage between the main and fallback queries.
            if(allResultsLoaded == true || ((sourceType < 2 || sourceType == 3) && searchText.isEmpty())) {
                return false;
            }

            MyApplication myApplication = ((MyApplication) getApplication());
            if(sourceType != 2) {
                if(searchText.isEmpty()) { return false; }
            }

            if(sourceType != 2) {
                // The variants reply is fetched once per search text and reused; a null reply is
                // reset to "" so the next call asks again.
                if(variantsResponse.equals("")) {
                    variantsResponse = myApplication.postApi(searchText, "api10126.php", true, 0);
                    if(variantsResponse == null) {
                        variantsResponse = "";
                        return false;
                    }
                }
            }

            // The variant list is built from a second request that posts the cached reply; any
            // failure, a null reply included, returns false and leaves variantsLoaded false so it
            // is retried.
            if(sourceType != 2 && variantsLoaded == false) {
                try {
                    s = myApplication.postApi(variantsResponse, "api10127.php", true, 0);
                    JSONArray results = new JSONArray(s);
                    int vCount = results.length();
                    for(int i = 0; i < vCount; i++) {
                        JSONObject obj = results.getJSONObject(i);
                        variantList.add(obj.getString("variant"));
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            else {
                s = null;
            }

            // Set on every path that gets this far, including mode 2, where no variants are
            // fetched.
            variantsLoaded = true;
            if(sourceType == 2 && charId.isEmpty()) { return false; }

            // Cursor path: mode 2 sends tradCharText from the Intent, and mode 4 sends the cached
            // variants reply for the typed character.
            if(sourceType >= 2 && sourceType != 3) {
                if(sourceType == 2) {
                    s = myApplication.postApi(startRow + "&" + PAGE_SIZE + "&" + tradCharText + "&" + defaultFont + "&" + dynastyId + "&" + freeStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api25036.php", true, 0);
                }
                else {
                    s = myApplication.postApi(startRow + "&" + PAGE_SIZE + "&" + variantsResponse + "&" + defaultFont + "&" + dynastyId + "&" + freeStyleId + "&" + freeBookId + "&" + freeAuthorId + "&" + step + "&" + relateStyle, "api25036.php", true, 0);
                }
            }
            else {
                // Stage one sends the whole variants reply as the query, with or without authorId.
                if(fallbackSearch == false && variantSearch == false) {
                    if(authorId.equals("")) {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + variantsResponse + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + styleId + "&" + materialId, "api21036.php", true, 0);
                    }
                    else {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + variantsResponse + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api22036.php", true, 0);
                    }
                }
                // Stage two asks for one variant at a time by variantIndex; with no variants it
                // switches to fallback at once and the block below runs in this same call.
                if(fallbackSearch == false && variantSearch == true) {
                    if(variantList.size() == 0) {
                        fallbackSearch = true;
                    }
                    else {
                        if(variantIndex == -1) {
                            variantIndex = 0;
                        }
                        String vchar = (String)variantList.get(variantIndex);
                        if(authorId.equals("")) {
                            s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + vchar + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + styleId + "&" + materialId, "api21036.php", true, 0);
                        }
                        else {
                            s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + vchar + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + authorId + "&" + styleId + "&" + materialId, "api22036.php", true, 0);
                        }
                    }
                }
                // Stage three searches the plain searchText with exchangeToken, and its rows go to
                // sameBushouResultList.
                if(fallbackSearch == true) {
                    if(myApplication.exchangeToken.equals("")) {
                        allResultsLoaded = true;
                        return true;
                    }
                    if(authorId.equals("")) {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + myApplication.exchangeToken + "&" + styleId + "&" + materialId, "api23036.php", true, 0);
                    }
                    else {
                        s = myApplication.postApi(pageNumber + "&" + PAGE_SIZE + "&" + searchText + "&" + sortType + "&" + defaultFont + "&" + dynastyId + "&" + authorId + "&" + myApplication.exchangeToken + "&" + styleId + "&" + materialId, "api24036.php", true, 0);
                    }
                }
            }

            // A null reply changes nothing, so the same stage and page are retried next time.
            if(s == null) { return false; }

            // An empty reply moves to the next stage and recurses. With two variants and only
            // empty replies the chain is main, variant 0, variant 1, fallback, then
            // allResultsLoaded, four recursive calls in all.
            if(((sourceType < 2 || sourceType == 3) && s.equals("")) || ((sourceType == 2) && s.equals(""))) {
                if(sourceType == 2) {
                    return false;
                }
                else if(fallbackSearch == true) {
                    //没有结果
                    allResultsLoaded = true;
                    return true;
                }
                else if(variantSearch == true && fallbackSearch == false && (variantIndex == variantList.size() - 1)) {
                    fallbackSearch = true;
                    pageNumber = 1;
                    return loadResults();
                }
                else if(variantSearch == true && fallbackSearch == false && variantIndex < variantList.size() - 1) {
                    pageNumber = 1;
                    variantIndex++;
                    return loadResults();
                }
                else {
                    variantSearch = true;
                    pageNumber = 1;
                    return loadResults();
                }
            }

            try {
                JSONArray results = new JSONArray(s);
                // Same cursor reply shape as in the accurate branch; startRow moves past the last
                // row returned.
                if(sourceType >= 2 && sourceType != 3) {
                    if(results.length() < 2) {
                        allResultsLoaded = true;
                        return true;
                    }
                    JSONObject jsObj = results.getJSONObject(0);
                    step = Integer.parseInt(jsObj.getString("step"));
                    relateStyle = Integer.parseInt(jsObj.getString("relateStyle"));
                    startRow = Integer.parseInt(jsObj.getString("startRow")) + 1;
                    results = results.getJSONArray(1);
                }

                int resultCount = results.length();
                for(int i = 0; i < resultCount; i++) {
                    JSONObject obj = results.getJSONObject(i);
                    int times = Integer.parseInt(obj.getString("times"));
                    String sTimes;

                    if(times > 9999) {
                        sTimes = times / 10000 + "万";
                    }
                    else if(times < 9999 && times > 999) {
                        sTimes = times / 1000 + "千";
                    }
                    else {
                        sTimes = times + "";
                    }
                    ShareConfig item = new ShareConfig(obj.getString("id"), obj.getString("bookid"), obj.getString("filePath"), obj.getString("book"), obj.getString("author"), obj.getString("dynastyName"), obj.getString("font"), obj.getString("style"), sTimes, obj.getString("picNum"), obj.getString("simp"), obj.getString("trad"), obj.getString("BookType"));
                    if(fallbackSearch == false) {
                        resultList.add(item);
                    }
                    else {
                        sameBushouResultList.add(item);
                    }
                }
                pageNumber++;
                // A full page of 36 keeps the stage and the next call asks for pageNumber + 1; a
                // short page runs the same stage moves as an empty reply, but after its rows are
                // added.
                if(resultCount < PAGE_SIZE) {
                    if(fallbackSearch == false) {
                        if(variantSearch == true && fallbackSearch == false && (variantIndex == variantList.size() - 1)) {
                            fallbackSearch = true;
                            pageNumber = 1;
                            return loadResults();
                        }
                        else if(variantSearch == true && fallbackSearch == false && variantIndex < variantList.size() - 1) {
                            pageNumber = 1;
                            variantIndex++;
                            return loadResults();
                        }
                        else {
                            variantSearch = true;
                            pageNumber = 1;
                            return loadResults();
                        }
                    }
                    else {
                        allResultsLoaded = true;
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns the search to its first page and stage and empties both result lists before a new
     * query or filter change. It does not touch accurateMatch or the variants cache, so a filter
     * change for the same character reuses the cached variants.
     */
    public final void resetSearchState() {
        fallbackSearch = false;
        variantSearch = false;
        allResultsLoaded = false;
        startRow = 1;
        pageNumber = 1;
        step = 1;

        // Text modes take the query from the box again here, so the current box content defines
        // the new search.
        if(sourceType < 2 || sourceType == 3) {
            normalizeSearchText();
        }

        resultList.clear();
        sameBushouResultList.clear();
        // Only after the grid has been shown at least once do both grid adapters exist; image
        // loads still pending for the old rows are cancelled with cancel(false).
        if(gridAdapter != null && sameBushouGridAdapter != null) {
            if (gridAdapter.loadingTasks != null) {
                for (ImageLoadTask task : (HashSet<ImageLoadTask>) gridAdapter.loadingTasks) {
                    task.cancel(false);
                }
            }
            if (sameBushouGridAdapter.loadingTasks != null) {
                for (ImageLoadTask task : (HashSet<ImageLoadTask>) sameBushouGridAdapter.loadingTasks) {
                    task.cancel(false);
                }
            }
            gridAdapter.currentPosition = DEFAULT_STATE;
            sameBushouGridAdapter.currentPosition = DEFAULT_STATE;
            // Points both adapters back at the cleared lists so new rows appear in them.
            gridAdapter.items = resultList;
            sameBushouGridAdapter.items = sameBushouResultList;
        }
        sameBushouListView.setVisibility(View.GONE);
        sameBushouGridView.setVisibility(View.GONE);
        sameBushouListLayout.setVisibility(View.GONE);
        sameBushouGridLayout.setVisibility(View.GONE);
        targetCharListLayout.setVisibility(View.GONE);
        targetCharGridLayout.setVisibility(View.GONE);

        // With variants already known, the variant stage starts at index 0; otherwise -1 marks
        // that none is picked yet.
        if(variantList.size() > 0) {
            variantIndex = 0;
        }
        else {
            variantIndex = -1;
        }
    }

    /**
     * Sets the form filter, saves it, and reloads from page one; 0 is labeled 全部, 1 墨迹, and any
     * other value 碑拓. No network check is made before the load starts.
     */
    public final void setFormType(int formId) {
        materialId = formId;
        if(materialId == 0) { materialTextView.setText("形式：全部"); }
        else if(materialId == 1) { materialTextView.setText("形式：墨迹"); }
        else { materialTextView.setText("形式：碑拓"); }

        SharedPreferences.Editor editor = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(AppUtils.keyOf("ShufaDicMaterialId"), materialId);
        // apply saves in the background; the value is read back by onCreate the next time the
        // activity opens.
        editor.apply();

        resetSearchState();
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new Thread(loadTaskTwo).start();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 97 from the author picker brings the new author; choosing the same authorId
        // returns without a reload.
        if(requestCode == AUTHOR_SELECTED && resultCode == 97) {
            if(authorId.equals(data.getStringExtra("authorId"))) {
                return;
            }
            authorId = data.getStringExtra("authorId");
            // The label prefix is stored as part of authorName, which is why onCreate compares the
            // whole string against "书法家：全部" to decide whether to show the delete button.
            authorName = "书法家：" + data.getStringExtra("authorName");
            SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(AppUtils.keyOf("ShufaDicAuthorId"), authorId);
            e.putString(AppUtils.keyOf("ShufaDicAuthorName"), authorName);
            e.apply();
            authorTextView.setText(authorName);
            authorDeleteButton.setVisibility(View.VISIBLE);
            resetSearchState();
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(loadTaskTwo).start();
        }
        else if(requestCode == KEY_STYLE_SELECTED && resultCode == 113) {
            String styleTemp = data.getStringExtra("keyStyleId");
            if(styleTemp.equals(styleId)) {
                return;
            }
            styleId = styleTemp;
            styleName = data.getStringExtra("keyStyleName");
            defaultFont = 1;
            fontTypeTextView.setText(fontNames[defaultFont - FONT_SELECTED_INDEX_BASE]);

            SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putInt(AppUtils.keyOf("DicDefaultFont"), defaultFont);
            e.putString(AppUtils.keyOf("ShufaDicStyleId"), styleId);
            e.putString(AppUtils.keyOf("ShufaDicStyleName"), styleName);
            e.apply();
            ViewHelper.appendAndSetTextView(new StringBuilder("风格："), styleName, styleTextView);
            styleDeleteButton.setVisibility(View.VISIBLE);
            resetSearchState();
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
            new Thread(loadTaskTwo).start();
        }
    }

    @Override
    public final void onBackPressed() {
        // Closes at once with no other back handling.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0);

        float scale = getResources().getConfiguration().fontScale;
        Display display = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);

        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to 1, the small grid, when no display type has been saved.
        showType = prefs.getInt(AppUtils.keyOf("ShufaDicShowType"), 1);
        if(showType == 1) {
            gridItemSize = 80;
        }
        else {
            gridItemSize = 120;
        }

        //*********************  Intent ****************************//
        intent = getIntent();
        Bundle b = intent.getExtras();

        // The "from" extra picks the mode: 1 and 3 use fixed defaults, 0 restores saved filters,
        // and 2 takes a character id and free filters from the Intent.
        sourceType = b.getInt("from");
        if(sourceType == 1 || sourceType == 3) {
            sortType = 1;
            defaultFont = 1;
            dynastyId = 1;
            styleId = "0";
            styleName = "全部";
            authorId = "";
            authorName = "书法家：全部";
        }
        else if(sourceType == 0) {
            sortType = prefs.getInt(AppUtils.keyOf("ShufaDicSortType"), 2);
            defaultFont = prefs.getInt(AppUtils.keyOf("DicDefaultFont"), 1);
            dynastyId = prefs.getInt(AppUtils.keyOf("DynastyId"), 1);
            styleId = prefs.getString(AppUtils.keyOf("ShufaDicStyleId"), "0");
            styleName = prefs.getString(AppUtils.keyOf("ShufaDicStyleName"), "全部");
            authorId = prefs.getString(AppUtils.keyOf("ShufaDicAuthorId"), "");
            authorName = prefs.getString(AppUtils.keyOf("ShufaDicAuthorName"), "书法家：全部");
        }
        // Mode 2 loads its own layout and skips the form and style controls; every view looked up
        // after this block must exist in both layouts.
        if(sourceType == 2) {
            setContentView(R.layout.activity_shufa_new_combining_dictionary);
            charId = b.getString("CharId");
            tradCharText = b.getString("sTrad");
            freeStyleId = b.getString("FreeFontStyleId");
            freeAuthorId = b.getString("FreeAuthorId");
            freeBookId = b.getString("FreeBookId");
            defaultFont = 1;
            dynastyId = 1;
        }
        else {
            setContentView(R.layout.activity_new_shufa_dictionary);
            LinearLayout author_linearlayout = (LinearLayout) findViewById(R.id.author_linearlayout);

            //***********************  形式 **********************//
            materialTextView = (TextView) findViewById(R.id.material_textview);
            materialId = prefs.getInt(AppUtils.keyOf("ShufaDicMaterialId"), 0);
            ViewHelper.appendAndSetTextView(new StringBuilder("形式："), formNames[materialId], materialTextView);
            materialTextView.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, MATERIAL_TEXT_AREA));

            // With enlarged system fonts the title text is cleared.
            if(scale > 1f) {
                TextView shufaDictionaryTitle = (TextView)findViewById(R.id.ShufaDictionary_Title_TextView);
                shufaDictionaryTitle.setText("");
            }

            /******************* 风格 **********************/
            styleTextView = (TextView) findViewById(R.id.style_textview);
            ViewHelper.appendAndSetTextView(new StringBuilder("风格："), styleName, styleTextView);
            styleTextView.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, STYLE_TEXT_AREA));
            styleDeleteButton = (ImageView) findViewById(R.id.style_delete_btn);
            // styleId "0" means no style filter, so there is nothing to delete.
            if(styleId.equals("0")) { styleDeleteButton.setVisibility(View.GONE); }
            styleDeleteButton.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, STYLE_DELETE_CONFIRMED));

        }
        // Views shared by both layouts; the same-bushou and target sections start hidden until
        // there are results to show.
        searchEditText = (EditText) findViewById(R.id.shufaSearch_edittext);
        listScrollView = (ScrollView) findViewById(R.id.list_scroll);
        shufaListView = (AdaptiveHeightListView) findViewById(R.id.shufa_listview);
        sameBushouListLayout = (LinearLayout) findViewById(R.id.same_bushou_list_ll);
        sameBushouListLayout.setVisibility(View.GONE);
        sameBushouListView = (AdaptiveHeightListView) findViewById(R.id.shufa_samebuhou_listview);
        sameBushouListView.setVisibility(View.GONE);
        gridScrollView = (ScrollView) findViewById(R.id.grid_scroll);
        shufaGridView = (AdaptiveHeightGridView) findViewById(R.id.shufa_gridview);
        shufaGridView.setColumnWidth(AppUtils.dipToPx(NewShufaDictionaryActivity.this, gridItemSize));
        sameBushouGridLayout = (LinearLayout) findViewById(R.id.same_bushou_grid_ll);
        sameBushouGridLayout.setVisibility(View.GONE);
        sameBushouGridView = (AdaptiveHeightGridView) findViewById(R.id.shufa_samebushou_gridview);
        sameBushouGridView.setVisibility(View.GONE);
        targetCharListLayout = (LinearLayout) findViewById(R.id.target_char_list_ll);
        targetCharListLayout.setVisibility(View.GONE);
        targetCharListTextView = (TextView) findViewById(R.id.target_char_list_tv);
        targetCharGridLayout = (LinearLayout) findViewById(R.id.target_char_grid_ll);
        targetCharGridLayout.setVisibility(View.GONE);
        targetCharGridTextView = (TextView) findViewById(R.id.target_char_grid_tv);
        showTypeButton = (ImageView) findViewById(R.id.show_type_btn);
        showTypeButton.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, SHOW_TYPE_BUTTON));

        ImageView backButton = (ImageView) findViewById(R.id.shufa_search_back);
        backButton.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, BACK_BUTTON_ID));

        //***********************  字体，排序 **********************//
        if(sourceType < 2 || sourceType == 3) {
            final TextView searchSortTypeTextView = (TextView) findViewById(R.id.search_sort_type_textview);
            if (sortType == 2) {
                searchSortTypeTextView.setText("年代排序");
            } else {
                searchSortTypeTextView.setText("热度排序");
            }
            searchSortTypeTextView.setOnClickListener(new ActionClickListener2(NewShufaDictionaryActivity.this, 6, searchSortTypeTextView));
        }

        fontTypeTextView = (TextView) findViewById(R.id.font_type_textview);
        // In mode 2 the font selector and view a4l1 are hidden unless freeStyleId equals
        // "9999999".
        if(sourceType == 2 && !freeStyleId.equals("9999999")) {
            fontTypeTextView.setVisibility(View.GONE);
            findViewById(R.id.a4l1).setVisibility(View.GONE);
        }
        else {
            fontTypeTextView.setText(fontNames[defaultFont - FONT_SELECTED_INDEX_BASE]);
            fontTypeTextView.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, FONT_TYPE_TEXT));
        }

        dynastyName = prefs.getString(AppUtils.keyOf("DynastyName"), "全部");
        startDynastyTextView = (TextView) findViewById(R.id.start_dynasty_textview);
        // dynastyId 1 means no dynasty filter; any other value shows the saved name as "从<name>始".
        if(dynastyId == 1) {
            startDynastyTextView.setText("全部朝代");
        }
        else {
            ViewHelper.appendAndSetText(new StringBuilder("从"), dynastyName, "始", startDynastyTextView);
        }
        startDynastyTextView.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, START_DYNASTY_TEXT));

        // Without a network the activity shows a toast and closes, and the return skips the rest
        // of setup, the first load included.
        if(MyApplication.isNetworkAvailable(NewShufaDictionaryActivity.this)) {
            if(sourceType < 2 || sourceType == 3) {
                ImageView searchHistoryEmpty = (ImageView) findViewById(R.id.dic_log_empty_iv);
                searchHistoryEmpty.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, DIC_LOG_EMPTY_CONFIRMED));
                ImageView searchHistoryClose = (ImageView) findViewById(R.id.dic_log_close_iv);
                searchHistoryClose.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, DIC_LOG_CLOSE_TEXT));
                searchEditText.setOnFocusChangeListener(new SearchLogFocusListener(NewShufaDictionaryActivity.this, 0));
            }

            TextView searchButton = (TextView) findViewById(R.id.searchButton);
            searchButton.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, SEARCH_BUTTON_ID));

            //***********************  精确匹配选择，书法家 **********************//
            if(sourceType < 2 || sourceType == 3) {
                // The saved accurate-match choice is restored only for text modes, where the
                // switch exists.
                accurateMatch = prefs.getBoolean(AppUtils.keyOf("AccurateMatch"), false);
                Switch accurateMatchSwitch = (Switch) findViewById(R.id.match_switch);
                accurateMatchSwitch.setChecked(accurateMatch);
                accurateMatchSwitch.setOnCheckedChangeListener(new AccurateMatchToggleListener(NewShufaDictionaryActivity.this, ACCURATE_MATCH_TOGGLED));

                authorTextView = (TextView) findViewById(R.id.author_textview);
                authorTextView.setText(authorName);
                authorDeleteButton = (ImageView) findViewById(R.id.author_delete_btn);
                if(!authorName.equals("书法家：全部")) { authorDeleteButton.setVisibility(View.VISIBLE); }
                else { authorDeleteButton.setVisibility(View.GONE); }
                authorDeleteButton.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, AUTHOR_DELETE_CONFIRMED));
                authorTextView.setOnClickListener(new ShufaDicClickListener(NewShufaDictionaryActivity.this, AUTHOR_TEXT_AREA));
            }
            //***********************  结果列表，滚动监听 **********************//
            listScrollView.setOnScrollChangeListener(new LoadMoreScrollListener(NewShufaDictionaryActivity.this, RESULT_LIST_SCROLLED));
            gridScrollView.setOnScrollChangeListener(new LoadMoreScrollListener(NewShufaDictionaryActivity.this, RESULT_GRID_SCROLLED));
        }
        else {
            Toast t = Toast.makeText(NewShufaDictionaryActivity.this, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            finish();
            return;
        }

        LinearLayout shufaSearchInputLinearLayout = (LinearLayout) findViewById(R.id.shufa_search_input_linearlayout);

        shufaListView.setOnItemClickListener(new ShufaItemClickListener(NewShufaDictionaryActivity.this, 0));
        sameBushouListView.setOnItemClickListener(new ShufaItemClickListener(NewShufaDictionaryActivity.this, 1));

        // Modes 1 and 3 search a character given by the caller; resetSearchState normalizes it to
        // one Han character before the first load.
        if(sourceType == 1 || sourceType == 3) {
            searchText = b.getString("Char");
            searchEditText.setText(searchText);

            InputMethodManager imm = (InputMethodManager) NewShufaDictionaryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            resetSearchState();

            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(NewShufaDictionaryActivity.this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }
        else if(sourceType == 2) {
            accurateMatch = false;
            pageNumber = 1;
            startRow = 1;
            allResultsLoaded = false;
            resultList.clear();
            if(loadingDialog == null) {
                loadingDialog = new LoadingDialog(NewShufaDictionaryActivity.this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }

        /*******************  显示结果区域 *********************************/
        refreshResultViews();
    }

    @Override
    public final void onPause() {
        // Hides the keyboard for modes 0 and 1 before the activity is paused.
        if(sourceType < 2) {
            InputMethodManager imm = (InputMethodManager) NewShufaDictionaryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
