/*
 * Runs a bound and started Android service that plays course audio through one of two engines,
 * records audio to a file, and keeps a foreground notification in step with both. PlayerBinder is
 * the client entry point: playList and playUrl pick the engine and record the choice in
 * useCustomPlayer, and most later queries, pauses, resumes and seeks go to whichever engine that
 * flag names. A Timer pushes playback seconds to PlaybackCallback, while a worker thread ticks
 * recording time through progressHandler into a second notification. Notification buttons are
 * tagged with the same TYPE_* names that onStartCommand switches on. The queue, index, position
 * and rate are saved to preferences, so resumePlayer can rebuild them after stopAllPlayback clears
 * the list.
 */
package com.brirobex.audio;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.playback.AacRecorder;
import app.audio.playback.AudioController;
import app.audio.playback.NetworkGuard;
import app.audio.playback.PlayItem;
import app.audio.playback.ProxyCacheHolder;
import app.audio.playback.ScreenStateMonitor;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.brirobex.ceolesson.FloatPlayManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.util2.AppInfo;
import app.util2.LogUtil;
import app.util2.PrefsUtil;
import app.util2.StorageUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service responsible for handling playback and managing related notifications.
 */
public class AudioService extends Service implements CacheListener {

    /**
     * Client hooks for playback events. onProgress receives whole seconds from the Timer's
     * background thread, not the main thread; onTrackChanged fires when playNextTrack or
     * playPrevious moves the index; onCompleted fires when a track ends or MediaPlayer setup
     * throws; onMessage receives every progressHandler message, including the 100 ms recording
     * ticks, together with the current recording path.
     */
    public interface PlaybackCallback {
        void onProgress(long seconds);
        void onTrackChanged(int newIndex, long startPosition);
        void onCompleted();
        void onMessage(Message message, String cachePath);
    }

    /**
     * Receives cache fill as a percentage: live values from the proxy's onCacheAvailable, or a
     * single 100 when notifyIfFullyCached finds the source already stored.
     */
    public interface CacheProgressListener {
        void onBufferPercent(int percent);
    }

    private static final String TAG = "audioservice";

