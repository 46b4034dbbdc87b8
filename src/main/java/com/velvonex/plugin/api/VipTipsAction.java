/*
 * Fetches VIP information for the most recently logged-in user on the role's server and shows a
 * VipTipsDialog when the response enables it. The single instance from getInstance holds the
 * dialog and the context it was built for.
 */
package com.velvonex.plugin.api;

import android.content.Context;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.vip.VipTipsDialog;

import org.json.JSONObject;

public class VipTipsAction {
    private static VipTipsAction vipTipsAction;
    private VipTipsDialog vipTipsDialog;
    private Context vipTipsContext;

    private VipTipsAction() {

    }

    public static VipTipsAction getInstance() {
        if (vipTipsAction == null) {
            vipTipsAction = new VipTipsAction();
        }
        return vipTipsAction;
    }

    public void showVipDialog(final Context context, Role role) {
        // With no logged-in user there is no request and no dialog.
        final User user = UserDao.getInstance(context).getLatestLoginUser(0);
        if (user == null) {
            return;
        }

        HttpHelperUtils.getVipInfo(context, user.getAccessToken(), role.getServerId(), role.getSpecificServerId(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // A status code of 0 ends here without showing anything.
                if (result.getStatusCode() == 0) {
                    return;
                }

                // All three checks must pass: enable must equal 1, and content must be present and
                // parse as a JSON object; otherwise nothing is shown.
                if (result.getData().optInt("enable") == 1 &&
                        result.getData().has("content") &&
                        result.getData().optJSONObject("content") != null) {
                    // Created for the calling context and reused while that context stays the same.
                    if (vipTipsDialog == null || vipTipsContext != context) {
                        vipTipsDialog = new VipTipsDialog(context);
                        vipTipsContext = context;
                    }

                    // The dialog is shown before its data is set, and its content is refreshed
                    // each time a response qualifies.
                    vipTipsDialog.show();
                    vipTipsDialog.setViewData(result.getData().optJSONObject("content"));
                }
            }
        });
    }
}
