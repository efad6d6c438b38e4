/*
 * Collects a contact name, phone number and zhifu account for claiming a station whose details
 * arrive as intent extras, and prefills them from the userClaimData preferences. Tapping submit
 * checks the fields in order, saves them back to those preferences, shows a progress dialog and
 * sends a GET request with a time-based token on a worker thread. Results come back through the
 * Handler as message codes, so every UI change happens on the main thread: code 2 carries the
 * claim reply and code 3 any failure. On an 01 reply a dialog opens either the survey screen or
 * the map, and both choices close this screen. A crop-and-preview flow for a photo and an upload
 * helper share the same Handler.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.SharedPreferencesUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写信息
 */
public class ClaimDataActivity extends Activity {
	private Context mContext;
	private ImageView back;
	private EditText personName, zhifu, phone, carType;
	private TextView time, zhanName, address, shuoming;
	private ImageView uploadPhoto;
	private Button btn_one, btn_two, btn_submit;
	private LinearLayout addPhoto, ll_uploadPhoto;
	private ProgressDialog progressDialog;
	private CustomProgressDialog pd_info;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Spinner spinner;
	private Switch have;
	private Button cancleButton;
	/**
	 * Station details copied from the launching intent in initView. The success dialog forwards
	 * all five to the survey screen, and zhan_id also goes into the claim request and the upload
	 * parameters.
	 */
	private String zhan_address, poi_wei, poi_jing,zhan_id,zhan_name;

