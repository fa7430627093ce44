/*
 * Opens the course detail, playback, history and CEO card screens under Robolectric, with a paused
 * main looper, against the in-process backend. Each test reads and edits that backend's Store
 * under its lock. setUp adds a user with a token to the store, logs the app in as that user,
 * installs ServedMedia and binds one AudioService, so audio any screen starts can be checked
 * through service.isPlaying(). tearDown stops the play list, destroys the screens launched through
 * open and stops the backend. The helpers advance looper time in 20 ms steps with real sleeps
 * until a condition holds; tap refuses views not shown or without size, and shown searches only
 * displayed views.
 */
package com.brirobex.ceolesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirobex.audio.AudioService;
import com.brirobex.ceolesson.activity.AppraiseHisActivity;
import com.brirobex.ceolesson.activity.BuyedActivity;
import com.brirobex.ceolesson.activity.CEOIntroDetailActivity;
import com.brirobex.ceolesson.activity.CEOSubjectIntroActivity;
import com.brirobex.ceolesson.activity.CourseAppraiseActivity;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.CourseCEOPlayListActivity;
import com.brirobex.ceolesson.activity.CoursePlayListActivity;
import com.brirobex.ceolesson.activity.CourseVideoDetailsActivity;
import com.brirobex.ceolesson.activity.CourseVideoPlayerCEOActivity;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.PayActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.adapter.CoursePlayListAdapter;
import com.brirobex.ceolesson.ceomates.activity.MatesListActivity;
import com.brirobex.ceolesson.data.SubjectDetailsData;
import com.brirobex.ceolesson.entity.ADEntity;
import com.brirobex.ceolesson.entity.CEOPriceEntity;
import com.dueeeke.videoplayer.player.VideoView;
import com.brirobex.ceolesson.activity.HistoryActivity;
import com.brirobex.ceolesson.activity.HistoryNewActivity;
import com.brirobex.ceolesson.activity.MyCollectionHisActivity;
import com.brirobex.ceolesson.activity.MyCollectionNewActivity;
import com.brirobex.ceolesson.activity.RadioDialogActivity;
import com.brirobex.ceolesson.activity.SchoolCoursePlayerActivity;
import com.brirobex.ceolesson.activity.SubjectDetailActivity;
import com.brirobex.ceolesson.activity.SubjectIntroDetailActivity;
import com.brirobex.ceolesson.activity.TipActivity;
import com.brirobex.ceolesson.activity.WriterBusinessPageActivity;
import com.brirobex.ceolesson.activity.WriterHomePageActivity;
import com.brirobex.ceolesson.data.CurriculumDetailsData;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.CoursePlayDetailUtils;
import com.brirobex.ceolesson.util.ADSkipUtil;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util2.PrefsUtil;
import backend.Backend;
import backend.Store;
import launch.ServedMedia;
import launch.AppLauncher;

