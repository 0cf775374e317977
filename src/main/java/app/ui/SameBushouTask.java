/*
 * Runs one background step for SameBushouActivity, chosen by step: a login check, the rendering of
 * the selected characters, or loading of the candidate list. Results return only as empty
 * messages. clickHandler gets the login result; tertiaryHandler gets the rendering result (1
 * success, 152 no access, 153 failure, 0 nothing selected); firstHandler gets the loading result
 * (0 ready, 1 failure). Rendering sorts the selected WorkInfo items by position, splits the work
 * over four Runnables held in adapter fields plus one ImageWorker thread per item, and writes PNGs
 * to tempDir. It then polls four adapter fields until every worker has reported. Loading fills the
 * application's bookmarkList or the activity's displayList and resets each chosen item's position
 * to 0, a value rendering skips.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.SameBushouActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看同偏旁的后台任务
 * <p>
 * 枚举含义：
 * <ul>
 *   <li>{@code 0} —— 用户登录检查</li>
 *   <li>{@code 1} —— 排版与生成书法字图像</li>
 *   <li>其他 —— 加载查询范围内候选字列表</li>
 * </ul>
 */
public final class SameBushouTask implements Runnable {

    /** 任务类型：0=登录检查 / 1=排版生成 / 其他=加载候选范围 */
    public final int step;
    /**
     * Holds mFromType, the adapter, the lists and the three handlers. Every step reads or changes
     * it from this worker thread.
     */
    public final SameBushouActivity activity;

