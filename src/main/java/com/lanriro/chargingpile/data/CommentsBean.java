/*
 * Holds one station comment as text fields plus a childs list of the same type, so a thread
 * arrives as a tree of beans. The two int fields sit outside that text: they start at 0 until set,
 * so a bean that was never flattened reads as a top comment with no children. All other counts and
 * ids are strings, and nothing here parses or checks them.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

/**
 * Comment on a station. type and childCount are set by the app when it flattens the thread:
 * type 0 is a top comment, 1 and 2 replies by depth; the adapter adds rows of type 3 ("show the
 * rest", the hidden count in modelid) and 4 ("fold").
 */
public class CommentsBean {
    private String id;
    private String parentid;
    private String userid;
    private String zhanid;
    private String nickname;
    private String username;
    private String chexing;
    private String content;
    private String addtime;
    private String userpic;
    private String tel;
    /**
     * agree_num and star_level arrive as strings, so parse them before arithmetic: "12" must
     * become 12 before adding one to it.
     */
    private String agree_num;
    private String star_level;
    private String tag;
    private String modelid;
    /**
     * Replies nested under this comment; null until set, and iterating a null list throws
     * NullPointerException, so a comment with no replies may carry either null or an empty list.
     */
    private List<CommentsBean> childs;
    /**
     * An int defaults to 0, so a bean whose row kind was never set reads as type 0, a top comment.
     */
    private int type;
    /**
     * 0 until set, which is also the value for a comment with no replies, so this field alone
     * cannot tell an unflattened bean from an empty one.
     */
    private int childCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setZhanid(String zhanid) {
        this.zhanid = zhanid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAgree_num() {
        return agree_num;
    }

    public String getStar_level() {
        return star_level;
    }

    public String getTag() {
        return tag;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public List<CommentsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<CommentsBean> childs) {
        this.childs = childs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
