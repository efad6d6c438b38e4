/*
 * Implements a password-reset screen: the user enters a phone number, requests an SMS code, then
 * enters the code and a new password and submits. Three text watchers keep the confirm button
 * enabled only while all three fields are non-empty. Network calls run on new background threads
 * through OkHttpUtil and post the response body to a main-thread Handler as message 1 (code
 * request), 2 (reset submission) or 3 (failure). The handler shows the result, drives the
 * countdown label on the get-code button, and after a successful reset stores the phone number and
 * closes the screen. One Timer and the shared time counter back both countdown setups.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPasswordActivity  extends Activity implements OnClickListener{

	private ImageView back;
	private TextView makeSure;
	InputMethodManager imm;
	
	private TextView tvGetCode;
	/**
	 * Set to true once any code-request response reaches the handler; when a countdown ends it
	 * picks the retry label instead of the first-request label.
	 */
	private boolean getCode = false;

	/**
	 * Holds the countdown task most recently created; the tick cancels itself through this field,
	 * and the code 02 branch cancels it early.
	 */
	private TimerTask task;

	/**
	 * One Timer for the whole activity; each countdown schedules a new TimerTask on it rather than
	 * creating another timer.
	 */
	private Timer timer = new Timer();

	/**
	 * Seconds left on the countdown, read and decremented by the tick on the UI thread; it is
	 * reset to 90 just before each schedule call.
	 */
	private int time = 90;
	
	private EditText resetPhone;
	private EditText resetSms;
	private EditText resetPassword;
	
	private Button username_clear,password_claer;
	
    public static String JSPSESSID = null;
	
	
	
	private RelativeLayout rl_call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forget_password);
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void initView() {
		
		makeSure = (TextView) findViewById(R.id.tv_make_sure);
		makeSure.setOnClickListener(this);
		
		resetPhone=(EditText) findViewById(R.id.et_input_phone);
		resetPhone.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
                      // Shows the phone clear button only while the phone field has text.
                      if (resetPhone.getText().toString().equals("")||resetPhone.getText().toString()==null) {
						
						username_clear.setVisibility(View.GONE);
						
					}else{
						
						username_clear.setVisibility(View.VISIBLE);
						
					}
					// The same enable rule is repeated in all three watchers, so typing in any
					// field re-evaluates it. Example: phone and code filled but password empty
					// leaves the button disabled with the muted colours; typing one password
					// character turns it green and enabled.
					if (resetPhone.getText().toString().equals("")||resetSms.getText().toString().equals("")||resetPassword.getText().toString().equals("")) {
						
						makeSure.setEnabled(false);
						
						makeSure.setBackgroundResource(R.color.banlvse);
						
						makeSure.setTextColor(getResources().getColor(R.color.banzi));
						
					}
					
					if(!resetPhone.getText().toString().equals("")&&!resetSms.getText().toString().equals("")&&!resetPassword.getText().toString().equals("")){
						
						makeSure.setEnabled(true);
						
						makeSure.setBackgroundResource(R.color.lvse);
						
						makeSure.setTextColor(getResources().getColor(R.color.white));
					}
					
				}
			});
		
		resetSms=(EditText) findViewById(R.id.et_input_code);
		resetSms.addTextChangedListener(new TextWatcher() {
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
	
			if (resetPhone.getText().toString().equals("")||resetSms.getText().toString().equals("")||resetPassword.getText().toString().equals("")) {
				
				makeSure.setEnabled(false);
				
				makeSure.setBackgroundResource(R.color.banlvse);
				
				makeSure.setTextColor(getResources().getColor(R.color.banzi));
				
			}
			
			if(!resetPhone.getText().toString().equals("")&&!resetSms.getText().toString().equals("")&&!resetPassword.getText().toString().equals("")){
				
				makeSure.setEnabled(true);
				
				makeSure.setBackgroundResource(R.color.lvse);
				
				makeSure.setTextColor(getResources().getColor(R.color.white));
				
			}
			
		}
	});
		
		resetPassword=(EditText) findViewById(R.id.et_password);
		resetPassword.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Shows the password clear button only while the password field has text.
			if (resetPassword.getText().toString().equals("")||resetPassword.getText().toString()==null) {
				
				password_claer.setVisibility(View.GONE);
				
			}else{
				
				password_claer.setVisibility(View.VISIBLE);
				
			}
			
			if (resetPhone.getText().toString().equals("")||resetSms.getText().toString().equals("")||resetPassword.getText().toString().equals("")) {
				
				makeSure.setEnabled(false);
				
				makeSure.setBackgroundResource(R.color.banlvse);
				
				makeSure.setTextColor(getResources().getColor(R.color.banzi));
			}
			
			if(!resetPhone.getText().toString().equals("")&&!resetSms.getText().toString().equals("")&&!resetPassword.getText().toString().equals("")){
				makeSure.setEnabled(true);
				
				makeSure.setBackgroundResource(R.color.lvse);
				
				makeSure.setTextColor(getResources().getColor(R.color.white));
			}
		}
	});
		
		
		// Sets the initial disabled look, because the watchers fire only after the first edit.
		if (resetPhone.getText().toString().equals("")||resetSms.getText().toString().equals("")||resetPassword.getText().toString().equals("")) {
				
				makeSure.setEnabled(false);
				
				makeSure.setBackgroundResource(R.color.banlvse);
				
				makeSure.setTextColor(getResources().getColor(R.color.banzi));
			}
		
		back=(ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		
		tvGetCode=(TextView) findViewById(R.id.tv_getcode);
		tvGetCode.setOnClickListener(this);
		
		username_clear=(Button) findViewById(R.id.username_clear);
		
		username_clear.setOnClickListener(this);
		
		password_claer=(Button) findViewById(R.id.btn_clear);
		
		password_claer.setOnClickListener(this);
		
		rl_call=(RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard before any click is handled, using the decor view's window
		// token.
		if (imm.isActive()) {
			View view = getWindow().peekDecorView();
			if (v != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		switch (v.getId())
		{
		case R.id.iv_back:
			
			finish();
			
			break;
		case R.id.tv_make_sure:
			// The code field is not checked here; while it is empty the watchers keep this button
			// disabled, so the click cannot arrive.
			if (!NetUtil.CheckNetwork(ForgetPasswordActivity.this)) {
				
				Toast.makeText(ForgetPasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			else if(resetPhone.getText().toString().equals("")&&resetPassword.getText().toString().equals(""))
			{
				Toast.makeText(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			else if(resetPhone.getText().toString().equals(""))
			{
				Toast.makeText(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			else if(!CheckMobileNum.isMobileNum(resetPhone.getText().toString()))
			{
				Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			}
			else if(resetPassword.getText().toString().equals(""))
			{
				Toast.makeText(ForgetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
			else
			{
				resetsubmit();
			}
			
			break;
		case R.id.username_clear:
			
			resetPhone.setText("");
			break;
			
		case R.id.tv_getcode:
			String phoneNum = resetPhone.getText().toString().trim();
			// Accepts exactly 11 characters after trimming, so "138 0000 000" with inner spaces
			// fails. Stricter mobile-number validation is only applied on submit.
			if (TextUtils.isEmpty(phoneNum) || !(phoneNum.length() == 11)) {
				Toast.makeText(ForgetPasswordActivity.this, "您输入的手机号可能有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disables the button so a second request cannot be started while the countdown runs;
			// only the countdown end or a code 02 response enables it again.
			tvGetCode.setEnabled(false);
			
			 getlogin()	;	
			
			 // Each tick hops to the UI thread because TimerTask runs on the Timer's own thread.
			 // Trace: it starts at 90 with zero delay, so the label reads 90, 89, …, 1 once per
			 // second. On the tick where time is 0 the button is re-enabled, relabelled and the
			 // task cancelled, giving 91 ticks, about 90 seconds.
			 task = new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(time <= 0) {
								tvGetCode.setEnabled(true);
								if (getCode) {
									tvGetCode.setText("重新获取");
								} else {
									tvGetCode.setText("获取验证码");
								}
								task.cancel();
							}else {
								tvGetCode.setText(time+"");
							}
							time--;
						}
					});
				}
			};

			// Reset after the task is built but before it is scheduled, so the first tick, which
			// runs immediately, sees 90.
			time = 90;
			timer.schedule(task, 0, 1000);
			
			break;
			
		case R.id.btn_clear:
			
			resetPassword.setText("");
			
			break;
			
		case R.id.rl_call:
			
			 // Clicking the contact row opens a confirmation dialog. The positive button dials
			 // directly with ACTION_CALL, and the negative button only dismisses it.
			 new AlertDialog(ForgetPasswordActivity.this).builder().setMsg("400-000-0000").setPositiveButton("呼叫", new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	               
	                //直接打电话
	                //权限  android.permission.CALL_PHONE
	       //request permission: android.permission.CALL_PHONE
	          String telNum = "4000000000";
	         Intent intent = new Intent();
	         intent.setAction(Intent.ACTION_CALL);
	         intent.addCategory(Intent.CATEGORY_DEFAULT);
	         intent.setData(Uri.parse("tel:"+telNum));
	         startActivity(intent);
	                }

		        }).setNegativeButton("取消", new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            }
		        }).show();
			
			break;
		
		}
	}
	
	
	 /**
	  * Requests an SMS code for the typed phone number. The background thread builds a token from
	  * the current Unix time in seconds, minus MainMapActivity.cha, minus one more second, runs it
	  * through DES3.encode and URL-encodes it. Example: now 1000, cha 10 gives token "989". Any
	  * exception in building the URL is only printed, and no message is sent in that case.
	  */
	 private void getlogin() 
	    {
	    	if (!NetUtil.CheckNetwork(ForgetPasswordActivity.this)) {
				
				Toast.makeText(ForgetPasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}else {
		    	
		    	new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							
							long appTime1 = System.currentTimeMillis()/1000;
							Log.i("appTime(long)---", appTime1+"");
							long updatetime = appTime1 - MainMapActivity.cha - 1;
							Log.i("updatetime(long)---", updatetime+"");
							Log.i("cha---", MainMapActivity.cha+"");
							
							String token = String.valueOf(updatetime);
							String replace = URLEncoder.encode(DES3.encode(token));
							
							 String url = MainApplication.url+"/zhannew/basic/web/index.php/tpsms/getsmsdeit?phone="+URLEncoder.encode(resetPhone.getText().toString())+"&token="+replace;
								login(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	    	}
	    	
	    }
	
    /**
     * Submits the reset. Phone and SMS code go URL-encoded in the query string, and submit adds
     * the new password as a form field. This does not validate the code field itself; onClick only
     * calls it after the other checks pass.
     */
    private void resetsubmit() 
	{
	    	if (!NetUtil.CheckNetwork(ForgetPasswordActivity.this)) {
				
				Toast.makeText(ForgetPasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}else {
		    	
		    	new Thread(new Runnable() {
					
					@Override
					public void run() {
						String resetSubmit = MainApplication.url+"/zhannew/basic/web/index.php/tpmember/edit?phone="+URLEncoder.encode(resetPhone.getText().toString())+"&sms="+URLEncoder.encode(resetSms.getText().toString());
						submit(resetSubmit);
					}
				}).start();
	    	}
	    	
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views even though the requests run on worker threads. Message what codes: 1 is the
	 * code-request body, 2 the reset body, 3 a request or read failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				try 
				{
					// Set before parsing, so even an unparseable response switches the later label
					// to the retry text.
					getCode = true;
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObj.getString("rtnCode");
					// opt returns null for a missing rtnMsg, so toString throws and the catch
					// below swallows it with no toast.
					String rtnMsg = jsonObj.opt("rtnMsg").toString();
					
					if (rtnCode.equals("01")) 
					{
						Toast.makeText(ForgetPasswordActivity.this, rtnMsg,Toast.LENGTH_SHORT).show();
					} 
					else 
					{
						// On 03 a fresh countdown is built and scheduled exactly as in onClick,
						// restarting from 90 and overwriting the task reference.
						if (rtnCode.equals("03")) 
						{
							Toast.makeText(ForgetPasswordActivity.this, "获取验证码超时", Toast.LENGTH_SHORT).show();
							
							task = new TimerTask() {

								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(time <= 0) {
												tvGetCode.setEnabled(true);
												if (getCode) {
													tvGetCode.setText("重新获取");
												} else {
													tvGetCode.setText("获取验证码");
												}
												task.cancel();
											}else {
												tvGetCode.setText(time+"");
											}
											time--;
										}
									});
								}
							};

							time = 90;
							timer.schedule(task, 0, 1000);
						}else if (rtnCode.equals("02")) {
							
							Toast.makeText(ForgetPasswordActivity.this, "该手机号已注册或用户已存在", Toast.LENGTH_SHORT).show();
							
							// On 02 the running countdown is stopped at once and the button is
							// re-enabled. The null check covers a response arriving before any
							// task has been created.
							if (task!=null) {
								task.cancel();
								tvGetCode.setEnabled(true);
								if (getCode) {
									tvGetCode.setText("重新获取");
								} else {
									tvGetCode.setText("获取验证码");
								}
							}
						}else{
							
							Toast.makeText(ForgetPasswordActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						}
						
					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				break;
				
			case 2:
				
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObj.getString("rtnCode");
					// getString throws when rtnMsg is absent, so the catch below swallows the
					// whole response and no toast is shown.
					String rtnMsg = jsonObj.getString("rtnMsg");
					if (rtnCode.equals("01")) {
						 // On success the phone number is saved under key userName in the private
						 // preferences file userName, and also in MainApplication.userPhone. The
						 // activity is then closed, so this screen shows nothing further.
						 SharedPreferences mySharedPreferences= getSharedPreferences("userName", 
					          Activity.MODE_PRIVATE); 
					         //实例化SharedPreferences.Editor对象 
					         SharedPreferences.Editor editor = mySharedPreferences.edit(); 
					         //调用SharedPreferences.Editor保存String类型的数据
					         editor.putString("userName",resetPhone.getText().toString());
					         //提交保存的数据
					         editor.commit();
					         
						Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
						MainApplication.userPhone=resetPhone.getText().toString();
						ForgetPasswordActivity.this.finish();
					}else if (rtnCode.equals("03")) {
						
						Toast.makeText(ForgetPasswordActivity.this, rtnMsg, Toast.LENGTH_SHORT).show();
						
					}else if (rtnCode.equals("02")) {
						
						Toast.makeText(ForgetPasswordActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
				
				
			case 3:
				
				Toast.makeText(ForgetPasswordActivity.this, "服务器处理错误",Toast.LENGTH_SHORT).show();
				
				break;
				
			default:break;
			}
		}
	};
	/**
	 * Runs on the caller's background thread and blocks on OkHttpUtil.execute. A 200 response body
	 * is posted as message 2, and an exception while executing or reading is posted as 3. Any
	 * other status code posts nothing, so the user sees no toast.
	 */
	private void submit(String url) 
	{
		// The password travels as a form-encoded POST body rather than in the URL that carries
		// phone and code.
		Request request = new Request.Builder().url(url).post(new FormEncodingBuilder().add("password", resetPassword.getText().toString()).build()).build();
		try {
			if (request !=null) {
				Response response=OkHttpUtil.execute(request);
				if (response.code()==200) {
					
					try {
						String json=response.body().string();
						Message msg=new Message();
						msg.obj=json;
						msg.what=2;
						handler.sendMessage(msg);

						Log.e("url",json);
					} 
					
					
					catch (Exception e) 
					{
						e.printStackTrace();
						Message msg=new Message();
						msg.what=3;
						handler.sendMessage(msg);
					}
				}
			}else {
				Message msg=new Message();
				msg.what=3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			Message msg=new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Runs the code request as a blocking GET on the calling background thread. A 200 body becomes
	 * message 1 and exceptions become 3. As in submit, a non-200 status sends no message, and the
	 * countdown simply runs out.
	 */
	private void login(String url)
	{
		Log.e("url", url);
		Request request = new Request.Builder().url(url).build();
		try {
			if (request !=null) {
				Response response=OkHttpUtil.execute(request);
				if (response.code()==200) {
					
					try {
						String json=response.body().string();
						Message msg=new Message();
						msg.obj=json;
						msg.what=1;
						handler.sendMessage(msg);

						Log.e("url",json);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg=new Message();
						msg.what=3;
						handler.sendMessage(msg);
					}
				}
			}else {
				Message msg=new Message();
				msg.what=3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg=new Message();
			msg.what=3;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Reports the screen becoming visible to the analytics agent. This must stay paired with the
	 * onPause call below so the page session is closed.
	 */
	protected void onResume() 
    {
	    super.onResume();

	    MobclickAgent.onResume(this);
    }
    protected void onPause() 
    {

	    super.onPause();
	    MobclickAgent.onPause(this);
    }

}
