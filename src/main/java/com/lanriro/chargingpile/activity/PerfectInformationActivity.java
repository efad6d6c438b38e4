/*
 * Lets the user submit a new charging station. Location, city and district arrive through the
 * launching intent, and a form collects the name, address, phone, count and remark. A toggled
 * radio-button panel sets the charger and ownership types, and a picture comes from the camera or
 * the gallery. Either picture is shrunk and saved as zhanimage.png, whose path srcPath keeps. On
 * submit, checkText validates the form, then uploadFile shows a progress dialog and posts the
 * fields and image from a background thread; results return to the UI thread through the Handler,
 * and a worker 4 reply from PoCRequestManager also dismisses the same dialog.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.HttpUpImage;
import com.lanriro.chargingpile.util.ImageTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.pocRequestmanager.PoCRequestManager.OnRequestFinishedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */
public class PerfectInformationActivity extends Activity implements
		OnClickListener, OnRequestFinishedListener {

	private ImageView ivBack, image;
	private TextView tvSubmit, tvType, sure;
	private RelativeLayout rlPhoto;
	private LinearLayout llSelect;

	private RadioGroup group1, group2;
	private RadioButton rb1, rb2, rb3, rb4, rb5;
	private EditText etName, etAddress, etPhone, etNum, etRemark;
	private String weizhi = "";
	private String jingdu = "";
	private String weidu = "";
	private String city = "";
	private String district = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information);

		weizhi = getIntent().getStringExtra("location");
		// Missing coordinates default to 0 and are sent as the text "0.0".
		jingdu = getIntent().getDoubleExtra("jing", 0) + "";
		weidu = getIntent().getDoubleExtra("wei", 0) + "";
		city = getIntent().getStringExtra("city");
		city = city + "市";
		district = getIntent().getStringExtra("district");

		// For a district like "A市B区C路", the text after 市 up to and including 区 is kept, giving
		// "B区". For "B区C路" the text up to 区 gives "B区". Anything without 区 becomes the city plus
		// 未知区.
		if (district.contains("市") && district.contains("区")) {
			district = district.substring(district.indexOf("市") + 1,
					district.indexOf("区") + 1);
		} else if (district.contains("区")) {
			district = district
					.substring(0, district.indexOf("区") + 1);
		} else {
			district = city + "未知区";
		}

		requestManager = PoCRequestManager.from(this);

		initView();
		// onClick uses imm on every click, so it has to be set here before any click can arrive.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private PoCRequestManager requestManager;

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvSubmit = (TextView) findViewById(R.id.tv_information_submit);
		tvSubmit.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.et_chargingpile_name);
		etRemark = (EditText) findViewById(R.id.et_chargingpile_beizhu);
		etAddress = (EditText) findViewById(R.id.et_concrete_address);
		if (!TextUtils.isEmpty(weizhi)) {
			etAddress.setText(weizhi);
		}
		etPhone = (EditText) findViewById(R.id.et_contact_teleph);
		etNum = (EditText) findViewById(R.id.et_chargingpile_num);
		tvType = (TextView) findViewById(R.id.tv_information_type);
		tvType.setOnClickListener(this);
		rlPhoto = (RelativeLayout) findViewById(R.id.rl_information_image);
		rlPhoto.setOnClickListener(this);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);

		llSelect = (LinearLayout) findViewById(R.id.ll_type_select);
		sure = (TextView) findViewById(R.id.tv_sure);
		sure.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.iv_add_imager);
	}

	InputMethodManager imm;
	private String type1 = "", type2 = "";
	private String actionUrl = "http://203.0.113.10/index.php?action=add_zhan";

	@Override
	public void onClick(View v) {
		// Every click first hides the soft keyboard if it is active; peekDecorView returns null
		// when the window has no decor yet, hence the check.
		if (imm.isActive()) {
			View view = getWindow().peekDecorView();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_sure:

			// rb1 means all, rb2 fast, and anything else, including nothing checked, means slow.
			// rb4 means public, otherwise private. type1 is only displayed, while type2 also sets
			// the "type" field in uploadFile.
			if (rb1.isChecked()) {
				type1 = "全部";
			} else if (rb2.isChecked()) {
				type1 = "快充";
			} else {
				type1 = "慢充";
			}

			if (rb4.isChecked()) {
				type2 = "公有";
			} else {
				type2 = "私有";
			}
			tvType.setText(type1 + "  " + type2);
			llSelect.setVisibility(View.GONE);

			break;
		case R.id.tv_information_submit:
			// On a validation failure checkText has already shown a toast, and nothing is
			// uploaded.
			if (checkText()) {
				uploadFile();
			}
			break;
		case R.id.tv_information_type:
			if (llSelect.isShown()) {
				llSelect.setVisibility(View.GONE);
			} else {
				llSelect.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_information_image:
			final String[] cameraSelect = { "拍照", "从相册选取" };
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							})
					.setItems(cameraSelect,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// The camera writes its shot to zhanimage.jpg on external
										// storage, the same file that onActivityResult decodes for
										// request code 1.
										Intent openCameraIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										Uri imageUri = Uri
												.fromFile(new File(
														Environment
																.getExternalStorageDirectory(),
														"zhanimage.jpg"));

										openCameraIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												imageUri);

										startActivityForResult(openCameraIntent,
												1);
										break;
									case 1:
										// Gallery pick uses request code 2; onActivityResult
										// resolves the returned content URI to a file path.
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent, 2);
										break;
									default:
										break;
									}
								}
							}).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so srcPath keeps its previous value.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				if (resultCode == RESULT_OK
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					// Scales the shot to a fifth of each side, so 4000x3000 becomes 800x600. It
					// recycles the original once the scaled copy exists, saves the copy under the
					// name zhanimage, then points srcPath at zhanimage.png and decodes it for the
					// preview.
					Bitmap bitmap = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory()
									+ "/zhanimage.jpg");
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / 5, bitmap.getHeight() / 5);
					bitmap.recycle();
					ImageTools.savePhotoToSDCard(newBitmap, Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							"zhanimage");
					srcPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + "zhanimage" + ".png";
					Log.e("ccccccccccccc", srcPath);
					image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
				}
			} else if (requestCode == 2) {
				if (data.getData() != null) {
					Uri mImageCaptureUri = data.getData();
					ContentResolver cr = this.getContentResolver();
					// 查询选择图片
					Cursor c = cr.query(mImageCaptureUri, null, null, null,
							null);
					// 移动到开始行
					c.moveToFirst();

					// 根据索引值获取图片路径
					int dataIndex = c.getColumnIndex("_data");
					srcPath = dataIndex >= 0 ? c.getString(dataIndex) : "";

					if (!TextUtils.isEmpty(srcPath)) {
						mPhotoFile = new File(srcPath);
						// The same one-fifth scaling and save as the camera branch, so both
						// sources end up at the same zhanimage.png path.
						Bitmap bmp = BitmapFactory.decodeFile(srcPath);
						Bitmap newBitmap = ImageTools.zoomBitmap(bmp,
								bmp.getWidth() / 5, bmp.getHeight() / 5);
						bmp.recycle();
						ImageTools.savePhotoToSDCard(newBitmap, Environment
								.getExternalStorageDirectory()
								.getAbsolutePath(), "zhanimage");
						srcPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + "zhanimage" + ".png";
						Log.e("ccccccccccccc", srcPath);
						image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
					}

				}

			}
		}
	}

	private File mPhotoFile;

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		int flag = payload.getInt("net.pelroto.workerType");

		// The dialog is dismissed for any worker type, before the type is checked.
		if (pd.isShowing()) {
			pd.cancel();
		}
		switch (flag) {
		case 4:
			String fb = payload.getString("addzhan");

			// Any reply containing the character 1 counts as success; a null or empty reply counts
			// as failure.
			if (TextUtils.isEmpty(fb) || !fb.contains("1")) {
				Toast.makeText(this, "添加站失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "添加站成功", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	private boolean checkText() {
		boolean b = false;

		String name = etName.getText().toString().trim(); // 充电站名称

		String address = etAddress.getText().toString().trim(); // 地址

		String phone = etPhone.getText().toString().trim(); // 电话

		String num = etNum.getText().toString().trim(); // 数量

		// Checks run in order and only the first failure is toasted: name, then phone format, then
		// address, then empty phone. The count is read but takes no part in the checks.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入充电桩名称", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileNum.isMobileNum(phone)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "请输入具体地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
		} else {

			b = true;
		}

		return b;
	}

	@Override
	protected void onPause() {
		super.onPause();
		requestManager.removeOnRequestFinishedListener(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestManager.addOnRequestFinishedListener(this);
		MobclickAgent.onResume(this);
	}

	private ProgressDialog pd;
	/**
	 * Empty until a picture is chosen; uploadFile passes whatever it holds to HttpUpImage.post.
	 */
	private String srcPath = "";
	private List<String> post;
	private static final int TIME_OUT = 10000;

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can dismiss the dialog
	 * and show toasts for messages posted by the upload thread.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd.isShowing()) {
				pd.cancel();
			}
			String ss = (String) msg.obj;
			if (msg.what == 1) {
				// Message 1 counts as success only when share_info is exactly "1"; message 2 means
				// the post returned nothing.
				if (ss.equals("1")) {
					System.out.println(ss);
					Toast.makeText(getApplicationContext(), "提交成功!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败!",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 2) {

				Toast.makeText(getApplicationContext(), "请求网络超时!",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	private void uploadFile() {
		pd = new ProgressDialog(this);
		pd.setMessage("正在上传，请稍后……");
		pd.show();
		String name = etName.getText().toString().trim(); // 充电站名称

		String address = etAddress.getText().toString().trim(); // 地址

		String phone = etPhone.getText().toString().trim(); // 电话

		String num = etNum.getText().toString().trim(); // 数量

		String remark = etRemark.getText().toString().trim();// 备注

		// Field names are those the upload endpoint receives. audit is fixed at "2" and photo is
		// sent empty, since the image travels as the file at srcPath. type becomes "1" for public,
		// "2" for private, and empty if no type was confirmed.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("zhan_name", name);
		map.put("city", city);
		map.put("district", district);
		map.put("address", address);
		map.put("phone", phone);
		map.put("poi_jing", jingdu);
		map.put("poi_wei", weidu);
		map.put("audit", "2");
		map.put("zhuang_number", num);
		map.put("photo", "");
		map.put("comment", remark);
		if (type2.equals("公有")) {
			map.put("type", "1");
		} else if (type2.equals("私有")) {
			map.put("type", "2");
		} else {
			map.put("type", "");
		}
		System.out.println(map.toString());

		// The post runs off the UI thread. A null result is reported as message 2. Otherwise each
		// reply string is parsed as JSON and its share_info is sent as message 1, so several
		// replies give several toasts. A reply that is not JSON or lacks share_info raises
		// JSONException, so no message is sent for it or for any later reply.
		new Thread() {
			public void run() {
				post = HttpUpImage.post(actionUrl, srcPath, map);

				if (post != null) {

					try {
						for (String ss : post) {

							JSONObject jsonObj = new JSONObject(ss);
							String share_info = jsonObj
									.getString("share_info");
							handle.sendMessage(handle.obtainMessage(1,
									share_info));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					handle.sendEmptyMessage(2);// 网络超时
				}
			}

		}.start();

	}
	
	
}
