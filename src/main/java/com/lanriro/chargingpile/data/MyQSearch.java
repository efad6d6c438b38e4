/*
 * Carries one search result row of five text fields, filled either all at once by the
 * five-argument constructor or field by field through setters.
 */
package com.lanriro.chargingpile.data;

public class MyQSearch{
    private String id;//问题id
    private String title;//标题
    /**
     * The counts and the time are text; parse them before comparing or sorting.
     */
    private String answer_nums;//回答个数
    private String care;//关注人数
    private String ctime;//最后收到回复的时间

    public MyQSearch(String id, String title, String answer_nums, String care, String ctime) {
        this.id = id;
        this.title = title;
        this.answer_nums = answer_nums;
        this.care = care;
        this.ctime = ctime;
    }

    /**
     * Leaves every field null, unlike sibling data classes that default to "", so callers must
     * null-check before using the values.
     */
    public MyQSearch() {
    }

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

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
