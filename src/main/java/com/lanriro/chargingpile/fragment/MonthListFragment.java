/*
 * Shows the monthly charging ranking. onCreateView inflates the layout, binds the views, creates
 * the loading dialog, registers with the MyOtto bus and requests the ranking at once. getData then
 * runs again for every RankinglistRefreshEvent posted to the bus. A code "200" response fills a
 * header for the current user, or a login prompt when all current_total fields are empty, and
 * fills the list through MonthListAdapter. The bus registration made in onCreateView is undone in
 * onDestroy.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.adapter.MonthListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthListFragment extends Fragment {
    private CircleImageView iv_icon;  //头像
    private TextView tv_month_name;  //昵称
    private TextView tv_month_ranking;  //排名
    private TextView tv_month_charge;  //本月充电量
    private TextView tv_notice; //有数据展示Listview，无数据显示文字
    private ListView lv_month;
    private LinearLayout ll_ranking;  //排名，未登录隐藏
    private TextView tv_no_login;
    private TextView tv_login;
    private LoadingDialog dialog;
    private RelativeLayout rl_monthList;
    private TextView tv_ranking_zanwu;  //排名暂无显示，登录显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's params are not resolved against
        // container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_month_list,null);
        initView(view);
        // The dialog must exist before getData runs, because getData calls dialog.show() first;
        // creating it before register and the first call keeps that order.
        dialog = new LoadingDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        MyOtto.getInstance().register(this);
        // A direct call with a null event; getData never reads its parameter, so this acts the
        // same as a bus-posted refresh.
        getData(null);
        return view;
    }

    private void initView(View v){
        tv_month_name = (TextView) v.findViewById(R.id.tv_month_name);
        tv_month_ranking = (TextView) v.findViewById(R.id.tv_month_ranking);
        tv_month_charge = (TextView) v.findViewById(R.id.tv_month_charge);
        tv_notice = (TextView)v.findViewById(R.id.tv_notice);
        iv_icon = (CircleImageView)v.findViewById(R.id.iv_icon);
        lv_month = (ListView) v.findViewById(R.id.lv_month);
        ll_ranking = (LinearLayout) v.findViewById(R.id.ll_ranking);
        tv_ranking_zanwu = (TextView) v.findViewById(R.id.tv_ranking_zanwu);
        tv_no_login = (TextView) v.findViewById(R.id.tv_no_login);
        tv_login = (TextView) v.findViewById(R.id.tv_login);
        rl_monthList = (RelativeLayout) v.findViewById(R.id.rl_monthList);
    }

    /**
     * Otto calls this on the posting thread for each RankinglistRefreshEvent, so several posts
     * send several requests, each opening and closing the same dialog.
     */
    @Subscribe
    public void getData(RankinglistRefreshEvent refreshEvent) {
        dialog.show();
        long time = System.currentTimeMillis();
        // Seconds minus MainMapActivity.cha minus 3, e.g. 1000500 ms gives 1000 s, and with cha 10
        // the timestamp is 987; MyMessageFragment.userLogin builds its token the same way.
        long timestamp = time / 1000 - MainMapActivity.cha - 3;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // token and password are URL-encoded with the platform default charset before being added
        // as form parameters; user_id and phone are added as they are.
        OkHttpUtils.post()
                .url(MainApplication.url + "/zhannew/basic/web/index.php/ranking/index")
                .addParams("user_id", MainApplication.userId)
                .addParams("token", URLEncoder.encode(token))
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", URLEncoder.encode(MainApplication.userPassword))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The dialog is cancelled before the activity check, so it closes even
                        // when the fragment is already detached; the toast is shown only while
                        // attached.
                        dialog.cancel();
                        FragmentActivity activity = getActivity();
                        if (activity != null)
                        ToastUtil.showToast(activity, "请检查您的网络", 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any other code skips all view updates and only falls through to the
                        // dialog cancel at the end.
                        if (JsonUtils.getKeyResult(response, "code").equals("200")) {
                            String data = JsonUtils.getKeyResult(response, "data");
                            // 当月排行，未登录，登陆显示
                            String current_total = JsonUtils.getKeyResult(data, "current_total");
                            String x1 = JsonUtils.getKeyResult(current_total, "power");
                            String x2 = JsonUtils.getKeyResult(current_total, "nickname");
                            String x3 = JsonUtils.getKeyResult(current_total, "tel");
                            String x4 = JsonUtils.getKeyResult(current_total, "sort");
                            String x5 = JsonUtils.getKeyResult(current_total, "userpic");

                            // All five fields empty is treated as the logged-out state: the prompt
                            // is shown and the name, charge and both ranking views are hidden.
                            if (x1.equals("") && x2.equals("") && x3.equals("") && x4.equals("") && x5.equals("")) {
                                tv_no_login.setVisibility(View.VISIBLE);
                                tv_login.setVisibility(View.VISIBLE);
                                // A new listener replaces the old one each time this branch runs.
                                // It checks isLogin at click time, so after login a stale listener
                                // does nothing.
                                rl_monthList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        boolean login = MainApplication.isLogin();
                                        if (!login){
                                        startActivity(new Intent(getContext(), LoginActivity.class));
                                        }
                                    }
                                });
                                ll_ranking.setVisibility(View.GONE);
                                tv_month_charge.setVisibility(View.GONE);
                                tv_month_name.setVisibility(View.GONE);
                                tv_ranking_zanwu.setVisibility(View.GONE);
                            } else {
                                tv_no_login.setVisibility(View.GONE);
                                tv_login.setVisibility(View.GONE);
                                // Both ranking views are made visible here, and the sort check
                                // below then hides one of them.
                                ll_ranking.setVisibility(View.VISIBLE);
                                tv_month_charge.setVisibility(View.VISIBLE);
                                tv_month_name.setVisibility(View.VISIBLE);
                                tv_ranking_zanwu.setVisibility(View.VISIBLE);

                                // With no nickname, the name comes from the tel value passed
                                // through Util.handlePhoneComment.
                                if (x2.equals("")) {
                                    tv_month_name.setText(Util.handlePhoneComment(x3));
                                } else {
                                    tv_month_name.setText(x2);
                                }
                                // A sort of "0" means no rank: tv_ranking_zanwu shows and
                                // ll_ranking hides. A sort of "5" shows "5" in tv_month_ranking.
                                if (x4.equals("0")){
                                    tv_ranking_zanwu.setVisibility(View.VISIBLE);
                                    ll_ranking.setVisibility(View.GONE);
                                }else {
                                    tv_ranking_zanwu.setVisibility(View.GONE);
                                    ll_ranking.setVisibility(View.VISIBLE);
                                    tv_month_ranking.setText(x4);
                                 }
                                // The power string gets the unit appended, e.g. "12.5" becomes
                                // "12.5度".
                                tv_month_charge.setText(x1 + "度");

                                // The avatar URL is MainApplication.pic_url followed by userpic,
                                // and the same drawable is used while loading and on error.
                                Picasso.with(MainApplication.context)
                                        .load(MainApplication.pic_url + x5)
                                        .error(R.drawable.icon_face2_0)
                                        .placeholder(R.drawable.icon_face2_0)
                                        .into(iv_icon);
                            }

                            ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                            JSONArray current_data=null;
                            try {
                                // On a JSONException current_data stays null, and the loop below
                                // reads its length.
                                current_data = new JSONObject(data).getJSONArray("current_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            list.clear();
                            for (int i = 0; i < current_data.length(); i++) {
                                // Each array element is cast to JSONObject for the adapter.
                                list.add((JSONObject) current_data.opt(i));
                            }

                            // An empty array shows tv_notice in place of the list.
                            if (list.size() <= 0) {
                                tv_notice.setVisibility(View.VISIBLE);
                                lv_month.setVisibility(View.GONE);
                            } else {
                                tv_notice.setVisibility(View.GONE);
                                lv_month.setVisibility(View.VISIBLE);
                            }
                            // A fresh adapter on each successful response replaces the earlier
                            // rows rather than appending to them.
                            lv_month.setAdapter(new MonthListAdapter(list, getActivity()));
                        }
                        // Reached for every response code, so the dialog closes whether or not the
                        // views changed.
                        dialog.cancel();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView so the bus stops calling getData on this
        // fragment.
        MyOtto.getInstance().unregister(this);
    }
}
