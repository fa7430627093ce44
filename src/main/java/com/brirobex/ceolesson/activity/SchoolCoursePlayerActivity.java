/*
 * Shows one course's audio player screen: it loads the course detail, classmates and paged
 * comments from the server and lists them in a RecyclerView whose row 0 is the player header,
 * while playback runs through the SchoolPlayUtil instance from getInstance. Each resume asks for
 * the detail again, and its reply (getCourseDetailDone) updates the header and calls
 * freshCourseDetail, which binds the seek bar views of row 0 and calls startPlayCourse to resume
 * the player's current item or to start a one-item playlist. Play-time callbacks post
 * freshPlayStatus to the UI thread; it moves the seek bar and calls handleLearnTime, which stops
 * unpaid courses at their free time and places the score markers. Like, favourite and comment
 * actions send requests tagged with numeric task ids, and callBackForServerSucess routes the
 * replies back by those ids. A bottom dialog sets the sleep timer, and another offers the purchase
 * page once the free time runs out.
 */
package com.brirobex.ceolesson.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.playback.AudioController;
import app.audio.playback.PlayItem;

import k.auth.ActivityStack;
import k.auth.Config;
import app.core.exception.ParseException2;
import app.http.HttpTask;
import app.util2.LogUtil;
import app.util2.PrefsUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirobex.ceolesson.BaseActivity;
import com.brirobex.ceolesson.BaseResult;
import com.brirobex.ceolesson.BaseStrResult;
import com.brirobex.ceolesson.CEOLessonApplication;
import com.brirobex.ceolesson.FloatPlayManager;
import com.brirobex.ceolesson.MConstant;
import com.brirobex.ceolesson.MResult;
import com.brirobex.ceolesson.R;
import com.brirobex.ceolesson.adapter.SchoolCourseAdapter;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.entity.RadioEventBean;
import com.brirobex.ceolesson.entity.SchoolCourseComment;
import com.brirobex.ceolesson.entity.SchoolCourseInfo;
import com.brirobex.ceolesson.entity.SchoolPlayAudioProgress;
import com.brirobex.ceolesson.entity.SchoolPlayerItem;
import com.brirobex.ceolesson.entity.StudyGetScoreBean;
import com.brirobex.ceolesson.entity.TipPostEvent;
import com.brirobex.ceolesson.util.BaseUtil;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.H5UrlFactory;
import com.brirobex.ceolesson.util.SchoolPlayStopTipUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.util.ShakeUtils;
import com.brirobex.ceolesson.util.UIUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request ids used here: 528 course detail, 530 colleague list, 533 comment page, 534 send
 * comment, 535/536 like and unlike, 537/538 add and remove favourite, 404 broadcast click count,
 * and 541 subject detail, which is only handled on the reply side.
 */
public class SchoolCoursePlayerActivity extends BaseActivity {

    private ImageView rightIco;
    private RecyclerView listview;
    private TextView title;
    private SchoolCourseAdapter adapter;
    /**
     * Rows of the main list. The row at index 0 is kept as the type-1 header (player and course
     * info), and type-2 rows hold one comment each.
     */
    private List<SchoolPlayerItem> listData = new ArrayList<>();
    private List<SchoolCourseComment> commentsListData = new ArrayList<>();
    /**
     * Classmate avatars. The adapter gets this same list object in initList, so clearing and
     * refilling it here changes what the adapter shows without handing it a new list.
     */
    private List<SchoolCourseComment> matesListData = new ArrayList<>();
    private SeekBar seekBar;
    private ImageView courseScoreIv, courseScoreIv1;
    private ProgressBar progressBar;
    private TextView currentTimeTx;
    private TextView totalTimeTx;
    private View layoutTips, layoutInput;
    private TextView inputTips;
    private TextView courseZan, courseFav;
    private EditText inputEdit;
    private TextView inputSend;
    private SchoolCourseInfo schoolCourseInfo;
    private String cTitle;
    /**
     * Course id used for every request. It starts from the intent or the player's current item and
     * is replaced by the loaded detail's cid whenever that is non-empty and not "0".
     */
    private String cid;
    private String lesson_name;
    private String lesson_img;
    private String titleStr;
    private String sId;
    private String lesson_id;
    private String lesson_buyed;
    private String lesson_type;
    private String lesson_subtitle;
    private String myname;
    private String oldcid;
    private String radioId;
    private boolean nextClick;
    /**
     * Position of the course to play inside audioInfos. startPlayCourse resets it to 0 because it
     * always builds a one-item playlist.
     */
    private int courseIndex;
    private boolean fromPush;
    /**
     * Purchase prompt shown when the free listening time runs out. It is created once and reused.
     */
    private AlertDialog dlg;
    private String order;
    private ImageView playerBufferIv;
    private AnimationDrawable playBufferAnimator;
    private String audio_type;
    private String broadcast_id;

