/*
 * A frame layout drawn on a hardware layer that keeps an angle wrapped into [0, 360) and can place
 * and scale itself as a point on a circle, returning a depth value to the caller.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ChildFrameLayout extends FrameLayout {
    private Float radius=0.0f;

    public ChildFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_HARDWARE,null);
    }

    public ChildFrameLayout(Context context) {
        this(context, null);
    }

    public Float getRadius() {
        return radius;
    }

    public void setRadius(Float r) {
        // The double modulo also wraps negative angles: -30 becomes (-30 % 360 + 360) % 360 = 330,
        // and 370 becomes 10.
        radius = (r % 360 + 360) % 360;
    }

    /**
     * Treats the first argument as an angle in degrees. It moves the view sideways by sin(angle) *
     * rr and shrinks it toward 180 degrees, then returns cos(angle). Example: angle 90, rr 100 and
     * speed 0.5 give translationX 100, scale 1 - (90 / 180) * 0.5 = 0.75, and a return value of
     * about 0.
     */
    public double applyRadialTransform(float radius, int rr, float speed) {
        double angleInRadians;
        double x;
        double y;
        angleInRadians = radius * Math.PI / 180.0f;
        double xo = Math.sin(angleInRadians);
        double yo = Math.cos(angleInRadians);
        x = xo * rr;
        radius = (radius % 360 + 360) % 360;
        float scale = 0.0f;
        // Angles past 180 are mirrored, so 270 shrinks the view exactly as much as 90.
        if (radius > 180) {
            scale = ((360 - radius) / 180f) * (1.0f - speed);
        } else {
            scale = (radius / 180f) * (1.0f - speed);
        }
        this.setTranslationX((float) x);
        this.setScaleX(1.0f - scale);
        this.setScaleY(1.0f - scale);
        y = yo;
        return y;
    }

    public void addRadius(Float f) {
        setRadius(radius + f);
    }
}
