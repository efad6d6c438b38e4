/*
 * Holds one route as eight text fields, four for the start and four for the end, through plain
 * get/set pairs, with all fields starting null. It is serializable with serialVersionUID 1L, which
 * RoutesBean relies on when its list is serialized.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class RouteBean implements Serializable{
    /**
     * Has the same field layout as RouteInfo, but the class names and version ids differ, so a
     * serialized RouteBean cannot be read back as a RouteInfo.
     */
    private static final long serialVersionUID = 1L;
    private String end_address;
    /**
     * The jing and wei values are text; nothing here parses them, and a getter returns null until
     * its setter runs.
     */
    private String end_jing;
    private String end_name;
    private String end_wei;
    private String start_address;
    private String start_jing;
    private String start_name;
    private String start_wei;

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getStart_name() {
        return start_name;
    }

    public void setStart_name(String start_name) {
        this.start_name = start_name;
    }

    public String getStart_jing() {
        return start_jing;
    }

    public void setStart_jing(String start_jing) {
        this.start_jing = start_jing;
    }

    public String getStart_wei() {
        return start_wei;
    }

    public void setStart_wei(String start_wei) {
        this.start_wei = start_wei;
    }

    public String getEnd_name() {
        return end_name;
    }

    public void setEnd_name(String end_name) {
        this.end_name = end_name;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getEnd_jing() {
        return end_jing;
    }

    public void setEnd_jing(String end_jing) {
        this.end_jing = end_jing;
    }

    public String getEnd_wei() {
        return end_wei;
    }

    public void setEnd_wei(String end_wei) {
        this.end_wei = end_wei;
    }
}
