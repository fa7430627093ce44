/*
 * A RelativeLayout that inflates a ViewPager with a row of indicator dots and can page through it
 * on a timer. The constructors read the styled attributes for dot placement, auto-scroll and
 * interval, then inflate the layout. updatePointGravity positions the dot row inside its
 * FrameLayout parent. Auto-scroll is a Runnable that reposts itself on the Handler.
 * onWindowVisibilityChanged starts it when the window becomes visible and removes it when the
 * window turns invisible or gone.
 */
package com.brirobex.commonview.bannerviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brirobex.ceolesson.R;

public class BannerViewPager extends RelativeLayout
{
    /**
     * Taken by ordinal from the styled attribute. NO hides the dot row and makes setpoint return
     * without touching it.
     */
    public PointPosition pointPosition;
    public boolean autoScroll;
    /**
     * Delay in milliseconds between pages, passed to postDelayed; defaults to 5000.
     */
    public int scrollInterval;

    /**
     * Last page index requested by scrollTask; it only grows, and setpoint reduces it modulo the
     * dot count.
     */
    public int currentPage;
    public Handler handler = new Handler();

    public Runnable scrollTask = new Runnable()
    {
        public void run()
        {
            // Advances exactly one page per run and reposts itself. currentPage is never
            // wrapped here; setpoint maps it back into dot range.
            currentPage = pager.getCurrentItem() + 1;
            pager.setCurrentItem(currentPage);
            // The task reposts itself, so with the default interval the page advances every 5000
            // ms until onWindowVisibilityChanged removes the pending callback.
            handler.postDelayed(this, scrollInterval);
        }
    };

    public ViewPager pager;
    public LinearLayout pointLayout;
    public BannerViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initAttributes(context, attrs);
    }

    /**
     * Picks the dot for current modulo the number of dots: with 2 dots, page 7 selects dot 1. That
     * dot gets the selected drawable and every other dot gets the unselected one.
     */
    private void setpoint(int current)
    {
        if(pointPosition== PointPosition.NO)
            return;
        int count = pointLayout.getChildCount();
        current = current % count;

        pointLayout.setVisibility(View.VISIBLE);
        for(int i=0; i<count; i++) {
            ImageView v = (ImageView)pointLayout.getChildAt(i);
            if(i==current) {
                v.setImageResource(R.drawable.common_pagger_sel);
            } else {
                v.setImageResource(R.drawable.common_pagger_nosel);
            }
        }

    }

    public final void initAttributes(Context context, AttributeSet attrs)
    {
        // Values are read by position within R.styleable.bannerViewPager, not by name, so
        // reordering that styleable changes which value lands in which field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bannerViewPager);

        int ointpos = typedArray.getInt(2, PointPosition.MIDDLE.ordinal());
        // The ordinal maps directly onto the enum order NO, LEFT, MIDDLE, RIGHT, so 2 (the
        // default) gives MIDDLE.
        pointPosition = PointPosition.values()[ointpos];
        autoScroll = typedArray.getBoolean(0, true);
        boolean loop = typedArray.getBoolean(4, true);
        scrollInterval = typedArray.getInt(3, 5000);
        float rdis = typedArray.getDimension(1, 0.0f);
        typedArray.recycle();


        // With attachToRoot true the layout becomes a child of this view, so the findViewById
        // lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.commom_banner_pager, this, true);
        pager = (ViewPager)this.findViewById(R.id.viewpager);
        pointLayout = (LinearLayout)this.findViewById(R.id.pointlay);
        ImageView point1 = (ImageView)this.findViewById(R.id.point_1);
        ImageView point2 = (ImageView)this.findViewById(R.id.point_2);

        // Must follow the lookups, because it reads pointLayout's layout params.
        this.updatePointGravity();
    }


    /**
     * NO only makes the row INVISIBLE, so it still takes up space. Each other position sets its
     * horizontal gravity plus BOTTOM and shows the row again.
     */
    public final void updatePointGravity()
    {
        if(pointPosition == PointPosition.NO)
            pointLayout.setVisibility(View.INVISIBLE);
        else if(pointPosition== PointPosition.LEFT) {
            FrameLayout.LayoutParams laypt = (FrameLayout.LayoutParams)pointLayout.getLayoutParams();        //这里用FrameLayout与布局有关
            laypt.gravity = Gravity.LEFT | Gravity.BOTTOM;
            pointLayout.setLayoutParams(laypt);
            pointLayout.setVisibility(View.VISIBLE);
        }else if(pointPosition== PointPosition.MIDDLE) {
            FrameLayout.LayoutParams laypt = (FrameLayout.LayoutParams)pointLayout.getLayoutParams();        //这里用FrameLayout与布局有关
            laypt.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            pointLayout.setLayoutParams(laypt);
            pointLayout.setVisibility(View.VISIBLE);
        }else if(pointPosition== PointPosition.RIGHT) {
            FrameLayout.LayoutParams laypt = (FrameLayout.LayoutParams)pointLayout.getLayoutParams();        //这里用FrameLayout与布局有关
            laypt.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            pointLayout.setLayoutParams(laypt);
            pointLayout.setVisibility(View.VISIBLE);
        }
    }


    public void setPoint_Position(PointPosition pos)
    {
        pointPosition = pos;
        // Gravity is reapplied at once, so a new position takes effect without re-inflating.
        this.updatePointGravity();
    }


    /**
     * Only read when the window next becomes visible. It neither starts nor cancels a task that is
     * already posted.
     */
    public void setAuto_scrool(boolean auto)
    {
        autoScroll = auto;
    }

    public void setScrool_interval(int interval)
    {
        // The running task reads this field on every repost, so a new interval applies from the
        // next page change.
        this.scrollInterval = interval;
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }
    @Override
    public void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        Log.w("BannerViewPager", "onWindowVisibilityChanged  visibility=" + visibility);
        if(visibility == View.VISIBLE) {
            if (autoScroll) {
                // Removing the task before posting keeps only one pending task when VISIBLE
                // arrives several times in a row.
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, this.scrollInterval);
            }
        }else if(visibility == View.INVISIBLE || visibility == View.GONE) {
            // Stopping here keeps pages from turning while the banner's window is not shown.
            handler.removeCallbacks(scrollTask);
        }
    }
    /**
     * The declaration order is part of the attribute contract, because initAttributes indexes
     * values() with the attribute's integer.
     */
    public enum PointPosition
    {
        NO,
        LEFT,
        MIDDLE,
        RIGHT
    }




}
