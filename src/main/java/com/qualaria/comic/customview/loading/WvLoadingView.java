/*
 * Full-screen white overlay with an animated icon that appears at once and leaves with a fade.
 * setLoading(true) shows the view and starts the icon. setLoading(false) fades the whole view;
 * when the fade ends, the view is hidden and a message posted 50 ms later stops the icon.
 * Detaching drops any pending message.
 */
package com.qualaria.comic.customview.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualaria.comic.R;

public class WvLoadingView extends FrameLayout {

    private ImageView loadingIcon;
    private ImageView loadingBackground;

    private Animation showAnimation;
    private Animation hideAnimation;

    private View rootView;

    public WvLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comic_loading, this);
        loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingBackground = (ImageView) rootView.findViewById(R.id.iv_loading_view);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_view);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_anim_end);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                handler.sendEmptyMessageDelayed(delayMessageId, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clickable so touches on the overlay are consumed instead of reaching the page beneath.
        this.setClickable(true);
        this.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public WvLoadingView(Context context) {
        this(context, null);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // Guarded so a repeat call while the view is visible does not restart the icon
            // animation.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                loadingIcon.startAnimation(showAnimation);
            }
        } else {
            // Only a visible view fades. Calling with false during a fade starts the fade again,
            // because visibility stays VISIBLE until the fade ends.
            if (getVisibility() == VISIBLE) {
                startAnimation(hideAnimation);
            }
        }
    }

    /**
     * The what code of the delayed stop message. onDetachedFromWindow removes it together with any
     * other pending message.
     */
    private final int delayMessageId = 100;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case delayMessageId:
                    loadingIcon.clearAnimation();
                    break;

            }
        }
    };
}
