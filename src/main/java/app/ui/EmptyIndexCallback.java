package app.ui;

import app.callbacks.OnIndexSelectedListener;

public final class EmptyIndexCallback implements OnIndexSelectedListener {
    @Override public final void onIndexSelected(int index) {
        /* do nothing */
    }
}
