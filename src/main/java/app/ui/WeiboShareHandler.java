/*
 * Handler whose handleMessage takes no action for any message; mode only records which constructor
 * built it.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class WeiboShareHandler extends Handler {

	public final int mode;

	public WeiboShareHandler() {
		super();
		// 0 marks the no-argument constructor.
		mode = 0;
	}

	public WeiboShareHandler(Looper looper) {
		// Binds to the given looper and sets mode to 1.
		super(looper);
		mode = 1;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (mode) {
			case 0:
				break;
		}
	}

	private void skipMessage(Message msg) {
		return;
	}
}
