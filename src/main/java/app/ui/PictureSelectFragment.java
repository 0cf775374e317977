/*
 * Shows a grid of character pictures for JointActivity to choose from and keeps the chosen entries
 * in step with the activity's lists. onCreateView inflates a layout that depends on the activity's
 * picture type, wires the back, start and grid listeners, and starts a CharLoadTask to fill the
 * adapter. A replacement character picked on another screen comes back through onActivityResult,
 * which rewrites the selected grid item and the matching entries in searchCharInfos and
 * presetCharInfos, then loads again. loadBitmap supplies images from the in-memory cache, then a
 * disk cache, then fetchPageImage.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Bundle;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PictureSelectFragment extends androidx.fragment.app.Fragment {
   /**
    * Kept so onDestroy can cancel whichever load is currently running.
    */
   public CharLoadTask loadTask = null;
   /**
    * Starts at 0 and is set to 1 when a replacement character triggers a reload.
    */
   public int reloadFlag;
   public ThumbnailAdapter2 adapter;
   public JointActivity jointActivity;
   /**
    * Grid index of the item being replaced; it also indexes searchCharInfos and presetCharInfos,
    * so all three must keep one order.
    */
   public int selectedPosition;
   public GridView photoWall;
   public View rootView;
   public TextView pictureSelectText;
   public Gallery selectedPictureGallery;

   public PictureSelectFragment() {
      this.reloadFlag = 0;
   }

   /**
    * Looks in three places: the application's bitmap cache, a JPEG in tempDir named by the
    * upper-cased encoded key, and finally fetchPageImage. Cached hits come back as mutable
    * ARGB_8888 copies, while a freshly fetched bitmap is returned as is; null is returned only
    * when the fetch yields nothing.
    */
   public static Bitmap loadBitmap(PictureSelectFragment fragment, String key) {
      MyApplication application = (MyApplication)((JointActivity)fragment.getActivity()).getApplicationContext();
      Bitmap bitmap = (Bitmap)application.bitmapCache.get(key);
      if (bitmap != null) {
         return bitmap.copy(Bitmap.Config.ARGB_8888, true);
      } else {
         String fileName = AppUtils.encodeKey(key).toUpperCase();
         File cacheFile = new File(application.tempDir, fileName);
         if (cacheFile.exists()) {
            StringBuilder pathBuilder = new StringBuilder();
            StringBuilder dirBuilder = pathBuilder.append(application.tempDir);
            fileName = dirBuilder.append(fileName).toString();
            bitmap = BitmapUtil.loadWatermarkedBitmap(fileName);
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
         } else {
            bitmap = application.fetchPageImage(key);
            if (bitmap == null) {
               return null;
            } else {
               // only cache the bitmap on disk when enough storage is free
               if (StorageUtils.getAvailableStorage() / 1024L / 1024L > 600L) {
                  try {
                     FileOutputStream stream = new FileOutputStream(cacheFile);
                     Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                     byte quality = 80;
                     // Saved as JPEG at quality 80; if writing fails the bitmap stays uncached but
                     // is still returned.
                     bitmap.compress(format, quality, stream);
                     stream.flush();
                     stream.close();
                  } catch (IOException e) {
                     ;
                  }
               }

               return bitmap;
            }
         }
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Acts only on request code 49 with result code 50; picking the character that is already in
      // the selected slot changes nothing.
      if (requestCode == 49) {
         if (resultCode == 50) {
            String charId = data.getStringExtra("charId");
            String currentCharId = ((CharPicItem)this.photoWall.getItemAtPosition(this.selectedPosition)).charId;
            if (charId.equals(currentCharId)) {
               return;
            }

            String picUrl = data.getStringExtra("picUrl");
            CharPicItem item = (CharPicItem)this.photoWall.getItemAtPosition(this.selectedPosition);
            // The new id and URL go into three places that must agree: the grid item, the WorkInfo
            // with title as id and content as URL, and the PictureSettings, where the order is
            // reversed with titleText as URL and secondText as id.
            item.charId = charId;
            item.picUrl = picUrl;
            WorkInfo workInfo = (WorkInfo)this.jointActivity.searchCharInfos.get(this.selectedPosition);
            workInfo.title = charId;
            workInfo.content = picUrl;
            PictureSettings settings = (PictureSettings)this.jointActivity.presetCharInfos.get(this.selectedPosition);
            settings.titleText = picUrl;
            settings.secondText = charId;
            this.reloadFlag = 1;
            this.loadTask = new CharLoadTask(2, this);
            // The reload runs on the thread pool executor instead of the default serial one, and
            // hasPresetData is set to mark that the presets changed.
            this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.jointActivity.hasPresetData = true;
         }
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // jointActivity must be assigned before the view is created, since its picture type is read
      // here; for type 4 the gallery and selection text are not looked up, so those fields stay
      // null.
      int pictureType = this.jointActivity.pictureType;
      if (pictureType == 4) {
         this.rootView = inflater.inflate(R.layout.fragment_free_picture_select, container, false);
      } else {
         this.rootView = inflater.inflate(R.layout.fragment_picture_select, container, false);
      }

      ImageView backView = (ImageView)this.rootView.findViewById(R.id.picture_select_back);
      View.OnClickListener backListener = new ActionClickListener3(this, 0);
      backView.setOnClickListener(backListener);
      TextView startJointView = (TextView)this.rootView.findViewById(R.id.start_joint_pic_textview);
      View.OnClickListener startJointListener = new ActionClickListener3(this, 1);
      startJointView.setOnClickListener(startJointListener);
      if (this.jointActivity.pictureType != 4) {
         this.selectedPictureGallery = (Gallery)this.rootView.findViewById(R.id.Gallery_SelectedPicture);
         this.pictureSelectText = (TextView)this.rootView.findViewById(R.id.picture_select_text);
      }

      this.photoWall = (GridView)this.rootView.findViewById(R.id.photo_wall);
      JointItemClickListener itemClickListener = new JointItemClickListener(this, 1);
      this.photoWall.setOnItemClickListener(itemClickListener);
      Context context = this.getActivity().getApplicationContext();
      // The adapter starts with an empty list and the application context, and the load task is
      // started only after it is attached to the grid.
      ThumbnailAdapter2 thumbnailAdapter = new ThumbnailAdapter2(1);
      thumbnailAdapter.items = new ArrayList<>();
      thumbnailAdapter.context = context;
      this.adapter = thumbnailAdapter;
      this.photoWall.setAdapter(this.adapter);
      this.loadTask = new CharLoadTask(2, this);
      // Unlike the reload in onActivityResult, this first load uses execute and so the default
      // serial executor.
      this.loadTask.execute();
      return this.rootView;
   }

   @Override
   public final void onDestroy() {
      CharLoadTask task = this.loadTask;
      if (task != null) {
         // cancel(true) may interrupt the worker thread; loadTask is null only if no load was ever
         // started.
         task.cancel(true);
      }

      super.onDestroy();
   }
}
