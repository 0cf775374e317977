/*
 * Runs one background step for the JointPictureWithFullBackgroundActivity screen, chosen by the
 * step given to the constructor, and reports back only through the activity's handlers. stateTask
 * gets the character-image result, clickTask the background-list result, listener the saved-output
 * result, uploadTask the glow-export result, and exportTask a signal after the mask fetch. Steps
 * share state only through the activity and the application object, such as bitmapCache, tempDir
 * and the permission flags that are refreshed before they are read. The glow step starts a second
 * task with step 4 on its own thread, so the server notice runs without delaying the result
 * message.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;

import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * 字字组图 + 全文背景图 的后台任务
 * <p>枚举含义：
 * <ul>
 *   <li>{@code 0} —— 读取字图（内存缓存、本地文件或服务器）并写入缓存</li>
 *   <li>{@code 1} —— 取背景列表</li>
 *   <li>{@code 2} —— 生成输出图（尺寸限制）并保存</li>
 *   <li>{@code 3} —— 检查导出权限并生成发光图</li>
 *   <li>{@code 4} —— 通知服务器</li>
 *   <li>其他 —— 到服务器取蒙版图</li>
 * </ul>
 */
public final class JointPictureTask implements Runnable {

    /** 任务类型：0=取字图 / 1=取背景列表 / 2=保存图 / 3=生成发光图 / 4=通知服务器 / 其他=取蒙版图 */
    public final int step;
    /**
     * Supplies the inputs (selectId, selectUrl, apply_type, mainImageView) and owns the handlers.
     * Each step reads and writes its fields from the worker thread, so results reach the UI only
     * through the messages sent here.
     */
    public final JointPictureWithFullBackgroundActivity activity;

