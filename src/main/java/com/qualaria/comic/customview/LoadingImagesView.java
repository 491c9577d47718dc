/*
 * Shows a list of drawable resources full-size, one per tap. start attaches the view to a parent
 * and shows the first image, and each click moves to the next one. After the last image the view
 * hides itself and removes itself from its parent. setOnClickListener ignores the listener it is
 * given and always installs showNext, and onAttachedToWindow calls it so taps work with no outside
 * setup.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载图片
 **/
public class LoadingImagesView extends ImageView {
    private List<Integer> imageIds;
    private int currentIndex;

    public LoadingImagesView(Context context) {
        super(context);
        this.imageIds = new ArrayList<>();
        this.currentIndex = 0;
    }

    public LoadingImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageIds = new ArrayList<>();
        this.currentIndex = 0;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnClickListener((OnClickListener)null);
    }

    /**
     * Nothing happens unless both arguments are non-null. The view must not already have a parent,
     * since addView rejects such a child. An empty id list attaches the view, and showNext then
     * removes it at once.
     */
    public void start(ViewGroup parent, int... imageIds) {
        if (parent != null && imageIds != null) {
            // -1 is MATCH_PARENT for both width and height.
            parent.addView(this, new ViewGroup.LayoutParams(-1, -1));
            this.setScaleType(ScaleType.FIT_XY);
            this.currentIndex = 0;
            this.imageIds.clear();

            for (int imageId : imageIds) {
                this.imageIds.add(imageId);
            }

            this.showNext();
        }
    }

    public void showNext() {
        if (this.currentIndex >= this.imageIds.size()) {
            this.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup)this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        } else {
            // Post-increment: with three ids, successive calls show indexes 0, 1 and 2, and the
            // fourth call removes the view.
            this.setImageResource(((Integer)LoadingImagesView.this.imageIds.get(LoadingImagesView.this.currentIndex++)).intValue());
        }

    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showNext();
            }
        });
    }
}
