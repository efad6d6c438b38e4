/*
 * Collects the details of a charging-pile appointment and submits them. The pile name and three
 * candidate pile ids arrive as Intent extras, the time comes back from AppointmentTimeActivity
 * through onActivityResult, and the charge type comes from a radio group that writes its choice
 * into tvType. On submit, setYuyue checks the inputs in a fixed order, fills the static
 * RequestDataProvider.setYuyueMap and fires request 5. The reply comes back through
 * onRequestFinished. That callback is only wired up while the activity sits between onResume and
 * onPause.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import net.pelroto.pocRequestmanager.PoCRequestManager;
import net.pelroto.requestDataPack.RequestDataProvider;

public class MakeAppointmentActivity extends Activity implements View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
    private ImageView ivBack, ivShare;
    private TextView tvPoint, tvTime, tvType, tvSubmit;
    private RelativeLayout rlTime, rlType, rlPhone;
    private EditText etPhone, etRemarks;
    private PoCRequestManager requestManager;
    private RadioGroup rgType;
    private RadioButton rb1, rb2, rb3;
    /**
     * name is shown as the pile label, and kuai, man and quanbu are the candidate zhuang_id values
     * that setYuyue picks from.
     */
    String name = "";
    private String kuai = "";
    private String man = "";
    private String quanbu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);
        requestManager = PoCRequestManager.from(this);

        // Any of these extras may be missing and come back null; setYuyue reads the three ids only
        // through TextUtils.isEmpty, so null is treated like an empty string.
        name = this.getIntent().getStringExtra("name");
        kuai = this.getIntent().getStringExtra("kuai");
        man = this.getIntent().getStringExtra("man");
        quanbu = this.getIntent().getStringExtra("quanbu");


        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvPoint = (TextView) findViewById(R.id.tv_chargingpile_point);
        tvPoint.setText(name);
        rlTime = (RelativeLayout) findViewById(R.id.rl_yuyue_time);
        tvTime = (TextView) findViewById(R.id.tv_yuyue_time);
        rlTime.setOnClickListener(this);
        rlType = (RelativeLayout) findViewById(R.id.rl_yuyue_type);
        tvType = (TextView) findViewById(R.id.tv_yuyue_type);
        tvType.setOnClickListener(this);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_your_phone);
        etPhone = (EditText) findViewById(R.id.et_input_phone);
        etRemarks = (EditText) findViewById(R.id.et_input_remarks);
        tvSubmit = (TextView) findViewById(R.id.tv_yuyue_submit);
        tvSubmit.setOnClickListener(this);
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice writes a fixed label into tvType and collapses the picker. setYuyue
                // later maps that label back to a numeric type, so the strings here must match the
                // ones compared there.
                if (checkedId == R.id.rb_type1) {
                    tvType.setText("全部");
                    rlType.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_type2) {
                    tvType.setText("快充");
                    rlType.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_type3) {
                    tvType.setText("慢充");
                    rlType.setVisibility(View.GONE);
                }
            }
        });
        rb1 = (RadioButton) findViewById(R.id.rb_type1);
        rb2 = (RadioButton) findViewById(R.id.rb_type2);
        rb3 = (RadioButton) findViewById(R.id.rb_type3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.rl_yuyue_time:// 选择时间
                Intent intent = new Intent(this, AppointmentTimeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_yuyue_type:
                // Tapping the type text toggles the picker panel open or closed, based on whether
                // it is currently shown.
                if (rlType.isShown()) {
                    rlType.setVisibility(View.GONE);
                } else {
                    rlType.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_yuyue_submit:
                setYuyue();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 (the time picker) with result code 2 counts as a successful pick; any
        // other result leaves tvTime unchanged.
        if (requestCode == 1 && resultCode == 2) {// 选择预约时间成功返回
            // The first five characters of TimeUtil.getNewsDate() are joined with the returned
            // "data" extra, a space and the "time" extra. The label prefix added below is stripped
            // off again in setYuyue.
            String date = TimeUtil.getNewsDate().substring(0, 5) + data.getStringExtra("data") + " " + data.getStringExtra("time");
            tvTime.setText("预约时间    " + date);
        }
    }

    private void setYuyue() {
        // With no stored profile id the user is sent to registration and nothing is submitted.
        String id = ProfileManager.getInstance().getId(this);
        if (TextUtils.isEmpty(id)) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else {
            // 预约充电桩
            // 判断是否选择了充电时间
            String time = tvTime.getText().toString().substring(4).trim();
            // time drops the first four characters, which is the label written in
            // onActivityResult, and then trims the padding spaces. If tvTime holds only the label,
            // time is empty and this prompt shows.
            if (TextUtils.isEmpty(time)) {// 未选择预约时间
                Toast.makeText(MakeAppointmentActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
            } else {
                // 判断是否选择了充电类型
                String tp = tvType.getText().toString();
                // "选择" is the label the code treats as no type chosen yet.
                if (tp.equals("选择")) {
                    Toast.makeText(MakeAppointmentActivity.this, "请选择充电类型", Toast.LENGTH_SHORT).show();
                } else {
                    // 判断手机号是否有误
                    String phone = etPhone.getText().toString().trim();
                    // An empty phone field passes, and so does one with exactly 11 characters
                    // after trimming; any other non-empty length is rejected, e.g. a 10-character
                    // entry shows the toast.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone) && phone.length() != 11) {
                        Toast.makeText(MakeAppointmentActivity.this, "请检查您的手机号是否有误", Toast.LENGTH_SHORT).show();
                    } else {
                        // setYuyueMap is a static map shared through RequestDataProvider, and
                        // every key used here is overwritten on each submit, so values from an
                        // earlier attempt are never sent.
                        RequestDataProvider.setYuyueMap.put("action", "set_yuyue");
                        // The "phone" entry is filled from the stored profile id, not from
                        // etPhone, which is only checked above.
                        RequestDataProvider.setYuyueMap.put("phone", ProfileManager.getInstance().getId(this));
                        RequestDataProvider.setYuyueMap.put("start_time", time);
                        RequestDataProvider.setYuyueMap.put("end_time", "");
                        // 快充 maps to 1 and 慢充 to 2; anything else, which after the placeholder
                        // check can only be 全部, maps to 3.
                        if (tp.equals("快充")) {
                            RequestDataProvider.setYuyueMap.put("type", "1");
                        } else if (tp.equals("慢充")) {
                            RequestDataProvider.setYuyueMap.put("type", "2");
                        } else {
                            RequestDataProvider.setYuyueMap.put("type", "3");
                        }
                        // zhuang_id takes the first non-empty of kuai, man and quanbu, in that
                        // order, whatever type was chosen. If all three are empty it is sent as an
                        // empty string.
                        if (!TextUtils.isEmpty(kuai)){
                            RequestDataProvider.setYuyueMap.put("zhuang_id", kuai);
                        }else if (!TextUtils.isEmpty(man)){
                            RequestDataProvider.setYuyueMap.put("zhuang_id", man);
                        }else if (!TextUtils.isEmpty(quanbu)){
                            RequestDataProvider.setYuyueMap.put("zhuang_id", quanbu);
                        }else {
                            RequestDataProvider.setYuyueMap.put("zhuang_id", "");
                        }
                        // Worker type 5 starts the set_yuyue request; its result comes back to
                        // onRequestFinished under the same number.
                        requestManager.netServiceMethod(5);
                    }
                }
            }
        }

    }

    @Override
    public void onRequestFinished(int resultCode, Bundle payload) {
        // The payload's worker type tells which request finished; only type 5 is handled here.
        int flag = payload.getInt("net.pelroto.workerType");
        switch (flag) {
            case 5:
                String result = payload.getString("setyuyue");
                // Any "1" anywhere in the returned string counts as success; every other reply
                // shows the failure toast.
                if (result.contains("1")) {
                    Toast.makeText(MakeAppointmentActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MakeAppointmentActivity.this, "预约失败", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here and adding it back in onResume means that results finishing
        // while the activity is paused do not reach this callback.
        requestManager.removeOnRequestFinishedListener(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestManager.addOnRequestFinishedListener(this);
        MobclickAgent.onResume(this);
    }

}
