/*
 * Handles a click in the joint-picture help popup: asks the fragment to share its joined image
 * with argument 1, then closes the popup.
 */
package app.ui;

import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {
    public final JointPictureFragment fragment;

    public DialogDismissListener2(JointPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        JointPictureFragment.shareJointImage(this.fragment, 1);
        this.fragment.mHelpPopup.dismiss();
    }
}
