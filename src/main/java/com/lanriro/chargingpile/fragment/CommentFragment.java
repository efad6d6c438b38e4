/*
 * Loads and shows the comment thread for one station inside the station details screen. On
 * creation and on every resume, a background thread opens a plain socket, sends one JSON line with
 * the station id and an encoded timestamp, and reads only the first reply line. That line is
 * parsed with Gson into a tree of CommentsBean and flattened depth-first by setFatherBean and
 * setChildsBean. The flattened list is posted as a what=2 message to the main-thread handler,
 * whose comleteJson binds a CommentAdapter, resizes the list and toggles between the scroll view
 * and the empty hint. Several views are kept in static fields so NewZhanDetailsActivity and
 * smoothScrollToPositionn can reach them.
 */
package com.lanriro.chargingpile.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.activity.MainMapActivity;
import com.lanriro.chargingpile.activity.NewZhanDetailsActivity;
import com.lanriro.chargingpile.adapter.CommentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CommentsBean;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.Util;
import com.lanriro.chargingpile.util.Utility;
import com.lanriro.chargingpile.view.CustomScrollView;
import com.lanriro.chargingpile.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站详情评论
 */
public class CommentFragment extends Fragment {
	/**
	 * Static view references are overwritten each time an instance runs initView, so they always
	 * point at the views of the most recently created fragment.
	 */
	public static MyListView web_content;
	public TextView comment_num;
	private String zhan_id;
	public static CustomScrollView sv;
	public static ImageView point;
	public static RelativeLayout relativeLayout;
	InputMethodManager imm;
	private Context context;
	public static Animation animation;
	public static TextView textView;
	/**
	 * Count of flattened comments from the last load, replies included; it is also shown as
	 * "(num)" on NewZhanDetailsActivity.btn_zhanCommentNo.
	 */
	public static int num;
	private LinearLayout ll_tishi;
	private Zhan zhan = null;
	/**
	 * Holds the last socket opened by eteCityTime; that same socket is closed in eteCityTime's
	 * finally block.
	 */
	private Socket socket;
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates the
	 * fragment, normally the main thread, which is why the view updates in comleteJson are done
	 * here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what=2 is handled, so the what=3 messages that getComment sends on failure
			// change nothing; on the socket path, obj is the ArrayList built by dealJackson.
			if (msg.what == 2) {



				Log.d("msg===", msg.obj.toString());


				if (msg.obj != null || msg.obj instanceof ArrayList) {
					comleteJson((ArrayList<CommentsBean>) msg.obj);
				}


			}
		}
	};

	/**
	 * The thread started here only calls eteCityTime, which starts its own thread and returns at
	 * once, so socket errors are never seen by this try/catch.
	 */
	public void reference() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					eteCityTime();


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, null);
		context = getActivity();
		imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// The hosting activity must pass a serializable Zhan under the "zhan" extra; the station
		// id used for requests comes from NewZhanDetailsActivity.zhan_id in initView instead.
		zhan = (Zhan) getActivity().getIntent().getSerializableExtra("zhan");
		initView(view);

		// onResume also calls reference(), so the first display of the fragment sends two socket
		// requests.
		new myAsyncTask().execute();
		return view;
	}


	/**
	 * Parses with org.json through getCommentsBean instead of Gson; if the text is not a JSON
	 * array, the exception is caught and an empty list is returned.
	 */
	private List<CommentsBean> dealJson(Message msg) {
		ArrayList<CommentsBean> list = new ArrayList<CommentsBean>();
		try {
			JSONArray backJsonArray = new JSONArray(msg.obj.toString());
			getCommentsBean(backJsonArray, list, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Binds a fresh adapter, then Utility.setListViewHeightBasedOnChildren recomputes the list
	 * height so it can sit inside the scroll view. An empty list hides the scroll view and shows
	 * ll_tishi; for example, 5 top-level comments with 3 replies give num = 8 and the tab shows
	 * "(8)".
	 */
	private void comleteJson(ArrayList<CommentsBean> list) {
		if (list != null) {
			CommentAdapter adapter = new CommentAdapter(list, getActivity(), handler, zhan_id, context);
			web_content.setAdapter(adapter);
		}
		Utility.setListViewHeightBasedOnChildren(web_content);
		num = list.size();
		if (num == 0) {
			sv.setVisibility(View.GONE);
			ll_tishi.setVisibility(View.VISIBLE);
		} else {
			sv.setVisibility(View.VISIBLE);
			ll_tishi.setVisibility(View.GONE);
		}
		NewZhanDetailsActivity.btn_zhanCommentNo.setVisibility(View.VISIBLE);
		NewZhanDetailsActivity.btn_zhanCommentNo.setText("(" + num + ")");
	}

	/**
	 * Runs on the socket thread. If Gson fails, zhanList stays null and setFatherBean throws; the
	 * catch blocks in eteCityTime absorb that, so no message reaches the handler.
	 */
	private List<CommentsBean> dealJackson(Message msg) {
		List<CommentsBean> zhanList = null;
		List<CommentsBean> list = null;
		String jsonString = msg.obj.toString();
		Gson gson = new Gson();
		try {
			zhanList = gson.fromJson(jsonString, new TypeToken<List<CommentsBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		list = setFatherBean(zhanList);
		Log.e("size===", "" + zhanList.size());
		return list;
	}


	/**
	 * Flattens starting at depth 0; the total reply count returned by setChildsBean is not kept
	 * here.
	 */
	private ArrayList<CommentsBean> setFatherBean(List<CommentsBean> fatherList) {
		ArrayList<CommentsBean> comList = new ArrayList<CommentsBean>();
		setChildsBean(comList, fatherList, 0);
		return comList;
	}


	/**
	 * Pre-order flattening: each comment is appended before its descendants, so replies follow
	 * their parent in the list. Returns the number of descendants under every comment in childs,
	 * and the depth passed in becomes each bean's type.
	 */
	public int setChildsBean(List<CommentsBean> comments,
							 List<CommentsBean> childs, int type) {
		int childCount = 0;
		for (CommentsBean comment : childs) {
			int tempType = 0;

			// Depth is capped at 2, so depths 0, 1, 2, 3 and 4 map to types 0, 1, 2, 2 and 2.
			if (type >= 3) {
				tempType = 2;
			} else {
				tempType = type;
			}

			comment.setType(tempType);

			comments.add(comment);
			int tempChildCount = 0;
			// Descendants are direct children plus what the recursion returns for them. If a
			// comment has replies A and B and A has one reply C, then C gives 0, A gives 1 + 0 =
			// 1, B gives 0, and the comment gets 2 + 1 = 3.
			tempChildCount = tempChildCount + comment.getChilds().size() +
					setChildsBean(comments, comment.getChilds(), type + 1);

			comment.setChildCount(tempChildCount);

			childCount += tempChildCount;

		}
		return childCount;
	}


	/**
	 * Same pre-order flattening as setChildsBean, reading each field through
	 * JsonUtils.getKeyResult. Every recursive call, even on an empty child array, rebinds the
	 * adapter and updates the count. The outermost call finishes last, so its full list is the one
	 * left showing. Because it touches views, it must run on the main thread.
	 */
	private void getCommentsBean(JSONArray jsonArray,
								 ArrayList<CommentsBean> comList, int type) throws JSONException {
		int tempType = 0;
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				CommentsBean comments = new CommentsBean();
				comments.setId(JsonUtils.getKeyResult(object.toString(), "id"));
				comments.setParentid(JsonUtils.getKeyResult(object.toString(), "parentid"));
				comments.setUserid(JsonUtils.getKeyResult(object.toString(), "userid"));
				comments.setZhanid(JsonUtils.getKeyResult(object.toString(), "zhanid"));
				comments.setNickname(JsonUtils.getKeyResult(object.toString(), "nickname"));
				comments.setUsername(JsonUtils.getKeyResult(object.toString(), "username"));
				comments.setChexing(JsonUtils.getKeyResult(object.toString(), "chexing"));
				comments.setContent(JsonUtils.getKeyResult(object.toString(), "content"));
				comments.setAddtime(JsonUtils.getKeyResult(object.toString(), "addtime"));
				comments.setUserpic(JsonUtils.getKeyResult(object.toString(), "userpic"));
				comments.setTel(JsonUtils.getKeyResult(object.toString(), "tel"));
				comments.setTel(JsonUtils.getKeyResult(object.toString(), "agree_num"));
				// getJSONArray throws when an object has no "childs" key, which aborts the whole
				// parse.
				JSONArray array = object.getJSONArray("childs");
				// Descendant count from the JSON, computed by getChildMount starting at 0.
				comments.setChildCount(getChildMount(array, 0));
				if (type >= 3) {
					tempType = 2;
				} else {
					tempType = type;
				}
				comments.setType(tempType);
				comList.add(comments);
				getCommentsBean(array, comList, type + 1);

			}
		}
		if (comList != null) {
			CommentAdapter adapter = new CommentAdapter(comList, getActivity(), handler, zhan_id, context);
			web_content.setAdapter(adapter);

		}
		Utility.setListViewHeightBasedOnChildren(web_content);
		num = comList.size();
		if (num == 0) {
			sv.setVisibility(View.GONE);
			ll_tishi.setVisibility(View.VISIBLE);
		} else {
			sv.setVisibility(View.VISIBLE);
			ll_tishi.setVisibility(View.GONE);
		}
		NewZhanDetailsActivity.btn_zhanCommentNo.setVisibility(View.VISIBLE);
		NewZhanDetailsActivity.btn_zhanCommentNo.setText("(" + num + ")");
	}

	/**
	 * Adds one for every object and recurses into its childs; two replies, the first having one
	 * reply of its own, give 3.
	 */
	public int getChildMount(JSONArray array, int childCount) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			JSONArray array1 = object.getJSONArray("childs");
			childCount++;
			childCount = getChildMount(array1, childCount);
		}
		return childCount;
	}

	private void initView(View view) {
		sv = (CustomScrollView) view.findViewById(R.id.sv);
		ll_tishi = (LinearLayout) view.findViewById(R.id.ll_tishi);

		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
		point = (ImageView) view.findViewById(R.id.tv_one);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_comment);
		// Tapping the comment area hides the keyboard via the activity's et_comment, so the host
		// must be a NewZhanDetailsActivity.
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NewZhanDetailsActivity) getActivity()).hideKeyboard(NewZhanDetailsActivity.et_comment);
			}
		});
		// 设置当前点，底部水平居中
		textView = new TextView(getActivity());
		textView.setBackgroundResource(R.drawable.icon_5point);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins are in pixels, so the bottom offset of 230 does not scale with screen density.
		params2.setMargins(0, 0, 0, 230);
		textView.setGravity(Gravity.CENTER);
		textView.setVisibility(View.GONE);
		relativeLayout.addView(textView, params2);
		textView.startAnimation(animation);
		// Both branches read NewZhanDetailsActivity.zhan_id, so details_flag does not change the
		// id used.
		if (MainApplication.details_flag.equals("1")) {
			zhan_id = NewZhanDetailsActivity.zhan_id;
		} else {
			zhan_id = NewZhanDetailsActivity.zhan_id;
		}
		web_content = (MyListView) view.findViewById(R.id.web_content);
		web_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CommentsBean bean = null;

				// When the input method is active for the tapped row, only a toast appears;
				// otherwise the row becomes the reply target.
				if (imm.isActive(view)) {
					Toast.makeText(getContext(), "!!", Toast.LENGTH_SHORT).show();
				} else {
					NewZhanDetailsActivity.ll_comment.setVisibility(View.VISIBLE);
					NewZhanDetailsActivity.tv_submit_comment.setVisibility(View.GONE);
					// commentType 2 together with commentsBean tells the activity that the next
					// submission is a reply to this bean.
					NewZhanDetailsActivity.commentType = 2;

					bean = (CommentsBean) parent.getAdapter().getItem(position);
					NewZhanDetailsActivity.commentsBean = bean;
					// Types 3 and 4 only update adapter state through changeData, with the bean's
					// id or an empty string, and never open the keyboard.
					if (bean.getType() == 3) {
						((CommentAdapter) web_content.getAdapter()).changeData(bean.getId());
					} else if (bean.getType() == 4) {
						((CommentAdapter) web_content.getAdapter()).changeData("");
					} else {
						NewZhanDetailsActivity.et_comment.setFocusable(true);
						NewZhanDetailsActivity.et_comment.setFocusableInTouchMode(true);
						NewZhanDetailsActivity.et_comment.requestFocus();
						NewZhanDetailsActivity.commentsBean = bean;

						// With an empty nickname, the hint falls back to the phone number as
						// formatted by Util.handlePhoneComment.
						if (!bean.getNickname().equals("")) {
							NewZhanDetailsActivity.et_comment.setHint("回复：" + bean.getNickname());
						} else {
							NewZhanDetailsActivity.et_comment.setHint("回复：" + Util.handlePhoneComment(bean.getTel()));
						}
						// Flag value 2 is InputMethodManager.SHOW_FORCED.
						imm.showSoftInput(NewZhanDetailsActivity.et_comment, 2);
						((CommentAdapter) web_content.getAdapter()).changeData(bean.getId());
					}

				}
			}
		});
		comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
	}

	/**
	 * HTTP alternative to the socket load. It calls OkHttpUtil.execute synchronously and so must
	 * run off the main thread. The URL is built from the zhan_id field, and the raw body is posted
	 * as what=2.
	 */
	private void getComment(String zhanId, String zhanType) {
		try {

			// With no network it returns silently; the toast appears only when the check itself
			// throws.
			if (!NetUtil.CheckNetwork(getActivity())) {
				return;
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		try {
			Log.i("zhan_id---------------", zhan_id);

		} catch (Exception e) {

			e.printStackTrace();
		}

		Request request = new Request.Builder().url(MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/getzhanlist?zhanid=" + zhan_id).build();
		try {
			Response response = OkHttpUtil.execute(request);
			// Non-200 responses send no message at all.
			if (response.code() == 200) {
				try {
					String result = response.body().string();
					//携带返回的结果
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg2 = new Message();
					msg2.what = 3;
					handler.sendMessage(msg2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg2 = new Message();
			msg2.what = 3;
			handler.sendMessage(msg2);
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		reference();
	}

	/**
	 * 滚动到指定位置，并置于顶部
	 *
	 * @param view
	 * @param position
	 */
	public static void smoothScrollToPositionn(AbsListView view, int position) {
		View firstChild = getChildAtPosition(view, position);
		// When the row is not on screen, dy is Integer.MAX_VALUE, which forces the scrolling
		// branch.
		int dy = firstChild != null ? firstChild.getTop() : Integer.MAX_VALUE;
		if (firstChild != null && (dy == 0 || dy > 0 && !view.canScrollVertically(1))) {
			//目标条目已在顶部，或列表无法继续向下滚动，什么都不做。
		} else {
			// One-shot listener: once the smooth scroll goes idle, it removes itself and calls
			// setSelection to snap the row exactly to the top. It replaces any scroll listener
			// already set on the view.
			view.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(final AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {     //如果是空闲状态
						view.setOnScrollListener(null);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								view.setSelection(position);     //移动到顶部位置
							}
						});

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			// Posted to the current looper, so the animated scroll starts after the current
			// message finishes.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					view.smoothScrollToPositionFromTop(position, 0);    //这个是移动的动画效果
				}
			});

		}
	}

	public static View getChildAtPosition(final AdapterView view, final int position) {
		// For example, with first visible position 10, position 12 maps to child index 2;
		// positions off either end of the screen give null.
		final int index = position - view.getFirstVisiblePosition();
		if (index >= 0 && index < view.getChildCount()) {
			return view.getChildAt(index);
		} else {
			return null;
		}
	}

	public void eteCityTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket s = null;
				try {
					// 设置加密时间
					String test = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 1 + "";
					String url = "{\"fun\":\"getcomment\",\"zhan_id\":\"" + zhan_id + "\",\"timer\":" + "\"" + URLEncoder.encode(DES3.encode(test)) + "\"}";
					Log.e("url===", url);
					String res = "";
					s = new Socket("socket.charging.example", 9503);// 服务器 IP
					socket = s;
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(s.getOutputStream()));
					PrintWriter pw = new PrintWriter(bw, true);
					// The PrintWriter autoflushes, so println sends the whole request line at
					// once.
					pw.println(url);
					// 只读取第一行结果
					BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// The break limits this to one line. Parsing happens here on the socket
					// thread, and only the finished list goes to the handler.
					while ((res = br.readLine()) != null) {
						Message msg2 = new Message();
						msg2.obj = res;
						msg2.what = 2;
						msg2.obj = dealJackson(msg2);
						handler.sendMessage(msg2);
						break;
					}

				} catch (org.json.JSONException e) {

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The socket is closed on every path, whether or not a reply arrived.
					if (s != null) {
						try {
							s.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * doInBackground only starts a thread that calls eteCityTime, which starts yet another thread,
	 * so the task ends at once and onPostExecute has nothing to wait for.
	 */
	class myAsyncTask extends AsyncTask<Void, Void, Void> {// 后台异步处理任务

		@Override
		protected Void doInBackground(Void... params) {
			// 获取加密时间
			new Thread(new Runnable() {
				@Override
				public void run() {
					eteCityTime();
				}
			}).start();


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
