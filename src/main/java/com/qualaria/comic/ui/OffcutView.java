/*
 * Draws a filled isosceles triangle inside the padding, its tip at the top centre and its base
 * along the bottom.
 */
package com.qualaria.comic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.qualaria.comic.R;

/**
 * Marker under the selected chapter-range tab of the download screen: a small triangle pointing
 * up at the tab, filling the view's bounds, in the app colour.
 */
public class OffcutView extends View {
	private Paint m_oPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path m_oPath = new Path();

	public OffcutView(Context context) {
		this(context, null);
	}

	public OffcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_oPaint.setStyle(Paint.Style.FILL);
		m_oPaint.setColor(context.getResources().getColor(R.color.comic));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// The path is rebuilt on each draw so it follows size or padding changes. With no padding,
		// 40 by 20 pixels puts the tip at (20, 0) and the base from (0, 20) to (40, 20).
		m_oPath.reset();
		m_oPath.moveTo((left + right) / 2f, top);
		m_oPath.lineTo(right, bottom);
		m_oPath.lineTo(left, bottom);
		m_oPath.close();
		canvas.drawPath(m_oPath, m_oPaint);
	}
}
