/*
 * Handles item taps for the picture-selection fragment, and `mode` decides which list it serves.
 * Mode 0 serves the gallery of chosen pictures, where a tap removes that picture from the
 * activity's `presetCharInfos`. Any other mode serves the photo wall, where a tap either appends a
 * picture to `presetCharInfos` (for picture types below 4) or opens the dictionary screen for that
 * character. Adding a picture rebuilds the gallery adapter and attaches a new mode-0 listener to
 * it, which is how the two modes link up. Each change sets `hasPresetData` and refreshes the
 * "selected pictures" count label.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

public final class JointItemClickListener implements AdapterView.OnItemClickListener {

    public final int mode;

    public final PictureSelectFragment owner;

    public JointItemClickListener(PictureSelectFragment fragment, int mode) {
        this.mode = mode;
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Mode 0 is a tap in the chosen-pictures gallery; every other value is a tap on the photo
        // wall.
        switch (mode) {
            case 0:
                // A position past the end of the list is ignored, so a stale tap cannot remove
                // anything.
                if (position < ((JointActivity) owner.getActivity()).presetCharInfos
                        .size()) {
                    // The selection is read before removal, so it can be kept on the same picture
                    // once the list shifts.
                    int oldposition = owner.selectedPictureGallery
                            .getSelectedItemPosition();
                    ((JointActivity) owner.getActivity()).presetCharInfos
                            .remove(position);
                    ((JointActivity) owner.getActivity()).hasPresetData = true;
                    BaseAdapter adpt = (BaseAdapter) owner.selectedPictureGallery
                            .getAdapter();
                    adpt.notifyDataSetChanged();

                    // If the removed item sat after the selection, the selection stays where it
                    // is. Otherwise it moves back one, but not below 0. With the selection at 3,
                    // removing 5 keeps it at 3 and removing 1 moves it to 2.
                    if (oldposition < position) {
                        owner.selectedPictureGallery.setSelection(oldposition);
                    } else {
                        owner.selectedPictureGallery.setSelection(Math.max(0,
                                oldposition - 1));
                    }
                    // The label reads "currently selected pictures: N" and uses the list size
                    // after the change.
                    owner.pictureSelectText.setText("当前选中图片："
                            + ((JointActivity) owner.getActivity()).presetCharInfos
                            .size() + "张");
                }
                break;
            default:
                // The tapped position is stored on the fragment before anything else happens, for
                // both branches below.
                owner.selectedPosition = position;
                CharPicItem clickedHHZItem = (CharPicItem) owner.photoWall
                        .getItemAtPosition(position);

                if (owner.jointActivity.pictureType < 4) {
                    MyApplication mapplication = (MyApplication) owner.getActivity()
                            .getApplication();
                    // A picture is appended only while the list is not exactly at its cap. The cap
                    // is 20 when `canDownloadOne` is false and 100 when it is true.
                    if (owner.jointActivity.pictureType == 4
                            || !(!mapplication.canDownloadOne && owner.jointActivity
                            .presetCharInfos.size() == 20)
                            && !(mapplication.canDownloadOne && owner.jointActivity
                            .presetCharInfos.size() == 100)) {
                        // `titleText` holds the picture URL and `secondText` holds the character
                        // id.
                        PictureSettings picset = new PictureSettings();
                        picset.titleText = clickedHHZItem.picUrl;
                        picset.secondText = clickedHHZItem.charId;
                        picset.imageUri = clickedHHZItem.imageUri;
                        ((JointActivity) owner.getActivity()).presetCharInfos
                                .add(picset);
                        ((JointActivity) owner.getActivity()).hasPresetData = true;
                        if (((JointActivity) owner.getActivity()).pictureType != 4) {
                            // The adapter is built anew on each add, and a new mode-0 listener is
                            // attached so that taps on a chosen picture remove it.
                            ThumbnailAdapter adpt = new ThumbnailAdapter(2, owner);
                            owner.selectedPictureGallery.setAdapter(adpt);
                            owner.selectedPictureGallery
                                    .setOnItemClickListener(new JointItemClickListener(owner,
                                            0));

                            // Width divided by height estimates how many thumbnails, each about as
                            // wide as the gallery is tall, fit across it.
                            int centerposition = owner.selectedPictureGallery.getWidth()
                                    / owner.selectedPictureGallery.getHeight();
                            if (centerposition < (((JointActivity) owner.getActivity())).presetCharInfos
                                    .size()) {
                                // When the list is longer than one screen, the selection goes back
                                // half a screen from the end. At width 1000 and height 100 (10
                                // slots) with 15 pictures, it selects 15 - 5 - 1 = 9.
                                owner.selectedPictureGallery
                                        .setSelection((((JointActivity) owner
                                                .getActivity())).presetCharInfos
                                                .size()
                                                - centerposition / 2 - 1);
                            } else {
                                // When the list fills more than half a screen but no more than a
                                // whole one, the middle slot is selected. With 10 slots and 7
                                // pictures, that is 5.
                                if (centerposition / 2 < (((JointActivity) owner
                                        .getActivity())).presetCharInfos.size()
                                        && centerposition >= (((JointActivity) owner
                                        .getActivity())).presetCharInfos
                                        .size()) {
                                    owner.selectedPictureGallery
                                            .setSelection(centerposition / 2);
                                } else {
                                    // A shorter list simply selects its last picture.
                                    owner.selectedPictureGallery
                                            .setSelection((((JointActivity) owner
                                                    .getActivity())).presetCharInfos
                                                    .size() - 1);
                                }
                            }
                            owner.pictureSelectText.setText("当前选中图片："
                                    + (((JointActivity) owner.getActivity()))
                                    .presetCharInfos.size() + "张");
                        }
                    }
                } else {
                    String charId2;
                    charId2 = clickedHHZItem.charId;
                    // The id "-1000" marks an item that does nothing when tapped.
                    if (charId2.equals("-1000")) {

                    } else {
                        Intent intent = new Intent(owner.jointActivity,
                                ShufaDictionaryActivity.class);
                        // `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing dictionary screen
                        // forward instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        Bundle bundle = new Bundle();
                        bundle.putString("CharId", charId2);
                        bundle.putString("sTrad",
                                clickedHHZItem.traditionalForm);
                        bundle.putString("FreeFontStyleId", owner.jointActivity.freeFontStyleId);
                        bundle.putString("FreeAuthorId", owner.jointActivity.freeAuthorId);
                        bundle.putString("FreeBookId", owner.jointActivity.freeBookId);
                        bundle.putInt("from", 2);

                        intent.putExtras(bundle);
                        // Request code 49 marks the result this fragment gets back when the
                        // dictionary screen returns.
                        owner.startActivityForResult(intent, (49));
                    }

                }
                break;
        }
    }
}
