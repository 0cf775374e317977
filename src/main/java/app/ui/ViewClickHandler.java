/*
 * Single-method callback that receives the clicked view in handleClick.
 */
package app.ui;

import android.view.View;

public interface ViewClickHandler {
    void handleClick(View v);
}
