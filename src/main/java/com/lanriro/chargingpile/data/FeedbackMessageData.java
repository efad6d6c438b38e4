/*
 * Carries one feedback message as four strings, each with a getter and setter and no logic, so
 * every value is exactly what was stored, or null when never set.
 */
package com.lanriro.chargingpile.data;

/**
 * One message of a feedback thread (advice/detail); type tells the user's messages from the
 * replies.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class FeedbackMessageData {
    /**
     * The sender kind is text; compare it as a string with equals, since no numeric or enum form
     * exists here.
     */
    private String type;
    private String timer;
    private String msg;
    private String name_pic;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName_pic() {
        return name_pic;
    }

    public void setName_pic(String name_pic) {
        this.name_pic = name_pic;
    }
}
