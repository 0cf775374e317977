/*
 * Runs one of several background jobs for the big-picture screen, chosen by taskId, and reads and
 * writes the activity's shared bitmap and result fields directly. Each job ends by posting a
 * message to one of the activity's handlers, so the result is acted on by whichever thread owns
 * that handler. Case 0 loads and stores originalBitmap, which cases 1, 4, 6 and the default case
 * then read. Cases 1 and 4 dereference originalBitmap with no null check, so they need case 0 to
 * have succeeded first. Cases 1 and 4 turn the user's drawing and the original into masks and
 * compare them to set similarity.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

import java.io.InputStream;

public final class BigPictureTask implements Runnable {
    /**
     * Values 0 to 6 have their own branch in run(); any other value falls to the default branch,
     * which rebuilds the outline image.
     */
    public final int taskId;
    public final ShowBigPictureOfflineActivity activity;

    public BigPictureTask(ShowBigPictureOfflineActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public final void run() {
        final ShowBigPictureOfflineActivity activity = this.activity;
        switch (taskId) {
            case 0:
            {
                int from = ShowBigPictureOfflineActivity.INITIAL_INDEX;
                Bitmap bitmap = null;
                boolean success = false;
                Bitmap cropped;
                InputStream inputStream;
                int degrees;

                // On API 30 and above the image is read through the content resolver from
                // mediaUriList; below that it is decoded from a path in localPathList. Both lists
                // are indexed by currentIndex, so the chosen list must hold that index. Any
                // exception leaves bitmap null, which is reported as failure.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        inputStream = activity.getApplicationContext().getContentResolver().openInputStream(activity.mediaUriList.get(activity.currentIndex).uri);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                else {
                    try {
                        // The EXIF rotation is read from the same path before decoding. The
                        // decoded image is cropped to a square, then rotated only when degrees is
                        // nonzero.
                        degrees = BitmapUtil.readExifRotation(activity.localPathList.get(activity.currentIndex));
                        bitmap = BitmapUtil.cropToSquare(BitmapFactory.decodeFile(activity.localPathList.get(activity.currentIndex)));
                        if (degrees != 0) {
                            if (bitmap != null)
                                bitmap = BitmapUtil.rotateBitmap(bitmap, degrees);
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                if (bitmap != null)
                {
                    // The loaded image is cropped to a square and scaled to a fixed 600 by 600.
                    // The old originalBitmap is recycled before it is replaced. gridBitmap is
                    // recycled and set to null so the default branch rebuilds it from the new
                    // image.
                    cropped = BitmapUtil.cropToSquare(bitmap);
                    Bitmap scaled = BitmapUtil.scaleTo(600, 600, cropped);
                    if (scaled != null) {
                        if (activity.originalBitmap != null)
                            activity.originalBitmap.recycle();
                        activity.originalBitmap = scaled;
                        if (activity.gridBitmap != null) {
                            activity.gridBitmap.recycle();
                            activity.gridBitmap = null;
                        }
                        activity.shareBitmap = activity.combineWithGrid(activity.originalBitmap);
                        // Success depends only on combineWithGrid returning a bitmap for the new
                        // original.
                        success = activity.shareBitmap != null;
                    }
                }
                // The API call is made whether or not loading succeeded, but only when a network
                // is available.
                if (MyApplication.isNetworkAvailable(activity))
                {
                    MyApplication application = (MyApplication)activity.getApplication();
                    application.postApi("7", "api10025.php", false, 0);
                }

                // What 0 and 1 tell resultHandler: 0 means shareBitmap was built, 1 means loading
                // or combining failed.
                if (success)
                    activity.resultHandler.sendEmptyMessage(0);
                else
                    activity.resultHandler.sendEmptyMessage(1);
                break;
	        }
            case 1:
            {
                // The target size is the original size times scale. For example, a 600 by 600
                // original with scale 0.5 gives 300 by 300.
                int newWidth = (int)(activity.originalBitmap.getWidth() * activity.scale);
                int newHeight = (int)(activity.originalBitmap.getHeight() * activity.scale);

                Bitmap bitmap = activity.comparingImageView.getImageForComparing();
                // A null drawing skips all comparison work, but comparisonHandler is still
                // notified with similarity set to -1.
                if (bitmap == null)
    	            activity.similarity = -1;
                else {
	                Bitmap whiteBoard = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    final Canvas whiteBoardCanvas = ViewHelper.createColoredCanvas(Color.WHITE, whiteBoard);
                    Rect destRect = new Rect(0, 0, newWidth, newHeight);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // centred source region shrunk by the scale factor
                    final float px = (w - w * activity.scale) / 2.0f;
                    final float py = (h - h * activity.scale) / 2.0f;
                    // Example: a drawing 800 wide with scale 0.5 gives px = (800 - 400) / 2 = 200.
                    // The source spans x from 200 to 600, the centred half, which is stretched
                    // into the newWidth-wide board.
                    Rect srcRect = new Rect((int)px, (int)py, (int)(w * activity.scale + px),
                            (int)(h * activity.scale + py));
                    // The drawing is painted over a white-filled board, so its transparent pixels
                    // become white before masking.
                    whiteBoardCanvas.drawBitmap(bitmap, srcRect, destRect, null);
                    bitmap.recycle();
                    whiteBoardCanvas.save();
                    whiteBoardCanvas.restore();
                    bitmap.recycle();

                    if (whiteBoard == null) {
        	            activity.similarity = -1;
                    } else {
	                    Bitmap bitmap200 = BitmapUtil.scaleTo(newWidth, newHeight, whiteBoard);
    	                whiteBoard.recycle();
        	    	    // The drawing is masked once as mask200, and that mask is compared against
        	    	    // two versions of the original further down.
        	    	    Bitmap mask200 = BitmapUtil.removeSmallRegions(bitmap200);
           	    	    if (bitmap200 != null)
                            bitmap200.recycle();

	                    Bitmap original = BitmapUtil.scaleTo(newWidth, newHeight, activity.originalBitmap);
    	                if (original == null) {
        	                activity.similarity = -1;
            	        } else {
	                        // The original is flipped horizontally when isMirrored is set, so it
	                        // is compared in the same orientation as the drawing.
	                        if (activity.isMirrored)
                                original = BitmapUtil.flipHorizontal(original);
                            if (original == null) {
        	        	        activity.similarity = -1;
                	    	} else {
	                        	Bitmap original2 = BitmapUtil.invertColors(original);
	                            if (original2 == null) {
        	        	            activity.similarity = -1;
                	    	    } else {
	    	                        // The original is masked twice: once from its inverted colours
	    	                        // and once as is. Each mask is compared with mask200.
	    	                        Bitmap mask4 = BitmapUtil.removeSmallRegions(original2);
                                    original2.recycle();
                                    if (mask4 == null) {
        	                            activity.similarity = -1;
            	        		        original2.recycle();
	                	            } else {
                                        int similarity = BitmapUtil.compareSimilarity(mask4, mask200);
                                        mask4.recycle();
                                        Bitmap maskOriginal = BitmapUtil.removeSmallRegions(original);
                                        // The shared originalBitmap is never recycled here, in
                                        // case the scale or flip step handed back that same
                                        // instance.
                                        if (original != activity.originalBitmap)
                                            original.recycle();
                                        int similarityOriginal = BitmapUtil.compareSimilarity(maskOriginal, mask200);
                                        maskOriginal.recycle();
        	                            // The higher score of the two comparisons is kept, so a
        	                            // match against either the inverted or the plain original
        	                            // counts.
        	                            activity.similarity = Math.max(similarityOriginal, similarity);
            	                        mask200.recycle();
                	                }
                                }
                            }
                        }
                    }
                }
        		activity.comparisonHandler.sendMessage(activity.comparisonHandler.obtainMessage());
	            break;
            }
            case 2:
            {
                // Case 2 only resets similarity to -1 and notifies sensorEventListener.
                activity.similarity = -1;
                activity.sensorEventListener.sendMessage(activity.sensorEventListener.obtainMessage());
                break;
            }
            case 3:
            {
                // Case 3 only resets similarity to -1 and notifies failureHandler.
                activity.similarity = -1;
                activity.failureHandler.sendMessage(activity.failureHandler.obtainMessage());
                break;
            }
            case 4:
            {
                // The original is masked first here, and the drawing comes from getImage rather
                // than getImageForComparing. Only one comparison is made, with no colour
                // inversion. The branch also builds a visual overlay of the two masks.
                int w = (int)(activity.originalBitmap.getWidth() * activity.scale);
                int h = (int)(activity.originalBitmap.getHeight() * activity.scale);

            	Bitmap scaled = BitmapUtil.scaleTo(w, h, activity.originalBitmap);
                if (scaled == null) {
    	        	activity.similarity = -1;
        	    } else {
	        	    if (activity.isMirrored) {
                        scaled = BitmapUtil.flipHorizontal(scaled);
                    }
                    if (scaled == null) {
    	        	    activity.similarity = -1;
        	        } else {
	                    // The mask of the scaled original, built before the scaled copy is
	                    // recycled.
	                    Bitmap mask200 = BitmapUtil.removeSmallRegions(scaled);
                        if (scaled != activity.originalBitmap)
                            scaled.recycle();

                        Bitmap bitmap = activity.comparingImageView.getImage();
                        if (bitmap == null)
        	                activity.similarity = -1;
                        else {
	                        Bitmap whiteBoard = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                	        final Canvas whiteBoardCanvas = ViewHelper.createColoredCanvas(Color.WHITE, whiteBoard);
                    	    Rect destRect = new Rect(0, 0, w, h);
                        	int w_image = bitmap.getWidth();
                        	int h_image = bitmap.getHeight();
                        	final float px = (w_image - w_image * activity.scale) / 2.0f;
                        	final float py = (h_image - h_image * activity.scale) / 2.0f;
                        	Rect srcRect = new Rect((int)px, (int)py, (int)(w_image * activity.scale + px),
                            	    (int)(h_image * activity.scale + py));
                        	whiteBoardCanvas.drawBitmap(bitmap, srcRect, destRect, null);
                        	bitmap.recycle();
                        	whiteBoardCanvas.save();
                        	whiteBoardCanvas.restore();
                        	bitmap.recycle();

                            if (whiteBoard != null) {
	                            Bitmap bitmap200 = BitmapUtil.scaleTo(w, h, whiteBoard);
    	                	    whiteBoard.recycle();
        	            	    Bitmap mask200and = BitmapUtil.removeSmallRegions(bitmap200);
       	        	        	if (bitmap200 != null)
                                bitmap200.recycle();

	                            // The two masks are merged into one overlay using three fixed ARGB
	                            // colour values.
	                            Bitmap mask200x = BitmapUtil.combineMasks(mask200, mask200and, 0x88527A52, 0x66FF0000, 0x88FF0000);
	                            // Similarity compares the original's mask against the drawing's
	                            // mask, in that argument order.
	                            activity.similarity = BitmapUtil.compareSimilarity(mask200, mask200and);

                           	    mask200.recycle();
                                mask200and.recycle();

	                            int xx = activity.originalBitmap.getWidth();
                        		int yy = activity.originalBitmap.getHeight();
                                // comparedBitmap gets the full size of the original so the smaller
                                // overlay can sit centred inside it.
                                activity.comparedBitmap = Bitmap.createBitmap(xx, yy, Bitmap.Config.ARGB_8888);

		                    	// Example: an original 600 wide and w = 300 give left = 150 and
		                    	// right = 450, which centres the overlay.
		                    	Rect rectDest = new Rect((int)((xx - w) / 2.0f), (int)((yy - h) / 2.0f),
                                    (int)(((xx - w) / 2.0f) + w), (int)(((yy - h) / 2.0f) + h));

	                            Canvas combinedImageCanvas = new Canvas(activity.comparedBitmap);
			                    // destRect, sized (0, 0, w, h), serves here as the source region,
			                    // so the whole overlay is copied into the centred rectangle. The
			                    // margins outside it stay transparent.
			                    combinedImageCanvas.drawBitmap(mask200x, destRect, rectDest, null);
    	                        bitmap.recycle();
        	                    combinedImageCanvas.save();
            	                combinedImageCanvas.restore();
                	            mask200x.recycle();
                    	    }
	                    }
                    }
                }
        		// gridHandler is notified on every path, including those that left similarity at
        		// -1.
        		activity.gridHandler.sendMessage(activity.gridHandler.obtainMessage());
            	break;
            }
            case 5:
            {
                // The calligraphy view is exported with a background drawable into the save
                // directory named by a string resource. The boolean result picks one of two fixed
                // status texts for savedFileName, which saveHandler reads.
                if (activity.calligraphyView.exportImage(R.drawable.squareback2, activity.getString(R.string.char_save_dir)))
	                activity.savedFileName = "图片保存成功！";
    	        else
        	        activity.savedFileName = "图片保存失败！";
	            activity.saveHandler.sendMessage(activity.saveHandler.obtainMessage());
	            break;
            }
            case 6:
            {
                // shareBitmap is rebuilt from the current original. shareHandler receives 1 when
                // there is no original or combining fails, and 0 otherwise.
                if (activity.originalBitmap != null) {
                    activity.shareBitmap = activity.combineWithGrid(activity.originalBitmap);
                }
                else
	                activity.shareBitmap = null;
                if (activity.shareBitmap == null)
            	    activity.shareHandler.sendEmptyMessage(1);
                else
    	        	activity.shareHandler.sendEmptyMessage(0);
        	    break;
            }
            default:
            {
                MyApplication application = (MyApplication)activity.getApplication();
                if (activity.originalBitmap != null) {
                    // gridBitmap is built once from originalBitmap and reused until case 0 clears
                    // it. The application-level cachedBitmap is then replaced by an outline of
                    // that grid at width 4.
                    if (activity.gridBitmap == null)
    	                activity.gridBitmap = BitmapUtil.removeSmallRegions(activity.originalBitmap);
        	        application.cachedBitmap = BitmapUtil.outlineEdges(4, activity.gridBitmap);
                }
                else {
        		    // With no original, any cached outline is recycled and cleared before
        		    // frameHandler is notified.
        		    if (application.cachedBitmap != null)
    	            	application.cachedBitmap.recycle();
	                application.cachedBitmap = null;
                }
        	    activity.frameHandler.sendMessage(activity.frameHandler.obtainMessage());
    	        break;
            }
        }
    }
}
