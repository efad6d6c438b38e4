// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.str;

/**
 * Charging: start a charge on a pile (by its QR text, or a gun of a pile group), its live state
 * computed from the time since the start, closing it (the money leaves the user's balance), and the
 * older status family that the Charge tab and the map's start-up check ask. Orders live in the
 * store's "orders" list: status "1" while charging, "9" once ended (see Store.orders). Rules and
 * page content come from the data file's "charge" key.
 */
final class ChargeApi implements HttpApi.Part {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private final Store store;
    private final JsonObject rules;

    ChargeApi(Store store) {
        this.store = store;
        this.rules = store.seed("charge").getAsJsonObject();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("api/charge/start", this::start);
        routes.put("api/charge/pile-info", this::pileInfo);
        routes.put("api/charge/query", this::query);
        routes.put("api/charge/close", this::close);
        routes.put("special/orderstatus_v2", this::orderStatus);
        routes.put("free/startlimit_v2", this::startLimit);
        routes.put("xxapi/status_v2", this::statusV2);
        routes.put("xxapi/end", this::end);
        routes.put("fenxiang/show", this::share);
        routes.put("interface/active", this::active);
        routes.put("suppiler/operator-list", this::operatorList);
    }

    /**
     * userid, pwd, url (a pile's QR text, or pile code-gun from pile-info) -> 01 data{orderId} and the
     * order runs; 04 wrong password, 306 data{orderId} a charge of the user runs, 02 no such pile,
     * 1800 data{pileId} a pile of several guns needs a choice, 305 busy, 304 balance under the minimum.
     */
    private String start(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            JsonObject running = store.runningOrder(str(user, "userid"));
            if (running != null) {
                return reply("306", "您有正在充电的订单", "orderId", str(running, "order_id"));
            }
            String url = p.getOrDefault("url", "");
            JsonObject pile = null;
            JsonObject gun = null;
            for (JsonObject each : store.piles("")) {
                JsonArray guns = each.getAsJsonArray("guns");
                for (JsonElement g : guns) {
                    if (url.equals(str(each, "code") + "-" + str(g.getAsJsonObject(), "equipNum"))) {
                        pile = each;
                        gun = g.getAsJsonObject();
                    }
                }
                if (url.equals(str(each, "code"))) {
                    pile = each;
                    gun = guns.size() == 1 ? guns.get(0).getAsJsonObject() : null;
                }
            }
            if (pile == null) {
                return legacy("02", "未找到该充电桩");
            }
            if (gun == null) {
                return reply("1800", "请选择充电枪", "pileId", str(pile, "pile_id"));
            }
            if (str(gun, "status").equals("充电中") || (pile.getAsJsonArray("guns").size() == 1 && str(pile, "status").equals("充电中"))) {
                return legacy("305", "该充电桩正在使用中，请更换其他充电桩");
            }
            double min = Double.parseDouble(str(rules, "min_balance"));
            if (Double.parseDouble(str(user, "money")) < min) {
                return legacy("304", "账户余额不足" + str(rules, "min_balance") + "元，请充值后再充电");
            }
            JsonObject station = station(str(pile, "zhan_id"));
            JsonObject order = new JsonObject();
            JsonArray orders = store.orders();
            order.addProperty("order_id", String.valueOf(orders.size() + 1));
            order.addProperty("out_order_id", "CD" + (orders.size() + 1));
            order.addProperty("user_id", str(user, "userid"));
            order.addProperty("zhan_id", str(pile, "zhan_id"));
            order.addProperty("zhan_name", str(station, "zhan_name"));
            order.addProperty("pile_id", str(pile, "pile_id"));
            order.addProperty("stub_id", str(pile, "code") + "-" + str(gun, "equipNum"));
            order.addProperty("ele_type", str(pile, "eleType"));
            order.addProperty("rated_power", str(pile, "power"));
            order.addProperty("price", price(str(station, "charge_cost")));
            order.addProperty("service_price", price(str(station, "other_cost")));
            order.addProperty("start_soc", str(rules, "start_soc"));
            order.addProperty("battery", str(rules, "battery_kwh"));
            order.addProperty("start_time", Store.now());
            order.addProperty("start_sec", System.currentTimeMillis() / 1000);
            order.addProperty("status", "1");
            orders.add(order);
            gun.addProperty("status", "充电中");
            pile.addProperty("status", "充电中");
            return reply("01", "启动成功", "orderId", str(order, "order_id"));
        }
    }

    /** pileId -> 01 data[{pileId (code-gun, what start takes), equipNum, status}] of the pile's guns; 02 no such pile. */
    private String pileInfo(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            for (JsonObject pile : store.piles("")) {
                if (str(pile, "pile_id").equals(p.getOrDefault("pileId", ""))) {
                    JsonArray list = new JsonArray();
                    for (JsonElement g : pile.getAsJsonArray("guns")) {
                        JsonObject gun = new JsonObject();
                        gun.addProperty("pileId", str(pile, "code") + "-" + str(g.getAsJsonObject(), "equipNum"));
                        gun.addProperty("equipNum", str(g.getAsJsonObject(), "equipNum"));
                        gun.addProperty("status", str(g.getAsJsonObject(), "status"));
                        list.add(gun);
                    }
                    JsonObject reply = new JsonObject();
                    reply.addProperty("rtnCode", "01");
                    reply.add("data", list);
                    return reply.toString();
                }
            }
            return legacy("02", "未找到该充电桩");
        }
    }

    /**
     * userid, pwd, orderid (none: the user's running order) -> 01 data{status 1 charging / 9 ended,
     * zhanname, stubId, power (kWh so far), current, voltage, soc, timeCharge (s), elecMoney,
     * serviceMoney, totalMoney, userMoney…}; 04 wrong password; 02 no such order of the user.
     */
    private String query(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            JsonObject order = order(str(user, "userid"), p.getOrDefault("orderid", ""));
            if (order == null) {
                return legacy("02", "未找到该订单");
            }
            JsonObject live = live(order);
            JsonObject data = new JsonObject();
            data.addProperty("status", Integer.parseInt(str(order, "status")));
            data.addProperty("zhanname", str(order, "zhan_name"));
            data.addProperty("stubId", str(order, "stub_id"));
            data.addProperty("zhanID", str(order, "zhan_id"));
            data.addProperty("orderId", str(order, "order_id"));
            data.addProperty("outOrderId", str(order, "out_order_id"));
            data.addProperty("power", str(live, "energy"));
            data.addProperty("current", str(live, "current"));
            data.addProperty("voltage", str(live, "voltage"));
            data.addProperty("soc", str(live, "soc"));
            data.addProperty("timeCharge", str(live, "time_charge"));
            data.addProperty("elecMoney", str(live, "elec_money"));
            data.addProperty("serviceMoney", str(live, "service_money"));
            data.addProperty("totalMoney", str(live, "money"));
            data.addProperty("userMoney", str(live, "money"));
            data.addProperty("redMoney", "0.00");
            data.addProperty("endInfo", str(order, "end_info"));
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** userid, pwd, orderid -> 01 and the order ends, its money taken from the balance; 04 wrong password; 02 not running. */
    private String close(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            JsonObject order = order(str(user, "userid"), p.getOrDefault("orderid", ""));
            if (order == null || !str(order, "status").equals("1")) {
                return legacy("02", "订单不在充电中");
            }
            finish(order, user, "用户主动结束充电");
            return legacy("01", "已结束充电");
        }
    }

    /** user_id, password -> code 300 while a charge of the user runs, else 200; 400 wrong password. */
    private String orderStatus(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return code("400", "用户验证失败");
            }
            return code(store.runningOrder(str(user, "userid")) != null ? "300" : "200", "");
        }
    }

    /** user_id, password -> code 200 (the scanner may open); 2000 data{user_id, order_id, money} an order is unpaid; 600 wrong password. */
    private String startLimit(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            JsonObject unpaid = user == null ? null : store.unpaidOrder(str(user, "userid"));
            if (unpaid != null) {
                JsonObject data = new JsonObject();
                data.addProperty("user_id", str(user, "userid"));
                data.addProperty("order_id", str(unpaid, "order_id"));
                data.addProperty("money", str(unpaid, "money"));
                JsonObject reply = new JsonObject();
                reply.addProperty("code", "2000");
                reply.addProperty("error_message", "您有一笔" + str(unpaid, "money") + "元的充电订单未结算，请先结算");
                reply.add("data", data);
                return reply.toString();
            }
            return user != null ? code("200", "") : code("600", "用户验证失败，请联系客服");
        }
    }

    /**
     * user_id, password -> 200 data{status 1 charging / 9 battery full, type, chargeType, zhanIDC,
     * name, stubId, feeTotal, soc, timeCharge, power} of the running charge; else 100.
     */
    private String statusV2(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            JsonObject order = user == null ? null : store.runningOrder(str(user, "userid"));
            if (order == null) {
                return code("100", "没有正在充电的订单");
            }
            JsonObject live = live(order);
            JsonObject data = new JsonObject();
            data.addProperty("status", str(live, "soc").equals("100") ? "9" : "1");
            data.addProperty("type", "1");
            data.addProperty("chargeType", "1");
            data.addProperty("zhanIDC", str(order, "zhan_id"));
            data.addProperty("name", str(order, "zhan_name"));
            data.addProperty("stubId", str(order, "stub_id"));
            data.addProperty("feeTotal", str(live, "money"));
            data.addProperty("soc", str(live, "soc"));
            data.addProperty("timeCharge", str(live, "time_charge"));
            data.addProperty("power", str(live, "energy"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** user_id -> 200 data{money, feeTotal, power, time_charge, end_info, zhan_id, order_id, hongbao, url}: the running charge ends; 400 none runs. */
    private String end(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", ""));
            JsonObject order = user == null ? null : store.runningOrder(str(user, "userid"));
            if (order == null) {
                return code("400", "没有正在充电的订单");
            }
            order = order(str(user, "userid"), str(order, "order_id"));
            finish(order, user, "电池已充满，充电结束");
            JsonObject data = new JsonObject();
            data.addProperty("hongbao", "0");
            data.addProperty("money", str(order, "money"));
            data.addProperty("feeTotal", str(order, "money"));
            data.addProperty("power", str(order, "energy"));
            data.addProperty("time_charge", str(order, "time_charge"));
            data.addProperty("end_info", str(order, "end_info"));
            data.addProperty("url", "");
            data.addProperty("zhan_id", str(order, "zhan_id"));
            data.addProperty("order_id", str(order, "order_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** thirdId (an ended order's out_order_id) -> 01 data{is_share, is_print, print_url} from the data file; 02 no such order. */
    private String share(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            for (JsonElement e : store.orders()) {
                if (str(e.getAsJsonObject(), "out_order_id").equals(p.getOrDefault("thirdId", ""))) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("rtnCode", "01");
                    reply.add("data", rules.get("share"));
                    return reply.toString();
                }
            }
            return legacy("02", "未找到该订单");
        }
    }

    /** -> code 200 and the charging page's activity banner {status, message, icon, url} from the data file. */
    private String active(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = rules.getAsJsonObject("active").deepCopy();
        reply.addProperty("code", "200");
        return reply.toString();
    }

    /** -> the operators that the app can pay, as a bare array [{name, pic}]. */
    private String operatorList(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.operators()) {
            if (str(e.getAsJsonObject(), "status").equals("1")) {
                JsonObject operator = new JsonObject();
                operator.addProperty("name", str(e.getAsJsonObject(), "name"));
                operator.addProperty("pic", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/zhannew/uploadfile/operator_" + list.size() + ".png");
                list.add(operator);
            }
        }
        return list.toString();
    }

    /** Ends a running order: keeps its final values and end time, takes its money from the balance, frees the gun. */
    private void finish(JsonObject order, JsonObject user, String endInfo) {
        JsonObject live = live(order);
        for (String key : new String[]{"energy", "time_charge", "elec_money", "service_money", "money", "soc"}) {
            order.addProperty(key, str(live, key));
        }
        order.addProperty("end_sec", System.currentTimeMillis() / 1000);
        order.addProperty("end_time", Store.now());
        order.addProperty("end_info", endInfo);
        order.addProperty("status", "9");
        user.addProperty("money", money(Double.parseDouble(str(user, "money")) - Double.parseDouble(str(order, "money"))));
        for (JsonObject pile : store.piles(str(order, "zhan_id"))) {
            if (str(pile, "pile_id").equals(str(order, "pile_id"))) {
                String busy = "空闲中";
                for (JsonElement g : pile.getAsJsonArray("guns")) {
                    JsonObject gun = g.getAsJsonObject();
                    if (str(order, "stub_id").equals(str(pile, "code") + "-" + str(gun, "equipNum"))) {
                        gun.addProperty("status", "已插枪");
                    }
                    busy = str(gun, "status").equals("充电中") ? "充电中" : busy;
                }
                pile.addProperty("status", busy);
            }
        }
    }

    /**
     * The order's values at this moment (an ended order: at its end): energy = rated power x time, up
     * to what the battery still takes; soc rises with it; money = energy x the station's electricity
     * and service prices
     * (the electricity part of it shown apart).
     */
    private static JsonObject live(JsonObject order) {
        long end = str(order, "status").equals("1") ? System.currentTimeMillis() / 1000 : order.get("end_sec").getAsLong();
        long seconds = Math.max(0, end - order.get("start_sec").getAsLong());
        double power = Double.parseDouble(str(order, "rated_power"));
        double battery = Double.parseDouble(str(order, "battery"));
        double startSoc = Double.parseDouble(str(order, "start_soc"));
        double room = battery * (100 - startSoc) / 100;
        double energy = round(Math.min(power * seconds / 3600, room));
        boolean full = energy >= room;
        double voltage = str(order, "ele_type").equals("直流") ? 500 : 220;
        double price = Double.parseDouble(str(order, "price"));
        double total = round(energy * (price + Double.parseDouble(str(order, "service_price"))));
        double elec = round(energy * price);
        JsonObject live = new JsonObject();
        live.addProperty("time_charge", String.valueOf(seconds));
        live.addProperty("energy", money(energy));
        live.addProperty("soc", String.valueOf(full ? 100 : (int) (startSoc + energy * 100 / battery)));
        live.addProperty("voltage", String.valueOf((int) voltage));
        live.addProperty("current", full ? "0" : String.format(Locale.ROOT, "%.1f", power * 1000 / voltage));
        live.addProperty("elec_money", money(elec));
        live.addProperty("service_money", money(total - elec));
        live.addProperty("money", money(total));
        return live;
    }

    /** The user's order with this id; for an empty id the user's running order; else null. */
    private JsonObject order(String userId, String orderId) {
        for (JsonElement e : store.orders()) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "user_id").equals(userId) && (orderId.isEmpty() ? str(order, "status").equals("1") : str(order, "order_id").equals(orderId))) {
                return order;
            }
        }
        return null;
    }

    private JsonObject station(String zhanId) {
        for (JsonObject station : store.stations()) {
            if (str(station, "zhan_id").equals(zhanId)) {
                return station;
            }
        }
        return new JsonObject();
    }

    /** The first number in a price text ("1.20元/度", "服务费0.80元/度"); "0" when there is none ("无"). */
    private static String price(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? m.group() : "0";
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String reply(String code, String message, String key, String value) {
        JsonObject data = new JsonObject();
        data.addProperty(key, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", code);
        reply.addProperty("rtnMsg", message);
        reply.add("data", data);
        return reply.toString();
    }

    /** The charging and payment family's envelope: code and error_message. */
    static String code(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("error_message", message);
        return reply.toString();
    }
}
