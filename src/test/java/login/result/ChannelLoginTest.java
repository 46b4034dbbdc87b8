package login.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.talroto.sdk.msdk.TalrotoTestBase;
import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.api.gamesdk.XmChannelSDK;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel platform's login is checked by the server (channel_login) through LoginResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest extends TalrotoTestBase {

    @Test
    public void channelLoginIsCheckedByServerAndGivesToken() throws Exception {
        Activity a = activity();
        initSdk(a);
        Result init = new Result();
        XmChannelSDK xm = new XmChannelSDK(a, BaseGameApi.initParams, init);
        assertNotNull(init.bundle);
        Result login = new Result();
        xm.login(a, login);
        waitFor(() -> login.done);
        assertEquals(LoginDataConfig.getLoginToken(a), login.bundle.getString("login_token"));
        assertEquals("1000001", login.bundle.getString("appid"));

        server("/test/switch", "pay_flag=0");
        try {
            Result unpaid = new Result();
            xm.pay(a, pay.core.PayJobsTest.order("cp-mi"), unpaid);
            waitFor(() -> unpaid.done);
            assertEquals(208, unpaid.code);
        } finally {
            server("/test/switch", "pay_flag=1");
        }

    }
}
