/*
 * Holds one comment or reply as public fields with no methods.
 */
package com.lanriro.chargingpile.data;

public class VideoCommentBean {

    public int	level;
    public int	replyNums;
    public int	likeFlg;
    public int	likeNums;
    /**
     * Some ids are int, such as id, parentId and toCommentsId, while others are strings, such as
     * commentsId and userId, so compare each one in its own type.
     */
    public int  toCommentsId;
    public int  id;

    public int  parentId;
    public int  platformSource;

    /**
     * addTime (a long) and addDate (a string) are kept separately; nothing here derives one from
     * the other.
     */
    public long addTime;
    public long targetId;

    public int	targetType;

    public String	addDate;
    public String	commentsId;
    public String	commentsId2;
    public String	content;
    public String	content2;
    public String   headImgFromUser;
    public String	headImgToUser;
    public String   nickNameFromUser;
    public String	nickNameToUser;
    public String   nickName2;
    public String	userId;
    public String	userId2;
    public String	toUserId;

}
