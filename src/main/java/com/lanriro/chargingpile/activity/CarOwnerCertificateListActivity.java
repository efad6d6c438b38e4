/*
 * Lists the user's car owner certificates and lets each one be edited, deleted or made the main
 * one. Adding a new one is blocked while three or more exist. The list comes either from a JSON
 * "data" extra or from the car/my request. Delete and set-main reload it after success, and every
 * resume after the first reloads it too. Each request sends MainApplication.userId and a time
 * token: current seconds minus MainMapActivity.cha minus one, DES3-encoded and then URL-encoded.
 * Callers show the loading dialog, and every callback dismisses it.
 */
package com.lanriro.chargingpile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CarOwnerCertificateListAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CarOwnerCertificateBean;
import com.lanriro.chargingpile.iview.RecyclerItemTypeClickListener;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CarOwnerCertificateListActivity extends AppCompatActivity {
    private TextView no_data;
    private RecyclerView recycler_view;
    private CarOwnerCertificateListAdapter adapter;
    private TextView add;
    /**
     * Each load replaces this reference wholesale and hands the same list to the adapter, so
     * item-click positions index exactly what is displayed.
     */
    List<CarOwnerCertificateBean> mList = new ArrayList<>();
    private LoadingDialog loadDialog;
    /**
     * Stays false until the first onResume. onCreate already loads the list, so the first resume
     * only flips this flag, and later resumes, such as returning from the edit screen, reload.
     */
    private boolean firstTime;
    /**
     * Set to false once the list holds three or more entries; the add click is then ignored.
     */
    boolean canAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_certificate_list);
        initView();
    }

    private void initView() {
        loadDialog = new LoadingDialog(this);
        loadDialog.setCanceledOnTouchOutside(false);
        firstTime = false;
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add = findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canAdd) {
                    return;
                }
                startActivity(new Intent(getApplication(), CarOwnerCertificateActivity.class));
            }
        });

        no_data = findViewById(R.id.no_data);

        // With a "data" extra the list is parsed locally and no request is made until a later
        // resume. Without it the request is asynchronous, so the size check below still sees the
        // empty initial list and add stays enabled until the response arrives.
        String data = getIntent().getStringExtra("data");
        if (data == null) {
            getCarOwnerCertificateList();
        } else {
            mList = JsonUtils.parseToObjectList(data, CarOwnerCertificateBean.class);
        }
        // For example, three entries grey the add text and clear canAdd, while two leave add
        // enabled.
        if (mList.size() >= 3) {
            canAdd = false;
            add.setTextColor(Color.parseColor("#CCCCCC"));
        }

        recycler_view = findViewById(R.id.recycler_view);
        adapter = new CarOwnerCertificateListAdapter(this, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);

        adapter.setRecyclerItemTypeClickListener(new RecyclerItemTypeClickListener() {
            @Override
            public void onItemClickListener(int position, int type) {
                // The type codes come from the adapter. 1 deletes, 2 opens the editor with a JSON
                // copy of the entry and the edit flag, and 3 makes it the main certificate. Any
                // other code is ignored.
                CarOwnerCertificateBean data = mList.get(position);
                if (type == 1) {
                    deleteCarOwnerCertificate(data.getId());
                } else if (type == 2) {
                    Intent intent = new Intent(CarOwnerCertificateListActivity.this, CarOwnerCertificateActivity.class);
                    intent.putExtra("data", new Gson().toJson(data));
                    intent.putExtra("edit", true);
                    startActivity(intent);
                } else if (type == 3) {
                    setCarOwnerCertificateMain(data.getId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, which directly follows onCreate's own load, and reloads on every
        // later one.
        if (firstTime) {
            getCarOwnerCertificateList();
        } else {
            firstTime = true;
        }
    }

    /**
     * 删除车主认证
     */
    private void deleteCarOwnerCertificate(int id) {
        loadDialog.show();
        // For example, with the clock at 1000000 s and cha at 10, the encoded string is "999989".
        // If encoding throws, the exception is only printed, token stays null, and the request is
        // still sent.
        long time = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(time));
            token = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/del?userid=" + MainApplication.userId + "&id=" + id + "&token=" + token;
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                loadDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                // "01" means success. The dialog is shown again because the reload's callback
                // dismisses it. The reload then refreshes both the list and the add limit.
                if ("01".equals(code)) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    loadDialog.show();
                    getCarOwnerCertificateList();
                } else {
                    String msg = JsonUtils.getKeyResult(response, "rtnMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks one certificate as the main one through car/setmain, using the same token scheme as
     * delete. Success reloads the list without a toast, and failure shows rtnMsg.
     */
    private void setCarOwnerCertificateMain(int id) {
        loadDialog.show();
        long time = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(time));
            token = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/setmain?userid=" + MainApplication.userId + "&id=" + id + "&token=" + token;
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                loadDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                if ("01".equals(code)) {
                    loadDialog.show();
                    getCarOwnerCertificateList();
                } else {
                    String msg = JsonUtils.getKeyResult(response, "rtnMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 查询车主认证列表
     */
    private void getCarOwnerCertificateList() {
        // Does not show the loading dialog itself. Delete and set-main show it before calling,
        // while onResume and the first load call without it, although this callback still
        // dismisses it.
        long time = (System.currentTimeMillis() / 1000) - MainMapActivity.cha - 1;
        String token = null;
        try {
            token = DES3.encode(String.valueOf(time));
            token = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = MainApplication.url + "/zhannew/basic/web/index.php/car/my?userid=" + MainApplication.userId + "&order=1&token=" + token;
        OkHttpUtils.get().url(url).build().connTimeOut(6000).readTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                loadDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                loadDialog.dismiss();
                String code = JsonUtils.getKeyResult(response, "rtnCode");
                if ("01".equals(code)) {
                    String array = JsonUtils.getKeyResult(response, "data");
                    // Success replaces both mList and the adapter data, and shows no_data only
                    // when the list is empty.
                    mList = JsonUtils.parseToObjectList(array, CarOwnerCertificateBean.class);
                    adapter.setData(mList);
                    no_data.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);

                    // Recomputes the add limit on every load. Three or more entries grey out and
                    // disable add; fewer re-enable it, make it visible and restore the dark text,
                    // so deleting from three entries down to two re-enables adding.
                    if (mList.size() >= 3) {
                        canAdd = false;
                        add.setTextColor(Color.parseColor("#CCCCCC"));
                    } else {
                        canAdd = true;
                        add.setVisibility(View.VISIBLE);
                        add.setTextColor(Color.parseColor("#030303"));
                    }
                } else {
                    // On failure rtnMsg is shown and the displayed list is left unchanged.
                    String msg = JsonUtils.getKeyResult(response, "rtnMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
