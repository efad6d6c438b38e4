/*
 * Sets a new password for a phone number that has already passed SMS verification. The phone and
 * code come from the launching intent. The password must be typed twice, identically, using only
 * letters or digits, and is then posted from a background thread. The worker reports back through
 * the handler: what=2 carries the response body and what=3 means failure. The handler parses
 * "status" and "info"; on "04" it opens the login screen and closes this one, otherwise it shows a
 * toast.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

//重置密码
public class ReSetActivity extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private EditText et_password;
	private EditText et_confirm;
	private TextView tv_make_sure;
	/**
	 * phone and code are read once in initIntent and appended unencoded to the request URL's query
	 * string.
	 */
	private String phone;
	private String code; // 验证码
	private String sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_set);
		BarColorUtil.initStatusBarColor(this);
		
		initIntent();
		initView();
	}

	private void initIntent(){
		// Both extras "phone" and "sms" must be present; a missing one makes get() return null and
		// toString() throw, so onCreate fails.
		phone = getIntent().getExtras().get("phone").toString();
		code = getIntent().getExtras().get("sms").toString(); // 验证码的值
	}
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password); //输入的密码
		et_confirm = (EditText) findViewById(R.id.et_confirm); //确定输入的密码
		tv_make_sure = (TextView) findViewById(R.id.tv_make_sure);
		tv_make_sure.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_make_sure:
			//确定更换密码
			submitPassWord(); 
			break;
		}
	}
	
	
	private void submitPassWord(){
		// checkInput returns true when the input is rejected (it has already shown a toast), so
		// true means stop.
		if (checkInput()) {
			return;
		}
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Validation runs on the trimmed password, while submit sends the confirm field as typed.
		if(!validatPassword(et_password.getText().toString().trim())){
			ToastUtil.showToast(getApplicationContext(), "密码格式为字母或数字，请检查您输入的内容", Toast.LENGTH_SHORT);
			return;
		}
		// The network call must stay off the main thread; its outcome reaches the UI only through
		// handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/edit?";
				url += "phone="+phone;
				url += "&sms="+code;
				submit(url);
			}
		}).start();
	}
	
	//上传服务器
	private void submit(String url) {
		// The password goes in the POST form body under "password", taken from et_confirm, which
		// checkInput has already required to equal et_password.
		Request request = new Request.Builder().url(url).post(new FormEncodingBuilder().add("password", et_confirm.getText().toString()).build()).build();
		// 从网络上接受json
		try {
			if (request != null) {
				Response response = OkHttpUtil.execute(request);
				// A non-200 status sends no message, so the user sees no feedback in that case.
				if (response.code() == 200) {
					try {
						String result = response.body().string();
						Message msg = new Message();
						msg.obj = result;
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}

				}
			} else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The Handler is built on the main thread along with the activity, so handleMessage runs on
	 * the UI thread and may show toasts and start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(ReSetActivity.this, "服务器处理错误",
						Toast.LENGTH_SHORT).show();
				break;

			case 2:// 接收服务器的消息
				String info;
				String status;
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					status = json.getString("status");
					info = json.getString("info");
					// Only "04" navigates away; "03", "00" and "02" just show the server's info
					// text; any other status shows a generic failure. JSON errors are only logged.
					if (status.equals("04")) {
						Intent intent = new Intent(ReSetActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
						Toast.makeText(ReSetActivity.this, info,
								Toast.LENGTH_SHORT).show();
					} else if (status.equals("03")) {
						Toast.makeText(ReSetActivity.this, info,
								Toast.LENGTH_SHORT).show();
					} else if (status.equals("00")) {
						Toast.makeText(ReSetActivity.this, info,
								Toast.LENGTH_SHORT).show();
					} else if (status.equals("02")){
						Toast.makeText(ReSetActivity.this, info, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ReSetActivity.this, "获取失败", 
								Toast.LENGTH_SHORT).show();
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};
	
	private boolean checkInput() {
		if (et_password.getText().length() <= 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return true;
		}
		if (!et_password.getText().toString().equals(et_confirm.getText().toString())) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	private boolean validatPassword(String password) {
		// The anchored pattern makes find() match the whole string: "abc123" passes, while "abc-1"
		// and "" fail.
		String reg_ = "^[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(reg_);
		Matcher m = p.matcher(password);
		return m.find();
	}
}
