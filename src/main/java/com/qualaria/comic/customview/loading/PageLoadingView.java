/*
 * White overlay for page loading that shows a title and an arc progress bar and can fade itself
 * away. Progress is either reset to zero at once or moved by the bar's own animation. playFadeOut
 * runs the fade on the whole view, and the listener hides the view only when the fade ends.
 * Callers can also receive the bar's animation events through setAnimationListener.
 */
package com.qualaria.comic.customview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualaria.comic.R;
import com.qualaria.comic.customview.ColorArcProgressBar;

public class PageLoadingView extends FrameLayout {

    private ColorArcProgressBar progressBar;
    private TextView titleView;

    private Animation fadeOutAnimation;

    public PageLoadingView(Context context) {
        this(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.four_page_loading_view, this);
        progressBar = (ColorArcProgressBar) root.findViewById(R.id.circle_bar);
        titleView = (TextView) root.findViewById(R.id.tv_comic_title_loading);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_anim_end);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only once the fade finishes, so the clickable overlay keeps blocking
                // touches during the fade and is then removed from layout.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setClickable(true);
        this.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void resetProgress() {
        // Jumps straight to zero without animating, unlike setProgress.
        progressBar.setCurrentValues(0.0f);
    }

    public void setProgress(float percent) {
        progressBar.setCurrentValuesByAnimator(percent);
    }

    public void playFadeOut() {
        startAnimation(fadeOutAnimation);
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public void appendText(String text) {
        // Adds to the current title instead of replacing it; call setText first to start over.
        titleView.append(text);
    }

    public void setAnimationListener(ColorArcProgressBar.AnimationListener listener) {
        if (progressBar != null) {
            progressBar.setAnimationListener(listener);
        }
    }
}
