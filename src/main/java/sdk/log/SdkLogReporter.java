/*
 * Sends a named log action to the server through SdkApiClient.logEvent and writes only the outcome
 * to the SDK log. A single instance comes from the nested holder and is created when that holder
 * class first loads.
 */
package sdk.log;

import net.garrobex.SdkApiClient;

import android.content.Context;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LogUtil;

public class SdkLogReporter {

    public SdkApiClient httpClient;

    public static byte[] LOCK = new byte[0];

    public static class InstanceHolder {
        public static SdkLogReporter INSTANCE = new SdkLogReporter();

        public static SdkLogReporter getInstance() {
            return INSTANCE;
        }
    }

    public static SdkLogReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A new client replaces httpClient on each call. A reply with a code other than 200 is logged
     * neither as success nor as failure.
     */
    public void uploadLog(Context context,String action) {
        httpClient = new SdkApiClient(context);
        httpClient.logEvent(action, new FTHttpClient.ResponseCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("日志上报失败：code:"+code+";msg:"+msg);
            }

            @Override
            public void onSuccess(ResponseData data) {
                if (data.getCode() == 200) {
                    LogUtil.i("日志上报成功");
                }
            }
        });
    }
}
