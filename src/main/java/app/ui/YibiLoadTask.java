/*
 * Runs background work for the grid screen, chosen by the action given at construction: loading a
 * selected background image, loading the list of background styles, saving the result to the
 * gallery, or rebuilding the bitmap. Each branch ends by sending an empty message to one of the
 * activity's handlers. Results therefore reach the screen only through those handlers and the
 * activity fields set before the message.
 */
package app.ui;

import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YibiGrideActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YibiLoadTask implements Runnable {
   public final int action;
   public final YibiGrideActivity activity;

   public YibiLoadTask(YibiGrideActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0: {
            YibiGrideActivity activity = this.activity;
            // Images are keyed by selectId followed by selectUrl, so id 12 and url a.png give
            // 12a.png; the same pair also names the disk file through toCacheFileName.
            String cacheKey = activity.selectId + activity.selectUrl;
            Bitmap bitmap = (Bitmap)((MyApplication)activity.getApplicationContext()).bitmapCache.get(cacheKey);
            MyApplication application = (MyApplication)activity.getApplication();
            // A memory or disk hit still posts the &2 request; only a miss on both posts &1, and
            // the first element of that JSON array response supplies the url to download.
            if (bitmap != null) {
               application.postApi(ViewHelper.appendAndBuild(new StringBuilder(), activity.selectId, "&2"), "api10134.php", true, 0);
            } else {
               String fileName = AppUtils.toCacheFileName(activity.selectId + activity.selectUrl);
               if (new File(application.tempDir, fileName).exists()) {
                  application.postApi(ViewHelper.appendAndBuild(new StringBuilder(), activity.selectId, "&2"), "api10134.php", true, 0);
                  bitmap = BitmapUtil.loadBitmap(application.tempDir + fileName);
               } else {
                  String response = application.postApi(ViewHelper.appendAndBuild(new StringBuilder(), activity.selectId, "&1"), "api10134.php", true, 0);
                  if (response != null && !response.equals("")) {
                     try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                           bitmap = application.fetchPageImage(array.getJSONObject(0).getString("url"));
                           if (bitmap != null) {
                              // A downloaded image is written to the temp directory, so a later
                              // memory miss finds it on disk.
                              BitmapUtil.saveBitmap(bitmap, application.tempDir + fileName);
                           }
                        }
                     } catch (JSONException e) {
                        // an unparsable response leaves the bitmap unset
                     }
                  }
               }

               if (bitmap != null) {
                  String key = activity.selectId + activity.selectUrl;
                  // The memory cache is filled only when the key is still absent, so an entry put
                  // there in the meantime is kept.
                  if (((MyApplication)activity.getApplicationContext()).bitmapCache.get(key) == null) {
                     ((MyApplication)activity.getApplicationContext()).bitmapCache.put(key, bitmap);
                  }
               }
            }

            if (bitmap != null) {
               // backgroundBitmap is set before the message is sent, so the handler can read it on
               // message 0; message 1 means no image was obtained.
               activity.backgroundBitmap = bitmap;
               activity.selectHandler.sendEmptyMessage(0);
            } else {
               activity.selectHandler.sendEmptyMessage(1);
            }
            return;
         }
         case 1: {
            YibiGrideActivity activity = this.activity;
            MyApplication application = (MyApplication)activity.getApplication();
            // The application's refreshCanShare runs before the style list is requested.
            application.refreshCanShare();
            String response = application.postApi("A4", "api10133.php", true, 0);
            boolean loaded = false;
            if (response != null && !response.equals("")) {
               try {
                  JSONArray array = new JSONArray(response);
                  int length = array.length();
                  // A local entry is appended first, then one entry per array element. The list is
                  // not cleared here, and a parse failure midway keeps the entries added so far
                  // while reporting failure.
                  CharRecord localItem = new CharRecord("local", "", "", "", "local", 1);
                  activity.backgroundList.add(localItem);
                  for (int i = 0; i < length; i++) {
                     JSONObject item = array.getJSONObject(i);
                     CharRecord styleItem = new CharRecord(item.getString("id"), item.getString("typeId"), item.getString("styleId"), item.getString("name"), item.getString("url"), item.getInt("flag"));
                     activity.backgroundList.add(styleItem);
                  }
                  loaded = true;
               } catch (JSONException e) {
                  loaded = false;
               }
            }

            if (loaded) {
               activity.printHandler.sendEmptyMessage(0);
            } else {
               activity.printHandler.sendEmptyMessage(1);
            }
            return;
         }
         case 2: {
            YibiGrideActivity activity = this.activity;
            Bitmap pageBitmap = activity.resultBitmap;
            // dialogHandler gets 1 when the gallery save succeeds and 0 when it fails, the reverse
            // of the selectHandler and printHandler codes.
            if (BitmapUtil.saveToGallery(activity, activity.getString(R.string.page_save_dir), pageBitmap, "")) {
               activity.dialogHandler.sendEmptyMessage(1);
            } else {
               activity.dialogHandler.sendEmptyMessage(0);
            }
            return;
         }
         default: {
            YibiGrideActivity activity = this.activity;
            // Any action other than 0 to 2 rebuilds the bitmap on this thread and then signals
            // localHandler.
            activity.createNewBitMap();
            activity.localHandler.sendEmptyMessage(0);
            return;
         }
      }
   }
}
