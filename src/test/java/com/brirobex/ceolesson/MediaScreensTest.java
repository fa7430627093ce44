/*
 * Drives the app's chat, file-manager, file-info and photo and video picker screens under
 * Robolectric with a paused main looper, building each activity from the intent the app itself
 * would start and checking what the screens show, list or hand back. setUp grants storage
 * permissions, mounts external storage, empties and registers MediaStoreRows as the "media"
 * provider, and makes a DCIM/Trip folder that addPicture and write fill. Background work is
 * advanced by idle, which runs the main looper twenty times with short sleeps, and by waitFor,
 * which repeats idle until a condition holds or ten seconds pass. Chat tests call imUser first to
 * log in a user with a chosen IM token, then openServiceChat. tearDown logs out of IM, destroys
 * every screen kept in chats and stops the backend.
 */
package com.brirobex.ceolesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirobex.ceolesson.entity.User;
import com.brirobex.ceolesson.rongIM.activity.ChatActivity;
import com.brirobex.ceolesson.rongIM.fragment.ConversationExFragment;
import com.brirobex.ceolesson.umenghelper.MyPreferences;
import com.brirobex.ceolesson.util.GsonUtil;
import com.brirobex.ceolesson.util.TempDataUtil;
import com.brirobex.filemanager.activity.DdFileInfoActivity;
import com.brirobex.filemanager.activity.DdFileManagerActivity;
import com.brirobex.photo.PhotoAlbumActivity;
import com.brirobex.photo.PhotosActivity;
import com.brirobex.photo.preivew.PhotoPreviewActivity;
import com.brirobex.photopicker.activity.ShowPicAnimationActivity;
import com.brirobex.photopicker.activity.VideoPreViewActivity;
import com.brirobex.photopicker.activity.VideoSelActivity;
import com.brirobex.photopicker.entity.ImageInfos;
import com.google.gson.Gson;
import com.meiqia.core.MQMessageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import album.model.PicItem;
import app.filelist.adapter.FileListAdapter;
import app.filelist.db.WebFileDb;
import app.filelist.model.FileRecord;
import app.filemanager.FileInfo;
import app.filemanager.FileManagerHelper;
import app.filemanager.FileUtils;
import launch.MediaStoreRows;
import backend.Store;
import app.util2.CustomToast;
import filemanager.fragment.FileListFragment;
import filemanager.fragment.LocalFileFragment;

