/*
 * Holds a user's page: a UserVo profile, a list of that user's ChatRecommendBean posts and a share
 * URL, with toString methods for printing.
 */
package com.lanriro.chargingpile.data;

import java.util.ArrayList;

public class UserHomePageBean {

    /**
     * UserVo is an inner, non-static class, so creating one directly needs an enclosing
     * UserHomePageBean, as in outer.new UserVo().
     */
    public class UserVo {
        /**
         * userId is a long, but topicNums is a string and has to be parsed before it is used as a
         * number.
         */
        public long userId;
        public String nickName;
        public String headImgUrl;
        public String carName;
        public String phone;
        public String topicNums;

        @Override
        public String toString() {
            return "UserVo{" +
                    "userId=" + userId +
                    ", nickName='" + nickName + '\'' +
                    ", headImgUrl='" + headImgUrl + '\'' +
                    ", carName='" + carName + '\'' +
                    ", phone='" + phone + '\'' +
                    ", topicNums='" + topicNums + '\'' +
                    '}';
        }
    }

    public ArrayList<ChatRecommendBean> list;
    public UserVo userVo;
    public String shareUrl;

    /**
     * The output nests userVo's and the list's own toString and prints null for any field left
     * unset.
     */
    @Override
    public String toString() {
        return "UserHomePageBean{" +
                "list=" + list +
                ", userVo=" + userVo +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
