/*
 * Process-wide singleton that turns a login result into a stored user record. saveAccountInfo
 * seeds a User with the id and token and requests the profile through HttpHelperUtils. On success
 * it copies the returned fields, then inserts or updates the record through UserDao and hands it
 * to the listener. The fields mContext and mCurrentUser carry that user into updateUser, so they
 * must be set before it runs. getThirdAccountList is independent and reads only the channel, a
 * switch and AccountDao.
 */
package com.velvonex.core.account;

import android.content.Context;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.AccountDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.UserInfoListener;

import java.util.List;

public class AccountAction {

    private static AccountAction accountAction;
    private Context mContext;
    private User mCurrentUser;

    private AccountAction() {

    }

    public static AccountAction getInstance() {
        if (accountAction == null) {
            accountAction = new AccountAction();
        }
        return accountAction;
    }

    private boolean isXinchenChannel(Context context) {
       // Putting the literal first makes a null channel id give false instead of throwing.
       return "800".equals(MetaInfo.getChannelId(context));
    }

    /**
     * 更新用户数据
     */
    private void updateUser() {
        // Depends on mContext and mCurrentUser having been set by saveAccountInfo; an existing id
        // is updated and a new one is inserted.
        boolean hasUser = UserDao.getInstance(mContext).hasUser(mCurrentUser.getUserId());
        if (hasUser) {
            UserDao.getInstance(mContext).updateUser(mCurrentUser);
        } else {
            UserDao.getInstance(mContext).saveUser(mCurrentUser);
        }
    }

    /**
     * 获取第三方账号列表
     */
    public List<ThirdAccountInfo> getThirdAccountList(Context context) {
        // Channel "800" gets no third-party accounts.
        if (isXinchenChannel(context)) {
            return null;
        }
        // 没有“开关”，返回第三方账号
        if (!SDKJudgeUtils.whetherSwitchXinchenLogin(context) && AccountDao.getInstance(context).queryAllThirdAccountInfo().size() > 0) {
            return AccountDao.getInstance(context).queryAllThirdAccountInfo();
        }
        return null;
    }

    /**
     * 保存账号信息
     */
    public void saveAccountInfo(final Context context, UserInfo userInfo, final UserInfoListener userInfoListener) {
        final User currentUser = new User();
        mContext = context;
        mCurrentUser = currentUser;
        mCurrentUser.setUserId(userInfo.getUserId());
        mCurrentUser.setAccessToken(userInfo.getAccessToken());
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                // Another saveAccountInfo call may replace the shared fields before this response
                // arrives; resetting them makes updateUser and the listener work on this call's
                // user.
                mContext = context;
                mCurrentUser = currentUser;
                // Only status 1 copies the profile. On any other status the record still holds
                // just the id and token, and it is saved and reported that way.
                if (responseResult.getStatusCode() == 1) {
                    User user = responseResult.getData();
                    mCurrentUser.setUserName(user.getUserName());
                    // A null or empty phone from the server is stored as "", so the saved phone is
                    // not null on this path.
                    if (user.getPhoneNumber() == null || user.getPhoneNumber().isEmpty()) {
                        user.setPhoneNumber("");
                    }
                    if (!isXinchenChannel(context)) {
                        // Outside channel "800" the user type is set to 2; for that channel it
                        // keeps whatever value new User() gave it.
                        mCurrentUser.setUserType(2);
                    }
                    mCurrentUser.setPhoneNumber(user.getPhoneNumber());
                    mCurrentUser.setRealName(user.getRealName());
                    mCurrentUser.setIdCard(user.getIdCard());
                    mCurrentUser.setAge(user.getAge());
                    mCurrentUser.setAdult(user.isAdult());
                    mCurrentUser.setInterval(user.getInterval());
                    mCurrentUser.setWhetherChangePassword(user.whetherChangePassword());
                    mCurrentUser.setWhetherBindPhone(user.whetherBindPhone());
                    mCurrentUser.setAuthIdentity(user.getAuthIdentity());
                    mCurrentUser.setCountryCertification(user.isCountryCertification());
                    mCurrentUser.setStrictTouristMode(user.isStrictTouristMode());
                    mCurrentUser.setCertificationStatus(user.getCertificationStatus());
                    mCurrentUser.setPi(user.getPi());
                    mCurrentUser.setCertificationFailureTime(user.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(user.getCertificationFailureContent());
                    // The auth identity is also kept in shared preferences under "AUTH_IDENTITY",
                    // separate from the database record.
                    SharedPreferencesHelper.save(context, "AUTH_IDENTITY", user.getAuthIdentity());
                }
                updateUser();
                userInfoListener.onSaveUserInfo(mCurrentUser);
            }
        });
    }
}
