/*
 * Drives a phone-and-password sign-in screen. Text watchers enable the login button only when both
 * fields hold text. A click checks the network and the number format, then a worker thread builds
 * a URL carrying a time-based DES3 token and POSTs the password with OkHttp. Results come back as
 * Message codes 1, 2 or 3 to the main-thread Handler. On rtnCode "01" the handler copies the user
 * fields into static fields, SharedPreferences, MainApplication and ProfileManager, then finishes
 * with RESULT_SUCCESS. A second path through PoCRequestManager handles worker type 12 and is
 * registered only between onResume and onPause.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Register;
import com.lanriro.chargingpile.data.User;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;

import java.lang.reflect.Type;
import java.net.URLEncoder;

import net.pelroto.pocRequestmanager.PoCRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	/**
	 * Result code set just before finishing after a successful login, so the launching activity
	 * can tell the sign-in went through.
	 */
	public static final int RESULT_SUCCESS = 0;
	private EditText phone, password;
	private TextView login, forgetPassword, newUser;
	private ImageView back;
	private PoCRequestManager requestManager;
	private Button btn_clear;
	private Button username_clear;

	/**
	 * Static holders for the parsed user profile. They are shared by every instance of this
	 * activity, start empty, and are overwritten on each successful login.
	 */
	private static String userid = "";
	private static String usericon = "";
	private static String nickname = "";
	private static String username = "";
	private static String usersex = "";
	private static String hascar = "";
	private static String nocar = "";

	/**
	 * Non-null only while a login request is pending; createDialog and dismissDialog use null to
	 * mean no dialog is showing.
	 */
	private CustomProgressDialog pd_info;


	Context mContext;


	/**
	 * Holds the DES3-encoded time token last built by the worker thread in userLogin.
	 */
	String encode_token;

	InputMethodManager imm;

	/**
	 * Shows at most one wait dialog; a second call while one is showing does nothing.
	 */
	public void createDialog() {
		if (pd_info == null) {
			//创建等待框
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
			pd_info.show();
		}
	}

	/**
	 * Nulling the field makes later calls no-ops, so the handler can call this more than once for
	 * the same response.
	 */
	public void dismissDialog() {
		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}

	Toast toast = null;

	/**
	 * A single Toast is reused, so rapid messages replace the text on screen instead of queuing
	 * one after another.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Runs on the main thread and turns worker results into UI changes: what 1 comes from
	 * submitGrow, what 2 from submit, and what 3 signals any request or read failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					try {
						// msg.obj holds the raw response body; status and info are read, but only
						// info is logged.
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						String status = jsonObj.getString("status");
						String info = jsonObj.getString("info");
						Log.e("成长模块测试", info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// Dismissed first so the dialog closes for every rtnCode, including codes not
					// matched below.
					dismissDialog();
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						String rtnCode = jsonObj.getString("rtnCode");
						// "01" means success, "02" unknown user, "03" timeout and "04" wrong
						// password; any other code only closes the dialog.
						if (rtnCode.equals("01")) {
							dismissDialog();
							String data = jsonObj.getString("data");
							try {
								Gson g = new Gson();
								// If Gson parsing fails, the exception is caught and the static
								// fields keep their previous values, but the saving below still
								// runs.
								User u = g.fromJson(data, User.class);
								Log.d("Nickname-----", "" + u.getNickname());
								userid = u.getUserid().toString();
								// A non-empty userpic such as "a.png" is appended to the fixed
								// upload base URL; a null or empty userpic yields "".
								if(u.getUserpic() != null && !u.getUserpic().toString().equals("")){
									usericon = "http://203.0.113.10/zhannew//uploadfile/"+u.getUserpic().toString();
								}else{
									usericon = "";
								}
								nickname = u.getNickname();
								username = u.getUsername();
								usersex = u.getSex();
								hascar = u.getChexing();
								nocar = u.getYichexing();
								// Forces a null nickname to "", so MainApplication and
								// ProfileManager receive an empty string rather than null.
								if (nickname == null) {
									nickname = "";
								}
								Log.e("usericon", usericon);
							} catch (Exception exception) {
								exception.printStackTrace();
							}
							//保存账号
							SharedPreferences mySharedPreferences = getSharedPreferences("loginUserName",
									MainActivity.MODE_PRIVATE);
							//实例化SharedPreferences.Editor对象
							SharedPreferences.Editor editor1 = mySharedPreferences.edit();
							//用putString的方法保存数据
							editor1.putString("username", phone.getText().toString());
							//提交当前数据
							editor1.commit();

							// Second preferences file holds the profile fields plus the typed
							// credentials; the chexing and yichexing keys take the values of
							// getChexing and getYichexing.
							SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor2 = mSharedPreferences.edit();
							editor2.putString("nickname", nickname);
							editor2.putString("username", username);
							editor2.putString("sex", usersex);
							editor2.putString("chexing", hascar);
							editor2.putString("yichexing", nocar);
							editor2.putString("password", password.getText().toString());
							editor2.putString("yonghuming", phone.getText().toString());
							editor2.commit();
							// Flags read elsewhere: CreditActivity.canFresh is set to true and
							// MainApplication.ok to "1".
							CreditActivity.canFresh = true;
							MainApplication.ok = "1";

							// The phone is trimmed here and for ProfileManager, but it was saved
							// untrimmed in the loginUserName file above.
							MainApplication.userPhone = phone.getText().toString().trim();
							MainApplication.userPassword = password.getText().toString();

							ProfileManager.getInstance().setUsername(LoginActivity.this,
									phone.getText().toString().trim());
							ProfileManager.getInstance().setId(LoginActivity.this, phone.getText().toString().trim());
							ProfileManager.getInstance().setKeyUserpassword(LoginActivity.this,
									password.getText().toString().trim());
							MainApplication.userId = userid;
							MainApplication.userIcon = usericon;
							MainApplication.userNickname = nickname;
							ProfileManager.getInstance().setUserid(LoginActivity.this, userid);
							ProfileManager.getInstance().setUsericon(LoginActivity.this, usericon);
							ProfileManager.getInstance().setNickname(LoginActivity.this, nickname);

							// Reports the sign-in to analytics under the server-returned user id.
							MobclickAgent.onProfileSignIn(MainApplication.userId);

							showTextToast("登录成功");
							// setResult must precede finish for the result to reach the caller.
							LoginActivity.this.setResult(RESULT_SUCCESS);
							LoginActivity.this.finish();

						} else if (rtnCode.equals("03")) {
							dismissDialog();
							String rtnMsg = jsonObj.getString("rtnMsg");
							showTextToast("登录超时，请重新登录");
						} else if (rtnCode.equals("02")) {
							dismissDialog();
							String rtnMsg = jsonObj.getString("rtnMsg");
							showTextToast("用户不存在，请核对后重新填写");
						} else if (rtnCode.equals("04")) {
							dismissDialog();
							String rtnMsg = jsonObj.getString("rtnMsg");
							showTextToast("密码错误，请重新输入");

						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					break;
				case 3:
					dismissDialog();
					showTextToast("服务器处理错误");
					break;
				default:
					break;
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestManager must exist before onResume registers the listener, and mContext must be
		// set before any dialog is created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AutoLayout.getInstance().auto(this);
		requestManager = PoCRequestManager.from(this);
		mContext = this;
		initView();
	}

	/**
	 * The phone watcher reads password, username_clear and login, which are assigned further down.
	 * sp() runs last, so the watcher fired by its setText only runs after all of these fields
	 * exist.
	 */
	private void initView() {
		phone = (EditText) findViewById(R.id.et_input_phone);
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// While the password field has focus, the username clear button stays hidden;
				// otherwise it is visible only when the phone field has text.
				if(password.hasFocus()){
					if (phone.getText().toString().equals("") || phone.getText().toString() == null) {
						username_clear.setVisibility(View.GONE);
					} else {
						username_clear.setVisibility(View.GONE);
					}
				}else {
					if (phone.getText().toString().equals("") || phone.getText().toString() == null) {
						username_clear.setVisibility(View.GONE);
					} else {
						username_clear.setVisibility(View.VISIBLE);
					}
				}

				// The two checks are complementary: the button is enabled and green exactly when
				// both fields are non-empty, and disabled and greyed otherwise.
				if (password.getText().toString().equals("") || phone.getText().toString().equals("")) {
					login.setEnabled(false);
					login.setBackgroundResource(R.color.banlvse);
					login.setTextColor(getResources().getColor(R.color.banzi));
				}
				if (!password.getText().toString().equals("") && !phone.getText().toString().equals("")) {
					login.setEnabled(true);
					login.setBackgroundResource(R.color.lvse);
					login.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		password = (EditText) findViewById(R.id.et_password);
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The password clear button is visible only while the password field has text.
				if (password.getText().toString().equals("") || password.getText().toString() == null) {
					btn_clear.setVisibility(View.GONE);
				} else {
					btn_clear.setVisibility(View.VISIBLE);
				}

				if (password.getText().toString().equals("") || phone.getText().toString().equals("")) {
					login.setEnabled(false);
					login.setBackgroundResource(R.color.banlvse);
					login.setTextColor(getResources().getColor(R.color.banzi));
				}
				if (!password.getText().toString().equals("") && !phone.getText().toString().equals("")) {
					login.setEnabled(true);
					login.setBackgroundResource(R.color.lvse);
					login.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		login = (TextView) findViewById(R.id.tv_userLogin);
		login.setOnClickListener(this);
		// Sets the disabled look at startup. sp() may then fill in the phone, but the button stays
		// disabled until the password field also has text.
		if (phone.getText().toString().equals("") || password.getText().toString().equals("")) {
			login.setBackgroundResource(R.color.banlvse);
			login.setTextColor(getResources().getColor(R.color.banzi));
			login.setEnabled(false);
		}
		forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		forgetPassword.setOnClickListener(this);
		newUser = (TextView) findViewById(R.id.tv_newUser);
		newUser.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);

		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);

		username_clear = (Button) findViewById(R.id.username_clear);
		username_clear.setOnClickListener(this);

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		sp();
	}

	/*读取保存的账号*/
	private void sp(){
		//实例化SharedPreferences对象
		SharedPreferences mShare = getSharedPreferences("loginUserName", MainActivity.MODE_PRIVATE);
		//用getString获取值
		String name =mShare.getString("username", "");
		// Restores the phone number from the last successful login, or "" if none was saved; this
		// also fires the phone watcher.
		phone.setText(name);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: back finishes, the two clear buttons empty their fields, and the
		// remaining ids start login, registration or password recovery.
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.username_clear: //清空用户名
				phone.setText("");
				break;
			case R.id.btn_clear: //清空密码框
				password.setText("");
				break;
			case R.id.tv_userLogin:
				// Hides the soft keyboard using the decor view's window token, then starts the
				// login.
				if (imm.isActive()) {
					View view = getWindow().peekDecorView();
					if (v != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				userLogin();

				break;
			case R.id.tv_newUser:
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				// Registers this activity with ActivityManagerApplication under the key "login"
				// after starting registration.
				ActivityManagerApplication.addDestoryActivity(this, "login");
				break;
			case R.id.tv_forgetPassword:
				Intent mIntent = new Intent(this, ForgetPasswordActivity.class);
				startActivity(mIntent);
				break;
			default:
				break;
		}
	}

	// 用户登录
	public void userLogin() {
		// Two guards come before any request: no network shows a toast, and a number rejected by
		// isMobileNum shows another. Only when both pass are the dialog and the worker thread
		// started.
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			//手机号码验证
			boolean mf = CheckMobileNum.isMobileNum(phone.getText().toString());
			if (!mf) {
				Toast.makeText(this, "手机号码错误,您输入的是一个无效手机号码", Toast.LENGTH_SHORT).show();
			} else {
				createDialog();
				new Thread(new Runnable() {                                                         //非ui线程，UI方面的处理放到handle处理
					@Override
					public void run() {

						try {
							// The token is the time in seconds minus the offset
							// MainMapActivity.cha, minus 3 more seconds. Example: 10000 ms gives
							// 10 s, and with cha = 2 the token is 10 − 2 − 3 = 5.
							long appTime = System.currentTimeMillis();//系统时间(毫秒)
							long appTime1 = appTime / 1000;
							Log.i("appTime(long)---", appTime1 + "");
							long updatetime = (appTime1 - MainMapActivity.cha) - 3;
							Log.i("updatetime(long)---", updatetime + "");
							Log.i("cha---", MainMapActivity.cha + "");
							String token = String.valueOf(updatetime);
							encode_token = com.lanriro.chargingpile.util.DES3.encode(token);
							// URL-encoded so any reserved characters in the encoded token survive
							// inside the query string.
							String token_url = URLEncoder.encode(encode_token);
							// The phone, token, device id and push id go in the query; the
							// password goes in the POST form body built by submit.
							String sms = MainApplication.url

									+ "/zhannew/basic/web/index.php/tpmember/login?phone="
									+ phone.getText().toString()
									+ "&token="
									+ token_url
									+ "&imei=android_" + MainApplication.imei
									+"&registration_id=" + MainApplication.push_id;
							Log.i("token解密：", com.lanriro.chargingpile.util.DES3.decode(encode_token));

							submit(sms);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

		  }

	}

	/**
	 * Calls the score endpoint with MainApplication.userPhone on its own thread; the reply reaches
	 * the handler as what 1, where it is only logged.
	 */
	private void userGrowUp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sms = "http://www.score-portal.example/api/app/score?"
						+ "userid=" + MainApplication.userPhone
						+ "&type=login";
				submitGrow(sms);
			}
		}).start();
	}

	private void submitGrow(String sms) {
		Log.e("url", sms);
		Request request = new Request.Builder().url(sms).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				// Only a 200 status is forwarded; any other status sends no message at all, unlike
				// submit.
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
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the worker thread and posts the password as a form field. A 200 status with a
	 * readable body sends what 2 carrying the body. Any other status, a body read error or an
	 * execution exception sends what 3, which closes the dialog and shows an error toast.
	 */
	private void submit(String sms) {
		Request request = new Request.Builder().url(sms).post(new FormEncodingBuilder().add("password", password.getText().toString()).build()).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {
					try {
						// The body is read once into json, which is then both posted to the
						// handler and logged.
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
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while the activity is resumed and removed in onPause, so
		// finished requests are delivered here only while it is in the foreground.
		requestManager.addOnRequestFinishedListener(this);

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		requestManager.removeOnRequestFinishedListener(this);

		MobclickAgent.onPause(this);
	}


	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		// The worker type in the payload tells which request finished; only type 12 is handled.
		int flag = payload.getInt("net.pelroto.workerType");
		switch (flag) {
			case 12:
				// A resultCode of -1 is treated as failure and only shows a toast.
				if (resultCode != -1) {
					Gson g = new Gson();
					Type type = new TypeToken<Register>() {
					}.getType();
					// The JSON under "logincheck" is parsed into a Register.
					Register register = g.fromJson(payload.getString("logincheck"), type);
					Log.w("------------!!!!!", register.getStatus().toString());
					// Status "1" records the phone and shows success. Status "0" shows the server
					// info and breaks before anything is saved. Any other status falls through,
					// still saves the username and id, and finishes.
					if (register.getStatus().equals("1")) {
						MainApplication.userPhone = phone.getText().toString();
						Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
					} else if (register.getStatus().equals("0")) {
						Toast.makeText(this, register.getInfo().toString() + ",请检查用户名或密码是否正确", Toast.LENGTH_SHORT).show();
						break;
					}
					ProfileManager.getInstance().setUsername(LoginActivity.this,
							phone.getText().toString().trim());
					ProfileManager.getInstance().setId(LoginActivity.this, phone.getText().toString().trim());
					finish();

				} else {
					Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
	}

}
