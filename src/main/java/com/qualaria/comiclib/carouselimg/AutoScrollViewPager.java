/*
 * Drives page changes with a main-looper Handler message that reschedules itself: each SCROLL_WHAT
 * message moves on one page and queues the next one after m_nInterval. Every scheduling path
 * removes pending messages first, so at most one is queued. A touch down empties the queue and
 * sets m_bStopByTouch, and lift or cancel queues a full interval again. Detaching drops the queue,
 * and attaching restarts it while auto scroll is on.
 */
package com.qualaria.comiclib.carouselimg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that moves on to the next page by itself every interval once startAutoScroll has
 * been called. A finger on the pager holds it; it goes on when the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int SCROLL_WHAT = 0;

	/**
	 * Defaults to three seconds; a new value takes effect from the next scheduling.
	 */
	private long m_nInterval = 3000;
	private boolean m_bAutoScroll = false;
	private boolean m_bStopByTouch = false;

	private Handler m_oHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				ScrollOnce();
				SendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Time between two automatic page changes, in milliseconds.
	 */
	public void setInterval(long interval) {
		m_nInterval = interval;
	}

	public void startAutoScroll() {
		m_bAutoScroll = true;
		SendScrollMessage();
	}

	private void SendScrollMessage() {
		m_oHandler.removeMessages(SCROLL_WHAT);
		m_oHandler.sendEmptyMessageDelayed(SCROLL_WHAT, m_nInterval);
	}

	private void ScrollOnce() {
		PagerAdapter adapter = getAdapter();
		// An empty or one-page adapter does nothing, but the message is still queued again, so the
		// pager keeps checking.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// For example, with 4 pages and page 3 showing, next is 4, so the pager jumps to page 0.
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Past the last page it starts again at the first, without the long scroll back.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (m_bAutoScroll) {
				m_bStopByTouch = true;
				m_oHandler.removeMessages(SCROLL_WHAT);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (m_bStopByTouch) {
				m_bStopByTouch = false;
				SendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (m_bAutoScroll) {
			SendScrollMessage();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// No page changes while the banner is off screen (and no handler holding the view).
		m_oHandler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}
}
