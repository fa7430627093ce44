/*
 * Drives the app's start through Robolectric with a paused main looper, against the Backend whose
 * Store the tests read and whose init map they change per test. Each test launches StartActivity
 * and then waits for the activities it starts. waitUntil runs the main looper and sleeps in real
 * time so the HTTP threads can answer. collectStarted moves each started intent into the started
 * list, where waitStarted and waitStartedWith search it. Started activities and services do not
 * run by themselves under Robolectric, so tests build them from the captured intents and hand
 * results back with receiveResult.
 */
package com.brirobex.ceolesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirobex.audio.AudioService;
import com.brirobex.ceolesson.activity.AskDialogActivity;
import com.brirobex.ceolesson.activity.CourseAudioDetailsActivity;
import com.brirobex.ceolesson.activity.FirstPageActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.activity.LoginPhoneCodeActivity;
import com.brirobex.ceolesson.activity.PauseServiceActivity;
import com.brirobex.ceolesson.activity.StartActivity;
import com.brirobex.ceolesson.activity.SubjectDetailActivity;
import com.brirobex.ceolesson.db.CoursePlayDetail;
import com.brirobex.ceolesson.umenghelper.MyPreferences;
import com.brirobex.ceolesson.upgrade.DownloadServices;
import com.brirobex.ceolesson.upgrade.UpGrade;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.util2.PrefsUtil;
import backend.Backend;
import backend.Store;
import io.rong.imlib.RongIMClient;
import k.auth.ActivityStack;

