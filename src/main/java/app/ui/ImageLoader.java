/*
 * Builds thumbnail views for a horizontal image strip and fills them from the application's shared
 * bitmap cache, keyed by each WorkInfo's content string. Each image view is tagged with that key.
 * preloadRange uses findViewWithTag to set cached bitmaps on views already on screen, and hands
 * uncached keys to a CharImageTask tracked in pendingTasks.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImageLoader {
	public Boolean flag = false;
	public boolean showTimes = false;
	public final Context context;
	public final LayoutInflater inflater;
	public final ArrayList items;
	public final MyWebImageHorizontalScrollView scrollView;
	public final HashSet pendingTasks;

	public ImageLoader(Context act, MyWebImageHorizontalScrollView list, ArrayList xs, Boolean initialFlag) {
		context = act;
		SharedPreferences appSp = context.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
		// A missing preference defaults to true, so the count badges show unless turned off.
		showTimes = appSp.getBoolean(AppUtils.resolveKey("showFlag4Cached"),
				true);
		inflater = LayoutInflater.from(act);
		items = xs;
		scrollView = list;
		pendingTasks = new HashSet();
		flag = initialFlag;
	}

	/**
	 * Covers items start to start + count - 1; the caller must keep that inside items or get()
	 * throws.
	 */
	public final void preloadRange(int start, int count) {
		int limit = start + count;
		for (int i = start; i < limit; i++) {
			String url = ((WorkInfo) items.get(i)).content;
			Bitmap bmp = getCachedBitmap(url);
			if (bmp == null) {
				AsyncTask task = new CharImageTask(0, this);
				pendingTasks.add(task);
				task.execute(new String[] { url });
			} else {
				// A cached bitmap only reaches a view already carrying this tag; views built later
				// read the cache themselves in getView.
				ImageView imageView = (ImageView) scrollView.findViewWithTag(url);
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
				}
			}
		}
	}

	public final Bitmap getCachedBitmap(String url) {
		Bitmap bmp;
		MyApplication application = (MyApplication) context.getApplicationContext();
		bmp = (Bitmap) application.bitmapCache.get(url);
		return bmp;
	}

	public final View getView(int index, ViewGroup parent) {
		View itemView;
		ImageViewHolder holder;
		RelativeLayout rl;
		TextView tv;
		// A fresh view is inflated on every call; no existing view is reused.
		holder = new ImageViewHolder();
		itemView = inflater.inflate(R.layout.smallimage_for_horizontalscroll, parent, false);
		holder.image = (ImageView) itemView.findViewById(R.id.photo);
		itemView.setTag(holder);
		WorkInfo item = (WorkInfo) items.get(index);
		String url = item.content;
		ImageView imageView = holder.image;
		Bitmap bmp = getCachedBitmap(url);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setImageResource(R.drawable.empty_photo);
		}
		rl = (RelativeLayout) itemView.findViewById(R.id.times_rl);
		// The url field is shown as the badge text; a value of "0" or a disabled setting hides the
		// badge.
		if (item.url.equals("0") || !showTimes) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
			tv = (TextView) itemView.findViewById(R.id.times_tv);
			tv.setText(item.url);
		}
		holder.image.setTag(item.content);
		return itemView;
	}
}
