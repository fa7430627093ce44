/*
 * Robolectric tests that drive the app's pay, wallet, coupon, ambassador, feedback and web screens
 * against the in-process Backend, whose Store the tests both read and change directly. Before
 * every test, logIn seeds an SMS code in the store and logs in through BaseActivity, leaving
 * store, user and host set for the test. Screens are built from intents by open, and asynchronous
 * answers are awaited by polling with waitUntil, which idles the paused main looper through
 * idleBriefly. A page's JavaScript calls are imitated by callFromPage, which invokes the
 * registered bridge object reflectively, and answer reads the reply back out of the last script
 * the web view evaluated.
 */
package com.brirobex.ceolesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brirobex.audio.AudioService;
import com.brirobex.ceolesson.activity.AmbassadorActivity;
import com.brirobex.ceolesson.activity.AmbassadorBonusHisActivity;
import com.brirobex.ceolesson.activity.AmbassadorBonusTakeActivity;
import com.brirobex.ceolesson.activity.AskDialogActivity;
import com.brirobex.ceolesson.activity.CommonWebActivity;
import com.brirobex.ceolesson.activity.CooperateActivity;
import com.brirobex.ceolesson.activity.CooperateCourseActivity;
import com.brirobex.ceolesson.activity.CooperateWorkActivity;
import com.brirobex.ceolesson.activity.CouponChooseActivity;
import com.brirobex.ceolesson.activity.DoneBuyCourseTipsActivity;
import com.brirobex.ceolesson.activity.DeclareActivity;
import com.brirobex.ceolesson.activity.DoneTipsActivity;
import com.brirobex.ceolesson.activity.ExchangeCodeActivity;
import com.brirobex.ceolesson.activity.FeedbackActivity;
import com.brirobex.ceolesson.activity.HistoryActivity;
import com.brirobex.ceolesson.activity.JoinusActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.activity.MyCouponActivity;
import com.brirobex.ceolesson.activity.MyWalletActivity;
import com.brirobex.ceolesson.activity.PauseServiceActivity;
import com.brirobex.ceolesson.activity.PayActivity;
import com.brirobex.ceolesson.activity.PayCEOActivity;
import com.brirobex.ceolesson.activity.PayMoreSubjectActivity;
import com.brirobex.ceolesson.activity.PaySVIPActivity;
import com.brirobex.ceolesson.activity.PaySuccessActivity;
import com.brirobex.ceolesson.activity.QyxyWebActivity;
import com.brirobex.ceolesson.activity.SchoolWebActivity;
import com.brirobex.ceolesson.activity.SettingActivity;
import com.brirobex.ceolesson.activity.SuperVipActivity;
import com.brirobex.ceolesson.activity.WalletActivity;
import com.brirobex.ceolesson.entity.CouponEntity;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.fragment.CouponDialogFragment;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.brirobex.commonview.pictimeview.WheelView;
import com.brirobex.filemanager.DdFileInfo;
import com.brirobex.filemanager.activity.DdFileManagerActivity;
import com.brirobex.photo.PhotosActivity;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util2.CustomToast;
import app.util2.PrefsUtil;
import app.util2.StorageUtil;
import backend.Backend;
import backend.Store;
import launch.ServedMedia;

