/*
 * Carries a fling into the AppBarLayout after a ParentRecycleView scrolls back to its top.
 * onNestedFling sets up two listeners for each list on its first fling. A FlingScrollListener sums
 * the list's vertical scroll and keeps the last fling velocity. An offset listener resets that sum
 * once the bar is not fully collapsed. While the sum is non-zero the fling is reported as
 * consumed. When onScrolled brings the sum back to zero with no drag in progress, the listener
 * calls onNestedFling again with the stored velocity so the bar can open.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 用于 AppBarLayout
 *
 */
public final class RecyclerViewAppBarBehavior extends AppBarLayout.Behavior {
	/**
	 * Holds one listener per RecyclerView, created on that list's first fling.
	 */
	private Map<RecyclerView, RecyclerViewAppBarBehavior.FlingScrollListener> scrollStates = new HashMap<>();

	public RecyclerViewAppBarBehavior() {
	}

	public RecyclerViewAppBarBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onNestedFling(CoordinatorLayout coordinatorLayout, final AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
		if(target instanceof ParentRecycleView) {
			final RecyclerView recyclerView = (RecyclerView)target;
			// Setup runs once per list, so neither listener is added twice for the same
			// RecyclerView.
			if(this.scrollStates.get(recyclerView) == null) {
				RecyclerViewAppBarBehavior.FlingScrollListener flingListener = new RecyclerViewAppBarBehavior.FlingScrollListener(coordinatorLayout, child, this);
				this.scrollStates.put(recyclerView, flingListener);
				child.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
					@Override
					public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
						RecyclerViewAppBarBehavior.FlingScrollListener flingListener = (RecyclerViewAppBarBehavior.FlingScrollListener)RecyclerViewAppBarBehavior.this.scrollStates.get(recyclerView);
						// getTotalScrollRange + verticalOffset > 0 means the bar is not fully
						// collapsed; for example, a range of 200 and an offset of -150 gives 50,
						// which resets the sum.
						if(flingListener.getScrolledY() != 0 && appBarLayout.getTotalScrollRange() + verticalOffset > 0) {
							flingListener.resetScrollY(0);
						}

					}
				});
				recyclerView.addOnScrollListener(flingListener);
			}

			// The caller's consumed flag is replaced. A list scrolled 300 px down reports
			// consumed, so the bar does not fling open; at 0 px the bar may fling.
			this.scrollStates.get(recyclerView).setVelocityY(velocityY);
			consumed = this.scrollStates.get(recyclerView).getScrolledY() > 0;
		}

		return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
	}

	private static class FlingScrollListener extends RecyclerView.OnScrollListener {
		private WeakReference<CoordinatorLayout> coordinatorRef;
		private WeakReference<AppBarLayout> appBarRef;
		private WeakReference<RecyclerViewAppBarBehavior> behaviorRef;
		private float velocityY;
		/**
		 * Running sum of every dy reported since construction or the last resetScrollY call.
		 */
		private int scrolledY;
		private int lastY;
		private boolean isScrolling;

		public FlingScrollListener(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, RecyclerViewAppBarBehavior behavior) {
			this.coordinatorRef = new WeakReference(coordinatorLayout);
			this.appBarRef = new WeakReference(appBarLayout);
			this.behaviorRef = new WeakReference(behavior);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the flag is true only while a finger
			// drags; settling and idle states clear it.
			this.isScrolling = newState == 1;
		}

		public void resetScrollY(int scrolledY) {
			this.scrolledY = scrolledY;
			this.lastY = scrolledY;
		}

		public void setVelocityY(float velocityY) {
			this.velocityY = velocityY;
		}

		public int getScrolledY() {
			return this.scrolledY;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Every scroll step checks again whether a fling into the bar should start, using the
			// velocity stored by the last onNestedFling.
			this.scrolledY += dy;
			this.tryFling(recyclerView, this.velocityY);
		}

		public void tryFling(RecyclerView recyclerView, float velocityY) {
			// Fires only when both counters are zero, no drag is active, and all three weak
			// references still resolve. The re-entrant call passes the ParentRecycleView as the
			// target, so onNestedFling stores the velocity again and computes consumed as false.
			if(this.scrolledY == 0 && this.lastY == 0 && !this.isScrolling && this.appBarRef.get() != null && this.coordinatorRef.get() != null && this.behaviorRef.get() != null) {
				Log.i("APP_BAR_startFling", "scrolledY:" + this.scrolledY + "lastY:" + this.lastY + "y:" + velocityY);
				this.lastY = this.scrolledY;
				((RecyclerViewAppBarBehavior)this.behaviorRef.get()).onNestedFling((CoordinatorLayout)this.coordinatorRef.get(), (AppBarLayout)this.appBarRef.get(), recyclerView, 0.0F, velocityY, false);
			}
		}
	}
}
