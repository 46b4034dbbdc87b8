/*
 * Tests ChannelApi's init and what hangs off it: the agreement dialog and its web page bridge, the
 * phone-state permission request, soft and forced update screens with DownloadManager downloads,
 * the install prompt, manifest ids, server-side logging and a switch that sends login to the SDK's
 * own login plugin. Each test pushes JSON switches with config, calls ChannelApi, then uses await
 * to poll until a dialog shows, an activity is started or the shared listener records
 * "initSuccess". Started activities are taken from Robolectric's queue and built by hand so their
 * buttons can be clicked. tearDown turns every switch used here off again, so the tests do not
 * depend on their order.
 */
package com.velvonex.api;

import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.call;
import static com.velvonex.api.CoreTestSupport.config;
import static com.velvonex.api.CoreTestSupport.find;
import static com.velvonex.api.CoreTestSupport.jsBridge;
import static com.velvonex.api.CoreTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.update.ForceUpdateProcessActivity;
import com.velvonex.core.update.ForceUpdateTipActivity;
import com.velvonex.core.update.InstallTipActivity;
import com.velvonex.core.update.SoftUpdateTipActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadServiceShadow.class)
public class ChannelApiTest {

    /**
     * A copy-on-write list lets the listener add entries while await reads them, without a
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * CoreTestSupport's listener writes init outcomes into events; the tests wait for its
     * "initSuccess" entry.
     */
    private final InitListener initListener = CoreTestSupport.initListener(events);

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.finish();
        // Writes each switch back to off or empty: no agreement prompt, no SDK login, no update, a
        // blank notice, no share and a zero role popover limit.
        config("{\"switch\":{\"agreement_confirm\":0},\"users\":{\"enable\":0},\"up\":{\"enable\":0,\"force\":0},\"notice\":{\"0\":{\"title\":\"\",\"content\":\"\"}},"
                + "\"share\":{\"enable\":0},\"role_popover\":{\"limit\":0,\"title\":\"\",\"content\":\"\"}}");
    }

    @Test
    public void initAsksForConsentAndPhoneStateThenInitsTheChannel() throws Exception {
        config("{\"switch\":{\"agreement_confirm\":1}}");
        ChannelApi.getInstance().init(activity, initListener);
        // Both checks are needed, because the latest dialog may be an agreement dialog that has
        // already been dismissed.
        await(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Nothing reaches the listener while consent is pending.
        assertTrue(events.isEmpty());

        // the page links the agreements whose switches are on (privacy and user, not permission)
        JSONObject links = new JSONObject((String) call(jsBridge(find(agreement, BaseWebView.class)), "getAgreeUrl"));
        assertTrue(links.has("privacy_agreement_url") && links.has("user_agreement_url"));
        assertFalse(links.has("permission_agreement_url"));
        // agreeAgreement is called the way the page's JavaScript would call it, and must close the
        // dialog, save IS_PRIVACY_AGREED and move on to the permission request.
        call(jsBridge(find(agreement, BaseWebView.class)), "agreeAgreement");
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertFalse(agreement.isShowing());
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "IS_PRIVACY_AGREED"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.READ_PHONE_STATE", request.requestedPermissions[0]);

        // The request code is passed back as given; even a denial leads to initSuccess, so init
        // does not depend on this permission.
        ChannelApi.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> events.contains("initSuccess"));
        // A positive LAST_REQUEST_PERMISSION_TIME shows the time of the request was saved.
        assertTrue(SharedPreferencesHelper.getInt(activity, "LAST_REQUEST_PERMISSION_TIME") > 0);
    }

    /** Init as the game runs it, with the phone-state permission already granted. */
    private void initialized() {
        // Granting first means init does not ask for the permission, so no result has to be fed
        // back.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ChannelApi.getInstance().init(activity, initListener);
        await(() -> events.contains("initSuccess"));
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call takes the next start;
     * setup then runs the activity through create, start and resume so its views exist.
     */
    private <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showPrivacyShowsTheAgreementAgainUntilAgreed() throws Exception {
        initialized();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        // Setting the flag true first makes the reset done by showPrivacy visible at the next
        // check.
        SharedPreferencesHelper.save(activity, "IS_PRIVACY_AGREED", true);

        ChannelApi.getInstance().showPrivacy();
        await(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SharedPreferencesHelper.getBoolean(activity, "IS_PRIVACY_AGREED"));
        call(jsBridge(find(ShadowDialog.getLatestDialog(), BaseWebView.class)), "agreeAgreement");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "IS_PRIVACY_AGREED"));
    }

    @Test
    public void softUpdateTipCanBeSilencedAndInitGoesOn() throws Exception {
        config("{\"up\":{\"enable\":1,\"force\":0,\"url\":\"https://api.platform.example/apk/game.apk\",\"size\":\"12M\"}}");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ChannelApi.getInstance().init(activity, initListener);
        // peekNextStartedActivity leaves the intent in the queue, so open can still take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SoftUpdateTipActivity tip = open(SoftUpdateTipActivity.class, activity);
        // The tip text includes the size string from the config, "12M".
        assertTrue(((android.widget.TextView) tip.findViewById(tip.getResources().getIdentifier("tv_update_tips", "id",
                tip.getPackageName()))).getText().toString().contains("12M"));
        // Init stays on hold while the tip is open.
        assertTrue(events.isEmpty());

        // tv_no_notice both resumes init and records SOFT_UPDATE_NOTIFY, the flag that silences
        // later tips.
        tip.findViewById(tip.getResources().getIdentifier("tv_no_notice", "id", tip.getPackageName())).performClick();
        await(() -> events.contains("initSuccess"));
        assertTrue(tip.isFinishing());
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "SOFT_UPDATE_NOTIFY"));
    }

    @Test
    public void softUpdateDownloadsInTheBackgroundWhileInitGoesOn() throws Exception {
        config("{\"up\":{\"enable\":1,\"force\":0,\"url\":\"https://api.platform.example/apk/game.apk\",\"size\":\"12M\"}}");
        // Unlike the silenced case, write access to external storage is granted too, and
        // btn_update then queues a download.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ChannelApi.getInstance().init(activity, initListener);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SoftUpdateTipActivity tip = open(SoftUpdateTipActivity.class, activity);

        tip.findViewById(tip.getResources().getIdentifier("btn_update", "id", tip.getPackageName())).performClick();
        await(() -> events.contains("initSuccess"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is saved under UPDATE_DOWNLOAD_ID, which leads to the queued request and
        // its URL.
        DownloadManager.Request request = shadowOf(downloads).getRequest(SharedPreferencesHelper.getLong(activity, "UPDATE_DOWNLOAD_ID"));
        assertEquals("https://api.platform.example/apk/game.apk", shadowOf(request).getUri().toString());
        // A soft update does not hold back init: initSuccess arrives and the tip finishes while
        // the download is still queued.
        assertTrue(tip.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadsShowsProgressAndOffersTheInstall() throws Exception {
        // force=1 swaps the soft tip for ForceUpdateTipActivity.
        config("{\"up\":{\"enable\":1,\"force\":1,\"url\":\"https://api.platform.example/apk/game.apk\",\"size\":\"12M\"}}");
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // on a device the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ChannelApi.getInstance().init(activity, initListener);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ForceUpdateTipActivity tip = open(ForceUpdateTipActivity.class, activity);
        tip.findViewById(tip.getResources().getIdentifier("jh_confirm", "id", tip.getPackageName())).performClick();

        // Confirming queues the download before performClick returns, so its id can be read right
        // after the click.
        long id = SharedPreferencesHelper.getLong(activity, "UPDATE_DOWNLOAD_ID");
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("https://api.platform.example/apk/game.apk", shadowOf(request).getUri().toString());
        // The progress screen is started from the tip, so it is taken from the tip's queue, not
        // the game activity's.
        ForceUpdateProcessActivity progress = open(ForceUpdateProcessActivity.class, tip);
        ProgressBar bar = progress.findViewById(progress.getResources().getIdentifier("jh_download_process", "id",
                progress.getPackageName()));

        // the system's download service reports its progress
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
        download.setTotalSize(1000);
        download.setBytesSoFar(500);
        // Progress is a percentage: 500 of 1000 bytes gives 50.
        await(() -> bar.getProgress() == 50);
        download.setBytesSoFar(1000);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A successful status finishes the progress screen.
        await(progress::isFinishing);

        // ACTION_DOWNLOAD_COMPLETE leads to InstallTipActivity being started from the application
        // context, not from an activity.
        activity.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(InstallTipActivity.class.getName(), next.getComponent().getClassName());
        InstallTipActivity install = Robolectric.buildActivity(InstallTipActivity.class, next).setup().get();
        install.findViewById(install.getResources().getIdentifier("jh_confirm", "id", install.getPackageName())).performClick();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The apk is handed to the installer as a content URI from the app's FileProvider.
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(activity.getPackageName() + ".velvonex.fileprovider", view.getData().getAuthority());
        // Init is not reported as succeeded during a forced update, even after the download
        // completes.
        assertFalse(events.contains("initSuccess"));
        downloads.remove(id); // the finished progress screen has stopped polling, so it tells of no closed download
        // The 1.2-second wait lets any delayed status check run before the looper is idled; no
        // alert dialog must follow.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void idsComeFromTheManifestAndTheInitStepsAreLogged() throws Exception {
        // served counts matching entries in the server's /log/app log; taking the count before
        // init lets the later check ask for exactly one new Active succeed entry.
        int active = served("/log/app", "Active", "succeed");
        initialized();
        // App, channel and package ids come from the manifest, and the notch height is 0 on this
        // device.
        assertEquals("10001", ChannelApi.getInstance().getAppId(activity));
        assertEquals("1", ChannelApi.getInstance().getChannelId(activity));
        assertEquals("1", ChannelApi.getInstance().getPackageId(activity));
        assertEquals(0, ChannelApi.getInstance().getNotchScreenHeight(activity));
        await(() -> served("/log/app", "Active", "succeed") == active + 1);
    }

    @Test
    public void withTheServersSwitchInitAndLoginGoToTheSdksOwnLogin() throws Exception {
        // users.enable=1 hands both init and login to the SDK's own login.
        config("{\"users\":{\"enable\":1}}");
        int channelInits = served("/activate/init");
        initialized();
        // An unchanged /activate/init count shows the channel's own init was skipped.
        assertEquals(channelInits, served("/activate/init"));
        ChannelApi.getInstance().login(new com.velvonex.core.callback.LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                events.add("login");
            }

            @Override
            public void onLoginFail(int code, String message) {
                events.add("loginFail");
            }
        });
        // The login screen may be started from the activity or from the application context, so
        // both queues are checked.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        // The intent is taken from whichever queue holds it.
        Intent login = shadowOf(activity).peekNextStartedActivity() != null ? shadowOf(activity).getNextStartedActivity()
                : shadowOf(activity.getApplication()).getNextStartedActivity();
        // The class name is the failure message, so a wrong screen shows up in the report.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().startsWith("com.velvonex.plugin.login"));
    }
}
