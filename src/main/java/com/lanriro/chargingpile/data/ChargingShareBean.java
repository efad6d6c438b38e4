/*
 * Four strings with a getter and setter each, filled field by field rather than through a
 * constructor, so any that are never set stay null. A sharer should check url and title before
 * using them.
 */
package com.lanriro.chargingpile.data;

/**
 * What to share: title, text, link and icon.
 */
public class ChargingShareBean {
    private String title;
    private String text;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
