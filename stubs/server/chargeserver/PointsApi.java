// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Points ("charging coins") and the member centre: daily sign-in, the coin log, grow score and levels,
 * daily and newbie tasks, the mall's goods and exchanges, the energy ranking from the charge orders;
 * the Discover tab's menu and banners; the users a user invited. Seeded from the data file's "points".
 */
final class PointsApi implements HttpApi.Part {
    private static final int PAGE = 10;

    private final Store store;
    private final JsonArray dailyTasks;
    private final JsonArray newbieTasks;
    /** The coin log of every user, oldest first: {user_id, content, score, timer}. */
    private final JsonArray records;
    private final JsonArray goods;
    private final JsonArray exchanges;
    private final JsonArray menu;
    private final JsonArray banners;
    private final JsonArray levels;

    PointsApi(Store store) {
        this.store = store;
        JsonObject seed = store.seed("points").getAsJsonObject();
        dailyTasks = seed.getAsJsonArray("daily_tasks");
        newbieTasks = seed.getAsJsonArray("newbie_tasks");
        records = seed.getAsJsonArray("records");
        goods = seed.getAsJsonArray("goods");
        exchanges = seed.getAsJsonArray("exchanges");
        menu = seed.getAsJsonArray("menu");
        banners = seed.getAsJsonArray("banners");
        levels = store.seed("levels").getAsJsonArray();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("checkin/sign", this::sign);
        routes.put("member/get-grow-score", this::growScore);
        routes.put("member/get-daily-task", this::dailyTasks);
        routes.put("member/check-newbie-task", this::newbieTasks);
        routes.put("member/get-records", this::records);
        routes.put("member/insert-task", this::share);
        routes.put("member/get-redbag", this::redbag);
        routes.put("mall/record_v2", this::exchanges);
        routes.put("commodity-dui/get-commodity", this::goods);
        routes.put("ranking/index", this::ranking);
        routes.put("useryaoqing/getmyp", this::invited);
        routes.put("discovery/menu-list", this::menu);
        routes.put("adin/getfx", this::banners);
    }

