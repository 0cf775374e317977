/*
 * Runs one page fetch on a YinPuListFragment and reports the outcome through a Handler. Mode 0
 * posts to loadHandler and every other mode posts to reloadHandler. Each sends what 0 when
 * fetchPage returns true and what 1 when it returns false.
 */
package app.ui;

public final class ConnectionStatusTask implements Runnable {
    public final YinPuListFragment activity;
    public final int mode;

    public ConnectionStatusTask(YinPuListFragment yinPuListFragment, int i) {
        this.mode = i;
        this.activity = yinPuListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both branches call the same fetchPage, so only the Handler that receives the result
        // differs.
        switch (this.mode) {
            case 0:
                YinPuListFragment yinPuListFragment = this.activity;
                if (yinPuListFragment.fetchPage()) {
                    yinPuListFragment.loadHandler.sendEmptyMessage(0);
                    return;
                } else {
                    yinPuListFragment.loadHandler.sendEmptyMessage(1);
                    return;
                }
            default:
                YinPuListFragment yinPuListFragment2 = this.activity;
                if (yinPuListFragment2.fetchPage()) {
                    yinPuListFragment2.reloadHandler.sendEmptyMessage(0);
                    return;
                } else {
                    yinPuListFragment2.reloadHandler.sendEmptyMessage(1);
                    return;
                }
        }
    }
}
