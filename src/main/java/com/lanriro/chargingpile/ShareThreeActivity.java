/*
 * Final step of a station-sharing form. It reads the values from earlier steps out of the
 * launching intent and adds the cost and detail text typed on this screen. It then posts
 * everything, with the picture path from the "pic" extra, through HttpUpImage.post on a worker
 * thread. The worker reports back only through the handle Handler: code 1 carries a server
 * submit_state, and code 2 means no response came back. onRequestFinished separately handles a
 * worker-type-4 reply from PoCRequestManager by parsing it as a list of Zhan and opening
 * MainFragment on success.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.fragment.MainFragment;
import com.lanriro.chargingpile.util.HttpUpImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelroto.pocRequestmanager.PoCRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareThreeActivity extends Activity  implements
		View.OnClickListener,PoCRequestManager.OnRequestFinishedListener {
	private final String info = ShareThreeActivity.class.getSimpleName();
	private PoCRequestManager requestManager;
	private ImageView iv_back;
	private TextView submit;
	/**
	 * charge_cost, stop_cost, charge_detail, stop_detail and other_detail are bound in initView to
	 * the same views as their et_ counterparts, and uploadFile reads only this group.
	 */
	private EditText charge_cost,stop_cost,charge_detail,stop_detail,other_cost,other_detail;
	/**
	 * POI_jing and POI_wei hold the double coordinates from the intent already turned into
	 * strings.
	 */
	private String Person_name,company_name,telephone,POI_jing,POI_wei;
	private EditText et_charge_cost,et_stop_cost,et_charge_detail,et_stop_detail,et_other_cost,et_other_detail;
	private LinearLayout ll_charge,ll_stop,ll_other;
	private String open_time,close_time;//工作时间
	private String holiday_open,holiday_close;
	private String zhan_name,location,fast_num,slow_num,suit_car,run_state,
	open_object,belong_attribute,city;
	/**
	 * Static, so the flag is shared by every instance of this activity; onRequestFinished resets
	 * it to false.
	 */
	private static boolean  isGetData=false ;
	private Zhan zhan;
	private List<String> post;
	private ProgressDialog pd;
	  /**
	   * Endpoint that receives the form fields and picture in uploadFile.
	   */
	  private String actionUrl = "http://203.0.113.10/zhan/uploadfile";

  	/**
  	 * Local path of the picture to send, taken from the "pic" extra and handed to
  	 * HttpUpImage.post.
  	 */
  	private String srcPath;
	private File mPhotoFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_three);
		requestManager = PoCRequestManager.from(this);
		initView();
	}

	private void initView() {
		iv_back=(ImageView)this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_charge_detail= (EditText)findViewById(R.id.tv_perfect_charge_detail);
		et_stop_detail= (EditText)findViewById(R.id.tv_perfect_stop_detail);
		et_other_detail= (EditText)findViewById(R.id.tv_perfect_other_detail);
		et_charge_cost= (EditText)findViewById(R.id.et_chargecost);
		et_stop_cost= (EditText)findViewById(R.id.tv_stop_cost);
		submit= (TextView)findViewById(R.id.tv_submit);
		submit.setOnClickListener(this);
		charge_cost =(EditText)findViewById(R.id.et_chargecost);
		stop_cost =(EditText)findViewById(R.id.tv_stop_cost);
		charge_detail =(EditText)findViewById(R.id.tv_perfect_charge_detail);
		stop_detail =(EditText)findViewById(R.id.tv_perfect_stop_detail);
		other_detail =(EditText)findViewById(R.id.tv_perfect_other_detail);
		suit_car = getIntent().getStringExtra("suit_car");
		belong_attribute = getIntent().getStringExtra("belong_attribute");
		company_name=  getIntent().getStringExtra("company_name");
		Person_name=  getIntent().getStringExtra("Person_name");
		telephone=  getIntent().getStringExtra("telephone");
		// A missing coordinate falls back to the default 0 and becomes the string "0.0" after
		// concatenation.
		POI_jing = getIntent().getDoubleExtra("POI_jing",0)+"";
		POI_wei = getIntent().getDoubleExtra("POI_wei",0)+"";
		open_time = getIntent().getStringExtra("open_time");
		close_time = getIntent().getStringExtra("close_time");
		holiday_open = getIntent().getStringExtra("holiday_open");
		holiday_close = getIntent().getStringExtra("holiday_close");
		zhan_name = getIntent().getStringExtra("zhan_name");
		location = getIntent().getStringExtra("location");
		fast_num = getIntent().getStringExtra("fast_num");
		slow_num = getIntent().getStringExtra("slow_num");
		suit_car = getIntent().getStringExtra("suit_car");
		run_state = getIntent().getStringExtra("run_state");
		open_object = getIntent().getStringExtra("open_object");
		telephone = getIntent().getStringExtra("telephone");
		srcPath =   getIntent().getStringExtra("pic");
		city =   getIntent().getStringExtra("city");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			finish();
		
			break;
		case R.id.tv_submit:
			uploadFile();
			break;	
		
		default:
			break;
	
		}
		
	}
	
	/**
	 * 上传服务器
	 */
	private void uploadFile() {
		 // A new dialog is created and shown on every submit, before any field is read.
		 pd=new ProgressDialog(this);
			pd.setMessage("\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u2026\u2026");
			pd.show();
			String chargeCost = charge_cost.getText().toString();
			String chargeDetail = charge_detail.getText().toString();
			String stopCost = stop_cost.getText().toString();
			String stopDetail = stop_detail.getText().toString();
			String otherDetail = other_detail.getText().toString();
			 TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			  // The device identifier is sent as the imem form field.
			  String imem = tm.getDeviceId();
				Map<String, String> map=new HashMap<String, String>();
				
				map.put("zhan_name",zhan_name);
				map.put("city",city);
				map.put("district","");	
				// The submitter's telephone number doubles as user_id.
				map.put("user_id",telephone);
				map.put("zhan_address",location);
				map.put("telephone",telephone);
		        map.put("poi_jing",POI_jing+"");
		        map.put("poi_wei",POI_wei+"");
		        map.put("audit", "2");
		        // 总数为快慢充数量之和，无法解析时沿用原拼接结果
		        String totalNum = slow_num+fast_num;
		        try {
		        	// For slow_num "3" and fast_num "2" the total becomes "5". If either fails to
		        	// parse, for example "3" and "", the concatenation "3" is kept.
		        	totalNum = String.valueOf(Integer.parseInt(slow_num)+Integer.parseInt(fast_num));
		        } catch (NumberFormatException e) {
		        }
		        map.put("total_num", totalNum);
		        map.put("fast_num",fast_num);
		        map.put("slow_num",slow_num);
		        map.put("suit_car",suit_car);
		        map.put("work_open",open_time);
		        map.put("work_close",close_time);
		        map.put("belong_attribute",belong_attribute);
		        map.put("holiday_open",holiday_open);
				map.put("holiday_close",holiday_close);
				map.put("open_object", open_object);
				map.put("stop_cost_way", stopDetail);
				map.put("stop_cost",stopCost);
				map.put("company_name",company_name);
				map.put("imem",imem);
				map.put("other_cost", otherDetail);
				map.put("charge_cost",chargeCost);
				map.put("charge_cost_way",chargeDetail);
				map.put("person_name",Person_name);
				// The pic field stays empty because the picture itself travels through srcPath.
				map.put("pic","");
	    	    // Replaces the raw belong_attribute text put earlier with a numeric code and
	    	    // writes the same code to zhan_type. The two escaped literals select 1 and 2, and
	    	    // any other value gives 0.
	    	    if(belong_attribute.equals("\u4f01\u4e1a")){
			        	map.put("zhan_type","1");
			        	map.put("belong_attribute", "1");
			        }
					else if(belong_attribute.equals("\u79c1\u4eba")){
						 map.put("zhan_type","2");
						 map.put("belong_attribute", "2");
					}
					else{
						 map.put("zhan_type","0");
						 map.put("belong_attribute", "0");
					}
				System.out.println(map.toString());
				 // The network call runs off the main thread, and the result is written to the
				 // post field from that thread.
				 new Thread(){
				     
			            public void run() {
			           
			        		// A null return is treated as a failed request; otherwise each element
			        		// is one response body.
			        		post =HttpUpImage.post(actionUrl,srcPath,map);
			        
			        		if(post!=null)
			              {
			               try {
			             // One message is sent per response, so several responses produce several
			             // toasts.
			             for (String result : post) {
			             	
			                    JSONObject json = new JSONObject(result);
			                 String submit_state = json.getString("submit_state");
			                   Log.e("--------",submit_state);
			               	 
			                   handle.sendMessage(handle.obtainMessage(1,submit_state ));
			                 }     
			              } catch (JSONException e) {
			                    e.printStackTrace();
			               }
			              }
			        		else
			        		handle.sendEmptyMessage(2);
			        		
			               }
			              }.start();
			            	
			        
			    }
	 /**
	  * The Handler is created with the activity on the main thread, so handleMessage runs there
	  * and may show toasts; msg.obj is set only for code 1.
	  */
	 Handler handle = new Handler(){ 
		 
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        String ss = (String) msg.obj;
		        if(msg.what==1)
		        {
		        	// Only a submit_state of exactly "1" shows the success toast; any other value
		        	// shows the failure text.
		        	if(ss.equals("1")){
		               System.out.println(ss);
		        	   Toast.makeText(getApplicationContext(),"\u63d0\u4ea4\u6210\u529f!", Toast.LENGTH_LONG).show();
		        		}
		        	else{
		        		Toast.makeText(getApplicationContext(),"\u63d0\u4ea4\u5931\u8d25!", Toast.LENGTH_LONG).show();
		        	}
		        }
		        else if(msg.what==2)
		        {
		        	Toast.makeText(getApplicationContext(),"\u8bf7\u6c42\u7f51\u7edc\u8d85\u65f6!", Toast.LENGTH_LONG).show();
		        }
		    }
		  };
	@Override
	public void onRequestFinished(int resultCode, Bundle payload) {
		isGetData = false;
		// The worker type identifies which request finished; only type 4 is handled.
		int flag = payload.getInt("net.pelroto.workerType");
		switch (flag) {
		case 4:
					String fb = payload.getString("addzhan");
					// A resultCode of -1 is ignored silently, with no toast and no navigation.
					if (resultCode != -1) {
						Gson g = new Gson();
						Type type = new TypeToken<List<Zhan>>() {
						}.getType();
						List<Zhan> list = g.fromJson(
								payload.getString("addzhan"), type);
						// Only the first parsed entry is used; a null or empty list leaves zhan
						// null, which leads to the failure branch.
						zhan = (list != null && !list.isEmpty()) ? list.get(0) : null;
						System.out.print("------"+(zhan != null ? zhan.getSubmit_state() : null));
						// Success needs all three conditions: the raw payload is non-empty and
						// contains "1", and the first entry's submit_state equals "1".
						if (!TextUtils.isEmpty(fb)&&fb.contains("1")&&zhan!=null&&"1".equals(zhan.getSubmit_state())){
							if (pd.isShowing()) {
								pd.cancel();
							}
							Toast.makeText(ShareThreeActivity.this, "\u5206\u4eab\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
							
							Intent intent=new Intent(this,MainFragment.class);
							startActivity(intent);
			
						}
						else{
							Toast.makeText(ShareThreeActivity.this, "\u5206\u4eab\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
						}
						
					}
					break;
		default:
			break;
		}
	}
		
	
}
