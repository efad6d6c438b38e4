/*
 * Lets the user pick a city. The full city list is fetched over a plain socket on a background
 * thread, and the single reply line goes to the main-thread Handler `hand`, which parses it with
 * Gson and passes it to initDatas. initDatas sorts the cities and fills the list adapter, the
 * index bar and the sticky-title decoration. It then loads up to three recent picks from the local
 * CityRecord table and starts a one-shot AMap location. Two header rows sit above the list: row 0
 * shows the located city with a relocate button, and row 1 shows a three-column grid of recent
 * cities. Picking a city stores it (replacing any record with the same name), posts an EventBus
 * event and finishes; typing in the search box swaps the list for a filtered result list.
 */
package com.lanriro.chargingpile.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.CityViewHolder;
import com.lanriro.chargingpile.adapter.CommonAdapter;
import com.lanriro.chargingpile.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.lanriro.chargingpile.adapter.SelectCityAdapter;
import com.lanriro.chargingpile.adapter.SelectCitySearchAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.base.BaseEvent;
import com.lanriro.chargingpile.data.AllCityBean;
import com.lanriro.chargingpile.data.BaseIndexPinyinBean;
import com.lanriro.chargingpile.data.CityHeaderBean;
import com.lanriro.chargingpile.data.CityTopHeaderBean;
import com.lanriro.chargingpile.gen.CityRecordDao;
import com.lanriro.chargingpile.helper.SuspensionDecoration;
import com.lanriro.chargingpile.iview.ISelectCityView;
import com.lanriro.chargingpile.table.CityRecord;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.EventBusUtil;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LifeCycleEvent;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.IndexBar;
import com.lanriro.chargingpile.view.MyItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.subjects.PublishSubject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市页面，通过Socket进行数据请求
 */

public class NewSelectCityActivity extends AppCompatActivity implements ISelectCityView, AMapLocationListener {
    /**
     * Stays null until the socket reply has been parsed, so both the search box and the list
     * adapter see no cities before then.
     */
    private List<AllCityBean> mBodyDatas;
    private List<CityHeaderBean> mHeaderDatas;
    /**
     * Holds the header beans first and the sorted cities after them; the index bar and the
     * decoration both read positions from this same list, so that order must be kept.
     */
    private List<BaseIndexPinyinBean> mSourceDatas;
    private RecyclerView mRv;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
    private SuspensionDecoration mDecoration;
    private SelectCityAdapter mAdapter;
    private LinearLayoutManager mManager;

    private TextView mTvCity;
    private TextView mTvLocation;
    private LoadingDialog mLoadingDialog;
    private List<AllCityBean> mHotDatas;
    private Context mContext;
    private ImageView ivBack,ivSearchClear;
    private RecyclerView evsdkRvSearch;
    private EditText etSearch;
    private SelectCitySearchAdapter selectCitySearchAdapter;
    private LinearLayout llLayout;//解决recyclerview没页面初始化时自动获取焦点问题

    private AMapLocationClientOption mLocationOption;
    /**
     * Null until the first successful location fix; the located-city row ignores taps while it is
     * null.
     */
    private LatLng locationLatLng;//定位的经纬度
    /**
     * Empty until a fix arrives; it is used for the row 0 text and for the tap check on that row.
     */
    private String currentLocationCity = "";
    private AMapLocationClient mlocationClient;
    private Socket socket;

