/*
 * Routes clicks from buttons on the points-buying entrance screen, choosing the action by the mode
 * fixed at construction. Mode 0 returns the activity's stored result code and intent to its caller
 * and closes the screen. Every other mode sets that result code to 34 and opens the shopping
 * screen with a slide-from-right transition.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvevan.buyanshufa.BuyPointsEntranceActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class BuyPointsClickListener implements View.OnClickListener {
    public final int mode;
    public final BuyPointsEntranceActivity activity;

    public BuyPointsClickListener(BuyPointsEntranceActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Both values are read at click time, so if a click in another mode already ran,
                // 34 is what the caller receives.
                this.activity.setResult(this.activity.resultCode, this.activity.resultIntent);
                this.activity.finish();
                return;
            case 1:
                this.activity.resultCode = 34;

                Intent intent1 = new Intent(this.activity, ShoppingActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from", 1688);
                // Only this branch adds the activity's share text under "link"; otherwise the two
                // launch branches differ just in the "from" number, 1688 here and 1 below.
                bundle1.putString("link", this.activity.shareText);


                intent1.putExtras(bundle1);
                this.activity.startActivity(intent1);
                this.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;

            default:
                this.activity.resultCode = 34;

                Intent intent2 = new Intent(this.activity, ShoppingActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("from", 1);
                intent2.putExtras(bundle2);
                this.activity.startActivity(intent2);
                this.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
        }
    }
}
