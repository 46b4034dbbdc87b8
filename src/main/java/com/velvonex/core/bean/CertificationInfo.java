/*
 * Holds a user's real-name certification state (verified, adult, age) with plain accessors, and
 * toString serialises it to JSON with Gson.
 */
package com.velvonex.core.bean;

import com.google.gson.Gson;

public class CertificationInfo {

    private boolean realNameAuthentication;
    private boolean isAdult;//是否成年
    private int age;

    public int getAge() {
        return age;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isRealNameAuthentication() {
        return realNameAuthentication;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setRealNameAuthentication(boolean realNameAuthentication) {
        this.realNameAuthentication = realNameAuthentication;
    }

    @Override
    public String toString() {
        // Gson uses field names as keys, so the output has realNameAuthentication, isAdult and
        // age.
        return new Gson().toJson(this);
    }
}