    /**
     * Recorder writing to cachePath; created and started in prepareCache, stopped by finishCaching
     * or onDestroy.
     */
    private AacRecorder audioCache;
    private AudioPlayer audioPlayer;
    /**
     * Taken from the forrecording extra of the bind or start intent; when true, onBind acquires
     * the shared wake lock.
     */
    private boolean forRecording;
    /**
     * True from prepareCache until finishCaching. It keeps progressRunnable's loop alive, makes
     * startPlaying refuse a second recording, and makes playList, playUrl and onUnbind finish the
     * recording first.
     */
    private boolean isCacheRunning;
    /**
     * Recording time in milliseconds, advanced by 100 on each worker tick and converted to whole
     * seconds in sendProgressMessage.
     */
    private int progressMillis = 0;
    /**
     * Last whole second shown in the recording notification; progressHandler compares each tick
     * against it so the text changes once per second rather than every 100 ms.
     */
    private int lastSecond = 0;
    /**
     * Notification ids: the recording notification uses 100 and the playback notification 200; 95
     * is cancelled together with 200 wherever playback notifications are cleared.
     */
    private int progressNotificationId = 100;
    private int playNotificationId = 200;
    private int floatPlayId = 95;
    /**
     * When false, recording ticks stop updating the foreground notification; set through
     * setResumeState.
     */
    private boolean shouldResume = true;
    /**
     * Built on the first cover download and then reused: a gray placeholder while loading, with
     * disk caching so the next notification pass finds the image on disk.
     */
    private DisplayImageOptions imageOptions;
    private MediaPlayer mediaPlayer;
    /**
     * Which engine is current: true after playWithCustomPlayer (AudioPlayer), false after
     * playWithMediaPlayer. isPlaying, pausePlayback, resumePlayback, the seeks, getDuration,
     * getPosition and saveProgress all branch on it.
     */
    private boolean useCustomPlayer;
    /**
     * Reports screen-on events so a playing notification is rebuilt; unregistered in onDestroy.
     */
    private ScreenStateMonitor screenListener;
    /**
     * Current queue, replaced by PlayerBinder.playList, rebuilt by loadPlayList and set to null by
     * stopAllPlayback; showPlayNotification does nothing while it is null or empty.
     */
    private ArrayList<PlayItem> playList;
    /**
     * Index into playList of the current track, persisted by saveState.
     */
    private int currentIndex;
    /**
     * Last known position in milliseconds; refreshed by getPosition only while playing, and by
     * saveState from audioPlayer.
     */
    private long playPosition;
    /**
     * Speed multiplier for AudioPlayer; it also sets the progress timer period, and playUrl resets
     * it to 1.0.
     */
    private float playRate;
    /**
     * True only between prepareAsync on AudioPlayer and its onPrepared or onError; isPreparing
     * exposes it so TYPE_START_PAUSE and seekToSeconds treat a loading track as active.
     */
    private boolean isPreparedState = false;
    private long startPosition;
    private String currentSource;
    /**
     * Seek target as a percentage of duration, applied in onPrepared when no explicit seek time
     * was given; seekToPercent stores it while the duration is still unknown.
     */
    private float waitSeekPercent;
    /**
     * Absolute path of the current recording file, returned by startPlaying and passed to
     * callback.onMessage.
     */
    private String cachePath;
    /**
     * Tap action for the recording notification; read only when that notification's builder is
     * first made.
     */
    private PendingIntent clickIntent;
    /**
     * Receives status strings such as resume, pause, pause_man, close, net_reconnect, firstStart,
     * prepared and playerror.
     */
    private AudioController.PlayCallback statusListener;
    private PlaybackCallback callback;
    /**
     * Internal binder instance that resumePlayback uses to read the current position; separate
     * from the binders handed out by onBind.
     */
    private PlayerBinder progressSaver;
    private CacheProgressListener progressListener;
    private IntentFilter floatFilters;// 悬浮播放器广播的Filter
    private BroadcastReceiver floatReceiver; // 悬浮播放器广播
    /**
     * Playing state from the last showPlayNotification call, kept so a finished cover download can
     * rebuild the notification with the same state.
     */
    private boolean notifyIsPlaying = false;
    private String currentTag;
    private int playType;
    /**
     * Ticker that reports playback seconds; only one runs at a time because startProgressTimer
     * cancels the previous timer and task before scheduling new ones. Pause, stop and onDestroy
     * cancel it.
     */
    private Timer progressTickTimer;
    private TimerTask timerTask; // 播放完整语音的时候的播放进度
    private NetworkGuard networkMonitor;
    /**
     * Recording notification builder; prepareCache sets it to null so each recording starts a
     * fresh foreground notification.
     */
    private NotificationCompat.Builder recordingBuilder;
    /**
     * Static, so one wake lock is shared by every instance; acquired when forRecording is set,
     * released and cleared in onDestroy. The null check in onBind keeps repeated binds from
     * acquiring it twice.
     */
    private static PowerManager.WakeLock mWakeLock;
    /**
     * Created with the no-argument Handler constructor on the thread that builds the service, so
     * messages sent by the recording worker are handled on that looper. It gets what 1 ticks every
     * 100 ms, one what 2 when recording ends and what 1000 when starting a recording fails; the
     * callback sees all of them.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != callback) {
                callback.onMessage(msg, cachePath);
            }
            // 更新录音进度
            if (msg.what == 1) {
                // Worked example: ticks arrive every 100 ms while arg1 is whole seconds, so with
                // lastSecond 4 the tick carrying arg1 5 gives a difference of 1 and updates the
                // text to the formatted 5 seconds, while the next nine ticks still carry 5, give 0
                // and change nothing.
                int intvalue = msg.arg1 - lastSecond;
                if (intvalue == 1) {
                    lastSecond = msg.arg1;
                    // The notification text changes only while a recording runs and shouldResume
                    // is true; lastSecond still advances otherwise.
                    if (isCacheRunning) { // 录音情况下更新悬浮的菜单栏播放时长
                        if (shouldResume) {
                            String durationstr = AppInfo.formatTime(lastSecond);
                            showForegroundNotification(durationstr);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reports net_reconnect to statusListener when a connectivity change leaves an available
     * active network; the Wi-Fi and Ethernet actions it is also registered for fail the action
     * check and do nothing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, which the check
                // below treats as no connection.
                NetworkInfo wifiNetworkInfo = connMgr.getActiveNetworkInfo();
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                    int type = wifiNetworkInfo.getType();        // 网络类型
                    String type_name = wifiNetworkInfo.getTypeName();  // 类型名称ConnectivityManager.TYPE_WIFI or ConnectivityManager.TYPE_MOBILE
                    if (statusListener != null) {
                        statusListener.updatePlayStatus("net_reconnect");
                    }
                }

            }
        }
    };

    /**
     * Builds the PendingIntent behind one notification button: an explicit broadcast to
     * NotificationStatusBarReceiver carrying the button name under extra. Intents for different
     * buttons differ only in extras, which PendingIntent matching ignores, so pendingId must be
     * unique per button; with a shared request code FLAG_UPDATE_CURRENT would overwrite one
     * button's extra with another's. showPlayNotification uses 1 for TYPE_START_PAUSE, 2 for
     * TYPE_NEXT, 3 for TYPE_CLOSE and 4 for TYPE_PRE.
     */
    public static PendingIntent createStatusBarIntent(Context context, String name, int pendingId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, NotificationStatusBarReceiver.class));
        intent.setAction("com.brirobex.audio.statusbar");
        intent.putExtra("extra", name);
        return PendingIntent.getBroadcast(context, pendingId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Starts the service with name as the intent action; onStartCommand acts on TYPE_NEXT,
     * TYPE_PRE, TYPE_START_PAUSE and TYPE_CLOSE and ignores other names.
     */
    public static void sendServiceAction(Context context, String name) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(name);
        context.startService(intent);
    }

    private void releaseCache() {
    }

    /**
     * Asks the shared proxy cache whether source is already fully stored and, if so, reports 100
     * to progressListener. playWithMediaPlayer calls it before registering the cache listener.
     */
    private void notifyIfFullyCached(String source) {
        HttpProxyCacheServer proxy = ProxyCacheHolder.getProxyServer(getApplicationContext());
        boolean fullyCached = proxy.isCached(source);
        if (fullyCached) {
            if (progressListener != null) {
                progressListener.onBufferPercent(100);
            }
        }
        if (fullyCached) {
            LogUtil.warn("hint", "fullyCached");
        }
    }

    /**
     * Full shutdown: broadcasts stop, persists the queue, stops both engines, removes
     * notifications and the float view, then stops the service and drops playList. saveState runs
     * before stopPlayer so the saved position is read from audioPlayer before it is reset. With
     * playList null, a later PlayerBinder.resumePlayer on the AudioPlayer path reloads the queue
     * from preferences.
     */
    private void stopAllPlayback() {
        sendStopBroadcast();
        saveState();
        PrefsUtil.putBoolean2(AudioService.this, "audio_isPlaying", false);
        stopPlayer();
        stopForeground(true);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(playNotificationId);
        nm.cancel(floatPlayId);
        sendSchoolPlayingBroadcast(false);
        // stopSelf only requests the stop; the remaining steps still run in this call.
        stopSelf();
        playList = null;
        FloatPlayManager.getInstance().closeFloatView(AudioService.this);
        PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", false);
    }

    /**
     * Closes the notification without ending the session: state is saved and playback paused
     * rather than stopped, the service keeps running and playList stays in memory, so
     * resumePlayback can continue from the same point. pausePlayback posts a paused notification
     * through showPlayNotification, so the stopForeground and cancel calls must follow it to
     * remove that notification.
     */
    private void closeFromNotification() {
        saveState();
        PrefsUtil.putBoolean2(AudioService.this, "audio_isPlaying", false);
        pausePlayback();
        stopForeground(true);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(playNotificationId);
        nm.cancel(floatPlayId);
        sendSchoolPlayingBroadcast(false);
        FloatPlayManager.getInstance().closeFloatView(AudioService.this);
        PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", false);
        if (statusListener != null) {
            statusListener.updatePlayStatus("close");
        }
    }

    /**
     * Rebuilds the queue from the JSON written by saveState. playList becomes a new empty list
     * first, so with no saved data it ends non-null but empty while index, position and rate keep
     * their previous values. A JSON error keeps the items parsed so far. A stored rate of 0
     * becomes 1.0, which keeps the timer period 1000 / rate finite.
     */
    private void loadPlayList() {
        try {
            playList = new ArrayList<>();
            String nowAudios = PrefsUtil.getString2(this, "audio_nowplayinfos");
            if (TextUtils.isEmpty(nowAudios)) {
                return;
            }
            JSONArray array = new JSONArray(nowAudios);
            if (array.length() > 0) {
                int n = array.length();
                for (int i = 0; i < n; i++) {
                    JSONObject nowobj = array.getJSONObject(i);
                    PlayItem musicItem = new PlayItem(nowobj);
                    playList.add(musicItem);
                }
            }
            currentIndex = PrefsUtil.getInt2(this, "audio_nowplayindex");
            playPosition = PrefsUtil.getLong2(this, "audio_nowplaytime");
            playRate = PrefsUtil.getFloat2(this, "audio_nowrate");
            if (playRate == 0) {
                playRate = 1.0f;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Handles the four local broadcasts from the float player: close does a full stop, pause and
     * play toggle playback and announce the change, and close.notify closes the notification while
     * keeping the session.
     */
    private void handleFloatAction(Intent intent) {
        String action = intent.getAction();
        if ("com.brirobex.ceolesson.float.close".equals(action)) {
            stopAllPlayback();
        } else if ("com.brirobex.ceolesson.float.pause".equals(action)) {
            pausePlayback();
            sendPausedBroadcast();
        } else if ("com.brirobex.ceolesson.float.play".equals(action)) {
            resumePlayback();
            sendResumedBroadcast();
        } else if ("com.brirobex.ceolesson.float.close.notify".equals(action)) {
            closeFromNotification();
        }
    }

    /**
     * True when an active network exists and reports itself available; TYPE_START_PAUSE requires
     * it before resuming.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connMgr.getActiveNetworkInfo();
        return wifiNetworkInfo != null && wifiNetworkInfo.isAvailable();
    }

    /**
     * Restarts the playback-progress ticker. Any previous timer and task are cancelled first so
     * only one ticker reports at a time; setPlayRate calls this again so the period follows the
     * new rate.
     */
    private void startProgressTimer() {
        if (progressTickTimer != null) {
            progressTickTimer.cancel();
            progressTickTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        progressTickTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (useCustomPlayer) {
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying()) {
                            if (callback != null) {
                                callback.onProgress(audioPlayer.getCurrentPosition() / 1000);
                            }
                        }
                    }
                } else {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            if (callback != null) {
                                callback.onProgress(mediaPlayer.getCurrentPosition() / 1000);
                            }
                        }
                    }
                }
            }
        };
        // 播放速率越快，进度回调越频繁
        Float totalTime = 100000 / (playRate * 100);
        // The period is 100000 / (rate * 100) = 1000 / rate ms: rate 1.0 gives 1000 ms, 2.0 gives
        // 500 ms and 1.5 gives 666.67, truncated to 666 by longValue. The first tick runs at once.
        progressTickTimer.schedule(timerTask, 0, totalTime.longValue());
    }

    /**
     * Asks whichever engine useCustomPlayer selects; false when that engine is null, as after
     * onDestroy, even if the other engine is playing.
     */
    public boolean isPlaying() {
        if (useCustomPlayer) {
            if (audioPlayer != null) {
                return audioPlayer.isPlaying();
            }
        } else {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        }
        return false;
    }

    /**
     * Reports the AudioPlayer preparing flag; MediaPlayer preparation never sets it to true.
     */
    public boolean isPreparing() {
        return isPreparedState;
    }

    /**
     * Each bind reads forrecording; when true and no wake lock is held yet, a full wake lock is
     * created and acquired. The lock is static, so one lock covers all binds and onDestroy
     * releases it. Every bind returns a new PlayerBinder, and all of them act on this same
     * service.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        forRecording = intent.getBooleanExtra("forrecording", false);
        if (forRecording && null == mWakeLock) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "mediaservice");
            mWakeLock.acquire();
        }
        return new PlayerBinder();
    }

    /**
     * Proxy cache callback for the URL registered in playWithMediaPlayer; forwards the percentage
     * of the file cached so far.
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        if (progressListener != null) {
            progressListener.onBufferPercent(percentsAvailable);
        }
        LogUtil.warn("hint", "onCacheAvailable percentsAvailable= " + percentsAvailable);
    }

    /**
     * Creates both engines up front, so the engine methods can switch on useCustomPlayer without
     * creating players, then sets up the network guard and three receivers, each of which
     * onDestroy releases.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "oncreate forrecording =" + forRecording);
        audioPlayer = new AudioPlayer(this);
        mediaPlayer = new MediaPlayer();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (forRecording) {
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "mediaservice");
            mWakeLock.acquire();
        }
        progressSaver = new PlayerBinder();
        networkMonitor = new NetworkGuard(this);
        // Local broadcast actions from the float player; handleFloatAction maps each one to a
        // playback step.
        floatFilters = new IntentFilter("com.brirobex.ceolesson.float.close");
        floatFilters.addAction("com.brirobex.ceolesson.float.pause");
        floatFilters.addAction("com.brirobex.ceolesson.float.play");
        floatFilters.addAction("com.brirobex.ceolesson.float.close.notify");
        floatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleFloatAction(intent);
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app reach handleFloatAction.
        LocalBroadcastManager.getInstance(this).registerReceiver(floatReceiver, floatFilters);

        screenListener = new ScreenStateMonitor(this);
        // On screen-on a playing session rebuilds its notification, refreshing title, cover and
        // button state; screen-off and user-present do nothing.
        screenListener.setListener(new ScreenStateMonitor.ScreenListener() {
            @Override
            public void onScreenOn() {
                LogUtil.debug(TAG, "onScreenOn");
                if (isPlaying()) {
                    showPlayNotification(true);
                }
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
            }
        });
        /* 注册网络状态广播 */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi打开与关闭
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络状态变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //网络状态变化
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        // A context-registered receiver; onDestroy unregisters it as its last step.
        this.registerReceiver(networkReceiver, filter);

    }

    /**
     * Teardown: stops any recording, releases the network guard and wake lock, releases both
     * engines and sets them to null so isPlaying and getDuration fall back to false and 0, cancels
     * the progress timer, then clears the playing flags, notifications, float view and receivers.
     */
    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        if (null != audioCache) {
            audioCache.stop();
        }
        networkMonitor.release();
        super.onDestroy();
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressTickTimer != null) {
            progressTickTimer.cancel();
            progressTickTimer = null;
        }
        if (screenListener != null) {
            screenListener.unregisterScreenReceiver();
        }
        PrefsUtil.putBoolean2(AudioService.this, "audio_isPlaying", false);
        sendSchoolPlayingBroadcast(false);
        stopForeground(true);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(playNotificationId);
        nm.cancel(floatPlayId);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(floatReceiver);
        FloatPlayManager.getInstance().closeFloatView(AudioService.this);
        PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", false);
        // 注销网络广播
        this.unregisterReceiver(networkReceiver);

    }

    /**
     * Handles start requests, including those from sendServiceAction. A null intent, as on a
     * system restart, skips all handling. The stop_record extra ends a recording before any action
     * is processed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        forRecording = intent.getBooleanExtra("forrecording", false);
        LogUtil.debug(TAG, "onStartCommand forrecording =" + forRecording);
        if (intent != null && intent.getBooleanExtra("stop_record", false)) {
            try {
                finishCaching();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                // Next and previous act only when a status listener is attached and the hasnext or
                // haspre preference is true; the listener chooses the track. The same preferences
                // decide whether the notification buttons look enabled.
                case "TYPE_NEXT":
                    if (statusListener != null) {
                        if (PrefsUtil.getBoolean2(AudioService.this, "hasnext")) {
                            statusListener.nextPlay();
                        }
                    }
                    break;
                case "TYPE_PRE":
                    if (statusListener != null) {
                        if (PrefsUtil.getBoolean2(AudioService.this, "haspre")) {
                            statusListener.prePlay();
                        }
                    }
                    break;
                // Toggle: a track that is neither playing nor preparing is resumed, but only with
                // an available network, otherwise nothing happens. A playing or preparing track is
                // paused and reported as both pause and pause_man.
                case "TYPE_START_PAUSE":
                    if (!isPlaying() && !isPreparing()) {
                        if (isNetworkAvailable()) {
                            resumePlayback();
                            sendResumedBroadcast();
                            if (statusListener != null) {
                                statusListener.updatePlayStatus("resume");
                            }
                        }
                    } else {
                        pausePlayback();
                        sendPausedBroadcast();
                        if (statusListener != null) {
                            statusListener.updatePlayStatus("pause");
                            statusListener.updatePlayStatus("pause_man");
                        }
                    }

                    break;
                // Stops everything through stopAllPlayback, which also stops the service, then
                // reports close and pause_man.
                case "TYPE_CLOSE":
                    stopAllPlayback();
                    if (statusListener != null) {
                        statusListener.updatePlayStatus("close");
                        statusListener.updatePlayStatus("pause_man");
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called once all clients have unbound; a recording still running is finished so its file is
     * closed.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (isCacheRunning) {
            try {
                finishCaching();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Builds and posts the playback notification as the foreground notification with id 200, using
     * a collapsed and an expanded layout that get the same title, cover, state icons and button
     * intents. It returns at once with no queue. It also stores and broadcasts the playing flag,
     * saves the current track's cover and web URL, and saves listening progress when showing the
     * paused state. A cover not yet on disk is fetched asynchronously, and the finished download
     * calls this method again.
     */
    @SuppressLint("WrongConstant")
    public void showPlayNotification(boolean isPlaying) {                             // 显示语音播放通知栏界面
        if (playList == null || playList.size() == 0) {
            LogUtil.debug("hint", "mlp_0524 showPalyNotify audioInfos == null ");
            return;
        }
        LogUtil.debug("hint", "mlp_0524 showPalyNotify isPlaying  = " + isPlaying);
        PrefsUtil.putBoolean2(this, "audio_isPlaying", isPlaying);
        sendSchoolPlayingBroadcast(isPlaying);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "channel_id_10";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "课程播放";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Recreating the channel on each call is allowed; with an existing id the system keeps
            // the channel and only updates its name. Sound is removed and the vibration pattern is
            // a single zero delay.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setSound(null, null);
            long[] vibrate = new long[]{0};
            mChannel.setVibrationPattern(vibrate);
            // 创建该通知渠道
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);

        }
        int newVersion = android.os.Build.VERSION.SDK_INT;
        NotificationCompat.Builder statusBuilder = new NotificationCompat.Builder(this, "channel_id_10");
        statusBuilder.setSmallIcon(R.drawable.statusbar_icon_new);
        statusBuilder.setWhen(System.currentTimeMillis());
        long[] vale = new long[]{0};
        statusBuilder.setVibrate(vale);
        statusBuilder.setSound(null);
        // Repeated posts under the same id do not sound or vibrate again, which matters because
        // this method runs on every play, pause and cover load.
        statusBuilder.setOnlyAlertOnce(true);
        statusBuilder.setAutoCancel(false);

        // contentView2 is the collapsed layout and contentView3 the expanded one; every change
        // below is applied to both.
        RemoteViews contentView2 = new RemoteViews(getPackageName(),
                R.layout.audio_notification_play);
        RemoteViews contentView3 = new RemoteViews(getPackageName(),
                R.layout.audio_notification_play_big);

        statusBuilder.setContent(contentView2);
        statusBuilder.setCustomBigContentView(contentView3);

        // Stored before the cover request so imageLoadListener rebuilds with the state of this
        // call.
        notifyIsPlaying = isPlaying;
        Bitmap iconbitmap = null;
        String courseurl = null;                          // 课程分类图片地址
        PlayItem nowitem = null;
        String cid = null;
        // Track fields are read only for a valid index; the cover URL and cid come from the img
        // and cid keys of the track's JSON and stay null when a key is missing.
        if (currentIndex >= 0 && currentIndex < playList.size()) {
            nowitem = playList.get(currentIndex);
            JSONObject obj = nowitem.getInfo();
            nowitem.getTitle();
            contentView2.setTextViewText(R.id.music_notification_title, nowitem.getTitle());
            contentView3.setTextViewText(R.id.music_notification_title, nowitem.getTitle());
            try {
                courseurl = obj.getString("img");
            } catch (JSONException e) {
            }
            try {
                cid = obj.getString("cid");
            } catch (JSONException e) {
            }
            // Worked trace: on the first call for a new cover the file is not in the disk cache,
            // so an async load starts and this pass posts the notification without a bitmap; on
            // completion the listener calls this method again, findInCache now finds the file, and
            // loadImageSync decodes it on the calling thread.
            if (!TextUtils.isEmpty(courseurl)) {
                File cached = DiskCacheUtils.findInCache(courseurl, ImageLoader.getInstance().getDiskCache());
                if (cached != null) {
                    iconbitmap = ImageLoader.getInstance().loadImageSync(courseurl);
                } else {
                    if (imageOptions == null) {
                        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(
                                R.drawable.grayE0).cacheOnDisk(true).build();
                    }
                    ImageLoader.getInstance().loadImage(courseurl, imageOptions, imageLoadListener);
                }

            } else {
                iconbitmap = null;
            }
            PrefsUtil.putString2(this, "school_play_covepath", courseurl);
            PrefsUtil.putString2(this, "school_play_weburl", nowitem.getWebUrl());
            // Progress is saved only for the paused state and only for tracks with a cid, since
            // the saved record is keyed by cid.
            if (!isPlaying) {
                if (!TextUtils.isEmpty(cid)) {  // 非播放状态时保存语音进度
                    saveProgress(cid);
                }
            }
        }

        // Default: cover visible, top image hidden. For a radio station the app icon fills the top
        // slot and the cover is hidden; otherwise a decoded cover, if any, fills the cover slot.
        contentView3.setViewVisibility(R.id.musicimg, View.VISIBLE);
        contentView2.setViewVisibility(R.id.musicimg, View.VISIBLE);
        contentView3.setViewVisibility(R.id.musicimg_top, View.INVISIBLE);
        contentView2.setViewVisibility(R.id.musicimg_top, View.INVISIBLE);

        if (PrefsUtil.getBoolean2(this, "isRadioStation")) {
            contentView2.setImageViewResource(R.id.musicimg_top, R.drawable.small_appicon_128);
            contentView3.setImageViewResource(R.id.musicimg_top, R.drawable.small_appicon_128);
            contentView3.setViewVisibility(R.id.musicimg_top, View.VISIBLE);
            contentView2.setViewVisibility(R.id.musicimg_top, View.VISIBLE);
            contentView3.setViewVisibility(R.id.musicimg, View.INVISIBLE);
            contentView2.setViewVisibility(R.id.musicimg, View.INVISIBLE);
        } else if (iconbitmap != null) {
            contentView2.setImageViewBitmap(R.id.musicimg, iconbitmap);
            contentView3.setImageViewBitmap(R.id.musicimg, iconbitmap);
        }

        if (isPlaying) {
            contentView2.setImageViewResource(R.id.pauseimg, R.drawable.audio_status_pause_small);
            contentView3.setImageViewResource(R.id.pauseimg, R.drawable.audio_status_pause);
        } else {
            contentView2.setImageViewResource(R.id.pauseimg, R.drawable.audio_status_start_small);
            contentView3.setImageViewResource(R.id.pauseimg, R.drawable.audio_status_start);
        }

        // Next and previous look enabled only when the matching preference is true and the item is
        // not a radio station. The click intents below are attached either way; onStartCommand
        // checks hasnext and haspre before acting.
        if (PrefsUtil.getBoolean2(this, "hasnext") && !PrefsUtil
                .getBoolean2(this, "isRadioStation")) {
            contentView2.setImageViewResource(R.id.nextimg, R.drawable.audio_play_next_small_ceo);
            contentView3.setImageViewResource(R.id.nextimg, R.drawable.audio_play_next_ceo);
        } else {
            contentView2.setImageViewResource(R.id.nextimg, R.drawable.audio_play_next_none_samll);
            contentView3.setImageViewResource(R.id.nextimg, R.drawable.audio_play_next_none);
        }

        if (PrefsUtil.getBoolean2(this, "haspre") && !PrefsUtil
                .getBoolean2(this, "isRadioStation")) {
            contentView2.setImageViewResource(R.id.preimg, R.drawable.audio_play_pre_small);
            contentView3.setImageViewResource(R.id.preimg, R.drawable.audio_play_pre);
        } else {
            contentView2.setImageViewResource(R.id.preimg, R.drawable.audio_play_pre_none_small);
            contentView3.setImageViewResource(R.id.preimg, R.drawable.audio_play_pre_none);
        }
        // Both layouts use the same name and request code per button, so each button shares one
        // PendingIntent across the two views.
        contentView2.setOnClickPendingIntent(R.id.pauseimg,
                createStatusBarIntent(AudioService.this, "TYPE_START_PAUSE", 1));
        contentView2.setOnClickPendingIntent(R.id.nextimg,
                createStatusBarIntent(AudioService.this, "TYPE_NEXT", 2));
        contentView2.setOnClickPendingIntent(R.id.preimg,
                createStatusBarIntent(AudioService.this, "TYPE_PRE", 4));
        contentView2.setOnClickPendingIntent(R.id.closeimg,
                createStatusBarIntent(AudioService.this, "TYPE_CLOSE", 3));

        contentView3.setOnClickPendingIntent(R.id.pauseimg,
                createStatusBarIntent(AudioService.this, "TYPE_START_PAUSE", 1));
        contentView3.setOnClickPendingIntent(R.id.nextimg,
                createStatusBarIntent(AudioService.this, "TYPE_NEXT", 2));
        contentView3.setOnClickPendingIntent(R.id.preimg,
                createStatusBarIntent(AudioService.this, "TYPE_PRE", 4));
        contentView3.setOnClickPendingIntent(R.id.closeimg,
                createStatusBarIntent(AudioService.this, "TYPE_CLOSE", 3));

        // Tapping the notification body sends the broadcast built here. Its request code 4 equals
        // TYPE_PRE's, but the action and target differ, so the two PendingIntents stay separate.
        // The extras are added in order inside one try, so a missing key stops the rest: without
        // sid the intent carries only cid.
        Intent intent = new Intent("com.brirobex.ceo.audio.lay");
        try {
            intent.putExtra("cid", nowitem.getInfo().getString("cid"));
            intent.putExtra("sid", nowitem.getInfo().getString("sid"));
            intent.putExtra("isRadioStation", PrefsUtil.getBoolean2(this, "isRadioStation"));
            intent.putExtra("course_title", nowitem.getInfo().getString("course_title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        statusBuilder.setContentIntent(pendingIntent);
        statusBuilder.setPriority(Notification.PRIORITY_MIN);
        statusBuilder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= 21) {
            statusBuilder.setStyle(null);
        }
        if (newVersion >= 26) {
            statusBuilder.setVisibility(NotificationManager.IMPORTANCE_MIN);
            statusBuilder.setFullScreenIntent(pendingIntent, false);
        }
        Notification statusBar = statusBuilder.build();
        // startForeground both promotes the service and replaces any notification already posted
        // under id 200, so each call updates it in place.
        startForeground(playNotificationId, statusBar);

        final Context context = getApplicationContext();
        // Posted to the main looper so the float view's status image is set on the main thread
        // whichever thread called this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatPlayManager.getInstance().setStatusImg(context);
            }
        });
        String audioSource = PrefsUtil.getString2(AudioService.this, "playaudioSource");
        if ("RadioStation".equals(audioSource)) {
            PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", true);
        } else {
            PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", true);
        }
    }

    /**
     * Only a finished download matters: it calls showPlayNotification again with the last playing
     * state so the cover appears. Failure or cancellation leaves the notification without a cover
     * and nothing here retries.
     */
    private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            showPlayNotification(notifyIsPlaying);
        }
    };

    /**
     * Plays url with the platform MediaPlayer, which playUrl picks for names ending in mp4, .aac,
     * .m4a and .amr. It clears the playback notification and float view first and posts none while
     * starting. Remote URLs go through the local caching proxy and prepare asynchronously; other
     * paths prepare synchronously. seektime is in milliseconds and takes precedence over
     * waitSeekPercent.
     */
    private void playWithMediaPlayer(String url, long seektime) {
        useCustomPlayer = false;
        // Anything playing on either engine is stopped first, which also cancels the progress
        // timer.
        if (audioPlayer.isPlaying() || mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        // reset returns MediaPlayer to its idle state, the only state in which setDataSource is
        // accepted.
        mediaPlayer.reset();
        stopForeground(true);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(playNotificationId);
        nm.cancel(floatPlayId);
        FloatPlayManager.getInstance().closeFloatView(AudioService.this);
        PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", false);

        // Without a usable network the method returns here for local files too, leaving the player
        // idle.
        if (!networkMonitor.checkNetwork()) {
            return;
        }
        try {
            mediaPlayer.setOnCompletionListener(completionListener);
            // The http prefix also matches https.
            if (url.startsWith("http")) {
                notifyIfFullyCached(url);
                HttpProxyCacheServer proxy = ProxyCacheHolder.getProxyServer(getApplicationContext());
                proxy.registerCacheListener(this, url);
                // The player reads from the proxy's local URL; the proxy fetches the original,
                // fills its cache and reports through onCacheAvailable.
                String proxyUrl = proxy.getProxyUrl(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(proxyUrl);
                // prepareAsync returns at once; onPrepared below starts playback when the stream
                // is ready.
                mediaPlayer.prepareAsync();
                // Each info event is posted on EventBus as JSON with type video_buffer and the
                // info code as status; returning false marks it as not handled.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int i, int i1) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "video_buffer");
                            json.put("status", i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(json);
                        return false;
                    }
                });

                // Buffer fill is posted on EventBus with the same type and the percentage.
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int i) {
                        LogUtil.debug("onBufferingUpdate", "percent" + i);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "video_buffer");
                            json.put("percent", i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(json);
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Clears the preparing flag, then seeks if asked and starts. Example: with
                        // seektime 0, waitSeekPercent 25 and a duration of 200000 ms the seek goes
                        // to 50000 ms.
                        isPreparedState = false;
                        long dur = mp.getDuration();
                        LogUtil.debug("hint", "mlp_0524 onPrepared dur=" + dur
                                + ",wait_seek_percent=" + waitSeekPercent + ",seektime=" + seektime);
                        if (seektime > 0) {
                            mediaPlayer.seekTo((int) seektime);
                            mediaPlayer.start();
                            startProgressTimer();
                            sendPlayStatus();
                        } else if (waitSeekPercent > 0) {
                            int seekvalue = (int) (waitSeekPercent * dur / 100);
                            mediaPlayer.seekTo(seekvalue);
                            mediaPlayer.start();
                            startProgressTimer();
                            sendPlayStatus();
                        } else {
                            mediaPlayer.start();
                            startProgressTimer();
                            sendPlayStatus();
                        }
                    }
                });
            } else {
                mediaPlayer.setDataSource(url);
                // Synchronous prepare blocks the calling thread until the local file is ready.
                mediaPlayer.prepare();
                LogUtil.debug("hint", "mlp_0524 701 prepare");
                if (seektime > 0) { // 跳转完成后再开始播放
                    mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                    mediaPlayer.seekTo((int) seektime);
                } else {
                    mediaPlayer.start();
                    startProgressTimer();
                    sendPlayStatus();
                }
            }
        } catch (Exception e) {
            LogUtil.error("hint", "onPrepared mp.error()");
            if (callback != null) {
                callback.onCompleted();
            }
        }
    }

    /**
     * Plays url with the ExoMedia AudioPlayer, used for queue items and for playUrl names without
     * the MediaPlayer extensions. It stops and resets, checks the network and that url is
     * non-empty, prepares asynchronously at playRate, and posts the playing notification right
     * away, before preparation ends. The audio_freetime check in onPrepared may pause instead of
     * playing.
     */
    private void playWithCustomPlayer(String url, long seektime) {
        useCustomPlayer = true;
        if (audioPlayer.isPlaying() || mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        audioPlayer.reset();
        if (!networkMonitor.checkNetwork()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtil.debug("hint", "mlp_0524 startPlayer path=" + url + ",nowrate="
                + playRate);
        try {
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Uri uri = Uri.parse(url);
            audioPlayer.setDataSource(uri);
            audioPlayer.setPlaybackSpeed(playRate);
            // Set before prepareAsync so isPreparing already reports true while the player loads;
            // an exception in this block is caught here and the status report and listeners below
            // are still set.
            isPreparedState = true;
            audioPlayer.prepareAsync();
        } catch (Exception e) {
        }
        // Reported at once, before the player is ready; prepared follows from onPrepared.
        if (statusListener != null) {
            statusListener.updatePlayStatus("firstStart");
        }
        audioPlayer.setOnCompletionListener(playerCallback);
        // On error the preparing flag clears, playerror is reported and the notification switches
        // to paused; returning false marks the error as not handled.
        audioPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                LogUtil.debug("hint", "mlp_0524 onError e=" + e);
                isPreparedState = false;
                if (statusListener != null) {
                    statusListener.updatePlayStatus("playerror");
                }
                showPlayNotification(false);
                return false;
            }
        });
        audioPlayer.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int bufferPercent) {
            }
        });
        // Reports onSeekComplete to the status listener after each seek.
        audioPlayer.setOnSeekCompletionListener(new OnSeekCompletionListener() {
            @Override
            public void onSeekComplete() {
                if (statusListener != null) {
                    statusListener.updatePlayStatus("onSeekComplete");
                }
            }
        });
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                isPreparedState = false;
                long dur = audioPlayer.getDuration();
                LogUtil.debug("hint", "mlp_0524 onPrepared dur=" + dur
                        + ",wait_seek_percent=" + waitSeekPercent + ",seektime=" + seektime);
                // audio_freetime check on the current queue item: it applies when is_pay is not 1
                // and audio_freetime is not 0. Worked case: is_pay 0 and audio_freetime -1 starts
                // the timer and status broadcast, pauses at once, reports pause and returns
                // without seeking. Other values, or any exception such as a missing key or an
                // absent queue, fall through to normal playback.
                try {
                    PlayItem staudio = playList.get(currentIndex);
                    JSONObject sobj = staudio.getInfo();
                    String freetime_seconds_string = sobj.getString("audio_freetime");
                    if (!TextUtils.equals("1", sobj.getString("is_pay")) && !TextUtils.equals("0", freetime_seconds_string)) {
                        if (TextUtils.equals("0", sobj.getString("is_pay")) && TextUtils.equals("-1", freetime_seconds_string)) {
                            startProgressTimer();
                            sendPlayStatus();
                            pausePlayback();
                            sendPausedBroadcast();
                            if (statusListener != null) {
                                statusListener.updatePlayStatus("pause");
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // An explicit seektime wins over waitSeekPercent. Example: duration 300000 ms and
                // waitSeekPercent 10 give a seek to 30000 ms.
                if (seektime > 0) {
                    audioPlayer.seekTo(seektime);
                    audioPlayer.start();
                    startProgressTimer();
                    sendPlayStatus();
                } else if (waitSeekPercent > 0) {
                    long seekvalue = (long) (dur * waitSeekPercent / 100);
                    audioPlayer.seekTo(seekvalue);
                    audioPlayer.start();
                    startProgressTimer();
                    sendPlayStatus();
                } else {
                    audioPlayer.start();
                    startProgressTimer();
                    sendPlayStatus();
                }
                // prepared is reported only on the normal path; the audio_freetime pause above
                // returns before it.
                if (statusListener != null) {
                    statusListener.updatePlayStatus("prepared");
                }
            }
        });
        showPlayNotification(true);
    }

    /**
     * Starts a recording: makes a new file, starts the recorder on it, resets the counters and the
     * notification builder, and launches the tick thread. isCacheRunning is set only after the
     * recorder starts, so if file creation or start throws, no worker runs and startPlaying
     * reports what 1000.
     */
    private void prepareCache() throws Exception {
        cachePath = StorageUtil.createAudioFile(getApplicationContext()).getAbsolutePath();
        audioCache = new AacRecorder(cachePath);
        audioCache.start();
        isCacheRunning = true;
        progressMillis = 0;
        lastSecond = 0;
        recordingBuilder = null;
        new Thread(progressRunnable).start();
    }

    /**
     * Recording clock on its own thread: every 100 ms it adds 100 to progressMillis and sends a
     * what 1 message, so the first message carries 0 seconds and the tenth carries 1. When
     * isCacheRunning turns false the loop ends after its current sleep and sends one what 2
     * message.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            while (isCacheRunning) {
                progressMillis += 100;
                sendProgressMessage(1);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sendProgressMessage(2);
        }
    };

    /**
     * Stops and resets both engines, whichever one is current, then cancels the progress ticker;
     * PlayerBinder.stop, playNextTrack and stopAllPlayback all go through here.
     */
    public void stopPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            audioPlayer.reset();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        // 播放完成就不再播放,如果不关闭timer会一直运行
        if (progressTickTimer != null) {
            progressTickTimer.cancel();
            progressTickTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Persists the queue as a JSON array of each item's toJson, plus index, position and rate,
     * under the keys loadPlayList reads. Nothing is written while playList is null. The stored
     * position is read from audioPlayer, or 0 when it is null.
     */
    private void saveState() {
        if (playList != null) {
            JSONArray array = new JSONArray();
            for (PlayItem item : this.playList) {
                array.put(item.toJson());
            }
            PrefsUtil.putString2(this, "audio_nowplayinfos", array.toString());
            PrefsUtil.putInt2(this, "audio_nowplayindex", currentIndex);
            if (audioPlayer != null) {
                playPosition = audioPlayer.getCurrentPosition();
                PrefsUtil.putLong2(this, "audio_nowplaytime", playPosition);
            } else {
                PrefsUtil.putLong2(this, "audio_nowplaytime", 0);
            }
            PrefsUtil.putFloat2(this, "audio_nowrate", playRate);
        }
    }

    /**
     * Saves the current track's listening progress as a percentage. Example: position 30000 ms of
     * 120000 ms gives seconds 30 and progress 25.0, stored as JSON with cid and progress under a
     * key built from haveplay_, the userId preference and the cid. Positions under one second are
     * skipped, and a zero or negative duration makes the float percentage infinite, NaN or
     * negative, which fails the range check, so nothing is written.
     */
    private void saveProgress(String cid) {            // 保存语音进度，播放历史记录中更新当前记录的播放进度
        long duration;
        long playDuration = 0;
        if (useCustomPlayer) {
            if (audioPlayer != null) {
                playDuration = audioPlayer.getCurrentPosition();
                duration = audioPlayer.getDuration();
            } else {
                duration = 0;
            }
        } else {
            if (mediaPlayer != null) {
                playDuration = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
            } else {
                duration = 0;
            }
        }
        int seconds = (int) (playDuration / 1000);
        float playduration = playDuration * 100f / duration;
        if (seconds > 0 && playduration <= 100 && playduration > 0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("cid", cid);
                obj.put("progress", String.valueOf(playduration));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str = obj.toString();
            PrefsUtil.putString2(this, "haveplay_" + PrefsUtil.getString2(this, "userId") + "_" + cid, str);
        }
    }

    /**
     * Local broadcast with no extras, sent whenever an engine starts or resumes playback.
     */
    private void sendPlayStatus() { // 发送播放状态广播
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.play.status");
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Called from the recording thread; the handler delivers the message on its own looper. arg1
     * holds whole seconds, so 2300 ms gives 2.
     */
    private void sendProgressMessage(int what) {
        Message msg = progressHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = progressMillis / 1000;
        progressHandler.sendMessage(msg);
    }

    /**
     * AudioPlayer end of track: the notification switches to paused and the client is told; the
     * service itself does not advance the queue here.
     */
    private OnCompletionListener playerCallback = new OnCompletionListener() {
        @Override
        public void onCompletion() {
            showPlayNotification(false);
            if (null != callback) {
                callback.onCompleted();
            }
        }
    };

    /**
     * MediaPlayer end of track: the player is reset to idle first, then the same notification and
     * callback steps run.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.reset();
            showPlayNotification(false);
            if (null != callback) {
                callback.onCompleted();
            }
        }
    };
    /**
     * Registered only for local files with a positive seek, so playback and the progress timer
     * start after the seek lands rather than from the start of the file.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil.warn("hint", "onSeekCompleteListener");
            mediaPlayer.start();
            startProgressTimer();
            sendPlayStatus();
        }
    };

    /**
     * Stops the recorder and clears isCacheRunning, which ends the tick loop so it sends what 2.
     * Returns the recording file's size in bytes.
     */
    private long finishCaching() throws IOException {
        audioCache.stop();
        releaseCache();
        isCacheRunning = false;
        long size = new File(cachePath).length();
        LogUtil.warn("AudioService", "length = " + size);
        return size;
    }

    /**
     * The interface bound clients use. Each method acts on the enclosing service's fields, so all
     * binders, including progressSaver, share one state.
     */
    public class PlayerBinder extends Binder {
        public AudioPlayer getPlayer() {
            return audioPlayer;
        }

        public AudioService getService() {
            return AudioService.this;
        }

        /**
         * On the MediaPlayer path this simply resumes. On the AudioPlayer path a null queue, as
         * after stopAllPlayback, is reloaded from preferences and replayed at the saved index,
         * position and rate; loadPlayList always leaves a non-null list, and an empty one plays
         * nothing.
         */
        public void resumePlayer() {
            if (!useCustomPlayer) {
                resumePlayback();
            } else {
                if (playList == null) {
                    loadPlayList();
                    if (playList != null) {
                        this.playList(playList, currentIndex, playPosition, playRate);
                    }
                } else {
                    resumePlayback();
                }
            }
        }

        /**
         * Replaces the queue and starts item index at position milliseconds and the given rate.
         * Progress of the outgoing track is saved first, because saveProgress needs the old queue
         * and player state; a running recording is then finished before the new track plays.
         */
        public void playList(ArrayList<PlayItem> list, int index,
                             long position, float rate) {
            if (playList != null && playList.size() > 0 && currentIndex >= 0
                    && currentIndex < playList.size()) {
                String cid = null;
                JSONObject obj = playList.get(currentIndex).getInfo();
                try {
                    cid = obj.getString("cid");
                } catch (JSONException e) {
                }
                if (!TextUtils.isEmpty(cid)) { // 无cid的资讯不保存播放进度，因为进度和cid进行了绑定
                    saveProgress(cid);
                }
            }
            playList = list;
            currentIndex = index;
            playPosition = position;
            playRate = rate;
            if (isCacheRunning) {
                getCacheLength();
            }
            if ((playList != null) && (playList.size() > 0)) {
                playWithCustomPlayer(playList.get(currentIndex).getUrl(), position);
            }
        }

        /**
         * Plays a single URL at normal speed, finishing any recording first. Names ending in mp4,
         * .aac, .m4a or .amr go to MediaPlayer and others to AudioPlayer, so track.m4a uses
         * MediaPlayer while track.mp3 uses AudioPlayer. time is the start position in
         * milliseconds.
         */
        public void playUrl(String url, int time) {
            if (isCacheRunning) {
                getCacheLength();
            }
            playRate = 1.0f;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.endsWith("mp4") || url.endsWith(".aac") || url.endsWith(".m4a") || url.endsWith(".amr")) {
                playWithMediaPlayer(url, time);
            } else {
                playWithCustomPlayer(url, time);
            }
        }

        public boolean isCacheRunning() {
            return isCacheRunning;
        }

        /**
         * Starts a recording and returns its file path, or null when one is already running or
         * starting it failed. It first removes the playback notification and float view, and stops
         * playback before the recorder opens. On failure what 1000 goes to progressHandler, which
         * passes it to callback.onMessage.
         */
        public String startPlaying(String sourcePath, long seek, final String tag, final int type) {
            stopForeground(true);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(playNotificationId);
            nm.cancel(floatPlayId);
            FloatPlayManager.getInstance().closeFloatView(AudioService.this);
            PrefsUtil.putBoolean2(AudioService.this, "show_school_play_float", false);
            try {
                if (!isCacheRunning()) {
                    stopPlayer();
                    prepareCache();
                    currentSource = sourcePath;
                    startPosition = seek;
                    currentTag = tag;
                    playType = type;
                    return cachePath;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                progressHandler.sendEmptyMessage(1000);
            }
            return null;
        }

        public void stop() {
            stopPlayer();
        }

        /**
         * Ends the current recording and returns the file size in bytes, or 0 if finishing threw.
         */
        public long getCacheLength() {
            try {
                return finishCaching();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Seeks to seconds * 1000 ms, only when the current engine is playing or the AudioPlayer
         * preparing flag is set; otherwise the call is ignored. Example: 90 gives 90000 ms.
         */
        public void seekToSeconds(int seconds) {
            if (useCustomPlayer) {
                if (audioPlayer != null && (audioPlayer.isPlaying() || isPreparing())) {
                    int position = seconds * 1000;
                    long pos = position;
                    audioPlayer.seekTo(pos);
                }
            } else {
                if (mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing())) {
                    mediaPlayer.seekTo(seconds * 1000);
                }
            }
        }

        /**
         * Percentage seek, for the AudioPlayer path only. With a known duration it seeks at once
         * and records the position: 40 percent of 300000 ms is 120000 ms. With a duration of 0 or
         * less the percentage is kept for onPrepared.
         */
        public void seekToPercent(float seekpercent) {
            if (useCustomPlayer) {
                if (audioPlayer == null) {
                    return;
                }
                long dur = audioPlayer.getDuration();
                if (dur > 0) {
                    int seekvalue = (int) (dur * seekpercent / 100);
                    long pos = seekvalue;
                    audioPlayer.seekTo(pos);
                    playPosition = seekvalue;
                } else {
                    // 时长未知时先记下百分比，准备完成后再跳转
                    setWaitSeekPercent(seekpercent);
                }
            }
        }

        public void pausePlayer() {
            AudioService.this.pausePlayback();
        }

        /**
         * Duration in milliseconds from the current engine, or 0 when that engine is null.
         */
        public long getDuration() {
            if (useCustomPlayer) {

                if (audioPlayer != null) {
                    return audioPlayer.getDuration();
                }

            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.getDuration();
                }
            }
            return 0;
        }

        /**
         * Refreshes playPosition only while the current engine is playing; when paused or stopped
         * it returns the last stored value, which resumePlayback uses for the audio_freetime
         * check.
         */
        public long getPosition() {
            if (useCustomPlayer) {
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    playPosition = audioPlayer.getCurrentPosition();
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    playPosition = mediaPlayer.getCurrentPosition();
                }
            }
            return playPosition;
        }

        /**
         * Stored on the service so the next onPrepared of either engine can apply it.
         */
        public void setWaitSeekPercent(float waitSeekPercent) {
            AudioService.this.waitSeekPercent = waitSeekPercent;
        }

        /**
         * Ignored on the MediaPlayer path. Otherwise applies the speed and restarts the progress
         * timer so its period becomes 1000 / rate ms; the timer reports only while playing.
         */
        public void setPlayRate(float rate) {
            if (!useCustomPlayer) {
                return;
            }
            if (audioPlayer != null) {
                playRate = rate;
                audioPlayer.setPlaybackSpeed(rate);
                startProgressTimer();
            }
        }

        /**
         * Null for a missing or empty queue; otherwise the item at currentIndex.
         */
        public PlayItem getCurrentTrack() {
            if (playList == null) {
                return null;
            }
            if (playList.size() == 0) {
                return null;
            }
            return playList.get(currentIndex);
        }

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        /**
         * Delegates to playNextTrack and reports true whatever it returns.
         */
        public boolean playNext() {
            playNextTrack();
            return true;
        }

        /**
         * Steps back one item: false at the first item, otherwise stops playback, moves the index,
         * resets the position, tells the callback and plays the new item from the start. An item
         * with an empty URL is not played, since playWithCustomPlayer returns on it.
         */
        public boolean playPrevious() {
            if (currentIndex <= 0) {
                return false;
            }
            this.stop();
            currentIndex -= 1;
            playPosition = 0;
            if (callback != null) {
                callback.onTrackChanged(currentIndex, playPosition);
            }
            if (playList != null && playList.size() > 0) {
                playWithCustomPlayer(playList.get(currentIndex).getUrl(), 0);
            }
            return true;
        }
    }

    /**
     * Advances to the next item that has a URL, through AudioPlayer. Returns false at the end of
     * the queue. Empty URLs are skipped by recursion: with four items, index 1 and an empty URL at
     * index 2, the callback hears of index 2, then index 3, and index 3 plays. If only empty URLs
     * remain, the inner call returns false but this call still returns true.
     */
    public boolean playNextTrack() { // 自动播放下一首
        if (currentIndex + 1 >= playList.size()) {
            return false;
        }
        stopPlayer();
        currentIndex += 1;
        playPosition = 0;
        if (callback != null) {
            callback.onTrackChanged(currentIndex, 0);
        }
        if (TextUtils.isEmpty(playList.get(currentIndex).getUrl())) {
            playNextTrack();
        } else {
            playWithCustomPlayer(playList.get(currentIndex).getUrl(), 0);
        }
        return true;
    }

    /**
     * Resumes the current engine unless the network guard fails or the audio_freetime limit has
     * been reached. For a track whose is_pay is not 1 and whose audio_freetime is not 0, listened
     * seconds from getPosition are compared with audio_freetime: limit 300 and position 305000 ms
     * give 305 >= 300, so it pauses and reports pause instead. A limit of -1 is reached at any
     * position. A missing key or a non-numeric limit skips the check.
     */
    public void resumePlayback() {
        if (!networkMonitor.checkNetwork()) {
            return;
        }
        try {
            JSONObject sobj = playList.get(currentIndex).getInfo();
            String freetime_seconds_string = sobj.getString("audio_freetime");
            if (!TextUtils.equals("1", sobj.getString("is_pay")) && !TextUtils.equals("0", freetime_seconds_string)) {
                long listentime = progressSaver.getPosition() / 1000L;
                long freetimeValue = Long.parseLong(freetime_seconds_string);
                if (listentime >= freetimeValue) {
                    startProgressTimer();
                    sendPlayStatus();
                    pausePlayback();
                    sendPausedBroadcast();
                    if (statusListener != null) {
                        statusListener.updatePlayStatus("pause");
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
        if (useCustomPlayer) {
            if (audioPlayer != null) {
                audioPlayer.setPlaybackSpeed(playRate);
                audioPlayer.start();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        // After starting, the ticker restarts, the status broadcast goes out and the notification
        // shows the playing state.
        startProgressTimer();
        sendPlayStatus();
        showPlayNotification(true);
    }

    /**
     * Pauses the current engine, cancels the ticker so no progress arrives while paused, and posts
     * the paused notification, which also saves listening progress for tracks with a cid.
     */
    public void pausePlayback() {
        if (useCustomPlayer) {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        if (progressTickTimer != null) {
            progressTickTimer.cancel();
            progressTickTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        showPlayNotification(false);
    }

    public void sendPausedBroadcast() {             // 暂停播放发送广播
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.play.Pause");
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Local broadcast carrying the state in its playing extra; showPlayNotification sends it on
     * every rebuild and the shutdown paths send false.
     */
    public void sendSchoolPlayingBroadcast(boolean isplaying) {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.school.play.status");
        intent.putExtra("playing", isplaying);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void sendResumedBroadcast() {            // 恢复播放发送广播
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.play.Resume");
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void sendStopBroadcast() {               // 停止播放发送广播
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("com.brirobex.ceolesson.play.Stop");
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void setStatusListener(AudioController.PlayCallback listener) {
        this.statusListener = listener;
    }

    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * shouldPlay gates recording notification updates, and clickIntent becomes that notification's
     * tap action.
     */
    public void setResumeState(boolean shouldPlay, PendingIntent clickIntent) {
        this.shouldResume = shouldPlay;
        this.clickIntent = clickIntent;
    }

    /**
     * Posts or updates the recording foreground notification with the elapsed time text, on its
     * own channel channel_id_11, separate from the playback channel channel_id_10.
     */
    private void showForegroundNotification(String totaltime) {
        int newVersion = android.os.Build.VERSION.SDK_INT;
        int icon = R.drawable.small_appicon;
        // API 21 and later get the status bar icon; older versions keep the small app icon.
        if (newVersion >= 21) {
            icon = R.drawable.statusbar_icon_new;
        }

        // The builder is made once per recording. The first call starts the foreground with
        // progressNotificationId, and later calls only update the text through notify. clickIntent
        // is read here once, so setResumeState must come before the first recording tick.
        if (recordingBuilder == null) {
            // The channel is created only on Android O and later, where posting requires it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 通知渠道的id
                String id = "channel_id_11";
                // 用户可以看到的通知渠道的名字.
                CharSequence name = "课程播放";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                // 创建该通知渠道
                NotificationManager myNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                myNM.createNotificationChannel(mChannel);

            }

            recordingBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel_id_11");
            recordingBuilder.setSmallIcon(icon);
            recordingBuilder.setWhen(System.currentTimeMillis());
            recordingBuilder.setOnlyAlertOnce(true);
            recordingBuilder.setAutoCancel(false);
            recordingBuilder.setContentTitle("示例课堂正在后台录音");
            recordingBuilder.setContentText(totaltime);
            recordingBuilder.setOngoing(true);
            recordingBuilder.setContentIntent(clickIntent);
            Notification statusBar = recordingBuilder.build();
            startForeground(progressNotificationId, statusBar);
        } else {
            recordingBuilder.setContentText(totaltime);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification statusBar = recordingBuilder.build();
            nm.notify(progressNotificationId, statusBar);
        }
    }
}
