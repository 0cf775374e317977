package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageshowwithbackActivity;

import java.util.List;

public final class CharGalleryAdapter extends BaseAdapter implements ValueCallback {
    public final int kind;
    public final Object target;
    public final List resIds;
    public final MyApplication application;

    // 弹出框中MyHorizontalScrollView的小图（边框、背景、格子等）
    public CharGalleryAdapter(Context context, List resIds) {
        this.kind = 0;
        this.target = context;
        this.resIds = resIds;
        this.application = null;
    }

    // 页码缩略图条的选页回调
    public CharGalleryAdapter(PageshowwithbackActivity activity, int kind, MyApplication application) {
        this.kind = kind;
        this.target = activity;
        this.resIds = null;
        this.application = application;
    }

    @Override
    public final int getCount() {
        return resIds.size();
    }

    @Override
    public final Object getItem(int position) {
        return resIds.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView((Context) target);
        imageView.setImageResource((Integer) resIds.get(position));
        imageView.setPadding(4, 4, 4, 4);
        return imageView;
    }

    @Override
    public final void onValueChanged(int index) {
        // 缩略图条中页码是倒序排列的
        PageshowwithbackActivity activity = (PageshowwithbackActivity) target;
        activity.horizontalScrollView.currentIndex = index;
        activity.horizontalScrollView.highlightCurrent();

        int position = application.pageList.size() - index - 1;
        activity.sharePopup.dismiss();
        if (position != activity.pageId) {
            activity.pageId = position;
            activity.copyBookPage = ((ImageFileInfo) application.pageList.get(position)).id;

            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
            activity.loadingDialog.show();
            new Thread(activity.photoLoadRunnable).start();
        }
    }
}
