package com.fenvevan.buyanshufa;

import app.ui.ProgressCallback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class MyHorizontalScrollView extends HorizontalScrollView
        implements View.OnClickListener {

	public ProgressCallback onItemClickListener;

	public LinearLayout thumbnailContainer;

    public final HashMap viewPageMap = new HashMap();

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		thumbnailContainer = (LinearLayout) getChildAt(0);
		thumbnailContainer.removeAllViews();
		viewPageMap.clear();

		// 图片不多，全部加入
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, thumbnailContainer);
			view.setOnClickListener(this);
			thumbnailContainer.addView(view);
			viewPageMap.put(view, i);
		}
	}

	public void setOnItemClickListener(ProgressCallback listener) {
		onItemClickListener = listener;
	}

	public void onClick(View v) {
		if (onItemClickListener != null) {

			// 给全部View设置非选中颜色
			for (int i = 0; i < thumbnailContainer.getChildCount(); i++) {

				thumbnailContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
			}

			final int position = (Integer) viewPageMap.get(v);
			onItemClickListener.onValueChanged(position);
		}
	}
}
