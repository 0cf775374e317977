package com.fenvevan.buyanshufa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AdaptiveHeightListView extends ListView {

    public AdaptiveHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部条目计算，放在ScrollView中时全部显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