	/**
	 * Public and static, so it outlives this instance. It is reset to 0 in each onCreate and set
	 * to 1 by either button of the success dialog.
	 */
	public static int claimMapCount = 0;
	/**
	 * Claim time in yyyy-MM-dd HH:mm:ss. It is set on every submit tap, even one that fails
	 * validation, and is shown in the success dialog message.
	 */
	String qTime;
	/**
	 * Read once in initView before the user can type, so it holds only the field's initial text.
	 */
	private String selectedCar;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_claim_data);
		mContext = this;
		claimMapCount = 0;
		initView();
	}
	/**
	 * Prefills name, phone and account from the same file and keys that submitDate writes, so the
	 * values from the last submit reappear. It must run after the EditTexts are looked up, which
	 * is why initView calls it last.
	 */
	private void sp() {
		SharedPreferences mySharedPreferences = getSharedPreferences("userClaimData", Activity.MODE_PRIVATE);
		SharedPreferencesUtil sPU = new SharedPreferencesUtil(getApplication());
		sPU.setFileName("userClaimData"); 
		boolean recordPass = sPU.hasKey("name");
		Log.e("has", recordPass + "");
		String name = sPU.getString("name", "");
		String tel = sPU.getString("tel", "");
		String alipay = sPU.getString("alipay", "");
		personName.setText(name);
		phone.setText(tel);
		zhifu.setText(alipay);
	}
	private void initView() {
		carType = (EditText)findViewById(R.id.et_car);
		selectedCar = carType.getText().toString();
		
		zhanName = (TextView) findViewById(R.id.tv_name);
		// getStringExtra returns null when an extra is absent, so any of the station fields can be
		// null here.
		zhan_name =getIntent().getStringExtra("zhan_name");
		zhanName.setText(zhan_name);
		
		address = (TextView) findViewById(R.id.tv_address);
		zhan_address = getIntent().getStringExtra("zhan_address");
		zhan_id = getIntent().getStringExtra("zhan_id");
		poi_jing =getIntent().getStringExtra("poi_jing");
		poi_wei =getIntent().getStringExtra("poi_wei");
		
		address.setText(zhan_address);
		
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		personName = (EditText) findViewById(R.id.et_personName);
		phone = (EditText) findViewById(R.id.et_phone);
		zhifu = (EditText) findViewById(R.id.et_alipay);
		btn_submit = (Button) findViewById(R.id.bt_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 设置日期格式
				qTime = df.format(new Date());// new Date()为获取当前系统时间
				// The checks stop at the first failure and show a toast: empty phone, then a phone
				// rejected by CheckMobileNum, then empty name, then empty zhifu. submitDate is
				// called only when all of them pass.
				if (phone.getText().toString().equals("")) {
					Toast.makeText(ClaimDataActivity.this, "请填写真实联系电话",
							Toast.LENGTH_SHORT).show();
				} else if(!CheckMobileNum.isMobileNum(phone.getText().toString())){
					Toast.makeText(ClaimDataActivity.this, "请输入正确的联系电话",
							Toast.LENGTH_SHORT).show();
				}else if (personName.getText().toString().equals("")) {
					Toast.makeText(getApplication(), "请填写您的姓名",
							Toast.LENGTH_SHORT).show();
				} else if (zhifu.getText().toString().equals("")) {
					Toast.makeText(getApplication(), "请填写您的支付宝账号",
							Toast.LENGTH_SHORT).show();
				} else{
						submitDate();
				}
			}

		});
		sp();

	}

	private void dialog() {
		// Shown only after an 01 reply. Now opens ClaimSurveyTwoActivity with the five station
		// extras, and later opens ClaimMapActivity with none. Both call finish, so Back does not
		// return to the submitted form.
		new AlertDialog(this)
				.builder()
				.setMsg("领取成功,请在" + qTime + "之后3日内提交勘察信息,如过期未提交任务将自动取消")
				.setPositiveButton("立刻勘察", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						claimMapCount = 1;
						Intent intent = new Intent(ClaimDataActivity.this,ClaimSurveyTwoActivity.class);
						intent.putExtra("zhan_id", zhan_id);
						intent.putExtra("zhan_address", zhan_address);
						intent.putExtra("poi_jing", poi_jing);
						intent.putExtra("poi_wei", poi_wei);
						intent.putExtra("zhan_name", zhan_name);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("稍后勘察", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						claimMapCount = 1;
						Intent intent = new Intent(ClaimDataActivity.this,ClaimMapActivity.class);
						startActivity(intent);
						finish();
					}
				}).show();
	}

	private void submitDate() {
		// Checked before anything else, so a tap while offline neither saves the fields nor shows
		// the progress dialog.
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("userClaimData", Activity.MODE_PRIVATE).edit();
		editor.putString("name", personName.getText().toString());
		editor.putString("tel", phone.getText().toString());
		editor.putString("alipay", zhifu.getText().toString());
		// commit writes synchronously before the request starts, so the entries are kept even if
		// the request later fails.
		editor.commit();
		
		// Shown before the worker starts. The Handler dismisses it once a reply or a failure
		// arrives.
		createDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

				long appTime = System.currentTimeMillis() / 1000;
				Log.i("appTime(long)---", appTime + "");

				// 减去与服务器的时间差得到用于令牌的时间
				long cha = MainMapActivity.cha;

				// Token time in seconds is device time minus cha minus 1. With appTime 1000000 and
				// cha 20, the string is "999979".
				String updatetime = appTime - cha - 1 + "";
				Log.i("updatetime(long)---", updatetime + "");
				Log.i("cha---", cha + "");

				String otoken = null;
				try {
					// If encoding throws, otoken stays null and the URL carries the text
					// token=null.
					otoken = URLEncoder.encode(DES3.encode(updatetime));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// This pattern joins date and time with a dash, so the timestamp contains no
				// space.
				String timeStr = format.format(new Date());// new Date()为获取当前系统时间
				String url = null;
				try {
					url = MainApplication.url
							+ "/zhannew/basic/web/index.php/zhaninvestigate/add?user_id="
							+ MainApplication.userId
							+ "&zhan_id="+zhan_id
							+ "&user_name="
							+ personName.getText().toString()
							+ "&suit_car=无"
							+ "&telephone=" + phone.getText().toString()
							+ "&recordTime=" +timeStr 
							+ "&payment="
							+ zhifu.getText().toString()
							+ "&token=" + otoken;
					// Only spaces are escaped here. The name, phone and account text otherwise go
					// into the query as typed.
					url = url.replaceAll(" ", "%20");
					// Runs the blocking request on this worker thread, and results reach the UI
					// only through handler messages.
					submit(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void createDialog() {
		// Creates and shows a dialog only when none is held, so a second submit tap does not stack
		// another.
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
			// The reference is cleared after dismissing so the next createDialog builds a fresh
			// dialog.
			pd_info = null;
		}
	}

	private void addPHoto(final String imagePath) {
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sends the image path, a fixed file name, zhan_id and the user phone through
		// UploadUtil.post off the main thread. The reply is posted as message 5 and an exception
		// as message 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String actionUrl = "   ";
				String result;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("file", imagePath);
					params.put("filename", "androidapp.jpg");
					params.put("zhan_id", zhan_id);
					params.put("user_id", MainApplication.userPhone);
					Log.i("++++++++@", "filename:" + imagePath+",zhan_id:"+zhan_id+",user_id:"+MainApplication.userPhone);
					
					result = UploadUtil.post(actionUrl, params, null);
					Message msg = new Message();
					msg.obj = result;
					msg.what = 5;
					handler.sendMessage(msg);
					Log.e("url", result);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	private static boolean isTrueDate(String startTime, String endTime) {
		// Returns true only when start falls 0 to 3 days after end. A gap of exactly 3 days
		// (259200000 ms, which fits in int) passes, while 4 days or a start before end fails. A
		// date that fails to parse returns false.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate;
		Date endDate;
		try {
			startDate = df.parse(startTime);
			endDate = df.parse(endTime);
			System.err.println(startDate.getTime() - endDate.getTime());
			long time = startDate.getTime() - endDate.getTime();
			if (time >= 0 && time <= 3 * 24 * 60 * 60 * 1000) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Built on the main thread with the no-argument constructor, so it handles messages there.
	 * Workers post 1 for a submitGrow reply, 2 for a claim reply and 3 for a failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.obj.toString();
				JSONObject jsonBject;
				try {
					jsonBject = new JSONObject(result);
					String status = jsonBject.getString("status");
					// Only info is logged. A missing key throws JSONException, which is caught.
					String info = jsonBject.getString("info");
					Log.e("成长模块测试", info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					jsonBject = new JSONObject(msg.obj.toString());
					String rtnCode = jsonBject.getString("rtnCode");
					String rtnMsg = jsonBject.getString("rtnMsg");
				
					// 01 dismisses the progress dialog and opens the choice dialog. 02 and 03
					// toast the server's rtnMsg. 04 toasts a fixed message and closes the screen.
					if (rtnCode.equals("01")) {
						Log.e("领取站点:", " " + rtnMsg);
						dismissDialog();
						dialog();
					}
					
					if (rtnCode.equals("02")) {
						dismissDialog();
						Toast.makeText(ClaimDataActivity.this, rtnMsg, Toast.LENGTH_SHORT)
								.show();
					}
					if (rtnCode.equals("03")) {
						dismissDialog();
						Toast.makeText(ClaimDataActivity.this, rtnMsg, Toast.LENGTH_SHORT)
								.show();
					}
					if (rtnCode.equals("04")) {
						dismissDialog();
						Toast.makeText(ClaimDataActivity.this, "您已认领10个站点,不能再次领取",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Reached for a non-200 status, a body that fails to read, or an exception during
				// the request.
				dismissDialog();
				Toast.makeText(ClaimDataActivity.this, "服务器处理错误", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private void submit(String url) {
		// Blocks in OkHttpUtil.execute, so it must run off the main thread, as submitDate does. A
		// body that fails to read also posts message 3.
		Log.e("url", url);

		Request request = new Request.Builder().url(url).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			Response response = OkHttpUtil.execute(request);
			// Only a 200 reply carries the result. Other status codes post a failure message
			// to the handler.
			if (response.code() == 200) {
				String result;
				try {
					result = response.body().string();
					Message msg = new Message();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.e("url", result);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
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

	private void submitGrow(String url) {
		// Follows the same blocking pattern as submit, but a 200 body is posted as message 1 and a
		// non-200 status posts nothing.
		Log.e("url", url);

		Request request = new Request.Builder().url(url).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
				return;
			}
			Response response = OkHttpUtil.execute(request);
			if (response.code() == 200) {
				String result;
				try {
					result = response.body().string();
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
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}
	

	/**
	 * 启动裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 4:3 selection scaled to 400x300. Because return-data is true,
		// the result comes back inline as a bitmap, and request code 3 routes it to setPicToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);

		// outputX,outputY : 裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	

	/**
	 * Latest cropped bitmap, replaced on each successful crop.
	 */
	Bitmap photo;

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Reads the bitmap from the data extra. With no extras or no bitmap, the preview layout is
		// left unchanged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			if (photo != null) {
				uploadPhoto.setImageBitmap(photo);
				addPhoto.setVisibility(View.GONE);
				ll_uploadPhoto.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Bitmap->base64字符串转换
	 * 
	 * @param bitmap
	 * @return
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap. Otherwise the bitmap is encoded as JPEG at quality 100,
		// then as Base64.DEFAULT, which breaks the output into lines. Closing a
		// ByteArrayOutputStream has no effect, so the repeated close in finally changes nothing.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored. Code 1 brings a content URI,
		// code 2 means the camera wrote androidapp.jpg to external storage, and code 3 is the crop
		// result.
		if (resultCode == RESULT_OK)
			switch (requestCode) {

			case 1:
				if (data != null) {
					startPhotoZoom(data.getData());
					Toast.makeText(mContext, "拖动正方形角可调整剪切大小", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 2:
				// The image is read from this file, so unlike case 1 the intent data is not
				// checked.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/androidapp.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 3:
				if (data != null)
					setPicToView(data);
				break;
			default:
				break;
			}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent sees each visible period of this
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
