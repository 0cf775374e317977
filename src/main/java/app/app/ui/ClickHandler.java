/*
 * Declares a single callback that receives the clicked view.
 */
package app.ui;

import android.view.View;

public interface ClickHandler {
   void onClick(View view);
}
