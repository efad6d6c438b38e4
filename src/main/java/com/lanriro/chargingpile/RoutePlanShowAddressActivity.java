/*
 * Lets the user pick a route's start and end points, open the route map, and reuse past routes.
 * The chosen endpoints live in public static fields and the two static TextViews, so other classes
 * can read and change them; tapping the start or end label opens RoutePlanSelectAddressActivity
 * with a "tag" extra naming the side. The swap icon only exchanges the displayed texts and counts
 * taps. The parity of that count later decides whether the static fields are used as they are or
 * crossed, both on submit and in applySwap. Each onResume reloads the route-preference labels, the
 * saved home and company places from SharedPreferences, and the route history from a local
 * database into a list adapter.
 */
package com.lanriro.chargingpile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.data.RouteInfo;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DBOpenHandlerRoute;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 规划路线_显示地址
 * */
public class RoutePlanShowAddressActivity extends Activity implements
        View.OnClickListener {
    /**
     * Public and static so code outside this instance can set the displayed endpoint texts. They
     * hold what the user sees, which after an odd number of swaps is crossed relative to the
     * start_* and end_* fields.
     */
    public static TextView tv_start, tv_end;
    private TextView tv_submit, tv_home, tv_company,tv_default,
            tv_dbyd,tv_bmsf,tv_bzgs,tv_gsyx;
    /**
     * Current start point, shared statically across the route screens. An empty string means no
     * value; the start name defaults to the current-location label while its address, jing and wei
     * stay empty.
     */
    public static String start_address = "", start_jing = "", start_wei = "";
    public static String end_address = "", end_jing = "", end_wei = "";
    /**
     * These are the initial names. onKeyDown and the back icon restore exactly these values, so
     * the next visit starts with the current-location label as start and an empty end.
     */
    public static String start_name = "我的位置", end_name = "";
    private LinearLayout ll_setting;
    private ImageView iv_back, iv_jiaohuan;
    /**
     * Saved home and company places, refilled by getSpData on each onResume. An empty name means
     * the place has not been set.
     */
    private String home_name, home_address, home_jing, home_wei,
            company_name, company_address, compang_jing, company_wei;
    private RelativeLayout rl_usually_address, rl_home, rl_company;
    private ListView historyList;// 路线规划历史记录ListView
    /**
     * Backing list for the history adapter. onResume clears and refills this same object, and
     * every adapter built there wraps it.
     */
    private List<RouteInfo> hList = new ArrayList<RouteInfo>();
    private RouteAdapter adapter;
    /**
     * Scratch holder for the row being read in onResume; each loop pass creates a new object
     * before adding it.
     */
    private RouteInfo history;
    /**
     * Footer row holding the clear-history button, shown under the history list.
     */
    private View convertView = null;
    /**
     * Swap taps since the last applySwap; only its parity matters. Submitting does not reset it,
     * so repeated submits keep the same crossing.
     */
    private int swapCount = 0;// 记录交换次数

    /**
     * Request code for RoutePreferenceActivity. onActivityResult refreshes the preference labels
     * only for this code together with RESULT_OK.
     */
    public final static int REQUSET = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan_show_address);
        initViews();// 初始化界面控件
    }

    /**
     * Binds views and listeners. The watcher added to tv_end uses tv_submit, which is assigned a
     * few lines later; this works because no text changes before that assignment.
     */
    private void initViews() {
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_jiaohuan = (ImageView) findViewById(R.id.iv_jiaohuan);
        iv_jiaohuan.setOnClickListener(this);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_end.setOnClickListener(this);
        // Keeps the submit button green and enabled only while both start and end texts are
        // non-empty. For example, the current-location start with an empty end gives grey and
        // disabled. Only changes to the end text trigger the test, and a swap sets both texts, so
        // swaps are covered too.
        tv_end.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!tv_end.getText().toString().equals("")
                        && !tv_start.getText().toString().equals("")) {
                    tv_submit.setBackgroundResource(R.color.lvse);
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setBackgroundResource(R.color.huise);
                    tv_submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("end==", tv_end.getText().toString());
                if (!tv_end.getText().toString().equals("")
                        && !tv_start.getText().toString().equals("")) {
                    tv_submit.setBackgroundResource(R.color.lvse);
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setBackgroundResource(R.color.huise);
                    tv_submit.setEnabled(false);
                }
            }

        });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        rl_usually_address = (RelativeLayout) findViewById(R.id.rl_usually_address);
        rl_usually_address.setOnClickListener(this);
        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_home.setOnClickListener(this);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        rl_company.setOnClickListener(this);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_company = (TextView) findViewById(R.id.tv_company);
        historyList = (ListView) findViewById(R.id.lv_history_list);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

            }
        });
        // 清除搜索记录
        convertView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.item_searchclear, null);
        // The footer is attached here, before onResume calls setAdapter, because older ListView
        // versions accept footers only before an adapter is set.
        historyList.addFooterView(convertView);
        TextView tv_clear = (TextView) convertView
                .findViewById(R.id.tv_searchClear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除搜索记录

                new AlertDialog(RoutePlanShowAddressActivity.this)
                        .builder()
                        .setMsg("您确定要清空搜索历史吗?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After confirmation, drops the history table through the database
                                // helper and hides the list. onResume shows the list again only
                                // once the database holds rows.
                                DBOpenHandlerRoute db = new DBOpenHandlerRoute(
                                        RoutePlanShowAddressActivity.this, "");
                                db.delTable();
                                historyList.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });

        tv_default=(TextView)findViewById(R.id.tv_default);
        tv_dbyd=(TextView)findViewById(R.id.tv_dbyd);
        tv_bmsf=(TextView)findViewById(R.id.tv_bmsf);
        tv_bzgs=(TextView)findViewById(R.id.tv_bzgs);
        tv_gsyx=(TextView)findViewById(R.id.tv_gsyx);

    }

    /**
     * Shows one label for each route preference that ProfileManager reports as on, or only the
     * default label when all four are off. For example, with dbyd and gsyx on, those two labels
     * show and the other three are hidden.
     */
    private void showSettingViews() {
        // 根据路线偏好设置显示对应标签
        boolean dbyd=ProfileManager.getInstance().getDbyd(getApplicationContext());
        boolean bmsf=ProfileManager.getInstance().getBmsf(getApplicationContext());
        boolean bzgs=ProfileManager.getInstance().getBzgs(getApplicationContext());
        boolean gxyx=ProfileManager.getInstance().getGsyx(getApplicationContext());
        if (!dbyd&&!bmsf&&!bzgs&&!gxyx){
            tv_default.setVisibility(View.VISIBLE);
            tv_dbyd.setVisibility(View.GONE);
            tv_bmsf.setVisibility(View.GONE);
            tv_bzgs.setVisibility(View.GONE);
            tv_gsyx.setVisibility(View.GONE);
        }else{
            // Hides all five labels first, so a label from an earlier call does not linger after
            // its preference is turned off.
            tv_default.setVisibility(View.GONE);
            tv_dbyd.setVisibility(View.GONE);
            tv_bmsf.setVisibility(View.GONE);
            tv_bzgs.setVisibility(View.GONE);
            tv_gsyx.setVisibility(View.GONE);
            if (dbyd){
                tv_dbyd.setVisibility(View.VISIBLE);
            }
            if (bmsf){
                tv_bmsf.setVisibility(View.VISIBLE);
            }
            if (bzgs){
                tv_bzgs.setVisibility(View.VISIBLE);
            }
            if (gxyx){
                tv_gsyx.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取家和公司数据
     */
    private void getSpData() {
        // Reads the home and company places from two private preference files. A missing key
        // becomes an empty string, which onResume and the home and company click handlers treat as
        // not set.
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "routeHomeInfo", Activity.MODE_PRIVATE);
        home_name = mySharedPreferences.getString("home_name", "");
        home_address = mySharedPreferences.getString("home_address", "");
        home_jing = mySharedPreferences.getString("home_jing", "");
        home_wei = mySharedPreferences.getString("home_wei", "");
        SharedPreferences mSharedPreferences = getSharedPreferences(
                "routeCompanyInfo", Activity.MODE_PRIVATE);
        company_name = mSharedPreferences.getString("company_name", "");
        company_address = mSharedPreferences.getString("company_address", "");
        compang_jing = mSharedPreferences.getString("company_jing", "");
        company_wei = mSharedPreferences.getString("company_wei", "");
    }

    // 奇数次交换时，把静态的起终点字段按显示的文字对调，并将计数清零
    private void applySwap() {
        // Worked example: start A, end B, one swap tap shows B as start, and swapCount is 1. The
        // fields are then exchanged to start B, end A, matching the display. After two taps the
        // display is back to A and B, so the fields are left alone.
        if (swapCount % 2 != 0) {
            String n = start_name, a = start_address, j = start_jing, w = start_wei;
            start_name = end_name; start_address = end_address; start_jing = end_jing; start_wei = end_wei;
            end_name = n; end_address = a; end_jing = j; end_wei = w;
        }
        // Resetting after reconciling keeps submit from crossing the fields again, since they now
        // match the display.
        swapCount = 0;
    }

    /**
     * On a back press, every shared endpoint field is reset to its initial value before finishing.
     * The statics outlive this activity and would otherwise prefill the next visit. The event is
     * consumed; other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            start_name = "我的位置";
            start_address = "";
            start_jing = "";
            start_wei = "";
            end_name = "";
            end_address = "";
            end_jing = "";
            end_wei = "";

            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Only a successful return from the preference screen refreshes the labels. Other results are
     * ignored, and onResume refreshes them as well.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (resultCode==RESULT_OK){
                switch (requestCode){
                    case REQUSET:
                        showSettingViews();
                        break;
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same reset as the back key, and also clears the displayed texts before finishing.
            case R.id.iv_back:
                start_name = "我的位置";
                start_address = "";
                start_jing = "";
                start_wei = "";
                end_name = "";
                end_address = "";
                end_jing = "";
                end_wei = "";
                tv_start.setText(start_name);
                tv_end.setText(end_name);
                finish();
                break;
            // Only the displayed texts change here; the fields keep their order until applySwap or
            // submit reads the parity of swapCount. Setting tv_end also reruns the submit-button
            // test.
            case R.id.iv_jiaohuan:
                // 交换起点和终点地址
                swapCount++;
                String s_start = tv_start.getText().toString();
                String s_end = tv_end.getText().toString();
                tv_start.setText(s_end);
                tv_end.setText(s_start);

                break;
            case R.id.tv_start:
                // Reconciles the fields with the display before the selector opens, so the side
                // named by the tag is the endpoint the user actually tapped.
                applySwap();
                Intent intent3 = new Intent(this,
                        RoutePlanSelectAddressActivity.class);
                intent3.putExtra("tag", "start");
                startActivity(intent3);
                break;
            case R.id.tv_end:
                applySwap();
                Intent intent4 = new Intent(this,
                        RoutePlanSelectAddressActivity.class);
                intent4.putExtra("tag", "end");
                startActivity(intent4);
                break;
            // Opened for a result so the labels can refresh when the user returns.
            case R.id.ll_setting:
                startActivityForResult(new Intent(this,RoutePreferenceActivity.class),REQUSET);
                break;
            case R.id.rl_usually_address:
                Intent intent1 = new Intent(this,
                        RouteEditAddressActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_submit:
                // 提交搜索开始导航
                if (!NetUtil.CheckNetwork(getApplicationContext())) {
                    // Without a connection only a toast is shown; nothing is stored and the map is
                    // not opened.
                    Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接",
                            Toast.LENGTH_SHORT).show();

                } else {
                    // Even parity: the display matches the fields, so they are stored and sent as
                    // they are.
                    if (swapCount % 2 == 0) {
                        // 添加到本地数据库（保存搜索历史）
                        DBOpenHandlerRoute db = new DBOpenHandlerRoute(
                                RoutePlanShowAddressActivity.this, "");
                        db.queryOne(tv_start.getText().toString(), tv_end
                                .getText().toString());
                        ContentValues values = new ContentValues();
                        // Each saved route is stamped with the current time in milliseconds.
                        values.put("time", System.currentTimeMillis());
                        values.put("start_name", start_name);
                        values.put("start_address", start_address);
                        values.put("start_jing", start_jing);
                        values.put("start_wei", start_wei);
                        values.put("end_name", end_name);
                        values.put("end_address", end_address);
                        values.put("end_jing", end_jing);
                        values.put("end_wei", end_wei);

                        db.insert(values);

                        Cursor c = db.query();
                        System.err.println(c.getCount());
                        // The map opens only when the table reports at least one row after the
                        // insert.
                        if (c.getCount() > 0) {
                            historyList.setAdapter(adapter);
                            Intent intent = new Intent(this,
                                    RoutePlanMapActivity.class);
                            // Sends the same eight values that were just stored, so the map and
                            // the new history row agree.
                            intent.putExtra("start_name", start_name);
                            intent.putExtra("start_address", start_address);
                            intent.putExtra("start_jing", start_jing);
                            intent.putExtra("start_wei", start_wei);
                            intent.putExtra("end_name", end_name);
                            intent.putExtra("end_address", end_address);
                            intent.putExtra("end_jing", end_jing);
                            intent.putExtra("end_wei", end_wei);
                            startActivity(intent);
                            MobclickAgent.onEvent(getApplicationContext(), "0039");
                        }
                    } else {
                        // 添加到本地数据库（保存搜索历史）
                        DBOpenHandlerRoute db = new DBOpenHandlerRoute(
                                RoutePlanShowAddressActivity.this, "");
                        db.queryOne(tv_start.getText().toString(), tv_end
                                .getText().toString());
                        ContentValues values = new ContentValues();
                        values.put("time", System.currentTimeMillis());
                        // Odd parity: the display is crossed relative to the fields, so each end_*
                        // value goes in as start and each start_* value as end. For example,
                        // choosing A to B and tapping swap once stores and sends B to A.
                        values.put("start_name", end_name);
                        values.put("start_address", end_address);
                        values.put("start_jing", end_jing);
                        values.put("start_wei", end_wei);
                        values.put("end_name", start_name);
                        values.put("end_address", start_address);
                        values.put("end_jing", start_jing);
                        values.put("end_wei", start_wei);

                        db.insert(values);

                        Cursor c = db.query();
                        System.err.println(c.getCount());
                        if (c.getCount() > 0) {
                            historyList.setAdapter(adapter);
                            Intent intent = new Intent(this,
                                    RoutePlanMapActivity.class);
                            // Mirrors the crossed values written to the database, so the map shows
                            // the same direction the user sees.
                            intent.putExtra("start_name", end_name);
                            intent.putExtra("start_address", end_address);
                            intent.putExtra("start_jing", end_jing);
                            intent.putExtra("start_wei", end_wei);
                            intent.putExtra("end_name", start_name);
                            intent.putExtra("end_address", start_address);
                            intent.putExtra("end_jing", start_jing);
                            intent.putExtra("end_wei", start_wei);
                            startActivity(intent);
                            MobclickAgent.onEvent(getApplicationContext(), "0039");
                        }
                    }
                }
                break;
            case R.id.rl_home:
                if (!NetUtil.CheckNetwork(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // With no saved home, opens the selector tagged "home". Otherwise it navigates
                    // from the current-location label, with empty address, jing and wei, to the
                    // home values read by the latest onResume.
                    if (home_name.equals("")) {
                        Intent intent2 = new Intent(this,
                                RoutePlanSelectAddressActivity.class);
                        intent2.putExtra("tag", "home");
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent(this,
                                RoutePlanMapActivity.class);
                        intent.putExtra("start_name", "我的位置");
                        intent.putExtra("start_address", "");
                        intent.putExtra("start_jing", "");
                        intent.putExtra("start_wei", "");
                        intent.putExtra("end_name", home_name);
                        intent.putExtra("end_address", home_address);
                        intent.putExtra("end_jing", home_jing);
                        intent.putExtra("end_wei", home_wei);
                        startActivity(intent);
                        Log.e("start===", home_jing + "---" + home_wei);
                    }
                }
                break;
            case R.id.rl_company:
                if (!NetUtil.CheckNetwork(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Same rule as home: an empty company name opens the selector tagged
                    // "company"; otherwise the map opens from the current location to the saved
                    // company.
                    if (company_name.equals("")) {
                        Intent intent = new Intent(this,
                                RoutePlanSelectAddressActivity.class);
                        intent.putExtra("tag", "company");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this,
                                RoutePlanMapActivity.class);
                        intent.putExtra("start_name", "我的位置");
                        intent.putExtra("start_address", "");
                        intent.putExtra("start_jing", "");
                        intent.putExtra("start_wei", "");
                        intent.putExtra("end_name", company_name);
                        intent.putExtra("end_address", company_address);
                        intent.putExtra("end_jing", compang_jing);
                        intent.putExtra("end_wei", company_wei);
                        startActivity(intent);
                        Log.e("start===", compang_jing + "---" + company_wei);
                    }
                }
                break;
        }
    }

    /**
     * Runs on every return to this screen, so the preference labels, the home and company labels,
     * and the history pick up changes made in screens opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showSettingViews();
        MobclickAgent.onResume(this);
        getSpData();
        // An empty saved name shows a prompt to set the place instead.
        if (!home_name.equals("")) {
            tv_home.setText(home_name);
        } else {
            tv_home.setText("请设置家的位置");
        }
        if (!company_name.equals("")) {
            tv_company.setText(company_name);
        } else {
            tv_company.setText("请设置公司的位置");
        }


        DBOpenHandlerRoute db = new DBOpenHandlerRoute(RoutePlanShowAddressActivity.this, "");
        Cursor c = db.query();
        System.err.println(c.getCount());
        // With no rows, hList, the adapter and the list visibility are left as they were.
        if (c.getCount() > 0) {
            // Clearing first keeps rows from an earlier onResume from being duplicated, since the
            // whole table is reread.
            hList.clear();
            while (c.moveToNext()) {
                history = new RouteInfo();
                history.setStart_name(c.getString(c
                        .getColumnIndex("start_name")));
                history.setStart_address(c.getString(c
                        .getColumnIndex("start_address")));
                history.setStart_jing(c.getString(c
                        .getColumnIndex("start_jing")));
                history.setStart_wei(c.getString(c
                        .getColumnIndex("start_wei")));
                history.setEnd_name(c.getString(c.getColumnIndex("end_name")));
                history.setEnd_address(c.getString(c
                        .getColumnIndex("end_address")));
                history.setEnd_jing(c.getString(c.getColumnIndex("end_jing")));
                history.setEnd_wei(c.getString(c.getColumnIndex("end_wei")));
                hList.add(history);
            }

            Log.e("size===", hList.size() + "");
            // A new adapter over the same hList is built each time. Submit later attaches this
            // field to the list again.
            adapter = new RouteAdapter(RoutePlanShowAddressActivity.this, hList);
            historyList.setAdapter(adapter);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over a list of stored routes. Each row shows the start and end names and opens the
     * route map for that row when tapped.
     */
    public class RouteAdapter extends BaseAdapter {
        private Context context = null;
        private List<RouteInfo> list = null;

        public RouteAdapter(Context context, List<RouteInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the rows carry no key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Inflates a row and caches its child views in a ViewHolder only for new rows;
            // recycled rows get the holder back from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.route_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.tv_route);
                viewHolder.rl_route = (RelativeLayout) convertView.findViewById(R.id.rl_route);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String s = list.get(position).getStart_name();
            String s1 = " — " + list.get(position).getEnd_name();


            // Builds "start — end" as HTML so the start name shows in grey and the dash and end
            // name in a darker colour; for example, A and B render as "A — B" in two colours.
            String html = "<font color='#888888'>" + s + "</font>";
            html += "<font color='#222222'>" + s1 + "</font>";
            CharSequence charSequence = Html.fromHtml(html);
            viewHolder.name.setText(charSequence);

                // The listener is replaced on every bind, so a recycled row opens the route for
                // its current position, not for the position it was first built for.
                viewHolder.rl_route.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same network check as the other map launches. On success, the row's
                        // eight stored values are sent to the map.
                        if (!NetUtil.CheckNetwork(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), "请求失败，当前无网络连接",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(),
                                    RoutePlanMapActivity.class);
                            intent.putExtra("start_name", list.get(position).getStart_name());
                            intent.putExtra("start_address", list.get(position).getStart_address());
                            intent.putExtra("start_jing", list.get(position).getStart_jing());
                            intent.putExtra("start_wei", list.get(position).getStart_wei());
                            intent.putExtra("end_name", list.get(position).getEnd_name());
                            intent.putExtra("end_address", list.get(position).getEnd_address());
                            intent.putExtra("end_jing", list.get(position).getEnd_jing());
                            intent.putExtra("end_wei", list.get(position).getEnd_wei());
                            startActivity(intent);
                        }
                    }
                });
            return convertView;
        }


        // 一个优化的技巧
        class ViewHolder {
            /**
             * Cached row views: the route label and the clickable row container that carries the
             * listener.
             */
            TextView name;
            RelativeLayout rl_route;
        }
    }
}
