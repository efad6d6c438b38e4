/*
 * Shows a charging station's comments as a pull-to-refresh list, with a foldable header of comment
 * tags above it. Both are fetched over HTTP for the station id in NewZhanDetailsActivity.zhan_id.
 * onCreateView registers with the Otto bus and calls initView, which wires the pull listeners,
 * loads page 1 through initCommentData and requests the tags. Pull-down resets the shared static
 * index to 1 and pull-up increments it; getPullToRefreshData then fetches that page and rolls
 * index back if a pull-up fails. Rows live in datas as raw JSON objects and reach the list through
 * a ZhanCommentsAapter kept in a static field, and an empty result swaps the list for the ll_tishi
 * hint.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ChargingQianDaoActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.adapter.ZhanCommentsAapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CommentTag;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.PCommentBean;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanCommentFragment extends Fragment {
    private View mView;
    private static final String TAG="ZhanCommentFragment";
    /**
     * Many fields here are static, so every instance of this fragment shares them, and they point
     * at the views of whichever instance built its view last.
     */
    public static LoadingDialog dialog;
    public static PullToRefreshListView lv_comment;
    private ArrayList<JSONObject> datas;
    public static ZhanCommentsAapter adapter;
    private LinearLayout ll_tishi;
    public static TextView tv_tips;
    /**
     * Page number sent with the next pull request. The jump in getPullToRefreshData treats a page
     * as 20 rows, so page n starts at row (n-1)*20.
     */
    public static int index=1;
    public static RelativeLayout relativeLayout;
    public static RelativeLayout rl_point;
    private Context mContext;
    public static RelativeLayout rl;
    public static ImageView point;
    public static TextView textView;
    public static TextView tv_point;
    public  static Animation animation;
    private QMUIFloatLayout mFloatLayout;
    /**
     * Whether the tag header is expanded past two lines; only the header's click listener flips
     * it.
     */
    private boolean isOpen = false;
    private ImageView iv_fold;
    private int canFoldHeight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering with the bus here pairs with the unregister in onDestroyView, so the fragment
        // receives RankinglistRefreshEvent while its view exists.
        View view = inflater.inflate(R.layout.fragment_zhan_comment,null);
        MyOtto.getInstance().register(this);
        dialog=new LoadingDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        // The list must exist before initView, because the page-1 load started there and the pull
        // handlers add into it.
        datas=new ArrayList<JSONObject>();
        initView(view);
        // Kept so initCommentData can look ll_tishi up again if that field is null when a reload
        // arrives.
        mView = view;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because the network callbacks use it for toasts and for building the
        // adapter.
        mContext = context;
    }

    private void initView(View view) {
        lv_comment =view.findViewById(R.id.lv_comment);
        lv_comment.setFocusable(false);
        tv_tips = view.findViewById(R.id.tv_tips);
        // Pull-down replaces the list with page 1; pull-up appends the next page.
        lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Resetting to 1 makes the request ask for page=1, and isClear true makes the
                // callback clear the old rows first.
                index = 1;
                getPullToRefreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Incremented before the request, for example from 1 to 2 so page=2 is fetched;
                // the callback decrements it again on failure.
                ZhanCommentFragment.index++;
                getPullToRefreshData(false);
            }
        });
        ll_tishi = view.findViewById(R.id.ll_tishi);
        rl_point = view.findViewById(R.id.rl_point);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs analytics event 0048 before ChargingQianDaoActivity is opened.
                MobclickAgent.onEvent(getActivity(),"0048");
                Intent intent=new Intent(getActivity(), ChargingQianDaoActivity.class);
                startActivity(intent);
            }
        });

        tv_point = view.findViewById(R.id.tv_point);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);

        // Called directly with a null event, because the method never reads its argument.
        initCommentData(null);
        lv_comment.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        //评价标签
        getCommentTag(NewZhanDetailsActivity.zhan_id);
    }
    /**
     *  评价标签
     */
    private void getCommentTag(String zhan_id) {
        // 充电站评价标签
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/order-tag?zhan_id=" + zhan_id;
        // Errors are ignored, and an empty tag list adds no header, so the list then shows without
        // tags.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                List<CommentTag> objectList = JsonUtils.parseToObjectList(response, CommentTag.class);
                // The header is built only when at least one tag came back.
                if (objectList.size()>0){
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    LayoutInflater inflater = LayoutInflater.from(MainApplication.context);
                    // Inflated against lv_comment without attaching, so the layout's own
                    // parameters are resolved but the view is not added yet.
                    View mHeaderView = inflater.inflate(R.layout.layout_comment_tag, lv_comment, false);
                    LinearLayout ll=mHeaderView.findViewById(R.id.ll);
                    iv_fold = mHeaderView.findViewById(R.id.iv_fold);
                    mFloatLayout = (QMUIFloatLayout) mHeaderView.findViewById(R.id.qmuidemo_floatlayout);
                    mFloatLayout.setOnLineCountChangeListener(new QMUIFloatLayout.OnLineCountChangeListener() {
                        @Override
                        public void onChange(int oldLineCount, int lineCount) {
                            // Folding is set up only on the first line count after the layout
                            // starts empty. For example, tags that wrap to 4 lines on first
                            // measure get capped at 2 lines with the fold arrow shown. Later
                            // changes, such as the layout expanding, install nothing new.
                            if (lineCount > 2) {
                                if (oldLineCount == 0) {
                                    // The cap and the arrow are applied 50 ms later rather than
                                    // inside the line-count callback itself.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mFloatLayout.setMaxLines(2);
                                            iv_fold.setVisibility(View.VISIBLE);
                                        }
                                    }, 50);
                                    // The whole header row acts as the fold toggle.
                                    ll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Logs analytics event 0204 with a type label on each
                                            // toggle, whether it expands or collapses.
                                            Map<String,String> stringHashMap = new HashMap<String,String>();
                                            stringHashMap.put("type","展开标签");
                                            MobclickAgent.onEvent(getActivity(), "0204",stringHashMap);
                                            // Expanding lifts the line cap to Integer.MAX_VALUE so
                                            // every tag shows, and swaps in the close icon;
                                            // collapsing restores the 2-line cap and the open
                                            // icon.
                                            if (!isOpen){
                                                mFloatLayout.setMaxLines(Integer.MAX_VALUE);
                                                iv_fold.setImageResource(R.drawable.icon_tag_close);
                                                isOpen = true;
                                            }else{
                                                mFloatLayout.setMaxLines(2);
                                                iv_fold.setImageResource(R.drawable.icon_tag_open);
                                                isOpen = false;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });

                    // Adds one chip per tag in server order. A tag is skipped when the fragment
                    // has no activity, because building the chip needs one.
                    for (int i=0;i<objectList.size();i++){
                        CommentTag tag = objectList.get(i);
                        if (getActivity() !=null){
                            addItemToFloatLayout(mFloatLayout, tag);
                        }
                    }
                    // ListView header views need AbsListView layout parameters, which is why ll
                    // gets them here.
                    ll.setLayoutParams(lp);
                    final ListView listView = lv_comment.getRefreshableView();
                    // The header goes on the ListView inside the pull-to-refresh wrapper, 500 ms
                    // after the tags arrive.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.addHeaderView(ll);
                        }
                    },500);
                }
            }
        });
    }

    // 获取充电站评论
    @Subscribe
    public void initCommentData(RankinglistRefreshEvent event) {
        // 充电站评论
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/get-comments?zhanid=" + NewZhanDetailsActivity.zhan_id+"&page=1";
        // Always fetches page 1 and rebuilds the rows and the adapter from scratch; index goes
        // back to 1 once the page arrives.
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Only a toast is shown; rows already in the list stay as they were.
                Toast.makeText(mContext,"当前网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                // Any code other than "01", including a missing one, leaves the list as it was.
                if (rtnCode == null || !(rtnCode.equals("01"))){
                   return;
                }
                try {
                    JSONObject jsonArr = new JSONObject(response);
                    String data = jsonArr.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // The existing list object is reused when present, so the adapter is handed
                    // the same instance.
                    if (datas==null){
                        datas = new ArrayList<JSONObject>();
                    }else {
                        datas.clear();
                    }
                    index = 1;
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject o = (JSONObject) jsonArray.opt(j);
                        datas.add(o);
                    }
                    // No rows hides the list and shows the ll_tishi hint instead.
                    if(datas.size()==0){
                        ll_tishi.setVisibility(View.VISIBLE);
                        lv_comment.setVisibility(View.GONE);
                    }else{
                        // The hint view is fetched again from the saved root view when the field
                        // is null.
                        if (ll_tishi==null && mView!=null){
                            ll_tishi = mView.findViewById(R.id.ll_tishi);
                        }
                        if (ll_tishi!=null){
                            ll_tishi.setVisibility(View.GONE);
                        }
                        lv_comment.setVisibility(View.VISIBLE);
                    }
                    if (datas !=null){
                        // A new adapter replaces the static one on every reload; getCommentsData
                        // and getPullToRefreshData then reuse it.
                        adapter = new ZhanCommentsAapter(datas,getActivity(),mContext);
                    }
                    lv_comment.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取评论数据
     */
    public void getCommentsData(){
        // 充电站评论
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/get-comments?zhanid=" + NewZhanDetailsActivity.zhan_id+"&page=1";
        // Like initCommentData it fetches page=1, but it appends the rows to datas without
        // clearing it and leaves index unchanged.
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mContext,"当前网络不给力",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if (rtnCode == null || !(rtnCode.equals("01"))){
                    return;
                }
                try {
                    JSONObject jsonArr = new JSONObject(response);
                    String data = jsonArr.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject o = (JSONObject) jsonArray.opt(j);
                        datas.add(o);
                    }
                    if(datas.size()==0){
                        ll_tishi.setVisibility(View.VISIBLE);
                        lv_comment.setVisibility(View.GONE);
                    }else{
                        ll_tishi.setVisibility(View.GONE);
                        lv_comment.setVisibility(View.VISIBLE);
                    }
                    // Relies on adapter having been created by an earlier load, because it is
                    // updated rather than built here.
                    adapter.changeData(datas);
                    lv_comment.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取下拉/上拉刷新数据
     * @param isClear 是否先清空已有数据
     */
    private void getPullToRefreshData(final boolean isClear) {
        // 充电站评论
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/get-comments?zhanid=" + NewZhanDetailsActivity.zhan_id+"&page="+index;
        // The URL takes index at call time, so the pull listeners must set index before calling
        // this.
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(mContext,"当前网络不给力",Toast.LENGTH_SHORT).show();
                // Only a pull-up rolls index back, so the next pull-up asks for the same page. For
                // example, a failed page 2 returns index to 1, and the next pull-up requests page
                // 2 again.
                if (!isClear) {
                    index--;
                }
                // Ends the refresh indicator on failure too, otherwise the pull stays stuck in its
                // loading state.
                lv_comment.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                if (rtnCode == null || !(rtnCode.equals("01"))){
                    if (!isClear) {
                        index--;
                    }
                    lv_comment.onRefreshComplete();
                    return;
                }
                try {
                    // Row count before appending, used below to detect a page that added nothing.
                    int size = datas.size();
                    JSONObject jsonArr = new JSONObject(response);
                    String data = jsonArr.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    if (isClear) {
                        datas.clear();
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject o = (JSONObject) jsonArray.opt(j);
                        datas.add(o);
                    }
                    // For example, 20 rows held and page 2 returning an empty array keeps the
                    // count at 20, so the "all loaded" toast appears.
                    if (!isClear && size == datas.size()) {
                        Toast.makeText(MainApplication.context, "已经全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    if (datas.size() == 0) {
                        ll_tishi.setVisibility(View.VISIBLE);
                        lv_comment.setVisibility(View.GONE);
                    } else {
                        ll_tishi.setVisibility(View.GONE);
                        lv_comment.setVisibility(View.VISIBLE);
                    }
                    if (datas != null) {
                        // The adapter is created on first use and afterwards only given the new
                        // list.
                        if (adapter == null) {
                            adapter = new ZhanCommentsAapter(datas, getActivity(),mContext);
                        }else{
                            adapter.changeData(datas);
                        }
                    }
                    lv_comment.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    lv_comment.onRefreshComplete();
                    if (!isClear) {
                        // For example, index 3 selects position 40, the first row of page 3 when
                        // pages hold 20 rows.
                        lv_comment.getRefreshableView().setSelection((index - 1) * 20);  //跳到刚开始刷出的一条
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解析评论数据
     * @param data
     * @throws JSONException
     */
    private void dealData(String data) throws JSONException {
        // The body is parsed into a PCommentBean with Gson, then parsed again as JSON to pull out
        // the data array.
        Gson gson = new Gson();
        PCommentBean pCommentBean = gson.fromJson(data, PCommentBean.class);
        pCommentBean.getData();
        JSONObject jsonArr = new JSONObject(data);
        String data2 = jsonArr.getString("data");
        JSONArray jsonArray = new JSONArray(data2);
        // Replaces the rows and toggles the hint, but does not touch the adapter, so the list
        // shows the new rows only after the adapter is refreshed.
        datas.clear();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject o = (JSONObject) jsonArray.opt(j);
            datas.add(o);
        }
        if(datas.size()==0){
            ll_tishi.setVisibility(View.VISIBLE);
            lv_comment.setVisibility(View.GONE);
        }else{
            ll_tishi.setVisibility(View.GONE);
            lv_comment.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so bus events stop reaching this fragment once
        // its view is gone.
        MyOtto.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one tag chip: 8 dp horizontal and 5 dp vertical padding, 12 sp text, a width that
     * wraps the tag name and a fixed height of 27 dp.
     */
    private void addItemToFloatLayout(QMUIFloatLayout floatLayout ,CommentTag commentTag){
        TextView textView = new TextView(getActivity());
        int horizontalPadding = QMUIDisplayHelper.dp2px(getContext(), 8);
        int verticalPadding = QMUIDisplayHelper.dp2px(getContext(), 5);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.lvse));
        textView.setText(commentTag.getName());
        textView.setBackgroundResource(R.drawable.bg_comment_tag);
        int dpToPx = QMUIDisplayHelper.dpToPx(27);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx);
        floatLayout.addView(textView, lp);
    }

    /**
     * Removes the last chip added, and does nothing when the layout has no children.
     */
    private void removeItemFromFloatLayout(QMUIFloatLayout floatLayout){
        int childCount = floatLayout.getChildCount();
        if(childCount == 0){
            return;
        }
        floatLayout.removeView(floatLayout.getChildAt(childCount - 1));
    }


}
