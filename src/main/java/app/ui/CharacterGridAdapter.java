/*
 * Binds ShareConfig items to grid cells that show a picture, character labels and a shortened book
 * name, and loads the pictures lazily. getView only shows bitmaps already in the application's
 * bitmapCache, otherwise a placeholder, and tags each image view with its URL. loadImages takes a
 * growing cursor and handles only the items between the previous cursor and the new one. For each
 * of those items it starts an ImageLoadTask if the bitmap is not cached; if it is cached, it
 * pushes the bitmap straight into the on-screen view found by that URL tag.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.buyanshufa.AdaptiveHeightGridView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class CharacterGridAdapter extends ArrayAdapter {

	/* ── Dependencies ── */
	public final Context context;
	/**
	 * The same list is passed to the ArrayAdapter superclass, but getView and loadImages read it
	 * through this field.
	 */
	public ArrayList items;

	/* ── Lazy image loading ── */
	public final AdaptiveHeightGridView gridView;
	/**
	 * Each ImageLoadTask started by loadImages is added here.
	 */
	public final HashSet loadingTasks;    // tracks started loaders
	/**
	 * Exclusive end of the range already handled, and the start of the next loadImages range.
	 */
	public int currentPosition = 0;       // last position we loaded images up to
	public final int pictureSize;         // selects the 80 layout, any other value the 120 layout
	public int layoutMode;

	public CharacterGridAdapter(Context ctx, ArrayList items, AdaptiveHeightGridView grid,
			int pictureSize, int layoutMode) {
		super(ctx, 0, items);
		this.layoutMode = 0;
		context = ctx;
		gridView = grid;
		this.items = items;
		loadingTasks = new HashSet();
		this.pictureSize = pictureSize;
		this.layoutMode = layoutMode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no list there is nothing to bind, and null is returned instead of a view.
		if (items == null) {
			return null;
		}
		final String imageUrl = ((ShareConfig)items.get(position)).shareUrl;
		final View item;
		// Only a newly created cell picks its layout from pictureSize; a recycled cell is reused
		// with the layout it already has.
		if (convertView == null) {
			if (pictureSize == 80) {
				item = LayoutInflater.from(context).inflate(R.layout.charsmallpic_text_80_simp_layout, null);
			} else {
				item = LayoutInflater.from(context).inflate(R.layout.charsmallpic_text_120_layout, null);
			}
		} else {
			item = convertView;
		}

		ImageView photoImage = (ImageView)item.findViewById(R.id.photo);
		// A new listener is set on every bind, so a recycled cell reports its current position,
		// not the one it was created for.
		photoImage.setOnClickListener(new ItemClickListener(this, position, 1));

		TextView tradSimpStadia = (TextView)item.findViewById(R.id.char_tradsimp_tv);
		String simp = ((ShareConfig)items.get(position)).shareFlag;
		String trad = ((ShareConfig)items.get(position)).shareNote;
		String utf8 = ((ShareConfig)items.get(position)).shareText;
		// The 80 layout shows the simplified form and shareText. The other layout shows
		// "simp(trad)" only when the two differ, e.g. 国 and 國 give "国(國)".
		if (pictureSize == 80) {
			tradSimpStadia.setText(simp + " " + utf8);
		} else {
			if (simp.equals(trad)) {
				tradSimpStadia.setText(simp);
			} else {
				tradSimpStadia.setText(simp + "(" + trad + ")");
			}

			TextView author = (TextView)item.findViewById(R.id.author_tv);
			// shareExtra must parse as an int, or getView throws NumberFormatException.
			int cishu = Integer.parseInt(((ShareConfig)items.get(position)).shareExtra);
			String textString = ((ShareConfig)items.get(position)).shareText + " ";
			ViewHelper.appendAndSetText(new StringBuilder(textString), cishu, "次", author);
		}

		TextView bookName = (TextView)item.findViewById(R.id.bookname_tv);
		String bookNameString = ((ShareConfig)items.get(position)).shareImage;
		// Names longer than 7 characters are cut to their first 7 plus "...".
		if (bookNameString.length() > 7) {
			bookNameString = bookNameString.substring(0, 7) + "...";
		}
		bookName.setText(bookNameString);

		// The URL tag lets loadImages find this image view with findViewWithTag once the bitmap is
		// cached.
		photoImage.setTag(imageUrl);

		MyApplication myApp = ((MyApplication)context.getApplicationContext());
		Bitmap bitmap = (Bitmap) myApp.bitmapCache.get(imageUrl);

		if (bitmap == null) {
			photoImage.setImageResource(R.drawable.empty_photo);
		} else {
			photoImage.setImageBitmap(bitmap);
		}

		return item;
	}

	/**
	 * Load images for the items between currentPosition and the given
	 * cursor, so subsequent calls only load the new items.
	 */
	public void loadImages(int currentCursor) {
		try {
			// A cursor at or behind the last one does nothing, so each item is handled at most
			// once.
			if (currentCursor <= currentPosition) {
				return;
			}

			// Load up to the new cursor, bounded by the list size
			int end = Math.min(currentPosition + (currentCursor - currentPosition), items.size());

			for (int i = currentPosition; i < end; i++) {
				String url = ((ShareConfig)items.get(i)).shareUrl;
				// Check in-memory cache first to avoid unnecessary task creation
				MyApplication myApp = ((MyApplication)context.getApplicationContext());
				Bitmap cached = (Bitmap) myApp.bitmapCache.get(url);
				if (cached == null) {
					ImageLoadTask task = new ImageLoadTask(this);
					loadingTasks.add(task);
					task.execute(url);
				} else {
					// Only a view currently in the grid with this URL tag is updated; otherwise
					// the cached bitmap is shown at its next bind.
					ImageView iv = (ImageView) gridView.findViewWithTag(url);
					if (iv != null) {
						iv.setImageBitmap(cached);
					}
				}
			}
		} catch (Exception e) {
		}

		// Set to the cursor, not to the capped end, and also after an exception, so the next call
		// starts from here.
		currentPosition = currentCursor;
	}

}
