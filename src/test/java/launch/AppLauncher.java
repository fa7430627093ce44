package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command (README): starts the backend stand-in and the app from its launcher activity, as Android would,
 * follows the activities it starts and prints each screen (activity and visible texts). Run by name:
 * {@code mvn -q test -Dtest=AppLauncher -Dapp.seconds=30 -Dapp.steps="..." -Dapp.shot=FILE.png}.
 * Steps (separated by ';', each done once its view is on screen): {@code tap:ID} taps the view with that id name,
 * {@code tap:'TEXT'} the view showing that text (on the screen or its dialog), {@code type:ID=VALUE} types into an EditText;
 * the value {@code @sms} is the last SMS code that the backend stand-in issued (it also logs it); {@code wait:SECONDS}
 * waits; {@code call:METHOD=ARGS} calls the app from the top screen's web page as the page's
 * {@code dsbridge.call(METHOD, ARGS, callback)} does, and what the app runs in the page (its answer) is printed.
 * A start finds the app's files and the backend's store as the last one left them ({@code -Dapp.data}, default
 * target/app-data; its shared storage in sdcard/ there); {@code -Dapp.start=CLASS?key=value&...} opens that screen from
 * its intent instead of the launcher's; {@code -Dapp.pictures=FILE,...} are the pictures in the phone's gallery.
 * A screenshot wants {@code -Drobolectric.graphicsMode=NATIVE} (x86 only: the native graphics runtime has no Arm build).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")  // a phone: the first page sizes its layout for a screen 360 dp wide
