/*
 * Shows a two-column staggered feed of topics, loaded in two chained requests. requestHeaderData
 * fetches the header list, hands it to the adapter, then calls requestData for the paged item
 * list; requestData closes the loading dialog and the refresh indicators. The page field is shared
 * by the refresh and load-more callbacks and the response handlers, which use it to choose between
 * replacing and appending data and to roll back a failed page. A floating ask button checks login,
 * then posts to a sign endpoint before opening the publish screen. A first-visit hint stays
 * visible until that button is tapped.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andview.refreshview.XRefreshView;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ChatContentListActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.PublishItemsActivity;
import com.lanriro.chargingpile.adapter.ChatRecommendAdapter;
import com.lanriro.chargingpile.adapter.TopicDetailAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.ChatBeanLab;
import com.lanriro.chargingpile.data.ChatRecommendBean;
import com.lanriro.chargingpile.data.PublishItemSerializable;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.CommonParams;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ChatRecommendFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ChatRecommendAdapter chatRecommendAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private XRefreshView xRefreshView;
    private static final String TAG = "ChatRecommendFragment";
    private ImageView iv_ask;
    private ImageView chat_share_info_remind;
    private LoadingDialog loadingDialog;
    /**
     * Current item page, starting at 1. Refresh resets it to 1 and load-more increments it before
     * requesting. A failed load-more decrements it back.
     */
    private int page = 1;
    /**
     * Set when no first-come-in marker is stored, and cleared when the ask button is tapped. While
     * true, scroll events also show and hide the share hint.
     */
    public boolean isFirst = false;
    private ConstraintLayout noNetView;
    private TextView noNetTry;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews and initListener look up widgets through this field, so it must be assigned
        // first. initListener also needs the views initViews found, which fixes their order.
        view = inflater.inflate(R.layout.fragment_chat_recommend, null);
        initViews();
        initListener();
        return view;
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCanceledOnTouchOutside(false);
        xRefreshView = (XRefreshView) view.findViewById(R.id.chat_x_refresh_view);
        xRefreshView.setPullLoadEnable(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_rv);
        recyclerView.setHasFixedSize(true);
        noNetView = (ConstraintLayout) view.findViewById(R.id.noNetView);
        noNetTry = (TextView)view.findViewById(R.id.noNetTry);
        iv_ask = (ImageView)view.findViewById(R.id.iv_ask);
        chat_share_info_remind = (ImageView)view.findViewById(R.id.chat_share_info_remind);
        // An empty stored value means the ask button has never been tapped, because onClick stores
        // "label" there. The hint starts visible in that case.
        if (TextUtils.isEmpty(ProfileManager.getInstance().getIsFirstComeIn(getActivity()))) {
            isFirst = true;
            chat_share_info_remind.setVisibility(View.VISIBLE);
        } else {
            chat_share_info_remind.setVisibility(View.GONE);
        }
        chatRecommendAdapter = new ChatRecommendAdapter(getActivity());
        // Two vertical columns. GAP_HANDLING_NONE stops items from being moved between spans to
        // close gaps, and the null item animator turns off change animations.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TopicDetailAdapter.ContentViewDecoration());
        recyclerView.setAdapter(chatRecommendAdapter);
        xRefreshView.setPinnedTime(0);
        // Pull-down restarts at page 1 through the header request, which chains into requestData.
        // Load-more skips the header and fetches only the next page.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                page = 1;
                requestHeaderData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                ++page;
                requestData();
            }
        });

        chatRecommendAdapter.setOnRecyclerItemClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                if (!NetUtil.CheckNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                ChatBeanLab chatBeanLab = ChatBeanLab.get(getContext());
                // The adapter position is shifted down by one before indexing ChatBeanLab's list,
                // so position 1 maps to bean 0. That bean's index in the lab is sent as the
                // "index" extra.
                int index = chatBeanLab.index(chatBeanLab.beans().get(position - 1));
                Intent aloneChatIntent = new Intent(getActivity(), ChatContentListActivity.class);
                aloneChatIntent.putExtra("from","from_chat_home");
                aloneChatIntent.putExtra("index", index);
                // Started through the host activity with request code 1000, so the result reaches
                // the activity's onActivityResult, not this fragment's directly.
                getActivity().startActivityForResult(aloneChatIntent, 1000);
            }
        });

        // On a connected device this shows the loading dialog and starts the header-then-items
        // chain. Offline, the no-network panel is shown and nothing is requested until retry.
        if (NetUtil.CheckNetwork(getContext())) {
            loadingDialog.show();
            requestHeaderData();
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs for request code 1000; the feed is not reloaded.
        if (requestCode == 1000) {
            Log.d(TAG, "onActivityResult: ");
        }
    }

    private void initListener() {
        iv_ask.setOnClickListener(this);
        noNetTry.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging hides the ask button, plus the hint while isFirst holds. Both come back
                // when scrolling goes idle, and SCROLL_STATE_SETTLING leaves visibility unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    iv_ask.setVisibility(View.VISIBLE);
                    if (isFirst) {
                        chat_share_info_remind.setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    iv_ask.setVisibility(View.GONE);
                    if (isFirst) {
                        chat_share_info_remind.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Lets the host reload the feed: it resets to page 1, shows the refresh header and refetches
     * both lists. With no network it only shows a toast.
     */
    public void refresh() {
        if (NetUtil.CheckNetwork(getContext())) {
            page = 1;
            xRefreshView.startRefresh();
            requestHeaderData();
        } else {
            ToastUtil.showToast(getContext(), "网络已断开，请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ask:
                // Stores a non-empty marker so later creations skip the hint through the isEmpty
                // check in initViews. The hint is also hidden at once.
                ProfileManager.getInstance().setFirstComeIn(getActivity(), "label");
                chat_share_info_remind.setVisibility(View.GONE);
                isFirst = false;
                // Only logged-in users reach the sign request; others are sent to the login screen
                // with a toast.
                if (MainApplication.isLogin()) {
                    loginSign();
                } else {
                    startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
                    ToastUtil.showToast(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.noNetTry:
                // Retry hides the panel and reloads only once the network is back; otherwise the
                // panel stays.
                if (NetUtil.CheckNetwork(getContext())) {
                    noNetView.setVisibility(View.GONE);
                    xRefreshView.startRefresh();
                    requestHeaderData();
                } else {
                    noNetView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Posts fixed fileNames and targetType values plus the common params. Code "1000" opens the
     * publish screen tagged "from_chat_home". "8010" opens login and shows the server's desc, and
     * any other code only shows desc.
     */
    private void loginSign(){
        String url = MainApplication.urlNew + "/topic/sign.do";
        Map<String, String> params = new HashMap<>();
        params.put("fileNames","android");
        params.put("targetType","24");
        CommonParams.addCommonParams(params);
        loadingDialog.show();
        // Connect and read timeouts are 6000 ms each. The loading dialog shown above is dismissed
        // in both callbacks.
        OkHttpUtils.post().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                ToastUtil.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                if ("1000".equals(code)) {
                    MobclickAgent.onEvent(getContext(), "1004");
                    Intent intent = new Intent(getActivity(),PublishItemsActivity.class);
                    PublishItemSerializable serializable = new PublishItemSerializable();
                    serializable.setFrom("from_chat_home");
                    intent.putExtra("intent_data", serializable);
                    startActivity(intent);
                } else if ("8010".equals(code)) {
                    startActivity(new Intent(getContext(),LoginActivity.class));
                    ToastUtil.showToast(getContext(), desc, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(getContext(), desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * On success this leaves the loading dialog and refresh indicator running and hands off to
     * requestData, which closes them. On an error or non-success code it closes them itself.
     */
    private void requestHeaderData() {
        String url = MainApplication.urlNew + "/topic/list.do";
        Map<String, String> params = new HashMap<>();
        params.put("selected", "0");//非推荐
        CommonParams.addCommonParams(params);
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingDialog.dismiss();
                // page picks which indicator to stop, matching the one the caller started.
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    xRefreshView.stopLoadMore();
                }
                // The fragment may already be detached when the callback runs, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "加载失败，请重试:" + e.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response) {
                String code = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                if ("1000".equals(code)) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    ArrayList<ChatRecommendBean> chatRecommendBeans = (ArrayList<ChatRecommendBean>) JsonUtils.parseToObjectList(data, ChatRecommendBean.class);
                    // The header list is set before the items are requested, so it is in the
                    // adapter by the time requestData's response arrives.
                    chatRecommendAdapter.setHeaderData(chatRecommendBeans);
                    requestData();
                } else {
                    loadingDialog.dismiss();
                    xRefreshView.stopRefresh();
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity().getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Requests 20 items for the current page value. The response handler replaces the data on page
     * 1 and appends it on later pages.
     */
    private void requestData() {
        String url = MainApplication.urlNew + "/topic/info/list.do";
       Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "20");
        CommonParams.addCommonParams(params);
        OkHttpUtils.get().params(params).url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // This null check lets the handler run even if the dialog was never created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    // Rolling back means the next load-more asks for the same page again. For
                    // example, if page 3 fails, page becomes 2, and the next load-more requests 3
                    // again.
                    --page;
                    xRefreshView.stopLoadMore();
                }
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "加载失败，请重试:" + e.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Indicators are stopped before the code is checked, so they close whatever the
                // server returns.
                if (page == 1) {
                    xRefreshView.stopRefresh();
                } else {
                    xRefreshView.stopLoadMore();
                }
                String code = JsonUtils.getKeyResult(response, "code");
                String desc = JsonUtils.getKeyResult(response, "desc");
                if ("1000".equals(code)) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    ArrayList<ChatRecommendBean> chatRecommendBeans = (ArrayList<ChatRecommendBean>) JsonUtils.parseToObjectList(data, ChatRecommendBean.class);
                    // Page 1 replaces the adapter data and re-enables loading. An empty first page
                    // marks loading complete and turns the footer on.
                    if (page == 1) {
                        xRefreshView.setLoadComplete(false);
                        chatRecommendAdapter.setData(chatRecommendBeans);
                        if (chatRecommendBeans.size() == 0) {
                            xRefreshView.setLoadComplete(true);
                            chatRecommendAdapter.setFooterData(true);
                        } else {
                            chatRecommendAdapter.setFooterData(false);
                        }
                    } else {
                        // On later pages an empty result ends paging by marking loading complete
                        // and showing the footer. A non-empty result turns the footer off and
                        // appends the items.
                        if (chatRecommendBeans.size() == 0) {
                            xRefreshView.setLoadComplete(true);
                            chatRecommendAdapter.setFooterData(true);
                        } else {
                            chatRecommendAdapter.setFooterData(false);
                            chatRecommendAdapter.addData(chatRecommendBeans);
                        }
                    }
                } else {
                    // A non-success code rolls page back the same way onError does, so the failed
                    // page is retried on the next load-more.
                    if (page == 1) {
                        xRefreshView.stopRefresh();
                    } else {
                        --page;
                        xRefreshView.stopLoadMore();
                    }
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity().getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dismiss is wrapped in a try so an exception while closing the dialog does not skip
        // clearing ChatBeanLab or super.onDestroy.
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the shared list that item clicks index into, before the fragment is torn down.
        ChatBeanLab.get(getContext()).clear();
        super.onDestroy();
    }
}
