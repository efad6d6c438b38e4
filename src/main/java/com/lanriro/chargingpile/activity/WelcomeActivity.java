/*
 * Runs the app's splash and guide screen, then opens either an ad screen or the map screen. On
 * first launch it shows a four-page guide pager, asks for location, storage and phone-state
 * permissions, and may offer to open notification settings. On later launches it checks the
 * storage permissions and, one second later, runs a two-step socket exchange. The first step asks
 * the server for its clock and derives an offset. The second sends an init message carrying an MD5
 * token and device details, and its reply reaches the main-thread handler as message 9. The
 * handler copies ad, label and operator data into MainApplication statics and then navigates. A
 * one-second Timer also ticks from the start of the exchange; it opens the map after its sixth
 * tick unless a reply cancels it first.
 */
package com.lanriro.chargingpile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.MapsInitializer;
import com.andview.refreshview.utils.Utils;
import com.blankj.utilcode.util.CacheUtils;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.data.AdDetail;
import com.lanriro.chargingpile.data.OperatorData;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.BarColorUtil;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.ViewPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Navigation here is driven by three sources: the guide's enter button, the handler's reaction to
 * the init reply, and the timer tick. Whichever calls finish() first ends the screen.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    private ImageView img_welcome;
    Bitmap bitmap;
    private String imgUrl = "";
    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_SAVE_PERM = 124;
    public static List<AdDetail> list_ad = new ArrayList<AdDetail>();
    /**
     * Operator list shared through static fields with other screens. It is replaced, not merged,
     * each time dealOperatorData or getOperatorData parses a list.
     */
    public static List<OperatorData> ll = new ArrayList<OperatorData>();
    /**
     * Comma-separated names of operators whose status is "1", with a trailing comma. New names are
     * appended to whatever the string already holds; nothing here resets it.
     */
    public static String canCost = "";
    private RelativeLayout rl_welcome;
    private LinearLayout ll_1;
    private TextView androidd;

    private String app_version = "";
    private Socket socket;
    /**
     * Evaluated once when the class loads, so the directory under external storage is created at
     * that moment. The absolute path is returned whether or not mkdirs succeeded.
     */
    private static final String MAP_FILE_PATH = getPath(Environment.getExternalStorageDirectory() + "/cdz_map");
    private Timer mTimer;

    /**
     * Creates every missing directory level and ignores the boolean result. Callers get the path
     * even if creation failed.
     */
    private static String getPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        BarColorUtil.initStatusBarColor(this);
        //设置协议已读
        ProfileManager.getInstance().setKeyPrivacyAgreement(this, true);
        androidd = (TextView) findViewById(R.id.android);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        // Must run after androidd is looked up above, because getVersion writes the version text
        // into that view.
        getVersion();
        //保存地图缓存路径
        MapsInitializer.sdcardDir = MAP_FILE_PATH;
        // The Timer must exist before saveTask or a permission callback can reach eteinit, since
        // setTimerTasks and onDestroy both use it.
        mTimer = new Timer();
        //判断是否已显示过引导页
        boolean isGuide = ProfileManager.getInstance().getGuide(this);
        // Returning user: only the storage permissions are checked, and the socket exchange starts
        // once they are held.
        if (isGuide) {
            saveTask();
        } else {
            // First launch: requests all four permissions and swaps the version text for the guide
            // pager. The socket exchange then depends on onPermissionsGranted.
            cameraTask();
            androidd.setVisibility(View.GONE);
            ll_1.setVisibility(View.GONE);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setVisibility(View.VISIBLE);
            views = new ArrayList<View>();
            //导航page
            LayoutInflater inflater = LayoutInflater.from(this);
            one = inflater.inflate(R.layout.viewpager_guide_one, null);
            two = inflater.inflate(R.layout.viewpager_guide_two, null);
            three = inflater.inflate(R.layout.viewpager_guide_three, null);
            four = inflater.inflate(R.layout.viewpager_guide_four, null);
            // Only the last guide page has an enter button with a click listener, and onClick
            // routes that button to the map screen.
            enter = (ImageView) four.findViewById(R.id.bt_enter);
            enter.setOnClickListener(this);
            views.add(one);
            views.add(two);
            views.add(three);
            views.add(four);
            viewPager.setAdapter(new ViewPagerAdapter(views));
            viewPager.setCurrentItem(0);
            // The notification prompt appears only on the first launch, and only when
            // notifications are currently off for this app.
            boolean isEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!isEnable) {
                openNotification();
            }
        }
    }

    /**
     * 开启通知
     */
    private void openNotification() {
        // The dialog cannot be dismissed by back or outside taps, so the user must choose one of
        // the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\"充电桩\"想给您发送通知");
        builder.setMessage("\"通知\"可能包括提醒、声音和图标标记。这些可以在\"设置\"中配置。");
        builder.setCancelable(false);
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent localIntent = new Intent();
                // A new-task flag is added so the settings screen starts in its own task.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On API 9 and above this opens the system app-details page for this package,
                // where notifications can be turned on.
                if (Build.VERSION.SDK_INT >= 9) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(localIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads versionName from the package manager and shows it as "For Android V" plus the version.
     * On any failure, app_version stays "" and the label keeps its layout text.
     */
    public void getVersion() {
        try {
            PackageInfo info = getApplication().getPackageManager().getPackageInfo(
                    getApplication().getPackageName(), 0);
            app_version = info.versionName;
            androidd.setText("For Android V" + app_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tick counter shared between the timer thread and nothing else. It reaches 6 about five
     * seconds after scheduling, because the first tick runs at delay 0.
     */
    private int count = 0;

    /**
     * Fixed-rate fallback: ticks run at 0, 1, 2, 3, 4 and 5 seconds, and on the sixth the map
     * screen opens from the timer thread. A Timer that has been cancelled rejects schedule() with
     * IllegalStateException, so this works only while mTimer is still live.
     */
    private void setTimerTasks() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count++;
                Log.e("count==", count + "");
                if (count == 6) {
                    startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                    finish();
                    // Cancelling stops further ticks, so the map is opened only once by this task.
                    mTimer.cancel();
                    count = 0;
                }
            }
        }, 0, 1000);
    }

    /**
     * Step one of the exchange. It starts the fallback timer, then on a worker thread sends data
     * as one line and expects the server's clock in seconds back as one line.
     */
    public void eteinit(final String data) {
        setTimerTasks();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = "socket.server.example";
                    // The host is picked by checking whether the app's base URL contains a given
                    // host name. Otherwise a fixed numeric host is used; both branches use port
                    // 9503.
                    if (!MainApplication.url.contains("socket.server.example")) {
                        ip = "203.0.113.10";
                    } else {
                        ip = "socket.server.example";
                    }
                    // The socket field is shared with ete2, which overwrites it with its own
                    // connection.
                    socket = new Socket(ip, 9503);
                    BufferedWriter mBufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    final PrintWriter mPrintWriter = new PrintWriter(mBufferedWriter, true);
                    // The PrintWriter was built with auto-flush, so println sends the line
                    // immediately.
                    mPrintWriter.println(data);
                    StringBuilder response = new StringBuilder();
                    BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // readLine blocks until the server sends a newline or closes the stream. If it
                    // closes first, line is null, the builder holds "null", and parseInt below
                    // throws. The catch then leaves the timer to open the map.
                    String line = mBufferedReader.readLine();
                    response.append(line);

                    int stamp = (int) (System.currentTimeMillis() / 1000);

                    // Offset between the device clock and the server clock, in seconds. Example:
                    // device stamp 5000 and server reply 4900 give cha = 100.
                    MainMapActivity.cha = stamp - Integer.parseInt(response.toString());
                    // Server time divided into ten-second buckets, plus a fixed suffix. Continuing
                    // the example, at device time 5025 the result is (5025 - 100) / 10 = 492, so
                    // the string is "492" followed by the suffix. A token made near the server's
                    // own bucket therefore matches for up to ten seconds.
                    String timer = String.valueOf((System.currentTimeMillis() / 1000 - MainMapActivity.cha) / 10) + "TIMER_SALT_PLACEHOLDER";
                    String MD5 = getMD5(timer);
                    StringBuffer sb = new StringBuffer();
                    // The JSON is built by string concatenation, so values are inserted without
                    // escaping. The version name and code are fixed literals rather than
                    // app_version.
                    sb.append("{\"fun\":\"init\",\"timer\":\"" + MD5 + "\"");
                    sb.append(",\"w\":\"" + Utils.getScreenWidth(WelcomeActivity.this) + "\"");
                    sb.append(",\"h\":\"" + Utils.getScreenHeight(WelcomeActivity.this) + "\"");
                    sb.append(",\"version_name\":\"" + "3.5.7" + "\"");
                    sb.append(",\"version_code\":\"" + "95" + "\"");
                    sb.append(",\"os\":\"" + "android " + android.os.Build.VERSION.RELEASE + "\"");
                    sb.append(",\"brand\":\"" + android.os.Build.BRAND + "\"");
                    sb.append(",\"model\":\"" + android.os.Build.MODEL + "\"");
                    sb.append("}");

                    // Step two runs only if step one got a parsable clock reply. It starts on yet
                    // another worker thread.
                    ete2(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Step two: sends the init message over a fresh connection to the same host and port, and
     * reads one reply line.
     */
    public void ete2(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = "socket.server.example";
                    if (!MainApplication.url.contains("socket.server.example")) {
                        ip = "203.0.113.10";
                    } else {
                        ip = "socket.server.example";
                    }
                    socket = new Socket(ip, 9503);
                    BufferedWriter mBufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    final PrintWriter mPrintWriter = new PrintWriter(mBufferedWriter, true);
                    mPrintWriter.println(data);
                    StringBuilder response = new StringBuilder();
                    BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line = mBufferedReader.readLine();
                    response.append(line);
                    // Only a non-null reply is handed to the main thread as message 9. Cancelling
                    // the timer here keeps the fallback tick from opening the map as well. A null
                    // reply or an exception leaves the timer running, so the map opens after about
                    // five seconds.
                    if (line != null) {
                        Message mes = new Message();
                        mes.obj = line;
                        mes.what = 9;
                        handler.sendMessage(mes);
                        mTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 生成MD5
     *
     * @param pass 组合密钥
     * @return String
     */
    public static String getMD5(String pass) {
        // Returns the lowercase hex MD5 of pass, encoded with the platform default charset. It
        // returns null if any exception is thrown.
        String str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            /**
             *  使用指定的字节数组更新摘要信息
             */
            md5.update(pass.getBytes());
            str = getHashString(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 返回摘要
     *
     * @param digest 摘要
     * @return String
     */
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        // Each byte becomes exactly two hex digits, so an MD5 digest gives 32 characters. Example:
        // byte 0xA3, which is -93 as a signed Java byte, gives (b >> 4) & 0xf = 0xa and b & 0xf =
        // 0x3, so "a3". Masking after the sign-extending shift drops the extra one bits.
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase();
    }


    // 从服务器获取图片
    private Drawable loadImageFromNetwork(String imageUrl) {
        // Blocking network read that must run off the main thread. It decodes the stream into a
        // Drawable and posts it as message 19. It returns null when opening or reading the URL
        // throws an IOException.
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), "adout.jpg");
            Message msg = new Message();
            msg.obj = drawable;
            msg.what = 19;
            handler.sendMessage(msg);
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }

        return drawable;
    }

    /**
     * Writes the bitmap as a PNG named welcome_pic under appcache/ in external storage. mkdir
     * creates only that last folder level, and the IOException from creating the file is
     * swallowed.
     */
    public void saveBitmap(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory() + File.separator
                + "appcache/";
        File folder = new File(path);
        File filePic = new File(path, "welcome_pic");
        try {
            if (!folder.exists()) {
                folder.mkdir();
            }
            filePic.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper. Messages
     * posted from the socket and HTTP worker threads are therefore handled where views and
     * startActivity can be used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to the ad request in submitPic: a JSON array whose first object's img
                // value is stored in the img field.
                case 1:
                    try {
                        org.json.JSONArray json = new org.json.JSONArray(msg.obj.toString());
                        JSONObject jsonObject = new JSONObject(json.get(0).toString());
                        img = jsonObject.getString("img");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        // The init reply's data object holds the keys read below: ad_major, ad,
                        // ad_detail, huodonglabel and levellabel.
                        String data_str = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                        //广告
                        String ad_major = JsonUtils.getKeyResult(data_str, "ad_major");
                        // A non-empty ad_major marks an active campaign. Its fields are copied,
                        // the operator list is loaded from preferences or resources instead of the
                        // network, and HomeAdActivity opens with the ad's details as extras.
                        if (EmptyUtils.isNotEmpty(ad_major)) {
                            MainApplication.haveActivity = true;
                            MainApplication.ad_major = ad_major;
                            img = JsonUtils.getKeyResult(ad_major, "img");
                            url = JsonUtils.getKeyResult(ad_major, "url");
                            String content = JsonUtils.getKeyResult(ad_major, "content");
                            String icon = JsonUtils.getKeyResult(ad_major, "icon");
                            String title = JsonUtils.getKeyResult(ad_major, "title");
                            String is_dui = JsonUtils.getKeyResult(ad_major, "is_dui");
                            // is_dui equal to "1" makes this ad's link the app-wide current_url.
                            // equals is called on is_dui, so a missing value that comes back null
                            // would throw into the catch, which opens the map.
                            if (is_dui.equals("1")) {
                                MainApplication.current_url = url;
                            }
                            dealOperatorData();
                            // The image URL is the base URL plus the upload path plus the image
                            // name. With an img value of "a.png" it ends in
                            // "/zhannew//uploadfile/a.png".
                            imgUrl = MainApplication.url + "/zhannew/" + "/uploadfile/" + img;
                            if (!imgUrl.toString().equals("")) {
                                Intent in = new Intent(getApplication(), HomeAdActivity.class);
                                in.putExtra("imgUrl", imgUrl);
                                in.putExtra("url", url);
                                in.putExtra("content", content);
                                in.putExtra("icon", icon);
                                in.putExtra("title", title);
                                in.putExtra("is_dui", is_dui);
                                startActivity(in);
                                WelcomeActivity.this.finish();
                                WelcomeActivity.this.overridePendingTransition(0, 0);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                                        finish();
                                    }
                                }, 2000);
                            }
                        } else {
                            // Without a major ad, the operator list is fetched from the server
                            // asynchronously instead.
                            getOperatorData();
                        }
                        //开屏幕广告
                        String ad_str = JsonUtils.getKeyResult(data_str, "ad");
                        // ad_detail, when present, replaces the application's ad-detail list
                        // parsed as AdDetail objects.
                        String ad_detail = JsonUtils.getKeyResult(data_str, "ad_detail");
                        if (EmptyUtils.isNotEmpty(ad_detail)) {
                            MainApplication.list_addetail = JsonUtils.parseToObjectList(ad_detail, AdDetail.class);
                        }
                        //活动标签
                        String huodonglabel = JsonUtils.getKeyResult(data_str, "huodonglabel");
                        //等级标签
                        String levellabel = JsonUtils.getKeyResult(data_str, "levellabel");
                        // Only a null levellabel falls back, first to the cached copy and then to
                        // the bundled string resource. Whatever is chosen is cached again, so the
                        // next launch without server data reuses it.
                        if (levellabel == null) {
                            levellabel = CacheUtils.getInstance().getString("levellabel");
                            if (levellabel == null) {
                                levellabel = getResources().getString(R.string.app_level_label);
                                LogUtils.e("本地读取");
                            }
                        }
                        CacheUtils.getInstance().put("levellabel", levellabel);
                        // Level names are read from levellabel under keys "1" to "5".
                        MainApplication.level_one = JsonUtils.getKeyResult(levellabel, "1");
                        MainApplication.level_two = JsonUtils.getKeyResult(levellabel, "2");
                        MainApplication.level_three = JsonUtils.getKeyResult(levellabel, "3");
                        MainApplication.level_four = JsonUtils.getKeyResult(levellabel, "4");
                        MainApplication.level_five = JsonUtils.getKeyResult(levellabel, "5");
                        // Only the first element's meg value is used as the activity label.
                        if (EmptyUtils.isNotEmpty(huodonglabel)) {
                            JSONArray array = JSON.parseArray(huodonglabel);
                            if (array.size() > 0) {
                                String str = array.getJSONObject(0).toString();
                                MainApplication.huodonglabel = JsonUtils.getKeyResult(str, "meg");
                            }
                        }
                        // The major ad has already started its screen, so the splash ad below is
                        // skipped.
                        if (EmptyUtils.isNotEmpty(ad_major)) {
                            break;
                        }
                        // With no ad, the map opens after one second. No return follows, so the
                        // parsing below still runs on the same ad_str.
                        if (EmptyUtils.isEmpty(ad_str)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                                    finish();
                                }
                            }, 1000);
                        }
                        JSONArray data_array = JSON.parseArray(ad_str);
                        // Only the first element of the ad array is shown. Unlike the major ad,
                        // its advertiser is also passed to HomeAdActivity.
                        if (EmptyUtils.isNotEmpty(data_array) && data_array.size() > 0) {
                            String str = data_array.getJSONObject(0).toString();
                            img = JsonUtils.getKeyResult(str, "img");
                            url = JsonUtils.getKeyResult(str, "url");
                            String content = JsonUtils.getKeyResult(str, "content");
                            String icon = JsonUtils.getKeyResult(str, "icon");
                            String title = JsonUtils.getKeyResult(str, "title");
                            String is_dui = JsonUtils.getKeyResult(str, "is_dui");
                            String advertiser = JsonUtils.getKeyResult(str, "advertiser");
                            if (is_dui.equals("1")) {
                                MainApplication.current_url = url;
                            }
                            imgUrl = MainApplication.url + "/zhannew/" + "/uploadfile/" + img;
                            if (!imgUrl.toString().equals("")) {
                                Intent in = new Intent(getApplication(), HomeAdActivity.class);
                                in.putExtra("imgUrl", imgUrl);
                                in.putExtra("url", url);
                                in.putExtra("content", content);
                                in.putExtra("icon", icon);
                                in.putExtra("title", title);
                                in.putExtra("is_dui", is_dui);
                                in.putExtra("advertiser", advertiser);
                                startActivity(in);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                                        finish();
                                    }
                                }, 2000);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parsing failure sends the user to the map, unless a navigation
                        // earlier in this message has already finished the screen.
                        if (!isFinishing()) {
                            startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                            finish();
                        }
                    }
                    break;
                // Posted by submitPic when the ad request throws or its body cannot be read.
                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Image name and link of the most recently parsed ad, written by messages 1 and 9.
     */
    String img = "", url = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle events to the analytics and push SDKs, which expect paired resume and
        // pause calls.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages and the delayed eteinit runnables posted through this handler.
        // Cancelling the timer stops the tick from opening the map after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        mTimer.cancel();
    }

    /**
     * Builds the ad request URL on a worker thread, then performs the blocking request in
     * submitPic on that same thread.
     */
    private void getStartPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    final long timestamp = System.currentTimeMillis() / 1000;
                    // The token is the current Unix time in seconds minus 7200, encrypted with
                    // DES3 and URL-encoded. If that throws, url stays null when passed on.
                    String input = String.valueOf(timestamp - 7200);
                    String timer = URLEncoder.encode(DES3.encode(input));
                    url = MainApplication.url + "/zhannew/basic/web/index.php/ad/get?timer=" + timer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submitPic(url);
            }
        }).start();
    }

    /**
     * Synchronous request. Only status 200 reaches the handler as message 1; any other status
     * posts nothing. A thrown exception posts message 3.
     */
    private void submitPic(String url) {
        Request requests = new Request.Builder()
                .url(url)
                .build();

        try {
            if (requests != null) {
                Response response = OkHttpUtil.execute(requests);
                if (response.code() == 200) {
                    try {
                        String str = response.body().string();

                        Message mes = new Message();
                        mes.obj = str;
                        mes.what = 1;
                        handler.sendMessage(mes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message mes = new Message();
                        mes.what = 3;
                        handler.sendMessage(mes);
                    }
                }
            } else {
                Message mes = new Message();
                mes.what = 3;
                handler.sendMessage(mes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message mes = new Message();
            mes.what = 3;
            handler.sendMessage(mes);
        }

    }

    //ViewPager引导页
    private ImageView enter, oneIv, twoIv, threeIv, fourIv;
    private View one, two, three, four;
    private ViewPager viewPager;
    private List<View> views;

    /**
     * bt_enter on the last guide page opens the map. The guide ids step the pager forward, and the
     * third one also opens the map at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_enter:
                startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                finish();
                break;
            case R.id.guideone:
                viewPager.setCurrentItem(1);
                break;
            case R.id.guidetwo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.guidethree:
                viewPager.setCurrentItem(3);
                startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                finish();
                break;
        }
    }

    /**
     * Reads the stored operator JSON, falling back to the bundled list when it is empty. It
     * replaces ll and appends enabled names to canCost; with operators A (status "1"), B ("0") and
     * C ("1"), canCost gains "A,C,".
     */
    private void dealOperatorData() {
        //运营商数据处理
        String operator = ProfileManager.getInstance().getKeyOperator(getApplicationContext());
        boolean empty = StringUtils.isEmpty(operator);
        if (empty) {
            operator = getResources().getString(R.string.app_operator_list);
        }
        ll = new Gson().fromJson(operator, new TypeToken<List<OperatorData>>() {
        }.getType());
        // getStatus().equals is called on each element, so an operator without a status would
        // throw into the handler's catch.
        for (int i = 0; i < ll.size(); i++) {
            if (ll.get(i).getStatus().equals("1")) {
                canCost = canCost + ll.get(i).getName() + ",";
            }
        }

    }

    /**
     * Asynchronous GET of the operator list. Errors are ignored, leaving ll and canCost unchanged.
     */
    private void getOperatorData() {
        String urlstr = MainApplication.url + "/zhannew/basic/web/index.php/suppiler/suppiler-list";
        OkHttpUtils.get().url(urlstr).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String code = JsonUtils.getKeyResult(response, "code");
                // Only when the response code is "200" is data saved to preferences. This is the
                // copy dealOperatorData reads on a later launch.
                if (code.equals("200")) {
                    String data = JsonUtils.getKeyResult(response, "data");
                    ProfileManager.getInstance().setAppOperator(getApplicationContext(), data);
                    ll = new Gson().fromJson(data, new TypeToken<List<OperatorData>>() {
                    }.getType());
                    for (int i = 0; i < ll.size(); i++) {
                        if (ll.get(i).getStatus().equals("1")) {
                            canCost = canCost + ll.get(i).getName() + ",";
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. It also runs the @AfterPermissionGranted method once every
        // permission for that code is held.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 只检查第一个权限
        for (String str : perms) {
            // The socket exchange starts one second later only when that first granted entry is
            // WRITE_EXTERNAL_STORAGE.
            if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //有权限
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eteinit("{\"fun\":\"timer\"}");
                    }
                }, 1000);
            }
            break;
        }
    }

    /**
     * Reacts only when the first denied permission is external storage. It shows a dialog that
     * cannot be cancelled and has a single button.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 只检查第一个权限
        for (String str : perms) {
            if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //拒绝获取SD卡权限
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("充电桩想要获取您的相关权限，是否允许？");
                builder.setCancelable(false);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permanently denied permissions can only be changed in app settings. That
                        // screen is opened for a result so onActivityResult can check again.
                        // Otherwise the storage permissions are requested again under
                        // RC_SAVE_PERM.
                        if (EasyPermissions.somePermissionPermanentlyDenied(WelcomeActivity.this, perms)) {
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(settingsIntent, RC_SAVE_PERM);
                        } else {
                            EasyPermissions.requestPermissions(WelcomeActivity.this,
                                    "充电桩想要获取您的相关权限，是否允许？",
                                    RC_SAVE_PERM,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    }
                });
                builder.create().show();
            }
            break;
        }
    }

    /**
     * Coming back from the settings screen reruns saveTask. That either starts the exchange or
     * asks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页返回后重新检查存储权限
        if (requestCode == RC_SAVE_PERM) {
            saveTask();
        }
    }

    /**
     * 启动权限申请
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // When all four permissions are already held, nothing further happens here. The
        // first-launch guide stays on screen until the user leaves it.
        if (isPermissionOK()) {
            //已获得权限

        } else {
            //权限请求
            EasyPermissions.requestPermissions(this,
                    "充电桩想要获取您的相关权限，是否允许？",
                    RC_CAMERA_PERM,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 读取SD卡权限
     */
    @AfterPermissionGranted(RC_SAVE_PERM)
    public void saveTask() {
        // With both storage permissions held, the socket exchange starts after one second.
        // Otherwise a request is made, and its result comes back through onPermissionsGranted or
        // onPermissionsDenied.
        if (isSavePermissionOK()) {
            //已获得权限
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eteinit("{\"fun\":\"timer\"}");
                }
            }, 1000);
        } else {
            //权限请求
            EasyPermissions.requestPermissions(this,
                    "充电桩想要获取您的相关权限，是否允许？",
                    RC_CAMERA_PERM,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 判断是是否有权限
     */
    private boolean isPermissionOK() {
        // True only when location, both storage permissions and phone state are all granted.
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 判断是是否有权限
     */
    private boolean isSavePermissionOK() {
        // True only when both external-storage permissions are granted.
        return EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 删除文件和文件夹
     *
     * @param file
     */
    public static void DeleteFile(File file) {
        // Recursively deletes a file or a directory tree, ignoring every delete result. A path
        // that does not exist is left alone.
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // listFiles returns null when the directory cannot be read. That case is handled
                // like an empty directory: a single delete attempt.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                // Children are removed first, because a directory can only be deleted once it is
                // empty.
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }
}