    /**
     * Zero-based comment page. A refresh resets it to 0, and each load-more step adds one to it
     * before the request.
     */
    private int page;
    /**
     * Page size: a reply with fewer comments than this is taken as the last page.
     */
    private final int PAGENUM = 10;
    private final int TEXTMAXHEIGHT = 300;
    /**
     * Task description that marks a comment request as a refresh from page 0. Load-more requests
     * pass "loadmore" instead.
     */
    private final String COMMENTDES = "refresh";
    /**
     * Set when there is no course to play. It makes the next startPlayCourse skip resuming the
     * current item and build a new playlist.
     */
    private boolean isFinishPlay;
    /**
     * Last seek bar progress in seconds, because freshPlayStatus sets the bar's max to the
     * duration in seconds.
     */
    private int currentProgress;
    /**
     * Playback speed, read from the player in onCreate and passed to the adapter and to
     * startPlayList.
     */
    private float audioRate = 1f;
    private SchoolPlayUtil audioRecordUtil;
    private AudioController.PlayCallback audioPlayListener;
    /**
     * Sleep-timer choices shown in showTimerChoose, filled the first time that dialog is built.
     */
    private List<CloseTime> times = new ArrayList<>();
    private AlertDialog chooseDlg;
    private CloseTime selectTime;
    /**
     * Row of the sleep-timer list to tick. It stays 0 until a choice is made or getTimerIndex
     * finds a match.
     */
    private int selectIndex;
    private boolean isNoFreeCourse;//是否是无免费次数课程
    /**
     * Set by tips_dialog. While true, onResume shows the purchase prompt again instead of
     * reloading the course.
     */
    private boolean isOutFreeTime;
    /**
     * Request code for the purchase page started by bugSubCourse.
     */
    private final int BUYSUBRESULT = 2657;
    private ArrayList<PlayItem> audioInfos = new ArrayList<>();
    private AnimationDrawable animationDrawable;
    private ObjectAnimator rightIcoAnimator;
    private ShakeUtils mShakeUtils;
    /**
     * True only between onResume and onPause. Dialogs and score handling check it so that they act
     * only while the screen is shown.
     */
    private boolean isVisible = false;
    /**
     * 是否是第一次显示积分布局
     */
    public boolean isFirstShowScore = true;
    /**
     * Set when score events arrive while the screen is hidden, so that the next onResume reports
     * them once through getCourseScore.
     */
    public boolean resumeNeedDig = false;
    /**
     * Sum of the points from score events received while hidden. Unparseable values add 0.
     */
    private double allIntegral = 0;
    private View.OnClickListener ddshreonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Opens the player for a course. FLAG_ACTIVITY_SINGLE_TOP delivers the intent to an instance
     * already on top instead of stacking a second one.
     */
    public static void startAction(Activity activity, String cid, String sid, String cTitle) {
        Intent intent = new Intent(activity, SchoolCoursePlayerActivity.class);
        intent.putExtra("cId", cid);
        intent.putExtra("sId", sid);
        intent.putExtra("cTitle", cTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same as the three-argument form, and also passes an order tag that bugSubCourse appends to
     * the purchase URL.
     */
    public static void startAction(Activity activity, String cid, String sid, String cTitle, String order) {
        Intent intent = new Intent(activity, SchoolCoursePlayerActivity.class);
        intent.putExtra("cId", cid);
        intent.putExtra("sId", sid);
        intent.putExtra("cTitle", cTitle);
        intent.putExtra("order", order);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Reads the launch extras. The title is read into both titleStr and cTitle: titleStr is the
     * toolbar text and cTitle goes into the debug URL built on shake.
     */
    @Override
    public void getExras() {
        titleStr = getIntent().getStringExtra("cTitle");
        cid = getIntent().getStringExtra("cId");
        sId = getIntent().getStringExtra("sId");
        cTitle = getIntent().getStringExtra("cTitle");
        radioId = getIntent().getStringExtra("radioId");
        audio_type = getIntent().getStringExtra("audio_type");
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        order = getIntent().getStringExtra("order");
        broadcast_id = getIntent().getStringExtra("broadcast_id");
        // With no cId extra, the course is taken from whatever the shared player is playing. Any
        // failure there, such as no current item, is swallowed and leaves cid empty, which
        // getInfoDetial then treats as nothing to play.
        if (TextUtils.isEmpty(cid)) {
            try {
                cid = audioRecordUtil.getCurrentPlayItem().getExtraInfo().getString("cid");
                titleStr = audioRecordUtil.getCurrentPlayItem().getExtraInfo().getString("course_title");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides the progress bar when the course detail request (528) finishes. The other requests
     * leave it alone.
     */
    @Override
    public void callAfterDataBack(HttpTask task) {
        if (task.getId() == 528) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackForServerFailed(HttpTask task, BaseResult result) {

    }

    @Override
    public void callBackForServerSucess(HttpTask task, BaseResult result) {
        // Routes each successful reply by the id of the HttpTask that produced it. Ids with no
        // case, such as 404, are ignored.
        switch (task.getId()) {
            case 528:
                getCourseDetailDone((MResult<SchoolCourseInfo>) result);
                break;
            case 530:
                getCourseCollListDone((MResult<SchoolCourseComment>) result);
                break;
            case 533:
                getCourseCommentsListDone((MResult<SchoolCourseComment>)result, task);
                break;
            case 535:
                doWhenCourseLikeDone();
                break;
            case 536:
                doWhenCourseLikeCancelDone();
                break;
            case 537:
                doWhenCourseFavAddDone();
                break;
            case 538:
                doWhenCourseFavRemoveDone();
                break;
            // After a comment is sent, the input closes and the comments reload from page 0, so
            // the new comment appears in the refreshed list.
            case 534:
                doWhenSendCommentDone();
                //刷新列表
                getCourseComments(cid, COMMENTDES);
                break;
            case 541:
                getSubjectDetailDone(result);
                break;
        }
    }

    /**
     * Shows the progress bar only while the course detail is loading.
     */
    @Override
    public void callBeforeDataBack(HttpTask task) {
        if (task.getId() == 528) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the fixed views of the layout. The seek bar and time labels live inside the header
     * row and are fetched later by handleSeekBar.
     */
    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.text_title);
        rightIco = (ImageView) findViewById(R.id.button_title_right1);
        listview = (RecyclerView) findViewById(R.id.content_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        layoutTips = findViewById(R.id.layout_tips);
        layoutInput = findViewById(R.id.layout_input);
        inputTips = (TextView) findViewById(R.id.input_tips);
        courseZan = (TextView) findViewById(R.id.course_zan);
        courseFav = (TextView) findViewById(R.id.course_fav);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        inputSend = (TextView) findViewById(R.id.input_send);
    }

    /**
     * When the screen was opened from a push, closing it also brings up the home screen's college
     * section. It starts FirstPageActivity if none is in the stack, and otherwise sends a local
     * broadcast for the existing instance to handle.
     */
    @Override
    public void finish() {
        if (fromPush) {//推送过来要返回到首页
            if (ActivityStack.getTopOf(FirstPageActivity.class) == null) {
                Intent intent = new Intent(mContext, FirstPageActivity.class);
                intent.putExtra("toCollege", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent("com.brirobex.ceolseeon.school.toCollege");
                LocalBroadcastManager.getInstance(mappContext).sendBroadcast(intent);
            }
        }
        super.finish();
    }

    /**
     * Applies a loaded SchoolCourseInfo to the screen and then starts or resumes playback. It runs
     * after every detail reply, so each onResume reloads and reapplies everything here.
     */
    public void freshCourseDetail() {
        // The title is replaced only when it is real: the placeholder detail built in initList
        // uses "0" for every text field.
        if (null != schoolCourseInfo.getCourse_title() && !(schoolCourseInfo.getCourse_title()).isEmpty()
                && !"0".equals(schoolCourseInfo.getCourse_title()))
            title.setText(schoolCourseInfo.getCourse_title());
        if (TextUtils.isEmpty(schoolCourseInfo.getCid()) || "0".equals(schoolCourseInfo.getCid())) {

        } else {
            cid = schoolCourseInfo.getCid();
        }
        // Like and favourite are shown as the selected state when the server sends "1". The click
        // handlers read that state to choose between adding and cancelling.
        courseZan.setSelected(TextUtils.equals("1", schoolCourseInfo.getIs_zan()));
        courseFav.setSelected(TextUtils.equals("1", schoolCourseInfo.getIs_favorite()));
        courseZan.setText(schoolCourseInfo.getZan_num());
        courseFav.setText(schoolCourseInfo.getFavorite_num());
        rightIco.setVisibility(View.VISIBLE);

        // The previous animator is cancelled first, so that repeated detail replies do not stack
        // several infinite animations on the same icon.
        if (rightIcoAnimator != null) {
            rightIcoAnimator.cancel();
        }
        // ObjectAnimator spaces these keyframes evenly over the 3 s duration. The icon wiggles
        // three times between +20 and -20 degrees, and the trailing run of zeros holds it still
        // for the rest of each cycle before it repeats.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rightIco, "rotation", 0f,
                20f, 0f, -20f, 0f, 20f, 0f, -20f, 0f, 20f, 0f, -20f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(3000).start();
        rightIcoAnimator = objectAnimator;
        // Resetting this lets handleLearnTime place the score markers again for the newly loaded
        // course.
        isFirstShowScore = true;
        // Runs before startPlayCourse so that freshPlayStatus finds the seek bar and time labels
        // of the header row already bound.
        handleSeekBar();
        startPlayCourse();
        // Used here only to collapse the comment input and hide the keyboard.
        doWhenSendCommentDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * audioRecordUtil is set before super.onCreate because getExras reads it whenever it runs.
     * initList uses the default speed of 1, and the real rate read just after reaches the adapter
     * through freshList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        audioRecordUtil = SchoolPlayUtil.getInstance(CEOLessonApplication.getmAppContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_course_player_activity);
        initList();
        audioRate = audioRecordUtil.getPlayRate();
        // Registered for the score and radio events. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // A launch from a broadcast message reports one click for that broadcast id.
        if (!isNull(broadcast_id)) {
            saveBdMsgClickNum();
        }
        // Logs an analytics event only for courses opened from a radio station, that is, when both
        // radioId and audio_type were passed.
        if (!TextUtils.isEmpty(radioId) && !TextUtils.isEmpty(audio_type)) {
            BaseUtil.onEvent(this, "743_audioplay");
        }
        mShakeUtils = new ShakeUtils(this);
        // Shaking the device is a debug aid: when logging is enabled, it opens TipActivity and
        // posts a TipPostEvent with this course's web player URL and the class name.
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                if (Config.isLogEnabled) {
                    Intent intent = new Intent(mContext, TipActivity.class);
                    mContext.startActivity(intent);
                    EventBus.getDefault().post(new TipPostEvent("参数信息",
                            H5UrlFactory.getH5SchoolFullHttpUrl("playAudio/playVideo.html?id=" + cid + "&sid=" + sId + "&title=" + cTitle),
                            getLocalClassName()));
                }
            }
        });
        // The Handler is created here on the main thread, so the stop-tip helper posts its work to
        // the UI thread.
        SchoolPlayStopTipUtil.getInstance().setHandler(new Handler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the endless rotation so that it no longer runs after the screen is gone.
        if (rightIcoAnimator != null) {
            rightIcoAnimator.cancel();
        }
        // Pairs with setPlayerDetialShow(true) in onResume, so the player knows whether this
        // detail screen is showing.
        audioRecordUtil.setPlayerDetialShow(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mShakeUtils.onPause();
        isVisible = false;
        log_i("---------------------onPause");
    }

    /**
     * On every resume the screen either shows the purchase prompt again (once the free time has
     * run out) or reloads the course. The reload ends in startPlayCourse, which resumes the
     * current item.
     */
    @Override
    public void onResume() {
        super.onResume();
        mShakeUtils.onResume();
        audioRecordUtil.setPlayerDetialShow(true);
        isVisible = true;
        if (isOutFreeTime) {
            tips_dialog();
        } else {
            getInfoDetial(cid);
            // Score events received while hidden are reported once here with their sum, for
            // example "8.5" after events of 5 and 3.5.
            if (resumeNeedDig) {
                resumeNeedDig = false;
                getCourseScore(allIntegral + "");
            }
            log_i("---------------------onResume");
            // Closes a purchase prompt left open, for example one shown just before the screen
            // went to the purchase page.
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        }
    }

    /**
     * Wires the toolbar, the comment bar and the like and favourite buttons, and builds the play
     * callback that startPlayCourse later hands to the player.
     */
    @Override
    public void setListener() {
        title.setText(titleStr);
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
        findViewById(R.id.button_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share icon stays hidden until a course detail arrives; freshCourseDetail shows it
        // and starts its wiggle.
        rightIco.setVisibility(View.GONE);
        rightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                h5share_lesson();
            }
        });
        // Tapping the hint bar swaps it for the input bar and opens the keyboard. Touching the
        // list swaps them back.
        inputTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layoutTips.setVisibility(View.GONE);
                layoutInput.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                mInputMethodManager.showSoftInput(inputEdit, 0);
            }
        });
        // Returning false leaves the touch to the RecyclerView, so scrolling and clicks still work
        // while ACTION_UP closes the input.
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    layoutTips.setVisibility(View.VISIBLE);
                    layoutInput.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        // The selected state picks the request: a selected like sends unlike (536) and an
        // unselected one sends like (535). The view changes only when the reply arrives.
        courseZan.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (courseZan.isSelected()) {
                                                 doWhenCourseZanCancelClick();
                                             } else {
                                                 doWhenCourseZanClick();
                                             }
                                         }
                                     }
        );
        courseFav.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (view.isSelected()) {
                                                 doWhenCourseFavCancelClick();
                                             } else {
                                                 doWhenCourseFavClick();
                                             }
                                         }
                                     }
        );

        inputSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });
        // Only play-time updates affect this screen. Completion and status callbacks go to empty
        // handlers, and next and previous do nothing.
        audioPlayListener = new AudioController.PlayCallback() {

            @Override
            public void onPlayComplete() {
                doWhenAudioComplete();
            }

            @Override
            public void nextPlay() {
            }

            @Override
            public void prePlay() {
            }

            @Override
            public void updatePlayStatus(String title) {
                doWhenAudioUpdateStatus(title);
            }

            @Override
            public void updateMediaPlayTime(int time) {
                doWhenAudioUpdatePlayTime();
            }
        };
    }

    /**
     * Play-time callbacks are moved to the UI thread, because freshPlayStatus changes views.
     */
    private void doWhenAudioUpdatePlayTime() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                freshPlayStatus();
            }
        });
    }

    private void doWhenAudioComplete() {
    }

    private void doWhenAudioUpdateStatus(String title) {

    }

    /**
     * Returns the bottom bar to its hint state and hides the keyboard. It runs after a comment is
     * sent and after each detail reply.
     */
    private void doWhenSendCommentDone() {
        layoutTips.setVisibility(View.VISIBLE);
        layoutInput.setVisibility(View.GONE);
        mInputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * The comment is trimmed, so input made only of spaces counts as empty and gets a toast
     * instead of a request.
     */
    private void submit() {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        doWhenSendCommentBtnClick(content);
    }

    /**
     * The course id comes from the loaded detail unless that detail has an empty or "0" cid, in
     * which case the launch cid is kept. The three handlers below do the same.
     */
    private void doWhenCourseZanClick() {
        if (null != schoolCourseInfo && !TextUtils.isEmpty(schoolCourseInfo.getCid()) && !"0".equals(schoolCourseInfo.getCid())) {
            cid = schoolCourseInfo.getCid();
        }
        String url = addSysWebService("system_service.php?action=ac_set_like");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", getToken());
        getDataFromServer(new HttpTask(535, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new BaseResult(jsonObject);
            }
        });
    }

    private void doWhenCourseZanCancelClick() {
        if (null != schoolCourseInfo && !TextUtils.isEmpty(schoolCourseInfo.getCid()) && !"0".equals(schoolCourseInfo.getCid())) {
            cid = schoolCourseInfo.getCid();
        }
        String url = addSysWebService("system_service.php?action=ac_cancel_like");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", getToken());
        getDataFromServer(new HttpTask(536, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new BaseResult(jsonObject);
            }
        });
    }

    private void doWhenCourseFavClick() {
        if (null != schoolCourseInfo && !TextUtils.isEmpty(schoolCourseInfo.getCid()) && !"0".equals(schoolCourseInfo.getCid())) {
            cid = schoolCourseInfo.getCid();
        }
        String url = addSysWebService("system_service.php?action=ac_add_favorite ");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", getToken());
        getDataFromServer(new HttpTask(537, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new BaseResult(jsonObject);
            }
        });
    }

    private void doWhenCourseFavCancelClick() {
        if (null != schoolCourseInfo && !TextUtils.isEmpty(schoolCourseInfo.getCid()) && !"0".equals(schoolCourseInfo.getCid())) {
            cid = schoolCourseInfo.getCid();
        }
        String url = addSysWebService("system_service.php?action=ac_remove_favorite");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", getToken());
        getDataFromServer(new HttpTask(538, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new BaseResult(jsonObject);
            }
        });
    }

    private void doWhenSendCommentBtnClick(final String content) {
        if (null != schoolCourseInfo && !TextUtils.isEmpty(schoolCourseInfo.getCid()) && !"0".equals(schoolCourseInfo.getCid())) {
            cid = schoolCourseInfo.getCid();
        }
        String url = addSysWebService("system_service.php?action=ac_add_comment");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", getToken());
        params.put("content", content);
        getDataFromServer(new HttpTask(534, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new BaseResult(jsonObject);
            }
        });
    }

    /**
     * A successful like selects the button and raises its shown count by one on the device,
     * without reloading the course.
     */
    private void doWhenCourseLikeDone() {
        courseZan.setSelected(true);
        changeTextValue(courseZan);
    }

    private void doWhenCourseLikeCancelDone() {
        courseZan.setSelected(false);
        changeTextValue(courseZan);
    }

    private void doWhenCourseFavAddDone() {
        courseFav.setSelected(true);
        changeTextValue(courseFav);
    }

    private void doWhenCourseFavRemoveDone() {
        courseFav.setSelected(false);
        changeTextValue(courseFav);
    }

    /**
     * Moves a counter label one step in the direction of its new selected state: "12" becomes "13"
     * when selected and "11" when not. Text that is not a plain integer leaves the label
     * unchanged, because the parse failure is swallowed.
     */
    private void changeTextValue(TextView textView) {
        if (textView == null) {
            return;
        }
        try {
            int value = Integer.parseInt(textView.getText().toString());
            if (textView.isSelected()) {
                value += 1;
            } else {
                value -= 1;
            }
            textView.setText(String.valueOf(value));
        } catch (Exception e) {
        }
    }

    /**
     * Loads everything the screen shows for a course: the detail, the classmates and the first
     * page of comments.
     */
    private void getInfoDetial(String cid) {
        // With no real course id, the shared player is paused and isFinishPlay is set, so the next
        // startPlayCourse builds a new playlist instead of resuming.
        if (TextUtils.isEmpty(cid) || "0".equals(cid)) {
            audioRecordUtil.pausePlayList();
            isFinishPlay = true;
        } else {
            getCourseDetail(cid);
            getCourseColleagueList(cid);
            getCourseComments(cid, COMMENTDES);
        }
    }

    /**
     * Requests one page of comments. The description e travels with the task so that the reply
     * knows whether it was a refresh or a load-more; a refresh also resets page to 0.
     */
    private void getCourseComments(String courseId, String e) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        if (TextUtils.equals(COMMENTDES, e)) {
            page = 0;
        }
        String url = addSysWebService("system_service.php?action=ac_course_comment_list");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", courseId);
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        getDataFromServer(new HttpTask(533, url, params, e) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new MResult<SchoolCourseComment>(jsonObject) {
                    @Override
                    public SchoolCourseComment parse(JSONObject j) throws ParseException2 {
                        return new SchoolCourseComment(j);
                    }
                };
            }
        });
    }

    /**
     * Replaces the comment rows with the page just received. A refresh keeps only the header row;
     * a load-more keeps the header and the comments already shown and appends the new page after
     * them.
     */
    private void getCourseCommentsListDone(MResult<SchoolCourseComment> result, HttpTask task) {
        commentsListData.clear();
        commentsListData.addAll(result.getObjects());
        if (TextUtils.equals(COMMENTDES, task.getDescription())) {
            ListIterator<SchoolPlayerItem> i = listData.listIterator();
            while (i.hasNext()) {
                SchoolPlayerItem schoolPlayerItem = i.next();
                if (schoolPlayerItem.getItemType() != 1) {
                    i.remove();
                }
            }
        } else {
            ListIterator<SchoolPlayerItem> i = listData.listIterator();
            while (i.hasNext()) {
                SchoolPlayerItem schoolPlayerItem = i.next();
                if (schoolPlayerItem.getItemType() != 1 && schoolPlayerItem.getItemType() != 2) {
                    i.remove();
                }
            }
        }
        // Each comment becomes one type-2 row after the rows kept above.
        for (SchoolCourseComment data : commentsListData) {
            SchoolPlayerItem schoolPlayerItem = new SchoolPlayerItem(2);
            schoolPlayerItem.setCommentInfo(data);
            listData.add(schoolPlayerItem);
        }
        freshList();
        // Example with PAGENUM 10: a page of 10 comments calls loadMoreComplete, so more can be
        // requested. A page of 3 after earlier rows calls loadMoreEnd. An empty first page leaves
        // only the header (size 1) and calls loadMoreFail.
        if (commentsListData.size() < PAGENUM) {
            if (listData.size() > 1) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreFail();
            }
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Requests the course detail (528). The radio id, app version and token are sent with it, and
     * the reply carries the free time and paid state checked during playback.
     */
    private void getCourseDetail(String courseId) {
        if (TextUtils.isEmpty(courseId) || "0".equals(courseId)) {
            return;
        }
        String url = addSysWebService("system_service.php?action=ac_course_detail");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", courseId);
        params.put("radioid", radioId);
        params.put("v", getVersionString());
        params.put("token", getToken());
        getDataFromServer(new HttpTask(528, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new MResult<SchoolCourseInfo>(jsonObject) {
                    @Override
                    public SchoolCourseInfo parse(JSONObject j) throws ParseException2 {
                        return new SchoolCourseInfo(j);
                    }
                };
            }
        });
    }

    /**
     * Only the first object of the reply is used.
     */
    private void getCourseDetailDone(MResult<SchoolCourseInfo> result) {
        schoolCourseInfo = result.getObjects().get(0);
        // An empty or "0" next_cid tells the player that this is the last course of the radio
        // list.
        if (TextUtils.isEmpty(schoolCourseInfo.getNext_cid()) || "0".equals(schoolCourseInfo.getNext_cid())) {
            audioRecordUtil.setIsLastRadioCourse(true);
        } else {
            audioRecordUtil.setIsLastRadioCourse(false);
        }
        // Keeps exactly one header at index 0: it updates the header in place when row 0 is
        // already type 1, and otherwise inserts a new header in front of the other rows.
        if (listData.size() > 0) {
            SchoolPlayerItem item = listData.get(0);
            if (item.getItemType() == 1) {
                item.setHeadInfo(schoolCourseInfo);
                listview.getAdapter().notifyDataSetChanged();
            } else {
                item = new SchoolPlayerItem(1);
                item.setHeadInfo(schoolCourseInfo);
                listData.add(0, item);
            }
        } else {
            SchoolPlayerItem item = new SchoolPlayerItem(1);
            item.setHeadInfo(schoolCourseInfo);
            listData.add(item);
        }
        freshList();
        freshCourseDetail();

    }

    private void getCourseColleagueList(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        String url = addSysWebService("system_service.php?action=ac_colleague_list");
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", courseId);
        params.put("token", getToken());
        getDataFromServer(new HttpTask(530, url, params) {
            @Override
            public Object parse(JSONObject jsonObject) throws ParseException2 {
                return new MResult<SchoolCourseComment>(jsonObject) {
                    @Override
                    public SchoolCourseComment parse(JSONObject j) throws ParseException2 {
                        return new SchoolCourseComment(j);
                    }
                };
            }
        });
    }

    /**
     * The adapter already holds matesListData, so refilling it and then calling freshList is
     * enough to show the new avatars.
     */
    private void getCourseCollListDone(MResult<SchoolCourseComment> result) {
        matesListData.clear();
        matesListData.addAll(result.getObjects());
        freshList();
    }

    /**
     * Builds a playlist from a subject's course_list. It walks the list from the end, so
     * audioInfos comes out in reverse order, and courseIndex is converted to match. For example,
     * with 5 courses and this cid at i = 1, it becomes item 3 of the reversed list.
     */
    private void getSubjectDetailDone(BaseResult result) {
        try {
            BaseStrResult strResult = (BaseStrResult) result;
            JSONArray courseList = new JSONObject(strResult.getJsonString()).getJSONObject("infor")
                    .getJSONArray("course_list");
            audioInfos.clear();
            for (int i = courseList.length() - 1; i >= 0; i--) {
                JSONObject course = courseList.getJSONObject(i);
                if (TextUtils.equals(schoolCourseInfo.getCid(), course.getString("cid"))) {
                    courseIndex = courseList.length() - 1 - i;
                }
                JSONObject jinfo = new JSONObject();
                jinfo.put("url", course.getString("audio_url"));
                jinfo.put("title", course.getString("course_title"));
                jinfo.put("extraInfo", course);
                PlayItem audioInfo = new PlayItem(jinfo);
                audioInfos.add(audioInfo);
            }
        } catch (Exception e) {
        } finally {
            // Playback is started whether parsing worked or not. Any JSON error or a
            // non-BaseStrResult reply is swallowed by the catch above.
            startPlayCourse();
        }
    }

    /**
     * Sets up the list before any data arrives. A placeholder header row is added so that row 0,
     * with its seek bar and play button, exists at once.
     */
    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SchoolCoursePlayerActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(linearLayoutManager);

        // The placeholder uses "0" for its texts and ids, which freshCourseDetail and the like
        // handlers treat as "not loaded". Its is_pay of "1" keeps the free-time check in
        // handleLearnTime from firing on it.
        SchoolPlayerItem item = new SchoolPlayerItem(1);
        try {
            String str = "{\"cid\":\"0\",\"sid\":\"0\",\"course_title\":\"0\",\"course_slogan\":\"0\","
                    + "\"course_cover\":\"0\",\"course_intro\":\"0\",\"isaudio\":\"1\",\"isvideo\":\"0\",\"video_url\":\"\","
                    + "\"video_freetime\":\"5\",\"audio_url\":\"0\",\"audio_freetime\":\"5\",\"zan_num\":\"0\","
                    + "\"favorite_num\":\"0\",\"keytype\":\"2\",\"subject_title\":\"0\",\"subject_name\":\"0\","
                    + "\"price\":\"598.00\",\"subscribe_num\":\"0\",\"subject_cover\":\"\",\"course_list_cover\":\"\","
                    + "\"posted_price\":\"\",\"is_pay\":\"1\",\"is_zan\":\"0\",\"is_favorite\":\"0\",\"prev_cid\":\"0\","
                    + "\"next_cid\":\"0\",\"learn_status\":\"0\",\"play_status\":\"0\"}";
            schoolCourseInfo = new SchoolCourseInfo(new JSONObject(str));
            item.setHeadInfo(schoolCourseInfo);
        } catch (Exception e) {
        }
        listData.add(item);

        adapter = new SchoolCourseAdapter(listData, this);
        adapter.setAvatarDataList(matesListData);
        adapter.setAudioSpeed(audioRate);
        adapter.bindToRecyclerView(listview);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested after a 1 s delay, and only once a course is known.
                // The "loadmore" description keeps the rows already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (schoolCourseInfo != null) {
                            page++;
                            getCourseComments(schoolCourseInfo.getCid(), "loadmore");
                        }
                    }
                }, 1000);
            }
        }, listview);
        // Child clicks in the header: the timer label opens the sleep-timer dialog, and the play
        // button toggles playback.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.timing_close_tv) {
                    showTimerChoose();
                } else if (view.getId() == R.id.player_play) {
                    // The state is read before toggling, and the button is then selected when
                    // playback was running. So selected means paused, which matches
                    // startPlayCourse setting it to !isPlaying().
                    boolean playing = audioRecordUtil.isPlaying();
                    if (playing) {
                        // Marks the pause as made by the user before pausing the shared player.
                        audioRecordUtil.setPauseClick(true);
                        audioRecordUtil.pausePlayList();
                    } else {
                        audioRecordUtil.resumePlayList();
                    }
                    view.setSelected(playing);
                }
            }
        });
    }

    /**
     * 处理播放条
     */
    private void handleSeekBar() {
        // These views belong to header row 0 and are fetched through the adapter, so this needs
        // that row laid out. freshCourseDetail calls it again after each detail reply.
        seekBar = (SeekBar) adapter.getViewByPosition(0, R.id.listen_jindutiao_sb);
        currentTimeTx = (TextView) adapter.getViewByPosition(0, R.id.listen_current_tv);
        totalTimeTx = (TextView) adapter.getViewByPosition(0, R.id.listen_length_tv);
        playerBufferIv = (ImageView) adapter.getViewByPosition(0, R.id.playerBufferIv);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the dragged position into a percentage of the duration. With progress 90 s
                // of a 360 s track, percent is 0.25 and the player seeks to 25.
                int duration = (int) audioRecordUtil.getNowDuration() / 1000;
                float percent = currentProgress * 1.0F / duration;
                showPlayBufferIv();
                audioRecordUtil.seekPercent(percent * 100);
                // Playback resumes 500 ms after the seek, and the buffering animation shows
                // meanwhile. The stop timer is then started again from the new position.
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioRecordUtil.resumePlayList();
                    }
                }, 500);
                audioRecordUtil.initStopTimer();
                LogUtil.debug("schoolplay", "percent" + percent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only stores the position; the seek happens once the user lets go in
                // onStopTrackingTouch.
                currentProgress = progress;
                LogUtil.debug("schoolplay", "progress" + progress);
            }
        });
    }

    /**
     * The buffering image's background is taken as an AnimationDrawable the first time and kept
     * for later calls.
     */
    private void showPlayBufferIv() {
        if (playerBufferIv != null) {
            playerBufferIv.setVisibility(View.VISIBLE);
            if (playBufferAnimator == null) {
                playBufferAnimator = (AnimationDrawable) playerBufferIv.getBackground();
            }
            playBufferAnimator.start();
        }
    }

    private void hidePlayBufferIv() {
        if (playerBufferIv != null && playerBufferIv.getVisibility() == View.VISIBLE) {
            if (playBufferAnimator != null && playBufferAnimator.isRunning()) {
                playBufferAnimator.stop();
            }
            playerBufferIv.setVisibility(View.GONE);
        }
    }
    //更新UI

    private void freshList() {
        // Passes the current speed to the adapter and redraws all rows. This is skipped until the
        // adapter is attached to the list.
        if (null != listview.getAdapter()) {
            adapter.setAudioSpeed(audioRate);
            listview.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Copies the player position and duration into the header. It returns true only when the
     * player is paused and has no saved progress for this course and audio URL; in that case it
     * also seeks to 0, and startPlayCourse then builds a new playlist.
     */
    private boolean freshPlayStatus() {
        boolean updateDB = false;
        int nowDuration = 0;
        try {
            int nowplaytime = (int) audioRecordUtil.getNowplaytime() / 1000;
            // While paused, the position comes from the saved progress record rather than the
            // player, so the bar shows where this course was left.
            if (!audioRecordUtil.isPlaying()) {
                try {
                    SchoolPlayAudioProgress info = audioRecordUtil.getAudioProgressInfo(schoolCourseInfo.getCid(), schoolCourseInfo.getAudio_url());
                    if (info == null) {
                        nowplaytime = 0;
                        audioRecordUtil.seekPercent(0f);
                        updateDB = true;
                    } else {
                        nowplaytime = info.getNowplaytime();
                    }
                } catch (Exception E) {

                }
            }
            nowDuration = (int) audioRecordUtil.getNowDuration() / 1000;
            // The max and total label change only once the duration is known. Seconds are used
            // throughout, matching the value stored in currentProgress.
            if (nowDuration > 0) {
                seekBar.setMax(nowDuration);
                totalTimeTx.setText(BaseUtil.getAudioTimeString(nowDuration));
            }
            seekBar.setProgress(nowplaytime);
            currentTimeTx.setText(BaseUtil.getAudioTimeString(nowplaytime));
            // Each time update also checks the free-time limit and the score markers.
            handleLearnTime(nowplaytime);
        } catch (Exception E) {

        }
        return updateDB;
    }

    /**
     * 计算学习时间
     */
    private void handleLearnTime(int nowplaytime) {
        // Runs on every time update. For an unpaid course with a free time set, it stops playback
        // once nowplaytime reaches that many seconds; otherwise it places the score markers once
        // per loaded course.
        LogUtil.debug("playtime", "当前播放时间" + nowplaytime);
        if (null != schoolCourseInfo && schoolCourseInfo.getAudio_freetime() != 0 && "0".equals(schoolCourseInfo.getIs_pay())) {
            // For example, with audio_freetime 5, playback at 5 s or later disables the play
            // button, resets the bar to 0 and shows the purchase prompt. A free time of -1 passes
            // this check at any position.
            if (nowplaytime >= schoolCourseInfo.getAudio_freetime()) {
                if (adapter != null) {
                    adapter.getViewByPosition(0, R.id.player_play).setEnabled(false);
                }
                seekBar.setProgress(0);
                currentTimeTx.setText(BaseUtil.getAudioTimeString(0));
                tips_dialog();
                // The floating player is closed and its preference turned off, so that the limited
                // course does not stay playable from the floating view.
                FloatPlayManager.getInstance().closeFloatView(CEOLessonApplication.getmAppContext());
                PrefsUtil.putBoolean2(mContext, "show_school_play_float", false);
            }
        } else if (isFirstShowScore) {
            //判断学习时长
            courseScoreIv = (ImageView) adapter.getViewByPosition(0, R.id.courseScoreIv);
            courseScoreIv1 = (ImageView) adapter.getViewByPosition(0, R.id.courseScoreIv1);

            int nowDuration = (int) audioRecordUtil.getNowDuration() / 1000;
            // Score markers only appear for audio longer than 30 min. A course already
            // marked read ("1") hides them.
            if (nowDuration > MConstant.COURSE_IS_MORE_TIME) {
                // The existing comment explains the read check; the markers' position is worked
                // out below.
                if ("1".equals(schoolCourseInfo.getIs_read())) {
                    courseScoreIv.setVisibility(View.GONE);
                    courseScoreIv1.setVisibility(View.GONE);
                } else {
                    courseScoreIv.setVisibility(View.VISIBLE);
                    courseScoreIv1.setVisibility(View.VISIBLE);
                    // Width of the track: the seek bar's width minus its start and end padding.
                    int paddingStart = seekBar.getPaddingStart();
                    int paddingEnd = seekBar.getPaddingEnd();
                    int seekBarWidth = seekBar.getRight() - seekBar.getLeft() - paddingStart - paddingEnd;
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) courseScoreIv.getLayoutParams();
                    // The marker stands 600 s before the end of the track. With a 600 px track and
                    // 3000 s of audio, 600 * 2400 / 3000 = 480 px from the track start.
                    // Multiplying first keeps the integer division from dropping to 0; the image
                    // is then moved 17 dp to the left.
                    p.leftMargin = seekBarWidth * (nowDuration - 600) / nowDuration + seekBar.getLeft() + paddingStart - UIUtils.dip2Px(17) ;
                    courseScoreIv.setLayoutParams(p);

                    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) courseScoreIv1.getLayoutParams();
                    // Same point for the second image, moved 3 dp to the left instead of 17.
                    p1.leftMargin = seekBarWidth * (nowDuration - 600) / nowDuration + seekBar.getLeft() + paddingStart -UIUtils.dip2Px(3);
                    courseScoreIv1.setLayoutParams(p1);
                }

            } else {
                courseScoreIv.setVisibility(View.GONE);
                courseScoreIv1.setVisibility(View.GONE);
            }
            // The markers are placed once, until freshCourseDetail resets this flag for the next
            // detail.
            isFirstShowScore = false;
        }
    }

    // 分享本期课程
    public void h5share_lesson() {

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    @Override
    public boolean onKeyMenu() {
        return false;
    }

    /**
     * Either resumes the shared player when it already holds this course, or builds a one-item
     * playlist from schoolCourseInfo and starts it.
     */
    private void startPlayCourse() {
        // Unpaid with a free time of -1 means the course has no free listening.
        if ("0".equals(schoolCourseInfo.getIs_pay()) && -1 == schoolCourseInfo.getAudio_freetime()) {
            isNoFreeCourse = true;
        }
        // The callback is registered on both paths, so the time updates reach this screen.
        audioRecordUtil.setPlayListener(audioPlayListener);
        try {
            PlayItem info = audioRecordUtil.getCurrentPlayItem();
            // This path is taken when the player's current item has this cid and nothing has
            // finished or been cleared. Any exception here, such as a null cid or no extras, lands
            // in the catch and falls through to building a new playlist.
            if (cid.equals(info.getExtraInfo().getString("cid")) && !isFinishPlay) {
                if (adapter != null) {
                    adapter.getViewByPosition(0, R.id.player_play).setEnabled(true);
                    adapter.getViewByPosition(0, R.id.player_play).setSelected(!audioRecordUtil.isPlaying());
                }
                boolean needUpdate = false;
                if (seekBar != null) {
                    needUpdate = freshPlayStatus();
                }
                // Resumes when paused, and then returns unless freshPlayStatus found no saved
                // progress. In that case a new playlist is built below.
                if (!audioRecordUtil.isPlaying()) {
                    audioRecordUtil.resumePlayList();
                }
                if (!needUpdate) {
                    return;
                }
            }
        } catch (Exception e) {
            log_w(e.toString());
        }
        isFinishPlay = false;
        try {
            // The extras copy the course fields onto the play item, so that other code, and
            // getExras on a later launch, can read cid and course_title back from the current
            // item.
            audioInfos.clear();
            JSONObject extra = new JSONObject();
            extra.put("cid", schoolCourseInfo.getCid());
            extra.put("img", schoolCourseInfo.getCourse_cover());
            extra.put("sid", schoolCourseInfo.getSid());
            extra.put("course_title", schoolCourseInfo.getCourse_title());
            extra.put("isaudio", schoolCourseInfo.getIsaudio());
            extra.put("isvideo", schoolCourseInfo.getIsvideo());
            extra.put("audio_url", schoolCourseInfo.getAudio_url());
            extra.put("audio_freetime", schoolCourseInfo.getAudio_freetime());
            extra.put("is_pay", schoolCourseInfo.getIs_pay());
            extra.put("prev_cid", schoolCourseInfo.getPrev_cid());
            extra.put("next_cid", schoolCourseInfo.getNext_cid());
            extra.put("learn_status", schoolCourseInfo.getLearn_status());
            extra.put("play_status", schoolCourseInfo.getPlay_status());
            extra.put("is_read", schoolCourseInfo.getIs_read());
            extra.put("audio_type", audio_type);
            JSONObject jinfo = new JSONObject();
            jinfo.put("url", schoolCourseInfo.getAudio_url());
            jinfo.put("title", schoolCourseInfo.getCourse_title());
            jinfo.put("is_read", schoolCourseInfo.getIs_read());
            jinfo.put("extraInfo", extra);
            courseIndex = 0;
            PlayItem audioInfo = new PlayItem(jinfo);
            audioInfos.add(audioInfo);
            // Courses opened from a radio station play with the "RadioStation" tag and everything
            // else with "Academy". Only the Academy path gives the player the course data first.
            if (!TextUtils.isEmpty(radioId) && !TextUtils.isEmpty(audio_type)) {
                audioRecordUtil.startPlayList(audioInfos, courseIndex, audioRate, "RadioStation");
            } else {
                // The player's course (its use-time rows, completion, current id) is the one played
                // here, as the course page sets it before playing.
                audioRecordUtil.setCurrentData(GsonUtil.toBean(extra, CurriculumDetailsData.class));
                audioRecordUtil.startPlayList(audioInfos, courseIndex, audioRate, "Academy");
            }
            // A new playlist starts playing, so the button is enabled and unselected (playing
            // state).
            if (adapter != null) {
                adapter.getViewByPosition(0, R.id.player_play).setEnabled(true);
                adapter.getViewByPosition(0, R.id.player_play).setSelected(false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks the free time as used up before anything else, so that the next onResume shows this
     * prompt again. The dialog itself appears only while the screen is visible and not already
     * showing it.
     */
    public void tips_dialog() {
        isOutFreeTime = true;
        if (null != playerBufferIv) {
            hidePlayBufferIv();//隐藏loading视图
        }
        // The dialog is built once. Its window content and buttons are set each time it is shown.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this, R.style.defdialog).create();
            dlg.setCanceledOnTouchOutside(false);
        }
        if (!dlg.isShowing() && isVisible) {
            dlg.show();
            Window window = dlg.getWindow();
            window.setWindowAnimations(R.style.dialog_style);
            window.setContentView(R.layout.dialog_course_tips);
            window.findViewById(R.id.ico_punch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            ((TextView) window.findViewById(R.id.buy_now))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                            // Closing the prompt and going to the purchase page are separate
                            // buttons; buying closes it first and then opens the page.
                            bugSubCourse(schoolCourseInfo);
                        }
                    });
        }
    }

    //跳转购买页面
    private void bugSubCourse(SchoolCourseInfo mSchoolInfo) {
        //进入独立购买页面
        Intent intent = new Intent(mappContext, SchoolWebActivity.class);
        //如果是电台跳转过来的课程
        if (!TextUtils.isEmpty(radioId) && !TextUtils.isEmpty(audio_type)) {
            // The purchase page is a web view for the subject sid with the URL-encoded subject
            // title. Radio courses add order=diantai, and otherwise a launch order tag is added
            // when one was given.
            intent.putExtra("weburl", H5UrlFactory.getH5SchoolFullHttpUrl("ztjj/ztjj.html?sid=" + mSchoolInfo.getSid() + "&title=" + URLEncoder.encode(mSchoolInfo.getSubject_title()) + "&order=diantai"));
        } else if (!TextUtils.isEmpty(order)) {
            intent.putExtra("weburl", H5UrlFactory.getH5SchoolFullHttpUrl("ztjj/ztjj.html?sid=" + mSchoolInfo.getSid() + "&title=" + URLEncoder.encode(mSchoolInfo.getSubject_title()) + "&order=" + order));
        } else {
            intent.putExtra("weburl", H5UrlFactory.getH5SchoolFullHttpUrl("ztjj/ztjj.html?sid=" + mSchoolInfo.getSid() + "&title=" + URLEncoder.encode(mSchoolInfo.getSubject_title())));
        }
        // Started for a result with BUYSUBRESULT. onActivityResult only passes the result to
        // super, and the reload happens in onResume.
        startActivityForResult(intent, BUYSUBRESULT);
    }


    /**
     * Adapter for the sleep-timer list. It draws a tick beside the single row whose layout
     * position equals select.
     */
    public class ChooseAdapter extends BaseQuickAdapter<CloseTime, BaseViewHolder> {
        public int select;

        public ChooseAdapter(@LayoutRes int layoutResId, @Nullable List<CloseTime> data) {
            super(layoutResId, data);
        }

        public void setSelect(int select) {
            this.select = select;
        }

        @Override
        public void convert(BaseViewHolder helper, CloseTime item) {
            int position = helper.getLayoutPosition();
            TextView textView = helper.getView(R.id.itemTxt);
            textView.setText(item.getTitle());
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == select ? R.drawable.play_duihao : 0, 0);
        }
    }

    /**
     * 显示定时关闭时间
     */
    public void showTimerChoose() {
        // The dialog is built on the first call and reused after that. Later calls only re-tick
        // the current timer choice and show it again, and return at once if it is already showing.
        if (null == chooseDlg) {
            chooseDlg = new AlertDialog.Builder(mContext, R.style.defdialog).create();
            chooseDlg.setCanceledOnTouchOutside(true);
            chooseDlg.setCustomTitle(null);
            chooseDlg.show();
            Window win = chooseDlg.getWindow();
            // The dialog sits at the bottom and is stretched to the full display width.
            win.setGravity(Gravity.BOTTOM);
            Display display = mContext.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = chooseDlg.getWindow().getAttributes();
            lp.width = display.getWidth();
            chooseDlg.getWindow().setAttributes(lp);
            win.setWindowAnimations(R.style.dialog_style);
            ViewGroup v = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.player_timer_close_choose_layout, null);

            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    chooseDlg.dismiss();
                }
            });
            // Times are in minutes: 0 turns the timer off, -1 stops after the current audio, and
            // 10, 20 and 30 count down.
            times.clear();
            times.add(new CloseTime("不开启", 0));
            times.add(new CloseTime("播放完当前声音", -1));
            times.add(new CloseTime("10分钟后", 10));
            times.add(new CloseTime("20分钟后", 20));
            times.add(new CloseTime("30分钟后", 30));


            // Ticks the choice the player already uses before the list is first drawn.
            getTimerIndex();
            RecyclerView listView = (RecyclerView) v.findViewById(R.id.chooseList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(linearLayoutManager);
            ChooseAdapter adapter = new ChooseAdapter(R.layout.player_time_choose_item, times);
            adapter.setSelect(selectIndex);
            listView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap stores the choice, moves the tick, closes the dialog and passes the
                    // minutes (or 0 or -1) to the player's stop timer.
                    selectTime = (CloseTime) adapter.getItem(position);
                    selectIndex = position;
                    ((ChooseAdapter) adapter).setSelect(position);
                    adapter.notifyDataSetChanged();
                    chooseDlg.dismiss();
                    audioRecordUtil.setStopTimer(selectTime.getTime());
                }
            });

            win.setContentView(v);
        } else {
            if (chooseDlg.isShowing()) {
                return;
            }
            // The player may have changed its timer since the last opening, so the tick is
            // recomputed from getStopTimer.
            getTimerIndex();
            try {
                RecyclerView listView = (RecyclerView) chooseDlg.getWindow().findViewById(R.id.chooseList);
                ChooseAdapter chooseAdapter = (ChooseAdapter) listView.getAdapter();
                chooseAdapter.setSelect(selectIndex);
                chooseAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            chooseDlg.show();
        }
    }

    /**
     * Finds the first choice whose minutes equal the player's stop timer. With no match,
     * selectIndex keeps its previous value, which starts at 0 (off).
     */
    private void getTimerIndex() {
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i).getTime() == audioRecordUtil.getStopTimer()) {
                selectIndex = i;
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnAudioPlayEvent(RadioEventBean event) {
    }

    @Override
    public void addFloatPlayView() {

    }

    /**
     * Reports one click on the broadcast message that opened this screen (task 404). The reply
     * falls through callBackForServerSucess without a matching case.
     */
    private void saveBdMsgClickNum() {
        String url = addSysWebService("system_service.php?action=click_message_broadcast");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getUser_2().getToken());
        params.put("broadcast_id", broadcast_id);
        getDataFromServer(new HttpTask(404, url, params) {
            @Override
            public Object parse(JSONObject j) throws ParseException2 {
                return new MResult<BaseResult>(j) {
                    @Override
                    public BaseResult parse(JSONObject j) throws ParseException2 {
                        return new BaseResult(j);
                    }
                };
            }
        });
    }

    public void getCourseScore(String integral) {
    }

    /**
     * Called on the main thread when study points are earned. The course is first marked read, so
     * the score markers stay hidden the next time they are placed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void studyGetScore(StudyGetScoreBean bean) {
        schoolCourseInfo.setIs_read("1");
        // A visible screen passes the points text to getCourseScore at once. A hidden one adds the
        // parsed value to allIntegral and sets resumeNeedDig so that onResume reports the sum.
        if (isVisible) {
            try {
                Double.parseDouble(bean.integral);
            } catch (Exception e) {
            }
            getCourseScore(bean.integral);
        } else {
            double v = 0.0;
            try {
                v = Double.parseDouble(bean.integral);
            } catch (Exception e) {
            }
            allIntegral += v;
            resumeNeedDig = true;
        }
    }

    /**
     * One sleep-timer choice: a label and its time in minutes, where 0 means off and -1 means
     * after the current audio.
     */
    public class CloseTime {
        public String title;
        public int time;
        public boolean select;

        public CloseTime(String title, int time) {
            this.title = title;
            this.time = time;
        }

        public int getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }




}
