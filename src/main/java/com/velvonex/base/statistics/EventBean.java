/*
 * Holds one recorded event: an int id plus click time and tag strings, which Gson maps to the keys
 * id, click_time and event_tag.
 */
package com.velvonex.base.statistics;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class EventBean {

    @SerializedName("id")
    private int id;
    @SerializedName("click_time")
    private String clickTime;
    @SerializedName("event_tag")
    private String eventTag;

    public String getClickTime() {
        return clickTime;
    }

    public String getEventTag() {
        return eventTag;
    }

    public int getId() {
        return id;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Each call builds a new Gson; with default settings null fields are left out of the JSON.
        return new Gson().toJson(this);
    }
}
