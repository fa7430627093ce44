/*
 * Drives the home and browsing screens under Robolectric with the main looper paused, so tests
 * advance it by hand through waitFor or settle while backend replies arrive from other threads.
 * signIn starts the backend, adds one user with a fixed token to its store if none resolves yet,
 * and sets the same user on the application, so requests the screens make carry that token. Tests
 * that change the store's init map fetch init again through firstPageOnceInit before building the
 * first page, and the radio and video tests put the old tab_order and is_video back at the end.
 * Several steps check Backend.PLAIN_REQUESTS to confirm that a request did not arrive without TLS.
 */
package com.brirobex.ceolesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brirobex.audio.AudioService;
import com.bumptech.glide.Glide;
import com.brirobex.ceolesson.activity.ADPlayerActivity;
import com.brirobex.ceolesson.activity.BuyedActivity;
import com.brirobex.ceolesson.activity.CEOIntroDetailActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LabelCategoryActivity;
import com.brirobex.ceolesson.activity.RadioDialogActivity;
import com.brirobex.ceolesson.activity.SearchActivity;
import com.brirobex.ceolesson.activity.SearchSubjectActivity;
import com.brirobex.ceolesson.activity.SubjectIntroDetailActivity;
import com.brirobex.ceolesson.activity.UMPushActivity;
import com.brirobex.ceolesson.activity.WriterBusinessPageActivity;
import com.brirobex.ceolesson.activity.WriterHomePageActivity;
import com.brirobex.ceolesson.adapter.SubjectAdapter;
import com.brirobex.ceolesson.ceomates.activity.MateHomePageActivity;
import com.brirobex.ceolesson.ceomates.activity.MatesListActivity;
import com.brirobex.ceolesson.courseorientation.OrientationActivity;
import com.brirobex.ceolesson.courseorientation.OrientationListActivity;
import com.brirobex.ceolesson.courseorientation.entity.CourseOrientationEntity;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.fragment.ExploreFragment;
import com.brirobex.ceolesson.fragment.FirstPageFragment;
import com.brirobex.ceolesson.fragment.SubjectFragment;
import com.brirobex.ceolesson.fragment.VideoFragment;
import com.brirobex.ceolesson.data.CourseBriefData;
import com.brirobex.ceolesson.entity.RadioDetailEntity;
import com.brirobex.ceolesson.rxbus.RxBus;
import com.brirobex.ceolesson.util.SchoolPlayUtil;
import com.brirobex.ceolesson.video.activity.VideoAuthorActivity;
import com.brirobex.ceolesson.video.activity.VideoAuthorPlayListActivity;
import com.brirobex.ceolesson.view.bottombar.BottomBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Observable;

import backend.Backend;
import backend.Store;
import launch.ServedMedia;

