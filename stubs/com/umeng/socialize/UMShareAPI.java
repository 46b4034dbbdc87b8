// A plain stand-in for Umeng U-Share's com.umeng.socialize.UMShareAPI (no registry serves U-Share):
// turns the target app's activity result into the waiting share's callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    static final int REQUEST_CODE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static SHARE_MEDIA sPlatform;
    private static UMShareListener sListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    static void pending(SHARE_MEDIA platform, UMShareListener listener) {
        sPlatform = platform;
        sListener = listener;
    }

    /**
     * Unlike U-Share, whose platform SDKs report the outcome, this stub counts RESULT_OK as shared
     * and any other result as cancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || sListener == null) {
            return;
        }
        UMShareListener listener = sListener;
        SHARE_MEDIA platform = sPlatform;
        pending(null, null);
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
