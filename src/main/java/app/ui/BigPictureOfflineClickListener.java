/*
 * Handles three toolbar clicks on ShowBigPictureOfflineActivity, chosen by the mode fixed at
 * construction. Mode 0 opens the calligraphy practice popup, 1 the share menu and any other value
 * the frame picker. Each popup is inflated and wired only on its first click, stored on the
 * activity and shown again with showAsDropDown on later clicks. Buttons inside the popups get
 * ButtonClickListener instances whose numeric codes pick the action, plus two dedicated listeners
 * for share items. Modes other than 0 do nothing while the activity's isLocked flag is set.
 */
package app.ui;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;
import androidx.core.content.ContextCompat;

public final class BigPictureOfflineClickListener implements View.OnClickListener
{
    /**
     * Only 0 and 1 are special; every other value behaves as the frame picker.
     */
    public final int mode;
    public final ShowBigPictureOfflineActivity activity;

    /**
     * The second argument becomes the mode, despite its name.
     */
    public BigPictureOfflineClickListener(ShowBigPictureOfflineActivity activity, int parent) {
        this.mode = parent;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch(this.mode) {
            case 0:
                ShowBigPictureOfflineActivity activity = this.activity;
                // cameraPopup must already exist here, since it is dismissed without a null check.
                activity.cameraPopup.dismiss();
                // The drawing view takes the big picture view's width and height as they are at
                // this first build; -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
                if (activity.calligraphyPopup == null) {
                    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_calligraphy, (ViewGroup)null);
                    activity.calligraphyPopup = new PopupWindow(popupView, -1, -2, false);
                    activity.calligraphyPopup.setFocusable(true);
                    activity.calligraphyPopup.setOutsideTouchable(true);
                    activity.calligraphyPopup.setAnimationStyle(R.style.menushow);
                    activity.calligraphyPopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.aba));
                    activity.calligraphyView = (CalligraphyImageView)popupView.findViewById(R.id.calligraphy_imageview);
                    View bigPicView = (ImageView)activity.findViewById(R.id.big_pic_imageview);
                    ViewGroup.LayoutParams layoutParams = activity.calligraphyView.getLayoutParams();
                    layoutParams.height = bigPicView.getHeight();
                    layoutParams.width = bigPicView.getWidth();
                    activity.calligraphyView.setLayoutParams(layoutParams);
                    ImageView trainButton = (ImageView)popupView.findViewById(R.id.calligraphy_train_btn);
                    // Each button gets its own ButtonClickListener code: 11 train, 12 pressure, 13
                    // and 14 previous and next, 15 remove all, 17 undo, 18 cover, 19 stroke width,
                    // 20 colour, 21 save picture.
                    trainButton.setOnClickListener(new ButtonClickListener(activity, 11));
                    activity.pressureSwitchButton = (ImageView)popupView.findViewById(R.id.presure_switch_btn);
                    int supportPress = activity.calligraphyView.getSupportPress();
                    boolean pressSwitch = activity.calligraphyView.getPressSwitch();
                    // The pressure icon shows on only when the view reports pressure support
                    // (non-zero) and the switch is on; when support is 0 it shows off whatever the
                    // switch says.
                    if (supportPress == 0) {
                        activity.pressureSwitchButton.setImageResource(R.drawable.press_off);
                    } else if (pressSwitch) {
                        activity.pressureSwitchButton.setImageResource(R.drawable.press_on);
                    } else {
                        activity.pressureSwitchButton.setImageResource(R.drawable.press_off);
                    }

                    activity.pressureSwitchButton.setOnClickListener(new ButtonClickListener(activity, 12));
                    // previous/next character buttons need the media list matching the Android version
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Below API 30 the check is on localPathList, from 30 on it is on
                    // mediaUriList. When the matching list is null, the previous/next row is
                    // hidden and its buttons get no listeners.
                    if (sdkInt < 30 && activity.localPathList == null) {
                        LinearLayout changeCharLayout = (LinearLayout)popupView.findViewById(R.id.changechar_linearlayout);
                        changeCharLayout.setVisibility(View.GONE);
                    } else if (sdkInt >= 30 && activity.mediaUriList == null) {
                        LinearLayout changeCharLayout = (LinearLayout)popupView.findViewById(R.id.changechar_linearlayout);
                        changeCharLayout.setVisibility(View.GONE);
                    } else {
                        ImageView prevButton = (ImageView)popupView.findViewById(R.id.prevchar_imageview);
                        prevButton.setOnClickListener(new ButtonClickListener(activity, 13));
                        ImageView nextButton = (ImageView)popupView.findViewById(R.id.nextchar_imageview);
                        nextButton.setOnClickListener(new ButtonClickListener(activity, 14));
                    }

