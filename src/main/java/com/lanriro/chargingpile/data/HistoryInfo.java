/*
 * Holds one search-history row as five strings, each with a getter and setter; jing and wei are
 * text too, so they must be parsed before use as numbers.
 */
package com.lanriro.chargingpile.data;

/**
 * A place from the search history table: name, address type and coordinates.
 */
public class HistoryInfo {
    private String ids;
    private String keyword;
    /**
     * type is free text: no set of allowed values is checked here, so whatever string a caller
     * stores comes back unchanged.
     */
    private String type;
    private String jing;
    private String wei;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJing() {
        return jing;
    }

    public void setJing(String jing) {
        this.jing = jing;
    }

    public String getWei() {
        return wei;
    }

    public void setWei(String wei) {
        this.wei = wei;
    }
}
