/*
 * Callback that receives a clicked view together with its item position.
 */
package app.ui;

import android.view.View;

public abstract interface ItemClickCallback {
	public abstract void onItemClick(View view, int position);
}
