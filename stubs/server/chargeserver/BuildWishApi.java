// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Build wishes: places where users ask for a station to be built (seed key "build_wishes":
 * banners of the build pages and the wishes, each {id, user_id, user_name, zhan_address, poi_jing,
 * poi_wei, telephone, parking_num, is_siteopen, has_socket, site_phone, note, status, timer};
 * status 0 submitted, 1 followed up, 2 built).
 */
final class BuildWishApi implements HttpApi.Part {
    private static final String[] FIELDS = {"user_name", "zhan_address", "poi_jing", "poi_wei", "telephone",
            "suit_car", "parking_num", "is_siteopen", "has_socket", "site_phone", "note"};
    private final Store store;
    private final JsonArray banners;
    private final List<JsonObject> wishes = new ArrayList<>();

    BuildWishApi(Store store) {
        this.store = store;
        JsonObject seed = store.seed("build_wishes").getAsJsonObject();
        banners = seed.getAsJsonArray("banners");
        for (JsonElement e : seed.getAsJsonArray("wishes")) {
            wishes.add(e.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("adin/getjz", (p, x) -> banners.toString());
        routes.put("zhuanrdbz/add", this::add);
        routes.put("zhuanrdbz/getlist2", this::inBox);
        routes.put("zhuanrdbz/getmylist", this::mine);
    }

    /** Multipart: the form fields, user_id, token (file, filename may be empty) -> rtnCode 01; 03 no token, 02 no such user or no address. */
    private String add(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            if (p.getOrDefault("token", "").isEmpty()) {
                return legacy("03", "提交超时");
            }
            if (store.user(p.getOrDefault("user_id", "")) == null || p.getOrDefault("zhan_address", "").trim().isEmpty()
                    || Double.isNaN(dbl(p.get("poi_jing"))) || Double.isNaN(dbl(p.get("poi_wei")))) {
                return legacy("02", "提交失败");
            }
            long id = 0;
            for (JsonObject w : wishes) {
                id = Math.max(id, num(str(w, "id"), 0));
            }
            JsonObject wish = new JsonObject();
            wish.addProperty("id", String.valueOf(id + 1));
            wish.addProperty("user_id", p.get("user_id"));
            for (String field : FIELDS) {
                wish.addProperty(field, p.getOrDefault(field, ""));
            }
            wish.addProperty("status", "0");
            wish.addProperty("timer", Store.now());
            wishes.add(wish);
            return legacy("01", "提交成功");
        }
    }

    /** poi_lux, poi_luy (top left), poi_rdx, poi_rdy (bottom right) -> the wishes inside, as a bare array. */
    private String inBox(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            double west = dbl(p.get("poi_lux"));
            double north = dbl(p.get("poi_luy"));
            double east = dbl(p.get("poi_rdx"));
            double south = dbl(p.get("poi_rdy"));
            JsonArray list = new JsonArray();
            for (JsonObject w : wishes) {
                double lng = dbl(str(w, "poi_jing"));
                double lat = dbl(str(w, "poi_wei"));
                if (lng >= Math.min(west, east) && lng <= Math.max(west, east) && lat >= Math.min(north, south) && lat <= Math.max(north, south)) {
                    list.add(w.deepCopy());
                }
            }
            return list.toString();
        }
    }

    /** user_id -> the user's wishes, newest first, as a bare array. */
    private String mine(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            for (int i = wishes.size() - 1; i >= 0; i--) {
                if (str(wishes.get(i), "user_id").equals(p.getOrDefault("user_id", "-"))) {
                    list.add(wishes.get(i).deepCopy());
                }
            }
            return list.toString();
        }
    }

    private static double dbl(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