    /**
     * @param activity 持有业务数据与 Handler 的 Activity
     * @param step     任务类型
     */
    public SameBushouTask(SameBushouActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    /**
     * Every path through each branch sends exactly one handler message before it ends.
     */
    @Override
    public final void run() {
        switch (step) {
            case 0: {
                MyApplication ct = (MyApplication) activity.getApplication();
                // clickHandler gets 1 when loggedIn is set after loadUserInfo, and 2 otherwise.
                ct.loadUserInfo(false);
                if (ct.loggedIn) {
                    activity.clickHandler.sendEmptyMessage(1);
                } else {
                    activity.clickHandler.sendEmptyMessage(2);
                }
                break;
            }
            case 1: {
                int ret = 0;
                MyApplication ct = (MyApplication) activity.getApplication();
                //验证权限
                if (activity.mFromType < 90) {
                    ct.refreshBookAccess();
                    if (!ct.canPrintAll) {
                        ret = 152;
                        activity.tertiaryHandler.sendEmptyMessage(ret);
                        return;
                    }
                } else {
                    ct.refreshSvipStatus();
                    if (!ct.hasSpecialAccess) {
                        ret = 152;
                        activity.tertiaryHandler.sendEmptyMessage(ret);
                        return;
                    }
                }
                // When nothing is selected, no work is done and tertiaryHandler gets 0.
                if (activity.adapter.selectedCount > 0) {
                    int bookType = 0;
                    // Maps the two mFromType ranges to the number sent to the server. For example,
                    // 3 gives 2 and 93 gives 7.
                    if (activity.mFromType < 90) {
                        bookType = activity.mFromType - 1;
                    } else {
                        bookType = activity.mFromType - 86;
                    }
                    ct.postApi(ct.bookId + "&" + bookType, "api11101.php", true, 0);
                    //重新排列字
                    ImageGridAdapter2 adapter = activity.adapter;
                    // Insertion sort into loadingTasks by ascending position. Items with position
                    // 0 or less are dropped. Equal positions keep list order, because the scan
                    // passes entries whose position is ≤ the new one. For example, positions 3, 0,
                    // 1, 3 yield 1, then the first 3, then the last 3.
                    List<WorkInfo> l = adapter.items;
                    int count = l.size();
                    ArrayList<WorkInfo> arrayList = adapter.loadingTasks;
                    arrayList.clear();
                    for (int i = 0; i < count; i++) {
                        WorkInfo w2 = l.get(i);
                        if (w2.position > 0) {
                            int loadCount = arrayList.size();
                            int insertnum = 0;
                            for (; insertnum < loadCount; insertnum++) {
                                WorkInfo w1 = arrayList.get(insertnum);
                                if (w1.position <= w2.position) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            arrayList.add(insertnum, w2);
                        }
                    }
                    // ct is re-read from the adapter's context, and that instance serves all later
                    // tempDir and loadBitmapFromCache calls.
                    ct = (MyApplication) adapter.context.getApplicationContext();
                    if (adapter.categoryId == 6 || adapter.categoryId == 96) {
                    } else {//生成本次listview的word组合key
                        // Joins the author values of the first selectedCount sorted items, then
                        // "_", then their cover values. For example, authors a, b with covers x, y
                        // give "ab_xy". At least selectedCount items must have a positive
                        // position, otherwise get(i) throws.
                        String keyVal = "";
                        String keyVal1 = "";
                        for (int i = 0; i < adapter.selectedCount; i++) {
                            WorkInfo w0 = arrayList.get(i);
                            keyVal = keyVal + w0.author;
                            keyVal1 = keyVal1 + w0.cover;
                        }
                        keyVal += "_" + keyVal1;
                        //存入临时文件
                        AppUtils.writeTextFile(ct.tempDir + AppUtils.encodeKey("forcommentsdfagaedasfew"), keyVal);
                    }
                    //筛选要处理的字
                    ArrayList<WorkInfo> context1 = adapter.photoItems;
                    // photoItems receives the selected items to process: all of them for
                    // categories 6 and 96, otherwise only those with an empty summary.
                    context1.clear();
                    for (int i = 0; i < adapter.selectedCount; i++) {
                        WorkInfo a0 = arrayList.get(i);
                        if (adapter.categoryId == 6 || adapter.categoryId == 96) {
                            context1.add(a0);
                        } else if (a0.summary.equals("")) {
                            context1.add(a0);
                        }
                    }
                    //分成四段交给四个线程：第一段为余数，其余三段等长
                    int num = context1.size();
                    // Sets the boundaries for four workers. For example, num = 10 gives segment 3,
                    // so the ranges end at 1, 4, 7 and 10, with the first taking the remainder.
                    // Each boundary is stored in two adapter fields.
                    int segment = num / 3;
                    int end1 = num - 3 * segment;
                    adapter.rowCount = end1;
                    adapter.displayMode = end1;
                    int end2 = end1 + segment;
                    adapter.columnCount = end2;
                    adapter.thumbHeight = end2;
                    int end3 = end2 + segment;
                    adapter.imageWidth = end3;
                    adapter.pendingLoads = end3;
                    adapter.itemHeight = end3 + segment;
                    // The four status fields are set to 1 before the threads start. The wait loop
                    // below treats 1 as still running and needs 0 from all four for success.
                    adapter.thumbWidth = adapter.scrollOffset = adapter.loadedCount = adapter.imageHeight = 1;

                    Thread thread1 = new Thread(adapter.clickListener);
                    thread1.start();
                    Thread thread3 = new Thread(adapter.scrollListener);
                    thread3.start();
                    Thread thread4 = new Thread(adapter.longClickListener);
                    thread4.start();
                    Thread thread5 = new Thread(adapter.tagListener);
                    thread5.start();
                    int hh = arrayList.size();
                    // Every sorted item with a non-empty summary is rendered from the cached
                    // bitmap named by that summary. A cache miss sends 153 and returns at once.
                    for (int i = 0; i < hh; i++) {
                        WorkInfo w = arrayList.get(i);
                        String cover = w.summary;
                        if (cover.equals("")) {
                            continue;
                        }
                        Bitmap bmpOriginal = ct.loadBitmapFromCache(cover);
                        if (bmpOriginal != null) {
                            // ImageWorker with mode 0 runs in parallel with the file writes below.
                            Thread thread2 = new Thread(new ImageWorker(adapter, w, 0));
                            thread2.start();
                            //生成小字用
                            Bitmap bmpSmall = ImageUtils.scaleTo(200, 200, bmpOriginal);
                            ImageUtils.saveWatermarkedPng(bmpSmall, ct.tempDir + AppUtils.encodeKey("foryingbiSaltafafasdfasgoriginal" + (w.position - 1)));
                            Bitmap bmpOutput = bmpOriginal;
                            //processed后生成黑色iv用bitmap 保存
                            if (adapter.categoryId == 6 || adapter.categoryId == 96 || ct.bookType.equals("0")) {
                                if (adapter.categoryId == 6 || adapter.categoryId == 96) {//内容
                                    if (w.author.equals("0")) {
                                        bmpOutput = ImageUtils.invertColors(bmpOriginal);
                                    }
                                } else {//字帖
                                    bmpOutput = ImageUtils.invertColors(bmpOriginal);
                                }
                            }
                            //去底色
                            bmpOutput = ImageUtils.cleanBinaryMask(Color.BLACK, bmpOutput);
                            ImageUtils.saveWatermarkedPng(bmpOutput, ct.tempDir + AppUtils.encodeKey("foryingbiSaltafafasdfasg" + (w.position - 1)));
                        } else {
                            ret = 153;
                            activity.tertiaryHandler.sendEmptyMessage(ret);
                            return;
                        }
                    }
                    //等待四个线程处理完
                    while (adapter.thumbWidth == 1 || adapter.scrollOffset == 1 || adapter.loadedCount == 1 || adapter.imageHeight == 1) {
                        try {
                            Log.d("brushlog", "thread Result" + adapter.scrollOffset + "  " + adapter.loadedCount + "  " + adapter.imageHeight);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {

                        }
                    }
                    //保存charInfo
                    ct.saveCharInfo(true);
                    Log.d("brushlog", "thread Result" + adapter.scrollOffset + "  " + adapter.loadedCount + "  " + adapter.imageHeight);
                    // All four fields must be 0 for 1; any other value gives 153.
                    if (adapter.thumbWidth == 0 && adapter.scrollOffset == 0 && adapter.loadedCount == 0 && adapter.imageHeight == 0) {
                        ret = 1;
                    } else {
                        ret = 153;
                    }
                }
                activity.tertiaryHandler.sendEmptyMessage(ret);
                break;
            }
            default: {
                MyApplication ct = (MyApplication) activity.getApplication();
                // Types 6 and 96 take their entries from the intent, so they skip initCharList.
                // For all other types, an initCharList failure sends 1.
                if (activity.mFromType != 6 && activity.mFromType != 96) {
                    if (!ct.initCharList()) {
                        activity.firstHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                int array_num = ct.charList.size();
                ArrayList<WorkInfo> array = ct.charList;//本地
                ArrayList<WorkInfo> arrayResult = ct.bookmarkList;
                //查询方式
                if (activity.mFromType == 0) {
                    arrayResult.clear();
                    for (int i = 0; i < array_num; i++) {
                        WorkInfo w = array.get(i);
                        if (w.subtitle.equals(activity.mCurrentName)) {
                            w.position = 0;
                            arrayResult.add(w);
                        }
                    }
                } else if (activity.mFromType == 1) {//本碑帖
                    arrayResult.clear();
                    String bookId = "";
                    int index = activity.mCurrentPage;
                    // The book id is the id of the pageList entry at mCurrentPage. If it is empty,
                    // 1 is sent.
                    bookId += ((ImageFileInfo) ct.pageList.get(index)).id;
                    if (bookId.equals("")) {
                        activity.firstHandler.sendEmptyMessage(1);
                        return;
                    }
                    for (int i = 0; i < array_num; i++) {
                        WorkInfo w = array.get(i);
                        if (w.bookId.equals(bookId)) {
                            w.position = 0;
                            arrayResult.add(w);
                        }
                    }
                } else if (activity.mFromType == 2) {
                    arrayResult.clear();
                    for (int i = 0; i < array_num; i++) {
                        WorkInfo w = array.get(i);
                        if (w.author.equals(activity.mCurrentName)) {
                            w.position = 0;
                            arrayResult.add(w);
                        }
                    }
                } else {
                    // All other types append to displayList without clearing it. The sources are:
                    // charIndexList (3, 93); bookmarkList as it currently stands (4–89 and 94–399,
                    // except 6, 7, 96, 97); historyList (7, 97); the intent arrays (6, 96); or the
                    // dictionary (400).
                    ArrayList<WorkInfo> displayList = activity.displayList;
                    if (activity.mFromType == 3 || activity.mFromType == 93) {
                        ArrayList<WorkInfo> dataArray = ct.charIndexList;
                        array_num = dataArray.size();
                        for (int i = 0; i < array_num; i++) {
                            WorkInfo w = dataArray.get(i);
                            w.position = 0;
                            displayList.add(w);
                        }
                    } else if ((activity.mFromType > 3 && activity.mFromType < 90
                            && activity.mFromType != 6 && activity.mFromType != 7) ||
                            (activity.mFromType > 93 && activity.mFromType < 400 && activity.mFromType != 96 && activity.mFromType != 97)) {
                        array_num = arrayResult.size();
                        for (int i = 0; i < array_num; i++) {
                            WorkInfo w = arrayResult.get(i);
                            w.position = 0;
                            displayList.add(w);
                        }
                    } else if (activity.mFromType == 7 || activity.mFromType == 97) {
                        ArrayList<WorkInfo> dataArray = ct.historyList;
                        array_num = dataArray.size();
                        for (int i = 0; i < array_num; i++) {
                            WorkInfo w = dataArray.get(i);
                            w.position = 0;
                            displayList.add(w);
                        }
                    } else if (activity.mFromType == 6 || activity.mFromType == 96) {
                        Intent intent = activity.getIntent();
                        intent.getExtras();
                        String[] bookTypeArray = intent.getStringArrayExtra("bookTypeArray");
                        String[] picURLArray = intent.getStringArrayExtra("picURLArray");
                        String[] charIdArray = intent.getStringArrayExtra("CharIdArray");
                        // The three intent arrays are read in step by index, and the loop length
                        // comes from picURLArray, so the other two must be at least as long.
                        List<String> strbookTypeList = Arrays.asList(bookTypeArray);
                        List<String> strpicURLList = Arrays.asList(picURLArray);
                        List<String> strCharIdList = Arrays.asList(charIdArray);
                        int picCount = strpicURLList.size();
                        for (int i = 0; i < picCount; i++) {
                            String charId = strCharIdList.get(i);
                            String bImgUrl = strpicURLList.get(i);
                            String bookType = strbookTypeList.get(i);
                            WorkInfo workInfo = new WorkInfo(charId, bookType, "", "", "", "", "", "", bImgUrl, "", "", "", "0", "0", "0", "0");
                            displayList.add(workInfo);
                        }
                    } else if (activity.mFromType == 400) {//字典
                        // Each charElements entry is an id used both as text and as a 1-based
                        // index into dictionaryEntries. An entry is kept only if the element at id
                        // − 1 carries the same id; for example, "5" must find id "5" at index 4. A
                        // JSON error on charElements or on a kept entry's name or url sends 1 and
                        // stops.
                        int dictCount = activity.charElements.length();
                        for (int i = 0; i < dictCount; i++) {
                            try {
                                String ss1 = activity.charElements.getString(i);
                                int index = Integer.parseInt(ss1);
                                JSONObject json0 = null;
                                try {
                                    JSONObject json1 = ct.dictionaryEntries.getJSONObject(index - 1);
                                    String xStr = json1.getString("id");
                                    if (xStr.equals(ss1)) {
                                        json0 = json1;
                                    }
                                } catch (JSONException e) {

                                }
                                if (json0 != null) {
                                    displayList.add(new WorkInfo(ss1, "", "", "", json0.getString("name"), "", "", "", json0.getString("url"), "", "", "", "0", "0", "0", "0"));
                                }
                            } catch (JSONException e) {
                                activity.firstHandler.sendEmptyMessage(1);
                                return;
                            }
                        }
                    }
                }
                //包含哪些章节
                if (activity.mFromType == 401) {//有章节
                    arrayResult.clear();
                    for (int i = 0; i < array_num; i++) {
                        WorkInfo w = array.get(i);
                        String chapter = activity.mItemChapter;
                        boolean isMatch = false;
                        for (int j = 0, chapterCount = w.chapters.length(); j < chapterCount; j++) {
                            String chap = "";
                            try {
                                chap += w.chapters.getString(j);
                                if (chap.equals(chapter)) {
                                    isMatch = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                break;
                            }
                        }
                        if (isMatch) {
                            w.position = 0;
                            arrayResult.add(w);
                        }
                    }
                }
                // firstHandler gets 0 once bookmarkList or displayList holds the query result.
                activity.firstHandler.sendEmptyMessage(0);
            }
        }
    }
}
