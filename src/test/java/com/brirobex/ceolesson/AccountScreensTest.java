package com.brirobex.ceolesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirobex.audio.AudioService;
import com.brirobex.ceolesson.activity.AskDialogActivity;
import com.brirobex.ceolesson.activity.BindPhoneActivity;
import com.brirobex.ceolesson.activity.ChangeMobileActivity;
import com.brirobex.ceolesson.activity.DeclareActivity;
import com.brirobex.ceolesson.activity.EditNameActivity;
import com.brirobex.ceolesson.activity.ExchangeCodeActivity;
import com.brirobex.ceolesson.activity.FeedbackActivity;
import com.brirobex.ceolesson.activity.HistoryNewActivity;
import com.brirobex.ceolesson.activity.JoinusActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.activity.LoginPhoneCodeActivity;
import com.brirobex.ceolesson.activity.LoginRealActivity;
import com.brirobex.ceolesson.activity.MyCollectionNewActivity;
import com.brirobex.ceolesson.activity.MyInfoActivity;
import com.brirobex.ceolesson.activity.MyInfoEditActivity;
import com.brirobex.ceolesson.activity.OffLineDialogActivity;
import com.brirobex.ceolesson.activity.PauseServiceActivity;
import com.brirobex.ceolesson.activity.SettingActivity;
import com.brirobex.ceolesson.activity.ShowActivity;
import com.brirobex.ceolesson.activity.StartActivity;
import com.brirobex.ceolesson.activity.UpdateDialogActivity;
import com.brirobex.ceolesson.activity.VerifyMobileActivity;
import com.brirobex.ceolesson.ceomates.activity.MateHomePageActivity;
import com.brirobex.ceolesson.entity.SysInitInfo;
import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.fragment.SettingFragment;
import com.brirobex.ceolesson.wxapi.WXEntryActivity;
import com.brirobex.photo.PhotosActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.filemanager.OssStorage;
import app.util2.CustomToast;
import app.util2.PrefsUtil;
import backend.Backend;
import backend.Store;
import launch.AppLauncher;
import k.auth.ActivityStack;

