/*
 * Holds one feedback thread with read-only fields and one nested PicBean per picture, each giving
 * a full file URL and a thumbnail URL.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

/**
 * One of my feedback threads (advice/get-list), with its pictures.
 */
public class MyFeedbacks {
    private String id;
    private String msg;
    private String timer;
    /**
     * is_unread is a flag held as text, so test it by string comparison.
     */
    private String is_unread;
    /**
     * Pictures of the thread; null until filled, so a thread without pictures may give null rather
     * than an empty list.
     */
    private List<PicBean> pic;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimer() {
        return timer;
    }

    public String getIs_unread() {
        return is_unread;
    }

    public List<PicBean> getPic() {
        return pic;
    }

    public static class PicBean {
        private String fileUrl;
        private String thumUrl;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getThumUrl() {
            return thumUrl;
        }
    }
}
