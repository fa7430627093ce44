/*
 * Click listener that forwards to singleClick only when at least delay milliseconds have passed
 * since the previous click.
 */
package app.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long delay;
    /**
     * Static, so the timestamp is shared by every instance: a click on one throttled view
     * suppresses a quick click on another.
     */
    private static long lastTime = 0L;

    public ThrottledClickListener(long delay) {
        this.delay = delay;
    }

    private boolean onMoreClick(View v) {
        long currentTime = System.currentTimeMillis();
        boolean flag = currentTime - lastTime < delay;//间隔小于delay视为重复点击
        // Updated on suppressed clicks too, so steady rapid tapping stays ignored.
        lastTime = System.currentTimeMillis();
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (onMoreClick(v)) {
            return;
        }
        singleClick(v);
    }

    public abstract void singleClick(View v);
}
