/*
 * Robolectric tests of what happens after sign-in, each starting from a quick registration
 * borrowed from LoginJobsTest. They check that the float ball follows the activity's pause and
 * resume, and that its menu page carries the login token and a script bridge. They also check that
 * logout and the exit dialog end or keep the session, and that image caching tells apart two
 * addresses ending in the same file name. Finally, downloads started from the menu page either
 * queue an APK or install one that is already on disk.
 */
package app.floatwindow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.TalrotoTestBase;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.exit.ui.ExitDialog;
import app.login.dialog.LoginJobsTest;
import app.privacy.dialog.ConfirmDialog;
import app.util.AccountStore;
import app.util.ImageLoader2;

/** The signed-in session: float ball and menu, logout, exit, through TalroToGameSDK as the channel calls it. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends TalrotoTestBase {

    @Test
    public void floatBallOpensMenuWhoseChangeAccountReachesBackToLoginListener() throws Exception {
        Activity a = activity();
        Result back = new Result();
        // Set before login so the menu's change-account action has a listener to report to;
        // back.bundle is checked at the end.
        TalroToGameSDK.getInstance().setBackToLoginListener(back);
        // The float_view=1 switch is what lets the ball appear below.
        LoginJobsTest.quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0&float_view=1");
        // Pausing detaches the ball and resuming attaches it again, so attachment follows the
        // foreground activity.
        TalroToGameSDK.getInstance().onPause(a);
        assertFalse(FloatBall.getInstance().attached);
        TalroToGameSDK.getInstance().onResume(a);
        FloatBall ball = FloatBall.getInstance();
        assertTrue(ball.attached);

        ball.floatButton.performClick();
        // Lets queued main-thread work run for 300 ms before the menu dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FloatMenuDialog menu = dialog(FloatMenuDialog.class);
        click(menu, "sim_float_gift_bt");
        String page = shadowOf(menu.webView).getLastLoadedUrl();
        // The gift page URL must carry the current login token as access_token.
        assertTrue(page.contains("/h5/gifts_center?") && page.contains("access_token=" + LoginDataConfig.getLoginToken(a)));

        // Calls the interface registered under androidUtils directly, as a page script would.
        FloatMenuDialog.JsBridge js = (FloatMenuDialog.JsBridge) shadowOf(menu.webView).getJavascriptInterface("androidUtils");
        js.changePassword("newpass789");
        // A password changed from the page is written to the first saved account.
        assertEquals("newpass789", new AccountStore(a).loadAccounts(a).get(0).getPwd());

        Thread bridge = new Thread(js::changeAccountBtn); // a page's script reaches the bridge on a thread of its own
        bridge.start();
        bridge.join();
        // Change account asks for confirmation first, and only confirming reaches the
        // back-to-login listener.
        click(dialog(ConfirmDialog.class), "confirm");
        // The 50 ms idle lets the listener call and the menu dismissal run on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNotNull(back.bundle);
        // Going back to login also closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndExitDialogExitsOrContinues() throws Exception {
        Activity a = activity();
        // the exit picture's address has no file extension: its only dot is in the host
        LoginJobsTest.quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0&exit_img=https%3A%2F%2Fapi.platform.example%2Fimage%3Fsize%3D64");
        // Clears exit_img on the server after registration; the exit dialog below is still
        // expected to load the picture given earlier.
        server("/test/switch", "exit_img=");
        Result logout = new Result();
        // Logout must report a bundle, clear the login flag and detach the float ball.
        TalroToGameSDK.getInstance().logout(a, logout);
        waitFor(() -> logout.done);
        assertNotNull(logout.bundle);
        assertFalse(LoginDataConfig.getIsLogin(a));
        assertFalse(FloatBall.getInstance().attached);

        Result exit = new Result();
        TalroToGameSDK.getInstance().exit(a, exit);
        ExitDialog stay = dialog(ExitDialog.class);
        android.widget.ImageView picture = (android.widget.ImageView) view(stay, "sim_img_exit_res");
        waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The stay button closes the dialog without completing the exit result.
        stay.findViewById(a.getResources().getIdentifier("sim_btn_enter_bbs", "id", a.getPackageName())).performClick();
        assertFalse(stay.isShowing());
        assertFalse(exit.done);

        TalroToGameSDK.getInstance().exit(a, exit);
        ExitDialog leave = dialog(ExitDialog.class);
        leave.findViewById(a.getResources().getIdentifier("sim_btn_exit_game", "id", a.getPackageName())).performClick();
        waitFor(() -> exit.done);
        assertNotNull(exit.bundle);
        // Leaving the game also empties the stored login token.
        assertEquals("", LoginDataConfig.getLoginToken(a));
    }

    @Test
    public void exitPicturesWhoseAddressesEndInTheSameFileNameAreCachedApart() {
        Activity a = activity();
        android.graphics.Bitmap[] loaded = new android.graphics.Bitmap[1];
        new ImageLoader2(a).loadBitmap("https://api.platform.example/image?size=32&file=exit/logo.png", null,
                (bitmap, view, url) -> loaded[0] = bitmap);
        waitFor(() -> loaded[0] != null);
        // The slot is reused for loadBitmap's return value. A bitmap handed back at once, such as
        // the cached 32-wide one, would end the wait early and fail the 64-width check.
        loaded[0] = new ImageLoader2(a).loadBitmap("https://api.platform.example/image?size=64&file=exit/logo.png", null,
                (bitmap, view, url) -> loaded[0] = bitmap);
        waitFor(() -> loaded[0] != null);
        assertEquals(64, loaded[0].getWidth());
    }

    @Test
    public void downloadFromMenuPageEnqueuesApkAndInstallsADownloadedOne() throws Exception {
        Activity a = activity();
        LoginJobsTest.quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0&float_view=1");
        FloatBall.getInstance().floatButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FloatMenuDialog menu = dialog(FloatMenuDialog.class);
        android.webkit.DownloadListener download = shadowOf(menu.webView).getDownloadListener();
        String url = "https://api.primary.example/download/game.apk";
        download.onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        android.app.DownloadManager dm = (android.app.DownloadManager) a.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);

        // With game.apk already in the download directory, the same start launches an install
        // intent and queues no further request.
        java.io.File apk = new java.io.File(app.download.apk.ApkDownloadManager.getDownloadDir(), "game.apk");
        assertTrue(apk.createNewFile());
        download.onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        android.content.Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
