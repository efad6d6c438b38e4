// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the stand-in backend, seeded from the data file: stations and their change log,
 * operators, start-up content (ads, version, labels), notices, station comments and charge orders;
 * plus what clients report (location pings, ad impressions). Every method that reads or changes
 * the state is synchronized; the callers get copies.
 */
final class Store {
    /** Station fields that a change-log row (the app's DataRefresh) carries besides id, logid and mark. */
    private static final String[] ROW_FIELDS = {"status", "poi_jing", "poi_wei", "total_num", "fast_num",
            "slow_num", "charge_cost_way", "belong_attribute", "suit_car", "own_pay", "city", "supplier",
            "open_object"};
    /** Times in the data file are Beijing time, as the app shows them. */
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonArray operators;
    private final JsonObject init;
    private final JsonArray notices;
    private final JsonArray comments;
    private final JsonArray orders;
    private final JsonObject pinyin;
    private final Map<String, JsonObject> stations = new LinkedHashMap<>();
    /** Row i has logid logBase + i + 1. */
    private final List<JsonObject> changeLog = new ArrayList<>();
    /** The last logid of the station snapshot the app ships with (ProfileManager.getLogid's default). */
    private final long logBase;
    private final Map<String, JsonObject> pings = new HashMap<>();
    private final Map<String, Integer> impressions = new HashMap<>();
    /** The data file as read, for the parts of the API that seed their own state from a key of it. */
    private final JsonObject data;
    /** Users by userid, in the order of the data file and then of registration. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray levels;
    private final JsonArray piles;
    /** Files stored under uploadfile/ by name. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(str(user.getAsJsonObject(), "userid"), user.getAsJsonObject().deepCopy());
        }
        levels = data.getAsJsonArray("levels");
        piles = data.getAsJsonArray("piles");
        operators = data.getAsJsonArray("operators");
        init = data.getAsJsonObject("init");
        notices = data.getAsJsonArray("notices");
        comments = data.getAsJsonArray("comments");
        orders = data.getAsJsonArray("orders");
        pinyin = data.getAsJsonObject("cities");
        logBase = data.get("logid_base").getAsLong();
        // The log goes on from the snapshot with one "add" per station, so a client at the snapshot's
        // logid (or at 0) gets them all.
        for (JsonElement station : data.getAsJsonArray("stations")) {
            change("add", station.getAsJsonObject());
        }
    }

    static Store load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** The text of a field: "" when it is absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A whole number from text; def when it is empty or not a number. */
    static long num(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Applies a change (mark "add", "up" or "del") to the stations and appends it to the log. */
    synchronized void change(String mark, JsonObject station) {
        String id = str(station, "zhan_id");
        if (mark.equals("del")) {
            stations.remove(id);
        } else {
            stations.put(id, station.deepCopy());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        for (String field : ROW_FIELDS) {
            row.addProperty(field, str(station, field));
        }
        row.addProperty("logid", String.valueOf(logBase + changeLog.size() + 1));
        row.addProperty("mark", mark);
        changeLog.add(row);
    }

    synchronized long maxLogid() {
        return logBase + changeLog.size();
    }

    /** The log rows after logid, oldest first. */
    synchronized List<JsonObject> changesSince(long logid) {
        int from = (int) Math.max(0, Math.min(logid - logBase, changeLog.size()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : changeLog.subList(from, changeLog.size())) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    synchronized List<JsonObject> stations() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject station : stations.values()) {
            list.add(station.deepCopy());
        }
        return list;
    }

    synchronized String pinyin(String city) {
        return str(pinyin, city);
    }

    synchronized JsonArray operators() {
        return operators.deepCopy();
    }

    synchronized JsonObject init() {
        return init.deepCopy();
    }

    /** Notices published after the given unix time, oldest first as in the data file. */
    synchronized JsonArray noticesAfter(long time) {
        JsonArray list = new JsonArray();
        for (JsonElement e : notices) {
            JsonObject notice = e.getAsJsonObject();
            if (epoch(str(notice, "timer")) > time) {
                list.add(notice.deepCopy());
            }
        }
        return list;
    }

    synchronized int commentCount(String zhanId) {
        int n = 0;
        for (JsonElement e : comments) {
            if (str(e.getAsJsonObject(), "zhanid").equals(zhanId)) {
                n++;
            }
        }
        return n;
    }

    /** The live list of station comments, oldest first (see user). */
    synchronized JsonArray comments() {
        return comments;
    }

    /** Replies to the user's comments that the user has not read yet. */
    synchronized int unreadReplies(String userId) {
        int n = 0;
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (!userId.isEmpty() && str(c, "puserid").equals(userId) && str(c, "is_read").equals("0")) {
                n++;
            }
        }
        return n;
    }

    /** The user's charge order that is still running (status "1"), or null. */
    synchronized JsonObject runningOrder(String userId) {
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (!userId.isEmpty() && str(order, "user_id").equals(userId) && str(order, "status").equals("1")) {
                return order.deepCopy();
            }
        }
        return null;
    }

