// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Stations that users contribute: public stations they share (kept for review), their private piles, claims of
 * stations to survey, and wishes for a station to be built. Seeded from stations.json "contribute".
 */
final class ContributeApi implements HttpApi.Part {
    /** The key and vector of the app's request cipher (util/DES3); placeholders, as in the app. */
    private static final String KEY = "YOUR_DES3_SECRET_KEY_24B";
    private static final String IV = "01234567";
    private static final String[] SHARE_FIELDS = {"zhan_name", "zhan_address", "poi_jing", "poi_wei", "fast_num", "slow_num",
            "stop_cost", "charge_cost", "charge_cost_way", "telephone", "other_cost", "remarks", "supplier", "work_open",
            "work_close", "suit_car", "park_location"};

    private final Store store;
    private final JsonObject banners;
    private final JsonArray survey;
    private final JsonArray wishes;
    private final JsonArray shares = new JsonArray();
    private final JsonArray piles = new JsonArray();
    private final JsonArray claims = new JsonArray();

    ContributeApi(Store store) {
        this.store = store;
        JsonObject seed = store.seed("contribute").getAsJsonObject();
        banners = seed.getAsJsonObject("banners");
        survey = seed.getAsJsonArray("survey");
        wishes = seed.getAsJsonArray("wishes");
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("adin/getjz", (p, e) -> banners.get("jz").toString());
        routes.put("adin/getkc", (p, e) -> banners.get("kc").toString());
        routes.put("zhanlist/add", this::share);
        routes.put("zhanlist/getmylist", this::myShares);
        routes.put("zhanlist/getdeny", this::deniedShare);
        routes.put("zhanlist/review", this::reviewShare);
        routes.put("applist", this::myPiles);
        routes.put("applist/createpile", this::createPile);
        routes.put("applist/setstatus", this::pileStatus);
        routes.put("applist/review", this::reviewPile);
        routes.put("zhanlist/getlist", this::toSurvey);
        routes.put("zhaninvestigate/add", this::claim);
        routes.put("zhaninvestigate/getmylist", this::myClaims);
        routes.put("zhaninvestigate/del", this::deleteClaim);
        routes.put("investigateresults/add", this::surveyResult);
        routes.put("zhuanrdbz/add", this::wish);
        routes.put("zhuanrdbz/getlist2", this::wishesInBox);
        routes.put("zhuanrdbz/getmylist", this::myWishes);
    }

    /**
     * The share form (file1..N base64 photos, zhan_name, zhan_address, poi_jing, poi_wei, the counts, costs, supplier,
     * hours…, user_id, token; zhan_id of a refused share when editing) -> 01 and the share pending review (status 1)
     * with its photos; 02 for an unknown user or no token.
     */
    private synchronized String share(Map<String, String> p, HttpExchange exchange) {
        if (store.user(p.getOrDefault("user_id", "")) == null || p.getOrDefault("token", "").isEmpty()) {
            return legacy("02", "请先登录");
        }
        JsonObject share = find(shares, "zhan_id", p.getOrDefault("zhan_id", ""));
        if (share == null) {
            share = new JsonObject();
            share.addProperty("zhan_id", String.valueOf(9001 + shares.size()));
            share.addProperty("user_id", p.get("user_id"));
            share.add("pic", new JsonArray());
            shares.add(share);
        }
        share.addProperty("id", str(share, "zhan_id"));
        for (String field : SHARE_FIELDS) {
            share.addProperty(field, p.getOrDefault(field, ""));
        }
        share.addProperty("status", "1");
        share.addProperty("deny_inf", "");
        share.addProperty("inputtime", System.currentTimeMillis() / 1000);
        JsonArray photos = photos(p, "file");
        if (photos.size() > 0) {
            share.add("pic", photos);
        }
        return legacy("01", "提交成功");
    }

