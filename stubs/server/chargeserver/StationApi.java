// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * The station details: the station and its time-of-day prices, its piles and their parking locks,
 * and the cars that charged there (check-ins by brand and model, from the brand catalogue).
 */
final class StationApi implements HttpApi.Part {
    /** A parking lock goes down only for a user this close to the station, in metres. */
    private static final double LOCK_REACH = 500;

    private final Store store;
    private final JsonArray prices;
    private final JsonArray brands;
    private final JsonArray checkins;
    /** Lock number -> "1" raised, "0" lowered; every lock starts raised. */
    private final Map<String, String> locks = new HashMap<>();

    StationApi(Store store) {
        this.store = store;
        prices = store.seed("price_slots").getAsJsonArray();
        brands = store.seed("brands").getAsJsonArray();
        checkins = store.seed("checkins").getAsJsonArray();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("zhanlist/getzhan", this::station);
        routes.put("zhanlist/zhan-info", this::stationInfo);
        routes.put("zhanlist/get-piles", this::piles);
        routes.put("zhanlist/lock-down", this::lockDown);
        routes.put("zhanlist/lock-up", this::lockUp);
        routes.put("brand/getlist", this::brands);
        routes.put("adaptation/getlist", this::checkins);
        routes.put("adaptation/add", this::checkIn);
        routes.put("adaptationlog/sign-option", this::checkinCounts);
        routes.put("adaptationlog/del", this::deleteCheckin);
    }

