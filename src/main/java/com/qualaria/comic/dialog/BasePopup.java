/*
 * Wraps PopupWindow for the app's bottom popups. The subclasses inflate a layout and reach its
 * views through find. The position is stored by any of the four setters, and showPopup uses it
 * later together with a slide-in animation. The window fills the width and wraps its height.
 */
package com.qualaria.comic.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.qualaria.comic.R;

/**
 * The popups of the comic screens: a layout shown over the screen at a place set once
 * (setPopupLocation / setShowLocation / setLocation / attach), opened with showPopup or show (or
 * showAtLocation and startShowAnimation), closed with closePopup or dismiss. A touch outside closes it.
 */
public class BasePopup extends PopupWindow {

    protected final Context context;
    private View parent;
    private int gravity, x, y;

    public BasePopup(Context context, int layout) {
        // The final true makes the window focusable, so fields inside it, such as the comment
        // input, can take the keyboard.
        super(LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A transparent background is given because PopupWindow closes on outside touches only
        // when it has a background on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    protected View find(int id) {
        return getContentView().findViewById(id);
    }

    public void setPopupLocation(View parent, int gravity, int x, int y) {
        this.parent = parent;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }

    /**
     * setShowLocation, setLocation and attach all do the same as setPopupLocation.
     */
    public void setShowLocation(View parent, int gravity, int x, int y) {
        setPopupLocation(parent, gravity, x, y);
    }

    public void setLocation(View parent, int gravity, int x, int y) {
        setPopupLocation(parent, gravity, x, y);
    }

    public void attach(View parent, int gravity, int x, int y) {
        setPopupLocation(parent, gravity, x, y);
    }

    /** Opens at the place set before; without one it stays closed. */
    public void showPopup() {
        // The isShowing check stops a second call from reopening the popup or restarting its
        // animation.
        if (parent != null && !isShowing()) {
            showAtLocation(parent, gravity, x, y);
            startShowAnimation();
        }
    }

    public void show() {
        showPopup();
    }

    public void closePopup() {
        if (isShowing()) {
            // dismiss is the method that subclasses override, so closing by this path runs their
            // clean-up too.
            dismiss();
        }
    }

    /** Slides the content up from the bottom. */
    public void startShowAnimation() {
        getContentView().startAnimation(AnimationUtils.loadAnimation(context, R.anim.footer_option_in2));
    }
}
