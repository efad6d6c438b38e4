/*
 * Shows a full list of search results, either place addresses or charging stations, and sends the
 * user on from the entry they pick. initView picks the source from the launching intent's title.
 * The "全部目的地" title loads address maps from the intent extras, and any other title copies the
 * station list held statically in SearchActivity, so only one kind fills the list. Tapping an
 * address row saves it to the local search history and opens MainMapActivity at its coordinates,
 * while a station row opens its details page and its navigate button calls recommendNav.
 * recommendNav converts coordinates between the Baidu and Gaode systems through the shared
 * coordinate fields and either starts in-app navigation or offers a popup for the installed map
 * apps; each path needs MainApplication.center to hold the current location.
 */
package com.lanriro.chargingpile.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.PileData;
import com.lanriro.chargingpile.data.RecommendZhan;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DBOpenHandler;
import com.lanriro.chargingpile.util.JsonUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SearchAllActivity extends AppCompatActivity {

    /**
     * Longitude and latitude written as strings by getGaode and parsed back in recommendNav; jing
     * pairs with longitude and wei with latitude, as the LatLng(gd_wei, gd_jing) call shows.
     */
    private String gd_wei;
    private String gd_jing;
    /**
     * Destination in Baidu coordinates for the Baidu map intent, taken directly from the station
     * when its coordinates count as Baidu, or produced by getBaidu1 otherwise.
     */
    private Double bd_jing;
    private Double bd_wei;
    /**
     * Origin in Baidu coordinates, filled by getBaidu from MainApplication.center just before the
     * Baidu intent is built.
     */
    private Double bd_lon;
    private Double bd_lat;
    /**
     * Popup offering the navigation choices; it is rebuilt on every recommendNav call that reaches
     * the popup branch, and each of its choices dismisses it.
     */
    private View popupWindowView;
    private PopupWindow popupWindow;
    private TextView tvOne;
    private TextView tvThree;
    private TextView tvTwo;
    private Button cancleButton;
    /**
     * Search text highlighted in address rows; it is set only from the key_word extra in address
     * mode.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        initView();
    }

    /**
     * Reads the title extra to decide which result kind to show, builds the adapter with one list
     * filled and the other empty, and wires row clicks and the back button.
     */
    private void initView() {
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.iv_title)).setText(title);
        List<Map<String, String>> addressAllList = new ArrayList<>();
        List<RecommendZhan> pointAllList = new ArrayList<>();
        if ("全部目的地".equals(title)) {
            // The list extra is expected to hold at least one element, and the first is itself the
            // list of address maps with keys name, address, jing and wei; get(0) on an empty extra
            // list throws.
            addressAllList = (List<Map<String, String>>) getIntent().getExtras().getParcelableArrayList("list").get(0);
            keyWord = getIntent().getStringExtra("key_word");
        } else {
            // Copies the static list held by SearchActivity, so that list must be filled before
            // this activity starts; adding to or removing from it later does not change this
            // adapter's list.
            pointAllList.addAll(SearchActivity.pointAllList);
        }
        ListView lv_searchlist = (ListView) findViewById(R.id.lv_search_list);
        // A divider height of 0 removes the list's own separators between rows.
        lv_searchlist.setDividerHeight(0);
        lv_searchlist.setAdapter(new SearchAdapter(this, addressAllList, pointAllList));
        // Effectively-final copy so the anonymous listener can capture whichever list was chosen
        // above.
        List<Map<String, String>> finalAddressAllList = addressAllList;
        lv_searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks index the address list, so they serve address rows, while station
                // rows take clicks through the listener set on point_item in showPointView. The
                // picked place goes to search history with the current time, and its address is
                // stored in the type column.
                DBOpenHandler mDBHandler = new DBOpenHandler(SearchAllActivity.this, "");
                ContentValues cv = new ContentValues();
                cv.put("time", System.currentTimeMillis());
                cv.put("keyword", finalAddressAllList.get(position).get("name"));
                cv.put("type", finalAddressAllList.get(position).get("address"));
                cv.put("jing", finalAddressAllList.get(position).get("jing"));
                cv.put("wei", finalAddressAllList.get(position).get("wei"));
                // del runs with the same name and address before insert, so the history write is
                // keyed on that pair and the new row carries the latest time.
                mDBHandler.del(finalAddressAllList.get(position).get("name"), finalAddressAllList.get(position).get("address"));
                mDBHandler.insert(cv);

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainMapActivity.class);
                // The from extra marks the launch as a search pick, and the place name and
                // coordinates are passed as strings.
                intent.putExtra("from", "search_from_activity");
                intent.putExtra("zhan_name", finalAddressAllList.get(position).get("name"));
                intent.putExtra("jing", finalAddressAllList.get(position).get("jing"));
                intent.putExtra("wei", finalAddressAllList.get(position).get("wei"));
                // The chosen name is also stored through ProfileManager before the map opens.
                ProfileManager.getInstance().setSearchAddress(getApplicationContext(), finalAddressAllList.get(position).get("name"));
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 百度坐标转高德坐标
    private void getGaode(Double jing, Double wei) {
        // Reverses the Baidu offset by removing the fixed 0.0065/0.006 shift and then undoing the
        // radius and angle corrections scaled by x_pi, which is about 52.36. For example,
        // 116.4065, 39.916 becomes x = 116.4, y = 39.91, and the polar correction then changes
        // that only from the fourth decimal place on. The results go to gd_jing and gd_wei as
        // strings.
        double x = jing - 0.0065, y = wei - 0.006;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gd_jing = String.valueOf(z * Math.cos(theta));
        gd_wei = String.valueOf(z * Math.sin(theta));
    }

    /**
     * Starts navigation to a station. It first derives the destination in Gaode coordinates, then
     * either launches BasicNaviActivity directly or shows a popup that chooses between in-app,
     * Baidu and Gaode navigation, depending on which map apps are installed.
     */
    private void recommendNav(RecommendZhan point) {
        LatLng pointLatLng;
        String pWei = point.getPoi_wei().trim();
        String pJing = point.getPoi_jing().trim();
        // Counts the characters after the decimal point: "116.404" gives 7 - 3 - 1 = 3, and a
        // value without a point gives its full length because indexOf returns -1. When both counts
        // are 13 or less the values are treated as Baidu coordinates and converted; longer
        // fractions are taken as Gaode already and used as they are.
        int digit1 = pJing.length() - pJing.indexOf(".") - 1;
        int digit2 = pWei.length() - pWei.indexOf(".") - 1;
        if (digit1 <= 13 && digit2 <= 13) {
            getGaode(Double.parseDouble(pJing), Double.parseDouble(pWei));
            // LatLng takes latitude first, so wei comes before jing.
            pointLatLng = new LatLng(Double.parseDouble(gd_wei), Double.parseDouble(gd_jing));
        } else {
            pointLatLng = new LatLng(Double.parseDouble(pWei), Double.parseDouble(pJing));
        }

        // The popup branch runs when at least one of the two map apps is present; otherwise
        // navigation goes straight to BasicNaviActivity.
        boolean isAppInstalledBD = isAvilible(getApplicationContext(), "com.baidu.BaiduMap");
        boolean isAppInstalledGD = isAvilible(getApplicationContext(), "com.autonavi.minimap");
        if (!isAppInstalledBD && !isAppInstalledGD) {
            // The direct path needs the current location as its start point; without it only a
            // toast is shown.
            if (MainApplication.center == null) {
                Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent mapIntent = new Intent(getApplication(), BasicNaviActivity.class);
            // Coordinates travel as strings built by concatenation with an empty string.
            mapIntent.putExtra("start_jing", "" + MainApplication.center.longitude);
            mapIntent.putExtra("start_wei", "" + MainApplication.center.latitude);
            mapIntent.putExtra("stop_jing", "" + pointLatLng.longitude);
            mapIntent.putExtra("stop_wei", "" + pointLatLng.latitude);
            startActivity(mapIntent);
        } else {
            // In the popup branch too, a missing current location ends with the same toast and no
            // popup.
            if (MainApplication.center != null) {
                // Captured copy so the popup click handlers can use the destination.
                LatLng finalPointLatLng = pointLatLng;
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                popupWindowView = layoutInflater.inflate(R.layout.item_selectmap, null);
                /*
                 * 创建弹出窗口
                 */
                popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, true);
                // Full-screen, focusable popup inflated from item_selectmap and shown with the
                // popupAnimation style.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.popupAnimation);

                // Each map app row is hidden when that app is missing, while the in-app option is
                // always offered.
                LinearLayout ll_tvTwo = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvTwo);
                boolean isAppInstalledGd = isAvilible(getApplicationContext(), "com.autonavi.minimap");
                if (!isAppInstalledGd) {
                    ll_tvTwo.setVisibility(View.GONE);
                }
                LinearLayout ll_tvOne = (LinearLayout) popupWindowView.findViewById(R.id.ll_tvOne);
                boolean isAppInstalledBd = isAvilible(getApplicationContext(), "com.baidu.BaiduMap");
                if (!isAppInstalledBd) {
                    ll_tvOne.setVisibility(View.GONE);
                }
                cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
                cancleButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                    }
                });
                // 应用内导航
                tvThree = (TextView) popupWindowView.findViewById(R.id.tvThree);
                tvThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Same launch as the no-app path above; center is read when the option is
                        // tapped.
                        Intent mapIntent = new Intent(getApplication(), BasicNaviActivity.class);
                        mapIntent.putExtra("start_jing", "" + MainApplication.center.longitude);
                        mapIntent.putExtra("start_wei", "" + MainApplication.center.latitude);
                        mapIntent.putExtra("stop_jing", "" + finalPointLatLng.longitude);
                        mapIntent.putExtra("stop_wei", "" + finalPointLatLng.latitude);
                        startActivity(mapIntent);
                        popupWindow.dismiss();
                    }
                });
                // 百度地图
                tvOne = (TextView) popupWindowView.findViewById(R.id.tvOne);
                tvOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;

                        // The same fraction-length test as above but with the opposite action:
                        // short fractions are used directly as Baidu coordinates, and longer ones
                        // are converted from Gaode to Baidu by getBaidu1.
                        int digit1 = point.getPoi_jing().length() - point.getPoi_jing().indexOf(".") - 1;
                        int digit2 = point.getPoi_wei().length() - point.getPoi_wei().indexOf(".") - 1;
                        if (digit1 <= 13 && digit2 <= 13) {
                            bd_jing = Double.parseDouble(point.getPoi_jing());
                            bd_wei = Double.parseDouble(point.getPoi_wei());
                        } else {
                            getBaidu1(Double.parseDouble(point.getPoi_jing()), Double.parseDouble(point.getPoi_wei()));
                        }
                        // Converts the current location with the Gaode-to-Baidu formula into
                        // bd_lon and bd_lat for the origin.
                        getBaidu(MainApplication.center.longitude, MainApplication.center.latitude);

                        try {
                            // Builds a Baidu map direction intent URI in driving mode, with origin
                            // and destination each given as a latitude,longitude pair.
                            intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=" + bd_lat + "," + bd_lon + "&" +
                                    "destination=" + bd_wei + "," + bd_jing + "" +
                                    "&mode=driving&" +
                                    "src=充电桩#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent); // 启动调用
                        popupWindow.dismiss();
                    }
                });

                // 高德地图
                tvTwo = (TextView) popupWindowView.findViewById(R.id.tvTwo);
                tvTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Gaode route URI that starts at the current location and ends at the
                            // Gaode-coordinate destination under the station name; setPackage
                            // limits it to the Gaode app. A failure to start it is caught and
                            // reported with a toast asking the user to confirm that Gaode is
                            // installed.
                            Intent intent = new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("androidamap://route?sourceApplication=amap"
                                            + "&slat=" + MainApplication.center.latitude + "&slon=" + MainApplication.center.longitude + "&sname=我的位置"
                                            + "&dlat=" + finalPointLatLng.latitude + "&dlon=" + finalPointLatLng.longitude + "&dname=" + point.getZhan_name()
                                            + "&dev=0"
                                            + "&m=0&t=2"
                                    ));
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "请您确认是否安装高德地图APP", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Shown centred with gravity CENTER and no offset.
                popupWindow.showAtLocation(cancleButton, Gravity.CENTER, 0, 0);
            } else
                Toast.makeText(getApplication(), "没有定位到您的当前位置", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 检查手机上是否安装了指定的软件
     * @param packageName：应用包名
     */
    private boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，压入packageNames中
        if (packageInfos != null) {
            // A null package list leaves packageNames empty, so the result is then false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Gaode-to-Baidu conversion, the forward form of getGaode: it adds the radius and angle
     * corrections and then the 0.0065/0.006 shift. It writes the origin fields bd_lon and bd_lat.
     */
    private void getBaidu(Double jing, Double wei) {
        double x = jing, y = wei;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
    }

    /**
     * Same formula as getBaidu but writes the destination fields bd_jing and bd_wei, so origin and
     * destination can both be converted without overwriting each other.
     */
    private void getBaidu1(Double jing, Double wei) {
        double x = jing, y = wei;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_jing = z * Math.cos(theta) + 0.0065;
        bd_wei = z * Math.sin(theta) + 0.006;
    }

    /**
     * Serves one list kind at a time: rows come from the address list when it is non-empty, and
     * otherwise from the station list. Each row inflates item_search, which holds both an address
     * section and a station section, and binding shows one and hides the other.
     */
    public class SearchAdapter extends BaseAdapter {
        private List<Map<String, String>> aList;//搜索结果集合(地址)
        private List<RecommendZhan> pList;//搜索结果集合（充电点）
        private Context context;


        public SearchAdapter(Context context, List<Map<String, String>> aList, List<RecommendZhan> pList) {
            this.context = context;
            this.aList = aList;
            this.pList = pList;
        }

        @Override
        public int getCount() {
            // Sum of both sizes; because initView fills only one list, this equals the length of
            // the list being shown.
            return aList.size() + pList.size();
        }

        @Override
        public Object getItem(int i) {
            // Picks the list the same way getView does, so a non-empty address list takes
            // precedence.
            if (aList.size() == 0)
                return pList.get(i);
            else
                return aList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder = null;
            // A new row looks up every child once and stores the holder as its tag, and recycled
            // rows reuse it. Because rows are reused across positions and kinds, each bind has to
            // reset every visibility, text and listener it relies on.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_search, null);
                mViewHolder = new ViewHolder();
                mViewHolder.address_item = (LinearLayout) view.findViewById(R.id.address_item);
                mViewHolder.point_item = (LinearLayout) view.findViewById(R.id.point_item);
                mViewHolder.name = (TextView) view.findViewById(R.id.search_name);
                mViewHolder.address = (TextView) view.findViewById(R.id.search_address);
                mViewHolder.address_header_title = (TextView) view.findViewById(R.id.address_header_title);
                mViewHolder.query_all_addresses = (TextView) view.findViewById(R.id.query_all_addresses);
                mViewHolder.point_header_title = (TextView) view.findViewById(R.id.point_header_title);
                mViewHolder.query_all_points = (TextView) view.findViewById(R.id.query_all_points);
                mViewHolder.zhan_name = (TextView) view.findViewById(R.id.zhan_name);
                mViewHolder.red_paper_bag = (ImageView) view.findViewById(R.id.red_paper_bag);
                mViewHolder.score_img = (ImageView) view.findViewById(R.id.score_img);
                mViewHolder.score_text = (TextView) view.findViewById(R.id.score_text);
                mViewHolder.distance = (TextView) view.findViewById(R.id.distance);
                mViewHolder.zongjia_container = (LinearLayout) view.findViewById(R.id.zongjia_container);
                mViewHolder.zongjia = (TextView) view.findViewById(R.id.zongjia);
                mViewHolder.charge_record_cnt = (TextView) view.findViewById(R.id.charge_record_cnt);
                mViewHolder.comment_cnt = (TextView) view.findViewById(R.id.comment_cnt);
                mViewHolder.times_line = view.findViewById(R.id.times_line);
                mViewHolder.fenshi_info_textview = (TextView) view.findViewById(R.id.fenshi_info_textview);
                mViewHolder.iv_label_public = (TextView) view.findViewById(R.id.iv_label_public);
                mViewHolder.iv_label_ground = (TextView) view.findViewById(R.id.iv_label_ground);
                mViewHolder.iv_label_free_park = (TextView) view.findViewById(R.id.iv_label_free_park);
                mViewHolder.payment_method = (TextView) view.findViewById(R.id.payment_method);
                mViewHolder.recommend_nav = (Button) view.findViewById(R.id.recommend_nav);
                mViewHolder.window_tv_fast_free_label = view.findViewById(R.id.window_tv_fast_free_label);
                mViewHolder.window_tv_fast_free_num = view.findViewById(R.id.window_tv_fast_free_num);
                mViewHolder.window_tv_fast_total_num = view.findViewById(R.id.window_tv_fast_total_num);
                mViewHolder.window_tv_slow_free_label = view.findViewById(R.id.window_tv_slow_free_label);
                mViewHolder.window_tv_slow_free_num = view.findViewById(R.id.window_tv_slow_free_num);
                mViewHolder.window_tv_slow_total_num = view.findViewById(R.id.window_tv_slow_total_num);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            if (aList.size() != 0) {
                showAddressView(mViewHolder, aList.get(i), i);
            } else {
                // aList is empty on this path, so the offset is zero and i indexes the station
                // list directly.
                showPointView(mViewHolder, pList.get(i - aList.size()), i);
            }
            return view;
        }

        /**
         * Wraps each occurrence of keyWord in the name and address with a green font tag and
         * renders the result through Html.fromHtml, so the search term is highlighted;
         * FROM_HTML_MODE_LEGACY needs API level 24 or higher.
         */
        private void showAddressView(ViewHolder mViewHolder, Map<String, String> map, int position) {
            mViewHolder.address_item.setVisibility(View.VISIBLE);
            mViewHolder.point_item.setVisibility(View.GONE);
            // The header and the show-all link are hidden in this list.
            mViewHolder.address_header_title.setVisibility(View.GONE);

            String name = map.get("name");
            String address = map.get("address");
            String dest_name = name.replace(keyWord, "<font color=\"#1BB637\">" + keyWord + "</font>");
            String dest_address = address.replace(keyWord, "<font color=\"#1BB637\">" + keyWord + "</font>");
            mViewHolder.name.setText(Html.fromHtml(dest_name, Html.FROM_HTML_MODE_LEGACY));
            mViewHolder.address.setText(Html.fromHtml(dest_address, Html.FROM_HTML_MODE_LEGACY));
            mViewHolder.query_all_addresses.setVisibility(View.GONE);
        }

        private void showPointView(ViewHolder mViewHolder, RecommendZhan point, int i) {
            // Listeners are set on every bind, not only on inflation, so a recycled row opens the
            // station it currently shows.
            mViewHolder.point_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplication(), NewZhanDetailsActivity.class);
                    intent.putExtra("zhan_id", point.getId());
                    startActivity(intent);
                }
            });
            mViewHolder.address_item.setVisibility(View.GONE);
            mViewHolder.point_item.setVisibility(View.VISIBLE);
            mViewHolder.point_header_title.setVisibility(View.GONE);
            mViewHolder.query_all_points.setVisibility(View.GONE);
            mViewHolder.zhan_name.setText(point.getZhan_name());
            // own_pay "1" shows the red packet icon here and, further down, the in-app scan
            // payment text.
            if ("1".equals(point.getOwn_pay()))
                mViewHolder.red_paper_bag.setVisibility(View.VISIBLE);
            else
                mViewHolder.red_paper_bag.setVisibility(View.GONE);
            mViewHolder.red_paper_bag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ExampleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            showStarInfoView(mViewHolder, point);
            // A distance string of exactly "0m" is shown as unknown.
            if ("0m".equals(point.getDistance())) {
                mViewHolder.distance.setText("未知");
            } else
                mViewHolder.distance.setText(point.getDistance());
            // A zero total price hides the price block; otherwise the price is shown with two
            // decimals, so 1.2 becomes "1.20".
            if (point.getZongjia() == 0) {
                mViewHolder.zongjia_container.setVisibility(View.GONE);
            } else {
                mViewHolder.zongjia_container.setVisibility(View.VISIBLE);
                mViewHolder.zongjia.setText(String.format("%.2f", point.getZongjia()));
            }
            // Once comment_cnt is nonzero the second clause cannot change the result, so the
            // divider line shows exactly when there are comments.
            if (point.getComment_cnt() != 0 && (point.getCharge_record_cnt() != 0 || point.getComment_cnt() != 0)) {
                mViewHolder.times_line.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.times_line.setVisibility(View.GONE);
            }
            if (point.getCharge_record_cnt() == 0) {
                mViewHolder.charge_record_cnt.setVisibility(View.GONE);
            } else {
                mViewHolder.charge_record_cnt.setVisibility(View.VISIBLE);
                // Counts are shortened by integer division: 856 stays 856, 3456 becomes "3k+", and
                // 23456 becomes "2w+".
                if (point.getCharge_record_cnt() < 1000)
                    mViewHolder.charge_record_cnt.setText(point.getCharge_record_cnt() + "次充电成功");
                else if (point.getCharge_record_cnt() < 10000) {
                    mViewHolder.charge_record_cnt.setText(point.getCharge_record_cnt() / 1000 + "k+" + "次充电成功");
                } else {
                    mViewHolder.charge_record_cnt.setText(point.getCharge_record_cnt() / 10000 + "w+" + "次充电成功");
                }
            }
            if (point.getComment_cnt() == 0) {
                mViewHolder.comment_cnt.setVisibility(View.GONE);
            } else {
                mViewHolder.comment_cnt.setVisibility(View.VISIBLE);
                // Same shortening as the charge records, so 1500 comments show as "1k+".
                if (point.getComment_cnt() < 1000)
                    mViewHolder.comment_cnt.setText(point.getComment_cnt() + "次评论");
                else if (point.getComment_cnt() < 10000) {
                    mViewHolder.comment_cnt.setText(point.getComment_cnt() / 1000 + "k+" + "次评论");
                } else {
                    mViewHolder.comment_cnt.setText(point.getComment_cnt() / 10000 + "w+" + "次评论");
                }
            }
            double servicefee = 0;
            double dianfee = 0;
            // Cleared first because a recycled row would otherwise keep the previous station's
            // time-of-use text.
            mViewHolder.fenshi_info_textview.setText("");
            // fenshi_is "1" means fenshi_info holds a JSON list of periods. A single period shows
            // the uniform-price text. Otherwise the current time becomes minutes since midnight
            // (14:30 gives 14 * 60 + 30 = 870), and the first period in list order that starts
            // later than that supplies its start time and the sum of service and electricity fees.
            // If no period starts later, the text stays empty.
            if ("1".equals(point.getFenshi_is())) {
                ArrayList<PileData.FenshiInfoBean> fenshiInfoBeans = (ArrayList<PileData.FenshiInfoBean>) JsonUtils
                        .parseToObjectList(point.getFenshi_info(), PileData.FenshiInfoBean.class);
                if (fenshiInfoBeans.size() == 1) {
                    mViewHolder.fenshi_info_textview.setText("全天价格统一");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int totalMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    // 显示下一个时段的起始时间和价格
                    for (PileData.FenshiInfoBean fenshiInfoBean : fenshiInfoBeans) {
                        if (fenshiInfoBean.getStartTotalMinutes() > totalMinute) {
                            try {
                                // Both fees share one try block: if the service fee fails to
                                // parse, neither fee is read and the price shows 0.00; if only the
                                // electricity fee fails, the service fee alone is shown.
                                servicefee = Double.valueOf(fenshiInfoBean.getServicefee());
                                dianfee = Double.valueOf(fenshiInfoBean.getDianfee());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            mViewHolder.fenshi_info_textview.setText(String.format("%s开始 %.2f元/度", fenshiInfoBean.getStart(), servicefee + dianfee));
                            break;
                        }
                    }
                }
            } else {
                // Without time-of-use pricing, the uniform-price text appears only when a total
                // price exists.
                if (point.getZongjia() != 0) {
                    mViewHolder.fenshi_info_textview.setText("全天价格统一");
                }
            }

            mViewHolder.iv_label_public.setText(point.getBelong_attribute());
            // park_location "0" is labelled underground and any other value above ground; the
            // free-parking label shows when stop_cost contains the free text.
            mViewHolder.iv_label_ground.setText("0".equals(point.getPark_location()) ? "地下" : "地上");
            mViewHolder.iv_label_free_park.setVisibility(point.getStop_cost().contains("免费") ? View.VISIBLE : View.GONE);

            if ("1".equals(point.getOwn_pay())) {
                mViewHolder.payment_method.setText("可使用本APP扫码支付");
            } else {
                // Stations without in-app payment show their payment way text, or "暂无" when it is
                // empty.
                if ("".equals(point.getCharge_cost_way2())) {
                    mViewHolder.payment_method.setText("暂无");
                } else
                    mViewHolder.payment_method.setText(point.getCharge_cost_way2());
            }

            // The navigate button passes this row's station to recommendNav.
            mViewHolder.recommend_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendNav(point);
                }
            });
            // When neither available count is present, only the total counts are shown, placed in
            // the free-number views with the labels and total views hidden, and an empty total
            // shows "0". Otherwise the available and total counts show as, for example, "3" and
            // "/8", and an empty total shows "0" without the slash.
            if (point.getFast_able_num() == null && point.getSlow_able_num() == null) {
                mViewHolder.window_tv_fast_free_label.setVisibility(View.GONE);
                mViewHolder.window_tv_fast_total_num.setVisibility(View.GONE);
                mViewHolder.window_tv_slow_free_label.setVisibility(View.GONE);
                mViewHolder.window_tv_slow_total_num.setVisibility(View.GONE);
                mViewHolder.window_tv_fast_free_num.setText("".equals(point.getFast_num()) ? "0" : point.getFast_num());
                mViewHolder.window_tv_slow_free_num.setText("".equals(point.getSlow_num()) ? "0" : point.getSlow_num());
            } else {
                mViewHolder.window_tv_fast_free_label.setVisibility(View.VISIBLE);
                mViewHolder.window_tv_fast_total_num.setVisibility(View.VISIBLE);
                mViewHolder.window_tv_slow_free_label.setVisibility(View.VISIBLE);
                mViewHolder.window_tv_slow_total_num.setVisibility(View.VISIBLE);
                mViewHolder.window_tv_fast_free_num.setText(point.getFast_able_num());
                mViewHolder.window_tv_slow_free_num.setText(point.getSlow_able_num());
                mViewHolder.window_tv_fast_total_num.setText("".equals(point.getFast_num()) ? "0" : "/" + point.getFast_num());
                mViewHolder.window_tv_slow_total_num.setText("".equals(point.getSlow_num()) ? "0" : "/" + point.getSlow_num());
            }

        }

        /**
         * Parses the star string, treating a value that fails to parse as 0, and picks a half-star
         * icon by range, so 3.7 falls in [3.5, 4) and shows icon_35xing with "3.7分". A zero
         * replaces the score text with the no-rating text, and 5 or above uses icon_5xing.
         */
        private void showStarInfoView(ViewHolder mViewHolder, RecommendZhan point) {
            double star;
            String starString = point.getStar();
            try {
                star = Double.parseDouble(starString);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                star = 0;
            }
            mViewHolder.score_text.setText(String.format("%.1f分", star));
            if (star == 0) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_0xing));
                mViewHolder.score_text.setText("暂无评分");
            } else if (star > 0 && star < 1) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_05xing));
            } else if (star >= 1 && star < 1.5) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_1xing));
            } else if (star >= 1.5 && star < 2.0) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_15xing));
            } else if (star >= 2 && star < 2.5) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_2xing));
            } else if (star >= 2.5 && star < 3) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_25xing));
            } else if (star >= 3 && star < 3.5) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_3xing));
            } else if (star >= 3.5 && star < 4) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_35xing));
            } else if (star >= 4 && star < 4.5) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_4xing));
            } else if (star >= 4.5 && star < 5) {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_45xing));
            } else {
                mViewHolder.score_img.setImageDrawable(getDrawable(R.drawable.icon_5xing));
            }
        }

        /**
         * Holds the views of both row sections in item_search, address fields and station fields,
         * so one recycled view can show either kind.
         */
        class ViewHolder {
            //Address
            LinearLayout address_item;
            TextView name;
            TextView address;
            TextView address_header_title;
            TextView query_all_addresses;

            //Point
            LinearLayout point_item;
            TextView point_header_title;
            TextView query_all_points;
            TextView zhan_name;
            ImageView red_paper_bag;
            ImageView score_img;
            TextView score_text;
            TextView distance;
            LinearLayout zongjia_container;
            TextView zongjia;
            TextView charge_record_cnt;
            TextView comment_cnt;
            View times_line;
            TextView fenshi_info_textview;
            TextView iv_label_public;
            TextView iv_label_ground;
            TextView iv_label_free_park;
            TextView payment_method;
            Button recommend_nav;
            TextView window_tv_fast_free_label;
            TextView window_tv_fast_free_num;
            TextView window_tv_fast_total_num;
            TextView window_tv_slow_free_label;
            TextView window_tv_slow_free_num;
            TextView window_tv_slow_total_num;
        }
    }
}
