/*
 * Lists the signed-in user's bookings fetched from the network service. initView binds
 * YuyueAdapter to mList and calls sendYuyueRequest, which starts worker 3 on PoCRequestManager.
 * The result arrives in onRequestFinished, registered only between onResume and onPause. The JSON
 * is parsed with Gson and replaces the contents of mList, which the adapter shares by reference,
 * before notifyDataSetChanged redraws the rows.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import net.pelroto.requestDataPack.RequestDataProvider;

public class MyYuyueActicity extends Activity implements PoCRequestManager.OnRequestFinishedListener,
		View.OnClickListener {
	private ImageView ivBack;
	private PoCRequestManager requestManager;

	/**
	 * YuyueAdapter keeps this same reference, so the list must be changed in place, not replaced,
	 * for the rows to update.
	 */
	private List<Yuyue> mList = new ArrayList<Yuyue>();
	private YuyueAdapter mAdapter;
	private ListView lvYuyue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_yuyue);
		requestManager = PoCRequestManager.from(this);
		initView();
	}

	private void initView() {
		ivBack=(ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		lvYuyue=(ListView)findViewById(R.id.lv_yuyue_list);
		mAdapter=new YuyueAdapter(this,mList);
		lvYuyue.setAdapter(mAdapter);
		sendYuyueRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		}
	}
	
	private void sendYuyueRequest() {
		// The map is static, so these keys overwrite whatever a previous request left in it; phone
		// is the username from ProfileManager.
		RequestDataProvider.getYuyueListMap.put("action", "get_yuyue");
		RequestDataProvider.getYuyueListMap.put("phone",ProfileManager.getInstance().getUsername(this));
		// The same number comes back as net.pelroto.workerType, which onRequestFinished uses to
		// pick its branch.
		requestManager.netServiceMethod(3);
	}
	
	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		int flag = payload
				.getInt("net.pelroto.workerType");
		switch (flag) {
		case 3://处理预约列表数据
			Gson g = new Gson();
			Type type = new TypeToken<List<Yuyue>>() {}.getType();

			// Gson returns null for a null yuyuelist string, and the check below treats that like
			// an empty list.
			List<Yuyue> list = g.fromJson(
					payload.getString("yuyuelist"), type);
			// Clearing first makes each result replace the shown rows instead of appending; an
			// empty result leaves the list empty and shows a toast.
			mList.clear();
			if(list!=null&&list.size()>0){
				mList.addAll(list);
				
			}else{
				Toast.makeText(this, "没找到关于您的预约信息", Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// While unregistered, a finished request is not handled by this screen.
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
			return position;
		}

		/**
		 * Rows are reused through ViewHolder: a new row is inflated and its views looked up once,
		 * and later calls take them from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_yuyue, null, false);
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
			// Appending an empty string turns the id into text for setText.
			viewHolder.name.setText(list.get(position).getZhuang_id()+"");
			viewHolder.time.setText(list.get(position)
					.getStart_time());
			viewHolder.address.setText("地址："
					+ list.get(position).getAddress());
			// Type "1" is fast charging and "2" slow; any other value, null included, shows both.
			if("1".equals(list.get(position)
					.getType())){
				viewHolder.type.setText("类型：快充");
			}else if("2".equals(list.get(position)
					.getType())){
				viewHolder.type.setText("类型：慢充");
			}else{
				viewHolder.type.setText("类型：快充、慢充");
			}
			if (!TextUtils.isEmpty(list.get(position)
					.getPhoto())) {
				ImageLoader.getInstance().init(
						ImageLoaderConfiguration
								.createDefault(MyYuyueActicity.this));
				// Caches in memory and on disc, shows image_default while loading, for an empty
				// URI and on failure, and draws with a corner radius of 0.
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.cacheInMemory(true);
				builder.cacheOnDisc(true);
				builder.showStubImage(R.drawable.image_default);
				builder.showImageForEmptyUri(R.drawable.image_default);
				builder.showImageOnFail(R.drawable.image_default);
				builder.displayer(new RoundedBitmapDisplayer(0));
				ImageLoader.getInstance().displayImage(
						list.get(position).getPhoto(),
						viewHolder.image, builder.build());
			} else {
				// Rows without a photo get the default image explicitly, so a reused row does not
				// keep an earlier row's picture.
				viewHolder.image.setImageResource(R.drawable.image_default);
			}

			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView name;
			TextView address;
			TextView type;
			ImageView image;
		}

	}
}
