/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view.
 */
package com.qualaria.comic.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
	private final Path m_oPath = new Path();
	private final RectF m_oRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 8dp in pixels, so a density-2 screen gets a 16 px radius; the path and rect are reused
		// fields, so a draw does not allocate.
		float radius = 8 * getResources().getDisplayMetrics().density;
		m_oRect.set(0, 0, getWidth(), getHeight());
		m_oPath.reset();
		m_oPath.addRoundRect(m_oRect, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to the image's own drawing.
		canvas.save();
		canvas.clipPath(m_oPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
