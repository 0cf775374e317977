/*
 * Runs background work for the dictionary screen, with the action code fixed at construction
 * choosing the job. Code 0 fetches the works for the selected entry, codes 1 and 2 reload results,
 * and any other code loads page ids on the application. Each job ends by sending a message to one
 * of the activity's handlers, which is how the outcome reaches the UI. For code 2 and the default,
 * the message's what is 1 on success and 0 on failure.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DictionaryLoader implements Runnable {
    public final int action;
    public final NewShufaDictionaryActivity activity;

    public DictionaryLoader(NewShufaDictionaryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch(this.action) {
            case 0:
                // The list is cleared before the request, so an empty or failed response leaves it
                // empty instead of keeping the old items.
                ArrayList db = this.activity.pendingList;
                db.clear();
                // The selected entry is resultList at index tempInt, and its shareContext and
                // shareFlag are joined with "&" as the request data.
                ShareConfig sc = (ShareConfig)this.activity.resultList.get(this.activity.tempInt);
                String response = sc.shareContext + "&" + sc.shareFlag;

                String json = ((MyApplication)this.activity.getApplication()).postApi(response, "api10038.php", true,0);
                if (json != null && !json.equals("")) {
                    try {
                        JSONArray arr = new JSONArray(json);
                        int count = arr.length();

                        for(int i = 0; i < count; ++i) {
                            JSONObject object = arr.getJSONObject(i);
                            String id = object.getString("id");
                            String path = object.getString("Path");
                            // Only id and path come from the response. The other fields are blank
                            // and the last four are "0". A parse error stops the loop but keeps
                            // the items added so far.
                            WorkInfo item = new WorkInfo(id, "", "", "", "", "", "", "", path, "", "", "", "0", "0", "0", "0");
                            db.add(item);
                        }
                    } catch (Exception ignored) {}
                }

                this.activity.postTaskZero.sendMessage(this.activity.postTaskOne.obtainMessage());
                break;
            case 1:
                int s = NewShufaDictionaryActivity.DEFAULT_STATE;
                this.activity.loadResults();
                this.activity.postTaskOne.sendMessage(this.activity.postTaskOne.obtainMessage());
                break;
            case 2:
                s = NewShufaDictionaryActivity.DEFAULT_STATE;
                if (this.activity.loadResults()) {
                    this.activity.postTaskTwo.sendEmptyMessage(1);
                } else {
                    this.activity.postTaskTwo.sendEmptyMessage(0);
                }
                break;
            default:
                if (((MyApplication)this.activity.getApplication()).loadPageIds()) {
                    this.activity.postTaskThree.sendEmptyMessage(1);
                } else {
                    this.activity.postTaskThree.sendEmptyMessage(0);
                }
        }

    }
}
