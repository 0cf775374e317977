package app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// AI读帖：模式0识别单字，其余模式按识别结果搜索字帖
public final class AIReadingTask implements Runnable {
    public final int mode;
    public final AIReadingCharActivity owner;

    public AIReadingTask(AIReadingCharActivity activity, int method) {
        this.mode = method;
        this.owner = activity;
    }

    @Override
    public final void run() {
        AIReadingCharActivity activity;
        switch(this.mode) {
            case 0:
                activity = this.owner;
                MyApplication dictApp = (MyApplication) activity.getApplication();

                byte[] keyBytes = BitmapUtil.extractEmbeddedPng(dictApp.tempDir + AppUtils.encodeKey("forAICharReadadagiaodasfda"));
                String base64 = Base64.encodeToString(keyBytes, Base64.DEFAULT);
                String dataStr = base64;
                String resp = dictApp.postApi(dataStr, "api10129.php", true, 0);
                if (resp == null) {
                    activity.pendingKey = "";
                    activity.pendingName = "";
                    activity.pendingProb = "";
                    activity.pendingText = "";
                    activity.pendingLabel = "";
                    Handler resultHandler = activity.resultClickListener;
                    resultHandler.sendMessage(resultHandler.obtainMessage());
                } else {
                    if (resp != "") {
                        try {
                            JSONObject jsonObj = new JSONObject(resp);
                            String simpAnsw = jsonObj.getString("tradChar");
                            activity.pendingKey = simpAnsw;
                            String tradAnsw = jsonObj.getString("simChar");
                            activity.pendingName = tradAnsw;
                            String maxSim = jsonObj.getString("prob");
                            activity.pendingProb = maxSim;
                            String fontAnsw = jsonObj.getString("font");
                            activity.pendingText = fontAnsw;
                            String fontProb = jsonObj.getString("fontProb");
                            activity.pendingLabel = fontProb;
                        } catch (JSONException exception) {
                            activity.pendingKey = "";
                            activity.pendingName = "";
                            activity.pendingProb = "";
                            activity.pendingText = "";
                            activity.pendingLabel = "";
                        }
                    } else {
                        activity.pendingKey = "";
                        activity.pendingName = "";
                        activity.pendingProb = "";
                        activity.pendingText = "";
                        activity.pendingLabel = "";
                    }
                    Handler resultMsg = activity.resultClickListener;
                    Message resultHandler = resultMsg.obtainMessage();
                    resultMsg.sendMessage(resultHandler);
                }
                break;
            default:
                activity = this.owner;
                int i = activity.DEFAULT_FROM;
                MyApplication charApp = (MyApplication) activity.getApplication();

                // 字体名称对应的接口编号，未匹配时为1
                int fontNum = 1;
                if (activity.pendingText.equals("楷书")) {
                    fontNum = 2;
                } else if (activity.pendingText.equals("行书")) {
                    fontNum = 3;
                } else if (activity.pendingText.equals("隶书")) {
                    fontNum = 4;
                } else if (activity.pendingText.equals("草书")) {
                    fontNum = 5;
                } else if (activity.pendingText.equals("篆书")) {
                    fontNum = 6;
                }
                String API20 = "1&20&" + activity.pendingKey + "&" + 2 + "&" + fontNum + "&" + 1;
                String searchResp = charApp.postApi(API20, "api16036.php", true, 0);
                if (searchResp != null && (activity.fromSource != 2 || !searchResp.equals(""))) {
                    try {
                        JSONArray jsonArr = new JSONArray(searchResp);
                        int resultCount = jsonArr.length();

                        int index = 0;
                        while (index < resultCount) {
                            JSONObject jsonItem = jsonArr.getJSONObject(index);

                            String itemId = jsonItem.getString("id");
                            String bookType = jsonItem.getString("BookType");
                            String simp = jsonItem.getString("simp");
                            String trad = jsonItem.getString("trad");
                            String style = jsonItem.getString("font");
                            String style2 = jsonItem.getString("style");

                            // 使用次数按万、千缩写显示
                            int int_times = Integer.parseInt(jsonItem.getString("times"));
                            String texstNum = "";
                            String times = "";
                            if (int_times > 9999) {
                                int wan = int_times / 10000;
                                times = wan + "万";
                            } else if ((int_times < 9999) && (int_times > 999)) {
                                int qian = int_times / 1000;
                                times = qian + "千";
                            } else {
                                times = texstNum + int_times;
                            }

                            String bookId = jsonItem.getString("bookid");
                            String bookUrl = jsonItem.getString("filePath");
                            String bookName = jsonItem.getString("book");
                            String authorName = jsonItem.getString("author");
                            String dynasty = jsonItem.getString("dynastyName");
                            String picNum = jsonItem.getString("picNum");

                            ShareConfig resultItem = new ShareConfig(itemId, bookId, bookUrl, bookName, authorName, dynasty, style, style2, times, picNum, simp, trad, bookType);
                            activity.resultList.add(resultItem);
                            index++;
                        }
                    } catch (Exception e) {
                        activity.dictClickListener.sendEmptyMessage(0);
                        return;
                    }
                    activity.dictClickListener.sendEmptyMessage(1);
                } else {
                    activity.dictClickListener.sendEmptyMessage(0);
                }
                break;
        }
    }
}
