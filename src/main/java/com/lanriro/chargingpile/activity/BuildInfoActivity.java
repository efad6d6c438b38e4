/*
 * Collects a request to build a charging pile at a chosen spot and posts it to the server. The
 * address and two coordinate strings come from the launching Intent. Name and phone are prefilled
 * from the "userHotData" preferences, which are saved after the last successful submit. Two yes/no
 * answers are held as the strings open and jiekou and shown as icon pairs by selectOpen and
 * selectJieKou. On submit the form is validated, then a background thread posts it through
 * UploadUtil; handler takes the reply on the main thread and, on success, stores the contact
 * details, opens ShowBuildLocationActivity and closes this screen.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildInfoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_edit;
	private TextView tv_address;
	private TextView tv_submit;
	private EditText et_addressbuchong, et_name, et_telephone, et_park,
			et_condition, et_cdtel;
	private LinearLayout ll_openyes, ll_openno;
	private ImageView iv_openyes, iv_openno;
	private LinearLayout ll_jiekouyes, ll_jiekouno;
	private ImageView iv_jiekouyes, iv_jiekouno;
	private String buildAddress;
	/**
	 * Coordinate strings from the Intent. They stay unparsed until submit; after success the raw
	 * strings, not the reformatted ones, are passed on to ShowBuildLocationActivity.
	 */
	private String poi_jing, poi_wei;
	private Context mContext;
	/**
	 * Null whenever no progress dialog is showing; createDialog and dismissDialog test this to
	 * avoid stacking dialogs or dismissing one twice.
	 */
	private CustomProgressDialog pd_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_info);
		mContext = this;
		// initDatas must run before initViews, which copies buildAddress into tv_address.
		// spUserData comes last because it writes into the EditTexts that initViews looks up.
		initDatas();
		initViews();
		spUserData();
	}

	private void initViews() {// 初始化
		et_addressbuchong = (EditText) findViewById(R.id.et_addressbuchong);
		et_condition = (EditText) findViewById(R.id.et_condition);
		tv_address = (TextView) findViewById(R.id.tv_address1);
		tv_address.setText(buildAddress);
		et_name = (EditText) findViewById(R.id.et_name);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		ll_openno = (LinearLayout) findViewById(R.id.ll_no);
		ll_openno.setOnClickListener(this);
		ll_openyes = (LinearLayout) findViewById(R.id.ll_yes);
		ll_openyes.setOnClickListener(this);
		ll_jiekouno = (LinearLayout) findViewById(R.id.ll_jiekou_no);
		ll_jiekouno.setOnClickListener(this);
		ll_jiekouyes = (LinearLayout) findViewById(R.id.ll_jiekou_yes);
		ll_jiekouyes.setOnClickListener(this);
		iv_openyes = (ImageView) findViewById(R.id.iv_open_yes);
		iv_openno = (ImageView) findViewById(R.id.iv_open_no);
		// The answer fields still hold "" at this point, so both icons of each pair start as
		// icon_no.
		selectOpen();
		iv_jiekouyes = (ImageView) findViewById(R.id.iv_jiekou_yes);
		iv_jiekouno = (ImageView) findViewById(R.id.iv_jiekou_no);
		selectJieKou();
		et_cdtel = (EditText) findViewById(R.id.et_cdtel);
		et_park = (EditText) findViewById(R.id.et_park);
	}

	private void initDatas() {// 从上个页面获取值
		buildAddress = getIntent().getStringExtra("address");
		poi_jing = getIntent().getStringExtra("poi_jing");
		poi_wei = getIntent().getStringExtra("poi_wei");
	}

	private void spUserData() {
		// Same file and keys that the success branch of handler writes; on first use both values
		// default to empty text.
		SharedPreferences sharedPreferences = getSharedPreferences("userHotData", Context.MODE_PRIVATE);
		String name = sharedPreferences.getString("name", "");
		String tel = sharedPreferences.getString("tel", "");
		et_name.setText(name);
		et_telephone.setText(tel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit:// 编辑
			// Enables the address view, moves the cursor to the end when the text is Spannable,
			// then asks the input method to show the keyboard for it.
			tv_address.setEnabled(true);// 设置可编辑
			CharSequence text = tv_address.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());// 将光标移至文字末尾
			}
			// 弹出软键盘
			InputMethodManager imm = (InputMethodManager) tv_address
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(tv_address, 0);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:// 提交
			// Nothing is sent unless every check passes, and the photo argument is always empty on
			// this path.
			if (checkTextSubmit())
				addPHoto("");
			break;
		case R.id.ll_yes:
			// "1" means yes and "0" means no; the initial "" means unanswered and makes
			// checkTextSubmit refuse.
			open = "1";
			selectOpen();
			break;
		case R.id.ll_no:
			open = "0";
			selectOpen();
			break;
		case R.id.ll_jiekou_yes:
			jiekou = "1";
			selectJieKou();
			break;
		case R.id.ll_jiekou_no:
			jiekou = "0";
			selectJieKou();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the space (32) to 12288 and raises every other char below 127, control chars included,
	 * by 65248, e.g. 'A' (65) becomes 65313. Chars from 127 up are kept. A null input throws at
	 * toCharArray.
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	private boolean checkTextSubmit() {
		// Fields are checked in screen order and only the first problem is toasted. Values are
		// trimmed only for the checks, and addPHoto sends the untrimmed text. et_addressbuchong
		// and et_condition are never checked, so they may be empty.
		String addressString = tv_address.getText().toString().trim();
		String telString = et_telephone.getText().toString().trim();
		String nameString = et_name.getText().toString().trim();
		String conditionString = et_condition.getText().toString().trim();
		String parkString = et_park.getText().toString().trim();
		String cdtelString = et_cdtel.getText().toString().trim();
		if (TextUtils.isEmpty(addressString)) {
			Toast.makeText(this, "请填写建桩地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(nameString)) {
			Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(telString)) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!CheckMobileNum.isMobileNum(telString)) {
			Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(parkString)) {

			Toast.makeText(this, "请填写停车位个数", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (open.equals("")) {
			
			Toast.makeText(this, "请选择场地是否对完开放", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (jiekou.equals("")) {
			
			Toast.makeText(this, "请选择场地是否有电力接口", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(cdtelString)) {
			
			Toast.makeText(this, "请填写场地方负责人电话", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 显示Toast消息
	private Toast toast = null;

	/**
	 * Keeps one Toast so that a new message replaces the text of the one on screen instead of
	 * queueing behind it.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Builds a pattern with scale zeros after the point, so trailing zeros are kept: (1.5, 2)
	 * gives "1.50". DecimalFormat rounds half-even by default, so (2.5, 0) gives "2". Scale 16 is
	 * used for the coordinates.
	 */
	public static String roundByScale(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}
		if (scale == 0) {
			return new DecimalFormat("0").format(v);
		}
		String formatStr = "0.";
		for (int i = 0; i < scale; i++) {
			formatStr = formatStr + "0";
		}
		return new DecimalFormat(formatStr).format(v);
	}

	private String open = "";
	private String jiekou = "";

	// 提交建桩信息到服务器
	private void addPHoto(final String photo) {
		// With no network this returns before any thread starts, so handler gets no message and no
		// dialog is touched.
		boolean allow = NetUtil.CheckNetwork(this);
		if (!allow) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Seconds since the epoch minus MainMapActivity.cha minus 1, e.g. 1000 with cha 10
				// gives 989; the decimal string is passed through DES3.encode to become the token
				// parameter.
				long appTime = (System.currentTimeMillis() / 1000);
				Log.i("appTime(long)---", appTime + "");
				long updatetime = appTime - MainMapActivity.cha
						- 1;
				Log.i("updatetime(long)---", updatetime + "");
				Log.i("cha---", MainMapActivity.cha + "");
				String token = String.valueOf(updatetime);
				Log.i("token---", token);
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("file", photo);
					params.put("filename", "androidapp.jpg");
					// The supplementary address is appended with no separator, e.g. "A Road" +
					// "Gate 2" is sent as "A RoadGate 2".
					params.put("zhan_address",
							tv_address.getText().toString()
									+ et_addressbuchong.getText().toString());
					params.put("user_name", et_name.getText().toString());
					params.put("user_id", MainApplication.userId);
					// A null or non-numeric coordinate throws here, and the catch below turns that
					// into a what=3 message.
					String poi_jing_16 = roundByScale(
							Double.parseDouble(poi_jing), 16);
					String poi_wei_16 = roundByScale(
							Double.parseDouble(poi_wei), 16);
					params.put("poi_jing", poi_jing_16);
					params.put("poi_wei", poi_wei_16);
					params.put("telephone", et_telephone.getText().toString());
					params.put("suit_car", "");
					params.put("parking_num", et_park.getText().toString());
					params.put("is_siteopen", open);
					params.put("has_socket", jiekou);
					params.put("site_phone", et_cdtel.getText().toString());
					params.put("note", et_condition.getText().toString());
					params.put("token", DES3.encode(token));

					Log.i("++++++++@", "user_id:" + MainApplication.userId);
					String requestURL = MainApplication.url
							+ "/zhannew/basic/web/index.php/zhuanrdbz/add";
					// The raw reply goes to handler as what=1, so parsing and all view and Toast
					// work happen on the main thread.
					String rtnData = UploadUtil.post(requestURL, params, null);
					Message m = new Message();
					m.obj = rtnData;
					m.what = 1;
					handler.sendMessage(m);
					Log.e("url", rtnData);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what=1 carries the server reply and what=3 a failure thrown while building or
			// posting the request.
			if (msg.what == 1) {
				try {
					JSONObject jObj = new JSONObject(msg.obj.toString());
					String rtnCode = jObj.getString("rtnCode");
					String rtnMsg = jObj.getString("rtnMsg");
					// "01" is success: the contact fields are saved for spUserData to prefill next
					// time, the location screen is started and this activity finishes.
					if (rtnCode.equals("01")) {
						dismissDialog();
						SharedPreferences sharedPreferences = getSharedPreferences(
								"userHotData", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putString("name", et_name.getText().toString());
						editor.putString("tel", et_telephone.getText()
								.toString());
						editor.commit();
						Intent intent = new Intent(getApplication(),
								ShowBuildLocationActivity.class);
						intent.putExtra("poi_jing", poi_jing);
						intent.putExtra("poi_wei", poi_wei);
						startActivity(intent);
						Toast.makeText(mContext, "提交成功，我们的工作人员将会尽快与您联系", Toast.LENGTH_SHORT).show();
						finish();
					} else if (rtnCode.equals("03")) {
						dismissDialog();
						Toast.makeText(BuildInfoActivity.this,"提交超时",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if (msg.what == 3) {
				dismissDialog();
				Toast.makeText(BuildInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Does nothing while a dialog is already showing, so repeated calls never stack dialogs.
	 */
	public void createDialog() {
		if (pd_info == null) {
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(
					R.string.version_updating));
			pd_info.show();
		}
	}

	public void dismissDialog() {
		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}

	/**
	 * Shows icon_yes on the chosen option and icon_no on the other; while the answer is "" both
	 * show icon_no. selectJieKou below applies the same rule to jiekou.
	 */
	private void selectOpen() {
		if (open.equals("")) {
			iv_openyes.setImageResource(R.drawable.icon_no);
			iv_openno.setImageResource(R.drawable.icon_no);
		} else if (open.equals("1")) {
			iv_openyes.setImageResource(R.drawable.icon_yes);
			iv_openno.setImageResource(R.drawable.icon_no);
		} else if (open.equals("0")) {
			iv_openyes.setImageResource(R.drawable.icon_no);
			iv_openno.setImageResource(R.drawable.icon_yes);
		}
	}

	private void selectJieKou() {
		if (jiekou.equals("")) {
			iv_jiekouyes.setImageResource(R.drawable.icon_no);
			iv_jiekouno.setImageResource(R.drawable.icon_no);
		} else if (jiekou.equals("1")) {
			iv_jiekouyes.setImageResource(R.drawable.icon_yes);
			iv_jiekouno.setImageResource(R.drawable.icon_no);
		} else if (jiekou.equals("0")) {
			iv_jiekouyes.setImageResource(R.drawable.icon_no);
			iv_jiekouno.setImageResource(R.drawable.icon_yes);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the Umeng analytics library can time
		// this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
