/*
 * Holds one search hit as three strings with getters and setters; answer_nums stays text, so parse
 * it before showing it as a number or sorting by it.
 */
package com.lanriro.chargingpile.data;

/**
 * Question found by question/xunsearch.
 * The setters are for fastjson (JsonUtils), which fills a bean only through them.
 */
public class QSearchData {
    private String id;
    private String title;
    private String answer_nums;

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

    public String getAnswer_nums() {
        return answer_nums;
    }

    public void setAnswer_nums(String answer_nums) {
        this.answer_nums = answer_nums;
    }
}
