/*
 * Shows charging piles as a single-choice grid. storageStates maps each position to a selected
 * flag. Only piles whose status is "已插枪" or "未插枪" can be chosen. A tap clears every flag, marks
 * the tapped position, posts the pile id through EventBusUtil and redraws. bindDataForView then
 * picks one of three styles from the status and that flag.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.base.RecyclerBaseAdapter;
import com.lanriro.chargingpile.base.ViewHolder;
import com.lanriro.chargingpile.data.PileBean;
import com.lanriro.chargingpile.util.EventBusUtil;

import java.util.HashMap;
import java.util.List;

public class SelectPileAdapter extends RecyclerBaseAdapter<PileBean> {
    /**
     * Filled with false for every position present at construction. A position added later has no
     * entry, and the unboxing of storageStates.get on a selectable pile would then throw.
     */
    private HashMap<Integer, Boolean> storageStates = new HashMap<Integer, Boolean>();
    public SelectPileAdapter(Context context, List<PileBean> dataList) {
        super(context, dataList);
        for(int i=0;i<dataList.size();i++){
            storageStates.put(i,false);
        }
    }
    @Override
    protected void bindDataForView(ViewHolder holder, final PileBean data, final int position) {
        RelativeLayout rl_layout = (RelativeLayout) holder.getView(R.id.rl_layout);
        TextView tv_pileno = (TextView) holder.getView(R.id.tv_pileno);
        TextView tv_pilestats = (TextView) holder.getView(R.id.tv_pilestats);
        tv_pileno.setText(data.getEquipNum());
        tv_pilestats.setText(data.getStatus());
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared before the status check. The redraw happens only inside
                // the branch, so tapping a pile that cannot be chosen clears the flags without
                // redrawing.
                for (Integer key :storageStates.keySet()) {
                    storageStates.put(key, false);
                }
                if(data.getStatus().equals("已插枪")||data.getStatus().equals("未插枪")){
                    storageStates.put(position, true);
                    // The bare pile id is posted as the event object for whatever screen listens
                    // for it.
                    EventBusUtil.postEvent(data.getPileId());
                    notifyDataSetChanged();
                }
            }
        });
        // There are three styles. A selectable and selected pile is white-filled with lvse text. A
        // selectable but unselected pile is outlined with ui_62 text. Any other status is
        // grey-filled with ui_68 status text. For example, status "未插枪" at the selected position
        // gets the white-filled style.
        if(data.getStatus().equals("已插枪")||data.getStatus().equals("未插枪")){
            if(storageStates.get(position)){
                tv_pileno.setBackgroundResource(R.drawable.bg_btn_whitefull_4dp);
                tv_pilestats.setTextColor(getContext().getResources().getColor(R.color.lvse));
                tv_pileno.setTextColor(getContext().getResources().getColor(R.color.lvse));
            }else{
                tv_pileno.setBackgroundResource(R.drawable.bg_btn_whitefull_line_4dp);
                tv_pilestats.setTextColor(getContext().getResources().getColor(R.color.ui_62));
                tv_pileno.setTextColor(getContext().getResources().getColor(R.color.ui_62));
            }
        }else{
            tv_pileno.setBackgroundResource(R.drawable.bg_btn_greyfull_4dp);
            tv_pilestats.setTextColor(getContext().getResources().getColor(R.color.ui_68));
            tv_pileno.setTextColor(getContext().getResources().getColor(R.color.ui_62));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed with false so the row gets layout params from the RecyclerView
        // without being attached here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pile, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
}
