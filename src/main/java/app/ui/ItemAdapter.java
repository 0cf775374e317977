/*
 * Renders list rows for an ArrayAdapter in one of four row styles, fixed by a mode chosen at
 * construction: 0, 1, 2 and any other value. Each mode casts items to its own record type,
 * inflates its own row layout and fills a view holder stored as the row's tag. Modes 0 and 2
 * switch to a larger layout when the font scale is above 1.0. Every row builds an image URL from
 * the server address plus a per-item key and asks the shared image loader for a drawable, showing
 * a placeholder when none comes back. The four-argument constructor creates that loader, and
 * getView relies on it in every mode.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A raw ArrayAdapter: getView casts each item according to mode, so the list must hold only the
 * record type that mode expects, or a ClassCastException follows.
 */
public final class ItemAdapter extends ArrayAdapter
{
	// Selects which row layout and item type getView works with
	public final int mode;
	public ListView listView;
	/**
	 * getView calls loadDrawable on this for every row's image.
	 */
	public ViewEventAdapter imageLoader;

	/**
	 * Fixes mode at 1 and leaves listView and imageLoader unset; resource goes to ArrayAdapter.
	 */
	public ItemAdapter(Context context, int resource, List list)
	{
		super(context, resource, list);
		this.mode = 1;
	}

