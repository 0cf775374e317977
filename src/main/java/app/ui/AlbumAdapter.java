package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// 没有图片可显示时给照片墙用的空adapter
public final class AlbumAdapter extends BaseAdapter {

    @Override
    public final int getCount() {
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }
}
