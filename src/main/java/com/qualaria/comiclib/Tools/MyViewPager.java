/*
 * Lets a ViewPager's swiping be turned off at run time: while m_bScrollble is false, both touch
 * callbacks decline every event, so the pager neither takes gestures from its pages nor turns
 * pages itself.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setScrollble(false); pages can then only be
 * changed from code (setCurrentItem).
 */
public class MyViewPager extends ViewPager {
	private boolean m_bScrollble = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		m_bScrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off, touches go on to the page's own views.
		if (!m_bScrollble) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Declining here as well covers touches that no child consumed and that fall back to the
		// pager.
		if (!m_bScrollble) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
