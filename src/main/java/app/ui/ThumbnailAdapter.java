/*
 * Gallery adapter that shows one square thumbnail per selected picture or character for one of
 * three owners chosen by mode: a FreeCharSelectForPrintingActivity, a PageCutCharActivity, or a
 * PictureSelectFragment of a JointActivity. getCount reads the size of the owner's list. getView
 * builds the thumbnail for a position, draws the deleteflag drawable into its top right corner and
 * sizes the view to nine tenths of the owning gallery's height. getItem and getItemId carry no
 * data. An item whose image cannot be produced appears as an empty image view.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.InputStream;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.PageCutCharActivity;
import com.fenvevan.buyanshufa.R;

public final class ThumbnailAdapter extends BaseAdapter {

    // 0: FreeCharSelectForPrintingActivity, 1: PageCutCharActivity, otherwise: PictureSelectFragment
    public final int mode;

    /**
     * The owner of the data, cast on each use to the type that mode names; a mismatched object
     * fails with ClassCastException at the first cast.
     */
    public final Object source;

    public ThumbnailAdapter(final int mode, final Object source) {
        this.mode  = mode;
        this.source = source;
    }

    /**
     * The default branch reaches the list through requireActivity() cast to JointActivity, whereas
     * getView goes through the fragment's jointActivity field.
     */
    @Override
    public final int getCount() {
        switch(mode){
            case 1:
                return ((PageCutCharActivity)source).cutBitmaps.size();
            case 0:
                return ((FreeCharSelectForPrintingActivity)source).selectedItems.size();
            default:
                return ((JointActivity) ((PictureSelectFragment) source).requireActivity()).presetCharInfos.size();
        }
    }

    /**
     * Returns null for every position in every mode; the switch selects nothing.
     */
    @Override
    public final Object getItem(int position) {
        switch(mode){
            case 1:
                break;
            case 0:
                break;
            case 2:
                break;
        }
        return null;
    }

    /**
     * Every item gets id 0 in every mode.
     */
    @Override
    public final long getItemId(int position) {
        switch(mode){
            case 1:
                break;
            case 0:
                break;
            case 2:
                break;
        }
        return 0;
    }

    /**
     * A new ImageView is created on every call and convertView is not reused. A position at or
     * beyond the list size yields that view with no image and no layout params.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch(mode){
            case 1:
                final PageCutCharActivity pageCutCharActivity = (PageCutCharActivity) source;
                final ImageView imageView = new ImageView(pageCutCharActivity);
                if (position < pageCutCharActivity.cutBitmaps.size()){
                    // extractThumbnail scales and center-crops the cut bitmap to 60 by 60; a null
                    // result leaves the view empty.
                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(pageCutCharActivity.cutBitmaps.get(position), 60, 60);
                    if (bitmap != null){
                        Canvas canvas = new Canvas(bitmap);
                        final Bitmap deleteBitmap = ((BitmapDrawable) ContextCompat.getDrawable(pageCutCharActivity, R.drawable.deleteflag)).getBitmap();
                        final int width = bitmap.getWidth();
                        // The mark is one sixth of the width, rounded down, with a 2 px margin.
                        // For 60 px, receiptWidth is 10 and the mark fills RectF(48, 2, 58, 12).
                        final int receiptWidth = width / 6;
                        // delete mark in the top right corner
                        canvas.drawBitmap(deleteBitmap, null,
                                new RectF(width - receiptWidth - 2f, 2f, width - 2f, 2f + receiptWidth), null);
                        canvas.save();
                        canvas.restore();
                        imageView.setImageBitmap(bitmap);
                        // Multiplying before dividing keeps precision in integer math: a 95 px
                        // gallery gives 95 * 9 / 10 = 85, whereas dividing first would give 81.
                        // Before layout the height is 0, which makes the view 0 by 0.
                        final int sideLen = pageCutCharActivity.charGallery.getHeight() * 9 / 10;
                        imageView.setLayoutParams(new Gallery.LayoutParams(sideLen, sideLen));
                    }
                }
                return imageView;
            case 0:
                final FreeCharSelectForPrintingActivity activity = (FreeCharSelectForPrintingActivity) source;
                final ImageView imageView2 = new ImageView(activity);
                if (position < activity.selectedItems.size()) {
                    Bitmap bitmap;
                    bitmap = null;
                    try {
                        // From API 30 the picture is read through its content Uri.
                        // Try-with-resources closes the stream before the full-size bitmap is
                        // cropped to 120 by 120 and recycled.
                        if (Build.VERSION.SDK_INT >= 30) {
                            Bitmap imageBitmap;
                            try (InputStream in = activity.getApplicationContext().getContentResolver()
                                    .openInputStream(((PictureSettings) activity.selectedItems.get(position)).imageUri)) {
                                imageBitmap = BitmapFactory.decodeStream(in);
                            }
                            bitmap = ThumbnailUtils.extractThumbnail(imageBitmap,120, 120);
                            imageBitmap.recycle();
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Older versions decode the file path held in titleText at sample size
                            // 4, a quarter of the width and height and so a sixteenth of the
                            // pixels, before cropping.
                            options.inSampleSize = 4;
                            final Bitmap imageBitmap = BitmapFactory.decodeFile(((PictureSettings) activity.selectedItems.get(position)).titleText, options);
                            bitmap = ThumbnailUtils.extractThumbnail(imageBitmap, 120, 120);
                            imageBitmap.recycle();
                        }
                    } catch (Exception ignored) {
                    }
                    // Any failure in the block above is swallowed and leaves bitmap null, so no
                    // mark is drawn and the view stays empty. For a 120 px thumbnail the mark is
                    // 20 px wide at RectF(98, 2, 118, 22).
                    if (bitmap != null) {
                        Canvas canvas = new Canvas(bitmap);
                        final Bitmap deleteBitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.deleteflag)).getBitmap();
                        final int width = bitmap.getWidth();
                        final int receiptWidth = width / 6;
                        canvas.drawBitmap(deleteBitmap, null,
                                new RectF(width - receiptWidth - 2f, 2f, width - 2f, 2f + receiptWidth), null);
                        canvas.save();
                        canvas.restore();
                        imageView2.setImageBitmap(bitmap);
                        final int sideLen = activity.gallery.getHeight() * 9 / 10;
                        imageView2.setLayoutParams(new Gallery.LayoutParams(sideLen, sideLen));
                    }
                }
                return imageView2;
            default:
                final PictureSelectFragment fragment = (PictureSelectFragment) source;
                final ImageView imageView3 = new ImageView(fragment.requireActivity());
                // The list size is read once. Each pictureType then fills bitmap3 its own way, and
                // any other type leaves it null.
                final int size = fragment.jointActivity.presetCharInfos.size();
                if (position < size){
                    Bitmap bitmap3 = null;
                    final JointActivity activity2 = fragment.jointActivity;
                    // Type 1 decodes from imageUri or titleText exactly as mode 0 does.
                    if (activity2.pictureType == 1) {
                        try {
                            if (Build.VERSION.SDK_INT >= 30) {
                                Bitmap imageBitmap;
                                try (InputStream in = fragment.requireActivity().getApplicationContext().getContentResolver()
                                        .openInputStream(fragment.jointActivity.presetCharInfos.get(position).imageUri)) {
                                    imageBitmap = BitmapFactory.decodeStream(in);
                                }
                                bitmap3 = ThumbnailUtils.extractThumbnail(imageBitmap, 120, 120);
                                imageBitmap.recycle();
                            } else {
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inSampleSize = 4;
                                final Bitmap imageBitmap = BitmapFactory.decodeFile(fragment.jointActivity.presetCharInfos.get(position).titleText, options2);
                                bitmap3 = ThumbnailUtils.extractThumbnail(imageBitmap, 120, 120);
                                imageBitmap.recycle();
                            }
                        } catch (Exception ignored) {
                        }
                    } else if (activity2.pictureType == 2) {
                        if (position < size) {
                            // Type 2 passes titleText to PictureSelectFragment.loadBitmap.
                            bitmap3 = PictureSelectFragment.loadBitmap(fragment, activity2.presetCharInfos.get(position).titleText);
                        }
                    } else if (activity2.pictureType == 3) {
                        if (position < size) {
                            // Type 3 loads titleText like type 2 unless secondText equals "-1000".
                            // In that case an icon is built from the smallsquareback2 drawable and
                            // titleText, with the arguments 80, 80 and 1.2f.
                            if (!activity2.presetCharInfos.get(position).secondText.equals("-1000")) {
                                bitmap3 = PictureSelectFragment.loadBitmap(fragment, fragment.jointActivity.presetCharInfos.get(position).titleText);
                            } else {
                                bitmap3 = ImageUtils.createIconWithText(fragment.requireActivity(), R.drawable.smallsquareback2, fragment.jointActivity.presetCharInfos.get(position).titleText, 80, 80, 1.2f);
                            }
                        }
                    }
                    if (bitmap3 != null) {
                        Canvas canvas = new Canvas(bitmap3);
                        // The mark scales with the thumbnail, whose size here depends on which
                        // loader produced it, so it stays one sixth of the width, rounded down.
                        final Bitmap deleteBitmap = ((BitmapDrawable) ContextCompat.getDrawable(fragment.jointActivity, R.drawable.deleteflag)).getBitmap();
                        final int width = bitmap3.getWidth();
                        final int receiptWidth = width / 6;
                        canvas.drawBitmap(deleteBitmap, null,
                                new RectF(width - receiptWidth - 2f, 2f, width - 2f, 2f + receiptWidth), null);
                        canvas.save();
                        canvas.restore();
                        imageView3.setImageBitmap(bitmap3);
                        // Sized from the fragment's selectedPictureGallery by the same nine-tenths
                        // rule.
                        final int sideLen = fragment.selectedPictureGallery.getHeight() * 9 / 10;
                        imageView3.setLayoutParams(new Gallery.LayoutParams(sideLen, sideLen));
                    }
                }
                return imageView3;
        }
    }
}
