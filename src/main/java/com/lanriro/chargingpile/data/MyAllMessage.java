/*
 * Holds one notification as read-only strings except unread, so marking a message read updates
 * this bean in place while every other field stays as delivered.
 */
package com.lanriro.chargingpile.data;

/**
 * Q&A notification (question/all-info, care-info, agree-info).
 */
public class MyAllMessage {
    private String id;
    private String type;
    /**
     * setUnread lets a screen clear the flag locally without reloading the list.
     */
    private String unread;
    private String user_nick;
    private String title;
    private String parent_id;
    /**
     * total_num and day_num are counts held as strings, so parse them before comparing: as text,
     * "9" sorts after "10".
     */
    private String total_num;
    private String day_num;
    private String content;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getTitle() {
        return title;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getDay_num() {
        return day_num;
    }

    public String getContent() {
        return content;
    }
}
