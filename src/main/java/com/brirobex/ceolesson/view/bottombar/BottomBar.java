/*
 * Builds a tab bar whose tabs each pair an inflated item view with a fragment in a shared
 * container. A tap on a tab first notifies the optional listener and then calls switchover, which
 * restyles every tab and shows only that tab's fragment in one transaction. The tab list and the
 * selected index are static, so every BottomBar instance shares them until clear resets them.
 * setContainer must run before commitFragment or any tab switch, and the addTab calls must come
 * before commitFragment.
 */
package com.brirobex.ceolesson.view.bottombar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirobex.ceolesson.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtil;

public class BottomBar extends LinearLayout {
    /**
     * Index of the tab that gets the alternate styling. When it is selected, every tab switches to
     * its currentRadioNoSelected icon and color. It defaults to 2 and is read on every switch, so
     * change it before tabs are switched.
     */
    private int INDEX_RADIO = 2;

    /**
     * Static, so it is shared across instances. Integer.MAX_VALUE means nothing is selected yet,
     * so the first switchover to any ordinary tab index never returns early.
     */
    private static int mIndex = Integer.MAX_VALUE;
    /**
     * Static list shared by all instances; the order in which tabs are added defines the positions
     * used by setCurrent, showNumTipTv and showTipIv. Entries stay until clear or clearTab runs.
     */
    private static List<TabEntity> mTabEntities = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    private FragmentManager mFragmentManager;
    private FrameLayout mFrameLayout;
    private AnimationDrawable mAnimationDrawable;

