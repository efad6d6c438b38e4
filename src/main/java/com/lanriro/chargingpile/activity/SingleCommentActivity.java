/*
 * Shows one station comment with its replies, and lets the user like it, reply to it, or delete it
 * when they wrote it. The comment id arrives in the intent, getCommentData fetches it over HTTP,
 * setPUi fills the header views from the "data" object, and a ZhanSCommentsAdapter lists the
 * "subcomments" array. Replies go through onClick to addComment, which sends the text with a
 * time-based DES3 token and then reloads the page. Comment ids and the reply box are kept in
 * static fields. An Otto bus event triggers reloads here, and the activity also posts that event
 * after a reply or delete.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ZhanSCommentsAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.CarTypeUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CircleImageView;
import com.lanriro.chargingpile.view.ContainsEmojiEditText;
import com.lanriro.chargingpile.view.CustomScrollView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条评论
 * 
 *
 */
public class SingleCommentActivity extends Activity implements OnClickListener {
	private CustomScrollView scrollView;
	/**
	 * Static, so the reply box is reachable from any class without an instance reference; each new
	 * instance's initViews replaces it.
	 */
	public static ContainsEmojiEditText et_commet;
	private TextView tv_submit;
	private ImageView iv_back, iv_pzan, iv_commentPic, iv_pgrade, iv_level_img,
			certified_icon;
	private ListView lv_scomment;
	private CircleImageView iv_picon;
	private TextView tv_pname, tv_ptime, tv_pcontext, tv_pzan, tv_preply,
			tv_pdelete, tv_pcar;
	private TagFlowLayout fl_ptag;
	private LinearLayout ll_parent, ll_pzan;
	public static LinearLayout ll_comment;
	/**
	 * zan holds the like count string from the last load and seeds the counter in the like
	 * handler. nn and telphone hold the author's nickname and phone for the reply hint, and nn
	 * stays null until the first load finishes.
	 */
	private String zan, nn, telphone;
	/**
	 * Static and filled by setPUi on each load. pid is the id from the intent that every fetch
	 * uses, and id and userid become the parentid and puserid of a reply in addComment.
	 */
	public static String id, zhanid, pid, userid;// 评论id、电站id、父评论id、评论用户id
	/**
	 * Set once in onCreate, and replaced again by the reply branch of onClick.
	 */
	private InputMethodManager imm = null;// 软键盘
	private LoadingDialog dialog;
	private RelativeLayout rl_point;
	private TextView tv_point;
	/**
	 * Loaded from R.anim.nn in initViews and played on rl_point when a reply earns points.
	 */
	private Animation animation;// 加积分动画
	private String name0, name1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_comment);

		// 设置沉浸式状态栏
		BarColorUtil.initStatusBarColor(this);

		// Registering makes getCommentData, an Otto subscriber, run whenever a
		// RankinglistRefreshEvent is posted, including the ones this activity posts itself;
		// onDestroy undoes it.
		MyOtto.getInstance().register(this);
		// 获取intent传过来的数据
		getIntentData();
		// 初始化控件
		initViews();
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	}

	// 初始化控件
	private void initViews() {
		iv_level_img = (ImageView) findViewById(R.id.iv_level_img);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_scomment = (ListView) findViewById(R.id.lv_scomment);
		iv_picon = (CircleImageView) findViewById(R.id.iv_picon);
		scrollView = (CustomScrollView) findViewById(R.id.scrollView);
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_pdelete = (TextView) findViewById(R.id.tv_pdelete);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		tv_ptime = (TextView) findViewById(R.id.tv_ptime);
		tv_pcontext = (TextView) findViewById(R.id.tv_pcontext);
		tv_pzan = (TextView) findViewById(R.id.tv_pzan);
		tv_pzan.setOnClickListener(this);
		tv_preply = (TextView) findViewById(R.id.tv_preply);
		tv_preply.setOnClickListener(this);
		tv_pcar = (TextView) findViewById(R.id.tv_pcar);
		certified_icon = (ImageView) findViewById(R.id.certified_icon);
		fl_ptag = (TagFlowLayout) findViewById(R.id.fl_ptag);
		iv_commentPic = (ImageView) findViewById(R.id.iv_commentPic);
		iv_pgrade = (ImageView) findViewById(R.id.iv_pgrade);
		iv_pzan = (ImageView) findViewById(R.id.iv_pzan);
		et_commet = (ContainsEmojiEditText) findViewById(R.id.et_commet);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_pzan = (LinearLayout) findViewById(R.id.ll_pzan);
		ll_pzan.setOnClickListener(this);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_parent.setOnClickListener(this);

		rl_point = (RelativeLayout) findViewById(R.id.rl_point);
		tv_point = (TextView) findViewById(R.id.tv_point);
		animation = AnimationUtils.loadAnimation(this, R.anim.nn);
	}

	// 获取intent传过来的数据
	private void getIntentData() {
		// The intent's "id" is the comment to show. A null or empty id skips the fetch, so setPUi
		// never runs and the static ids keep whatever an earlier load set.
		pid = getIntent().getStringExtra("id");
		Log.e("pid==", pid);
		if (pid != null && !pid.equals("")) {
			getCommentData(null);
		}
	}

	// 获取评论信息
	@Subscribe
	public void getCommentData(RankinglistRefreshEvent getSingleComment) {
		// Called with null on start and after a reply, and by the bus with an event. The event
		// itself is ignored and pid always decides which comment is fetched; network failures are
		// dropped silently.
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/tpappcomments/get-sub-comments?id="
				+ pid;
		Log.e("getCommentData_url=", url);
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
			}

			@Override
			public void onResponse(String respone) {
				Log.e("respone==", respone);
				String rtnCode = JsonUtils.getKeyResult(respone, "rtnCode");
				// Only rtnCode "01" updates the page; any other code leaves the views as they are.
				if (rtnCode != null && rtnCode.equals("01")) {
					// The header is filled from the same response before the reply list is parsed,
					// so a JSON error in the list still leaves the header shown.
					setPUi(respone);
					try {
						JSONObject object = new JSONObject(respone);
						String data = object.getString("data");
						Log.e("commentBean==", data);
						// 评论实体
						JSONObject jsonObj = new JSONObject(data);
						// The "data" value is re-parsed as its own object, and each element of
						// "subcomments" is added in server order; an empty array gives an empty
						// list.
						JSONArray jsonArray = jsonObj
								.getJSONArray("subcomments");
						ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
						objects.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							objects.add(jsonObject);
						}
						Log.e("single==", "dealData: size=" + objects.size());
						// A new adapter replaces the old one on every load, so a reload rebuilds
						// the whole reply list.
						lv_scomment.setAdapter(new ZhanSCommentsAdapter(
								objects, SingleCommentActivity.this,
								getApplicationContext(), "2", ""));
						// Posted to a new Handler on this thread, so the scroll to the top runs in
						// a later message, after the current callback has set the adapter.
						new Handler().post(new Runnable() {
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Reads the comment fields from the response's "data" object and fills the header views. It
	 * also stores id, zhanid and userid in the statics, and zan, nn and telphone for the click
	 * handlers, so it must run before a reply, like or reply hint can use them.
	 */
	private void setPUi(String json) {
		// 评论单个详情
		String data = JsonUtils.getKeyResult(json, "data");
		id = JsonUtils.getKeyResult(data, "id");
		zhanid = JsonUtils.getKeyResult(data, "zhanid");
		userid = JsonUtils.getKeyResult(data, "userid");
		String title = JsonUtils.getKeyResult(data, "title");
		// Titles "" and "V0" hide the badge, V1 to V5 pick one of five badge images, and any other
		// value leaves the badge as it was.
		if (title != null) {
			if (title.equals("")) {
				iv_level_img.setVisibility(View.GONE);
			} else {
				if (title.equals("V0")) {
					iv_level_img.setVisibility(View.GONE);
				} else if (title.equals("V1")) {
					iv_level_img.setVisibility(View.VISIBLE);
					iv_level_img.setImageResource(R.drawable.icon_qingtong);
				} else if (title.equals("V2")) {
					iv_level_img.setVisibility(View.VISIBLE);
					iv_level_img.setImageResource(R.drawable.icon_baiyin);
				} else if (title.equals("V3")) {
					iv_level_img.setVisibility(View.VISIBLE);
					iv_level_img.setImageResource(R.drawable.icon_huangjin);
				} else if (title.equals("V4")) {
					iv_level_img.setVisibility(View.VISIBLE);
					iv_level_img.setImageResource(R.drawable.icon_bojin);
				} else if (title.equals("V5")) {
					iv_level_img.setVisibility(View.VISIBLE);
					iv_level_img.setImageResource(R.drawable.icon_zuanshi);
				}
			}
		}
		// 头像
		String userpic = JsonUtils.getKeyResult(data, "userpic");
		// The avatar file name is appended to the upload folder URL; the default face image shows
		// while loading and when loading fails.
		Picasso.with(MainApplication.context)
				.load(MainApplication.url + "/zhannew/uploadfile/" + userpic)
				.placeholder(R.drawable.icon_face2_0).error(R.drawable.icon_face2_0).into(iv_picon);
		// 昵称
		String nickname = JsonUtils.getKeyResult(data, "nickname");
		String tel = JsonUtils.getKeyResult(data, "tel");
		nn = nickname;
		telphone = tel;
		// An empty nickname, or the literal text "null", falls back to the phone number passed
		// through Util.handlePhoneComment.
		if (nickname.equals("") || nickname.equals("null")) {
			tv_pname.setText(Util.handlePhoneComment(tel));
		} else {
			tv_pname.setText(nickname);
		}
		// 时间
		String addtime = JsonUtils.getKeyResult(data, "addtime");
		// addtime is in seconds; TimeStamp2Date scales it to milliseconds and prints only the date
		// part.
		tv_ptime.setText(TimeStamp2Date(addtime, "yyyy-MM-dd"));
		// 内容
		String content = JsonUtils.getKeyResult(data, "content");
		// Content that is empty or a single space hides the text view.
		if (content.equals("") || content.equals(" ")) {
			tv_pcontext.setVisibility(View.GONE);
		} else {
			tv_pcontext.setVisibility(View.VISIBLE);

			SpannableString singString = new SpannableString(content);

			// Topics are runs of digits, ASCII letters, commas or CJK ideographs between two hash
			// signs. For "see #fast,charge# now" the match spans indexes 4 to 17, and only that
			// span turns topic_blue.
			String regexCode = "#[0-9a-zA-Z,\\u4e00-\\u9fa5]+#";
			Pattern pattern = Pattern.compile(regexCode);
			Matcher matcher = pattern.matcher(singString);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();

				// EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at either
				// edge of the span.
				singString.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.topic_blue)),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			tv_pcontext.setText(singString);

		}
		// 类型
		String hascar = JsonUtils.getKeyResult(data, "hascar");
		tv_pcar.setText(CarTypeUtil.getCarType(hascar));

		if ("1".equals(JsonUtils.getKeyResult(data, "is_certified_owner"))) {
			certified_icon.setVisibility(View.VISIBLE);
		} else {
			certified_icon.setVisibility(View.GONE);
		}
		// 标签
		final String tag = JsonUtils.getKeyResult(data, "tag");
		// The comma-separated tag string becomes one chip per piece, so "quick,clean" gives two
		// chips; the layout is disabled so the chips do not react to taps.
		if (tag != null) {
			if (tag.equals("")) {
				fl_ptag.setVisibility(View.GONE);
			} else {
				fl_ptag.setVisibility(View.VISIBLE);
				final LayoutInflater mInflater = LayoutInflater
						.from(getApplicationContext());
				final String[] strings = tag.split(",");
				fl_ptag.setClickable(false);
				fl_ptag.setEnabled(false);
				fl_ptag.setAdapter(new TagAdapter<String>(strings) {
					@Override
					public View getView(FlowLayout parent, int position,
							String o) {
						TextView textView = (TextView) mInflater.inflate(
								R.layout.tv_comment, fl_ptag, false);
						textView.setText(o);
						return textView;
					}
				});
			}
		}

		// 图片
		String thumUrl = JsonUtils.getKeyResult(data, "thumUrl");
		String fileUrl = JsonUtils.getKeyResult(data, "fileUrl");
		// An empty thumUrl hides the picture. Otherwise the view loads the thumbnail, and a tap
		// opens ImagePagerActivity on a one-element array that holds the full-size file URL at
		// index 0.
		if (!thumUrl.equals("")) {
			iv_commentPic.setVisibility(View.VISIBLE);
			final String thumb_url = MainApplication.url
					+ "/zhannew/uploadfile/" + thumUrl;
			final String file_url = MainApplication.url
					+ "/zhannew/uploadfile/" + fileUrl;
			final String[] imageUrls = { file_url };
			Picasso.with(MainApplication.context)
					.load(thumb_url)
					.placeholder(R.drawable.icon_face2_0)
					.error(R.drawable.icon_face2_0)
					.into(iv_commentPic);
			iv_commentPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
			});
		} else {
			iv_commentPic.setVisibility(View.GONE);
		}
		// 星级
		String starLevel = JsonUtils.getKeyResult(data, "star_level");
		// The score is parsed as a double and bucketed in half-star steps with inclusive lower
		// bounds. 0 hides the image, 0.3 shows half a star, 2.7 falls in [2.5, 3) and shows 2.5
		// stars, and 5 or any value no branch matches shows five stars. A non-numeric value makes
		// parseDouble throw NumberFormatException.
		if (starLevel != null) {
			if (starLevel.equals("")) {
				iv_pgrade.setVisibility(View.GONE);
			} else {
				double db = Double.parseDouble(starLevel);
				if (db == 0) {
					iv_pgrade.setVisibility(View.GONE);
				} else if (db > 0 && db < 1) {
					iv_pgrade.setImageResource(R.drawable.icon_05xing);
					iv_pgrade.setVisibility(View.VISIBLE);
				} else if (db >= 1 && db < 1.5) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_1xing);
				} else if (db >= 1.5 && db < 2) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_15xing);
				} else if (db >= 2 && db < 2.5) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_2xing);
				} else if (db >= 2.5 && db < 3) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_25xing);
				} else if (db >= 3 && db < 3.5) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_3xing);
				} else if (db >= 3.5 && db < 4) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_35xing);
				} else if (db >= 4 && db < 4.5) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_4xing);
				} else if (db >= 4.5 && db < 5) {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_45xing);
				} else {
					iv_pgrade.setVisibility(View.VISIBLE);
					iv_pgrade.setImageResource(R.drawable.icon_5xing);
				}
			}
		}
		// 赞
		String agreeNum = JsonUtils.getKeyResult(data, "agree_num");
		// The raw count is kept in zan for the like handler; a count of "0" is shown as the word 赞
		// instead of a number.
		zan = agreeNum;
		if (agreeNum.equals("0")) {
			tv_pzan.setText("赞");
		} else {
			tv_pzan.setText(agreeNum);
		}
		// 删除
		final String commentUserId = JsonUtils.getKeyResult(data, "userid");
		// This local id shadows the static field of the same name and is the one the delete
		// request below captures.
		final String id = JsonUtils.getKeyResult(data, "id");
		Log.e("eeee", commentUserId);
		// The delete button starts hidden and is shown, with its handler, only when a user is
		// logged in and their userId equals the comment's userid.
		tv_pdelete.setVisibility(View.GONE);
		if (!MainApplication.isLogin()) {
			tv_pdelete.setVisibility(View.GONE);
		} else {
			if (MainApplication.userId.equals(commentUserId)) {
				tv_pdelete.setVisibility(View.VISIBLE);
				tv_pdelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog(SingleCommentActivity.this)
								.builder()
								.setMsg("是否删除该评论?")
								.setPositiveButton("删除",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String url = MainApplication.url
														+ "/zhannew/basic/web/index.php/tpappcomments/delete-comments?id="
														+ id
														+ "&phone="
														+ MainApplication.userPhone;
												// The delete is a POST: id and phone go in the query
												// string and the password goes as a form parameter.
												// rtnCode "01" shows a toast, posts a
												// RankinglistRefreshEvent and closes the page; any
												// other code shows the server's rtnMsg.
												OkHttpUtils.post().url(url).addParams("password", MainApplication.userPassword)
														.build()
														.execute(new StringCallback() {
															@Override
															public void onError(Call arg0, Exception arg1) {
															}
															
															@Override
															public void onResponse(String response) {
																Log.e("eeee", response);
																String rtnCode = JsonUtils.getKeyResult(
																		response, "rtnCode");
																String rtnMsg = JsonUtils.getKeyResult(
																		response, "rtnMsg");
																if (rtnCode.equals("01")) {
																	Toast.makeText(
																					getApplicationContext(),
																					"删除成功",
																					Toast.LENGTH_SHORT)
																			.show();
																	MyOtto.getInstance().post(
																			new RankinglistRefreshEvent());
																	SingleCommentActivity.this.finish();
																} else {
																	ToastUtil.showToast(
																			getApplicationContext(),
																			rtnMsg,
																			Toast.LENGTH_SHORT);
																}
															}
														});
											}
										})
								.setNegativeButton("取消", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();

					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One click handler serves the back button, parent area, like controls, reply link and
		// submit button registered in initViews.
		switch (v.getId()) {
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(et_commet.getWindowToken(), 0);
			finish();
			break;
		// Tapping the parent comment hides the keyboard and the reply bar, but only while the
		// input method reports itself active.
		case R.id.ll_parent:
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				ll_comment.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_pzan:
		case R.id.ll_pzan:// 赞
			// A one-element array lets the network callback, which can capture only effectively
			// final locals, raise the count. zan must already hold a numeric count from setPUi, or
			// parseInt throws.
			final int[] i = new int[1];
			i[0] = Integer.parseInt(zan);
			if (!MainApplication.isLogin()) {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent1 = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent1);
			} else {
				// The token is the current time in seconds, shifted by MainMapActivity.cha and by
				// 2, DES3-encoded and then URL-encoded for the query; addComment builds its token
				// the same way.
				long timews = (System.currentTimeMillis() / 1000)
						- MainMapActivity.cha - 2;
				String zan_url = null;
				try {
					zan_url = MainApplication.url
							+ "/zhannew/basic/web/index.php/commentzhan/add?user_id="
							+ MainApplication.userId
							+ "&comment_id="
							+ id
							+ "&token="
							+ URLEncoder.encode( DES3.encode(timews + ""));

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("zan_url", zan_url);
				OkHttpUtils.get().url(zan_url).build()
						.execute(new StringCallback() {
									@Override
									public void onError(Call arg0, Exception arg1) {

									}

									@Override
									public void onResponse(String response) {
										Log.e("zan_response", response);
										String rtnCode = JsonUtils.getKeyResult(response, "rtnCode");
										String rtnMsg = JsonUtils.getKeyResult(response, "rtnMsg");
										// On rtnCode "01" the count shown rises by one from the
										// value read at tap time, e.g. 4 becomes 5, and the icon
										// switches to the liked image; zan keeps the loaded value
										// until the next load.
										if (rtnCode.equals("01")) {
											i[0]++;
											tv_pzan.setText(String.valueOf(i[0]));
											iv_pzan.setImageResource(R.drawable.icon_zan_lv);
										} else {
											ToastUtil.showToast(getApplicationContext(),
													rtnMsg, Toast.LENGTH_SHORT);
										}
									}
								});
			}
			break;
		case R.id.tv_preply:
			// nn is null until the first load finishes, so a reply tap before that does nothing.
			if (nn == null) {
				break;
			}
			et_commet.setFocusable(true);
			et_commet.setFocusableInTouchMode(true);
			et_commet.requestFocus();
			// The hint names the author by nickname, or by the phone text from
			// Util.handlePhoneComment when the nickname is empty.
			if (!nn.equals("")) {
				et_commet.setHint("回复：" + nn);
			} else {
				et_commet.setHint("回复：" + Util.handlePhoneComment(telphone));
			}

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_commet, InputMethodManager.SHOW_FORCED);
			ll_comment.setVisibility(View.VISIBLE);
			break;
		// 发表评论
		case R.id.tv_submit:
			// The checks run in order: network, login, empty text, then whitespace-only text. The
			// first one that fails shows its toast and stops the submit.
			imm.hideSoftInputFromWindow(et_commet.getWindowToken(), 0);
			if (!NetUtil.CheckNetwork(SingleCommentActivity.this)) {
				Toast.makeText(SingleCommentActivity.this, "请检查网络是否可用",
						Toast.LENGTH_SHORT).show();
			} else if (!MainApplication.isLogin()) {
				Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(getApplication(), LoginActivity.class);
				startActivity(intent);
			} else if (et_commet.getText().toString().equals("")) {
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			} else if (replaceBlank(et_commet.getText().toString()).equals("")) {
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (MainApplication.isLogin()
						&& et_commet.getText().toString() != "") {
					dialog.show();
					// addComment runs on a new thread, and the loading dialog stays up until the
					// request callback cancels it; exceptions thrown while building the request
					// are only printed.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								addComment("", "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 秒级时间戳转日期字符串
	 */
	public String TimeStamp2Date(String timestampString, String formats) {
		// Takes a timestamp in seconds as text, e.g. "86400" becomes 86400000 milliseconds, and
		// formats it with the given pattern in the device's default time zone. Non-numeric text
		// makes parseLong throw.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat(formats).format(new Date(
				timestamp));
		return date;
	}

	/**
	 * 去除评论中的所有空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		// Removes every whitespace character, so "  \n " becomes "" and "a b" becomes "ab", and
		// null input yields "". The submit check uses this to reject comments made only of
		// whitespace.
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 发布评论
	 * 
	 * @throws Exception
	 */
	private void addComment(String shopid0, String shopid1) throws Exception {
		// Same time-based token scheme as the like request in onClick.
		long timws = 0;
		timws = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 2;
		String param = "";
		// Once a comment has been loaded, the reply is tied to it through parentid and puserid;
		// without them the query carries only the user, station, text, phone and token.
		if (id != null && userid != null) {
			param = "&parentid=" + id + "&puserid=" + userid;
		}
		// The comment text is URL-encoded into the query string of a GET; userid and tel come from
		// the session and zhanid comes from the last load.
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/tpappcomments/add?userid="
				+ MainApplication.userId + "&zhanid=" + zhanid + "&comment="
				+ URLEncoder.encode(et_commet.getText().toString()) + "&tel="
				+ MainApplication.userPhone + "&token="
				+ URLEncoder.encode(DES3.encode(timws + ""))
				+ param;
		Log.d("url!!!", url);
		// Both connect and read time out after 10000 ms; a failure shows a network toast and
		// closes the loading dialog.
		OkHttpUtils.get().url(url).build().connTimeOut(10000).readTimeOut(10000).execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1) {
						Toast.makeText(
								SingleCommentActivity.this
										.getApplicationContext(), "网络不给力",
								Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}

					@Override
					public void onResponse(String respone) {
						// 失去焦点,隐藏软键盘
						InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm3.hideSoftInputFromWindow(
								et_commet.getWindowToken(), 0);
						// The dialog is closed before parsing, so it closes even when the body is
						// not valid JSON. getString throws if rtnCode, rtnMsg or plusScore is
						// missing, and that case ends in the catch with no message shown.
						dialog.cancel();
						try {
							JSONObject json = new JSONObject(respone);
							String rtnCode = json.getString("rtnCode");
							String rtnMsg = json.getString("rtnMsg");
							String plusScore = json.getString("plusScore");
							// On success the box is cleared, the page reloads and the reply bar
							// hides. A non-empty plusScore is shown in a point badge that animates
							// and hides after 1000 ms; otherwise a 回复成功 toast appears.
							if (rtnCode.equals("01")) {
								et_commet.setText("");
								getCommentData(null);
								ll_comment.setVisibility(View.GONE);
								if (!plusScore.equals("")) {
									tv_point.setText(plusScore);
									rl_point.setVisibility(View.VISIBLE);
									rl_point.startAnimation(animation);
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											rl_point.setVisibility(View.GONE);
										}
									}, 1000);
								} else {
									ToastUtil.showToast(
											getApplicationContext(), "回复成功",
											Toast.LENGTH_SHORT);
								}
								// ZhanCommentFragment.index is set to 1 before the event is
								// posted. Since this activity is registered, the event also
								// reaches its own getCommentData, in addition to the direct call
								// above.
								ZhanCommentFragment.index = 1;
								MyOtto.getInstance().post(
										new RankinglistRefreshEvent());
								// Scrolls the page to the bottom 500 ms after success, apart from
								// the scroll to the top that each reload posts.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView
												.fullScroll(ScrollView.FOCUS_DOWN);
									}
								}, 500);
							} else {
								ToastUtil.showToast(getApplicationContext(),
										rtnMsg, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the register call in onCreate, so the bus stops delivering refresh events to
		// this activity.
		MyOtto.getInstance().unregister(this);
	}
}
