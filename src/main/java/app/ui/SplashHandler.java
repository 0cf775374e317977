/*
 * Handles messages for the splash screen of MainActivity, with the int passed to the constructor
 * choosing the branch. Branch 0 shows the ad bitmap and optional extra text, starts a one-second
 * tick timer and posts a delayed runnable, or hides the ad view. Other ids refresh the skip label
 * with advDuration.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.R;

import java.util.Timer;

public final class SplashHandler extends Handler {

    public final int caseId;
    public final MainActivity activity;

    public SplashHandler(MainActivity mainActivity, int id) {
        caseId = id;
        activity = mainActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (caseId) {
            case 0: {
                int what = msg.what;
                MainActivity mainActivity = activity;
                // msg.what 0 shows the ad. Any other value hides the ad view at once.
                if (what == 0) {
                    ImageView advImageView = (ImageView) mainActivity.findViewById(R.id.FlashPicture);
                    advImageView.setImageBitmap(mainActivity.advBitmap);

                    // The panel is shown when defaultText is non-empty, but its text comes from
                    // moreText.
                    if (!mainActivity.defaultText.equals("")) {
                        LinearLayout moreInformationLayout = (LinearLayout) mainActivity.findViewById(R.id.more_linearlayout);
                        moreInformationLayout.setVisibility(View.VISIBLE);
                        TextView moreInformationTextView = (TextView) mainActivity.findViewById(R.id.more_information_textview);
                        moreInformationTextView.setText(mainActivity.moreText);
                        moreInformationTextView.setOnClickListener(new ActivityClickListener(13, this));
                    }

                    // Any earlier timer is cancelled first, so only one tick schedule runs,
                    // starting at once and repeating every 1000 ms. An IllegalStateException from
                    // schedule is caught and ignored.
                    try {
                        if (mainActivity.advTimer != null) {
                            mainActivity.advTimer.cancel();
                        }
                        mainActivity.advTimer = new Timer();
                        mainActivity.advTimer.schedule(new TickTask(0, mainActivity), 0, 1000);
                    } catch (IllegalStateException e) {
                    }

                    // new Handler() binds to the looper of the current thread, so
                    // CombineRunnable(9) runs on that thread after 7000 ms.
                    new Handler().postDelayed(new CombineRunnable(9, this), 7000);
                } else {
                    MainActivity.hideAdvView(mainActivity);
                }
                break;
            }
            default: {
                MainActivity mainActivity = activity;
                mainActivity.closeAdvTextView.setText("点击跳过:" + mainActivity.advDuration);
                break;
            }
        }
    }
}