    /** user_id -> the user's shared stations, newest first, each with status and deny_inf. */
    private synchronized String myShares(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (JsonElement e : shares) {
            if (str(e.getAsJsonObject(), "user_id").equals(p.getOrDefault("user_id", ""))) {
                list.add(e.deepCopy());
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        return newest.toString();
    }

    /** zhan_id, token -> info (the share's fields) and pic [{id,url}]; rtnCode 02 for an unknown share. */
    private synchronized String deniedShare(Map<String, String> p, HttpExchange exchange) {
        JsonObject share = find(shares, "zhan_id", p.getOrDefault("zhan_id", ""));
        if (share == null || p.getOrDefault("token", "").isEmpty()) {
            return legacy("02", "没有该站点");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("info", share.deepCopy());
        reply.add("pic", share.get("pic").deepCopy());
        return reply.toString();
    }

    /** zhan_id, status (4 added, 3 incomplete, 0 refused), deny_inf -> 01; what a reviewer does (the app does not call it). */
    private synchronized String reviewShare(Map<String, String> p, HttpExchange exchange) {
        return review(find(shares, "zhan_id", p.getOrDefault("zhan_id", "")), p);
    }

    /** user_id, token -> code 200 and list: the user's private piles, pic a JSON text of [{id,url}]; code 100 without a known user. */
    private synchronized String myPiles(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        if (store.user(p.getOrDefault("user_id", "")) == null || p.getOrDefault("token", "").isEmpty()) {
            reply.addProperty("code", "100");
            return reply.toString();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : piles) {
            if (str(e.getAsJsonObject(), "user_id").equals(p.get("user_id"))) {
                list.add(e.deepCopy());
            }
        }
        reply.addProperty("code", "200");
        reply.add("list", list);
        return reply.toString();
    }

    /**
     * The private pile form (file1..3 base64 photos, zhan_name, zhan_address, poi_jing, poi_wei, costs, hours…,
     * user_id; where = the pile's id when editing) -> 01 and the pile waiting for review (status 1); 02 for an unknown user.
     */
    private synchronized String createPile(Map<String, String> p, HttpExchange exchange) {
        if (store.user(p.getOrDefault("user_id", "")) == null) {
            return legacy("02", "请先登录");
        }
        JsonObject pile = find(piles, "id", p.getOrDefault("where", ""));
        if (pile == null) {
            pile = new JsonObject();
            pile.addProperty("id", String.valueOf(piles.size() + 1));
            pile.addProperty("user_id", p.get("user_id"));
            pile.addProperty("pic", "[]");
            pile.addProperty("pic_counts", "0");
            piles.add(pile);
        }
        for (String field : SHARE_FIELDS) {
            pile.addProperty(field, p.getOrDefault(field, ""));
        }
        JsonArray photos = photos(p, "file");
        if (photos.size() > 0) {
            pile.addProperty("pic", photos.toString());
            pile.addProperty("pic_counts", String.valueOf(photos.size()));
        }
        pile.addProperty("status", "1");
        pile.addProperty("deny_inf", "");
        return legacy("01", "提交成功");
    }

    /** id, status (0 offline, 4 online, 5 review cancelled), user_id -> code 200; code 100 when the pile is not the user's. */
    private synchronized String pileStatus(Map<String, String> p, HttpExchange exchange) {
        JsonObject pile = find(piles, "id", p.getOrDefault("id", ""));
        JsonObject reply = new JsonObject();
        if (pile == null || !str(pile, "user_id").equals(p.getOrDefault("user_id", ""))) {
            reply.addProperty("code", "100");
            return reply.toString();
        }
        pile.addProperty("status", p.getOrDefault("status", ""));
        reply.addProperty("code", "200");
        return reply.toString();
    }

    /** id, status (4 online, 6 refused), deny_inf -> 01; what a reviewer does (the app does not call it). */
    private synchronized String reviewPile(Map<String, String> p, HttpExchange exchange) {
        return review(find(piles, "id", p.getOrDefault("id", "")), p);
    }

    /**
     * poi_lux, poi_luy, poi_rdx, poi_rdy (BD-09 box), status=3 -> data: the stations to survey in the box, each with
     * isIinvestigate 1 while someone has claimed it, as DES3 text of a JSON array (the app decodes it with util/DES3).
     */
    private synchronized String toSurvey(Map<String, String> p, HttpExchange exchange) {
        double lux = coord(p, "poi_lux");
        double luy = coord(p, "poi_luy");
        double rdx = coord(p, "poi_rdx");
        double rdy = coord(p, "poi_rdy");
        JsonArray data = new JsonArray();
        for (JsonElement e : survey) {
            JsonObject zhan = e.getAsJsonObject().deepCopy();
            double jing = Double.parseDouble(str(zhan, "poi_jing"));
            double wei = Double.parseDouble(str(zhan, "poi_wei"));
            if (jing >= Math.min(lux, rdx) && jing <= Math.max(lux, rdx) && wei >= Math.min(luy, rdy) && wei <= Math.max(luy, rdy)) {
                zhan.addProperty("isIinvestigate", find(claims, "zhan_id", str(zhan, "zhan_id")) != null ? "1" : "0");
                zhan.addProperty("distance", "0m");
                data.add(zhan);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.addProperty("data", des3(data.toString()));
        return reply.toString();
    }

    /**
     * user_id, zhan_id, user_name, telephone, recordTime, payment, token -> 01 and the claim kept (not surveyed yet); 02 for an
     * unknown user, station or no token, 03 when someone has claimed the station, 04 when the user holds 10 claims.
     */
    private synchronized String claim(Map<String, String> p, HttpExchange exchange) {
        JsonObject zhan = find(survey, "zhan_id", p.getOrDefault("zhan_id", ""));
        if (store.user(p.getOrDefault("user_id", "")) == null || p.getOrDefault("token", "").isEmpty() || zhan == null) {
            return legacy("02", "领取失败");
        }
        if (find(claims, "zhan_id", str(zhan, "zhan_id")) != null) {
            return legacy("03", "该站点已被领取");
        }
        int mine = 0;
        for (JsonElement e : claims) {
            mine += str(e.getAsJsonObject(), "user_id").equals(p.get("user_id")) ? 1 : 0;
        }
        if (mine >= 10) {
            return legacy("04", "您已认领10个站点");
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("id", String.valueOf(claims.size() == 0 ? 1 : num(str(claims.get(claims.size() - 1).getAsJsonObject(), "id"), 0) + 1));
        for (String field : new String[]{"zhan_id", "zhan_name", "zhan_address", "poi_jing", "poi_wei"}) {
            claim.addProperty(field, str(zhan, field));
        }
        for (String field : new String[]{"user_id", "user_name", "telephone", "recordTime", "payment"}) {
            claim.addProperty(field, p.getOrDefault(field, ""));
        }
        claim.addProperty("taskStage", "0");
        claim.addProperty("isIinvestigate", "0");
        claim.addProperty("isoverdue", "0");
        claims.add(claim);
        return legacy("01", "领取成功");
    }

    /** user_id -> the user's claims, each with its stage. */
    private synchronized String myClaims(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (JsonElement e : claims) {
            if (str(e.getAsJsonObject(), "user_id").equals(p.getOrDefault("user_id", ""))) {
                list.add(e.deepCopy());
            }
        }
        return list.toString();
    }

    /** id, token -> 01 and the claim gone (the station can be claimed again); 02 for an unknown claim. */
    private synchronized String deleteClaim(Map<String, String> p, HttpExchange exchange) {
        JsonObject claim = find(claims, "id", p.getOrDefault("id", ""));
        if (claim == null || p.getOrDefault("token", "").isEmpty()) {
            return legacy("02", "删除失败");
        }
        claims.remove(claim);
        return legacy("01", "删除成功");
    }

    /** The survey form (the share fields, file1..N photos, zhan_id, user_id) -> 01, the claim surveyed (isIinvestigate 1, taskStage 0: waiting for review) with the results. */
    private synchronized String surveyResult(Map<String, String> p, HttpExchange exchange) {
        JsonObject claim = null;
        for (JsonElement e : claims) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "zhan_id").equals(p.getOrDefault("zhan_id", "")) && str(c, "user_id").equals(p.getOrDefault("user_id", ""))) {
                claim = c;
            }
        }
        if (claim == null) {
            return legacy("02", "您没有领取该站点");
        }
        JsonObject result = new JsonObject();
        for (String field : SHARE_FIELDS) {
            result.addProperty(field, p.getOrDefault(field, ""));
        }
        result.add("pic", photos(p, "file"));
        claim.add("results", result);
        claim.addProperty("isIinvestigate", "1");
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.addProperty("rtnMsg", "提交成功");
        reply.addProperty("data", str(claim, "id"));
        return reply.toString();
    }

    /**
     * The build wish (file, zhan_address, user_name, user_id, poi_jing, poi_wei, telephone, parking_num, is_siteopen,
     * has_socket, site_phone, note, token) -> 01 and the wish kept (status 0, submitted); 02 for an unknown user, 03 without a token.
     */
    private synchronized String wish(Map<String, String> p, HttpExchange exchange) {
        if (store.user(p.getOrDefault("user_id", "")) == null) {
            return legacy("02", "请先登录");
        }
        if (p.getOrDefault("token", "").isEmpty()) {
            return legacy("03", "提交超时");
        }
        JsonObject wish = new JsonObject();
        wish.addProperty("id", String.valueOf(wishes.size() + 1));
        for (String field : new String[]{"zhan_address", "user_name", "user_id", "poi_jing", "poi_wei", "telephone", "suit_car",
                "parking_num", "is_siteopen", "has_socket", "site_phone", "note"}) {
            wish.addProperty(field, p.getOrDefault(field, ""));
        }
        wish.addProperty("status", "0");
        wish.addProperty("timer", Store.now());
        JsonArray photo = photos(p, "file");
        wish.addProperty("pic", photo.size() > 0 ? str(photo.get(0).getAsJsonObject(), "url") : "");
        wishes.add(wish);
        return legacy("01", "提交成功");
    }

    /** poi_lux, poi_luy, poi_rdx, poi_rdy -> the wishes inside the box, [{id,zhan_address,poi_jing,poi_wei,cnt,…}]. */
    private synchronized String wishesInBox(Map<String, String> p, HttpExchange exchange) {
        double lux = coord(p, "poi_lux");
        double luy = coord(p, "poi_luy");
        double rdx = coord(p, "poi_rdx");
        double rdy = coord(p, "poi_rdy");
        JsonArray list = new JsonArray();
        for (JsonElement e : wishes) {
            JsonObject wish = e.getAsJsonObject();
            double jing = Double.parseDouble(str(wish, "poi_jing"));
            double wei = Double.parseDouble(str(wish, "poi_wei"));
            if (jing >= Math.min(lux, rdx) && jing <= Math.max(lux, rdx) && wei >= Math.min(luy, rdy) && wei <= Math.max(luy, rdy)) {
                list.add(wish.deepCopy());
            }
        }
        return list.toString();
    }

    /** user_id -> the user's wishes [{zhan_address,status,timer,…}], newest first. */
    private synchronized String myWishes(Map<String, String> p, HttpExchange exchange) {
        JsonArray list = new JsonArray();
        for (int i = wishes.size() - 1; i >= 0; i--) {
            if (str(wishes.get(i).getAsJsonObject(), "user_id").equals(p.getOrDefault("user_id", ""))) {
                list.add(wishes.get(i).deepCopy());
            }
        }
        return list.toString();
    }

    private static String review(JsonObject record, Map<String, String> p) {
        if (record == null) {
            return legacy("02", "没有该记录");
        }
        record.addProperty("status", p.getOrDefault("status", ""));
        record.addProperty("deny_inf", p.getOrDefault("deny_inf", ""));
        return legacy("01", "审核完成");
    }

    /** The photos sent as base64 text in field1, field2… (or field alone), stored under uploadfile: [{id,url}]. */
    private JsonArray photos(Map<String, String> p, String field) {
        JsonArray list = new JsonArray();
        for (int i = 0; i <= 9; i++) {
            String text = p.getOrDefault(i == 0 ? field : field + i, "");
            if (!text.isEmpty()) {
                JsonObject photo = new JsonObject();
                photo.addProperty("id", String.valueOf(list.size() + 1));
                photo.addProperty("url", store.upload(Base64.getMimeDecoder().decode(text), p.getOrDefault("filename" + (i == 0 ? "" : i), "androidapp.jpg")));
                list.add(photo);
            }
        }
        return list;
    }

    private static double coord(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.getOrDefault(key, ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's request cipher (util/DES3: DESede/CBC/PKCS5Padding, Base64), which the claim map decodes its data with. */
    private static String des3(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede")
                    .generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
