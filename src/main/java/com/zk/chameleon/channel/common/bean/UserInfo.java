/*
 * Serializable carrier for the values an account flow uses: account, password, new password, phone
 * number, verification code, event tag, uid and token. The fields are plain strings with getters
 * and setters that do no checks.
 */
package com.zk.chameleon.channel.common.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UserInfo implements Serializable {
    /**
     * Public constant of six star characters, available to other code.
     */
    public static final String PASSWORD_REPLACE = "★★★★★★";
    /**
     * 用户名
     */
    private String userAccount;
    /**
     * 密码
     */
    private String password = "";
    /**
     * 手机号
     */
    private String telNum;
    /**
     * 验证码
     */
    private String verifyCode;
    /**
     * 事件标识
     */
    private String unionEvent;
    /**
     * 用户Uid
     */
    private String uid;
    /**
     * Token
     */
    private String token;
    /**
     * 新密码
     */
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Returns "" until a value is set, because the field starts empty. The other string getters
     * return null until they are set.
     */
    public String getPassword() {
        return password;
    }

    public String getTelNum() {
        return telNum;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
