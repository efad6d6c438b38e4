/*
 * Holds a topic page: the topic's own details in TopicVo plus a list of ChatRecommendBean posts,
 * with toString methods for printing both.
 */
package com.lanriro.chargingpile.data;

import java.util.ArrayList;

public class TopicHomePageBean {
    /**
     * TopicVo is an inner, non-static class, so creating one directly needs an enclosing instance,
     * as in outer.new TopicVo().
     */
    public class TopicVo{
        /**
         * Ids and counts are strings here, unlike the numeric fields in TopicSearchBean, so parse
         * them before comparing or adding.
         */
        public String topicId;
        public String name;
        public String coverImgUrl;
        public String desc;
        public String joinNums;
        public String visitNums;

        @Override
        public String toString() {
            return "TopicVo{" +
                    "topicId='" + topicId + '\'' +
                    ", name='" + name + '\'' +
                    ", coverImgUrl='" + coverImgUrl + '\'' +
                    ", desc='" + desc + '\'' +
                    ", joinNums='" + joinNums + '\'' +
                    ", visitNums='" + visitNums + '\'' +
                    '}';
        }
    }

    public ArrayList<ChatRecommendBean> list;
    public TopicVo topicVo;

    /**
     * The output nests topicVo's own toString and shows topicVo=null or list=null when either is
     * unset.
     */
    @Override
    public String toString() {
        return "TopicHomePageBean{" +
                "list=" + list +
                ", topicVo=" + topicVo +
                '}';
    }
}
