/*
 * View subclass with only the constructor used for XML inflation; it adds no drawing or state.
 */
package com.fenvevan.buyanshufa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MarkingArtImageView extends View {
    public MarkingArtImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
