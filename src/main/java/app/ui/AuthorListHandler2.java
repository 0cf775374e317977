/*
 * Takes the result message of a background author-list load and updates the owning fragment on the
 * handler's thread. Mode 0 treats it as the first load and attaches a new SimpleAdapter over the
 * fragment's items. Any other mode treats it as a later page and only notifies the existing
 * adapter. In both modes the progress dialog is dismissed if present, and msg.what of 1 shows a
 * centred network-failure toast instead of updating the list. The footer view and the footerAdded
 * and busy flags on the fragment are kept in step with reachedEnd.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.R;

public final class AuthorListHandler2 extends Handler {
	public final YinPuListFragment owner;
	/**
	 * Chooses the branch in handleMessage: 0 for the first load, any other value for an appended
	 * page.
	 */
	public final int mode;

	public AuthorListHandler2(YinPuListFragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (mode) {
		case 0:
			final int result = msg.what;
			if (this.owner.progressDialog != null)
				this.owner.progressDialog.dismiss();
			if (result == 1) {
				Toast toast = Toast.makeText(
						this.owner.getActivity(),
						"网络原因，未能下载到数据，请重试！", 0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// keep the footer in sync with whether more data can be loaded
				if (this.owner.footerAdded && !this.owner.reachedEnd) {
					this.owner.listView.addFooterView(this.owner.footerView);
					this.owner.busy = false;
					this.owner.footerAdded = false;
				}
				// This check cannot fire straight after the block above, because the two checks
				// require opposite values of reachedEnd. By the code, footerAdded becomes true
				// when the footer is removed and false when it is added.
				if (!this.owner.footerAdded && this.owner.reachedEnd) {
					this.owner.listView.removeFooterView(this.owner.footerView);
					this.owner.footerAdded = true;
					this.owner.busy = false;
				}
				// A fresh adapter replaces any earlier one. The keys and view ids pair up in
				// order, so each item map's name, authordynasty and selectedtimes values fill
				// authorname, authordynasty and selectedtimes.
				this.owner.adapter = new SimpleAdapter(this.owner
						.getActivity(), this.owner.items,
						R.layout.author_listview_layout, new String[] {
								"name", "authordynasty", "selectedtimes" },
						new int[] { R.id.authorname, R.id.authordynasty,
								R.id.selectedtimes });
				this.owner.listView.setAdapter(this.owner.adapter);
				this.owner.dataLoaded = true;
			}
			break;
		default:
			final int res = msg.what;
			if (this.owner.progressDialog != null)
				this.owner.progressDialog.dismiss();
			if (res == 1) {
				Toast toast = Toast.makeText(
						this.owner.getActivity(),
						"网络原因，未能下载到数据，请重试！", 0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Depends on the adapter set by an earlier mode 0 message. Without it, adapter is
				// null here.
				this.owner.adapter.notifyDataSetChanged();
				if (this.owner.reachedEnd) {
					this.owner.listView.removeFooterView(this.owner.footerView);
					this.owner.footerAdded = true;
				}
				// busy is cleared on every successful append. Mode 0 clears it only when the
				// footer changes.
				this.owner.busy = false;
			}
			break;
		}
	}
}
