package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;

public final class PickerClickListener implements View.OnClickListener
{
    public final int action;
    public final FreeCharSelectForPrintingActivity host;

    public PickerClickListener(FreeCharSelectForPrintingActivity activity, int paramInt)
    {
        this.action = paramInt;
        this.host = activity;
    }

    @Override
    public void onClick(View paramView)
    {
        switch (this.action)
        {
            case 0:
                FreeCharSelectForPrintingActivity activity = host;
                if (activity.selectedItems.size() < 1) {
                    Toast toast = Toast.makeText(activity, "您还未选择候选字！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if (activity.progressDialog == null) {
                    activity.progressDialog = new LoadingDialog(activity);
                    activity.progressDialog.setCanceledOnTouchOutside(false);
                }
                activity.progressDialog.show();
                new Thread(activity.clickListener).start();
                break;
            default:
                if (host.loadTask != null) {
                    host.loadTask.cancel(true);
                }
                host.finish();
                break;
        }
    }
}
