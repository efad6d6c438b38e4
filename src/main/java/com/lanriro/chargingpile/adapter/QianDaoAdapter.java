/*
 * Shows a list of sign-in records, each with an avatar, name, car model, time, a success or
 * failure icon and an optional failure reason. Long-pressing a record owned by the current user
 * opens a confirm dialog that calls delInfo. delInfo asks the server to delete the record and, on
 * success, posts a RankinglistRefreshEvent on the MyOtto bus so a listener can reload the list.
 * The dialog is hosted by the static ChargingQianDaoActivity.chargingQianDaoActivity, and the
 * station id comes from NewZhanDetailsActivity.zhan_id, so both must be set before a delete.
 */
package com.lanriro.chargingpile.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ChargingQianDaoActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.data.SigninData;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class QianDaoAdapter extends BaseAdapter {
    private List<SigninData> list;
    private String name0, zhan_id;
    private String name1;

    private static final String TAG = "QianDaoAdapter";

    public QianDaoAdapter(List<SigninData> list) {
        setData(list);
    }


    /**
     * Keeps the caller's list, or an empty one if null is passed, and does not notify; changeData
     * adds the redraw.
     */
    public void setData(List<SigninData> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    public void changeData(List<SigninData> list) {
        setData(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled view without a tag gets a new holder looked up from that same view.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qiandao_adapter, null);
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.item_icon = convertView.findViewById(R.id.iv_icon);
            holder.item_status = convertView.findViewById(R.id.iv_status);
            holder.item_name = convertView.findViewById(R.id.tv_name);
            holder.item_car = convertView.findViewById(R.id.tv_car);
            holder.item_time = convertView.findViewById(R.id.tv_time);
            holder.item_message = convertView.findViewById(R.id.tv_message);
            holder.item_view1 = convertView.findViewById(R.id.view_1);
            holder.item_view2 = convertView.findViewById(R.id.view_2);
            holder.item_rl = convertView.findViewById(R.id.rl);
        }
        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }

        String sign_chexing = list.get(position).getChexing();
        // An empty car string or the "待购" value shows no car. Otherwise the string is split on the
        // literal "$$", escaped because split takes a regex. Example: "A$$B" gives ["A", "B"], and
        // the row shows "AB".
        if ("".equals(sign_chexing) || "待购".equals(sign_chexing)) {
            holder.item_car.setText("");
        } else {
            String[] split = sign_chexing.split("\\$\\$");
            if (split.length > 1) {
                name0 = split[0];
                name1 = split[1];
            }
            Log.e("name0+name1", name0 + name1);
            holder.item_car.setText(name0 + name1);
        }

        // Only nt "1" shows the success icon; any other value shows the failure icon.
        if (list.get(position).getNt().equals("1")) {
            holder.item_status.setImageResource(R.drawable.icon_sign_success);
        } else {
            holder.item_status.setImageResource(R.drawable.icon_sign_fail);
        }
        String sign_date = list.get(position).getTimer();

        holder.item_time.setText(sign_date);
        String sign_reason = list.get(position).getMessage();
        // The reason line is hidden for a null or empty message, so a recycled row does not keep
        // an earlier reason.
        if (sign_reason == null || "".equals(sign_reason)) {
            holder.item_message.setVisibility(View.GONE);
        } else {
            holder.item_message.setVisibility(View.VISIBLE);
            holder.item_message.setText("失败原因：" + sign_reason);
        }
        final String user_id = list.get(position).getUserid();
        final String id = list.get(position).getId();
        // Deletion is offered only when the record's userid matches the logged-in user and the
        // record has a non-empty id. Returning false leaves the long press unconsumed.
        holder.item_rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (user_id.equals(MainApplication.userId) && EmptyUtils.isNotEmpty(id)) {
                    new AlertDialog(ChargingQianDaoActivity.chargingQianDaoActivity).builder()
                            .setMsg("确定删除该充电记录？")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    delInfo(user_id, id);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }

                return false;
            }
        });
        String nickname = list.get(position).getNickname();
        if (EmptyUtils.isEmpty(nickname)) {
            holder.item_name.setText("充电桩车主");
        } else {
            holder.item_name.setText(nickname);
        }

        // Resetting to the default face first clears a recycled row's avatar before Picasso loads
        // the new one. The URL is the server's upload folder plus the record's userpic name.
        holder.item_icon.setImageResource(R.drawable.icon_face2_0);
        String icon_url = MainApplication.url + "/zhannew/uploadfile/" + list.get(position).getUserpic();
        Picasso.with(MainApplication.context).load(icon_url).error(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).into(holder.item_icon);

        // The last row shows view_2 instead of view_1, and every other row shows the reverse.
        if (position == (list.size() - 1)) {
            holder.item_view1.setVisibility(View.GONE);
            holder.item_view2.setVisibility(View.VISIBLE);
        } else {
            holder.item_view1.setVisibility(View.VISIBLE);
            holder.item_view2.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView item_icon;
        ImageView item_status;
        TextView item_name, item_car, item_time, item_message;
        View item_view1, item_view2;
        RelativeLayout item_rl;
    }

    /**
     * Sends a GET to the delete endpoint with the user id, the record id and the station id read
     * from NewZhanDetailsActivity.zhan_id. Failures are ignored, and only a "code" of "200" posts
     * the refresh event. The adapter never removes the item from list itself, so the row stays
     * until whoever handles the event reloads the data.
     */
    private void delInfo(final String user_id, String id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/adaptationlog/del?user_id=" + user_id + "&id=" + id + "&zhan_id=" + NewZhanDetailsActivity.zhan_id;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, "onResponse: " + s);
                        String status = JsonUtils.getKeyResult(s, "code");
                        if (status.equals("200")) {
                            MyOtto.getInstance().post(new RankinglistRefreshEvent());
                        }
                    }
                });
    }


}
