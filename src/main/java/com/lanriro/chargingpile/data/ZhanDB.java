/*
 * Carries a record count and two longitude/latitude pairs, all as text defaulting to empty
 * strings, with getters and setters that only store and return them.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class ZhanDB implements Serializable {
    private static final long serialVersionUID = 1L;

    //记录数量
    private String cnt = "";

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    //坐标
    private String pjing = "";
    /**
     * Each of the four coordinates has its own setter; nothing ties pjing to pwei or pjing2 to
     * pwei2, or checks their order.
     */
    private String pwei = "";
    private String pjing2 = "";
    private String pwei2 = "";

    public String getPwei() {
        return pwei;
    }

    public void setPwei(String pwei) {
        this.pwei = pwei;
    }

    public String getPjing() {
        return pjing;
    }

    public void setPjing(String pjing) {
        this.pjing = pjing;
    }

    public String getPjing2() {
        return pjing2;
    }

    public void setPjing2(String pjing2) {
        this.pjing2 = pjing2;
    }

    public String getPwei2() {
        return pwei2;
    }

    public void setPwei2(String pwei2) {
        this.pwei2 = pwei2;
    }

}
