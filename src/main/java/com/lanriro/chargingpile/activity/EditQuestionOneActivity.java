/*
 * Lets the user type a question, searches for matching questions on each edit, and moves the
 * trimmed text on to EditQuestionTwoActivity if it is 4 to 50 characters long. Each edit calls
 * getSearchData, which sends the text and a page number to the search endpoint and shows the
 * QSearchData results in a pull-to-refresh list. Pulling down reloads page 1 and replaces the
 * list; pulling up asks for the next page and appends to it. The index, data and isFirst fields
 * hold the paging state shared by these callbacks. Cancel and the back key clear
 * MainApplication.q_content and q_map before finishing.
 */
package com.lanriro.chargingpile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.QSearchDataAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.QSearchData;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.SoftInputUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class EditQuestionOneActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "EditQuestionOneActivity";
    private TextView tv_cancel;
    private TextView tv_next;
    private TextView tv_num;
    private EditText et_question;
    private PullToRefreshListView lv_info;
    /**
     * Static reference that onCreate sets to the most recently created instance.
     */
    public static EditQuestionOneActivity activity;
    private InputMethodManager imm;
    private QSearchDataAdapter adapter;
    /**
     * Page number sent as the page query parameter; starts at 1, is reset to 1 on every non-empty
     * edit and pull-down, and is incremented on pull-up.
     */
    private int index = 1;
    /**
     * Results for all loaded pages, handed to the adapter; emptied when a request is made with
     * isClear true and added to otherwise.
     */
    private ArrayList<QSearchData> data = new ArrayList<>();
    /**
     * Stays true until the first "01" response creates the adapter, after which responses go
     * through changeData instead.
     */
    private boolean isFirst = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_question_one);
        BarColorUtil.initStatusBarColor(this);
        activity = this;

        initViews();
        initLintener();

    }

    private void initViews() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_question = (EditText) findViewById(R.id.et_question);
        lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);

        SoftInputUtil.showSoftInputFromWindow(this, et_question);
        // The counter starts from whatever text the field already holds, e.g. "0/50" for an empty
        // field.
        tv_num.setText(et_question.getText().length()+"/50");
    }

    private void initLintener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        et_question.addTextChangedListener(this);

        lv_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                index = 1;
                getSearchData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request, so the first pull-up asks for page
                // 2.
                index++;
                getSearchData(false);
            }
        });

        lv_info.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state hides the keyboard; peekDecorView can return null
                // when the window has no decor view yet, and then nothing is done.
                View v = getWindow().peekDecorView();
                if (null != v) {
                    InputMethodManager imm = (InputMethodManager) et_question.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                MainApplication.q_content="";
                MainApplication.q_map.clear();
                finish();
                break;
            case R.id.tv_next:
                String s = et_question.getText().toString().trim();
                // Bounds apply to the trimmed text while the counter shows the untrimmed length,
                // so "  abc " shows 6/50 but trims to 3 and is rejected.
                if (s.length()>= 4 && s.length()<= 50){
                    Intent intent = new Intent(getApplicationContext(), EditQuestionTwoActivity.class);
                    intent.putExtra("question",s);
                    startActivity(intent);

                }else {
                    ToastUtil.showToast(getApplicationContext(),"字数不符合规定限制",0);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // Text over 50 characters only turns the counter red; it is not cut, and Next rejects it.
        if (length > 50) {
            tv_num.setTextColor(getResources().getColor(R.color.hongse));
        }else {
            tv_num.setTextColor(getResources().getColor(R.color.ui_68));
        }
        tv_num.setText(length+"/50");
        // Every non-empty edit starts a new page-1 request; clearing the field hides the list
        // without a request.
        if (length > 0) {
            lv_info.setVisibility(View.VISIBLE);
            index = 1;
            getSearchData(true);
        }else {
            lv_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the same shared question state as Cancel, then still passes the event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MainApplication.q_content="";
            MainApplication.q_map.clear();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getSearchData(boolean isClear){
        String s = et_question.getText().toString();
        // Only the search text is URL-encoded; the page comes from index at the moment of the
        // call.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/question/xunsearch?search=" + Uri.encode(s) + "&page="+ index;
        // Read and connect timeouts are 5 seconds each; on error only the refresh indicator is
        // stopped and the list keeps its rows.
        OkHttpUtils.get().url(url).build().readTimeOut(5 * 1000).connTimeOut(5 * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                lv_info.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: "+response );
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                // The clear happens before rtnCode is checked, so a page-1 response with any code
                // empties data.
                if(isClear){
                    data.clear();
                }
                if("01".equals(code)){
                    String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
                    ArrayList<QSearchData> list = (ArrayList) JsonUtils.parseToObjectList(rtnMsg, QSearchData.class);
                    // An empty page hides the whole list even if earlier pages are loaded, e.g.
                    // pulling up past the last page hides it.
                    if (list.size()==0){
                        lv_info.setVisibility(View.GONE);
                    }else {
                        lv_info.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        data.add(list.get(i));
                    }
                    if (isFirst){
                        adapter = new QSearchDataAdapter(data,EditQuestionOneActivity.this);
                        lv_info.setAdapter(adapter);
                        isFirst = false;
                    }else {
                        adapter.changeData(data);
                        lv_info.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        lv_info.onRefreshComplete();
                        // After a pull-up the list jumps to the first row of the new page,
                        // counting 10 rows per page: page 3 selects position 20.
                        if (!isClear){
                            ListView refreshableView = lv_info.getRefreshableView();
                            refreshableView.setSelection((index-1)*10);
                        }
                    }
                }else {
                    lv_info.onRefreshComplete();
                }
            }
        });
    }

}
