/*
 * A list view that measures tall enough to hold every row and never consumes touches itself, so it
 * can sit inside another scrolling container. fitHeightToContent can instead fix its height
 * explicitly from the adapter's rows.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 不可触摸的listview（该拖动的拖动，该点击的点击，不被listview占用）
 */
public class ChildListView extends ListView {
    public ChildListView(Context context) {
        super(context);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildListView(Context context, AttributeSet attrs, int resourceId) {
        super(context, attrs, resourceId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes the list lay out all rows rather than a
        // scrollable window. The value is shifted right by two because the top two bits of a
        // measure spec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unconsumed, so it goes back to the parent and to the
        // rows.
        return false;
    }

    /**
     * Sums each row's natural height and adds one divider between each pair of rows. For example,
     * 3 rows of 50 px with a 2 px divider give 154. It does nothing without an adapter, and it
     * expects layout params to exist already.
     */
    public void fitHeightToContent(){
        ListAdapter mAdapter = this.getAdapter();
        if (mAdapter != null) {
            int params_h = 0;
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View temp = mAdapter.getView(i, null, this);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports the height it wants.
                temp.measure(0, 0);
                params_h += temp.getMeasuredHeight();
            }
            // view的大小,跟分割线的大小有关，填充直接有多个分割线的，所有分割线的大小要加上
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            params_h += this.getDividerHeight() * Math.max(count - 1, 0);
            layoutParams.height = params_h;
            this.setLayoutParams(layoutParams);
        }
    }
}
