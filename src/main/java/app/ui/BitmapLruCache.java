/*
 * Keeps bitmaps under string keys in an LruCache whose size limit is counted in bytes, because
 * each entry is weighed by its pixel byte count.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {

    /**
     * cacheLevel becomes the cache's maximum total size in the units sizeOf returns, here bytes;
     * markup is only stored in kind.
     */
    public BitmapLruCache(int cacheLevel, int markup) {
        super(cacheLevel);
        kind = markup;
    }

    @Override
    public final int sizeOf(String key, Bitmap value) {
        // Every branch yields getByteCount, so an entry's weight is the same whatever value kind
        // holds.
        int count = 0;

        switch (kind) {
        case 0:
            count = value.getByteCount();
            break;
        case 1:
            count = value.getByteCount();
            break;
        case 2:
            count = value.getByteCount();
            break;
        case 3:
            count = value.getByteCount();
            break;
        case 4:
            count = value.getByteCount();
            break;
        default:
            count = value.getByteCount();
            break;
        }

        return count;
    }

    public final int kind;
}
