/*
 * Plain data holder for contact details: lists of qq and tel entries, a time_range string and a
 * wechat string, each with a getter and setter that do no checks.
 */
package com.zk.chameleon.channel.common.bean;

import java.util.List;

public class FeedbackInfo {
    /**
     * Lists are stored and returned as given, so callers share the same list object.
     */
    private java.util.List<String> qq;
    private java.util.List<String> tel;
    private String time_range;
    private String wechat;

    public List<String> getQq() {
        return qq;
    }

    public List<String> getTel() {
        return tel;
    }

    public String getTime_range() {
        return time_range;
    }

    public String getWechat() {
        return wechat;
    }

    public void setQq(List<String> qq) {
        this.qq = qq;
    }

    public void setTel(List<String> tel) {
        this.tel = tel;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
