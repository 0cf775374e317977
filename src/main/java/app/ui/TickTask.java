/*
 * Runs on a Timer thread and turns each tick into work on a target object, chosen by mode. The
 * work is a countdown message for MainActivity or SplashActivity, a message to a ToolsFragment's
 * handler, or one animation frame of a ShufaLampImageView. target is cast to the type each mode
 * expects, so mode and target must match or run throws ClassCastException.
 */
package app.ui;

import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShufaLampImageView;
import com.fenvevan.buyanshufa.SplashActivity;

import java.util.TimerTask;

public final class TickTask extends TimerTask {
    // Selects the type of target this task drives
    public final int mode;
    public final Object target;

    public TickTask(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                // Sends the current count as what before decrementing; advDuration 3 sends 3 and
                // leaves 2.
                mainActivity.pageScrollListener.sendEmptyMessage(mainActivity.advDuration);
                mainActivity.advDuration--;
                break;
            case 1:
                ToolsFragment simpleTransferClickListener = (ToolsFragment) target;
                // getActivity() is null while the fragment is detached, and the tick is then
                // skipped.
                if (simpleTransferClickListener.getActivity() != null) {
                    MyApplication app = (MyApplication) simpleTransferClickListener.getActivity().getApplication();
                    // Equivalent to userType being 0 or loggedIn being true: type 0 always gets
                    // the message, any other type only when logged in.
                    if (app.userType == 0 || (app.userType != 0 && app.loggedIn)) {
                        simpleTransferClickListener.handler.sendEmptyMessage(0);
                    }
                }
                break;
            case 2:
                ShufaLampImageView shufaLampImageView = (ShufaLampImageView) target;
                // A tick is skipped while dragging is true or the view still has zero width;
                // dragging is held true around the frame call.
                if (!shufaLampImageView.dragging && shufaLampImageView.getWidth() != 0) {
                    shufaLampImageView.dragging = true;
                    if (shufaLampImageView.LampMode == 1) {
                        shufaLampImageView.scrollBitmap();
                    } else if (shufaLampImageView.LampMode == 2) {
                        shufaLampImageView.flickerFrame();
                    } else if (shufaLampImageView.LampMode == 3) {
                        shufaLampImageView.fadeFrame();
                    } else if (shufaLampImageView.LampMode == 4) {
                        // Mode 4 cycles animationMode through 0 to 599, giving 200 ticks each to
                        // scroll, flicker and fade; 199 advances to 200 and switches to flicker,
                        // and 599 wraps to 0 and returns to scroll.
                        shufaLampImageView.animationMode = (shufaLampImageView.animationMode + 1) % 600;
                        if (shufaLampImageView.animationMode < 200) {
                            shufaLampImageView.scrollBitmap();
                        } else if (shufaLampImageView.animationMode >= 200 && shufaLampImageView.animationMode < 400) {
                            shufaLampImageView.flickerFrame();
                        } else if (shufaLampImageView.animationMode >= 400) {
                            shufaLampImageView.fadeFrame();
                        }
                    }
                    shufaLampImageView.dragging = false;
                }
                break;
            default:
                // Any other mode is the splash countdown, which sends countdownSeconds and then
                // decrements it, as mode 0 does.
                SplashActivity splashActivity = (SplashActivity) target;
                splashActivity.shareTask.sendEmptyMessage(splashActivity.countdownSeconds);
                splashActivity.countdownSeconds--;
        }
    }
}
