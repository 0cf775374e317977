package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * 保存两个整数与一个值；XML 构造方法从样式属性中读取它们
 */
public final class BitmapResult {
    public int sourceId;
    public final Object value;
    public int layoutId;

    public BitmapResult(int sourceId, int layoutId, Bitmap value) {
        this.sourceId = sourceId;
        this.value = value;
        this.layoutId = layoutId;
    }

    public BitmapResult(Context context, XmlResourceParser parser) {
        this.value = new ArrayList<>();
        this.layoutId = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableAttrs.StyleableIds.stateAttrs);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.sourceId = obtainStyledAttributes.getResourceId(index, this.sourceId);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutId);
                this.layoutId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                if ("layout".equals(resourceTypeName)) {
                    ConstraintLayout inflate = (ConstraintLayout) LayoutInflater.from(context).inflate(resourceId,
                            null);
                    new StyleableAttrs.LayoutBuilder().loadFrom(inflate);
                }
            }
        }
        obtainStyledAttributes.recycle();
    }

}
