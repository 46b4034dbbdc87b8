/*
 * Holds the statistics user fields for Gson, which reads fields directly. There are only setters;
 * fields never set stay null, and Gson leaves null fields out by default.
 */
package com.velvonex.base.statistics;

/**
 * The "user" part of a statistics record (Gson).
 */
public class UserBean {

    private String userId;
    private String openId;
    private String gender;
    private String birth;
    private String age;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
