/*
 * Array adapter for a grid of string keys that is also the grid's scroll listener, so thumbnails
 * load lazily. getView binds each cell to its key through the image view's tag and shows either
 * the cached bitmap or a placeholder. loadImages walks the visible range: cached bitmaps go
 * straight into the tagged views, and each missing key starts a BitmapLoadTask that is recorded in
 * pendingTasks. onScroll records the visible range; when scrolling stops that range is loaded, and
 * when scrolling starts the recorded tasks are cancelled. The constructor sets none of items,
 * gridView, bitmapCache, activity or pendingTasks, so they must be assigned before the grid is
 * bound or scrolled.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvevan.buyanshufa.BushouListActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class CharGridAdapter2 extends ArrayAdapter<String> implements AbsListView.OnScrollListener {
    /**
     * firstVisible and visibleCount hold the last range reported by onScroll, reused when the
     * scroll state returns to idle.
     */
    public int firstVisible;
    public ArrayList<String> items;
    /**
     * When true, the next onScroll that reports visible items triggers one load and clears the
     * flag, so the first screen fills without waiting for a scroll to stop.
     */
    public boolean loadPending;
    public GridView gridView;
    public BitmapLruCache bitmapCache;
    public BushouListActivity activity;
    public int visibleCount;
    /**
     * Tasks are added here by loadImages but never removed in this class, so a cancel pass reaches
     * every task started so far.
     */
    public HashSet<BitmapLoadTask> pendingTasks;

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE: the range is loaded only once the grid stops moving.
        if (scrollState == 0) {
            this.loadImages(this.firstVisible, this.visibleCount);
        } else if (this.pendingTasks != null) {
            for (BitmapLoadTask worker : this.pendingTasks) {
                // Passing false asks each task to stop without interrupting it if it is already
                // running.
                worker.cancel(false);
            }
        }

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        // The visibleItemCount > 0 check skips early callbacks made before the grid has laid out
        // any cells.
        if (this.loadPending && visibleItemCount > 0) {
            this.loadImages(firstVisibleItem, visibleItemCount);
            this.loadPending = false;
        }

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // With no item list there is nothing to bind, and null is returned instead of a view.
        if (items == null) {
            return null;
        } else {
            String b_bitmap = (String) this.items.get(position);
            if (convertView == null) {
                // A recycled convertView is reused as it is; inflation happens only for new cells.
                convertView = LayoutInflater.from(activity).inflate(R.layout.charsmallpic_layout, null);  //装载单个字的元素布局
            }
            ImageView selectImageView = (ImageView) convertView.findViewById(R.id.selected_flag);
            // The selection, times and pin overlays are hidden on every bind, so a recycled cell
            // never shows them here.
            selectImageView.setVisibility(View.GONE);
            RelativeLayout timesRL = (RelativeLayout) convertView.findViewById(R.id.times_rl);
            timesRL.setVisibility(View.GONE);
            ImageView pinImageView = (ImageView) convertView.findViewById(R.id.pin_flag);
            pinImageView.setVisibility(View.GONE);
            ImageView iv = (ImageView) convertView.findViewById(R.id.photo);
            iv.setOnClickListener(new ItemClickListener(this, position, 0));
            // Tagging the view with its key lets loadImages locate it later through
            // gridView.findViewWithTag.
            iv.setTag(b_bitmap);
            Bitmap bitmap = (Bitmap) this.bitmapCache.get(b_bitmap);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            } else {
                // The placeholder stays until loadImages or a load task supplies the bitmap.
                iv.setImageResource(R.drawable.empty_photo);
            }

            return convertView;
        }
    }

    public CharGridAdapter2(Context context, int resource, List<String> fontFileList) {
        super(context, resource, fontFileList);
    }

    // Shows cached thumbnails for the range and starts load tasks for the missing ones; stops at the first failure
    public final void loadImages(int firstVisiblePosition, int numberOfItems) {
        try {
            // For example, first 12 and count 8 covers positions 12 to 19; a position past the end
            // of items throws, and the catch ends the whole pass.
            for (int position = firstVisiblePosition; position < firstVisiblePosition + numberOfItems; ++position) {
                String b_bitmap = (String) this.items.get(position);
                Bitmap bitmap = (Bitmap) this.bitmapCache.get(b_bitmap);
                if (bitmap == null) {
                    BitmapLoadTask task = new BitmapLoadTask(this);
                    this.pendingTasks.add(task);
                    task.execute(b_bitmap);
                } else {
                    // This lookup returns null when no attached cell carries the key, and that
                    // cell is skipped.
                    ImageView photoImageView = (ImageView) this.gridView.findViewWithTag(b_bitmap);
                    if (photoImageView != null) {
                        photoImageView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
        }

    }
}
