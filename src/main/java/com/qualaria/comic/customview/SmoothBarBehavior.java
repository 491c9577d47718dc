/*
 * Adjusts nested flings for an AppBarLayout. onNestedPreScroll records whether the last pre-scroll
 * step moved down, and onNestedFling flips the velocity's sign when it disagrees with that
 * direction. For an upward, negative fling from a RecyclerView target, the fling is reported as
 * consumed when a nested RecyclerView's first child is past adapter position 0. The bar then stays
 * collapsed until that list's first item is on screen.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于 AppBarLayout
 * 
 *
 */
public final class SmoothBarBehavior extends AppBarLayout.Behavior {
	private boolean scrollingDown;

	public SmoothBarBehavior() {
	}

	public SmoothBarBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout parent, View target, float velocityX, float velocityY, boolean consumed) {
		// Example: a last dy of 12 with velocityY -800 becomes 800, and a dy of -5 with velocity
		// 600 becomes -600; a velocity of 0 is left unchanged.
		if(velocityY > 0.0F && !this.scrollingDown || velocityY < 0.0F && this.scrollingDown) {
			velocityY *= -1.0F;
		}

		if(target instanceof RecyclerView && velocityY < 0.0F) {
			// The search covers the target's descendants but not the target itself. If it finds
			// nothing, consumed stays as the caller passed it.
			RecyclerView recyclerView = this.findRecyclerView((ViewGroup)target);
			if(recyclerView != null) {
				// getChildAt(0) is the first laid-out child, so a position above 0 means item 0 is
				// off screen.
				consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 0;
			}
		}

		return super.onNestedFling(coordinatorLayout, parent, target, velocityX, velocityY, consumed);
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
		this.scrollingDown = dy > 0;
	}

	private RecyclerView findRecyclerView(ViewGroup viewGroup) {
        // Depth-first, in child order; the first RecyclerView found at any depth is returned.
        for(int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            if(view instanceof RecyclerView) {
                return (RecyclerView)view;
            }

            if(view instanceof ViewGroup) {
                RecyclerView found = this.findRecyclerView((ViewGroup)view);
                if(found != null) {
                    return found;
                }
            }
        }

        return null;
    }
}
