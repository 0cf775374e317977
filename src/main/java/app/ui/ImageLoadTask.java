/*
 * Downloads one character image off the main thread for a CharacterGridAdapter and shows it in the
 * grid cell tagged with the requested path. doInBackground puts a successful bitmap into the
 * application's bitmapCache when the key is absent, then returns it. onPostExecute then finds the
 * ImageView by that tag, sets the bitmap, and removes this task from the adapter's loadingTasks.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap>
{
    public String imageTag;
    public final CharacterGridAdapter owner;

    public ImageLoadTask(CharacterGridAdapter g) {
        owner = g;
    }

    @Override
    public final Bitmap doInBackground(String... params)
    {
        CharacterGridAdapter ow = owner;
        // Kept for onPostExecute, which looks the view up by this same string; the path also
        // serves as the cache key.
        imageTag = params[0];
        // 从网络中得到图片，失败返回空
        Bitmap mB = MyApplication.downloadBitmap(MyApplication.serverAddress("https://cdn.app.example/" + params[0]));
        // A failed download caches nothing, so a later request for the same path tries the network
        // again.
        if (mB == null) {
            return null;
        }
        // 只保存获取成功的图片
        if (((MyApplication) ow.context.getApplicationContext()).bitmapCache.get(params[0]) == null) {
            ((MyApplication) ow.context.getApplicationContext()).bitmapCache.put(params[0], mB);
        }
        return mB;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        CharacterGridAdapter thisadapter = owner;
        // 先通过tag得到对应的Image，然后设置图片
        ImageView ivimg = thisadapter.gridView.findViewWithTag(imageTag);
        // If no view in the grid carries the tag any more, or the download failed, nothing is set,
        // but the task is still removed below.
        if ((ivimg != null)&&(result != null)) {
            ivimg.setImageBitmap(result);
        }
        // 从任务中去除自身
        thisadapter.loadingTasks.remove(this);
    }
}
