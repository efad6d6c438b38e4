/*
 * Reuses MyQuestionAdapter unchanged. MyMark must extend MyQuestion for its list to pass to that
 * constructor, so followed questions bind and open exactly like the user's own.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.data.MyMark;

import java.util.ArrayList;

/**
 * Questions I follow: the same rows as my questions (title, answer and follower counts and
 * time); a tap opens the question.
 */
public class MyMarkAdapter extends MyQuestionAdapter {

    public MyMarkAdapter(ArrayList<MyMark> datas, Context context) {
        super(datas, context);
    }
}
