/*
 * Handles taps for FreeCharSelectForPrintingActivity's picture picking. Type 0 serves the gallery
 * strip of chosen pictures, where a tap removes that picture. Any other type serves the photo
 * wall, where a tap adds the picture to selectedItems and rebuilds the strip. Both paths then
 * update the "selected pictures" count label.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;

public final class FreeCharSelectItemListener implements AdapterView.OnItemClickListener {
    /**
     * 0 for the gallery of chosen pictures; any other value for the photo wall.
     */
    public final int type;
    public final FreeCharSelectForPrintingActivity activity;

    public FreeCharSelectItemListener(FreeCharSelectForPrintingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 0: {
                // Ignores taps at or beyond the end of the list, so removal never goes out of
                // range.
                if (position < activity.selectedItems.size()) {
                    // The current selection is read before removal so it can be shifted. For
                    // example, selection 4 with position 2 removed becomes 3; selection 1 with
                    // position 3 removed stays 1; selection 0 with position 0 removed is clamped
                    // to 0.
                    int selection = activity.gallery.getSelectedItemPosition();
                    activity.selectedItems.remove(position);
                    ((BaseAdapter) activity.gallery.getAdapter()).notifyDataSetChanged();

                    if (selection < position) {
                        activity.gallery.setSelection(selection);
                    } else {
                        activity.gallery.setSelection(Math.max(0, selection - 1));
                    }
                    activity.pictureSelectText.setText(
                            new StringBuilder("当前选中图片：").append(activity.selectedItems.size())
                                    .append("张").toString());
                }
                break;
            }
            default: {
                ImageInfo info = (ImageInfo) activity.photoWall.getItemAtPosition(position);

                // The cap of 120 pictures applies only when source is 11 or 12; other sources add
                // without a limit.
                if ((activity.source == 11 && activity.selectedItems.size() == 120) || (activity.source == 12 && activity.selectedItems.size() == 120)) {
                    // 已选满120张时不再添加
                } else {
                    PictureSettings settings = new PictureSettings();
                    // The new entry keeps the picture's uri as imageUri and its path as titleText.
                    settings.imageUri = info.uri;
                    settings.titleText = info.path;
                    activity.selectedItems.add(settings);
                    // The adapter is replaced on every add, so the item listener is attached again
                    // right after it.
                    ThumbnailAdapter adapter = new ThumbnailAdapter(0, activity);
                    activity.gallery.setAdapter(adapter);

                    activity.gallery.setOnItemClickListener(new FreeCharSelectItemListener(activity, 0));
                    // Estimates how many square thumbnails fit across the strip. With width 600
                    // and height 100 that gives 6: at 10 items it selects 10-3-1=6, at 5 items it
                    // selects 3, and at 2 items it selects the last item, 1.
                    int galleryItemCount = activity.gallery.getWidth() / activity.gallery.getHeight();
                    if (galleryItemCount < activity.selectedItems.size()) {
                        activity.gallery.setSelection(activity.selectedItems.size() - galleryItemCount/2 - 1);
                    } else if ((galleryItemCount/2 < activity.selectedItems.size())
                            && galleryItemCount >= activity.selectedItems.size()) {
                        activity.gallery.setSelection(galleryItemCount/2);
                    } else {
                        activity.gallery.setSelection(activity.selectedItems.size() - 1);
                    }
                    activity.pictureSelectText.setText(new StringBuilder("当前选中图片：").append(activity.selectedItems.size())
                            .append("张").toString());
                }
            }
        }
    }
}
