/*
 * Lets the user pick a day (today, tomorrow or the day after) and a half-hour slot, then returns
 * both to the caller. Two radio buttons swap the grid between a 09:00–15:00 list and a 15:30–23:00
 * list by refilling the shared listTime and notifying TimeAdapter. Tapping a grid cell stores its
 * text in times, and the adapter highlights whichever cell equals it. Confirming puts "time" and
 * "data" extras on the launching intent with result code 2, and Umeng analytics tracks resume and
 * pause.
 */
package com.lanriro.chargingpile;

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

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointmentTimeActivity extends Activity implements View.OnClickListener {
	private RadioButton timeOne,timeTwo,rbOne,rbTwo,rbThree;
	private RadioButton[] rbs;
	private ImageView ivOne,ivTwo,ivThree,ivBack;
	private ImageView[] ivs;
	private TextView tvMore,tvSure;
	private GridView gvTime;
	/**
	 * list1 and list2 are filled once by setList, which must run before initView copies list1 into
	 * listTime.
	 */
	private List<String> list1 = new ArrayList<>();
	private List<String> list2 = new ArrayList<>();
	/**
	 * Shared by reference with TimeAdapter, so clearing and refilling it changes what the grid
	 * shows without creating a new adapter.
	 */
	private List<String> listTime = new ArrayList<String>();
	/**
	 * The chosen slot text; empty means nothing picked, and setTimes then returns no result.
	 */
	private String times = "";
	private TimeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appiontent_time);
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
		rbTwo.setOnClickListener(this);;
		rbThree = (RadioButton) findViewById(R.id.rb_three);
		rbThree.setOnClickListener(this);
		long time = System.currentTimeMillis();
		DateFormat df = new SimpleDateFormat("MM-dd");
		rbOne.setText("今天\n"+df.format(time));
		// Offsets are whole days in milliseconds: 86,400,000 for tomorrow and 172,800,000 for the
		// day after, both within int range before being added to the long.
		rbTwo.setText("明天\n"+df.format(time+24*60*60*1000));
		rbThree.setText("后天\n"+df.format(time+2*24*60*60*1000));
		rbs = new RadioButton[]{rbOne,rbTwo,rbThree};
		ivOne = (ImageView) findViewById(R.id.iv_one);
		ivTwo = (ImageView) findViewById(R.id.iv_two);
		ivThree = (ImageView) findViewById(R.id.iv_three);
		ivs = new ImageView[]{ivOne,ivTwo,ivThree};
		timeOne = (RadioButton) findViewById(R.id.rb_time_one);
		timeOne.setOnClickListener(this);
		timeTwo = (RadioButton) findViewById(R.id.rb_time_two);
		timeTwo.setOnClickListener(this);
		gvTime = (GridView) findViewById(R.id.gv_time);
		listTime.addAll(list1);
		adapter = new TimeAdapter(this,listTime);
		gvTime.setAdapter(adapter);
		gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				times = listTime.get(position);
				// Redraws every cell so getView moves the highlight to the newly chosen slot.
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
		case R.id.rb_one:
			changeViewsState(0);
			break;
		case R.id.rb_two:
			changeViewsState(1);
			break;
		case R.id.rb_three:
			changeViewsState(2);
			break;
		case R.id.tv_time_more:
			Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rb_time_one:
			// Switching lists keeps times, so a slot picked in one list stays selected though it
			// is no longer shown; the two lists share no entries.
			listTime.clear();
			listTime.addAll(list1);
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_time_two:
			listTime.clear();
			listTime.addAll(list2);
			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_make_sure_select:
			setTimes();
			// finish runs whether or not setTimes set a result, so confirming with no slot returns
			// without data.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event finishes; auto-repeated presses fall through to the
		// superclass. No result is set on this path.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			result = true;

		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void setTimes(){
		if (!TextUtils.isEmpty(times)) {
			Intent intent = getIntent();
			intent.putExtra("time", times);
			// the date follows the three-character day label and line break
			if (rbOne.isChecked()) {
				// Each label is two characters plus a line break, so substring(3) keeps the date;
				// for example, the label for March 15 yields "03-15".
				intent.putExtra("data", rbOne.getText().toString().substring(3));
			}else if (rbTwo.isChecked()) {
				intent.putExtra("data", rbTwo.getText().toString().substring(3));
			}else if (rbThree.isChecked()) {
				intent.putExtra("data", rbThree.getText().toString().substring(3));
			}
			// Result code 2 is used instead of RESULT_OK, so the caller must match on 2 to read
			// "time" and "data".
			setResult(2, intent);
		}
	}
	/**
	 * Checks exactly one of the three day buttons and shows only its matching marker; INVISIBLE
	 * keeps the hidden markers' layout space.
	 */
	private void changeViewsState(int position) {
		for (int i = 0; i < rbs.length; i++) {
			if (i==position) {
				rbs[i].setChecked(true);
				ivs[i].setVisibility(View.VISIBLE);
			}else {
				rbs[i].setChecked(false);
				ivs[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setList() {
		// Slot strings use a full-width colon, and the stored selection and highlight comparison
		// depend on this exact text.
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
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}
	
	public class TimeAdapter extends BaseAdapter{
		private Context context;
		private List<String> list;
		public TimeAdapter(Context context,List<String> list){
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_time, null);
			}
			TextView time = (TextView)convertView.findViewById(R.id.item_time);
			time.setText(list.get(position));
			// Cell height is a quarter of the screen width minus the dptopx value for 45; for
			// example, a 1080 width with a 135 result gives 236.
			time.setHeight((MainApplication.mScreenWidth-DensityUtil.dptopx(AppointmentTimeActivity.this, 45))/4);
			// Highlight is decided by string equality with times, so recycled cells are repainted
			// on every call in both branches.
			if (times.equals(list.get(position))) {
				time.setBackgroundResource(R.color.bkg_button_green);
				time.setTextColor(getResources().getColor(R.color.white));
			}else{
				time.setBackgroundResource(R.color.white);
				time.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		}
		
	}
	
}
