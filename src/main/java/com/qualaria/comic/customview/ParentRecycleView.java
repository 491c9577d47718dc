/*
 * A RecyclerView subclass that adds no behaviour; RecyclerViewAppBarBehavior checks for this type
 * alone to decide whether to apply its fling handling.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 用于 AppBarLayout
 *
 */
public class ParentRecycleView extends RecyclerView {
    public ParentRecycleView(Context context) {
        super(context);
    }

    public ParentRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
