/*
 * Single click listener behind the structure tab's toolbar buttons and its filter popup entries.
 * The mode given to the constructor selects the action. Modes 10, 11, 0 and 1 set
 * StructureTabFragment.filterMode to 0, 1, 2 and 3. Mode 2 runs fetchTask. Mode 9 toggles and
 * saves the sort order. Modes 6 and 7 check a privilege flag before opening SameBushouActivity.
 * Mode 8 builds the filter popup on first use, and modes 4 and 5 show the list popup. Reloads
 * share one pattern: show a LoadingDialog that a tap outside cannot close, then start the
 * fragment's structureTask or fetchTask on a new thread.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;
import androidx.core.content.ContextCompat;

public final class FilterMenuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one instance always performs the same action; mode 8 creates
     * further instances for the popup rows.
     */
    private final int mode;
    private final StructureTabFragment owner;

    public FilterMenuClickListener(StructureTabFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                StructureTabFragment st = this.owner;
                // Choosing the filter that is already active does nothing: no reload starts and
                // the popup stays open.
                if (st.filterMode != 2) {
                    st.filterMode = 2;
                    st.updateFilterIcon();
                    st.loadingDialog = new LoadingDialog(st.getActivity());
                    st.loadingDialog.setCanceledOnTouchOutside(false);
                    st.loadingDialog.show();
                    // The dialog is shown before the task thread starts, so it is already visible
                    // while the task runs; a fresh Thread is created on every click.
                    new Thread(st.structureTask).start();
                    st.filterPopup.dismiss();
                    return;
                }
                return;
            case 1:
                StructureTabFragment st2 = this.owner;
                if (st2.filterMode != 3) {
                    st2.filterMode = 3;
                    st2.updateFilterIcon();
                    st2.loadingDialog = new LoadingDialog(st2.getActivity());
                    st2.loadingDialog.setCanceledOnTouchOutside(false);
                    st2.loadingDialog.show();
                    new Thread(st2.structureTask).start();
                    st2.filterPopup.dismiss();
                    return;
                }
                return;
            case 2:
                StructureTabFragment st3 = this.owner;
                // Unlike the other filter entries, this one has no current-state check, leaves
                // filterMode unchanged and starts fetchTask instead of structureTask.
                st3.loadingDialog = new LoadingDialog(st3.getActivity());
                st3.loadingDialog.setCanceledOnTouchOutside(false);
                st3.loadingDialog.show();
                new Thread(st3.fetchTask).start();
                st3.filterPopup.dismiss();
                return;
            case 3:
                this.owner.getActivity().finish();
                return;
            case 4:
                StructureTabFragment st4 = this.owner;
                // listPopup is created lazily by the static showStructurePopup, which must assign
                // st4.listPopup before the next line dereferences it.
                if (st4.listPopup == null) {
                    StructureTabFragment.showStructurePopup(st4);
                }
                st4.listPopup.showAsDropDown(st4.rootView.findViewById(R.id.structure_textview));
                return;
            case 5:
                // Identical to mode 4.
                StructureTabFragment st5 = this.owner;
                if (st5.listPopup == null) {
                    StructureTabFragment.showStructurePopup(st5);
                }
                st5.listPopup.showAsDropDown(st5.rootView.findViewById(R.id.structure_textview));
                return;
            case 6:
                StructureTabFragment st6 = this.owner;
                MyApplication app6 = (MyApplication) st6.getActivity().getApplication();
                // Without canPrintAll, the user gets a long toast, then the login screen when
                // userType is 0, otherwise fetchIfNetworkAvailable.
                if (!app6.canPrintAll) {
                    Toast toast = Toast.makeText(st6.getActivity(), "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (app6.userType == 0) {
                        Intent intent6 = new Intent(st6.getActivity(), LoginActivity.class);
                        intent6.addFlags(131072);
                        // Started for a result with request code 18, so the login result returns
                        // to this fragment rather than to the activity.
                        st6.startActivityForResult(intent6, 18);
                        st6.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        return;
                    }
                    StructureTabFragment.fetchIfNetworkAvailable(st6);
                    return;
                }
                Intent intent62 = new Intent(st6.getActivity(), SameBushouActivity.class);
                intent62.setFlags(131072);
                Bundle bundle6 = new Bundle();
                // The "from" extra is 3 here and 93 in mode 7; it is the only difference between
                // the two launches.
                bundle6.putInt("from", 3);
                intent62.putExtras(bundle6);
                st6.startActivity(intent62);
                return;
            case 7:
                StructureTabFragment st7 = this.owner;
                MyApplication app = (MyApplication) st7.getActivity().getApplication();
                // Same flow as mode 6, gated by hasSpecialAccess and with the brush-print message.
                if (!app.hasSpecialAccess) {
                    Toast toast2 = Toast.makeText(st7.getActivity(), "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                    if (app.userType == 0) {
                        Intent intent = new Intent(st7.getActivity(), LoginActivity.class);
                        intent.addFlags(131072);
                        st7.startActivityForResult(intent, 18);
                        st7.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        return;
                    }
                    StructureTabFragment.fetchIfNetworkAvailable(st7);
                    return;
                }
                Intent intent2 = new Intent(st7.getActivity(), SameBushouActivity.class);
                intent2.setFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 93);
                intent2.putExtras(bundle);
                st7.startActivity(intent2);
                return;
            case 8:
                StructureTabFragment owner = this.owner;
                // The popup is inflated once and kept in filterPopup; later clicks only show it
                // again under filter_btn.
                if (owner.filterPopup == null) {
                    LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
                    MyApplication application = (MyApplication) owner.getActivity().getApplication();
                    View view2 = inflater.inflate(R.layout.popup_char_filter, null);
                    PopupWindow popupWindow = new PopupWindow(view2, -2, -2, false);
                    owner.filterPopup = popupWindow;
                    // Focusable and outside-touchable with a background drawable, so a touch
                    // outside the popup closes it.
                    popupWindow.setFocusable(true);
                    owner.filterPopup.setOutsideTouchable(true);
                    owner.filterPopup.setAnimationStyle(R.style.menushow);
                    owner.filterPopup.setBackgroundDrawable(ContextCompat.getDrawable(owner.getActivity(), R.drawable.sharepopup));
                    // The filter entries reuse this listener with modes 10, 11, 0, 1 and 2
                    ((LinearLayout) view2.findViewById(R.id.filter_all_ll)).setOnClickListener(new FilterMenuClickListener(owner, 10));
                    ((LinearLayout) view2.findViewById(R.id.filter_duplicated_ll)).setOnClickListener(new FilterMenuClickListener(owner, 11));
                    ((LinearLayout) view2.findViewById(R.id.filter_marked_ll)).setOnClickListener(new FilterMenuClickListener(owner, 0));
                    ((LinearLayout) view2.findViewById(R.id.filter_unmarked_ll)).setOnClickListener(new FilterMenuClickListener(owner, 1));
                    ((LinearLayout) view2.findViewById(R.id.zero_count_ll)).setOnClickListener(new FilterMenuClickListener(owner, 2));
                }
                owner.filterPopup.showAsDropDown(owner.rootView.findViewById(R.id.filter_btn));
                return;
            case 9:
                StructureTabFragment st8 = this.owner;
                MyApplication app9 = (MyApplication) st8.getActivity().getApplication();
                SharedPreferences sp9 = st8.getActivity().getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp9.edit();
                // Keys join bookId, bookName and a suffix, so these values are stored per book;
                // the saved position is reset to 0 on every sort toggle.
                editor.putInt(AppUtils.prefKey(app9.bookId + app9.bookName + "DefaultStructure"), st8.current_stroke);
                editor.putInt(AppUtils.prefKey(app9.bookId + app9.bookName + "STRUCTUREPOS"), 0);
                editor.apply();
                // sortMode 0 becomes 1 (pinyin order, sort_alphabet icon), and any other value
                // becomes 0 (original order, sort_origin icon); successive taps go 0 → 1 → 0.
                if (st8.sortMode == 0) {
                    Toast toast3 = Toast.makeText(st8.getActivity(), "您打开了拼音排序功能，字图列表将按照拼音排序呈现！", Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    st8.sortMode = 1;
                    ((ImageView) st8.rootView.findViewById(R.id.sort_btn)).setImageResource(R.drawable.sort_alphabet);
                    // The new sortMode is stored under the same book's STRUCTURESORT key.
                    editor.putInt(AppUtils.prefKey(app9.bookId + app9.bookName + "STRUCTURESORT"), st8.sortMode);
                    editor.apply();
                } else {
                    Toast toast4 = Toast.makeText(st8.getActivity(), "您打开了原文顺序排序功能，字图列表将按照原文顺序排序呈现！", Toast.LENGTH_SHORT);
                    toast4.setGravity(Gravity.CENTER, 0, 0);
                    toast4.show();
                    st8.sortMode = 0;
                    ((ImageView) st8.rootView.findViewById(R.id.sort_btn)).setImageResource(R.drawable.sort_origin);
                    editor.putInt(AppUtils.prefKey(app9.bookId + app9.bookName + "STRUCTURESORT"), st8.sortMode);
                    editor.apply();
                }
                // Toggling the sort always reloads the list, even though the filter is unchanged.
                st8.loadingDialog = new LoadingDialog(st8.getActivity());
                st8.loadingDialog.setCanceledOnTouchOutside(false);
                st8.loadingDialog.show();
                new Thread(st8.structureTask).start();
                return;
            case 10:
                StructureTabFragment st10 = this.owner;
                // Mode 10 is the "all" entry and sets filterMode to 0.
                if (st10.filterMode != 0) {
                    st10.filterMode = 0;
                    st10.updateFilterIcon();
                    st10.loadingDialog = new LoadingDialog(st10.getActivity());
                    st10.loadingDialog.setCanceledOnTouchOutside(false);
                    st10.loadingDialog.show();
                    new Thread(st10.structureTask).start();
                    st10.filterPopup.dismiss();
                    return;
                }
                return;
            default:
                // Mode 11, and any value not listed, sets filterMode to 1.
                StructureTabFragment st11 = this.owner;
                if (st11.filterMode != 1) {
                    st11.filterMode = 1;
                    st11.updateFilterIcon();
                    st11.loadingDialog = new LoadingDialog(st11.getActivity());
                    st11.loadingDialog.setCanceledOnTouchOutside(false);
                    st11.loadingDialog.show();
                    new Thread(st11.structureTask).start();
                    st11.filterPopup.dismiss();
                    return;
                }
                return;
        }
    }
}
