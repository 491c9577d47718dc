/*
 * A RecyclerView subclass with the XML constructors only; its touch override passes every event to
 * RecyclerView unchanged, so it behaves like the base class.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisRecycleView extends RecyclerView {

	public DisRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
	}
}