    public BottomBar(Context context) {
        super(context);
        mContext = context;
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setINDEX_RADIO(int INDEX_RADIO) {
        this.INDEX_RADIO = INDEX_RADIO;
    }

    /**
     * Adds a tab with no title or colors, so its title view is never bound and its color and
     * radio-state icon fields stay 0.
     */
    public void addTab(int index, Fragment fragment, int afterIcon, int beforeIcon) {
        final TabEntity tabEntity = new TabEntity();
        tabEntity.setIndex(index);
        tabEntity.setFragment(fragment);
        tabEntity.setAfterIcon(afterIcon);
        tabEntity.setBeforeIcon(beforeIcon);

        //初始话view
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_bar, this, false);
        // setView must come after the icon setters, because it applies beforeIcon to the icon view
        // while binding.
        tabEntity.setView(view);

        //设置点击
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The listener runs before switchover, so current is still the previously
                    // selected index; this overload passes a null title.
                    mOnItemClickListener.onItemClickListener(view, index, mIndex, null);
                }
                switchover(tabEntity);
            }
        });

        mTabEntities.add(tabEntity);
        addView(view);
    }

    /**
     * Shrinks the target to 60% and back over 150 ms on a linear curve, giving feedback on press.
     */
    private void scaleView(View Target) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0.6f, 1);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                Target.setScaleX(currentValue);
                Target.setScaleY(currentValue);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }


    public void addTab(int index, Fragment fragment, String title,
                       int afterIcon, int beforeIcon,
                       String afterColor, String beforeColor,
                       int currentRadioNoSelectedIcon, String currentRadioNoSelectedColor) {
        final TabEntity tabEntity = new TabEntity();
        tabEntity.setIndex(index);
        tabEntity.setFragment(fragment);
        tabEntity.setTitle(title);
        tabEntity.setAfterIcon(afterIcon);
        tabEntity.setBeforeIcon(beforeIcon);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and it
        // runs before any view is inflated.
        tabEntity.setAfterColor(Color.parseColor(afterColor));
        tabEntity.setBeforeColor(Color.parseColor(beforeColor));
        tabEntity.setCurrentRadioNoSelectedIcon(currentRadioNoSelectedIcon);
        tabEntity.setCurrentRadioNoSelectedColor(Color.parseColor(currentRadioNoSelectedColor));

        //初始话view
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_bar, this, false);
        final View imgView = (View) view.findViewById(R.id.icon_iv);
        // Title and icons are set before setView, because setView binds the title view only for a
        // non-empty title and applies beforeIcon at once.
        tabEntity.setView(view);

        //设置点击
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(view, index, mIndex, title);
                }
                switchover(tabEntity);
            }
        });

        //设置按下
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    scaleView(imgView);
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires
                // after the press animation starts.
                return false;
            }
        });
        mTabEntities.add(tabEntity);
        addView(view);
    }

    //切换tab
    private void switchover(TabEntity tabEntity) {
        // Tapping the already selected tab does nothing: no restyle and no fragment transaction.
        if (mIndex == tabEntity.index) {
            return;
        }
        mIndex = tabEntity.index;
        // Relies on setContainer having been called, since the fragment manager is used without a
        // check.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (TabEntity entity : mTabEntities) {
            // The branch depends on the new selection, not on each entity. For example, with
            // INDEX_RADIO 2, selecting tab 2 gives every tab its currentRadioNoSelected icon and
            // color plus the selected free image. Selecting any other tab restores the before
            // icons.
            if (mIndex != INDEX_RADIO) {
                if (!TextUtils.isEmpty(entity.title)) {
                    entity.titleTv.setTextColor(entity.beforeColor);
                }
                entity.iconIv.setBackgroundResource(entity.beforeIcon);
                entity.freeIv.setImageResource(R.drawable.icon_radio_tab_free);
            } else {
                if (!TextUtils.isEmpty(entity.title)) {
                    entity.titleTv.setTextColor(entity.currentRadioNoSelectedColor);
                }
                entity.iconIv.setBackgroundResource(entity.currentRadioNoSelectedIcon);
                entity.freeIv.setImageResource(R.drawable.icon_radio_tab_free_sel);
            }
            // Only the entity whose index equals INDEX_RADIO keeps its free icon visible.
            if (entity.index == INDEX_RADIO) {
                entity.freeIv.setVisibility(VISIBLE);
            } else {
                entity.freeIv.setVisibility(GONE);
            }
            // Every fragment is hidden here, including the target, which is shown again below in
            // the same transaction.
            transaction.hide(entity.fragment);
        }
        // The target's after color and icon are applied after the loop so they override the reset
        // just given to all tabs.
        if (!TextUtils.isEmpty(tabEntity.title)) {
            tabEntity.titleTv.setTextColor(tabEntity.afterColor);
        }
        tabEntity.iconIv.setBackgroundResource(tabEntity.afterIcon);
        transaction.show(tabEntity.fragment);
        transaction.commit();
    }

    //需要在初始化bottombat后调用
    public void commitFragment() {
        // Adds every tab fragment to the container in one transaction, tagged with its title, and
        // commits once at the end.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (TabEntity tabEntity : mTabEntities) {
            LogUtil.debug("tabEntity.fragment", tabEntity.title + "fragment.isAdded" + tabEntity.fragment.isAdded());
            // A tab is skipped only when its fragment is added and findFragmentByTag(title) also returns non-null.
            if (tabEntity.fragment.isAdded()) {
                if (mFragmentManager.findFragmentByTag(tabEntity.title) != null) {
                    LogUtil.debug("tabEntity.fragment", tabEntity.title + "fragment.isAdded done");
                    continue;
                }
            }
            // A failure for one tab is printed and the loop goes on, so the remaining tabs are
            // still added by the final commit.
            try {
                mFragmentManager.executePendingTransactions();
                transaction.add(mFrameLayout.getId(), tabEntity.fragment, tabEntity.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        transaction.commit();
    }

    public void setContainer(FrameLayout frameLayout, FragmentManager fragmentManager) {
        mFrameLayout = frameLayout;
        mFragmentManager = fragmentManager;
    }

    /**
     * Resets the shared static state along with this view's references, so the next BottomBar
     * starts with no tabs and no selection. Child views already added stay in place.
     */
    public void clear() {
        mIndex = Integer.MAX_VALUE;
        mContext = null;
        mTabEntities.clear();
        mFragmentManager = null;
        mFrameLayout = null;
        mAnimationDrawable = null;
        mOnItemClickListener = null;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int index, int current, @NonNull String cur);
    }

    /**
     * index is a position in the shared list, not a tab's index field. performClick runs the same
     * path as a user tap, including the listener and switchover.
     */
    public void setCurrent(int index) {
        mTabEntities.get(index).getView().performClick();
    }

    /**
     * Empties only the shared list; the child views and the selected index are left as they were.
     */
    public void clearTab() {
        mTabEntities.clear();
    }

    /**
     * Takes a position in the shared list, like setCurrent.
     */
    public void showNumTipTv(int index, boolean showTip, int tipCount) {
        mTabEntities.get(index).setShowTipTv(showTip, tipCount);
    }

    public void showTipIv(int index, boolean showTip) {
        mTabEntities.get(index).setShowTipIv(showTip);
    }
}