/**
 * The pay, wallet, ambassador, user-centre and web screens against the backend stand-in, with a user logged in by
 * SMS code as the login screen does: each screen opens from its intent; an Alipay payment ends cancelled (the PayTask
 * stand-in) and leaves the order unpaid; an order that test code marks paid is read as paid through getOrderStatus;
 * a CommonWebActivity page loads and its JS API calls reach JsApi through the DSBridge object (the files it picks are
 * stored and deleted, its recording is handed to it); the coupon-received dialog leads to the coupons and the join-us
 * page's file chooser hands back the chosen file.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayScreensTest {
    /**
     * The mobile that logIn signs in with; tests use it to find the backend user with userByMobile
     * and to check what the app reports as the user's mobile.
     */
    private static final String PHONE = "13912345678";

    /**
     * The Backend's store, taken fresh in logIn. Backend threads write to it, so tests that read
     * its objects, users or cash applies do it inside synchronized (store).
     */
    private Store store;
    /**
     * The app's logged-in user after logIn; its id is compared with the uid of orders and
     * withdrawals the backend records.
     */
    private User user;
    /**
     * A set-up FeedbackActivity used only as the context and starter of intents; its shadow
     * records the activities started from it, and tests take them back with
     * getNextStartedActivity.
     */
    private Activity host;

    @Before
    public void logIn() {
        // Each test works on the store Backend.store() returns at this point, so what logIn seeds
        // and what the test reads are in the same store.
        store = Backend.store();
        // A real, set-up activity is needed because login is a BaseActivity method and startAction
        // helpers need an activity to start from.
        host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The code is put in the store together with its issue time, so the login below sends a
        // code the backend has on record for this phone without any SMS being sent.
        store.lastSmsCode.put(PHONE, "246810");
        store.smsIssued.put(PHONE, Store.now());
        ((BaseActivity) host).login(PHONE, "246810", BaseActivity.LoginType.SMS, null, null, null);
        // Login completes asynchronously: the application's user is set only once the response is
        // handled on the main looper, which waitUntil idles while it polls.
        waitUntil("the SMS login", () -> CEOLessonApplication.getInstance().getUser_2() != null);
        user = CEOLessonApplication.getInstance().getUser_2();
        assertEquals(PHONE, user.getMobile());
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton; tearing it down after each test keeps the next
        // test's fresh Robolectric application from reusing one bound to the old one.
        Glide.tearDown();
    }

    @Test
    public void eachScreenOpensFromItsIntent() {
        // Intents are gathered first and opened afterwards, so every screen is built the same way
        // through open.
        List<Intent> intents = new ArrayList<>();
        // The four pay screens are started through their own startAction helpers, so the extras
        // they get are the ones the helpers set, not hand-made ones.
        PayActivity.startAction(host, "购买专题", "102", "", "组织与团队", "团队", "专题-永久", "", "99", "99");
        PayCEOActivity.startAction(host, "CEO周课", "3", "", "CEO周课", "年卡", "年卡-365天", "", "365", "365");
        PayMoreSubjectActivity.startAction(host, "p1", "");
        PaySVIPActivity.startAction(host, "年卡会员", "1", "", "年卡会员", "全部专题", "会员-365天", "", "699", "999", false);
        Intent started;
        while ((started = shadowOf(host).getNextStartedActivity()) != null) intents.add(started);
        // One intent per startAction call above, so exactly four; a helper that started nothing or
        // started twice would fail here.
        assertEquals(4, intents.size());
        // The remaining screens have no helper shown here, so their intents are built by hand with
        // the extras those screens read.
        intents.add(new Intent(host, PaySuccessActivity.class).putExtra("title", "充值成功").putExtra("number", "30"));
        intents.add(new Intent(host, DoneTipsActivity.class).putExtra("title", "兑换成功"));
        intents.add(new Intent(host, DoneBuyCourseTipsActivity.class).putExtra("title", "购买成功").putExtra("subjectId", "102")
                .putExtra("order_number", "").putExtra("pay_type", "1").putParcelableArrayListExtra("allvouchers", new ArrayList<>()));
        intents.add(new Intent(host, SuperVipActivity.class));
        intents.add(new Intent(host, MyWalletActivity.class).putExtra("price_icon", "40"));
        intents.add(new Intent(host, WalletActivity.class));
        intents.add(new Intent(host, MyCouponActivity.class));
        intents.add(new Intent(host, CouponChooseActivity.class).putExtra("sid", "102").putExtra("keyType", "1")
                .putExtra("subjectPrice", "99"));
        intents.add(new Intent(host, ExchangeCodeActivity.class));
        intents.add(new Intent(host, AmbassadorActivity.class));
        intents.add(new Intent(host, AmbassadorBonusHisActivity.class));
        intents.add(new Intent(host, AmbassadorBonusTakeActivity.class).putExtra("money", 12.5f).putExtra("c_point", 3));
        intents.add(new Intent(host, CooperateActivity.class).putExtra("type", 1).putExtra("title", "合作"));
        intents.add(new Intent(host, CooperateCourseActivity.class).putExtra("type", 2).putExtra("title", "合作"));
        intents.add(new Intent(host, CooperateWorkActivity.class).putExtra("type", 1).putExtra("title", "合作"));
        intents.add(new Intent(host, FeedbackActivity.class));
        intents.add(new Intent(host, JoinusActivity.class));
        intents.add(new Intent(host, CommonWebActivity.class).putExtra("weburl", "http://web.example:8084/docs/service.html")
                .putExtra("title", "服务协议"));
        intents.add(new Intent(host, QyxyWebActivity.class));
        intents.add(new Intent(host, SchoolWebActivity.class));
        List<Activity> opened = new ArrayList<>();
        // Each intent is built and set up in order; an exception thrown while a screen is created
        // fails the test at that screen.
        for (Intent intent : intents) opened.add(open(intent));
        // the screens' own requests come back and are shown
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) idleBriefly();
        // An exception in any handler run by the looper would already have ended the test during
        // idling; this only confirms each opened screen still has its window.
        for (Activity a : opened) assertNotNull(a.getWindow().getDecorView());
        // the membership screens ask with the user's token over TLS
        for (String request : new String[] {"api.example/other/api/getSpecialGoodsInfo", "app.example/other/api/getSpecialGoodsInfo"}) {
            assertFalse(request + " sent without TLS", Backend.PLAIN_REQUESTS.contains(request));
        }
    }

    @Test
    public void alipayPaymentIsCancelledAndTheOrderStaysUnpaidUntilMarkedPaid() {
        PayActivity.startAction(host, "购买专题", "102", "", "组织与团队", "团队", "专题-永久", "", "99", "99");
        // startAction only records the intent on the host, so it is taken back and the PayActivity
        // is built from it with the helper's extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = controller.get();
        idleBriefly();
        // Cleared so that the toast waited for below can only come from this payment, not from
        // earlier screens.
        ShadowToast.reset();
        // Counting first lets the test check that the submit made exactly one new order, the last
        // one in the list.
        int ordersBefore = store.orders.size();
        // The Alipay row is selected first; the submit only then pays the Alipay way.
        pay.findViewById(R.id.payAlipayRl).performClick();
        pay.findViewById(R.id.paySubmitLl).performClick();

        // The cancellation toast comes after the payment attempt, and the order has been placed by
        // the time the payment is tried, so waiting for it also waits for the order.
        waitUntil("the Alipay result", () -> "已取消支付！".equals(lastToast()));
        Store.Order order = store.orders.get(store.orders.size() - 1);
        assertEquals(ordersBefore + 1, store.orders.size());
        assertEquals(user.getId(), order.uid);
        assertEquals("102", order.target);
        // An Alipay order is recorded with pay type "2", as the wallet test also expects.
        assertEquals("2", order.pay_type);
        // Status 0 is how the store keeps an order unpaid; 1 is paid, as set below.
        assertEquals("a cancelled payment leaves the order unpaid", 0, order.status);
        // back on the screen the status call answers unpaid: no success page
        controller.pause().resume();
        // On the paused looper, delayed work runs only when its clock is advanced; 1100 ms lets
        // work the screen posted with a delay up to that run, and the real-time loop after it lets
        // the backend answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) idleBriefly();
        // Nothing started means the unpaid answer opened no success or done page.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, order.status);

        // test code marks the order paid: the status call reads it paid and the done page opens
        order.status = 1;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // A one-element array lets the polling lambda both pop the started intent and keep it for
        // the checks after waitUntil.
        Intent[] next = new Intent[1];
        waitUntil("the paid order's done page", () -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(DoneBuyCourseTipsActivity.class.getName(), next[0].getComponent().getClassName());
        // The done page is handed the same order number the store gave the order.
        assertEquals(order.order_number, next[0].getStringExtra("order_number"));
        // Opening the done page checks it can be built from exactly the intent the pay screen
        // made.
        open(next[0]);
    }

    @Test
    public void webPageLoadsAndItsJsApiCallReachesTheApp() throws Exception {
        String url = "http://web.example:8084/docs/service.html";
        CommonWebActivity web = (CommonWebActivity) open(new Intent(host, CommonWebActivity.class).putExtra("weburl", url));
        // The screen's webView field is a wrapper; its getView gives the platform WebView whose
        // shadow records loads and scripts.
        WebView page = (WebView) web.webView.getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing and never finishes a page by itself, so
        // onPageFinished is called by hand to run what the screen does after a load.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idleBriefly();

        // what the page's dsbridge.call("h5GetUserInfo", {}, callback) sends through the bridge object
        assertNotNull("the bridge object is registered on the page", shadowOf(page).getJavascriptInterface("_dsbridge"));
        // The stub name dscb1 is what answer looks for in the script the app evaluates back into
        // the page.
        callFromPage(page, "h5GetUserInfo", "{}", "dscb1");
        // The answer is a JSON string itself, so it is parsed a second time to read the user
        // fields.
        JSONObject info = new JSONObject(answer(page, "dscb1"));
        assertEquals(user.getId(), info.getString("user_id"));
        assertEquals(PHONE, info.getString("user_mobile"));
        // a user who uploaded none has the default avatar, which the page can show
        assertEquals(200, ((HttpURLConnection) new URL(info.getString("user_avatar")).openConnection()).getResponseCode());

        // the page's area picker (dsbridge.call("h5ShowAddressPicker", {}, callback)): the province wheel turned one
        // step, confirmed, answers the province, its first city and district
        callFromPage(page, "h5ShowAddressPicker", "{}", "dscb2");
        idleBriefly();
        WheelView provinces = find(web.getWindow().getDecorView(), WheelView.class, null);
        assertNotNull("the area picker shows", provinces);
        // Eleven rows fit the wheel's height, so one row is a ninth... no: with a measured height
        // of 1100 px a row is 100 px; the middle, chosen row spans 500 to 600.
        float row = provinces.getMeasuredHeight() / 11f;  // the chosen row and five above and below it
        // Pressing at 6 rows down and releasing at 5 drags the wheel up by one row height, for
        // example from y 600 to y 500, which turns it one step forward.
        provinces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 6 * row, 0));
        provinces.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 5 * row, 0));
        provinces.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 5 * row, 0));
        // The picker's confirm button is found by the platform OK string, so the test does not
        // depend on its id.
        tap(find(web.getWindow().getDecorView(), TextView.class, web.getString(android.R.string.ok)));
        JSONObject area = new JSONObject(answer(page, "dscb2"));
        // The six values are joined into one string so a wrong province, city or district shows in
        // a single comparison.
        assertEquals("上海市 310000 上海市 310100 黄浦区 310101", area.getString("provinceName") + " " + area.getString("provinceCode")
                + " " + area.getString("cityName") + " " + area.getString("cityCode") + " " + area.getString("districtName")
                + " " + area.getString("districtCode"));

        // the page opens an academy page: SchoolWebActivity shows the page it is handed
        callFromPage(page, "h5openWebView", "{\"towhere\":\"academy\",\"isfinish\":\"0\",\"url\":\"academy/v20/ztjj/ztjj.html?sid=102\"}", null);
        Intent[] academy = new Intent[1];
        // The new screen is started in response to the bridge call, so its intent is polled for
        // rather than read at once.
        waitUntil("the academy page", () -> (academy[0] = shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(SchoolWebActivity.class.getName(), academy[0].getComponent().getClassName());
        String loaded = loadedUrl(open(academy[0]).findViewById(R.id.webview));
        // The relative url the page passed is resolved against the page host and loaded over
        // HTTPS.
        assertEquals("https://h5.example/html/academy/v20/ztjj/ztjj.html?sid=102", loaded);
        // pageTitle fetches the loaded URL itself, so the assertion also fails if the page is not
        // served.
        assertEquals("专题详情", pageTitle(loaded));

        // the page's own request (dsbridge.call("h5NetRequest", {method}, callback)) goes with the user's token over TLS
        callFromPage(page, "h5NetRequest", "{\"method\":\"other/api/hotTags\"}", "dscb3");
        // Waiting for the answer means the app's request has been made and returned before the TLS
        // check below looks for it.
        answer(page, "dscb3");
        // The request is looked up by host and path among those received over plain HTTP.
        assertFalse("the page's request went without TLS", Backend.PLAIN_REQUESTS.contains("api.app.example/other/api/hotTags"));
    }

    /** From a page: the two pictures a page's takePictures picks and the file its uploadFile picks go
     *  to the storage stand-in, and the page gets each stored key with the file's name, path and size; its deletedPhoto
     *  removes a stored one. */
    @Test
    public void aPagesPicturesAndFilesAreStoredAndItsDeleteRemovesThem() throws Exception {
        PrefsUtil.putString2(host, "sts_url", "http://api.example:8084/system_service.php?action=get_sts_detail"); // as the start sets it
        PrefsUtil.putString2(host, "user_secret", user.getUser_secret()); // as the login screen keeps it
        // Both preferences must be in place before the page opens, as the upload path reads them.
        WebView page = openPage();
        Activity web = (Activity) page.getContext();
        List<File> picked = new ArrayList<>();
        // A LinkedHashMap keeps the insertion order, so the photo picker's result lists the two
        // pictures in the order the loop below checks them.
        Map<Uri, Integer> media = new LinkedHashMap<>(); // what the photo picker's send returns
        for (String name : new String[]{"one.jpg", "two.jpg", "notes.pdf"}) {
            File f = new File(web.getCacheDir(), name);
            // Each file gets distinct content, so the bytes found in the store can be matched to
            // the one file they came from.
            Files.write(f.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
            picked.add(f);
            // Only the two jpg files go to the photo picker; the pdf is handed to the file manager
            // further down.
            if (name.endsWith(".jpg")) media.put(Uri.fromFile(f), 1);
        }
        // The category given here becomes the prefix of each stored picture's key, checked as
        // approve/ below.
        callFromPage(page, "takePictures", "{\"type\":\"more\",\"category\":\"approve\"}", "dscb1");
        // takePictures starts the photo picker rather than answering at once; the answer only
        // comes after its result is delivered.
        Intent photos = shadowOf(web).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
        // receiveResult delivers the picker's result to the screen's onActivityResult, with the
        // picked Uris as the JSON map the picker sends.
        shadowOf(web).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, GsonUtil.toJson(media)));
        JSONArray pictures = new JSONArray(answer(page, "dscb1"));

        callFromPage(page, "uploadFile", "{}", "dscb2");
        Intent files = shadowOf(web).getNextStartedActivity();
        assertEquals(DdFileManagerActivity.class.getName(), files.getComponent().getClassName());
        File pdf = picked.get(2);
        // The file manager's result carries the chosen files as a parcelable list under
        // sendSelectedFiles.
        shadowOf(web).receiveResult(files, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("sendSelectedFiles",
                new ArrayList<>(List.of(new DdFileInfo(pdf.getName(), pdf.getPath(), pdf.length(), 4)))));
        JSONArray uploaded = new JSONArray(answer(page, "dscb2"));

        assertEquals(2, pictures.length());
        assertEquals(1, uploaded.length());
        // Index 0 and 1 are the pictures in picking order; index 2 is the pdf, the only uploaded
        // file.
        for (int i = 0; i < 3; i++) {
            JSONObject file = i < 2 ? pictures.getJSONObject(i) : uploaded.getJSONObject(0);
            assertEquals(picked.get(i).getName(), file.getString("file_name"));
            assertEquals(picked.get(i).getPath(), file.getString("file_url_local"));
            assertEquals(String.valueOf(picked.get(i).length()), file.getString("file_size"));
            // Only the pictures' keys are checked for the category prefix; for the pdf the
            // condition is true through i == 2 alone.
            assertTrue(file.getString("file_url"), i == 2 || file.getString("file_url").startsWith("approve/"));
            // Upload threads write store.objects, so it is read under the store's lock.
            synchronized (store) {
                // Stored objects are keyed by bucket name and key, so the page's file_url gets the
                // bucket prefix to find them.
                assertArrayEquals(Files.readAllBytes(picked.get(i).toPath()), store.objects.get("your-bucket-name/" + file.getString("file_url")));
            }
        }

        // The full stored key is worked out before the delete, since it is what the polling below
        // checks for.
        String stored = "your-bucket-name/" + pictures.getJSONObject(0).getString("file_url");
        // deletedPhoto is passed the key as the page got it, without the bucket; no stub is given,
        // so no answer comes back.
        callFromPage(page, "deletedPhoto", new JSONObject().put("imgUrl", pictures.getJSONObject(0).getString("file_url")).toString(), null);
        // The delete runs in the background, so the store is polled under its lock until the
        // object is gone.
        waitUntil("the delete", () -> {
            synchronized (store) {
                return !store.objects.containsKey(stored);
            }
        });
    }

    /** From a page: showRecordView records from the microphone until the recorder's stop button is tapped, and
     *  the page gets the recording: its file, size and seconds. */
    @Test
    public void aPagesRecordingIsMadeAndHandedToThePage() throws Exception {
        ServedMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        // Granting the microphone permission lets the recorder start without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The AudioService is created in-process, and Robolectric's bindService is told to hand
        // its binder to whoever binds that component.
        Service audio = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                audio.onBind(new Intent(app, AudioService.class)));
        WebView page = openPage();
        Activity web = (Activity) page.getContext();
        callFromPage(page, "showRecordView", "{}", "dscb1");
        // The recorder view must exist and be shown; findViewById returns null until it is added.
        waitUntil("the recorder", () -> web.findViewById(R.id.audiorecorderview) != null && web.findViewById(R.id.audiorecorderview).isShown());
        // About 1.5 seconds of real time recording, so the recording is at least a second long
        // when stopped.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) idleBriefly();
        // Stopping is what ends the recording and makes the app answer the page's callback.
        tap(web.findViewById(R.id.audio_stop_btn));
        JSONObject recording = new JSONObject(answer(page, "dscb1"));
        File file = new File(recording.getString("record_path"));
        // Record time is in whole seconds, so 1.5 seconds of recording gives at least 1.
        assertTrue(recording.getInt("record_time") >= 1);
        assertTrue(file.isFile());
        // 32000 bytes is one second at 16000 samples per second if each sample takes two bytes.
        assertTrue("a second of 16 kHz sound", Long.parseLong(recording.getString("record_size")) > 32000);
        // After the stop the recorder view is no longer shown.
        assertTrue(!web.findViewById(R.id.audiorecorderview).isShown());
    }

    /** a page the stand-in serves, loaded in the app's web screen */
    private WebView openPage() {
        // The same served page the web test opens; what is tested here is the bridge, not the
        // page.
        String url = "http://web.example:8084/docs/service.html";
        WebView page = (WebView) ((CommonWebActivity) open(new Intent(host, CommonWebActivity.class).putExtra("weburl", url))).webView.getView();
        // As in the web test, the finished load is reported by hand since Robolectric's WebView
        // never loads.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idleBriefly();
        return page;
    }

    /** what the page's dsbridge.call(method, args, callback) sends through the bridge object (callback: its stub name) */
    static void callFromPage(WebView page, String method, String args, String callback) throws Exception {
        // The object the screen registered for the page's script under _dsbridge.
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // Looked up by name and two String parameters, the form in which the page's script calls
        // it.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The bridge's class may not be public, so access is forced before invoking.
        call.setAccessible(true);
        // The callback name goes inside the arguments under _dscbstub; with a null callback,
        // org.json's put removes the key, so the call asks for no answer.
        call.invoke(bridge, method, new JSONObject(args).put("_dscbstub", callback).toString());
    }

    /** the answer the app gives the page's callback */
    private static String answer(WebView page, String callback) throws Exception {
        // Before any script is evaluated the last script is null; String.valueOf turns it into the
        // text null so contains can still be called.
        waitUntil("the answer to the page", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(callback));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The answer is the argument between the last "](" and ");delete" of the script. Wrapping
        // it as the value of v lets org.json parse the JavaScript literal; for example an argument
        // "ok" in quotes gives the string ok, and getString turns a non-string value into its
        // text.
        return new JSONObject("{\"v\":" + script.substring(script.indexOf("](") + 2, script.lastIndexOf(");delete")) + "}").getString("v");
    }

    @Test
    public void eachWebScreenLoadsAPageTheStandInServes() throws Exception {
        // the agreement rows of the settings and of the privacy dialog open the web screen with their page
        Activity setting = open(new Intent(host, SettingActivity.class));
        // The settings row with this id opens the web screen; its started intent is opened and the
        // page it loaded is fetched to read its title.
        setting.findViewById(R.id.couponlay).performClick();
        assertEquals("隐私政策", pageTitle(loadedUrl(open(shadowOf(setting).getNextStartedActivity()).findViewById(R.id.webview))));
        Activity ask = open(new Intent(host, AskDialogActivity.class));
        ask.findViewById(R.id.agreement).performClick();
        assertEquals("用户协议", pageTitle(loadedUrl(open(shadowOf(ask).getNextStartedActivity()).findViewById(R.id.webview))));
        // the login screen's agreement dialog
        open(new Intent(host, LoginActivity.class)).findViewById(R.id.agreement).performClick();
        // The agreement dialog shows after the click has been handled; 300 ms of looper time lets
        // it appear before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("用户协议", pageTitle(loadedUrl(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, null))));
        // the play history, and with the init info the service-paused notice and the privacy statement
        CEOLessonApplication.getInstance().getSysInit();
        waitUntil("the init info", () -> CEOLessonApplication.getInstance().getSysInitInfo() != null);
        assertEquals("CEO Lesson", pageTitle(loadedUrl(open(new Intent(host, HistoryActivity.class)).findViewById(R.id.webview))));
        assertEquals("公告", pageTitle(loadedUrl(open(new Intent(host, PauseServiceActivity.class)).findViewById(R.id.webview))));
        assertEquals("使用条款和隐私政策", pageTitle(loadedUrl(open(new Intent(host, DeclareActivity.class)).findViewById(R.id.webview))));

        // a page the stand-in doesn't have is not found, on a page host and on the API host alike
        assertEquals(404, ((HttpURLConnection) new URL("https://docs.example/terms/none.html").openConnection()).getResponseCode());
        // The same holds on the web root the init info gives.
        assertEquals(404, ((HttpURLConnection) new URL(CEOLessonApplication.getInstance().getSysInitInfo().getSys_web_root() + "web/weblinks/none.html").openConnection()).getResponseCode());
    }

    /** the URL the screen's web view (the X5 stand-in's system view, or a system one) was given */
    private static String loadedUrl(View view) {
        // The SDK's web view class is a wrapper; its getView gives the platform WebView whose
        // shadow recorded the load.
        if (view instanceof com.tencent.smtt.sdk.WebView) view = ((com.tencent.smtt.sdk.WebView) view).getView();
        return shadowOf((WebView) view).getLastLoadedUrl();
    }

    /** the title of the page at url, fetched as the web view would */
    private static String pageTitle(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // A page that is not served fails here with its URL in the message, before any title is
        // read.
        assertEquals(url, 200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The title is the text between the tags; 7 is the length of the opening tag, so for
        // <title>Help</title> the result is Help.
        return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
    }

    @Test
    public void couponDialogAndResumeFileChooserHandOnWhatWasChosen() throws Exception {
        // the coupon-received dialog of the landing pages leads to the user's coupons
        new CouponDialogFragment().show(((BaseActivity) host).getSupportFragmentManager(), "CEODialogFragmentNew");
        idleBriefly();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok).performClick();
        idleBriefly();
        assertEquals(MyCouponActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the join-us page picks a resume with the file chooser; a sound file is no resume
        File picked = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        // createNewFile returns false when the file is already there, so either result leaves the
        // file present.
        assertTrue(picked.createNewFile() || picked.exists());
        // With storage permissions granted the chooser can list external storage, where the file
        // was made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity joinus = open(new Intent(host, JoinusActivity.class));
        joinus.findViewById(R.id.upload_file).performClick();
        idleBriefly();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView files = find(chooser.getWindow().getDecorView(), ListView.class, null);
        int row = 0;
        while (!picked.equals(files.getItemAtPosition(row))) row++;
        shadowOf(files).performItemClick(row);
        ShadowToast.reset();
        // The confirm button is found by its text inside the chooser's window.
        find(chooser.getWindow().getDecorView(), TextView.class, "确定").performClick();
        idleBriefly();
        // The chooser closes even though the picked file is refused.
        assertTrue(!chooser.isShowing());
        // The refusal comes as a toast, since an mp3 is not an accepted type.
        assertEquals("选择的文件类型有误，请重新选择", lastToast());
    }

    @Test
    public void aCouponOrNoCouponIsChosenForTheOrder() {
        Intent intent = new Intent(host, CouponChooseActivity.class).putExtra("sid", "102").putExtra("keyType", "1")
                .putExtra("subjectPrice", "99");
        // A fresh newcomer coupon no earlier order has used, so the list has at least one coupon
        // under its header row.
        store.grant(store.userByMobile(PHONE), store.tpl("t1"), "newcomer"); // a coupon no earlier order has used
        // the header row: no coupon
        Activity choose = open(intent);
        // More than one child means the header row and at least one coupon have been laid out.
        waitUntil("the coupons", () -> ((RecyclerView) choose.findViewById(R.id.allCouponRecyclerView)).getChildCount() > 1);
        RecyclerView list = choose.findViewById(R.id.allCouponRecyclerView);
        // The first row is the header that chooses no coupon.
        assertNotNull(find(list.getChildAt(0), TextView.class, "不使用优惠券"));
        tap(list.getChildAt(0).findViewById(R.id.item_container));
        // Choosing finishes the screen at once with an OK result.
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The no-coupon row sends back no selcoupon extra, so the order is placed without one.
        assertNull(shadowOf(choose).getResultIntent().getParcelableExtra("selcoupon"));

        // the user's newcomer coupon, under it
        Activity again = open(intent);
        waitUntil("the coupons", () -> ((RecyclerView) again.findViewById(R.id.allCouponRecyclerView)).getChildCount() > 1);
        // Child 1 is the first coupon under the header, here the newcomer coupon granted above.
        tap(((RecyclerView) again.findViewById(R.id.allCouponRecyclerView)).getChildAt(1).findViewById(R.id.item_container));
        CouponEntity chosen = shadowOf(again).getResultIntent().getParcelableExtra("selcoupon");
        assertEquals("新人礼券", chosen.getName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theWalletPayTypeDialogOffersItsChoicesAndPaysTheChosenWay() {
        Activity wallet = open(new Intent(host, MyWalletActivity.class));
        RecyclerView tiers = wallet.findViewById(R.id.price_gradle);
        // The adapter must have every tier from the store, and more than one row must be laid out
        // so the second row can be tapped.
        waitUntil("the coin tiers", () -> tiers.getAdapter().getItemCount() == store.coin_goods.size() && tiers.getChildCount() > 1);
        // Tapping the second row selects that tier, which the order must then be for.
        tap(tiers.getChildAt(1));
        wallet.findViewById(R.id.submit_button).performClick();
        idleBriefly();
        // The pay-type choice is a dialog fragment found by its tag; its view holds the two pay
        // rows.
        View sheet = ((DialogFragment) ((FragmentActivity) wallet).getSupportFragmentManager()
                .findFragmentByTag("paySelTypeDialogFragment")).getView();
        assertNotNull(find(sheet.findViewById(R.id.wechatpaylay), TextView.class, "微信支付"));
        assertNotNull(find(sheet.findViewById(R.id.alipaylay), TextView.class, "支付宝支付"));
        ShadowToast.reset();
        int ordersBefore = store.orders.size();
        tap(sheet.findViewById(R.id.alipaylay));
        // The mocked payment ends cancelled, so waiting for its toast waits until the order has
        // been placed.
        waitUntil("the Alipay result", () -> "已取消支付!".equals(lastToast()));
        // The order placed by this tap is the first one after the count taken before it.
        Store.Order order = store.orders.get(ordersBefore);
        // Child 1 of the list and index 1 of coin_goods are the same tier, since the adapter lists
        // the tiers in store order.
        assertEquals("the second tier is bought with Alipay", store.coin_goods.get(1).id, order.target);
        assertEquals("2", order.pay_type);
        assertEquals(0, order.status);
    }

    @Test
    public void theAmbassadorPosterIsDrawnAndShared() {
        Activity ambassador = open(new Intent(host, AmbassadorActivity.class));
        // The ambassador screen fetches its data after opening; 1.5 seconds of idling lets it
        // arrive before the button is used.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) idleBriefly();
        ambassador.findViewById(R.id.tips_buy_coupon).performClick();
        idleBriefly();
        // The poster dialog belongs to the fragment under this tag; it is read once and then
        // polled for its buttons.
        Dialog poster = ((DialogFragment) ((FragmentActivity) ambassador).getSupportFragmentManager()
                .findFragmentByTag("AmbassadorDialogFragment")).getDialog();
        // The share buttons show only once the poster has been drawn.
        waitUntil("the share buttons", () -> poster.findViewById(R.id.share_wechat).isShown());
        // The poster is saved under the app's files dir, where it is looked for after the share.
        File dir = new File(StorageUtil.getAppFilesDir(ambassador));
        ShadowToast.reset();
        tap(poster.findViewById(R.id.share_wechat));
        // the poster is saved and shared by an AsyncTask; one queued after it ends after it
        android.os.AsyncTask<Void, Void, Void> after = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // Its onPostExecute may still be waiting on the main looper, hence the idle after the
        // wait.
        waitUntil("the share's end", () -> after.getStatus() == android.os.AsyncTask.Status.FINISHED);
        idleBriefly();
        assertNotEquals("a share that fails is not told as done", "已分享", lastToast());
        // The saved poster is picked out by its file name ending; the first match is decoded.
        File[] saved = dir.listFiles((d, name) -> name.endsWith("namear.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, enough to read the width and height without loading pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertTrue("the poster image has the poster's size", size.outWidth > 0 && size.outHeight > 0);
    }

    @Test
    public void aWithdrawalIsTakenWhereTheLanguageWritesADecimalComma() {
        Locale before = Locale.getDefault();
        // German writes decimals with a comma, so formatting 12.5 with the default locale would
        // give 12,5; the backend must still get 12.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            synchronized (store) {
                // The amount comes from the backend user, changed under the store's lock since
                // backend threads read it.
                store.userByMobile(PHONE).cash = 12.5;
            }
            Activity ambassador = open(new Intent(host, AmbassadorActivity.class));
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) idleBriefly();
            tap(ambassador.findViewById(R.id.get_money));
            // The withdrawal screen is the one get_money started, opened with its extras.
            Activity take = open(shadowOf(ambassador).getNextStartedActivity());
            ((EditText) take.findViewById(R.id.name)).setText("王五");
            ((EditText) take.findViewById(R.id.bank)).setText("招商银行");
            ((EditText) take.findViewById(R.id.number)).setText("6225880000000000");
            idleBriefly();
            tap(take.findViewById(R.id.submit_btn));
            // The withdrawal is sent in the background, so the store is polled under its lock for
            // one by this user.
            waitUntil("the withdrawal", () -> {
                synchronized (store) {
                    return store.cashApplies.stream().anyMatch(a -> a.uid.equals(user.getId()));
                }
            });
            Store.CashApply taken = store.cashApplies.stream().filter(a -> a.uid.equals(user.getId())).findFirst().get();
            assertEquals("12.5", taken.money);
            assertEquals("6225880000000000", taken.bank_num);
        } finally {
            // The default locale is restored in finally, so a failure here leaves later tests in
            // the usual locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void feedbackAndCooperationFormsReachTheBackend() {
        Activity feedback = open(new Intent(host, FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) feedback.findViewById(R.id.message)).setText("课程音频偶尔卡顿");
        idleBriefly();
        tap(feedback.findViewById(R.id.submit_btn));
        // The store keeps each form as a map of its fields; the feedback is found by its message
        // text.
        waitUntil("the feedback", () -> store.messages.stream().anyMatch(m -> "课程音频偶尔卡顿".equals(m.get("content"))));
        // The feedback request is looked up by host and path among those received over plain HTTP.
        assertFalse("the feedback went without TLS", Backend.PLAIN_REQUESTS.contains("api.coursehub.example/other/api/setInvestor"));

        Activity cooperate = open(new Intent(host, CooperateWorkActivity.class).putExtra("type", 1).putExtra("title", "我要合作"));
        ((EditText) cooperate.findViewById(R.id.title_input)).setText("王经理");
        ((EditText) cooperate.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) cooperate.findViewById(R.id.message)).setText("想合作开一门供应链课程");
        idleBriefly();
        tap(cooperate.findViewById(R.id.submit_btn));
        waitUntil("the cooperation form", () -> store.messages.stream().anyMatch(m -> "想合作开一门供应链课程".equals(m.get("content"))));
        // The two forms are told apart by keytype: the feedback form sends 3, the cooperation form
        // opened with type 1 sends 2.
        assertEquals("3", store.messages.stream().filter(m -> "课程音频偶尔卡顿".equals(m.get("content"))).findFirst().get().get("keytype"));
        // The cooperation form is found by the name field filled in above.
        java.util.Map<String, String> form = store.messages.stream().filter(m -> "王经理".equals(m.get("name"))).findFirst().get();
        assertEquals("2", form.get("keytype"));
        assertEquals("13912345678", form.get("mobile"));
    }

    @Test
    public void weChatsPayResultReachesTheWaitingPayScreen() {
        PayActivity.startAction(host, "购买专题", "102", "", "组织与团队", "团队", "专题-永久", "", "99", "99");
        // A pay screen is opened so there is a screen waiting for the WeChat result the entry
        // passes on.
        open(shadowOf(host).getNextStartedActivity());
        ShadowToast.reset();
        // The entry handles the result and closes; the toast comes from the pay screen that was
        // waiting.
        Activity entry = open(weChatPayResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue("the entry closes", entry.isFinishing());
        waitUntil("the cancelled payment", () -> "已取消支付！".equals(lastToast()));
        // A communication error gives the failed-payment toast instead of the cancelled one.
        entry = open(weChatPayResult(BaseResp.ErrCode.ERR_COMM));
        assertTrue("the entry closes", entry.isFinishing());
        waitUntil("the failed payment", () -> "支付失败！".equals(lastToast()));
    }

    /** The intent WeChat starts the app's pay entry with after a payment, as the WeChat SDK's IWXAPI.handleIntent reads it. */
    private Intent weChatPayResult(int errCode) {
        // The response is written into a bundle with the SDK's own toBundle, so the entry reads it
        // back with the same keys.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same SDK version goes into the version extra and into the checksum.
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(host, WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdk, "com.tencent.mm"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")  // the pay rows sit below the small default screen
    public void aCoinPaymentIsRefusedWithoutCoinsAndPaidFromCoinsTestCodeGave() {
        // The backend user is kept so coins can be given to it and its balance read later.
        Store.User me = store.userByMobile(PHONE);
        // a new user has no coins: paying with C-coins leads to the wallet and places no order
        PayActivity pay = openPay("105");
        waitUntil("the balance", () -> String.valueOf(((TextView) pay.findViewById(R.id.payCCoinTx)).getText()).contains("不足支付"));
        int ordersBefore = store.orders.size();
        // The C-coin row is selected; submitting then tries to pay with coins.
        tap(pay.findViewById(R.id.payCdianRl));
        tap(pay.findViewById(R.id.paySubmitLl));
        idleBriefly();
        // With too few coins the submit opens the wallet instead of placing an order.
        assertEquals(MyWalletActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ordersBefore, store.orders.size());

        // test code gives coins: the same payment is paid from them
        synchronized (store) {
            // Coins are given under the store's lock, as backend threads read users.
            me.coins = 100;
        }
        PayActivity again = openPay("105");
        // The balance text is waited for, so the submit below sees the new balance.
        waitUntil("the balance", () -> "余额100 C点".equals(String.valueOf(((TextView) again.findViewById(R.id.payCCoinTx)).getText())));
        tap(again.findViewById(R.id.payCdianRl));
        tap(again.findViewById(R.id.paySubmitLl));
        // The coin payment is made on the backend, so the order is polled for.
        waitUntil("the order", () -> store.orders.size() > ordersBefore);
        Store.Order order = store.orders.get(ordersBefore);
        assertEquals("105", order.target);
        assertEquals("coin", order.pay_type);
        assertEquals("the coin order is paid", 1, order.status);
        // The remaining coins are the 100 given minus the order's price; the delta allows for the
        // doubles.
        assertEquals("its price is taken from the coins", 100 - order.price, store.coins(me), 0.001);
        Intent[] next = new Intent[1];
        waitUntil("the done page", () -> (next[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(DoneBuyCourseTipsActivity.class.getName(), next[0].getComponent().getClassName());
    }

    private PayActivity openPay(String sid) {
        // The second openPay in a test follows the first submit, so two seconds must pass or the
        // new screen's submit tap would be ignored.
        long later = System.currentTimeMillis() + 2000; // the app's pay buttons take one tap in 2 s
        while (System.currentTimeMillis() < later) idleBriefly();
        Store.Subject s = store.subject(sid);
        // The prices are passed as whole numbers, so a price of 99.0 becomes 99.
        PayActivity.startAction(host, "购买专题", sid, "", s.title, s.sname, "专题-永久", "", String.valueOf((int) s.price),
                String.valueOf((int) s.original_price));
        return (PayActivity) open(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRedeemCodeGivesItsCouponOnce() {
        // The first code in the store, unused at the start of the test.
        Store.ExchangeCode code = store.exchange_codes.get(0);
        Activity exchange = open(new Intent(host, ExchangeCodeActivity.class));
        ((EditText) exchange.findViewById(R.id.edittext)).setText(code.code);
        idleBriefly();
        tap(exchange.findViewById(R.id.exchangebtn));
        Intent[] next = new Intent[1];
        // A redeemed code opens the done page, which is polled for since the redeem answer comes
        // back asynchronously.
        waitUntil("the redeemed code", () -> (next[0] = shadowOf(exchange).getNextStartedActivity()) != null);
        assertEquals(DoneTipsActivity.class.getName(), next[0].getComponent().getClassName());
        // The redeem request is looked up by host and path among those received over plain HTTP.
        assertFalse("the code went without TLS", Backend.PLAIN_REQUESTS.contains("api.coursehub.example/other/api/couponCodeActive"));

        // the code's coupon is the user's now: the coupon list shows it until its end date
        Store.VoucherTpl tpl = store.tpl(code.tpl);
        // The end date is now plus the template's valid days, in seconds, turned into
        // milliseconds; for 30 days that is 2592000 seconds later, formatted year.month.day.
        String until = "有效期至：" + new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                .format(new Date((Store.now() + tpl.valid_days * 86400L) * 1000));
        Activity coupons = open(new Intent(host, MyCouponActivity.class));
        // The coupon list is loaded in the background, so the coupon's name is polled for.
        waitUntil("the coupon", () -> find(coupons.getWindow().getDecorView(), TextView.class, tpl.name) != null);
        assertNotNull("the coupon's end date shows as a date", find(coupons.getWindow().getDecorView(), TextView.class, until));

        // a code is used once
        Activity again = open(new Intent(host, ExchangeCodeActivity.class));
        ((EditText) again.findViewById(R.id.edittext)).setText(code.code);
        idleBriefly();
        // Cleared so the refusal toast waited for can only come from this second try.
        ShadowToast.reset();
        tap(again.findViewById(R.id.exchangebtn));
        waitUntil("the refusal", () -> "兑换码已被使用".equals(lastToast()));
        // The refused code opens no done page.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** a tap as a person makes it: the view is on screen and has a size */
    private static void tap(View view) {
        // Fails when the view is missing, hidden or not laid out, which performClick alone would
        // not catch; it clicks without dispatching touch events.
        assertTrue("can't be tapped: " + view, view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** the first view of that type (and text, if given) under root */
    private static <V extends View> V find(View root, Class<V> type, String text) {
        // With a text given, the view is cast to TextView, so a text may only be asked for with
        // TextView types.
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return type.cast(root);
        }
        // Depth-first: a view is checked before its children, and children in index order, so the
        // first match in that order is returned, or null when none.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Activity open(Intent intent) {
        try {
            // The screen class comes from the intent's component; asSubclass throws if that class
            // is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the screen through create, start, resume and becoming visible, as when a
            // user opens it.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Work the screen posted while starting runs before the test uses it.
            idleBriefly();
            return activity;
        } catch (ClassNotFoundException e) {
            // A component naming a class that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }

    /** ToastUtil shows a system toast, or its own in-window toast where notifications are off */
    private static String lastToast() {
        // Null when no system toast has been shown since the last reset.
        String text = ShadowToast.getTextOfLatestToast();
        // The in-window toast keeps its text view in a static field; its text is read when no
        // system toast was shown.
        if (text == null && CustomToast.messageView != null) text = String.valueOf(CustomToast.messageView.getText());
        return text;
    }

    private static void idleBriefly() {
        // In paused looper mode, posted work runs only when the test idles the main looper; idle
        // runs all work due now.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep gives backend and background threads time to post their answers
            // before the next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds of real time at most before the wait fails.
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) idleBriefly();
        assertTrue("timed out waiting for " + what, met);
    }
}
