/*
 * Handles clicks on buttons of a HostFragment, and funType picks the action: 0 closes the host
 * activity, 1 hands off to HostFragment.onSearchClicked, 2 and 3 build a print sheet, and any
 * other value runs host.loadTask on a new thread behind a LoadingDialog. Cases 2 and 3 first check
 * a privilege flag on MyApplication. Without it they show a toast and either open LoginActivity
 * (userType 0) or call HostFragment.startSearchIfOnline. With it they flatten the per-group
 * results into the shared MyApplication.historyList and open SameBushouActivity. Only a "from"
 * code travels in that intent; the rows themselves are not put in it.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.SameBushouActivity;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value other than 0 to 3 falls to the default branch that
     * runs host.loadTask.
     */
    public final int funType;
    public final HostFragment host;

    public ActionClickListener(HostFragment where, int mode) {
        funType = mode;
        host = where;
    }

    @Override
    public final void onClick(View view) {
        switch (funType) {
            case 0:
                // Finishes the whole hosting activity, not only this fragment.
                host.getActivity().finish();
                break;
            case 1:
                HostFragment.onSearchClicked(host);
                break;
            case 2:
                HostFragment hf = host;
                MyApplication MyAppL = (MyApplication) hf.getActivity().getApplication();
                Toast toast;
                // Case 2 is gated on canPrintAll, case 3 on hasSpecialAccess; apart from that flag
                // and the "from" code, the two paths are the same.
                if (!MyAppL.canPrintAll) {
                    toast = Toast.makeText(hf.getActivity(), "您尚无生成硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Because startActivityForResult is called on the fragment, the login result
                    // comes back to the fragment with request code 18.
                    if (MyAppL.userType == 0) {
                        Intent intent = new Intent(hf.getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        hf.startActivityForResult(intent, 18);
                        hf.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    } else {
                        HostFragment.startSearchIfOnline(hf);
                    }
                    // Returns before historyList is touched, so its earlier contents stay as they
                    // were.
                    return;
                }
                // 汇总各组中的结果
                ArrayList<WorkInfo> slist = MyAppL.historyList;
                // historyList is application-wide state; clearing it first means it ends up
                // holding only this click's results and none from an earlier click.
                slist.clear();
                // Walks a fixed 20 groups, and charCounts[i] sets how many leading entries of
                // photoLists[i] are taken, so each list must hold at least that many. For example,
                // counts {3, 0, 2, 0…} add items 0–2 of group 0, then items 0–1 of group 2, in
                // group order.
                for (int iqd = 0; iqd < 20; iqd++)
                {
                    int gettosize = hf.charCounts[iqd];
                    if (gettosize > 0)
                    {
                        ArrayList<WorkInfo> tempcc = hf.photoLists[iqd];
                        for(int iqd2 = 0; iqd2 < gettosize; iqd2++) {
                            slist.add(tempcc.get(iqd2));
                        }
                    }
                }
                // When there are no results at all, historyList stays cleared and no screen is
                // opened.
                if (slist.size() == 0)
                {
                    toast = Toast.makeText(hf.getActivity(), "碑帖内查询尚无结果输出！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                Intent intent = new Intent(hf.getActivity(), SameBushouActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bundle = new Bundle();
                // "from" 7 marks a launch from case 2; case 3 sends 97 instead.
                bundle.putInt("from", 7);
                intent.putExtras(bundle);
                hf.startActivity(intent);
                break;
            case 3:
                hf = host;
                MyAppL = (MyApplication) hf.getActivity().getApplication();
                if (!MyAppL.hasSpecialAccess)
                {
                    toast = Toast.makeText(hf.getActivity(), "您尚无生成毛笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (MyAppL.userType == 0)
                    {
                        intent = new Intent(hf.getActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        hf.startActivityForResult(intent, 18);
                        hf.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    }
                    else {
                        HostFragment.startSearchIfOnline(hf);
                    }
                    return;
                }

                // 汇总各组中的结果
                slist = MyAppL.historyList;
                slist.clear();
                for (int iqd = 0; iqd < 20; iqd++)
                {
                    int gettosize = hf.charCounts[iqd];
                    if (gettosize > 0)
                    {
                        ArrayList<WorkInfo> tempcc = hf.photoLists[iqd];
                        for(int iqd2 = 0; iqd2 < gettosize; iqd2++) {
                            slist.add(tempcc.get(iqd2));
                        }
                    }
                }
                if (slist.size() == 0)
                {
                    toast = Toast.makeText(hf.getActivity(), "碑帖内查询尚无结果输出！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                intent = new Intent(hf.getActivity(), SameBushouActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle = new Bundle();
                bundle.putInt("from", 97);
                intent.putExtras(bundle);
                hf.startActivity(intent);
                break;
            default:
                // Each click builds a new LoadingDialog and stores it on the host. The task runs
                // off the main thread so the dialog can stay on screen meanwhile.
                host.loadingDialog = new LoadingDialog(host.getActivity());
                host.loadingDialog.setCanceledOnTouchOutside(false);
                host.loadingDialog.show();
                new Thread(host.loadTask).start();
                break;
        }
    }
}
