package app.ui;

import android.os.AsyncTask;

import com.fenvevan.buyanshufa.PureDragImageview;

/**
 * Frame animation for a {@link PureDragImageview}. On a background thread the
 * left/top edges move back and the right/bottom edges move forward by one step
 * per frame, clamped to the view bounds, until the step counter passes its
 * limit; a last frame then covers the whole view. Every frame is posted to the
 * UI thread via {@code runOnUiThread}.
 */
public final class ImageAnimationTask extends AsyncTask<Void, Integer, Void> {

    /** Horizontal displacement per frame. */
    public final float stepX;
    /** Vertical displacement per frame. */
    public final float stepY;
    public int scrollX;
    public int scrollY;
    public final PureDragImageview imageView;
    public final PureDragImageview dragView;
    public int targetX;
    public int targetY;
    public final int steps;
    public int remaining;

    /**
     * Applies the given frame values to the drag view.
     */
    @Override
    public final void onProgressUpdate(Integer... offsets) {
        super.onProgressUpdate(offsets);
        PureDragImageview.setFrameOf(dragView, offsets[0], offsets[1], offsets[2], offsets[3]);
    }

    /**
     * i becomes the step limit, j the starting counter, and k scales the vertical step.
     */
    public ImageAnimationTask(PureDragImageview imageView, int i, int j, int k, PureDragImageview dragView) {
        super();
        stepX = 50F;
        this.imageView = imageView;
        this.dragView = dragView;
        steps = i;
        remaining = j;
        // Casting before dividing keeps the fraction, e.g. k = 300, j = 600 gives 25F. j = 0 makes
        // stepY infinite or NaN.
        stepY = (float) k / j * 50F;
    }

    @Override
    public final Void doInBackground(Void... params) {
        // remaining grows by 2 * stepX = 100 per frame, so steps = 500 with remaining = 0 runs six
        // frames (0, 100, ..., 500).
        while (remaining <= steps) {
            // Each compound assignment truncates the float result back to int.
            scrollX -= stepX;
            scrollY -= stepY;
            targetX += stepX;
            targetY += stepY;
            remaining = (int) (stepX * 2F + remaining);
            scrollX = Math.max(scrollX, 0);
            scrollY = Math.max(scrollY, 0);
            // Clamping keeps every edge between 0 and imageView.scaleMode / pointerMode.
            targetX = Math.min(targetX, imageView.scaleMode);
            targetY = Math.min(targetY, imageView.pointerMode);
            imageView.activity.runOnUiThread(new DeferredCallTask(this, 0));
            try {
                // Waits 10 ms between frames. An interrupt is swallowed and the loop keeps going.
                Thread.sleep(10L);
            } catch (InterruptedException interruptedexception) {
            }
        }
        // The closing frame is set outright, so the view ends fully covered whatever rounding the
        // steps left.
        scrollX = 0;
        scrollY = 0;
        targetX = imageView.scaleMode;
        targetY = imageView.pointerMode;
        imageView.activity.runOnUiThread(new DeferredCallTask(this, 1));
        try {
            Thread.sleep(10L);
        } catch (InterruptedException interruptedexception1) {
        }
        return null;
    }
}
