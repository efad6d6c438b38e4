/*
 * Holds one answer as five read-only strings with no setters, and MyCollectAnswer extends it
 * without adding fields.
 */
package com.lanriro.chargingpile.data;

/**
 * One of my answers (question/my-answer), under its question's title.
 */
public class MyAnswer {
    private String id;
    private String title;
    private String content;
    /**
     * agree is a count kept as text; parse it before arithmetic.
     */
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
