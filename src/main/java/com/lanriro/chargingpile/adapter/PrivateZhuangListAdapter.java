/*
 * Shows a list of JSON records in rows of item_private_zhuang_list and lets the user change each
 * record's status. getView reads the record's "status" string to choose the label, its colour, and
 * which of the control and edit buttons appear. A click either opens PrivateZhuangInfoActivity
 * with the record's fields as string extras, or calls changeStatus, sometimes after a confirmation
 * dialog. changeStatus sends a GET request, and when the reply has code "200", getListData fetches
 * the whole list again and puts a new adapter on PrivateZhaungListActivity's static listview. Row
 * listeners look up datas by position only when they are clicked, not when the row is bound.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.PrivateZhaungListActivity;
import com.lanriro.chargingpile.activity.PrivateZhuangInfoActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Pic;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.view.AlertDialog;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is bound from one JSONObject, read with getString, so any missing key throws
 * JSONException and ends that row's binding early.
 */
public class PrivateZhuangListAdapter extends BaseAdapter {
    private static final String TAG="PrivateZhuangListAdapte";
	/**
	 * Never null once constructed, because setData swaps null for an empty list. A non-null list
	 * is stored as given, so the caller and this adapter share the same ArrayList.
	 */
	private ArrayList<JSONObject> datas;
	Context mContext;
	public PrivateZhuangListAdapter(ArrayList<JSONObject> datas,Context mContext) {
		this.mContext=mContext;
		setData(datas);
	}
	/**
	 * Called by both the constructor and changeData, so the null-to-empty rule holds on every path
	 * that replaces the data.
	 */
	public void setData(ArrayList<JSONObject> datas) {
		if(datas!=null)
			this.datas=datas;
		else
			this.datas = new ArrayList<JSONObject>();
	}

