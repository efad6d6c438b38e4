/*
 * Lists the charging piles of the station in NewZhanDetailsActivity.zhan_id. onCreateView binds
 * the list and the empty-state layout, and onStart requests the pile list each time the fragment
 * starts, so returning to it rebuilds the list. A response with rtnCode "01" has its rtnMsg parsed
 * into ZhuangStatus objects and shown through a new ZhuangStatusadapter; any other code shows
 * ll_no_status instead.
 */
package com.lanriro.chargingpile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.adapter.ZhuangStatusadapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ZhuangStatus;
import com.lanriro.chargingpile.util.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class ZhanStatusFragment extends Fragment {
    private static final String TAG="ZhanStatusFragment";
    private ListView lv_status;
    private ZhuangStatusadapter adapter;
    private LinearLayout ll_no_status;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getZhuangStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhan_status, null);
        initView(view);
        return view;
    }
    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        lv_status = view.findViewById(R.id.lv_status);
        ll_no_status = (LinearLayout) view.findViewById(R.id.ll_no_status);
    }

    /**
     * 获取桩状态数据
     */
    private void getZhuangStatus() {
        String url = MainApplication.url +"/zhannew/basic/web/index.php/zhanlist/get-piles?zhan_id=" + NewZhanDetailsActivity.zhan_id;
        // Network errors are ignored, so both views keep whatever visibility they had.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                String rtnCode=JsonUtils.getKeyResult(response,"rtnCode");
                // Comparing from the literal sends a missing rtnCode to the empty-state branch
                // instead of throwing.
                if("01".equals(rtnCode)){
                    ll_no_status.setVisibility(View.GONE);
                    lv_status.setVisibility(View.VISIBLE);
                    String   rtnMsg=JsonUtils.getKeyResult(response,"rtnMsg");
                    // The pile list is read from rtnMsg, not from a data field.
                    ArrayList<ZhuangStatus> zhuangStatuses = (ArrayList<ZhuangStatus>) JsonUtils.parseToObjectList(rtnMsg,ZhuangStatus.class);
                    // A new adapter is built on every start and is given the station id along with
                    // the piles.
                    adapter = new ZhuangStatusadapter(zhuangStatuses, getActivity(),NewZhanDetailsActivity.zhan_id);
                    lv_status.setAdapter(adapter);
                }else{
                    ll_no_status.setVisibility(View.VISIBLE);
                    lv_status.setVisibility(View.GONE);
                }
            }
        });
    }

}
