// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * The JSON-line socket API (ports 9503 and 9501): one request line {"fun":...} in, one reply line
 * out, then the connection is closed. Every fun but "timer" carries a "timer" token (an md5 over
 * the server time and a salt); its salts are placeholders, so any non-empty token is accepted and
 * an empty one answers rtnCode "03" (timer out of date).
 */
final class SocketApi {
    private final Store store;
    private final Map<String, Function<JsonObject, String>> funs = new HashMap<>();

    SocketApi(Store store) {
        this.store = store;
        funs.put("init", this::init);
        funs.put("zhan_update", this::zhanUpdate);
        funs.put("zhangetlist", this::zhanGetList);
        funs.put("getcity", this::getCity);
        funs.put("dingwei", this::dingwei);
    }

    /** Serves one connection. */
    void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            OutputStream out = socket.getOutputStream();
            out.write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    String answer(String line) {
        try {
            JsonObject req = JsonParser.parseString(line).getAsJsonObject();
            String fun = str(req, "fun");
            if (fun.equals("timer")) {
                // the server's unix time in seconds, bare
                return String.valueOf(System.currentTimeMillis() / 1000);
            }
            Function<JsonObject, String> handler = funs.get(fun);
            if (handler == null) {
                return rtn("02");
            }
            if (str(req, "timer").isEmpty()) {
                return rtn("03");
            }
            return handler.apply(req);
        } catch (RuntimeException e) {
            // not JSON, or a field that is not a number where one is needed
            return rtn("02");
        }
    }

    /** Start-up content: ads, version of the latest app, activity and level labels. */
    private String init(JsonObject req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "0");
        reply.add("data", store.init());
        return reply.toString();
    }

    /** Changes to the stations after the client's logid, split by kind; maxid is the newest logid. */
    private String zhanUpdate(JsonObject req) {
        JsonArray add = new JsonArray();
        JsonArray up = new JsonArray();
        JsonArray del = new JsonArray();
        for (JsonObject row : store.changesSince(num(str(req, "logid"), 0))) {
            String mark = str(row, "mark");
            if (mark.equals("add")) {
                add.add(row);
            } else if (mark.equals("up")) {
                up.add(row);
            } else {
                del.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("add", add);
        data.add("up", up);
        data.add("del", del);
        JsonObject reply = new JsonObject();
        reply.addProperty("maxid", String.valueOf(store.maxLogid()));
        reply.add("data", data);
        return reply.toString();
    }

    /** Stations inside the box (left-top poi_lux/poi_luy, right-bottom poi_rdx/poi_rdy, BD-09) that pass the filters. */
    private String zhanGetList(JsonObject req) {
        double lux = Double.parseDouble(str(req, "poi_lux"));
        double luy = Double.parseDouble(str(req, "poi_luy"));
        double rdx = Double.parseDouble(str(req, "poi_rdx"));
        double rdy = Double.parseDouble(str(req, "poi_rdy"));
        JsonArray data = new JsonArray();
        for (JsonObject zhan : store.stations()) {
            double jing = Double.parseDouble(str(zhan, "poi_jing"));
            double wei = Double.parseDouble(str(zhan, "poi_wei"));
            boolean inside = jing >= Math.min(lux, rdx) && jing <= Math.max(lux, rdx)
                    && wei >= Math.min(luy, rdy) && wei <= Math.max(luy, rdy);
            if (inside && matches(zhan, req)) {
                zhan.addProperty("id", str(zhan, "zhan_id"));
                data.add(zhan);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("data", data);
        return reply.toString();
    }

    /** Cities with the number of stations that pass the filters, at the mean position of those stations (in AMap's GCJ-02). */
    private String getCity(JsonObject req) {
        Map<String, double[]> cities = new LinkedHashMap<>();
        for (JsonObject zhan : store.stations()) {
            if (matches(zhan, req)) {
                double[] sum = cities.computeIfAbsent(str(zhan, "city"), k -> new double[3]);
                sum[0] += Double.parseDouble(str(zhan, "poi_jing"));
                sum[1] += Double.parseDouble(str(zhan, "poi_wei"));
                sum[2]++;
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, double[]> e : cities.entrySet()) {
            double[] sum = e.getValue();
            JsonObject city = new JsonObject();
            city.addProperty("city", e.getKey());
            city.addProperty("cnt", String.valueOf((int) sum[2]));
            city.addProperty("pinyin", store.pinyin(e.getKey()));
            double[] centre = SearchApi.gcj(sum[0] / sum[2], sum[1] / sum[2]); // the app moves its AMap camera there
            city.addProperty("poi_jing", String.format(Locale.ROOT, "%.6f", centre[0]));
            city.addProperty("poi_wei", String.format(Locale.ROOT, "%.6f", centre[1]));
            data.add(city);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply.toString();
    }

    /** A location ping: remembered, answered with rtnCode only. */
    private String dingwei(JsonObject req) {
        store.ping(req);
        return rtn("01");
    }

    /**
     * The map filters as the filter screen (NewScreenActivity) and the station list send them; an
     * absent, empty or "0" value means no filter.
     * status: "4" claimed stations, "3" stations waiting to be claimed.
     * suit_car2: "1" stations for national-standard cars (suit_car neither 特斯拉 nor 宝马), "2" 特斯拉 only, "5" all.
     * speed: "1" with fast piles, "2" with slow piles.
     * belong_attribute: "公共" or "私人".
     * charge_cost_way: payment ways joined by commas; the station's way must be one of them.
     * own_pay: "1" only stations paid through this app.
     * supplier: operators or payment ways joined by commas (the station list sends payment ways here).
     * stop_free: "true" only stations with free parking.
     */
    static boolean matches(JsonObject zhan, JsonObject req) {
        String status = str(req, "status");
        if (isSet(status) && !status.equals(str(zhan, "status"))) {
            return false;
        }
        String car = str(req, "suit_car2");
        String suit = str(zhan, "suit_car");
        if (car.equals("1") && (suit.equals("特斯拉") || suit.equals("宝马"))) {
            return false;
        }
        if (car.equals("2") && !suit.equals("特斯拉")) {
            return false;
        }
        String speed = str(req, "speed");
        if (speed.equals("1") && num(str(zhan, "fast_num"), 0) == 0) {
            return false;
        }
        if (speed.equals("2") && num(str(zhan, "slow_num"), 0) == 0) {
            return false;
        }
        String attribute = str(req, "belong_attribute");
        if (isSet(attribute) && !attribute.equals(str(zhan, "belong_attribute"))) {
            return false;
        }
        String ways = str(req, "charge_cost_way");
        if (isSet(ways) && !list(ways).contains(str(zhan, "charge_cost_way"))) {
            return false;
        }
        if (str(req, "own_pay").equals("1") && !str(zhan, "own_pay").equals("1")) {
            return false;
        }
        String suppliers = str(req, "supplier");
        if (isSet(suppliers) && !list(suppliers).contains(str(zhan, "supplier"))
                && !list(suppliers).contains(str(zhan, "charge_cost_way"))) {
            return false;
        }
        if (str(req, "stop_free").equals("true") && !str(zhan, "stop_cost").contains("免费")) {
            return false;
        }
        return true;
    }

    private static boolean isSet(String value) {
        return !value.isEmpty() && !value.equals("0");
    }

    private static List<String> list(String joined) {
        return Arrays.asList(joined.split(","));
    }

    private static String rtn(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", code);
        return reply.toString();
    }
}
