/*
 * A RelativeLayout that inflates a ViewPager for a grid of function items, with up to five
 * page-indicator dots. getCount works out the number of pages from items and rowCount at four
 * items per row. setpoint uses that count to hide the whole dot row for a single page, hide dots
 * beyond the page count and highlight the current page. initView inflates the layout and collects
 * the five dots into pointViews in order.
 */
package com.brirobex.commonview.functionlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.brirobex.ceolesson.R;

import java.util.ArrayList;

public class FunctionsView extends RelativeLayout
{
    public ArrayList<ImageView> pointViews;                      //相连的小圆点
    /**
     * A null list counts as zero items in getCount.
     */
    public ArrayList<FunctionItem> items;
    public LinearLayout pointLayout;
    public ImageView point1, point2, point3, point4, point5;
    /**
     * Rows per page. Together with the fixed four items per row it sets the page size.
     */
    public int rowCount;
    public FunctionsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context, attrs);
    }

    /**
     * With a page count of 3 and current 1, dot 1 is selected, dots 0 and 2 are unselected, and
     * dots 3 and 4 are GONE. The loop is fixed at five because pointViews holds five dots, so
     * pages past the fifth get no dot. A count of 0 leaves the row visible with every dot gone.
     */
    private void setpoint(int current)
    {
        int count = getCount();
        if(count == 1) {
            pointLayout.setVisibility(View.GONE);
            return;
        }
        pointLayout.setVisibility(View.VISIBLE);
        for(int i=0; i<5; i++) {
            if(i >= count)
                pointViews.get(i).setVisibility(View.GONE);
            else {
                ImageView v = (ImageView)pointViews.get(i);
                v.setVisibility(View.VISIBLE);
                if(i==current) {
                    v.setImageResource(R.drawable.bg_view_oval_sel);
                } else {
                    v.setImageResource(R.drawable.bg_view_oval_nosel);
                }
            }
        }
    }

    public int dpToPx(Context context, float valueInDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 18 dp at density 2.75 gives
        // 49.5 + 0.5 = 50.
        return (int) (valueInDp * displayMetrics.density + 0.5f);
    }
    public final void initView(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FunctionsView);

        typedArray.getDimension(1, 0.0f);
        typedArray.getDimension(2, 0.0f);
        typedArray.getDimension(3, 0.0f);
        typedArray.getDimension(0, 0.0f);
        typedArray.recycle();


        dpToPx(context, 18.0f);

        // Inflated with this view as parent, so the lookups below search the new children.
        LayoutInflater.from(context).inflate(R.layout.commom_function_groupview, this, true);
        ViewPager pager = (ViewPager)this.findViewById(R.id.viewpager);
        pointLayout = (LinearLayout)this.findViewById(R.id.pointlay);
        point1 = (ImageView)this.findViewById(R.id.point_1);
        point2 = (ImageView)this.findViewById(R.id.point_2);
        point3 = (ImageView)this.findViewById(R.id.point_3);
        point4 = (ImageView)this.findViewById(R.id.point_4);
        point5 = (ImageView)this.findViewById(R.id.point_5);

        // The list order is the page order, because setpoint uses the page index directly as an
        // index into this list.
        pointViews = new ArrayList<>();
        pointViews.add(point1);
        pointViews.add(point2);
        pointViews.add(point3);
        pointViews.add(point4);
        pointViews.add(point5);
    }

    // 页数：每页 rowCount 行、每行 4 个
    public int getCount()
    {
        int n = 0;
        if(items != null)
            n = items.size();
        int p1 = rowCount * 4;
        // Pages are rounded up: 10 items with rowCount 2 gives 8 per page and ceil(1.25) = 2. If
        // rowCount is 0, no items gives NaN, which casts to 0, while any items give infinity,
        // which casts to Integer.MAX_VALUE.
        n = (int)Math.ceil((double)n/(double)p1);
        return n;
    }

    public FunctionsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs);
    }

}
