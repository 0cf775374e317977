package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageLoadTask7 extends AsyncTask<String, Void, Bitmap>
{
    public String imageTag;
    public final CharGridAdapter owner;

    public ImageLoadTask7(CharGridAdapter g) {
        owner = g;
    }

    @Override
    public final Bitmap doInBackground(String... params)
    {
        CharGridAdapter ow = owner;
        imageTag = params[0];
        Bitmap mB = MyApplication.downloadBitmap(MyApplication.serverAddress("https://cdn.app.example/" + params[0]));
        if (mB == null) {
            return null;
        }
        if (((MyApplication) ow.context.getApplicationContext()).bitmapCache.get(params[0]) == null) {
            ((MyApplication) ow.context.getApplicationContext()).bitmapCache.put(params[0], mB);
        }
        return mB;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        CharGridAdapter thisadapter = owner;
        ImageView ivimg = thisadapter.gridView.findViewWithTag(imageTag);
        if ((ivimg != null)&&(result != null)) {
            ivimg.setImageBitmap(result);
        }
        thisadapter.pendingTasks.remove(this);
    }
}