    /** zhan_id -> info = the station (ZhanData), or rtnCode 02 when there is none. */
    private String station(Map<String, String> p, HttpExchange exchange) {
        JsonObject station = find(p.getOrDefault("zhan_id", ""));
        if (station == null) {
            return legacy("02", "电站不存在");
        }
        station.addProperty("id", str(station, "zhan_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("info", station);
        return reply.toString();
    }

    /** zhan_id, version -> info = the station with fenshi_info [{start, end, dianfee, servicefee,
     * charge_free, service_free}] (the same prices under the names PileData reads). */
    private String stationInfo(Map<String, String> p, HttpExchange exchange) {
        String zhanId = p.getOrDefault("zhan_id", "");
        JsonObject station = find(zhanId);
        if (station == null) {
            return legacy("02", "电站不存在");
        }
        JsonArray slots = new JsonArray();
        synchronized (this) {
            for (JsonElement e : prices) {
                if (str(e.getAsJsonObject(), "zhan_id").equals(zhanId)) {
                    JsonObject slot = e.getAsJsonObject().deepCopy();
                    slot.addProperty("charge_free", str(slot, "dianfee")); // PriceDetailsActivity's PileData
                    slot.addProperty("service_free", str(slot, "servicefee"));
                    slots.add(slot);
                }
            }
        }
        station.add("fenshi_info", slots);
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.addProperty("info", SearchApi.cipher(station.toString())); // the route map reads it through DES3S
        return reply.toString();
    }

    /**
     * zhan_id -> rtnMsg [ZhuangStatus]: the station's piles with eleType 1 DC / 2 AC, nationalStandard
     * 1 (2011) / 2 (2015), and lock_status 1 raised / 0 lowered for a pile with a lock.
     */
    private String piles(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonObject pile : store.piles(p.getOrDefault("zhan_id", ""))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"pile_id", "power", "has_gun", "lock_num", "status", "soc",
                        "res_status", "res_fee", "res_timer"}) {
                    row.addProperty(field, str(pile, field));
                }
                row.addProperty("eleType", str(pile, "eleType").equals("直流") ? "1" : "2");
                row.addProperty("nationalStandard", str(pile, "nationalStandard").equals("2011") ? "1" : "2");
                if (!str(pile, "lock_num").equals("0")) {
                    row.addProperty("lock_status", lock(str(pile, "lock_num")));
                }
                list.add(row);
            }
        }
        if (p.getOrDefault("zhan_id", "").isEmpty() || list.size() == 0) {
            return legacy("02", "暂无电桩");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("rtnMsg", list);
        return reply.toString();
    }

    /**
     * lock_num, phone, password, poi_jing, poi_wei (the user's position) -> 01 and the lock lowered; 02 with
     * the reason for a wrong password, an unknown lock or a user more than LOCK_REACH from its station.
     */
    private String lockDown(Map<String, String> p, HttpExchange exchange) {
        if (member(store, p) == null) {
            return legacy("02", "密码错误");
        }
        JsonObject station = lockStation(p.getOrDefault("lock_num", ""));
        if (station == null) {
            return legacy("02", "地锁不存在");
        }
        // the station is kept in BD-09, the position comes from the AMap fix (GCJ-02)
        double[] at = SearchApi.gcj(Double.parseDouble(str(station, "poi_jing")), Double.parseDouble(str(station, "poi_wei")));
        double far = PlaceApi.metres(at[0], at[1], Double.parseDouble(p.getOrDefault("poi_jing", "0")),
                Double.parseDouble(p.getOrDefault("poi_wei", "0")));
        if (far > LOCK_REACH) {
            return legacy("02", "您距离电站" + Math.round(far) + "米，请到车位旁再降锁");
        }
        synchronized (this) {
            locks.put(p.get("lock_num"), "0");
        }
        return legacy("01", "降锁成功");
    }

    /** lock_num, phone, password -> 01 and the lock raised; 02 for a wrong password or an unknown lock. */
    private String lockUp(Map<String, String> p, HttpExchange exchange) {
        if (member(store, p) == null) {
            return legacy("02", "密码错误");
        }
        if (lockStation(p.getOrDefault("lock_num", "")) == null) {
            return legacy("02", "地锁不存在");
        }
        synchronized (this) {
            locks.put(p.get("lock_num"), "1");
        }
        return legacy("01", "升锁成功");
    }

    /** -> the brands [{id, name, cars[{id, name, brand_id}]}]. */
    private synchronized String brands(Map<String, String> p, HttpExchange exchange) {
        return brands.toString();
    }

    /** zhan_id -> the station's check-ins, newest first, each with the user's nickname and userpic. */
    private String checkins(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (JsonObject checkin : checkinsOf(p.getOrDefault("zhan_id", ""))) {
            synchronized (store) {
                JsonObject user = store.user(str(checkin, "userid"));
                checkin.addProperty("nickname", user == null ? "" : str(user, "nickname"));
                checkin.addProperty("userpic", user == null ? "" : str(user, "userpic"));
            }
            list.add(checkin);
        }
        return list.toString();
    }

    /** zhan_id, chexing (brand$$model), nt (1 charged, 0 failed), userid, token -> 01; 04 no such user or no token. */
    private String checkIn(Map<String, String> p, HttpExchange exchange) {
        String userId = p.getOrDefault("userid", "");
        if (store.user(userId) == null || p.getOrDefault("token", "").isEmpty()) {
            return legacy("04", "请先登录");
        }
        if (find(p.getOrDefault("zhan_id", "")) == null || !p.getOrDefault("chexing", "").contains("$$")) {
            return legacy("02", "签到失败");
        }
        synchronized (this) {
            long id = 0;
            for (JsonElement e : checkins) {
                id = Math.max(id, num(str(e.getAsJsonObject(), "id"), 0));
            }
            JsonObject checkin = new JsonObject();
            checkin.addProperty("id", String.valueOf(id + 1));
            checkin.addProperty("zhan_id", p.get("zhan_id"));
            checkin.addProperty("userid", userId);
            checkin.addProperty("chexing", p.get("chexing"));
            checkin.addProperty("nt", "1".equals(p.get("nt")) ? "1" : "0");
            checkin.addProperty("timer", Store.now());
            checkin.addProperty("message", "");
            checkins.add(checkin);
        }
        return legacy("01", "签到成功");
    }

    /**
     * zhan_id -> list [{name (brand), count, success, fail, data[{name (model), nt}] one a check-in}] of the
     * station's check-ins, and nt = the number of check-ins.
     */
    private String checkinCounts(Map<String, String> p, HttpExchange exchange) {
        Map<String, JsonObject> byBrand = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject checkin : checkinsOf(p.getOrDefault("zhan_id", ""))) {
            String[] car = str(checkin, "chexing").split("\\$\\$", 2);
            String model = car.length > 1 ? car[1] : "";
            boolean charged = str(checkin, "nt").equals("1");
            JsonObject brand = byBrand.computeIfAbsent(car[0], name -> {
                JsonObject b = new JsonObject();
                b.addProperty("name", name);
                b.addProperty("count", 0);
                b.addProperty("success", 0);
                b.addProperty("fail", 0);
                b.add("data", new JsonArray());
                return b;
            });
            brand.addProperty("count", brand.get("count").getAsInt() + 1);
            String side = charged ? "success" : "fail";
            brand.addProperty(side, brand.get(side).getAsInt() + 1);
            JsonObject row = new JsonObject();
            row.addProperty("name", model);
            row.addProperty("nt", charged ? "1" : "0");
            brand.getAsJsonArray("data").add(row);
            total++;
        }
        JsonArray list = new JsonArray();
        byBrand.values().forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("list", list);
        reply.addProperty("nt", String.valueOf(total));
        return reply.toString();
    }

    /** user_id, id, zhan_id -> code 200 when the check-in was the user's and is gone; 400 otherwise. */
    private synchronized String deleteCheckin(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        for (int i = 0; i < checkins.size(); i++) {
            JsonObject checkin = checkins.get(i).getAsJsonObject();
            if (str(checkin, "id").equals(p.getOrDefault("id", "")) && str(checkin, "zhan_id").equals(p.getOrDefault("zhan_id", ""))
                    && str(checkin, "userid").equals(p.getOrDefault("user_id", ""))) {
                checkins.remove(i);
                reply.addProperty("code", "200");
                return reply.toString();
            }
        }
        reply.addProperty("code", "400");
        reply.addProperty("error_message", "只能删除自己的签到");
        return reply.toString();
    }

    private synchronized List<JsonObject> checkinsOf(String zhanId) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = checkins.size() - 1; i >= 0; i--) {
            if (str(checkins.get(i).getAsJsonObject(), "zhan_id").equals(zhanId)) {
                list.add(checkins.get(i).getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    private JsonObject find(String zhanId) {
        for (JsonObject station : store.stations()) {
            if (str(station, "zhan_id").equals(zhanId)) {
                return station;
            }
        }
        return null;
    }

    /** The station of the pile that has this lock, or null. */
    private JsonObject lockStation(String lockNum) {
        String zhanId = null;
        synchronized (store) {
            for (JsonObject pile : store.piles("")) {
                if (!lockNum.isEmpty() && !lockNum.equals("0") && str(pile, "lock_num").equals(lockNum)) {
                    zhanId = str(pile, "zhan_id");
                }
            }
        }
        return zhanId == null ? null : find(zhanId);
    }

    private synchronized String lock(String lockNum) {
        return locks.getOrDefault(lockNum, "1");
    }
}
