/*
 * Draws a gauge with a background arc, a gradient progress arc whose sweep is proportional to the
 * current value, optional tick marks outside it, and optional value, unit and title text at the
 * center. initPaints derives the arc bounds, center and gradient from viewWidth and the stroke
 * sizes, so those must be set before it runs. Values are converted to degrees through
 * degreePerValue, which setMaxValues refreshes and setCurrentValues and the animator rely on.
 * onDraw calls invalidate at its end, so the view redraws continuously and shows animated or newly
 * set values without further requests.
 */
package com.qualaria.comic.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.qualaria.comic.R;

public class ColorArcProgressBar extends View {
    /**
     * Overwritten from viewWidth every time initPaints runs.
     */
    private int diameter = 500;// 直径
    private float startAngle = 90;//开始角
    private float viewWidth = 200;
    private float sweepAngle = 235;//扫过的角度
    private float progressSweep = 0;//扫过进度的角度

    private float animStart;
    private int[] gradientColors = new int[]{0xFF00FF00,0xFFFFFF00,0xFFFF0000,0xFFFF0000};//渐变色
    private Paint bgArcPaint;
    private Paint progressArcPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint dialPaint;
    private Paint titlePaint;
    
    private PaintFlagsDrawFilter drawFilter;
    private RectF arcRect;
    
    private float maxValue = 60;//最大数值
    private float currentValue = 0;//当前数值
    private float degreePerValue;//每个数值对应的角度
    /**
     * Field initializers run after the View constructor, so getContext is already usable for
     * dpToPx here.
     */
    private float bgArcWidth = dpToPx(2);//背景圆弧的粗细
    private float progressWidth = dpToPx(10);
    private float dialPadding = dpToPx(13);
    private int animDuration = 2000;//动画持续时间 毫秒
    private float majorTickLength = dpToPx(8);//刻度长度
    private float minorTickLength = dpToPx(3);
    private final int dialMargin = dpToPx(3);//刻度与弧的间隔
    private String majorTickColor = "#111111";//深灰 刻度颜色
    private String minorTickColor = "#111111";//深灰 刻度颜色
    private boolean showBackground = true;
    private boolean showPercent = false;
    /**
     * True from animator start until end or cancel. While it is set, setCurrentValuesByAnimator
     * ignores new targets.
     */
    private boolean animating = false;
    private String title;
    private String unit;
    private float valueTextSize;
    private float titleTextSize;
    private float unitTextSize;
    private int valueTextColor;
    private int titleTextColor;
    private int unitTextColor;
    private int bgArcColor;
    private float centerX;
    private float centerY;
    private SweepGradient sweepGradient;
    private Matrix rotateMatrix;
    
    private ValueAnimator animator;
    private boolean needTitle;
    private boolean needUnit;
    private boolean needDial;
    private boolean needValue;
    
    public ColorArcProgressBar(Context context) {
        // This constructor reads no attributes, so every field keeps its declared default.
        super(context, null);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        loadAttributes(context, attrs);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initPaints();
    }

    /**
     * Attributes are read by index. The center and end colors default to the start color, and the
     * end color is listed twice so that, with evenly spaced stops, the gradient holds it over its
     * last third.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        
        int startColor = ta.getColor(1, 0xFF00FF00);
        int centerColor = ta.getColor(2, startColor);
        int endColor = ta.getColor(3,startColor);
        
        gradientColors = new int[]{startColor,centerColor,endColor,endColor};//渐变色
        
        unit = ta.getString(19);
        title = ta.getString(18);
        
        valueTextColor = ta.getColor(5, Color.BLACK);
        titleTextColor = ta.getColor(6,Color.BLACK);
        unitTextColor = ta.getColor(7, Color.BLACK);
        valueTextSize = ta.getDimension(8, dpToPx(10));
        titleTextSize = ta.getDimension(9,dpToPx(10));
        unitTextSize = ta.getDimension(10,dpToPx(10));
        // Overrides the field default, and degreePerValue below depends on it.
        sweepAngle =  ta.getInteger(20, 270);
        startAngle = (float) ta.getInteger(21, 90);
        viewWidth = ta.getDimension(22, dpToPx(100));
        bgArcColor =  ta.getColor(4, Color.BLACK);
        bgArcWidth = ta.getDimension(11, dpToPx(2));
        progressWidth = ta.getDimension(12, dpToPx(10));
        
        needTitle = ta.getBoolean(13, false);
        needValue =	ta.getBoolean(14, false);
        needUnit = ta.getBoolean(15, false);
        needDial = ta.getBoolean(16, false);
        showPercent = ta.getBoolean(17,false);
        
        // The max is applied before the current value, so the clamp and the degree mapping use the
        // attribute's max rather than the field default.
        currentValue = ta.getFloat(23,0f);
        maxValue = ta.getFloat(24,60f);
        setMaxValues(maxValue);
        setCurrentValues(currentValue);
        ta.recycle();
    }

    /**
     * Margin on each side of the arc: room for the outer ticks plus half the progress stroke, so
     * neither is clipped.
     */
    public float getSize() {
        return  majorTickLength + progressWidth / 2 + dialMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always asks for a square of the diameter plus the margin
        // on both sides. Diameter 300 with margin 20 gives 340.
        setMeasuredDimension((int)(this.diameter + 2 * this.getSize()), (int)(this.diameter + 2 * this.getSize()));
    }

