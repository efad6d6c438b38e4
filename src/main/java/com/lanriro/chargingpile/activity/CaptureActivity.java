/*
 * Runs a camera scanning screen. The activity opens the camera once its preview surface exists and
 * hands decoding to a CaptureActivityHandler. Each decoded string arrives in handleDecode, which
 * beeps, vibrates and sends it to a server lookup. hasSurface and handler are shared state: they
 * decide whether the camera starts at once (onResume, addEvents) or waits for surfaceCreated, and
 * onPause stops the handler and closes the driver so the next resume can reopen them. The other
 * private methods are HTTP flows for several charging back ends: an info request, then a signed
 * start request. Each flow ends either in ChargingStatusActivity with a "type" extra or in
 * addEvents, which restarts scanning after a message.
 */
package com.lanriro.chargingpile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.manager.CameraManager;
import com.lanriro.chargingpile.manager.CaptureActivityHandler;
import com.lanriro.chargingpile.manager.InactivityTimer;
import com.lanriro.chargingpile.manager.ViewfinderView;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.util.ToastUtil;
import com.lanriro.chargingpile.view.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;

/**
 * 继承于Activity实现SurfaceHolder.Callback
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Log tag used by handleDecode, getChargingPile and the screen-off receiver.
     */
    private static final String TAG = "CaptureActivity";

    /**
     * Decode loop for the open camera. initCamera creates it only while it is null; onPause,
     * onResume and addEvents set it to null first so that a new one is built. getHandler can
     * therefore return null between a pause and the next camera start.
     */
    private CaptureActivityHandler handler;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume and addEvents read it to choose
     * between opening the camera now and registering this activity as the surface callback and
     * waiting.
     */
    private boolean hasSurface;

    /**
     * Follows the activity lifecycle: paused in onPause, resumed in onResume, poked on every
     * decode in handleDecode, and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Built lazily by initBeepSound and reused on later resumes. It stays null when playBeep was
     * false at that moment or when preparing the resource threw IOException, so the player must be
     * null-checked before start().
     */
    private MediaPlayer mediaPlayer;

    /**
     * Recomputed on every onResume from the ringer mode, and read both when building the player
     * and when playing it.
     */
    private boolean playBeep;
    /**
     * Passed to MediaPlayer.setVolume for both the left and right channels, on that API's 0.0 to
     * 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.2f;

    private ViewfinderView viewfinderView;

    /**
     * Set to true on each onResume and read in playBeepSoundAndVibrate before the vibrator is
     * called.
     */
    private boolean vibrate;

    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Flash toggle button; light() swaps its label between the on and off texts.
     */
    private TextView capture_flashlight;
    /**
     * Torch state for light(): true means the next press turns the light on, false means it turns
     * it off.
     */
    private boolean flag = true;

    /**
     * Progress dialog. The request methods show it before sending and cancel it in their
     * callbacks.
     */
    LoadingDialog dialog;
    /**
     * Registered for ACTION_SCREEN_OFF in onCreate and unregistered in onDestroy. Both calls must
     * stay paired, or Android reports a leaked receiver when the activity is destroyed.
     */
    private ScreenOffReceiver mScreenOffReceiver = new ScreenOffReceiver();
    private ImageView iv_title_back;

    /**
     * 重写onCreate创建方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview is visible, so the screen-off receiver does
        // not fire during normal scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        // Must run before any CameraManager.get() call in onPause, onResume, initCamera or light.
        CameraManager.init(getApplication());

        dialog = new LoadingDialog(CaptureActivity.this);
        // Stops a stray tap from dismissing the dialog while a request is still pending.
        dialog.setCanceledOnTouchOutside(false);

        // 获取到用于显示数字取景器的自定义视图
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        capture_flashlight = (TextView) findViewById(R.id.capture_flashlight);
        capture_flashlight.setOnClickListener(this);
        iv_title_back = (ImageView) findViewById(R.id.iv_back);
        iv_title_back.setOnClickListener(this);
        tv_input_code = (TextView) findViewById(R.id.tv_input_code);
        tv_input_code.setOnClickListener(this);
        // Starts false, so the first onResume registers the surface callback instead of opening
        // the camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        IntentFilter ift = new IntentFilter();
        ift.addAction(Intent.ACTION_SCREEN_OFF);
        // Any screen-off event finishes the scanner, which runs onPause and releases the camera.
        registerReceiver(mScreenOffReceiver, ift);

    }

    @Override
    protected void onPause() {
        // Stops the decode loop before the camera driver is closed further down, so decoding ends
        // before the camera it reads from is released.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Turns off the torch before the driver is closed.
        CameraManager.get().offLight();
        inactivityTimer.onPause();
        CameraManager.get().closeDriver();
        // If the surface never appeared, the callback is removed so that a late surfaceCreated
        // does not open the camera while the activity is paused. onResume adds the callback again.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that initCamera, which only builds a handler when this is null, creates a new
        // decode loop for this resume.
        handler = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在;
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer Android versions, where
            // the system chooses the buffer type itself.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal (silent or vibrate) turns off the beep. Vibration is
        // not affected by this check.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must come after playBeep is set, because initBeepSound builds the player only when
        // playBeep is true.
        initBeepSound();
        inactivityTimer.onResume();
        vibrate = true;
    }


    @Override
    protected void onDestroy() {
        // Ends the inactivity timer once, here, rather than on each pause.
        inactivityTimer.shutdown();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mScreenOffReceiver);
        super.onDestroy();
    }

    /**
     * 该方法在第一次surfaceView创建的时候调用
     *
     * @param holder 持有者
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time while
        // the flag is already set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    /**
     * 在surface的大小发生改变时激发
     *
     * @param holder 持有者
     * @param format The new PixelFormat of the surface.
     * @param width  当前surface的width
     * @param height The new height of the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume or addEvents wait for surfaceCreated instead
        // of using a surface that has been destroyed.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null between onPause and the next successful initCamera, so callers must check for
     * null.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 当一次扫描工作完成，更新取景器
     */
    public void drawViewfinder() {
        // Asks the viewfinder view to redraw its overlay after a scan cycle.
        viewfinderView.drawViewfinder();

    }

    /**
     * 当一个二维码被解析时，调用这个方法，可以在这个方法展示结果
     *
     * @param result
     */
    public void handleDecode(String result) {
        // Order on each decoded result: reset the inactivity timer, give audible and haptic
        // feedback, log the raw text, then send it to the server lookup.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        Log.e(TAG, "handleDecode: result=" + result);
        // The scanned text is passed on unchanged; getChargingPile appends it to the query string
        // without URL encoding.
        getChargingPile(result);

    }


    /**
     * Looks up a pile by its code with a GET carrying pile_id and user_id. On code "200" it
     * forwards eletype, group_id and the code to TLDLoadingActivity and finishes. On any other
     * code it shows error_message and restarts scanning 1500 ms later.
     */
    private void checkTlD(final String chargingCode) {
        String url = "http://api.charging.example/zhannew/basic/web/index.php/special/info?pile_id=" + chargingCode + "&user_id=" + MainApplication.userId;
        Log.e("checkTlD_url===", url);
        // The dialog is cancelled only in onResponse; onError leaves it as it is.
        dialog.show();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        Log.e("checkTlD_response", response);
                        // JsonUtils.getKeyResult returns the value as a string, so the code is
                        // compared with the string "200", not a number.
                        if (JsonUtils.getKeyResult(response, "code").equals("200")) {
                            String groupId = JsonUtils.getKeyResult(response, "group_id");
                            String eletype = JsonUtils.getKeyResult(response, "eletype");
                            Intent intent = new Intent(getApplicationContext(), TLDLoadingActivity.class);
                            intent.putExtra("eletype", eletype);
                            intent.putExtra("chargingCode", chargingCode);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                            finish();
                        } else {
                            String errorMessage = JsonUtils.getKeyResult(response, "error_message");
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            // The delay leaves the toast on screen before the camera restarts. The
                            // Handler is bound to the looper of the thread running this callback.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addEvents();
                                }
                            }, 1500);
                        }
                    }
                });
    }


    /**
     * Handles an unknown outcome after startTLD fails at the network level. It queries order
     * status with user id and password. "200" means an order is running, so the status screen
     * opens with type "tld"; any other code shows a failure toast and finishes.
     */
    private void ifTimeout() {
        // Built from MainApplication.url, unlike checkTlD, which uses a fixed host.
        final String nocash_url = MainApplication.url + "/zhannew/basic/web/index.php/special/orderstatus_v2?user_id=" + MainApplication.userId + "&password=" + MainApplication.userPassword;
        OkHttpUtils
                .get()
                .url(nocash_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (JsonUtils.getKeyResult(response, "code").equals("200")) {
                            Intent intent = new Intent(getApplication(), ChargingStatusActivity.class);
                            intent.putExtra("type", "tld");
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "充电失败", Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
    }


    /**
     * Sends the start request for a pile and group with 20-second connect and read timeouts.
     * Success opens ChargingStatusActivity with type "tld". A server error code shows its message
     * and restarts scanning after 1500 ms.
     */
    private void startTLD(String chargingCode, String group_id) {
        String url = MainApplication.url + "/zhannew/basic/web/index.php/special/start?user_id=" + MainApplication.userId + "&pile_id=" + chargingCode + "&group_id=" + group_id;
        dialog.show();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.cancel();
                        // A timeout or dropped connection does not show whether charging began, so
                        // ifTimeout asks the server for the order state instead of reporting
                        // failure.
                        ifTimeout();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("startTLD_response", response);
                        // Cancelled before branching, so the dialog is gone whether the flow moves
                        // to the next screen or back to scanning.
                        dialog.cancel();
                        if (JsonUtils.getKeyResult(response, "code").equals("200")) {
                            Intent intent = new Intent(getApplication(), ChargingStatusActivity.class);
                            intent.putExtra("type", "tld");
                            startActivity(intent);
                            finish();
                        } else {
                            String errorMessage = JsonUtils.getKeyResult(response, "error_message");
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addEvents();
                                }
                            }, 1500);
                        }
                    }
                });
    }


    /**
     * 初始化相机
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If openDriver throws an IOException or a RuntimeException, the method returns before
        // creating a handler, so no decoding starts until a later onResume or addEvents succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        // Keeps an existing handler, so repeated calls do not stack decode loops.
        if (handler == null) {
            handler = new CaptureActivityHandler(CaptureActivity.this);
        }
    }


    /**
     * Restarts scanning after a failed or rejected charge attempt, using the same surface logic as
     * onResume. The handler is cleared first so that initCamera builds a new one.
     */
    private void addEvents() {
        handler = null;
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            // Activity在paused时但不会stopped,因此surface仍旧存在;
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Toggles the torch and the button label together. flag records which action the next press
     * performs.
     */
    public void light() {
        if (flag) {
            CameraManager.get().openLight();
            flag = false;
            capture_flashlight.setText("关灯");
            return;
        } else {
            CameraManager.get().offLight();
            flag = true;
            capture_flashlight.setText("开灯");
            return;
        }
    }

    /**
     * 初始化提示音
     */
    private void initBeepSound() {
        // Runs at most once while mediaPlayer is non-null. If the ringer was not normal on the
        // first resume, the player is built on a later resume when playBeep is true.
        if (playBeep && mediaPlayer == null) {
            // 音量键控制媒体音量
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            // A raw resource is opened as a file descriptor plus a start offset and length,
            // because it sits inside the app package rather than in its own file.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare() is synchronous, so the player is ready for start() as soon as this
                // returns.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Dropping the player here makes playBeepSoundAndVibrate skip the sound, and lets
                // a later initBeepSound try again.
                mediaPlayer = null;
            }
        }
    }


    /**
     * 播放声音
     */
    private void playBeepSoundAndVibrate() {
        // Both checks are needed: playBeep can turn false on a later resume while the old player
        // is still kept.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for VIBRATE_DURATION, that is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the finished player to the start, so the next start() plays the whole beep again
     * instead of nothing.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Inner receiver that closes the scanner when the screen turns off.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "CaptureActivity receive screen off command ++");
            // finish() triggers onPause, which stops the handler, turns off the torch and closes
            // the camera.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the three views wired up in onCreate: torch toggle, back arrow
        // and manual code entry.
        switch (v.getId()) {
            case R.id.capture_flashlight:
                light();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_input_code:
                startActivity(new Intent(getApplication(), InputCodeActivity.class));
                // The scanner finishes after opening manual entry, so going back from that screen
                // does not return here.
                finish();
                break;
        }
    }

    private TextView tv_input_code;
    /**
     * Written by checkoutInfo when the pile status is "00" and read by startCharging, both for the
     * sign string and as a URL parameter. That call order must be kept, or the start request
     * carries a stale or null value.
     */
    private String stubGroupId;
    /**
     * Starts empty and is filled from shared preferences by loadPassword just before each
     * startCharging request.
     */
    private String password = "";


    /**
     * 根据扫码结果查询充电桩信息
     *
     * @param scanResult 扫码结果
     */

    private void getChargingPile(String scanResult) {
        // Sends flag=1, user_id and the raw scanned text as "url" to the interface info endpoint.
        // No encoding is applied, so characters such as '&' in the scan become part of the query
        // string itself.
        final String url = "http://203.0.113.20/zhannew/basic/web/index.php/interface/info?flag=1&user_id=" + MainApplication.userId+"&url="+scanResult;
        Log.e(TAG, "getChargingPile: url=" + url);
        // The response is only logged; neither callback branches on it or changes any state.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getChargingPile="+response );
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });

    }

    /**
     * Queries a pile by code without a signature. On "200" it passes group_id and the code to
     * startJdCharging. Otherwise, only a non-empty error_message leads to a toast and a restart of
     * scanning 1500 ms later.
     */
    private void checkJd(final String chargingCode) {
        String url = "http://203.0.113.10/zhannew/basic/web/index.php/polyelectric/info?pile_code=" + chargingCode;
        Log.e("jd_url===", url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.cancel();
                        if (JsonUtils.getKeyResult(response, "code").equals("200")) {
                            String group_id = JsonUtils.getKeyResult(response, "group_id");
                            startJdCharging(group_id, chargingCode);
                        } else {
                            String error_message = JsonUtils.getKeyResult(response, "error_message");
                            if (!error_message.equals("")) {
                                ToastUtil.showToast(getApplicationContext(), error_message, Toast.LENGTH_SHORT);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addEvents();
                                    }
                                }, 1500);

                            }
                        }
                    }
                });
    }

    /**
     * Sends a signed start request for a group and pile and branches on the returned code. Each
     * branch either moves to the status screen or leaves the user on a path back to scanning
     * through addEvents.
     */
    private void startJdCharging(String group_id, String pile_code) {
        dialog.show();
        final long dis = MainMapActivity.cha;
        long appTime = System.currentTimeMillis() / 1000;
        // The timestamp is epoch seconds minus MainMapActivity.cha minus 3. Example: a clock
        // reading of 1700 with cha = 20 gives timer 1677.
        final long updateTime = appTime - dis - 3;
        String key = "YOUR_SIGN_KEY";
        String time = String.valueOf(updateTime);
        // The sign input lists group_id, pile_code, timer and user_id in alphabetical key order,
        // then appends key. Its MD5 becomes the sign parameter, and key itself is never sent in
        // the URL.
        String s_url = "group_id=" + group_id + "&pile_code=" + pile_code + "&timer=" + time + "&user_id=" + MainApplication.userId + "&key=" + key;
        // The URL carries the same timer, group_id, user_id and pile_code values that were signed,
        // plus ver=1.0. Changing any of them without changing s_url breaks the signature.
        final String start_url = "http://203.0.113.10/zhannew/basic/web/index.php/polyelectric/start?ver=1.0&sign=" + Md5Util.md5(s_url) + "&timer=" + time + "&group_id=" + group_id + "&user_id=" + MainApplication.userId + "&pile_code=" + pile_code;
        Log.e("jd_url==", start_url);
        OkHttpUtils
                .get()
                .url(start_url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("start===", response);
                        dialog.cancel();
                        // If getKeyResult returns null here, nothing in this callback runs: no
                        // message and no restart of scanning.
                        String code = JsonUtils.getKeyResult(response, "code");
                        if (code != null) {
                            // Code "400": the failure is posted to the log endpoint, then the
                            // server message is shown in a dialog whose button restarts scanning.
                            if (code.equals("400")) {
                                final String error_message = JsonUtils.getKeyResult(response, "error_message");
                                // Fire-and-forget report: both callbacks are empty, so failures of
                                // the log request are neither shown nor retried.
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", start_url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });

                                new AlertDialog(CaptureActivity.this).builder()
                                        .setMsg(error_message).setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addEvents();
                                    }
                                }).show();
                            } else if (code.equals("200")) {
                                Intent intent = new Intent(getApplication(), ChargingStatusActivity.class);
                                intent.putExtra("type", "jd");
                                startActivity(intent);
                                // addEvents runs before finish(), so the camera is reopened
                                // briefly and then released again by onPause.
                                addEvents();
                                finish();
                            } else if (code.equals("104")) {//余额不足
                                String error_message = JsonUtils.getKeyResult(response, "error_message");

                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", start_url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });
                                new AlertDialog(CaptureActivity.this).builder()
                                        .setMsg("您的余额不足1元，可能无法满\n足您此次充电")
                                        .setPositiveButton("去充值", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addEvents();
                                    }
                                }).show();
                            } else if (code.equals("0")) {
                                // Codes "0", "40000" and "600" restart scanning and show a fixed
                                // local message without posting to the log endpoint.
                                addEvents();
                                Toast.makeText(getApplicationContext(), "该桩正在充电中,请移步附近充电桩", Toast.LENGTH_SHORT).show();
                            } else if (code.equals("40000")) {
                                addEvents();
                                Toast.makeText(getApplicationContext(), "未插充电枪或该桩已离线", Toast.LENGTH_SHORT).show();
                            } else if (code.equals("600")) {
                                addEvents();
                                Toast.makeText(getApplicationContext(), "由于网络原因,您有一笔订单未结算,请稍候再试", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other code restarts scanning, posts the code and message to
                                // the log endpoint, and shows the server's error_message.
                                addEvents();

                                final String error_message = JsonUtils.getKeyResult(response, "error_message");

                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", start_url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });
                                Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
    }

    /**
     * Step one of the signed two-step flow. It checks a stub with the server and reads the nested
     * status; "00" continues to startCharging, and every other listed status shows a message.
     */
    private void checkoutInfo(final String zhuang_num) {
        long appTime = System.currentTimeMillis() / 1000;
        Log.i("appTime(long)---", appTime + "");
        final long dis = MainMapActivity.cha;
        // Same timestamp rule as startJdCharging: epoch seconds minus cha minus 3.
        final long updateTime = appTime - dis - 3;
        Log.i("updatetime(long)---", updateTime + "");
        Log.i("cha---", dis + "");
        String key = "YOUR_SIGN_KEY";
        String time = String.valueOf(updateTime);
        String supplier = "星星充电";
        String user_id = MainApplication.userId;
        // Signed fields are stubId, supplier, timer and user_id in that order, with key appended.
        // The supplier goes into both the signed string and the URL without percent-encoding.
        String s_url = "stubId=" + zhuang_num + "&supplier=" + supplier + "&timer=" + time + "&user_id=" + user_id + "&key=" + key;
        String url = "http://203.0.113.10/zhannew/basic/web/index.php/xxapi/info?stubId=" + zhuang_num + "&supplier=" + supplier + "&timer=" + time + "&user_id=" + user_id + "&ver=1.0&sign=" + Md5Util.md5(s_url);
        Log.e("url", url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response====", response);
                        final String error_message = JsonUtils.getKeyResult(response, "error_message");
                        final String code = JsonUtils.getKeyResult(response, "code");
                        // Cancelled before branching. Code and error_message are read once, up
                        // front, for every branch.
                        dialog.cancel();
                        // A missing code only shows a toast; scanning is not restarted in that
                        // case.
                        if (code != null) {
                            // Code "104": logged to the server, then the same recharge-or-cancel
                            // dialog as in startJdCharging; only cancel restarts scanning.
                            if (code.equals("104")) { //余额不足
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });
                                new AlertDialog(CaptureActivity.this).builder()
                                        .setMsg("您的余额不足1元，可能无法满\n足您此次充电")
                                        .setPositiveButton("去充值", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addEvents();
                                    }
                                }).show();
                            } else if (code.equals("106")) {//无此电桩
                                // Code "106": scanning restarts at once, the failure is logged,
                                // and the user is asked to scan again.
                                addEvents();
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String arg0) {
                                            }
                                        });
                                ToastUtil.showToast(getApplicationContext(), "无此电桩，请重新扫码", Toast.LENGTH_SHORT);
                            } else if (code.equals("301")) {//终端系统错误
                                // Code "301": scanning restarts at once, the failure is logged,
                                // and a terminal error message is shown.
                                addEvents();
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String arg0) {
                                            }
                                        });
                                Toast.makeText(getApplicationContext(), "终端系统错误", Toast.LENGTH_SHORT).show();
                            } else if (code.equals("200")) {
                                // The "data" value is itself JSON, so getKeyResult is applied a
                                // second time to read status and stubGroupId from it.
                                String data = JsonUtils.getKeyResult(response, "data");
                                Log.e("data===", data);
                                String status = JsonUtils.getKeyResult(data, "status");
                                // Status "00" stores stubGroupId before calling startCharging,
                                // which reads that field. An exception thrown while building the
                                // request, for example from DES3.encode, is only printed, and
                                // scanning stays stopped.
                                if (status.equals("00")) {
                                    stubGroupId = JsonUtils.getKeyResult(data, "stubGroupId");
                                    try {
                                        startCharging(zhuang_num);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (status.equals("01")) {
                                    // Status "01" waits for the dialog button to restart scanning.
                                    // Statuses "02" to "07" and "99" restart at once with a toast.
                                    // An unlisted status does nothing.
                                    new AlertDialog(CaptureActivity.this).builder()
                                            .setMsg("充电中").setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addEvents();
                                        }
                                    }).show();
                                } else if (status.equals("02")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "故障", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("03")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "车位占用", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("04")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "维护中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("05")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "离线", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("06")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "在建中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("07")) {
                                    addEvents();
                                    Toast.makeText(getApplicationContext(), "升级中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("99")) {
                                    addEvents();

                                    Toast.makeText(getApplicationContext(), "删除", Toast.LENGTH_SHORT).show();
                                }
                            } else if (code.equals("600")) {
                                // Code "600" restarts scanning and shows the unsettled-order
                                // message, with no server log.
                                addEvents();
                                ToastUtil.showToast(getApplicationContext(), "由于网络原因,您有一笔订单未结算,请稍候再试", Toast.LENGTH_SHORT);
                            } else {
                                // Every other code is treated as an unknown pile: a toast asks for
                                // a rescan and scanning restarts.
                                ToastUtil.showToast(getApplicationContext(), "无此电桩，请重新扫码", Toast.LENGTH_SHORT);
                                addEvents();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "code为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reads "password" from the private "userInfo" preferences, falling back to an empty string
     * when it is absent.
     */
    private void loadPassword() {
        SharedPreferences sp = getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        password = sp.getString("password", "");
    }

    /**
     * Step two of the signed flow, for the stub that checkoutInfo accepted. It loads the stored
     * password, signs the request with it, and POSTs the DES3-encoded password as a form field
     * with 10-second timeouts. "200" opens the status screen with type "xx". "400" shows the
     * server message in a dialog. Any other code restarts scanning, logs the failure and shows the
     * message.
     */
    private void startCharging(String stubId) throws Exception {
        loadPassword();
        String supplier = "星星充电";
        dialog.show();
        final long dis = MainMapActivity.cha;
        long appTime = System.currentTimeMillis() / 1000;
        final long updateTime = appTime - dis - 3;
        String key = "YOUR_SIGN_KEY";
        String time = String.valueOf(updateTime);
        // The signed string puts the encoded password first, then stubGroupId, stubId, supplier,
        // timer and user_id in alphabetical key order, then key. The password is not in the URL;
        // it goes in the POST body below, and the server needs both to verify the sign.
        String s_url = "password=" + DES3.encode(password) + "&stubGroupId=" + stubGroupId + "&stubId=" + stubId + "&supplier=" + supplier + "&timer=" + time + "&user_id=" + MainApplication.userId + "&key=" + key;
        final String url = "http://203.0.113.10/zhannew/basic/web/index.php/charge/start?" +
                "stubGroupId=" + stubGroupId + "&" +
                "stubId=" + stubId + "&" +
                "supplier=" + URLEncoder.encode(supplier) + "&" +
                "timer=" + time + "&" +
                "user_id=" + MainApplication.userId + "&ver=1.0&sign=" + Md5Util.md5(s_url);
        // Logs the whole URL percent-encoded, so separators such as '?' and '&' appear escaped in
        // the log.
        Log.e("urlstart===", URLEncoder.encode(url));
        OkHttpUtils
                .post()
                .url(url)
                .addParams("password", DES3.encode(password))
                .build()
                .connTimeOut(10000)
                .readTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("start===", response);
                        dialog.cancel();
                        String code = JsonUtils.getKeyResult(response, "code");
                        // A null code skips every branch, so the dialog closes and neither a
                        // message nor a restart of scanning follows.
                        if (code != null) {
                            // Code "400": logged to the server, then a dialog with the server
                            // message; its button restarts scanning.
                            if (code.equals("400")) {
                                final String error_message = JsonUtils.getKeyResult(response, "error_message");
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });

                                new AlertDialog(CaptureActivity.this).builder()
                                        .setMsg(error_message).setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addEvents();
                                    }
                                }).show();
                            } else if (code.equals("200")) {
                                Intent intent = new Intent(getApplication(), ChargingStatusActivity.class);
                                intent.putExtra("type", "xx");
                                startActivity(intent);
                                // As in startJdCharging, addEvents runs just before finish(), and
                                // onPause then releases the camera again.
                                addEvents();
                                finish();
                            } else {
                                // Scanning restarts first; the code and message are then posted to
                                // the log endpoint and the server's error_message is shown as a
                                // toast.
                                addEvents();
                                final String error_message = JsonUtils.getKeyResult(response, "error_message");
                                OkHttpUtils
                                        .post()
                                        .url("http://203.0.113.10/zhannew/basic/web/index.php/log/write")
                                        .addParams("url", url)
                                        .addParams("code", code)
                                        .addParams("message", error_message)
                                        .addParams("type", "android")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                            }
                                        });
                                Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

}
