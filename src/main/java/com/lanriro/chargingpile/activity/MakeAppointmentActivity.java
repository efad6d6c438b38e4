/*
 * Books a charging slot at a station whose name and pile ids come from intent extras. The time
 * comes back from AppointmentTimeActivity, the charge type from a radio group in a panel that the
 * type label toggles, and the phone is entered by the user. On submit, setYuyue checks login,
 * time, type and phone length, then fills the static RequestDataProvider.setYuyueMap and starts
 * request 5. The result arrives in onRequestFinished, but only while the activity sits between
 * onResume and onPause, because those two add and remove the listener.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.requestDataPack.RequestDataProvider;

/**
 * 预约
 */
public class MakeAppointmentActivity extends Activity implements
		View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	private PoCRequestManager requestManager;
	private ImageView ivBack, ivShare;
	private TextView tvTime, tvType, tvPoint, tvSubmit;
	private RadioGroup rgType;
	private EditText etRemarks, etPhone;
	private RelativeLayout rlTime, rlType, rlPhone;
	private RadioButton rb1, rb2, rb3;
	String name = "";
	/**
	 * Candidate pile ids from the intent; setYuyue sends the first non-empty one in the order
	 * kuai, man, quanbu.
	 */
	private String kuai = "", man = "", quanbu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_appointment);
		requestManager = PoCRequestManager.from(this);
		name = getIntent().getStringExtra("name");
		kuai = getIntent().getStringExtra("kuai");
		man = getIntent().getStringExtra("man");
		quanbu = getIntent().getStringExtra("quanbu");
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivBack.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		tvPoint = (TextView) findViewById(R.id.tv_chargingpile_point);
		tvPoint.setText(name);

		rlTime = (RelativeLayout) findViewById(R.id.rl_yuyue_time);
		tvTime = (TextView) findViewById(R.id.tv_yuyue_time);
		rlTime.setOnClickListener(this);

		rlType = (RelativeLayout) findViewById(R.id.rl_yuyue_type);
		tvType = (TextView) findViewById(R.id.tv_yuyue_type);
		tvType.setOnClickListener(this);

		rlPhone = (RelativeLayout) findViewById(R.id.rl_your_phone);
		etPhone = (EditText) findViewById(R.id.et_input_phone);
		etRemarks = (EditText) findViewById(R.id.et_input_remarks);
		tvSubmit = (TextView) findViewById(R.id.tv_yuyue_submit);
		tvSubmit.setOnClickListener(this);
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing a type writes its label into tvType, and setYuyue maps that label to a
				// request code. It also hides the panel again.
				if (checkedId == R.id.rb_type1) {
					tvType.setText("全部");
					rlType.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_type2) {
					tvType.setText("快充");
					rlType.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_type3) {
					tvType.setText("慢充");
					rlType.setVisibility(View.GONE);
				}
			}
		});
		rb1 = (RadioButton) findViewById(R.id.rb_type1);
		rb2 = (RadioButton) findViewById(R.id.rb_type2);
		rb3 = (RadioButton) findViewById(R.id.rb_type3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_yuyue_time:
			Intent intent = new Intent(this, AppointmentTimeActivity.class);
			startActivityForResult(intent, 1);
			break;
		// Toggles the type panel; the listener is on the label text, not on rlType.
		case R.id.tv_yuyue_type:
			if (rlType.isShown()) {
				rlType.setVisibility(View.GONE);
			} else {
				rlType.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_yuyue_submit:
			setYuyue();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AppointmentTimeActivity signals a chosen time with result code 2. The label is followed
		// by the first five characters of TimeUtil.getNewsDate(), then the returned date and time.
		if (requestCode == 1 && resultCode == 2) {
			tvTime.setText("预约时间    " + TimeUtil.getNewsDate().substring(0, 5)
					+ data.getStringExtra("data") + " "
					+ data.getStringExtra("time"));
		}
	}

	private void setYuyue() {
		// With no stored profile id the user is sent to RegisterActivity and nothing is submitted.
		String id = ProfileManager.getInstance().getId(this);
		if (TextUtils.isEmpty(id)) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else {
			// Drops the four-character label "预约时间" and trims the padding spaces, leaving only the
			// chosen date and time.
			String time = tvTime.getText().toString().substring(4).trim();
			if (TextUtils.isEmpty(time)) {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
			} else {
				String tp = tvType.getText().toString();
				// "选择" is treated as the placeholder meaning no type was picked.
				if (tp.equals("选择")) {
					Toast.makeText(this, "请选择充电类型", Toast.LENGTH_SHORT).show();
				} else {
					String phone = etPhone.getText().toString().trim();
					// An empty phone is accepted; a non-empty one must be exactly 11 characters.
					if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone)
							&& phone.length() != 11) {
						Toast.makeText(this, "请检查您的手机号是否有误",
								Toast.LENGTH_SHORT).show();
					} else {
						// The map is static and shared; all six keys are rewritten here so no
						// value from an earlier booking is reused.
						RequestDataProvider.setYuyueMap.put("action",
								"set_yuyue");
						// The "phone" key carries the profile id, not the number typed into
						// etPhone.
						RequestDataProvider.setYuyueMap.put("phone",
								ProfileManager.getInstance().getId(this));
						RequestDataProvider.setYuyueMap.put("start_time", time);
						RequestDataProvider.setYuyueMap.put("end_time", "");
						if (tp.equals("快充")) {
							RequestDataProvider.setYuyueMap.put("type", "1");
						} else if (tp.equals("慢充")) {
							RequestDataProvider.setYuyueMap.put("type", "2");
						} else {
							// "全部" and any other label fall through to type 3.
							RequestDataProvider.setYuyueMap.put("type", "3");
						}
						if (!TextUtils.isEmpty(kuai)) {
							RequestDataProvider.setYuyueMap
									.put("zhuang_id", kuai);
						} else if (!TextUtils.isEmpty(man)) {
							RequestDataProvider.setYuyueMap
									.put("zhuang_id", man);
						} else if (!TextUtils.isEmpty(quanbu)) {
							RequestDataProvider.setYuyueMap.put("zhuang_id",
									quanbu);
						} else {
							RequestDataProvider.setYuyueMap.put("zhuang_id",
									"");
						}
						// Worker type 5 must match the case handled in onRequestFinished.
						requestManager.netServiceMethod(5);
					}
				}
			}
		}
	}

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		int flag = payload.getInt("net.pelroto.workerType");
		switch (flag) {
		case 5:
			String temp = payload.getString("setyuyue");
			// Any reply containing "1" counts as a successful booking.
			if (temp.contains("1")) {
				Toast.makeText(this, "预约成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "预约失败", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means results that arrive while the activity is paused are not
		// delivered to it.
		requestManager.removeOnRequestFinishedListener(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestManager.addOnRequestFinishedListener(this);
		MobclickAgent.onResume(this);
	}
}
