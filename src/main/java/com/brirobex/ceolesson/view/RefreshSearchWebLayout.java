/*
 * Hosts one content child, often a DWebView, beneath a pull-to-refresh header and an optional 64dp
 * search bar. Interception takes over vertical drags that should move the layout: pulling down at
 * the content's top, or showing and hiding the search bar. onTouchEvent then shifts the children
 * through offsetSearch or offsetRefresh. On release it either starts a refresh or animates back
 * with ToPositionForRefreshAnimation. The touch handlers, the layout pass and the animation share
 * mCurrentContentOffsetTop and the gesture-tracking fields. Touch handling stays off until
 * setCantouch(true). A refresh runs from startRefresh until the caller invokes refreshSuccess or
 * refreshFailed, which end in stopRefresh.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.util.UiUtils;

import com.brirobex.ceolesson.R;

import wendu.dsbridge.DWebView;

public class RefreshSearchWebLayout extends ViewGroup {
  /**
   * DecelerateInterpolator eases as 1 - (1 - t)^(2 * factor), so factor 2 gives 1 - (1 - t)^4;
   * halfway through the duration the motion is already 93.75% done.
   */
  private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
  /**
   * Only android:enabled is read, at index 0 in init.
   */
  private static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.enabled };
  private View contentView;
  private float downX;
  private float downY;
  /**
   * Down time shared by ppostevents2 and its delayed runnables, so all of its synthetic events
   * belong to one gesture.
   */
  private long dt;
  private float firstY;
  private float lastevent_x;
  private float lastevent_y;
  /**
   * The content view's top offset, which every layout pass reuses. It equals mSearchViewHeight
   * when the search bar is fully shown and 0 when it is hidden or absent. It goes above
   * mSearchViewHeight while the refresh header is pulled into view.
   */
  private int mCurrentContentOffsetTop;
  private DecelerateInterpolator mDecelerateInterpolator;
  /**
   * 64dp in pixels once search mode is on, otherwise 0; every offset calculation is relative to
   * it.
   */
  private int mSearchViewHeight;
  /**
   * After init, both slop fields hold the smaller of the system touch slop and 12dp.
   */
  private int mTouchSlop;
  private int mySlop;
  private OnSearchListener onSearchListener;
  private OnStartListener onStartListener;
  /**
   * Set when a gesture is taken over by moving down (false when taken over by moving up); on
   * release it decides whether to refresh or snap back.
   */
  private boolean pullDown;
  private View refreshView;
  private RefreshViewListener refreshViewListener;
  private View searchView;
  private View search_lay2;
  private TextView search_txt;

  private int animationDuration = 500;
  private int sucessOrFailedDuration = 500;
  /**
   * Ratio of content movement to finger movement before the threshold: 0.5 moves the content 1px
   * per 2px of drag. getScorllDistanceForRefresh applies the inverse.
   */
  private float speedBeforeEnable = .5f;
  private float speedAfterEnable = .3f;
  /**
   * Given in dp and converted to pixels in init; used as the refresh threshold only when no header
   * view exists.
   */
  private int defaultBeforeDistance = 50;

  /**
   * Child indexes kept in step by setRefreshView and setSearchView, because the header and search
   * bar are inserted in front of the content child. onMeasure reads the content child back through
   * contentIndex.
   */
  private int contentIndex = 0;

  private int refreshIndex = 0;

  private int searchIndex = 0;

  /**
   * True from startRefresh until stopRefresh; while set, both touch handlers fall back to super,
   * so drags are ignored.
   */
  private boolean isRefreshOrLoading = false;
  private boolean isRefreshable = false;

  private boolean isLoadmoreable = false;

  /**
   * Starts false, so the search-bar branches in init are skipped during construction;
   * setHas_sreachview performs that setup later.
   */
  private boolean has_sreachview = false;

  private final ToPositionForRefreshAnimation refreshAnimation = new ToPositionForRefreshAnimation();
  /**
   * Both touch handlers return false until setCantouch(true) is called.
   */
  private boolean cantouch = false;
  /**
   * When true, onTouchEvent forwards synthesized DOWN, MOVE and UP events to the content view.
   */
  private boolean event_to_conetnt = false;
  private long downttime = 0;

  /**
   * Counts forwarded moves; 0 means the next forwarded move must first be preceded by a synthetic
   * DOWN.
   */
  private int moveindex = 0;
  /**
   * Set to 2 after a DOWN is re-dispatched to the children, and decremented on intercepted
   * vertical moves. If it is still positive at UP or CANCEL, the content receives a CANCEL.
   */
  private int sended_down = 0;
  private long downttime2 = 0;
  /**
   * Top of the search bar when the first handled move arrived; it is the baseline that the drag
   * offset is measured from.
   */
  private int search_off_whendown = 0;
  /**
   * Y where the drag direction last flipped. last_y is the last Y at which movement exceeded
   * mySlop (0 means unset), and last_adding_y is true when that movement went downward.
   */
  private float reversal_y = 0;
  private float last_y = 0;
  private boolean last_adding_y = false;

  public RefreshSearchWebLayout(Context context) {
    this(context, null);
  }

  public RefreshSearchWebLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public RefreshSearchWebLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * `to` is a content top in pixels. reset converts it into drag units, because each frame feeds
   * the value back through offsetRefresh or offsetSearch, which scale by speedBeforeEnable.
   */
  private void animateToPositionForRefresh(int to) {
    refreshAnimation.reset(to);
    refreshAnimation.setDuration(animationDuration);
    refreshAnimation.setInterpolator(mDecelerateInterpolator);
    startAnimation(refreshAnimation);
  }

  /**
   * Pull distance needed to trigger a refresh: the header's measured height, which is available
   * only after onMeasure has measured it.
   */
  private int getDistanceToRefresh() {
    if (refreshView == null) {
      return defaultBeforeDistance;
    }
    return refreshView.getMeasuredHeight();
  }

  /**
   * 将偏移量按拖动速度换算为拖动距离
   */
  private int getScorllDistanceForRefresh(int i) {
    // Negative offsets clamp to 0; otherwise the offset is divided by the drag ratio, e.g. 64px at
    // 0.5 becomes 128 drag units.
    if (i < 0) {
      return 0;
    }
    return (int) (i / speedBeforeEnable);
  }

  private void init(Context context, AttributeSet attrs) {
    Log.w("mlp", "init ---");

    // ViewGroups skip their own drawing by default; clearing the flag lets invalidate() redraw
    // this view during drags.
    setWillNotDraw(false);
    ViewConfiguration cfg = ViewConfiguration.get(context);
    mTouchSlop = cfg.getScaledTouchSlop();
    mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

    final float density = getResources().getDisplayMetrics().density;

    // 50dp becomes 150px at density 3.
    defaultBeforeDistance = (int) (defaultBeforeDistance * density);

    //读取传输的参数列表
    TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
    setEnabled(a.getBoolean(0, true));
    a.recycle();

    // Example: a system slop of 24px and 12dp = 36px at density 3 leave both fields at 24px.
    mySlop = UiUtils.dp2px(context, 12f);
    if (mySlop > mTouchSlop) {
      mySlop = mTouchSlop;
    }
    mTouchSlop = mySlop;

    if (has_sreachview) {
      mSearchViewHeight = UiUtils.dp2px(context, 64f);
      mCurrentContentOffsetTop = mSearchViewHeight;
    } else {
      mSearchViewHeight = 0;
      mCurrentContentOffsetTop = 0;
    }

    // Inserts the default header at index 0 and wires RefeshListener to it. The header is laid out
    // above the padded top, so it stays out of sight until pulled.
    setRefreshView(R.layout.refresh_normal3, new RefeshListener());

    if (has_sreachview)
      setSearchView(R.layout.search_web_lay);
    // Replaces the 500ms default used by the return animation and by stopRefresh's onReset delay.
    setAnimationDuration(300);
  }

  /**
   * The content fills the padded area but is pushed down by mCurrentContentOffsetTop without
   * shrinking, so its bottom extends below this view while it is offset.
   */
  private void layoutContentView() {
    if (contentView != null) {
      int contentWidth = getMeasuredWidth();
      int contentHeight = getMeasuredHeight();
      int childLeft = getPaddingLeft();
      int childTop = getPaddingTop() + mCurrentContentOffsetTop;
      int childWidth = contentWidth - getPaddingLeft() - getPaddingRight();
      int childHeight = contentHeight - getPaddingTop() - getPaddingBottom();
      contentView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }
  }

  /**
   * The header sits directly above the padded top and moves down only by the part of the offset
   * beyond the search bar. Example: header 150, bar 192, offset 250 gives a top of paddingTop -
   * 150 + 58.
   */
  private void layoutRefreshView() {
    if (refreshView != null) {
      int width = getMeasuredWidth();
      int height = refreshView.getMeasuredHeight();
      int childLeft = getPaddingLeft();
      int childTop = getPaddingTop() - height;

      if (mCurrentContentOffsetTop > mSearchViewHeight) {
        childTop = childTop + (mCurrentContentOffsetTop - mSearchViewHeight);
      }
      int childWidth = width - getPaddingLeft() - getPaddingRight();
      refreshView.layout(childLeft, childTop, childLeft + childWidth, childTop + height);
    }
  }

  /**
   * With an offset equal to mSearchViewHeight the bar sits at the padded top; with an offset of 0
   * it lies entirely above it.
   */
  private void layoutSearchView() {
    if (searchView != null) {
      int widht = getMeasuredWidth();
      int height = searchView.getMeasuredHeight();
      int childLeft = getPaddingLeft();

      int childTop = mCurrentContentOffsetTop - mSearchViewHeight + getPaddingTop();
      int childWidth = widht - getPaddingLeft() - getPaddingRight();
      searchView.layout(childLeft, childTop, childLeft + childWidth, childTop + height);
    }
  }

  /**
   * `i` is the raw drag distance. It is scaled by speedBeforeEnable into the wanted content top,
   * and content and header both move by the difference so they stay together. Example: drag 200,
   * ratio 0.5, current top 40 gives a delta of 60 and a new top of 100. onPulling gets 100 /
   * header height and is skipped while the return animation runs.
   */
  private void offsetRefresh(int i) {
    if (contentView == null) {
      return;
    }
    int currentOff = contentView.getTop();
    int off = getDistanceToRefresh();

    if (i < 0) {
      i = 0;
    } else {
      i = (int) (i * speedBeforeEnable);
    }
    int delat = i - currentOff;
    if (contentView != null) {
      contentView.offsetTopAndBottom(delat);
      mCurrentContentOffsetTop = contentView.getTop();
    }
    if (refreshView != null) {
      refreshView.offsetTopAndBottom(delat);
    }
    if (refreshViewListener != null && !refreshAnimation.isRunning) {
      float offPercent = Math.abs(((float) i) / off);
      refreshViewListener.onPulling(refreshView, offPercent);
    }
    invalidate();
  }

  /**
   * `i` measures how far the bar is hidden: 0 shows it fully, mSearchViewHeight hides it, and
   * negative values pull past it toward a refresh. The content top becomes mSearchViewHeight - i.
   * Example with a bar of 192: i = -100 scales to -50 and gives a top of 242; i = 192 gives a top
   * of 0.
   */
  private void offsetSearch(int i, boolean canContentScrollUp) {
    Log.w("mlp", "offsetSearch  offset =" + i);
    if (contentView == null) {
      return;
    }
    // While the finger moves down and the content is still scrolled, the bar can open fully but
    // cannot be pulled past it.
    if (last_adding_y && canContentScrollUp && i < 0) {
      i = 0;
    }
    if (i < 0) {
      i = (int) (i * speedBeforeEnable);
    }
    if (i > mSearchViewHeight) {
      i = mSearchViewHeight;
    }

    int delat = 0;
    if (contentView != null) {
      int currentOff = contentView.getTop();
      delat = mSearchViewHeight - i - currentOff;
      contentView.offsetTopAndBottom(delat);
      mCurrentContentOffsetTop = contentView.getTop();

      Log.w("mlp", "offsetSearch  offset2 =" + delat);
    }
    if (searchView != null) {
      searchView.offsetTopAndBottom(delat);
    }
    Log.w("mlp", "offsetSearch  last_adding_y =" + last_adding_y + ", canScrollUp=" + canContentScrollUp);
    // The header follows, and onPulling is reported, only when the content is at its top and the
    // drag is past the bar or moving downward; the percentage is -i over the refresh distance.
    if ((i < 0 || last_adding_y) && !canContentScrollUp) {
      int off = 0 - i;
      if (refreshView != null) {
        refreshView.offsetTopAndBottom(delat);

      }
      if (refreshViewListener != null && !refreshAnimation.isRunning) {
        float offPercent = Math.abs(((float) off) / getDistanceToRefresh());
        refreshViewListener.onPulling(refreshView, offPercent);
      }
    }
    invalidate();
  }

  /**
   * Synthesizes a vertical swipe on the content at x 500: a DOWN at y 560, MOVEs at 743 and 915
   * after 15 and 30ms, and an UP after 40ms. Each event uses the current uptime as its down time.
   */
  private void ppostevents() {
    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 500,
        560, 0);
    contentView.dispatchTouchEvent(event);
    Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_DOWN  getY= --0");
    contentView.postDelayed(new Runnable() {
      @Override public void run() {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500,
            743, 0);
        contentView.dispatchTouchEvent(event);
        Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_MOVE  getY --1");
      }
    }, 15);
    contentView.postDelayed(new Runnable() {
      @Override public void run() {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500,
            915, 0);
        contentView.dispatchTouchEvent(event);
        Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_MOVE  getY --2");
      }
    }, 30);
    contentView.postDelayed(new Runnable() {
      @Override public void run() {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500,
            915, 0);
        contentView.dispatchTouchEvent(event);
        Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_UP  getY --3");
      }
    }, 40);
  }

  /**
   * Same swipe, but the DOWN and first MOVE go out immediately and every event carries the shared
   * down time dt, set 10ms in the past.
   */
  private void ppostevents2() {
    //发送down 事件

    dt = SystemClock.uptimeMillis() - 10;
    MotionEvent event = MotionEvent.obtain(dt, dt,
        MotionEvent.ACTION_DOWN, 500,
        560, 0);
    contentView.dispatchTouchEvent(event);
    event = MotionEvent.obtain(dt,
        SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500,
        743, 0);
    contentView.dispatchTouchEvent(event);

    contentView.postDelayed(new Runnable() {
      @Override public void run() {
        MotionEvent event = MotionEvent.obtain(dt,
            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 500,
            915, 0);
        contentView.dispatchTouchEvent(event);
        Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_MOVE  getY --2");
      }
    }, 10);
    contentView.postDelayed(new Runnable() {
      @Override public void run() {
        MotionEvent event = MotionEvent.obtain(dt, SystemClock.uptimeMillis(),
            MotionEvent.ACTION_UP, 500, 915, 0);
        contentView.dispatchTouchEvent(event);
        Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_UP  getY --3");
      }
    }, 20);
  }

  /**
   * Setting the flag first blocks further drags. The content then animates to header height plus
   * bar height, so the header sits fully visible below the search bar before the listeners are
   * told.
   */
  private void startRefresh() {
    isRefreshOrLoading = true;
    animateToPositionForRefresh(getDistanceToRefresh() + mSearchViewHeight);
    if (refreshViewListener != null) {
      refreshViewListener.onRefresh(refreshView);
    }
    if (onStartListener != null) {
      onStartListener.onStartRefresh(this);
    }
  }

  /**
   * True while the content is not at its top. A DWebView is checked through the scrollY of its
   * getView(); other content uses an upward canScrollVertically check.
   */
  public boolean canContentScrollUp() {
    if (contentView == null) {
      return false;
    }
    if (contentView instanceof DWebView) {
      return ((DWebView) contentView).getView().getScrollY() > 0;
    }
    boolean b = ViewCompat.canScrollVertically(contentView, -1);
    Log.w("mlp", "canContentScrollUp b = " + b);

    return b;
  }

  public OnStartListener getOnStartListener() {
    return onStartListener;
  }

  public RefreshViewListener getRefreshViewListener() {
    return refreshViewListener;
  }

  /**
   * Jumps without animation: true hides the bar (content top 0), false shows it fully (content top
   * mSearchViewHeight).
   */
  public void hideSearch(boolean easy) {
    if (easy) {
      boolean canScorll = canContentScrollUp();
      offsetSearch(mSearchViewHeight, canScorll);
    } else {
      boolean canScorll = canContentScrollUp();
      offsetSearch(0, canScorll);
    }
  }

  public boolean isCantouch() {
    return cantouch;
  }

  public boolean isRefreshable() {
    return isRefreshable;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning false here leaves the whole gesture with the children.
    if (!cantouch) {
      return false;
    }
    if (!has_sreachview) {
      if (!isRefreshable) {
        return super.onInterceptTouchEvent(ev);
      }
    }
    if (isRefreshOrLoading) {
      return super.onInterceptTouchEvent(ev);
    }
    switch (ev.getAction()) {
      // Resets the per-gesture state. firstY = 0 tells onTouchEvent to take its baseline on the
      // first move it handles.
      case MotionEvent.ACTION_DOWN: {
        downY = ev.getY();
        downX = ev.getX();
        firstY = 0;
        reversal_y = last_y = downY;
        event_to_conetnt = false;
        moveindex = 0;

        downttime2 = System.currentTimeMillis();
        sended_down = 0;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        float moveY = ev.getY() - downY;
        float moveX = ev.getX() - downX;
        float absMoveY = Math.abs(moveY);
        float absMoveX = Math.abs(moveX);

        if (has_sreachview) {

          // Tracks direction with hysteresis: only a movement of more than mySlop since last_y
          // counts. Example: last_y 500 and slop 24; moving to 480 changes nothing, while 470
          // records an upward move and, if the previous move went down, sets reversal_y to 470.
          if (last_y == 0) {
            last_y = ev.getY();
            reversal_y = ev.getY();
          } else {
            float move_lasty = ev.getY() - last_y;

            if (move_lasty < 0) {
              move_lasty = 0 - move_lasty;
            }
            if (move_lasty > mySlop) {

              boolean kasi = ev.getY() - last_y > 0 ? true : false;
              if (last_adding_y && kasi || !last_adding_y && !kasi) {
                //方向不变
              } else {
                reversal_y = ev.getY();
              }
              last_y = ev.getY();
              last_adding_y = kasi;
            }
          }
          Log.w("mlp", "onInterceptTouchEvent  reversal_y=" + reversal_y + ",last_adding_y=" + last_adding_y
              + ",ey=" + ev.getY());
          // Only vertical-dominant drags beyond the slop are candidates; horizontal drags stay
          // with the content.
          if (absMoveY > absMoveX && absMoveY > mTouchSlop) {
            Log.w("mlp", "onInterceptTouchEvent  ACTION_MOVE moveY=" + moveY);
            if (sended_down > 0) sended_down--;
            // Three takeovers: moving down while the bar is partly hidden reveals it; moving down
            // at the content's top with refresh on starts a pull-to-refresh; moving up while the
            // bar is at least partly visible hides it.
            if (moveY > 0
                && mCurrentContentOffsetTop < mSearchViewHeight) {
              pullDown = true;
              Log.w("mlp", "mCurrentContentOffsetTop =" + mCurrentContentOffsetTop);
              Log.w("mlp", "onInterceptTouchEvent  return true 360");
              return true;
            } else if (moveY > 0 && !canContentScrollUp() && (isRefreshable)) {
              Log.w("mlp", "!canContentScrollUp()");
              pullDown = true;
              Log.w("mlp", "onInterceptTouchEvent  return true 367");
              return true;
            } else if (moveY < 0) {
              Log.w("mlp", "onInterceptTouchEvent  mCurrentContentOffsetTop =" + mCurrentContentOffsetTop);
              if (mCurrentContentOffsetTop > 0 && mCurrentContentOffsetTop <= mSearchViewHeight) {
                pullDown = false;
                Log.w("mlp", "onInterceptTouchEvent  return true 376");
                return true;
              }
            }
          }

          return super.onInterceptTouchEvent(ev);
        } else {
          // Without a search bar, only a downward drag at the content's top with refresh enabled
          // is taken.
          if (isRefreshable && moveY > 0 && !canContentScrollUp()) {
            pullDown = true;
            return true;
          }
          return super.onInterceptTouchEvent(ev);
        }
      }

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        Log.w("mlp", "onInterceptTouchEvent  ACTION_UP");

        event_to_conetnt = false;
        moveindex = 0;
        // A DOWN was re-dispatched a moment ago, so the content receives this event as a CANCEL,
        // and it is consumed instead of ending as a normal UP.
        if (sended_down > 0) {
          Log.w("mlp", "onInterceptTouchEvent ACTION_CANCEL");
          ev.setAction(MotionEvent.ACTION_CANCEL);
          contentView.dispatchTouchEvent(ev);
          sended_down = 0;
          return true;
        }
        break;
      }
    }

    return super.onInterceptTouchEvent(ev);
  }

  /**
   * Every child position is derived from mCurrentContentOffsetTop, so a relayout keeps where the
   * last offset call placed them.
   */
  @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
    layoutRefreshView();
    layoutSearchView();
    layoutContentView();
    Log.w("mlp", "onLayout ---");
  }

  /**
   * Throws unless exactly one child remains besides the header and search bar (except in the
   * editor). The header gets the parent's specs; the bar and content get exact padded sizes.
   */
  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.w("mlp", "onMeasure ---");
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int count = getChildCount();
    if (refreshView != null) {
      count--;
    }
    if (searchView != null) {
      count--;
    }
    if (count != 1 && !isInEditMode()) {
      throw new IllegalStateException("RefreshSearchWebLayout must host only one direct child");
    }
    contentView = getChildAt(contentIndex);

    if (refreshView != null) {
      measureChild(refreshView, widthMeasureSpec, heightMeasureSpec);
    }
    if (searchView != null) {
      int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
      int height = mSearchViewHeight;
      searchView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    if (contentView != null) {
      int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
      int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
      contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {

    if (!cantouch) {
      return false;
    }
    if (!has_sreachview) {
      if (!isRefreshable) {
        return super.onTouchEvent(ev);
      }
    }
    if (isRefreshOrLoading) {
      return super.onTouchEvent(ev);
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        Log.w("mlp", "onTouchEvent  MotionEvent.ACTION_DOWN return true");

        // Claiming DOWN keeps the rest of the gesture coming to this view.
        return true;
      case MotionEvent.ACTION_MOVE:
        if (has_sreachview) {
          if (last_y == 0) {
            last_y = ev.getY();
            reversal_y = ev.getY();
          } else {
            float move_lasty = ev.getY() - last_y;
            if (move_lasty < 0) {
              move_lasty = 0 - move_lasty;
            }
            if (move_lasty > mySlop) {

              boolean kasi = ev.getY() - last_y > 0 ? true : false;
              if (last_adding_y && kasi || !last_adding_y && !kasi) {
                //方向不变
              } else {
                reversal_y = ev.getY();
              }
              last_y = ev.getY();
              last_adding_y = kasi;
            }
          }

          // Forwarding to the content: the first forwarded move sends a DOWN at the stored point
          // with a fresh down time, then a MOVE at the current point 8ms later; later moves go
          // straight through.
          if (event_to_conetnt) {
            if (moveindex == 0) {

              downttime = System.currentTimeMillis();
              MotionEvent event = MotionEvent.obtain(downttime, downttime,
                  MotionEvent.ACTION_DOWN, lastevent_x,
                  lastevent_y, 0);
              contentView.dispatchTouchEvent(event);

              Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_DOWN  getY=" + lastevent_y + ",ex ="
                  + lastevent_x);
              final float ex = ev.getX();
              final float ey = ev.getY();
              contentView.postDelayed(new Runnable() {
                @Override public void run() {
                  MotionEvent event2 = MotionEvent.obtain(downttime,
                      SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, ex,
                      ey, 0);
                  contentView.dispatchTouchEvent(event2);
                  Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_MOVE  --1 getY=" + ex + ",ex="
                      + ey);
                }
              }, 8);
            } else {
              MotionEvent event2 = MotionEvent.obtain(downttime,
                  SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, ev.getX(),
                  ev.getY(), 0);
              contentView.dispatchTouchEvent(event2);
              Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_MOVE  getY=" + ev.getY() + ",ex="
                  + ev.getX());
            }
            moveindex++;
          }
          Log.w("mlp", "onTouchEvent  firstY=" + firstY + ",ey=" + ev.getY());
          // The baseline is taken once per gesture: the Y tracked by last_y and the bar's top at
          // that moment.
          if (firstY == 0) {
            firstY = last_y;
            search_off_whendown = searchView.getTop();
          }
          float moveY = ev.getY() - firstY;
          Log.w("mlp", "onTouchEvent  moveY=" + moveY + ",search_off_whendown= " + search_off_whendown);
          // With the bar hidden its top is -mSearchViewHeight, so off starts at mSearchViewHeight.
          // The one-pixel nudge starts a downward pull at mSearchViewHeight - 1, below the check
          // that hands the gesture to the content.
          if (pullDown && search_off_whendown == 0 - mSearchViewHeight) {
            search_off_whendown++;
          }
          if (contentView != null) {
            // off = -moveY - baseline. Example with a bar of 192 shown at top 0: dragging up 100
            // gives off 100 and content top 92; dragging down 100 gives off -100, scaled to -50,
            // and content top 242.
            int off = (int) (0 - moveY) - search_off_whendown;
            boolean canScorll = canContentScrollUp();
            offsetSearch(off, canScorll);

            // Once the drag has hidden the bar completely, it is re-dispatched as a DOWN to the
            // children so the content can take up the gesture.
            if (off >= mSearchViewHeight) {
              //out of searchview region
              ev.setAction(MotionEvent.ACTION_DOWN);
              super.dispatchTouchEvent(ev);
              Log.w("mlp", "onTouchEvent  dispatchTouchEvent");
              sended_down = 2;
            }
            if (pullDown) {
              Log.w("mlp", "pullDown  off=" + off);
              // Pulling down while the content is scrolled: the event is likewise re-dispatched as
              // a DOWN, and the first time it stores the point and time used for forwarding.
              if (canScorll && off <= 0) {
                //模拟down事件传递给contentview

                Log.w("mlp", "onTouchEvent  dispatchTouchEvent 447 off=" + off);
                if (!event_to_conetnt) {

                  downttime = System.currentTimeMillis();
                  lastevent_x = ev.getX();
                  lastevent_y = ev.getY();
                }
                ev.setAction(MotionEvent.ACTION_DOWN);
                super.dispatchTouchEvent(ev);
                Log.w("mlp", "onTouchEvent  dispatchTouchEvent 2");
                sended_down = 2;
              }
            }
            return true;
          }
        } else {
          // Moves that arrive here directly still run the interception test, which can set
          // pullDown.
          onInterceptTouchEvent(ev);
          if (firstY == 0) {
            firstY = ev.getY();
          }
          float moveY = ev.getY() - firstY;
          if (pullDown) {
            offsetRefresh((int) moveY);
          }
        }
        return true;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        Log.w("mlp", "onTouchEvent  ACTION_UP");
        // Closes any forwarded stream with an UP that reuses its down time.
        if (event_to_conetnt) {
          MotionEvent event2 = MotionEvent.obtain(downttime,
              SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(),
              ev.getY(), 0);
          contentView.dispatchTouchEvent(event2);
          Log.w("mlp", "contentView.dispatchTouchEvent  ACTION_UP  getY=" + ev.getY());
        }
        event_to_conetnt = false;
        moveindex = 0;
        sended_down = 0;
        if (has_sreachview) {
          //searchView展现的效果
          int currentOffTopTop = contentView.getTop();
          // A release with the bar partly shown leaves it where it is, with no snapping.
          if (currentOffTopTop < mSearchViewHeight && currentOffTopTop > 0) {
            Log.w("mlp", "onTouchEvent  ACTION_UP  currentOffTopTop < mSearchViewHeight");
          } else {
            int currentTop = contentView == null ? 0 : contentView.getTop();
            //头部刷新
            if (pullDown) {
              // Search mode refreshes only once the content top reaches header height plus bar
              // height, e.g. 150 + 192 = 342; otherwise it returns to showing the bar.
              if (currentTop >= (getDistanceToRefresh() + mSearchViewHeight)
                  && isRefreshable) {
                startRefresh();
              } else {
                Log.w("mlp", "onTouchEvent  ACTION_UP  animateToPositionForRefresh");
                animateToPositionForRefresh(mSearchViewHeight);
              }
            }
          }
        } else {
          int currentTop = contentView == null ? 0 : contentView.getTop();
          //头部刷新
          if (pullDown) {
            // Without a bar the threshold is the header height alone, and a short pull returns to
            // 0.
            if (currentTop >= getDistanceToRefresh() && isRefreshable) {
              startRefresh();
            } else {
              animateToPositionForRefresh(0);
            }
          }
        }
        break;
      default:
        return super.onTouchEvent(ev);
    }
    return super.onTouchEvent(ev);
  }

  /**
   * Expects refreshViewListener to be set, as init does. The failure state stays visible for
   * sucessOrFailedDuration ms before stopRefresh.
   */
  public void refreshFailed() {
    refreshViewListener.onFailed(refreshView);
    postDelayed(new Runnable() {
      @Override public void run() {
        stopRefresh();
      }
    }, sucessOrFailedDuration);
  }

  public void refreshSuccess() {
    refreshViewListener.onSuccess(refreshView);
    postDelayed(new Runnable() {
      @Override public void run() {
        stopRefresh();
      }
    }, sucessOrFailedDuration);
  }

  /**
   * Takes effect on the next animation and also sets the delay before onReset in stopRefresh.
   */
  public void setAnimationDuration(int animationDuration) {
    this.animationDuration = animationDuration;
  }

  public void setCantouch(boolean cantouch) {
    this.cantouch = cantouch;
  }

  /**
   * Turns on search mode: the bar height becomes 64dp, the content starts shifted below the bar,
   * and the search layout is inflated and inserted.
   */
  public void setHas_sreachview() {
    has_sreachview = true;
    mSearchViewHeight = UiUtils.dp2px(getContext(), 64f);
    mCurrentContentOffsetTop = mSearchViewHeight;
    setSearchView(R.layout.search_web_lay);
  }

  public void setOnSearchListener(OnSearchListener onSearchListener) {
    this.onSearchListener = onSearchListener;
  }

  /**
   * Registering a listener also enables refresh and shows the header.
   */
  public void setOnStartListener(OnStartListener onStartListener) {
    setRefreshable(true);
    this.onStartListener = onStartListener;
  }

  public void setRefreshView(int resource, RefreshViewListener refreshViewListener) {
    setRefreshView(resource);
    setRefreshViewListener(refreshViewListener);
  }

  public void setRefreshViewListener(RefreshViewListener refreshViewListener) {
    this.refreshViewListener = refreshViewListener;
  }

  /**
   * The header's visibility follows the flag; INVISIBLE keeps its measured height for the
   * threshold.
   */
  public void setRefreshable(boolean refreshable) {
    this.isRefreshable = refreshable;
    if (refreshView != null) {
      refreshView.setVisibility(refreshable ? View.VISIBLE : View.INVISIBLE);
    }
  }

  public void setSearchHint(String hint) {
    if (search_txt != null) {
      search_txt.setText(hint);
    }
  }

  public void setSearchView(int resource, RefreshViewListener refreshViewListener) {
    setSearchView(resource);

  }

  /**
   * Reveals the click area and text that setSearchView hides initially.
   */
  public void setSearchVisable() {
    if (search_lay2 != null && search_txt != null) {
      search_lay2.setVisibility(View.VISIBLE);
      search_txt.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Values outside 0..1 fall back to 0.3.
   */
  public void setSpeedAfterEnable(float speedAfterEnable) {
    if (speedAfterEnable < 0 || speedAfterEnable > 1) {
      speedAfterEnable = 0.3f;
    }
    this.speedAfterEnable = speedAfterEnable;
  }

  /**
   * Values outside 0..1 fall back to 0.6, not to the 0.5 field default.
   */
  public void setSpeedBefore(float speedBefore) {
    if (speedBefore < 0 || speedBefore > 1) {
      speedBefore = 0.6f;
    }
    speedBeforeEnable = speedBefore;
  }

  public void setSucessOrFailedDuration(int sucessOrFailedDuration) {
    this.sucessOrFailedDuration = sucessOrFailedDuration;
  }

  /**
   * Forwards only real changes.
   */
  @Override public void setVisibility(int visibility) {
    if (getVisibility() != visibility) {
      super.setVisibility(visibility);
    }
  }

  /**
   * The content animates back to the bar position (0 without a bar). onReset waits
   * animationDuration, so the header resets after it has slid away.
   */
  public void stopRefresh() {
    isRefreshOrLoading = false;
    animateToPositionForRefresh(mSearchViewHeight);
    if (refreshViewListener != null) {
      postDelayed(new Runnable() {
        @Override public void run() {
          refreshViewListener.onReset(refreshView);
        }
      }, animationDuration);
    }
  }

  /**
   * Inflated with no parent, so the root's layout params are dropped; onMeasure sizes the bar
   * explicitly anyway.
   */
  public void setSearchView(int i) {
    setSearchView(LayoutInflater.from(getContext()).inflate(i, null));
  }

  public void setRefreshView(View view, RefreshViewListener refreshViewListener) {
    setRefreshView(view);
    setRefreshViewListener(refreshViewListener);
  }

  /**
   * The first call advances contentIndex or searchIndex to keep the child order consistent; later
   * calls replace the view at searchIndex. The layout must contain search_lay2 and search_txt; a
   * click on the former calls onStartSearch, and both start hidden until setSearchVisable.
   */
  public void setSearchView(View view) {
    if (isInEditMode()) {
      return;
    }
    if (searchView == null) {
      if (contentView == null) {
        contentIndex++;
      } else {
        searchIndex++;
      }
      if (refreshView != null) {
        searchIndex++;
      }
    } else {
      removeViewAt(searchIndex);
    }
    searchView = view;
    addView(view, searchIndex);
    search_lay2 = searchView.findViewById(R.id.search_lay2);
    search_lay2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (onSearchListener != null) {
          onSearchListener.onStartSearch();
        }
      }
    });
    search_txt = (TextView) searchView.findViewById(R.id.search_txt);
    search_lay2.setVisibility(View.INVISIBLE);
    search_txt.setVisibility(View.INVISIBLE);
  }

  public void setRefreshView(int i) {
    setRefreshView(LayoutInflater.from(getContext()).inflate(i, null));
  }

  /**
   * Same index bookkeeping as setSearchView, applied to the header.
   */
  public void setRefreshView(View view) {
    if (isInEditMode()) {
      return;
    }
    if (refreshView == null) {
      if (contentView == null) {
        contentIndex++;
      } else {
        refreshIndex++;
      }
      if (searchView != null) {
        refreshIndex++;
      }
    } else {
      removeViewAt(refreshIndex);
    }
    refreshView = view;
    addView(view, refreshIndex);
  }

  public interface OnSearchListener {
    void onStartSearch();
  }

  // refresh animation
  public class RefeshListener implements RefreshViewListener {

    /**
     * Header views are found lazily from the view passed to each callback and are cached after the
     * first complete lookup.
     */
    private ImageView arrowView;
    private final int ROTATE_ANIM_DURATION = 180;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Record which side of the threshold the last onPulling call was on, so the text and arrow
     * flip only when it is crossed, not on every frame.
     */
    private boolean pull_min1 = true;
    private boolean pull_max1 = false;
    /**
     * Rotates the arrow about its centre; fillAfter, set in the constructor, keeps the final angle
     * after each flip.
     */
    private Animation mRotateUpAnim =
        new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    private Animation mRotateDownAnim =
        new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);

    private RefeshListener() {
      mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
      mRotateUpAnim.setFillAfter(true);
      mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
      mRotateDownAnim.setFillAfter(true);
    }

    /**
     * Once all three views are found, later calls return at once, so the cache stays tied to the
     * first header passed in.
     */
    private void findView(View view) {
      if (arrowView != null && textView != null && progressBar != null) {
        return;
      }
      arrowView = view.findViewById(R.id.refresh_arrow);
      textView = view.findViewById(R.id.refresh_textview);
      progressBar = view.findViewById(R.id.refresh_progressbar);
    }

    @Override public void onFailed(View view) {
      findView(view);
      progressBar.setVisibility(View.GONE);
      arrowView.setImageResource(R.drawable.refresh_new_fail);
      arrowView.setVisibility(View.VISIBLE);
      textView.setText("刷新失败");
      textView.setVisibility(View.VISIBLE);
    }

    /**
     * Below 1 the pull has not yet reached the refresh distance. Example: 0.8 then 1.1 flips the
     * arrow up once, and returning to 0.9 flips it back down.
     */
    @Override public void onPulling(View view, float offsetPercent) {
      findView(view);

      if (offsetPercent < 1f) {
        if (pull_max1) {
          textView.setText("下拉刷新");
          textView.setVisibility(View.VISIBLE);
          arrowView.startAnimation(mRotateDownAnim);
        }

        pull_min1 = true;
        pull_max1 = false;
      } else {
        if (pull_min1) {
          textView.setText("释放刷新");
          textView.setVisibility(View.VISIBLE);
          arrowView.startAnimation(mRotateUpAnim);
        }

        pull_min1 = false;
        pull_max1 = true;
      }
    }

    /**
     * While refreshing, only the progress bar is visible.
     */
    @Override public void onRefresh(View view) {

      findView(view);

      arrowView.clearAnimation();
      arrowView.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      textView.setVisibility(View.GONE);
    }

    /**
     * Restores the arrow image that onSuccess or onFailed replaced.
     */
    @Override public void onReset(View view) {
      findView(view);
      arrowView.clearAnimation();
      arrowView.setImageResource(R.drawable.refresh_new_arrow);
      arrowView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.INVISIBLE);

      textView.setText("下拉刷新");
      textView.setVisibility(View.VISIBLE);
    }

    @Override public void onSuccess(View view) {
      findView(view);

      progressBar.setVisibility(View.GONE);
      arrowView.setImageResource(R.drawable.refresh_new_ok);
      arrowView.setVisibility(View.VISIBLE);
      textView.setText("刷新成功");
      textView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * startRefresh calls onStartRefresh after the refresh animation has begun.
   */
  public interface OnStartListener {
    void onStartLoadmore(RefreshSearchWebLayout refreshSearchWebLayout);

    void onStartRefresh(RefreshSearchWebLayout refreshSearchWebLayout);
  }

  /**
   * Header callbacks: onPulling during drags, onRefresh when a refresh starts, onSuccess or
   * onFailed when it ends, and onReset after the return animation.
   */
  public interface RefreshViewListener {
    void onFailed(View view);

    void onPulling(View view, float offsetPercent);

    void onRefresh(View view);

    void onReset(View view);

    void onSuccess(View view);
  }

  /**
   * Transforms nothing itself; each animation frame repositions the children through offsetSearch
   * or offsetRefresh.
   */
  public class ToPositionForRefreshAnimation extends Animation {
    private int from;
    private int target;
    /**
     * Set by the listener and cleared on reaching the target; while true, the offset methods skip
     * onPulling.
     */
    private boolean isRunning = false;
    private AnimationListener listener = new AnimationListener() {
      @Override public void onAnimationEnd(Animation animation) {
        isRunning = false;
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }

      @Override public void onAnimationStart(Animation animation) {
        isRunning = true;
      }
    };

    private ToPositionForRefreshAnimation() {
    }

    /**
     * `off` runs from `from` to `target` in drag units. Search mode converts it to a bar offset:
     * with a bar of 192 and ratio 0.5, off 684 gives -300, which scales to -150, i.e. content top
     * 342; off 384 gives 0, the bar shown. The false flag lets the header follow the content.
     */
    @Override public void applyTransformation(float interpolatedTime, Transformation t) {

      if (isRunning) {
        int off = (int) (target + (from - target) * (1 - interpolatedTime));
        if (has_sreachview) {
          int trueoff =
              0 - (off - (int) (mSearchViewHeight / speedBeforeEnable));
          offsetSearch(trueoff, false);
        } else {

          offsetRefresh(off);
        }

        // Stops once the target is reached or passed, in either direction.
        if (from >= target ? off <= target : off >= target) {
          isRunning = false;
        }
      }
    }

    /**
     * Both ends are converted to drag units, starting from the current content offset. Example: at
     * offset 342 with ratio 0.5, from is 684; a target of 192 becomes 384.
     */
    public void reset(int target) {
      reset();
      this.target = getScorllDistanceForRefresh(target);
      from = getScorllDistanceForRefresh(mCurrentContentOffsetTop);
      setAnimationListener(listener);
    }
  }
}
