/*
 * Covers the pay flow through its cashier web page. setUp signs a player in, calls PayPlugin.pay
 * with a 600-unit order, and keeps both the shadow of the dialog's web view and the Java object
 * registered on it as unionMessage. Tests play the page's part by calling that bridge directly and
 * read its replies from the javascript: URLs it loads into the page. The static isPayFinish flag
 * is cleared in setUp before anything else runs.
 */
package com.velvonex.plugin;

import static com.velvonex.plugin.LoginPluginTest.find;
import static com.velvonex.plugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.PayListener;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.webview.PayJsImpl;
import com.velvonex.plugin.vip.VipTipsDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** PayPlugin.pay and its cashier page bridge, as XinChenSDK.pay calls them. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private Activity game;
    private User player;
    /**
     * Order ids passed to onPaySuccess, in the order the calls came.
     */
    private final List<String> paid = new ArrayList<>();
    private PayJsImpl bridge;
    /**
     * Shadow of the cashier web view; its last loaded URL holds each reply the bridge sends back.
     */
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        PayJsImpl.isPayFinish = false;
        game = gameActivity();
        // VIP tips are on and their active block off; the Alipay test expects the VIP tips dialog
        // after a resume.
        server("config", "{\"vip\":{\"enable\":1,\"content\":{\"vip\":{\"nickname\":\"小美\",\"wechat\":\"jhvip\","
                + "\"qq\":\"10001\",\"qrcode\":\"https://api.platform.example/image\"},\"active\":{\"enable\":0}}}}");
        loadConfig(game);
        player = signIn(game, new Recorder());
        Order order = new Order();
        order.setCpOrderId("cp" + System.nanoTime());
        // 600 here must come back as total 600 in the bridge's order info.
        order.setMoney(600);
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setNotifyUrl("https://game.example/notify");
        order.setPayExtraData("");
        PayPlugin.getInstance().pay(game, player.getUserId(), player.getAccessToken(), role(), order, new PayListener() {
            @Override
            public void onPaySuccess(String velvonexOrderId) {
                paid.add(velvonexOrderId);
            }

            @Override
            public void onPayFail(int code, String msg) {
            }

            @Override
            public void onWalletPaySuccess(String velvonexOrderId) {
            }
        });
        // pay must already have shown the dialog when it returns; the web view is then found by
        // type in its decor view.
        PayDialog dialog = PayPlugin.getInstance().getPayDialog();
        assertTrue(dialog.isShowing());
        page = shadowOf((android.webkit.WebView) find(dialog.getWindow().getDecorView(), BaseWebView.class).getView());
        // The cast throws if some other object is registered under that name.
        bridge = (PayJsImpl) page.getJavascriptInterface("unionMessage");
    }

    @After
    public void tearDown() throws Exception {
        awaitBannerClosed();
        restoreServer();
    }

    /** The cashier page makes the order through the bridge's request call, as its script does. */
    private String placeOrder() throws Exception {
        assertEquals("https://api.platform.example/h5/cashier", page.getLastLoadedUrl());
        JSONObject orderInfo = new JSONObject(bridge.getOrderInfo());
        assertEquals(player.getAccessToken(), orderInfo.getString("access_token"));
        assertEquals(600, orderInfo.getInt("total"));
        // The message carries a uri, the order info as body, and a callback name; the bridge
        // answers by loading javascript:onOrder(...) into the page.
        JSONObject message = new JSONObject().put("action", 3).put("data", new JSONObject()
                .put("uri", "/go/init").put("body", orderInfo).put("callback", "onOrder"));
        bridge.postMessage(message.toString());
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:onOrder("));
        String reply = page.getLastLoadedUrl();
        // Strips the prefix and the closing parenthesis, so javascript:onOrder({...}) leaves
        // {...}, whose data.go.number is the new order number.
        reply = reply.substring("javascript:onOrder(".length(), reply.length() - 1);
        return new JSONObject(reply).getJSONObject("data").getJSONObject("go").getString("number");
    }

    @Test
    public void alipayGetsTheCashierLinkAndTheVipTipsFollowThePay() throws Exception {
        String number = placeOrder();
        // With Alipay the bridge must load getAliPayUrl with a link carrying the number, and
        // onPaySuccess must have fired once with it.
        bridge.notifyPayResult(new JSONObject().put("type", PayDialog.ALIPAY).put("number", number).toString());
        waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:getAliPayUrl("));
        assertTrue(page.getLastLoadedUrl().contains("number=" + number));
        assertEquals(List.of(number), paid);

        // Resuming the plugin after the pay must bring up the VIP tips and leave isPayFinish
        // false.
        PayPlugin.getInstance().onResume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipTipsDialog);
        assertFalse(PayJsImpl.isPayFinish);
    }

    @Test
    public void wechatHandsTheCashierLinkToWeChat() throws Exception {
        String number = placeOrder();
        // With WeChat the link goes out as an ACTION_VIEW intent whose data carries the number
        // followed by type=1.
        bridge.notifyPayResult(new JSONObject().put("type", PayDialog.WECHAT).put("number", number).toString());
        waitFor(() -> !paid.isEmpty());
        Intent wechat = nextStarted(game);
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertTrue(wechat.getDataString().contains("number=" + number + "&type=1"));
    }

    @Test
    public void anUnknownOrderOnlyTellsThePlayer() throws Exception {
        // An order number the server does not know only raises a toast: no success callback, the
        // flag unchanged and the pay dialog still open.
        bridge.notifyPayResult(new JSONObject().put("type", PayDialog.ALIPAY).put("number", "GO0").toString());
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(paid.isEmpty());
        assertFalse(PayJsImpl.isPayFinish);
        Dialog dialog = PayPlugin.getInstance().getPayDialog();
        assertTrue(dialog.isShowing());
    }
}
