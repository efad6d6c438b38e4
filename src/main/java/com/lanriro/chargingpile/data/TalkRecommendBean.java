/*
 * Holds one recommended post as public fields with no methods, so code reads and assigns the
 * fields directly.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;
import java.util.List;

public class TalkRecommendBean implements Serializable {

    /**
     * Times and user or target ids are long while counters and flags are int; a field never
     * assigned stays 0, and the strings and list stay null.
     */
    public long addTime;
    public long addUserId;
    public int	commentNums;
    public int	coverImgH;
    public int	coverImgW;
    public int	isTop;
    public int	likeFlg;
    public int	likeNums;
    public int	source;
    public long targetId;
    public int	targetType;
    public int	topicId;
    public long joinNums;
    public int visitNums;
    public List<String> imgUrls;
    public String content;
    public String coverImgUrl;
    public String headImgUrl;
    public String name;
    public String nickName;
    public String title;
    public String topicName;
    public String videoUrl;
    public String shareUrl;
}
