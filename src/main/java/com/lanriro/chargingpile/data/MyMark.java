package com.lanriro.chargingpile.data;

/**
 * A question I follow (question/my-care).
 */
public class MyMark {
    private String id;
    private String title;
    private String answer_nums;
    private String care;
    private String ctime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer_nums() {
        return answer_nums;
    }

    public String getCare() {
        return care;
    }

    public String getCtime() {
        return ctime;
    }
}
