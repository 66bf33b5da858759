/*
 * Image button that shows a white glow around its image while pressed. initGlowEffect builds two
 * bitmaps, each padded by 40dp: normalBitmap holds the image alone, and glowBitmap holds the same
 * image over an outer blur of its alpha. onTouchEvent swaps between them. Setting a new bitmap or
 * resource rebuilds both from the new image, and the identity check in setImageBitmap keeps the
 * prepared bitmaps from triggering a rebuild.
 */
package com.tellelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Button to set a glow effect for an image.
 */
public class GlowImageButton extends ImageButton {

    private Bitmap glowBitmap;
    private Bitmap normalBitmap;

    /**
     * Each constructor prepares the glow from whatever image the superclass constructor has set.
     * With no image, both bitmaps stay null and touches leave the image alone.
     */
    public GlowImageButton(Context context) {
        super(context);
        initGlowEffect(context);
    }

    public GlowImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlowEffect(context);
    }

    public GlowImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGlowEffect(context);
    }

    /**
     * Converts density-independent pixels to pixels, truncating; for example, 40 dip at density
     * 1.5 gives 60. If the conversion throws, the dip value is used unchanged.
     */
    public int convertDipToPixel(float dip) {
        int result;
        try {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources().getDisplayMetrics());
            result = (int) px;
        } catch (Exception e) {
            result = (int) dip;
        }
        return result;
    }

    private void initGlowEffect(Context context) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Requires a BitmapDrawable; any other drawable type throws ClassCastException here.
            Bitmap originDrawable = ((BitmapDrawable) drawable).getBitmap();
            // The margin is split evenly around the image. At density 2.0, a 100x100 image becomes
            // a 180x180 bitmap drawn at offset 40, which leaves 40 pixels on each side for a blur
            // radius of 40.
            int marginSide = convertDipToPixel(40.0f);
            int halfMarginSide = marginSide / 2;
            int glowRadius = marginSide / 2;
            int glowColor = Color.rgb(255, 255, 255);
            Bitmap alpha = originDrawable.extractAlpha();
            glowBitmap = Bitmap.createBitmap(originDrawable.getWidth() + marginSide, originDrawable.getHeight() + marginSide,
                    Bitmap.Config.ARGB_8888);
            normalBitmap = Bitmap.createBitmap(originDrawable.getWidth() + marginSide, originDrawable.getHeight() + marginSide,
                    Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(glowColor);
            paint.setMaskFilter(new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER));
            Canvas normalCanvas = new Canvas(normalBitmap);
            normalCanvas.drawBitmap(originDrawable, halfMarginSide, halfMarginSide, null);
            Canvas glowCanvas = new Canvas(glowBitmap);
            // The blurred alpha is drawn first and the original on top, so the glow shows only
            // outside the image's shape.
            glowCanvas.drawBitmap(alpha, halfMarginSide, halfMarginSide, paint);
            glowCanvas.drawBitmap(originDrawable, halfMarginSide, halfMarginSide, null);
            // This call re-enters setImageBitmap, which skips the rebuild because the bitmap is
            // normalBitmap.
            this.setImageBitmap(normalBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (glowBitmap != null && normalBitmap != null) {
            // Only up and cancel restore the normal image; any other action, such as down or move,
            // shows the glow. The event is then always passed on, so clicks still fire.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.setImageBitmap(normalBitmap);
            } else {
                this.setImageBitmap(glowBitmap);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only a bitmap that is neither of the two prepared ones triggers a rebuild, from the new
        // image, which then shows padded. This identity check is what stops the recursion through
        // initGlowEffect.
        if (bm != glowBitmap && bm != normalBitmap)
            initGlowEffect(getContext());
        this.requestLayout();
    }

    @Override
    public void setImageResource(int resId) {
        // Unlike setImageBitmap, this path always rebuilds from the drawable the resource
        // produced.
        super.setImageResource(resId);
        initGlowEffect(getContext());
    }

}
