/*
 * Runs one background job against a JointPictureFragment, chosen by an integer task code, and
 * reports each outcome to the fragment through one of its Handlers. Jobs render and save the
 * composed picture, build its items from photos or character bitmaps, call server APIs and save
 * item images. The large build in case 4 splits its list into four index ranges stored in fragment
 * fields; cases 5, 6 and 7 read those bounds, fill their own pending lists and set one completion
 * flag each, and case 4 waits for all three flags before flushing the lists. Case 12 starts case
 * 13 on a new thread after a successful save.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.MyApplication;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only the task code and the fragment, so one instance performs one job per run() and is
 * meant to be handed to a Thread.
 */
public final class JointTask implements Runnable {
    /**
     * Selects the branch in run(): 0 to 13 pick a specific job, and any other value falls through
     * to the default branch that saves all item bitmaps.
     */
    public final int taskType;
    /**
     * Every branch reads from and writes to this fragment's fields, views and handlers; nothing is
     * copied, so changes are visible to the fragment directly.
     */
    public final JointPictureFragment state;

    /**
     * Stores the fragment and task code without checking either; a null fragment fails only when
     * run() first touches it.
     */
    public JointTask(JointPictureFragment fragment, int type) {
        this.taskType = type;
        this.state = fragment;
    }

    /**
     * Performs blocking work such as file writes, bitmap decoding and network posts, so it runs
     * off the main thread and passes results back through Handler messages.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // ── Save joint background image ─────────
                JointPictureFragment fragment = this.state;
                // The Application cast gives access to the temp directory and hashing helpers;
                // getActivity() must be non-null here, so the fragment must still be attached.
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // Renders the whole composed picture; a null result means nothing could be drawn,
                // which becomes message code 153 below.
                Bitmap result = fragment.jointPicture.renderBitmap(3, false, false);
                int msgCode = 0;
                if (result != null) {
                    // The file name is the temp directory plus a hash of a fixed key, so each save
                    // overwrites the same file rather than adding new ones.
                    BitmapUtil.saveWatermarkedPng(
                            result,
                            app.tempDir + AppUtils.hashString("forfullbackgroundSaltafda"));
                } else {
                    msgCode = 153;
                }
                // Sent whether or not the render succeeded, so the handler always learns the job
                // finished: 0 after a save, 153 when rendering returned null.
                fragment.mCharFrameAction.sendEmptyMessage(msgCode);
                return;
            }
            case 1: {
                // ── Assign item labels ────────
                JointPictureFragment fragment = this.state;
                // Assigns labels to the picture's items before the UI is told to refresh.
                fragment.jointPicture.assignItemLabels();
                // obtainMessage only supplies a Message object; sendMessage retargets it, so it is
                // delivered to mCharZoomAction, not mTiaofuAction.
                fragment.mCharZoomAction.sendMessage(fragment.mTiaofuAction.obtainMessage());
                return;
            }
            case 2: {
                // ── Save joint state ──────────────────
                JointPictureFragment fragment = this.state;
                // saveJointState() reports success as a boolean, which is passed on as message
                // what 1 for success or 0 for failure.
                if (fragment.saveJointState()) {
                    fragment.mDoufangAction.sendEmptyMessage(1);
                } else {
                    fragment.mDoufangAction.sendEmptyMessage(0);
                }
                return;
            }
            case 3: {
                // ── Load book info for the chars in the picture ──────────
                JointPictureFragment fragment = this.state;
                // mTempList is reused between runs and is cleared first, so it holds only the
                // entries from this response.
                ArrayList<TextState> list = fragment.mTempList;
                list.clear();
                // The character ids of the current picture, joined into one string, are the post
                // body for the lookup.
                String idString = fragment.jointPicture.getCharIdListString();
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // A null or empty response leaves the list empty but still notifies the handler
                // below.
                String response = app.postApi(idString, "api10125.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        // The response must be a JSON array of objects with id, bookId, bookName,
                        // bookType and Path; each becomes a TextState in that order. A missing key
                        // throws, the rest of the array is skipped, and entries already added stay
                        // in the list.
                        JSONArray rootArr = new JSONArray(response.toString());
                        int len = rootArr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = rootArr.getJSONObject(i);
                            TextState ts = new TextState();
                            ts.key  = obj.getString("id");
                            ts.mode = obj.getString("bookId");
                            ts.text = obj.getString("bookName");
                            ts.value = obj.getString("bookType");
                            ts.label = obj.getString("Path");
                            list.add(ts);
                        }
                    } catch (Exception ignored) {}
                }
                // Sent whether parsing succeeded or not, so the handler must accept an empty or
                // partial mTempList.
                fragment.mHengpiAction.sendMessage(fragment.mHengpiAction.obtainMessage());
                return;
            }
            case 4: {
                // ── Build joint content by picture type ──
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.jointActivity.getApplication();
                // Every branch below writes its PNGs into tempDir, so it is created if absent;
                // mkdir creates only the last path level.
                File dir = new File(app.tempDir);
                if (!dir.exists()) dir.mkdir();

                // count is the number of preset entries; each branch turns entry i into an item
                // whose sizeIndex is i, so item order follows the preset list.
                int count = fragment.jointActivity.presetCharInfos.size();
                int pictureType = fragment.jointActivity.pictureType;

                if (pictureType == 1) {
                    // ── Type 1: local photos ──
                    for (int i = 0; i < count; i++) {
                        // Below API 30 the preset already carries a readable file path in
                        // titleText, which is used as is without copying or scaling.
                        if (Build.VERSION.SDK_INT < 30) {
                            JointPictureImageView jp = fragment.jointPicture;
                            String path = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText;
                            PictureSettings ps = new PictureSettings();
                            ps.titleText = path;
                            ps.sizeIndex = i;
                            ps.cropIndex = 1;
                            ps.enabled = false;
                            jp.mainItems.add(ps);
                        } else {
                            try {
                                // From API 30 the photo is read through the content resolver by
                                // Uri and copied into the app's temp directory, since the item
                                // needs a file path.
                                Uri uri = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).imageUri;
                                InputStream stream = fragment.getActivity()
                                        .getApplicationContext()
                                        .getContentResolver()
                                        .openInputStream(uri);
                                Bitmap bmp = BitmapFactory.decodeStream(stream);
                                stream.close();
                                int w = bmp.getWidth(), h = bmp.getHeight();
                                // Scales so the shorter side becomes 600 when it is longer than
                                // that, keeping the aspect ratio with integer division. Example:
                                // 1200x900 has min 900, giving 1200*600/900 = 800 by 900*600/900 =
                                // 600.
                                int min = Math.min(w, h);
                                if (min > 600) bmp = BitmapUtil.scaleTo(w * 600 / min, h * 600 / min, bmp);
                                // The file name hashes a fixed prefix plus the index, so
                                // re-running overwrites the same per-index files.
                                String fileName = app.tempDir +
                                        AppUtils.hashString("localphotocombine" + i);
                                BitmapUtil.saveWatermarkedPng(bmp, fileName);
                                JointPictureImageView jp = fragment.jointPicture;
                                PictureSettings ps = new PictureSettings();
                                ps.titleText = fileName;
                                ps.sizeIndex = i;
                                ps.cropIndex = 1;
                                ps.enabled = false;
                                jp.mainItems.add(ps);
                            } catch (Exception ignored) {}
                        }
                    }
                } else if (pictureType == 2) {
                    // ── Type 2: chars looked up by id ──
                    for (int i = 0; i < count; i++) {
                        Bitmap previewBmp = null;
                        // For type 2 the preset's secondText is the character id; entries whose id
                        // is not found in the application are skipped.
                        String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                        WorkInfo entry = app.findCharById(charId);
                        if (entry == null) continue;
                        String summary = entry.summary;
                        // An empty summary means no cached copy: the bitmap is fetched at size 600
                        // and stored through savePageImage, but only when restrictedMode is off.
                        if (summary.equals("")) {
                            previewBmp = (Bitmap) app.fetchResourceEntry(600, charId).value;
                            if (previewBmp != null && !app.restrictedMode) {
                                app.savePageImage(charId, previewBmp, true);
                            }
                        } else {
                            // With a non-empty summary, a TaskRunnable job is started for this id
                            // and the preview is read from the cache at that summary key
                            // meanwhile.
                            new Thread(new TaskRunnable(fragment, 2, charId)).start();
                            previewBmp = app.loadBitmapFromCache(summary);
                        }

                        if (previewBmp == null) continue;
                        // Previews are normalised to 300x300 before saving; a null from scaling
                        // skips the index.
                        Bitmap scaled = BitmapUtil.scaleTo(300, 300, previewBmp);
                        if (scaled == null) continue;
                        // The save path is tempDir plus a key built from the index and a fixed
                        // suffix, so index i always writes the same file.
                        String key = ViewHelper.concatIntString(i, "pinyipin");
                        String path = ViewHelper.appendAndBuild(new StringBuilder(), app.tempDir, key);
                        if (BitmapUtil.saveWatermarkedPng(scaled, path)) {
                            // entry.fileName and app.bookType must hold decimal integer text,
                            // since parseInt throws otherwise and the exception leaves run().
                            fragment.jointPicture.addItem(path, i,
                                    Integer.parseInt(entry.fileName),
                                    Integer.parseInt(app.bookType), "", "");
                        }
                        // The scaled copy is recycled once written to disk; the item refers to it
                        // only through its path.
                        scaled.recycle();
                    }
                } else if (pictureType == 3 || pictureType == 4) {
                    // ── Types 3 and 4 — thread-based for large lists ──
                    Bitmap localBmp = null;
                    // Only with canDownloadOne and more than 20 entries is the work split across
                    // threads; otherwise the sequential loop further down builds every entry on
                    // this thread.
                    if (app.canDownloadOne && count > 20) {
                        // Reset flags and split the list into quarters
                        fragment.mBackgroundMode = fragment.mFlagBoolA = Boolean.FALSE;
                        fragment.isLoaded   = false;
                        // Splits count into four ranges, with the remainder going to the first.
                        // Example: count 22 gives q1 = 5, firstEnd = 22 - 15 = 7, secondEnd = 12,
                        // thirdEnd = 17, last bound 22, so the ranges are 0-6, 7-11, 12-16 and
                        // 17-21.
                        int q1 = count / 4;
                        int firstEnd = count - q1 * 3;
                        // Each bound is written to two fields because the readers differ: this
                        // thread loops up to mItemCount, case 5 reads mGridColumns to mFrameCount,
                        // case 6 reads mFrameType to mGridRows, and case 7 reads mSelectedIndex to
                        // mLastScene.
                        fragment.mItemCount = firstEnd;
                        fragment.mGridColumns = firstEnd;
                        int secondEnd = firstEnd + q1;
                        fragment.mFrameCount = secondEnd;
                        fragment.mFrameType = secondEnd;
                        int thirdEnd = secondEnd + q1;
                        fragment.mGridRows = thirdEnd;
                        fragment.mSelectedIndex = thirdEnd;
                        fragment.mLastScene = thirdEnd + q1;
                        // The pending lists must be empty before the threads start, since each
                        // range appends to its own list and all four are flushed together later.
                        fragment.mPendingCharList.clear();
                        fragment.mPendingUpList.clear();
                        fragment.mPendingDownList.clear();
                        fragment.mPendingYinList.clear();
                        // Load the other three quarters on worker threads
                        new Thread(fragment.mDuilianTask).start();
                        new Thread(fragment.mShunxuTask).start();
                        new Thread(fragment.mHengpiLeftRightTask).start();
                        // Build first quarter locally
                        MyApplication localApp = (MyApplication) fragment.getActivity().getApplication();
                        for (int i = 0; i < fragment.mItemCount; i++) {
                            String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                            BitmapResult br = null;
                            // The id "-1000" marks an entry with no stored character bitmap;
                            // instead a 300x300 icon is drawn with the preset's titleText on the
                            // squareback2 drawable.
                            if (!charId.equals("-1000")) {
                                br = localApp.fetchResourceEntry(300, charId);
                                if (br != null) localBmp = (Bitmap) br.value;
                            } else {
                                localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                        com.fenvevan.buyanshufa.R.drawable.squareback2,
                                        ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText,
                                        300, 300, 1.2f);
                                br = new BitmapResult(10000, 1, localBmp);
                            }
                            // Skips the index when no bitmap could be fetched or drawn, so the
                            // pending list can have gaps in sizeIndex.
                            if (br == null || localBmp == null) continue;
                            String key = ViewHelper.concatIntString(i, "pinyipin");
                            String path = ViewHelper.appendAndBuild(new StringBuilder(), localApp.tempDir, key);
                            if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                                PictureSettings s = new PictureSettings();
                                s.titleText = path; s.sizeIndex = i;
                                // The fetched result's sourceId and layoutId are kept in scale and
                                // cropIndex so addItem can receive them when the lists are
                                // flushed.
                                s.scale = br.sourceId; s.cropIndex = br.layoutId;
                                s.secondText = charId;
                                s.firstText = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).firstText;
                                s.enabled = false;
                                fragment.mPendingCharList.add(s);
                            }
                            // Recycled after writing, because items are later added from the saved
                            // file path, not from this bitmap.
                            localBmp.recycle();
                        }
                        // Wait for the worker threads to finish
                        while (!fragment.mFlagBoolA || !fragment.mBackgroundMode || !fragment.isLoaded) {
                            try { Thread.sleep(500); } catch (InterruptedException ignored) {}
                        }
                        // Flush all pending lists into jointPicture
                        for (int i = 0; i < fragment.mPendingCharList.size(); i++) {
                            PictureSettings s = (PictureSettings) fragment.mPendingCharList.get(i);
                            fragment.jointPicture.addItem(s.titleText, s.sizeIndex, s.scale, s.cropIndex, s.secondText, s.firstText);
                        }
                        for (int i = 0; i < fragment.mPendingUpList.size(); i++) {
                            PictureSettings s = (PictureSettings) fragment.mPendingUpList.get(i);
                            fragment.jointPicture.addItem(s.titleText, s.sizeIndex, s.scale, s.cropIndex, s.secondText, s.firstText);
                        }
                        for (int i = 0; i < fragment.mPendingDownList.size(); i++) {
                            PictureSettings s = (PictureSettings) fragment.mPendingDownList.get(i);
                            fragment.jointPicture.addItem(s.titleText, s.sizeIndex, s.scale, s.cropIndex, s.secondText, s.firstText);
                        }
                        for (int i = 0; i < fragment.mPendingYinList.size(); i++) {
                            PictureSettings s = (PictureSettings) fragment.mPendingYinList.get(i);
                            fragment.jointPicture.addItem(s.titleText, s.sizeIndex, s.scale, s.cropIndex, s.secondText, s.firstText);
                        }
                        // Cleared after flushing so a later run starts with empty lists and items
                        // are not added twice.
                        fragment.mPendingCharList.clear();
                        fragment.mPendingUpList.clear();
                        fragment.mPendingDownList.clear();
                        fragment.mPendingYinList.clear();
                    } else {
                        // Simple sequential build
                        int remaining = fragment.jointActivity.presetCharInfos.size();
                        MyApplication localApp = (MyApplication) fragment.getActivity().getApplication();
                        for (int i = 0; i < remaining; i++) {
                            String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                            BitmapResult br = null;
                            // As above, "-1000" selects a drawn text icon in place of a fetched
                            // character bitmap.
                            if (!charId.equals("-1000")) {
                                br = localApp.fetchResourceEntry(300, charId);
                                if (br != null) localBmp = (Bitmap) br.value;
                            } else {
                                localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                        com.fenvevan.buyanshufa.R.drawable.squareback2,
                                        ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText,
                                        300, 300, 1.2f);
                                br = new BitmapResult(10000, 1, localBmp);
                            }
                            if (br == null || localBmp == null) continue;
                            String key = ViewHelper.concatIntString(i, "pinyipin");
                            String path = ViewHelper.appendAndBuild(new StringBuilder(), localApp.tempDir, key);
                            if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                                String lastChar = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).firstText;
                                // Passes the preset's firstText with the id so the item keeps both
                                // alongside the saved path.
                                fragment.jointPicture.addItem(path, i, br.sourceId, br.layoutId, charId, lastChar);
                            }
                            localBmp.recycle();
                        }
                    }
                } else if (pictureType == 5) {
                    // Type 5 builds its content through the fragment's own loader instead of this
                    // task.
                    fragment.loadJointData();
                }
                // Only for type 4 when allUsePhoneFont is set does the picture switch background
                // and re-assign labels after the items are built.
                if ((fragment.jointActivity.pictureType == 4) && fragment.jointActivity.allUsePhoneFont) {
                    fragment.jointPicture.setBackGroundId(1);
                    fragment.jointPicture.assignItemLabels();
                }
                // Sent after every picture type, including unknown ones, so the handler runs once
                // the build finishes.
                fragment.mTiaofuAction.sendMessage(fragment.mTiaofuAction.obtainMessage());
                return;
            }
            case 5: {
                // ── Second quarter of the char bitmaps ─────
                JointPictureFragment fragment = this.state;
                Bitmap localBmp = null;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // Covers the second index range set up by case 4; the bounds are read from
                // fragment fields, so case 4 must have set them before this runs.
                for (int i = fragment.mGridColumns; i < fragment.mFrameCount; i++) {
                    String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                    BitmapResult br = null;
                    if (!charId.equals("-1000")) {
                        br = app.fetchResourceEntry(300, charId);
                        // localBmp is only assigned when a result arrives, and together with br it
                        // is checked before use below.
                        if (br != null) localBmp = (Bitmap) br.value;
                    } else {
                        localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                com.fenvevan.buyanshufa.R.drawable.squareback2,
                                ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText,
                                300, 300, 1.2f);
                        br = new BitmapResult(10000, 1, localBmp);
                    }
                    if (br == null || localBmp == null) continue;
                    String key = ViewHelper.concatIntString(i, "pinyipin");
                    String path = ViewHelper.appendAndBuild(new StringBuilder(), app.tempDir, key);
                    if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                        PictureSettings ps = new PictureSettings();
                        ps.titleText = path; ps.sizeIndex = i;
                        ps.scale = br.sourceId; ps.enabled = false;
                        ps.cropIndex = br.layoutId; ps.secondText = charId;
                        ps.firstText = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).firstText;
                        // Queued on mPendingUpList rather than added to the view, so case 4 can
                        // flush all ranges in order on its own thread.
                        fragment.mPendingUpList.add(ps);
                    }
                    localBmp.recycle();
                }
                // Setting this flag is one of the three conditions case 4 waits on before
                // flushing.
                fragment.mFlagBoolA = true;
                return;
            }
            case 6: {
                // ── Third quarter of the char bitmaps ────
                JointPictureFragment fragment = this.state;
                Bitmap localBmp = null;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // Covers the third index range, from mFrameType up to but not including mGridRows.
                for (int i = fragment.mFrameType; i < fragment.mGridRows; i++) {
                    String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                    BitmapResult br = null;
                    if (!charId.equals("-1000")) {
                        br = app.fetchResourceEntry(300, charId);
                        if (br != null) localBmp = (Bitmap) br.value;
                    } else {
                        localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                com.fenvevan.buyanshufa.R.drawable.squareback2,
                                ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText,
                                300, 300, 1.2f);
                        br = new BitmapResult(10000, 1, localBmp);
                    }
                    if (br == null || localBmp == null) continue;
                    String key = ViewHelper.concatIntString(i, "pinyipin");
                    String path = ViewHelper.appendAndBuild(new StringBuilder(), app.tempDir, key);
                    if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                        PictureSettings ps = new PictureSettings();
                        ps.titleText = path; ps.sizeIndex = i;
                        ps.scale = br.sourceId; ps.enabled = false;
                        ps.cropIndex = br.layoutId; ps.secondText = charId;
                        ps.firstText = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).firstText;
                        // Goes into mPendingDownList, which case 4 flushes after the first two
                        // ranges.
                        fragment.mPendingDownList.add(ps);
                    }
                    localBmp.recycle();
                }
                // Marks the third range done for the wait loop in case 4.
                fragment.mBackgroundMode = true;
                return;
            }
            case 7: {
                // ── Fourth quarter of the char bitmaps ─────────
                JointPictureFragment fragment = this.state;
                Bitmap localBmp = null;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // Covers the fourth range, from mSelectedIndex up to mLastScene, which case 4 set
                // to the full count.
                for (int i = fragment.mSelectedIndex; i < fragment.mLastScene; i++) {
                    String charId = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).secondText;
                    BitmapResult br = null;
                    if (!charId.equals("-1000")) {
                        br = app.fetchResourceEntry(300, charId);
                        if (br != null) localBmp = (Bitmap) br.value;
                    } else {
                        localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                com.fenvevan.buyanshufa.R.drawable.squareback2,
                                ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).titleText,
                                300, 300, 1.2f);
                        br = new BitmapResult(10000, 1, localBmp);
                    }
                    if (br == null || localBmp == null) continue;
                    String key = ViewHelper.concatIntString(i, "pinyipin");
                    String path = ViewHelper.appendAndBuild(new StringBuilder(), app.tempDir, key);
                    if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                        PictureSettings ps = new PictureSettings();
                        ps.titleText = path; ps.sizeIndex = i;
                        ps.scale = br.sourceId; ps.enabled = false;
                        ps.cropIndex = br.layoutId; ps.secondText = charId;
                        ps.firstText = ((PictureSettings) fragment.jointActivity.presetCharInfos.get(i)).firstText;
                        // Goes into mPendingYinList, the last list flushed by case 4.
                        fragment.mPendingYinList.add(ps);
                    }
                    localBmp.recycle();
                }
                // The last of the three flags case 4 waits on; once all are true it proceeds.
                fragment.isLoaded = true;
                return;
            }
            case 8: {
                // ── Save joint image ───────────────────
                JointPictureFragment fragment = this.state;
                // The square size and blank option passed to renderBitmap depend only on
                // canDownloadOne; both values are used as given.
                int squareSize = 77777777;
                boolean needBlank = true;
                MyApplication app = (MyApplication) fragment.jointPicture.context.getApplicationContext();
                if (app.canDownloadOne) {
                    squareSize = 88888;
                    needBlank = false;
                }
                Bitmap renderBmp = fragment.jointPicture.renderBitmap(squareSize, needBlank, true);
                boolean saved = false;
                if (renderBmp != null) {
                    // Draws the render into a new ARGB_8888 bitmap of the same size, so the
                    // gallery save always receives that pixel format.
                    Bitmap copy = Bitmap.createBitmap(renderBmp.getWidth(), renderBmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(copy);
                    cv.drawBitmap(renderBmp, null,
                            new RectF(0, 0, renderBmp.getWidth(), renderBmp.getHeight()), null);
                    cv.save();
                    cv.restore();
                    // Saves into the folder named by the page_save_dir string resource with an
                    // empty extra argument; the boolean result picks the message text.
                    saved = BitmapUtil.saveBitmapToGallery(
                            fragment.jointPicture.context,
                            fragment.jointPicture.context.getString(com.fenvevan.buyanshufa.R.string.page_save_dir),
                            copy, "");
                }
                // The outcome travels as text in mFileDir, which the handler reads when the
                // message arrives; a null render counts as a failure.
                fragment.mFileDir = saved ? "图片保存成功！" : "图片保存失败！";
                fragment.mMessageHandler.sendMessage(fragment.mMessageHandler.obtainMessage());
                return;
            }
            case 9: {
                // ── Save each item image ────────────
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // Permission state is refreshed right before the check so it reflects current
                // values, not a cached result.
                app.refreshCanDownloadAll();
                // Saving requires both a nonzero userType and canDownloadAll; otherwise a
                // no-permission text is sent instead.
                if (app.userType != 0 && app.canDownloadAll) {
                    boolean allSaved = true;
                    JointPictureImageView jp = fragment.jointPicture;
                    for (PictureSettings s : (ArrayList<PictureSettings>) jp.mainItems) {
                        // Stops at the first item that fails to save; empty lists leave allSaved
                        // true.
                        if (!jp.saveItemImage(s)) { allSaved = false; break; }
                    }
                    // The up, down and yin lists are saved only when the main items all saved,
                    // backGroundMode is on and maxCount is 4; each later list runs only if the
                    // earlier ones all succeeded.
                    if (allSaved && jp.backGroundMode && jp.maxCount == 4) {
                        for (PictureSettings s : (ArrayList<PictureSettings>) jp.upItems) {
                            if (!jp.saveItemImage(s)) { allSaved = false; break; }
                        }
                        if (allSaved) {
                            for (PictureSettings s : (ArrayList<PictureSettings>) jp.downItems) {
                                if (!jp.saveItemImage(s)) { allSaved = false; break; }
                            }
                        }
                        if (allSaved) {
                            for (PictureSettings s : (ArrayList<PictureSettings>) jp.yinItems) {
                                if (!jp.saveItemImage(s)) { allSaved = false; break; }
                            }
                        }
                    }
                    fragment.mFileDir = allSaved ? "图片保存成功！" : "图片保存失败！";
                    // Both outcomes report through mSizeAction with the text in mFileDir, so the
                    // handler reads that field rather than the message.
                    fragment.mSizeAction.sendMessage(fragment.mSizeAction.obtainMessage());
                } else {
                    fragment.mFileDir = "您无此权限！";
                    fragment.mSizeAction.sendMessage(fragment.mSizeAction.obtainMessage());
                }
                return;
            }
            case 10: {
                // ── Rebuild the upper or lower item bitmaps ──────────
                JointPictureFragment fragment = this.state;
                Bitmap localBmp = null;
                MyApplication app = (MyApplication) fragment.jointActivity.getApplication();
                File dir = new File(app.tempDir);
                if (!dir.exists()) dir.mkdir();

                // needRedraw picks which list is rebuilt: true selects upItems, false selects
                // downItems, and the same choice picks the file key and the buildJointPictures
                // argument.
                int count = fragment.needRedraw ? fragment.jointPicture.upItems.size()
                                                : fragment.jointPicture.downItems.size();
                for (int i = 0; i < count; i++) {
                    PictureSettings ps =
                            fragment.needRedraw ? (PictureSettings) fragment.jointPicture.upItems.get(i)
                                                : (PictureSettings) fragment.jointPicture.downItems.get(i);
                    String charId = ps.secondText;
                    BitmapResult br = null;
                    if (!charId.equals("-1000")) {
                        br = app.fetchResourceEntry(300, charId);
                        if (br != null) localBmp = (Bitmap) br.value;
                    } else {
                        // For "-1000" entries the icon text comes from the item's current
                        // titleText, which a successful save below replaces with the file path.
                        String text = ps.titleText;
                        localBmp = BitmapUtil.createIconWithText(fragment.getActivity(),
                                com.fenvevan.buyanshufa.R.drawable.squareback2,
                                text, 300, 300, 1.2f);
                        br = new BitmapResult(10000, 1, localBmp);
                    }
                    if (br == null || localBmp == null) continue;
                    // Separate key prefixes keep the up and down files apart from each other and
                    // from the main items' files.
                    String key = fragment.needRedraw
                            ? ViewHelper.concatIntString(i, "upkuanpinyipin")
                            : ViewHelper.concatIntString(i, "downkuanpinyipin");
                    String path = ViewHelper.appendAndBuild(new StringBuilder(), app.tempDir, key);
                    if (BitmapUtil.saveWatermarkedPng(localBmp, path)) {
                        // Updates the existing PictureSettings in place, so the item list keeps
                        // its objects and only their path, scale and crop values change.
                        ps.titleText = path;
                        ps.scale = br.sourceId;
                        ps.cropIndex = br.layoutId;
                    }
                    localBmp.recycle();
                }
                // Runs after every entry is rewritten, so the rebuilt pictures use the new files.
                fragment.jointPicture.buildJointPictures(fragment.needRedraw);
                // Delivered to mYinTask, since sendMessage retargets the message obtained from
                // mTiaofuAction.
                fragment.mYinTask.sendMessage(fragment.mTiaofuAction.obtainMessage());
                return;
            }
            case 11: {
                // ── Fetch a picture for the request and add it ──
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                // fragment.requestParams must be set before this task starts; it is the post body
                // for the lookup.
                String response = app.postApi(fragment.requestParams, "api12074.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray rootArr = new JSONArray(response.toString());
                        // Only a response with exactly one element is used; empty or longer arrays
                        // add nothing.
                        if (rootArr.length() == 1) {
                            JSONObject obj = rootArr.getJSONObject(0);
                            String filePath = obj.getString("filePath");
                            int purpose = obj.getInt("purpose");
                            Bitmap raw = app.fetchPageImage(filePath);
                            if (raw != null) {
                                // The fetched page image is scaled to 300x300, its light pixels
                                // inverted and its alpha set at 100 percent before being added
                                // with the response's purpose code.
                                Bitmap scaled = BitmapUtil.scaleTo(300, 300, raw);
                                Bitmap converted = BitmapUtil.invertLightPixels(scaled);
                                Bitmap alpha = BitmapUtil.setAlphaByPercent(100, converted);
                                fragment.jointPicture.addJointPicture(purpose, alpha);
                            }
                        }
                    } catch (Exception ignored) {}
                }
                // Sent whether or not a picture was added, so the handler always learns the
                // request finished.
                fragment.mCharColorTask.sendMessage(fragment.mTiaofuAction.obtainMessage());
                return;
            }
            case 12: {
                // ── Render the lamp image and save it ──
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.getActivity().getApplicationContext();
                // Refreshes export permission first; without it the job only reports code 152 and
                // renders nothing.
                app.refreshCanExport();
                int msgType = 0;
                if (!app.canExportBook) {
                    msgType = 152;
                } else {
                    Bitmap renderBmp = fragment.jointPicture.renderBitmap(3, false, false);
                    // Each step runs only if the previous one produced a bitmap, so a null
                    // anywhere in the chain ends in code 153.
                    Bitmap pixelated = renderBmp == null ? null : BitmapUtil.pixelate(renderBmp);
                    int color = fragment.jointPicture.getCharColor();
                    // The glow uses the picture's current character colour, read just before the
                    // effect is applied.
                    Bitmap shadowBmp = pixelated == null ? null : BitmapUtil.addGlowShadow(color, pixelated);
                    if (shadowBmp != null) {
                        BitmapUtil.saveWatermarkedPng(shadowBmp,
                                app.tempDir + AppUtils.hashString("forshufalampSaltafdag4fsdgs"));
                        // Fire-and-forget API call, no result used
                        JointTask next = new JointTask(fragment, 13);
                        new Thread(next).start();
                        // Code 1 reports a successful save, and the handler gets it after the case
                        // 13 thread has been started.
                        msgType = 1;
                    } else {
                        msgType = 153;
                    }
                }
                fragment.mSelectTypeAction.sendEmptyMessage(msgType);
                return;
            }
            case 13: {
                // ── Sub-task: post API call ──────────
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.jointActivity.getApplication();
                // Posts a fixed body to the endpoint with the third argument false; the response
                // is not read.
                app.postApi("14", "api10025.php", false, 0);
                return;
            }
            default: {
                // ── Save all item bitmaps ──────────────────────────
                JointPictureFragment fragment = this.state;
                MyApplication app = (MyApplication) fragment.getActivity().getApplicationContext();
                // Starts as 152, which is sent unchanged when the access check fails.
                int msgCode = 152;
                boolean canProceed = false;
                // mTouchEnabled decides which permission applies: with it, book access is
                // refreshed and canPrintAll used; without it, SVIP status is refreshed and
                // hasSpecialAccess used.
                if (fragment.mTouchEnabled) {
                    app.refreshBookAccess();
                    canProceed = app.canPrintAll;
                } else {
                    app.refreshSvipStatus();
                    canProceed = app.hasSpecialAccess;
                }
                if (!canProceed) {
                    fragment.mShunxuLeftRightAction.sendEmptyMessage(msgCode);
                    return;
                }

                JointPictureImageView jp = fragment.jointPicture;
                // Builds both the up and down pictures and assigns labels before saving, so the
                // saved images match the current layout.
                jp.buildJointPictures(true);
                jp.buildJointPictures(false);
                jp.assignItemLabels();

                int saveIdx = 0;
                // saveIdx numbers every saved item across all lists in order: main items first,
                // then up and down items when maxCount is 4. Example: 4 main, 2 up and 2 down give
                // indices 0 to 7 and a total of 8.
                for (PictureSettings s : (ArrayList<PictureSettings>) jp.mainItems) {
                    jp.saveItemBitmaps(s, saveIdx);
                    saveIdx++;
                }
                if (jp.maxCount == 4) {
                    for (PictureSettings s : (ArrayList<PictureSettings>) jp.upItems) {
                        jp.saveItemBitmaps(s, saveIdx);
                        saveIdx++;
                    }
                    for (PictureSettings s : (ArrayList<PictureSettings>) jp.downItems) {
                        jp.saveItemBitmaps(s, saveIdx);
                        saveIdx++;
                    }
                }
                // The total item count is stored on the fragment for the handler to read.
                fragment.mPaddingCount = saveIdx;

                // Zero items means nothing was saved and gives code 153; otherwise one API post is
                // made, with suffix 13 or 14 chosen by mTouchEnabled, and code 1 is reported.
                if (saveIdx > 0) {
                    MyApplication app2 = (MyApplication) fragment.getActivity().getApplicationContext();
                    if (fragment.mTouchEnabled) {
                        app2.postApi("99999999&" + "13", "api11101.php", false, 0);
                    } else {
                        app2.postApi("99999999&" + "14", "api11101.php", false, 0);
                    }
                    msgCode = 1;
                } else {
                    msgCode = 153;
                }
                // Every path through this branch reports exactly once on mShunxuLeftRightAction,
                // with 152, 153 or 1.
                fragment.mShunxuLeftRightAction.sendEmptyMessage(msgCode);
                return;
            }
        }
    }
}
