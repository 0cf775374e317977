/*
 * Runnable that updates its owner handler's splash activity. Kind 0 replaces the splash contents
 * with the share layout: it clears two areas, hides one text view, shows shareBitmap and restarts
 * the activity's timer. Any other kind calls the activity's enterMain.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SplashActivity;

import java.util.Timer;

public final class SplashUiUpdater implements Runnable {
    public final int kind;
    public final SplashHandler2 owner;

    public SplashUiUpdater(SplashHandler2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        SplashHandler2 owner = this.owner;
        switch (kind) {
            case 0: {
                LinearLayout tmp1 = (LinearLayout) owner.activity.findViewById(R.id.share_linearlayout);
                SplashActivity activity = owner.activity;
                ((LinearLayout) activity.findViewById(R.id.CompanyInformation)).removeAllViews();
                ((TextView) activity.findViewById(R.id.shulun_tv)).setVisibility(View.GONE);
                ((LinearLayout) activity.findViewById(R.id.bottom_title)).removeAllViews();
                ((ImageView) activity.findViewById(R.id.FlashPicture)).setImageBitmap(activity.shareBitmap);
                tmp1.setVisibility(View.VISIBLE);
                // If shareText is null, equals throws here, so shareText must be set before kind 0
                // runs; the learn-more link is shown only when shareText is not empty.
                if (!activity.shareText.equals("")) {
                    ((LinearLayout) activity.findViewById(R.id.more_linearlayout)).setVisibility(View.VISIBLE);
                    TextView tmp4 = (TextView) activity.findViewById(R.id.more_information_textview);
                    tmp4.setText(activity.learnMoreText);
                    tmp4.setOnClickListener(new ActivityClickListener(21, this));
                }
                try {
                    // The old timer is cancelled before the new one is created, so only one
                    // schedule remains; the TickTask runs at once and then every 1000 ms.
                    if (activity.timer != null) {
                        activity.timer.cancel();
                    }
                    activity.timer = new Timer();
                    activity.timer.schedule(new TickTask(3, activity), 0, 1000);
                    break;
                } catch (IllegalStateException ex) {
                }
                break;
            }
            default:
                SplashActivity activity = owner.activity;
                int defaultFlag = SplashActivity.defaultFlag;
                activity.enterMain();
        }
    }
}
