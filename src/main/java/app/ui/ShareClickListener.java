package app.ui;

import android.view.View;

// 点击后调用分享并关闭弹窗
public final class ShareClickListener implements View.OnClickListener {
    public final JointPictureFragment owner;

    public ShareClickListener(JointPictureFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        JointPictureFragment fragment = this.owner;
        JointPictureFragment.shareJointImage(fragment, 0);
        fragment.mHelpPopup.dismiss();
    }
}
