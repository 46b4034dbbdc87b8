/*
 * Hosts the box web page. onCreate inflates the layout, registers a BoxJsInterfaceImpl under
 * unionMessage, loads the box URL with login parameters and hands the view to the interface. Back
 * presses are ignored, so only script actions end the page. Resume, activity results and destroy
 * are forwarded to the view.
 */
package com.velvonex.base.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.utils.GetCloneIdUtil;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ResourceUtils;

public class BoxWebActivity extends Activity {

    private BoxWebView mBoxWebView;

    public String getBoxUrl() {
        String boxUrl = HttpHelper.getBoxUrl();
        // When HttpHelper holds no box URL the result is empty, so onCreate loads nothing.
        if (boxUrl == null) {
            return "";
        }
        String cloneId = GetCloneIdUtil.getCloneId(this);
        String appId = MetaInfo.getAppId(this);
        User user = UserDao.getInstance(this).getLatestLoginUser(0);
        String userId = "";
        String token = "";
        // Without a logged-in user, the user and token parameters are sent empty.
        if (user != null) {
            userId = user.getUserId();
            token = user.getAccessToken();
        }
        // Joins with ? when the URL has no query yet and with & otherwise. A path ending in /box
        // gets ?user=..., one ending in /box?a=1 gets &user=....
        if(boxUrl.lastIndexOf("?") == -1){
            return boxUrl + "?user=" + userId + "&token=" + token + "&app=" + appId + "&ad="
                    + cloneId + "&os=2";
        }else{
            return  boxUrl + "&user=" + userId + "&token=" + token + "&app=" + appId + "&ad="
                    + cloneId + "&os=2";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBoxWebView != null) {
            mBoxWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jh_base_box_webview_dialog"));
        mBoxWebView = (BoxWebView) findViewById(ResourceUtils.getId(this, "wv_box"));
        BoxJsInterfaceImpl boxJsInterface = new BoxJsInterfaceImpl(this);
        mBoxWebView.addJavascriptInterface(boxJsInterface, BoxJsInterfaceImpl.INTERFACE_NAME);
        String boxUrl = getBoxUrl();
        if (!TextUtils.isEmpty(boxUrl)) {
            mBoxWebView.loadUrl(boxUrl);
        }
        boxJsInterface.setWebView(mBoxWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBoxWebView == null) {
            return;
        }
        mBoxWebView.destroy();
        // Nulled after destroy so later onResume or onActivityResult calls skip the view.
        mBoxWebView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBoxWebView != null) {
            mBoxWebView.onResume();
        }
    }
}
