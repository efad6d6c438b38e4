/*
 * Plain bean for one banner: five string fields, each with a getter and a setter named after it.
 * Since fastjson matches reply keys to setter names, renaming a setter leaves that field null
 * after parsing without any error.
 */
package com.lanriro.chargingpile.data;

/**
 * Ad banner from the init reply or adin/get*: picture file name, link, and the title, text and
 * icon used when the linked page is shared.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class Adin {
    private String img;
    private String url;
    private String title;
    private String content;
    private String icon;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
