package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailWebImageHorizontalScrollView;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class BackgroundGridAdapter {
	public final Context context;
	public final LayoutInflater inflater;
	public final ArrayList items;
	public final PaperBackgroundThumbnailWebImageHorizontalScrollView scrollView;
	public final HashSet<ImageLoadTask6> runningTasks;

	public BackgroundGridAdapter(Context act, PaperBackgroundThumbnailWebImageHorizontalScrollView list, ArrayList xs) {
		context = act;
		inflater = LayoutInflater.from(act);
		items = xs;
		scrollView = list;
		runningTasks = new HashSet<ImageLoadTask6>();
	}

	public final int getCount() {
		return items.size();
	}

	public final void preload(int start, int count) {
		int limit = Math.min(start + count, items.size());
		for (int i = start; i < limit; i++) {
			String url = ((CharRecord) items.get(i)).meta;
			// "local"是从本地相册选图的条目，没有网络缩略图
			if (url.equals("local")) {
				continue;
			}
			Bitmap bmp = getCachedBitmap(url);
			if (bmp == null) {
				ImageLoadTask6 task = new ImageLoadTask6(this);
				runningTasks.add(task);
				task.execute(new String[] { url });
			} else {
				ImageView imageView = (ImageView) scrollView.findViewWithTag(url);
				if (imageView != null) {
					imageView.setImageBitmap(bmp);
				}
			}
		}
	}

	public final Bitmap getCachedBitmap(String url) {
		MyApplication application = (MyApplication) context.getApplicationContext();
		return (Bitmap) application.bitmapCache.get(url);
	}

	public final View getView(int index, ViewGroup parent) {
		View itemView = inflater.inflate(R.layout.paperback_for_horizontalscroll, parent, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.photo);
		TextView nameView = (TextView) itemView.findViewById(R.id.name_tv);
		CharRecord item = (CharRecord) items.get(index);
		String url = item.meta;
		Bitmap bmp = getCachedBitmap(url);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setImageResource(R.drawable.empty_photo);
		}
		if (url.equals("local")) {
			nameView.setText("本地相册");
			nameView.setVisibility(View.VISIBLE);
		} else {
			nameView.setVisibility(View.GONE);
		}
		// 特权背景图
		View vipFlag = itemView.findViewById(R.id.vip_flag);
		if (item.count == 1) {
			vipFlag.setVisibility(View.VISIBLE);
		} else {
			vipFlag.setVisibility(View.GONE);
		}
		imageView.setTag(url);
		return itemView;
	}
}
