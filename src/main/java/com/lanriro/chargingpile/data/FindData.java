/*
 * Holds one menu entry as six strings and defines value equality over all six, so two entries from
 * separate loads compare equal when their contents match. equals and hashCode read the same
 * fields, which keeps them consistent for hash-based collections.
 */
package com.lanriro.chargingpile.data;

import java.util.Objects;

/**
 * Entry of the Discover menu (discovery/menu-list): name, icon, the page it opens, whether it needs
 * a login or a protocol page, and its unread mark.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class FindData {
    private String name;
    private String icon;
    private String url;
    /**
     * isLogin and isProto are flags kept as strings, so a check must compare text rather than test
     * a boolean.
     */
    private String isLogin;
    private String isProto;
    private String unread;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getIsProto() {
        return isProto;
    }

    public void setIsProto(String isProto) {
        this.isProto = isProto;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    /**
     * Same entry when every field the menu shows or acts on is equal, so a reloaded menu can be
     * compared with the one on screen.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is equal without reading any field.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(o instanceof FindData)) {
            return false;
        }
        FindData that = (FindData) o;
        // Objects.equals counts two nulls as equal, so two entries with no icon and otherwise
        // equal fields match; any one differing field, such as unread "1" against "0", makes them
        // differ.
        return Objects.equals(name, that.name) && Objects.equals(icon, that.icon)
                && Objects.equals(url, that.url) && Objects.equals(unread, that.unread)
                && Objects.equals(isLogin, that.isLogin) && Objects.equals(isProto, that.isProto);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal entries always get equal hash
        // codes; change both methods together when adding a field.
        return Objects.hash(name, icon, url, unread, isLogin, isProto);
    }
}
