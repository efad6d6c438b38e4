/*
 * Lets a user claim a charging station. The station's id, name, address and coordinates come from
 * the launching Intent, and the name, phone and payment fields are prefilled from the
 * "userClaimData" preferences. On submit the input is checked, saved back to those preferences,
 * and sent as a GET request from a background thread. Worker threads report back to the UI thread
 * through the handler: message 2 carries the reply body and message 3 signals failure. A success
 * reply opens a dialog that moves on to the survey or map screen. Separate picker, camera and crop
 * results are routed through onActivityResult.
 */
package com.lanriro.chargingpile;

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
 * 领取站点,首页
 */
public class ClaimDataActivity extends Activity {
	private ImageView back, uploadPhoto;
	private Button btn_one, btn_two, cancleButton, btn_submit;
	private TextView address, zhanName, shuoming, time;
	private EditText personName, phone,zhifu, carType;
	private Switch have;
	private LinearLayout addPhoto, ll_uploadPhoto;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private String selectedCar;
	private ProgressDialog progressDialog;
	private CustomProgressDialog pd_info;
	private Context mContext;
	private Spinner spinner;

    /**
     * Reset to 0 in onCreate and set to 1 by either button of the success dialog. Being static, it
     * outlives this activity instance, so other screens can read it after this one finishes.
     */
    public static int claimMapCount = 0;

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. Worker threads post here: the what code chooses the
	 * branch and obj carries the reply body.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Parses status and info but only logs info. A reply missing either key throws
			// JSONException, which is printed and ignored.
			case 1:
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(msg.obj.toString());
					String status = jsonObj.getString("status");
					String info = jsonObj.getString("info");
					Log.e("成长模块测试", info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Dispatches on rtnCode. "01" opens the success dialog, "02" and "03" toast the
			// server's rtnMsg, and "04" toasts the claim-limit message and closes the screen.
			case 2:
				JSONObject jsonObj1 = null;
				try {
					jsonObj1 = new JSONObject(msg.obj.toString());
					String rtnCode = jsonObj1.getString("rtnCode");
					String rtnMsg = jsonObj1.getString("rtnMsg");
					if (rtnCode.equals("01")) {

						Log.e("领取站点:", " " + rtnMsg);
						dismissDialog();

                        // The dialog text uses qTime, which is stamped when submit is clicked.
                        dialog();

					}
					if (rtnCode.equals("02")) {
                        dismissDialog();
						Toast.makeText(ClaimDataActivity.this, rtnMsg,
								Toast.LENGTH_SHORT).show();
					}
					if (rtnCode.equals("03")) {
                        dismissDialog();
						Toast.makeText(ClaimDataActivity.this, rtnMsg,
								Toast.LENGTH_SHORT).show();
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
			// The generic failure path, posted by the worker methods on any exception or unusable
			// response.
			case 3:
                dismissDialog();
				Toast.makeText(ClaimDataActivity.this, "服务器处理错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
    /**
     * These station values are read from the Intent in initView and forwarded unchanged to
     * ClaimSurveyTwoActivity.
     */
    private String zhan_id;
    private String zhan_name;
    /**
     * Set on each submit click in "yyyy-MM-dd HH:mm:ss" form and shown in the success dialog. The
     * worker thread in submitDate uses its own local qTime instead.
     */
    String qTime;
    private String poi_jing;
    private String poi_wei;
    private String zhan_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_data);
        mContext = this;
        // Reset on every creation, so the value stays 0 until a claim succeeds in this instance.
        claimMapCount = 0;
        initView();
    }

    /**
     * Reads through SharedPreferencesUtil pointed at the same "userClaimData" file that submitDate
     * writes. Missing keys default to "", so a first run shows empty fields.
     */
    private void sp() {
        SharedPreferences preferences = getSharedPreferences("userClaimData",
                MODE_PRIVATE);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
                this.getApplication());
        sharedPreferencesUtil.setFileName("userClaimData");
        Log.e("has",sharedPreferencesUtil.hasKey("name")+"");
        String name = sharedPreferencesUtil.getString("name", "");
        String tel = sharedPreferencesUtil.getString("tel", "");
        String alipay= sharedPreferencesUtil.getString("alipay", "");

        personName.setText(name);
        phone.setText(tel);
        zhifu.setText(alipay);
    }

    /**
     * personName, phone and zhifu must be bound before sp() runs at the end, because sp() sets
     * their text.
     */
    private void initView() {
        carType = (EditText) findViewById(R.id.et_car);
        selectedCar = carType.getText().toString();

        zhanName = (TextView) findViewById(R.id.tv_name);
        // A missing extra gives null, which setText shows as empty text.
        zhan_name = getIntent().getStringExtra("zhan_name");
        zhanName.setText(zhan_name);

        address = (TextView) findViewById(R.id.tv_address);
        zhan_address = getIntent().getStringExtra("zhan_address");
        zhan_id = getIntent().getStringExtra("zhan_id");
        poi_jing = getIntent().getStringExtra("poi_jing");
        poi_wei = getIntent().getStringExtra("poi_wei");

        address.setText(zhan_address);

		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        personName = (EditText) findViewById(R.id.et_personName);
        phone = (EditText) findViewById(R.id.et_phone);
        zhifu = (EditText) findViewById(R.id.et_alipay);

        btn_submit = (Button) findViewById(R.id.bt_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Stamped before validation, so a rejected click still overwrites the time shown
                // later by the dialog.
                qTime = sdf.format(new Date());

                // The checks run in order: phone empty, phone format via CheckMobileNum, name,
                // then payment account. The first failure shows a toast and stops, and only a
                // fully valid form reaches submitDate.
                if (phone.getText().toString().equals("")) {
                    Toast.makeText(ClaimDataActivity.this, "请填写真实联系电话",
                            Toast.LENGTH_SHORT).show();
                } else if (!CheckMobileNum.isMobileNum(phone.getText()
                        .toString())) {
                    Toast.makeText(ClaimDataActivity.this, "请输入正确的联系电话",
                            Toast.LENGTH_SHORT).show();
                } else if (personName.getText().toString().equals("")) {
                    Toast.makeText(getApplication(), "请填写您的姓名",
                            Toast.LENGTH_SHORT).show();
                } else if (zhifu.getText().toString().equals("")) {
                    Toast.makeText(getApplication(), "请填写您的支付宝账号",
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitDate();
                }

            }
        });
        sp();
    }

