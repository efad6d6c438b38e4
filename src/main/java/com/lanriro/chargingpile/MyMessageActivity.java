/*
 * Shows a three-page message screen whose tab rows and swipes stay in step. Tapping a row moves
 * the ViewPager, and the pager's MyListener calls setBackground to recolour the rows for the
 * selected page. Pages 0, 1 and 2 hold MyMessageFragment, NewMyMessageFragment and
 * SystemInfoFragment, in the order they are added to the adapter. The static have_message and
 * have_pinglun flags on MainMapActivity are read and cleared here to show or hide two badge
 * images. The pager and the fragments are published through static fields.
 */
package com.lanriro.chargingpile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.fragment.MyMessageFragment;
import com.lanriro.chargingpile.fragment.NewMyMessageFragment;
import com.lanriro.chargingpile.fragment.SystemInfoFragment;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;

/**
 * 消息管理
 * 
 *
 */
public class MyMessageActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_xtxx;
	private ImageView iv_wfcd;
	private ImageView iv_wdpl;
	private RelativeLayout rl_xtxx;
	private RelativeLayout rl_mdpl;
	private RelativeLayout rl_wfcd;
	private TextView tv_wdpl;
	private TextView tv_wfcd;
	private TextView tv_xtxx;
	/**
	 * Static so other classes can reach the pager; it is reassigned every time initView runs.
	 */
	public static ViewPager viewPager;
	private ViewPagerFragmentAdapter adapter;
	private MyListener listener = new MyListener();
	private ImageView iv_havemessage;
	private ImageView iv_havepinglun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		AutoLayout.getInstance().auto(this);
		// The comment flag is cleared here, before initView reads it, so iv_havepinglun always
		// starts hidden when the screen is created.
		MainMapActivity.have_pinglun = 0;
		Log.d("pinglun===xiaoxi",""+MainMapActivity.have_message);
		
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_havemessage = (ImageView)findViewById(R.id.iv_havemessage);
		// Only the values 1 and 0 are handled; any other value leaves the badge at its layout
		// visibility.
		if(MainMapActivity.have_message == 1){
			iv_havemessage.setVisibility(View.VISIBLE);
		}else if(MainMapActivity.have_message == 0){
			iv_havemessage.setVisibility(View.GONE);
		}
		iv_havepinglun=(ImageView)findViewById(R.id.iv_havepinglun);
		if(MainMapActivity.have_pinglun ==0){
			iv_havepinglun.setVisibility(View.GONE);
		}else{
			iv_havepinglun.setVisibility(View.VISIBLE);
		}
		rl_xtxx = (RelativeLayout) findViewById(R.id.rl_xtxx);
		rl_xtxx.setOnClickListener(this);
		rl_mdpl = (RelativeLayout) findViewById(R.id.rl_wdpl);
		rl_mdpl.setOnClickListener(this);
		// Although named rl_wfcd, this row is bound to rl_xtxxx and selects page 1.
		rl_wfcd = (RelativeLayout) findViewById(R.id.rl_xtxxx);
		rl_wfcd.setOnClickListener(this);

		tv_xtxx = (TextView) findViewById(R.id.tv_xtxx);
		tv_wdpl = (TextView) findViewById(R.id.tv_wdpl);
		tv_wfcd = (TextView) findViewById(R.id.tv_xtxxx);
		iv_xtxx=(ImageView)findViewById(R.id.iv_xtxx);
		iv_wfcd=(ImageView)findViewById(R.id.iv_xtxxx);
		iv_wdpl=(ImageView)findViewById(R.id.iv_wdpl);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		addNewMyMessageFragment = new NewMyMessageFragment();
		addSystemInfoFragment = new SystemInfoFragment();
		addMyMessageFragment = new MyMessageFragment();
		adapter = new ViewPagerFragmentAdapter(
				MyMessageActivity.this.getSupportFragmentManager());
		// Add order fixes each page index: MyMessageFragment is 0, NewMyMessageFragment 1 and
		// SystemInfoFragment 2, matching onClick and setBackground.
		adapter.addFragment(addMyMessageFragment);
		adapter.addFragment(addNewMyMessageFragment);
		adapter.addFragment(addSystemInfoFragment);
		// A limit of 2 with three pages keeps every fragment alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(listener);
		viewPager.setAdapter(adapter);
	}

	
	/**
	 * Static references to the page fragments, assigned in initView.
	 */
	public static NewMyMessageFragment addNewMyMessageFragment = null;
	public static SystemInfoFragment addSystemInfoFragment = null;
	public static MyMessageFragment addMyMessageFragment = null;

	@Override
	public void onClick(View v) {
		// Row ids map to page indexes: rl_wdpl to 0, rl_xtxxx to 1 and rl_xtxx to 2. The page
		// change that follows then drives setBackground through MyListener.
		switch (v.getId()) {
		case R.id.iv_back:
			MyMessageActivity.this.finish();
			break;
		case R.id.rl_wdpl:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_xtxxx:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rl_xtxx:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the row for page left with bg_lv and the lvse text colour, and resets the other two
	 * rows to bg_hui and ui_62. Values outside 0 to 2 change nothing.
	 */
	private void setBackground(int left) {
		if (left == 0) {
			rl_mdpl.setBackgroundResource(R.drawable.bg_lv);
			rl_xtxx.setBackgroundResource(R.drawable.bg_hui);
			rl_wfcd.setBackgroundResource(R.drawable.bg_hui);
			tv_wdpl.setTextColor(getResources().getColor(R.color.lvse));
			iv_wdpl.setImageResource(R.drawable.wdpl_l);
			tv_xtxx.setTextColor(getResources().getColor(R.color.ui_62));
			tv_wfcd.setTextColor(getResources().getColor(R.color.ui_62));
			iv_xtxx.setImageResource(R.drawable.xtxx_h);
		} else if (left == 1) {
			rl_xtxx.setBackgroundResource(R.drawable.bg_hui);
			rl_wfcd.setBackgroundResource(R.drawable.bg_lv);
			rl_mdpl.setBackgroundResource(R.drawable.bg_hui);
			tv_wdpl.setTextColor(getResources().getColor(R.color.ui_62));
			tv_xtxx.setTextColor(getResources().getColor(R.color.ui_62));
			tv_wfcd.setTextColor(getResources().getColor(R.color.lvse));
		} else if (left == 2) {
			rl_xtxx.setBackgroundResource(R.drawable.bg_lv);
			rl_mdpl.setBackgroundResource(R.drawable.bg_hui);
			rl_wfcd.setBackgroundResource(R.drawable.bg_hui);
			tv_xtxx.setTextColor(getResources().getColor(R.color.lvse));
			iv_xtxx.setImageResource(R.drawable.xtxx_l);
			tv_wdpl.setTextColor(getResources().getColor(R.color.ui_62));
			tv_wfcd.setTextColor(getResources().getColor(R.color.ui_62));
			iv_wdpl.setImageResource(R.drawable.wdpl_h);
			Log.d("pinglun===button",""+MainMapActivity.have_message);
			// Opening page 2 counts as reading the messages: the badge is hidden and the shared
			// flag is cleared, so initView also hides it next time.
			if(MainMapActivity.have_message == 1){
				iv_havemessage.setVisibility(View.GONE);
				MainMapActivity.have_message = 0;
			}
		}

	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so Umeng can time the session.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 内部类，Viewpager 的监听事件
	 * */
	public class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int left) {
			setBackground(left);
		}
	}
}
