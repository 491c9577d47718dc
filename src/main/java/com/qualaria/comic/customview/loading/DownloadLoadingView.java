/*
 * Shows a full-size overlay with a message and an animated icon while a download is in progress.
 * The constructor inflates the layout into this frame and loads the icon animation once. Attaching
 * makes the overlay clickable and gives it a translucent background. setLoadingVisible then
 * changes visibility and starts or clears the animation at the same time.
 */
package com.qualaria.comic.customview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaria.comic.R;

public class DownloadLoadingView extends FrameLayout {

    private TextView messageView;
    private ImageView loadingIcon;
    private Animation loadingAnimation;

    public DownloadLoadingView(Context context) {
        this(context, null);
    }

    public DownloadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_normal_loading_dialog, this);
        messageView = (TextView) root.findViewById(R.id.tv_loading_msg);
        loadingIcon = (ImageView) root.findViewById(R.id.iv_loading);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Being clickable, the overlay consumes touches so they do not reach views beneath it.
        this.setClickable(true);
        this.setBackgroundColor(getResources().getColor(R.color.white_trans));
    }

    public void setLoadingVisible(boolean visible, String hint) {
        if (visible) {
            // isShown also checks ancestors, so a visible overlay inside a hidden parent counts as
            // not shown and gets its hint and animation reapplied. While the overlay is shown, a
            // new hint is ignored.
            if (!isShown()) {
                setVisibility(VISIBLE);
                messageView.setText(hint);
                loadingIcon.startAnimation(loadingAnimation);
            }
        } else {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
                loadingIcon.clearAnimation();
            }
        }
    }
}
