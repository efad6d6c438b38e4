package com.lanriro.chargingpile.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UserPageBeanLab {

    private static UserPageBeanLab beanLab;

    /**
     * The first call creates the instance; later calls return it and ignore their context.
     */
    public static UserPageBeanLab get(Context context) {
        if (beanLab == null) {
            beanLab = new UserPageBeanLab(context);
        }
        return beanLab;
    }

    private UserPageBeanLab(Context context) {

    }

    private List<ChatRecommendBean> beans = new ArrayList<>();

    /**
     * Returns the shared list itself, not a copy.
     */
    public List<ChatRecommendBean> beans() {
        return beans;
    }

    /**
     * Matches on topicId, not a user id; returns the first match or null.
     */
    public ChatRecommendBean bean(int id) {
        for (ChatRecommendBean bean : beans) {
            if (bean.topicId == id) {
                return bean;
            }
        }
        return null;
    }

    public void clear() {
        beans.clear();
    }

    /**
     * Appends without removing duplicates; null throws NullPointerException.
     */
    public void add(List<ChatRecommendBean> list) {
        beans.addAll(list);
    }
}
