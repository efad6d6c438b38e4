/*
 * Drives phone-number sign-up: the user enters a phone number, an SMS code, a password and an
 * optional share number. Requesting a code and submitting the registration each start a background
 * thread that fetches a URL through OkHttpUtil and passes the JSON body to the shared handler as
 * message 1 (code reply) or 2 (registration reply), or sends message 3 on failure. The handler
 * runs on the main thread and shows toasts. On a successful registration it stores the phone
 * number and the returned user id, then moves on to SkipUserInfoActivity. Text watchers keep the
 * submit button enabled only while all three required fields are filled, and a Timer counts the
 * get-code button down from 90.
 */
package com.lanriro.chargingpile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Register;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.pelroto.pocRequestmanager.PoCRequestManager;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private Register register;
	private EditText et_input_shareno;
	private ImageView ivBack, ivRight;
	private EditText etCode, etPhone;
	private EditText confirmPassword, password;
	private TextView tvGetCode, tvSure;
	private CheckBox check;
	private Button username_clear;
	private Button password_claer;
	private Animation animation;
	private ImageView point;
	/**
	 * Seconds left on the get-code countdown. It is reset to 90 before each schedule and
	 * decremented once per tick on the UI thread.
	 */
	private int time = 90;
	/**
	 * One Timer shared by every get-code click; each click schedules a fresh task on it.
	 */
	private Timer timer = new Timer();
	/**
	 * Becomes true once any reply to a code request arrives, so the button is then relabelled
	 * "重新获取" instead of "获取验证码".
	 */
	private boolean getCode = false;
	ImageView iv_tongyi;
	LinearLayout ll_tongyi;
	private TextView tv_xieyi;//用户协议
	/**
	 * Agreement toggle state, true at start. Clicks on ll_tongyi flip it, and the submit branch of
	 * onClick reads it.
	 */
	private Boolean flag = true;
	/**
	 * Most recent countdown task; the handler cancels it when a code reply says 02 or 03.
	 */
	private TimerTask task;
	private String imei;
	String no;
	private static String JSPSESSID = null;
	private PoCRequestManager requestManager;
	InputMethodManager imm;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		requestManager = PoCRequestManager.from(this);
		initView();
		// Used by onClick to hide the soft keyboard before handling any click.
		imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	}

	private void initView() {
		iv_tongyi=(ImageView) findViewById(R.id.iv_tongyi);
		ll_tongyi = (LinearLayout) findViewById(R.id.ll_tongyi);
		ll_tongyi.setOnClickListener(this);
		tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
		tv_xieyi.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.nn);
		point = (ImageView) findViewById(R.id.tv_one);
		check = (CheckBox) findViewById(R.id.check);
		check.setOnClickListener(this);
		et_input_shareno = (EditText) findViewById(R.id.et_input_shareno);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		Picasso.with(this)
				.load("http://img0.imgtn.bdimg.com/it/u=1359105123,3423006123&fm=21&gp=0.jpg")
				.into(ivRight);
		tvSure = (TextView) findViewById(R.id.tv_make_sure);
		tvSure.setOnClickListener(this);
		etCode = (EditText) findViewById(R.id.et_input_code);

		// All three watchers apply the same rule to all three fields, so the button reflects the
		// full state whichever field changed. For example, with phone and password filled and the
		// code empty, the first branch greys and disables the button; typing one digit into the
		// code then makes the second branch enable it and turn it green. The two conditions are
		// exact complements, so exactly one branch runs.
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(password.getText().toString().equals("")
						|| etPhone.getText().toString().equals("")||etCode.getText().toString().equals("")){
						tvSure.setEnabled(false);
						tvSure.setBackgroundResource(R.color.banlvse);
						tvSure.setTextColor(getResources().getColor(R.color.banzi));
				}
				if(!password.getText().toString().equals("")
						&&!etPhone.getText().toString().equals("")&&!etCode.getText().toString().equals("")){
					tvSure.setEnabled(true);
					tvSure.setBackgroundResource(R.color.lvse);	
					tvSure.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		etPhone = (EditText) findViewById(R.id.et_input_phone);
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility depends only on whether the phone field is empty, because toString()
				// on the field text always yields a non-null String.
				if (!etPhone.getText().toString().equals("")
						&& password.getText().toString() != null) {
					username_clear.setVisibility(View.VISIBLE);
				} else {
					username_clear.setVisibility(View.GONE);
				}
				if(password.getText().toString().equals("")
						|| etPhone.getText().toString().equals("")||etCode.getText().toString().equals("")){
						tvSure.setEnabled(false);
						tvSure.setBackgroundResource(R.color.banlvse);
						tvSure.setTextColor(getResources().getColor(R.color.banzi));
				}
				if(!password.getText().toString().equals("")
						&&!etPhone.getText().toString().equals("")&&!etCode.getText().toString().equals("")){
					tvSure.setEnabled(true);
					tvSure.setBackgroundResource(R.color.lvse);	
					tvSure.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		tvGetCode = (TextView) findViewById(R.id.tv_getcode);
		tvGetCode.setOnClickListener(this);
		password = (EditText) findViewById(R.id.et_password);
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!password.getText().toString().equals("")
						&& password.getText().toString() != null) {
					password_claer.setVisibility(View.VISIBLE);
				} else {
					password_claer.setVisibility(View.GONE);
				}
				if(password.getText().toString().equals("")
						|| etPhone.getText().toString().equals("")||etCode.getText().toString().equals("")){
						tvSure.setEnabled(false);
						tvSure.setBackgroundResource(R.color.banlvse);
						tvSure.setTextColor(getResources().getColor(R.color.banzi));
				}
				if(!password.getText().toString().equals("")
						&&!etPhone.getText().toString().equals("")&&!etCode.getText().toString().equals("")){
					tvSure.setEnabled(true);
					tvSure.setBackgroundResource(R.color.lvse);	
					tvSure.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		// If any field is empty when the view is built, the button starts grey and disabled until
		// a watcher enables it.
		if (etPhone.getText().toString().equals("")
				|| password.getText().toString().equals("")||etCode.getText().toString().equals("")) {
			tvSure.setBackgroundResource(R.color.banlvse);
			tvSure.setTextColor(getResources().getColor(R.color.banzi));
			tvSure.setEnabled(false);
		}
		// The clear buttons are looked up after the watchers are attached; the watchers touch them
		// only when text changes, which happens after initView returns.
		username_clear = (Button) findViewById(R.id.username_clear);
		username_clear.setOnClickListener(this);
		// 密码清除按钮
		password_claer = (Button) findViewById(R.id.btn_clear);
		password_claer.setOnClickListener(this);
		
	}

	// 检查输入的文字
	private boolean checkText() {
		// Only the phone number is checked here, after trimming, with CheckMobileNum; this gate is
		// used before a code is requested.
		String phoneNum = etPhone.getText().toString().trim();

		return !TextUtils.isEmpty(phoneNum) && CheckMobileNum.isMobileNum(phoneNum);
	}
	
	// 检查输入的文字
		private boolean checkTextSubmit() {
			// Values are trimmed here, so whitespace-only input counts as empty, even though the
			// watchers treat it as filled.
			String phoneNum = etPhone.getText().toString().trim();
			String passwordd =password.getText().toString().trim();
			String code =etCode.getText().toString().trim();
			
			return !TextUtils.isEmpty(phoneNum) &&!TextUtils.isEmpty(passwordd)
					&&!TextUtils.isEmpty(code)&& CheckMobileNum.isMobileNum(phoneNum);
		}

	/**
	 * The Handler is created with the activity on the main thread, so messages sent from the
	 * request threads are handled on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler() {
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// This is set before parsing, so even a failure reply switches the label to
					// "重新获取" once the countdown stops.
					getCode = true;
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObj.getString("rtnCode");
					String rtnMsg = jsonObj.opt("rtnMsg").toString();
					// With 01 the server's message is shown and the countdown keeps running. With
					// 03 (timeout) or 02 (phone already registered) the countdown stops and the
					// button is re-enabled at once. Any other code only shows a toast.
					if (rtnCode.equals("01")) {
						Toast.makeText(RegisterActivity.this, rtnMsg,
								Toast.LENGTH_SHORT).show();
					} else if (rtnCode.equals("03")) {
						Toast.makeText(RegisterActivity.this, "获取验证码超时",
								Toast.LENGTH_SHORT).show();
						if (task != null) {
							task.cancel();
							tvGetCode.setEnabled(true);
							if (getCode) {
								tvGetCode.setText("重新获取");
							} else {
								tvGetCode.setText("获取验证码");
							}
						}
					} else if (rtnCode.equals("02")) {
						Toast.makeText(RegisterActivity.this, "此手机账号已注册",
								Toast.LENGTH_SHORT).show();
						if (task != null) {
							task.cancel();
							tvGetCode.setEnabled(true);
							if (getCode) {
								tvGetCode.setText("重新获取");
							} else {
								tvGetCode.setText("获取验证码");
							}
						}
					} else {
						Toast.makeText(RegisterActivity.this, "获取失败",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObj.getString("rtnCode");
					String rtnMsg = jsonObj.getString("rtnMsg");
					// On 01, rtnMsg carries the new user id rather than a text message.
					if (rtnCode.equals("01")) {
						// The phone number is saved under "username" in "loginUserName"; commit()
						// writes synchronously before the id is recorded.
						SharedPreferences mySharedPreferences = getSharedPreferences("loginUserName",MODE_PRIVATE);
				        SharedPreferences.Editor editor = mySharedPreferences.edit();//实例化
				        //用putString的方法保存数据
				        editor.putString("username",etPhone.getText().toString());
				        editor.commit();
				        //保存登录账号
						MainApplication.userPhone = etPhone.getText().toString();
						ProfileManager.getInstance().setUsername(RegisterActivity.this,etPhone.getText().toString().trim());
						// 把用户Id保存到MainApplication中
						MainApplication.userId=rtnMsg;
						MobclickAgent.onProfileSignIn(MainApplication.userId);//友盟账号登录统计（用户id）
						ProfileManager.getInstance().setUserid(RegisterActivity.this,rtnMsg);
						// The point animation is hidden after 1000 ms. At 1500 ms the activity
						// opens SkipUserInfoActivity and finishes, so Back does not return to this
						// form.
						point.setVisibility(View.VISIBLE);
						point.startAnimation(animation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								point.setVisibility(View.GONE);
							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(RegisterActivity.this,
										SkipUserInfoActivity.class);
								startActivity(intent);
								finish();
							}
						}, 1500);
					} else if (rtnCode.equals("03")) {

						Toast.makeText(RegisterActivity.this, "验证码不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					} else if(rtnCode.equals("02")){
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when building or running a request throws, or when reading the response body
			// fails.
			case 3:
				Toast.makeText(RegisterActivity.this, "服务器处理错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		//收起软键盘
        if(imm.isActive()){
            // The decor view may not exist yet, so it is checked before its window token is used.
            View view = getWindow().peekDecorView();
            if(view != null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_make_sure:
			// Fields are validated again at click time. While the agreement toggle is off (flag
			// false) the button is only greyed out; otherwise the registration request starts.
			if(checkTextSubmit()){
				if(flag==false){
					tvSure.setEnabled(false);
					tvSure.setBackgroundResource(R.color.banlvse);	
					tvSure.setTextColor(getResources().getColor(R.color.banzi));
								
				}else{
			tvSure.setEnabled(true);
			tvSure.setBackgroundResource(R.color.lvse);	
			tvSure.setTextColor(getResources().getColor(R.color.white));
			resetsubmit();
				}
			}else {
				Toast.makeText(RegisterActivity.this, "请填写注册信息",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.username_clear:
			etPhone.setText("");
			break;
		case R.id.tv_getcode:
			// The button is disabled at once and the request runs on its own thread. The countdown
			// task posts its body to the UI thread, because the Timer thread must not touch views.
			if (checkText()) {
				tvGetCode.setEnabled(false);
				getlogin();
				
				task = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								// Trace: time=90 shows "90" on the first tick and leaves 89. After
								// the tick that shows "1", time is 0, so the next tick re-enables
								// the button, restores its label and cancels the task. That is 91
								// ticks one second apart.
								if (time <= 0) {
									tvGetCode.setEnabled(true);
									if (getCode) {
										tvGetCode.setText("重新获取");
									} else {
										tvGetCode.setText("获取验证码");
									}
									task.cancel();
								} else {
									tvGetCode.setText(time + "");
								}
								// This also runs on the final tick, leaving time at -1. The next
								// click resets it to 90 before scheduling.
								time--;
							}
						});
					}
				};
				// The reset happens before schedule, so the first tick with delay 0 always sees
				// 90.
				time = 90;
				timer.schedule(task, 0, 1000);
		
				

			} else {
				// An empty field and a badly formatted number get different messages.
				if (etPhone.getText().toString().equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.btn_clear:
			password.setText("");
			break;
		case R.id.check:
			// Checked masks the password; unchecked shows it. The cursor is moved back to the end
			// of the existing text after the input type changes.
			if(check.isChecked()){
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
				password.setSelection(password.getText().length());
			}else{
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				password.setSelection(password.

						getText().length());
			}
			break;
		case R.id.ll_tongyi:
			// Turning the toggle off greys and disables the submit button. Turning it back on
			// enables the button without checking the fields; the submit branch still validates
			// them with checkTextSubmit.
			if(flag==true){
			    iv_tongyi.setImageResource(R.drawable.icon_login_select);
				flag=false;
				tvSure.setBackgroundResource(R.drawable.textview_greystyle);
				tvSure.setEnabled(false);
								
			}else{
				iv_tongyi.setImageResource(R.drawable.icon_login_selected);
				flag=true;
				tvSure.setBackgroundResource(R.drawable.textview_greenstyle);
				tvSure.setEnabled(true);	
			}
			break;
		case R.id.tv_xieyi:
			Intent intent = new Intent(this, XieYiActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void getlogin() {

		// Without a network, only a toast is shown and no thread starts. The countdown was already
		// scheduled by the caller.
		boolean netStatus = NetUtil.CheckNetwork(this);
		if (netStatus) {
			// The number is read on the UI thread and captured as final for the worker.
			final String phoneNum = etPhone.getText().toString().trim();			
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						
						long appTime1 =System.currentTimeMillis()/1000;//系统当前时间（秒）
						Log.i("appTime(long)---", appTime1+"");
						// Token trace: with the current time at 1000 s and MainMapActivity.cha at
						// 40, updatetime is 1000-40-1=959. "959" is encoded with DES3 and then
						// URL-encoded.
						long updatetime = appTime1-MainMapActivity.cha-1;
						Log.i("updatetime(long)---", updatetime+"");
						Log.i("cha---", MainMapActivity.cha+"");
						String token=String.valueOf(updatetime);
						String replace = URLEncoder.encode(DES3.encode(token));
						Log.i("token---", token+"");
						Log.d("token----", token+"");
						String url = MainApplication.url + "/zhannew/basic/web/index.php/tpsms/getsms?phone="+phoneNum+"&token="+replace;
						// login runs synchronously on this worker thread; any exception here is
						// only printed.
						login(url);
						
					}catch (Exception e) {
						e.printStackTrace();
						
					}	
				}
			}).start();
		} else {

			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void resetsubmit() {
		// Same network gate as getlogin: offline gives a toast and no request.
		boolean netStatus = NetUtil.CheckNetwork(this);
		if (netStatus) {
										
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 获取imei
					TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
					// The device id is sent with an "android_" prefix, alongside
					// MainApplication.push_id as registration_id.
					String imei = TelephonyMgr.getDeviceId();
					Log.d("imei", "imei:" + imei);
					
					// The phone, code and share number go into the query as typed (phone and code
					// trimmed). Only the password is URL-encoded.
					String url = MainApplication.url + "/zhannew/basic/web/index.php/tpmember/add?phone="
							+ etPhone.getText().toString().trim() + "&sms="
							+ etCode.getText().toString().trim() + "&password="
							+ URLEncoder.encode(password.getText().toString().trim()) + "&yqm="
							+ et_input_shareno.getText().toString() + "&imei="
							+ "android_" + imei+"&registration_id="+MainApplication.push_id;														
					submit(url);
				}
			}).start();
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	

	/**
	 * Executes the request synchronously, so it must be called off the main thread, as resetsubmit
	 * does. A 200 reply becomes message 2 with the body text; a non-200 reply sends no message, so
	 * the user sees nothing.
	 */
	private void submit(String sms) {
		Request request = new Request.Builder().url(sms).build();

		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				// The body is read inside its own try, so a read failure still reaches the handler
				// as message 3.
				if (response.code() == 200) {
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 2;
						handler.sendMessage(msg);
						Log.e("url", json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Mirrors submit, except a 200 body is delivered as message 1 for the code-reply branch of the
	 * handler.
	 */
	private void login(String sms) {
		Log.e("url", sms);
		Request request = new Request.Builder().url(sms).build();

		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {
					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 1;
						handler.sendMessage(msg);
						Log.e("url", json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below for MobclickAgent page statistics.
		MobclickAgent.onResume(this);// 友盟页面统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must match the onResume call so each visit to this page is closed.
		MobclickAgent.onPause(this);// 友盟页面统计
	}
}
