/*
 * Holds one unanswered question and its asker's profile as read-only strings, except my_care,
 * whose setter lets a screen change it in place after parsing.
 */
package com.lanriro.chargingpile.data;

/**
 * Question without an answer yet (question/unanswer).
 */
public class UnansweredBean {
    private String id;
    private String title;
    /**
     * care and my_care are both text; compare them as strings, since no boolean or number form
     * exists here.
     */
    private String care;
    private String my_care;
    private String userpic;
    private String nickname;
    private String username;
    private String chexing;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCare() {
        return care;
    }

    public String getMy_care() {
        return my_care;
    }

    public void setMy_care(String my_care) {
        this.my_care = my_care;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getChexing() {
        return chexing;
    }
}
