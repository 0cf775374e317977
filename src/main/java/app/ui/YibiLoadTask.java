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
            String cacheKey = activity.charId + activity.styleId;
            Bitmap bitmap = (Bitmap)((MyApplication)activity.getApplicationContext()).bitmapCache.get(cacheKey);
            MyApplication application = (MyApplication)activity.getApplication();
            if (bitmap != null) {
               application.requestApi(androidx.fragment.app.Lil_2.Ilil(new StringBuilder(), activity.charId, "&2"), "api10134.php", true, 0);
            } else {
               String fileName = AppUtils.toCacheFileName(activity.charId + activity.styleId);
               if (new File(application.tempDir, fileName).exists()) {
                  application.requestApi(androidx.fragment.app.Lil_2.Ilil(new StringBuilder(), activity.charId, "&2"), "api10134.php", true, 0);
                  bitmap = BitmapUtil.loadBitmap(application.tempDir + fileName);
               } else {
                  String response = application.requestApi(androidx.fragment.app.Lil_2.Ilil(new StringBuilder(), activity.charId, "&1"), "api10134.php", true, 0);
                  if (!response.equals("")) {
                     try {
                        JSONArray array = new JSONArray(response);
                        if (array.length() > 0) {
                           bitmap = application.fetchCharBitmap(array.getJSONObject(0).getString("url"));
                           if (bitmap != null) {
                              BitmapUtil.saveBitmap(bitmap, application.tempDir + fileName);
                           }
                        }
                     } catch (JSONException e) {
                        // an unparsable response leaves the bitmap unset
                     }
                  }
               }

               if (bitmap != null) {
                  String key = activity.charId + activity.styleId;
                  if (((MyApplication)activity.getApplicationContext()).bitmapCache.get(key) == null) {
                     ((MyApplication)activity.getApplicationContext()).bitmapCache.put(key, bitmap);
                  }
               }
            }

            if (bitmap != null) {
               activity.charBitmap = bitmap;
               activity.charHandler.sendEmptyMessage(0);
            } else {
               activity.charHandler.sendEmptyMessage(1);
            }
            return;
         }
         case 1: {
            YibiGrideActivity activity = this.activity;
            MyApplication application = (MyApplication)activity.getApplication();
            application.prepareRequest();
            String response = application.requestApi("A4", "api10133.php", true, 0);
            boolean loaded = false;
            if (!response.equals("")) {
               try {
                  JSONArray array = new JSONArray(response);
                  int length = array.length();
                  StyleItem localItem = new StyleItem("local", "", "", "", "local", 1);
                  activity.styleItems.add(localItem);
                  for (int i = 0; i < length; i++) {
                     JSONObject item = array.getJSONObject(i);
                     StyleItem styleItem = new StyleItem(item.getString("id"), item.getString("typeId"), item.getString("styleId"), item.getString("name"), item.getString("url"), item.getInt("flag"));
                     activity.styleItems.add(styleItem);
                  }
                  loaded = true;
               } catch (JSONException e) {
                  loaded = false;
               }
            }

            if (loaded) {
               activity.styleHandler.sendEmptyMessage(0);
            } else {
               activity.styleHandler.sendEmptyMessage(1);
            }
            return;
         }
         case 2: {
            YibiGrideActivity activity = this.activity;
            Bitmap pageBitmap = activity.pageBitmap;
            if (BitmapUtil.saveToGallery(activity, activity.getString(R.string.page_save_dir), pageBitmap, "")) {
               activity.saveHandler.sendEmptyMessage(1);
            } else {
               activity.saveHandler.sendEmptyMessage(0);
            }
            return;
         }
         default: {
            YibiGrideActivity activity = this.activity;
            activity.prepareData();
            activity.dataHandler.sendEmptyMessage(0);
            return;
         }
      }
   }
}
