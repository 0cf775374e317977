/*
 * Handler run when the favourite-seal list finishes loading; every path first dismisses the
 * loading dialog. Mode 0 handles an appended page: it refreshes the existing adapter, removes the
 * footer once endReached is set and clears reloadPending. Other modes handle a full load. When
 * what is non-zero they sync the footer with endReached, install a fresh adapter, and show a
 * centred toast if the list is empty.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FavoriteSealActivity;

// 印章收藏处理器
// 2个消息模式分工协作
public final class FavoriteSealHandler extends Handler {
    public final int mode;
    public final FavoriteSealActivity activity;
    public FavoriteSealHandler(FavoriteSealActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
        // ---- 模式0: 更新适配器刷新显示 ----
        case 0:
            FavoriteSealActivity sAct1 = activity;
            sAct1.loadingDialog.dismiss();
            sAct1.adapter.notifyDataSetChanged();
            if (sAct1.endReached) {
                sAct1.listView.removeFooterView(sAct1.footerView);
                sAct1.footerRemoved = true;
            }
            sAct1.reloadPending = false;
            break;

        // ---- 模式1: 设置列表适配器与底部视图处理 ----
        default:
            FavoriteSealActivity sAct2 = activity;
            sAct2.loadingDialog.dismiss();
            // A what of 0 only closes the dialog and leaves the list and footer untouched.
            if (msg.what != 0) {
                // footerRemoved records whether the footer is detached, so these two checks keep
                // the footer's presence matching endReached without adding or removing it twice.
                if (sAct2.footerRemoved && !sAct2.endReached) {
                    sAct2.listView.addFooterView(sAct2.footerView);
                    sAct2.footerRemoved = false;
                }
                if (!sAct2.footerRemoved && sAct2.endReached) {
                    sAct2.listView.removeFooterView(sAct2.footerView);
                    sAct2.footerRemoved = true;
                }
                sAct2.adapter = new ItemAdapter(sAct2,sAct2.items,sAct2.listView,2);
                sAct2.listView.setAdapter(sAct2.adapter);
                if(sAct2.items.size() == 0){
                    Toast toast = Toast.makeText(sAct2, "抱歉，您的印章收藏夹空空如也！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
            break;
        }
    }
}
