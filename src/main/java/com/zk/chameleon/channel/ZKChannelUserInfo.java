package com.zk.chameleon.channel;

/**
 * Holds the logged-in user that is handed to the channel's onLoginRsp. Login fills it from the
 * server's user_id, user_name and access_token, and never sets isVip to true.
 */
public class ZKChannelUserInfo {


    private String mAccesstoken;
    private String mUserAccount;
    private String mUserId;

	// session_id 字段的键名
    static final String SESSION_ID = "session_id";


    private boolean isVip;

    /**
     * 获取Token
     *
     * @return Accesstoken
     */
    public String getAccesstoken() {
        return mAccesstoken;
    }

    /**
     * 获取用户账号
     *
     * @return UserAccount
     */
    public String getUserAccount() {
        return mUserAccount;
    }

    /**
     * 获取用户ID
     *
     * @return UserId
     */
    public String getUserId() {
		return mUserId;
	}

    /**
     * 获取是否是VIP
     *
     * @return isVip
     */
    public boolean isVip() {
        return isVip;
    }

    /**
     * 设置Token
     *
     * @param accessToken
     */
	public void setAccesstoken(String accessToken) {
		this.mAccesstoken = accessToken;
	}

    /**
     * 设置用户账号
     *
     * @param userAccount
     */
	public void setUserAccount(String userAccount) {
		this.mUserAccount = userAccount;
	}

    /**
     * 设置用户ID
     *
     * @param userId
     */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}

    /**
     * 设置是否是VIP值
     *
     * @param isVip
     */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

}
