package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public final class PageScrollAdapter {
	// 0：本地相册图片（字段由调用者设置） 2：字帖页面缩略图（倒序排列，网络加载）
	public final int mode;
	public Activity activity;
	public LayoutInflater inflater;
	public LinkedList<String> localPaths;
	public LinkedList<ImageItem> mediaItems;
	public HorizontalScrollView scrollView;
	public HashSet pendingTasks;
	public ArrayList items;
	public Boolean diskCacheEnabled;

	public PageScrollAdapter(int mode) {
		this.mode = mode;
	}

	public PageScrollAdapter(Activity act, PageImageHorizontalScrollView list, ArrayList pages, Boolean cacheToDisk) {
		mode = 2;
		activity = act;
		inflater = LayoutInflater.from(act);
		items = pages;
		scrollView = list;
		pendingTasks = new HashSet();
		diskCacheEnabled = cacheToDisk;
	}

	public final int getCount() {
		if (mode != 0) {
			return items.size();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return mediaItems.size();
		}
		return localPaths.size();
	}

	// 第index个缩略图的路径，也是缓存的key和ImageView的tag
	public final String getPath(int index) {
		if (mode != 0) {
			return ((ImageFileInfo) items.get(items.size() - index - 1)).path;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return mediaItems.get(index).uri.toString();
		}
		return localPaths.get(index);
	}

	public final void preload(int start, int count) {
		int limit = Math.min(start + count, getCount());
		for (int i = start; i < limit; i++) {
			String path = getPath(i);
			Bitmap bmp = getCachedBitmap(path);
			if (bmp == null) {
				AsyncTask task = new CharImageTask(mode == 0 ? 1 : 2, this);
				pendingTasks.add(task);
				task.execute(new String[] { path, String.valueOf(i) });
			} else {
				ImageView imageView = (ImageView) scrollView.findViewWithTag(path);
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
				}
			}
		}
	}

	public final Bitmap getCachedBitmap(String path) {
		MyApplication application = (MyApplication) activity.getApplicationContext();
		return (Bitmap) application.bitmapCache.get(path);
	}

	public final View getView(int index, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.smallimage_for_horizontalscroll, parent, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.photo);
		itemView.findViewById(R.id.times_rl).setVisibility(View.GONE);
		String path = getPath(index);
		Bitmap bmp = getCachedBitmap(path);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setImageResource(R.drawable.empty_photo);
		}
		imageView.setTag(path);
		return itemView;
	}
}
