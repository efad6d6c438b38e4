// Stand-in for the UpYun Android SDK (com.upyun:upyun-android-sdk, an online storage service; not served by any registry): only the members this app calls.
// formUpload sends the file as UpYun's form API takes it (policy, authorization, file) to the space that the
// policy names on UpYun's host, and hands the answer's JSON text to the complete listener on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadEngine {

    private static final String HOST = "http://v0.api.upyun.com/";

    private static UploadEngine instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static synchronized UploadEngine getInstance() {
        if (instance == null) {
            instance = new UploadEngine();
        }
        return instance;
    }

    public void formUpload(final File file, final String policy, final String operator, final String signature,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String result;
                try {
                    String bucket = new JSONObject(new String(Base64.decode(policy, Base64.DEFAULT), "UTF-8")).getString("bucket");
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("policy", policy)
                            .addFormDataPart("authorization", "UPYUN " + operator + ":" + signature)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    Response response = client.newCall(new Request.Builder().url(HOST + bucket).post(body).build()).execute();
                    result = response.body().string();
                    success = response.isSuccessful() && new JSONObject(result).optInt("code") == 200;
                    // Progress is reported once, only after a successful upload, with the file
                    // length as both values, unlike UpYun's SDK, which reports it while the bytes
                    // are being sent; a failed upload gets no progress call at all.
                    if (success && progressListener != null) {
                        final long length = file.length();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onRequestProgress(length, length);
                            }
                        });
                    }
                } catch (Exception e) {
                    result = String.valueOf(e);
                }
                final boolean isSuccess = success;
                final String answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onComplete(isSuccess, answer);
                    }
                });
            }
        }).start();
    }
}
