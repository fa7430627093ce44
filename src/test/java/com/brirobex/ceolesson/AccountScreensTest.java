package com.brirobex.ceolesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirobex.audio.AudioService;
import com.brirobex.ceolesson.activity.AskDialogActivity;
import com.brirobex.ceolesson.activity.BindPhoneActivity;
import com.brirobex.ceolesson.activity.ChangeMobileActivity;
import com.brirobex.ceolesson.activity.DeclareActivity;
import com.brirobex.ceolesson.activity.EditNameActivity;
import com.brirobex.ceolesson.activity.LoginActivity;
import com.brirobex.ceolesson.activity.LoginPhoneCodeActivity;
import com.brirobex.ceolesson.activity.LoginRealActivity;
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
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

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

    /** Job 17 as the app reaches it: the own page among the classmates, 编辑, the name row, save; the page reloads. */
    @Test
    public void profileSavedFromTheOwnMatePageShowsThere() throws Exception {
        CEOLessonApplication app = loggedIn();
        String uid = app.getUser_2().getId();
        Activity mate = AppLauncher.launch(MateHomePageActivity.class,
                new Intent(app, MateHomePageActivity.class).putExtra("ddid", uid)).get();
        waitFor(() -> mate.findViewById(R.id.edit_info) != null && mate.findViewById(R.id.edit_info).isShown());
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

    /** Runs the main looper with its frames on wall time until the condition holds (10 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            Thread.sleep(16);
        }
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
