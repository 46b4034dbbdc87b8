package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** A plain stand-in for the ShanYan one-key login SDK's click callback of a custom auth-page view. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
