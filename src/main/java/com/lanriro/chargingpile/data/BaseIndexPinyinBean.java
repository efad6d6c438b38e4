/*
 * Holds two strings filled in after construction; a subclass only has to implement getTarget. Both
 * fields are null until the sorter or the subclass sets them.
 */
package com.lanriro.chargingpile.data;

/**
 * Entry of a list indexed by the first letter of its pinyin. getTarget() is the text to index;
 * the index bar's sorter fills baseIndexPinyin and baseIndexTag from it, or a subclass sets its
 * own tag.
 */
public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /**
     * The text the pinyin and tag are derived from; for example, CityHeaderBean returns its title.
     */
    public abstract String getTarget();
}
