/*
 * Shows the slots as if they stood on a turning circle. onFinishInflate gives each slot its
 * starting angle. Every later change goes through turnBy and arrange: a change of round or scale,
 * or a drag step. arrange places each slot from its angle, the radius and the back scale. Touch
 * handling reads each drag step as degrees. On release, settle turns the circle again so the
 * nearest slot stands at angle 0. The field front holds the layout index of the last slot
 * reported, so the listener hears only real changes.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A carousel of ChildFrameLayout slots on a circle: slot 0 starts in front, slot 1 on the left and
 * slot 2 on the right. A horizontal drag turns the circle; on release it settles on the nearest
 * slot, which comes to the front and is reported to the listener.
 */
public class ParentScrollFrameLayout extends FrameLayout {

    public interface OnFrontViewChangeListener {
        void onScrollProgress(float progress);

        void onFrontChanged(ChildFrameLayout frontLayout, int currentFront);
    }

    /**
     * Zero until setRound is called, so before that arrange places every slot on the same spot.
     */
    private int round;
    private float scale = 1.0f;
    /**
     * The x of the last touch handled. Each drag step is measured from it.
     */
    private float lastX;
    /**
     * Starts at 0 to match slot 0, which starts in front, so no change is reported for it.
     */
    private int front = 0;
    private OnFrontViewChangeListener listener;

    public ParentScrollFrameLayout(Context context) {
        super(context);
    }

    public ParentScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The circle's radius in pixels: how far the side slots stand from the front one. */
    public void setRound(int round) {
        this.round = round;
        arrange();
    }

    /** The size of a slot at the back of the circle, against 1 for the front one. */
    public void setScale(float scale) {
        this.scale = scale;
        arrange();
    }

    public void setOnFrontViewChangeListener(OnFrontViewChangeListener listener) {
        this.listener = listener;
    }

    /** The slot at that index (in layout order), or null. */
    public FrameLayout getChildLayout(int index) {
        View child = getChildAt(index);
        return child instanceof FrameLayout ? (FrameLayout) child : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof ChildFrameLayout) {
                // 0, -120, 120 for three slots: front, left, right
                float angle = i == 0 ? 0 : (i % 2 == 1 ? -1 : 1) * ((i + 1) / 2) * 360f / count;
                ((ChildFrameLayout) getChildAt(i)).setRadius(angle);
            }
        }
        arrange();
    }

    private void arrange() {
        // the slots keep their layout order (getChildLayout); the nearest is drawn on top by its Z
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ChildFrameLayout)) continue;
            ChildFrameLayout child = (ChildFrameLayout) getChildAt(i);
            child.setTranslationZ((float) child.applyRadialTransform(child.getRadius(), round, scale));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The DOWN is recorded here as well, because a child that takes the DOWN keeps it from
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) lastX = ev.getX();
        // The drag is taken over only after a horizontal move of more than 10 pixels from the down
        // point, so taps still reach the slots. lastX is not updated here, so the first move seen
        // by onTouchEvent still holds the whole distance.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before layout the width is 0. Using 1 instead keeps the division below from being by
        // zero.
        int width = getWidth() == 0 ? 1 : getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag across the whole width turns the circle 180 degrees. With a width of
                // 1080, a move of 270 pixels turns it 45 degrees and reports progress 0.25.
                float turn = (ev.getX() - lastX) * 180f / width;
                // lastX moves on with every step, so each step adds only its own increment.
                lastX = ev.getX();
                turnBy(turn);
                if (listener != null) listener.onScrollProgress(turn / 180f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        // Other actions are left to FrameLayout.
        return super.onTouchEvent(ev);
    }

    private void turnBy(float degrees) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ChildFrameLayout) ((ChildFrameLayout) getChildAt(i)).addRadius(degrees);
        }
        arrange();
    }

    /** Turns the circle so the slot nearest the front stands exactly there, and reports a new front. */
    private void settle() {
        ChildFrameLayout nearest = null;
        float offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ChildFrameLayout)) continue;
            ChildFrameLayout child = (ChildFrameLayout) getChildAt(i);
            // Angles above 180 count as the same angle measured the other way, so 300 becomes -60.
            // This way nearness is judged in both directions.
            float r = child.getRadius() > 180 ? child.getRadius() - 360 : child.getRadius();
            // The comparison is strict, so on a tie the slot earlier in layout order wins.
            if (nearest == null || Math.abs(r) < Math.abs(offset)) {
                nearest = child;
                offset = r;
            }
        }
        if (nearest == null) return;
        // Turning by minus the offset brings the nearest slot to exactly 0.
        turnBy(-offset);
        int index = indexOfSlot(nearest);
        // The index is the slot's position among all children, and the listener hears of it only
        // when it differs from the previous front.
        if (index != front) {
            front = index;
            if (listener != null) listener.onFrontChanged(nearest, index);
        }
    }

    private int indexOfSlot(ChildFrameLayout slot) {
        return indexOfChild(slot);
    }
}
