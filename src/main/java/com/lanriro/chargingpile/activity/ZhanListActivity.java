/*
 * Shows a list of charging stations around a centre point passed in the launching Intent. The user
 * can reorder the list by distance, rating or free time and start navigation to a chosen station.
 * onCreate reads the centre and starts a chain of two background threads: the first asks the
 * server for its clock, builds a time-based MD5 token and a filter map from static fields of
 * MainApplication, and the second sends that query as one JSON line over a socket and posts the
 * one-line reply to the handler. The handler runs on the main thread, fills the shared lists,
 * computes each station's distance, sorts by sortTye and refreshes ZhanAdapter, which reads the
 * field list directly. The coordinate helpers store their results in the gd_ and bd_ fields
 * instead of returning them, so each must be called just before those fields are read.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点列表
 */
public class ZhanListActivity extends Activity implements OnClickListener {
    private ImageView iv_back;
    /**
     * tv_tishi is the empty-result prompt that replaces the list when a reply holds no stations.
     */
    private TextView tv_sortDistance, tv_sortStarLevel, tv_sortFreeTime, tv_tishi;
    private ListView lvZhan;
    /**
     * Current ordering: 1 distance, 2 rating, 3 free time. The sort buttons set it, and the
     * handler reads it, so a fresh server reply keeps the ordering the user last chose.
     */
    private int sortTye = 1;
    private ZhanAdapter adapter;
    /**
     * Longitude (jing) and latitude (wei) of the search centre, kept as strings from the Intent.
     * They are parsed with Double.parseDouble for the query box, every distance and every
     * navigation start, so an absent extra makes those parses throw.
     */
    private String center_jing, center_wei;
    /**
     * Output slots of getGaode (gd_), getBaidu (bd_) and getBaidu1 (bd_...1). They hold only the
     * last conversion, so each is meaningful only right after the helper call that wrote it.
     */
    private String gd_jing, gd_wei, bd_jing, bd_wei, bd_jing1, bd_wei1;
    /**
     * The list the adapter shows. A sort replaces the object in this field rather than only
     * refilling it, and the adapter always reads the field, so it sees the new object.
     */
    private List<Zhan> list = new ArrayList<Zhan>();
    /**
     * Unsorted copy of the last server reply; every re-sort starts from it. It holds the same Zhan
     * objects as list, so distances set through list are visible here too.
     */
    private List<Zhan> listt = new ArrayList<Zhan>();
    /**
     * Ordering caches that the sort buttons check before re-sorting: list1 for distance, list2 for
     * rating, list3 for free time. The handler clears them on every reply.
     */
    private List<Zhan> list1 = new ArrayList<Zhan>();
    private List<Zhan> list2 = new ArrayList<Zhan>();
    private List<Zhan> list3 = new ArrayList<Zhan>();
    /**
     * The navigation chooser, rebuilt on every tap of a row's navigation button. The option
     * listeners dismiss whatever this field holds at that moment.
     */
    private View popupWindowView;
    private PopupWindow popupWindow;
    /**
     * The popup's children, looked up again each time the popup is built.
     */
    private Button cancleButton;
    private TextView tvThree, tvTwo, tvOne;
    /**
     * Holds the most recent connection. Both worker threads assign it, so it refers to whichever
     * opened last.
     */
    private Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhan_list);
        BarColorUtil.initStatusBarColor(this);
        initViews();
        // Must run before the query starts, because the worker thread parses center_jing and
        // center_wei.
        getIntentData();
        // Starts the time sync. The station query is sent from that thread only after the server
        // clock has been read.
        syncTimeThenQuery("{\"fun\":\"timer\"}");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_sortDistance = (TextView) findViewById(R.id.tv_sortDistance);//距离最近
        tv_sortStarLevel = (TextView) findViewById(R.id.tv_sortStarLevel);//评分最高
        tv_sortFreeTime = (TextView) findViewById(R.id.tv_sortFreeTime);//空闲优先
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        lvZhan = (ListView) findViewById(R.id.lv_zhan_list);

        // Created here but attached to the ListView only when the first reply reaches hand, so the
        // list stays blank until then.
        adapter = new ZhanAdapter();
        // setEvents needs the views found above to be non-null.
        setEvents();
    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Both extras are read as strings, with no default, so an absent extra stays null.
        center_jing = intent.getStringExtra("center_jing");
        center_wei = intent.getStringExtra("center_wei");
    }

    /**
     * 开始监听
     */
    private void setEvents() {
        // All four clicks go to this activity's onClick, which switches on the view id.
        iv_back.setOnClickListener(this);
        tv_sortDistance.setOnClickListener(this);
        tv_sortStarLevel.setOnClickListener(this);
        tv_sortFreeTime.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each sort case logs a "0109" analytics event with its label, records sortTye, restyles
        // the buttons and then rebuilds list.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_sortDistance: //距离最近
                // The map is only the analytics payload and is cleared once sent.
                Map<String, String> map = new HashMap<>();
                map.put("type", "距离最近");
                MobclickAgent.onEvent(getApplicationContext(), "0109", map);
                map.clear();
                sortTye = 1;
                setSortBtnUI(1);
                // If a cached ordering exists, it is copied into the existing list object.
                // Otherwise Util sorts listt and its result replaces the list field, after which
                // notifyDataSetChanged makes the adapter read it. Before any reply, listt is
                // empty, so the list stays empty.
                if (list1.size() > 0) {
                    list.clear();
                    list.addAll(list1);
                    adapter.notifyDataSetChanged();
                } else {
                    // The old object is emptied before the field is pointed at the sorted result.
                    list.clear();
                    list = Util.getSortList(listt);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_sortStarLevel://评分最高
                Map<String, String> map2 = new HashMap<>();
                map2.put("type", "评分最高");
                MobclickAgent.onEvent(getApplicationContext(), "0109", map2);
                map2.clear();
                sortTye = 2;
                setSortBtnUI(2);
                // Same pattern as the distance case, using list2 and Util.getSortPFList.
                if (list2.size() > 0) {
                    list.clear();
                    list.addAll(list2);
                    adapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    list = Util.getSortPFList(listt);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_sortFreeTime: //空闲优先
                Map<String, String> map3 = new HashMap<>();
                map3.put("type", "空闲优先");
                MobclickAgent.onEvent(getApplicationContext(), "0109", map3);
                map3.clear();
                sortTye = 3;
                setSortBtnUI(3);
                // Same pattern, using list3 and Util.getSortFTList.
                if (list3.size() > 0) {
                    list.clear();
                    list.addAll(list3);
                    adapter.notifyDataSetChanged();
                } else {
                    list.clear();
                    list = Util.getSortFTList(listt);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    //修改按钮状态
    private void setSortBtnUI(int sortType) {
        // Exactly one button gets the lvse text and bg_lv background, and the other two are reset
        // to ui_62 on white, so any earlier highlight is overwritten. Values other than 1 to 3
        // change nothing.
        switch (sortType) {
            case 1: //距离最近
                tv_sortDistance.setTextColor(getResources().getColor(R.color.lvse));
                tv_sortDistance.setBackgroundResource(R.drawable.bg_lv);
                tv_sortStarLevel.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortStarLevel.setBackgroundColor(getResources().getColor(R.color.white));
                tv_sortFreeTime.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortFreeTime.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2: //评分最高
                tv_sortDistance.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortDistance.setBackgroundColor(getResources().getColor(R.color.white));
                tv_sortStarLevel.setTextColor(getResources().getColor(R.color.lvse));
                tv_sortStarLevel.setBackgroundResource(R.drawable.bg_lv);
                tv_sortFreeTime.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortFreeTime.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3: //空闲优先
                tv_sortDistance.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortDistance.setBackgroundColor(getResources().getColor(R.color.white));
                tv_sortStarLevel.setTextColor(getResources().getColor(R.color.ui_62));
                tv_sortStarLevel.setBackgroundColor(getResources().getColor(R.color.white));
                tv_sortFreeTime.setTextColor(getResources().getColor(R.color.lvse));
                tv_sortFreeTime.setBackgroundResource(R.drawable.bg_lv);
                break;
        }
    }

    /**
     * 同步时间戳然后查询站点
     */
    private void syncTimeThenQuery(final String timerRequest) {
        // Network work runs off the main thread because Android rejects socket I/O there. Any
        // exception, including a failed connect or an unparsable reply, is printed and ends the
        // thread with no query sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("203.0.113.10", 9503);
                    // The autoflushing PrintWriter flushes on println, so the request line is out
                    // before the blocking readLine below.
                    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                    out.println(timerRequest);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // 读取返回的字符串
                    String timerResult = in.readLine();
                    // 计算本地与服务器时间的相差时间
                    long nowTimer = System.currentTimeMillis() / 1000;
                    // The server clock arrives as one line of decimal seconds. A null or
                    // non-numeric line throws NumberFormatException and aborts the query.
                    int serverTimer = Integer.parseInt(timerResult);
                    // differTime is local seconds minus server seconds; for example, local 1005
                    // and server 1000 give 5.
                    int differTime = (int) (nowTimer - serverTimer);
                    // 得到发送数据的时间
                    long sendBUFtimer = (System.currentTimeMillis() / 1000 - differTime) / 10;
                    // The token is the server-adjusted time in ten-second steps, with a fixed
                    // suffix appended, hashed by MainMapActivity.getMD5. For example, with
                    // differTime 5 and a later local reading of 1012, the step is (1012 - 5) / 10
                    // = 100, so all requests built within the same ten-second window carry the
                    // same token.
                    String getParmLead10 = MainMapActivity.getMD5(String.valueOf(sendBUFtimer) + "SALT_PLACEHOLDER");
                    String userType = MainApplication.userTpye;
                    if (userType == "") {
                        MainApplication.userTpye = "1";
                    }
                    // Missing or non-numeric centre extras throw here and end the thread.
                    double local_jing = Double.parseDouble(center_jing);
                    double local_wei = Double.parseDouble(center_wei);
                    // Half-widths of the search box in degrees: dx for longitude, dy for latitude.
                    double dx = 0.04741445472885886;
                    double dy = 0.041842459916509256;
                    // 左，上，右，下
                    String req_left = String.valueOf(local_jing - dx);
                    String req_top = String.valueOf(local_wei + dx);
                    String req_right = String.valueOf(local_jing + dx);
                    String req_bottom = String.valueOf(local_wei - dy);

                    // The query map becomes one JSON line. poi_lux and poi_luy receive the left
                    // and top values, and poi_rdx and poi_rdy receive the right and bottom values.
                    // Most filter entries are copied as they stand from static fields of
                    // MainApplication.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fun", "zhangetlist");
                    map.put("poi_lux", req_left);
                    map.put("poi_luy", req_top);
                    map.put("poi_rdx", req_right);
                    map.put("poi_rdy", req_bottom);
                    map.put("suit_car2", MainApplication.userTpye);
                    map.put("status", MainApplication.mapStatus);
                    map.put("charge_cost_way", "");
                    map.put("belong_attribute", MainApplication.shuxing);
                    map.put("speed", MainApplication.sudu);
                    // The hashed time token computed above, not a raw time.
                    map.put("timer", getParmLead10);
                    map.put("supplier", MainApplication.costWay);
                    map.put("stop_free", MainApplication.mianStop);
                    //酒店、高速路口、景点
                    int star1 = 0;
                    // Each of the three place flags is normalised to exactly "true" or "false" in
                    // MainApplication and saved through ProfileManager. Any value other than the
                    // string "true" counts as off. Each flag adds its own bit: hotel 1, expressway
                    // 2, scenic spot 4. This runs on the worker thread and writes shared static
                    // fields.
                    if (MainApplication.selecthotel.equals("true")) {
                        MainApplication.selecthotel = "true";
                        ProfileManager.getInstance().setSelecthotel(ZhanListActivity.this, "true");
                        star1 = 1;
                    } else {
                        MainApplication.selecthotel = "false";
                        ProfileManager.getInstance().setSelecthotel(ZhanListActivity.this, "false");
                        star1 = 0;
                    }

                    int star2 = 0;
                    if (MainApplication.selectexpressway.equals("true")) {
                        MainApplication.selectexpressway = "true";
                        ProfileManager.getInstance().setSelectExpressway(ZhanListActivity.this, "true");
                        star2 = 2;
                    } else {
                        MainApplication.selectexpressway = "false";
                        ProfileManager.getInstance().setSelectExpressway(ZhanListActivity.this, "false");
                        star2 = 0;
                    }

                    int star3 = 0;
                    if (MainApplication.selectjingdian.equals("true")) {
                        MainApplication.selectjingdian = "true";
                        ProfileManager.getInstance().setKeySelectjingdian(ZhanListActivity.this, "true");
                        star3 = 4;
                    } else {
                        MainApplication.selectjingdian = "false";
                        ProfileManager.getInstance().setKeySelectjingdian(ZhanListActivity.this, "false");
                        star3 = 0;
                    }

                    // The bits never overlap, so the sum is a bitmask. For example, hotel plus
                    // scenic spot gives 1 + 4 = 5, and all three give 7.
                    int star = star1 + star2 + star3;
                    // When no flag is set, zhuang_num is sent empty instead of "0".
                    if (star == 0) {
                        map.put("zhuang_num", "");
                    } else {
                        map.put("zhuang_num", String.valueOf(star));
                    }

                    // own_pay is "1" only when the saved support setting is the string "true";
                    // otherwise it is empty.
                    String isOwnPay = ProfileManager.getInstance().getSupport(getApplicationContext());
                    if (isOwnPay.equals("true")) {
                        map.put("own_pay", "1");
                    } else {
                        map.put("own_pay", "");
                    }
                    String request = JsonUtils.mapToJson(map);
                    LogUtils.e(request);
                    // The query goes out on a second thread over a new connection, and this thread
                    // ends after handing it over.
                    sendRequestToHandler(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 发送请求，把返回结果交给Handler处理
     */
    private void sendRequestToHandler(final String request) {
        // Opens a fresh connection for one request line and one reply line. The whole station list
        // arrives on a single line, so one readLine is enough. On a connection error nothing is
        // posted, and the screen keeps its previous content.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("203.0.113.10", 9503);
                    //设置接收缓存的大小
                    socket.setReceiveBufferSize(99999);
                    //设置发送缓存的大小
                    socket.setSendBufferSize(99999);
                    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                    out.println(request);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String msg = in.readLine();
                    // If the connection closes before any line arrives, readLine gives null; that
                    // case is only logged, so the handler never receives an empty reply.
                    if (msg != null) {
                        Message message = new Message();
                        message.obj = msg;
                        LogUtils.e(msg);
                        // what = 3 is the only code hand acts on.
                        message.what = 3;
                        ZhanListActivity.this.hand.sendMessage(message);
                    } else {
                        LogUtils.e("msg=null");
                    }
                    // Closing after posting does no harm, because the handler works from the
                    // string in message.obj, not from the stream.
                    out.close();
                    in.close();
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * and may touch views.
     */
    private Handler hand = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                try {
                    String want = msg.obj.toString();
                    String rtnCOde = JsonUtils.getKeyResult(want, "rtnCode");
                    // A reply whose rtnCode is "03" is ignored entirely: the lists, visibility and
                    // adapter all keep their previous state.
                    if (!rtnCOde.equals("03")) {
                        try {
                            String strZhan = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                            System.out.print("678543" + strZhan);
                            // The data key holds a JSON array that JsonUtils turns into Zhan
                            // objects.
                            List<Zhan> resDatas = JsonUtils.parseToObjectList(strZhan, Zhan.class);
                            System.out.print("222:" + resDatas.size());
                            // All five lists are emptied before refilling, so old stations and old
                            // cached orderings never mix with the new reply.
                            list.clear();
                            listt.clear();
                            list1.clear();
                            list2.clear();
                            list3.clear();
                            // 列表内容显示
                            if (resDatas != null && resDatas.size() > 0) {
                                // A non-empty result shows the list and hides the prompt. An empty
                                // one does the reverse in the else branch.
                                lvZhan.setVisibility(View.VISIBLE);
                                tv_tishi.setVisibility(View.GONE);
                                // list and listt receive the same Zhan references, so setDistance
                                // below also updates the entries the sorts later read from listt.
                                list.addAll(resDatas);
                                listt.addAll(resDatas);
                                // 获取距离
                                for (int i = 0; i < list.size(); i++) {
                                    String wei = list.get(i).getPoi_wei().trim();
                                    String jing = list.get(i).getPoi_jing().trim();
                                    double distance;
                                    // The number of digits after the dot decides the path.
                                    // Coordinates with more than 13 decimals are used as they are;
                                    // shorter ones first go through getGaode, which leaves its
                                    // result in gd_jing and gd_wei. For example, "116.12345" gives
                                    // 9 - 3 - 1 = 5 digits, so it is converted.
                                    int dotWIndex = jing.length() - jing.indexOf(".") - 1;
                                    int dotYIndex = wei.length() - wei.indexOf(".") - 1;
                                    if (dotWIndex > 13 || dotYIndex > 13) {
                                        LatLng pt2 = new LatLng(Double.parseDouble(wei), Double.parseDouble(jing));
                                        LatLng pt1 = new LatLng(Double.parseDouble(center_wei), Double.parseDouble(center_jing));
                                        // AMapUtils gives the straight-line distance in metres,
                                        // and Util.getDistance formats it into the string the row
                                        // shows.
                                        distance = AMapUtils.calculateLineDistance(pt1, pt2);
                                        String disString = Util.getDistance(distance);
                                        list.get(i).setDistance(disString);
                                    } else {
                                        getGaode(Double.parseDouble(jing), Double.parseDouble(wei));
                                        LatLng pt2 = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
                                        LatLng pt1 = new LatLng(Double.parseDouble(center_wei), Double.parseDouble(center_jing));
                                        distance = AMapUtils.calculateLineDistance(pt1, pt2);
                                        String disString = Util.getDistance(distance);
                                        list.get(i).setDistance(disString);
                                    }
                                }
                            } else {
                                lvZhan.setVisibility(View.GONE);
                                tv_tishi.setVisibility(View.VISIBLE);
                            }
                            // Set on every accepted reply, together with a new item-click listener
                            // that replaces the previous one.
                            lvZhan.setAdapter(adapter);
                            lvZhan.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("type", "点击站点信息");
                                    MobclickAgent.onEvent(getApplicationContext(), "0109", map);
                                    map.clear();
                                    Intent mIntent = new Intent(getApplication(), NewZhanDetailsActivity.class);
                                    // position indexes the list field as it is at click time,
                                    // which is the sorted list the adapter shows, so the tapped
                                    // row and the opened station agree.
                                    mIntent.putExtra("zhan_id", list.get(position).getZhan_id());
                                    startActivity(mIntent);

                                }
                            });
                            // 设置数据
                            if (list.size() > 0) {
                                // Reapplies the last chosen ordering. list is replaced by the
                                // sorted result of listt, which already carries the distances just
                                // set.
                                if (sortTye == 1) {// 距离最近
                                    list = Util.getSortList(listt);
                                } else if (sortTye == 2) {// 评分最高
                                    list = Util.getSortPFList(listt);
                                } else if (sortTye == 3) {// 空闲优先
                                    list = Util.getSortFTList(listt);
                                }
                            }
                            // Runs even for an empty reply, so the adapter drops any old rows.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        ;
    };

    /**
     * Adapter over the activity's list field. It keeps no copy of its own, so each
     * notifyDataSetChanged shows whatever list currently refers to.
     */
    public class ZhanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // At most 30 rows are shown. For example, 45 stations give 30 rows; the remaining 15
            // stay in list but are never displayed.
            return list.size() > 30 ? 30 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Reuses a recycled row and its ViewHolder when one is offered and inflates only when
            // convertView is null. Every shown field is rewritten below, so nothing from the row's
            // earlier station remains visible.
            if (convertView == null) {
                view = LayoutInflater.from(getApplication()).inflate(R.layout.item_zhandian, null);
                holder = new ViewHolder();
                holder.item_zhan_name = (TextView) view.findViewById(R.id.item_zhan_name);
                holder.item_zhan_go = (TextView) view.findViewById(R.id.item_zhan_go);
                holder.item_zhan_distance = (TextView) view.findViewById(R.id.item_zhan_distance);
                holder.item_zhan_cost = (TextView) view.findViewById(R.id.item_zhan_cost);
                holder.item_fast_num = (TextView) view.findViewById(R.id.item_fast_num);
                holder.item_fastable = (TextView) view.findViewById(R.id.item_fastable);
                holder.item_fastable_num = (TextView) view.findViewById(R.id.item_fastable_num);
                holder.item_slowable = (TextView) view.findViewById(R.id.item_slowable);
                holder.item_slowable_num = (TextView) view.findViewById(R.id.item_slowable_num);
                holder.item_slow_num = (TextView) view.findViewById(R.id.item_slow_num);
                holder.item_grade_pic = (ImageView) view.findViewById(R.id.item_grade_pic);
                holder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            if (list.size() > 0) {
                // 获取数据，准备显示
                holder.item_zhan_name.setText(list.get(position).getZhan_name());
                // 级别显示
                if (list.get(position).getStar_level().equals("") || list.get(position).getStar_level().equals("0")) {
                    // An empty or "0" rating gets the zero-star icon. Any other value is parsed as
                    // a double, so a non-numeric rating throws in the else branch.
                    holder.item_grade_pic.setImageResource(R.drawable.icon_0xing);
                } else {
                    // 等级显示
                    Double dgrade = Double.parseDouble(list.get(position).getStar_level().toString());
                    String grade = String.format("%.1f", dgrade);
                    // Ratings map to half-star icons by rounding down to a multiple of 0.5. For
                    // example, 3.7 is at least 3.5 and below 4, so it shows icon_35xing. Values
                    // above 0 and below 1 show the half-star icon, and anything unmatched, such as
                    // 5 or more, shows five stars.
                    if (dgrade > 0 && dgrade < 1) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_05xing);
                    } else if (dgrade >= 1 && dgrade < 1.5) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_1xing);
                    } else if (dgrade >= 1.5 && dgrade < 2) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_15xing);
                    } else if (dgrade >= 2 && dgrade < 2.5) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_2xing);
                    } else if (dgrade >= 2.5 && dgrade < 3) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_25xing);
                    } else if (dgrade >= 3 && dgrade < 3.5) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_3xing);
                    } else if (dgrade >= 3.5 && dgrade < 4) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_35xing);
                    } else if (dgrade >= 4 && dgrade < 4.5) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_4xing);
                    } else if (dgrade >= 4.5 && dgrade < 5) {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_45xing);
                    } else {
                        holder.item_grade_pic.setImageResource(R.drawable.icon_5xing);
                    }
                }
                // 充电方式
                if (list.get(position).getOwn_pay().equals("1")) {
                    // Own-pay stations show the in-app scan payment text. Other stations show
                    // their charge_cost_way2 value: "暂无" when it is empty, "微信支付" unchanged, and
                    // any other value with "支付" appended.
                    holder.item_zhan_cost.setText("可使用本APP扫码支付");
                } else {
                    if (list.get(position).getCharge_cost_way2().equals("")) {//未选供应商
                        holder.item_zhan_cost.setText("暂无");
                    } else if (list.get(position).getCharge_cost_way2().equals("微信支付")) {
                        holder.item_zhan_cost.setText(list.get(position).getCharge_cost_way2());
                    } else {
                        holder.item_zhan_cost.setText(list.get(position).getCharge_cost_way2() + "支付");
                    }
                }

                //数量显示
                String fast_num = list.get(position).getFast_num();
                String slow_num = list.get(position).getSlow_num();
                String acNum = list.get(position).getAcNum();
                String dcNum = list.get(position).getDcNum();
                String acableNum = list.get(position).getAcableNum();
                String dcableNum = list.get(position).getDcableNum();

                // The detailed counts are used only when all four are non-null and non-empty. The
                // DC total and available count go to the fast views, and the AC values go to the
                // slow views. Otherwise only fast_num and slow_num appear and the availability
                // views are hidden. Both branches set visibility because rows are recycled.
                if (acableNum != null && acNum != null && dcableNum != null && dcNum != null && !acableNum.equals("") && !acNum.equals("") && !dcableNum.equals("") && !dcNum.equals("")) {
                    holder.item_fast_num.setText(dcNum);
                    holder.item_fastable_num.setText(dcableNum);
                    holder.item_fastable.setVisibility(View.VISIBLE);
                    holder.item_fastable_num.setVisibility(View.VISIBLE);

                    holder.item_slow_num.setText(acNum);
                    holder.item_slowable_num.setText(acableNum);
                    holder.item_slowable.setVisibility(View.VISIBLE);
                    holder.item_slowable_num.setVisibility(View.VISIBLE);
                } else {
                    holder.item_fast_num.setText(fast_num);
                    holder.item_fastable.setVisibility(View.GONE);
                    holder.item_fastable_num.setVisibility(View.GONE);

                    holder.item_slow_num.setText(slow_num);
                    holder.item_slowable.setVisibility(View.GONE);
                    holder.item_slowable_num.setVisibility(View.GONE);
                }

                // 距离
                if ("0m".equals(list.get(position).getDistance())) {
                    // A distance of exactly "0m" is shown as unknown.
                    holder.item_zhan_distance.setText("未知");
                } else {
                    holder.item_zhan_distance.setText(list.get(position).getDistance());
                }
                // 导航
                holder.item_zhan_go.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The navigation button is rebound every time the row is filled, so the
                        // captured position always matches the station now in that row.
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "导航");
                        MobclickAgent.onEvent(getApplicationContext(), "0109", map);
                        map.clear();
                        // If either external map app is installed, a chooser popup appears.
                        // Otherwise the else branch starts BasicNaviActivity directly.
                        if (isAvilible(getApplicationContext(), "com.baidu.BaiduMap") || isAvilible(getApplicationContext(), "com.autonavi.minimap")) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//布局加载器
                            popupWindowView = inflater.inflate(R.layout.item_selectmap, null);//自定义布局
                            // The popup is full-screen and focusable; the BitmapDrawable
                            // background below lets the back key dismiss it.
                            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);//弹出窗口
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景，按返回键可以取消
                            popupWindow.setAnimationStyle(R.style.popupAnimation);//设置动画效果
                            // Rows for uninstalled apps are hidden, so the popup offers only
                            // installed map apps plus built-in navigation.
                            LinearLayout ll_tvTwo = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvTwo);
                            if (!(isAvilible(getApplicationContext(), "com.autonavi.minimap"))) {
                                ll_tvTwo.setVisibility(View.GONE);
                            }
                            LinearLayout ll_tvOne = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvOne);
                            if (!(isAvilible(getApplicationContext(), "com.baidu.BaiduMap"))) {
                                ll_tvOne.setVisibility(View.GONE);
                            }
                            cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
                            cancleButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                            tvThree = (TextView) popupWindowView.findViewById(R.id.tvThree);
                            tvThree.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    // In these handlers the count is length minus dot position
                                    // plus one. For example, "116.12345" gives 9 - 3 + 1 = 7. The
                                    // raw value is used when the count exceeds 13; otherwise
                                    // getGaode converts it.
                                    int dotWIndex = list.get(position).getPoi_jing().length() - list.get(position).getPoi_jing().indexOf(".") + 1;
                                    int dotYIndex = list.get(position).getPoi_wei().length() - list.get(position).getPoi_wei().indexOf(".") + 1;
                                    if (dotWIndex > 13 || dotYIndex > 13) {
                                        gd_jing = list.get(position).getPoi_jing();
                                        gd_wei = list.get(position).getPoi_wei();
                                    } else {
                                        getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
                                    }
                                    // Built-in navigation runs from the search centre to the gd_
                                    // values written just above.
                                    Intent mIntent = new Intent(getApplication(), BasicNaviActivity.class);
                                    mIntent.putExtra("start_jing", center_jing);
                                    mIntent.putExtra("start_wei", center_wei);
                                    mIntent.putExtra("stop_jing", gd_jing + "");
                                    mIntent.putExtra("stop_wei", gd_wei + "");
                                    startActivity(mIntent);
                                    popupWindow.dismiss();
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Name", list.get(position).getZhan_name());
                                    map.put("CostWay", list.get(position).getCharge_cost_way());
                                    map.put("City", list.get(position).getCity());
                                    // Event "0033" records built-in navigation with station name,
                                    // cost way and city. "0031" and "0032" below do the same for
                                    // the Baidu and AMap choices.
                                    MobclickAgent.onEvent(getApplicationContext(), "0033", map);
                                    map.clear();
                                }
                            });
                            tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
                            tvOne.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    int dotWIndex = list.get(position).getPoi_jing().length() - list.get(position).getPoi_jing().indexOf(".") + 1;
                                    int dotYIndex = list.get(position).getPoi_wei().length() - list.get(position).getPoi_wei().indexOf(".") + 1;
                                    if (dotWIndex > 13 || dotYIndex > 13) {
                                        // For the Baidu app the condition works the other way:
                                        // long-decimal coordinates go through getBaidu1 into
                                        // bd_jing1 and bd_wei1, and short ones are passed as they
                                        // are.
                                        getBaidu1(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
                                    } else {
                                        bd_jing1 = list.get(position).getPoi_jing();
                                        bd_wei1 = list.get(position).getPoi_wei();
                                    }
                                    double stopjing = Double.parseDouble(list.get(position).getPoi_wei());
                                    double stopwei = Double.parseDouble(list.get(position).getPoi_jing());
                                    // The start point is always converted, with getBaidu writing
                                    // bd_jing and bd_wei.
                                    getBaidu(Double.parseDouble(center_jing), Double.parseDouble(center_wei));
                                    try {
                                        // Intent.getIntent parses the intent: string, with origin
                                        // and destination given as latitude,longitude. A malformed
                                        // string throws URISyntaxException, which is caught below,
                                        // and the popup still closes.
                                        Intent intent = Intent.getIntent("intent://map/direction?origin=" + bd_wei + "," + bd_jing + "&destination=" + bd_wei1 + "," + bd_jing1 + "&mode=driving&src=充电桩#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("Name", list.get(position).getZhan_name());
                                        map.put("CostWay", list.get(position).getCharge_cost_way());
                                        map.put("City", list.get(position).getCity());
                                        MobclickAgent.onEvent(getApplicationContext(), "0031", map);
                                        map.clear();
                                        startActivity(intent);
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    popupWindow.dismiss();
                                }
                            });
                            tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
                            tvTwo.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        int dotWIndex = list.get(position).getPoi_jing().length() - list.get(position).getPoi_jing().indexOf(".") + 1;
                                        int dotYIndex = list.get(position).getPoi_wei().length() - list.get(position).getPoi_wei().indexOf(".") + 1;
                                        if (dotWIndex > 13 || dotYIndex > 13) {
                                            gd_jing = list.get(position).getPoi_jing();
                                            gd_wei = list.get(position).getPoi_wei();
                                        } else {
                                            getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
                                        }
                                        LogUtils.e(gd_jing + "---" + gd_wei);
                                        // Opens the AMap route page through its URI scheme, from
                                        // the search centre to the gd_ values, with the station
                                        // name as the destination label. setPackage limits the
                                        // intent to that app. If starting it throws, the catch
                                        // shows a toast, and the popup stays open because dismiss
                                        // is skipped.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=amap&slat=" + center_wei + "&slon=" + center_jing + "&sname=我的位置&dlat=" + gd_wei + "&dlon=" + gd_jing + "&dname=" + list.get(position).getZhan_name() + "&dev=0&m=0&t=2"));
                                        intent.setPackage("com.autonavi.minimap");
                                        startActivity(intent);
                                        popupWindow.dismiss();
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("Name", list.get(position).getZhan_name());
                                        map.put("CostWay", list.get(position).getCharge_cost_way());
                                        map.put("City", list.get(position).getCity());
                                        MobclickAgent.onEvent(getApplicationContext(), "0032", map);
                                        map.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
                        } else {
                            // 未安装百度和高德地图，使用内置导航
                            int dotWIndex = list.get(position).getPoi_jing().length() - list.get(position).getPoi_jing().indexOf(".") + 1;
                            int dotYIndex = list.get(position).getPoi_wei().length() - list.get(position).getPoi_wei().indexOf(".") + 1;
                            // Same digit test and conversion as in the popup handlers.
                            if (dotWIndex > 13 || dotYIndex > 13) {
                                gd_jing = list.get(position).getPoi_jing();
                                gd_wei = list.get(position).getPoi_wei();
                            } else {
                                getGaode(Double.parseDouble(list.get(position).getPoi_jing()), Double.parseDouble(list.get(position).getPoi_wei()));
                            }
                            // With neither map app installed, this starts the same built-in route
                            // as tvThree and logs "0033".
                            Intent mIntent = new Intent(getApplication(), BasicNaviActivity.class);
                            mIntent.putExtra("start_jing", center_jing);
                            mIntent.putExtra("start_wei", center_wei);
                            mIntent.putExtra("stop_jing", "" + gd_jing);
                            mIntent.putExtra("stop_wei", "" + gd_wei);
                            startActivity(mIntent);
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("Name", list.get(position).getZhan_name());
                            map1.put("CostWay", list.get(position).getCharge_cost_way());
                            map1.put("City", list.get(position).getCity());
                            MobclickAgent.onEvent(getApplicationContext(), "0033", map1);
                            map1.clear();
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView item_zhan_name, item_zhan_go, item_fast_num, item_fastable_num, item_zhan_distance, item_zhan_cost, item_slowable, item_slow_num, item_slowable_num, item_fastable;
            ImageView item_grade_pic;
            LinearLayout item_layout;
        }

    }

    /**
     * 高德地图
     */
    private void getGaode(Double x, Double y) {
        // Takes longitude x and latitude y, removes the 0.0065 and 0.006 shift, then undoes the
        // small radius and angle corrections in polar form. The result goes to gd_jing and gd_wei
        // instead of being returned. For example, x = 116.4065 and y = 39.906 become (116.4, 39.9)
        // before the tiny correction.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x1 = x - 0.0065;
        double y1 = y - 0.006;
        double z = Math.sqrt(x1 * x1 + y1 * y1) - 0.00002 * Math.sin(y1 * x_pi);
        double theta = Math.atan2(y1, x1) - 0.000003 * Math.cos(x1 * x_pi);
        double lon = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        gd_jing = String.valueOf(lon);
        gd_wei = String.valueOf(lat);
    }

    /**
     * The reverse of getGaode: it applies the radius and angle corrections first, then adds the
     * 0.0065 and 0.006 shift, and stores the result in bd_jing and bd_wei.
     */
    private void getBaidu(Double x, Double y) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        bd_jing = String.valueOf(lon);
        bd_wei = String.valueOf(lat);
    }

    /**
     * Identical to getBaidu except that it writes bd_jing1 and bd_wei1, so the Baidu start and end
     * points can both be held at once.
     */
    private void getBaidu1(Double x, Double y) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        bd_jing1 = String.valueOf(lon);
        bd_wei1 = String.valueOf(lat);
    }

    //检测某个应用是否安装
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Fetches the whole installed-package list on every call and checks for an exact
            // package-name match; a null list gives false. A navigation tap calls this up to four
            // times.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                packageNames.add(pn);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    @Override
    protected void onDestroy() {
        // Empties the five station lists so the Zhan objects they share are no longer held by this
        // activity.
        super.onDestroy();
        list.clear();
        listt.clear();
        list1.clear();
        list2.clear();
        list3.clear();
    }
}
