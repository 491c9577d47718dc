/*
 * Loading overlay with two looks: an opaque white one with a caption, and a translucent one with a
 * dark image. The view takes the white look on attach. showLoading records which look comes next
 * and shows or hides the view with its spinning icon. Each hide posts a delayed main-thread
 * message. About 50 ms later, if the view is still not visible, the message stops the icon and
 * applies the recorded look, so the change happens while the view is off screen.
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
import android.widget.TextView;

import com.qualaria.comic.R;

public class InfoLoadingView extends FrameLayout {

    private ImageView loadingImage;
    private ImageView backgroundImage;
    private ImageView blackImage;
    private TextView textView;
    private Animation loadingAnimation;

    public InfoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_comic_info_loading, this);
        loadingImage = (ImageView) root.findViewById(R.id.iv_loading);
        backgroundImage = (ImageView) root.findViewById(R.id.iv_loading_view);
        blackImage = (ImageView) root.findViewById(R.id.iv_black);
        textView = (TextView) root.findViewById(R.id.tv_white);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setClickable(true);
        // Requests the white look; applyLoadingState does nothing if that look is already current.
        applyLoadingState(true);
    }

    public InfoLoadingView(Context context) {
        this(context, null);
    }

    public void showLoading(boolean show, boolean inFourScreen) {
        // Only stored here, not applied; the look changes after a later hide, through the delayed
        // message.
        this.inFourScreen = inFourScreen;
        if (show) {
            applyVisibility(VISIBLE);
        } else {
            applyVisibility(GONE);
        }
    }

    /**
     * The what code of the delayed message posted on every hide.
     */
    private final int delayMessageId = 100;
    private Handler showHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case delayMessageId:
                    // A show within the 50 ms delay cancels the change, so a quick hide-then-show
                    // keeps the current look.
                    if (getVisibility() != VISIBLE) {
                        loadingImage.clearAnimation();
                        applyLoadingState(inFourScreen);
                    }
                    break;
            }
        }
    };

    public void applyVisibility(int visibility) {
        if (getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                setVisibility(visibility);
                // Clearing first makes the animation restart from its beginning.
                loadingImage.clearAnimation();
                loadingImage.startAnimation(loadingAnimation);
            } else {
                loadingImage.clearAnimation();
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any non-visible value, INVISIBLE as well as GONE, schedules the delayed change. Repeated
        // hides can queue several messages, and each one checks visibility again when it runs.
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            showHandler.sendEmptyMessageDelayed(delayMessageId, 50);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        showHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private boolean inFourScreen = false;
    private boolean currentState = false;

    /**
     * true selects the white look with the caption; false selects the translucent look with the
     * dark image. The currentState check makes repeated calls with the same value do nothing.
     */
    private void applyLoadingState(boolean state) {
        if (state != currentState) {
            if (state) {
                setBackgroundColor(getResources().getColor(R.color.white));
                backgroundImage.setImageResource(R.drawable.info_qualaria_bg);
                loadingImage.setImageResource(R.drawable.info_loading);
                textView.setVisibility(VISIBLE);
                blackImage.setVisibility(GONE);
            } else {
                setBackgroundColor(getResources().getColor(R.color.white_trans));
                backgroundImage.setImageResource(R.drawable.info_qualaria_bg_loading);
                loadingImage.setImageResource(R.drawable.info_loading_loading);
                textView.setVisibility(GONE);
                blackImage.setVisibility(VISIBLE);
            }
            this.currentState = state;
        }
    }
}
