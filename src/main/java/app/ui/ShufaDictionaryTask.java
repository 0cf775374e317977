/*
 * Background work for ShufaDictionaryActivity, where the action code picks the job and a handler
 * on the activity receives the outcome. Action 0 fetches the works for one entry of results, and
 * action 1 reloads results and signals pageListener. Action 2 reloads results and reports success
 * to searchListener as what 1 or 0, and any other code loads page ids through the application and
 * reports to pageInfoHandler the same way. Results are written into the activity's own lists, so
 * the handlers read them after the message arrives.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShufaDictionaryTask implements Runnable {
    public final int action;

    public final ShufaDictionaryActivity activity;

    public ShufaDictionaryTask(ShufaDictionaryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShufaDictionaryActivity self = activity;
        switch (action) {
            case 0: {
                // filteredList is emptied first, so a failed request or parse leaves it empty or
                // only partly filled.
                self.filteredList.clear();
                ShareConfig item = (ShareConfig)self.results.get(self.spare);
                String paramsA = item.shareContext;
                String paramsB = item.shareFlag;
                // The request parameters join the selected entry's shareContext and shareFlag with
                // "&".
                String urlParams = paramsA + "&" + paramsB;
                String interFace = "api10038.php";
                String jsonStr = ((MyApplication) self.getApplication()).postApi(urlParams, interFace, true, 0);
                if (jsonStr != null && !jsonStr.equals("")) {
                    try {
                        JSONArray jsonarray = new JSONArray(jsonStr);
                        for (int i = 0; i < jsonarray.length(); ++i) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String workid = jsonobject.getString("id");
                            String picUrl = jsonobject.getString("Path");
                            // Only id and Path are read from each object; every other WorkInfo
                            // field is blank or "0".
                            WorkInfo work = new WorkInfo(workid, "", "", "", "", "", "", "", picUrl, "", "", "", "0", "0", "0", "0");
                            self.filteredList.add(work);
                        }
                    } catch (Exception e) {}
                }
                // Handler.sendMessage sets the message target to restartListener, so the message
                // goes there even though obtainMessage came from pageListener. It is sent whether
                // or not any works were loaded.
                self.restartListener.sendMessage(self.pageListener.obtainMessage());
                break;
            }
            case 1: {
                self.loadResults();
                self.pageListener.sendMessage(self.pageListener.obtainMessage());
                break;
            }
            case 2: {
                boolean ret = self.loadResults();
                if (ret) {
                    self.searchListener.sendEmptyMessage(1);
                } else {
                    self.searchListener.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                if (((MyApplication) self.getApplication()).loadPageIds()) {
                    self.pageInfoHandler.sendEmptyMessage(1);
                } else {
                    self.pageInfoHandler.sendEmptyMessage(0);
                }
            }
        }
    }
}
