/*
 * Shows one charging station passed in as the serializable "zhan" extra: counts, charger types,
 * distance, address, phone, remark and picture. It then asks PoCRequestManager (worker 9) for that
 * station's piles, using the static RequestDataProvider.getZhuanglistMap as the request
 * parameters. onRequestFinished stores the parsed Zhuang list, and setDetail adds one BaifenbiView
 * bar per entry of Util.getMapList. The reply listener is attached in onResume and removed in
 * onPause, so replies are only delivered while the activity is in the foreground. Clicks close the
 * screen, start navigation from MainFragment.center to the station, or open
 * MakeAppointmentActivity with pile ids.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.data.Zhuang;
import com.lanriro.chargingpile.fragment.MainFragment;
import com.lanriro.chargingpile.util.DensityUtil;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.BaifenbiView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.requestDataPack.RequestDataProvider;

public class ZhanDetailActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	
	private TextView name, num, tvTypeState, info, address, phone, type,
			time, hao, state, distance, beizhu, tvYuyue;

	private ImageView ivBack, ivZhan, ivType;
	private RelativeLayout dizhi, yuyue;

	private LinearLayout llDetail;

	private ProgressBar pbZhan;

	private PoCRequestManager requestManager;

	/**
	 * Must be non-null before initView runs, since initView dereferences it throughout.
	 */
	private Zhan zhan = null;

	/**
	 * Holds the piles from the latest worker-9 reply; it is read by setDetail and by the
	 * appointment click.
	 */
	private List<Zhuang> list = new ArrayList<Zhuang>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhan_detail);
		requestManager = PoCRequestManager.from(this);

		// Read before initView and getZhuangList, which both depend on it.
		zhan = (Zhan) getIntent().getSerializableExtra("zhan");

		initView();
		getZhuangList();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.select_dialog_listview);
		ivBack.setOnClickListener(this);
		
		name = (TextView) findViewById(R.id.iv_go_type);
		name.setText(zhan.getZhan_name());
		
		num = (TextView) findViewById(R.id.rg_type);
		
		// k1 comes from slow_num and k2 from fast_num; an empty value or "0" leaves them at 0. For
		// slow "4" and fast "2", the first line reads 6 out of getTotal_num.
		int k1 = 0,k2=0;
		String kong1 = zhan.getSlow_num();
		String kong2=zhan.getFast_num();
		if(!TextUtils.isEmpty(kong1)&&!"0".equals(kong1))
		 k1=Integer.valueOf(kong1);
		if(!TextUtils.isEmpty(kong2)&&!"0".equals(kong2))
		 k2=Integer.valueOf(kong2);
		if((k1+k2)==0) {
			num.setText(0+"\u4e2a\u7a7a\u95f2/" + (zhan.getTotal_num()) + "\u4e2a\u7535\u6869");
		}else{
			num.setText(k1+k2+"\u4e2a\u7a7a\u95f2/" + (zhan.getTotal_num()) + "\u4e2a\u7535\u6869");
		}
		
		state = (TextView) findViewById(R.id.share_moveback);
		// When total_num is empty, the second figure is fixed at 0 instead of k1+k2.
		if (TextUtils.isEmpty(zhan.getTotal_num()))
			state.setText("\u5171 " + zhan.getTotal_num() + "\u4e2a\u7535\u6869\uff0c"
					+ " 0 \u4e2a\u7a7a\u95f2");
		else
			state.setText("\u5171 " + zhan.getTotal_num() + "\u4e2a\u7535\u6869\uff0c "
					+ (k1 + k2) + " \u4e2a\u7a7a\u95f2");

		llDetail = (LinearLayout) findViewById(R.id.collect_listView);

		pbZhan = (ProgressBar) findViewById(R.id.rl_yuyue_type);
		// Percentage is (k1+k2)/total*100, truncated to int. For example, 6 of 8 gives 75.
		pbZhan.setProgress((int) ((k1+k2) * 1.0 / (TextUtils.isEmpty(zhan.getTotal_num()) ? 0
				: Integer.valueOf(zhan.getTotal_num())) * 100));

		distance = (TextView) findViewById(R.id.rb_type1);
		distance.setText(zhan.getDistance());
		// A distance of exactly "0m" is replaced by a fallback label; other values are shown as
		// given.
		if("0m".equals(zhan.getDistance())){
			distance.setText("\u672a\u77e5");
		}else{
			distance.setText(zhan.getDistance());
		}
		
		address = (TextView) findViewById(R.id.rl_your_phone);
		address.setText(zhan.getZhan_address());

		dizhi = (RelativeLayout) findViewById(R.id.rb_type2);
		dizhi.setOnClickListener(this);

		phone = (TextView) findViewById(R.id.iv_input_phone);
		
		phone.setText(zhan.getTelephone());

		yuyue = (RelativeLayout) findViewById(R.id.et_input_remarks);
		yuyue.setOnClickListener(this);
		
		tvYuyue = (TextView) findViewById(R.id.tv_yuyue_submit);

		// 充电桩类型
		type = (TextView) findViewById(R.id.listview_message);
		tvTypeState = (TextView) findViewById(R.id.ll_collect);
		
		String quick = zhan.getFast_num();
		String slow = zhan.getSlow_num();
		// Both counts non-zero gives the combined label; only one non-zero gives that type's
		// label; neither leaves the layout text unchanged.
		if (!TextUtils.isEmpty(quick) && !"0".equals(quick)
				&& !TextUtils.isEmpty(slow) && !"0".equals(slow)) {
			type.setText("\u5145\u7535\u7c7b\u578b\uff1a\u5feb\u5145\u3001\u6162\u5145");
		}else if (!TextUtils.isEmpty(quick) && !"0".equals(quick)) {
			type.setText("\u5145\u7535\u7c7b\u578b\uff1a\u5feb\u5145");
		}else if (!TextUtils.isEmpty(slow) && !"0".equals(slow)) {
			type.setText("\u5145\u7535\u7c7b\u578b\uff1a\u6162\u5145");
		}
		// kt and st are the raw fast and slow counts. tvTypeState pairs kt with k2 and st with k1,
		// so both figures in each pair come from the same field.
		int kt = 0, st = 0;
		if (!TextUtils.isEmpty(zhan.getFast_num())) {
			kt = Integer.valueOf(zhan.getFast_num());
		}
		if (!TextUtils.isEmpty(zhan.getSlow_num())) {
			st = Integer.valueOf(zhan.getSlow_num());
		}
		tvTypeState
				.setText("\u5feb\u5145\u6869\u5171" + kt + "\u4e2a" + "\u5176\u4e2d\u7a7a\u95f2" + k2 + "\u4e2a\n" + "\u6162\u5145\u6869\u5171" + st + "\u4e2a"
						+ "\u5176\u4e2d\u7a7a\u95f2" + k1 + "\u4e2a");

		info = (TextView) findViewById(R.id.alter_moveback);

		beizhu = (TextView) findViewById(R.id.alter_listView);
		if (TextUtils.isEmpty(zhan.getComment()))
			beizhu.setText("\u5907\u6ce8\u4fe1\u606f\uff1a\u6682\u65e0\u8be6\u7ec6\u5145\u7535\u6869\u4fe1\u606f");
		else
			beizhu.setText("\u5907\u6ce8\u4fe1\u606f\uff1a" + zhan.getComment());

		ivType = (ImageView) findViewById(R.id.tv_yuyue_type);
		// The icon depends only on whether k1+k2 is zero.
		if((k1+k2)==0){
			ivType.setImageResource(R.drawable.bg_start2_0);
		}
		else ivType.setImageResource(R.drawable.bg_myinfowindow2_0);
		// Called after setOnClickListener, so the yuyue row stays unclickable and its appointment
		// click branch is not reached.
		yuyue.setClickable(false);
		tvYuyue.setText("\u5f53\u524d\u4e0d\u652f\u6301\u9884\u7ea6");

		ivZhan = (ImageView) findViewById(R.id.rl_yuyue_time);
		// With an empty picture URL the default drawable is set directly instead of going through
		// ImageLoader.
		if (!TextUtils.isEmpty(zhan.getPic())) {// 非空处理
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(ZhanDetailActivity.this));
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();// 图片加载及显示的配置
			builder.cacheInMemory(true); // 设置下载的图片是否缓存在内存中
			builder.cacheOnDisc(true); // 设置下载的图片是否缓存在SD卡中
			builder.showStubImage(R.drawable.default65);
			builder.showImageForEmptyUri(R.drawable.default65);
			builder.showImageOnFail(R.drawable.default65);
			// A radius of 0 means images are displayed without visible rounding.
			builder.displayer(new RoundedBitmapDisplayer(0));
			ImageLoader.getInstance().displayImage(
					zhan.getPic(), 
					ivZhan,
					builder.build());
		} else {
			ivZhan.setImageResource(R.drawable.default65);
		}
		// hao and time stay unfilled until setDetail runs on a non-empty pile list.
		hao = (TextView) findViewById(R.id.collect_back);
		time = (TextView) findViewById(R.id.tv_share);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_dialog_listview:
			finish();
			break;
		
		case R.id.rb_type2:
			// Without a current centre point from MainFragment, the click does nothing.
			if(MainFragment.center != null){
			double dwei = Double.parseDouble(zhan.getPoi_wei());
			double djing = Double.parseDouble(zhan.getPoi_jing());
			// LatLng takes latitude first, so poi_wei is used as latitude and poi_jing as
			// longitude.
			LatLng ll = new LatLng(dwei, djing);
				startNavi(MainFragment.center,ll);
			}
			break;
		case R.id.et_input_remarks:
			String k="", m="", qb="";// 快充、慢充、其他电桩id
			// Only piles with status "2" count. Type "1" fills kuai, "2" fills man, and anything
			// else fills quanbu. The last match of each type wins, and a type with no match is
			// passed as "".
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getStatus().equals("2")){
					if (list.get(i).getType().equals("1")) {
						k =list.get(i).getId()+"";
					}else if(list.get(i).getType().equals("2")) {
						m =list.get(i).getId()+"";
					}else {
						qb =list.get(i).getId()+"";
					}
				}
			}
			
			Intent intent = new Intent(this, MakeAppointmentActivity.class);
			intent.putExtra("name", zhan.getZhan_name());
			intent.putExtra("kuai", k);
			intent.putExtra("man", m);
			intent.putExtra("quanbu", qb);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getZhuangList() {
		// Without a network connection no request is sent, so list stays empty and setDetail never
		// runs.
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
		} else {
			// Worker 9 reads its parameters from this static shared map, so both entries must be
			// set before netServiceMethod is called.
			RequestDataProvider.getZhuanglistMap.put("action", "get_zhuang_list");
			RequestDataProvider.getZhuanglistMap.put("zhan_id",
					"" + zhan.getId());
			requestManager.netServiceMethod(9);
		}
	}

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		int flag = payload.getInt("net.pelroto.workerType");
		switch (flag) {
		case 9:

			Gson g = new Gson();
			Type type = new TypeToken<List<Zhuang>>() {
			}.getType();

			List<Zhuang> l = g.fromJson(
					payload.getString("zhuanglist"), type);
			// Cleared before the size check, so a null or empty reply empties list and skips
			// setDetail.
			list.clear();
			if (null != l && l.size() > 0) {
				list.addAll(l);				
				setDetail();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so a paused activity receives no replies.
		requestManager.removeOnRequestFinishedListener(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestManager.addOnRequestFinishedListener(this);
		MobclickAgent.onResume(this);
	}

	private void setDetail() {
		// Each map entry carries a "name" and a "bai" string ending in a percent sign.
		List<Map<String, String>> mapList = Util.getMapList(list);

		hao.setText(Util.hao);

		time.setText(Util.fenzhong + "\u5206\u949f\u540e");

		for (int i = 0; i < mapList.size(); i++) {
			BaifenbiView b = new BaifenbiView(this);
			b.getName().setText(mapList.get(i).get("name"));

			// "100%" is shown as a label instead of a number.
			if ("100%".equals(mapList.get(i).get("bai"))) {
				b.getBaifen().setText("\u7a7a\u95f2");
			} else {
				b.getBaifen().setText(mapList.get(i).get("bai"));
			}

			// Drops the last character (the percent sign) and parses the rest, so "75%" gives 75
			// and the bar is 75dp high.
			int a = Integer.valueOf(mapList.get(i).get("bai")
					.substring(0, mapList.get(i).get("bai").length() - 1)
					.toString());

			b.getContent().setHeight(DensityUtil.dptopx(this, a));

			// Background bands: exactly 100, 80 to 99, 50 to 79, and below 50.
			if (a == 100) {
				b.getContent().setBackgroundResource(
						R.drawable.icon_feedback2_0);
			} else if (a >= 80) {
				b.getContent().setBackgroundResource(R.drawable.icon_getcode2_0);
			} else if (a >= 50) {
				b.getContent().setBackgroundResource(R.drawable.icon_g526);
			} else {
				b.getContent().setBackgroundResource(R.drawable.icon_fast612);
			}
			llDetail.addView(b);
		}
	}
	/**
	 * Tries navigation in the installed map app first. If that throws
	 * BaiduMapAppNotSupportNaviException, it opens the web navigation with the same start and end
	 * points.
	 */
	public  void startNavi(LatLng pt1,LatLng pt2) {
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "\u4ece\u8fd9\u91cc\u5f00\u59cb";
		para.endPoint = pt2;
		para.endName = "\u5230\u8fd9\u91cc\u7ed3\u675f";
			
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				BaiduMapNavigation.openWebBaiduMapNavi(para, this);
			}

	}

}
