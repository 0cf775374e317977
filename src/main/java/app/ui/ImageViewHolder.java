/*
 * Holds one ImageView reference in a public field for callers to fill and read.
 */
package app.ui;

import android.widget.ImageView;

public final class ImageViewHolder {
    public ImageView image;
}
