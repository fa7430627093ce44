/*
 * Runs a full-screen vertical video feed: a ViewPager2 of pages from Tiktok3Adapter over
 * mVideoList, with one CustomVideoView that is moved into whichever page is selected and started
 * there. The list comes either from a sticky EventBus event or from paged requests to
 * "other/api/videoList" in addData. A SmartRefreshLayout drives those requests on pull-down (page
 * reset to 0) and pull-up, and startVideoPlay also calls addData when the last item starts
 * playing. Page selection, show/hide and lifecycle callbacks start, pause or resume that player
 * and stop the SchoolPlayUtil playlist. Fav toggles go to "other/api/videoFav", and the result
 * returns through an RxBus "event_video_fav_click" bundle to updateFavState.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.MyInfoActivity;
import com.brirobex.ceolesson.network.AbsNetWorkCallBack;
import com.brirobex.ceolesson.network.BaseResult_New;
import com.brirobex.ceolesson.network.NetWorkBuilder;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.CoursePlayListController;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.video.adapter.Tiktok2Adapter;
import com.brirobex.ceolesson.video.adapter.Tiktok3Adapter;
import com.brirobex.ceolesson.video.bean.TiktokBean;
import com.brirobex.ceolesson.video.cache.PreloadManager;
import com.brirobex.ceolesson.video.utils.Utils;
import com.brirobex.ceolesson.video.widget.controller.TikTokController;
import com.brirobex.ceolesson.view.CustomVideoView;
import com.brirobex.ceolesson.view.GLoadingView;
import com.brirobex.ceolesson.view.refresh_custom.CustomFooter;
import com.brirobex.ceolesson.view.refresh_custom.CustomHeader;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Works in one of two modes keyed on mActivity. It is embedded when setActivity supplied a
 * FirstPageActivity and standalone when mActivity stays null. Standalone mode is the only one that
 * accepts a sticky list, auto-starts item 0 after a delay, hides the avatar button, drops the
 * pager's bottom margin and can report "no more data". Embedded mode defers to the host's tab
 * index and bottom bar.
 */
public class VideoFragment extends BaseFragment {

    /**
     * Position whose page currently holds mVideoView. Only startPlay3 sets it, after start(). It
     * is read to skip reselecting the playing page, to centre preloading, and to detect that the
     * last item is playing.
     */
    private int mCurPos;
    private ViewPager2 mViewPager;
    private List<TiktokBean> mVideoList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    public CustomVideoView mVideoView;
    /**
     * Null until setViewpagerAdapter runs, either from initViewPager when a list is already
     * present or from addData after a page is applied.
     */
    private Tiktok3Adapter mTiktok2Adapter;
    private FirstPageActivity mActivity;
    private FrameLayout fl_title_refresh;
    private RelativeLayout rl_video_title;
    private GLoadingView loadingview;
    private int mCurrentVideoPosition;
    private PreloadManager mPreloadManager;
    private TikTokController mController;
    /**
     * The pager's internal RecyclerView. Its attached children are scanned by holder position in
     * startPlay3 and updateFavState.
     */
    private RecyclerView mViewPagerImpl;
    private RxManager mRxManager = null;
    private ImageView orientationBtn;
    private View topview;
    private boolean isRefresh;
    private TiktokBean favBean;

    private View radioTipsTx;

    /**
     * Builder-style setter that switches the fragment into embedded mode. findView, initViewPager,
     * onDataReciver, setListener and onResume read mActivity when they run, so it takes effect
     * only for checks made after it is set.
     */
    public VideoFragment setActivity(FirstPageActivity activity) {
        mActivity = activity;
        return this;
    }
    /**
     * When non-empty, addData sends this as "aid" with every list request.
     */
    public VideoFragment setAuthorId(String authorId) {
        this.authorId = authorId;
        return this;
    }

    private String authorId;
    /**
     * Zero-based number of the next list page to request. It is seeded from the Intent's "page"
     * extra, reset to 0 on pull-to-refresh, and advanced only after a matching non-empty page has
     * been applied.
     */
    private int page = 0;
    private final int PAGESIZE = 10;
    /**
     * Gates the automatic next-page fetch in startVideoPlay. It is recomputed after every code-0
     * list response.
     */
    private boolean hasmore = true;
    /**
     * Start index from the host Intent's "index" extra, defaulting to 0.
     */
    private int intExtra;
    private static final String KEY_INDEX = "index";
    private Handler mHandler = new Handler();
    private Runnable favRunnable = new Runnable() {
        @Override
        public void run() {
            setVideoFav(favBean);
        }
    };

