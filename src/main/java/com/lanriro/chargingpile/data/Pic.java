/*
 * Holds one picture record of six text fields through get/set pairs; each field starts as "", so
 * getters never return null unless a setter was given null.
 */
package com.lanriro.chargingpile.data;

public class Pic {
    private String id="";
    private String url="";
    /**
     * zhan_id is stored as given; nothing here checks it against any other record.
     */
    private String zhan_id="";
    private String timer="";
    private String user="";
    /**
     * ischeck is text rather than a boolean, so callers compare its string value, and the ""
     * default has to be handled as its own case.
     */
    private String ischeck="";

    public String getId() {
        return id;
    }



    public void setId(String id) {
        this.id = id;
    }






    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZhan_id() {
        return zhan_id;
    }

    public void setZhan_id(String zhan_id) {
        this.zhan_id = zhan_id;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
