/*
 * Serializable record for one recommended item, held in public fields for ids, type, text,
 * counters, media URLs and cover size. targetType is compared with the TARGET_TYPE constants
 * declared here. ChatBeanLab matches items by targetId and uses targetType to keep image-topic
 * items out of its filtered list, and toString prints every field.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.List;

public class ChatRecommendBean implements Serializable {

    // targetType types
    public final static int TARGET_TYPE_VIDEO = 23;
    public final static int TARGET_TYPE_IMAGE_TEXT = 24;
    /**
     * ChatBeanLab.add leaves beans with this targetType out of beansExceptTopic.
     */
    public final static int TARGET_TYPE_IMAGE_TOPIC = 25;

    /**
     * Key ChatBeanLab.index uses to find a bean; it is compared as a primitive long with ==.
     */
    public long targetId;
    public long addUserId;
    public int targetType;
    public String title;
    public String name;
    /**
     * addTime is a long while addDate holds a separate string; neither is derived from the other
     * here.
     */
    public long addTime;
    public String addDate;
    public long topicId;
    public long joinNums;
    public int visitNums;
    public String coverImgUrl;
    /**
     * May be null; toString then prints null, otherwise it prints the list's own string form.
     */
    public List<String> imgUrls;
    public String headImgUrl;
    public String nickName;
    public String carSeriesName;
    public String topicName;
    public String content;
    public String shareUrl;
    public int source;
    public String videoUrl;
    public int commentNums;
    public int isTop;
    public int likeFlg;
    public int likeNums;
    /**
     * Cover width and height as ints, 0 when never set.
     */
    public int coverImgW;
    public int coverImgH;

    /**
     * String fields are wrapped in single quotes, numbers print bare, and imgUrls prints through
     * the list's toString.
     */
    @Override
    public String toString() {
        return "ChatRecommendBean{" +
                "targetId=" + targetId +
                ", addUserId=" + addUserId +
                ", targetType=" + targetType +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", addTime=" + addTime +
                ", addDate='" + addDate + '\'' +
                ", topicId=" + topicId +
                ", joinNums=" + joinNums +
                ", visitNums=" + visitNums +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", imgUrls=" + imgUrls +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", carSeriesName='" + carSeriesName + '\'' +
                ", topicName='" + topicName + '\'' +
                ", content='" + content + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", source=" + source +
                ", videoUrl='" + videoUrl + '\'' +
                ", commentNums=" + commentNums +
                ", isTop=" + isTop +
                ", likeFlg=" + likeFlg +
                ", likeNums=" + likeNums +
                ", coverImgW=" + coverImgW +
                ", coverImgH=" + coverImgH +
                '}';
    }
}
