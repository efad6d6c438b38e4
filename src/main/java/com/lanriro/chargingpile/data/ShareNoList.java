/*
 * Holds one record of four text fields through plain get/set pairs and is serializable with
 * version id 1L. Each field defaults to "", so getters return empty text until set.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class ShareNoList implements Serializable{
    private static final long serialVersionUID = 1L;
    private String user_id="";
    private String user_pid="";
    private String timer="";
    /**
     * tel1 is kept as given; no format is checked here.
     */
    private String tel1="";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_pid() {
        return user_pid;
    }

    public void setUser_pid(String user_pid) {
        this.user_pid = user_pid;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }
}
