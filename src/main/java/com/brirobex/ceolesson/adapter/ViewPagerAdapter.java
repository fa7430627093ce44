/*
 * Pages through a fixed list of prebuilt views, using each View itself as the page key so
 * isViewFromObject compares identity. instantiateItem adds the view at a position and destroyItem
 * removes the same one, so a view must have no other parent when added.
 */
package com.brirobex.ceolesson.adapter;

import androidx.viewpager.widget.PagerAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewArrayList;

    public ViewPagerAdapter(ArrayList<View> viewArrayList) {
        this.viewArrayList = viewArrayList;
    }

    //getCount()方法返回的是ViewPager的页数.
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return viewArrayList == null ? 0 : viewArrayList.size();
    }

    //isViewFromObject()方法是必须实现的,解下来我们一般是直接return view==(Object)object.
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


    //instantiateItem()方法,相当于适配器中的getView(),将当前的position下的View添加到ViewGroup中.
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewArrayList.get(position);
        container.addView(view);
        return view;
    }

    //destroyItem()方法是从ViewGroup中移除当前View.
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewArrayList.get(position));
    }
}
