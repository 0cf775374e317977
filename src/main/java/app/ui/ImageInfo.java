/*
 * Immutable holder that groups a bitmap, a path string and a Uri, all set once by the constructor.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageInfo {
	public final Bitmap bitmap;
	public final String path;
	public final Uri uri;

	public ImageInfo(Bitmap bitmap, String path, Uri uri) {
		this.bitmap = bitmap;
		this.path = path;
		this.uri = uri;
	}
}
