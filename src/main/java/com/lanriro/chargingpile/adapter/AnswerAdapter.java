/*
 * Binds AnswerBean entries to item_answer rows for a QuestionActivity, showing an avatar, a
 * display name, the car type, the answer text and a line with the agree count and a relative time.
 * The backing list is swapped through setData or changeData, and getView reuses rows through a
 * Holder kept in each view's tag. Tapping a row's ll_a area logs an analytics event and opens
 * AnswerDetailsActivity for that answer's id.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.AnswerDetailsActivity;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.data.AnswerBean;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.CircleTransform;
import com.lanriro.chargingpile.util.TimeUtil;
import com.lanriro.chargingpile.util.Util;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AnswerAdapter extends BaseAdapter {
	private ArrayList<AnswerBean> datas;
	private QuestionActivity context;

	public AnswerAdapter(ArrayList<AnswerBean> data,
			QuestionActivity context) {
		super();
		setData(data);
		this.context = context;
	}
	
	/**
	 * Never leaves datas null: a null argument becomes an empty list, so getCount returns 0
	 * instead of throwing. A non-null list is kept by reference.
	 */
	public void setData(ArrayList<AnswerBean> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<AnswerBean>();
		}
	}
	
	/**
	 * Use this rather than setData once the adapter is attached, since only this triggers a
	 * redraw.
	 */
	public void changeData(ArrayList<AnswerBean> datas) {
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the layout_ attributes on the row's root element are
			// not applied.
			convertView = context.getLayoutInflater().inflate(
					R.layout.item_answer, null);
			holder.tv_a_name = (TextView) convertView
					.findViewById(R.id.tv_a_name);
			holder.tv_a_car = (TextView) convertView.findViewById(R.id.tv_a_car);
			holder.tv_a_content = (TextView) convertView
					.findViewById(R.id.tv_a_content);
			holder.tv_a_zan_time = (TextView) convertView
					.findViewById(R.id.tv_a_zan_time);
			holder.iv_a_icon = (ImageView) convertView
					.findViewById(R.id.iv_a_icon);
			holder.ll_a = (LinearLayout) convertView
					.findViewById(R.id.ll_a);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final AnswerBean answerBean = datas.get(position);
		// An empty picture string loads the bundled default face; otherwise the URL is loaded with
		// the same drawable as placeholder and error image. Both paths crop the avatar to a
		// circle.
		if ("".equals(answerBean.getUserpic())) {
			Picasso.with(context).load(R.drawable.icon_face2_0)
					.placeholder(R.drawable.icon_face2_0)
					.error(R.drawable.icon_face2_0)
					.transform(new CircleTransform()).into(holder.iv_a_icon);
		} else {
			Picasso.with(context).load(answerBean.getUserpic())
					.placeholder(R.drawable.icon_face2_0)
					.error(R.drawable.icon_face2_0)
					.transform(new CircleTransform()).into(holder.iv_a_icon);
		}

		// With no nickname, the username is shown after passing through Util.handlePhone.
		if ("".equals(answerBean.getNickname())) {
			holder.tv_a_name.setText(Util.handlePhone(answerBean
					.getUsername()));
		} else {
			holder.tv_a_name.setText(answerBean.getNickname());
		}
		holder.tv_a_car.setText(CarTypeUtil.getCarType(answerBean.getChexing()));
		holder.tv_a_content.setText(answerBean.getContent());
		// For an agree count of 3 this shows 3, the label, three spaces, then the relative time
		// text computed from the parsed creation time.
		holder.tv_a_zan_time.setText(answerBean.getAgree()
				+ "赞同   "
				+ TimeUtil.getTimeFormatText(TimeUtil.stringToDate(answerBean.getCtime())));

		// A new listener is set on every bind, so a recycled row opens the answer now bound to it
		// rather than the one it showed before. answerBean is final so the anonymous class can
		// capture it.
		holder.ll_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"0504");
				Intent detailIntent=new Intent(context, AnswerDetailsActivity.class);
				detailIntent.putExtra("id", answerBean.getId());
				detailIntent.putExtra("tag", "1");
				context.startActivity(detailIntent);
			}
		});

		return convertView;
	}

	class Holder {
		TextView tv_a_name, tv_a_car, tv_a_content, tv_a_zan_time;
		ImageView iv_a_icon;
		LinearLayout ll_a;
	}

}
