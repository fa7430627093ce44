/*
 * Extends a DWebView so it reports scrolling. Each scroll change goes first to the WebScroll
 * listener unchanged. It then goes to the OnScrollChangeListener as exactly one of onPageEnd,
 * onPageTop or onScrollChanged. Touch handling is left to the parent class.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import wendu.dsbridge.DWebView;

public class ScrollWebView extends DWebView {

    public interface  OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);
        void onPageTop(int l, int t, int oldl, int oldt);
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface  WebScroll {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private WebScroll scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(WebScroll listener) {
        this.scrollListener = listener;
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

        // Bottom is detected when the scaled content height and the visible bottom edge differ by
        // less than 1 px. For contentHeight 2000 at scale 1.5 (3000), a view height of 800 and
        // scrollY 2200 also give 3000, so onPageEnd fires. Because this check comes first, a
        // position that is both top and bottom is reported as the end.
        if(Math.abs(getContentHeight() * getScale() -(getHeight() + getScrollY()))<1.0) {
            // webview已经处于底部
            if(mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            }
        }else if(t == 0) {
            // webview处于顶部
            if(mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
            }
        }else {
            // 中间位置
            if(mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }


    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
