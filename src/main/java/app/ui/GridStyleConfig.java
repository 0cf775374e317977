/*
 * Holds grid, paper, margin, layout and drawing settings as public mutable fields, with no methods
 * or checks. Callers set and read them directly, and each field starts at its Java default, with
 * pageIndex set to 0 explicitly.
 */
package app.ui;

public final class GridStyleConfig
{
    public boolean fillBackground;
    public int colorIndex;
    public boolean showGrid;
    public float lineWidth;
    public boolean dashed;
    public boolean showBorder;

    public int paperSizeIndex;
    public boolean landscape;
    public float marginTop;
    public float marginBottom;
    public float marginLeft;
    public float marginRight;

    public float gridWidth;
    public float gridHeight;

    public int pageIndex = 0;

    public boolean loaded;
    public boolean finished;
    public int selectedIndex;
    public float rotation;
    public float scale;
    public int columns;
    public int columnCount;
    public float textSize;

    public float spacingX;
    public float spacingY;

    public int paperWidthMm;
    public int orientation;

    public int maxSamples;
    public float opacity;
    public float offsetX;
}
