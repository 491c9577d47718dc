/*
 * A RecyclerView that stores per-axis speed scales, set through setSpeedScareX and setSpeedScareY.
 * It refreshes doubleClickEnabled from SettingUI each time it is attached to a window.
 * dispatchTouchEvent passes every event straight to RecyclerView.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qualaria.comic.ui.SettingUI;

/**
 *  用于控制手动拖动速率
 */
public class SpeedControllerRecycleView extends RecyclerView {
    /**
     * Both scales start at 1.0 and keep that value until a setter changes them.
     */
    private float speedScaleX = 1.0F;
    private float speedScaleY = 1.0F;
    private long lastEventTime = -1L;
    private boolean isTracking = false;
    private long doubleClickInterval = 200L;
    private float downX = -1.0F;
    private float downY = -1.0F;
    private float speedFactor = 1.5F;
    private boolean doubleClickEnabled = true;
    double totalDelta = 0.0D;
    float accumulatedX = 0.0F;
    float accumulatedY = 0.0F;
    float currentScale = 1.0F;
    private boolean isFlinging = false;
    private SpeedControllerRecycleView.SpeedSample xSample = new SpeedControllerRecycleView.SpeedSample();
    private SpeedControllerRecycleView.SpeedSample ySample = new SpeedControllerRecycleView.SpeedSample();

    public SpeedControllerRecycleView(Context context) {
        super(context);
    }

    public SpeedControllerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedControllerRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpeedScareX(float speedScareX) {
        this.speedScaleX = speedScareX;
    }

    public void setSpeedScareY(float speedScareY) {
        this.speedScaleY = speedScareY;
    }

    public boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The setting is read on every attach, so a change made elsewhere takes effect the next
        // time this view is attached.
        this.doubleClickEnabled = SettingUI.getDoubleClick();
    }

    /**
     * Groups a current point, a previous point and a scale; the view keeps one instance for x and
     * one for y.
     */
    class SpeedSample {
        float x = 0.0F;
        float y = 0.0F;
        float prevX = 0.0F;
        float prevY = 0.0F;
        float scale = 1.0F;

        SpeedSample() {
        }
    }
}
