/*
 * Collects survey figures for a station being claimed, attaches the photos in the shared
 * Bimp.tempSelectBitmap list, and uploads everything as one form post. Submit shows a loader and
 * runs submit on a new thread, which always sends its result string to handler. handleMessage then
 * runs on the main thread: on success it clears the shared photos and finishes, otherwise it
 * toasts the server message. Station fields are static so that they carry across instances.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.Bimp;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.UploadUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 认领电站的勘察信息：填写桩数、费用、备注，附照片（Bimp.tempSelectBitmap），
 * 提交到 investigateresults/add。
 * Extras: zhan_id, zhan_name, zhan_address, poi_jing, poi_wei. 选图页返回时不带 extras，沿用上次的电站。
 */
public class ClaimSurveyTwoActivity extends Activity implements View.OnClickListener {
    /**
     * Static: an instance started without zhan_id reuses the previous station's values, which also
     * stay set after this screen closes.
     */
    private static String zhan_id, zhan_name, zhan_address, poi_jing, poi_wei;
    private EditText et_fast_num, et_slow_num, et_charge_cost, et_stop_cost, et_other_cost, et_remark;
    private TextView tv_photo;
    private LoadingDialog dialog;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the dialog and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loader closes for every reply, including the empty string sent when the upload
            // threw.
            dialog.cancel();
            String result = (String) msg.obj;
            if ("01".equals(JsonUtils.getKeyResult(result, "rtnCode"))) {
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                Bimp.tempSelectBitmap.clear();
                // Resetting both shared fields means the next picker starts with no photos
                // selected.
                Bimp.max = 0;
                finish();
            } else {
                String rtnMsg = JsonUtils.getKeyResult(result, "rtnMsg");
                // Falls back to a generic failure text when the reply has no rtnMsg.
                Toast.makeText(getApplicationContext(), rtnMsg == null ? "提交失败" : rtnMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_survey_two);
        BarColorUtil.initStatusBarColor(this);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Overwrite only when the intent carries a station, so a start without extras keeps the
        // previous one.
        if (getIntent().getStringExtra("zhan_id") != null) {
            zhan_id = getIntent().getStringExtra("zhan_id");
            zhan_name = getIntent().getStringExtra("zhan_name");
            zhan_address = getIntent().getStringExtra("zhan_address");
            poi_jing = getIntent().getStringExtra("poi_jing");
            poi_wei = getIntent().getStringExtra("poi_wei");
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_zhan_name)).setText(zhan_name);
        ((TextView) findViewById(R.id.tv_zhan_address)).setText(zhan_address);
        et_fast_num = (EditText) findViewById(R.id.et_fast_num);
        et_slow_num = (EditText) findViewById(R.id.et_slow_num);
        et_charge_cost = (EditText) findViewById(R.id.et_charge_cost);
        et_stop_cost = (EditText) findViewById(R.id.et_stop_cost);
        et_other_cost = (EditText) findViewById(R.id.et_other_cost);
        et_remark = (EditText) findViewById(R.id.et_remark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the picker adds to the shared list while this screen
        // is paused. The 4 here matches AlbumActivity's limit.
        tv_photo.setText("照片（" + Bimp.tempSelectBitmap.size() + "/4），点击添加");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_photo:
                // AlbumActivity appends to the shared list; this screen only reads it.
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            case R.id.tv_submit:
                dialog.show();
                // The upload runs off the main thread; its result returns only through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                }).start();
                break;
        }
    }

    // 在子线程中提交
    private void submit() {
        String result = "";
        try {
            Map<String, String> par = new HashMap<String, String>();
            // Each photo is JPEG-compressed at quality 80 and base64-encoded, with keys numbered
            // from 1. For example, two photos give file1, filename1, file2 and filename2.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bimp.tempSelectBitmap.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, baos);
                par.put("file" + (i + 1), Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                par.put("filename" + (i + 1), "androidapp.jpg");
            }
            par.put("zhan_id", zhan_id);
            par.put("user_id", MainApplication.userId);
            par.put("zhan_name", zhan_name);
            par.put("zhan_address", zhan_address);
            par.put("poi_jing", poi_jing);
            par.put("poi_wei", poi_wei);
            par.put("fast_num", et_fast_num.getText().toString());
            par.put("slow_num", et_slow_num.getText().toString());
            par.put("charge_cost", et_charge_cost.getText().toString());
            par.put("stop_cost", et_stop_cost.getText().toString());
            par.put("other_cost", et_other_cost.getText().toString());
            par.put("remarks", et_remark.getText().toString());
            // Current seconds minus MainMapActivity.cha, DES3-encoded. Unlike the comment screen,
            // it gets no extra shift and no URL encoding here.
            String token = String.valueOf(System.currentTimeMillis() / 1000 - MainMapActivity.cha);
            par.put("token", DES3.encode(token));
            // If any step above throws, result stays "" and that empty string is what the handler
            // receives.
            result = UploadUtil.post(MainApplication.url + "/zhannew/basic/web/index.php/investigateresults/add", par, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A message is sent in every case, so the loader is always dismissed.
        Message msg = handler.obtainMessage();
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
