/*
 * Shows one charging station's details, three tabbed fragments (pile status, comments, suitable
 * cars) and a reply box for comments. The station id comes from the extras and is kept in the
 * static zhan_id. Name and address from the extras fill the header until the getzhan request
 * returns full ZhanData. Fragments and adapters read and write the public statics, for example
 * commentType, id and userid, to turn the bottom box into a reply. addComment then sends either a
 * new comment or a reply and posts a RankinglistRefreshEvent so the comment list reloads.
 * Favourites are stored in a local database and reported to the caller through the activity
 * result.
 */
package com.lanriro.chargingpile.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.CommentsBean;
import com.lanriro.chargingpile.data.MyOtto;
import com.lanriro.chargingpile.data.RankinglistRefreshEvent;
import com.lanriro.chargingpile.data.Zhan;
import com.lanriro.chargingpile.data.ZhanData;
import com.lanriro.chargingpile.fragment.SuitCarFragment;
import com.lanriro.chargingpile.fragment.ZhanCommentFragment;
import com.lanriro.chargingpile.fragment.ZhanStatusFragment;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.DatabaseHandler;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 电站详情：站点信息、桩状态 / 评论 / 适配车型三页，底部评论回复框。
 * The station comes as extra "zhan" (Zhan, from the map) or as its id under "zhan_id" (or "zhanid"
 * from the comment lists). Fragments and adapters of this screen work on the statics below.
 */
public class NewZhanDetailsActivity extends FragmentActivity implements OnClickListener {
    /**
     * Static and shared with the fragments, which read it to request their own data. It holds the
     * id of the station most recently opened.
     */
    public static String zhan_id = "";
    public static TextView tv_submit_comment;
    public static LinearLayout ll_comment;
    public static EditText et_comment;
    public static TextView btn_zhanCommentNo, btn_zhanSuitNo;
    // 1 = 评论电站, 2 = 回复评论 (set by the comment adapters)
    public static int commentType = 1;
    public static CommentsBean commentsBean;
    // 被回复评论的id、用户id和在列表中的位置
    public static String id = "";
    public static String userid = "";
    public static String position = "";
    /**
     * Static so that resetViewPagerHeight can reach it. It stays null until initView runs.
     */
    private static ViewPager viewPager;