    /**
     * @param activity 持有业务数据与 Handler 的 Activity
     * @param step     任务类型
     */
    public JointPictureTask(JointPictureWithFullBackgroundActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    /**
     * Dispatches on step. Every path sends exactly one handler message, except step 4, which only
     * calls the server.
     */
    @Override
    public final void run() {
        switch (step) {
            case 0: {
                Bitmap bmp = null;
                // The memory-cache key is the id followed by the url. The on-disk file uses
                // encodeKey of the same string, so both caches name the same image.
                String imageKey = activity.selectId + activity.selectUrl;
                MyApplication ct = (MyApplication) activity.getApplicationContext();
                bmp = ct.bitmapCache.get(imageKey);
                MyApplication ctm = (MyApplication) activity.getApplication();
                // On a memory hit the server call is still made with the "&2" suffix, the same as
                // on a file hit, and its reply is ignored.
                if (bmp != null) {//有 直接赋值
                    ctm.postApi(activity.selectId + "&2", "api10134.php", true, 0);
                } else {//先看sdcard
                    String cacheKey = AppUtils.encodeKey(activity.selectId + activity.selectUrl);
                    File f = new File(ctm.tempDir, cacheKey);
                    if (f.exists()) {
                        ctm.postApi(activity.selectId + "&2", "api10134.php", true, 0);
                        String sdcardPath = ctm.tempDir + cacheKey;
                        bmp = ImageUtils.loadWatermarkedBitmap(sdcardPath);
                    } else {//获取图片url
                        // When neither cache has the image, the "&1" request is expected to return
                        // a JSON array, and the url of its first element is downloaded. An empty
                        // reply, an empty array or bad JSON leaves bmp null.
                        String result = ctm.postApi(activity.selectId + "&1", "api10134.php", true, 0);
                        if (result != null && !result.equals("")) {
                            try {
                                JSONArray json = new JSONArray(result);
                                int array_num = json.length();
                                if (array_num > 0) {
                                    JSONObject obj = json.getJSONObject(0);
                                    String bImgUrl = obj.getString("url");
                                    bmp = ctm.fetchPageImage(bImgUrl);
                                    if (bmp != null) {
                                        String savePath = ctm.tempDir + cacheKey;
                                        // The downloaded image is written to the temp file, so the
                                        // next run for the same key takes the file branch.
                                        ImageUtils.saveWatermarkedPng(bmp, savePath);
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }
                    // An image from the file or the server goes into the memory cache only if the
                    // key holds nothing at this moment.
                    if (bmp != null) {//put into cache
                        String strKey = activity.selectId + activity.selectUrl;
                        if (((MyApplication) activity.getApplicationContext()).bitmapCache.get(strKey) == null) {
                            ((MyApplication) activity.getApplicationContext()).bitmapCache.put(strKey, bmp);
                        }
                    }
                }
                // stateTask gets 0 with originalBitmap set, or 1 when all three sources failed.
                if (bmp != null) {//赋值到lastBitmap
                    activity.originalBitmap = bmp;
                    activity.stateTask.sendEmptyMessage(0);
                } else {
                    activity.stateTask.sendEmptyMessage(1);
                }
                break;
            }
            case 1: {
                MyApplication ct = (MyApplication) activity.getApplication();
                ct.refreshCanShare();
                //取范围数据列表
                String result = ct.postApi("四尺立轴", "api10133.php", true, 0);
                boolean isOk = false;
                if (result != null && !result.equals("")) {
                    try {
                        JSONArray json = new JSONArray(result);
                        int array_num = json.length();
                        // A fixed "local" entry is appended before the server entries, so on
                        // success the list grows by one more than the reply length. Existing
                        // itemList entries are kept.
                        CharRecord tempChar = new CharRecord("local", "", "", "", "local", 1);
                        activity.itemList.add(tempChar);
                        for (int i = 0; i < array_num; i++) {
                            JSONObject obj = json.getJSONObject(i);
                            CharRecord charinfo = new CharRecord(obj.getString("id"), obj.getString("typeId"),
                                    obj.getString("styleId"), obj.getString("name"), obj.getString("url"), obj.getInt("flag"));
                            activity.itemList.add(charinfo);
                        }
                        isOk = true;
                    } catch (JSONException e) {

                    }
                }
                // clickTask gets 0 when the reply parsed fully. It gets 1 for an empty reply or a
                // JSON error, and in that case entries appended before the error stay in itemList.
                if (isOk) {
                    activity.clickTask.sendEmptyMessage(0);
                } else {
                    activity.clickTask.sendEmptyMessage(1);
                }
                break;
            }
            case 2: {
                Message message = activity.clickTask.obtainMessage();
                MyApplication ct = (MyApplication) activity.getApplication();
                // The first composeBitmap flag is true only when apply_type is not 1 and neither
                // canPrintPage nor canShareAll is set.
                boolean removeScaled = (activity.apply_type != 1 && !ct.canPrintPage && !ct.canShareAll);
                Bitmap bmpShare = activity.mainImageView.composeBitmap(removeScaled, true);
                // Types 2, 3 and 6 are capped at 1,440,000 pixels with the aspect ratio kept. For
                // example, 2400×1200 is 2,880,000 pixels, so scale = √0.5 ≈ 0.707, giving
                // 1697×848; truncating keeps the area at or under the cap.
                if (activity.apply_type == 2 || activity.apply_type == 3 || activity.apply_type == 6) {
                    int b_width = bmpShare.getWidth();
                    int b_height = bmpShare.getHeight();
                    int b_wh = b_width * b_height;
                    if (b_wh > 1440000) {
                        double b_scale = Math.sqrt(1440000.0 / b_wh);
                        int b_scaledHeight = (int) (b_height * b_scale);
                        int b_scaledWidth = (int) (b_width * b_scale);
                        bmpShare = ImageUtils.scaleTo(b_scaledWidth, b_scaledHeight, bmpShare);
                    }
                }
                if (bmpShare != null) {
                    // Types 4 and 5 create saveDir if it is missing. They save to the gallery only
                    // when READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is already granted.
                    if (activity.apply_type == 4 || activity.apply_type == 5) {
                        File fDirectory = new File(activity.saveDir);
                        if (!fDirectory.exists()) {
                            fDirectory.mkdir();
                        }
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            // With neither permission granted, the stored flag decides what
                            // happens. If the flag is false, message 2 is sent without asking.
                            // Otherwise permission is requested with code 8888: READ_MEDIA_IMAGES
                            // on Android 13+ (message 3), or read/write storage below 13 (message
                            // 4). The user's answer arrives later through the activity's
                            // permission-result callback.
                            boolean isFirstOpen = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).getBoolean(AppUtils.encodeKey("isFirstPermited"), true);
                            if (!isFirstOpen
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                message.what = 2;
                            } else if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {//13
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                                message.what = 3;
                            } else if (currentapiVersion < Build.VERSION_CODES.TIRAMISU
                                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//<13
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                                message.what = 4;
                            }
                        } else {
                            boolean isOk = false;
                            // Sets what to 1 when saveBitmapToGallery reports success and 0
                            // otherwise.
                            isOk = ImageUtils.saveBitmapToGallery(activity, activity.getString(R.string.page_save_dir), bmpShare, "");
                            if (isOk) {
                                message.what = 1;
                            } else {
                                message.what = 0;
                            }
                        }
                    } else if (activity.apply_type == 1 || activity.apply_type == 2 || activity.apply_type == 3) {
                        // Types 1, 2 and 3 write to one fixed temp file name, so each run
                        // overwrites the last output.
                        String filename = AppUtils.encodeKey("forcalendarSaltafdasdfdasdf");
                        String filepath = ct.tempDir + filename;
                        ImageUtils.saveWatermarkedPng(bmpShare, filepath);
                        message.what = 1;
                    } else if (activity.apply_type == 6) {
                        // Type 6 also uses a fixed file name, so each share replaces the previous
                        // image.
                        String fileName = "weiboshareimage.jpg";
                        ct.saveLocalBitmap(fileName, bmpShare, 70, false);
                        message.what = 1;
                    }
                } else {
                    message.what = 0;
                }
                // The message was obtained from clickTask but is sent through listener.
                // sendMessage delivers it to the handler it is called on.
                activity.listener.sendMessage(message);
                break;
            }
            case 3: {
                MyApplication ct = (MyApplication) activity.getApplicationContext();
                // Export rights are refreshed right before canExportBook is read.
                ct.refreshCanExport();
                // uploadTask gets 1 on success, 152 without export rights, or 153 when the glow
                // image is null.
                int iResult = 1;
                if (!ct.canExportBook) {//不能导出
                    iResult = 152;
                } else {
                    // The image is composed with both flags false, then pixelated, then given a
                    // glow based on the activity's backgroundColor.
                    Bitmap pixelBmp = activity.mainImageView.composeBitmap(false, false);
                    pixelBmp = ImageUtils.pixelate(pixelBmp);
                    int _plusY = activity.backgroundColor;
                    Bitmap targetBmp = ImageUtils.addGlowShadow(_plusY, pixelBmp);
                    if (targetBmp != null) {
                        String filename = AppUtils.encodeKey("forshufalampSaltafdag4fsdgs");
                        String filepath = ct.tempDir + filename;
                        ImageUtils.saveWatermarkedPng(targetBmp, filepath);
                        // The step-4 notice starts only after the file is written. uploadTask is
                        // told 1 without waiting for that thread.
                        Thread thread = new Thread(new JointPictureTask(activity, 4));
                        thread.start();
                    } else {
                        iResult = 153;
                    }
                }
                activity.uploadTask.sendEmptyMessage(iResult);
                break;
            }
            case 4: {
                MyApplication ct = (MyApplication) activity.getApplication();
                // The reply is ignored and no handler is messaged.
                ct.postApi("14", "api10025.php", false, 0);
                break;
            }
            default: {//到服务器取蒙版图
                MyApplication ct = (MyApplication) activity.getApplication();
                // The reply must be an array with exactly one element. The image at its filePath
                // becomes a 300×300 mask with light pixels inverted and alpha set from 100, then
                // is added to the image view under the element's purpose.
                String responsePost = ct.postApi(activity.workId, "api12074.php", true, 0);
                if (responsePost != null && !responsePost.equals("")) {
                    try {
                        JSONArray jsonArr = new JSONArray(responsePost.toString());
                        if (jsonArr.length() == 1) {
                            JSONObject obj = jsonArr.getJSONObject(0);
                            String filepath = obj.getString("filePath");
                            int purpose = obj.getInt("purpose");
                            Bitmap originalMask = ct.fetchPageImage(filepath);
                            if (originalMask != null) {
                                Bitmap targetMask = ImageUtils.scaleTo(300, 300, originalMask);
                                targetMask = ImageUtils.invertLightPixels(targetMask);
                                targetMask = ImageUtils.setAlphaByPercent(100, targetMask);
                                activity.mainImageView.addLayer(purpose, targetMask);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // exportTask is messaged whether or not a layer was added, so this message only
                // marks completion.
                Message message = activity.clickTask.obtainMessage();
                activity.exportTask.sendMessage(message);
            }
        }
    }
}
