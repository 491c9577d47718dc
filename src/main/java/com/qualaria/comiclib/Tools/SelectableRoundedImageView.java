/*
 * Reads the corner radii, oval mode and border settings from XML once in the constructor. onDraw
 * then clips ImageView's normal drawing to a path built from the padded content box and strokes a
 * border over the picture. MakePath rebuilds the one shared Path on each call, first for the clip
 * and then, shrunk by half the border width, for the border. The shared RectF is reused the same
 * way, so the clip has to be applied before the rect is inset.
 */
package com.qualaria.comiclib.Tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualaria.comiclib.R;

/**
 * ImageView whose picture is clipped to a rounded rectangle with its own radius per corner
 * (sriv_left_top_corner_radius ...), or to an oval (sriv_oval), with an optional border
 * (sriv_border_width, sriv_border_color) drawn along the same outline.
 */
public class SelectableRoundedImageView extends ImageView {
	/**
	 * Corner radii in pixels; zero keeps a square corner.
	 */
	private float m_nLeftTop = 0;
	private float m_nRightTop = 0;
	private float m_nLeftBottom = 0;
	private float m_nRightBottom = 0;
	private float m_nBorderWidth = 0;
	private int m_nBorderColor = Color.BLACK;
	private boolean m_bOval = false;

	private Path m_oClipPath = new Path();
	private RectF m_oRect = new RectF();
	private Paint m_oBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// android:scaleType is applied by ImageView itself.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
		m_nLeftTop = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		m_nRightTop = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		m_nLeftBottom = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		m_nRightBottom = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		m_nBorderWidth = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		m_nBorderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK);
		m_bOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		a.recycle();

		m_oBorderPaint.setStyle(Paint.Style.STROKE);
		m_oBorderPaint.setStrokeWidth(m_nBorderWidth);
		m_oBorderPaint.setColor(m_nBorderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no rounding and no border, the view draws exactly like a plain ImageView and skips
		// the save and clip.
		boolean rounded = m_bOval || m_nLeftTop > 0 || m_nRightTop > 0 || m_nLeftBottom > 0 || m_nRightBottom > 0;
		if (!rounded && m_nBorderWidth <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The outline follows the padded content area, not the whole view bounds.
		m_oRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		MakePath(m_oRect, 0);
		// Restoring before the border is drawn keeps the clip from applying to any later drawing.
		int save = canvas.save();
		canvas.clipPath(m_oClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);

		if (m_nBorderWidth > 0) {
			// The stroke is centred on the outline, so it is drawn half a border width inside.
			float half = m_nBorderWidth / 2f;
			m_oRect.inset(half, half);
			MakePath(m_oRect, half);
			canvas.drawPath(m_oClipPath, m_oBorderPaint);
		}
	}

	private void MakePath(RectF rect, float inset) {
		m_oClipPath.reset();
		if (m_bOval) {
			m_oClipPath.addOval(rect, Path.Direction.CW);
		} else {
			// Each radius shrinks by the inset so the border's curve follows the clip. For
			// example, a 20 px corner with a 4 px border gives 18 px at the stroke centre, and a
			// radius smaller than the inset becomes 0 rather than negative.
			float lt = Math.max(0, m_nLeftTop - inset);
			float rt = Math.max(0, m_nRightTop - inset);
			float rb = Math.max(0, m_nRightBottom - inset);
			float lb = Math.max(0, m_nLeftBottom - inset);
			// addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
			// bottom-right, bottom-left, so each value appears twice.
			m_oClipPath.addRoundRect(rect, new float[] { lt, lt, rt, rt, rb, rb, lb, lb }, Path.Direction.CW);
		}
	}
}
