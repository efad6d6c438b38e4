/*
 * Shows the saved "home" and "company" addresses used for custom routes and lets the user pick a
 * new one for either slot or clear it. Each slot lives in its own SharedPreferences file,
 * routeHomeInfo and routeCompanyInfo. getSpData copies those values into fields, and updateViews
 * renders them. Any change therefore needs both calls in that order: onResume does this after
 * returning from the selection screen, and each clear confirmation does it after writing.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.view.AlertDialog;

/**
 * 自定义路线 管理地址页面
 */
public class RouteEditAddressActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The clear icons are visible only while their slot holds a name, so a clear is offered only
	 * for a set address.
	 */
	private ImageView iv_back, iv_clear_home, iv_clear_company;
	private TextView tv_edit_home, tv_edit_company;
	
	/**
	 * Cached copies of the stored values, filled by getSpData; updateViews calls equals on the
	 * names, so getSpData must run before it.
	 */
	private String home_name, home_address, home_jing, home_wei;
	private String company_name, company_address, compang_jing, company_wei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_edit_address);

		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_edit_home = (TextView) this.findViewById(R.id.tv_edit_home);
		tv_edit_home.setOnClickListener(this);
		tv_edit_company = (TextView) this.findViewById(R.id.tv_edit_company);
		tv_edit_company.setOnClickListener(this);
		
		iv_clear_home = (ImageView) this.findViewById(R.id.iv_clear_home);
		iv_clear_home.setOnClickListener(this);
		iv_clear_company = (ImageView) this.findViewById(R.id.iv_clear_company);
		iv_clear_company.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_edit_home:
			// Starts the selection screen with extra tag "home" and does not wait for a result;
			// onResume re-reads storage when this screen returns.
			Intent i_home = new Intent(this, RoutePlanSelectAddressActivity.class);
			i_home.putExtra("tag", "home");
			startActivity(i_home);
			break;
		case R.id.iv_clear_home:
			// Asks for confirmation first; the negative button's listener is empty, so cancelling
			// changes nothing.
			new AlertDialog(this).builder().setMsg("确定要删除当前“家”的地址？").setPositiveButton("确定", new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Writes empty strings instead of removing keys, because the empty string is
					// the "unset" marker that updateViews tests for.
					editor.putString("home_name", "");
					editor.putString("home_address", "");
					editor.putString("home_jing", "");
					editor.putString("home_wei", "");
					// commit writes synchronously, so the getSpData call right after reads the
					// cleared values.
					editor.commit();
					getSpData();
					updateViews();
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.tv_edit_company:
			Intent i_company = new Intent(this, RoutePlanSelectAddressActivity.class);
			// Same flow as the home slot, with tag "company".
			i_company.putExtra("tag", "company");
			startActivity(i_company);
			break;
		case R.id.iv_clear_company:
			new AlertDialog(this).builder().setMsg("确定要删除当前“公司”的地址？").setPositiveButton("确定", new View.OnClickListener() {

				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("company_name", "");
					editor.putString("company_address", "");
					editor.putString("company_jing", "");
					editor.putString("company_wei", "");
					editor.commit();
					getSpData();
					updateViews();
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				public void onClick(View v) {
				}
			}).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on first display and again on every return from the selection screen, so this reload is
	 * what shows a newly chosen address.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getSpData();
		updateViews();
	}
	
	private void updateViews(){
		
		Log.e("company_name==", company_name);
		Log.e("home_name==", home_name);
		
		// A non-empty name is shown with colour ui_65 and its clear icon; setVisibility(0) is the
		// value of View.VISIBLE.
		if (!home_name.equals("")) {
			tv_edit_home.setText(home_name);
			tv_edit_home.setTextColor(getResources().getColor(R.color.ui_65));
			iv_clear_home.setVisibility(0);
		} else {
			// An empty name gets a prompt text, colour ui_69 and a hidden clear icon; INVISIBLE
			// keeps the icon's layout space.
			tv_edit_home.setText("请设置家的位置");
			tv_edit_home.setTextColor(getResources().getColor(R.color.ui_69));
			iv_clear_home.setVisibility(View.INVISIBLE);
		}
		if (!company_name.equals("")) {
			tv_edit_company.setText(company_name);
			tv_edit_company.setTextColor(getResources().getColor(R.color.ui_65));
			iv_clear_company.setVisibility(0);
		} else {
			tv_edit_company.setText("请设置公司的位置");
			tv_edit_company.setTextColor(getResources().getColor(R.color.ui_69));
			iv_clear_company.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Every read defaults to "", so after this call no field is null, even before anything has
	 * been saved.
	 */
	private void getSpData() {
		SharedPreferences mySharedPreferences = getSharedPreferences("routeHomeInfo", Activity.MODE_PRIVATE);
		home_name = mySharedPreferences.getString("home_name", "");
		home_address = mySharedPreferences.getString("home_address", "");
		home_jing = mySharedPreferences.getString("home_jing", "");
		home_wei = mySharedPreferences.getString("home_wei", "");

		SharedPreferences mSharedPreferences = getSharedPreferences("routeCompanyInfo", Activity.MODE_PRIVATE);
		company_name = mSharedPreferences.getString("company_name", "");
		company_address = mSharedPreferences.getString("company_address", "");
		compang_jing = mSharedPreferences.getString("compang_jing", "");
		company_wei = mSharedPreferences.getString("company_wei", "");
		
	}

}
