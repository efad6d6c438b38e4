/*
 * Holds one record of eight text fields through get/set pairs and is serializable with a fixed
 * version id. Every field defaults to "", so getters return empty text rather than null.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class PrivateZhuang implements Serializable{
    /**
     * The fixed serialVersionUID keeps older serialized copies readable after compatible changes
     * such as adding a field; changing this value makes them unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String zhan_name = "";//电站名称
    private String status = "";//电站状态
    /**
     * fast_num and slow_num are counts kept as text; parse them before summing, and expect "" when
     * unset.
     */
    private String fast_num = "";//快充电桩数
    private String slow_num = "";//慢充电桩数
    private String id="";//电站id
    private String zhan_address="";
    /**
     * pic_counts is a count held as text and pic is a single string; nothing here ties the two
     * together or checks that they agree.
     */
    private String pic_counts="";
    private String pic="";

    public String getZhan_name() {
        return zhan_name;
    }

    public void setZhan_name(String zhan_name) {
        this.zhan_name = zhan_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFast_num() {
        return fast_num;
    }

    public void setFast_num(String fast_num) {
        this.fast_num = fast_num;
    }

    public String getSlow_num() {
        return slow_num;
    }

    public void setSlow_num(String slow_num) {
        this.slow_num = slow_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getZhan_address() {
        return zhan_address;
    }

    public void setZhan_address(String zhan_address) {
        this.zhan_address = zhan_address;
    }


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    public String getPic_counts() {
        return pic_counts;
    }

    public void setPic_counts(String pic_counts) {
        this.pic_counts = pic_counts;
    }
}
