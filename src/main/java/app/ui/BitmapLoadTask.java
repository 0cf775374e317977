package app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.R;

public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap>
{
    public String imageTag;
    public final CharGridAdapter2 owner;

    public BitmapLoadTask(CharGridAdapter2 g) {
        owner = g;
    }

    @Override
    public final Bitmap doInBackground(String... params)
    {
        CharGridAdapter2 ow = owner;
        imageTag = params[0];
        Bitmap mB = BitmapUtil.createIconWithText(ow.activity, R.drawable.smallsquareback2, params[0], 80, 80, (float) 1.2);
        if (mB == null) {
            return null;
        }
        if (ow.bitmapCache.get(params[0]) == null) {
            ow.bitmapCache.put(params[0], mB);
        }
        return mB;
    }

    @Override
    public final void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        CharGridAdapter2 thisadapter = owner;
        ImageView ivimg = thisadapter.gridView.findViewWithTag(imageTag);
        if ((ivimg != null)&&(result != null)) {
            ivimg.setImageBitmap(result);
        }
        thisadapter.pendingTasks.remove(this);
    }
}
