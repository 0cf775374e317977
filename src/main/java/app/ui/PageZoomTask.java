/*
 * Animates a page image growing until it fills a target box, by widening the view's imageRect in
 * place from a worker thread. Each step pushes all four edges outward by amounts that keep the
 * rectangle's aspect ratio, posts a redraw to the UI thread, and sleeps 40 ms. Once either side
 * passes its limit, the rectangle is pulled back so that side matches the limit exactly. A final
 * redraw follows.
 */
package app.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.fenvevan.buyanshufa.PageImageView;

public final class PageZoomTask extends AsyncTask<Void, Integer, Void> {

   public PageZoomTask(PageImageView imageView, int targetWidth, int targetHeight) {
        pageView = imageView;
        maxWidth = targetWidth;
        maxHeight = targetHeight;
        stepY = 120F;
        // The rectangle needs a nonzero height; at 300 by 200 the ratio is 1.5 and stepX is 180,
        // so each step adds 360 to the width and 240 to the height.
        aspectRatio = pageView.imageRect.width() / pageView.imageRect.height();
        stepX = aspectRatio * stepY;
    }

    /**
     * Runs on the UI thread, where invalidate makes the view redraw with the changed rectangle.
     */
    public final void refreshView(Integer... progress) {
        super.onProgressUpdate(progress);
        PageImageView imageView = pageView;
        imageView.invalidate();
    }

    @Override
    public final Void doInBackground(Void avoid[]) {
        PageImageView imageView = pageView;
        float imageWidth = imageView.imageRect.width();
        RectF rectF = imageView.imageRect;
        float imageHeight = rectF.height();
        // The check uses the size from before each step, so the last step usually overshoots and
        // is corrected below; an interrupted sleep still goes on to the next step.
        do {
            if (!(imageWidth <= (float) maxWidth))
                break;
            if (!(imageHeight <= (float) maxHeight))
                break;
            rectF.left -= stepX;
            rectF.top -= stepY;
            rectF.right += stepX;
            rectF.bottom += stepY;
            Activity activity = imageView.activity;
            Runnable runnable = new Runnable() {

                public void run() {
                    refreshView(new Integer[0]);
                }
            };
            // The rectangle is changed on this worker thread, but the redraw is posted to the UI
            // thread.
            activity.runOnUiThread(runnable);
            imageWidth = rectF.width();
            imageHeight = rectF.height();
            try {
                Thread.sleep(40L);
                continue;
            } catch (InterruptedException e) {
            }
        } while (true);
        float f2 = rectF.width();
        // stepX is negative here, so the edges move inward: a width of 1080 against a limit of
        // 1000 moves each side in by 40, and the height shrinks by the same ratio.
        if (f2 > (float) maxWidth) {
            stepX = (float) (maxWidth - f2) / 2.0F;
            stepY = stepX / aspectRatio;
            rectF.left -= stepX;
            rectF.top -= stepY;
            rectF.right += stepX;
            rectF.bottom += stepY;
        }
        f2 = rectF.height();
        // Checked after the width fix, since shrinking the width may already have brought the
        // height within its limit.
        if (f2 > (float) maxHeight) {
            stepY = (float) (maxHeight - f2) / 2.0F;
            stepX = aspectRatio * stepY;
            rectF.left -= stepX;
            rectF.top -= stepY;
            rectF.right += stepX;
            rectF.bottom += stepY;
        }
        Activity activity1 = imageView.activity;
        Runnable runnable1 = new Runnable() {

            public void run() {
                refreshView(new Integer[0]);
            }
        };
        activity1.runOnUiThread(runnable1);
        return null;
    }

    /**
     * doInBackground publishes no progress itself; this override only forwards to refreshView.
     */
    @Override
    public final void onProgressUpdate(Integer ainteger[]) {
        refreshView(ainteger);
    }

    public final float aspectRatio;
    public final int maxHeight;
    public final int maxWidth;
    public final PageImageView pageView;
    public float stepX;
    public float stepY;

}
