/*
 * Drives a radio-station screen that mirrors the shared SchoolPlayUtil player and asks it to play
 * the station whenever the fragment is resumed or shown. Player state arrives as EventBus events
 * (RadioEventBean and JSONObject). These start or reset the wave AnimationDrawable, switch the
 * play button and buffering spinner, and refill the text and images through setData from
 * getCurrentRadioData. RxBus subscriptions held in mRxManager react to payment refresh, network
 * failure and reconnect, and avatar changes. The current course is also posted back out as
 * "event_course_audio". View fields are used right after super.onCreate, so the code relies on
 * findView having filled them by then.
 */
package com.brirobex.ceolesson.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.BaseFragment;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.MyInfoActivity;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.dialog.RadioRequestPlayDialog;
import com.brirobex.ceolesson.entity.RadioDetailEntity;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.rxbus.RxManager;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.UIUtils;
import com.brirobex.ceolesson.view.RoundImageView;

import app.audio.playback.PlayItem;
import app.http.ApiResponse;
import app.http.HttpTask;
import app.http.RequestCallback;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import rx.functions.Action1;
import app.core.exception.ParseException2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment that can run embedded in FirstPageActivity or, when setDialogMode(true) is used, as a
 * full-screen dialog-style page with its own close button.
 */
public class RadioFragment extends BaseFragment {

    /**
     * Shows the background image picked from bgList in setData.
     */
    private RoundImageView containerLayout;
    private TextView radioTitle;
    private TextView radioFlag;
    private TextView radioNextTips;
    private ImageView radioLoading;
    private ProgressBar radioBufferPb;
    private View radioWav;
    private TextView radioFromTitle;
    private ImageView radioFromIcon;
    private ConstraintLayout constrainLayoutRadio;
    private View radioBingo;
    private View ximalayaTips;
    private ImageView wavVoiceImg;
    private View radioFromLayout;
    private ImageView orientationBtn;
    private ImageView closeDialogBtn;
    private View radioTipsTx;
    private boolean isPlayClick;

    /**
     * Background of wavVoiceImg, taken in setListener. Stopping it, selecting frame 0 and
     * invalidating is the reset used throughout, so the wave always rests on its first frame.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Host activity set through setActivity. It may be null, so every use is guarded.
     */
    private FirstPageActivity mActivity;
    /**
     * Last non-null data passed to setData. It stays null until the first data arrives, which is
     * why the click handlers check it.
     */
    private RadioDetailEntity mData;
    /**
     * Five background drawable ids added in onCreate. setData stores an index into this list in
     * preferences.
     */
    private List<Integer> bgList = new ArrayList<>();
    private ArrayList<PlayItem> audioInfos = new ArrayList<>();

    private RxManager mRxManager = null;
    /**
     * Set by setDialogMode. It picks close button versus avatar button, the status-bar spacer
     * rules, and the bottom margin in onCreate.
     */
    private boolean isDialog = false;

    /**
     * Runs 2 s after a "-2" event shows the tips view.
     */
    private void hideXimalayaTips() {
        ximalayaTips.setVisibility(View.GONE);
    }

