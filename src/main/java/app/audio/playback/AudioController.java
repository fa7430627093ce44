/*
 * Keeps one controller for the whole process that drives playback and recording through a bound
 * AudioService binder. Each public request either calls the binder right away or, while unbound,
 * stores its arguments and a pendingAction code and binds; onServiceConnected then replays that
 * request through applyPendingAction. usageFlags records whether recording (bit 1) or playback
 * (bit 2) is in use, and once both are clear unbindIfIdle unbinds and stops the service. Service
 * events come back through ServiceListener, which updates the views, forwards to the play and
 * record callbacks, and checks the sleep timer.
 */
package app.audio.playback;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirobex.audio.AudioPlayerView;
import com.brirobex.audio.AudioRecorderView;
import com.brirobex.audio.AudioService;
import com.devbrackets.android.exomedia.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.ToastUtil;

public class AudioController {
    /**
     * The status strings this class passes to updatePlayStatus are "start", "play", "pause",
     * "pause_man", "stop", "close" and "finish"; the listener is also handed to the service.
     */
    public interface PlayCallback {
        void nextPlay();

        void updatePlayStatus(String audioStatus);

        void updateMediaPlayTime(int time);

        void onPlayComplete();

        void prePlay();
    }
    public interface RecordCallback {
        /**
         * path is null and duration is "0" when the recording was judged too short.
         */
        void onRecordComplete(String path, String duration);
        void onPlayComplete();
    }
    private AudioService.PlaybackCallback serviceCallback;

    private AudioPlayerView playerView;
    private AudioRecorderView recorderView;
    private RecordCallback recordCallback;
    private PlayCallback playCallback;

