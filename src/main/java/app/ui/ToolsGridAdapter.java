package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;

public final class ToolsGridAdapter extends BaseAdapter {
    public final HomeFragment fragment;
    public final ArrayList names;
    public final ArrayList icons;
    public final Context context;

    public ToolsGridAdapter(HomeFragment fragment, ArrayList names, ArrayList icons, Context context) {
        this.fragment = fragment;
        this.names = names;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.names.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.names.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.tools_grid_item, parent, false);
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.tools_icon);
        iconView.setImageResource((Integer) this.icons.get(position));
        TextView nameView = (TextView) view.findViewById(R.id.tools_name);
        nameView.setText((String) this.names.get(position));
        return view;
    }
}
