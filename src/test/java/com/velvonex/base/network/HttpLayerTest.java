/*
 * Drives the HTTP helper layer from Robolectric. Each test sends a request through HttpHelperUtils
 * with a callback that stores the ResponseResult, then blocks in StandIn.await until that
 * reference is filled. The second and third tests first set a popover through StandIn.test, so the
 * reply also names a page to open. The second test then finds the started BoxWebActivity and posts
 * the receipt through the page's JavaScript bridge, and only after that does it expect the held
 * callback. Config changed through StandIn.test is put back in finally blocks, so later tests see
 * blank values.
 */
package com.velvonex.base.network;

import static com.velvonex.base.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.Announcement;
import com.velvonex.base.bean.User;
import com.velvonex.base.webview.BoxWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Robolectric's application, passed as the context to every request helper in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed request (the server checks Authorization) answered 200 hands the data on. */
    @Test
    public void signedRequestGivesDataOrServerMessage() throws Exception {
        AtomicReference<ResponseResult<User>> quick = new AtomicReference<>();
        HttpHelperUtils.quickAccount(app, quick::set);
        assertEquals(6, await(quick).getStatusCode());
        User user = quick.get().getData();
        assertTrue(user.getUserName().startsWith("jh"));
        assertTrue(user.isRegister());

        AtomicReference<ResponseResult<User>> login = new AtomicReference<>();
        // The user name is the one just issued and the password is prefixed so it cannot match,
        // which leaves only the password wrong and forces the rejected reply.
        HttpHelperUtils.accountLogin(app, HttpHelperUtils.ACCOUNT_LOGIN, user.getUserName(), "", "wrong-" + user.getPassword(), login::set);
        assertEquals(5, await(login).getStatusCode());
        // On a failed login, the server's message text reaches getMessage as is.
        assertEquals("账号或密码错误", login.get().getMessage());
    }

    /** Code 201 with a popover opens the page and holds the callback; the page's receipt resends. */
    @Test
    public void popoverHoldsResultUntilPageSendsReceipt() throws Exception {
        // The returned JSON carries the receipt that the page must post back later and that the
        // box URL is expected to end with.
        String receipt = StandIn.test("popover?path=/app/notice&code=201", null).getString("receipt");
        // Gives the announcement a known title, so the final result can be told apart from an
        // empty one.
        StandIn.test("config", "{\"notice\":{\"0\":{\"title\":\"停服公告\",\"content\":\"今晚维护\"}}}");
        List<ResponseResult<Announcement>> results = new ArrayList<>();
        AtomicReference<ResponseResult<Announcement>> first = new AtomicReference<>();
        HttpHelperUtils.getAnnouncement(app, "", HttpHelperUtils.NORMAL_ANNOUNCEMENT, r -> {
            results.add(r);
            // compareAndSet keeps only the first delivery for await, while the list counts every
            // delivery, so a second callback would show up as a size of 2.
            first.compareAndSet(null, r);
        });
        Intent started = null;
        // Polls up to 1500 rounds of 20 ms, about 30 seconds, idling the main looper each round so
        // posted work runs, and stops at the first started activity.
        for (int i = 0; i < 1500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("popover page opened", started);
        assertEquals(BoxWebActivity.class.getName(), started.getComponent().getClassName());
        // Nothing has been delivered yet, which shows the 201 reply held the callback instead of
        // answering.
        assertTrue(results.isEmpty());
        assertTrue(HttpHelper.getBoxUrl().endsWith("receipt=" + receipt));

        ActivityController<BoxWebActivity> page = Robolectric.buildActivity(BoxWebActivity.class, started).setup();
        // The SDK WebView wraps a platform view; getView gives the android.webkit one whose shadow
        // records loads and bridges.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.get()
                .findViewById(com.velvonex.sdk.mkt.R.id.wv_box)).getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&os=2"));
        Object bridge = shadowOf(web).getJavascriptInterface("unionMessage");
        // The bridge is called by reflection under the name a page's script would use; action 2
        // with the matching receipt is the acknowledgement.
        bridge.getClass().getMethod("postMessage", String.class)
                .invoke(bridge, new JSONObject().put("action", 2).put("data", new JSONObject().put("receipt", receipt)).toString());
        assertTrue(page.get().isFinishing());

        try {
            // Status 1 with the configured title shows the held request was answered after the
            // receipt, and a size of 1 shows it was answered once.
            assertEquals(1, await(first).getStatusCode());
            assertEquals("停服公告", first.get().getData().getTitle());
            assertEquals(1, results.size());
        } finally {
            // Blank notice config is restored even when an assertion fails, so this announcement
            // does not reach other tests.
            StandIn.test("config", "{\"notice\":{\"0\":{\"title\":\"\",\"content\":\"\"}}}");
        }
    }
    /** A 200 reply with a popover answers at once and still opens the page. */
    @Test
    public void okReplyWithPopoverAnswersAndOpensPage() throws Exception {
        // Unlike code 201, code 200 with a popover is expected to answer at once rather than hold.
        StandIn.test("popover?path=/app/share&code=200", null);
        AtomicReference<ResponseResult<com.velvonex.base.bean.ShareSwitch>> share = new AtomicReference<>();
        HttpHelperUtils.getShareConfigInfo(app, share::set);
        try {
            assertEquals(1, await(share).getStatusCode());
            // No polling is needed here: the activity start is already recorded when the callback
            // has fired.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(BoxWebActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // Resets the static alreadyHaveBoxUrl flag so that state from this popover does not
            // carry into later tests.
            HttpHelper.alreadyHaveBoxUrl = false;
        }
    }
}
