// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Route planning: each user's saved routes (kept here, seeded from stations.json "routes"), the
 * route-guide task, and the station recommendation. The route map's station data (zhanlist/getzhan,
 * zhan-info) is StationApi's.
 */
final class RouteApi implements HttpApi.Part {
    /** Stations farther than this from the asked point are not recommended, metres. */
    private static final double NEARBY = 30000;

    private final Store store;
    /** Saved routes by id, oldest first: {id, user_id, ctime, info (the app's json_log)}. */
    private final Map<String, JsonObject> routes = new LinkedHashMap<>();
    /** Route-guide tasks recorded, by user id. */
    private final Map<String, Integer> guides = new LinkedHashMap<>();
    private int lastId;

    RouteApi(Store store) {
        this.store = store;
        JsonElement seed = store.seed("routes");
        if (seed != null) {
            for (JsonElement route : seed.getAsJsonArray()) {
                JsonObject r = route.getAsJsonObject();
                routes.put(str(r, "id"), r);
                lastId = (int) Math.max(lastId, num(str(r, "id"), 0));
            }
        }
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("question/create-guide", this::createGuide);
        routes.put("question/guide-log", this::guideLog);
        routes.put("question/delete-guide", this::deleteGuide);
        routes.put("member/route-guide", this::routeGuide);
        routes.put("zhanlist/recommend", this::recommend);
    }

    /**
     * phone, password, json_log (the route: start, end, waypoint), id ("0" for a new route, else the one it
     * replaces) -> 01 and rtnMsg = the route's id; 04 wrong user, 02 json_log not a route or not the user's id.
     */
    private synchronized String createGuide(Map<String, String> p, HttpExchange exchange) {
        JsonObject user;
        synchronized (store) {
            user = member(store, p);
        }
        if (user == null) {
            return legacy("04", "用户名或密码错误");
        }
        JsonObject info;
        try {
            info = JsonParser.parseString(p.getOrDefault("json_log", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return legacy("02", "保存失败");
        }
        if (!info.has("start") || !info.has("end")) {
            return legacy("02", "保存失败");
        }
        String userId = str(user, "userid");
        String id = p.getOrDefault("id", "0");
        JsonObject old = routes.get(id);
        if (old != null && !str(old, "user_id").equals(userId)) {
            return legacy("02", "保存失败");
        }
        if (old == null) {
            id = String.valueOf(++lastId);
        }
        JsonObject route = new JsonObject();
        route.addProperty("id", id);
        route.addProperty("user_id", userId);
        route.addProperty("ctime", Store.now());
        route.add("info", info);
        routes.remove(id);
        routes.put(id, route);
        return legacy("01", id);
    }

    /** user_id -> 01 and rtnMsg = the user's routes [{id, ctime, info}], newest first; 02 when there are none. */
    private synchronized String guideLog(Map<String, String> p, HttpExchange exchange) {
        String userId = p.getOrDefault("user_id", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject route : routes.values()) {
            if (!userId.isEmpty() && str(route, "user_id").equals(userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(route, "id"));
                row.addProperty("ctime", str(route, "ctime"));
                row.add("info", route.get("info").deepCopy());
                mine.add(0, row);
            }
        }
        if (mine.isEmpty()) {
            return legacy("02", "暂无历史记录");
        }
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("rtnMsg", list);
        return reply.toString();
    }

    /** phone, password, id -> 01 and the user's route is gone; 04 wrong user, 02 no such route of the user. */
    private synchronized String deleteGuide(Map<String, String> p, HttpExchange exchange) {
        JsonObject user;
        synchronized (store) {
            user = member(store, p);
        }
        if (user == null) {
            return legacy("04", "用户名或密码错误");
        }
        JsonObject route = routes.get(p.getOrDefault("id", ""));
        if (route == null || !str(route, "user_id").equals(str(user, "userid"))) {
            return legacy("02", "删除失败");
        }
        routes.remove(str(route, "id"));
        return legacy("01", "删除成功");
    }

    /** userid -> 01 and the user's route-guide count (the task), 02 no such user. */
    private synchronized String routeGuide(Map<String, String> p, HttpExchange exchange) {
        String userId = p.getOrDefault("userid", "");
        if (store.user(userId) == null) {
            return legacy("02", "用户不存在");
        }
        return legacy("01", String.valueOf(guides.merge(userId, 1, Integer::sum)));
    }

    /**
     * longitude, latitude (AMap point), suit_car, belong_attribute, eletype (1 fast, 2 slow), payway (1 paid in
     * the app), supplier, stop_cost (1 free parking) -> 01, count (claimed stations within 30 km) and data = those
     * of them that pass the filters as RecommendZhan rows, nearest first (then the higher score); 02 with the
     * count when none passes. scene (hotel/expressway/scenic) is not applied: no station field says it.
     */
    private String recommend(Map<String, String> p, HttpExchange exchange) {
        double lng = Double.parseDouble(p.getOrDefault("longitude", "0").isEmpty() ? "0" : p.get("longitude"));
        double lat = Double.parseDouble(p.getOrDefault("latitude", "0").isEmpty() ? "0" : p.get("latitude"));
        JsonObject filter = new JsonObject();
        filter.addProperty("status", "4");
        filter.addProperty("suit_car2", p.getOrDefault("suit_car", ""));
        filter.addProperty("belong_attribute", p.getOrDefault("belong_attribute", ""));
        filter.addProperty("speed", p.getOrDefault("eletype", ""));
        filter.addProperty("own_pay", p.getOrDefault("payway", ""));
        filter.addProperty("supplier", p.getOrDefault("supplier", ""));
        filter.addProperty("stop_free", "1".equals(p.get("stop_cost")) ? "true" : "");
        int count = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject zhan : store.stations()) {
            JsonObject row = SearchApi.row(store, zhan, lng, lat);
            if (!str(zhan, "status").equals("4") || row.get("distanceNum").getAsDouble() > NEARBY) {
                continue;
            }
            count++;
            if (SocketApi.matches(zhan, filter)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject row) -> row.get("distanceNum").getAsDouble())
                .thenComparing(row -> -row.get("score").getAsDouble()));
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", rows.isEmpty() ? "02" : "01");
        reply.addProperty("count", String.valueOf(count));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        reply.add("data", data);
        return reply.toString();
    }
}
