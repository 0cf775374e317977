package app.ui;

import com.fenvevan.buyanshufa.MyApplication;

public final class DrawableCache implements ValueCallback {
    public final int type;
    public final Object adapter;
    public final Object target;
    public final MyApplication application;

    // 列表封面图加载完成后，按type找到要刷新的ImageView（见ActivityMessageHandler）
    public DrawableCache(ItemAdapter adapter, int type, Object item) {
        this.type = type;
        this.adapter = adapter;
        this.target = item;
        this.application = null;
    }

    // PageTabFragment页码缩略图条的选页回调
    public DrawableCache(PageTabFragment fragment, int type, MyApplication application) {
        this.type = type;
        this.adapter = null;
        this.target = fragment;
        this.application = application;
    }

    @Override
    public final void onValueChanged(int index) {
        // 缩略图条中页码是倒序排列的
        PageTabFragment fragment = (PageTabFragment) target;
        fragment.horizontalScrollView.currentIndex = index;
        fragment.horizontalScrollView.highlightCurrent();

        int position = application.pageList.size() - index - 1;
        fragment.scrollWindow.dismiss();
        if (position != fragment.pageIndex) {
            fragment.pageIndex = position;
            fragment.defaultPageNo = ((ImageFileInfo) application.pageList.get(position)).id;

            fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
            fragment.loadingDialog.setCanceledOnTouchOutside(false);
            fragment.loadingDialog.show();
            new Thread(fragment.backgroundTask).start();
        }
    }
}
