/*
 * Carries one statistics payload: client and server timestamps and time zones, location and IP
 * strings, a data version, an event name, a test flag, the current user and a list of click
 * events. When Gson handles the object, fields with SerializedName use snake_case keys and the
 * rest keep their Java names. All values are plain strings except user and clicks. The class fills
 * in nothing itself, so every field starts as null.
 */
package com.velvonex.base.statistics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticsModelBean {

    @SerializedName("area_code")
    private String areaCode;
    private String city;
    /**
     * Starts as null; the setter stores the given list and the getter returns it by reference, not
     * a copy, so callers that add to it change this bean.
     */
    private List<EventBean> clicks;
    @SerializedName("client_ip")
    private String clientIp;
    @SerializedName("client_time_zone")
    private String clientTimeZone;
    @SerializedName("client_ts")
    private String clientTs;
    private String country;
    @SerializedName("data_ver")
    private String dataVer;
    private String event;
    /**
     * Kept as a string, not a boolean, so its values depend on whatever the caller passes in.
     */
    @SerializedName("is_test")
    private String isTest;
    private String province;
    @SerializedName("server_time_zone")
    private String serverTimeZone;
    @SerializedName("server_ts")
    private String serverTs;
    /**
     * Set by VelvonexStatisticsUtil.updateUserData, which replaces the whole user object on each
     * call.
     */
    private UserBean user;

    public String getAreaCode() {
        return areaCode;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the list held in the field, which is null if setClicks was never called.
     */
    public List<EventBean> getClicks() {
        return clicks;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getClientTimeZone() {
        return clientTimeZone;
    }

    public String getClientTs() {
        return clientTs;
    }

    public String getCountry() {
        return country;
    }

    public String getDataVer() {
        return dataVer;
    }

    public String getEvent() {
        return event;
    }

    public String getIsTest() {
        return isTest;
    }

    public String getProvince() {
        return province;
    }

    public String getServerTimeZone() {
        return serverTimeZone;
    }

    public String getServerTs() {
        return serverTs;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClicks(List<EventBean> clicks) {
        this.clicks = clicks;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientTimeZone(String clientTimeZone) {
        this.clientTimeZone = clientTimeZone;
    }

    public void setClientTs(String clientTs) {
        this.clientTs = clientTs;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDataVer(String dataVer) {
        this.dataVer = dataVer;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setServerTimeZone(String serverTimeZone) {
        this.serverTimeZone = serverTimeZone;
    }

    public void setServerTs(String serverTs) {
        this.serverTs = serverTs;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Unlike EventBean this builds a readable text form rather than JSON; user and clicks are
        // inserted through their own toString, so each EventBean inside clicks shows as JSON and a
        // null field prints as null.
        return "StatisticsModelBean{" +
                "user=" + user +
                ", clicks=" + clicks +
                ", event='" + event + '\'' +
                ", isTest='" + isTest + '\'' +
                ", dataVer='" + dataVer + '\'' +
                ", clientTimeZone='" + clientTimeZone + '\'' +
                ", clientTs='" + clientTs + '\'' +
                ", serverTimeZone='" + serverTimeZone + '\'' +
                ", serverTs='" + serverTs + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }
}
