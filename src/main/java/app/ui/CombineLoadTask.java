/*
 * Loads the character picture list for CombinePictureTypesActivity from the server and then tells
 * the activity it is done. Modes 0 and 1 fill activity.pictureItems, or defer to fillPictureItems
 * when useAllFonts is set, and then send one message to clickHandler4. In mode 1 the input text is
 * cut into two to four segments. The first segment is fetched on the calling thread, and the rest
 * run on threads built from the runnables in clickHandler2, clickHandler3 and clickHandler5. Modes
 * 2, 3 and any other value each fetch one segment into tempList, pendingList or tailList and then
 * set one flag back to true. Mode 1 polls those three flags before merging the lists, and all of
 * this state is shared through the activity's fields without locks.
 */
package app.ui;

import android.os.Handler;

import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CombineLoadTask implements Runnable {

    /**
     * Chooses the branch in run: 0 and 1 build the whole list and notify clickHandler4, 2 fetches
     * the second text segment, 3 the third, and any other value the fourth.
     */
    public final int mode;

    /**
     * Supplies the request text and ids and receives the results; every mode reads and writes its
     * fields directly.
     */
    public final CombinePictureTypesActivity activity;

    public CombineLoadTask(CombinePictureTypesActivity combinePictureTypesActivity, int i) {
        this.mode = i;
        this.activity = combinePictureTypesActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // When useAllFonts is set, fillPictureItems builds the list instead of a request,
                // but the clickHandler4 message below is still sent.
                if (activity.useAllFonts) {
                    CombinePictureTypesActivity.fillPictureItems(activity);
                } else {
                    MyApplication application = (MyApplication) activity.getApplication();
                    ArrayList<WorkInfo> items = activity.pictureItems;
                    items.clear();
                    String response;
                    // With no exchange token the request carries four '&'-joined values and goes
                    // to api13099.php. With a token, the token is appended as a fifth value and
                    // api13100.php is used.
                    if (application.exchangeToken.equals("")) {
                        response = application.postApi(activity.inputString + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId, "api13099.php", true, 0);
                    } else {
                        response = application.postApi(activity.inputString + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId + "&" + application.exchangeToken, "api13100.php", true, 0);
                    }
                    // A null or empty reply leaves pictureItems empty, since it was cleared above.
                    if (!(response == null || response.equals(""))) {
                        try {
                            JSONArray array = new JSONArray(response);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each array element must have id, oChar and Path strings; the
                                // other WorkInfo fields get empty strings and the last four get
                                // "0". If an element lacks one of these keys, getString throws and
                                // the loop stops. Items added so far stay, and
                                // refreshCanDownloadAll is skipped.
                                items.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                            }
                            application.refreshCanDownloadAll();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Sent on every path of mode 0, failures included, so the activity always hears
                // that loading ended.
                Handler handler = activity.clickHandler4;
                handler.sendMessage(handler.obtainMessage());
                return;
            }
            case 1: {
                if (activity.useAllFonts) {
                    CombinePictureTypesActivity.fillPictureItems(activity);
                } else {
                    // All three segment flags start true, so segments that are never launched
                    // count as finished for the wait loop below. Each flag is set back to false
                    // just before its thread starts.
                    activity.unusedFlag = true;
                    activity.unusedBoxedFlag2 = true;
                    activity.unusedBoxedFlag = true;
                    ArrayList<WorkInfo> tempList = activity.tempList;
                    tempList.clear();
                    ArrayList<WorkInfo> pendingList = activity.pendingList;
                    pendingList.clear();
                    ArrayList<WorkInfo> tailList = activity.tailList;
                    tailList.clear();
                    // Long input is split into parts; every part after the first is fetched on its own thread
                    int length = activity.inputString.length();
                    // Segment count: under 100 characters gives 2, over 200 gives 4, otherwise 3.
                    int parts = 3;
                    if (length > 200) {
                        parts = 4;
                    } else if (length < 100) {
                        parts = 2;
                    }
                    int partLength = length / parts;
                    // The first segment also takes the remainder of the division. Example: length
                    // 250 gives 4 parts of 62, so this segment is 250 - 3*62 = 64 characters,
                    // followed by [64,126), [126,188) and [188,250). With length 50 there are 2
                    // parts: 25 characters and then [25,50). An empty input gives empty segments.
                    activity.unusedText4 = activity.inputString.substring(0, activity.inputString.length() - ((parts - 1) * partLength));
                    activity.unusedText3 = activity.inputString.substring(activity.unusedText4.length(), activity.unusedText4.length() + partLength);
                    // Cleared before the thread starts so the wait loop cannot see a stale true.
                    activity.unusedBoxedFlag2 = false;
                    new Thread(activity.clickHandler2).start();
                    if (parts > 2) {
                        activity.unusedText1 = activity.inputString.substring(activity.unusedText4.length() + partLength, activity.unusedText4.length() + (partLength * 2));
                        activity.unusedBoxedFlag = false;
                        new Thread(activity.clickHandler3).start();
                    }
                    if (parts > 3) {
                        activity.unusedText2 = activity.inputString.substring(activity.unusedText4.length() + (partLength * 2), activity.unusedText4.length() + (partLength * 3));
                        activity.unusedFlag = false;
                        new Thread(activity.clickHandler5).start();
                    }
                    // unusedText4 is fetched here on the current thread while the other segments
                    // load in parallel. Mode 1 always appends the exchange token and calls
                    // api13100.php, even when the token is empty.
                    MyApplication application = (MyApplication) activity.getApplication();
                    ArrayList<WorkInfo> items = activity.pictureItems;
                    items.clear();
                    String response = application.postApi(activity.unusedText4 + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId + "&" + application.exchangeToken, "api13100.php", true, 0);
                    // With a null or empty reply the wait and merge are skipped, so the other
                    // segments' lists are not added to pictureItems.
                    if (!(response == null || response.equals(""))) {
                        boolean ready;
                        try {
                            JSONArray array = new JSONArray(response);
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject object = array.getJSONObject(i);
                                items.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                            }
                            application.refreshCanDownloadAll();
                            ready = true;
                        } catch (Exception ignored) {
                            // A parse failure still reaches the wait loop: ready=false only makes
                            // the next pass set it true before the flags are checked.
                            ready = false;
                        }
                        // Wait until the other parts are loaded, then append them in order
                        while (true) {
                            if (ready) {
                                // Polls every 500 ms, with no time limit, until all three flags
                                // are true. It then appends tempList, pendingList and tailList in
                                // that order, so items follow the order of the text segments. An
                                // interrupted sleep only costs one extra pass.
                                if (activity.unusedBoxedFlag2 && activity.unusedBoxedFlag && activity.unusedFlag) {
                                    for (int i = 0; i < tempList.size(); i++) {
                                        items.add(tempList.get(i));
                                    }
                                    for (int i = 0; i < pendingList.size(); i++) {
                                        items.add(pendingList.get(i));
                                    }
                                    for (int i = 0; i < tailList.size(); i++) {
                                        items.add(tailList.get(i));
                                    }
                                    break;
                                }
                                try {
                                    Thread.sleep(500);
                                    ready = true;
                                } catch (InterruptedException ignored) {
                                    ready = false;
                                }
                            } else {
                                ready = true;
                            }
                        }
                    }
                }
                // Sent whatever the outcome of the split fetch.
                Handler handler = activity.clickHandler4;
                handler.sendMessage(handler.obtainMessage());
                return;
            }
            case 2: {
                int defaultMode = CombinePictureTypesActivity.defaultMode;
                MyApplication application = (MyApplication) activity.getApplication();
                // Fetches the second segment, unusedText3, which mode 1 sets before starting the
                // other threads.
                String response = application.postApi(activity.unusedText3 + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId + "&" + application.exchangeToken, "api13100.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);
                            activity.tempList.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception ignored) {
                    }
                }
                // Set even when the request or parsing failed, so the wait in mode 1 can end;
                // tempList then holds whatever was parsed.
                activity.unusedBoxedFlag2 = true;
                return;
            }
            case 3: {
                int defaultMode = CombinePictureTypesActivity.defaultMode;
                MyApplication application = (MyApplication) activity.getApplication();
                // Works like mode 2, but for the third segment, collected into pendingList.
                String response = application.postApi(activity.unusedText1 + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId + "&" + application.exchangeToken, "api13100.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);
                            activity.pendingList.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the mode 1 wait for the third segment, whatever the outcome.
                activity.unusedBoxedFlag = true;
                return;
            }
            default: {
                int defaultMode = CombinePictureTypesActivity.defaultMode;
                MyApplication application = (MyApplication) activity.getApplication();
                // Any mode other than 0 to 3 fetches the fourth segment, unusedText2, into
                // tailList.
                String response = application.postApi(activity.unusedText2 + "&" + activity.fontStyleId + "&" + activity.authorId + "&" + activity.freeBookId + "&" + application.exchangeToken, "api13100.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);
                            activity.tailList.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                        }
                        application.refreshCanDownloadAll();
                    } catch (Exception ignored) {
                    }
                }
                // Releases the mode 1 wait for the fourth segment.
                activity.unusedFlag = true;
                return;
            }
        }
    }
}
