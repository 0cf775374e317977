/*
 * Loads one bitmap off the UI thread and then shows it in the ImageView tagged with the same path.
 * The constructor's mode picks the source. Mode 0 and the default mode read a file named by
 * hashing the path from the application's temp directory, or else download the image and may write
 * it back as JPEG. Mode 1 builds a 120x120 thumbnail of a local image. Each branch puts a non-null
 * result into the application's shared bitmapCache when no entry exists, and onPostExecute sets
 * the bitmap in the host's scroll view and removes this task from the host's pendingTasks.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyLocalImageHorizontalScrollView;
import com.fenvevan.buyanshufa.PageImageHorizontalScrollView;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * ImageLoader / PageScrollAdapter 的异步图片加载任务
 *
 * 操作类型：
 *   0：得到字的图片 1：得到本地图片缩略图 其他：得到网络图片缩略图
 */
public final class CharImageTask extends AsyncTask
{
    /**
     * Picks both the loading branch in doInBackground and the display branch in onPostExecute;
     * only 0 and 1 are matched, and any other value takes the default branch in both.
     */
    public final int mode;

    /** 宿主引用：ImageLoader（mode 0）或 PageScrollAdapter（其他模式） */
    public final Object host;

    /** 任务对应的图片路径（用于 onPostExecute 中在滚动容器里按 tag 回填） */
    public String imagePath;

    /**
     * 异步加载图片任务构造函数
     * @param taskMode 操作类型：0：得到字的图片 1：得到本地图片缩略图 其他：得到网络图片缩略图
     * @param parent ImageLoader实例，用于刷新图片载体  PageScrollAdapter 实例，用于刷新缩略图
     */
    public CharImageTask(int taskMode, Object parent)
    {
        mode = taskMode;
        host = parent;
    }

