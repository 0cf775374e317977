/*
 * Declares one callback method that takes an Android View.
 */
package app.ui;

import android.view.View;

/**
 * 标记接口。
 */
public interface ActionMarker {
    void init_leading_editing_dialog(View view);
}
