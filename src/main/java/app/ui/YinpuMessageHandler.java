/*
 * Refreshes YinpuActivity's seal list once a background load has finished. Action 0 shows a
 * further page through the existing adapter, while any other action builds a new adapter over
 * sealList. autoLoad tracks the list footer: it is true while the footer is removed and false
 * while it is attached.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.YinpuActivity;

public final class YinpuMessageHandler extends Handler {
	public final int action;
	public final YinpuActivity activity;
	
	public YinpuMessageHandler(YinpuActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (action) {
			case 0: {
				YinpuActivity activity = this.activity;
				activity.loadingDialog.dismiss();
				activity.adapter.notifyDataSetChanged();
				if (activity.noMoreData) {
					activity.listView.removeFooterView(activity.footerView);
					activity.autoLoad = true;
				}
				
				// Clearing refreshing after the page is shown allows the activity to start its
				// next load.
				activity.refreshing = false;
				break;
			}
			default: {
				YinpuActivity activity = this.activity;
				activity.loadingDialog.dismiss();
				// Code 0 only dismisses the dialog and leaves the list unchanged.
				if (msg.what != 0) {
					// The footer is added only when it is missing and more data remains, and
					// removed only when it is attached and no data remains, so it is never added
					// twice.
					if (activity.autoLoad && !activity.noMoreData) {
						activity.listView.addFooterView(activity.footerView);
						activity.autoLoad = false;
					}
					
					if (!activity.autoLoad && activity.noMoreData) {
						activity.listView.removeFooterView(activity.footerView);
						activity.autoLoad = true;
					}
					
					activity.adapter = new ItemAdapter(activity, activity.sealList, activity.listView, 2);
					activity.listView.setAdapter(activity.adapter);
					// An empty result still installs the empty adapter, then shows the not-found
					// toast.
					if (activity.sealList.size() == 0) {
						Toast toast = Toast.makeText(activity, "抱歉，没找到您想要的印！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		}
		
	}
}
