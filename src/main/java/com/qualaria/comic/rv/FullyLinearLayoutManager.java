/*
 * Lets a RecyclerView size itself to fit all of its items instead of only the visible ones.
 * onMeasure measures every adapter position through measureChild and adds up the item sizes along
 * the orientation axis. The size across that axis is taken from the first item alone. An EXACTLY
 * spec then overrides either total. measureChild writes each item's margin-inclusive size into the
 * shared measureCache, and onMeasure reads it right after each call, so the two calls must stay in
 * that order.
 */
package com.qualaria.comic.rv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 代表 recyclerView里的 item是全部显示的！！
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {


    /**
     * Scratch buffer reused for every item: slot 0 holds width and slot 1 holds height, both
     * including margins.
     */
    private int[] measureCache = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FullyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Every item is bound and measured on each pass, so the cost grows with item count.
        // Example, vertical: three items of heights 40, 60 and 50, where the first is 300 wide,
        // give height 150 and width 300.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measureCache);
            // 0 is LinearLayoutManager.HORIZONTAL, so widths add up; otherwise the list is
            // vertical and heights add up.
            if (getOrientation() == 0) {
                width += measureCache[0];
                if (i == 0) {
                    height =measureCache[1];
                }
            } else {
                height += measureCache[1];
                if (i == 0) {
                    width = measureCache[0];
                }
            }
        }
        // Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the summed content
        // size even when it is larger than the AT_MOST bound.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    // Measures the item's view at the given position
    private void 	measureChild(RecyclerView.Recycler recycler,  int position,int parentWidthSpec,int parentHeightSpec,int[] measureCache) {
        try {
            // The view is bound for this position, measured, then handed back through recycleView
            // so the recycler can reuse it.
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The RecyclerView's padding is taken out of the parent spec, and the item's
                // LayoutParams width and height shape each child spec.
                int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                view.measure(widthSpec, heightSpec);

                measureCache[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                measureCache[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

                recycler.recycleView(view);
            }
        } catch (Exception e) {
            // The exception is printed and swallowed. If it happens before measureCache is
            // written, onMeasure adds the previous item's size again for this position.
            e.printStackTrace();
        }
    }
}
