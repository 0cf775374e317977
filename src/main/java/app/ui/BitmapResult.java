/*
 * Value holder pairing a bitmap with two ints; callers cast value back to Bitmap.
 */
package app.ui;

import android.graphics.Bitmap;

/**
 * 保存两个整数与一个值
 */
public final class BitmapResult {
    public int sourceId;
    public final Object value;
    public int layoutId;

    public BitmapResult(int sourceId, int layoutId, Bitmap value) {
        this.sourceId = sourceId;
        this.value = value;
        this.layoutId = layoutId;
    }

}
