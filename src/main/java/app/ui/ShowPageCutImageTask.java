/*
 * Runs background jobs for the page-cut big picture screen, one job per mode given at
 * construction. Each job works on the activity's bitmaps and fields, then posts to a particular
 * Handler on the activity. Mode 0 uploads a thumbnail and stores four candidate results, each a
 * traditional form, a simplified form and a probability. Modes 1 to 3 build and save a share
 * bitmap, mode 4 scores originalBitmap against the comparing view's image, and mode 5 exports the
 * image. Mode 6 renders the big picture, mode 7 checks access and saves masks, and any other mode
 * builds an outline bitmap. Results are written to shared fields before the message is sent; only
 * some jobs also report success in what.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.util.Base64;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowPageCutImageTask implements Runnable {
    public final ShowPageCutBigPictureActivity activity;
    /**
     * Picks the job in run(); any value not listed, such as 8 or -1, falls through to the outline
     * job.
     */
    public final int mode;

    public ShowPageCutImageTask(ShowPageCutBigPictureActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        ShowPageCutBigPictureActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                {
                    MyApplication myapp = (MyApplication)activity.getApplication();
                    // The 128x128 copy is saved to the temp dir and then read back through
                    // extractEmbeddedPng. The uploaded bytes are therefore what that helper
                    // recovers from the saved file, not the raw bitmap.
                    Bitmap newmap = ImageUtils.scaleTo(128, 128, activity.originalBitmap);
                    ImageUtils.saveWatermarkedPng(newmap, myapp.tempDir+ AppUtils.hashName("forAICharReadadagiaodasfda"));
                    byte[] predigest = ImageUtils.extractEmbeddedPng(myapp.tempDir+AppUtils.hashName("forAICharReadadagiaodasfda"));
                    // Flag 0 is Base64.DEFAULT, which breaks the encoded text into lines of 76
                    // characters.
                    String responseData = myapp.postApi(Base64.encodeToString(predigest, 0),"api11129.php",true, 0);

                    String tradChar1,simpChar1,prob1;
                    String tradChar2,simpChar2,prob2;
                    String tradChar3,simpChar3,prob3;
                    String tradChar4,simpChar4,prob4;

                    // A null reply, an empty reply and a JSON error all end the same way. All
                    // twelve fields are set to empty strings and loadTask is still notified, so
                    // its receiver must cope with empty values.
                    if(responseData == null)
                    {
                        activity.charName="";
                        activity.authorName="";
                        activity.userId="";
                        activity.fontName="";
                        activity.imageKey="";
                        activity.savedPath="";
                        activity.pageName="";
                        activity.keyName="";
                        activity.gridName="";
                        activity.bookName="";
                        activity.shareText="";
                        activity.bigPictureName="";

                        // The no-argument obtainMessage() leaves what at 0; the receiver learns
                        // the outcome only from the fields.
                        activity.loadTask.sendMessage(activity.loadTask.obtainMessage());
                        return;
                    }

                    if(!responseData.equals("")){
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);

                            tradChar1= jsonObject.getString("tradChar1");
                            simpChar1= jsonObject.getString("simpChar1");
                            prob1= jsonObject.getString("prob1");
                            // The probability becomes a percentage with two decimals, so "0.8734"
                            // gives 87.34 and then "87.34%". String.format uses the default
                            // locale, so the decimal separator follows the device settings.
                            prob1 = String.format("%.2f",Float.parseFloat(prob1)*100)+"%";

                            tradChar2= jsonObject.getString("tradChar2");
                            simpChar2= jsonObject.getString("simpChar2");
                            prob2= jsonObject.getString("prob2");
                            prob2 = String.format("%.2f",Float.parseFloat(prob2)*100)+"%";

                            tradChar3= jsonObject.getString("tradChar3");
                            simpChar3= jsonObject.getString("simpChar3");
                            prob3= jsonObject.getString("prob3");
                            prob3 = String.format("%.2f",Float.parseFloat(prob3)*100)+"%";

                            tradChar4= jsonObject.getString("tradChar4");
                            simpChar4= jsonObject.getString("simpChar4");
                            prob4= jsonObject.getString("prob4");
                            prob4 = String.format("%.2f",Float.parseFloat(prob4)*100)+"%";

                        }
                        catch (JSONException ex)
                        {
                            activity.charName="";
                            activity.authorName="";
                            activity.userId="";
                            activity.fontName="";
                            activity.imageKey="";
                            activity.savedPath="";
                            activity.pageName="";
                            activity.keyName="";
                            activity.gridName="";
                            activity.bookName="";
                            activity.shareText="";
                            activity.bigPictureName="";

                            activity.loadTask.sendMessage(activity.loadTask.obtainMessage());
                            return;
                        }
                    }
                    else
                    {
                        activity.charName="";
                        activity.authorName="";
                        activity.userId="";
                        activity.fontName="";
                        activity.imageKey="";
                        activity.savedPath="";
                        activity.pageName="";
                        activity.keyName="";
                        activity.gridName="";
                        activity.bookName="";
                        activity.shareText="";
                        activity.bigPictureName="";

                        activity.loadTask.sendMessage(activity.loadTask.obtainMessage());
                        return;
                    }

                    // Each candidate fills three consecutive fields in the order traditional,
                    // simplified, probability. Candidate 1 goes into charName, authorName and
                    // userId, through to candidate 4 in bookName, shareText and bigPictureName.
                    activity.charName=tradChar1;
                    activity.authorName=simpChar1;
                    activity.userId=prob1;

                    activity.fontName=tradChar2;
                    activity.imageKey=simpChar2;
                    activity.savedPath=prob2;

                    activity.pageName=tradChar3;
                    activity.keyName=simpChar3;
                    activity.gridName=prob3;

                    activity.bookName=tradChar4;
                    activity.shareText=simpChar4;
                    activity.bigPictureName=prob4;

                    activity.loadTask.sendMessage(activity.loadTask.obtainMessage());
                }
                break;
            case 1:
                {
                    // Modes 1 to 3 share one shape. Each prepares the share, builds the bitmap and
                    // sets what to 1 on success or 0 on null. It then saves under the same file
                    // name and notifies its own handler. Mode 1 passes -1 where the other two pass
                    // activity.score.
                    Message message = activity.cropTask.obtainMessage();
                    ShowPageCutBigPictureActivity.prepareShare(activity);
                    Bitmap bitmap = ShowPageCutBigPictureActivity.buildShareBitmap(activity, -1);
                    if (bitmap == null) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    {
                        MyApplication myapp = (MyApplication) activity.getApplication();
                        // The file is saved before the message is sent, so the receiver runs only
                        // after the save call has returned.
                        myapp.saveLocalBitmap("weiboshareimage.jpg", bitmap, 70, false);
                    }
                    activity.cropTask.sendMessage(message);
                }
                break;
            case 2:
                {
                    Message message = activity.shareHandler.obtainMessage();
                    ShowPageCutBigPictureActivity.prepareShare(activity);
                    // Passes the score left by mode 4, which that job sets to -1 whenever the
                    // comparison fails.
                    Bitmap bitmap = ShowPageCutBigPictureActivity.buildShareBitmap(activity, activity.score);
                    if(bitmap == null) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    {
                        MyApplication myapp = (MyApplication) activity.getApplication();
                        myapp.saveLocalBitmap("weiboshareimage.jpg", bitmap,70, false);
                    }
                    activity.shareHandler.sendMessage(message);
                }
                break;
            case 3:
                {
                    // Same as mode 2, except that it reports to cameraHandler.
                    Message message = activity.cameraHandler.obtainMessage();
                    ShowPageCutBigPictureActivity.prepareShare(activity);
                    Bitmap bitmap = ShowPageCutBigPictureActivity.buildShareBitmap(activity, activity.score);
                    if(bitmap == null) {
                        message.what = 0;
                    } else {
                        message.what = 1;
                    }
                    {
                        MyApplication myapp = (MyApplication) activity.getApplication();
                        myapp.saveLocalBitmap("weiboshareimage.jpg", bitmap,70, false);
                    }
                    activity.cameraHandler.sendMessage(message);
                }
                break;
            case 4:
                {
                    // Compare the scaled calligraphy against the reference image and build an overlay
                    int width = (int)((float)activity.originalBitmap.getWidth() * activity.pictureScale);
                    // The scaled size is truncated toward zero, so a 400x300 original at
                    // pictureScale 0.8 gives 320x240.
                    int height = (int)((float)activity.originalBitmap.getHeight() * activity.pictureScale);
                    Bitmap bitmapCopy = ImageUtils.scaleTo(width,height,activity.originalBitmap);
                    if(bitmapCopy == null) {
                        activity.score = -1;
                    } else {
                        // Mirroring happens before inversion and cleanup, so the comparison works
                        // on the flipped shape.
                        if(activity.isMirrored) {
                            bitmapCopy = ImageUtils.flipHorizontal(bitmapCopy);
                        }
                        if(bitmapCopy == null) {
                            activity.score = -1;
                        } else {
                            Bitmap bitmap2;
                            // For bookType "0" the scaled copy is inverted before
                            // removeSmallRegions; other types are cleaned directly.
                            if(activity.bookType.equals("0")) {
                                Bitmap inverted = ImageUtils.invertColors(bitmapCopy);
                                if(inverted == null) {
                                    activity.score = -1;
                                    // This early return still notifies weiboTask. Every path
                                    // through mode 4 that ends without an exception therefore
                                    // sends it exactly one message.
                                    activity.weiboTask.sendMessage(activity.weiboTask.obtainMessage());
                                    return;
                                } else {
                                    bitmap2 = ImageUtils.removeSmallRegions(inverted);
                                    inverted.recycle();
                                }
                            } else {
                                bitmap2 = ImageUtils.removeSmallRegions(bitmapCopy);
                            }

                            // This check keeps originalBitmap alive if scaleTo or flipHorizontal
                            // handed back the same instance.
                            if(bitmapCopy != activity.originalBitmap)
                                bitmapCopy.recycle();

                            Bitmap wouldBeCompared = activity.comparingImageView.getImageForComparing();
                            if(wouldBeCompared == null) {
                                activity.score = -1;
                            } else {
                                // The white fill means any part of the target the reference does
                                // not cover reads as white.
                                Bitmap compareMirror = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                                Canvas canvas = ViewHelper.createColoredCanvas(0xFFFFFFFF, compareMirror);
                                Rect src = new Rect(0, 0, width, height);
                                // The source rect is the centred part of the reference at
                                // pictureScale, stretched into the width by height target. A
                                // 500x500 reference at 0.8 gives left and top (500 - 400) / 2 =
                                // 50, so the rect runs from 50,50 to 450,450.
                                Rect rect2 = new Rect((int)(((float)wouldBeCompared.getWidth() - (float)wouldBeCompared.getWidth() * activity.pictureScale) / 2.0f), (int)(((float)wouldBeCompared.getHeight() - (float)wouldBeCompared.getHeight() * activity.pictureScale) / 2.0f),
                                        (int)(((float)wouldBeCompared.getWidth() - (float)wouldBeCompared.getWidth() * activity.pictureScale) / 2.0f + (float)wouldBeCompared.getWidth() * activity.pictureScale), (int)(((float)wouldBeCompared.getHeight() - (float)wouldBeCompared.getHeight() * activity.pictureScale) / 2.0f + (float)wouldBeCompared.getHeight() * activity.pictureScale));
                                canvas.drawBitmap(wouldBeCompared, rect2, src, null);
                                wouldBeCompared.recycle();
                                canvas.save();
                                canvas.restore();
                                wouldBeCompared.recycle();

                                if(compareMirror != null) {
                                    Bitmap bitmapCopy1 = ImageUtils.scaleTo(width,height,compareMirror);
                                    compareMirror.recycle();
                                    compareMirror = ImageUtils.removeSmallRegions(bitmapCopy1);
                                    if(bitmapCopy1 != null) {
                                        bitmapCopy1.recycle();
                                    }
                                    // The overlay is built from the two cleaned masks with three
                                    // ARGB colours, and the score comes from the same pair, before
                                    // both masks are recycled.
                                    bitmapCopy1 = ImageUtils.combineMasks(bitmap2, compareMirror, 0x88527A52, 0x66FF0000, 0x88FF0000);
                                    activity.score = ImageUtils.compareSimilarity(bitmap2, compareMirror);
                                    bitmap2.recycle();
                                    compareMirror.recycle();
                                    int width2 = activity.originalBitmap.getWidth();
                                    int height2 = activity.originalBitmap.getHeight();
                                    // The result has the original's full size with the overlay
                                    // centred in it. A 400x300 original with a 320x240 overlay
                                    // gives the rect 40,30 to 360,270.
                                    activity.comparedBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                                    Rect rect0 = new Rect((int) ((float) (width2 - width) / 2.0f), (int) ((float) (height2 - height) / 2.0f),
                                            (int) ((float) (width2 - width) / 2.0f + (float) width), (int) ((float) (height2 - height) / 2.0f + (float) height));
                                    Canvas canvas2 = new Canvas(activity.comparedBitmap);
                                    canvas2.drawBitmap(bitmapCopy1, src, rect0, null);
                                    wouldBeCompared.recycle();
                                    canvas2.save();
                                    canvas2.restore();
                                    bitmapCopy1.recycle();
                                }
                            }
                        }
                    }
                    // Sent whether or not scoring succeeded; a score of -1 marks failure for the
                    // receiver.
                    activity.weiboTask.sendMessage(activity.weiboTask.obtainMessage());
                }
                break;
            case 5:
                {
                    // One result text or the other goes into savePath, for the handler to show
                    // after the message arrives.
                    if (activity.calligraphyImageView.exportImage(R.drawable.squareback2, activity.getString(R.string.char_save_dir))) {
                        activity.savePath = "图片保存成功！";
                    } else {
                        activity.savePath = "图片保存失败！";
                    }
                    activity.saveTaskOnMain.sendMessage(activity.saveTaskOnMain.obtainMessage());
                }
                break;
            case 6:
                {
                    // sourceBitmap holds the rendered result; what 0 reports success and what 1
                    // reports a null result.
                    activity.sourceBitmap = ShowPageCutBigPictureActivity.renderBigPicture(activity, activity.originalBitmap);
                    if(activity.sourceBitmap == null) {
                        activity.sensorTask.sendEmptyMessage(1);
                    } else {
                        activity.sensorTask.sendEmptyMessage(0);
                    }
                }
                break;
            case 7:
                {
                    MyApplication myapp = (MyApplication)activity.getApplication();
                    // The access flags are read only after both refresh calls have run.
                    myapp.refreshBookAccess();
                    myapp.refreshSvipStatus();
                    // frameTask gets 0 without access, 1 when the mask was saved and 2 when the
                    // mask could not be built.
                    if(myapp.canPrintAll || myapp.hasSpecialAccess) {
                        if(activity.hasSensorZoom) {
                            // Appends the suffix &1 or &6 to bookId depending on hasSensorZoom;
                            // the reply is ignored.
                            myapp.postApi(myapp.bookId + "&1", "api11101.php", false, 0);
                            // With sensor zoom the saved original is a 200x200 copy; otherwise it
                            // is the full bitmap, saved under the same hashed name.
                            Bitmap newmap = ImageUtils.scaleTo(200, 200, activity.originalBitmap);
                            ImageUtils.saveWatermarkedPng(newmap, myapp.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasgoriginal"));
                        }
                        else {
                            myapp.postApi(myapp.bookId + "&6", "api11101.php", false, 0);
                            ImageUtils.saveWatermarkedPng(activity.originalBitmap, myapp.tempDir + AppUtils.hashName("foryingbiSaltafafasdfasgoriginal"));
                        }
                        Bitmap bitmap;
                        if(activity.bookType.equals("0")) {
                            bitmap = ImageUtils.invertColors(activity.originalBitmap);
                            // 0xFF000000 is opaque black as an ARGB int.
                            bitmap = ImageUtils.cleanBinaryMask(0xFF000000, bitmap);
                        } else {
                            bitmap = ImageUtils.cleanBinaryMask(0xFF000000, activity.originalBitmap);
                        }
                        if(bitmap != null){
                            ImageUtils.saveWatermarkedPng(bitmap,myapp.tempDir+AppUtils.hashName("foryingbiSaltafafasdfasg"));
                            activity.frameTask.sendEmptyMessage(1);
                        } else {
                            activity.frameTask.sendEmptyMessage(2);
                        }
                    }
                    else {
                        activity.frameTask.sendEmptyMessage(0);
                    }
                }
                break;
            default:
                {
                    // The outline job applies the same bookType inversion rule, then
                    // removeSmallRegions, then outlineEdges with 4.
                    Bitmap bitmap = null;
                    if(activity.bookType.equals("0")) {
                        bitmap = ImageUtils.invertColors(activity.originalBitmap);
                        bitmap = ImageUtils.removeSmallRegions(bitmap);
                    } else {
                        bitmap = ImageUtils.removeSmallRegions(activity.originalBitmap);
                    }
                    // When cleanup returns null, cachedBitmap keeps its earlier value, yet
                    // dialogTaskOnMain is still notified.
                    if(bitmap != null) {
                        ((MyApplication) activity.getApplication()).cachedBitmap = ImageUtils.outlineEdges(4, bitmap);
                    }
                    activity.dialogTaskOnMain.sendMessage(activity.dialogTaskOnMain.obtainMessage());
                }
                break;
        }
    }
}
