/*
 * Entry screen for the pile-site report feature, with a back button, a look button and a history
 * link. Both the look button and the history link check MainApplication.isLogin() first and send a
 * user who is not logged in to LoginActivity with a toast.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;

public class HotShuoMingActivity extends Activity implements View.OnClickListener{
	private Button shuoMing;
	private ImageView back;
	private TextView jilu;
	private ImageView share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_shuo_ming);
		initView();
	}

	private void initView() {
		shuoMing = (Button) findViewById(R.id.button_look);
		shuoMing.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		jilu = (TextView) findViewById(R.id.tv_jilu);
		jilu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		// The login screen opens only for a user who is not logged in.
		case R.id.button_look:
			if (!MainApplication.isLogin()) {
				Toast.makeText(HotShuoMingActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}
			break;
		// The history screen opens only when logged in; otherwise the user is sent to log in
		// first.
		case R.id.tv_jilu://历史记录
			if (!MainApplication.isLogin()) {
				Toast.makeText(HotShuoMingActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplication(), LoginActivity.class));
			}else {
				startActivity(new Intent(getApplication(), HotHistoryActivity.class));
			}
			break;
		default:
			break;
		}
	}

}
