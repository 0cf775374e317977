package app.ui;

import com.fenvevan.buyanshufa.ShowBigPictureOfflineActivity;

public final class ItemClickListener2 implements Marker {
    public final ShowBigPictureOfflineActivity activity;

    public ItemClickListener2(ShowBigPictureOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void init_revision_handler_dialog(int index) {
        ShowBigPictureOfflineActivity a = activity;
        if (a.isLocked) {
            a.horizontalScrollView.highlightSelected();
            return;
        }
        a.horizontalScrollView.selectedIndex = index;
        a.horizontalScrollView.highlightSelected();
        if (index != a.currentIndex) {
            a.currentIndex = index;
            if (a.loadingDialog == null) {
                a.loadingDialog = new LoadingDialog(a);
                a.loadingDialog.setCanceledOnTouchOutside(false);
            }
            a.loadingDialog.show();
            new Thread(a.loadImageTask).start();
        }
    }
}
