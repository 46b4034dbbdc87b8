/*
 * Holds two UserFunctionBean lists, index and gift, and an int show_platform_score that defaults
 * to 0, with plain getters and setters.
 */
package com.zk.chameleon.channel.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面动作相关
 */

public class UiFunctionBean {
    /**
     * Both lists start empty, so the getters return a list unless a setter has stored null.
     */
    private List<UserFunctionBean> index = new ArrayList<>();
    private List<UserFunctionBean> gift = new ArrayList<>();
    private int show_platform_score;

    public List<UserFunctionBean> getGift() {
        return gift;
    }

    public List<UserFunctionBean> getIndex() {
        return index;
    }

    public int getShow_platform_score() {
        return show_platform_score;
    }

    public void setGift(List<UserFunctionBean> gift) {
        this.gift = gift;
    }

    public void setIndex(List<UserFunctionBean> index) {
        this.index = index;
    }

    public void setShow_platform_score(int show_platform_score) {
        this.show_platform_score = show_platform_score;
    }
}
