/*
 * Editor-action listener that runs a search when the keyboard reports the search or done action,
 * or when Enter is pressed down. kind 0 calls BushouListActivity.search on the target and kind 1
 * calls HostFragment.onSearchClicked, casting target to match. Every path returns false.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvevan.buyanshufa.BushouListActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public SearchEditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0:
                // actionId 4 is IME_ACTION_SEARCH and 6 is IME_ACTION_DONE; key code 66 is
                // KEYCODE_ENTER and action 0 is ACTION_DOWN.
                if (actionId == 4 || actionId == 6 || !(event == null || 66 != event.getKeyCode() || event.getAction() != 0)) {
                    BushouListActivity.search((BushouListActivity) target);
                    break;
                }
            // A kind 0 event that fails the test falls through here, fails the same test again,
            // and returns false without a search.
            case 1:
                if (!(actionId == 4 || actionId == 6 || !(event == null || 66 != event.getKeyCode() || event.getAction() != 0))) {
                    return false;
                }
                HostFragment.onSearchClicked((HostFragment) target);
                break;
        }
        return false;
    }
}
