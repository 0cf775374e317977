package app.ui;

import android.view.View;

// Runs the page's share action with option 1, then dismisses its dialog.
public final class DialogDismissListener implements View.OnClickListener {
    public final PageTabFragment fragment;

    public DialogDismissListener(PageTabFragment pageTabFragment) {
        this.fragment = pageTabFragment;
    }

    /**
     * Dismissed only after shareToMoments returns; if that call throws, the tip window stays open.
     */
    @Override
    public final void onClick(View v) {
        PageTabFragment.shareToMoments(this.fragment, 1);
        this.fragment.tipWindow.dismiss();
    }
}
