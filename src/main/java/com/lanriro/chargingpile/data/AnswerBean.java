/*
 * Read-only bean with getters but no setters or constructor, so its fields are filled only by code
 * that writes private fields directly and stay null otherwise. Every value, the agree count
 * included, is a string.
 */
package com.lanriro.chargingpile.data;

/**
 * One answer under a question, with its author.
 */
public class AnswerBean {
    private String id;
    private String content;
    private String agree;
    private String ctime;
    private String userpic;
    private String nickname;
    private String username;
    private String chexing;

    public String getId() {
        return id;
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
