/*
 * Serializable holder for a user's identity, credentials, real-name certification and
 * phone-binding state, filled through setters and read through getters. Most accessors are plain
 * field reads. getInsensitivePhoneNumber derives a masked phone number, and toString writes the
 * fields, including password and access token, to JSON with Gson. The nested UserType constants
 * name the values stored in userType.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the default computed one
 * applies.
 */
public class User implements Serializable {
    private String userId;
    private String userName;
    private String password;
    private String phoneNumber;
    private String realName;
    private String idCard;
    private String accessToken;
    private String authorizeCode;
    private boolean isRegister;
    private int age;
    private boolean isAdult = false;
    private int interval;
    private int authIdentity;
    private boolean countryCertification;
    private int certificationStatus;
    private int certificationFailureTime;
    private String certificationFailureContent;
    private boolean strictTouristMode;
    private String pi;
    // 用户类型 1:账号 2:手机 3:一键登录
    private int userType;
    //是否修改密码
    private boolean whetherChangePassword;
    //是否绑定手机号
    private boolean whetherBindPhone;
    //是否提示绑定手机号
    private boolean showBindPhoneView;

    public String getAccessToken() {
        return this.accessToken;
    }

    public int getAge() {
        return this.age;
    }

    public int getAuthIdentity() {
        return this.authIdentity;
    }

    public String getAuthorizeCode() {
        return this.authorizeCode;
    }

    public String getCertificationFailureContent() {
        return this.certificationFailureContent;
    }

    public int getCertificationFailureTime() {
        return this.certificationFailureTime;
    }

    public int getCertificationStatus() {
        return this.certificationStatus;
    }

    public String getIdCard() {
        return this.idCard;
    }

    /**
     * Returns an empty string rather than null when no number is set, so callers get a string
     * either way.
     */
    public String getInsensitivePhoneNumber() {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return "";
        }
        // Keeps the first three and last four digits of a run of at least seven digits and puts
        // four stars between, e.g. 13812345678 becomes 138****5678 and 1234567 becomes
        // 123****4567. A number with no seven consecutive digits, such as 138-1234-5678, has no
        // match and comes back unchanged.
        return this.phoneNumber.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
    }

    public int getInterval() {
        return this.interval;
    }


    public String getPassword() {
        return this.password;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPi() {
        return this.pi;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * isAdult is its own stored flag and is not derived from age; setAge leaves it untouched.
     */
    public boolean isAdult() {
        return this.isAdult;
    }

    public boolean isCountryCertification() {
        return this.countryCertification;
    }

    public boolean isRegister() {
        return this.isRegister;
    }

    public boolean isStrictTouristMode() {
        return this.strictTouristMode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdult(boolean adult) {
        this.isAdult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAuthIdentity(int authIdentity) {
        this.authIdentity = authIdentity;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setCertificationFailureContent(String certificationFailureContent) {
        this.certificationFailureContent = certificationFailureContent;
    }

    public void setCertificationFailureTime(int certificationFailureTime) {
        this.certificationFailureTime = certificationFailureTime;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setCountryCertification(boolean countryCertification) {
        this.countryCertification = countryCertification;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegister(boolean register) {
        this.isRegister = register;
    }

    public void setShowBindPhoneView(boolean showBindPhoneView) {
        this.showBindPhoneView = showBindPhoneView;
    }

    public void setStrictTouristMode(boolean strictTouristMode) {
        this.strictTouristMode = strictTouristMode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Returns 0 until set, which is none of the UserType values.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Named values for userType; setUserType does not check that a value is one of them.
     */
    public static class UserType {
        public static final int ACCOUNT = 1;
        public static final int PHONE = 2;
        public static final int ONE_KEY_PHONE = 3;
    }

    /**
     * Getter for showBindPhoneView under a whether-prefixed name rather than an is or get name.
     */
    public boolean whetherShowBindPhoneView() {
        return showBindPhoneView;
    }

    public boolean whetherChangePassword() {
        return whetherChangePassword;
    }

    public boolean whetherBindPhone() {
        return whetherBindPhone;
    }

    public void setWhetherChangePassword(boolean whetherChangePassword) {
        this.whetherChangePassword = whetherChangePassword;
    }

    public void setWhetherBindPhone(boolean whetherBindPhone) {
        this.whetherBindPhone = whetherBindPhone;
    }
}