    private int getViewWidth() {
        return (int) viewWidth;
    }
    
    private void initPaints() {

        // Arc bounds, center and stroke widths are fixed here, and again by setDiameter. Later
        // setProgressWidth or setBgArcWidth calls do not update them.
        diameter = getViewWidth();
        float size = this.getSize();
        arcRect = new RectF();
        arcRect.top = size;
        arcRect.left = size;
        arcRect.right = diameter + size;
        arcRect.bottom = diameter + size;
        // diameter / 2 is integer division, so an odd diameter puts the center half a pixel up and
        // left of the rect's middle.
        this.centerX = (float)(this.diameter / 2) + size;
        this.centerY = size + (float)(this.diameter / 2);

        dialPaint = new Paint();
        dialPaint.setColor(Color.parseColor(majorTickColor));

        bgArcPaint = new Paint();
        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);


        progressArcPaint = new Paint();
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressArcPaint.setStrokeWidth(progressWidth);
        progressArcPaint.setColor(0xFF00FF00);

        valuePaint = new Paint();
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(valueTextColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new Paint();
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(unitTextColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        
        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleTextColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // Adds anti-aliasing and bitmap filtering to every draw on the canvas and clears no flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        
        // The gradient is built here, with the center fixed then.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        rotateMatrix = new Matrix();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);  //设置抗锯齿PaintFlagsDrawFilter要在canvas.drawXXX之前
        
        // The 40 steps of 9 degrees make a full turn, so the canvas ends in its starting
        // orientation before the arcs are drawn. Steps 16 to 24 rotate without drawing, which
        // leaves a gap centered at the bottom. Every fifth drawn tick is major. Each tick is drawn
        // straight up from the center, and the rotation puts it in place.
        if(this.needDial) {
            for(int i = 0; i < 40; i++) {
                if(i > 15 && i < 25) {
                    canvas.rotate(9.0F, this.centerX, this.centerY);
                } else {
                    if(i % 5 == 0) {
                        this.dialPaint.setStrokeWidth((float) this.dpToPx(2f));
                        this.dialPaint.setColor(Color.parseColor(this.majorTickColor));
                        // A major tick starts dialMargin beyond the outer edge of the progress
                        // stroke and runs outward by majorTickLength. The minor tick below is
                        // centered within the same band.
                        canvas.drawLine(this.centerX, this.centerY - this.diameter / 2 - this.progressWidth / 2.0F - (float) this.dialMargin, this.centerX, this.centerY - this.diameter / 2 - this.progressWidth / 2.0F - (float) this.dialMargin - this.majorTickLength, this.dialPaint);
                    } else {
                        this.dialPaint.setStrokeWidth((float) this.dpToPx(1.4F));
                        this.dialPaint.setColor(Color.parseColor(this.minorTickColor));
                        canvas.drawLine(this.centerX, this.centerY - this.diameter / 2 - this.progressWidth / 2.0F - (float) this.dialMargin - (this.majorTickLength - this.minorTickLength) / 2.0F, this.centerX, this.centerY - this.diameter / 2 - this.progressWidth / 2.0F - (float) this.dialMargin - (this.majorTickLength - this.minorTickLength) / 2.0F - this.minorTickLength, this.dialPaint);
                    }

                    canvas.rotate(9.0F, this.centerX, this.centerY);
                }
            }
        }
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgArcPaint);//背景圆弧
        // SweepGradient starts its colors at the positive x axis. Rotating it to 5 degrees before
        // startAngle puts the first color at the arc's start.
        rotateMatrix.setRotate(startAngle - 5, centerX, centerY);//旋转扫描 修正渐变偏差
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressArcPaint.setShader(sweepGradient);
        canvas.drawArc(arcRect, startAngle, progressSweep, false, progressArcPaint);//扫弧
        if(this.needValue) {
            // The value is rounded to a whole number. showPercent only appends a sign and does not
            // rescale the value.
            String valueText = String.format("%.0f",currentValue);
            if(showPercent){
                valueText += "%";
            }
            // The paints are center-aligned. The value sits a third of its size below center, the
            // unit one value size below, and the title one value size above.
            canvas.drawText(valueText, this.centerX, this.centerY + valueTextSize/3, valuePaint);
        }
        if(this.needUnit) {
            canvas.drawText(this.unit, this.centerX, this.centerY + this.valueTextSize, this.unitPaint);
        }
        if(this.needTitle){
            canvas.drawText(this.title, this.centerX, this.centerY - this.valueTextSize, this.titlePaint);
        }
        invalidate();
    }

