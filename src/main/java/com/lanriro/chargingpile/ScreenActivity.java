/*
 * Screen for choosing filters, driven by three image views and sets of radio buttons and
 * checkboxes. Tapping iv2 hides it and shows iv1, tapping iv1 hides it and shows iv3, and tapping
 * iv3 closes the activity with no transition. Radio choices write a map status and a user type to
 * static fields on MainApplication and through ProfileManager. getValues joins the labels of
 * checked boxes into a comma-separated cost way. setSP and getSp save and restore each control's
 * state as "1"/"0" strings in the "costway" preferences file, one key per control.
 */
package com.lanriro.chargingpile;

import android.annotation.SuppressLint;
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

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the checkbox listener so that one callback can repaint every cost-way checkbox at
 * once.
 */
public class ScreenActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Claim-status group; in initSelect its buttons map to map status "3" (rb_claim) and "4"
	 * (rb_claimed).
	 */
	private RadioGroup rg_claim;
	private RadioButton rb_claim;
	private RadioButton rb_claimed;
	/**
	 * Charge-type group; in initSelect its buttons map to user type "1" (rb_guo) and "2" (rb_te).
	 */
	private RadioGroup rg_charge;
	private RadioButton rb_guo;
	private RadioButton rb_te;
	private LinearLayout ll_bg;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private TextView btn_sure;
	private TextView btn_clear;
	private CheckBox cb_guowang;
	private CheckBox cb_putian;
	private CheckBox cb_telaidian;
	private CheckBox cb_4s;
	private CheckBox cb_xiaoyi;
	private CheckBox cb_xianjin;
	private CheckBox cb_gaosu;
	private CheckBox cb_qita;
	/**
	 * getValues reads labels from this list in list order, so the joined cost-way string follows
	 * the order in which boxes were added.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();

	/**
	 * The lint suppression covers the two Log.e tags below, which are longer than the log tag
	 * limit that lint checks.
	 */
	@SuppressLint("LongLogTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MainApplication.userTpye", MainApplication.userTpye);
		Log.e("MainApplication.mapStatus", MainApplication.mapStatus);
		setContentView(R.layout.activity_screen);
		// Must run after setContentView: findViewById only finds views in the inflated layout, and
		// a null result would throw on setOnClickListener.
		initView();

	}

	private void initView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// iv1 gives way to iv3, the image whose click closes the screen.
				iv1.setVisibility(View.GONE);
				iv3.setVisibility(View.VISIBLE);
			}
		});
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv2.setVisibility(View.GONE);
				iv1.setVisibility(View.VISIBLE);

			}
		});
		// iv1's listener reads iv3 only when clicked, by which time this assignment has run.
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called straight after finish so the closing animation is replaced by none.
				overridePendingTransition(0, 0);
			}
		});
		
	}

	/**
	 * Each listener sets the static field and the stored profile value to the same string, so
	 * memory and storage agree, then gives the chosen button its "1" drawable and its partner the
	 * "2" drawable.
	 */
	private void initSelect() {
		rg_claim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Two separate checks: an id matching neither button, such as -1 after the group
				// is cleared, changes nothing.
				if (checkedId == rb_claimed.getId()) {
					MainApplication.mapStatus = "4";
					ProfileManager.getInstance().setMapstatus(
							ScreenActivity.this, "4");
					rb_claimed
							.setBackgroundResource(R.drawable.btn_claimed1);
					rb_claim
							.setBackgroundResource(R.drawable.btn_claim2);
				}
				if (checkedId == rb_claim.getId()) {
					MainApplication.mapStatus = "3";
					ProfileManager.getInstance().setMapstatus(
							ScreenActivity.this, "3");
					rb_claim
							.setBackgroundResource(R.drawable.btn_claim1);
					rb_claimed
							.setBackgroundResource(R.drawable.btn_claimed2);
				}
			}
		});
		rg_charge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_guo selects user type "1" and rb_te selects "2"; the drawables swap the same
				// way as the claim group's.
				if (checkedId == rb_guo.getId()) {
					MainApplication.userTpye = "1";
					ProfileManager.getInstance().setType(ScreenActivity.this,
							"1");
					rb_guo.setBackgroundResource(R.drawable.btn_guobiao1);
					rb_te.setBackgroundResource(R.drawable.btn_tesila2);
				}
				if (checkedId == rb_te.getId()) {
					MainApplication.userTpye = "2";
					ProfileManager.getInstance().setType(ScreenActivity.this,
							"2");
					rb_te.setBackgroundResource(R.drawable.btn_tesila1);
					rb_guo.setBackgroundResource(R.drawable.btn_guobiao2);
				}
			}
		});
		
	}

	/**
	 * The View parameter gives the signature that a layout's onClick attribute needs. Example:
	 * checked labels "A" and "C" give content "A,C,", and cutting at the last comma yields "A,C".
	 */
	public void getValues(View v) {
		String content = "";
		String selectWay = "";
		for (CheckBox cbx : checkBoxs) {
			if (cbx.isChecked()) {
				content = content + cbx.getText() + ",";
			}
		}
		// With nothing checked, content stays "" and is not cut, since lastIndexOf would return -1
		// and substring(0, -1) throws.
		if (!content.equals("")) {
			selectWay = content.substring(0, content.lastIndexOf(","));
		}
		// The cost way goes to the static field and the profile, then setSP snapshots every
		// control.
		MainApplication.costWay = selectWay;
		ProfileManager.getInstance().setCostway(this, selectWay);
		setSP();
	}
	
	/**
	 * Every key is written on each call, "1" for checked and "0" otherwise, so values left from an
	 * earlier choice are always overwritten.
	 */
	private void setSP(){
		SharedPreferences mySharedPreferences = getSharedPreferences("costway",MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		if(cb_guowang.isChecked()){
			editor.putString("guowang","1");
		}else{
			editor.putString("guowang","0");
			
		}
		if(cb_putian.isChecked()){
			editor.putString("putian","1");
		}else{
			editor.putString("putian","0");
		}
		if(cb_telaidian.isChecked()){
			editor.putString("telaidian","1");
		}else{
			editor.putString("telaidian","0");
		}
		if(cb_4s.isChecked()){
			editor.putString("4s","1");
		}else{
			editor.putString("4s","0");
			
		}
		if(cb_xiaoyi.isChecked()){
			editor.putString("xiaoyi","1");
		}else{
			editor.putString("xiaoyi","0");
		}
		if(cb_xianjin.isChecked()){
			editor.putString("xianjin","1");
		}else{
			editor.putString("xianjin","0");
		}
		if(cb_gaosu.isChecked()){
			editor.putString("gaosu","1");
		}else{
			editor.putString("gaosu","0");
			
		}
		if(cb_qita.isChecked()){
			editor.putString("qita","1");
		}else{
			editor.putString("qita","0");
		}
		// Radio buttons are stored per button, not per group, so getSp restores each one on its
		// own.
		if(rb_claim.isChecked()){
			editor.putString("claim","1");
		}else{
			editor.putString("claim","0");
		}
		if(rb_claimed.isChecked()){
			editor.putString("claimed","1");
		}else{
			editor.putString("claimed","0");
		}
		if(rb_guo.isChecked()){
			editor.putString("guo","1");
		}else{
			editor.putString("guo","0");
		}
		if(rb_te.isChecked()){
			editor.putString("te","1");
		}else{
			editor.putString("te","0");
		}
		// Nothing in the editor is stored until this call; commit writes synchronously and its
		// boolean result is ignored.
		editor.commit();
	}

	/**
	 * Keys must match the ones setSP writes exactly; the "4s" key is read into fsdian.
	 */
	private void getSp(){
		SharedPreferences sharedPreferences = getSharedPreferences("costway",MODE_PRIVATE);
		// A missing key returns "", which is not "1", so before the first save every control shows
		// unchecked with its "2" drawable.
		String guowang = sharedPreferences.getString("guowang", "");
		String putian = sharedPreferences.getString("putian","");
		String telaidian = sharedPreferences.getString("telaidian", "");
		String fsdian = sharedPreferences.getString("4s","");
		String xiaoyi = sharedPreferences.getString("xiaoyi", "");
		String xianjin = sharedPreferences.getString("xianjin", "");
		String gaosu = sharedPreferences.getString("gaosu", "");
		String qita = sharedPreferences.getString("qita", "");
		String guo = sharedPreferences.getString("guo", "");
		String te = sharedPreferences.getString("te", "");
		String claim = sharedPreferences.getString("claim", "");
		String claimed = sharedPreferences.getString("claimed", "");
		// Each stored "1" sets both the checked state and the matching "1" drawable, so the look
		// and the state are restored together.
		if(guowang .equals("1")){
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang1);
			cb_guowang.setChecked(true);
		}else{
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang2);
			cb_guowang.setChecked(false);
		}
		if(putian .equals("1")){
			cb_putian.setBackgroundResource(R.drawable.btn_putian1);
			cb_putian.setChecked(true);
		}else{
			cb_putian.setBackgroundResource(R.drawable.btn_putian2);
			cb_putian.setChecked(false);
		}
		if(telaidian .equals("1")){
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian1);
			cb_telaidian.setChecked(true);
		}else{
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian2);
			cb_telaidian.setChecked(false);
		}
		if(fsdian .equals("1")){
			cb_4s.setBackgroundResource(R.drawable.btn_4s1);
			cb_4s.setChecked(true);
		}else{
			cb_4s.setBackgroundResource(R.drawable.btn_4s2);
			cb_4s.setChecked(false);
		}
		if(xiaoyi .equals("1")){
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi1);
			cb_xiaoyi.setChecked(true);
		}else{
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi2);
			cb_xiaoyi.setChecked(false);
		}
		if(xianjin .equals("1")){
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin1);
			cb_xianjin.setChecked(true);
		}else{
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin2);
			cb_xianjin.setChecked(false);
		}
		if(gaosu .equals("1")){
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu1);
			cb_gaosu.setChecked(true);
		}else{
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu2);
			cb_gaosu.setChecked(false);
		}
		if(qita .equals("1")){
			cb_qita.setBackgroundResource(R.drawable.btn_qita1);
			cb_qita.setChecked(true);
		}else{
			cb_qita.setBackgroundResource(R.drawable.btn_qita2);
			cb_qita.setChecked(false);
		}
		// Both radio groups are restored the same way as the checkboxes, one button at a time.
		if(guo .equals("1")){
			rb_guo.setBackgroundResource(R.drawable.btn_guobiao1);
			rb_guo.setChecked(true);
		}else{
			rb_guo.setBackgroundResource(R.drawable.btn_guobiao2);
			rb_guo.setChecked(false);
		}
		if(te .equals("1")){
			rb_te.setBackgroundResource(R.drawable.btn_tesila1);
			rb_te.setChecked(true);
		}else{
			rb_te.setBackgroundResource(R.drawable.btn_tesila2);
			rb_te.setChecked(false);
		}
		if(claim .equals("1")){
			rb_claim.setBackgroundResource(R.drawable.btn_claim1);
			rb_claim.setChecked(true);
		}else{
			rb_claim.setBackgroundResource(R.drawable.btn_claim2);
			rb_claim.setChecked(false);
		}
		if(claimed .equals("1")){
			rb_claimed.setBackgroundResource(R.drawable.btn_claimed1);
			rb_claimed.setChecked(true);
		}else{
			rb_claimed.setBackgroundResource(R.drawable.btn_claimed2);
			rb_claimed.setChecked(false);
		}
	}
	
	/**
	 * All eight checkboxes are repainted from their current state no matter which one changed, so
	 * the result does not depend on buttonView or isChecked. Example: toggling cb_putian on also
	 * repaints cb_guowang, whose drawable stays the same.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(cb_guowang.isChecked()){
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang1);
		}else{
			cb_guowang.setBackgroundResource(R.drawable.btn_guowang2);
		}
		if(cb_putian.isChecked()){
			cb_putian.setBackgroundResource(R.drawable.btn_putian1);
		}else{
			cb_putian.setBackgroundResource(R.drawable.btn_putian2);
		}
		if(cb_telaidian.isChecked()){
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian1);
		}else{
			cb_telaidian.setBackgroundResource(R.drawable.btn_telaidian2);
		}
		if(cb_4s.isChecked()){
			cb_4s.setBackgroundResource(R.drawable.btn_4s1);
		}else{
			cb_4s.setBackgroundResource(R.drawable.btn_4s2);
		}
		if(cb_xiaoyi.isChecked()){
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi1);
		}else{
			cb_xiaoyi.setBackgroundResource(R.drawable.btn_xiaoyi2);
		}
		if(cb_xianjin.isChecked()){
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin1);
		}else{
			cb_xianjin.setBackgroundResource(R.drawable.btn_xianjin2);
		}
		if(cb_gaosu.isChecked()){
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu1);
		}else{
			cb_gaosu.setBackgroundResource(R.drawable.btn_gaosu2);
		}
		if(cb_qita.isChecked()){
			cb_qita.setBackgroundResource(R.drawable.btn_qita1);
		}else{
			cb_qita.setBackgroundResource(R.drawable.btn_qita2);
		}
		CheckBox btn = (CheckBox) buttonView;
		
	}

}
