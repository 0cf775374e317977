package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.YibiGrideActivity;

public final class OptionItemClickListener implements ItemClickCallback, IndexCallback, ProgressCallback {
    public final int kind;
    public final YibiGrideActivity activity;

    public OptionItemClickListener(YibiGrideActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int index) {
        if (index == activity.pickState) {
            view.setBackgroundColor(Color.parseColor("#AAFF0000"));
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        YibiGrideActivity a = activity;
        if (a.backgroundList.size() == 0) {
            return;
        }
        CharRecord record = (CharRecord) a.backgroundList.get(index);
        if (a.pickState >= 0 && record.text.equals(((CharRecord) a.backgroundList.get(a.pickState)).text)) {
            a.pickState = -1;
            a.selectId = "";
            a.selectUrl = "";
            a.backgroundBitmap = null;
            a.horizontalScrollView.clearSelection();
            render(a);
            return;
        }
        if (record.count == 1 && !((MyApplication) a.getApplication()).canPrintPage) {
            ComparePopupListener.showToast(a, "您尚无此VIP特权，请在特权兑换页兑换完此功能后再来使用，谢谢！", Toast.LENGTH_SHORT);
            a.horizontalScrollView.selectedPosition = a.pickState;
            return;
        }
        if (record.text.equals("local")) {
            ComparePopupListener.pickPhoto(a, 1);
            return;
        }
        if (!MyApplication.isNetworkAvailable(a)) {
            ComparePopupListener.showToast(a, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            return;
        }
        a.horizontalScrollView.selectedPosition = index;
        a.pickState = index;
        a.selectId = record.text;
        a.selectUrl = record.meta;
        a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
        new Thread(a.selectTask).start();
    }

    @Override
    public final void onValueChanged(int value) {
        YibiGrideActivity a = activity;
        SharedPreferences.Editor editor = a.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
        switch (kind) {
            case 2://排列方式
                a.arrangeTypePopup.dismiss();
                if (value == a.layoutStyle) {
                    return;
                }
                a.layoutStyle = value;
                ViewHelper.putIntPreference("YingbiArrangeType", editor, value);
                ((ImageView) a.findViewById(R.id.arrange_type)).setImageResource((Integer) a.arrangeTypeItems.get(value));
                boolean singleChar = value >= 3 && value <= 6;
                a.charShadeBtn.setVisibility(singleChar ? View.VISIBLE : View.GONE);
                a.findViewById(R.id.substract_column).setVisibility(singleChar ? View.GONE : View.VISIBLE);
                a.findViewById(R.id.add_column).setVisibility(singleChar ? View.GONE : View.VISIBLE);
                break;
            case 3://格子宽度
                a.gridWidthPopup.dismiss();
                if (value == a.paperSize) {
                    return;
                }
                a.paperSize = value;
                ViewHelper.putIntPreference(a.printMode < 90 ? "GrideSize" : "RuanbiGrideSize", editor, value);
                a.updateGridIcon();
                break;
            default://格子样式
                a.gridFramePopup.dismiss();
                if (value == a.gridType) {
                    return;
                }
                a.gridType = value;
                ViewHelper.putIntPreference("GrideType", editor, value);
                a.updatePatternImage();
                break;
        }
        render(a);
    }

    public static void render(YibiGrideActivity a) {
        a.loadingDialog = ComparePopupListener.showLoading(a, a.loadingDialog);
        new Thread(a.localTask).start();
    }
}
