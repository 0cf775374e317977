/*
 * Plain mutable holder pairing a float ratio with an int count.
 */
package app.ui;

public final class LayoutMetrics {
    public float ratio;
    public int count;
}
