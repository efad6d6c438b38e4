/*
 * Lets the user pick an appointment day and a half-hour slot, then returns them to the calling
 * activity. Three day buttons, labelled today, tomorrow and the day after with their MM-dd dates,
 * are kept mutually exclusive by changeViewsState. Two range buttons swap the grid's shared
 * listTime between list1 (morning to afternoon) and list2 (afternoon to night). Tapping a grid
 * cell stores its text in times, which TimeAdapter compares against to highlight the chosen cell.
 * The confirm button calls setTimes and then always finishes.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择时间
 */

public class AppointmentTimeActivity extends Activity implements View.OnClickListener {

    private RadioButton rbOne, rbTwo, rbThree;
    private ImageView ivOne, ivTwo, ivThree;
    private RadioButton timeOne, timeTwo;
    private TextView tvMore, tvSure;
    private ImageView ivBack;
    private GridView gvTime;

    private RadioButton[] rbs;
    private ImageView[] ivs;
    private TimeAdapter adapter;
    private List<String> list1 = new ArrayList<>();
    private List<String> list2 = new ArrayList<>();
    /**
     * The adapter holds this same list object, so clearing and refilling it and then calling
     * notifyDataSetChanged is how the grid switches ranges.
     */
    private List<String> listTime = new ArrayList<>();
    /**
     * An empty value means no slot has been picked; setTimes then sets no result.
     */
    private String times = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appiontent_time);

        // setList must run before initView, which copies list1 into listTime as the grid's first
        // contents.
        setList();

        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvMore = (TextView) findViewById(R.id.tv_time_more);
        tvMore.setOnClickListener(this);
        tvSure = (TextView) findViewById(R.id.tv_make_sure_select);
        tvSure.setOnClickListener(this);
        rbOne = (RadioButton) findViewById(R.id.rb_one);
        rbOne.setOnClickListener(this);
        rbTwo = (RadioButton) findViewById(R.id.rb_two);
        rbTwo.setOnClickListener(this);
        rbThree = (RadioButton) findViewById(R.id.rb_three);
        rbThree.setOnClickListener(this);

        long today = System.currentTimeMillis();
        DateFormat format = new SimpleDateFormat("MM-dd");
        rbOne.setText("今天\n" + format.format(today));
        // 86400000 ms is one day, so the buttons show the dates one and two days ahead; 86400000 *
        // 2 still fits in an int before it is widened to long.
        rbTwo.setText("明天\n" + format.format(86400000 + today));
        rbThree.setText("后天\n" + format.format(86400000 * 2 + today));

        // rbs and ivs are parallel arrays: index i of each belongs to the same day.
        rbs = new RadioButton[]{rbOne, rbTwo, rbThree};
        ivOne = (ImageView) findViewById(R.id.iv_one);
        ivTwo = (ImageView) findViewById(R.id.iv_two);
        ivThree = (ImageView) findViewById(R.id.iv_three);
        ivs = new ImageView[]{ivOne, ivTwo, ivThree};

        timeOne = (RadioButton) findViewById(R.id.rb_time_one);
        timeOne.setOnClickListener(this);
        timeTwo = (RadioButton) findViewById(R.id.rb_time_two);
        timeTwo.setOnClickListener(this);

        gvTime = (GridView) findViewById(R.id.gv_time);
        listTime.addAll(list1);
        adapter = new TimeAdapter(this, listTime);
        gvTime.setAdapter(adapter);
        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the text is stored, so the choice survives a range switch and is
                // highlighted again when its list is shown.
                times = listTime.get(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_time_more:
                Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rb_time_one:
                listTime.clear();
                listTime.addAll(list1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rb_time_two:
                listTime.clear();
                listTime.addAll(list2);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rb_one:
                changeViewsState(0);
                break;
            case R.id.rb_two:
                changeViewsState(1);
                break;
            case R.id.rb_three:
                changeViewsState(2);
                break;
            case R.id.tv_make_sure_select:
                setTimes();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without a result, like the back icon; repeated key events fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setTimes() {
        if (!TextUtils.isEmpty(times)) {
            Intent i = getIntent();
            i.putExtra("time", times);
            // Each label is a two-character word plus a newline, so substring(3) keeps only the
            // MM-dd date; if no day button is checked, the "data" extra is left out.
            if (rbOne.isChecked()) {
                i.putExtra("data", rbOne.getText().toString().substring(3));
            } else if (rbTwo.isChecked()) {
                i.putExtra("data", rbTwo.getText().toString().substring(3));
            } else if (rbThree.isChecked()) {
                i.putExtra("data", rbThree.getText().toString().substring(3));
            }
            // Result code 2 is sent with the activity's own starting intent, which now carries the
            // extras.
            setResult(2, i);
        }
    }

    private void changeViewsState(int poiton) {
        // The chosen button is checked and its marker image shown, while the others are unchecked
        // and hidden; an index outside 0–2 clears them all.
        for (int i = 0; i < rbs.length; i++) {
            if (i == poiton) {
                rbs[i].setChecked(true);
                ivs[i].setVisibility(View.VISIBLE);
            } else {
                rbs[i].setChecked(false);
                ivs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setList() {
        // list1 holds 13 slots from 09：00 to 15：00 and list2 holds 16 slots from 15：30 to 23：00,
        // each half an hour apart.
        list1.add("09：00");
        list1.add("09：30");
        list1.add("10：00");
        list1.add("10：30");
        list1.add("11：00");
        list1.add("11：30");
        list1.add("12：00");
        list1.add("12：30");
        list1.add("13：00");
        list1.add("13：30");
        list1.add("14：00");
        list1.add("14：30");
        list1.add("15：00");
        list2.add("15：30");
        list2.add("16：00");
        list2.add("16：30");
        list2.add("17：00");
        list2.add("17：30");
        list2.add("18：00");
        list2.add("18：30");
        list2.add("19：00");
        list2.add("19：30");
        list2.add("20：00");
        list2.add("20：30");
        list2.add("21：00");
        list2.add("21：30");
        list2.add("22：00");
        list2.add("22：30");
        list2.add("23：00");
    }

    public class TimeAdapter extends BaseAdapter {

        private Context context;
        private List<String> list;

        public TimeAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given view is reused, and each call resets the text, height, background and
            // colour, so a recycled cell never keeps another slot's highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_time, null);
            }
            TextView time = (TextView) convertView.findViewById(R.id.item_time);
            time.setText(list.get(position));
            // The height is the screen width less 45 dp, divided by 4; for example, a 1080 px
            // screen where 45 dp is 135 px gives 236 px.
            time.setHeight((MainApplication.mScreenWidth - DensityUtil.dptopx(AppointmentTimeActivity.this, 45)) / 4);
            // Highlighting is by string match against times, so at most one cell across both lists
            // shows green.
            if (times.equals(list.get(position))) {
                time.setBackgroundResource(R.color.bkg_button_green);
                time.setTextColor(getResources().getColor(R.color.white));
            } else {
                time.setBackgroundResource(R.color.white);
                time.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to Umeng analytics so it can track the page
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
