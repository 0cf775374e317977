/*
 * Mutable holder that pairs a thumbnail bitmap with its Uri, title and path.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageItem {
    public Bitmap thumbnail;
    public Uri uri;
    public String title;
    public String path;
}