    /**
     * phone, password -> 01 rtnMsg{log_day (days signed in a row), plusScore}: the sign-in task's coins go
     * to the user once a day; 02 already signed in today; 04 wrong user or password.
     */
    private String sign(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "登录已失效");
            }
            String today = Store.today();
            if (str(user, "last_sign").equals(today)) {
                return legacy("02", "今天已经签到过了");
            }
            String yesterday = LocalDate.parse(today).minusDays(1).toString();
            long days = str(user, "last_sign").equals(yesterday) ? num(str(user, "sign_days"), 0) + 1 : 1;
            user.addProperty("last_sign", today);
            user.addProperty("sign_days", String.valueOf(days));
            long plus = score(dailyTasks.get(0).getAsJsonObject());
            give(user, str(dailyTasks.get(0).getAsJsonObject(), "mission_name"), plus);
            JsonObject msg = new JsonObject();
            msg.addProperty("log_day", String.valueOf(days));
            msg.addProperty("plusScore", String.valueOf(plus));
            return reply("rtnMsg", msg);
        }
    }

    /** id, phone, password -> 01 rtnMsg{my_levels{my_score, name, next_score, next_name}}; 02 wrong user. */
    private String growScore(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("02", "登录已失效");
            }
            long score = num(str(user, "grow_score"), 0);
            JsonObject my = new JsonObject();
            my.addProperty("my_score", String.valueOf(score));
            my.addProperty("name", store.level(score));
            my.addProperty("next_score", "");
            my.addProperty("next_name", "");
            for (JsonElement e : levels) {
                if (my.get("next_name").getAsString().isEmpty() && e.getAsJsonObject().get("min").getAsLong() > score) {
                    my.addProperty("next_score", e.getAsJsonObject().get("min").getAsString());
                    my.addProperty("next_name", str(e.getAsJsonObject(), "name"));
                }
            }
            JsonObject msg = new JsonObject();
            msg.add("my_levels", my);
            return reply("rtnMsg", msg);
        }
    }

    /** -> 01 rtnMsg [{mission_name, score, description, rule}]. */
    private String dailyTasks(Map<String, String> p, HttpExchange exchange) {
        return reply("rtnMsg", dailyTasks.deepCopy());
    }

    /**
     * id, phone, password -> 01 rtnMsg [{mission_name, score, is_finish, description, rule}]: a task is finished
     * once the user's log has a row of the task its seed names (done_by).
     */
    private String newbieTasks(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("02", "登录已失效");
            }
            JsonArray list = newbieTasks.deepCopy();
            for (JsonElement e : list) {
                JsonObject task = e.getAsJsonObject();
                boolean done = !log(str(user, "userid"), str(task, "done_by")).isEmpty();
                task.addProperty("is_finish", done ? "1" : "0");
                task.remove("done_by");
            }
            return reply("rtnMsg", list);
        }
    }

    /** page, user_id, phone, password -> 01 rtnMsg [{content, score, timer}], newest first, ten a page. */
    private String records(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("02", "登录已失效");
            }
            List<JsonObject> mine = log(str(user, "userid"), "");
            JsonArray page = new JsonArray();
            int from = (int) Math.max(0, (num(p.getOrDefault("page", "1"), 1) - 1) * PAGE);
            for (int i = mine.size() - 1 - from; i >= 0 && page.size() < PAGE; i--) {
                JsonObject row = new JsonObject();
                row.addProperty("content", str(mine.get(i), "content"));
                row.addProperty("score", "+" + str(mine.get(i), "score"));
                row.addProperty("timer", str(mine.get(i), "timer"));
                page.add(row);
            }
            return reply("rtnMsg", page);
        }
    }

    /** userid -> 01 plusScore: the share task's coins, once a day; 02 done today or no such user. */
    private String share(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("userid", ""));
            JsonObject task = dailyTasks.get(1).getAsJsonObject();
            if (user == null) {
                return legacy("02", "用户不存在");
            }
            for (JsonObject row : log(str(user, "userid"), str(task, "mission_name"))) {
                if (str(row, "timer").startsWith(Store.today())) {
                    return legacy("02", "今日分享奖励已领取");
                }
            }
            give(user, str(task, "mission_name"), score(task));
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.addProperty("rtnMsg", "分享成功");
            reply.addProperty("plusScore", String.valueOf(score(task)));
            return reply.toString();
        }
    }

    /** phone, password -> 01 and the number of the user's red packets; 02 wrong user. */
    private String redbag(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            return user == null ? legacy("02", "登录已失效") : legacy("01", str(user, "hongbao"));
        }
    }

    /** userid -> 01 data [the user's exchanges {name, integral, addtime}], integral and integral2 (the user's coins). */
    private String exchanges(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("userid", ""));
            if (user == null) {
                return legacy("02", "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : exchanges) {
                if (str(e.getAsJsonObject(), "user_id").equals(str(user, "userid"))) {
                    list.add(e.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", list);
            reply.addProperty("integral", str(user, "count_score"));
            reply.addProperty("integral2", str(user, "count_score"));
            return reply.toString();
        }
    }

    /** -> 01 rtnMsg [{name, description, price, url, is_dui}]. */
    private String goods(Map<String, String> p, HttpExchange exchange) {
        return reply("rtnMsg", goods.deepCopy());
    }

    /**
     * user_id, phone, password -> code 200, data{current_data, total_data: [{nickname, tel, userpic, power,
     * sort}] by energy charged (ended orders) this month and in all; current_total, user_total: the user's
     * own row (sort "0" = not ranked; all empty when the user is not signed in)}.
     */
    private String ranking(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            String month = Store.today().substring(0, 7);
            JsonObject data = new JsonObject();
            data.add("current_data", rank(month));
            data.add("total_data", rank(""));
            data.add("current_total", own(user, data.getAsJsonArray("current_data")));
            data.add("user_total", own(user, data.getAsJsonArray("total_data")));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** user_id -> 01 data [{user_id, user_pid, timer (registered), tel1 (last four digits)}]: the users the user invited. */
    private String invited(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String id = p.getOrDefault("user_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject user : store.users()) {
                if (!id.isEmpty() && str(user, "inviter").equals(id)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", str(user, "userid"));
                    row.addProperty("user_pid", id);
                    row.addProperty("timer", str(user, "regtime"));
                    String tel = str(user, "tel");
                    row.addProperty("tel1", tel.substring(Math.max(0, tel.length() - 4)));
                    list.add(row);
                }
            }
            return reply("data", list);
        }
    }

    /** timer (when the user last looked) -> 01 data [{name, icon, url, isLogin, isProto, unread ("0" = new since then)}]. */
    private String menu(Map<String, String> p, HttpExchange exchange) {
        long seen = num(p.getOrDefault("timer", ""), 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : menu) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("unread", num(str(item, "since"), 0) > seen ? "0" : "1");
            item.remove("since");
            list.add(item);
        }
        return reply("data", list);
    }

    /** -> the Discover tab's banners [{img, url, title, content, icon}], as a bare array. */
    private String banners(Map<String, String> p, HttpExchange exchange) {
        return banners.toString();
    }

    /** Users with their energy of the ended orders whose end time starts with the prefix, most first. */
    private JsonArray rank(String prefix) {
        Map<String, Double> energy = new HashMap<>();
        for (JsonElement e : store.orders()) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "status").equals("9") && str(order, "end_time").startsWith(prefix)) {
                energy.merge(str(order, "user_id"), Double.parseDouble(str(order, "energy")), Double::sum);
            }
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(energy.entrySet());
        sorted.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> entry : sorted) {
            JsonObject user = store.user(entry.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("user_id", entry.getKey());
            row.addProperty("nickname", user == null ? "" : str(user, "nickname"));
            row.addProperty("tel", user == null ? "" : str(user, "tel"));
            row.addProperty("userpic", user == null ? "" : str(user, "userpic"));
            row.addProperty("power", String.format(java.util.Locale.ROOT, "%.2f", entry.getValue()));
            row.addProperty("sort", String.valueOf(list.size() + 1));
            list.add(row);
        }
        return list;
    }

    /** The user's row of a ranking (sort "0" and power "0" when not in it); all fields empty for no user. */
    private static JsonObject own(JsonObject user, JsonArray ranking) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"nickname", "tel", "userpic", "power", "sort"}) {
            row.addProperty(field, "");
        }
        if (user == null) {
            return row;
        }
        row.addProperty("nickname", str(user, "nickname"));
        row.addProperty("tel", str(user, "tel"));
        row.addProperty("userpic", str(user, "userpic"));
        row.addProperty("power", "0");
        row.addProperty("sort", "0");
        for (JsonElement e : ranking) {
            if (str(e.getAsJsonObject(), "user_id").equals(str(user, "userid"))) {
                row.addProperty("power", str(e.getAsJsonObject(), "power"));
                row.addProperty("sort", str(e.getAsJsonObject(), "sort"));
            }
        }
        return row;
    }

    /** Adds coins (and as much grow score) to the user and writes the log row. */
    private void give(JsonObject user, String content, long score) {
        user.addProperty("count_score", String.valueOf(num(str(user, "count_score"), 0) + score));
        user.addProperty("grow_score", String.valueOf(num(str(user, "grow_score"), 0) + score));
        JsonObject row = new JsonObject();
        row.addProperty("user_id", str(user, "userid"));
        row.addProperty("content", content);
        row.addProperty("score", String.valueOf(score));
        row.addProperty("timer", Store.now());
        records.add(row);
    }

    /** The user's log rows, oldest first; only those of one task when content is not empty. */
    private List<JsonObject> log(String userId, String content) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "user_id").equals(userId) && (content.isEmpty() || str(row, "content").equals(content))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static long score(JsonObject task) {
        return num(str(task, "score"), 0);
    }

    private static String reply(String key, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add(key, payload);
        return reply.toString();
    }
}
