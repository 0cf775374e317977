/*
 * Serves fragments to a pager from the host activity's fragments list. kind selects the class the
 * host is cast to: 0 JointActivity, 1 MainActivity, 2 NewMainActivity, and anything else
 * YinPuEntranceActivity. The host must match kind, or every call throws ClassCastException.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

public final class TabPagerAdapter extends FragmentPagerAdapter {

	public final int kind;
	public final FragmentActivity host;

	public TabPagerAdapter(FragmentActivity host, FragmentManager fm, int kind) {
		// With this behaviour only the visible fragment is resumed, and the others are held at
		// STARTED.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.kind = kind;
		this.host = host;
	}

	@Override
	public int getCount() {
		switch (kind) {
			case 0:
				// The page count follows the current size of the host's list, so adding to the
				// list and notifying the adapter adds pages.
				return ((JointActivity)host).fragments.size();
			case 1:
				return ((MainActivity)host).fragments.size();
			case 2:
				return ((NewMainActivity)host).fragments.size();
			default:
				return ((YinPuEntranceActivity)host).fragments.size();
		}
	}

	@Override
	public Fragment getItem(int i) {
		switch (kind) {
			case 0:
				// Returns the instance stored in the host's list; the adapter calls getItem only
				// for positions it has no fragment for yet.
				return (Fragment) ((JointActivity)host).fragments.get(i);
			case 1:
				return (Fragment) ((MainActivity)host).fragments.get(i);
			case 2:
				return (Fragment) ((NewMainActivity)host).fragments.get(i);
			default:
				return (Fragment) ((YinPuEntranceActivity)host).fragments.get(i);
		}
	}
}
