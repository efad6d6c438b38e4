/*
 * Binds saved route-history records to list rows, each showing the start and end names, the number
 * of waypoints and the creation time. Tapping a row opens the route-planning map screen, passing
 * the route's endpoints, waypoints and saved id as intent extras. Long-pressing a row asks for
 * confirmation and then posts a delete request to the server. A "01" result code makes the owning
 * list activity fetch its history again.
 */
package com.lanriro.chargingpile.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.RouteHistoryListActivity;
import com.lanriro.chargingpile.activity.RoutePlanMapActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.RouteHistoryBean;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

public class RouteHistoryAdapter extends BaseAdapter {


    private static final String TAG = "RouteHistoryAdapter";
    /**
     * Never null after construction, because setData swaps a null argument for an empty list, so
     * getCount returns 0 instead of throwing.
     */
    private ArrayList<RouteHistoryBean> datas;
    /**
     * Typed as the concrete list activity rather than a plain Context, because a successful delete
     * calls its getHistoryData to refresh.
     */
    private RouteHistoryListActivity context;

    public RouteHistoryAdapter(ArrayList<RouteHistoryBean> datas, RouteHistoryListActivity context) {
        setData(datas);
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list appear
     * after the next notifyDataSetChanged.
     */
    public void setData(ArrayList<RouteHistoryBean> datas) {
        if (datas != null)
            this.datas = datas;
        else
            this.datas = new ArrayList<RouteHistoryBean>();
    }

    /**
     * Unlike setData, this also tells the attached list view to redraw its rows.
     */
    public void changeData(ArrayList<RouteHistoryBean> datas) {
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
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row normally carries its ViewHolder in its tag. A new row yields null here,
        // so the view lookups below run once per inflated row.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the layout params of the XML root are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_history,null);
        }

        if (holder == null) {
            holder = new ViewHolder();
            holder.item_tv_start_address = (TextView) convertView.findViewById(R.id.item_tv_start_address);
            holder.item_tv_end_address = (TextView) convertView.findViewById(R.id.item_tv_end_address);
            holder.item_tv_point_num = (TextView) convertView.findViewById(R.id.item_tv_point_num);
            holder.item_tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.item_ll_layout = (LinearLayout) convertView.findViewById(R.id.item_ll_layout);
        }

        // Stores the holder on the row so the next reuse of this view skips findViewById.
        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }
        // If any nested part of the record is missing, the exception is caught and printed, and
        // the row is still returned with its views unchanged.
        try {
            final RouteHistoryBean rsb = datas.get(position);
            holder.item_tv_start_address.setText(rsb.getInfo().getStart().getName());
            holder.item_tv_end_address.setText(rsb.getInfo().getEnd().getName());
            // For example, a list of three waypoints gives "3个途经点".
            holder.item_tv_point_num.setText(rsb.getInfo().getWaypoint().size()+"个途经点");
            holder.item_tv_time.setText(rsb.getCtime());
            // Listeners are set again on each bind, so a recycled row acts on its current record,
            // captured as the final rsb.
            holder.item_ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RoutePlanMapActivity.class);
                    intent.putExtra("start_name", rsb.getInfo().getStart().getName());
                    // The address extras are sent empty; only names, coordinates and the id come
                    // from the record.
                    intent.putExtra("start_address", "");
                    intent.putExtra("start_jing",rsb.getInfo().getStart().getLon());
                    intent.putExtra("start_wei",rsb.getInfo().getStart().getLat());
                    intent.putExtra("end_name", rsb.getInfo().getEnd().getName());
                    intent.putExtra("end_address", "");
                    intent.putExtra("end_jing",rsb.getInfo().getEnd().getLon());
                    intent.putExtra("end_wei",rsb.getInfo().getEnd().getLat());
                    intent.putExtra("save_id",rsb.getId());
                    // The cast lets the waypoint list travel as an intent extra, and it succeeds
                    // only if the runtime list type is Serializable.
                    intent.putExtra("waypoint",(Serializable) rsb.getInfo().getWaypoint());
                    context.startActivity(intent);
                }
            });
            holder.item_ll_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("是否删除该路线？");
                    // Not cancelable, so only one of the two buttons can close the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteHistoryData(rsb.getId());
                        }
                    });
                    // A null listener means "取消" simply dismisses the dialog without deleting.
                    builder.setNegativeButton("取消",null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // consume the long press so the item click doesn't also fire
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private void deleteHistoryData(String id) {
        String phone = MainApplication.userPhone;
        String password = MainApplication.userPassword;
        // The phone and the id go in the query string, while the password is sent as a POST form
        // parameter below.
        String url = MainApplication.url +"/zhannew/basic/web/index.php/question/delete-guide?phone="+phone+"&id="+id;
        OkHttpUtils.post().url(url).addParams("password", password).build()
                .connTimeOut(5 * 1000)
                .readTimeOut(5 * 1000).execute(new StringCallback() {
            // Errors are ignored, so a failed request shows no message and the list stays
            // unchanged.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: "+response);
                // Only rtnCode "01" counts as success; any other response is only logged.
                if ("01".equals(JsonUtils.getKeyResult(response,"rtnCode"))){
                    ToastUtil.showToast(context,"删除成功",0);
                    // Instead of removing the row locally, asks the activity to fetch the history
                    // again with argument 1.
                    context.getHistoryData(1);
                }
            }
        });
    }

    private class ViewHolder {
        TextView item_tv_start_address, item_tv_end_address,item_tv_point_num,item_tv_time;
        LinearLayout item_ll_layout;
    }

}
