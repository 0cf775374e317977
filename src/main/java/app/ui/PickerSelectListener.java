/*
 * Callback for the joint-picture pickers. Mode 0 takes the chosen frame width and redraws the
 * picture only when the value changed. Any other mode sets the background, updates its icon,
 * closes the zoom popup, shows a loading dialog and rebuilds the picture with mCharZoomTask on a
 * new thread.
 */
package app.ui;

import com.fenvevan.buyanshufa.JointPictureImageView;

// 处理边框和背景的选择
public final class PickerSelectListener implements ProgressCallback
{
    public final int mode;

    public final JointPictureFragment owner;

    public PickerSelectListener(JointPictureFragment owner, int type)
    {
        this.mode = type;
        this.owner = owner;
    }

    @Override
    public final void onValueChanged(int value)
    {
        switch (mode)
        {
            case 0:
                JointPictureFragment frame = owner;
                frame.mFramePopup.dismiss();

                // When the same frame is chosen again, only the popup is closed and nothing is
                // redrawn.
                if (frame.jointPicture.getCharFrame() != value) {
                    JointPictureImageView pictureView = frame.jointPicture;
                    pictureView.borderWidth2 = value;
                    // Clearing previewBitmap and setting needsRedraw make the next invalidate
                    // rebuild the image at the new border width instead of reusing the old
                    // preview.
                    pictureView.previewBitmap = null;
                    pictureView.needsRedraw = Boolean.TRUE;
                    pictureView.invalidate();
                    // 更新帧图标显示
                    frame.updateCharFrameIcon();
                    frame.mFramePopup.dismiss();
                }
                return;
            default:
                JointPictureFragment fragment = owner;
                fragment.jointPicture.setBackGroundId(value);

                // 设置背景图标后更新图标显示
                fragment.updateSelectTypeIcon();

                fragment.mZoomPopup.dismiss();

                //显示生成拼图的过程框
                fragment.progressDialog = new LoadingDialog(fragment.getActivity());
                // 使生成拼图的过程框，在点击对话框外不会自动关闭
                fragment.progressDialog.setCanceledOnTouchOutside(false);
                fragment.progressDialog.show();
                // 使用线程生成拼图
                new Thread(fragment.mCharZoomTask).start();
                return;
        }
    }
}
