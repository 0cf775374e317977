/*
 * Fetches one image by relative path. The file in the app's temp directory is used if it exists;
 * otherwise the image is downloaded and saved there as a JPEG. The bitmap is also put in the
 * application's bitmapCache. onPostExecute then finds the ImageView tagged with the same path and
 * sets the image on it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailWebImageHorizontalScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

// 异步加载图片的任务
public final class ImageLoadTask6 extends AsyncTask {
    public String imageUrl;
    public final BackgroundGridAdapter owner;

    public ImageLoadTask6(BackgroundGridAdapter owner) {
        super();
        this.owner = owner;
    }

    // 后台线程执行
    @Override
    public final Object doInBackground(Object[] paramArrayOfParams) {
        // Only the first parameter is used; the same path serves as the cache key and as the view
        // tag.
        imageUrl = ((String[]) paramArrayOfParams)[0];
        BackgroundGridAdapter owner = this.owner;
        MyApplication myApplication = (MyApplication) ((Context) owner.context).getApplicationContext();
        String tmp = AppUtils.fileNameFromUrl(imageUrl);
        File f = new File(myApplication.tempDir, tmp);
        Bitmap bitmap;
        if (f.exists()) {
            bitmap = BitmapFactory.decodeFile(myApplication.tempDir + tmp, null);
        } else {
            bitmap = MyApplication.downloadBitmap(MyApplication.serverAddress("https://sww.appserver.example/" + ((String[]) paramArrayOfParams)[0]));
            // If the download fails, bitmap stays null, so nothing is written or cached and the
            // view keeps its current image.
            if (bitmap != null) {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    // The image is saved at quality 80, so later requests for the same path read
                    // it from disk. Write errors are ignored, and the bitmap is still returned.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException ex) {
                }
            }
        }
        // A bitmap already cached under this path is kept, not replaced.
        if (bitmap != null && ((MyApplication) ((Context) owner.context).getApplicationContext()).bitmapCache.get(((String[]) paramArrayOfParams)[0]) == null) {
            ((MyApplication) ((Context) owner.context).getApplicationContext()).bitmapCache.put(((String[]) paramArrayOfParams)[0], bitmap);
        }
        return bitmap;
    }

    // 返回结果后在主线程执行
    @Override
    public final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(result);
        BackgroundGridAdapter owner = this.owner;
        // 找到对应的ImageView并设置图片
        ImageView imageView = (ImageView) ((PaperBackgroundThumbnailWebImageHorizontalScrollView) owner.scrollView).findViewWithTag(this.imageUrl);
        // If no view carries this tag, the image is not shown anywhere, but it stays in the cache.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // 任务完成，从集合移除
        ((HashSet) owner.runningTasks).remove(this);
    }
}
