/*
 * Runnable that, depending on mode, either fetches the shulun text or obtains a background image
 * for the activity's selected item. It stores the result on activity.calendarImage and reports
 * message 0 (success) or 1 (failure) on shareTask or refreshTask. The image is first looked up in
 * the application's in-memory bitmap cache, then in a file under tempDir, and only then requested
 * from the server. A downloaded image is saved to that file and added to the cache.
 */
package app.ui;

import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public final class BackImageLoader implements Runnable {

    // 0: load the shulun text, otherwise: load the background image
    public final int mode;

    public final ShulunCalendarActivity activity;

    public BackImageLoader(final ShulunCalendarActivity activity, final int mode) {
        this.mode  = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only mode 0 takes the text branch; any other value, negatives included, runs default,
        // because Java matches default last wherever it is written.
        switch(mode){
            default:
                final ShulunCalendarActivity activity = this.activity;
                final MyApplication application = (MyApplication) activity.getApplication();
                // The key is selectedId followed by selectedUrl, and the local file name is
                // derived from the same string, so cache entry and file belong to one item.
                final String cacheKey = activity.selectedId + activity.selectedUrl;
                Bitmap bitmap = (Bitmap) ((MyApplication) activity.getApplicationContext()).bitmapCache.get(cacheKey);
                String backgroundData;
                if (bitmap != null) {
                    // A cached or on-disk image still sends the "&2" post to api10134.php, and its
                    // reply is discarded.
                    application.postApi(activity.selectedId + "&2", "api10134.php", true, 0);
                } else {
                    final String localFileName = AppUtils.toFileName(activity.selectedId + activity.selectedUrl);
                    final File localImageFile = new File(application.tempDir, localFileName);
                    if (localImageFile.exists()) {
                        application.postApi(activity.selectedId + "&2", "api10134.php", true, 0);
                        bitmap = ImageUtils.decodeFile(application.tempDir + localFileName);
                    } else {
                        // The "&1" reply must be a JSON array whose first object has a "url"; a
                        // null or empty reply, an empty array, a failed fetch or a JSONException
                        // leaves bitmap null and ends in message 1.
                        backgroundData = application.postApi(activity.selectedId + "&1", "api10134.php", true, 0);
                        if (backgroundData != null && !backgroundData.equals("")) {
                            try {
                                final JSONArray backgroundRecords = new JSONArray(backgroundData);
                                if (backgroundRecords.length() > 0) {
                                    final String backgroundUrl = backgroundRecords.getJSONObject(0).getString("url");
                                    if ((bitmap = application.fetchPageImage(backgroundUrl)) != null){
                                        ImageUtils.saveBitmap(bitmap, application.tempDir + localFileName);
                                    }
                                }
                            } catch (final JSONException ignored) {
                            }
                        }
                    }
                    if (bitmap != null) {
                        final String key = activity.selectedId + activity.selectedUrl;
                        // The cache is checked again before the put, so an entry stored under the
                        // same key in the meantime is kept, not replaced.
                        if (((MyApplication) activity.getApplicationContext()).bitmapCache.get(key) == null) {
                            ((MyApplication) activity.getApplicationContext()).bitmapCache.put(key, bitmap);
                        }
                    }
                }
                if (bitmap != null) {
                    activity.calendarImage.setBackImage(bitmap);
                    activity.refreshTask.sendEmptyMessage(0);
                } else {
                    activity.refreshTask.sendEmptyMessage(1);
                }
                break;
            case 0:
                final ShulunCalendarActivity activity2 = this.activity;
                final String shulun = ((MyApplication) activity2.getApplication()).postApi("", "api10112.php", true, 0);
                // A null or empty reply counts as failure; otherwise the text is set on
                // calendarImage before message 0 is sent.
                if (shulun != null && !shulun.equals("")){
                    activity2.calendarImage.setShulun(shulun);
                    activity2.shareTask.sendEmptyMessage(0);
                } else {
                    activity2.shareTask.sendEmptyMessage(1);
                }
                break;
        }
    }
}