    /**
     * Expects objects to be a String array. Element 0 is the image path, used as cache key and
     * view tag; mode 1 on Android R and later also reads element 1 as a decimal index into the
     * host's mediaItems. Returns the Bitmap, or null when every source fails.
     */
    @Override
    public final Object doInBackground(Object[] objects)
    {
        String[] params = (String[]) objects;
        // Stored before the switch so onPostExecute can still find and release its view when
        // loading yields null.
        imagePath = params[0];

        switch (mode)
        {
            case 0:   // 模式0：得到字的图片
            {
                Bitmap bitmap = null;
                ImageLoader loader = (ImageLoader) host;

                MyApplication app = (MyApplication) loader.context.getApplicationContext();
                // The disk file name is the hash of the path in upper case, unlike the default
                // branch, which uses the hash as is.
                String fileName = AppUtils.hashString(imagePath).toUpperCase();
                File cacheFile = new File(app.tempDir, fileName);
                if (cacheFile.exists())
                {
                    // If decodeFile cannot read the file it returns null, so nothing is cached and
                    // null is returned.
                    bitmap = BitmapFactory.decodeFile(app.tempDir + fileName, null);
                }
                else
                {
                    // Reached only when no disk copy exists; the path is appended to a fixed base
                    // and passed through MyApplication.serverAddress before downloading.
                    String imgUrl = MyApplication.serverAddress("https://img.example/" + params[0]);
                    bitmap = MyApplication.downloadBitmap(imgUrl);
                    // The disk copy is written only when the loader's flag is set, at JPEG quality
                    // 80; a failed write is swallowed, so the downloaded bitmap is still returned
                    // and cached in memory.
                    if (loader.flag && bitmap != null)
                    {
                        try
                        {
                            FileOutputStream out = new FileOutputStream(cacheFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            out.flush();
                            out.close();
                        }
                        catch (IOException e) { }
                    }
                }
                // Memory cache is filled only when loader.getCachedBitmap has nothing for this
                // path, so an existing entry is kept rather than replaced.
                if (bitmap != null && loader.getCachedBitmap(params[0]) == null)
                {
                    MyApplication myApp = (MyApplication) loader.context.getApplicationContext();
                    myApp.bitmapCache.put(params[0], bitmap);
                }
                return bitmap;
            }

            case 1:   // 模式1：得到本地图片缩略图
            {
                Bitmap bitmap = null;
                PageScrollAdapter executor = (PageScrollAdapter) host;
                try
                {
                    // On Android R and later, local images are reached by content Uri through the
                    // host's mediaItems list, and each item keeps its thumbnail, so a repeat
                    // request for the same index reuses it without decoding again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {
                        // params[1] must parse as an index inside mediaItems; a
                        // NumberFormatException or an out-of-range index is caught below and gives
                        // a null result.
                        int index = Integer.parseInt(params[1]);
                        Bitmap localBitmap = ((LinkedList<ImageItem>) executor.mediaItems).get(index).thumbnail;
                        if (localBitmap == null)
                        {
                            InputStream inputStream = ((ShowBigPictureOfflineActivity) executor.activity).getContentResolver().openInputStream(((LinkedList<ImageItem>) executor.mediaItems).get(index).uri);
                            localBitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            // extractThumbnail scales and centre-crops to 120x120; the full-size
                            // decode is recycled because only the thumbnail is kept on the item
                            // and returned.
                            bitmap = ThumbnailUtils.extractThumbnail(localBitmap, 120, 120);
                            ((LinkedList<ImageItem>) executor.mediaItems).get(index).thumbnail = bitmap;
                            localBitmap.recycle();
                        }
                        else
                        {
                            bitmap = localBitmap;
                        }
                    }
                    else
                    {
                        // Below R the file path is decoded directly; inSampleSize 4 reads a
                        // quarter of each side, e.g. a 4000x3000 photo decodes to 1000x750 before
                        // cropping to 120x120.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 4;
                        Bitmap localbitmap = BitmapFactory.decodeFile(imagePath, opts);
                        bitmap = ThumbnailUtils.extractThumbnail(localbitmap, 120, 120);
                        localbitmap.recycle();
                    }

                }
                catch (Exception e)
                {
                }

                // 缓存图片
                if (bitmap != null && executor.getCachedBitmap(imagePath) == null)
                {
                    MyApplication myApp = (MyApplication) ((ShowBigPictureOfflineActivity) executor.activity).getApplicationContext();
                    myApp.bitmapCache.put(imagePath, bitmap);
                }
                // Any exception in the branches above leaves bitmap null, which is returned
                // without caching.
                return bitmap;
            }

            default:  // 其他模式：得到网络图片缩略图
            {
                Bitmap bitmap = null;
                PageScrollAdapter executor = (PageScrollAdapter) host;
                MyApplication app = (MyApplication) ((Context) executor.activity).getApplicationContext();
                String fileName = AppUtils.hashString(imagePath);
                File cacheFile = new File(app.tempDir, fileName);
                if (cacheFile.exists())
                {
                    bitmap = BitmapFactory.decodeFile(app.tempDir + fileName, null);
                }
                else
                {
                    //如果本地没有这个图片，就尝试从服务器下载
                    String imgUrl = MyApplication.serverAddress("https://img.example/" + params[0]);
                    bitmap = MyApplication.downloadBitmap(imgUrl);
                    // diskCacheEnabled is cast to Boolean and unboxed, so it must hold a non-null
                    // Boolean when a download succeeds.
                    if (bitmap != null && (Boolean) executor.diskCacheEnabled)
                    {
                        try
                        {
                            FileOutputStream out = new FileOutputStream(cacheFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            out.flush();
                            out.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }

                if (bitmap != null)
                {
                    //如果内存中没有这个图片的缓存，则加入这个图片的内存cache
                    if (((MyApplication) ((Context) executor.activity).getApplicationContext()).bitmapCache.get(params[0]) == null)
                    {
                        ((MyApplication) ((Context) executor.activity).getApplicationContext()).bitmapCache.put(params[0], bitmap);
                    }
                }
                return bitmap;
            }
        }
    }

    /**
     * Runs on the UI thread. The view is looked up by a tag equal to imagePath, so a view now
     * tagged with another path is left alone. The task is removed from pendingTasks whether or not
     * a bitmap arrived.
     */
    @Override
    public final void onPostExecute(Object o)
    {
        Bitmap result = (Bitmap) o;
        super.onPostExecute(result);
        ImageView imageView;
        switch (mode)
        {
            case 0:   // 模式0：在 ImageLoader 的滚动容器里按 tag 找到自己并刷新
                ImageLoader loader = (ImageLoader) host;
                imageView = loader.scrollView.findViewWithTag(imagePath);
                if (imageView != null && result != null)
                {
                    imageView.setImageBitmap(result);
                }
                loader.pendingTasks.remove(this);
                break;

            case 1:  // 模式1：本地缩略图显示
                PageScrollAdapter executor0 = (PageScrollAdapter) host;
                imageView = ((MyLocalImageHorizontalScrollView) executor0.scrollView).findViewWithTag(imagePath);
                if (imageView != null && result != null)
                {
                    imageView.setImageBitmap(result);
                }
                ((HashSet) executor0.pendingTasks).remove(this);
                break;

            default:  // 其他模式：网络缩略图显示
                PageScrollAdapter executor = (PageScrollAdapter) host;
                imageView = ((PageImageHorizontalScrollView) executor.scrollView).findViewWithTag(imagePath);
                if (imageView != null && result != null)
                {
                    imageView.setImageBitmap(result);
                }
                ((HashSet) executor.pendingTasks).remove(this);
                break;
        }
    }
}
