/*
 * Holds an announcement's title and content; the setters turn null into "", so neither getter
 * returns null.
 */
package com.velvonex.base.bean;

public class Announcement {

    private String title = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }
}
