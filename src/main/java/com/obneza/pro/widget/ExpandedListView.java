/*
 * A ListView that measures to the height of all its rows and writes that height into its layout
 * params. All three constructors turn off focus.
 */
package com.obneza.pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    public ExpandedListView(Context context) {
        super(context);
        configureFocus();
    }

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureFocus();
    }

    public ExpandedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureFocus();
    }

    private void configureFocus() {
        // Clears both focus flags, so the list does not take focus in either mode.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    // Measure with a practically unbounded height so that all items are shown
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the two mode bits; AT_MOST with this bound
        // means the list is never limited by its parent's height.
        int spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, spec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Requires layout params from a parent; later layouts then use the full content height.
        params.height = getMeasuredHeight();
    }

}
