/*
 * A GridView that measures to its full content height and writes that height into its layout
 * params. Focus is switched off in every constructor.
 */
package com.obneza.pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context) {
        super(context);
        configureFocus();
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureFocus();
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureFocus();
    }

    private void configureFocus() {
        // Turned off for both key and touch modes, so the grid does not take focus.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    // Measure with a practically unbounded height so that all items are shown
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode sits in a measure spec's top two bits, so MAX_VALUE >> 2 is about the largest
        // size that still fits; AT_MOST then lets the grid report every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = getLayoutParams();
        // Needs layout params from a parent; it stores the measured height so the next layout uses
        // the full height.
        params.height = getMeasuredHeight();
    }

}
