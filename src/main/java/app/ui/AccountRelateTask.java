package app.ui;

import com.fenvevan.buyanshufa.AccountRelateActivity;
import com.fenvevan.buyanshufa.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountRelateTask implements Runnable {
    public final int mode;
    public final AccountRelateActivity activity;

    public AccountRelateTask(AccountRelateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        int result = 0;
        AccountRelateActivity act = activity;
        switch (mode) {
            case 0: {
                MyApplication application = (MyApplication) act.getApplication();
                String response = application.postApi(application.userId, "api10103.php", true, 3);
                boolean loaded = false;
                if (response == null || response.equals("")) {
                    application.resetUserState();
                } else {
                    try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() == 1) {
                            JSONObject object = array.getJSONObject(0);
                            act.pendingToken = object.getString("weidian");
                            act.pendingAccount = object.getString("taobao");
                            application.loadUserInfo(false);
                            loaded = true;
                        }
                    } catch (Exception e) {
                        // an unreadable response is reported as a failed load
                    }
                }
                if (loaded) {
                    act.loadHandler.sendEmptyMessage(1);
                } else {
                    act.loadHandler.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                MyApplication application = (MyApplication) act.getApplication();
                String response = application.postApi(act.relateState + "&" + act.pendingNickname + "&" + act.pendingPhone
                        + "&" + application.userId, "api10204.php", true, 3);
                if (response != null && !response.equals("")) {
                    try {
                        String msg = new JSONObject(response).getString("msg");
                        if (msg.equals("updateok")) {
                            application.loadUserInfo(true);
                            result = 1;
                        } else if (msg.equals("hasbinded")) {
                            result = 2;
                        } else if (msg.equals("hasoccupyed")) {
                            result = 3;
                        }
                    } catch (Exception e) {
                        // an unreadable response leaves the result at 0
                    }
                }
                act.bindHandler.sendEmptyMessage(result);
                break;
            }
        }
    }
}
