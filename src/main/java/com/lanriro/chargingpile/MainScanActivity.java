/*
 * Shows the scan tab of the bottom navigation and, for a logged-in user with an active charging
 * order, a live charging panel. onResume makes one signed status request, and a 200 code shows the
 * panel and starts a timer that calls chargingStatus every ten seconds. Each poll refreshes the
 * cost, energy, gun name and state of charge. The first poll that carries a charge time seeds j
 * and starts a one-second timer that posts the elapsed time through mHandler. When the server
 * reports the session over, chargingEnd fetches the order summary and opens the details screen,
 * and both timers are cancelled.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.camera.CaptureActivity;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.loonggg.circleprogressbarlibrary.view.CircleProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MainScanActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_tab_index,ll_tab_our,ll_tab_find;
	private ImageView iv_scan,iv_our;
	/**
	 * Time of the last back press in milliseconds; a second press within 2000 ms of it exits the
	 * app.
	 */
	private long exitTime = 0;
	private int i = 0;
	/**
	 * One-second timer that drives the elapsed-time display; it stays null until a status poll
	 * carries a charge time.
	 */
	private Timer timer;
	LoadingDialog dialog;
	private TextView tv_time,tv_cost,tv_zhuang_num,tv_charging,tv_chongdianliang;
	private ImageView iv_charging;
	private TextView tv_go;
	/**
	 * Pile number from the latest status poll, forwarded to the order details screen when charging
	 * ends; it is empty until a poll succeeds.
	 */
	private String zhan_idc = "";
	private CircleProgressBar bar;
	private RelativeLayout rl_charging_status;
	private LinearLayout ll_scan;
	/**
	 * Ten-second polling timer created by setTimerTask, and cancelled on pause, on tv_go and when
	 * charging ends.
	 */
	private Timer mTimer;
	/**
	 * Elapsed charging seconds, seeded from the server's timeCharge and incremented once per
	 * second by the display timer.
	 */
	int j;
	SimpleDateFormat formatter;
	/**
	 * Zero until the elapsed-time timer has been started; tv_go resets it so the next poll starts
	 * the timer again from the server's value.
	 */
	private int z = 0;
	/**
	 * Set to 1 when a poll reports status 9, meaning charging has finished.
	 */
	public static int no = 0;
	public static String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_scan);
		dialog=new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		initViews();
		//设置时间时时分秒初始值
		formatter = new SimpleDateFormat("HH:mm:ss");
		//使用0时区，按时长格式化
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	}
	private void initViews(){
		ll_tab_index=(LinearLayout)findViewById(R.id.ll_tab_index);
		ll_tab_index.setOnClickListener(this);
		ll_tab_our=(LinearLayout)findViewById(R.id.ll_tab_our);
		ll_tab_our.setOnClickListener(this);
		ll_tab_find=(LinearLayout)findViewById(R.id.ll_tab_find);
		ll_tab_find.setOnClickListener(this);
		iv_scan=(ImageView)findViewById(R.id.iv_scan);
		iv_scan.setOnClickListener(this);

		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_cost = (TextView)findViewById(R.id.tv_cost);
		tv_zhuang_num = (TextView)findViewById(R.id.tv_zhuang_num);
		iv_charging = (ImageView)findViewById(R.id.iv_charging);
		tv_charging = (TextView)findViewById(R.id.tv_charging);
		tv_chongdianliang = (TextView)findViewById(R.id.tv_chongdianliang);
		tv_go = (TextView)findViewById(R.id.tv_go);
		tv_go.setOnClickListener(this);

		bar = (CircleProgressBar) findViewById(R.id.pb);
		rl_charging_status = (RelativeLayout)findViewById(R.id.rl_charging_status);
		ll_scan = (LinearLayout)findViewById(R.id.ll_scan);

		//下方导航消息
		iv_our = (ImageView)findViewById(R.id.iv_our);
		// The profile tab shows its highlighted drawable when MainMapActivity reports a message or
		// a non-zero review count; if neither branch matches, the image from the layout stays.
		if(MainMapActivity.have_message == 0 && MainMapActivity.have_pinglun == 0){
			iv_our.setImageResource(R.drawable.tab_our);
		}else if(MainMapActivity.have_message == 1 || MainMapActivity.have_pinglun != 0){
			iv_our.setImageResource(R.drawable.tab_our_h);

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Tab switches replace this activity: the target starts without animation, this activity
		// finishes, and overridePendingTransition(0, 0) suppresses the exit animation as well.
		case R.id.ll_tab_index:
			intent=new Intent(getApplication(),MainMapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_tab_find:
			Intent intent5=new Intent(getApplication(),FindActivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent5);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.ll_tab_our:
			Intent intent1=new Intent(getApplication(),UserCenterActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			finish();
			overridePendingTransition(0, 0);
			break;
			case R.id.iv_scan:
				// Scanning needs a logged-in user; otherwise the login screen opens instead of
				// CaptureActivity.
				if(!MainApplication.isLogin())
				{
					Toast.makeText(getApplication(),"请先登录",Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplication(),LoginActivity.class));
				}
				else{
					startActivity(new Intent(getApplication(),CaptureActivity.class));
				}
			break;
			// Opening the detailed status screen stops both timers and resets z. When this screen
			// resumes, the elapsed timer therefore restarts from the server's timeCharge instead
			// of continuing a stale count.
			case R.id.tv_go:
				startActivity(new Intent(getApplication(),ChargingStatusActivity.class));
				mTimer.cancel();
				if(timer != null){
					timer.cancel();
				}
				z = 0;
				break;
		default:
			break;
		}
	}


	/**
	 * Bound to the thread that constructs the activity, so timer tasks post what-2 messages here
	 * rather than touching tv_time from their background thread.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 2:
					tv_time.setText(msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};

	//时时间展示
	private void setTimerTasks(){
		timer = new Timer();
		// The first tick runs immediately and then every second. j is incremented before
		// formatting, so with j seeded to 3725 the first value shown is 01:02:06.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				// 使用handler发送消息
				j++;
				//格式化已充电时长
				final long sm = j * 1000;
				// The GMT formatter turns the millisecond count into a clock-style duration; HH
				// only spans 00 to 23, so durations of 24 hours or more wrap.
				String smh = formatter.format(sm);

				//把时间差值发送到显示时间的地方
				Message message = new Message();
				message.obj = smh;
				message.what = 2;
				mHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It exits only while MainMapActivity.isMap is set, and then only
		// on a second press within two seconds.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(MainMapActivity.isMap){
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// Exiting clears the showdialog preferences, finishes this activity and kills
					// the whole process.
					SharedPreferences mySharedPreferences = getSharedPreferences("showdialog",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.clear();
					editor.commit();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setTimerTask() {
		// Cancelling first keeps a single polling timer even when onResume runs repeatedly.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer=new Timer();
		// The first poll comes after one second and then every ten seconds on the timer's thread;
		// chargingStatus only issues the asynchronous request there.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				i++;
				chargingStatus();
			}
		}, 1000, 10000);
	}

	private void chargingStatus() {

		long appTime1 = System.currentTimeMillis() / 1000;
		// The timer parameter is device time in seconds, minus MainMapActivity.cha, minus 3; for
		// example, device time 1000000 with cha 20 gives 999977.
		long updatetime = appTime1 - MainMapActivity.cha - 3;
		String token = String.valueOf(updatetime);
		String supplier = "星星充电";
		// The sign is the MD5 of supplier, timer and user_id joined in this fixed order plus a
		// key. ver is sent but not signed, so the three signed values must match the query
		// exactly.
		String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/status?" + "supplier=" + supplier +  "&timer=" + token +"&user_id="+ MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("supplier="+supplier+"&timer=" + token+"&user_id="+MainApplication.userId+"&key="+"YOUR_SIGN_KEY");
		Log.e("urlstatus",url);
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.connTimeOut(10000l)
				.readTimeOut(10000l)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response) {
						String code = JsonUtils.getKeyResult(response, "code");
						// A null code ignores the response. Code 200 is read further through
						// data.status; 110 ends the order by fetching the summary and stopping
						// both timers. Any other code leaves polling running.
						if (code != null) {
							if (code.equals("200")) {
								String data = JsonUtils.getKeyResult(response, "data");
								//状态
								String status = JsonUtils.getKeyResult(data, "status");
								//获取桩的编号
								zhan_idc = JsonUtils.getKeyResult(data, "zhanIDC");
								//充电中
								if(status.equals("1")){
									// chargeType 0 shows the text label and 1 shows the image; the
									// value also decides below whether soc drives the progress
									// ring.
									String chargeType = JsonUtils.getKeyResult(data, "chargeType");
									if(chargeType.equals("0")){
										iv_charging.setVisibility(View.GONE);
										tv_charging.setVisibility(View.VISIBLE);
									}else if(chargeType.equals("1")){
										iv_charging.setVisibility(View.VISIBLE);
										tv_charging.setVisibility(View.GONE);
									}
									//枪名称
									String name = JsonUtils.getKeyResult(data, "name");
									// An empty gun name falls back to the stub id.
									if(name.equals("")){
										String stubId = JsonUtils.getKeyResult(data,"stubId");
										tv_zhuang_num.setText(stubId);
									}else{
										tv_zhuang_num.setText(name);
									}
									//充电金额
									String feeTotal = JsonUtils.getKeyResult(data, "feeTotal");
									if(feeTotal.equals("")){
										tv_cost.setText("--");
									}else{
										tv_cost.setText(feeTotal);
									}
									//剩余电量
									String soc = JsonUtils.getKeyResult(data, "soc");
									// For chargeType 1, soc is a percentage scaled to a fraction,
									// so "85" becomes 0.85. An unparseable value leaves f at 0,
									// and the ring is still set.
									if(chargeType.equals("1")){//自动停车
										if(!soc.equals("")){

											float f = 0;
											try {
												f = Float.parseFloat(soc)*0.01f;
												Log.e("111", ""+f);
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											bar.setProgress(f, 7000);
										}
									}else if(chargeType.equals("0")){//定时停车
									}
									// Only the first poll with a non-empty timeCharge starts the
									// one-second timer. z then stays 1, so later polls neither
									// reset j nor start a second timer.
									if(z == 0){
										//时间
										String timeCharge = JsonUtils.getKeyResult(data, "timeCharge");
										//格式化充电时间
										if(timeCharge.equals("")){
											tv_time.setText("--:--:--");
										}else{
											// timeCharge is taken as whole seconds already
											// charged; a non-numeric value throws here.
											j = Integer.parseInt(timeCharge);
											new Thread(new Runnable() {
												@Override
												public void run() {
													setTimerTasks();
												}
											}).start();

											z++;
										}

									}


									//充电电量度
									String power = JsonUtils.getKeyResult(data, "power");
									tv_chongdianliang.setText(power);

								}else if(status.equals("9")){//结束充电
									// Status 9 ends the session: no is set, the summary request is
									// issued and both timers stop.
									no = 1;
									chargingEnd();
									mTimer.cancel();
									//不为空则取消
									if(timer != null){
										timer.cancel();
									}
								}
							}else if(code.equals("110")){
								chargingEnd();
								//不为空则取消
								if(mTimer != null){
									mTimer.cancel();
								}
								//不为空则取消
								if(timer != null){
									timer.cancel();
								}

							}
						}


					}
				});
	}

	/**
	 * Formats a count of seconds as HH:mm:ss in GMT+0, so 3661 gives 01:01:01.
	 */
	public String getStandardTime(long timestamp ){
		String formats ="HH:mm:ss";//设置格式
		SimpleDateFormat sdf = new SimpleDateFormat(formats, Locale.getDefault());
		//设置时区为+0
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		Date date = new Date(timestamp * 1000);//时间戳为10位需*1000，时间戳为13位的话不需乘1000
		sdf.format(date);
		return sdf.format(date);
	}
	/**
	 * Requests the order summary from the end endpoint, using the same timer and signing scheme as
	 * the status poll.
	 */
	private void chargingEnd() {

		long appTime1 = System.currentTimeMillis() / 1000;
		long updatetime = appTime1 - MainMapActivity.cha - 3;
		String token = String.valueOf(updatetime);
		String supplier="星星充电";
		String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/end?" + "supplier=" + supplier + "&timer=" + token + "&user_id=" + MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("supplier="+supplier+"&timer=" + token+"&user_id="+MainApplication.userId+"&key="+"YOUR_SIGN_KEY");
		Log.e("urlend===",url);
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.connTimeOut(10000l)
				.readTimeOut(10000l)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();

					}
					@Override
					public void onResponse(String response) {
						String code = JsonUtils.getKeyResult(response, "code");
						// On 200, every data field is forwarded as a string extra to
						// OderDetailsActivity, together with the zhan_idc remembered from the last
						// status poll.
						if(code.equals("200")){
							String data = JsonUtils.getKeyResult(response, "data");
							String hongbao = JsonUtils.getKeyResult(data, "hongbao");
							String money = JsonUtils.getKeyResult(data, "money");
							String time_charge = JsonUtils.getKeyResult(data, "time_charge");
							String power = JsonUtils.getKeyResult(data, "power");
							String feeTotal = JsonUtils.getKeyResult(data, "feeTotal");
							String end_info = JsonUtils.getKeyResult(data, "end_info");
							String url = JsonUtils.getKeyResult(data, "url");
							String zhuang_id = JsonUtils.getKeyResult(data, "zhan_id");
							String order_id = JsonUtils.getKeyResult(data, "order_id");
							//发起订单详情
							Intent intent = new Intent(getApplication(),OderDetailsActivity.class);
							intent.putExtra("hongbao", hongbao);
							intent.putExtra("money", money);
							intent.putExtra("time_charge", time_charge);
							intent.putExtra("power", power);
							intent.putExtra("feeTotal",feeTotal);
							intent.putExtra("end_info", end_info);
							intent.putExtra("url", url);
							intent.putExtra("zhuang_id", zhuang_id);
							intent.putExtra("order_id", order_id);
							intent.putExtra("zhan_idc", zhan_idc);
							startActivity(intent);
						}else if(code.equals("400")){
							mTimer.cancel();
							//不为空则取消
							if(timer != null){
								timer.cancel();
							}
						}else{
							String error_message = JsonUtils.getKeyResult(response, "error_message");
							Toast.makeText(getApplication(), error_message, Toast.LENGTH_SHORT).show();
							mTimer.cancel();
							if(timer != null){
								timer.cancel();
							}
						}

					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mTimer != null){
			mTimer.cancel();
		}
	}

	/**
	 * Every resume checks again for an active order, and logged-out users always see the scan
	 * panel.
	 */
	protected void onResume() {
		super.onResume();
		//已经登录
		if(MainApplication.isLogin()){
			chargingStatuss();
		}else{//没有登录
			ll_scan.setVisibility(View.VISIBLE);
			rl_charging_status.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the same signed status request as chargingStatus but reads only the code. A 200 means
	 * an order is active, so polling starts and the charging panel replaces the scan panel; any
	 * other code shows the scan panel.
	 */
	private void chargingStatuss() {

		long appTime1 = System.currentTimeMillis() / 1000;
		long updatetime = appTime1 - MainMapActivity.cha - 3;
		String token = String.valueOf(updatetime);
		String supplier = "星星充电";
		String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/status?" + "supplier=" + supplier +  "&timer=" + token +"&user_id="+ MainApplication.userId + "&ver=1.0" + "&sign=" + Md5Util.md5("supplier="+supplier+"&timer=" + token+"&user_id="+MainApplication.userId+"&key="+"YOUR_SIGN_KEY");
		Log.e("urlstatus",url);
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.connTimeOut(10000l)
				.readTimeOut(10000l)
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response) {
						String code = JsonUtils.getKeyResult(response, "code");
						if(code.equals("200")){
							setTimerTask();
							ll_scan.setVisibility(View.GONE);
							rl_charging_status.setVisibility(View.VISIBLE);
							Log.e("首页查询订单=", "有");
						}else{
							ll_scan.setVisibility(View.VISIBLE);
							rl_charging_status.setVisibility(View.GONE);
							Log.e("首页查询订单=", "没有");

						}
					}
				});
	}


}
