/*
 * Runs one shared audio session for courses and radio on top of AudioController. It turns the
 * controller's callbacks into listener calls, RxBus and EventBus posts, and local LitePal progress
 * and history rows. A course or radio entry is first loaded by an async POST (getCourseDetails or
 * startPlayRadioStation) into currentData or radioDetail. Message 0 on the inner handler then
 * wraps it in a one-item PlayItem list and passes it to startPlayList. audioSource decides,
 * through isRadioStation, which branch each callback takes. Progress saved on every tick lets
 * startPlayList resume at the stored second, and unpaid courses are paused once their free time
 * runs out.
 */
package com.brirobex.ceolesson.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.audio.playback.AudioController;
import app.audio.playback.PlayItem;

import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.data.FirstPageBannerData;
import com.brirobex.ceolesson.entity.CoursePlay;
import com.brirobex.ceolesson.entity.CoursePlayHistoryInfo;
import com.brirobex.ceolesson.entity.RadioDetailEntity;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.SchoolPlayAudioProgress;
import com.brirobex.ceolesson.rxbus.RxBus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import k.auth.ActivityStack;
import app.core.exception.ParseException2;

import app.http.HttpUtil;
import app.util2.AppInfo;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Singleton returned by getInstance, so every caller shares the fields below. Controller events
 * arrive through audioPlayListener, which the constructor registers with the controller.
 */
public class SchoolPlayUtil {
    /**
     * Slot for the double-checked singleton. It is volatile so that a thread reading it outside
     * the lock sees a fully constructed instance.
     */
    private static volatile SchoolPlayUtil sInstance;
    /**
     * Optional outside PlayCallback that receives forwarded completion, play-time and status
     * events. Only one is kept, so a later setPlayListener call replaces the earlier one.
     */
    private AudioController.PlayCallback mPlayListener;
    /**
     * The shared AudioController that does the real playback. All pause, resume, seek, timer and
     * position calls in this class go through it.
     */
    private AudioController audioRecordUtil;
    private Context mContext;
    /**
     * Detail of the current course. Each successful getCourseDetails response replaces it. The
     * handler's course branch reads it, and so do next and pre when the list source is 0.
     */
    private CurriculumDetailsData currentData;
    /**
     * Single status listener. It receives strings such as firstStart, start, resume, pause,
     * onSeekComplete and complete, plus the close flag.
     */
    private AudioPlayStatusListener mPlayStatusListener;
    /**
     * Latest radio entry. It comes either from the cached radio_data preference or from the last
     * network response.
     */
    private RadioDetailEntity radioDetail;
    /**
     * Token from the last radio request. It is reused to fetch the following entry when a radio
     * entry finishes.
     */
    private String mToken;
    /**
     * Starts at 1 and is changed by SetPlayRate. It is stored with saved progress and used by the
     * course-detail callback. The handler's course branch reads the persisted value through
     * getPlayRate instead.
     */
    private float playRate = 1F;
    private FirstPageBannerData mBannerData;
    /**
     * Set only from outside. nextPlay declines to advance only when this flag and
     * isLastRadioCourse are both true.
     */
    private boolean isPlayerDetialShow = false;
    private boolean isLastRadioCourse = false;
    /**
     * Set by a playerror status and cleared by startPlayList and by start-like statuses. While it
     * is true, progress and history writes are skipped, isPlaying reports false, and
     * resumePlayList reloads the course instead of resuming.
     */
    private boolean isPlayerError = false;

    /**
     * Album tag of the current list. This class passes RadioStation or Academy. It is null before
     * the first play, and isRadioStation compares against it.
     */
    private String audioSource;
    /**
     * Becomes true on a pause_man status and is cleared by start-like statuses. A net_reconnect
     * status restarts playback only while it is false, so a manual pause survives a reconnect.
     */
    private boolean isPauseClick = false;
    /**
     * Set by stop or close statuses and by the free-time pause. While it is true, the
     * tip-completion listener neither reports complete nor advances.
     */
    private boolean isStop = false;
    /**
     * True from a completion or stop until the next play-time tick clears it. Read through
     * getIsComplete.
     */
    private boolean isComplete = false;

    /**
     * Falls back to the application context when null is passed. It then registers
     * audioPlayListener, so the controller reports to this instance from the start.
     */
    private SchoolPlayUtil(Context context) {
        if (context == null){
            context = CEOLessonApplication.getmAppContext();
        }
        mContext = context;
        audioRecordUtil = AudioController.getInstance(context);
        audioRecordUtil.setPlayCallback(audioPlayListener);
    }

