/*
 * Opens BoxWebActivity with a single stored user and reaches its BoxJsInterfaceImpl bridge through
 * the shadow WebView, then calls the bridge as a page would. openPage runs before each test: it
 * empties the user table, saves a fresh user, builds the activity and looks up the bridge. The
 * tests cover the bridge's getters and resize, an account change with its static logout listener,
 * and an action-3 request whose answer returns as a javascript: URL loaded into the view.
 */
package com.velvonex.base.webview;

import static com.velvonex.base.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.db.DBManager;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BoxWebActivityTest {

    private ActivityController<BoxWebActivity> page;
    private BoxJsInterfaceImpl bridge;
    private android.webkit.WebView web;

    @Before
    public void openPage() {
        User user = new User();
        // nanoTime gives each setup run a different user id.
        user.setUserId("u" + System.nanoTime());
        user.setAccessToken("token-1");
        user.setUserName("player1");
        SQLiteDatabase db = DBManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Deleting every row first leaves the saved user as the only one, so getUser and
        // getLatestLoginUser(0) return it.
        db.delete("user", null, null);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        page = Robolectric.buildActivity(BoxWebActivity.class).setup();
        web = (android.webkit.WebView) ((BoxWebView) page.get().findViewById(com.velvonex.sdk.mkt.R.id.wv_box)).getView();
        // Casting to the concrete class lets the tests call the bridge methods directly, without
        // reflection.
        bridge = (BoxJsInterfaceImpl) shadowOf(web).getJavascriptInterface(BoxJsInterfaceImpl.INTERFACE_NAME);
    }

    @Test
    public void bridgeGivesPackageUserAndRole() throws Exception {
        // The bridge returns JSON strings, so each result is parsed before checking.
        assertEquals("1", new JSONObject(bridge.getPackageInfo()).getString("channelId"));
        JSONObject user = new JSONObject(bridge.getUser());
        assertEquals("token-1", user.getString("access_token"));
        Role role = new Role();
        role.setServerName("一服");
        role.setRoleName("勇者");
        // addRoleInfo is static, so the role reaches the bridge that setup already built.
        BoxJsInterfaceImpl.addRoleInfo(role);
        JSONObject roleInfo = new JSONObject(bridge.getRoleInfo());
        assertEquals("一服", roleInfo.getString("sdkAreaName"));
        // The account name comes from the stored user, not from the role.
        assertEquals("player1", roleInfo.getString("sdkAccountName"));
        assertEquals("10001", roleInfo.getString("sdkCGame"));

        // The resize is applied on the main looper, so it is idled first; a request of 100 is
        // expected to give 110 dp, converted by density and compared within 1 pixel.
        bridge.resize(100f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(110 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density,
                page.get().findViewById(com.velvonex.sdk.mkt.R.id.wv_box).getLayoutParams().height, 1f);
    }

    @Test
    public void changeAccountLogsOutAndClosesPage() {
        AtomicInteger logouts = new AtomicInteger();
        // The listener is registered statically; the counter shows that changeAccount calls
        // onLogout exactly once.
        BoxJsInterfaceImpl.addLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                logouts.incrementAndGet();
            }

            @Override
            public void onCertified() {
            }
        });
        bridge.changeAccount();
        assertEquals(1, logouts.get());
        assertTrue(page.get().isFinishing());
    }
    /** Action 3 sends the page's request; a real-name answer is kept masked for the stored user. */
    @Test
    public void pageRequestReachesServerAndCallsBack() throws Exception {
        AtomicReference<ResponseResult<User>> quick = new AtomicReference<>();
        // A real access token is obtained first by exchanging the quick account's authorize code
        // through tokenVerify.
        HttpHelperUtils.quickAccount(RuntimeEnvironment.getApplication(), quick::set);
        AtomicReference<ResponseResult<JSONObject>> token = new AtomicReference<>();
        HttpHelperUtils.tokenVerify(RuntimeEnvironment.getApplication(),
                await(quick).getData().getAuthorizeCode(), 10001, "1", "sign", token::set);
        String accessToken = await(token).getData().getString("access_token");

        bridge.getUser();
        // Action 3 carries the uri, the callback name, a close flag of 0 and the request body; the
        // reply comes back by loading javascript:onAuth(<json>) into the view.
        bridge.postMessage(new JSONObject().put("action", 3).put("data", new JSONObject().put("uri", "/profile/auth")
                .put("callback", "onAuth").put("close", 0).put("body", new JSONObject().put("access_token", accessToken)
                        .put("real_name", "张三丰").put("id_card", "110101199001011234"))).toString());
        // String.valueOf turns a null last URL into "null" so startsWith works before anything
        // loads; the loop polls up to 1500 rounds of 20 ms.
        for (int i = 0; i < 1500 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onAuth("); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String js = shadowOf(web).getLastLoadedUrl();
        // Cuts out the JSON between "javascript:onAuth(" and the final closing parenthesis.
        JSONObject reply = new JSONObject(js.substring("javascript:onAuth(".length(), js.length() - 1));
        assertEquals(200, reply.getInt("code"));
        User stored = UserDao.getInstance(RuntimeEnvironment.getApplication()).getLatestLoginUser(0);
        // Masking keeps only the last character of the name and the first and last two digits of
        // the id: 18 digits become 11, fourteen asterisks, 34.
        assertEquals("**丰", stored.getRealName());
        assertEquals("11**************34", stored.getIdCard());
        assertEquals(0, stored.getCertificationStatus());
        assertTrue(stored.isAdult());
    }
}
