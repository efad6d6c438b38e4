/*
 * Shows the current user's reservations in a list. onCreate fills the static request map with an
 * action and the username from ProfileManager, then asks PoCRequestManager to run worker 3. The
 * reply comes back through onRequestFinished, which parses the JSON under "yuyuelist" with Gson
 * into mList. The inner adapter holds mList by reference, so refilling it in place and calling
 * notifyDataSetChanged redraws the rows. The activity is registered as a request listener only
 * between onResume and onPause.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.Yuyue;
import com.lanriro.chargingpile.manager.ProfileManager;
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

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.pocRequestmanager.PoCRequestManager.OnRequestFinishedListener;
import net.pelroto.requestDataPack.RequestDataProvider;

/**
 * 我的预约
 */
public class MyYuyueActicity extends Activity implements
		OnRequestFinishedListener, OnClickListener {

	private ListView lvYuyue;
	private ImageView ivBack;
	private YuyueAdapter mAdapter;
	/**
	 * Shared with YuyueAdapter by reference, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<Yuyue> mList = new ArrayList<Yuyue>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_yuyue);
		// Must be assigned before initView, because initView ends by calling sendYuyueRequest,
		// which uses it.
		requestManager = PoCRequestManager.from(this);
		initView();
	}

	private PoCRequestManager requestManager;

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		lvYuyue = (ListView) findViewById(R.id.lv_yuyue_list);
		mAdapter = new YuyueAdapter(this, mList);
		lvYuyue.setAdapter(mAdapter);

		sendYuyueRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void sendYuyueRequest() {
		// Parameters go into a static map on RequestDataProvider rather than into the call;
		// netServiceMethod receives only the worker number.
		RequestDataProvider.getYuyueListMap.put("action", "get_yuyue");
		RequestDataProvider.getYuyueListMap.put("phone",
				ProfileManager.getInstance().getUsername(this));
		requestManager.netServiceMethod(3);
	}

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		// The worker type in the payload separates this reply from other requests; 3 matches the
		// number passed in sendYuyueRequest.
		int flag = payload.getInt("net.pelroto.workerType");
		switch (flag) {
		case 3:
			Gson g = new Gson();
			Type type = new TypeToken<List<Yuyue>>() {
			}.getType();
			List<Yuyue> list = g.fromJson(payload.getString("yuyuelist"), type);

			// Cleared first so that a null or empty reply leaves an empty list and a toast instead
			// of stale rows; Gson returns null for a null JSON string.
			mList.clear();
			if (list != null && list.size() > 0) {
				mList.addAll(list);
			} else {
				Toast.makeText(this, "没找到关于您的预约信息", Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the add in onResume, so callbacks only reach this activity while it is in the
		// foreground.
		requestManager.removeOnRequestFinishedListener(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestManager.addOnRequestFinishedListener(this);
		MobclickAgent.onResume(this);
	}

	public class YuyueAdapter extends BaseAdapter {

		private Context context;
		private List<Yuyue> list;

		public YuyueAdapter(Context context, List<Yuyue> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row view is inflated only when no recycled view is offered; its children are
			// looked up once and cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_yuyue, null);
				viewHolder = new ViewHolder();

				viewHolder.time = (TextView) convertView
						.findViewById(R.id.item_yuyue_time);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.item_yuyue_name);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.item_yuyue_address);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.item_yuyue_type);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.item_yuyue_image);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Appending an empty string turns the station id into a String whatever its declared
			// type.
			viewHolder.name.setText(list.get(position).getZhuang_id() + "");
			viewHolder.time.setText(list.get(position).getStart_time());
			viewHolder.address.setText("地址："
					+ list.get(position).getAddress());
			// Type "1" shows fast charging, "2" slow charging, and any other value, including
			// null, shows both.
			if ("1".equals(list.get(position).getType())) {
				viewHolder.type.setText("类型：快充");
			}else if("2".equals(list.get(position).getType())){
				viewHolder.type.setText("类型：慢充");
			}else{
				viewHolder.type.setText("类型：快充、慢充");
			}

			// Rows without a photo URL set the default drawable directly, which also replaces any
			// image left on a recycled row.
			if (!TextUtils.isEmpty(list.get(position).getPhoto())) {

				ImageLoader.getInstance().init(
						ImageLoaderConfiguration
								.createDefault(MyYuyueActicity.this));
				// The same default drawable is shown while loading, for an empty URI and on
				// failure; RoundedBitmapDisplayer(0) uses a zero corner radius.
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder.cacheOnDisc(true);
				builder.showStubImage(R.drawable.image_default);
				builder.showImageForEmptyUri(R.drawable.image_default);
				builder.showImageOnFail(R.drawable.image_default);
				builder.displayer(new RoundedBitmapDisplayer(0));

				ImageLoader.getInstance().displayImage(
						list.get(position).getPhoto(), viewHolder.image,
						builder.build());
			} else {
				viewHolder.image.setImageResource(R.drawable.image_default);
			}

			return convertView;
		}

		class ViewHolder {
			TextView time, name, address, type;
			ImageView image;
		}

	}

}
