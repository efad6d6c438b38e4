/*
 * Runs a barcode-scanning camera screen that, once a code is decoded, asks a server about the
 * charging stub the code names and, if that stub is idle, asks the server to start charging on it.
 * onResume builds the CameraManager and opens the camera, either at once or from surfaceCreated
 * once the preview surface exists; onPause stops the decode handler and closes the camera. Each
 * decode reaches handleDecode, which calls checkoutInfo; that request's callback either calls
 * startCharging or resumes scanning through restartPreviewAfterDelay. Both requests carry a
 * timestamp and an MD5 signature over their sorted parameters plus a key, and a successful start
 * opens ChargingStatusActivity and finishes this screen.
 */
package com.lanriro.chargingpile.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.chargingpile.AccountRechargeActivity;
import com.lanriro.chargingpile.ChargingStatusActivity;
import com.lanriro.chargingpile.InputCodeActivity;
import com.lanriro.chargingpile.MainMapActivity;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.application.MainApplication;
import com.lanriro.chargingpile.util.DES3;
import com.lanriro.chargingpile.util.JsonUtils;
import com.lanriro.chargingpile.util.LoadingDialog;
import com.lanriro.chargingpile.util.Md5Util;
import com.lanriro.chargingpile.view.AlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

import okhttp3.Call;

