/*
 * Downloads one thumbnail on a background thread from the server address plus a relative path,
 * puts it in the application's bitmap cache, and sets it on the view whose tag equals that path.
 * The adapter owns the list and the collection of running tasks, and each task removes itself when
 * it finishes.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageLoadTask4 extends AsyncTask {
   public final PaperThumbnailAdapter holder;
   public String imageTag;


   public ImageLoadTask4(PaperThumbnailAdapter adapter) {
      this.holder = adapter;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      String[] paths = (String[])params;
      // Kept in a field because onPostExecute, which runs on the UI thread after this method
      // returns, needs the path to find the view.
      this.imageTag = paths[0];
      PaperThumbnailAdapter adapter = this.holder;
      StringBuilder builder = new StringBuilder();
      StringBuilder withHost = builder.append(MyApplication.serverAddress("https://media.example/"));
      String path = paths[0];
      String url = withHost.append(path).toString();
      Bitmap bitmap = MyApplication.downloadBitmap(url);
      if (bitmap != null) {
         String key = paths[0];
         MyApplication app = (MyApplication)adapter.author.getApplicationContext();
         Bitmap cached = (Bitmap)app.bitmapCache.get(key);
         // Keep the first cached copy if another task stored one already
         if (cached == null) {
            MyApplication sameApp = (MyApplication)adapter.author.getApplicationContext();
            sameApp.bitmapCache.put(key, bitmap);
         }
      }

      return bitmap;
   }

   @Override
   public final void onPostExecute(Object result) {
      Bitmap bitmap = (Bitmap)result;
      super.onPostExecute(bitmap);
      String tag = this.imageTag;
      // The view is looked up by tag rather than held, so a view now reused for another path does
      // not get this bitmap; if no view matches or the download failed, the image is left
      // unchanged.
      ImageView view = (ImageView)this.holder.booktype.findViewWithTag(tag);
      if (view != null && bitmap != null) {
         view.setImageBitmap(bitmap);
      }

      // Runs even after a failed download, so finished tasks never stay in the adapter's styleName
      // collection.
      this.holder.styleName.remove(this);
   }
}