	/**
	 * Replaces the backing list and then tells the attached ListView to call getCount and getView
	 * again.
	 */
	public void changeData(ArrayList<JSONObject> datas) {
		setData(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so an id names a slot in the current list and not a
		// particular record.
		return position;
	}


	@Override
	public View getView(final int position, View convertView,ViewGroup arg2) {
        // A recycled view gives back the holder stored in its tag. A freshly inflated view has no
        // holder, so a new one is built and its child views are looked up once.
        ViewHolder holder = null;
		if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
		}else{
            // Inflates with a null root, so the row is not attached here; the ListView attaches
            // the returned view itself.
            convertView= LayoutInflater.from(arg2.getContext()).inflate(R.layout.item_private_zhuang_list,null);
        }
        if(holder==null) {
            holder = new ViewHolder();
            holder.item_zhan_name = (TextView) convertView.findViewById(R.id.item_zhan_name);
            holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
            holder.item_fast = (TextView) convertView.findViewById(R.id.item_fast);
            holder.item_slow = (TextView) convertView.findViewById(R.id.item_slow);
            holder.item_control = (TextView) convertView.findViewById(R.id.item_control);
            holder.item_edit = (TextView) convertView.findViewById(R.id.item_edit);
            holder.item_zhan_address = (TextView) convertView.findViewById(R.id.item_zhan_address);
            holder.item_picnum = (TextView) convertView.findViewById(R.id.item_picnum);
            holder.item_pic = (ImageView) convertView.findViewById(R.id.item_pic);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
        }
        // Stores the holder on the view so the next recycle of this row can skip findViewById.
        if(holder!=null&&convertView!=null) {
            convertView.setTag(holder);
        }
		try {
			// Everything that follows shares one try block. If a key is missing, the remaining
			// setText calls and the image load are skipped for this row, and the recycled view
			// keeps whatever those widgets showed before.
			holder.item_zhan_name.setText(datas.get(position).getString("zhan_name"));
			// Recycled rows may carry a reason or a hidden status from an earlier status 6 or
			// status 3 record, so both are reset before the branch runs. A status other than 0, 1,
			// 3, 4, 5 or 6 matches no branch and leaves the edit and control buttons as the
			// recycled row had them.
			holder.reason.setText("");
			holder.item_status.setVisibility(View.VISIBLE);
			// Status "0": the control button sends status "4" straight away with no dialog, and
			// the edit button stays visible.
			if(datas.get(position).getString("status").equals("0")){
				holder.item_status.setText("已下线");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.ui_68));
				holder.item_control.setVisibility(View.VISIBLE);
				holder.item_control.setText("上线");
				holder.item_control.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The id is read when the button is clicked. If changeData has swapped
							// the list since this row was bound, it comes from whatever record now
							// sits at this position.
							changeStatus("4",datas.get(position).getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holder.item_edit.setVisibility(View.VISIBLE);
				// A final copy of convertView, so the anonymous listener can reach a Context when
				// it is clicked.
				final View finalConvertView = convertView;
				holder.item_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every record field is copied as a string extra, plus "tag" set to
						// "edit".
						Intent intent=new Intent(finalConvertView.getContext(), PrivateZhuangInfoActivity.class);
						try {
							intent.putExtra("id",datas.get(position).getString("id"));
							intent.putExtra("zhan_name",datas.get(position).getString("zhan_name"));
							intent.putExtra("zhan_address",datas.get(position).getString("zhan_address"));
							intent.putExtra("poi_jing",datas.get(position).getString("poi_jing"));
							intent.putExtra("poi_wei",datas.get(position).getString("poi_wei"));
							intent.putExtra("fast_num",datas.get(position).getString("fast_num"));
							intent.putExtra("slow_num",datas.get(position).getString("slow_num"));
							intent.putExtra("stop_cost",datas.get(position).getString("stop_cost"));
							intent.putExtra("charge_cost",datas.get(position).getString("charge_cost"));
							intent.putExtra("charge_cost_way",datas.get(position).getString("charge_cost_way"));
							intent.putExtra("other_cost",datas.get(position).getString("other_cost"));
							intent.putExtra("telephone",datas.get(position).getString("telephone"));
							intent.putExtra("remarks",datas.get(position).getString("remarks"));
							intent.putExtra("park_location",datas.get(position).getString("park_location"));
							intent.putExtra("work_open",datas.get(position).getString("work_open"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("suit_car",datas.get(position).getString("suit_car"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("pic_counts",datas.get(position).getString("pic_counts"));
							intent.putExtra("pic",datas.get(position).getString("pic"));
							intent.putExtra("tag","edit");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// startActivity runs even when a key was missing. The activity then gets
						// only the extras put before the missing key.
						finalConvertView.getContext().startActivity(intent);
					}
				});
			}else if(datas.get(position).getString("status").equals("1")) {
				holder.item_status.setText("审核中");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.lvse));
				holder.item_edit.setVisibility(View.GONE);
				holder.item_control.setVisibility(View.VISIBLE);
				final View finalConvertView1 = convertView;
				holder.item_control.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog(finalConvertView1.getContext()).builder().setMsg("取消审核后，私人桩信息需要重新提交，是否继续")
								.setPositiveButton("继续", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											changeStatus("5",datas.get(position).getString("id"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}
				});
				holder.item_control.setText("取消审核");
				// Sets the control button's background and text colour. The status "0" branch does
				// not set these, so its control button keeps the look from whichever earlier
				// binding set them on this recycled view.
				holder.item_control.setBackgroundResource(R.drawable.bg_zhijiaohuibian);
				holder.item_control.setTextColor(holder.item_status.getResources().getColor(R.color.ui_68));
			}else if(datas.get(position).getString("status").equals("3")){
				holder.item_status.setVisibility(View.GONE);
				holder.item_status.setText("审核中");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.lvse));
				holder.item_edit.setVisibility(View.GONE);
				holder.item_control.setVisibility(View.GONE);
				holder.item_control.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							changeStatus("5",datas.get(position).getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holder.item_control.setText("取消审核");
				holder.item_control.setBackgroundResource(R.drawable.bg_zhijiaohuibian);
				holder.item_control.setTextColor(holder.item_status.getResources().getColor(R.color.ui_68));
			}else if(datas.get(position).getString("status").equals("4")){
				holder.item_status.setText("已上线");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.lvse));
				holder.item_edit.setVisibility(View.VISIBLE);
				final View finalConvertView = convertView;
				holder.item_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(finalConvertView.getContext(), PrivateZhuangInfoActivity.class);
						try {
							intent.putExtra("id",datas.get(position).getString("id"));
							intent.putExtra("zhan_name",datas.get(position).getString("zhan_name"));
							intent.putExtra("zhan_address",datas.get(position).getString("zhan_address"));
							intent.putExtra("poi_jing",datas.get(position).getString("poi_jing"));
							intent.putExtra("poi_wei",datas.get(position).getString("poi_wei"));
							intent.putExtra("fast_num",datas.get(position).getString("fast_num"));
							intent.putExtra("slow_num",datas.get(position).getString("slow_num"));
							intent.putExtra("stop_cost",datas.get(position).getString("stop_cost"));
							intent.putExtra("charge_cost",datas.get(position).getString("charge_cost"));
							intent.putExtra("charge_cost_way",datas.get(position).getString("charge_cost_way"));
							intent.putExtra("other_cost",datas.get(position).getString("other_cost"));
							intent.putExtra("telephone",datas.get(position).getString("telephone"));
							intent.putExtra("remarks",datas.get(position).getString("remarks"));
							intent.putExtra("park_location",datas.get(position).getString("park_location"));
							intent.putExtra("work_open",datas.get(position).getString("work_open"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("suit_car",datas.get(position).getString("suit_car"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("pic_counts",datas.get(position).getString("pic_counts"));
							intent.putExtra("pic",datas.get(position).getString("pic"));
							intent.putExtra("tag","edit");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						finalConvertView.getContext().startActivity(intent);
					}
				});

				holder.item_control.setVisibility(View.VISIBLE);
				holder.item_control.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog uses the row view's Context, taken from the same final copy
						// that the edit listener uses.
						new AlertDialog(finalConvertView.getContext()).builder().setMsg("是否下线您的充电桩")
								.setPositiveButton("下线", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											changeStatus("0",datas.get(position).getString("id"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
					}
				});
				holder.item_control.setText("下线");
				holder.item_control.setBackgroundResource(R.drawable.bg_zhijiaohuibian);
				holder.item_control.setTextColor(holder.item_status.getResources().getColor(R.color.ui_68));
			}else if(datas.get(position).getString("status").equals("5")){
				holder.item_status.setText("取消审核");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.ui_68));
				holder.item_edit.setVisibility(View.VISIBLE);
				final View finalConvertView = convertView;
				holder.item_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(finalConvertView.getContext(), PrivateZhuangInfoActivity.class);
						try {
							intent.putExtra("id",datas.get(position).getString("id"));
							intent.putExtra("zhan_name",datas.get(position).getString("zhan_name"));
							intent.putExtra("zhan_address",datas.get(position).getString("zhan_address"));
							intent.putExtra("poi_jing",datas.get(position).getString("poi_jing"));
							intent.putExtra("poi_wei",datas.get(position).getString("poi_wei"));
							intent.putExtra("fast_num",datas.get(position).getString("fast_num"));
							intent.putExtra("slow_num",datas.get(position).getString("slow_num"));
							intent.putExtra("stop_cost",datas.get(position).getString("stop_cost"));
							intent.putExtra("charge_cost",datas.get(position).getString("charge_cost"));
							intent.putExtra("charge_cost_way",datas.get(position).getString("charge_cost_way"));
							intent.putExtra("other_cost",datas.get(position).getString("other_cost"));
							intent.putExtra("telephone",datas.get(position).getString("telephone"));
							intent.putExtra("remarks",datas.get(position).getString("remarks"));
							intent.putExtra("park_location",datas.get(position).getString("park_location"));
							intent.putExtra("work_open",datas.get(position).getString("work_open"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("suit_car",datas.get(position).getString("suit_car"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("pic_counts",datas.get(position).getString("pic_counts"));
							intent.putExtra("pic",datas.get(position).getString("pic"));
							intent.putExtra("tag","edit");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						finalConvertView.getContext().startActivity(intent);
					}
				});

				holder.item_control.setVisibility(View.GONE);
			}else if(datas.get(position).getString("status").equals("6")){
				holder.item_status.setText("审核未通过");
				holder.item_status.setTextColor(holder.item_status.getResources().getColor(R.color.juhuang));
				holder.item_edit.setVisibility(View.VISIBLE);
				final View finalConvertView = convertView;
				holder.item_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(finalConvertView.getContext(), PrivateZhuangInfoActivity.class);
						try {
							intent.putExtra("id",datas.get(position).getString("id"));
							intent.putExtra("zhan_name",datas.get(position).getString("zhan_name"));
							intent.putExtra("zhan_address",datas.get(position).getString("zhan_address"));
							intent.putExtra("poi_jing",datas.get(position).getString("poi_jing"));
							intent.putExtra("poi_wei",datas.get(position).getString("poi_wei"));
							intent.putExtra("fast_num",datas.get(position).getString("fast_num"));
							intent.putExtra("slow_num",datas.get(position).getString("slow_num"));
							intent.putExtra("stop_cost",datas.get(position).getString("stop_cost"));
							intent.putExtra("charge_cost",datas.get(position).getString("charge_cost"));
							intent.putExtra("charge_cost_way",datas.get(position).getString("charge_cost_way"));
							intent.putExtra("other_cost",datas.get(position).getString("other_cost"));
							intent.putExtra("telephone",datas.get(position).getString("telephone"));
							intent.putExtra("remarks",datas.get(position).getString("remarks"));
							intent.putExtra("park_location",datas.get(position).getString("park_location"));
							intent.putExtra("work_open",datas.get(position).getString("work_open"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("suit_car",datas.get(position).getString("suit_car"));
							intent.putExtra("work_close",datas.get(position).getString("work_close"));
							intent.putExtra("pic_counts",datas.get(position).getString("pic_counts"));
							intent.putExtra("pic",datas.get(position).getString("pic"));
							intent.putExtra("tag","edit");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						finalConvertView.getContext().startActivity(intent);
					}
				});

				holder.item_control.setVisibility(View.GONE);
				// getString throws if "deny_inf" is absent. The catch then skips the counts,
				// address and image below for this row.
				String deny_inf=datas.get(position).getString("deny_inf");

				// An empty "deny_inf" leaves the reason view blank rather than showing the prefix
				// with nothing after it.
				if("".equals(deny_inf)){
					holder.reason.setText("");
				}else{
					holder.reason.setText("原因："+deny_inf);
				}
			}
			// These run for every status: the fast and slow counts get a unit suffix, and the
			// address and picture count are shown as raw strings.
			holder.item_fast.setText(datas.get(position).getString("fast_num")+"个");
			holder.item_slow.setText(datas.get(position).getString("slow_num")+"个");
			holder.item_zhan_address.setText(datas.get(position).getString("zhan_address"));
			holder.item_picnum.setText(datas.get(position).getString("pic_counts"));
			// Cancels any Picasso load still aimed at this ImageView from the view's previous row,
			// then shows the placeholder. Without this, an earlier row's image could arrive after
			// binding and overwrite this row's.
			Picasso.with(MainApplication.context).cancelRequest(holder.item_pic);
			holder.item_pic.setImageResource(R.drawable.placeholder_photo);
			// An empty "pic" string keeps the placeholder.
			if(!datas.get(position).getString("pic").equals("")){
				// throws JSONException if "pic" is not a JSON array
				new JSONArray(datas.get(position).getString("pic"));
				// Only the first entry's url is loaded, appended to MainApplication.url plus
				// "/zhannew/uploadfile/". An empty array keeps the placeholder.
				List<Pic> picList= JsonUtils.parseToObjectList(datas.get(position).getString("pic"),Pic.class);
				if(picList.size()>0){
					Picasso.with(MainApplication.context)
							.load(MainApplication.url+"/zhannew/uploadfile/"+picList.get(0).getUrl())
							.into(holder.item_pic);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
	private class ViewHolder {
		TextView item_zhan_name;
		TextView item_status;
		TextView item_fast;
		TextView item_slow;
		TextView item_control;
		TextView item_edit;
		TextView item_zhan_address;
		TextView item_picnum;
		ImageView item_pic;
		TextView reason;
	}

	/**
	 * Sends the new status for one record as a GET with id, status and MainApplication.userId in
	 * the query string. On an error the exception is printed, and the list is not refreshed.
	 */
	private void changeStatus(String status,String id){
		String   url=MainApplication.url+"/zhannew/basic/web/index.php/applist/setstatus?id="+id+"&status="+status+"&user_id="+MainApplication.userId;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e)
					{
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response)
					{
						// Only a reply whose "code" key reads "200" triggers a reload. Any other
						// reply leaves the rows showing the old status.
						if(JsonUtils.getKeyResult(response, "code").equals("200")){
							getListData();
						}
					}
				});
	}

	/**
	 * Fetches the user's full list again after a status change, with a token built from a
	 * timestamp.
	 */
	private void getListData(){

		// Seconds since the epoch, minus MainMapActivity.cha, minus one more second. For example,
		// 1700000000 seconds with cha at 5 gives 1699999994.
		long cutime = System.currentTimeMillis()/1000 - MainMapActivity.cha - 1;
		String timestamp = String.valueOf(cutime);
		String url=null;
		try {
			// The timestamp string is passed through DES3.encode, then URL-encoded so the result
			// can sit in a query parameter. If either step throws, url stays null.
			url=MainApplication.url+"/zhannew/basic/web/index.php/applist?user_id="+MainApplication.userId+"&token="+URLEncoder.encode(DES3.encode(timestamp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e)
					{
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response)
					{
						// The "list" value is parsed as a JSONArray. If parsing fails, jsonArray
						// stays null and orders ends up empty.
						if(JsonUtils.getKeyResult(response, "code").equals("200")){
							String jsondata=JsonUtils.getKeyResult(response, "list");
							ArrayList<JSONObject> orders=new ArrayList<JSONObject>();
							JSONArray jsonArray = null;
							try {
								jsonArray = new JSONArray(jsondata);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							orders.clear();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.length(); i++)
								{
									// opt returns each element, which is cast to JSONObject, so
									// the array is expected to hold objects.
									orders.add((JSONObject) jsonArray.opt(i));
								}
							}
							// A non-empty list builds a new adapter and sets it on the activity's
							// static listview, replacing this one there. An empty list leaves the
							// current adapter and its rows in place.
							if (orders.size() > 0)
							{
								PrivateZhaungListActivity.privateZhuangListAdapter = new PrivateZhuangListAdapter(
										orders, MainApplication.context);
								PrivateZhaungListActivity.listview.setAdapter(PrivateZhaungListActivity.privateZhuangListAdapter);
							}
							// Runs on this adapter, whose datas were not changed by the fetch.
							// When a new adapter was installed above, it already renders the fresh
							// rows.
							notifyDataSetChanged();
						}
					}
				});
	}


}