/** Each screen of the start and account area opens from its intent, with a logged-in user and init info. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountScreensTest {

    /** The next test class (maybe in another sandbox, with its own Backend class) gets the ports. */
    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @After
    public void tearDown() {
        if (ActivityStack.activities != null) {
            ActivityStack.activities.clear();
        }
        OssStorage.instance = null;  // it keeps the first caller's context: this test's application
        Glide.tearDown();
    }

    @Test
    public void eachScreenOpensFromItsIntent() throws Exception {
        CEOLessonApplication app = loggedIn();
        Class<?>[] screens = {StartActivity.class, AskDialogActivity.class, PauseServiceActivity.class,
                LoginActivity.class, LoginRealActivity.class, OffLineDialogActivity.class,
                UpdateDialogActivity.class, ShowActivity.class, DeclareActivity.class, VerifyMobileActivity.class,
                ChangeMobileActivity.class, SettingActivity.class, MyInfoEditActivity.class, WXEntryActivity.class};
        for (Class<?> screen : screens) {
            open(screen, new Intent(app, screen));
        }
        open(LoginPhoneCodeActivity.class, new Intent(app, LoginPhoneCodeActivity.class).putExtra("hasphone", "13700137000"));
        open(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra("type", "bind")
                .putExtra("openid", "oid").putExtra("unionid", "uid").putExtra("thirdAccessToken", "t"));
        Activity edit = open(EditNameActivity.class, new Intent(app, EditNameActivity.class).putExtra("name", "张三")
                .putExtra("titleStr", "姓名").putExtra("hintStr", "请输入姓名").putExtra("hintlength", 10));
        assertNotNull(edit.getWindow().getDecorView());

        // the personal page: the user's own name, on the screen of its own and as the "mine" tab fragment
        Activity mine = open(MyInfoActivity.class, new Intent(app, MyInfoActivity.class));
        assertEquals("测试用户", ((TextView) mine.findViewById(R.id.setting_nickname)).getText().toString());
        assertTrue(((androidx.fragment.app.FragmentActivity) mine).getSupportFragmentManager().getFragments()
                .get(0) instanceof SettingFragment);
    }

    /** The personal page opens the profile editor from the user's picture and name, and a screen per row. */
    @Test
    public void minePageRowsOpenTheirScreens() throws Exception {
        CEOLessonApplication app = loggedIn();
        Activity mine = open(MyInfoActivity.class, new Intent(app, MyInfoActivity.class));
        int[] rows = {R.id.setting_user, R.id.setting_settings, R.id.setting_collection, R.id.setting_history,
                R.id.setting_exchange, R.id.setting_feedback, R.id.setting_joinus};
        Class<?>[] screens = {MyInfoEditActivity.class, SettingActivity.class, MyCollectionNewActivity.class,
                HistoryNewActivity.class, ExchangeCodeActivity.class, FeedbackActivity.class, JoinusActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            open(screens[i], next);
        }
    }

    /** WeChat sign-in without the WeChat app ends in the app's own "not installed" message. */
    @Test
    public void wechatSignInWithoutWechatSaysSo() {
        Activity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
        login.findViewById(R.id.login_wechat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** The SMS login asks for the code with the loading dialog showing what it waits for; the code page follows. */
    @Test
    public void smsLoginShowsTheLoadingTextWhileTheCodeIsAsked() throws Exception {
        Backend.start();
        Activity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.username)).setText("13800138000");
        ((CheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
        login.findViewById(R.id.phoneloginbtn).performClick();
        // the request's messages one at a time: the dialog shows before the answer comes
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TextView text = loading.findViewById(R.id.textview);
        assertTrue("the loading text shows", text.isShown());
        assertEquals(login.getString(R.string.coding), text.getText().toString());
        assertTrue("the code page opens", waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(LoginPhoneCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The avatar picked (and cropped) in the profile editor goes to the storage stand-in, user/info saves its
     *  key and the personal page shows the picture from there; once the stand-in no longer knows the access key the app
     *  holds, the next upload is refused and the editor's onFailure runs (its toast; the saved avatar stays). */
    @Test
    public void avatarIsUploadedAndItsKeySaved() throws Exception {
        CEOLessonApplication app = loggedIn();
        Store store = Backend.store();
        Store.User me = store.userByMobile("13700137000");
        Activity edit = open(MyInfoEditActivity.class, new Intent(app, MyInfoEditActivity.class));
        byte[] picture = jpeg();
        pickAvatar(edit, picture);
        assertTrue("the editor saved an uploaded key", waitFor(() -> String.valueOf(app.getUser_2().getAvatar()).startsWith("avatar/")));
        assertEquals(app.getUser_2().getAvatar(), me.avatar);
        assertArrayEquals(picture, store.objects.get("your-bucket-name/" + me.avatar));
        ImageView shown = open(MyInfoActivity.class, new Intent(app, MyInfoActivity.class)).findViewById(R.id.setting_avatar);
        assertTrue("the personal page shows the stored picture",
                waitFor(() -> shown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
        ImageView onMatePage = open(MateHomePageActivity.class, new Intent(app, MateHomePageActivity.class)
                .putExtra("ddid", me.uid)).findViewById(R.id.mate_avatar);
        assertTrue("so does the own mate page", waitFor(() -> onMatePage.getDrawable() instanceof BitmapDrawable));

        String saved = me.avatar;
        synchronized (store) {
            store.ossKeys.clear();
        }
        ShadowToast.reset();
        pickAvatar(edit, jpeg());
        assertTrue("onFailure ran", waitFor(() -> "网络异常，请检查网络设置".equals(lastToast())));
        assertFalse(((MyInfoEditActivity) edit).uping);
        assertEquals(saved, me.avatar);
        assertEquals(1, store.objects.keySet().stream().filter(k -> k.startsWith("your-bucket-name/avatar/")).count());
    }

    /** A CV chosen in the join-us page's file chooser goes to the storage stand-in, and
     *  other/api/resumeUpload gets its stored key and file name. */
    @Test
    public void resumeIsUploadedAndSent() throws Exception {
        CEOLessonApplication app = loggedIn();
        Store store = Backend.store();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cv = new File(Environment.getExternalStorageDirectory(), "resume.pdf");
        cv.getParentFile().mkdirs();
        Files.write(cv.toPath(), "%PDF-1.4 stand-in CV".getBytes("UTF-8"));
        Activity join = open(JoinusActivity.class, new Intent(app, JoinusActivity.class));
        join.findViewById(R.id.upload_file).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView files = find(chooser.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < files.getCount(); i++) {
            if (((File) files.getItemAtPosition(i)).getName().equals("resume.pdf")) files.performItemClick(null, i, i);
        }
        find(chooser.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertTrue("resumeUpload received", waitFor(() -> resume(store) != null));
        Map<String, String> sent = resume(store);
        assertEquals("resume.pdf", sent.get("file_name"));
        assertTrue(sent.get("file_url").startsWith("zhaopin/"));
        assertArrayEquals(Files.readAllBytes(cv.toPath()), store.objects.get("your-bucket-name/" + sent.get("file_url")));
        assertFalse("the CV went without TLS", Backend.PLAIN_REQUESTS.contains("api.example/other/api/resumeUpload"));
        assertTrue("the page says it is sent", waitFor(() -> ShadowDialog.getLatestDialog() != chooser
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "简历发送成功") != null));
    }

    private static Map<String, String> resume(Store store) {
        synchronized (store) {
            return store.messages.stream().filter(m -> "resume".equals(m.get("kind"))).findFirst().orElse(null);
        }
    }

    /** Taps the avatar row and hands the editor what the photo picker returns in crop mode: the cropped file. */
    private static void pickAvatar(Activity edit, byte[] picture) throws Exception {
        edit.findViewById(R.id.avatarlay).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("crop", false));
        File crop = File.createTempFile("crop", ".jpg", edit.getCacheDir());
        Files.write(crop.toPath(), picture);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("mCropOutputPath", crop.getPath()));
    }

    /** a small JPEG of a random colour */
    private static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, (int) (Math.random() * 0xFFFFFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((TextView) v).getText())))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** ToastUtil shows a system toast, or its own in-window toast where notifications are off */
    private static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && CustomToast.messageView != null) text = String.valueOf(CustomToast.messageView.getText());
        return text;
    }

    /** Runs the main looper with its frames on wall time until the condition holds (10 s at most). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(16);
        }
        return false;
    }

    /** The profile saved as the app reaches it: the own page among the classmates, 编辑, the name row, save; the page reloads.
     *  A page whose user the backend doesn't know offers no 编辑资料 and no switch that hides the history. */
    @Test
    public void profileSavedFromTheOwnMatePageShowsThere() throws Exception {
        CEOLessonApplication app = loggedIn();
        String uid = app.getUser_2().getId();
        Activity unknown = AppLauncher.launch(MateHomePageActivity.class,
                new Intent(app, MateHomePageActivity.class).putExtra("ddid", "no-such-user")).get();
        Activity mate = AppLauncher.launch(MateHomePageActivity.class,
                new Intent(app, MateHomePageActivity.class).putExtra("ddid", uid)).get();
        waitFor(() -> mate.findViewById(R.id.edit_info) != null && mate.findViewById(R.id.edit_info).isShown());
        assertFalse("用户不存在: no 编辑资料", unknown.findViewById(R.id.edit_info).isShown());
        assertFalse("用户不存在: no switch that hides the own history", unknown.findViewById(R.id.hide_his_button).isShown());
        assertTrue("the own page has it", mate.findViewById(R.id.hide_his_button).isShown());
        assertFalse("the page's list was asked without TLS", Backend.PLAIN_REQUESTS.contains("lessons.example/other/api/userViewList"));
        mate.findViewById(R.id.edit_info).performClick();
        Activity editor = open(MyInfoEditActivity.class, shadowOf(mate).getNextStartedActivity());
        editor.findViewById(R.id.namelay).performClick();
        Activity name = open(EditNameActivity.class, shadowOf(editor).getNextStartedActivity());
        ((TextView) name.findViewById(R.id.edittext)).setText("改名用户");
        name.findViewById(R.id.button_title_right).performClick();
        waitFor(name::isFinishing);
        assertEquals("改名用户", Backend.store().user(uid).nickname);
        // the saved profile's broadcast reloads the page, which lays out its list again
        waitFor(() -> "改名用户".equals(((TextView) mate.findViewById(R.id.mate_name)).getText().toString()));
        assertEquals("改名用户", ((TextView) mate.findViewById(R.id.mate_name)).getText().toString());
        Backend.store().user(uid).nickname = "测试用户";  // the other tests' user keeps its name
    }

    /** With no user logged in the settings open with an empty phone row, which leads to the login. */
    @Test
    public void settingsOpenWithNoUserLoggedIn() {
        CEOLessonApplication app = CEOLessonApplication.getInstance();
        app.setUser(null);
        Activity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals("", ((TextView) settings.findViewById(R.id.phonenumber)).getText().toString());
        settings.findViewById(R.id.phonenumberlay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The account is cancelled, and the user logged out, only once the server has cancelled it: a refusal is shown. */
    @Test
    public void accountCancellationWaitsForTheServer() throws Exception {
        CEOLessonApplication app = loggedIn();
        Store.User user = new Store.User();
        user.uid = Backend.store().newId();
        user.mobile = "13600136000";
        user.token = "cancel-token";
        Backend.store().users.add(user);
        Backend.store().tokens.put(user.token, user.uid);
        // a token the server doesn't know: it refuses
        app.setUser(new User(new JSONObject().put("uid", user.uid).put("mobile", user.mobile).put("token", "unknown-token")));
        Activity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        cancelAccount(settings);
        assertTrue("the refusal is shown", waitFor(() -> "请先登录".equals(lastToast())));
        assertFalse("still logged in", settings.isFinishing());

        app.setUser(new User(new JSONObject().put("uid", user.uid).put("mobile", user.mobile).put("token", user.token)));
        cancelAccount(settings);
        assertTrue("logged out", waitFor(settings::isFinishing));
        assertTrue(user.cancelled);
        assertEquals(user.mobile, PrefsUtil.getString2(app, "cancellation_number"));
    }

    /** the title bar's menu, its one row, then 确定注销 and 完成注销 */
    private static void cancelAccount(Activity settings) {
        settings.findViewById(R.id.iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.container_layout).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定注销").performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "完成注销").performClick();
    }

    /** A user known to the backend stand-in (its token is valid there) and the init info, as after a login. */
    private CEOLessonApplication loggedIn() throws Exception {
        Store store = Backend.store();
        Store.User known = store.userByMobile("13700137000");
        if (known == null) {
            known = new Store.User();
            known.uid = store.newId();
            known.mobile = "13700137000";
            known.nickname = "测试用户";
            known.token = "screens-token";
            known.user_secret = "screens-secret";
            store.users.add(known);
            store.tokens.put(known.token, known.uid);
        }
        CEOLessonApplication app = CEOLessonApplication.getInstance();
        // screens reset the player, which binds the audio service as on a device
        Intent audio = new Intent(app, AudioService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(audio.getComponent(),
                Robolectric.buildService(AudioService.class, audio).create().get().onBind(audio));
        app.setSysInitInfo(new Gson().fromJson("{\"api_url\":{},\"sys_web_root\":\"http://api.example:8084/\","
                + "\"sys_web_service\":\"http://api.example:8084/\",\"android_last_version\":\"1.0\","
                + "\"android_must_update\":\"0\",\"tab_order\":\"1,0,2,3\",\"is_video\":\"1\"}", SysInitInfo.class));
        app.setUser(new User(new JSONObject().put("uid", known.uid).put("mobile", known.mobile)
                .put("nickname", known.nickname).put("token", known.token).put("user_secret", known.user_secret)
                .put("company", "测试公司").put("job", "产品")));
        // as the start screen and the login do: where the storage credentials come from, and the user's secret
        PrefsUtil.putString2(app, "sts_url", "http://api.example:8084/system_service.php?action=get_sts_detail");
        PrefsUtil.putString2(app, "user_secret", known.user_secret);
        return app;
    }

    private static Activity open(Class<?> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSimpleName() + " is destroyed", activity.isDestroyed());
        assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }
}
