/*
 * Grid adapter that shows paper-background thumbnails for a list of CharRecord entries, taking
 * bitmaps from the application's shared bitmapCache keyed by each record's meta string. getView
 * binds a cell from the cache or a placeholder and tags the image view with that key. It also
 * resolves the style and type labels through parallel name arrays on the owning activity. As the
 * grid's scroll listener, it keeps the visible range from onScroll and, once scrolling goes idle,
 * starts ImageLoadTask4 loads for missing bitmaps, cancelling pending loads while the grid moves.
 * Reaching the bottom while idle starts the activity's reload thread behind a loading dialog.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class PaperThumbnailAdapter extends ArrayAdapter<CharRecord> implements AbsListView.OnScrollListener {
    /**
     * getView and loadImages read this list rather than the ArrayAdapter's own list, and getView
     * returns null while it is unset.
     */
    public ArrayList<CharRecord> book;
    public GridView booktype;
    /**
     * First visible position from the latest onScroll, used by onScrollStateChanged when scrolling
     * stops.
     */
    public int fName;
    /**
     * First visible position from the previous onScroll while type is true, compared with the new
     * one to tell scroll direction.
     */
    public int fNames;
    /**
     * When true, the next onScroll with at least one visible item loads images once and then
     * clears the flag.
     */
    public boolean paper;
    /**
     * Holds every ImageLoadTask4 started by loadImages, so work can cancel them all.
     */
    public HashSet<AsyncTask> styleName;
    /**
     * True while the grid is touch-scrolling or flinging, which turns on the search-bar direction
     * check in onScroll.
     */
    public boolean type;
    public PaperBackgroundThumbnailGridViewActivity author;
    public boolean finish;
    /**
     * Number of visible items from the latest onScroll, paired with fName.
     */
    public int from;
    // thumbnail size; 80 selects the small item layout
    public int thumbnailSize;

    /**
     * Only forwards to ArrayAdapter. book, booktype, author, styleName and thumbnailSize are left
     * unset here, so they must be assigned before the grid uses the adapter.
     */
    public PaperThumbnailAdapter(Context context, int i, List<CharRecord> list) {
        super(context, i, list);
    }

    // Shows cached thumbnails for the given range and starts loading the missing ones.
    public final void loadImages(int i, int i2) {
        try {
            // Clamps the end to the list size. For example, start 10 with count 8 on 15 records
            // visits positions 10 through 14.
            int min = Math.min(i2 + i, this.book.size());
            while (i < min) {
                String str = this.book.get(i).meta;
                Bitmap bitmap = (Bitmap) ((MyApplication) this.author.getApplicationContext()).bitmapCache.get(str);
                // A cache miss starts an async load keyed by meta. A hit is pushed straight to the
                // view that getView tagged with the same key, so a cell that is no longer bound to
                // that key is skipped.
                if (bitmap == null) {
                    ImageLoadTask4 imageLoadTask4 = new ImageLoadTask4(this);
                    this.styleName.add(imageLoadTask4);
                    imageLoadTask4.execute(new String[]{str});
                } else {
                    ImageView imageView = (ImageView) this.booktype.findViewWithTag(str);
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                i++;
            }
        } catch (Exception unused) {
        }
    }

    // Cancels all running thumbnail loads.
    public final void work() {
        HashSet<AsyncTask> hashSet = this.styleName;
        if (hashSet != null) {
            Iterator<AsyncTask> it = hashSet.iterator();
            while (it.hasNext()) {
                // cancel(false) marks each task cancelled without interrupting a load already
                // running.
                it.next().cancel(false);
            }
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ArrayList<CharRecord> arrayList = this.book;
        if (arrayList == null) {
            return null;
        }
        CharRecord styleItem = arrayList.get(i);
        String str = styleItem.meta;
        String str2 = str;
        PaperBackgroundThumbnailGridViewActivity paperBackgroundThumbnailGridViewActivity = this.author;
        // Recycled views are reused as they are, so a cell's layout size is fixed when it is first
        // inflated.
        if (view == null) {
            if (this.thumbnailSize == 80) {
                view = LayoutInflater.from(paperBackgroundThumbnailGridViewActivity).inflate(R.layout.papersmallpic_text_80_layout, (ViewGroup) null);
            } else {
                view = LayoutInflater.from(paperBackgroundThumbnailGridViewActivity).inflate(R.layout.papersmallpic_text_120_layout, (ViewGroup) null);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.photo);
        imageView.setOnClickListener(new ItemClickListener(this, i, 2));
        // The tag is the cache key that loadImages searches for. Setting it on every bind replaces
        // a recycled view's old key.
        imageView.setTag(str2);
        String str3 = str2;
        Bitmap bitmap = (Bitmap) ((MyApplication) this.author.getApplicationContext()).bitmapCache.get(str3);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.empty_photo);
        }
        ImageView imageView2 = (ImageView) view.findViewById(R.id.vip_flag);
        // A count of exactly 1 shows the vip_flag badge, and any other value hides it.
        if (styleItem.count == 1) {
            imageView2.setVisibility(View.VISIBLE);
        } else {
            imageView2.setVisibility(View.GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.name_tv);
        String str4 = styleItem.extra;
        // Names longer than seven characters are cut, so a ten-character name shows as its first
        // seven characters plus "...".
        if (str4.length() > 7) {
            str4 = str4.substring(0, 7) + "...";
        }
        textView.setText(str4);
        TextView textView2 = (TextView) view.findViewById(R.id.style_tv);
        String str5 = this.book.get(i).source;
        String styleText = null;
        // Finds the record's source in sortNames and shows the sizeNames entry at the same index.
        // With offset 0 or no match, the text is set to null, which leaves the view empty.
        if (this.author.offset != 0) {
            for (int i2 = 0; i2 < this.author.offset; i2++) {
                if (this.author.sortNames[i2].equals(str5)) {
                    styleText = this.author.sizeNames[i2];
                    break;
                }
            }
        }
        textView2.setText(styleText);
        TextView textView3 = (TextView) view.findViewById(R.id.type_tv);
        String str6 = this.book.get(i).label;
        String typeText = null;
        // Same lookup for the record's label, matched in sourceNames and resolved to
        // categoryNames.
        if (this.author.count != 0) {
            for (int i3 = 0; i3 < this.author.count; i3++) {
                if (this.author.sourceNames[i3].equals(str6)) {
                    typeText = this.author.categoryNames[i3];
                    break;
                }
            }
        }
        textView3.setText(typeText);
        return view;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // finish below compares the last visible index with the total, so first 12, 8 visible and
        // 20 total gives true, while 20 visible out of 21 gives false.
        this.fName = i;
        this.from = i2;
        // Lets the first layout pass load images before any scroll-state change has happened.
        if (this.paper && i2 > 0) {
            loadImages(i, i2);
            this.paper = false;
        }
        // true when the last item is visible
        this.finish = i + i2 == i3;
        if (this.type) {
            int i4 = this.fNames;
            PaperBackgroundThumbnailGridViewActivity paperBackgroundThumbnailGridViewActivity = this.author;
            // show the search bar when scrolling up, hide it when scrolling down
            if (i < i4) {
                paperBackgroundThumbnailGridViewActivity.searchInputLayout.setVisibility(View.VISIBLE);
                paperBackgroundThumbnailGridViewActivity.hasMore = true;
            } else if (i > i4) {
                paperBackgroundThumbnailGridViewActivity.searchInputLayout.setVisibility(View.GONE);
                paperBackgroundThumbnailGridViewActivity.hasMore = false;
            }
            // fNames is only updated while type is true, so direction is judged against the last
            // position seen during movement.
            this.fNames = i;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // State 0 is idle, 1 is touch scrolling and 2 is fling. Idle loads images for the range
        // stored by onScroll and stops direction tracking, while any other state cancels pending
        // loads.
        if (i == 0) {
            loadImages(this.fName, this.from);
            this.booktype.getLastVisiblePosition();
            this.type = false;
        } else if (i == 1 || i == 2) {
            work();
            this.type = true;
        } else {
            work();
        }
        // reached the bottom while idle: load the next page
        if (this.finish && i == 0 && !this.author.searching && !this.author.loading) {
            // searching is set before the thread starts so that later idle events at the bottom do
            // not start a second reload. This method never clears it.
            this.author.searching = true;
            // The dialog is built once, made non-cancelable by outside touches, and reused on
            // later reloads.
            if (this.author.loadingDialog == null) {
                this.author.loadingDialog = new LoadingDialog(this.author);
                this.author.loadingDialog.setCanceledOnTouchOutside(false);
            }
            this.author.loadingDialog.show();
            new Thread(this.author.reloadRunnable).start();
        }
    }
}
