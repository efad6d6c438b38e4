// Stand-in for the AMap search SDK (com.amap.api.services, an online service; not used from any registry): the stand-ins' own way to the service.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 搜索服务的请求：在后台线程向 restapi.amap.com 发 GET（和应用的其他连接一样经过系统代理设置），
 * 把答复的 JSON（status 为 "1"）交回主线程；连不上或答复不是成功时交回 null。
 */
public final class PlaceService {

    /** 查询失败时回调的返回码（不是 AMapException.CODE_AMAP_SUCCESS） */
    public static final int CODE_NO_SERVICE = 1802;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Answer {
        void answer(JSONObject reply);
    }

    private PlaceService() {
    }

    /** 路径（如 "v3/place/text"）和成对的参数名、值。 */
    public static void ask(String path, final Answer answer, String... params) {
        HttpUrl.Builder url = HttpUrl.parse("http://restapi.amap.com/" + path).newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        final Request request = new Request.Builder().url(url.build()).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try (Response response = CLIENT.newCall(request).execute()) {
                    JSONObject json = new JSONObject(response.body().string());
                    if ("1".equals(json.optString("status"))) {
                        reply = json;
                    }
                } catch (IOException | JSONException e) {
                    // no service: answered with null
                }
                final JSONObject result = reply;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(result);
                    }
                });
            }
        }, "amap-search").start();
    }

    /** 答复里的兴趣点 [{id,name,address,location "经度,纬度"}]。 */
    public static List<PoiItem> pois(JSONArray array) {
        List<PoiItem> pois = new ArrayList<PoiItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject poi = array.optJSONObject(i);
            String[] location = poi.optString("location").split(",");
            pois.add(new PoiItem(poi.optString("id"), new LatLonPoint(Double.parseDouble(location[1]),
                    Double.parseDouble(location[0])), poi.optString("name"), poi.optString("address")));
        }
        return pois;
    }
}
