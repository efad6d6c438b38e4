/*
 * Shows saved charging stations in a RecyclerView, one row per CollectData with its name and
 * address. The adapter keeps its own copy of the list, which the constructor fills and setData
 * replaces. Row clicks and long clicks go to optional AdapterView listeners set from outside.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.CollectData;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.MyCollectHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Both the constructor and setData copy into this list with addAll, so the caller's later
     * changes don't reach the adapter, and a null list throws.
     */
    private List<CollectData> mCollect = new ArrayList<>();

    public MyCollectAdapter(Context context, List<CollectData> collect) {
        mContext = context;
        mCollect.addAll(collect);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyCollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the inflater ignores the layout params of the item's root view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collect, null);
        return new MyCollectHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyCollectHolder holder, final int position) {
        CollectData cd = mCollect.get(position);
        holder.name.setText(cd.getZhan_name());
        holder.address.setText(cd.getZhan_address());
        // position is captured at bind time. Listeners get a null parent, a null view and id 0, so
        // they must rely on the position alone.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(null, null, position, 0);
            }
        });
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true even with no listener set means a long press is always consumed
                // and never also fires the click.
                if (onItemLongClickListener != null)
                    onItemLongClickListener.onItemLongClick(null, null, position, 0);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCollect.size();
    }

    /**
     * Clears and refills the same list, then redraws every row.
     */
    public void setData(List<CollectData> collect) {
        mCollect.clear();
        mCollect.addAll(collect);
        notifyDataSetChanged();
    }

    public class MyCollectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout item;
        private final TextView name;
        private final TextView address;

        public MyCollectHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
        }
    }

    /**
     * Both listeners may stay null, since each handler checks before calling.
     */
    AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    AdapterView.OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
