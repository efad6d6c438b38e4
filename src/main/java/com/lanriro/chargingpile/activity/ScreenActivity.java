/*
 * Presents a screen of three stacked images that hand off to one another and finally close the
 * activity, plus handlers that turn checkbox and radio selections into app-wide state. Radio
 * changes write a map status or a user type into static fields of MainApplication and persist that
 * same value through ProfileManager. getValues joins the labels of checked boxes into
 * MainApplication.costWay and then calls setSP. setSP and getSp save and restore every selection
 * as "1"/"0" strings in the "costway" preferences file, so their key names must stay identical.
 * Drawables ending in 1 mark a selected control, those ending in 2 an unselected one.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the checkbox listener interface so that onCheckedChanged below can restyle the boxes
 * wherever this activity is registered as their listener.
 */
public class ScreenActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private TextView btn_clear;
	private TextView btn_sure;
	private RadioGroup rg_claim;//认证
	private RadioButton rb_claim;
	private RadioButton rb_claimed;
	
	private RadioGroup rg_charge;//充电类型
	private RadioButton rb_guo;//国标
	private RadioButton rb_te;//特斯拉
	
	/**
	 * The order of this list sets the order of labels in the string built by getValues, and a box
	 * that is not in the list is never included.
	 */
	private List<CheckBox> checkBoxs=new ArrayList<CheckBox>();
	/**
	 * Each of these eight boxes has its own "1"/"0" key in setSP and getSp and its own drawable
	 * pair in getSp and onCheckedChanged, so adding or renaming one means changing all three
	 * methods.
	 */
	private CheckBox cb_guowang;
	private CheckBox cb_putian;
	private CheckBox cb_telaidian;
	private CheckBox cb_4s;
	private CheckBox cb_xiaoyi;
	private CheckBox cb_xianjin;
	private CheckBox cb_gaosu;
	private CheckBox cb_qita;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private LinearLayout ll_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MainApplication.userTpye", MainApplication.userTpye);
		Log.e("MainApplication.mapStatus", MainApplication.mapStatus);
		setContentView(R.layout.activity_screen);
		BarColorUtil.initStatusBarColor(this);

		initView();
	}
	
	/**
	 * Links the images into a one-way chain: tapping iv2 reveals iv1, tapping iv1 reveals iv3, and
	 * tapping iv3 closes the screen. iv3 is looked up after iv1's listener is created, which works
	 * because that listener reads the field only when it is clicked.
	 */
	private void initView(){
		iv1=(ImageView) findViewById(R.id.iv1);
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv1.setVisibility(View.GONE);
				iv3.setVisibility(View.VISIBLE);
			}
		});
		iv2=(ImageView) findViewById(R.id.iv2);
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv2.setVisibility(View.GONE);
				iv1.setVisibility(View.VISIBLE);
			}
		});
		iv3=(ImageView) findViewById(R.id.iv3);
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the closing animation is suppressed.
				overridePendingTransition(0,0);
			}
		});
	}
	
	/**
	 * Registers the two radio-group listeners. Each branch sets the static field first and passes
	 * that same value to ProfileManager, then swaps the pair of backgrounds so the checked button
	 * shows its 1 drawable and the other button its 2 drawable.
	 */
	private void initSelect(){
		rg_claim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_claimed.getId()) {
					// rb_claimed maps to "4" and rb_claim to "3"; an id matching neither, such as
					// -1 after the group is cleared, leaves mapStatus and the profile unchanged.
					MainApplication.mapStatus = "4";
					ProfileManager.getInstance().setMapstatus(ScreenActivity.this, MainApplication.mapStatus);
					rb_claimed.setBackgroundResource(R.drawable.btn_claimed1);
					rb_claim.setBackgroundResource(R.drawable.btn_claim2);
				}
				if (checkedId == rb_claim.getId()) {
					MainApplication.mapStatus = "3";
					ProfileManager.getInstance().setMapstatus(ScreenActivity.this, MainApplication.mapStatus);
					rb_claim.setBackgroundResource(R.drawable.btn_claim1);
					rb_claimed.setBackgroundResource(R.drawable.btn_claimed2);

				}
			}
		});
		
		
		rg_charge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_guo.getId()) {
					// rb_guo maps to "1" and rb_te to "2"; any other id leaves userTpye and the
					// profile unchanged.
					MainApplication.userTpye = "1";
					ProfileManager.getInstance().setType(ScreenActivity.this, MainApplication.userTpye);
					rb_guo.setBackgroundResource(R.drawable.btn_guobiao1);
					rb_te.setBackgroundResource(R.drawable.btn_tesila2);
				}
				if (checkedId == rb_te.getId()) {
					MainApplication.userTpye = "2";
					ProfileManager.getInstance().setType(ScreenActivity.this, MainApplication.userTpye);
					rb_te.setBackgroundResource(R.drawable.btn_tesila1);
					rb_guo.setBackgroundResource(R.drawable.btn_guobiao2);
				}
			}
		});
	}
	
	/**
	 * Walks checkBoxs in order, appending each checked box's label and a comma, trims the trailing
	 * comma, stores the result in MainApplication.costWay and the profile, then snapshots every
	 * control through setSP. Example: checked labels A and C give Values "A,C,", lastIndexOf(",")
	 * is 3, so str becomes "A,C".
	 */
	public void getValues(View v){
		
		
		String str="";
		String Values="";
		for (CheckBox c : checkBoxs) {
			if (c.isChecked()) {
				Values += c.getText() + ",";
			}
		}

		// With nothing checked, Values stays empty and the trim is skipped, so costWay is set to
		// an empty string instead of keeping its previous value.
		if (!Values.equals("")) {
			str= Values.substring(0, Values.lastIndexOf(","));
		}

		MainApplication.costWay = str;
		ProfileManager.getInstance().setCostway(this, MainApplication.costWay);
		setSP();
	}
	
	/**
	 * Writes one key per control, "1" when checked and "0" otherwise, so every key is overwritten
	 * on each call and no earlier selection survives.
	 */
	private void setSP(){
    	//保存修改后的信息
        SharedPreferences mySharedPreferences = getSharedPreferences("costway",Activity.MODE_PRIVATE);    
        SharedPreferences.Editor editor = mySharedPreferences.edit();   
        if (cb_guowang.isChecked()) {
        	editor.putString("guowang","1");
		}else {
			editor.putString("guowang","0");
		}
        if (cb_putian.isChecked()) {
        	editor.putString("putian","1");
		}else {
			editor.putString("putian","0");
		}
        if (cb_telaidian.isChecked()) {
        	editor.putString("telaidian","1");
		}else {
			editor.putString("telaidian","0");
		}
        if (cb_4s.isChecked()) {
        	editor.putString("4s","1");
		}else {
			editor.putString("4s","0");
		}
        if (cb_xiaoyi.isChecked()) {
        	editor.putString("xiaoyi","1");
		}else {
			editor.putString("xiaoyi","0");
		}
        if (cb_xianjin.isChecked()) {
        	editor.putString("xianjin","1");
		}else {
			editor.putString("xianjin","0");
		}
        if (cb_gaosu.isChecked()) {
        	editor.putString("gaosu","1");
		}else {
			editor.putString("gaosu","0");
		}
        if (cb_qita.isChecked()) {
        	editor.putString("qita","1");
		}else {
			editor.putString("qita","0");
		}
        
        // Each radio button is stored under its own key rather than as a single group value,
        // because getSp restores the buttons one by one.
        if (rb_claim.isChecked()) {
        	editor.putString("claim","1");
		}else {
			editor.putString("claim","0");
		}
        
        if (rb_claimed.isChecked()) {
        	editor.putString("claimed","1");
		}else {
			editor.putString("claimed","0");
		}
        
        if (rb_guo.isChecked()) {
        	editor.putString("guo","1");
		}else {
			editor.putString("guo","0");
		}
        
        if (rb_te.isChecked()) {
        	editor.putString("te","1");
		}else {
			editor.putString("te","0");
		}
        
        // commit saves the changes synchronously before it returns.
        editor.commit();
    }
	
	/**
	 * Restores what setSP saved. Each value is compared with "1", so a missing key (read as "") or
	 * "0" leaves the control unchecked with its 2 drawable. Backgrounds are set here directly as
	 * well as the checked state, so the look is right even where onCheckedChanged is not attached
	 * to a box.
	 */
	private void getSp() {
		SharedPreferences mySharedPreferences= getSharedPreferences("costway",  Activity.MODE_PRIVATE);    
        String guowang = mySharedPreferences.getString("guowang", ""); 
        String putian = mySharedPreferences.getString("putian", ""); 
        String telaidian = mySharedPreferences.getString("telaidian", ""); 
        String fours = mySharedPreferences.getString("4s", ""); 
        String xiaoyi = mySharedPreferences.getString("xiaoyi", ""); 
        String xianjin = mySharedPreferences.getString("xianjin", ""); 
        String gaosu = mySharedPreferences.getString("gaosu", ""); 
        String qita = mySharedPreferences.getString("qita", ""); 
        String guo = mySharedPreferences.getString("guo", ""); 
        String te = mySharedPreferences.getString("te", ""); 
        String claim = mySharedPreferences.getString("claim", ""); 
        String claimed = mySharedPreferences.getString("claimed", ""); 
        if(guowang.equals("1")){
        	cb_guowang.setBackgroundResource(R.drawable.btn_guowang1);
        	cb_guowang.setChecked(true);
        }else{
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang2);
        	cb_guowang.setChecked(false);
        }
        
        if(putian.equals("1")){
        	cb_putian.setBackgroundResource(R.drawable.btn_putian1);
        	cb_putian.setChecked(true);
        }else{
        	cb_putian.setBackgroundResource(R.drawable.btn_putian2);
        	cb_putian.setChecked(false);
        }
        
        if(telaidian.equals("1")){
        	cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian1);
        	cb_telaidian.setChecked(true);
        }else{
        	cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian2);
        	cb_telaidian.setChecked(false);
        }
        
        if(fours.equals("1")){
        	cb_4s.setBackgroundResource(R.drawable.btn_4s1);
        	cb_4s.setChecked(true);
        }else{
        	cb_4s.setBackgroundResource(R.drawable.btn_4s2);
        	cb_4s.setChecked(false);
        }
        
        if(xiaoyi.equals("1")){
        	cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi1);
        	cb_xiaoyi.setChecked(true);
        }else{
        	cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi2);
        	cb_xiaoyi.setChecked(false);
        }
        
        if(xianjin.equals("1")){
        	cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin1);
        	cb_xianjin.setChecked(true);
        }else{
        	cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin2);
        	cb_xianjin.setChecked(false);
        }
        
        if(gaosu.equals("1")){
        	cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu1);
        	cb_gaosu.setChecked(true);
        }else{
        	cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu2);
        	cb_gaosu.setChecked(false);
        }
        
        if(qita.equals("1")){
        	cb_qita.setBackgroundResource(R.drawable.btn_qita1);
        	cb_qita.setChecked(true);
        }else{
        	cb_qita.setBackgroundResource(R.drawable.btn_qita2);
        	cb_qita.setChecked(false);
        }
        
        // setChecked on a radio button notifies its RadioGroup, so once initSelect has registered
        // the group listeners, restoring here can also run them and rewrite the static values and
        // the profile.
        if(guo.equals("1")){
        	rb_guo.setBackgroundResource(R.drawable.btn_guobiao1);
        	rb_guo.setChecked(true);
        }else{
        	rb_guo.setBackgroundResource(R.drawable.btn_guobiao2);
        	rb_guo.setChecked(false);
        }
        
        if(te.equals("1")){
        	rb_te.setBackgroundResource(R.drawable.btn_tesila1);
        	rb_te.setChecked(true);
        }else{
        	rb_te.setBackgroundResource(R.drawable.btn_tesila2);
        	rb_te.setChecked(false);
        }
        
        if(claim.equals("1")){
        	rb_claim.setBackgroundResource(R.drawable.btn_claim1);
        	rb_claim.setChecked(true);
        }else{
        	rb_claim.setBackgroundResource(R.drawable.btn_claim2);
        	rb_claim.setChecked(false);
        }
        
        if(claimed.equals("1")){
        	rb_claimed.setBackgroundResource(R.drawable.btn_claimed1);
        	rb_claimed.setChecked(true);
        }else{
        	rb_claimed.setBackgroundResource(R.drawable.btn_claimed2);
        	rb_claimed.setChecked(false);
        }
		
	}

	/**
	 * Recomputes the background of all eight boxes from their current state instead of only
	 * buttonView's, so a single handler shared by every box keeps them all consistent no matter
	 * which one changed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (cb_guowang.isChecked()) {
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang1);
		} else {
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang2);
		}
		
		if (cb_putian.isChecked()) {
			cb_putian.setBackgroundResource(R.drawable.btn_putian1);
		} else {
			cb_putian.setBackgroundResource(R.drawable.btn_putian2);
		}
		
		if (cb_telaidian.isChecked()) {
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian1);
		} else {
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian2);
		}
		
		if (cb_4s.isChecked()) {
			cb_4s.setBackgroundResource(R.drawable.btn_4s1);
		} else {
			cb_4s.setBackgroundResource(R.drawable.btn_4s2);
		}
		
		if (cb_xiaoyi.isChecked()) {
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi1);
		} else {
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi2);
		}
		
		if (cb_xianjin.isChecked()) {
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin1);
		} else {
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin2);
		}
		
		if (cb_gaosu.isChecked()) {
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu1);
		} else {
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu2);
		}
		
		if (cb_qita.isChecked()) {
			cb_qita.setBackgroundResource(R.drawable.btn_qita1);
		} else {
			cb_qita.setBackgroundResource(R.drawable.btn_qita2);
		}
		
		CheckBox cb = (CheckBox) buttonView;
		
	}
	
	
}
