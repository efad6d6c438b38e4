/*
 * Collects the last step of a charging-station submission: station details arrive as intent
 * extras, four checkboxes become a digit string, and pressing submit validates the fields and
 * posts them on a background thread. The worker thread reports back through the handler field,
 * which closes the progress dialog and shows a toast per response. onRequestFinished offers a
 * second result path keyed on worker type 4. The pd dialog is created in uploadFile, so both
 * result paths assume a submit has already happened.
 */
package com.lanriro.chargingpile;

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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AlterThreeActivity extends Activity implements View.OnClickListener,PoCRequestManager.OnRequestFinishedListener {
	private Button botton_submit;
	private TextView tv_one,tv_two;
	private ImageView iv_back;
	private EditText et_submit;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
    /**
     * type2 selects the "type" value sent in uploadFile; it starts empty, which maps to an empty
     * type.
     */
    private String type1 = "";
    private String type2 = "";
    /**
     * Path of the picture handed to HttpUpImage.post; it stays "" until onActivityResult rewrites
     * it to the scaled copy.
     */
    private String srcPath = "";
    private ImageView image;
	private File mPhotoFile;
	private List<String> post;
    /**
     * Each alter_noN holds 0 or 1, mirroring checkbox cbN at the last alterState call.
     */
    private int alter_no1;
	private int alter_no2;
	private int alter_no3;
	private int alter_no4;
    private String alter_state;
    private String weidu;
	private String jingdu;
    private String city;
    private String name;
    private String phone;
    private String IMEI;
    private String address;
    private String district;
    private String fast_num;
    private String slow_num;
    private String open_object;
    private String charge_cost;
    private String charge_style;
    private String open_time;
    private String close_time;
    private String operation_state;
    private String holiday_open;
	private String holiday_close;
    private String suit_car;
    private String belong_state;
    private String park_style;
    private String other_style;
    private String other_cost;
    private String park_cost;
	private ProgressDialog pd;
	private String actionUrl = "http://203.0.113.10/index.php?action=add_zhan";//上传地址    
	/**
	 * Receives results from the upload thread on the main thread: what 1 carries the server's
	 * add_zhan string as obj, and what 2 means no response list came back.
	 */
	Handler handle= new Handler(){
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if(pd.isShowing()  ){
        		pd.cancel();
        	}
        	String ss = (String)msg.obj;
        	if(msg.what==1){
        		// Only the exact string "1" counts as success; any other add_zhan value, including
        		// "0", shows the failure toast.
        		if(ss.equals("1")){
        			System.out.println(ss);
        			Toast.makeText(getApplicationContext(), "提交成功!", Toast.LENGTH_LONG).show();
         		}else{
         			Toast.makeText(getApplicationContext(), "提交失败!", Toast.LENGTH_LONG).show();
         		}
        	}else if(msg.what==2){
        			 Toast.makeText(getApplicationContext(), "请求网络超时!", Toast.LENGTH_LONG).show();
        	}
        };       	
        };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_three);
		initView();
	}

	private void initView(){		
		botton_submit = (Button) findViewById(R.id.button_submit);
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
	
		// getDoubleExtra falls back to 0 when the extra is absent, so the coordinate strings
		// become "0.0" rather than null; the string extras below stay null when missing.
		jingdu = ""+ getIntent().getDoubleExtra("jing",0);
		weidu = "" + getIntent().getDoubleExtra("wei",0);
		city = getIntent().getStringExtra("city");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		IMEI = getIntent().getStringExtra("IMEI");
		address = getIntent().getStringExtra("address");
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
		// Clicks on et_submit, tv_one and the checkboxes are also routed here but have no case, so
		// they reach default and do nothing.
		Intent intent = null;
		switch (v.getId()) {

		case R.id.iv_back:
			// Starts a new AlterTwoActivity rather than finishing this one, so the back stack
			// grows on each press.
			intent = new Intent(AlterThreeActivity.this, AlterTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.button_submit:
			// The concatenated summary written into et_submit next is what uploadFile later reads
			// as the "comment" field, so this text must be set before uploadFile runs.
			alterState();
			et_submit.setText(jingdu + " " + weidu+ " "+ city + " " + name
					+" "+ phone+" "+ IMEI+" " + address + " " +charge_cost+" "+ open_object+" "+ slow_num + " " +fast_num+" "+
					park_cost+" "+ other_cost+" "+charge_style + " "+ park_style+" "+ other_style + " " +open_time
					+" "+ close_time+" "+ holiday_open+" "+ holiday_close+" "+ operation_state+" "+ suit_car+" "+
					belong_state+" "+alter_state);
			if (checkText()) {
				uploadFile();
			}
			break;
			
		case R.id.tv_two_position:
			intent = new Intent(AlterThreeActivity.this, AlterTwoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * The string is ordered cb1, cb2, cb3, cb4 regardless of the order the boxes are read; for
	 * example, cb1 and cb3 checked gives "1010".
	 */
	public String alterState(){
	if (cb1.isChecked()) {
		alter_no1 = 1;
	}else {
		alter_no1 = 0;
	}
	if (cb4.isChecked()) {
		alter_no4 =1;
	}else {
		alter_no4 = 0;
	}
	if (cb2.isChecked()) {
		alter_no2 = 1;
	}else {
		alter_no2 = 0;
	}
	if (cb3.isChecked()) {
		alter_no3 =1;
	}else {
		alter_no3 =0;
	} 
	alter_state =(""+ alter_no1+ alter_no2+ alter_no3+ alter_no4).toString();
	return alter_state;
	}
	

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == 1) {
			// Reads back the photo from zhanimage.jpg on external storage and shrinks it to a
			// fifth per side (2000x1500 becomes 400x300) before saving it through ImageTools.
			if (resultCode==Activity.RESULT_OK&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			Bitmap aa = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/zhanimage.jpg");
    			int wid = aa.getWidth()/5;
    			int hei = aa.getHeight()/5;
    			Bitmap bitmap = ImageTools.zoomBitmap(aa, wid, hei);
    			aa.recycle();
    			ImageTools.savePhotoToSDCard(bitmap,Environment.getExternalStorageDirectory().getAbsolutePath(),"zhanimage");
    			// Points srcPath at the zhanimage.png name in the same directory, the file the
    			// upload and the preview both read.
    			srcPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zhanimage.png";
    			Log.e("ccccccccccccc", srcPath); 
    			image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
    		}
		} else if (requestCode == 2) {

			if (data.getData() != null) {
				Uri mImageCaptureUri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// For a gallery pick, the content URI is queried for the DATA column to get a file
				// path; when that column is missing, srcPath becomes "" and no image is processed.
				Cursor c = cr.query(mImageCaptureUri, null, null, null, null);
				c.moveToFirst();
				int dataIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				srcPath = dataIndex >= 0 ? c.getString(dataIndex) : "";
				if(!TextUtils.isEmpty(srcPath)){
					mPhotoFile = new File(srcPath);
					Bitmap aaa = BitmapFactory.decodeFile(srcPath);
					int widd = aaa.getWidth()/5;
        			int heii = aaa.getHeight()/5;
        			Bitmap bitmaps = ImageTools.zoomBitmap(aaa, widd, heii);
        			aaa.recycle();
        			ImageTools.savePhotoToSDCard(bitmaps,Environment.getExternalStorageDirectory().getAbsolutePath(),"zhanimage");
        			srcPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/zhanimage.png";
        			Log.e("ccccccccccccc", srcPath); 
        			image.setImageBitmap(BitmapFactory.decodeFile(srcPath));
									}
			}
			
		}

	}

	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		// The worker type tells which request finished; only type 4, whose reply is under
		// "addzhan", is handled.
		int flag = payload.getInt("net.pelroto.workerType");

		if (pd.isShowing()  ){
			pd.cancel();
		}
		switch (flag) {
		case 4:
			String fb = payload.getString("addzhan");
			
			// Any reply containing the character 1, such as "1", is treated as success; null or
			// empty counts as failure.
			if(!TextUtils.isEmpty(fb) && fb.contains("1")){
				Toast.makeText(this, "添加站成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "添加站失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Null fields are turned into "" before checking, and the first failing check shows its toast
	 * and stops the chain. A true result means name, address and phone are all non-empty, which
	 * uploadFile relies on.
	 */
	private boolean checkText() {
		boolean flag = false;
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
		}  else {
			flag = true;
		}
		return flag;
	}

	private void uploadFile() {
		pd = new ProgressDialog(this);
		pd.setMessage("正在上传，请稍后……");
		pd.show();
		// Calling toString on name, address and phone is only reached after checkText returned
		// true, so these fields are non-null here.
		final String name1 = name.toString().trim();
		String address1 = address.toString().trim();
		String phone1 = phone.toString().trim();
		String remark = et_submit.getText().toString().trim();
		// Form fields for the POST; audit is always "2" and photo is an empty string, while the
		// picture itself goes through srcPath.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("zhan_name", name1);
		map.put("city", city);
		map.put("district", district);
		map.put("address", address1);
		map.put("phone", phone1);
		map.put("poi_jing", jingdu);
		map.put("poi_wei", weidu);
		map.put("audit", "2");
		map.put("photo", "");
		map.put("comment", remark);
		// The public and private labels map to "1" and "2"; any other value of type2 sends an
		// empty type.
		if (type2.equals("公有")) {
			map.put("type", "1");
		} else if (type2.equals("私有")) {
			map.put("type", "2");
		}else {
			map.put("type", "");
		}
		System.out.println(map.toString());
        // The network call runs off the main thread; results come back only through handle, since
        // UI calls are not made here.
        new Thread(){
            public void run() {
            	post = HttpUpImage.post(actionUrl, srcPath,map);
            	if (post != null) {
            		try {
            			// Each element of the response list is parsed as JSON and its add_zhan
            			// value is sent as a separate what 1 message, so a list of two replies
            			// shows two toasts.
            			for (int i = 0; i < post.size(); i++) {
            				JSONObject jsonObj = new JSONObject(post.get(i));
            				String add_zhan = jsonObj.getString("add_zhan");
            				handle.sendMessage(handle.obtainMessage(1,add_zhan));
            			}        			              			

					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}else {
            		// A null list from HttpUpImage.post is reported as what 2.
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