    /**
     * Both buttons set claimMapCount to 1, start the next screen and then finish this one, so Back
     * does not return to the filled-in claim form.
     */
    private void dialog() {
        new AlertDialog(ClaimDataActivity.this)
                .builder()
                .setMsg(
                        "领取成功,请在" + qTime
                                + "之后3日内提交勘察信息,如过期未提交任务将自动取消")
                .setPositiveButton("立刻勘察", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        claimMapCount = 1;

                        // Passes on all five station extras so the survey screen can show the same
                        // station.
                        Intent intent = new Intent(ClaimDataActivity.this,
                                ClaimSurveyTwoActivity.class);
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
                startActivity(new Intent(ClaimDataActivity.this,
                        ClaimMapActivity.class));

                finish();

            }
        }).show();
    }

    /**
     * Network availability is checked first. The fields are saved with commit, which writes
     * synchronously, before the progress dialog appears and the request thread starts.
     */
    private void submitDate() {

        if (!NetUtil.CheckNetwork(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {

            SharedPreferences mySharedPreferences = getSharedPreferences(
                    "userClaimData", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("name",  personName.getText().toString());
            editor.putString("tel",  phone.getText().toString());
            editor.putString("alipay",  zhifu.getText().toString());
            editor.commit();

            createDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    try {
                        tm.getDeviceId();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd-HH:mm:ss");

                    // The token is the current epoch seconds minus MainMapActivity.cha minus 1.
                    // For example, 1000000 seconds with cha 20 gives 999979, which is then
                    // DES3-encoded and URL-encoded.
                    long appTime = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime + "");
                    long updatetime = appTime - MainMapActivity.cha - 1;
                    Log.i("updatetime(long)---", updatetime + "");
                    Log.i("cha---", MainMapActivity.cha + "");
                    String updateStr = String.valueOf(updatetime);

                    // If encoding throws, encoded stays null, and string concatenation puts
                    // "token=null" in the URL.
                    String encoded = null;
                    try {
                        encoded = URLEncoder.encode(DES3.encode(updateStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This local shadows the field and uses a dash between date and time, so it
                    // contains no space.
                    String qTime = sdf.format(new Date());

                    try {
                        // user_id and recordTime are appended without encoding, the user-typed
                        // values are UTF-8 encoded, and suit_car is a fixed value.
                        String url = MainApplication.url + "/zhannew" + "/basic/web/index.php/zhaninvestigate/add?"
                                + "user_id="+MainApplication.userId
                                + "&zhan_id="+URLEncoder.encode(String.valueOf(zhan_id), "UTF-8")
                                + "&user_name=" + URLEncoder.encode(personName.getText().toString(), "UTF-8")
                                + "&suit_car="+"无"
                                + "&telephone=" + URLEncoder.encode(phone.getText().toString(), "UTF-8")
                                + "&recordTime=" + qTime
                                + "&payment=" + URLEncoder.encode(zhifu.getText().toString(), "UTF-8")
                                + "&token=" + encoded;

                        // URLEncoder.encode already turns spaces into "+", so this replacement
                        // only affects spaces in the unencoded parts.
                        String url2 = url.replaceAll(" ","%20");

                        // submit runs on this worker thread and reports only through the handler.
                        submit(url2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }

    }

    /**
     * A dialog is only created when none is held, so repeated submits do not stack dialogs.
     * dismissDialog nulls the field, so the next call builds a fresh one.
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
	 * Sends the file content, a fixed file name, the station id and the user's phone through
	 * UploadUtil.post on a worker thread. The reply is posted with what 5, and any exception posts
	 * what 3.
	 */
	private void addPHoto(final String s) {
		if (!NetUtil.CheckNetwork(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String actionUrl = "   ";
						Map<String, String> par = new HashMap<>();
						par.put("file", s);
						par.put("filename", "androidapp.jpg");
						par.put("zhan_id", zhan_id);
                        par.put("user_id", MainApplication.userPhone);
						Log.i("++++++++@","filename:"+s+",zhan_id:"+zhan_id+",user_id:"+MainApplication.userPhone);
						String u = UploadUtil.post(actionUrl, par, null);
						Message msg = new Message();
						msg.obj = u;
						msg.what = 5;
						handler.sendMessage(msg);
						Log.e("url", u);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}

				}

			}).start();
		}

	}

	/**
	 * Returns true when date1 falls on the same day as date2 or up to three days after it. Only
	 * the "yyyy-MM-dd" part is parsed, so whole days are compared. A gap of 3 days is 259200000
	 * ms, exactly the limit, so it passes; 4 days, a negative gap or a parse failure returns
	 * false.
	 */
	private static boolean isTrueDate(String date1, String date2) {

		boolean flag = false;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			System.err.println(dt1.getTime() - dt2.getTime());

			long putedTime = dt1.getTime() - dt2.getTime();
			// The limit 3*24*60*60*1000 = 259200000 fits in an int before it is widened for the
			// comparison.
			if (putedTime >= 0 && putedTime <= 3 * 24 * 60 * 60 * 1000) {
				flag = true;

			}

		} catch (Exception exception) {

			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * Runs on the caller's thread. A 200 reply's body goes to the handler as what 2, and every
	 * other outcome, including a thrown exception, posts what 3.
	 */
	private void submit(String sms) {

		Log.e("url", sms);
		Request request = new Request.Builder().url(sms).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				// Only a 200 reply is read as a claim reply. Other status codes post what 3 to the
				// handler.
				if (response.code() == 200) {

					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 2;
						handler.sendMessage(msg);
						Log.e("url", json);

					} catch (Exception e1) {
						e1.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);

					}

				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same flow as submit, except a 200 reply is posted as what 1. A non-200 status posts nothing.
	 */
	private void submitGrow(String sms) {

		Log.e("url", sms);
		Request request = new Request.Builder().url(sms).build();
		try {
			if (request == null) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else {
				Response response = OkHttpUtil.execute(request);
				if (response.code() == 200) {

					try {
						String json = response.body().string();
						Message msg = new Message();
						msg.obj = json;
						msg.what = 1;
						handler.sendMessage(msg);
						Log.e("url", json);

					} catch (Exception e1) {
						e1.printStackTrace();
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);

					}

				}

			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Request code 3 routes the crop result in onActivityResult to setPicToView. Setting
		// return-data to true asks the cropper to return the bitmap in the result's "data" extra.
		// The 400x300 output matches the 4:3 aspect ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置的是4:3
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪切的图片的宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Holds the most recently cropped bitmap; it stays null until a crop returns one.
	 */
	Bitmap photo;

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// If the extras or the bitmap are absent, the views are left unchanged. Otherwise the
		// image is shown and the add-photo area is swapped for the preview area.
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
	 * Bitmap转换成Base64字符
	 * 
	 * @param bitmap
	 * @return
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		// A null bitmap returns null. Otherwise the bitmap is encoded as JPEG at quality 100 and
		// then as Base64 with DEFAULT flags, which adds line breaks. Closing a
		// ByteArrayOutputStream has no effect, so toByteArray still works after close.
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

			// Cancelled or failed results are ignored entirely.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 直接从相册获取
				case 1:
					if (data != null) {
						startPhotoZoom(data.getData());
						Toast.makeText(mContext, "拖动正方形角可调整剪切大小",
								Toast.LENGTH_SHORT).show();
					}
					break;
				// 调用相机拍照
				case 2:
					// Code 2 does not read the returned Intent. It crops the file at this fixed
					// path in the external storage root.
					File temp = new File(Environment
							.getExternalStorageDirectory()
							+ "/androidapp.jpg");
					startPhotoZoom(Uri.fromFile(temp));

					break;
				// 取得裁剪后的图片
				case 3:
					if (data != null) {
						setPicToView(data);
					}

					break;
				default:
					break;
			}

		}
	}



	/**
	 * Paired with onPause so the analytics agent can record how long this screen is in the
	 * foreground.
	 */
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
}
