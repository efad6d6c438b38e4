/*
 * Lists the user's car owner certificates in a RecyclerView, each row showing the car model's
 * picture, series and model name, an add date and a status label. The car model is parsed on each
 * bind from the bean's JSON chexing field, and the status and main flag decide which action
 * buttons show. Confirmed set-main and delete taps, and any edit tap, are reported to a
 * RecyclerItemTypeClickListener as the row position plus a type code (3 for set main, 1 for
 * delete, 2 for edit), leaving the actual work to the listener.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.CarOwnerCertificateBean;
import com.lanriro.chargingpile.entity.CarModelEntity;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.DateUtils;
import com.lanriro.chargingpile.view.AlertDialogTwo;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarOwnerCertificateListAdapter extends RecyclerView.Adapter<CarOwnerCertificateListAdapter.CarOwnerCertificateListHolder> {
    /**
     * The adapter's own list; the constructor and setData copy entries into it, so changes to a
     * caller's list are not seen until setData is called again.
     */
    private List<CarOwnerCertificateBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Must be set through setRecyclerItemTypeClickListener before a user confirms a dialog or taps
     * edit, because those handlers call it directly.
     */
    RecyclerItemTypeClickListener recyclerItemTypeClickListener;

    public CarOwnerCertificateListAdapter(Context mContext, List<CarOwnerCertificateBean> mList) {
        this.mContext = mContext;
        this.mList.addAll(mList);
    }

    @NonNull
    @Override
    public CarOwnerCertificateListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the row's root element are not
        // applied.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_car_owner_certificate, null);
        CarOwnerCertificateListHolder holder = new CarOwnerCertificateListHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CarOwnerCertificateListHolder holder, final int position) {
        CarOwnerCertificateBean carOwnerCertificateBean = mList.get(position);
        // Parsed afresh on every bind; the model's series and model names feed both the row text
        // and the dialog messages below.
        final CarModelEntity carModelEntity = new Gson().fromJson(carOwnerCertificateBean.getChexing(), CarModelEntity.class);
        try {
            // Same URL resizing as the other adapters: a picture ending in !w480 is loaded as
            // !w240. A picture without !w throws and is caught, so no new image request is made.
            String[] split = carModelEntity.getMasterPic().split("!w");
            split[1] = split[1].replace("480","240");
            Glide.with(mContext).load(split[0] + "!w" + split[1]).placeholder(android.R.color.white).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().into(holder.master_pic);
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.name.setText(carModelEntity.getSeriesName());
        holder.detail_name.setText(carModelEntity.getModelName());

        // Every optional view starts hidden on each bind because holders are recycled; without
        // this, a row could keep buttons that were shown for an earlier certificate.
        holder.main.setVisibility(View.GONE);
        holder.set_main.setVisibility(View.GONE);
        holder.left_line.setVisibility(View.GONE);
        holder.right_line.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        holder.edit.setVisibility(View.GONE);

        // Status 0 shows the in-review label in grey with no actions. Status 1 shows the success
        // label in green, then either the main badge alone when main is 1, or set-main, delete and
        // edit with both separator lines. Status -1 shows the failure label in red, adds the
        // reason only when errmsg is non-empty, and shows delete and edit with only the left line.
        // Any other status shows blank status text.
        if (carOwnerCertificateBean.getStatus() == 0){
            holder.status.setText("审核中");
            holder.status.setTextColor(Color.parseColor("#9393A5"));
            holder.failure_reason.setVisibility(View.GONE);
        }else if (carOwnerCertificateBean.getStatus() == 1){
            holder.status.setText("认证成功");
            holder.status.setTextColor(Color.parseColor("#08A73C"));
            if (carOwnerCertificateBean.getMain() == 1){
                holder.main.setVisibility(View.VISIBLE);
            }else {
                holder.set_main.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.edit.setVisibility(View.VISIBLE);
                holder.left_line.setVisibility(View.VISIBLE);
                holder.right_line.setVisibility(View.VISIBLE);
            }
            holder.failure_reason.setVisibility(View.GONE);
        }else if (carOwnerCertificateBean.getStatus() == -1){
            holder.status.setText("认证失败");
            holder.status.setTextColor(Color.parseColor("#E02020"));
            if (TextUtils.isEmpty(carOwnerCertificateBean.getErrmsg())){
                holder.failure_reason.setVisibility(View.GONE);
            }else {
                holder.failure_reason.setVisibility(View.VISIBLE);
                holder.failure_reason.setText("失败原因："+carOwnerCertificateBean.getErrmsg());
            }
            holder.delete.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.VISIBLE);
            holder.left_line.setVisibility(View.VISIBLE);
        }else {
            holder.status.setText("");
            holder.failure_reason.setVisibility(View.GONE);
        }

        // The add time string becomes epoch milliseconds through DateUtils and is printed as a
        // four-digit year, a two-digit month and a two-digit day separated by dots.
        long time = DateUtils.getStringToDate(carOwnerCertificateBean.getAddTime());
        Date da = new Date(time);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
        holder.add_time.setText(sdf2.format(da));

        // Asks for confirmation, naming the series and model. Only the positive button reports
        // type 3, using the position captured at bind time; the negative handler is empty.
        holder.set_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogTwo(mContext).builder().setMsg("是否设置为主车型"+carModelEntity.getSeriesName()+" "
                        +carModelEntity.getModelName()+"？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recyclerItemTypeClickListener.onItemClickListener(position, 3);
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });

        // A confirmed deletion reports type 1; the negative handler is empty.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogTwo(mContext).builder().setMsg("是否删除"+carModelEntity.getSeriesName()+" "
                        +carModelEntity.getModelName()+"？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                recyclerItemTypeClickListener.onItemClickListener(position, 1);
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });

        // Edit reports type 2 at once, with no confirmation dialog.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recyclerItemTypeClickListener.onItemClickListener(position, 2);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the contents rather than the list object, then redraws all rows.
     */
    public void setData(List<CarOwnerCertificateBean> data){
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public class CarOwnerCertificateListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView master_pic;
        private final TextView name,detail_name,status,add_time,main,set_main,failure_reason,delete,edit;
        private final View left_line,right_line;
        public CarOwnerCertificateListHolder(@NonNull View itemView) {
            super(itemView);
            master_pic = (ImageView)itemView.findViewById(R.id.master_pic);
            name = (TextView)itemView.findViewById(R.id.name);
            detail_name = (TextView)itemView.findViewById(R.id.detail_name);
            status = (TextView)itemView.findViewById(R.id.status);
            add_time = (TextView)itemView.findViewById(R.id.add_time);
            main = (TextView)itemView.findViewById(R.id.main);
            set_main = (TextView)itemView.findViewById(R.id.set_main);
            failure_reason = (TextView)itemView.findViewById(R.id.failure_reason);
            delete = (TextView)itemView.findViewById(R.id.delete);
            edit = (TextView)itemView.findViewById(R.id.edit);

            left_line = itemView.findViewById(R.id.left_line);
            right_line = itemView.findViewById(R.id.right_line);
        }

        /**
         * When invoked, reports type 1 for the holder's current layout position, and does nothing
         * while no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (recyclerItemTypeClickListener != null){
                recyclerItemTypeClickListener.onItemClickListener(getLayoutPosition(), 1);
            }
        }
    }

    public void setRecyclerItemTypeClickListener(RecyclerItemTypeClickListener recyclerItemTypeClickListener) {
        this.recyclerItemTypeClickListener = recyclerItemTypeClickListener;
    }

}