    /**
     * Message 0 is the single path that turns the stored radioDetail or currentData into a playing
     * list. It is sent after a network response has stored the data, and again on net_reconnect.
     * The message's what value is not read.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The branch follows audioSource. The radio response sets audioSource before it
                // sends the message, so a radio load always takes this side.
                if (isRadioStation()) {
                    try {
                        ArrayList<PlayItem> lists = new ArrayList<>();
                        JSONObject json = new JSONObject();
                        // The PlayItem payload keeps url and title at the top level and puts the
                        // full course fields under extraInfo.
                        json.put("url", radioDetail.getAudio());
                        json.put("title", radioDetail.getTitle());
                        json.put("extraInfo", getPlayJsonObject(radioDetail));
                        lists.add(new PlayItem(json));
                        // Marks source 5 for CoursePlayListController. next and pre act only on
                        // sources 2, 3 and 0, so nothing advances through a list while radio
                        // plays.
                        CoursePlayListController.setFrom(5);
                        // Radio always starts at rate 1. startPlayList then seeks to radioDetail's
                        // view_seconds.
                        startPlayList(lists, 0, 1f, "RadioStation");

                        // Posts a now-playing card on RxBus with isPlaying true and the fixed
                        // channel label as doc.
                        CourseBriefData data = new CourseBriefData();
                        data.cid = radioDetail.getCid();
                        data.sid = radioDetail.getSid();
                        data.title = radioDetail.getTitle();
                        data.doc = "CEO频道";
                        data.subject_title = radioDetail.getSname();
                        data.cover = radioDetail.getImg();
                        data.isPay = radioDetail.getIs_pay() == 1;
                        data.isShow = true;
                        data.isPlaying = true;
                        RxBus.getInstance().post("event_course_audio", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no course loaded, the message is dropped and nothing plays.
                    if (currentData != null){
                        ArrayList<PlayItem> lists = new ArrayList<>();
                        JSONObject json = new JSONObject();
                        json.put("url", currentData.getAudio_url());
                        json.put("title", currentData.getCourse_title());
                        json.put("extraInfo", getPlayJsonObject(currentData));
                        lists.add(new PlayItem(json));
                        // Tells subscribers which cid is about to start before the list is handed
                        // to the controller.
                        RxBus.getInstance().post("event_start_audio_reset",currentData.getCid());
                        startPlayList(lists, 0, getPlayRate(), "Academy");
                        // An unpaid course whose free time is -1 gets no preview. Playback starts
                        // and is paused 200 ms later, and no now-playing card is posted for it.
                        if ("0".equals(currentData.getIs_pay()) && currentData.getAudio_freetime().equals("-1")) {
                            // Posted on this handler so that the pause runs after startPlayList
                            // has returned.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pausePlayList();
                                }
                            }, 200);
                        } else {

                            CourseBriefData data = new CourseBriefData();
                            data.cid = currentData.getCid();
                            data.sid = currentData.getSid();
                            data.title = currentData.getCourse_title();
                            data.doc = currentData.getCourse_slogan();
                            data.subject_title = currentData.getSubject_name();
                            data.cover = currentData.getCourse_cover();
                            // A paid course, or one that getCourseDetails marked paid because the
                            // user is a VIP, gets the now-playing card.
                            data.isPay = currentData.getIs_pay().equals("1");
                            data.isShow = true;
                            data.isPlaying = true;
                            RxBus.getInstance().post("event_course_audio", data);


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };



    /**
     * Receives every AudioController event. It updates the flags above, forwards to both
     * listeners, and posts RadioEventBean codes: 1 for play time, 2 for finished or stopped, 3 for
     * a status change, 4 for prepared, 5 for free time used up, and -1 for an error.
     */
    private AudioController.PlayCallback audioPlayListener = new AudioController.PlayCallback() {
        @Override
        public void nextPlay() {
            // Skip-forward from the controller. Radio has no list to step through, so the call is
            // ignored there.
            if (!isRadioStation()) {
                next();
            }
        }

        @Override
        public void onPlayComplete() {
            // Marks the session complete and reports the finished cid to the application unless
            // that cid is "0". getPlayCourseInfo may return null, and the empty catch absorbs the
            // resulting exception.
            isComplete = true;
            LogUtil.debug("play","播放完成"+getStopTimer());
            try {
                if (!"0".equals(getPlayCourseInfo().getCid())){
                    CEOLessonApplication.getInstance().finishCourseLearn(getPlayCourseInfo().getCid());
                }
            } catch (Exception e) {
            }
            // Radio chains entries: a finished one triggers a fresh request with the stored token,
            // and the handler plays whatever entry comes back.
            if (isRadioStation()) {
                setDataToXimalaya();
                startPlayRadioStation(mToken, "RadioStation");
            } else {
                // Only the unpaid branch can clear this flag.
                boolean canbeNext = true;

                // Paid branch, where is_pay is neither "0" nor empty. The saved position is
                // deleted so the next start begins at zero. It advances at once unless
                // getStopTimer returns -1, then reports close and complete.
                if (!"0".equals(currentData.getIs_pay()) && !"".equals(currentData.getIs_pay())) {
                    if (currentData != null){
                        deleteAudioProgress(currentData.getCid(),currentData.getAudio_url());
                    }
                    if (getStopTimer() != -1) {
                        next();
                    }

                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayClose(false);
                        mPlayStatusListener.onAudioPlayStatus("complete");
                    }
                } else {

                    // Unpaid branch. A spoken tip plays first, and the remaining completion work
                    // waits for the tip player's own completion callback.
                    if (getStopTimer() == -1) {
                        canbeNext = false;
                    }


                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayStatus("pause");
                    }
                    // The sid "3" comparison is passed to the tip player as its only argument.
                    SchoolPlayStopTipUtil.getInstance().startPlayTips(TextUtils.equals("3", currentData.getSid()));
                    // Copied to an effectively final local so the anonymous listener can capture
                    // it.
                    boolean finalCanbeNext = canbeNext;
                    // Runs when the tip ends. A stop or close in between sets isStop, which
                    // cancels both the complete report and the advance. The saved progress is
                    // deleted either way.
                    SchoolPlayStopTipUtil.getInstance().setCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            LogUtil.debug("complete","canbeNext==>"+finalCanbeNext+"|| isStop==>"+isStop);
                            if (currentData != null){
                                deleteAudioProgress(currentData.getCid(),currentData.getAudio_url());
                            }
                            if (!isStop) {
                                if (mPlayStatusListener != null) {
                                    mPlayStatusListener.onAudioPlayClose(false);
                                    mPlayStatusListener.onAudioPlayStatus("complete");
                                }
                                if (finalCanbeNext) {
                                    next();
                                }
                            }
                        }
                    });
                }
            }
            // Forwarded after the branch work, so the outside listener sees completion even when
            // the advance waits for the tip.
            if (mPlayListener != null) {
                mPlayListener.onPlayComplete();
            }
            EventBus.getDefault().post(new RadioEventBean("2", 0, ""));
        }

        @Override
        public void prePlay() {
            if (!isRadioStation()) {
                pre();
            }
        }

        // Tick handler. time is in seconds: it is saved as nowplaytime, multiplied by 1000 when
        // resuming, and compared with duration/1000 in handleLearnTime.
        @Override
        public void updateMediaPlayTime(int time) {
            isComplete = false;
            //设置返回后不在管音频的关闭和播放显示
            if (!(ActivityStack.getTop() instanceof FirstPageActivity)) {
                if (mPlayListener != null) {
                    mPlayListener.updateMediaPlayTime(time);
                }
                EventBus.getDefault().post(new RadioEventBean("1", time, ""));
            }
            //实时监听播放时间，调用进行更新
            try {
                // Saves under the current item's cid and URL. When there is no current course
                // info, the call throws into the empty catch and this tick is not saved.
                saveAudioProgress(getPlayCourseInfo().getCid(), getPlayCourseInfo().getAudio_url(), time);
            }catch (Exception e){

            }
            handleLearnTime(time);
        }

        @Override
        public void updatePlayStatus(String status) {
            // Every status is forwarded to mPlayListener unchanged, before any remapping such as
            // playerror becoming pause.
            LogUtil.debug("schoolplay", "status" + status);
            if (mPlayListener != null) {
                mPlayListener.updatePlayStatus(status);
            }
            // pause_man marks a manual pause. It has no case of its own, so it also reaches
            // default and posts code 3.
            if (TextUtils.equals("pause_man",status)){
                isPauseClick = true;
            }
            switch (status) {
                // The first start clears the error and manual-pause flags and records a start time
                // for whichever source is active.
                case "firstStart":
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayStatus("firstStart");
                    }
                    EventBus.getDefault().post(new RadioEventBean("3", 0, status));
                    isPauseClick = false;
                    isPlayerError = false;
                    if (isRadioStation()) {
                        CoursePlayDetailUtils.getInstance().saveStartTime(radioDetail);
                    } else {
                        CoursePlayDetailUtils.getInstance().saveStartTime(currentData);
                    }
                    break;
                case "play":
                // play, resume and start share one handling path. They also clear isStop, so a
                // later tip completion can advance again.
                case "resume"://恢复播放的回调
                case "start":
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayStatus(status);
                    }
                    EventBus.getDefault().post(new RadioEventBean("3", 0, status));
                    if (isRadioStation()) {
                        CoursePlayDetailUtils.getInstance().saveStartTime(radioDetail);
                    } else {
                        CoursePlayDetailUtils.getInstance().saveStartTime(currentData);
                    }
                    isPauseClick = false;
                    isPlayerError = false;
                    isStop = false;
                    break;
                // After a seek, isStop is cleared so the session counts as active again.
                case "onSeekComplete":
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayStatus("onSeekComplete");
                    }
                    EventBus.getDefault().post(new RadioEventBean("3", 0, status));
                    isStop = false;
                    break;
                // An error sets the flag, posts -1, and then falls through into the pause case
                // with status rewritten. Listeners therefore see pause, and EventBus also gets
                // code 3 carrying "pause".
                case "playerror":
                    isPlayerError = true;
                    EventBus.getDefault().post(new RadioEventBean("-1", 0, status));
                    // 播放出错按暂停处理
                    status = "pause";
                case "pause":
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayStatus("pause");
                    }
                    EventBus.getDefault().post(new RadioEventBean("3", 0, status));
                    break;
                // Only an EventBus code 4 is posted. The status listener is not told about
                // prepared.
                case "prepared":
                    EventBus.getDefault().post(new RadioEventBean("4", 0, status));
                    break;
                // close resets the sleep timer and then falls through into stop.
                case "close":
                    audioRecordUtil.resetSleepTimer();
                    // 关闭时同样执行停止的处理
                case "stop":
                    isStop = true;
                    isComplete = true;
                    if (mPlayStatusListener != null) {
                        mPlayStatusListener.onAudioPlayClose(true);
                    }
                    SchoolPlayStopTipUtil.getInstance().stopPlayTips();
                    EventBus.getDefault().post(new RadioEventBean("2", 0, status));
                    break;
                // Replays handler message 0 with the stored data, which rebuilds the list and
                // resumes from saved progress. This happens only when the user did not pause by
                // hand.
                case "net_reconnect":
                    if (!isPauseClick){
                        handler.sendEmptyMessage(0);
                    }
                    break;
                default:
                    // Unlisted statuses, including pause_man, are posted as code 3.
                    EventBus.getDefault().post(new RadioEventBean("3", 0, status));
                    if (TextUtils.equals("pause",status)){
                        audioRecordUtil.resetSleepTimer();
                    }
                    break;
            }
        }
    };

    /**
     * Called on every tick with the position in seconds. For an unpaid course with a nonzero free
     * time, it pauses once time reaches the free time plus any extension. Otherwise, for audio
     * longer than 30 minutes, it asks for study points when the position is 10 minutes before the
     * end.
     */
    private void handleLearnTime(int time) {
        CurriculumDetailsData data = getCurrentData();
        // Stays 0 when the free time is missing or not a number, and 0 turns the preview limit
        // off.
        int freeTime = 0;
        try {
            freeTime = Integer.parseInt(data.getAudio_freetime());
            // Example: a free time of 300 plus 60 extended seconds gives a 360-second limit. A
            // value of 0 gets no extension, so it still means no limit.
            if (freeTime != 0) {
                freeTime += CoursePlayDetailUtils.getInstance().getExtendSeconds(currentData.getCid());
            }
        } catch (Exception e) {
        }
        // Radio, paid courses and courses without a limit go to the scoring branch instead.
        if (data != null && !isRadioStation() && freeTime != 0 &&
                ("0".equals(data.getIs_pay()) || "".equals(data.getIs_pay()))) {
            // A delayed pause is posted on each tick at or past the limit.
            if (time >= freeTime) {
                // After a 600 ms delay on the main looper, it pauses, sets isStop so a later tip
                // completion will not advance, plays the tip and posts code 5.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioRecordUtil.pausePlayback();
                        isStop = true;
                        SchoolPlayStopTipUtil.getInstance().startPlayTips(TextUtils.equals("3", currentData.getSid()));
                        EventBus.getDefault().post(new RadioEventBean("5", 0, ""));
                    }
                }, 600);
            }
        } else {
            // Duration in seconds. Example: a 2400-second lesson gives a targetTime of 1800. Audio
            // of 1800 seconds or less never reaches this scoring check.
            long allTime = getNowDuration()/1000;
            if (allTime > 1800) {
                long targetTime = allTime - 600;
                LogUtil.info("AudioPlayListener","-------allTime: " + allTime + " -------targetTime: " + targetTime+" -------time: " + time);
                // Above rate 1, either the target second or the next one matches, e.g. 1800 or
                // 1801. At rate 1 or below, only the exact second counts.
                if (getPlayRate() > 1f){
                    if (time == targetTime || time == targetTime+1) {
                        // Points are requested only when the item data carries is_read and its
                        // value is not "1". setCurrentPlayItemRead writes "1" there.
                        if (getCurrentPlayItem().getData().has("is_read")){
                            try {
                                if (!"1".equals(getCurrentPlayItem().getData().getString("is_read"))){
                                    CEOLessonApplication.getInstance().studyGetScore(getPlayCourseInfo().getCid());
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }else{
                    if (time == targetTime) {
                        if (getCurrentPlayItem().getData().has("is_read")){
                            try {
                                if (!"1".equals(getCurrentPlayItem().getData().getString("is_read"))){
                                    CEOLessonApplication.getInstance().studyGetScore(getPlayCourseInfo().getCid());
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the last album tag was RadioStation. It is false before anything has played.
     */
    public boolean isRadioStation() {
        return TextUtils.equals("RadioStation", audioSource);
    }

    public FirstPageBannerData getmBannerData() {
        return mBannerData;
    }

    public void setmBannerData(FirstPageBannerData mBannerData) {
        this.mBannerData = mBannerData;
    }

    /**
     * Returns null when no course is loaded.
     */
    public String getCurrentId() {
        if (currentData != null) {
            return currentData.getCid();
        }
        return null;
    }

    public CurriculumDetailsData getCurrentData() {
        return currentData;
    }

    public void setCurrentData(CurriculumDetailsData currentData) {
        this.currentData = currentData;
    }



    /**
     * Later calls ignore their context. The context from the first call, or the application
     * context if that was null, stays in use.
     */
    public static SchoolPlayUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SchoolPlayUtil.class) {
                if (sInstance == null) {
                    sInstance = new SchoolPlayUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Records the album, clears the error flag, persists whether this is radio and stops any tip
     * before handing the list to the controller. A course saves history and next/previous
     * availability, then resumes from saved progress. Radio resumes at view_seconds. position must
     * be a valid index into lists.
     */
    public void startPlayList( ArrayList<PlayItem> lists,int position, float rate, String album) {
        audioSource = album;
        isPlayerError = false;
        PlayItem item = lists.get(position);
        // Persisted so other code can read the current mode from preferences.
        PrefsUtil.putBoolean2(mContext,"isRadioStation", isRadioStation());
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        if (!isRadioStation()) {
            try {
                // If the course info cannot be parsed, the catch below plays from the beginning
                // without saving history.
                SchoolCourseInfo courseInfo = new SchoolCourseInfo(item.getData());
                saveCoursePlayInfo(courseInfo);
                // hasnext and haspre are true when the neighbouring cid is non-empty.
                PrefsUtil.putBoolean2(mContext, "hasnext", !TextUtils.isEmpty(courseInfo.getNext_cid())); //控制下一课
                PrefsUtil.putBoolean2(mContext, "haspre", !TextUtils.isEmpty(courseInfo.getPrev_cid())); //控制上一课
                // Looked up by cid, URL and user. Example: a saved nowplaytime of 95 resumes at
                // 95000 ms.
                SchoolPlayAudioProgress progress = getAudioProgressInfo(courseInfo.getCid(), courseInfo.getAudio_url());
                if (progress != null) {
                    audioRecordUtil.playListAt( lists, position, rate, album, progress.getNowplaytime() * 1000L);
                    // Returns early, so on a resume the start status is not sent to
                    // mPlayStatusListener.
                    return;
                } else {
                    audioRecordUtil.playListFrom(lists,position, rate, album);
                }
            } catch (ParseException2 e) {
                e.printStackTrace();
                audioRecordUtil.playListFrom( lists,position, rate, album);
            }
        } else {
            // keytype "2" posts the -2 event before the radio starts.
            if (TextUtils.equals("2", radioDetail.getKeytype())) {
                ximalayaDialog();
                setDataToXimalaya();
            }
            // view_seconds times 1000 is the start offset, e.g. 120 gives 120000.
            audioRecordUtil.playListAt(lists, position, rate, album, radioDetail.getView_seconds() * 1000L);
        }
        // Reached for fresh course starts, parse fallbacks and every radio start.
        if (mPlayStatusListener != null) {
            mPlayStatusListener.onAudioPlayStatus("start");
        }

    }

    public void ximalayaDialog() {
        // Posts code -2 on EventBus.
        EventBus.getDefault().post(new RadioEventBean("-2", 0, ""));
    }

    private void setDataToXimalaya() {
    }


    /**
     * The listener is notified before the controller pauses.
     */
    public void pausePlayList() {
        if (mPlayStatusListener != null) {
            mPlayStatusListener.onAudioPlayStatus("pause");
        }
        audioRecordUtil.pausePlayback();
    }

    /**
     * After an error, when a course id was set through setPlayCourseId, it reloads that course
     * from the server and the handler replays it. Otherwise it resumes the controller and reports
     * resume.
     */
    public void resumePlayList() {
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        if (isPlayerError && !TextUtils.isEmpty(newId)){
            getCourseDetails(newId);
        }else{
            if (mPlayStatusListener != null) {
                mPlayStatusListener.onAudioPlayStatus("resume");
            }
            audioRecordUtil.play();
        }
    }

    public void stopPlayList() {
        // Resets the controller. No status is sent from here, so any status change comes from the
        // controller's own callback.
        audioRecordUtil.resetPlayer();
    }

    /**
     * Fetches the next radio entry and starts it.
     */
    public void startPlayRadioStation(String token, String album) {
        startPlayRadioStation(token, album, true);
    }

    /**
     * Restores the last stored radio entry so radioDetail is usable before the network answers,
     * and posts getDataDone when one exists.
     */
    private void getRadioDataFromCache() {
        String data = PrefsUtil.getString2(mContext,"radio_data");
        if (!TextUtils.isEmpty(data)) {
            radioDetail = GsonUtil.toBean(data, RadioDetailEntity.class);
            EventBus.getDefault().post(new RadioEventBean("3", 0, "getDataDone"));
        }
    }

    /**
     * With start false, it only refreshes radioDetail and posts getDataDone. With start true, it
     * also sets audioSource and plays the entry through the handler. OkHttp runs the callbacks on
     * a background thread, so the fields are written off the main thread.
     */
    public void startPlayRadioStation(String token, final String album, final boolean start) {
        mToken = token;
        getRadioDataFromCache();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        try {
            params.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version", "1.3.7");
            e.printStackTrace();
        }
        // Signed after all fields are in the map and before the form is built from it.
        HttpUtil.signParams(params, 1, mContext);
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        Request.Builder builder1 = new Request.Builder();
        builder1.url("https://api.example:8084/other/api/getNewRadio").post(formBuilder.build());
        Request request = builder1.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.error("SchoolPlayUtil.GETRadio error ", e.getMessage());
                // A failure is only posted on RxBus. radioDetail keeps whatever the cache
                // supplied.
                RxBus.getInstance().post("event_radio_net_fail", "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    LogUtil.info("SchoolPlayUtil.getRadio successs json", jsonObject.toString());
                    // A body without data changes nothing and starts nothing.
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Stored raw so getRadioDataFromCache can restore it on the next request.
                        PrefsUtil.putString2(mContext, "radio_data", data.toString());
                        radioDetail = GsonUtil.toBean(data.toString(), RadioDetailEntity.class);
                        if (start) {
                            audioSource = album;
                            handler.sendEmptyMessage(0);
                        } else {
                            EventBus.getDefault().post(new RadioEventBean("3", 0, "getDataDone"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts cid, the token from setToken and the version. On success it replaces currentData and
     * sends handler message 0 so the course plays. A failure is routed back on the main looper as
     * a playerror status, which sets isPlayerError and reports pause.
     */
    private void getCourseDetails(String cid) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        HashMap<String, String> map = new HashMap<>();
        map.put("appfrom", "CEO");
        map.put("cid", cid);
        map.put("token", token);
        try {
            map.put("version", AppInfo.getVersionName(CEOLessonApplication.getmAppContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpUtil.signParams(map,1, mContext);
        try {
            for (String key : map.keySet()) {
                formBuilder.add(key, map.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request.Builder builder1 = new Request.Builder();
        builder1.url("https://api.example:8084/other/api/courseDetail").post(formBuilder.build());
        Request request = builder1.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        audioPlayListener.updatePlayStatus("playerror");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Overwrites currentData before the VIP check, so readers in between see
                        // the raw server value.
                        currentData = GsonUtil.toBean(data.toString(), CurriculumDetailsData.class);
                        if (currentData != null) {
                           //会员按已付费处理
                            try{
                                // A VIP user gets is_pay rewritten to "1", so the free-time pause
                                // and the tip path treat the course as paid.
                                if (!TextUtils.equals("1",currentData.getIs_pay())){
                                    if (CEOLessonApplication.getInstance().getUser_2().getIs_vip() == 1){
                                        currentData.setIs_pay("1");
                                    }
                                }
                                LogUtil.info("SchoolPlayUtil.GetCourseDetails",currentData.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Sent even if parsing gave null, in which case the handler's course
                        // branch does nothing.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public PlayItem getCurrentPlayItem() {
        // May be null before anything has played.
        return audioRecordUtil.getCurrentItem();
    }

    /**
     * Rebuilds the course info from the current item's data on each call. Returns null when
     * nothing is playing or parsing fails.
     */
    public SchoolCourseInfo getPlayCourseInfo() {
        try {
            if (getCurrentPlayItem() == null){
                return null;
            }
            return new SchoolCourseInfo(getCurrentPlayItem().getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds the extraInfo object for a course. audio_freetime already includes the extended
     * seconds. A JSONException leaves the object partly filled rather than null.
     */
    public JSONObject getPlayJsonObject(CurriculumDetailsData currentData) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("cid", currentData.getCid());
            json.put("img", currentData.getCourse_cover());
            json.put("course_cover",currentData.getCourse_cover());
            json.put("sid", currentData.getSid());
            json.put("course_title", currentData.getCourse_title());
            json.put("isaudio", currentData.getIsaudio());
            json.put("isvideo", currentData.getIsvideo());
            json.put("audio_url", currentData.getAudio_url());
            json.put("audio_freetime", getExtendFreeTime(currentData));
            json.put("is_pay", currentData.getIs_pay());
            json.put("prev_cid", currentData.getPrev_cid());
            json.put("next_cid", currentData.getNext_cid());
            json.put("learn_status", currentData.getLearn_status());
            json.put("play_status", currentData.getPlay_status());
            json.put("keytype", audioSource);

            json.put("infor", currentData.getCourse_intro());
            json.put("course_slogan", currentData.getCourse_slogan());
            json.put("subject_name", currentData.getSubject_name());
            json.put("duration", currentData.getDuration());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Radio extraInfo uses fixed audio-only flags and no previous entry. A free time of 0 means
     * handleLearnTime applies no preview limit. next_cid comes from the nested next entry, or is
     * empty when there is none.
     */
    public JSONObject getPlayJsonObject(RadioDetailEntity radioDetail) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("cid", radioDetail.getCid());
            json.put("img", radioDetail.getImg());
            json.put("sid", radioDetail.getSid());
            json.put("course_title", radioDetail.getTitle());
            json.put("isaudio", "1");
            json.put("isvideo", "0");
            json.put("audio_url", radioDetail.getAudio());
            json.put("audio_freetime", 0);
            json.put("is_pay", radioDetail.getIs_pay());
            json.put("prev_cid", "");
            json.put("next_cid", radioDetail.getNext() == null ? "" : radioDetail.getNext().getCid());
            json.put("learn_status", "0");
            json.put("play_status", "1");
            json.put("keytype", audioSource);
            json.put("infor", radioDetail.getSname());
            // duration carries view_seconds, the same value startPlayList uses as the start
            // offset.
            json.put("duration", radioDetail.getView_seconds());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 补加延长的免费学习时间
     */
    private String getExtendFreeTime(CurriculumDetailsData currentData) {
        // Uses the same rule as handleLearnTime: a nonzero free time gets the extended seconds,
        // e.g. 600 plus 120 gives "720". A non-numeric value is returned unchanged.
        String freeTime = currentData.getAudio_freetime();
        try {
            int time = Integer.parseInt(freeTime);
            if (time != 0) {
                time = time + CoursePlayDetailUtils.getInstance().getExtendSeconds(currentData.getCid());
            }
            freeTime = String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeTime;
    }


    /**
     * Reloads the current course from the server, which restarts it through the handler. Has no
     * effect for radio or when no course is loaded.
     */
    public void refreshCurrentDataStatus() {
        if (!isRadioStation() && currentData != null) {
            getCourseDetails(currentData.getCid());
        }
    }

    /**
     * Sources 2 and 3 step forward through a stored list and wrap around, e.g. position 4 in a
     * list of 5 becomes 0. Source 0 loads currentData's next_cid. Radio and all other sources do
     * nothing.
     */
    public void next(){
        int from = CoursePlayListController.getFrom();
        if (isRadioStation()) {
            return;
        }
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        // The index is read before branching, and the new one is stored back before the course
        // loads.
        int position = CoursePlayListController.getPosition();
        if (from == 2){
            List<CoursePlay> list = CoursePlayListController.getFromSearch();
            if (list == null || list.isEmpty()){
                return;
            }
            position += 1;
            if (position == -1) {
                position = list.size() - 1;
            }
            if (position == list.size()) {
                position = 0;
            }
            // Stored before loading, so a later next or pre starts from this item.
            CoursePlayListController.setPosition(position);
            CoursePlay coursePlay = list.get(position);
            CourseBriefData data = new CourseBriefData();
            data.cid = coursePlay.cid;
            data.sid = coursePlay.sid;
            data.title = coursePlay.title;
            data.doc = coursePlay.title_doc;
            data.subject_title = coursePlay.subject_title;
            data.cover = coursePlay.cover_img;
            data.isPay = TextUtils.equals(coursePlay.isPay, "1");
            data.isShow = true;
            data.isPlaying = false;
            // The card shows the new item with isPlaying false until the handler reposts it once
            // the details arrive.
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(coursePlay.cid);
        }else if(from == 3){
            List<CoursePlay> list = CoursePlayListController.getSubjectList();
            if (list == null || list.isEmpty()){
                return;
            }
            position += 1;
            if (position == -1) {
                position = list.size() - 1;
            }
            if (position == list.size()) {
                position = 0;
            }
            CoursePlayListController.setPosition(position);
            CoursePlay coursePlay = list.get(position);
            CourseBriefData data = new CourseBriefData();
            data.cid = coursePlay.cid;
            data.sid = coursePlay.sid;
            data.title = coursePlay.title;
            data.doc = coursePlay.title_doc;
            data.subject_title = coursePlay.subject_title;
            data.cover = coursePlay.cover_img;
            data.isPay = TextUtils.equals(coursePlay.isPay, "1");
            data.isShow = true;
            data.isPlaying = false;
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(coursePlay.cid);
        }else if (from == 0) {
            // For source 0, the card describes the course that just played, and then next_cid is
            // requested.
            CourseBriefData data = new CourseBriefData();
            data.cid = currentData.getCid();
            data.sid = currentData.getSid();
            data.title = currentData.getCourse_title();
            data.doc = currentData.getCourse_slogan();
            data.cover = currentData.getCourse_cover();
            data.isPay = currentData.getIs_pay().equals("1");
            data.isShow = true;
            data.isPlaying = false;
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(currentData.getNext_cid());
        }
    }

    /**
     * Mirror of next. Stepping back from 0 wraps to the last index, e.g. 0 in a list of 5 becomes
     * 4. Source 0 follows prev_cid.
     */
    public void pre(){
        int from = CoursePlayListController.getFrom();
        if (isRadioStation()) {
            return;
        }
        SchoolPlayStopTipUtil.getInstance().stopPlayTips();
        int position = CoursePlayListController.getPosition();
        if (from == 2){
            List<CoursePlay> list = CoursePlayListController.getFromSearch();
            if (list == null || list.isEmpty()){
                return;
            }
            position -= 1;
            if (position == -1) {
                position = list.size() - 1;
            }
            if (position == list.size()) {
                position = 0;
            }
            CoursePlayListController.setPosition(position);
            CoursePlay coursePlay = list.get(position);
            CourseBriefData data = new CourseBriefData();
            data.cid = coursePlay.cid;
            data.sid = coursePlay.sid;
            data.title = coursePlay.title;
            data.doc = coursePlay.title_doc;
            data.subject_title = coursePlay.subject_title;
            data.cover = coursePlay.cover_img;
            data.isPay = TextUtils.equals(coursePlay.isPay, "1");
            data.isShow = true;
            data.isPlaying = false;
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(coursePlay.cid);
        }else if(from == 3){
            List<CoursePlay> list = CoursePlayListController.getSubjectList();
            if (list == null || list.isEmpty()){
                return;
            }
            position -= 1;
            if (position == -1) {
                position = list.size() - 1;
            }
            if (position == list.size()) {
                position = 0;
            }
            CoursePlayListController.setPosition(position);
            CoursePlay coursePlay = list.get(position);
            CourseBriefData data = new CourseBriefData();
            data.cid = coursePlay.cid;
            data.sid = coursePlay.sid;
            data.title = coursePlay.title;
            data.doc = coursePlay.title_doc;
            data.subject_title = coursePlay.subject_title;
            data.cover = coursePlay.cover_img;
            data.isPay = TextUtils.equals(coursePlay.isPay, "1");
            data.isShow = true;
            data.isPlaying = false;
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(coursePlay.cid);
        }else if (from == 0) {
            CourseBriefData data = new CourseBriefData();
            data.cid = currentData.getCid();
            data.sid = currentData.getSid();
            data.title = currentData.getCourse_title();
            data.doc = currentData.getCourse_slogan();
            data.cover = currentData.getCourse_cover();
            data.isPay = currentData.getIs_pay().equals("1");
            data.isShow = true;
            data.isPlaying = false;
            RxBus.getInstance().post("event_course_audio", data);
            getCourseDetails(currentData.getPrev_cid());
        }
    }

    /**
     * Returns false without touching the controller when the detail view shows the last radio
     * entry. Otherwise it returns the result of the controller's resumePlayback.
     */
    public boolean nextPlay() {
        boolean isLast = isLastRadioCourse();
        boolean isShow = isPlayerDetialShow();
        if (isLast && isShow) {
            return false;
        } else {
            return audioRecordUtil.resumePlayback();
        }
    }

    public boolean prePlay() {
        // Delegates to the controller's resumeAudio and returns its result.
        return audioRecordUtil.resumeAudio();
    }

    //设置播放速率
    public void SetPlayRate(float rate) {
        // Kept both in the field and in preferences. getPlayRate reads the preference, so the rate
        // survives a restart.
        this.playRate = rate;
        audioRecordUtil.setVolume(rate);
        PrefsUtil.putFloat2(CEOLessonApplication.getmAppContext(),"audio_nowrate", rate);
    }

    public float getPlayRate() {
        float currentRate = PrefsUtil.getFloat2(CEOLessonApplication.getmAppContext(),"audio_nowrate");
        // A stored 0 is treated as rate 1.
        return currentRate == 0 ? 1.0f : currentRate;
    }

    //设置播放时间
    public void seekPercent(float percent) {
        audioRecordUtil.setSpeed(percent);
    }

    //设置播放进度
    public void seekPlayList(int position) {
        audioRecordUtil.seekTo(position);
    }

    public long getNowplaytime() {
        // Controller position in milliseconds. Callers divide it by 1000 for seconds.
        return audioRecordUtil.getCurrentPosition();
    }

    public void setPlayListener(AudioController.PlayCallback mPlayListener) {
        this.mPlayListener = mPlayListener;
    }

    public void setPlayStatusListener(AudioPlayStatusListener mPlayStatusListener) {
        this.mPlayStatusListener = mPlayStatusListener;
    }

    /**
     * Implemented by a player screen. showCollect is true on stop or close, and false after a
     * natural completion.
     */
    public interface AudioPlayStatusListener {
        void onAudioPlayStatus(String status);
        void onAudioPlayClose(boolean showCollect);
    }

    public RadioDetailEntity getCurrentRadioData() {
        return radioDetail;
    }

    public void setToken(String token) {
        this.token = token;
    }
    /**
     * Course-detail token, separate from mToken, which is used for radio. It is sent with every
     * getCourseDetails request.
     */
    private String token;

    /**
     * Plays a course from an MResult and needs at least one object in it. A course with isaudio
     * "0" is skipped by asking the application for its next course. Any other course is wrapped as
     * a play item and started at playRate.
     */
    private OnCourseDetailCallback callback = new OnCourseDetailCallback() {
        @Override
        public void detailBack(MResult<SchoolCourseInfo> result) {
            ArrayList<PlayItem> lists = new ArrayList<>();
            SchoolCourseInfo courseInfo = result.getObjects().get(0);
            try {
                if (TextUtils.equals("0", courseInfo.getIsaudio())) {
                    CEOLessonApplication.getInstance().getCourseDetail(courseInfo.getNext_cid());
                } else {
                    JSONObject json = new JSONObject();
                    json.put("cid", courseInfo.getCid());
                    json.put("img", courseInfo.getCourse_cover());
                    json.put("sid", courseInfo.getSid());
                    json.put("course_title", courseInfo.getCourse_title());
                    json.put("isaudio", courseInfo.getIsaudio());
                    json.put("isvideo", courseInfo.getIsvideo());
                    json.put("audio_url", courseInfo.getAudio_url());
                    json.put("audio_freetime", courseInfo.getAudio_freetime());
                    json.put("is_pay", courseInfo.getIs_pay());
                    json.put("prev_cid", courseInfo.getPrev_cid());
                    json.put("next_cid", courseInfo.getNext_cid());
                    json.put("learn_status", courseInfo.getLearn_status());
                    json.put("play_status", courseInfo.getPlay_status());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", courseInfo.getAudio_url());
                    jsonObject.put("title", courseInfo.getCourse_title());
                    jsonObject.put("extraInfo", json);
                    lists.add(new PlayItem(jsonObject));
                    startPlayList(lists, 0, playRate, "Academy");
                }
            } catch (Exception e) {
            }
        }
    };

    public interface OnCourseDetailCallback {
        void detailBack(MResult<SchoolCourseInfo> result);
    }


    /**
     * 保存音频播放进度
     *
     * @param cid
     * @param currentPosition
     */
    public void saveAudioProgress(String cid, String audioUrl, int currentPosition) {
        // Per-tick save. First the history row goes through saveCoursePlayAudioInfo. Then, unless
        // an error is active, start-time bookkeeping runs and a progress row keyed by cid, URL and
        // user is written. Radio stops after updatePlayTime and stores no progress row.
        try {
            int position = (int) getNowplaytime() / 1000;
            int duration = (int) getNowDuration() / 1000;
            if (cid != null) {
                saveCoursePlayAudioInfo(cid, currentPosition, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPlayerError){
            return;
        }
        if (isRadioStation()) {
            CoursePlayDetailUtils.getInstance().updatePlayTime(radioDetail, currentPosition);
            return;
        }
        CoursePlayDetailUtils.getInstance().updatePlayTime(currentData);
        SchoolPlayAudioProgress audioProgress = getAudioProgressInfo(cid, audioUrl);
        if (audioProgress != null) {
            // An empty uid means the row came from the "uid is NULL" fallback lookup, so the
            // current user claims it and it is saved.
            if (TextUtils.isEmpty(audioProgress.getUid())){
                audioProgress.setUid(CEOLessonApplication.getInstance().getUser_2().getId());
                audioProgress.setNowplaytime(currentPosition);
                audioProgress.setNowrate(playRate);
                audioProgress.setAudioduration(getNowDuration());
                audioProgress.save();
            }else {
                // A fresh object used only to carry new values for updateAll, which rewrites the
                // matching row in place.
                SchoolPlayAudioProgress progress = new SchoolPlayAudioProgress();
                progress.setNowplaytime(currentPosition);
                progress.setNowrate(playRate);
                progress.setAudioduration(getNowDuration());
                int result = progress.updateAll("cid = ? and audioUrl = ? and uid = ?", cid, audioUrl,CEOLessonApplication.getInstance().getUser_2().getId());
                LogUtil.info("AudioPlayListener","-------update" + cid + "==>" + audioUrl+" -------time: " + currentPosition+"------result:"+result);
            }
        }else{
            // With no existing row, a new one is inserted for this user.
            audioProgress = new SchoolPlayAudioProgress();
            audioProgress.setCid(cid);
            audioProgress.setNowplaytime(currentPosition);
            audioProgress.setAudioduration(getNowDuration());
            audioProgress.setUid(CEOLessonApplication.getInstance().getUser_2().getId());
            audioProgress.setAudioUrl(audioUrl);
            audioProgress.setNowrate(playRate);
            audioProgress.save();
            LogUtil.info("AudioPlayListener","-------save new: " + cid + "==>" + audioUrl+" -------time: " + currentPosition);
        }
    }

    /**
     * Removes progress rows for this cid and URL for every user, so the next startPlayList begins
     * at 0. Radio keeps no rows, so it returns early.
     */
    public void deleteAudioProgress(String cid, String audioUrl) {
        if (isRadioStation()) {
            return;
        }
        LitePal.deleteAll(SchoolPlayAudioProgress.class, "cid = ? and audioUrl = ?", cid,audioUrl);
        LogUtil.info("AudioPlayListener","-------delete: " + cid + "==>" + audioUrl);
    }

    /**
     * 从历史中获取最后保存的值
     *
     * @param cid
     * @return
     */
    public SchoolPlayAudioProgress getAudioProgressInfo(String cid, String audioUrl) {
        try {
            // Prefers the current user's row, then a row saved without a user. Any failure returns
            // null, which makes playback start from the beginning.
            SchoolPlayAudioProgress audioProgress = LitePal.where("cid = ? and audioUrl = ? and uid = ?", cid, audioUrl,CEOLessonApplication.getInstance().getUser_2().getId()).findFirst(SchoolPlayAudioProgress.class);
            if (audioProgress == null){
                audioProgress = LitePal.where("cid = ? and audioUrl = ? and uid is NULL ", cid, audioUrl).findFirst(SchoolPlayAudioProgress.class);
            }
            return audioProgress;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 保存课程详情信息
     *
     * @param result
     */
    private void saveCoursePlayInfo(SchoolCourseInfo result) {
        // Writes the history row at play start, keyed by cid and the userId preference. Position
        // and duration come from the controller and are divided by 1000. An existing row is
        // overwritten through updateAll with a fresh object.
        try {
            String uid = PrefsUtil.getString2(mContext,"userId");
            CoursePlayHistoryInfo historyInfo = LitePal.where("cid = ? and uid = ?", result.getCid(), uid)
                    .findFirst(CoursePlayHistoryInfo.class);
            if (historyInfo == null) {
                historyInfo = new CoursePlayHistoryInfo();
                historyInfo.setUid(uid);
                historyInfo.setCid(result.getCid());
                historyInfo.setTitle(result.getCourse_title());
                historyInfo.setAudioUrl(result.getAudio_url());
                historyInfo.setCoverImg(result.getCourse_cover());
                historyInfo.setAlbum(result.getSubject_name());
                historyInfo.setCurrentTime((int) getNowplaytime()/1000);
                historyInfo.setDuration(getNowDuration()/1000);
                historyInfo.setAudio(true);
                historyInfo.save();
            } else {
                historyInfo = new CoursePlayHistoryInfo();
                historyInfo.setUid(uid);
                historyInfo.setCid(result.getCid());
                historyInfo.setTitle(result.getCourse_title());
                historyInfo.setAudioUrl(result.getAudio_url());
                historyInfo.setCoverImg(result.getCourse_cover());
                historyInfo.setAlbum(result.getSubject_name());
                historyInfo.setCurrentTime((int) getNowplaytime()/1000);
                historyInfo.setDuration(getNowDuration()/1000);
                historyInfo.setAudio(true);
                historyInfo.updateAll("cid = ? and uid = ?", result.getCid(), uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存课程视频播放信息
     *
     * @param duration
     */
    public void saveCoursePlayVideoInfo(String cid, String videoUrl, int currentPosition, int duration) {
        // Uses the same cid and userId keying, but marks the row as video and stores the values as
        // given.
        String uid = PrefsUtil.getString2(mContext,"userId");
        CoursePlayHistoryInfo historyInfo = LitePal.where("cid = ? and uid = ?", cid, uid).findFirst(CoursePlayHistoryInfo.class);
        if (historyInfo == null) {
            historyInfo = new CoursePlayHistoryInfo();
            historyInfo.setUid(uid);
            historyInfo.setCid(cid);
            historyInfo.setCurrentTime(currentPosition);
            historyInfo.setDuration(duration);
            historyInfo.setVideo(true);
            historyInfo.setVideoUrl(videoUrl);
            historyInfo.save();
        } else {
            historyInfo.setCurrentTime(currentPosition);
            historyInfo.setDuration(duration);
            historyInfo.setVideo(true);
            historyInfo.setVideoUrl(videoUrl);
            historyInfo.updateAll("cid = ? and uid = ?", cid, uid);
        }
    }

    /**
     * 保存课程音频播放信息
     * @param cid
     * @param currentPosition
     * @param duration
     */
    public void saveCoursePlayAudioInfo(String cid, int currentPosition, int duration) {
        // Skipped for radio and while an error is active. On an existing row, a position of 0
        // deletes it and inserts a new one instead of updating. Fields this method does not set,
        // such as the title or video URL, are therefore dropped when playback restarts from 0.
        if (isRadioStation() || isPlayerError) {
            return;
        }
        LogUtil.info("AudioPlayListener","-------save historyInfo: " + cid + "==>" + cid+" -------time: " + currentPosition+" -------duration: " + duration);
        String uid = PrefsUtil.getString2(mContext,"userId");
        CoursePlayHistoryInfo historyInfo = LitePal.where("cid = ? and uid = ?", cid, uid).findFirst(CoursePlayHistoryInfo.class);
        if (historyInfo == null) {
            historyInfo = new CoursePlayHistoryInfo();
            historyInfo.setUid(uid);
            historyInfo.setCid(cid);
            historyInfo.setCurrentTime(currentPosition);
            historyInfo.setDuration(duration);
            historyInfo.setAudio(true);
            historyInfo.save();
            LogUtil.info("AudioPlayListener","-------save historyInfo: " +"new");
        } else {
            if (currentPosition == 0){
                LitePal.deleteAll(CoursePlayHistoryInfo.class, "cid = ? and uid = ?", cid, uid);
                historyInfo = new CoursePlayHistoryInfo();
                historyInfo.setUid(uid);
                historyInfo.setCid(cid);
                historyInfo.setCurrentTime(currentPosition);
                historyInfo.setDuration(duration);
                historyInfo.setAudio(true);
                historyInfo.save();
            }else {
                historyInfo.setCurrentTime(currentPosition);
                historyInfo.setDuration(duration);
                historyInfo.setAudio(true);
                historyInfo.updateAll("cid = ? and uid = ?", cid, uid);
            }
            LogUtil.info("AudioPlayListener","-------save historyInfo: " + "update");
        }
    }

    /**
     * 获取当前播放总时长
     *
     * @return
     */
    public long getNowDuration() {
        // Milliseconds from the controller. Callers divide by 1000.
        return audioRecordUtil.getDuration();
    }

    public void setNowplaytime(int nowplaytime) {
        audioRecordUtil.setDuration(nowplaytime);
    }

    public void initStopTimer() {
        // Clears the sleep timer.
        audioRecordUtil.resetSleepTimer();
    }

    /**
     * 设置定时关闭
     */
    public void setStopTimer(int minutes) {
        // Minutes are passed straight to the controller. getStopTimer reads the value back, and
        // onPlayComplete branches on it being -1.
        audioRecordUtil.setSleepTimer(minutes);
    }


    public int getStopTimer() {
        return audioRecordUtil.getSleepTimer();
    }

    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        // Reports false while the error flag is set, even if the controller is still playing.
        return audioRecordUtil.isPlaying() && !isPlayerError;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public boolean isPauseClick() {
        return isPauseClick;
    }

    public void setPauseClick(boolean pauseClick) {
        isPauseClick = pauseClick;
    }

    public boolean isPlayerDetialShow() {
        return isPlayerDetialShow;
    }

    /**
     * Set from outside and read by nextPlay together with isLastRadioCourse.
     */
    public void setPlayerDetialShow(boolean playerDetialShow) {
        isPlayerDetialShow = playerDetialShow;
    }

    public boolean isLastRadioCourse() {
        return isLastRadioCourse;
    }

    public void setIsLastRadioCourse(boolean isLastRadioCourse) {
        this.isLastRadioCourse = isLastRadioCourse;
    }

    public void setCurrentPlayItemRead(){
        try {
            // Writes is_read "1" into the current item's data so handleLearnTime stops requesting
            // points for it. It needs a current item to exist.
            audioRecordUtil.getCurrentItem().getData().put("is_read","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Course id that resumePlayList reloads after an error.
     */
    private String newId;
    public void setPlayCourseId(String id){
        this.newId = id;
    }
}