    private ImageView iv_back, iv_collect;
    private TextView tv_zhan_name, tv_zhan_address, tv_zhan_num, tv_zhan_cost, tv_stop_cost, tv_open_time;
    private TextView tv_tab_status, tv_tab_comment, tv_tab_suit, tv_send_comment, tv_daohang;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ZhanData zhanData;
    /**
     * Loaded from the database in onCreate and then flipped by collect(). It decides between
     * insert and delete.
     */
    private boolean collected;
    private LoadingDialog dialog;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_zhan_details);
        BarColorUtil.initStatusBarColor(this);
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The id is resolved from the Zhan object first, then from "zhan_id", then from "zhanid".
        // If none is present, zhan_id becomes null.
        Zhan zhan = (Zhan) getIntent().getSerializableExtra("zhan");
        if (zhan != null) {
            zhan_id = zhan.getZhan_id();
        } else if (getIntent().getStringExtra("zhan_id") != null) {
            zhan_id = getIntent().getStringExtra("zhan_id");
        } else {
            zhan_id = getIntent().getStringExtra("zhanid");
        }
        // Resets the shared reply state so a reply started on an earlier station screen is not
        // carried over to this one.
        commentType = 1;
        commentsBean = null;
        initView();
        if (zhan != null) {
            tv_zhan_name.setText(zhan.getZhan_name());
            tv_zhan_address.setText(zhan.getZhan_address());
        } else if (getIntent().getStringExtra("zhanname") != null) {
            tv_zhan_name.setText(getIntent().getStringExtra("zhanname"));
        }
        collected = isCollected();
        iv_collect.setSelected(collected);
        getZhanInfo();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);
        tv_zhan_name = (TextView) findViewById(R.id.tv_zhan_name);
        tv_zhan_address = (TextView) findViewById(R.id.tv_zhan_address);
        tv_zhan_num = (TextView) findViewById(R.id.tv_zhan_num);
        tv_zhan_cost = (TextView) findViewById(R.id.tv_zhan_cost);
        tv_stop_cost = (TextView) findViewById(R.id.tv_stop_cost);
        tv_open_time = (TextView) findViewById(R.id.tv_open_time);
        tv_daohang = (TextView) findViewById(R.id.tv_daohang);
        tv_daohang.setOnClickListener(this);
        tv_tab_status = (TextView) findViewById(R.id.tv_tab_status);
        tv_tab_status.setOnClickListener(this);
        tv_tab_comment = (TextView) findViewById(R.id.tv_tab_comment);
        tv_tab_comment.setOnClickListener(this);
        tv_tab_suit = (TextView) findViewById(R.id.tv_tab_suit);
        tv_tab_suit.setOnClickListener(this);
        btn_zhanCommentNo = (TextView) findViewById(R.id.btn_zhanCommentNo);
        btn_zhanSuitNo = (TextView) findViewById(R.id.btn_zhanSuitNo);
        tv_submit_comment = (TextView) findViewById(R.id.tv_submit_comment);
        tv_submit_comment.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send_comment = (TextView) findViewById(R.id.tv_send_comment);
        tv_send_comment.setOnClickListener(this);

        // 0 桩状态, 1 评论, 2 适配车型 (SuitCarFragment resets page 2)
        fragments.add(new ZhanStatusFragment());
        fragments.add(new ZhanCommentFragment());
        fragments.add(new SuitCarFragment());
        viewPager = (ViewPager) findViewById(R.id.zhan_view_pager);
        // A limit of 2 keeps all three fragments alive, so switching tabs does not rebuild them or
        // reload their data.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                setTab(i);
            }
        });
        // Opens directly on the comment tab when details_flag is "4". setTab is then called by
        // hand because setCurrentItem before the first layout does not trigger onPageSelected.
        if ("4".equals(MainApplication.details_flag)) {
            viewPager.setCurrentItem(1);
        }
        setTab(viewPager.getCurrentItem());
    }

    private void setTab(int item) {
        tv_tab_status.setSelected(item == 0);
        tv_tab_comment.setSelected(item == 1);
        tv_tab_suit.setSelected(item == 2);
        // Leaving the comment tab while the reply box is open closes the box and the keyboard.
        if (item != 1 && ll_comment.getVisibility() == View.VISIBLE) {
            hideKeyboard(et_comment);
        }
    }

    /**
     * 获取电站信息
     */
    private void getZhanInfo() {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/zhanlist/getzhan?zhan_id=" + zhan_id;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                String info = JsonUtils.getKeyResult(response, "info");
                // With no "info" key the header keeps what came from the extras and zhanData stays
                // null. Navigation and adding a favourite stay unavailable until a later
                // successful load.
                if (info == null) {
                    return;
                }
                zhanData = JsonUtils.parseToObjectBean(info, ZhanData.class);
                tv_zhan_name.setText(zhanData.getZhan_name());
                tv_zhan_address.setText(zhanData.getZhan_address());
                tv_zhan_num.setText("快充" + zhanData.getFast_num() + "个  慢充" + zhanData.getSlow_num() + "个");
                tv_zhan_cost.setText("充电费：" + zhanData.getCharge_cost());
                tv_stop_cost.setText("停车费：" + zhanData.getStop_cost());
                tv_open_time.setText("开放时间：" + zhanData.getWork_open() + "-" + zhanData.getWork_close());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                collect();
                break;
            case R.id.tv_daohang:
                // Both the station data and the user's current position must be known. Otherwise
                // only a toast is shown.
                if (zhanData == null || MainApplication.center == null) {
                    Toast.makeText(this, "暂时无法导航", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 电站坐标为百度坐标，导航用高德坐标
                double[] gcj = bdToGcj(Double.parseDouble(zhanData.getPoi_jing()), Double.parseDouble(zhanData.getPoi_wei()));
                Intent intent = new Intent(getApplication(), BasicNaviActivity.class);
                intent.putExtra("start_jing", MainApplication.center.longitude + "");
                intent.putExtra("start_wei", MainApplication.center.latitude + "");
                intent.putExtra("stop_jing", gcj[0] + "");
                intent.putExtra("stop_wei", gcj[1] + "");
                startActivity(intent);
                break;
            case R.id.tv_tab_status:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_comment:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_suit:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_submit_comment:
                if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    break;
                }
                // The static is set before starting the screen so that ZhanCommentActivity opens
                // in new-comment mode rather than reply mode.
                ZhanCommentActivity.commentType = 1;
                Intent commentIntent = new Intent(getApplication(), ZhanCommentActivity.class);
                commentIntent.putExtra("zhan_id", zhan_id);
                commentIntent.putExtra("show_txt", "有什么想吐槽的吗？来跟其他车友分享一下吧...");
                startActivity(commentIntent);
                break;
            case R.id.tv_send_comment:
                // The checks run in this order: network, then login, then non-blank text. Only one
                // toast is shown, for the first check that fails.
                if (!NetUtil.CheckNetwork(this)) {
                    Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else if (replaceBlank(et_comment.getText().toString()).equals("")) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    addComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回复评论
     */
    private void addComment() {
        // The current Unix time in seconds, minus MainMapActivity.cha and 2 more seconds. For
        // example, now 1000 and cha 5 give 993. The value is encrypted with DES3 and URL-encoded
        // as the token. If encryption throws, the token stays empty.
        long updatetime = System.currentTimeMillis() / 1000 - MainMapActivity.cha - 2;
        String token = "";
        try {
            token = URLEncoder.encode(DES3.encode(String.valueOf(updatetime)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add?userid="
                + MainApplication.userId + "&zhanid=" + zhan_id + "&comment="
                + URLEncoder.encode(et_comment.getText().toString()) + "&tel=" + MainApplication.userPhone
                + "&token=" + token;
        // In reply mode the target comment's id and author id, taken from the statics set by the
        // comment adapters, are appended to the same request.
        if (commentType == 2) {
            url = url + "&parentid=" + id + "&puserid=" + userid;
        }
        dialog.show();
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialog.cancel();
                Toast.makeText(getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                Log.e("addComment", response);
                if ("01".equals(JsonUtils.getKeyResult(response, "rtnCode"))) {
                    et_comment.setText("");
                    hideKeyboard(et_comment);
                    // After a successful send, the mode goes back to a plain comment so the next
                    // message is not sent as a reply by mistake.
                    commentType = 1;
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                    reFreshUi();
                } else {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 收藏 / 取消收藏（本地 collect.db）
     */
    private void collect() {
        // Opens a fresh database helper on every call. Each branch that writes also closes it.
        DatabaseHandler handler = new DatabaseHandler(this, "");
        if (collected) {
            handler.del(zhan_id);
            handler.close();
            collected = false;
            // MyCollectActivity removes the row on result 1
            setResult(1);
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
        } else {
            // A favourite row needs the name and counts from ZhanData, so nothing is saved until
            // getZhanInfo has succeeded.
            if (zhanData == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("zhan_id", zhan_id);
            values.put("zhan_name", zhanData.getZhan_name());
            values.put("fast_num", zhanData.getFast_num());
            values.put("slow_num", zhanData.getSlow_num());
            values.put("zhan_address", zhanData.getZhan_address());
            handler.insert(values);
            collected = true;
            // RESULT_OK tells the caller a favourite was added, as opposed to the removal result
            // set above.
            setResult(RESULT_OK);
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        }
        iv_collect.setSelected(collected);
    }

    private boolean isCollected() {
        DatabaseHandler handler = new DatabaseHandler(this, "");
        Cursor cursor = handler.getReadableDatabase().query(DatabaseHandler.TABLE_NAME_COLLECTDATA, null,
                "zhan_id=?", new String[]{zhan_id}, null, null, null);
        // Any matching row counts as saved, whatever the number of rows.
        boolean has = cursor.getCount() > 0;
        cursor.close();
        handler.close();
        return has;
    }

    /**
     * 收起回复框和键盘
     */
    public void hideKeyboard(EditText editText) {
        // Besides closing the keyboard, this hides the reply box and shows the "write comment"
        // button again. That is the resting state setTab and addComment return to.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        ll_comment.setVisibility(View.GONE);
        tv_submit_comment.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新评论列表（ZhanCommentFragment 订阅此事件）
     */
    public static void reFreshUi() {
        MyOtto.getInstance().post(new RankinglistRefreshEvent());
    }

    /**
     * 页面内容变化后重新布局，让该页按新内容显示
     */
    public static void resetViewPagerHeight(int position) {
        // Lays the pager out again only when that page is showing, because a hidden page's new
        // content does not change what is on screen.
        if (viewPager != null && viewPager.getCurrentItem() == position) {
            viewPager.requestLayout();
        }
    }

    /**
     * 去掉空格、回车、换行和制表符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The "\s*" branch already matches any run of whitespace, so every space, tab and line
            // break is removed. For example, " a b\n" becomes "ab", and null or all-blank input
            // gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    // 百度坐标(BD-09)转高德坐标(GCJ-02)，返回 {经度, 纬度}
    private double[] bdToGcj(double bdLon, double bdLat) {
        double xPi = Math.PI * 3000.0 / 180.0;
        // Shifts the point, converts it to a radius and an angle, applies a small sine correction
        // to the radius and a small cosine correction to the angle, then converts back with cos
        // and sin.
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    // 写完评论（ZhanCommentActivity）回来时刷新评论列表
    @Override
    protected void onRestart() {
        super.onRestart();
        reFreshUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen. onPause ends it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
