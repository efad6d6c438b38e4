/*
 * Shows the total charging ranking: the user's own name, rank, kWh and avatar above a list of
 * ranked users. onCreateView finds the views, registers with the MyOtto bus and requests the data
 * at once. Each later RankinglistRefreshEvent on the bus runs the same getData request again. The
 * response callback writes straight into the view fields, so initView must run before any request;
 * the bus registration is dropped in onDestroy.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.adapter.TotalListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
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

/**
 * 总数排行列表界面
 */

public class TotalListFragment extends Fragment {

    private TextView tv_total_name;//姓名
    private TextView tv_total_ranking;//排名
    private TextView tv_total_charge;//充电度数

    private TextView tv_notice;//提示语

    private CircleImageView iv_icon;//头像

    private ListView lv_total;//总数排行列表
    private LinearLayout ll_ranking;//排名
    private TextView tv_ranking_zanwu;//排名暂无

    private RelativeLayout rl_totalList;//总数列表父布局
    private TextView tv_no_login;//未登录提示
    private TextView tv_login;//登录

    public TotalListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total_list, null);
        //初始化控件
        initView(view);

        // Registration comes before the first request so refresh events posted from now on reach
        // getData; Otto needs the @Subscribe method to take exactly one event parameter.
        MyOtto.getInstance().register(this);
        // The first load calls the subscriber directly, and null is safe because getData never
        // reads its event argument.
        getData(null);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        tv_total_name = (TextView) view.findViewById(R.id.tv_total_name);
        tv_total_ranking = (TextView) view.findViewById(R.id.tv_total_ranking);
        tv_total_charge = (TextView) view.findViewById(R.id.tv_total_charge);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);

        iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);

        lv_total = (ListView) view.findViewById(R.id.lv_total);
        ll_ranking = view.findViewById(R.id.ll_ranking);
        tv_ranking_zanwu = view.findViewById(R.id.tv_ranking_zanwu);

        tv_no_login = view.findViewById(R.id.tv_no_login);
        tv_login = view.findViewById(R.id.tv_login);
        rl_totalList = view.findViewById(R.id.rl_totalList);
    }

    //注册一个方法，以让重新请求接口
    @Subscribe
    public void getData(RankinglistRefreshEvent event) {

        // Seconds since the epoch, minus MainMapActivity.cha, minus 3; for example 5,000,900 ms
        // with cha = 2 gives 5,000 - 2 - 3 = 4,995.
        long stamp = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 3;

        // Stays null if DES3.encode throws, since the catch only prints the stack trace.
        String encode = null;
        try {
            encode = DES3.encode(String.valueOf(stamp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/ranking/index";
        // Sends the encoded stamp as token along with the stored user id, phone and URL-encoded
        // password as form parameters; the response arrives in the callback below.
        OkHttpUtils.post().url(url)
                .addParams("user_id", MainApplication.userId)
                .addParams("token", URLEncoder.encode(encode))
                .addParams("phone", MainApplication.userPhone)
                .addParams("password", URLEncoder.encode(MainApplication.userPassword))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // Only code "200" updates the screen; any other code leaves every view as
                        // it was.
                        String code = JsonUtils.getKeyResult(response, "code");
                        if (code.equals("200"))//请求成功
                        {
                            String data = JsonUtils.getKeyResult(response, "data");
                            //用户按途信息
                            String user_total = JsonUtils.getKeyResult(data, "user_total");
                            String power = JsonUtils.getKeyResult(user_total, "power");//充电度数
                            String nickname = JsonUtils.getKeyResult(user_total, "nickname");//昵称
                            String tel = JsonUtils.getKeyResult(user_total, "tel");//电话号码
                            String sort = JsonUtils.getKeyResult(user_total, "sort");//积度排名,等于0排名暂无
                            String userpic = JsonUtils.getKeyResult(user_total, "userpic");//用户头像

                            //无用户信息时隐藏控件，如果power、nickname、sort、userpic、tel都为空，那么没有用户信息
                            if (power.equals("") && nickname.equals("") && tel.equals("")
                                    && sort.equals("") && userpic.equals("")) {
                                // All five user fields being empty counts as no user, so the
                                // not-logged-in prompt and login text are shown instead of the
                                // header.
                                tv_no_login.setVisibility(View.VISIBLE);
                                tv_login.setVisibility(View.VISIBLE);

                                // The listener is set on each empty-user response, but it opens
                                // LoginActivity only while MainApplication.isLogin() is false, so
                                // a tap after logging in does nothing.
                                rl_totalList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!MainApplication.isLogin()) {
                                            startActivity(new Intent(getContext(), LoginActivity.class));
                                        }
                                    }
                                });

                                // Hides the rank row, kWh, name and the no-rank text, so none of
                                // the header values show without a user.
                                ll_ranking.setVisibility(View.GONE);
                                tv_total_charge.setVisibility(View.GONE);
                                tv_total_name.setVisibility(View.GONE);
                                tv_ranking_zanwu.setVisibility(View.GONE);

                            } else {
                                // Reverses the empty-user branch so a later refresh after logging
                                // in restores the header.
                                tv_no_login.setVisibility(View.GONE);
                                tv_login.setVisibility(View.GONE);

                                ll_ranking.setVisibility(View.VISIBLE);
                                tv_total_charge.setVisibility(View.VISIBLE);
                                tv_total_name.setVisibility(View.VISIBLE);
                                // Both rank views are made visible here, and the sort check just
                                // below then hides one of them.
                                tv_ranking_zanwu.setVisibility(View.VISIBLE);
                                /**
                                 *用户名称
                                 * 有限级：
                                 * 昵称->手机号->无
                                 */
                                if (nickname.equals("")) {
                                    // Nickname wins; with an empty nickname the name comes from
                                    // tel through Util.handlePhoneComment.
                                    tv_total_name.setText(Util.handlePhoneComment(tel));
                                } else {
                                    tv_total_name.setText(nickname);
                                }
                                /**
                                 * 用户排名
                                 * 0->暂无
                                 */
                                if (sort.equals("0")) {
                                    // Rank "0" shows the no-rank text in place of the number row.
                                    tv_ranking_zanwu.setVisibility(View.VISIBLE);
                                    ll_ranking.setVisibility(View.GONE);
                                } else {
                                    tv_ranking_zanwu.setVisibility(View.GONE);
                                    ll_ranking.setVisibility(View.VISIBLE);
                                    // Any other sort value is shown as given, e.g. "5"; the kWh
                                    // text below appends 度, so power "12.5" becomes "12.5度".
                                    tv_total_ranking.setText(sort);
                                }
                                /**
                                 *	充电度数
                                 */
                                tv_total_charge.setText(power + "度");

                                /**
                                 * 用户头像
                                 */
                                Picasso.with(MainApplication.context)
                                        .load(MainApplication.pic_url + userpic)
                                        .error(R.drawable.icon_face2_0)
                                        .placeholder(R.drawable.icon_face2_0)
                                        .into(iv_icon);
                            }

                            //总充电度数排名数据总列表
                            ArrayList<JSONObject> users = new ArrayList<>();
                            JSONArray user = null;
                            try {
                                // A missing or malformed total_data leaves user null, which yields
                                // an empty list and the notice.
                                user = new JSONObject(data).getJSONArray("total_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            users.clear();
                            if (user != null) {
                                for (int i = 0; i < user.length(); i++) {
                                    // opt returns the raw element, and the cast assumes each entry
                                    // of total_data is a JSON object.
                                    JSONObject jsonObject = (JSONObject) user.opt(i);
                                    users.add(jsonObject);
                                }
                            }
                            Log.d("!!!!", "" + users.size());

                            //如果列表数据为0，就显示暂无数据(提示语)
                            if (users.size() <= 0) {
                                // An empty ranking shows the notice text and hides the ListView;
                                // otherwise the reverse.
                                tv_notice.setVisibility(View.VISIBLE);
                                lv_total.setVisibility(View.GONE);
                            } else {
                                tv_notice.setVisibility(View.GONE);
                                lv_total.setVisibility(View.VISIBLE);
                            }
                            //显示充电度数总数排名列表
                            TotalListAdapter totalListAdapter = new TotalListAdapter(users, getActivity());
                            // A new adapter is bound on every successful response, even an empty
                            // one, replacing the previous list.
                            lv_total.setAdapter(totalListAdapter);

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus stops delivering refresh events
        // to this fragment.
        MyOtto.getInstance().unregister(this);
    }
}
