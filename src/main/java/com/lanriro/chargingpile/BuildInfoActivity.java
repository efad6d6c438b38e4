/*
 * Collects and submits a request to build a charging pile at a chosen place. The address and
 * coordinate strings arrive as intent extras, and name and phone are prefilled from the
 * userHotData preferences. Two yes/no pairs store site openness and power socket as "1", "0" or ""
 * for unanswered. Submitting runs checkTextSubmit, then addPHoto posts the form from a background
 * thread and hands the server reply to the UI-thread handler. On rtnCode 01 the handler saves name
 * and phone for the next visit, opens ShowBuildLocationActivity with the coordinates and finishes.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.CheckMobileNum;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.UploadUtil;
import com.lanriro.chargingpile.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 建桩信息填写
 */
public class BuildInfoActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_submit;
    private EditText et_park;
    private EditText et_telephone;
    private EditText et_name;
    private LinearLayout ll_openno, ll_openyes;
    private ImageView iv_openyes, iv_openno;
    private ImageView iv_jiekouyes, iv_jiekouno;
    private LinearLayout ll_jiekouno, ll_jiekouyes;
    private EditText et_cdtel;
    private TextView tv_address;
    private String buildAddress;
    private EditText et_condition;
    private EditText et_addressbuchong;
    private ImageView iv_edit;
    private String poi_jing;
    private String poi_wei;
    private Toast toast = null;
    private String open = "";
    private String jiekou = "";
    private CustomProgressDialog pd_info;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_info);
        mContext = this;
        // initDatas must run before initViews, which copies buildAddress into tv_address.
        // spUserData must run after it, because it writes into et_name and et_telephone found
        // there.
        initDatas();
        initViews();
        spUserData();
    }

    private void initViews() {
        et_addressbuchong = (EditText) findViewById(R.id.et_addressbuchong);
        et_condition = (EditText) findViewById(R.id.et_condition);
        tv_address = (TextView) findViewById(R.id.tv_address1);
        tv_address.setText(buildAddress);
        et_name = (EditText) findViewById(R.id.et_name);
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ll_openno = (LinearLayout) findViewById(R.id.ll_no);
        ll_openno.setOnClickListener(this);
        ll_openyes = (LinearLayout) findViewById(R.id.ll_yes);
        ll_openyes.setOnClickListener(this);
        ll_jiekouno = (LinearLayout) findViewById(R.id.ll_jiekou_no);
        ll_jiekouno.setOnClickListener(this);
        ll_jiekouyes = (LinearLayout) findViewById(R.id.ll_jiekou_yes);
        ll_jiekouyes.setOnClickListener(this);
        iv_openyes = (ImageView) findViewById(R.id.iv_open_yes);
        iv_openno = (ImageView) findViewById(R.id.iv_open_no);
        // Calling the selector here draws both options unchecked, since open starts as an empty
        // string; selectJieKou below does the same for jiekou.
        selectOpen();
        iv_jiekouyes = (ImageView) findViewById(R.id.iv_jiekou_yes);
        iv_jiekouno = (ImageView) findViewById(R.id.iv_jiekou_no);
        selectJieKou();
        et_cdtel = (EditText) findViewById(R.id.et_cdtel);
        et_park = (EditText) findViewById(R.id.et_park);
    }

    private void initDatas() {
        // Missing extras stay null. A null poi_jing or poi_wei makes Double.parseDouble throw in
        // addPHoto, which is caught and reported as a failed submission.
        buildAddress = getIntent().getStringExtra("address");
        poi_jing = getIntent().getStringExtra("poi_jing");
        poi_wei = getIntent().getStringExtra("poi_wei");

    }

    private void spUserData() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "userHotData", Context.MODE_PRIVATE);

        // The "" defaults leave both fields blank on first use, before any successful submission
        // has saved values.
        String user_name = sharedPreferences.getString("name", "");
        String tel = sharedPreferences.getString("tel", "");

        et_name.setText(user_name);
        et_telephone.setText(tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                if (checkTextSubmit()) {
                    // Passes an empty string, which addPHoto sends unchanged as the file field.
                    addPHoto("");
                }
                break;
            case R.id.iv_edit:
                // Enables the address view and moves its cursor to the end when the text is
                // Spannable. It then asks the input method to show the soft keyboard for it.
                tv_address.setEnabled(true);
                CharSequence text = tv_address.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }

                InputMethodManager inputManager = (InputMethodManager) tv_address
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tv_address, 0);
                break;

            // Each choice sets its flag and redraws the pair, so afterwards exactly one option of
            // the pair shows icon_yes.
            case R.id.ll_yes:
                open = "1";
                selectOpen();
                break;
            case R.id.ll_no:
                open = "0";
                selectOpen();
                break;
            case R.id.ll_jiekou_yes:
                jiekou = "1";
                selectJieKou();
                break;
            case R.id.ll_jiekou_no:
                jiekou = "0";
                selectJieKou();
                break;
            default:
                break;
        }
    }

    /**
     * Converts ASCII to full-width forms. A space becomes U+3000, and any other char below 0x7F is
     * shifted by 65248 (0xFEE0), so 'A' (65) becomes 65313, U+FF21 'Ａ'. Chars at or above 0x7F are
     * copied unchanged.
     */
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    /**
     * Checks the fields in order and toasts only the first problem, returning true only when every
     * check passes. The note and the supplementary address are never required.
     */
    private boolean checkTextSubmit() {
        boolean z = false;
        String address = tv_address.getText().toString().trim();
        String telephone = et_telephone.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        et_condition.getText().toString().trim();
        String park = et_park.getText().toString().trim();
        String cdtel = et_cdtel.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "请填写建桩地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(telephone)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else if (!CheckMobileNum.isMobileNum(telephone)) {
            Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(park)) {
            Toast.makeText(this, "请填写停车位个数", Toast.LENGTH_SHORT).show();
        } else if (open.equals("")) {
            Toast.makeText(this, "请选择场地是否对完开放", Toast.LENGTH_SHORT).show();
        } else if (jiekou.equals("")) {
            Toast.makeText(this, "请选择场地是否有电力接口", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(cdtel)) {
            Toast.makeText(this, "请填写场地方负责人电话", Toast.LENGTH_SHORT).show();

        } else {
            z = true;
        }
        return z;
    }

    /**
     * Reuses one Toast, so a new message replaces the visible text instead of queuing behind the
     * previous toast.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 按指定小数位数格式化数值
     */
    public static String roundByScale(double v, int scale) {
        // A negative scale is rejected before any formatting, so callers must pass zero or more.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        // The pattern is "0." followed by scale zeros, which prints exactly scale fractional
        // digits: 2.5 with scale 3 gives pattern "0.000" and "2.500". Scale 0 uses "0", so 2.5
        // gives "2" under DecimalFormat's default half-even rounding.
        String s;
        if (scale == 0) {
            s = new DecimalFormat("0").format(v);
        } else {
            String formatStr = "0.";
            for (int i = 0; i < scale; i++) {
                formatStr = formatStr + "0";
            }
            s = new DecimalFormat(formatStr).format(v);
        }
        return s;
    }

    // 接口数据图片
    private void addPHoto(final String file) {
        // Checks connectivity first; without a network nothing is sent and no handler message
        // follows.
        if (!NetUtil.CheckNetwork(BuildInfoActivity.this)) {
            Toast.makeText(BuildInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                    .show();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // 格林威治时间（1970年1月1日0时）距离现在的秒数
                    long appTime1 = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime1 + "");
                    // The token is the current Unix time in seconds minus the offset in
                    // MainMapActivity.cha and one more second, then DES3-encoded below. For
                    // example, a time of 1000 with cha 40 gives 959.
                    long updatetime = appTime1 - MainMapActivity.cha - 1;
                    Log.i("updatetime(long)---", updatetime + "");
                    Log.i("cha---", MainMapActivity.cha + "");

                    String token = String.valueOf(updatetime);
                    Log.i("token---", token);
                    try {
                        Map<String, String> par = new HashMap<String, String>();
                        par.put("file", file);
                        par.put("filename", "androidapp.jpg");
                        // The supplementary text is appended directly to the shown address, with
                        // no separator.
                        par.put("zhan_address", tv_address.getText().toString() + et_addressbuchong.getText().toString());
                        par.put("user_name", et_name.getText().toString());
                        par.put("user_id", MainApplication.userId);
                        // Coordinates are reformatted with 16 fractional digits. A null or
                        // non-numeric string throws here and ends in the catch that posts what 3.
                        String jing = roundByScale(
                                Double.parseDouble(poi_jing), 16);
                        String wei = roundByScale(
                                Double.parseDouble(poi_wei), 16);
                        par.put("poi_jing", jing);
                        par.put("poi_wei", wei);
                        par.put("telephone", et_telephone.getText().toString());
                        par.put("suit_car", "");
                        par.put("parking_num", et_park.getText().toString());

                        par.put("is_siteopen", open);
                        par.put("has_socket", jiekou);
                        par.put("site_phone", et_cdtel.getText().toString());
                        par.put("note", et_condition.getText().toString());
                        par.put("token", DES3.encode(token));
                        Log.i("++++++++@", "user_id:" + MainApplication.userId);
                        // Blocks on the upload. The returned text goes to the handler as what 1;
                        // any exception while building or sending posts what 3 instead.
                        String u = UploadUtil
                                .post(MainApplication.url
                                        + "/zhannew/basic/web/index.php/zhuanrdbz/add",
                                        par, null);
                        Message msg = new Message();
                        msg.obj = u;
                        msg.what = 1;
                        handler.sendMessage(msg);
                        Log.e("url", u);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     * Created on the main thread during field initialization, so the success path and the failure
     * toasts both run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        // getString throws when rtnCode or rtnMsg is missing, so both keys must be
                        // present for either branch to run.
                        String status = jsonObj.getString("rtnCode");
                        jsonObj.getString("rtnMsg");
                        // Only rtnCode 01 counts as success; 03 shows a timeout message, and any
                        // other code or a parse error leaves the form open and unchanged.
                        if (status.equals("01")) {
                            dismissDialog();

                            // 保存用户信息，在下次进行填写表格时直接读取上次的信息
                            SharedPreferences mySharedPreferences = getSharedPreferences(
                                    "userHotData", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mySharedPreferences
                                    .edit();
                            editor.putString("name", et_name.getText().toString());
                            editor.putString("tel", et_telephone.getText()
                                    .toString());
                            // commit writes synchronously, so spUserData finds these values the
                            // next time the form opens.
                            editor.commit();
                            Intent intent = new Intent(getApplication(),
                                    ShowBuildLocationActivity.class);
                            // Forwards the original coordinate strings from the intent, not the
                            // 16-digit values that were submitted.
                            intent.putExtra("poi_jing", poi_jing);
                            intent.putExtra("poi_wei", poi_wei);
                            startActivity(intent);

                            Toast.makeText(mContext, "提交成功，我们的工作人员将会尽快与您联系",
                                    Toast.LENGTH_SHORT).show();
                            // Finishing after startActivity removes this form from the back stack,
                            // so going back from the location page does not return to it.
                            finish();
                        } else {
                            if (status.equals("03")) {
                                dismissDialog();
                                Toast.makeText(BuildInfoActivity.this, "提交超时",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Sent by addPHoto when building the request or uploading throws.
                    dismissDialog();
                    Toast.makeText(BuildInfoActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public void createDialog() {
        // Only one dialog exists at a time; a second call while one is shown does nothing.
        if (pd_info == null) {
            pd_info = CustomProgressDialog.createDialog(mContext);
            pd_info.setMessage(mContext.getResources().getString(
                    R.string.version_updating));
            pd_info.show();
        }
    }

    public void dismissDialog() {
        // Clearing the field lets a later createDialog build a fresh dialog; with none shown, this
        // is a no-op.
        if (pd_info != null) {
            pd_info.dismiss();
            pd_info = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track the time spent on this form.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void selectOpen() {
        // Three states: "" shows both icons unchecked, "1" checks yes and "0" checks no. Any other
        // value leaves the icons as they were.
        if (open.equals("")) {
            iv_openyes.setImageResource(R.drawable.icon_no);
            iv_openno.setImageResource(R.drawable.icon_no);
        } else if (open.equals("1")) {
            iv_openyes.setImageResource(R.drawable.icon_yes);
            iv_openno.setImageResource(R.drawable.icon_no);
        } else if (open.equals("0")) {
            iv_openyes.setImageResource(R.drawable.icon_no);
            iv_openno.setImageResource(R.drawable.icon_yes);

        }

    }

    private void selectJieKou() {
        // Same three-state drawing as selectOpen, driven by jiekou.
        if (jiekou.equals("")) {
            iv_jiekouyes.setImageResource(R.drawable.icon_no);
            iv_jiekouno.setImageResource(R.drawable.icon_no);
        } else if (jiekou.equals("1")) {
            iv_jiekouyes.setImageResource(R.drawable.icon_yes);
            iv_jiekouno.setImageResource(R.drawable.icon_no);
        } else if (jiekou.equals("0")) {
            iv_jiekouyes.setImageResource(R.drawable.icon_no);
            iv_jiekouno.setImageResource(R.drawable.icon_yes);

        }

    }

}
