package app.ui;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.SealDictionaryActivity;

public final class SealDictionaryTask implements Runnable {
    public final int mode;
    public final SealDictionaryActivity activity;

    public SealDictionaryTask(SealDictionaryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        SealDictionaryActivity act = activity;
        switch (mode) {
            case 0:
                if (((MyApplication)act.getApplication()).loadPageIds()) {
                    act.colorPopupListener.sendEmptyMessage(1);
                } else {
                    act.colorPopupListener.sendEmptyMessage(0);
                }
                break;
            case 1:
                SealDictionaryActivity.fetchSeals(act);
                act.shapePopupListener.sendMessage(act.shapePopupListener.obtainMessage());
                break;
            default:
                if (SealDictionaryActivity.fetchSeals(act)) {
                    act.purposePopupListener.sendEmptyMessage(1);
                } else {
                    act.purposePopupListener.sendEmptyMessage(0);
                }
                break;
        }
    }
}