    private boolean stopRequested = false;
    /**
     * Replay code used while unbound: 1 playAudio, 2 playListAt, 3 stop or close, 4 seekTo, 5
     * play, 6 resumePlayback, 7 resumeAudio, 8 setVolume, 9 setSpeed, 100 startRecording, 0 none.
     * Only one request is held at a time, so a later request made before binding overwrites an
     * earlier one.
     */
    private int pendingAction = 0;
    /**
     * Seek percent from setSpeed that arrived while a play request (1 or 2) was pending; it is
     * applied before that play is replayed and then reset to 0.
     */
    private float pendingRate;
    private float pendingSpeed;
    private float playbackSpeed;
    private int playIndex;
    private int maxTime;
    /**
     * Start position handed to playUrl or playList; onProgress overwrites it with the reported
     * value times 1000.
     */
    private int playPosition;
    /**
     * When positive, recording is stopped once the elapsed-seconds tick reaches this value.
     */
    private int minRecordSeconds;
    private String recordDuration;
    private long lastDuration;
    private boolean bindRequested = false;
    /**
     * When true and unbound, play() does not bind, and the duration and position getters return
     * cachedDuration; playListAt clears it.
     */
    private boolean paused = false;
    private long cachedDuration;
    private static AudioController sInstance = null;
    private Context appContext;
    /**
     * Scans at most 100 running services for an exact class-name match, and returns false when the
     * list is empty.
     */
    public static boolean isServiceRunning(final Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    /**
     * The first caller's context creates the instance, and the contexts passed by later callers
     * are ignored.
     */
    public static AudioController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioController(context);
        }
        return sInstance;
    }

    public AudioController(Context context) {
        // Keeps the application context, which outlives any activity passed in, because the
        // singleton lives for the whole process.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Message codes sent by the service: 1 is a recording tick with elapsed seconds in arg1, 2 is
     * a finished recording with its seconds in arg1, and 1000 is a recording failure.
     */
    private void handleMessage(Message msg, String filePath) {
        switch (msg.what) {
            case 1:
                recordPath = filePath;
                recorderView.startRecording(formatTime(msg.arg1));
                // For example, with minRecordSeconds at 60, the tick whose arg1 is 60 stops the
                // recording.
                if (minRecordSeconds > 0 && msg.arg1 >= minRecordSeconds) {
                    stopRecording();
                }
                break;
            case 2:
                if (service == null) {
                    return;
                }

                // The saved file is measured with a throwaway MediaPlayer in whole seconds, so a
                // file shorter than 1000 ms, or one that fails to prepare, gives 0; the player is
                // released in every case.
                int len = 0;
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(filePath);
                    player.prepare();
                    len = player.getDuration()/1000;
                    player.reset();
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    player.release();
                }

                // A zero count from either the service or the measured file counts as too short: a
                // toast is shown and the path is dropped.
                if(msg.arg1 == 0 || len == 0) {
                    ToastUtil.showShortMessage(appContext, "录音时间太短");
                    recordPath = null;
                    recordDuration = "0";
                }
                else {
                    recordPath = filePath;
                    recordDuration = String.valueOf(msg.arg1);
                }

                if(recordCallback != null) {
                    recordCallback.onRecordComplete(recordPath, recordDuration);
                }
                if (recorderView != null) {
                    recorderView.setVisibility(View.GONE);
                }

                // Clears the recording bit; the service is unbound only if playback is also idle.
                usageFlags &= ~1;
                unbindIfIdle();
                break;
            case 1000:
                recorderView.stopRecording();
                if (recorderView != null && recorderView.getVisibility() == View.VISIBLE) {
                    recorderView.setVisibility(View.GONE);
                }
                ToastUtil.showShortMessage(appContext, "录音失败，请检查录音权限");
                usageFlags &= ~1;
                unbindIfIdle();
                break;
         }
    }

    private String currentSource;

    /**
     * The source is saved to preferences first, as "" when empty, and the playback bit is set
     * before binding is checked. When bound with a null view the method returns without playing;
     * when unbound it stores the arguments as pending code 1 and replays them after binding.
     */
    public void playAudio(AudioPlayerView playView, String path, String name, int currentTime,
                          int duration, String playaudioSource) {
        if (playView != null) {
            playView.setNowTime(currentTime);
        }
        currentSource = playaudioSource;
        if (appContext != null) {
            if (!TextUtils.isEmpty(playaudioSource)) {
                PrefsUtil.putString2(appContext, "playaudioSource", playaudioSource);
            } else {
                PrefsUtil.putString2(appContext, "playaudioSource", "");
            }
        }

        usageFlags |= 2;
        if(service != null) {
            if (playView == null) {
                return;
            }

            this.playerView = playView;
            currentPath = path;
            currentTitle = name;
            playPosition = currentTime;
            maxTime = duration;
            // A single-file play always starts at normal speed.
            playbackSpeed = 1.0f;
            playView.reset();
            playView.setVisibility(View.VISIBLE);
            playView.setMaxTime(duration);
            playView.setOnCloseClickListener(closeListener);
            playView.settooglelisner(toggleListener);

            playView.setSeekBarChangedCallback(seekListener);
            service.playUrl(path, playPosition);
            if(playCallback != null) {
                playCallback.updatePlayStatus("start");
            }
        }
        else {
            this.playerView = playView;
            currentPath = path;
            currentTitle = name;
            maxTime = duration;
            playPosition = currentTime;
            playbackSpeed = 1.0f;
            pendingAction = 1;
            bindAudioService(appContext);
        }
    }
    /**
     * Same as playListAt with a start time of 0.
     */
    public void playListFrom(ArrayList<PlayItem> lessonList, int pos,float speed,String fromVoca) {
        this.playListAt(lessonList, pos, speed, fromVoca, 0);
    }

    /**
     * A null or empty list returns before any state changes. When bound, pos must be a valid index
     * into the list, because the current path and title are read from that item before the service
     * is asked to play.
     */
    public void playListAt(ArrayList<PlayItem> lessonList, int pos, float speed, String fromVoca, long time) {
        if (lessonList == null || lessonList.size() == 0) {
            return ;
        }
        usageFlags |= 2;
        if (appContext != null) {
            if (!TextUtils.isEmpty(fromVoca)) {
                PrefsUtil.putString2(appContext, "playaudioSource", fromVoca);
            } else {
                PrefsUtil.putString2(appContext, "playaudioSource", "");
            }
        }
        currentSource = fromVoca;
        paused = false;
        // Stored before the bound check so that a replayed code 2 restarts from the same time.
        playPosition = (int)time;
        lastDuration = 0;
        if(service != null) {
            playList = lessonList;
            playIndex = pos;
            playbackSpeed = speed;
            currentPath = playList.get(playIndex).getPath();
            currentTitle = playList.get(playIndex).getTitle();
            service.playList(playList, playIndex, time, playbackSpeed);
        }
        else {
            playList = lessonList;
            playIndex = pos;
            playbackSpeed = speed;
            pendingAction = 2;
            bindAudioService(appContext);
        }
    }
    /**
     * Counts as playing while either the media player or the ExoMedia player is playing.
     */
    public boolean isPlaying() {
        // When unbound this returns false and does not bind.
        if (service == null) {
            return false;
        }
        MediaPlayer player = service.getMediaPlayer();
        if (player != null && player.isPlaying()) {
            return true;
        }
        AudioPlayer session = service.getPlayer();
        if (session != null && session.isPlaying()) {
            return true;
        }
        return  false;
    }
    /**
     * Reports the service's cache-running state while bound, and false otherwise.
     */
    public boolean isPaused() {
        if (service != null) {
            if (service.isCacheRunning()) {
                return true;
            }
        }
        return false;
    }
    /**
     * While bound this advances to the next item only if a list is loaded; while unbound it queues
     * code 6. It returns false in every case.
     */
    public boolean resumePlayback() {
        if(service != null && playList != null) {
            service.playNext();
        }
        else if(service == null) {
            pendingAction = 6;
            bindAudioService(appContext);
        }
        return false;
    }
    /**
     * Runs on each progress tick. For example, setSleepTimer(30) sets the deadline 1,800,000 ms
     * ahead, and the first tick at or after it pauses. Because pausePlayback clears the timer, it
     * fires only once.
     */
    private void checkSleepTimer() {
        if(sleepMinutes > 0 && sleepDeadline <= System.currentTimeMillis()) {
            pausePlayback();
            if(playCallback != null) {
                playCallback.updatePlayStatus("pause_man");
            }
        }
    }

    /**
     * "pause" is sent and the sleep timer cleared even while unbound, and no bind is attempted.
     */
    public void pausePlayback() {
        if(service != null) {
            service.pausePlayer();
        }
        if (playCallback != null) {
            playCallback.updatePlayStatus("pause");
        }
        resetSleepTimer();
    }
    /**
     * Steps to the previous list item, mirroring resumePlayback with code 7.
     */
    public boolean resumeAudio() {
        if(service != null && playList != null) {
            service.playPrevious();
        }
        else if(service == null) {
            pendingAction = 7;
            bindAudioService(appContext);
        }
        return false;
    }

    public void play() {
        if(playCallback != null) {
            // "play" is reported before the binder is checked, so it is sent even when play()
            // returns without binding.
            playCallback.updatePlayStatus("play");
        }
        if(service != null) {
            service.resumePlayer();
        }
        else if(service == null) {
            if(paused) {
                return;
            }
            pendingAction = 5;
            bindAudioService(appContext);
        }
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setDuration(int len) {
        this.playPosition = len;
    }

    public void setPlayCallback(PlayCallback callback) {
        this.playCallback = callback;
        // If the service is unbound, onServiceConnected installs the callback later; an exception
        // from the service call is ignored.
        try {
            if(service != null) {
                service.getService().setStatusListener(callback);
            }
        }
        catch(Exception ex) {}
    }

    public void resetPlayer() {
        stopPlayback();
        this.playIndex = 0;
        this.playPosition = 0;
    }

    /**
     * While bound, the value goes to seekToPercent. While unbound, it rides along with a pending
     * play (1 or 2) as pendingRate; otherwise it is queued as code 9.
     */
    public void setSpeed(float rate) {
        if(service != null) {
            service.seekToPercent(rate);
        }
        else if(pendingAction != 2 && pendingAction != 1) {
            if(service == null) {
                pendingAction = 9;
                pendingSpeed = rate;
                bindAudioService(appContext);
            }
        }
        else {
            pendingRate = rate;
        }
    }

    /**
     * While bound this stops the service and replays the current list item from pos, so playList
     * and playIndex must already be valid.
     */
    public void seekTo(int pos) {
        if(service != null) {
            if(service != null) {
                service.stop();
            }
            currentPath = playList.get(playIndex).getPath();
            currentTitle = playList.get(playIndex).getTitle();
            playPosition = pos;
            service.playUrl(currentPath, pos);
        }
        else if(service == null) {
            this.pendingAction = 4;
            this.playPosition = pos;
            bindAudioService(appContext);
        }
    }

    /**
     * A bare local broadcast with no extras that tells listeners the playback state changed.
     */
    private void sendStatusBroadcast() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.play.status");
        mLocalBroadcastManager.sendBroadcast(intent);
    }
    public void sendSchoolPlayingBroadcast(boolean isPlaying) {
        if (appContext == null) {
            return;
        }
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.school.play.status");
        intent.putExtra("playing", isPlaying);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sets the recording bit first. While bound, a view that is already visible means recording is
     * shown, so the call is ignored; the service's returned path decides whether the recorder view
     * is shown or hidden.
     */
    public void startRecording(AudioRecorderView audioRecorderView) {
        usageFlags |= 1;
        if(service != null) {
            if (audioRecorderView != null && audioRecorderView.getVisibility() == View.VISIBLE) {
                return;
            }
            recorderView = audioRecorderView;
            if(playCallback != null) {
                playCallback.updatePlayStatus("stop");
            }
            // A null return means recording did not start.
            recordPath = service.startPlaying("", 0L, "",0);
            if(recordPath == null) {
                recorderView.setVisibility(View.GONE);
            }
            else {
                recorderView.setVisibility(View.VISIBLE);
            }
            audioRecorderView.setOnStopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRecording();
                }
            });
        }
        else {
            recorderView = audioRecorderView;
            pendingAction = 100;
            bindAudioService(appContext);
        }
    }

    /**
     * pendingAction must be set before calling, because code 100 adds the recording extra to the
     * bind intent. BIND_AUTO_CREATE creates the service if it is not running.
     */
    public void bindAudioService(Context context) {
        Intent serviceIntent = new Intent(context, AudioService.class);
        if(pendingAction == 100) {
            serviceIntent.putExtra("forrecording", true);
        }
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtil.debug("AudioUtil", "bindService");
        bindRequested = true;
    }

    /**
     * When unbound, this binds only so that the replayed code 3 can stop the service.
     */
    public  void stopPlayback() {
        if(playCallback != null) {
            playCallback.updatePlayStatus("stop");
        }

        if(service != null) {
            service.stop();

            usageFlags &= ~2;
            unbindIfIdle();
        }
        else {
            pendingAction = 3;
            bindAudioService(appContext);
        }
    }

    public void stopRecording() {
        if(service != null) {
            // Acts only while bound.
            service.getCacheLength();
        }
    }

    public void setVolume(float volume) {
        if(service != null) {
            // Stored so that a queued code 8 can replay the same value after binding.
            this.volume = volume;
            service.setPlayRate(volume);
        } else {
            pendingAction = 8;
            this.volume = volume;
            bindAudioService(appContext);
        }
    }

    private AudioService.PlayerBinder service;
    private float volume;
    /**
     * The binder is assigned before the listeners are installed and before replay, because each
     * replayed method takes its bound branch only when service is non-null; otherwise it would
     * queue itself and bind again.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = (AudioService.PlayerBinder) binder;
            AudioService audioService = service.getService();
            // Uses serviceCallback when set, and a new ServiceListener otherwise.
            audioService.setCallback(serviceCallback != null? serviceCallback: new ServiceListener());
            if(playCallback != null) {
                audioService.setStatusListener(playCallback);
            }

            audioService.setResumeState(stopRequested, pendingIntent);

            applyPendingAction();
            LogUtil.debug("AudioUtil", "onServiceConnected");
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; usageFlags and any stored request are kept.
            service = null;
        }
    };

    private PendingIntent pendingIntent;

    private AudioPlayerView.SeekListener seekListener = new AudioPlayerView.SeekListener() {
        @Override
        public void onSeekComplete(int pos) {
            // This listener is attached only on the bound path of playAudio, where service is set.
            service.seekToSeconds(pos);
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playerView.setVisibility(View.GONE);
            playerView.reset();
            closePlayer();
        }
    };

    private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                play();
            }
            else {
                pausePlayback();
            }
        }
    };

    /**
     * Same as stopPlayback except that "close" is reported.
     */
    public void closePlayer() {
        if (playCallback != null) {
            playCallback.updatePlayStatus("close");
        }
        if(service != null) {
            service.stop();

            usageFlags &= ~2;
            unbindIfIdle();
        }
        else {
            pendingAction = 3;
            bindAudioService(appContext);
        }
    }

    // bit 1: recording in use, bit 2: playback in use
    private int usageFlags = 0;
    /**
     * Returns while either bit is set. Once both are clear it unbinds, stops the service, drops
     * the binder, stores false for the playing flag in preferences and broadcasts that playback
     * stopped.
     */
    private void unbindIfIdle() {
        if (usageFlags   != 0) {
            return;
        }

        if (appContext != null) {
            appContext.unbindService(serviceConnection);
            Intent intent = new Intent(appContext, AudioService.class);
            appContext.stopService(intent);
            service = null;

            PrefsUtil.putBoolean2(appContext, "audio_isPlaying", false);
            sendSchoolPlayingBroadcast(false);
        }
        sendStatusBroadcast();
    }

    /**
     * A sleepMinutes of -1 means pause when the current track completes; pausePlayback then resets
     * the timer to 0.
     */
    private boolean checkSleepStopFlag() {
        if(sleepMinutes == -1) {
            pausePlayback();
            if(playCallback != null) {
                playCallback.updatePlayStatus("pause_man");
            }
        }

        return sleepMinutes == -1;
    }

    /**
     * Replays the stored request by calling the same public method again, which now takes its
     * bound branch, then clears both the pending code and pendingRate.
     */
    protected void applyPendingAction() {
        if(pendingAction == 1) {//若之前是播放音频，现在的pendingAction应该是1
            if(pendingRate > 0) {
                service.setWaitSeekPercent(pendingRate);
            }
            playAudio(playerView, currentPath, currentTitle, playPosition, maxTime, currentSource);
        }
        else if(pendingAction == 2) {
            if(pendingRate > 0) {
                service.setWaitSeekPercent(pendingRate);
            }
            playListAt(playList, playIndex, playbackSpeed, currentSource, playPosition);
        }
        else if(pendingAction == 3) {
            stopPlayback();
        }
        else if(pendingAction == 4) {
            seekTo(playPosition);
        }
        else if(pendingAction == 5) {
            play();
        }
        else if(pendingAction == 6) {
            resumePlayback();
        }
        else if(pendingAction == 7) {
            resumeAudio();
        }
        else if(pendingAction == 8) {
            setVolume(volume);
        }
        else if (pendingAction == 9) {
            setSpeed(pendingSpeed);
        }
        else if(pendingAction == 100) {
            startRecording(recorderView);
        }

        pendingAction = 0;
        pendingRate = 0.0f;
    }
    /**
     * 0 is off, a positive value is a countdown in minutes ending at sleepDeadline, and -1 means
     * stop at the end of the track.
     */
    private int sleepMinutes = 0;
    private long sleepDeadline = 0;

    public void resetSleepTimer() {
        sleepMinutes = 0;
        sleepDeadline = 0;
    }

    /**
     * For example, 3725 becomes "1:02:05" and 125 becomes "00:02:05"; under an hour the hour field
     * is always "00".
     */
    private String formatTime(int len) {
        if(len >= 3600) {
            return String.format("%d:%02d:%02d", len / 3600, (len % 3600) / 60, len % 60);
        }
        return String.format("00:%02d:%02d", (len % 3600) / 60, len % 60);
    }

    /**
     * When unbound and no bind has been requested yet, this binds if the service is already
     * running, but still returns null for this call.
     */
    public PlayItem getCurrentItem() {
        if(service != null) {
            return service.getCurrentTrack();
        }
        else if(!bindRequested) {
            if(isServiceRunning(appContext, "com.brirobex.audio.AudioService")) {
                bindAudioService(appContext);
            }
        }

        return null;
    }

    /**
     * Each bound read also refreshes both caches. When unbound and not paused, the first call
     * against a running service starts a bind and returns the last known value; otherwise the
     * result is 0.
     */
    public long getDuration() {
        if(service != null) {
            long result = service.getDuration();
            lastDuration = result;
            cachedDuration = result;
            return result;
        }
        else if(paused) {
            return cachedDuration;
        }
        else if(!bindRequested) {
            if(isServiceRunning(appContext, "com.brirobex.audio.AudioService")) {
                bindAudioService(appContext);
                return lastDuration;
            }
        }

        return 0;
    }

    /**
     * Uses the same fallbacks as getDuration, but returns 0 when it only triggers a bind.
     */
    public long getCurrentPosition() {
        if(service != null) {
            long ret = service.getPosition();
            return ret;
        }
        else if(paused) {
            return cachedDuration;
        }
        else if(!bindRequested) {
            if(isServiceRunning(appContext, "com.brirobex.audio.AudioService")) {
                bindAudioService(appContext);
            }
        }

        return 0;
    }

    public int getSleepTimer() {
        return sleepMinutes;
    }

    /**
     * Only positive values set a deadline; 0 and -1 change the mode and leave sleepDeadline as it
     * is.
     */
    public void setSleepTimer(int minutes) {
        sleepMinutes = minutes;

        if(minutes > 0) {
            sleepDeadline = System.currentTimeMillis() + minutes * 60 * 1000;
        }
    }

    /**
     * The default service callback that connects service events to this controller's views,
     * callbacks and timer.
     */
    class ServiceListener implements AudioService.PlaybackCallback {
        @Override
        public void onTrackChanged(int index, long duration) {
            playIndex = index;
            playPosition = (int) duration;
        }

        @Override
        public void onMessage(Message msg, String filePath) {
            handleMessage(msg, filePath);
        }

        /**
         * Progress past the current list item's known duration stops playback; for example, a
         * total of 300 and a reported 301 triggers resetPlayer, while a total of 0 never does.
         */
        @Override
        public void onProgress(long duration) {
            if(playerView != null) {
                playerView.updateProgress((int)duration);
            }
            if(playCallback != null) {
                playCallback.updateMediaPlayTime((int)duration);
            }
            if (playList != null) {
                if (playIndex < playList.size()) {
                    int total = playList.get(playIndex).getDuration();
                    if (duration > total && total > 0) {
                        resetPlayer();
                    }
                }
            }
            // The cast binds before the multiply, so a reported 12 stores 12000.
            playPosition = (int)duration*1000;
            checkSleepTimer();
        }

        /**
         * Notifies both callbacks, hides both views, then applies the end-of-track sleep mode.
         */
        @Override
        public void onCompleted() {
            if(recordCallback != null) {
                recordCallback.onPlayComplete();
            }
            if(playCallback != null) {
                playCallback.onPlayComplete();
                playCallback.updatePlayStatus("finish");
            }

            if(recorderView != null) {
                recorderView.setVisibility(View.GONE);
            }

            if(playerView != null) {
                playerView.setVisibility(View.GONE);
            }

            checkSleepStopFlag();
        }
    }

    /**
     * The current path and title, kept so that a queued play or seek can be replayed after
     * binding.
     */
    private String currentPath;
    private String currentTitle;
    protected ArrayList<PlayItem> playList;
    private String recordPath;
}
