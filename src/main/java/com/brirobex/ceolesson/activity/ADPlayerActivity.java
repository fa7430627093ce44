/*
 * Full-screen splash ad that gets its ADEntity as a sticky EventBus event. Type "2" is played as
 * video and any other type is shown as an image with Glide, both through a caching proxy URL. The
 * display ("1") and any tap ("2") are reported to the server. The screen finishes with RESULT_OK
 * after a 3-second timeout, on skip, on playback error, or on tap (which adds "click"=true), and
 * with RESULT_CANCELED on back. The countdown starts when both the ad has started and the activity
 * has resumed, whichever comes second.
 */
package com.brirobex.ceolesson.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.NewResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.entity.ADEntity;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import app.audio.playback.ProxyCacheHolder;
import org.greenrobot.eventbus.EventBus;
import app.core.exception.ParseException2;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ADPlayerActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoPlayer;

    private ImageView adView;
    private View skipview;
    private TextView timeview;

    /**
     * Guards startTimer so it runs at most once, whichever of onResume, the playing state or the
     * image path gets there first.
     */
    private boolean isStart = false;

    /**
     * This runnable, posted 3 s after the timer starts, is what ends the screen. The countdown
     * only updates the text.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            finishDone();
        }
    };

    private Handler mHandler = new Handler();
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The number shown in timeview. startTimer resets it to 3.
     */
    private int allTime = 3;

    private ADEntity adData;

    /**
     * isResume and isAdStart are the two conditions checked before the countdown starts.
     */
    private boolean isResume = false;
    private boolean isAdStart = false;

    @Override
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            final int color = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, false);
            getWindow().getDecorView().setSystemUiVisibility(color);
        }
    }

    @Override
    public void findView() {
        timeview = (TextView) findViewById(R.id.time);
        skipview = findViewById(R.id.skip_timer);
        adView = (ImageView) findViewById(R.id.ad_img);
        videoPlayer = ((VideoView) findViewById(R.id.ad_video));
        videoPlayer.setPlayerFactory(IjkPlayerFactory.create());

        // Set on the shared VideoViewManager instance, so it applies to every player that uses it,
        // not only this one.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        videoPlayer.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);

        videoPlayer.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                LogUtil.debug("onPlayStateChanged",""+playState);
                switch (playState) {
                    case VideoView.STATE_ERROR:
                        // A playback error finishes with RESULT_OK, so the caller carries on
                        // without waiting.
                        finishDone();
                        break;
                    case VideoView.STATE_PLAYING:
                        // The video view is only revealed once frames are playing.
                        videoPlayer.setVisibility(View.VISIBLE);
                        isAdStart = true;
                        if (isResume && !isStart) {
                            isStart = true;
                            startTimer();
                        }
                        break;
                }
            }

        });
    }

    @Override
    public void setListener() {
        videoPlayer.setOnClickListener(this);
        adView.setOnClickListener(this);
        skipview.setOnClickListener(this);
    }

    @Override
    public void getExras() {
        // do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adplayer);
        // Registered after setContentView because the sticky ADEntity can be delivered right away
        // on registration and needs the views.
        EventBus.getDefault().register(this);
        timeview.setText(String.valueOf(allTime));
    }

    // 广告展示与点击统计
    private void clickADEvent(ADEntity entity, String type) {
        // Without a token or an entity, no statistics request is sent.
        if (getToken() == null || entity == null) {
            return;
        }
        String url = addSysWebService("other/api/countOpenAd");

        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // Callers pass "1" when the ad is shown and "2" when it is tapped.
        params.put("keytype", type);
        params.put("id", entity.getAd_id());
        params.put("appfrom", "CEO");

        // The response is parsed into a NewResult with a String payload and then ignored. Every
        // callback is empty.
        getDataFromServer(url, params, new RequestCallback() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(HttpTask tasker, ApiResponse response) {

            }

            @Override
            public void onFailure(HttpTask tasker, ApiResponse response) {

            }

            @Override
            public Object parse(JSONObject jobj) throws ParseException2 {
                return new NewResult<>(jobj, String.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_video:
            case R.id.ad_img:
                // The tap path cancels the pending finish and the countdown, reports the click,
                // and marks the launch intent, which finishDone returns as result data.
                mHandler.removeCallbacks(adRunnable);
                videoPlayer.pause();
                stopTimer();
                clickADEvent(adData, "2");
                getIntent().putExtra("click", true);
                finishDone();
                break;
            case R.id.skip_timer:
                mHandler.removeCallbacks(adRunnable);
                videoPlayer.pause();
                stopTimer();
                finishDone();
                break;
        }
    }

    private void finishDone() {
        // The caller gets back its own launch intent, with any "click" extra added here.
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    private void finishCancel() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public boolean onKeyBack() {
        // Back finishes with RESULT_CANCELED and no data, unlike every other exit.
        finishCancel();
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // If the ad started while the activity was paused, the countdown begins now that it has
        // resumed.
        if (!isStart && isAdStart) {
            isStart = true;
            startTimer();
        }
        // isShouldPlaying is recorded in onPause and starts as false, so the video resumes only if
        // it was playing when paused.
        if (isShouldPlaying) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShouldPlaying = videoPlayer.isPlaying();
        videoPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the player and drops the pending finish and the timer, so nothing fires after
        // destruction.
        videoPlayer.release();
        mHandler.removeCallbacks(adRunnable);
        stopTimer();
    }

    private boolean isShouldPlaying;

    /**
     * Being sticky, it receives the last posted ADEntity even if it was posted before this
     * activity registered. It is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTipPostEvent(ADEntity entity) {
        showAdInfo(entity);
    }

    private void showAdInfo(ADEntity entity) {

        if (entity != null) {
            adData = entity;

            try {
                String proxyUrl = ProxyCacheHolder.getProxyServer(getApplicationContext()).getProxyUrl(entity.getAd_url());
                // Only ad type "2" is treated as video. Any other value, including null, is loaded
                // as an image.
                if (TextUtils.equals("2", entity.getAd_type())) {
                    videoPlayer.setUrl(proxyUrl);
                    videoPlayer.start();
                } else {
                    RequestBuilder builder = (RequestBuilder) Glide.with(getApplicationContext())
                            .load(proxyUrl)
                            .centerCrop();
                    builder.into(adView);
                    adView.setVisibility(View.VISIBLE);
                    // An image counts as started as soon as its load is requested, not when it
                    // finishes.
                    isAdStart = true;
                    if (isResume && !isStart) {
                        isStart = true;
                        startTimer();
                    }
                }
            } catch (Exception e) {
                // do nothing
            }

            // The display is reported even if the try block threw. In that case isAdStart stays
            // false and no countdown starts.
            clickADEvent(adData, "1");
        }
    }

    private void startTimer() {
        allTime = 3;

        // The finish runs on its own 3 s schedule, separate from the text countdown below.
        mHandler.postDelayed(adRunnable, 3 * 1000);

        mTimer = new Timer();

        mTimerTask = new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(() -> {
                    updateCountdownText();
                });

                // Once allTime drops below 1, the task cancels the timer. The decrement after it
                // still runs once more.
                if (allTime < 1) {
                    stopTimer();
                }

                allTime--;
            }

            private void updateCountdownText() {
                // 倒计时小于 1 时不更新数字
                if (allTime >= 1) {
                    timeview.setText(String.valueOf(allTime));
                }
            }

        };
        // The first tick comes at 1.2 s and then one every second. allTime is decremented 3→2→1→0
        // at 1.2, 2.2 and 3.2 s, while adRunnable finishes the screen at 3 s.
        mTimer.schedule(mTimerTask, 1200, 1000);

    }

    /**
     * The null checks let this run repeatedly, and before startTimer has ever run.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
