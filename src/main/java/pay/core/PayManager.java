/*
 * Keeps one shared PayManager and opens payments: startPay builds the pay URL from the payment
 * info and shows a PayDialog2 that reports to the given listener.
 */
package pay.core;

import android.content.Context;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.io.IOException;

import net.garrobex.ApiConfig;
import net.garrobex.RequestHelper;

public class PayManager {

    public static PayManager instance;
    public static PayManager getInstance(){
        // Creation is locked on the class, so concurrent first calls still make a single instance.
        synchronized (PayManager.class){
            if(instance==null){
                instance = new PayManager();
            }
        }
      return instance;
    }

    public static PayManager obtainInstance(){
        // Returns an existing instance without locking, and otherwise falls back to the locked
        // getInstance.
        if(instance!=null){
            return instance;
        }
        return getInstance();
    }


    public void startPay(Context context, MPayInfo payInfo, SDKResultListener listener){
        // A null context returns silently, so the listener is never called.
        if(context==null){
            return;
        }
        try {
            // If building the URL throws IOException, the stack trace is printed, and neither a
            // dialog nor a listener call follows.
            String url = RequestHelper.buildPayUrl(context, ApiConfig.payCenterPath,payInfo);
            PayDialog2 payDialog2 = new PayDialog2(context,url,listener);
            payDialog2.show();
        }catch (IOException e){
            e.printStackTrace();
        }

    }


}
