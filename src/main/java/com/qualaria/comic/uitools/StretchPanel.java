/*
 * Holds at most one content view at the top of a vertical LinearLayout and at most one stretch
 * view after it. The stretch view is shown or hidden with GONE, so the panel's height grows and
 * shrinks. Setting either view again removes the one it replaces. Open and close do nothing, and
 * the query answers false, until a stretch view is set.
 */
package com.qualaria.comic.uitools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel of a content view and, below it, a stretch view that opens and closes.
 */
public class StretchPanel extends LinearLayout {
	private View m_oContentView = null;
	private View m_oStretchView = null;

	public StretchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setContentView(View view) {
		if (m_oContentView != null) {
			removeView(m_oContentView);
		}
		m_oContentView = view;
		// Index 0 keeps the content above the stretch view even when it is set second.
		addView(view, 0);
	}

	// Starts closed
	public void setStretchView(View view) {
		if (m_oStretchView != null) {
			removeView(m_oStretchView);
		}
		m_oStretchView = view;
		view.setVisibility(GONE);
		// Added at the end, so it sits below the content and any other children.
		addView(view);
	}

	public void openStretchView() {
		if (m_oStretchView != null) {
			m_oStretchView.setVisibility(VISIBLE);
		}
	}

	public void closeStretchView() {
		if (m_oStretchView != null) {
			m_oStretchView.setVisibility(GONE);
		}
	}

	public boolean isStretchViewOpened() {
		// INVISIBLE counts as closed, as GONE does.
		return m_oStretchView != null && m_oStretchView.getVisibility() == VISIBLE;
	}
}
