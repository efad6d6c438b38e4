/*
 * Collects a user's profile after login (nickname, real name, sex, car brand and model, avatar)
 * and uploads it, with a skip option. onCreate wires the views, starts a background fetch of the
 * brand list that reaches the main thread through handler as message 1, and fills two linked
 * spinners from pr. Avatar changes chain through onActivityResult: camera or gallery, then a crop
 * request, then toRoundBitmap, which leaves its result in output. Saving runs shite on a worker
 * thread, which posts the server reply as message 2; on success handler stores the profile in the
 * "userInfo" preferences, writes the avatar file and closes the screen after a short animation.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Cars;
import com.lanriro.chargingpile.data.Province;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.ActivityManagerApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.LogUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.lanriro.chargingpile.view.RoundImageView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkipUserInfoActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	Context mContext;// 上下文
	private TextView tv_save;
	private EditText et_nickName, et_realName;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Button cancleButton;
	private ToggleButton btn_sex, btn_car;
	private RoundImageView iconPic;
	/**
	 * output holds the circular avatar made by toRoundBitmap; when it is non-null it takes
	 * priority over selectbm both for upload and for the saved icon file.
	 */
	Bitmap photo, output;
	private int cha;
	/**
	 * selectbm is the avatar shown by setIcon, either the bundled default drawable or the file
	 * saved earlier by saveBitmap.
	 */
	Bitmap bitmap = null, selectbm = null, servicebitmap = null;
	private CustomProgressDialog pd_info;
	/**
	 * Sent as-is to the server and the preferences: "1" while btn_sex is unchecked, "0" once it is
	 * checked.
	 */
	private String sex = "1";
	/**
	 * Rebuilt in shite just before upload: havecar joins brand and model as "brand$$model", and
	 * nocar is always reset to empty there.
	 */
	private String nocar = "", havecar = "";
	private String chatime, ss;
	private Button btn_one, btn_two;// 两个button的点击
	private TextView tv_skip;
	/**
	 * Backing list of the brand spinner; each Province is a brand whose getCities() list holds
	 * that brand's car models.
	 */
	List<Province> pr = new ArrayList<Province>();
	String car_brand;
	String car_type;
	String chexing;
	private RelativeLayout rl_icon, rl_select_car;
	private Spinner spinnerProvince, spinnerCity;
	int default_brand = -1;
	int default_type = -1;
	private TextView et_car;
	/**
	 * Last brand and model returned by SelectCarActivity under request code 11.
	 */
	String select_pinpai = "";
	String select_chexing = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skip_user_info);
		mContext = this;
		initView();
		// The fetch thread may finish before spinner() runs, but its reply is queued on the main
		// thread's handler and can only be handled after onCreate returns, so spinnerProvince is
		// already assigned by then.
		getFromServer();
		spinner();
	}
	private Animation animation;
	private ImageView point;

	private void initView() {
		et_car = (TextView) findViewById(R.id.et_che);
		rl_select_car = (RelativeLayout) findViewById(R.id.rl_select_car);
		rl_select_car.setOnClickListener(this);
		
		animation = AnimationUtils.loadAnimation(this, R.anim.nn);
		point = (ImageView) findViewById(R.id.tv_one);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		et_realName = (EditText) findViewById(R.id.et_realName);
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
		rl_icon.setOnClickListener(this);
		btn_sex = (ToggleButton) findViewById(R.id.sex_button);
		btn_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.d("@@@@", "女");
					sex = "0";
				} else {
					Log.d("!!!!", "男");
					sex = "1";
				}
			}
		});
		btn_car = (ToggleButton) findViewById(R.id.car_button);
		btn_car.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.d("@@@@", "nocar");
				} else {
					Log.d("!!!!", "havecar");
				}
			}
		});
		iconPic = (RoundImageView) findViewById(R.id.iv_user_icon);
		tv_save = (TextView) findViewById(R.id.tv_make_sure);
		tv_save.setOnClickListener(this);
		tv_skip = (TextView) findViewById(R.id.iv_right);
		tv_skip.setOnClickListener(this);

	}

	private void sp() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String nickname = sp.getString("nickname", "");
		String username = sp.getString("username", "");
		String sex = sp.getString("sex", "");
		chexing = sp.getString("chexing", "");
		String yichexing = sp.getString("yichexing", "");
		sp.getString("usericon", "");
		et_nickName.setText(nickname);
		et_realName.setText(username);
		if (!TextUtils.isEmpty(username)) {
			if (username.length()==11) {
				et_realName.setText("");				
			}
		}
		if (sex.equals("1")) {
			btn_sex.setChecked(false);
		} else {
			btn_sex.setChecked(true);
		}
		if (chexing.equals("")) {
			btn_car.setChecked(true);
		}
		if (yichexing.equals("")) {
			btn_car.setChecked(false);
		}
		setIcon();
	}

	/**
	 * The file read here is the one saveBitmap writes after a successful upload; userIcon is set
	 * to a non-empty value at that point, so an empty userIcon means no saved avatar and the
	 * bundled drawable is shown instead.
	 */
	private void setIcon() {
		try {
			if (MainApplication.userIcon.equals("")) {
				selectbm = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_usericon2_0);
				iconPic.setImageBitmap(selectbm);
			} else {
				selectbm = BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								+ File.separator + "d1ev/usericon");
				iconPic.setImageBitmap(selectbm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeds pr with one placeholder brand holding one placeholder model, so the spinners have
	 * content before the server list arrives; handler case 1 later sets a new adapter over the
	 * same pr list.
	 */
	private void spinner() {
		List<Cars> cities;
		List<Cars> cars = new ArrayList<Cars>();
		Cars car = new Cars("E140ev", "1", "1");
		cars.add(car);
		cities = new ArrayList<Cars>();
		Cars car0 = new Cars("车型", "1", "1");
		cities.add(car0);
		spinnerProvince = (Spinner) findViewById(R.id.spinner_province_search_event);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city_search_event);
		Province p = new Province();
		p.setCities(cities);
		p.setId(1);
		p.setName("品牌");
		pr.add(p);
		ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(
				this, R.layout.simple_spinner_item, pr);
		spinnerProvince.setAdapter(provinceAdapter);
		// Selecting a brand triggers onProvinChange, which rebuilds the model spinner; model
		// selection is then tracked separately by CityAdapter.
		spinnerProvince.setOnItemSelectedListener(new ProvinceAdapter());
		spinnerCity.setOnItemSelectedListener(new CityAdapter());
	}

	/**
	 * Rebuilds the model spinner from the names of the chosen brand's cars, so each brand change
	 * replaces the model list and leaves a fresh default selection.
	 */
	public void onProvinChange(int position) {

		List<Cars> car = pr.get(position).getCities();
		List<String> strName = new ArrayList<String>();
		for (int i = 0; i < car.size(); i++) {
			Cars c = car.get(i);
			strName.add(c.getName());
		}
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, android.R.id.text1, strName);

		spinnerCity.setAdapter(cityAdapter);
		// A pending default_type index is applied once and then cleared to -1, so later brand
		// changes fall back to the adapter's own default selection.
		if (default_type != -1) {
			spinnerCity.setSelection(default_type);
			default_type = -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			ActivityManagerApplication.destoryActivity("login");
			CreditActivity.canFresh = true;
			finish();
			break;
		// The network call must run off the main thread; the progress dialog is shown right away
		// and is dismissed by handler case 2 or by the timeout path in shite.
		case R.id.tv_make_sure:
			boolean canSubmit = checkText();
			if (canSubmit) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						shite("");
					}
				}).start();
				createDialog();
			}

			break;
		case R.id.iv_right: // 跳过
			
			// Skipping sets the first-point flag to "1", while a successful save sets it to "0" in
			// handler case 2.
			ProfileManager.getInstance().setFirstPoint(this, "1");
			
			ActivityManagerApplication.destoryActivity("login");
			CreditActivity.canFresh = true;
			finish();
			break;
		case R.id.rl_icon: // 头像
			// Builds a full-screen popup with camera, gallery and cancel choices; any touch on the
			// popup's own view and the menu key both dismiss it.
			popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popupwindow_upload, null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_yinying531));
			popupWindow.setOutsideTouchable(true);
			popupWindowView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isBoolean = false;
					if ((keyCode == KeyEvent.KEYCODE_MENU)
							&& (popupWindow.isShowing())) {
						popupWindow.dismiss();
						isBoolean = true;
					}
					return isBoolean;
				}
			});
			popupWindowView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return false;
				}
			});

			popupWindow.setAnimationStyle(R.style.popupAnimation);
			cancleButton = (Button) popupWindowView
					.findViewById(R.id.cancleButton);
			cancleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();

				}
			});

			btn_one = (Button) popupWindowView.findViewById(R.id.tvTwo);
			btn_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The camera writes the full photo to androidapp.jpg on external storage;
					// request code 2 in onActivityResult reads that same file back for cropping.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"androidapp.jpg")));
					((Activity) mContext).startActivityForResult(intent, 2);
					popupWindow.dismiss();
				}
			});
			btn_two = (Button) popupWindowView.findViewById(R.id.tvThree);
			btn_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Request code 1 returns the picked image's URI in the result data, which is
					// then passed to startPhotoZoom.
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);
					intent1.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent1, 1);
					popupWindow.dismiss();

				}
			});

			popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);

			break;
		case R.id.rl_select_car:
			// SelectCarActivity answers under code 11 with "pinpai" and "chexing" extras that
			// onActivityResult copies into car_brand and car_type.
			startActivityForResult(new Intent(this,
					SelectCarActivity.class), 11);
			break;
		}
	}

	/**
	 * Only the trimmed nickname is required; the real name, car and avatar may be empty.
	 */
	private boolean checkText() {
		boolean canSubmit = false;
		String nickName = et_nickName.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(SkipUserInfoActivity.this, "请输入您的昵称", 0).show();
		} else {
			canSubmit = true;
		}
		return canSubmit;
	}

	/**
	 * The null check keeps repeated taps from stacking dialogs; dismissDialog resets pd_info so
	 * the next submit can create a fresh one.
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
	 * Runs on a worker thread, so it touches views only for reading text and hands all UI work to
	 * handler. The token is the current Unix second minus MainMapActivity.cha minus one, then
	 * DES3-encoded: with appTime 1000 and cha 10 the plain token is "989".
	 */
	public void shite(String s) {
		Map<String, String> par = new HashMap<String, String>();

		long appTime = System.currentTimeMillis() / 1000;
		Log.i("appTime(long)---", appTime + "");

		long updatetime = appTime - MainMapActivity.cha - 1;
		Log.i("updatetime(long)---", updatetime + "");
		Log.i("cha---", MainMapActivity.cha + "");
		String token = String.valueOf(updatetime);
		Log.i("token---", token);
		// For brand "A" and model "B" this sends chexing "A$$B", the same string later stored in
		// the preferences.
		havecar = car_brand + "$$" + car_type;
		nocar = "";
		try {
			// Base64 of a JPEG at quality 100; the cropped round avatar wins over the default or
			// previously saved icon.
			if (output != null) {
				ss = bitmapToBase64(output);
			} else
				ss = bitmapToBase64(selectbm);
			par.put("file", ss);
			par.put("filename", "androidapp.jpg");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		par.put("username", et_realName.getText().toString());
		par.put("nickname", et_nickName.getText().toString());
		par.put("sex", sex);
		par.put("chexing", havecar);
		par.put("yichexing", nocar);
		Log.e("chexing", havecar);
		Log.e("yichexing", nocar);
		try {
			par.put("token", DES3.encode(token));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String u = null;
		try {
			u = UploadUtil.post(MainApplication.url
					+ "/zhannew/basic/web/index.php/tpmember/full?id="
					+ MainApplication.userId, par, null);
			// The raw reply goes to handler as message 2, which parses rtnCode on the main thread.
			Message msg = new Message();
			msg.obj = u;
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (IOException e2) {
			e2.printStackTrace();
			// On an IOException no message 2 is sent, so the dialog is dismissed and the timeout
			// toast is shown here, posted to the main thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					dismissDialog();
					Toast.makeText(SkipUserInfoActivity.this, "请求超时",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 90);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Reads the cropped bitmap from the "data" extra and shows the circular version; toRoundBitmap
	 * stores it in output, which shite later uploads.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");

			if (photo != null) {

				toRoundBitmap(photo);
				iconPic.setImageBitmap(output);
			}
		}
	}

	/**
	 * Returns null for a null bitmap. Base64.DEFAULT inserts line breaks into the encoded text,
	 * which is what gets sent in the "file" field.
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

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled pickers, cameras or crops change nothing.
		if (resultCode == -1) { // 如果返回码是可以用的
			switch (requestCode) {
			case 11:
				select_pinpai = data.getStringExtra("pinpai");
				select_chexing = data.getStringExtra("chexing");
				et_car.setText(select_pinpai +" - "+select_chexing);
				car_brand = select_pinpai;
				car_type = select_chexing;
				break;
			// Request chain: 2 (camera) and 1 (gallery) both lead to the crop request 3, whose
			// result becomes the round avatar.
			case 2: // 拍照修改头像
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/androidapp.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 1: // 本地修改头像
				if (data != null) {
					startPhotoZoom(data.getData());
					Toast.makeText(mContext, "拖动正方形角可调整剪切大小", 0).show();
				}
				break;
			case 3: // 用户单击确认后的动作
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * Crops the largest centred square and masks it to a circle. For a 120x90 bitmap: roundPx is
	 * 45, clip is 15, src is (15,0,105,90) and output is 90x90. The divisions run in int, so for
	 * 121x90 clip is 15 and src is 91 wide, scaled into the 90-wide target.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx; // 圆角大小
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;

			right = width - clip;

			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,

		(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,

		(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The canvas is first cleared to transparent, then an opaque rounded rectangle with radius
		// half the side, which is a circle, is drawn as the mask.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

		// SRC_IN keeps bitmap pixels only where the mask is already opaque, so the corners outside
		// the circle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Writes PNG so the transparent corners from toRoundBitmap are kept; setIcon reads this same
	 * d1ev/usericon path on later visits.
	 */
	public void saveBitmap(Bitmap mBitmap) {
		String name = "usericon";

		String dir_path = Environment.getExternalStorageDirectory()
				+ File.separator + "d1ev/";
		File directory = new File(dir_path);
		File f = new File(dir_path, name);
		try {
			// mkdir creates only the last folder, so d1ev must sit directly under the external
			// storage root; if the stream cannot be opened the method returns without writing.
			if (!directory.exists()) {
				directory.mkdir();
			}
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Constructed while the activity is built on the main thread, so both worker threads deliver
	 * their results here on the UI thread. Message 1 carries the brand list, 2 the profile upload
	 * reply, 3 a text to log and 5 an optional toast text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {

					// Expects an array of brands, each with "id", "name" and a "cars" array whose
					// items have "name", "id" and "brand_id".
					JSONArray jsonary = new JSONArray(msg.obj.toString());
					for (int i = 0; i < jsonary.length(); i++) {

						JSONObject js = new JSONObject(jsonary.get(i)
								.toString());
						Province prov = new Province();
						prov.setId(js.getInt("id"));
						prov.setName(js.getString("name"));
						JSONArray jsonary1 = js.getJSONArray("cars");
						List<Cars> cities = new ArrayList<Cars>();
						for (int j = 0; j < jsonary1.length(); j++) {
							JSONObject js2 = new JSONObject(jsonary1.get(j)
									.toString());
							Cars car = new Cars(js2.getString("name"),
									js2.getString("id"),
									js2.getString("brand_id"));
							cities.add(car);
						}
						prov.setCities(cities);
						// Drops any entry that Province considers equal before appending the
						// parsed brand, so repeated fetches do not add the same brand twice in
						// that case.
						pr.remove(prov);
						pr.add(prov);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("pe", pr.size() + "");
				for (int i = 0; i < pr.size() && i < 4; i++) {
					Log.e("pe", pr.get(i).getCities().size() + "");
				}
				// The new adapter over pr replaces the placeholder adapter set in spinner(), which
				// again fires brand selection and rebuilds the model list.
				ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(
						SkipUserInfoActivity.this,
						R.layout.simple_spinner_item, pr);				
				spinnerProvince.setAdapter(provinceAdapter);
				provinceAdapter.notifyDataSetChanged();
				break;
			case 2:
				LogUtils.getLogger().e(msg.obj.toString());
				Log.d(";;;;;", "handler");
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObject.getString("rtnCode");
					String rtnMsg = jsonObject.getString("rtnMsg");
					// Code "01" is success, "02" a nickname already in use and "03" a timeout; any
					// other code leaves the progress dialog showing.
					if (rtnCode.equals("01")) {
						dismissDialog();
						SharedPreferences.Editor editor = getSharedPreferences("userInfo",
								MODE_PRIVATE).edit();
						editor.putString("nickname", et_nickName.getText()
								.toString());
						editor.putString("username", et_realName.getText()
								.toString());
						editor.putString("sex", sex);
						editor.putString("chexing", havecar);
						editor.putString("yichexing", nocar);
						editor.commit();
						ActivityManagerApplication.destoryActivity("login");
						CreditActivity.canFresh = true;
						Intent intent = new Intent();
						intent.putExtra("nickname", et_nickName.getText()
								.toString().trim());
						intent.putExtra("userphoto", ss);
						setResult(RESULT_SUCCESS, intent);
						// The non-empty userIcon value makes setIcon load the saved file instead
						// of the default drawable on later visits.
						MainApplication.userIcon = "V";
						ProfileManager.getInstance().setUsericon(SkipUserInfoActivity.this, "V");
						ProfileManager.getInstance().setNickname(SkipUserInfoActivity.this,
								et_nickName.getText().toString());
						
						// Saves whichever avatar was uploaded: output when cropped, otherwise
						// selectbm if one was loaded.
						if (output == null) {
							if (selectbm != null) {
								saveBitmap(selectbm);
							}
						} else {
							saveBitmap(output);
						}
						ProfileManager.getInstance().setFirstPoint(SkipUserInfoActivity.this, "0");						
						
						point.setVisibility(View.VISIBLE);
						point.startAnimation(animation);
						// The marker animation is hidden after 1000 ms and the screen finishes at
						// 1500 ms, so the animation is visible before the activity closes.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								point.setVisibility(View.GONE);

							}
						}, 1000);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								finish();

							}
						}, 1500);

					} else if (rtnCode.equals("03")) {
						Log.d("!!!!", rtnMsg);
						dismissDialog();
						Toast.makeText(SkipUserInfoActivity.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					} else if (rtnCode.equals("02")) {
						Log.d("!!!!", rtnMsg);
						dismissDialog();
						Toast.makeText(SkipUserInfoActivity.this,
								"该昵称已有用户使用,请重新填写", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 3:
				LogUtils.getLogger().e(msg.obj.toString());
				break;
			case 5:
				// show_Data sends message 5 for HTTP 204 without an obj, so in that case no toast
				// is shown.
				if (msg.obj != null) {
					Toast.makeText(SkipUserInfoActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static final int REQUSET = 11;
	public static final int RESULT_SUCCESS = 0;

	/**
	 * 设置省级联动
	 * 
	 */
	class ProvinceAdapter implements AdapterView.OnItemSelectedListener {// 省级联动

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			onProvinChange(position);

			Province d = pr.get(position);
			try {

				car_brand = d.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}

	/**
	 * Inherits the empty onNothingSelected and only records the selected model name as car_type;
	 * the model spinner's adapter holds plain strings, so the cast holds.
	 */
	final class CityAdapter extends ProvinceAdapter { // 市级联动

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			car_type = (String) spinnerCity.getSelectedItem();
			Log.e("car_type", car_type);
		}
	}

	/**
	 * Runs show_Data off the main thread because OkHttpUtil.execute is a blocking call.
	 */
	public void getFromServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				show_Data();
			}
		}).start();
	}

	private void show_Data() {
		String url = MainApplication.url
				+ "/zhannew/basic/web/index.php/brand/getlist";
		Request request = new Request.Builder().url(url).build();
		try {
			Response response = OkHttpUtil.execute(request);
			// Only 200 and 204 lead to a message; other status codes and any exception are logged
			// or ignored, and the placeholder brand list stays.
			if (response.code() == 200) {
				String json = "";
				try {
					// If reading the body fails, an empty string is sent, and handler case 1 then
					// logs the JSONException and rebinds the current pr list.
					json = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = json;// 数据给Message
				handler.sendMessage(msg);
			} else if (response.code() == 204) { // 无数据
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
