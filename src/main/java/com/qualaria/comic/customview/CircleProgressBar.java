/*
 * Draws a ring-shaped progress indicator on a canvas. It takes colors, text size, stroke width,
 * max, start angle, style and fill color from the RoundProgressBar styleable by index. Each draw
 * strokes the whole ring, optionally fills it, writes the percentage for style 0, then draws
 * progress as a stroked arc (style 0) or a filled wedge (style 1). Progress and max are read and
 * written under the view's monitor, and only setProgress requests a redraw.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.qualaria.comic.R;

public class CircleProgressBar extends View {
	
	private Paint paint = new Paint();

	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	
	private int max;
	
	private int progress;
	private boolean showText;
	private int startAngle;
	
	private int progressStyle;
	private int fillColor;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		
		circleColor = array.getColor(2,
				0xFFFF0000);
		circleProgressColor = array.getColor(
				3, 0xFF00FF00);
		textColor = array.getColor(6,
				0xFF00FF00);
		textSize = array.getDimension(7, 15);
		roundWidth = array.getDimension(
				4, 5);
		max = array.getInteger(0, 100);
		showText = array.getBoolean(8, true);
		progressStyle = array.getInt(9, 0);
		startAngle = array.getInt(1,-90);
		fillColor = array.getColor(5,0);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the width serves as both center coordinates, so the drawing assumes a square view.
		// The radius is inset by half the stroke so the stroke stays inside the view: width 100
		// with stroke 10 gives center 50 and radius 45.
		int center = getWidth() / 2;
		int radius = (int) (center - roundWidth / 2); // 圆环的半径
		//1、绘制圆环
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint); // 画出圆环
		
		//2、绘制背景
		if(fillColor!=0){
			paint.setAntiAlias(true);
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(center, center, radius, paint);
		}
		
		
		//3、绘制文字
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// The percentage is hidden at 0 percent and in the wedge style.
		if (showText && percent != 0 && progressStyle == 0) {
			// The baseline is moved down by half the text size so the digits sit roughly centered
			// vertically.
			canvas.drawText(percent + "%" , center - textWidth / 2, center + textSize / 2, paint); // 画出进度百分比
		}
		

		//4、绘制圆环进度
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(circleProgressColor); // 设置进度的颜色
		RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
		
		switch (progressStyle) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			
			// The sweep is in whole degrees: progress 25 of max 200 gives 360 * 25 / 200 = 45. A
			// max of 0 draws an empty arc instead of dividing by zero.
			canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
			
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Passing true closes the arc through the center, which gives a pie slice. Zero
			// progress draws nothing.
			if(progress!=0)
				canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);  //根据进度画圆弧
			break;
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Does not adjust the stored progress or request a redraw.
		if(max < 0){
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Progress above max is clamped, so 150 with max 100 stores 100.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.progress = progress;
			postInvalidate();
		}
		
	}

	public int getCircleColor() {
		return circleColor;
	}

	/**
	 * This and the other color, size and width setters only store the value. The change appears at
	 * the next draw.
	 */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public int getCircleProgressColor() {
		return circleProgressColor;
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.circleProgressColor = circleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
