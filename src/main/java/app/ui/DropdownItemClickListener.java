package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.SealDictionaryActivity;

public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final SealDictionaryActivity activity;
    public final int kind;

    public DropdownItemClickListener(SealDictionaryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SealDictionaryActivity a = activity;
        switch (kind) {
            case 1:
                a.countPopup.dismiss();
                if (a.countId == position) {
                    return;
                }
                a.countId = position;
                a.charCountView.setText(a.countNames[position]);
                break;
            case 2:
                a.colorPopup.dismiss();
                if (a.colorId == position) {
                    return;
                }
                a.colorId = position;
                a.colorView.setText(a.colorNames[position]);
                break;
            case 3:
                a.shapePopup.dismiss();
                if (a.shapeId == position) {
                    return;
                }
                a.shapeId = position;
                a.shapeView.setText(a.shapeNames[position]);
                break;
            default:
                a.purposePopup.dismiss();
                if (a.purposeId == position) {
                    return;
                }
                a.purposeId = position;
                a.purposeView.setText(a.purposeNames[position]);
                break;
        }
        a.pageIndex = 1;
        a.allLoaded = false;
        a.sealList.clear();
        if (!a.includeAll) {
            a.sealListView.removeFooterView(a.footerView);
            a.includeAll = true;
        }
        if (!MyApplication.isNetworkAvailable(a)) {
            Toast toast = Toast.makeText(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (a.loadingDialog == null) {
                a.loadingDialog = new LoadingDialog(a);
                a.loadingDialog.setCanceledOnTouchOutside(false);
            }
            a.loadingDialog.show();
            new Thread(a.loadTask).start();
        }
    }
}
