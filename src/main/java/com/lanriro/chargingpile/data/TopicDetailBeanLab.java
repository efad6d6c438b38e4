/*
 * Keeps one process-wide in-memory list of ChatRecommendBean objects, created lazily by get and
 * shared by every caller. Callers replace the contents with clear followed by add, and look up an
 * entry by topic id with bean.
 */
package com.lanriro.chargingpile.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailBeanLab {

    private static TopicDetailBeanLab beanLab;

    /**
     * The first call creates the instance; later calls return that same instance, and the
     * constructor keeps nothing from the Context.
     */
    public static TopicDetailBeanLab get(Context context) {
        if (beanLab == null) {
            beanLab = new TopicDetailBeanLab(context);
        }
        return beanLab;
    }

    private TopicDetailBeanLab(Context context) {

    }

    private List<ChatRecommendBean> beans = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes a caller makes to it alter the shared store.
     */
    public List<ChatRecommendBean> beans() {
        return beans;
    }

    /**
     * Scans in insertion order and returns the first bean whose topicId equals id, or null if none
     * matches; because add keeps duplicates, a later bean with the same id is never returned.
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

    public void add(List<ChatRecommendBean> list) {
        beans.addAll(list);
    }
}
