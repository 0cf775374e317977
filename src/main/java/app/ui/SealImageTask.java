/*
 * Runs background work for the seal detail screen, with taskId choosing one of nine branches: 0 to
 * 7 plus a default. Each branch reads state from the ShowSealBigPictureActivity and does network
 * calls through the application's postApi, bitmap processing or saving. It writes results back to
 * activity fields, then signals a specific Handler on that activity so the UI thread can react,
 * often with a status code in the message's what. Branch 1 is the only branch here that fills
 * originalBitmap, which branches 5, 7 and the default read. Branch 5 stores the score that branch
 * 4 passes on when composing.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SealImageTask implements Runnable {
    /**
     * Picks the branch in run; any value above 7 reaches the default whitening branch.
     */
    public final int taskId;
    public final ShowSealBigPictureActivity activity;

    public SealImageTask(ShowSealBigPictureActivity activity, int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                ShowSealBigPictureActivity activity = this.activity;
                MyApplication app = (MyApplication) activity.getApplication();
                WorkInfo entry = (WorkInfo) activity.sealList.get(activity.position);
                String title = entry.title;
                // Branch 1 writes the favourite lookup result into pageIndex (0 unknown, 1 already
                // added, 2 not added), so this request carries that state.
                int pageIndex = activity.pageIndex;
                // Build the server request parameters
                String reqParams = title + "&" + pageIndex;
                String result = app.postApi(reqParams, "api10075.php", true, 0);

                // Status codes sent to prevClickListener: 0 when the response is null, empty,
                // unparseable or has an unrecognised msg; 1 for addok; 2 for removeok; 3 for
                // hasadd; 4 for notadded; 5 for userloss.
                int status = 0;
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String msg = json.getString("msg");
                        if (msg.equals("removeok")) {
                            status = 2;
                        } else if (msg.equals("addok")) {
                            status = 1;
                        } else if (msg.equals("hasadd")) {
                            status = 3;
                        } else if (msg.equals("notadded")) {
                            status = 4;
                        } else if (msg.equals("userloss")) {
                            status = 5;
                        }
                    } catch (Exception e) {
                        status = 0;
                    }
                }
                activity.prevClickListener.sendEmptyMessage(status);
                return;

            case 1:
                ShowSealBigPictureActivity activity2 = this.activity;
                MyApplication app2 = (MyApplication) activity2.getApplication();

                int favStatus = 0;
                // The favourite lookup runs only when userType is nonzero; otherwise pageIndex
                // keeps its previous value.
                boolean isUserLogged = app2.userType != 0;
                if (isUserLogged) {
                    String favResult = app2.postApi(((WorkInfo) activity2.sealList.get(activity2.position)).title, "api10076.php", true, 0);
                    if (favResult != null && !favResult.equals("")) {
                        try {
                            JSONObject favJson = new JSONObject(favResult);
                            String favMsg = favJson.getString("msg");
                            if (favMsg.equals("hasadd")) {
                                favStatus = 1;
                            } else if (favMsg.equals("notadd")) {
                                favStatus = 2;
                            }
                        } catch (Exception e) {
                            favStatus = 0;
                        }
                    }
                    // The stored value is what branch 0 later sends as the second request
                    // parameter.
                    activity2.pageIndex = favStatus;
                }

                MyApplication app3 = (MyApplication) activity2.getApplication();
                // The character record is requested whether or not the user is logged in.
                String charResult = app3.postApi(((WorkInfo) activity2.sealList.get(activity2.position)).title, "api10074.php", true, 0);
                if (charResult != null && !charResult.equals("")) {
                    try {
                        JSONArray charArray = new JSONArray(charResult.toString());
                        // Exactly one element counts as success. Zero or several elements send
                        // failure code 1 to sensorRefreshListener, and the activity fields are
                        // left untouched.
                        if (charArray.length() == 1) {
                            JSONObject charJson = charArray.getJSONObject(0);
                            String filePath = charJson.getString("filePath");
                            activity2.unusedText = charJson.getString("extPath");
                            activity2.imageDimension = charJson.getInt("size");
                            activity2.tradChar = charJson.getString("trad");
                            activity2.simpChar = charJson.getString("simp");
                            activity2.author = charJson.getString("author");
                            activity2.dynasty = charJson.getString("dynasty");
                            activity2.purpose = charJson.getString("purpose");
                            activity2.tempText = charJson.getString("times");
                            // The bitmap cache is keyed by filePath. On a miss the image is
                            // fetched, and only a non-null result is cached, so a failed fetch is
                            // retried next time.
                            activity2.originalBitmap = activity2.bitmapCache.get(filePath);
                            if (activity2.originalBitmap == null) {
                                activity2.originalBitmap = app3.fetchPageImage(filePath);
                                if (activity2.originalBitmap != null) {
                                    activity2.bitmapCache.put(filePath, activity2.originalBitmap);
                                }
                            }

                            // In restricted mode the image is copied onto a new ARGB bitmap with a
                            // footer drawn over it. Only the activity field is replaced, so the
                            // cached entry stays unmarked.
                            if (app3.restrictedMode) {
                                Bitmap watermarkedBitmap = Bitmap.createBitmap(
                                        activity2.originalBitmap.getWidth(),
                                        activity2.originalBitmap.getHeight(),
                                        Bitmap.Config.ARGB_8888
                                );
                                Canvas canvas = new Canvas(watermarkedBitmap);
                                // A white fill first makes any transparent pixels of the source
                                // appear white in the copy.
                                canvas.drawColor(Color.WHITE);
                                RectF destRect = new RectF(0.0f, 0.0f,
                                        activity2.originalBitmap.getWidth(),
                                        activity2.originalBitmap.getHeight());
                                canvas.drawBitmap(activity2.originalBitmap, null, destRect, null);
                                BitmapUtil.drawTextFooter(
                                        canvas,
                                        activity2.originalBitmap.getWidth(),
                                        activity2.originalBitmap.getHeight(),
                                        "4", 0);
                                canvas.save();
                                canvas.restore();
                                activity2.originalBitmap = watermarkedBitmap;
                            }

                            // The derived bitmaps of the previous seal are recycled and cleared so
                            // they are not kept alongside the new originalBitmap.
                            if (activity2.grayBitmap != null) {
                                activity2.grayBitmap.recycle();
                                activity2.grayBitmap = null;
                            }
                            if (activity2.darkBitmap != null) {
                                activity2.darkBitmap.recycle();
                                activity2.darkBitmap = null;
                            }
                            if (activity2.sourceBitmap != null) {
                                activity2.sourceBitmap.recycle();
                                activity2.sourceBitmap = null;
                            }

                            // The seal bitmap is rebuilt from the newly loaded (and possibly
                            // marked) originalBitmap.
                            activity2.sealBitmap = activity2.makeSealBitmap(activity2.originalBitmap);
                            activity2.simpChar = charJson.getString("simp");
                            activity2.tradChar = charJson.getString("trad");
                        } else {
                            activity2.sensorRefreshListener.sendEmptyMessage(1);
                            return;
                        }
                    } catch (Exception e2) {
                        // Any exception while parsing, for example a missing key, reports failure
                        // code 1.
                        activity2.sensorRefreshListener.sendEmptyMessage(1);
                        return;
                    }
                } else {
                    activity2.sensorRefreshListener.sendEmptyMessage(1);
                    return;
                }
                // Code 0 is sent only after every activity field for the new seal has been
                // assigned.
                activity2.sensorRefreshListener.sendEmptyMessage(0);
                return;

            case 2:
                ShowSealBigPictureActivity activity3 = this.activity;
                // Branches 2, 3 and 4 follow one pattern. Each composes the share image, sets what
                // to 1 on success or 0 on null, saves it as a JPEG at quality 70 under a fixed
                // name, then sends the message. They differ in the score passed and in which
                // handler is notified.
                Message msg = activity3.nextClickListener.obtainMessage();
                MyApplication app4 = (MyApplication) activity3.getApplication();
                // -1 is passed in place of a score here; branch 4 passes the stored score instead.
                Bitmap shareBitmap = ShowSealBigPictureActivity.composeSealImage(activity3, -1);
                if (shareBitmap == null) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                app4.saveLocalBitmap("weiboshareimage.jpg", shareBitmap, 70, false);
                activity3.nextClickListener.sendMessage(msg);
                return;

            case 3:
                ShowSealBigPictureActivity activity4 = this.activity;
                Message msg4 = activity4.activityHelper.obtainMessage();
                Bitmap queueBitmap = ShowSealBigPictureActivity.composeSealImage(activity4, -1);
                if (queueBitmap == null) {
                    msg4.what = 0;
                } else {
                    msg4.what = 1;
                }
                MyApplication app5 = (MyApplication) activity4.getApplication();
                app5.saveLocalBitmap("weiboshareimage.jpg", queueBitmap, 70, false);
                activity4.activityHelper.sendMessage(msg4);
                return;

            case 4:
                ShowSealBigPictureActivity activity5 = this.activity;
                Message msg2 = activity5.gestureHandler.obtainMessage();
                // The score passed here is the one stored by branch 5's comparison.
                Bitmap composedBitmap = ShowSealBigPictureActivity.composeSealImage(activity5, activity5.score);
                if (composedBitmap == null) {
                    msg2.what = 0;
                } else {
                    msg2.what = 1;
                }
                MyApplication app6 = (MyApplication) activity5.getApplication();
                app6.saveLocalBitmap("weiboshareimage.jpg", composedBitmap, 70, false);
                activity5.gestureHandler.sendMessage(msg2);
                return;

            case 5:
                ShowSealBigPictureActivity activity6 = this.activity;
                // The seal's size after scaling; for example, 400×300 with sealScale 0.5 gives
                // 200×150.
                int scaledWidth = (int) (activity6.originalBitmap.getWidth() * activity6.sealScale);
                int scaledHeight = (int) (activity6.originalBitmap.getHeight() * activity6.sealScale);

                Bitmap displayBitmap;
                // mirrorMode 0 scales originalBitmap; any other mode scales sourceBitmap.
                if (activity6.mirrorMode == 0) {
                    displayBitmap = BitmapUtil.scaleTo(scaledWidth, scaledHeight, activity6.originalBitmap);
                } else {
                    displayBitmap = BitmapUtil.scaleTo(scaledWidth, scaledHeight, activity6.sourceBitmap);
                }

                if (displayBitmap != null) {
                    Bitmap alphaRemovedBitmap = BitmapUtil.removeSmallRegions(displayBitmap);
                    // The scaled copy is recycled only when it is a new bitmap. This keeps the
                    // activity's own originalBitmap or sourceBitmap usable if scaleTo returned its
                    // input.
                    if (displayBitmap != activity6.originalBitmap && displayBitmap != activity6.sourceBitmap) {
                        displayBitmap.recycle();
                    }

                    // Without a user drawing, no comparison is made; resultBitmap and score keep
                    // their earlier values and only rotateListener is notified.
                    Bitmap userDrawnBitmap = activity6.compareImageView.getImageForComparing();
                    if (userDrawnBitmap != null) {
                        Bitmap.Config config = Bitmap.Config.ARGB_8888;
                        Bitmap compositeBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, config);
                        Canvas canvas = ViewHelper.createColoredCanvas(-1, compositeBitmap);
                        Rect destRect = new Rect(0, 0, scaledWidth, scaledHeight);

                        int userWidth = userDrawnBitmap.getWidth();
                        int userHeight = userDrawnBitmap.getHeight();
                        // Centered source region, scaled by sealScale
                        float scale = activity6.sealScale;
                        float scaledUserWidth = userWidth * scale;
                        float scaledUserHeight = scale * userHeight;
                        // The centre of the drawing is cropped by sealScale. For a 400-wide
                        // drawing at scale 0.5, scaledUserWidth is 200 and left is 100, so the
                        // source spans x 100 to 300.
                        float left = (userWidth - scaledUserWidth) / 2.0f;
                        float top = (userHeight - scaledUserHeight) / 2.0f;
                        Rect srcRect = new Rect(
                                (int) left,
                                (int) top,
                                (int) (scaledUserWidth + left),
                                (int) (scaledUserHeight + top)
                        );
                        // The centre crop is stretched into the full scaledWidth×scaledHeight area
                        // so both masks match the seal's scaled size before comparison.
                        canvas.drawBitmap(userDrawnBitmap, srcRect, destRect, null);
                        userDrawnBitmap.recycle();
                        canvas.save();
                        canvas.restore();
                        userDrawnBitmap.recycle();

                        if (compositeBitmap != null) {
                            Bitmap scaledCompare = BitmapUtil.scaleTo(scaledWidth, scaledHeight, compositeBitmap);
                            compositeBitmap.recycle();

                            Bitmap alphaRemovedCompare = BitmapUtil.removeSmallRegions(scaledCompare);
                            if (scaledCompare != null) {
                                scaledCompare.recycle();
                            }

                            // The two cleaned masks are merged into one overlay using the three
                            // given colours. Their similarity is stored in score for later use by
                            // branch 4.
                            Bitmap overlayBitmap = BitmapUtil.combineMasks(
                                    alphaRemovedBitmap, alphaRemovedCompare,
                                    -1722647982, 1728022528, -1711306752
                            );
                            activity6.score = BitmapUtil.compareSimilarity(alphaRemovedBitmap, alphaRemovedCompare);
                            alphaRemovedBitmap.recycle();
                            alphaRemovedCompare.recycle();

                            int origWidth = activity6.originalBitmap.getWidth();
                            int origHeight = activity6.originalBitmap.getHeight();
                            // The result has the original seal's size, and the overlay is drawn
                            // centred in it. For a 400×300 original and 200×150 overlay, origRect
                            // is (100, 75, 300, 225).
                            activity6.resultBitmap = Bitmap.createBitmap(origWidth, origHeight, config);

                            Rect origRect = new Rect(
                                    (int) ((origWidth - scaledWidth) / 2f),
                                    (int) ((origHeight - scaledHeight) / 2f),
                                    (int) ((origWidth - scaledWidth) / 2f + scaledWidth),
                                    (int) ((origHeight - scaledHeight) / 2f + scaledHeight)
                            );
                            Canvas resultCanvas = new Canvas(activity6.resultBitmap);
                            resultCanvas.drawBitmap(overlayBitmap, destRect, origRect, null);
                            userDrawnBitmap.recycle();
                            resultCanvas.save();
                            resultCanvas.restore();
                            overlayBitmap.recycle();
                        }
                    }
                }

                // rotateListener is signalled on every path through this branch, including when
                // displayBitmap or the user drawing was null.
                Handler rotateListener = activity6.rotateListener;
                rotateListener.sendMessage(rotateListener.obtainMessage());
                return;

            case 6:
                ShowSealBigPictureActivity activity7 = this.activity;
                // The calligraphy view is exported with a background drawable into the directory
                // named by the string resource.
                boolean saved = activity7.calligraphyView.exportImage(R.drawable.squareback2, activity7.getString(R.string.char_save_dir));
                if (saved) {
                    // pendingText is set before frameListener is messaged; the message itself
                    // carries no data.
                    activity7.pendingText = "图片保存成功！";
                } else {
                    activity7.pendingText = "图片保存失败！";
                }
                Message saveMsg = activity7.frameListener.obtainMessage();
                activity7.frameListener.sendMessage(saveMsg);
                return;

            case 7:
                ShowSealBigPictureActivity activity8 = this.activity;
                // The seal bitmap is rebuilt from the current originalBitmap. cameraListener
                // receives 0 on success and 1 when the result is null.
                activity8.sealBitmap = activity8.makeSealBitmap(activity8.originalBitmap);
                if (activity8.sealBitmap == null) {
                    activity8.cameraListener.sendEmptyMessage(1);
                } else {
                    activity8.cameraListener.sendEmptyMessage(0);
                }
                return;

            default:
                ShowSealBigPictureActivity activity9 = this.activity;
                MyApplication app10 = (MyApplication) activity9.getApplication();
                // The whitened copy is stored on the application object rather than the activity,
                // then mirrorListener is notified with an empty message.
                Bitmap processedBitmap = BitmapUtil.whitenLightPixels(activity9.originalBitmap);
                app10.cachedBitmap = processedBitmap;
                Message mirrorResult = activity9.mirrorListener.obtainMessage();
                activity9.mirrorListener.sendMessage(mirrorResult);
                return;
        }
    }
}
