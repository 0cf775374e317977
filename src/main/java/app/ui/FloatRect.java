package app.ui;

// Rectangle given by four float edges.
public final class FloatRect {
    /**
     * All edges start at 0. Nothing keeps left at or below right, or top at or below bottom.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
}
