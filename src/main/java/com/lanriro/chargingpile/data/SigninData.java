/*
 * Holds one check-in as eight strings with a getter and setter each and no logic; all getters come
 * before all setters, but each pair reads and writes the same field. nt and timer are raw text and
 * must be parsed by the caller before any time arithmetic.
 */
package com.lanriro.chargingpile.data;

/**
 * Car check-in at a station (adaptation/getlist).
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class SigninData {
    private String id;
    /**
     * userid is a String, so comparing it with another user id must use equals rather than ==.
     */
    private String userid;
    private String nickname;
    private String userpic;
    private String chexing;
    private String nt;
    private String timer;
    /**
     * message stays null when never set.
     */
    private String message;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getChexing() {
        return chexing;
    }

    public String getNt() {
        return nt;
    }

    public String getTimer() {
        return timer;
    }

    public String getMessage() {
        return message;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
