/*
 * Lets the user search questions: with an empty box it lists the ten newest saved search terms
 * from the local greenDAO table, and when a search runs it lists server results instead. A
 * keyboard search action both starts the request through getSearchData and rewrites the saved
 * history, while the text watcher falls back to history whenever the trimmed text becomes empty.
 * The two paths share lv_search, swapping db_adapter and adapter on it, along with the footer with
 * the clear-history button, the bottom bar and the refresh spinner. Each path sets their
 * visibility and stops the spinner itself.
 */
package com.lanriro.chargingpile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.SearchDBAdapter;
import com.lanriro.chargingpile.adapter.SearchQuestionAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyQSearch;
import com.lanriro.chargingpile.data.TextSearch;
import com.lanriro.chargingpile.gen.TextSearchDao;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.SoftInputUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchQuestionActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_clear;
    private TextView tv_cancel;
    private ListView lv_search;
    /**
     * Static and public, so it is reachable without an instance; each onCreate reassigns it to the
     * current layout's field.
     */
    public static EditText et_search;
    private SwipeRefreshLayout srl;
    private TextView tv_goquestion;
    private SearchQuestionAdapter adapter;
    private RelativeLayout rl_bottom;
    /**
     * Footer holding the clear-history button; hidden while search results show and shown only
     * when history has rows.
     */
    private View convertView=null;
    /**
     * Read only by the text watcher: when 1, the next non-empty text change runs one search and
     * the watcher sets it back to 0.
     */
    public static int tag;
    private static final String TAG="SearchQuestionActivity";
    public TextSearchDao textSearchDao;
    private SearchDBAdapter db_adapter;
    private List<TextSearch> db_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_question);
        BarColorUtil.initStatusBarColor(this);
        initDBData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded only for an empty box, so coming back to this screen keeps any
        // search results already shown.
        if(et_search.getText().toString().equals("")){
            refreshDBList();
        }
    }
    private void initDBData() {
        textSearchDao = MainApplication.getInstance().getDaoSession().getTextSearchDao();
    }

    private void initViews() {
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_goquestion = (TextView) findViewById(R.id.tv_goquestion);
        rl_bottom=(RelativeLayout) findViewById(R.id.rl_bottom);
        lv_search = (ListView) findViewById(R.id.lv_search);
        // Added once, before any adapter is set; the footer stays in place while the list's
        // adapter is swapped later.
        convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_clear,null);
        lv_search.addFooterView(convertView);
        TextView tv_historyClear =(TextView) convertView.findViewById(R.id.tv_historyClear);
        tv_historyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(SearchQuestionActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确认删除历史记录？");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every history row; refreshDBList then gets an empty list and
                        // hides this footer again.
                        textSearchDao.deleteAll();
                        refreshDBList();
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.create().show();
            }
        });

        et_search=(EditText) findViewById(R.id.et_search);
        SoftInputUtil.showSoftInputFromWindow(this,et_search);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.lvse);

    }
    private void initListener() {

        iv_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_goquestion.setOnClickListener(this);
        lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the keyboard; peekDecorView returns null while the
                // window has no decor, so that case is skipped.
                View view1 = getWindow().peekDecorView();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed (true); other actions
                // return false so default handling runs.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    String et=et_search.getText().toString().trim();
                    // Empty text or text with an apostrophe is refused with a toast instead of
                    // searching; for example "it's" is refused. Pull-to-refresh applies the same
                    // apostrophe check.
                    if(!et.equals("")&&!et.contains("'")){
                        srl.setRefreshing(true);
                        getSearchData(et);
                        // Every existing row with the same text is deleted before the insert, so a
                        // repeated term is stored once and moves to the top with a new time.
                        List<TextSearch> textSearches = textSearchDao.loadAll();
                        for(int i=0;i<textSearches.size();i++){
                            if(textSearches.get(i).getText().equals(et)){
                                textSearchDao.delete(textSearches.get(i));
                            }
                        }
                        // Seconds since the epoch; refreshDBList sorts history by this value,
                        // newest first.
                        long l = System.currentTimeMillis()/1000;
                        TextSearch textSearch = new TextSearch();
                        textSearch.setText(et);
                        textSearch.setCreat_time(l);
                        textSearchDao.insert(textSearch);
                    }
                    else{
                        ToastUtil.showToast(getApplicationContext(),"请输入要搜索的内容",Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged: ------------");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty and shows history again.
                String et = s.toString().trim();
                if (et.length() == 0) {
                    iv_clear.setVisibility(View.INVISIBLE);
                    refreshDBList();
                }
                else {
                    if (tag == 1) {
                        srl.setRefreshing(true);
                        getSearchData(et);
                        tag = 0;
                    }
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Uses the untrimmed text, so only an exactly empty box shows history here; any
                // other text without an apostrophe is searched as typed.
                String et = et_search.getText().toString();
                if(et.equals("")){
                    refreshDBList();
                }
                else if(!et.contains("'")){
                    getSearchData(et);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                // Emptying the box fires afterTextChanged, which hides this icon and reloads
                // history.
                et_search.setText("");
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_goquestion:
                // Logged-in users go to the question editor; others are sent to login with a
                // toast.
                if(MainApplication.isLogin()){
                    startActivity(new Intent(getApplicationContext(),EditQuestionOneActivity.class));
                }
                else {
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                    ToastUtil.showToast(getApplicationContext(),"请先登录",Toast.LENGTH_SHORT);
                }
                break;

        }
    }
    private void getSearchData(String search){
        // Results replace history in the list, so the clear-history footer is hidden first.
        convertView.setVisibility(View.GONE);
        // Uri.encode percent-encodes the term, so spaces, '&' or '=' in it cannot break the query
        // string.
        String url= MainApplication.url+"/zhannew/basic/web/index.php/question/search?content=" +Uri.encode(search);

        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(6000).readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the spinner stops and a toast shows; the list keeps whatever
                        // it showed before.
                        if (srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }
                        ToastUtil.showToast(getApplicationContext(), "请检查当前网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The bottom bar is shown with results and hidden again by refreshDBList.
                        rl_bottom.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onResponse: " + response);
                        if (srl.isRefreshing()) {
                            srl.setRefreshing(false);
                        }

                        //json数据得到rtnCode状态码
                        String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
                        //json数据得到rtnMsg数据
                        String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                        Gson gson = new Gson();
                        //解析数据
                        ArrayList<MyQSearch> data = gson.fromJson(rtnMsg, new TypeToken<ArrayList<MyQSearch>>() {
                        }.getType());
                        // One results adapter is reused across searches, but it is set on the list
                        // again each time because the list may be showing the history adapter.
                        if (adapter != null) {
                            adapter.changeData(data);
                        } else {
                            adapter = new SearchQuestionAdapter(data, SearchQuestionActivity.this);
                        }
                        lv_search.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // "02" from the server produces a toast after the list has already been
                        // refreshed with the parsed data.
                        if ("02".equals(rtnCode)) {
                            ToastUtil.showToast(getApplicationContext(), "没有查到相关结果", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
    /**
     * Shows saved history: hides the bottom bar, stops the spinner and builds a new adapter each
     * call.
     */
    public void refreshDBList(){
        rl_bottom.setVisibility(View.GONE);
        // At most 10 rows, newest creat_time first; with 12 stored terms the two oldest are not
        // shown.
        db_list = textSearchDao.queryBuilder().orderDesc(TextSearchDao.Properties.Creat_time).limit(10).list();
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        db_adapter = new SearchDBAdapter((ArrayList) db_list, SearchQuestionActivity.this);
        lv_search.setAdapter(db_adapter);
        // The footer shows only when there is history to clear.
        if(db_list.size()>0){
            convertView.setVisibility(View.VISIBLE);
        }
        else {
            convertView.setVisibility(View.GONE);
        }
    }

}
