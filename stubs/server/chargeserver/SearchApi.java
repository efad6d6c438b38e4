// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static chargeserver.Store.str;

/** Station search by name: the stations whose name or address holds the typed text, nearest first. */
final class SearchApi implements HttpApi.Part {
    /** The key and vector of the app's station-data cipher (util/DES3S); placeholders, as in the app. */
    private static final String DATA_KEY = "YOUR_DES3S_SECRET_KEY_24";
    private static final String DATA_IV = "76543210";
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    private final Store store;

    SearchApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("name_search", this::nameSearch);
    }

    /**
     * zhan_name, poi_jing, poi_wei (AMap GCJ-02 point), city, version -> rtnCode "0" and data = the matching
     * stations as RecommendZhan rows, nearest first, ciphered as the app's station data; rtnCode "02" with no text.
     */
    private String nameSearch(Map<String, String> p, HttpExchange exchange) {
        String text = p.getOrDefault("zhan_name", "").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return HttpApi.legacy("02", "请输入搜索内容");
        }
        double lng = parse(p.get("poi_jing"));
        double lat = parse(p.get("poi_wei"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject zhan : store.stations()) {
            if ((str(zhan, "zhan_name") + str(zhan, "zhan_address")).toLowerCase(Locale.ROOT).contains(text)) {
                rows.add(row(store, zhan, lng, lat));
            }
        }
        rows.sort(Comparator.comparingDouble(row -> row.get("distanceNum").getAsDouble()));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "0");
        reply.addProperty("data", cipher(data.toString()));
        return reply.toString();
    }

    /**
     * A station as the app's RecommendZhan, its distance (metres in distanceNum, text in distance) from
     * the AMap point lng, lat; free fast/slow piles counted from its piles when it has any.
     */
    static JsonObject row(Store store, JsonObject zhan, double lng, double lat) {
        String id = str(zhan, "zhan_id");
        JsonObject row = new JsonObject();
        row.addProperty("zhan_id", id);
        row.addProperty("id", id);
        for (String field : new String[]{"zhan_name", "supplier", "fast_num", "slow_num", "poi_jing", "poi_wei", "own_pay",
                "belong_attribute", "park_location", "stop_cost"}) {
            row.addProperty(field, str(zhan, field));
        }
        row.addProperty("charge_cost_way2", str(zhan, "charge_cost_way"));
        row.addProperty("star", str(zhan, "star_level"));
        row.addProperty("score", Double.parseDouble(str(zhan, "star_level").isEmpty() ? "0" : str(zhan, "star_level")));
        row.addProperty("pile_status", str(zhan, "status"));
        double[] gcj = gcj(Double.parseDouble(str(zhan, "poi_jing")), Double.parseDouble(str(zhan, "poi_wei")));
        double metres = PlaceApi.metres(gcj[0], gcj[1], lng, lat);
        row.addProperty("distanceNum", Math.round(metres));
        row.addProperty("distance", metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000));
        row.addProperty("zongjia", price(str(zhan, "charge_cost")) + price(str(zhan, "other_cost")));
        row.addProperty("comment_cnt", store.commentCount(id));
        row.addProperty("fenshi_is", "0");
        row.addProperty("fenshi_info", "");
        List<JsonObject> piles = store.piles(id);
        if (!piles.isEmpty()) {
            int fast = 0;
            int slow = 0;
            synchronized (store) {
                for (JsonObject pile : piles) {
                    if (str(pile, "status").equals("空闲中")) {
                        if (str(pile, "eleType").equals("直流")) {
                            fast++;
                        } else {
                            slow++;
                        }
                    }
                }
            }
            row.addProperty("fast_able_num", String.valueOf(fast));
            row.addProperty("slow_able_num", String.valueOf(slow));
        }
        return row;
    }

    /** BD-09 (the stations' coordinates) to AMap's GCJ-02, as the app converts them. */
    static double[] gcj(double bdLng, double bdLat) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    /** The station data cipher the app reads back with util/DES3S (DESede/CBC/PKCS5Padding, Base64). */
    static String cipher(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede")
                            .generateSecret(new DESedeKeySpec(DATA_KEY.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(DATA_IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first number in a price text such as "1.20元/度" or "服务费0.80元/度"; 0 when there is none. */
    private static double price(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
