/*
 * Binds a list of comment JSONObjects to list rows that show the replier, the reply, the quoted
 * original comment, its tags, a level badge and a station name. getView reads each field with
 * getString and wires three click handlers. The reply button opens MyMessageActivity's static
 * input box and saves the target comment in the "commentInfo" SharedPreferences. Tapping the row
 * opens SingleCommentActivity at the thread's root, and tapping the station name opens
 * NewZhanDetailsActivity. addComment reports its outcome to the constructor's Handler as message
 * codes 1 and 3.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MyMessageActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.activity.SingleCommentActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论adapter
 */
public class PingLunAdapter extends BaseAdapter {

	private Context mContext;
	Activity mActivity;
	WeakReference<Activity> weak;
	private ArrayList<JSONObject> datas;
	/**
	 * Static, so every instance shares it; only the first constructor call creates it, and the
	 * click handlers use it without a null check.
	 */
	public static InputMethodManager imm;
	/**
	 * Overwritten for each row that has tags and handed to that row's TagAdapter.
	 */
	private String[] stringArr;
	private String zhan_id;
	/**
	 * Receives addComment results: what 1 carries the response body in obj, and what 3 signals
	 * failure.
	 */
	private Handler handler;
	/**
	 * Set only when a row's chexing contains the separator, so otherwise it keeps the value from
	 * an earlier row, or null; these values are only logged.
	 */
	private String name0;
	private String name1;
	private Handler handler1;

	public PingLunAdapter(ArrayList<JSONObject> datas, Activity act,
			Handler handler, Context context) {
		setData(datas);
		mActivity = act;
		mContext = context;
		this.handler = handler;
		if (imm == null)
			imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		weak = new WeakReference<Activity>(act);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept by reference, and later edits to it show only after notifyDataSetChanged.
	 */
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
		// Position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view carries its holder in its tag; a fresh inflation has no tag, so the
		// holder stays null and is built below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_pinglunn, null);
		}

