/*
 * Carries a server reply made of a return code, a message and a list of ClaimZhan entries, each
 * set through its setter and read back unchanged.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.List;

public class Status implements Serializable {
    private String rtnCode;
    private String rtnMsg;
    private List<ClaimZhan> claimZhans;

    public String getRtnCode() {
        return rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public List<ClaimZhan> getClaimZhans() {
        return claimZhans;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public void setClaimZhans(List<ClaimZhan> claimZhans) {
        this.claimZhans = claimZhans;
    }

    /**
     * The list is printed through its own toString, so the output shows claimZhans=null when no
     * list was set, and otherwise each element as its own toString renders it.
     */
    @Override
    public String toString() {
        return "Status{" +
                "rtnCode='" + rtnCode + '\'' +
                ", rtnMsg='" + rtnMsg + '\'' +
                ", claimZhans=" + claimZhans +
                '}';
    }
}
