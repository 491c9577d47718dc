/*
 * Animates the opening and closing of groups by working with its nested adapter. Expanding marks
 * the group in the adapter's m_nExpandingGroup for one animation period, and getChildView starts
 * the enter animation on every row of that group it builds meanwhile. Collapsing starts the exit
 * animation on the group's rows now on screen and closes the group only after the animation time.
 * Both paths use MakeAnimation, and both need setAdapter to have been given an
 * AnimatedExpandableListAdapter; otherwise groups open and close at once.
 */
package com.qualaria.comiclib.carouselimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that can open and close a group with an animation: on expand the group's
 * rows slide down and fade in as they appear; on collapse the visible rows slide up and fade out
 * and the group closes when they are gone. Use it with an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter m_oAdapter = null;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type clears the reference, so the animated calls fall back to plain
		// expand and collapse.
		if (adapter instanceof AnimatedExpandableListAdapter) {
			m_oAdapter = (AnimatedExpandableListAdapter) adapter;
		} else {
			m_oAdapter = null;
		}
	}

	public boolean expandGroupWithAnimation(final int groupPos) {
		if (m_oAdapter != null) {
			// Rows of this group handed out during the animation time get the enter animation.
			m_oAdapter.m_nExpandingGroup = groupPos;
			// The reset first checks that the group still matches, so this earlier timer does not
			// clear a later expand of another group started within the 300 ms.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (m_oAdapter != null && m_oAdapter.m_nExpandingGroup == groupPos) {
						m_oAdapter.m_nExpandingGroup = -1;
					}
				}
			}, ANIMATION_DURATION);
		}
		// The mark is set before expanding so the rows built for this expansion already see it.
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(final int groupPos) {
		// Clears a pending expand mark so that rows rebuilt while the group collapses do not get
		// the enter animation.
		if (m_oAdapter != null && m_oAdapter.m_nExpandingGroup == groupPos) {
			m_oAdapter.m_nExpandingGroup = -1;
		}
		boolean animating = false;
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Child index i is flat list position first + i; only the visible child rows of this
			// group are animated.
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				View row = getChildAt(i);
				row.startAnimation(MakeAnimation(false));
				animating = true;
			}
		}
		// If none of the group's rows are on screen, the group closes at once.
		if (!animating) {
			return collapseGroup(groupPos);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		// true means a collapse was started, even though the group closes later.
		return true;
	}

	/**
	 * in: the row slides down by its own height and fades in; out: the reverse.
	 */
	static Animation MakeAnimation(boolean in) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		set.addAnimation(new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, in ? -1f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : -1f));
		set.setDuration(ANIMATION_DURATION);
		// After a collapse the rows stay hidden until the group is closed.
		set.setFillAfter(!in);
		return set;
	}

	/**
	 * Adapter for AnimatedExpandableListView: subclasses give their child rows through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		/** The group being opened with an animation, or -1 */
		int m_nExpandingGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View v = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			// A recycled row may still hold the fill-after state of a collapse.
			v.clearAnimation();
			// Only rows built during this group's expand period get the enter animation; rows
			// built later by scrolling appear without it.
			if (groupPosition == m_nExpandingGroup) {
				v.startAnimation(MakeAnimation(true));
			}
			return v;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
