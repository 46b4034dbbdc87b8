/*
 * Drives ChannelApi's sharing under Robolectric with a picture share and a screenshot share. setUp
 * starts the activity, sets a share config through CoreTestSupport.config, grants phone-state and
 * storage permissions, initialises ChannelApi and waits for initSuccess. It then loads a bundled
 * splash PNG as the picture bytes. enterServer uploads a role and idles the main looper, and both
 * tests call it before sharing. Outcomes reach the shared events list through shareListener, and
 * tearDown finishes the activity and turns sharing off again in the config.
 */
package com.velvonex.api;

import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Sharing from ChannelApi: the share switch, the game's picture share, the screenshot share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadServiceShadow.class)
public class ShareTest {

    /** The device's media store, holding the one picture the system's screenshot just saved. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Path that query hands back as the newest picture. Robolectric builds the provider from
         * its class, so the test sets this static before announcing the new image.
         */
        static String sLatest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row whatever the selection, filled in projection order: the
            // path, the current time in milliseconds, 160 and 90. MatrixCursor.addRow throws if
            // the row length differs from the column count, so the caller's projection must name
            // exactly four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{sLatest, System.currentTimeMillis(), 160, 90});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filled by CoreTestSupport.initListener and shareListener in arrival order. A copy-on-write
     * list lets callbacks add while await's lambda iterates it without a
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * A real PNG read in setUp, passed to screenshotAndShare and written out as the system
     * screenshot file.
     */
    private byte[] picture;

    /**
     * Each outcome adds a distinct word, so a test can assert the exact sequence and see that no
     * failure or cancel slipped in.
     */
    private final ShareListener shareListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            events.add("shared");
        }

        @Override
        public void shareFailed() {
            events.add("shareFailed");
        }

        @Override
        public void shareCancel() {
            events.add("shareCancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.start();
        // Sharing is on, with three channels enabled and the QR one disabled. Only one channel
        // carries non-empty text, and the picture share test expects that text in the sent intent.
        config("{\"share\":{\"enable\":1,\"content\":{\"qr_code\":{\"enable\":0},\"wechat\":{\"enable\":1,\"text\":\"\"},"
                + "\"qq\":{\"enable\":1,\"text\":\"\"},\"weibo\":{\"enable\":1,\"text\":\"一起来玩\"}}}}");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ChannelApi.getInstance().init(activity, CoreTestSupport.initListener(events));
        // Tests must not share before init completes, so this blocks until initSuccess is
        // recorded.
        await(() -> events.contains("initSuccess"));
        try (InputStream in = activity.getAssets().open("xc_jh_sdk/splash/splash_1.png")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            picture = bytes.toByteArray();
        }
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.finish();
        config("{\"share\":{\"enable\":0}}");
    }

    /** The game enters the server: the SDK reads the share switch and starts the share module. */
    private void enterServer() {
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerId("s1");
        role.setServerName("一区");
        ChannelApi.getInstance().uploadRoleInfo(role, 1);
        // uploadRoleInfo posts work to the main looper, and idling runs it before the test goes
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theGamesPictureGoesToWeChatAndItsResultBackToTheGame() throws Exception {
        // One-element array so the anonymous listener can store the switch that the await lambda
        // then reads.
        ShareSwitch[] got = new ShareSwitch[1];
        ChannelApi.getInstance().getShareSwitch(new ShareSwitchListener() {
            @Override
            public void getShareSwitchSuccess(ShareSwitch shareSwitch) {
                got[0] = shareSwitch;
            }

            @Override
            public void getShareSwitchFailed() {
            }
        });
        await(() -> got[0] != null);
        assertTrue(got[0].isOpen() && got[0].getWechatShareSwitch());
        enterServer();
        // Registering a package with this name makes the package manager report the app as
        // installed, so the share can target it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        ChannelApi.getInstance().screenshotAndShare(1, picture, shareListener);
        // peek leaves the started intent queued; the next line's get removes it and also gives its
        // request code.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        assertEquals("一起来玩", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image travels as a content URI of the app's own file provider, and opening it proves
        // it resolves to readable bytes.
        assertEquals(activity.getPackageName() + ".fileprovider", image.getAuthority());
        assertNotNull(activity.getContentResolver().openInputStream(image));

        // Returning RESULT_OK with the same request code must reach shareSuccess. events then
        // holds exactly initSuccess and shared.
        ChannelApi.getInstance().onActivityResult(activity, sent.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("initSuccess", "shared"), events);
    }

    @Test
    public void aSystemScreenshotOpensTheSharePanelWhichSavesToPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore URIs use the authority "media", so registering the provider there sends the
        // SDK's image queries to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        enterServer();
        File shot = new File(activity.getCacheDir(), "Screenshots/Screenshot_20260101.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(picture);
        }
        // Set before notifyChange so the query it triggers finds this file.
        MediaStoreProvider.sLatest = shot.getPath();

        // Announces a new image under the external images URI, as the system does after a
        // screenshot. An observer on that URI then opens the share panel.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog panel = ShadowDialog.getLatestDialog();
        // getIdentifier finds the save button's id by name in the package's resources, and
        // clicking it saves the screenshot.
        panel.findViewById(activity.getResources().getIdentifier("share_save_cap", "id", activity.getPackageName())).performClick();

        // Exactly one non-empty file must appear in the Pictures folder under external storage,
        // with the expected name prefix.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "VelvoNex/Pictures").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("VelvoNex_") && saved[0].length() > 0);
        // The last broadcast sent must be the media-scanner request.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(
                shadowOf(activity.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // the game's screen closes: the share module stops watching for screenshots
        ChannelApi.getInstance().onDestroy(activity);
        // No observer may remain on the external images URI, so a later screenshot cannot open a
        // panel for a closed screen.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }
}
