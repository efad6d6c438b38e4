/*
 * Binds a list of RefundData records to list rows, showing each refund's amount, time, any cleared
 * give amount and a status chosen from the schedule code. setData makes sure the backing list is
 * never null, and changeData swaps the list and redraws. getView reuses recycled rows through a
 * ViewHolder kept in the view tag. The row's cancel button is shown only for schedule "0". Tapping
 * it passes that row's record to the listener registered with setOnRefundAdapterListener, if one
 * is set.
 */
package com.lanriro.chargingpile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.RefundData;

import java.util.ArrayList;

public class RefundAdapter extends BaseAdapter {


    /**
     * Backing list, kept by reference rather than copied; never null after construction because
     * setData substitutes an empty list.
     */
    private ArrayList<RefundData> datas;

    public RefundAdapter(ArrayList<RefundData> datas) {
        setData(datas);
    }

    /**
     * Replaces the list without notifying observers; callers that need a redraw use changeData
     * instead.
     */
    public void setData(ArrayList<RefundData> datas) {
        if (datas != null)
            this.datas = datas;
        else
            this.datas = new ArrayList<>();
    }

    public void changeData(ArrayList<RefundData> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row brings its holder in the tag; a freshly inflated row has no tag, so
        // holder stays null.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refund_list, null);
        }

        // Built for freshly inflated rows and also for a recycled row whose tag was empty; the
        // holder is then stored in the tag so the lookups run once per view.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tv_coins = convertView.findViewById(R.id.goods_coins);
            holder.tv_Name = convertView.findViewById(R.id.goods_name);
            holder.tv_Time = convertView.findViewById(R.id.goods_time);
            holder.tv_Status = convertView.findViewById(R.id.goods_status);
            holder.cancel_refund = convertView.findViewById(R.id.cancel_refund);
        }

        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }
        final RefundData refundData = datas.get(position);
        holder.tv_Time.setText(refundData.getTime());
        // This is an exact string match: only "0.00" hides the line, so a value such as "0" or
        // "0.0" is still shown with its label.
        if ("0.00".equals(refundData.getGive_money())) {
            holder.tv_coins.setText("");
        } else {
            holder.tv_coins.setText("清空赠送金额：" + refundData.getGive_money() + "元");
        }
        // Schedule "0" shows the in-progress status in juhuang with the cancel button, and "2"
        // shows the done status in lvse. Every other value is treated as a final state whose text
        // comes from the remarks.
        if (refundData.getSchedule().equals("0")) {
            holder.tv_Status.setText("退款中");
            holder.tv_Status.setTextColor(convertView.getResources().getColor(R.color.juhuang));
            holder.cancel_refund.setVisibility(View.VISIBLE);
        } else if (refundData.getSchedule().equals("2")) {
            holder.tv_Status.setText("已操作退款");
            holder.tv_Status.setTextColor(convertView.getResources().getColor(R.color.lvse));
            holder.cancel_refund.setVisibility(View.GONE);
        } else {
            // Remarks equal to this exact text are shown alone in lvse; any other remark is placed
            // under a failure label in ui_fail_red.
            if ("取消退款成功".equals(refundData.getRemarks())) {
                holder.tv_Status.setText(refundData.getRemarks());
                holder.tv_Status.setTextColor(convertView.getResources().getColor(R.color.lvse));
            } else {
                holder.tv_Status.setText("退款失败\n" + refundData.getRemarks());
                holder.tv_Status.setTextColor(convertView.getResources().getColor(R.color.ui_fail_red));
            }
            holder.cancel_refund.setVisibility(View.GONE);
        }
        holder.tv_Name.setText("退款金额：" + refundData.getRefund_money());
        // A new listener is attached on every bind, so a recycled view always acts on the record
        // it currently shows, not the one it showed before.
        holder.cancel_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundAdapterListener != null) {
                    refundAdapterListener.refund(refundData);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_coins,tv_Name,tv_Time,tv_Status;
        Button cancel_refund;
    }

    /**
     * May stay null, in which case cancel taps are ignored.
     */
    private OnRefundAdapterListener refundAdapterListener;

    public interface OnRefundAdapterListener {
        void refund(RefundData refundData);
    }

    public void setOnRefundAdapterListener(OnRefundAdapterListener refundAdapterListener) {
        this.refundAdapterListener = refundAdapterListener;
    }
}
