/*
 * Drives the plugin layer after a sign-in. Before each test, setUp resets singletons, opens a game
 * activity and gives server() a config that turns on the float menu, VIP tips and a coupon code
 * and names the centre pages under H5; it then calls loadConfig, loadActive and signIn in that
 * order. floatMenu() reports a role with type 2 and waits until CouponAction holds a
 * FloatMenuManager with a float window. The tests then open the centres, the coupon notice, the
 * account deletion and the flip service, and they reach page bridges by reflection through call().
 * tearDown waits for the banner to close and restores the server.
 */
package com.velvonex.plugin;

import static com.velvonex.plugin.LoginPluginTest.find;
import static com.velvonex.plugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.api.CouponAction;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.coupon.CouponAnnouncementDialog;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.service.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipService;
import com.velvonex.plugin.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.floatmenu.ui.personal.coupon.CouponContainer;
import com.velvonex.plugin.floatmenu.ui.personal.msg.MsgContainer;
import com.velvonex.plugin.vip.VipTipsDialog;
import com.velvonex.sdk.mkt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The role report (VIP tips, float menu, coupon notice), the float menu's
 * centres and the flip service, as XinChenSDK.uploadRoleInfo reaches them after a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * Base of every page URL in the config, so loaded URLs are checked as H5 plus a path, for
     * example H5 + account.
     */
    private static final String H5 = "https://api.platform.example/h5/";
    private Activity game;
    private User player;
    /**
     * Collects the sign-in callbacks; the first test compares the login's authorize code against
     * the stored player.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Resets the singletons before anything else, so no plugin state from a previous test
        // carries over.
        resetSingletons();
        game = gameActivity();
        // Under float, each centre's child entries hold the URLs the tests expect, and
        // delete_account sits under account. vip gives the tips text and a QR image of size 32.
        // notice 1 is blank here, and the coupon test fills it in. coupon_codes defines JH888 for
        // the exchange.
        server("config", "{\"contact\":{\"mp\":\"jh_official\",\"mp_key\":\"jh\"},\"delete_prompt\":{\"content\":\"<b>确认删除账号？</b>\"},"
                + "\"float\":{\"enable\":1,\"content\":{"
                + "\"personal\":{\"url\":\"\",\"icon\":\"\",\"child\":{\"account\":{\"url\":\"" + H5 + "account\",\"icon\":\"\","
                + "\"child\":{\"delete_account\":{\"url\":\"" + H5 + "delete\",\"icon\":\"\"}}},"
                + "\"coupon\":{\"url\":\"\",\"icon\":\"\"},\"message\":{\"url\":\"\",\"icon\":\"\"},"
                + "\"vip_system\":{\"url\":\"" + H5 + "vip\",\"icon\":\"\"}}},"
                + "\"benefits\":{\"url\":\"\",\"icon\":\"\",\"child\":{\"red_envelope\":{\"url\":\"" + H5 + "red?a=1\",\"icon\":\"\"},"
                + "\"benefits\":{\"url\":\"\",\"icon\":\"\"}}},"
                + "\"customer_service\":{\"url\":\"\",\"icon\":\"\",\"child\":{\"customer_help\":{\"url\":\"" + H5 + "help\",\"icon\":\"\"},"
                + "\"faq\":{\"url\":\"\",\"icon\":\"\"},\"customer_chat\":{\"url\":\"" + H5 + "chat\",\"icon\":\"\"}}}}},"
                + "\"vip\":{\"enable\":1,\"content\":{\"vip\":{\"nickname\":\"小美\",\"wechat\":\"jhvip\",\"qq\":\"10001\","
                + "\"qrcode\":\"https://api.platform.example/image?color=00aa00&size=32\"},\"active\":{\"enable\":0}}},"
                + "\"notice\":{\"1\":{\"title\":\"\",\"content\":\"\"}},"
                + "\"coupon_codes\":{\"JH888\":{\"name\":\"满减券\",\"amount\":\"8\",\"min_amount\":\"30\",\"expired_at\":\"2099-01-01\"}}}");
        loadConfig(game);
        loadActive(game);
        player = signIn(game, recorder);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the banner before restoring the server, so nothing this test started is still
        // running against the restored config.
        awaitBannerClosed();
        restoreServer();
    }

    private FloatMenuManager floatMenu() {
        // In these tests, role type 2 is the report that raises the menu; the first test sends
        // type 1 and gets the VIP tips as well.
        LoginPlugin.getInstance().reportRoleInfo(2, role());
        waitFor(() -> CouponAction.getInstance().getFloatMenuManager() != null
                && CouponAction.getInstance().getFloatMenuManager().getFloatWindow() != null);
        FloatMenuManager manager = CouponAction.getInstance().getFloatMenuManager();
        // A visible ball is the starting state every menu test relies on.
        assertFalse(manager.getFloatWindow().isHide());
        return manager;
    }

    /** A page's call into a bridge that its package keeps to itself. */
    static Object call(Object bridge, String method) throws Exception {
        // setAccessible lets a public method be invoked on a class that is not public, which a
        // plain reflective invoke from another package would reject.
        java.lang.reflect.Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    private static String lastUrl(View root) {
        // Takes the first BaseWebView under the root and reads the URL that its platform view last
        // loaded.
        BaseWebView web = find(root, BaseWebView.class);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // getShownDialogs also lists dialogs that were dismissed, so isShowing picks one that is
        // still open; null means none yet, which waitFor polls on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    @Test
    public void loginResponseAndRoleReportBringVipTipsAndTheFloatMenu() {
        // onLoginResponse wrote the login's fresh authorize code onto the game's user row
        assertEquals(recorder.loginCode(), player.getAuthorizeCode());
        // User type 1 is the value stored for this sign-in.
        assertEquals(1, player.getUserType());
        LoginPlugin.getInstance().reportRoleInfo(1, role());
        waitFor(() -> shown(VipTipsDialog.class) != null);
        VipTipsDialog vip = shown(VipTipsDialog.class);
        assertTrue(((TextView) vip.findViewById(R.id.tv_customer_name)).getText().toString().contains("小美"));
        assertEquals("jhvip", ((TextView) vip.findViewById(R.id.tv_wechat_number)).getText().toString());
        ImageView qr = vip.findViewById(R.id.iv_qrcode);
        // The QR image arrives later, so the test waits for a bitmap; a width of 32 matches the
        // size in the configured image URL.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(32, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        waitFor(() -> CouponAction.getInstance().getFloatMenuManager() != null
                && CouponAction.getInstance().getFloatMenuManager().getFloatWindow() != null);

        // After logout the float window is expected to become hidden; the listener's callbacks are
        // not checked.
        LoginPlugin.getInstance().logout(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFail() {
            }
        });
        waitFor(() -> CouponAction.getInstance().getFloatMenuManager().getFloatWindow().isHide());
    }

    @Test
    public void couponNoticeJumpsToTheCouponsWhereACodeIsExchanged() throws Exception {
        // Gives notice 1 a title and a page URL as content, so the coupon notice appears once the
        // menu is up.
        server("config", "{\"notice\":{\"1\":{\"title\":\"优惠券\",\"content\":\"" + H5 + "coupon_notice\"}}}");
        try {
            floatMenu();
            waitFor(() -> shown(CouponAnnouncementDialog.class) != null);
            CouponAnnouncementDialog notice = shown(CouponAnnouncementDialog.class);
            android.webkit.WebView web = (android.webkit.WebView) find(notice.getWindow().getDecorView(), BaseWebView.class).getView();
            Object bridge = shadowOf(web).getJavascriptInterface("unionMessage");
            // The notice bridge hands back the configured notice URL.
            assertTrue(call(bridge, "getAnnouncementCoupon").toString().contains("coupon_notice"));
            // JumpToCoupon is expected to close the notice and add a CouponContainer to the game's
            // window.
            call(bridge, "JumpToCoupon");
            waitFor(() -> find(game.getWindow().getDecorView(), CouponContainer.class) != null);
            assertFalse(notice.isShowing());

            View coupons = find(game.getWindow().getDecorView(), CouponContainer.class);
            ((EditText) coupons.findViewById(R.id.et_coupon_code)).setText("JH888");
            // Exchanging JH888 fills the list with the single configured coupon.
            coupons.findViewById(R.id.btn_get_coupon).performClick();
            ListView list = coupons.findViewById(R.id.lv_coupon);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("满减券", ((TextView) row.findViewById(R.id.tv_coupon_name)).getText().toString());
        } finally {
            // The notice is blanked again even when an assertion fails.
            server("config", "{\"notice\":{\"1\":{\"title\":\"\",\"content\":\"\"}}}");
        }
    }

    @Test
    public void personalCentreShowsTheAccountPageAndMessages() {
        FloatMenuManager manager = floatMenu();
        // the player taps the ball, then the menu's first item
        ViewGroup content = game.findViewById(android.R.id.content);
        // The float bar is the first child of the last view added to the content frame; the menu
        // is whichever of the bar's first two children is not the logo.
        ViewGroup bar = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        View logo = find(bar, ImageView.class);
        ViewGroup menu = (ViewGroup) bar.getChildAt(bar.indexOfChild(logo) == 0 ? 1 : 0);
        assertEquals(View.GONE, menu.getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, count as a tap and make the menu
        // visible.
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Three items, matching the three top-level float entries: personal, benefits and
        // customer_service.
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(0).performClick();
        // Opening a centre hides the ball until the centre closes.
        assertTrue(manager.getFloatWindow().isHide());
        PersonalCenterContainer centre = (PersonalCenterContainer) manager.getCurrentContainer();
        waitFor(() -> find(centre, BaseWebView.class) != null);
        // The personal centre first loads the account child's URL.
        assertEquals(H5 + "account", lastUrl(centre));

        centre.findViewById(R.id.jh_msg_item).performClick();
        MsgContainer messages = find(centre, MsgContainer.class);
        ListView list = messages.findViewById(R.id.lv_msg);
        // One message is expected; clicking it puts its title in a view found from the root,
        // outside the list's own container.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("欢迎", ((TextView) messages.findViewById(R.id.tv_msg_content).getRootView()
                .findViewById(R.id.tv_msg_title)).getText().toString());

        centre.findViewById(R.id.jh_vip_system_item).performClick();
        assertEquals(H5 + "vip", lastUrl(centre));

        centre.findViewById(R.id.jh_close).performClick();
        // Closing removes the centre from its parent and shows the ball again.
        assertNull(centre.getParent());
        assertFalse(manager.getFloatWindow().isHide());
    }

    @Test
    public void deletingTheAccountFromTheAccountPageLogsOut() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean loggedOut = new java.util.concurrent.atomic.AtomicBoolean();
        // This listener receives the logout that the deletion triggers.
        LoginPlugin.getInstance().setLogoutListener(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                loggedOut.set(true);
            }

            @Override
            public void onLogoutFail() {
            }
        });
        FloatMenuManager manager = floatMenu();
        // Calling the menu listener with index 0 opens the personal centre without the touch
        // sequence.
        manager.getFloatWindow().getOnMenuClickListener().onItemClick(0);
        PersonalCenterContainer centre = (PersonalCenterContainer) manager.getCurrentContainer();
        waitFor(() -> find(centre, BaseWebView.class) != null);
        Object account = shadowOf((android.webkit.WebView) find(centre, BaseWebView.class).getView())
                .getJavascriptInterface("unionMessage");
        // The account page's bridge reports deletion as available, matching the delete_account
        // entry in the config.
        assertTrue(new org.json.JSONObject(call(account, "personPageConfigInfo").toString()).getBoolean("is_show_delete_account"));
        call(account, "deleteAccount");
        // deleteAccount first shows a confirmation; its positive button leads to
        // AccountDeleteDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> shown(com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog.class) != null);
        Dialog delete = shown(com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog.class);
        android.webkit.WebView page = (android.webkit.WebView) find(delete.getWindow().getDecorView(), BaseWebView.class).getView();
        assertEquals(H5 + "delete", shadowOf(page).getLastLoadedUrl());
        org.json.JSONObject info = new org.json.JSONObject(call(shadowOf(page).getJavascriptInterface("unionMessage"), "getAndroidInfo").toString());
        // The delete page's bridge hands over the signed-in player's access token.
        assertEquals(player.getAccessToken(), info.getString("access_token"));
        // Dismissing the delete dialog leads to the logout, after which the ball is hidden.
        delete.dismiss();
        waitFor(loggedOut::get);
        assertTrue(manager.getFloatWindow().isHide());
    }

    @Test
    public void benefitAndCustomerServiceCentres() {
        FloatMenuManager manager = floatMenu();
        manager.getFloatWindow().getOnMenuClickListener().onItemClick(1);
        BenefitCenterContainer benefit = (BenefitCenterContainer) manager.getCurrentContainer();
        // The red-envelope URL already has a query, so the token is appended with &:
        // red?a=1&token=....
        assertEquals(H5 + "red?a=1&token=" + player.getAccessToken(), lastUrl(benefit));
        benefit.findViewById(R.id.jh_benefit_item).performClick();
        // Copy places the config's contact mp value, jh_official, on the clipboard.
        benefit.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jh_official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        benefit.findViewById(R.id.jh_close).performClick();

        manager.getFloatWindow().getOnMenuClickListener().onItemClick(2);
        CustomerServiceContainer service = (CustomerServiceContainer) manager.getCurrentContainer();
        assertEquals(H5 + "help", lastUrl(service));
        // the page's image picker: the chosen picture comes back through the game's onActivityResult
        BaseWebView web = find(service, BaseWebView.class);
        java.util.concurrent.atomic.AtomicReference<android.net.Uri[]> picked = new java.util.concurrent.atomic.AtomicReference<>();
        // The chooser starts an activity for result with request code 10000; the game hands the
        // result back through LoginPlugin.onActivityResult, which fills the callback.
        web.getWebChromeClient().onShowFileChooser(web, picked::set, null);
        assertEquals(10000, shadowOf(game).getNextStartedActivityForResult().requestCode);
        LoginPlugin.getInstance().onActivityResult(game, 10000, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", picked.get()[0].toString());
        // a chooser left open when the game comes back is cancelled
        web.getWebChromeClient().onShowFileChooser(web, picked::set, null);
        // onResume with a chooser still open delivers null to its callback.
        LoginPlugin.getInstance().onResume(game);
        assertNull(picked.get());
        service.findViewById(R.id.jh_feedback_item).performClick();
        assertEquals(H5 + "chat", lastUrl(service));
        service.findViewById(R.id.jh_faq_item).performClick();
        ListView faq = service.findViewById(R.id.jh_faq_list_view);
        assertEquals(3, faq.getAdapter().getCount());
    }

    @Test
    public void flippingThePhoneHidesTheFloatAfterTheTipAndShowsItAgain() throws Exception {
        // float.enable 2 is the value used for the flip test; the finally block sets it back to 1.
        server("config", "{\"float\":{\"enable\":2}}");
        try {
            SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
            ShadowSensorManager shadowSensors = shadowOf(sensors);
            // A gravity sensor is added so the service has one to listen on; waitFor then confirms
            // that a listener registered.
            Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
            shadowSensors.addSensor(gravity);
            FloatWindowFlipService service = Robolectric.buildService(FloatWindowFlipService.class).create().get();
            // Binding to FloatWindowFlipService returns this instance's binder, so the menu works
            // with the service built here.
            shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(game, FloatWindowFlipService.class), service.onBind(null));
            FloatMenuManager manager = floatMenu();
            waitFor(() -> !shadowSensors.getListeners().isEmpty());

            // The first flip only shows the tip and leaves the ball visible; confirming the tip
            // hides the ball, and the second flip shows it again.
            flip(shadowSensors, gravity);
            waitFor(() -> shown(FlipTipsAnimationDialog.class) != null);
            assertFalse(manager.getFloatWindow().isHide());
            ((Button) shown(FlipTipsAnimationDialog.class).findViewById(R.id.btn_positive)).performClick();
            assertTrue(manager.getFloatWindow().isHide());
            flip(shadowSensors, gravity);
            assertFalse(manager.getFloatWindow().isHide());
        } finally {
            server("config", "{\"float\":{\"enable\":1}}");
        }
    }

    /**
     * One flip sends gravity z of -9.8 and then 9.8, face down and then face up.
     */
    private static void flip(ShadowSensorManager sensors, Sensor gravity) {
        for (float z : new float[]{-9.8f, 9.8f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, z}).build());
        }
    }
}