/**
 * The course detail and playback screens open from their intents against the backend stand-in; a
 * course page shows the course the backend has, a free course plays through the audio service, and a
 * priced one stays locked until test code marks its order paid in the backend store.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CourseScreensTest {
    private Application app;
    private Store store;
    private AudioService service;
    /**
     * Holds the controllers of screens launched through open, so tearDown can pause, stop and
     * destroy each; screens built directly with Robolectric.buildActivity are not added here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = Backend.store();
        Store.User me = new Store.User();
        // The store is shared with the backend's request threads, so the user and its token go in
        // under its lock; the tokens map is what ties a request's token back to this uid.
        synchronized (store) {
            me.uid = store.newId();
            me.mobile = "13800000001";
            me.token = "token-" + me.uid;
            store.users.add(me);
            store.tokens.put(me.token, me.uid);
        }
        // The app's user carries the same id and token as the store's user, so requests the
        // screens send are accepted as this user's.
        CEOLessonApplication.getInstance().setUser(new Gson().fromJson(
                "{\"id\":\"" + me.uid + "\",\"token\":\"" + me.token + "\",\"mobile\":\"" + me.mobile + "\",\"avatar\":\"http://api.example:8084/media/avatar.png\"}", User.class));
        // Tests read this pref back as the current uid, for orders, vouchers and the store user
        // whose views are counted.
        PrefsUtil.putString2(app, "userId", me.uid);
        // every data source prepares at once and lasts as long as the file served for it
        ServedMedia.install();
        service = Robolectric.buildService(AudioService.class).create().get();
        // Every bind to AudioService returns this one service's binder, so whatever a screen
        // starts playing is visible on the service field.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(new Intent(app, AudioService.class)));
    }

    @After
    public void tearDown() {
        // the player is process-wide: let the next test bind its own service
        SchoolPlayUtil.getInstance(app).stopPlayList();
        // screens leave the app-wide RxBus when they close, as on a device
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Runs the messages the destroyed screens posted while the backend is still up;
        // Backend.stop comes after.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
    }

    /**
     * Each round advances looper time by 20 ms and sleeps 20 ms of real time, for at most 500
     * rounds (about 10 s of each). Reaching the limit returns silently, so callers assert the
     * condition again afterwards.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // the app's clock moves with real time, so frames are drawn and delayed work runs
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Launches through AppLauncher and records the controller for tearDown. It then pumps the
     * looper for about 600 ms of wall time whatever the screen does, so first requests can answer
     * before the test looks.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> controller = AppLauncher.launch(screen, intent.setClass(app, screen));
        opened.add(controller);
        T activity = controller.get();
        // until is fixed once, so idleUntil stops on wall time: each round sleeps 20 ms, so at
        // most about 30 rounds, fewer if idling takes long.
        long until = System.currentTimeMillis() + 600;
        idleUntil(() -> System.currentTimeMillis() > until);
        return activity;
    }

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        // Each intent names its screen through setClass; the loop below reads that class back from
        // the component.
        Intent[] intents = {
                new Intent().setClass(app, SubjectDetailActivity.class).putExtra("keyid", "102"),
                new Intent().setClass(app, SubjectIntroDetailActivity.class).putExtra("sid", "102"),
                new Intent().setClass(app, CEOIntroDetailActivity.class).putExtra("sid", "3"),
                new Intent().setClass(app, CEOSubjectIntroActivity.class),
                new Intent().setClass(app, CourseAudioDetailsActivity.class).putExtra("id", "10102").putExtra("sid", "101").putExtra("title", "战略入门 第2讲"),
                new Intent().setClass(app, CourseVideoDetailsActivity.class).putExtra("id", "10501").putExtra("sid", "105").putExtra("title", "品牌营销 第1讲"),
                new Intent().setClass(app, CourseVideoPlayerCEOActivity.class).putExtra("id", "20101").putExtra("title", "CEO周课 第1讲"),
                new Intent().setClass(app, SchoolCoursePlayerActivity.class).putExtra("cId", "10102").putExtra("sId", "101").putExtra("cTitle", "战略入门 第2讲"),
                new Intent().setClass(app, CourseCEOPlayListActivity.class).putExtra("sid", "3").putExtra("title", "CEO周课"),
                new Intent().setClass(app, CoursePlayListActivity.class).putExtra("sid", "101").putExtra("title", "战略思维入门"),
                new Intent().setClass(app, CourseAppraiseActivity.class),
                new Intent().setClass(app, AppraiseHisActivity.class).putExtra("his_type", 1),
                new Intent().setClass(app, HistoryActivity.class),
                new Intent().setClass(app, HistoryNewActivity.class),
                new Intent().setClass(app, MyCollectionHisActivity.class),
                new Intent().setClass(app, MyCollectionNewActivity.class),
                new Intent().setClass(app, BuyedActivity.class),
                new Intent().setClass(app, RadioDialogActivity.class),
                new Intent().setClass(app, TipActivity.class),
        };
        // the CEO play list is opened from the CEO course that is playing
        SchoolPlayUtil.getInstance(app).setCurrentData(GsonUtil.toBean("{\"cid\":\"20101\",\"sid\":\"3\",\"year\":\"2023\"}", CurriculumDetailsData.class));
        for (Intent intent : intents) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            try {
                Activity activity = open(screen, intent);
                assertFalse(screen.getSimpleName(), activity.isFinishing());
            } catch (RuntimeException e) {
                throw new AssertionError(screen.getSimpleName() + " does not open", e);
            }
        }
        // the subject page, the course list and the school player ask with the user's token over TLS
        for (String request : new String[] {"api.lessons.example/other/api/landPageDetail", "lessons.example/other/api/subjectIntro",
                "api.example/other/api/courseDetail", "api.example/other/api/getNewRadio"}) {
            // PLAIN_REQUESTS holds host/path entries of requests that came without TLS; none of
            // the listed ones may be in it.
            assertFalse(request + " sent without TLS", Backend.PLAIN_REQUESTS.contains(request));
        }
    }

    @Test
    public void theSchoolPlayerOpensAndPlays() throws Exception {
        Store.Course course = store.course("10101");
        // a slow host adds the window a while after onResume (the launcher's first screen): the course's answer is in by then
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    // Only onActivityPostResumed blocks, for one second on the main thread; the
                    // other callbacks return void, so returning null from the proxy is enough.
                    if (method.getName().equals("onActivityPostResumed")) Thread.sleep(1000);
                    return null;
                }));
        SchoolCoursePlayerActivity player = open(SchoolCoursePlayerActivity.class, new Intent()
                .putExtra("cId", course.id).putExtra("sId", course.sid).putExtra("cTitle", course.title));
        // The school player starts the course through the bound service once its detail answer is
        // in; the assert after idleUntil fails if that never happened.
        idleUntil(service::isPlaying);
        assertTrue("the course plays", service.isPlaying());
        assertEquals(course.title, text(player, R.id.text_title));
        // the head row shows the course, and its seek bar moves while the course plays
        View head = ((RecyclerView) player.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals(course.title, ((TextView) head.findViewById(R.id.course_title)).getText().toString());
        SeekBar bar = head.findViewById(R.id.listen_jindutiao_sb);
        // A progress of at least 3 shows the bar moving with looper time, not just drawn at its
        // start.
        idleUntil(() -> bar.getProgress() >= 3);
        assertTrue("progress " + bar.getProgress(), bar.getProgress() >= 3);
        // its play button pauses the course and a second tap resumes it; the button shows which
        View play = head.findViewById(R.id.player_play);
        tap(play);
        idleUntil(() -> !service.isPlaying());
        assertFalse("paused", service.isPlaying());
        // The play button is selected while paused and unselected while playing; each tap flips
        // both the service and the button.
        assertTrue(play.isSelected());
        tap(play);
        idleUntil(service::isPlaying);
        assertTrue("resumed", service.isPlaying());
        assertFalse(play.isSelected());
        // the timer control opens the timer choice, and a choice sets the player's stop timer
        tap(head.findViewById(R.id.timing_close_tv));
        // The timer choice is a Dialog, so ShadowDialog's latest one is it; the null check keeps a
        // missing dialog from failing on isShowing.
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue("the timer choice shows", timer != null && timer.isShowing());
        java.util.function.Predicate<View> twenty = v -> v instanceof TextView && "20分钟后".equals(((TextView) v).getText().toString());
        idleUntil(() -> shown(timer.getWindow().getDecorView(), twenty) != null);
        // The matching TextView sits inside a row, and the tap goes to that parent row; afterwards
        // the stop timer reads 20.
        tap((View) shown(timer.getWindow().getDecorView(), twenty).getParent());
        assertEquals(20, SchoolPlayUtil.getInstance(app).getStopTimer());
        // a posted comment comes back as a row
        tap(player.findViewById(R.id.input_tips));
        ((EditText) player.findViewById(R.id.input_edit)).setText("先定方向，再谈打法");
        // tap refuses views of zero width, so the test waits until the send button is laid out
        // after the input opens.
        idleUntil(() -> player.findViewById(R.id.input_send).getWidth() > 0);
        tap(player.findViewById(R.id.input_send));
        RecyclerView list = player.findViewById(R.id.content_layout);
        // the rows start below the head row
        BooleanSupplier listed = () -> {
            // Scrolling to position 1 brings the first row below the head into view, and shown
            // only finds displayed views, so the scroll runs on each check.
            list.scrollToPosition(1);
            return shown(list, v -> v.getId() == R.id.comment_content && "先定方向，再谈打法".equals(((TextView) v).getText().toString())) != null;
        };
        idleUntil(listed);
        assertTrue("the comment is listed", listed.getAsBoolean());
        // the next start's usage upload names the course played here
        int before = store.usage.size();
        // Calling onCreate again replays an app start, which uploads the recorded usage; the first
        // entry added after the count taken before must name this course's cid.
        app.onCreate();
        idleUntil(() -> store.usage.size() > before);
        assertTrue(String.valueOf(store.usage), store.usage.size() > before
                && store.usage.get(before).toString().contains("\"cid\":\"" + course.id + "\""));
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by id; a view of another type fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCoursePageShowsTheBackendCourseAndAFreeCoursePlays() throws Exception {
        Store.Course course = store.course("10101");
        // This page is built directly, not through open, so it is not in the opened list and
        // tearDown does not destroy it.
        CourseAudioDetailsActivity page = Robolectric.buildActivity(CourseAudioDetailsActivity.class,
                new Intent(app, CourseAudioDetailsActivity.class).putExtra("id", course.id).putExtra("sid", course.sid)
                        .putExtra("title", course.title)).setup().get();
        // Waits for both the loaded slogan and playback, since the course answer and the player's
        // start arrive separately.
        idleUntil(() -> course.slogan.equals(text(page, R.id.title_tv)) && service.isPlaying());
        assertEquals(course.slogan, text(page, R.id.title_tv));
        assertEquals(store.subject("101").title, text(page, R.id.album_tv));
        // audition_ll stays GONE for a course that needs no purchase; the priced-course tests
        // expect it VISIBLE while locked.
        assertEquals(View.GONE, page.findViewById(R.id.audition_ll).getVisibility());
        assertTrue("the free course plays through the audio service", service.isPlaying());
        // course_tips_nodata is the load-failed text; no displayed TextView may show it once the
        // course has loaded.
        assertEquals("no load-failed tip under the loaded course", null,
                shown(page.getWindow().getDecorView(), v -> v instanceof TextView
                        && app.getString(R.string.course_tips_nodata).equals(String.valueOf(((TextView) v).getText()))));
    }

    @Test
    public void aCommentWrittenOnTheCoursePageReachesTheBackend() throws Exception {
        Store.Course course = store.course("10101");
        // the own comment list (his_type 1; no screen opens it) is open, still empty
        AppraiseHisActivity mine = open(AppraiseHisActivity.class, new Intent().putExtra("his_type", 1));
        // The own comment list is opened first, so its reload after the new comment can be
        // observed; the course page opens after it.
        CourseAudioDetailsActivity page = openCourse(course);
        tap(shown(page.getWindow().getDecorView(), v -> v.getId() == R.id.btn_appraise));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseAppraiseActivity.class.getName(), next.getComponent().getClassName());
        CourseAppraiseActivity appraise = open(CourseAppraiseActivity.class, next);
        ((RatingBar) appraise.findViewById(R.id.contentstar)).setRating(4);
        ((RatingBar) appraise.findViewById(R.id.writer_star)).setRating(5);
        ((EditText) appraise.findViewById(R.id.message)).setText("讲得清楚，例子实用");
        idleUntil(() -> appraise.findViewById(R.id.submit_btn).isShown());
        tap(appraise.findViewById(R.id.submit_btn));
        // store.comments is read without the store lock here while the backend may be adding to
        // it; only the course's cid is matched.
        idleUntil(() -> store.comments.stream().anyMatch(c -> c.cid.equals(course.id)));
        Store.Comment comment = store.comments.stream().filter(c -> c.cid.equals(course.id)).findFirst()
                .orElseThrow(() -> new AssertionError("the comment does not reach the backend"));
        assertEquals("讲得清楚，例子实用", comment.content);
        // The star ratings set as 4 and 5 arrive as quality_score and charm_score, in that order.
        assertEquals(4, comment.quality_score);
        assertEquals(5, comment.charm_score);
        assertFalse("the comment went without TLS", Backend.PLAIN_REQUESTS.contains("course-api.example/other/api/addComment"));
        // the new comment reloads the own list from its first page, which shows it
        BooleanSupplier listed = () -> shown(mine.getWindow().getDecorView(), v -> v instanceof TextView
                && "讲得清楚，例子实用".equals(String.valueOf(((TextView) v).getText()))) != null;
        // The list is checked through displayed TextViews, so the comment must be on screen, not
        // just in the adapter.
        idleUntil(listed);
        assertTrue("the own list shows the new comment", listed.getAsBoolean());
    }

    @Test
    public void theLandingPageALaunchAdOpensShowsItsContentAndItsCouponIsReceived() throws Exception {
        // Picks the first voucher template that is neither a newcomer nor a buyer reward; get()
        // throws if the store has none.
        Store.VoucherTpl tpl = store.voucher_templates.stream().filter(t -> !t.newcomer && !t.buyer_reward).findFirst().get();
        String uid = PrefsUtil.getString2(app, "userId");
        // a tapped launch ad of the landing page (key type 4) opens it as the first page does, and the page shows its content
        ADEntity ad = new ADEntity();
        ad.setKeytype("4");
        ad.setKeyid("102");
        // A bare Activity is the context ADSkipUtil starts from; its next started intent is then
        // opened as the landing page.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // Key type 4 with key id 102 leads to SubjectDetailActivity with that id, which the open
        // below relies on.
        ADSkipUtil.fromPushToDetails(first, ad);
        SubjectDetailActivity page = open(SubjectDetailActivity.class, shadowOf(first).getNextStartedActivity());
        // The WebView is looked up as shown, so the test waits until the page has made it visible.
        idleUntil(() -> shown(page.getWindow().getDecorView(), v -> v instanceof WebView) != null);
        WebView web = (WebView) shown(page.getWindow().getDecorView(), v -> v instanceof WebView);
        assertTrue("the page shows its content", web != null);
        // the page's dsbridge.call("h5CEOReceiveCoupon", {vid})
        PayScreensTest.callFromPage(web, "h5CEOReceiveCoupon", "{\"vid\":\"" + tpl.id + "\"}", "dscb1");
        // Read under the store lock, since the coupon is added on a backend thread; it must belong
        // to this user and this template.
        BooleanSupplier received = () -> {
            synchronized (store) {
                return store.vouchers.stream().anyMatch(v -> v.uid.equals(uid) && v.tpl.equals(tpl.id));
            }
        };
        idleUntil(received);
        assertTrue("the coupon is the user's", received.getAsBoolean());
        assertFalse("the coupon was asked without TLS", Backend.PLAIN_REQUESTS.contains("api.lessons.example/other/api/getReceiveVouchers"));
    }

    @Test
    public void theAuthorLinkOpensTheAuthorsHomeOrBusinessPage() throws Exception {
        // 读懂财务报表's author has no business page: the author block opens the home page
        SubjectIntroDetailActivity intro = open(SubjectIntroDetailActivity.class, new Intent().putExtra("sid", "103"));
        // The author's name appears only after the intro answer arrives; the business button stays
        // hidden for author 502.
        idleUntil(() -> "李华".equals(text(intro, R.id.writer_name)));
        assertFalse(intro.findViewById(R.id.business_btn).isShown());
        tap(intro.findViewById(R.id.writer_info));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(WriterHomePageActivity.class.getName(), next.getComponent().getClassName());
        // The writerId extra carries the author id from the subject intro, 502 for subject 103 and
        // 501 for subject 102 below.
        assertEquals("502", next.getStringExtra("writerId"));

        // 组织与团队's author has one: its button opens it
        SubjectIntroDetailActivity biz = open(SubjectIntroDetailActivity.class, new Intent().putExtra("sid", "102"));
        // For subject 102 the button is shown once the answer arrives, since its author has a
        // business page.
        idleUntil(() -> biz.findViewById(R.id.business_btn).isShown());
        assertEquals("联系合作", text(biz, R.id.business_btn));
        tap(biz.findViewById(R.id.business_btn));
        next = shadowOf(biz).getNextStartedActivity();
        assertEquals(WriterBusinessPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("writerId"));
    }

    @Test
    public void aBoughtSubjectsIntroShowsNoBuyButton() throws Exception {
        Store.Order order = new Store.Order();
        synchronized (store) {
            order.order_number = "T" + store.newId();
            order.uid = PrefsUtil.getString2(app, "userId");
            order.kind = "subject";
            order.target = "102";
            order.price = 99;
            // Status 1 is a paid order; the locked-course test below shows an order without it
            // unlocks nothing.
            order.status = 1;
            store.orders.add(order);
        }
        SubjectIntroDetailActivity intro = open(SubjectIntroDetailActivity.class, new Intent().putExtra("sid", "102"));
        // The bottom buy layout goes GONE once the intro sees the paid order; the buy button
        // inside it is then not shown either.
        idleUntil(() -> intro.findViewById(R.id.bottom_buy_layout).getVisibility() == View.GONE);
        assertFalse("no buy button on a bought subject", intro.findViewById(R.id.buy_button).isShown());
    }

    @Test
    public void thePlayHistoryListsTheCoursesPlayedBeforeTheLastStartUnderTheirMonth() throws Exception {
        Store.User me = store.user(PrefsUtil.getString2(app, "userId"));
        // two courses played, as the player records them from their start to their last progress
        for (String cid : new String[] {"10101", "10102"}) {
            // Only cid and sid are set; the play-detail utility records start and last progress
            // for this course object.
            CurriculumDetailsData played = GsonUtil.toBean("{\"cid\":\"" + cid + "\",\"sid\":\"101\"}", CurriculumDetailsData.class);
            CoursePlayDetailUtils.getInstance().saveStartTime(played);
            // A 100 ms gap between start and last progress, so each record covers a span of play.
            Thread.sleep(100);
            CoursePlayDetailUtils.getInstance().updatePlayTime(played);
        }
        // A second onCreate replays an app start, whose usage upload turns the two recorded plays
        // into view marks for the user.
        app.onCreate(); // the next start uploads them (usageLog)
        // marksOf(views, me) reaches 2 only after both plays are uploaded; the history is opened
        // after that.
        idleUntil(() -> store.marksOf(store.views, me).size() == 2);
        HistoryNewActivity history = open(HistoryNewActivity.class, new Intent());
        HistoryNewActivity.ItemAdapter rows = (HistoryNewActivity.ItemAdapter) ((RecyclerView) history.findViewById(R.id.his_list)).getAdapter();
        idleUntil(() -> rows.getData().size() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getData().size(); i++) titles.add(rows.getData().get(i).getTitle());
        // Newest first: 10102 was played second, so its title comes before 10101's.
        assertEquals(Arrays.asList(store.course("10102").title, store.course("10101").title), titles);
        // The expected header is the current month in the pattern yyyy年M月, with no leading zero on
        // the month, which is the header the screen must show.
        String month = new java.text.SimpleDateFormat("yyyy年M月", java.util.Locale.CHINA).format(new java.util.Date());
        assertEquals(month, ((TextView) shown(history.getWindow().getDecorView(), v -> v.getId() == R.id.month_tv)).getText().toString());
    }

    /** a tap as a person makes it: the view is on screen and has a size */
    private static void tap(View view) {
        // A null, hidden or zero-sized view fails here with its description, rather than being
        // clicked where a person could not.
        assertTrue("can't be tapped: " + view, view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** the first shown view under root that matches */
    private static View shown(View root, java.util.function.Predicate<View> match) {
        // A hidden node ends the search for its whole subtree; otherwise the search is
        // depth-first, the node before its children, and the first match wins.
        if (!root.isShown()) return null;
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPricedCourseStaysLockedUntilItsOrderIsPaid() throws Exception {
        Store.Course course = store.course("10201");
        synchronized (store) {
            // -1 free seconds marks no free part, so playback must wait for a paid order.
            course.audio_freetime = -1; // no free part: everything is behind the purchase
        }
        CourseAudioDetailsActivity locked = openCourse(course);
        // Without any order the lock bar shows and the service does not play.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.audition_ll).getVisibility());
        assertFalse(service.isPlaying());

        Store.Order order = new Store.Order();
        synchronized (store) {
            order.order_number = "T" + store.newId();
            // The order's uid is looked up from the logged-in user's token in the store, which
            // gives the uid setUp stored.
            order.uid = store.tokens.get(CEOLessonApplication.getInstance().getUser_2().getToken());
            order.kind = "subject";
            order.target = course.sid;
            order.price = 99;
            store.orders.add(order);
        }
        // Each reopen builds a new page that asks the backend again, so the order's state at that
        // moment decides the lock.
        locked = openCourse(course);
        assertEquals("an unpaid order opens nothing", View.VISIBLE, locked.findViewById(R.id.audition_ll).getVisibility());
        assertFalse(service.isPlaying());

        synchronized (store) {
            // Setting status 1 under the lock makes the order paid; only the page opened after
            // this one plays.
            order.status = 1;
        }
        CourseAudioDetailsActivity paid = openCourse(course);
        idleUntil(service::isPlaying);
        assertEquals(View.GONE, paid.findViewById(R.id.audition_ll).getVisibility());
        assertTrue("the paid course plays", service.isPlaying());
    }

    @Test
    public void theCeoAnnualCardShowsItsPricesClassmatesAndYearCourses() throws Exception {
        // the code knows the CEO annual card as subject "3": its intro page shows the card's yearly price
        CEOSubjectIntroActivity intro = open(CEOSubjectIntroActivity.class, new Intent());
        idleUntil(() -> intro.findViewById(R.id.bottom_buy_layout).isShown());
        // The store price is cut to an int before 元/年 is appended, so a price of 99.0 would show
        // as 99元/年.
        assertEquals((int) store.subject("3").price + "元/年", text(intro, R.id.price));
        // buying opens the CEO pay screen, which lists the card's price options
        tap(intro.findViewById(R.id.buy_button));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(PayCEOActivity.class.getName(), next.getComponent().getClassName());
        PayCEOActivity pay = open(PayCEOActivity.class, next);
        PayCEOActivity.PriceAdapter prices = (PayCEOActivity.PriceAdapter) ((RecyclerView) pay.findViewById(R.id.price_list)).getAdapter();
        idleUntil(() -> !prices.getData().isEmpty());
        List<String> options = new ArrayList<>();
        // Each option is its title plus the integer part of its price string, matching "年卡 365"
        // and "终身卡 730".
        for (CEOPriceEntity p : prices.getData()) options.add(p.getTitle() + " " + (int) Double.parseDouble(p.getPrice()));
        assertEquals(Arrays.asList("年卡 365", "终身卡 730"), options);

        // the subject link opens the card's own intro page, whose join button leads to the classmates
        CommonWebActivity.openSubjectDetails(intro, "3", "CEO周课");
        next = shadowOf(intro).getNextStartedActivity();
        assertEquals(CEOIntroDetailActivity.class.getName(), next.getComponent().getClassName());
        CEOIntroDetailActivity card = open(CEOIntroDetailActivity.class, next);
        idleUntil(() -> "CEO周课".equals(text(card, R.id.sub_title)));
        assertEquals("CEO周课", text(card, R.id.sub_title));
        tap(card.findViewById(R.id.join_sub));
        assertEquals(MatesListActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // 目录 turns to the catalogue, whose rows open the card's courses
        tap(card.findViewById(R.id.classList));
        // The catalogue rows (root_rl) appear only after 目录 switches the page and the list loads;
        // the first shown one is tapped.
        idleUntil(() -> shown(card.getWindow().getDecorView(), v -> v.getId() == R.id.root_rl) != null);
        tap(shown(card.getWindow().getDecorView(), v -> v.getId() == R.id.root_rl));
        // The first catalogue row opens the card's first course in store order, passed as the id
        // extra.
        assertEquals(store.coursesOf("3").get(0).id, shadowOf(card).getNextStartedActivity().getStringExtra("id"));

        // the CEO play list of the playing course's year lists the card's courses of that year only
        SchoolPlayUtil.getInstance(app).setCurrentData(GsonUtil.toBean("{\"cid\":\"20101\",\"sid\":\"3\",\"year\":\"2023\"}", CurriculumDetailsData.class));
        // The current data set above has year 2023, and the list must show only that year's CEO
        // course, 20101.
        CourseCEOPlayListActivity list = open(CourseCEOPlayListActivity.class, new Intent().putExtra("sid", "3").putExtra("title", "CEO周课"));
        CoursePlayListAdapter courses = (CoursePlayListAdapter) ((RecyclerView) list.findViewById(R.id.course_rv)).getAdapter();
        idleUntil(() -> !courses.getData().isEmpty());
        List<String> cids = new ArrayList<>();
        for (SubjectDetailsData.CourseListBean c : courses.getData()) cids.add(c.getCid());
        assertEquals(Arrays.asList("20101"), cids);
        // the card's pages ask with the user's token over TLS
        for (String request : new String[] {"api.example/other/api/subjectIntro", "courses.example/other/api/getCeoYears",
                "courses.example/other/api/getCeoCoursesByYears"}) {
            assertFalse(request + " sent without TLS", Backend.PLAIN_REQUESTS.contains(request));
        }
    }

    @Test
    public void aCeoCoursesVideoVersionPlaysItsVideo() throws Exception {
        Store.Course course = store.course("20101");
        CourseAudioDetailsActivity page = openCourse(course);
        // The video_play button on the audio page of a CEO course opens the CEO video player.
        tap(page.findViewById(R.id.video_play));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseVideoPlayerCEOActivity.class.getName(), next.getComponent().getClassName());
        CourseVideoPlayerCEOActivity video = open(CourseVideoPlayerCEOActivity.class, next);
        VideoView player = video.findViewById(R.id.video_play);
        // The VideoView starts on its own once the course detail answers.
        idleUntil(player::isPlaying);
        assertTrue("the CEO video plays", player.isPlaying());
        assertFalse("the CEO course asked without TLS", Backend.PLAIN_REQUESTS.contains("api.example/other/api/courseDetail"));
        // The CEO course is priced, so its video trial ends like the other priced video's and
        // offers PayCEOActivity.
        assertTrialEndsAndOffersToBuy(video, player, course, PayCEOActivity.class);
    }

    @Test
    public void aPricedVideoStopsAtItsTrialsEndAndOffersToBuy() throws Exception {
        Store.Course course = store.course("10501"); // 品牌营销实战: 30 free seconds of its video
        CourseVideoDetailsActivity page = open(CourseVideoDetailsActivity.class, new Intent()
                .putExtra("id", course.id).putExtra("sid", course.sid).putExtra("title", course.title));
        // Same trial check as above through the plain video detail page, whose purchase opens
        // PayActivity.
        VideoView player = page.findViewById(R.id.video_play);
        idleUntil(player::isPlaying);
        assertTrialEndsAndOffersToBuy(page, player, course, PayActivity.class);
    }

    /** the trial's seconds go by: the video stops on 试看结束, whose 立即购买 opens the pay screen */
    private void assertTrialEndsAndOffersToBuy(Activity page, VideoView player, Store.Course course, Class<?> pay) throws InterruptedException {
        // One jump of looper time past the trial: for 10501's 30 free seconds, 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(course.video_freetime + 1));
        View buy = page.findViewById(R.id.audition_subscibe_tv_video);
        // The buy link must be shown and laid out before tap accepts it.
        idleUntil(() -> buy.isShown() && buy.getWidth() > 0);
        assertFalse("the trial ends", player.isPlaying());
        assertTrue("试看结束 shows", text(page, R.id.audition_tv_video).startsWith("试看结束"));
        tap(buy);
        // The pay screen class differs by course: PayCEOActivity for a CEO course, PayActivity for
        // a subject course.
        assertEquals(pay.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPricedCoursesTrialEndsAfterItsFreeSeconds() throws Exception {
        Store.Course course = store.course("10201"); // 组织与团队 (99 元): 60 free seconds of 240
        CourseAudioDetailsActivity page = openCourse(course);
        idleUntil(service::isPlaying);
        // The lock bar is hidden while the free part plays.
        assertEquals(View.GONE, page.findViewById(R.id.audition_ll).getVisibility());
        // a minute of listening goes by
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(course.audio_freetime + 1));
        // The looper jumped past the trial in one step (60 free seconds gives 61 s), and the page
        // then shows the lock bar and stops playback.
        idleUntil(() -> page.findViewById(R.id.audition_ll).getVisibility() == View.VISIBLE);
        assertEquals("the trial ends", View.VISIBLE, page.findViewById(R.id.audition_ll).getVisibility());
        assertFalse(service.isPlaying());
    }

    @Test
    public void playingAudioShowsTheFloatWindowOverTheFirstPageAndItsTapOpensTheCourse() throws Exception {
        Store.Course course = store.course("10101");
        openCourse(course);
        idleUntil(service::isPlaying);
        // back on the first page while the course plays, the floating player window is over it
        FirstPageActivity first = open(FirstPageActivity.class, new Intent());
        // The float view is fetched from the manager, which keeps one per app; it attaches once
        // the first page has a window.
        View floating = FloatPlayManager.getInstance().getFloatPlayView(app);
        idleUntil(floating::isAttachedToWindow);
        assertTrue("the float window shows", floating.isAttachedToWindow());
        // Its layout token is the first page's window token, so the float window sits on that
        // page's window.
        assertEquals(first.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) floating.getLayoutParams()).token);
        // its tap opens the playing course
        tap(floating.findViewById(R.id.float_img));
        // A one-slot array so the lambda can keep the intent it found; getNextStartedActivity
        // consumes it, so it cannot be asked twice.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CourseAudioDetailsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(course.id, next[0].getStringExtra("id"));
    }

    /**
     * Builds the course page directly (not tracked for tearDown), waits for the loaded slogan,
     * then pumps about one more second of wall time. That second gives the page time to decide
     * playback or lock before tests check audition_ll or the service.
     */
    private CourseAudioDetailsActivity openCourse(Store.Course course) throws InterruptedException {
        CourseAudioDetailsActivity page = Robolectric.buildActivity(CourseAudioDetailsActivity.class,
                new Intent(app, CourseAudioDetailsActivity.class).putExtra("id", course.id).putExtra("sid", course.sid)
                        .putExtra("title", course.title)).setup().get();
        idleUntil(() -> course.slogan.equals(text(page, R.id.title_tv)));
        long until = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > until);
        return page;
    }
}