                    ImageView removeAllButton = (ImageView)popupView.findViewById(R.id.calligraphy_removeall_btn);
                    removeAllButton.setOnClickListener(new ButtonClickListener(activity, 15));
                    ImageView undoButton = (ImageView)popupView.findViewById(R.id.calligraphy_undo_btn);
                    undoButton.setOnClickListener(new ButtonClickListener(activity, 17));
                    ImageView coverTransButton = (ImageView)popupView.findViewById(R.id.calligraphy_cover_trans_btn);
                    coverTransButton.setOnClickListener(new ButtonClickListener(activity, 18));
                    ImageView strokeWidthButton = (ImageView)popupView.findViewById(R.id.calligraphy_strokewidth_btn);
                    strokeWidthButton.setOnClickListener(new ButtonClickListener(activity, 19));
                    ImageView colorPickerButton = (ImageView)popupView.findViewById(R.id.calligraphy_colorpicker_btn);
                    colorPickerButton.setOnClickListener(new ButtonClickListener(activity, 20));
                    ImageView savePicButton = (ImageView)popupView.findViewById(R.id.calligraphy_savepic_btn);
                    savePicButton.setOnClickListener(new ButtonClickListener(activity, 21));
                }

                // Anchored below the title bar every time, whether the popup was just built or
                // reused.
                activity.calligraphyPopup.showAsDropDown(activity.findViewById(R.id.show_bigpic_title));
                break;
            case 1:
                activity = this.activity;
                // While locked, the click is ignored entirely.
                if (!activity.isLocked) {
                    // Sharing needs a chosen character image; without originalBitmap a centred
                    // toast says none is selected and no popup opens.
                    if (activity.originalBitmap == null) {
                        Toast toast = Toast.makeText(activity, "您还未选择单字图！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (activity.sharePopup == null) {
                            View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_share_type_save_layout, (ViewGroup)null);
                            // Unlike the other two popups, this one wraps its content in both
                            // width and height.
                            activity.sharePopup = new PopupWindow(popupView, -2, -2, false);
                            activity.sharePopup.setFocusable(true);
                            activity.sharePopup.setOutsideTouchable(true);
                            activity.sharePopup.setAnimationStyle(R.style.menushow);
                            activity.sharePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sharepopup));
                            LinearLayout calendarItem = (LinearLayout)popupView.findViewById(R.id.sharesave_calendar);
                            // Calendar (23), save (24) and the weibo item (25) go through
                            // ButtonClickListener; the two wx items use their own listener
                            // classes.
                            calendarItem.setOnClickListener(new ButtonClickListener(activity, 23));
                            LinearLayout saveItem = (LinearLayout)popupView.findViewById(R.id.sharesave_save);
                            saveItem.setOnClickListener(new ButtonClickListener(activity, 24));
                            LinearLayout momentsItem = (LinearLayout)popupView.findViewById(R.id.sharesave_wx_moments);
                            momentsItem.setOnClickListener(new OfflineBigPictureClickListener(activity));
                            LinearLayout chatItem = (LinearLayout)popupView.findViewById(R.id.sharesave_wx_communication);
                            chatItem.setOnClickListener(new WxChatClickListener(activity));
                            LinearLayout weiboItem = (LinearLayout)popupView.findViewById(R.id.sharesave_weibo);
                            weiboItem.setOnClickListener(new ButtonClickListener(activity, 25));
                        }

                        activity.sharePopup.showAsDropDown(activity.findViewById(R.id.bigpicture_share));
                    }
                }
                break;
            // Frame picker: reached for any mode other than 0 or 1.
            default:
                activity = this.activity;
                if (!activity.isLocked) {
                    if (activity.framePopup == null) {
                        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_sqareback_gallery, (ViewGroup)null);
                        activity.framePopup = new PopupWindow(popupView, -1, -2, false);
                        activity.framePopup.setFocusable(true);
                        activity.framePopup.setOutsideTouchable(true);
                        activity.framePopup.setAnimationStyle(R.style.menushow);
                        activity.framePopup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.menu_background));
                        // The gallery lists the activity's frameTypeIds, and item clicks go to
                        // PictureFrameTypeHandler; both are set up only on the first build.
                        CharGalleryAdapter frameAdapter = new CharGalleryAdapter(activity, activity.frameTypeIds);
                        MyHorizontalScrollView scrollView = (MyHorizontalScrollView)popupView.findViewById(R.id.horizontal_scrollview);
                        scrollView.setAdapter(frameAdapter);
                        scrollView.setOnItemClickListener(new PictureFrameTypeHandler(activity));
                    }

                    // Shown below the frame button on every unlocked click.
                    activity.framePopup.showAsDropDown(activity.findViewById(R.id.big_pic_frame));
                }
        }

    }
}
