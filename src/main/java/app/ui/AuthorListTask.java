/*
 * Background work for an author list screen, run off the UI thread and reporting back only through
 * Handler messages stored on the activity. Mode 0 and every mode other than 1 both reload the
 * authors, but they notify different handlers. Mode 1 posts the selected author's id to an API
 * endpoint and turns the reply into a message code.
 */
package app.ui;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AuthorListActivity 的后台任务，按 mode 分派。
 */
public final class AuthorListTask implements Runnable {
    /** 1=提交 api10059 请求，其他=加载作者列表（0 与其他值通知不同的 Handler） */
    public final int mode;
    public final AuthorListActivity activity;

    public AuthorListTask(AuthorListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The boolean from loadAuthors picks the message: 0 on success, 1 on failure.
                if (activity.loadAuthors()) {
                    activity.searchClickListener.sendEmptyMessage(0);
                } else {
                    activity.searchClickListener.sendEmptyMessage(1);
                }
                break;
            case 1: {
                MyApplication application = (MyApplication) activity.getApplication();
                // selectedPosition must be a valid index into authorList. The entry's "authorid"
                // value is passed as the first postApi argument.
                HashMap<String, Object> map = (HashMap<String, Object>) activity.authorList.get(activity.selectedPosition);
                String posted = application.postApi(map.get("authorid").toString(), "api10059.php", true, 0);
                // The default 2 covers a null or empty reply, JSON that will not parse or has no
                // "msg", and any msg other than "ok" (which gives 0) or "hasadd" (which gives 1).
                int msgNo = 2;
                if (posted != null && !posted.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(posted);
                        String msg = obj.getString("msg");
                        if (msg.equals("ok")) {
                            msgNo = 0;
                        } else if (msg.equals("hasadd")) {
                            msgNo = 1;
                        }
                    } catch (JSONException e) {
                    }
                }
                activity.scrollListener.sendEmptyMessage(msgNo);
                break;
            }
            default:
                if (activity.loadAuthors()) {
                    activity.moreClickListener.sendEmptyMessage(0);
                } else {
                    activity.moreClickListener.sendEmptyMessage(1);
                }
                break;
        }
    }
}
