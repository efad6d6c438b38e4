/*
 * Holds one topic search result as public fields; topicId is a long while the counts are int.
 */
package com.lanriro.chargingpile.data;

public class TopicSearchBean {
	public int isRecommend;

	public long topicId;
	public int coinNums;
	public int  joinNums;
	public int  visitNums;
	public String name;
	public String coverImgUrl;
}