    private CityRecordDao cityRecordDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_city);
        BarColorUtil.initStatusBarColor(this);
        initViews();
    }

    /**
     * Builds the views and adapters while mBodyDatas is still null, attaches the decorations and
     * the index bar, and only then calls getAllCityData, whose reply fills the list later through
     * `hand`.
     */
    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivSearchClear = findViewById(R.id.base_toolbar_iv_clear);
        etSearch = findViewById(R.id.base_toolbar_et_search);
        evsdkRvSearch = findViewById(R.id.evsdk_rv_search);
        llLayout = findViewById(R.id.ll_layout);
        llLayout.setFocusable(true);
        llLayout.setFocusableInTouchMode(true);
        mContext = NewSelectCityActivity.this;
        mRv = (RecyclerView) findViewById(R.id.evsdk_rv);
        // 设置管理器
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));

        // The recent-city header starts with an empty list and is added to mSourceDatas ahead of
        // the cities, so the decoration and the index bar count it as the first source item.
        mSourceDatas = new ArrayList<>();
        mHeaderDatas = new ArrayList<>();
        //添加头部数据
        List<AllCityBean> cityList2 = new ArrayList<>();
        mHeaderDatas.add(new CityHeaderBean(cityList2, "最近访问", "近"));
        mSourceDatas.addAll(mHeaderDatas);

        //初始化所有城市数据适配器
        mAdapter = new SelectCityAdapter(this, R.layout.evsdk_item_select_city, mBodyDatas, this);

        //添加头部
        (mHeaderAdapter = new HeaderRecyclerAndFooterWrapperAdapter(mAdapter) {
            @Override
            protected void onBindHeaderHolder(CityViewHolder holder, int headerPos, int layoutId, Object o) {
                //这里统一绑定holder
                if (layoutId == R.layout.evsdk_item_header) {
                    final CityHeaderBean cityHeader = (CityHeaderBean) o;
                    RecyclerView rv = (RecyclerView) holder.getView(R.id.evsdk_rv_city);
                    // A new grid adapter is built on every bind over the list the header bean
                    // holds at that moment, so the list set later in initDatas appears on the next
                    // bind.
                    rv.setAdapter(new CommonAdapter<AllCityBean>(mContext, R.layout.evsdk_item_header_item, cityHeader.getCityList()) {
                        @Override
                        public void convert(CityViewHolder holder, final AllCityBean cityBean) {
                            holder.setText(R.id.tvName, cityBean.getCity());
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the tapped bean into a CityRecord so it becomes the
                                    // newest entry of the recent-city history.
                                    CityRecord cityRecord = new CityRecord();
                                    cityRecord.setCity(cityBean.getCity());
                                    cityRecord.setPoi_jing(cityBean.getPoi_jing());
                                    cityRecord.setPoi_wei(cityBean.getPoi_wei());
                                    cityRecord.setCnt(cityBean.getCnt());
                                    cityRecord.setPinyin(cityBean.getPinyin());
                                    // Creation time in whole seconds, stored as a decimal string;
                                    // getLocalCityRecordData orders the history by this column.
                                    cityRecord.setCreat_time(System.currentTimeMillis()/1000+"");
                                    insertData(cityRecord);

                                    // Sets the application-wide current city before notifying
                                    // listeners, so they can read it when the event arrives.
                                    MainApplication.getInstance().setmCurrentCity(cityBean.getCity());
                                    //通知已选择城市
                                    EventBusUtil.postEvent(new BaseEvent("event_select_city", Double.parseDouble(cityBean.getPoi_jing()), Double.parseDouble(cityBean.getPoi_wei())));
                                    NewSelectCityActivity.this.finish();
                                }
                            });
                        }
                    });
                    // Lays the recent cities out three to a row.
                    rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                } else if (layoutId == R.layout.evsdk_item_header_top) {
                    CityTopHeaderBean cityTopHeaderBean = (CityTopHeaderBean) o;
                    // The views are kept in fields so onLocationChanged can update them directly
                    // without rebinding the header.
                    mTvCity = (TextView) holder.getView(R.id.evsdk_tv_current_city);
                    // The bean text was built while currentLocationCity was still empty, so on a
                    // bind after a fix this prints the label followed by the located city.
                    holder.setText(R.id.evsdk_tv_current_city, cityTopHeaderBean.getTxt() + currentLocationCity);
                    mTvLocation = (TextView) holder.getView(R.id.evsdk_tv_location);
                    holder.setOnClickListener(R.id.evsdk_tv_location, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog("正在定位...");
                            //开始定位
                            if (mlocationClient == null) {
                                initLocation();
                            } else {
                                mlocationClient.startLocation();
                            }
                            // The button stays disabled until onLocationChanged enables it again,
                            // which blocks repeat taps while a fix is pending.
                            mTvLocation.setEnabled(false);
                        }
                    });
                    holder.setOnClickListener(R.id.evsdk_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!StringUtils.isEmpty(currentLocationCity) && locationLatLng!=null) {//不为空才执行
                                CityRecord cityRecord = new CityRecord();
                                cityRecord.setCity(currentLocationCity);
                                // Longitude goes into poi_jing and latitude into poi_wei, matching
                                // how list beans are read when the event is posted.
                                cityRecord.setPoi_jing(locationLatLng.longitude + "");
                                cityRecord.setPoi_wei(locationLatLng.latitude + "");
                                // A location fix supplies neither a count nor pinyin, so both are
                                // stored as empty strings.
                                cityRecord.setCnt("");
                                cityRecord.setPinyin("");
                                cityRecord.setCreat_time(System.currentTimeMillis() / 1000 + "");
                                insertData(cityRecord);

                                // Unlike a list pick, this event carries no coordinates and does
                                // not call setmCurrentCity.
                                EventBusUtil.postEvent(new BaseEvent("event_move_current_location"));
                                NewSelectCityActivity.this.finish();
                            }
                        }
                    });

                }
            }
        }).setHeaderView(0, R.layout.evsdk_item_header_top, new CityTopHeaderBean("定位城市：" + currentLocationCity));//定位城市

        // Header 1 is bound to the same CityHeaderBean object that initDatas later fills with the
        // recent cities.
        mHeaderAdapter.setHeaderView(1, R.layout.evsdk_item_header, mHeaderDatas.get(0));//历史定位城市3个

        //设置适配器
        mRv.setAdapter(mHeaderAdapter);

        // 悬停效果
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mSourceDatas)
                .setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics()))
                .setColorTitleBg(getResources().getColor(R.color.ui_f4))
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setColorTitleFont(mContext.getResources().getColor(R.color.ui_68))
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size()));
        // 分组线
        mRv.addItemDecoration(new MyItemDecoration());

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        // The index bar gets the same offset as the decoration, so jumping to a letter scrolls to
        // the matching adapter position.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(mHeaderAdapter.getHeaderViewCount() - mHeaderDatas.size());

        // Sends the city request; the rest of the list setup happens when the reply reaches
        // `hand`.
        getAllCityData();
        initEvent();
    }

    private void initEvent() {
        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged with an empty string, which takes the
                // same restore path.
                etSearch.setText("");
                ivSearchClear.setVisibility(View.GONE);
                mRv.setVisibility(View.VISIBLE);
                mIndexBar.setVisibility(View.VISIBLE);
                evsdkRvSearch.setVisibility(View.GONE);
                if(selectCitySearchAdapter!=null){
                    selectCitySearchAdapter.removeAll();
                    selectCitySearchAdapter.notifyDataSetChanged();
                }
            }
        });
        // 当输入框内容发生变化的时候会回调的方法
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.e();
                String trim = s.toString().trim();//城市名
                LogUtils.e(trim);
                // Text that is empty after trimming brings back the full list and the index bar
                // and empties the search results.
                if (!TextUtils.isEmpty(trim)) {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    // Before the socket reply arrives, typing shows only the clear button and the
                    // full list stays on screen.
                    if (mBodyDatas != null && mBodyDatas.size() > 0) {//有城市数据
                        getSearchCityData(mBodyDatas, trim);
                        mRv.setVisibility(View.GONE);
                        mIndexBar.setVisibility(View.GONE);
                        evsdkRvSearch.setVisibility(View.VISIBLE);
                    }
                } else {
                    //隐藏清空按钮
                    ivSearchClear.setVisibility(View.GONE);
                    mRv.setVisibility(View.VISIBLE);
                    mIndexBar.setVisibility(View.VISIBLE);
                    evsdkRvSearch.setVisibility(View.GONE);
                    if(selectCitySearchAdapter!=null){
                        selectCitySearchAdapter.removeAll();
                        selectCitySearchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any scroll-state change on either list closes the soft keyboard.
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideInput();
            }
        });
        evsdkRvSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideInput();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewSelectCityActivity.this.finish();
            }
        });
    }

    @Override
    public void showAllCityData(List<AllCityBean> findCityList) {
        //解析socket数据
        initDatas(findCityList);
    }

    @Override
    public void showSearchCityData(List<AllCityBean> findCityList) {

        // A new adapter is created for each search rather than the old one being updated, so the
        // results always reflect the latest text.
        selectCitySearchAdapter = new SelectCitySearchAdapter(this, findCityList, this);
        evsdkRvSearch.setLayoutManager(new LinearLayoutManager(this));
        evsdkRvSearch.setHasFixedSize(false);
        evsdkRvSearch.setAdapter(selectCitySearchAdapter);
    }

    @Override
    public void showFailToast(String msg) {

    }


    @Override
    public void getHotCity(List<String> hotCities) {
    }

    @Override
    public PublishSubject<LifeCycleEvent> getLifeSubject() {
        return null;
    }
    /**
     * Copies the parsed cities into a new list, so the sort below reorders only mBodyDatas.
     */
    private void initDatas(List<AllCityBean> cityList) {
        mBodyDatas = new ArrayList<>();

        for (int i = 0; i < cityList.size(); i++) {
            mBodyDatas.add(cityList.get(i));
        }

        // 先排序
        mIndexBar.getDataHelper().sortSourceDatas(mBodyDatas);
        // Sorting has to happen before the adapter and mSourceDatas receive the list, so the list
        // rows, the titles and the index letters all follow one order.
        mAdapter.setDatas(mBodyDatas);
        mHeaderAdapter.notifyDataSetChanged();
        // The cities are appended after the header bean already in mSourceDatas, which is what the
        // header offset of 1 accounts for.
        mSourceDatas.addAll(mBodyDatas);
        mIndexBar.setmSourceDatas(mSourceDatas)//设置数据
                .invalidate();
        mDecoration.setmDatas(mSourceDatas);

        // Loads up to three history records, newest first, and copies them into AllCityBeans for
        // the recent-city grid.
        List<CityRecord> cityRecordData = getLocalCityRecordData();
        List<AllCityBean> cityList2 = new ArrayList<>();
        for (int i = 0; i < cityRecordData.size(); i++) {
            AllCityBean cityBean = new AllCityBean();
            cityBean.setCity(cityRecordData.get(i).getCity());
            cityBean.setPoi_jing(cityRecordData.get(i).getPoi_jing());
            cityBean.setPoi_wei(cityRecordData.get(i).getPoi_wei());
            cityBean.setPinyin(cityRecordData.get(i).getPinyin());
            cityBean.setCnt(cityRecordData.get(i).getCnt());
            cityList2.add(cityBean);
        }

        //定位
        initLocation();

        // Replaces the empty placeholder list in the header bean that header 1 binds to.
        mHeaderDatas.get(0).setCityList(cityList2);
    }

    /**
     * Builds a new client on each call, with this activity as its listener, so the result arrives
     * in onLocationChanged.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);

        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    /*
    缓存中插入数据
     */
    private void insertData(CityRecord cityRecord) {
        // Loads every record and deletes any whose city name equals the new one before inserting,
        // so the history keeps one row per city carrying the latest time.
        cityRecordDao = MainApplication.getInstance().getDaoSession().getCityRecordDao();
        List<CityRecord> list = cityRecordDao.loadAll();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCity().equals(cityRecord.getCity())) {
                deleteSingleCityRecordData(list.get(i));
            }
        }
        LogUtils.e(cityRecord);
        // The insert runs after the deletes, so the new row is never removed by the matching loop.
        cityRecordDao.insert(cityRecord);
    }

    /*
    从缓存中删除某条城市记录
     */
    public void deleteSingleCityRecordData(CityRecord cityRecord) {
        // Relies on cityRecordDao having been assigned already; insertData and
        // getLocalCityRecordData both assign it before this is reached.
        cityRecordDao.delete(cityRecord);
    }

    /*
    获取缓存中最近的城市记录数据
     */
    public List<CityRecord> getLocalCityRecordData() {
        cityRecordDao = MainApplication.getInstance().getDaoSession().getCityRecordDao();
        // Returns at most the three newest rows by creat_time; older rows stay in the table.
        List<CityRecord> list = cityRecordDao.queryBuilder().orderDesc(CityRecordDao.Properties.Creat_time).limit(3).list();
        return list;
    }
    /**
     * Sends one JSON request line whose timer changes every ten seconds. At second 1000005,
     * (1000005 - 3) / 10 = 100000, so the hashed text is "100000" followed by the key. Every
     * second from 1000003 to 1000012 gives that same bucket, and 1000013 moves to 100001.
     */
    public void getAllCityData() {
        // timer为按10秒取整的时间戳加盐后的MD5
        final String params = "{\"fun\":\"getcity\",\"suit_car2\":\"5\",\"status\":\"4\",\"charge_cost_way\":\"\",\"belong_attribute\":\"\",\"speed\":\"0\",\"timer\":\""
                + getMD5(String.valueOf((System.currentTimeMillis() / 1000 - 3) / 10) + "YOUR_SOCKET_KEY") + "\"}";
        //获取所有城市数据
        Thread thread = new Thread(new Runnable() {
            // Socket I/O runs on a worker thread because Android does not allow network access on
            // the main thread.
            @Override
            public void run() {
                // 创建Socket对象
                //指定服务端的地址和端口号
                try {
                    socket = new Socket("city-service.example", 9503);
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(
                                    socket.getOutputStream())),
                            true);
                    out.println(params);//请求城市列表
                    // 接收服务器端的响应
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    socket.getInputStream()));
                    // Reads exactly one line, so the whole city list must arrive on a single line;
                    // anything after it is ignored.
                    String msg = in.readLine();
                    // readLine returns null when the server closes without sending a line; then
                    // nothing is posted and the list stays empty.
                    if (null != msg) {
                        Message data = new Message();
                        data.obj = msg;
                        data.what = 4;
                        // The reply is passed to `hand` because views may only be changed on the
                        // main thread, where `hand` was created along with the activity.
                        hand.sendMessage(data);
                    }
                    out.close();
                    in.close();
                    socket.close();
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns MD5 as 32 lowercase
     * hex characters.
     */
    public static String getMD5(String key) {
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            String hashString = getHashString(digest);
            return hashString;

        } catch (Exception e) {

        }
        return null;
    }
    /**
     * Writes each byte as two hex digits, high nibble first. Masking with 0xf keeps negative bytes
     * from sign-extending: byte -1 gives "f" and "f", giving "ff". Byte 0x0a gives "0" and "a", so
     * the leading zero is kept.
     */
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase();
    }
    /**
     * Runs on the main thread. Message code 4 marks a city-list reply, whose text under key "data"
     * is parsed as a JSON array of AllCityBean.
     */
    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                try {
                    String json = msg.obj.toString();
                    String result = JsonUtils.getKeyResult(json, "data");
                    Gson gson = new Gson();
                    List<AllCityBean> findCityList = gson.fromJson(result, new TypeToken<List<AllCityBean>>() {
                    }.getType());
                    // Any exception from parsing or from initDatas is caught and printed, which
                    // leaves the list empty.
                    showAllCityData(findCityList);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            dismissLoadingDialog();
            mTvLocation.setEnabled(true);
            // An AMap error code of 0 means the fix succeeded.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                String City = amapLocation.getCity();// 城市信息
                // Drops the final character of the city name, so a name such as 上海市 is stored as
                // 上海.
                City = City.substring(0, City.length() - 1);
                currentLocationCity = City;
                LogUtils.e(City);
                // Updates the cached header views directly; a later rebind builds the same text
                // from the bean label and currentLocationCity.
                mTvCity.setText("定位城市: " + City);
                mTvLocation.setText("重新定位");
            } else {
                LogUtils.e("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                // On failure locationLatLng is left unchanged, so an earlier successful fix can
                // still be tapped.
                mTvLocation.setText( "定位失败");
            }
        }
    }

    /**
     * The dialog is created on first use and reused on later calls.
     */
    public void showLoadingDialog(String msg) {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Skips the dismiss once the activity is finishing.
        if (mLoadingDialog != null && !isFinishing())
            mLoadingDialog.dismiss();
    }


    // 隐藏软键盘的方法
    public void hideInput() {
        // peekDecorView returns null before the window's decor view exists, and in that case there
        // is no keyboard to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 从所有的城市中找到指定的城市
     *
     * @param cityList 所有市的集合
     * @param content  要查找的提示内容
     */
    public void getSearchCityData(List<AllCityBean> cityList, String content) {
        // 创建集合，保存查找到的城市
        List<AllCityBean> findCityList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            //如果比对成功，就将这个城市加入到过滤的集合中
            if (cityList.get(i).getCity().contains(content) || cityList.get(i).getPinyin().contains(content)) {
                findCityList.add(cityList.get(i));
            }
        }
        LogUtils.e("findCityList==" + findCityList.size());
        // The result list is replaced only when there are matches; otherwise a toast is shown with
        // duration 0 and the adapter is left as it was.
        if (findCityList.size() > 0) {
            showSearchCityData(findCityList);
        } else {
            ToastUtil.showToast(getApplicationContext(), "抱歉，暂时没有找到相关城市", 0);
        }
    }
}
