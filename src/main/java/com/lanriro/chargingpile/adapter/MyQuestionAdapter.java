/*
 * Binds MyQuestion rows for QaListAdapter and opens QuestionActivity on a tap. The constructor
 * takes any MyQuestion subtype, which lets MyMarkAdapter reuse it.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.MyQuestion;

import java.util.ArrayList;

/**
 * My questions: title, answer and follower counts and time of each; a tap opens the question.
 */
public class MyQuestionAdapter extends QaListAdapter<MyQuestion> {

    public MyQuestionAdapter(ArrayList<? extends MyQuestion> datas, Context context) {
        super(datas, context, R.layout.item_my_question, R.id.tv_my_question_title,
                R.id.tv_my_question_info, R.id.tv_my_question_time);
    }

    @Override
    protected void bind(Holder holder, MyQuestion myQuestion) {
        holder.tv_title.setText(myQuestion.getTitle());
        // Both counts share one line; for example, answer_nums "3" and care "7" give "3回答 · 7关注".
        holder.tv_line1.setText(myQuestion.getAnswer_nums() + "回答 · " + myQuestion.getCare() + "关注");
        holder.tv_line2.setText(myQuestion.getCtime());
    }

    @Override
    protected Intent getOpenIntent(MyQuestion myQuestion) {
        Intent intent = new Intent(context, QuestionActivity.class);
        // The key "q_id" matches what the search adapters put, so every path into QuestionActivity
        // passes the id the same way.
        intent.putExtra("q_id", myQuestion.getId());
        return intent;
    }
}
