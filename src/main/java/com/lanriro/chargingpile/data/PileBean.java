/*
 * Holds one pile as three strings with getters and setters and no other logic.
 */
package com.lanriro.chargingpile.data;

/**
 * Pile of a charging group from api/charge/pile-info; status is the text shown (e.g. 已插枪).
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class PileBean {
    private String pileId;
    private String equipNum;
    /**
     * Since status is display text rather than a code, a check against it must match the exact
     * string, including its script and spacing.
     */
    private String status;

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getEquipNum() {
        return equipNum;
    }

    public void setEquipNum(String equipNum) {
        this.equipNum = equipNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