@LazyApplication(LazyApplication.LazyLoad.ON)  // the app starts once the files of the last start are back in place
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // as on a phone, a start finds the app's files and the server's accounts as the last start left them
        Path data = Paths.get(System.getProperty("app.data", "target/app-data")), saved = data.resolve("backend.json");
        if (Files.exists(saved)) System.setProperty("backend.seed", saved.toString());
        // and its shared storage (downloads) as the last one left it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(data.resolve("sdcard")).toAbsolutePath());
        backend.Backend server = backend.Backend.start();
        ServedMedia.install();
        copy(data.resolve("app"), RuntimeEnvironment.getTempDirectory().createIfNotExists(
                com.brirobex.ceolesson.R.class.getPackage().getName() + "-dataDir"));
        Application app = RuntimeEnvironment.getApplication();
        // the phone's gallery: the media store the pickers query holds the pictures app.pictures names (FILE,...)
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        for (String picture : System.getProperty("app.pictures", "").split(",")) {
            if (picture.isEmpty()) continue;
            java.io.File file = new java.io.File(picture).getAbsoluteFile();
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(android.provider.MediaStore.Images.Media.DATA, file.getPath());
            row.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            row.put(android.provider.MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            row.put(android.provider.MediaStore.Images.Media.SIZE, file.length());
            app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String launcher = found.get(0).activityInfo.name;
        String link = System.getProperty("app.link", "");  // a link the launcher activity opens with, as a tapped link does
        if (!link.isEmpty()) main = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setClassName(app, launcher);
        // app.start=CLASS?key=value&...: a screen from its intent (string extras), in place of the launcher activity
        String[] start = System.getProperty("app.start", "").split("\\?", 2);
        if (!start[0].isEmpty()) {
            launcher = start[0].startsWith(".") ? app.getPackageName() + start[0] : start[0];
            main = new Intent().setClassName(app, launcher);
            for (String extra : start.length > 1 ? start[1].split("&") : new String[0]) {
                main.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Deque<String> steps = new ArrayDeque<>();
        for (String s : System.getProperty("app.steps", "").split(";")) {
            if (!s.trim().isEmpty()) steps.add(s.trim());
        }
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("app.seconds", "20"));
        List<ActivityController<?>> open = new ArrayList<>();
        java.util.Map<Intent, Activity> callers = new java.util.IdentityHashMap<>();
        Set<ActivityController<?>> paused = new java.util.HashSet<>();
        // the hot-fix stand-in hands the process on to the entry application: bindings go to that one
        bindServices((Application) app.getApplicationContext());
        open.add(launch(Class.forName(launcher).asSubclass(Activity.class), main));
        String last = "", lastJs = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(16);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // an implicit intent (e.g. a rong:// conversation) goes to the screen that takes it, as Android resolves it
                android.content.ComponentName screen = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
                if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    // the person allows what the screen asks for
                    Activity asker = open.get(open.size() - 1).get();
                    org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                    continue;
                }
                if (screen == null) {
                    System.out.println("[launcher] intent without a screen: " + next);
                    continue;
                }
                try {
                    Class<? extends Activity> c = Class.forName(screen.getClassName()).asSubclass(Activity.class);
                    callers.put(next, open.get(open.size() - 1).get());
                    ActivityController<?> under = open.get(open.size() - 1);
                    if (!under.get().isFinishing()) paused.add(under.pause());  // as on a phone: it resumes on return
                    open.add(launch(c, next));
                } catch (Throwable e) {
                    System.out.println("[launcher] could not open " + next.getComponent() + ": " + e);
                }
            }
            for (ActivityController<?> c : new ArrayList<>(open)) {
                Activity a = c.get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                open.remove(c);
                Activity caller = callers.remove(a.getIntent());
                if (caller != null && !caller.isFinishing()) {
                    try {
                        shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // the caller did not start it for a result
                    }
                }
                ActivityController<?> back = open.isEmpty() ? null : open.get(open.size() - 1);
                if (back != null && !back.get().isFinishing() && paused.remove(back)) back.resume();
            }
            if (open.isEmpty()) {
                System.out.println("[launcher] the app finished");
                break;
            }
            Activity top = open.get(open.size() - 1).get();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Set<String> onDialog = dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : Set.of();
            String screen = top.getClass().getSimpleName() + " " + texts(top.getWindow().getDecorView())
                    + (onDialog.isEmpty() ? "" : " dialog " + onDialog);
            if (!screen.equals(last)) {
                System.out.println("[screen] " + screen);
                last = screen;
            }
            android.webkit.WebView page = webView(top.getWindow().getDecorView());
            String js = page == null ? null : shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && !js.equals(lastJs)) {
                System.out.println("[page] " + js);  // what the app runs in the page, e.g. its answer to a call
                lastJs = js;
            }
            if (!steps.isEmpty() && step(top, steps.peek(), server)) {
                System.out.println("[launcher] done: " + steps.poll());
            }
        }
        String shot = System.getProperty("app.shot", "");
        if (!shot.isEmpty() && !open.isEmpty()) screenshot(open.get(open.size() - 1).get(), shot);
        copy(app.getDataDir().toPath(), data.resolve("app"));
        synchronized (server.store()) {
            Files.write(saved, new com.google.gson.Gson().toJson(server.store()).getBytes("UTF-8"));
        }
        server.stop();
    }

    /** Copies the files under one folder into another (the app's data between starts). */
    static void copy(Path from, Path to) throws Exception {
        if (!Files.isDirectory(from)) return;
        try (java.util.stream.Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Opens a screen as a phone launches it: there onCreate to onResume and adding the window are one step of the main
     * thread, so the answers to the screen's first requests wait for the window's first layout. Robolectric adds the
     * window a while after onResume: a sync barrier, posted for the launch, holds what comes meanwhile.
     */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = queue.postSyncBarrier();
        try {
            return Robolectric.buildActivity(screen, intent).setup();
        } finally {
            queue.removeSyncBarrier(barrier);
        }
    }

    /** As Android does, a bindService call to one of the app's services gets that service's binder. */
    static void bindServices(Application app) throws Exception {
        android.content.pm.ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services;
        for (android.content.pm.ServiceInfo info : services == null ? new android.content.pm.ServiceInfo[0] : services) {
            android.content.ComponentName name = new android.content.ComponentName(app, info.name);
            Class<? extends android.app.Service> c = Class.forName(info.name).asSubclass(android.app.Service.class);
            android.app.Service service = Robolectric.buildService(c).create().get();
            Intent intent = new Intent().setComponent(name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        }
    }

    /** Texts of the visible views, in layout order. */
    static Set<String> texts(View v) {
        Set<String> out = new LinkedHashSet<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    static long waited;

    static boolean step(Activity top, String step, backend.Backend server) throws Exception {
        View root = top.getWindow().getDecorView();
        String what = step.substring(step.indexOf(':') + 1);
        if (step.startsWith("wait:")) {
            if (waited == 0) waited = System.currentTimeMillis() + 1000L * Long.parseLong(what);
            if (System.currentTimeMillis() < waited) return false;
            waited = 0;
            return true;
        }
        if (step.startsWith("call:")) {  // the page's dsbridge.call(METHOD, ARGS, callback) through the bridge object
            android.webkit.WebView page = webView(root);
            Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface("_dsbridge");
            if (bridge == null) return false;
            String[] call = what.split("=", 2);
            java.lang.reflect.Method m = bridge.getClass().getMethod("call", String.class, String.class);
            m.setAccessible(true);
            m.invoke(bridge, call[0], new org.json.JSONObject(call.length > 1 ? call[1] : "{}").put("_dscbstub", "callback").toString());
            return true;
        }
        if (step.startsWith("type:")) {
            View v = byId(top, what.substring(0, what.indexOf('=')));
            String value = what.substring(what.indexOf('=') + 1);
            if (value.equals("@sms")) value = lastSms(server.store());
            if (!(v instanceof EditText) || !v.isShown() || value == null) return false;
            ((EditText) v).setText(value);
            return true;
        }
        View v = what.startsWith("'") ? byText(root, what.substring(1, what.length() - 1)) : byId(top, what);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();  // a dialog's button too
        if (v == null && what.startsWith("'") && dialog != null && dialog.isShowing()) v = byText(dialog.getWindow().getDecorView(), what.substring(1, what.length() - 1));
        if (v == null || !v.isShown()) return false;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();  // a tab's label: its tab
        if (!v.isEnabled()) {  // as for a person: the tap does nothing, and the step is over
            System.out.println("[launcher] disabled, nothing happens: " + step);
            return true;
        }
        return v.performClick() || v instanceof android.widget.CompoundButton;
    }

    /** The SMS code that the backend stand-in issued last, to any phone. */
    static String lastSms(backend.Store store) {
        String phone = store.smsIssued.entrySet().stream().max(java.util.Map.Entry.comparingByValue())
                .map(java.util.Map.Entry::getKey).orElse(null);
        return phone == null ? null : store.lastSmsCode.get(phone);
    }

    static View byId(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(name, "id", "android");  // views a library stand-in makes (e.g. edit)
        View shown = id == 0 ? null : shownById(a.getWindow().getDecorView(), id);
        return shown != null || id == 0 ? shown : a.findViewById(id);
    }

    /** The first shown view with the id (the rows of a list or grid share their ids). */
    static View shownById(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownById(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the top screen's window onto a display-sized bitmap. */
    static void screenshot(Activity top, String file) throws Exception {
        android.util.DisplayMetrics m = top.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        top.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot: " + file);
    }
}
