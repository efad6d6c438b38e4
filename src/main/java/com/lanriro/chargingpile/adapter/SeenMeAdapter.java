/*
 * Shows a list of claim records, each a JSONObject, and lets the user either continue a survey or
 * cancel a claim. getView turns the row fields isoverdue, isIinvestigate and taskStage into one
 * status label and decides whether the edit buttons show. The write button opens
 * ClaimSurveyTwoActivity with the station fields and closes the host activity. A cancel tap stores
 * the row index in currPos, then userGrowUp and submitGrow send the request on a worker thread.
 * The reply goes to handler on the thread that created the adapter, which removes row currPos from
 * datas and redraws the list.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.ClaimSurveyTwoActivity;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SeenMeAdapter extends BaseAdapter {
	private ArrayList<JSONObject> datas;
	private Context mContext;
	private Activity activity;
	private Activity mActivity;
	private LinearLayout ll_claim_state;
	private LinearLayout ll_claim_edit;
	private String taskStage = "1";


	/**
	 * The same activity is kept as both activity and mContext; activity is the one used later for
	 * toasts and for finishing the screen.
	 */
	public SeenMeAdapter(Activity context, ArrayList<JSONObject> data) {
		this.activity = context;
		this.mContext = context;
		setData(data);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept as given, so later changes to it by the caller show up in the adapter.
	 */
	public void setData(ArrayList<JSONObject> data) {
		if (data != null) {
			this.datas = data;
		} else {
			this.datas = new ArrayList<JSONObject>();
		}
	}

	/**
	 * Replaces the list and asks the ListView to redraw. The handler also calls it with the same
	 * list after removing a row.
	 */
	public void changeData(ArrayList<JSONObject> data) {
		setData(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ItemViewHolder holder;

		// A recycled row already carries its ItemViewHolder as its tag, so the findViewById
		// lookups run only once per inflated row.
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.seme_adapter, null);
			holder = new ItemViewHolder();

			holder.tv_ClaimName = (TextView) convertView.findViewById(R.id.tv_ClaimName);// 电站名称
			holder.tv_claimAddress = (TextView) convertView.findViewById(R.id.tv_claimAddress);// 电站地址
			holder.tv_claimTime = (TextView) convertView.findViewById(R.id.tv_claimTime);// 申领时间

			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_claimState = (TextView) convertView.findViewById(R.id.tv_claimState);// 认领状态

			holder.ll_claim_state = (LinearLayout) convertView.findViewById(R.id.claimState);//认领状态

			holder.v = convertView.findViewById(R.id.v_1);
			holder.tv_write = (TextView) convertView.findViewById(R.id.tv_write);
			holder.ll_claim_edit = (LinearLayout) convertView.findViewById(R.id.ll_claim_edit);
			convertView.setTag(holder);
		}
		// Every getString below throws JSONException if its key is missing. The catch at the end
		// then skips the rest of the binding for that row, including the click listeners.
		try {
			Log.i("zhan_name",datas.get(position).getString("zhan_name"));
			holder.tv_ClaimName.setText(datas.get(position).getString("zhan_name"));
			holder.tv_claimAddress.setText(datas.get(position).getString("zhan_address"));
			holder.tv_claimTime.setText(datas.get(position).getString("recordTime"));



			// Every branch below sets the visibility of all four status views, because a recycled
			// row may still hold the state of another record. For example, isoverdue "0",
			// isIinvestigate "1" and taskStage "2" fall into the last inner branch and show 审核失败
			// in hintColor with the edit buttons hidden.
			Log.i("isoverdue:",datas.get(position).getString("isoverdue"));
			//是否过期（0未过期）
			if (datas.get(position).getString("isoverdue").equals("0")) {
				// This is the only case where the edit buttons show and the status text is hidden.
				if (datas.get(position).getString("isIinvestigate").equals("0")){
					holder.tv_claimState.setVisibility(View.GONE);
					holder.ll_claim_state.setVisibility(View.GONE);
					holder.ll_claim_edit.setVisibility(View.VISIBLE);
					holder.v.setVisibility(View.GONE);
				} else if (datas.get(position).getString("isIinvestigate").equals("1")){
					holder.ll_claim_state.setVisibility(View.VISIBLE);
					// taskStage is read only when isIinvestigate is "1"; a missing taskStage in
					// the other cases does not matter until the log line further down.
					if (datas.get(position).getString("taskStage").equals("0")){
						holder.tv_claimState.setVisibility(View.VISIBLE);
						holder.tv_claimState.setText("未审核");
						holder.tv_claimState.setTextColor(convertView.getResources().getColor(R.color.hintColor));
						holder.ll_claim_edit.setVisibility(View.GONE);
						holder.v.setVisibility(View.GONE);
					} else if (datas.get(position).getString("taskStage").equals("1")){
						holder.tv_claimState.setVisibility(View.VISIBLE);
						holder.tv_claimState.setText("审核通过");
						holder.tv_claimState.setTextColor(convertView.getResources().getColor(R.color.lvse));
						holder.ll_claim_edit.setVisibility(View.GONE);
						holder.v.setVisibility(View.GONE);
					}else {
						holder.tv_claimState.setVisibility(View.VISIBLE);
						holder.tv_claimState.setText("审核失败");
						holder.tv_claimState.setTextColor(convertView.getResources().getColor(R.color.hintColor));
						holder.ll_claim_edit.setVisibility(View.GONE);
						holder.v.setVisibility(View.GONE);
					}
				}else {
					// Any isIinvestigate value other than "0" or "1" is shown as 勘察成功.
					holder.tv_claimState.setVisibility(View.VISIBLE);
					holder.ll_claim_state.setVisibility(View.VISIBLE);
					holder.tv_claimState.setText("勘察成功");
					holder.tv_claimState.setTextColor(convertView.getResources().getColor(R.color.lvse));
					holder.ll_claim_edit.setVisibility(View.GONE);
					holder.v.setVisibility(View.GONE);
				}
			} else {
				// Any isoverdue other than "0" is shown as expired, whatever the survey fields
				// hold.
				holder.tv_claimState.setVisibility(View.VISIBLE);
				holder.tv_claimState.setText("已过期");
				holder.tv_claimState.setTextColor(convertView.getResources().getColor(R.color.hintColor));
				holder.ll_claim_state.setVisibility(View.VISIBLE);
				holder.ll_claim_edit.setVisibility(View.GONE);
				holder.v.setVisibility(View.GONE);
			}

			// Captured as a final local so the delete listener sends the id of the row it was
			// bound to.
			final String id = datas.get(position).getString("id");
			Log.i("id:",datas.get(position).getString("id"));
			Log.i("isIinvestigate:",datas.get(position).getString("isIinvestigate"));
			Log.i("taskStage:",datas.get(position).getString("taskStage"));
			// These tags are set, but both click handlers read their data from datas by position
			// instead.
			holder.tv_write.setTag(datas.get(position).getString("recordTime"));
			holder.tv_delete.setTag(datas.get(position).getString("id"));
			String poi_jing = datas.get(position).getString("poi_jing");
			String poi_wei = datas.get(position).getString("poi_wei");
			String zhan_id = datas.get(position).getString("zhan_id");
			Log.i("poi_jing:",poi_jing+",poi_wei:"+poi_wei);

			holder.tv_write.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(v.getContext(), ClaimSurveyTwoActivity.class);
						// A missing key here is caught on its own, so the activity still starts,
						// with only the extras put before the failure.
						try {
							intent.putExtra("zhan_id", datas.get(position).getString("zhan_id"));
							Log.i("--------",datas.get(position).getString("zhan_id"));
							intent.putExtra("zhan_address", datas.get(position).getString("zhan_address"));
							Log.i("--------",datas.get(position).getString("zhan_address"));
							intent.putExtra("poi_jing", datas.get(position).getString("poi_jing"));
							Log.i("--------",datas.get(position).getString("poi_jing"));
							intent.putExtra("poi_wei", datas.get(position).getString("poi_wei"));
							Log.i("--------",datas.get(position).getString("poi_wei"));
							intent.putExtra("zhan_name", datas.get(position).getString("zhan_name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						v.getContext().startActivity(intent);
						// The host activity is finished right after the survey screen is started,
						// so this list is not on the back stack.
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// currPos holds only the most recent cancel tap; handler removes whatever
					// index it holds when the reply arrives.
					currPos = position;
					userGrowUp(id);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}




	/**
	 * Only what == 1 is handled. The what == 3 failures sent by submitGrow fall through the switch
	 * and change nothing, and an rtnCode other than "01" also leaves the list unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					case 1:
						try {//获取
							JSONObject json = new JSONObject(msg.obj.toString());
							String result = json.getString("rtnCode");
							String message = json.getString("rtnMsg");
							if(result.equals("01")){
								Toast.makeText(activity, "取消认领成功", Toast.LENGTH_SHORT).show();
								// The row is removed by index, not by id, so this relies on datas
								// not having been reordered since the tap.
								datas.remove(currPos);
								changeData(datas);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	};

	/**
	 * 点击取消
	 * @param id
	 */
	private void userGrowUp(final String id) {
		// The request runs on a new thread because Android blocks network calls on the main
		// thread. The token is the local time in seconds minus MainMapActivity.cha, DES3-encoded
		// and then URL-encoded. For example, 1000 seconds with cha 30 encodes the string "970".
		new Thread(new Runnable() {
			public void run() {
				String url = null;
				// 当前时间
				long appTime = System.currentTimeMillis() / 1000;
				Log.i("appTime(long)---",appTime+"");
				long updatetime = appTime - MainMapActivity.cha;
				Log.i("updatetime(long)---",updatetime+"");
				Log.i("cha---",MainMapActivity.cha+"");
				String temp = String.valueOf(updatetime);
				Log.i("token---",temp);
				try {
					url = " http://203.0.113.10/zhannew/basic/web/index.php/zhaninvestigate/del?id=" + id + "&token=" + URLEncoder.encode(DES3.encode(temp));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				submitGrow(url);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread started by userGrowUp. Only HTTP 200 posts the body as what == 1.
	 * Any other status sends nothing, and an exception sends what == 3.
	 */
	private void submitGrow(String url) {
		Log.e("url", url);
		Request request = new Request.Builder().url(url).build();
		try {
			if (request != null) {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {
					try {
						String result = response.body().string();
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1;
						handler.sendMessage(msg);
						Log.e("url", result);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}


	/**
	 * The row index of the last cancel tap, written on the main thread and read by handler.
	 */
	int currPos;

	/**
	 * Caches the view lookups for one inflated row; getView fills only some of these fields.
	 */
	protected class ItemViewHolder {
		public TextView poi_wei;
		public LinearLayout ll_claim_edit;
		public View v_1;
		public TextView tv_id;
		public TextView tv_taskStage;
		public View v;
		public LinearLayout ll_claim_state;
		public TextView tv_claimTime;// 申领时间
		public TextView tv_ClaimName;
		public TextView tv_write;
		public TextView tv_claimAddress;// 电站地址
		public TextView tv_state;
		public TextView tv_delete;
		public TextView tv_claimState;// 认领状态
		public TextView poi_jing;
	}
}
