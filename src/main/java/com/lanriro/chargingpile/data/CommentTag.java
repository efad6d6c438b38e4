/*
 * Single-field bean; the name stays null until fastjson calls setName for a "name" key in the
 * reply.
 */
package com.lanriro.chargingpile.data;

/**
 * Tag of a station's comments (tpappcomments/order-tag).
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class CommentTag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
