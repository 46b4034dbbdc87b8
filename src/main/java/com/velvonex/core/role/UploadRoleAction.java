/*
 * Sends a player's role data for an action to the server, but only when the stored log switch
 * allows it. It reacts to a popover object in the reply by showing a dialog. A limit of 0 gives a
 * closable warning, and a limit of 1 gives a dialog whose button ends the process. The singleton
 * holds no state, so getInstance only shares one object.
 */
package com.velvonex.core.role;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;

import org.json.JSONObject;

/**
 *
 * 游戏角色信息上传Action
 *
 */
public class UploadRoleAction {
    private static UploadRoleAction uploadRoleAction;

    private UploadRoleAction() {

    }

    public static UploadRoleAction getInstance(){
        if(uploadRoleAction == null){
            uploadRoleAction = new UploadRoleAction();
        }
        return uploadRoleAction;
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog(Context context, String title, String content) {
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "退出游戏", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                // Ends the whole process with status 0 rather than closing an activity.
                System.exit(0);
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * 显示详细提示信息对话框
     */
    private void showTipsDialog(Context context, String title, String content) {
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "关闭", null);
    }


    /**
     * 上传角色信息
     *
     * @param context
     * @param action     用户行为
     * @param reason     行为理由
     * @param playerInfo 游戏玩家数据
     */
    public void uploadPlayerData(final Context context, int action, String reason, Role playerInfo) {
        // 判断是否发送游戏玩家信息
        if (SharedPreferencesHelper.getObject(context, ConfigInfo.LogSwitchInfo.class).whetherSendRoleInfo() == false) {
            // The switch is read from SharedPreferences on every call, so a changed value applies
            // to the next upload.
            return;
        }
        HttpHelperUtils.uploadPlayerData(context, action, reason, playerInfo, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Status code 0 ends here with no dialog; the result data is read only past this
                // check.
                if (result.getStatusCode() == 0) {
                    return;
                }
                JSONObject jsonObject = result.getData().optJSONObject("popover");
                if(jsonObject == null) {
                    return;
                }
                // optInt yields 0 when limit is absent, so a popover without it shows the closable
                // warning; values other than 0 or 1 show nothing.
                int limit = jsonObject.optInt("limit"); // 0-警告(点击关闭) 1-限制(点击退出游戏)
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");

                //如果为空，则不显示
                if (title.isEmpty() || content.isEmpty()) {
                    return;
                }
                if (limit == 0) {
                    showTipsDialog(context, title, content);
                } else if (limit == 1) {
                    showExitDialog(context, title, content);
                }
            }
        });
    }
}
