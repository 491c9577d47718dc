/*
 * Shows a guide image as an overlay, with a button that dismisses it. Dismissing plays an
 * animation on the inner root, and the whole view is hidden when that animation ends.
 * adjustLayoutSize can resize the inner root to the window width minus 60 dp, at a fixed 53:90
 * width-to-height ratio. The button listener, the animation and its end listener are set up once
 * in the constructor and shared by every dismiss call.
 */
package com.qualaria.comic.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltetec.base.utils.base.DensityUtil;
import com.qualaria.comic.R;

/**
 * 介绍(引导)
 */
public class InfoGuideView extends FrameLayout{
    private FrameLayout rootLayout;
    private ImageView guideImage;
    private Button dismissButton;
    private Animation fadeAnimation;


    public InfoGuideView(Context context) {
        this(context, null);
    }

    public InfoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent and then added, on the lines below, as this
        // FrameLayout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.four_info_guide, null);
        this.rootLayout = (FrameLayout) view.findViewById(R.id.root_guide);
        this.guideImage = (ImageView) view.findViewById(R.id.iv_guide);
        this.dismissButton = (Button) view.findViewById(R.id.btn_gui_dismiss);
        this.addView(view);
        this.dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoGuideView.this.dismiss();
            }
        });
        // The animation is loaded once, and each dismiss restarts the same instance. Its end
        // callback hides this whole view, not only rootLayout.
        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_guide);
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                InfoGuideView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 根据活动大小适配layout大小
     * @param activity
     */
    public void adjustLayoutSize(Activity activity) {
        // Example: a 1080 px display at density 3 gives 1080 - 180 = 900 px wide, and 900 * 90 /
        // 53 = 1528 px high in integer arithmetic.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(activity, 60.0F);
        android.view.ViewGroup.LayoutParams params = this.rootLayout.getLayoutParams();
        // When the root has no layout params yet, the call changes nothing.
        if (params != null) {
            params.width = width;
            // Multiplying before dividing keeps integer precision; 900 / 53 * 90 would give 16 *
            // 90 = 1440.
            params.height = width * 90/53;
            this.rootLayout.setLayoutParams(params);
        }
    }

    public void dismiss() {
        if (this.rootLayout != null) {
            this.rootLayout.startAnimation(this.fadeAnimation);
        }
    }

}
