/*
 * Shows four route-preference toggles loaded from ProfileManager and saves their states when the
 * screen is left, but only if the user tapped a toggle. The toggles' change listeners keep gsyx
 * exclusive of both bmsf and bzgs: checking one side unchecks the other and immediately stores
 * false for it. onClick only records in tag that a toggle was tapped. finishActivity, reached from
 * the back icon or the back key, then writes all four states, sets RESULT_OK, reports them to
 * MobclickAgent and finishes.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 引导规划路线界面, 可以手动设置或者默认记忆保存
 */

public class RoutePreferenceActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RoutePreferenceActivity";

    private ImageView iv_back;
    private ToggleButton tb_dbyd;
    private ToggleButton tb_bmsf;
    private ToggleButton tb_bzgs;
    private ToggleButton tb_gsyx;
    /**
     * Becomes true on any toggle tap and stays true; finishActivity uses it to decide whether to
     * persist, set a result and report.
     */
    private boolean tag = false;

    public static final int REQUSET = 11;//请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_preference);
        BarColorUtil.initStatusBarColor(this);

        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tb_dbyd = (ToggleButton) findViewById(R.id.tb_dbyd);
        tb_dbyd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        tb_bmsf = (ToggleButton) findViewById(R.id.tb_bmsf);
        // Only checking acts; unchecking bmsf leaves gsyx alone. Unchecking tb_gsyx here fires its
        // own listener with false, which does nothing, so the listeners do not loop.
        tb_bmsf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (tb_gsyx.isChecked()) {
                        tb_gsyx.setChecked(false);
                        ProfileManager.getInstance().setGsyx(getApplicationContext(),false);
                    }
                }
            }
        });
        tb_bzgs = (ToggleButton) findViewById(R.id.tb_bzgs);
        // Same rule as bmsf: checking bzgs clears gsyx in the view and in the profile.
        tb_bzgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (tb_gsyx.isChecked()) {
                        tb_gsyx.setChecked(false);
                        ProfileManager.getInstance().setGsyx(getApplicationContext(),false);
                    }
                }
            }
        });
        tb_gsyx = (ToggleButton) findViewById(R.id.tb_gsyx);
        tb_gsyx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking gsyx clears whichever of bmsf and bzgs is checked, storing false for
                // each one cleared.
                if (isChecked) {
                    if (tb_bmsf.isChecked()) {
                        tb_bmsf.setChecked(false);
                        ProfileManager.getInstance().setBmsf(getApplicationContext(),false);
                    }
                    if (tb_bzgs.isChecked()) {
                        tb_bzgs.setChecked(false);
                        ProfileManager.getInstance().setBzgs(getApplicationContext(),false);
                    }
                }
            }
        });
        // Each toggle also has a click listener. A tap changes the checked state first, so the
        // exclusivity listeners run, and then onClick sets tag.
        tb_bmsf.setOnClickListener(this);
        tb_bzgs.setOnClickListener(this);
        tb_gsyx.setOnClickListener(this);
        tb_dbyd.setOnClickListener(this);
        // These setChecked calls fire the change listeners above whenever a state changes, so
        // stored conflicts are resolved in load order. With bzgs and gsyx both stored true, bzgs
        // is checked first and checking gsyx then clears it and saves false. With bmsf and gsyx
        // both stored true, bmsf loads last and clears gsyx. These writes happen even though tag
        // stays false.
        if (!ProfileManager.getInstance().getBzgs(getApplicationContext())) {
            tb_bzgs.setChecked(false);
        } else {
            tb_bzgs.setChecked(true);
        }
        if (!ProfileManager.getInstance().getGsyx(getApplicationContext())) {
            tb_gsyx.setChecked(false);
        } else {
            tb_gsyx.setChecked(true);
        }
        if (!ProfileManager.getInstance().getBmsf(getApplicationContext())) {
            tb_bmsf.setChecked(false);
        } else {
            tb_bmsf.setChecked(true);
        }
        if (!ProfileManager.getInstance().getDbyd(getApplicationContext())) {
            tb_dbyd.setChecked(false);
        } else {
            tb_dbyd.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tb_dbyd:
                tag = true;
                break;
            case R.id.tb_bmsf:
                tag = true;
                break;
            case R.id.tb_bzgs:
                tag = true;
                break;
            case R.id.tb_gsyx:
                tag = true;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finishActivity() finishes the activity itself, after setting the result
        finishActivity();
    }

    private void finishActivity() {
        // With no tap, the activity finishes without calling setResult, so the caller receives the
        // Activity default of RESULT_CANCELED.
        if (!tag) {
            finish();
        } else {
            // Saves what the toggles show now, including states changed by the exclusivity
            // listeners.
            ProfileManager.getInstance().setDbyd(getApplicationContext(), tb_dbyd.isChecked());
            ProfileManager.getInstance().setBmsf(getApplicationContext(), tb_bmsf.isChecked());
            ProfileManager.getInstance().setGsyx(getApplicationContext(), tb_gsyx.isChecked());
            ProfileManager.getInstance().setBzgs(getApplicationContext(), tb_bzgs.isChecked());
            setResult(RESULT_OK);
            // 友盟按钮事件统计
            Map<String, String> map = new HashMap<String, String>();
            // String concatenation turns each state into "true" or "false" for the event map.
            map.put("躲避拥堵", tb_dbyd.isChecked() + "");
            map.put("避免收费", tb_bmsf.isChecked() + "");
            map.put("高速优先", tb_gsyx.isChecked() + "");
            map.put("不走高速", tb_bzgs.isChecked() + "");
            // The map is sent as the attributes of this event.
            MobclickAgent.onEvent(getApplicationContext(), "0302", map);
            map.clear();
            finish();
        }
    }

}
