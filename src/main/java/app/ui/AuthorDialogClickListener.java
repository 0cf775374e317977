/*
 * Handles a click in a dialog shown by BookAuthorActivity, acting on the choice fixed at
 * construction. Choice 0 opens ShoppingActivity with a "from" extra of 8 and a slide transition.
 * Any other value asks the activity to show loading and fetch again.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.buyanshufa.BookAuthorActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class AuthorDialogClickListener implements DialogInterface.OnClickListener {
    public final BookAuthorActivity activity;
    public final int choice;

    public AuthorDialogClickListener(BookAuthorActivity activity, int choice) {
        this.choice = choice;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookAuthorActivity activity = this.activity;
        // The branch depends only on the stored choice; the clicked button index passed as which
        // is never read.
        switch (this.choice) {
            case 0:
                Intent intent = new Intent(activity, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 8);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // This runs right after startActivity so the new screen slides in from the right
                // while this one slides out left.
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            default:
                int size = BookAuthorActivity.defaultOffset;
                activity.showLoadingAndFetch();
                return;
        }
    }
}
