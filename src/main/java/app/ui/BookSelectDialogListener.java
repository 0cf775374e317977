/*
 * Handles a button press in a dialog shown by BookSelectTopActivity, choosing its response from
 * the action code given at construction: 0 finishes the activity, 1 opens ShoppingActivity with a
 * "from" extra of 8 and a slide-in-from-right transition, and any other code asks the activity to
 * show its cache progress.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class BookSelectDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BookSelectTopActivity activity;

    public BookSelectDialogListener(BookSelectTopActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookSelectTopActivity _activity = this.activity;
        // The which argument, meaning the button pressed, is ignored; only the action fixed at
        // construction decides the branch, so each dialog button needs its own instance.
        switch (action) {
            case 0:
                _activity.finish();
                return;

            case 1:
                Intent intent = new Intent(_activity, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 8);
                intent.putExtras(bundle);
                _activity.startActivity(intent);
                _activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;

            default:
                int _position = BookSelectTopActivity.zero;
                _activity.showCacheProgress();
                return;
        }
    }
}
