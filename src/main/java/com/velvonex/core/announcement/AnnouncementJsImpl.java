/*
 * Bridge for the announcement page. It returns the title and content that AnnouncementAction
 * cached before the dialog opened, as a JSON string.
 */
package com.velvonex.core.announcement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

class AnnouncementJsImpl extends BaseJsImpl {
    public AnnouncementJsImpl(Context context, AnnouncementWebView baseWebView, int loadType) {
        super(context, baseWebView, loadType);
    }

    @JavascriptInterface
    public String getAnnouncement() {
        Log.d("getAnnouncement was called");
        JsonObject jsonObject = new JsonObject();
        // Values are read at call time, so the page sees the latest announcement fetched.
        jsonObject.addProperty("title", AnnouncementAction.getInstance().getTitle());
        jsonObject.addProperty("content", AnnouncementAction.getInstance().getContent());
        return jsonObject.toString();
    }
}
