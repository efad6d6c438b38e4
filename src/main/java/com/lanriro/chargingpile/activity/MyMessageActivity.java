/*
 * Shows a three-page message screen: a tab row above a ViewPager, plus a comment bar for posting a
 * reply. A tap on a tab only calls setCurrentItem. The pager then reports the new page to
 * MyListener, and setBackground restyles the tabs from that index, so tab styling follows the
 * pager rather than the tap. Submitting the bar runs addComment on a worker thread, which reads
 * the reply target from the commentInfo preferences and sends a GET request with a time-based
 * token. On create, msgStatus counts visits while notifications are off and asks the user to
 * enable them at certain counts.
 */
package com.lanriro.chargingpile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.adapter.ViewPagerFragmentAdapter;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.fragment.MyMessageFragment;
import com.lanriro.chargingpile.fragment.NewMyMessageFragment;
import com.lanriro.chargingpile.fragment.SystemInfoFragment;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.NetUtil;
import com.lanriro.chargingpile.util.NotificationsUtils;
import com.lanriro.chargingpile.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONObject;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

/**
 * 消息中心
 */
public class MyMessageActivity extends FragmentActivity implements OnClickListener{
    /**
     * iv_havemessage and iv_havepinglun are unread badges, set from MainMapActivity counters in
     * initView. The system badge is also cleared whenever page 2 is opened.
     */
    private ImageView iv_back,iv_havemessage, iv_havepinglun;
    /**
     * rl_mdpl is bound to R.id.rl_wdpl and selects page 0. rl_wfcd is bound to R.id.rl_xtxxx and
     * selects page 1. rl_xtxx selects page 2. setBackground uses the same pairing.
     */
    private RelativeLayout rl_mdpl, rl_xtxx, rl_wfcd;
    private TextView tv_wdpl,tv_xtxx,tv_wfcd;
    private ImageView iv_wdpl,iv_xtxx,iv_wfcd;
    private ViewPagerFragmentAdapter adapter;
    /**
     * Public static, so they can be reached through the class. initView overwrites them on every
     * onCreate, so they refer to the most recently created instance.
     */
    public static ViewPager viewPager;
    public static MyMessageFragment addMyMessageFragment;
    public static NewMyMessageFragment addNewMyMessageFragment;
    public static SystemInfoFragment addSystemInfoFragment;
    private TextView tv_submit;
    /**
     * Comment bar and its input, also static. The submit handler reads the text, and a successful
     * post in addComment clears it and hides the bar.
     */
    public static LinearLayout ll_comment;
    public static EditText et_comment;
    /**
     * One listener instance routes every page change, from swipes and from tab taps, to
     * setBackground.
     */
    private MyListener listener = new MyListener();
    private LoadingDialog dialog;
    /**
     * Fetched once in onCreate and reused by onClick to close the keyboard.
     */
    private InputMethodManager imm;
    /**
     * Visit count last read by msgStatus from ProfileManager.
     */
    private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        BarColorUtil.initStatusBarColor(this);
        // Created once and reused. It is shown before each comment request and cancelled in that
        // request's response or error callback. Taps outside cannot dismiss it.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        AutoLayout.getInstance().auto(this);
        if (imm == null){
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        initView();
        msgStatus();
    }
    private void initView() {
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        et_comment = (EditText)findViewById(R.id.et_commet);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_havemessage = (ImageView) findViewById(R.id.iv_havemessage);//有未读的系统消息时显示
        // The system badge shows only for a positive count. The comment badge below hides only at
        // exactly zero, so a negative comment count still shows it.
        if (MainMapActivity.system_unread > 0) {
            iv_havemessage.setVisibility(View.VISIBLE);
        } else {
            iv_havemessage.setVisibility(View.GONE);
        }
        iv_havepinglun = (ImageView) findViewById(R.id.iv_havepinglun);//有未读的评论时显示
        if (MainMapActivity.comment_unread == 0) {
            iv_havepinglun.setVisibility(View.GONE);
        } else {
            iv_havepinglun.setVisibility(View.VISIBLE);
        }
        rl_xtxx = (RelativeLayout) findViewById(R.id.rl_xtxx);
        rl_xtxx.setOnClickListener(this);
        rl_mdpl = (RelativeLayout) findViewById(R.id.rl_wdpl);
        rl_mdpl.setOnClickListener(this);
        rl_wfcd = (RelativeLayout) findViewById(R.id.rl_xtxxx);
        rl_wfcd.setOnClickListener(this);

        tv_xtxx = (TextView)findViewById(R.id.tv_xtxx);
        tv_wdpl = (TextView)findViewById(R.id.tv_wdpl);
        tv_wfcd = (TextView)findViewById(R.id.tv_xtxxx);
        iv_xtxx = (ImageView)findViewById(R.id.iv_xtxx);
        iv_wfcd = (ImageView)findViewById(R.id.iv_xtxxx);
        iv_wdpl = (ImageView)findViewById(R.id.iv_wdpl);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        addNewMyMessageFragment = new NewMyMessageFragment();
        addSystemInfoFragment = new SystemInfoFragment();
        addMyMessageFragment = new MyMessageFragment();
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        // Insertion order fixes the page index: MyMessageFragment is 0, NewMyMessageFragment is 1
        // and SystemInfoFragment is 2. These match the setCurrentItem calls in onClick.
        adapter.addFragment(addMyMessageFragment);
        adapter.addFragment(addNewMyMessageFragment);
        adapter.addFragment(addSystemInfoFragment);
        // With three pages, a limit of 2 keeps every fragment attached, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(listener);
        viewPager.setAdapter(adapter);
    }
    /**
     * Removes only the plain space character; tabs and line breaks stay. A null str throws
     * NullPointerException.
     */
    public String removeAllSpace(String str) {
        return str.replace(" ", "");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // When mainSkip equals "1", the map screen is relaunched before finishing.
                // mainSkip is then reset to empty so a later back press does not relaunch it
                // again. mainSkip must not be null here.
                if (MainApplication.mainSkip.equals("1")){
                    startActivity(new Intent(getApplicationContext(),MainMapActivity.class));
                    MainApplication.mainSkip = "";
                }

                finish();
                // Passing 0 for both animations turns off the exit transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.rl_wdpl:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_xtxx:
                viewPager.setCurrentItem(2);
                // Leaving for page 2 hides an open comment bar and sets the window soft input
                // state to hidden. The system-message badge is cleared because that page is being
                // opened.
                if (ll_comment.getVisibility()==View.VISIBLE){
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    ll_comment.setVisibility(View.GONE);
                }
                iv_havemessage.setVisibility(View.GONE);
                break;
            case R.id.rl_xtxxx:
                // Page 1 also hides the bar, but closes the keyboard through the input method
                // manager using the tapped view's window token.
                viewPager.setCurrentItem(1);
                if (ll_comment.getVisibility()==View.VISIBLE){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    ll_comment.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_submit:
                // Checks run in order: close the keyboard, then network, then login (redirecting
                // to LoginActivity), then empty text, then text that
                // NewZhanDetailsActivity.replaceBlank reduces to empty. Only input that passes all
                // of them is posted.
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0); //强制隐藏键盘
                if (!NetUtil.CheckNetwork(this)) {
                    Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else if (!MainApplication.isLogin()) {
                    Toast.makeText(getApplication(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else if (et_comment.getText().toString().equals("") ) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                }else if (NewZhanDetailsActivity.replaceBlank(et_comment.getText().toString()).equals("")) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else if (MainApplication.isLogin() && et_comment.getText().toString() != "") {
                    // The dialog is shown on the main thread before the worker starts; the
                    // callbacks in addComment cancel it.
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //子线程中运行耗时的任务,比如从网络请求数据
                            try {
                                // If addComment throws before the request is sent, the exception
                                // is only printed and the loading dialog stays shown.
                                addComment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /****
     * 发起评论
     *
     * @throws Exception
     */
    private void addComment() throws Exception {
        // The reply target comes from the commentInfo preferences. Any missing key becomes an
        // empty string and is sent as an empty parameter.
        SharedPreferences message = getSharedPreferences("commentInfo", Context.MODE_PRIVATE);
        String parentid = message.getString("parentid", "");//评论id
        String puserid = message.getString("puserid", "");//评论用户id
        String zhan_id = message.getString("zhan_id", "");//评论站点id

        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        // Shifts device seconds by the offset MainMapActivity.cha, then subtracts 2 more. For
        // example, appTime 1000000 and cha 30 give 999968, which becomes the token input.
        long updatetime = appTime - MainMapActivity.cha - 2;
        Log.i("updatetime(long)---", updatetime + "");
        Log.i("cha---", MainMapActivity.cha + "");
        String updateTime = String.valueOf(updatetime);
        String replyAndReplyCommentId = "&parentid=" + parentid + "&puserid=" + puserid;
        // The query carries the user id, station id, URL-encoded comment text and phone. It also
        // carries the DES3-encoded time as token, with the parentid and puserid pair appended
        // last.
        String url = MainApplication.url + "/zhannew/basic/web/index.php/tpappcomments/add?userid="
                + MainApplication.userId + "&zhanid=" + zhan_id + "&comment="
                + URLEncoder.encode(et_comment.getText().toString()) + "&tel=" + MainApplication.userPhone
                + "&token=" + URLEncoder.encode(DES3.encode(updateTime)) + replyAndReplyCommentId;
        // Connect and read timeouts are both 10 seconds.
        OkHttpUtils.get()
                .url(url)
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure only cancels the loading dialog. No message is shown, and the
                        // text stays in the field for another try.
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        // The keyboard and dialog close before parsing, so they are dismissed
                        // whatever the response contains.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
                        dialog.cancel();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // rtnCode "01" is the success branch: the field is cleared, its hint
                            // restored and the bar hidden. Any other code keeps the text and shows
                            // a failure toast. Unparsable JSON is only printed.
                            if (jsonObject.getString("rtnCode").equals("01")) {
                                et_comment.setText("");
                                et_comment.setHint("说点什么吧...");
                                ll_comment.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    public class MyListener implements OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {}
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageSelected(int arg0) {
            setBackground(arg0);
        }
    }
    /**
     * Restyles the tab row for the selected page. The active tab gets bg_lv and the lvse text
     * color, the others bg_hui and ui_62. An index other than 0, 1 or 2 changes nothing.
     */
    private void setBackground(int selItem) {
        if (selItem == 0) {
            rl_mdpl.setBackgroundResource(R.drawable.bg_lv);
            rl_xtxx.setBackgroundResource(R.drawable.bg_hui);
            rl_wfcd.setBackgroundResource(R.drawable.bg_hui);
            tv_wdpl.setTextColor(getResources().getColor(R.color.lvse));
            // Page 0 swaps the iv_wdpl and iv_xtxx icons. Unlike the other pages, it leaves the
            // comment bar as it is.
            iv_wdpl.setImageResource(R.drawable.wdpl_l);

            tv_xtxx.setTextColor(getResources().getColor(R.color.ui_62));
            tv_wfcd.setTextColor(getResources().getColor(R.color.ui_62));
            iv_xtxx.setImageResource(R.drawable.xtxx_h);

        } else if (selItem == 1) {
            // Page 1 changes only backgrounds and text colors; the icons keep their previous
            // state.
            rl_xtxx.setBackgroundResource(R.drawable.bg_hui);
            rl_wfcd.setBackgroundResource(R.drawable.bg_lv);
            rl_mdpl.setBackgroundResource(R.drawable.bg_hui);
            tv_wdpl.setTextColor(getResources().getColor(R.color.ui_62));
            tv_xtxx.setTextColor(getResources().getColor(R.color.ui_62));
            tv_wfcd.setTextColor(getResources().getColor(R.color.lvse));
            if (ll_comment.getVisibility() == View.VISIBLE) {
                ll_comment.setVisibility(View.GONE);
            }
        } else if (selItem == 2) {
            // Page 2 switches both icons, hides the comment bar and clears the system-message
            // badge, matching a tap on rl_xtxx.
            rl_xtxx.setBackgroundResource(R.drawable.bg_lv);
            rl_mdpl.setBackgroundResource(R.drawable.bg_hui);
            rl_wfcd.setBackgroundResource(R.drawable.bg_hui);
            tv_xtxx.setTextColor(getResources().getColor(R.color.lvse));
            iv_xtxx.setImageResource(R.drawable.xtxx_l);
            tv_wdpl.setTextColor(getResources().getColor(R.color.ui_62));
            tv_wfcd.setTextColor(getResources().getColor(R.color.ui_62));
            iv_wdpl.setImageResource(R.drawable.wdpl_h);
            if (ll_comment.getVisibility() == View.VISIBLE) {
                ll_comment.setVisibility(View.GONE);
            }
            Log.d("pinglun===button", "" + MainMapActivity.have_message);
            iv_havemessage.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records the time this screen is
        // in front.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void msgStatus() {
        // Only API levels above 19 are checked; older devices are never prompted.
        int sdk_version = Build.VERSION.SDK_INT;
        Log.e("sdk_version==", sdk_version + "");
        if (sdk_version>19) {
            final boolean isOpened = NotificationsUtils.isNotificationEnabled(this);//判断通知是否开启
            if (!isOpened) {
                // The stored count grows by one on each visit while notifications are off, and the
                // prompt appears when the new value is 30, 60 or 90. For example, a stored 29
                // becomes 30 and shows the dialog. Past 90, the count keeps growing with no
                // further prompts unless it is reset.
                count = ProfileManager.getInstance().getMsgStatusNo(this);
                int countInt = count + 1;
                if (countInt == 30 || countInt == 60 || countInt == 90) {
                    new AlertDialog(this).builder().setMsg("当收到消息时，我们会即时给您推送消息，检测到您没有打开消息通知，快去开启吧")
                            .setPositiveButton("去开启", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showInstalledAppDetails(MyMessageActivity.this, "com.lanriro.chargingpile");
                                    // Choosing to open settings resets the count to 0, so the
                                    // 30-visit cycle starts over.
                                    ProfileManager.getInstance().setMsgStatusNo(MyMessageActivity.this, 0);
                                }
                            }).setNegativeButton("忽略", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignoring stores the new count, so the next prompt comes at the next
                            // of 60 or 90.
                            ProfileManager.getInstance().setMsgStatusNo(MyMessageActivity.this, countInt);
                        }
                    }).show();
                } else {
                    ProfileManager.getInstance().setMsgStatusNo(MyMessageActivity.this, countInt);
                }
                Log.e("count===", countInt + "");
            }
        }
    }

    /**
     跳填转到系统设置页面
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        // Builds an intent for this app's details screen in system settings; msgStatus passes the
        // activity itself as the context.
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