/**
 * Home and browsing: every screen of the area opens from its intent with a signed-in user and the
 * backend stand-in; the first page shows the tabs that init's tab_order gives and switches between
 * their fragments; the week-course tab, the search and the video feed list what the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreensTest {
    /**
     * Shared by the store's user record and the application's signed-in user, so the backend can
     * resolve the screens' requests to that user.
     */
    private static final String TOKEN = "tok-home-test";
    /**
     * Set in signIn from Backend.store(). Tests read and change its maps and lists directly, and
     * lock on it where they count learned marks or add and remove orders.
     */
    private Store store;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        store = Backend.store();
        // When the store already resolves the token, nothing is added, so repeated setups do not
        // duplicate the user.
        if (store.userByToken(TOKEN) == null) {
            Store.User u = new Store.User();
            u.uid = "u-home";
            u.mobile = "13800000077";
            u.nickname = "首页测试";
            u.token = TOKEN;
            store.users.add(u);
            // users holds the record and tokens maps the token to its uid. The lookup above
            // depends on both being filled.
            store.tokens.put(TOKEN, u.uid);
        }
        // Same uid, token, nickname and mobile as the store record, so what the screens send from
        // the application's user matches the backend's user.
        CEOLessonApplication.getInstance().setUser(new User(new JSONObject()
                .put("uid", "u-home").put("token", TOKEN).put("nickname", "首页测试").put("mobile", "13800000077")
                .put("avatar", "http://api.example:8084/media/avatar.png")));
    }

    @After
    public void tearDown() {
        // Tears down Glide's singleton after each test, so image loads started by one test's
        // screens do not carry into the next.
        Glide.tearDown();
    }

    /** Runs the main looper on wall time until the condition holds (10 s at most). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, not looper time. Each pass idles the paused main
        // looper, checks the condition, then sleeps 20 ms so other threads can deliver replies.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        // Answers false on timeout. Callers wrap it in assertTrue with a message naming what never
        // appeared.
        return false;
    }

    /** Lets posted work and answers of the backend run for a moment. */
    private static void settle() throws InterruptedException {
        // Has no condition to wait on: 15 rounds of idle plus a 20 ms sleep, about 300 ms in all.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int listed(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // BaseQuickAdapter is checked first because its item count can include header and empty
        // views, while getData holds only the bound records. A list with no adapter counts as
        // empty.
        if (adapter instanceof BaseQuickAdapter) return ((BaseQuickAdapter<?, ?>) adapter).getData().size();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static List<String> tabTitles(BottomBar bar) {
        List<String> titles = new ArrayList<>();
        // One title per child of the bar, in child order, so the list follows the tab order on
        // screen.
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(firstText(bar.getChildAt(i)));
        return titles;
    }

    private static String firstText(View view) {
        // Depth-first search. A TextView answers its own text even when empty, but inside a group
        // null and empty results are skipped and the next child is tried. Answers null when no
        // TextView is found.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) return text;
            }
        }
        return null;
    }

    /** The player service answers the binding as Android would. */
    private static void bindAudioService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent audio = new Intent(app, AudioService.class);
        // Registers the binder of a created AudioService under the service's component, so a
        // bindService call for that component connects to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(audio.getComponent(),
                Robolectric.buildService(AudioService.class, audio).create().get().onBind(audio));
    }

    /** Taps the view the code listens on where a person sees {@code shown}: it must hold that view and have a size. */
    private static void tap(View target, View shown) {
        View v = shown;
        while (v != target && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue("holds what it shows", v == target);
        // isShown needs the view and every ancestor visible and attached, and a nonzero size means
        // layout has run. An invisible or unmeasured target fails here before performClick.
        assertTrue("has a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        target.performClick();
    }

    /** Taps the subject row at the adapter position on its name; answers the subject page it opens. */
    private static String tapSubjectRow(Activity activity, RecyclerView list, int position) throws InterruptedException {
        // scrollToPosition only requests the scroll. The holder exists only after a layout pass,
        // which the looper idling inside waitFor drives.
        list.scrollToPosition(position);
        // a placeholder row (no subject yet) takes no tap: wait for the row bound to its subject
        assertTrue("row laid out", waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subjectName)).length() > 0));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(row.findViewById(R.id.rootView), row.findViewById(R.id.subjectName));
        // Takes the next recorded start off the activity's queue, so each tap must be followed by
        // exactly one such read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        String sid = next.getStringExtra("sid");
        // the CEO annual card (sid "3") has its own intro page
        assertEquals(("3".equals(sid) ? CEOIntroDetailActivity.class : SubjectIntroDetailActivity.class).getName(),
                next.getComponent().getClassName());
        // Callers compare this sid with the adapter's id for the tapped row.
        return sid;
    }

    /** Marks the row's subject learned in the popup of its pop button: the backend has the mark, sent over TLS. */
    private void markLearned(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // Waits on the pop button's width, not the name, because tap rejects a target that has no
        // size yet.
        assertTrue("row laid out", waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.popBtn).getWidth() > 0));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Baseline taken before the tap. The wait below accepts any change in the count, up or
        // down.
        long before = learnedMarks();
        tap(row.findViewById(R.id.popBtn), row.findViewById(R.id.popBtn));
        // Takes the latest popup the application recorded, so no other popup may open between the
        // tap and this line.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.learn_status).performClick();
        assertTrue("the mark changes", waitFor(() -> learnedMarks() != before));
        // The backend records the host and path of each request that arrived without TLS, and the
        // mark's path must not be among them.
        assertFalse("the mark went without TLS", Backend.PLAIN_REQUESTS.contains("lessons.example/other/api/setSpLearn"));
    }

    private long learnedMarks() {
        // Locks the store while counting, as the order edits further down also do.
        synchronized (store) {
            return store.learned.stream().filter(m -> "u-home".equals(m.uid)).count();
        }
    }

    /** A first page opened once the app's init, fetched again, has what the test set; the bar's kept selection is
     *  cleared first (it stays in static fields until a first page is destroyed). */
    private ActivityController<FirstPageActivity> firstPageOnceInit(java.util.function.Predicate<SysInitInfo> set) throws Exception {
        CEOLessonApplication app = CEOLessonApplication.getInstance();
        // getSysInit starts a fresh fetch. The predicate makes each test wait until the fetched
        // info holds the values it just put into store.init, not those of an earlier fetch.
        app.getSysInit();
        assertTrue("init fetched", waitFor(() -> app.getSysInitInfo() != null && set.test(app.getSysInitInfo())));
        new BottomBar(RuntimeEnvironment.getApplication()).clear();
        // setup runs the lifecycle through create, start, resume and visible, so the page is laid
        // out when it is returned.
        return Robolectric.buildActivity(FirstPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstPageActivity.class)).setup();
    }

    @Test
    public void firstPageShowsInitsTabsAndSwitchesFragments() throws Exception {
        // Three entries give three tabs. The asserted titles below fix which tab each entry
        // becomes, in the same order.
        store.init.put("tab_order", "3,0,1");
        CEOLessonApplication app = CEOLessonApplication.getInstance();
        ActivityController<FirstPageActivity> controller = firstPageOnceInit(init -> "3,0,1".equals(init.getTab_order()));
        FirstPageActivity page = controller.get();
        // One idle so fragment transactions posted during setup commit before the fragments are
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        BottomBar bar = page.findViewById(R.id.bottom_bar);
        assertEquals(Arrays.asList("专题", "CEO周课", "探索"), tabTitles(bar));

        FragmentManager fm = page.getSupportFragmentManager();
        // Each tab's fragment is tagged with the tab's title.
        Fragment subject = fm.findFragmentByTag("专题"), first = fm.findFragmentByTag("CEO周课"), explore = fm.findFragmentByTag("探索");
        assertTrue(subject instanceof SubjectFragment && first instanceof FirstPageFragment && explore instanceof ExploreFragment);
        // The first tab in the order starts visible. The other fragments are added but hidden, not
        // replaced.
        assertTrue("first tab shown", subject.isVisible());
        assertTrue(first.isHidden() && explore.isHidden());

        // a subject row opens its subject (position 0 is the header)
        SubjectAdapter subjects = ((SubjectFragment) subject).subjectAdapter;
        // Waits for a real id at data position 0, which appears at adapter position 1 because of
        // the header.
        assertTrue("subjects listed", waitFor(() -> subjects.getData().get(0).getId() != null));
        assertEquals(subjects.getData().get(0).getId(), tapSubjectRow(page, subjects.getRecyclerView(), 1));

        // Child 2 is the third tab. Switching to it must hide the other two fragments.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("explore shown", explore.isVisible());
        assertTrue(subject.isHidden() && first.isHidden());

        // the week-course tab lists the month groups of other/api/spMouthList, the explore tab the hot tags
        RecyclerView courses = first.getView().findViewById(R.id.course_rv);
        assertTrue("week courses listed", waitFor(() -> listed(courses) > 0));
        RecyclerView tags = explore.getView().findViewById(R.id.hot_rv);
        // The explore tab must list exactly as many hot tags as the store holds.
        assertTrue("hot tags listed", waitFor(() -> listed(tags) == store.hot_tags.size()));
        // Runs the rest of the lifecycle, so the page is destroyed and the bar's kept selection is
        // released.
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")  // the first page sizes its layout for a screen 360 dp wide
    public void radioTabShowsAgainAndItsSubjectLinkOpens() throws Exception {
        // Bound first, so that the page's binding to AudioService connects.
        bindAudioService();
        // Map.put answers the previous values, which are kept to restore store.init at the end.
        String order = store.init.put("tab_order", "3,0,2"), video = store.init.put("is_video", "0");
        CEOLessonApplication app = CEOLessonApplication.getInstance();
        // Waits on is_video alone. tab_order was put before the same fetch, so the info that shows
        // one also holds the other.
        ActivityController<FirstPageActivity> controller = firstPageOnceInit(init -> "0".equals(init.getIs_video()));
        FirstPageActivity page = controller.get();
        BottomBar bar = page.findViewById(R.id.bottom_bar);
        Fragment radio = page.getSupportFragmentManager().findFragmentByTag("电台");
        bar.getChildAt(2).performClick();
        TextView from = radio.getView().findViewById(R.id.radio_from_title);
        assertTrue("radio loaded", waitFor(() -> from.getText().length() > 0));
        assertFalse("radio asked without TLS", Backend.PLAIN_REQUESTS.contains("api.example/other/api/getNewRadio"));
        // Leaving and returning checks that the radio fragment shows again after being hidden.
        bar.getChildAt(0).performClick();
        bar.getChildAt(2).performClick();
        settle();
        assertTrue("shown again", radio.isVisible());

        // the subject the radio plays from opens, and the backend counts the click
        String id = SchoolPlayUtil.getInstance(app).getCurrentRadioData().getRadioid();
        // Read before the tap. The backend keys radio clicks by the radio id, and a missing key
        // counts as 0.
        int clicks = store.counters.getOrDefault("radio:" + id, 0);
        tap(radio.getView().findViewById(R.id.radioFromLayout), from);
        Intent next = shadowOf(page).getNextStartedActivity();
        String sid = SchoolPlayUtil.getInstance(app).getCurrentRadioData().getSid();
        assertEquals(("3".equals(sid) ? CEOIntroDetailActivity.class : SubjectIntroDetailActivity.class).getName(),
                next.getComponent().getClassName());  // the CEO annual card (sid "3") has its own intro page
        assertEquals(sid, next.getStringExtra("sid"));
        // Exactly one more click, so a single tap must send a single count.
        assertTrue("click counted", waitFor(() -> store.counters.getOrDefault("radio:" + id, 0) == clicks + 1));

        // playing, the radio shows in the audio bar on the other tabs: tapped, the bar opens the full player
        List<CourseBriefData> announced = new CopyOnWriteArrayList<>();
        // Subscribed before playing so that each course-audio event is captured. A copy-on-write
        // list lets the loop below iterate while events may still be added.
        Observable<Object> audio = RxBus.getInstance().register("event_course_audio");
        audio.subscribe(o -> announced.add((CourseBriefData) o));
        radio.getView().findViewById(R.id.radio_loading).performClick();
        assertTrue("radio plays", waitFor(() -> SchoolPlayUtil.getInstance(app).isRadioStation()));
        RadioDetailEntity playing = SchoolPlayUtil.getInstance(app).getCurrentRadioData();
        // More than one event is required, and each one must carry the playing radio's cid and
        // sid.
        assertTrue("the radio fragment announced it", waitFor(() -> announced.size() > 1));
        for (CourseBriefData each : announced) {
            assertEquals(playing.getCid(), each.cid);
            assertEquals(playing.getSid(), each.sid);
        }
        // Unregistered so the subscription does not outlive this test.
        RxBus.getInstance().unregister("event_course_audio", audio);
        bar.getChildAt(0).performClick();
        settle();
        // Back on the first tab, the audio bar is tapped through its title, which must sit inside
        // course_audio_rl.
        tap(page.findViewById(R.id.course_audio_rl), page.findViewById(R.id.course_audio_title_tv));
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(RadioDialogActivity.class.getName(), next.getComponent().getClassName());
        // The dialog is built from the recorded intent and must still be open after settling.
        Activity dialog = Robolectric.buildActivity(RadioDialogActivity.class, next).setup().get();
        settle();
        assertFalse(dialog.isFinishing());
        controller.pause().stop().destroy();
        // Restores the values saved above so later tests see the store's own init.
        store.init.put("tab_order", order);
        store.init.put("is_video", video);
    }

    /** The 新知 tab (is_video) plays the first video on its first show, its feed fetched while the tab was hidden. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void videoTabPlaysOnItsFirstShow() throws Exception {
        bindAudioService();
        ServedMedia.install();
        // Four entries give four tabs. The feed's tab is not the first, so it starts hidden.
        String order = store.init.put("tab_order", "1,0,2,3"), video = store.init.put("is_video", "1");
        ActivityController<FirstPageActivity> controller = firstPageOnceInit(init -> "1,0,2,3".equals(init.getTab_order()));
        FirstPageActivity page = controller.get();
        Fragment tab = page.getSupportFragmentManager().findFragmentByTag("新知");
        ViewPager2 pager = tab.getView().findViewById(R.id.vp2);
        // The feed loads while the tab is hidden, and the pager gets items before the tab is ever
        // shown.
        assertTrue("feed fetched", waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0));
        settle();
        // Sums every counter whose key starts with videoPlay:, so the check does not depend on
        // which video id is played.
        int plays = store.counters.entrySet().stream().filter(e -> e.getKey().startsWith("videoPlay:")).mapToInt(e -> e.getValue()).sum();
        ((BottomBar) page.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // Showing the tab at index 2 must send exactly one play count, and mVideoView must then be
        // playing.
        assertTrue("videoPlay sent", waitFor(() -> store.counters.entrySet().stream()
                .filter(e -> e.getKey().startsWith("videoPlay:")).mapToInt(e -> e.getValue()).sum() == plays + 1));
        assertTrue(((VideoFragment) tab).mVideoView.isPlaying());
        controller.pause().stop().destroy();
        store.init.put("tab_order", order);
        store.init.put("is_video", video);
    }

    @Test
    public void searchListsTheBackendsHotTagsAndHits() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        RecyclerView hot = search.findViewById(R.id.hot_rv);
        // The search page must list exactly as many hot tags as the store holds.
        assertTrue("hot tags", waitFor(() -> listed(hot) == store.hot_tags.size()));
        assertFalse("hot tags asked without TLS", Backend.PLAIN_REQUESTS.contains("xy.app.example/other/api/hotTags"));

        EditText edit = search.findViewById(R.id.search_edt);
        edit.setText(store.hot_tags.get(0));
        // IME_ACTION_SEARCH acts as the keyboard's search key, here searching the first hot tag.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = search.findViewById(R.id.search_rv);
        assertTrue("search hits", waitFor(() -> listed(hits) > 0));
        assertFalse("search sent without TLS", Backend.PLAIN_REQUESTS.contains("xy.app.example/other/api/collegeSearch"));
        // Hits replace the hot tag list on screen.
        assertTrue(hits.isShown() && !hot.isShown());

        // a query with no hits hides the previous hits and says so
        edit.setText("无此课程");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.empty_ll);
        assertTrue("no result", waitFor(empty::isShown));
        // Both the hit list and the hot tag list are hidden, leaving only the no-result view.
        assertFalse("previous hits hidden", hits.isShown() || hot.isShown());
        assertTrue("no-result text", firstText(empty) != null && !firstText(empty).isEmpty());
    }

    @Test
    public void subjectRowsOfSearchDirectionAndBoughtListsOpenTheSubject() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        SearchSubjectActivity search = Robolectric.buildActivity(SearchSubjectActivity.class,
                new Intent(ctx, SearchSubjectActivity.class)).setup().get();
        EditText edit = search.findViewById(R.id.search_edt);
        edit.setText("战略");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("subjects found", waitFor(() -> search.subjectAdapter.getData().size() > 0
                && search.subjectAdapter.getData().get(0).getId() != null));
        // Position 0 here: the first record sits at adapter position 0, so this list has no header
        // row.
        assertEquals(search.subjectAdapter.getData().get(0).getId(), tapSubjectRow(search, search.findViewById(R.id.search_rv), 0));

        // a direction opens as OrientationListActivity opens it: its card rides a sticky event
        CourseOrientationEntity direction = new CourseOrientationEntity("战略管理", "", 0, 0);
        direction.setId("d1");
        // setNeedData answers the entity, so the posted sticky event carries the flag. It is
        // posted before the activity is built, so it is already waiting when the screen starts.
        EventBus.getDefault().postSticky(direction.setNeedData(true));
        Activity orientation = Robolectric.buildActivity(OrientationActivity.class,
                new Intent(ctx, OrientationActivity.class).putExtra("label", "战略管理")).setup().get();
        RecyclerView subjects = orientation.findViewById(R.id.his_list);
        assertTrue("direction's subjects", waitFor(() -> listed(subjects) > 0
                && ((SubjectAdapter) subjects.getAdapter()).getData().get(0).getId() != null));
        // Position 1 again, as this adapter has a header row.
        assertEquals(((SubjectAdapter) subjects.getAdapter()).getData().get(0).getId(), tapSubjectRow(orientation, subjects, 1));
        markLearned(subjects, 2); // row 1 is the CEO annual card, which has no popup

        Store.Order order = new Store.Order();
        // The order is built and added under the store's lock, and newId keeps its number apart
        // from other orders.
        synchronized (store) {
            order.order_number = "T" + store.newId();
            order.uid = "u-home";
            order.kind = "subject";
            order.target = "101";
            order.status = 1;
            store.orders.add(order);
        }
        BuyedActivity bought = Robolectric.buildActivity(BuyedActivity.class, new Intent(ctx, BuyedActivity.class)).setup().get();
        // The test expects this single order to give exactly one bought row, for subject 101.
        assertTrue("bought subjects", waitFor(() -> bought.subjectBoughtAdapter.getData().size() == 1));
        assertEquals("101", tapSubjectRow(bought, bought.findViewById(R.id.subjectBoughtRv), 0));
        // Row 0 of the bought list has a pop button, unlike the annual card in the direction list.
        markLearned(bought.findViewById(R.id.subjectBoughtRv), 0);
        synchronized (store) {
            // Removed so later tests see the store's orders without it.
            store.orders.remove(order);
        }
    }

    @Test
    public void videoFeedOfAnAuthorListsItsVideos() throws Exception {
        bindAudioService(); // the feed stops the course audio
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAuthorPlayListActivity.class)
                .putExtra("author_id", "a1");
        Activity feed = Robolectric.buildActivity(VideoAuthorPlayListActivity.class, intent).setup().get();
        // The expected count comes from the store's own videos for author a1, so the pager must
        // list exactly that author's videos.
        long expected = store.videos.stream().filter(v -> "a1".equals(v.aid)).count();
        assertTrue("videos of a1", waitFor(() -> {
            ViewPager2 pager = feed.findViewById(R.id.vp2);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() == expected;
        }));
    }

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        Intent[] intents = {
                new Intent(ctx, ADPlayerActivity.class),
                new Intent(ctx, SearchSubjectActivity.class),
                new Intent(ctx, LabelCategoryActivity.class).putExtra("label", store.hot_tags.get(0)),
                new Intent(ctx, WriterHomePageActivity.class).putExtra("writerId", "501"),
                new Intent(ctx, WriterBusinessPageActivity.class).putExtra("writerId", "501"),
                new Intent(ctx, OrientationListActivity.class),
                new Intent(ctx, OrientationActivity.class).putExtra("label", "战略"),
                new Intent(ctx, MatesListActivity.class),
                new Intent(ctx, MateHomePageActivity.class).putExtra("ddid", "u-home"),
                new Intent(ctx, VideoAuthorActivity.class).putExtra("writerId", "a1"),
                new Intent(ctx, UMPushActivity.class),
        };
        for (Intent intent : intents) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // settle lets each screen's requests answer before its checks.
            settle();
            assertNotNull(cls.getSimpleName(), activity.getWindow().getDecorView());
            // The screen must still be alive after its requests have answered.
            assertFalse(cls.getSimpleName() + " opens", activity.isDestroyed());
        }
        // the label, direction and classmate lists ask with the user's token over TLS
        for (String request : new String[] {"api.example/other/api/collegeSearchTag", "api.example/other/api/directionList",
                "app-server.example/other/api/ceoMateList"}) {
            // Each listed request path must be missing from the backend's record of requests
            // without TLS.
            assertFalse(request + " sent without TLS", Backend.PLAIN_REQUESTS.contains(request));
        }
    }
}
