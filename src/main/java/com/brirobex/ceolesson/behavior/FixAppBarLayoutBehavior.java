/*
 * Extends the material AppBarLayout behavior so that a non-touch (fling) nested scroll is stopped
 * once the app bar has reached either end of its travel. Both nested scroll callbacks first let
 * the parent behavior move the bar, then pass the vertical delta to one shared check. That check
 * compares the current offset with zero and with the negative total scroll range.
 */
package com.brirobex.ceolesson.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int currentOffset = getTopAndBottomOffset();
            // Offset 0 means fully expanded and -totalScrollRange means fully collapsed; e.g. with
            // a range of 200 and offset -200, a further dy of 30 has nothing left to collapse, so
            // the fling is stopped.
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -abl.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    public FixAppBarLayoutBehavior(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
    }

    public FixAppBarLayoutBehavior() {
        super();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Runs after super so the offset being checked already includes this step's movement.
        stopNestedScrollIfNeeded(dy, child, target, type);

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the part the scrolling view did not absorb is checked, so the stop follows
        // overscroll rather than normal content scrolling.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }
}
