/*
 * Shows a two-column staggered feed made of a header block and a paged list of entries, both
 * loaded over HTTP. Every refresh (pull-down, refreshList or first creation) sets page to 1 and
 * calls requestHeaderData. That request calls requestData only after a "1000" code, while
 * load-more raises page and calls requestData alone. The shared page field tells each callback
 * whether to stop the refresh indicator or finish load-more, and whether to replace or append
 * adapter data. Item clicks go to a personal page, a topic detail or a video detail, and scrolling
 * hides the ask button and the first-run share hint while the user drags.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andview.refreshview.XRefreshView;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.PersonalPageActivity;
import com.lanriro.chargingpile.activity.PublishItemsActivity;
import com.lanriro.chargingpile.activity.TopicDetailActivity;
import com.lanriro.chargingpile.activity.VideoDetaislActivity;
import com.lanriro.chargingpile.adapter.LayoutAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Person;
import com.lanriro.chargingpile.data.TalkRecommendBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TalkRecommendFragment extends Fragment implements View.OnClickListener {
    XRefreshView xRefreshView;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    LayoutAdapter layoutAdapter;
    List<Person> personList = new ArrayList<>();
    /**
     * One-based page index read by both request callbacks; set to 1 on every refresh and raised by
     * one before each load-more request.
     */
    private  int page = 1;
    private ImageView iv_ask;
    private View view;
    private LinearLayout share_info_icon;
    private static final String TAG = "TalkRecommendFragment";
    /**
     * True only when no first-come-in value was stored at creation; it decides whether scroll
     * changes also toggle share_info_icon.
     */
    boolean isFirst = false;
    /**
     * Returns early until onCreateView has set view, because xRefreshView is still null before
     * then; otherwise shows the refresh indicator and reloads the header and then page 1.
     */
    public  void refreshList(){
        if(view == null){
            return;
        }
        xRefreshView.startRefresh();
        page = 1;
        requestHeaderData();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_talk_recommend_tj,null);
        initXRefreshView();
        share_info_icon = view.findViewById(R.id.share_info_icon);//分享图标
        TextView share_info_text = view.findViewById(R.id.share_info_text);
        share_info_text.setAlpha(0.8f);
        ImageView share_info_sanjiao = view.findViewById(R.id.share_info_sanjiao);
        share_info_sanjiao.setAlpha(0.8f);
        // An empty stored value marks the first visit, and "label" is stored at once, so only this
        // first creation shows the share hint.
        if(TextUtils.isEmpty(ProfileManager.getInstance().getIsFirstComeIn(getActivity()))){
            isFirst = true;
            ProfileManager.getInstance().setFirstComeIn(getActivity(),"label");
            view.findViewById(R.id.share_info_icon).setVisibility(View.VISIBLE);
        }

        // Fills personList with 15 Person entries named "name0" to "name14"; the feed itself is
        // filled only from the network responses.
        initData();
        layoutAdapter = new LayoutAdapter(getActivity());
        // Two vertical spans. GAP_HANDLING_NONE stops the layout manager from moving items between
        // spans to close gaps, and the null item animator turns off add, remove and change
        // animations when data is replaced.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(layoutAdapter);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down always goes through the header request, so the body for page 1 is
                // fetched only after the header succeeds.
                page = 1;
                requestHeaderData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more skips the header and fetches only the next body page, which
                // requestData appends.
                page++;
                requestData();;
            }
        });
        requestHeaderData();

        layoutAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                // The adapter puts a header at position 0, so a click on adapter position 1 maps
                // to index 0 of getCurrentData().
                final int pos = position - 1;//注意，此处的position是适配器内的position，由于加了headerview,所以position-1
                final ArrayList<TalkRecommendBean> talkRecommendBeans = layoutAdapter.getCurrentData();
                // No screen is opened without a network connection; a toast is shown and the click
                // is dropped.
                if(!NetUtil.CheckNetwork(getActivity())){
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Click type 2 opens the author's page from addUserId; every other type is routed
                // by targetType.
                if(type == 2){
                    startActivity(new Intent(getActivity(), PersonalPageActivity.class)
                            .putExtra("targetUserId",""+talkRecommendBeans.get(pos).addUserId));

                }else{
                    // Entries with targetType 25 open TopicDetailActivity by topicId; all others
                    // open the video detail with a list built below.
                    if(talkRecommendBeans.get(pos).targetType == 25){
                        startActivity(new Intent(getActivity(), TopicDetailActivity.class).
                                putExtra("topicId",""+talkRecommendBeans.get(pos).topicId));
                    }else{
                        //去VideoDetailActivity
                        //先准备遍历需要的数据
                        Observable.fromIterable(talkRecommendBeans)
                                .filter(new Predicate<TalkRecommendBean>() {
                                    @Override
                                    public boolean test(TalkRecommendBean talkRecommendBean) throws Exception {
                                        // The filter keeps every entry except targetType 25, so
                                        // the video detail gets only non-topic entries, in feed
                                        // order. The list is built on the io scheduler and then
                                        // handed to the main thread.
                                        return talkRecommendBean.targetType != 25;
                                    }
                                })
                                .toList()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<TalkRecommendBean>>() {
                                    @Override
                                    public void accept(List<TalkRecommendBean> list) throws Exception {
                                        // If no entry matches, the video detail starts at index 0.
                                        int pos2 = 0;//默认0
                                        TalkRecommendBean temp = talkRecommendBeans.get(pos);
                                        for (int i = 0; i < list.size();i++){
                                            TalkRecommendBean talkRecommendBean = list.get(i);
                                            // Finds the clicked entry in the filtered list by
                                            // targetType and targetId. Example: feed [video A,
                                            // topic(25), video B] and a click on B (pos 2) gives
                                            // the filtered list [A, B], so pos2 is 1.
                                            if(talkRecommendBean.targetType == temp.targetType && talkRecommendBean.targetId == temp.targetId){
                                                pos2 = i;
                                                break;
                                            }
                                        }
                                        Intent intent = new Intent(getActivity(), VideoDetaislActivity.class);
                                        // RxJava 2's toList collects into an ArrayList, which is
                                        // Serializable, so the list can go into the Intent extra.
                                        intent.putExtra("list",(Serializable) list);
                                        intent.putExtra("pos",pos2);
                                        startActivity(intent);
                                    }
                                });
                    }

                }
            }
        });
        initScrollListener();
        return view;
    }
    private void initScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //暂时不用

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //newState是当前RecyclerView滑动状态，
                //SCROLL_STATE_IDLE静止没有滚动 0
                //SCROLL_STATE_DRAGGINGscrollState有外部输入 1
                //SCROLL_STATE_SETTLING fling动画 即手指滑动之后的惯性动画  2
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // At idle the ask button and, on first run, the share hint come back; during a
                    // drag both are hidden; a SETTLING state changes nothing.
                    iv_ask.setVisibility(View.VISIBLE);
                    if(isFirst){
                        share_info_icon.setVisibility(View.VISIBLE);
                    }
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    iv_ask.setVisibility(View.GONE);
                    if(isFirst){
                        share_info_icon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Must run right after inflation, because every later step in onCreateView uses xRefreshView,
     * recyclerView or iv_ask.
     */
    private void initXRefreshView() {
        xRefreshView = view.findViewById(R.id.xrefreshview);
        // Turns on pull-up loading, without which onLoadMore would never be called.
        xRefreshView.setPullLoadEnable(true);
        recyclerView = view.findViewById(R.id.recycler_view_test_rv);
        // Tells the RecyclerView that its own size does not depend on adapter contents, so data
        // changes don't force a full re-measure of the list view.
        recyclerView.setHasFixedSize(true);
        iv_ask = view.findViewById(R.id.iv_ask);
        iv_ask.setOnClickListener(this);

    }

    private void initData() {
        for (int i=0;i<15;i++){
            Person person = new Person("name"+i,i+"");
            personList.add(person);
 }

    }

    /**
     * Only iv_ask is wired to this listener; it opens PublishItemsActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_ask:
                //提问
                startActivity(new Intent(getActivity(), PublishItemsActivity.class));
                break;
        }
    }
    /**
     * Does nothing before the view is created, because iv_ask is still null then.
     */
    public void setBottomBtnEnableVisible(boolean isEnable){
        if(iv_ask == null){
            return;
        }
        if(isEnable){
            iv_ask.setVisibility(View.VISIBLE);
        }else{
            iv_ask.setVisibility(View.GONE);
        }
    }
    /**
     * Requests the header with selected=0, plus user_id only when logged in, with 6000 ms connect
     * and read timeouts.
     */
    private void requestHeaderData(){
        String url = MainApplication.urlNew+"/topic/list.do";
        Map<String,String> params = new HashMap<>();
        params.put("selected","0");
        if(MainApplication.isLogin()){
            params.put("user_id",MainApplication.userId);
        }

        OkHttpUtils.get()
                .params(params)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Uses page to pick the indicator to close: a failure during a refresh
                        // (page 1) stops the refresh, otherwise it finishes load-more.
                        if(page == 1){
                            xRefreshView.stopRefresh();
                        }else{
                            xRefreshView.setLoadComplete(true);
                        }
                        // The callback can arrive after the fragment has left its activity, so the
                        // toast is shown only while getActivity() is not null.
                        if(getActivity() !=null){
                            ToastUtil.showToast(getActivity().getApplicationContext(),"加载失败，请重试",0);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = JsonUtils.getKeyResult(response,"code");
                        // Only "1000" sets the header and chains into requestData; any other code
                        // ends here with the refresh indicator still running.
                        if("1000".equals(code)){
                            String dataStr = JsonUtils.getKeyResult(response,"data");
                            ArrayList<TalkRecommendBean> qadata = (ArrayList<TalkRecommendBean>) JsonUtils.parseToObjectList(dataStr,TalkRecommendBean.class);
                            layoutAdapter.setHeaderData(qadata);
                            requestData();
                        }
                    }
                })
        ;
    }
    private void requestData(){
        String url = MainApplication.urlNew+"/topic/info/list.do";
        Map params = new HashMap();
        // The current page value is sent as a string, so page 3 is sent as "3".
        params.put("page",""+page);
        if(MainApplication.isLogin()){
            params.put("user_id",MainApplication.userId);
        }
        OkHttpUtils.get()
                .params(params)
                .url(url)
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if(page == 1){
                            xRefreshView.stopRefresh();
                        }else{
                            xRefreshView.setLoadComplete(true);
                        }
                        if(getActivity() !=null){
                            ToastUtil.showToast(getActivity().getApplicationContext(),"加载失败，请重试",0);
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        // The indicator is closed before the code is checked, so it stops on every
                        // response, including error codes.
                        if(page == 1){
                            xRefreshView.stopRefresh();
                        }else{
                            xRefreshView.setLoadComplete(true);
                        }
                        String code = JsonUtils.getKeyResult(response,"code");
                        if("1000".equals(code)){
                            String dataStr = JsonUtils.getKeyResult(response,"data");
                            ArrayList<TalkRecommendBean> qadata = (ArrayList<TalkRecommendBean>) JsonUtils.parseToObjectList(dataStr,TalkRecommendBean.class);
                            // Page 1 replaces the adapter data, so a refresh drops old pages;
                            // later pages are appended to what is shown.
                            if(page == 1){
                                layoutAdapter.setData(qadata);
                            }else{
                                layoutAdapter.addData(qadata);
                            }
                            Log.d(TAG, "onResponsexxx:"+response);
                            Log.e(TAG, "onResponsexxx: qadata.size = "+qadata.size() );
                        }else if("02".equals(code)){
                            // Code "02" only shows the all-loaded toast; the adapter data is left
                            // as it was.
                            if(getActivity() !=null){
                                ToastUtil.showToast(getActivity().getApplicationContext(),"已经全部加载完毕",0);
                            }
                        }

                    }
                });
    }

}