		if (holder == null) {

			holder = new ViewHolder();

			holder.tv_sname = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_stime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_scontext = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_pname = (TextView) convertView.findViewById(R.id.tv_pname);
			holder.tv_ptime = (TextView) convertView
					.findViewById(R.id.tv_ptime);
			holder.tv_pcontext = (TextView) convertView
					.findViewById(R.id.tv_pcomment);
			holder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply);
			holder.tv_zhanname = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.ll_pinglunn = (LinearLayout) convertView
					.findViewById(R.id.ll_pinglunn);
			holder.iv_havemessage=(ImageView) convertView
					.findViewById(R.id.iv_havemessage);
			holder.iv_level_img=(ImageView) convertView
					.findViewById(R.id.iv_level_img);
			holder.mFlowLayout=(TagFlowLayout) convertView
					.findViewById(R.id.id_flowlayout_activity);
		}

		if (holder != null && convertView != null) {
			convertView.setTag(holder);
		}

		// Any missing key throws JSONException and ends binding for that row, so later widgets
		// keep whatever a recycled view last showed.
		try {
			final String tel = datas.get(position).getString("tel");
			final String chexing = datas.get(position).getString("chexing");
			final String title = datas.get(position).getString("title");
			Log.e("123qwe", title);
			// Empty or "V0" hides the badge and "V1" to "V5" each show their own drawable. Any
			// other value leaves the recycled view's badge unchanged.
			if(title !=null){
				if(title.equals("")){
					holder.iv_level_img.setVisibility(View.GONE);
				}else if(title.equals("V0")){
					holder.iv_level_img.setVisibility(View.GONE);
				}else if(title.equals("V1")){
					holder.iv_level_img.setVisibility(View.VISIBLE);
					holder.iv_level_img.setImageResource(R.drawable.icon_qingtong);
				}else if(title.equals("V2")){
					holder.iv_level_img.setVisibility(View.VISIBLE);
					holder.iv_level_img.setImageResource(R.drawable.icon_baiyin);
				}else if(title.equals("V3")){
					holder.iv_level_img.setVisibility(View.VISIBLE);
					holder.iv_level_img.setImageResource(R.drawable.icon_huangjin);
				}else if(title.equals("V4")){
					holder.iv_level_img.setVisibility(View.VISIBLE);
					holder.iv_level_img.setImageResource(R.drawable.icon_bojin);
				}else if(title.equals("V5")){
					holder.iv_level_img.setVisibility(View.VISIBLE);
					holder.iv_level_img.setImageResource(R.drawable.icon_zuanshi);
				}
			}
			// getString returns the text "null" for a JSON null, hence that check; either case
			// falls back to Util.handlePhoneComment(tel).
			if (datas.get(position).getString("nickname").equals("") || datas.get(position).getString("nickname").equals("null")) {
				holder.tv_sname.setText(Util.handlePhoneComment(tel));
			} else {
				holder.tv_sname.setText(datas.get(position).getString(
						"nickname"));
			}

			// 点击回复弹出评论输入框
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Relies on MyMessageActivity's static ll_comment and et_comment already being
					// set by that activity.
					MyMessageActivity.ll_comment.setVisibility(View.VISIBLE);
					MyMessageActivity.et_comment.setFocusable(true);
					MyMessageActivity.et_comment.setFocusableInTouchMode(true);
					MyMessageActivity.et_comment.requestFocus();
					imm.showSoftInput(MyMessageActivity.et_comment, 2);
					/*
					 * 保存被回复评论的信息
					 */
					SharedPreferences sp = v.getContext().getSharedPreferences(
							"commentInfo", 0);
					// commit runs even if a getString below throws, so only the keys written
					// before the failure are updated.
					SharedPreferences.Editor edit = sp.edit();
					try {
						// Saved as parentid, puserid and zhan_id, and the input box hint names the
						// comment's author.
						edit.putString("parentid", datas.get(position)
								.getString("id"));
						edit.putString("puserid", datas.get(position)
								.getString("userid"));
						edit.putString("zhan_id", datas.get(position)
								.getString("zhanid"));
						MyMessageActivity.et_comment.setHint("回复" + datas.get(position)
								.getString("nickname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					edit.commit();
				}
			});

			holder.ll_pinglunn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					Intent intent = new Intent(v.getContext(),
							SingleCommentActivity.class);
					try {
						// When ancestorid is "0", the row's own id is passed; otherwise ancestorid
						// is passed. If reading fails, the activity still starts with no id extra.
						if (datas.get(position).getString("ancestorid")
								.equals("0")) {
							intent.putExtra("id", datas.get(position).getString(
									"id"));
						} else {
							intent.putExtra("id", datas.get(position).getString(
									"ancestorid"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					v.getContext().startActivity(intent);
				}
			});

			// The avatar URL is MainApplication.url plus the upload path plus userpic; the same
			// drawable serves as placeholder and error image.
			Picasso.with(MainApplication.context)
					.load(MainApplication.url
							+ "/zhannew/uploadfile/"
							+ datas.get(position).getString("userpic"))
					.error(R.drawable.icon_face2_0)
					.placeholder(R.drawable.icon_face2_0)
					.into(holder.iv_icon);
			
			// "$" is a regex metacharacter, so it is escaped to split on the literal "$$". For
			// example, "A$$B" gives "A" and "B", while "A" gives one element and the fields stay
			// unchanged.
			String[] splitChexing = chexing.split("\\$\\$");
			if(splitChexing.length>1){
				 name0 = splitChexing[0];
				 name1 = splitChexing[1];
			}
			Log.e("name0+name1", name0+name1);

			holder.tv_scontext.setText(datas.get(position).getString("content"));
			// addtime and paddtime are in seconds; see TimeStamp2Date.
			holder.tv_stime.setText(TimeStamp2Date(
					datas.get(position).getString("addtime"), "yyyy-MM-dd"));

			holder.tv_pname.setText("我");

			holder.tv_ptime.setText(TimeStamp2Date(
					datas.get(position).getString("paddtime"), "yyyy-MM-dd"));
			
			
			// An empty tag string hides the flow layout. Otherwise it is split on commas, so "a,b"
			// shows two tags, and the layout is disabled so that taps do not select them.
			String tagStr = datas.get(position).getString("tag");
			if(tagStr.equals("")){
				holder.mFlowLayout.setVisibility(View.GONE);
			}
			else{
				holder.mFlowLayout.setVisibility(View.VISIBLE);
				final LayoutInflater mInflater = LayoutInflater.from(convertView.getContext());
				stringArr= tagStr.split(",");
				holder.mFlowLayout.setClickable(false);
				holder.mFlowLayout.setEnabled(false);
				// The anonymous TagAdapter can capture only a final local, and holder is
				// reassigned above.
				final ViewHolder finalHolder = holder;
				holder.mFlowLayout.setAdapter(new TagAdapter<String>(stringArr) {

					@Override
					public View getView(FlowLayout parent, int position, String t) {
						TextView tv = (TextView) mInflater.inflate(R.layout.tv2,
								finalHolder.mFlowLayout, false);
						tv.setText(t);
						return tv;
					}

				});
			}
			
			String str = "回复我的评论:"+datas.get(position).getString("pcontent");
			SpannableString spannableString = new SpannableString(str);
			// Marks every #topic# run made of ASCII letters, digits, commas and CJK ideographs.
			// For example, in "x #ab1# y" the span covers "#ab1#", both hashes included.
			Pattern p = Pattern.compile("#[0-9a-zA-Z,\\u4e00-\\u9fa5]+#");
			Matcher m = p.matcher(spannableString);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				// EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges uncolored.
				spannableString.setSpan(
						new ForegroundColorSpan(convertView.getResources()
								.getColor(R.color.topic_blue)), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.tv_pcontext.setText(spannableString);
			
			
			// 点击站名跳转到充电站详情
			holder.tv_zhanname.setText(datas.get(position).getString("zhanname"));
			holder.tv_zhanname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both branches start the same activity with the same extras and flag; the
					// keyboard is hidden only when the input method is active.
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						Intent intent = new Intent(v.getContext(), NewZhanDetailsActivity.class);
						try {
							intent.putExtra("zhanid", datas.get(position).getString("zhanid"));
							intent.putExtra("zhanname", datas.get(position).getString("zhanname"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						v.getContext().startActivity(intent);
						MainApplication.details_flag="5";
					}else{
						Intent intent = new Intent(v.getContext(), NewZhanDetailsActivity.class);
						try {
							intent.putExtra("zhanid", datas.get(position).getString("zhanid"));
							intent.putExtra("zhanname", datas.get(position).getString("zhanname"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						v.getContext().startActivity(intent);
						MainApplication.details_flag="5";
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;

	}

	/**
	 * Uses matches(), which must cover the whole string, unlike the find() loop in getView. It
	 * prints and returns the result of two separate matches() calls.
	 */
	public static boolean isTopic(){
        String str = "11111#haode#";
        String content = "#[0-9a-zA-Z,\\u4e00-\\u9fa5]+#";
        Pattern pat = Pattern.compile(content);
        Matcher mat = pat.matcher(str);
        System.out.println(mat.matches()+"---");
        return mat.matches();
	}
	
	
	private void addComment(final String content,String zhanid) {
		// Without a network, it shows a toast and returns before any request is built.
		if (!NetUtil.CheckNetwork(mActivity)) {
			Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		Request request = new Request.Builder()
				.url("http://www.evcharge.example/api/app/addComment?" + "zhanid="
						+ zhan_id + "&content=" +
						content + "&parentid=0&tel=" + MainApplication.userPhone)
				.build();

		try {
			// OkHttpUtil.execute returns the response to this same method, which then reads it
			// here. Any non-200 code falls through without sending a message.
			Response response = OkHttpUtil.execute(request);
			if (response.code() == 200) {

				try {
					// Reading the body can fail separately, which then sends code 3 like a failed
					// request.
					String rsb= response.body().string();
					Message msg = new Message();
					msg.obj = rsb;
					msg.what = 1;// 添加评论成功
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;// 添加评论失败
					handler.sendMessage(msg);
				}
			
			}

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;// 添加评论失败
			handler.sendMessage(msg);
		}
	}


	// 将时间戳转换为时间
	public String TimeStamp2Date(String timestampString, String formats) {
		// Seconds are multiplied by 1000 for Date's milliseconds, so "1500000000" becomes
		// 1500000000000. A non-numeric string throws NumberFormatException, which getView's
		// JSONException catch does not handle.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats).format(new Date(timestamp));
		return date;
	}

	/**
	 * Cached row views, stored in the row's tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		CircleImageView iv_icon;
		TextView tv_sname, tv_stime, tv_scontext, tv_pname, tv_ptime,
				tv_pcontext, tv_reply, tv_zhanname;
		LinearLayout ll_pinglunn;
		ImageView iv_havemessage,iv_level_img;
		int open;
		TagFlowLayout mFlowLayout;
	}

}
