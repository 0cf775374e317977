/*
 * Binds a list of ShareConfig items into grid cells showing a character image, caption text and a
 * shortened book name. Images come from the application's bitmap cache, with a placeholder until
 * loaded. onScroll records the visible range and whether the end is showing. onScrollStateChanged
 * reads that state to load missing images once scrolling stops and to cancel loads while it moves.
 * When scrolling stops at the end, it asks the hosting ShufaDictionaryActivity to fetch the next
 * page on a new thread.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class CharGridAdapter extends ArrayAdapter implements AbsListView.OnScrollListener {
    /**
     * The first onScroll with visible items loads images itself, since no idle state change
     * arrives before the user scrolls.
     */
    public boolean initialLoad;
    public final Context context;
    public int firstVisible;
    public final GridView gridView;
    public final int layoutMode;
    public ArrayList items;
    /**
     * Holds the tasks started by loadImages so cancelTasks can cancel them all when scrolling
     * starts.
     */
    public final HashSet pendingTasks;
    public boolean reachedEnd;
    public int visibleCount;

    public CharGridAdapter(Context ctx, ArrayList list, GridView gv, int mode) {
        super(ctx, 0, list);
        this.initialLoad = true;
        this.context = ctx;
        this.gridView = gv;
        this.items = list;
        this.pendingTasks = new HashSet();
        this.layoutMode = mode;
        // The constructor primes the first load as if up to 40 items were visible, e.g. 100 items
        // loads 0..39, 25 items loads all 25. An empty list loads nothing and leaves initialLoad
        // set.
        if (this.items.size() > 40) {
            onScroll(gv, 0, 40, this.items.size());
        } else {
            onScroll(gv, 0, this.items.size(), this.items.size());
        }
        gv.setOnScrollListener(this);
    }

    /**
     * cancel(false) does not interrupt a task that is already running.
     */
    public final void cancelTasks() {
        Iterator it;
        if (this.pendingTasks != null) {
            it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                ((ImageLoadTask7) it.next()).cancel(false);
            }
        }
    }

    public final void loadImages(int firstVis, int visCount) {
        try {
            // The end is clamped to the list size, e.g. first 90, count 20, size 100 gives end
            // 100.
            int end = Math.min(visCount + firstVis, this.items.size());
            int i = firstVis;
            while (i < end) {
                String url = ((ShareConfig) this.items.get(i)).shareUrl;
                Bitmap cached = (Bitmap) ((MyApplication) this.context.getApplicationContext()).bitmapCache.get(url);
                if (cached == null) {
                    ImageLoadTask7 task = new ImageLoadTask7(this);
                    this.pendingTasks.add(task);
                    task.execute(new String[]{url});
                } else {
                    // This finds only a cell whose tag was set to this url in getView; if no cell
                    // shows this url, it returns null and nothing is set.
                    ImageView iv = (ImageView) this.gridView.findViewWithTag(url);
                    if (iv != null) {
                        iv.setImageBitmap(cached);
                    }
                }
                i++;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (this.items == null) {
            return null;
        }
        String url = ((ShareConfig) this.items.get(position)).shareUrl;
        int mode = this.layoutMode;
        // A recycled view can be reused as is, because layoutMode is final and every cell uses the
        // same layout.
        if (convertView == null) {
            if (mode == 80) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.charsmallpic_text_80_simp_layout, null);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.charsmallpic_text_120_layout, null);
            }
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.photo);
        // A new listener is made on every bind so that it carries this cell's current position.
        iv.setOnClickListener(new ItemClickListener(this, position, 5));
        TextView tv = (TextView) convertView.findViewById(R.id.char_tradsimp_tv);
        String flag = ((ShareConfig) this.items.get(position)).shareFlag;
        String note = ((ShareConfig) this.items.get(position)).shareNote;
        String text = ((ShareConfig) this.items.get(position)).shareText;
        if (mode == 80) {
            String flag_ = flag + " " + text;
            tv.setText(flag_);
        } else {
            // The note is added only when it differs from the flag, e.g. flag "A" and note "B"
            // show "A(B)".
            if (flag.equals(note)) {
                tv.setText(flag);
            } else {
                tv.setText(flag + "(" + note + ")");
            }
            TextView author = (TextView) convertView.findViewById(R.id.author_tv);
            // The author line is shareText, a space, shareExtra and a fixed suffix.
            ViewHelper.appendAndSetText(new StringBuilder().append(((ShareConfig) this.items.get(position)).shareText).append(" "), ((ShareConfig) this.items.get(position)).shareExtra, "\u6b21", author);
        }
        TextView bookname = (TextView) convertView.findViewById(R.id.bookname_tv);
        String name = ((ShareConfig) this.items.get(position)).shareImage;
        // Names longer than seven characters are cut, e.g. a ten-character name shows its first
        // seven followed by "...".
        if (name.length() > 7) {
            name = name.substring(0, 7) + "...";
        }
        bookname.setText(name);
        // This tag lets loadImages find this ImageView by url later.
        iv.setTag(url);
        Bitmap cached = (Bitmap) ((MyApplication) this.context.getApplicationContext()).bitmapCache.get(url);
        if (cached != null) {
            iv.setImageBitmap(cached);
        } else {
            iv.setImageResource(R.drawable.empty_photo);
        }
        return convertView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        if (this.initialLoad && visibleItemCount > 0) {
            loadImages(firstVisibleItem, visibleItemCount);
            this.initialLoad = false;
        }
        // For example, first 80 plus 20 visible equals 100 total, so the last item is showing.
        this.reachedEnd = (firstVisibleItem + visibleItemCount == totalItemCount) ? true : false;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is idle, 1 touch scrolling and 2 flinging; images load only when idle.
        switch (scrollState) {
            case 0:
                loadImages(this.firstVisible, this.visibleCount);
                this.gridView.getLastVisiblePosition();
                break;
            case 1:
            case 2:
                cancelTasks();
                break;
            default:
                cancelTasks();
                break;
        }
        // Scrolled to the bottom and stopped: request the next page
        if (this.reachedEnd && scrollState == 0) {
            // The context must be a ShufaDictionaryActivity, or this cast fails.
            ShufaDictionaryActivity activity = (ShufaDictionaryActivity) this.context;
            if (!activity.allLoaded) {
                if (MyApplication.isNetworkAvailable(activity)) {
                    // reserveFlag is set before the thread starts, so stopping at the bottom again
                    // returns without a second request.
                    if (!activity.reserveFlag) {
                        activity.reserveFlag = true;
                        // The dialog is created once and reused, and touching outside it does not
                        // close it.
                        if (activity.loadingDialog == null) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.pageTask).start();
                        return;
                    }
                    return;
                }
                // Without a network connection a short centered toast is shown instead, and no
                // page is requested.
                Toast mToast = Toast.makeText(activity, AppUtils.getString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        }
    }
}
