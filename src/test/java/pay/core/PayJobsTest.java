/*
 * Drives the SDK's pay flow under Robolectric and checks the Result each way out of the cashier
 * delivers. After LoginJobsTest.quickRegister, every pay call must open a PayDialog2 whose web
 * view has loaded a signed pay_center URL. The cashier page's JavaScript is played by calling the
 * JsBridge that the dialog registered as "payUtils" directly. Paying without a login must only
 * show a toast. PayWebClient routing and the JsBridge helpers are also exercised on a bare WebView
 * with no dialog.
 */
package pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.TalrotoTestBase;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.login.dialog.LoginJobsTest;
import app.webview.JsBridge;
import app.webview.PayWebClient;

/** Pay through TalroToGameSDK: order_center, then the web cashier PayDialog2 and its JS calls. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends TalrotoTestBase {

    /**
     * Fills the order with fixed values, so only cpOrder differs; each case below passes its own
     * id so that no two pay calls share one.
     */
    public static MPayInfo order(String cpOrder) {
        MPayInfo info = new MPayInfo();
        info.setDmoney(6f);
        info.setDoid(cpOrder);
        info.setDrid("r1");
        info.setDrname("勇者");
        info.setDrlevel(3);
        info.setDsid("s1");
        info.setDsname("一区");
        info.setProductName("60钻石");
        info.setProductId("p60");
        info.setProductNum(1);
        info.setProductDesc("钻石");
        info.setDext("cp-ext");
        return info;
    }

    /**
     * The same 600 ms wait comes before every pay call in this class; the method then returns
     * whatever dialog(PayDialog2.class) finds showing after the call.
     */
    static PayDialog2 pay(Activity a, String cpOrder, Result r) throws Exception {
        Thread.sleep(600);
        TalroToGameSDK.getInstance().pay(a, order(cpOrder), r);
        return dialog(PayDialog2.class);
    }

    @Test
    public void orderOpensWebCashierWhoseJsCallsGiveTheResult() throws Exception {
        Activity a = activity();
        // Unlike the switches in payWithoutLoginSendsNoOrder, these include pay_flag=1.
        LoginJobsTest.quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0&pay_flag=1");

        Result paid = new Result();
        PayDialog2 cashier = pay(a, "cp-1", paid);
        String url = shadowOf(cashier.webView).getLastLoadedUrl();
        // The checks use contains, so extra query parameters or a different parameter order do not
        // fail the test; m_order_no must still begin with M and a sign must be present.
        assertTrue(url.contains("/v1/pay/pay_center?") && url.contains("m_order_no=M") && url.contains("sign="));
        ((JsBridge) shadowOf(cashier.webView).getJavascriptInterface("payUtils")).paySuccess();
        // The callback arrives later, so each case waits for done before it reads the Result.
        waitFor(() -> paid.done);
        assertNotNull(paid.bundle);

        Result failed = new Result();
        ((JsBridge) shadowOf(pay(a, "cp-2", failed).webView).getJavascriptInterface("payUtils")).payFail();
        waitFor(() -> failed.done);
        assertEquals(208, failed.code);

        Result closed = new Result();
        PayDialog2 back = pay(a, "cp-3", closed);
        // Back does not close the cashier at once: it raises a confirm dialog, and only its
        // positive button ends the pay with code 206.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> closed.done);
        assertEquals(206, closed.code);
    }

    @Test
    public void payWithoutLoginSendsNoOrder() throws Exception {
        Activity a = activity();
        server("/test/switch", "auto_login=1&bind_mobile=0&certificate=0");
        initSdk(a);
        Result r = new Result();
        Thread.sleep(600);
        TalroToGameSDK.getInstance().pay(a, order("cp-0"), r);
        // The toast is posted to the main looper, so the looper has to run before the latest toast
        // can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请登录之后再发起支付", ShadowToast.getTextOfLatestToast());
        // No cashier dialog shows, which is how the test sees that no order was placed.
        assertTrue(showing(PayDialog2.class) == null);
    }

    @Test
    public void payWebClientRoutesDialAndAppLinksAndLoadsOtherPages() throws Exception {
        Activity a = activity();
        android.webkit.WebView web = new android.webkit.WebView(a);
        PayWebClient client = new PayWebClient(a, null);
        // A tel: link is taken over (true) and becomes an ACTION_DIAL intent instead of a page
        // load.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // Any other http(s) link is loaded into the same web view.
        client.shouldOverrideUrlLoading(web, "https://api.primary.example/h5/more_info");
        assertEquals("https://api.primary.example/h5/more_info", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, PayWebClient.alipayUrlPrefix + "pay?order=1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No installed app answers the alipay link, so a toast shows and the web view keeps the
        // page it loaded last.
        assertEquals("没有找到可用的应用.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://api.primary.example/h5/more_info", shadowOf(web).getLastLoadedUrl());

        JsBridge js = new JsBridge(a, web);
        // The padding spaces are trimmed before the text reaches the clipboard.
        js.copyText(" 8866 ");
        assertEquals("8866", ((android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        js.openPhone("4000000000");
        assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getDataString());
        js.payWeixin("{\"payUrl\":\"weixin://wxpay/bizpayurl?pr=1\",\"queryUrl\":\"q\"}");
        // With no WeChat client installed, payWeixin only shows a toast.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("1.1.0", js.getSdkVersion());
    }
}
