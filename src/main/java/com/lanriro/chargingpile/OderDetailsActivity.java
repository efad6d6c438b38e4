/*
 * Shows the summary of a finished charging order passed in through Intent extras, lets the user
 * rate and comment on it, and offers a red-packet share to WeChat. onCreate reads the extras,
 * starts a background request for the share title, text and icon, and then binds the views, so the
 * share fields keep their defaults until that request answers. Pressing submit sends the star
 * level and, if text was entered, the comment as separate GET requests whose replies are only
 * logged. It then replaces the input with the read-only comment and reveals the share button.
 * ShareSDK reports every share outcome back to this activity, which shows that button again.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.view.RatingBarView;
import com.lanriro.chargingpile.view.RatingBarView.OnRatingListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

public class OderDetailsActivity extends Activity implements OnClickListener,PlatformActionListener{

	private ImageView iv_back;
	private TextView tv_zhuang_no;
	//充电介绍
	private TextView tv_charging_time;
	private TextView tv_charging_liang;
	private TextView tv_charging_cost;
	private TextView tv_charging_hongbao;
	private TextView tv_charging_shifu;
    //红包分享
	private ImageView iv_hongbao;
	
	private PopupWindow popupWindow;
	private View popupWindowView;
	
	//充电介绍
	private String zhuang_id;
	private String time;
	private String liang;
	private String jine;
	private String hongbao;
	private String shifu;
	//充电结束原因
	private String end_info;
    private TextView tv_tishi;
    //评论
    private LinearLayout ll_order;
    private TextView tv_submit;
    private TextView tv_pinglun;
    private EditText et_pinglun;
    //评星
    private RatingBarView ratingBarView;
    //评分
    private RatingBar ratingBar;
    //订单id
    private String order_id;
    
    /**
     * Overwritten in getIntentData by the "url" extra before any share can read it, so this
     * default never reaches a share.
     */
    private String url="1";
    /**
     * icon, title and text keep these defaults until initData's response with rtnCode "0" replaces
     * them; a share opened before that sends the defaults.
     */
    private String icon="";
	private String title="";
	private String text=" ";
	private String zhan_idc;
	/**
	 * Stays empty until the rating listener fires; that listener is also what makes tv_submit
	 * visible.
	 */
	private String star_level="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oder_details);
		// ShareSDK is initialised here so the platforms are ready before the share popup can be
		// opened.
		ShareSDK.initSDK(this);
		
		// Order matters: initViews reads the fields getIntentData fills, and it calls equals on
		// time, so the "time_charge" extra must be present.
		getIntentData();
		initData();
		initViews();
	}

	
	private void initViews() {
		ll_order=(LinearLayout) findViewById(R.id.ll_order);
		et_pinglun=(EditText) findViewById(R.id.et_pinglun);
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_pinglun=(TextView) findViewById(R.id.tv_pinglun);
		
		ratingBarView=(RatingBarView) findViewById(R.id.custom_ratingbar);
		// A rating reveals the comment box and submit button and stores the score as text, e.g. 4
		// stars gives star_level "4".
		ratingBarView.setOnRatingListener(new OnRatingListener() {
			
			@Override
			public void onRating(Object bindObject, int ratingScore) {
				et_pinglun.setVisibility(View.VISIBLE);
				tv_submit.setVisibility(View.VISIBLE);
				star_level=String.valueOf(ratingScore);
			}
		});
		
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		
    	tv_zhuang_no=(TextView) findViewById(R.id.tv_zhuang_no);
		tv_zhuang_no.setText(zhuang_id);
		iv_hongbao=(ImageView) findViewById(R.id.iv_hongbao);
		iv_hongbao.setOnClickListener(this);
		
		tv_charging_time=(TextView) findViewById(R.id.tv_charging_time);
		// An empty duration leaves whatever text the layout gives this view.
		if (!time.equals("")) {
			tv_charging_time.setText(time);
		}
		tv_charging_liang=(TextView) findViewById(R.id.tv_charging_liang);
		tv_charging_liang.setText(liang);
		tv_charging_cost=(TextView) findViewById(R.id.tv_charging_cost);
		tv_charging_cost.setText(jine);
		tv_charging_hongbao=(TextView) findViewById(R.id.tv_charging_hongbao);
		tv_charging_hongbao.setText(hongbao);
		tv_charging_shifu=(TextView) findViewById(R.id.tv_charging_shifu);
		tv_charging_shifu.setText(shifu);
		tv_tishi=(TextView) findViewById(R.id.tv_tishi);
		// The value of ChargingStatusActivity.no decides the end-reason line: 0 hides it, and any
		// other value shows the prefix followed by end_info.
		if (ChargingStatusActivity.no==0) {
			tv_tishi.setVisibility(View.GONE);
		}else{
			tv_tishi.setVisibility(View.VISIBLE);
			tv_tishi.setText("结束原因："+end_info);
		}
			
	}

	private void getIntentData() {
		time = getIntent().getStringExtra("time_charge");
		jine = getIntent().getStringExtra("feeTotal");
		hongbao = getIntent().getStringExtra("hongbao");
		shifu = getIntent().getStringExtra("money");
		liang = getIntent().getStringExtra("power");
		url = getIntent().getStringExtra("url");
		end_info = getIntent().getStringExtra("end_info");
		zhuang_id = getIntent().getStringExtra("zhuang_id");
		zhan_idc = getIntent().getStringExtra("zhan_idc");
		order_id = getIntent().getStringExtra("order_id");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			// MainScanActivity.tag is cleared both when leaving here and after a submit.
			MainScanActivity.tag="";
			break;
		case R.id.tv_submit:
			// The rating block is hidden and the rating view made unclickable, so one order is
			// scored once from this screen.
			ll_order.setVisibility(View.GONE);
			iv_hongbao.setVisibility(View.VISIBLE);
			ratingBarView.setClickable(false);
			submitPF();
			// The comment request is skipped for empty text, and any exception from building it is
			// caught so the UI updates below still run.
			if (!et_pinglun.getText().toString().equals("")) {
				try {
					submitComment();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			et_pinglun.setVisibility(View.GONE);
			if (!et_pinglun.getText().toString().equals("")) {
				tv_pinglun.setVisibility(View.VISIBLE);
				tv_pinglun.setText(et_pinglun.getText().toString());
			}	
			tv_submit.setVisibility(View.GONE);
			MainScanActivity.tag="";
			// The toast appears at once, whatever the requests return, because both are
			// asynchronous and their callbacks ignore the result; 0 is Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), "提交成功", 0).show();
			break;
		case R.id.iv_hongbao://弹出分享框
			showHongBaoView();
			break;
		default:
			break;
		}

	}

	/**
	 * Each call inflates a new full-screen, focusable popup and replaces the previous popupWindow
	 * reference.
	 */
	private void showHongBaoView() {
		LayoutInflater mLayoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView =mLayoutInflater.inflate(R.layout.view_share_hongbao, null);
		popupWindow=new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		//点击外面popupwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupAnimation);//设置动画
		
		TextView tv_share_weixin=(TextView) popupWindowView.findViewById(R.id.tv_share_wechat);
		tv_share_weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);
				sp.setText(text);
				// The share image address joins the MainApplication.url base, the upload path and
				// the icon file name from initData.
				sp.setImageUrl(MainApplication.url+"/zhannew/uploadfile/"+icon);
				sp.setUrl(url);
				sp.setShareType(4);
				Platform weixin = ShareSDK.getPlatform(OderDetailsActivity.this, Wechat.NAME);
				weixin.setPlatformActionListener(OderDetailsActivity.this);
				weixin.share(sp);
				popupWindow.dismiss();
			}
		});
		
		TextView tv_share_friend=(TextView) popupWindowView.findViewById(R.id.tv_share_friend);
		tv_share_friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Moments share sets a title, link and image but no text, unlike the chat
				// share above.
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);
				sp.setUrl(url);
				sp.setImageUrl(MainApplication.url+"/zhannew/uploadfile/"+icon);
				sp.setShareType(4);
				Platform wxfriend = ShareSDK.getPlatform(OderDetailsActivity.this, WechatMoments.NAME);
				wxfriend.setPlatformActionListener(OderDetailsActivity.this);
				wxfriend.share(sp);
				popupWindow.dismiss();
			}
		});
		TextView tv_cancle=(TextView) popupWindowView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling shows the share button again, the same as the ShareSDK callbacks do.
				iv_hongbao.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
		
		popupWindow.showAtLocation(tv_share_weixin, Gravity.CENTER, 0, 0);
		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); 
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    private void initData(){
    	// Fetches the share content; onError is empty, so on failure the default title, text and
    	// icon stay in use.
    	OkHttpUtils
		.get()
		.url(MainApplication.url + "/zhannew/basic/web/index.php/fenxiang/get?type=hongbao")
		.build()
		.execute(
				new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						Log.e("response===", response);
						String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
						// Only rtnCode "0" with a non-empty data object updates the fields.
						if (rtnCode.equals("0")) {
							String data = JsonUtils.getKeyResult(response, "data");
							if (data.length()==0) {
								return;
							}
							icon = JsonUtils.getKeyResult(data,
									"icon");
							Log.e("icon", icon);
							title = JsonUtils
									.getKeyResult(data, "title");
							Log.e("title", title);
							text = JsonUtils.getKeyResult(data,
									"text");
							Log.e("text", text);
						}
					}
				});
    }
    

	/**
	 * All three ShareSDK outcomes (cancel, complete, error) show the share button again.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		iv_hongbao.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		iv_hongbao.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		iv_hongbao.setVisibility(View.VISIBLE);
	}
    
    private void showHongBao(){
    	if (!url.equals("")||!title.equals("")||!text.equals("")||!icon.equals("")) {
    		new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					showHongBaoView();
				}
			}, 500);
		}
    	
    }
    
    /**
     * Formats a count of seconds as HH:mm:ss in GMT, so no local offset is added: 3725 gives
     * 01:02:05. Only the hour of the day is shown, so 90000 wraps to 01:00:00.
     */
    public String getStandardTime(long second) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date dt = new Date(second * 1000);
        sdf.format(dt);
        return sdf.format(dt);
    }
    private void submitPF(){
		// timer is device seconds minus the offset in MainMapActivity.cha minus 3, e.g. appTime
		// 1000 and cha 10 give 987.
		long appTime=(System.currentTimeMillis()/1000);
		long updatetime=appTime-MainMapActivity.cha-3L;
		String timer=String.valueOf(updatetime);
		// The sign is the MD5 of the parameters in alphabetical order (order_id, star_level,
		// supplier, timer, user_id, zhan_id, zhuang_id) plus the key. The query string lists
		// zhuang_id before zhan_id and adds ver, which is not signed, so any change to a signed
		// parameter must be made in both strings.
		String url="https://203.0.113.10/zhannew/basic/web/index.php/zhanstar/staradd?order_id="+order_id+"&star_level="+star_level+"&supplier=星星充电"+"&timer="+timer+"&user_id="+MainApplication.userId+"&ver=1.0&zhuang_id="+zhuang_id+"&zhan_id="+zhan_idc
				+"&sign="+Md5Util.md5("order_id="+order_id+"&star_level="+star_level+"&supplier=星星充电"+"&timer="+timer+"&user_id="+MainApplication.userId+"&zhan_id="
		+zhan_idc+"&zhuang_id="+zhuang_id+"&key="+"YOUR_SIGN_KEY");
		Log.e("url====pf", url);
		OkHttpUtils
		.get()
		.url(url)
		.build()
		.connTimeOut(10000)
		.readTimeOut(10000)
		.execute(
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						
					}

					@Override
					public void onResponse(String response) {
						Log.e("response===pf", response);
					}
				});
    }
    
    private void submitComment() throws Exception{
    	long appTime=(System.currentTimeMillis()/1000);
    	Log.i("appTime(long)---", appTime+"");
		// The token uses the same offset but subtracts 2. It is DES3-encoded and then URL-encoded,
		// just as the comment text is URL-encoded, so both can be carried in the query string.
		long updatetime=appTime-MainMapActivity.cha-2L;
		Log.i("updatetime(long)---", updatetime+"");
		Log.i("cha---", MainMapActivity.cha+"");
		String token=String.valueOf(updatetime);
    	String url=MainApplication.url+"/zhannew/basic/web/index.php/tpappcomments/add?userid="+MainApplication.userId+"&zhanid="+zhan_idc+"&comment="+URLEncoder.encode(et_pinglun.getText().toString())+"&tel="+MainApplication.userPhone+"&token="+URLEncoder.encode(DES3.encode(token));
    	OkHttpUtils
		.get()
		.url(url)
		.build()
		.connTimeOut(10000)
		.readTimeOut(10000)
		.execute(
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						
					}

					@Override
					public void onResponse(String response) {
						Log.e("response===comment", response);
					}
				});
    }
}
