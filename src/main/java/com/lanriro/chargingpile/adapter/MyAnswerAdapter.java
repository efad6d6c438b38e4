/*
 * Plugs answer rows into QaListAdapter. The constructor names the layout and its three text views,
 * bind writes an answer into them, and getOpenIntent builds the page a tap starts. The constructor
 * accepts a list of any MyAnswer subtype, which is what lets MyCollectAnswerAdapter reuse it
 * unchanged.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.AnswerDetailsActivity;
import com.lanriro.chargingpile.data.MyAnswer;

import java.util.ArrayList;

/**
 * My answers: the question's title, the answer text, its agree count and time; a tap opens the
 * answer.
 */
public class MyAnswerAdapter extends QaListAdapter<MyAnswer> {

    public MyAnswerAdapter(ArrayList<? extends MyAnswer> datas, Context context) {
        super(datas, context, R.layout.item_my_answer, R.id.tv_my_answer_title,
                R.id.tv_my_answer_content, R.id.tv_my_answer_info);
    }

    @Override
    protected void bind(Holder holder, MyAnswer myAnswer) {
        holder.tv_title.setText(myAnswer.getTitle());
        holder.tv_line1.setText(myAnswer.getContent());
        // Agree count and time share the second line; for example, agree "5" and ctime "t" read
        // "5赞同 · t".
        holder.tv_line2.setText(myAnswer.getAgree() + "赞同 · " + myAnswer.getCtime());
    }

    /**
     * tag "0": the answer page was not opened from its question, so its question link opens the
     * question instead of going back.
     */
    @Override
    protected Intent getOpenIntent(MyAnswer myAnswer) {
        Intent intent = new Intent(context, AnswerDetailsActivity.class);
        intent.putExtra("id", myAnswer.getId());
        intent.putExtra("tag", "0");
        return intent;
    }
}
