/*
 * An ImageView that skips the layout request caused by setting a bitmap when its last measure got
 * exact width and height. setImageBitmap raises settingBitmap around the super call, and onMeasure
 * records whether both specs were EXACTLY. requestLayout checks both flags.
 */
package com.obneza.pro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FastImageView extends ImageView {

    private boolean settingBitmap = false;
    /**
     * False until the first measure, so bitmaps set before then still trigger layout.
     */
    private boolean exactMeasure = false;

    public FastImageView(Context context) {
        super(context);
    }

    public FastImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Brackets the super call, so only requestLayout calls made during it are candidates for
        // skipping.
        settingBitmap = true;
        super.setImageBitmap(bm);
        settingBitmap = false;
    }

    // Skip the layout pass when a new bitmap cannot change an exactly measured size
    @Override
    public void requestLayout() {
        // With a fixed size, a new bitmap cannot change the measured result, so only this
        // combination is skipped; every other request goes through.
        if (!settingBitmap || !exactMeasure) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        exactMeasure = isExactSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean isExactSpec(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        return widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
    }


}
