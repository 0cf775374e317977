/*
 * Reacts, on the Handler's thread, to messages posted for a JointPictureFragment, with one handler
 * instance per job kind chosen by caseId at construction. Every branch first dismisses the
 * fragment's progressDialog, then uses message.what or fragment state to choose between a centered
 * toast, a relayout or redraw of the fragment's jointPicture view, and starting another activity
 * with a slide-in transition. The handler keeps no state of its own: it reads and writes fields of
 * the host fragment and its JointPictureImageView. Those fields must be set before a message
 * arrives.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.JointPictureWithFullBackgroundActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaLampActivity;
import com.fenvevan.buyanshufa.YibiGrideActivity;

/** Handles messages posted to JointPictureFragment; the reaction is selected by {@link #caseId}. */
public final class JointMessageHandler extends Handler {

    /**
     * Selects the branch of handleMessage. Values 0 to 9 have their own branches; any other value
     * takes the default branch, which ends in YibiGrideActivity on success.
     */
    public final int caseId;
    /**
     * Fragment whose dialog, picture view, lists and flags every branch reads or updates.
     */
    public final JointPictureFragment host;

    public JointMessageHandler(JointPictureFragment jointfragment, int caseId) {
        this.caseId = caseId;
        this.host = jointfragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // The branch comes from construction, not from the message; message.what only picks the
        // outcome inside a branch.
        switch (this.caseId) {
            case 0:
                JointPictureFragment jointfragment = this.host;
                Dialog dialog = jointfragment.progressDialog;
                if (dialog != null) dialog.dismiss();
                // A what of 0 means success and opens the full-background picture screen; any
                // other value shows the image-processing failure toast instead.
                if (message.what == 0) {
                    Intent jointPictureWithBackgroundIntent = new Intent(jointfragment.getActivity(), JointPictureWithFullBackgroundActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 0);
                    jointPictureWithBackgroundIntent.putExtras(bundle);
                    jointfragment.startActivity(jointPictureWithBackgroundIntent);
                    FragmentActivity activity = jointfragment.getActivity();
                    // overridePendingTransition has to come right after startActivity so that it
                    // applies to that transition.
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }
                Toast makeText = Toast.makeText(jointfragment.getActivity(), "系统问题，图片处理失败！", Toast.LENGTH_SHORT);
                makeText.setGravity(Gravity.CENTER, 0, 0);
                makeText.show();
                return;
            case 1:
                JointPictureFragment jointfragment2 = this.host;
                Dialog dialog2 = jointfragment2.progressDialog;
                if (dialog2 != null) dialog2.dismiss();
                // Outside background mode the view reruns its layout. In background mode it only
                // flags a redraw and invalidates, so the current layout is kept.
                if (!jointfragment2.jointPicture.getBackGroundMode()) {
                    jointfragment2.jointPicture.relayout();
                    return;
                }
                JointPictureImageView imageview = jointfragment2.jointPicture;
                imageview.needsRedraw = Boolean.TRUE;
                imageview.invalidate();
                return;
            case 2:
                JointPictureFragment jointfragment3 = this.host;
                Dialog dialog3 = jointfragment3.progressDialog;
                if (dialog3 != null) dialog3.dismiss();
                // Here success is what == 1, unlike the first branch, where success is 0; any
                // other value shows the storage-failure toast.
                if (message.what == 1) {
                    Toast makeText2 = Toast.makeText(jointfragment3.getActivity(), "集字作品全量信息已存储，您可在首页相关板块找到并点击打开该作品！", Toast.LENGTH_SHORT);
                    makeText2.setGravity(Gravity.CENTER, 0, 0);
                    makeText2.show();
                    return;
                }
                Toast makeText3 = Toast.makeText(jointfragment3.getActivity(), "集字作品全息信息存储失败！", Toast.LENGTH_SHORT);
                makeText3.setGravity(Gravity.CENTER, 0, 0);
                makeText3.show();
                return;
            case 3:
                JointPictureFragment jointfragment4 = this.host;
                Dialog dialog4 = jointfragment4.progressDialog;
                if (dialog4 != null) dialog4.dismiss();
                // An empty mTempList shows the load-error toast and opens nothing, so the arrays
                // below always have at least one entry.
                if (jointfragment4.mTempList.size() == 0) {
                    Toast.makeText(jointfragment4.getActivity(), R.string.loaddataerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                int i = 0;
                Intent favoriteActivityIntent = new Intent(jointfragment4.getActivity(), ShowFavoriteCharBigPictureActivity.class);
                favoriteActivityIntent.setFlags(131072);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("PosInArray", 0);
                // Five parallel arrays of equal length, with index i of each taken from the same
                // mTempList entry, so the target can pair the values by position. PosInArray 0
                // starts it at the first entry.
                String[] srtCharId = new String[jointfragment4.mTempList.size()];
                String[] srtBookType = new String[jointfragment4.mTempList.size()];
                String[] srtBookId = new String[jointfragment4.mTempList.size()];
                String[] srtBookname = new String[jointfragment4.mTempList.size()];
                String[] picUrl = new String[jointfragment4.mTempList.size()];
                while (i < jointfragment4.mTempList.size()) {
                    srtCharId[i] = jointfragment4.mTempList.get(i).key;
                    srtBookType[i] = jointfragment4.mTempList.get(i).value;
                    srtBookId[i] = jointfragment4.mTempList.get(i).mode;
                    srtBookname[i] = jointfragment4.mTempList.get(i).text;
                    picUrl[i] = jointfragment4.mTempList.get(i).label;
                    i++;
                }
                bundle2.putSerializable("CharIdArray", srtCharId);
                bundle2.putSerializable("bookTypeArray", srtBookType);
                bundle2.putSerializable("bookIdArray", srtBookId);
                bundle2.putSerializable("bookNameArray", srtBookname);
                bundle2.putSerializable("picURLArray", picUrl);
                favoriteActivityIntent.putExtras(bundle2);
                // Request code 17 identifies this launch when its result comes back to the
                // fragment's onActivityResult.
                jointfragment4.startActivityForResult(favoriteActivityIntent, 17);
                FragmentActivity activity2 = jointfragment4.getActivity();
                activity2.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 4:
                JointPictureFragment jointfragment5 = this.host;
                Dialog dialog5 = jointfragment5.progressDialog;
                if (dialog5 != null) dialog5.dismiss();
                // Marks the view's data as ready before any layout or redraw below.
                jointfragment5.jointPicture.setDataReadyStatus(true);
                int jointstyle;
                // Picture types below 5 derive the layout from the character count; other types
                // keep the style the view already has.
                if (jointfragment5.jointActivity.pictureType < 5) {
                    // pick the layout and expand ratio from the number of characters
                    JointPictureImageView imageview2 = jointfragment5.jointPicture;
                    // Layout by count: 0 to 3 gives mode 1, 4 gives mode 2, 5 gives mode 0, even
                    // counts 6 to 14 give mode 3, and all other counts (7, 9, 11, 13, and 15 and
                    // up) give grid mode 4.
                    int alen = imageview2.mainItems.size();
                    if (alen == 4) {
                        imageview2.layoutMode = 2;
                    } else if (alen < 15 && alen > 4 && alen % 2 == 0) {
                        imageview2.layoutMode = 3;
                    } else if (alen < 4) {
                        imageview2.layoutMode = 1;
                    } else if (alen < 7 && alen > 4 && alen % 2 != 0) {
                        imageview2.layoutMode = 0;
                    } else {
                        // alen / 2 is integer division done before the square root. For example,
                        // 50 gives 25, root 5, columnCount 5; 15 gives 7, root about 2.65, cast to
                        // 2, then raised to the floor of 3.
                        double pow = Math.sqrt((double) (alen / 2));
                        imageview2.columnCount = Math.max(3, (int) pow);
                        imageview2.layoutMode = 4;
                    }
                    // Expand ratio by count: below 80 is 1.2, 80 to 199 is 2.0, 200 to 299 is 3.0,
                    // and 300 and up is 4.0. The third test passes only for 300 and up, because
                    // smaller counts were taken by the earlier tests.
                    if (alen < 80) {
                        imageview2.expandRatio = 1.2f;
                    } else if (alen >= 80 && alen < 200) {
                        imageview2.expandRatio = 2.0f;
                    } else if (alen < 200 || alen >= 300) {
                        imageview2.expandRatio = 4.0f;
                    } else {
                        imageview2.expandRatio = 3.0f;
                    }
                    // relayout runs after layoutMode, columnCount and expandRatio are set so that
                    // it uses them. The cached previewBitmap is then cleared and a redraw flagged.
                    imageview2.relayout();
                    imageview2.previewBitmap = null;
                    imageview2.needsRedraw = Boolean.TRUE;
                    jointstyle = imageview2.layoutMode;
                    JointActivity jointactivity = jointfragment5.jointActivity;
                    // Background mode stays on only when pictureType is 4 and allUsePhoneFont is
                    // set; every other combination turns it off.
                    if (jointactivity.pictureType != 4 || !jointactivity.allUsePhoneFont) {
                        jointfragment5.jointPicture.setBackGroundMode(false);
                    }
                    jointfragment5.updateSelectTypeIcon();
                } else {
                    jointstyle = jointfragment5.jointPicture.getJointStyle();
                    jointfragment5.updateSelectTypeIcon();
                    jointfragment5.getClass();
                }
                JointPictureImageView imageview3 = jointfragment5.jointPicture;
                imageview3.needsRedraw = Boolean.TRUE;
                imageview3.invalidate();
                // The size-setting button is visible only for style 4 and is hidden for every
                // other style.
                if (jointstyle == 4) {
                    jointfragment5.sizeSettingButton.setVisibility(View.VISIBLE);
                } else {
                    jointfragment5.sizeSettingButton.setVisibility(View.GONE);
                }
                // The zoom icon is refreshed only when the zoom level is not 0.
                if (jointfragment5.jointPicture.getZoomLevel() == 0) {
                    return;
                }
                JointPictureFragment.updateZoomIcon(jointfragment5);
                return;

            case 5:
                JointPictureFragment jointfragment6 = this.host;
                Dialog dialog6 = jointfragment6.progressDialog;
                if (dialog6 != null) dialog6.dismiss();
                jointfragment6.jointPicture.invalidate();
                return;

            case 6:
                this.host.progressDialog.dismiss();
                JointPictureFragment jointfragment7 = this.host;
                // The toast text is the path held in mFileDir.
                Toast.makeText(jointfragment7.getActivity(), jointfragment7.mFileDir, Toast.LENGTH_SHORT).show();
                return;

            case 7:
                JointPictureFragment jointfragment8 = this.host;
                Dialog dialog7 = jointfragment8.progressDialog;
                if (dialog7 != null) dialog7.dismiss();
                jointfragment8.updateGridLayout();
                return;

            case 8:
                JointPictureFragment jointfragment9 = this.host;
                Dialog dialog8 = jointfragment9.progressDialog;
                if (dialog8 != null) dialog8.dismiss();
                jointfragment9.jointPicture.needsRedraw = Boolean.TRUE;
                jointfragment9.jointPicture.invalidate();
                return;

            case 9:
                JointPictureFragment jointfragment10 = this.host;
                Dialog dialog9 = jointfragment10.progressDialog;
                if (dialog9 != null) dialog9.dismiss();
                // Codes 152 and 153 each show their own centered toast: 152 asks the user to log
                // in again over a permission error, and 153 reports a failed data preparation. Any
                // other value opens ShufaLampActivity.
                if (message.what == 152) {
                    Toast makeText6 = Toast.makeText(jointfragment10.getActivity(), "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    makeText6.setGravity(Gravity.CENTER, 0, 0);
                    makeText6.show();
                } else if (message.what == 153) {
                    Toast makeText7 = Toast.makeText(jointfragment10.getActivity(), "数据准备失败，请重试！", Toast.LENGTH_SHORT);
                    makeText7.setGravity(Gravity.CENTER, 0, 0);
                    makeText7.show();
                } else {
                    jointfragment10.startActivity(new Intent(jointfragment10.getActivity(), ShufaLampActivity.class));
                    jointfragment10.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;

            // Taken for caseId 10 and above or below 0. It shows the same two error toasts as the
            // branch before, but success opens YibiGrideActivity.
            default:
                JointPictureFragment jointfragment11 = this.host;
                Dialog dialog10 = jointfragment11.progressDialog;
                if (dialog10 != null) dialog10.dismiss();
                if (message.what == 152) {
                    Toast makeText8 = Toast.makeText(jointfragment11.getActivity(), "您的权限信息出错，请重新登录再试！", Toast.LENGTH_SHORT);
                    makeText8.setGravity(Gravity.CENTER, 0, 0);
                    makeText8.show();
                } else if (message.what == 153) {
                    Toast makeText9 = Toast.makeText(jointfragment11.getActivity(), "数据准备失败，请重试！", Toast.LENGTH_SHORT);
                    makeText9.setGravity(Gravity.CENTER, 0, 0);
                    makeText9.show();
                } else {
                    Intent yibiGrideIntent2 = new Intent(jointfragment11.getActivity(), YibiGrideActivity.class);
                    Bundle bundle3 = new Bundle();
                    // The from extra is 3 when touch is enabled and 93 otherwise; charNumber
                    // carries mPaddingCount.
                    if (jointfragment11.mTouchEnabled) {
                        bundle3.putInt("from", 3);
                    } else {
                        bundle3.putInt("from", 93);
                    }
                    bundle3.putInt("charNumber", jointfragment11.mPaddingCount);
                    yibiGrideIntent2.putExtras(bundle3);
                    jointfragment11.startActivity(yibiGrideIntent2);
                    FragmentActivity activity3 = jointfragment11.getActivity();
                    activity3.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return;
        }
    }
}
