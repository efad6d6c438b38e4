/*
 * Shows MyQSearch results in the same row as MyQuestionAdapter. bind writes the title, counts and
 * time into the shared item_my_question layout, and a tap opens QuestionActivity with the id under
 * "q_id".
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.MyQSearch;

import java.util.ArrayList;

/**
 * Question search results: title, answer and follower counts and time of each; a tap opens the
 * question.
 */
public class SearchQuestionAdapter extends QaListAdapter<MyQSearch> {

    public SearchQuestionAdapter(ArrayList<MyQSearch> datas, Context context) {
        // Uses the my-question layout and ids, so its rows look identical to the user's own
        // questions.
        super(datas, context, R.layout.item_my_question, R.id.tv_my_question_title,
                R.id.tv_my_question_info, R.id.tv_my_question_time);
    }

    @Override
    protected void bind(Holder holder, MyQSearch myQSearch) {
        holder.tv_title.setText(myQSearch.getTitle());
        // For example, answer_nums "4" and care "10" give "4回答 · 10关注".
        holder.tv_line1.setText(myQSearch.getAnswer_nums() + "回答 · " + myQSearch.getCare() + "关注");
        holder.tv_line2.setText(myQSearch.getCtime());
    }

    @Override
    protected Intent getOpenIntent(MyQSearch myQSearch) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("q_id", myQSearch.getId());
        return intent;
    }
}
