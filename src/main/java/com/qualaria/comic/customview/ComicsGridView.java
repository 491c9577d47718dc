/*
 * A grid view that paints a shelf drawable behind each row before the grid draws its items on top,
 * and that slows flings to 80 percent of their velocity. Shelf positions come from the first child
 * currently attached, so they move with scrolling. The inMeasure flag is set during measure,
 * cleared at layout, and can also be set from outside.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.beltetec.base.utils.base.DensityUtil;
import com.qualaria.comic.R;

public class ComicsGridView extends GridView {
	private Drawable shelfBackground;
	private Rect drawBounds;
	
	public ComicsGridView(Context context) {
		super(context);
		this.drawBounds = new Rect();
		this.shelfBackground = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shelves_bg);
	}

	public ComicsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.drawBounds = new Rect();
		this.shelfBackground = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shelves_bg);
	}
	
	public ComicsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.drawBounds = new Rect();
		this.shelfBackground = android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.shelves_bg);
	}
	
	public void setOnMeasure(boolean b){
		inMeasure = b;
	}

	private boolean inMeasure = false;
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		inMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b){
		inMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
	
	protected void dispatchDraw(Canvas canvas){
		if(this.getChildCount() > 0){
			View localView = getChildAt(0);
			if (localView != null) {
				int realHeight = getHeight();
				int shelfHeight = shelfBackground.getIntrinsicHeight();
				int childHeight = localView.getHeight();
				this.drawBounds.left = 0;
				this.drawBounds.right = this.getWidth();
				// The first shelf ends 12 dp above the first child's bottom. For example, a bottom
				// of 300, a shelf height of 40 and 12 dp of 36 px give top 224. With a child
				// height of 280, the later shelves start at 504, 784 and so on while top stays
				// within the view's height.
				int top = localView.getBottom() - shelfHeight - DensityUtil.dip2px(getContext(), 12);
				// The childHeight check keeps the loop from running forever when the first child
				// has no height yet.
				while (childHeight > 0 && top <= realHeight) {
					this.drawBounds.top = top;
					this.drawBounds.bottom = (this.drawBounds.top + shelfHeight);
					this.shelfBackground.setBounds(this.drawBounds);
					this.shelfBackground.draw(canvas);
					top += childHeight;
				}
			}
		}
		// The children are drawn after the shelves so the items cover them.
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void fling(int velocityY){
		super.fling((int)(0.8 * velocityY));
	}
}
