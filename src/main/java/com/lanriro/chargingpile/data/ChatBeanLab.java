/*
 * Single shared store of ChatRecommendBean lists, reached through get(), which builds the instance
 * on the first call. add() feeds both lists, index() searches the filtered one, and clear()
 * empties both together, so the two stay in step.
 */
package com.lanriro.chargingpile.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Can hold specify data in RAM.
 */

public class ChatBeanLab {
    private static ChatBeanLab beanLab;
    private List<ChatRecommendBean> beans  = new ArrayList<>();
    /**
     * Subset of beans without image-topic items, kept in the same order; add() and clear() update
     * it together with beans.
     */
    private List<ChatRecommendBean> beansExceptTopic  = new ArrayList<>();

    public static ChatBeanLab get(Context context) {
        if (beanLab == null) {
            beanLab = new ChatBeanLab(context);
        }
        return beanLab;
    }

    private ChatBeanLab(Context context) {
    }

    public List<ChatRecommendBean> beans() {
        return beans;
    }

    public List<ChatRecommendBean> beansExceptTopic() {
        return beansExceptTopic;
    }

    /**
     * Walks beansExceptTopic and returns the position of the first bean with an equal targetId.
     * With no match it returns the list size, for example 3 for a three-item list, which is not a
     * valid index.
     */
    public int index(ChatRecommendBean cerecomBean){
        int index = 0;
        for (ChatRecommendBean bean : beansExceptTopic) {
            if (bean.targetId == cerecomBean.targetId) {
                return index;
            }
            index ++;
        }
        return index;
    }

    /**
     * Every new bean goes into beans. Only those whose targetType is not TARGET_TYPE_IMAGE_TOPIC
     * (25) also go into beansExceptTopic, so a batch of a video, a topic and an image-text item
     * adds three to beans and two to the filtered list.
     */
    public void add(List<ChatRecommendBean> newbeans) {
        this.beans.addAll(newbeans);
        for (ChatRecommendBean bean : newbeans) {
            if(ChatRecommendBean.TARGET_TYPE_IMAGE_TOPIC != bean.targetType) {
                beansExceptTopic.add(bean);
            }
        }
    }

    public void clear() {
        this.beans.clear();
        this.beansExceptTopic.clear();
    }
}
