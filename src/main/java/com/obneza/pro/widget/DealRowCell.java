/*
 * A FrameLayout row that records where a touch went down and refuses the pressed state unless that
 * point falls inside its visible horizontal span. onTouchEvent stores the raw X on ACTION_DOWN
 * before normal handling. setPressed then checks that X against the visible rect.
 */
package com.obneza.pro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DealRowCell extends FrameLayout {

    /**
     * Raw X of the last ACTION_DOWN, or -1 once pressing has been refused or ended.
     */
    private float downX = 0;

    public DealRowCell(Context context) {
        super(context);
    }

    public DealRowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealRowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded before super handles the event, so it is current when super calls
            // setPressed.
            downX = event.getRawX();
        }
        return super.onTouchEvent(event);
    }

    // Only show the pressed state when the touch started within the visible area
    @Override
    public void setPressed(boolean pressed) {
        Rect r = new Rect();
        getGlobalVisibleRect(r);
        // With visible left 0 and width 480, a down at X 500 leaves the row unpressed; resetting
        // to -1 makes any later setPressed(true) without a new down fail as well, as long as the
        // visible rect starts at 0 or to the right.
        if (!pressed || downX < r.left || downX > (r.left + r.width())) {
            downX = -1;
            super.setPressed(false);
        } else {
            super.setPressed(true);
        }
    }

}
