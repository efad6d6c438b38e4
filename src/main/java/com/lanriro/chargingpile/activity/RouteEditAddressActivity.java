/*
 * Shows the saved "home" and "company" route addresses and lets the user edit or clear each one.
 * Both are stored in the SharedPreferences files routeHomeInfo and routeCompanyInfo. Editing opens
 * RoutePlanSelectAddressActivity with tag "home" or "company". onResume re-reads both files
 * through getSpData and redraws with updateViews, so changes made on that screen appear on return.
 * Clearing asks for confirmation, writes empty strings to one file's four keys, then re-reads and
 * redraws. An empty name is what marks an address as unset.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.view.AlertDialog;

public class RouteEditAddressActivity extends Activity implements View.OnClickListener {

    /**
     * Each clear icon is visible only while the matching saved name is non-empty.
     */
    private ImageView iv_back, iv_clear_home, iv_clear_company;
    private TextView tv_edit_home, tv_edit_company;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_edit_address);
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_edit_home = findViewById(R.id.tv_edit_home);
        tv_edit_home.setOnClickListener(this);
        tv_edit_company = findViewById(R.id.tv_edit_company);
        tv_edit_company.setOnClickListener(this);
        iv_clear_home = findViewById(R.id.iv_clear_home);
        iv_clear_home.setOnClickListener(this);
        iv_clear_company = findViewById(R.id.iv_clear_company);
        iv_clear_company.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit_home:
                // 跳转到关键词查看地址
                Intent intent_edit_home = new Intent(this, RoutePlanSelectAddressActivity.class);
                // The "tag" extra tells RoutePlanSelectAddressActivity which of the two slots to
                // fill.
                intent_edit_home.putExtra("tag", "home");
                startActivity(intent_edit_home);
                break;
            case R.id.tv_edit_company:
                // 跳转到关键词查看地址
                Intent intent_edit_company = new Intent(this, RoutePlanSelectAddressActivity.class);
                intent_edit_company.putExtra("tag", "company");
                startActivity(intent_edit_company);
                break;
            case R.id.iv_clear_home:
                AlertDialog alertDialog_home = new AlertDialog(this).builder();
                alertDialog_home.setMsg("确定要删除当前“家”的地址？");
                alertDialog_home.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Overwrites the keys with empty strings rather than removing them;
                        // because getSpData defaults to "", both give the same unset state.
                        SharedPreferences.Editor edit_home = getSharedPreferences("routeHomeInfo", MODE_PRIVATE).edit();
                        edit_home.putString("home_name", "");
                        edit_home.putString("home_address", "");
                        edit_home.putString("home_jing", "");
                        edit_home.putString("home_wei", "");
                        // commit() writes synchronously, so the getSpData call right after it
                        // already reads the cleared values.
                        edit_home.commit();
                        getSpData();
                        updateViews();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.iv_clear_company:
                AlertDialog alertDialog_company = new AlertDialog(this).builder();
                alertDialog_company.setMsg("确定要删除当前“公司”的地址？");
                alertDialog_company.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same clearing pattern as for home, applied to the company file and its
                        // keys.
                        SharedPreferences.Editor edit_company = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE).edit();
                        edit_company.putString("company_name", "");
                        edit_company.putString("company_address", "");
                        edit_company.putString("company_jing", "");
                        edit_company.putString("company_wei", "");
                        edit_company.commit();
                        getSpData();
                        updateViews();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the preferences on every resume, which covers both the first display and the
        // return from the address selection screen.
        getSpData();
        updateViews();
    }

    /**
     * Cached copies of the preference values, filled by getSpData; only the two names are used for
     * display.
     */
    private String home_name, home_address, home_jing, home_wei;
    private String company_name, company_address, compang_jing, company_wei;

    /**
     * Must run after getSpData has filled the name fields, because it calls equals on them. Both
     * call sites, onResume and the clear confirmations, keep that order.
     */
    private void updateViews() {
        Log.e("company_name==",company_name);
        Log.e("home_name==",home_name);
        // A saved name is shown in ui_65 with the clear icon visible. Without one, a prompt is
        // shown in ui_69 and the icon becomes INVISIBLE, which keeps its layout space, unlike
        // GONE.
        if (!home_name.equals("")) {
            tv_edit_home.setText(home_name);
            tv_edit_home.setTextColor(getResources().getColor(R.color.ui_65));
            iv_clear_home.setVisibility(View.VISIBLE);
        } else {
            tv_edit_home.setText("请设置家的位置");
            tv_edit_home.setTextColor(getResources().getColor(R.color.ui_69));
            iv_clear_home.setVisibility(View.INVISIBLE);
        }
        if (!company_name.equals("")) {
            tv_edit_company.setText(company_name);
            tv_edit_company.setTextColor(getResources().getColor(R.color.ui_65));
            iv_clear_company.setVisibility(View.VISIBLE);
        } else {
            tv_edit_company.setText("请设置公司的位置");
            tv_edit_company.setTextColor(getResources().getColor(R.color.ui_69));
            iv_clear_company.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every read defaults to "", so a file that was never written gives empty names and the unset
     * display.
     */
    private void getSpData() {
        SharedPreferences homeInfo = getSharedPreferences("routeHomeInfo", MODE_PRIVATE);
        home_name = homeInfo.getString("home_name", "");
        home_address = homeInfo.getString("home_address", "");
        home_jing = homeInfo.getString("home_jing", "");
        home_wei = homeInfo.getString("home_wei", "");
        SharedPreferences companyInfo = getSharedPreferences("routeCompanyInfo", MODE_PRIVATE);
        company_name = companyInfo.getString("company_name", "");
        company_address = companyInfo.getString("company_address", "");
        compang_jing = companyInfo.getString("compang_jing", "");
        company_wei = companyInfo.getString("company_wei", "");
    }
}
