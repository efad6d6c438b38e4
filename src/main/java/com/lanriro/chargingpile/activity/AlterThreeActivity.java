/*
 * Collects the edits a user proposes for a charging station and uploads them with an optional
 * photo. Station details arrive as intent extras from the previous screen, and four checkboxes
 * mark what is being changed. On submit, alterState builds a flag string and a space-joined
 * summary of every field is written into the remark box. checkText then validates, and uploadFile
 * posts the form on a worker thread. That thread reports back through the Handler, which closes
 * the progress dialog that uploadFile opened and shows a toast. onActivityResult prepares the
 * photo: it shrinks a camera shot (request 1) or gallery pick (request 2) and points srcPath at
 * the saved copy.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.HttpUpImage;
import com.lanriro.chargingpile.util.ImageTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelroto.pocRequestmanager.PoCRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterThreeActivity extends Activity implements View.OnClickListener,
		PoCRequestManager.OnRequestFinishedListener {
	/**
	 * Station fields copied from the intent in initView; alter_state is filled only by alterState
	 * on submit.
	 */
	private String jingdu, weidu, city, name, phone, IMEI, address,
			district, fast_num, slow_num, open_object, charge_cost,
			other_cost, park_cost, charge_style, park_style, other_style,
			open_time, close_time, holiday_open, holiday_close, operation_state,
			suit_car, belong_state,alter_state;
	private CheckBox cb1, cb2, cb3,cb4;
	private ImageView iv_back,image;
	/**
	 * Each holds 1 if the matching checkbox was ticked at the last submit, else 0.
	 */
	private int alter_no1 = 0, alter_no2 = 0, alter_no3 = 0, alter_no4 = 0;
	private TextView tv_one, tv_two;
	private Button botton_submit;
	private File mPhotoFile;
	private EditText et_submit;
	/**
	 * Path of the image passed to HttpUpImage.post; stays empty until a photo is prepared in
	 * onActivityResult.
	 */
	private String srcPath = "";
	private ProgressDialog pd;
	private List<String> post;
	private String type1 = "", type2 = "";
	/**
	 * Endpoint that receives the multipart form built in uploadFile.
	 */
	private String actionUrl = "http://203.0.113.10/index.php?action=add_zhan";
	/**
	 * Receives the worker thread's results on the thread that constructed the activity. what 1
	 * carries the server's add_zhan value, and only the exact string "1" counts as success. what 2
	 * means HttpUpImage.post returned null.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd.isShowing()) {
				pd.cancel();
			}
			String ss = (String) msg.obj;
			if (msg.what == 1) {
				if(ss.equals("1")){
					System.out.println(ss)	;
					Toast.makeText(getApplicationContext(), "提交成功!", Toast.LENGTH_LONG)
					.show();
				}else{
					Toast.makeText(getApplicationContext(), "提交失败!", Toast.LENGTH_LONG)
					.show();
				}
				
			}else if(msg.what==2){
				Toast.makeText(getApplicationContext(), "请求网络超时!", Toast.LENGTH_LONG)
				.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_three);
		initView();
	}

	private void initView() {
				botton_submit = (Button)findViewById(R.id.button_submit);
				botton_submit.setOnClickListener(this);
				et_submit = (EditText) findViewById(R.id.et_three_opinion);
				et_submit.setOnClickListener(this);
				tv_one = (TextView) findViewById(R.id.tv_one_introduce);
				tv_one.setOnClickListener(this);
				tv_two = (TextView) findViewById(R.id.tv_two_position);
				tv_two.setOnClickListener(this);
				iv_back = (ImageView) findViewById(R.id.iv_back);
				iv_back.setOnClickListener(this);
				cb1 = (CheckBox) findViewById(R.id.cb1);
				cb1.setOnClickListener(this);
				cb2 = (CheckBox) findViewById(R.id.cb2);
				cb2.setOnClickListener(this);
				cb3 = (CheckBox) findViewById(R.id.cb3);
				cb3.setOnClickListener(this);
				cb4 = (CheckBox) findViewById(R.id.cb4);
				cb4.setOnClickListener(this);
				// A missing coordinate becomes "0.0" because of the 0.0 default.
				jingdu = (""+ getIntent().getDoubleExtra("jing", 0.0));
				weidu = (""+ getIntent().getDoubleExtra("wei", 0.0));
				city = (getIntent().getStringExtra("city"));
				name = (getIntent().getStringExtra("name"));
				phone = (getIntent().getStringExtra("phone"));
				IMEI = (getIntent().getStringExtra("IMEI"));
				address = (getIntent().getStringExtra("address"));
				district = getIntent().getStringExtra("district");
				fast_num = getIntent().getStringExtra("fast_num");
				slow_num = getIntent().getStringExtra("slow_num");
				
				open_object = getIntent().getStringExtra("open_object");
				charge_cost = getIntent().getStringExtra("charge_cost");
				other_cost = getIntent().getStringExtra("other_cost");
				park_cost = getIntent().getStringExtra("park_cost");
				charge_style = getIntent().getStringExtra("charge_style");
				park_style = getIntent().getStringExtra("park_style");
				other_style = getIntent().getStringExtra("other_style");
				open_time = getIntent().getStringExtra("open_time");
				close_time = getIntent().getStringExtra("close_time");
				holiday_open = getIntent().getStringExtra("holiday_open");
				holiday_close = getIntent().getStringExtra("holiday_close");
				operation_state = getIntent().getStringExtra("operation_state");
				suit_car = getIntent().getStringExtra("suit_car");
				belong_state = getIntent().getStringExtra("belong_state");
				
	}

	@Override
	public void onClick(View v) {
		// Taps on the checkboxes, tv_one and the remark box match no case and do nothing here.
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent(AlterThreeActivity.this,AlterTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.button_submit:
			alterState();
			// Overwrites the remark box with all fields plus alter_state; uploadFile later reads
			// this text back as the "comment" value, so this must run before uploadFile.
			et_submit.setText(jingdu+" "+ weidu+" "+ city+" "+ name+" "+ phone+" "+ IMEI+" "+address +" "+ charge_cost+" "+ open_object
					+" "+ slow_num+" "+ fast_num +" "+ park_cost +" "+ other_cost +" "+ charge_style +" "+ park_style+" "+ other_style
					+" "+ open_time +" "+ close_time +" "+ holiday_open +" "+ holiday_close +" "+ operation_state +" "+ suit_car+" "+ belong_state+" "+ alter_state);
			if (checkText()) {
				uploadFile();
			}
			break;
		case R.id.tv_two_position:
			startActivity(new Intent(this, AlterTwoActivity.class));
			break;
		}
	}
	/**
	 * Digits are concatenated in the order cb1, cb2, cb3, cb4 whatever order they are tested in.
	 * For example, cb1 and cb3 ticked gives "1010".
	 */
	public String alterState(){
		if (cb1.isChecked()) {
			alter_no1 = 1;
		}else{
			alter_no1 = 0;
		}

		if (cb4.isChecked()) {
			alter_no4 = 1;
		}else{
			alter_no4 = 0;
		}
		if (cb2.isChecked()) {
			alter_no2 = 1;
		}else{
			alter_no2 = 0;
		}
		if (cb3.isChecked()) {
			alter_no3 = 1;
		}else{
			alter_no3 = 0;
		}
		alter_state = (""+alter_no1+alter_no2+alter_no3+alter_no4).toString();
		return alter_state;
		
}
			
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {// resultCode==-1，结果代码返回-1，说明成功了。

			if (requestCode == 1) {
				if (resultCode == RESULT_OK
						&& Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
					// Reads the camera output from a fixed file in external storage.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory() + "/zhanimage.jpg");
					// 设置你需要的大小，不压缩的话，图片过大会OOM
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
							bitmap.getWidth() / 5, bitmap.getHeight() / 5);
					// The original is recycled only after the scaled copy exists, since zoomBitmap
					// reads from it.
					bitmap.recycle();

					// 将处理过的图片保存到SD卡并显示
					ImageTools.savePhotoToSDCard(newBitmap, Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							"zhanimage");
					// srcPath points at the saved zhanimage.png that uploadFile sends.
					srcPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/zhanimage.png";
					Log.e("ccccccccccccc", srcPath);
					image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
				}
			} else if (requestCode == 2) {// 调用相册
				// A gallery result without a Uri leaves srcPath unchanged.
				if (data.getData() == null) {
					return;
				}
				// 构建一个Uri
				Uri mImageCaptureUri = data.getData();
				ContentResolver cr = getContentResolver();
				// 根据构建的Uri得到选中图片的路径
				Cursor c = cr.query(mImageCaptureUri, null, null, null, null);
				c.moveToFirst();
				// If the provider has no "_data" column, srcPath becomes empty and the block below
				// is skipped, so no photo is prepared.
				int dataIndex = c.getColumnIndex("_data");
				srcPath = dataIndex >= 0 ? c.getString(dataIndex) : "";

				if (!TextUtils.isEmpty(srcPath)) {
					// 将路径构建成File类型
					mPhotoFile = new File(srcPath);
					// 构建一个Bitmap对象为选中的图片
					Bitmap bmp = BitmapFactory.decodeFile(srcPath);

					// 设置你需要的大小，不压缩的话，图片过大会OOM
					Bitmap newBitmap = ImageTools.zoomBitmap(bmp,
							bmp.getWidth() / 5, bmp.getHeight() / 5);
					bmp.recycle();

					// 将处理过的图片保存到SD卡并显示
					ImageTools.savePhotoToSDCard(newBitmap, Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							"zhanimage");
					// From here the gallery path matches the camera path: both end with srcPath on
					// the same saved png.
					srcPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/zhanimage.png";
					Log.e("ccccccccccccc", srcPath);
					image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
				}

			}
		}

	}

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		// Only worker type 4 is handled; its "addzhan" string counts as success if it contains "1"
		// anywhere.
		int flag = payload.getInt("net.pelroto.workerType");
		if (pd.isShowing()) {
			pd.cancel();
		}
		switch (flag) {
		case 4:
			String fb = payload.getString("addzhan");
			if (!TextUtils.isEmpty(fb)) {
				if (fb.contains("1")) {
					Toast.makeText(this, "添加站成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "添加站失败", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "添加站失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Trims each field with null treated as empty. The first failing check shows its toast and
	 * returns false; the order is name, phone format, address, then empty phone.
	 */
	private boolean checkText() {
		boolean b = false;
		String name1 = name == null ? "" : name.trim();
		String address1 = address == null ? "" : address.trim();
		String phone1 = phone == null ? "" : phone.trim();
		if (TextUtils.isEmpty(name1)) {
			Toast.makeText(this, "请输入充电桩名称", Toast.LENGTH_SHORT).show();
		} else if (!CheckMobileNum.isMobileNum(phone1)) {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address1)) {
			Toast.makeText(this, "请输入具体地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone1)) {
			Toast.makeText(this, "请输入您的电话", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;

	}
	/**
	 * Precondition: checkText has passed, so name, address and phone are non-null here and
	 * toString().trim() will not fail.
	 */
	private void uploadFile() {

		pd = new ProgressDialog(this);
		pd.setMessage("正在上传，请稍后……");
		pd.show();
		String name1 = name.toString().trim();//充电点名称
		String address1 = address.toString().trim();//地址
		String phone1 = phone.toString().trim();//联系电话
		String remark = et_submit.getText().toString().trim();//备注
		Map<String, String> map = new HashMap<String, String>();
		map.put("zhan_name", name1);
		map.put("city", city);
		map.put("district", district);
		map.put("address", address1);
		map.put("phone", phone1);
		map.put("poi_jing", jingdu);
		map.put("poi_wei", weidu);
		// Fixed audit flag sent with every submission.
		map.put("audit","2");
		// The photo field is left blank; the image itself travels as the file at srcPath.
		map.put("photo", "");
		map.put("comment", remark);
		// Only "公有" maps to 1 and "私有" to 2; any other value, including the initial empty string,
		// sends an empty type.
		if (type2.equals("公有")) {
			map.put("type", "1");
		} else if (type2.equals("私有")) {
			map.put("type", "2");
		} else {
			map.put("type", "");
		}
		System.out.println(map.toString());
		new Thread() {
			@Override
			public void run() {
				// Blocking network call, hence the separate thread; the result is stored in the
				// shared field post.
				post = HttpUpImage.post(actionUrl, srcPath, map);
				if (post != null) {
					try {
						// Each returned string is parsed as JSON and posts its own message, so the
						// Handler may toast more than once. A string without add_zhan throws
						// JSONException, which skips the rest and leaves no message for it.
						for (String s : post) {
							JSONObject jo = new JSONObject(s);
							String add_zhan = jo.getString("add_zhan");
							handle.sendMessage(handle.obtainMessage(1,
									add_zhan));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handle.sendEmptyMessage(2);

				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

}