    /**
     * The four BaseFragment HttpTask callbacks stay empty. Each request in this class reports
     * through its own AbsNetWorkCallBack instead.
     */
    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    /**
     * Builds the refresh layout, pager and player first, because the rest of this method uses
     * mViewPager, mRefreshLayout and mVideoList. It then jumps to the Intent's index without
     * animation. Pull-down stays enabled only at index 0, and pull-up only when the index is the
     * last item. For example, index 9 of a ten-item list disables the layout, then re-enables it
     * with load-more on.
     */
    @Override
    public void findView() {
        setStatusBarTransparent();
        initFreshLayout();
        initViewPager();
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(getActivity());
        Intent intent = getActivity().getIntent();
        intExtra = intent.getIntExtra(KEY_INDEX, 0);
        page = intent.getIntExtra("page", 0);
        mViewPager.setCurrentItem(intExtra, false);

        mRefreshLayout.setEnabled(intExtra > 0 ? false : true);
        if (intExtra == mVideoList.size() - 1) {
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }

        // Needed because onPageSelected skips a position equal to mCurPos, which starts at 0, so
        // selecting item 0 alone would never start playback. In standalone mode the first video is
        // started here after 500 ms instead.
        if (mActivity == null && intExtra == 0) {
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay(intExtra);
                }
            }, 500);
        }
        orientationBtn = rootView.findViewById(R.id.orientationbtn);
        topview = rootView.findViewById(R.id.radio_top);
        radioTipsTx = rootView.findViewById(R.id.radio_tips);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        setContentView(R.layout.fragment_video);
        // Registering here delivers any pending sticky List<TiktokBean> to onDataReciver. The
        // mVideoList.size() check below then sees that list and skips the network fetch.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // topview and radioTipsTx are assigned only in findView, so findView must have run before
        // this call.
        setTopHeight();
        // Fetches the first page only when no sticky list arrived. addData does nothing when there
        // is no token.
        if (mVideoList.size() == 0) {
            addData(null);
        }
        // Fav results posted by setVideoFav come back here as a Bundle holding "vid" and "status".
        mRxManager.on("event_video_fav_click", object -> updateFavState(object));
    }

    /**
     * Takes a list handed over as a sticky event, only in standalone mode and only into an empty
     * list. It then removes the sticky event so that later registrations do not receive it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataReciver(List<TiktokBean> list) {
        if (mActivity == null && mVideoList.size() == 0) {
            mVideoList.addAll(list);
            EventBus.getDefault().removeStickyEvent(list);
        }
    }

    /**
     * Applies a fav result. Every bean whose id equals vid gets is_fav = status and is_change = 1,
     * so duplicates in the list stay in step. Status "1" selects the page's fav button, and any
     * other value clears it. Events that are not a Bundle are ignored.
     */
    private void updateFavState(Object object) {
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            String vid = bundle.getString("vid");
            String status = bundle.getString("status");
            LogUtil.debug("video zan", getActivity().getLocalClassName() + vid);
            int posC = 0;
            // posC counts through mVideoList and is matched against the position held by each
            // attached page's holder. The bean is always updated, but the button refresh is
            // best-effort: any failure finding the child or holder is swallowed.
            for (TiktokBean bean : mVideoList) {
                if (TextUtils.equals(bean.id, vid)) {
                    bean.is_change = 1;
                    bean.is_fav = status;
                    try {
                        for (int i = 0; i < mViewPagerImpl.getChildCount(); i++) {
                            Tiktok3Adapter.ViewHolder holder = (Tiktok3Adapter.ViewHolder) mViewPagerImpl.getChildAt(i).getTag();
                            if (holder != null && holder.mPosition == posC) {
                                holder.mFavBtn.setSelected(TextUtils.equals("1", status));
                                LogUtil.debug("video zan", "FAV BTN select change");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                posC++;
            }
        }
    }

    /**
     * Undoes what onCreate and findView set up. It releases the shared player, clears and drops
     * the RxBus subscriptions, cancels all preload tasks and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
        if (mPreloadManager != null) {
            mPreloadManager.removeAllPreloadTask();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Used when the host toggles this fragment with show/hide. Hiding pauses the player. Showing
     * either restarts or resumes it and stops the SchoolPlayUtil playlist. In embedded mode it
     * also asks the host to hide its audio bar and to switch the bottom bar to gray5549.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mTiktok2Adapter != null) {
            mTiktok2Adapter.setHide(false);
        }
        if (hidden) {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } else {
            if (mVideoView != null) {
                // At state 0 playback is started from scratch on the next frame for the current
                // page, once that frame has laid out the pages (the fragment's view turns visible
                // only after this call, so a post would run before that layout); any other state
                // simply resumes.
                if (mVideoView.getCurrentPlayState() == 0) {
                    OneShotPreDrawListener.add(mViewPager, new Runnable() {
                        @Override
                        public void run() {
                            startPlay(mViewPager.getCurrentItem());
                        }
                    });
                } else {
                    mVideoView.resume();
                }
                // The playlist is stopped only when the player exists, so both calls sit inside
                // this branch.
                SchoolPlayUtil.getInstance(mappContext).pausePlayList();
                SchoolPlayUtil.getInstance(mappContext).stopPlayList();
            }
            if (mActivity != null) {
                mActivity.onFragmentShow(false);
                mActivity.hideAudioRootNoAnmi();
                mActivity.setBottomBarBackground(R.color.gray5549);
            }

        }
    }

    /**
     * Pauses the player and marks the adapter hidden. onResume and onHiddenChanged clear that flag
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        if (mTiktok2Adapter != null) {
            mTiktok2Adapter.setHide(true);
        }
    }

    /**
     * In embedded mode, resumes only while the host's current tab index is 2; otherwise the feed
     * stays paused behind another tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes mActivity from getActivity() only when it was already set, so a standalone
        // instance never turns into an embedded one here.
        if (mActivity != null && getActivity() instanceof FirstPageActivity) {
            mActivity = (FirstPageActivity) getActivity();
        }
        if (mActivity != null && mActivity.mCurrentTabPostion != 2) {
            return;
        }
        if (mTiktok2Adapter != null) {
            mTiktok2Adapter.setHide(false);
        }
        if (mVideoView != null) {
            mVideoView.resume();
            SchoolPlayUtil.getInstance(mappContext).pausePlayList();
            SchoolPlayUtil.getInstance(mappContext).stopPlayList();
        }
    }

    /**
     * Loads the user's avatar into orientationBtn and reloads it whenever
     * "event_update_user_avatar" is posted. Tapping the button opens MyInfoActivity. This depends
     * on mRxManager from onCreate and on orientationBtn from findView.
     */
    @Override
    public void setListener() {
        mRxManager.on("event_update_user_avatar", object -> refreshAvatar(object));
        loadImageOval(getUser().getAvatar(), R.drawable.icon_default_avatar_blue, orientationBtn);
        orientationBtn.setOnClickListener(v -> openMyInfo(v));
        // The avatar button is visible only in embedded mode.
        orientationBtn.setVisibility(mActivity == null ? View.GONE : View.VISIBLE);
    }

    private void refreshAvatar(Object object) {
        loadImageOval(getUser().getAvatar(), R.drawable.icon_default_avatar_blue, orientationBtn);
    }
    /**
     * Opens the user's info screen with the bottom_in animation, while the current screen uses the
     * none animation.
     */
    private void openMyInfo(View v) {
        startActivity(new Intent(getActivity(),
                MyInfoActivity.class));
        getActivity().overridePendingTransition(
                R.anim.bottom_in,
                R.anim.none);
    }

    /**
     * Sizes the topview spacer. Below API 23 it is 2 px. From API 23 it matches the status bar
     * height, and it is left unchanged when that height is 0 or less. radioTipsTx always gets a 60
     * dp top margin.
     */
    private void setTopHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewGroup.LayoutParams params = topview.getLayoutParams();
            params.height = 2;
            topview.setLayoutParams(params);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int height = UIUtils.getStatusBarHeight(getActivity());
            if (height > 0) {
                ViewGroup.LayoutParams params = topview.getLayoutParams();
                params.height = height;
                topview.setLayoutParams(params);
            }
        }
        // radioTipsTx must sit in a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) radioTipsTx.getLayoutParams();
        params.topMargin = BaseUtil.dip2px(mappContext, 60);
        radioTipsTx.setLayoutParams(params);
    }

    /**
     * From API 21, lets the whole activity window draw under the status bar. The decor view's
     * inset listener applies the default insets and then zeroes only the top system-window inset,
     * keeping left, right and bottom. requestApplyInsets makes the new listener run now instead of
     * at the next inset change. The status bar colour is then set to transparent.
     */
    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            ViewCompat.requestApplyInsets(decorView);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
    }

    private void initFreshLayout() {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        rl_video_title = rootView.findViewById(R.id.rl_video_title);
        fl_title_refresh = rootView.findViewById(R.id.fl_title_refresh);
        loadingview = rootView.findViewById(R.id.loadingview);
        // 设置是否可以下拉刷新
        mRefreshLayout.setEnabled(true);
        // 内容跟随偏移
        mRefreshLayout.setDragRate(0.5f);
        // 回弹动画时长（毫秒）
        mRefreshLayout.setReboundDuration(400);
        //下拉刷新
        mRefreshLayout.setEnableRefresh(true);
        // Overscroll bounce is off, so swiping past the ends of the feed does not drag the
        // content.
        mRefreshLayout.setEnableOverScrollBounce(false);
        //上拉加载
        mRefreshLayout.setEnableLoadMore(false);
        // Auto load-more is on while load-more itself starts disabled; findView and onPageSelected
        // turn load-more on only at the last item.
        mRefreshLayout.setEnableAutoLoadMore(true);
        // 触发上拉加载距离
        mRefreshLayout.setFooterTriggerRate(0f);
        // 刷新和加载时候不弹动内容
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);
        // 头部跟随内容偏移
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        //if up pull is no more data,dont move smartRefreshLayout display area
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        // The header is padded by the status bar height because setStatusBarTransparent lets
        // content draw under the status bar.
        RefreshHeader refreshHeader = new CustomHeader(getActivity()).setPaddingTop(UIUtils.getStatusBarHeight(getActivity()));
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setRefreshFooter(new CustomFooter(getActivity()));
        // Resetting page to 0 makes addData's response path treat the reply as a fresh list. It
        // releases the player, clears mVideoList, rebuilds the adapter and starts item 0.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 0;
                addData(null);
            }
        });
        // Load-more does not touch page, because page was already advanced after the previous
        // applied response.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                addData(null);
            }
        });
    }

    /**
     * Creates the one player used by every page. It loops, uses scale type 0 and the IjkPlayer
     * backend, and is driven by a TikTokController whose per-page view is attached in startPlay3.
     */
    private void initVideoView() {
        mVideoView = new CustomVideoView(getActivity());
        mVideoView.setLooping(true);
        mVideoView.setScreenScaleType(0);
        mVideoView.setPlayerFactory(IjkPlayerFactory.create());
        mVideoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == 5) {
                } else if (playState == 2) {
                    // Each time state 2 is reached, the video at mCurPos is reported through
                    // startVideoPlay. That call also triggers the next-page fetch when this is the
                    // last item.
                    startVideoPlay(mVideoList.get(mCurPos));
                }
            }
        });
        mController = new TikTokController(getActivity());
        mVideoView.setVideoController(mController);
    }

    /**
     * Sets up the pager, its adapter when data is already present, and the scroll and selection
     * callbacks. These callbacks gate the refresh layout, steer preloading and hand the player to
     * newly selected pages.
     */
    private void initViewPager() {
        mViewPager = rootView.findViewById(R.id.vp2);
        // Keeps four pages on each side laid out, so their holders stay among mViewPagerImpl's
        // children for the position scans in startPlay3 and updateFavState.
        mViewPager.setOffscreenPageLimit(4);
        // Only a list delivered by the sticky event exists this early; otherwise addData sets the
        // adapter once a page arrives.
        if (mVideoList.size() > 0)
            setViewpagerAdapter();
        mViewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Page index captured when a drag starts. Scroll direction is judged against it.
            private int mCurItem;
            // True when the last scroll moved toward lower positions. It is passed to
            // PreloadManager along with mCurPos.
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Offsets reported for the starting page leave the previous direction in place.
                // For example, when scrolling back from page 3, position 2 arrives and sets
                // reverse to true. Scrolling forward from 3 reports 3 and keeps the old flag until
                // another position is reported.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mRefreshLayout != null) {
                    if (position == 0) {
                        //设置是否可以下拉刷新
                        mRefreshLayout.setEnabled(true);
                        mRefreshLayout.setEnableRefresh(true);
                    } else {
                        mRefreshLayout.setEnabled(false);
                        mRefreshLayout.setEnableRefresh(false);
                    }
                    if (position == mVideoList.size() - 1) {
                        mRefreshLayout.setEnabled(true);
                        mRefreshLayout.setEnableLoadMore(true);
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
                // Reselecting the page that already holds the player does not restart it.
                if (position == mCurPos) {
                    return;
                }
                // startPlay runs on a later message-loop turn, after this selection callback has
                // returned.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(position);
                    }
                });
            }
        });
        // ViewPager2's first child is its internal RecyclerView.
        mViewPagerImpl = (RecyclerView) mViewPager.getChildAt(0);
        // In standalone mode the pager's bottom margin is removed. This cast requires the pager to
        // sit in a FrameLayout.
        if (mActivity == null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            params.bottomMargin = 0;
            mViewPager.setLayoutParams(params);
        }
    }

    /**
     * Each call builds a fresh adapter over mVideoList and wires fav and subject clicks to
     * setVideoFav and gotoSubject. addData calls it for page 0 and whenever no adapter exists yet.
     */
    private void setViewpagerAdapter() {
        mTiktok2Adapter = new Tiktok3Adapter(mVideoList);
        mTiktok2Adapter.setOnpagerClickListener(new Tiktok2Adapter.OnpagerClickListener() {
            @Override
            public void onFavClick(TiktokBean tiktokBean) {
                setVideoFav(tiktokBean);
            }
            @Override
            public void onSubjectClick(TiktokBean bean) {
                gotoSubject(bean);
            }
        });

        mViewPager.setAdapter(mTiktok2Adapter);
    }

    private int mOffset = 0;

    /**
     * Ends both the refresh and the load-more animations. Every failure path of addData calls it.
     */
    private void finishLoading() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Requests the next list page and merges it into mVideoList. The task description carries the
     * page number sent, and the reply is applied only if page still equals it. For example, a
     * page-2 reply arriving after a refresh reset page to 0 is dropped, except for the hasmore
     * update. Page 0 replaces the list and rebuilds the adapter, while later pages append and
     * notify.
     */
    public void addData(View view) {
        if (getToken() == null)
            return;
        final String urlPath = getDataUrlPath();
        final String url = addSysWebService(urlPath);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        if (!TextUtils.isEmpty(authorId)) {
            params.put("aid", authorId);
        }
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGESIZE));
        // The description, the page number as a string, is how onResultData tells whether this
        // reply is still current.
        NetWorkBuilder.get().getDataFromServer(new HttpTask(url, params, String.valueOf(page), null) {
                                                   public Object parse(JSONObject paramAnonymousJSONObject)
                                                           throws ParseException2 {
                                                       // The body is handed back as a raw string;
                                                       // onResultData does the real parsing.
                                                       return paramAnonymousJSONObject.toString();
                                                   }
                                               }, new AbsNetWorkCallBack() {
                                                   public void onNetWorkFailure(int errorCode, HttpTask task) {
                                                       finishLoading();
                                                   }

                                                   public void onFailure(HttpTask topictask, BaseResult_New result) {
                                                       finishLoading();
                                                   }

                                                   public void onResultData(HttpTask task, String responseJson) {
                                                       super.onResultData(task, responseJson);
                                                       try {
                                                           JSONObject jo = GsonUtil.toJSONObject(responseJson);
                                                           // A non-zero code only ends the spinners; the list
                                                           // and page stay unchanged.
                                                           if (jo.getInt("code") == 0) {
                                                               NewResult<TiktokBean> result = new NewResult<TiktokBean>(jo, TiktokBean.class);
                                                               if (TextUtils.equals(String.valueOf(page), task.getDescription())) {
                                                                   if (TextUtils.equals(String.valueOf(page), "0")) {
                                                                       // On page 0 the player is released before the list
                                                                       // is cleared, so it does not keep playing an item
                                                                       // the new list may not hold.
                                                                       mVideoView.release();
                                                                       mRefreshLayout.finishRefresh();
                                                                       mVideoList.clear();
                                                                   } else {
                                                                       mRefreshLayout.finishLoadMore();
                                                                   }
                                                                   mVideoList.addAll(result.getDataItems());

                                                                   // An empty page still refreshes an existing adapter,
                                                                   // which shows the cleared list on page 0. It does
                                                                   // not advance page or start playback, so the next
                                                                   // request asks for the same page again.
                                                                   if (result.getDataItems().isEmpty()) {
                                                                       if (mTiktok2Adapter != null)
                                                                           mTiktok2Adapter.notifyDataSetChanged();
                                                                       return;
                                                                   }
                                                                   // A new adapter is built for page 0 or when none
                                                                   // exists yet; otherwise the existing one is notified
                                                                   // of the appended items.
                                                                   if (mTiktok2Adapter != null && !TextUtils.equals(String.valueOf(page), "0")) {
                                                                       mTiktok2Adapter.notifyDataSetChanged();
                                                                   } else
                                                                       setViewpagerAdapter();
                                                                   // Page 0 starts at item 0, and later pages restart
                                                                   // the item at mCurPos. startPlay3 does nothing if no
                                                                   // attached page has that position yet.
                                                                   if (TextUtils.equals(String.valueOf(page), "0")) {
                                                                       mViewPager.post(() -> startFirstPlay());
                                                                   } else {
                                                                       mViewPager.post(() -> startCurrentPlay());
                                                                   }

                                                                   // For example, after page 0 is applied, page becomes
                                                                   // 1, so the next load-more or auto-fetch asks for
                                                                   // page 1.
                                                                   page++;
                                                               }
                                                               // Runs for every code-0 response, even a stale one.
                                                               // hasmore is false only in standalone mode when the
                                                               // list size has reached the total count; setNoMoreData gets true
                                                               // exactly then.
                                                               if (result.getTotalCount() <= mVideoList.size() && mActivity == null) {
                                                                   hasmore = false;
                                                                   mRefreshLayout.setNoMoreData(true);
                                                               } else {
                                                                   hasmore = true;
                                                                   mRefreshLayout.setNoMoreData(false);
                                                               }
                                                           } else {
                                                               finishLoading();
                                                           }
                                                       } catch (Exception ex) {
                                                           // A reply that fails to parse, including one with no
                                                           // "code", also just ends the spinners.
                                                           finishLoading();
                                                       }

                                                   }

                                                   private void startCurrentPlay() {
                                                       startPlay(mCurPos);
                                                   }

                                                   private void startFirstPlay() {
                                                       startPlay(0);
                                                   }

                                                   public void onSuccess(HttpTask paramAnonymousTopicTask, Object paramAnonymousObject) {
                                                   }
                                               }
        );
    }

    /**
     * Relative list endpoint, turned into a full URL by addSysWebService. It is public and
     * non-final, so a subclass can return a different list path.
     */
    public String getDataUrlPath() {
        return "other/api/videoList";
    }

    /**
     * Always true here. It is the overridable gate that, together with hasmore, allows the
     * automatic next-page fetch in startVideoPlay.
     */
    public boolean getNextPage() {
        return true;
    }


    /**
     * Sends bean.is_fav as "status" for bean.id, with the id as the task description. This method
     * does not change the bean itself: on a code-0 reply, and in onSuccess, it posts an
     * "event_video_fav_click" Bundle with that id and status, and updateFavState applies it. A
     * second delivery of the same bundle sets the same values again.
     */
    public void setVideoFav(TiktokBean bean) {
        if (getToken() == null)
            return;
        final String urlPath = "other/api/videoFav";
        final String url = addSysWebService(urlPath);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("id", bean.id);
        params.put("status", bean.is_fav);

        NetWorkBuilder.get().getDataFromServer(new HttpTask(url, params, String.valueOf(bean.id), null) {
                                                   public Object parse(JSONObject paramAnonymousJSONObject)
                                                           throws ParseException2 {
                                                       return new BaseResult_New();
                                                   }
                                               }, new AbsNetWorkCallBack() {
                                                   public void onFailure(HttpTask topictask, BaseResult_New result) {
                                                   }

                                                   public void onResultData(HttpTask task, String responseJson) {
                                                       super.onResultData(task, responseJson);
                                                       try {
                                                           JSONObject jo = GsonUtil.toJSONObject(responseJson);
                                                           if (jo.getInt("code") == 0) {
                                                               Bundle bundle = new Bundle();
                                                               bundle.putString("vid", task.getDescription());
                                                               // The status is read back from the task's own
                                                               // params, so the event carries exactly the value
                                                               // that was sent.
                                                               bundle.putString("status", (String) task.getParams().get("status"));
                                                               RxBus.getInstance().post("event_video_fav_click", bundle);
                                                           } else {
                                                               jo.getInt("code");
                                                           }

                                                       } catch (Exception ex) {

                                                       }

                                                   }

                                                   public void onSuccess(HttpTask task, Object paramAnonymousObject) {
                                                       Bundle bundle = new Bundle();
                                                       bundle.putString("vid", task.getDescription());
                                                       bundle.putString("status", (String) task.getParams().get("status"));
                                                       RxBus.getInstance().post("event_video_fav_click", bundle);
                                                   }

                                                   public void onSuccessResultOnly() {

                                                       super.onSuccessResultOnly();

                                                   }
                                               }
        );
    }

    /**
     * Reports that bean has started playing to "other/api/videoPlay" and ignores the reply body.
     * Its success callback doubles as the infinite-scroll trigger. For example, with ten items
     * loaded and page already at 1, reaching mCurPos 9 requests page 1 while hasmore is true.
     */
    public void startVideoPlay(TiktokBean bean) {
        if (getToken() == null)
            return;
        final String urlPath = "other/api/videoPlay";
        final String url = addSysWebService(urlPath);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appfrom", "CEO");
        params.put("id", bean.id);
        NetWorkBuilder.get().getDataFromServer(new HttpTask(url, params, String.valueOf(page), null) {
                                                   public Object parse(JSONObject paramAnonymousJSONObject)
                                                           throws ParseException2 {
                                                       return new BaseResult_New ();
                                                   }
                                               }, new AbsNetWorkCallBack() {
                                                   public void onFailure(HttpTask topictask, BaseResult_New result) {
                                                   }

                                                   public void onResultData(HttpTask task, String responseJson) {
                                                       super.onResultData(task, responseJson);
                                                   }

                                                   public void onSuccess(HttpTask task, Object paramAnonymousObject) {
                                                   }

                                                   public void onSuccessResultOnly() {

                                                       super.onSuccessResultOnly();
                                                       // load the next page once the last video starts playing
                                                       if (getNextPage() && hasmore && mCurPos == mVideoList.size() - 1) {
                                                           addData(null);
                                                       }

                                                   }
                                               }
        );
    }

    /**
     * Single entry point for starting playback; it delegates to startPlay3.
     */
    private void startPlay(int position) {
        startPlay3(position);
    }

    /**
     * Moves the one player into the page for position and starts it there. It stops the
     * SchoolPlayUtil playlist, then scans the attached pages for a holder with that position. It
     * releases the player, detaches it from its old container and sets the play URL that
     * PreloadManager returns for the download URL. It then attaches that page's TikTokView to the
     * controller, inserts the player at index 0 of the page container beneath its other children,
     * starts it and records mCurPos. If no attached page matches, nothing else changes, including
     * mCurPos.
     */
    private void startPlay3(int position) {
        SchoolPlayUtil.getInstance(mappContext).pausePlayList();
        SchoolPlayUtil.getInstance(mappContext).stopPlayList();
        for (int i = 0; i < mViewPagerImpl.getChildCount(); i++) {
            View itemView = mViewPagerImpl.getChildAt(i);
            final Tiktok3Adapter.ViewHolder viewHolder = (Tiktok3Adapter.ViewHolder) itemView.getTag();
            // Every attached page must carry its Tiktok3Adapter.ViewHolder as its tag, because the
            // holder is read here without a null check.
            if (viewHolder.mPosition == position) {
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);
                TiktokBean tiktokBean = mVideoList.get(position);
                String playUrl = mPreloadManager.getPlayUrl(tiktokBean.getVideoDownloadUrl());
                mVideoView.setUrl(playUrl);
                mController.addControlComponent(viewHolder.mTikTokView, true);
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                // mCurPos is updated only after a page was actually found and started.
                mCurPos = position;
                break;
            }
        }
    }

    /**
     * keytype "1" opens the subject details page for keyid and keyname. keytype "2" resets
     * CoursePlayListController's from value to 0 and opens CourseAudioDetailsActivity with
     * start_from 0 and id keyid. Any other keytype does nothing.
     */
    private void gotoSubject(TiktokBean bean) {
        if (TextUtils.equals("1", bean.keytype)) {
            CommonWebActivity.openSubjectDetails(getActivity(), bean.keyid, bean.keyname);
            return;
        } else if (TextUtils.equals("2", bean.keytype)) {
            CoursePlayListController.setFrom(0);
            Intent intent1 = new Intent(
                    getActivity(),
                    CourseAudioDetailsActivity.class);
            intent1.putExtra("start_from", 0);
            intent1.putExtra("id", bean.keyid);
            startActivity(intent1);
        }
    }
}
