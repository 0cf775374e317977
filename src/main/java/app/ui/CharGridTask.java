/*
 * Prepares character images for a printing grid and writes them as PNG files under the
 * application's temp directory. The outcome goes to the activity's itemListener12 as an empty
 * message whose what is a code or a count. Mode 0 drives the run: after a permission check it
 * handles short lists inline. For 30 or more entries it splits the list into four index ranges,
 * starts three worker Runnables, processes the first range itself and waits. Modes 1, 2 and any
 * other value each process one range and raise one completion flag, all shared through the
 * activity's public fields.
 */
package app.ui;

import android.graphics.Bitmap;

import androidx.core.view.ViewCompat;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.R;

/**
 * 生成字格图片：mode 0 负责整体流程，其余 mode 各处理一段
 */
public final class CharGridTask implements Runnable {
    public final int mode;
    public final OnlineCollectCharPrintingCharGridActivity activity;

    public CharGridTask(OnlineCollectCharPrintingCharGridActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int defaultFlag = OnlineCollectCharPrintingCharGridActivity.defaultFlag;
                MyApplication application = (MyApplication) this.activity.getApplication();
                // 629144 is sent when the permission check fails; result is reset to 0 once access
                // is granted.
                int result = 629144;
                // A pendingColumn below 90 checks canPrintAll after refreshBookAccess; 90 or more
                // checks hasSpecialAccess after refreshSvipStatus.
                if (this.activity.pendingColumn < 90) {
                    application.refreshBookAccess();
                    if (!application.canPrintAll) {
                        this.activity.itemListener12.sendEmptyMessage(result);
                        return;
                    }
                } else {
                    application.refreshSvipStatus();
                    if (!application.hasSpecialAccess) {
                        this.activity.itemListener12.sendEmptyMessage(result);
                        return;
                    }
                }
                // An empty list skips all work and sends 0.
                int listSize = this.activity.charList.size();
                result = 0;
                if (listSize > 0) {
                    if (listSize >= 30) {
                        // 列表分成四段，三段交给其他线程，第一段在本线程处理
                        result = this.activity.charList.size();
                        // The flags are cleared before any worker starts, so flags left over from
                        // a previous run cannot end the wait early.
                        this.activity.pendingFlag = false;
                        this.activity.pendingUseFlag = false;
                        this.activity.pendingLoaded = false;
                        // The first range absorbs the remainder of size / 4. For 30 entries,
                        // quarter is 7 and the boundaries are 0, 9, 16, 23 and 30. The last
                        // boundary always equals the size.
                        int quarter = result / 4;
                        int firstEnd = result - quarter * 3;
                        // Each boundary is written twice, once as the end of one range and once as
                        // the start of the next: pendingTotal/pendingWidth,
                        // pendingRetry/pendingOffset, pendingHeight/pendingMode.
                        this.activity.pendingTotal = firstEnd;
                        this.activity.pendingWidth = firstEnd;
                        int secondEnd = firstEnd + quarter;
                        this.activity.pendingRetry = secondEnd;
                        this.activity.pendingOffset = secondEnd;
                        int thirdEnd = secondEnd + quarter;
                        this.activity.pendingHeight = thirdEnd;
                        this.activity.pendingMode = thirdEnd;
                        this.activity.pendingIndex = thirdEnd + quarter;
                        // The workers are started only after every boundary field above is
                        // written, so each one reads its final range.
                        new Thread(this.activity.itemListener1).start();
                        new Thread(this.activity.itemListener2).start();
                        new Thread(this.activity.itemListener3).start();
                        this.activity.prepareCharBitmaps(0, this.activity.pendingTotal);
                        // Polls every 500 ms until all three flags are true. An interrupt is
                        // ignored and the wait goes on, and the list size read earlier is what
                        // gets sent.
                        while (true) {
                            if (this.activity.pendingFlag && this.activity.pendingUseFlag && this.activity.pendingLoaded) {
                                break;
                            }
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        // Short lists are handled in order on this thread; count equals i on every
                        // pass because it rises once per entry.
                        int size2 = this.activity.charList.size();
                        MyApplication myApplication2 = (MyApplication) this.activity.getApplication();
                        int count = 0;
                        for (int i = 0; i < size2; i++) {
                            WorkInfo entry = (WorkInfo) this.activity.charList.get(i);
                            Bitmap bitmap3;
                            // Titles -1000, -10000 and -100000 are drawn from the entry's content
                            // text instead of a fetched image. -1000 draws on the drawable
                            // background at 500 by 500; the other two render plain text and save a
                            // 200 by 200 original.
                            if (entry.title.equals("-1000")) {
                                Bitmap icon = BitmapUtil.createIconWithText(this.activity, R.drawable.smallsquareback1,
                                        ((WorkInfo) this.activity.charList.get(i)).content, 500, 500, 1.2f);
                                // Each entry writes two files keyed by position: the salted
                                // "original" key holds the unprocessed image, and the salted key
                                // written after the branches holds the masked one.
                                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(500, 500, icon), myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + count));
                                bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, icon);
                            } else if (entry.title.equals("-10000")) {
                                Bitmap textBitmap = BitmapUtil.textToBitmap(entry.content);
                                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, textBitmap), myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + count));
                                bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, textBitmap);
                            } else if (entry.title.equals("-100000")) {
                                Bitmap textBitmap = BitmapUtil.textToBitmap(entry.content);
                                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, textBitmap), myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + count));
                                bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, textBitmap);
                            } else {
                                // The cached bitmaps are reused only when both are present; if
                                // either is missing, the character is fetched again and both cache
                                // entries are overwritten.
                                Bitmap original = (Bitmap) myApplication2.bitmapCache.get("printingCharoriginal" + entry.title);
                                bitmap3 = (Bitmap) myApplication2.bitmapCache.get("printingChar" + entry.title);
                                if (bitmap3 != null && original != null) {
                                    BitmapUtil.saveWatermarkedPng(original, myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + count));
                                } else {
                                    // A null result or a null bitmap falls back to an icon drawn
                                    // from the entry's content, and that icon is not cached.
                                    BitmapResult fetchCharPreview = myApplication2.fetchResourceEntry(300, entry.title);
                                    Bitmap preview;
                                    if (fetchCharPreview != null) {
                                        preview = (Bitmap) fetchCharPreview.value;
                                    } else {
                                        preview = null;
                                    }
                                    if (preview == null) {
                                        Bitmap icon = BitmapUtil.createIconWithText(this.activity, R.drawable.smallsquareback1,
                                                ((WorkInfo) this.activity.charList.get(i)).content, 300, 300, 1.2f);
                                        BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, icon), myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + i));
                                        bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, icon);
                                    } else {
                                        BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, preview), myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasgoriginal" + count));
                                        myApplication2.bitmapCache.put("printingCharoriginal" + entry.title, preview);
                                        // A layoutId of 0 inverts the preview before masking; any
                                        // other value masks it as it is.
                                        if (fetchCharPreview.layoutId == 0) {
                                            bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, BitmapUtil.invertColors(preview));
                                        } else {
                                            bitmap3 = BitmapUtil.cleanBinaryMask(ViewCompat.MEASURED_STATE_MASK, preview);
                                        }
                                        myApplication2.bitmapCache.put("printingChar" + entry.title, bitmap3);
                                    }
                                }
                            }
                            BitmapUtil.saveWatermarkedPng(bitmap3, myApplication2.tempDir + AppUtils.hashKey("foryingbiSaltafafasdfasg" + count));
                            count++;
                        }
                        result = count;
                    }
                    // A zero result after work is sent as 629145, so it differs from the 0 sent
                    // for an empty list.
                    if (result == 0) {
                        result = 629145;
                    }
                }
                this.activity.itemListener12.sendEmptyMessage(result);
                return;
            // Mode 1 processes pendingWidth to pendingRetry and sets pendingFlag only after
            // prepareCharBitmaps returns; if that call throws, the flag stays false and mode 0
            // keeps waiting.
            case 1:
                this.activity.prepareCharBitmaps(this.activity.pendingWidth, this.activity.pendingRetry);
                this.activity.pendingFlag = true;
                return;
            case 2:
                this.activity.prepareCharBitmaps(this.activity.pendingOffset, this.activity.pendingHeight);
                this.activity.pendingUseFlag = true;
                return;
            // Mode 2 above and this default each handle one later range; this one ends at the list
            // size and sets pendingLoaded.
            default:
                this.activity.prepareCharBitmaps(this.activity.pendingMode, this.activity.pendingIndex);
                this.activity.pendingLoaded = true;
                return;
        }
    }
}