/**
 * The activity is its own surface callback and its own click listener for the back, flashlight and
 * manual-entry controls.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback ,View.OnClickListener {

    /**
     * Null until initCamera opens the camera and creates it, and set back to null in onPause, so
     * restartPreviewAfterDelay does nothing while paused or after a failed open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Survives pause and resume, so onResume knows whether surfaceCreated will fire again or
     * whether the camera must be opened directly.
     */
    private boolean hasSurface;
    /**
     * Reset to null in every onResume before the handler can be built, so the handler is always
     * created here with null formats and a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    /**
     * Created once by initBeepSound and kept across resumes; it stays null if the beep asset
     * cannot be loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * False when the ringer is silent or vibrate-only, which stops both creating and playing the
     * beep.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Replaced with a new instance on every onResume, because onPause closes the driver of the
     * previous one.
     */
    CameraManager cameraManager;
    private SurfaceView surfaceView;
    private static final long VIBRATE_DURATION = 200L;
    private TextView tv;
    /**
     * Shown while a server request is in flight; every request callback cancels it before acting
     * on the result.
     */
    LoadingDialog dialog;
    /**
     * Mirrors whether the torch is lit; every path here that turns the torch off also clears this
     * flag.
     */
    private boolean isFlashlightOpen;

    /**
     * Filled from the stub-info response and read by startCharging, so startCharging is only
     * meaningful after checkoutInfo has taken its code 200, status 00 branch.
     */
    private String stubGroupId;
    /**
     * Refreshed from shared preferences by sp() at the start of every startCharging call.
     */
    private String password = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        dialog = new LoadingDialog(this);
        // Touching outside the dialog does not dismiss it, so the dialog stays up until a request
        // callback cancels it.
        dialog.setCanceledOnTouchOutside(false);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.capture_flashlight).setOnClickListener(this);
        findViewById(R.id.tv_input_code).setOnClickListener(this);
        // Kept in a field so onClick can switch the label between the light-on and light-off
        // texts.
        capture_flashlight = (TextView) findViewById(R.id.capture_flashlight);

        // Keeps the display awake while the camera preview is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        // Shut down in onDestroy; handleDecode reports each decode to it.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait before the camera is set up.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera
        // must be opened here; otherwise this activity registers for the callback and opens it
        // there.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are what the legacy camera preview API needs on older Android
            // versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Only RINGER_MODE_NORMAL keeps the beep on; vibration stays enabled in every ringer mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and dropped before the camera is closed, and clearing the
        // reference lets initCamera build a fresh handler on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The timer lives for the whole activity, unlike the camera, which is rebuilt on every
        // resume.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Opens the camera on the given surface and then creates the decode handler if none exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Guards against building a second handler when both onResume and surfaceCreated reach
        // this method.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ensures the camera is opened once per surface, even if the callback fires more than
        // once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this flag cleared, the next onResume waits for surfaceCreated before opening the
        // camera.
        hasSurface = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }
    public static final String QR_RESULT = "RESULT";
    /**
     * Called with each decoded result; the result text is sent to the server as the stub id, and
     * the loading dialog stays up until the request callback cancels it. Scanning is not resumed
     * here; each branch of the checkoutInfo callback decides whether to restart the preview.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        checkoutInfo(result.getText());
        dialog.show();
    }
    /**
     * Every call in this class passes 0, so the preview restarts at once; nothing happens when
     * handler is null.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // message code that restarts the preview in CaptureActivityHandler
            handler.sendEmptyMessageDelayed(8, delayMS);
        }
    }

    /**
     * Loads the beep from the asset qrbeep.ogg into a prepared player on the music stream, so the
     * hardware volume keys adjust that stream while this screen is open.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // Plays at one tenth of full volume on both channels.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With the player set back to null, playBeepSoundAndVibrate skips the sound but
                // still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, which is 200 milliseconds.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the player after each beep so the next start plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Back sets RESULT_CANCELED and finishes; focus and camera key presses return true and are
     * consumed; any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case KeyEvent.KEYCODE_FOCUS:
                break;
            case KeyEvent.KEYCODE_CAMERA:
                break;
            default:
                isFinish = super.onKeyDown(keyCode, event);
                break;
        }
        return isFinish;
    }


    /**
     * Looks up the scanned stub on the server and reacts to the returned code and the stub status.
     */
    private void checkoutInfo(String zhuang_num){
        long appTime1 = System.currentTimeMillis() / 1000; //秒为单位
        Log.i("appTime(long)---", "" + appTime1);
        // The timestamp is the current time in seconds minus MainMapActivity.cha minus 3; for
        // example, a time of 1000000 and a cha of 20 give a timer of 999977.
        long updatetime = appTime1 - MainMapActivity.cha - 3;
        Log.i("updatetime(long)---", "" +updatetime);
        Log.i("cha---", "" + MainMapActivity.cha);
        String token = String.valueOf(updatetime);
        // The signature is the MD5 of stubId, supplier, timer and user_id in that order, followed
        // by the key; ver is sent in the URL but is not part of the signed string.
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/xxapi/info?" + "stubId=" + zhuang_num + "&supplier=星星充电"
                + "&timer=" + token + "&user_id=" + MainApplication.userId
                +
                "&ver=1.0&sign="
                + Md5Util.md5("stubId=" + zhuang_num + "&supplier=星星充电"
                + "&timer=" +
                token + "&user_id=" + MainApplication.userId + "&key=" + "YOUR_API_KEY");
        Log.e("url", url);
        // Connect and read each time out after 10 seconds, and a timeout reaches onError like any
        // other failure.
        OkHttpUtils.get().url(url).build().connTimeOut(10 * 1000).readTimeOut(10 * 1000).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("response====", response);
                        String message = JsonUtils.getKeyResult(response,"error_message");
                        String code = JsonUtils.getKeyResult(response, "code");
                        dialog.cancel();
                        // When code is null, only a toast is shown, and the preview is not
                        // restarted.
                        if (code!=null){
                            // Any coded response turns the torch off and clears the flag; the
                            // button label text is not changed here.
                            cameraManager.setTorch(false);
                            isFlashlightOpen = false;
                            // Code 104 posts the request URL, code and message to the log endpoint
                            // and shows a low-balance dialog. Its recharge button opens
                            // AccountRechargeActivity without restarting the preview, and its
                            // cancel button restarts scanning.
                            if(code.equals("104")){
                                String urll = "https://203.0.113.10/zhannew/basic/web/index.php"+"/log/write";
                                OkHttpUtils.post().url(urll)
                                        .addParams("url", url)
                                        .addParams("code",code)
                                        .addParams("message",message)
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
                                new AlertDialog(CaptureActivity.this).builder().setMsg("您的余额不足1元，可能无法满\n足您此次充电")
                                        .setPositiveButton("去充值", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(getApplication(), AccountRechargeActivity.class));
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        restartPreviewAfterDelay(0);
                                    }
                                }).show();
                            }else if(code.equals("106")){
                                restartPreviewAfterDelay(0);
                                String urll = "https://203.0.113.10/zhannew/basic/web/index.php"+"/log/write";
                                OkHttpUtils.post().url(urll)
                                        .addParams("url", url)
                                        .addParams("code",code)
                                        .addParams("message",message)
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
                                Toast.makeText(getApplicationContext(), "无此电桩，请重新扫码", Toast.LENGTH_SHORT).show();
                            }else if(code.equals("301")){
                                restartPreviewAfterDelay(0);
                                String urll = "https://203.0.113.10/zhannew/basic/web/index.php"+"/log/write";
                                OkHttpUtils.post().url(urll)
                                        .addParams("url", url)
                                        .addParams("code",code)
                                        .addParams("message",message)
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
                                Toast.makeText(getApplicationContext(), "终端系统错误", Toast.LENGTH_SHORT).show();
                            }else if(code.equals("200")){
                                String data = JsonUtils.getKeyResult(response, "data");
                                Log.e("data===", data);
                                String status = JsonUtils.getKeyResult(data, "status");
                                // Status 00 means the stub can be used: its stubGroupId is stored
                                // and a start request is sent. Any exception thrown by
                                // startCharging is printed and dropped.
                                if (status.equals("00")) {
                                    stubGroupId = JsonUtils.getKeyResult(data, "stubGroupId");
                                    try {
                                        startCharging(zhuang_num);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (status.equals("01")) {
                                    new AlertDialog(CaptureActivity.this).builder().setMsg("充电中").setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            restartPreviewAfterDelay(0);
                                        }
                                    }).show();
                                } else if (status.equals("02")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "故障", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("03")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "车位占用", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("04")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "维护中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("05")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "离线", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("06")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "在建中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("07")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "升级中", Toast.LENGTH_SHORT).show();
                                } else if (status.equals("99")) {
                                    restartPreviewAfterDelay(0);
                                    Toast.makeText(getApplicationContext(), "删除", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), "无此电桩，请重新扫码", Toast.LENGTH_SHORT).show();
                                restartPreviewAfterDelay(0);
                            }
                    }else {
                            Toast.makeText(getApplicationContext(), "code为空", Toast.LENGTH_SHORT).show();
                        }
                }

                });
    }


    /**
     * Loads the password saved under the key "password" in the "userInfo" preferences, or an empty
     * string if none is saved.
     */
    private void sp(){
        SharedPreferences sp = getApplication().getSharedPreferences("userInfo", MODE_PRIVATE);
        password = sp.getString("password", "");
    }

    /**
     * Sends the start-charging request for the stub and the group stored by checkoutInfo;
     * exceptions thrown while building the request reach the caller's catch.
     */
    private void startCharging(String zhuang_num) throws Exception {
        sp();
        dialog.show();
        long appTime1 = System.currentTimeMillis() / 1000; //秒为单位
        // Uses the same timer rule as checkoutInfo: current seconds minus cha minus 3.
        long updatetime = appTime1 - MainMapActivity.cha - 3;
        String token = String.valueOf(updatetime);
        // The signed string lists the DES3-encoded password first and then the URL parameters in
        // alphabetical order, followed by the key. The supplier is signed unencoded but
        // URL-encoded in the query string.
        String s = "password=" + DES3.encode(password) + "&stubGroupId=" + stubGroupId + "&stubId=" + zhuang_num +
                "&supplier=星星充电"
                + "&timer=" + token + "&user_id=" +
                MainApplication.userId
                + "&key=" + "YOUR_API_KEY";
        String url = "https://203.0.113.10/zhannew/basic/web/index.php/charge/start?"
                + "stubGroupId=" + stubGroupId + "&stubId=" + zhuang_num +
                "&supplier=" + URLEncoder.encode("星星充电") + "&timer="
                + token + "&user_id=" + MainApplication.userId + "&ver=1.0&sign=" +
                Md5Util.md5(s);
        // The encoded password is sent as a form field in the POST body rather than in the query
        // string.
        OkHttpUtils.post().url(url).addParams("password", DES3.encode(password)).build().connTimeOut(10 * 1000).readTimeOut(10 * 1000).execute(new StringCallback() {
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
                // A null code leaves the dialog cancelled, the torch unchanged and the preview
                // stopped.
                if (code!=null){
                    cameraManager.setTorch(false);
                    isFlashlightOpen = false;
                    // Code 400 logs the server's error message and shows it in a dialog whose
                    // confirm button restarts scanning.
                    if(code.equals("400")){
                        String error_message = JsonUtils.getKeyResult(response, "error_message");
                        String urll = "https://203.0.113.10/zhannew/basic/web/index.php"+"/log/write";
                        OkHttpUtils.post().url(urll)
                                .addParams("url", url)
                                .addParams("code",code)
                                .addParams("message",error_message)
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
                        new AlertDialog(CaptureActivity.this).builder().setMsg(error_message).setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    restartPreviewAfterDelay(0);
                                }
                            }).show();
                        }else if(code.equals("200")) {
                                Intent intent = new Intent(getApplication(), ChargingStatusActivity.class);
                                intent.putExtra("stubId", zhuang_num);
                                intent.putExtra("stubGroupId", stubGroupId);
                                startActivity(intent);
                                restartPreviewAfterDelay(0);
                                finish();
                        }else {
                            restartPreviewAfterDelay(0);
                            String error_message = JsonUtils.getKeyResult(response, "error_message");
                            String urll = "https://203.0.113.10/zhannew/basic/web/index.php"+"/log/write";
                            OkHttpUtils.post().url(urll)
                                    .addParams("url", url)
                                    .addParams("code",code)
                                    .addParams("message",error_message)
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

    private TextView capture_flashlight;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                cameraManager.setTorch(false);
                break;
            case R.id.capture_flashlight:
                // The label shows the action the next tap will perform, so it reads light-off
                // while the torch is lit.
                if(isFlashlightOpen){
                    capture_flashlight.setText("开灯");
                    cameraManager.setTorch(false);
                    isFlashlightOpen = false;
                }else {
                    capture_flashlight.setText("关灯");
                    cameraManager.setTorch(true);
                    isFlashlightOpen = true;
                }
                break;
            case R.id.tv_input_code:
                // Manual code entry replaces this screen instead of stacking on top of it, because
                // finish() follows startActivity.
                Intent i = new Intent(getApplication(),InputCodeActivity.class);
                startActivity(i);
                cameraManager.setTorch(false);
                isFlashlightOpen = false;
                finish();
                break;
            default:
                break;
        }
    }
}
