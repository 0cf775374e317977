/*
 * Holds one picture's layout settings as plain public fields, with no behaviour of its own.
 */
package app.ui;

import android.graphics.RectF;
import android.net.Uri;

// Layout settings of one picture: rectangles, texts, image, rotation and indices.
public final class PictureSettings {
    public RectF cropRect;
    public int cropIndex;
    public RectF frameRect;
    public boolean enabled;
    public String firstText;
    public String secondText;
    /**
     * styleIndex, colorIndex and rotation start at 0, scale at 1 and imageUri at null; the three
     * RectF fields start null.
     */
    public int styleIndex = 0;
    public int colorIndex = 0;
    public Uri imageUri = null;
    public float rotation = 0.0F;
    public RectF outlineRect;
    public int scale = 1;
    public String titleText = "";
    public String subtitleText = "";
    public int sizeIndex;
}
