package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageGridLoadTask extends AsyncTask<String, Void, Bitmap>
{
    public String imageTag;
    public final ImageGridAdapter owner;

    public ImageGridLoadTask(ImageGridAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final Bitmap doInBackground(String... params)
    {
        imageTag = params[0];
        MyApplication app = (MyApplication) owner.context.getApplicationContext();
        // 集字作品保存在 files/<目录>/thumbnail
        Bitmap thumb = BitmapFactory.decodeFile(app.getFilesDir().getPath() + "/" + params[0] + "/thumbnail");
        if (thumb == null) {
            return null;
        }
        if (app.bitmapCache.get(params[0]) == null) {
            app.bitmapCache.put(params[0], thumb);
        }
        return thumb;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        ImageView ivimg = owner.gridView.findViewWithTag(imageTag);
        if ((ivimg != null) && (result != null)) {
            ivimg.setImageBitmap(result);
        }
        owner.loadingTasks.remove(this);
    }
}
