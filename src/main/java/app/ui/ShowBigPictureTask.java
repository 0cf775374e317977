/*
 * Runs one background job for the big-picture page, chosen by the action given at construction.
 * Each job reports back by sending a message to one of the activity's Handler fields, so follow-up
 * UI work runs on whichever thread owns that handler. Jobs read and write the activity's fields
 * directly (pictureBitmap, baseBitmap, score, tipIndex and others), so they depend on each other:
 * action 2 loads pictureBitmap, and actions 6, 8, 9 and the default job read it. Results travel as
 * the message's what value, mostly 0 for success and 1 for failure, though actions 3 to 5 use the
 * reverse.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;

import java.util.ArrayList;

/**
 * 大图页后台任务：按 action 分派执行，结果通过 Handler 通知页面。
 */
public final class ShowBigPictureTask implements Runnable {
    /**
     * Fixed at construction; the values 0 to 9 each have their own case, and any other value runs
     * the default outline job rather than doing nothing.
     */
    public final int action;
    public final ShowBigPictureActivity activity;

    public ShowBigPictureTask(ShowBigPictureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public final void run() {
        switch (action) {
            case 0: {
                final ShowBigPictureActivity ___act = activity;
                MyApplication myapp = (MyApplication) ___act.getApplication();
                // a becomes the message code: 0 only when the char-element dictionary check and
                // loadBujianInfo both succeed, 1 if either fails; loadBujianInfo is not called at
                // all when the dictionary check fails.
                int a = 0;
                if (myapp.ensureCharElementDictionary()) {
                    boolean b = false;
                    b = myapp.loadBujianInfo();
                    if (b) {
                        a = 0;
                    } else {
                        a = 1;
                    }
                } else {
                    a = 1;
                }
                ___act.firstClickListener.sendEmptyMessage(a);
                break;
            }
            case 1: {
                final ShowBigPictureActivity ___act = activity;
                MyApplication myapp = (MyApplication) ___act.getApplication();
                // The collection key is the title of the page at currentIndex, which must be a
                // valid index into pageList or get throws before any message is sent.
                String cID = ((WorkInfo) ___act.pageList.get(___act.currentIndex)).title;
                // The int returned by updateCollection is forwarded unchanged as the handler's
                // message code.
                int a = myapp.updateCollection(___act.tipIndex, cID);
                ___act.fourthClickListener.sendEmptyMessage(a);
                break;
            }
            case 2: {
                final ShowBigPictureActivity ___act = activity;
                MyApplication myapp = (MyApplication) ___act.getApplication();
                // Collection status is looked up only when userType is non-zero; otherwise
                // tipIndex keeps whatever value it already had.
                if (myapp.userType != 0) {
                    ___act.tipIndex = myapp.checkCollection(((WorkInfo) ___act.pageList.get(___act.currentIndex)).title);
                }
                myapp = (MyApplication) ___act.getApplication();
                ArrayList<WorkInfo> list = ___act.pageList;
                // The click count kept as text in url is raised on the application's record found
                // by this title and again on the pageList entry, e.g. "41" becomes "42" in each.
                // If both references are the same object, the count rises by two. A url that is
                // not a decimal integer makes parseInt throw.
                WorkInfo workInfo = myapp.findCharById(list.get(___act.currentIndex).title);
                int clickCount = Integer.parseInt(workInfo.url);
                clickCount += 1;
                workInfo.url = ViewHelper.concatIntString(clickCount, "");
                WorkInfo workInfo2 = list.get(___act.currentIndex);
                int clickCount2 = Integer.parseInt(workInfo2.url);
                clickCount2 += 1;
                workInfo2.url = ViewHelper.concatIntString(clickCount2, "");
                // Display fields come from the application's record, not the list entry; bookId,
                // category and fileName must parse as ints, and tag and note as floats, or the job
                // throws before notifying the page.
                String localPath = workInfo.title;
                ___act.charPinyin = workInfo.cover;
                ___act.charName = workInfo.coverUrl;
                ___act.emptyText = workInfo.subtitle;
                ___act.sampleCount = Integer.parseInt(workInfo.bookId);
                ___act.counter = Integer.parseInt(workInfo.category);
                ___act.pixelBase = Integer.parseInt(workInfo.fileName);
                ___act.offsetX = Float.parseFloat(workInfo.tag);
                ___act.offsetY = Float.parseFloat(workInfo.note);
                String fileName = workInfo.summary;
                // An empty summary or an already-loaded image takes the fetch path and saves what
                // it fetched. Otherwise the bitmap comes from the cache file named by summary, and
                // a TaskRunnable with action 4 and localPath is started on its own thread.
                if (fileName.equals("") || ___act.imageLoaded) {
                    ___act.pictureBitmap = myapp.fetchCharImage(localPath, true);
                    if (___act.pictureBitmap == null) {
                        // On a failed load the handler gets 1 and the job returns at once,
                        // skipping the watermark, the cache clearing and the grid drawing.
                        ___act.secondClickListener.sendEmptyMessage(1);
                        return;
                    }
                    myapp.savePageImage(localPath, ___act.pictureBitmap, true);
                } else {
                    ___act.pictureBitmap = myapp.loadBitmapFromCache(fileName);
                    if (___act.pictureBitmap == null) {
                        ___act.secondClickListener.sendEmptyMessage(1);
                        return;
                    }
                    new Thread(new TaskRunnable(___act, 4, localPath)).start();
                }
                // 添加个版权水印
                if (myapp.restrictedMode) {
                    // The watermarked copy keeps the source's width and height, so the grid
                    // drawing below sees the same dimensions; the footer text is chosen by the
                    // activity's bookType.
                    Bitmap result = Bitmap.createBitmap(___act.pictureBitmap.getWidth(), ___act.pictureBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = ViewHelper.createColoredCanvas(-1, result);
                    RectF dest = new RectF(0, 0, ___act.pictureBitmap.getWidth(), ___act.pictureBitmap.getHeight());
                    canvas.drawBitmap(___act.pictureBitmap, null, dest, null);
                    BitmapUtil.drawTextFooter(canvas, ___act.pictureBitmap.getWidth(), ___act.pictureBitmap.getHeight(), ___act.bookType, 0);
                    canvas.save();
                    canvas.restore();
                    ___act.pictureBitmap = result;
                }
                // Recycling frees the pixel memory of both cached bitmaps now rather than at
                // garbage collection, and nulling the fields lets later null checks treat them as
                // absent.
                if (___act.cachedPictureBitmap != null) {
                    ___act.cachedPictureBitmap.recycle();
                    ___act.cachedPictureBitmap = null;
                }
                if (___act.cachedBitmapB != null) {
                    ___act.cachedBitmapB.recycle();
                    ___act.cachedBitmapB = null;
                }
                ___act.baseBitmap = ___act.drawPictureWithGrid(___act.pictureBitmap);
                ___act.secondClickListener.sendEmptyMessage(0);
                break;
            }
            case 3: {
                final ShowBigPictureActivity ___act = activity;
                // Actions 3 to 5 differ only in the handler they notify and the score passed to
                // buildSaveBitmap: -1 here, the activity's score in 4 and 5. The message is
                // obtained first and sent only after the file write.
                Message msg = ___act.fifthClickListener.obtainMessage();
                ShowBigPictureActivity.buildCompareBitmap(___act);
                Bitmap myBitmap = ShowBigPictureActivity.buildSaveBitmap(___act, -1);
                // what is 1 when buildSaveBitmap returned a bitmap and 0 when it returned null;
                // the save below, at quality 70, is attempted in both cases.
                if (myBitmap == null) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                // 保存分享图片
                MyApplication myapp = (MyApplication) ___act.getApplication();
                // All three share jobs write this same file name, so each run overwrites the image
                // left by the previous one.
                final String filename = "weiboshareimage.jpg";
                myapp.saveLocalBitmap(filename, myBitmap, 70, false);
                ___act.fifthClickListener.sendMessage(msg);
                break;
            }
            case 4: {
                final ShowBigPictureActivity ___act = activity;
                Message msg = ___act.popupHelper.obtainMessage();
                ShowBigPictureActivity.buildCompareBitmap(___act);
                Bitmap myBitmap = ShowBigPictureActivity.buildSaveBitmap(___act, ___act.score);
                if (myBitmap == null) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                // 保存分享图片
                MyApplication myapp = (MyApplication) ___act.getApplication();
                final String filename = "weiboshareimage.jpg";
                myapp.saveLocalBitmap(filename, myBitmap, 70, false);
                ___act.popupHelper.sendMessage(msg);
                break;
            }
            case 5: {
                final ShowBigPictureActivity ___act = activity;
                Message msg = ___act.clickHandler.obtainMessage();
                ShowBigPictureActivity.buildCompareBitmap(___act);
                Bitmap myBitmap = ShowBigPictureActivity.buildSaveBitmap(___act, ___act.score);
                if (myBitmap == null) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                // 保存分享图片
                MyApplication myapp = (MyApplication) ___act.getApplication();
                final String filename = "weiboshareimage.jpg";
                myapp.saveLocalBitmap(filename, myBitmap, 70, false);
                ___act.clickHandler.sendMessage(msg);
                break;
            }
            case 6: {
                final ShowBigPictureActivity ___act = activity;
                Bitmap modelBitmap = null;
                int cw = 0;
                int ch = 0;
                // cw and ch are the picture's size times pictureScale, truncated; e.g. a 400×400
                // picture at scale 0.75 gives 300×300.
                cw = (int) (___act.pictureBitmap.getWidth() * ___act.pictureScale);
                ch = (int) (___act.pictureBitmap.getHeight() * ___act.pictureScale);
                // 反转图片
                Bitmap workBitmap;
                // bookType "0" gets inverted colours; every other value, not only one specific
                // code, takes the plain copy branch.
                if (___act.bookType.equals("0")) {
                    // 白色
                    // 1.反转颜色
                    workBitmap = BitmapUtil.invertColors(___act.pictureBitmap);
                } else {
                    // 黑色
                    workBitmap = BitmapUtil.copyBitmap(___act.pictureBitmap);
                }
                // 反转文字
                if (___act.charMirrored) {
                    workBitmap = BitmapUtil.flipHorizontal(workBitmap);
                }
                // 平铺图片还是压缩
                SharedPreferences sharedPreferences = ___act.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                // GridZoom defaults to true when unset, which selects tiling; false selects direct
                // scaling plus the offset shift.
                boolean flag = sharedPreferences.getBoolean(AppUtils.getConfigValue("GridZoom"), true);
                // margin centres a square of side screenSize×pictureScale inside screenSize; e.g.
                // screenSize 1000 and scale 0.6 give margin 200 and cropScope (200, 200, 800,
                // 800).
                float margin = (___act.screenSize - ___act.screenSize * ___act.pictureScale) / 2.0F;
                float xx = (int) margin;
                // 截图范围
                RectF cropScope = new RectF(
                        xx,
                        xx,
                        (int) (margin + ___act.screenSize * ___act.pictureScale),
                        (int) (margin + ___act.screenSize * ___act.pictureScale)
                );
                if (!flag) {
                    // 压缩
                    modelBitmap = BitmapUtil.scaleTo(cw, ch, workBitmap);
                    // 对位置进行修正
                    cropScope.left += ___act.offsetX;
                    cropScope.right += ___act.offsetX;
                    cropScope.top += ___act.offsetY;
                    cropScope.bottom += ___act.offsetY;
                } else {
                    // 平铺
                    // 先获取源图平铺后的图片，再进行截图
                    Bitmap newbpl = Bitmap.createBitmap(___act.screenSize, ___act.screenSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = ViewHelper.createColoredCanvas(-1, newbpl);
                    // 源位图，小图片
                    Rect dst = new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
                    BitmapUtil.drawWrappedTiles(canvas, workBitmap, dst, cropScope, ___act.offsetX, ___act.offsetY, false);
                    canvas.save();
                    canvas.restore();
                    Bitmap tbl = BitmapUtil.cropBitmap(newbpl, cropScope);
                    // 获取了平铺后大图，再进行压缩
                    modelBitmap = BitmapUtil.scaleTo(cw, ch, tbl);
                }
                // 图片建模处理
                if (modelBitmap == null) {
                    // A score of -1 marks that no comparison took place; it is also set when the
                    // comparing view has no image, and the result handler is still notified in
                    // both cases.
                    ___act.score = -1;
                } else {
                    Bitmap modelBitmapC = BitmapUtil.removeSmallRegions(modelBitmap);
                    // The identity check keeps the page's source picture from being recycled if
                    // scaleTo handed back that same object, since pictureBitmap is still used
                    // after this job.
                    if (modelBitmap != ___act.pictureBitmap) {
                        modelBitmap.recycle();
                    }

                    // 裁剪与剪切，以背景颜色为底色
                    Bitmap uploadBitmap = ___act.comparingImageView.getImageForComparing();
                    if (uploadBitmap == null) {
                        ___act.score = -1;
                    } else {
                        // The user's image is cut from the same cropScope rectangle as the model
                        // and drawn into a cw×ch bitmap, so both sides cover the same area at the
                        // same size before they are compared.
                        Bitmap finaluploadbitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
                        Canvas canvas = ViewHelper.createColoredCanvas(-1, finaluploadbitmap);
                        Rect src = new Rect(0, 0, cw, ch);
                        Rect dst = new Rect((int) cropScope.left, (int) cropScope.top, (int) cropScope.right, (int) cropScope.bottom);
                        canvas.drawBitmap(uploadBitmap, dst, src, null);
                        uploadBitmap.recycle();
                        canvas.save();
                        canvas.restore();
                        uploadBitmap.recycle();
                        if (finaluploadbitmap != null) {
                            Bitmap scaledUploadBitmap = BitmapUtil.scaleTo(cw, ch, finaluploadbitmap);
                            finaluploadbitmap.recycle();
                            finaluploadbitmap = null;
                            // Small regions are removed from both sides. combineMasks then
                            // overlays them with three fixed ARGB colours, and compareSimilarity
                            // produces the score from the same two masks.
                            Bitmap modelD = BitmapUtil.removeSmallRegions(scaledUploadBitmap);
                            if (scaledUploadBitmap != null) {
                                scaledUploadBitmap.recycle();
                                scaledUploadBitmap = null;
                            }
                            Bitmap finalbitmap = BitmapUtil.combineMasks(modelBitmapC, modelD, 0x88527A52, 0x66FF0000, 0x88FF0000);
                            ___act.score = BitmapUtil.compareSimilarity(modelBitmapC, modelD);
                            modelBitmapC.recycle();
                            modelBitmapC = null;
                            modelD.recycle();
                            modelD = null;
                            // 生成标准格式化图片
                            ___act.unusedBitmap = Bitmap.createBitmap(___act.screenSize, ___act.screenSize, Bitmap.Config.ARGB_8888);
                            Canvas bcanvas = new Canvas(___act.unusedBitmap);
                            bcanvas.drawBitmap(finalbitmap, src, cropScope, null);
                            uploadBitmap.recycle();
                            bcanvas.save();
                            bcanvas.restore();
                            finalbitmap.recycle();
                            finalbitmap = null;
                        }
                    }
                }
                // The message carries no data; the outcome is left in the activity's score and
                // unusedBitmap fields.
                ___act.compareResultHandler.sendMessage(___act.compareResultHandler.obtainMessage());
                break;
            }
            case 7: {
                final ShowBigPictureActivity ___act = activity;
                // exportImage's boolean picks the status text stored in charDescription, and the
                // empty message that follows leaves the page to read that field.
                if (___act.calligraphyImageView.exportImage(R.drawable.squareback2, ___act.getString(R.string.char_save_dir))) {
                    ___act.charDescription = "图片保存成功！";
                } else {
                    ___act.charDescription = "图片保存失败！";
                }
                ___act.saveResultHandler.sendMessage(___act.saveResultHandler.obtainMessage());
                break;
            }
            case 8: {
                final ShowBigPictureActivity ___act = activity;
                ___act.baseBitmap = ___act.drawPictureWithGrid(___act.pictureBitmap);
                // Redraws only the grid image from the existing pictureBitmap; 1 is sent when
                // drawPictureWithGrid returns null, 0 otherwise.
                if (___act.baseBitmap == null) {
                    ___act.ninthClickListener.sendEmptyMessage(1);
                } else {
                    ___act.ninthClickListener.sendEmptyMessage(0);
                }
                break;
            }
            case 9: {
                final ShowBigPictureActivity ___act = activity;
                MyApplication myapp = (MyApplication) ___act.getApplication();
                // Both refresh calls run before canPrintAll or hasSpecialAccess is read. With
                // neither flag set, the handler gets 0 and nothing is posted or saved.
                myapp.refreshBookAccess();
                myapp.refreshSvipStatus();
                if (myapp.canPrintAll || myapp.hasSpecialAccess) {
                    String tempdir = myapp.tempDir;
                    // pendingFlag selects the code appended to bookId for the api11101.php notice
                    // (&1 or &6), and whether the saved original is first scaled to 200×200 or
                    // kept at full size.
                    if (___act.pendingFlag) {
                        // 通知
                        myapp.postApi(myapp.bookId + "&1", "api11101.php", false, 0);
                        // 还同时保存原图 - 缩小成200x200的
                        Bitmap zo = BitmapUtil.scaleTo(200, 200, ___act.pictureBitmap);
                        BitmapUtil.saveWatermarkedPng(zo,tempdir+AppUtils.getConfigValue("foryingbiSaltafafasdfasgoriginal"));

                    } else {
                        myapp.postApi(myapp.bookId + "&6", "api11101.php", false, 0);
                        // 还同时保存原图
                        BitmapUtil.saveWatermarkedPng(___act.pictureBitmap,tempdir+AppUtils.getConfigValue("foryingbiSaltafafasdfasgoriginal"));
                    }
                    Bitmap bitmap;
                    // The mask is built from an inverted picture for bookType "0" and from the
                    // picture as it is otherwise, with Color.BLACK passed to cleanBinaryMask in
                    // both cases.
                    if (___act.bookType.equals("0")) {
                        bitmap = BitmapUtil.cleanBinaryMask(Color.BLACK, BitmapUtil.invertColors(___act.pictureBitmap));
                    } else {
                        bitmap = BitmapUtil.cleanBinaryMask(Color.BLACK, ___act.pictureBitmap);
                    }
                    // Message 1 means the mask file was written and 2 that cleanBinaryMask
                    // returned null; the original image is already saved in both cases.
                    if (bitmap != null) {
                        // 背景为白，字迹为黑
                        String filepath = tempdir+AppUtils.getConfigValue("foryingbiSaltafafasdfasg");
                        BitmapUtil.saveWatermarkedPng(bitmap, filepath);
                        ___act.eleventhClickListener.sendEmptyMessage(1);
                    }else {
                        ___act.eleventhClickListener.sendEmptyMessage(2);
                    }

                } else {
                    ___act.eleventhClickListener.sendEmptyMessage(0);
                }
                break;
            }
            default: {
                final ShowBigPictureActivity ___act = activity;
                // Runs for any action outside 0 to 9. It builds a region-cleaned model, inverted
                // first for bookType "0", and stores outlineEdges(4, model) in the application's
                // cachedBitmap. twelfthClickListener is always notified, even when the model is
                // null and cachedBitmap is left unchanged.
                Bitmap modelBm = null;
                if (___act.bookType.equals("0")) {
                    // 白色
                    modelBm = BitmapUtil.invertColors(___act.pictureBitmap);
                    modelBm = BitmapUtil.removeSmallRegions(modelBm);
                } else {
                    modelBm = BitmapUtil.removeSmallRegions(___act.pictureBitmap);
                }
                if (modelBm != null) {
                    MyApplication myapp = (MyApplication) ___act.getApplication();
                    myapp.cachedBitmap = BitmapUtil.outlineEdges(4, modelBm);
                }
                ___act.twelfthClickListener.sendMessage(___act.twelfthClickListener.obtainMessage());
                break;
            }
        }
    }
}
