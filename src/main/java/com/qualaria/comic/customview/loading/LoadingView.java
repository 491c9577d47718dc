/*
 * Spinner overlay with an optional message. An icon rotates without end about its centre, and show
 * and hide only change visibility without touching the animation. The rotation is built in code,
 * started once in the constructor, restarted on every attach and cleared on detach.
 */
package com.qualaria.comic.customview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;

public class LoadingView extends FrameLayout {

    private ImageView loadingIcon;
    private TextView messageView;
    private RotateAnimation rotateAnimation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_login_loading, this, true);
        loadingIcon = (ImageView) root.findViewById(R.id.iv_loading);
        messageView = (TextView) root.findViewById(R.id.tv_loading_msg);
        // Rotates from 0 to 359 degrees about the icon's centre, a pivot at 0.5 of its own width
        // and height. Each turn takes 1000 ms and repeats without end.
        rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        startRotation(loadingIcon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingIcon != null) {
            loadingIcon.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        loadingIcon.clearAnimation();
        super.onDetachedFromWindow();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    private void startRotation(ImageView view) {
        view.startAnimation(rotateAnimation);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setMsg(String msgString) {
        // Guards against a layout without the message view; in that case the call does nothing.
        if (messageView != null) {
            messageView.setText(msgString);
        }
    }
}
