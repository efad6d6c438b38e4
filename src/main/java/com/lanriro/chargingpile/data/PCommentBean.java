/*
 * Wraps the reply's comment list in data, read-only and null until filled.
 */
package com.lanriro.chargingpile.data;

import java.util.List;

/**
 * Reply of the station comment list: the comments in data.
 */
public class PCommentBean {
    private List<CommentsBean> data;

    public List<CommentsBean> getData() {
        return data;
    }
}
