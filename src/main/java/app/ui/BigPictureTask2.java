/*
 * Runs one of several background jobs for the favourite-character big-picture activity, chosen by
 * the task id. It reads and writes the activity's public fields directly instead of taking
 * parameters. Each branch ends by sending a message to one of the activity's Handlers, often with
 * what 0 or 1 as a failure or success flag, so the activity learns the outcome only from that
 * message and the fields set before it. Loading (id 0) fills originalBitmap, the offsets and
 * pendingOrientation, which the collection, comparison, export and outline branches later read.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BigPictureTask2 implements Runnable {
    /**
     * Selects the branch in run. Values 0 through 8 have their own cases; every other value,
     * negative ones included, takes the default outline branch.
     */
    public final int taskId;
    /**
     * The activity whose fields are both input and output for every branch.
     */
    public final ShowFavoriteCharBigPictureActivity activity;

    public BigPictureTask2(ShowFavoriteCharBigPictureActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    /**
     * Runs exactly one branch and returns, with no retry. Failures reach the activity only through
     * the handler message each branch sends.
     */
    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                MyApplication app2 = (MyApplication) this.activity.getApplication();
                // When the user type is non-zero, the current character's collection state is
                // stored in pendingOrientation, which the id 1 branch later passes to
                // updateCollection.
                if (app2.userType != 0) {
                    this.activity.pendingOrientation = app2.checkCollection((String) this.activity.charIds.get(this.activity.currentIndex));
                }
                MyApplication app = (MyApplication) this.activity.getApplication();
                String result = app.postApi((String) this.activity.charIds.get(this.activity.currentIndex), "api10006.php", true, 0);
                // The reply is parsed as a JSON array. A null or empty string skips parsing and
                // goes straight to the failure message at the end of this case.
                if (result != null && !result.equals("")) {
                    try {
                        JSONArray entries = new JSONArray(result);
                        // Only a single-entry array counts as success. Zero or several entries
                        // send message 1, just like a parse error.
                        if (entries.length() == 1) {
                            JSONObject entry = entries.getJSONObject(0);
                            this.activity.baseSize = entry.getInt("size");
                            String path = entry.getString("Path");
                            // The image is looked up in the activity's cache by its path first and
                            // fetched only on a miss. A null fetch is not cached. If the image
                            // stays null while restricted mode is on, getWidth throws, and the
                            // catch turns that into message 1.
                            this.activity.originalBitmap = (Bitmap) this.activity.imageCache.get(path);
                            if (this.activity.originalBitmap == null) {
                                this.activity.originalBitmap = app.fetchPageImage(path);
                                if (this.activity.originalBitmap != null) {
                                    this.activity.imageCache.put(path, this.activity.originalBitmap);
                                }
                            }
                            // In restricted mode, the image is redrawn onto a new same-size bitmap
                            // with a text footer for the current book type. Every later branch
                            // then works on the footed copy, while the cache keeps the plain
                            // image.
                            if (app.restrictedMode) {
                                Bitmap watermarked = Bitmap.createBitmap(this.activity.originalBitmap.getWidth(), this.activity.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(watermarked);
                                canvas.drawColor(-1);
                                RectF dst = new RectF(0.0f, 0.0f, this.activity.originalBitmap.getWidth(), this.activity.originalBitmap.getHeight());
                                canvas.drawBitmap(this.activity.originalBitmap, null, dst, null);
                                ImageUtils.drawTextFooter(canvas, this.activity.originalBitmap.getWidth(), this.activity.originalBitmap.getHeight(), this.activity.bookTypes[this.activity.currentIndex], 0);
                                canvas.save();
                                canvas.restore();
                                this.activity.originalBitmap = watermarked;
                            }
                            // The page number and offset from the reply are kept in pendingResult
                            // and pendingFlags for the activity to read after message 0.
                            this.activity.pendingResult = entry.getInt("copybookPage");
                            this.activity.pendingFlags = entry.getInt("offSet");
                            // Clearing the previous character's shadow and grid bitmaps forces
                            // them to be rebuilt. The default branch, for instance, only builds
                            // shadowBitmap when it is null.
                            if (this.activity.shadowBitmap != null) {
                                this.activity.shadowBitmap.recycle();
                                this.activity.shadowBitmap = null;
                            }
                            if (this.activity.gridBitmap != null) {
                                this.activity.gridBitmap.recycle();
                                this.activity.gridBitmap = null;
                            }
                            // baseBitmap is rendered before the offsets are parsed, so a bad
                            // offset string still leaves the new baseBitmap in place even though
                            // message 1 is sent.
                            this.activity.baseBitmap = this.activity.renderPicture(this.activity.originalBitmap);
                            this.activity.charName = entry.getString("simpleChineseChar");
                            this.activity.bookTitle = entry.getString("traditionalChineseChar");
                            // The thumbnail item's tag and note hold the x and y offsets as
                            // decimal text. A non-numeric value throws NumberFormatException,
                            // which the catch turns into the failure message.
                            this.activity.offsetX = Float.parseFloat(((WorkInfo) this.activity.thumbnailItems.get(this.activity.currentIndex)).tag);
                            this.activity.offsetY = Float.parseFloat(((WorkInfo) this.activity.thumbnailItems.get(this.activity.currentIndex)).note);
                            this.activity.thumbnailLoader.sendEmptyMessage(0);
                            return;
                        }
                        this.activity.thumbnailLoader.sendEmptyMessage(1);
                        return;
                    } catch (Exception e) {
                        // Falls through to the failure message below.
                    }
                }
                // Shared failure exit for an empty reply and for any exception thrown while
                // parsing or building bitmaps.
                this.activity.thumbnailLoader.sendEmptyMessage(1);
                return;
            }
            case 1: {
                MyApplication app3 = (MyApplication) this.activity.getApplication();
                String charId = (String) this.activity.charIds.get(this.activity.currentIndex);
                // Uses pendingOrientation as stored by id 0. If id 0 ran with user type 0, the
                // field keeps its earlier value.
                int status = app3.updateCollection(this.activity.pendingOrientation, charId);
                // The status from updateCollection is forwarded unchanged as the message what, not
                // reduced to 0 or 1.
                this.activity.bitmapScaler.sendEmptyMessage(status);
                return;
            }
            // Ids 2, 3 and 4 differ only in the handler they report to and the score given to
            // buildSaveBitmap. This one passes -1 even though it recomputes compareScore.
            case 2: {
                Message msg = this.activity.frameSaver.obtainMessage();
                ShowFavoriteCharBigPictureActivity.computeCompareScore(this.activity);
                MyApplication app4 = (MyApplication) this.activity.getApplication();
                Bitmap composite = ShowFavoriteCharBigPictureActivity.buildSaveBitmap(this.activity, -1);
                // what is 1 when a composite was built and 0 otherwise. The save is attempted
                // either way, and all three branches write the same file name, so each run
                // overwrites the last.
                if (composite == null) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                app4.saveLocalBitmap("weiboshareimage.jpg", composite, 70, false);
                this.activity.frameSaver.sendMessage(msg);
                return;
            }
            case 3: {
                Message msg2 = this.activity.compareHelper.obtainMessage();
                ShowFavoriteCharBigPictureActivity.computeCompareScore(this.activity);
                Bitmap composite2 = ShowFavoriteCharBigPictureActivity.buildSaveBitmap(this.activity, this.activity.compareScore);
                if (composite2 == null) {
                    msg2.what = 0;
                } else {
                    msg2.what = 1;
                }
                MyApplication app5 = (MyApplication) this.activity.getApplication();
                app5.saveLocalBitmap("weiboshareimage.jpg", composite2, 70, false);
                this.activity.compareHelper.sendMessage(msg2);
                return;
            }
            case 4: {
                Message msg3 = this.activity.sensorHelper.obtainMessage();
                ShowFavoriteCharBigPictureActivity.computeCompareScore(this.activity);
                Bitmap composite3 = ShowFavoriteCharBigPictureActivity.buildSaveBitmap(this.activity, this.activity.compareScore);
                if (composite3 == null) {
                    msg3.what = 0;
                } else {
                    msg3.what = 1;
                }
                MyApplication app6 = (MyApplication) this.activity.getApplication();
                app6.saveLocalBitmap("weiboshareimage.jpg", composite3, 70, false);
                this.activity.sensorHelper.sendMessage(msg3);
                return;
            }
            case 5: {
                // Compares the image to compare against with the character and builds the overlay bitmap.
                Bitmap workingBitmap;
                // The target size is the original's size times pictureScale. For a 500 by 500
                // original at scale 0.8, both values are 400, and every bitmap compared below is
                // brought to this size.
                int scaledWidth = (int) (((float) this.activity.originalBitmap.getWidth()) * this.activity.pictureScale);
                int scaledHeight = (int) (((float) this.activity.originalBitmap.getHeight()) * this.activity.pictureScale);
                // Book type "0" images are colour-inverted before comparison; any other type is
                // copied.
                if (this.activity.bookTypes[this.activity.currentIndex].equals("0")) {
                    workingBitmap = ImageUtils.invertColors(this.activity.originalBitmap);
                } else {
                    workingBitmap = ImageUtils.copyBitmap(this.activity.originalBitmap);
                }
                // Mirroring happens before cropping, so the frame and offsets below apply to the
                // mirrored image.
                if (this.activity.mirrored) {
                    workingBitmap = ImageUtils.flipHorizontal(workingBitmap);
                }
                // The grid zoom preference defaults to true when unset.
                boolean zoomToGrid = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.keyFor("GridZoom"), true);
                int viewSize = this.activity.screenSize;
                // The visible frame is a square, pictureScale times the screen size, centred in
                // the screen. With screenSize 1000 and scale 0.8, frameSize is 800 and frameOffset
                // is 100, giving the frame (100, 100, 900, 900) after truncation to ints.
                float frameSize = this.activity.pictureScale * (float) viewSize;
                float frameOffset = ((float) viewSize - frameSize) / 2.0f;
                RectF visibleFrame = new RectF((float) ((int) frameOffset), (float) ((int) frameOffset), (float) ((int) (frameSize + frameOffset)), (float) ((int) (frameSize + frameOffset)));
                // With grid zoom, the image is tiled with the offsets into a screen-sized canvas
                // and the fixed frame is cut out of it, so the offsets move the image inside the
                // frame.
                if (zoomToGrid) {
                    int canvasSize = this.activity.screenSize;
                    Bitmap grid = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
                    Canvas canvasWithGrid = ViewHelper.createColoredCanvas(-1, grid);
                    ImageUtils.drawWrappedTiles(canvasWithGrid, workingBitmap, new Rect(0, 0, workingBitmap.getWidth(), workingBitmap.getHeight()), visibleFrame, this.activity.offsetX, this.activity.offsetY, false);
                    canvasWithGrid.save();
                    canvasWithGrid.restore();
                    workingBitmap = ImageUtils.scaleTo(scaledWidth, scaledHeight, ImageUtils.cropBitmap(grid, visibleFrame));
                } else {
                    // Without grid zoom, the whole image is scaled and the offsets shift the frame
                    // instead, which moves where the comparison image is sampled. With offsetX 20,
                    // the example frame becomes (120, 100, 920, 900).
                    workingBitmap = ImageUtils.scaleTo(scaledWidth, scaledHeight, workingBitmap);
                    visibleFrame.left += this.activity.offsetX;
                    visibleFrame.right += this.activity.offsetX;
                    visibleFrame.top += this.activity.offsetY;
                    visibleFrame.bottom += this.activity.offsetY;
                }
                // A null working bitmap or a null comparison image leaves compareScore at -1, and
                // cameraHandler is still notified.
                if (workingBitmap == null) {
                    this.activity.compareScore = -1;
                } else {
                    // The mask is taken before workingBitmap is recycled. The identity check keeps
                    // originalBitmap, which other branches still read, from being recycled.
                    Bitmap mask = ImageUtils.removeSmallRegions(workingBitmap);
                    if (workingBitmap != this.activity.originalBitmap) {
                        workingBitmap.recycle();
                    }
                    Bitmap external = this.activity.comparingImage.getImageForComparing();
                    if (external == null) {
                        this.activity.compareScore = -1;
                    } else {
                        // The comparison image is cut at visibleFrame and drawn at the target
                        // size, so both masks cover the same area at the same resolution.
                        Bitmap cropped = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = ViewHelper.createColoredCanvas(-1, cropped);
                        Rect dstRect = new Rect(0, 0, scaledWidth, scaledHeight);
                        canvas2.drawBitmap(external, new Rect((int) visibleFrame.left, (int) visibleFrame.top, (int) visibleFrame.right, (int) visibleFrame.bottom), dstRect, null);
                        external.recycle();
                        canvas2.save();
                        canvas2.restore();
                        external.recycle();
                        if (cropped != null) {
                            Bitmap croppedScaled = ImageUtils.scaleTo(scaledWidth, scaledHeight, cropped);
                            cropped.recycle();
                            Bitmap comparisonMask = ImageUtils.removeSmallRegions(croppedScaled);
                            if (croppedScaled != null) {
                                croppedScaled.recycle();
                            }
                            // Both masks are merged into one coloured overlay and scored for
                            // similarity. They are recycled only after both calls have used them.
                            Bitmap composite = ImageUtils.combineMasks(mask, comparisonMask, -2007860654, 1727987712, -1996554240);
                            this.activity.compareScore = ImageUtils.compareSimilarity(mask, comparisonMask);
                            mask.recycle();
                            comparisonMask.recycle();
                            int canvasSize2 = this.activity.screenSize;
                            // The overlay is placed back into a screen-sized mirrorBitmap at
                            // visibleFrame, so it lines up with the frame used above.
                            this.activity.mirrorBitmap = Bitmap.createBitmap(canvasSize2, canvasSize2, Bitmap.Config.ARGB_8888);
                            Canvas canvas3 = new Canvas(this.activity.mirrorBitmap);
                            canvas3.drawBitmap(composite, dstRect, visibleFrame, null);
                            external.recycle();
                            canvas3.save();
                            canvas3.restore();
                            composite.recycle();
                        }
                    }
                }
                // cameraHandler gets an empty message whatever the outcome, so success shows only
                // in compareScore and mirrorBitmap.
                this.activity.cameraHandler.sendMessage(this.activity.cameraHandler.obtainMessage());
                return;
            }
            // Exports the stamp image into the character save folder and leaves one of two fixed
            // status texts in lastSavedPath before notifying touchHandler.
            case 6:
                if (this.activity.stampImage.exportImage(R.drawable.squareback2, this.activity.getString(R.string.char_save_dir))) {
                    this.activity.lastSavedPath = "图片保存成功！";
                } else {
                    this.activity.lastSavedPath = "图片保存失败！";
                }
                this.activity.touchHandler.sendMessage(this.activity.touchHandler.obtainMessage());
                return;
            // Re-renders baseBitmap from the current originalBitmap. It sends 0 when rendering
            // yields a bitmap and 1 when it returns null.
            case 7:
                this.activity.baseBitmap = this.activity.renderPicture(this.activity.originalBitmap);
                if (this.activity.baseBitmap == null) {
                    this.activity.moveHandler.sendEmptyMessage(1);
                    return;
                } else {
                    this.activity.moveHandler.sendEmptyMessage(0);
                    return;
                }
            case 8: {
                MyApplication app7 = (MyApplication) this.activity.getApplication();
                app7.refreshBookAccess();
                // canPrintAll is checked right after refreshBookAccess. When it is false, the
                // branch stops with message 0 and saves no file.
                if (!app7.canPrintAll) {
                    this.activity.colorHandler.sendEmptyMessage(0);
                    return;
                }
                // The inverting flag chooses the code appended to the book id in the request. It
                // also chooses whether the saved original is a 200 by 200 copy or the full image.
                if (this.activity.inverting) {
                    app7.postApi(app7.bookId + "&1", "api11101.php", false, 0);
                    Bitmap copy = ImageUtils.scaleTo(200, 200, this.activity.originalBitmap);
                    ImageUtils.saveWatermarkedPng(copy, app7.tempDir + AppUtils.keyFor("foryingbiSaltafafasdfasgoriginal"));
                } else {
                    app7.postApi(app7.bookId + "&6", "api11101.php", false, 0);
                    ImageUtils.saveWatermarkedPng(this.activity.originalBitmap, app7.tempDir + AppUtils.keyFor("foryingbiSaltafafasdfasgoriginal"));
                }
                // The second file holds a cleaned black-and-white version of the character,
                // inverted first for book type "0" as in the comparison branch. Only a null result
                // from binarizeBlackWhite sends message 0.
                Bitmap binarized = this.activity.bookTypes[this.activity.currentIndex].equals("0")
                        ? ImageUtils.removeSmallRegions(ImageUtils.invertColors(this.activity.originalBitmap))
                        : ImageUtils.removeSmallRegions(this.activity.originalBitmap);
                Bitmap cleaned = ImageUtils.binarizeBlackWhite(binarized);
                if (cleaned != null) {
                    ImageUtils.saveWatermarkedPng(cleaned, app7.tempDir + AppUtils.keyFor("foryingbiSaltafafasdfasg"));
                    this.activity.colorHandler.sendEmptyMessage(1);
                    return;
                }
                this.activity.colorHandler.sendEmptyMessage(0);
                return;
            }
            // Any other id builds the outline. shadowBitmap is computed only when null, so it is
            // reused until id 0 loads a new character and clears it.
            default: {
                if (this.activity.shadowBitmap == null) {
                    this.activity.shadowBitmap = this.activity.bookTypes[this.activity.currentIndex].equals("0")
                            ? ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(-16777216, ImageUtils.invertColors(this.activity.originalBitmap)))
                            : ImageUtils.outlineBitmap(ImageUtils.cleanBinaryMask(-16777216, this.activity.originalBitmap));
                }
                MyApplication app8 = (MyApplication) this.activity.getApplication();
                // The edge image is stored on the application object rather than the activity, and
                // backgroundHandler then gets an empty message.
                app8.cachedBitmap = ImageUtils.outlineEdges(4, this.activity.shadowBitmap);
                this.activity.backgroundHandler.sendMessage(this.activity.backgroundHandler.obtainMessage());
                return;
            }
        }
    }
}
