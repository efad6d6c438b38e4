/*
 * Reuses MyAnswerAdapter wholesale: a MyCollectAnswer is a MyAnswer, so the inherited bind and
 * getOpenIntent read its fields and open AnswerDetailsActivity with tag "0".
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;

import com.lanriro.chargingpile.data.MyCollectAnswer;

import java.util.ArrayList;

/**
 * Answers I collected: the same rows as my answers (the question's title, the answer text, its
 * agree count and time); a tap opens the answer.
 */
public class MyCollectAnswerAdapter extends MyAnswerAdapter {

    public MyCollectAnswerAdapter(ArrayList<MyCollectAnswer> datas, Context context) {
        super(datas, context);
    }
}
