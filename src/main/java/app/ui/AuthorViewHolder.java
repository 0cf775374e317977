/*
 * Plain holder for a list row's root view, with public slots for its text and image child views.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项子控件的持有者
 */
public final class AuthorViewHolder {
    public final View rootView;
    public TextView titleText;
    public TextView authorName;
    public ImageView coverImage;
    public TextView subtitleText;
    public TextView sortText;
    public TextView nameText;
    public TextView fontText;
    public TextView footerView;
    public TextView subtitleView;
    public TextView emptyText;

    /**
     * Only rootView is fixed here; every other field stays null until the caller assigns it.
     */
    public AuthorViewHolder(View view) {
        this.rootView = view;
    }
}
