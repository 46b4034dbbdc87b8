/*
 * Carries the user ID, access token, unique ID and extra data through plain setters.
 */
package com.velvonex.base.bean;

import com.velvonex.base.utils.TimeUtil;

/**
 * The logged-in user as the game reports it (ChannelApi.onLoginResponse). The login time is the
 * unix time at which the object was made.
 */
public class UserInfo {

    private String userId = "";
    private String accessToken = "";
    private String uniqueId = "";
    private String extraData = "";
    /**
     * Set once when the object is created and never changed, so each login needs a new UserInfo to
     * get a new time.
     */
    private final int loginTime = TimeUtil.unixTime();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * extraData has no getter; it shows up only in toString.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getLoginTime() {
        return loginTime;
    }

    @Override
    public String toString() {
        // Leaves accessToken out, so logging the object does not print the token.
        return "UserInfo{userId='" + userId + "', uniqueId='" + uniqueId + "', extraData='" + extraData + "', loginTime=" + loginTime + '}';
    }
}
