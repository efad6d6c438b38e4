package com.lanriro.chargingpile.data;

/**
 * An answer I collected (question/my-collection), under its question's title.
 */
public class MyCollectAnswer {
    private String id;
    private String title;
    private String content;
    private String agree;
    private String ctime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAgree() {
        return agree;
    }

    public String getCtime() {
        return ctime;
    }
}
