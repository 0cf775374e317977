/*
 * Routes callbacks to different targets by an integer `kind` and an untyped `target` that each
 * method casts to the type it needs. `onValueChanged` applies a choice from a picker popup to one
 * of several activities. `decryptBytes` runs ZipCrypto decryption over a buffer. The `ContentInfo`
 * methods wrap a builder or a built info, and `loadDrawable` serves images from a soft-reference
 * cache. A method called on an instance whose `target` holds another type fails with
 * `ClassCastException`. Most picker cases close a popup, save the choice to shared preferences
 * with `apply()`, and reload on a new thread behind a `LoadingDialog`.
 */
package app.ui;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fenvevan.buyanshufa.DoodleActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PaperBackgroundThumbnailGridViewActivity;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.fenvevan.buyanshufa.ShowSealBigPictureActivity;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;
import com.fenvevan.buyanshufa.ShulunCalendarActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;
import androidx.core.content.ContextCompat;

public class ViewEventAdapter implements ListenerMarker,
        ValueListener,
        ValueCallback, ProgressCallback {

    public final int kind;
    /**
     * Set by the constructor that matches the use: a `HashMap` cache, a `ContentInfo.Builder`, a
     * `ContentInfo`, an accessibility item, or an activity or handler passed in.
     */
    public Object target;

    public ViewEventAdapter(int cateGory, Object target) {
        this.kind = cateGory;
        this.target = target;
    }

    /**
     * The heading flag is always passed as false; `selected` is the only state the caller
     * controls.
     */
    public static ViewEventAdapter obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new ViewEventAdapter(19,
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    @Override
    public void onValueChanged(int index) {
        // Each case casts `target` to the class that case serves, so `kind` and `target` must have
        // been paired correctly at construction.
        switch (this.kind) {
            case 7:
                ShowShufaBigPictureActivity activity7 = (ShowShufaBigPictureActivity) target;
                activity7.sharePopup.dismiss();
                // Only a different frame triggers work; choosing the current frame again just
                // closes the popup.
                if (activity7.frameType != index) {
                    activity7.frameType = index;
                    activity7.updateFrameImage();
                    SharedPreferences preferences7 = activity7.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor editor7 = preferences7.edit();
                    editor7.putInt(AppUtils.prefKey("DefaultFrameType"), activity7.frameType);
                    editor7.apply();
                    activity7.gridBitmap = null;

                    if (activity7.charBitmap != null) {
                        // The dialog is created on first use and reused for later choices. With no
                        // `charBitmap`, nothing is reloaded in the background.
                        if (activity7.loadingDialog == null) {
                            activity7.loadingDialog = new LoadingDialog(activity7);
                            activity7.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity7.loadingDialog.show();
                        new Thread(activity7.loaderTask8).start();
                    }
                }
                break;
            case 8:
                ShowPictureHandler handler = (ShowPictureHandler) target;
                // While `backDisabled` is set, the highlight is redrawn but `index` is ignored, so
                // the earlier selection stays.
                if (handler.activity.backDisabled) {
                    handler.activity.pageScrollView.highlightSelected();
                } else {
                    handler.activity.charIndex = index;
                    handler.activity.pageScrollView.selectedIndex = index;
                    handler.activity.pageScrollView.highlightSelected();

                    String charId = ((WorkInfo) handler.activity.charList.get(index)).title;
                    if (charId != handler.activity.currentCharId) {
                        handler.activity.currentCharId = charId;
                        if (handler.activity.loadingDialog == null) {
                            handler.activity.loadingDialog = new LoadingDialog(handler.activity);
                            handler.activity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        handler.activity.loadingDialog.show();
                        new Thread(handler.activity.loaderTask2).start();
                    }
                }
                break;
            case 9:
                ShufaDictionaryActivity activity9 = (ShufaDictionaryActivity) target;
                String charId9 = ((WorkInfo) activity9.filteredList.get(index)).title;
                activity9.intent.putExtra("charId", charId9);
                activity9.intent.putExtra("picUrl", ((WorkInfo) activity9.filteredList.get(index)).content);
                activity9.setResult(50, activity9.intent);
                activity9.finish();
                break;
            case 10:
                ShulunCalendarActivity activity10 = (ShulunCalendarActivity) target;
                // Indices below 8 pick from `rectangleBackgrounds` and save the resource id. Any
                // higher index opens the paper chooser for a result instead. The popup is
                // dismissed either way.
                if (index < 8) {
                    activity10.backgroundResId = activity10.rectangleBackgrounds[index];
                    activity10.calendarImage.setBackImageId(activity10.backgroundResId);

                    SharedPreferences preferences10 = activity10.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor editor10 = preferences10.edit();
                    editor10.putInt(AppUtils.prefKey("CalendarRectangleBackground"), activity10.backgroundResId);
                    editor10.apply();
                } else {
                    Intent paperIntent = new Intent(activity10, PaperBackgroundThumbnailGridViewActivity.class);
                    paperIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle requestBd = new Bundle();
                    requestBd.putInt("from", 1);//从书法日历
                    paperIntent.putExtras(requestBd);
                    activity10.startActivityForResult(paperIntent, 32897);
                }
                activity10.permissionPopup.dismiss();
                break;
            case 2:
                DoodleActivity doodleActivity = (DoodleActivity) target;
                // The assignment inside the call records the chosen resource id before loading it.
                // The cast that follows assumes that resource is a bitmap drawable.
                Drawable backDrawable = ContextCompat.getDrawable(doodleActivity, doodleActivity.rectangleBackground = doodleActivity.rectangleResIds[index]);
                Bitmap backBitmap = ((BitmapDrawable) backDrawable).getBitmap();
                doodleActivity.calligraphyView.setImageBitmap(backBitmap);
                doodleActivity.calligraphyView.invalidate();

                SharedPreferences preferences = doodleActivity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(AppUtils.prefKey("RectangleBackground"), doodleActivity.rectangleBackground);
                editor.apply();

                doodleActivity.undoPopup.dismiss();
                break;
            case 3:
                NewShufaDictionaryActivity activity3 = (NewShufaDictionaryActivity) target;
                String charId3 = ((WorkInfo) activity3.pendingList.get(index)).title;
                activity3.intent.putExtra("charId", charId3);
                activity3.intent.putExtra("picUrl", ((WorkInfo) activity3.pendingList.get(index)).content);
                activity3.setResult(50, activity3.intent);
                activity3.finish();
                break;
            case 4:
                PageGlanceActivity activity4 = (PageGlanceActivity) target;
                activity4.horizontalScrollView.currentIndex = index;
                activity4.horizontalScrollView.highlightCurrent();

                // Bookmarks are shown in reverse, so `index` is mirrored. For example, with 5
                // bookmarks, index 0 gives position 4 and index 4 gives position 0.
                int position4 = activity4.bookmarkList.size() - index - 1;
                activity4.moreMenuPopup.dismiss();
                // `copyBookFlag` holds the last loaded position, so choosing the page already
                // shown starts no load.
                if (position4 != activity4.copyBookFlag) {
                    activity4.copyBookFlag = position4;
                    activity4.copyBookPage = ((ImageFileInfo) activity4.bookmarkList.get(position4)).id;

                    // Unlike the other cases, a new dialog is built on every load rather than
                    // reused.
                    activity4.progressDialog = new LoadingDialog(activity4);
                    activity4.progressDialog.setCanceledOnTouchOutside(false);
                    activity4.progressDialog.show();
                    new Thread(activity4.loadPageRunnable).start();
                }
                break;
            case 5:
                ShowPageCutBigPictureActivity activity5 = (ShowPageCutBigPictureActivity) target;
                activity5.photoPopup.dismiss();
                if (activity5.frameType != index) {
                    activity5.frameType = index;
                    activity5.updateFrameImage();
                    SharedPreferences preferences5 = activity5.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    SharedPreferences.Editor editor5 = preferences5.edit();
                    editor5.putInt(AppUtils.prefKey("DefaultFrameType"), activity5.frameType);
                    editor5.apply();

                    if (activity5.originalBitmap != null) {
                        if (activity5.loadingDialog == null) {
                            activity5.loadingDialog = new LoadingDialog(activity5);
                            activity5.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity5.loadingDialog.show();
                        new Thread(activity5.backgroundTask).start();
                    }
                }
                break;
            case 6:
                ShowSealBigPictureActivity activity6 = (ShowSealBigPictureActivity) target;
                // When `finishing` is set, only the highlight is redrawn and the choice is
                // dropped.
                if (activity6.finishing) {
                    activity6.thumbnailScrollView.highlightSelected();
                } else {
                    activity6.thumbnailScrollView.selectedIndex = index;
                    activity6.thumbnailScrollView.highlightSelected();

                    String charId6 = ((WorkInfo) activity6.sealList.get(index)).title;
                    // Titles are compared with `equals` against the entry at the current
                    // `position`; a new load starts only when they differ.
                    if (!charId6.equals(((WorkInfo) activity6.sealList.get(activity6.position)).title)) {
                        activity6.position = index;
                        activity6.loadingDialog = new LoadingDialog(activity6);
                        activity6.loadingDialog.setCanceledOnTouchOutside(false);
                        activity6.loadingDialog.show();
                        new Thread(activity6.loadRunnable).start();
                    }
                }
                break;
            default:
                // Handles every `kind` not listed above. The grid is drawn onto the chosen square
                // background before it is shown.
                WritingCalligraphyActivity writingActivity = (WritingCalligraphyActivity) target;
                Drawable drawable = ContextCompat.getDrawable(writingActivity, writingActivity.squareBackground = writingActivity.squareBackgrounds[index]);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap newBitmap = writingActivity.drawGrid(bitmap);
                writingActivity.calligraphyImageView.setImageBitmap(newBitmap);
                writingActivity.calligraphyImageView.invalidate();

                SharedPreferences preferences1 = writingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor editor1 = preferences1.edit();
                editor1.putInt(AppUtils.prefKey("SquareBackground"), writingActivity.squareBackground);
                editor1.apply();

                writingActivity.savePopup.dismiss();
        }
    }

    /**
     * Decrypts `data[offset, offset+length)` in place and returns `length`. An empty range leaves
     * the buffer untouched, and indexing past the array surfaces as a `ZipException`.
     */
    public int decryptBytes(byte[] data, int offset, int length) throws ZipException {

        ZipCryptoEngine code = (ZipCryptoEngine) target;
        if (offset < 0 || length < 0) {
            throw new ZipException("one of the input parameters were null in standard decrpyt data");
        }

        try {
            for (int i = offset; i < offset + length; i++) {
                // Each byte is XORed with the engine's next key byte. The plain byte is then fed
                // to `updateKeys`, because the key stream for the following byte depends on the
                // decrypted value. Swapping these steps or passing the encrypted byte would
                // corrupt everything after the first byte.
                byte decodedByte = (byte) ((data[i] & 0xFF ^ code.decryptByte()) & 0xFF);
                code.updateKeys(decodedByte);
                data[i] = decodedByte;
            }
        } catch (Exception e) {
            // Any runtime failure, such as an out-of-range index or a `target` that is not an
            // engine, is rethrown as a `ZipException` with the cause attached.
            throw new ZipException(e);
        }

        return length;
    }

    public void setFlags(int flags) {

    }

    /**
     * These setters, and `setUri` and `setSource` below, forward to the builder created by the
     * `(ClipData, int)` constructor.
     */
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) target).setExtras(bundle);
    }

    public void setUri(Uri uri) {
        ((ContentInfo.Builder) target).setLinkUri(uri);
    }

    /**
     * The getters require `target` to be a built `ContentInfo`, as set by the `ContentInfo`
     * constructor.
     */
    public ClipData getClip2() {
        return ((ContentInfo) target).getClip();
    }

    public int getFlags2() {
        return ((ContentInfo) target).getFlags();
    }

    public void setSource(int source) {
        ((ContentInfo.Builder) target).setSource(source);
    }

    public int getSource2() {
        return ((ContentInfo) target).getSource();
    }

    public void setIndicatorPosition(int position) {

    }

    /**
     * Returns the cached drawable when its soft reference is still alive. Otherwise it starts an
     * `ImageLoadThread` for the URL and returns null at once, so callers must expect null and
     * receive the image later through the handler built from `imageCallback`.
     */
    public Drawable loadDrawable(DrawableCache imageCallback, final String imageUrl) {
        // 如果缓存过就会直接从缓存中取出图片
        HashMap imageCache = (HashMap) target;
        if (imageCache.containsKey(imageUrl)) {
            SoftReference softReference = (SoftReference) imageCache.get(imageUrl);
            // The garbage collector may clear a soft reference under memory pressure. A null
            // result here falls through to a fresh load just like a missing key.
            Drawable drawable = (Drawable) softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }

        final ActivityMessageHandler handler = new ActivityMessageHandler(imageCallback, imageUrl);

        // 缓存中没有图像，则在新线程中加载
        new ImageLoadThread(this, imageUrl, handler).start();

        return null;
    }

    /**
     * Always reports that no accessibility action was handled.
     */
    public boolean onPerformAction(int action, int id, Bundle args) {
        return false;
    }

    @Override
    public String toString() {
        // Only kind 16, set by the `ContentInfo` constructor, prints the wrapped info; every other
        // kind uses the default `Object` text.
        switch (kind) {
            case 16:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Leaves `target` null, so any method that casts it fails until `target` is assigned.
     */
    public ViewEventAdapter(int kind, boolean isTablet) {
        this.kind = kind;

    }

    /**
     * Every kind gets a fresh, empty `HashMap` here, which `loadDrawable` uses as its
     * URL-to-`SoftReference` cache.
     */
    public ViewEventAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.target = new HashMap();
        }
    }

    /**
     * Kind 15 holds a mutable `ContentInfo.Builder` for the setter methods.
     */
    public ViewEventAdapter(ClipData clip, int source) {
        this.kind = 15;
        this.target = new ContentInfo.Builder(clip, source);
    }

    public ViewEventAdapter(ContentInfo source) {
        this.kind = 16;
        Object obj = source;
        // Calling `getClass()` throws `NullPointerException` when `source` is null, so a null is
        // rejected before it is stored.
        obj.getClass();
        this.target = (ContentInfo) obj;
    }

    /**
     * Valid only for instances built from a `ContentInfo`; a builder-backed instance throws
     * `ClassCastException` here.
     */
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }
}
