/*
 * Background work for the paper-background gallery, selected by the mode given at construction.
 * The default mode fetches the category and style lists into the activity's arrays, then starts
 * reloadRunnable on a new thread. Mode 0 fetches one page of papers, appends them to papers and
 * reports through the dataRunnable handler: 1 when a page was parsed, 0 otherwise. All state
 * (page, loading, selected indexes, lists) lives on the activity. Mode 0 therefore depends on the
 * default mode having filled sourceNames and sortNames whenever an index is above -1.
 */
package app.ui;

import android.content.SharedPreferences;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaperThumbnailLoader implements Runnable {

    /**
     * 0 loads the next page of papers; any other value loads the filter lists.
     */
    public final int _mode;
    public final PaperBackgroundThumbnailGridViewActivity activity;

    public PaperThumbnailLoader(PaperBackgroundThumbnailGridViewActivity owner, int mode) {
        _mode = mode;
        activity = owner;
    }

    @Override
    public final void run() {
        PaperBackgroundThumbnailGridViewActivity ppcontext = activity;
        switch (_mode) {
            case 0:
                // loading is set once the server returns an empty body or a short page. From then
                // on this mode makes no request and only posts 0.
                if (ppcontext.loading) {
                    ppcontext.dataRunnable.sendEmptyMessage(0);
                    break;
                }
                MyApplication app = (MyApplication) ppcontext.getApplication();

                // Index -1 means no selection, and the id "1" is sent for it. Otherwise the id
                // comes from the arrays the default mode fills.
                String sourceOption = "1";
                if (ppcontext.selectedIndex > -1) {
                    sourceOption = ppcontext.sourceNames[ppcontext.selectedIndex];
                }
                String sortOption = "1";
                if (ppcontext.currentIndex > -1) {
                    sortOption = ppcontext.sortNames[ppcontext.currentIndex];
                }
                //更多列表
                SharedPreferences preferences = ppcontext.getSharedPreferences(MyApplication.PREF_NAME, 0);
                boolean isNort = preferences.getBoolean(AppUtils.prefKey("paperBackgroundSortType"), true);
                String param;
                int pageSize=ppcontext.pageSize;
                // The request is page&pageSize&source&sort&order. Order is 1 when the saved sort
                // flag is true or missing, 2 otherwise, and &keyword is appended when a search
                // term is set. Example: page 3, size 20, source "5", sort "2", flag true and no
                // keyword give "3&20&5&2&1".
                if (isNort) {
                    param = ppcontext.page + "&" + pageSize + "&"
                            + sourceOption + "&"
                            + sortOption + "&1";
                } else {
                    param = ppcontext.page + "&" + pageSize + "&"
                            + sourceOption + "&"
                            + sortOption + "&2";
                }
                if (!ppcontext.keyword.equals("")) {
                    // 增加搜索字段
                    param = param + "&" + ppcontext.keyword;
                }

                String result = app.postApi(param, "api11138.php", true, 0);
                // A null result posts 0 and leaves loading untouched, so a later run tries again.
                // An empty body sets loading and then posts 0.
                if (result != null) {
                    if (!result.equals("")) {
                        try {
                            // 创建JSON数组,把数据封装
                            JSONArray jsonArray = new JSONArray(result);
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                // Each element needs all six keys. A missing key or malformed JSON
                                // jumps to the catch, which posts 0 without advancing page;
                                // records added before the failure stay in papers.
                                CharRecord record = new CharRecord(jsonobject.getString("id"), jsonobject.getString("typeId"), jsonobject.getString("styleId"), jsonobject.getString("name"), jsonobject.getString("url"), jsonobject.getInt("flag"));
                                ppcontext.papers.add(record);
                            }

                            // page advances only after a full parse. A page shorter than pageSize,
                            // for example 7 of 20, marks the end.
                            ppcontext.page++;
                            if (length < pageSize) {
                                ppcontext.loading = true;
                            }

                        } catch (Exception e) {
                            ppcontext.dataRunnable.sendEmptyMessage(0);
                            break;
                        }

                        // This break skips the trailing post of 0, so a successful parse sends
                        // exactly one message, 1.
                        ppcontext.dataRunnable.sendEmptyMessage(1);
                        break;
                    }
                    ppcontext.loading = true;
                }
               ppcontext.dataRunnable.sendEmptyMessage(0);
                break;
            default:
                MyApplication ap = (MyApplication) ppcontext.getApplication();
                String res = ap.postApi("", "api10136.php", true, 3);
                if (res != null) {
                    if (!res.equals("")) {
                        try {
                            // 创建JSON数组,把数据封装
                            JSONArray jsonArray = new JSONArray(res);
                            // count and both arrays are sized from the response. If the request
                            // returns null or an empty body, they keep their earlier values. A
                            // parse error leaves them allocated but filled only up to the failing
                            // entry, with null after it.
                            ppcontext.count = jsonArray.length();
                            ppcontext.sourceNames = new String[ppcontext.count];
                            ppcontext.categoryNames = new String[ppcontext.count];
                            for (int i = 0; i < ppcontext.count; i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                ppcontext.sourceNames[i] = jsonobject.getString("id");
                                ppcontext.categoryNames[i] = jsonobject.getString("type");
                                // When fromSource is 2, selectedIndex becomes the last category
                                // whose type is "A4", because the loop does not stop at the first
                                // match.
                                if (ppcontext.fromSource == 2) {
                                    if (ppcontext.categoryNames[i].equals("A4")) {
                                        ppcontext.selectedIndex = i;
                                    }
                                }
                            }

                        } catch (JSONException exception) {
                        }
                    }
                }

                String res2 = ap.postApi("", "api10137.php", true, 3);
                if (res2 != null) {
                    if (!res2.equals("")) {
                        try {
                            // 创建JSON数组,把数据封装
                            JSONArray jsonArray2 = new JSONArray(res2);
                            // The style list follows the same scheme: offset holds its length,
                            // sortNames its ids and sizeNames its styles.
                            ppcontext.offset = jsonArray2.length();
                            ppcontext.sortNames = new String[ppcontext.offset];
                            ppcontext.sizeNames = new String[ppcontext.offset];
                            for (int i = 0; i < ppcontext.offset; i++) {
                                JSONObject jsonobject2 = jsonArray2.getJSONObject(i);
                                ppcontext.sortNames[i] = jsonobject2.getString("id");
                                ppcontext.sizeNames[i] = jsonobject2.getString("style");
                            }

                        } catch (JSONException exception) {
                        }
                    }
                }
                // reloadRunnable starts whether or not either request succeeded.
                new Thread(ppcontext.reloadRunnable).start();
                break;
        }
    }
}
