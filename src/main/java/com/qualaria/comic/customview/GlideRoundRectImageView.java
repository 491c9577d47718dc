/*
 * Draws the ImageView's bitmap inside a rounded rectangle, with an optional stroked border.
 * Attributes are read once at construction, and they decide whether borderPaint exists. When it
 * does, and the drawable is a BitmapDrawable or GlideBitmapDrawable, onDraw strokes the border
 * over the full view bounds. It then paints the bitmap through a shader, inside a rect inset by
 * the border width. A view with no radius and no border, a nine-patch, or a null drawable falls
 * back to ImageView's normal drawing.
 */
package com.qualaria.comic.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.qualaria.comic.R;

public class GlideRoundRectImageView extends ImageView {
    /**
     * Stays null when both cornerRadius and borderWidth are zero, and onDraw uses that null to
     * choose the plain ImageView path.
     */
    private Paint borderPaint;
    private float cornerRadius = 0.0F;
    private float borderWidth = 0.0F;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, opaque white, and it is the fallback color when the
     * attribute is absent.
     */
    private int borderColor = -1;
    private int defaultBorderColor = -1;

    public GlideRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GlideRoundImageView);
        // Dimensions come back as whole pixels, and 0 when absent, so an unset radius gives square
        // corners.
        this.cornerRadius = (float)ta.getDimensionPixelSize(4, 0);
        this.borderWidth = (float)ta.getDimensionPixelSize(6, 0);
        this.borderColor = ta.getColor(5, this.defaultBorderColor);
        // The paint is created when either value is positive, so a radius with a zero border still
        // takes the rounded path; a STROKE paint of width 0 then draws a one-pixel hairline.
        if (this.cornerRadius > 0.0F || this.borderWidth > 0.0F) {
            this.borderPaint = new Paint();
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setFilterBitmap(true);
            this.borderPaint.setDither(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(this.borderWidth);
        }

    }

    protected void onDraw(Canvas canvas) {
        if (this.borderPaint != null) {
            Drawable drawable = this.getDrawable();
            // The class is compared exactly, so only NinePatchDrawable itself is sent to the plain
            // path, not its subclasses.
            if (drawable != null && drawable.getClass() != NinePatchDrawable.class) {
                RectF bounds = new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
                // The stroke is centred on the view's edge, so with a 4 px border about 2 px fall
                // inside the 0..width rect. The bitmap drawn next starts inset by the full 4 px.
                canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, this.borderPaint);
                Bitmap b;
                if (drawable instanceof BitmapDrawable) {
                    b = ((BitmapDrawable)drawable).getBitmap();
                } else {
                    if (!(drawable instanceof GlideBitmapDrawable)) {
                        // Any other drawable type leaves only the border drawn and skips the super
                        // call entirely.
                        return;
                    }

                    b = ((GlideBitmapDrawable)drawable).getBitmap();
                }

                // Each draw makes a new mutable ARGB_8888 copy of the bitmap, and the shader
                // samples that copy.
                b = b.copy(Bitmap.Config.ARGB_8888, true);
                this.drawBitmapShader(canvas, b);
                return;
            }
        }

        // This runs only when no rounded image was drawn.
        super.onDraw(canvas);
    }

    /**
     * Fills a rect inset by borderWidth on every side, e.g. 4..96 in a 100 px view with a 4 px
     * border. The shader places the bitmap where the ImageView would draw its drawable, and CLAMP
     * stretches edge pixels where it is smaller.
     */
    private void drawBitmapShader(Canvas canvas, Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(this.getDrawable().getBounds()), Matrix.ScaleToFit.FILL);
        matrix.postConcat(this.getImageMatrix());
        matrix.postTranslate(this.getPaddingLeft(), this.getPaddingTop());
        shader.setLocalMatrix(matrix);
        RectF oval2 = new RectF(this.borderWidth, this.borderWidth, (float)this.getWidth() - this.borderWidth, (float)this.getHeight() - this.borderWidth);
        Paint mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(shader);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);
        canvas.drawRoundRect(oval2, this.cornerRadius, this.cornerRadius, mBitmapPaint);
    }
}
