/*
 * Shows the replies under a station's comment from a list of JSONObjects: the nickname (or a
 * masked phone when there is none), an avatar loaded with Picasso, the car brand and model, and
 * the time. Each reply button points the host activity's comment box and send button at this
 * adapter. Sending starts a background thread that runs addComment, which posts to the server and
 * reports back through the supplied Handler: what 1 carries the response body and what 3 marks a
 * failure. The reply flow and the network check both depend on the Context being an Activity.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SonCommentAdapter extends BaseAdapter {
	Context mContext;
	private ArrayList<JSONObject> datas;
	private Handler handler;
	private String name0;
	private String name1;
	Activity mActivity;
	/**
	 * Set only when the context is an Activity. When it is null, or the activity has been
	 * collected, reply clicks do nothing.
	 */
	WeakReference<Activity> weak;
	private String zhan_id;
	private InputMethodManager imm;
	
	/**
	 * The list is held by reference. setData swaps a null list for an empty one, so the size
	 * logging that follows cannot fail on null.
	 */
	public SonCommentAdapter(ArrayList<JSONObject> datas, Context mContext, Handler handler, String zhan_id) {
		this.datas = datas;
		setData(datas);
		System.out.print("!@#" + this.datas.size());
		Log.e("!@#" , this.datas.size()+"");
		this.mContext = mContext;
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
			weak = new WeakReference<Activity>(mActivity);
		}
		this.handler = handler;
		this.zhan_id = zhan_id;
		imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}
	public void setData(ArrayList<JSONObject> datas) {
		if (null != datas) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<JSONObject>();
		}
	}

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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_son_commet, null);
		}

		if (vh == null) {
			vh = new ViewHolder();
			vh.tv_carType = (TextView) convertView.findViewById(R.id.tv_carType);
			vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			vh.tv_parentName = (TextView) convertView.findViewById(R.id.tv_parentName);
			vh.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
		}
		if(null != vh && null != convertView){
			convertView.setTag(vh);
		}
		try {
			String tel = datas.get(position).getString("tel");
			String chexing = datas.get(position).getString("chexing");
			Log.e("!!!",chexing);
			// Falls back to Util.handlePhoneComment(tel) when the nickname is empty or is the
			// literal text "null".
			if(datas.get(position).getString("nickname").equals("") || datas.get(position).getString("nickname").equals("null")){
				vh.tv_carType.setText(Util.handlePhoneComment(tel));
			}else{
				vh.tv_carType.setText(datas.get(position).getString("nickname"));
			}
			
			// The avatar file name from "userpic" is appended to a fixed server path. The same
			// drawable serves as placeholder and error image.
			Picasso.with(MainApplication.context).load("http://files.chargingpile.example/zhannew/uploadfile/"+datas.get(position).getString("userpic"))
			.error(R.drawable.icon_face2_0)
			.placeholder(R.drawable.icon_face2_0)
			.into(vh.iv_icon);
			
			 Log.i("userid-------", datas.get(position).getString("userid"));        
	        Log.i("nickname-------", datas.get(position).getString("nickname"));      
	        Log.i("chexing-------", datas.get(position).getString("chexing"));      
	        Log.i("tel-------", datas.get(position).getString("tel"));         
	        Log.i("comm-------", datas.get(position).getString("content"));         
	        Log.i("time-------", datas.get(position).getString("addtime"));
	        
	        // Splits on the literal "$$", with the dollar signs escaped for the regex. For example
	        // "A$$B" gives name0 "A" and name1 "B". Fewer than two parts clears both. These are
	        // fields, so every bind overwrites them.
	        String[] strs = chexing.split("\\$\\$");  
	        if(strs.length > 1){
	            name0 = strs[0];
	            name1 = strs[1];
	        }else{
	            name0 = "";
	            name1 = "";
	        }
	        Log.e("name0+name1",name0+name1);
			
			vh.tv_comment.setText(datas.get(position).getString("content"));
			// Empty, "null", "null$$null" and the brand/model template text all count as no car
			// and show blank.
			if(chexing!=null && !chexing.equals("") && !chexing.equals("null") && !chexing.equals("品牌$$车型")&& !chexing.equals("null$$null")){
					vh.tv_city.setText(name0 + name1);
			}else{
				vh.tv_city.setText("");
			}
			// "addtime" is in seconds. A value that is not numeric throws NumberFormatException,
			// which the JSONException catch below does not handle.
			vh.tv_time.setText(TimeStamp2Date(datas.get(position).getString("addtime"), "yyyy-MM-dd HH:mm:ss"));
			vh.tv_parentName.setText(datas.get(position).getString("nickname"));
			// The listener is replaced on every bind, so each click acts on the current activity.
			vh.tv_reply.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					Activity activity = weak == null ? null : weak.get();
					if (activity == null) {
						return;
					}
					// Reads the tag stored under the R.id.tv_carType key on the clicked button to
					// build the "回复…" hint.
					final String tv = (String) view.getTag(R.id.tv_carType);
					final EditText etContentclieck = (EditText) activity.findViewById(R.id.et_commet);
					etContentclieck.setHint("回复" + tv);
					etContentclieck.requestFocus();
					imm.showSoftInput(etContentclieck, 0);
					TextView tvSend = (TextView) activity.findViewById(R.id.tv_submit);
					// Each reply click replaces the send button's listener, so only the most
					// recent reply setup takes effect.
					tvSend.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							imm.hideSoftInputFromWindow(view.getWindowToken(),0);   
							etContentclieck.setHint("");
							// The text is captured before the field is cleared below, so clearing
							// it does not affect the thread.
							final String content = etContentclieck.getText().toString();
							new Thread(new Runnable(){
								@Override
								public void run() {
									// Runs off the UI thread because addComment makes a blocking
									// network call. The empty parentid is not used, since the
									// request always sends parentid=0.
									addComment(content,"");
								}				
							}).start();
							etContentclieck.setText("");
						}
						
					});
				}
				
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ListView list_son;
		TextView tv_childName;
		TextView tv_parentName;
		TextView tv_carType;
		TextView tv_city;
		TextView tv_comment;
		TextView tv_time;
		CircleImageView iv_icon;
		TextView tv_reply;
	}
	private void addComment(final String content,final String parentid) {
		// Runs on the worker thread, so the toast is posted to the UI thread.
		if (!NetUtil.CheckNetwork(mActivity)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		String encodedContent;
		try {
			// Encodes the text as UTF-8 for use in a query parameter. If the charset is
			// unsupported, the raw text is sent instead.
			encodedContent = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedContent = content;
		}
		Request request = new Request.Builder().url("http://www.chargingpile.example/api/app/addComment?zhanid=" + zhan_id + "&content="+encodedContent+"&parentid=0&tel="+ MainApplication.userPhone).build();
		Response response;
		try {
			response = OkHttpUtil.execute(request);
			// A response code other than 200 sends no message at all.
			if (response.code() == 200) {
				try {
					String json = response.body().string();
					Message msg = new Message();
					msg.obj = json;
					msg.what = 1;
					handler.sendMessage(msg);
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
	/**
	 * Converts seconds to milliseconds before formatting. For example "1500000000" becomes
	 * 1500000000000 ms.
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats).format(new Date(timestamp));
		return date;
	}
}
