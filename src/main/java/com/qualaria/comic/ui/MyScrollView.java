/*
 * Decides, from how far a finger has moved since it went down, whether this scroll view may take
 * the gesture from its children.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Vertical scroll view of the recommend page. It leaves sideways swipes to the views inside it
 * (the banner pager and the horizontal list) and only takes over gestures that go more up or down
 * than sideways.
 */
public class MyScrollView extends ScrollView {
	private float m_nDownX = 0;
	private float m_nDownY = 0;
	private int m_nTouchSlop = 0;

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is kept so every later move is measured from it.
			m_nDownX = ev.getX();
			m_nDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - m_nDownX);
			float dy = Math.abs(ev.getY() - m_nDownY);
			// Sideways-leaning moves and short vertical ones stay with the child. With a slop of
			// 8, a move of 30 across and 10 down stays with the child, while 5 across and 40 down
			// goes to ScrollView's own check.
			if (dx > dy || dy < m_nTouchSlop) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
