/*
 * Serializable holder for a user's access token, app id, channel, account, user id and VIP flag.
 * Values are set and read through plain setters and getters with no checks.
 */
package com.zk.chameleon.channel.common.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UnionUserInfo implements Serializable {
    private String access_token;
    private String union_app_id;
    private String union_channel;
    private String union_user_account;
    private String union_user_id;
    /**
     * Defaults to false; it is read through isVip and written through setVip.
     */
    private boolean isVip;

    public String getAccess_token() {
        return access_token;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public String getUnion_channel() {
        return union_channel;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * Prints every field except isVip and wraps each string in single quotes, so a null field
     * prints as 'null'. The output includes the access_token value.
     */
    @Override
    public String toString() {
        return "UnionUserInfo{" +
                "union_user_id='" + union_user_id + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                ", access_token='" + access_token + '\'' +
                ", union_app_id='" + union_app_id + '\'' +
                ", union_channel='" + union_channel + '\'' +
                '}';
    }
}
