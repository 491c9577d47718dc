/*
 * A scroll view that reports each scroll change to a listener together with the height of the
 * first row in its content. After each layout it reads that height from the first child of its
 * single child, but only when that child is a view group with children; otherwise the previous
 * value stays, starting at 1.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class FirstScrollView extends ScrollView {

	//滚动时回调的接口
	private ScrollListener scrollListener;
	//第一条条目的高度
	private int itemHeight = 1;
	
	public FirstScrollView(Context context) {
		super(context);
	}
	
	public FirstScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FirstScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(getChildCount() > 0){
			View view = getChildAt(0);
			if(view instanceof ViewGroup){
				ViewGroup up = (ViewGroup) view;
				if(up.getChildCount() > 0){
					itemHeight = up.getChildAt(0).getHeight();
				}
			}
		}
		
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			// The callback comes after the base class has handled the change and carries the
			// height measured at the last layout.
			scrollListener.onScroll(l, t, oldl, oldt, itemHeight);
		}
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * Only one listener is kept. A new one replaces the old, and null stops the callbacks.
	 */
	public void setOnScrollerListener(ScrollListener listener){
		this.scrollListener = listener;
	}
	
	public interface ScrollListener{
		public void onScroll(int l, int t, int oldl, int oldt,int itemHeight);
	}

	
}
