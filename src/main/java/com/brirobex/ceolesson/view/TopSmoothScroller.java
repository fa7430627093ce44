/*
 * Smooth-scrolls a RecyclerView so the target item lands aligned with the start edge, vertically
 * and horizontally, instead of the nearest edge.
 */
package com.brirobex.ceolesson.view;

import androidx.recyclerview.widget.LinearSmoothScroller;

import android.content.Context;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
