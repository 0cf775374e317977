/*
 * Runs one job, chosen by an integer action code, against a shared activity instance: saving or
 * checking favourites, loading a book's character list and character image, building share images,
 * scoring a traced character against the reference image, exporting images, preparing grade masks
 * and outline caches, and adding a book to the user's list. Results are not returned; each job
 * writes them straight into fields of the activity or the application object, such as
 * currentCharId, charList, score, mirroredBitmap, baseBitmap or cachedBitmap. The handler message
 * then only signals completion or carries a small status code. Action 1 sets currentCharId, which
 * actions 0 and 2 later read.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// Background jobs for ShowShufaBigPictureActivity; the action selects the job,
// and each job reports its result through one of the activity's handlers.
public final class PictureTask implements Runnable {

    /**
     * Shared target that the job reads and overwrites in place, so any field it changes is visible
     * to the activity as soon as the handler message arrives.
     */
    public final ShowShufaBigPictureActivity activity;
    /**
     * Picks the branch in run(): values 0 to 10 have their own cases, and any other value runs the
     * default branch, which adds the current book to the user's list.
     */
    public final int action;

    public PictureTask(ShowShufaBigPictureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                ShowShufaBigPictureActivity act = activity;
                MyApplication app = (MyApplication) act.getApplication();
                // The status code from updateCollection is forwarded unchanged as the message's
                // what value, so handler0 decides what each code means.
                int result = app.updateCollection(act.favoriteState, act.currentCharId);
                act.handler0.sendEmptyMessage(result);
                return;
            }
            case 1: {
                ShowShufaBigPictureActivity act = activity;
                MyApplication app = (MyApplication) act.getApplication();
                // The request body joins bookId and tradChar with '&'; for example, book 12 and
                // character X give "12&X".
                String response = app.postApi(
                        act.bookId + "&" + act.tradChar, "api10038.php", true, 0);
                Handler handler = act.handler1;
                // A null or empty reply is reported as failure (what = 1) before any JSON parsing
                // is attempted.
                if (response == null || response.equals("")) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                try {
                    JSONArray array = new JSONArray(response);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String charId = obj.getString("id");
                        String path = obj.getString("Path");
                        // Only the id and Path are known at this point, so the other text fields
                        // are empty strings and the four trailing counters are "0".
                        WorkInfo entry = new WorkInfo(charId, "", "", "", "", "", "", "",
                                path, "", "", "", "0", "0", "0", "0");
                        // The first array element becomes the current character, which the
                        // favourite check below then uses.
                        if (i == 0) {
                            act.currentCharId = charId;
                        }
                        act.charList.add(entry);
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing id or Path key, reports failure; entries
                    // added before the error remain in charList.
                    handler.sendEmptyMessage(1);
                    return;
                }
                boolean ok = act.loadCharBitmap();
                MyApplication app2 = (MyApplication) act.getApplication();
                // Favourite state is queried only for a nonzero userType; otherwise favoriteState
                // keeps whatever value it already had.
                if (app2.userType != 0) {
                    act.favoriteState = app2.checkCollection(act.currentCharId);
                }
                // Success depends only on loadCharBitmap, not on the favourite check.
                if (ok) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
            case 2: {
                ShowShufaBigPictureActivity act = activity;
                MyApplication app = (MyApplication) act.getApplication();
                // Same favourite check as action 1, but it runs before the bitmap load and uses
                // the currentCharId that is already set.
                if (app.userType != 0) {
                    act.favoriteState = app.checkCollection(act.currentCharId);
                }
                boolean ok = act.loadCharBitmap();
                Handler handler = act.handler2;
                if (ok) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
            case 3: {
                ShowShufaBigPictureActivity act = activity;
                // The message is taken up front; its what value becomes 1 when a composite was
                // built and 0 when createCompositeBitmap returned null.
                Message msg = act.handler3.obtainMessage();
                ShowShufaBigPictureActivity.computeScore(act);
                // Passes -1 where actions 4 and 5 pass act.score; the rest of the flow matches
                // theirs.
                Bitmap composite = ShowShufaBigPictureActivity.createCompositeBitmap(act, -1);
                if (composite == null) msg.what = 0;
                else msg.what = 1;
                MyApplication app = (MyApplication) act.getApplication();
                // All three share branches write to the same file name, weiboshareimage.jpg.
                app.saveLocalBitmap("weiboshareimage.jpg", composite, 70, false);
                act.handler3.sendMessage(msg);
                return;
            }
            case 4: {
                ShowShufaBigPictureActivity act = activity;
                // Same steps as action 3, except the current score goes into the composite and
                // swipeHelper receives the result.
                Message msg = act.swipeHelper.obtainMessage();
                ShowShufaBigPictureActivity.computeScore(act);
                Bitmap composite = ShowShufaBigPictureActivity.createCompositeBitmap(act, act.score);
                if (composite == null) msg.what = 0;
                else msg.what = 1;
                MyApplication app = (MyApplication) act.getApplication();
                app.saveLocalBitmap("weiboshareimage.jpg", composite, 70, false);
                act.swipeHelper.sendMessage(msg);
                return;
            }
            case 5: {
                ShowShufaBigPictureActivity act = activity;
                // Same steps as action 4, except touchHelper receives the result.
                Message msg = act.touchHelper.obtainMessage();
                ShowShufaBigPictureActivity.computeScore(act);
                Bitmap composite = ShowShufaBigPictureActivity.createCompositeBitmap(act, act.score);
                if (composite == null) msg.what = 0;
                else msg.what = 1;
                MyApplication app = (MyApplication) act.getApplication();
                app.saveLocalBitmap("weiboshareimage.jpg", composite, 70, false);
                act.touchHelper.sendMessage(msg);
                return;
            }
            case 6: {
                ShowShufaBigPictureActivity act = activity;
                // The target size is the character bitmap scaled by scaleFactor, with the cast
                // cutting off fractions; for example, 401×401 at 0.5 gives 200×200.
                int targetWidth = (int) (act.charBitmap.getWidth() * act.scaleFactor);
                int targetHeight = (int) (act.charBitmap.getHeight() * act.scaleFactor);

                Bitmap pngBase;
                // Book type "0" is colour-inverted and every other type gets a copy, so the steps
                // below work on a derived bitmap rather than on charBitmap itself.
                if (act.bookType.equals("0")) {
                    Bitmap inverted = ImageUtils.invertColors(act.charBitmap);
                    pngBase = inverted;
                } else {
                    Bitmap png = ImageUtils.copyBitmap(act.charBitmap);
                    pngBase = png;
                }

                Bitmap baseBitmap = pngBase;
                // When charMirrored is set, the base is flipped horizontally before any scaling or
                // tiling.
                if (act.charMirrored) {
                    baseBitmap = ImageUtils.flipHorizontal(pngBase);
                }

                SharedPreferences prefs = act.getSharedPreferences(MyApplication.PREF_NAME, 0);
                // GridZoom counts as on when the preference has never been written.
                boolean gridZoom = prefs.getBoolean(AppUtils.stringKey("GridZoom"), true);

                int cs = act.canvasSize;
                float scaledSize = cs * act.scaleFactor;
                // The crop square is centred in the canvas; for example, canvasSize 600 and
                // scaleFactor 0.5 give scaledSize 300, a margin of 150 on each side, and the rect
                // (150,150,450,450).
                float marginEach = (cs - scaledSize) / 2.0f;
                int left = (int) marginEach;
                int top = (int) marginEach;
                int right = (int) (marginEach + scaledSize);
                int bottom = (int) (marginEach + scaledSize);
                RectF cropRect = new RectF(left, top, right, bottom);

                // Build the rendered character bitmap.
                Bitmap userEdBitmap;
                // Without grid zoom, only the scaled bitmap is used and the crop square is shifted
                // by the pan offsets, so the source image is later cut at the shifted position.
                if (!gridZoom) {
                    Bitmap scaled = ImageUtils.scaleTo(targetWidth, targetHeight, baseBitmap);
                    float offX = act.offsetX;
                    float offY = act.offsetY;
                    cropRect.left += offX;
                    cropRect.right += offX;
                    cropRect.top += offY;
                    cropRect.bottom += offY;
                    userEdBitmap = scaled;
                } else {
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    // With grid zoom, the base is tiled onto a canvasSize square using the pan
                    // offsets, and the centred, unshifted crop square is then cut out and scaled
                    // to the target size.
                    Bitmap workBitmap = Bitmap.createBitmap(cs, cs, config);
                    Canvas workCanvas = ViewHelper.createColoredCanvas(-1, workBitmap);
                    Rect bmpRect = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
                    ImageUtils.drawWrappedTiles(workCanvas, baseBitmap, bmpRect, cropRect,
                            act.offsetX, act.offsetY, false);
                    workCanvas.save();
                    workCanvas.restore();
                    Bitmap cropped = ImageUtils.cropBitmap(workBitmap, cropRect);
                    userEdBitmap = ImageUtils.scaleTo(targetWidth, targetHeight, cropped);
                }

                Handler handler = act.handler4;
                // A null render sets score to -1 and skips the comparison; the handler still
                // receives its message.
                if (userEdBitmap == null) {
                    act.score = -1;
                } else {
                    // Small regions are stripped from the user's render before comparison, and the
                    // cleaned copy is what gets scored.
                    Bitmap userClean = ImageUtils.removeSmallRegions(userEdBitmap);
                    // Only intermediate bitmaps are recycled; charBitmap itself must remain usable
                    // by the other actions.
                    if (userEdBitmap != act.charBitmap) {
                        userEdBitmap.recycle();
                    }

                    // The comparison image comes from compareImageView; a null image means there
                    // is nothing to score, so score becomes -1.
                    Bitmap sourceBitmap = act.compareImageView.getImageForComparing();
                    if (sourceBitmap == null) {
                        act.score = -1;
                    } else {
                        Bitmap.Config config2 = Bitmap.Config.ARGB_8888;
                        Bitmap cropBitmap = Bitmap.createBitmap(targetWidth, targetHeight, config2);
                        Canvas cropCanvas = ViewHelper.createColoredCanvas(-1, cropBitmap);
                        Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
                        // The source is cut with the same crop square, truncated to ints, and
                        // drawn into a target-size bitmap, so both images have matching dimensions
                        // for the similarity check.
                        Rect srcRect = new Rect((int) cropRect.left, (int) cropRect.top,
                                (int) cropRect.right, (int) cropRect.bottom);
                        cropCanvas.drawBitmap(sourceBitmap, srcRect, destRect, null);
                        sourceBitmap.recycle();
                        cropCanvas.save();
                        cropCanvas.restore();
                        sourceBitmap.recycle();
                        if (cropBitmap != null) {
                            Bitmap srcScaled = ImageUtils.scaleTo(targetWidth, targetHeight, cropBitmap);
                            cropBitmap.recycle();
                            Bitmap srcClean = ImageUtils.removeSmallRegions(srcScaled);
                            if (srcScaled != null) {
                                srcScaled.recycle();
                            }
                            // The overlay is built from both cleaned masks before they are
                            // recycled two lines below.
                            Bitmap contoured = ImageUtils.combineMasks(userClean, srcClean,
                                    -2007860654, 1727987712, -1996554240);
                            // Score is the similarity of the cleaned user image and the cleaned
                            // source image, and it must be computed while both are still alive.
                            act.score = ImageUtils.compareSimilarity(userClean, srcClean);
                            userClean.recycle();
                            srcClean.recycle();
                            int cs2 = act.canvasSize;
                            // The overlay is drawn back at the crop square's position inside a
                            // full canvasSize square, so it lines up with the canvas coordinates
                            // used above.
                            act.mirroredBitmap = Bitmap.createBitmap(cs2, cs2, config2);
                            Canvas mirrorCanvas = new Canvas(act.mirroredBitmap);
                            mirrorCanvas.drawBitmap(contoured, destRect, cropRect, null);
                            sourceBitmap.recycle();
                            mirrorCanvas.save();
                            mirrorCanvas.restore();
                            contoured.recycle();
                        }
                    }
                }
                // The empty message only signals completion; the results stay in act.score and
                // act.mirroredBitmap.
                handler.sendMessage(handler.obtainMessage());
                return;
            }
            case 7: {
                ShowShufaBigPictureActivity act = activity;
                // The export uses the squareback2 drawable and the directory named by
                // char_save_dir; pendingText receives a success or failure text, and the message
                // carries no data.
                boolean saved = act.calligraphyImage.exportImage(R.drawable.squareback2,
                        act.getString(R.string.char_save_dir));
                if (saved) {
                    act.pendingText = "图片保存成功！";
                } else {
                    act.pendingText = "图片保存失败！";
                }
                Handler handler = act.handler5;
                handler.sendMessage(handler.obtainMessage());
                return;
            }
            case 8: {
                ShowShufaBigPictureActivity act = activity;
                // The rendered result is stored in baseBitmap; handler6 gets 0 when a bitmap was
                // produced and 1 when the result is null.
                act.baseBitmap = act.renderBitmap(act.charBitmap);
                if (act.baseBitmap == null) {
                    act.handler6.sendEmptyMessage(1);
                } else {
                    act.handler6.sendEmptyMessage(0);
                }
                return;
            }
            case 9: {
                ShowShufaBigPictureActivity act = activity;
                MyApplication app = (MyApplication) act.getApplication();
                // Access flags are refreshed first so that the permission check below sees current
                // values.
                app.refreshBookAccess();
                app.refreshSvipStatus();
                // Without canPrintAll or hasSpecialAccess the job stops at once and reports 0, and
                // no files are written.
                if (!app.canPrintAll && !app.hasSpecialAccess) {
                    act.handler8.sendEmptyMessage(0);
                    return;
                }

                String token;
                Bitmap source;
                // flipEnabled picks the suffix "&1" or "&6" after bookId for the request whose
                // reply is ignored, and decides whether the saved original is scaled to 200×200 or
                // kept at full size.
                if (act.flipEnabled) {
                    token = ViewHelper.appendAndBuild(new StringBuilder(), app.bookId, "&1");
                    app.postApi(token, "api11101.php", false, 0);
                    Bitmap scaled = ImageUtils.scaleTo(200, 200, act.charBitmap);
                    // The original is saved in tempDir under a name from AppUtils.stringKey; the
                    // mask below uses a different key in the same directory.
                    String path = app.tempDir + AppUtils.stringKey("foryingbiSaltafafasdfasgoriginal");
                    source = scaled;
                    ImageUtils.saveWatermarkedPng(source, path);
                } else {
                    token = ViewHelper.appendAndBuild(new StringBuilder(), app.bookId, "&6");
                    app.postApi(token, "api11101.php", false, 0);
                    String path = app.tempDir + AppUtils.stringKey("foryingbiSaltafafasdfasgoriginal");
                    source = act.charBitmap;
                    ImageUtils.saveWatermarkedPng(source, path);
                }

                Bitmap mask;
                // This is the same bookType rule as action 6: type "0" is inverted before
                // cleaning, and other types are cleaned directly from charBitmap.
                if (act.bookType.equals("0")) {
                    Bitmap inverted = ImageUtils.invertColors(act.charBitmap);
                    mask = ImageUtils.cleanBinaryMask(-16777216, inverted);
                } else {
                    mask = ImageUtils.cleanBinaryMask(-16777216, act.charBitmap);
                }
                // Only a non-null mask is saved and reported as 1; a null mask reports 0.
                if (mask != null) {
                    String gradePath = app.tempDir + AppUtils.stringKey("foryingbiSaltafafasdfasg");
                    ImageUtils.saveWatermarkedPng(mask, gradePath);
                    act.handler8.sendEmptyMessage(1);
                } else {
                    act.handler8.sendEmptyMessage(0);
                }
                return;
            }
            case 10: {
                ShowShufaBigPictureActivity act = activity;
                // gridCacheBitmap is built once and reused on later runs; only the outlineEdges
                // step runs each time.
                if (act.gridCacheBitmap == null) {
                    Bitmap base;
                    if (act.bookType.equals("0")) {
                        Bitmap inverted = ImageUtils.invertColors(act.charBitmap);
                        base = ImageUtils.cleanBinaryMask(-16777216, inverted);
                    } else {
                        base = ImageUtils.cleanBinaryMask(-16777216, act.charBitmap);
                    }
                    act.gridCacheBitmap = ImageUtils.outlineBitmap(base);
                }
                MyApplication app = (MyApplication) act.getApplication();
                // The outlined result goes on the application object rather than on the activity,
                // so it is reachable beyond this screen.
                app.cachedBitmap = ImageUtils.outlineEdges(4, act.gridCacheBitmap);
                Handler handler = act.handler9;
                handler.sendMessage(handler.obtainMessage());
                return;
            }
            default: {
                ShowShufaBigPictureActivity act = activity;
                MyApplication app = (MyApplication) act.getApplication();
                // Maps the server reply to a code: itsOK adds the book locally and gives 1 if that
                // succeeds or 2 if not, itsNotPermit gives 3, and itsNoOK, null or any other reply
                // gives 0.
                String response = app.postApi(act.bookId, "api10142.php", true, 0);
                int result;
                if ("itsOK".equals(response)) {
                    boolean saved = app.addBookToList(act.bookId, act.bookName,
                            act.bookAuthor, act.bookType, 3, Boolean.valueOf(true));
                    result = saved ? 1 : 2;
                } else if ("itsNoOK".equals(response)) {
                    result = 0;
                } else if ("itsNotPermit".equals(response)) {
                    result = 3;
                } else {
                    result = 0;
                }
                act.handler10.sendEmptyMessage(result);
                return;
            }
        }
    }
}
