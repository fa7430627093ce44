// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): a ViewGroup that hosts
// one content view with a header above and a footer below it. Pulling down past the header (or autoRefresh) calls
// the refresh listeners, pulling up past the footer (or scrolling the content to its end with auto load-more) calls
// the load-more listeners; finishRefresh/finishLoadMore spring it back. States reach the header, the footer and the
// OnMultiPurposeListener. finishRefresh also clears the no-more-data mark. XML srl* attributes are not read.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Unlike the library, whose layout is also a nested-scrolling parent, this stub sees a pull only
 * through onInterceptTouchEvent and onTouchEvent, so scrolling children never hand it their
 * leftover scroll.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int mHeaderHeight, mFooterHeight, mSpinner, mReboundDuration = 300;
    private float mDragRate = 0.5f, mMaxDragRate = 2.5f, mHeaderTriggerRate = 1f, mFooterTriggerRate = 1f;
    private boolean mEnableRefresh = true, mEnableLoadMore, mManualLoadMore, mEnableAutoLoadMore = true;
    private boolean mEnableHeaderTranslationContent = true, mEnableOverScrollDrag, mEnableOverScrollBounce = true;
    private boolean mEnableScrollContentWhenLoaded = true, mEnableFooterFollowWhenNoMoreData, mNoMoreData;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiListener;
    private final int mTouchSlop;
    private float mTouchY;
    private int mDragDirection;
    private long mLastOpenTime;
    private ValueAnimator mAnimator;
    private boolean mInitialized;
    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState state) {
            notifyState(state);
            return this;
        }
    };
    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isEdge(child)) return;
        if (child instanceof RefreshHeader && mHeader == null) {
            mHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && mFooter == null) {
            mFooter = (RefreshFooter) child;
            mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        } else if (mContent == null) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) mContent = null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (isEdge(child)) {
                LayoutParams lp = child.getLayoutParams();
                int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT), hs);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        if (mHeader != null) mHeaderHeight = heightOf(mHeader.getView(), (int) (100 * density));
        if (mFooter != null) mFooterHeight = heightOf(mFooter.getView(), (int) (60 * density));
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private static int heightOf(View view, int fallback) {
        return view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : fallback;
    }

    private boolean isEdge(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int left = getPaddingLeft(), w = child.getMeasuredWidth();
            if (mHeader != null && child == mHeader.getView()) {
                int top = mHeader.getSpinnerStyle() != null && mHeader.getSpinnerStyle().fixed ? 0 : -mHeaderHeight;
                child.layout(left, top, left + w, top + mHeaderHeight);
            } else if (mFooter != null && child == mFooter.getView()) {
                int top = mFooter.getSpinnerStyle() != null && mFooter.getSpinnerStyle().fixed ? height - mFooterHeight : height;
                child.layout(left, top, left + w, top + mFooterHeight);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left + lp.leftMargin, top, left + lp.leftMargin + w, top + child.getMeasuredHeight());
            }
        }
        if (!mInitialized) {
            mInitialized = true;
            if (mHeader != null) mHeader.onInitialized(mKernel, mHeaderHeight, maxDrag(mHeaderHeight));
            if (mFooter != null) mFooter.onInitialized(mKernel, mFooterHeight, maxDrag(mFooterHeight));
        }
        applySpinner();
    }

    private int maxDrag(int height) {
        return (int) (height * mMaxDragRate);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    // ---- touch ----

    /** The view whose scroll position decides whether a pull belongs to this layout. */
    private View scrollable() {
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (mContent != null) queue.add(mContent);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() == VISIBLE && (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView)) return view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return mContent;
    }

    private boolean canPull(int direction) {
        if (!isEnabled() || mState != RefreshState.None || mContent == null) return false;
        View view = scrollable();
        if (direction > 0) return (mEnableRefresh || mEnableOverScrollDrag) && !view.canScrollVertically(-1);
        return (mEnableLoadMore || mEnableOverScrollDrag) && !view.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragDirection == 0) {
            startDragIfPulled(ev.getY());
        }
        return mDragDirection != 0;
    }

    private void startDragIfPulled(float y) {
        float dy = y - mTouchY;
        if (dy > mTouchSlop && canPull(1)) mDragDirection = 1;
        else if (dy < -mTouchSlop && canPull(-1)) mDragDirection = -1;
        if (mDragDirection != 0) mTouchY += mDragDirection * mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragDirection = 0;
                return isEnabled() && mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) startDragIfPulled(ev.getY());
                if (mDragDirection != 0) {
                    float drag = (ev.getY() - mTouchY) * mDragRate;
                    int max = maxDrag(mDragDirection > 0 ? mHeaderHeight : mFooterHeight);
                    int spinner = (int) (mDragDirection > 0 ? Math.min(Math.max(drag, 0), max) : Math.max(Math.min(drag, 0), -max));
                    moveSpinner(spinner, true);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) release();
                mDragDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh(true);
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            if (mState == RefreshState.PullDownToRefresh) notifyState(RefreshState.PullDownCanceled);
            else if (mState == RefreshState.PullUpToLoad) notifyState(RefreshState.PullUpCanceled);
            animSpinner(0, () -> notifyState(RefreshState.None));
        }
    }

    private void onContentScrolled() {
        if (mState != RefreshState.None || !mEnableLoadMore || !mEnableAutoLoadMore || mNoMoreData || mContent == null) return;
        View view = scrollable();
        if (view.canScrollVertically(-1) && !view.canScrollVertically(1)) startLoadMore();
    }

    // ---- spinner and state ----

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (dragging) {
            if (spinner > 0 && mEnableRefresh) {
                notifyState(spinner >= mHeaderHeight * mHeaderTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0 && mEnableLoadMore && !mNoMoreData) {
                notifyState(-spinner >= mFooterHeight * mFooterTriggerRate ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        applySpinner();
        if (spinner >= 0 && mHeader != null) {
            float percent = mHeaderHeight == 0 ? 0 : spinner * 1f / mHeaderHeight;
            mHeader.onMoving(dragging, percent, spinner, mHeaderHeight, maxDrag(mHeaderHeight));
            if (mMultiListener != null) mMultiListener.onHeaderMoving(mHeader, dragging, percent, spinner, mHeaderHeight, maxDrag(mHeaderHeight));
        }
        if (spinner <= 0 && mFooter != null) {
            float percent = mFooterHeight == 0 ? 0 : -spinner * 1f / mFooterHeight;
            mFooter.onMoving(dragging, percent, -spinner, mFooterHeight, maxDrag(mFooterHeight));
            if (mMultiListener != null) mMultiListener.onFooterMoving(mFooter, dragging, percent, -spinner, mFooterHeight, maxDrag(mFooterHeight));
        }
    }

    private void applySpinner() {
        boolean translate = mSpinner > 0 ? mEnableHeaderTranslationContent : mSpinner < 0;
        if (mContent != null) mContent.setTranslationY(translate ? mSpinner : 0);
        if (mHeader != null && !fixed(mHeader)) mHeader.getView().setTranslationY(Math.max(mSpinner, 0));
        if (mFooter != null && !fixed(mFooter)) mFooter.getView().setTranslationY(Math.min(mSpinner, 0));
    }

    private static boolean fixed(RefreshInternal internal) {
        return internal.getSpinnerStyle() != null && internal.getSpinnerStyle().fixed;
    }

    private void animSpinner(int target, Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        if (mSpinner == target) {
            if (end != null) end.run();
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(mReboundDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!canceled && end != null) end.run();
            }
        });
        mAnimator.start();
    }

    private void notifyState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
        if (mMultiListener != null) mMultiListener.onStateChanged(this, old, state);
    }

    private void startRefresh(boolean callListeners) {
        notifyState(RefreshState.RefreshReleased);
        if (mHeader != null) mHeader.onReleased(this, mHeaderHeight, maxDrag(mHeaderHeight));
        if (mMultiListener != null && mHeader != null) mMultiListener.onHeaderReleased(mHeader, mHeaderHeight, maxDrag(mHeaderHeight));
        animSpinner(mHeaderHeight, () -> {
            mLastOpenTime = System.currentTimeMillis();
            notifyState(RefreshState.Refreshing);
            if (callListeners) {
                if (mRefreshListener != null) mRefreshListener.onRefresh(this);
                if (mMultiListener != null) mMultiListener.onRefresh(this);
                if (mRefreshListener == null && mMultiListener == null) finishRefresh(3000, true);
            }
            if (mHeader != null) mHeader.onStartAnimator(this, mHeaderHeight, maxDrag(mHeaderHeight));
            if (mMultiListener != null && mHeader != null) mMultiListener.onHeaderStartAnimator(mHeader, mHeaderHeight, maxDrag(mHeaderHeight));
        });
    }

    private void startLoadMore() {
        notifyState(RefreshState.LoadReleased);
        if (mFooter != null) mFooter.onReleased(this, mFooterHeight, maxDrag(mFooterHeight));
        if (mMultiListener != null && mFooter != null) mMultiListener.onFooterReleased(mFooter, mFooterHeight, maxDrag(mFooterHeight));
        animSpinner(-mFooterHeight, () -> {
            mLastOpenTime = System.currentTimeMillis();
            notifyState(RefreshState.Loading);
            if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
            if (mMultiListener != null) mMultiListener.onLoadMore(this);
            if (mLoadMoreListener == null && mMultiListener == null) finishLoadMore(2000, true, false);
            if (mFooter != null) mFooter.onStartAnimator(this, mFooterHeight, maxDrag(mFooterHeight));
            if (mMultiListener != null && mFooter != null) mMultiListener.onFooterStartAnimator(mFooter, mFooterHeight, maxDrag(mFooterHeight));
        });
    }

    private int finishDelay() {
        return (int) Math.max(0, Math.min(300, 300 - (System.currentTimeMillis() - mLastOpenTime)));
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(finishDelay(), true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(success ? finishDelay() : 0, success);
    }

    public RefreshLayout finishRefresh(int delayed, boolean success) {
        postDelayed(() -> {
            if (mState != RefreshState.Refreshing) return;
            notifyState(RefreshState.RefreshFinish);
            int delay = mHeader == null ? 0 : mHeader.onFinish(this, success);
            if (mMultiListener != null && mHeader != null) mMultiListener.onHeaderFinish(mHeader, success);
            setNoMoreData(false);
            postDelayed(() -> animSpinner(0, () -> notifyState(RefreshState.None)), Math.max(delay, 0));
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(finishDelay(), true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(success ? finishDelay() : 0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(finishDelay(), true, true);
    }

    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            if (mState != RefreshState.Loading) {
                if (noMoreData) setNoMoreData(true);
                return;
            }
            notifyState(RefreshState.LoadFinish);
            int delay = mFooter == null ? 0 : mFooter.onFinish(this, success);
            if (mMultiListener != null && mFooter != null) mMultiListener.onFooterFinish(mFooter, success);
            if (noMoreData) setNoMoreData(true);
            postDelayed(() -> {
                int shown = -mSpinner;
                if (success && mEnableScrollContentWhenLoaded && shown > 0 && mContent != null) {
                    if (mAnimator != null) mAnimator.cancel();
                    moveSpinner(0, false);
                    scrollable().scrollBy(0, shown);
                    notifyState(RefreshState.None);
                } else {
                    animSpinner(0, () -> notifyState(RefreshState.None));
                }
            }, Math.max(delay, 0));
        }, delayed);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(mInitialized ? 0 : 400, mReboundDuration, 1f, false);
    }

    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        postDelayed(() -> {
            if (mState != RefreshState.None) return;
            notifyState(RefreshState.PullDownToRefresh);
            int old = mReboundDuration;
            mReboundDuration = Math.max(duration, 1);
            animSpinner((int) (mHeaderHeight * dragRate), () -> {
                notifyState(RefreshState.ReleaseToRefresh);
                startRefresh(!animationOnly);
            });
            mReboundDuration = old;
        }, delayed);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) return false;
        post(this::startLoadMore);
        return true;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        mInitialized = false;
        if (header != null) addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        mInitialized = false;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        if (footer != null) {
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.setNoMoreData(mNoMoreData);
        }
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return mFooter;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setFooterTriggerRate(float rate) {
        mFooterTriggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // The flag is stored but never read, so flinging the content to an edge brings no
        // over-scroll bounce here, unlike the library, where this switch turns that bounce on.
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        // The flag is stored but never read, so the footer never follows the content once no more
        // data is marked, unlike the library, where this switch makes it do so.
        mEnableFooterFollowWhenNoMoreData = enabled;
        return this;
    }
}
