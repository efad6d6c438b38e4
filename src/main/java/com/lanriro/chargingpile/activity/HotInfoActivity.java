/*
 * Collects a user's report of a proposed charging-pile site and uploads it, with an optional
 * cropped photo. The address and coordinates come in as intent extras and the build type comes
 * from the radio group. Name and phone are prefilled from the "userHotData" preferences. Taking or
 * picking a photo goes through onActivityResult into the system crop screen, and the cropped
 * bitmap is kept in photo. Submit validates the form, Base64-encodes photo, shows a progress
 * dialog and posts everything on a background thread. The reply comes back through handler, which
 * dismisses the dialog and, on success, saves name and phone to the preferences again.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotInfoActivity extends Activity implements View.OnClickListener {
	private EditText car;
	private EditText address;
	private EditText phone;
	private EditText name;
	private EditText remark;
	ImageView back;
	ImageView type;
	public Button btn_submit;
	private LinearLayout addPhoto;
	private LinearLayout ll_uploadPhoto;
	private LinearLayout ll_addPhoto;

	private Context mContext;
	private CustomProgressDialog pd_info;
	private ToggleButton btn_car;
	InputMethodManager imm;
	private ImageView tv_jilu;
	private Platform platform;
	private ImageView uploadPhoto;
	private ImageView iv_addphoto;
	/**
	 * Stays null until a crop result arrives, and setPicToView can set it back to null;
	 * bitmapToBase64 then returns null and the upload sends that as the file.
	 */
	Bitmap photo;
	private TextView tv_zhuangType;
	private LinearLayout ll_type;

	private PopupWindow popupWindow;
	private Button cancleButton, btn_one, btn_two;
	private View popupWindowView;
	List<Province> pr = new ArrayList<Province>();
	/**
	 * -1 means no selection is pending; handler case 1 selects spinner index default_brand + 1 and
	 * then resets this to -1.
	 */
	int default_brand = -1;
	int default_type = -1;
	String car_brand;
	String car_type;
	private Spinner spinnerProvince;
	private Spinner spinnerCity;
	private RadioGroup rg_charge;
	private RadioButton rb_self;
	private RadioButton rb_public;
	/**
	 * Stays "" until a radio button is checked, and checkText refuses to submit while it is empty.
	 */
	String bulid_type = "";

	/**
	 * Copied from the starting intent in initView; of these, addPHoto sends only hotAddress,
	 * poi_jing and poi_wei.
	 */
	private String hotAddress, poi_jing, poi_wei, city, district, zhanid;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate resets it to 0.
	 */
	public static int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_info);
		mContext = this;
		count=0;
		// initView must run first, because restoreUserInfo writes into the name and phone fields
		// that it looks up.
		initView();
		restoreUserInfo();
	}

	/**
	 * Reads the name and phone that handler case 5 saved after the last successful submit; missing
	 * keys come back as empty strings.
	 */
	private void restoreUserInfo() {
		// 读取上一次保存的姓名和电话号码
		SharedPreferences sp_info = getSharedPreferences("userHotData", Context.MODE_PRIVATE);
		String username = sp_info.getString("name", "");
		String phone_num = sp_info.getString("tel", "");
		String car_num = sp_info.getString("car", "");
		name.setText(username);
		phone.setText(phone_num);
	}

	private void initView() {
		address = (EditText) findViewById(R.id.et_address);
		address.setOnClickListener(this);
		hotAddress = getIntent().getStringExtra("address");
		address.setText(hotAddress);
		poi_jing = getIntent().getStringExtra("poi_jing");
		poi_wei = getIntent().getStringExtra("poi_wei");
		city = getIntent().getStringExtra("city");
		district = getIntent().getStringExtra("district");
		tv_zhuangType = (TextView) findViewById(R.id.tv_zhuangType);
		remark = (EditText) findViewById(R.id.et_other);
		name = (EditText) findViewById(R.id.et_name);
		phone = (EditText) findViewById(R.id.et_phone);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		type = (ImageView) findViewById(R.id.iv_aboutType);
		type.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.bt_submit);
		btn_submit.setOnClickListener(this);
		tv_jilu = (ImageView) findViewById(R.id.tv_jilu);
		tv_jilu.setOnClickListener(this);
		iv_addphoto = (ImageView) findViewById(R.id.iv_addphoto);
		rg_charge = (RadioGroup) findViewById(R.id.rg_chargetype);
		rb_self = (RadioButton) findViewById(R.id.rb_self);
		rb_public = (RadioButton) findViewById(R.id.rb_public);
		// Maps the checked button to the build-type text sent as suit_car: private pile or public
		// pile.
		rg_charge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_self.getId()) {
					bulid_type = "私人桩";
				}
				if (checkedId == rb_public.getId()) {
					bulid_type = "公共桩";
				}

			}
		});
		ll_uploadPhoto = (LinearLayout) findViewById(R.id.ll_uploadPhoto);
		ll_uploadPhoto.setOnClickListener(this);
		uploadPhoto = (ImageView) findViewById(R.id.uploadPhoto);
		addPhoto = (LinearLayout) findViewById(R.id.ll_addPhoto);
		addPhoto.setOnClickListener(this);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setOnClickListener(this);
	}

	/**
	 * Builds a dialog only when none is showing, so repeated submits don't stack dialogs;
	 * dismissDialog clears the reference so the next call builds a fresh one.
	 */
	public void createDialog() {
		if (pd_info == null) {
			pd_info = CustomProgressDialog.createDialog(mContext);
			pd_info.setMessage(mContext.getResources().getString(R.string.version_updating));
			pd_info.show();
		}
	}

	public void dismissDialog() {
		if (pd_info != null) {
			pd_info.dismiss();
			pd_info = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.bt_submit:// 提交按钮
			// checkText validates only the text fields and the build type, so a report with no
			// photo still goes through with a null file.
			if (checkText()) {
				String baseStr = bitmapToBase64(photo);
				// The dialog is shown before the network check; addPHoto dismisses it again if the
				// device is offline.
				createDialog();
				addPHoto(baseStr);
			}
			break;
		case R.id.tv_jilu:// 历史记录
			Intent intent = new Intent(this, HotHistoryActivity.class);
			startActivity(intent);
			break;
		// A new popup is inflated on every click. The camera button uses request code 2 and the
		// gallery button uses request code 1, and onActivityResult routes both into the crop step.
		case R.id.ll_addPhoto:
			LayoutInflater inflain = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflain.inflate(R.layout.popupwindow_upload, null);
			// 调用构造器实例popupWindow
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			btn_one = (Button) popupWindowView.findViewById(R.id.tvTwo);
			btn_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 激活系统相机拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to androidapp.jpg on external storage
					// instead of returning it in the result, so onActivityResult case 2 reopens
					// that same path.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
							new File(Environment.getExternalStorageDirectory(), "androidapp.jpg")));
					((Activity) mContext).startActivityForResult(intent, 2);
					popupWindow.dismiss();
				}

			});
			btn_two = (Button) popupWindowView.findViewById(R.id.tvThree);
			btn_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 激活系统图库，选择一张图片
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// 向图库查询数据，返回一个图片集合
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 1);
					popupWindow.dismiss();
				}
			});

			popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
			break;
		case R.id.ll_type:
			// The keyboard is hidden first so it does not cover the full-screen type popup.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(ll_type.getWindowToken(), 0); // 强制隐藏键盘

			LayoutInflater inflaintype = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflaintype.inflate(R.layout.popupwindow_type, null);
			// 调用构造器实例popupWindow
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popupAnimation);
			cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
			cancleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			// The two choices only change the text shown in tv_zhuangType (national-standard
			// fast-charge or slow-charge pile); addPHoto does not read it.
			TextView tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
			tvOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_zhuangType.setText("国标快充充电桩");
					popupWindow.dismiss();
				}
			});
			TextView tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
			tvTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_zhuangType.setText("国标慢充充电桩");
					popupWindow.dismiss();
				}
			});
			popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns at once when offline, after closing the dialog that onClick opened; otherwise the
	 * blocking upload runs on a new thread and its outcome reaches handler as message 5 (reply
	 * body) or 3 (exception).
	 */
	private void addPHoto(final String baseStr) {
		if (!NetUtil.CheckNetwork(this)) {
			dismissDialog();
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = MainApplication.userPhone.toString();
				// The token is seconds since the epoch minus MainMapActivity.cha minus one more
				// second. For example, with a device time of 1000 and cha of 40 the token is
				// "959", and it is sent DES3-encoded.
				long appTime = System.currentTimeMillis() / 1000;// 用time获取当前时间
				Log.i("appTime(long)---", appTime + "");
				long updateTime = appTime - MainMapActivity.cha - 1;
				Log.i("updatetime(long)---", updateTime + "");
				Log.i("cha---", MainMapActivity.cha + "");
				String token = String.valueOf(updateTime);
				Log.i("token---", token);
				try {
					Map params = new HashMap();
					params.put("file", baseStr);
					params.put("filename", "androidapp.jpg");
					params.put("zhan_address", hotAddress);
					// Phone is sent as typed, even though checkText validated a trimmed copy.
					params.put("user_name", name.getText().toString());
					params.put("user_id", MainApplication.userId);
					params.put("poi_jing", poi_jing);
					params.put("poi_wei", poi_wei);
					params.put("telephone", phone.getText().toString());
					params.put("suit_car", bulid_type);
					params.put("note", remark.getText().toString());
					params.put("token", DES3.encode(token));
					// The returned string is handed to handler unparsed; an exception anywhere in
					// building or posting the request becomes message 3.
					String urlData =UploadUtil.post(
							MainApplication.url + "/zhannew/basic/web/index.php/zhuanrdbz/add", params,
							null);
					Message msg = new Message();
					msg.obj = urlData;
					msg.what = 5;
					handler.sendMessage(msg);
					Log.e("url", urlData);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Starts the system crop screen with request code 3. The 9:16 aspect matches the 270x480
	 * output. return-data asks for the bitmap in the result extras under "data", which
	 * setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 9);
		intent.putExtra("aspectY", 16);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 270);
		intent.putExtra("outputY", 480);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * this.photo is replaced even when the extras hold no bitmap, so a failed crop clears any
	 * earlier photo; the two previews update only when a bitmap is present.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			this.photo = photo;
			if (photo != null) {
				uploadPhoto.setImageBitmap(photo);
				iv_addphoto.setImageBitmap(photo);
			}
		}
	}

	/**
	 * Returns null for a null bitmap or an IOException. JPEG quality 100 keeps full detail at the
	 * cost of size, and Base64.DEFAULT wraps lines in the encoded text.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Reading after close still works, because closing a ByteArrayOutputStream has no
				// effect on its buffer.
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
		// A cancel at any step leaves photo unchanged and stops the camera/gallery-to-crop chain.
		if (resultCode != RESULT_OK) {// 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		switch (requestCode) {
		case 3:// 调用系统裁剪;
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 2:// 调用相机成功后
			// data is not used here because EXTRA_OUTPUT made the camera write to this file.
			File temp = new File(Environment.getExternalStorageDirectory() + "/androidapp.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 1:// 调用系统图库成功后；
			if (data != null) {
				// The gallery returns a content Uri, which is passed straight to the crop screen.
				startPhotoZoom(data.getData());
				Toast.makeText(mContext, "拖动正方形角可调整剪切大小", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order: build type, name, phone present, phone format. The first
	 * failure shows its own toast and returns false.
	 */
	private boolean checkText() {
		String Name = name.getText().toString();
		String Phone = phone.getText().toString().trim();

		if (bulid_type == "") {
			Toast.makeText(this, "请选择建桩类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(Name)) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(Phone)) {
			Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!CheckMobileNum.isMobileNum(Phone)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Makes a blocking OkHttp call, so it must run off the main thread. A 200 reply sends its body
	 * as message 2, exceptions send message 3, and any other status sends nothing.
	 */
	private void submit(String url) {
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
				String strResult = "";
				try {
					strResult = response.body().string();
					Message msg = new Message();
					msg.obj = strResult;
					msg.what = 2;
					handler.sendMessage(msg);
					Log.e("url", strResult);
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
	 * Created on the main thread, so handleMessage runs there and may touch views and dialogs
	 * posted from the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Parses a JSON array of brands, each with a "cars" array, into Province and Cars
			// objects in pr. A JSONException stops the parse partway and keeps whatever was added.
			case 1:
				String email_data = msg.obj.toString();
				try {
					JSONArray jsonArray = new JSONArray(email_data);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
						Province province = new Province();
						province.setId(jsonObject.getInt("id"));
						province.setName(jsonObject.getString("name"));

						JSONArray jsonArrayCars = jsonObject.getJSONArray("cars");

						List<Cars> cities = new ArrayList<Cars>();

						for (int j = 0; j < jsonArrayCars.length(); j++) {
							JSONObject jsonObjectCars = new JSONObject(jsonArrayCars.get(j).toString());
							Cars cars = new Cars(jsonObjectCars.getString("name"), jsonObjectCars.getString("id"),
									jsonObjectCars.getString("brand_id"));
							cities.add(cars);
						}

						province.setCities(cities);

						pr.remove(province);
						pr.add(province);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("pe", pr.size() + "");
				if (pr.size() > 3) {
					Log.e("pe", pr.get(0).getCities().size() + "");
					Log.e("pe", pr.get(1).getCities().size() + "");
					Log.e("pe", pr.get(2).getCities().size() + "");
					Log.e("pe", pr.get(3).getCities().size() + "");
				}
				ArrayAdapter<Province> listAdapterproblem = new ArrayAdapter<Province>(HotInfoActivity.this,
						R.layout.simple_spinner_item, pr);
				listAdapterproblem.notifyDataSetChanged();
				if (default_brand != -1) {
					spinnerProvince.setSelection(default_brand + 1);
					default_brand = -1;
				}
				break;
			case 5:
				try {
					// A reply that is missing rtnCode or rtnMsg, or is not JSON, falls into the
					// catch and shows the generic server error.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObject.getString("rtnCode");
					String rtnMsg = jsonObject.getString("rtnMsg");
					// "01" is success: the name and phone are saved for restoreUserInfo and a
					// non-cancelable confirmation dialog is shown. "03" is reported as a timeout,
					// and any other code as a server error.
					if (rtnCode.equals("01")) {
						dismissDialog();
						// 保存用户信息
						SharedPreferences sp_info = getSharedPreferences("userHotData", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp_info.edit();
						editor.putString("name", name.getText().toString());
						editor.putString("tel", phone.getText().toString());
						editor.commit();
						new AlertDialog(HotInfoActivity.this).builder().setMsg("标注成功,我们会与您联系")
								.setCancelable(false).setPositiveButton("关闭", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();

					} else if (rtnCode.equals("03")) {
						dismissDialog();
						Toast.makeText(HotInfoActivity.this, "提交超时", Toast.LENGTH_SHORT).show();
					} else {
						dismissDialog();
						Toast.makeText(HotInfoActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
					Toast.makeText(HotInfoActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
				}
				break;
			// Sent when the upload or a request throws; it closes the progress dialog so the form
			// can be submitted again.
			case 3:
				dismissDialog();
				Toast.makeText(HotInfoActivity.this, "服务器处理错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Moves show_Data onto a worker thread because OkHttpUtil.execute blocks.
	 */
	public void getFromServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				show_Data();
			}
		}).start();
	}

	/**
	 * A 200 reply sends its body as message 1, or an empty string if the body cannot be read. A
	 * 204 reply sends message 5 with no obj. Other status codes and exceptions send nothing.
	 */
	private void show_Data() {
		String urlStr = MainApplication.url + "/zhannew/basic/web/index.php/brand/getlist";
		Request request = new Request.Builder().url(urlStr).build();
		try {
			Response response = OkHttpUtil.execute(request);
			if (response.code() == 200) {

				String strResult = "";
				try {
					strResult = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = strResult;
				handler.sendMessage(msg);
			} else if (response.code() == 204) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
