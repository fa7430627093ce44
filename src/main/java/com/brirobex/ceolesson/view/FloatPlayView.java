/*
 * A LinearLayout meant to live in its own WindowManager window that the user can drag, which then
 * slides to the nearer horizontal edge. onInterceptTouchEvent records the down point and takes the
 * gesture once it passes the touch slop. onTouchEvent then moves the window by raw-coordinate
 * deltas through updateXY, which clamps to bounds read from prefs in init. On up or cancel after a
 * drag, startSideAnimation animates x to the chosen edge while inAnimation stops interception and
 * forwarding, and savePosition stores that edge x and the current y. Touches in a top band of topH
 * pixels are also copied to the Activity on top of ActivityStack.
 */
package com.brirobex.ceolesson.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import k.auth.ActivityStack;
import app.util2.PrefsUtil;

public class FloatPlayView extends LinearLayout {
    public int newX; // 新的坐标
    public int newY;
    /**
     * True once a MOVE has reached onTouchEvent in the current gesture; only then does release
     * start the edge animation.
     */
    private boolean moved = false;
    private float upX;
    private float upY;
    private float downX;
    private float downY;
    /**
     * Drag bounds in window pixels: min x is fixed at 0 and the others come from prefs in init, so
     * every clamp and edge choice depends on those stored values.
     */
    private int floatplay_miny;
    private int floatplay_maxx;
    private int floatplay_maxy;
    private int floatplay_minx;


    private static final String TAG = "FloatPlayView";
    public float changeX; // X方向位移, 用于左右滑动
    public float changeY; // Y方向位移, 用于上下滑动
    public float lastX; // 上次X坐标
    public float lastY; // 上次Y坐标
    private ValueAnimator sideValueAnimator; // 动画
    private WindowManager windowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * True from startSideAnimation until the animator ends or is cancelled.
     */
    private boolean inAnimation = false;
    private int topH = 0;

    public FloatPlayView(Context context) {
        super(context);
        init(context);
    }

