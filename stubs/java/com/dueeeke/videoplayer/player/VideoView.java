// Stand-in for DKPlayer 3.2 VideoView: a FrameLayout that plays a URL through the AbstractPlayer its factory makes
// (android.media.MediaPlayer here) on a SurfaceView, hosts a BaseVideoController and reports play states
// (STATE_*) and player states (PLAYER_*) to it and to OnStateChangeListeners. The mobile-network warning of the
// real view is not shown.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout implements MediaPlayerControl, AbstractPlayer.PlayerEventListener {
    public static final int SCREEN_SCALE_DEFAULT = 0, SCREEN_SCALE_16_9 = 1, SCREEN_SCALE_4_3 = 2,
            SCREEN_SCALE_MATCH_PARENT = 3, SCREEN_SCALE_ORIGINAL = 4, SCREEN_SCALE_CENTER_CROP = 5;
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2, STATE_PLAYING = 3,
            STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5, STATE_BUFFERING = 6, STATE_BUFFERED = 7, STATE_START_ABORT = 8;
    /**
     * PLAYER_TINY_SCREEN is declared, but this stub never sets it because it has no small-window
     * mode. The real VideoView enters that state through startTinyScreen.
     */
    public static final int PLAYER_NORMAL = 10, PLAYER_FULL_SCREEN = 11, PLAYER_TINY_SCREEN = 12;

    protected AbstractPlayer mMediaPlayer;
    protected PlayerFactory<? extends AbstractPlayer> mPlayerFactory;
    protected BaseVideoController mVideoController;
    protected FrameLayout mPlayerContainer;
    /**
     * The picture is drawn on a plain SurfaceView that measureVideo sizes. The real VideoView
     * renders through a view from its RenderViewFactory instead, which is a TextureView by
     * default.
     */
    protected SurfaceView mRenderView;
    protected int mCurrentScreenScaleType;
    protected int[] mVideoSize = {0, 0};
    protected boolean mIsMute, mIsLooping, mIsFullScreen;
    protected String mUrl;
    protected Map<String, String> mHeaders;
    protected long mCurrentPosition;
    protected int mCurrentPlayState = STATE_IDLE, mCurrentPlayerState = PLAYER_NORMAL;
    protected ProgressManager mProgressManager;
    protected List<OnStateChangeListener> mOnStateChangeListeners;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    @Override
    public void start() {
        boolean started = false;
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT) {
            started = startPlay();
        } else if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            started = true;
        }
        if (started) mPlayerContainer.setKeepScreenOn(true);
    }

    protected boolean startPlay() {
        if (mProgressManager != null) mCurrentPosition = mProgressManager.getSavedProgress(mUrl);
        initPlayer();
        addDisplay();
        startPrepare(false);
        return true;
    }

    protected void initPlayer() {
        mMediaPlayer = mPlayerFactory != null ? mPlayerFactory.createPlayer(getContext()) : new AndroidMediaPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();
        setOptions();
        mMediaPlayer.setLooping(mIsLooping);
        if (mIsMute) mMediaPlayer.setVolume(0, 0);
    }

    /** Hook for subclasses to set player options before the source is prepared. */
    protected void setOptions() {
        mMediaPlayer.setOptions();
    }

    protected void addDisplay() {
        if (mRenderView != null) mPlayerContainer.removeView(mRenderView);
        mRenderView = new SurfaceView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int[] size = measureVideo(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
                setMeasuredDimension(size[0], size[1]);
            }
        };
        mRenderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
            }
        });
        mPlayerContainer.addView(mRenderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private int[] measureVideo(int width, int height) {
        int vw = mVideoSize[0], vh = mVideoSize[1];
        switch (mCurrentScreenScaleType) {
            case SCREEN_SCALE_16_9:
                vw = 16;
                vh = 9;
                break;
            case SCREEN_SCALE_4_3:
                vw = 4;
                vh = 3;
                break;
            case SCREEN_SCALE_MATCH_PARENT:
                return new int[]{width, height};
            case SCREEN_SCALE_ORIGINAL:
                if (vw > 0 && vh > 0) return new int[]{vw, vh};
                break;
        }
        if (vw <= 0 || vh <= 0 || width == 0 || height == 0) return new int[]{width, height};
        float scale = mCurrentScreenScaleType == SCREEN_SCALE_CENTER_CROP
                ? Math.max(width / (float) vw, height / (float) vh) : Math.min(width / (float) vw, height / (float) vh);
        return new int[]{Math.round(vw * scale), Math.round(vh * scale)};
    }

    protected void startPrepare(boolean reset) {
        if (reset) {
            mMediaPlayer.reset();
            setOptions();
        }
        setPlayState(STATE_PREPARING);
        setPlayerState(isFullScreen() ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
        if (TextUtils.isEmpty(mUrl)) {
            onError();
            return;
        }
        mMediaPlayer.setDataSource(mUrl, mHeaders);
        if (mCurrentPlayState == STATE_PREPARING) mMediaPlayer.prepareAsync();
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            mPlayerContainer.setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            mPlayerContainer.setKeepScreenOn(true);
        }
    }

    public void release() {
        if (mCurrentPlayState == STATE_IDLE) return;
        if (mProgressManager != null && isInPlaybackState()) {
            long position = mMediaPlayer.getCurrentPosition();
            mProgressManager.saveProgress(mUrl, position >= mMediaPlayer.getDuration() ? 0 : position);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView);
            mRenderView = null;
        }
        mPlayerContainer.setKeepScreenOn(false);
        mCurrentPosition = 0;
        setPlayState(STATE_IDLE);
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) mCurrentPosition = 0;
        if (mMediaPlayer == null) {
            startPlay();
        } else {
            addDisplay();
            startPrepare(true);
        }
        mPlayerContainer.setKeepScreenOn(true);
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING && mCurrentPlayState != STATE_START_ABORT
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) mCurrentPosition = mMediaPlayer.getCurrentPosition();
        return isInPlaybackState() ? mCurrentPosition : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) mMediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mMediaPlayer != null) mMediaPlayer.setVolume(isMute ? 0 : 1, isMute ? 0 : 1);
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        if (mMediaPlayer != null) mMediaPlayer.setLooping(looping);
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    // ---- player events ----

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) mMediaPlayer.seekTo(mCurrentPosition);
        if (mCurrentPlayState == STATE_PREPARED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
        else if (what == AbstractPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_BUFFERED);
    }

    @Override
    public void onCompletion() {
        mPlayerContainer.setKeepScreenOn(false);
        mCurrentPosition = 0;
        if (mProgressManager != null) mProgressManager.saveProgress(mUrl, 0);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        mPlayerContainer.setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoSize[0] = width;
        mVideoSize[1] = height;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) mVideoController.setPlayState(playState);
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) l.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
        if (mOnStateChangeListeners != null) {
            for (OnStateChangeListener l : new ArrayList<>(mOnStateChangeListeners)) l.onPlayerStateChanged(playerState);
        }
    }

    // ---- setup ----

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPlayerFactory(PlayerFactory<? extends AbstractPlayer> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    @Override
    public void setScreenScaleType(int screenScaleType) {
        mCurrentScreenScaleType = screenScaleType;
        if (mRenderView != null) mRenderView.requestLayout();
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners == null) mOnStateChangeListeners = new ArrayList<>();
        mOnStateChangeListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        if (mOnStateChangeListeners != null) mOnStateChangeListeners.remove(listener);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListeners = new ArrayList<>();
        mOnStateChangeListeners.add(listener);
    }

    // ---- full screen ----

    @Override
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || mIsFullScreen) return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mIsFullScreen = true;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(mPlayerContainer);
        decorView.addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || !mIsFullScreen) return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mIsFullScreen = false;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean onBackPressed() {
        if (mVideoController != null && mVideoController.onBackPressed()) return true;
        if (mIsFullScreen) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
