/*
 * Reuses the my-question row layout for search hits. bind fills only the title and answer count,
 * and getOpenIntent sends the hit's id to QuestionActivity under "q_id".
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.QSearchData;

import java.util.ArrayList;

/**
 * Questions that look like the one being written: title and answer count of each; a tap opens
 * the question, so the user can read it instead of asking again.
 */
public class QSearchDataAdapter extends QaListAdapter<QSearchData> {

    public QSearchDataAdapter(ArrayList<QSearchData> datas, Context context) {
        // Same layout and ids as MyQuestionAdapter; the time view still exists in each row but
        // bind hides it.
        super(datas, context, R.layout.item_my_question, R.id.tv_my_question_title,
                R.id.tv_my_question_info, R.id.tv_my_question_time);
    }

    @Override
    protected void bind(Holder holder, QSearchData qSearchData) {
        holder.tv_title.setText(qSearchData.getTitle());
        // Only the answer count shows, with no follower count; for example, answer_nums "2" gives
        // "2回答".
        holder.tv_line1.setText(qSearchData.getAnswer_nums() + "回答");
        // Search hits carry no time, so that line stays hidden.
        holder.tv_line2.setVisibility(View.GONE);
    }

    @Override
    protected Intent getOpenIntent(QSearchData qSearchData) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra("q_id", qSearchData.getId());
        return intent;
    }
}
