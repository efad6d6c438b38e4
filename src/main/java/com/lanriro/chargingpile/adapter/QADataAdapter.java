/*
 * Binds a list of question-and-answer records to list rows, choosing a question layout or an
 * answer layout per record and wiring row taps to open the question screen, the answer editor or
 * the login screen. The list is held in one field that setData and changeData replace and that
 * getCount, getItem and getView read. A follow tap posts to the server through markInfo or
 * cancelMarkInfo; their callbacks change both the record's follow flag and the label, so later
 * rebinds of that row show the new state. The class also carries two text helpers: toDBC, used on
 * answer content, and autoSplitText.
 */
package com.lanriro.chargingpile.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.EditAnswerActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.QaActivity;
import com.lanriro.chargingpile.activity.QuestionActivity;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.QAData;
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

/**
 * 问答数据显示适配器
 */

public class QADataAdapter extends BaseAdapter {
	/**
	 * The hosting screen; it is used to start activities, resolve colours, show toasts and load
	 * images.
	 */
	private QaActivity context;// 上下文
	private ArrayList<QAData> datas;
	private static final String TAG = "QADataAdapter";

	public QADataAdapter(ArrayList<QAData> datas, QaActivity context) {
		this.setData(datas);
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here. A null
	 * argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	public void setData(ArrayList<QAData> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<QAData>();
		}
	}

