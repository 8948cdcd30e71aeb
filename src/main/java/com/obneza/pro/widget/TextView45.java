/*
 * A TextView that draws its text rotated 45 degrees counterclockwise about its center. Its
 * measured size stays that of the unrotated text.
 */
package com.obneza.pro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView45 extends TextView {

    public TextView45(Context context) {
        super(context);
    }

    public TextView45(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView45(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the rotation from leaking into anything drawn on this canvas
        // afterwards.
        canvas.save();

        // Negative degrees turn the canvas counterclockwise; the pivot is the view's center, so
        // the text turns in place.
        canvas.rotate(-45, getWidth() / 2.0f, getHeight() / 2.0f);
        super.onDraw(canvas);

        canvas.restore();
    }
}
