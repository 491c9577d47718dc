/*
 * onMeasure and onLayout apply the same line-breaking rule, so the lines placed in layout match
 * the size measured. A child goes to a new line when the current line plus a gap plus the child
 * would pass the inner width. GONE children are skipped in both passes, while invisible ones still
 * take room.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dordario.tools.basicphone.KPhoneTools;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit
 * (the search history chips). Children keep their own measured size.
 */
public class FlowLayout extends ViewGroup {
	/** Gaps between children on a line and between lines, in pixels */
	protected int m_nHorizontalSpacing = 0;
	protected int m_nVerticalSpacing = 0;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_nHorizontalSpacing = KPhoneTools.GetInstance().dip2px(context, 10);
		m_nVerticalSpacing = KPhoneTools.GetInstance().dip2px(context, 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width there is no limit to wrap against, so all children go on one
		// line.
		boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// lineWidth > 0 keeps a child wider than the whole line on a line of its own instead
			// of leaving an empty line. Example: inner width 300, gap 10, children 100, 150 and
			// 80. 100 + 10 + 150 = 260 fits, but 260 + 10 + 80 = 350 does not, so 80 starts line
			// two.
			if (lineWidth > 0 && wrap && lineWidth + m_nHorizontalSpacing + cw > maxLineWidth) {
				// Close this line and start the next one with this child.
				usedWidth = Math.max(usedWidth, lineWidth);
				// The vertical gap goes only between lines, never above the first.
				usedHeight += (firstLine ? 0 : m_nVerticalSpacing) + lineHeight;
				firstLine = false;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? m_nHorizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		if (lineWidth > 0) {
			usedWidth = Math.max(usedWidth, lineWidth);
			usedHeight += (firstLine ? 0 : m_nVerticalSpacing) + lineHeight;
		}
		// resolveSize takes the parent's size under EXACTLY and caps the content size under
		// AT_MOST.
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x already includes the gap after the previous child, so this is the measure test
			// counted from the left padding. Both passes agree when the laid-out width equals the
			// measured one.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + m_nVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + m_nHorizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
