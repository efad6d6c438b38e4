// Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served by any registry): only the members this app calls.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Read timeout in milliseconds. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** Sends the request in the background; the callback runs on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // Unlike the library, no onBefore, onAfter or progress hooks run around the call; the
        // callback only gets parseNetworkResponse, then onResponse or onError.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void sendFail(final Call call, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