	/**
	 * Swaps in the new list and then notifies the list view so it asks for every row again.
	 */
	public void changeData(ArrayList<QAData> newdata) {
		setData(newdata);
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

	/**
	 * The id is simply the row position, so it is only stable while the list is unchanged.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A recycled view whose tag is not a holder leaves holder null, and the lookups below then
		// run again for it.
		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(arg2.getContext()).inflate(
					R.layout.layout_qa, null);
		}
		if (holder == null) {
			holder = new ViewHolder();
			holder.tv_a_username = (TextView) convertView
					.findViewById(R.id.tv_a_username);
			holder.tv_a_usercar = (TextView) convertView
					.findViewById(R.id.tv_a_usercar);
			holder.tv_a_title = (TextView) convertView
					.findViewById(R.id.tv_a_title);
			holder.tv_a_content = (TextView) convertView
					.findViewById(R.id.tv_a_content);
			holder.tv_a_agree = (TextView) convertView
					.findViewById(R.id.tv_a_agree);

			holder.iv_a_usericon = (ImageView) convertView
					.findViewById(R.id.iv_a_usericon);
			holder.iv_a_image = (ImageView) convertView
					.findViewById(R.id.iv_a_image);

			holder.iv_q_usericon = (ImageView) convertView
					.findViewById(R.id.iv_q_usericon);
			holder.tv_q_username = (TextView) convertView
					.findViewById(R.id.tv_q_username);
			holder.tv_q_usercar = (TextView) convertView
					.findViewById(R.id.tv_q_usercar);
			holder.tv_q_title = (TextView) convertView
					.findViewById(R.id.tv_q_title);
			holder.tv_q_d = (TextView) convertView.findViewById(R.id.tv_q_d);
			holder.tv_q_gz = (TextView) convertView.findViewById(R.id.tv_q_gz);
			holder.tv_q_mark = (TextView) convertView
					.findViewById(R.id.tv_q_mark);
			holder.tv_q_answer = (TextView) convertView
					.findViewById(R.id.tv_q_answer);

			holder.ll_answer = (LinearLayout) convertView
					.findViewById(R.id.ll_answer);
			holder.ll_question = (LinearLayout) convertView
					.findViewById(R.id.ll_question);
		}

		// The holder is stored on the view each time, so the next reuse of this view skips the
		// lookups.
		if(holder!=null&&convertView!=null)convertView.setTag(holder);
		// Any exception while binding is printed and swallowed. The view is still returned, and it
		// may be only partly filled.
		try {
			final QAData qa = datas.get(position);
			// An answer id of "0" marks the record as a question; any other value binds the answer
			// layout.
			if ("0".equals(qa.getAnswer_id())){
				holder.ll_question.setVisibility(View.VISIBLE); //问题样式
				holder.ll_answer.setVisibility(View.GONE);

				if("".equals(qa.getUserpic())){ //如果用户头像为空
					Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0)
							.error(R.drawable.icon_face2_0)
							.transform(new CircleTransform())
							.into(holder.iv_q_usericon);
				}else{
					Picasso.with(context).load(qa.getUserpic()).placeholder(R.drawable.icon_face2_0)
							.error(R.drawable.icon_face2_0)
							.transform(new CircleTransform())
							.into(holder.iv_q_usericon);
				}
				if("".equals(qa.getNickname())){//如果昵称为空
					// When the nickname is empty, the username goes through Util.handlePhone
					// before it is shown.
					holder.tv_q_username.setText(Util.handlePhone(qa.getUsername()));
				}else{
					holder.tv_q_username.setText(qa.getNickname());
				}
				//显示车名
				holder.tv_q_usercar.setText(CarTypeUtil.getCarType(qa.getChexing()));


				// Listeners are set on every bind, so a recycled row drops the handler for its
				// earlier record.
				holder.ll_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(context.getApplicationContext(), "0503"); //友盟
						Intent intent = new Intent(MainApplication.context,
								QuestionActivity.class);
						intent.putExtra("q_id", qa.getId()); //问题ID
						context.startActivity(intent);
					}
				});

				holder.tv_q_title.setText(qa.getTitle()); //问题title

				// An answer count of "0" shows a waiting label; for example "3" shows "3个回答".
				if (qa.getAnswer_nums().equals("0")) {
					holder.tv_q_d.setText("待回答");//回答数
				} else {
					holder.tv_q_d.setText(qa.getAnswer_nums() + "个回答");
				}

				holder.tv_q_answer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The answer button opens the editor only when logged in; otherwise it
						// opens the login screen and shows a prompt.
						if (MainApplication.isLogin()) {
							MobclickAgent.onEvent(context, "0507"); //友盟
							Intent intent = new Intent(context,
									EditAnswerActivity.class);
							// The question's own id is sent under the "a_id" key.
							intent.putExtra("a_id", qa.getId()); //回复ID
							context.startActivity(intent);
							MobclickAgent
									.onEvent(context.getApplicationContext(),"0072"); //友盟
						} else {
							context.startActivity(new Intent(context,
									LoginActivity.class));
							ToastUtil.showToast(context, "请先登录", Toast.LENGTH_SHORT);
						}
					}
				});
				holder.tv_q_gz.setText(qa.getCare() + "关注");//关注数

				if ("0".equals(qa.getMy_care())) { //0--未关注/1--已关注
					holder.tv_q_mark.setTextColor(context.getResources()
							.getColor(R.color.ui_68));
					holder.tv_q_mark.setText("关注问题");
				} else {
					holder.tv_q_mark.setTextColor(context.getResources()
							.getColor(R.color.ui_68));
					holder.tv_q_mark.setText("已关注");
				}

				// A final copy is needed because holder is reassigned above and the click handler
				// below must capture it.
				final ViewHolder finalHolder = holder;
				holder.tv_q_mark.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (MainApplication.isLogin()) {
							// The record's current follow flag picks the call: "0" follows and any
							// other value unfollows. The callbacks flip the flag, so the next tap
							// sends the other request.
							if (qa.getMy_care().equals("0")) {
								markInfo(qa.getId(), finalHolder.tv_q_mark, qa);
							} else {
								cancelMarkInfo(qa.getId(), finalHolder.tv_q_mark,
										qa);
							}
						} else {
							context.startActivity(new Intent(context,
									LoginActivity.class));
						}
					}
				});
			}else{//回复样式

				holder.ll_question.setVisibility(View.GONE);
				holder.ll_answer.setVisibility(View.VISIBLE);

				// The image is hidden first because a recycled row may still show the image of an
				// earlier record; it is shown again only when this record has a title image.
				holder.iv_a_image.setVisibility(View.GONE);

				if ("".equals(qa.getUserpic())) { //判断用户是否上传头像
					Picasso.with(context).load(R.drawable.icon_face2_0).placeholder(R.drawable.icon_face2_0)
							.error(R.drawable.icon_face2_0)
							.transform(new CircleTransform())
							.into(holder.iv_a_usericon);
				} else {
					Picasso.with(context).load(qa.getUserpic())
							.placeholder(R.drawable.icon_face2_0)
							.error(R.drawable.icon_face2_0)
							.transform(new CircleTransform())
							.into(holder.iv_a_usericon);
				}

				if ("".equals(qa.getNickname())) { //判断用户是否有昵称
					holder.tv_a_username.setText(Util
							.handlePhone(qa.getUsername()));
				} else {
					holder.tv_a_username.setText(qa.getNickname());
				}

				holder.tv_a_usercar.setText(CarTypeUtil.getCarType(qa
						.getChexing()));

				holder.tv_a_title.setText(qa.getTitle());

				holder.ll_answer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(
								context.getApplicationContext(), "0503"); //友盟统计
						Intent intent = new Intent(MainApplication.context,
								QuestionActivity.class);
						intent.putExtra("q_id", qa.getId()); //问题ID
						context.startActivity(intent);

					}
				});

				if (!"".equals(qa.getTitleImg())) {
					Picasso.with(context).load(qa.getTitleImg()).fit().centerCrop().into(holder.iv_a_image);
					holder.iv_a_image.setVisibility(View.VISIBLE);
				}

				//全角转半角
				holder.tv_a_content.setText(toDBC(qa.getContent()));

				// In this layout the answer count is shown with a different suffix and has no "0"
				// special case.
				holder.tv_a_agree.setText(qa.getAnswer_nums() + "回答");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_a_username, tv_a_usercar, tv_a_title,
				tv_a_content, tv_a_agree, tv_q_username, tv_q_title, tv_q_d,
				tv_q_gz, tv_q_mark, tv_q_answer, tv_q_usercar;
		private LinearLayout ll_answer, ll_question;
		private ImageView iv_a_usericon, iv_a_image, iv_q_usericon;
	}

	/**
	 * Wraps a TextView's text by hand using its Paint measurements and width minus padding. The
	 * width is 0 before layout, so it must run after the view is measured.
	 */
	private String autoSplitText(final TextView tv) {
		final String rawText = tv.getText().toString(); // 原始文本
		final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight(); // 控件可用宽度

		// 将原始文本按行拆分
		String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		StringBuilder sbNewText = new StringBuilder();
		for (String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				// 如果整行宽度在控件可用宽度之内，就不处理了
				sbNewText.append(rawTextLine);
			} else {
				// 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				// Widths add up char by char. When a char would pass the limit, a newline is
				// added, the width resets and cnt is decremented, so the same char starts the next
				// line. For example, with 100 available and 30 per char, three chars fit (90), the
				// fourth reaches 120 and moves down.
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					lineWidth += tvPaint.measureText(String.valueOf(ch));
					if (lineWidth <= tvWidth) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						lineWidth = 0;
						--cnt;
					}
				}
			}
			// Every source line gets a newline, including the last one.
			sbNewText.append("\n");
		}

		// 把结尾多余的\n去掉
		if (!rawText.endsWith("\n")) {
			// The newline after the last line is removed unless the raw text itself ended with
			// one.
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}

		return sbNewText.toString();
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String toDBC(String input) {
		// Works on a copy of the chars. A null input throws here, and getView catches it.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Char 12288 becomes 32, a plain space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Chars strictly between 65280 and 65375 are shifted down by 65248; for example, 65281
			// becomes 33 and 65374 becomes 126.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 向服务器标记关注问题
	 */
	private void markInfo(String str, final TextView tv, final QAData q) {
		// The question id and phone go in the query string, and the password goes as a form field.
		// Both requests use 6000 ms connect and read timeouts.
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/question/care?id=" + str
				+ "&phone=" + MainApplication.userPhone;
		OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						// On any network failure only a toast is shown; the flag and the label
						// stay as they were.
						ToastUtil.showToast(context, "请检查当前网络",
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onResponse(String response) {
						String rtnCode = JsonUtils.getKeyResult(response,
								"rtnCode");
						String rtnMsg = JsonUtils.getKeyResult(response,
								"rtnMsg");
						// Only rtnCode "01" counts as success. Then the record's flag is set to
						// "1" so the next bind and the next tap treat it as followed; every other
						// code just shows the server's message.
						if ("01".equals(rtnCode)) {
							ToastUtil.showToast(context, rtnMsg,
									Toast.LENGTH_SHORT);
							q.setMy_care("1");
							tv.setText("已关注");
						} else {
							ToastUtil.showToast(context, rtnMsg,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Mirrors markInfo against the unfollow endpoint. On success it resets the label and sets the
	 * record's flag back to "0".
	 */
	private void cancelMarkInfo(String str, final TextView tv, final QAData q) {
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/question/dis-care?id=" + str
				+ "&phone=" + MainApplication.userPhone;
		OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword).build().connTimeOut(6000).readTimeOut(6000)
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						ToastUtil.showToast(context, "请检查当前网络",
								Toast.LENGTH_SHORT);
					}
					@Override
					public void onResponse(String response) {
						String rtnCode = JsonUtils.getKeyResult(response,
								"rtnCode");
						String rtnMsg = JsonUtils.getKeyResult(response,
								"rtnMsg");
						if ("01".equals(rtnCode)) {
							ToastUtil.showToast(context, rtnMsg,
									Toast.LENGTH_SHORT);
							tv.setText("关注问题");
							q.setMy_care("0");
						} else {
							ToastUtil.showToast(context, rtnMsg,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}
}
