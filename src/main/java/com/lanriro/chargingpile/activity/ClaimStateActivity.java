/*
 * Shows the progress of one claim as four radio buttons, checked according to the "taskStage"
 * string extra of the launching intent. Only initView does work: it binds the views, wires the
 * back button to finish, and then maps the stage to a button.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanriro.chargingpile.R;

public class ClaimStateActivity extends Activity {
	private ImageView back;
	private TextView tv_reson,time1,time2,time3,time4,bz1,bz2,bz3,bz4;
	private LinearLayout ll_reason;
	private String taskStage;
	private RadioButton rb1,rb2,rb3,rb4;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_state);
		initView();
	}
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
		// Stage mapping: "21" checks the second button, "3" the third, "4" the fourth, and "22"
		// unchecks all and shows the reason panel. A missing extra or any other value leaves the
		// layout's default state.
		taskStage = this.getIntent().getStringExtra("taskStage");
				if("21".equals(taskStage)){
				rb2.setChecked(true);
				rb1.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
		}
		// The checks are independent ifs, but since the stage strings are distinct, at most one of
		// them can match.
		if("3".equals(taskStage)){
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(true);
			rb4.setChecked(false);
		}
		if("4".equals(taskStage)){
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(true);
		}
		if("22".equals(taskStage)){
			rb2.setChecked(false);
			rb1.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
			// The reason panel is made visible only for stage "22".
			ll_reason.setVisibility(View.VISIBLE);
		}
		

	}
}
