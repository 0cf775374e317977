package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.GridPaperActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class GalleryItemClickListener implements ItemClickCallback, IndexCallback, ProgressCallback {
    public final int kind;
    public final GridPaperActivity activity;

    public GalleryItemClickListener(GridPaperActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int index) {
        if (index == activity.backgroundScrollView.selectedPosition) {
            view.setBackgroundColor(Color.parseColor("#AAFF0000"));
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        GridPaperActivity a = activity;
        CharRecord record = (CharRecord) a.pendingItems.get(index);
        if (index == a.backgroundScrollView.selectedPosition) {
            a.backgroundScrollView.selectedPosition = -1;
            a.selectId = "";
            a.selectUrl = "";
            a.localBitmap = null;
            a.backgroundScrollView.clearSelection();
            render(a);
            return;
        }
        if (record.count == 1 && !((MyApplication) a.getApplication()).canPrintPage) {
            ComparePopupListener.showToast(a, "您尚无此VIP特权，请在特权兑换页兑换完此功能后再来使用，谢谢！", Toast.LENGTH_SHORT);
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
        a.backgroundScrollView.selectedPosition = index;
        a.selectId = record.text;
        a.selectUrl = record.meta;
        a.progressDialog = ComparePopupListener.showLoading(a, a.progressDialog);
        new Thread(new GridPaperTask(a, 0)).start();
    }

    @Override
    public final void onValueChanged(int value) {
        GridPaperActivity a = activity;
        switch (kind) {
            case 2://格子宽度
                a.morePopup.dismiss();
                if (value == a.gridWidthIndex) {
                    return;
                }
                a.gridWidthIndex = value;
                a.thumbnailBitmap = null;
                ((ImageView) a.findViewById(R.id.gride_width)).setImageResource((Integer) a.gridWidthIds.get(value));
                break;
            default://框线
                a.sharePopup.dismiss();
                if (value == a.photoIndex) {
                    return;
                }
                a.photoIndex = value;
                ((ImageView) a.findViewById(R.id.gride_frame)).setImageResource((Integer) a.paperBackgroundIds.get(value));
                break;
        }
        render(a);
    }

    public static void render(GridPaperActivity a) {
        a.progressDialog = ComparePopupListener.showLoading(a, a.progressDialog);
        new Thread(a.loadTask).start();
    }
}
