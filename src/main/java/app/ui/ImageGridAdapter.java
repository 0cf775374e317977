package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.AdaptiveHeightGridView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ImageGridAdapter extends ArrayAdapter<String> implements AbsListView.OnScrollListener {
    public int itemCount;
    public AdaptiveHeightGridView gridView;
    public ArrayList<String> items;
    public HashSet<ImageGridLoadTask> loadingTasks;
    public androidx.fragment.app.FragmentActivity context;
    public int firstVisible;
    public int visibleCount;
    public boolean pendingLoad;
    public int selectedPosition;

    public ImageGridAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    public void loadImages(int begin, int count) {
        ArrayList<String> list = items;
        try {
            int limit = Math.min(count + begin, list.size());
            for (int idx = begin; idx < limit; idx++) {
                String filename = list.get(idx);
                MyApplication app = (MyApplication) context.getApplicationContext();
                Bitmap thumb = (Bitmap) app.bitmapCache.get(filename);
                if (thumb == null) {
                    ImageGridLoadTask task = new ImageGridLoadTask(this);
                    loadingTasks.add(task);
                    task.execute(filename);
                } else {
                    ImageView imgView = (ImageView) gridView.findViewWithTag(filename);
                    if (imgView != null) {
                        imgView.setImageBitmap(thumb);
                    }
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (items == null) return null;
        String imageName = items.get(position);
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.charsmallpic_local_pic_layout, null);
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        photo.setOnClickListener(new ItemClickListener(this, position, 4));
        photo.setTag(imageName);
        MyApplication app = (MyApplication) context.getApplicationContext();
        Bitmap localPic = (Bitmap) app.bitmapCache.get(imageName);
        if (localPic != null) {
            photo.setImageBitmap(localPic);
        } else {
            photo.setImageResource(R.drawable.empty_photo);
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        firstVisible = first;
        visibleCount = visible;
        if (pendingLoad && visible > 0) {
            loadImages(first, visible);
            pendingLoad = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadImages(firstVisible, visibleCount);
        } else if (loadingTasks != null) {
            for (ImageGridLoadTask task : loadingTasks) {
                task.cancel(false);
            }
        }
    }
}
