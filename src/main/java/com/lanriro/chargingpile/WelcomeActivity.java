/*
 * Runs the launch screen: on first use it shows a three-page guide pager, otherwise it performs a
 * two-step socket handshake with a TCP gateway and routes on the reply. The first step reads the
 * server's clock and turns it into an MD5 token; the second sends that token in an init request
 * whose JSON reply reaches the main-thread handler as message 9 and decides between
 * HomeAdActivity, which shows an advertisement, and MainMapActivity. Worker threads never touch
 * views; they pass results to the handler by message code. A one-second Timer started with the
 * handshake is the fallback that opens the main map if no reply cancels it first.
 */
package com.lanriro.chargingpile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.ProfileManager;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.OkHttpUtil;
import com.lanriro.chargingpile.view.ViewPagerAdapter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    // 此代码表示定义了一个变量viewPager，类型是ViewPager
    private ViewPager viewPager;

    // 引导页面的View变量
    private View one;
    private View two;
    private View three;
    private ImageView oneIv;
    private ImageView twoIv;
    private ImageView threeIv;
    private ImageView fourIv;
    Bitmap bitmap;
    // 存放引导页面的容器
    private List<View> views;
    private ImageView img_welcome;
    private RelativeLayout rl_welcome;
    private String imgUrl = "";
    String img = "";
    String url = "";
    /**
     * Shared by both handshake threads; each call to eteinit or ete2 opens a new connection and
     * stores it here, replacing the previous reference.
     */
    private Socket socket;
    /**
     * 一次计时器，此处对应着 欢迎页面
     */
    private Timer mTimer;
    /**
     * Counts fallback timer ticks, is written only on the timer thread, and is reset to zero after
     * the sixth tick.
     */
    private int count = 0;

    private ImageView enter;

    // 四个页面
    private View four;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        mTimer = new Timer();
        /**
         * 下面表示定义了一个Handler，它的作用就是将一些要执行的代码方到一个消息队列中，同时它会在拿到消息时处理它   ----对应欢迎页面
         */
        boolean guide = ProfileManager.getInstance().getGuide(this);
        if (guide) {
            // Posted on the activity's handler, so onDestroy's removeCallbacksAndMessages drops it
            // if the screen closes within the first second.
            handler.postDelayed(new Runnable() {
                // 延迟一秒后向服务器请求初始化
                @Override
                public void run() {
                    eteinit("{\"fun\":\"timer\"}");
                }
            }, 1000);
        } else {

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setVisibility(View.VISIBLE);
            // 实例化ArrayList对象
            views = new ArrayList<>();

            // 实例化引导页面，有三个
            one = LayoutInflater.from(this).inflate(R.layout.viewpager_guide_one, null);
            two = LayoutInflater.from(this).inflate(R.layout.viewpager_guide_two, null);
            three = LayoutInflater.from(this).inflate(R.layout.viewpager_guide_three, null);
            // The enter button lives inside the third inflated page, so it must be looked up on
            // that view, not through the activity's findViewById.
            enter = (ImageView) three.findViewById(R.id.bt_enter);
            enter.setOnClickListener(this);
            // 将三个页面放到list中
            views.add(one);
            views.add(two);
            views.add(three);
            // 实例化ViewPagerAdapterAdapter对象
            viewPager.setAdapter(new ViewPagerAdapter(views));
            // 设置当前页面
            viewPager.setCurrentItem(0);
        }
    }


    // 每秒计数一次，六秒后仍未跳转则直接进入主界面
    private void setTimerTasks() {
        // The first run comes at once (delay 0) and then every 1000 ms, so count reaches 6 on the
        // run at about 5 s: t=0 gives 1, t=1s gives 2, and so on up to t=5s giving 6. Since
        // eteinit is posted 1 s after onCreate, the fallback fires about 6 s after launch.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count++;
                Log.e("count==", count + "");
                if (count == 6) {
                    startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                    WelcomeActivity.this.finish();

                    mTimer.cancel();
                    count = 0;
                }
            }
        }, 0, 1000);
    }

    public void eteinit(final String params) {
        // The fallback is armed before the network thread starts, so a failed handshake still
        // leads to the main map.
        setTimerTasks();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The PrintWriter below is created with autoflush true, so println sends the
                    // request line at once; the reply is read as a single line.
                    socket = new Socket("tcp-gateway.example", 9503);

                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(
                                    socket.getOutputStream())), true);

                    /* 向服务器端发送一条消息 */
                    out.println(params);

                    /* 读取来自服务器的数据 */
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    String msg = br.readLine();

                    Log.e("msg_init", msg);
                    // Reconstructs the server clock: with a device time of 1000 s and a server
                    // reply of 990, cha is 10 and time2 is 990. Dividing by 10 groups seconds into
                    // 10-second buckets, so 990 through 999 all hash "99" plus the suffix to the
                    // same token.
                    int time = (int) (System.currentTimeMillis() / 1000);
                    int cha = time - Integer.parseInt(msg);
                    long time2 = System.currentTimeMillis() / 1000-cha;
                    String Token = getMD5(
                            String.valueOf(time2 / 10)
                                    + "TOKEN_SALT");
                    ete2("{\"fun\":\"init\",\"timer\":\"" + Token + "\"}");

                } catch (Exception e) {

                }
            }
        }).start();
    }

    public void ete2(final String params) {
        Log.e("!!!!!", params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket("tcp-gateway.example", 9503);

                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(new OutputStreamWriter(
                                    socket.getOutputStream())), true);

                    /* 向服务器端发送一条消息 */
                    out.println(params);

                    /* 读取来自服务器的数据 */
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    String msg = br.readLine();
                    // Only a non-null first line is forwarded. Cancelling the timer afterwards
                    // stops the fallback from opening the main map a second time once the handler
                    // takes over routing.
                    if (msg != null) {
                        Message mes = new Message();
                        mes.obj = msg;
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
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if hashing throws.
     */
    public static String getMD5(String content) {
        String res = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            res = getHashString(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        // Each byte becomes two hex digits, high nibble first: byte 0xAB (-85 as a Java byte)
        // gives (b >> 4) & 0xf = 10, so "a", then b & 0xf = 11, so "b". The masks discard sign
        // extension, so every byte yields exactly two characters.
        for (byte b : digest.digest()) {
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString().toLowerCase();
    }

    // 点击 进入 直接进主界面
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guideone:
                viewPager.setCurrentItem(1);
                break;
            case R.id.guidetwo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.guidethree:
                // No break here, so this case continues into the bt_enter case below.
                viewPager.setCurrentItem(3);
            case R.id.bt_enter:
                startActivity(new Intent(this, MainMapActivity.class));
                finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Result of submitPic: the body must be a JSON array whose first object has an img
                // field; that value is stored in img and logged.
                case 1:

                    try {

                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());
                        img = jsonObj.getString("img");

                        Log.e("!!!!!pic", MainApplication.url + "/zhannew//uploadfile/" + img);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    Toast.makeText(getApplication(), "服务器处理错误", Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Init reply from ete2: reads data, then its ad field as a JSON array, and builds
                // the advertisement from the first element.
                case 9:
                    try {
                        Log.e("welcome===msg", msg.obj.toString());
                        String data = JsonUtils.getKeyResult(msg.obj.toString(), "data");
                        Log.e("welcome===", data);
                        String ad = JsonUtils.getKeyResult(data, "ad");
                        // With no ad, the main map opens after 2 s through a new Handler that
                        // onDestroy does not clear.
                        if (ad == null)
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                                    finish();
                                }
                            }, 2000);
                        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(ad);
                        if (jsonArray != null) {
                            String welcome_ad = jsonArray.getJSONObject(0).toString();

                            img = JsonUtils.getKeyResult(welcome_ad, "img");
                            Log.e("img===", img);
                            url = JsonUtils.getKeyResult(welcome_ad, "url");
                            Log.e("url===", url);
                            String content = JsonUtils.getKeyResult(welcome_ad, "content");
                            Log.e("content===", content);
                            String icon = JsonUtils.getKeyResult(welcome_ad, "icon");
                            Log.e("icon===", icon);
                            String title = JsonUtils.getKeyResult(welcome_ad, "title");
                            Log.e("title===", title);
                            String is_dui = JsonUtils.getKeyResult(welcome_ad, "is_dui");
                            // When is_dui is "1", the ad's url is also stored in
                            // MainApplication.current_url for use elsewhere in the app.
                            if (is_dui.equals("1")) {
                                MainApplication.current_url = url;
                            }
                            Log.e("!!!!!pic", MainApplication.url + "/zhannew//uploadfile/" + img);
                            // The image address is the application base url plus the upload folder
                            // plus the img name from the reply.
                            imgUrl = MainApplication.url + "/zhannew//uploadfile/" + img;

                            if (!imgUrl.toString().equals("")) {
                                Intent intent = new Intent(getApplication(), HomeAdActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                intent.putExtra("url", url);
                                intent.putExtra("content", content);
                                intent.putExtra("icon", icon);
                                intent.putExtra("title", title);
                                intent.putExtra("is_dui", is_dui);
                                startActivity(intent);
                                finish();
                                // Passing 0, 0 suppresses the transition animation, so the ad
                                // screen appears to replace the splash without any visible change.
                                overridePendingTransition(0, 0);
                            } else
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                                        finish();
                                    }
                                }, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(new Intent(WelcomeActivity.this, MainMapActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * Blocks on a network read, so it must run off the main thread. It decodes the stream into a
     * Drawable, posts it to the handler as message 19 and returns it; after an IOException it
     * returns null.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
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

    public void saveBitmap(Bitmap mBitmap) {

        // The file is always written to the welcome_pic file in the d1ev folder on external
        // storage; mkdir creates only that last folder level.
        String dir_path = Environment.getExternalStorageDirectory()
                + File.separator + "d1ev/";
        File directory = new File(dir_path);
        File f = new File(dir_path, "welcome_pic");
        try {
            if (!directory.exists()) {
                directory.mkdir();
            }
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getStartPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    // The timer parameter is the current epoch second minus 7200 (60 × 120):
                    // 1,000,000 becomes 992,800. It is DES3-encoded, then URL-encoded so the
                    // encoded text survives as a query value.
                    long appTime1 = System.currentTimeMillis() / 1000;
                    Log.i("appTime(long)---", appTime1 + "");
                    appTime1 = appTime1 - 60 * 120;
                    String token = String.valueOf(appTime1);
                    String replace = URLEncoder.encode(DES3.encode(token));

                    url = MainApplication.url + "/zhannew/basic/web/index.php/ad/get?timer=" + replace;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on the same worker thread, so submitPic's blocking call stays off the main
                // thread.
                submitPic(url);
            }
        }).start();
    }

    /***
     * 请求启动页图片数据
     *
     * @param sms
     */
    private void submitPic(String sms) {
        Log.e("url", sms);
        Request request = new Request.Builder()
                .url(sms).build();

        try {
            if (request != null) {
                Response response = null;
                response = OkHttpUtil.execute(request);

                // Only a 200 response is forwarded (as message 1); other status codes send
                // nothing, while a body read failure or any exception before it sends message 3.
                if (response.code() == 200) {
                    try {

                        String json = response.body().string();
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 1;
                        handler.sendMessage(msg);
                        Log.e("url", json);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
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
        // Drops the delayed handshake runnable and any queued results so none of them act on a
        // destroyed activity; cancelling the timer stops the fallback jump.
        handler.removeCallbacksAndMessages(null);
        mTimer.cancel();
    }
}