    /**
     * Always hides the spinner. With isPause it also swaps the button to the pause image, fades it
     * out and makes it unclickable, so only the wave area reacts to taps while playing.
     */
    private void hideBufferAndLoading(boolean isPause) {
        radioBufferPb.setVisibility(View.GONE);
        if (isPause) {
            radioLoading.setImageResource(R.drawable.radio_play_pause);
            radioLoading.setVisibility(View.GONE);
            // A failure to load or start the fade is swallowed so the clickable state is still
            // updated below.
            try {
                radioLoading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out_long));
            } catch (Exception e) {
            }
            radioLoading.setClickable(false);
        }
    }

    /**
     * Configures a recommendation dialog for the next scheduled program. It returns early without
     * data or without a next entry, and confirming opens the subject details of that next entry.
     */
    private void showPlayRecommendDialog(View view) {
        if (mData == null || mData.getNext() == null) {
            return;
        }
        final RadioRequestPlayDialog radioRequestPlayDialog = new RadioRequestPlayDialog(getContext());
        radioRequestPlayDialog.setTitle("电台点播");
        radioRequestPlayDialog.setContent("点播推荐内容来自《" + mData.getNext().getSname() + "》，快去学习该课程吧。");
        radioRequestPlayDialog.setExplain("立即购买，即可提前收听全部内容");
        radioRequestPlayDialog.setOnDialogClickListener(new RadioRequestPlayDialog.OnDialogClickListener() {

            @Override
            public void dialogClickConfirmListener() {
                if(mData == null){
                    ToastUtil.showShortMessage(getActivity(), "请等待数据加载之后再试");
                    return;
                }
                CommonWebActivity.openSubjectDetails(getActivity(), mData.getNext().getSid(), mData.getNext().getSname());
            }
        });
    }

    private void requestTitleFocus() {
        radioFromTitle.requestFocus();
    }

    /**
     * Redraws a random index until it differs from oriInt. Example with five backgrounds: nextInt
     * 3 and oriInt 3 redraws, say to 1, and 1 is returned. The result is always in
     * 0..bgList.size()-1 and never equals oriInt.
     */
    private int getDefrentID(int nextInt, int oriInt) {
        if (nextInt == oriInt) {
            nextInt = new Random().nextInt(bgList.size());
            return getDefrentID(nextInt, oriInt);
        }
        return nextInt;
    }

    /**
     * Defers hideBufferAndLoading by 500 ms on the spinner's message queue, so a short buffering
     * flicker does not hide the spinner at once.
     */
    private void hidePlayBufferIv(boolean b) {
        radioBufferPb.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBufferAndLoading(b);
            }
        }, 500);
    }

    /**
     * Reports the click to the server, then opens the details of the subject currently on air. The
     * mData check must stay first because sendClickToServer reads mData.
     */
    private void onRadioFromClick(View view) {
        if (mData == null) {
            ToastUtil.showShortMessage(mappContext, "请等待数据加载之后再试");
            return;
        }
        sendClickToServer();
        CommonWebActivity.openSubjectDetails(getActivity(), mData.getSid(), "");
    }

    /**
     * Without network only a toast is shown. Otherwise the spinner appears only when nothing is
     * playing yet, and the two-argument startPlayRadioStation is used, unlike the lifecycle paths,
     * which pass false.
     */
    private void onPlayClick(View view) {
        if (!hasNetWork()) {
            ToastUtil.showShortMessage(mappContext, getResources().getString(R.string.failed_get_init));
        } else {
            try {
                if(!SchoolPlayUtil.getInstance(mappContext).isPlaying()){
                    showPlayBufferIv();
                }
            } catch (Exception e) {
            }
            SchoolPlayUtil.getInstance(mappContext).startPlayRadioStation(getToken(), "RadioStation");
            isPlayClick = true;
        }
    }

    /**
     * Tapping the wave pauses the play list and flags the pause as user-initiated on the player.
     */
    private void onWavClick(View view) {
        isPlayClick = true;
        SchoolPlayUtil.getInstance(mappContext).pausePlayList();
        SchoolPlayUtil.getInstance(mappContext).setPauseClick(true);
    }

    /**
     * Restarts the station only when the no-data view is showing and the fragment is visible, so a
     * reconnect does not disturb a screen that already has content.
     */
    private void onNetworkReconnect(Object o) {
        boolean isShow = rootView.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE;
        if (isShow && !isHidden()) {
            SchoolPlayUtil.getInstance(mappContext).startPlayRadioStation(getToken(), "RadioStation", false);
        }
    }

    /**
     * Reloads the avatar into the top-corner button after an avatar update event.
     */
    private void onAvatarUpdate(Object o) {
        loadImageOval(getUser().getAvatar(), R.drawable.icon_default_avatar_blue, orientationBtn);
    }

    /**
     * Opens the profile screen sliding in from the bottom.
     */
    private void openMyInfo(View view) {
        startActivity(new Intent(getActivity(), MyInfoActivity.class));
        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.none);
    }

    /**
     * Packs the current radio data into a CourseBriefData and posts it on RxBus. isPay is true
     * only when is_pay equals 1. Nothing is posted while mData is null.
     */
    private void sendAudioEvent(boolean isShow, boolean isPlay) {
        if (mData == null) {
            return;
        }
        CourseBriefData data = new CourseBriefData();
        data.cid = mData.getCid();
        data.sid = mData.getSid();
        data.title = mData.getTitle();
        data.doc = "CEO频道";
        data.subject_title = mData.getSname();
        data.cover = mData.getImg();
        data.isPay = mData.getIs_pay() == 1;
        data.isShow = isShow;
        data.isPlaying = isPlay;

        RxBus.getInstance().post("event_course_audio", data);
    }

    /**
     * Sends a click report for the current radio id; the parse result and all callbacks are
     * ignored. Callers must ensure mData is not null.
     */
    private void sendClickToServer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appfrom", "CEO");
        params.put("token", getToken());
        params.put("radioid", mData.getRadioid());
        getDataFromServer("http://radio.example:8084/other/api/radioClick", params, new RequestCallback() {
            @Override
            public Object parse(JSONObject json) throws ParseException2 {
                return new BaseResult(json);
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(HttpTask task, ApiResponse data) {

            }

            @Override
            public void onFailure(HttpTask task, ApiResponse data) {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * A null argument only shows the no-data view and returns, so the previous mData and view
     * contents stay as they were.
     */
    private void setData(RadioDetailEntity data) {
        if (data == null) {
            rootView.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
            return;
        }
        mData = data;
        rootView.findViewById(R.id.no_data_view).setVisibility(View.GONE);
        radioTitle.setText(mData.getTitle());
        if (!TextUtils.isEmpty(mData.getRadio_flag())) {
            radioFlag.setText(mData.getRadio_flag());
        }
        // The start time is read as seconds and multiplied by 1000 for milliseconds, so "60"
        // becomes 60000. A missing next entry or an unparsable value throws and clears the text.
        try {
            long nextTimeStart = Long.parseLong(mData.getNext().getStarttime()) * 1000;
            radioNextTips.setText(BaseUtil.getTimeStrFormat(nextTimeStart, "HH:mm") + "  " + mData.getNext().getTitle());
        } catch (Exception e) {
            radioNextTips.setText("");
        }

        radioNextTips.setOnClickListener(view -> showPlayRecommendDialog(view));
        radioFromTitle.setText(mData.getSname());
        // Posted so the focus request runs after the new title text has been set and laid out.
        radioFromTitle.post(() -> requestTitleFocus());
        Glide.with(getApplicationContext())
                .load(mData.getImg())
                .placeholder(R.drawable.radio_sub_img)
                .error(R.drawable.radio_sub_img)
                .fallback(R.drawable.radio_sub_img)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(radioFromIcon);
        radioFromLayout.setOnClickListener(view->onRadioFromClick(view));
        // When the player is not on the station or not playing, the wave is reset and the play
        // button is shown again. Errors from the player are swallowed.
        try {
            if (!SchoolPlayUtil.getInstance(mappContext).isRadioStation() || !SchoolPlayUtil.getInstance(mappContext).isPlaying()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable.invalidateSelf();
                showStatusPause();
            }
        } catch (Exception e) {
        }
        // When the station is already playing but the play button is still visible, the button
        // fades out the same way as in hideBufferAndLoading.
        if (SchoolPlayUtil.getInstance(mappContext).isRadioStation() && SchoolPlayUtil.getInstance(mappContext).isPlaying() && radioLoading.getVisibility() == View.VISIBLE) {
            radioLoading.setImageResource(R.drawable.radio_play_pause);
            radioLoading.setVisibility(View.GONE);
            radioLoading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out_long));
        }
        // A different background is picked whenever the playing course changes
        int nextInt = new Random().nextInt(bgList.size());
        // Stored index of the background last used, 0 if none was saved.
        int res_id = PrefsUtil.getIntOrDefault(mappContext, "bg_radio_res_id", 0);
        // A new background is drawn only when the cid differs from the stored one; the same cid
        // keeps the stored index. Example: stored index 3, random 3, new cid → redrawn to, say, 1,
        // and both the cid and 1 are saved.
        if (!TextUtils.equals(PrefsUtil.getString2(mappContext, "bg_radio_play_id"), mData.getCid())) {
            nextInt = getDefrentID(nextInt, res_id);
            PrefsUtil.putString2(mappContext, "bg_radio_play_id", mData.getCid());
            res_id = nextInt;
            PrefsUtil.putInt2(mappContext,"bg_radio_res_id",res_id);
        }
        // res_id must be a valid index into bgList; both branches above keep it in 0..4.
        containerLayout.setImageResource(bgList.get(res_id));
        // Alpha is on a 0–255 scale, so 130 leaves the source panel about half transparent.
        radioFromLayout.getBackground().setAlpha(130);
    }

    /**
     * Swaps the play button for the buffering spinner.
     */
    private void showPlayBufferIv() {
        radioLoading.setVisibility(View.GONE);
        radioBufferPb.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the play-start image and makes it clickable, so onPlayClick can start playback.
     */
    private void showStatusPause() {
        radioLoading.setImageResource(R.drawable.radio_play_start);
        radioLoading.setVisibility(View.VISIBLE);
        radioLoading.setClickable(true);
    }

    /**
     * Closes the host activity with a slide-out to the bottom, as used in dialog mode.
     */
    private void closeDialog(View view) {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.none, R.anim.bottom_out_500);
    }

    /**
     * Handled on the main thread. If the player is not on the station, every event except status
     * "getDataDone" just resets the wave and shows the play button. Otherwise the id selects the
     * reaction, and unknown ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean event) {
        if (!SchoolPlayUtil.getInstance(mappContext).isRadioStation() && !TextUtils.equals("getDataDone",event.status)) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable.invalidateSelf();
            showStatusPause();
            return;
        }
        switch (event.id) {
            // Id "1" only starts the wave animation.
            case "1":
                animationDrawable.start();
                break;
            // Id "2" means stopped: reset the wave, tell listeners the course is neither shown nor
            // playing, and show the play button.
            case "2":
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable.invalidateSelf();
                sendAudioEvent(false, false);
                showStatusPause();
                break;
            case "3":
                if (event.status == null) {
                    return;
                }
                log_i("RadioFragment------------------------event:status" + event.status);
                // These statuses mean audio is playing: the wave starts, listeners get
                // shown/playing, the spinner hides after 500 ms and the views are refreshed.
                if (event.status.equals("start") || event.status.equals("resume") || event.status.equals("play") || event.status.equals("firstStart") || event.status.equals("onSeekComplete")) {
                    animationDrawable.start();
                    sendAudioEvent(true, true);
                    hidePlayBufferIv(false);
                    radioLoading.setVisibility(View.GONE);
                    setData(SchoolPlayUtil.getInstance(mappContext).getCurrentRadioData());
                } else if (event.status.equals("getDataDone")) {
                    setData(SchoolPlayUtil.getInstance(mappContext).getCurrentRadioData());
                } else {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    animationDrawable.invalidateSelf();
                    showStatusPause();
                }
                break;
            case "-1":
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                animationDrawable.invalidateSelf();
                showStatusPause();
                break;
            // Shows the tips view for 2 seconds.
            case "-2":
                if (ximalayaTips != null) {
                    ximalayaTips.setVisibility(View.VISIBLE);
                    ximalayaTips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideXimalayaTips();
                        }
                    }, 2000);
                }
                break;
            // Hides the spinner after 500 ms and also fades out the button.
            case "4":
                hidePlayBufferIv(true);
                break;
        }
    }

    /**
     * Only JSON of type "video_buffer" is handled: status 701 shows the spinner and 702 hides it
     * after 500 ms. Missing keys throw and are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVideoSufferEvent(JSONObject data) {
        String type = null;
        try {
            type = data.getString("type");
            if (TextUtils.equals("video_buffer", type)) {
                int status = data.getInt("status");
                if (status == 701) {
                    showPlayBufferIv();
                } else if (status == 702) {
                    hidePlayBufferIv(false);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The base-class server hooks are left empty; sendClickToServer supplies its own
     * RequestCallback.
     */
    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult data) {

    }

    @Override
    public void callAfterDataBack(HttpTask task) {

    }

    @Override
    public void callBeforeDataBack(HttpTask task) {

    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult data) {

    }

    /**
     * Binds every view field from rootView. These fields are dereferenced without null checks in
     * onCreate, setListener and the event handlers.
     */
    @Override
    public void findView() {
        wavVoiceImg = rootView.findViewById(R.id.radio_status);
        containerLayout = rootView.findViewById(R.id.container_layout);
        radioTitle = rootView.findViewById(R.id.radio_title);
        radioFlag = rootView.findViewById(R.id.radio_flag);
        radioNextTips = rootView.findViewById(R.id.radio_next);
        radioLoading = rootView.findViewById(R.id.radio_loading);
        radioBufferPb = rootView.findViewById(R.id.audio_buffer_pb);
        radioWav = rootView.findViewById(R.id.radio_wav_layout);
        radioFromTitle = rootView.findViewById(R.id.radio_from_title);
        radioFromIcon = rootView.findViewById(R.id.radio_icon);
        radioFromLayout = rootView.findViewById(R.id.radioFromLayout);
        constrainLayoutRadio = rootView.findViewById(R.id.constrainLayoutRadio);
        radioBingo = rootView.findViewById(R.id.radio_top);
        orientationBtn = rootView.findViewById(R.id.orientationbtn);
        ximalayaTips = rootView.findViewById(R.id.item1);
        closeDialogBtn = rootView.findViewById(R.id.close_dialog);
        radioTipsTx = rootView.findViewById(R.id.radio_tips);
    }

    /**
     * The layout must be set before super.onCreate and the RxManager is created first. The view
     * fields used below must already be bound by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRxManager = new RxManager();
        setContentView(R.layout.fragment_radio);
        super.onCreate(savedInstanceState);
        bgList.add(R.drawable.radio_bg_1);
        bgList.add(R.drawable.radio_bg_2);
        bgList.add(R.drawable.radio_bg_3);
        bgList.add(R.drawable.radio_bg_4);
        bgList.add(R.drawable.radio_bg_5);
        // Registration is paired with unregister in onDestroy. Events can arrive from this point
        // on.
        EventBus.getDefault().register(this);
        // Bottom margin in dp for the source panel: 50 in dialog mode, 60 otherwise.
        int margin = 50;
        if (isDialog) {
            closeDialogBtn.setVisibility(View.VISIBLE);
            // On M and later, the top spacer takes the status-bar height when that height is known
            // to be positive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
                if (statusBarHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = radioBingo.getLayoutParams();
                    layoutParams.height = statusBarHeight;
                    radioBingo.setLayoutParams(layoutParams);
                }
            }
        } else {
            closeDialogBtn.setVisibility(View.GONE);
            // Below M the spacer shrinks to 2 px.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                ViewGroup.LayoutParams layoutParams = radioBingo.getLayoutParams();
                layoutParams.height = 2;
                radioBingo.setLayoutParams(layoutParams);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
                if (statusBarHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = radioBingo.getLayoutParams();
                    layoutParams.height = statusBarHeight;
                    radioBingo.setLayoutParams(layoutParams);
                }
            }

            margin = 60;
            // Outside dialog mode the tips text also gets a 60 dp top margin.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)radioTipsTx.getLayoutParams();
            layoutParams.topMargin = BaseUtil.dip2px(mappContext,60);
            radioTipsTx.setLayoutParams(layoutParams);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) radioFromLayout.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, BaseUtil.dip2px(mappContext, (float)margin));
        radioFromLayout.setLayoutParams(marginLayoutParams);

        // A vertical bias of 1 pins the source panel to the bottom of its constraints, so the
        // margin set above is the gap from the bottom.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constrainLayoutRadio);
        constraintSet.setVerticalBias(R.id.radioFromLayout, 1f);
        constraintSet.applyTo(constrainLayoutRadio);
    }

    /**
     * The wave drawable is taken here, and the event handlers assume it has been set.
     */
    @Override
    public void setListener() {
        animationDrawable = (AnimationDrawable) wavVoiceImg.getBackground();
        radioLoading.setOnClickListener(view -> onPlayClick(view));
        radioWav.setOnClickListener(view -> onWavClick(view));
        // After a payment refresh, playback is restarted only when the posted value is a String
        // equal to the next program's sid.
        mRxManager.on("event_refresh_pay", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof String  && mData != null && mData.getNext() != null && mData.getNext().getSid() != null) {
                    if (mData.getNext().getSid().equals(o))
                        SchoolPlayUtil.getInstance(mappContext).startPlayRadioStation(getToken(), "RadioStation", false);
                }
            }
        });
        // After a network failure it waits 800 ms, shows the no-data view only when the player
        // holds no radio data, restores the play button and pauses the play list.
        mRxManager.on("event_radio_net_fail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                radioBufferPb.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(SchoolPlayUtil.getInstance(mappContext).getCurrentRadioData()== null)
                            rootView.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                        radioBufferPb.setVisibility(View.GONE);
                        radioLoading.setImageResource(R.drawable.radio_play_start);
                        radioLoading.setVisibility(View.VISIBLE);
                        radioLoading.setClickable(true);
                        SchoolPlayUtil.getInstance(mappContext).pausePlayList();
                    }
                }, 800);
            }
        });
        // Reconnect and avatar events are delegated to the handlers above.
        mRxManager.on("event_network_reconnect", o -> onNetworkReconnect(o));
        mRxManager.on("event_update_user_avatar", o -> onAvatarUpdate(o));
        // The avatar is loaded now and later refreshed by "event_update_user_avatar".
        loadImageOval(getUser().getAvatar(), R.drawable.icon_default_avatar_blue, orientationBtn);
        orientationBtn.setOnClickListener(view -> openMyInfo(view));
        orientationBtn.setVisibility(View.VISIBLE);
        // In dialog mode the avatar button stays hidden, since the close button takes its place.
        if (isDialog) {
            orientationBtn.setVisibility(View.GONE);
        }
        closeDialogBtn.setOnClickListener(view -> closeDialog(view));
    }

    /**
     * Removes both event subscriptions; mRxManager is nulled so clear runs only once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }

    /**
     * On show it sets up the host activity's chrome, restarts the wave if the station is playing,
     * refreshes the views and asks the player to play the station. On hide it only resets the
     * wave.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mActivity != null) {
                mActivity.onFragmentShow(false);
                mActivity.hideAudioRootNoAnmi();
                mActivity.setBottomBarBackground(R.color.gray5549);
            }
            try {
                if (SchoolPlayUtil.getInstance(mappContext).isPlaying() && SchoolPlayUtil.getInstance(mappContext).isRadioStation()) {
                    animationDrawable.start();
                }
            } catch (Exception e) {
            }
            setData(SchoolPlayUtil.getInstance(mappContext).getCurrentRadioData());
            LogUtil.debug("SchoolPlayUtil.getInstance", "radiofragment show");
            SchoolPlayUtil.getInstance(mappContext).startPlayRadioStation(getToken(), "RadioStation", false);
        } else {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            animationDrawable.invalidateSelf();
        }
    }

    /**
     * Runs the same steps as onHiddenChanged's show branch, but only when not hidden, and starts
     * the station before refreshing the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (mActivity != null) {
                mActivity.onFragmentShow(false);
                mActivity.hideAudioRootNoAnmi();
                mActivity.setBottomBarBackground(R.color.gray5549);
            }
            SchoolPlayUtil.getInstance(mappContext).startPlayRadioStation(getToken(), "RadioStation", false);
            setData(SchoolPlayUtil.getInstance(mappContext).getCurrentRadioData());
        }
    }

    /**
     * Returns this so it can be chained with setDialogMode when the fragment is created.
     */
    public RadioFragment setActivity(FirstPageActivity context) {
        mActivity = context;
        return this;
    }

    /**
     * Returns this for chaining. onCreate reads isDialog, so it has an effect only if called
     * before onCreate.
     */
    public RadioFragment setDialogMode(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }
}
