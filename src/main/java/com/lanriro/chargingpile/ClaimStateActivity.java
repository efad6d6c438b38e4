/*
 * Shows a claim's progress as four radio buttons, checking one of them from the taskStage string
 * extra of the launching Intent, or showing the ll_reason block instead for one stage value.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class ClaimStateActivity extends Activity {

	private RadioButton rb1, rb2, rb3, rb4;
	private TextView time1, time2, time3, time4, bz1, bz2, bz3, bz4;
	private LinearLayout ll_reason;
	private ImageView back;
	private TextView tv_reson;
	/**
	 * Read once from the Intent in initView; null when the extra is missing.
	 */
	private String taskStage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_state);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		rb1 = (RadioButton) findViewById(R.id.radioButton);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);
		rb3 = (RadioButton) findViewById(R.id.radioButton3);
		rb4 = (RadioButton) findViewById(R.id.radioButton4);

		time1 = (TextView) findViewById(R.id.textView5);
		time2 = (TextView) findViewById(R.id.textView6);
		time3 = (TextView) findViewById(R.id.textView7);
		time4 = (TextView) findViewById(R.id.textView8);

		bz1 = (TextView) findViewById(R.id.textView9);
		bz2 = (TextView) findViewById(R.id.textView10);
		bz3 = (TextView) findViewById(R.id.textView11);
		bz4 = (TextView) findViewById(R.id.textView12);

		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_reson = (TextView) findViewById(R.id.tv_reason);
		// The comparisons below put the literal first, so a missing extra (null) matches none of
		// them and the buttons keep their layout state.
		taskStage = this.getIntent().getStringExtra("taskStage");
		// Each matching stage checks exactly one button and clears the other three: "21" checks
		// rb2, "3" rb3 and "4" rb4; rb1 is only ever cleared in this class.
		if ("21".equals(taskStage)) {
			rb2.setChecked(true);
			rb1.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);

		}
		if ("3".equals(taskStage)) {
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(true);
			rb4.setChecked(false);

		}
		if ("4".equals(taskStage)) {
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(true);
		}
		// "22" clears all four buttons and reveals ll_reason instead.
		if ("22".equals(taskStage)) {
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
			ll_reason.setVisibility(View.VISIBLE);
			// 显示原因
		}
	}
}