    /**
     * Recomputes degrees per unit from the current sweep angle, for example 270 degrees over max
     * 60 gives 4.5. The stored sweep is not recomputed.
     */
    public void setMaxValues(float maxValues) {
        this.maxValue = maxValues;
        degreePerValue = sweepAngle / this.maxValue;
    }

    /**
     * Clamps to [0, max] and converts to a sweep. With 4.5 degrees per unit, value 20 gives 90
     * degrees. It requests no redraw and relies on onDraw's continuous invalidate.
     */
    public void setCurrentValues(float currentValues) {
        if (currentValues > maxValue) {
            currentValues = maxValue;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.currentValue = currentValues;
        progressSweep = degreePerValue * currentValue;
    }
    
    /**
     * Animates from the current sweep to the target's sweep over animDuration. Calls made while an
     * animation runs are dropped, not queued. Below API 11 the value is set directly without
     * animation.
     */
    public void setCurrentValuesByAnimator(float currentValues) {
    	if (Build.VERSION.SDK_INT >= 11) {
    		if(!animating) {
                if (currentValues > maxValue) {
                    currentValues = maxValue;
                }
                if (currentValues < 0) {
                    currentValues = 0;
                }
                // The start is derived from currentValue, which the update listener keeps in step
                // with the sweep, so a new animation continues from where the last one stopped.
                animStart = this.currentValue*degreePerValue;
                animateProgress(animStart, currentValues*degreePerValue, animDuration);
            }
		}else{
			setCurrentValues(currentValues);
		}
    }

    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /**
     * Takes dp, converts it to pixels, and rebuilds the paints, arc bounds, center and gradient
     * from the new width.
     */
    public void setDiameter(int diameter) {
        this.viewWidth = dpToPx(diameter);
        initPaints();
    }
    
    private void setTitle(String mTitle) {
        this.title = mTitle;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        this.needTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        this.needUnit = isNeedUnit;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.needDial = isNeedDial;
    }

    /**
     * Each frame writes the animated sweep and works currentValue back from it, so a sweep of 90
     * at 4.5 degrees per unit reads as 20 in the center text.
     */
    private void animateProgress(float start,float end,int duration) {//属性动画
    	animator = ValueAnimator.ofFloat(start,end);
    	animator.setDuration(duration);
        animator.setTarget(progressSweep);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Skips frames whose value equals the previous one.
            float lastValue = -1;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                if (animatedValue != lastValue) {
                    lastValue = animatedValue;
                    progressSweep = (Float) animation.getAnimatedValue();
                    ColorArcProgressBar.this.currentValue = progressSweep/degreePerValue;
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // Setting the flag here is what blocks setCurrentValuesByAnimator until the end or
                // cancel callback clears it.
                animating = true;
                if (animationListener!= null) {
					animationListener.onAnimationStart2();
				}
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                animating = false;
                if (animationListener!= null) {
                    animationListener.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                animating = false;
                if (animationListener!= null) {
                    animationListener.onAnimationCancel2();
                }
            }
        });
        animator.start();
    }
    
    private AnimationListener animationListener;
    public void setAnimationListener(AnimationListener listener) {
		animationListener = listener;
	}
    /**
     * Forwards the gauge animation's start, end and cancel. Repeat is not forwarded.
     */
    public interface AnimationListener {
        void onAnimationStart2();
        void onAnimationEnd2();
        void onAnimationCancel2();
    }

    private int dpToPx(float dp) {
        // Scales by display density and rounds half away from zero before truncating. 10 dp at
        // density 2.75 gives (int)(27.5 + 0.5) = 28, and -1 dp gives (int)(-2.75 - 0.5) = -3.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f * (dp >= 0 ? 1 : -1));
    }
    
    @SuppressWarnings("unused")
	private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