/**
 * The start job against the backend stand-in: the launcher activity asks for the
 * privacy agreement, fetches other/api/init and goes to the login screen, the SMS login (user/sms,
 * encrypted; the code the backend issued) reaches the first page, stored credentials log in by
 * themselves; and the rules the start rests on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobTest {

    private Application app;
    private Store store;
    /**
     * Copy of store.init taken in setUp. Tests put keys such as tab_order or android_must_update
     * into the live map, and tearDown restores that map from this copy.
     */
    private final Map<String, String> initBefore = new HashMap<>();
    /** Every activity started so far, in order (getNextStartedActivity pops them). */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        store = Backend.store();
        // Taken before any test change. putAll copies the entries, so later puts into store.init
        // leave this map as it was.
        initBefore.putAll(store.init);
        app = RuntimeEnvironment.getApplication();
    }

    /** The next test class (maybe in another sandbox, with its own Backend class) gets the ports. */
    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void tearDown() {
        // Clearing first, rather than only calling putAll, removes keys a test added
        // (android_must_update, sys_pause_service) instead of keeping them.
        store.init.clear();
        store.init.putAll(initBefore);
        // The static list is checked for null before clearing; emptying it keeps this test's
        // activities out of the next test.
        if (ActivityStack.activities != null) {
            ActivityStack.activities.clear();
        }
    }

    /**
     * The full first start: the privacy ask, agreeing, then init and the login screen. The
     * agreement is held in preferences, which is why the other tests set it directly to skip the
     * dialog.
     */
    @Test
    public void launcherAsksPrivacyThenInitThenLoginScreen() {
        // the manifest's application (Sophix) hands the process on to the real one
        assertTrue(app.getApplicationContext() instanceof CEOLessonApplication);
        ActivityController<StartActivity> start = launch();
        Intent ask = waitStarted(AskDialogActivity.class);
        ActivityController<AskDialogActivity> dialog = Robolectric.buildActivity(AskDialogActivity.class, ask).setup();
        dialog.get().findViewById(R.id.ok).performClick();
        ShadowActivity shadow = shadowOf(dialog.get());
        assertTrue(dialog.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The dialog ran in its own controller, so its result reaches the start activity only
        // through this call.
        shadowOf(start.get()).receiveResult(ask, Activity.RESULT_OK, shadow.getResultIntent());
        assertTrue(MyPreferences.getInstance(app).hasAgreePrivacyAgreement());

        // waitStarted keeps running the looper while the init request answers on a real thread.
        Intent login = waitStarted(LoginActivity.class);
        assertNotNull(login);
        CEOLessonApplication application = CEOLessonApplication.getInstance();
        assertEquals(store.init.get("tab_order"), application.getSysInitInfo().getTab_order());
        assertEquals("http://api.example:8084/user/sms", application.addLoginService("user/sms"));
        // The stored callback URL must begin with BASE. substring drops exactly BASE.length()
        // characters (24), leaving the relative path compared here.
        assertEquals("system_service.php?action=upload_callback",
                PrefsUtil.getString2(app, "upload_callbackstr").substring(BASE.length()));
    }

    @Test
    public void smsLoginReachesFirstPage() {
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        launch();
        ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class, waitStarted(LoginActivity.class)).setup();
        // The number ends in the last three digits of nanoTime, zero-padded. For example, a value
        // ending in 042 gives 13800138042, eleven digits, so successive runs usually use different
        // numbers.
        String phone = "13800138" + String.format("%03d", System.nanoTime() % 1000);
        ((EditText) login.get().findViewById(R.id.username)).setText(phone);
        ((CheckBox) login.get().findViewById(R.id.agreeCheck)).setChecked(true);
        // The click asks the backend for an SMS code; the next screen receives the number as extra
        // hasphone.
        login.get().findViewById(R.id.phoneloginbtn).performClick();

        Intent codeScreen = waitStarted(LoginPhoneCodeActivity.class);
        assertEquals(phone, codeScreen.getStringExtra("hasphone"));
        // The test reads the code the backend recorded for this number instead of receiving a
        // message.
        String code = store.lastSmsCode.get(phone);
        assertNotNull("the backend issued a code", code);
        ActivityController<LoginPhoneCodeActivity> codeInput =
                Robolectric.buildActivity(LoginPhoneCodeActivity.class, codeScreen).setup();
        // Runs the work the code screen posted during setup before the code is typed. Typing the
        // code alone, with no button click, is expected to lead to the first page.
        idle();
        ((EditText) codeInput.get().findViewById(R.id.code_edit)).setText(code);

        Intent first = waitStarted(FirstPageActivity.class);
        assertEquals("1", first.getStringExtra("entry"));
        // The user record the backend holds for the number supplies the values the login is
        // expected to save: uid, rand_password and automaticlogin on. The next test starts from
        // exactly these values.
        Store.User user = store.userByMobile(phone);
        assertEquals(user.uid, PrefsUtil.getString2(app, "userId"));
        assertEquals(user.rand_password, PrefsUtil.getString2(app, "temppwd"));
        assertEquals("on", PrefsUtil.getString2(app, "automaticlogin"));
        assertEquals(phone, CEOLessonApplication.getInstance().getUser_2().getMobile());
        assertTrue(codeInput.get().isFinishing());
    }

    @Test
    public void storedCredentialsLogInWithoutLoginScreen() {
        // backendUser gives this number a known rand_password, which is then written to the
        // preferences as the stored credentials.
        Store.User user = backendUser("13900139001", "rp-auto-1");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        PrefsUtil.putString2(app, "automaticlogin", "on");
        PrefsUtil.putString2(app, "userId", user.uid);
        PrefsUtil.putString2(app, "temppwd", user.rand_password);
        ActivityController<StartActivity> start = launch();

        waitStarted(FirstPageActivity.class);
        // Checks every intent captured so far. endsWith("LoginActivity") matches LoginActivity but
        // not LoginPhoneCodeActivity.
        for (Intent intent : started) {
            assertFalse(intent.getComponent().getClassName(),
                    intent.getComponent().getClassName().endsWith("LoginActivity"));
        }
        assertTrue(start.get().isFinishing());
        assertEquals(user.uid, CEOLessonApplication.getInstance().getUser_2().getId());
        // the login issued a new rand_password, stored for the next start
        assertEquals(user.rand_password, PrefsUtil.getString2(app, "temppwd"));
    }

    /** Each start uploads the use times recorded before (usageLog) and starts the record of the app's use time. */
    @Test
    public void eachStartUploadsTheRecordedUseTimes() {
        Store.User user = backendUser("13900139003", "rp-auto-3");
        // this process's own start (no user yet) has run its upload task to the end: the record below is the next start's
        awaitAsyncTasks();
        PrefsUtil.putString2(app, "userId", user.uid);
        // One minute before now, so the sessions lie wholly in the past; the row's date column is
        // taken from this end time.
        long end = System.currentTimeMillis() - 60_000;
        used(user.uid, 2, "", end - 300_000, end);  // ten minutes in the app, in two sessions of the same day
        used(user.uid, 2, "", end - 300_000, end);
        used(user.uid, 1, "c1", end - 120_000, end);  // two of them on a course page
        // Entries past this index belong to the upload triggered below.
        int before = store.usage.size();
        app.onCreate();  // the next start: Android calls the application's onCreate
        waitUntil(() -> store.usage.size() > before);
        JsonObject day = store.usage.get(before).getAsJsonArray().get(0).getAsJsonObject();
        // The two keytype 2 rows last 300_000 ms each, giving 600 s. The single keytype 1 row for
        // c1 lasts 120_000 ms, giving 120 s of stay_time.
        assertEquals("600", day.get("duration").getAsString());
        assertEquals("120", day.getAsJsonArray("course_view_list").get(0).getAsJsonObject().get("stay_time").getAsString());
        awaitAsyncTasks();  // the upload task has ended (onPostExecute)
        // Once the upload ends, the uploaded course rows are gone. The only row left for the user
        // is a fresh keytype 2 row opened by this start.
        assertTrue(LitePal.where("keytype = 1").find(CoursePlayDetail.class).isEmpty());
        List<CoursePlayDetail> rows = LitePal.where("uid = ?", user.uid).find(CoursePlayDetail.class);
        assertEquals(1, rows.size());
        assertEquals("the app's use time is recorded from now", 2, rows.get(0).getKeytype());

        // a start without a connection keeps what it could not upload, for the next start
        Backend.stop();
        used(user.uid, 1, "c1", end - 60_000, end);
        app.onCreate();
        awaitAsyncTasks();
        assertEquals(1, LitePal.where("uid = ? and keytype = 1", user.uid).find(CoursePlayDetail.class).size());
    }

    /** Waits until the AsyncTasks queued so far (they run one after another) have ended, onPostExecute included. */
    private static void awaitAsyncTasks() {
        // An empty task queued after the others. AsyncTask's default executor runs tasks one at a
        // time in order, so this one finishes only after them.
        android.os.AsyncTask<Void, Void, Void> after = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // Status becomes FINISHED after onPostExecute has run on the main thread, which the looper
        // idling in waitUntil lets happen.
        waitUntil(() -> after.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    /**
     * Saves one usage row through LitePal. As the assertions above read them, keytype 2 rows count
     * app time and keytype 1 rows with a cid count time on a course. The date is end formatted in
     * the default time zone.
     */
    private static void used(String uid, int keytype, String cid, long start, long end) {
        CoursePlayDetail row = new CoursePlayDetail();
        row.setUid(uid);
        row.setKeytype(keytype);
        row.setCid(cid);
        row.setDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
        row.setStartTime(start);
        row.setEndTime(end);
        row.save();
    }

    /** Showing the tabs is the first page's own job; here: init's tab_order reaches it. */
    @Test
    public void firstPageShowsTheTabsOfInitTabOrder() {
        // Set before launch so the init the start fetches carries them; the expected labels below
        // follow this order.
        store.init.put("tab_order", "3,4,1,0,2");
        store.init.put("is_video", "1");
        Store.User user = backendUser("13900139002", "rp-auto-2");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        PrefsUtil.putString2(app, "automaticlogin", "on");
        PrefsUtil.putString2(app, "userId", user.uid);
        PrefsUtil.putString2(app, "temppwd", user.rand_password);
        launch();
        ActivityController<FirstPageActivity> first = openFirstPage();
        List<String> tabs = new ArrayList<>();
        // texts collects labels depth-first, so the list follows the bar's view order.
        texts(first.get().findViewById(R.id.bottom_bar), tabs);
        assertEquals(List.of("专题", "我的", "探索", "CEO周课", "新知"), tabs);
        // and connects to IM with the rc_token that the login issued
        assertFalse(user.rc_token.isEmpty());
        assertEquals(user.rc_token, CEOLessonApplication.getInstance().getUser_2().getRc_token());
        // Waits up to waitUntil's ten seconds for the IM connection opened with that token.
        waitUntil(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /**
     * A link (mlink://...?params=) opens the launcher activity; MobLink hands its params as a scene to the
     * first page, which opens the target. With the first page open, the next link comes back to it (onNewIntent).
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")  // the first page sizes its layout for a screen 360 dp wide
    public void deepLinkOpensItsTarget() throws Exception {
        Store.User user = backendUser("13900139003", "rp-auto-3");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        PrefsUtil.putString2(app, "automaticlogin", "on");
        PrefsUtil.putString2(app, "userId", user.uid);
        PrefsUtil.putString2(app, "temppwd", user.rand_password);
        // The link's JSON with pushType 2 and id 10101 is expected to open the course audio
        // details with extra id.
        Robolectric.buildActivity(StartActivity.class, link("{\"pushType\":\"2\",\"id\":\"10101\"}")).setup();
        ActivityController<FirstPageActivity> first = openFirstPage();
        assertEquals("10101", waitStarted(CourseAudioDetailsActivity.class).getStringExtra("id"));

        // Clears the captured intents so the FirstPageActivity intent from the first link cannot
        // satisfy the waits below.
        started.clear();
        Robolectric.buildActivity(StartActivity.class, link("{\"pushType\":\"6\",\"id\":\"101\"}")).setup();
        // The second start is expected to target the open first page, so its intent is delivered
        // with newIntent instead of building another activity. pushType 6 then opens subject
        // details with extra keyid.
        first.newIntent(waitStarted(FirstPageActivity.class));
        assertEquals("101", waitStarted(SubjectDetailActivity.class).getStringExtra("keyid"));
    }

    @Test
    public void forcedUpdateFromInitBlocksTheSplash() {
        // A version set high so the update applies; android_must_update 1 makes it forced.
        store.init.put("android_last_version", "99.0.0");
        store.init.put("android_must_update", "1");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        ActivityController<StartActivity> start = launch();
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        // the 2.5 s fallback runs too, and still goes nowhere
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Nothing started and the start activity still open: the forced dialog holds the app on
        // the splash.
        collectStarted();
        assertTrue(started.isEmpty());
        assertFalse(start.get().isFinishing());
        assertEquals("99.0.0", CEOLessonApplication.getInstance().getSysInitInfo().getSys_last_version());
        // the dialog shows the new version and init's update log
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("V99.0.0", ((TextView) shown.findViewById(R.id.sizetxt)).getText().toString());
        assertEquals("修复已知问题", ((TextView) shown.findViewById(R.id.textview_1)).getText().toString());

        // "升级" downloads the package the init names and asks to install it
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okbtn).performClick();
        // The download runs on a real thread. The wait ends when a VIEW intent appears, carrying
        // the APK MIME type and the file path.
        Intent install = waitStartedWith(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertDownloaded(install.getData().getPath());
        // loadversion records which version the downloaded file holds.
        assertEquals("99.0.0", PrefsUtil.getString2(app, "loadversion"));
    }

    /** The optional update (login screen) downloads in DownloadServices, which offers the install. */
    @Test
    public void optionalUpdateDownloadsInTheBackground() {
        store.init.put("android_last_version", "99.0.0");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        // Static flag set so the login screen runs its update check.
        UpGrade.isCheckUpGrade = true;
        launch();
        ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class, waitStarted(LoginActivity.class)).setup();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("取消", ((TextView) offer.findViewById(R.id.cancelbtn)).getText().toString());
        offer.findViewById(R.id.okbtn).performClick();
        // Robolectric records started services without running them. The service is therefore
        // built from this intent and given one start command (flags 0, startId 1).
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadServices.class, download).create().startCommand(0, 1);
        Intent install = waitStartedWith(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertDownloaded(install.getData().getPath());
        // The downloaded path is also kept in preferences under loadnewversionpath.
        assertEquals(install.getData().getPath(), PrefsUtil.getString2(app, "loadnewversionpath"));
        assertEquals("99.0.0", PrefsUtil.getString2(app, "loadversion"));
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void pausedServiceShowsTheNoticeInstead() {
        // sys_pause_service 1 in init is expected to send the start to PauseServiceActivity
        // instead of the login screen.
        store.init.put("sys_pause_service", "1");
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        ActivityController<StartActivity> start = launch();
        Intent notice = waitStarted(PauseServiceActivity.class);
        assertTrue(start.get().isFinishing());
        ActivityController<PauseServiceActivity> pause = Robolectric.buildActivity(PauseServiceActivity.class, notice).setup();
        assertEquals("公告", ((TextView) pause.get().findViewById(R.id.text_title)).getText().toString());
        // The notice page is loaded from BASE, the web root the init hands out.
        assertEquals(BASE + "web/weblinks/webview/notice.html",
                shadowOf((android.webkit.WebView) pause.get().findViewById(R.id.webview)).getLastLoadedUrl());
        // the start page's fallback timer (2.5 s) leads nowhere once the notice shows
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        collectStarted();
        for (Intent intent : started) {
            assertFalse(intent.getComponent().getClassName().endsWith("LoginActivity"));
        }
    }

    @Test
    public void decliningThePrivacyDialogTwiceEndsTheApp() {
        // No agreement is stored here, so the start shows the privacy ask first.
        ActivityController<StartActivity> start = launch();
        Intent ask = waitStarted(AskDialogActivity.class);
        // Cleared so that only starts after the dialog are counted at the end.
        started.clear();
        AskDialogActivity dialog = Robolectric.buildActivity(AskDialogActivity.class, ask).setup().get();
        // The first refusal relabels the cancel button and keeps the dialog open.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse("the first refusal only asks again", dialog.isFinishing());
        assertEquals("不同意并退出", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // Hands the cancel result back; the start activity is then expected to finish without
        // fetching init.
        shadowOf(start.get()).receiveResult(ask, Activity.RESULT_CANCELED, shadowOf(dialog).getResultIntent());
        assertTrue(start.get().isFinishing());
        assertFalse(MyPreferences.getInstance(app).hasAgreePrivacyAgreement());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        collectStarted();
        assertTrue("no init, no login screen: " + started, started.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The base the init answer hands out (sys_web_root, sys_web_service). */
    private static final String BASE = "http://api.example:8084/";

    /**
     * The same action and category the home screen sends. setup() takes the activity through
     * create, start and resume.
     */
    private ActivityController<StartActivity> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        return Robolectric.buildActivity(StartActivity.class, main).setup();
    }

    /**
     * The params JSON is URL-encoded into the query, so for example a quote becomes %22 and a
     * brace %7B.
     */
    private Intent link(String params) throws Exception {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mlink://com.brirobex.ceolesson/?params="
                + URLEncoder.encode(params, "UTF-8"))).setClass(app, StartActivity.class);
    }

    /** Opens the first page the start job started; it stops the course audio, whose service answers the binding. */
    private ActivityController<FirstPageActivity> openFirstPage() {
        // FirstPageActivity binds to AudioService. Robolectric answers that binding with the
        // binder registered here, taken from a service built for this purpose, so the binding
        // connects.
        Intent audio = new Intent(app, AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(audio.getComponent(),
                Robolectric.buildService(AudioService.class, audio).create().get().onBind(audio));
        ActivityController<FirstPageActivity> first =
                Robolectric.buildActivity(FirstPageActivity.class, waitStarted(FirstPageActivity.class)).setup();
        // Lets work posted during setup run before the caller inspects the page.
        idle();
        return first;
    }

    /**
     * Reuses the existing user for the number or adds one with a fresh id. The rand_password is
     * overwritten in both cases, so the credentials a test stores match the backend.
     */
    private Store.User backendUser(String mobile, String randPassword) {
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            user = new Store.User();
            user.uid = store.newId();
            user.mobile = mobile;
            user.nickname = "auto";
            store.users.add(user);
        }
        user.rand_password = randPassword;
        return user;
    }

    private void collectStarted() {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so they are kept in started for
        // later searches and checks.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next);
        }
    }

    /** Waits (main looper run, real time for the HTTP threads) until an activity of that class is started. */
    private Intent waitStarted(Class<? extends Activity> cls) {
        return waitStartedWith(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    private Intent waitStartedWith(Predicate<Intent> wanted) {
        // A one-element array, because the lambda can only write through an effectively final
        // variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            collectStarted();
            // Scans from the first captured intent, so the earliest match wins. An intent seen
            // before still satisfies a later wait unless started was cleared.
            for (Intent intent : started) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The file holds what the backend serves at the init's android_update_url. */
    private void assertDownloaded(String path) {
        // Fetches the update URL again and compares its bytes with the file. An IOException
        // becomes an AssertionError, so the test fails and the method needs no throws clause.
        try (InputStream in = new URL(store.init.get("android_update_url")).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(path).toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // A ten-second deadline. The condition is checked before each wait, so one that is already
        // true returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs the queued main looper tasks, then sleeps 20 ms in real time so
            // background threads can finish their requests.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper without advancing its clock; delayed
        // posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View view, List<String> out) {
        // Only the view's own visibility is checked, not its parents'. Texts that are blank after
        // trim are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        // Children are visited in index order, so the output is depth-first in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