    public FloatPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        floatplay_minx = 0;
        floatplay_maxx = PrefsUtil.getInt2(context, "floatplay_maxx");
        floatplay_miny = PrefsUtil.getInt2(context, "floatplay_miny");
        floatplay_maxy = PrefsUtil.getInt2(context, "floatplay_maxy");
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        float densityScale = getResources().getDisplayMetrics().density;
        // 55dp converted to pixels and rounded, e.g. density 2.0 gives 110.5, cut to 110.
        topH = (int) (densityScale * 55 + 0.5f);
    }

    /**
     * Stores the edge x that the view's center is nearer to, using the same rule as
     * startSideAnimation, so the saved x is the animation's target even though this runs before
     * the slide finishes; with maxx 1080, width 200 and x 600, the center 700 exceeds 540, so 880
     * is saved. It does nothing until a drag has set mLayoutParams.
     */
    private void savePosition() {
        if (mLayoutParams != null) {
            int centerx = getWidth() / 2 + mLayoutParams.x;
            int savex;
            if (centerx > floatplay_maxx / 2) {
                savex = (floatplay_maxx - getWidth());
            } else {
                savex = 0;
            }
            PrefsUtil.putInt2(getContext(), "floatplay_x", savex);
            PrefsUtil.putInt2(getContext(), "floatplay_y", mLayoutParams.y);
        }
    }

    /**
     * Clamps the left edge into [minx, maxx - width] and the top edge into [miny, maxy - height],
     * then moves the window; e.g. maxx 1080, width 200 and newx 950 gives 880. mLayoutParams must
     * already be set, which onTouchEvent guarantees before calling it.
     */
    private void updateXY(int newx, int newy) {
        if (newx < floatplay_minx) {
            newx = floatplay_minx;
        } else {
            if (newx + getWidth() > floatplay_maxx) {
                newx = floatplay_maxx - getWidth();
            }
        }
        if (newy < floatplay_miny) {
            newy = floatplay_miny;
        } else {
            if (newy + getHeight() > floatplay_maxy) {
                newy = floatplay_maxy - getHeight();
            }
        }
        mLayoutParams.x = newx;
        mLayoutParams.y = newy;
        windowManager.updateViewLayout(this, mLayoutParams); // 刷新显示
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While sliding, touches skip the top-band forwarding and go straight to the children.
        if (inAnimation) {
            return super.dispatchTouchEvent(ev);
        }
        // ev.getY() is local to this view, so only touches in its top topH pixels are copied; the
        // copy carries raw screen coordinates and is recycled after dispatch because obtain
        // allocated it, while the original still continues to super.
        if ((int) ev.getY() < topH) {
            Activity top = ActivityStack.peek();
            if (top != null) {
                MotionEvent newev = MotionEvent.obtain(ev);
                newev.setLocation(ev.getRawX(), ev.getRawY());
                top.dispatchTouchEvent(newev);
                newev.recycle();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (inAnimation) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                Log.w(TAG, "onInterceptTouchEvent ACTION_DOWN: lastX=" + lastX);
                break;
            case MotionEvent.ACTION_MOVE:
                changeX = ev.getRawX() - lastX;
                changeY = ev.getRawY() - lastY;
                // A move past the touch slop in any direction from the down point takes the gesture
                // from the children. A smaller move leaves it with them.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if ((Math.abs(changeX) > touchSlop || Math.abs(changeY) > touchSlop)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX is updated after every handled move, so this is the step since the
                // previous event; the first move after interception is still measured from the
                // down point, so it covers the whole slop distance.
                changeX = event.getRawX() - lastX;
                changeY = event.getRawY() - lastY;
                if (mLayoutParams == null) {
                    // Fetched on the first drag; the cast holds only when the view was added
                    // through WindowManager.
                    mLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
                }

                newX = (int) (mLayoutParams.x + changeX);
                newY = (int) (mLayoutParams.y + changeY);
                updateXY(newX, newY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = true;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A plain tap skips the slide, but savePosition still runs and snaps the stored x
                // to an edge.
                if (moved) {
                    startSideAnimation();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                savePosition();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Picks the edge from the view's center against half of maxx and animates an offset from 0 to
     * distx that the update listener adds to the starting x. Duration scales with distance, 1200
     * ms for the full maxx: with maxx 1080, width 200 and x 600, distx is 280 and the integer
     * duration is 280 * 1200 / 1080 = 311 ms.
     */
    public void startSideAnimation() {
        if (mLayoutParams == null) {
            return;
        }
        int centerx = getWidth() / 2 + mLayoutParams.x;
        int toright = 0;
        if (centerx > floatplay_maxx / 2) {
            toright = 1;
        } else {
            toright = 0;
        }
        int distx = 0;
        if (toright == 1) {
            distx = floatplay_maxx - getWidth() - mLayoutParams.x;
        } else {
            distx = 0 - mLayoutParams.x;
        }
        sideValueAnimator = ValueAnimator.ofInt(0, distx);
        // Base x captured before start, since the listener adds offsets to it rather than to the
        // moving x.
        moveoldx = mLayoutParams.x;
        sideValueAnimator.addUpdateListener(animatorUpdateListener);
        sideValueAnimator.addListener(animatorListener);
        int showtime = Math.abs(distx) * 1200 / floatplay_maxx;
        sideValueAnimator.setDuration(showtime);
        inAnimation = true;
        if (!sideValueAnimator.isRunning()) {
            sideValueAnimator.start();
        }
    }


    private int moveoldx;
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clearing the flag lets dragging and top-band forwarding resume.
            inAnimation = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            inAnimation = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value runs from 0 to distx, so the last update puts x exactly on the edge.
            int value = (Integer) animation.getAnimatedValue();
            mLayoutParams.x = moveoldx + value;
            windowManager.updateViewLayout(FloatPlayView.this, mLayoutParams); // 刷新显示
        }
    };

}
