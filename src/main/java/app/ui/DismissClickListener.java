/*
 * Click handler that calls PageTabFragment.shareToMoments with 0 for its fragment and then
 * dismisses the fragment's tipWindow.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final PageTabFragment tabFragment;

    public DismissClickListener(PageTabFragment fragment) {
        this.tabFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PageTabFragment.shareToMoments(this.tabFragment, 0);
        this.tabFragment.tipWindow.dismiss();
    }
}
