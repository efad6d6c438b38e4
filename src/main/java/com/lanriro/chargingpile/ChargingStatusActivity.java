/*
 * Shows a live charging session. One second after start, and then every 10 seconds, it polls a
 * signed status endpoint and fills the voltage, current, cost, energy and progress views. A second
 * timer runs a local one-second clock, seeded once from the server's charging time, whose text
 * reaches the views through mHandler. Charging ends either when the user confirms in a dialog or
 * when the server reports status 9. Both paths cancel the timers and call chargingEnd, which opens
 * the order details on success or rebuilds the timers through resumePolling on failure.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.loonggg.circleprogressbarlibrary.view.CircleProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * ChargingStatus(充电状态)
 */
public class ChargingStatusActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_charging;
	private TextView tv_charging;

	private TextView tv_stop;
	private TextView tv_chongdianliang;
	private TextView tv_zhuang_num;
	private TextView tv_jindu;

	private TextView tv_dianya;
	private TextView tv_dianliu;
	private TextView tv_time;
	private TextView tv_cost;

	String stubId;
	String stubGroupId;

	CircleProgressBar bar;

	LoadingDialog dialog;

	/**
	 * Drives the local elapsed-time clock. resumePolling replaces it, because a cancelled Timer
	 * cannot take new tasks.
	 */
	private Timer timer;
	SimpleDateFormat formatter;
	/**
	 * Charging seconds shown in tv_time. Seeded from the server's timeCharge on the first charging
	 * response, then incremented once per second by the clock task.
	 */
	int elapsedSeconds;

	/**
	 * Drives the status poll scheduled in setTimerTask.
	 */
	private Timer mTimer;// 计时器
	
	/**
	 * Incremented on every poll tick before the status request is sent.
	 */
	private int taskCount = 0;
	/**
	 * Stays 0 until the clock has been started. This lets timeCharge seed elapsedSeconds only once
	 * and tells resumePolling whether to restart the clock.
	 */
	private int timerStarted = 0;
	
	/**
	 * Taken from each status response and forwarded by chargingEnd to the order details screen.
	 */
	private String zhan_idc;
	/**
	 * Set to 0 when the user ends charging and to 1 when the server reports status 9.
	 */
	public static int no = 0;

	/**
	 * Created on the main thread along with the activity, so messages sent from Timer threads are
	 * handled where views may be changed; what 2 carries the formatted clock text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_time.setText(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_status);
		initData();
		initViews();
		
		// The dialog and both timers must exist before the first poll fires one second later,
		// since chargingEnd and the clock task use them.
		dialog = new LoadingDialog(ChargingStatusActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		timer = new Timer();
		formatter = new SimpleDateFormat("HH:mm:ss");
		// Formatting a millisecond count as a GMT time of day turns it into a duration; HH wraps
		// back to 00 after 24 hours.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		
		mTimer = new Timer();
        setTimerTask();
	}

	private void setTimerTasks() {
		// Runs at once and then every 1000 ms on the Timer's own thread, not the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				elapsedSeconds++;
				// elapsedSeconds 是计时的秒数，格式化为 时:分:秒
				long sm = elapsedSeconds * 1000;
				String smh = formatter.format(sm);

				Message message = new Message();
				message.obj = smh;
				message.what = 2;
				// Passes the text to mHandler, because views may only be changed on the main
				// thread.
				mHandler.sendMessage(message);
			}
		}, 0, 1000);
	}

	private void initData() {
		// Extras supplied by the launching activity; null when the launcher did not set them.
		stubId = getIntent().getStringExtra("stubId");
		stubGroupId = getIntent().getStringExtra("stubGroupId");
	}

	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_charging = (ImageView) findViewById(R.id.iv_charging);
		tv_charging = (TextView) findViewById(R.id.tv_charging);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_stop.setOnClickListener(this);
		tv_chongdianliang = (TextView) findViewById(R.id.tv_chongdianliang);

		tv_zhuang_num = (TextView) findViewById(R.id.tv_zhuang_num);
		tv_jindu = (TextView) findViewById(R.id.tv_jindu);

		tv_dianya = (TextView) findViewById(R.id.tv_dianya);
		tv_dianliu = (TextView) findViewById(R.id.tv_dianliu);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_cost = (TextView) findViewById(R.id.tv_cost);

		bar = (CircleProgressBar) findViewById(R.id.pb);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:// 返回
			finish();
			break;

		// Ending needs confirmation. On confirm, both timers are cancelled so that no poll or tick
		// runs alongside the end request.
		case R.id.tv_stop:// 结束充电
			new AlertDialog(this).builder().setMsg("是否结束本次充电")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							chargingEnd();
							no = 0;
							mTimer.cancel();
							timer.cancel();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;

		default:
			break;
		}
	}

	/**
	 * 充电中状态
	 */
	private void chargingStatus() {
		// The request time in epoch seconds, shifted by MainMapActivity.cha and 3 more seconds.
		// Example: 5,000,999 ms gives 5000 s; with cha at 10 the timer is 4987.
		long appTime = System.currentTimeMillis();
		long appTime1 = appTime/1000;
		long updatetime = appTime1-MainMapActivity.cha-3;
		String token = String.valueOf(updatetime);
		// The sign is the MD5 of supplier, timer and user_id followed by the key, in that fixed
		// order. Any parameter change must be made in both the query and the hashed string.
		String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/status?supplier=星星充电&timer="+updatetime+"&user_id="+MainApplication.userId+"&ver=1.0&sign="+Md5Util.md5("supplier=星星充电&timer="+token+"&user_id="+MainApplication.userId+"&key=API_KEY_PLACEHOLDER");
		
		OkHttpUtils.get().url(url).build().connTimeOut(10000).readTimeOut(10000).execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				// A failed poll only shows a toast; the timer keeps polling.
				Toast.makeText(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.e("status===", response);
				
				// A missing code, or any code other than 200 and 110, leaves the screen unchanged
				// until the next poll.
				String code = JsonUtils.getKeyResult(response, "code");
				if (code != null) {
					if (code.equals("200")) {
						String data = JsonUtils.getKeyResult(response, "data");
						String status = JsonUtils.getKeyResult(data, "status");
						zhan_idc = JsonUtils.getKeyResult(data, "zhanIDC");
						
						// Status 1 means charging is in progress and refreshes every view; status
						// 9 means the session has ended on the server.
						if (status.equals("1")) {
							String chargeType = JsonUtils.getKeyResult(data, "chargeType");
							// Type 0 shows the text label and hides the image; type 1 does the
							// reverse.
							if (chargeType.equals("0")) {// 直流
								iv_charging.setVisibility(View.GONE);
								tv_charging.setVisibility(View.VISIBLE);
							} else if(chargeType.equals("1")) {// 交流
								iv_charging.setVisibility(View.VISIBLE);
								tv_charging.setVisibility(View.GONE);
							}
						
							String name = JsonUtils.getKeyResult(data, "name");
							// When no name is given, the stubId from this response is shown
							// instead.
							if (name.equals(""))
							{
								String stubId = JsonUtils.getKeyResult(data, "stubId");
								tv_zhuang_num.setText(stubId);
							} else {
								tv_zhuang_num.setText(name);
							}
							
							String feeTotal = JsonUtils.getKeyResult(data, "feeTotal");//费用
							if (feeTotal.equals("")) {
								tv_cost.setText("--");
							} else {
								tv_cost.setText(feeTotal);
							}
							
							String current = JsonUtils.getKeyResult(data, "current");//电流
							if (current.equals("")) {
								tv_dianliu.setText("--");
							} else {
								tv_dianliu.setText(current);
							}
							
							String voltage = JsonUtils.getKeyResult(data, "voltage");//电压
							if (voltage.equals("")) {
								tv_dianya.setText("--");
							} else {
								tv_dianya.setText(voltage);
							}
							
							String soc = JsonUtils.getKeyResult(data, "soc");//电池电量soc百分比，只有交流时显示进度
							if (chargeType.equals("1")) {// 交流
								if (!soc.equals("")) {
									tv_jindu.setText(soc+"%");
									float progress = 0;
									try {
										// Example: soc "45" shows "45%" and sets the bar to 0.45.
										// If soc is not a number, the bar is set to 0.
										progress = Float.parseFloat(soc) * 0.01f;
										Log.e("111",progress+"");
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									bar.setProgress(progress,7000);// 进度设置
								} else {
									tv_jindu.setText("--");
								}
							}else if(chargeType.equals("0")){// 直流
								tv_jindu.setText("--");
							}
							
							// The clock is seeded only once. Later polls let it keep counting
							// locally instead of resetting it to the server value.
							if (timerStarted == 0) {
								String timeCharge = JsonUtils.getKeyResult(data, "timeCharge");//充电时长
								if (timeCharge.equals("")) {
									tv_time.setText("--:--:--");
								} else {
									elapsedSeconds = Integer.parseInt(timeCharge);
									// 开启线程
									new Thread(new Runnable() {
										@Override
										public void run() {
											// schedule returns at once, so this thread only hands
											// the clock task to timer.
											setTimerTasks();
										}
									}).start();
									timerStarted++;
								}
							}
							
							String power = JsonUtils.getKeyResult(data, "power");//已充电量
							tv_chongdianliang.setText(power);
							
						} else if (status.equals("9"))
						{
							// 充电结束
							no =1;
							// Asks the server to close the order and stops polling and the clock.
							chargingEnd();
							mTimer.cancel();
							timer.cancel();
						}
					} else if (code.equals("110")) {
						// Code 110 means the session is already over: both timers stop and the
						// screen closes.
						mTimer.cancel();
						timer.cancel();
						Toast.makeText(getApplicationContext(),"本次充电已结束", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		});
	}

	/**
	 * 充电结束
	 */
	private void chargingEnd() {
	// Shown before the request and cancelled in both callbacks.
	if (dialog!=null) {
		dialog.show();
	}
		long appTime = System.currentTimeMillis();
		long appTime1 = appTime/1000;
		// Uses the same timestamp and signature scheme as chargingStatus.
		long updatetime = appTime1-MainMapActivity.cha-3;
		String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/end?supplier=星星充电&timer="+updatetime+"&user_id="+MainApplication.userId+"&ver=1.0&sign="+Md5Util.md5("supplier=星星充电&timer="+updatetime+"&user_id="+MainApplication.userId+"&key=API_KEY_PLACEHOLDER");
		OkHttpUtils.get().url(url).build().connTimeOut(10000).readTimeOut(10000).execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT).show();
				dialog.cancel();
				// On failure, the timers the caller already cancelled are rebuilt so monitoring
				// continues.
				resumePolling();
			}

			@Override
			public void onResponse(String response) {
				dialog.cancel();
				String code = JsonUtils.getKeyResult(response, "code");
				Log.e("code_end", code);
				// Code 200 passes the closing figures and zhan_idc to OderDetailsActivity and
				// closes this screen. Code 400 means the order does not exist and also closes it.
				// Any other code shows error_message and resumes polling.
				if (code.equals("200")) {
					String data = JsonUtils.getKeyResult(response, "data");
					
					String hongbao = JsonUtils.getKeyResult(data, "hongbao");
					String money = JsonUtils.getKeyResult(data, "money");
					String time_charge = JsonUtils
							.getKeyResult(data, "time_charge");
					String power = JsonUtils.getKeyResult(data, "power");
					String feeTotal = JsonUtils
							.getKeyResult(data, "feeTotal");
					String zhuang_id = JsonUtils.getKeyResult(data, "zhan_id");
					String end_info = JsonUtils.getKeyResult(data, "end_info");
					String url = JsonUtils.getKeyResult(data, "url");
					String order_id = JsonUtils.getKeyResult(data, "order_id");
					
					Intent intent = new Intent(getApplication(),
							OderDetailsActivity.class);
					intent.putExtra("hongbao", hongbao);
					intent.putExtra("money", money);
					intent.putExtra("time_charge", time_charge);
					intent.putExtra("power", power);
					intent.putExtra("feeTotal", feeTotal);
					intent.putExtra("zhuang_id", zhuang_id);
					intent.putExtra("end_info", end_info);
					intent.putExtra("url", url);
					intent.putExtra("order_id", order_id);
					intent.putExtra("zhan_idc", zhan_idc);
					startActivity(intent);
					
					finish();
				} else if (code.equals("400")) {
					Toast.makeText(getApplicationContext(),"订单不存在", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String error_message = JsonUtils.getKeyResult(response, "error_message");
					Toast.makeText(getApplication(), error_message, Toast.LENGTH_SHORT).show();
					resumePolling();
				}
			}
		});
	}

	/**
	 * Fresh Timers are needed because cancelled ones cannot be reused. Nothing restarts once the
	 * activity is finishing. The poll again waits 1 s first, and the clock resumes from the
	 * current elapsedSeconds only if it had been started before.
	 */
	private void resumePolling() {
		if (isFinishing()) {
			return;
		}
		mTimer = new Timer();
		setTimerTask();
		timer = new Timer();
		if (timerStarted > 0) {
			setTimerTasks();
		}
	}

	/**
	 * 时间转换
	 * 
	 * @param l
	 * @return
	 */
	private static String formatLongToTimeStr(Long l) {
		// Example: 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min, returning
		// "01:02:05".
		int hour = 0;
		int minute = 0;
		int second = l.intValue() / 1000;

		if (second > 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute > 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
	}

	/**
	 * 时间与0进行比较
	 * 
	 * @param data
	 * @return
	 */
	private static String getTwoLength(final int data) {
		// Pads single digits with a leading zero: 7 becomes "07", while 12 stays "12".
		return data < 10 ? "0" + data : "" + data;
	}

	private void setTimerTask() {
	    mTimer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	        	// Runs on mTimer's thread, so each poll request is started off the main thread.
	        	taskCount++;
	        	chargingStatus();
	        }
	    }, 1000, 10000);    // 延迟1秒后，每10秒查询一次状态
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both timers so that no poll or tick runs after the activity is destroyed.
		mTimer.cancel();
		timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics library sees when this page
		// is shown and hidden.
		MobclickAgent.onPause(this);

	}
	
	/**
	 * Treats timestamp as seconds and formats it in GMT as HH:mm:ss; 3725 gives "01:02:05".
	 */
	public String getStandardTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));//时区定义并进行时间获取
			Date date = new Date(timestamp * 1000);
			sdf.format(date);//时间转换
			return sdf.format(date);
	}

}
