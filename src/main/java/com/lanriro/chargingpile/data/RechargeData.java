/*
 * Holds one recharge option; only tag is writable, so the picked state lives in the bean while the
 * amounts stay as delivered.
 */
package com.lanriro.chargingpile.data;

/**
 * Recharge option from payment/recharge; tag marks the one picked on screen.
 */
public class RechargeData {
    private String id;
    /**
     * money and give_money are amounts held as text; parse them before adding them together.
     */
    private String money;
    private String give_money;
    private String tag;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getGive_money() {
        return give_money;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