    /**
     * The live list of charge orders (see user), oldest first; ChargeApi adds them. An order has
     * order_id, out_order_id, user_id, zhan_id, zhan_name, pile_id, stub_id, start_time and status
     * "1" while charging; an ended one has status "9", end_time, time_charge (seconds), energy (kWh),
     * elec_money, service_money and money (yuan, taken from the user's money when it ended; one left
     * unpaid has paid "0" until free/pay settles it).
     */
    synchronized JsonArray orders() {
        return orders;
    }

    /** Copies of the user's charge orders that have ended (status not "1"), oldest first. */
    synchronized List<JsonObject> endedOrders(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (!userId.isEmpty() && str(order, "user_id").equals(userId) && !str(order, "status").equals("1")) {
                list.add(order.deepCopy());
            }
        }
        return list;
    }

    /** The live record of the user's ended charge order left unpaid (paid "0"), or null (see user). */
    synchronized JsonObject unpaidOrder(String userId) {
        for (JsonObject order : endedOrders(userId)) {
            if (str(order, "paid").equals("0")) {
                for (JsonElement e : orders) {
                    if (str(e.getAsJsonObject(), "order_id").equals(str(order, "order_id"))) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** Remembers the last location ping of each device. */
    synchronized void ping(JsonObject ping) {
        JsonObject copy = ping.deepCopy();
        copy.addProperty("time", System.currentTimeMillis() / 1000);
        pings.put(str(ping, "imei"), copy);
    }

    /** Counts an ad impression or click reported by the tracking URLs. */
    synchronized int impression(String type) {
        return impressions.merge(type, 1, Integer::sum);
    }

    /** A copy of a key of the data file (a part of the API seeds its own state from it); null when absent. */
    synchronized JsonElement seed(String key) {
        JsonElement e = data.get(key);
        return e == null ? null : e.deepCopy();
    }

    /**
     * The live record of the user with this id, or null. Callers that read or change it hold the
     * store's lock (synchronized (store)).
     */
    synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    /** The live record of the user with this phone number, or null (see user). */
    synchronized JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (!phone.isEmpty() && str(user, "tel").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user named by phone or by id whose password matches, or null. A call that sends both is
     * checked by the phone.
     */
    synchronized JsonObject member(String phone, String userId, String password) {
        JsonObject user = phone.isEmpty() ? users.get(userId) : userByPhone(phone);
        return user != null && str(user, "password").equals(password) ? user : null;
    }

    /** Adds a user with the next free id and answers its live record. */
    synchronized JsonObject addUser(JsonObject user) {
        long id = 10001;
        for (String key : users.keySet()) {
            id = Math.max(id, num(key, 0) + 1);
        }
        user.addProperty("userid", String.valueOf(id));
        users.put(String.valueOf(id), user);
        return user;
    }

    /** Live records of all users (see user). */
    synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** The level name of a grow score: the highest level whose minimum it reaches. */
    synchronized String level(long growScore) {
        String name = "";
        for (JsonElement level : levels) {
            if (growScore >= level.getAsJsonObject().get("min").getAsLong()) {
                name = str(level.getAsJsonObject(), "name");
            }
        }
        return name;
    }

    /** Live records of the piles of a station, or of all stations for "" (see user). */
    synchronized List<JsonObject> piles(String zhanId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement pile : piles) {
            if (zhanId.isEmpty() || str(pile.getAsJsonObject(), "zhan_id").equals(zhanId)) {
                list.add(pile.getAsJsonObject());
            }
        }
        return list;
    }

    /** Keeps a file under uploadfile/ and answers the name it is served by. */
    synchronized String upload(byte[] content, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = "up_" + (uploads.size() + 1) + (dot >= 0 ? fileName.substring(dot) : ".jpg");
        uploads.put(name, content);
        return name;
    }

    /** A stored upload, or null. */
    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** Today in Beijing time, as yyyy-MM-dd. */
    static String today() {
        return LocalDateTime.now(ZONE).toLocalDate().toString();
    }

    /** Now in Beijing time, as the data file writes times. */
    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    private static long epoch(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZONE).toEpochSecond();
    }
}
