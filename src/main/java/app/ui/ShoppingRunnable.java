/*
 * Runs a shopping-screen task chosen by action: action 0 finishes the activity, and any other
 * action fetches a link for fromType 1 or 2 when the network is available. Every networked run
 * posts message 0 to unusedListener; a fromType other than 1 or 2 leaves link unchanged.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class ShoppingRunnable implements Runnable {
    public final int action;
    public final ShoppingActivity activity;

    public ShoppingRunnable(ShoppingActivity shopping, int actionType) {
        this.action = actionType;
        this.activity = shopping;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            default:
                ShoppingActivity shopping = this.activity;
                if (MyApplication.isNetworkAvailable(shopping)) {
                    MyApplication app = (MyApplication) shopping.getApplication();
                    // Each branch posts a counter call to api10025.php ("5" or "6") before
                    // fetching the link.
                    if (shopping.fromType == 1) {
                        app.postApi("5", "api10025.php", false, 0);
                        shopping.link = app.postApi("", "api10106.php", true, 0);
                    } else if (shopping.fromType == 2) {
                        app.postApi("6", "api10025.php", false, 0);
                        // The api10307.php payload is "1" when WeChat is installed, otherwise "0".
                        shopping.unusedInt = 1;
                        if (!shopping.wxApi.isWXAppInstalled()) {
                            shopping.unusedInt = 0;
                        }
                        shopping.link = app.postApi("" + shopping.unusedInt, "api10307.php", true, 0);
                    }
                    shopping.unusedListener.sendEmptyMessage(0);
                    return;
                }
                return;
        }
    }
}
