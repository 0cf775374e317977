/*
 * Keeps one root view, one icon view and seven text views together, so callers can reuse the
 * references after looking them up.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class DialogViewHolder {
    public View rootView;
    public ImageView iconView;
    public TextView labelView;
    public TextView hintView;
    public TextView dynastyView;
    public TextView subtitleView;
    public TextView okView;
    public TextView titleText;
    public TextView cancelView;
}
