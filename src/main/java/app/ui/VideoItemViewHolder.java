/*
 * Groups the root view, eight text views and one cover image of a video list row; it has no
 * behavior of its own.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class VideoItemViewHolder {
   public View rootView;
   public TextView titleView;
   public TextView speakerView;
   public TextView dynastyView;
   public TextView fontView;
   public TextView timesView;
   public TextView nameView;
   public TextView extraView;
   public TextView authorView;
   public ImageView coverView;
}
