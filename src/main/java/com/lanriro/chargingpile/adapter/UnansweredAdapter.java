/*
 * Binds a list of unanswered-question records to the rows of a list view, showing each asker's
 * avatar, name, car type, question title and follow count. Each row has three tap targets. The
 * follow label toggles the follow state with a POST to the server. The row body opens the question
 * detail. The answer area opens the answer editor. The follow label and the answer area send
 * logged-out users to the login screen instead. The follow callbacks write the new state back into
 * the same bean held in datas, so the next bind of that row shows it without reloading the list.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.EditAnswerActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.activity.UnansweredActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.UnansweredBean;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class UnansweredAdapter extends BaseAdapter {
	private UnansweredActivity context;
	private ArrayList<UnansweredBean> datas;

	/**
	 * setData runs first so datas is non-null before any getCount or getView call.
	 */
	public UnansweredAdapter(ArrayList<UnansweredBean> datas,UnansweredActivity context) {
		setData(datas);
		this.context = context;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept by reference, not copied.
	 */
	public void setData(ArrayList<UnansweredBean> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<UnansweredBean>();
		}
	}

	/**
	 * Replaces the backing list and tells the list view to rebind every visible row.
	 */
	public void changeData(ArrayList<UnansweredBean> datas) {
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
		// The id is just the position, so it is not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		// The first inflation looks up each child view once and stores the Holder as the row's
		// tag. A recycled row skips the lookups and reuses that Holder.
		if (convertView == null) {
			viewHolder = new Holder();
			convertView = this.context.getLayoutInflater().inflate(R.layout.layout_unanswered, null);
			viewHolder.tv_q_username = (TextView) convertView
					.findViewById(R.id.tv_q_username);
			viewHolder.tv_q_usercar = (TextView) convertView
					.findViewById(R.id.tv_q_usercar);
			viewHolder.tv_q_title = (TextView) convertView
					.findViewById(R.id.tv_q_title);
			viewHolder.tv_q_gz = (TextView) convertView
					.findViewById(R.id.tv_q_gz);
			viewHolder.tv_q_answer = (TextView) convertView
					.findViewById(R.id.tv_q_answer);
			viewHolder.tv_q_mark= (TextView) convertView
					.findViewById(R.id.tv_q_mark);
			viewHolder.iv_q_usericon = (ImageView) convertView
					.findViewById(R.id.iv_q_usericon);
			viewHolder.rl_answer = (RelativeLayout) convertView
					.findViewById(R.id.rl_answer);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		final UnansweredBean unansweredBean = datas.get(position);
		// An empty userpic loads the bundled default face. Otherwise the URL is loaded with the
		// same drawable as placeholder and error image. Both paths are cropped round by
		// CircleTransform.
		if("".equals(unansweredBean.getUserpic())){
			Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(viewHolder.iv_q_usericon);
		}else{
			Picasso.with(context).load(unansweredBean.getUserpic()).placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).transform(new CircleTransform()).into(viewHolder.iv_q_usericon);
		}
		// An empty nickname falls back to the username, passed through Util.handlePhone.
		if("".equals(unansweredBean.getNickname())){
			viewHolder.tv_q_username.setText(Util.handlePhone(unansweredBean.getUsername()));
		}else{
			viewHolder.tv_q_username.setText(unansweredBean.getNickname());
		}
		viewHolder.tv_q_usercar.setText(CarTypeUtil.getCarType(unansweredBean.getChexing()));
		viewHolder.tv_q_title.setText(unansweredBean.getTitle());
		// Shows the count with a suffix, e.g. care "5" shows "5关注".
		viewHolder.tv_q_gz.setText(unansweredBean.getCare() + "关注");
		// "0" means not followed. Any other value, including null, shows the followed label "已关注".
		if("0".equals(unansweredBean.getMy_care())){
			viewHolder.tv_q_mark.setTextColor(context.getResources().getColor(R.color.ui_68));
			viewHolder.tv_q_mark.setText("关注问题");
		}else{
			viewHolder.tv_q_mark.setTextColor(context.getResources().getColor(R.color.ui_68));
			viewHolder.tv_q_mark.setText("已关注");
		}
		// Listeners are set again on every bind, so a recycled row always acts on the bean at its
		// current position.
		final Holder holder=viewHolder;
		viewHolder.tv_q_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainApplication.isLogin()) {
					// my_care is read at click time, so a state already changed by an earlier
					// response decides whether to follow or unfollow.
					if (unansweredBean.getMy_care().equals("0")) {
						markInfo(unansweredBean.getId(),holder.tv_q_mark,unansweredBean);
					} else {
						cancelMarkInfo(unansweredBean.getId(),holder.tv_q_mark,unansweredBean);
					}
				} else {
					context.startActivity(new Intent(context,LoginActivity.class));
					// Raises the list screen's static refresh flag after sending the user to
					// login. Nothing in this adapter clears it.
					UnansweredActivity.isRefresh=true;
				}
			}
		});
		viewHolder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainApplication.context,QuestionActivity.class);
				// The question detail gets the id under "q_id". The answer editor below gets the
				// same id under "a_id".
				intent.putExtra("q_id", unansweredBean.getId());
				context.startActivity(intent);
			}
		});
		viewHolder.rl_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainApplication.isLogin()) {
					MobclickAgent.onEvent(context.getApplicationContext(), "0076");
					Intent intent = new Intent(context, EditAnswerActivity.class);
					intent.putExtra("a_id", unansweredBean.getId());
					context.startActivity(intent);
				} else {
					context.startActivity(new Intent(context,LoginActivity.class));
					ToastUtil.showToast(context, "请先登录", 0);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Sends id and phone in the query string and the password as a POST form field, with 6-second
	 * connect and read timeouts. On rtnCode "01" it sets my_care to "1" and relabels the passed
	 * TextView. Any other code only toasts the server message. A network error toasts a generic
	 * message and leaves the bean unchanged.
	 */
	private void markInfo(String id,final TextView textView, final UnansweredBean unansweredBean) {
		String url = MainApplication.url+"/zhannew/basic/web/index.php/question/care?id="+id+"&phone="+MainApplication.userPhone;
		OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				ToastUtil.showToast(context, "请检查当前网络", 0);
			}
			@Override
			public void onResponse(String json) {
				String code=JsonUtils.getKeyResult(json, "rtnCode");
				String msg=JsonUtils.getKeyResult(json, "rtnMsg");
				if("01".equals(code)){
					ToastUtil.showToast(context, msg, 0);
					unansweredBean.setMy_care("1");
					textView.setText("已关注");
				}else{
					ToastUtil.showToast(context, msg, 0);
				}
			}
		});
	}
	
	/**
	 * Mirrors markInfo against the dis-care path. On rtnCode "01" it relabels to "关注问题" and sets
	 * my_care back to "0".
	 */
	private void cancelMarkInfo(String id,final TextView textView,final UnansweredBean unansweredBean) {
		String url = MainApplication.url+"/zhannew/basic/web/index.php/question/dis-care?id="+id+"&phone="+MainApplication.userPhone;
		OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				ToastUtil.showToast(context, "请检查当前网络", 0);
			}
			@Override
			public void onResponse(String json) {
				String code=JsonUtils.getKeyResult(json, "rtnCode");
				String msg=JsonUtils.getKeyResult(json, "rtnMsg");
				if("01".equals(code)){
					ToastUtil.showToast(context, msg, 0);
					textView.setText("关注问题");
					unansweredBean.setMy_care("0");
				}else{
					ToastUtil.showToast(context, msg, 0);
				}
			}
		});
	}
	/**
	 * Caches the child views of one inflated row and is stored as that row's tag.
	 */
	class Holder {
		TextView tv_q_username;
		TextView tv_q_usercar;
		TextView tv_q_title;
		TextView tv_q_gz;
		TextView tv_q_answer;
		TextView tv_q_mark;
		ImageView iv_q_usericon;
		RelativeLayout rl_answer;
		LinearLayout ll;
	}
}
