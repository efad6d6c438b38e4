/*
 * Serializable comment record in public fields: sender and receiver nicknames and head images, ids
 * linking it to a target, a parent and a replied-to comment, like and reply counts, status and
 * deletion flags, and its time as both a long and a date string.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public String nickNameFromUser;
    public String headImgFromUser;
    public long toUserId;
    public String nickNameToUser;
    public String headImgToUser;
    public int isDel;
    public long commentsId;
    public String content;
    public long parentId;
    public long toCommentsId;
    public int likeFlg;
    public long likeNums;
    public int status;
    public long targetId;
    public long userId;
    public long id;
    public int targetType;
    public String addDate;
    public long addTime;
    public int replyNums;
}
