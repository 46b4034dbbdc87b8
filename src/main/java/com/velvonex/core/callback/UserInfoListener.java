/*
 * Callback that receives the User once their info has been saved.
 */
package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

/**
 * 用户信息保存完成回调
 */
public interface UserInfoListener {
    void onSaveUserInfo(User user);
}
