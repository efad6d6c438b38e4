// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Private piles that users share (seed key "private_piles"): each with its owner (user_id), its
 * form fields, its photos (pic [{id,url}] under uploadfile) and status: 1 under review, 4 online,
 * 0 offline, 5 review cancelled, 6 refused (deny_inf). Answers in the code "200" family.
 */
final class PrivatePileApi implements HttpApi.Part {
    private static final String[] FIELDS = {"zhan_name", "zhan_address", "poi_jing", "poi_wei", "suit_car", "charge_cost",
            "charge_cost_way", "stop_cost", "telephone", "other_cost", "park_location", "work_open", "work_close",
            "remarks", "fast_num", "slow_num"};
    private final Store store;
    private final List<JsonObject> piles = new ArrayList<>();

    PrivatePileApi(Store store) {
        this.store = store;
        for (JsonElement e : store.seed("private_piles").getAsJsonArray()) {
            piles.add(e.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("applist", this::list);
        routes.put("applist/setstatus", this::setStatus);
        routes.put("applist/createpile", this::create);
    }

    /** user_id, token -> code 200 and list[] of the user's piles, newest first; 300 for no such user or no token. */
    private String list(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            String userId = p.getOrDefault("user_id", "");
            if (store.user(userId) == null || p.getOrDefault("token", "").isEmpty()) {
                return code("300", "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (int i = piles.size() - 1; i >= 0; i--) {
                if (str(piles.get(i), "user_id").equals(userId)) {
                    JsonObject row = piles.get(i).deepCopy();
                    row.addProperty("pic_counts", String.valueOf(row.getAsJsonArray("pic").size()));
                    row.addProperty("pic", row.getAsJsonArray("pic").toString());
                    list.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("list", list);
            return reply.toString();
        }
    }

    /** id, status, user_id -> code 200 when the pile is the user's and its status is set; else 300. */
    private String setStatus(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject pile = find(p.getOrDefault("id", ""));
            String status = p.getOrDefault("status", "");
            if (pile == null || !str(pile, "user_id").equals(p.getOrDefault("user_id", "")) || !status.matches("[0-6]")) {
                return code("300", "操作失败");
            }
            pile.addProperty("status", status);
            return code("200", "操作成功");
        }
    }

    /**
     * Multipart: the form fields, user_id, file1..3 (base64) with filename1..3; where = the id of
     * the user's pile to change (its photos are kept unless new ones come). -> rtnCode 01; 02 for
     * no such user or pile, or no name.
     */
    private String create(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            String userId = p.getOrDefault("user_id", "");
            JsonObject pile = p.containsKey("where") ? find(p.get("where")) : new JsonObject();
            if (store.user(userId) == null || pile == null || p.getOrDefault("zhan_name", "").isEmpty()
                    || (p.containsKey("where") && !str(pile, "user_id").equals(userId))) {
                return HttpApi.legacy("02", "提交失败");
            }
            JsonArray pics = new JsonArray();
            for (int i = 1; p.containsKey("file" + i); i++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", String.valueOf(i));
                pic.addProperty("url", store.upload(Base64.getMimeDecoder().decode(p.get("file" + i).getBytes(StandardCharsets.US_ASCII)),
                        p.getOrDefault("filename" + i, "androidapp.jpg")));
                pics.add(pic);
            }
            if (!p.containsKey("where")) {
                long id = 0;
                for (JsonObject o : piles) {
                    id = Math.max(id, num(str(o, "id"), 0));
                }
                pile.addProperty("id", String.valueOf(id + 1));
                pile.addProperty("user_id", userId);
                pile.add("pic", pics);
                piles.add(pile);
            } else if (pics.size() > 0) {
                pile.add("pic", pics);
            }
            for (String field : FIELDS) {
                pile.addProperty(field, p.getOrDefault(field, ""));
            }
            pile.addProperty("status", "1");
            pile.addProperty("deny_inf", "");
            pile.addProperty("ctime", Store.now());
            return HttpApi.legacy("01", "提交成功");
        }
    }

    private JsonObject find(String id) {
        for (JsonObject pile : piles) {
            if (str(pile, "id").equals(id)) {
                return pile;
            }
        }
        return null;
    }

    private static String code(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("error_message", message);
        return reply.toString();
    }
}
