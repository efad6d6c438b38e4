/*
 * Holds one question card as twelve strings, each with a getter and setter: the question's own
 * fields, the id of one answer and the asker's profile fields. No field is parsed or checked, so
 * counts arrive as text and any field never set stays null.
 */
package com.lanriro.chargingpile.data;

/**
 * Question of the Q&A list (question/list), with its author and first answer.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class QAData {
    private String id;
    private String title;
    private String content;
    /**
     * titleImg is a single string; no list of images is kept.
     */
    private String titleImg;
    /**
     * answer_id names one answer only, and stays null when never set, so check it before opening
     * that answer.
     */
    private String answer_id;
    /**
     * answer_nums is text, so "10" sorts before "9" when compared as strings; parse it to compare
     * counts.
     */
    private String answer_nums;
    private String care;
    /**
     * care and my_care are both text; their setters let a screen update them in place after a
     * change without reloading the list.
     */
    private String my_care;
    private String userpic;
    private String nickname;
    private String username;
    /**
     * chexing is kept as raw text; nothing here parses it.
     */
    private String chexing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_nums() {
        return answer_nums;
    }

    public void setAnswer_nums(String answer_nums) {
        this.answer_nums = answer_nums;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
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

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }
}
