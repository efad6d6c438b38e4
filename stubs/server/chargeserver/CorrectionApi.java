// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.str;

/** Corrections of a station's position and address, and stations reported with a picture, kept for review. */
final class CorrectionApi implements HttpApi.Part {
    private final Store store;
    private final JsonArray corrections = new JsonArray();
    /** Stations reported with a picture (the legacy add_zhan form), for review. */
    private final JsonArray reports = new JsonArray();

    CorrectionApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("zhanalterpoi/add", this::add);
        routes.put("zhanalterpoi/getlist", this::list);
        routes.put("index.php", this::station);
    }

    /**
     * poi_jing, poi_wei (the position the user picked), user_id, zhan_id, contact, token, zhan_address -> 01
     * and the correction kept; 02 for an unknown user or station, no token or no position.
     */
    private String add(Map<String, String> p, HttpExchange exchange) {
        if (store.user(p.getOrDefault("user_id", "")) == null || p.getOrDefault("token", "").isEmpty()) {
            return legacy("02", "请先登录");
        }
        boolean known = false;
        for (JsonObject station : store.stations()) {
            known |= str(station, "zhan_id").equals(p.getOrDefault("zhan_id", ""));
        }
        if (!known || p.getOrDefault("poi_jing", "").isEmpty() || p.getOrDefault("poi_wei", "").isEmpty()) {
            return legacy("02", "提交失败");
        }
        JsonObject correction = new JsonObject();
        synchronized (this) {
            correction.addProperty("id", String.valueOf(corrections.size() + 1));
            for (String field : new String[]{"user_id", "zhan_id", "poi_jing", "poi_wei", "zhan_address", "contact"}) {
                correction.addProperty(field, p.getOrDefault(field, ""));
            }
            correction.addProperty("addtime", Store.now());
            correction.addProperty("status", "0");
            corrections.add(correction);
        }
        return legacy("01", "提交成功");
    }

    /**
     * POST multipart action=add_zhan: zhan_name, city, district, address, phone, poi_jing, poi_wei, type,
     * zhuang_number, comment and the picture "file" -> one line {add_zhan, share_info}: "1" and the report
     * kept with its stored picture; "0" without a name, phone or picture.
     */
    private String station(Map<String, String> p, HttpExchange exchange) {
        byte[] picture = HttpApi.files(exchange).get("file");
        boolean ok = "add_zhan".equals(p.get("action")) && !p.getOrDefault("zhan_name", "").isEmpty()
                && !p.getOrDefault("phone", "").isEmpty() && picture != null && picture.length > 0;
        if (ok) {
            JsonObject report = new JsonObject();
            for (String field : new String[]{"zhan_name", "city", "district", "address", "phone", "poi_jing", "poi_wei",
                    "type", "zhuang_number", "comment"}) {
                report.addProperty(field, p.getOrDefault(field, ""));
            }
            report.addProperty("pic", store.upload(picture, new String(HttpApi.files(exchange).get("file.name"), StandardCharsets.UTF_8)));
            report.addProperty("addtime", Store.now());
            synchronized (this) {
                reports.add(report);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("add_zhan", ok ? "1" : "0");
        reply.addProperty("share_info", ok ? "1" : "0");
        return reply.toString();
    }

    /** zhan_id -> the station's corrections waiting for review, oldest first (the review side reads them; the app does not). */
    private synchronized String list(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (JsonElement e : corrections) {
            if (str(e.getAsJsonObject(), "zhan_id").equals(p.getOrDefault("zhan_id", ""))) {
                list.add(e.deepCopy());
            }
        }
        return list.toString();
    }
}
