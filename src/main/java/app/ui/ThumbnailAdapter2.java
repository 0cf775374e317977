/*
 * List adapter for small character thumbnails, where mode fixes the element type in items. Mode 0
 * reads CharListItem, mode 1 reads CharPicItem, and other modes read ImageInfo. Each row is a
 * charsmallpic_layout whose photo view shows the element's bitmap, with the extra overlays hidden.
 * The constructor sets neither items nor context, so a caller must assign both before the adapter
 * is used, because getCount reads items directly.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;

public final class ThumbnailAdapter2 extends BaseAdapter {
    public ArrayList items;
    public Context context;
    public final int mode;

    public ThumbnailAdapter2(int i) {
        this.mode = i;
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public final int getCount() {
        // Every mode returns the same count and item; only getView depends on mode.
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public final Object getItem(int i) {
        switch (this.mode) {
            case 0:
                return this.items.get(i);
            case 1:
                return this.items.get(i);
            default:
                return this.items.get(i);
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public final long getItemId(int i) {
        // The position is used as the id, so an item's id changes when earlier items are inserted
        // or removed.
        switch (this.mode) {
            case 0:
                return i;
            case 1:
                return i;
            default:
                return i;
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        switch (this.mode) {
            case 0:
                View view2 = view;
                // A recycled row is reused as it is. The overlays are hidden again on every bind,
                // so a row that once showed them comes back clean.
                if (view2 == null) {
                    view2 = LayoutInflater.from(this.context).inflate(R.layout.charsmallpic_layout, (ViewGroup) null);
                }
                // Modes 0 and 1 hide the selected-code panel, the times panel and the pin flag.
                RelativeLayout relativeLayout = (RelativeLayout) view2.findViewById(R.id.selected_code_rl);
                RelativeLayout relativeLayout2 = (RelativeLayout) view2.findViewById(R.id.times_rl);
                ImageView imageView2 = (ImageView) view2.findViewById(R.id.pin_flag);
                relativeLayout.setVisibility(View.GONE);
                relativeLayout2.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                ImageView imageView3 = (ImageView) view2.findViewById(R.id.photo);
                // A list holding any type other than CharListItem fails with ClassCastException at
                // this cast.
                imageView3.setImageBitmap(((CharListItem) this.items.get(i)).bitmap);
                return view2;
            case 1:
                View view3 = view;
                if (view3 == null) {
                    view3 = LayoutInflater.from(this.context).inflate(R.layout.charsmallpic_layout, (ViewGroup) null);
                }
                ImageView imageView4 = (ImageView) view3.findViewById(R.id.pin_flag);
                RelativeLayout relativeLayout3 = (RelativeLayout) view3.findViewById(R.id.selected_code_rl);
                imageView4.setVisibility(View.GONE);
                relativeLayout3.setVisibility(View.GONE);
                RelativeLayout relativeLayout4 = (RelativeLayout) view3.findViewById(R.id.times_rl);
                relativeLayout4.setVisibility(View.GONE);
                ImageView imageView5 = (ImageView) view3.findViewById(R.id.photo);
                // Mode 1 expects CharPicItem elements, and any other type fails at this cast.
                imageView5.setImageBitmap(((CharPicItem) this.items.get(i)).bitmap);
                return view3;
            default:
                if (view == null) {
                    // Other modes cast context to Application, so they need the application
                    // context; an Activity here throws ClassCastException.
                    view = LayoutInflater.from((Application) this.context).inflate(R.layout.charsmallpic_layout, (ViewGroup) null);
                    ImageView imageView6 = (ImageView) view.findViewById(R.id.selected_flag);
                    imageView = (ImageView) view.findViewById(R.id.downloaded_flag);
                    imageView6.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else {
                    // Other modes hide the selected and downloaded flags instead, the same way for
                    // new and recycled rows.
                    ImageView imageView7 = (ImageView) view.findViewById(R.id.selected_flag);
                    imageView = (ImageView) view.findViewById(R.id.downloaded_flag);
                    imageView7.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
                ImageView imageView8 = (ImageView) view.findViewById(R.id.photo);
                imageView8.setImageBitmap(((ImageInfo) this.items.get(i)).bitmap);
                return view;
        }
    }
}
