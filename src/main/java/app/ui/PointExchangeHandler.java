package app.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.R;

public final class PointExchangeHandler extends Handler {

    public final BuyanPointExchangeActivity activity;

    public final int messageType;

    public PointExchangeHandler(BuyanPointExchangeActivity buyanPointExchangeActivity, int messageType) {
        this.messageType = messageType;
        this.activity = buyanPointExchangeActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        BuyanPointExchangeActivity act = this.activity;
        switch (this.messageType) {
            case 0:
                act.progressDialog.dismiss();
                if (message.what == 1) {
                    Toast toast = Toast.makeText(act, "特权兑换成功！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    act.pointItems.clear();
                    act.extraItems.clear();
                    act.lastUpdate = null;
                    act.loaded = false;
                    act.progressDialog.show();
                    new Thread(act.loadRunnable).start();
                } else {
                    Toast toast = Toast.makeText(act, "网络原因，特权兑换不成功，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
            default:
                act.progressDialog.dismiss();
                if (message.what == 1) {
                    SimpleAdapter simpleAdapter = new SimpleAdapter(act, act.pointItems, R.layout.privilege_listview_layout, new String[]{"type", "endTime"}, new int[]{R.id.privilege_type_tv, R.id.privilege_endtime_tv});
                    act.pointAdapter = simpleAdapter;
                    act.privilegeListView.setAdapter(simpleAdapter);
                } else {
                    Toast toast = Toast.makeText(act, "网络原因，未能下载到数据，请重试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
        }
    }
}