/**
 * The IM, file-manager and picker screens open from their intents; the file manager lists a folder this test
 * made, the pickers list pictures and videos this test put into the media store, and the chat screen opened by
 * the rong:// conversation intent shows the conversation's title, connects to IM (the backend stand-in) with the
 * issued token and sends; customer-service messages (IM, Meiqia) post notifications.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaScreensTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    private Application app;
    /**
     * Folder that every picture and test file is written to; its last name, Trip, is the album key
     * the photo picker test expects in albumMap.
     */
    private File dir;
    /** The chat screens opened, left when the test ends. */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    /**
     * Runs before each test so that each one starts with no media-store rows; the folder may
     * already exist, so either an existing directory or a successful mkdirs passes.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The rows sit in a static list, so they are cleared before the provider is registered
        // again; otherwise rows from an earlier test would show up in the pickers.
        MediaStoreRows.rows.clear();
        // "media" is the authority MediaStore's content URIs use, so the inserts below and the
        // pickers' queries all reach this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        dir = new File(app.getFilesDir(), "DCIM/Trip");
        assertTrue(dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Takes every kept chat screen through pause, stop and destroy in lifecycle order, after IM is
     * logged out and before the backend is stopped.
     */
    @After
    public void tearDown() {
        CEOLessonApplication.getInstance().logout_RongIm();
        for (ActivityController<ChatActivity> chat : chats) chat.pause().stop().destroy();
        backend.Backend.stop();
    }

    /**
     * A paused looper runs nothing on its own: each of the twenty rounds runs all queued
     * main-thread work, and the 20 ms sleep gives other threads time to post results, so one call
     * lasts at least about 400 ms.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Replaces any file of that name; no directories are made here, so the folder must already
     * exist.
     */
    private File write(File folder, String name, byte[] data) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Writes a PNG and enters it in the media store, as the gallery would. */
    private File addPicture(String name, long taken) throws Exception {
        File file = write(dir, name, PNG);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // DATE_TAKEN sets the order the photo picker lists in: with 1000 and 2000, the later
        // picture must come first.
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.WIDTH, 1);
        values.put(MediaStore.Images.Media.HEIGHT, 1);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // A null URI means the provider refused the row, which fails the test here rather than
        // later inside a picker.
        assertNotNull(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return file;
    }

    /** ToastUtil shows a system toast, or its own in-window toast where notifications are off */
    private static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        // A system toast wins; the in-window toast's text is used only when none was shown, and
        // null comes back when neither exists.
        return text == null && CustomToast.messageView != null ? String.valueOf(CustomToast.messageView.getText()) : text;
    }

    /**
     * Throws if the id names no view or a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user the backend stand-in issued an rc_token to (as at login), logged in here with the given IM token; the
     *  SDKs started (privacy accepted) and IM not connected yet. */
    private Store.User imUser(String rcToken) {
        Store store = backend.Backend.store();
        Store.User user = new Store.User();
        user.uid = store.newId();
        // The issued token is built from the new id, e.g. id 12 gives "issued-12", so each user
        // gets a distinct token.
        user.rc_token = "issued-" + user.uid;
        store.users.add(user);
        CEOLessonApplication application = CEOLessonApplication.getInstance();
        // A null argument logs in with the issued token; any other string, such as "rc-7", becomes
        // the user's token although the store never issued it.
        application.setUser(new Gson().fromJson("{\"id\":\"" + user.uid + "\",\"rc_token\":\""
                + (rcToken == null ? user.rc_token : rcToken) + "\",\"username\":\"tester\"}", User.class));
        MyPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        // The SDKs start only once privacy is agreed; the logout right after leaves IM
        // disconnected, so the chat screen makes its own connect attempt with the stored token.
        application.initAllSDK();
        application.logout_RongIm();
        return user;
    }

    /** The chat screen as the app opens it (startPrivateChat's rong:// intent), once its connect attempt ended. */
    private ActivityController<ChatActivity> openServiceChat() throws Exception {
        CEOLessonApplication.startPrivateChat(app, "941531", "客服小萌", "3");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the rong:// conversation intent resolves to the chat screen", intent);
        assertEquals("rong", intent.getData().getScheme());
        assertEquals(ChatActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Kept in chats so tearDown destroys it even when an assertion fails.
        chats.add(chat);
        // Waits only while the status is CONNECTING, so it returns on either outcome; the caller
        // checks which one.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
        return chat;
    }

    /**
     * Collects every plain text inside the fragment in the rong_content container, depth first;
     * the tests look for whole message rows in it.
     */
    private static List<String> rows(ChatActivity chat) {
        List<String> rows = new ArrayList<>();
        collect(chat.getSupportFragmentManager().findFragmentById(R.id.rong_content).getView(), rows);
        return rows;
    }

    /**
     * Two logins in one test, the first with a token the IM server does not know and the second
     * with the issued one, each opening its own chat screen; both stay in chats until tearDown.
     */
    @Test
    public void chatConnectsWithTheIssuedTokenAndShowsASentMessageAsSent() throws Exception {
        // a token the IM server never issued: the chat stays unconnected and a message sent fails
        imUser("rc-7");
        ChatActivity chat = openServiceChat().get();
        assertEquals("客服小萌", text(chat, R.id.text_title));
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.rong_content) instanceof ConversationExFragment);
        assertFalse(chat.isFinishing());
        // The connect attempt has ended by now, and a refused token leaves the status UNCONNECTED
        // rather than CONNECTING.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        send(chat, "在吗");
        // A row changes to its failed state only after the send callback has run, hence the wait
        // rather than a direct check.
        waitFor(() -> rows(chat).contains("我：在吗（发送失败）"));

        // the token issued at login: connected, the message reaches the IM server and shows as sent
        imUser(null);
        ChatActivity connected = openServiceChat().get();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        send(connected, "你好");
        waitFor(() -> rows(connected).contains("我：你好（已发送）"));
        // The message must also be stored as an im message to the service account with exactly the
        // sent text.
        assertTrue(backend.Backend.store().messages.stream().anyMatch(m -> "im".equals(m.get("kind"))
                && "941531".equals(m.get("to")) && "你好".equals(m.get("content"))));
    }

    /** The customer service answers while the chat is closed: the notification tapped opens the chat with the answer. */
    @Test
    public void aServiceAnswerPostsItsNotificationWhichOpensTheChat() throws Exception {
        Store.User user = imUser(null);
        openServiceChat();
        // The chat is destroyed and dropped from chats before the answer is added, so the answer
        // arrives with no chat screen open.
        chats.remove(0).pause().stop().destroy();
        Store store = backend.Backend.store();
        // The store is locked while the message is added, so the add cannot interleave with other
        // code that synchronizes on the same store.
        synchronized (store) {
            store.addMessage("im", java.util.Map.of("from", "941531", "to", user.uid, "type", "private", "object", "RC:TxtMsg",
                    "content", "您好，请问有什么可以帮您？"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the sender's id as a number, so it can be looked up directly.
        waitFor(() -> shadowOf(manager).getNotification(941531) != null);
        Notification notification = shadowOf(manager).getNotification(941531);
        assertEquals("您好，请问有什么可以帮您？", shadowOf(notification).getContentText().toString());

        // getSavedIntent gives the intent the PendingIntent wraps, so a tap is simulated by
        // building the chat from it.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tapped.resolveActivity(app.getPackageManager()).getClassName());
        chats.add(Robolectric.buildActivity(ChatActivity.class, tapped).setup());
        // chats was emptied above, so index 0 is this new screen.
        ChatActivity opened = chats.get(0).get();
        idle();
        assertEquals("客服小丁", text(opened, R.id.text_title));
        assertTrue(rows(opened).stream().anyMatch(row -> row.endsWith("：您好，请问有什么可以帮您？")));
        assertNull("the chat took the notification away", shadowOf(manager).getNotification(941531));
    }

    /** A new message of the Meiqia customer service is announced by the SDK's broadcast and posts a notification. */
    @Test
    public void aMeiqiaMessagePostsItsNotification() throws Exception {
        imUser(null);
        // The message is handed to the SDK directly; idle then lets the resulting broadcast be
        // delivered and the notification be posted.
        MQMessageManager.getInstance(app).receive(app, "您的问题已经处理");
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one: the same message must not be notified twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("CEO周课", shadowOf(notification).getContentTitle().toString());
        assertEquals("您的问题已经处理", shadowOf(notification).getContentText().toString());
    }

    /**
     * Uses the views with android.R's edit and button1 ids, which the chat layout is expected to
     * give its input and send button.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(android.R.id.edit)).setText(text);
        chat.findViewById(android.R.id.button1).performClick();
    }

    /**
     * Edit texts and buttons are skipped so a typed draft and button labels never count as message
     * rows; recursion visits every child, depth first.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && !(view instanceof EditText || view instanceof Button)) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Checks before each idle, so a condition already true returns at once; past ten seconds the
     * assertion fails with "timed out" instead of looping forever, and since a round lasts about
     * 400 ms the last check may come slightly after the limit.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    @Test
    public void fileManagerListsTheFolderMadeHere() throws Exception {
        // The download folder depends on the user id; the manager opened below with myid 7 lists
        // the same folder.
        File downloads = new File(FileUtils.getDownloadDir(app, "7"));
        write(downloads, "plan.doc", new byte[2048]);
        write(downloads, "budget.doc", new byte[10]);
        // The third file ends in .temp and is expected to be left out, so only two names are
        // listed.
        write(downloads, "half.doc.temp", new byte[10]);

        DdFileManagerActivity manager = Robolectric.buildActivity(DdFileManagerActivity.class,
                new Intent(app, DdFileManagerActivity.class).putExtra("myid", "7").putExtra("maxfilenum", 9)).setup().get();
        manager.findViewById(R.id.files_local).performClick();
        idle();
        Fragment local = manager.getSupportFragmentManager().findFragmentByTag(LocalFileFragment.class.getName());
        assertNotNull(local);
        assertTrue(local.isVisible());
        RecyclerView list = local.getView().findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (FileInfo info : ((FileListAdapter) list.getAdapter()).fileList) names.add(info.getName());
        assertEquals(2, names.size());
        assertTrue(names.containsAll(Arrays.asList("plan.doc", "budget.doc")));
        // A RecyclerView makes no children until measured and laid out; 480 by 800 leaves room for
        // both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());

        // Picking a file and sending returns it.
        list.getChildAt(0).findViewById(R.id.selimg).performClick();
        assertEquals("发送(1/9)", ((Button) manager.findViewById(R.id.send_btn)).getText().toString());
        manager.findViewById(R.id.send_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(1, shadowOf(manager).getResultIntent().getParcelableArrayListExtra("sendSelectedFiles").size());
    }

    @Test
    public void fileInfoShowsAFileThatIsThere() throws Exception {
        // A local_path that exists makes the screen treat the file as already downloaded: state 1
        // and a button to open it in another app.
        File file = write(dir, "minutes.pdf", new byte[100]);
        DdFileInfoActivity info = Robolectric.buildActivity(DdFileInfoActivity.class,
                new Intent(app, DdFileInfoActivity.class).putExtra("local_path", file.getAbsolutePath())
                        .putExtra("file_name", "minutes.pdf").putExtra("file_size", 100L).putExtra("myuid", "7")).setup().get();
        assertEquals("minutes.pdf", text(info, R.id.text_title));
        assertEquals(1, info.downloadState);
        assertEquals("其他应用打开", text(info, R.id.rc_ac_btn_download_button));
    }

    @Test
    public void fileInfoDownloadsAFileAndRecordsItOrSaysItIsMissing() throws Exception {
        // The download below fetches from the backend, so it is started here and stopped by
        // tearDown.
        backend.Backend.start();
        String web = "http://api.example:8084/media/video.mp4";
        // as a web page's screen opens it (BaseWebActivity: the file's address, name and size text)
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FileManagerHelper.startFileInfo(page, web, null, "课程.mp4", 0, "20.4KB", "7");
        DdFileInfoActivity info = Robolectric.buildActivity(DdFileInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("请下载后预览文件", text(info, R.id.rc_ac_hint));
        info.findViewById(R.id.rc_ac_btn_download_button).performClick();
        // Checked right after the click: the bar must be determinate from the start.
        assertFalse("the progress bar shows how far the download got", info.progressBar.isIndeterminate());
        // Up to 100 idles, about 40 seconds at most, until state 1 marks the download done; the
        // assertions after it fail if it never is.
        for (int i = 0; i < 100 && info.downloadState != 1; i++) idle();
        assertEquals("其他应用打开", text(info, R.id.rc_ac_btn_download_button));
        File file = new File(FileUtils.getDownloadDir(app, "7"), "课程.mp4");
        // The saved file must have the same length as the served media file on disk.
        assertEquals(new File("stubs/backend/media/video.mp4").length(), file.length());
        // The download is recorded under its web address, with a finished flag of 1 and the local
        // path.
        FileRecord record = WebFileDb.getInstance(app).loadRecord(web);
        assertEquals(1, record.getDownFinish());
        assertEquals(file.getAbsolutePath(), record.getLocalPath());
        // the file picker's recent tab lists it
        DdFileManagerActivity manager = Robolectric.buildActivity(DdFileManagerActivity.class,
                new Intent(app, DdFileManagerActivity.class).putExtra("myid", "7").putExtra("maxfilenum", 9)).setup().get();
        Fragment recent = manager.getSupportFragmentManager().findFragmentByTag(FileListFragment.class.getName());
        RecyclerView list = recent.getView().findViewById(R.id.recyclerview);
        // The recent tab loads in the background, so its adapter is set only when that load ends.
        waitFor(() -> list.getAdapter() != null);
        List<FileInfo> listed = ((FileListAdapter) list.getAdapter()).fileList;
        assertNotNull("暂无文件", listed);
        assertEquals(1, listed.size());
        assertEquals(file.getAbsolutePath(), listed.get(0).getPath());
        // the tab's view made again (back from the back stack) lists the file once
        manager.getSupportFragmentManager().beginTransaction().detach(recent).commitNow();
        manager.getSupportFragmentManager().beginTransaction().attach(recent).commitNow();
        RecyclerView again = recent.getView().findViewById(R.id.recyclerview);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(1, ((FileListAdapter) again.getAdapter()).fileList.size());
        // the tab taken away before its load has finished
        List<Runnable> held = new ArrayList<>();
        // From here AsyncTasks are not run but collected in held, so the load started by the next
        // attach stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        manager.getSupportFragmentManager().beginTransaction().detach(recent).commitNow();
        manager.getSupportFragmentManager().beginTransaction().attach(recent).commitNow();
        // The held tasks run, then the fragment is removed; idle delivers the load's result after
        // the fragment has gone, and the test only needs that to pass without an exception.
        held.forEach(Runnable::run);
        manager.getSupportFragmentManager().beginTransaction().remove(recent).commitNow();
        idle();

        // a file the server no longer has
        FileManagerHelper.startFileInfo(page, "http://api.example:8084/media/gone.pdf", null, "gone.pdf", 0, "1.2MB", "7");
        DdFileInfoActivity gone = Robolectric.buildActivity(DdFileInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        gone.findViewById(R.id.rc_ac_btn_download_button).performClick();
        // Polls for the toast text up to 100 idles; lastToast also covers the in-window toast used
        // when notifications are off.
        for (int i = 0; i < 100 && !"文件不存在或已失效!".equals(lastToast()); i++) idle();
        assertEquals("文件不存在或已失效!", lastToast());
        // the download button is back for another try
        assertEquals(View.VISIBLE, gone.downloadButton.getVisibility());
        assertEquals("下载 (1.2MB)", text(gone, R.id.rc_ac_btn_download_button));
        assertEquals(View.GONE, gone.progressBar.getVisibility());
    }

    @Test
    public void photoPickerListsThePicturesMadeHere() throws Exception {
        File older = addPicture("beach.png", 1000L);
        // hill has the later DATE_TAKEN, so it must be first in allPhotos and beach second.
        File newer = addPicture("hill.png", 2000L);

        PhotosActivity picker = Robolectric.buildActivity(PhotosActivity.class,
                new Intent(app, PhotosActivity.class).putExtra("maxselnum", 9)).setup().get();
        idle();
        assertEquals(2, picker.allPhotos.size());
        assertEquals(newer.getAbsolutePath(), picker.allPhotos.get(0).path);
        assertEquals(older.getAbsolutePath(), picker.allPhotos.get(1).path);
        assertTrue(picker.albumMap.containsKey("Trip"));
        assertEquals(2, picker.albumAdapter.getItemCount());
        RecyclerView grid = picker.findViewById(R.id.photos_rv);
        // At least two, so extra cells in the grid do not fail the check.
        assertTrue(grid.getAdapter().getItemCount() >= 2);

        // The album screen lists the same albums.
        TempDataUtil.getInstance().setmAllPhotos(picker.allPhotos);
        TempDataUtil.getInstance().setmAlbumMap(picker.albumMap);
        ActivityController<PhotoAlbumActivity> albums = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent(app, PhotoAlbumActivity.class)).setup();
        assertEquals(2, ((RecyclerView) albums.get().findViewById(R.id.album_rv)).getAdapter().getItemCount());
        // made again, as when the device turns
        albums.recreate();
        assertEquals(2, ((RecyclerView) albums.get().findViewById(R.id.album_rv)).getAdapter().getItemCount());
    }

    @Test
    public void previewPagesTheChosenPicturesAndHandsBackTheSelection() throws Exception {
        List<PicItem> items = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            PicItem item = new PicItem();
            // All three get the same DATE_TAKEN; the preview takes its list from TempDataUtil, not
            // from the store.
            item.path = addPicture(name, 1L).getAbsolutePath();
            item.type = "image/png";
            items.add(item);
        }
        // Pictures travel as JSON in TempDataUtil; the intent carries only the start index and the
        // paths already chosen.
        TempDataUtil.getInstance().setPhoto_list(GsonUtil.toJson(items));
        Intent intent = new Intent(app, PhotoPreviewActivity.class).putExtra("index", 1).putExtra("maxselnum", 9)
                .putStringArrayListExtra("selector_list", new ArrayList<>(Arrays.asList(items.get(0).path)));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        // Index 1 is shown one-based, as 2 of 3.
        assertEquals("2/3", text(preview, R.id.index_tv));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.preview_pager)).getCurrentItem());
        // Checking the current picture adds it after the one already chosen; going back returns
        // both in that order under SelItemList.
        preview.findViewById(R.id.check_iv).performClick();
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(Arrays.asList(items.get(0).path, items.get(1).path),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("SelItemList"));
    }

    @Test
    public void largePictureViewerPagesItsPictures() throws Exception {
        ArrayList<ImageInfos> infos = new ArrayList<>();
        for (String name : new String[]{"one.png", "two.png"}) {
            // Each info gets a 10 by 10 rect and a file URI; starting at position 1 must show the
            // second of the two pages.
            infos.add(new ImageInfos(new Rect(0, 0, 10, 10), 10, 10, Uri.fromFile(write(dir, name, PNG)).toString(), null));
        }
        Intent intent = new Intent(app, ShowPicAnimationActivity.class).putExtra("position", 1)
                .putExtra("imgposlist", infos).putExtra("show_save", true);
        ShowPicAnimationActivity viewer = Robolectric.buildActivity(ShowPicAnimationActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videoPickerListsTheVideosMadeHereAndPreviewsOne() throws Exception {
        File video = write(dir, "walk.mp4", new byte[4096]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
        // 125000 ms is 2 minutes 5 seconds; no MIME type or name is given, so only path, duration,
        // size and date reach the picker.
        values.put(MediaStore.Video.Media.DURATION, 125000L);
        values.put(MediaStore.Video.Media.SIZE, video.length());
        values.put(MediaStore.Video.Media.DATE_TAKEN, 5L);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        VideoSelActivity picker = Robolectric.buildActivity(VideoSelActivity.class,
                new Intent(app, VideoSelActivity.class).putExtra("maxsize", 1024L)).setup().get();
        assertEquals(1, picker.items.size());
        assertEquals(video.getAbsolutePath(), picker.items.get(0).path);
        assertEquals(1, ((GridView) picker.findViewById(R.id.gridlist)).getAdapter().getCount());

        Intent intent = new Intent(app, VideoPreViewActivity.class).putExtra("item", picker.items.get(0)).putExtra("maxsize", 1024L);
        VideoPreViewActivity preview = Robolectric.buildActivity(VideoPreViewActivity.class, intent).setup().get();
        // With maxsize 1024 and a 4096-byte file, the picker still lists the video but the preview
        // shows its limit hint and keeps send disabled.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.maxhint).getVisibility());
        assertFalse(preview.findViewById(R.id.send).isEnabled());
    }
}
