/*
 * Fetches the entries for the station whose id is held in NewZhanDetailsActivity.zhan_id, then
 * shows them and their count on that activity. onCreateView starts a background thread that runs
 * getitem, a blocking request. getitem passes the body to the main-thread handler as message 2, or
 * signals failure as message 3. The handler switches between the list and the empty hint, sets the
 * adapter and writes the count to btn_zhanSuitNo. reference() repeats the load on demand.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.adapter.QianDaoAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.SigninData;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.CustomScrollView;
import com.lanriro.chargingpile.view.MyListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 适应车型
 */
public class SuitCarFragment extends Fragment {
	MyListView listview;
	/**
	 * These fields are static, so each new instance of this fragment overwrites what the previous
	 * one stored.
	 */
	public static Animation animation;
	QianDaoAdapter qianDaoAdapter;
	public static TextView textView;
	public static CustomScrollView sv;
	public static RelativeLayout relativeLayout;
	private LinearLayout ll_tishi;  //没有车主提示框
	ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	/**
	 * Created while the fragment is constructed, so it handles messages on that thread's looper;
	 * this is how the background thread's results reach the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				try {
					// msg.obj is the raw body; a body that is not a JSON array throws, is caught
					// below, and leaves the views unchanged.
					JSONArray json = new JSONArray(msg.obj.toString());
					datas.clear();
					for (int i = 0; i < json.length(); i++) {
						JSONObject object = (JSONObject) json.opt(i);
						datas.add(object);
					}
					//判断是否显示没有车主的文字
					if (datas.size() == 0) {
						sv.setVisibility(View.GONE);
						ll_tishi.setVisibility(View.VISIBLE);
					} else {
						sv.setVisibility(View.VISIBLE);
						ll_tishi.setVisibility(View.GONE);
					}
					// The body is parsed a second time, into SigninData, for the adapter; datas
					// only drives the empty check and the count.
					qianDaoAdapter = new QianDaoAdapter(JsonUtils.parseToObjectList(msg.obj.toString(), SigninData.class));
					listview.setAdapter(qianDaoAdapter);
					NewZhanDetailsActivity.btn_zhanSuitNo.setVisibility(View.VISIBLE);
					//动态设置车型适应的条目
					if (datas != null) {
						// For example, three entries show as "(3)".
						NewZhanDetailsActivity.btn_zhanSuitNo.setText("(" + datas.size() + ")");
					}
					NewZhanDetailsActivity.resetViewPagerHeight(2);
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			case 3:
				// getActivity() is null once the fragment is detached, so the toast is skipped
				// then.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Unlike getData, this catches anything getitem throws and turns it into message 3.
	 */
	public void reference() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getitem("222222222222");
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The thread starts before inflation; the handler uses listview, sv and ll_tishi, so the
		// reply must be handled after initView assigns them.
		getData();
		View view = inflater.inflate(R.layout.fragment_suit_car, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		sv = view.findViewById(R.id.sv);
		ll_tishi = view.findViewById(R.id.ll_tishi);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_suit);
		textView = new TextView(getActivity());
		textView.setBackgroundResource(R.drawable.icon_2point);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The badge is placed at the top centre, 230 px down, and stays hidden even though its
		// animation starts.
		params.setMargins(0, 230, 0, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.GONE);
		relativeLayout.addView(textView, params);
		textView.startAnimation(animation);
		listview = (MyListView) view.findViewById(R.id.lv_qiandao);
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				getitem("222222222222");
			}
		}).start();

	}

	public void getitem(String arg) {
		Context context = getActivity();
		// When detached, nothing is posted, so neither data nor the network toast appears.
		if (context == null) {
			return;
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		Request request = new Request.Builder().url(

				MainApplication.url +

						"/zhannew/basic/web/index.php"
						+ "/adaptation/getlist?zhan_id="
						+ NewZhanDetailsActivity.zhan_id).build();

		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			// The call blocks, which is why getitem runs on a background thread.
			Response response = OkHttpUtil.execute(request);
			// Any status other than 200 posts no message, so the screen stays as it was.
			if (response.code() == 200) {
				try {
					String result = response.body().string();
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.e("url", result);

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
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
	public void onResume() {
		// Nothing reloads here; data is fetched only on view creation or through reference().
		super.onResume();
	}

}
