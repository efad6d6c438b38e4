/*
 * Holds one topic post's details as public fields with no methods.
 */
package com.lanriro.chargingpile.data;

public class TopicDetailBean {
      public long targetId;
      public long addUserId;
      public int topicId;
      public int	source;
      public int	likeNums;
      public int	commentNums;
      public int	likeFlg;
      public int	isTop;
      public int	targetType;

      public String nickName;
      public String topicName;
      public String title;
      /**
       * imgUrls is a plain array, unlike the List used in TalkRecommendBean, so its length is
       * fixed once it is assigned.
       */
      public String[] imgUrls;
      public String headImgUrl;
      public String coverImgUrl;
}
