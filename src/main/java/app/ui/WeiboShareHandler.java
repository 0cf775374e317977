package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.sdk.a.c;

public final class WeiboShareHandler extends Handler {

	public final int mode;

	public WeiboShareHandler() {
		super();
		mode = 0;
	}

	public WeiboShareHandler(Looper looper) {
		super(looper);
		mode = 1;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (mode) {
			case 0:
				break;
			default:
				com.sina.weibo.sdk.a.Iu4e28L_2 event = (com.sina.weibo.sdk.a.Iu4e28L_2) msg.obj;
				if (msg.what != 1) {
					break;
				}
				c.a(event.IL1Iii, event.ILil[0]);
				msg.obj = null;
				break;
		}
	}

	private void skipMessage(Message msg) {
		return;
	}
}
