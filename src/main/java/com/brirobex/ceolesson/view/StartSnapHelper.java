/*
 * Makes a LinearLayoutManager list snap its leading item flush with the start padding.
 * findSnapView picks the item to align, and calculateDistanceToFinalSnap gives the scroll still
 * needed to put it there. Both use one cached OrientationHelper for the list's axis.
 */
package com.brirobex.ceolesson.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest to the start edge of a linear list to that edge (instead of the centre).
 */
public class StartSnapHelper extends LinearSnapHelper {
    private OrientationHelper helper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        OrientationHelper h = helper(layoutManager);
        // Positive when the view starts past the padding, so scrolling by it brings the view to
        // the edge; e.g. a view starting at 40 with padding 16 needs 24.
        int distance = h.getDecoratedStart(targetView) - h.getStartAfterPadding();
        if (layoutManager.canScrollHorizontally()) out[0] = distance;
        else out[1] = distance;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) return super.findSnapView(layoutManager);
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        int first = lm.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return null;
        // At the end of the list the last item stays where it is.
        if (lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) return null;
        View view = lm.findViewByPosition(first);
        OrientationHelper h = helper(layoutManager);
        // The first view is kept only if its end lies at least half its size into the list; e.g.
        // an item 200 tall ending at 120 stays, while one ending at 80 gives way to the next item.
        if (h.getDecoratedEnd(view) >= h.getDecoratedMeasurement(view) / 2 && h.getDecoratedEnd(view) > 0) return view;
        return lm.findViewByPosition(first + 1);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when the list gets a different layout manager, because the helper is bound to
        // one.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = layoutManager.canScrollHorizontally() ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
        }
        return helper;
    }
}
