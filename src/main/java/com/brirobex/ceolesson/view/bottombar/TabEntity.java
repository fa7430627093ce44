/*
 * Holds one bottom-bar tab: its index, fragment, icons and colors, plus the child views found in
 * its inflated item layout. BottomBar fills it through the setters and then reads the public
 * fields directly when it switches tabs. setView must follow the title and icon setters, since it
 * reads them while binding. The tip setters store the flags and change the visibility of the tip
 * views.
 */
package com.brirobex.ceolesson.view.bottombar;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirobex.ceolesson.R;

public class TabEntity {
    public int index;
    public String title;
    public int afterIcon;
    public int beforeIcon;
    public int afterColor;
    public int beforeColor;
    public int currentRadioNoSelectedIcon;
    public int currentRadioNoSelectedColor;
    public ImageView iconIv;
    public Fragment fragment;
    public TextView titleTv;
    public View view;


    public boolean isShowTipIv;
    public boolean isShowTipTv;
    public int tipCount;
    public ImageView tipIv;
    public TextView tipTv;
    public ImageView freeIv;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAfterIcon(int afterIcon) {
        this.afterIcon = afterIcon;
    }

    public void setBeforeIcon(int beforeIcon) {
        this.beforeIcon = beforeIcon;
    }

    public void setAfterColor(int afterColor) {
        this.afterColor = afterColor;
    }

    public void setBeforeColor(int beforeColor) {
        this.beforeColor = beforeColor;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCurrentRadioNoSelectedIcon(int currentRadioNoSelectedIcon) {
        this.currentRadioNoSelectedIcon = currentRadioNoSelectedIcon;
    }

    public void setCurrentRadioNoSelectedColor(int currentRadioNoSelectedColor) {
        this.currentRadioNoSelectedColor = currentRadioNoSelectedColor;
    }

    public int getCurrentRadioNoSelectedIcon() {
        return currentRadioNoSelectedIcon;
    }

    public int getCurrentRadioNoSelectedColor() {
        return currentRadioNoSelectedColor;
    }

    /**
     * Looks up the icon, tip and free views in the item layout. titleTv is bound only when the
     * title is non-empty and otherwise stays null, so any caller touching titleTv has to check the
     * title first.
     */
    public void setView(View view) {
        this.view = view;
        this.iconIv = (ImageView) view.findViewById(R.id.icon_iv);
        this.tipIv = (ImageView) view.findViewById(R.id.tip_iv);
        this.tipTv = (TextView) view.findViewById(R.id.tip_tv);
        this.freeIv = (ImageView) view.findViewById(R.id.free_icon);

        this.iconIv.setBackgroundResource(this.beforeIcon);
        if (!TextUtils.isEmpty(this.title)) {
            this.titleTv = (TextView) view.findViewById(R.id.title_tv);
            this.titleTv.setText(this.title);
        }
    }

    public View getView() {
        return view;
    }

    public void setShowTipIv(boolean showTip) {
        this.isShowTipIv = showTip;
        this.tipIv.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    public void setShowTipTv(boolean showTip, int tipCount) {
        this.isShowTipTv = showTip;
        this.tipCount = tipCount;
        // Counts above 99 collapse to 99+, so 150 shows 99+ and 42 shows 42. The text is updated
        // even when the tip is being hidden.
        this.tipTv.setText(tipCount > 99 ? "99+" : String.valueOf(tipCount));
        this.tipTv.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }
}
