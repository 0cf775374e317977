package app.ui;

import android.database.DataSetObservable;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.IL1Iii_2;
import androidx.fragment.app.LIu4e28u4e28lu4e28l_2;
import androidx.fragment.app.iIlLiL_2;
import androidx.fragment.app.lu4e28liiI1_2;
import androidx.viewpager.widget.ViewPager;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.YinPuEntranceActivity;

import pager.PagerBase;

public final class TabPagerAdapter extends PagerBase {

	public final int kind;
	public final FragmentActivity host;
	public final LIu4e28u4e28lu4e28l_2 fragmentManager;
	public final int behavior;
	public IL1Iii_2 transaction;
	public iIlLiL_2 currentFragment;
	public boolean finishing;

	public TabPagerAdapter(FragmentActivity host, LIu4e28u4e28lu4e28l_2 fm, int kind) {
		super();
		this.kind = kind;
		this.host = host;
		new DataSetObservable();
		this.transaction = null;
		this.currentFragment = null;
		fragmentManager = fm;
		behavior = 1;
	}

	@Override
	public int getCount() {
		switch (kind) {
			case 0:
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
	public void destroyItem(iIlLiL_2 fragment) {
		if (transaction == null) {
			transaction = new IL1Iii_2(fragmentManager);
		}

		IL1Iii_2 tx = transaction;
		if (fragment.iIi1 != null && fragment.iIi1 != tx.LlLI1) {
			throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
					+ fragment.toString() + " is already attached to a FragmentManager.");
		} else {
			// operation 6 detaches the fragment
			lu4e28liiI1_2 op = new lu4e28liiI1_2(6, fragment);
			tx.ILil(op);
			if (fragment.equals(currentFragment)) {
				currentFragment = null;
			}
		}
	}

	@Override
	public void finishUpdate() {
		if (transaction != null) {
			if (!finishing) {
				try {
					finishing = true;
					if (transaction.iI丨LLL1) {
						throw new IllegalStateException("This transaction is already being added to the back stack");
					}
					transaction.LlLI1.丨丨丨1丨(transaction, true);
				} finally {
					finishing = false;
				}
			}
			transaction = null;
		}
	}

	@Override
	public void startUpdate(ViewPager pager) {
		if (pager.getId() == -1) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}
}
