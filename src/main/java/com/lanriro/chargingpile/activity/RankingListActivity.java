/*
 * Shows two ranking lists, month on page 0 and total on page 1, in a ViewPager with a header tab
 * for each. Tapping a header sets the page, and every page change restyles both headers through
 * setBackground. On each resume an Otto event from MyOtto asks the fragments to refresh. Returning
 * from the rules web page skips that refresh once, using refresh_tag.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.fragment.MonthListFragment;
import com.lanriro.chargingpile.fragment.TotalListFragment;
import com.lanriro.chargingpile.util.BarColorUtil;

public class RankingListActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout rl_totalList;
	private RelativeLayout rl_monthList;
	private TextView tv_totalList;
	private TextView tv_monthList;
	private TextView tv_right;
	private ImageView iv_back;
	/**
	 * Page-change listener whose only job is to restyle the two header tabs.
	 */
	private MyListener listener = new MyListener(); // new OnPageChangeListener
													// 的对象

	private ViewPager viewPager;
	private ViewPagerFragmentAdapter adapter;
	/**
	 * Both fragments are exposed statically and created anew on every onCreate.
	 */
	public static MonthListFragment addMonthListFragment;
	public static TotalListFragment addTotalListFragment;

	/**
	 * Set false just before opening the rules page, so the following onResume skips one refresh
	 * event and sets it back to true.
	 */
	public static boolean refresh_tag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		BarColorUtil.initStatusBarColor(this);

		initViews();

	}

	private void initViews() {
		rl_monthList = (RelativeLayout) findViewById(R.id.rl_monthList);
		rl_monthList.setOnClickListener(this);
		rl_totalList = (RelativeLayout) findViewById(R.id.rl_totalList);
		rl_totalList.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_monthList = (TextView) findViewById(R.id.tv_monthList);
		tv_totalList = (TextView) findViewById(R.id.tv_totalList);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		addMonthListFragment = new MonthListFragment();
		addTotalListFragment = new TotalListFragment();

		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());

		// Adding order fixes the page indexes: month is 0, total is 1, matching onClick and
		// setBackground.
		adapter.addFragment(addMonthListFragment);
		adapter.addFragment(addTotalListFragment);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(2); // setOffscreenPageLimit(int limit)的方法，
		// 另外还有一个getOffscreenPageLimit()的方法，应该是得到这个设置的缓冲页数，
		// 完成对Fragment的缓存。
		viewPager.setOnPageChangeListener(listener);
		// ViewPager does not call onPageSelected for the initial page, so the first header look
		// comes from the layout, not from setBackground.
		viewPager.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_monthList:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_totalList:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_right:
			String url = null;
			// 打开规则说明界面
			Intent intent = new Intent(getApplication(), MyWebViewActivity.class);
			try {
				url = "http://charging.example/activity/rank-list-rule.html";
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("url", url);
			refresh_tag = false;
			startActivity(intent);
			break;
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	public class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setBackground(arg0);

		}

	}

	@SuppressWarnings("deprecation")
	private void setBackground(int flag) {
		// Flag 0 highlights the month tab and 1 the total tab; any other value leaves both headers
		// unchanged.
		if (flag == 0) {
			rl_monthList.setBackgroundResource(R.drawable.bg_lv);
			rl_totalList.setBackgroundResource(R.drawable.bg_hui);
			tv_monthList.setTextColor(getResources().getColor(R.color.lvse));
			tv_totalList.setTextColor(getResources().getColor(R.color.ui_62));
		} else if (flag == 1) {
			rl_monthList.setBackgroundResource(R.drawable.bg_hui);
			rl_totalList.setBackgroundResource(R.drawable.bg_lv);
			tv_monthList.setTextColor(getResources().getColor(R.color.ui_62));
			tv_totalList.setTextColor(getResources().getColor(R.color.lvse));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refresh_tag) {
			// Posts a fresh RankinglistRefreshEvent on the MyOtto bus for whichever subscribers
			// are registered, here presumably the list fragments.
			MyOtto.getInstance().post(new RankinglistRefreshEvent());
		} else {
			refresh_tag = true;
		}

	}
}
