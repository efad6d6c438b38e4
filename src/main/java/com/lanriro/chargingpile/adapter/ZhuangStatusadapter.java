/*
 * Binds ZhuangStatus items to rows showing the pile code, a coloured status label, a
 * state-of-charge bar, the supported standard and a summary like "直流快充 | 60kw | 有枪". Rows with
 * res_status "1" get a booking button that opens a confirmation dialog. Rows whose lock_num is not
 * "0" get a parking-lock button. That button starts a one-shot high-accuracy AMap location fix,
 * and a successful fix then posts a lock-down request with the coordinates. For lock requests,
 * only a server reply with rtnCode "02" reaches the user, as a toast of rtnMsg.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ZhuangStatus;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

public class ZhuangStatusadapter extends BaseAdapter {
    private ArrayList<ZhuangStatus> datas;
    /**
     * Used for the booking dialog and the location client, and its application context is used for
     * toasts from network callbacks.
     */
    private Activity activity;
    private String zhanId;

    public ZhuangStatusadapter(ArrayList<ZhuangStatus> datas, Activity activity, String zhanId) {
        setData(datas);
        this.activity = activity;
        this.zhanId = zhanId;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public void setData(ArrayList<ZhuangStatus> datas) {
        if (datas != null) {
            this.datas = datas;
        } else {
            this.datas = new ArrayList<ZhuangStatus>();
        }
    }

    public void changeData(ArrayList<ZhuangStatus> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhuang_status, null);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvStaus = (TextView) convertView.findViewById(R.id.tv_zhuang_staus);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_pile_id);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_zhuang_type);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_zhuang_info);
            holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tvControlParkingLock = (TextView) convertView.findViewById(R.id.tv_control_parking_lock);
            holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
            holder.llZhuangControl = (LinearLayout) convertView.findViewById(R.id.ll_zhuang_control);
            holder.pbInfo = (ProgressBar) convertView.findViewById(R.id.pb_info);
            holder.tvProgress = convertView.findViewById(R.id.tv_progress);
        }
        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }
        try {
            final ZhuangStatus status = datas.get(position);
            holder.tvId.setText("桩编码：" + status.getPile_id());
            // The bar appears only when the status text is non-empty and soc is not "0". For
            // example, soc "85" sets progress 85 and shows "85%". A non-numeric soc throws in
            // parseInt and stops binding for this row.
            if (EmptyUtils.isNotEmpty(status.getStatus())&&!"0".equals(status.getSoc())) {
                holder.llInfo.setVisibility(View.VISIBLE);
                holder.pbInfo.setProgress(Integer.parseInt(status.getSoc()));
                holder.tvProgress.setText(Integer.parseInt(status.getSoc())+"%");
            } else {
                holder.llInfo.setVisibility(View.GONE);
            }
            if ("1".equals(status.getRes_status())) {
                holder.tvOrder.setVisibility(View.VISIBLE);
                // The listener is set on every bind, so a recycled row books the pile it currently
                // shows.
                holder.tvOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOrderDialog(status);
                    }
                });
            } else {
                holder.tvOrder.setVisibility(View.GONE);
            }
            // A null lock_num also passes this test, because "0".equals(null) is false, so the
            // button shows.
            if (!("0").equals(status.getLock_num())) {
                holder.tvControlParkingLock.setVisibility(View.VISIBLE);
                holder.tvControlParkingLock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initLocation(status);
                    }
                });
            } else {
                holder.tvControlParkingLock.setVisibility(View.GONE);
            }
            holder.tvStaus.setText(status.getStatus());
            // A null status throws NullPointerException here. That is caught at the end, and the
            // standard and summary text stay unbound.
            if (status.getStatus().equals("空闲中")) {
                holder.tvStaus.setBackgroundColor(MainApplication.context.getResources().getColor(R.color.lvse));
                holder.llZhuangControl.setVisibility(View.VISIBLE);
            } else if (status.getStatus().equals("充电中") || status.getStatus().equals("已预约")) {
                holder.tvStaus.setBackgroundColor(MainApplication.context.getResources().getColor(R.color.juhuang));
                holder.llZhuangControl.setVisibility(View.INVISIBLE);
            } else if (status.getStatus().equals("已插枪")) {
                holder.tvStaus.setBackgroundColor(MainApplication.context.getResources().getColor(R.color.status_blue));

            } else {
                holder.tvStaus.setBackgroundColor(MainApplication.context.getResources().getColor(R.color.ui_68));
                holder.llZhuangControl.setVisibility(View.INVISIBLE);
            }
            // Runs after the status branches, so the control strip ends up GONE on every row
            // whatever the status.
            holder.llZhuangControl.setVisibility(View.GONE); //都影藏了
            if ("0".equals(status.getNationalStandard())) {
                holder.tvType.setVisibility(View.GONE);
            } else {
                holder.tvType.setVisibility(View.VISIBLE);
                // Switching on a null string throws NullPointerException. Values other than "1" to
                // "3" leave tvType visible with its previous text.
                switch (status.getNationalStandard()) {
                    case "1":
                        holder.tvType.setText("国标2011");
                        break;
                    case "2":
                        holder.tvType.setText("国标2015");
                        break;
                    case "3":
                        holder.tvType.setText("国标2015，国标2011");
                        break;
                }

            }

            // Only eleType "1" counts as DC fast charge, and anything else is shown as AC slow.
            // For example, eleType "1", power "60" and has_gun "1" give "直流快充 | 60kw | 有枪". A
            // power of "0" drops the kW segment.
            String power = "1".equals(status.getEleType()) ? "直流快充" : "交流慢充";
            String Kw = "0".equals(status.getPower()) ? "" : (" | " + status.getPower() + "kw");
            String gun = "";
            // A has_gun value other than "1" or "2" adds no gun segment. A null value throws
            // NullPointerException.
            switch (status.getHas_gun()) {
                case "1":
                    gun = " | 有枪";
                    break;
                case "2":
                    gun = " | 无枪";
                    break;
            }
            holder.tvInfo.setText(power + Kw + gun);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The message is built from the per-minute fee res_fee and the auto-cancel limit res_timer in
     * minutes. setCancelable(false) means only the two buttons can close the dialog.
     */
    private void showOrderDialog(ZhuangStatus status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认预约");
        builder.setMessage("预约状态每分钟" + status.getRes_fee() + "元，时长超过" + status.getRes_timer() + "分钟系统将自动取消");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * 初始化定位
     */
    private void initLocation(ZhuangStatus zhuangStatus) {
        //声明AMapLocationClient类对象
        AMapLocationClient mlocationClient = new AMapLocationClient(activity);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();

        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {
                    if (location.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        location.getLatitude();//获取纬度
                        location.getLongitude();//获取经度
                        location.getAccuracy();//获取精度信息
                        LogUtils.e(location.getLatitude()+"--"+location.getLongitude());
                        // The client is shut down before the request is sent, so no second
                        // callback can send another lock-down.
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                        sendControlParkingDownLock(location, zhuangStatus);

                    } else {
                        //定位失败,定位失败，可通过getErrorCode()方法得到错误码。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                        mlocationClient.stopLocation();
                        mlocationClient.onDestroy();
                    }
                }
            }
        });
        //设置定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(option);

        mlocationClient.startLocation();

    }

    /**
     * 发送车锁降锁
     */
    private void sendControlParkingDownLock(AMapLocation location, ZhuangStatus status) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/lock-down";
        OkHttpUtils.post().url(url).addParams("lock_num", status.getLock_num())
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", URLEncoder.encode(MainApplication.userPassword))
                .addParams("poi_jing", location.getLongitude() + "")
                .addParams("poi_wei", location.getLatitude() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String ec = JsonUtils.getKeyResult(response, "rtnCode");
                // Only rtnCode "02" produces feedback. Success codes and network errors (the empty
                // onError) show nothing.
                if ("02".equals(ec)) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    ToastUtil.showToast(activity.getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 发送车锁升锁
     */
    private void sendControlParkingUpLock(ZhuangStatus status) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/lock-up";
        OkHttpUtils.post().url(url).addParams("lock_num", status.getLock_num())
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", URLEncoder.encode(MainApplication.userPassword))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(response);
                String ec = JsonUtils.getKeyResult(response, "rtnCode");
                if ("02".equals(ec)) {
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    ToastUtil.showToast(activity.getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated view.
     */
    private class ViewHolder {
        LinearLayout llInfo;
        TextView tvStaus;
        TextView tvType;
        TextView tvId;
        TextView tvInfo;
        TextView tvOrder;
        TextView tvControlParkingLock;
        LinearLayout llZhuangControl;
        RelativeLayout rlLayout;
        ProgressBar pbInfo;
        TextView tvProgress;
    }
}