	/**
	 * When convertView is not null it is reused, and its tag is cast to the holder class of the
	 * current mode, so recycled views must come from this same adapter. The method returns the
	 * filled convertView.
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		switch (mode)
		{
			case 0:
				// The context must be an Activity, because the layout inflater and configuration
				// are read from it.
				final Activity activity = (Activity) getContext();

				if (convertView == null)
				{
					LayoutInflater localLayoutInflater = activity.getLayoutInflater();

					Configuration configuration = activity.getResources().getConfiguration();
					// Font scale 1.15 picks the big layout, and exactly 1.0 picks the normal one.
					// The choice is made only when a view is inflated, so recycled rows keep the
					// layout they were created with.
					if (configuration.fontScale > 1.0f)
					{
						// With a null parent, the layout parameters of the root in the layout file
						// are not applied when inflating.
						convertView = localLayoutInflater.inflate(R.layout.book_listview_big_layout, null);
					}
					else
					{
						convertView = localLayoutInflater.inflate(R.layout.book_listview_layout, null);
					}

					// The holder starts with only the root view. Each child view is looked up the
					// first time it is used and then cached in the holder.
					VideoItemViewHolder holder = new VideoItemViewHolder();
					holder.rootView = convertView;
					convertView.setTag(holder);
				}

				VideoItemViewHolder holder = (VideoItemViewHolder) convertView.getTag();
				ShareRecord videoItemInfo = (ShareRecord) getItem(position);

				// The URL is the string returned by serverAddress with the item's name appended
				// directly; no separator is added.
				String baseUrl = MyApplication.serverAddress("https://images.example/");
				String imageUrl = videoItemInfo.name;
				String url = baseUrl + imageUrl;

				ImageView imageView = holder.coverView;
				View view = holder.rootView;

				if (imageView == null)
					imageView = holder.coverView = (ImageView) view.findViewById(R.id.bookimage);
				// The view is tagged with the same key used in the URL. DrawableCache is given
				// this adapter, the code 0 and the item.
				imageView.setTag(videoItemInfo.name);

				DrawableCache drawableCache = new DrawableCache(ItemAdapter.this, 0, videoItemInfo);
				Drawable drawable = imageLoader.loadDrawable(drawableCache, url);
				// A null result sets the placeholder. This also replaces any image left from the
				// row that previously used this view.
				if (drawable == null)
				{
					imageView.setImageResource(R.drawable.empty_photo);
				}
				else
				{
					imageView.setImageDrawable(drawable);
				}

				TextView textView = holder.speakerView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.booktitle);
					holder.speakerView = textView;
				}
				// The pairing of record fields with view ids below sets which text goes to which
				// view; the names on each side do not match by meaning.
				textView.setText(videoItemInfo.address);

				textView = holder.titleView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.bookauthor);
					holder.titleView = textView;
				}
				textView.setText(videoItemInfo.phone);

				textView = holder.fontView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.bookdynasty);
					holder.fontView = textView;
				}
				textView.setText(videoItemInfo.email);

				textView = holder.dynastyView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.bookfont);
					holder.dynastyView = textView;
				}
				textView.setText(videoItemInfo.fax);

				textView = holder.nameView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.bookstyle);
					holder.nameView = textView;
				}
				textView.setText(videoItemInfo.remark);

				textView = holder.authorView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.selectedtimes);
					holder.authorView = textView;
				}
				textView.setText(videoItemInfo.note);

				textView = holder.timesView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.charsize);
					holder.timesView = textView;
				}
				textView.setText(videoItemInfo.city);

				textView = holder.extraView;
				if (textView == null)
				{
					textView = (TextView) view.findViewById(R.id.nochardata_tv);
					holder.extraView = textView;
				}

				int type = videoItemInfo.type;
				int count = videoItemInfo.count;
				// Type 0 with count 5 shows the first label, and type 0 with count 8 or more shows
				// the VIP label. Type 1 shows the third label. Any other type sets an empty
				// string, which clears text left over from a recycled row.
				if (type == 0 && count < 8)
					textView.setText("*可深度学习碑帖");
				else if (type == 0 && count >= 8)
					textView.setText("*可深度学习VIP碑帖");
				else if (type == 1)
					textView.setText("*仅供欣赏");
				else
					textView.setText("");
				break;
			case 1:
				// AuthorViewHolder is built from the root view, and its child views are filled in
				// lazily below.
				Activity activity1 = (Activity) getContext();

				AuthorViewHolder authorViewHolder;
				if (convertView == null)
				{
					convertView = activity1.getLayoutInflater().inflate(R.layout.favoritechar_listview_layout, null);
					authorViewHolder = new AuthorViewHolder(convertView);
					convertView.setTag(authorViewHolder);
				}
				else
				{
					authorViewHolder = (AuthorViewHolder) convertView.getTag();
				}

				VideoItemInfo videoItemInfo1 = (VideoItemInfo) getItem(position);
				// Here the URL key is videoTitle, which is also the tag put on the image view.
				baseUrl = MyApplication.serverAddress("https://images.example/");
				String videoTitle = videoItemInfo1.videoTitle;
				url = baseUrl + videoTitle;

				imageView = authorViewHolder.coverImage;
				if (imageView == null)
				{
					View rootView = authorViewHolder.rootView;
					imageView = rootView.findViewById(R.id.image);
					authorViewHolder.coverImage = imageView;
				}
				imageView.setTag(videoItemInfo1.videoTitle);
				// Code 1 goes to DrawableCache for this row style.
				drawableCache = new DrawableCache(ItemAdapter.this, 1, videoItemInfo1);
				drawable = imageLoader.loadDrawable(drawableCache, url);
				if (drawable == null)
				{
					imageView.setImageResource(R.drawable.empty_photo);
				}
				else
				{
					imageView.setImageDrawable(drawable);
				}

				textView = authorViewHolder.subtitleView;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.booktitle);
					authorViewHolder.subtitleView = textView;
				}
				textView.setText(videoItemInfo1.itemId);

				textView = authorViewHolder.titleText;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.bookauthor);
					authorViewHolder.titleText = textView;
				}
				textView.setText(videoItemInfo1.bookName);

				textView = authorViewHolder.sortText;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.dynasty);
					authorViewHolder.sortText = textView;
				}
				textView.setText(videoItemInfo1.speakerName);

				textView = authorViewHolder.fontText;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.bookfont);
					authorViewHolder.fontText = textView;
				}
				textView.setText(videoItemInfo1.thumbUrl);

				textView = authorViewHolder.subtitleText;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.bookstyle);
					authorViewHolder.subtitleText = textView;
				}
				textView.setText(videoItemInfo1.videoUrl);

				textView = authorViewHolder.nameText;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.simpchar);
					authorViewHolder.nameText = textView;
				}
				textView.setText(videoItemInfo1.description);

				textView = authorViewHolder.authorName;
				if (textView == null)
				{
					View rootView = authorViewHolder.rootView;
					textView = rootView.findViewById(R.id.tradchar);
					authorViewHolder.authorName = textView;
				}
				textView.setText(videoItemInfo1.selectedTimes);
				break;

			// Uses the same font-scale layout choice as mode 0, with the sealdic layouts.
			case 2:
				activity1 = (Activity) getContext();

				DialogViewHolder dialogViewHolder;
				if (convertView == null)
				{
					LayoutInflater layoutInflater = activity1.getLayoutInflater();

					Configuration configuration = activity1.getResources().getConfiguration();
					if (configuration.fontScale > 1.0f)
					{
						convertView = layoutInflater.inflate(R.layout.sealdic_listview_big_layout, null);
					}
					else
					{
						convertView = layoutInflater.inflate(R.layout.sealdic_listview_layout, null);
					}

					dialogViewHolder = new DialogViewHolder();
					dialogViewHolder.rootView = convertView;
					convertView.setTag(dialogViewHolder);
				}
				else
				{
					dialogViewHolder = (DialogViewHolder) convertView.getTag();
				}

				BookRecord bookRecord = (BookRecord) getItem(position);
				baseUrl = MyApplication.serverAddress("https://images.example/");
				String bookId = bookRecord.bookId;
				url = baseUrl + bookId;

				imageView = dialogViewHolder.iconView;
				if (imageView == null)
				{
					View rootView = dialogViewHolder.rootView;
					imageView = rootView.findViewById(R.id.image);
					dialogViewHolder.iconView = imageView;
				}
				imageView.setTag(bookRecord.bookId);
				// Code 6 goes to DrawableCache for this row style.
				drawableCache = new DrawableCache(ItemAdapter.this, 6, bookRecord);
				drawable = imageLoader.loadDrawable(drawableCache, url);
				if (drawable == null)
				{
					imageView.setImageResource(R.drawable.empty_photo);
				}
				else
				{
					imageView.setImageDrawable(drawable);
				}

				textView = dialogViewHolder.hintView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.purpose);
					dialogViewHolder.hintView = textView;
				}
				textView.setText(bookRecord.purpose);

				textView = dialogViewHolder.cancelView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.author);
					dialogViewHolder.cancelView = textView;
				}
				textView.setText(bookRecord.coverUrl);

				textView = dialogViewHolder.dynastyView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.dynasty);
					dialogViewHolder.dynastyView = textView;
				}
				textView.setText(bookRecord.introduction);

				textView = dialogViewHolder.labelView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.selectedtimes);
					dialogViewHolder.labelView = textView;
				}
				textView.setText(bookRecord.timesSelected);

				textView = dialogViewHolder.subtitleView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.simpchar);
					dialogViewHolder.subtitleView = textView;
				}
				// Long texts are cut to their first 11 characters
				bookId = bookRecord.author;
				// A text of length 10 is shown as is. A length of 11 keeps the whole text and adds
				// "...". A length of 15 becomes its first 11 characters plus "...".
				int len = bookId.length();
				if (len > 10)
				{
					bookId = bookId.substring(0, 11) + "...";
				}
				textView.setText(bookId);

				textView = dialogViewHolder.titleText;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.tradchar);
					dialogViewHolder.titleText = textView;
				}
				// publisher follows the same length rule as author.
				bookId = bookRecord.publisher;
				len = bookId.length();
				if (len > 10)
				{
					bookId = bookId.substring(0, 11) + "...";
				}
				textView.setText(bookId);

				textView = dialogViewHolder.okView;
				if (textView == null)
				{
					View rootView = dialogViewHolder.rootView;
					textView = rootView.findViewById(R.id.size);
					dialogViewHolder.okView = textView;
				}
				// The rank is shown followed by the millimetre suffix, so a rank of 25 shows
				// "25毫米".
				textView.setText(bookRecord.rank + "毫米");
				break;
			// Handles mode 3 and every value other than 0, 1 and 2. It uses a single layout with
			// no font-scale switch and shares AuthorViewHolder with mode 1.
			default:
				Activity activity2 = (Activity) getContext();

				AuthorViewHolder authorViewHolder2;
				if (convertView == null)
				{
					convertView = activity2.getLayoutInflater().inflate(R.layout.shufadic_listview_layout, null);
					authorViewHolder2 = new AuthorViewHolder(convertView);
					convertView.setTag(authorViewHolder2);
				}
				else
				{
					authorViewHolder2 = (AuthorViewHolder) convertView.getTag();
				}

				// The URL key and image tag both come from shareUrl.
				ShareConfig videoItemInfo2 = (ShareConfig) getItem(position);
				baseUrl = MyApplication.serverAddress("https://images.example/");
				videoTitle = videoItemInfo2.shareUrl;
				url = baseUrl + videoTitle;

				imageView = authorViewHolder2.coverImage;
				if (imageView == null)
				{
					View rootView = authorViewHolder2.rootView;
					imageView = rootView.findViewById(R.id.image);
					authorViewHolder2.coverImage = imageView;
				}
				imageView.setTag(videoItemInfo2.shareUrl);
				// Code 7 goes to DrawableCache for this row style.
				drawableCache = new DrawableCache(ItemAdapter.this, 7, videoItemInfo2);
				drawable = imageLoader.loadDrawable(drawableCache, url);
				if (drawable == null)
				{
					imageView.setImageResource(R.drawable.empty_photo);
				}
				else
				{
					imageView.setImageDrawable(drawable);
				}

				textView = authorViewHolder2.subtitleView;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.booktitle);
					authorViewHolder2.subtitleView = textView;
				}
				textView.setText(videoItemInfo2.shareImage);

				textView = authorViewHolder2.titleText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.bookauthor);
					authorViewHolder2.titleText = textView;
				}
				textView.setText(videoItemInfo2.shareText);

				textView = authorViewHolder2.sortText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.dynasty);
					authorViewHolder2.sortText = textView;
				}
				textView.setText(videoItemInfo2.shareAuthor);

				textView = authorViewHolder2.fontText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.bookfont);
					authorViewHolder2.fontText = textView;
				}
				textView.setText(videoItemInfo2.shareSource);

				textView = authorViewHolder2.subtitleText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.bookstyle);
					authorViewHolder2.subtitleText = textView;
				}
				textView.setText(videoItemInfo2.shareDate);

				// This style fills two more holder views than mode 1, emptyText and footerView,
				// which match ids present in this layout.
				textView = authorViewHolder2.emptyText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.selectedtimes);
					authorViewHolder2.emptyText = textView;
				}
				textView.setText(videoItemInfo2.shareTag);

				textView = authorViewHolder2.footerView;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.picturenumber);
					authorViewHolder2.footerView = textView;
				}
				textView.setText(videoItemInfo2.shareExtra);

				textView = authorViewHolder2.nameText;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.simpchar);
					authorViewHolder2.nameText = textView;
				}
				textView.setText(videoItemInfo2.shareNote);

				textView = authorViewHolder2.authorName;
				if (textView == null)
				{
					View rootView = authorViewHolder2.rootView;
					textView = rootView.findViewById(R.id.tradchar);
					authorViewHolder2.authorName = textView;
				}
				textView.setText(videoItemInfo2.shareFlag);
				break;
		}

		return convertView;
	}

	/**
	 * Resource 0 is passed because getView inflates its own layouts. mode is stored as given, so
	 * any value outside 0 to 2 renders through the default branch.
	 */
	public ItemAdapter(Activity activity, final ArrayList cache, ListView listView, int mode)
	{
		super(activity, 0, cache);

		this.mode = mode;
		// All three branches do the same work: store listView and create a ViewEventAdapter with
		// argument 0.
		switch (mode)
		{
			case 2:
				this.listView = listView;
				this.imageLoader = new ViewEventAdapter(0);
				break;
			case 3:
				this.listView = listView;
				this.imageLoader = new ViewEventAdapter(0);
				break;
			default:
				this.listView = listView;
				this.imageLoader = new ViewEventAdapter(0);
				break;
		}
	}
}
