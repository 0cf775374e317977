/*
 * Handles taps on the joint-picture screen's menu items, with one listener class serving every
 * item through an action code fixed at construction. Most branches first check the host fragment's
 * picture for background mode, or the application object's privilege flags. If a check fails, the
 * branch shows a centered toast. If it passes, the branch shows a LoadingDialog and starts one of
 * the fragment's Runnable tasks on a new thread, or it opens a popup. Popups are stored on the
 * host fragment, and their entries get further listeners (this class, JointMenuClickListener2 and
 * others) bound to the same host. The default branch builds the share/save popup, whose entries
 * bring taps back here with actions 0 to 3.
 */
package app.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import androidx.core.content.ContextCompat;

/**
 * Stateless apart from its two final fields, so one instance per menu entry can be attached and
 * reused across taps.
 */
public final class JointMenuClickListener implements View.OnClickListener {
    /**
     * The action value selects the switch branch in onClick; values with no case of their own
     * (anything other than 0 to 7) fall to the default branch, which opens the share/save popup.
     */
    public JointMenuClickListener(JointPictureFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    /**
     * Dispatches on action; every branch reads and writes fields of the host fragment directly, so
     * it must run on the UI thread while the host is attached to its activity, since getActivity()
     * is dereferenced without a check.
     */
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // A local named host is declared here and shadows the field; later cases reuse
                // this same local (switch cases share one scope), which is why each of them
                // reassigns it from this.host before use.
                JointPictureFragment host = this.host;
                // Actions 0 to 3 are attached to entries inside mHelpPopup by the default branch,
                // so the popup is dismissed before any further feedback is shown.
                host.mHelpPopup.dismiss();
                MyApplication myApp = ((MyApplication) host.getActivity().getApplication());
                // Check the network.
                if (!MyApplication.isNetworkAvailable(host.getActivity())) {
                    // No network: only a toast is shown, and neither the privilege flag nor the
                    // task is touched.
                    Toast mToast = Toast.makeText(host.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else if (myApp.canDownloadAll) {
                    // Has the privilege, run the task.
                    host.progressDialog = new LoadingDialog(host.getActivity());
                    // Prevent touch the screen.
                    host.progressDialog.setCanceledOnTouchOutside(false);
                    // The dialog is created and shown on the UI thread before the worker starts,
                    // so the task can find host.progressDialog already set.
                    host.progressDialog.show();
                    // Run the task on a worker thread.
                    Thread mHengpiThread = new Thread(host.mHengpiTask);
                    // A new Thread is created on every tap, so repeated taps can run mHengpiTask
                    // more than once concurrently; the non-cancelable dialog is what keeps further
                    // taps from reaching the menu while it runs.
                    mHengpiThread.start();
                } else {
                    // Network is up but canDownloadAll is false: only the no-privilege toast is
                    // shown.
                    Toast mToast = Toast.makeText(host.getActivity(), R.string.tipsnoprivilege, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            case 1:
                // Must reassign: the local declared in case 0 is in scope here, but its
                // initializer only ran if case 0 was taken.
                host = this.host;
                // Pop down help pop window.
                host.mHelpPopup.dismiss();
                // Both print formats (actions 1 and 2) require the picture to be in background
                // mode first; otherwise only a toast is shown and nothing else changes.
                if (!host.jointPicture.getBackGroundMode()) {
                    // has not replaced back image, can't create hard pen format.
                    // pop up notice.
                    Toast mToast = Toast.makeText(host.getActivity(), R.string.tipsreplaceback, Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else if (((MyApplication) host.getActivity().getApplication()).canPrintAll) {
                    // has replaced back image, can creat the format.
                    // set the special mode.
                    host.mTouchEnabled = Boolean.TRUE;
                    host.progressDialog = new LoadingDialog(host.getActivity());
                    // Prevent touch the screen.
                    host.progressDialog.setCanceledOnTouchOutside(false);
                    host.progressDialog.show();
                    // Runs mBackTask on its own thread while the non-cancelable dialog stays up.
                    Thread mThread = new Thread(host.mBackTask);
                    mThread.start();
                } else {
                    // Background mode is on but canPrintAll is false: only a toast is shown, and
                    // mTouchEnabled keeps its previous value.
                    Toast mToast = Toast.makeText(host.getActivity(), "您尚无硬笔打印稿生成特权，请积分换取特权后使用！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            case 2:
                // Create joint pictures as brush (maobi) copies.
                host = this.host;
                host.mHelpPopup.dismiss();
                // Same background-mode precondition as action 1.
                if (!host.jointPicture.getBackGroundMode()) {
                    // has not replaced back image, can't create brush format.
                    // pop up notice.
                    Toast mToast = Toast.makeText(host.getActivity(), "请先换掉底图再进行毛笔生成！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else if (((MyApplication) host.getActivity().getApplication()).hasSpecialAccess) {
                    // has replaced back image, can creat the format.
                    // set the special mode.
                    host.mTouchEnabled = Boolean.FALSE;
                    // popup a LoadingDialog.
                    host.progressDialog = new LoadingDialog(host.getActivity());
                    // Prevent touch the screen.
                    host.progressDialog.setCanceledOnTouchOutside(false);
                    host.progressDialog.show();
                    Thread mThread = new Thread(host.mBackTask);
                    mThread.start();
                } else {
                    // do not have the special access.
                    Toast mToast = Toast.makeText(host.getActivity(), "您尚无毛笔打印稿生成特权，请积分换取特权后使用！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            // Action 3 has no background-mode or privilege check and always starts mDoufangTask.
            // The default branch only attaches it when the host activity's pictureType is 4 or
            // more.
            case 3:
                host = this.host;
                host.mHelpPopup.dismiss();
                host.progressDialog = new LoadingDialog(host.getActivity());
                // Prevent touch the screen.
                host.progressDialog.setCanceledOnTouchOutside(false);
                host.progressDialog.show();
                // Run the task on a worker thread.
                Thread mDoufangThread = new Thread(host.mDoufangTask);
                mDoufangThread.start();
                break;
            case 4:
                host = this.host;
                // The seal popup is offered only in background mode; otherwise a toast is shown.
                if (host.jointPicture.getBackGroundMode()) {
                    // mColorPopup is built once and kept on the host, so later taps reuse the same
                    // view and the same two listeners.
                    if (host.mColorPopup == null) {
                        LayoutInflater inflater = LayoutInflater.from(host.getActivity());
                        View popupView = inflater.inflate(R.layout.popup_joint_yin_select_layout,
                                (ViewGroup) null);
                        host.mColorPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, false);

                        host.mColorPopup.setFocusable(true);
                        host.mColorPopup.setOutsideTouchable(true);
                        host.mColorPopup.setAnimationStyle(R.style.menushow);
                        host.mColorPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.host.getActivity(), R.drawable.wv));

                        LinearLayout linearLayout = (LinearLayout) popupView
                                .findViewById(R.id.joint_yin_online_search);
                        // Entries forward to JointMenuClickListener2 with actions 18 and 19.
                        linearLayout.setOnClickListener(new JointMenuClickListener2(this.host, 18));

                        LinearLayout linearLayout1 = (LinearLayout) popupView
                                .findViewById(R.id.joint_yin_local_picture);
                        linearLayout1.setOnClickListener(new JointMenuClickListener2(this.host, 19));

                    }

                    // Filled by getLocationOnScreen with the absolute x and y of the top-left
                    // corner of the add_yin view.
                    int[] location = new int[2];
                    /**
                     * 获取在整个屏幕内的绝对坐标
                     */

                    ImageView textview = (ImageView) this.host.rootView.findViewById(R.id.add_yin);
                    textview.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    // Places the popup just below the icon and shifted left of it. Example: with
                    // the icon at x=900, y=100, 60 by 60, and getWidth() returning 200, startY =
                    // 100 + 60 = 160 and startX = 900 - 120 - 100 = 680.
                    int startY = y + textview.getHeight();
                    int startX = x - textview.getWidth() * 2 - host.mColorPopup.getWidth() / 2;
                    // NO_GRAVITY makes the x and y offsets absolute screen coordinates; the icon
                    // view only supplies the window token.
                    host.mColorPopup.showAtLocation(textview, Gravity.NO_GRAVITY, startX, startY);
                } else {
                    Toast mToast = Toast.makeText(this.host.getActivity(), "请先换掉底图再加印章！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            case 5:
                host = this.host;
                // Background mode is required; only then is mCharFrameTask started behind the
                // loading dialog.
                if (host.jointPicture.getBackGroundMode()) {
                    // has changed the back image, start the task.
                    host.progressDialog = new LoadingDialog(host.getActivity());
                    // Prevent touch the screen.
                    host.progressDialog.setCanceledOnTouchOutside(false);
                    host.progressDialog.show();
                    Thread mCharacterReaderThread = new Thread(host.mCharFrameTask);
                    mCharacterReaderThread.start();
                } else {
                    Toast mToast = Toast.makeText(host.getActivity(), "请先换掉底图再进入配全幅底图页面！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
                break;
            case 6:
                host = this.host;
                MyApplication mApplication = (MyApplication) host.getActivity()
                        .getApplication();
                // Read before any branch changes it, so the check further down sees the status as
                // it was when the tap happened.
                int mGroupSelectStatus = host.jointPicture.getGroupSelectStatus();

                // Group selection needs background mode; otherwise only a toast is shown and the
                // status is left as it was.
                if (!host.jointPicture.getBackGroundMode()) {
                    Toast mToast = Toast
                            .makeText(host.getActivity(), "选图调整需在抠掉底图后才能进行！", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    // Without canDownloadOne the status is forced back to 0 (single select) and
                    // the icon is refreshed before the toast, so a group mode set earlier cannot
                    // stay active.
                    if (!mApplication.canDownloadOne) {
                        host.jointPicture.setGroupSelectStatus(0);
                        host.updateSelectTypeIcon();
                        Toast mToast = Toast.makeText(host.getActivity(), "多选全选调整为特权功能，请开通特权再来操作！",
                                Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    } else {
                        // With the privilege, a tap while a group mode (any nonzero status) is
                        // active turns it off. The options popup opens only when the status was
                        // already 0.
                        if (mGroupSelectStatus != 0) {
                            host.jointPicture.setGroupSelectStatus(0);
                            host.updateSelectTypeIcon();
                        } else {
                            // Built once and cached on the host; its entries forward to
                            // JointMenuClickListener2 with actions 9 and 11.
                            if (host.mSharePopup == null) {
                                LayoutInflater inflater2 = LayoutInflater.from(host.getActivity());
                                View popupView2 = inflater2.inflate(
                                        R.layout.popup_combine_char_select_group_options,
                                        (ViewGroup) null);
                                host.mSharePopup = new PopupWindow(popupView2, LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT, false);

                                host.mSharePopup.setFocusable(true);
                                host.mSharePopup.setOutsideTouchable(true);
                                host.mSharePopup.setAnimationStyle(R.style.menushow);
                                host.mSharePopup.setBackgroundDrawable(ContextCompat.getDrawable(host.getActivity(), R.drawable.sharepopup));
                                LinearLayout selectLinearLayout = (LinearLayout) popupView2
                                        .findViewById(R.id.group_select_linearlayout);
                                selectLinearLayout.setOnClickListener(new JointMenuClickListener2(host, 9));

                                LinearLayout selectAllLinearLayout = (LinearLayout) popupView2
                                        .findViewById(R.id.all_select_linearlayout);
                                selectAllLinearLayout.setOnClickListener(new JointMenuClickListener2(host, 11));

                            }
                            // pop the window.
                            host.mSharePopup.showAsDropDown(host.rootView
                                    .findViewById(R.id.select_type_btn));
                        }
                    }
                }
                break;
            case 7:
                host = this.host;
                // With zero characters there is nothing to lay out, so the branch falls to the
                // toast at the end.
                int charCounts = host.jointPicture.getCharSize();
                if (charCounts > 0) {
                    // Blank slots before the first character; it counts toward the total cell
                    // count and is taken off the first line.
                    final int headCounts = host.jointPicture.headBlankCharNumber;
                    int integerVertical = 0;
                    int integerHorizontal = 0;
                    int integerFirstLine = 0;

                    // joint style 4: vertical layout, 6: horizontal layout.
                    if (host.jointPicture.getJointStyle() == 4) {
                        // shunxu style joint, set columns and lines.
                        int columns = host.jointPicture.getShunxuLines();
                        // Integer division of all cells (tail blanks, characters, head blanks) by
                        // the column count. Example: 10 characters, 2 head blanks, 0 tail blanks
                        // and 4 columns give 12 / 4 = 3 lines, so the vertical field gets 3, the
                        // horizontal field gets 4, and the first line gets 3 - 2 = 1.
                        int lines = (host.jointPicture.getTailBlankCharNumber() + charCounts + headCounts)
                                / columns;
                        integerVertical = lines;
                        integerHorizontal = columns;
                        integerFirstLine = lines - headCounts;
                    } else if (host.jointPicture.getJointStyle() == 6) {
                        int columns = host.jointPicture.getShunxuLines();
                        int lines = (host.jointPicture.getTailBlankCharNumber() + charCounts + headCounts)
                                / columns;
                        // Horizontal layout swaps the two values of the vertical case: with the
                        // same numbers, vertical gets 4 and horizontal gets 3, while the first
                        // line is still lines minus head blanks, 1.
                        integerVertical = columns;
                        integerHorizontal = lines;
                        integerFirstLine = lines - headCounts;
                    } else {
                        Toast.makeText(host.getActivity(), "集字数据有问题，无法做行列设置！",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Any previous size popup is dropped; a new view and PopupWindow are built on
                    // every tap, so the fields always start from the current picture state.
                    if (host.mSizePopup != null) {
                        host.mSizePopup = null;
                    }
                    LayoutInflater layoutInflater = LayoutInflater.from(host.getActivity());
                    View vhSizeSettingPopView = layoutInflater.inflate(
                            R.layout.popup_jointpicture_vhsize_setting, (ViewGroup) null);

                    TextView vhSttingPopViewTextView = (TextView) vhSizeSettingPopView
                            .findViewById(R.id.vh_size_setting_title_tv);
                    if (host.jointPicture.getJointStyle() == 4) {
                        vhSttingPopViewTextView.setText("竖向排版，行列设置：");
                    } else if (host.jointPicture.getJointStyle() == 6) {
                        vhSttingPopViewTextView.setText("横向排版，行列设置：");
                    }

                    TextView charSizeTV = (TextView) vhSizeSettingPopView
                            .findViewById(R.id.string_size_tv);
                    String charSizeStr = charCounts + "字";
                    charSizeTV.setText(charSizeStr);

                    EditText verticalEditText = (EditText) vhSizeSettingPopView
                            .findViewById(R.id.vertial_size_et);
                    verticalEditText.setText("" + integerVertical);
                    // Watcher indices 0, 1 and 2 tell SizeTextWatcher which of the vertical,
                    // horizontal or first-line fields changed. Each watcher is added after
                    // setText, so filling in the initial values does not trigger it.
                    verticalEditText.addTextChangedListener(new SizeTextWatcher(host, 0));

                    EditText horizontalEditText = (EditText) vhSizeSettingPopView
                            .findViewById(R.id.horizontal_size_et);
                    horizontalEditText.setText("" + integerHorizontal);
                    horizontalEditText.addTextChangedListener(new SizeTextWatcher(host, 1));

                    EditText firstLineEditText = (EditText) vhSizeSettingPopView
                            .findViewById(R.id.firstline_size_et);
                    if (host.jointPicture.getJointStyle() == 4) {
                        firstLineEditText.setText("" + integerFirstLine);
                    } else if (host.jointPicture.getJointStyle() == 6) {
                        firstLineEditText.setText("" + integerFirstLine);

                    }
                    firstLineEditText.addTextChangedListener(new SizeTextWatcher(host, 2));

                    TextView confirmTextView = (TextView) vhSizeSettingPopView
                            .findViewById(R.id.conform_button);
                    // Confirm and cancel are handled by JointMenuClickListener2 with actions 21
                    // and 22.
                    confirmTextView
                            .setOnClickListener(new JointMenuClickListener2(host, 21));
                    TextView cancelTextView = (TextView) vhSizeSettingPopView
                            .findViewById(R.id.cancel_button);
                    cancelTextView.setOnClickListener(new JointMenuClickListener2(host, 22));

                    host.mSizePopup = new PopupWindow(vhSizeSettingPopView,
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
                    host.mSizePopup.setFocusable(true);
                    host.mSizePopup.setOutsideTouchable(false);
                    host.mSizePopup.setAnimationStyle(R.style.menushow);
                    // Called only after mSizePopup is assigned to the new window, and before it is
                    // shown.
                    host.updateSizeText();
                    // showAsDropDown
                    host.mSizePopup.showAsDropDown(host.rootView
                            .findViewById(R.id.vhsize_setting_btn));
                } else {
                    // Reached when the picture has no characters.
                    Toast.makeText(host.getActivity(), "集字数据有问题，无法做行列设置！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                host = this.host;
                // The share/save popup is built once. Its layout and entries therefore depend on
                // the activity's pictureType at the first tap, and later taps only show the cached
                // window.
                if (host.mHelpPopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(host.getActivity());
                    View popupView;
                    JointActivity activity = ((JointActivity) host.getActivity());
                    MyApplication myApplication = ((MyApplication) host.getActivity().getApplication());
                    int pictureTypeInt = activity.pictureType;
                    // pictureType 2 or 3 and 4 or 5 each get their own layout; every other value,
                    // including 1, gets the add-frame layout.
                    if (pictureTypeInt == 2 || pictureTypeInt == 3) {
                        popupView = inflater.inflate(
                                R.layout.popup_share_type_save_save_single_calendar_layout, null);
                    } else if (pictureTypeInt == 4 || pictureTypeInt == 5) {
                        // used for free edit pictures.
                        popupView = inflater
                                .inflate(
                                        R.layout.popup_share_free_type_save_save_single_calendar_layout,
                                        null);
                    } else {
                        popupView = inflater.inflate(
                                R.layout.popup_share_type_save_add_frame_calendar_layout, null);
                    }
                    host.mHelpPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, false);
                    host.mHelpPopup.setFocusable(true);
                    host.mHelpPopup.setOutsideTouchable(true);
                    host.mHelpPopup.setAnimationStyle(R.style.menushow);
                    host.mHelpPopup.setBackgroundDrawable(ContextCompat.getDrawable(
                            this.host.getActivity(), R.drawable.sharepopup));
                    LinearLayout linearLayout = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_calendar);
                    // These six entries are wired for every picture type: 23, 24, 25 and 26 go to
                    // JointMenuClickListener2, and the two others go to DialogDismissListener2 and
                    // ShareClickListener.
                    linearLayout.setOnClickListener(new JointMenuClickListener2(this.host, 23));
                    LinearLayout linearLayout1 = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_wx_moments);
                    linearLayout1.setOnClickListener(new DialogDismissListener2(this.host));
                    LinearLayout linearLayout2 = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_wx_communication);
                    linearLayout2.setOnClickListener(new ShareClickListener(this.host));
                    LinearLayout linearLayout3 = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_weibo);
                    linearLayout3.setOnClickListener(new JointMenuClickListener2(this.host, 24));
                    LinearLayout linearLayout4 = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_save);
                    linearLayout4.setOnClickListener(new JointMenuClickListener2(this.host, 25));
                    LinearLayout linearLayout5 = (LinearLayout) popupView
                            .findViewById(R.id.sharesave_launchaddframe);
                    linearLayout5.setOnClickListener(new JointMenuClickListener2(this.host, 26));
                    // The remaining entries are looked up only when pictureType is not 1, which
                    // uses the add-frame layout. They include actions 0, 1 and 2 of this class,
                    // which dismiss this popup before they run.
                    if (activity.pictureType != 1) {
                        LinearLayout linearLayout9water = (LinearLayout) popupView
                                .findViewById(R.id.sharesave_shufalamp);
                        linearLayout9water.setOnClickListener(new JointMenuClickListener2(this.host, 27));
                        LinearLayout linearLayout10 = (LinearLayout) popupView
                                .findViewById(R.id.sharesave_save_single);
                        linearLayout10.setOnClickListener(new JointMenuClickListener2(this.host, 29));
                        LinearLayout bigpicturetofree = (LinearLayout) popupView
                                .findViewById(R.id.sharesave_bigpictureactivity);
                        bigpicturetofree.setOnClickListener(new JointMenuClickListener(this.host, 0));
                        LinearLayout printshufaYingbi = (LinearLayout) popupView
                                .findViewById(R.id.sharesave_yingbi);
                        printshufaYingbi.setOnClickListener(new JointMenuClickListener(this.host, 1));
                        LinearLayout printMaobi = (LinearLayout) popupView
                                .findViewById(R.id.sharesave_maobi);
                        printMaobi.setOnClickListener(new JointMenuClickListener(this.host, 2));
                        // Reads pictureType through host.jointActivity rather than the activity
                        // cast above. Action 3 is wired only for types 4 and up.
                        if (host.jointActivity.pictureType >= 4) {
                            LinearLayout linearLayout11 = (LinearLayout) popupView
                                    .findViewById(R.id.sharesave_save_infor);
                            linearLayout11.setOnClickListener(new JointMenuClickListener(this.host, 3));
                        }
                    }
                }
                // Shown as a drop-down under the joint_share view whether it was just built or
                // cached.
                host.mHelpPopup.showAsDropDown(host.rootView.findViewById(R.id.joint_share));
                break;
        }
    }

    /**
     * Branch selector for onClick, fixed for the lifetime of the listener.
     */
    public final int action;

    /**
     * Fragment whose popups, dialog, flags and tasks every branch reads and mutates; the listener
     * keeps a strong reference to it.
     */
    public final JointPictureFragment host;

}
